package com.mitato;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.mitato.cloud.android.CloudClientAndroid;
import com.mitato.cloud.android.CloudThreadController;
import com.mitato.cloud.event.CloudEvent;
import com.mitato.cloud.event.CloudEventIOGatewayEvent;
import com.mitato.cloud.event.CloudEventSearcher;
import com.mitato.cloud.event.CloudEventZigbeeEvent;
import com.mitato.cloud.iWizard;
import com.mitato.cloud.object.CloudChannelInformation;
import com.mitato.cloud.object.CloudIOGateway;
import com.mitato.cloud.object.CloudIOGatewayDevice;
import com.mitato.cloud.object.CloudNotificationInformation;
import com.mitato.cloud.object.CloudSharingNoticeData;
import com.mitato.cloud.object.CloudSource;
import com.mitato.cloud.object.CloudSourceSharingSetting;
import com.mitato.cloud.object.CloudWhiteLEDInformation;
import com.mitato.cloud.object.CloudZigbee;
import com.mitato.cloud.object.CloudZigbeeDevice;
import com.mitato.code.handler.Handler_CloudClient;
import com.mitato.code.handler.Handler_Dialog;
import com.mitato.code.handler.Handler_Source;
import com.mitato.code.thread.Thread_EventSnapshotSearch;
import com.mitato.code.thread.Thread_EventSnapshotSearch2;
import com.mitato.code.thread.Thread_IOGatewayEventSnapshotSearch;
import com.mitato.code.thread.Thread_ZigbeeEventSnapshotSearch;
import com.mitato.config.LocaleParser;
import com.mitato.iwizard.iWizardAP;
import com.mitato.iwizard.iWizardSource;
import com.mitato.iwizard.iWizardZigbee;
import com.mitato.media.CloudFilePlayer;
import com.mitato.media.CloudLivePlayer;
import com.mitato.paypal.LicensePaypal;
import com.mitato.qrcode.QrCodeScanner;
import com.mitato.view.EventSideBar;
import com.mitato.view.SourceListView;
import com.mitato.view.adapter.CloudEventAdapter;
import com.mitato.view.adapter.CloudIOGatewayAdapter;
import com.mitato.view.adapter.CloudIOGatewayDeviceAdapter;
import com.mitato.view.adapter.CloudIOGatewayEventAdapter;
import com.mitato.view.adapter.CloudLicenseInfoListAdapter;
import com.mitato.view.adapter.CloudSourceAdapter;
import com.mitato.view.adapter.CloudZigbeeAdapter;
import com.mitato.view.adapter.CloudZigbeeDeviceAdapter;
import com.mitato.view.adapter.CloudZigbeeEventAdapter;
import com.mitato.view.adapter.CloudZigbeeRelayListAdapter;
import com.mitato.view.adapter.CloudiWizardAPAdapter;
import com.mitato.view.adapter.CloudiWizardSourceAdapter;
import com.mitato.view.adapter.CloudiWizardZigbeeAdapter;
import com.mitato.view.adapter.CloudiWizardZigbeeDeviceAdapter;
import com.mitato.view.adapter.CloudiWizardZigbeeSourceSelectAdapter;
import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.session.Session;
import com.google.android.gcm.GCMRegistrar;
import java.util.ArrayList;
import java.util.List;

/**
 * Single activity that holds the state of every screen as public fields and receives cloud
 * connection, source and event callbacks plus QR scan results. Handlers and threads get this
 * instance, so renaming or retyping a field breaks them.
 */
public class MainActivity extends Activity
									implements 	CloudClientAndroid.OnCloudConnectListener, // Cloud 狀態接收 interface
														CloudClientAndroid.OnSourceEventListener, 	// Source狀態變更 interface
														CloudClientAndroid.OnReceiveEventlistener, // Event update
														QrCodeScanner.IQrScanListener
{
	// Account Setting
	public static final String INTENT_RECEIVE_KEY = "com.mitato.cloud" ;
	
	/**
	 * Key names read from incoming push payloads. They must match the keys the server sends.
	 */
	public static final String  GCM_FIELD_TYPE="Type";
	public static final String  GCM_FIELD_SOURCE="SourceCloudID";
	public static final String  GCM_FIELD_MESSAGE="Message";
	public static final String  GCM_FIELD_TIME="Time";
	public static final String  GCM_FIELD_PARAME1="Param1";
	public static final String  GCM_FIELD_PARAME2="Param2";
	public static final String  GCM_FIELD_PARAME3="Param3";
	public static final String  GCM_FIELD_PARAME4="Param4";
	// ON VIEW
	public static final int 	ON_VIEW_INIT=-1;
	/**
	 * Screen ids stored in m_nOnView. They are grouped by tens per area and must stay distinct
	 * because screens are matched by value.
	 */
	public static final int 	ON_VIEW_LOGIN=0;	// 登入
	public static final int 	ON_VIEW_LOGIN_CONFIG=1;	// 登入
	public static final int 	ON_VIEW_CREATE_ACCOUNT = 2;	// 建立帳號
	public static final int ON_VIEW_LIST = 10;			// 我的攝像機列表
	public static final int ON_VIEW_CLIENT_CONFIG = 11;		// 應用程式設定
	public static final int ON_VIEW_ADDCAMERA = 12;		// 新增攝像機
	
	public static final int ON_VIEW_QR_CODE_SCANNER = 14;		// QR Code Scanner
	public static final int ON_VIEW_IWIZARD_SEARCH_CAM = 20;
	public static final int ON_VIEW_IWIZARD_CAM_INFO = 21;
	public static final int ON_VIEW_IWIZARD_WIFI = 22;
	public static final int ON_VIEW_IWIZARD_FINISH = 23;

	public static final int ON_VIEW_SOURCE_SETTING = 30;
	public static final int ON_VIEW_STREAM_SETTING = 31;
	public static final int ON_VIEW_NOTIFICATION_SETTING = 32;
	public static final int ON_VIEW_SHARING_SETTING = 33;
	public static final int ON_VIEW_SHARING_NOTICE = 34;
	public static final int ON_VIEW_FIRMWARE_SETTING = 35;
	public static final int ON_VIEW_FIRMWARE_UPGRATE = 36;
	public static final int ON_VIEW_LIVEVIEW_QUADMODE = 40;
	public static final int ON_VIEW_LIVEVIEW_FULLSCREEN = 41;
	public static final int ON_VIEW_PLAYBACK_EVENT_SNAPSHOT = 42;
	public static final int ON_VIEW_PLAYBACK_EVENT_VIDEO = 43;
	public static final int ON_VIEW_IO_GATEWAY_INFO = 50;
	public static final int ON_VIEW_IO_GATEWAY_SNAPSHOT = 51;
	public static final int ON_VIEW_ZIGBEE_INFO = 52;	// Zigbee Info
	public static final int ON_VIEW_ZIGBEE_SNAPSHOT = 53;	// Zigbee Snapshot
	public static final int ON_VIEW_IWIZARD_ZIGBEE_SEARCH = 54;
	public static final int ON_VIEW_IWIZARD_ZIGBEE_INFO = 55;
	public static final int ON_VIEW_IWIZARD_ZIGBEE_DEVICE_SETUP = 56;
	public static final int ON_VIEW_IWIZARD_ZIGBEE_DEVICE_INFO = 57;
	public static final int ON_VIEW_ZIGBEE_SETTING = 58;
	public static final int ON_VIEW_USER_LICENSE_INFO = 60;
	public static final int ON_VIEW_USER_LICENSE_INFO_CONFIG = 61;
	public static final int ON_VIEW_USER_PAYPAL_VIEW = 62;
	public static final int ON_VIEW_ADD_SOP_1 = 63;
	public static final int ON_VIEW_ADD_SOP_2 = 64;
	public static final int ON_VIEW_ADD_SOP_3 = 65;
	public static final int ON_VIEW_ADD_SOP_4 = 66;
	public static final int ON_VIEW_ADD_SOP_5 = 67;
	public static final int ON_VIEW_ADD_SOP_END = 68;
	public static final int ON_VIEW_VIDEO_SETTING = 69;
	/**
	 * Id passed to the notification system for the app's single system notice, so repeated notices
	 * replace one another.
	 */
	public static final int SYSTEM_NOTICE_ID = 0;
	
	// LIVE VIEWPORT
	public static final int	VIEWPORT_MAX = 4;	// 最大檢視數同時4個


	/**
	 * Vibration strengths ordered from LOW to MAX.
	 */
	public static final int VIBRATE_MAX = 100;
	public static final int VIBRATE_HIGH = 80;
	public static final int VIBRATE_NORMAL = 50;
	public static final int VIBRATE_LOW = 30;

	public static final String ACCOUNT_PREFS_NAME = "prefs";
	public static final String ACCESS_KEY_NAME = "ACCESS_KEY";
	public static final String ACCESS_SECRET_NAME = "ACCESS_SECRET";
	public static final String DROPBOX_APP_KEY = "YOUR_DROPBOX_APP_KEY"; // Change this
	public static final String DROPBOX_APP_SECRET = "YOUR_DROPBOX_APP_SECRET"; // Change this
	/**
	 * APP_FOLDER limits Dropbox access to the app's own folder, not the whole account.
	 */
	public static final Session.AccessType ACCESS_TYPE = Session.AccessType.APP_FOLDER;

	public final static String QR_CODE_SCANNER_NO_SOURCE = "___NoSourceDevice__" ;

  /**
   * Values of the logged-in user's role. Checks compare against these numbers, so they must not be
   * reused.
   */
  public static final int 	USER_TYPE_NORMAL = 0;		// 一般用戶
  public static final int 	USER_TYPE_ADMIN = 1;		// 帳號擁有者
  public static final int 	USER_TYPE_MONITOR = 2;	// 可觀看用戶
  public static final int 	USER_TYPE_DEMO = 3;		// DEMO 用戶

	/**
	 * Upper limits on owned cameras, accepted shares, and keys a camera may be shared to.
	 */
	public static final int 	CAMERA_SIZE_PRIVATE_MAX = 16;		// 最多允許16台攝像機
	public static final int 	CAMERA_ACCEPT_SHARING_MAX = 16;		// 最多允許接受的分享
	public static final int CAMERA_FRIEND_SHARING_MAX = 3;		// 最多允許分享給好友的Key

	/**
	 * Static and not final, so a change here applies to every instance of the activity and keeps
	 * applying after it is recreated.
	 */
	public static int	EVENT_SNAPSHOT_SEARCH_INTERVAL = 1000;

	public SharedPreferences ir_remote_settings;
	public static final String ir_remote_share_pre = "IRRemote";

	public SharedPreferences temperature_settings;
	public static final String temperature_share_pre = "Temperature";

	public Button m_videoSettingBtn;

	public AlertDialog Profile;
	public AlertDialog Profile_item;
	public AlertDialog Profile_item_editText;
	public AlertDialog Profile_add;

	public AlertDialog Key_LongPress;
	public AlertDialog Key_Learn_Fail;
	public AlertDialog Key_Learn_OK;

	public CloudSource cs;
	public int deleteProfileIndex;
	public Vibrator m_Vibrator;
	public ProgressDialog m_WaitingProgress;

	public boolean m_bDebug = false;
	public boolean m_bDemo = false;
	/**
	 * Starts at ON_VIEW_INIT (-1), which matches no screen, until the first screen is shown.
	 */
	public int	m_nOnView = ON_VIEW_INIT;


	// LOCAL PROPERTIES
	public int		m_DeviceSmallSidePixel = 0;
	public int		m_DeviceLargeSidePixel = 0;

	public ViewPager vController;
	public ArrayList<View> vlist;

	// SDKs
	// Cloud Client mode
	public CloudClientAndroid m_CloudClient = null ;
	/**
	 * Created eagerly, unlike m_CloudClient, which stays null until a client is set up.
	 */
	public CloudThreadController m_CloudCommandController = new CloudThreadController();

	public CloudEventSearcher m_CloudEventSearcher;
	/* user interface */
	public AlertDialog m_ProgressDialog = null ;
	public AlertDialog m_ProgressDialog2 = null ;
	public AlertDialog m_ProgressDialog3 = null ;
	public boolean	m_bIsGettingSourceData = false ;
	public boolean	m_bIsLoginCancel = false ;
	public boolean	m_bIsGetWebServiceCancel = false ;
	public int m_nLoginID = 0 ;
	public int m_nLoginOwnerSourceCount = 0 ;
	public int m_nLoginFriendSourceCount = 0 ;
	/**
	 * Starts at 1, not 0, before any disconnect has been reported.
	 */
	public int	m_nCloudDisconnectErrorCode = 1;
	public int	m_nAccpetedSharingCount = 0;
	
	// View Logic Properties
	public boolean		m_bIsLoginPageReload = false ;						// 是否重新自Cloud Service取得帳號資料
	public boolean		m_bIsAutoReconnectEnable = false; 					// 是否自動重新登入
	/**
	 * While true, scene rendering is skipped.
	 */
	public boolean		m_bIsServerReconnecting = false;					// 是否Cloud Server Connecting,Render scene all skip
	public boolean	m_bTouchable = true;
	
	// live view page
	public ArrayList<CloudSource>		m_SourceList = new ArrayList<CloudSource>();			// LIVE VIEW 對象 , User's Source List
	public ArrayList<CloudEvent> 		m_EventList = new ArrayList<CloudEvent>();		// EVENT LOG
	public ArrayList<iWizardSource>	m_iWizardSourceList = new ArrayList<iWizardSource>();		// iWizard Source list
	public ArrayList<iWizardAP>		m_iWizardAPList = new ArrayList<iWizardAP>();		// iWizard AP list
	public ArrayList<CloudLivePlayer>	m_Player_List = new ArrayList<CloudLivePlayer>();	// 檢視 Player List
	public ArrayList<SurfaceView>		m_SurfaceView_List = new ArrayList<SurfaceView>();	// Player View List
	public ArrayList<CloudIOGateway>	m_IOGatewayList = new ArrayList<CloudIOGateway>();
	public ArrayList<CloudIOGatewayDevice>	m_IOGatewayDeviceList = new ArrayList<CloudIOGatewayDevice>();
	public ArrayList<CloudEventIOGatewayEvent> m_IOGatewayEventList = new ArrayList<CloudEventIOGatewayEvent>();
	public ArrayList<CloudZigbee>	m_ZigbeeList = new ArrayList<CloudZigbee>();
	public ArrayList<CloudZigbeeDevice>	m_ZigbeeDeviceList = new ArrayList<CloudZigbeeDevice>();
	public ArrayList<CloudEventZigbeeEvent>	m_ZigbeeEventList = new ArrayList<CloudEventZigbeeEvent>();
	public ArrayList<iWizardZigbee>	m_iWizardZigbeeList = new ArrayList<iWizardZigbee>();
	public ArrayList<iWizardSource>	m_iWizardZigbeeSourceList = new ArrayList<iWizardSource>();
	public ArrayList<iWizardSource>	m_iWizardZigbeeSourceList_select = new ArrayList<iWizardSource>();
	public iWizardSource	m_iWizardMasterSource = null;

	public SourceListView				m_SourceListView = null ;
	public CloudSourceAdapter			m_CloudSourceListAdapter = null ;

	public CloudIOGatewayAdapter		m_CloudIOGatewayListAdapter = null ;
	public CloudZigbeeAdapter			m_CloudZigbeeListAdapter = null ;
	public CloudEventAdapter			m_CloudEventListAdapter = null ;
	public CloudIOGatewayDeviceAdapter	m_CloudIOGatewayDeviceAdapter = null ;
	public CloudIOGatewayEventAdapter	m_CloudIOGatewayEventAdapter = null ;
	public CloudZigbeeDeviceAdapter	m_CloudZigbeeDeviceAdapter = null ;
	public CloudZigbeeEventAdapter		m_CloudZigbeeEventAdapter = null ;
	public CloudZigbeeRelayListAdapter	m_CloudZigbeeRelayListAdapter = null ;

	public SourceListView				m_iWizardSourceListView = null ;
	public CloudiWizardSourceAdapter	m_iWizardSourceListAdapter = null ;

	public SourceListView				m_iWizardAPListView = null ;
	public CloudiWizardAPAdapter		m_iWizardAPListAdapter = null ;
	
	public ListView m_iWizardZigbeeListView = null;
	public CloudiWizardZigbeeAdapter	m_iWizardZigbeeListAdapter = null;

	public ListView m_iWizardZigbeeDeviceListView = null;
	public CloudiWizardZigbeeDeviceAdapter	m_iWizardZigbeeDeviceListAdapter = null;
	public ListView m_iWizardZigbeeSourceSelectListView = null;
	public CloudiWizardZigbeeSourceSelectAdapter	m_iWizardZigbeeSourceSelectListAdapter = null;

	public LocaleParser m_Locale = null ;
	
	public String	m_szGCMRegID = null ;
	public String	m_szHTTPAddress = null ;
	public boolean	m_bEventActivity = false ;
	public boolean	m_bForceIOGatewayList = false;
	public boolean	m_bForceZigbeeList = false;
	public boolean	m_bForceEventList = false;

	/**
	 * -1 means no connection mode chosen yet.
	 */
	public int		m_nConnectionMode = -1;
	public String	m_szWifiAPMac = "";
	public String	m_szLocalIP = "0.0.0.0";

	public QrCodeScanner	m_QrCodeScanner = null;
	public int		m_nQrCodePreView = 0;
	public boolean	m_bAddWifiFmQR = false;
	public boolean	m_bQuadviewFlippable = true;
	public int		m_nQuadViewPageIndex = 0;
	/**
	 * -1 means no source is in full screen.
	 */
	public int		m_nFullScreenIndex = -1;
	public boolean	m_bIsQuad2Fullscreen = false;
	public boolean	m_bIsIOGateway2Fullscreen = false;
	public boolean	m_bIsZigbee2Fullscreen = false;

	public String	m_szControlServerIP = "";
	
	public iWizard		m_iWizardModule = null;
	/**
	 * Index fields starting at -1 mean "nothing selected". Check them before using them as list
	 * positions.
	 */
	public int			m_niWizardSourceIndex = -1;
	public int			m_niWizardAPIndex = -1;
	public boolean		m_biWizardStopSearch = false;
	public AlertDialog m_iWizardDialog = null;

	// Cloud SDK Object
	public long	m_nSetAccountInfoPacketIndex = 0;
	public boolean	m_bSetAccountSucc = false;
	public boolean	m_bCloudAuthing = false;
	public int		m_nCloudAuthProviderType = 0;
	public int		m_nCloudAuthSourceIndex;
	public boolean		m_bModifyProvider;
	public DropboxAPI<AndroidAuthSession> m_DropboxAPI = null;
	public boolean	m_bFwManualDownloadCanel = true;

	public CloudFilePlayer		m_CloudFilePlayer = null ;
	
	public int		m_nShowListIndex = -1 ;
	// ------------------ Source Setting --------------------------//
	public int		m_nSourceSettingSourceIndex = 0 ;
	public CloudWhiteLEDInformation		m_SourceWhiteLEDInformation = null ;
	public CloudChannelInformation 		m_SourceChannelInformation = null;
	// ------------------ Stream Setting --------------------------//
	public int		m_nStreamSettingSourceIndex = 0 ;
	// ------------------ Notification Setting --------------------------//
	public int		m_nNotificationSettingSourceIndex = 0 ;
	public CloudNotificationInformation m_NotificationSettingInfo = null ;

	public int		m_nSharingSettingSourceIndex = 0 ;
	public List<CloudSourceSharingSetting> m_SharingSettingSharingList = null;
	public List<CloudSharingNoticeData> m_SharingNoticeList = null;

	// ---------------- Firmware Setting --------------------------//
	public int 	m_nFirmwareSettingSourceIndex = 0;
	public int		m_nFirmwareUpgradeSourceIndex = 0;
	public iWizardSource	m_FirmwareUpgradeSource = null;
	public boolean	m_bFirmwareUpgradeRecovery = false;

	// ---------------- Live View  --------------------------//
	public int		m_nSingleViewSourceIndex = 0;
	public int		m_nQuadViewSourceIndex = 0;
	
	public CloudIOGateway	m_LatestIOGateway = null;
	public Thread			m_UpdateIOGatewayStatusThread = null;
	public Thread			m_UpdateIOGatewayListThread = null;
	public CloudZigbee		m_LatestZigbee = null;
	public Thread			m_UpdateZigbeeStatusThread = null;
	public Thread			m_UpdateZigbeeListThread = null;
	/**
	 * Starts at 99 before any trigger result has been received.
	 */
	public int				m_nZigbeeTriggerResult = 99;
	public CloudZigbee		m_targetZigbee = null;
	public int		m_niWizardZigbeeIndex = -1;
	public int		m_niWizardZigbeeDeviceIndex = -1;

	SoundPool m_SoundPool = null;
	int	m_nIOGatewaySoundFast = 0;
	int	m_nIOGatewaySoundSlow = 0;
	int	m_nZigbeeSoundFast = 0;
	int	m_nZigbeeSoundSlow = 0;

	public  	BroadcastReceiver             	m_BroadcastReceiver = null;
	/**
	 * These handlers receive the activity while it is still under construction, before onCreate.
	 * They must not use views until the layout exists.
	 */
	public   	Handler_Dialog m_DialogHandler = new Handler_Dialog(this);
	public   	Handler_Source m_SourceHandle = new Handler_Source(this);
	public	  	Handler_CloudClient	m_CloudClientHandler = new Handler_CloudClient(this);

	/* Play back */
	public long m_nLatestSourceEventLogIndex = 0;
	/**
	 * The latest log and packet indexes are kept per kind (source, IO gateway, Zigbee), so each
	 * search resumes independently.
	 */
	public long m_nLatestSourceEventPacketIndex = 0;
	public boolean m_bEventSnapshotSearching = false;
	public boolean m_bStopEventSnapshotSearch = false;
	public Handler	m_EventSnapshotSearchHandler = new Handler();
	/**
	 * Each snapshot search has a Stop flag, a Searching flag and a UI-thread Handler. The thread
	 * objects are built once per activity and reused, not created per search.
	 */
	public Thread_EventSnapshotSearch m_EventSnapshotSearchThread = new Thread_EventSnapshotSearch(this);
	public long m_nLatestIOGatewayEventLogIndex = 0;
	public long m_nLatestIOGatewayEventPacketIndex = 0;
	public boolean m_bIOGatewayEventSnapshotSearching = false;
	public boolean m_bStopIOGatewayEventSnapshotSearch = false;
	public Handler	m_IOGatewayEventSnapshotSearchHandler = new Handler();
	public Thread_IOGatewayEventSnapshotSearch m_IOGatewayEventSnapshotSearchThread = new Thread_IOGatewayEventSnapshotSearch(this);
	public long m_nLatestZigbeeEventLogIndex = 0;
	public long m_nLatestZigbeeEventPacketIndex = 0;
	public boolean m_bZigbeeEventSnapshotSearching = false;
	public boolean m_bStopZigbeeEventSnapshotSearch = false;
	public Handler	m_ZigbeeEventSnapshotSearchHandler = new Handler();
	public Thread_ZigbeeEventSnapshotSearch m_ZigbeeEventSnapshotSearchThread = new Thread_ZigbeeEventSnapshotSearch(this);
	public boolean	m_bFlipPageChange = false;
	public int		m_nEventSearchRealTotal = 0;
	public int		m_nLastSearchTotalRecord = 0;
	public int		m_nLastSearchRealRecord = 0;

	public boolean	m_bShowCreateAccountDialog = true;
	public int		m_nFlipperIndex = 0;
	public int		selectedIndex = 0;
	public int		deleting = 0;
	public Thread	m_UpdateTemperatureDataThread = null;

	// Event search
	public int		m_nSearcheventCount = 0;
	public boolean	m_breturnFromPlayback = false;
	public ArrayList<CloudEvent>	m_SearchResultList = new ArrayList<CloudEvent>();
	public boolean	m_SwitchListUpdatingEvent = false;
	/**
	 * Starts true, so no event search runs until one is started explicitly.
	 */
	public boolean	m_bStopEventSearch = true;
	public boolean	m_bEventSearchMode = false;
	public int		m_nFirstVisible = 0;
	public int		m_nLastVisible = 0;
	public Thread_EventSnapshotSearch2 m_EventSnapshotSearch2 = new Thread_EventSnapshotSearch2(this);
	public EventSideBar	vSideBar = null;
	public boolean	m_bShowSearcher = false;
	public int		m_nTargetEventIndex = 0;
	/**
	 * Upper bound on events kept for the event list.
	 */
	public int		m_nMaxEventCount = 510;

	// License
	private int		m_nLicenseCount = 0;
	private long	m_nLicenseTime = 0;
	private long	m_nLicenseVersion = 0;
	public CloudLicenseInfoListAdapter	m_CloudLicenseInfoListAdapter = null;
	public ArrayList<CloudSource>	m_LicenseInfo = new ArrayList<CloudSource>();
	public LicensePaypal	m_LicensePaypal = null;
	public String	m_Paypal_Check = "";
	private int		retryTimes = 0;
	public boolean	m_bZigbeeiWizard = false;

	public int		m_nServerFeature1 = 0;
	public int		m_nServerFeature2 = 0;
	public int		m_nServerFeature3 = 0;
	public int		m_nServerFeature4 = 0;

	int		m_nWaitingProgress = 0;
	public int	IWIZARD_WAITING = 60;

	// 0: close the waiting progress, 1: advance it (by 10 in mode 1, otherwise by 25)
	Handler ProgressDialogHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					// Send 0 last for a given dialog: it leaves m_WaitingProgress null, and any
					// later 1 would dereference it.
					m_WaitingProgress.dismiss();
					m_WaitingProgress = null;
					break;
				case 1:
					// With the default maximum of 100, mode 1 fills the bar in 10 messages (0, 10,
					// ..., 100) and any other mode in 4 (0, 25, 50, 75, 100).
					if (m_nWaitingProgress == 1) {
						m_WaitingProgress.setProgress(m_WaitingProgress.getProgress() + 10);
						break;
					}
					m_WaitingProgress.setProgress(m_WaitingProgress.getProgress() + 25);
					break;
				default:
					break;
			}
		}
	};
	
	// GCM Requester
	public String InitGCM() {
		// Returns "" both when the call throws and when registration is still pending, so callers
		// must treat "" as "no id yet".
		String szRegID ;
		try {
			// checkDevice and checkManifest throw when the device or manifest cannot support GCM.
			// They are caught below, so the method never throws.
			GCMRegistrar.checkDevice(this);
			GCMRegistrar.checkManifest(this);
			GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
			// register is asynchronous. Right after the first registration this is usually still
			// "", and the id arrives later through the GCM callback.
			szRegID = GCMRegistrar.getRegistrationId(this);
		    if (szRegID.equals("")) {
		    	GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
		    }
		  } catch (Exception ex) {
		  	szRegID = "" ;	    		
		  }
		return szRegID ;
	}

	public void ReleaseGCM() {
		// Legacy C2DM/GCM unregister request. The "app" extra carries a PendingIntent so the
		// service can tell which package is unregistering.
		Intent intent = new Intent("com.google.android.c2dm.intent.UNREGISTER");
		intent.putExtra("app", PendingIntent.getBroadcast(this, 0, new Intent(), 0));
		startService(intent);
	}
}
