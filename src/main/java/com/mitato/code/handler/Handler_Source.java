/*
 * Refreshes the MainActivity's source list on every message, whatever its contents; nothing
 * happens while the adapter is still null.
 */
package com.mitato.code.handler;

import android.os.Handler;
import android.os.Message;

import com.mitato.MainActivity;

public class Handler_Source extends Handler {

	private MainActivity m_MainActivity = null;
	
	public Handler_Source(MainActivity mainActivity) { 
		m_MainActivity = mainActivity; 
	} 
	
	public void handleMessage(Message msg) { 
		if(m_MainActivity.m_CloudSourceListAdapter != null){
			m_MainActivity.m_CloudSourceListAdapter.notifyDataSetChanged();
		}
	}
}
