package com.mitato;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mitato.cloud.android.CloudClientAndroid;
import com.mitato.cloud.object.CloudChannelInformation;
import com.mitato.cloud.object.CloudSource;
import com.mitato.code.handler.Handler_Dialog;
import com.mitato.config.ClientConfig;
import com.mitato.config.LocaleParser;
import com.mitato.media.CloudLivePlayer;
import com.mitato.qrcode.QrCodeScanner;
import com.mitato.view.HideBarLayout;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Main activity that receives cloud connection, source and receive events as well as QR scan
 * results. The method shown builds the landscape single-source live view.
 */
public class MainActivity extends Activity implements CloudClientAndroid.OnCloudConnectListener ,
														CloudClientAndroid.OnSourceEventListener,
														CloudClientAndroid.OnReceiveEventlistener,
														QrCodeScanner.IQrScanListener
{
	public int		m_nOnView			= -1;
	public			int m_DeviceSmallSidePixel		= 0;
	public			int m_DeviceLargeSidePixel		= 0;

	public CloudClientAndroid		m_CloudClient			= null;
	public CloudSource				cs;

	public AlertDialog m_ProgressDialog			= null;
	public boolean	   m_bTouchable				= true;
 
	public	ArrayList<CloudSource>				m_SourceList					= new ArrayList<>();
 
	public	ArrayList<CloudLivePlayer>			m_Player_List					= new ArrayList<>();
 	public	ArrayList<SurfaceView>				m_SurfaceView_List				= new ArrayList<>();

	public LocaleParser		m_Locale							= null;

	public boolean m_bIsQuad2Fullscreen = false;
	public boolean m_bIsIOGateway2Fullscreen = false;
	public boolean m_bIsZigbee2Fullscreen = false;
	
	public int m_nSingleViewSourceIndex = 0;
	
	public Handler_Dialog						m_DialogHandler			= new Handler_Dialog(MainActivity.this);

	public void LoadLiveViewFullScreenPage(boolean bReload, int nSourceIndex)
	{
		
		// View state is saved before setContentView replaces the layout. It is restored near the
		// end, after the new views are configured, so a reload keeps that state. When not
		// reloading, the bundle stays empty.
		Bundle SavedInstanceState = new Bundle();
				
		if(bReload)
		{
			onSaveInstanceState(SavedInstanceState);
		}
		else
		{
			m_nSingleViewSourceIndex = nSourceIndex;
		}
		
		// m_nSingleViewSourceIndex must be a valid index into m_SourceList. On reload the stored
		// index is reused and nSourceIndex is ignored.
		final CloudSource TargetSource = m_SourceList.get(m_nSingleViewSourceIndex);
					
		// cs changes only for sources with an IR remote and otherwise keeps the previous source.
		// The temperature thread is started on every call, reloads included.
		if(TargetSource.IsSupportIRRemote())
		{
			cs = TargetSource;
		}
		if(TargetSource.IsSupportTemperature())
		{
			TemperatureUpdateThread();
		}
		// Set before the orientation branch so the portrait page sees the same value.
		m_nOnView = 41;
		
		// Orientation is read only once. The listeners below capture it, so a rotation needs
		// another call to this method.
		final boolean bLandscape = IsLandscape();
		
		if(bLandscape)
		{
			//--- Change View ---
			setContentView(R.layout.liveview_fullscreen_land);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
								 WindowManager.LayoutParams.FLAG_FULLSCREEN); 
			// An unspecified orientation lets the device rotate freely.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

		}
		else
		{
			// Portrait mode has its own page
			LoadLiveViewFullScreenPage_PORTRAIT(TargetSource, bReload);
			return;
		}

		//--- UI ---
		final HideBarLayout	   SingleLiveViewHideBar = (HideBarLayout) findViewById (R.id.fullscreen_hideBarLayout);
		
		final ImageView 	   vSnapshotImageView		= (ImageView) findViewById(R.id.fullscreen_button_Snapshot);
		final ImageView 	   vAudioAlarmImageView		= (ImageView) findViewById(R.id.fullscreen_button_AudioAlarm);
		final ImageView 	   vSoundImageView			= (ImageView) findViewById(R.id.fullscreen_button_Sound);
		final ImageView 	   vTalkImageView			= (ImageView) findViewById(R.id.fullscreen_button_Talk);
		final ImageView 	   vIOImageView				= (ImageView) findViewById(R.id.fullscreen_button_IO);
		final ImageView		   vSDCardImageView			= (ImageView) findViewById(R.id.fullscreen_button_sdcard);
		final ImageView 	   vPresetImageView			= (ImageView) findViewById(R.id.fullscreen_button_Preset);
		final ImageView 	   vWhiteLEDImageView		= (ImageView) findViewById(R.id.fullscreen_button_WhiteLED);
		final ImageView 	   vReturnImageView			= (ImageView) findViewById(R.id.fullscreen_button_Return);
		final ImageView 	   v1XImageView				= (ImageView) findViewById(R.id.fullscreen_button_1X);
		final ProgressBar	   pbProgressBar			= (ProgressBar) findViewById(R.id.fullscreen_progressbar);
		final TextView		   tvTitle					= (TextView) findViewById(R.id.fullscreen_textView_Title);

		// This page uses exactly one surface and one player slot, always at index 0.
		m_SurfaceView_List.clear();
		m_SurfaceView_List.add((SurfaceView) findViewById(R.id.fullscreen_surface_Video));
		
		// Clear each surface to black as soon as it is created
		for(SurfaceView v : m_SurfaceView_List)
		{
			v.getHolder().addCallback(new SurfaceHolder.Callback()
			{

				@Override
				public void surfaceChanged(SurfaceHolder holder, int format,
						int width, int height) {
				}

				@Override
				public void surfaceCreated(SurfaceHolder holder) 
				{
					// lockCanvas returns null when the surface cannot be drawn, and in that case
					// the black fill is skipped.
					Canvas cTarget = holder.lockCanvas();
					if(cTarget != null)
					{
						cTarget.drawRGB(0, 0, 0);
					}
					holder.unlockCanvasAndPost(cTarget);
				}

				@Override
				public void surfaceDestroyed(SurfaceHolder holder) {
				}
				
			});
		}
		
		//--- Title Dialog  ---
		findViewById(R.id.fullscreen_wrapper_HideBar).setVisibility(View.GONE);
		
		CloseProgressDialog();
		
		// Side bars are a tenth of the larger screen side wide
		((LinearLayout) findViewById(R.id.fullscreen_linearlayout_Left)).getLayoutParams().width = (m_DeviceSmallSidePixel > m_DeviceLargeSidePixel) ? (m_DeviceSmallSidePixel / 10) : (m_DeviceLargeSidePixel / 10);
		((LinearLayout) findViewById(R.id.fullscreen_linearlayout_Right)).getLayoutParams().width = (m_DeviceSmallSidePixel > m_DeviceLargeSidePixel) ? (m_DeviceSmallSidePixel / 10) : (m_DeviceLargeSidePixel / 10);

		SingleLiveViewHideBar.ResetAll();
		// The wrapper is hidden again after setHideBar so the bar starts out hidden, whatever
		// setHideBar did to it.
		SingleLiveViewHideBar.setHideBar(findViewById(R.id.fullscreen_wrapper_HideBar), false);
		findViewById(R.id.fullscreen_wrapper_HideBar).setVisibility(View.GONE);

		SingleLiveViewHideBar.setShowPressable(true);
		SingleLiveViewHideBar.setClickable(true);
		
		vSnapshotImageView.setVisibility(View.VISIBLE);
		vSnapshotImageView.setImageResource(R.drawable.full_snapshot_style);
		vSnapshotImageView.setPressed(false);
		
		if(TargetSource.IsSupportAudio())
		{
			vSoundImageView.setVisibility(View.VISIBLE);
			vSoundImageView.setImageResource(R.drawable.full_audio_open_style);
		}
		else
			vSoundImageView.setVisibility(View.GONE);
			
		if(TargetSource.IsSupportRemoteTalk())
		{
			vTalkImageView.setVisibility(View.VISIBLE);
			vTalkImageView.setImageResource(R.drawable.full_talk_style);
			vTalkImageView.setPressed(false);
		}
		else
			vTalkImageView.setVisibility(View.GONE);
		
		if(TargetSource.IsSupportAudioAlarm())
		{
			vAudioAlarmImageView.setVisibility(View.VISIBLE);
			vAudioAlarmImageView.setImageResource(R.drawable.full_alarm_style);
			vAudioAlarmImageView.setPressed(false);
		}
		else
			vAudioAlarmImageView.setVisibility(View.GONE);
		
		if(TargetSource.IsSupportRelayTrigger() == true)
		{
			vIOImageView.setVisibility(View.VISIBLE);
			vIOImageView.setImageResource(R.drawable.full_io_style);
			vIOImageView.setPressed(false);
		}
		
		else if((TargetSource.GetSourceCameraFeature() & 2L) != 0&& TargetSource.GetOwner() == null)
		{		
			// SD card button only with a licence or with SD card recording already on
			GetUserEvent(TargetSource, 8);
			Log.d("DBG",  "EventStatus = " + TargetSource.GetUserEventInfo().m_nEventStatus);
			Log.d("DBG",  "haveLicense = " + TargetSource.haveLicense());
		    // The SD card button is considered only when the relay button is not shown. Its icon
		    // follows the second status reading, taken after the second query, and a status of 16
		    // also starts SDcardThread.
		    if( (TargetSource.haveLicense() > 1) ||  ( TargetSource.GetUserEventInfo().m_nEventStatus == 16 ))
			{
		    	vSDCardImageView.setVisibility(View.VISIBLE);

		    	GetUserEvent(TargetSource, 16);
				Log.d("DBG",  "EventStatus = " + TargetSource.GetUserEventInfo().m_nEventStatus);
				Log.d("DBG",  "haveLicense = " + TargetSource.haveLicense());
				
				if(TargetSource.GetUserEventInfo().m_nEventStatus == 16)
				{
					vSDCardImageView.setImageResource(R.drawable.sdcard_02);
					SDcardThread(TargetSource);
				}
				else
				{
					vSDCardImageView.setImageResource(R.drawable.sdcard_01);
				}
				vSDCardImageView.setPressed(false);
			}	
		    else
			{
		    	vSDCardImageView.setVisibility(View.GONE);
			}
		    
			vIOImageView.setVisibility(View.GONE);
		}
		else
			vIOImageView.setVisibility(View.GONE);
		
		if(TargetSource.IsSupportPTZ())
		{
			vPresetImageView.setVisibility(View.VISIBLE);
			vPresetImageView.setImageResource(R.drawable.full_preset_style);
			vPresetImageView.setPressed(false);
		}
		else
			vPresetImageView.setVisibility(View.GONE);
		
		if(TargetSource.IsSupportWhiteLEDTrigger())
		{
			vWhiteLEDImageView.setVisibility(View.VISIBLE);
			vWhiteLEDImageView.setImageResource(R.drawable.full_whiteled_style);
			vWhiteLEDImageView.setPressed(false);
		}
		else
			vWhiteLEDImageView.setVisibility(View.GONE);
		
		vReturnImageView.setImageResource(R.drawable.full_return_style);
		vReturnImageView.setPressed(false);
		
		v1XImageView.setImageResource(R.drawable.full_digital_1x_style);
		v1XImageView.setPressed(false);
		
		// An exact float comparison is enough because every reset writes exactly 1.0f. The 1X
		// button shows only when zoomed, and otherwise Return shows in its place.
		if(TargetSource.m_fDigitalPTZScaleTemp == 1.0f)
		{
			v1XImageView.setVisibility(View.GONE);
			vReturnImageView.setVisibility(View.VISIBLE);
		}
		else
		{
			v1XImageView.setVisibility(View.VISIBLE);
			vReturnImageView.setVisibility(View.GONE);
		}
		((LinearLayout) findViewById(R.id.fullscreen_linearlayout_Left)).setVisibility(View.VISIBLE);
		((LinearLayout) findViewById(R.id.fullscreen_linearlayout_Right)).setVisibility(View.VISIBLE);
		
		//--- Set Others ---
		SingleLiveViewHideBar.setBarButtonClickable(true);
		SingleLiveViewHideBar.setDigitalControllable(true);		
		
		//--- Set PTZ ---
		if(TargetSource.IsSupportPTZ())
		{
			SingleLiveViewHideBar.setFlipable(true);
		}

		//--- Set Live Play & Callback ---
		if(bReload)
		{
			// A reload reuses the existing player at index 0 instead of creating one. It resets
			// the digital zoom and rebinds the player to the new surface.
			onRestoreInstanceState(SavedInstanceState);
			new Thread(){
				public void run()
				{
					runOnUiThread(new Runnable(){
						public void run() 
						{
							final SurfaceView	 svTarget = m_SurfaceView_List.get(0);
							
							Canvas cTarget = svTarget.getHolder().lockCanvas();
							
							if(cTarget != null)
							{
								if(bLandscape)
									cTarget.drawRGB(0, 0, 0);	
								
								svTarget.getHolder().unlockCanvasAndPost(cTarget);
							}
							
							if(TargetSource.GetStatus() == CloudSource.CONNECT_STATUS.ONLINE && 
								TargetSource.IsPrivacyMode() == false)
							{
								//--- UI ----
								pbProgressBar.setVisibility(View.VISIBLE);
								
								//--- Player ---
								final CloudLivePlayer Player = m_Player_List.get(0);
								
								//--- Digital initialize ---
								TargetSource.m_fDigitalPTZScale = 1.0f;
								TargetSource.m_fDigitalPTZScaleTemp = 1.0f;
								TargetSource.m_fDigitalPTZTopPos = 0.0f;
								TargetSource.m_fDigitalPTZTopPosTemp = 0.0f;
								TargetSource.m_fDigitalPTZLeftPos = 0.0f;
								TargetSource.m_fDigitalPTZLeftPosTemp = 0.0f;
								v1XImageView.setVisibility(View.GONE);
								vReturnImageView.setVisibility(View.VISIBLE);

								if(Player != null)
								{
									if(bLandscape)
										Player.ResetSurfaceView(m_SurfaceView_List.get(0) , null , null, pbProgressBar, tvTitle);
									Player.HideTitleBar();
								}
								
								//--- SetupUI ---
								pbProgressBar.setVisibility(View.GONE);
								
								if(m_Player_List.get(0).isAudioPlayback())
									vSoundImageView.setImageResource(R.drawable.full_audio_open_style);
								else
									vSoundImageView.setImageResource(R.drawable.full_audio_close_style);
							}
							else
							{
								SurfaceView	 v = m_SurfaceView_List.get(0);
								Canvas c = v.getHolder().lockCanvas();
								
								if(c != null)
								{
									String szErrorMessage = "";
									
									if(TargetSource.GetStatus() == CloudSource.CONNECT_STATUS.OFFLINE)
									{
										szErrorMessage = m_Locale.IDS_LV_OFFLINE;
									}
									else if(TargetSource.GetStatus() == CloudSource.CONNECT_STATUS.INVALID)
									{
										szErrorMessage = m_Locale.IDS_LIST_CAMERASTATUS_INVALID;
									}
									else if(TargetSource.GetStatus() == CloudSource.CONNECT_STATUS.UPGRADING)
									{
										szErrorMessage = m_Locale.IDS_LIST_FIRMWARE_UPGRADING;
									}
									else if(TargetSource.GetStatus() == CloudSource.CONNECT_STATUS.REBOOTING)
									{
										szErrorMessage = m_Locale.IDS_LIST_FIRMWARE_UPGRADING;
									}
									else if(TargetSource.GetStatus() == CloudSource.CONNECT_STATUS.ONLINE && TargetSource.IsPrivacyMode())
									{
										szErrorMessage = m_Locale.IDS_LIST_PRIVACY_MODE;
									}
									
									Paint p = new Paint();
									if(bLandscape)
										p.setColor(Color.WHITE);
									p.setFakeBoldText(true);

									// Text height is a twelfth of the shorter surface side, so a
									// 1920x1080 surface gives 90 px. The text is centred on the
									// surface.
									int nMaxSide = Math.min(v.getWidth(), v.getHeight()); 
									p.setTextSize(nMaxSide / 12);							
									p.setTextAlign(Paint.Align.CENTER);
									
									c.drawText(szErrorMessage, v.getWidth() / 2, v.getHeight() / 2, p);	
									
									v.getHolder().unlockCanvasAndPost(c);
								}
							}
						}
					});
				}
			}.start();
		}
		else
		{
			// Polls every 100 ms for as long as the source is still connecting, with no time
			// limit. Interruptions are ignored and polling goes on.
			new Thread() {
				public void run() {								
					while(true)
					{
						if(TargetSource.GetStatus() == CloudSource.CONNECT_STATUS.CONNECTING)
						{
							try {
								sleep(100);
							} catch (InterruptedException e) {
							}
						}
						else {
							break;
						}
					}

					runOnUiThread(new Runnable() 
					{
						public void run() 
						{
							final SurfaceView svTarget = m_SurfaceView_List.get(0);
							
							//--- Initialize SurfaceView ---
							Canvas cTarget = svTarget.getHolder().lockCanvas();
							
							if(cTarget != null && bLandscape)
							{
								cTarget.drawRGB(0, 0, 0);
							}
							
							if(TargetSource.GetStatus() == CloudSource.CONNECT_STATUS.ONLINE && TargetSource.IsPrivacyMode() == false)
							{
								//--- Initialize Player ---
								CloudLivePlayer Player = null;
								
								// bLandscape is always true here because the portrait case
								// returned earlier, so Player is never null when it is used below.
								if(bLandscape)
									Player = new CloudLivePlayer(MainActivity.this,0,
												  					 m_CloudClient,
												  					 m_Locale,
												  					 TargetSource,
												  					 svTarget,
												  					 null,
												  					 null,
												  					 pbProgressBar,
												  					 tvTitle,
												  					 true);
								// m_Player_List must already hold an element at index 0, because
								// set() throws on an empty list.
								m_Player_List.set(0, Player);
	
								Player.setAudioPlayback(true);
								Player.start();
							}
							else if(cTarget != null)
							{
								String szErrorMessage = "";
								
								if(TargetSource.GetStatus() == CloudSource.CONNECT_STATUS.OFFLINE)
								{
									szErrorMessage = m_Locale.IDS_LV_OFFLINE;
								}
								else if(TargetSource.GetStatus() == CloudSource.CONNECT_STATUS.INVALID)
								{
									szErrorMessage =  m_Locale.IDS_LIST_CAMERASTATUS_INVALID;
								}
								
								else if(TargetSource.GetStatus() == CloudSource.CONNECT_STATUS.UPGRADING)
								{
									szErrorMessage = m_Locale.IDS_LIST_FIRMWARE_UPGRADING;
								}
								else if(TargetSource.GetStatus() == CloudSource.CONNECT_STATUS.REBOOTING)
								{
									szErrorMessage = m_Locale.IDS_LIST_FIRMWARE_UPGRADING;
								}
								else if(TargetSource.GetStatus() == CloudSource.CONNECT_STATUS.ONLINE && TargetSource.IsPrivacyMode())
								{
									szErrorMessage = m_Locale.IDS_LIST_PRIVACY_MODE;
								}	
								
								Paint p = new Paint();
								if(bLandscape)
									p.setColor(Color.WHITE);
								p.setFakeBoldText(true);
		
								// Same sizing as on the reload path, a twelfth of the shorter
								// side.
								int nMaxSide = Math.min(svTarget.getWidth(), svTarget.getHeight()); 
								p.setTextSize(nMaxSide / 12);							
								p.setTextAlign(Paint.Align.CENTER);
								
								cTarget.drawText(szErrorMessage, svTarget.getWidth() / 2, svTarget.getHeight() / 2, p);
							}
							                      
							if(cTarget != null)
							{
								svTarget.getHolder().unlockCanvasAndPost(cTarget);
							}
						}
					});
				}
			}.start();
		}
					
		//--- Bar button events ---
		SingleLiveViewHideBar.setOnBarButtonsClickListener(new HideBarLayout.OnBarButtonsClickListener(){
			@Override
			public boolean onButtonsClick(View v) 
			{
				boolean bIsConsumed = false;
				
				// m_bTouchable stops a second button from being handled while one is in progress.
				// It is set back before this method returns, so it does not cover work handed to a
				// thread. For that reason the snapshot button disables itself.
				if(m_bTouchable)
				{
					m_bTouchable =false;

					switch(v.getId())
					{
						case R.id.fullscreen_button_Snapshot:
						{
							DoVibrate(50);
							v.setEnabled(false);
							
							m_ProgressDialog = ProgressDialog.show(MainActivity.this,
																				m_Locale.COMMON_ALERT_NOTIFICATION, 
																				m_Locale.COMMON_ALERT_PROCESSING);
							new Thread()
							{
								public void run() {
									final String alertMsg;
									
									Date date = new Date(System.currentTimeMillis());
									SimpleDateFormat dateFormat = 
									new SimpleDateFormat("yyyyMMdd_HHmmss");
									String time = dateFormat.format(date);
									try {
										Bitmap pic = m_Player_List.get(0).getSnapshot();
										
										String path = ClientConfig.getDefaultAppRootPath()+ "/"
														+ "Snapshot";
										
										File file = new File(path);
										
										if (!file.exists()) {
											file.mkdirs();
										}
										
										// java.io.File collapses the doubled separator, so this is
										// an ordinary child path.
										File file1 =new File(file
															.getAbsolutePath()
															+ "//"
															+ time
															+ ".jpg");
										
										if (!file1.exists()) {
											file1.createNewFile();
										}
										
										BufferedOutputStream out = new BufferedOutputStream(
														new FileOutputStream(file1));
										
										pic.compress(Bitmap.CompressFormat.JPEG,
														90, out);
										
										out.flush();
										out.close();
										
										// The progress dialog closes on this thread before the
										// result dialog is posted to the UI thread.
										CloseProgressDialog();
										
										alertMsg = m_Locale.IDS_FULL_ALERT_SNAPSHOT_SUCCEED + " "+ file1.getAbsolutePath();

										runOnUiThread(new Runnable()
										{
											public void run() {
												OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION,
														   alertMsg,
														   null,
														   true,
														   null);
											}
										});

										// The saved file is passed to ScanFileToMedia after the
										// result dialog has been queued.
										MainActivity.this.ScanFileToMedia(file1.getAbsolutePath());
										
									} catch (Exception e) 
									{
										e.printStackTrace();
										
										CloseProgressDialog();
										
										// A failure is reported through m_DialogHandler with what
										// set to 0, Title and Msg in the data, and the snapshot
										// button as obj.
										Bundle b = new Bundle();
										b.putString("Title", m_Locale.COMMON_ALERT_NOTIFICATION);
										b.putString("Msg", m_Locale.IDS_FULL_ALERT_SNAPSHOT_FAILED);
										
										Message m = new Message();
										m.what = 0;
										m.obj = v;
										m.setData(b);
										
										m_DialogHandler.sendMessage(m);
									}
								}
							}.start();
						}
						bIsConsumed = true;
						break;
						
						case R.id.fullscreen_button_Sound:

							DoVibrate(50);
							if(m_Player_List.get(0).isAudioPlayback())
							{
								m_Player_List.get(0).setAudioPlayback(false);
								vSoundImageView.setImageResource(R.drawable.full_audio_close_style);
							}
							else
							{
								m_Player_List.get(0).setAudioPlayback(true);
								vSoundImageView.setImageResource(R.drawable.full_audio_open_style);
							}
							bIsConsumed = true;
							break;
						
						case R.id.fullscreen_button_IO:
							
							DoVibrate(50);
							ShowRelaySettingDialog(TargetSource,0);

							bIsConsumed = true;
							break;
						
						case R.id.fullscreen_button_Preset:

							DoVibrate(50);
							ShowPresetSettingDialog(TargetSource,0,false);
							bIsConsumed = true;
							break;
						
						case R.id.fullscreen_button_WhiteLED:
							
							DoVibrate(50);
							m_CloudClient.ViewPortWhiteLedTrigger(0);
							bIsConsumed = true;
							break;
						
						case R.id.fullscreen_button_Return:
							
							DoVibrate(50);
							// The first flag that is set chooses the page to return to, checked in
							// the order quad, IO gateway, Zigbee. With none set it goes to the
							// default page.
							if(m_bIsQuad2Fullscreen)
								ChangeLayout(m_nOnView, 40);
							else if(m_bIsIOGateway2Fullscreen)
								ChangeLayout(m_nOnView, 50);
							else if(m_bIsZigbee2Fullscreen)
								ChangeLayout(m_nOnView, 52);
							else
								ChangeLayout(m_nOnView, 10);
							bIsConsumed = true;
							break;
							
						case R.id.fullscreen_button_1X:
							
							DoVibrate(50);
							CloudLivePlayer Player = m_Player_List.get(0);
							if(Player != null)
							{
								//--- Digital initialize ---
								TargetSource.m_fDigitalPTZScale = 1.0f;
								TargetSource.m_fDigitalPTZScaleTemp = 1.0f;
								TargetSource.m_fDigitalPTZTopPos = 0.0f;
								TargetSource.m_fDigitalPTZTopPosTemp = 0.0f;
								TargetSource.m_fDigitalPTZLeftPos = 0.0f;
								TargetSource.m_fDigitalPTZLeftPosTemp = 0.0f;
  
								Player.RePaint();

								//--- UI ---
								v1XImageView.setVisibility(View.GONE);
								vReturnImageView.setVisibility(View.VISIBLE);
								// Counted as consumed only when a player exists.
								bIsConsumed = true;
							}
							break;
							
						case R.id.fullscreen_button_sdcard:
							DoVibrate(50);

							// The icon switches to the active state and SDcardThread starts right
							// after the request, without a check on its result.
							TargetSource.SetUserEvent(
									TargetSource.GetSourceCloudID(),
									TargetSource.GetUserAccount(), 
									TargetSource.GetUserPassword(),
									16,
									16,
									0, 0, 0);

							ImageView vSDCardImageView = (ImageView) findViewById(R.id.fullscreen_button_sdcard);
							vSDCardImageView.setImageResource(R.drawable.sdcard_02);
								
							SDcardThread(TargetSource);
			
							bIsConsumed = true;
							break;
					}
					m_bTouchable =true;
				}
				
				return bIsConsumed;
			}
		});

		// Press and release come in pairs. onDown takes the touch guard and only onUp gives it
		// back, so while talk or the audio alarm is held, no other button reacts. onUp releases
		// the guard even when onDown found it already taken.
		SingleLiveViewHideBar.setOnShowPressListener( new HideBarLayout.OnShowPressListener() {
			@Override
			public void onDown(View v) {
				if(m_bTouchable)
				{
					m_bTouchable =false;
					
					switch(v.getId())
					{
						case R.id.fullscreen_button_AudioAlarm:
							
							DoVibrate(50);
							// Pressing sends 0 as the last argument and releasing sends -1, so the
							// two calls must stay paired.
							m_CloudClient.ViewPortAudioAlarm(0, (short)0, 0);	
							break;
						
						case R.id.fullscreen_button_Talk:

							DoVibrate(50);
							CloudLivePlayer Player = m_Player_List.get(0);
							if(Player != null)
								Player.DoStartTalk();
							
							break;
					}	
				}
			}

			@Override
			public void onUp(View v) {
				switch(v.getId())
				{
					case R.id.fullscreen_button_AudioAlarm:
						DoVibrate(50);
						try {
							m_CloudClient.ViewPortAudioAlarm(0, (short)0, -1);	
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
							
					case R.id.fullscreen_button_Talk:
						DoVibrate(50);
						
						CloudLivePlayer Player = m_Player_List.get(0);
						if(Player != null)
							Player.DoStopTalk();
						
						break;
						
				}
				m_bTouchable =true;
			}
		});
				
		SingleLiveViewHideBar.setOnFlingListener( new HideBarLayout.OnFlingListener()
		{
			@Override
			public boolean OnFling(android.view.MotionEvent e1, android.view.MotionEvent e2, float velocityX, float velocityY)
			{
				boolean bIsConsumed = false;
				
				// A swipe moves the camera only when the source supports PTZ and the picture is at
				// full view. A zoomed picture is panned digitally instead, so the swipe is
				// swallowed here.
				if(TargetSource.IsSupportPTZ() == false || TargetSource.m_fDigitalPTZScaleTemp < 0.99f || TargetSource.m_fDigitalPTZScale < 0.99f)
				{
					bIsConsumed = true;
				}
				else if(m_bTouchable)
				{					
					m_bTouchable = false;
					
					// Deltas are start minus end, so a positive xMove means the finger moved left
					// and a positive yMove means it moved up.
					int xMove = (int)Math.rint(e1.getX() - e2.getX());
					int yMove = (int)Math.rint(e1.getY() - e2.getY());
					// Swipe length is the straight-line distance, so a move of 30 by 40 pixels
					// gives 50, just enough to pass the threshold.
					int nRange = (int)Math.sqrt(Math.pow(xMove, 2) + Math.pow(yMove, 2));
					
					// Ignore short swipes
					if(nRange < 50)
					{
						m_bTouchable = true;
						bIsConsumed = true;
					}
					else
					{
						try
						{		
							CloudChannelInformation ChannelInfo = TargetSource.GetChannelInfo();
							
							// Horizontal swipe pans, vertical swipe tilts; directions swap when the image is flipped
							if(Math.abs(xMove) - Math.abs(yMove) > 0)
							{
								if( xMove > 0)
								{
									if(ChannelInfo != null && ChannelInfo.m_bSourceFlip == true)
									{
										if(m_CloudClient.ViewPortPTZRelativeMove(0, -500, 0, 0, 10000))
										{
										}
									}
									else
									{
										if(m_CloudClient.ViewPortPTZRelativeMove(0, 500, 0, 0, 10000))
										{
										}
									}
								}
								else
								{
									if(ChannelInfo != null && ChannelInfo.m_bSourceFlip == true)
									{
										if(m_CloudClient.ViewPortPTZRelativeMove(0, 500, 0, 0, 10000))
										{
										}
									}
									else
									{
										if(m_CloudClient.ViewPortPTZRelativeMove(0, -500, 0, 0, 10000))
										{
										}
									}
								}
							}
							else
							{
								if( yMove > 0)
								{
									if(ChannelInfo != null && ChannelInfo.m_bSourceFlip == true)
									{
										if(m_CloudClient.ViewPortPTZRelativeMove(0, 0, 1000, 0, 10000))
										{
										}
									}
									else
									{
										if(m_CloudClient.ViewPortPTZRelativeMove(0, 0, -1000, 0, 10000))
										{
										}
									}
								}
								else
								{
									if(ChannelInfo != null && ChannelInfo.m_bSourceFlip == true)
									{
										if(m_CloudClient.ViewPortPTZRelativeMove(0, 0, -1000, 0, 10000))
										{
										}
									}
									else
									{
										if(m_CloudClient.ViewPortPTZRelativeMove(0, 0, 1000, 0, 10000))
										{
										}
									}
								}
							}
							
							DoVibrate(50);
						}
						catch(Exception ex)
						{
							ex.printStackTrace();
							
							m_bTouchable = true;		
							// After a failed move the fling is returned as unconsumed. The touch
							// guard is released first so that later taps still work.
							return false;
						}
						
						m_bTouchable = true;					
						bIsConsumed =  true;
					}
				}
				else
				{
					bIsConsumed = true;
				}
				
				return bIsConsumed;
			}
		}, findViewById(R.id.fullscreen_surface_Video));

		SingleLiveViewHideBar.setOnDigitalControlListener(new HideBarLayout.OnDigitalControlListener()
		{
			@Override
			public boolean OnSingleMove(MotionEvent e, Point ptCenterDiff, boolean bFinish)
			{
				// A one-finger drag pans the picture only while zoomed in, meaning a baseline
				// scale of 0.99 or less. At full view the drag is consumed and does nothing.
				if(TargetSource.m_fDigitalPTZScaleTemp > 0.99f)
					return true;
				
				CloudLivePlayer Player = m_Player_List.get(0);
				
				if(Player != null)
				{
					int nDisplayWidth = Player.GetDisplayWidth();
					int nDisplayHeight = Player.GetDisplayHeight();
					
					if(bFinish)
					{
						// On release the live values become the baseline for the next gesture.
						// Each move is computed from these baselines rather than added up step by
						// step.
						TargetSource.m_fDigitalPTZScaleTemp = TargetSource.m_fDigitalPTZScale;
						TargetSource.m_fDigitalPTZTopPosTemp = TargetSource.m_fDigitalPTZTopPos;
						TargetSource.m_fDigitalPTZLeftPosTemp = TargetSource.m_fDigitalPTZLeftPos;
						
						if(TargetSource.m_fDigitalPTZScaleTemp == 1.0f)
						{
							v1XImageView.setVisibility(View.GONE);
							vReturnImageView.setVisibility(View.VISIBLE);
						}
						else
						{
							v1XImageView.setVisibility(View.VISIBLE);
							vReturnImageView.setVisibility(View.GONE);
						}
					}
					else
					{					
						// During a one-finger drag the scale normally equals its baseline, so the
						// last term is zero and only the offset moves the window. A 100 px drag on
						// a 1000 px wide display at scale 0.5 lowers the left position by 0.05.
						TargetSource.m_fDigitalPTZLeftPos = TargetSource.m_fDigitalPTZLeftPosTemp -
															((float) ptCenterDiff.x / (float) nDisplayWidth *
															TargetSource.m_fDigitalPTZScale) +
															((TargetSource.m_fDigitalPTZScaleTemp - TargetSource.m_fDigitalPTZScale) / 2.0f);
						TargetSource.m_fDigitalPTZTopPos = TargetSource.m_fDigitalPTZTopPosTemp -
														   ((float) ptCenterDiff.y / (float) nDisplayHeight *
														   TargetSource.m_fDigitalPTZScale) +
														   ((TargetSource.m_fDigitalPTZScaleTemp - TargetSource.m_fDigitalPTZScale) / 2.0f);
					}
					
					Player.RePaint();
				}
				return true;
			 }

			@Override
			public boolean OnMultiMove(MotionEvent e, Point ptCenterDiff,
					int nPinchDiff, boolean bFinish)
			{
				CloudLivePlayer Player = m_Player_List.get(0);
				
				if(Player != null)
				{
					// With the HW_DECODER_MSTAR decoder, pinch gestures are ignored entirely.
					if(Version.SYSTEM_HW_DECODER_TYPE == Version.HW_DECODER_TYPE.HW_DECODER_MSTAR)
						return true;
					else
					{
						if(bFinish)
						{
							// Same commit of live values into the baselines as the one-finger
							// case, so the next pinch starts from the zoom just reached.
							TargetSource.m_fDigitalPTZScaleTemp = TargetSource.m_fDigitalPTZScale;
							TargetSource.m_fDigitalPTZTopPosTemp = TargetSource.m_fDigitalPTZTopPos;
							TargetSource.m_fDigitalPTZLeftPosTemp = TargetSource.m_fDigitalPTZLeftPos;
							
							if(TargetSource.m_fDigitalPTZScaleTemp == 1.0f)
							{
								v1XImageView.setVisibility(View.GONE);
								vReturnImageView.setVisibility(View.VISIBLE);
							}
							else
							{
								v1XImageView.setVisibility(View.VISIBLE);
								vReturnImageView.setVisibility(View.GONE);
							}
						}
						else
						{
							int nDisplayWidth = Player.GetDisplayWidth();
							int nDisplayHeight = Player.GetDisplayHeight();
							int nDisplayLength = (int) Math.sqrt(nDisplayWidth * nDisplayWidth + nDisplayHeight * nDisplayHeight);
						 
							// Pinch distance relative to the display diagonal sets the zoom
							TargetSource.m_fDigitalPTZScale = TargetSource.m_fDigitalPTZScaleTemp + (TargetSource.m_fDigitalPTZScaleTemp * ((float)nPinchDiff / (float)nDisplayLength * 2.0f));
							
							if(TargetSource.m_fDigitalPTZScale < 0.1f)
								TargetSource.m_fDigitalPTZScale = 0.1f;
							 
							// The last term keeps the centre of the visible window fixed while
							// zooming. The centre is left plus half the scale, so dropping the
							// scale from 1.0 to 0.5 raises left by 0.25. The first term pans by
							// the finger offset, taken as a fraction of the display width and
							// scaled by the current zoom.
							TargetSource.m_fDigitalPTZLeftPos = TargetSource.m_fDigitalPTZLeftPosTemp -
									((float)ptCenterDiff.x / (float)nDisplayWidth *
									TargetSource.m_fDigitalPTZScale) +
									((TargetSource.m_fDigitalPTZScaleTemp - TargetSource.m_fDigitalPTZScale) / 2.0f);
							TargetSource.m_fDigitalPTZTopPos = TargetSource.m_fDigitalPTZTopPosTemp -
									((float)ptCenterDiff.y / (float)nDisplayHeight *
									TargetSource.m_fDigitalPTZScale) +
									((TargetSource.m_fDigitalPTZScaleTemp - TargetSource.m_fDigitalPTZScale) / 2.0f);
						}
	
						Player.RePaint();
					}
				}
				
				return true;
			}
		}, findViewById(R.id.fullscreen_surface_Video));
									
		SingleLiveViewHideBar.setToolBarListener(new HideBarLayout.OnToolBarListener(){

			@Override
			public void onShowToolBar() {
				// Errors from the player while toggling the title bar are swallowed.
				if(bLandscape)
				{
					try{
						final CloudLivePlayer Player = m_Player_List.get(0);
						
						if(Player != null)
						{
							Player.ShowTitleBar();
						}
					}catch(Exception e){}
				}
			}

			@Override
			public void onHideToolBar() {
				if(bLandscape)
				{
					try{
				
						final CloudLivePlayer Player = m_Player_List.get(0);
						
						if(Player != null)
						{
							Player.HideTitleBar();
						}
					}catch(Exception e){}
				}
			}
			
		});
	}
}
