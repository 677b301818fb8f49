package com.mitato;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitato.cloud.android.CloudClientAndroid;
import com.mitato.cloud.object.CloudChannelInformation;
import com.mitato.cloud.object.CloudSource;
import com.mitato.code.handler.Handler_Dialog;
import com.mitato.code.listener.IRRemoteKeyListener_SetKey;
import com.mitato.code.listener.OnLiveViewTouchListener;
import com.mitato.config.ClientConfig;
import com.mitato.config.LocaleParser;
import com.mitato.media.CloudLivePlayer;
import com.mitato.qrcode.QrCodeScanner;
import com.mitato.view.adapter.CloudLiveViewControllerAdapter;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MainActivity extends Activity implements CloudClientAndroid.OnCloudConnectListener, CloudClientAndroid.OnSourceEventListener, CloudClientAndroid.OnReceiveEventlistener, QrCodeScanner.IQrScanListener {

	/**
	 * Holds the id of the view currently shown; -1 before any layout is loaded. 41 is fullscreen
	 * portrait live view.
	 */
	public int m_nOnView = -1;
	
	//Device Screen Size
	public int m_DeviceSmallSidePixel = 0;
	public int m_DeviceLargeSidePixel = 0;
	
	//SDK
	public CloudClientAndroid m_CloudClient = null;
	
	//common dialog
	public AlertDialog m_ProgressDialog = null;
	
	public AlertDialog m_ProgressDialog2 = null;
	public AlertDialog m_ProgressDialog3 = null;
	
	//Touch Event Flag
	public boolean m_bTouchable = true;
	
	/**
	 * Slot 0 holds the player for the single fullscreen surface.
	 */
	public ArrayList<CloudLivePlayer> m_Player_List = new ArrayList<CloudLivePlayer>();
	public ArrayList<SurfaceView> m_SurfaceView_List = new ArrayList<SurfaceView>();
	
    //String
    public LocaleParser m_Locale = null;
    
    //Full Screen Handler
    public boolean m_bIsQuad2Fullscreen = false;
    public boolean m_bIsIOGateway2Fullscreen = false;
    public boolean m_bIsZigbee2Fullscreen = false;
    
    //for Dialog handler
	public Handler_Dialog m_DialogHandler = new Handler_Dialog(this);
	
	//for IR Remote
	public SharedPreferences ir_remote_settings;
	
	public ViewPager vController;
	public ArrayList<View> vlist;
	public boolean m_bFlipPageChange = false;
	public int m_nFlipperIndex = 0;
	public int selectedIndex = 0;
	public int deleting = 0;
	
	public CloudSource cs;
	
	public AlertDialog Key_LongPress;
	
	public void LoadLiveViewFullScreenPage_PORTRAIT( final CloudSource TargetSource, boolean bReload )
	{
		//ImageView
		ImageView vSnapshotImageView;
		ImageView vAudioAlarmImageView;
		ImageView vSoundImageView;
		ImageView vReturnImageView;
		ImageView vTalkImageView;
		ImageView vIOImageView;
		ImageView vWhiteLEDImageView;
		ImageView vSDCardImageView;
		ImageView vPresetImageView;		
		ImageView v1XImageView;
		
		//TextView
		TextView tvTitle;
		ProgressBar pbProgressBar;
		
		final int controller_amount = 3;
		
		//SET CONTENT VIEW
		setContentView(R.layout.liveview_fullscreen_v3);
		
		//CLEAR FULLSCREEN FLAG
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				
		//init widget
		//ProgressBar
		pbProgressBar = (ProgressBar) findViewById(R.id.fullscreen_progressbar);
		
		//TextView
		tvTitle = (TextView)findViewById(R.id.fullscreen_textView_Title);
		
		//ImageView
		vSnapshotImageView = (ImageView) findViewById(R.id.fullscreen_button_Snapshot);
		vAudioAlarmImageView = (ImageView) findViewById(R.id.fullscreen_button_AudioAlarm);
		vSoundImageView = (ImageView) findViewById(R.id.fullscreen_button_Sound);
		vTalkImageView = (ImageView) findViewById(R.id.fullscreen_button_Talk);
		vIOImageView = (ImageView) findViewById(R.id.fullscreen_button_IO);
		vSDCardImageView = (ImageView) findViewById(R.id.fullscreen_button_sdcard);
		vPresetImageView = (ImageView) findViewById(R.id.fullscreen_button_Preset);
		vWhiteLEDImageView = (ImageView) findViewById(R.id.fullscreen_button_WhiteLED);
		vReturnImageView = (ImageView) findViewById(R.id.fullscreen_button_Return);
		v1XImageView = (ImageView) findViewById(R.id.fullscreen_button_1X);
		
		
		vController = (ViewPager) findViewById(R.id.fullscreen_viewpager_controller);
		// With three pages, a limit of 3 keeps every page attached while swiping.
		vController.setOffscreenPageLimit(controller_amount);
		
		vlist = new ArrayList<View>();
		final CloudLiveViewControllerAdapter vpAdapter = new CloudLiveViewControllerAdapter(vlist);
		LayoutInflater lf = getLayoutInflater();
		// Page order is fixed: 0 is PTZ, 1 is remote_1 and 2 is remote_2. Every vlist.get(n)
		// lookup below and the page-dot indices rely on this order.
		vlist.add(lf.inflate(R.layout.liveview_controller_ptz, null));		
		vlist.add(lf.inflate(R.layout.liveview_controller_remote_1, null));
		vlist.add(lf.inflate(R.layout.liveview_controller_remote_2, null));
		vController.setAdapter(vpAdapter);
		
		//For IR Remote
		if (TargetSource.IsSupportIRRemote()) {
			ir_remote_settings = this.getSharedPreferences("IRRemote", 0);
			// The saved profile index is keyed by the source's cloud ID. An index beyond the
			// current profile count falls back to 0: with 3 profiles, a stored 5 becomes 0.
			if(ir_remote_settings.getInt(String.valueOf(TargetSource.GetSourceCloudID()), 0) > TargetSource.getIRRemoteProfileCount()-1 )
			{
				TargetSource.CurrentProfileIndex = 0;
				selectedIndex = 0;
			}else{
				TargetSource.CurrentProfileIndex = ir_remote_settings.getInt(String.valueOf(TargetSource.GetSourceCloudID()), 0);	
				selectedIndex = ir_remote_settings.getInt(String.valueOf(TargetSource.GetSourceCloudID()), 0);
			}
		}
		
		ImageView vPTZ01 = (ImageView) vlist.get(0).findViewById(R.id.fullscreen_button_PTZ01);
		ImageView vPTZ02 = (ImageView) vlist.get(0).findViewById(R.id.fullscreen_button_PTZ02);
		ImageView vPTZ03 = (ImageView) vlist.get(0).findViewById(R.id.fullscreen_button_PTZ03);
		ImageView vPTZ04 = (ImageView) vlist.get(0).findViewById(R.id.fullscreen_button_PTZ04);
		ImageView vPTZ05 = (ImageView) vlist.get(0).findViewById(R.id.fullscreen_button_PTZ05);
		ImageView vPTZ06 = (ImageView) vlist.get(0).findViewById(R.id.fullscreen_button_PTZ06);
		ImageView vPTZ07 = (ImageView) vlist.get(0).findViewById(R.id.fullscreen_button_PTZ07);
		ImageView vPTZ08 = (ImageView) vlist.get(0).findViewById(R.id.fullscreen_button_PTZ08);
		ImageView vPTZ09 = (ImageView) vlist.get(0).findViewById(R.id.fullscreen_button_PTZ09);
		Button vProfileButton = (Button) findViewById(R.id.fullscreen_area_irremote_profile);
		
		ImageView vPowerSwitch = (ImageView) vlist.get(1).findViewById(R.id.fullscreen_button_PowerSwitch);
		ImageView vArrowUp = (ImageView) vlist.get(1).findViewById(R.id.fullscreen_button_ArrowUp);
		ImageView vArrowLeft = (ImageView) vlist.get(1).findViewById(R.id.fullscreen_button_ArrowLeft);
		ImageView vArrowRight = (ImageView) vlist.get(1).findViewById(R.id.fullscreen_button_ArrowRight);
		ImageView vArrowDown = (ImageView) vlist.get(1).findViewById(R.id.fullscreen_button_ArrowDown);
		ImageView vOKButton = (ImageView) vlist.get(1).findViewById(R.id.fullscreen_button_OKButton);
		ImageView vBack = (ImageView) vlist.get(1).findViewById(R.id.fullscreen_button_BackButton);
		ImageView vCancel = (ImageView) vlist.get(1).findViewById(R.id.fullscreen_button_CancelButton);
		ImageView vFunctionA = (ImageView) vlist.get(1).findViewById(R.id.fullscreen_button_FunctionA);
		ImageView vFunctionB = (ImageView) vlist.get(1).findViewById(R.id.fullscreen_button_FunctionB);
		ImageView vFunctionC = (ImageView) vlist.get(1).findViewById(R.id.fullscreen_button_FunctionC);
		ImageView vFunctionD = (ImageView) vlist.get(1).findViewById(R.id.fullscreen_button_FunctionD);
		
		ImageView vButtonZero = (ImageView) vlist.get(2).findViewById(R.id.fullscreen_button_ButtonZero);
		ImageView vButtonOne = (ImageView) vlist.get(2).findViewById(R.id.fullscreen_button_ButtonOne);
		ImageView vButtonTwo = (ImageView) vlist.get(2).findViewById(R.id.fullscreen_button_ButtonTwo);
		ImageView vButtonThree = (ImageView) vlist.get(2).findViewById(R.id.fullscreen_button_ButtonThree);
		ImageView vButtonFour = (ImageView) vlist.get(2).findViewById(R.id.fullscreen_button_ButtonFour);
		ImageView vButtonFive = (ImageView) vlist.get(2).findViewById(R.id.fullscreen_button_ButtonFive);
		ImageView vButtonSix = (ImageView) vlist.get(2).findViewById(R.id.fullscreen_button_ButtonSix);
		ImageView vButtonSeven = (ImageView) vlist.get(2).findViewById(R.id.fullscreen_button_ButtonSeven);
		ImageView vButtonEight = (ImageView) vlist.get(2).findViewById(R.id.fullscreen_button_ButtonEight);
		ImageView vButtonNine = (ImageView) vlist.get(2).findViewById(R.id.fullscreen_button_ButtonNine);
		
		//array of page dot
		ArrayList<ImageView> vPageDotList = new ArrayList<ImageView>();
		vPageDotList.add((ImageView)findViewById(R.id.fullscreen_pagedot_1));
		vPageDotList.add((ImageView)findViewById(R.id.fullscreen_pagedot_2));
		vPageDotList.add((ImageView)findViewById(R.id.fullscreen_pagedot_3));
		
		//SurfaceView
		m_SurfaceView_List.clear();
		m_SurfaceView_List.add((SurfaceView)findViewById(R.id.fullscreen_surface_Video));	
		
		//init
		for( SurfaceView view : m_SurfaceView_List )
		{
			view.getHolder().addCallback(new SurfaceHolder.Callback() {				
				@Override
				public void surfaceDestroyed(SurfaceHolder holder)
				{
				}
				
				@Override
				public void surfaceCreated(SurfaceHolder holder)
				{
					// A new surface is painted white before any video or error text is drawn.
					Canvas cTarget = holder.lockCanvas();
					if(cTarget!=null)
					{								
						cTarget.drawRGB( 255, 255, 255 );
					}				
					holder.unlockCanvasAndPost( cTarget );

				}
				
				@Override
				public void surfaceChanged(SurfaceHolder holder, int format, int width,
						int height)
				{
				}
				
			});			
		}
		
		
		//SET GESTURE UNIT SIZE (Render Button)
		int nBarWidth = 0;
		// Bar width is the smaller screen side divided by 6, e.g. 720 / 6 = 120. Every panel size
		// below scales from it.
		if(m_DeviceSmallSidePixel > m_DeviceLargeSidePixel){
			nBarWidth = (int)(m_DeviceLargeSidePixel / 6);			
		}else{
			nBarWidth = (int)(m_DeviceSmallSidePixel / 6);
		}
		
		findViewById(R.id.fullscreen_linearlayout_Left).getLayoutParams().width = nBarWidth;
		findViewById(R.id.fullscreen_linearlayout_Right).getLayoutParams().width = nBarWidth;
		
		
		
		
		//set PTZ Panel
		int nPTZPanelWidth = (int)(nBarWidth*4*0.7f);
		vlist.get(0).findViewById(R.id.fullscreen_layout_ptz).setLayoutParams(new RelativeLayout.LayoutParams( nPTZPanelWidth, nPTZPanelWidth));
		
		//set Cloud Logo
		int nCloudImageWidth = (int)(nBarWidth*4*0.6f);
		((ImageView)findViewById(R.id.fullscreen_image_cloud_logo)).getLayoutParams().width = nCloudImageWidth;
		((ImageView)findViewById(R.id.fullscreen_image_cloud_logo)).getLayoutParams().height = nCloudImageWidth;
		vlist.get(0).findViewById(R.id.fullscreen_image_cloud_logo2).getLayoutParams().width = nCloudImageWidth;
		vlist.get(0).findViewById(R.id.fullscreen_image_cloud_logo2).getLayoutParams().height = nCloudImageWidth;
		
		int nArrowControlWidth = (int)(nBarWidth*4*0.6f);
		
		//Render Power Button
		vlist.get(1).findViewById(R.id.fullscreen_area_Power).getLayoutParams().width = ((LinearLayout)findViewById(R.id.fullscreen_linearlayout_Left)).getLayoutParams().width + 40;
		vlist.get(1).findViewById(R.id.fullscreen_area_Power).getLayoutParams().height = (int)(nArrowControlWidth / 3)+30;
		
		//Set Arrow Control Panel
		vlist.get(1).findViewById(R.id.fullscreen_area_Arrow_button).getLayoutParams().width = nArrowControlWidth;
		vlist.get(1).findViewById(R.id.fullscreen_area_Arrow_button).getLayoutParams().height = nArrowControlWidth;
		
		//Render Back Button
		vlist.get(1).findViewById(R.id.fullscreen_area_Back_Cancel).getLayoutParams().width = nArrowControlWidth;
		
		//Render Function Button
		vlist.get(1).findViewById(R.id.fullscreen_area_Function).getLayoutParams().width = (int)(nArrowControlWidth / 3)*4+15;
		
		//Render IR Panel Size
		findViewById(R.id.fullscreen_area_irremote).getLayoutParams().width = (int)(nArrowControlWidth *8/10);
		findViewById(R.id.fullscreen_area_irremote).getLayoutParams().height = (int)(nArrowControlWidth * 2/10);
		
		
		int nNumberControlWidth = (int)(nBarWidth*4*0.7f);
		int nNumberControlHeight = (int)(nBarWidth*5*0.7f);
		// The number pad is 85% of a 4 x 5 bar block: for a 120 px bar that is 336 x 420, giving
		// 285 x 357.
		vlist.get(2).findViewById(R.id.fullscreen_Number_Control).setLayoutParams(new RelativeLayout.LayoutParams( (nNumberControlWidth*85)/100, (nNumberControlHeight*85)/100 ));
		
		
		//SNAPSHOT BUTTON IMAGE
		vSnapshotImageView.setVisibility(View.VISIBLE);
		vSnapshotImageView.setPressed( false );
		
		//for Sound
		vSoundImageView.setVisibility( ( TargetSource.IsSupportAudio() )? View.VISIBLE : View.GONE );
		
		//for AudioAlarm
		if( TargetSource.IsSupportAudioAlarm() )
		{
			vAudioAlarmImageView.setVisibility( View.VISIBLE );
			vAudioAlarmImageView.setImageResource(R.drawable.full_alarm_style);
			vAudioAlarmImageView.setPressed( false );
		}else{
			vAudioAlarmImageView.setVisibility(View.GONE);
		}
		
		//for Talk
		vTalkImageView.setVisibility( ( TargetSource.IsSupportRemoteTalk() )? View.VISIBLE : View.GONE );
		vTalkImageView.setPressed( false );
		
		//for Trigger
		if(TargetSource.IsSupportRelayTrigger())
		{
			vIOImageView.setVisibility(View.VISIBLE);
		}else{
			vIOImageView.setVisibility( View.GONE );
			//for sdcard
			if((TargetSource.GetSourceCameraFeature() & 0x02) != 0 && TargetSource.GetOwner() == null)
			{
				GetUserEvent(TargetSource, 8);
				Log.d("DBG", "EventStatus = " + TargetSource.GetUserEventInfo().m_nEventStatus);
				Log.d("DBG", "haveLicense = " + TargetSource.haveLicense());
				// The event is queried first so the status read below is current. The button shows
				// for haveLicense above 1, or when status is already 16.
				if((TargetSource.haveLicense() >1) || TargetSource.GetUserEventInfo().m_nEventStatus == 16)
				{
					vSDCardImageView.setVisibility(View.VISIBLE);
					GetUserEvent(TargetSource, 16);
					// Status 16 selects the sdcard_02 image and starts SDcardThread. Tapping the
					// button at 984 sets the same state.
					if(TargetSource.GetUserEventInfo().m_nEventStatus == 16)
					{
						vSDCardImageView.setImageResource( R.drawable.sdcard_02 );
						SDcardThread(TargetSource);
					}else{
						vSDCardImageView.setImageResource( R.drawable.sdcard_01 );
					}
					vSDCardImageView.setPressed( false );
				}else{
					vSDCardImageView.setVisibility(View.GONE);
				}
			}
		}
			
		//IO BUTTON IMAGE
		vIOImageView.setPressed( false );
		
		//for White LED
		vWhiteLEDImageView.setVisibility( ( TargetSource.IsSupportWhiteLEDTrigger() )? View.VISIBLE : View.GONE  );
		vWhiteLEDImageView.setPressed( false );
				
		vReturnImageView.setPressed( false );
		
		//1X
		v1XImageView.setPressed(false);
		// The 1X and Return buttons are mutually exclusive. Return shows at full view, and 1X
		// shows while digitally zoomed so the user can reset.
		if(TargetSource.m_fDigitalPTZScaleTemp == 1.0f)
		{
			v1XImageView.setVisibility(View.GONE);
			vReturnImageView.setVisibility(View.VISIBLE);
		}else{			
			v1XImageView.setVisibility(View.VISIBLE);
			vReturnImageView.setVisibility(View.GONE);
		}
		
		//for Preset
		if( TargetSource.IsSupportPTZ() )
		{
			vPresetImageView.setVisibility(View.VISIBLE);
			vPresetImageView.setPressed( false );
			vPTZ01.setPressed(false);
			vPTZ02.setPressed(false);
			vPTZ03.setPressed(false);		
			vPTZ04.setPressed(false);
			vPTZ05.setPressed(false);
			vPTZ06.setPressed(false);
			vPTZ07.setPressed(false);
			vPTZ08.setPressed(false);
			vPTZ09.setPressed(false);
		}else{
			vPresetImageView.setVisibility(View.GONE);
			vlist.get(0).findViewById(R.id.fullscreen_linearlayout_Mid_PTZ).setVisibility( View.GONE );
			findViewById(R.id.fullscreen_relativelayout_Mid_Cloud).setVisibility( View.VISIBLE );
		}
		
		//for IR Remote
		if (TargetSource.IsSupportIRRemote()) {
			if (!TargetSource.IsSupportPTZ()) {
				vlist.get(0).findViewById(R.id.fullscreen_relativelayout_PTZ).setVisibility(View.INVISIBLE);
				vlist.get(0).findViewById(R.id.fullscreen_relativelayout_Image_Logo).setVisibility(View.INVISIBLE);
				vlist.get(0).findViewById(R.id.fullscreen_relativelayout_Mid_Cloud2).setVisibility(View.VISIBLE);
			}
			((RelativeLayout)findViewById(R.id.fullscreen_area_irremote)).setVisibility(View.VISIBLE);
			((LinearLayout)findViewById(R.id.fullscreen_page_indicator)).setVisibility(View.VISIBLE);
			
			// On reload the pager returns to the last page. A fresh open starts at page 0.
			if(bReload)
			{
				vController.setCurrentItem(m_nFlipperIndex);
			}else{
				m_nFlipperIndex = 0;			
			}
			// The IR profile area is hidden on the PTZ page and shown on either remote page.
			findViewById(R.id.fullscreen_area_irremote).setVisibility(vController.getCurrentItem() == 0 ? View.INVISIBLE : View.VISIBLE);
			for (int i=0; i<vPageDotList.size(); ++i)
				((ImageView)vPageDotList.get(i)).setImageResource(vController.getCurrentItem() == i ? R.drawable.pagedot2 : R.drawable.pagedot);
				
		}else {
			findViewById(R.id.fullscreen_area_irremote).setVisibility(View.INVISIBLE);
			findViewById(R.id.fullscreen_page_indicator).setVisibility(View.GONE);
			while (vlist.size()>1) vlist.remove(vlist.size()-1);
			// ViewPager requires this after its adapter's item count changes; otherwise it throws
			// at its next layout pass.
			vpAdapter.notifyDataSetChanged();
		}
		
		Bundle SavedInstanceState = new Bundle();
		//RESTORE STATE
		
		if( bReload )
			onRestoreInstanceState( SavedInstanceState );

		// Reload reuses the player already in slot 0, rebinds it to the new surface and resets
		// digital zoom. A fresh open waits for the connection and creates a new player.
		if(bReload)
		{
			//SHOW LIVE VIEW
			new Thread(){
				public void run(){
					//PREPARE VIEW!!
					runOnUiThread(new Runnable() {
						@Override
						public void run()
						{
							//INIT SURFACEVIEW
							SurfaceView svTarget = m_SurfaceView_List.get( 0 );
							Canvas cTarget = svTarget.getHolder().lockCanvas();
							if(cTarget!=null)
							{								
								cTarget.drawRGB( 255, 255, 255 );
								svTarget.getHolder().unlockCanvasAndPost( cTarget );
							}				
							
							if( TargetSource.GetStatus() == CloudSource.CONNECT_STATUS.ONLINE && !TargetSource.IsPrivacyMode() )
							{
								//SET VISIBLE
								pbProgressBar.setVisibility( View.VISIBLE );
				
								//SET PLAYER
								CloudLivePlayer player = m_Player_List.get( 0 );
								
								//RESET TARGET SOURCE OBJECT VALUE
								TargetSource.m_fDigitalPTZScale = 1.0f;
								TargetSource.m_fDigitalPTZScaleTemp = 1.0f;
								TargetSource.m_fDigitalPTZTopPos = 0.0f;
								TargetSource.m_fDigitalPTZTopPosTemp = 0.0f;
								TargetSource.m_fDigitalPTZLeftPos = 0.0f;
								TargetSource.m_fDigitalPTZLeftPosTemp = 0.0f;
								
								//RESET Image BUTTON
								v1XImageView.setVisibility( View.GONE );
								vReturnImageView.setVisibility( View.VISIBLE );
								
								//RESET PLAYER
								if( player != null )
								{
									player.ResetSurfaceView(m_SurfaceView_List.get( 0 ), (ImageView)findViewById(R.id.fullscreen_ImageView_Response), (ImageView)findViewById(R.id.fullscreen_ImageView_StreamMode), pbProgressBar, tvTitle );
									player.ShowTitleBar();
								}
								
								//SET INVISIBLE
								pbProgressBar.setVisibility( View.GONE );
							}
							else
							{
								SurfaceView v = m_SurfaceView_List.get( 0 );
								Canvas c = v.getHolder().lockCanvas();
								if(c!=null)
								{
									String szErrorMessage = "";
									if( TargetSource.GetStatus() == CloudSource.CONNECT_STATUS.OFFLINE )
										szErrorMessage = m_Locale.IDS_LV_OFFLINE;
									else if( TargetSource.GetStatus() == CloudSource.CONNECT_STATUS.INVALID )
										szErrorMessage = m_Locale.IDS_LIST_CAMERASTATUS_INVALID;
									else if(TargetSource.GetStatus() == CloudSource.CONNECT_STATUS.UPGRADING)
										szErrorMessage = m_Locale.IDS_LIST_FIRMWARE_UPGRADING;
									else if(TargetSource.GetStatus() == CloudSource.CONNECT_STATUS.REBOOTING)
										szErrorMessage = m_Locale.IDS_LIST_FIRMWARE_UPGRADING;
									else if( TargetSource.GetStatus() == CloudSource.CONNECT_STATUS.ONLINE && TargetSource.IsPrivacyMode() )
										szErrorMessage = m_Locale.IDS_LIST_PRIVACY_MODE;
									
									Paint p = new Paint();
									p.setColor(Color.rgb(204,204,204));								
									p.setFakeBoldText(true);
									// Error text size is one twelfth of the shorter surface side,
									// e.g. 720 / 12 = 60.
									p.setTextSize( Math.min( v.getWidth(), v.getHeight() )/12 );
									p.setTextAlign(Paint.Align.CENTER );
									
									c.drawText( szErrorMessage, v.getWidth()/2, v.getHeight()/2, p );
									
									v.getHolder().unlockCanvasAndPost( c );
								}
							}
							
							if (TargetSource.IsSupportIRRemote()) {
								UpdateIRRemoteUI();
							}
							
							if( m_Player_List.get(0).isAudioPlayback() )
								vSoundImageView.setImageResource(R.drawable.full_audio_open_style);
							else
								vSoundImageView.setImageResource(R.drawable.full_audio_close_style);
						}
					});
				}
			}.start();
		}else{
			new Thread(){
				public void run(){
					
					// This polls every 100 ms until the source leaves CONNECTING. The UI thread is
					// never blocked.
					while (TargetSource.GetStatus() == CloudSource.CONNECT_STATUS.CONNECTING)
					{
						try{Thread.sleep(100);}catch(InterruptedException e){}
					}
					
					runOnUiThread( new Runnable() {
						
						@Override
						public void run() 
						{
							// 41: full screen portrait live view
							if( m_nOnView == 41 )
							{
								//INIT SURFACEVIEW
								SurfaceView svTarget = m_SurfaceView_List.get( 0 );
								Canvas cTarget = svTarget.getHolder().lockCanvas();
								if(cTarget!=null)
								{								
									cTarget.drawRGB( 255, 255, 255 );
								}				
								
								if( TargetSource.GetStatus() == CloudSource.CONNECT_STATUS.ONLINE && !TargetSource.IsPrivacyMode() )
								{
									// m_Player_List must already hold slot 0; set() throws on an
									// empty list.
									CloudLivePlayer Player = new CloudLivePlayer(MainActivity.this, 0, m_CloudClient, m_Locale, TargetSource, svTarget, 
												(ImageView)findViewById(R.id.fullscreen_ImageView_Response), (ImageView)findViewById(R.id.fullscreen_ImageView_StreamMode), pbProgressBar, tvTitle, true );
									m_Player_List.set( 0, Player );
									
									//START PLAYER			
									Player.setAudioPlayback(true);
									Player.ShowTitleBar();
									Player.start();	
								}						
								else if( cTarget != null )
								{
									String szErrorMessage = "";
									if( TargetSource.GetStatus() == CloudSource.CONNECT_STATUS.OFFLINE )
										szErrorMessage = m_Locale.IDS_LV_OFFLINE;
									else if( TargetSource.GetStatus() == CloudSource.CONNECT_STATUS.INVALID )
										szErrorMessage = m_Locale.IDS_LIST_CAMERASTATUS_INVALID;
									else if(TargetSource.GetStatus() == CloudSource.CONNECT_STATUS.UPGRADING)
										szErrorMessage = m_Locale.IDS_LIST_FIRMWARE_UPGRADING;
									else if(TargetSource.GetStatus() == CloudSource.CONNECT_STATUS.REBOOTING)
										szErrorMessage = m_Locale.IDS_LIST_FIRMWARE_UPGRADING;
									else if( TargetSource.GetStatus() == CloudSource.CONNECT_STATUS.ONLINE && TargetSource.IsPrivacyMode() )
										szErrorMessage = m_Locale.IDS_LIST_PRIVACY_MODE;
									
									Paint p = new Paint();
									p.setColor(Color.rgb(204,204,204));								
									p.setFakeBoldText(true);
									p.setTextSize( Math.min( svTarget.getWidth(), svTarget.getHeight() )/12 );
									p.setTextAlign(Paint.Align.CENTER );
									
									cTarget.drawText( szErrorMessage, svTarget.getWidth()/2, svTarget.getHeight()/2, p );
								}
								
								if( cTarget != null )
									svTarget.getHolder().unlockCanvasAndPost( cTarget );
							}							
						}
					});
				}
			}.start();
		}


		//INIT GESTURE COMPONENT
		GestureDetector.OnGestureListener o = new GestureDetector.OnGestureListener() {
			
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return false;
			}
			
			@Override
			public void onShowPress(MotionEvent e) {}
			
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
					float distanceX, float distanceY) {
				return false;
			}
			
			@Override
			public void onLongPress(MotionEvent e) {}
			
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
					float velocityY) {
				
				// 數位放大後不作動作
				// 無支援PTZ功能不作動作
				if (TargetSource.IsSupportPTZ() == false)
					return true;
				
				// A fling only drives the mechanical PTZ at full view. While either the baseline
				// or the live scale shows digital zoom, swipes are swallowed so they don't also
				// move the camera.
				if ( TargetSource.m_fDigitalPTZScaleTemp < 0.99f ) 
					return true;
				
				if ( TargetSource.m_fDigitalPTZScale < 0.99f ) 
					return true;
				
				// m_bTouchable blocks a new fling-driven move while one is in progress. Every exit
				// path below must set it back to true, or all later flings are ignored.
				if( !m_bTouchable )
					return true;
					
				// Cleared here and restored on the short-swipe, exception and success paths.
				m_bTouchable = false;
				
				//取得手指滑動的位移
				int xMove = (int) Math.rint(e1.getX() - e2.getX());
				int yMove = (int) Math.rint(e1.getY() - e2.getY());
				
				// Swipes shorter than 50 px are ignored. For example, x 30 and y 40 gives a length
				// of 50 and passes, while x 30 and y 39 gives 49.2, truncated to 49, and is
				// dropped.
				if( (int)Math.sqrt( Math.pow(xMove, 2.0) + Math.pow(yMove, 2.0) ) < 50 )
				{
					m_bTouchable = true;
					return true;
				}
				
				try
				{
					CloudChannelInformation ChannelInfo = TargetSource.GetChannelInfo();
					//
					// abs(xMove)-abs(yMove) -> 判斷方向，xMove大為左右，yMove大為上下
					//
					if(Math.abs(xMove)-Math.abs(yMove) > 0)
					{
						//左右
						if (xMove > 0)
						{
							// m_bSourceFlip inverts every pan and tilt sign. Pan steps are ±500
							// and tilt steps ±1000. A left swipe sends the same move as vPTZ06, a
							// right swipe vPTZ04, an up swipe vPTZ08 and a down swipe vPTZ02, so
							// swipes and buttons stay in step.
							if( ChannelInfo != null && ChannelInfo.m_bSourceFlip )
							{
								if( m_CloudClient.ViewPortPTZRelativeMove(0, -500, 0, 0, 10000) )
								{
									
								}
							}
							else
							{
								if( m_CloudClient.ViewPortPTZRelativeMove(0, 500, 0, 0, 10000) )
								{
										
								}
							}				
						}
						else
						{
							if( ChannelInfo != null && ChannelInfo.m_bSourceFlip )
							{
								if( m_CloudClient.ViewPortPTZRelativeMove(0, 500, 0, 0, 10000) )
								{
										
								}
							}
							else
							{
								if( m_CloudClient.ViewPortPTZRelativeMove(0, -500, 0, 0, 10000) )
								{
										
								}
							}
						}
					}
					else
					{
						//上下
						if(yMove > 0)
						{
							if( ChannelInfo != null && ChannelInfo.m_bSourceFlip )
							{
								if( m_CloudClient.ViewPortPTZRelativeMove(0, 0, 1000, 0, 10000) )
								{
									
								}
							}
							else
							{
								if( m_CloudClient.ViewPortPTZRelativeMove(0, 0, -1000, 0, 10000) )
								{
										
								}
							}				
						}
						else
						{
							if( ChannelInfo != null && ChannelInfo.m_bSourceFlip )
							{
								if( m_CloudClient.ViewPortPTZRelativeMove(0, 0, -1000, 0, 10000) )
								{
										
								}
							}
							else
							{
								if( m_CloudClient.ViewPortPTZRelativeMove(0, 0, 1000, 0, 10000) )
								{
										
								}
							}
						}
					}
					
					DoVibrate( 50 );
				}
				catch( Exception e )
				{			
					e.printStackTrace();
					m_bTouchable = true;
					return false;
				}
				m_bTouchable = true;
				return true;
			}
			
			@Override
			public boolean onDown(MotionEvent e) {
				return false;
			}
		};
		
		
		//HANDLE ZOOM IN MODE
		final OnLiveViewTouchListener lvTouchListener = new OnLiveViewTouchListener( o );
		lvTouchListener.setDigtalControllable( true );
		lvTouchListener.setOnDigitalControlListener( new OnLiveViewTouchListener.OnDigitalControlListener() {
			
			@Override
			public boolean OnSingleMove(MotionEvent e, Point ptCenterDiff, boolean bFinish)
			{
				// Panning only applies while digitally zoomed. At full view (ScaleTemp above 0.99)
				// a one-finger move changes nothing but is still consumed.
				if( TargetSource.m_fDigitalPTZScaleTemp > 0.99f )
					return true;
				
				CloudLivePlayer Player = m_Player_List.get(0);
				if( Player != null )
				{
					//GET PLAYER WIDTH & HEIGHT
					int nDisplayWidth = Player.GetDisplayWidth();
					int nDisplayHeight = Player.GetDisplayHeight();
					
					// On finish the live values become the new baseline (the *Temp fields). The
					// next gesture is measured from where this one ended, not from the original
					// frame.
					if( bFinish )
					{
						TargetSource.m_fDigitalPTZScaleTemp = TargetSource.m_fDigitalPTZScale;
						TargetSource.m_fDigitalPTZTopPosTemp = TargetSource.m_fDigitalPTZTopPos;
						TargetSource.m_fDigitalPTZLeftPosTemp = TargetSource.m_fDigitalPTZLeftPos;

						if(TargetSource.m_fDigitalPTZScaleTemp == 1.0f)
						{
							v1XImageView.setVisibility( View.GONE );
							vReturnImageView.setVisibility( View.VISIBLE );
						}else{
							v1XImageView.setVisibility( View.VISIBLE );
							vReturnImageView.setVisibility( View.GONE );
						}
					}
					else
					{
						// This uses the same position formula as the pinch path with the scale
						// unchanged, so only the drag term acts. At scale 0.5, a 128 px drag on a
						// 1280 px display moves the window by 128/1280 * 0.5 = 0.05.
						TargetSource.m_fDigitalPTZLeftPos = TargetSource.m_fDigitalPTZLeftPosTemp - ((float)ptCenterDiff.x / nDisplayWidth) * TargetSource.m_fDigitalPTZScale + (TargetSource.m_fDigitalPTZScaleTemp - TargetSource.m_fDigitalPTZScale) / 2;
						TargetSource.m_fDigitalPTZTopPos = TargetSource.m_fDigitalPTZTopPosTemp - ((float)ptCenterDiff.y / nDisplayHeight) * TargetSource.m_fDigitalPTZScale + (TargetSource.m_fDigitalPTZScaleTemp - TargetSource.m_fDigitalPTZScale) / 2;					
					}					
					
					Player.RePaint();
				}

				return true;
			}
			
			@Override
			public boolean OnMultiMove(MotionEvent e, Point ptCenterDiff, int nPinchDiff, boolean bFinish)
			{
				CloudLivePlayer Player = m_Player_List.get(0);
				// Digital zoom is disabled for the HW_DECODER_MSTAR decoder type, and also while
				// there is no player in slot 0.
				if( Player != null && Version.SYSTEM_HW_DECODER_TYPE != Version.HW_DECODER_TYPE.HW_DECODER_MSTAR )
				{	
					if( bFinish )
					{
						TargetSource.m_fDigitalPTZScaleTemp = TargetSource.m_fDigitalPTZScale;
						TargetSource.m_fDigitalPTZTopPosTemp = TargetSource.m_fDigitalPTZTopPos;
						TargetSource.m_fDigitalPTZLeftPosTemp = TargetSource.m_fDigitalPTZLeftPos;	
						
						if(TargetSource.m_fDigitalPTZScaleTemp == 1.0f)
						{
							v1XImageView.setVisibility( View.GONE );
							vReturnImageView.setVisibility( View.VISIBLE );
						}else{
							v1XImageView.setVisibility( View.VISIBLE );
							vReturnImageView.setVisibility( View.GONE );
						}
					}
					else
					{
					
						//GET PLAYER WIDTH & HEIGHT
						int nDisplayWidth = Player.GetDisplayWidth();
						int nDisplayHeight = Player.GetDisplayHeight();
						int nDisplayLength = (int)Math.sqrt(nDisplayWidth * nDisplayWidth + nDisplayHeight * nDisplayHeight);
						
						// Pinch zoom scales the baseline by twice the pinch distance over the
						// display diagonal. For a 1280x720 display the diagonal is 1468 px, so a
						// pinch diff of 147 px at scale 1.0 gives 1.0 + 1.0 * (147/1468 * 2),
						// about 1.2. A negative diff shrinks the scale. Scale here is the fraction
						// of the frame shown, so below 1.0 means zoomed in.
						TargetSource.m_fDigitalPTZScale = TargetSource.m_fDigitalPTZScaleTemp + TargetSource.m_fDigitalPTZScaleTemp * (((float)nPinchDiff / nDisplayLength) * 2.0f);
						
						// The lower bound of 0.1 keeps the window at least a tenth of the frame
						// and keeps the scale positive. There is no upper clamp.
						if(TargetSource.m_fDigitalPTZScale<0.1f) TargetSource.m_fDigitalPTZScale = 0.1f;
						// The drag term moves the window by the finger distance measured in frame
						// units. The (ScaleTemp - Scale) / 2 term keeps the window centred while
						// the scale changes: going from 1.0 to 0.5 adds 0.25, so the half-size
						// window stays in the middle.
						TargetSource.m_fDigitalPTZLeftPos = TargetSource.m_fDigitalPTZLeftPosTemp - ((float)ptCenterDiff.x / nDisplayWidth) * TargetSource.m_fDigitalPTZScale + (TargetSource.m_fDigitalPTZScaleTemp - TargetSource.m_fDigitalPTZScale) / 2;
						TargetSource.m_fDigitalPTZTopPos = TargetSource.m_fDigitalPTZTopPosTemp - ((float)ptCenterDiff.y / nDisplayHeight) * TargetSource.m_fDigitalPTZScale + (TargetSource.m_fDigitalPTZScaleTemp - TargetSource.m_fDigitalPTZScale) / 2;
					}
					
					Player.RePaint();
				}
				
				return true;
			}
		});
		
		m_SurfaceView_List.get( 0 ).setOnTouchListener( lvTouchListener );
		
		//SET LISTENER
		vSnapshotImageView.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				DoVibrate( 50 );
				// The button stays disabled while the snapshot runs so a second tap can't start
				// another one. The view goes to the dialog on both success and failure.
				v.setEnabled(false);
				m_ProgressDialog = ProgressDialog.show(MainActivity.this, m_Locale.COMMON_ALERT_NOTIFICATION , m_Locale.COMMON_ALERT_PROCESSING );
				new Thread(){
					public void run(){
						String time = "";
						Date date = new Date(System.currentTimeMillis());  
						// Names have one-second resolution. Two snapshots in the same second share
						// a name, and the second overwrites the first.
						SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");  
						time = dateFormat.format(date);
						try{
							Bitmap pic = m_Player_List.get(0).getSnapshot();
							
							String path = ClientConfig.getDefaultAppRootPath() + "/" + "Snapshot";
							File file = new File(path);
							if (!file.exists()) {
								file.mkdirs();
							}
							// java.io.File collapses the doubled separator, so the file lands
							// directly in the Snapshot folder.
							File file1 = new File(file.getAbsolutePath()+"//"+ time + ".jpg");
							
							
							if(!file1.exists())
							{
								file1.createNewFile();
							}
							BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file1));
							// JPEG quality is 90 out of 100.
							pic.compress(Bitmap.CompressFormat.JPEG, 90, out);
					        out.flush();
					        out.close();
					        CloseProgressDialog();
					        final String alertMsg = m_Locale.IDS_FULL_ALERT_SNAPSHOT_SUCCEED + " " + file1.getAbsolutePath();
							runOnUiThread(new Runnable()
							{
								@Override
								public void run()
								{
									OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, alertMsg, v, true, null);
						        }	
							});
					        // The file is handed to the media scanner only after it is fully
					        // written and closed.
					        ScanFileToMedia(file1.getAbsolutePath());
					        
						}catch(Exception e){
							e.printStackTrace();
							CloseProgressDialog();
							// Failures go through m_DialogHandler as message 0, with Title and Msg
							// in the bundle and the button view as obj.
							Bundle b = new Bundle();
							b.putString( "Title", m_Locale.COMMON_ALERT_NOTIFICATION );
							b.putString( "Msg", m_Locale.IDS_FULL_ALERT_SNAPSHOT_FAILED );
							Message m = new Message();
							m.what = 0;
							m.obj = v;
							m.setData( b );
							m_DialogHandler.sendMessage( m );
						}												
					}
				}.start();
			}
		});
		
		// The alarm is press-and-hold: press sends 0, release sends -1.
		vAudioAlarmImageView.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{			
				if( event.getAction() == MotionEvent.ACTION_DOWN )
				{
					//VIBRATE
					DoVibrate( 50 );
					vAudioAlarmImageView.setPressed( true );
					m_CloudClient.ViewPortAudioAlarm(0, (short)0, 0);
				}
				if( event.getAction() == MotionEvent.ACTION_UP )
				{					
					//VIBRATE
					DoVibrate( 50 );
					vAudioAlarmImageView.setPressed( false );
					
					try {
						m_CloudClient.ViewPortAudioAlarm(0, (short)0, -1);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return true;
			}
		});
		
		vSoundImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{
				DoVibrate( 50 );
				
				if( m_Player_List.get(0).isAudioPlayback() )
				{
					m_Player_List.get(0).setAudioPlayback(false);
					vSoundImageView.setImageResource(R.drawable.full_audio_close_style);
				}
				else
				{
					m_Player_List.get(0).setAudioPlayback(true);
					vSoundImageView.setImageResource(R.drawable.full_audio_open_style);
				}
			}
		});
		
		// Talk is push-to-talk: start on press, stop on release. With no player the event is left
		// unconsumed.
		vTalkImageView.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if( event.getAction()==MotionEvent.ACTION_DOWN )
				{
					//VIBRATE
					DoVibrate( 50 );
					CloudLivePlayer Player = m_Player_List.get(0);
					if( Player == null )
						return false;
					
					//START TALK
					Player.DoStartTalk();
				}						
			
				if( event.getAction()==MotionEvent.ACTION_UP )
				{
					//VIBRATE
					DoVibrate( 50 );
					CloudLivePlayer Player = m_Player_List.get(0);
					if( Player == null )
						return false;
					
					//STOP TALK
					Player.DoStopTalk();
				}
				
				return true;
			}			
		});
		
		vIOImageView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				//VIBRATE
				DoVibrate( 50 );
				ShowRelaySettingDialog( TargetSource, 0 );
			}
		});
		
		vSDCardImageView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				
				//VIBRATE
				DoVibrate( 50 );
				
				TargetSource.SetUserEvent(TargetSource.GetSourceCloudID(), TargetSource.GetUserAccount(), TargetSource.GetUserPassword(), 16, 16, 0, 0, 0);
				((ImageView)findViewById(R.id.fullscreen_button_sdcard)).setImageResource( R.drawable.sdcard_02 );
			
				SDcardThread(TargetSource);
			}
		});
		
		vPresetImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{
				//VIBRATE
				DoVibrate( 50 );
				ShowPresetSettingDialog( TargetSource, 0, false );
			}
		});
		
		vWhiteLEDImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{
				//VIBRATE
				DoVibrate( 50 );
				m_CloudClient.ViewPortWhiteLedTrigger( 0 );
			}
		});
		
		vReturnImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{
				//VIBRATE
				DoVibrate( 50 );
				
				// Return goes back to the view that opened fullscreen: quad 40, IO gateway 50,
				// Zigbee 52, otherwise list 10. The flags are checked in that order.
				if( m_bIsQuad2Fullscreen )
					ChangeLayout( m_nOnView, 40 );
				else if(m_bIsIOGateway2Fullscreen)
					ChangeLayout( m_nOnView, 50 );
				else if(m_bIsZigbee2Fullscreen)
					ChangeLayout( m_nOnView, 52 );
				else
					ChangeLayout( m_nOnView, 10 );
			}
		});
		
		v1XImageView.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				DoVibrate( 50 );
				
				//Get Player
				CloudLivePlayer Player = m_Player_List.get(0);
				if( Player != null )
				{	
					// Resetting both the live and baseline values is needed; otherwise the next
					// gesture would restart from the old zoom.
					TargetSource.m_fDigitalPTZScale = 1;
					TargetSource.m_fDigitalPTZScaleTemp = 1;
					TargetSource.m_fDigitalPTZTopPos = 0;
					TargetSource.m_fDigitalPTZTopPosTemp = 0;
					TargetSource.m_fDigitalPTZLeftPos = 0;
					TargetSource.m_fDigitalPTZLeftPosTemp = 0;
					Player.RePaint();
					v1XImageView.setVisibility( View.GONE );
					vReturnImageView.setVisibility( View.VISIBLE );
				}				
			}
		});
		
		//for IR Remote		
		vController.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageSelected(int arg0) {
				m_bFlipPageChange = false;
				int LastIndex = m_nFlipperIndex;
				m_nFlipperIndex = arg0;
				if(m_nFlipperIndex == 0) {
					findViewById(R.id.fullscreen_area_irremote).setVisibility( View.INVISIBLE );
					if (!TargetSource.IsSupportPTZ())
						findViewById(R.id.fullscreen_relativelayout_Mid_Cloud).setVisibility(View.VISIBLE);
				}
				else {
					findViewById(R.id.fullscreen_relativelayout_Mid_Cloud).setVisibility(View.GONE);
					findViewById(R.id.fullscreen_area_irremote).setVisibility( View.VISIBLE );
					// Arriving on page 1 from page 0 re-sends the current profile to the device.
					// Moving back from page 2 does not, because the profile has not changed
					// between remote pages.
					if (m_nFlipperIndex == 1 && LastIndex != 2) {
						m_ProgressDialog2 = ProgressDialog.show(MainActivity.this, m_Locale.COMMON_ALERT_NOTIFICATION , m_Locale.COMMON_ALERT_PROCESSING, true, false, null );
						SetOnIRRemoteProfileListener(cs);
						m_CloudClient.IRRemoteSetProfile(cs.GetSourceCloudID(), cs.GetUserAccount(), cs.GetUserPassword(), cs.CurrentProfileIndex);
					}
				}

				for (int i=0; i<vPageDotList.size(); ++i)
				{
					vPageDotList.get(i).setImageResource(vController.getCurrentItem() == i ? R.drawable.pagedot2 : R.drawable.pagedot);
				}

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				// State 0 is idle and 1 is dragging. Settling (2) leaves the flag as it was, so
				// profile flings stay blocked until the pager comes to rest.
				if (arg0 == 0)
					m_bFlipPageChange = false;
				else if (arg0 == 1)
					m_bFlipPageChange = true;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}});	    
	    
	    vController.setOnTouchListener(new View.OnTouchListener() {

	        public boolean onTouch(View arg0, MotionEvent arg1) {
	            // Pager touches go to the adapter's gesture detector first. If the detector
	            // consumes an event, the ViewPager's own swipe handling never sees it.
	            return vpAdapter.m_GestureDetector.onTouchEvent(arg1);
	        }
	    });
	    
	    vpAdapter.setOnFlingListener(new CloudLiveViewControllerAdapter.OnFlingListener() {
			
			@Override
			public boolean OnFling(MotionEvent me1, MotionEvent me2, float velocityX,
					float velocityY) {
				// A vertical fling on either remote page cycles the IR profile. It needs more than
				// one profile and is skipped while the pager is being dragged sideways. Returning
				// false leaves the event unconsumed.
				if (m_nFlipperIndex != 0 && cs.getIRRemoteProfileCount() > 1)
				{
					if (!m_bFlipPageChange)
					{
						if (me2.getY()-me1.getY()<-50) {
							int destProfileIndex;
							// A swipe up moves to the next profile, wrapping from last to first.
							// With 3 profiles at index 2, it goes to 0.
							if (cs.getCurrentProfileIndex()+1 == cs.getIRRemoteProfileCount())
								destProfileIndex = 0;
							else
								destProfileIndex = cs.getCurrentProfileIndex()+1;
							selectedIndex = destProfileIndex;
							m_ProgressDialog2 = ProgressDialog.show(MainActivity.this, m_Locale.COMMON_ALERT_NOTIFICATION , m_Locale.COMMON_ALERT_PROCESSING, true, false, null );
							SetOnIRRemoteProfileListener(cs);
							m_CloudClient.IRRemoteSetProfile(cs.GetSourceCloudID(), cs.GetUserAccount(), cs.GetUserPassword(), destProfileIndex);
						}
						else
						if (me2.getY()-me1.getY()>50) {
							int destProfileIndex;
							// A swipe down moves to the previous profile, wrapping from first to
							// last. With 3 profiles at index 0, it goes to 2.
							if (cs.getCurrentProfileIndex()-1 == -1)
								destProfileIndex = cs.getIRRemoteProfileCount()-1;
							else
								destProfileIndex = cs.CurrentProfileIndex-1;
							selectedIndex = destProfileIndex;
							m_ProgressDialog2 = ProgressDialog.show(MainActivity.this, m_Locale.COMMON_ALERT_NOTIFICATION , m_Locale.COMMON_ALERT_PROCESSING, true, false, null );
							SetOnIRRemoteProfileListener(cs);
							m_CloudClient.IRRemoteSetProfile(cs.GetSourceCloudID(), cs.GetUserAccount(), cs.GetUserPassword(), destProfileIndex);
						}
					}
				}
				return false;
			}
		});
		
		//for ptz control
		vPTZ01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	//VIBRATE
            	DoVibrate( 50 );			
            	CloudChannelInformation ChannelInfo = TargetSource.GetChannelInfo();

    			// The corner buttons combine one pan and one tilt step. vPTZ01 pairs vPTZ04's pan
    			// with vPTZ02's tilt; 03, 07 and 09 pair the matching edges the same way. All
    			// signs invert under m_bSourceFlip.
    			if( ChannelInfo != null && ChannelInfo.m_bSourceFlip )
					m_CloudClient.ViewPortPTZRelativeMove(0, 500, -1000, 0, 10000);
				else
					m_CloudClient.ViewPortPTZRelativeMove(0, -500, 1000, 0, 10000);
            }
        });
        vPTZ02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              //VIBRATE
            	DoVibrate( 50 );	
            	CloudChannelInformation ChannelInfo = TargetSource.GetChannelInfo();
				if( ChannelInfo != null && ChannelInfo.m_bSourceFlip )
					m_CloudClient.ViewPortPTZRelativeMove(0, 0, -1000, 0, 10000);
				else
					m_CloudClient.ViewPortPTZRelativeMove(0, 0, 1000, 0, 10000);
            }
        });
        vPTZ03.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              //VIBRATE
            	DoVibrate( 50 );
            	CloudChannelInformation ChannelInfo = TargetSource.GetChannelInfo();
				if( ChannelInfo != null && ChannelInfo.m_bSourceFlip )
					m_CloudClient.ViewPortPTZRelativeMove(0, -500, -1000, 0, 10000);
				else
					m_CloudClient.ViewPortPTZRelativeMove(0, 500, 1000, 0, 10000);
            }
        });
        vPTZ04.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              //VIBRATE
            	DoVibrate( 50 );
            	CloudChannelInformation ChannelInfo = TargetSource.GetChannelInfo();
				if( ChannelInfo != null && ChannelInfo.m_bSourceFlip )
					m_CloudClient.ViewPortPTZRelativeMove(0, 500, 0, 0, 10000);
				else
					m_CloudClient.ViewPortPTZRelativeMove(0, -500, 0, 0, 10000);
            }
        });
        vPTZ05.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              //VIBRATE
            	DoVibrate( 50 );
            	// The centre button first undoes any digital zoom. Only at full view does it send
            	// the PTZ home command, and only for PTZ-capable sources.
            	if (TargetSource.m_fDigitalPTZScaleTemp < 0.99f || TargetSource.m_fDigitalPTZScale < 0.99f) {
					//Get Player
					CloudLivePlayer Player = m_Player_List.get(0);
					if( Player != null )
					{	
						TargetSource.m_fDigitalPTZScale = 1;
						TargetSource.m_fDigitalPTZScaleTemp = 1;
						TargetSource.m_fDigitalPTZTopPos = 0;
						TargetSource.m_fDigitalPTZTopPosTemp = 0;
						TargetSource.m_fDigitalPTZLeftPos = 0;
						TargetSource.m_fDigitalPTZLeftPosTemp = 0;
						Player.RePaint();
						v1XImageView.setVisibility( View.GONE );
						vReturnImageView.setVisibility( View.VISIBLE );
					}	
            	}
            	else if ( TargetSource.IsSupportPTZ())
					m_CloudClient.ViewPortPTZGotoHome( 0 );
            }
        });
        vPTZ06.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              //VIBRATE
            	DoVibrate( 50 );
            	CloudChannelInformation ChannelInfo = TargetSource.GetChannelInfo();
				if( ChannelInfo != null && ChannelInfo.m_bSourceFlip )
					m_CloudClient.ViewPortPTZRelativeMove(0, -500, 0, 0, 10000);
				else
					m_CloudClient.ViewPortPTZRelativeMove(0, 500, 0, 0, 10000);
            }
        });
        vPTZ07.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              //VIBRATE
            	DoVibrate( 50 );
            	CloudChannelInformation ChannelInfo = TargetSource.GetChannelInfo();
				if( ChannelInfo != null && ChannelInfo.m_bSourceFlip )
					m_CloudClient.ViewPortPTZRelativeMove(0, 500, 1000, 0, 10000);
				else
					m_CloudClient.ViewPortPTZRelativeMove(0, -500, -1000, 0, 10000);
            }
        });
        vPTZ08.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              //VIBRATE
            	DoVibrate( 50 );
            	CloudChannelInformation ChannelInfo = TargetSource.GetChannelInfo();
				if( ChannelInfo != null && ChannelInfo.m_bSourceFlip )
					m_CloudClient.ViewPortPTZRelativeMove(0, 0, 1000, 0, 10000);
				else
					m_CloudClient.ViewPortPTZRelativeMove(0, 0, -1000, 0, 10000);
            }
        });
        vPTZ09.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              //VIBRATE
            	DoVibrate( 50 );
            	CloudChannelInformation ChannelInfo = TargetSource.GetChannelInfo();
				if( ChannelInfo != null && ChannelInfo.m_bSourceFlip )
					m_CloudClient.ViewPortPTZRelativeMove(0, -500, 1000, 0, 10000);
				else
					m_CloudClient.ViewPortPTZRelativeMove(0, 500, -1000, 0, 10000);
            }
        });
        
        vProfileButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowIRRemoteProfileDialog(TargetSource);
			}
		});
        
        //for IR Remote        
		vPowerSwitch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              //VIBRATE
            	DoVibrate( 50 );
                m_CloudClient.IRRemoteTriggerKey(TargetSource.GetSourceCloudID(), TargetSource.CurrentProfileIndex, 0);
            }
        });
		vArrowUp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	//VIBRATE
            	DoVibrate( 50 );
                m_CloudClient.IRRemoteTriggerKey(TargetSource.GetSourceCloudID(), TargetSource.CurrentProfileIndex, 1);
            }
        });
		
		vArrowLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              //VIBRATE
            	DoVibrate( 50 );
                m_CloudClient.IRRemoteTriggerKey(TargetSource.GetSourceCloudID(), TargetSource.CurrentProfileIndex, 3);
            }
        });
		
		vArrowRight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              //VIBRATE
            	DoVibrate( 50 );
                m_CloudClient.IRRemoteTriggerKey(TargetSource.GetSourceCloudID(), TargetSource.CurrentProfileIndex, 4);
            }
        });
		
		vArrowDown.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              //VIBRATE
            	DoVibrate( 50 );
                m_CloudClient.IRRemoteTriggerKey(TargetSource.GetSourceCloudID(), TargetSource.CurrentProfileIndex, 5);
            }
        });
		
		vOKButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              //VIBRATE
            	DoVibrate( 50 );
                m_CloudClient.IRRemoteTriggerKey(TargetSource.GetSourceCloudID(), TargetSource.CurrentProfileIndex, 2);
            }
        });
		
		vBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              //VIBRATE
            	DoVibrate( 50 );
                m_CloudClient.IRRemoteTriggerKey(TargetSource.GetSourceCloudID(), TargetSource.CurrentProfileIndex, 6);
            }
        });

		vCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              //VIBRATE
            	DoVibrate( 50 );
                m_CloudClient.IRRemoteTriggerKey(TargetSource.GetSourceCloudID(), TargetSource.CurrentProfileIndex, 7);
            }
        });
		
		vFunctionA.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              //VIBRATE
            	DoVibrate( 50 );
                m_CloudClient.IRRemoteTriggerKey(TargetSource.GetSourceCloudID(), TargetSource.CurrentProfileIndex, 8);
            }
        });
		
		vFunctionB.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              //VIBRATE
            	DoVibrate( 50 );
                m_CloudClient.IRRemoteTriggerKey(TargetSource.GetSourceCloudID(), TargetSource.CurrentProfileIndex, 9);
            }
        });
		
		vFunctionC.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              //VIBRATE
            	DoVibrate( 50 );
                m_CloudClient.IRRemoteTriggerKey(TargetSource.GetSourceCloudID(), TargetSource.CurrentProfileIndex, 10);
            }
        });
		
		vFunctionD.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              //VIBRATE
            	DoVibrate( 50 );
                m_CloudClient.IRRemoteTriggerKey(TargetSource.GetSourceCloudID(), TargetSource.CurrentProfileIndex, 11);
            }
        });
		vButtonZero.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              //VIBRATE
            	DoVibrate( 50 );
                m_CloudClient.IRRemoteTriggerKey(TargetSource.GetSourceCloudID(), TargetSource.CurrentProfileIndex, 12);
            }
        });
		vButtonOne.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              //VIBRATE
            	DoVibrate( 50 );
                m_CloudClient.IRRemoteTriggerKey(TargetSource.GetSourceCloudID(), TargetSource.CurrentProfileIndex, 13);
            }
        });
		vButtonTwo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              //VIBRATE
            	DoVibrate( 50 );
                m_CloudClient.IRRemoteTriggerKey(TargetSource.GetSourceCloudID(), TargetSource.CurrentProfileIndex, 14);
            }
        });
		vButtonThree.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              //VIBRATE
            	DoVibrate( 50 );
                m_CloudClient.IRRemoteTriggerKey(TargetSource.GetSourceCloudID(), TargetSource.CurrentProfileIndex, 15);
            }
        });
		vButtonFour.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              //VIBRATE
            	DoVibrate( 50 );
                m_CloudClient.IRRemoteTriggerKey(TargetSource.GetSourceCloudID(), TargetSource.CurrentProfileIndex, 16);
            }
        });
		vButtonFive.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              //VIBRATE
            	DoVibrate( 50 );
                m_CloudClient.IRRemoteTriggerKey(TargetSource.GetSourceCloudID(), TargetSource.CurrentProfileIndex, 17);
            }
        });
		vButtonSix.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              //VIBRATE
            	DoVibrate( 50 );
                m_CloudClient.IRRemoteTriggerKey(TargetSource.GetSourceCloudID(), TargetSource.CurrentProfileIndex, 18);
            }
        });
		vButtonSeven.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              //VIBRATE
            	DoVibrate( 50 );
                m_CloudClient.IRRemoteTriggerKey(TargetSource.GetSourceCloudID(), TargetSource.CurrentProfileIndex, 19);
            }
        });
		vButtonEight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              //VIBRATE
            	DoVibrate( 50 );
                m_CloudClient.IRRemoteTriggerKey(TargetSource.GetSourceCloudID(), TargetSource.CurrentProfileIndex, 20);
            }
        });
		vButtonNine.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              //VIBRATE
            	DoVibrate( 50 );
                m_CloudClient.IRRemoteTriggerKey(TargetSource.GetSourceCloudID(), TargetSource.CurrentProfileIndex, 21);
            }
        });
		
		//for IR Remote
		View.OnLongClickListener onLearnKeyListener = new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// When the source account carries an owner account ID, learning is not offered.
				// Returning false leaves the long press unhandled, so the ordinary click, and with
				// it the key send, still follows.
				if(TargetSource.GetSourceAccount().m_szOwnerAccountID != null)
					return false;
				
				AlertDialog.Builder AlertBuilder = new AlertDialog.Builder(MainActivity.this);				
				AlertBuilder	.setTitle( m_Locale.COMMON_ALERT_NOTIFICATION )
								.setMessage( m_Locale.IDS_LV_IR_REMOTE_LEARN_WAIT );
				// These key indices must match the ones used by the click listeners above (OK is
				// 2, Left is 3). Indices 22 to 35 belong to ids not bound on these pages.
				int t_KeyIndex;
				switch(v.getId())
				{
					case R.id.fullscreen_button_PowerSwitch:
						t_KeyIndex = 0;
						break;
					case R.id.fullscreen_button_ArrowUp:
						t_KeyIndex = 1;
						break;
					case R.id.fullscreen_button_ArrowLeft:
						t_KeyIndex = 3;
						break;
					case R.id.fullscreen_button_OKButton:
						t_KeyIndex = 2;
						break;
					case R.id.fullscreen_button_ArrowRight:
						t_KeyIndex = 4;
						break;
					case R.id.fullscreen_button_ArrowDown:
						t_KeyIndex = 5;
						break;
					case R.id.fullscreen_button_BackButton:
						t_KeyIndex = 6;
						break;
					case R.id.fullscreen_button_CancelButton:
						t_KeyIndex = 7;
						break;
					case R.id.fullscreen_button_FunctionA:
						t_KeyIndex = 8;
						break;
					case R.id.fullscreen_button_FunctionB:
						t_KeyIndex = 9;
						break;
					case R.id.fullscreen_button_FunctionC:
						t_KeyIndex = 10;
						break;
					case R.id.fullscreen_button_FunctionD:
						t_KeyIndex = 11;
						break;
					case R.id.fullscreen_button_ButtonOne:
						t_KeyIndex = 13;
						break;
					case R.id.fullscreen_button_ButtonTwo:
						t_KeyIndex = 14;
						break;
					case R.id.fullscreen_button_ButtonThree:
						t_KeyIndex = 15;
						break;
					case R.id.fullscreen_button_ButtonFour:
						t_KeyIndex = 16;
						break;
					case R.id.fullscreen_button_ButtonFive:
						t_KeyIndex = 17;
						break;
					case R.id.fullscreen_button_ButtonSix:
						t_KeyIndex = 18;
						break;
					case R.id.fullscreen_button_ButtonSeven:
						t_KeyIndex = 19;
						break;
					case R.id.fullscreen_button_ButtonEight:
						t_KeyIndex = 20;
						break;
					case R.id.fullscreen_button_ButtonNine:
						t_KeyIndex = 21;
						break;
					case R.id.fullscreen_button_ButtonZero:
						t_KeyIndex = 12;
						break;
					case R.id.fullscreen_button_volHigh:
						t_KeyIndex = 22;
						break;
					case R.id.fullscreen_button_volLow:
						t_KeyIndex = 23;
						break;
					case R.id.fullscreen_button_mute:
						t_KeyIndex = 24;
						break;
					case R.id.fullscreen_button_return:
						t_KeyIndex = 25;
						break;
					case R.id.fullscreen_button_chUp:
						t_KeyIndex = 26;
						break;
					case R.id.fullscreen_button_chDown:
						t_KeyIndex = 27;
						break;
					case R.id.fullscreen_button_fastReturn:
						t_KeyIndex = 28;
						break;
					case R.id.fullscreen_button_play:
						t_KeyIndex = 29;
						break;
					case R.id.fullscreen_button_fastForward:
						t_KeyIndex = 30;
						break;
					case R.id.fullscreen_button_prev:
						t_KeyIndex = 31;
						break;
					case R.id.fullscreen_button_pause:
						t_KeyIndex = 32;
						break;
					case R.id.fullscreen_button_next:
						t_KeyIndex = 33;
						break;
					case R.id.fullscreen_button_record:
						t_KeyIndex = 34;
						break;
					case R.id.fullscreen_button_stop:
						t_KeyIndex = 35;
						break;
					default:
						t_KeyIndex = -1;
				}
				if(t_KeyIndex != -1)
				{
					// A key index past the end of the current profile's m_RemoteKeyState string is
					// refused, and the long press falls through to a click.
					if(t_KeyIndex>=TargetSource.GetProfiledataArray()[TargetSource.CurrentProfileIndex].m_RemoteKeyState.length())
						return false;
										
					DoVibrate( 50 );
					IRRemoteKeyListener_SetKey startLearnListener = SetOnIRRemoteKeyListener(TargetSource, t_KeyIndex);
					// The learn request goes out before the waiting dialog is shown.
					// startLearnListener is kept so Cancel can unregister it before sending the
					// 999 request.
					m_CloudClient.IRRemoteLearnKey(TargetSource.GetSourceCloudID(), TargetSource.GetUserAccount(), TargetSource.GetUserPassword(), TargetSource.getCurrentProfileIndex(), t_KeyIndex);
					
					AlertBuilder.setNegativeButton(m_Locale.COMMON_BUTTON_CANCEL, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							m_CloudClient.RemoveOnIRRemoteKeyListener(startLearnListener);
							m_ProgressDialog3 = ProgressDialog.show(MainActivity.this, m_Locale.COMMON_ALERT_NOTIFICATION , m_Locale.COMMON_ALERT_PROCESSING, true, false, null );
							SetOnIRRemoteKeyListener(TargetSource, 999);
							m_CloudClient.IRRemoteLearnKey(TargetSource.GetSourceCloudID(), TargetSource.GetUserAccount(), TargetSource.GetUserPassword(), TargetSource.getCurrentProfileIndex(), 999);
						}
					});
					// t_KeyIndex is assigned in many switch branches, so it is not effectively
					// final. This copy is what the inner Delete listener captures.
					int t_finalKeyIndex = t_KeyIndex;
					// Delete is offered only when the key already has a nonzero status in the
					// current profile.
					if(TargetSource.getIRRemoteKeyStatus(TargetSource.CurrentProfileIndex, t_KeyIndex) != 0)
					{
						AlertBuilder.setNeutralButton(m_Locale.IDS_LV_IR_REMOTE_KEY_DELETE, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
								m_ProgressDialog3 = ProgressDialog.show(MainActivity.this, m_Locale.COMMON_ALERT_NOTIFICATION , m_Locale.COMMON_ALERT_PROCESSING, true, false, null );
								SetOnIRRemoteKeyListener(TargetSource, t_finalKeyIndex);
								// deleting is raised before the delete request is sent.
								deleting = 1;
								m_CloudClient.IRRemoteDeleteKey(TargetSource.GetSourceCloudID(), TargetSource.GetUserAccount(), TargetSource.GetUserPassword(), TargetSource.CurrentProfileIndex, t_finalKeyIndex);
							}
						});
					}
					// The dialog can't be dismissed by back or an outside tap. Only Cancel or
					// Delete closes it.
					AlertBuilder.setCancelable(false);
					Key_LongPress = AlertBuilder.create();
					Key_LongPress.show();
				}
				return true;
			}
		};
		
		// The same learn listener serves every remote button; it tells them apart by view id.
		vPowerSwitch.setOnLongClickListener(onLearnKeyListener);
		vArrowUp.setOnLongClickListener(onLearnKeyListener);
		vArrowLeft.setOnLongClickListener(onLearnKeyListener);
		vArrowRight.setOnLongClickListener(onLearnKeyListener);
		vArrowDown.setOnLongClickListener(onLearnKeyListener);
		vOKButton.setOnLongClickListener(onLearnKeyListener);
		vBack.setOnLongClickListener(onLearnKeyListener);
		vCancel.setOnLongClickListener(onLearnKeyListener);
		vFunctionA.setOnLongClickListener(onLearnKeyListener);
		vFunctionB.setOnLongClickListener(onLearnKeyListener);
		vFunctionC.setOnLongClickListener(onLearnKeyListener);
		vFunctionD.setOnLongClickListener(onLearnKeyListener);
		vButtonZero.setOnLongClickListener(onLearnKeyListener);
		vButtonOne.setOnLongClickListener(onLearnKeyListener);
		vButtonTwo.setOnLongClickListener(onLearnKeyListener);
		vButtonThree.setOnLongClickListener(onLearnKeyListener);
		vButtonFour.setOnLongClickListener(onLearnKeyListener);
		vButtonFive.setOnLongClickListener(onLearnKeyListener);
		vButtonSix.setOnLongClickListener(onLearnKeyListener);
		vButtonSeven.setOnLongClickListener(onLearnKeyListener);
		vButtonEight.setOnLongClickListener(onLearnKeyListener);
		vButtonNine.setOnLongClickListener(onLearnKeyListener);
	}
	
}
