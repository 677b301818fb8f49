package com.mitato;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.view.View;

import com.mitato.cloud.android.CloudClientAndroid;
import com.mitato.cloud.android.CloudThreadController;
import com.mitato.cloud.event.CloudEvent;
import com.mitato.cloud.event.CloudEventChannelEvent;
import com.mitato.cloud.event.CloudEventIOGatewayEvent;
import com.mitato.cloud.event.CloudEventSourceStatus;
import com.mitato.cloud.event.CloudEventZigbeeEvent;
import com.mitato.cloud.object.CloudSource;
import com.mitato.code.thread.Thread_EventSnapshotSearch;
import com.mitato.code.thread.Thread_IOGatewayEventSnapshotSearch;
import com.mitato.code.thread.Thread_ZigbeeEventSnapshotSearch;
import com.mitato.config.LocaleParser;
import com.mitato.manager.EventManager;
import com.mitato.qrcode.QrCodeScanner;
import com.mitato.view.adapter.CloudEventAdapter;
import com.mitato.view.adapter.CloudIOGatewayEventAdapter;
import com.mitato.view.adapter.CloudZigbeeEventAdapter;
import java.util.ArrayList;

public class MainActivity extends Activity implements CloudClientAndroid.OnCloudConnectListener, CloudClientAndroid.OnSourceEventListener, CloudClientAndroid.OnReceiveEventlistener , QrCodeScanner.IQrScanListener
{	
	/**
	 * The delay between one snapshot reply and the next poll, used for all three event categories.
	 */
	public static int EVENT_SNAPSHOT_SEARCH_INTERVAL 	= 1000;		//ms
	
	public int							m_nOnView					= -1;
	
	// cloud client
	public CloudClientAndroid			m_CloudClient 				= null;
	public CloudThreadController		m_CloudCommandController	= new CloudThreadController();
	
	public ArrayList<CloudSource>		m_SourceList				= new ArrayList<CloudSource>();
	public ArrayList<CloudEvent>		m_EventList					= new ArrayList<CloudEvent>();
	public ArrayList<CloudEventIOGatewayEvent>	m_IOGatewayEventList	= new ArrayList<CloudEventIOGatewayEvent>();
	public ArrayList<CloudEventZigbeeEvent>	m_ZigbeeEventList		= new ArrayList<CloudEventZigbeeEvent>();
	
	public CloudEventAdapter	m_CloudEventListAdapter = null;
	public CloudIOGatewayEventAdapter	m_CloudIOGatewayEventAdapter = null;
	public CloudZigbeeEventAdapter m_CloudZigbeeEventAdapter = null;
	
	public LocaleParser					m_Locale					= null;
	
	// QR Code Scanner
	public QrCodeScanner 				m_QrCodeScanner				= null;
	public int							m_nQrCodePreView = 0;		//QR Code 검색 전 현재 View Page

	//Thread - Source Event Snapshot Search
	public long 						m_nLatestSourceEventLogIndex = 0;
	public boolean 					m_bEventSnapshotSearching	= false;
	public Handler						m_EventSnapshotSearchHandler = new Handler();
	public Thread_EventSnapshotSearch	m_EventSnapshotSearchThread	= new Thread_EventSnapshotSearch(MainActivity.this);
	
	//Thread - I/O Gateway Event Snapshot Search
	public long 						m_nLatestIOGatewayEventLogIndex	= 0;
	public boolean 					m_bIOGatewayEventSnapshotSearching	= false;
	public boolean						m_bStopIOGatewayEventSnapshotSearch	= false;
	public Handler						m_IOGatewayEventSnapshotSearchHandler = new Handler();
	public Thread_IOGatewayEventSnapshotSearch	m_IOGatewayEventSnapshotSearchThread = new Thread_IOGatewayEventSnapshotSearch(MainActivity.this);
	
	//Thread - Zigbee Event Snapshot Search
	public long 						m_nLatestZigbeeEventLogIndex	= 0;
	public boolean 					m_bZigbeeEventSnapshotSearching	= false;
	public boolean						m_bStopZigbeeEventSnapshotSearch	= false;
	public Handler						m_ZigbeeEventSnapshotSearchHandler = new Handler();
	public Thread_ZigbeeEventSnapshotSearch	m_ZigbeeEventSnapshotSearchThread = new Thread_ZigbeeEventSnapshotSearch(MainActivity.this);
	
	/**
	 * Starts true, so a search-mode reply signals the command controller unless this is cleared.
	 */
	public boolean						m_bStopEventSearch			= true;
	public boolean						m_bEventSearchMode			= false;
	
	@Override
	public void OnReturnGetSourceEventSnapshot( long nPacketIndex,	// Packet Index
												int nResult,		// < 0 인경우 에러
												short nEventCategory,	// Event Category - 0(NVR), 1(I/O Gateway), 2(Zigbee)
												byte[] pSnapshotData) // Snapshot Data
	{
		// NVR results are handled on the calling thread with UI work posted, while categories 1
		// and 2 each start a new worker thread.
		if(nEventCategory == 0)	//NVR 단말 Event 스냅샷 Data
		{			
			if( m_EventList != null)
			{
				CloudEvent EventData = null;
				for( int i = 0; i < m_EventList.size(); i++)
				{
					// The target event is the one matching the index last requested by the search
					// thread. If none matches, nothing is updated, but polling is still
					// rescheduled.
					if(m_EventList.get(i).m_nEventIndex == m_nLatestSourceEventLogIndex)
					{
						EventData = m_EventList.get(i);
						break;
					}
				}
				if(EventData != null)
				if(EventData instanceof CloudEventChannelEvent)
				{//NVR 단말 이벤트가 Channel Event인 경우만 Snapshot Data 필요함
					// Only an event still without a snapshot is filled, so repeated callbacks for
					// the same index do nothing.
					if(((CloudEventChannelEvent)EventData).m_pEventData == null)
					{
						final CloudEventChannelEvent EventDataTemp = (CloudEventChannelEvent)EventData;
						runOnUiThread(new Runnable()
						{
							public void run() 
							{									
								//일반 뷰
								if(m_bEventSearchMode == false)
								{							
									if( nResult < 0)
									{//Snapshot 을 받아오지 못한 경우 : 빈 데이터 입력									
										// On failure a one-byte 0xFF marker is stored instead, so
										// this event is never asked for again, because only a null
										// m_pEventData gets filled.
										EventDataTemp.m_pEventData = new byte[1];						
										EventDataTemp.m_pEventData[0] = (byte)0xFF;
										EventManager.storeEventToSD(m_CloudClient.GetDispatchServerIP(), m_CloudClient.GetUserName(), EventDataTemp, false);
									}
									else
									{
										EventDataTemp.m_pEventData =  pSnapshotData;
										//Manager를 이용하여 SD카드에 저장			
										EventManager.storeEventToSD(m_CloudClient.GetDispatchServerIP(), m_CloudClient.GetUserName(), EventDataTemp, false);
										// The list is rebuilt from SD so it shows the stored
										// snapshot. Only channel and source-status events whose
										// source is in m_SourceList and not INVALID are kept.
										// Every other event type is dropped.
										m_EventList.clear();
										
										ArrayList<CloudEvent> EventList = new ArrayList<CloudEvent>();
										EventList.addAll(EventManager.loadEventFromSD(m_CloudClient.GetDispatchServerIP(), m_CloudClient.GetUserName(), false));
										for( int i = 0; i < EventList.size(); i++)
										{
											CloudEvent TargetEvent = EventList.get(i);
											boolean bAdd = false;
											for( int j = 0; j < m_SourceList.size(); j++)
											{
												CloudSource TargetSource = m_SourceList.get(j);
												if(TargetEvent instanceof CloudEventChannelEvent)
												{
													CloudEventChannelEvent cEvent = (CloudEventChannelEvent)TargetEvent;
													if((cEvent.m_nSourceCloudID == TargetSource.GetSourceCloudID())
														&& TargetSource.GetStatus()!= CloudSource.CONNECT_STATUS.INVALID)
														bAdd = true;
												}
												else if(TargetEvent instanceof CloudEventSourceStatus)
												{
													CloudEventSourceStatus cEvent = (CloudEventSourceStatus)TargetEvent;
													if((cEvent.m_nSourceCloudID == TargetSource.GetSourceCloudID())
														&& TargetSource.GetStatus()!= CloudSource.CONNECT_STATUS.INVALID)
														bAdd = true;
												}
												if(bAdd)
													break;
											}
											if(bAdd)
											{
												m_EventList.add(TargetEvent);									
											}
										}
										EventList.clear();
										
										if(m_CloudEventListAdapter != null)
										{
											m_CloudEventListAdapter.notifyDataSetChanged();	
										}
									}
								}
								else
								{//영상 탐색 뷰
									// In this view a result of 0 counts as no snapshot, unlike the
									// normal view, where only negative results fail.
									if( nResult > 0)
									{
										ArrayList<CloudEvent> EventList = new ArrayList<CloudEvent>();
										EventList.addAll(m_EventList);		
										m_EventList.clear();
										for( int i = 0; i < EventList.size(); i++){
											
											//현재 EventList 중, 해당 Event에 스냅샷 데이터를 등록
											CloudEvent ce = EventList.get(i);
											if(ce instanceof CloudEventChannelEvent)
											{
												CloudEventChannelEvent cece = (CloudEventChannelEvent)ce;
												if(cece.m_nEventIndex == m_nLatestSourceEventLogIndex)
												{
													cece.m_pEventData = pSnapshotData; 
													cece.m_nEventDataLen = pSnapshotData.length;
												}
											}									
											
										}
										m_EventList.addAll(EventList);									
										EventList.clear();
										
										if(m_CloudEventListAdapter != null)
										{
											m_CloudEventListAdapter.notifyDataSetChanged();
										}
									}
									else
									{//스냅샷을 받지 못한 경우
										return;
									}
								}
							}
						});
					}
				}
			}
						
			// This runs on the callback thread before the posted UI work, so the next poll is
			// scheduled without waiting for the list to be rebuilt.
			m_bEventSnapshotSearching = false;
			if(m_bEventSearchMode == false){
				m_EventSnapshotSearchHandler.postDelayed(m_EventSnapshotSearchThread, EVENT_SNAPSHOT_SEARCH_INTERVAL);
			}
			else
			{
				// In search mode there is no polling. Once the search is stopped, the command
				// controller is signalled instead.
				if(m_bStopEventSearch){
					m_CloudCommandController.notifyCommandThread(true);
				}
			}
		}
		else if(nEventCategory ==1)
		{//I/O Gateway 단말 Event 스냅샷 Data
			new Thread()
			{
				@Override
				public void run()
				{	
					
					if( m_IOGatewayEventList != null)
					{
						CloudEventIOGatewayEvent EventData = null;
						for( int i = 0; i < m_IOGatewayEventList.size(); i++)
						{
							if(m_IOGatewayEventList.get(i).m_nEventIndex == m_nLatestIOGatewayEventLogIndex)
							{
								EventData = m_IOGatewayEventList.get(i);
								break;
							}
						}							
							
						if(EventData != null)
						{
							if(EventData.m_pEventData == null)
							{					
								if( nResult < 0){
									EventData.m_nEventDataLen = 1;
									EventData.m_pEventData = new byte[1];
									EventData.m_pEventData[0] = (byte)0xFF;
									//SD카드에 저장
									EventManager.storeIOGatewayEventToSD(m_CloudClient.GetDispatchServerIP(), m_CloudClient.GetUserName(), EventData, false);									
								}
								else{
									EventData.m_nEventDataLen = pSnapshotData.length;
									EventData.m_pEventData = pSnapshotData;
									//Manager를 이용하여 SD카드에 저장
									EventManager.storeIOGatewayEventToSD(m_CloudClient.GetDispatchServerIP(), m_CloudClient.GetUserName(), EventData, false);
									// After the real snapshot is written to SD, memory keeps only
									// a one-byte 0xFF marker. Because the marker is non-null, a
									// later callback for the same index fails the null check above
									// and is skipped.
									EventData.m_nEventDataLen = 1;
									EventData.m_pEventData = new byte[1];
									EventData.m_pEventData[0] = (byte)0xFF;
									
									
									if(m_nOnView == 50)	//I/O Gateway 이벤트 로그 화면
									{
										boolean bListVisible = false;
										try
										{
											//리스트 Fragment가 아닌경우 List Update 하지 않음.
											bListVisible = findViewById(R.id.io_gateway_device_event_listView).getVisibility() == View.VISIBLE;
										}
										catch(Exception e){
											
										}
										if(bListVisible)
										{
											runOnUiThread(new Runnable()
											{
												public void run() 
												{
													if( m_CloudIOGatewayEventAdapter != null){
														// The adapter is handed the whole list again rather
														// than a single changed item.
														m_CloudIOGatewayEventAdapter.UpdateEventList(m_IOGatewayEventList);
														m_CloudIOGatewayEventAdapter.notifyDataSetChanged();	
													}
												}		
											});
										}
									}
								}
							}
						}
					}
					
					
					// The flag is cleared on this worker thread. The handler was created during
					// activity construction, so the next poll still runs on the main looper.
					m_bIOGatewayEventSnapshotSearching = false;
					if(m_bStopIOGatewayEventSnapshotSearch == false){
						m_IOGatewayEventSnapshotSearchHandler.postDelayed(m_IOGatewayEventSnapshotSearchThread, EVENT_SNAPSHOT_SEARCH_INTERVAL);
					}
				}
			}.start();
		
			
		}
		else if(nEventCategory == 2)
		{//Zigbee 단말 Event 스냅샷 Data
			new Thread()
			{
				@Override
				public void run()
				{	
					if( m_ZigbeeEventList != null)
					{
						CloudEventZigbeeEvent EventData = null;
						for( int i = 0; i < m_ZigbeeEventList.size(); i++)
						{
							if(m_ZigbeeEventList.get(i).m_nEventIndex == m_nLatestZigbeeEventLogIndex)
							{
								EventData = m_ZigbeeEventList.get(i);
								break;
							}
						}			
						
						if(EventData != null)
						{
							if(EventData.m_pEventData == null)
							{					
								if( nResult < 0){
									EventData.m_nEventDataLen = 1;
									EventData.m_pEventData = new byte[1];
									EventData.m_pEventData[0] = (byte)0xFF;
									//SD카드에 저장
									EventManager.storeZigbeeEventToSD(m_CloudClient.GetDispatchServerIP(), m_CloudClient.GetUserName(), EventData, false);									
								}
								else{
									EventData.m_nEventDataLen = pSnapshotData.length;
									EventData.m_pEventData = pSnapshotData;
									//Manager를 이용하여 SD카드에 저장
									EventManager.storeZigbeeEventToSD(m_CloudClient.GetDispatchServerIP(), m_CloudClient.GetUserName(), EventData, false);
									// After the real snapshot is written to SD, memory keeps only
									// a one-byte 0xFF marker. Because the marker is non-null, a
									// later callback for the same index fails the null check above
									// and is skipped.
									EventData.m_nEventDataLen = 1;
									EventData.m_pEventData = new byte[1];
									EventData.m_pEventData[0] = (byte)0xFF;
									if(m_nOnView == 52)	//Zigbee 이벤트 로그 화면
									{	
										boolean bListVisible = false;
										try
										{
											//리스트 Fragment가 아닌경우 List Update 하지 않음.
											bListVisible = findViewById(R.id.zigbee_device_event_listView).getVisibility() == View.VISIBLE;
										}
										catch(Exception e){
											
										}
										if(bListVisible)
										{
											runOnUiThread(new Runnable()
											{
												public void run() 
												{										
													if( m_CloudZigbeeEventAdapter != null){
														m_CloudZigbeeEventAdapter.UpdateEventList(m_ZigbeeEventList);
														m_CloudZigbeeEventAdapter.notifyDataSetChanged();	
													}
												}		
											});
										}
									}
								}
							}
						}
					}
					m_bZigbeeEventSnapshotSearching = false;
					if(m_bStopZigbeeEventSnapshotSearch == false){
						m_ZigbeeEventSnapshotSearchHandler.postDelayed(m_ZigbeeEventSnapshotSearchThread, EVENT_SNAPSHOT_SEARCH_INTERVAL);
					}
				}
			}.start();	
		}
	}
	
	@Override
	public void OnQrScanGetResult()
	{ 
		if(m_nOnView == 14)	//QR Code 스캔 화면
		{
			// Coming from view 12, the scan result is not parsed at all and the app just goes
			// back.
			if(m_nQrCodePreView == 12)
			{
				runOnUiThread(new Runnable()
				{
					public void run() 
					{									
						ChangeLayout(m_nOnView, m_nQrCodePreView);
					}
				});				
			}
			else
			{
				runOnUiThread(new Runnable()
				{
					public void run() 
					{									
						String szResult = null;
						
						try
						{
							String szResultTemp = m_QrCodeScanner.GetResult();
							if(szResultTemp!= null && szResultTemp.length() > 0)
							{
								// Expects one '?' with a query after it, for example "x?c=ABC&d=1"
								// gives "ABC". A second '?' makes three parts, and the scan is
								// then rejected.
								String[] szResultArray = szResultTemp.split("\\?");
								if(szResultArray.length == 2 && szResultArray[1].length() > 0)
								{
									szResultArray = szResultArray[1].split("&");
									
									for( int i = 0; i < szResultArray.length; i++)
									{
										if( szResultArray[i].length() > 0)
										{
											int nPos = szResultArray[i].indexOf("=");
											if(nPos != -1)
											{
												// Only the value of the parameter named "c" is used.
												// The first match wins and an empty value is
												// allowed.
												if( szResultArray[i].substring(0, nPos).equals("c"))
												{//Key Code 부분 획득
													szResult = szResultArray[i].substring(nPos + 1);
													break;
												}
											}
										}
									}
								}
							}
						}
						catch(Exception e){
							
						}
						
						if(szResult != null)
						{
							// The decrypted code must have at least three '|' fields, for example
							// "host:7200|a|b". The first field is a host with an optional port,
							// and the second and third must not be empty.
							String szKeyCode = m_CloudClient.Decryption(0,  szResult);
							String[] szResultArray = szKeyCode.split("\\|");
							if( szResultArray.length >= 3)
							{
								if( szResultArray[0].length() > 0)
								{
									String[] ServerAddressArray = szResultArray[0].split(":");
									String szServerAddress;
									// Without a ':' the port defaults to 7100. With one, only the
									// first two ':' pieces are used.
									int nServerPort = 7100;
									if(ServerAddressArray.length >= 2)
									{
										szServerAddress = ServerAddressArray[0];
										
										// A port that does not parse stays 0, and the check below
										// then rejects the code.
										nServerPort = 0;
										try
										{
											nServerPort = Integer.valueOf(ServerAddressArray[1]);
										}
										catch(Exception e){
											
										}
									}
									else
									{
										szServerAddress = szResultArray[0];										
									}
									if( szServerAddress.length() > 0 && nServerPort != 0 &&  szResultArray[1].length() > 0 && szResultArray[2].length() > 0)
									{
										ChangeLayout(m_nOnView, 0);
										return;
									}
								}								
							}
						}

						// Every rejected or unreadable code ends here. The scan stops, the screen
						// goes back to portrait, and closing the dialog returns to the view shown
						// before scanning.
						m_QrCodeScanner.StopScan();
			 			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.IDS_LOGIN_SCAN_EXPERIENCE_CODE_ERROR, null, true, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								ChangeLayout(m_nOnView, m_nQrCodePreView);
							}
						});						
					}
				});
			}
		}
	}
	
	/**
	 * Re-enables TargetView on the UI thread after nMilliSec. If the sleep is interrupted the wait
	 * ends early, but the view is still enabled.
	 */
	public void unlockViewDelayed(final long nMilliSec, final View TargetView){
			new Thread()
			{
				@Override
				public void run()
				{	
					try
					{
						Thread.sleep(nMilliSec);
					} 
					catch (InterruptedException e) 
					{
						e.printStackTrace();
					}
					
					runOnUiThread(new Runnable()
					{
						public void run() 
						{	
							TargetView.setEnabled(true);
						}		
					});
				}
			}.start();
	}	
}
