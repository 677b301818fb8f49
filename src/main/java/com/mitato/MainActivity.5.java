package com.mitato;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitato.cloud.android.CloudClientAndroid;
import com.mitato.cloud.android.CloudThreadController;
import com.mitato.code.listener.OnClickListener_ForgotPassword;
import com.mitato.code.listener.OnClickListener_SwitchCreateAccountPage;
import com.mitato.config.ClientConfig;
import com.mitato.config.LocaleParser;
import com.mitato.qrcode.QrCodeScanner;

public class MainActivity extends Activity implements CloudClientAndroid.OnCloudConnectListener,
		CloudClientAndroid.OnSourceEventListener, CloudClientAndroid.OnReceiveEventlistener,
		QrCodeScanner.IQrScanListener {

	public boolean m_bDebug = false;
	public int m_nOnView = -1; 
	public CloudClientAndroid m_CloudClient = null;	
	public CloudThreadController m_CloudCommandController = new CloudThreadController();	
	public AlertDialog m_ProgressDialog = null;	
	public boolean m_bIsLoginCancel = false;
	public int m_nLoginID = 0;
	public boolean m_bIsLoginPageReload = false;
	public LocaleParser m_Locale = null;
	public QrCodeScanner m_QrCodeScanner = null;
	public boolean m_bShowCreateAccountDialog = true;

	public void LoadLoginPage(boolean bReload, String szInitString) {

		Bundle SavedInstanceState = new Bundle();
		if (bReload) {
			onSaveInstanceState(SavedInstanceState);
		}

		m_nOnView = 0;
		if (!IsLandscape()) {
			setContentView(R.layout.login);
		} else {
			setContentView(R.layout.login_land);
		}
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		if (!bReload) {
			int nOnViewTemp = m_nOnView;
			ResetToDefault();
			m_nOnView = nOnViewTemp;
		}

		final EditText etUser = (EditText) findViewById(R.id.cloudLogin_edit_user);
		final EditText etPassword = (EditText) findViewById(R.id.cloudLogin_edit_password);
		final Button btLogin = (Button) findViewById(R.id.cloudLogin_button_done);
		ImageButton ibtConfigButton = (ImageButton) findViewById(R.id.cloudLogin_button_config);
		TextView tvCreateAccount = (TextView) findViewById(R.id.cloudLogin_text_CreateAccount);
		TextView tvForgotPW = (TextView) findViewById(R.id.cloudLogin_text_forgetPW);
		TextView tvTryout = (TextView) findViewById(R.id.cloudLogin_text_Tryout);

		final Typeface tfText = etUser.getTypeface(); 
		final Typeface tfPassword = etPassword.getTypeface();

		btLogin.setText(m_Locale.IDC_LOGIN_BUTTON_LOGIN);
		tvCreateAccount.setText(m_Locale.IDS_LOGIN_CREATE_ACCOUNT);
		tvForgotPW.setText(m_Locale.IDS_LOGIN_RESET_FORGOT_PW);
		if (Version.APP_DEMO_FUNCTION) {
			tvTryout.setVisibility(View.VISIBLE);
			tvTryout.setText(m_Locale.IDS_LOGIN_EXPERIENCE);
		} else {
			tvTryout.setVisibility(View.GONE);
		}

		
		btLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				if (v.isEnabled() == false) {
					return;
				}
				v.setEnabled(false);				

				DoVibrate(50);

				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getRootView().getWindowToken(), 0);

				m_ProgressDialog = ProgressDialog.show(MainActivity.this, m_Locale.COMMON_ALERT_NOTIFICATION,
						m_Locale.COMMON_ALERT_PROCESSING, true, false, new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								m_bIsLoginCancel = true;
								m_nLoginID = -1;
								m_CloudCommandController.notifyCommandThread(false);
							}
						});

				String szUserTemp = ((EditText) findViewById(R.id.cloudLogin_edit_user)).getText().toString().trim();
				String szPassTemp = ((EditText) findViewById(R.id.cloudLogin_edit_password)).getText().toString().trim();

				// A user name ending in "_debug" turns on debug mode and the suffix is stripped
				String[] szUserList = szUserTemp.split("_");
				if (szUserList[szUserList.length - 1].equals("debug")) {
					szUserTemp = "";
					for (int i = 0; i < szUserList.length - 1; i++) {
						if (szUserTemp.length() <= 0) {
							szUserTemp = szUserList[i];
						} else {
							szUserTemp += "_" + szUserList[i];
						}
					}

					m_bDebug = true;
				}

				final String szUser = szUserTemp;
				final String szPass = szPassTemp;

				if (szUser.equals("") || szPass.equals("") || szUser.equals(m_Locale.IDC_LOGIN_USER) 
						|| szPass.equals(m_Locale.IDC_LOGIN_PASSWORD)) {
					OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.IDS_LOGIN_ALERT_FIELDEMPTY, v, true, null);					
				} else {
					if (szUser.equals(m_CloudClient.GetConfigUserName()) && szPass.equals(m_CloudClient.GetConfigUserPassword())) {
						
						DoLogin(null, 0, szUser, szPass, true);
					} else {
						LayoutInflater factory = LayoutInflater.from(MainActivity.this);
						final View loginDialogView = factory.inflate(R.layout.login_autologin_dialog, null);

						CheckBox autoLoginCB = (CheckBox) loginDialogView.findViewById(R.id.login_dialog_checkbox_AutoLogin);
						autoLoginCB.setText(m_Locale.IDC_LOGIN_CHECKBOX_AUTOLOGIN);

						TextView tvRememberAC = (TextView) loginDialogView.findViewById(R.id.login_dialog_text_RememberAccount);
						tvRememberAC.setText(m_Locale.IDS_LOGIN_ALERT_REMEMBERACCOUNT);
						
						
						AlertDialog.Builder AlertBuilder = new AlertDialog.Builder(MainActivity.this);
						AlertBuilder.setTitle(m_Locale.COMMON_ALERT_NOTIFICATION);
						AlertBuilder.setView(loginDialogView);
						AlertBuilder.setCancelable(false);
						AlertBuilder.setPositiveButton(m_Locale.COMMON_BUTTON_YES,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										
										DoVibrate(50);

										CheckBox autoLoginCB = (CheckBox) loginDialogView
												.findViewById(R.id.login_dialog_checkbox_AutoLogin);

										m_CloudClient.SetUserAccount(szUser, szPass);										
										m_CloudClient.SetConfigUserName(szUser);										
										m_CloudClient.SetConfigUserPassword(szPass);										
										m_CloudClient.SetAutoLogin(autoLoginCB.isChecked());										
								        m_CloudClient.SetLatestEventTime(ClientConfig.LoadDeviceConfig(MainActivity.this, szUser).m_nLatestEventTime);
								        m_CloudClient.SaveConfiguration();

										DoLogin(null, 0, szUser, szPass, true);
									}
								});
						AlertBuilder.setNegativeButton(m_Locale.COMMON_BUTTON_NO, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
																
								m_CloudClient.SetUserAccount(szUser, szPass);										

								DoLogin(null, 0, szUser, szPass, true);
							}
						});

						AlertBuilder.show();
					}					
					new Thread() {
						@Override
						public void run() {
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							MainActivity.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									v.setEnabled(true);
								}
							});
						}
					}.start();
				}
			}
		});




		ibtConfigButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DoVibrate(50);
				ChangeLayout(m_nOnView, 1);
			}
		});

		tvCreateAccount.setOnClickListener(new OnClickListener_SwitchCreateAccountPage(this));
		tvForgotPW.setOnClickListener(new OnClickListener_ForgotPassword(this));

		tvTryout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DoVibrate(50);
				LoadQRCodeScanningPage(0);
			}
		});

		if (bReload) {
			onRestoreInstanceState(SavedInstanceState);

			String szUserDefaultText = etUser.getText().toString();
			String szPsDefaultText = etPassword.getText().toString();
			if (szUserDefaultText.equals("")) {
				szUserDefaultText = m_Locale.IDC_LOGIN_USER;
			}
			if (szPsDefaultText.equals("") || szPsDefaultText.equals(m_Locale.IDC_LOGIN_PASSWORD)) {
				szPsDefaultText = m_Locale.IDC_LOGIN_PASSWORD;
				etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				etPassword.setTypeface(tfText);
			}
			if (!szUserDefaultText.isEmpty() && !szUserDefaultText.equals(m_Locale.IDC_LOGIN_USER)) {
				etUser.setTextColor(Color.BLACK);
			}			
			if (!szPsDefaultText.isEmpty() && !szPsDefaultText.equals(m_Locale.IDC_LOGIN_PASSWORD)) {
				etPassword.setTextColor(Color.BLACK);
			}
		} else {
			// Set user name and password's default text and text color
			String szUserDefaultText = m_CloudClient.GetConfigUserName();
			String szPsDefaultText = m_CloudClient.GetConfigUserPassword();
			if (szUserDefaultText.equals("")) {
				szUserDefaultText = m_Locale.IDC_LOGIN_USER;
			}
			if (szPsDefaultText.equals("")) {
				szPsDefaultText = m_Locale.IDC_LOGIN_PASSWORD;
				etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				etPassword.setTypeface(tfText);
			}
			etUser.setText(szUserDefaultText);
			etPassword.setText(szPsDefaultText);			
			if (!szUserDefaultText.isEmpty() && !szUserDefaultText.equals(m_Locale.IDC_LOGIN_USER)) {
				etUser.setTextColor(Color.BLACK);
			}
			if (!szPsDefaultText.isEmpty() && !szPsDefaultText.equals(m_Locale.IDC_LOGIN_PASSWORD)) {
				etPassword.setTextColor(Color.BLACK);
			}

			m_bIsLoginCancel = false;
			m_nLoginID = 0;

			boolean bQuickAccess = false;
			String szServerAddress = null;
			int nPort = 7100;
			String szUserID = null;
			String szPassword = null;
			if (szInitString != null && szInitString.length() > 0) {
				// Read the encrypted "c" parameter from the scanned QR code
				String szResult = null;
				try {
					String szResultTemp = m_QrCodeScanner.GetResult();

					String[] szResultArray = null;
					if (szResultTemp != null && szResultTemp.length() > 0) {
						szResultArray = szResultTemp.split("\\?");
						if (szResultArray.length == 2) {
							if (szResultArray[1].length() > 0) {
								szResultArray = szResultArray[1].split("&");
								for (int i = 0; i < szResultArray.length; i++) {
									if (szResultArray[i].length() > 0) {
										int nPos = szResultArray[i].indexOf("=");
										if (nPos != -1) {
											if (szResultArray[i].substring(0, nPos).equals("c")) {
												szResult = szResultArray[i].substring(nPos + 1);
												break;
											}
										}
									}
								}
							}
						}
					}
				} catch (Exception e) {
				}

				// Decrypted content is "address[:port]|user|password"
				if (szResult != null) {
					szResult = m_CloudClient.Decryption(0, szResult);
					String[] szResultArray = szResult.split("\\|");
					if (szResultArray.length >= 3) {
						if (szResultArray[0].length() > 0) {
							String[] ServerAddressArray = szResultArray[0].split(":");
							if (ServerAddressArray.length >= 2) {
								szServerAddress = ServerAddressArray[0];
								nPort = 0;
								try {
									nPort = Integer.valueOf(ServerAddressArray[1]);
								} catch (Exception e) {
								}
							} else {
								szServerAddress = szResultArray[0];
							}

							if (szServerAddress.length() > 0) {
								if (nPort != 0) {
									if (szResultArray[1].length() > 0) {
										
										szUserID = szResultArray[1];
										if (szResultArray[2].length() > 0) {
											
											szPassword = szResultArray[2];
											
											bQuickAccess = true;
										}
									}
								}
							}
						}
					}
				}
			}
			if (bQuickAccess) {
				m_ProgressDialog = ProgressDialog.show(this, m_Locale.COMMON_ALERT_NOTIFICATION,
						m_Locale.COMMON_ALERT_PROCESSING, true, false, null);				
				DoLogin(szServerAddress, nPort, szUserID, szPassword, true);								
			} else {
				boolean bRunAutoLogin = m_CloudClient.IsAutoLogin();
				if (bRunAutoLogin == true && m_bIsLoginPageReload == false) {
					btLogin.performClick();
				} else {
					

					if (m_CloudClient.IsShowCreateAccountDialog() == false) {
						m_bShowCreateAccountDialog = false;
					}

					
					if (m_bShowCreateAccountDialog) {
						m_bShowCreateAccountDialog = false;
						LayoutInflater inflater = LayoutInflater.from(this);
						View CreateAccountDialogView = inflater.inflate(R.layout.login_create_account_dialog, null);
						AlertDialog.Builder AlertBuilder = new AlertDialog.Builder(this);
						AlertBuilder.setTitle(m_Locale.COMMON_ALERT_NOTIFICATION);
						AlertBuilder.setMessage(m_Locale.IDS_LOGIN_FIRST_CREATE_ACCOUNT);
						AlertBuilder.setView(CreateAccountDialogView);
						m_ProgressDialog = AlertBuilder.create();
						
						Button btnCreateAccount = (Button) CreateAccountDialogView.findViewById(R.id.button_create_account);
						Button btnHaveAccount = (Button) CreateAccountDialogView.findViewById(R.id.button_have_account);
						Button btnTryDemo = (Button) CreateAccountDialogView.findViewById(R.id.button_try_demo);
						
						btnCreateAccount.setText(m_Locale.COMMON_BUTTON_OK2);
						btnHaveAccount.setText(m_Locale.IDS_LOGIN_HAVE_ACCOUNT);
						btnTryDemo.setText(m_Locale.IDS_LOGIN_EXPERIENCE);

						btnCreateAccount.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								DoVibrate(50);
								CloseProgressDialog();
								tvCreateAccount.performClick();
							}
						});

						btnHaveAccount.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								DoVibrate(50);
								CloseProgressDialog();
							}
						});

						if (Version.APP_DEMO_FUNCTION) {
							((RelativeLayout) CreateAccountDialogView.findViewById(R.id.relativeLayout_demo)).setVisibility(View.VISIBLE);
							btnTryDemo.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									DoVibrate(50);
									CloseProgressDialog();
									LoadQRCodeScanningPage(0);
								}
							});

							
							((ImageButton) CreateAccountDialogView.findViewById(R.id.button_scan)).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									btnTryDemo.performClick();
								}
							});
						} else {
							((RelativeLayout) CreateAccountDialogView.findViewById(R.id.relativeLayout_demo)).setVisibility(View.GONE);
						}

						m_ProgressDialog.show();
					}
				}
			}	

			m_bIsLoginPageReload = true;
		}

		etUser.setFilters(new InputFilter[] { new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				String szSource = source.toString();
				String szDest = dest.toString();

				String szResult = szDest.substring(0, dstart) + szSource.substring(start, end);
				int nTargetLen = 27;
				String szString = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789" + "_";
				boolean bInvalidCh = false;
				for (int i = start; i < end; i++) {
					if (szString.indexOf(szSource.charAt(i)) == -1) {
						bInvalidCh = true;
						break;
					}
				}
				if (bInvalidCh) {
					return "";
				}

				if (szResult.equals(m_Locale.IDC_LOGIN_USER)) {
					return "";
				} else {
					if (szResult.length() > nTargetLen) {
						return szSource.substring(0, szSource.length() - (szResult.length() - nTargetLen));
					} else {
						return null;
					}
				}
			}
		} });

		
		etUser.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText vv = (EditText) v;

				if (hasFocus) {
					vv.setTextColor(Color.BLACK);
					if (vv.getText().toString().trim().equals(m_Locale.IDC_LOGIN_USER)) {
						vv.setText("");
					}
				} else if (vv.getText().toString().trim().equals("")) {
					vv.setTextColor(Color.rgb(192, 192, 192));					
					vv.setText(m_Locale.IDC_LOGIN_USER);
				}
			}
		});

		etPassword.setFilters(new InputFilter[] { new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				String szSource = source.toString();
				String szDest = dest.toString();

				String szResult = szDest.substring(0, dstart) + szSource.substring(start, end);
				int nTargetLen = 16;
				String szString = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz" + "0123456789";
				boolean bInvalidCh = false;
				for (int i = start; i < end; i++) {
					if (szString.indexOf(szSource.charAt(i)) == -1) {
						bInvalidCh = true;
						break;
					}
				}
				if (bInvalidCh) {
					return "";
				}

				if (szResult.equals(m_Locale.IDC_LOGIN_PASSWORD)) {
					return "";
				} else {
					if (szResult.length() > nTargetLen) {
						return szSource.substring(0, szSource.length() - (szResult.length() - nTargetLen));
					} else {
						return null;
					}
				}
			}
		} });

		etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText vv = (EditText) v;

				if (hasFocus) {
					vv.setTextColor(Color.BLACK);
					vv.setTypeface(tfPassword);
					vv.setTransformationMethod(PasswordTransformationMethod.getInstance());
					if (vv.getText().toString().trim().equals(m_Locale.IDC_LOGIN_PASSWORD)) {
						vv.setText("");
					}
				} else if (vv.getText().toString().trim().equals("")) {
					vv.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					vv.setTextColor(Color.rgb(192, 192, 192));					
					vv.setTypeface(tfText);
					vv.setText(m_Locale.IDC_LOGIN_PASSWORD);
				} else {
					vv.setTypeface(tfPassword);
				}
			}
		});
	}

}
