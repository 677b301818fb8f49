/*
 * Requests a snapshot for the first IO gateway event in the activity's list that has no data yet,
 * and records that event's index and the packet index that GetSourceEventSnapshot returns. The
 * searching flag is set on entry and cleared here only when no such event exists. Nothing runs if
 * the stop flag is already set.
 */
package com.mitato.code.thread;

import com.mitato.MainActivity;
import com.mitato.cloud.event.CloudEventIOGatewayEvent;

public class Thread_IOGatewayEventSnapshotSearch extends Thread {
	private MainActivity m_MainActivity;
	
	public Thread_IOGatewayEventSnapshotSearch(MainActivity MainActivity) {
		m_MainActivity = MainActivity;
	}

	@Override
	public void run() {
		if(m_MainActivity.m_bStopIOGatewayEventSnapshotSearch == false) {
			m_MainActivity.m_bIOGatewayEventSnapshotSearching = true;
			boolean bSend = false;
			if(m_MainActivity.m_IOGatewayEventList != null) {
				for(int i = 0; i < m_MainActivity.m_IOGatewayEventList.size(); i++) {
					CloudEventIOGatewayEvent EventData = m_MainActivity.m_IOGatewayEventList.get(i);
					// Zero length together with null data marks an event whose snapshot has not
					// been fetched; only the first one found is requested.
					if(EventData.m_nEventDataLen == 0 && EventData.m_pEventData == null) {
						bSend = true;
						m_MainActivity.m_nLatestIOGatewayEventLogIndex = EventData.m_nEventIndex;
						m_MainActivity.m_nLatestIOGatewayEventPacketIndex = m_MainActivity.m_CloudClient.GetSourceEventSnapshot(m_MainActivity.m_nLatestIOGatewayEventLogIndex, 1L);
						break;
					}
				}
			}
			
			if(bSend == false) {
				m_MainActivity.m_bIOGatewayEventSnapshotSearching = false;
			}
		}
	}
}
