package com.mitato;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mitato.cloud.android.CloudClientAndroid;
import com.mitato.cloud.event.CloudEvent;
import com.mitato.cloud.event.CloudEventSearcher;
import com.mitato.cloud.object.CloudChannelInformation;
import com.mitato.cloud.object.CloudSource;
import com.mitato.cloud.object.CloudSourceUserData;
import com.mitato.cloud.object.CloudWhiteLEDInformation;
import com.mitato.code.thread.Thread_EventSnapshotSearch;
import com.mitato.code.thread.Thread_EventSnapshotSearch2;
import com.mitato.code.thread.Thread_IOGatewayEventSnapshotSearch;
import com.mitato.code.thread.Thread_Login;
import com.mitato.code.thread.Thread_SearchEventFromServer;
import com.mitato.code.thread.Thread_SearchEventFromServer_2;
import com.mitato.code.thread.Thread_SearchIOGatewayEventFromServer;
import com.mitato.code.thread.Thread_SearchZigbeeEventFromServer;
import com.mitato.code.thread.Thread_ZigbeeEventSnapshotSearch;
import com.mitato.config.LocaleParser;
import com.mitato.qrcode.QrCodeScanner;
import com.mitato.view.EventSideBar;
import com.mitato.view.adapter.CloudEventAdapter;
import java.util.ArrayList;

/**
 * Main activity. It receives cloud, source event, event and QR scan callbacks. It also owns the
 * source and event lists that the worker threads are given through this.
 */
public class MainActivity extends Activity implements CloudClientAndroid.OnCloudConnectListener, CloudClientAndroid.OnSourceEventListener,
		CloudClientAndroid.OnReceiveEventlistener, QrCodeScanner.IQrScanListener {

	/** Event snapshot search interval (ms) **/
	public static int EVENT_SNAPSHOT_SEARCH_INTERVAL = 1000;

	/** Layout **/
	public int m_nOnView = -1;

	/** Temperature settings **/
	public SharedPreferences temperature_settings;

	/** Cloud **/
	public CloudClientAndroid m_CloudClient = null;
	/** Progress Dialog **/
	public AlertDialog m_ProgressDialog = null;
	/** Auto reconnect **/
	public boolean m_bIsAutoReconnectEnable = false;
	/** Source List **/
	public ArrayList<CloudSource> m_SourceList = new ArrayList<CloudSource>();
	/** Event List **/
	public ArrayList<CloudEvent> m_EventList = new ArrayList<CloudEvent>();
	/** Locale **/
	public LocaleParser m_Locale = null;

	/** Event (PSS) **/
	public boolean m_bStopEventSnapshotSearch = false;
	/**
	 * A Handler created with no arguments uses the looper of the thread that builds the activity,
	 * so the posted search runs on that thread.
	 */
	public Handler m_EventSnapshotSearchHandler = new Handler();
	public Thread_EventSnapshotSearch m_EventSnapshotSearchThread = new Thread_EventSnapshotSearch(this);

	public boolean m_bIOGatewayEventSnapshotSearching = false;
	public boolean m_bStopIOGatewayEventSnapshotSearch = false;
	public Handler m_IOGatewayEventSnapshotSearchHandler = new Handler();
	public Thread_IOGatewayEventSnapshotSearch m_IOGatewayEventSnapshotSearchThread = new Thread_IOGatewayEventSnapshotSearch(this);

	public boolean m_bZigbeeEventSnapshotSearching = false;
	public boolean m_bStopZigbeeEventSnapshotSearch = false;
	public Handler m_ZigbeeEventSnapshotSearchHandler = new Handler();
	public Thread_ZigbeeEventSnapshotSearch m_ZigbeeEventSnapshotSearchThread = new Thread_ZigbeeEventSnapshotSearch(this);

	/** Event (EventSnapSnot Assistant) **/
	public int m_nFirstVisible = 0, m_nLastVisible = 0;

	/** Event Sidebar **/
	public EventSideBar vSideBar = null;

	/**********************				OnLogin						**********************/
	public void DoLogin(String szDemoServerAddress, int nDemoServerPort, final String szUser, final String szPassword, boolean bHasDialog) {
		// Login runs on its own thread, not on the caller's.
		new Thread_Login(MainActivity.this, szDemoServerAddress, nDemoServerPort, szUser, szPassword, bHasDialog).start();
	}
	
	/**********************				OnLogout					**********************/
	public void DoLogout() {
		/* Stop Threads */
		StopSearchEventSnapshot();
		StopSearchEventSnapshot2();
		StopSearchIOGatewayEventSnapshot();
		StopSearchZigbeeEventSnapshot();
		// Auto reconnect is turned off before the layout and state are reset.
		m_bIsAutoReconnectEnable = false;
		ChangeLayout(0, 10);
		// m_nOnView is saved before ResetToDefault and restored after it, so the view index set by
		// ChangeLayout(0, 10) survives the reset.
		int nOnViewTemp = m_nOnView;
		ResetToDefault();
		m_nOnView = nOnViewTemp;
		OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.EVENT_ALERT_MULTIPLE_LOGIN, null, true, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface oDialog, int nWhich) {
				DoVibrate(50);
				ChangeLayout(-1, 0);
			}
		});
	}

	/**********************					Task					**********************/
	// Search Event Snapshot List
	public void StartSearchEventSnapshot() {
		m_bStopEventSnapshotSearch = false;
		// The stop flag is cleared before posting, so the runnable does not see a stop left over
		// from an earlier StopSearchEventSnapshot. The first run comes after
		// EVENT_SNAPSHOT_SEARCH_INTERVAL ms.
		m_EventSnapshotSearchHandler.postDelayed(m_EventSnapshotSearchThread, EVENT_SNAPSHOT_SEARCH_INTERVAL);
	}

	public void StopSearchEventSnapshot() {
		m_bStopEventSnapshotSearch = true;
		// The same runnable instance is posted and removed, so removeCallbacks drops any pending
		// run.
		m_EventSnapshotSearchHandler.removeCallbacks(m_EventSnapshotSearchThread);

	}
	
	public Thread_EventSnapshotSearch2 m_EventSnapshotSearch2 = new Thread_EventSnapshotSearch2(this);

	// Search Event Snapshot
	public void StartSearchEventSnapshot2() {
		m_EventSnapshotSearch2.start();
	}

	public void showTimelineSidebar() {
		TextView tvTextDialog = (TextView) findViewById(R.id.seek_text);
		TextView tvTextDialog2 = (TextView) findViewById(R.id.seek_text2);
		// Returns without changes when the layout lacks the seek texts or the sidebar.
		if(tvTextDialog == null || tvTextDialog2 == null)
			return;
		vSideBar = ((EventSideBar) findViewById(R.id.eventSideBar1));
		if (vSideBar == null)
			return;
		vSideBar.setTextView(tvTextDialog, tvTextDialog2);
		vSideBar.setOwner(MainActivity.this);
		vSideBar.setListView((ListView)findViewById(R.id.list_listview_EventList));
		// The list's adapter must be a CloudEventAdapter, or this cast throws.
		vSideBar.setIndexMap(((CloudEventAdapter)((ListView)findViewById(R.id.list_listview_EventList)).getAdapter()).getIndexMap());
		
		vSideBar.setDisapper(0);
		if(vSideBar.getShow())
			vSideBar.setVisibility(View.VISIBLE);
		else
			vSideBar.setVisibility(View.GONE);
	}

	public void addEventSnapshotThreadQueue() {
		if (m_EventList.size() == 0) {
			return;
		}
		// Both bounds are inclusive and must be valid indexes into m_EventList. For example, first
		// 3 and last 5 queue events 3, 4 and 5.
		for (int idx = m_nFirstVisible; idx <= m_nLastVisible; idx++) {
			m_EventSnapshotSearch2.PutTask(m_EventList.get(idx));
		}
	}

	public void StopSearchEventSnapshot2() {
		if (m_EventSnapshotSearch2 != null) {
			m_EventSnapshotSearch2.stopRunning();
			// After stopping, a fresh instance replaces the old one, so a later
			// StartSearchEventSnapshot2 has an unstarted object to start.
			m_EventSnapshotSearch2 = new Thread_EventSnapshotSearch2(this);
		}
	}

	// Search Event Snapshot List
	public void StartSearchIOGatewayEventSnapshot() {
		m_bStopIOGatewayEventSnapshotSearch = false;
		m_IOGatewayEventSnapshotSearchHandler.postDelayed(m_IOGatewayEventSnapshotSearchThread, EVENT_SNAPSHOT_SEARCH_INTERVAL);
	}

	public void StopSearchIOGatewayEventSnapshot() {
		m_bStopIOGatewayEventSnapshotSearch = true;
		m_IOGatewayEventSnapshotSearchHandler.removeCallbacks(m_IOGatewayEventSnapshotSearchThread);
		// Blocks the calling thread in 10 ms steps until m_bIOGatewayEventSnapshotSearching is
		// false, so this method returns only once no IO gateway snapshot search is in progress.
		while (m_bIOGatewayEventSnapshotSearching) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	// Search Event Snapshot List
	public void StartSearchZigbeeEventSnapshot() {
		m_bStopZigbeeEventSnapshotSearch = false;
		m_ZigbeeEventSnapshotSearchHandler.postDelayed(m_ZigbeeEventSnapshotSearchThread, EVENT_SNAPSHOT_SEARCH_INTERVAL);
	}

	public void StopSearchZigbeeEventSnapshot() {
		m_bStopZigbeeEventSnapshotSearch = true;
		m_ZigbeeEventSnapshotSearchHandler.removeCallbacks(m_ZigbeeEventSnapshotSearchThread);
		// Blocks the calling thread in 10 ms steps until m_bZigbeeEventSnapshotSearching is false,
		// so this method returns only once no Zigbee snapshot search is in progress.
		while (m_bZigbeeEventSnapshotSearching) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**********************					Search					**********************/
	
	/**********************				Simple Search				**********************/
	public void SearchEventFromServer() {
		// Any open progress dialog is closed before m_ProgressDialog is replaced. This dialog can
		// be cancelled by the user.
		CloseProgressDialog();
		m_ProgressDialog = ProgressDialog.show(MainActivity.this, m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMON_ALERT_PROCESSING, true, true, null);
		(new Thread_SearchEventFromServer(MainActivity.this)).start();
	}

	/**********************					Search 2				**********************/
	public void SearchEventFromServer(final CloudEventSearcher searchItem) {
		CloseProgressDialog();
		// Unlike the other searches, this dialog cannot be cancelled.
		m_ProgressDialog = ProgressDialog.show(MainActivity.this, m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMON_ALERT_PROCESSING, true, false, null);
		new Thread_SearchEventFromServer_2(MainActivity.this, searchItem).start();
	}
	
	/**********************				IO Gate Way				**********************/
	public void SearchIOGatewayEventFromServer(final CloudSource MasterSource) {
		CloseProgressDialog();
		m_ProgressDialog = ProgressDialog.show(MainActivity.this, m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMON_ALERT_PROCESSING, true, true, null);
		(new Thread_SearchIOGatewayEventFromServer(MainActivity.this, MasterSource)).start();
	}
	
	/**********************					Zigbee				**********************/
	public void SearchZigbeeEventFromServer(final CloudSource MasterSource) {
		CloseProgressDialog();
		m_ProgressDialog = ProgressDialog.show(MainActivity.this, m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMON_ALERT_PROCESSING, true, true, null);
		(new Thread_SearchZigbeeEventFromServer(MainActivity.this, MasterSource)).start();
	}
	
	/**********************					Operations				**********************/
	public int FindSourceIndexById(long nSourceID) {
		// Returns the index of the first source with this ID, or -1.
		int nResultIndex = -1;
		for (int idx = 0; idx < m_SourceList.size(); idx++) {
			if (m_SourceList.get(idx).GetSourceAccount().m_nSourceCloudID == nSourceID) {
				nResultIndex = idx;
				break;
			}
		}
		return nResultIndex;
	}

	public int[] FindMultiSourceById(long nSourceID) {
		ArrayList<Integer> cList = new ArrayList<Integer>();
		for (int i = 0; i < m_SourceList.size(); i++) {
			if (m_SourceList.get(i).GetSourceAccount().m_nSourceCloudID == nSourceID)
				cList.add(i);
		}

		int[] SourceIndexList = null;
		// Returns null, not an empty array, when no source matches. Indexes are in ascending list
		// order.
		if (cList.size() > 0) {
			SourceIndexList = new int[cList.size()];
			for (int i = 0; i < cList.size(); i++)
				SourceIndexList[i] = cList.get(i);
		}

		return SourceIndexList;
	}

	public int[] FindSourceByIdAndOwner(long nSourceID, String szOwnerAccountID) {
		ArrayList<Integer> cList = new ArrayList<Integer>();
		for (int i = 0; i < m_SourceList.size(); i++) {
			CloudSource TargetSource = m_SourceList.get(i);
			if (TargetSource.GetSourceAccount().m_nSourceCloudID == nSourceID) {
				// An owner of null on both sides counts as a match. Null on only one side never
				// matches.
				if (TargetSource.GetSourceAccount().m_szOwnerAccountID == null && szOwnerAccountID == null)
					cList.add(i);
				else if (TargetSource.GetSourceAccount().m_szOwnerAccountID == null || szOwnerAccountID == null)
					continue;
				else if (TargetSource.GetSourceAccount().m_szOwnerAccountID.equals(szOwnerAccountID))
					cList.add(i);
			}
		}

		// Returns null when nothing matches.
		int[] SourceIndexList = null;
		if (cList.size() > 0) {
			SourceIndexList = new int[cList.size()];
			for (int i = 0; i < cList.size(); i++)
				SourceIndexList[i] = cList.get(i);
		}

		return SourceIndexList;
	}
	
	/**
	 * Returns the first source with this ID that is online and passes the enabled filters, or -1.
	 * A false filter flag skips that check.
	 */
	public int FindOnlineSourceIndexById(long nSourceID, boolean bFilterPrivacySource, boolean bFilterUnsupportSource) {
		int nResultIndex = -1;
		for (int idx = 0; idx < m_SourceList.size(); idx++) {
			CloudSource TargetSource = m_SourceList.get(idx);
			if (TargetSource.GetSourceAccount().m_nSourceCloudID == nSourceID && TargetSource.GetStatus() == CloudSource.CONNECT_STATUS.ONLINE
					&& (bFilterPrivacySource == false || TargetSource.IsPrivacyMode() == false)
					&& (bFilterUnsupportSource == false || TargetSource.IsFirmwareSupported() == true)) {
				nResultIndex = idx;
				break;
			}
		}
		return nResultIndex;
	}
	
	public CloudSource FindSourceById(long nSourceID) {
		CloudSource TargetSource;
		for (int idx = 0; idx < m_SourceList.size(); idx++) {
			TargetSource = m_SourceList.get(idx);
			// This search compares GetSourceCloudID(). It returns the first match, or null.
			if (TargetSource.GetSourceCloudID() == nSourceID) {
				return TargetSource;
			}
		}
		return null;
	}
	
	/********************************************************************************/
	/**********************					OnSetting				**********************/
	/********************************************************************************/
	
	/**********************				Update Source				**********************/
	public void UpdateSourceSetting1(final CloudSource TargetSource, final String szSourceAlias, final String szSourcePassword,
			final String szConfirmPassword, final int nWhiteLEDDuration, final boolean bNotLigntInWellLit, final boolean bWhiteLEDDisableAutoLED, final int nWhiteLEDFrom,
			final int nWhiteLEDTo, final CloudWhiteLEDInformation WhiteLEDInformation, final boolean bImageFlip,
			final CloudChannelInformation ChannelInfo,final int temperature_unit,final boolean displayTemperature) {

		//if device supports temperature, store setting
		if(TargetSource.IsSupportTemperature() && TargetSource.m_TemperatureData != null)
		{
			TargetSource.m_TemperatureData.m_nUnit = temperature_unit;
			TargetSource.m_TemperatureData.displayTemperature = displayTemperature;
			// Keys are the source cloud ID followed by a suffix; for example, ID 12345 gives
			// "12345TempDisp" and "12345TempScale". Each put is committed on its own.
			temperature_settings.edit().putBoolean(String.valueOf(TargetSource.GetSourceCloudID()) + "TempDisp",displayTemperature).commit();
			temperature_settings.edit().putInt(String.valueOf(TargetSource.GetSourceCloudID()) + "TempScale",temperature_unit).commit();
		}
		
		// The channel request is sent only when the flip setting changed. Settings are applied in
		// order: channel, then white LED, then UpdateSourceSetting3.
		if (ChannelInfo != null && ChannelInfo.m_bSourceFlip != bImageFlip) {
			m_ProgressDialog = ProgressDialog.show(MainActivity.this, m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMON_ALERT_PROCESSING, true, false);
			CloudClientAndroid.OnSetChannelSettingListener resultListener = new CloudClientAndroid.OnSetChannelSettingListener() {
				@Override
				public void OnReturnSetChannelSetting(long nP2PConnectionID, long nPacketIndex, final int nResultCode) {
					// The listener removes itself on the first reply, so it handles one result.
					// The dialog and the next step run on the UI thread.
					m_CloudClient.RemoveOnSetChannelSettingListener(this);
					Runnable handle = new Runnable() {
						@Override
						public void run() {
							// Only -99 stops the chain with an error. Any other code closes the
							// progress dialog and continues to the white LED step.
							if (nResultCode == -99) {
								OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN, null, true, null);
							} else {
								CloseProgressDialog();
								UpdateSourceSetting2(TargetSource, szSourceAlias, szSourcePassword, szConfirmPassword, nWhiteLEDDuration, bNotLigntInWellLit,
										bWhiteLEDDisableAutoLED, nWhiteLEDFrom, nWhiteLEDTo, WhiteLEDInformation);
							}
						}
					};
					runOnUiThread(handle);
				}
			};
			m_CloudClient.AddOnSetChannelSettingListener(resultListener);
			// The new flip value is written into the caller's ChannelInfo before sending, so that
			// object holds it even if the send fails.
			ChannelInfo.m_bSourceFlip = bImageFlip;
			// A result of 0 or less means the request was not sent. The listener is removed here
			// because no reply will come to remove it.
			if (m_CloudClient.SetChannelInformation(TargetSource.GetSourceAccount(), TargetSource.GetDefaultChannelIndex(), ChannelInfo, true) <= 0) {
				CloseProgressDialog();
				m_CloudClient.RemoveOnSetChannelSettingListener(resultListener);
				OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN, null, true, null);
			}
		} else
			UpdateSourceSetting2(TargetSource, szSourceAlias, szSourcePassword, szConfirmPassword, nWhiteLEDDuration, bNotLigntInWellLit,
					bWhiteLEDDisableAutoLED, nWhiteLEDFrom, nWhiteLEDTo, WhiteLEDInformation);
	}
	
	public void UpdateSourceSetting2(final CloudSource TargetSource, final String szSourceAlias, final String szSourcePassword,
			final String szConfirmPassword, final int nWhiteLEDDuration, final boolean bNotLigntInWellLit, final boolean bWhiteLEDDisableAutoLED, final int nWhiteLEDFrom,
			final int nWhiteLEDTo, final CloudWhiteLEDInformation WhiteLEDInformation) {
		// The white LED request is sent only when at least one value differs from
		// WhiteLEDInformation. Otherwise the chain goes straight to UpdateSourceSetting3.
		if (WhiteLEDInformation != null && (WhiteLEDInformation.m_nAutoOnDuration != nWhiteLEDDuration || WhiteLEDInformation.m_bNotLightInWellLit != bNotLigntInWellLit
				|| WhiteLEDInformation.m_bDisableAutoOnDuration != bWhiteLEDDisableAutoLED
				|| WhiteLEDInformation.m_nDisableAutoOnStartHour != nWhiteLEDFrom
				|| WhiteLEDInformation.m_nDisableAutoOnEndHour != nWhiteLEDTo)) {
			m_ProgressDialog = ProgressDialog.show(MainActivity.this, m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMON_ALERT_PROCESSING, true, false);
			CloudClientAndroid.OnSetWhiteLEDSettingListener resultListener = new CloudClientAndroid.OnSetWhiteLEDSettingListener() {
				@Override
				public void OnReturnSetWhiteLEDSetting(long nP2PConnectionID, long nPacketIndex, final int nResultCode) {
					m_CloudClient.RemoveOnSetWhiteLEDSettingListener(this);
					Runnable handle = new Runnable() {
						@Override
						public void run() {
							// Any negative code stops the chain. Zero or more continues to
							// UpdateSourceSetting3.
							if (nResultCode < 0) {
								String alertMsg;
								if (nResultCode == -99) {
									alertMsg = m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN;
								} else {
									alertMsg = m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN;
								}
								OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, alertMsg, null, true, null);
							} else {
								CloseProgressDialog();
								UpdateSourceSetting3(TargetSource, szSourceAlias, szSourcePassword, szConfirmPassword);
							}
						}
					};
					runOnUiThread(handle);
				}
			};
			m_CloudClient.AddOnSetWhiteLEDSettingListener(resultListener);
			CloudSourceUserData sourceAccount = TargetSource.GetSourceAccount();
			// The from and to values are narrowed to short, so values outside -32768..32767 wrap.
			if (m_CloudClient.SetWhiteLEDSetting(sourceAccount.m_nSourceCloudID, sourceAccount.m_szSourceUserID, sourceAccount.m_szSourceUserPW, nWhiteLEDDuration,
					bNotLigntInWellLit, bWhiteLEDDisableAutoLED, (short) nWhiteLEDFrom, (short) nWhiteLEDTo) <= 0) {
				CloseProgressDialog();
				m_CloudClient.RemoveOnSetWhiteLEDSettingListener(resultListener);
				OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN, null, true, null);
			}
		} else {
			UpdateSourceSetting3(TargetSource, szSourceAlias, szSourcePassword, szConfirmPassword);
		}
	}
}
