/*
 * Handles the cloud client's reply to an account-data request and rebuilds the activity's source
 * list from it. The listener unregisters itself as soon as the reply arrives, so each request
 * needs its own registered instance. Which path runs depends on the activity's m_bEventActivity
 * flag. On the event path it appends a new CloudSource per account and wakes the command thread
 * with true or false. On the other path it reuses existing CloudSource objects whose account
 * fields match, releases the rest, then refreshes source state, the list adapter and the optional
 * callback on the UI thread.
 */
package com.mitato.code.listener;

import com.mitato.MainActivity;
import com.mitato.cloud.android.CloudClientAndroid;
import com.mitato.cloud.object.CloudSource;
import com.mitato.cloud.object.CloudSourceUserData;

import java.util.ArrayList;

public class OnAccountDataListener_GetAccountDataFromServer implements CloudClientAndroid.OnAccountDataListener {

	/**
	 * Activity whose cloud client, source list and flags this listener reads and updates.
	 */
	private MainActivity			m_MainActivity;
	/**
	 * Optional work queued on the UI thread at the end of the non-event path; may be null.
	 */
	private Runnable				m_CallbackRunnable;
	private boolean					m_bShowDialog;
	
	public OnAccountDataListener_GetAccountDataFromServer(MainActivity MainActivity, Runnable CallbackRunnable, boolean bShowDialog) {
		m_MainActivity = MainActivity;
		m_CallbackRunnable = CallbackRunnable;
		m_bShowDialog = bShowDialog;
	}
	
	@Override
	public void OnReturnGetAccountData(long nPacketIndex, int nResult, CloudSourceUserData[] SourceAccountDataArray) {
		// Unregistering first makes the listener fire at most once, even though the rest of this
		// method may return early.
		m_MainActivity.m_CloudClient.RemoveOnAccountDataListener(this);
		
		if (m_bShowDialog == true)
			m_MainActivity.CloseProgressDialog();
		
		if (m_MainActivity.m_bEventActivity == true) {
			// A negative result on the event path leaves the stored list and m_SourceList
			// untouched and falls through to wake the command thread with false.
			if (nResult >= 0) {
				
				if (SourceAccountDataArray != null) {
					m_MainActivity.m_CloudClient.UpdateSourceList(SourceAccountDataArray);
				}
				else {
					m_MainActivity.m_CloudClient.ClearSourceList();
				}
				
				m_MainActivity.m_CloudClient.SaveConfiguration();
				
				if (SourceAccountDataArray != null) {
					for (CloudSourceUserData sourceAccount : SourceAccountDataArray) {
						CloudSource NewSource = new CloudSource (m_MainActivity.m_CloudClient, sourceAccount, m_MainActivity.m_SourceHandle);
						m_MainActivity.m_SourceList.add(NewSource);
					}
					
					// Wakes the command thread with true only after every new source is added; the
					// early return skips the false notification below.
					m_MainActivity.m_CloudCommandController.notifyCommandThread(true);
					m_MainActivity.m_bIsGettingSourceData = false;
					
					return;
				}
				else {
					// A successful reply with no accounts releases each existing source before the
					// list is emptied.
					if (m_MainActivity.m_SourceList != null) {
						for (CloudSource SourceTemp : m_MainActivity.m_SourceList) {
							SourceTemp.Release();
						}
						m_MainActivity.m_SourceList.clear();
					}
				}
			}
			
			// Reached after a failure or an empty successful reply on the event path.
			m_MainActivity.m_bIsGettingSourceData = false;
			m_MainActivity.m_CloudCommandController.notifyCommandThread(false);
		}
		else {
			m_MainActivity.CloseProgressDialog();
			
			if (nResult < 0) {
				final int errorCode = nResult;
				m_MainActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {

						String alertMsg = m_MainActivity.m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN;
						
						// Only -2 has its own message; every other negative result shows the
						// generic unknown-error text.
						switch (errorCode) {
						case -2:
							alertMsg = m_MainActivity.m_Locale.COMMAND_ALERT_RECEIVE_ERROR_ILLEGAL_CLIENT;
							break;
						default: break;
						}
						m_MainActivity.OpenDialog (
								m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION, 
								alertMsg, 
								null, true, null);
					}
				});
				
			}
			else {
				
				// 获取并且新的Source 列表
				if (SourceAccountDataArray != null) {
					m_MainActivity.m_CloudClient.UpdateSourceList(SourceAccountDataArray);
					m_MainActivity.m_CloudClient.SaveConfiguration();
				}
				else {
					m_MainActivity.m_CloudClient.ClearSourceList();
				}
				
				// 释放资源
				if (SourceAccountDataArray != null) {
					// Moves every current source into a temporary list so the loop below can match
					// and reuse them instead of creating new ones.
					ArrayList<CloudSource>		SourceListTemp;
					SourceListTemp = new ArrayList<CloudSource>();
					if (m_MainActivity.m_SourceList != null) {
						while (m_MainActivity.m_SourceList.size() > 0) {
							CloudSource	SourceTemp;
							SourceTemp = m_MainActivity.m_SourceList.get(0);
							SourceListTemp.add(SourceTemp);
							m_MainActivity.m_SourceList.remove(0);
						}
						m_MainActivity.m_SourceList.clear();
					}
					for (CloudSourceUserData sourceAccount : SourceAccountDataArray) {
						CloudSource	NewSource;
						NewSource = null;
						if (SourceListTemp != null) {
							for (int i = 0; i < SourceListTemp.size(); i++) {
								CloudSourceUserData	SourceAccountTemp;
								SourceAccountTemp = SourceListTemp.get(i).GetSourceAccount();
								// A source is reused when the cloud IDs are equal and each of user
								// ID, password, alias and owner ID is either equal or null on both
								// sides; for example, ID 5 with alias null matches ID 5 with alias
								// null, but not ID 5 with alias "Door".
								if (sourceAccount.m_nSourceCloudID == SourceAccountTemp.m_nSourceCloudID &&
									(sourceAccount.m_szSourceUserID != null && SourceAccountTemp.m_szSourceUserID != null ?
										sourceAccount.m_szSourceUserID.equals(SourceAccountTemp.m_szSourceUserID) :
										(sourceAccount.m_szSourceUserID == null && SourceAccountTemp.m_szSourceUserID == null ?
												true : false)) &&
									(sourceAccount.m_szSourceUserPW != null && SourceAccountTemp.m_szSourceUserPW != null ?
										sourceAccount.m_szSourceUserPW.equals(SourceAccountTemp.m_szSourceUserPW) :
										(sourceAccount.m_szSourceUserPW == null && SourceAccountTemp.m_szSourceUserPW == null ?
												true : false)) &&
									(sourceAccount.m_szSourceAlias != null && SourceAccountTemp.m_szSourceAlias != null ?
										sourceAccount.m_szSourceAlias.equals(SourceAccountTemp.m_szSourceAlias) :
										(sourceAccount.m_szSourceAlias == null && SourceAccountTemp.m_szSourceAlias == null ?
												true : false)) &&
									(sourceAccount.m_szOwnerAccountID != null && SourceAccountTemp.m_szOwnerAccountID != null ?
										sourceAccount.m_szOwnerAccountID.equals(SourceAccountTemp.m_szOwnerAccountID) :
										(sourceAccount.m_szOwnerAccountID == null && SourceAccountTemp.m_szOwnerAccountID == null ?
												true : false))) {
									NewSource = SourceListTemp.get(i);
									// Removing the match stops one old source from being claimed
									// twice and keeps it out of the release loop below.
									SourceListTemp.remove(i);
									break;
								}
							}
						}
						if (NewSource == null) {
							NewSource = new CloudSource (m_MainActivity.m_CloudClient, sourceAccount, m_MainActivity.m_SourceHandle);
						}
						m_MainActivity.m_SourceList.add(NewSource);
					}
					
					// Any source still here was not in the reply, so it is released rather than
					// kept.
					if (SourceListTemp != null) {
						for (CloudSource SourceTemp : SourceListTemp) {
							SourceTemp.Release();
						}
						SourceListTemp.clear();
					}

					
					m_MainActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (m_MainActivity.m_SourceList != null) {
								for (CloudSource SourceTemp : m_MainActivity.m_SourceList) {
									SourceTemp.UpdateState(false, false, true, true);	// Update Source Config And User State
								}
							}
							
							// Licence data is requested only when GetServerFeature returns a
							// positive value.
							if (m_MainActivity.GetServerFeature() > 0) {
								m_MainActivity.GetAllSourceLicence();
							}
						}
					});
				}
				else {
					if (m_MainActivity.m_SourceList != null) {
						for (CloudSource SourceTemp : m_MainActivity.m_SourceList) {
							SourceTemp.Release();
						}
						m_MainActivity.m_SourceList.clear();
					}
				}
				
				m_MainActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						
						if (m_MainActivity.m_CloudSourceListAdapter != null) {
							m_MainActivity.m_CloudSourceListAdapter.notifyDataSetChanged();
						}
					}
				});
			}
			
			// Cleared on every non-event path, including the error path.
			m_MainActivity.m_bIsGettingSourceData = false;
			
			// Queued after the adapter refresh above, so the callback sees the rebuilt list.
			if (m_CallbackRunnable != null) {
				m_MainActivity.runOnUiThread(m_CallbackRunnable);
			}
		}
	}

	@Override
	public void OnReturnSetAccountData(long nPacketIndex, int nResult) {
	}


}
