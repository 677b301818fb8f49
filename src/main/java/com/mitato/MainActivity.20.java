package com.mitato;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitato.cloud.android.CloudClientAndroid;
import com.mitato.cloud.object.CloudEventSnapshot;
import com.mitato.cloud.object.CloudIOGateway;
import com.mitato.cloud.object.CloudIOGatewayDevice;
import com.mitato.cloud.object.CloudSource;
import com.mitato.config.ClientConfig;
import com.mitato.config.LocaleParser;
import com.mitato.manager.EventManager;
import com.mitato.qrcode.QrCodeScanner;
import com.mitato.view.HideBarLayout;
import com.mitato.view.adapter.CloudIOGatewayDeviceAdapter;
import com.mitato.view.adapter.CloudIOGatewayEventAdapter;
import com.mitato.view.adapter.CloudiWizardSourceAdapter;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity implements 
	CloudClientAndroid.OnCloudConnectListener, 
	CloudClientAndroid.OnSourceEventListener,
	CloudClientAndroid.OnReceiveEventlistener,
	QrCodeScanner.IQrScanListener
{
	/**
	 * Holds the code of the page currently shown: -1 until a page loads, then 42, 50 or 51 as set
	 * by the loaders.
	 */
	public int m_nOnView = -1;

	// Cloud Client
	public CloudClientAndroid	m_CloudClient = null;
	/**
	 * Holds only the most recently shown progress dialog; each show replaces the reference.
	 */
	public AlertDialog			m_ProgressDialog = null;
	
	/* Common */
	public ArrayList<CloudSource>			m_SourceList = new ArrayList<CloudSource>();
	public ArrayList<CloudIOGatewayDevice>	m_IOGatewayDeviceList = new ArrayList<CloudIOGatewayDevice>();
	public CloudIOGatewayDeviceAdapter		m_CloudIOGatewayDeviceAdapter = null;
	public CloudIOGatewayEventAdapter		m_CloudIOGatewayEventAdapter = null;
	public LocaleParser	m_Locale = null;
	
	/* Full Mode */
	public int	m_nFullScreenIndex = -1;
	
	/* IO Gateway Info */
	public CloudIOGateway	m_LatestIOGateway = null;
	
	/**
	 * With bReload set, only the fullscreen flag is re-applied for the current orientation, and
	 * the layout and listeners are left in place. Otherwise the page is built for the first
	 * snapshot, so snapshotList must be non-empty and index must be valid in m_SourceList.
	 */
	public void LoadEventSnapshotPlaybackPage(boolean bReload, final int index, final List<CloudEventSnapshot> snapshotList)
	{
		boolean bLandscape = IsLandscape();
		if(bReload)
		{
			if(!bLandscape)
				getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
			else
				getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN, android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		else
		{
			/* Record State */
			m_nOnView = 42;
			
			/* Load View */
			setContentView(R.layout.playback_event_snapshot);
			if(!bLandscape)
				getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
			else
				getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN, android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// Playback follows the sensor, unlike the IO gateway pages, which are forced to
			// landscape.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			
			/* Initial Layout */
			((TextView)findViewById(R.id.eventPlayback_text_Title)).setText(
					m_SourceList.get(index).GetName() + " - " + EventManager.formatDate(snapshotList.get(0).m_nSnapshotTime));
			((TextView)findViewById(R.id.eventPlayback_text_Title)).setShadowLayer(1, 2, 2, Color.BLACK);
			((TextView)findViewById(R.id.eventPlayback_text_PageTag)).setText("1 / " + snapshotList.size());
			
			/* Load Image */
			byte[] data = snapshotList.get(0).m_SnapshotData;
			Bitmap snapshot = ScaleBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
			((ImageView)findViewById(R.id.eventPlayback_image_Snapshot)).setImageBitmap(snapshot);
			((ImageView)findViewById(R.id.eventPlayback_image_Snapshot)).setTag(0);
			
			/* Hide Bar Layout */
			HideBarLayout barLayout = (HideBarLayout)findViewById(R.id.eventPlayback_wrapper_HidebarLayout);
			barLayout.setHideBar(R.id.eventPlayback_wrapper_HideBar);
			barLayout.setOnFlingListener(new HideBarLayout.OnFlingListener() {
				public boolean OnFling(android.view.MotionEvent e1, android.view.MotionEvent e2, float velocityX, float velocityY) {
					boolean bIsConsumed = false;
					
					// Only a horizontal drag of more than 100 pixels counts as a swipe. For
					// example, going from x=500 to x=350 is 150 and, being right-to-left, moves to
					// the next snapshot. Shorter drags are left unconsumed.
					if(Math.abs(e1.getX() - e2.getX()) > 100)
					{
						// The image tag holds the current snapshot index and is 0 right after the
						// page loads. The adjusted index may fall outside snapshotList and is
						// passed on as-is.
						int snapshotIndex = (Integer) ((ImageView)findViewById(R.id.eventPlayback_image_Snapshot)).getTag();
						if((e1.getX() - e2.getX()) > 0)
							snapshotIndex += 1;
						else
							snapshotIndex -= 1;
						FlipEvetPlaybackPage(index, snapshotIndex, snapshotList);
						bIsConsumed = true;
					}
					
					return bIsConsumed;
				}
			}, null);
			barLayout.setOnBarButtonsClickListener(new HideBarLayout.OnBarButtonsClickListener() {
				public boolean onButtonsClick(View v) {
					boolean bIsConsumed = false;

					/* Disable */
					v.setEnabled(false);
					
					/* Do Vibrate */
					DoVibrate(50);
					
					/* Current Snapshot Index */
					int snapshotIndex = (Integer) ((ImageView)findViewById(R.id.eventPlayback_image_Snapshot)).getTag();
					
					/* Check ID */
					switch(v.getId()){
					case R.id.eventPlayback_button_LeftArror:
						{
							snapshotIndex -= 1;
							FlipEvetPlaybackPage(index, snapshotIndex, snapshotList);
							bIsConsumed = true;
						}
						break;
					case R.id.eventPlayback_button_RightArror:
						{
							snapshotIndex += 1;
							FlipEvetPlaybackPage(index, snapshotIndex, snapshotList);
							bIsConsumed = true;
						}
						break;
					}
					
					return bIsConsumed;
				}
			});
		}
	}
	
	public void LoadIOGatewayInfoPage(final CloudSource MasterSource, CloudIOGateway TargetIOGateway)
	{
		/* Record State */
		m_nOnView = 50;
		
		/* Load View */
		setContentView(R.layout.io_gateway_info);
		// The gateway pages are locked to sensor landscape and fullscreen.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN, android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		/* Initial View */
		m_LatestIOGateway = TargetIOGateway;
		
		final ImageView IOGatewayStatusImageView = (ImageView) findViewById(R.id.io_gateway_device_imageView_gatewaystatus);
		IOGatewayStatusImageView.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) {
				// The view is re-enabled as soon as the worker thread starts, not when it
				// finishes. While the command runs, further taps are held off by the
				// non-cancelable progress dialog.
				if(v.isEnabled())
				{
					/* Disable */
					v.setEnabled(false);
					
					/* Do Vibrate */
					DoVibrate(50); 
					
					if(m_LatestIOGateway.GetStatus() == CloudIOGateway.GATEWAY_STATUS_GCOMM_ALERT)
						 OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.IDS_IOG_DISARM, null, true, null);
					else if(m_LatestIOGateway.GetStatus() == CloudIOGateway.GATEWAY_STATUS_GCOMM_OFFLINE)
						 OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.IDS_IOG_SET_FAIL, null, true, null);
					else if(MasterSource.GetStatus() == CloudSource.CONNECT_STATUS.OFFLINE)
						OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.IDS_IOG_CAMERA_DISCONNECT, null, true, null);
					else
					{
						// ProgressDialog.show with cancelable false, so the user cannot dismiss it
						// while the command runs.
						m_ProgressDialog = ProgressDialog.show(MainActivity.this, m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMON_ALERT_PROCESSING, true, false, null);
						new Thread() {
							public void run() {
								/* Sleep */
								try {
									// Runs on a worker thread, so the one-second wait and the
									// gateway command do not block the UI.
									Thread.sleep(1000);
								} catch (InterruptedException e) { 
									e.printStackTrace(); 
								}
								
								/* Set IO Gateway */
								short nTargetStatus = CloudIOGateway.GATEWAY_STATUS_GCOMM_HOME;
								// The toggle reads GetRealStatus, not the GetStatus used for the
								// checks above. Only a real HOME status switches to OUTSIDE; every
								// other real status, including alert, requests HOME.
								if(m_LatestIOGateway.GetRealStatus() == CloudIOGateway.GATEWAY_STATUS_GCOMM_HOME)
									nTargetStatus = CloudIOGateway.GATEWAY_STATUS_GCOMM_OUTSIDE;
								
								// Result handling: 0 shows the camera-disconnected message, -12
								// shows set-fail and refreshes the status when dismissed, any
								// other negative shows unknown error, and a positive value
								// refreshes the status directly.
								final int nResultTemp = MasterSource.SetIOGateway(m_LatestIOGateway.m_nGatewayID, false, null, true, nTargetStatus, false);
								final int nResult = nResultTemp; 
								
								/* Close Progress Dialog */
								CloseProgressDialog();
								
								/* Show Result */
								Runnable handle = new Runnable() {
									@Override
									public void run() {
										if(nResult == 0)
											OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.IDS_IOG_CAMERA_DISCONNECT, null, true, null);
										else if(nResult < 0)
											if(nResult == -12)
												OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.IDS_IOG_SET_FAIL, null, true, new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface arg0, int arg1) {
														UpdateIOGatewayStatus(MasterSource, null, true);
													}
												});
											else
												OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN, null, true, null);
										else
											UpdateIOGatewayStatus(MasterSource, null, true);
									}
								};
								// Dialogs must be opened on the UI thread, so the result is posted
								// back to it.
								runOnUiThread(handle);
							}
						}.start();
					}
					
					/* Enable */
					v.setEnabled(true);
				}
			}
		});
		
		final ListView IOGatewayDeviceList = (ListView) findViewById(R.id.io_gateway_device_device_listView);
		final ListView IOGatewayEventList = (ListView) findViewById(R.id.io_gateway_device_event_listView);
		final ImageButton IOGatewayRefreshBtn = (ImageButton) findViewById(R.id.io_gateway_device_image_refresh);
		// Refresh only applies to the event list, so it stays hidden until that list is shown.
		IOGatewayRefreshBtn.setVisibility(View.GONE);
		final Button btnEvent = (Button) findViewById(R.id.io_gateway_device_event_btn);
		btnEvent.setText(m_Locale.IDC_LIST_BUTTON_EVENT);
		btnEvent.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(v.isEnabled())
				{
					/* Disable */
					v.setEnabled(false);
					
					/* Do Vibrate */
					DoVibrate(50); 
					
					// The button label doubles as the mode flag. The event label means the device
					// list is showing, so the two locale strings must differ or the toggle sticks
					// on one side.
					if(btnEvent.getText().toString().equals(m_Locale.IDC_LIST_BUTTON_EVENT))
					{
						/* Search IO Gateway Event from Server */
						SearchIOGatewayEventFromServer(MasterSource);
						
						/* Adjust UI */
						IOGatewayDeviceList.setVisibility(View.GONE);
                        IOGatewayEventList.setVisibility(View.VISIBLE);
                        IOGatewayRefreshBtn.setVisibility(View.VISIBLE);
                        ((RelativeLayout)findViewById(R.id.io_gateway_device_image_Root)).setVisibility(View.GONE);
						btnEvent.setText(m_Locale.IDS_IOG_STATUS);
					}
					else
					{
						/* Adjust UI */
						IOGatewayDeviceList.setVisibility(View.VISIBLE);
                        IOGatewayEventList.setVisibility(View.GONE);
                        IOGatewayRefreshBtn.setVisibility(View.GONE);
                        ((RelativeLayout)findViewById(R.id.io_gateway_device_image_Root)).setVisibility(View.VISIBLE);
						btnEvent.setText(m_Locale.IDC_LIST_BUTTON_EVENT);
						
						/* Notify New List */
						m_CloudIOGatewayDeviceAdapter.notifyDataSetChanged();
					}
					
					// The button stays disabled for one second after a tap, then is re-enabled on
					// the UI thread.
					new Thread() {
						public void run() {
							/* Sleep */
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) { 
								e.printStackTrace(); 
							}
							
							/* Enable */
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									/* Enable */
									v.setEnabled(true);
								}
							});
						}
					}.start();
				}
			}
		});
		IOGatewayRefreshBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(v.isEnabled())
				{
					/* Disable */
					v.setEnabled(false);
					
					/* Do Vibrate */
					DoVibrate(50); 
					
					/* Search IO Gateway Event from Server */
					SearchIOGatewayEventFromServer(MasterSource);
					
					// Refresh has a two-second cooldown, longer than the other buttons, as each
					// tap queries the server.
					new Thread() {
						public void run() {
							/* Sleep */
							try {
								Thread.sleep(2000);
							} catch (InterruptedException e) { 
								e.printStackTrace(); 
							}
							
							/* Enable */
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									/* Enable */
									v.setEnabled(true);
								}
							});
						}
					}.start();
				}
			}
		});
		
		/* Adapter */
		m_CloudIOGatewayDeviceAdapter = new CloudIOGatewayDeviceAdapter(MainActivity.this, MasterSource, m_LatestIOGateway, m_IOGatewayDeviceList);
		// Both adapters share m_IOGatewayDeviceList, so a change to that list shows in both views.
		m_CloudIOGatewayEventAdapter = new CloudIOGatewayEventAdapter(MainActivity.this, m_CloudClient.GetUserName(), MasterSource, m_LatestIOGateway, m_IOGatewayDeviceList);
		IOGatewayDeviceList.setAdapter(m_CloudIOGatewayDeviceAdapter);
		IOGatewayEventList.setAdapter(m_CloudIOGatewayEventAdapter);
		
		/* Set Handle */
		m_CloudIOGatewayDeviceAdapter.setOnButtonsClickListener(new CloudiWizardSourceAdapter.OnButtonsClickListener() {
			public void onClick(final int position, final View v) {
				if(v.isEnabled())
				{
					/* Disable */
					v.setEnabled(false);
					
					/* Do Vibrate */
					DoVibrate(50); 
					
					/* Target IO Device */
					final int id = v.getId();
					// position indexes m_IOGatewayDeviceList, the list backing the device adapter.
					final CloudIOGatewayDevice TargetDevice = m_IOGatewayDeviceList.get(position);
					
					/* Check ID */
					switch(id){
					case R.id.io_gateway_device_image_snapshot:
						{
							SwitchIOGatewaySnapshotPage(MasterSource, TargetDevice.m_nDeviceIndex);
						}
						break;
					case R.id.io_gateway_device_image_audio:
						{
							m_ProgressDialog = ProgressDialog.show(MainActivity.this, m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMON_ALERT_PROCESSING, true, false, null);
							new Thread() {
								public void run() {
									/* Open IO Gateway Audio Config */
									boolean[] AudioConfig = ClientConfig.LoadIoGatewayAudioConfig(MainActivity.this, MasterSource.GetSourceCloudID(), m_LatestIOGateway.m_nGatewayID);
									
									/* Switch */
									TargetDevice.m_bAudioAlarm = !TargetDevice.m_bAudioAlarm;
									
									/* Save */
									if(TargetDevice.m_nDeviceIndex < AudioConfig.length)
									{
										AudioConfig[TargetDevice.m_nDeviceIndex] = TargetDevice.m_bAudioAlarm;
										
										/* Save IO Gateway Audio Config */
										ClientConfig.SaveIoGatewayAudioConfig(MainActivity.this, MasterSource.GetSourceCloudID(), m_LatestIOGateway.m_nGatewayID, AudioConfig);
										
										/* Close Progress Dialog */
										CloseProgressDialog();
										
										/* Refresh List */
										Runnable handle = new Runnable() {
											@Override
											public void run() {
												if(m_CloudIOGatewayDeviceAdapter != null)
													m_CloudIOGatewayDeviceAdapter.notifyDataSetChanged();
											}
										};
										runOnUiThread(handle);
									}
								}
							}.start();
						}
						break;
					case R.id.io_gateway_device_image_enabled:
						{
							// The enable toggle is skipped only when the gateway is GCOMM and the
							// device is an emergency type. Either condition alone still allows it.
							if(	(m_LatestIOGateway.m_nGatewayManufacturer != CloudIOGateway.GATEWAY_MANUFACTURER_GCOMM) || 
								(TargetDevice.m_nDeviceType != CloudIOGatewayDevice.GATEWAY_DEVICE_TYPE_EMERGENCY))
							{
								// Gateway offline is checked only for GCOMM gateways. The camera
								// must then be exactly ONLINE, which is stricter than the
								// not-OFFLINE test on the status icon.
								if(m_LatestIOGateway.m_nGatewayManufacturer == CloudIOGateway.GATEWAY_MANUFACTURER_GCOMM &&
								   m_LatestIOGateway.GetStatus() == CloudIOGateway.GATEWAY_STATUS_GCOMM_OFFLINE)
								{
									OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.IDS_IOG_SET_FAIL, null, true, null);
								}
								else if(MasterSource.GetStatus() != CloudSource.CONNECT_STATUS.ONLINE)
								{
									OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.IDS_IOG_CAMERA_DISCONNECT, null, true, null);
								}
								else
								{
									m_ProgressDialog = ProgressDialog.show(MainActivity.this, m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMON_ALERT_PROCESSING, true, false, null);
									new Thread() {
										public void run() {
											/* Set IO Gateway Device */
											final int nResultTemp = MasterSource.SetIOGatewayDevice(m_LatestIOGateway.m_nGatewayID, TargetDevice.m_nDeviceIndex, TargetDevice.m_nDeviceID, false, null, true, !TargetDevice.m_bDeviceEnabled);
											final int nResult = nResultTemp; 
											
											/* Close Progress Dialog */
											CloseProgressDialog();
											
											/* Show Result */
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													if(nResult == 0)
														OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.IDS_IOG_CAMERA_DISCONNECT, null, true, null);
													else if(nResult < 0)
														if(nResult == -12)
															OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.IDS_IOG_SET_FAIL, null, true, new DialogInterface.OnClickListener() {
																@Override
																public void onClick(DialogInterface arg0, int arg1) {
																	UpdateIOGatewayStatus(MasterSource, null, true);
																}
															});
														else
															OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN, null, true, null);
													else
														UpdateIOGatewayStatus(MasterSource, null, true);
												}
											});
										}
									}.start();
								}
							}
						}
						break;
					}
					
					// Re-enabled after one second whichever case ran, including when no case
					// matched.
					new Thread() {
						public void run() {
							/* Sleep */
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) { 
								e.printStackTrace(); 
							}
							
							/* Enable */
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									/* Enable */
									v.setEnabled(true);
								}
							});
						}
					}.start();
				}
			}
		});
		
		/* Update IO Gateway Status */
		UpdateIOGatewayStatus(MasterSource, m_LatestIOGateway, true);
	}
	
	public void LoadIOGatewaySnapshotPage(final CloudSource TargetSource, Bitmap SnapshotBmp)
	{
		/* Record State */
		m_nOnView = 51;
		
		/* Load View */
		setContentView(R.layout.io_gateway_snapshot);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN, android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		ImageView IOGatewaySanspshotImageView = (ImageView) findViewById(R.id.io_gateway_snapshot_image_Snapshot);
		ImageView IOGatewayPlayImageView = (ImageView) findViewById(R.id.io_gateway_snapshot_play);
			
		/* Update Bitmap */
		IOGatewaySanspshotImageView.setImageBitmap(ScaleBitmap(SnapshotBmp));
		
		// With no source, an offline source or privacy mode, the play button is hidden.
		if(TargetSource != null && 
		   TargetSource.GetStatus() == CloudSource.CONNECT_STATUS.ONLINE &&
		   !TargetSource.IsPrivacyMode())
			IOGatewayPlayImageView.setVisibility(View.VISIBLE);
		else
			IOGatewayPlayImageView.setVisibility(View.GONE);
		
		IOGatewayPlayImageView.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) {
				/* Do Vibrate */
				DoVibrate(50);
				
				// Status is checked again because it may change after the page was shown.
				// TargetSource is non-null here, because a GONE play button receives no clicks.
				if(TargetSource.GetStatus() == CloudSource.CONNECT_STATUS.ONLINE &&
				   !TargetSource.IsPrivacyMode())
				{
					// Full-screen mode works from an index into m_SourceList, not from the source
					// object.
					m_nFullScreenIndex = FindSourceIndexById(TargetSource.GetSourceCloudID());
					ChangeLayout(m_nOnView, 41);
				}
				else
					OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.IDS_IOG_CAMERA_DISCONNECT, null, true, null);
			}
		});
	}
	
}
