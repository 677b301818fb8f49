package com.mitato;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.media.SoundPool;
import android.view.View;

import com.mitato.cloud.android.CloudClientAndroid;
import com.mitato.cloud.event.CloudEvent;
import com.mitato.cloud.event.CloudEventIOGatewayEvent;
import com.mitato.cloud.event.CloudEventSourceRemoved;
import com.mitato.cloud.event.CloudEventSourceStatus;
import com.mitato.cloud.event.CloudEventUserMultipleLogin;
import com.mitato.cloud.event.CloudEventZigbeeEvent;
import com.mitato.cloud.object.CloudIOGateway;
import com.mitato.cloud.object.CloudIOGatewayDevice;
import com.mitato.cloud.object.CloudSource;
import com.mitato.cloud.object.CloudSourceUserData;
import com.mitato.cloud.object.CloudZigbee;
import com.mitato.cloud.object.CloudZigbeeDevice;
import com.mitato.code.listener.IRRemoteKeyListener_SetKey;
import com.mitato.code.listener.IRRemoteProfileListener_SetProfile;
import com.mitato.code.listener.OnViewPortPresetListener_SetPreset;
import com.mitato.code.listener.OnViewPortRelayListener_SetRelay;
import com.mitato.config.ClientConfig;
import com.mitato.config.LocaleParser;
import com.mitato.manager.EventManager;
import com.mitato.media.CloudLivePlayer;
import com.mitato.qrcode.QrCodeScanner;
import com.mitato.view.adapter.CloudIOGatewayAdapter;
import com.mitato.view.adapter.CloudSourceAdapter;
import com.mitato.view.adapter.CloudZigbeeAdapter;
import java.util.ArrayList;

/**
 * Main screen: takes cloud connect, source and receive events and QR scan results, and keeps the
 * source, gateway, Zigbee and player lists in step with them.
 */
public class MainActivity extends Activity implements CloudClientAndroid.OnCloudConnectListener, CloudClientAndroid.OnSourceEventListener,
		CloudClientAndroid.OnReceiveEventlistener,QrCodeScanner.IQrScanListener{
	public CloudSource cs ;
	public ArrayList<View> vlist ;

	public int m_nOnView = -1;	// HANDLE LEFT MENU POSITION
	public CloudClientAndroid m_CloudClient = null;
	public AlertDialog m_ProgressDialog = null;
	// -----------------------------------------------------------------------------
	public ArrayList<CloudSource> m_SourceList = new ArrayList<>();
	public ArrayList<CloudLivePlayer > m_Player_List = new ArrayList<CloudLivePlayer >(); // Store live view player
	public ArrayList<CloudIOGateway> m_IOGatewayList = new ArrayList<CloudIOGateway>();
    public ArrayList<CloudZigbee> m_ZigbeeList = new ArrayList<CloudZigbee>();

	//-- ListView Adapter
	public CloudSourceAdapter m_CloudSourceListAdapter = null;
	public CloudIOGatewayAdapter m_CloudIOGatewayListAdapter = null;
    public CloudZigbeeAdapter m_CloudZigbeeListAdapter = null;
    public LocaleParser  m_Locale = null;

    /**
     * Starts true, so status-0 events update source state until it is cleared.
     */
    public boolean m_bFwManualDownloadCanel = true;
	public CloudIOGateway m_LatestIOGateway = null;
    public CloudZigbee m_LatestZigbee = null;

	/**
	 * The gateway and Zigbee alarms each have a fast sound and a slow sound; the emergency device
	 * type plays the fast one.
	 */
	SoundPool m_SoundPool = null;
	int m_nIOGatewaySoundFast = 0;
	int m_nIOGatewaySoundSlow = 0;
    int m_nZigbeeSoundFast = 0;
    int m_nZigbeeSoundSlow = 0;

	/**
	 * Sends each cloud event to its handler by type. View-dependent work is keyed on m_nOnView.
	 */
	public void SendNotification(CloudEvent EventData) {
		//-- Handle source status event
        if(EventData instanceof CloudEventSourceStatus) {
            CloudEventSourceStatus event = (CloudEventSourceStatus) EventData;
			// One cloud ID can match several list entries, so every index is handled; a null
			// result means none matched and negative entries are skipped.
			int [] nSourceIndexList = FindMultiSourceById(event.m_nSourceCloudID);
			if (nSourceIndexList != null) {
				for (int nSourceIndex : nSourceIndexList) {
					if (nSourceIndex >= 0) {
						CloudSource TargetSource = m_SourceList.get(nSourceIndex);

						// Status 0 changes the source state only while m_bFwManualDownloadCanel is
						// true, which is its starting value.
						if (event.m_nSourceStatus == 0) {
							//-- Update source state
							if (m_bFwManualDownloadCanel) {
								m_SourceList.get(nSourceIndex).UpdateState(false, false, true, true);
							}
						} else if (event.m_nSourceStatus == 1) {
							// Status 1 marks the source OFFLINE only when it is not rebooting,
							// upgrading or connecting and is not waiting for an update, so those
							// in-progress states are kept.
							if ((TargetSource.GetStatus() != CloudSource.CONNECT_STATUS.REBOOTING) && (TargetSource.GetStatus() != CloudSource.CONNECT_STATUS.UPGRADING) && (TargetSource.GetStatus() != CloudSource.CONNECT_STATUS.CONNECTING))
								if (TargetSource.IsWaitUpdating() == false) {
									TargetSource.SetStatus(CloudSource.CONNECT_STATUS.OFFLINE);
								}

							//-- Update relative IO Gateway status
							for (int i = 0; i < m_IOGatewayList.size(); i++) {
								CloudIOGateway TargetIOGateway = m_IOGatewayList.get(i);
								if (TargetIOGateway != null) {
									if (TargetSource.GetSourceCloudID() == TargetIOGateway.m_nOwnerSourceCloudID) {
										TargetIOGateway.m_bGatewayEnabled = false;

										//-- Refresh UI
										if (m_CloudIOGatewayListAdapter != null) {
											m_CloudIOGatewayListAdapter.notifyDataSetChanged();
										}
										break;
									}
								}
							}

                            //-- Update relative Zigbee status
                            for (int i = 0; i < m_ZigbeeList.size(); i++) {
                                CloudZigbee TargetZigbee = m_ZigbeeList.get(i);
                                if (TargetZigbee != null) {
                                    if (TargetSource.GetSourceCloudID() == TargetZigbee.m_nOwnerSourceCloudID) {
                                        TargetZigbee.m_bZigbeeEnabled = false;

                                        //-- Refresh UI
                                        if (m_CloudZigbeeListAdapter != null) {
                                            m_CloudZigbeeListAdapter.notifyDataSetChanged();
                                        }
                                        break;
                                    }
                                }
                            }

							TargetSource.ResetP2PStatus();
							// The source list view is refreshed only while view 10 is shown.
							if ((m_CloudSourceListAdapter != null) && (m_nOnView == 10)) {
								m_CloudSourceListAdapter.notifyDataSetChanged();
							}
						}
					} //-- The source list contains the source ,do action

				} //-- loop all source with same id
			} //-- nSourceIndexList not null
        }
		//-- Handle user signout event
		else if(EventData instanceof CloudEventUserMultipleLogin) {
			DoToast(m_Locale.TOAST_RECEIVE_NEW_EVENT, false);

			//-- Handle Event
			EventManager.storeEventToSD( m_CloudClient.GetDispatchServerIP(), m_CloudClient.GetUserName(), EventData , true );
			// The event is stored using the server IP and user name from m_CloudClient, so this
			// call stays ahead of DoLogout.
			DoLogout();
		}
        else if(EventData instanceof CloudEventSourceRemoved) {
            CloudEventSourceRemoved event = (CloudEventSourceRemoved) EventData;
			// A removal matches on both cloud ID and owner account, so an entry with the same ID
			// under another owner is left alone.
			int [] nSourceIndexList = FindSourceByIdAndOwner(event.m_nSourceCloudID, event.m_szOwnerAccountID );
			if ( nSourceIndexList != null )
			{
				for (int nSourceIndex : nSourceIndexList) {
					if (nSourceIndex >= 0) {
						CloudSource TargetSource = m_SourceList.get(nSourceIndex);
						TargetSource.SetStatus(CloudSource.CONNECT_STATUS.OFFLINE);
						TargetSource.ResetP2PStatus();
						// Players are finished only on views 40 and 41; they are matched by the
						// event's cloud ID and stay in m_Player_List.
						if ((m_nOnView == 40) || (m_nOnView == 41)) {
							for (int i = 0; i < m_Player_List.size(); i++) {
								if (m_Player_List.get(i) != null) {
									CloudLivePlayer Player = m_Player_List.get(i);
									if (Player.getSource().GetSourceAccount().m_nSourceCloudID == event.m_nSourceCloudID) {
										m_Player_List.get(i).finish();
									}
								}
							}
						}
					}
				}

				// The source list is redrawn only on view 10, and only when the find call gave a
				// result.
				if ((m_CloudSourceListAdapter != null) && (m_nOnView == 10)) {
					m_CloudSourceListAdapter.notifyDataSetChanged();
				}
			}
        }
        else if(EventData instanceof CloudEventIOGatewayEvent) {
            CloudEventIOGatewayEvent event = (CloudEventIOGatewayEvent) EventData;
            CloudSource TargetSource = FindSourceById(event.m_nMasterSourceCloudID);

			if (m_nOnView == 50)
            {
                // On view 50 the event is dropped unless the latest gateway has a device and
                // belongs to the event's master source; otherwise it falls through to
                // UpdateIOGatewayStatus below.
                if ((m_LatestIOGateway == null) || (m_LatestIOGateway.m_CloudIOGatewayDevice == null) || (m_LatestIOGateway.m_nOwnerSourceCloudID != event.m_nMasterSourceCloudID)) {
                    return;
                }

                // Sound plays only for triggered events and only if the audio setting saved for
                // that source, gateway and device index allows it.
                if (!CloudIOGatewayDevice.IsDeviceStatusUntrigger(event)) {
                    boolean bPlayAudio = ClientConfig.LoadIoGatewayAudioConfig(this, TargetSource.GetSourceCloudID(), event.m_nGatewayID, event.m_nIODeviceIndex);

                    if (bPlayAudio == true) {
                        if(event.m_nIODeviceType == CloudIOGatewayDevice.GATEWAY_DEVICE_TYPE_EMERGENCY)
                            m_SoundPool.play(m_nIOGatewaySoundFast,1,1,0,0, (float) 1.0);
                        else
                            m_SoundPool.play(m_nIOGatewaySoundSlow,1,1,0,0, (float) 1.0);
                    }

                }
            }
            else if (m_nOnView != 10 || m_IOGatewayList.size() <= 0)
			{
				return;
			}

            UpdateIOGatewayStatus(TargetSource, null, false);
        }
		else if(EventData instanceof CloudEventZigbeeEvent) {
			CloudEventZigbeeEvent event = (CloudEventZigbeeEvent) EventData;
			CloudSource TargetSource = FindSourceById(event.m_nMasterSourceCloudID);

			if (m_nOnView == 52)
			{
				if ((m_LatestZigbee == null) || (m_LatestZigbee.m_CloudZigbeeDevice == null) || (m_LatestZigbee.m_nOwnerSourceCloudID != event.m_nMasterSourceCloudID)) {
					return;
				}

				// Sound plays only for triggered events and only if the audio setting saved for
				// that source, Zigbee and device index allows it.
				if (!CloudZigbeeDevice.IsDeviceStatusUntrigger(event)) {
					boolean bPlayAudio = ClientConfig.LoadZigbeeAudioConfig(this, TargetSource.GetSourceCloudID(), event.m_nZigbeeID, event.m_nIODeviceIndex);

					if (bPlayAudio == true) {
						if(event.m_nIODeviceType == CloudZigbeeDevice.ZIGBEE_DEVICE_TYPE_EMERGENCY)
							m_SoundPool.play(m_nZigbeeSoundFast,1,1,0,0, (float) 1.0);
						else
							m_SoundPool.play(m_nZigbeeSoundSlow,1,1,0,0, (float) 1.0);
					}

				}
			}
			else if (m_nOnView != 10 || m_ZigbeeList.size() <= 0)
			{
				return;
			}

			UpdateZigbeeStatus(TargetSource, null, false);
		}
	}

	//--------------------------------------------------------------------------
	// Set channel privacy mode
	//--------------------------------------------------------------------------
	public void SetSourcePrivacyMode(final CloudSource TargetSource, final boolean bEnablePrivacyMode)
	{
		//-- Show processing dialog
		m_ProgressDialog = ProgressDialog.show(this, m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMON_ALERT_PROCESSING, true, false);

		//-- Set encoder setting result listener
		CloudClientAndroid.OnSetSourceSettingListener ResultListener = new CloudClientAndroid.OnSetSourceSettingListener() {
			@Override
			public void OnReturnSetSourceSetting(long nP2PConnectionID, long nPacketIndex, final int nResultCode) {
				// The listener removes itself on the first result, so each request gets one reply;
				// a later result for the same call reaches no handler here.
				m_CloudClient.RemoveOnSetSourceSettingListener(this);

				// The callback work goes through runOnUiThread because it touches dialogs and the
				// source's UI state.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						//--Close update timer
						TargetSource.DeleteUpdateTimer();

						// Every negative code, -99 included, shows the same unknown-error message.
						if (nResultCode < 0) {
							String szAlertMsg;
							switch (nResultCode) {
								case -99:
									szAlertMsg = m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN;
									break;
								default:
									szAlertMsg = m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN;
									break;
							}
							OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, szAlertMsg, null, true, null);
						}
						else {
							//-- Modify success, close processing box
							CloseProgressDialog();

							//-- Update UI
							TargetSource.UpdatePrivactMode(bEnablePrivacyMode);

							// After a successful change a 30000 ms (30 s) timer replaces the 90 s
							// one.
							TargetSource.CreateUpdateTimer(30000L);
						}
					}
				});
			}
		};
		m_CloudClient.AddOnSetSourceSettingListener(ResultListener);

		CloudSourceUserData SourceAccount = TargetSource.GetSourceAccount();
		long nP2PConnectionID = m_CloudClient.SetSourceSetting(SourceAccount.m_nSourceCloudID
				, SourceAccount.m_szSourceUserID
				, SourceAccount.m_szSourceUserPW
				, false
				, ""
				, false
				, ""
				, true
				, bEnablePrivacyMode );

		// An ID of 0 or less means no request went out, so the listener is removed at once; left
		// in place, it would handle the result of some later request.
		if (nP2PConnectionID <= 0) {
			CloseProgressDialog();
			m_CloudClient.RemoveOnSetSourceSettingListener(ResultListener);
			OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN, null, true, null);
		}
		else {
			// The 90000 ms (90 s) timer covers the wait for the reply; the result callback deletes
			// it.
			TargetSource.CreateUpdateTimer(90000L);
		}
	}

	//--------------------------------------------------------------------------
	// Show encoder relay settings dialog
	//--------------------------------------------------------------------------
	public void ShowRelaySettingDialog(CloudSource TargetSource, final int nViewPortIndex)
	{
		//-- Show processing dialog
		m_ProgressDialog = ProgressDialog.show(this, m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMON_ALERT_PROCESSING, true, false);

		//-- Set relay result listener
		CloudClientAndroid.OnViewPortRelayListener ResultListener = new OnViewPortRelayListener_SetRelay( this , TargetSource , nViewPortIndex );
		m_CloudClient.AddOnViewPortRelayListener(ResultListener);

		// The request always uses 0; nViewPortIndex reaches the result only through the listener.
		long nP2PConnectionID = m_CloudClient.ViewPortGetRelayInformation(0);
		if (nP2PConnectionID <= 0) {
			CloseProgressDialog();
			m_CloudClient.RemoveOnViewPortRelayListener(ResultListener);
			OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN, null, true, null);
		}
	}

	//--------------------------------------------------------------------------
	// Show preset settings dialog
	//--------------------------------------------------------------------------
	public void ShowPresetSettingDialog(CloudSource TargetSource, final int nViewPortIndex , boolean bForceGetSnapshot )
	{
		//-- Show processing dialog
		m_ProgressDialog = ProgressDialog.show(this, m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMON_ALERT_PROCESSING, true, false);

		//-- Set result listener
		CloudClientAndroid.OnViewPortPresetListener ResultListener = new OnViewPortPresetListener_SetPreset( this , TargetSource , nViewPortIndex );
		m_CloudClient.AddOnViewPortPresetListener(ResultListener);

		// If the caller does not force it, a snapshot is requested only when some preset still has
		// none.
		if ( !bForceGetSnapshot )
		{
			//-- Check if all viewport's snapshot are captured
			if ( TargetSource.IsAllPresetIncludeSnapshot() )	bForceGetSnapshot = false;
			else												bForceGetSnapshot = true;
		}

		//-- load P2P connect info
		TargetSource.SyncP2PStatus();

		//-- Send command to source to get preset information
		long nP2PConnectionID = m_CloudClient.ViewPortPTZGetPresetInformation( 0 , bForceGetSnapshot );
		if (nP2PConnectionID <= 0) {
			CloseProgressDialog();
			m_CloudClient.RemoveOnViewPortPresetListener(ResultListener);
			OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN, null, true, null);
		}
	}

	//--------------------------------------------------------------------------
	// Show ir remote profile dialog
	//--------------------------------------------------------------------------
	public void ShowIRRemoteProfileDialog(CloudSource TargetSource)
	{
		//-- Show processing dialog
		m_ProgressDialog = ProgressDialog.show(this, m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMON_ALERT_PROCESSING, true, false);

		//-- Set IR remote profile result listener
		IRRemoteProfileListener_SetProfile ResultListener = new IRRemoteProfileListener_SetProfile( this , TargetSource , true);
		m_CloudClient.AddOnIRRemoteProfileListener(ResultListener);

		//-- load P2P connect info
		TargetSource.SyncP2PStatus();

		long nP2PConnectionID = m_CloudClient.IRRemoteGetProfiles(TargetSource.GetSourceCloudID());
		if (nP2PConnectionID <= 0) {
			CloseProgressDialog();
			m_CloudClient.RemoveOnIRRemoteProfileListener(ResultListener);
			OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN, null, true, null);
		}
	}

	//--------------------------------------------------------------------------
	// Set IRRemote Key&Profile Listener
	//--------------------------------------------------------------------------
	public IRRemoteKeyListener_SetKey SetOnIRRemoteKeyListener(final CloudSource TargetSource, final int nKeyIndex)
	{
		//-- Set IR remote key result listener
		IRRemoteKeyListener_SetKey ResultListener = new IRRemoteKeyListener_SetKey( this , TargetSource , nKeyIndex  );
		m_CloudClient.AddOnIRRemoteKeyListener(ResultListener);

		return ResultListener;
	}

	public void SetOnIRRemoteProfileListener(final CloudSource TargetSource)
	{
		//-- Set IR remote profile result listener
		IRRemoteProfileListener_SetProfile ResultListener = new IRRemoteProfileListener_SetProfile( this , TargetSource , false);
		m_CloudClient.AddOnIRRemoteProfileListener(ResultListener);
	}

	/**
	 * Sets the source that UpdateIRRemoteOneKey reads.
	 */
	public void UpdateCloudSource(CloudSource c)
	{
		cs = c ;
	}

	/**
	 * Requires UpdateCloudSource to have set cs and vlist to hold at least three views. Indexes 0
	 * to 11 set buttons in vlist.get(1) and 12 to 21 set buttons in vlist.get(2). A button is
	 * selected when its key status in the current profile is nonzero.
	 */
	public void UpdateIRRemoteOneKey(int index)
	{
		switch (index)
		{
			case 0:
				vlist.get(1).findViewById(R.id.fullscreen_button_PowerSwitch).setSelected((cs.getIRRemoteKeyStatus(cs.CurrentProfileIndex, 0)  != 0));
				break;
			case 1:
				vlist.get(1).findViewById(R.id.fullscreen_button_ArrowUp).setSelected((cs.getIRRemoteKeyStatus(cs.CurrentProfileIndex, 1)  != 0));
				break;
			case 2:
				vlist.get(1).findViewById(R.id.fullscreen_button_OKButton).setSelected((cs.getIRRemoteKeyStatus(cs.CurrentProfileIndex, 2)  != 0));
				break;
			case 3:
				vlist.get(1).findViewById(R.id.fullscreen_button_ArrowLeft).setSelected((cs.getIRRemoteKeyStatus(cs.CurrentProfileIndex, 3)  != 0));
				break;
			case 4:
				vlist.get(1).findViewById(R.id.fullscreen_button_ArrowRight).setSelected((cs.getIRRemoteKeyStatus(cs.CurrentProfileIndex, 4)  != 0));
				break;
			case 5:
				vlist.get(1).findViewById(R.id.fullscreen_button_ArrowDown).setSelected((cs.getIRRemoteKeyStatus(cs.CurrentProfileIndex, 5)  != 0));
				break;
			case 6:
				vlist.get(1).findViewById(R.id.fullscreen_button_BackButton).setSelected((cs.getIRRemoteKeyStatus(cs.CurrentProfileIndex, 6)  != 0));
				break;
			case 7:
				vlist.get(1).findViewById(R.id.fullscreen_button_CancelButton).setSelected((cs.getIRRemoteKeyStatus(cs.CurrentProfileIndex, 7)  != 0));
				break;
			case 8:
				vlist.get(1).findViewById(R.id.fullscreen_button_FunctionA).setSelected((cs.getIRRemoteKeyStatus(cs.CurrentProfileIndex, 8)  != 0));
				break;
			case 9:
				vlist.get(1).findViewById(R.id.fullscreen_button_FunctionB).setSelected((cs.getIRRemoteKeyStatus(cs.CurrentProfileIndex, 9)  != 0));
				break;
			case 10:
				vlist.get(1).findViewById(R.id.fullscreen_button_FunctionC).setSelected((cs.getIRRemoteKeyStatus(cs.CurrentProfileIndex, 10)  != 0));
				break;
			case 11:
				vlist.get(1).findViewById(R.id.fullscreen_button_FunctionD).setSelected((cs.getIRRemoteKeyStatus(cs.CurrentProfileIndex, 11)  != 0));
				break;
			case 12:
				vlist.get(2).findViewById(R.id.fullscreen_button_ButtonZero).setSelected((cs.getIRRemoteKeyStatus(cs.CurrentProfileIndex, 12)  != 0));
				break;
			case 13:
				vlist.get(2).findViewById(R.id.fullscreen_button_ButtonOne).setSelected((cs.getIRRemoteKeyStatus(cs.CurrentProfileIndex, 13)  != 0));
				break;
			case 14:
				vlist.get(2).findViewById(R.id.fullscreen_button_ButtonTwo).setSelected((cs.getIRRemoteKeyStatus(cs.CurrentProfileIndex, 14)  != 0));
				break;
			case 15:
				vlist.get(2).findViewById(R.id.fullscreen_button_ButtonThree).setSelected((cs.getIRRemoteKeyStatus(cs.CurrentProfileIndex, 15)  != 0));
				break;
			case 16:
				vlist.get(2).findViewById(R.id.fullscreen_button_ButtonFour).setSelected((cs.getIRRemoteKeyStatus(cs.CurrentProfileIndex, 16)  != 0));
				break;
			case 17:
				vlist.get(2).findViewById(R.id.fullscreen_button_ButtonFive).setSelected((cs.getIRRemoteKeyStatus(cs.CurrentProfileIndex, 17)  != 0));
				break;
			case 18:
				vlist.get(2).findViewById(R.id.fullscreen_button_ButtonSix).setSelected((cs.getIRRemoteKeyStatus(cs.CurrentProfileIndex, 18)  != 0));
				break;
			case 19:
				vlist.get(2).findViewById(R.id.fullscreen_button_ButtonSeven).setSelected((cs.getIRRemoteKeyStatus(cs.CurrentProfileIndex, 19)  != 0));
				break;
			case 20:
				vlist.get(2).findViewById(R.id.fullscreen_button_ButtonEight).setSelected((cs.getIRRemoteKeyStatus(cs.CurrentProfileIndex, 20)  != 0));
				break;
			case 21:
				vlist.get(2).findViewById(R.id.fullscreen_button_ButtonNine).setSelected((cs.getIRRemoteKeyStatus(cs.CurrentProfileIndex, 21)  != 0));
				break;
		}

		// The progress dialog is closed for every index, including ones that match no case.
		CloseProgressDialog();
	}
}
