/*
 * Handles the reply to an event-snapshot request by opening the snapshot playback page for one
 * source. When the reply arrives, the listener unregisters itself from the cloud client, closes
 * the progress dialog and builds a Runnable that is posted to the UI thread. A negative result is
 * turned into an alert message, using one error table for the server connection and another for a
 * P2P connection; a locally saved snapshot can stand in when the error is unknown. A non-negative
 * result passes the returned snapshots straight to the playback page, and the video and log
 * callbacks do nothing.
 */
package com.mitato.code.listener;

import com.mitato.MainActivity;
import com.mitato.cloud.android.CloudClientAndroid;
import com.mitato.cloud.event.CloudEventChannelEvent;
import com.mitato.cloud.object.CloudEventSnapshot;
import com.mitato.manager.EventManager;

import java.util.ArrayList;
import java.util.List;

public class OnGetEventDataListener_SwitchEventPlaybackPage implements CloudClientAndroid.OnGetEventDataListener {

	private MainActivity m_MainActivity = null;
	/**
	 * Index of the source, handed unchanged to LoadEventSnapshotPlaybackPage on every path that
	 * opens the page.
	 */
	private int m_nSourceIndex = -1;
	/**
	 * Event whose snapshot was requested; used to look up a copy saved on storage when the request
	 * fails.
	 */
	private CloudEventChannelEvent m_ChannelEvent = null;
	
	public OnGetEventDataListener_SwitchEventPlaybackPage(MainActivity MainActivity, CloudEventChannelEvent ChannelEvent, int nSourceIndex) {
		m_MainActivity = MainActivity;
		m_ChannelEvent = ChannelEvent;
		m_nSourceIndex = nSourceIndex;
	}

	@Override
	public void OnReturnGetEventSnapshot(final long nP2PConnectionID, long nPacketIndex, final int nResult, final CloudEventSnapshot[] EventSnapshotArray) {
		
		// Unregistering comes before any handling of the reply, and the progress dialog shown
		// while waiting is closed whatever the result.
		m_MainActivity.m_CloudClient.RemoveOnGetEventDataListener(this);
		m_MainActivity.CloseProgressDialog();
		
		Runnable handle = null;
		if (nResult < 0) {
			final int errorCode = nResult;
			handle = new Runnable() {
				public void run() {
					String alertMsg = "";
					// A connection ID of 0 selects the server error table; any other ID selects
					// the P2P table, where only -3 has its own message.
					if (nP2PConnectionID == 0) {
						// Error codes from the server connection
				    	switch (errorCode) {
				    		case -13:
				    			alertMsg = m_MainActivity.m_Locale.IDS_LIST_ALERT_EVENTDATAPREPARING;
				    			break;
				    		case -12:
				    			alertMsg = m_MainActivity.m_Locale.EVENT_SNAPSHOT_NOT_EXIST;
				    			break;
				    		default :
				    			alertMsg = m_MainActivity.m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN;
				    			break;
				    	}
					} else {
						// Error codes from the P2P connection
						switch (errorCode) {
							case -3:
			    				alertMsg = m_MainActivity.m_Locale.IDS_LIST_ALERT_EVENTDATAPREPARING;
			    				break;
			    			default :
			    				alertMsg = m_MainActivity.m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN;
			    				break;
						}
					}
					
					// Looks for a snapshot of this event on storage, passing the dispatch server
					// IP and user name along with the event.
					byte[] pSnapshot = EventManager.loadChannelEventSnpashotFromSD(m_MainActivity.m_CloudClient.GetDispatchServerIP(), m_MainActivity.m_CloudClient.GetUserName(), m_ChannelEvent);
					// A stored copy replaces the alert only when the error was unknown; for
					// example, server code -12 still shows the not-exist alert even if a copy is
					// found.
					if (alertMsg.equals(m_MainActivity.m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN) && pSnapshot != null) {
						// The stored bytes are stamped with the event's own time and sent as a
						// one-item list, so the page gets the same list shape as on success.
						CloudEventSnapshot NewSnapshot = new CloudEventSnapshot(pSnapshot, m_ChannelEvent.m_nEventTime);
						List<CloudEventSnapshot> snapshotList = new ArrayList<CloudEventSnapshot>();
						snapshotList.add(NewSnapshot);
						
						m_MainActivity.LoadEventSnapshotPlaybackPage(false, m_nSourceIndex, snapshotList);
					} else {
						m_MainActivity.OpenDialog(m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION, alertMsg, null, true, null);
					}
				}}; 
		} else {
			handle = new Runnable() {
				public void run() {
					// A null array still opens the playback page, just with an empty list.
					if (EventSnapshotArray != null) {
						List<CloudEventSnapshot> snapshotList = new ArrayList<CloudEventSnapshot>();
						for (int i = 0; i < EventSnapshotArray.length; i++) {
							snapshotList.add(EventSnapshotArray[i]);
						}
						
						m_MainActivity.LoadEventSnapshotPlaybackPage(false, m_nSourceIndex, snapshotList);
					} else {
						List<CloudEventSnapshot> snapshotList = new ArrayList<CloudEventSnapshot>();
						m_MainActivity.LoadEventSnapshotPlaybackPage(false, m_nSourceIndex, snapshotList);
					}
				}};
		}
        
        // Both Runnables open dialogs or pages, so they are run through runOnUiThread rather than
        // directly in this callback.
        m_MainActivity.runOnUiThread(handle);
	}

	@Override
	public void OnReturnGetEventVideo(long nP2PConnectionID, long nPacketIndex, int nResult, String szVideoFileName, int nFileSize) {
		// Do Nothing
	}

	@Override
	public void OnReturnRemoveSourceEventLog(long nPacketIndex, int nResult) {
		/* Do Nothing */
	}
}
