/*
 * Handles a tap on the add-source button. The typed source ID and password are checked on the UI
 * thread first. A background thread then rejects duplicates, probes the new source's state, and
 * sends the account's full source list plus the new entry with SetCloudAccountData. An
 * account-data listener registered on the shared cloud client takes the reply, requests the
 * account data, and adds the source once the returned list holds its ID. Every failure path
 * removes that listener and shows a notification, either directly or through the activity's dialog
 * handler.
 */
package com.mitato.code.listener;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.mitato.MainActivity;
import com.mitato.R;
import com.mitato.cloud.android.CloudClientAndroid;
import com.mitato.cloud.object.CloudSource;
import com.mitato.cloud.object.CloudSourceUserData;

/**
 * Holds only the activity reference; the source list, cloud client, progress dialog and dialog
 * handler it works on are all fields of MainActivity shared with the rest of the app.
 */
public class OnClickListener_AddSource implements View.OnClickListener {

    private MainActivity m_MainActivity = null;

    public OnClickListener_AddSource(MainActivity MainActivity) {
        super();
        m_MainActivity = MainActivity;
    }

    @Override
    public void onClick(final View v) {
        // The view is disabled before any work so repeat taps during processing are ignored; this
        // listener never re-enables it, and on failure the view is handed on to OpenDialog or as
        // the dialog message's obj.
        if (v.isEnabled()) {
            v.setEnabled(false);
            m_MainActivity.DoVibrate(MainActivity.VIBRATE_NORMAL);
            // Collapse KeyBoard
            {
                InputMethodManager imm = (InputMethodManager) m_MainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Uses the root view's window token so the keyboard hides whichever edit field
                // holds focus.
                imm.hideSoftInputFromWindow(v.getRootView().getWindowToken(), 0);
            }// End Collapse KeyBoard
            // Build Progress Dialog Here
            m_MainActivity.m_ProgressDialog = ProgressDialog.show(m_MainActivity, m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION, m_MainActivity.m_Locale.COMMON_ALERT_PROCESSING, true, false);
            // Get SourceID
            String tempid = ((EditText) m_MainActivity.findViewById(R.id.cloudadd_edit_SourceID)).getText().toString().trim().toUpperCase();
            // Get password
            String password_ = ((EditText) m_MainActivity.findViewById(R.id.cloudadd_edit_password)).getText().toString().trim();
            // Start Verify Source Information
            boolean bIsError_ = true;
            // If password is Default
            if (password_.equals(m_MainActivity.m_Locale.COMMON_DEFAULT)) {
                // When the password field holds the locale's COMMON_DEFAULT text, the literal
                // "admin" is used as the password instead.
                password_ = "admin";
            }// End If password is Default
            // If SourceID is Required
            if (tempid.equals(m_MainActivity.m_Locale.COMMON_REQUIRED)) {
                // A source ID equal to the COMMON_REQUIRED text counts as empty, so it lands in
                // the field-empty branch below and ConvertSourceID receives "".
                tempid = "";
            }// End If SourceID is Required
                // Convert to SOURCEID
            long uSourceID_ = m_MainActivity.m_CloudClient.ConvertSourceID(tempid);
            // The checks run in order (empty field, an ID that converts to 0, then the
            // private-source limit) and only the first failing one sets the message; bIsError_ is
            // cleared only when all three pass.
            String alertMessage_ = "";
            // If SourceID or AccountID or Password = Empty
            if (tempid.equals("") || "admin".equals("") || password_.equals("")) {
                int nEditTextID_ = 0;
                if (tempid.equals("")) {
                    // Focus goes to the source ID field when it is empty, otherwise to the
                    // password field.
                    nEditTextID_ = R.id.cloudadd_edit_SourceID;
                } else {
                    nEditTextID_ = R.id.cloudadd_edit_password;
                }
                m_MainActivity.findViewById(nEditTextID_).requestFocus(View.FOCUS_DOWN);
                alertMessage_ = m_MainActivity.m_Locale.IDS_ADD_ALERT_FIELDEMPTY;
                // If SourceID is invalid
            } else if (uSourceID_ == 0) {
                alertMessage_ = m_MainActivity.m_Locale.IDS_ADD_ALERT_ID;
                // If Private Source count reaches the limit
            } else {
                // tempid is replaced by the decimal form of the converted ID, so the background
                // thread can run Long.parseLong on it; for example a converted value of 12345
                // becomes "12345".
                tempid = String.valueOf(uSourceID_);
                // A source counts as private when its account's owner ID is null; if the count
                // already equals or exceeds CAMERA_SIZE_PRIVATE_MAX, the add is refused with the
                // upper-limit alert. With a limit of 8 and 8 private sources, a ninth is refused.
                int privateSourceCount = 0;
                for (int i = 0; i < m_MainActivity.m_SourceList.size(); i++) {
                    if (m_MainActivity.m_SourceList.get(i).GetSourceAccount().m_szOwnerAccountID == null) {
                        privateSourceCount += 1;
                    }
                }
                if (privateSourceCount >= MainActivity.CAMERA_SIZE_PRIVATE_MAX) {
                    alertMessage_ = m_MainActivity.m_Locale.IDS_ADD_ALERT_UPPER_LIMIT;
                }
                // Verify Success
                else bIsError_ = false;
            }// End If SourceID or AccountID or Password = Empty
            // If Error
            if (bIsError_) {
                m_MainActivity.OpenDialog(m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION, alertMessage_, v, true, null);
            }
            // If Verify Success
            else {
                // Final copies so the anonymous thread below can capture the checked ID and
                // password.
                final String id = tempid;
                final String password = password_;
                // Verify and register the source in the background
                new Thread() {
                    @Override
                    public void run() {
                        // NewSource is built with user type (short) 2 and is used for the state
                        // probe and for matching the ID in the reply. The entry actually sent for
                        // registration is built separately further down with (short) 1.
                        final CloudSource NewSource = new CloudSource(m_MainActivity.m_CloudClient, new CloudSourceUserData(Long.parseLong(id), "admin", password, null, null, 0L, (short) 2, null, null, null, 1L), null);
                        // Listen for account data replies
                        final CloudClientAndroid.OnAccountDataListener commandListener_ = new CloudClientAndroid.OnAccountDataListener() {
                            // Account data received
                            @Override
                            public void OnReturnGetAccountData(long nPacketIndex_, final int nResult_, CloudSourceUserData[] SourceAccountDataArray_) {
                                // Remove this OnAccountDataListener
                                m_MainActivity.m_CloudClient.RemoveOnAccountDataListener(this);
                                // Stays true unless the reply holds an entry with the new source's
                                // ID, in which case the failure dialog below is skipped.
                                boolean bIsProcessing_ = true;
                                // Get Information
                                if (nResult_ > 0 && SourceAccountDataArray_ != null) {
                                    for (int i = 0; i < SourceAccountDataArray_.length; i++) {
                                        // The first entry whose m_nSourceCloudID equals the new
                                        // source's ID replaces NewSource's account data, and the
                                        // break stops the scan.
                                        CloudSourceUserData SourceUserData_ = SourceAccountDataArray_[i];
                                        // Verify SourceID is Match
                                        if (SourceUserData_.m_nSourceCloudID == NewSource.GetSourceCloudID()) {
                                            NewSource.SetSourceAccount(SourceUserData_);
                                            // The list change, the saved configuration and the
                                            // view switch all run inside runOnUiThread, so they
                                            // happen on the main thread whichever thread delivers
                                            // this reply.
                                            m_MainActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    NewSource.SetUpdateHandler(m_MainActivity.m_SourceHandle);
                                                    m_MainActivity.m_SourceList.add(NewSource);
                                                    // The ID is added to the client's source list before
                                                    // SaveConfiguration so that the saved configuration
                                                    // includes it.
                                                    m_MainActivity.m_CloudClient.AddSourceList(NewSource.GetSourceCloudID());
                                                    m_MainActivity.m_CloudClient.SaveConfiguration();
                                                    // A wireless-capable source that passes
                                                    // addQRWifiCheck goes on to QR wifi setup; every
                                                    // other case returns to the list view. The progress
                                                    // dialog is closed in each branch before navigating.
                                                    if (NewSource.GetSourceInformation().m_bWirelessSupported) {
                                                        if (m_MainActivity.addQRWifiCheck(NewSource)) {
                                                            m_MainActivity.CloseProgressDialog();
                                                            m_MainActivity.AddQRWifi(NewSource);
                                                        } else {
                                                            m_MainActivity.CloseProgressDialog();
                                                            m_MainActivity.ChangeLayout(m_MainActivity.m_nOnView, MainActivity.ON_VIEW_LIST);
                                                        }
                                                    } else {
                                                        m_MainActivity.CloseProgressDialog();
                                                        m_MainActivity.ChangeLayout(m_MainActivity.m_nOnView, MainActivity.ON_VIEW_LIST);
                                                    }
                                                }
                                            });
                                            bIsProcessing_ = false;
                                            break;
                                        }
                                    }
                                }
                                // Return Fail
                                if (bIsProcessing_) {
                                    // Reached when the result is 0 or less, the array is null, or
                                    // no entry matches. Result -2 selects the illegal-client
                                    // message and anything else the unknown-error message.
                                    m_MainActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            String alertMsg_ = m_MainActivity.m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN;
                                            if (nResult_ == -2) {
                                                alertMsg_ = m_MainActivity.m_Locale.COMMAND_ALERT_RECEIVE_ERROR_ILLEGAL_CLIENT;
                                            }
                                            m_MainActivity.OpenDialog(m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION, alertMsg_, v, true, null);
                                        }
                                    });
                                }
                            }

                            // OnReturnSetAccountData
                            @Override
                            public void OnReturnSetAccountData(long nPacketIndex_, int nResult_) {
                                // A negative reply to SetCloudAccountData means registration
                                // failed. The listener removes itself and maps -3, -4 and -6 to
                                // specific messages; any other negative value, -99 included, gets
                                // the generic add-failure text.
                                if (nResult_ < 0) {
                                    m_MainActivity.CloseProgressDialog();
                                    // Remove this OnAccountDataListener
                                    m_MainActivity.m_CloudClient.RemoveOnAccountDataListener(this);
                                    String szErrMsg_ = "";
                                    switch (nResult_) {
                                        case -3:
                                            szErrMsg_ = m_MainActivity.m_Locale.IDS_REQUEST_ADDCAM_NOT_EXIST;
                                            break;
                                        case -4:
                                            szErrMsg_ = m_MainActivity.m_Locale.IDS_ADD_ALERT_UPPER_LIMIT;
                                            break;
                                        case -6:
                                            szErrMsg_ = m_MainActivity.m_Locale.IDS_REQUEST_SETACCOUNT_MULTIOWNER;
                                            break;
                                        case -99:
                                        default:
                                            szErrMsg_ = m_MainActivity.m_Locale.IDS_REQUEST_ADDCAMERA_FAIL;
                                            break;
                                    }
                                    // OpenDialog
                                    Message m = new Message();
                                    // The "Title" and "Msg" bundle entries, with the view as obj,
                                    // form the message posted to m_DialogHandler.
                                    Bundle DialogBundle = new Bundle();
                                    DialogBundle.putString("Title", m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION);
                                    DialogBundle.putString("Msg", szErrMsg_);
                                    m.setData(DialogBundle);
                                    m.obj = v;
                                    m_MainActivity.m_DialogHandler.sendMessage(m);
                                } else {
                                    // Get CloudAccountData
                                    if (m_MainActivity.m_CloudClient.GetCloudAccountData() > 0) {
                                    }
                                    // Error: return
                                    else {
                                        // Reached when GetCloudAccountData returns 0 or less. The
                                        // listener removes itself here because no account-data
                                        // request is pending; on success it stays registered so
                                        // OnReturnGetAccountData receives the data.
                                        m_MainActivity.CloseProgressDialog();
                                        // Remove this OnAccountDataListener
                                        m_MainActivity.m_CloudClient.RemoveOnAccountDataListener(this);
                                        // OpenDialog
                                        Message m = new Message();
                                        Bundle DialogBundle = new Bundle();
                                        DialogBundle.putString("Title", m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION);
                                        DialogBundle.putString("Msg", m_MainActivity.m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN);
                                        m.setData(DialogBundle);
                                        m.obj = v;
                                        m_MainActivity.m_DialogHandler.sendMessage(m);
                                    }
                                }
                            }
                        };
                        // The listener is registered before SetCloudAccountData is sent so the
                        // reply cannot arrive unheard; each failure path below removes it.
                        m_MainActivity.m_CloudClient.AddOnAccountDataListener(commandListener_);
                        // Default Error Message
                        boolean bIsError = true;
                        // bIsError stays true unless SetCloudAccountData returns a non-zero packet
                        // index. bIsRejected skips the state probe when the duplicate check or the
                        // parse fails.
                        String alertMessage = "";
                        boolean bIsRejected = false;
                        // Verify SourceID already exist
                        try {
                            if (m_MainActivity.m_SourceList != null) {
                                for (CloudSource SourceTemp : m_MainActivity.m_SourceList) {
                                    // The add is rejected only when an existing source with the
                                    // same ID is private (null owner); a same-ID source that has
                                    // an owner does not block it.
                                    if (Long.parseLong(id) == SourceTemp.GetSourceAccount().m_nSourceCloudID) {
                                        if (SourceTemp.GetSourceAccount().m_szOwnerAccountID == null) {
                                            alertMessage = m_MainActivity.m_Locale.IDS_ADD_ALERT_READDFAILED;
                                            bIsRejected = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        } catch (NumberFormatException e) {
                            // An ID text that Long.parseLong cannot read is reported with the
                            // not-exist message.
                            alertMessage = m_MainActivity.m_Locale.IDS_REQUEST_ADDCAM_NOT_EXIST;
                            bIsRejected = true;
                        }
                        if (!bIsRejected) {
                            // The status is read right after UpdateState. OFFLINE maps to the
                            // not-exist message and INVALID to the insufficient-code message; any
                            // other status goes on to registration.
                            NewSource.UpdateState(true, false, true, true);
                            // Verify Source is offline or status invalid
                            CloudSource.CONNECT_STATUS SourceStatus = NewSource.GetStatus();
                            if (SourceStatus == CloudSource.CONNECT_STATUS.OFFLINE) {
                                alertMessage = m_MainActivity.m_Locale.IDS_REQUEST_ADDCAM_NOT_EXIST;
                            } else if (SourceStatus == CloudSource.CONNECT_STATUS.INVALID) {
                                alertMessage = m_MainActivity.m_Locale.IDS_REQUEST_ADDCAM_INSUF_CODE;
                            }
                            // Register the source to the account
                            else {
                                try {
                                    // The array is one longer than the current list: existing
                                    // account entries keep their order and the new entry takes the
                                    // last slot. With 3 sources the length is 4 and the new entry
                                    // sits at index 3.
                                    CloudSourceUserData[] CSA = new CloudSourceUserData[m_MainActivity.m_SourceList.size() + 1];
                                    for (int i = 0; i < m_MainActivity.m_SourceList.size(); i++) {
                                        CSA[i] = m_MainActivity.m_SourceList.get(i).GetSourceAccount();
                                    }
                                    CSA[CSA.length - 1] = new CloudSourceUserData(Long.parseLong(id), "admin", password, null, null, 0L, (short) 1, null, null, null, 1L);
                                    // A packet index of 0 means the request was not sent; that
                                    // case and any exception thrown while building or sending both
                                    // end in the unknown-error message.
                                    long lPacketIndex = m_MainActivity.m_CloudClient.SetCloudAccountData(CSA);
                                    if (lPacketIndex != 0) {
                                        bIsError = false;
                                    }
                                    // SetAccountData Error
                                    else {
                                        alertMessage = m_MainActivity.m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN;
                                    }
                                } catch (Exception e) {
                                    alertMessage = m_MainActivity.m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN;
                                }
                            }
                        }
                        // Return Fail
                        if (bIsError) {
                            // On failure the listener is removed so no later reply is handled. The
                            // dialog is then posted through the handler and the progress dialog
                            // closed.
                            m_MainActivity.m_CloudClient.RemoveOnAccountDataListener(commandListener_);
                            // OpenDialog
                            Message m = new Message();
                            Bundle DialogBundle = new Bundle();
                            DialogBundle.putString("Title", m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION);
                            DialogBundle.putString("Msg", alertMessage);
                            m.setData(DialogBundle);
                            m.obj = v;
                            m_MainActivity.m_DialogHandler.sendMessage(m);
                            m_MainActivity.CloseProgressDialog();
                        }
                    }
                }.start();
            }// End Verify Success
        }
    }
}
