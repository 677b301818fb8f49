/*
 * Refreshes the event list from the server on a background thread. run requests the event log for
 * every source with no owner, from time 0 to now, and waits for the server reply. Then, on the UI
 * thread, it loads the events saved on the SD card for this dispatch server and user. It keeps
 * only events whose source is in m_SourceList with a status other than INVALID, and refreshes the
 * list adapter. The progress dialog is closed on every path, including a failed request or wait.
 */
package com.mitato.code.thread;

import android.view.View;

import com.mitato.MainActivity;
import com.mitato.R;
import com.mitato.cloud.event.CloudEvent;
import com.mitato.cloud.event.CloudEventChannelEvent;
import com.mitato.cloud.event.CloudEventSourceStatus;
import com.mitato.cloud.object.CloudSource;
import com.mitato.cloud.object.CloudSourceChannelTarget;
import com.mitato.manager.EventManager;

import java.util.ArrayList;
import java.util.Calendar;

public class Thread_SearchEventFromServer extends Thread 
{
	private MainActivity m_MainActivity;
	
	public Thread_SearchEventFromServer(MainActivity MainActivity)
	{
		m_MainActivity = MainActivity;
	}
	
	/**
	 * Scratch list used only inside the UI runnable to hold events before filtering.
	 */
	private ArrayList<CloudEvent> m_EventList = new ArrayList<CloudEvent>();

	public void run() {
		long nStartTime=0,nStopTime=0;
		
		
		// Stop time is in whole seconds; start stays 0, so the range covers everything up to now.
		nStopTime = Calendar.getInstance().getTimeInMillis()/1000;

		
		ArrayList<CloudSourceChannelTarget> SourceTargetList = new ArrayList<CloudSourceChannelTarget>();
		int i;
		for(i=0;i<m_MainActivity.m_SourceList.size();i++)
		{
			// Only sources with no owner set are queried.
			if(m_MainActivity.m_SourceList.get(i).GetOwner()==null)
			{
				SourceTargetList.add(new CloudSourceChannelTarget(m_MainActivity.m_SourceList.get(i).GetSourceCloudID(),65535) );
			}
		}
		CloudSourceChannelTarget[] SourceTargetArray = new CloudSourceChannelTarget[SourceTargetList.size()]; 
		for(i=0;i<SourceTargetList.size();i++){
			SourceTargetArray[i]=SourceTargetList.get(i);
		}
		MainActivity.DumpMsg("EventSnapshotDownload, StartTime = " + nStartTime + ", nStopTime = " + nStopTime);
		// A result of 0 means the request was not issued; then nothing is reloaded, but the dialog
		// is still closed.
		long nWaitCommandID = m_MainActivity.m_CloudClient.GetSourceEventLog(nStartTime,nStopTime, SourceTargetArray,(short)-1);
		
		if(nWaitCommandID!=0){
			if(m_MainActivity.m_CloudCommandController.waitServerRecive()){
				m_MainActivity.runOnUiThread(new Runnable() {
	                public void run() {
	                	// reset event lists
						m_MainActivity.m_EventList.clear();
						// Both lists are cleared before reloading so that stale events cannot
						// survive the refresh.
						m_EventList.clear();
						
						// load event
						m_EventList.addAll(EventManager.loadEventFromSD(m_MainActivity.m_CloudClient.GetDispatchServerIP(), m_MainActivity.m_CloudClient.GetUserName(), false));
					    for(int i=0;i<m_EventList.size();i++){
							CloudEvent TargetEvent = m_EventList.get(i);
							boolean bAdd = false;

							// An event matches a source by cloud ID; only channel events and
							// source-status events can match, so other event types are never
							// added.
							for(int j = 0 ; j < m_MainActivity.m_SourceList.size(); j++)
							{
								CloudSource TargetSource = m_MainActivity.m_SourceList.get(j);
								if(TargetEvent instanceof CloudEventChannelEvent)
								{
									CloudEventChannelEvent cEvent = (CloudEventChannelEvent) TargetEvent;
									if(cEvent.m_nSourceCloudID == TargetSource.GetSourceCloudID())
									{
										if(TargetSource.GetStatus() != CloudSource.CONNECT_STATUS.INVALID )
										{
											bAdd = true;
										}
									}
								}
								else if(TargetEvent instanceof CloudEventSourceStatus)
								{
									CloudEventSourceStatus cEvent = (CloudEventSourceStatus) TargetEvent;
									if(cEvent.m_nSourceCloudID == TargetSource.GetSourceCloudID())
									{
										if(TargetSource.GetStatus() != CloudSource.CONNECT_STATUS.INVALID )
										{
											bAdd = true;
										}
									}
								}
								
								if(bAdd)
									break;
							}					
							
							if(bAdd)
								m_MainActivity.m_EventList.add(TargetEvent);
						}
					    // The scratch list is emptied once filtering is done.
					    m_EventList.clear();
						// Refresh Event ListView ListAdapter
						if (m_MainActivity.m_CloudEventListAdapter != null) {
							m_MainActivity.m_CloudEventListAdapter.notifyDataSetChanged();
						}
						     
						// Event Snapshot Switch
						View ListWitcher = m_MainActivity.findViewById(R.id.list_button_EventSwitcher);
						   if(ListWitcher!=null){
							   if(m_MainActivity.m_nOnView == MainActivity.ON_VIEW_LIST ){
							        // When the snapshot switcher is selected on the list view, the
							        // snapshot search is restarted so it follows the new list.
							        if(ListWitcher.isSelected()){ 
							           m_MainActivity.StopSearchEventSnapshot();
							           m_MainActivity.StartSearchEventSnapshot();       
							        }
							   }
						   }
				    }
				});
			}
		}
		m_MainActivity.CloseProgressDialog();
	}
}
