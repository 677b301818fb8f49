/*
 * Receives the cloud's reply to a payment-setting request for one CloudSource and shows the
 * outcome on the UI thread. A result of 1 shows a confirmation whose OK button updates the licence
 * screen; any other result shows a failure dialog.
 */
package com.mitato.code.listener;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mitato.MainActivity;
import com.mitato.R;
import com.mitato.cloud.android.CloudClientAndroid;
import com.mitato.cloud.object.CloudSource;
import com.mitato.manager.EventManager;

public class OnCloudPaymentSettingListener implements CloudClientAndroid.OnCloudPaymentListener {

	private MainActivity m_MainActivity;
	/**
	 * Source whose end date is inserted into the messages.
	 */
	private CloudSource m_TargetSource;

	public OnCloudPaymentSettingListener(MainActivity MainActivity, CloudSource TargetSource) {
		m_MainActivity = MainActivity;
		m_TargetSource = TargetSource;
	}

	@Override
	public void OnReturnSetPayment(long nPacketIndex, final int nResult) {
		// Unregistered at once, so this object handles a single reply.
		m_MainActivity.m_CloudClient.RemoveOnCloudPaymentListener(this);
		// Dialogs and views must be touched on the UI thread, so the whole reaction is posted
		// through runOnUiThread.
		Runnable handle = new Runnable() {
			@Override
			public void run() {
				m_MainActivity.CloseProgressDialog();
				if(nResult == 1){
				    AlertDialog.Builder AlertBuilder = new AlertDialog.Builder(m_MainActivity);
								String szTitle = m_MainActivity.m_Locale.IDS_LICENSE_INFO_LIST_DIAG_SUB_CANCEL_CONFIRM;
				    // The Java literal matches the five characters \"%\" (backslash, quote,
				    // percent, backslash, quote) in the localized text, and each match becomes the
				    // end date formatted for the current locale language.
				    AlertBuilder.setTitle(m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION).setMessage(szTitle.replace("\\\"%\\\"", EventManager.formatDate_License_Localized(m_TargetSource.GetEndDate(), m_MainActivity.m_Locale.getLocaleLanguage())));
				    AlertBuilder.setPositiveButton(m_MainActivity.m_Locale.COMMON_BUTTON_OK, new DialogInterface.OnClickListener() {
							// On OK, the Disorder button is hidden, licences are reloaded, and the
							// hint and next-payment texts are rewritten with the same date
							// substitution.
							public void onClick(DialogInterface dialog, int which) {
								((Button) m_MainActivity.findViewById(R.id.UserLicense_Info_Config_button_Disorder)).setVisibility(View.GONE);
								m_MainActivity.GetAllSourceLicence();
								String szTitle = m_MainActivity.m_Locale.IDS_LICENSE_INFO_LIST_SUB_CANCELED_HINT;
								((TextView) m_MainActivity.findViewById(R.id.UserLicense_Info_Config_text_Hint)).setText(szTitle.replace("\\\"%\\\"", EventManager.formatDate_License_Localized(m_TargetSource.GetEndDate(), m_MainActivity.m_Locale.getLocaleLanguage())));
								((TextView) m_MainActivity.findViewById(R.id.UserLicense_Info_Config_text_NextPay_2)).setText(m_MainActivity.m_Locale.IDS_LICENSE_INFO_LIST_SUB_CANCELED);
				     }});
				    // Not cancelable, so the screen updates happen only through the OK button.
				    AlertBuilder.setCancelable(false);
				    m_MainActivity.m_ProgressDialog = AlertBuilder.create();
				    m_MainActivity.m_ProgressDialog.show();

				}else{
					m_MainActivity.OpenDialog(m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION, m_MainActivity.m_Locale.IDS_LICENSE_INFO_LIST_DIAG_SUB_CANCEL_FAIL, null, true, null);
				}
			}
		};
		m_MainActivity.runOnUiThread(handle);
	}
}
