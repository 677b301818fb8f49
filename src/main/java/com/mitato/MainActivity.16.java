package com.mitato;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitato.cloud.android.CloudClientAndroid;
import com.mitato.cloud.object.CloudSharingNoticeData;
import com.mitato.cloud.object.CloudSharingNoticeReturnData;
import com.mitato.cloud.object.CloudSource;
import com.mitato.code.handler.Handler_Dialog;
import com.mitato.config.ClientConfig;
import com.mitato.config.LocaleParser;
import com.mitato.iwizard.iWizardSource;
import com.mitato.qrcode.QrCodeScanner;
import com.mitato.view.adapter.CloudBaseAdapter;
import com.mitato.view.adapter.CloudSourceSharingNoticeAdapter;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("deprecation")
public class MainActivity extends Activity implements CloudClientAndroid.OnCloudConnectListener, CloudClientAndroid.OnSourceEventListener, CloudClientAndroid.OnReceiveEventlistener, QrCodeScanner.IQrScanListener{

	public CloudSource 	cs;
	public int m_nOnView 						= -1;
	public CloudClientAndroid 		m_CloudClient = null;
	
	// Variables for progress dialog
	public AlertDialog m_ProgressDialog = null;
	
	// Variables for sharing count and source list
	public int m_nAccpetedSharingCount = 0;
	public ArrayList<CloudSource> m_SourceList = new ArrayList<CloudSource>();
	
	public LocaleParser m_Locale = null;
	
	//Variables for notice data
	public List<CloudSharingNoticeData> m_SharingNoticeList = null;
	
	// Variables for FW setting
	public int m_nFirmwareSettingSourceIndex = 0;
	
	// Variables for FW upgrate
	public int m_nFirmwareUpgradeSourceIndex = 0;
	public iWizardSource m_FirmwareUpgradeSource = null;
	public boolean m_bFirmwareUpgradeRecovery = false;
	
	public Handler_Dialog m_DialogHandler = new Handler_Dialog(this);
	
	
//!------------ < End Global Data Section > ------------!
	
//!---------------- [ Page Loaders Section ] -------------
	
	/**
	 * Function to load the Layout of Source Sharing Notice Page based on user selection.
	 * 
	 * @param bReload : Indicate that the page is reloaded or not.
	 */
	public void LoadSharingNoticePage(boolean bReload, List<CloudSharingNoticeData> NoticeData, int nAccpetedSharingCount)
	{
		// On reload the current view state is saved into this bundle before setContentView
		// replaces the views, and restored once the new views exist. The arguments are then
		// ignored and the stored fields are used.
		Bundle SavedInstanceState = new Bundle();
		
		if (bReload)
			this.onSaveInstanceState(SavedInstanceState);
		else
		{
			m_nAccpetedSharingCount = nAccpetedSharingCount;
			
			m_SharingNoticeList = NoticeData;
		}
		
		// Sharing notice page
		m_nOnView = 34;
		
		if(!IsLandscape())
		{
			setContentView(R.layout.source_sharing_notice);
		}
		else
		{
			setContentView(R.layout.source_sharing_notice_land);
		}
		
		// Release the orientation lock and leave full screen mode.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				
		ListView 	lvNoticeList			= (ListView) findViewById(R.id.sharingNotification_listview_Notification);
		Button 		btClose						= (Button)findViewById(R.id.sharingNotification_button_Close);
		TextView 	m_SharingNoticeTitle 	= (TextView) findViewById(R.id.sharingNotification_text_SharingList);
		
		// Set title
		m_SharingNoticeTitle.setText(m_Locale.IDS_SHARINGNOTICE_SHARINGLIST);
		
		// Assign adapter to ListView
		final CloudSourceSharingNoticeAdapter SharingNoticeAdapter = new CloudSourceSharingNoticeAdapter(this, m_SharingNoticeList);
		SharingNoticeAdapter.setLocale(m_Locale);
		btClose.setText(m_Locale.COMMON_BUTTON_CLOSE);
		
		lvNoticeList.setAdapter(SharingNoticeAdapter);
		
		btClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				v.setEnabled(false);
				DoVibrate(50);
				
				SharingNoticeAdapter.removeAllItems();
				SharingNoticeAdapter.notifyDataSetChanged();
				
				v.setEnabled(true);
			}
		});
		
		// Restore only after the adapter and listeners are set up, so the saved list state is
		// applied to the new views.
		if(bReload)
			this.onRestoreInstanceState(SavedInstanceState);
		
		SharingNoticeAdapter.setOnItemButtonClickListner(new CloudBaseAdapter.OnItemButtonClickListner() {
			@Override
			public void onClick(int position, View v){
				DoVibrate(50);
				
				switch(v.getId()){
					case R.id.sharingNotificationList_button_Agree:
						// Upper limit of accepted sharings
						if(m_nAccpetedSharingCount >= 16){
							Message m = new Message();
							Bundle dialogData = new Bundle();
							
							dialogData.putString("Title", m_Locale.COMMON_ALERT_NOTIFICATION);
							dialogData.putString("Msg", m_Locale.IDS_SHARINGCONFIG_ALERT_UPPER_LIMIT);
							m.setData(dialogData);
							
							m_DialogHandler.sendMessage(m);
						}
						else{
							v.setEnabled(false);
							setNoticeData(true, position);
							v.setEnabled(true);
						}
						break;
						
					case R.id.sharingNotificationList_button_Ignore:
						v.setEnabled(false);
						setNoticeData(false, position);
						v.setEnabled(true);
						break;
						
					default:
						break;
				}
			}
				
			private void setNoticeData(boolean isAgree, int pos){
				// The progress dialog stays up until the reply listener or the send failure below
				// closes it.
				m_ProgressDialog = ProgressDialog.show(MainActivity.this, m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMON_ALERT_PROCESSING, true, false);
				long sourceId = ((CloudSharingNoticeData)SharingNoticeAdapter.getItem(pos)).m_nSourceCloudID;
				CloudSharingNoticeReturnData notice[] = new CloudSharingNoticeReturnData[1];
				notice[0] = new CloudSharingNoticeReturnData(sourceId, isAgree);
				
				// The listener removes itself after the first reply, so each request is handled
				// once. The dialog and page work is posted with runOnUiThread so it runs on the UI
				// thread.
				CloudClientAndroid.OnSetSharingNoticeDataListener l = new CloudClientAndroid.OnSetSharingNoticeDataListener() {
					@Override
					public void OnReturnSetSharingNoticeData(long nPacketIndex, final int nResult) {
						CloseProgressDialog();
						
						m_CloudClient.RemoveOnSetSharingNoticeDataListener(this);
						
						runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								
								// A negative result shows an error and leaves the page as it is.
								// Zero or more reloads the notice page.
								if(nResult < 0){
									String szMsg = m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN;
									
									OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, szMsg, null, true, null);
								}
								else{
									SwitchSharingNoticePage();
								}
								
							}
						});
					}
				};
				
				// Register before sending so a fast reply cannot arrive before the listener is in
				// place.
				m_CloudClient.AddOnSetSharingNoticeDataListener(l);
				
				long nRet = m_CloudClient.SetSharingNoticeData(notice);
				
				// A return of 0 means no request went out and no reply will come. The listener is
				// removed and the error is shown here instead.
				if(nRet == 0)
				{
					CloseProgressDialog();

					m_CloudClient.RemoveOnSetSharingNoticeDataListener(l);
					
					String szMsg = m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN;
					OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, szMsg, null, true, null);
				}
			}
		});
		
		// Once the adapter reports every notice cleared, return to the source list page.
		SharingNoticeAdapter.setOnItemAllClearedListener(new CloudSourceSharingNoticeAdapter.OnItemAllClearedListener() {
			@Override
			public void onAllCleared()
			{
				// Back to the source list page
				ChangeLayout(m_nOnView, 10);
			}
		});
	}

	/**
	 * Function to load the Layout of Firmware Setting Page.
	 * 
	 * @param bReload : Indicate that the page is reloaded or not.
	 */
	public void LoadFirmwareSettingPage(boolean bReload, int nSourceIndex, CloudSource.FirmwareInfo SourceFirmwareInfo)
	{
		Bundle SavedInstanceState = new Bundle();
		
		if (bReload)
			this.onSaveInstanceState(SavedInstanceState);
		else
		{
			m_nFirmwareSettingSourceIndex = nSourceIndex;
		}
		
		// m_nFirmwareSettingSourceIndex must be a valid index into m_SourceList, including on
		// reload when the stored index is used.
		CloudSource TargetSource = m_SourceList.get(m_nFirmwareSettingSourceIndex);
		
		// Firmware setting page
		m_nOnView = 35;
		
		if(!IsLandscape())
		{
			setContentView(R.layout.source_firmware_setting);
		}
		else
		{
			setContentView(R.layout.source_firmware_setting_land);
		}
		
		// Release the orientation lock and leave full screen mode.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		Button 	btUpgrade			= (Button)findViewById(R.id.firmware_setting_button_upgrade);
		TextView m_tvSourceAlias	= (TextView)findViewById(R.id.firmware_setting_text_TitleSourceAlias);
		TextView m_tvFWTitle	= (TextView)findViewById(R.id.firmware_setting_text_title);
		TextView m_tvModelVersionTitle	= (TextView)findViewById(R.id.firmware_setting_text_ModelVersion);
		
		m_tvSourceAlias.setText(TargetSource.GetName());
		
		m_tvFWTitle.setText(m_Locale.IDS_FW_INFORMATION);
		
		// SourceFirmwareInfo is read on reload as well, so it must not be null even then.
		m_tvModelVersionTitle.setText(TargetSource.GetSourceModel()+" "+SourceFirmwareInfo.m_szLatestVersion);
		
		btUpgrade.setText(m_Locale.IDS_FW_UPGRADE);
		btUpgrade.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				DoVibrate(50);
				
				AlertDialog.Builder DialogBuilder = new AlertDialog.Builder(MainActivity.this);
				
				DialogBuilder.setTitle(m_Locale.COMMON_ALERT_NOTIFICATION);
				DialogBuilder.setMessage(m_Locale.IDS_FW_UPGRATE_CONFIRM);
				DialogBuilder.setNegativeButton(m_Locale.COMMON_BUTTON_NO, null);
				DialogBuilder.setPositiveButton(m_Locale.COMMON_BUTTON_YES, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// m_ProgressDialog still holds the confirmation dialog shown below. It is
						// closed before the field is overwritten by the progress dialog.
						CloseProgressDialog();
						
						m_ProgressDialog = ProgressDialog.show(MainActivity.this, m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMON_ALERT_PROCESSING, true, false);
						
						// UpgradeFirmware runs on this worker thread. Only the result handling is
						// posted back to the UI thread.
						new Thread()
						{
							public void run()
							{
								String szDownloadLink = SourceFirmwareInfo.m_szDownloadLink;
								final int nResult = TargetSource.UpgradeFirmware(szDownloadLink);
								
								CloseProgressDialog();
								
								Runnable handle = new Runnable()
								{
									@Override
									public void run()
									{
										// Zero counts as failure as well as negative results.
										if(nResult <= 0)
										{
											OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN, null, true, null);
										}
										else
										{
											// Back to the source list page
											ChangeLayout(m_nOnView, 10);
											
											int nTotalTime = TargetSource.GetEstimatedRebootTime() + TargetSource.GetEstimatedUpgradeTime();
											
											// Calculate the upgrate time and show the notice dialog to user.
											if((nTotalTime % 60) == 0)
											{
												nTotalTime = (nTotalTime / 60);
											}
											else
											{
												nTotalTime = ((nTotalTime + 60) / 60);
											}
											
											AlertDialog.Builder DialogBuilder = new AlertDialog.Builder(MainActivity.this);
											
											DialogBuilder.setTitle(m_Locale.COMMON_ALERT_NOTIFICATION);
											DialogBuilder.setMessage(m_Locale.IDS_FW_UPGRATE_NOTICE);
											DialogBuilder.setPositiveButton(m_Locale.COMMON_BUTTON_YES, null);
											
											m_ProgressDialog = DialogBuilder.show();
										}
									}
								};
								
								runOnUiThread(handle);
							}
						}.start();
					}
				});
				
				// The confirmation dialog is kept in m_ProgressDialog so CloseProgressDialog can
				// dismiss it.
				m_ProgressDialog = DialogBuilder.show();
			}
		});
		
		if(bReload)
			this.onRestoreInstanceState(SavedInstanceState);
		else{
			// On reload the release note comes from the restored view state, so it is only filled
			// on a first load.
			TextView m_tvReleaseNote	= (TextView)findViewById(R.id.firmware_setting_text_ReleaseNote);
			
			m_tvReleaseNote.setText(new String(SourceFirmwareInfo.m_ReleaseNote));
		}
	}

	/**
	 * Function to load the Layout of Firmware Upgrade Page.
	 * 
	 * @param bReload : Indicate that the page is reloaded or not.
	 */
	public void LoadFirmwareUpgratePage(boolean bReload, int nSourceIndex, boolean bRecovery, iWizardSource RecoverySource)
	{
		Bundle SavedInstanceState = new Bundle();
		boolean bShowCamInfoLayoutTemp = false;
		boolean bShowUpgrateStatusLayoutTemp = false;
		boolean bShowUpgrateStatusTemp = false;
		String szUpgrateStatusTemp = "";
		boolean bShowUpgrateCancelTemp = false;
		String szUpgrateCancelTemp = "";
		
		// With bReload true, the upgrade page layout must be the current content view. Its
		// visibility and text are read here before setContentView discards the views, and are
		// reapplied after the restore.
		if (bReload)
		{
			this.onSaveInstanceState(SavedInstanceState);
			
			if(((RelativeLayout)findViewById(R.id.firmware_upgrate_text_CamInfoLayout)).getVisibility() == View.VISIBLE)
				bShowCamInfoLayoutTemp = true;
			else
				bShowCamInfoLayoutTemp = false;
			
			if(((RelativeLayout)findViewById(R.id.firmware_upgrate_text_UpgrateStatusLayout)).getVisibility() == View.VISIBLE)
				bShowUpgrateStatusLayoutTemp = true;
			else
				bShowUpgrateStatusLayoutTemp = false;
			
			if(((TextView)findViewById(R.id.firmware_upgrate_text_UpgrateStatus)).getVisibility() == View.VISIBLE)
				bShowUpgrateStatusTemp = true;
			else
				bShowUpgrateStatusTemp = false;
			
			szUpgrateStatusTemp = ((TextView)findViewById(R.id.firmware_upgrate_text_UpgrateStatus)).getText().toString();
			
			if(((TextView)findViewById(R.id.firmware_upgrate_button_upgrade)).getVisibility() == View.VISIBLE)
				bShowUpgrateCancelTemp = true;
			else
				bShowUpgrateCancelTemp = false;
			
			szUpgrateCancelTemp = ((TextView)findViewById(R.id.firmware_upgrate_button_upgrade)).getText().toString();
		}
		else
		{
			// These fields are kept so a reload can rebuild the page without the original
			// arguments.
			m_nFirmwareUpgradeSourceIndex = nSourceIndex;
			m_bFirmwareUpgradeRecovery = bRecovery;
			m_FirmwareUpgradeSource = RecoverySource;
		}
		
		// Firmware upgrade page
		m_nOnView = 36;
		
		if(!IsLandscape())
		{
			setContentView(R.layout.source_firmware_upgrate);
		}
		else
		{
			setContentView(R.layout.source_firmware_upgrate_land);
		}
		
		// Release the orientation lock and leave full screen mode.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// If we are not in recovery mode
		if(m_bFirmwareUpgradeRecovery == false)
		{
			CloudSource TargetSource = m_SourceList.get(m_nFirmwareUpgradeSourceIndex);
			
			TextView m_tvSourceAlias	= (TextView)findViewById(R.id.firmware_upgrate_text_TitleSourceAlias);
			
			m_tvSourceAlias.setText(TargetSource.GetName());
			
			((Button)findViewById(R.id.firmware_upgrate_button_cancel)).setText(m_Locale.COMMON_BUTTON_CANCEL);
			((Button)findViewById(R.id.firmware_upgrate_button_cancel)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Back to the source list page
					ChangeLayout(m_nOnView, 10);
				}
			});
			
			if(bReload)
			{
				// The restore runs first, and the saved visibility and texts are set after it, so
				// the captured values are what finally shows.
				this.onRestoreInstanceState(SavedInstanceState);
				
				((RelativeLayout)findViewById(R.id.firmware_upgrate_text_CamInfoLayout)).setVisibility(bShowCamInfoLayoutTemp?View.VISIBLE:View.GONE);
				((RelativeLayout)findViewById(R.id.firmware_upgrate_text_UpgrateStatusLayout)).setVisibility(bShowUpgrateStatusLayoutTemp?View.VISIBLE:View.GONE);
				((TextView)findViewById(R.id.firmware_upgrate_text_UpgrateStatus)).setVisibility(bShowUpgrateStatusTemp?View.VISIBLE:View.GONE);
				((TextView)findViewById(R.id.firmware_upgrate_text_UpgrateStatus)).setText(szUpgrateStatusTemp);
				((TextView)findViewById(R.id.firmware_upgrate_button_upgrade)).setVisibility(bShowUpgrateCancelTemp?View.VISIBLE:View.GONE);
				((TextView)findViewById(R.id.firmware_upgrate_button_upgrade)).setText(szUpgrateCancelTemp);
			}
			else
			{
				TextView m_tvFWUpgradeTitle	= (TextView)findViewById(R.id.firmware_upgrate_text_title);
				
				m_tvFWUpgradeTitle.setText(m_Locale.IDS_LIST_FIRMWARE_UPGRATE);
				
				((RelativeLayout)findViewById(R.id.firmware_upgrate_text_CamInfoLayout)).setVisibility(View.GONE);
				((RelativeLayout)findViewById(R.id.firmware_upgrate_text_UpgrateStatusLayout)).setVisibility(View.GONE);
				((Button)findViewById(R.id.firmware_upgrate_button_upgrade)).setText(m_Locale.IDS_FW_UPGRADE);
				((Button)findViewById(R.id.firmware_upgrate_button_upgrade)).setVisibility(View.GONE);
				
				// Generate search target source
				iWizardSearchTargetSource(TargetSource);
			}
		}
		else
		{
			TextView m_tvIPAddress	= (TextView)findViewById(R.id.firmware_upgrate_text_TitleSourceAlias);
			
			m_tvIPAddress.setText(m_FirmwareUpgradeSource.m_szIPAddress);
			
			((Button)findViewById(R.id.firmware_upgrate_button_cancel)).setText(m_Locale.COMMON_BUTTON_DONE);
			((Button)findViewById(R.id.firmware_upgrate_button_cancel)).setOnClickListener(new View.OnClickListener() {
				// In recovery the button returns to the start page rather than the source list and
				// removes the fw_recovery file under the app root path. A missing file is skipped.
				@Override
				public void onClick(View v) {
					// Back to the start page
					ChangeLayout(m_nOnView, 0);
					
					// Delete the recovery file.
					File RecoveryFile = new File(ClientConfig.getDefaultAppRootPath(), "fw_recovery");
					
					if (RecoveryFile.exists())
					{
						RecoveryFile.delete();
						DumpMsg("Delete recovery file.");
					}
				}
			});
			
			if(bReload)
			{
				this.onRestoreInstanceState(SavedInstanceState);
				
				((RelativeLayout)findViewById(R.id.firmware_upgrate_text_CamInfoLayout)).setVisibility(bShowCamInfoLayoutTemp?View.VISIBLE:View.GONE);
				((RelativeLayout)findViewById(R.id.firmware_upgrate_text_UpgrateStatusLayout)).setVisibility(bShowUpgrateStatusLayoutTemp?View.VISIBLE:View.GONE);
				((TextView)findViewById(R.id.firmware_upgrate_text_UpgrateStatus)).setVisibility(bShowUpgrateStatusTemp?View.VISIBLE:View.GONE);
				((TextView)findViewById(R.id.firmware_upgrate_text_UpgrateStatus)).setText(szUpgrateStatusTemp);
				((TextView)findViewById(R.id.firmware_upgrate_button_upgrade)).setVisibility(bShowUpgrateCancelTemp?View.VISIBLE:View.GONE);
				((TextView)findViewById(R.id.firmware_upgrate_button_upgrade)).setText(szUpgrateCancelTemp);
			}
			else
			{
				TextView m_tvFWUpgradeTitle	= (TextView)findViewById(R.id.firmware_upgrate_text_title);
				
				m_tvFWUpgradeTitle.setText(m_Locale.IDS_LIST_FIRMWARE_UPGRATE);
				
				((RelativeLayout)findViewById(R.id.firmware_upgrate_text_CamInfoLayout)).setVisibility(View.GONE);
				((RelativeLayout)findViewById(R.id.firmware_upgrate_text_UpgrateStatusLayout)).setVisibility(View.GONE);
				((Button)findViewById(R.id.firmware_upgrate_button_upgrade)).setText(m_Locale.IDS_FW_UPGRADE);
				((Button)findViewById(R.id.firmware_upgrate_button_upgrade)).setVisibility(View.GONE);
				
				// Generate search target source
				RecoverySearchTargetSource(m_FirmwareUpgradeSource);
			}
		}
	}

	/**
	 * This does nothing unless cs reports the temperature as displayed. Each call starts its own
	 * Timer.
	 */
	public void TemperatureUpdateThread(){
		if(cs.m_TemperatureData.displayTemperature){
			Timer timer = new Timer();
			// The task runs on the Timer thread, not the UI thread. The first run is after 1 s and
			// then every 10 s. It cancels itself on the first tick after m_nOnView is no longer
			// 41.
			timer.schedule(new TimerTask() {
				@Override
				public void run(){
					// Keep updating only while the temperature page is shown
					if(m_nOnView == 41){
						cs.UpdateTemperature();
					}
					else
					{
						cancel();
					}
				}
			}, 1000, 10000);
		}
	}
}
