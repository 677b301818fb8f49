/*
 * Applies a new password typed into a dialog to one CloudSource and, if the source then comes
 * online, saves the account data of every source to the cloud. The click handler reads the input,
 * shows a progress dialog and runs the checks on a worker thread. It first registers this object
 * as an account-data listener so that OnReturnSetAccountData receives the server's reply. Each
 * early failure unregisters the listener and shows an alert; the reply handler closes the progress
 * dialog, unregisters and maps negative results to messages.
 */
package com.mitato.code.listener;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.mitato.MainActivity;
import com.mitato.cloud.android.CloudClientAndroid;
import com.mitato.cloud.object.CloudSource;
import com.mitato.cloud.object.CloudSourceUserData;

public class OnClickListener_UpdateSourcePassword implements DialogInterface.OnClickListener, CloudClientAndroid.OnAccountDataListener {

	private MainActivity m_MainActivity;
	/**
	 * Source whose password is changed; it is modified in place.
	 */
	private CloudSource m_TargetSource;
	private EditText m_Input;

	public OnClickListener_UpdateSourcePassword(MainActivity MainActivity, CloudSource TargetSource, EditText Input) {
		m_MainActivity = MainActivity;
		m_TargetSource = TargetSource;
		m_Input = Input;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		m_MainActivity.DoVibrate(MainActivity.VIBRATE_NORMAL);

		// Read on the dialog's click thread before the worker starts, and captured as final for
		// use inside the anonymous classes.
		final String szNewPassword = m_Input.getText().toString();
		final CloudSource TargetSource = m_TargetSource;

		m_MainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				m_MainActivity.m_ProgressDialog = ProgressDialog.show(m_MainActivity, m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION, m_MainActivity.m_Locale.COMMON_ALERT_PROCESSING, true, false);
			}
		});

		new Thread() {
			@Override
			public void run() {
				// Registered before any request so that a fast reply is not missed; each path must
				// remove it again, either below on error or in OnReturnSetAccountData.
				m_MainActivity.m_CloudClient.AddOnAccountDataListener(OnClickListener_UpdateSourcePassword.this);

				boolean bIsError = true;
				String szAlertMessage = "";

				// An empty password is rejected without touching the source.
				if (szNewPassword.length() == 0) {
					szAlertMessage = m_MainActivity.m_Locale.IDS_ADD_ALERT_FIELDEMPTY;
				} else {
					TargetSource.SetSourceUserPassword(szNewPassword);
					TargetSource.UpdateState(true, false, true, true);
					// The password is set first and the state refreshed; any status other than
					// ONLINE is reported as a wrong password, and nothing is saved.
					if (TargetSource.GetStatus() != CloudSource.CONNECT_STATUS.ONLINE) {
						szAlertMessage = m_MainActivity.m_Locale.IDS_IWIZARD_PASSWORD_NOT_CORRECT;
					} else {
						try {
							// Collects the account of every source in m_SourceList, not just the
							// target, because the whole list is sent in one call.
							CloudSourceUserData CSA[] = new CloudSourceUserData[m_MainActivity.m_SourceList.size()];
							for (int i = 0; i < m_MainActivity.m_SourceList.size(); i++) {
								CSA[i] = m_MainActivity.m_SourceList.get(i).GetSourceAccount();
							}
							long nIndex = m_MainActivity.m_CloudClient.SetCloudAccountData(CSA);
							// A zero return counts as failure. Any other value leaves bIsError
							// false and the listener registered, so the outcome arrives later
							// through OnReturnSetAccountData.
							if (nIndex == 0) {
								szAlertMessage = m_MainActivity.m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN;
							} else {
								bIsError = false;
							}
						} catch (Exception e) {
							szAlertMessage = m_MainActivity.m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN;
						}
					}
				}

				if (bIsError) {
					m_MainActivity.m_CloudClient.RemoveOnAccountDataListener(OnClickListener_UpdateSourcePassword.this);
					final String szAlertMessageTemp = szAlertMessage;
					m_MainActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							m_MainActivity.OpenDialog(m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION, szAlertMessageTemp, null, true, null);
						}
					});
				}
			}
		}.start();
	}

	@Override
	public void OnReturnSetAccountData(long nPacketIndex, int nResult) {
		m_MainActivity.CloseProgressDialog();
		m_MainActivity.m_CloudClient.RemoveOnAccountDataListener(this);

		// Only negative results show a message; zero or positive results end silently after the
		// dialog closes. For example, nResult -4 shows the upper-limit alert, while -99 or any
		// unlisted code shows the generic failure.
		if (nResult < 0) {
			String szFailedMessage = "";
			switch (nResult) {
			case -3:
				szFailedMessage = m_MainActivity.m_Locale.IDS_REQUEST_ADDCAM_NOT_EXIST;
				break;
			case -4:
				szFailedMessage = m_MainActivity.m_Locale.IDS_ADD_ALERT_UPPER_LIMIT;
				break;
			case -6:
				szFailedMessage = m_MainActivity.m_Locale.IDS_REQUEST_SETACCOUNT_MULTIOWNER;
				break;
			case -99:
			default:
				szFailedMessage = m_MainActivity.m_Locale.IDS_REQUEST_ADDCAMERA_FAIL;
				break;
			}

			final String szFailedMessageTemp = szFailedMessage;

			m_MainActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					m_MainActivity.OpenDialog(m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION, szFailedMessageTemp, null, true, null);
				}
			});
		}
	}

	@Override
	public void OnReturnGetAccountData(long nPacketIndex, int nResult, CloudSourceUserData[] SourceAccountDataArray) {
		// Not used here
	}
}
