package com.mitato;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import com.mitato.cloud.android.CloudClientAndroid;
import com.mitato.cloud.android.CloudThreadController;
import com.mitato.cloud.object.CloudIOGateway;
import com.mitato.cloud.object.CloudIOGatewayDevice;
import com.mitato.cloud.object.CloudNotificationInformation;
import com.mitato.cloud.object.CloudSource;
import com.mitato.code.listener.OnAccountLicenseListener_GetLicenseDataFromServer;
import com.mitato.config.ClientConfig;
import com.mitato.config.LocaleParser;
import com.mitato.qrcode.QrCodeScanner;
import com.mitato.tool.Base64;
import com.mitato.view.adapter.CloudIOGatewayAdapter;
import com.mitato.view.adapter.CloudIOGatewayDeviceAdapter;
import com.mitato.view.adapter.CloudLicenseInfoListAdapter;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class MainActivity extends Activity implements CloudClientAndroid.OnCloudConnectListener, CloudClientAndroid.OnSourceEventListener, CloudClientAndroid.OnReceiveEventlistener, QrCodeScanner.IQrScanListener {

    /**
     * Starts at -1; the gateway status code acts only on views 50 and 10.
     */
    public int m_nOnView = -1;
    public CloudClientAndroid m_CloudClient = null;
    public CloudThreadController m_CloudCommandController = new CloudThreadController();
    public AlertDialog m_ProgressDialog = null;
    public ArrayList<CloudSource> m_SourceList = new ArrayList<>();
    public ArrayList<CloudIOGateway> m_IOGatewayList = new ArrayList<>();
    public ArrayList<CloudIOGatewayDevice> m_IOGatewayDeviceList = new ArrayList<>();
    public CloudIOGatewayAdapter m_CloudIOGatewayListAdapter = null;
    public CloudIOGatewayDeviceAdapter m_CloudIOGatewayDeviceAdapter = null;
    public LocaleParser m_Locale = null;
    public CloudIOGateway m_LatestIOGateway = null;
    public Thread m_UpdateIOGatewayStatusThread = null;            //get gateway information from cloud
    public Thread m_UpdateIOGatewayListThread = null;

    //view
    public ArrayList<View> vlist;
    public CloudSource cs;

    /** IRREMOTE */
    public void UpdateIRRemoteUI() {
        Button                  vProfileButton2         = (Button)                  findViewById(R.id.fullscreen_area_irremote_profile);
        // Arrow, OK, back, cancel and function keys live in vlist entry 1; digit keys live in
        // vlist entry 2.
        ImageView vPowerSwitch    = (ImageView) vlist.get(1).findViewById(R.id.fullscreen_button_PowerSwitch);
        ImageView vArrowUp        = (ImageView) vlist.get(1).findViewById(R.id.fullscreen_button_ArrowUp);
        ImageView vArrowLeft      = (ImageView) vlist.get(1).findViewById(R.id.fullscreen_button_ArrowLeft);
        ImageView vArrowRight     = (ImageView) vlist.get(1).findViewById(R.id.fullscreen_button_ArrowRight);
        ImageView vArrowDown      = (ImageView) vlist.get(1).findViewById(R.id.fullscreen_button_ArrowDown);
        ImageView vOKButton       = (ImageView) vlist.get(1).findViewById(R.id.fullscreen_button_OKButton);
        ImageView vBack           = (ImageView) vlist.get(1).findViewById(R.id.fullscreen_button_BackButton);
        ImageView vCancel         = (ImageView) vlist.get(1).findViewById(R.id.fullscreen_button_CancelButton);
        ImageView vFunctionA      = (ImageView) vlist.get(1).findViewById(R.id.fullscreen_button_FunctionA);
        ImageView vFunctionB      = (ImageView) vlist.get(1).findViewById(R.id.fullscreen_button_FunctionB);
        ImageView vFunctionC      = (ImageView) vlist.get(1).findViewById(R.id.fullscreen_button_FunctionC);
        ImageView vFunctionD      = (ImageView) vlist.get(1).findViewById(R.id.fullscreen_button_FunctionD);
        ImageView vButtonZero     = (ImageView) vlist.get(2).findViewById(R.id.fullscreen_button_ButtonZero);
        ImageView vButtonOne      = (ImageView) vlist.get(2).findViewById(R.id.fullscreen_button_ButtonOne);
        ImageView vButtonTwo      = (ImageView) vlist.get(2).findViewById(R.id.fullscreen_button_ButtonTwo);
        ImageView vButtonThree    = (ImageView) vlist.get(2).findViewById(R.id.fullscreen_button_ButtonThree);
        ImageView vButtonFour     = (ImageView) vlist.get(2).findViewById(R.id.fullscreen_button_ButtonFour);
        ImageView vButtonFive     = (ImageView) vlist.get(2).findViewById(R.id.fullscreen_button_ButtonFive);
        ImageView vButtonSix      = (ImageView) vlist.get(2).findViewById(R.id.fullscreen_button_ButtonSix);
        ImageView vButtonSeven    = (ImageView) vlist.get(2).findViewById(R.id.fullscreen_button_ButtonSeven);
        ImageView vButtonEight    = (ImageView) vlist.get(2).findViewById(R.id.fullscreen_button_ButtonEight);
        ImageView vButtonNine     = (ImageView) vlist.get(2).findViewById(R.id.fullscreen_button_ButtonNine);

        vProfileButton2.setText(cs.getIRRemoteProfileName(cs.CurrentProfileIndex));
        // Key status indexes: 0 power, 1 up, 2 OK, 3 left, 4 right, 5 down, 6 back, 7 cancel, 8 to
        // 11 functions A to D, 12 to 21 digits 0 to 9 (digit n is index 12 + n).
        vPowerSwitch.setSelected(cs.getIRRemoteKeyStatus(cs.CurrentProfileIndex, 0) != 0);
        vArrowUp.setSelected(cs.getIRRemoteKeyStatus(cs.CurrentProfileIndex, 1) != 0);
        vArrowLeft.setSelected(cs.getIRRemoteKeyStatus(cs.CurrentProfileIndex, 3) != 0);
        vArrowRight.setSelected(cs.getIRRemoteKeyStatus(cs.CurrentProfileIndex, 4) != 0);
        vArrowDown.setSelected(cs.getIRRemoteKeyStatus(cs.CurrentProfileIndex, 5) != 0);
        vOKButton.setSelected(cs.getIRRemoteKeyStatus(cs.CurrentProfileIndex, 2) != 0);
        vBack.setSelected(cs.getIRRemoteKeyStatus(cs.CurrentProfileIndex, 6) != 0);
        vCancel.setSelected(cs.getIRRemoteKeyStatus(cs.CurrentProfileIndex, 7) != 0);
        vFunctionA.setSelected(cs.getIRRemoteKeyStatus(cs.CurrentProfileIndex, 8) != 0);
        vFunctionB.setSelected(cs.getIRRemoteKeyStatus(cs.CurrentProfileIndex, 9) != 0);
        vFunctionC.setSelected(cs.getIRRemoteKeyStatus(cs.CurrentProfileIndex, 10) != 0);
        vFunctionD.setSelected(cs.getIRRemoteKeyStatus(cs.CurrentProfileIndex, 11) != 0);
        vButtonZero.setSelected(cs.getIRRemoteKeyStatus(cs.CurrentProfileIndex, 12) != 0);
        vButtonOne.setSelected(cs.getIRRemoteKeyStatus(cs.CurrentProfileIndex, 13) != 0);
        vButtonTwo.setSelected(cs.getIRRemoteKeyStatus(cs.CurrentProfileIndex, 14) != 0);
        vButtonThree.setSelected(cs.getIRRemoteKeyStatus(cs.CurrentProfileIndex, 15) != 0);
        vButtonFour.setSelected(cs.getIRRemoteKeyStatus(cs.CurrentProfileIndex, 16) != 0);
        vButtonFive.setSelected(cs.getIRRemoteKeyStatus(cs.CurrentProfileIndex, 17) != 0);
        vButtonSix.setSelected(cs.getIRRemoteKeyStatus(cs.CurrentProfileIndex, 18) != 0);
        vButtonSeven.setSelected(cs.getIRRemoteKeyStatus(cs.CurrentProfileIndex, 19) != 0);
        vButtonEight.setSelected(cs.getIRRemoteKeyStatus(cs.CurrentProfileIndex, 20) != 0);
        vButtonNine.setSelected(cs.getIRRemoteKeyStatus(cs.CurrentProfileIndex, 21) != 0);

        // The progress dialog is closed once the key states have been shown.
        CloseProgressDialog();
    }

    /** Get all Source Licence */
    public void GetAllSourceLicence() {
        // An empty source list sends no request and registers no listener.
        if (m_SourceList.size() > 0) {
            long[] cloudid = new long[m_SourceList.size()];
            for (int i = 0; i < m_SourceList.size(); i++) {
                cloudid[i] = m_SourceList.get(i).GetSourceCloudID();
            }
            OnAccountLicenseListener_GetLicenseDataFromServer listener = new OnAccountLicenseListener_GetLicenseDataFromServer(this);
            // A new listener is added on every call.
            m_CloudClient.AddOnLicenseListener(listener);

            long command;
            command = m_CloudClient.GetLicenseInformation((int) m_SourceList.size(), cloudid);

            // A command value of 0 ends the method without waiting for the server.
            if (command == 0) return;

            // Either result of the wait ends the method.
            if (m_CloudCommandController.waitServerRecive()) return;
        }
    }

    /** Get Source index from the cloudID in the m_SourceList */
    public int GetSourceIndexFromEvent(long sourceCloudID) {
        // Returns the index of the first source with this cloud ID, or -1 when none matches.
        int index = -1;
        for (int i = 0; i < m_SourceList.size(); i++) {
            if (m_SourceList.get(i).GetSourceCloudID() == sourceCloudID) {
                index = i;
                break;
            }
        }
        return index;
    }

    private int m_nLicenseCount = 0;
    private long m_nLicenseTime = 0;
    private long m_nLicenseVersion = 0;

    public void UpdateLicenseData(int LicenseCount, long LicenseTime, long LicenseVersion) {
        m_nLicenseCount = LicenseCount;
        m_nLicenseTime = LicenseTime;
        m_nLicenseVersion = LicenseVersion;
    }

    /**
     * Update the license information from the m_SourceList
     * Only sources without an owner are inserted.
     */
    public void UpdateLicenseInfoList() {
        // The list is cleared first so repeated calls do not add duplicate sources.
        m_LicenseInfo.clear();
        for (int i = 0; i < m_SourceList.size(); i++) {
            CloudSource target = m_SourceList.get(i);
            // A null owner and an empty owner both count as having no owner.
            if (target.GetOwner() == null || target.GetOwner().length() <= 0) {
                m_LicenseInfo.add(target);
            }
        }
        m_CloudLicenseInfoListAdapter.notifyDataSetChanged();
    }

    public CloudLicenseInfoListAdapter m_CloudLicenseInfoListAdapter = null;
    public ArrayList<CloudSource> m_LicenseInfo = new ArrayList<>();

    /**
     * 將圖檔轉為Base64 String
     * @param TargetImage 被轉換圖片
     * @param nTargetWidth 圖片的削到多大
     * @param nTargetHeight 圖片削到多高
     * @param nMaxStringSize 圖片的大小壓縮template去找，直到此值
     * @return 為圖檔的Base64String。
     */
    public String ConvertImageToBase64String(Bitmap TargetImage, int nTargetWidth, int nTargetHeight, int nMaxStringSize) {
        Bitmap TargetImageTemp = ScaleBitmap(TargetImage, nTargetWidth, nTargetHeight);
        if (TargetImageTemp != null) {
            ByteArrayOutputStream osOutputData = new ByteArrayOutputStream();

            // Tries JPEG quality 90, 80, 70, 60, then 50 and keeps the first result that fits.
            // With a 40000 character limit, if quality 90 yields 52000 characters and 80 yields
            // 38000, the quality 80 string is returned.
            for (int i = 90; i >= 50; i-=10) {
                // The stream is reset so each pass measures only its own encoding, not the bytes
                // of earlier passes.
                osOutputData.reset();
                TargetImageTemp.compress(Bitmap.CompressFormat.JPEG, i, osOutputData);
                String szBase64String = Base64.encode(osOutputData.toByteArray());
                if (szBase64String.length() <= nMaxStringSize) {
                    DumpMsg("Final Compress Value = " +i);
                    return szBase64String;
                }
            }
        }
        // Returned when scaling gives null or when even quality 50 exceeds nMaxStringSize.
        return null;
    }

    /**
     * Store access key and access secret to the local
     * @param szKey
     * @param szSecret
     * @param bClear
     */
    public void StoreCloudStorageKey(String szKey, String szSecret, boolean bClear) {
        SharedPreferences prefs = getSharedPreferences("prefs", MODE_PRIVATE);
        SharedPreferences.Editor CloudStorageEditor = prefs.edit();
        if (!bClear) {
            CloudStorageEditor.putString("ACCESS_KEY", szKey);
            CloudStorageEditor.putString("ACCESS_SECRET", szSecret);
        }
        else {
            // clear() removes every entry in the "prefs" file, not just the two keys; szKey and
            // szSecret are ignored here.
            CloudStorageEditor.clear();
        }
        // commit() writes synchronously and blocks the calling thread until the write finishes.
        CloudStorageEditor.commit();
    }

    /**
     * Update the UI of Event video record
     * @param TargetSource
     * @param NotifyInfo
     */
    public void UpdateNotificationVideoRecord(CloudSource TargetSource, CloudNotificationInformation NotifyInfo){
        CheckBox motionCb = (CheckBox) findViewById(R.id.eventSetting_checkbox_EnableMotion);
        CheckBox ioCb = (CheckBox) findViewById(R.id.eventSetting_checkbox_EnableIO);
        CheckBox EventRecordCb = (CheckBox) findViewById(R.id.eventSetting_checkbox_EnableEventRecord);
        CheckBox audioCb = (CheckBox) findViewById(R.id.eventSetting_checkbox_EnableAudio);

        // The record checkbox is only touched when the source supports event video and the
        // recording condition matches.
        if (TargetSource.GetSourceInformation().m_bEventVideoSupported && NotifyInfo.m_bIsRecordingConditionMatched) {
            boolean bEnavleVideoRecording = true;
            // && binds tighter than ||, so each notification type counts only if the source
            // supports it and its checkbox is checked; any one is enough.
            if (NotifyInfo.m_bSupportMotionNotification && motionCb.isChecked() ||
                    NotifyInfo.m_bSupportIONotification && ioCb.isChecked() ||
                    NotifyInfo.m_bSupportAudioNotification && audioCb.isChecked()) {
                bEnavleVideoRecording = true;
            }
            else {
                bEnavleVideoRecording = false;
            }

            // The checkbox is only changed when haveLicense() returns 0; any other value leaves it
            // as it is.
            if (TargetSource.haveLicense() == 0) {
                if (!bEnavleVideoRecording) {
                    // With no enabled notification type, event recording is unchecked and greyed
                    // out.
                    EventRecordCb.setChecked(false);
                    EventRecordCb.setEnabled(false);
                    EventRecordCb.setTextColor(Color.GRAY);
                }
                else {
                    EventRecordCb.setEnabled(true);
                    EventRecordCb.setTextColor(Color.BLACK);
                }
            }
        }
    }

    /**
     *
     * @param TargetSource
     * @param TargetIOGateway
     * @param bShowDialog   is show dialog to block the screen
     */
    public void UpdateIOGatewayStatus(CloudSource TargetSource, final CloudIOGateway TargetIOGateway, final boolean bShowDialog) {
        // Nothing happens unless the current view is 50 or 10, the source is online and no earlier
        // status update is still running; in that case no dialog is shown and the call is silently
        // dropped.
        if ((m_nOnView == 50 || m_nOnView == 10) && TargetSource != null && TargetSource.GetStatus() == CloudSource.CONNECT_STATUS.ONLINE && m_UpdateIOGatewayStatusThread == null) {
            if (bShowDialog) {
                m_ProgressDialog = ProgressDialog.show(MainActivity.this, m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMON_ALERT_PROCESSING, true, false, null);
            }
            m_UpdateIOGatewayStatusThread = new Thread() {
                @Override
                public void run() {
                    CloudIOGateway TargetIOGatewayTemp = TargetIOGateway;
                    // A null gateway argument means the gateway is fetched from the source on this
                    // worker thread; if that fetch fails, only the dialog is closed.
                    if (TargetIOGatewayTemp == null && TargetSource.UpdateIOGatewayInfo()) {
                        TargetIOGatewayTemp = TargetSource.GetIOGatewayInfo();
                    }

                    if (TargetIOGatewayTemp != null) {
                        final boolean[] AudioConfigs = ClientConfig.LoadIoGatewayAudioConfig(MainActivity.this, TargetSource.GetSourceCloudID(), TargetIOGatewayTemp.m_nGatewayID);
                        if (bShowDialog) {
                            CloseProgressDialog();
                        }

                        if (TargetIOGatewayTemp != null) {
                            final CloudIOGateway TargetIOGatewayTemp2 = TargetIOGatewayTemp;
                            MainActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // m_nOnView is checked again on the UI thread because the view
                                    // may have changed while the worker was fetching.
                                    if (m_nOnView == 50) {
                                        m_LatestIOGateway = TargetIOGatewayTemp2;
                                        ImageView IOGatewayStatusImageView = (ImageView) findViewById(R.id.io_gateway_device_imageView_gatewaystatus);
                                        if (IOGatewayStatusImageView != null) {
                                            // Update Home Status
                                            if (m_LatestIOGateway.m_nGatewayManufacturer == CloudIOGateway.GATEWAY_MANUFACTURER_GCOMM) {
                                                if (m_LatestIOGateway.GetStatus() == CloudIOGateway.GATEWAY_STATUS_GCOMM_ALERT) {
                                                    IOGatewayStatusImageView.setImageResource(R.drawable.gateway_alert);
                                                    // Alert status blinks by fading between 10% and full
                                                    // opacity every 750 ms, reversing each cycle, until
                                                    // another status clears the animation below.
                                                    AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f); // Change alpha from almost invisible to fully visible
                                                    alphaAnimation.setDuration(750); // duration - 750 milliseconds
                                                    alphaAnimation.setRepeatCount(Animation.INFINITE); // Repeat animation infinitely
                                                    alphaAnimation.setRepeatMode(Animation.REVERSE); // keep repeating it back and forth
                                                    IOGatewayStatusImageView.setAnimation(alphaAnimation);
                                                    alphaAnimation.start();
                                                } else {
                                                    IOGatewayStatusImageView.setAnimation(null);
                                                    if (m_LatestIOGateway.GetStatus() == CloudIOGateway.GATEWAY_STATUS_GCOMM_HOME)
                                                        IOGatewayStatusImageView.setImageResource(R.drawable.gateway_home);
                                                    else if (m_LatestIOGateway.GetStatus() == CloudIOGateway.GATEWAY_STATUS_GCOMM_OUTSIDE)
                                                        IOGatewayStatusImageView.setImageResource(R.drawable.gateway_goout);
                                                    else if (m_LatestIOGateway.GetStatus() == CloudIOGateway.GATEWAY_STATUS_GCOMM_OFFLINE)
                                                        IOGatewayStatusImageView.setImageResource(R.drawable.list_snapshot_failt);
                                                    else
                                                        IOGatewayStatusImageView.setImageResource(R.drawable.none);
                                                }
                                            }

                                            // The device list is rebuilt from the gateway's device
                                            // array each time, so devices missing from the new
                                            // data disappear.
                                            m_IOGatewayDeviceList.clear();
                                            if (m_LatestIOGateway.m_CloudIOGatewayDevice != null) {
                                                for (int i = 0; i < m_LatestIOGateway.m_CloudIOGatewayDevice.length; i++) {
                                                    CloudIOGatewayDevice DeviceTemp = m_LatestIOGateway.m_CloudIOGatewayDevice[i];
                                                    // Audio alarm flags are only applied to devices
                                                    // whose index falls inside the stored config array;
                                                    // other devices keep their own flag.
                                                    if (DeviceTemp.m_nDeviceIndex < AudioConfigs.length) {
                                                        DeviceTemp.m_bAudioAlarm = AudioConfigs[DeviceTemp.m_nDeviceIndex];
                                                    }
                                                    m_IOGatewayDeviceList.add(DeviceTemp);
                                                }
                                            }

                                            // The device adapter is only refreshed while the event
                                            // list view is not visible.
                                            if (findViewById(R.id.io_gateway_device_event_listView).getVisibility() != View.VISIBLE) {
                                                if (m_CloudIOGatewayDeviceAdapter != null) {
                                                    m_CloudIOGatewayDeviceAdapter.notifyDataSetChanged();
                                                }
                                            }
                                        }
                                    } else if (m_nOnView == 10) {
                                        try {
                                            // Only when the gateway switcher is selected, the
                                            // entry with the same owner source cloud ID is
                                            // replaced in place; exceptions here are ignored.
                                            if (findViewById(R.id.list_button_IOGatewaySwitcher).isSelected()) {
                                                for (int i = 0; i < m_IOGatewayList.size(); i ++) {
                                                    CloudIOGateway IOGatewayTemp = m_IOGatewayList.get(i);
                                                    if (IOGatewayTemp.m_nOwnerSourceCloudID == TargetIOGatewayTemp2.m_nOwnerSourceCloudID) {
                                                        m_IOGatewayList.set(i, TargetIOGatewayTemp2);
                                                        m_CloudIOGatewayListAdapter.notifyDataSetChanged();
                                                        break;
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {}
                                    }
                                }
                            });
                        }
                    } else if (bShowDialog) {
                        CloseProgressDialog();
                    }
                    // The field is cleared when the worker ends, which can be before the posted UI
                    // runnable runs, so a new update may start while the last result is still
                    // being applied.
                    m_UpdateIOGatewayStatusThread = null;
                }
            };
            m_UpdateIOGatewayStatusThread.start();
        }
    }

    /** Update IO Gateway list */
    public void UpdateIOGatewayList() {
        if (m_UpdateIOGatewayListThread == null) {
            // Only one list update runs at a time; a call made while one is running is dropped and
            // no dialog is shown.
            m_ProgressDialog = ProgressDialog.show(MainActivity.this, m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMON_ALERT_PROCESSING, true, false, null);
            m_UpdateIOGatewayListThread = new Thread() {
                @Override
                public void run() {
                    // The shared gateway list is cleared and filled on the worker thread, and the
                    // adapter is only notified after filling ends.
                    m_IOGatewayList.clear();
                    for (int i = 0; i < m_SourceList.size(); i++) {
                        CloudSource TargetSource = m_SourceList.get(i);
                        if (TargetSource != null) {
                            if (TargetSource.UpdateIOGatewayInfo()) {
                                CloudIOGateway TargetSensporGateway = TargetSource.GetIOGatewayInfo();
                                // Only gateways in master mode are listed; sources whose gateway
                                // info cannot be updated are skipped.
                                if (TargetSensporGateway.m_nGatewayMode == CloudIOGateway.GATEWAY_MODE_MASTER) {
                                    m_IOGatewayList.add(TargetSensporGateway);
                                }
                            }
                        }
                    }
                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                CloudIOGatewayAdapter adapter = (CloudIOGatewayAdapter) ((ListView) findViewById(R.id.list_listview_IOGatewayList)).getAdapter();
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    CloseProgressDialog();
                    // Clearing the field lets the next call start a new update.
                    m_UpdateIOGatewayListThread = null;
                }
            };
            m_UpdateIOGatewayListThread.start();
        }
    }
}
