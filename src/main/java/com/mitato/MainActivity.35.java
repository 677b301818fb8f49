package com.mitato;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import com.mitato.cloud.android.CloudClientAndroid;
import com.mitato.cloud.object.CloudSource;
import com.mitato.cloud.object.CloudZigbee;
import com.mitato.cloud.object.CloudZigbeeDevice;
import com.mitato.config.ClientConfig;
import com.mitato.config.LocaleParser;
import com.mitato.iwizard.iWizardSource;
import com.mitato.iwizard.iWizardZigbee;
import com.mitato.iwizard.iWizardZigbeeDevice;
import com.mitato.qrcode.QrCodeScanner;
import com.mitato.tool.Base64;
import com.mitato.view.adapter.CloudZigbeeAdapter;
import com.mitato.view.adapter.CloudZigbeeDeviceAdapter;
import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.session.TokenPair;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class MainActivity extends Activity implements CloudClientAndroid.OnCloudConnectListener, CloudClientAndroid.OnSourceEventListener, CloudClientAndroid.OnReceiveEventlistener, QrCodeScanner.IQrScanListener 
{
	public int m_nOnView											= -1;
	public CloudClientAndroid m_CloudClient                         = null;
    public AlertDialog m_ProgressDialog                             = null;
    public ArrayList<CloudSource> m_SourceList                      = new ArrayList<CloudSource>();
    
    public ArrayList<CloudZigbee> m_ZigbeeList						= new ArrayList<CloudZigbee>();
	public ArrayList<CloudZigbeeDevice> m_ZigbeeDeviceList			= new ArrayList<CloudZigbeeDevice>();
    public ArrayList<iWizardZigbee> m_iWizardZigbeeList				= new ArrayList<iWizardZigbee>();
    public ArrayList<iWizardSource> m_iWizardZigbeeSourceList		= new ArrayList<iWizardSource>();
    public ArrayList<iWizardSource> m_iWizardZigbeeSourceList_select = new ArrayList<iWizardSource>();
    public iWizardSource m_iWizardMasterSource						= null;
    
	public CloudZigbeeAdapter m_CloudZigbeeListAdapter				= null;
	public CloudZigbeeDeviceAdapter m_CloudZigbeeDeviceAdapter      = null;
    
    public LocaleParser m_Locale                                    = null;
    
    public AlertDialog m_iWizardDialog								= null;
    
	public boolean m_bCloudAuthing				                    = false;
    public int m_nCloudAuthProviderType			                    = 0;
    public DropboxAPI<AndroidAuthSession> m_DropboxAPI			    = null;
    
    public CloudZigbee m_LatestZigbee								= null;
    
    public Thread m_UpdateZigbeeStatusThread                        = null;
    public Thread m_UpdateZigbeeListThread							= null;
    
    public int m_niWizardZigbeeIndex								= -1;
    
    public int m_nServerFeature1 									= 0;
    
    public void UpdateZigbeeStatus (final CloudSource TargetSource, final CloudZigbee TargetZigbee, final boolean bShowDialog) {
    	if (( m_nOnView == 52 || m_nOnView == 10 ) && TargetSource != null && TargetSource.GetStatus() == CloudSource.CONNECT_STATUS.ONLINE )
        {
    		if( m_UpdateZigbeeStatusThread == null ) {
    			if( bShowDialog )
        			m_ProgressDialog = ProgressDialog.show( MainActivity.this, m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMON_ALERT_PROCESSING, true, false, null );
    			
    			m_UpdateZigbeeStatusThread = new Thread () {
    				public void run() {
    					CloudZigbee TargetZigbeeTemp = TargetZigbee;
    					if( TargetZigbeeTemp == null ) {
    						if( TargetSource.UpdateZigbeeInfo() )
        						TargetZigbeeTemp = TargetSource.GetZigbeeInfo();
    					}
						
						if( TargetZigbeeTemp != null ) {
							final boolean[] AudioConfigs = ClientConfig.LoadZigbeeAudioConfig( MainActivity.this, TargetSource.GetSourceCloudID(), TargetZigbeeTemp.m_nZigbeeID );
							if( bShowDialog )
								CloseProgressDialog();
							
    						if( TargetZigbeeTemp != null ) {
    			    			final CloudZigbee TargetZigbeeTemp2 = TargetZigbeeTemp;
    			    			
    			    			runOnUiThread( new Runnable () {
									public void run() {
										if( m_nOnView == 52 ) {
			    			    			m_LatestZigbee = TargetZigbeeTemp2;

											//Update device status image
											ImageView ZigbeeStatusImageView = (ImageView) findViewById( R.id.zigbee_device_imageView_zigbeestatus );
											if( ZigbeeStatusImageView != null ) {
												//Update image
												if( m_LatestZigbee.m_nZigbeeManufacturer == CloudZigbee.ZIGBEE_MANUFACTURER_COMPRO ) {
													if( m_LatestZigbee.GetStatus() == CloudZigbee.ZIGBEE_STATUS_COMPRO_ALERT ) {
														ZigbeeStatusImageView.setImageResource( R.drawable.zigbee_alert );
														
														//Add blink effect
														AlphaAnimation alphaAnimation1 = new AlphaAnimation( 0.1f, 1.0f );
														alphaAnimation1.setDuration( 750 );
														alphaAnimation1.setRepeatCount( Animation.INFINITE);
														alphaAnimation1.setRepeatMode( Animation.REVERSE );
														ZigbeeStatusImageView.setAnimation( alphaAnimation1 );
														alphaAnimation1.start();
													}
													else {
														//Clean blink effect
														ZigbeeStatusImageView.setAnimation( null );
														
														if( m_LatestZigbee.GetStatus() == CloudZigbee.ZIGBEE_STATUS_COMPRO_HOME )
															ZigbeeStatusImageView.setImageResource( R.drawable.zigbee_home );
														else if( m_LatestZigbee.GetStatus() == CloudZigbee.ZIGBEE_STATUS_COMPRO_OUTSIDE )
															ZigbeeStatusImageView.setImageResource( R.drawable.zigbee_goout );
														else if( m_LatestZigbee.GetStatus() == CloudZigbee.ZIGBEE_STATUS_COMPRO_OFFLINE )
															ZigbeeStatusImageView.setImageResource( R.drawable.list_snapshot_failt );
														else
															ZigbeeStatusImageView.setImageResource( R.drawable.none );
													}
												}
												
												//Update zigbee device list
												m_ZigbeeDeviceList.clear();
												if( m_LatestZigbee.m_CloudZigbeeDevice != null ) {
													for( int i=0; i<m_LatestZigbee.m_CloudZigbeeDevice.length; i++ ) {
														CloudZigbeeDevice DeviceTemp = m_LatestZigbee.m_CloudZigbeeDevice[i];
														if( DeviceTemp.m_nDeviceIndex < AudioConfigs.length )
															DeviceTemp.m_bAudioAlarm = AudioConfigs[DeviceTemp.m_nDeviceIndex];
														m_ZigbeeDeviceList.add( DeviceTemp );
													}
												}
												if( findViewById( R.id.zigbee_device_event_listView ).getVisibility() != View.VISIBLE ) {
													if( m_CloudZigbeeDeviceAdapter != null )
														m_CloudZigbeeDeviceAdapter.notifyDataSetChanged();
												}
											}
										}
										else if( m_nOnView == 10 ) {
											try {
												if( findViewById( R.id.list_button_ZigbeeSwitcher ).isSelected() ) {
													for( int i=0; i<m_ZigbeeList.size(); i++ ) {
														CloudZigbee ZigbeeTemp = m_ZigbeeList.get( i );
														if( ZigbeeTemp.m_nOwnerSourceCloudID == TargetZigbeeTemp2.m_nOwnerSourceCloudID ) {
															m_ZigbeeList.set( i, TargetZigbeeTemp2 );
															m_CloudZigbeeListAdapter.notifyDataSetChanged();
															break;
														}
													}
												}
											}catch(Exception e){}
										}
									}
    			    			} );
    			        	}
						}
						
						m_UpdateZigbeeStatusThread = null;
					}
				};
				m_UpdateZigbeeStatusThread.start();
    		}
        }
    }
    
    public void UpdateZigbeeList () {
    	if( m_UpdateZigbeeListThread == null ) {
			m_ProgressDialog = ProgressDialog.show( MainActivity.this, m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMON_ALERT_PROCESSING, true, false, null );
			
			//Prepare zigbee list
			m_UpdateZigbeeListThread = new Thread () {
				public void run () {
					m_ZigbeeList.clear();
					for( int i=0; i<m_SourceList.size(); i++ ) {
						CloudSource TargetSource = m_SourceList.get( i );
						if( TargetSource != null && TargetSource.UpdateZigbeeInfo() ) {
							CloudZigbee TargetZigbee = TargetSource.GetZigbeeInfo();
							if( TargetZigbee.m_nZigbeeMode == CloudZigbee.ZIGBEE_MODE_MASTER )
								m_ZigbeeList.add( TargetZigbee );
						}
					}
					
					runOnUiThread( new Runnable () {
						public void run () {
							try {
								CloudZigbeeAdapter ZigbeeAdapter = (CloudZigbeeAdapter) ((ListView)findViewById( R.id.list_listview_ZigbeeList )).getAdapter();
								if( ZigbeeAdapter != null )
									ZigbeeAdapter.notifyDataSetChanged();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} );
					
					CloseProgressDialog();
					
					m_UpdateZigbeeListThread = null;
				}
			};
			m_UpdateZigbeeListThread.start();
    	}
    }    
    
    public void ZigbeeiWizardSourceRelation() {
    	for(int i=0; i<m_iWizardZigbeeSourceList_select.size(); i++) {
    		iWizardSource iws = m_iWizardZigbeeSourceList_select.get(i);
    		if(!iws.m_bZigbeeMaster)
    			iws.m_szMasterSourceHexID = m_iWizardMasterSource.m_szMasterSourceHexID;
    	}
    }
    
    public void ZigbeeGetMasterSource(iWizardZigbee TargetZigbee) {
    	int slaveSourceIndex = -1;
    	int noSetSourceIndex = -1;
    	
    	m_iWizardZigbeeSourceList_select.clear();
    	
    	for(int i=0; i<m_iWizardZigbeeSourceList.size(); i++) {
    		iWizardSource iws = m_iWizardZigbeeSourceList.get(i);
    		if("".equals(iws.m_szZigbeeMAC)) {
    			noSetSourceIndex = i;
    			iws.m_szZigbeeMAC = TargetZigbee.m_szSerialNumber;
    			m_iWizardZigbeeSourceList_select.add(iws);
    		}
    		else if(Long.parseLong(iws.m_szZigbeeMAC,16) == Long.parseLong(TargetZigbee.m_szSerialNumber,16)) {
    			m_iWizardZigbeeSourceList_select.add(iws);
    			if(iws.m_bZigbeeMaster) {
    				TargetZigbee.m_nMasterSourceCloudID = iws.m_nSourceCloudID;
    				m_iWizardMasterSource = iws;
    			}
    			else
    				slaveSourceIndex = i;
    		}
    	}
    	
    	if(m_iWizardZigbeeSourceList_select.size() == 0) {
    		runOnUiThread( new Runnable () {
				public void run() {
    				AlertDialog.Builder AlertBuilder = new AlertDialog.Builder( MainActivity.this );
    				AlertBuilder.setTitle( m_Locale.COMMON_ALERT_NOTIFICATION );
    				AlertBuilder.setMessage( m_Locale.IDS_ZBG_SELECT_DEVICE_NONE );
    				AlertBuilder.setPositiveButton( m_Locale.COMMON_BUTTON_OK, new DialogInterface.OnClickListener () {
    					public void onClick( DialogInterface dialog, int whichButton ) {
    						CloseProgressDialog();
    					}
    				} ).setCancelable( false );
    				m_iWizardDialog = AlertBuilder.show();
				}
    		} );
    		
    	}
    	else {
    		if(TargetZigbee.m_nMasterSourceCloudID == 0) {
	    		if(noSetSourceIndex == -1)
	    			noSetSourceIndex = slaveSourceIndex;
	    		
	    		TargetZigbee.m_nMasterSourceCloudID = m_iWizardZigbeeSourceList.get(noSetSourceIndex).m_nSourceCloudID;
	    		m_iWizardMasterSource = m_iWizardZigbeeSourceList.get(noSetSourceIndex);
	    		m_iWizardMasterSource.m_bZigbeeMaster = true;
	    		m_iWizardMasterSource.m_szMasterSourceHexID = m_CloudClient.ConvertSourceHexIDFromSourceID(m_iWizardMasterSource.m_nSourceCloudID);
    		}
    	}
    }
   
    public String ZigbeeSensorConfig(iWizardSource iws) {
    	String config = "";
    	for(int i=0; i<m_iWizardZigbeeList.get(m_niWizardZigbeeIndex).m_iWizardZigbeeDeviceList.size(); i++) {
    		if(!config.equals(""))
    			config += '*';
    		iWizardZigbeeDevice iwsd = m_iWizardZigbeeList.get(m_niWizardZigbeeIndex).m_iWizardZigbeeDeviceList.get(i);
    		
    		String type = "";
    		switch( iwsd.m_nDeviceType ) {
    			case 0:
    				type = "00";
    				break;
    			case 1:
    				type = "01";
    				break;
    			case 2:
    				type = "02";
    				break;
    			case 3:
    				type = "03";
    				break;
    			case 4:
    				type = "04";
    				break;
    		}
    		
    		String eanble = "0";
    		if(iwsd.m_nOwnerSourceCloudID == iws.m_nSourceCloudID)
    			eanble = "1";
    		
    		config += ( iwsd.m_nIndex + "," + type + "," + eanble + "," + Base64.encode(iwsd.m_szName.getBytes()) );
    	}
    	return config;
    }
    
    public void ZigbeeDoneSetting() {
    	ZigbeeiWizardSourceRelation();

    	for(int i=0; i<m_iWizardZigbeeSourceList_select.size(); i++) {
    		iWizardSource iws = m_iWizardZigbeeSourceList_select.get(i);
    		String MasterID = m_iWizardMasterSource.m_szMasterSourceHexID;
    		String MasterIP = m_iWizardMasterSource.m_szIPAddress;
    		String MasterPort = String.valueOf(m_iWizardMasterSource.m_nHTTPPort);
    		String GatewayID = String.valueOf(Long.parseLong(m_iWizardZigbeeList.get(m_niWizardZigbeeIndex).m_szSerialNumber, 16));
    		String GatewayName = Base64.encode(m_iWizardZigbeeList.get(m_niWizardZigbeeIndex).m_szName.getBytes());
    		String GatewayStatus = "Home";
    		String GatewayIP = m_iWizardZigbeeList.get(m_niWizardZigbeeIndex).m_szIPAddress;
    		String GatewayPort = String.valueOf(m_iWizardZigbeeList.get(m_niWizardZigbeeIndex).m_nHTTPPort);
    		String GatewayPW = Base64.encode(m_iWizardZigbeeList.get(m_niWizardZigbeeIndex).m_szPassowrd.getBytes());
    		String SensorCount = String.valueOf(m_iWizardZigbeeList.get(m_niWizardZigbeeIndex).m_nSensorCount);
    		String SensorConfig = ZigbeeSensorConfig(iws);
    		
    		String GatewayMode;
    		if(iws.m_bZigbeeMaster)
    			GatewayMode = "Master";
    		else
    			GatewayMode = "Slave";
    			
    		try {
    			ByteArrayOutputStream baos = new ByteArrayOutputStream();
    			HttpURLConnection HTTPCommand = (HttpURLConnection)(new URL("Http://" + iws.m_szIPAddress + ":" + iws.m_nHTTPPort + "/cgi-bin/admin/CloudParam.cgi?Command=Zigbee&Action=SetIPCamConfig&GWMode=" + GatewayMode + "&MID=" + MasterID + "&MIP=" + MasterIP + "&MPort=" + MasterPort + "&GWID=" + GatewayID + "&GWName=" + GatewayName + "&GWStatus=" + GatewayStatus + "&GWIP=" + GatewayIP + "&GWPort=" + GatewayPort + "&GWPassword=" + GatewayPW )).openConnection();
            	
    			HTTPCommand.setRequestMethod("GET");
    			HTTPCommand.setRequestProperty("Authorization", "Basic " + Base64.encode( ("admin:" + iws.m_szPassword ).getBytes() ) );
    			HTTPCommand.setConnectTimeout( 3000 );
    			HTTPCommand.setReadTimeout( 3000 );
    			InputStream Input = HTTPCommand.getInputStream();
                    
    			byte data[] = new byte[1024];
    			int count;
    			while( ( count = Input.read( data ) ) != -1 )
    				baos.write( data, 0, count );
                    
    			HTTPCommand.disconnect();
    			Input.close();
    			baos.close();
    			Thread.sleep(2000);
    			
    			baos = new ByteArrayOutputStream();
    			HTTPCommand = (HttpURLConnection)(new URL("Http://" + iws.m_szIPAddress + ":" + iws.m_nHTTPPort + "/cgi-bin/admin/CloudParam.cgi?Command=Zigbee&Action=SetSensorConfig&SensorCount=" + SensorCount + "&SensorConfig=" + SensorConfig )).openConnection();
    			
    			HTTPCommand.setRequestMethod("GET");
    			HTTPCommand.setRequestProperty("Authorization", "Basic " + Base64.encode( ("admin:" + iws.m_szPassword ).getBytes() ) );
    			HTTPCommand.setConnectTimeout( 3000 );
    			HTTPCommand.setReadTimeout( 3000 );
    			Input = HTTPCommand.getInputStream();
    				
    			data = new byte[1024];
    			while( ( count = Input.read( data ) ) != -1 )
    				baos.write( data, 0, count );
                    
    			HTTPCommand.disconnect();
    			Input.close();
    			baos.close();
    		} catch ( IOException e ) {
    			e.printStackTrace();
    		} catch (InterruptedException e) {
    			e.printStackTrace();
    		}
    	}

    	CloseProgressDialog();
    	runOnUiThread( new Runnable () {
			public void run() {
				ChangeLayout( m_nOnView, 10 );
			}
		} );
    }
    
    public int GetServerFeature () {
    	return m_nServerFeature1;
    }
	
	public boolean HasInternet() {
		boolean bInternetOn = false;
		
		ConnectivityManager connManager = (ConnectivityManager) getSystemService( Context.CONNECTIVITY_SERVICE );
		NetworkInfo info = connManager.getActiveNetworkInfo();  
		if (info != null && info.isConnected())           
		{		                
			if (info.isAvailable())			 
			{
				bInternetOn = true;           
		    }			                
		}
		
		return bInternetOn;
	}
	
	@Override
	public void onNewIntent( Intent IntentData ) {
		//Stop notification
		NotificationManager nm = (NotificationManager) getSystemService( Context.NOTIFICATION_SERVICE );
	    nm.cancel( 0 );
	    
	    try {
	    	Object sbservice = getSystemService("statusbar");
	    	
	    	Method[] mm = sbservice.getClass().getDeclaredMethods();
	    	for( Method m : mm ) {
	    		if (m.getName().equals("collapse")) {
	    			m.invoke(sbservice);
	    		}
	    	}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	@Override
	public void onStop () {
		super.onStop();
		
		if( !m_bCloudAuthing ) {
			//Stop notification
			NotificationManager nm = (NotificationManager) getSystemService( Context.NOTIFICATION_SERVICE );
		    nm.cancel( 0 );
			System.exit(0);
		}
	}
	
	@Override
	public void onDestroy () {
		super.onDestroy();
		
		System.exit(0);
	}
	
	 @Override
	 protected void onResume() {
		 super.onResume();

		 if( m_bCloudAuthing ) {
			m_bCloudAuthing = false;

			if( m_nCloudAuthProviderType == 2 && m_DropboxAPI != null ) {
				AndroidAuthSession AuthSession = m_DropboxAPI.getSession();

		        if( AuthSession.authenticationSuccessful() ) {
	                //Finish auth
	                AuthSession.finishAuthentication();

	                //Get token
	                TokenPair Tokens = AuthSession.getAccessTokenPair();

	                //Store cloud authorize info
	    			if( Tokens != null ) {
	    				StoreCloudStorageKey( Tokens.key, Tokens.secret, false );
	    				RestorageNotificationSettingPage();
	    				return;
	    			}
		        }
			}

			//Auth fail
			m_nCloudAuthProviderType = 0;
    		((CheckBox)findViewById( R.id.eventSetting_checkbox_EnableCloudStorage )).setChecked( false );
	        findViewById( R.id.eventSetting_wrapper_CloudStorage2 ).setVisibility( View.GONE );
	        OpenDialog( m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.IDS_EVENTSETTING_CLOUD_STORAGE_AUTH_FAIL, null, true, null );
		 }
	 }
}
