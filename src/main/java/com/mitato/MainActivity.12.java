package com.mitato;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mitato.cloud.android.CloudClientAndroid;
import com.mitato.cloud.object.CloudSource;
import com.mitato.config.LocaleParser;
import com.mitato.qrcode.QrCodeScanner;
import com.mitato.view.adapter.CloudSourceVideoSettingAdapter;
import java.util.ArrayList;

public class MainActivity  extends Activity implements CloudClientAndroid.OnCloudConnectListener, CloudClientAndroid.OnSourceEventListener, CloudClientAndroid.OnReceiveEventlistener, QrCodeScanner.IQrScanListener {


    public int m_nOnView = -1;

    public AlertDialog m_ProgressDialog = null;

    public ArrayList<CloudSource> m_SourceList = new ArrayList<CloudSource>();
    public LocaleParser m_Locale = null;

    // Video setting page
    public Button m_videoSettingBtn;

    /**
     * Shows the video setting page for one source: a scene mode picker limited to the modes the
     * source supports, and a save button.
     */
    public void LoadVideoSettingPage(int nIndex)
    {
        // Final so the click listeners can capture it; nIndex must be a valid index into
        // m_SourceList.
        final CloudSource TargetSource;
        TargetSource = m_SourceList.get(nIndex);

        // 69: video setting page
        m_nOnView = 69;
        setContentView(R.layout.source_video_setting);
        // This page allows any orientation and shows the status bar.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);

        m_videoSettingBtn = (Button) findViewById( R.id.videoSetting_btn );
        Button btSave = (Button) findViewById( R.id.videoSetting_button_Down );


        ((TextView)findViewById(R.id.videoSetting_text_TitleSourceAlias)).setText(TargetSource.GetName());
        ((TextView)findViewById(R.id.ImageSetting_text_Motion)).setText(m_Locale.IDS_VIDEO_PREFERENCE_IMAGE_SETTINGS);
        ((TextView)findViewById(R.id.videoSetting_text)).setText(m_Locale.IDS_VIDEO_PREFERENCE_VIDEO_SETTINGS);
        btSave.setText(m_Locale.COMMON_BUTTON_SAVE);

        Log.d("iantest","iantest currentSceneMode =" + TargetSource.GetVideoPreferenceInfo().m_nCurrentSceneMode);
        // Current mode uses 1 to 5; any other value shows the living room label, so saving then
        // sends 1.
        switch(TargetSource.GetVideoPreferenceInfo().m_nCurrentSceneMode) {
            case 1:
                m_videoSettingBtn.setText(m_Locale.IDS_VIDEO_PREFERENCE_TYPE_LIVING_ROOM);
                break;
            case 2:
                m_videoSettingBtn.setText(m_Locale.IDS_VIDEO_PREFERENCE_TYPE_PET_MONITOR);
                break;
            case 3:
                m_videoSettingBtn.setText(m_Locale.IDS_VIDEO_PREFERENCE_TYPE_BABY_MONITOR);
                break;
            case 4:
                m_videoSettingBtn.setText(m_Locale.IDS_VIDEO_PREFERENCE_TYPE_OUTDOOR);
                break;
            case 5:
                m_videoSettingBtn.setText(m_Locale.IDS_VIDEO_PREFERENCE_TYPE_BACKLIGHT);
                break;
            default:
                m_videoSettingBtn.setText(m_Locale.IDS_VIDEO_PREFERENCE_TYPE_LIVING_ROOM);
        }

        // Scene modes supported by the source (bit mask)
        ArrayList<String> SceneList = new ArrayList<String>();
        // Supported modes are a bit mask where mode n is bit 1 << (n-1): a mask of 5 lists living
        // room and baby monitor.
        if ((TargetSource.GetVideoPreferenceInfo().m_nSceneMode & 1) != 0) {
            SceneList.add(m_Locale.IDS_VIDEO_PREFERENCE_TYPE_LIVING_ROOM);
        }
        if ((TargetSource.GetVideoPreferenceInfo().m_nSceneMode & 2) != 0) {
            SceneList.add(m_Locale.IDS_VIDEO_PREFERENCE_TYPE_PET_MONITOR);
        }
        if ((TargetSource.GetVideoPreferenceInfo().m_nSceneMode & 4) != 0) {
            SceneList.add(m_Locale.IDS_VIDEO_PREFERENCE_TYPE_BABY_MONITOR);
        }
        if ((TargetSource.GetVideoPreferenceInfo().m_nSceneMode & 8) != 0) {
            SceneList.add(m_Locale.IDS_VIDEO_PREFERENCE_TYPE_OUTDOOR);
        }
        if ((TargetSource.GetVideoPreferenceInfo().m_nSceneMode & 16) != 0) {
            SceneList.add(m_Locale.IDS_VIDEO_PREFERENCE_TYPE_BACKLIGHT);
        }

        final CloudSourceVideoSettingAdapter videoSettingData = new CloudSourceVideoSettingAdapter(this, SceneList);
        m_videoSettingBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // custom dialog
                AlertDialog.Builder AlertCamera = new AlertDialog.Builder(MainActivity.this);

                    AlertCamera.setAdapter(videoSettingData, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                    });

                // The list dialog shares m_ProgressDialog with the save progress dialog, so
                // showing either replaces the other's reference.
                m_ProgressDialog  = AlertCamera.show();

            }
        });

        btSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Disabling the button blocks repeated saves until the call below returns.
                if (v.isEnabled()) {
					v.setEnabled(false);
					DoVibrate(50);
					// Indeterminate and not cancelable, so it stays until CloseProgressDialog.
					m_ProgressDialog = ProgressDialog.show(MainActivity.this,
							m_Locale.COMMON_ALERT_NOTIFICATION,
							m_Locale.COMMON_ALERT_PROCESSING, true, false);
                    // The scene mode is read back from the button's label, so the five locale
                    // strings must differ; a label matching none leaves 0, which is then sent as
                    // the mode.
                    String tmp_btn_str = m_videoSettingBtn.getText().toString();
                    int NowSceneMide = 0;
                    if(tmp_btn_str.equals(m_Locale.IDS_VIDEO_PREFERENCE_TYPE_LIVING_ROOM))
                    {
                        NowSceneMide = 1;
                    }
                    else if(tmp_btn_str.equals(m_Locale.IDS_VIDEO_PREFERENCE_TYPE_PET_MONITOR))
                    {
                        NowSceneMide = 2;
                    }
                    else if(tmp_btn_str.equals(m_Locale.IDS_VIDEO_PREFERENCE_TYPE_BABY_MONITOR))
                    {
                        NowSceneMide = 3;
                    }
                    else if(tmp_btn_str.equals(m_Locale.IDS_VIDEO_PREFERENCE_TYPE_OUTDOOR))
                    {
                        NowSceneMide = 4;
                    }
                    else if(tmp_btn_str.equals(m_Locale.IDS_VIDEO_PREFERENCE_TYPE_BACKLIGHT))
                    {
                        NowSceneMide = 5;
                    }
                    // Every image setting is resent unchanged; only the scene mode differs from
                    // the stored preference.
                    TargetSource.SetVideoPreference(TargetSource.GetSourceCloudID(),
                            TargetSource.GetUserAccount(),TargetSource.GetUserPassword(),
                            TargetSource.GetVideoPreferenceInfo().m_nBrightness,
                            TargetSource.GetVideoPreferenceInfo().m_nSharpness, TargetSource.GetVideoPreferenceInfo().m_nContrast,
                            TargetSource.GetVideoPreferenceInfo().m_nSaturation, TargetSource.GetVideoPreferenceInfo().m_nAWB,
                            TargetSource.GetVideoPreferenceInfo().m_nBLC, TargetSource.GetVideoPreferenceInfo().m_nAutoMaximumExposure,
                            TargetSource.GetVideoPreferenceInfo().m_nAutoMaximumGain, TargetSource.GetVideoPreferenceInfo().m_nManualShutterSpeed,
                            TargetSource.GetVideoPreferenceInfo().m_nLowLightBehavior, TargetSource.GetVideoPreferenceInfo().m_nGOP, NowSceneMide);

					v.setEnabled(true);
					CloseProgressDialog();
					// m_nOnView is still 69 here, set above.
					ChangeLayout(m_nOnView, 10);
                }
            }
        });

    }

}
