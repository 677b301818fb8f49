/*
 * Runs a paged event search against the cloud server on a worker thread, then filters the results
 * into the main screen's event list. Each pass builds the source targets and an event-type filter
 * from the searcher, sends the log request and waits for the server. It then moves the search end
 * time back before the last returned event. State is shared through MainActivity fields:
 * m_bStopEventSearch serves as both a busy guard and a cancel flag, and results arrive in
 * m_SearchResultList. Every change to the UI is posted with runOnUiThread.
 */
package com.mitato.code.thread;

import android.os.CountDownTimer;
import android.widget.ImageButton;

import com.mitato.MainActivity;
import com.mitato.R;
import com.mitato.cloud.event.CloudEvent;
import com.mitato.cloud.event.CloudEventChannelEvent;
import com.mitato.cloud.event.CloudEventSearcher;
import com.mitato.cloud.event.CloudEventSourceStatus;
import com.mitato.cloud.object.CloudSource;
import com.mitato.cloud.object.CloudSourceChannelTarget;

import java.util.ArrayList;

public class Thread_SearchEventFromServer_2 extends Thread
{
private MainActivity m_MainActivity;
private CloudEventSearcher m_CloudEventSearcher;
/**
 * Holds a copy of the shared result list, which the filter loop below iterates.
 */
private ArrayList<CloudEvent>  m_EventList = new ArrayList<CloudEvent>();
	/**
	 * 消息事件查找線程
	 * @param MainActivity 主畫面
	 * @param searchItem 事件搜尋條件
	 */
	public Thread_SearchEventFromServer_2(MainActivity MainActivity,CloudEventSearcher searchItem) 
	{
		this.m_MainActivity = MainActivity;
		m_CloudEventSearcher = searchItem;
	}
	
	/**
	 * Thread執行方法
	 */
	@SuppressWarnings("deprecation")
	public void run() 
	{
		// A true stop flag means no search is running, so if it is false this thread exits at
		// once; the flag is set back to true only in the final UI task below.
		if( m_MainActivity.m_bStopEventSearch == false )
			return;
		
		m_MainActivity.m_bEventSearchMode = true;
		
		//搜尋Event
			m_MainActivity.m_bStopEventSearch = false;
			// Loops until cancelled, until the request returns 0, until a pass finds no events, or
			// until the count reaches m_nMaxEventCount.
			while( m_MainActivity.m_bStopEventSearch == false )
			{
				// The searcher's dates are in milliseconds, and the request takes seconds.
				long nStartTime = m_CloudEventSearcher.m_tEventSearchStartDateTime.getTime()/1000;
				long nStopTime = m_CloudEventSearcher.m_tEventSearchEndDateTime.getTime()/1000;

				//組建來源通道目標列表
				ArrayList<CloudSourceChannelTarget> SourceTargetList = new ArrayList<CloudSourceChannelTarget>();
				for(int i=0; i<m_CloudEventSearcher.getSourceList().size(); i++)
				{
					if(m_CloudEventSearcher.isSourceSearchable(i))
						SourceTargetList.add(new CloudSourceChannelTarget(m_CloudEventSearcher.getSourceList().get(i).GetSourceCloudID(), 0xFFFF));
				}
				CloudSourceChannelTarget[] SourceTargetArray = new CloudSourceChannelTarget[SourceTargetList.size()];
				for(int i=0; i<SourceTargetList.size(); i++)
				{
					SourceTargetArray[i] = SourceTargetList.get(i);
				}
				//組建事件旗標
				int eventFilter = 0;
				// Adds the IDs of the searchable types together: IDs 1 and 4 give a filter of 5,
				// and the cast to short keeps only the low 16 bits.
				for(CloudEventSearcher.EventType type: m_CloudEventSearcher.getSearchEventTypeList())
				{
					if(type.isSearchable())
						eventFilter += type.m_nEventTypeID;
				}
				
				MainActivity.DumpMsg("EventLogDownload, StartTime = " + nStartTime + ", nStopTime = " + nStopTime);
				if( m_MainActivity.m_CloudClient.GetSourceEventLog( nStartTime, nStopTime, SourceTargetArray, (short)eventFilter ) == 0 )
					break;

				// Blocks until the server answers; the result count and list on MainActivity are
				// read after this.
				m_MainActivity.m_CloudCommandController.waitServerRecive();

				if( (m_MainActivity.m_bStopEventSearch==true) || (m_MainActivity.m_nSearcheventCount==0))
				{
					break;
				}
				
				// 更新事件搜尋相關資訊
				m_CloudEventSearcher.UpdateEventInfo();

				m_CloudEventSearcher.m_nLastSearchTotalRecord = m_MainActivity.m_nLastSearchTotalRecord;
				m_CloudEventSearcher.m_nLastSearchRealRecord = m_MainActivity.m_nLastSearchRealRecord;
				// The next pass ends one second before the time of the last result, so an event
				// time of 1000 s gives a new end of 999000 ms. The zero-count check above keeps
				// the index at 0 or above.
				m_CloudEventSearcher.m_tEventSearchEndDateTime.setTime( (m_MainActivity.m_SearchResultList.get(m_MainActivity.m_nSearcheventCount-1).m_nEventTime-1)*1000);
				if(m_MainActivity.m_nSearcheventCount >= m_MainActivity.m_nMaxEventCount )
					break;
			}

		m_EventList.clear();
		m_EventList.addAll(m_MainActivity.m_SearchResultList);

		// Keeps only channel and source-status events whose source ID matches a listed source that
		// is not INVALID, and drops any other event type. Each kept event is posted to the UI
		// thread on its own, and the break stops at the first match so an event is added once.
		for(int k= 0; k< m_EventList.size(); k++){
			final CloudEvent  TargetEvent = m_EventList.get(k);
			boolean bAdd = false;

			for( int j=0; j<m_MainActivity.m_SourceList.size(); j++ ){
				CloudSource TargetSource = m_MainActivity.m_SourceList.get(j);
				//若為一般通道事件,就需要確認該來源的target是enable的才加入
				if( TargetEvent instanceof CloudEventChannelEvent )
				{
					CloudEventChannelEvent cEvent =  ( CloudEventChannelEvent )TargetEvent;
					if(cEvent.m_nSourceCloudID == TargetSource.GetSourceCloudID() ){
						if(TargetSource.GetStatus() != CloudSource.CONNECT_STATUS.INVALID)
							bAdd = true;
					}
				}
				//若為Source狀態事件,就需要確認該來源有在Source列表上才加入
				else if( TargetEvent instanceof CloudEventSourceStatus )
				{
					CloudEventSourceStatus cEvent =  ( CloudEventSourceStatus )TargetEvent;
					if(cEvent.m_nSourceCloudID == TargetSource.GetSourceCloudID() ){
						if(TargetSource.GetStatus() != CloudSource.CONNECT_STATUS.INVALID)
							bAdd = true;
					}
				}

				//若為要加入的事件，才加到事件列表
				if( bAdd == true )
				{
					m_MainActivity.runOnUiThread( new Runnable()
					{
						public void run()
						{
							m_MainActivity.m_EventList.add(TargetEvent);
						}
					} );
					break;
				}
			}
		}

		// Cleared only after the copy has been filtered, so the next search starts from an empty
		// list.
		m_MainActivity.m_SearchResultList.clear();
		//Refresh與更新Event列表
		m_MainActivity.runOnUiThread( new Runnable()
		{
			public void run()
			{
				//若事件列表介面有啟動
				if(m_MainActivity.m_CloudEventListAdapter != null)
				{
					m_MainActivity.m_CloudEventListAdapter.notifyDataSetChanged();
				}
				//關閉等待dialog
				m_MainActivity.CloseProgressDialog();
				//Change button enable
				ImageButton imgbtn =  ((ImageButton)m_MainActivity.findViewById(R.id.menu_button_EventSearch));
				imgbtn.setEnabled(true);

				// Restoring the flag lets a later thread pass the guard at the start of run.
				m_MainActivity.m_bStopEventSearch = true;
				// Shows a warning when the server's real total is more than 510.
				if(m_MainActivity.m_nEventSearchRealTotal >510){
					m_MainActivity.DoToast(m_MainActivity.m_Locale.IDS_EVENTSEARCH_TOO_MANY, true);
				}

				//若事件列表不為空, 重新取snapshot並更新可見項目
				if(m_MainActivity.m_EventList.size() != 0) {

					// Restarts snapshot fetching for the new list contents.
					m_MainActivity.StopSearchEventSnapshot2();
					m_MainActivity.StartSearchEventSnapshot2();

					// Created inside the UI task, so its callbacks run on the UI thread; the ticks
					// do nothing, and after 500 ms it recalculates the visible rows and shows the
					// timeline sidebar.
					new CountDownTimer(500,100) {
						public void onTick(long millisUntilFinished) {
						}
						public void onFinish() {

							if(m_MainActivity.m_CloudEventListAdapter != null)
								m_MainActivity.m_CloudEventListAdapter.culculateVisible();

							m_MainActivity.showTimelineSidebar();
						}
					}.start();
				}
			};
		} );
	}
}
