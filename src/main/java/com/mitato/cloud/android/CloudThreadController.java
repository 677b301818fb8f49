/*
 * Passes a success flag between threads: waitServerRecive blocks until notifyCommandThread stores
 * the flag and wakes it, then returns and clears it.
 */
package com.mitato.cloud.android;

public class CloudThreadController 
{
	private boolean isSucceed =false;
	
	public synchronized void notifyCommandThread(boolean isSucceed)
	{
		this.isSucceed=isSucceed;
		notifyAll();
	}
	
	public synchronized boolean waitServerRecive()
	{
		try {
			wait();
		} catch (InterruptedException e) {
			e.printStackTrace();
			Thread.currentThread().interrupt();
			return false;
		}
		boolean isReceiveSucceed = isSucceed;
		isSucceed = false;
		return isReceiveSucceed;
	}
}
