package com.mitato;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Vibrator;
import android.text.format.Formatter;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitato.cloud.android.CloudClientAndroid;
import com.mitato.cloud.event.CloudEventChannelEvent;
import com.mitato.cloud.event.CloudEventSearcher;
import com.mitato.cloud.event.CloudEventSourceStatus;
import com.mitato.cloud.event.CloudEventUserMultipleLogin;
import com.mitato.cloud.object.CloudChannelInformation;
import com.mitato.cloud.object.CloudNotificationInformation;
import com.mitato.cloud.object.CloudSharingNoticeData;
import com.mitato.cloud.object.CloudSource;
import com.mitato.cloud.object.CloudSourceSharingSetting;
import com.mitato.cloud.object.CloudWhiteLEDInformation;
import com.mitato.config.ClientConfig;
import com.mitato.config.LocaleParser;
import com.mitato.iwizard.iWizardAP;
import com.mitato.iwizard.iWizardSource;
import com.mitato.iwizard.iWizardZigbee;
import com.mitato.qrcode.QrCodeScanner;
import com.mitato.view.EventSideBar;
import com.mitato.view.SourceListView;
import com.mitato.view.adapter.CloudiWizardAPAdapter;
import com.mitato.view.adapter.CloudiWizardSourceAdapter;
import com.mitato.view.adapter.CloudiWizardZigbeeAdapter;
import com.mitato.view.adapter.CloudiWizardZigbeeDeviceAdapter;
import com.mitato.view.adapter.CloudiWizardZigbeeSourceSelectAdapter;
import java.io.File;
import java.io.FileWriter;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import org.apache.http.conn.util.InetAddressUtils;

public class MainActivity extends Activity implements CloudClientAndroid.OnCloudConnectListener,
                                                      CloudClientAndroid.OnSourceEventListener, CloudClientAndroid.OnReceiveEventlistener,QrCodeScanner.IQrScanListener
{
	/* Dialogs */
	public AlertDialog Key_Learn_Fail;
	public AlertDialog Key_Learn_OK;
	public AlertDialog Key_LongPress;
	public AlertDialog Profile;
	public AlertDialog Profile_add;
	public AlertDialog Profile_item;
	public AlertDialog Profile_item_editText;

	//Settings
	public boolean m_bDebug = false;				//DebugMode
	
	//Operation
	public int m_nOnView = -1;
	public Vibrator m_Vibrator;
	
	/* Reference */
	public int m_DeviceSmallSidePixel = 0;							//Device Configuration
	/**
	 * Read by ScaleBitmap(Bitmap). A value of 0 makes that call return null.
	 */
	public int m_DeviceLargeSidePixel = 0;
	
	/* Object */
	public CloudClientAndroid m_CloudClient = null;
	
	public AlertDialog m_ProgressDialog = null;
	public AlertDialog m_ProgressDialog2 = null;
	public AlertDialog m_ProgressDialog3 = null;
	public boolean m_bIsLoginCancel = false;						//Is Login Progress Dialog Cancel
	public boolean m_bTouchable = true;							//Is Touchable
	
	/**
	 * Each CloudSource holds resources that Reset releases before clearing this list.
	 */
	public ArrayList<CloudSource> m_SourceList = new ArrayList<CloudSource>();											//CloudSource List
	
	public ArrayList<iWizardSource> m_iWizardSourceList = new ArrayList <iWizardSource>();								//iWizardSource List
	public ArrayList<iWizardAP> m_iWizardAPList = new ArrayList <iWizardAP>();											//iWizardAP List

	public ArrayList<iWizardZigbee> m_iWizardZigbeeList = new ArrayList <iWizardZigbee>();		
	public ArrayList<iWizardSource> m_iWizardZigbeeSourceList = new ArrayList <iWizardSource>();		

	public SourceListView m_iWizardSourceListView = null;
	public CloudiWizardSourceAdapter m_iWizardSourceListAdapter = null;
	public SourceListView m_iWizardAPListView = null;
	public CloudiWizardAPAdapter m_iWizardAPListAdapter = null;
	public ListView m_iWizardZigbeeListView = null;
	public CloudiWizardZigbeeAdapter m_iWizardZigbeeListAdapter = null;
	public ListView m_iWizardZigbeeDeviceListView = null;
	public CloudiWizardZigbeeDeviceAdapter m_iWizardZigbeeDeviceListAdapter = null;
	public ListView m_iWizardZigbeeSourceSelectListView = null;
	public CloudiWizardZigbeeSourceSelectAdapter m_iWizardZigbeeSourceSelectListAdapter = null;
	
	/* WiFi Mode */
	public int m_nConnectionMode = -1;							//Connect Mode
	public String m_szWifiAPMac = "";							//Wifi AP Mac
	public String m_szLocalIP = "0.0.0.0";						//Local IP

	/* View State */
	public boolean m_bQuadviewFlippable = true;
	public int m_nQuadViewPageIndex = 0;
	public int m_nFullScreenIndex = -1;
	public boolean m_bIsQuad2Fullscreen = false;
	public int m_niWizardSourceIndex = -1;
	public int m_niWizardAPIndex = -1;
	public AlertDialog m_iWizardDialog = null;
	public int m_nShowListIndex = -1;
	public int m_nSourceSettingSourceIndex = 0;
	public CloudWhiteLEDInformation m_SourceWhiteLEDInformation = null;
	public CloudChannelInformation m_SourceChannelInformation = null;
	public int m_nStreamSettingSourceIndex = 0;
	public int m_nNotificationSettingSourceIndex = 0;
	public CloudNotificationInformation m_NotificationSettingInfo = null;
	public int m_nSharingSettingSourceIndex = 0;
	public List<CloudSourceSharingSetting> m_SharingSettingSharingList = null;
	public List<CloudSharingNoticeData> m_SharingNoticeList = null;
	public int m_nFirmwareSettingSourceIndex = 0;
	public int m_nFirmwareUpgradeSourceIndex = 0;
	public iWizardSource m_FirmwareUpgradeSource = null;
	public boolean m_bFirmwareUpgradeRecovery = false;
	public int m_nSingleViewSourceIndex = 0;
	public int m_nQuadViewSourceIndex = 0;
	public int m_niWizardZigbeeIndex = -1;
	public int m_niWizardZigbeeDeviceIndex = -1;
	public boolean m_bEventSearchMode = false;
	public EventSideBar vSideBar = null;
	
	public CloudEventSearcher m_CloudEventSearcher;

	/* Language */
	public LocaleParser m_Locale = null;		//Language Locale													
	/*
	 * Function
	 */
	//Reset
	public void ResetToDefault()
	{
		// Credentials are read before Reset because Reset releases the engine. They are reapplied
		// to the new client only when both the user name and the password are non-empty.
		String originUser = "";
		String originPs = "";
		
		if (m_CloudClient != null)
		{
			originUser = m_CloudClient.GetUserName();
			originPs = m_CloudClient.GetUserPassword();
		}
		
		Reset();

		// Reset releases the engine but does not null m_CloudClient, so the old client's user name
		// still selects which saved config is loaded.
		ClientConfig sInfo;
		//Load Settings
		if (m_CloudClient == null)
			sInfo = ClientConfig.LoadDeviceConfig(this, null);
		else
		    sInfo = ClientConfig.LoadDeviceConfig(this, m_CloudClient.GetUserName());
		
		//Setup Strings
		try
		{
			m_Locale = new LocaleParser(this);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		m_Locale.setLocaleLanguage(sInfo.m_szLanguage);
        m_Locale.load();

        // The alert comes after the locale loads, because its title and message are taken from
        // m_Locale.
        if (ClientConfig.IS_CONFIG_FAILED)
        {
        	OpenDialog(
        			m_Locale.COMMON_ALERT_NOTIFICATION,
        			m_Locale.CLIENT_CONFIG_DAMAGE,
        			null,
        			true,
        			null);
        }


		//Setup Client
		CloudClientAndroid cloudClient = CreateCloudClient(m_bDebug);

		cloudClient.SetConfiguration(sInfo);						//Setup Configuration
		if ((originUser.isEmpty() == false) && (originPs.isEmpty() == false))
			cloudClient.SetUserAccount(originUser, originPs);
		m_CloudClient = cloudClient;
		
		//Setup Event Strings
        CloudEventSourceStatus.EVENT_NAMES = new String[2];
    	CloudEventSourceStatus.EVENT_NAMES[0] = m_Locale.EVENT_TYPE_STATUS_0;
    	CloudEventSourceStatus.EVENT_NAMES[1] = m_Locale.EVENT_TYPE_STATUS_1;
        
        // The array has 12 slots, but only some are filled. Slots 6, 7 and 9 stay null.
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

        // This array is not reallocated here, so the existing one must already hold at least 6
        // slots.
        CloudEventSearcher.EVENT_NAMES [0] = m_Locale.EVENT_TYPE_STATUS_2;
        CloudEventSearcher.EVENT_NAMES [1] = m_Locale.EVENT_TYPE_CHANNEL_EVENT_0;
        CloudEventSearcher.EVENT_NAMES [2] = m_Locale.EVENT_TYPE_CHANNEL_EVENT_1;
        CloudEventSearcher.EVENT_NAMES [3] = m_Locale.EVENT_TYPE_CHANNEL_EVENT_5;
        CloudEventSearcher.EVENT_NAMES [4] = m_Locale.EVENT_TYPE_CHANNEL_EVENT_8;
        CloudEventSearcher.EVENT_NAMES [5] = m_Locale.EVENT_TYPE_CHANNEL_EVENT_10;
	}

	
	// Scan file to refresh media store
	public void ScanFileToMedia(String szFilepath)
	{
		// Needs m_CloudClient to be set. The broadcast is sent only when the client setting asks
		// for media store refresh.
		if (m_CloudClient.IsRefreshMediaStore() == true)
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + szFilepath)));
	}

	// Scan All to refresh media store
	public void ScanAllToMedia()
	{
		if (m_CloudClient.IsRefreshMediaStore() == true)
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
	}
	
	//Client Flow
	//SDCard Checking
	public boolean CheckSDCard()
	{
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			return true;
		else
			return false;
	}
	
	//QRCodeScanner Install Checking
	public boolean CheckQRCodeScanner()
	{
		// True when at least one installed activity handles the ZXing scan intent.
		Intent intent = new Intent("com.google.zxing.client.android.SCAN");
		List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		if (list.size() == 0)
			return false;
		return true;
	}

	/****************/
	/* Misc Command */
	/****************/

	//Vibrate
	public void DoVibrate(int nStrength)
	{
	// Vibrates only when the client setting allows it and a Vibrator exists. nStrength is passed
	// as the duration in milliseconds.
	if ((m_CloudClient != null) && (m_CloudClient.IsEnableVibrate()) && (m_Vibrator != null))
		m_Vibrator.vibrate(nStrength);
	}

	
	//Toast
	public void DoToast(String szMsg, boolean bLongDuration)
	{
		Toast NewToast = Toast.makeText(MainActivity.this, szMsg, (bLongDuration == true) ? (Toast.LENGTH_LONG) : (Toast.LENGTH_SHORT));
		
		// The message view may be missing from a toast layout, so centering is applied only when
		// the view is found.
		TextView v = (TextView) NewToast.getView().findViewById(android.R.id.message);
		if (v != null) v.setGravity(Gravity.CENTER);
		
		NewToast.show();
	}

	//Format Translation
	public int ConvertDip2Pixels(int nDipValue)
	{
		// applyDimension returns a float, and the cast truncates it. For example, 3 dip at a
		// density of 1.5 gives 4.5, which becomes 4 px.
		int nPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, nDipValue, getResources().getDisplayMetrics());
		return nPx;
	}
	
	//Dialog
	//Simple Dialog
	public void OpenSimpleDialog(String szTitle, String szMsg)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(szTitle);
		builder.setMessage(szMsg);
		builder.setCancelable(false);
		builder.setNeutralButton(m_Locale.COMMON_BUTTON_OK, null);
		builder.show();
	}
	
	//Normal Dialog
	public void OpenDialog(String szTitle, String szMsg, final View ViewButton, boolean bSetNeutralButton, DialogInterface.OnClickListener neutralButtonListener)
	{
		// Any tracked dialog still showing is dismissed first, so only one stays on screen.
		CloseProgressDialog();
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(szTitle);
		builder.setMessage(szMsg);
		builder.setCancelable(false);
		
		// This loop runs at most once, since both branches break. With no listener given, the OK
		// button re-enables ViewButton.
		while (bSetNeutralButton == true)
		{
			if (neutralButtonListener == null)
			{
				neutralButtonListener = new DialogInterface.OnClickListener()
				{public void onClick(DialogInterface dialog, int which) {if (ViewButton != null) ViewButton.setEnabled(true);}};
				
				builder.setNeutralButton(m_Locale.COMMON_BUTTON_OK, neutralButtonListener);
				break;
			}
			else
			{				
				builder.setNeutralButton(m_Locale.COMMON_BUTTON_OK, neutralButtonListener);
				break;
			}
		}

		// The dialog is kept in m_ProgressDialog so the next CloseProgressDialog dismisses it. It
		// is not cancelable, so only a button or code can close it.
		m_ProgressDialog = builder.show();
	}
	
	//Close ProgressDialog
	public void CloseProgressDialog()
	{
		// Each dismiss is wrapped in its own try, so one failure does not stop the rest. The field
		// is set to null whether or not the dismiss succeeded.
		if (m_ProgressDialog != null)
		{
			try{if (m_ProgressDialog.isShowing()) m_ProgressDialog.dismiss();}
			catch(Exception e){}
			m_ProgressDialog = null;
		}
		if (m_ProgressDialog2 != null)
		{
			try{if (m_ProgressDialog2.isShowing()) m_ProgressDialog2.dismiss();}
			catch(Exception e){}
			m_ProgressDialog2 = null;
		}
		if (m_ProgressDialog3 != null)
		{
			try{if (m_ProgressDialog3.isShowing()) m_ProgressDialog3.dismiss();}
			catch(Exception e){}
			m_ProgressDialog3 = null;
		}
		if (m_iWizardDialog != null)
		{
			try{if (m_iWizardDialog.isShowing()) m_iWizardDialog.dismiss();}
			catch(Exception e){}
			m_iWizardDialog = null;
		}
		if (Profile != null)
		{
			try{if (Profile.isShowing()) Profile.dismiss();}
			catch(Exception e){}
			Profile = null;
		}
		if (Profile_item != null)
		{
			try{if (Profile_item.isShowing()) Profile_item.dismiss();}
			catch(Exception e){}
			Profile_item = null;
		}
		if (Profile_item_editText != null)
		{
			try{if (Profile_item_editText.isShowing()) Profile_item_editText.dismiss();}
			catch(Exception e){}
			Profile_item_editText = null;
		}
		if (Profile_add != null)
		{
			try{if (Profile_add.isShowing()) Profile_add.dismiss();}
			catch(Exception e){}
			Profile_add = null;
		}
		if (Key_LongPress != null)
		{
			try{if (Key_LongPress.isShowing()) Key_LongPress.dismiss();}
			catch(Exception e){}
			Key_LongPress = null;
		}
		if (Key_Learn_Fail != null)
		{
			try{if (Key_Learn_Fail.isShowing()) Key_Learn_Fail.dismiss();}
			catch(Exception e){}
			Key_Learn_Fail = null;
		}
		if (Key_Learn_OK != null)
		{
			try{if (Key_Learn_OK.isShowing()) Key_Learn_OK.dismiss();}
			catch(Exception e){}
			Key_Learn_OK = null;
		}
	}
	/********************/
	/* Misc  Other Function */
	/********************/
	public void UpdateLocalIpAddress()
	{
		// Defaults are restored first, so they remain when there is no active network or when the
		// type is neither WiFi nor mobile.
		m_nConnectionMode = -1;
		m_szWifiAPMac = "";
		m_szLocalIP = "0.0.0.0";
		
		/* Get Connect Mode */
		ConnectivityManager connectivityManager = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);  
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null)
		{
			// Holds a ConnectivityManager TYPE_ constant, or -1 when no network is active.
			m_nConnectionMode = activeNetInfo.getType();
			if (m_nConnectionMode == ConnectivityManager.TYPE_WIFI)
			{
				WifiManager wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				m_szWifiAPMac = wifiInfo.getMacAddress();
				int nIPAddress = wifiInfo.getIpAddress();
				m_szLocalIP = Formatter.formatIpAddress(nIPAddress);
				DumpMsg("Get Wifi IP = " + m_szLocalIP);
			}
			else if (m_nConnectionMode == ConnectivityManager.TYPE_MOBILE)
			{
				m_szLocalIP = GetLocalIpAddress();
				DumpMsg("Get Mobile IP = " + m_szLocalIP);
			}
		}
	    
	}
	
    public String GetLocalIpAddress()
    {
        String szIPv4Address = "0.0.0.0";
		try
		{
			for (Enumeration<NetworkInterface> enNetInt = NetworkInterface.getNetworkInterfaces(); enNetInt.hasMoreElements(); )
			{
				NetworkInterface netInt = (NetworkInterface)  enNetInt.nextElement();
				for (Enumeration<InetAddress> enAddress = netInt.getInetAddresses(); enAddress.hasMoreElements(); )
				{
					InetAddress inetAddress = (InetAddress) enAddress.nextElement();
					if ((inetAddress.isLoopbackAddress() == false)
						&& (InetAddressUtils.isIPv4Address(inetAddress.getHostAddress()) == true))
					{
						szIPv4Address = inetAddress.getHostAddress();
						break;
					}
				}
			}
		}
		catch (SocketException ex) {}
		return szIPv4Address;
    }
    
    public Bitmap ScaleBitmap(Bitmap src)
	{
    	// Only the smaller of the two values matters, because ScaleBitmap takes the minimum
    	// anyway.
    	return ScaleBitmap(src, m_DeviceLargeSidePixel, m_DeviceSmallSidePixel);
	}
    
    /**
     * Returns null when either size is 0 or less, for example before the device sizes are set. The
     * shorter side of the bitmap is scaled to the shorter of the two sizes and the aspect ratio is
     * kept. For example, a size of 720 and a 360x640 bitmap give a scale of 2.0 and a 720x1280
     * result.
     */
    public Bitmap ScaleBitmap(Bitmap src, int nHeight, int nWidth)
	{
		Bitmap bitmap = null;
		
		if ((nHeight > 0) && (nWidth > 0))
		{
			int deviceH = Math.min(nHeight, nWidth);
			int bmpH = Math.min(src.getHeight(), src.getWidth());
			float scale = (float)deviceH / (float)bmpH;
		    Matrix m = new Matrix(); 
		    m.postScale(scale, scale);
			
			bitmap = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
		}
		
		return bitmap;
	}
    
	/* Convert funtion */
	public static String ParseVersionString(long nVersion)
	{
		int  nVersion4 = (int) (nVersion % 0x100);
		long nUpper1 = (nVersion - nVersion4) / 0x100;
		int  nVersion3 = (int) (nUpper1 % 0x100);
		long nUpper2 =  (nUpper1 - nVersion3) / 0x100;
		int  nVersion2 = (int) (nUpper2 % 0x100);
		int  nVersion1 = (int) (((nUpper2 - nVersion2) / 0x100) % 0x100);
		String szVersionString = "v" + nVersion1 + "." + nVersion2 + "." + nVersion3 + "." + nVersion4;
		
		return szVersionString;
	}
    
	/***********************************************/

	//Debug Tools
	public static void DumpMsg(String szStr)
	{
		try
		{
			Log.d("Activity", szStr);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	//to file
	public static void DumpToFile(String szStr) 
	{
		try
		{
			// Only the "removed" state skips logging. Any other state still tries to write, and
			// failures are swallowed below.
			if (!Environment.getExternalStorageState().equals("removed"))
			{
				SimpleDateFormat DateFormaterA = new SimpleDateFormat("yyyyMMdd");
				SimpleDateFormat DateFormaterB = new SimpleDateFormat("HH:mm:ss");
				Date tNow = new Date();
				
				String szDate = DateFormaterA.format(tNow);
				String szTime = DateFormaterB.format(tNow);
				
				// One folder per day. Each call appends a timestamped line to that day's Log.txt.
				File fPath = new File(ClientConfig.getDeviceStoragePath() + "/Log/" + szDate);
				
				if (!fPath.exists()) fPath.mkdirs();
				
				FileWriter fFile = new FileWriter(ClientConfig.getDeviceStoragePath() + "/Log/" + szDate + "/Log.txt", true);
				fFile.write("[" + szTime + "] " + szStr + "\n");
				fFile.close();
			}
		}
		catch(Exception e){}
	}

	
	//IsLandscape
	public boolean IsLandscape()
	{
		Display DisplayTemp = getWindowManager().getDefaultDisplay();
	  	int nWidth = DisplayTemp.getWidth();
	    int nHeight = DisplayTemp.getHeight();

	    boolean bLandscape = false;
	    // A square display counts as portrait.
	    if (nWidth > nHeight)
	    	bLandscape = true;
	    
	    return bLandscape;
	}


	/**
	 * Event searches are stopped before the lists they use are cleared. Every CloudSource is
	 * released before the list is emptied.
	 */
	public void Reset()
	{
		StopSearchEventSnapshot();
		StopSearchEventSnapshot2();
		StopSearchIOGatewayEventSnapshot();
		StopSearchZigbeeEventSnapshot();
		ViewChangeClear();
		
		m_nOnView = -1;
		m_bTouchable = true;
		
		if (m_SourceList != null)
		{
			for (int i = 0; i < m_SourceList.size(); i++)
				m_SourceList.get(i).Release();
				
			m_SourceList.clear();
		}
		
		m_iWizardSourceList.clear();
		// An index of -1 means no list item is selected. The setting indices below fall back to 0
		// instead.
		m_niWizardSourceIndex = -1;
		
		m_iWizardAPList.clear(); 
		m_niWizardAPIndex = -1;
		
		
		m_iWizardSourceListView = null;
		m_iWizardSourceListAdapter = null;
		m_iWizardAPListView = null;
		m_iWizardAPListAdapter = null;
		
		m_iWizardZigbeeList.clear();
		m_iWizardZigbeeSourceList.clear();
		m_niWizardZigbeeIndex=-1;
		m_niWizardZigbeeDeviceIndex=-1;
		m_iWizardZigbeeListView=null;
		m_iWizardZigbeeListAdapter=null;
		m_iWizardZigbeeDeviceListView=null;
		m_iWizardZigbeeDeviceListAdapter=null;
		m_iWizardZigbeeSourceSelectListView=null;
		m_iWizardZigbeeSourceSelectListAdapter=null;
		
		m_bQuadviewFlippable = true;
		m_bIsQuad2Fullscreen = false;
		m_nQuadViewPageIndex = 0;
		m_nFullScreenIndex = -1;
		
		m_bIsLoginCancel = false;
		
		// Anything that reads m_Locale between here and ResetToDefault creating a new LocaleParser
		// sees null.
		m_Locale = null;
		
		if (m_CloudClient != null)
		{
			// Listeners are removed before the engine is released, so this activity gets no
			// callbacks from the released engine.
			m_CloudClient.RemoveOnCloudConnectListener(this);
			m_CloudClient.RemoveOnCloudGetSourceEventListener(this);
			m_CloudClient.RemoveOnReceiveEventlistener(this);
			m_CloudClient.ReleaseEngine();
		}
		
		m_nShowListIndex = -1;

		m_nSourceSettingSourceIndex = 0;
		m_SourceWhiteLEDInformation = null;
		m_SourceChannelInformation = null;
		
		m_nStreamSettingSourceIndex = 0;
		
		m_nSharingSettingSourceIndex = 0;
		m_SharingSettingSharingList = null;

		m_nNotificationSettingSourceIndex = 0;
		m_NotificationSettingInfo = null;
		m_SharingNoticeList = null;
		
		m_nFirmwareSettingSourceIndex = 0;
		m_nFirmwareUpgradeSourceIndex = 0;
		m_FirmwareUpgradeSource = null;
		m_bFirmwareUpgradeRecovery = false;
		
		m_nSingleViewSourceIndex = 0;
		m_nQuadViewSourceIndex = 0;
		
		m_CloudEventSearcher = null;
		m_bEventSearchMode = false;
		
		vSideBar = null;
	}		
}
