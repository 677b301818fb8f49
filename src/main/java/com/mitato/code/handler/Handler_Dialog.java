/*
 * Turns messages into MainActivity actions: what 0 opens a dialog, and what 1 moves from whatever
 * view is current to the list view.
 */
package com.mitato.code.handler;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.mitato.MainActivity;

public class Handler_Dialog extends Handler {

	private MainActivity m_MainActivity = null;
	
	public Handler_Dialog(MainActivity mainActivity) { 
		m_MainActivity = mainActivity; 
	} 
	
	public void handleMessage(Message msg) { 
		
		if(msg.what==0){
			Bundle data = msg.getData();
			// Title and text come from the Bundle keys "Title" and "Msg", and msg.obj must hold a
			// View or the cast fails.
			m_MainActivity.OpenDialog(data.getString("Title"), data.getString("Msg"), 
					((View)msg.obj), true, null);
		}
		else if(msg.what==1){
			m_MainActivity.ChangeLayout(m_MainActivity.m_nOnView, MainActivity.ON_VIEW_LIST);
		}
	} 
}
