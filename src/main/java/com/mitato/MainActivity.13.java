package com.mitato;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mitato.cloud.android.CloudClientAndroid;
import com.mitato.cloud.object.CloudChannelCapability;
import com.mitato.cloud.object.CloudChannelInformation;
import com.mitato.cloud.object.CloudSource;
import com.mitato.config.LocaleParser;
import com.mitato.qrcode.QrCodeScanner;
import com.mitato.view.bean.SpinnerBean;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity
	implements CloudClientAndroid.OnCloudConnectListener,
			   CloudClientAndroid.OnSourceEventListener,
			   CloudClientAndroid.OnReceiveEventlistener,
			   QrCodeScanner.IQrScanListener
{
	public int				m_nOnView = -1;

	public CloudClientAndroid	m_CloudClient = null;

	// Main UI control objects
	public AlertDialog		m_ProgressDialog = null;

	public ArrayList<CloudSource>	m_SourceList = new ArrayList<CloudSource>();

	public LocaleParser		m_Locale = null;

	public int				m_nStreamSettingSourceIndex = 0;

	/**
	 * Builds the stream settings page for one entry of m_SourceList. With bReload false, nIndex
	 * becomes the current source. With bReload true, nIndex is ignored, and the page is rebuilt
	 * for the same source with the user's current choices restored. If the source has no channel
	 * capability, nothing changes.
	 */
	public void LoadStreamSettingPage(boolean bReload, int nIndex)
	{
		Bundle SavedInstanceState = new Bundle();

		int nVideoFormatInitIndex = -1;
		int nAudioFormatInitIndex = -1;
		int nVideoResolutionIndexTemp = -1;
		int nVideoFrameRateIndexTemp = -1;
		int nVideoQualityIndexTemp = -1;

		if (bReload)
		{
			// The state and spinner positions must be read before setContentView below replaces
			// the views that hold them.
			onSaveInstanceState(SavedInstanceState);
			nVideoResolutionIndexTemp = ((Spinner)(findViewById(R.id.streamSetting_spinner_VideoResolution))).getSelectedItemPosition();
			nVideoFrameRateIndexTemp = ((Spinner)(findViewById(R.id.streamSetting_spinner_VideoFramerate))).getSelectedItemPosition();
			nVideoQualityIndexTemp = ((Spinner)(findViewById(R.id.streamSetting_spinner_VideoBitrate))).getSelectedItemPosition();
		}
		else
		{
			m_nStreamSettingSourceIndex = nIndex;
		}

		// Throws if m_nStreamSettingSourceIndex is outside m_SourceList.
		CloudSource TargetSource = m_SourceList.get(m_nStreamSettingSourceIndex);
		CloudChannelCapability TargetChannelCapability = TargetSource.GetChannelCapability();


		if ((TargetChannelCapability != null))
		{
			// stream setting view
			m_nOnView  = 31;

			// Picks the layout for the current orientation, then unlocks orientation and leaves
			// fullscreen.
			if(!IsLandscape()){
				setContentView(R.layout.source_stream_setting);
			}
			else{
				setContentView(R.layout.source_stream_setting_land);
			}
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

			CheckBox cbEnableAudioBox		= ((CheckBox)findViewById(R.id.streamSetting_checkbox_EnableAudio));
			Spinner VideoFormatSpinner		= ((Spinner)findViewById(R.id.streamSetting_spinner_VideoFormat));
			Spinner VideoResolutionSpinner	= ((Spinner)findViewById(R.id.streamSetting_spinner_VideoResolution));
			Spinner VideoFramerateSpinner	= ((Spinner)findViewById(R.id.streamSetting_spinner_VideoFramerate));
			Spinner VideoQualitySpinner		= ((Spinner)findViewById(R.id.streamSetting_spinner_VideoBitrate));
			Spinner AudioFormatSpinner		= ((Spinner)findViewById(R.id.streamSetting_spinner_AudioFormat));

			Button btSave = (Button)findViewById(R.id.streamSetting_button_Down);

			((TextView)findViewById(R.id.streamSetting_text_TitleSourceAlias)).setText(TargetSource.GetName());

			((TextView)findViewById(R.id.streamSetting_text_VideoSetting)).setText(m_Locale.IDS_STREAMSETTING_VIDEOSETTING);
			((TextView)findViewById(R.id.streamSetting_text_VideoFormat)).setText(m_Locale.IDS_STREAMSETTING_VIDEOFORMAT);
			((TextView)findViewById(R.id.streamSetting_text_VideoResolution)).setText(m_Locale.IDS_STREAMSETTING_VIDEORESOLUTION);
			((TextView)findViewById(R.id.streamSetting_text_VideoFramerate)).setText(m_Locale.IDS_STREAMSETTING_VIDEOFRAMERATE);
			((TextView)findViewById(R.id.streamSetting_text_VideoBitrate)).setText(m_Locale.IDS_STREAMSETTING_VIDEOBITRATE);
			((TextView)findViewById(R.id.streamSetting_text_AudioSetting)).setText(m_Locale.IDS_STREAMSETTING_AUDIOSETTING);
			((TextView)findViewById(R.id.streamSetting_text_AudioFormat)).setText(m_Locale.IDS_STREAMSETTING_VIDEOFORMAT);

			cbEnableAudioBox.setText(m_Locale.IDC_STREAMSETTING_ENABLE_AUDIO);

			btSave.setText(m_Locale.COMMON_BUTTON_SAVE);

			int i = 0;

			ArrayList<SpinnerBean<Integer>> videoFormatData = new ArrayList<SpinnerBean<Integer>>();
			for (i=0 ; i<TargetChannelCapability.m_VideoProfileList.length ; i++)
			{
				int value = TargetChannelCapability.m_VideoProfileList[i].m_nSupportVideoFormat;
				// Unknown format values still get an entry with an empty label, so spinner
				// positions match positions in m_VideoProfileList.
				String alias = "";
				switch(value){
				case 1:
					alias = "MJPEG";
					break;
				case 2:
					alias = "MPEG4";
					break;
				case 4:
					alias = "H.264";
					break;
				}
				SpinnerBean<Integer> sb = new SpinnerBean<Integer>(alias, value);
				videoFormatData.add(sb);
				// Stays -1 when the channel's current video format is not in the profile list.
				if (TargetSource.GetChannelInfo().m_nVideoFormat == value)
					nVideoFormatInitIndex = i;
			}
			ArrayAdapter<SpinnerBean<Integer>> VideoForamtAdpater = new ArrayAdapter<SpinnerBean<Integer>>(this, android.R.layout.simple_spinner_item, videoFormatData);
			VideoForamtAdpater.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			VideoFormatSpinner.setAdapter(VideoForamtAdpater);

			//set empty video resolution
			ArrayAdapter<SpinnerBean<Integer>> VideoResolutionAdpater = new ArrayAdapter<SpinnerBean<Integer>>(this, android.R.layout.simple_spinner_item, new ArrayList<SpinnerBean<Integer>>());
			VideoResolutionAdpater.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			VideoResolutionSpinner.setAdapter(VideoResolutionAdpater);

			//set empty video frame rate
			ArrayAdapter<SpinnerBean<Float>> VideoFramerateAdapter = new ArrayAdapter<SpinnerBean<Float>>(this, android.R.layout.simple_spinner_item, new ArrayList<SpinnerBean<Float>>());
			VideoFramerateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			VideoFramerateSpinner.setAdapter(VideoFramerateAdapter);

			//set empty video quality
			ArrayAdapter<SpinnerBean<Integer>> VideoQualityAdapter = new ArrayAdapter<SpinnerBean<Integer>>(this, android.R.layout.simple_spinner_item, new ArrayList<SpinnerBean<Integer>>());
			VideoQualityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			VideoQualitySpinner.setAdapter(VideoQualityAdapter);

			ArrayList<SpinnerBean<Integer>> audioFormatData = new ArrayList<SpinnerBean<Integer>>();
			// With no audio profiles the audio section is hidden and nAudioFormatInitIndex stays
			// -1, so the audio checkbox below starts unchecked.
			if(TargetChannelCapability.m_AudioProfileList==null){
				((TextView)findViewById(R.id.streamSetting_text_AudioSetting)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.audioStreamForm)).setVisibility(View.GONE);
			}else{
				for (i=0 ; i<TargetChannelCapability.m_AudioProfileList.length ; i++)
				{
					int value = TargetChannelCapability.m_AudioProfileList[i].m_nSupportAudioFormat;
					// Only values 1, 2 and 4 get a spinner entry; other values are left out.
					switch(value){
					case 1:
						audioFormatData.add(new SpinnerBean<Integer>("G.711", value));
						break;
					case 2:
						audioFormatData.add(new SpinnerBean<Integer>("G.726", value));
						break;
					case 4:
						audioFormatData.add(new SpinnerBean<Integer>("AAC", value));
						break;
					}

					if (TargetSource.GetChannelInfo().m_nAudioFormat == value)
						nAudioFormatInitIndex = i;
				}
			}

			ArrayAdapter<SpinnerBean<Integer>> AudioFormatAdpater = new ArrayAdapter<SpinnerBean<Integer>>(this, android.R.layout.simple_spinner_item, audioFormatData);
			AudioFormatAdpater.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			AudioFormatSpinner.setAdapter(AudioFormatAdpater);


			// Audio counts as enabled only when the channel's current audio format matched a
			// listed profile.
			if (nAudioFormatInitIndex == -1){
				cbEnableAudioBox.setChecked(false);
				((LinearLayout)findViewById(R.id.streamSetting_checkbox_audio_codec)).setVisibility(View.GONE);
			}
			else{
				cbEnableAudioBox.setChecked(true);
				((LinearLayout)findViewById(R.id.streamSetting_checkbox_audio_codec)).setVisibility(View.VISIBLE);
			}

			// At 3 or above, format and audio controls are always locked. Below 3, they are locked
			// only while event recording is on for a source with event video but no AVI event
			// recording.
			if (TargetSource.haveLicense()<3)
			{
				if (TargetSource.GetSourceInformation().m_bEventVideoSupported == true &&
					TargetSource.GetSourceInformation().m_bEventAVIRecordingSupported == false)
				{
					boolean bEnableEventRecording = TargetSource.GetChannelInfo().m_bEnableEventRecording;
					((Spinner)(findViewById(R.id.streamSetting_spinner_VideoFormat))).setEnabled(!bEnableEventRecording);
					((Spinner)(findViewById(R.id.streamSetting_spinner_AudioFormat))).setEnabled(!bEnableEventRecording);
					((CheckBox)(findViewById(R.id.streamSetting_checkbox_EnableAudio))).setEnabled(!bEnableEventRecording);
				}
				else
				{
					((Spinner)(findViewById(R.id.streamSetting_spinner_VideoFormat))).setEnabled(true);
					((Spinner)(findViewById(R.id.streamSetting_spinner_AudioFormat))).setEnabled(true);
					((CheckBox)(findViewById(R.id.streamSetting_checkbox_EnableAudio))).setEnabled(true);
				}
			}
			else
			{
				((Spinner)(findViewById(R.id.streamSetting_spinner_VideoFormat))).setEnabled(false);
				((Spinner)(findViewById(R.id.streamSetting_spinner_AudioFormat))).setEnabled(false);
				((CheckBox)(findViewById(R.id.streamSetting_checkbox_EnableAudio))).setEnabled(false);
			}

			btSave.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(final View v) {
					// Disabling the button blocks repeat submits until the result handler enables
					// it again.
					if (v.isEnabled() == true)
					{
						v.setEnabled(false);
						DoVibrate(50);

						m_ProgressDialog = ProgressDialog.show(MainActivity.this, m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMON_ALERT_PROCESSING, true, false);
						CloudSource TargetSource = m_SourceList.get(m_nStreamSettingSourceIndex);

						int nVideoFormat			= (Integer)(((SpinnerBean<Integer>)(((Spinner)(findViewById(R.id.streamSetting_spinner_VideoFormat))).getSelectedItem())).getValue());
						int nVideoWidth				= (Integer)(((SpinnerBean<Integer>)(((Spinner)(findViewById(R.id.streamSetting_spinner_VideoResolution))).getSelectedItem())).getValue());
						float nVideoFramerate		= (Float)(((SpinnerBean<Float>)(((Spinner)(findViewById(R.id.streamSetting_spinner_VideoFramerate))).getSelectedItem())).getValue());
						int nVideoBitrate			= (Integer)(((SpinnerBean<Integer>)(((Spinner)(findViewById(R.id.streamSetting_spinner_VideoBitrate))).getSelectedItem())).getValue());
						// Enabled audio is always sent at 64; disabled audio sends format 0 and
						// bitrate 0.
						int nAudioBitrate			= 64;
						boolean bEnableAudio		= ((CheckBox)(findViewById(R.id.streamSetting_checkbox_EnableAudio))).isChecked();

						if(TargetSource.IsSupportTemperature()){
							boolean displayTemperature = TargetSource.m_TemperatureData.displayTemperature;
						}

						int nAudioFormat = 0;

						if (!bEnableAudio)
						{
							nAudioFormat = 0;
							nAudioBitrate = 0;
						}
						else
						{
							nAudioFormat = (Integer)(((SpinnerBean<Integer>)(((Spinner)(findViewById(R.id.streamSetting_spinner_AudioFormat))).getSelectedItem())).getValue());
						}

						int nVideoHeight;
						// Height follows from width. 1280 gives 720, 1920 gives 1080, and any
						// other width is 4:3 with integer division, so 640 gives 480 and 642 gives
						// 160*3 = 480.
						switch(nVideoWidth){
						case 1280:
							nVideoHeight = 720;
							break;
						case 1920:
							nVideoHeight = 1080;
							break;
						default :
							nVideoHeight = nVideoWidth/4*3;
							break;
						}


						CloudChannelInformation oldChInfo =  TargetSource.GetChannelInfo();
						// Only the stream fields come from the spinners. Channel state, flip,
						// privacy mode and event recording are copied from the current info.
						CloudChannelInformation newChInfo = new CloudChannelInformation(
								oldChInfo.m_nChannelState, nVideoFormat, nVideoWidth, nVideoHeight, nVideoBitrate
								, nVideoFramerate, nAudioFormat, nAudioBitrate, oldChInfo.m_bSourceFlip
								, oldChInfo.m_bPrivacyMode, oldChInfo.m_bEnableEventRecording);
						//+++ Add Listener for the result of channel setting +++//
						CloudClientAndroid.OnSetChannelSettingListener listener = new CloudClientAndroid.OnSetChannelSettingListener(){
							// The handler is built while onClick runs on the UI thread, so the
							// result callback reaches the views through it.
							Handler h = new Handler()
							{
								@Override
								public void handleMessage(Message msg)
								{
									v.setEnabled(true);

									CloseProgressDialog();
									// The result code arrives as msg.what. Only 1 leaves this page
									// for view 10; any other code keeps the page open with Save
									// enabled again.
									if (msg.what == 1) {
										ChangeLayout(m_nOnView, 10);
									}

								}
							};
							@Override
							public void OnReturnSetChannelSetting(long nP2PConnectionID, long nPacketIndex, int nResult) {
								h.sendEmptyMessage(nResult);
								// The listener removes itself after the first result, so each Save
								// gets one answer.
								m_CloudClient.RemoveOnSetChannelSettingListener(this);
							}
						};
						m_CloudClient.AddOnSetChannelSettingListener(listener);
						//--- Add Listener for the result of channel setting ---//

						if (m_CloudClient.SetChannelInformation(TargetSource.GetSourceAccount()
								, TargetSource.GetDefaultChannelIndex()
								, newChInfo, true) <= 0) {

							OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN, null, true, null);
						}
					}
				}
			});

			// The saved positions are applied in a fixed order. Each one follows the filter call
			// for the spinner it depends on, and frame rate and quality are reset to 0 before the
			// resolution filter runs.
			if (bReload == true)
			{
				onRestoreInstanceState(SavedInstanceState);
				FilterStreamSettingSpinner(VideoFormatSpinner, m_nStreamSettingSourceIndex);
				VideoResolutionSpinner.setSelection(nVideoResolutionIndexTemp);

				VideoFramerateSpinner.setSelection(0);
				VideoQualitySpinner.setSelection(0);
				FilterStreamSettingSpinner(VideoResolutionSpinner, m_nStreamSettingSourceIndex);
				VideoFramerateSpinner.setSelection(nVideoFrameRateIndexTemp);
				FilterStreamSettingSpinner(VideoFormatSpinner, m_nStreamSettingSourceIndex);
				VideoQualitySpinner.setSelection(nVideoQualityIndexTemp);

				if(cbEnableAudioBox.isChecked()){
					((LinearLayout)findViewById(R.id.streamSetting_checkbox_audio_codec)).setVisibility(View.VISIBLE);
				}else{
					((LinearLayout)findViewById(R.id.streamSetting_checkbox_audio_codec)).setVisibility(View.GONE);
				}
			}
			else
			{
				// Selections are set before the listeners below are attached.
				VideoFormatSpinner.setSelection(nVideoFormatInitIndex);
				if(AudioFormatSpinner!=null)
					AudioFormatSpinner.setSelection(nAudioFormatInitIndex);
			}


			VideoFormatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					FilterStreamSettingSpinner((Spinner)arg0, m_nStreamSettingSourceIndex);
				}
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {}
			});

			VideoResolutionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					FilterStreamSettingSpinner((Spinner)arg0, m_nStreamSettingSourceIndex);
				}
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {}
			});


			cbEnableAudioBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					DoVibrate(50);
					if(isChecked){
						((LinearLayout)findViewById(R.id.streamSetting_checkbox_audio_codec)).setVisibility(View.VISIBLE);

						// scroll the audio codec form into view once it is laid out
						Timer timer = new Timer();
						// The 300 ms delay gives the newly visible audio form time to be laid out
						// before its position is measured.
						timer.schedule(new TimerTask() {
							@Override
							public void run() {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										ScrollView Scroller;
										Scroller = (ScrollView)findViewById(R.id.streamSetting_scrollView);

										if (Scroller == null)
											return;

										int nMaxPos = 0;
										int nMinPos = 0;
										View vViewTarget = findViewById(R.id.streamSetting_checkbox_audio_codec);
										View vViewTemp = vViewTarget;
										// Adds up getTop() from the audio form up to the scroller
										// to get its offset inside the scrolled content. The form
										// must be a descendant of the scroller, or the loop runs
										// off the top of the view tree.
										while(vViewTemp != Scroller)
										{
											nMaxPos += vViewTemp.getTop();
											vViewTemp = (View)vViewTemp.getParent();
										}

										// This is the smallest scroll that still shows the form's
										// bottom edge. With offset 900, scroller height 600 and
										// form height 200, it is 500. Any scroll from 500 to 900
										// is left as is.
										nMinPos = nMaxPos - Scroller.getHeight() + vViewTarget.getHeight();
										if (nMinPos < 0)
											nMinPos = 0;

										// If the view is scrolled past the form's top, it scrolls
										// back so the top shows; if it is above the minimum, it
										// scrolls down just enough to show the bottom.
										if (Scroller.getScrollY() > nMaxPos)
										{
											Scroller.scrollTo(0, nMaxPos);
											return;
										}
										else if (Scroller.getScrollY() < nMinPos)
											Scroller.scrollTo(0, nMinPos);

										return;
									}
								});
							}
						}, 300);
					}else{
						((LinearLayout)findViewById(R.id.streamSetting_checkbox_audio_codec)).setVisibility(View.GONE);
					}
				}
			});

			AudioFormatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					FilterStreamSettingSpinner((Spinner)arg0, m_nStreamSettingSourceIndex);
				}
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
		}
	}

}
