package com.mitato;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.mitato.cloud.android.CloudClientAndroid;
import com.mitato.cloud.android.CloudThreadController;
import com.mitato.cloud.event.CloudEvent;
import com.mitato.cloud.event.CloudEventChannelEvent;
import com.mitato.cloud.event.CloudEventIOGatewayEvent;
import com.mitato.cloud.event.CloudEventSearcher;
import com.mitato.cloud.event.CloudEventSourceStatus;
import com.mitato.cloud.event.CloudEventZigbeeEvent;
import com.mitato.cloud.object.CloudSource;
import com.mitato.cloud.object.CloudSourceEventLog;
import com.mitato.cloud.object.CloudZigbee;
import com.mitato.code.handler.Handler_CloudClient;
import com.mitato.code.handler.Handler_Dialog;
import com.mitato.config.LocaleParser;
import com.mitato.iwizard.iWizardAP;
import com.mitato.iwizard.iWizardSource;
import com.mitato.iwizard.iWizardZigbee;
import com.mitato.manager.EventManager;
import com.mitato.media.CloudFilePlayer;
import com.mitato.media.CloudLivePlayer;
import com.mitato.qrcode.QrCodeScanner;
import java.util.ArrayList;

/**
 * Main screen. m_nOnView holds the current view number, and ChangeLayout(from, to) moves between
 * views. Cloud callbacks update the session fields and call
 * m_CloudCommandController.notifyCommandThread on their paths.
 */
public class MainActivity extends Activity
	implements CloudClientAndroid.OnCloudConnectListener,
			   CloudClientAndroid.OnSourceEventListener,
			   CloudClientAndroid.OnReceiveEventlistener,
			   QrCodeScanner.IQrScanListener
{
	/**
	 * Public Parameters
	 */
	public CloudEventSearcher m_CloudEventSearcher= null;
	
	/**
	 * UI Parameters
	 */
	/** 是否為 Demo 帳號 */
	public boolean m_bDemo= false;

	/** 紀錄現在UI 顯示的 View */
	public int m_nOnView= -1;

	/** Cloud Client */
	public CloudClientAndroid m_CloudClient= null;
	
	/** Cloud Command Controller */
	public CloudThreadController m_CloudCommandController= new CloudThreadController();
	
	/** ProgressDialog */
	public AlertDialog m_ProgressDialog= null;
	
	/** 是否使用者手動 login 取消動作 */
	public boolean m_bIsLoginCancel= false;
	
	/** 存放成功 Login ID */
	public int m_nLoginID= 0;
	
	/** 登入時 owner source 數量 */
	public int m_nLoginOwnerSourceCount= 0;
	
	/** 登入時 friend source 數量 */
	public int m_nLoginFriendSourceCount= 0;
	
	/** Cloud 斷線時的錯誤代碼 */
	public int m_nCloudDisconnectErrorCode= 1;
	
	/** 是否需要自動重新登入	*/
	public boolean m_bIsAutoReconnectEnable= false;
	
	/** 現在是否正在重新登入 */
	public boolean m_bIsServerReconnecting= false;
	
	/** Source List */
	public ArrayList<CloudSource> m_SourceList= new ArrayList<CloudSource>();
	
	/** iWizard setSSID Source List */
	public ArrayList<iWizardSource> m_iWizardSourceList= new ArrayList<iWizardSource>();
	
	/** iWizard setSSID target AP List */
	public ArrayList<iWizardAP> m_iWizardAPList= new ArrayList<iWizardAP>();
	
	/** Player List */
	public ArrayList<CloudLivePlayer> m_Player_List= new ArrayList<CloudLivePlayer>();
	
	/** iWizard setZigbee 所找到的 Zigbee List */
	public ArrayList<iWizardZigbee> m_iWizardZigbeeList= new ArrayList<iWizardZigbee>();
	
	/** iWizard setZigbee Bind Source List */
	public ArrayList<iWizardSource> m_iWizardZigbeeSourceList_select= new ArrayList<iWizardSource>();
	
	/** 是否在四分割模式時全屏 */
	public boolean m_bIsQuad2Fullscreen= false;
	
	/** 是否在 IOGateway 1 Sensor 1 Actuator 模式時全屏 */
	public boolean m_bIsIOGateway2Fullscreen= false;
	
	/** 是否在 Zigbee 模式時需要全螢幕狀態 */
	public boolean m_bIsZigbee2Fullscreen= false;

	/** 現在選定的 iWizard setSSID Source 編號 */
	public int m_niWizardSourceIndex= - 1;
	
	/** 現在選定的 iWizard setSSID 編號 */
	public int m_niWizardAPIndex= -1;
	
	/** Media File Player */
	public CloudFilePlayer m_CloudFilePlayer= null;
	
	/** Target zigbee */
	public CloudZigbee m_targetZigbee= null;
	
	/** 現在選定的 iWizard setZigbee target 編號 */
	public int m_niWizardZigbeeIndex= -1;
	

	/** Locale Config Parser */
	public LocaleParser m_Locale= null;
	
	/** Web Service Address */
	public String m_szHTTPAddress= null;
	
	/** Dialog Handler */
	public Handler_Dialog m_DialogHandler= new Handler_Dialog(this);
	
	/** CloudClient Handler */
	public Handler_CloudClient m_CloudClientHandler= new Handler_CloudClient(this);
	
	/** Event Search, 記錄 總數 */
	public int m_nEventSearchRealTotal= 0;
	
	/** Event Search, 現在搜尋到的 記錄 個數 */
	public int m_nSearcheventCount= 0;
	
	/** Event Search 搜尋到的 內容 */
	public ArrayList<CloudEvent> m_SearchResultList= new ArrayList<CloudEvent>();
	
	/** 現在是否停止 Event Seach 中 */
	public boolean m_bStopEventSearch= true;
	
	/** Flag for Search Mode */
	public boolean m_bEventSearchMode= false;
	
	/** Last Request Real Record */
	public int m_nLastSearchRealRecord;
	
	/** Last Request Relative Total Records */
	public int m_nLastSearchTotalRecord;
	
	/** 功能支援索引 */
	public int m_nServerFeature1= 0;
	
	/** 功能支援索引 */
	public int m_nServerFeature2= 0;
	
	/** 功能支援索引 */
	public int m_nServerFeature3= 0;
	
	/** 功能支援索引 */
	public int m_nServerFeature4= 0;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if( keyCode == android.view.KeyEvent.KEYCODE_BACK ) {
			// If no view is set yet, return false so the key is not consumed.
			if( m_nOnView == -1 )
				return false;
			else if( m_nOnView == 0 )	{	//返回鍵離開,procedure
				finish();
				return true;
			}
			else if( m_nOnView == 1 ) {
				this.ChangeLayout(-1, 0);
				return true;
			}
			else if( m_nOnView == 10 ) {
				// Ask for confirmation before logging out. Yes clears the session with Reset and
				// returns to the login view.
				new AlertDialog.Builder(this)
					.setTitle(m_Locale.COMMON_ALERT_NOTIFICATION)
					.setMessage(m_Locale.IDS_LIST_ALERT_LOGOUT)
					.setPositiveButton(m_Locale.COMMON_BUTTON_YES, new  DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							DoVibrate(50);
							Reset();
							ChangeLayout(-1, 0);
						}
					})
					.setNegativeButton(m_Locale.COMMON_BUTTON_NO, null)
					.show();
				return true;
			}
			else if(m_nOnView == 20)
			{
				//清空 iWizard 資料
				m_iWizardSourceList.clear();
				m_niWizardSourceIndex= -1;
				m_iWizardAPList.clear();
				m_niWizardAPIndex= -1;
				this.ChangeLayout(m_nOnView, 68);
				return true;
			}
			else if(m_nOnView == 21)
			{
				this.ChangeLayout(m_nOnView, 20);
				return true;
			}
			else if(m_nOnView == 22)
			{
				this.ChangeLayout(m_nOnView, 20);
				return true;
			}
			else if(m_nOnView == 23){
				this.ChangeLayout(m_nOnView, 10);
				return true;
			}else if(m_nOnView == 14)
			{
				this.ChangeLayout(m_nOnView, 68);
				return true;
			}
			else if(m_nOnView == 2){
				this.ChangeLayout(m_nOnView, 0);
				return true;
			}
			else if(m_nOnView == 41) {
				// In fullscreen, the Back key works in two steps. When the 1X button is hidden,
				// Back leaves fullscreen and returns to the mode that opened it. Otherwise it
				// first resets zoom and pan.
				if( findViewById(R.id.fullscreen_button_1X).getVisibility() == View.GONE ) {
					//返回一般模式
    				if( m_bIsQuad2Fullscreen == true )
    					ChangeLayout(m_nOnView, 40);
    				else if( m_bIsIOGateway2Fullscreen == true ) {
    					ChangeLayout(m_nOnView, 50);
    				} else if(m_bIsZigbee2Fullscreen){
    				
    					this.ChangeLayout(m_nOnView, 52);
					}else{
    					ChangeLayout(m_nOnView, 10);
    				}
				}
				else {
					//Reset Player (Scale & Pan)
					try {	
						// get(0) throws on an empty list. The catch then also skips the button
						// swap below, so Back stays in fullscreen.
						CloudLivePlayer Player= m_Player_List.get(0);
						CloudSource TargetSource= m_SourceList.get(0);
						if( Player != null && TargetSource != null ) {
							// The scale goes back to 1.0 and both offsets go back to 0, along with
							// their Temp copies. The swap below then lets the next Back leave
							// fullscreen.
							TargetSource.m_fDigitalPTZScale= 1.0f;
							TargetSource.m_fDigitalPTZScaleTemp= 1.0f;
							TargetSource.m_fDigitalPTZTopPos= 0f;
							TargetSource.m_fDigitalPTZTopPosTemp= 0f;
							TargetSource.m_fDigitalPTZLeftPos= 0f;
							TargetSource.m_fDigitalPTZLeftPosTemp= 0f;
							Player.RePaint();
						}
						//find Fullscreen button 1X
						findViewById( R.id.fullscreen_button_1X ).setVisibility(View.GONE);
						findViewById( R.id.fullscreen_button_Return ).setVisibility(View.VISIBLE);
					}
					catch( Exception e ) {
					}
				}
				return true;
			}
			else if(m_nOnView == 43){
				// Release the file player before leaving, and null it so it is not released twice.
				if (m_CloudFilePlayer != null) {
					m_CloudFilePlayer.Release();
					m_CloudFilePlayer = null;
				}
				this.ChangeLayout(m_nOnView, 10);
				return true;
			}
			else if(m_nOnView == 42){
				this.ChangeLayout(m_nOnView, 10);
				return true;
			}
			else if(m_nOnView == 50){
				this.ChangeLayout(m_nOnView, 10);
				return true;
			}
			else if(m_nOnView == 51){
				this.ChangeLayout(m_nOnView, 50);
				return true;
			}
			else if(m_nOnView == 52){
				this.ChangeLayout(m_nOnView, 10);
				return true;
			}
			else if(m_nOnView == 53){
				this.ChangeLayout(m_nOnView, 52);
				return true;
			}
			else if(m_nOnView == 54){
				//清空 iWizard 資料
				m_iWizardZigbeeList.clear();
				m_iWizardZigbeeSourceList_select.clear();
				m_niWizardZigbeeIndex= -1;
				this.ChangeLayout(m_nOnView, 10);
				return true;
			}
			else if(m_nOnView == 55){
				this.ChangeLayout(m_nOnView, 54);
				return true;
			}
			else if(m_nOnView == 56){
				// The previous view depends on whether a target Zigbee is already chosen.
				if(m_targetZigbee==null)
					this.ChangeLayout(m_nOnView, 54);
				else
					this.ChangeLayout(m_nOnView, 58);
				return true;
			}
			else if(m_nOnView == 57){
				this.ChangeLayout(m_nOnView, 56);
				return true;
			}
			else if(m_nOnView == 58){
				//清空 iWizard 資料
				m_targetZigbee = null;
				
				m_iWizardZigbeeList.clear();
				m_iWizardZigbeeSourceList_select.clear();
				m_niWizardZigbeeIndex= -1;
				this.ChangeLayout(m_nOnView, 10);
				return true;
			}
			else if(m_nOnView == 61){
				this.ChangeLayout(m_nOnView, 60);
				return true;
			}
			else if(m_nOnView == 60){
				this.ChangeLayout(m_nOnView, 10);
				return true;
			}
			
			else if(m_nOnView == 62){
				this.ChangeLayout(m_nOnView, 60);
				return true;
			}
			
			else if(m_nOnView == 12){
				this.ChangeLayout(m_nOnView, 68);
				return true;
			}
			else if(m_nOnView == 63){
				this.ChangeLayout(m_nOnView, 10);
				return true;
			}
			else if(m_nOnView == 64){
				this.ChangeLayout(m_nOnView, 10);
				return true;
			}
			else if(m_nOnView == 12){
				this.ChangeLayout(m_nOnView, 10);
				return true;
			}
			else if(m_nOnView == 12){
				this.ChangeLayout(m_nOnView, 10);
				return true;
			}
			else if(m_nOnView == 67){
				this.ChangeLayout(m_nOnView, 10);
				return true;
			}
			else if(m_nOnView == 68){
				this.ChangeLayout(m_nOnView, 10);
				return true;
			}
			else{
				// Any other view closes the progress dialog, then returns to the fullscreen origin
				// mode or to view 10.
				CloseProgressDialog();
				if( m_bIsQuad2Fullscreen == true )
					ChangeLayout(m_nOnView, 40);
				else if( m_bIsIOGateway2Fullscreen == true ) {
					ChangeLayout(m_nOnView, 50);
				} else if(m_bIsZigbee2Fullscreen){
					this.ChangeLayout(m_nOnView, 52);
				} else {
    				ChangeLayout(m_nOnView, 10);
    			}
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) //當切換橫豎圖時執行
	{
		// Rebuilds the UI on the same instance, so the session fields here are kept.
		super.onConfigurationChanged(newConfig);
		ReInitializeUI();
	}
	
	@Override
	public void OnReturnDispatchClient(String szServerIP, int nServerPort) 
	{
		// An empty IP or a port of 0 or less keeps the previous control server. The command thread
		// is signalled either way.
		if( szServerIP != null && szServerIP.length() > 0 && nServerPort > 0 ) {
			m_CloudClient.SetControlServerIP( szServerIP );
			m_CloudClient.SetControlServerPort( nServerPort );
		}
		m_CloudCommandController.notifyCommandThread(true);
	}
	
	@Override
	public void OnReturnGetWebServiceInformation(String szAddress, int nErrorCode) 
	{
		// On error the old web service address is kept.
		if( szAddress != null && nErrorCode == 0 ) {
			m_szHTTPAddress= szAddress;
		}
		m_CloudCommandController.notifyCommandThread(true);
	}

	@Override
	public void OnCloudConnected(int nLoginID, int nUserType,
			int nOwnerSourceCount, int nFriendSourceCount, int SystemFeature1,
			int SystemFeature2, int SystemFeature3, int SystemFeature4 ) 
	{
		// Results for any other login ID are ignored. Disconnect and cancel set m_nLoginID to 0 or
		// -1, so a late answer to an earlier login is dropped.
		if( nLoginID == m_nLoginID ) {
			// User types 1 and 2 are refused here. They are routed through OnCloudDisconnect with
			// code -1.
			if( nUserType == 1 
				|| nUserType == 2 ) {
				//連線類型錯誤
				OnCloudDisconnect(-1, 0);
			}
			else {
				if( nUserType == 3 ) {
					m_bDemo= true;
				} else {
					m_bDemo= false;
				}
				DumpMsg("OnCloudConnected, OwnCam = " + nOwnerSourceCount + ", FriCam = " + nFriendSourceCount + ", SMV = " + 
						(MainActivity.ParseVersionString(m_CloudClient.GetServerModuleVersion())) + ", CMV = " + MainActivity.ParseVersionString(m_CloudClient.GetClientModuleVersion()));
				// Reset to 1 after a good login. The reconnect path below tests this code for -4.
				m_nCloudDisconnectErrorCode= 1;
				m_nLoginOwnerSourceCount= nOwnerSourceCount;
				m_nLoginFriendSourceCount= nFriendSourceCount;
				
				m_nServerFeature1= SystemFeature1;
				m_nServerFeature2= SystemFeature2;
				m_nServerFeature3= SystemFeature3;
				m_nServerFeature4= SystemFeature4;
				
				m_CloudCommandController.notifyCommandThread(true);
			}
		}
	}

	@Override
	public void OnCloudDisconnect(int nErrorCode, long nServerModuleVersion) 
	{
		// Any disconnect clears the login ID and stops all four event snapshot searches.
		m_nCloudDisconnectErrorCode= nErrorCode;
		m_nLoginID= 0;
		
		this.StopSearchEventSnapshot();
		this.StopSearchEventSnapshot2();
		this.StopSearchIOGatewayEventSnapshot();
		this.StopSearchZigbeeEventSnapshot();
		//登入頁, 登入失敗後
		if(  m_nOnView == 0 ) {
			// On the login view the failure only wakes the command thread with false. No reconnect
			// is tried.
			m_CloudCommandController.notifyCommandThread(false);
		}
		//斷線後
		else {
			// A cancel by the user uses this flag once to skip one auto reconnect.
			if( m_bIsLoginCancel == true ) {
				m_bIsLoginCancel= false;
			}
			else {
				m_CloudClientHandler.postDelayed( new Runnable()
				{
					// This runs 5000 ms later. The view and the auto reconnect flag are checked
					// again, because either may change during the delay.
					public void run() {
						if( m_nOnView != 0 && m_bIsAutoReconnectEnable == true ) {
							// Code -4 does not reconnect. It resets to the login view and shows
							// IDS_LOGIN_ALERT_VERSION_NOT_MATCH.
							if( m_nCloudDisconnectErrorCode == -4 ) {
								//取消動作
								m_bIsLoginCancel= true;
								m_nLoginID= 0;
								m_CloudCommandController.notifyCommandThread(false);
								//移除錯誤資料
								Reset();
								//回到 login page
								ChangeLayout(-1, 0);
								//Dialog
								Message m= new Message();
								Bundle dialogData= new Bundle();
								dialogData.putString("Title", m_Locale.COMMON_ALERT_NOTIFICATION);
								dialogData.putString("Msg", m_Locale.IDS_LOGIN_ALERT_VERSION_NOT_MATCH);
								m.setData(dialogData);
								m_DialogHandler.sendMessage(m);
							}
							else {
								// m_bIsServerReconnecting makes sure only the first of repeated
								// disconnects opens the reconnect dialog. Every pass still retries
								// the login.
								if( m_bIsServerReconnecting == false ) {
									CloseProgressDialog();
									
									m_bIsServerReconnecting= true;
									
									//Bug, javanullpointerexception
									try {
										// These buttons may not be in the current layout. A null
										// result from findViewById is caught here.
										findViewById(R.id.list_button_EventSwitcher).setSelected(false);
										findViewById(R.id.list_button_SourceSwitcher).setSelected(true);
									}
									catch(Exception e) {
									}
									
									ChangeLayout(0, 10);
									final ProgressDialog Dialog= new ProgressDialog(MainActivity.this);
									Dialog.setIndeterminate(true);		//IndeterminateVisibility
									// The dialog is not cancelable, so Back cannot dismiss it.
									// Only the Cancel button reaches the OnCancelListener, through
									// dialog.cancel().
									Dialog.setCancelable(false);
									Dialog.setTitle(m_Locale.COMMON_ALERT_NOTIFICATION);
									Dialog.setMessage(m_Locale.COMMON_ALERT_SERVER_RECONNECT);
									Dialog.setButton(m_Locale.COMMON_BUTTON_CANCEL, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											//震動
											DoVibrate(50);
											
											dialog.cancel();
										}
									});
									Dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
										@Override
										public void onCancel(DialogInterface dialog) {
											//取消動作
											m_bIsLoginCancel= true;
											// Setting the ID to -1 makes any later
											// OnCloudConnected for this attempt fail the ID check.
											m_nLoginID= -1;
											m_CloudCommandController.notifyCommandThread(false);
											//移除錯誤資料
											Reset();
											//回到 login page
											ChangeLayout(-1, 0);
										}
									});
									Dialog.show();
									m_ProgressDialog= Dialog;
								}
								//保留目前 View, 重設後重新登入
								int nOnViewTemp= m_nOnView;
								ResetToDefault();
								m_nOnView= nOnViewTemp;
								DoLogin(null, 0, m_CloudClient.GetUserName(), m_CloudClient.GetUserPassword(), true);
							}
						}
					}} , 5000 );
			}
		}
	}
	
	@Override
	public void OnReceiveEventData(final CloudEvent EventData) 
	{
		if( EventData != null ) {
			// SendNotification runs on the UI thread whatever thread delivered the event.
			runOnUiThread(new Runnable() 
			{
				@Override
				public void run() 
				{
					SendNotification( EventData );
				} 
			});  
		}
	}
	
	@Override
	public void OnReturnGetSourceEventLog(long nPacketIndex, int nResult, long nTotalRecord, CloudSourceEventLog[] SourceEventLogArray) 
	{
		//record last result
		if(m_bEventSearchMode){
			// Search mode needs m_CloudEventSearcher to be non-null.
			m_CloudEventSearcher.m_nLastSearchTotalRecord = (int)nTotalRecord;
		}
		m_nLastSearchTotalRecord = (int)nTotalRecord;
		m_nLastSearchRealRecord = (SourceEventLogArray == null) ? 0:  SourceEventLogArray.length;
		
		if(m_bEventSearchMode){
			// The first non-empty page sets the expected total. Each page adds its length, and the
			// search stops when the count equals the total or a page comes back empty. For
			// example, with a total of 75 and pages of 30, 30 and 15, the count reaches 75 and the
			// search stops.
			if(m_nLastSearchRealRecord > 0){				
				if(m_nSearcheventCount==0) m_nEventSearchRealTotal = (int)nTotalRecord;
				m_nSearcheventCount += m_nLastSearchRealRecord;
				if(m_nSearcheventCount == m_nEventSearchRealTotal) m_bStopEventSearch = true;
			}else{
				m_bStopEventSearch = true;
			}
		}else{
			m_nSearcheventCount = 0;
		}
		
		if( nResult > 0 && SourceEventLogArray != null ) {
			int i_end= SourceEventLogArray.length;
			
			// Without a searcher, only the first 30 entries are handled.
			if( SourceEventLogArray.length > 30 && m_CloudEventSearcher == null ) {
				i_end= 30;
			}
			for( int i= 0; i < i_end; i++ ) {
				CloudSourceEventLog LogData= SourceEventLogArray[i];
				if( LogData.m_nTime > m_CloudClient.GetLatestEventTime() ) {
					// The newest event time is stored as time + 1, one past the event; an event at
					// 1000 stores 1001. It is saved each time it advances.
					m_CloudClient.SetLatestEventTime( LogData.m_nTime + 1 );
					m_CloudClient.SaveConfiguration();
				}
				byte[] pEventData= null;
				if( !LogData.m_bIncludeSnapshot )
					pEventData= new byte[]{ -1 };
				CloudEvent EventData= null;
				if( LogData.m_nEventType == 65546L )
				{
					// The second parameter is cut to its low 16 bits by the short cast.
					EventData= new CloudEventSourceStatus(LogData.m_nllEventIndex, LogData.m_nTime, LogData.m_nEventParam1, (short) (int) LogData.m_nEventParam2);
				}
				else if( LogData.m_nEventType == 131074L )
				{
					EventData= new CloudEventChannelEvent(LogData.m_nllEventIndex, LogData.m_nTime, LogData.m_nEventParam1, 
							(int)LogData.m_nEventParam2, (int) LogData.m_nEventParam3, LogData.m_nEventShortParam, LogData.m_nEventMaskParam, pEventData);
				}
				else {
					// Other event types are skipped. If the last entry is skipped, no stored event
					// in this batch asks for old events to be removed.
					continue;
				}
				boolean bRemvoeOldEvent= false;
				// Only the last entry asks for old events to be removed, so that pruning happens
				// once per batch.
				if( i == i_end - 1 && m_CloudEventSearcher == null ) {
					bRemvoeOldEvent= true;
				}
				
				// Outside search mode events go to storage. In search mode they are only kept in
				// m_SearchResultList.
				if(!m_bEventSearchMode){
					EventManager.storeEventToSD(m_CloudClient.GetDispatchServerIP(), m_CloudClient.GetUserName(), EventData, bRemvoeOldEvent);
				}else{
					m_SearchResultList.add(EventData);
				}
			}
		}
		m_CloudCommandController.notifyCommandThread(true);
	}
	
	@Override
	public void OnReturnGetSourceIOGatewayEventLog( long nPacketIndex, int nResult, long nTotalRecord,	CloudEventIOGatewayEvent[] IOGatewayEventLogArray)
	{
		if( nResult > 0 && IOGatewayEventLogArray != null ) {
			int i_end= IOGatewayEventLogArray.length;
			// At most 100 IOGateway events are stored per batch, and only the last one asks for
			// old events to be removed.
			if( IOGatewayEventLogArray.length > 100 ) {
				i_end= 100;
			}
			for( int i= 0; i < i_end; i++ ) {
				CloudEventIOGatewayEvent EventData= IOGatewayEventLogArray[i];
				boolean bRemvoeOldEvent= false;
				if( i == i_end - 1 )
					bRemvoeOldEvent= true;
				EventManager.storeIOGatewayEventToSD(m_CloudClient.GetDispatchServerIP(), m_CloudClient.GetUserName(), EventData, bRemvoeOldEvent);
			}
		}
		m_CloudCommandController.notifyCommandThread(true);
		
	}

	@Override
	public void OnReturnGetSourceZigbeeEventLog(long nPacketIndex, int nResult,
			long nTotalRecord, CloudEventZigbeeEvent[] ZigbeeEventLogArray) 
	{
		if( nResult > 0 && ZigbeeEventLogArray != null ) {
			int i_end= ZigbeeEventLogArray.length;
			// This uses the same limit of 100 as the IOGateway log, with removal asked only on the
			// last Zigbee event.
			if( ZigbeeEventLogArray.length > 100 ) {
				i_end= 100;
			}
			for( int i= 0; i < i_end; i++ ) {
				CloudEventZigbeeEvent EventData= ZigbeeEventLogArray[i];
				boolean bRemvoeOldEvent= false;
				if( i == i_end - 1 )
					bRemvoeOldEvent= true;
				EventManager.storeZigbeeEventToSD(m_CloudClient.GetDispatchServerIP(), m_CloudClient.GetUserName(), EventData, bRemvoeOldEvent);
			}
		}
		m_CloudCommandController.notifyCommandThread(true);
	}

}
