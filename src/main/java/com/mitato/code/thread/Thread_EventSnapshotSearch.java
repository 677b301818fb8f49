/*
 * Runs one pass of snapshot fetching for channel events in the activity's event list, and only
 * while list index 3 is showing and no stop has been requested. Starting at the first visible row,
 * it asks the cloud client for the snapshot of the first channel event that has no data, then
 * stops the pass. If no request was sent, it ends the search once every channel event has data.
 * Otherwise it reposts the activity's m_EventSnapshotSearchThread through its handler after
 * EVENT_SNAPSHOT_SEARCH_INTERVAL.
 */
package com.mitato.code.thread;

import android.widget.ListView;

import com.mitato.MainActivity;
import com.mitato.R;
import com.mitato.cloud.event.CloudEventChannelEvent;

public class Thread_EventSnapshotSearch extends Thread
{
	private MainActivity m_MainActivity = null;
	
	public Thread_EventSnapshotSearch( MainActivity MainActivity )
	{
		m_MainActivity = MainActivity;
	}
	
	public void run()
	{
		// Any other shown list, or a stop request, returns before the search is marked as in
		// progress.
		if ( m_MainActivity.m_nShowListIndex != 3 || m_MainActivity.m_bStopEventSnapshotSearch )
			return;
		
		m_MainActivity.m_bEventSnapshotSearching = true;
		
		boolean bSend = false;
		
		CloudEventChannelEvent EventData;
		
		if(m_MainActivity.m_EventList != null)
		{			
			ListView listview = ((ListView)m_MainActivity.findViewById(R.id.list_listview_EventList));
			
			int nFirst = listview.getFirstVisiblePosition(); //첫 번째로 보이고 있는 Item의 index를 가져옴.
			
			// Rows above the first visible one are skipped here, so events on screen are requested
			// first.
			for(int i = nFirst; i < m_MainActivity.m_EventList.size(); i++)
			{
				if( m_MainActivity.m_EventList.get(i) instanceof CloudEventChannelEvent )
				{
					EventData = (CloudEventChannelEvent)m_MainActivity.m_EventList.get(i);
					if( EventData.m_nEventDataLen == 0 && EventData.m_pEventData == null  )
					{			
						bSend = true;
						m_MainActivity.m_nLatestSourceEventLogIndex = EventData.m_nEventIndex;
						// Both the requested event index and the packet index returned by the
						// request are kept on the activity.
						m_MainActivity.m_nLatestSourceEventPacketIndex = m_MainActivity.m_CloudClient.GetSourceEventSnapshot( m_MainActivity.m_nLatestSourceEventLogIndex, 0 );							
						break;
					}
				}
			}
		}
		
		// After a request is sent, this pass neither reposts nor ends the search.
		if ( !bSend )
		{
			boolean bDone = true;
			for (int i = 0; i < m_MainActivity.m_EventList.size(); i++)
			{
				if (m_MainActivity.m_EventList.get(i) instanceof CloudEventChannelEvent)
				{
					EventData = (CloudEventChannelEvent)m_MainActivity.m_EventList.get(i);
					// This check tests only m_pEventData and scans the whole list, including rows
					// above the visible one.
					if (EventData.m_pEventData == null)
					{
						bDone = false;
						break;
					}
				}
			}
			
			if ( bDone )
			{
				m_MainActivity.m_bEventSnapshotSearching = false;
				m_MainActivity.StopSearchEventSnapshot();
			}
			else
				m_MainActivity.m_EventSnapshotSearchHandler.postDelayed(m_MainActivity.m_EventSnapshotSearchThread, MainActivity.EVENT_SNAPSHOT_SEARCH_INTERVAL);
		}
	}
}
