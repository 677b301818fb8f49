package com.mitato;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.mitato.cloud.android.CloudClientAndroid;
import com.mitato.cloud.android.CloudThreadController;
import com.mitato.cloud.object.CloudIOGateway;
import com.mitato.cloud.object.CloudNotificationInformation;
import com.mitato.cloud.object.CloudSharingNoticeData;
import com.mitato.cloud.object.CloudSource;
import com.mitato.cloud.object.CloudSourceSharingSetting;
import com.mitato.cloud.object.CloudSourceUserData;
import com.mitato.cloud.object.CloudSourceVideoPreferenceInfo;
import com.mitato.config.LocaleParser;
import com.mitato.qrcode.QrCodeScanner;
import java.util.ArrayList;
import java.util.List;

/**
 * This activity receives cloud connection, source and event callbacks and QR scan results. Each
 * page switch below shows a progress dialog, does its cloud work off the UI thread and loads the
 * page through runOnUiThread.
 */
public class MainActivity extends Activity implements CloudClientAndroid.OnCloudConnectListener, CloudClientAndroid.OnSourceEventListener, CloudClientAndroid.OnReceiveEventlistener, QrCodeScanner.IQrScanListener{
	
	/**
	 * This holds the code of the view currently shown. It starts at -1, meaning no view yet. The
	 * sharing-notice flow branches on it.
	 */
	public int m_nOnView = -1;
	public CloudClientAndroid m_CloudClient = null;
	/**
	 * A worker thread uses this to block until a server reply callback signals it.
	 */
	public CloudThreadController m_CloudCommandController = new CloudThreadController();
	public LocaleParser m_Locale = null;
	public AlertDialog m_ProgressDialog = null;
	
	/**
	 * All index parameters below refer to positions in this list and must be within its bounds.
	 */
	public ArrayList<CloudSource> m_SourceList = new ArrayList<CloudSource>();
	public SharedPreferences temperature_settings;

	/**
	 * Load Video settings page.
	 * 
	 * @param nIndex
	 *            The camera index in source array.
	 */
	public void SwitchVideoSettingPage(final int nIndex)
	{
		final CloudSource TargetSource = m_SourceList.get(nIndex);
		// The dialog is indeterminate and not cancelable, so the user is blocked until
		// CloseProgressDialog runs. Each method below has to reach that call on every path.
		m_ProgressDialog = ProgressDialog.show(MainActivity.this, m_Locale.COMMON_ALERT_NOTIFICATION,
				m_Locale.COMMON_ALERT_PROCESSING, true, false);

		(new Thread() {
			public void run() {
				CloudClientAndroid.OnVideoPreferenceListener VideoPreference_listener = new CloudClientAndroid.OnVideoPreferenceListener() {
					
					@Override
					public void OnReturnSetVideoPreference(long nPacketIndex, int nResult) {
					}
					
					@Override
					public void OnReturnGetVideoPreferenceInfo(long nPacketIndex, int nResult, int nBrightness,
							int nSharpness, int nContrast, int nSaturation, int nAWB, int nBLC,
							int nAutoMaximumExposure, int nAutoMaximumGain, int nManualShutterSpeed,
							int nLowLightBehavior, int nGOP, int nSceneMode, int nCurrentSceneMode) {
						m_CloudClient.RemoveOnVideoPreferenceListener(this);
						// The source's cached preference info is replaced only on a positive
						// result. Zero or negative results leave it unchanged.
						if (nResult > 0)
						{
							CloudSourceVideoPreferenceInfo VideoPreferenceInfo = new CloudSourceVideoPreferenceInfo(nBrightness, nSharpness,
									nContrast, nSaturation, nAWB, nBLC, nAutoMaximumExposure, nAutoMaximumGain,
									nManualShutterSpeed, nLowLightBehavior, nGOP, nSceneMode, nCurrentSceneMode);
							TargetSource.UpdateVideoPreferenceInfo(VideoPreferenceInfo);
						}
						// This wakes the worker blocked in waitServerRecive below. Without it the
						// worker waits until the controller gives up. The wake-up happens whether
						// or not nResult was positive.
						m_CloudCommandController.notifyCommandThread(true);
					}
				};
				// The listener is registered before the request is sent, so a fast reply cannot
				// arrive with no one listening. Every path that ends the request must remove it
				// again.
				m_CloudClient.AddOnVideoPreferenceListener(VideoPreference_listener);
				if (m_CloudClient.GetVideoPreferenceInfo(TargetSource.GetSourceCloudID(),
						TargetSource.GetUserAccount(), TargetSource.GetUserPassword()) == 0)
				{
					m_CloudClient.RemoveOnVideoPreferenceListener(VideoPreference_listener);
					OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN, null, true, null);
				}
				
				// This blocks the worker thread until the reply callback signals or the wait ends.
				// The page is loaded after either outcome. With a failed reply it shows whatever
				// preference values the source already held.
				if(m_CloudCommandController.waitServerRecive())
				{
				}
				else
				{
					
				}						
				CloseProgressDialog();
				runOnUiThread(new Runnable() {
					public void run() {
						LoadVideoSettingPage(nIndex);
					}
				});
			}
		}).start();				
	}
	/**
	 * Load Stream settings page.
	 * 
	 * @param nIndex
	 *            The source index in source array.
	 */
	public void SwitchStreamSettingPage(final int nIndex)
	{		
		
		m_ProgressDialog = ProgressDialog.show(MainActivity.this, m_Locale.COMMON_ALERT_NOTIFICATION,
				m_Locale.COMMON_ALERT_PROCESSING, true, false);

		(new Thread() {
			public void run() {
				boolean bIsError = true;

				// The channel capability is requested only after the channel info update succeeds.
				// Either failure gives the same load-failed alert.
				if (m_SourceList.get(nIndex).UpdateChannelInfo()) {
					if (m_SourceList.get(nIndex).UpdateChannelCapability())
						bIsError = false;
				}
				CloseProgressDialog();
				if (bIsError) {
					runOnUiThread(new Runnable() {
						public void run() {
							OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.IDS_STREAMSETTING_ALERT_LOADSETTING_FAILED,
									null, true, null);
						}
					});

				} else {
					runOnUiThread(new Runnable() {
						public void run() {
							LoadStreamSettingPage(false, nIndex);
						}
					});

				}
			}
		}).start();		
	}
	
	/**
	 * Popup dialog for edit sharing notice page.Load sharing notice page.
	 * 
	 */
	public void SwitchSharingNoticePage()
	{		
		m_ProgressDialog = ProgressDialog.show(MainActivity.this, m_Locale.COMMON_ALERT_NOTIFICATION,
				m_Locale.COMMON_ALERT_PROCESSING, true, false);	

		CloudClientAndroid.OnGetSharingNoticeDataListener returnListener = new CloudClientAndroid.OnGetSharingNoticeDataListener()
		{
			public void OnReturnGetSharingNoticeData(long nPacketIndex, int nResult, final int nAccpetedSharingCount,
					CloudSharingNoticeData[] SharingNoticeDataArray)
			{
				CloseProgressDialog();
				m_CloudClient.RemoveOnGetSharingNoticeDataListener(this);
				Runnable handle = null;
				if (nResult < 0 || SharingNoticeDataArray == null || SharingNoticeDataArray == null)
				{
					handle = new Runnable() {
						@Override
						public void run()
						{
							// A negative result or a null array switches the layout instead of
							// showing an error dialog.
							ChangeLayout(m_nOnView, 10);
						}
					};
				}
				else
				{
					// The array is copied into a list here, so the UI runnable reads a final local
					// and not the callback argument.
					final List<CloudSharingNoticeData> data = new ArrayList<CloudSharingNoticeData>();
					for (CloudSharingNoticeData notice : SharingNoticeDataArray)
					{
						data.add(notice);
					}
					handle = new Runnable() {
						@Override
						public void run()
						{
							// With view 0 the user is asked before the notice page opens. With
							// view 34 the page opens directly. Any other current view gets no page
							// and no dialog.
							if(m_nOnView == 0)
							{
								m_ProgressDialog = new AlertDialog.Builder(MainActivity.this)
										.setTitle(m_Locale.COMMON_ALERT_NOTIFICATION)
										.setMessage(m_Locale.IDS_SHARINGNOTICE_ALERT_SHARINGNOTICE)
										.setNegativeButton(m_Locale.COMMON_BUTTON_NO, new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												ChangeLayout(m_nOnView,10);
											}
										})
										.setPositiveButton(m_Locale.COMMON_BUTTON_YES, new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {

												LoadSharingNoticePage(false , data , nAccpetedSharingCount);
											}
										})
										.show();
							}
							else if(m_nOnView == 34)
							{
								LoadSharingNoticePage(false , data , nAccpetedSharingCount);
							}
						}
					};
				}
				runOnUiThread(handle);
			}
		};
		m_CloudClient.AddOnGetSharingNoticeDataListener(returnListener);
		boolean bIsError = true;
		String alertMsg = m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN;
		if (m_CloudClient.GetSharingNoticeData() == 0)
		{
			alertMsg = m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN;
		}
		else
		{
			bIsError = false;
		}
		if (bIsError)
		{
			m_CloudClient.RemoveOnGetSharingNoticeDataListener(returnListener);
			OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, alertMsg, null, true, null);
		}
	}
	
	/**
	 * Load Notification settings page.
	 * 
	 * @param nIndex
	 *            The source index in source array.
	 */
	public void SwitchNoticeSettingPage(final int nIndex)
	{
		final CloudSource TargetSource = m_SourceList.get(nIndex);
		final CloudSourceUserData sourceAccount = TargetSource.GetSourceAccount();
		
		m_ProgressDialog = ProgressDialog.show(MainActivity.this, m_Locale.COMMON_ALERT_NOTIFICATION,
				m_Locale.COMMON_ALERT_PROCESSING, true, false,null);
		
		CloudClientAndroid.OnGetNotificationInformationListener ReturnListener = new CloudClientAndroid.OnGetNotificationInformationListener()
		{
			@Override
			public void OnReturnGetNotificationInformation(final long nP2PConnectionID,long nPacketIndex, final int nResult,
					final CloudNotificationInformation NotificationInformation)
			{
				m_CloudClient.RemoveOnGetNotificationInformationListener(this);
				if (nResult < 0)
				{
					CloseProgressDialog();
					Runnable handle = new Runnable() {
						public void run()
						{
							String alertMsg="";
							// Only replies with no P2P connection ID map -2 to the
							// source-not-found message. Every other code, including -99, gets the
							// generic unknown-error text.
							if (nP2PConnectionID == 0)
							{
								switch (nResult)
								{
								case -99:
									alertMsg = m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN;
									break;
								case -2:
									alertMsg = m_Locale.COMMAND_ALERT_RECEIVE_ERROR_SOURCE_NOT_FOUND;
									break;
								default:
									alertMsg = m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN;
									break;
								}
							}
							else
							{
								switch (nResult)
								{
								case -99:
									alertMsg = m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN;
									break;
								default:
									alertMsg = m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN;
									break;
								}
							}
							OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, alertMsg, null, true, null);
						}
					};
					runOnUiThread(handle);
				}
				else
				{
					(new Thread()
					{
						public void run()
						{							
							// Both updates always run. The page opens only if both succeed;
							// otherwise one generic error is shown.
							final boolean bReturn = TargetSource.UpdateCloudStorage();
							final boolean bReturn2 = TargetSource.UpdateTemperature();
							CloseProgressDialog();
							Runnable handle = new Runnable() {
								public void run()
								{
									if (bReturn && bReturn2)
									{
										LoadNotificationSettingPage(false, nIndex, NotificationInformation);
									}
									else
									{
										OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION,
												m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN, null, true, null);
									}
								}
							};
							runOnUiThread(handle);
						}
					}).start();
					
				}
			}
		};
		m_CloudClient.AddOnGetNotificationInformationListener(ReturnListener);
		// The P2P status is synced before the request is sent.
		m_SourceList.get(nIndex).SyncP2PStatus();		
		if (m_CloudClient.GetNotificationInformation(sourceAccount.m_nSourceCloudID, sourceAccount.m_szSourceUserID,
				sourceAccount.m_szSourceUserPW,m_SourceList.get(nIndex).GetDefaultChannelIndex()) == 0)
		{
			m_CloudClient.RemoveOnGetNotificationInformationListener(ReturnListener);
			OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN, null, true, null);
		}
	}

	/**
	 * Load Sharing settings page.
	 * 
	 * @param nIndex
	 *            The source index in source array.
	 */
	public void SwitchSharingSettingPage(final int nIndex)
	{
		m_ProgressDialog = ProgressDialog.show(MainActivity.this, m_Locale.COMMON_ALERT_NOTIFICATION,
				m_Locale.COMMON_ALERT_PROCESSING, true, false,null);
		CloudClientAndroid.OnGetSourceSharingSettingListener returnListener = new CloudClientAndroid.OnGetSourceSharingSettingListener()
		{
			@Override
			public void OnReturnGetSourceSharingSetting(long nPacketIndex, final int nResult,final boolean bEnableSharing,final CloudSourceSharingSetting[] SourceSharingSettingArray)
			{
				CloseProgressDialog();
				m_CloudClient.RemoveOnGetSourceSharingSettingListener(this);
				Runnable handle = new Runnable() {
					public void run()
					{
						if (nResult < 0)
						{
							String alertMsg="";
							switch (nResult)
							{
							case -99:
								alertMsg = m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN;
								break;
							default:
								alertMsg = m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN;
								break;
							}
							OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, alertMsg, null, true, null);
						}
						else
						{
							List<CloudSourceSharingSetting> SharingList = new ArrayList<CloudSourceSharingSetting>();
							// A null array from the server becomes an empty list, so the page
							// always receives a non-null list.
							if (SourceSharingSettingArray != null)
							{
								for (CloudSourceSharingSetting SourceSharingSetting : SourceSharingSettingArray)
								{
									SharingList.add(SourceSharingSetting);
								}
							}
							LoadSharingSettingPage(false, nIndex, bEnableSharing, SharingList);
						}
					}
				};
				runOnUiThread(handle);
			}
		};
		m_CloudClient.AddOnGetSourceSharingSettingListener(returnListener);
		if (m_CloudClient.GetSourceSharingSetting(m_SourceList.get(nIndex).GetSourceAccount().m_nSourceCloudID) == 0)
		{
			m_CloudClient.RemoveOnGetSourceSharingSettingListener(returnListener);
			OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN, null, true, null);
		}
	}
	
	public void SwitchFirmUpdatePage(final int nIndex)
	{

		m_ProgressDialog = ProgressDialog.show(MainActivity.this, m_Locale.COMMON_ALERT_NOTIFICATION,
				m_Locale.COMMON_ALERT_PROCESSING, true, false,null);
		final CloudSource TargetSource = m_SourceList.get(nIndex);
		(new Thread()
		{
			public void run()
			{
				// Firmware info is fetched only when none is cached yet. If it is still null
				// afterwards, the dialog closes and nothing else is shown.
				if (TargetSource.GetFirmwareInfo() == null)
				{
					TargetSource.UpdateFirmwareInfo();
				}
				final CloudSource.FirmwareInfo NewFirmwareInfo = TargetSource.GetFirmwareInfo();
				CloseProgressDialog();
				if(NewFirmwareInfo!=null)
				{
					Runnable handle = new Runnable() {
						public void run()
						{
							LoadFirmwareSettingPage(false, nIndex, NewFirmwareInfo);
						}
					};
					runOnUiThread(handle);	
				}
			}
		}).start();
	}
	
	
	public void SwitchLiveViewFullScreenPage(final int nIndex)
	{
		m_ProgressDialog = ProgressDialog.show(MainActivity.this, m_Locale.COMMON_ALERT_NOTIFICATION,
				m_Locale.COMMON_ALERT_PROCESSING, true, false,null);
		
		(new Thread() {
			public void run() {
				CloudSource TargetSource = m_SourceList.get(nIndex);
				// The result of the channel update is ignored. The full-screen page loads even if
				// the update fails.
				TargetSource.UpdateChannelInfo();
				if(TargetSource.IsSupportIRRemote())
					TargetSource.UpdateIRRemoteInfo(MainActivity.this);
				if(TargetSource.IsSupportTemperature()){
					// Mode 0 is Context.MODE_PRIVATE.
					temperature_settings = getSharedPreferences("Temperature", 0);
					// Keys are the cloud ID followed by a suffix. For example, ID 1234 gives
					// "1234TempDisp", which defaults to true, and "1234TempScale", which defaults
					// to unit 0.
					TargetSource.m_TemperatureData.displayTemperature = temperature_settings.getBoolean(String.valueOf(TargetSource.GetSourceCloudID())+"TempDisp", true);
					TargetSource.m_TemperatureData.m_nUnit =temperature_settings.getInt(String.valueOf(TargetSource.GetSourceCloudID())+"TempScale", 0);
					
				}
				CloseProgressDialog();
				
				runOnUiThread(new Runnable() {
					public void run() {
						LoadLiveViewFullScreenPage(false , nIndex );											
					}
				});
			}
		}).start();
	}
	
	/**
	 * Load IO Gateway info and control page.
	 * 
	 * @param TargetSource
	 *            The source that integrates IO Gateway module.
	 */
	public void SwitchIOGatewayInfoPage(final CloudSource TargetSource)
	{
		m_ProgressDialog = ProgressDialog.show(MainActivity.this, m_Locale.COMMON_ALERT_NOTIFICATION,
				m_Locale.COMMON_ALERT_PROCESSING, true, false,null);
		(new Thread() {
			
			@Override
			public void run() {
			
				final boolean bUpdateGatewayInfo = TargetSource.UpdateIOGatewayInfo();
				
				CloseProgressDialog();

				Runnable handle = new Runnable() {
					public void run() {
						// The gateway info is read on the UI thread after the update. Both a
						// successful update and non-null info are needed to open the page.
						CloudIOGateway Information = TargetSource.GetIOGatewayInfo();
						if (bUpdateGatewayInfo && Information != null)
						{
							LoadIOGatewayInfoPage(TargetSource , Information);
						}
						else
						{
							OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION,
									m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN, null, true, null);
						}
					}			
				};
				runOnUiThread(handle);				
			}
		}).start();
		
		
	}
}
