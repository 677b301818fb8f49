/*
 * Requests a snapshot for the first zigbee event in MainActivity's list that has no data yet,
 * sending at most one request per run. It records that event's index and the packet index the
 * request returns. The searching flag stays true after a request and is cleared when no empty
 * event remains.
 */
package com.mitato.code.thread;

import com.mitato.MainActivity;
import com.mitato.cloud.event.CloudEventZigbeeEvent;

public class Thread_ZigbeeEventSnapshotSearch extends Thread
{
	private MainActivity m_MainActivity;
	/**
	 * 事件snapshot查找線程
	 * @param mainActivity 主畫面
	 */
	public Thread_ZigbeeEventSnapshotSearch(MainActivity mainActivity) 
	{		
		this.m_MainActivity = mainActivity;
	}
	
	/**
	 * Thread執行方法
	 */
	public void run() 
	{
		//檢查停止事件snapshot flag
		if(m_MainActivity.m_bStopZigbeeEventSnapshotSearch)
			return;
		
		//設定搜尋中flag, List中沒有新的事件了為false
		m_MainActivity.m_bZigbeeEventSnapshotSearching = true;
		
		//尋找全空的Event, 並搜尋之
		boolean bSend = false;
		if(m_MainActivity.m_ZigbeeEventList != null)
		{
			CloudEventZigbeeEvent EventData;
			for(int i=0; i<m_MainActivity.m_ZigbeeEventList.size(); i++)
			{
				EventData = m_MainActivity.m_ZigbeeEventList.get(i);
				// An event counts as empty only when its length is 0 and its data is also null.
				if(EventData.m_nEventDataLen == 0 && EventData.m_pEventData == null)
				{
					//找到第一個全空者, 送出snapshot詢問
					bSend = true;
					m_MainActivity.m_nLatestZigbeeEventLogIndex = EventData.m_nEventIndex;
					// The value returned by the request is stored as the latest packet index, next
					// to the event index it belongs to.
					m_MainActivity.m_nLatestZigbeeEventPacketIndex = m_MainActivity.m_CloudClient.GetSourceEventSnapshot(m_MainActivity.m_nLatestZigbeeEventLogIndex, 2);
					// Stops at the first empty event, so each run sends a single request.
					break;
				}
			}
		}
		//若沒有全空的項目
		if(!bSend)
		{
			//設定搜尋完畢flag
			m_MainActivity.m_bZigbeeEventSnapshotSearching = false;
		}
	}
}
