/*
 * Relays messages to a MainActivity: a message whose what is 2 switches the activity from the
 * login view to the list view, while other codes change nothing.
 */
package com.mitato.code.handler;

import android.os.Handler;
import android.os.Message;

import com.mitato.MainActivity;

public class Handler_CloudClient extends Handler {

	private MainActivity m_MainActivity = null;
	
	public Handler_CloudClient(MainActivity mainActivity) { 
		m_MainActivity = mainActivity; 
	} 
	
	public void handleMessage(Message msg) { 
		
		if(msg.what==-1)
		{
			
		}else if(msg.what==2)
		{			
			m_MainActivity.ChangeLayout(MainActivity.ON_VIEW_LOGIN, MainActivity.ON_VIEW_LIST);
		}		
	} 
}
