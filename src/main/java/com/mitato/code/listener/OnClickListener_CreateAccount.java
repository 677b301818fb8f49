/*
 * Handles a tap on the create-account button. It reads five fields and checks them in a fixed
 * order: required fields, matching password, matching email, then email format. The first failure
 * is shown in a dialog; otherwise CreateCloudAccount runs on a background thread. On success the
 * credentials are stored in the cloud client's configuration, the login page is loaded and a login
 * starts; on failure the result code picks the message. A second thread re-enables the button half
 * a second after every tap, whatever the outcome.
 */
package com.mitato.code.listener;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.EditText;

import com.mitato.MainActivity;
import com.mitato.R;

public class OnClickListener_CreateAccount implements View.OnClickListener {
    private MainActivity m_MainActivity = null;

    public OnClickListener_CreateAccount(MainActivity MainActivity) {
        super();
        m_MainActivity = MainActivity;
    }

    @Override
    public void onClick(final View v) {
        // The button is disabled at once; the timer thread at the end turns it back on after 500
        // ms, even while account creation may still be running.
        if (v.isEnabled()) {
            v.setEnabled(false);
            m_MainActivity.DoVibrate(MainActivity.VIBRATE_NORMAL);
            // AccountID
            EditText etAccountID = (EditText) m_MainActivity.findViewById(R.id.create_account_edit_AccountID);
            // AccountPW
            EditText etAccountPW = (EditText) m_MainActivity.findViewById(R.id.create_account_edit_AccountPW);
            // Confirm AccountPW
            EditText etConfirmPW = (EditText) m_MainActivity.findViewById(R.id.create_account_edit_ConfirmPW);
            // Email
            EditText etEMail = (EditText) m_MainActivity.findViewById(R.id.create_account_edit_EMail);
            // Confirm Email
            EditText etConfirmEMail = (EditText) m_MainActivity.findViewById(R.id.create_account_edit_ConfirmEMail);
            // Account ID
            final String szAccountID = etAccountID.getText().toString();
            // Account Password
            final String szAccountPW = etAccountPW.getText().toString();
            // Confirm Password
            String szConfirmPW = etConfirmPW.getText().toString();
            // Email
            final String szEMail = etEMail.getText().toString();
            // Confirm Email
            String szConfirmEMail = etConfirmEMail.getText().toString();
            // An empty szError means every check passed. The confirm fields are not checked for
            // emptiness themselves but must equal their originals; for example password "abc" with
            // confirmation "abd" yields the password-not-same message.
            String szError = "";
            // Check for empty field
            if (szAccountID.length() <= 0 || szAccountPW.length() <= 0 || szEMail.length() <= 0) {
                szError = m_MainActivity.m_Locale.IDS_IWIZARD_FIELD_EMPTY;
                // Check for same Account Password
            } else if (!szAccountPW.equals(szConfirmPW)) {
                szError = m_MainActivity.m_Locale.IDS_IWIZARD_ACCOUNT_PASSWORD_NOT_SAME;
                // Check for same Email
            } else if (!szEMail.equals(szConfirmEMail)) {
                szError = m_MainActivity.m_Locale.IDS_IWIZARD_ACCOUNT_EMAIL_NOT_SAME;
                // Check if Email is correct format
            } else if (!szEMail.matches("^[\\w-]+(\\.[\\w-]+)*@[\\w-]+(\\.[\\w-]+)+$") || szEMail.length() <= 0) {
                szError = m_MainActivity.m_Locale.IDS_IWIZARD_INVALID_EMAIL_ADDRESS;
            }
            // Check if there is error
            if (szError.length() > 0) {
                m_MainActivity.OpenDialog(m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION, szError, null, true, null);
            } else {
                // Build Progress Dialog Here
                m_MainActivity.m_ProgressDialog = ProgressDialog.show(m_MainActivity, m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION, m_MainActivity.m_Locale.COMMON_ALERT_PROCESSING, true, false, null);
                // The account request runs off the UI thread, and the progress dialog is closed
                // from this thread before the result is handled.
                Thread thread_ = new Thread() {
                    @Override
                    public void run() {
                        final int nResult = m_MainActivity.CreateCloudAccount(m_MainActivity.m_szHTTPAddress, szAccountID, szAccountPW, szEMail);
                        m_MainActivity.CloseProgressDialog();
                        // If CreateCloudAccount Successful
                        if (nResult == 1) {
                            m_MainActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Save CloudClient Configuration
                                    m_MainActivity.m_CloudClient.SetConfigUserName(szAccountID);
                                    // The new credentials are saved and persisted first. The login
                                    // page is then loaded, a fresh progress dialog is shown, and
                                    // DoLogin runs with those credentials.
                                    m_MainActivity.m_CloudClient.SetConfigUserPassword(szAccountPW);
                                    m_MainActivity.m_CloudClient.SaveConfiguration();
                                    // Go To login page
                                    m_MainActivity.LoadLoginPage(false, null);
                                    // RequestLogin
                                    m_MainActivity.m_ProgressDialog = ProgressDialog.show(m_MainActivity, m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION, m_MainActivity.m_Locale.COMMON_ALERT_PROCESSING, true, false, null);
                                    m_MainActivity.DoLogin(null, 0, szAccountID, szAccountPW, true);
                                }
                            });
                        }
                        // Create Cloud Account fail
                        else {
                            m_MainActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // This is the default for any result other than 1, -2, -3 or
                                    // -4; for example 0 or -1 shows the server-setup-failed
                                    // message.
                                    String szError = m_MainActivity.m_Locale.IDS_IWIZARD_SETUP_SERVER_FAILED;
                                    if (nResult == -2) {
                                        szError = m_MainActivity.m_Locale.IDS_IWIZARD_INVALID_ACCOUNT_INFO;
                                    } else if (nResult == -3) {
                                        szError = m_MainActivity.m_Locale.IDS_IWIZARD_ACCOUNT_USED;
                                    } else if (nResult == -4) {
                                        szError = m_MainActivity.m_Locale.IDS_IWIZARD_EMAIL_USED;
                                    }
                                    m_MainActivity.OpenDialog(m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION, szError, null, true, null);
                                }
                            });
                        }
                    }
                };
                thread_.start();
            }
            // Re-enable the button shortly after
            Thread thread = new Thread() {
                @Override
                public void run() {
                    // An interrupted sleep only prints the stack trace, and the button is still
                    // re-enabled on the UI thread afterwards.
                    try {
                        sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    m_MainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            v.setEnabled(true);
                        }
                    });
                }
            };
            thread.start();
        }
    }
}
