package com.mitato;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import com.mitato.cloud.android.CloudClientAndroid;
import com.mitato.cloud.iWizard;
import com.mitato.cloud.object.CloudSource;
import com.mitato.cloud.object.CloudSourceUserData;
import com.mitato.code.handler.Handler_Source;
import com.mitato.config.LocaleParser;
import com.mitato.iwizard.iWizardAP;
import com.mitato.iwizard.iWizardSource;
import com.mitato.qrcode.QrCodeScanner;
import com.mitato.tool.Base64;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class MainActivity extends Activity implements CloudClientAndroid.OnCloudConnectListener, CloudClientAndroid.OnSourceEventListener, CloudClientAndroid.OnReceiveEventlistener, QrCodeScanner.IQrScanListener
{
	public CloudClientAndroid      m_CloudClient = null;
	
	public String m_szLocalIP = "0.0.0.0";
	
	public String m_szHTTPAddress = null;
	
	public AlertDialog m_ProgressDialog = null;
	public ProgressDialog m_WaitingProgress;
	public ArrayList<CloudSource> m_SourceList = new ArrayList<CloudSource>();
	
	public iWizard m_iWizardModule = null;

	int m_nWaitingProgress = 0;
	
	public Handler_Source m_SourceHandle = new Handler_Source(this);
	
	public ArrayList<iWizardSource>       m_iWizardSourceList = new ArrayList<iWizardSource>();
	public ArrayList<iWizardAP>           m_iWizardAPList = new ArrayList<iWizardAP>();

	public int      m_niWizardSourceIndex = -1;
	public int      m_niWizardAPIndex     = -1;
	
	public boolean  m_bAddWifiFmQR = false;
	
	public void iWizardTestAP(final iWizardSource Source, final iWizardAP AP, final String szPassword)
	{
		final boolean bSetOnly = !Source.m_bWiredConnection;
		
		String szTitle = m_Locale.IDS_IWIZARD_JOINING;
		m_ProgressDialog = ProgressDialog.show(this, m_Locale.COMMON_ALERT_NOTIFICATION,
				 szTitle.replace("\\\"%\\\"", "\"" + AP.m_szSSID + "\""), true, false, null);
		
		Thread thread = new Thread()
		{
			public void run()
			{
				final int m_nIndex = AP.m_nIndex;
				int     nReturn = m_iWizardModule.TestWirelessLAN("1|||||", AP.m_nIndex, szPassword, bSetOnly);
				if (nReturn > 0)
				{
					for (int i=0; i<m_iWizardAPList.size(); i++)
					{
						if (i == AP.m_nIndex)
						 m_iWizardAPList.get(i).m_bSelected = true;
						else
						 m_iWizardAPList.get(i).m_bSelected = false;
					}
					
					UpdateiWizardAPList();
					CloseProgressDialog();
				}
				else
				{
					CloseProgressDialog();
					
					runOnUiThread(new Runnable() {
						public void run() {
						String szTitle = m_Locale.IDS_IWIZARD_JOIN_FAILED;
						OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION,
								   szTitle.replace("\\\"%\\\"", "\"" + AP.m_szSSID + "\""), null, true, null);
						} } );
				}
			}
	    };
	    thread.start();
	}
	
	public void iWizardSetupSource()
	{
		m_WaitingProgress = new ProgressDialog(this); 
		m_WaitingProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); 
		m_WaitingProgress.setTitle(m_Locale.COMMON_ALERT_NOTIFICATION);
		m_WaitingProgress.setMessage(m_Locale.COMMON_ALERT_PROCESSING);
		m_WaitingProgress.setIndeterminate(false); 
		m_WaitingProgress.setProgress(0);
		m_WaitingProgress.setProgress(100);
		m_WaitingProgress.setCancelable(false);
		if (m_niWizardAPIndex != -1)
			m_nWaitingProgress = 1;
		else
			m_nWaitingProgress = 0;
		m_WaitingProgress.show();
		
		Thread thread = new Thread()
		{
			public void run()
			{
				
				String szInformation = "";
				String szInformation2 = "";
				iWizardSource Source = null;

				long nSourceID = 0;
				iWizardAP AP = null;
				//---------------------------CAM SETUP------------------------
				do
				{
					if (m_niWizardSourceIndex == -1)
						break;
					if (m_iWizardSourceList.size() <= m_niWizardSourceIndex)
						break;
					Source = m_iWizardSourceList.get(m_niWizardSourceIndex);
					
					if (m_niWizardAPIndex != -1)
					{
						if (m_iWizardAPList.size() <= m_niWizardAPIndex)
							break;
						AP = m_iWizardAPList.get(m_niWizardAPIndex);
					}
					
					if (m_bAddWifiFmQR == true)
						break;
					
					try
					{
						String szUrlString = "http://" + Source.m_szIPAddress + ":" + Source.m_nHTTPPort +
						"/cgi-bin/admin/SoteriaSetup.cgi?ServerIP=" 
						+ m_CloudClient.GetControlServerIP()
						+ "&ServerPort="
						+ m_CloudClient.GetControlServerPort()
						+ "&DispatchIP="
						+ m_CloudClient.GetDispatchServerIP()
						+ "&DispatchPort="
						+ m_CloudClient.GetDispatchServerPort()
						+ "&Time="
						+ System.currentTimeMillis()
						+ "&CameraAlias=";
						String szCGI = szUrlString + Base64.encode((Source.m_szModel + "_" + Source.m_szSerialNumber.substring(Source.m_szSerialNumber.length() - 3, Source.m_szSerialNumber.length())).getBytes());
						
						for (int tryCount = 0; tryCount < 3; tryCount++)
						{
							try 
							{
								URL url = new URL(szCGI);
							    HttpURLConnection HTTPCommand = (HttpURLConnection)url.openConnection();
							    HTTPCommand.setRequestMethod("GET");
							    HTTPCommand.setRequestProperty("Authorization", "Basic " + Base64.encode(("admin:" + Source.m_szPassword).getBytes()));
						        HTTPCommand.setConnectTimeout(30000);
						        HTTPCommand.setReadTimeout(30000);
								
								HTTPCommand.connect();
								InputStream Input = HTTPCommand.getInputStream();
								
								ByteArrayOutputStream baos = new ByteArrayOutputStream();
							    byte[] buffer = new byte[512];
							    for (int i = 0; (i = Input.read(buffer)) != -1; ) 
							    {
							      baos.write(buffer, 0, i);
							    }
							    String str = new String(baos.toByteArray());
								nSourceID = Long.parseLong(str.substring(0, str.length()-1));
								if (nSourceID != 0)
								  break;
						     
								if (nSourceID == 0)
									DumpMsg("SoteriaSetup.cgi return 0!");
							} 
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
						
						if (nSourceID == 0)
						{
							szInformation = m_Locale.IDS_IWIZARD_SETUP_NETWORK_FAILED;
							break;
						}
						
						Message msg = new Message();
					    msg.what = 1;
					    ProgressDialogHandler.sendMessage(msg);
					}
					catch (Exception e)
					{
						e.printStackTrace();
						szInformation = m_Locale.IDS_IWIZARD_SETUP_NETWORK_FAILED;
						break;
					}
					//---------------------------CAM CHECK------------------------
					do
					{
						try 
						{
							
							String szData = "CheckSourceStatus=" + nSourceID;
							byte[] pInputData = szData.getBytes();
							int nResult = 0;
							
							for (int tryCount = 0; tryCount < 18; tryCount++)
							{
								HttpURLConnection HTTPCommand = null;
								try {
									URL url = new URL("http://" + m_szHTTPAddress + "/cgi-bin/CheckSourceStatus.cgi");
									HTTPCommand = (HttpURLConnection)url.openConnection();
							        HTTPCommand.setDoOutput(true);
							        HTTPCommand.setRequestMethod("POST");
							        HTTPCommand.setUseCaches(false);
							        HTTPCommand.setInstanceFollowRedirects(true);
							        HTTPCommand.setConnectTimeout(10000);
							        HTTPCommand.setReadTimeout(10000);
							        HTTPCommand.connect();
						        
							        DataOutputStream dosWriter = new DataOutputStream(HTTPCommand.getOutputStream());
							        dosWriter.write(pInputData);
							        dosWriter.flush();
							        dosWriter.close();
								}
								catch (Exception e)
								{
									continue;
								}
								
								ByteArrayOutputStream out = new ByteArrayOutputStream();
								
								int nLength = 0;
								byte []Array = new byte[1024];
								
								while (nLength != -1)
								{
									nLength = HTTPCommand.getInputStream().read(Array);
									if (nLength != -1)
										out.write(Array, 0, nLength);
								}
								
								nResult = Integer.valueOf(new String(out.toByteArray(), "UTF-8"));
								
								//-1: the source setup is still in progress, wait before asking again.
								if (nResult == -1)
								{
									HTTPCommand.disconnect();
									Thread.sleep(5000);
								}
							}
							
							if (nResult == -1)
							{
								szInformation = m_Locale.IDS_IWIZARD_SETUP_CAM_FAILED2;
								break;
							}
							
							Message msg = new Message();
						    msg.what = 1;
						    ProgressDialogHandler.sendMessage(msg);
						}
						catch (Exception e) 
						{
							e.printStackTrace();
							szInformation = m_Locale.IDS_IWIZARD_SETUP_CAM_FAILED2;
							break;
						}
						//---------------------------CAM CHECK------------------------
						
						
						//---------------------------CAM SETACCOUNT------------------------
						try 
						{
						
							String szData = "AddAccountData=" + m_CloudClient.GetUserName() + "|" + m_CloudClient.GetUserPassword() +
											"|" + nSourceID + "|admin|" + Source.m_szPassword;
							byte[] pInputData = szData.getBytes();
							
							int nResult = 0;
							
							for (int n = 0; n < 3; n++)
							{
								HttpURLConnection HTTPCommand = null;
								try
								{
							
									URL url = new URL("http://" + m_szHTTPAddress + "/cgi-bin/SetAccountData.cgi");
									HTTPCommand = (HttpURLConnection)url.openConnection();
							        HTTPCommand.setDoOutput(true);
							        HTTPCommand.setRequestMethod("POST");
							        HTTPCommand.setUseCaches(false);
							        HTTPCommand.setInstanceFollowRedirects(true);
							        HTTPCommand.setConnectTimeout(10000);
							        HTTPCommand.setReadTimeout(10000);
							        HTTPCommand.connect();
						        
							        DataOutputStream dosWriter = new DataOutputStream(HTTPCommand.getOutputStream());
							        dosWriter.write(pInputData);
							        dosWriter.flush();
							        dosWriter.close();
								}
								catch (Exception e)
								{
									Log.d("devtest", "devtest SetAccountData Error0");
									continue;
								}
					        
								ByteArrayOutputStream out = new ByteArrayOutputStream();
								
								int nLength = 0;
								byte []Array = new byte[1024];
								
								while (nLength != -1)
								{
									nLength = HTTPCommand.getInputStream().read(Array);
									if (nLength != -1)
										out.write(Array, 0, nLength);
								}
								
								nResult = Integer.valueOf(new String(out.toByteArray(), "UTF-8"));
								break;
							}
							
							if (nResult == 1)
							{
								CloudSource NewSource = new CloudSource(m_CloudClient,
																		new CloudSourceUserData(nSourceID, "admin", Source.m_szPassword, null, null, 0L, (short) 2, null, null, Source.m_szSerialNumber, 1L),
																		m_SourceHandle);
								//Update an existing source instead of adding it again.
								boolean bAddNew = true;
								for (int i = 0; i < m_SourceList.size(); ++i)
								{
									CloudSource SourceTemp = m_SourceList.get(i);
									if (NewSource.GetSourceCloudID() == SourceTemp.GetSourceCloudID())
									{
										SourceTemp.UpdateState(false, false, true, true);
										bAddNew = false;
										break;
									}
								}
								
								if (bAddNew == true)
								{
									m_SourceList.add(NewSource);
									m_CloudClient.AddSourceList(NewSource.GetSourceCloudID());
									m_CloudClient.SaveConfiguration();
									NewSource.UpdateState(false, false, true, true);
								}
								
								Message msg = new Message();
							    msg.what = 1;
							    ProgressDialogHandler.sendMessage(msg);
							}
							else
							{
								if ( nResult == -2 ) szInformation = m_Locale.IDS_IWIZARD_SETUP_CAM_FAILED;
								else if ( nResult == -3 ) szInformation = m_Locale.IDS_IWIZARD_SETUP_CAM_FAILED;
								else if ( nResult == -4 ) szInformation = m_Locale.IDS_IWIZARD_CAMERA_COUNT_REACH_LIMIT;
								else szInformation = m_Locale.IDS_IWIZARD_INVALID_ACCOUNT_INFO;
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
							Log.e("devtest","devtest ERROR IN CODE: " + e.toString());
							szInformation = m_Locale.IDS_IWIZARD_INVALID_ACCOUNT_INFO;
						}
						//---------------------------CAM SETACCOUNT------------------------
					}while(false);//make some code escapable by break;
				}while(false);//make some code escapable by break;
				//---------------------------CAM SETUP------------------------
				
				//---------------------------WIFI SETUP------------------------
				do
				{
					do
					{
						if (Source == null)
							break;
						if ( Source.m_bSetupWifi == false )
						{
							Message msg = new Message(); 
						    msg.what = 1;
						    ProgressDialogHandler.sendMessage(msg);
						    break;
						}
						if (AP == null)
						{
							//iwizard lan mode
							if ( m_iWizardModule.SetLanMode(false) < 0 )
							{	
								szInformation2 = m_Locale.IDS_IWIZARD_SETUP_NETWORK_FAILED;
							}
							Message msg = new Message(); 
						    msg.what = 1;
						    ProgressDialogHandler.sendMessage(msg);
						    break;
						}
						
						int nResult = 0;
						
						Log.d("devtest", "devtest setup wifi m_bCustomized =" + AP.m_bCustomized);
						if ( AP.m_bCustomized )
							nResult = m_iWizardModule.SetWirelessWithCustomizedSSID(AP.m_nIndex, AP.m_szSSID, AP.m_nSecurity, AP.m_szKey);
						else
							nResult = m_iWizardModule.SetWireless();
						
						Log.d("devtest", "devtest setup wifi nResult =" + nResult);
						
						if (nResult < 0)
							szInformation2 = m_Locale.IDS_IWIZARD_SETUP_NETWORK_FAILED;
						else
						{
							Message msg = new Message(); 
						    msg.what = 1;
						    ProgressDialogHandler.sendMessage(msg);
							
							
							for (int j = 0; j < 6; j++) {//more time to wait
								try 
								{
									Thread.sleep(10 * 1000);
								}
								catch (InterruptedException e) 
								{
									e.printStackTrace();
								}
								
								Message msg1 = new Message();
							    msg1.what = 1;
							    ProgressDialogHandler.sendMessage(msg1);
							}
						
							
						}
						
					}while(false);//make some code escapable by break;
				}while(false);//make some code escapable by break;
				try 
				{
					Thread.sleep(1000);
				}
				catch (InterruptedException e) 
				{
					e.printStackTrace();
				}
				Message msg = new Message();
			    msg.what = 0;
			    ProgressDialogHandler.sendMessage(msg);
				//---------------------------WIFI SETUP------------------------
			    final iWizardSource Source_ = Source;
			    final iWizardAP AP_ = AP;
			    final String szInformation_ = szInformation;
			    final String szInformation2_ = szInformation2;
			    
			    runOnUiThread(new Runnable() {
					public void run()
					{
						try {
							TextView tvInformation  = (TextView)findViewById(R.id.iwizard_finish_text_Information);
							TextView tvInformation2  = (TextView)findViewById(R.id.iwizard_finish_text_Information2);
							
							if (szInformation_.length() > 0)
							{
								tvInformation.setText(m_Locale.IDS_IWIZARD_SETUP_CAM_FAILED + szInformation_);
								if (szInformation2_.length() > 0)
									tvInformation2.setText(m_Locale.IDS_IWIZARD_SETUP_CAM_FAILED + szInformation2_);
							}
							else
							if (szInformation2_.length() > 0)
							{
								tvInformation.setText(m_Locale.IDS_IWIZARD_SETUP_CAM_FAILED + szInformation2_);
								tvInformation2.setText("");
							}
							else
							{
								tvInformation.setText(m_Locale.IDS_IWIZARD_SETUP_COMPLETED);
								tvInformation2.setText("");
								if ((Source_.m_szModel.matches(".*CS530.*")) ||
										(Source_.m_szModel.matches(".*TN500.*")) ||
										(Source_.m_szModel.matches(".*TN30.*")))
								{
									if (Source_.m_bSetupWifi == true && AP_ != null) {
										OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION,
												   m_Locale.IDS_IWIZARD_UNPLUG_LAN, null, true, null);
									}
								}
							}
						}
						catch (Exception e) {}
					} } );
			    //set license
			    GetAllSourceLicence();
			}
	    };
	    thread.start();

	}
	
	public LocaleParser m_Locale = null;
	
	public void AddQRWifi(final CloudSource NewSource)
	{
		m_ProgressDialog = ProgressDialog.show(this, m_Locale.COMMON_ALERT_NOTIFICATION,
				 							   m_Locale.COMMON_ALERT_PROCESSING, true, false);
		
		Runnable r = new Runnable() {
			@Override
			public void run()
			{
				try
				{
					MainActivity.this.m_bAddWifiFmQR = true;
					
					iWizardSource Source = new iWizardSource(MainActivity.this);
					Source.m_szIPAddress   = new String(NewSource.GetSourceInformation().m_szPrivateIP);
					
					String szMac = new String(NewSource.GetSourceAccount().m_szDeviceID);
					String szMacformat = "";
					for (int i=0; i<szMac.length(); i+=2)
					{
						if (szMacformat.equals(""))
							szMacformat += szMac.charAt(i) + "" + szMac.charAt(i+1);
						else
							szMacformat += "-" + szMac.charAt(i) + "" + szMac.charAt(i+1);
					}
					Source.m_szMac         = szMacformat;
					Source.m_szName        = "ACMECAM " + NewSource.GetSourceInformation().m_szModel + " - " + szMac;
					Source.m_nHTTPPort     = 80;
					Source.m_szModel       =  NewSource.GetName().split("_")[0];
					Source.m_szFirmwareVersion = NewSource.GetSourceInformation().m_szFirmware;
					Source.m_szSerialNumber = szMac;
					Source.m_bWirelessFirst = NewSource.GetSourceInformation().m_bWirelessSupported;
					Source.m_bInWirelessMode = NewSource.GetSourceInformation().m_bWirelessSupported;
					Source.m_bWLanDHCP     = true;
					Source.m_bSetupWifi    = true;
					
					m_iWizardSourceList.clear();
					m_iWizardSourceList.add(Source);
					m_niWizardSourceIndex = 0;
					
					if (m_iWizardModule == null)
						m_iWizardModule = new iWizard();
					
					m_iWizardModule.Release();

					m_iWizardModule.SearchCamera(m_szLocalIP);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				
				Runnable handle = new Runnable() {
					@Override
					public void run()
					{
						CloseProgressDialog();
						
						LoadiWizardSourceWifiPage(false);
					}
				};
				runOnUiThread(handle);
			}
		};
		new Thread(r).start();
	}
}
