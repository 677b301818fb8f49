package com.mitato;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.mitato.cloud.android.CloudClientAndroid;
import com.mitato.cloud.event.CloudEventChannelEvent;
import com.mitato.cloud.event.CloudEventSearcher;
import com.mitato.cloud.event.CloudEventSourceStatus;
import com.mitato.cloud.event.CloudEventUserMultipleLogin;
import com.mitato.config.ClientConfig;
import com.mitato.config.LocaleParser;
import com.mitato.config.LocaleParser.LANGUAGE;
import com.mitato.qrcode.QrCodeScanner;
import com.mitato.view.bean.SpinnerBean;
import java.util.ArrayList;

public class MainActivity extends Activity implements CloudClientAndroid.OnCloudConnectListener, CloudClientAndroid.OnSourceEventListener, CloudClientAndroid.OnReceiveEventlistener, QrCodeScanner.IQrScanListener
{	
	public boolean						m_bDebug = false;
	public boolean						m_bDemo = false;	//for demo
	public int							m_nOnView = -1;
	public CloudClientAndroid			m_CloudClient = null;
	public AlertDialog					m_ProgressDialog = null;
	public LocaleParser					m_Locale = null;
	//system config
	public long							m_nSetAccountInfoPacketIndex = 0;
	public boolean						m_bSetAccountSucc = false;
	
	public void LoadClientSettingPage(boolean bReload, int nViewType)
	{
		if(nViewType == 11) //client setting option
		{
			// When reloading, the current view state is saved before setContentView replaces the
			// views. It is restored at the end, once the new views are built, so entries the user
			// has made survive a layout swap. Otherwise the fields are filled from the stored
			// configuration.
			Bundle SavedInstanceState = new Bundle();
			if(bReload)
				onSaveInstanceState(SavedInstanceState);
			
			// m_nOnView is set before any listener runs, because the save handlers pass it to
			// ChangeLayout as the view being left.
			m_nOnView = 11;
			if(!IsLandscape())
				setContentView(R.layout.app_config_option);
			else
				setContentView(R.layout.app_config_option_land);
			// This page follows the device orientation and shows the status bar, whatever the
			// previous view set.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			
			//set view
			final Spinner StreamBufferSizeSpinner = (Spinner) findViewById(R.id.clientSetting_spinner_StreamBufferSize);
			final Spinner LanguageSpinner = (Spinner) findViewById(R.id.clientSetting_spinner_Language);
			final Spinner StreamModeSpinner = (Spinner) findViewById(R.id.clientSetting_spinner_StreamMode);
			final Spinner PlaybackModeSpinner = (Spinner) findViewById(R.id.clientSetting_spinner_PlaybackMode);
			final Button btInfo = (Button) findViewById(R.id.clientSetting_button_Info);
			final Button btSave = (Button) findViewById(R.id.clientSetting_button_Done);
			final CheckBox cbEnableVibrate = (CheckBox) findViewById(R.id.clientSetting_checkbox_EnableVibrate);
			final CheckBox cbEnableNotice = (CheckBox) findViewById(R.id.clientSetting_checkbox_EnableNotice);
			CheckBox cbSycnMedia = (CheckBox) findViewById(R.id.clientSetting_checkbox_SyncMediaCenter);
			final CheckBox cbEnableP2P = (CheckBox) findViewById(R.id.clientSetting_checkbox_EnableP2P);
			TextView tvStreamModeText = (TextView) findViewById(R.id.clientSetting_text_StreamMode);
			TextView tvStreamBufferSize = (TextView) findViewById(R.id.clientSetting_text_StreamBufferSize);
			TextView tvPlaybackModeText = (TextView) findViewById(R.id.clientSetting_text_PlaybackMode);
			TextView tvLanguage = (TextView) findViewById(R.id.clientSetting_text_Language);
			TextView tvAbout = (TextView) findViewById(R.id.clientSetting_text_About);
			
			cbEnableVibrate.setText(m_Locale.IDC_CLIENTSETTING_CHECKBOX_ENABLEVIBRATE);
			cbSycnMedia.setText(m_Locale.IDC_CLIENTSETTING_CHECKBOX_SYCNMEDIACENTER);
			tvStreamBufferSize.setText(m_Locale.IDS_CLIENTSETTING_STREAM_BUFFER_SIZE);
			tvStreamModeText.setText(m_Locale.IDS_CLIENTSETTING_STREAMMODE);
			tvPlaybackModeText.setText("事件錄影解碼方式");
			tvLanguage.setText(m_Locale.IDS_SYSTEMSETUP_LANGUAGE);
			tvAbout.setText(m_Locale.IDS_LIST_ALERT_TITLE_ABOUT);
			btInfo.setText(m_Locale.IDC_CLIENTSETTING_BUTTON_INFO);
			btSave.setText(m_Locale.COMMON_BUTTON_SAVE);
			
			//load list
			ArrayList<SpinnerBean<Integer>> StreamBufferSizeData = new ArrayList<SpinnerBean<Integer>>();
			StreamBufferSizeData.add(new SpinnerBean<Integer>(m_Locale.IDC_EVENTSETTING_AUDIOSENSITIVITY_0, 500));
			StreamBufferSizeData.add(new SpinnerBean<Integer>(m_Locale.IDC_EVENTSETTING_AUDIOSENSITIVITY_1, 1000));
			StreamBufferSizeData.add(new SpinnerBean<Integer>(m_Locale.IDC_EVENTSETTING_AUDIOSENSITIVITY_2, 2000));
			// The size value 0 is offered only in debug mode. It sits fourth, matching the
			// selection logic further down.
			if(m_bDebug)
			{
				StreamBufferSizeData.add(new SpinnerBean<Integer>(m_Locale.IDC_STREAMSETTING_AUDIOFORMAT_DISABLE, 0));
			}
			
			ArrayAdapter<SpinnerBean<Integer>> StreamBufferSizeAdapter = new ArrayAdapter<SpinnerBean<Integer>>(this, android.R.layout.simple_spinner_item, StreamBufferSizeData);
			StreamBufferSizeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			StreamBufferSizeSpinner.setAdapter(StreamBufferSizeAdapter);
			
			ArrayList<SpinnerBean<Integer>> streamModeData = new ArrayList<SpinnerBean<Integer>>();			
			streamModeData.add(new SpinnerBean<Integer>(m_Locale.IDC_CLIENTSETTING_SPINNER_STREAMMODE_AUTO, 0));
			streamModeData.add(new SpinnerBean<Integer>(m_Locale.IDC_CLIENTSETTING_SPINNER_STREAMMODE_P2P, 1));
			streamModeData.add(new SpinnerBean<Integer>(m_Locale.IDC_CLIENTSETTING_SPINNER_STREAMMODE_DIRECT, 2));
			streamModeData.add(new SpinnerBean<Integer>(m_Locale.IDC_CLIENTSETTING_SPINNER_STREAMMODE_SERVER, 3));						
			
			ArrayAdapter<SpinnerBean<Integer>> streamModeAdapter = new ArrayAdapter<SpinnerBean<Integer>>(this, android.R.layout.simple_spinner_item, streamModeData);
			streamModeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			StreamModeSpinner.setAdapter(streamModeAdapter);
			
			ArrayList<SpinnerBean<Integer>> PlaybackModeData = new ArrayList<SpinnerBean<Integer>>();			
			PlaybackModeData.add(new SpinnerBean<Integer>("硬解優先", 0));
			PlaybackModeData.add(new SpinnerBean<Integer>("強制軟解", 1));
			PlaybackModeData.add(new SpinnerBean<Integer>("強制硬解", 2));						
			
			ArrayAdapter<SpinnerBean<Integer>> PlaybackModeAdapter = new ArrayAdapter<SpinnerBean<Integer>>(this, android.R.layout.simple_spinner_item, PlaybackModeData);
			PlaybackModeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			PlaybackModeSpinner.setAdapter(PlaybackModeAdapter);
			
			// The login page builds the same language list. The two must stay in the same order,
			// because the selection is found by matching the stored language code.
			ArrayList<SpinnerBean<String>> LanguageData = new ArrayList<SpinnerBean<String>>();			
			LanguageData.add(new SpinnerBean<String>(m_Locale.IDC_SYSTEMSETUP_LANGUAGE_0, LANGUAGE.ENGLISH.GetString()));
			LanguageData.add(new SpinnerBean<String>(m_Locale.IDC_SYSTEMSETUP_LANGUAGE_1, LANGUAGE.TRADITIONAL_CHINESE.GetString()));
			LanguageData.add(new SpinnerBean<String>(m_Locale.IDC_SYSTEMSETUP_LANGUAGE_2, LANGUAGE.JAPANESE.GetString()));
			LanguageData.add(new SpinnerBean<String>(m_Locale.IDC_SYSTEMSETUP_LANGUAGE_4, LANGUAGE.RUSSIAN.GetString()));
			LanguageData.add(new SpinnerBean<String>(m_Locale.IDC_SYSTEMSETUP_LANGUAGE_5, LANGUAGE.SWEDISH.GetString()));
			LanguageData.add(new SpinnerBean<String>(m_Locale.IDC_SYSTEMSETUP_LANGUAGE_6, LANGUAGE.ROMANIA.GetString()));
			LanguageData.add(new SpinnerBean<String>(m_Locale.IDC_SYSTEMSETUP_LANGUAGE_7, LANGUAGE.TURKISH.GetString()));
			LanguageData.add(new SpinnerBean<String>(m_Locale.IDC_SYSTEMSETUP_LANGUAGE_8, LANGUAGE.POLAND.GetString()));
			LanguageData.add(new SpinnerBean<String>(m_Locale.IDC_SYSTEMSETUP_LANGUAGE_9, LANGUAGE.GERMAN.GetString()));
			LanguageData.add(new SpinnerBean<String>(m_Locale.IDC_SYSTEMSETUP_LANGUAGE_10, LANGUAGE.TAILAND.GetString()));
			LanguageData.add(new SpinnerBean<String>(m_Locale.IDC_SYSTEMSETUP_LANGUAGE_11, LANGUAGE.FRANCE.GetString()));
			LanguageData.add(new SpinnerBean<String>(m_Locale.IDC_SYSTEMSETUP_LANGUAGE_12, LANGUAGE.BULGARIANS.GetString()));
			LanguageData.add(new SpinnerBean<String>(m_Locale.IDC_SYSTEMSETUP_LANGUAGE_13, LANGUAGE.NEDERLANDS.GetString()));
			LanguageData.add(new SpinnerBean<String>(m_Locale.IDC_SYSTEMSETUP_LANGUAGE_14, LANGUAGE.CROATIAN.GetString()));
			
			
			ArrayAdapter<SpinnerBean<String>> LanguageAdapter = new ArrayAdapter<SpinnerBean<String>>(this, android.R.layout.simple_spinner_item, LanguageData);
			LanguageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			LanguageSpinner.setAdapter(LanguageAdapter);
			
			// The P2P option and the stream and playback mode controls appear only in debug mode.
			if(m_bDebug)
			{
				cbEnableP2P.setVisibility(View.VISIBLE);
				tvStreamModeText.setVisibility(View.VISIBLE);
				StreamModeSpinner.setVisibility(View.VISIBLE);
				tvPlaybackModeText.setVisibility(View.VISIBLE);
				PlaybackModeSpinner.setVisibility(View.VISIBLE);
			}
			else
			{
				cbEnableP2P.setVisibility(View.GONE);
				tvStreamModeText.setVisibility(View.GONE);
				StreamModeSpinner.setVisibility(View.GONE);
				tvPlaybackModeText.setVisibility(View.GONE);
				PlaybackModeSpinner.setVisibility(View.GONE);
			}
			
			//set
			btInfo.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						String compro_about = null;
						DoVibrate(50);
						
						if(Version.APP_BETA_RELEASE)
							compro_about = m_Locale.IDS_LIST_ALERT_ABOUT_VERSION + " v" + 
								Version.VERSION_01 +"."+ Version.VERSION_02 +"."+ Version.VERSION_03+"."+Version.VERSION_04+ "_"
								+Version.BUILD_DATE + "\n"
								+"Preview version"+"\n"+
								m_Locale.IDS_LIST_ALERT_ABOUT_COPYRIGHT;
						else
							compro_about = m_Locale.IDS_LIST_ALERT_ABOUT_VERSION + " v" + 
							Version.VERSION_01 +"."+ Version.VERSION_02 +"."+ Version.VERSION_03+"."+Version.VERSION_04+ "_"
							+Version.BUILD_DATE + "\n"+
							m_Locale.IDS_LIST_ALERT_ABOUT_COPYRIGHT;
						OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, compro_about, null, true, null);
					}
				});
			
			btSave.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if(!v.isEnabled())
							return;
						
						// The button is disabled first, so a repeated tap cannot send a second
						// account update while one is pending.
						v.setEnabled(false);
						DoVibrate(50);
						
						//save info
						final String szLanguageID = ((SpinnerBean<String>)((Spinner)findViewById(R.id.clientSetting_spinner_Language)).getSelectedItem()).getValue();
						// The ID is computed here because the worker thread below can only capture
						// a final local.
						final short nLanguageID = (short) LANGUAGE.ParseString2Index(szLanguageID);
						
						m_CloudClient.SetEnableVibrate(((CheckBox)findViewById(R.id.clientSetting_checkbox_EnableVibrate)).isChecked());
						m_CloudClient.SetEnableNotice(((CheckBox)findViewById(R.id.clientSetting_checkbox_EnableNotice)).isChecked());
						m_CloudClient.SetRefreshMediaStore(((CheckBox)findViewById(R.id.clientSetting_checkbox_SyncMediaCenter)).isChecked());						
						m_CloudClient.SetEnableP2P(((CheckBox)findViewById(R.id.clientSetting_checkbox_EnableP2P)).isChecked());
						m_CloudClient.SetStreamBufferSize(((SpinnerBean<Integer>)((Spinner)findViewById(R.id.clientSetting_spinner_StreamBufferSize)).getSelectedItem()).getValue());
						// Stream mode and playback mode are written only in debug mode, where
						// their spinners are visible. Otherwise the stored values stay as they
						// are.
						if(m_bDebug)
						{
							m_CloudClient.SetStreamMode(((SpinnerBean<Integer>)((Spinner)findViewById(R.id.clientSetting_spinner_StreamMode)).getSelectedItem()).getValue());
							m_CloudClient.SetPlaybackMode(((SpinnerBean<Integer>)((Spinner)findViewById(R.id.clientSetting_spinner_PlaybackMode)).getSelectedItem()).getValue());
						}
						m_CloudClient.SetLanguage(szLanguageID);
						m_CloudClient.SaveConfiguration();
						
						//reload ui
						m_Locale.setLocaleLanguage(m_CloudClient.GetLanguage());
						m_Locale.load();
						
						CloudEventSourceStatus.EVENT_NAMES = new String[2];
						CloudEventSourceStatus.EVENT_NAMES[0] = m_Locale.EVENT_TYPE_STATUS_0;
						CloudEventSourceStatus.EVENT_NAMES[1] = m_Locale.EVENT_TYPE_STATUS_1;
						// Channel event slots 6, 7 and 9 are left null. Only the listed indices
						// get names.
						CloudEventChannelEvent.EVENT_NAMES = new String[12];
						CloudEventChannelEvent.EVENT_NAMES[0] = m_Locale.EVENT_TYPE_CHANNEL_EVENT_0;
						CloudEventChannelEvent.EVENT_NAMES[1] = m_Locale.EVENT_TYPE_CHANNEL_EVENT_1;
						CloudEventChannelEvent.EVENT_NAMES[2] = m_Locale.EVENT_TYPE_CHANNEL_EVENT_2;
						CloudEventChannelEvent.EVENT_NAMES[3] = m_Locale.EVENT_TYPE_CHANNEL_EVENT_3;
						CloudEventChannelEvent.EVENT_NAMES[4] = m_Locale.EVENT_TYPE_CHANNEL_EVENT_4;
						CloudEventChannelEvent.EVENT_NAMES[5] = m_Locale.EVENT_TYPE_CHANNEL_EVENT_5;
						CloudEventChannelEvent.EVENT_NAMES[8] = m_Locale.EVENT_TYPE_CHANNEL_EVENT_8;
						CloudEventChannelEvent.EVENT_NAMES[10] = m_Locale.EVENT_TYPE_CHANNEL_EVENT_10;
						CloudEventChannelEvent.EVENT_NAMES[11] = m_Locale.EVENT_TYPE_CHANNEL_EVENT_11;
						CloudEventUserMultipleLogin.EVENT_NAMES = new String[1];
						CloudEventUserMultipleLogin.EVENT_NAMES[0] = m_Locale.EVENT_TYPE_MULTIPLE_LOGIN_0;
						// CloudEventSearcher's array is not reallocated here, so it must already
						// hold at least 6 entries.
						CloudEventSearcher.EVENT_NAMES[0] = m_Locale.EVENT_TYPE_STATUS_2;
						CloudEventSearcher.EVENT_NAMES[1] = m_Locale.EVENT_TYPE_CHANNEL_EVENT_0;
						CloudEventSearcher.EVENT_NAMES[2] = m_Locale.EVENT_TYPE_CHANNEL_EVENT_1;
						CloudEventSearcher.EVENT_NAMES[3] = m_Locale.EVENT_TYPE_CHANNEL_EVENT_5;
						CloudEventSearcher.EVENT_NAMES[4] = m_Locale.EVENT_TYPE_CHANNEL_EVENT_8;
						CloudEventSearcher.EVENT_NAMES[5] = m_Locale.EVENT_TYPE_CHANNEL_EVENT_10;
					
						//send command
						m_ProgressDialog = ProgressDialog.show(MainActivity.this, m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMON_ALERT_PROCESSING, true, false, null);
						// The account update goes to the cloud off the UI thread. The progress
						// dialog shown above is closed only by the reply callback.
						new Thread()
						{
							@Override
							public void run()
							{   
								boolean bResetPassword = false;
								String szNewPassword = null;
								boolean bUpdateLoginTime = false;
								boolean bUpdateLanguageID = true;
								short nNewLanguageID = nLanguageID;
								boolean bEnablePushEvent = m_CloudClient.IsEnableNotice();
								boolean bUpdatePushDeviceID = true;
								String szPushDeviceID = m_CloudClient.GetGCMRegID();
								// If no push registration ID is stored yet, InitGCM is asked for
								// one before the account update is sent.
								if(szPushDeviceID == null || szPushDeviceID.length() <= 0)
									szPushDeviceID = InitGCM();
								
								CloudClientAndroid.OnAccountInfoListener SetAccountInfoListener = new CloudClientAndroid.OnAccountInfoListener()
								{
									
									@Override
									public void OnReturnSetCloudAccountInfo(long nPacketIndex, int nErrorCode)
									{
										// The listener removes itself on any reply, so it handles
										// at most one response. Success needs both the matching
										// packet index and a non-negative error code.
										m_CloudClient.RemoveOnAccountInfoListener(this);
										m_bSetAccountSucc = false;
										if(m_nSetAccountInfoPacketIndex == nPacketIndex && nErrorCode >= 0)
										{
											m_nSetAccountInfoPacketIndex = 0;
											m_bSetAccountSucc = true;
										}
										CloseProgressDialog();
										// This callback may not run on the UI thread, so view
										// changes are posted to it. The result is passed through
										// the field m_bSetAccountSucc.
										runOnUiThread(new Runnable()
										{
											@Override
											public void run()
											{
												// On success the app moves to view 10. On failure it
												// stays on this page and shows an error.
												if(m_bSetAccountSucc)
													ChangeLayout(m_nOnView, 10);
												else
													OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN, null, true, null);
											}
										});
									}
								};
								// The listener is registered before the request is sent, so a
								// reply that arrives quickly is still delivered.
								m_CloudClient.AddOnAccountInfoListener(SetAccountInfoListener);
								
								m_nSetAccountInfoPacketIndex = m_CloudClient.SetCloudAccountInfo(
										bResetPassword, 
										szNewPassword,
										bUpdateLoginTime,
										bUpdateLanguageID, 
										nNewLanguageID, 
										bEnablePushEvent, 
										bUpdatePushDeviceID, 
										szPushDeviceID);
								// A packet index of 0 means the request was not sent. No reply
								// will come, so the listener is removed here instead of in the
								// callback.
								if(m_nSetAccountInfoPacketIndex == 0)
								{
									m_CloudClient.RemoveOnAccountInfoListener(SetAccountInfoListener);
									OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN, null, true, null);
								}
							}
						}.start();
					}
				});
			
			if(!bReload)
			{
				cbEnableVibrate.setChecked(m_CloudClient.IsEnableVibrate());
				// In demo mode the notice checkbox is hidden and left unset.
				if(m_bDemo)
				{
					cbEnableNotice.setVisibility(View.GONE);
				}
				else
				{
					cbEnableNotice.setVisibility(View.VISIBLE);
					cbEnableNotice.setText(m_Locale.IDC_CLIENTSETTING_CHECKBOX_ENABLENOTICE);
					cbEnableNotice.setChecked(m_CloudClient.IsEnableNotice());
				}
				
					
				cbSycnMedia.setChecked(m_CloudClient.IsRefreshMediaStore());
				cbEnableP2P.setChecked(m_CloudClient.IsEnableP2P());
				// The stream buffer index must follow the order the list was built in: 500, 1000,
				// 2000, then 0 (debug only). Any other stored size shows the first entry.
				if(m_CloudClient.GetStreamBufferSize() == 1000)
					StreamBufferSizeSpinner.setSelection(1);
				else if(m_CloudClient.GetStreamBufferSize() == 2000)
					StreamBufferSizeSpinner.setSelection(2);
				else if(m_CloudClient.GetStreamBufferSize() == 0)
					StreamBufferSizeSpinner.setSelection(3);
				else
					StreamBufferSizeSpinner.setSelection(0);
				// The stored mode is used directly as a list position, so mode values must equal
				// their position in the lists built above.
				StreamModeSpinner.setSelection(m_CloudClient.GetStreamMode());
				PlaybackModeSpinner.setSelection(m_CloudClient.GetPlaybackMode());
				// If no entry matches the current locale, the spinner keeps its default first
				// entry.
				for(int i = 0; i < LanguageData.size(); i++)
				{
					if(LanguageData.get(i).getValue().equals(m_Locale.getLocaleLanguage()))
					{
						LanguageSpinner.setSelection(i);
						break;
					}
				}
			}
			else
				onRestoreInstanceState(SavedInstanceState);
		}
		else if(nViewType == 1) //log in
		{
			Bundle SavedInstanceState = new Bundle();
			if(bReload)
				onSaveInstanceState(SavedInstanceState);
			
			m_nOnView = 1;
			if(!IsLandscape())
				setContentView(R.layout.app_config_login);
			else
				setContentView(R.layout.app_config_login_land);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

			//set view						
			final EditText etUserName = (EditText) findViewById(R.id.systemSetup_edit_UserName);
			final EditText etPassword = (EditText) findViewById(R.id.systemSetup_edit_Password);
			final EditText etServerIP = (EditText) findViewById(R.id.systemSetup_edit_ServerIP);
			final Button btSave = (Button) findViewById(R.id.systemSetup_button_Save);
			final CheckBox cbAutoLogin = (CheckBox) findViewById(R.id.clientConf_checkbox_AutoLogin);
			final Spinner LanguageSpinner = (Spinner) findViewById(R.id.systemSetup_spinner_Language);
			final Spinner ServerConnModeSpinner = (Spinner) findViewById(R.id.systemSetup_spinner_ServerConnMode);
			TextView tv_ver = (TextView) findViewById(R.id.systemSetup_button_textView_version);			
			tv_ver.setText("v"+Version.VERSION_01+"."+Version.VERSION_02+"."+Version.VERSION_03+"."+Version.VERSION_04+ "_"+Version.BUILD_DATE);
			
			((TextView)findViewById(R.id.systemSetup_text_User)).setText(m_Locale.IDC_LOGIN_USER);
			((TextView)findViewById(R.id.systemSetup_text_Password)).setText(m_Locale.IDC_LOGIN_PASSWORD);
			((TextView)findViewById(R.id.systemSetup_text_ServerIP)).setText(m_Locale.IDC_LOGIN_SERVER_ADDRESS);
			btSave.setText(m_Locale.COMMON_BUTTON_SAVE);
			cbAutoLogin.setText(m_Locale.IDC_LOGIN_CHECKBOX_AUTOLOGIN);
			((TextView)findViewById(R.id.systemSetup_text_Language)).setText(m_Locale.IDS_SYSTEMSETUP_LANGUAGE);
			
			//load list
			ArrayList<SpinnerBean<String>> LanguageData = new ArrayList<SpinnerBean<String>>();
			LanguageData.add(new SpinnerBean<String>(m_Locale.IDC_SYSTEMSETUP_LANGUAGE_0, LANGUAGE.ENGLISH.GetString()));
			LanguageData.add(new SpinnerBean<String>(m_Locale.IDC_SYSTEMSETUP_LANGUAGE_1, LANGUAGE.TRADITIONAL_CHINESE.GetString()));
			LanguageData.add(new SpinnerBean<String>(m_Locale.IDC_SYSTEMSETUP_LANGUAGE_2, LANGUAGE.JAPANESE.GetString()));
			LanguageData.add(new SpinnerBean<String>(m_Locale.IDC_SYSTEMSETUP_LANGUAGE_4, LANGUAGE.RUSSIAN.GetString()));
			LanguageData.add(new SpinnerBean<String>(m_Locale.IDC_SYSTEMSETUP_LANGUAGE_5, LANGUAGE.SWEDISH.GetString()));
			LanguageData.add(new SpinnerBean<String>(m_Locale.IDC_SYSTEMSETUP_LANGUAGE_6, LANGUAGE.ROMANIA.GetString()));
			LanguageData.add(new SpinnerBean<String>(m_Locale.IDC_SYSTEMSETUP_LANGUAGE_7, LANGUAGE.TURKISH.GetString()));
			LanguageData.add(new SpinnerBean<String>(m_Locale.IDC_SYSTEMSETUP_LANGUAGE_8, LANGUAGE.POLAND.GetString()));
			LanguageData.add(new SpinnerBean<String>(m_Locale.IDC_SYSTEMSETUP_LANGUAGE_9, LANGUAGE.GERMAN.GetString()));
			LanguageData.add(new SpinnerBean<String>(m_Locale.IDC_SYSTEMSETUP_LANGUAGE_10, LANGUAGE.TAILAND.GetString()));
			LanguageData.add(new SpinnerBean<String>(m_Locale.IDC_SYSTEMSETUP_LANGUAGE_11, LANGUAGE.FRANCE.GetString()));
			LanguageData.add(new SpinnerBean<String>(m_Locale.IDC_SYSTEMSETUP_LANGUAGE_12, LANGUAGE.BULGARIANS.GetString()));
			LanguageData.add(new SpinnerBean<String>(m_Locale.IDC_SYSTEMSETUP_LANGUAGE_13, LANGUAGE.NEDERLANDS.GetString()));
			LanguageData.add(new SpinnerBean<String>(m_Locale.IDC_SYSTEMSETUP_LANGUAGE_14, LANGUAGE.CROATIAN.GetString()));
			
			ArrayAdapter<SpinnerBean<String>> LanguageAdapter = new ArrayAdapter<SpinnerBean<String>>(this, android.R.layout.simple_spinner_item, LanguageData);
			LanguageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			LanguageSpinner.setAdapter(LanguageAdapter);
			
			ArrayList<SpinnerBean<Integer>> ServerConnModeData = new ArrayList<SpinnerBean<Integer>>();			
			ServerConnModeData.add(new SpinnerBean<Integer>(m_Locale.IDS_CONFIG_SELECT_SERVER_AUTO, 0));
			ServerConnModeData.add(new SpinnerBean<Integer>(m_Locale.IDS_CONFIG_SELECT_SERVER_MANUAL, 1));
			ArrayAdapter<SpinnerBean<Integer>> ServerConnModeAdapter = new ArrayAdapter<SpinnerBean<Integer>>(this, android.R.layout.simple_spinner_item, ServerConnModeData);
			ServerConnModeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			ServerConnModeSpinner.setAdapter(ServerConnModeAdapter);
			
			//beta
			if(Version.APP_BETA_RELEASE)
			{
				ServerConnModeSpinner.setSelection(1);
				etServerIP.setVisibility(View.VISIBLE);
				etServerIP.setText("dispatch.example");
				ServerConnModeSpinner.setEnabled(false);
				etServerIP.setEnabled(false);				
			}
			
			//set			  
			btSave.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						DoVibrate(50);
						
						String szUserTemp = 	etUserName.getText().toString().trim();
						String[] szUserList = szUserTemp.split("_");
						// A trailing "_debug" on the user name is removed before saving. Example:
						// "cam_01_debug" is saved as "cam_01", and "debug" alone is saved as an
						// empty name. Empty input splits to one empty element, so indexing the
						// last element is always in range.
						if(szUserList[szUserList.length - 1].equals("debug"))
						{
							szUserTemp = "";
							for(int i = 0; i < szUserList.length - 1; i++)
							{
								if(szUserTemp.length() <= 0)
									szUserTemp = szUserList[i];
								else
									szUserTemp += "_" + szUserList[i];
							}
						}
						m_CloudClient.SetConfigUserName(szUserTemp);
						m_CloudClient.SetConfigUserPassword(etPassword.getText().toString().trim());
						m_CloudClient.SetLanguage(((SpinnerBean<String>)((Spinner)findViewById(R.id.systemSetup_spinner_Language)).getSelectedItem()).getValue());
						m_CloudClient.SetAutoLogin(((CheckBox)findViewById(R.id.clientConf_checkbox_AutoLogin)).isChecked());
						
						int nValue = ((SpinnerBean<Integer>)((Spinner)findViewById(R.id.systemSetup_spinner_ServerConnMode)).getSelectedItem()).getValue();
						// Value 0 is automatic server selection, and the typed address is ignored.
						// Value 1 is manual, and the address field is parsed.
						if(nValue == 0)
						{
							m_CloudClient.SetSelectServerMode(true);
						}
						else
						{
							m_CloudClient.SetSelectServerMode(false);
							// Host and port are split on ':'. "host:8080" gives port 8080. "host"
							// or "host:abc" keeps the default port, because the parse failure is
							// swallowed. "a:b:c" keeps only "a" and the default port.
							String[] szServerAddressData = ((EditText)findViewById(R.id.systemSetup_edit_ServerIP)).getText().toString().trim().split(":");
							int nDispatchPort = Integer.valueOf(ClientConfig.DEFAULT_DISPATCH_PORT);
							if(szServerAddressData.length == 2)
							{
								try
								{
									nDispatchPort = Integer.valueOf(szServerAddressData[1]);
								}
								catch(Exception e)
								{
								}
							}
							// A new dispatch host makes the stored control server address stale,
							// so it is cleared. Keeping the same host keeps it.
							if(!szServerAddressData[0].equals(m_CloudClient.GetDispatchServerIP()))
							{
								//clean control data
								m_CloudClient.SetControlServerIP("");
							}
							m_CloudClient.SetDispatchServerIP(szServerAddressData[0]);
							m_CloudClient.SetDispatchServerPort(nDispatchPort);
						}
						m_CloudClient.SaveConfiguration();
						// Leaving the login page always goes to view 0 after saving, with no check
						// of the entered values.
						ChangeLayout(m_nOnView, 0);
					}
				});

			if(!bReload)
			{
				cbAutoLogin.setChecked(m_CloudClient.IsAutoLogin());
				etUserName.setText(m_CloudClient.GetConfigUserName());
				etPassword.setText(m_CloudClient.GetConfigUserPassword());
				if(m_CloudClient.IsAutoSelectServerMode())
				{
					ServerConnModeSpinner.setSelection(0);
					etServerIP.setVisibility(View.GONE);
				}
				else
				{
					ServerConnModeSpinner.setSelection(1);
					etServerIP.setVisibility(View.VISIBLE);
					
					// The port is shown only when it differs from the default, so a default-port
					// address round-trips through the parsing in the save handler.
					if(m_CloudClient.GetDispatchServerPort() == Integer.valueOf(ClientConfig.DEFAULT_DISPATCH_PORT))
						etServerIP.setText(m_CloudClient.GetDispatchServerIP());
					else
						etServerIP.setText(m_CloudClient.GetDispatchServerIP() + ":" + m_CloudClient.GetDispatchServerPort());
				}
				for(int i = 0; i < LanguageData.size(); i++)
				{
					if(LanguageData.get(i).getValue().equals(m_Locale.getLocaleLanguage()))
					{
						LanguageSpinner.setSelection(i);
						break;
					}
				}			
			}
			else
				onRestoreInstanceState(SavedInstanceState);
			
			//set username filter
			etUserName.setFilters(new InputFilter[] 
			{ 
				new InputFilter() 
				{
					@Override
					public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) 
					{ 
						// User names allow up to 21 characters: letters, digits and underscore.
						int nTargetLen = 21;
						String szSource = source.toString();
						String szDest = dest.toString();
						// The length check counts the kept text before the cursor plus the new
						// characters. Example: 19 characters kept and "abcd" pasted gives 23, so 2
						// are dropped and "ab" is inserted, leaving 21.
						String szResult = szDest.substring(0, dstart) + szSource.substring(start, end);
						String szString = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789_";
						for(int i = start; i < end; i++)
						{
							// One character outside the allowed set rejects the whole insertion,
							// not just that character. Returning null accepts the insertion
							// unchanged.
							if(szString.indexOf(szSource.charAt(i)) == -1)
								return "";
						}
						
						if (szResult.length() > nTargetLen)
						{
							int nReduceCount = szResult.length() - nTargetLen;
							return szSource.substring(0, szSource.length() - nReduceCount);
						}
						return null;
					}
				}
			});
			
			//set password filter
			etPassword.setFilters(new InputFilter[] 
			{ 
				new InputFilter() 
				{
					@Override
					public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) 
					{ 
						// Passwords allow up to 16 characters: letters and digits only.
						int nTargetLen = 16;
						String szSource = source.toString();
						String szDest = dest.toString();
						String szResult = szDest.substring(0, dstart) + szSource.substring(start, end);
						String szString = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
						for(int i = start; i < end; i++)
						{
							if(szString.indexOf(szSource.charAt(i)) == -1)
								return "";
						}
						
						if (szResult.length() > nTargetLen)
						{
							int nReduceCount = szResult.length() - nTargetLen;
							return szSource.substring(0, szSource.length() - nReduceCount);
						}
						return null;
					}
				}
			});
			
			//set server ip filter 
			etServerIP.setFilters(new InputFilter[] 
			{ 
				new InputFilter() 
				{
					@Override
					public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) 
					{ 
						// Server addresses allow up to 255 characters: letters, digits, '.' and
						// ':' for a port.
						int nTargetLen = 255;
						String szSource = source.toString();
						String szDest = dest.toString();
						String szResult = szDest.substring(0, dstart) + szSource.substring(start, end);
						String szString = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789.:";
						for(int i = start; i < end; i++)
						{
							if(szString.indexOf(szSource.charAt(i)) == -1)
								return "";
						}
						
						if (szResult.length() > nTargetLen)
						{
							int nReduceCount = szResult.length() - nTargetLen;
							return szSource.substring(0, szSource.length() - nReduceCount);
						}
						return null;
					}
				}
			});
			
			ServerConnModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
			{
			    @Override
			    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
				{
			    	int nValue = ((SpinnerBean<Integer>)((Spinner)findViewById(R.id.systemSetup_spinner_ServerConnMode)).getItemAtPosition(arg2)).getValue();
					if(nValue == 0)
					{
						// Automatic mode hides the address field. Its text is kept and used again
						// if manual mode is chosen later.
						etServerIP.setVisibility(View.GONE);
					}
					else
					{
						etServerIP.setVisibility(View.VISIBLE);
						// Switching to manual mode fills the field from the stored address only
						// when it is empty, so text the user has typed is kept.
						if(etServerIP.getText().toString().length() <= 0)
						{
							if(m_CloudClient.GetDispatchServerPort() == Integer.valueOf(ClientConfig.DEFAULT_DISPATCH_PORT))
								etServerIP.setText(m_CloudClient.GetDispatchServerIP());
							else
								etServerIP.setText(m_CloudClient.GetDispatchServerIP() + ":" + m_CloudClient.GetDispatchServerPort());
						}
					}			    	
			    }
	
				@Override
				public void onNothingSelected(AdapterView<?> arg0)
				{
				}
			});
		}
	}
}
