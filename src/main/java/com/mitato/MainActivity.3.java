package com.mitato;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;

import com.mitato.cloud.android.CloudClientAndroid;
import com.mitato.cloud.android.CloudThreadController;
import com.mitato.cloud.event.CloudEventChannelEvent;
import com.mitato.cloud.event.CloudEventSourceRemoved;
import com.mitato.cloud.event.CloudEventSourceStatus;
import com.mitato.cloud.object.CloudEventSnapshot;
import com.mitato.cloud.object.CloudSource;
import com.mitato.cloud.object.CloudSourceConfig;
import com.mitato.config.ClientConfig;
import com.mitato.config.LocaleParser;
import com.mitato.iwizard.iWizardSource;
import com.mitato.media.CloudLivePlayer;
import com.mitato.qrcode.QrCodeScanner;
import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MainActivity extends Activity implements CloudClientAndroid.OnCloudConnectListener,
        CloudClientAndroid.OnSourceEventListener, CloudClientAndroid.OnReceiveEventlistener,
        QrCodeScanner.IQrScanListener {

    public static final Session.AccessType ACCESS_TYPE = Session.AccessType.APP_FOLDER;
    
    /** Device Vibrator */
    public Vibrator m_Vibrator = null;
    /** Debug Mode for App */
    public boolean m_bDebug = false;

    // Pixel count of device
    public int m_DeviceSmallSidePixel = 0;
    public int m_DeviceLargeSidePixel = 0;

    // Main Control //
    /** Core of online features. */
    public CloudClientAndroid m_CloudClient = null;
    /** Cloud Command Controller. */
    public CloudThreadController m_CloudCommandController = new CloudThreadController();
    /** Show form for progress dialog. */
    public AlertDialog m_ProgressDialog = null;
    /** Login id on server for cloud utilities */
    public int m_nLoginID = 0;
    /** After Login, reload page by loading the login page. */
    public boolean m_bIsLoginPageReload = false;
    /** Enable auto reconnection feature. */
    public boolean m_bIsAutoReconnectEnable = false;
    /** Is trying to reconnect server. */
    public boolean m_bIsServerReconnecting = false;

    // Data for live view player
    public ArrayList<CloudSource> m_SourceList = new ArrayList<CloudSource>();
    public ArrayList<CloudLivePlayer> m_Player_List = new ArrayList<CloudLivePlayer>();
    public ArrayList<SurfaceView> m_SurfaceView_List = new ArrayList<SurfaceView>();

    /** String Resource */
    public LocaleParser m_Locale = null;

    /** GCM Registered ID, used for event notification */
    public String m_szGCMRegID = null;

    /** Is Event Activity */
    public boolean m_bEventActivity = false;
    /** Reload IO Gateway Event List */
    public boolean m_bForceIOGatewayList = false;
    /** Reload Zigbee Event List */
    public boolean m_bForceZigbeeList = false;
    /** Reload Event List */
    public boolean m_bForceEventList = false;

    /** Full Screen Source Index */
    public int m_nFullScreenIndex = -1;
    
    public String m_szControlServerIP = "";
    
    public DropboxAPI<AndroidAuthSession> m_DropboxAPI = null;

    /** Alarm sounds for IO gateway and Zigbee */
    SoundPool m_SoundPool = null;
    int m_nIOGatewaySoundFast = 0;
    int m_nIOGatewaySoundSlow = 0;
    int m_nZigbeeSoundFast = 0;
    int m_nZigbeeSoundSlow = 0;

    public BroadcastReceiver m_BroadcastReceiver = null;

    private int retryTimes = 0;
    
    public void ViewChangeClear() {
        if (m_Player_List.size() > 0 || m_SurfaceView_List.size() > 0) {
            /* stop all players*/
            for (CloudLivePlayer player : m_Player_List) {
                if (player != null) {
                    player.finish();
                }
            }
            for (CloudLivePlayer player : m_Player_List) {
                if (player != null) {
                    while (!player.isFinished()) {
                        try {
                            if (m_CloudClient.IsConnected() == true) {
                                Thread.sleep(10);
                            } else {
                                break;
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // Keep four empty player slots
        m_Player_List.clear();
        for (int i = 0; i < 4; i++) {
            m_Player_List.add(null);
        }
        // clear surfaceviews
        m_SurfaceView_List.clear();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DumpMsg("Detect Local Language = " + getResources().getConfiguration().locale.getLanguage());

        // Debug mode //
        File DebugFile = new File(ClientConfig.getDefaultAppRootPath() + "/debug");
        if (DebugFile.exists()) {
            m_bDebug = true;
        }

        // Get Vibrator //
        m_Vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(0); // Cancel the app notification in the status bar

        // Request audio focus
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.requestAudioFocus(null,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
        .detectDiskReads()
        .detectDiskWrites()
        .detectNetwork()   // or .detectAll() for all detectable problems
        .penaltyLog()
        .build());

        IntentFilter intentFilter = new IntentFilter("com.mitato.cloud");
        m_BroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                String szEventType = intent.getStringExtra("Type");
                String szEventTime = intent.getStringExtra("Time");
                String szEventParam1 = intent.getStringExtra("Param1");
                String szEventParam2 = intent.getStringExtra("Param2");
                String szEventParam3 = intent.getStringExtra("Param3");
                String szEventParam4 = intent.getStringExtra("Param4");

                int nEventType = -1;
                if (szEventType != null) {
                    nEventType = Integer.parseInt(szEventType);
                }

                long nEventTime = 0;
                if (szEventTime != null) {
                    nEventTime = Long.parseLong(szEventTime);
                }

                long nEventParam1 = 0;
                if (szEventParam1 != null) {
                    nEventParam1 = Long.parseLong(szEventParam1);
                }

                long nEventParam2 = 0;
                if (szEventParam2 != null) {
                    nEventParam2 = Long.parseLong(szEventParam2);
                }

                long nEventParam3 = 0;
                if (szEventParam3 != null) {
                    nEventParam3 = Long.parseLong(szEventParam3);
                }

                long nEventParam4 = 0;
                if (szEventParam4 != null) {
                    nEventParam4 = Long.parseLong(szEventParam4);
                }

                switch (nEventType) {
                    case 65546: // source status
                        CloudEventSourceStatus NewEvent = null;
                        NewEvent = new CloudEventSourceStatus(0, nEventTime, nEventParam1,
                                (short) nEventParam2);
                        OnReceiveEventData(NewEvent);
                        break;
                    case 196609: // source removed
                        CloudEventSourceRemoved NewEvent2 = null;
                        NewEvent2 = new CloudEventSourceRemoved(nEventTime, nEventParam1, null);
                        OnReceiveEventData(NewEvent2);
                        break;
                    case 131074: // channel event
                        CloudEventChannelEvent NewEvent3 = null;
                        NewEvent3 = new CloudEventChannelEvent(0, nEventTime, nEventParam1,
                                (int) nEventParam2, (int) nEventParam3, (int) nEventParam4, 0, null);
                        OnReceiveEventData(NewEvent3);
                        break;
                    default:
                        break;
                }
            }
        };

        registerReceiver(m_BroadcastReceiver, intentFilter);
        m_szGCMRegID = InitGCM();
        AppKeyPair KeyPair = new AppKeyPair("YOUR_DROPBOX_APP_KEY", "YOUR_DROPBOX_APP_SECRET");
        AndroidAuthSession AuthSession = new AndroidAuthSession(KeyPair, ACCESS_TYPE);
        m_DropboxAPI = new DropboxAPI<AndroidAuthSession>(AuthSession);
        
        m_SoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
        m_nIOGatewaySoundFast = m_SoundPool.load(this, R.raw.io_gateway_gcomm_alarm_fast, 1);
        m_nIOGatewaySoundSlow = m_SoundPool.load(this, R.raw.io_gateway_gcomm_alarm_slow, 1);
        m_nZigbeeSoundFast = m_nIOGatewaySoundFast;
        m_nZigbeeSoundSlow = m_nIOGatewaySoundSlow;

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        m_DeviceSmallSidePixel = (dm.widthPixels > dm.heightPixels) ? dm.heightPixels : dm.widthPixels;
        m_DeviceLargeSidePixel = (dm.heightPixels < dm.widthPixels) ? dm.widthPixels : dm.heightPixels;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        LoadWelcomePage();

        Intent ActivateIntent = getIntent();
        if (ActivateIntent != null) {
            // Collapse the status bar through its hidden "collapse" method
            try {
                Object sbservice = getSystemService("statusbar");
                Method[] mm = sbservice.getClass().getDeclaredMethods();
                for (Method m : mm) {
                    if (m.getName().equals("collapse")) {
                        m.invoke(sbservice);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            final Bundle ExtraBundle = ActivateIntent.getExtras();
            if (ExtraBundle != null) {
                int nEventType = ExtraBundle.getInt("EventType");
                // Channel event or IO gateway event
                if (nEventType == 131074
                        || nEventType == 131075) {

                    try {
                        FileInputStream fis = this.openFileInput("config.xml");
                        DocumentBuilder builder = DocumentBuilderFactory.newInstance()
                                .newDocumentBuilder();
                        Document doc = builder.parse(fis);
                        Element root = doc.getDocumentElement();
                        NodeList Nodes;
                        Element Node;

                        Nodes = root.getElementsByTagName("EnableVibrate");

                        if (Nodes.getLength() > 0) {
                            Node = (Element) Nodes.item(0);
                            boolean bEnableVibrate = Boolean.valueOf(Node.getTextContent());
                            if (bEnableVibrate) {
                                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                                if (vibrator != null) {
                                    vibrator.vibrate(50);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    m_bEventActivity = true;
                    ResetToDefault();

                    m_ProgressDialog = ProgressDialog.show(this, m_Locale.COMMON_ALERT_NOTIFICATION,
                            m_Locale.COMMON_ALERT_PROCESSING, true, false, null);
                    new Thread() {
                        @Override
                        public void run() {
                            EventActivity(ExtraBundle);
                        }
                    }.start();
                } else {
                    m_bEventActivity = false;
                    NormalActivity();
                }
            } else {
                m_bEventActivity = false;
                NormalActivity();
            }
        } else {
            m_bEventActivity = false;
            NormalActivity();
        }
    }

    public void NormalActivity() {

        Handler handler = new Handler();
        Runnable delayAction = new Runnable() {
            public void run() {
                m_SourceList.clear();
                LoadLoginPage(false, null);

                File UploadFW = new File(ClientConfig.getDefaultAppRootPath(), "fw_recovery");
                if (UploadFW.exists()) {
                    DumpMsg("Uplaod firmware was interrupted, systm will recover it.");

                    BufferedReader InData = null;
                    try {
                        InData = new BufferedReader(new FileReader(UploadFW));
                        String[] SourceInfo = InData.readLine().split(":");
                        iWizardSource TargetSource = new iWizardSource(MainActivity.this);
                        TargetSource.m_szIPAddress = SourceInfo[0];
                        TargetSource.m_nHTTPPort = Integer.parseInt(SourceInfo[1]);
                        TargetSource.m_szModel = SourceInfo[2];
                        TargetSource.m_szPassword = SourceInfo[3];

                        DumpMsg("Source IP: " + SourceInfo[0] + " Port:" + SourceInfo[1] + " Model:"
                                + SourceInfo[2]);

                        InData.close();
                        
                        LoadFirmwareUpgratePage(false, 0, true, TargetSource);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        handler.postDelayed(delayAction, 2000);
    }
    
    public void countTimes() {
        retryTimes++;
    }
    
    public void EventActivity(final Bundle ExtraBundle) {
        int nEventMode = ExtraBundle.getInt("Mode");
        long nEventSourceID = ExtraBundle.getLong("EventSourceCloudID");
        long nEventTime = ExtraBundle.getLong("EventTime");
        int nEventType = ExtraBundle.getInt("EventType");

        String szUserName = m_CloudClient.GetConfigUserName();
        String szUserPassword = m_CloudClient.GetConfigUserPassword();

        boolean bLoginComplete = false, bGetAccountComplete = false, bEventHandled = false;
        InetAddress[] IPAddressArray;
        String szDispatchServerIP = "";
        List<CloudSourceConfig> SourceConfigList;

        if (szUserName.length() > 0 && szUserPassword.length() > 0 && HasInternet()) {

            if (m_CloudClient.IsEnableNotice() && m_szGCMRegID.length() > 0) {
                if (m_CloudClient.GetGCMRegID().equals(m_szGCMRegID) == false) {
                    m_CloudClient.SetGCMRegID(m_szGCMRegID);
                    m_CloudClient.SaveConfiguration();
                }
            }

            // Dispatch once; the login below goes on whatever its result //
            int nDispatchServerPort = m_CloudClient.GetDispatchServerPort();
            String szDispatchServerHost = m_CloudClient.GetDispatchServerIP();

            try {
                /* get all IP addresses of a named host (may contains Ipv4 & Ipv6) */
                IPAddressArray = InetAddress.getAllByName(szDispatchServerHost);
                for (int i = 0; i < IPAddressArray.length; i++) {
                    if (IPAddressArray[i] instanceof Inet4Address) {
                        szDispatchServerIP = IPAddressArray[i].getHostAddress();
                        break;
                    }
                }
            } catch (UnknownHostException e) {
                // The address stays empty, so no dispatch is made
            }

            if (szDispatchServerIP.length() > 0) {
                long[] SourceArray = null;
                SourceConfigList = m_CloudClient.GetSourceList();
                if (SourceConfigList != null) {
                    int nSourceCount = SourceConfigList.size();
                    if (nSourceCount > 0) {
                        SourceArray = new long[nSourceCount];
                        for (int i = 0; i < nSourceCount; i++) {
                            SourceArray[i] = SourceConfigList.get(i).m_nSourceCloudID;
                        }
                    }
                }

                if (m_CloudClient.DispatchClient(szDispatchServerIP, nDispatchServerPort,
                        szUserName, SourceArray)) {
                    m_CloudCommandController.waitServerRecive();
                }
            }

            // Login //
            int nControlServerPort = m_CloudClient.GetControlServerPort();
            String szControlServerHost = m_CloudClient.GetControlServerIP();
            boolean bControlServerResolved = true;

            try {
                /* get all ip addresses of a named host */
                IPAddressArray = InetAddress.getAllByName(szControlServerHost);
                for (int i = 0; i < IPAddressArray.length; i++) {
                    if (IPAddressArray[i] instanceof Inet4Address) {
                        m_szControlServerIP = IPAddressArray[i].getHostAddress();
                        break;
                    }
                }
            } catch (UnknownHostException e) {
                bControlServerResolved = false;
            }

            if (bControlServerResolved && m_szControlServerIP.length() > 0) {
                m_nLoginID = m_CloudClient.BuildCloudConnection(m_szControlServerIP,
                        nControlServerPort, szUserName, szUserPassword,
                        m_CloudClient.GetGCMRegID(), m_CloudClient.IsEnableNotice(),
                        m_CloudClient.GetLanguageValue());

                if (m_nLoginID != 0) {
                    if (m_CloudCommandController.waitServerRecive() == false) {
                        m_nLoginID = 0;
                    } else {
                        m_CloudClient.SetUserAccount(szUserName, szUserPassword);
                        bLoginComplete = true;
                        m_bIsServerReconnecting = false;
                        m_bIsAutoReconnectEnable = true;
                    }
                }
            }

            if (bLoginComplete && GetAccountDataFromServer(null, null, false)
                    && m_CloudCommandController.waitServerRecive() && m_SourceList != null) {
                CloudSource TargetSource = null;
                bGetAccountComplete = false;
                for (CloudSource SourceTemp : m_SourceList) {
                    long nSourceCloudID = SourceTemp.GetSourceCloudID();
                    if (nSourceCloudID == nEventSourceID) {
                        if (SourceTemp.UpdateSourceInfo() == true) {
                            if (SourceTemp.IsPrivacyMode() == false) {
                                if (SourceTemp.IsFirmwareTooOld() == false) {
                                    SourceTemp.SetStatus(CloudSource.CONNECT_STATUS.ONLINE);
                                    TargetSource = SourceTemp;
                                    bGetAccountComplete = true;
                                }
                            }
                        }
                    }
                }
                if (bGetAccountComplete) {
                    if (nEventType == 131074) { // channel event

                        m_nFullScreenIndex = FindSourceIndexById(nEventSourceID);
                        if (nEventMode == 2) { // live view
                            TargetSource.UpdateState(true, false, false, false);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    CloseProgressDialog();
                                    ChangeLayout(0, 41);
                                }
                            });
                            bEventHandled = true;
                        } else if (nEventMode == 3) { // snapshot playback

                            final CloudEventChannelEvent NewEvent = new CloudEventChannelEvent(
                                    0, nEventTime, nEventSourceID, 1, nEventType, 0, 0,
                                    null);

                            CloudClientAndroid.OnGetEventDataListener returnListener = new CloudClientAndroid.OnGetEventDataListener() {

                                @Override
                                public void OnReturnGetEventVideo(long nP2PConnectionID,
                                        long nPacketIndex, int nResult,
                                        String szVideoFileName, int nFileSize) {
                                }

                                @Override
                                public void OnReturnGetEventSnapshot(long nP2PConnectionID,
                                        long nPacketIndex, int nResult,
                                        final CloudEventSnapshot[] EventSnapshotArray) {
                                    m_CloudClient.RemoveOnGetEventDataListener(this);

                                    if (nResult < 0) {
                                        if (retryTimes == 0) {
                                            // Ask once more after a short wait
                                            m_CloudClient.AddOnGetEventDataListener(this);
                                            try {
                                                Thread.sleep(4000);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                            boolean bHaveLicense = false;
                                            if (m_SourceList.get(
                                                    GetSourceIndexFromEvent(NewEvent.m_nSourceCloudID)).haveLicense() > 0) {
                                                bHaveLicense = true;
                                            }
                                            nP2PConnectionID = m_CloudClient
                                                    .GetEventSnapshot(NewEvent.m_nSourceCloudID,
                                                            m_SourceList.get(
                                                                    m_nFullScreenIndex)
                                                                    .GetDefaultChannelIndex(),
                                                            NewEvent.m_nEventTime, bHaveLicense);

                                            if (nP2PConnectionID <= 0) {
                                                m_CloudClient.RemoveOnGetEventDataListener(this);
                                            }
                                        } else {
                                            m_CloudCommandController
                                                    .notifyCommandThread(true);
                                            OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION,
                                                    m_Locale.EVENT_SNAPSHOT_NOT_EXIST, null,
                                                    true, null); 
                                        }
                                    } else {
                                        m_CloudCommandController.notifyCommandThread(true);
                                        Runnable handle = new Runnable() {
                                            @Override
                                            public void run() {
                                                CloseProgressDialog();
                                                List<CloudEventSnapshot> snapshotList = new ArrayList<CloudEventSnapshot>();
                                                for (int i = 0; i < EventSnapshotArray.length; i++) {
                                                    snapshotList.add(EventSnapshotArray[i]);
                                                }
                                                LoadEventSnapshotPlaybackPage(false,
                                                        m_nFullScreenIndex, snapshotList);

                                                m_bForceEventList = true;
                                            }
                                        };
                                        runOnUiThread(handle);
                                    }
                                }

                                @Override
                                public void OnReturnRemoveSourceEventLog(long nPacketIndex,
                                        int nResult) {
                                }
                            };

                            m_CloudClient.AddOnGetEventDataListener(returnListener);
                            boolean bHaveLicense = false;
                            if (m_SourceList.get(GetSourceIndexFromEvent(NewEvent.m_nSourceCloudID)).haveLicense() > 0) {
                                bHaveLicense = true;
                            }
                            long nP2PConnectionID = m_CloudClient.GetEventSnapshot(
                                    NewEvent.m_nSourceCloudID,
                                    m_SourceList.get(m_nFullScreenIndex)
                                            .GetDefaultChannelIndex(), NewEvent.m_nEventTime, bHaveLicense);
                            if (nP2PConnectionID <= 0) {
                                m_CloudClient.RemoveOnGetEventDataListener(returnListener);
                            } else if (m_CloudCommandController.waitServerRecive()) {
                                bEventHandled = true;
                            }
                        }
                    } else if (nEventType == 131075) { // IO gateway event
                        if (TargetSource.UpdateIOGatewayInfo() == true) {
                            CloudSource TargetSourceTemp = TargetSource;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    CloseProgressDialog();
                                    LoadIOGatewayInfoPage(TargetSourceTemp,
                                            TargetSourceTemp.GetIOGatewayInfo());
                                }
                            });
                            m_bForceIOGatewayList = true;
                            bEventHandled = true;
                        }
                    } else if (nEventType == 131076) { // Zigbee event
                        if (TargetSource.UpdateZigbeeInfo() == true) {
                            CloudSource TargetSourceTemp = TargetSource;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    CloseProgressDialog();
                                    LoadZigbeeInfoPage(TargetSourceTemp,
                                            TargetSourceTemp.GetZigbeeInfo());
                                }
                            });
                            m_bForceZigbeeList = true;
                            bEventHandled = true;
                        }
                    }
                }
            }
        }

        if (bEventHandled) {
            m_bIsLoginPageReload = true;
            m_bEventActivity = false;
            return;
        }

        // Fall back to the normal start-up
        m_bEventActivity = false;
        CloseProgressDialog();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NormalActivity();
            }
        });
    }

}
