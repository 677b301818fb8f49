/*
 * Handles a tap on the forgot-password control by resolving two servers on a worker thread and
 * then opening the password-reset web page in a browser. The dispatch server is contacted first.
 * The control server is then asked for web service information, and the HTTP address left in
 * m_szHTTPAddress decides the outcome. Cancelling the progress dialog sets
 * m_bIsGetWebServiceCancel, which suppresses both the error dialog and the browser launch.
 */
package com.mitato.code.listener;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.mitato.MainActivity;
import com.mitato.config.LocaleParser;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class OnClickListener_ForgotPassword implements View.OnClickListener {

	/**
	 * Owning activity: the dialog, cloud client, flags and HTTP address are all read and written
	 * through it from both the UI thread and the worker thread.
	 */
	private MainActivity m_MainActivity;

	public OnClickListener_ForgotPassword(MainActivity MainActivity) {
		m_MainActivity = MainActivity;
	}

	@Override
	public void onClick(View v) {
		m_MainActivity.DoVibrate(MainActivity.VIBRATE_NORMAL);

		// Reset before each attempt so that a cancel from an earlier tap does not silence this
		// one.
		m_MainActivity.m_bIsGetWebServiceCancel = false;
		// Cancelable is true, so the back key fires this listener, which flags the cancel and
		// notifies the command thread so that a pending wait can return.
		m_MainActivity.m_ProgressDialog = ProgressDialog.show(m_MainActivity, m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION, m_MainActivity.m_Locale.COMMON_ALERT_PROCESSING, true, true, new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				m_MainActivity.m_bIsGetWebServiceCancel = true;
				m_MainActivity.m_CloudCommandController.notifyCommandThread(false);
			}
		});
		// Network lookups run off the UI thread, and the steps inside run strictly in order: the
		// control server is only queried after the dispatch exchange has finished.
		new Thread() {
			@Override
			public void run() {
				String szIPTemp = "";
				int nPortTemp = m_MainActivity.m_CloudClient.GetDispatchServerPort();
				String backupIP = m_MainActivity.m_CloudClient.GetDispatchServerIP();
				try {
					// Takes the first IPv4 address; if the name does not resolve or has only IPv6
					// addresses, szIPTemp stays empty and the dispatch step is skipped.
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
						// The wait's result is not acted on, and the code goes on to the control
						// server either way.
						if (!m_MainActivity.m_CloudCommandController.waitServerRecive()) {

						}
					}
				}

				String szWebIP = "";
				int nWebPort = m_MainActivity.m_CloudClient.GetControlServerPort();
				// Cleared so that a non-empty value after the request can only come from this
				// attempt, not an earlier one.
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
				// An empty address covers a failed lookup, a failed request or a cancel; the
				// server-error dialog is posted through m_DialogHandler only when the user did not
				// cancel.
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
					// Trimmed because it is embedded in the URL, where surrounding whitespace
					// would spoil the parse.
					m_MainActivity.m_szHTTPAddress = m_MainActivity.m_szHTTPAddress.trim();

					String szUrl = "http://" + m_MainActivity.m_szHTTPAddress + "/forgot_pw.html?Lang=";

					Uri uri = Uri.parse(szUrl + LocaleParser.LANGUAGE.ParseString2Index(m_MainActivity.m_CloudClient.GetLanguage()) + "&");

					// The cancel flag is checked again because the user may have cancelled during
					// the waits above.
					if (!m_MainActivity.m_bIsGetWebServiceCancel) {
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						m_MainActivity.startActivity(intent);
					}
					m_MainActivity.CloseProgressDialog();
				}
			}

		}.start();
	}
}
