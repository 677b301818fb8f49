/*
 * Handles a subscription purchase for one CloudSource. LicensePaypal_check compares the server
 * feature level and the device firmware against fixed limits and returns an alert string, empty
 * when both pass. SelectButton highlights the chosen plan button, shows a progress dialog and
 * starts a worker thread running getTransactionToken, which builds a plan description and a
 * pair-swapped Base64 subscription ID, picks a price, sends them in an HTTP GET to the control
 * server and stores the reply in HttpPostToken, which GetHttpPostToken returns.
 */
package com.mitato.paypal;

import android.app.ProgressDialog;
import android.util.Log;
import android.widget.Button;

import com.mitato.MainActivity;
import com.mitato.R;
import com.mitato.cloud.object.CloudSource;
import com.mitato.config.LocaleParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class LicensePaypal {
	
	/**
	 * Highest server feature level accepted; a larger m_nServerFeature2 yields the version
	 * mismatch alert.
	 */
	private int m_ServerFeature2 = 10301;
	/**
	 * Lowest firmware version accepted, compared against the numeric part of the source's version
	 * string.
	 */
	private float m_SourceNowFW = 3.2f;
	
	private MainActivity m_MainActivity = null;
	private CloudSource m_TargetSource = null;
	
	public String HttpPostToken = "";

	public LicensePaypal(MainActivity MainActivity, CloudSource TargetSource) {
		m_MainActivity = MainActivity;
		m_TargetSource = TargetSource;
	}
	
	public String LicensePaypal_check() {

		Log.d("devtest", "devtest LicensePaypal_check Start");
		String ReturnStr = "";
		int ServerFeature2 = m_MainActivity.m_nServerFeature2;
		// Only the text before the first '_' is parsed, so "3.1_x" becomes 3.1, below 3.2; a
		// prefix that is not a number throws NumberFormatException before the dialog is closed.
		float SourceNowFW = Float.parseFloat(m_TargetSource.GetSourceAccount().m_szCurrentVersion.split("_")[0]);
		
		// The server check comes first, so when both limits fail only the version mismatch alert
		// is returned.
		if (ServerFeature2 > m_ServerFeature2) {
			
			ReturnStr = m_MainActivity.m_Locale.IDS_LOGIN_ALERT_VERSION_NOT_MATCH;
			
		} else if (SourceNowFW < m_SourceNowFW) {
			
			ReturnStr = m_MainActivity.m_Locale.COMMON_ALERT_FIRMWARE_DO_NOT_SUPPORT_NEW_FUNCTION;
		}
		
		Log.d("devtest", "devtest ServerFeature2 =" + ServerFeature2);
		Log.d("devtest", "devtest SourceNowFW =" + SourceNowFW);
	
		// The progress dialog is closed on every normal return, whatever the result.
		m_MainActivity.CloseProgressDialog();

		return ReturnStr;
		
	}

	public String GetHttpPostToken() {
		return HttpPostToken;
	}
	
	public void SelectButton(Button btn_Select, Button btn_UnSelect1, Button btn_UnSelect2, Button btn_UnSelect3) {
		// The chosen button gets white text on blue, the other three blue text on the none
		// drawable.
		btn_Select.setTextColor(m_MainActivity.getResources().getColor(R.color.white));
		btn_Select.setBackgroundDrawable(m_MainActivity.getResources().getDrawable(R.color.blue));
		
		btn_UnSelect1.setTextColor(m_MainActivity.getResources().getColor(R.color.blue));
		btn_UnSelect1.setBackgroundDrawable(m_MainActivity.getResources().getDrawable(R.drawable.none));
		
		btn_UnSelect2.setTextColor(m_MainActivity.getResources().getColor(R.color.blue));
		btn_UnSelect2.setBackgroundDrawable(m_MainActivity.getResources().getDrawable(R.drawable.none));
		
		btn_UnSelect3.setTextColor(m_MainActivity.getResources().getColor(R.color.blue));
		btn_UnSelect3.setBackgroundDrawable(m_MainActivity.getResources().getDrawable(R.drawable.none));
		
		// Indeterminate, non-cancelable dialog; getTransactionToken closes it after the server
		// answers.
		m_MainActivity.m_ProgressDialog = ProgressDialog
				.show(m_MainActivity
						,m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION, m_MainActivity.m_Locale.COMMON_ALERT_PROCESSING, true, false);
				// The request runs off the calling thread, so HttpPostToken is only set once the
				// worker finishes.
				new Thread( new Runnable() {
					
					@Override
					public void run() {
						try {
							getTransactionToken(btn_Select);
						}
						catch (Exception e) {
							e.printStackTrace();

						}
					}
				}).start();
				
				

	}
	
	public void getTransactionToken(Button btn_Select) {
		int LicenseType = 0;
		int LanguageIndex = LocaleParser.LANGUAGE.ParseString2Index(m_MainActivity.m_Locale.getLocaleLanguage());
		int selectedPlan = 0;
		Log.d("devtest","devtest language= " + m_MainActivity.m_Locale.getLocaleLanguage() + " , languageindex = " + LocaleParser.LANGUAGE.ParseString2Index(m_MainActivity.m_Locale.getLocaleLanguage()));
		String price = "";
		String currentServer = "";
		String shiftSubscriptionIDBase64 = "";
		// The first known dispatch host maps to CT, the second to CI, and any other host falls
		// back to CT.
		if (m_MainActivity.m_CloudClient.GetDispatchServerIP().equals("dispatch1.example")) {
			currentServer = "CT";
		}
		else if (m_MainActivity.m_CloudClient.GetDispatchServerIP().equals("dispatch2.example")) {
			currentServer = "CI";
		}
		else {
			currentServer = "CT";
		}
		Log.d("devtest","devtest serverIP =" + m_MainActivity.m_CloudClient.GetDispatchServerIP() + " , currentServer = " + currentServer);
		
		
		// Buttons map to plan and license type: basic month 0/1, basic year 1/1, advance month
		// 2/2, advance year 3/2; any other id leaves both 0, which later leaves price empty.
		switch (btn_Select.getId()) {
			case R.id.btn_basic_month:
				selectedPlan = 0;
				LicenseType = 1;
				break;
			case R.id.btn_basic_year:
				selectedPlan = 1;
				LicenseType = 1;
				break;
			case R.id.btn_advance_month:
				selectedPlan = 2;
				LicenseType = 2;
				break;
			case R.id.btn_advance_year:
				selectedPlan = 3;
				LicenseType = 2;
				break;
			default:
				break;
}
		Log.d("devtest", "devtest selectedPlan = " + selectedPlan + " , LicenseType = " + LicenseType);
	
		String transactionDescription = "";
		String subscriptionID = "";
		
			//year
			if (selectedPlan == 1 || selectedPlan == 3) {
				if (LanguageIndex == 1) {
					transactionDescription = m_MainActivity.m_CloudClient.GetUserName()+" 的 "+m_TargetSource.GetName()+" 每年訂閱。";	
				}else {
					transactionDescription = m_MainActivity.m_CloudClient.GetUserName()+"'s "+m_TargetSource.GetName() + " per year.";
					
				}
				// The ID joins name, cloud ID, Y or M, user name, license type, device ID,
				// language index and server tag with dashes, e.g. Cam-42-M-user-1-D1-0-CT.
				subscriptionID = m_TargetSource.GetName() + "-" + m_TargetSource.GetSourceCloudID() + "-" + "Y" + "-" + m_MainActivity.m_CloudClient.GetUserName() + 
						"-" + LicenseType+ "-" + m_TargetSource.GetSourceAccount().m_szDeviceID+ "-" +LanguageIndex +"-" + currentServer;
				
			}
			//month
			else {
				if (LanguageIndex == 1) {
					transactionDescription = m_MainActivity.m_CloudClient.GetUserName()+" 的 "+m_TargetSource.GetName()+" 每月訂閱。";
				}else {
					transactionDescription = m_MainActivity.m_CloudClient.GetUserName()+"'s "+m_TargetSource.GetName() + " per month.";
				}
				subscriptionID = m_TargetSource.GetName() + "-" + m_TargetSource.GetSourceCloudID() + "-" + "M" + "-" + m_MainActivity.m_CloudClient.GetUserName() + 
						"-" + LicenseType + "-" + m_TargetSource.GetSourceAccount().m_szDeviceID + "-" +LanguageIndex +"-" + currentServer;
			}

			

			// Single-argument URLEncoder.encode uses the platform's default charset.
			transactionDescription = java.net.URLEncoder.encode(transactionDescription);
			Log.d("devtest", "devtest transactionDescription = " + transactionDescription + "subscriptionID =" + subscriptionID);
			String Base64 = android.util.Base64.encodeToString(subscriptionID.getBytes(), 0);
			// Drop the trailing line break added by the default encoder
			Base64 = Base64.substring(0, Base64.length()-1);
			int Base64Len = Base64.length();
			Log.d("devtest", "devtest Base64 =" + Base64);
			Log.d("devtest", "devtest Base64 len =" + Base64Len);
			
			// Swap each pair of characters; an odd last character stays at the end
			if (Base64Len % 2 == 0) {
				// For example "abcdef" becomes "badcfe", and "abcde" becomes "badce".
				for ( int i =0; i< Base64Len; i = i + 2) {
					shiftSubscriptionIDBase64 += Base64.charAt(i+1);
					shiftSubscriptionIDBase64 += Base64.charAt(i);
				}
			} else {
				for ( int i =0; i< Base64Len -1; i = i + 2) {
					shiftSubscriptionIDBase64 += Base64.charAt(i+1);
					shiftSubscriptionIDBase64 += Base64.charAt(i);
				}	
				shiftSubscriptionIDBase64 += Base64.charAt(Base64Len-1);
			}
			Log.d("devtest", "devtest shift Base64=" + shiftSubscriptionIDBase64);
			Log.d("devtest", "devtest shift Base64 Len =" + shiftSubscriptionIDBase64.length());
			
			String currency   = null;
			// Language index 1 selects TWD and every other index USD; monthly basic and advance
			// cost 179 and 299 TWD or 5.99 and 9.99 USD, and the yearly plans cost 1790 and 2990
			// or 59.99 and 99.99.
			if (LanguageIndex == 1) {
				currency = "TWD";
				if(LicenseType == 1) {
					if(selectedPlan == 0 ) {
						price = "179";
					}else {
						price = "1790";
					}
				}
				if(LicenseType == 2) {
					if(selectedPlan == 2) {
						price = "299";
					}else {
						price = "2990";
					}
				}
			} else {
				currency = "USD";
				if(LicenseType == 1) {
					if(selectedPlan == 0 ) {
						price = "5.99";
					}else {
						price = "59.99";
					}
				}
				if(LicenseType == 2) {
					if(selectedPlan == 2) {
						price = "9.99";
					}else {
						price = "99.99";
					}
				}				
			}
			Log.d("devtest", "devtest currency = " + currency + " , price = " + price);
			// The request is a GET with every value in the query string; only the description is
			// URL-encoded.
			String getTokenUrl = "http://"+m_MainActivity.m_CloudClient.GetControlServerIP()+":8080/subscribe.php?LOCALECODE="
					+ GetPaypalLanguage(LanguageIndex) +"&AMT=" + price + "&CURRENCYCODE=" + currency + 
					"&CUSTOM=" + shiftSubscriptionIDBase64.toString() + "&DESCRIPTION=" + transactionDescription;
			Log.d("devtest", "devtest getTokenUrl =" +getTokenUrl);			
			try {

					Log.d("devtest", "devtest Start httppost");
					HttpURLConnection HTTPCommand = (HttpURLConnection) (new URL(getTokenUrl)).openConnection();
					HTTPCommand.setRequestMethod("GET");
					HTTPCommand.setConnectTimeout(30 * 1000);
					HTTPCommand.setReadTimeout(30 * 1000);
					HTTPCommand.connect();
					int nResponseCode = HTTPCommand.getResponseCode();
					// Only a 200 response sets the token, from a single read of at most 1024
					// bytes; any other code keeps the previous value, initially empty.
					if (nResponseCode == HttpURLConnection.HTTP_OK) {
						InputStream input = HTTPCommand.getInputStream();
						byte[] data = new byte[1024];
						int idx = input.read(data);
						HttpPostToken = new String(data, 0, idx);
						Log.d("devtest", "devtest HttpPostToken received");
						input.close();
						HTTPCommand.disconnect();
					}
					// Reached for any response code; an exception before this line goes to the
					// catch, which leaves the dialog open.
					m_MainActivity.CloseProgressDialog();
					
					
			}
			catch (Exception e) {
				e.printStackTrace();

			}
			
			
		
	}

	public String GetPaypalLanguage(int languageindex) {
		String PaypalLanguage = "";
		
		// Switch order does not matter in Java: default covers index 0 and every index not listed,
		// giving US.
		switch (languageindex){
			
			default:
				PaypalLanguage = "US";
				break;
			case 1:
				PaypalLanguage = "zh_TW";
				break;
			case 2:
				PaypalLanguage = "ja_JP";
				break;
			case 11:
				PaypalLanguage = "FR";
				break;
			case 3:
				PaypalLanguage = "IT";
				break;
			case 9:
				PaypalLanguage = "DE";
				break;
			case 10:
				PaypalLanguage = "th_TH";
				break;
			case 13:
				PaypalLanguage = "NL";
				break;
			case 7:
				PaypalLanguage = "tr_TR";
				break;
			case 8:
				PaypalLanguage = "PL";
				break;
			case 5:
				PaypalLanguage = "sv_SE";
				break;
			case 4:
				PaypalLanguage = "RU";
				break;
		}
		return PaypalLanguage;
	}
}
