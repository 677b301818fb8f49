package com.mitato;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.mitato.cloud.android.CloudClientAndroid;
import com.mitato.cloud.object.CloudNotificationInformation;
import com.mitato.cloud.object.CloudSource;
import com.mitato.cloud.object.CloudSourceUserData;
import com.mitato.cloud.object.CloudStorageInformation;
import com.mitato.config.LocaleParser;
import com.mitato.qrcode.QrCodeScanner;
import com.mitato.view.adapter.CloudStorageAdapter;
import com.mitato.view.bean.SpinnerBean;
import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Activity that implements the cloud connection, source event, receive event and QR scan
 * callbacks. The method shown builds the per-source notification settings page.
 */
public class MainActivity extends Activity implements	CloudClientAndroid.OnCloudConnectListener,
														CloudClientAndroid.OnSourceEventListener,
														CloudClientAndroid.OnReceiveEventlistener,
														QrCodeScanner.IQrScanListener
{
	public int							m_nOnView							= -1;
	
	public CloudClientAndroid			m_CloudClient						= null;
	
	public	AlertDialog					m_ProgressDialog					= null;
	public ArrayList<CloudSource>		m_SourceList						= new ArrayList<CloudSource>();
	public LocaleParser					m_Locale							= null;
	
	/**
	 * Set while an external cloud sign-in started from the settings page is in progress.
	 * m_nCloudAuthSourceIndex records which source it was for.
	 */
	public boolean							m_bCloudAuthing								= false;
	public int								m_nCloudAuthSourceIndex;
	/**
	 * In the code shown, 2 means Dropbox and 0 means no provider. A fresh load of the settings
	 * page sets it to -1.
	 */
	public int								m_nCloudAuthProviderType					= 0;
	public DropboxAPI<AndroidAuthSession>	m_DropboxAPI								= null;
	

	/**
	 * Index into m_SourceList of the source whose notification settings are on screen.
	 */
	public int							m_nNotificationSettingSourceIndex	= 0;
	/**
	 * When true, saving also sends a cloud storage update after the notification setting reply
	 * arrives. A fresh load clears it; a reload keeps it.
	 */
	public boolean						m_bModifyProvider;
	public CloudNotificationInformation	m_NotificationSettingInfo			= null;


	/**
	 * Builds the notification settings page for one source. With bReload false it takes nIndex and
	 * NotifyInfo and resets the provider type. With bReload true it reuses the stored index and
	 * info, and carries the current widget states across the rebuilt layout.
	 */
	public void LoadNotificationSettingPage(boolean bReload, int nIndex, CloudNotificationInformation NotifyInfo)
	{
		Bundle SavedInstanceState = new Bundle();
		
		if(bReload == true){
			// This must run before setContentView replaces the views, because it captures their
			// current states; the matching restore comes after the new views are built.
			onSaveInstanceState(SavedInstanceState);
		}
		else{
			m_nNotificationSettingSourceIndex = nIndex;
			m_NotificationSettingInfo = NotifyInfo;
			m_nCloudAuthProviderType = -1;
		}
		
		// Throws if the stored index is not a valid position in m_SourceList.
		CloudSource TargetSource = m_SourceList.get(m_nNotificationSettingSourceIndex);
		CloudStorageInformation StorageInfo = TargetSource.GetCloudStorageInfo();
		
		m_nOnView = 32;
		
		if(IsLandscape() == false){
			setContentView(R.layout.source_notification_setting);		
		}
		else{
			setContentView(R.layout.source_notification_setting_land);		
		}
		// Rotation is allowed here; the layout picked above depends on the current orientation.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		
		CheckBox				cbMotion			= (CheckBox) findViewById(R.id.eventSetting_checkbox_EnableMotion);
		CheckBox				cbIO				= (CheckBox) findViewById(R.id.eventSetting_checkbox_EnableIO);
		CheckBox				cbAudio				= (CheckBox) findViewById(R.id.eventSetting_checkbox_EnableAudio);
		CheckBox				cbPIR				= (CheckBox) findViewById(R.id.eventSetting_checkbox_EnablePIR);
		CheckBox				cbEventRecord		= (CheckBox) findViewById(R.id.eventSetting_checkbox_EnableEventRecord);
		CheckBox				cbCloudStorage		= (CheckBox) findViewById(R.id.eventSetting_checkbox_EnableCloudStorage);
			
		Spinner					MotionSpinner		= (Spinner) findViewById(R.id.eventSetting_spinner_MotionSensitivity);
		Spinner					AudioSpinner		= (Spinner) findViewById(R.id.eventSetting_spinner_AudioSensitivity);
		Spinner					ReservedDaySpinner	= (Spinner) findViewById(R.id.eventSetting_spinner_ReservedDay);
			
		Button					btSave				= (Button) findViewById(R.id.eventSetting_button_Down);
		
		CheckBox				cbTemperature			= (CheckBox) findViewById(R.id.eventSetting_checkbox_EnableTemperatureNotification);
		final SeekBar			Lower					= (SeekBar) findViewById(R.id.eventSetting_seekbar_lower_temperature);
		final SeekBar			Upper					= (SeekBar) findViewById(R.id.eventSetting_seekbar_upper_temperature);
		TextView				moderateTemp			= (TextView) findViewById(R.id.eventSetting_text_Moderate_temperature);
		TextView				lowerTemp				= (TextView) findViewById(R.id.eventSetting_text_Lower_temperature);
		TextView				upperTemp				= (TextView) findViewById(R.id.eventSetting_text_Upper_temperature);
			
		((TextView)			findViewById(R.id.eventSetting_text_TitleSourceAlias)).setText(TargetSource.GetName());
		((TextView)			findViewById(R.id.eventSetting_text_Motion)).setText(m_Locale.IDS_EVENTSETTING_MOTION);
		((TextView)			findViewById(R.id.eventSetting_text_IO)).setText(m_Locale.EVENT_TYPE_CHANNEL_EVENT_1);
		((TextView)			findViewById(R.id.eventSetting_text_Audio)).setText(m_Locale.IDS_EVENTSETTING_AUDIO);
		((TextView)			findViewById(R.id.eventSetting_text_PIR)).setText(m_Locale.IDS_EVENTSETTING_PIR);
		((TextView)			findViewById(R.id.eventSetting_text_MotionSensitivity)).setText(m_Locale.IDS_EVENTSETTING_SENSITIVITY);
		((TextView)			findViewById(R.id.eventSetting_text_AudioSensitivity)).setText(m_Locale.IDS_EVENTSETTING_SENSITIVITY);
		
		((TextView)			findViewById(R.id.eventSetting_text_CloudStorage)).setText(m_Locale.IDS_EVENTSETTING_CLOUD_STORAGE);
		((TextView)			findViewById(R.id.eventSetting_text_ReservedDay1)).setText(m_Locale.IDS_EVENTSETTING_CLOUD_STORAGE_RESERVED);
		((TextView)			findViewById(R.id.eventSetting_text_ReservedDay2)).setText(m_Locale.COMMON_DAYS);
		
		((TextView)			findViewById(R.id.eventSetting_text_CloudUserName)).setText(StorageInfo.m_szServiceUserName == null ? "---" : StorageInfo.m_szServiceUserName );
		// 0, -2 and -1 get fixed status texts. Any other code shows used / total capacity in MB.
		switch(StorageInfo.m_nServiceErrorCode){
			case 0:
					((TextView)			findViewById(R.id.eventSetting_text_CloudValume)).setText(m_Locale.IDS_EVENTSETTING_CLOUD_STORAGE_STATUS_UNSET);
				break;
			case -2:
					((TextView)			findViewById(R.id.eventSetting_text_CloudValume)).setText(m_Locale.IDS_EVENTSETTING_CLOUD_STORAGE_STATUS_FULL);
				break;
			case -1:
				((TextView)			findViewById(R.id.eventSetting_text_CloudValume)).setText(m_Locale.IDS_EVENTSETTING_CLOUD_STORAGE_STATUS_AUTH_FAIL);
				break;
			default:
					((TextView)			findViewById(R.id.eventSetting_text_CloudValume)).setText(StorageInfo.m_nUsedCapacity + " / " + StorageInfo.m_nTotalCapacity + " MB");
				break;
		}
		

		if(m_NotificationSettingInfo.m_bSupportMotionNotification == true)
		{
			((TextView)			findViewById(R.id.eventSetting_text_Motion)).setVisibility(View.VISIBLE);
			((LinearLayout)		findViewById(R.id.eventSetting_wrapper_MotionForm)).setVisibility(View.VISIBLE);
			
			cbMotion.setText(m_Locale.IDC_EVENTSETTING_CHECKBOX_ENABLEMOTION);
			cbMotion.setChecked(m_NotificationSettingInfo.m_bEnableMotionNotification);
			
			MotionSpinner.setEnabled(m_NotificationSettingInfo.m_bEnableMotionNotification);
		}
		else{
			((TextView)			findViewById(R.id.eventSetting_text_Motion)).setVisibility(View.GONE);
			((LinearLayout)		findViewById(R.id.eventSetting_wrapper_MotionForm)).setVisibility(View.GONE);
		}
		
		if(m_NotificationSettingInfo.m_bSupportIONotification == true)
		{
			((TextView)			findViewById(R.id.eventSetting_text_IO)).setVisibility(View.VISIBLE);
			((LinearLayout)		findViewById(R.id.eventSetting_wrapper_IOForm)).setVisibility(View.VISIBLE);

			cbIO.setText(m_Locale.IDC_EVENTSETTING_CHECKBOX_ENABLEIO);
			cbIO.setChecked(m_NotificationSettingInfo.m_bEnableIONotification);
		}
		else{
			((TextView)			findViewById(R.id.eventSetting_text_IO)).setVisibility(View.GONE);
			((LinearLayout)		findViewById(R.id.eventSetting_wrapper_IOForm)).setVisibility(View.GONE);
		}

		if(m_NotificationSettingInfo.m_bSupportAudioNotification == true)
		{
			((TextView)			findViewById(R.id.eventSetting_text_Audio)).setVisibility(View.VISIBLE);
			((LinearLayout)		findViewById(R.id.eventSetting_wrapper_AudioForm)).setVisibility(View.VISIBLE);
				
			cbAudio.setText(m_Locale.IDC_EVENTSETTING_CHECKBOX_ENABLEAUDIO);
			cbAudio.setChecked(m_NotificationSettingInfo.m_bEnableAudioNotification);
			
			AudioSpinner.setEnabled(m_NotificationSettingInfo.m_bEnableAudioNotification);
				
		}
		else{
			((TextView)			findViewById(R.id.eventSetting_text_Audio)).setVisibility(View.GONE);
			((LinearLayout)		findViewById(R.id.eventSetting_wrapper_AudioForm)).setVisibility(View.GONE);
		}
			
		if(m_NotificationSettingInfo.m_bSupportPIRNotification == true){
			((TextView)			findViewById(R.id.eventSetting_text_PIR)).setVisibility(View.VISIBLE);
			((LinearLayout)		findViewById(R.id.eventSetting_wrapper_PIRForm)).setVisibility(View.VISIBLE);
			
			cbPIR.setText(m_Locale.IDS_EVENTSETTING_PIR_ENABLE);
			cbPIR.setChecked(m_NotificationSettingInfo.m_bEnablePIRNotification);
		}
		else{
			((TextView)			findViewById(R.id.eventSetting_text_PIR)).setVisibility(View.GONE);
			((LinearLayout)		findViewById(R.id.eventSetting_wrapper_PIRForm)).setVisibility(View.GONE);
		}
			
		if(TargetSource.GetSourceInformation().m_bEventVideoSupported == true){
			((TextView)			findViewById(R.id.eventSetting_text_EventRecord)).setVisibility(View.VISIBLE);
			((LinearLayout)		findViewById(R.id.eventSetting_wrapper_EventRecordForm)).setVisibility(View.VISIBLE);

			((TextView)			findViewById(R.id.eventSetting_text_EventRecord)).setText(m_Locale.IDS_EVENTSETTING_EVENT_RECORDING);
			((TextView)			findViewById(R.id.eventSetting_text_EventRecord_Note)).setText(m_Locale.IDS_EVENTSETTING_EVENT_RECORDING_INFO);
			
			cbEventRecord.setText(m_Locale.IDS_EVENTSETTING_EVENT_RECORDING);
			// A licensed source always has recording on and cannot change it. The text stays black
			// so the checkbox does not look greyed out.
			if (TargetSource.haveLicense() > 0) {
				cbEventRecord.setEnabled(false);
				cbEventRecord.setChecked(true);
				cbEventRecord.setTextColor(Color.BLACK);
			} else {
				cbEventRecord.setChecked(m_NotificationSettingInfo.m_bEnableEventRecording);
				// Without a license, recording can only be toggled when the recording condition is
				// matched.
				cbEventRecord.setEnabled(m_NotificationSettingInfo.m_bIsRecordingConditionMatched);
				
				if(m_NotificationSettingInfo.m_bIsRecordingConditionMatched == true){
					cbEventRecord.setTextColor(Color.BLACK);
				}
				else{
					cbEventRecord.setTextColor(Color.GRAY);
				}
			}
		}
		else{
			((TextView)			findViewById(R.id.eventSetting_text_EventRecord)).setVisibility(View.GONE);
			((LinearLayout)		findViewById(R.id.eventSetting_wrapper_EventRecordForm)).setVisibility(View.GONE);
		}
		
		
		cbCloudStorage.setText(m_Locale.IDS_EVENTSETTING_CLOUD_STORAGE_ENABLE);
		

		ArrayList<SpinnerBean<Integer>> MotionSpinnerData = new ArrayList<SpinnerBean<Integer>>();
		MotionSpinnerData.add(new SpinnerBean<Integer>(m_Locale.IDC_EVENTSETTING_MOTIONSENSITIVITY_0, 0));
		MotionSpinnerData.add(new SpinnerBean<Integer>(m_Locale.IDC_EVENTSETTING_MOTIONSENSITIVITY_1, 1));
		MotionSpinnerData.add(new SpinnerBean<Integer>(m_Locale.IDC_EVENTSETTING_MOTIONSENSITIVITY_2, 2));
		MotionSpinnerData.add(new SpinnerBean<Integer>(m_Locale.IDC_EVENTSETTING_MOTIONSENSITIVITY_3, 3));
		MotionSpinnerData.add(new SpinnerBean<Integer>(m_Locale.IDC_EVENTSETTING_MOTIONSENSITIVITY_4, 4));
		ArrayAdapter<SpinnerBean<Integer>> MotionAdapter = new ArrayAdapter<SpinnerBean<Integer>>(this, android.R.layout.simple_spinner_item, MotionSpinnerData);
		MotionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		MotionSpinner.setAdapter(MotionAdapter);
		
		int i;
		// The Integer value is unboxed before comparing, so this compares numbers. If nothing
		// matches, the spinner stays on its first entry.
		for(i = 0; i < MotionSpinnerData.size(); i++){
			if(MotionSpinnerData.get(i).getValue() == m_NotificationSettingInfo.m_nMotionSensitivity){
				MotionSpinner.setSelection(i);
				break;
			}
		}
		
		ArrayList<SpinnerBean<Integer>> AudioSpinnerData = new ArrayList<SpinnerBean<Integer>>();
		AudioSpinnerData.add(new SpinnerBean<Integer>(m_Locale.IDC_EVENTSETTING_AUDIOSENSITIVITY_0, 0));
		AudioSpinnerData.add(new SpinnerBean<Integer>(m_Locale.IDC_EVENTSETTING_AUDIOSENSITIVITY_1, 1));
		AudioSpinnerData.add(new SpinnerBean<Integer>(m_Locale.IDC_EVENTSETTING_AUDIOSENSITIVITY_2, 2));
		ArrayAdapter<SpinnerBean<Integer>> AudioAdapter = new ArrayAdapter<SpinnerBean<Integer>>(this, android.R.layout.simple_spinner_item, AudioSpinnerData);
		AudioAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		AudioSpinner.setAdapter(AudioAdapter);
		
		for(i = 0; i < AudioSpinnerData.size(); i++){
			if(AudioSpinnerData.get(i).getValue() == m_NotificationSettingInfo.m_nAudioSensitivity){
				AudioSpinner.setSelection(i);
				break;
			}
		}
		

		ArrayList<SpinnerBean<Integer>> ReservedDaySpinnerData = new ArrayList<SpinnerBean<Integer>>();
		// Values 3 to 30 give 28 entries. A stored reserved day outside that range leaves 3
		// selected.
		for(i = 3; i <= 30;i++){
			ReservedDaySpinnerData.add(new SpinnerBean<Integer>(String.valueOf(i), i));
		}
		ArrayAdapter<SpinnerBean<Integer>> ReservedDayAdapter = new ArrayAdapter<SpinnerBean<Integer>>(this, android.R.layout.simple_spinner_item, ReservedDaySpinnerData);
		ReservedDayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ReservedDaySpinner.setAdapter(ReservedDayAdapter);
		
		for(i = 0; i < ReservedDaySpinnerData.size(); i++){
			if(ReservedDaySpinnerData.get(i).getValue() == StorageInfo.m_nReservedDay){
				ReservedDaySpinner.setSelection(i);
				break;
			}
		}



		btSave.setText(m_Locale.COMMON_BUTTON_SAVE);
		
		// Seek bar progress counts half degrees; the Fahrenheit scale starts at 32 degrees (progress offset 64)
		if(TargetSource.GetSourceInformation().m_bTemperatureSupported == true){
			((TextView)			findViewById(R.id.eventSetting_text_TemperatureNotification)).setVisibility(View.VISIBLE);
			((TextView)			findViewById(R.id.eventSetting_text_TemperatureNotification)).setText(m_Locale.IDS_EVENTSETTING_TEMPERATURE_NOTIFICATION);
			((LinearLayout)		findViewById(R.id.eventSetting_wrapper_EventTemperatureForm)).setVisibility(View.VISIBLE);
			
			cbTemperature.setText(m_Locale.IDS_EVENTSETTING_TEMPERATURE_NOTIFICATION_ENABLE);
			
			moderateTemp.setText(m_Locale.IDS_EVENTSETTING_TEMPERATURE_NOTIFICATION_MODERATE);
			lowerTemp.setText(m_Locale.IDS_EVENTSETTING_TEMPERATURE_NOTIFICATION_MIN);
			upperTemp.setText(m_Locale.IDS_EVENTSETTING_TEMPERATURE_NOTIFICATION_MAX);
		
			if(m_NotificationSettingInfo.m_bEnableTemperatureNotification == true){
				cbTemperature.setChecked(true);
				Lower.setEnabled(true);
				Upper.setEnabled(true);
				
				// Progress counts half degrees: degrees * 10 / 5. The cast to int applies before
				// scaling, so the fraction is dropped. For example, a max of 50.0 gives 100 steps,
				// and a threshold of 25.5 gives progress 50, which reads back as 25.0.
				if(TargetSource.m_TemperatureData.m_nUnit == 0){
					//c
					Lower.setMax(((int)TargetSource.m_TemperatureData.m_fMaxTemperature * 10)/5);
					Upper.setMax(((int)TargetSource.m_TemperatureData.m_fMaxTemperature * 10)/5);
					((TextView) findViewById(R.id.eventSetting_text_Upper_temperature_unit)).setText("°C");
					((TextView) findViewById(R.id.eventSetting_text_Lower_temperature_unit)).setText("°C");
					((TextView) findViewById(R.id.eventSetting_text_Upper_temperature_value)).setText(String.format("%.1f", TargetSource.m_TemperatureData.m_fThresholdHigh));
					((TextView) findViewById(R.id.eventSetting_text_Lower_temperature_value)).setText(String.format("%.1f", TargetSource.m_TemperatureData.m_fThresholdLow));
					Lower.setProgress(((int)TargetSource.m_TemperatureData.m_fThresholdLow * 10)/5);
					Upper.setProgress(((int)TargetSource.m_TemperatureData.m_fThresholdHigh * 10)/5);
				}
				else{
					//F
					Lower.setMax((((int)(TargetSource.m_TemperatureData.m_fMaxTemperature * 9.0f/5.0f + 32.0f)) * 10)/5 - 64);
					Upper.setMax((((int)(TargetSource.m_TemperatureData.m_fMaxTemperature * 9.0f/5.0f + 32.0f)) * 10)/5 - 64);
					((TextView) findViewById(R.id.eventSetting_text_Upper_temperature_unit)).setText("°F");
					((TextView) findViewById(R.id.eventSetting_text_Lower_temperature_unit)).setText("°F");
					((TextView) findViewById(R.id.eventSetting_text_Upper_temperature_value)).setText(String.format("%.1f", TargetSource.m_TemperatureData.m_fThresholdHigh * 9.0f/5.0f + 32.0f));
					((TextView) findViewById(R.id.eventSetting_text_Lower_temperature_value)).setText(String.format("%.1f", TargetSource.m_TemperatureData.m_fThresholdLow * 9.0f/5.0f + 32.0f));
					Lower.setProgress((((int)(TargetSource.m_TemperatureData.m_fThresholdLow * 9.0f/5.0f + 32.0f)) * 10)/5 - 64);
					Upper.setProgress((((int)(TargetSource.m_TemperatureData.m_fThresholdHigh * 9.0f/5.0f + 32.0f)) * 10)/5 - 64);
				}	
			}
			else{
				cbTemperature.setChecked(false);
				Lower.setEnabled(false);
				Upper.setEnabled(false);
			}
		}
		else{
			((TextView)findViewById(R.id.eventSetting_text_TemperatureNotification)).setVisibility(View.GONE);
			((LinearLayout)findViewById(R.id.eventSetting_wrapper_EventTemperatureForm)).setVisibility(View.GONE);
		}
		
		cbTemperature.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Checking the box again rebuilds the ranges and positions from the stored
				// thresholds, so earlier drags are discarded.
				if(cbTemperature.isChecked() == true){
					Lower.setEnabled(true);
					Upper.setEnabled(true);
					if(TargetSource.m_TemperatureData.m_nUnit == 0){
						//c
						Lower.setMax(((int)TargetSource.m_TemperatureData.m_fMaxTemperature * 10)/5);
						Upper.setMax(((int)TargetSource.m_TemperatureData.m_fMaxTemperature * 10)/5);
						((TextView) findViewById(R.id.eventSetting_text_Upper_temperature_unit)).setText("°C");
						((TextView) findViewById(R.id.eventSetting_text_Lower_temperature_unit)).setText("°C");
						((TextView) findViewById(R.id.eventSetting_text_Upper_temperature_value)).setText(Float.toString(TargetSource.m_TemperatureData.m_fThresholdHigh));
						((TextView) findViewById(R.id.eventSetting_text_Lower_temperature_value)).setText(Float.toString(TargetSource.m_TemperatureData.m_fThresholdLow));
						Lower.setProgress(((int)TargetSource.m_TemperatureData.m_fThresholdLow * 10)/5);
						Upper.setProgress(((int)TargetSource.m_TemperatureData.m_fThresholdHigh * 10)/5);
					}
					else{
						//F
						Lower.setMax((((int)(TargetSource.m_TemperatureData.m_fMaxTemperature * 9.0f/5.0f + 32.0f)) * 10)/5 - 64);
						Upper.setMax((((int)(TargetSource.m_TemperatureData.m_fMaxTemperature * 9.0f/5.0f + 32.0f)) * 10)/5 - 64);
						((TextView) findViewById(R.id.eventSetting_text_Upper_temperature_unit)).setText("°F");
						((TextView) findViewById(R.id.eventSetting_text_Lower_temperature_unit)).setText("°F");
						((TextView) findViewById(R.id.eventSetting_text_Upper_temperature_value)).setText(String.format("%.1f", TargetSource.m_TemperatureData.m_fThresholdHigh * 9.0f/5.0f + 32.0f));
						((TextView) findViewById(R.id.eventSetting_text_Lower_temperature_value)).setText(String.format("%.1f", TargetSource.m_TemperatureData.m_fThresholdLow * 9.0f/5.0f + 32.0f));
						Lower.setProgress((((int)(TargetSource.m_TemperatureData.m_fThresholdLow * 9.0f/5.0f + 32.0f)) * 10)/5 - 64);
						Upper.setProgress((((int)(TargetSource.m_TemperatureData.m_fThresholdHigh * 9.0f/5.0f + 32.0f)) * 10)/5 - 64);
					}
				}
				else{
					Lower.setEnabled(false);
					Upper.setEnabled(false);
				}
			}
		});
		
		final SeekBar.OnSeekBarChangeListener seekbarlistener = new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// The minimum gap between the two thresholds, in half degrees. For example, dif 2
				// gives difc 4.
				int difc = (TargetSource.m_TemperatureData.dif * 10)/5;
				
				if(seekBar.getId() == Lower.getId())
				{
					// Moving the lower bar pushes the upper bar up to keep the gap. setProgress
					// re-enters this listener for the other bar.
					if(Upper.getProgress() - progress < difc){
						Upper.setProgress(progress + difc);
						// If the upper bar is pinned at its max, the lower bar is pulled back so
						// the gap still holds.
						if(Upper.getProgress() == Upper.getMax()){
							seekBar.setProgress(Upper.getMax() - difc);
						}
					}
				}
				else{
					if(progress - Lower.getProgress() < difc){
						// Moving the upper bar pushes the lower one down. If the lower bar reaches
						// 0, the upper bar is held at difc.
						Lower.setProgress(progress - difc);
						if(Lower.getProgress() == 0){
							seekBar.setProgress(difc);
						}
					}

				}
				
				// The displayed value is progress / 2, plus 32 °F in Fahrenheit. For example,
				// progress 72 shows 68.0.
				if(TargetSource.m_TemperatureData.m_nUnit == 0){
					//c
					((TextView) findViewById(R.id.eventSetting_text_Lower_temperature_value)).setText(Float.toString((float)Lower.getProgress() * 5.0f/10.0f));
					((TextView) findViewById(R.id.eventSetting_text_Upper_temperature_value)).setText(Float.toString((float)Upper.getProgress() * 5.0f/10.0f));
				}
				else{
					//F
					((TextView) findViewById(R.id.eventSetting_text_Upper_temperature_value)).setText(String.format("%.1f", ((float)(Upper.getProgress() + 64.0f) * 5.0f/10.0f)));
					((TextView) findViewById(R.id.eventSetting_text_Lower_temperature_value)).setText(String.format("%.1f", ((float)(Lower.getProgress() + 64.0f) * 5.0f/10.0f)));
				}
			}
		};
		// One listener serves both bars; it tells them apart by view id.
		Lower.setOnSeekBarChangeListener(seekbarlistener);
		Upper.setOnSeekBarChangeListener(seekbarlistener);

		
		btSave.setOnClickListener(new View.OnClickListener() {
			// Set by the confirmation dialog: true applies the cloud storage change to all online
			// sources.
			private boolean m_bProcessAll = false;
			
			@Override
			public void onClick(View v) {
				// Disabling the button blocks repeat taps until the request has been sent.
				if(v.isEnabled() == true){
					v.setEnabled(false);
					
					DoVibrate(50);
					
					final Runnable TargetRun = new Runnable() {
						@Override
						public void run() {
							// Indeterminate and not cancelable; it is closed once the reply has
							// been handled.
							m_ProgressDialog = ProgressDialog.show(MainActivity.this, m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMON_ALERT_PROCESSING, true, false);
							
							if(TargetSource.IsSupportTemperature() == true)
							{
								// Sends the thresholds in Celsius. Fahrenheit progress is
								// converted back: ((p + 64) / 2 - 32) * 5 / 9. For example, p = 72
								// gives 68 °F, which gives 20.0 °C. Locale.US keeps a dot decimal
								// so Float.valueOf can parse it. The call's result is not checked.
								if(TargetSource.m_TemperatureData.m_nUnit == 0)
									m_CloudClient.SetTemperatureThreshold(TargetSource.GetSourceCloudID(), TargetSource.GetUserAccount(), TargetSource.GetUserPassword(), Upper.getProgress() * 5.0f/10.0f, Lower.getProgress() * 5.0f/10.0f);
								else
									m_CloudClient.SetTemperatureThreshold(TargetSource.GetSourceCloudID(), TargetSource.GetUserAccount(), TargetSource.GetUserPassword(), Float.valueOf(String.format(Locale.US, "%.1f", ((Upper.getProgress() + 64.0f) * 5.0f/10.0f - 32)/9.0f * 5)), Float.valueOf(String.format(Locale.US, "%.1f", ((Lower.getProgress() + 64.0f) * 5.0f/10.0f - 32)/9.0f * 5)));
							}
							
							
							CloudClientAndroid.OnSetNotificationSettingListener returnListener = new CloudClientAndroid.OnSetNotificationSettingListener() {								
								@Override
								public void OnReturnSetNotificationSetting(long nP2PConnectionID, long nPacketIndex, final int nResult) {
									// One-shot listener: it removes itself on the first reply.
									m_CloudClient.RemoveOnSetNotificationSettingListener(this);
									
									// Without a provider change, the notification reply alone
									// decides the outcome. The dialog work is posted to the UI
									// thread because this callback may arrive on another thread.
									if(m_bModifyProvider == false){
										CloseProgressDialog();
										
										Runnable handle = new Runnable() {											
											@Override
											public void run() {
												if(nResult < 0){
													String alertMsg;
													
													// Every negative code maps to the same unknown-error
													// text.
													switch(nResult){
														case -1:
														default:
															alertMsg = m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN;
															break;
														
													}
													
													OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, alertMsg, null, true, null);
												}
												else{
							        				ChangeLayout(m_nOnView, 10);
												}
											}
										};
										
										runOnUiThread(handle);
									}
									else{
										// Runs on a new thread because the Dropbox account lookup
										// and SetCloudStorage run here, and the Dropbox calls do
										// network I/O.
										new Thread(){
											@Override
											public void run(){
												short		nServiceProviderIndex	= (short)m_nCloudAuthProviderType;
												// Reserved capacity is always 50. The reserved day
												// is read from the spinner at reply time.
												int			nReservedCapacity		= 50;
												short		nReservedDay			= ((Integer)((SpinnerBean<Integer>)ReservedDaySpinner.getSelectedItem()).getValue()).shortValue();
												String		szServiceUserName		= new String("");
												String		szServicePassword		= new String("");
												byte[]		Param1					= null;
												byte[]		Param2					= null;
												byte[]		Param3					= null;
												byte[]		Param4					= null;

												
												// For Dropbox, the user name and the access token
												// key and secret go in Param1 and Param2. If the
												// lookup throws, the save goes ahead with an empty
												// name and null params.
												if(nServiceProviderIndex == 2){
													try {
														szServiceUserName	= new String(m_DropboxAPI.accountInfo().displayName);
														Param1				= m_DropboxAPI.getSession().getAccessTokenPair().key.getBytes();
														Param2				= m_DropboxAPI.getSession().getAccessTokenPair().secret.getBytes();
													} catch (DropboxException e) {
														e.printStackTrace();
													}
												}
												else{
													if(cbCloudStorage.isChecked() == true)	//check status
													{
														// When applying to all sources without a new
														// sign-in, the current Dropbox settings are reused
														// only if the provider is 2 and the error code is 1.
														if(m_bProcessAll == true){
															CloudStorageInformation CurrentStorageInfo = TargetSource.GetCloudStorageInfo();
															
															if(CurrentStorageInfo.m_nServiceProviderIndex == 2){
																if(CurrentStorageInfo.m_nServiceErrorCode == 1){
																	nServiceProviderIndex	= CurrentStorageInfo.m_nServiceProviderIndex;
																	szServiceUserName		= CurrentStorageInfo.m_szServiceUserName;
																	Param1					= CurrentStorageInfo.m_Param1;
																	Param2					= CurrentStorageInfo.m_Param2;
																}
															}
														}
													}											
												}
												
												final CloudStorageInformation StorageInfo = new CloudStorageInformation(nServiceProviderIndex, szServiceUserName, szServicePassword, 0, 0L, 0L, nReservedCapacity, nReservedDay	, Param1, Param2, Param3, Param4);
												
												if(m_bProcessAll == true){
													int nResult = 0;
													
													// Only online sources whose firmware is not too old
													// are updated. Any negative result marks the whole
													// run as failed, and the last negative result is the
													// one kept.
													for(int i = 0;i < m_SourceList.size();i++){
														// This shadows the outer TargetSource inside the
														// loop.
														CloudSource TargetSource = m_SourceList.get(i);
														
														if(TargetSource.GetStatus() == CloudSource.CONNECT_STATUS.ONLINE)
														{
															if(TargetSource.IsFirmwareTooOld() == false){
																int nResultTemp;
																
																nResultTemp = TargetSource.SetCloudStorage(StorageInfo);
																if(nResultTemp < 0){
																	nResult = nResultTemp;
																}
															}
														}
													}
													
													CloseProgressDialog();
													
													if(nResult < 0){
														Runnable handle = new Runnable() {											
														@Override
														public void run() {
															OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.IDS_EVENTSETTING_CLOUD_STORAGE_APPLY_ALL_FAILED, null, true, null);
														}
														};
														
														runOnUiThread(handle);
													}
													else{
														Runnable handle = new Runnable() {											
															@Override
															public void run() {
																ChangeLayout(m_nOnView, 10);
															}
														};
														
														runOnUiThread(handle);
													}
												}
												else{
													// Single-source path: the same negative-code
													// handling as the notification reply.
													final int nResult = TargetSource.SetCloudStorage(StorageInfo);
													CloseProgressDialog();
													
													Runnable handle = new Runnable() {											
														@Override
														public void run() {
															if(nResult < 0){
																String alertMsg;
																
																switch(nResult){
																case -1:
																default:
																	alertMsg = m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN;
																	break;
																
																}
																
																OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, alertMsg, null, true, null);
															}
															else{
																ChangeLayout(m_nOnView, 10);
															}
														}
													};
													runOnUiThread(handle);
												}
											}

										}.start();
									}
								}
							};
							// The listener is registered before the request is sent, so the reply
							// cannot arrive before the listener exists.
							m_CloudClient.AddOnSetNotificationSettingListener(returnListener);
							
							CloudSourceUserData sourceAccount = TargetSource.GetSourceAccount();
							if(m_CloudClient.SetNotificationSetting(sourceAccount.m_nSourceCloudID, sourceAccount.m_szSourceUserID, sourceAccount.m_szSourceUserPW, TargetSource.GetDefaultChannelIndex(), 
									((CheckBox)findViewById(R.id.eventSetting_checkbox_EnableMotion)).isChecked(), 
									((CheckBox)findViewById(R.id.eventSetting_checkbox_EnableIO)).isChecked(), 
									((CheckBox)findViewById(R.id.eventSetting_checkbox_EnableAudio)).isChecked(),
									((CheckBox)findViewById(R.id.eventSetting_checkbox_EnablePIR)).isChecked(),
									((CheckBox)findViewById(R.id.eventSetting_checkbox_EnableTemperatureNotification)).isChecked(),
									((SpinnerBean<Integer>)((Spinner)findViewById(R.id.eventSetting_spinner_MotionSensitivity)).getSelectedItem()).getValue(), 
									((SpinnerBean<Integer>)((Spinner)findViewById(R.id.eventSetting_spinner_AudioSensitivity)).getSelectedItem()).getValue(),
									((CheckBox)findViewById(R.id.eventSetting_checkbox_EnableEventRecord)).isChecked()) < 0){
								
								// The send failed at once, so no reply will come. The listener is
								// removed here.
								m_CloudClient.RemoveOnSetNotificationSettingListener(returnListener);
								OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN, null, true, null);
							}
							
							// Re-enabled right after sending, not after the reply.
							v.setEnabled(true);
						}
					};
		            Runnable handle = null;
		            
		            
		        	short nReservedDay = ((Integer)((SpinnerBean<Integer>)ReservedDaySpinner.getSelectedItem()).getValue()).shortValue();
		        	// A changed reserved day counts as a provider change and goes through the
		        	// confirmation dialog.
		        	if(nReservedDay != StorageInfo.m_nReservedDay){
		        		m_bModifyProvider = true;
		        	}
		        	
		            if(m_bModifyProvider == false){
			        	handle = TargetRun;
		            }
		            else{
		            	// Asks whether to apply the change to all sources. The dialog cannot be
		            	// dismissed, so either choice runs TargetRun.
		            	handle = new Runnable() {
							@Override
							public void run() {
								AlertDialog.Builder AlertBuilder = new AlertDialog.Builder(MainActivity.this);
								AlertBuilder.setTitle(m_Locale.COMMON_ALERT_NOTIFICATION);
								AlertBuilder.setMessage(m_Locale.IDS_EVENTSETTING_CLOUD_STORAGE_APPLY_ALL2);
								AlertBuilder.setCancelable(false);
								AlertBuilder.setNegativeButton(m_Locale.COMMON_BUTTON_NO, new DialogInterface.OnClickListener(){
									@Override
									public void onClick(DialogInterface arg0, int arg1) {
										m_bProcessAll = false;
										
										runOnUiThread(TargetRun);
									}
								});
								AlertBuilder.setPositiveButton(m_Locale.COMMON_BUTTON_YES, new DialogInterface.OnClickListener(){
									@Override
									public void onClick(DialogInterface arg0, int arg1) {
										m_bProcessAll = true;
										
										runOnUiThread(TargetRun);
									}
								});
								// Stored in m_ProgressDialog; TargetRun later replaces it with the
								// progress dialog.
								m_ProgressDialog = AlertBuilder.show();
							}
						};
		            }
		            
		            runOnUiThread(handle);
				}
			}
		});

		if(bReload == true){
			// Restores the widget states captured before setContentView. The check listeners are
			// attached further down, so restoring does not fire them.
			onRestoreInstanceState(SavedInstanceState);

			// Spinner enablement is derived from the restored checkboxes, which the restore does
			// not do by itself.
			MotionSpinner.setEnabled(cbMotion.isChecked());
			AudioSpinner.setEnabled(cbAudio.isChecked());
			
			UpdateNotificationVideoRecord(TargetSource, m_NotificationSettingInfo);
			
			// Provider type 2 here means a Dropbox sign-in was started from this page. Quota
			// values are in bytes; /1024/1024 gives MB, so 2147483648 shows as 2048.
			if(m_nCloudAuthProviderType == 2){
				try {
					DropboxAPI.Account CloudAccount = m_DropboxAPI.accountInfo();
					
					findViewById(R.id.eventSetting_wrapper_CloudStorage2).setVisibility(View.VISIBLE);
					((TextView)			findViewById(R.id.eventSetting_text_CloudStorageProvider)).setText("Dropbox");
					((TextView)			findViewById(R.id.eventSetting_text_CloudUserName)).setText(CloudAccount.displayName);
					((TextView)			findViewById(R.id.eventSetting_text_CloudValume)).setText(CloudAccount.quotaNormal/1024/1024 + " / " + CloudAccount.quota/1024/1024 + " MB");
				} catch (Exception e) {
					((CheckBox)			findViewById(R.id.eventSetting_checkbox_EnableCloudStorage)).setChecked(false);
					// Any failure of the account lookup turns cloud storage off on screen.
					findViewById(R.id.eventSetting_wrapper_CloudStorage2).setVisibility(View.GONE);
				}
			}
			else{
				((CheckBox)			findViewById(R.id.eventSetting_checkbox_EnableCloudStorage)).setChecked(false);
				findViewById(R.id.eventSetting_wrapper_CloudStorage2).setVisibility(View.GONE);
			}
		}
		else{
			// Only providers 0 and 2 get a label; any other value leaves the existing text.
			if(StorageInfo.m_nServiceProviderIndex == 0){
				((TextView)			findViewById(R.id.eventSetting_text_CloudStorageProvider)).setText("");
			}
			else if(StorageInfo.m_nServiceProviderIndex == 2){
				((TextView)			findViewById(R.id.eventSetting_text_CloudStorageProvider)).setText("Dropbox");
			}
			
			if(StorageInfo.m_nServiceProviderIndex != 0){
				findViewById(R.id.eventSetting_wrapper_CloudStorage2).setVisibility(View.VISIBLE);
				// Set before the listener is attached, so the provider chooser does not open.
				cbCloudStorage.setChecked(true);
			}
			else{
				findViewById(R.id.eventSetting_wrapper_CloudStorage2).setVisibility(View.GONE);
				cbCloudStorage.setChecked(false);
			}
			
			
			UpdateNotificationVideoRecord(TargetSource, m_NotificationSettingInfo);
			
			// A fresh load starts with no pending provider change.
			m_bModifyProvider = false;
		}
	
		// Attached after the initial and restored states are set, so those states do not trigger
		// vibration or the video record update.
		cbMotion.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				DoVibrate(50);
				findViewById(R.id.eventSetting_spinner_MotionSensitivity).setEnabled(isChecked);
				UpdateNotificationVideoRecord(TargetSource, m_NotificationSettingInfo);
			}
		});

		cbIO.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				DoVibrate(50);
				UpdateNotificationVideoRecord(TargetSource, m_NotificationSettingInfo);
			}
		});

		cbAudio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				DoVibrate(50);
				findViewById(R.id.eventSetting_spinner_AudioSensitivity).setEnabled(isChecked);
				UpdateNotificationVideoRecord(TargetSource, m_NotificationSettingInfo);
			}
		});	

		cbPIR.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				DoVibrate(50);
				UpdateNotificationVideoRecord(TargetSource, m_NotificationSettingInfo);
			}
		});

		cbEventRecord.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				DoVibrate(50);
			}
		});

		cbCloudStorage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				DoVibrate(50);
				
				// Checking the box opens the provider chooser. The chooser cannot be dismissed, so
				// a provider has to be picked.
				if(isChecked == true)
				{
					final List<String> selectTitleList	= new ArrayList<String>();
					selectTitleList.add(0, "Dropbox");
					selectTitleList.add(1, m_Locale.IDC_STREAMSETTING_AUDIOFORMAT_DISABLE);

					CloudStorageAdapter StorageAdapter = new CloudStorageAdapter(MainActivity.this, selectTitleList);

					AlertDialog.Builder AlertBuilder = new AlertDialog.Builder(MainActivity.this);

					AlertBuilder.setAdapter(StorageAdapter, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							DoVibrate(50);
							
							// Matched by label; "Dropbox" is the first entry.
							if(selectTitleList.get(which).equals("Dropbox") == true){
								// Any linked session is dropped and its stored key cleared first,
								// so the sign-in always starts fresh.
								if(m_DropboxAPI.getSession().isLinked() == true){
									m_DropboxAPI.getSession().unlink();
									
									StoreCloudStorageKey(null, null, true);
								}
								
								m_nCloudAuthSourceIndex				= m_nNotificationSettingSourceIndex;
								m_bCloudAuthing						= true;
								m_nCloudAuthProviderType			= 2;
								// Sign-in leaves this screen. The index, flag and type above
								// record what it was for.
								m_DropboxAPI.getSession().startAuthentication(MainActivity.this);
							}
							else{
								m_bModifyProvider	= true;
								// Choosing the disable entry unchecks the box, which re-enters
								// this listener through the else branch.
								cbCloudStorage.setChecked(false);
							}
						}
					});
					AlertBuilder.setCancelable(false);
					m_ProgressDialog = AlertBuilder.show();
				}
				else{
					// Unchecking clears the provider and marks a change that has to be saved.
					m_nCloudAuthProviderType	= 0;
					m_bModifyProvider			= true;
				
					findViewById(R.id.eventSetting_wrapper_CloudStorage2).setVisibility(View.GONE);
				}
			}
		});
	}
}
