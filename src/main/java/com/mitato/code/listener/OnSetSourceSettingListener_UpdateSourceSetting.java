/*
 * Handles the reply to a set-source-setting request and then saves every source account to the
 * cloud. On success it applies the new alias to each list entry that shares the target's cloud ID,
 * and the new password to the target alone. It then sends every source's account through
 * SetCloudAccountData and waits on a one-shot account listener before showing an error or
 * returning to the list view. All UI work is posted to the UI thread. SetParam has to be called
 * before the reply arrives, or both values stay null and nothing is changed.
 */
package com.mitato.code.listener;

import com.mitato.MainActivity;
import com.mitato.cloud.android.CloudClientAndroid;
import com.mitato.cloud.object.CloudSource;
import com.mitato.cloud.object.CloudSourceUserData;

public class OnSetSourceSettingListener_UpdateSourceSetting implements CloudClientAndroid.OnSetSourceSettingListener
{	
	private MainActivity m_MainActivity;
	CloudSource	m_TargetSource;
	/**
	 * New alias and password to apply on success; a null value leaves that setting as it is.
	 */
	String m_szUpdateAlias;
	String m_szUpdatePassword;
	
	public OnSetSourceSettingListener_UpdateSourceSetting (MainActivity MainActivity, CloudSource TargetSource)
	{
		m_MainActivity = MainActivity;
		m_TargetSource = TargetSource;
	}
	
	public void SetParam (String szUpdateAlias, String szUpdatePassword)
	{
		m_szUpdateAlias = szUpdateAlias;
		m_szUpdatePassword = szUpdatePassword;
	}
	 
	@Override
	public void OnReturnSetSourceSetting(long nP2PConnectionID, long nPacketIndex, final int nResult) 
	{
		// Removed first so this listener handles only one reply.
		m_MainActivity.m_CloudClient.RemoveOnSetSourceSettingListener(this);
		
		Runnable handle = new Runnable() 
		{ 
			public void run() 
			{
				// The update timer is stopped on every outcome and is created again only after the
				// account save succeeds.
				m_TargetSource.DeleteUpdateTimer();
				
				if (nResult >= 0)
				{
					// update multi-source list
					int [] SourceIndexList = m_MainActivity.FindMultiSourceById(m_TargetSource.GetSourceAccount().m_nSourceCloudID);
					if (SourceIndexList != null)
					{
						for (int nSourceIndex: SourceIndexList)
						{
							CloudSource SourceTemp = m_MainActivity.m_SourceList.get(nSourceIndex);
							// The alias goes to every entry with the same cloud ID, while the
							// password below is set only on the target itself.
							if (m_szUpdateAlias != null )
							{
								SourceTemp.SetSourceAlias(m_szUpdateAlias);
							}
							
							if (SourceTemp == m_TargetSource)	// only update the setting for target source
							{
								if (m_szUpdatePassword != null)
								{
									m_TargetSource.SetSourceUserPassword(m_szUpdatePassword);
								}
							}
						}
					}
					
					// Every source's account is sent, in list order, not just the changed ones.
					CloudSourceUserData[] updateAccounts = new CloudSourceUserData[m_MainActivity.m_SourceList.size()];
					for (int i=0; i<m_MainActivity.m_SourceList.size(); i++) 
						updateAccounts[i] = m_MainActivity.m_SourceList.get(i).GetSourceAccount();
					
					CloudClientAndroid.OnAccountDataListener returnListener = new CloudClientAndroid.OnAccountDataListener()
					{
						@Override
						public void OnReturnSetAccountData(long nPacketIndex, final int nResult) 
						{
							m_MainActivity.m_CloudClient.RemoveOnAccountDataListener(this);
							m_MainActivity.CloseProgressDialog();
							
							Runnable handle = new Runnable() 
							{ 
								public void run() 
								{
									// Codes -3, -4 and -6 each pick their own message; any other
									// negative code, -99 included, falls through to the
									// unknown-error text.
									if (nResult < 0)
									{
										String alertMsg;
										switch (nResult)
										{
										default:
										case -99:
											alertMsg =  m_MainActivity.m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN;
											break;
										case -3:
											alertMsg = m_MainActivity.m_Locale.COMMAND_ALERT_RECEIVE_ERROR_SOURCE_NOT_FOUND;
											break;
										case -4:
											alertMsg = m_MainActivity.m_Locale.IDS_ADD_ALERT_UPPER_LIMIT;
											break;
										case -6:
											alertMsg = m_MainActivity.m_Locale.IDS_REQUEST_SETACCOUNT_MULTIOWNER;	
											break;
										}										
										m_MainActivity.OpenDialog(m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION, alertMsg, null, true, null);
									}
									else
									{
										m_MainActivity.ChangeLayout(m_MainActivity.m_nOnView, MainActivity.ON_VIEW_LIST);
										m_TargetSource.CreateUpdateTimer(30000);
									}
								}
							};
							m_MainActivity.runOnUiThread(handle);
						} 
						@Override
						public void OnReturnGetAccountData(long nPacketIndex, int nResult, CloudSourceUserData[] SourceAccountDataArray) {/* empty */}
					};
					m_MainActivity.m_CloudClient.AddOnAccountDataListener(returnListener);
					long nRequestID = m_MainActivity.m_CloudClient.SetCloudAccountData(updateAccounts);
					// A zero request ID is treated as not sent, so no reply will come; the
					// listener and progress dialog are cleaned up here instead.
					if (nRequestID == 0)
					{
						m_MainActivity.CloseProgressDialog();
						m_MainActivity.m_CloudClient.RemoveOnAccountDataListener(returnListener);
						m_MainActivity.OpenDialog(m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION, m_MainActivity.m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN, null, true, null);
					}
				}
				else
				{
					String alertMsg;
					// Only a default branch exists, so every failure of the setting request shows
					// the unknown-error message.
					switch (nResult)
					{
					default:
					case -99:
						alertMsg =  m_MainActivity.m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN;
						break;
					}			
					m_MainActivity.OpenDialog(m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION, alertMsg, null, true, null);
				}
			}
		};
		m_MainActivity.runOnUiThread(handle);
	}
}
