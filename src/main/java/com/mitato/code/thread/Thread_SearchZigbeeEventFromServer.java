/*
 * Loads the zigbee event log of one master source from time 0 to now on a worker thread. If the
 * request and the server wait both succeed, the UI thread rebuilds m_ZigbeeEventList from events
 * loaded with EventManager.loadZigbeeEventFromSD, refreshes the adapter and restarts zigbee
 * snapshot fetching. The progress dialog is closed whether or not the request succeeds.
 */
package com.mitato.code.thread;

import com.mitato.MainActivity;
import com.mitato.cloud.event.CloudEvent;
import com.mitato.cloud.event.CloudEventZigbeeEvent;
import com.mitato.cloud.object.CloudSource;
import com.mitato.cloud.object.CloudSourceChannelTarget;
import com.mitato.manager.EventManager;

import java.util.ArrayList;
import java.util.Calendar;

public class Thread_SearchZigbeeEventFromServer extends Thread
{
	private MainActivity   m_MainActivity;
	private CloudSource    m_MasterSource;
	private ArrayList<CloudEvent>  m_EventList = new ArrayList<CloudEvent>();
	/**
	 * 消息事件查找線程
	 * @param mainActivity 主畫面
	 * @param MasterSource 主來源
	 */
	public Thread_SearchZigbeeEventFromServer(MainActivity mainActivity, CloudSource MasterSource)
	{
		this.m_MainActivity = mainActivity;
		m_MasterSource = MasterSource;
	}
	
	/**
	 * Thread執行方法
	 */
	public void run() 
	{
		// 52: zigbee event 列表畫面
		if( m_MainActivity.m_nOnView != MainActivity.ON_VIEW_ZIGBEE_INFO)
			return;

		long nStartTime = 0;
		// Seconds since the epoch, matching the start of 0.
		long nStopTime = Calendar.getInstance().getTimeInMillis()/1000;

		//組建來源通道目標列表
		CloudSourceChannelTarget[] SourceTargetArray = new CloudSourceChannelTarget[1];
		SourceTargetArray[0] = new CloudSourceChannelTarget(m_MasterSource.GetSourceCloudID(), 0xFFFF);

		// && skips the server wait when the request returns 0, and the UI update then does not
		// happen.
		if( m_MainActivity.m_CloudClient.GetSourceZigbeeEventLog( nStartTime, nStopTime, SourceTargetArray ) != 0
				&& m_MainActivity.m_CloudCommandController.waitServerRecive() ){

			//更新 zigbee event 列表內容
			m_MainActivity.runOnUiThread( new Runnable()
			{
				public void run()
				{
					// Returns if the screen changed while this task was queued, so no other view's
					// state is touched.
					if( m_MainActivity.m_nOnView != MainActivity.ON_VIEW_ZIGBEE_INFO)
						return;

					m_MainActivity.m_ZigbeeEventList.clear();
					ArrayList<CloudEvent> ZigbeeEventList = new ArrayList<CloudEvent>();
					ZigbeeEventList.addAll(EventManager.loadZigbeeEventFromSD(m_MainActivity.m_CloudClient.GetDispatchServerIP(),
																 m_MainActivity.m_CloudClient.GetUserName(),
																 m_MasterSource.GetSourceCloudID(),
															     false));
					for(int i=0; i<ZigbeeEventList.size(); i++){
						// Each loaded event must be a CloudEventZigbeeEvent, or the cast throws.
						m_MainActivity.m_ZigbeeEventList.add((CloudEventZigbeeEvent)ZigbeeEventList.get(i));
					}
					ZigbeeEventList.clear();

					// Without an adapter only the data list is rebuilt.
					if( m_MainActivity.m_CloudZigbeeEventAdapter != null )
					{
						m_MainActivity.m_CloudZigbeeEventAdapter.UpdateEventList( m_MainActivity.m_ZigbeeEventList);
						m_MainActivity.m_CloudZigbeeEventAdapter.notifyDataSetChanged();
					}

					//zigbee event 重新取snapshot
					m_MainActivity.StopSearchZigbeeEventSnapshot();
					m_MainActivity.StartSearchZigbeeEventSnapshot();
				};
			} );
		}

		//關閉等待dialog
		m_MainActivity.CloseProgressDialog();
	}
}
