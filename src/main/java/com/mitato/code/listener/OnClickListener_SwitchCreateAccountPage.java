/*
 * Handles a tap on the create-account control. A worker thread contacts the dispatch server, then
 * asks the control server for web service information, and switches MainActivity to the
 * create-account layout only if an HTTP address came back in m_szHTTPAddress. The
 * m_bIsGetWebServiceCancel flag gates both the error dialog and the layout change.
 */
package com.mitato.code.listener;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.mitato.MainActivity;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class OnClickListener_SwitchCreateAccountPage implements
		View.OnClickListener {

	private MainActivity m_MainActivity;

	public OnClickListener_SwitchCreateAccountPage(MainActivity MainActivity) {
		m_MainActivity = MainActivity;
	}

	@Override
	public void onClick(View v) {
		m_MainActivity.DoVibrate(MainActivity.VIBRATE_NORMAL);

		m_MainActivity.m_bIsGetWebServiceCancel = false;
		// Cancelable is false, so the back key does not cancel this dialog; the listener only runs
		// if the dialog is cancelled from code.
		m_MainActivity.m_ProgressDialog = ProgressDialog.show(m_MainActivity, m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION, m_MainActivity.m_Locale.COMMON_ALERT_PROCESSING, true, false, new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				m_MainActivity.m_bIsGetWebServiceCancel = true;
				m_MainActivity.m_CloudCommandController.notifyCommandThread(false);
			}
		});
		new Thread() {
			@Override
			public void run() {
				String szIPTemp = "";
				int nPortTemp = m_MainActivity.m_CloudClient.GetDispatchServerPort();
				String backupIP = m_MainActivity.m_CloudClient.GetDispatchServerIP();
				try {
					// Only the first IPv4 address is used; a lookup failure or an IPv6-only result
					// leaves szIPTemp empty and skips DispatchClient.
					InetAddress[] address = InetAddress.getAllByName(backupIP);
					for (int i = 0; i < address.length; i++) {
						if (address[i] instanceof Inet4Address) {
							szIPTemp = address[i].getHostAddress();
							break;
						}
					}
				} catch (UnknownHostException e) {
				}
				if (szIPTemp.length() > 0) {
					if (m_MainActivity.m_CloudClient.DispatchClient(szIPTemp, nPortTemp, null, null)) {
						if (!m_MainActivity.m_CloudCommandController.waitServerRecive()) {

						}
					}
				}

				String szWebIP = "";
				int nWebPort = m_MainActivity.m_CloudClient.GetControlServerPort();
				// Emptied first so that the length check below reflects only this request.
				m_MainActivity.m_szHTTPAddress = "";
				String backupWebIP = m_MainActivity.m_CloudClient.GetControlServerIP();
				try {
					InetAddress[] address = InetAddress.getAllByName(backupWebIP);
					for (int i = 0; i < address.length; i++) {
						if (address[i] instanceof Inet4Address) {
							szWebIP = address[i].getHostAddress();
							break;
						}
					}
				} catch (UnknownHostException e) {
				}
				if (szWebIP.length() > 0) {
					if (m_MainActivity.m_CloudClient.GetWebServiceInformation(szWebIP, nWebPort)) {
						if (!m_MainActivity.m_CloudCommandController.waitServerRecive()) {

						}
					}
				}
				// With no address, the progress dialog is closed, and a server error is reported
				// through m_DialogHandler unless the user cancelled.
				if (m_MainActivity.m_szHTTPAddress.length() <= 0) {
					m_MainActivity.CloseProgressDialog();
					if (!m_MainActivity.m_bIsGetWebServiceCancel) {
						Message m = new Message();
						Bundle dialogData = new Bundle();
						dialogData.putString("Title", m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION);
						dialogData.putString("Msg", m_MainActivity.m_Locale.IDS_LOGIN_ALERT_SERVERERROR);
						m.setData(dialogData);
						m_MainActivity.m_DialogHandler.sendMessage(m);
					}
				} else {
					// Trimmed in place, so the stored address keeps no surrounding whitespace for
					// whatever reads it next.
					m_MainActivity.m_szHTTPAddress = m_MainActivity.m_szHTTPAddress.trim();

					m_MainActivity.CloseProgressDialog();
					// ChangeLayout touches views, so it is posted to the UI thread, moving from
					// the current m_nOnView to ON_VIEW_CREATE_ACCOUNT.
					if (!m_MainActivity.m_bIsGetWebServiceCancel)
					m_MainActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// 2: create account layout
							m_MainActivity.ChangeLayout(m_MainActivity.m_nOnView, MainActivity.ON_VIEW_CREATE_ACCOUNT);
						}
					});
				}
			}

		}.start();
	}
}
