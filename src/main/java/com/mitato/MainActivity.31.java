package com.mitato;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mitato.cloud.android.CloudClientAndroid;
import com.mitato.cloud.iWizard;
import com.mitato.cloud.object.CloudSource;
import com.mitato.code.thread.Thread_FirmwareDownloadRecovery;
import com.mitato.code.thread.Thread_iWizardSearch;
import com.mitato.config.LocaleParser;
import com.mitato.iwizard.iWizardAP;
import com.mitato.iwizard.iWizardSource;
import com.mitato.qrcode.QrCodeScanner;
import com.mitato.tool.Base64;
import com.mitato.view.TextProgressBar;
import com.mitato.view.bean.SpinnerBean;
import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity
implements CloudClientAndroid.OnCloudConnectListener, CloudClientAndroid.OnSourceEventListener, CloudClientAndroid.OnReceiveEventlistener, QrCodeScanner.IQrScanListener{
    //============================================================================================================================
    // Constant Parameter
	//============================================================================================================================

	// Main View
	public int m_nOnView = -1;
	
    //============================================================================================================================
    // Utility Variable
    //============================================================================================================================

	// Dialog
    public AlertDialog m_ProgressDialog = null;
    
	// Source
	public ArrayList<CloudSource> m_SourceList = new ArrayList<CloudSource>();

	// String value for multi-language setting
	public LocaleParser m_Locale = null;
    
    // iWizard 
    public iWizard m_iWizardModule = null;
	public boolean m_biWizardStopSearch = false;
	public AlertDialog m_iWizardDialog = null;
	public boolean m_bZigbeeiWizard = false;
	
	// Firmware manual download
	public boolean m_bFwManualDownloadCanel = true;
	
	//============================================================================================================================
	// Cloud Authentication Variable
	//============================================================================================================================

	// Cloud Authentication Type
	public int m_nCloudAuthProviderType = 0;
	
	// Dropbox
	public DropboxAPI<AndroidAuthSession> m_DropboxAPI = null;
	
	// Store the Source index which to authenticate
	public int m_nCloudAuthSourceIndex;
	
	// Mark the event setting page is edit or modify cloud storage	
	public boolean m_bModifyProvider;
    
    //======== QR Code ========//
    
    // Checks that the camera's Eth0 MAC address matches the source's device ID
    public boolean addQRWifiCheck(CloudSource NewSource){
    	String szPostMacFormat = "";
		String password_ =((EditText)findViewById(R.id.cloudadd_edit_password)).getText().toString().trim();
		
		if(password_.equals(m_Locale.COMMON_DEFAULT)){
			password_="admin";
		}
	    
	    String szPassword = password_;

		try{
			 String szTargetURL = "http://" +  NewSource.GetSourceInformation().m_szPrivateIP + "/cgi-bin/view/list_param.cgi?Action=List&Group=Eth0MACaddress";
			 URL TargetURL = new URL(szTargetURL);
			 HttpURLConnection HTTPCommand = (HttpURLConnection) TargetURL.openConnection();
			 HTTPCommand.setRequestMethod("GET");
			 String szAuth = "admin:" + szPassword;
			 HTTPCommand.setRequestProperty("Authorization", "Basic " + Base64.encode(szAuth.getBytes()));
			 HTTPCommand.setConnectTimeout(10000);
			 HTTPCommand.setReadTimeout(10000);
		     HTTPCommand.connect();
     
	         if(HTTPCommand.getResponseCode()==HttpURLConnection.HTTP_OK){
			    InputStream input = HTTPCommand.getInputStream();
			    byte[] data = new byte[1024];
			    int idx = input.read(data);
		
		        String szParseString = new String(data,0,idx);
		        
				Log.d("iantest", "iantest HttpPostToken=" + szParseString);
					
			    input.close();
			    
			    HTTPCommand.disconnect();
			    
			    szParseString = szParseString.split("=")[1];
				
			    // Drop the separators between the MAC address byte pairs
			    for(int i =0 ; i < szParseString.length() - 3 ;i=i+3 )
					szPostMacFormat += szParseString.charAt(i) + "" +  szParseString.charAt(i+1);
				
				Log.d("iantest", "iantest httppost szPostMacFormat=" + szPostMacFormat + ".");
				Log.d("iantest", "iantest httppost m_szDeviceID=" + NewSource.GetSourceAccount().m_szDeviceID + ".");
			    if(szPostMacFormat.equals(NewSource.GetSourceAccount().m_szDeviceID))
			    	return true;

			    else
			    	return false;
		 		
		        
		 }else {
		   	 return false;
		    }       
		}catch(Exception e){
			 e.printStackTrace();
			 Log.d("iantest","iantest httppost error = " + e.toString());
			 return false;
		}
    }
    
  //============================================================================================================================
  	// Function - Dialog
  	//============================================================================================================================
    public void iWizardSearchTargetSource(CloudSource TargetSource){
		if(m_iWizardModule==null)
			m_iWizardModule = new iWizard();
		
		m_iWizardModule.Release();
		m_biWizardStopSearch = false;

		final View iWizardSearchDialogView = LayoutInflater.from(this).inflate(R.layout.iwizard_search_dialog, null);
		((TextView)iWizardSearchDialogView.findViewById(R.id.textView_title)).setText(m_Locale.IDS_FW_SEARCH_CAM_ING);;
		((Button)iWizardSearchDialogView.findViewById(R.id.button_cancel)).setText(m_Locale.COMMON_BUTTON_CANCEL);;
		((Button)iWizardSearchDialogView.findViewById(R.id.button_cancel)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DoVibrate(50);
				m_iWizardModule.SearchCancel();
				
                m_biWizardStopSearch = true;
                v.setEnabled(false);
			}
		});
		
		AlertDialog.Builder iWizardStopSearchDlalogBuilder = new AlertDialog.Builder(this);
		iWizardStopSearchDlalogBuilder.setCancelable(false);
		iWizardStopSearchDlalogBuilder.setTitle(m_Locale.COMMON_ALERT_NOTIFICATION);
		iWizardStopSearchDlalogBuilder.setView(iWizardSearchDialogView);
		m_iWizardDialog = iWizardStopSearchDlalogBuilder.show();

		Thread_iWizardSearch iWizardSearchThread = new Thread_iWizardSearch(this, Thread_iWizardSearch.SEARCH_MODE_FIRMWARE_UPGRATE);
		iWizardSearchThread.SetTargetSource(TargetSource);
		iWizardSearchThread.start();
	}
	
    public void iWizardShowCustomizedSsidDialog(final iWizardAP AP, final String szWNetName, final int nSecurity, final String szWNetPassword) {
		final View iWizardCustomizedSsidDialogView = LayoutInflater.from(this).inflate(R.layout.iwizard_ap_customized_dialog, null);
		((TextView)iWizardCustomizedSsidDialogView.findViewById(R.id.iwziard_ap_cust_dialog_text_networkname)).setText(m_Locale.IDS_IWIZARD_NETWORK_NAME);
		((TextView)iWizardCustomizedSsidDialogView.findViewById(R.id.iwziard_ap_cust_dialog_text_security)).setText(m_Locale.IDS_IWIZARD_SECURITY);
		((TextView)iWizardCustomizedSsidDialogView.findViewById(R.id.iwziard_ap_cust_dialog_text_password)).setText(m_Locale.IDC_LOGIN_PASSWORD);

		final EditText WifiSecurityTextNetName = (EditText)iWizardCustomizedSsidDialogView.findViewById(R.id.iwziard_ap_cust_dialog_editText_networkname);
		WifiSecurityTextNetName.setText(szWNetName);
		
		// ---- iAntennna advanced wifi security - Spinner
		ArrayList<SpinnerBean<Integer>> WifiSecurityData	=	new ArrayList<SpinnerBean<Integer>>();
		WifiSecurityData.add(new SpinnerBean(m_Locale.COMMON_NONE, Integer.valueOf(0)));
		WifiSecurityData.add(new SpinnerBean("WEP (Hex)", Integer.valueOf(1)));
		WifiSecurityData.add(new SpinnerBean("WEP (ASCII)", Integer.valueOf(2)));
		WifiSecurityData.add(new SpinnerBean("WPA-PSK (TKIP)", Integer.valueOf(3)));
		WifiSecurityData.add(new SpinnerBean("WPA-PSK (AES)", Integer.valueOf(4)));
		WifiSecurityData.add(new SpinnerBean("WPA2-PSK (TKIP)", Integer.valueOf(5)));
		WifiSecurityData.add(new SpinnerBean("WPA2-PSK (AES)", Integer.valueOf(6)));
		ArrayAdapter<SpinnerBean<Integer>> WifiSecurityAdapter = new ArrayAdapter<SpinnerBean<Integer>>(this, android.R.layout.simple_spinner_item, WifiSecurityData);
		WifiSecurityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  

		final Spinner WifiSecuritySpinner = (Spinner)iWizardCustomizedSsidDialogView.findViewById(R.id.iwziard_ap_cust_dialog_spinner_security);
		WifiSecuritySpinner.setAdapter(WifiSecurityAdapter);
		if(nSecurity<7&&nSecurity>=0){
			WifiSecuritySpinner.setSelection(nSecurity);
		}else
			WifiSecuritySpinner.setSelection(0);

		// - Security Password
		final EditText WifiSecurityTextPassword = (EditText)iWizardCustomizedSsidDialogView.findViewById(R.id.iwziard_ap_cust_dialog_editText_password);
		WifiSecurityTextPassword.setText(szWNetPassword);
		
		
		AlertDialog.Builder AlertBuilder = new AlertDialog.Builder(this);
		AlertBuilder.setTitle(m_Locale.IDS_IWIZARD_OTHER_NETWORK);
		AlertBuilder.setView(iWizardCustomizedSsidDialogView);
		AlertBuilder.setPositiveButton(m_Locale.COMMON_BUTTON_OK, new DialogInterface.OnClickListener() {	    		
	    	public void onClick(DialogInterface dialog, int whichButton) {
				DoVibrate(50);

				final int nSecurity = ((SpinnerBean<Integer>)WifiSecuritySpinner.getSelectedItem()).getValue();
				if(WifiSecurityTextNetName.getText().toString().length()<=0 
				|| (nSecurity!=0 && WifiSecurityTextPassword.getText().toString().length()<=0)){
					AlertDialog.Builder AlertBuilder = new AlertDialog.Builder(MainActivity.this);
					AlertBuilder.setTitle(m_Locale.COMMON_ALERT_NOTIFICATION);
					AlertBuilder.setMessage(m_Locale.IDS_IWIZARD_FIELD_EMPTY);
					AlertBuilder.setCancelable(false);
					AlertBuilder.setPositiveButton(m_Locale.COMMON_BUTTON_YES, new DialogInterface.OnClickListener() {
			    	public void onClick(DialogInterface dialog, int which) {
							DoVibrate(50);
							iWizardShowCustomizedSsidDialog(AP, WifiSecurityTextNetName.getText().toString(), nSecurity, WifiSecurityTextPassword.getText().toString());
			    		}	    		
					});
					m_ProgressDialog = AlertBuilder.show();
				}else{	    			
					AP.m_szSSID = WifiSecurityTextNetName.getText().toString();
					AP.m_szSSID = AP.m_szSSID.replaceAll("#", "--\\|\\|");
					AP.m_szSSID = AP.m_szSSID.replaceAll("\\$", "\\(\\)\\|");
					AP.m_szKey = WifiSecurityTextPassword.getText().toString();
					AP.m_nSecurity = nSecurity;
					ChangeLayout(m_nOnView, 23);
				}
	    		}	    		
	    	});
		AlertBuilder.setNegativeButton(m_Locale.COMMON_BUTTON_CANCEL, null);
		m_iWizardDialog = AlertBuilder.show();
	}
    
    public void iWizardZigbeeStartSearch(){
		if(m_iWizardModule==null)
			m_iWizardModule = new iWizard();
		
		m_iWizardModule.Release();
		m_biWizardStopSearch = false;

		View iWizardSearchDialogView = LayoutInflater.from(this).inflate(R.layout.zigbee_iwizard_search_dialog, null);
		((TextView)iWizardSearchDialogView.findViewById(R.id.textView_title)).setText(m_Locale.COMMON_ALERT_PROCESSING);
		((Button)iWizardSearchDialogView.findViewById(R.id.button_cancel)).setText(m_Locale.COMMON_BUTTON_CANCEL);
		((Button)iWizardSearchDialogView.findViewById(R.id.button_cancel)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DoVibrate(50);
				m_iWizardModule.SearchCancel();
				Log.d("iantest", "iantest m_iWizardModule Line:14810");
                m_biWizardStopSearch = true;
                v.setEnabled(false);
			}
		});
		
		AlertDialog.Builder iWizardStopSearchDlalogBuilder = new AlertDialog.Builder(this);
		iWizardStopSearchDlalogBuilder.setCancelable(false);
		iWizardStopSearchDlalogBuilder.setTitle(m_Locale.COMMON_ALERT_NOTIFICATION);
		iWizardStopSearchDlalogBuilder.setView(iWizardSearchDialogView);
		m_iWizardDialog = iWizardStopSearchDlalogBuilder.show();

		Thread_iWizardSearch iWizardSearchThread = new Thread_iWizardSearch(this, Thread_iWizardSearch.SEARCH_MODE_IWIZARD_ZIGBEE);
		iWizardSearchThread.SetHTTPCheck(false);
		iWizardSearchThread.start();
		m_bZigbeeiWizard = true;
	}
	
public void RestorageNotificationSettingPage(){
    	
    	try{
    		if(!m_DropboxAPI.getSession().isLinked())throw new Exception();
	    	CloudSource TargetSource = m_SourceList.get(m_nCloudAuthSourceIndex);
	    	if(TargetSource==null)throw new Exception();
	    	m_bModifyProvider = true;
	    	// 2 = Dropbox
	    	if(m_nCloudAuthProviderType==2){
	    		DropboxAPI.Account CloudAccount = m_DropboxAPI.accountInfo();

		    	// Cloud storage details
	    		findViewById(R.id.eventSetting_wrapper_CloudStorage2).setVisibility(View.VISIBLE);
				
		     	// Provider
		     	((TextView)findViewById(R.id.eventSetting_text_CloudStorageProvider)).setText("Dropbox");
		     	
		     	// User name
		     	((TextView)findViewById(R.id.eventSetting_text_CloudUserName)).setText(CloudAccount.displayName);
		     	
		     	// Quota
		     	((TextView)findViewById(R.id.eventSetting_text_CloudValume)).setText(CloudAccount.quotaNormal/1024/1024 + " / " + CloudAccount.quota/1024/1024 + " MB");
		     	
		     	//Reserved days
		     	((Spinner)findViewById(R.id.eventSetting_spinner_ReservedDay)).setSelection(4);

		     	// Scroll the cloud storage section into view
		     	Timer timer = new Timer();
			    timer.schedule(new TimerTask() {
		           @Override
		           public void run() {
		               runOnUiThread(new Runnable() {
		           @Override
		           public void run() { 
		               ScrollView Scroller = (ScrollView)findViewById(R.id.eventSetting_scrollView);
			    	      if(Scroller!=null){
					   	      View vViewTarget = findViewById(R.id.eventSetting_wrapper_CloudStorage2);
							  View vViewTemp = vViewTarget;
							  int nMaxPos = 0;
						      while(vViewTemp!=Scroller){
							  nMaxPos+=vViewTemp.getTop();
							  vViewTemp=(View)vViewTemp.getParent();
						      }
						      int nMinPos = nMaxPos - Scroller.getHeight() + vViewTarget.getHeight();
						      if(nMinPos<0)nMinPos=0;
						      if(Scroller.getScrollY()>nMaxPos)Scroller.scrollTo(0, nMaxPos);
						      else if(Scroller.getScrollY()<nMinPos)Scroller.scrollTo(0, nMinPos);
					       }
					   }
				     });
				   }
		        }, 300 );
	    	}else {
    			((CheckBox)findViewById(R.id.eventSetting_checkbox_EnableCloudStorage)).setChecked(false);
    			findViewById(R.id.eventSetting_wrapper_CloudStorage2).setVisibility(View.GONE);
	    	}
    	} catch(Exception e){
    		CheckBox StorageCb =(CheckBox)findViewById(R.id.eventSetting_checkbox_EnableCloudStorage);
	 		StorageCb.setChecked(false);
	 		OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.IDS_EVENTSETTING_CLOUD_STORAGE_AUTH_FAIL, null, true, null);
    	}
    	return;
    }

	//============================================================================================================================
	// Function - Firmware Recovery
	//============================================================================================================================
	
public void RecoverySearchTargetSource(final iWizardSource TargetSource){
			
		m_biWizardStopSearch = false;
		
		View iWizardSearchDialogView = LayoutInflater.from(this).inflate(R.layout.iwizard_search_dialog, null);
		((TextView)iWizardSearchDialogView.findViewById(R.id.textView_title)).setText(m_Locale.IDS_FW_SEARCH_CAM_ING);;
		((Button)iWizardSearchDialogView.findViewById(R.id.button_cancel)).setText(m_Locale.COMMON_BUTTON_CANCEL);;
		((Button)iWizardSearchDialogView.findViewById(R.id.button_cancel)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DoVibrate(50);
                m_biWizardStopSearch = true;
                v.setEnabled(false);
			}
		});
		
		AlertDialog.Builder iWizardStopSearchDlalogBuilder = new AlertDialog.Builder(this);
		iWizardStopSearchDlalogBuilder.setCancelable(false);
		iWizardStopSearchDlalogBuilder.setTitle(m_Locale.COMMON_ALERT_NOTIFICATION);
		iWizardStopSearchDlalogBuilder.setView(iWizardSearchDialogView);
		m_iWizardDialog = iWizardStopSearchDlalogBuilder.show();

		Thread_FirmwareDownloadRecovery FwDownloadRecoveryThread = new Thread_FirmwareDownloadRecovery(this, TargetSource);
		FwDownloadRecoveryThread.start();
	}
public void RecoveryManualUpgrateFirmware_Start(final iWizardSource TargetSource, boolean bDownloadFaled) {
		
		if(TargetSource==null){
			ChangeLayout(m_nOnView, 10);
		}else{
			((RelativeLayout)findViewById(R.id.firmware_upgrate_text_CamInfoLayout)).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.firmware_upgrate_text_CamInfoModel)).setText(TargetSource.m_szModel);
			((TextView)findViewById(R.id.firmware_upgrate_text_CamInfoIP)).setText(TargetSource.m_szIPAddress);
			((Button)findViewById(R.id.firmware_upgrate_button_upgrade)).setVisibility(View.GONE);	
			if(!bDownloadFaled){
				((RelativeLayout)findViewById(R.id.firmware_upgrate_text_UpgrateStatusLayout)).setVisibility(View.GONE);
				RecoveryManualUpgrateFirmware_ShowDownload(TargetSource);
			}else{
				((RelativeLayout)findViewById(R.id.firmware_upgrate_text_UpgrateStatusLayout)).setVisibility(View.VISIBLE);
				((TextView)findViewById(R.id.firmware_upgrate_text_UpgrateStatus)).setText(m_Locale.IDS_FW_DW_FAILED);
				((Button)findViewById(R.id.firmware_upgrate_button_upgrade)).setVisibility(View.VISIBLE);
				((Button)findViewById(R.id.firmware_upgrate_button_upgrade)).setText(m_Locale.COMMON_RETRY);
				((Button)findViewById(R.id.firmware_upgrate_button_upgrade)).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {	
					RecoveryManualUpgrateFirmware_ShowDownload(TargetSource);
					}
				});
			}
		}
	}
@SuppressWarnings("deprecation")
public void RecoveryManualUpgrateFirmware_ShowDownload(final iWizardSource TargetSource) {

		m_bFwManualDownloadCanel = false;
		
		View FwDownloadDialogView = LayoutInflater.from(this).inflate(R.layout.firmware_download_dialog, null);
		((TextView)FwDownloadDialogView.findViewById(R.id.fw_download_textView_title)).setText(m_Locale.IDS_LIST_FIRMWARE_UPGRADING);;
		((Button)FwDownloadDialogView.findViewById(R.id.fw_download_button_cancel)).setText(m_Locale.COMMON_BUTTON_CANCEL);;
		
		TextProgressBar UpgradeProgressBar = (TextProgressBar)FwDownloadDialogView.findViewById(R.id.fw_download_progressBar);
		UpgradeProgressBar.setMax(100);
		UpgradeProgressBar.setProgress(20);
		UpgradeProgressBar.setText("20%");
		android.graphics.Rect Bounds = UpgradeProgressBar.getProgressDrawable().getBounds();  
		UpgradeProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color_blue));
		UpgradeProgressBar.getProgressDrawable().setBounds(Bounds);
		((Button)FwDownloadDialogView.findViewById(R.id.fw_download_button_cancel)).setEnabled(false);
		
		AlertDialog.Builder FwDownloadDialogBuilder = new AlertDialog.Builder(this);
		FwDownloadDialogBuilder.setCancelable(false);
		FwDownloadDialogBuilder.setTitle(m_Locale.COMMON_ALERT_NOTIFICATION);
		FwDownloadDialogBuilder.setView(FwDownloadDialogView);
		m_iWizardDialog = FwDownloadDialogBuilder.show();
	}
	
}
