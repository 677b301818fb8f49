/*
 * Logs a user in to the cloud service on a background thread, leaving the outcome in
 * MainActivity.m_nLoginID, where 0 means failure. run loads this user's configuration, resets the
 * shared login state, then picks a dispatch server: the demo address if one is given, otherwise
 * the stored server, or the server chosen by probing a downloaded list. TestCloudConnection does
 * each attempt: it resolves the dispatch host, asks it for a control server, and builds the
 * connection there. Every call overwrites m_nLoginID, so each check must come straight after its
 * own call. At the end run records the account on success, or shows an alert on the UI thread on
 * failure.
 */
package com.mitato.code.thread;

import android.content.DialogInterface;

import com.mitato.MainActivity;
import com.mitato.cloud.object.CloudSourceConfig;
import com.mitato.config.ClientConfig;
import com.mitato.config.LocaleParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

public class Thread_Login extends Thread {
	private boolean m_bHasDialog;
	private MainActivity m_MainActivity;
	private String m_szDemoServerAddress;
	private int m_nDemoServerPort;
	private String m_szUser;
	private String m_szPassword;
	/**
	 * Both are passed to BuildCloudConnection; a demo login sets them to off and empty so no push
	 * registration is sent.
	 */
	private boolean m_bEnableNotice;
	private String m_szGCM=""; 

	
	public Thread_Login(MainActivity MainActivity, final String szDemoServerAddress, final int nDemoServerPort, final String szUser, final String szPassword, final boolean bHasDialog)
	{
		m_MainActivity = MainActivity;
		m_szDemoServerAddress=szDemoServerAddress;
		m_nDemoServerPort=nDemoServerPort;
		m_szUser=szUser;
		m_szPassword=szPassword;
		m_bHasDialog = bHasDialog;
	}
	
	public void run() {
		
		// Loaded per user first so that later getters such as GetLanguage and
		// IsAutoSelectServerMode return this user's saved settings.
		m_MainActivity.m_CloudClient.SetConfiguration(ClientConfig.LoadDeviceConfig(m_MainActivity, m_szUser));
		// Reset so a cancel from an earlier attempt cannot hide this attempt's alert, and so
		// success is only seen if a connection sets the ID.
		m_MainActivity.m_bIsLoginCancel = false;
		m_MainActivity.m_nLoginID = 0;

		// default alert message
		String alertMsg = m_MainActivity.m_Locale.IDS_LOGIN_ALERT_LOGINFAILED;
		// Cleared only in the success branch below, so no internet or any failed path ends with
		// the alert.
		boolean bIsError = true;

		if (m_MainActivity.HasInternet() == false) {
			alertMsg = m_MainActivity.m_Locale.IDS_LOGIN_ALERT_NO_INTERNET;
		} 
		else {
			m_MainActivity.UpdateLocalIpAddress();
			
			// Initial LOGIN INFO
			int nLanguageID = LocaleParser.LANGUAGE.ParseString2Index(m_MainActivity.m_CloudClient.GetLanguage());

			// Demo mode needs both a non-empty address and a non-zero port; otherwise the normal
			// account path runs.
			if (m_szDemoServerAddress != null && m_szDemoServerAddress.length() > 0
					&& m_nDemoServerPort != 0) {
				m_bEnableNotice = false;
				m_szGCM = "";
				// get demo server target info
				TestCloudConnection(m_szDemoServerAddress, m_nDemoServerPort,
						nLanguageID, false);
				if (m_MainActivity.m_nLoginID != 0) {
					m_MainActivity.m_bDemo = true;
				}
			} else {
				
				// The registration ID is fetched once and cached on MainActivity; it is only
				// requested again while it is still empty.
				if(m_MainActivity.m_szGCMRegID.length() <= 0 )
					m_MainActivity.m_szGCMRegID = m_MainActivity.InitGCM();
				
				if(m_MainActivity.m_CloudClient.IsEnableNotice())
				{
					// The config is only rewritten when a new non-empty ID differs from the saved
					// one, so most logins skip the save.
					if(m_MainActivity.m_szGCMRegID.length() > 0 && !m_MainActivity.m_CloudClient.GetGCMRegID().equals(m_MainActivity.m_szGCMRegID))
					{
						m_MainActivity.m_CloudClient.SetGCMRegID(m_MainActivity.m_szGCMRegID);
						m_MainActivity.m_CloudClient.SaveConfiguration();
					}
				}
				
				m_bEnableNotice = m_MainActivity.m_CloudClient.IsEnableNotice();
				m_szGCM = m_MainActivity.m_CloudClient.GetGCMRegID();
				if(m_MainActivity.m_CloudClient.IsAutoSelectServerMode())
				{
					// try to use the stored dispatch server first
					if(m_MainActivity.m_CloudClient.IsGetBestServer() == false)
					{
						TestCloudConnection(m_MainActivity.m_CloudClient.GetDispatchServerIP(), 
							m_MainActivity.m_CloudClient.GetDispatchServerPort(),
							nLanguageID,
							true);
						// A failure here sets the flag, so the server search below runs in this
						// same pass; success keeps the stored server.
						if(m_MainActivity.m_nLoginID == 0)
							m_MainActivity.m_CloudClient.SetGetBestServerFlag(true);
						else
							m_MainActivity.m_szControlServerIP = m_MainActivity.m_CloudClient.GetControlServerIP();
					}
					
					if(m_MainActivity.m_CloudClient.IsGetBestServer())
					{
						// get server list from web
						String szServerInfo = null;
						// Up to three attempts to download the list; the break after a full read
						// ends the loop on the first success.
						for(int nIndex = 0 ; nIndex < 3 ; nIndex++)
						{
							HttpURLConnection HTTPCommand = null;
							InputStream Input = null;
							try {
						        java.net.URL url = null;
						        url= new java.net.URL("http://cloud.example:8080/cgi-bin/getcloudserverlist.cgi");			        
						        HTTPCommand = (HttpURLConnection) url.openConnection();   
						        HTTPCommand.setRequestMethod("GET");
						        HTTPCommand.setConnectTimeout(30000); 
						        HTTPCommand.setReadTimeout(30000); 				        
						        Input = HTTPCommand.getInputStream();
						        ByteArrayOutputStream baos = new ByteArrayOutputStream();
						        byte[] buffer = new byte[1024];
						        int len = 0;
						        // The whole body is buffered, then decoded with the platform
						        // default charset.
						        while ((len = Input.read(buffer)) != -1) 
						        	baos.write(buffer, 0, len);
								szServerInfo = baos.toString();
								Input.close();
								baos.close();
						        HTTPCommand.disconnect();
					        	break;
							} catch (Exception e) {
								e.printStackTrace();
								if(szServerInfo != null && szServerInfo.length() > 0)
									break;
							} finally {
								// The finally block also releases the stream and connection when
								// getInputStream or read throws.
								if(Input != null)
									try { Input.close(); } catch (Exception e) {}
								if(HTTPCommand != null)
									HTTPCommand.disconnect();
							}
						}
						
						// add default server
						if(szServerInfo == null || szServerInfo.length() <= 0)
							szServerInfo = "cloud.example|backup.example";
						
						// test server
						String[] szServerList = szServerInfo.split("\\|");	
						if(szServerList.length > 0)
						{
							int[] nOwnerSource = new int[szServerList.length];
							int[] nFriendSource = new int[szServerList.length];
							for(int nIndex = 0 ; nIndex < szServerList.length ; nIndex++)
							{		
								// A value of -1 marks a server that failed, so it loses to any
								// reachable server, even one reporting zero sources.
								nOwnerSource[nIndex] = -1;		
								nFriendSource[nIndex] = -1;		
								// Zeroed before each probe so the counts read after the call
								// belong to this server only.
								m_MainActivity.m_nLoginOwnerSourceCount = 0;
								m_MainActivity.m_nLoginFriendSourceCount = 0;
								// Probes send no source list and use the stored dispatch port for
								// every host.
								TestCloudConnection(szServerList[nIndex], 
										m_MainActivity.m_CloudClient.GetDispatchServerPort(),
										nLanguageID,
										false);
								if(m_MainActivity.m_nLoginID != 0)
								{
									nOwnerSource[nIndex] = m_MainActivity.m_nLoginOwnerSourceCount;
									nFriendSource[nIndex] = m_MainActivity.m_nLoginFriendSourceCount;
								}
							}
							
							// select server
							int nBestServerIndex = -1;
							int nMaxOwnerSource = -1;
							int nMaxFriendSource = -1;
							// The highest owner count wins, ties go to the higher friend count,
							// and a full tie keeps the earlier index; for example owner {-1,3,3}
							// and friend {-1,1,4} pick index 2. If every probe failed, the index
							// stays -1.
							for(int nIndex = 0 ; nIndex < szServerList.length ; nIndex++)
							{						
								if(nOwnerSource[nIndex] > nMaxOwnerSource)
								{
									nBestServerIndex = nIndex;
									nMaxOwnerSource = nOwnerSource[nIndex];
									nMaxFriendSource = nFriendSource[nIndex];
								}
								else if(nOwnerSource[nIndex] == nMaxOwnerSource && nFriendSource[nIndex] > nMaxFriendSource)
								{
									nBestServerIndex = nIndex;
									nMaxFriendSource = nFriendSource[nIndex];
								}
							}
							if(nBestServerIndex != -1)
							{
								// The winner is stored before the final login, which sends the
								// saved sources; the search flag is cleared only if that login
								// succeeds, so a failure searches again next time.
								m_MainActivity.m_CloudClient.SetDispatchServerIP(szServerList[nBestServerIndex]);
								TestCloudConnection(szServerList[nBestServerIndex], 
										m_MainActivity.m_CloudClient.GetDispatchServerPort(),
										nLanguageID,
										true);
								if(m_MainActivity.m_nLoginID != 0)
									m_MainActivity.m_CloudClient.SetGetBestServerFlag(false);
							}
						}
					}
				}
				else
				{
					// With auto-select off, the stored dispatch server is used as is.
					TestCloudConnection(m_MainActivity.m_CloudClient.GetDispatchServerIP(), 
							m_MainActivity.m_CloudClient.GetDispatchServerPort(),
							nLanguageID,
							true);
				}
			}

			// This reflects only the last TestCloudConnection call made on whichever path ran.
			if (m_MainActivity.m_nLoginID != 0) {
				
				m_MainActivity.m_szControlServerIP = m_MainActivity.m_CloudClient.GetControlServerIP();

				m_MainActivity.m_CloudClient
						.SetUserAccount(m_szUser, m_szPassword);
				m_MainActivity.m_bIsServerReconnecting = false;
				m_MainActivity.m_bIsAutoReconnectEnable = true;

				// stop showing the create-account reminder after a non-demo login
				if (m_MainActivity.m_bDemo == false
						&& m_MainActivity.m_CloudClient.IsShowCreateAccountDialog()) {
					m_MainActivity.m_CloudClient
							.DisableShowCreateAccountDialog();
					m_MainActivity.m_CloudClient.SaveConfiguration();
				}
				// Page switching touches views, so it is posted to the UI thread from this
				// background thread.
				m_MainActivity.runOnUiThread(new Runnable() {
					public void run() {
						m_MainActivity.SwitchSharingNoticePage();
					}
				});
				bIsError = false;
			}
		}

		// close Progress dialog
		m_MainActivity.CloseProgressDialog();

		// no connection dialog
		if (bIsError && m_MainActivity.m_bIsLoginCancel == false
				&& m_bHasDialog) {

			// These two disconnect codes replace the message; any other code keeps the earlier one
			// (login failed or no internet).
			if (m_MainActivity.m_nCloudDisconnectErrorCode == -2147483638) {
				alertMsg = m_MainActivity.m_Locale.IDS_LOGIN_ALERT_SERVERERROR;
			} else if (m_MainActivity.m_nCloudDisconnectErrorCode == -4) {
				alertMsg = m_MainActivity.m_Locale.IDS_LOGIN_ALERT_VERSION_NOT_MATCH;
			}
			final String showMsg = alertMsg;

			// Login Failed dialog.
			m_MainActivity.runOnUiThread(new Runnable() {
				public void run() {
					// On the login view a plain alert is shown; elsewhere a server-error alert
					// whose button sets the ID to -1, signals the command thread with false and
					// returns to the login view.
					if (m_MainActivity.m_nOnView == MainActivity.ON_VIEW_LOGIN)
						m_MainActivity
								.OpenDialog(
										m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION,
										showMsg, null, true, null);
					else
						m_MainActivity
								.OpenDialog(
										m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION,
										m_MainActivity.m_Locale.IDS_LOGIN_ALERT_SERVERERROR,
										null,
										true,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												m_MainActivity.m_nLoginID = -1;
												m_MainActivity.m_CloudCommandController
														.notifyCommandThread(false);
												m_MainActivity
														.ChangeLayout(
																MainActivity.ON_VIEW_INIT,
																MainActivity.ON_VIEW_LOGIN);
											}
										});
				}
			});
		}
	}

	/**
	 * Zeroes m_nLoginID first, so any early exit reports failure. When bSetSourceArray is true,
	 * the cloud IDs of the saved sources go to the dispatch server; with no sources the array
	 * stays null.
	 */
	private void TestCloudConnection(String szDispatchServerIP, int nDispatchServerPort, int nLanguageID, boolean bSetSourceArray)
	{
		m_MainActivity.m_nLoginID = 0;
		String szIPTempString = ConverDomainNametoIP(szDispatchServerIP);
		if (szIPTempString != null && szIPTempString.length() > 0) {
			
			long SourceArray[] = null;
			if(bSetSourceArray)
			{
				List<CloudSourceConfig> SourceConfigList = m_MainActivity.m_CloudClient.GetSourceList();
				if(SourceConfigList != null)
				{
					int nSourceCount = SourceConfigList.size();
					if(nSourceCount > 0)
					{
						SourceArray = new long[nSourceCount];
						for (int nIndex = 0; nIndex < nSourceCount; nIndex++) {
							SourceArray[nIndex] = SourceConfigList.get(nIndex).m_nSourceCloudID;
						}
					}
				}
			}
			
			if (m_MainActivity.m_CloudClient.DispatchClient(
					szIPTempString, nDispatchServerPort, m_szUser,
					SourceArray)) {
				// Blocks until the dispatch reply arrives; only then are the control server IP and
				// port read from the client.
				if (m_MainActivity.m_CloudCommandController
						.waitServerRecive()) {
					int nControlServerPort = m_MainActivity.m_CloudClient
							.GetControlServerPort();
					szIPTempString = ConverDomainNametoIP(m_MainActivity.m_CloudClient.GetControlServerIP());
					if (szIPTempString != null && szIPTempString.length() > 0) {
						m_MainActivity.m_nLoginID = m_MainActivity.m_CloudClient
								.BuildCloudConnection(szIPTempString, 
										nControlServerPort,
										m_szUser,
										m_szPassword,
										m_szGCM,
										m_bEnableNotice,
										nLanguageID);
						// A non-zero ID still needs a second server reply; without it the login is
						// treated as failed.
						if(m_MainActivity.m_nLoginID != 0)
						{
							if (!m_MainActivity.m_CloudCommandController.waitServerRecive()) 
								m_MainActivity.m_nLoginID = 0; 
						}
					}
				}
			}
		}
	}
	
	/**
	 * Returns the first IPv4 address as text, or null when the name does not resolve or has only
	 * IPv6 addresses; callers treat null or empty as failure.
	 */
	private String ConverDomainNametoIP(String szDomainName){
		String szIP=null;

		try {
			InetAddress[] inetAddress=InetAddress.getAllByName(szDomainName);
			for(int i=0;i<inetAddress.length;i++){
				if(inetAddress[i] instanceof Inet4Address ) {
					szIP=new String( inetAddress[i].getHostAddress());		
					break;
			    } 
			}	
		} catch (UnknownHostException e) {
		}
		return szIP;
	}
	
}
