package com.mitato.code.thread;

import com.mitato.MainActivity;
import com.mitato.cloud.event.CloudEvent;
import com.mitato.cloud.event.CloudEventChannelEvent;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Worker that takes queued events and requests a missing snapshot for each one until stopRunning()
 * is called or the server wait fails.
 */
public class Thread_EventSnapshotSearch2 extends Thread
{
	public Queue<CloudEvent> Tasks = null;
	private MainActivity m_MainActivity = null;
	private int retry = 0;
    private CloudEvent target = null;
    private volatile boolean running = true;    
    
	public Thread_EventSnapshotSearch2(MainActivity MainActivity)
	{
		m_MainActivity = MainActivity;
		//추가될 task가 담김
		Tasks = new LinkedList<CloudEvent>();
	}

	public void getTask()
	{
		synchronized (Tasks) {
			//Tasks head 부분의 task를 가져오고 그 task를 리스트에서 제거
			target = Tasks.poll();
			Tasks.notifyAll();
		}
	}

	public void PutTask(CloudEvent event)
	{
		// Place the Item in the Queue
		synchronized (Tasks) {
			// Offer the item into the Queue
			Tasks.offer(event);
			// Notify all threads waiting on the Queue
			// that an item is in the Queue
			Tasks.notifyAll();
		}
	}

	public void stopRunning()
	{

		// Volatile so run() sees the change. The loop ends only after the current sleep or wait.
		running = false;

	}

	public void run() {
		// run() sets running back to true, so a stopRunning() before start has no effect.
		running = true;
		while (running) {
			getTask();
			if (target == null)
			{
				try
				{
					// With an empty queue, polls again every second. retry counts idle polls and
					// is reset when a task arrives.
					Thread.sleep(1000);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();  
				}
				retry++;
				continue;
			}
			retry = 0;
			if (target instanceof CloudEventChannelEvent)
			{
				// snapshot이 없는 경우 (데이터를 받지 못한 경우)
				CloudEventChannelEvent EventData = (CloudEventChannelEvent)target;
				// Only events with no data get a request. Others are dropped.
				if(EventData.m_nEventDataLen == 0 && EventData.m_pEventData == null)
				{			
					m_MainActivity.m_nLatestSourceEventLogIndex = EventData.m_nEventIndex;
					m_MainActivity.m_nLatestSourceEventPacketIndex = m_MainActivity.m_CloudClient.GetSourceEventSnapshot(m_MainActivity.m_nLatestSourceEventLogIndex, 0);
					//데이터를 받기 위한 딜레이
					if(!m_MainActivity.m_CloudCommandController.waitServerRecive()) break;
					try
					{
						Thread.sleep(500);
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();  
					}
				}
			}
		}
		//thread 종료 후 tasks 모두 제거
		synchronized (Tasks) {
			Tasks.clear();
		}
	}
}
