package com.mitato;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint.Align;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.StrictMode;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.format.Formatter;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.TokenPair;
import com.mitato.cloud.android.CloudClientAndroid.OnUserEventListener;
import com.mitato.cloud.event.CloudEventChannelEvent;
import com.mitato.cloud.event.CloudEventSourceRemoved;
import com.mitato.cloud.event.CloudEventSourceStatus;
import com.mitato.cloud.event.CloudEventUserMultipleLogin;
import com.mitato.cloud.object.CloudChannelCapability;
import com.mitato.cloud.object.CloudChannelResolutionSetting;
import com.mitato.cloud.object.CloudEventSnapshot;
import com.mitato.cloud.object.CloudSharingNoticeReturnData;
import com.mitato.cloud.object.CloudSource.CONNECT_STATUS;
import com.mitato.cloud.object.CloudSourceChannelTarget;
import com.mitato.cloud.object.CloudSourceConfig;
import com.mitato.cloud.object.CloudSourceEventLog;
import com.mitato.cloud.object.CloudSourceIRLightInformation;
import com.mitato.cloud.object.CloudSourceOSDInformation;
import com.mitato.cloud.object.CloudSourceSharingConfigMenu;
import com.mitato.cloud.object.CloudSourceUserData;
import com.mitato.cloud.object.CloudSourceUserEventInfo;
import com.mitato.cloud.object.CloudSourceVideoPreferenceInfo;
import com.mitato.cloud.object.CloudStorageInformation;
import com.mitato.code.listener.IRRemoteKeyListener_SetKey;
import com.mitato.code.listener.IRRemoteProfileListener_SetProfile;
import com.mitato.code.listener.OnAccountDataListener_GetAccountDataFromServer;
import com.mitato.code.listener.OnAccountLicenseListener_GetLicenseDataFromServer;
import com.mitato.code.listener.OnButtonsClickListener_LicenseInfoList;
import com.mitato.code.listener.OnButtonsClickListener_SourceList;
import com.mitato.code.listener.OnButtonsClickListener_ZigbeeList;
import com.mitato.code.listener.OnClickListener_AddSource;
import com.mitato.code.listener.OnClickListener_CreateAccount;
import com.mitato.code.listener.OnClickListener_ForgotPassword;
import com.mitato.code.listener.OnClickListener_SwitchCreateAccountPage;
import com.mitato.code.listener.OnClickListener_UpdateSourcePassword;
import com.mitato.code.listener.OnCloudPaymentSettingListener;
import com.mitato.code.listener.OnGetEventDataListener_SwitchEventPlaybackPage;
import com.mitato.code.listener.OnItemClickListener_EventList;
import com.mitato.code.listener.OnItemClickListener_IOGatewayList;
import com.mitato.code.listener.OnItemClickListener_SourceList;
import com.mitato.code.listener.OnItemClickListener_ZigbeeList;
import com.mitato.code.listener.OnItemLongClickListener_EventList;
import com.mitato.code.listener.OnLiveViewTouchListener;
import com.mitato.code.listener.OnSetSourceSettingListener_UpdateSourceSetting;
import com.mitato.code.listener.OnSourceEventListener_SwitchIOGatewaySnapshotPage;
import com.mitato.code.listener.OnSourceEventListener_SwitchZigbeeSnapshotPage;
import com.mitato.code.listener.OnViewPortPresetListener_SetPreset;
import com.mitato.code.listener.OnViewPortRelayListener_SetRelay;
import com.mitato.code.runnable.Runnable_SourceList;
import com.mitato.code.thread.Thread_FirmwareDownload;
import com.mitato.code.thread.Thread_FirmwareDownloadRecovery;
import com.mitato.code.thread.Thread_Login;
import com.mitato.code.thread.Thread_SearchEventFromServer;
import com.mitato.code.thread.Thread_SearchEventFromServer_2;
import com.mitato.code.thread.Thread_SearchIOGatewayEventFromServer;
import com.mitato.code.thread.Thread_SearchZigbeeEventFromServer;
import com.mitato.code.thread.Thread_iWizardSearch;
import com.mitato.config.ClientConfig;
import com.mitato.config.LocaleParser.LANGUAGE;
import com.mitato.iwizard.iWizardZigbeeDevice;
import com.mitato.manager.EventManager;
import com.mitato.tool.Base64;
import com.mitato.view.HideBarLayout.OnFlingListener;
import com.mitato.view.HideBarLayout.OnLayoutItemsDoubleClickListener;
import com.mitato.view.HideBarLayout;
import com.mitato.view.TextProgressBar;
import com.mitato.view.adapter.CloudBaseAdapter;
import com.mitato.view.adapter.CloudEventSearchAdapter;
import com.mitato.view.adapter.CloudEventSearchChannelAdapter;
import com.mitato.view.adapter.CloudEventSearchEventTypeAdapter;
import com.mitato.view.adapter.CloudLiveViewControllerAdapter;
import com.mitato.view.adapter.CloudSourceSharingConfigAdapter;
import com.mitato.view.adapter.CloudSourceSharingNoticeAdapter;
import com.mitato.view.adapter.CloudSourceSharingSettingAdapter;
import com.mitato.view.adapter.CloudSourceVideoSettingAdapter;
import com.mitato.view.adapter.CloudStorageAdapter;
import com.mitato.view.adapter.CloudZigbeeMasterSelectAdapter;
import com.mitato.view.bean.SpinnerBean;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.apache.http.conn.util.InetAddressUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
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
		//Language Locale													
	/*
	 * Function
	 */
	//Reset
	public void ResetToDefault()
	{
		// Credentials are read before Reset because Reset releases the engine. They are reapplied
		// to the new client only when both the user name and the password are non-empty.
		String originUser = "";
		String originPs = "";
		
		if (m_CloudClient != null)
		{
			originUser = m_CloudClient.GetUserName();
			originPs = m_CloudClient.GetUserPassword();
		}
		
		Reset();

		// Reset releases the engine but does not null m_CloudClient, so the old client's user name
		// still selects which saved config is loaded.
		ClientConfig sInfo;
		//Load Settings
		if (m_CloudClient == null)
			sInfo = ClientConfig.LoadDeviceConfig(this, null);
		else
		    sInfo = ClientConfig.LoadDeviceConfig(this, m_CloudClient.GetUserName());
		
		//Setup Strings
		try
		{
			m_Locale = new LocaleParser(this);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		m_Locale.setLocaleLanguage(sInfo.m_szLanguage);
        m_Locale.load();

        // The alert comes after the locale loads, because its title and message are taken from
        // m_Locale.
        if (ClientConfig.IS_CONFIG_FAILED)
        {
        	OpenDialog(
        			m_Locale.COMMON_ALERT_NOTIFICATION,
        			m_Locale.CLIENT_CONFIG_DAMAGE,
        			null,
        			true,
        			null);
        }


		//Setup Client
		CloudClientAndroid cloudClient = CreateCloudClient(m_bDebug);

		cloudClient.SetConfiguration(sInfo);						//Setup Configuration
		if ((originUser.isEmpty() == false) && (originPs.isEmpty() == false))
			cloudClient.SetUserAccount(originUser, originPs);
		m_CloudClient = cloudClient;
		
		//Setup Event Strings
        CloudEventSourceStatus.EVENT_NAMES = new String[2];
    	CloudEventSourceStatus.EVENT_NAMES[0] = m_Locale.EVENT_TYPE_STATUS_0;
    	CloudEventSourceStatus.EVENT_NAMES[1] = m_Locale.EVENT_TYPE_STATUS_1;
        
        // The array has 12 slots, but only some are filled. Slots 6, 7 and 9 stay null.
        CloudEventChannelEvent.EVENT_NAMES = new String[12];
        CloudEventChannelEvent.EVENT_NAMES[0] = m_Locale.EVENT_TYPE_CHANNEL_EVENT_0;
        CloudEventChannelEvent.EVENT_NAMES[1] = m_Locale.EVENT_TYPE_CHANNEL_EVENT_1;
        CloudEventChannelEvent.EVENT_NAMES[2] = m_Locale.EVENT_TYPE_CHANNEL_EVENT_2;
        CloudEventChannelEvent.EVENT_NAMES[3] = m_Locale.EVENT_TYPE_CHANNEL_EVENT_3;
        CloudEventChannelEvent.EVENT_NAMES[4] = m_Locale.EVENT_TYPE_CHANNEL_EVENT_4;
        CloudEventChannelEvent.EVENT_NAMES[5] = m_Locale.EVENT_TYPE_CHANNEL_EVENT_5;
        CloudEventChannelEvent.EVENT_NAMES[8] = m_Locale.EVENT_TYPE_CHANNEL_EVENT_8;
        CloudEventChannelEvent.EVENT_NAMES[10] = m_Locale.EVENT_TYPE_CHANNEL_EVENT_10;
        CloudEventChannelEvent.EVENT_NAMES[11] = m_Locale.EVENT_TYPE_CHANNEL_EVENT_11;
        
        CloudEventUserMultipleLogin.EVENT_NAMES = new String[1];
        CloudEventUserMultipleLogin.EVENT_NAMES[0] = m_Locale.EVENT_TYPE_MULTIPLE_LOGIN_0;

        // This array is not reallocated here, so the existing one must already hold at least 6
        // slots.
        CloudEventSearcher.EVENT_NAMES [0] = m_Locale.EVENT_TYPE_STATUS_2;
        CloudEventSearcher.EVENT_NAMES [1] = m_Locale.EVENT_TYPE_CHANNEL_EVENT_0;
        CloudEventSearcher.EVENT_NAMES [2] = m_Locale.EVENT_TYPE_CHANNEL_EVENT_1;
        CloudEventSearcher.EVENT_NAMES [3] = m_Locale.EVENT_TYPE_CHANNEL_EVENT_5;
        CloudEventSearcher.EVENT_NAMES [4] = m_Locale.EVENT_TYPE_CHANNEL_EVENT_8;
        CloudEventSearcher.EVENT_NAMES [5] = m_Locale.EVENT_TYPE_CHANNEL_EVENT_10;
	}


	
	// Scan file to refresh media store
	public void ScanFileToMedia(String szFilepath)
	{
		// Needs m_CloudClient to be set. The broadcast is sent only when the client setting asks
		// for media store refresh.
		if (m_CloudClient.IsRefreshMediaStore() == true)
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + szFilepath)));
	}


	// Scan All to refresh media store
	public void ScanAllToMedia()
	{
		if (m_CloudClient.IsRefreshMediaStore() == true)
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
	}

	
	//Client Flow
	//SDCard Checking
	public boolean CheckSDCard()
	{
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			return true;
		else
			return false;
	}

	
	//QRCodeScanner Install Checking
	public boolean CheckQRCodeScanner()
	{
		// True when at least one installed activity handles the ZXing scan intent.
		Intent intent = new Intent("com.google.zxing.client.android.SCAN");
		List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		if (list.size() == 0)
			return false;
		return true;
	}


	/****************/
	/* Misc Command */
	/****************/

	//Vibrate
	public void DoVibrate(int nStrength)
	{
	// Vibrates only when the client setting allows it and a Vibrator exists. nStrength is passed
	// as the duration in milliseconds.
	if ((m_CloudClient != null) && (m_CloudClient.IsEnableVibrate()) && (m_Vibrator != null))
		m_Vibrator.vibrate(nStrength);
	}


	
	//Toast
	public void DoToast(String szMsg, boolean bLongDuration)
	{
		Toast NewToast = Toast.makeText(MainActivity.this, szMsg, (bLongDuration == true) ? (Toast.LENGTH_LONG) : (Toast.LENGTH_SHORT));
		
		// The message view may be missing from a toast layout, so centering is applied only when
		// the view is found.
		TextView v = (TextView) NewToast.getView().findViewById(android.R.id.message);
		if (v != null) v.setGravity(Gravity.CENTER);
		
		NewToast.show();
	}


	//Format Translation
	public int ConvertDip2Pixels(int nDipValue)
	{
		// applyDimension returns a float, and the cast truncates it. For example, 3 dip at a
		// density of 1.5 gives 4.5, which becomes 4 px.
		int nPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, nDipValue, getResources().getDisplayMetrics());
		return nPx;
	}

	
	//Dialog
	//Simple Dialog
	public void OpenSimpleDialog(String szTitle, String szMsg)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(szTitle);
		builder.setMessage(szMsg);
		builder.setCancelable(false);
		builder.setNeutralButton(m_Locale.COMMON_BUTTON_OK, null);
		builder.show();
	}

	
	//Normal Dialog
	public void OpenDialog(String szTitle, String szMsg, final View ViewButton, boolean bSetNeutralButton, DialogInterface.OnClickListener neutralButtonListener)
	{
		// Any tracked dialog still showing is dismissed first, so only one stays on screen.
		CloseProgressDialog();
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(szTitle);
		builder.setMessage(szMsg);
		builder.setCancelable(false);
		
		// This loop runs at most once, since both branches break. With no listener given, the OK
		// button re-enables ViewButton.
		while (bSetNeutralButton == true)
		{
			if (neutralButtonListener == null)
			{
				neutralButtonListener = new DialogInterface.OnClickListener()
				{public void onClick(DialogInterface dialog, int which) {if (ViewButton != null) ViewButton.setEnabled(true);}};
				
				builder.setNeutralButton(m_Locale.COMMON_BUTTON_OK, neutralButtonListener);
				break;
			}
			else
			{				
				builder.setNeutralButton(m_Locale.COMMON_BUTTON_OK, neutralButtonListener);
				break;
			}
		}

		// The dialog is kept in m_ProgressDialog so the next CloseProgressDialog dismisses it. It
		// is not cancelable, so only a button or code can close it.
		m_ProgressDialog = builder.show();
	}

	
	//Close ProgressDialog
	public void CloseProgressDialog()
	{
		// Each dismiss is wrapped in its own try, so one failure does not stop the rest. The field
		// is set to null whether or not the dismiss succeeded.
		if (m_ProgressDialog != null)
		{
			try{if (m_ProgressDialog.isShowing()) m_ProgressDialog.dismiss();}
			catch(Exception e){}
			m_ProgressDialog = null;
		}
		if (m_ProgressDialog2 != null)
		{
			try{if (m_ProgressDialog2.isShowing()) m_ProgressDialog2.dismiss();}
			catch(Exception e){}
			m_ProgressDialog2 = null;
		}
		if (m_ProgressDialog3 != null)
		{
			try{if (m_ProgressDialog3.isShowing()) m_ProgressDialog3.dismiss();}
			catch(Exception e){}
			m_ProgressDialog3 = null;
		}
		if (m_iWizardDialog != null)
		{
			try{if (m_iWizardDialog.isShowing()) m_iWizardDialog.dismiss();}
			catch(Exception e){}
			m_iWizardDialog = null;
		}
		if (Profile != null)
		{
			try{if (Profile.isShowing()) Profile.dismiss();}
			catch(Exception e){}
			Profile = null;
		}
		if (Profile_item != null)
		{
			try{if (Profile_item.isShowing()) Profile_item.dismiss();}
			catch(Exception e){}
			Profile_item = null;
		}
		if (Profile_item_editText != null)
		{
			try{if (Profile_item_editText.isShowing()) Profile_item_editText.dismiss();}
			catch(Exception e){}
			Profile_item_editText = null;
		}
		if (Profile_add != null)
		{
			try{if (Profile_add.isShowing()) Profile_add.dismiss();}
			catch(Exception e){}
			Profile_add = null;
		}
		if (Key_LongPress != null)
		{
			try{if (Key_LongPress.isShowing()) Key_LongPress.dismiss();}
			catch(Exception e){}
			Key_LongPress = null;
		}
		if (Key_Learn_Fail != null)
		{
			try{if (Key_Learn_Fail.isShowing()) Key_Learn_Fail.dismiss();}
			catch(Exception e){}
			Key_Learn_Fail = null;
		}
		if (Key_Learn_OK != null)
		{
			try{if (Key_Learn_OK.isShowing()) Key_Learn_OK.dismiss();}
			catch(Exception e){}
			Key_Learn_OK = null;
		}
	}

	/********************/
	/* Misc  Other Function */
	/********************/
	public void UpdateLocalIpAddress()
	{
		// Defaults are restored first, so they remain when there is no active network or when the
		// type is neither WiFi nor mobile.
		m_nConnectionMode = -1;
		m_szWifiAPMac = "";
		m_szLocalIP = "0.0.0.0";
		
		/* Get Connect Mode */
		ConnectivityManager connectivityManager = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);  
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null)
		{
			// Holds a ConnectivityManager TYPE_ constant, or -1 when no network is active.
			m_nConnectionMode = activeNetInfo.getType();
			if (m_nConnectionMode == ConnectivityManager.TYPE_WIFI)
			{
				WifiManager wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				m_szWifiAPMac = wifiInfo.getMacAddress();
				int nIPAddress = wifiInfo.getIpAddress();
				m_szLocalIP = Formatter.formatIpAddress(nIPAddress);
				DumpMsg("Get Wifi IP = " + m_szLocalIP);
			}
			else if (m_nConnectionMode == ConnectivityManager.TYPE_MOBILE)
			{
				m_szLocalIP = GetLocalIpAddress();
				DumpMsg("Get Mobile IP = " + m_szLocalIP);
			}
		}
	    
	}

	
    public String GetLocalIpAddress()
    {
        String szIPv4Address = "0.0.0.0";
		try
		{
			for (Enumeration<NetworkInterface> enNetInt = NetworkInterface.getNetworkInterfaces(); enNetInt.hasMoreElements(); )
			{
				NetworkInterface netInt = (NetworkInterface)  enNetInt.nextElement();
				for (Enumeration<InetAddress> enAddress = netInt.getInetAddresses(); enAddress.hasMoreElements(); )
				{
					InetAddress inetAddress = (InetAddress) enAddress.nextElement();
					if ((inetAddress.isLoopbackAddress() == false)
						&& (InetAddressUtils.isIPv4Address(inetAddress.getHostAddress()) == true))
					{
						szIPv4Address = inetAddress.getHostAddress();
						break;
					}
				}
			}
		}
		catch (SocketException ex) {}
		return szIPv4Address;
    }

    
    public Bitmap ScaleBitmap(Bitmap src)
	{
    	// Only the smaller of the two values matters, because ScaleBitmap takes the minimum
    	// anyway.
    	return ScaleBitmap(src, m_DeviceLargeSidePixel, m_DeviceSmallSidePixel);
	}

    
    /**
     * Returns null when either size is 0 or less, for example before the device sizes are set. The
     * shorter side of the bitmap is scaled to the shorter of the two sizes and the aspect ratio is
     * kept. For example, a size of 720 and a 360x640 bitmap give a scale of 2.0 and a 720x1280
     * result.
     */
    public Bitmap ScaleBitmap(Bitmap src, int nHeight, int nWidth)
	{
		Bitmap bitmap = null;
		
		if ((nHeight > 0) && (nWidth > 0))
		{
			int deviceH = Math.min(nHeight, nWidth);
			int bmpH = Math.min(src.getHeight(), src.getWidth());
			float scale = (float)deviceH / (float)bmpH;
		    Matrix m = new Matrix(); 
		    m.postScale(scale, scale);
			
			bitmap = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
		}
		
		return bitmap;
	}

    
	/* Convert funtion */
	public static String ParseVersionString(long nVersion)
	{
		int  nVersion4 = (int) (nVersion % 0x100);
		long nUpper1 = (nVersion - nVersion4) / 0x100;
		int  nVersion3 = (int) (nUpper1 % 0x100);
		long nUpper2 =  (nUpper1 - nVersion3) / 0x100;
		int  nVersion2 = (int) (nUpper2 % 0x100);
		int  nVersion1 = (int) (((nUpper2 - nVersion2) / 0x100) % 0x100);
		String szVersionString = "v" + nVersion1 + "." + nVersion2 + "." + nVersion3 + "." + nVersion4;
		
		return szVersionString;
	}

    
	/***********************************************/

	//Debug Tools
	public static void DumpMsg(String szStr)
	{
		try
		{
			Log.d("Activity", szStr);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	//to file
	public static void DumpToFile(String szStr) 
	{
		try
		{
			// Only the "removed" state skips logging. Any other state still tries to write, and
			// failures are swallowed below.
			if (!Environment.getExternalStorageState().equals("removed"))
			{
				SimpleDateFormat DateFormaterA = new SimpleDateFormat("yyyyMMdd");
				SimpleDateFormat DateFormaterB = new SimpleDateFormat("HH:mm:ss");
				Date tNow = new Date();
				
				String szDate = DateFormaterA.format(tNow);
				String szTime = DateFormaterB.format(tNow);
				
				// One folder per day. Each call appends a timestamped line to that day's Log.txt.
				File fPath = new File(ClientConfig.getDeviceStoragePath() + "/Log/" + szDate);
				
				if (!fPath.exists()) fPath.mkdirs();
				
				FileWriter fFile = new FileWriter(ClientConfig.getDeviceStoragePath() + "/Log/" + szDate + "/Log.txt", true);
				fFile.write("[" + szTime + "] " + szStr + "\n");
				fFile.close();
			}
		}
		catch(Exception e){}
	}


	
	//IsLandscape
	public boolean IsLandscape()
	{
		Display DisplayTemp = getWindowManager().getDefaultDisplay();
	  	int nWidth = DisplayTemp.getWidth();
	    int nHeight = DisplayTemp.getHeight();

	    boolean bLandscape = false;
	    // A square display counts as portrait.
	    if (nWidth > nHeight)
	    	bLandscape = true;
	    
	    return bLandscape;
	}



	/**
	 * Event searches are stopped before the lists they use are cleared. Every CloudSource is
	 * released before the list is emptied.
	 */
	public void Reset()
	{
		StopSearchEventSnapshot();
		StopSearchEventSnapshot2();
		StopSearchIOGatewayEventSnapshot();
		StopSearchZigbeeEventSnapshot();
		ViewChangeClear();
		
		m_nOnView = ON_VIEW_INIT;
		m_bTouchable = true;
		
		if (m_SourceList != null)
		{
			for (int i = 0; i < m_SourceList.size(); i++)
				m_SourceList.get(i).Release();
				
			m_SourceList.clear();
		}
		
		m_iWizardSourceList.clear();
		// An index of -1 means no list item is selected. The setting indices below fall back to 0
		// instead.
		m_niWizardSourceIndex = -1;
		
		m_iWizardAPList.clear(); 
		m_niWizardAPIndex = -1;
		
		
		m_iWizardSourceListView = null;
		m_iWizardSourceListAdapter = null;
		m_iWizardAPListView = null;
		m_iWizardAPListAdapter = null;
		
		m_iWizardZigbeeList.clear();
		m_iWizardZigbeeSourceList.clear();
		m_niWizardZigbeeIndex=-1;
		m_niWizardZigbeeDeviceIndex=-1;
		m_iWizardZigbeeListView=null;
		m_iWizardZigbeeListAdapter=null;
		m_iWizardZigbeeDeviceListView=null;
		m_iWizardZigbeeDeviceListAdapter=null;
		m_iWizardZigbeeSourceSelectListView=null;
		m_iWizardZigbeeSourceSelectListAdapter=null;
		
		m_bQuadviewFlippable = true;
		m_bIsQuad2Fullscreen = false;
		m_nQuadViewPageIndex = 0;
		m_nFullScreenIndex = -1;
		
		m_bIsLoginCancel = false;
		
		// Anything that reads m_Locale between here and ResetToDefault creating a new LocaleParser
		// sees null.
		m_Locale = null;
		
		if (m_CloudClient != null)
		{
			// Listeners are removed before the engine is released, so this activity gets no
			// callbacks from the released engine.
			m_CloudClient.RemoveOnCloudConnectListener(this);
			m_CloudClient.RemoveOnCloudGetSourceEventListener(this);
			m_CloudClient.RemoveOnReceiveEventlistener(this);
			m_CloudClient.ReleaseEngine();
		}
		
		m_nShowListIndex = -1;

		m_nSourceSettingSourceIndex = 0;
		m_SourceWhiteLEDInformation = null;
		m_SourceChannelInformation = null;
		
		m_nStreamSettingSourceIndex = 0;
		
		m_nSharingSettingSourceIndex = 0;
		m_SharingSettingSharingList = null;

		m_nNotificationSettingSourceIndex = 0;
		m_NotificationSettingInfo = null;
		m_SharingNoticeList = null;
		
		m_nFirmwareSettingSourceIndex = 0;
		m_nFirmwareUpgradeSourceIndex = 0;
		m_FirmwareUpgradeSource = null;
		m_bFirmwareUpgradeRecovery = false;
		
		m_nSingleViewSourceIndex = 0;
		m_nQuadViewSourceIndex = 0;
		
		m_CloudEventSearcher = null;
		m_bEventSearchMode = false;
		
		vSideBar = null;
	}

    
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
        nm.cancel(SYSTEM_NOTICE_ID); // Cancel the app notification in the status bar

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
                    case CloudEvent.EVENT_SOURCE_STATUS: // source status
                        CloudEventSourceStatus NewEvent = null;
                        NewEvent = new CloudEventSourceStatus(0, nEventTime, nEventParam1,
                                (short) nEventParam2);
                        OnReceiveEventData(NewEvent);
                        break;
                    case CloudEvent.EVENT_SOURCE_REMOVED: // source removed
                        CloudEventSourceRemoved NewEvent2 = null;
                        NewEvent2 = new CloudEventSourceRemoved(nEventTime, nEventParam1, null);
                        OnReceiveEventData(NewEvent2);
                        break;
                    case CloudEvent.EVENT_CHANNEL_EVENT: // channel event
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

        // Only apps signed like this one hold the permission, so no other app can inject events.
        registerReceiver(m_BroadcastReceiver, intentFilter, "com.mitato.permission.C2D_MESSAGE", null);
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
                if (nEventType == CloudEvent.EVENT_CHANNEL_EVENT
                        || nEventType == CloudEvent.EVENT_IO_GATEWAY_EVENT) {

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
                                    vibrator.vibrate(VIBRATE_NORMAL);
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
                    if (nEventType == CloudEvent.EVENT_CHANNEL_EVENT) { // channel event

                        m_nFullScreenIndex = FindSourceIndexById(nEventSourceID);
                        if (nEventMode == 2) { // live view
                            TargetSource.UpdateState(true, false, false, false);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    CloseProgressDialog();
                                    ChangeLayout(ON_VIEW_LOGIN, ON_VIEW_LIVEVIEW_FULLSCREEN);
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
                                            countTimes();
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
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION,
                                                            m_Locale.EVENT_SNAPSHOT_NOT_EXIST, null,
                                                            true, null);
                                                }
                                            });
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
                    } else if (nEventType == CloudEvent.EVENT_IO_GATEWAY_EVENT) { // IO gateway event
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
                    } else if (nEventType == CloudEvent.EVENT_ZIGBEE_EVENT) { // Zigbee event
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


	/**
	 * Listeners are added before InitEngine, so any callback raised while the engine starts
	 * already reaches this activity.
	 */
	public CloudClientAndroid CreateCloudClient(boolean bDebug) {
		CloudClientAndroid cloudClient = new CloudClientAndroid(this);
		cloudClient.AddOnCloudConnectListener(this);
		cloudClient.AddOnCloudGetSourceEventListener(this);
		cloudClient.AddOnReceiveEventlistener(this);
		cloudClient.SetDebugMode(bDebug);
		cloudClient.InitEngine();
		return cloudClient;
	}


	// Reloads the page that is currently shown.
	public void ReInitializeUI() {
		DoVibrate(VIBRATE_NORMAL);
		switch (m_nOnView) {
			case -1:
				LoadWelcomePage();
				break;
			case 0:
				LoadLoginPage(true, null);
				break;
			case 1:
				LoadClientSettingPage(true, 1);
				break;
			case 2:
				LoadCreateAccountPage(true);
				break;
			case 10:
				LoadSourceListPage(true);
				break;
			case 11:
				LoadClientSettingPage(true, 11);
				break;
			case 12:
				LoadAddSourcePage(true, null);
				break;
			case 20:
				LoadiWizardSearchSourcePage(true);
				break;
			case 21:
				LoadiWizardSourceInfoPage(true);
				break;
			case 22:
				LoadiWizardSourceWifiPage(true);
				break;
			case 23:
				LoadiWizardFinishPage(true);
				break;
			case 30:
				LoadSourceSettingPage(true, 0, null, null);
				break;
			case 31:
				LoadStreamSettingPage(true, 0);
				break;
			case 32:
				LoadNotificationSettingPage(true, 0, null);
				break;
			case 33:
				LoadSharingSettingPage(true, 0, false, null);
				break;
			case 34:
				LoadSharingNoticePage(true, null, 0);
				break;
			case 35:
				// The firmware page is reopened for the source saved in
				// m_nFirmwareSettingSourceIndex, not a default.
				SwitchFirmUpdatePage(m_nFirmwareSettingSourceIndex);
				break;
			case 36:
				LoadFirmwareUpgratePage(true, 0, false, null);
				break;
			case 40:
				LoadLiveViewQuadViewScreenPage(true, -1);
				break;
			case 41:
				LoadLiveViewFullScreenPage(true, -1);
				break;
			case 42:
				LoadEventSnapshotPlaybackPage(true, 0, null);
				break;
			case 43:
				LoadEventVideoPlaybackPage(true, null);
				break;
			case 54:
				LoadiWizardZigbeeSearchPage(true);
				break;
			case 55:
				LoadiWizardZigbeeInfoPage(true);
				break;
			case 56:
				LoadiWizardZigbeeDevicePage(true);
				break;
			case 57:
				LoadiWizardZigbeeDeviceInfoPage(true);
				break;
			default:
				break;
		}
	}

	
	/**
	 * Leaves page nFrom for page nTo. A pair with no matching branch loads nothing, except where a
	 * case falls back to the source list.
	 */
	public void ChangeLayout(int nFrom,int nTo){
		// Snapshot searches stop only when leaving the list (m_nOnView still 10) while the event
		// switcher is selected. Any exception from this check is ignored so the page change still
		// happens.
		try {
			View ListEventWitcher = this.findViewById(R.id.list_button_EventSwitcher);
			if (ListEventWitcher != null) {
				if (m_nOnView == ON_VIEW_LIST) {
					if (nTo != 10){
						if (ListEventWitcher.isSelected()) {
							StopSearchEventSnapshot();
							StopSearchEventSnapshot2();
						}
					}
				}
			}
		} catch (Exception e3) {}
		// The current view is cleared before the next page is loaded.
		ViewChangeClear();
		switch (nFrom) {
			case -1:
				LoadLoginPage(false,null);
				break;
				
			case 0:	// Login
				if (nTo == 1) {
					LoadClientSettingPage(false,1);				
				} else if (nTo == 2){
					LoadCreateAccountPage(false);		
				} else if (nTo == 41) {
					SwitchLiveViewFullScreenPage(m_nFullScreenIndex);		
				} else {
					LoadSourceListPage(false);
				}
				break;
				
			case 1:	//Login settings
				LoadLoginPage(false, null);
				break;
			
			case 2:	// Register
				if (nTo == 0) {
					LoadLoginPage(false,null);
				}
				break;
				
			case 10: // List view
			{
				if (nTo == 40) {
					if (m_SourceListView != null) {
						int startIndex = m_SourceListView.getFirstVisiblePosition();
						// The quad page starts on a multiple of 4. For example, first visible row
						// 6 gives start 4.
						startIndex = (startIndex/4)*4;
						LoadLiveViewQuadViewScreenPage(false, startIndex);
					}
				} else if (nTo == 41) {
					int startIndex = m_nFullScreenIndex;
					// m_nFullScreenIndex must be a valid index into m_SourceList here, or get
					// throws.
					CloudSource TargetSource = m_SourceList.get(startIndex);
					if (TargetSource.GetStatus() == CloudSource.CONNECT_STATUS.ONLINE) {
						DoVibrate(VIBRATE_NORMAL);
						if (!TargetSource.IsPrivacyMode()) {
							SwitchLiveViewFullScreenPage(startIndex);
						}					
					} else if (TargetSource.GetStatus() == CloudSource.CONNECT_STATUS.INVALID && TargetSource.GetOwner() == null) {
						DoVibrate(VIBRATE_NORMAL);
						AlertDialog.Builder AlertBuilder = new AlertDialog.Builder(this);
				        AlertBuilder.setTitle(m_Locale.IDS_LIST_INPUT_CAMERA_PASSWORD);
				        final EditText input = new EditText(this);
				        input.setTransformationMethod(new PasswordTransformationMethod());
				        // Only letters and digits, at most 16 characters.
				        input.setFilters(new InputFilter[]{

					            new InputFilter() {

					                // If any inserted character is not a letter or digit,
					                // returning "" rejects the whole insertion. Returning null
					                // accepts the insertion unchanged.
					                public CharSequence filter(CharSequence source, int start, int end,

					                                           Spanned dest, int dstart, int dend) {

					                	String szSource = source.toString();
						                String szDest = dest.toString();
						                // This is the text up to the insert point, the new
						                // characters and the text after dend.
						                String szResult = szDest.substring(0, dstart)+szSource.substring(start, end) + szDest.substring(dend);
										String szValidCharacter = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
										for (int i = start; i < end; i++) {
											if (szValidCharacter.indexOf(szSource.charAt(i)) == -1) { return ""; }
										}
										// The insertion is cut by the amount over 16. For example,
										// 14 existing characters plus "abcd" at the end gives 18,
										// so only "ab" is kept.
										if (szResult.length() > 16){
											szSource = szSource.substring(0, szSource.length()-(szResult.length()-16));										
										}
										else {
											szSource = null;
										}
					                    return szSource;
					                }

					            }
					    }); 
				        AlertBuilder.setView(input);				        
				        AlertBuilder.setPositiveButton(m_Locale.COMMON_BUTTON_OK, new OnClickListener_UpdateSourcePassword(this, TargetSource, input));
				        AlertBuilder.setNegativeButton(m_Locale.COMMON_BUTTON_CANCEL, new DialogInterface.OnClickListener() {
				            public void onClick(DialogInterface dialog, int whichButton) {
				                DoVibrate(VIBRATE_NORMAL);
				            }
				        });
				        // The password dialog is kept in m_ProgressDialog2.
				        m_ProgressDialog2 = AlertBuilder.show();
				        Timer timer = new Timer();
				        // After a 300 ms delay the soft keyboard is toggled. The delay lets the
				        // dialog show first, and the task runs on the Timer's thread.
				        timer.schedule(new TimerTask() {
							@Override
							public void run() {
								((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);						    		
							}
						}, 300);
					}
				} else if (nTo ==12) {
					LoadAddSourcePage(false,null);
				} else if (nTo == 54) {
					LoadiWizardZigbeeSearchPage(false);
					iWizardZigbeeStartSearch();
				} else if (nTo == 11) {
					// This flag makes leaving the settings page (11) reload the list with true.
					m_breturnFromPlayback = true;
					LoadClientSettingPage(false,11);
				} else if (nTo == 60) {
					// This flag makes leaving the license page (60) reload the list with true.
					m_breturnFromPlayback = true;
					LoadLicenseInfoPage(false);					
				} else if (nTo == 63) {
					LoadAddSop_1();
				} else if (nTo == 10) {
					LoadSourceListPage(false);
				}
				break;
			}
			case 11: // Setting
				if (m_breturnFromPlayback) {
					LoadSourceListPage(true);
				} else {
					LoadSourceListPage(false);
				}
				break;
				
			case 12: // Add New
				if (nTo == 20){
					LoadiWizardSearchSourcePage(false);
					iWizardStartSearch(true);
				} else if (nTo == 14) {
					LoadQRCodeScanningPage(12);
				} else if (nTo == 68) {
					LoadAddSop_end();
				} else {
					LoadSourceListPage(false);
				}
				break;
				
			case 14:
				// Scanning stops and this listener is removed before the next page loads. The
				// result is read before the scanner is set to null, so m_QrCodeScanner must not be
				// null on entry.
				m_QrCodeScanner.StopScan();
				m_QrCodeScanner.removeListener(this);

				if (nTo == 12) {
					LoadAddSourcePage(false,m_QrCodeScanner.GetResult());
				} else if (nTo == 68) {
					LoadAddSop_end();
				} else if (nTo == 0){
					LoadLoginPage(false, m_QrCodeScanner.GetResult());
				} else if (nTo == 1) {
					LoadClientSettingPage(false,1);
				}
				m_QrCodeScanner = null;
				break;
				
			case 20:
				if (nTo == 12) {	
					LoadAddSourcePage(false,null);
				} else if (nTo == 68) {
					LoadAddSop_end();
				} else {
					// The wizard's found-source list is emptied before moving on to the info, wifi
					// or finish page.
					m_iWizardSourceListAdapter.setData(new ArrayList<>());
					UpdateiWizardSourceList();
					if (nTo == 21) {
						LoadiWizardSourceInfoPage(false);
					} else if (nTo == 22) {
						LoadiWizardSourceWifiPage(false);
					} else if (nTo == 23) {
						LoadiWizardFinishPage(false);
					}
				}
				break;
			case 21:
				if (nTo == 20) {
					LoadiWizardSearchSourcePage(false);										
				}
				break;
			case 22:
				if (nTo == 20) {
					LoadiWizardSearchSourcePage(false);										
				} else if (nTo == 23) {
					LoadiWizardFinishPage(false);
				} else {
					LoadSourceListPage(false);
				}
				break;
			case 23:
				LoadSourceListPage(false);
				break;
			case 30: // Source Setting view
				LoadSourceListPage(false);
				break;		

			case 36:
				if (nTo == 0) {
					LoadLoginPage(false, null);
				} else {
					LoadSourceListPage(false);
				}
				break;
				
			case 40: // Quad View
				if (nTo == 41) {
					// This records that full screen was opened from the quad view.
					m_bIsQuad2Fullscreen = true;
					SwitchLiveViewFullScreenPage(m_nFullScreenIndex);						
				}
				if (nTo == 10) {
					LoadSourceListPage(false);
				}
				break;			

			case 41: // Full Screen
				if (nTo == 40) {
					m_bIsQuad2Fullscreen = false;
					int startIndex = m_nFullScreenIndex;
					// The index rounds down to its quad's first slot. 5 gives 4, and -1 gives 0
					// because integer division truncates toward zero.
					startIndex = (startIndex/4)*4;
					LoadLiveViewQuadViewScreenPage(false, startIndex);
				} else if (nTo == 50) {
					m_bIsIOGateway2Fullscreen = false;
					if(m_LatestIOGateway != null){
						CloudSource TargetSource = FindSourceById(m_LatestIOGateway.m_nOwnerSourceCloudID);
						if (TargetSource != null) {
							LoadIOGatewayInfoPage(TargetSource,m_LatestIOGateway);
						}else {
							LoadSourceListPage(false);
						}
						// The break skips the reset below, so m_nFullScreenIndex keeps its value
						// for the info page's way back into full screen.
						break;
					}				
				} else if (nTo == 52) {
					m_bIsZigbee2Fullscreen = false;
					if(m_LatestZigbee != null) {
						CloudSource TargetSource = FindSourceById(m_LatestZigbee.m_nOwnerSourceCloudID);
						if (TargetSource != null) {
							LoadZigbeeInfoPage(TargetSource,m_LatestZigbee);					
						}else {
							LoadSourceListPage(false);
						}
						break;
					}				
				} else if (nTo == 10) {
					// The list reloads with true only after a playback return when the event list
					// is not forced.
					if (m_breturnFromPlayback && !m_bForceEventList) {
						LoadSourceListPage(true);	
					} else {
						LoadSourceListPage(false);
					}
				}								
				// The full-screen index is reset to -1 for the paths that do not break out early.
				m_nFullScreenIndex = -1;
				break;
				
			case 42: // Event Snapshot Playback
				// A forced event list reloads with false and sets m_SwitchListUpdatingEvent
				// instead.
				if(!m_bForceEventList) {
					LoadSourceListPage(true);	
				} else {
					m_SwitchListUpdatingEvent = true;
					LoadSourceListPage(false);
				}
				break;
				
			case 43: // Event Video Playback
				LoadSourceListPage(true);	
				break;
				
			case 50: // Gateway Info
				if (nTo == 41) {
					// This records that full screen was opened from the gateway page. Case 41
					// clears it again when going back to 50.
					m_bIsIOGateway2Fullscreen = true;
					SwitchLiveViewFullScreenPage(m_nFullScreenIndex);
				} else if (nTo == 10) {
					LoadSourceListPage(false);
				}
				break;
				
			case 51:
				if (nTo == 50) {
					if(m_LatestIOGateway != null){
						CloudSource TargetSource = FindSourceById(m_LatestIOGateway.m_nOwnerSourceCloudID);
						if (TargetSource != null) {
							LoadIOGatewayInfoPage(TargetSource,m_LatestIOGateway);
						}else {
							LoadSourceListPage(false);
						}
					}
				} else if (nTo == 41) {
					m_bIsIOGateway2Fullscreen = true;
					SwitchLiveViewFullScreenPage(m_nFullScreenIndex);
				}
				break;
				
			case 52:
				if (nTo == 41) {
					// This records that full screen was opened from the Zigbee page. Case 41
					// clears it again when going back to 52.
					m_bIsZigbee2Fullscreen = true;
					SwitchLiveViewFullScreenPage(m_nFullScreenIndex);
				} else if(nTo == 10) {
					LoadSourceListPage(false);
				}				
				break;	
				
			case 53:
				if (nTo == 52) {
					if(m_LatestZigbee != null){
						CloudSource TargetSource = FindSourceById(m_LatestZigbee.m_nOwnerSourceCloudID);
						if (TargetSource != null) {
							LoadZigbeeInfoPage(TargetSource,m_LatestZigbee);
						}else {
							LoadSourceListPage(false);
						}
					}										
				} else if (nTo == 41) {
					m_bIsZigbee2Fullscreen = true;
					SwitchLiveViewFullScreenPage(m_nFullScreenIndex);
				}				
				break;
				
				
			case 54: // Zigbee Search
				if (nTo == 55){
					LoadiWizardZigbeeInfoPage(false);
				}else if (nTo == 56) {
					LoadiWizardZigbeeDevicePage(false);
				}else {
					LoadSourceListPage(false);
				}
				break;
			case 55:// Zigbee Info
				if (nTo == 54){
					LoadiWizardZigbeeSearchPage(false);
					
				}				
				break;
			case 56: // Zigbee device
				if (nTo == 54){
					LoadiWizardZigbeeSearchPage(false);
				}else if (nTo == 57){
					LoadiWizardZigbeeDeviceInfoPage(false);						
				}else if (nTo == 58) {
					LoadZigbeeSetupPage(true, m_targetZigbee);
				}else {
					LoadSourceListPage(false);
				}
				break;
			case 57:
				if (nTo == 56){
					LoadiWizardZigbeeDevicePage(false);
				}								
				break;	
			case 58: // Zigbee Device Setup
				if (nTo == 56){
					LoadiWizardZigbeeDevicePage(false);
				}else if (nTo == 10) {
					LoadSourceListPage(false);
				}				
				break;
			case 60:// License Info
				if (m_breturnFromPlayback) {
					LoadSourceListPage(true);	
				} else {
					LoadSourceListPage(false);
				}
				break;
			case 61:
				if (nTo != 62){
					LoadLicenseInfoPage(false);
				}
				break;
			case 62:
				if (nTo == 60) {
					LoadLicenseInfoPage(false);
				}
				break;
			case 63:
			{
				if (nTo == 64) {
					LoadAddSop_2();
				}
				else if (nTo == 10) { LoadSourceListPage(false);}
				break;
			}
			case 64:
			{
				if (nTo == 65) {
					LoadAddSop_3();
				}
				else if (nTo == 63) {LoadAddSop_1();}
				else if (nTo == 10) { LoadSourceListPage(false);}
				break;
			}
			case 65:
			{
				if (nTo == 66) {
					LoadAddSop_4();
				}
				else if (nTo == 64) {LoadAddSop_2();}
				else if (nTo == 10) { LoadSourceListPage(false);}
				break;
			}
			case 66:
			{
				if (nTo == 67) {
					LoadAddSop_5();
				}
				else if (nTo == 65) {LoadAddSop_3();}
				else if (nTo == 10) { LoadSourceListPage(false);}
				break;
			}
			case 67:
			{
				if (nTo == 68) {
					LoadAddSop_end();
				}
				if (nTo == 66) {LoadAddSop_4();}
				else if (nTo == 10) { LoadSourceListPage(false);}
				break;
			}
			case 68:
			{
				if (nTo == 14) {LoadQRCodeScanningPage(12);}
				else if (nTo == 20){
					LoadiWizardSearchSourcePage(false);
					iWizardStartSearch(true);
				}
				else if (nTo == 10) { LoadSourceListPage(false);}
				break;
			}
			default:
				// Any unlisted source page falls back to the source list.
				LoadSourceListPage(false); break;
		}	
	}

		// Welcome
	public void LoadWelcomePage() {
		m_nOnView = ON_VIEW_INIT;
		setContentView(R.layout.welcome);
		// The welcome page allows any orientation and leaves full-screen mode.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		int nlogoH,nlogoW;
		if (IsLandscape()) {
			// In landscape the logo is a square, 0.75 of the short side. For example, 1080 gives
			// 810 by 810.
			nlogoH = (int)Math.rint(m_DeviceSmallSidePixel*0.75);
			nlogoW = (int)Math.rint(nlogoH*1.0);
		} else {
			// In portrait the width is 0.65 of the short side and the height is scaled from the
			// width. For example, 1080 gives width 702 and height 372.
			nlogoW =  (int)Math.rint(m_DeviceSmallSidePixel*0.65);
			nlogoH = (int)Math.rint(nlogoW*0.5297872340425532);
		}

		ImageView ivWelCome = (ImageView)findViewById(R.id.welcome_ImageView);
		ivWelCome.getLayoutParams().width = nlogoW;
		ivWelCome.getLayoutParams().height = nlogoH;
	}


	public void LoadLoginPage(boolean bReload, String szInitString) {

		Bundle SavedInstanceState = new Bundle();
		if (bReload) {
			onSaveInstanceState(SavedInstanceState);
		}

		m_nOnView = ON_VIEW_LOGIN;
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

				DoVibrate(VIBRATE_NORMAL);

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
										
										DoVibrate(VIBRATE_NORMAL);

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
				DoVibrate(VIBRATE_NORMAL);
				ChangeLayout(m_nOnView, ON_VIEW_LOGIN_CONFIG);
			}
		});

		tvCreateAccount.setOnClickListener(new OnClickListener_SwitchCreateAccountPage(this));
		tvForgotPW.setOnClickListener(new OnClickListener_ForgotPassword(this));

		tvTryout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DoVibrate(VIBRATE_NORMAL);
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
								DoVibrate(VIBRATE_NORMAL);
								CloseProgressDialog();
								tvCreateAccount.performClick();
							}
						});

						btnHaveAccount.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								DoVibrate(VIBRATE_NORMAL);
								CloseProgressDialog();
							}
						});

						if (Version.APP_DEMO_FUNCTION) {
							((RelativeLayout) CreateAccountDialogView.findViewById(R.id.relativeLayout_demo)).setVisibility(View.VISIBLE);
							btnTryDemo.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									DoVibrate(VIBRATE_NORMAL);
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

				String szResult = szDest.substring(0, dstart) + szSource.substring(start, end) + szDest.substring(dend);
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

				String szResult = szDest.substring(0, dstart) + szSource.substring(start, end) + szDest.substring(dend);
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

	
	public void LoadClientSettingPage(boolean bReload, int nViewType)
	{
		if(nViewType == 11) //client setting option
		{
			// When reloading, the current view state is saved before setContentView replaces the
			// views. It is restored at the end, once the new views are built, so entries the user
			// has made survive a layout swap. Otherwise the fields are filled from the stored
			// configuration.
			Bundle SavedInstanceState = new Bundle();
			if(bReload)
				onSaveInstanceState(SavedInstanceState);
			
			// m_nOnView is set before any listener runs, because the save handlers pass it to
			// ChangeLayout as the view being left.
			m_nOnView = ON_VIEW_CLIENT_CONFIG;
			if(!IsLandscape())
				setContentView(R.layout.app_config_option);
			else
				setContentView(R.layout.app_config_option_land);
			// This page follows the device orientation and shows the status bar, whatever the
			// previous view set.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			
			//set view
			final Spinner StreamBufferSizeSpinner = (Spinner) findViewById(R.id.clientSetting_spinner_StreamBufferSize);
			final Spinner LanguageSpinner = (Spinner) findViewById(R.id.clientSetting_spinner_Language);
			final Spinner StreamModeSpinner = (Spinner) findViewById(R.id.clientSetting_spinner_StreamMode);
			final Spinner PlaybackModeSpinner = (Spinner) findViewById(R.id.clientSetting_spinner_PlaybackMode);
			final Button btInfo = (Button) findViewById(R.id.clientSetting_button_Info);
			final Button btSave = (Button) findViewById(R.id.clientSetting_button_Done);
			final CheckBox cbEnableVibrate = (CheckBox) findViewById(R.id.clientSetting_checkbox_EnableVibrate);
			final CheckBox cbEnableNotice = (CheckBox) findViewById(R.id.clientSetting_checkbox_EnableNotice);
			CheckBox cbSycnMedia = (CheckBox) findViewById(R.id.clientSetting_checkbox_SyncMediaCenter);
			final CheckBox cbEnableP2P = (CheckBox) findViewById(R.id.clientSetting_checkbox_EnableP2P);
			TextView tvStreamModeText = (TextView) findViewById(R.id.clientSetting_text_StreamMode);
			TextView tvStreamBufferSize = (TextView) findViewById(R.id.clientSetting_text_StreamBufferSize);
			TextView tvPlaybackModeText = (TextView) findViewById(R.id.clientSetting_text_PlaybackMode);
			TextView tvLanguage = (TextView) findViewById(R.id.clientSetting_text_Language);
			TextView tvAbout = (TextView) findViewById(R.id.clientSetting_text_About);
			
			cbEnableVibrate.setText(m_Locale.IDC_CLIENTSETTING_CHECKBOX_ENABLEVIBRATE);
			cbSycnMedia.setText(m_Locale.IDC_CLIENTSETTING_CHECKBOX_SYCNMEDIACENTER);
			tvStreamBufferSize.setText(m_Locale.IDS_CLIENTSETTING_STREAM_BUFFER_SIZE);
			tvStreamModeText.setText(m_Locale.IDS_CLIENTSETTING_STREAMMODE);
			tvPlaybackModeText.setText("事件錄影解碼方式");
			tvLanguage.setText(m_Locale.IDS_SYSTEMSETUP_LANGUAGE);
			tvAbout.setText(m_Locale.IDS_LIST_ALERT_TITLE_ABOUT);
			btInfo.setText(m_Locale.IDC_CLIENTSETTING_BUTTON_INFO);
			btSave.setText(m_Locale.COMMON_BUTTON_SAVE);
			
			//load list
			ArrayList<SpinnerBean<Integer>> StreamBufferSizeData = new ArrayList<SpinnerBean<Integer>>();
			StreamBufferSizeData.add(new SpinnerBean<Integer>(m_Locale.IDC_EVENTSETTING_AUDIOSENSITIVITY_0, 500));
			StreamBufferSizeData.add(new SpinnerBean<Integer>(m_Locale.IDC_EVENTSETTING_AUDIOSENSITIVITY_1, 1000));
			StreamBufferSizeData.add(new SpinnerBean<Integer>(m_Locale.IDC_EVENTSETTING_AUDIOSENSITIVITY_2, 2000));
			// The size value 0 is offered only in debug mode. It sits fourth, matching the
			// selection logic further down.
			if(m_bDebug)
			{
				StreamBufferSizeData.add(new SpinnerBean<Integer>(m_Locale.IDC_STREAMSETTING_AUDIOFORMAT_DISABLE, 0));
			}
			
			ArrayAdapter<SpinnerBean<Integer>> StreamBufferSizeAdapter = new ArrayAdapter<SpinnerBean<Integer>>(this, android.R.layout.simple_spinner_item, StreamBufferSizeData);
			StreamBufferSizeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			StreamBufferSizeSpinner.setAdapter(StreamBufferSizeAdapter);
			
			ArrayList<SpinnerBean<Integer>> streamModeData = new ArrayList<SpinnerBean<Integer>>();			
			streamModeData.add(new SpinnerBean<Integer>(m_Locale.IDC_CLIENTSETTING_SPINNER_STREAMMODE_AUTO, CloudClientAndroid.STREAM_MODE_AUTO));
			streamModeData.add(new SpinnerBean<Integer>(m_Locale.IDC_CLIENTSETTING_SPINNER_STREAMMODE_P2P, CloudClientAndroid.STREAM_MODE_P2P));
			streamModeData.add(new SpinnerBean<Integer>(m_Locale.IDC_CLIENTSETTING_SPINNER_STREAMMODE_DIRECT, CloudClientAndroid.STREAM_MODE_DIRECT));
			streamModeData.add(new SpinnerBean<Integer>(m_Locale.IDC_CLIENTSETTING_SPINNER_STREAMMODE_SERVER, CloudClientAndroid.STREAM_MODE_CLOUD));						
			
			ArrayAdapter<SpinnerBean<Integer>> streamModeAdapter = new ArrayAdapter<SpinnerBean<Integer>>(this, android.R.layout.simple_spinner_item, streamModeData);
			streamModeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			StreamModeSpinner.setAdapter(streamModeAdapter);
			
			ArrayList<SpinnerBean<Integer>> PlaybackModeData = new ArrayList<SpinnerBean<Integer>>();			
			PlaybackModeData.add(new SpinnerBean<Integer>("硬解優先", 0));
			PlaybackModeData.add(new SpinnerBean<Integer>("強制軟解", 1));
			PlaybackModeData.add(new SpinnerBean<Integer>("強制硬解", 2));						
			
			ArrayAdapter<SpinnerBean<Integer>> PlaybackModeAdapter = new ArrayAdapter<SpinnerBean<Integer>>(this, android.R.layout.simple_spinner_item, PlaybackModeData);
			PlaybackModeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			PlaybackModeSpinner.setAdapter(PlaybackModeAdapter);
			
			// The login page builds the same language list. The two must stay in the same order,
			// because the selection is found by matching the stored language code.
			ArrayList<SpinnerBean<String>> LanguageData = new ArrayList<SpinnerBean<String>>();			
			LanguageData.add(new SpinnerBean<String>(m_Locale.IDC_SYSTEMSETUP_LANGUAGE_0, LANGUAGE.ENGLISH.GetString()));
			LanguageData.add(new SpinnerBean<String>(m_Locale.IDC_SYSTEMSETUP_LANGUAGE_1, LANGUAGE.TRADITIONAL_CHINESE.GetString()));
			LanguageData.add(new SpinnerBean<String>(m_Locale.IDC_SYSTEMSETUP_LANGUAGE_2, LANGUAGE.JAPANESE.GetString()));
			LanguageData.add(new SpinnerBean<String>(m_Locale.IDC_SYSTEMSETUP_LANGUAGE_4, LANGUAGE.RUSSIAN.GetString()));
			LanguageData.add(new SpinnerBean<String>(m_Locale.IDC_SYSTEMSETUP_LANGUAGE_5, LANGUAGE.SWEDISH.GetString()));
			LanguageData.add(new SpinnerBean<String>(m_Locale.IDC_SYSTEMSETUP_LANGUAGE_6, LANGUAGE.ROMANIA.GetString()));
			LanguageData.add(new SpinnerBean<String>(m_Locale.IDC_SYSTEMSETUP_LANGUAGE_7, LANGUAGE.TURKISH.GetString()));
			LanguageData.add(new SpinnerBean<String>(m_Locale.IDC_SYSTEMSETUP_LANGUAGE_8, LANGUAGE.POLAND.GetString()));
			LanguageData.add(new SpinnerBean<String>(m_Locale.IDC_SYSTEMSETUP_LANGUAGE_9, LANGUAGE.GERMAN.GetString()));
			LanguageData.add(new SpinnerBean<String>(m_Locale.IDC_SYSTEMSETUP_LANGUAGE_10, LANGUAGE.TAILAND.GetString()));
			LanguageData.add(new SpinnerBean<String>(m_Locale.IDC_SYSTEMSETUP_LANGUAGE_11, LANGUAGE.FRANCE.GetString()));
			LanguageData.add(new SpinnerBean<String>(m_Locale.IDC_SYSTEMSETUP_LANGUAGE_12, LANGUAGE.BULGARIANS.GetString()));
			LanguageData.add(new SpinnerBean<String>(m_Locale.IDC_SYSTEMSETUP_LANGUAGE_13, LANGUAGE.NEDERLANDS.GetString()));
			LanguageData.add(new SpinnerBean<String>(m_Locale.IDC_SYSTEMSETUP_LANGUAGE_14, LANGUAGE.CROATIAN.GetString()));
			
			
			ArrayAdapter<SpinnerBean<String>> LanguageAdapter = new ArrayAdapter<SpinnerBean<String>>(this, android.R.layout.simple_spinner_item, LanguageData);
			LanguageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			LanguageSpinner.setAdapter(LanguageAdapter);
			
			// The P2P option and the stream and playback mode controls appear only in debug mode.
			if(m_bDebug)
			{
				cbEnableP2P.setVisibility(View.VISIBLE);
				tvStreamModeText.setVisibility(View.VISIBLE);
				StreamModeSpinner.setVisibility(View.VISIBLE);
				tvPlaybackModeText.setVisibility(View.VISIBLE);
				PlaybackModeSpinner.setVisibility(View.VISIBLE);
			}
			else
			{
				cbEnableP2P.setVisibility(View.GONE);
				tvStreamModeText.setVisibility(View.GONE);
				StreamModeSpinner.setVisibility(View.GONE);
				tvPlaybackModeText.setVisibility(View.GONE);
				PlaybackModeSpinner.setVisibility(View.GONE);
			}
			
			//set
			btInfo.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						String compro_about = null;
						DoVibrate(VIBRATE_NORMAL);
						
						if(Version.APP_BETA_RELEASE)
							compro_about = m_Locale.IDS_LIST_ALERT_ABOUT_VERSION + " v" + 
								Version.VERSION_01 +"."+ Version.VERSION_02 +"."+ Version.VERSION_03+"."+Version.VERSION_04+ "_"
								+Version.BUILD_DATE + "\n"
								+"Preview version"+"\n"+
								m_Locale.IDS_LIST_ALERT_ABOUT_COPYRIGHT;
						else
							compro_about = m_Locale.IDS_LIST_ALERT_ABOUT_VERSION + " v" + 
							Version.VERSION_01 +"."+ Version.VERSION_02 +"."+ Version.VERSION_03+"."+Version.VERSION_04+ "_"
							+Version.BUILD_DATE + "\n"+
							m_Locale.IDS_LIST_ALERT_ABOUT_COPYRIGHT;
						OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, compro_about, null, true, null);
					}
				});
			
			btSave.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if(!v.isEnabled())
							return;
						
						// The button is disabled first, so a repeated tap cannot send a second
						// account update while one is pending.
						v.setEnabled(false);
						DoVibrate(VIBRATE_NORMAL);
						
						//save info
						final String szLanguageID = ((SpinnerBean<String>)((Spinner)findViewById(R.id.clientSetting_spinner_Language)).getSelectedItem()).getValue();
						// The ID is computed here because the worker thread below can only capture
						// a final local.
						final short nLanguageID = (short) LANGUAGE.ParseString2Index(szLanguageID);
						
						m_CloudClient.SetEnableVibrate(((CheckBox)findViewById(R.id.clientSetting_checkbox_EnableVibrate)).isChecked());
						m_CloudClient.SetEnableNotice(((CheckBox)findViewById(R.id.clientSetting_checkbox_EnableNotice)).isChecked());
						m_CloudClient.SetRefreshMediaStore(((CheckBox)findViewById(R.id.clientSetting_checkbox_SyncMediaCenter)).isChecked());						
						m_CloudClient.SetEnableP2P(((CheckBox)findViewById(R.id.clientSetting_checkbox_EnableP2P)).isChecked());
						m_CloudClient.SetStreamBufferSize(((SpinnerBean<Integer>)((Spinner)findViewById(R.id.clientSetting_spinner_StreamBufferSize)).getSelectedItem()).getValue());
						// Stream mode and playback mode are written only in debug mode, where
						// their spinners are visible. Otherwise the stored values stay as they
						// are.
						if(m_bDebug)
						{
							m_CloudClient.SetStreamMode(((SpinnerBean<Integer>)((Spinner)findViewById(R.id.clientSetting_spinner_StreamMode)).getSelectedItem()).getValue());
							m_CloudClient.SetPlaybackMode(((SpinnerBean<Integer>)((Spinner)findViewById(R.id.clientSetting_spinner_PlaybackMode)).getSelectedItem()).getValue());
						}
						m_CloudClient.SetLanguage(szLanguageID);
						m_CloudClient.SaveConfiguration();
						
						//reload ui
						m_Locale.setLocaleLanguage(m_CloudClient.GetLanguage());
						m_Locale.load();
						
						CloudEventSourceStatus.EVENT_NAMES = new String[2];
						CloudEventSourceStatus.EVENT_NAMES[0] = m_Locale.EVENT_TYPE_STATUS_0;
						CloudEventSourceStatus.EVENT_NAMES[1] = m_Locale.EVENT_TYPE_STATUS_1;
						// Channel event slots 6, 7 and 9 are left null. Only the listed indices
						// get names.
						CloudEventChannelEvent.EVENT_NAMES = new String[12];
						CloudEventChannelEvent.EVENT_NAMES[0] = m_Locale.EVENT_TYPE_CHANNEL_EVENT_0;
						CloudEventChannelEvent.EVENT_NAMES[1] = m_Locale.EVENT_TYPE_CHANNEL_EVENT_1;
						CloudEventChannelEvent.EVENT_NAMES[2] = m_Locale.EVENT_TYPE_CHANNEL_EVENT_2;
						CloudEventChannelEvent.EVENT_NAMES[3] = m_Locale.EVENT_TYPE_CHANNEL_EVENT_3;
						CloudEventChannelEvent.EVENT_NAMES[4] = m_Locale.EVENT_TYPE_CHANNEL_EVENT_4;
						CloudEventChannelEvent.EVENT_NAMES[5] = m_Locale.EVENT_TYPE_CHANNEL_EVENT_5;
						CloudEventChannelEvent.EVENT_NAMES[8] = m_Locale.EVENT_TYPE_CHANNEL_EVENT_8;
						CloudEventChannelEvent.EVENT_NAMES[10] = m_Locale.EVENT_TYPE_CHANNEL_EVENT_10;
						CloudEventChannelEvent.EVENT_NAMES[11] = m_Locale.EVENT_TYPE_CHANNEL_EVENT_11;
						CloudEventUserMultipleLogin.EVENT_NAMES = new String[1];
						CloudEventUserMultipleLogin.EVENT_NAMES[0] = m_Locale.EVENT_TYPE_MULTIPLE_LOGIN_0;
						// CloudEventSearcher's array is not reallocated here, so it must already
						// hold at least 6 entries.
						CloudEventSearcher.EVENT_NAMES[0] = m_Locale.EVENT_TYPE_STATUS_2;
						CloudEventSearcher.EVENT_NAMES[1] = m_Locale.EVENT_TYPE_CHANNEL_EVENT_0;
						CloudEventSearcher.EVENT_NAMES[2] = m_Locale.EVENT_TYPE_CHANNEL_EVENT_1;
						CloudEventSearcher.EVENT_NAMES[3] = m_Locale.EVENT_TYPE_CHANNEL_EVENT_5;
						CloudEventSearcher.EVENT_NAMES[4] = m_Locale.EVENT_TYPE_CHANNEL_EVENT_8;
						CloudEventSearcher.EVENT_NAMES[5] = m_Locale.EVENT_TYPE_CHANNEL_EVENT_10;
					
						//send command
						m_ProgressDialog = ProgressDialog.show(MainActivity.this, m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMON_ALERT_PROCESSING, true, false, null);
						// The account update goes to the cloud off the UI thread. The progress
						// dialog shown above is closed only by the reply callback.
						new Thread()
						{
							@Override
							public void run()
							{   
								boolean bResetPassword = false;
								String szNewPassword = null;
								boolean bUpdateLoginTime = false;
								boolean bUpdateLanguageID = true;
								short nNewLanguageID = nLanguageID;
								boolean bEnablePushEvent = m_CloudClient.IsEnableNotice();
								boolean bUpdatePushDeviceID = true;
								String szPushDeviceID = m_CloudClient.GetGCMRegID();
								// If no push registration ID is stored yet, InitGCM is asked for
								// one before the account update is sent.
								if(szPushDeviceID == null || szPushDeviceID.length() <= 0)
									szPushDeviceID = InitGCM();
								
								CloudClientAndroid.OnAccountInfoListener SetAccountInfoListener = new CloudClientAndroid.OnAccountInfoListener()
								{
									
									@Override
									public void OnReturnSetCloudAccountInfo(long nPacketIndex, int nErrorCode)
									{
										// The listener removes itself on any reply, so it handles
										// at most one response. Success needs both the matching
										// packet index and a non-negative error code.
										m_CloudClient.RemoveOnAccountInfoListener(this);
										m_bSetAccountSucc = false;
										if(m_nSetAccountInfoPacketIndex == nPacketIndex && nErrorCode >= 0)
										{
											m_nSetAccountInfoPacketIndex = 0;
											m_bSetAccountSucc = true;
										}
										CloseProgressDialog();
										// This callback may not run on the UI thread, so view
										// changes are posted to it. The result is passed through
										// the field m_bSetAccountSucc.
										runOnUiThread(new Runnable()
										{
											@Override
											public void run()
											{
												// On success the app moves to view 10. On failure it
												// stays on this page and shows an error.
												if(m_bSetAccountSucc)
													ChangeLayout(m_nOnView, ON_VIEW_LIST);
												else
													OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN, null, true, null);
											}
										});
									}
								};
								// The listener is registered before the request is sent, so a
								// reply that arrives quickly is still delivered.
								m_CloudClient.AddOnAccountInfoListener(SetAccountInfoListener);
								
								m_nSetAccountInfoPacketIndex = m_CloudClient.SetCloudAccountInfo(
										bResetPassword, 
										szNewPassword,
										bUpdateLoginTime,
										bUpdateLanguageID, 
										nNewLanguageID, 
										bEnablePushEvent, 
										bUpdatePushDeviceID, 
										szPushDeviceID);
								// A packet index of 0 means the request was not sent. No reply
								// will come, so the listener is removed here instead of in the
								// callback, and the alert is posted to the UI thread.
								if(m_nSetAccountInfoPacketIndex == 0)
								{
									m_CloudClient.RemoveOnAccountInfoListener(SetAccountInfoListener);
									runOnUiThread(new Runnable()
									{
										@Override
										public void run()
										{
											OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN, null, true, null);
										}
									});
								}
							}
						}.start();
					}
				});
			
			if(!bReload)
			{
				cbEnableVibrate.setChecked(m_CloudClient.IsEnableVibrate());
				// In demo mode the notice checkbox is hidden and left unset.
				if(m_bDemo)
				{
					cbEnableNotice.setVisibility(View.GONE);
				}
				else
				{
					cbEnableNotice.setVisibility(View.VISIBLE);
					cbEnableNotice.setText(m_Locale.IDC_CLIENTSETTING_CHECKBOX_ENABLENOTICE);
					cbEnableNotice.setChecked(m_CloudClient.IsEnableNotice());
				}
				
					
				cbSycnMedia.setChecked(m_CloudClient.IsRefreshMediaStore());
				cbEnableP2P.setChecked(m_CloudClient.IsEnableP2P());
				// The stream buffer index must follow the order the list was built in: 500, 1000,
				// 2000, then 0 (debug only). Any other stored size shows the first entry.
				if(m_CloudClient.GetStreamBufferSize() == 1000)
					StreamBufferSizeSpinner.setSelection(1);
				else if(m_CloudClient.GetStreamBufferSize() == 2000)
					StreamBufferSizeSpinner.setSelection(2);
				else if(m_CloudClient.GetStreamBufferSize() == 0)
					StreamBufferSizeSpinner.setSelection(3);
				else
					StreamBufferSizeSpinner.setSelection(0);
				// The stored mode is used directly as a list position, so mode values must equal
				// their position in the lists built above.
				StreamModeSpinner.setSelection(m_CloudClient.GetStreamMode());
				PlaybackModeSpinner.setSelection(m_CloudClient.GetPlaybackMode());
				// If no entry matches the current locale, the spinner keeps its default first
				// entry.
				for(int i = 0; i < LanguageData.size(); i++)
				{
					if(LanguageData.get(i).getValue().equals(m_Locale.getLocaleLanguage()))
					{
						LanguageSpinner.setSelection(i);
						break;
					}
				}
			}
			else
				onRestoreInstanceState(SavedInstanceState);
		}
		else if(nViewType == 1) //log in
		{
			Bundle SavedInstanceState = new Bundle();
			if(bReload)
				onSaveInstanceState(SavedInstanceState);
			
			m_nOnView = ON_VIEW_LOGIN_CONFIG;
			if(!IsLandscape())
				setContentView(R.layout.app_config_login);
			else
				setContentView(R.layout.app_config_login_land);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

			//set view						
			final EditText etUserName = (EditText) findViewById(R.id.systemSetup_edit_UserName);
			final EditText etPassword = (EditText) findViewById(R.id.systemSetup_edit_Password);
			final EditText etServerIP = (EditText) findViewById(R.id.systemSetup_edit_ServerIP);
			final Button btSave = (Button) findViewById(R.id.systemSetup_button_Save);
			final CheckBox cbAutoLogin = (CheckBox) findViewById(R.id.clientConf_checkbox_AutoLogin);
			final Spinner LanguageSpinner = (Spinner) findViewById(R.id.systemSetup_spinner_Language);
			final Spinner ServerConnModeSpinner = (Spinner) findViewById(R.id.systemSetup_spinner_ServerConnMode);
			TextView tv_ver = (TextView) findViewById(R.id.systemSetup_button_textView_version);			
			tv_ver.setText("v"+Version.VERSION_01+"."+Version.VERSION_02+"."+Version.VERSION_03+"."+Version.VERSION_04+ "_"+Version.BUILD_DATE);
			
			((TextView)findViewById(R.id.systemSetup_text_User)).setText(m_Locale.IDC_LOGIN_USER);
			((TextView)findViewById(R.id.systemSetup_text_Password)).setText(m_Locale.IDC_LOGIN_PASSWORD);
			((TextView)findViewById(R.id.systemSetup_text_ServerIP)).setText(m_Locale.IDC_LOGIN_SERVER_ADDRESS);
			btSave.setText(m_Locale.COMMON_BUTTON_SAVE);
			cbAutoLogin.setText(m_Locale.IDC_LOGIN_CHECKBOX_AUTOLOGIN);
			((TextView)findViewById(R.id.systemSetup_text_Language)).setText(m_Locale.IDS_SYSTEMSETUP_LANGUAGE);
			
			//load list
			ArrayList<SpinnerBean<String>> LanguageData = new ArrayList<SpinnerBean<String>>();
			LanguageData.add(new SpinnerBean<String>(m_Locale.IDC_SYSTEMSETUP_LANGUAGE_0, LANGUAGE.ENGLISH.GetString()));
			LanguageData.add(new SpinnerBean<String>(m_Locale.IDC_SYSTEMSETUP_LANGUAGE_1, LANGUAGE.TRADITIONAL_CHINESE.GetString()));
			LanguageData.add(new SpinnerBean<String>(m_Locale.IDC_SYSTEMSETUP_LANGUAGE_2, LANGUAGE.JAPANESE.GetString()));
			LanguageData.add(new SpinnerBean<String>(m_Locale.IDC_SYSTEMSETUP_LANGUAGE_4, LANGUAGE.RUSSIAN.GetString()));
			LanguageData.add(new SpinnerBean<String>(m_Locale.IDC_SYSTEMSETUP_LANGUAGE_5, LANGUAGE.SWEDISH.GetString()));
			LanguageData.add(new SpinnerBean<String>(m_Locale.IDC_SYSTEMSETUP_LANGUAGE_6, LANGUAGE.ROMANIA.GetString()));
			LanguageData.add(new SpinnerBean<String>(m_Locale.IDC_SYSTEMSETUP_LANGUAGE_7, LANGUAGE.TURKISH.GetString()));
			LanguageData.add(new SpinnerBean<String>(m_Locale.IDC_SYSTEMSETUP_LANGUAGE_8, LANGUAGE.POLAND.GetString()));
			LanguageData.add(new SpinnerBean<String>(m_Locale.IDC_SYSTEMSETUP_LANGUAGE_9, LANGUAGE.GERMAN.GetString()));
			LanguageData.add(new SpinnerBean<String>(m_Locale.IDC_SYSTEMSETUP_LANGUAGE_10, LANGUAGE.TAILAND.GetString()));
			LanguageData.add(new SpinnerBean<String>(m_Locale.IDC_SYSTEMSETUP_LANGUAGE_11, LANGUAGE.FRANCE.GetString()));
			LanguageData.add(new SpinnerBean<String>(m_Locale.IDC_SYSTEMSETUP_LANGUAGE_12, LANGUAGE.BULGARIANS.GetString()));
			LanguageData.add(new SpinnerBean<String>(m_Locale.IDC_SYSTEMSETUP_LANGUAGE_13, LANGUAGE.NEDERLANDS.GetString()));
			LanguageData.add(new SpinnerBean<String>(m_Locale.IDC_SYSTEMSETUP_LANGUAGE_14, LANGUAGE.CROATIAN.GetString()));
			
			ArrayAdapter<SpinnerBean<String>> LanguageAdapter = new ArrayAdapter<SpinnerBean<String>>(this, android.R.layout.simple_spinner_item, LanguageData);
			LanguageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			LanguageSpinner.setAdapter(LanguageAdapter);
			
			ArrayList<SpinnerBean<Integer>> ServerConnModeData = new ArrayList<SpinnerBean<Integer>>();			
			ServerConnModeData.add(new SpinnerBean<Integer>(m_Locale.IDS_CONFIG_SELECT_SERVER_AUTO, 0));
			ServerConnModeData.add(new SpinnerBean<Integer>(m_Locale.IDS_CONFIG_SELECT_SERVER_MANUAL, 1));
			ArrayAdapter<SpinnerBean<Integer>> ServerConnModeAdapter = new ArrayAdapter<SpinnerBean<Integer>>(this, android.R.layout.simple_spinner_item, ServerConnModeData);
			ServerConnModeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			ServerConnModeSpinner.setAdapter(ServerConnModeAdapter);
			
			//beta
			if(Version.APP_BETA_RELEASE)
			{
				ServerConnModeSpinner.setSelection(1);
				etServerIP.setVisibility(View.VISIBLE);
				etServerIP.setText("dispatch.example");
				ServerConnModeSpinner.setEnabled(false);
				etServerIP.setEnabled(false);				
			}
			
			//set			  
			btSave.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						DoVibrate(VIBRATE_NORMAL);
						
						String szUserTemp = 	etUserName.getText().toString().trim();
						String[] szUserList = szUserTemp.split("_");
						// A trailing "_debug" on the user name is removed before saving. Example:
						// "cam_01_debug" is saved as "cam_01", and "debug" alone is saved as an
						// empty name. Empty input splits to one empty element, so indexing the
						// last element is always in range.
						if(szUserList[szUserList.length - 1].equals("debug"))
						{
							szUserTemp = "";
							for(int i = 0; i < szUserList.length - 1; i++)
							{
								if(szUserTemp.length() <= 0)
									szUserTemp = szUserList[i];
								else
									szUserTemp += "_" + szUserList[i];
							}
						}
						m_CloudClient.SetConfigUserName(szUserTemp);
						m_CloudClient.SetConfigUserPassword(etPassword.getText().toString().trim());
						m_CloudClient.SetLanguage(((SpinnerBean<String>)((Spinner)findViewById(R.id.systemSetup_spinner_Language)).getSelectedItem()).getValue());
						m_CloudClient.SetAutoLogin(((CheckBox)findViewById(R.id.clientConf_checkbox_AutoLogin)).isChecked());
						
						int nValue = ((SpinnerBean<Integer>)((Spinner)findViewById(R.id.systemSetup_spinner_ServerConnMode)).getSelectedItem()).getValue();
						// Value 0 is automatic server selection, and the typed address is ignored.
						// Value 1 is manual, and the address field is parsed.
						if(nValue == 0)
						{
							m_CloudClient.SetSelectServerMode(true);
						}
						else
						{
							m_CloudClient.SetSelectServerMode(false);
							// Host and port are split on ':'. "host:8080" gives port 8080. "host"
							// or "host:abc" keeps the default port, because the parse failure is
							// swallowed. "a:b:c" keeps only "a" and the default port.
							String[] szServerAddressData = ((EditText)findViewById(R.id.systemSetup_edit_ServerIP)).getText().toString().trim().split(":");
							int nDispatchPort = Integer.valueOf(ClientConfig.DEFAULT_DISPATCH_PORT);
							if(szServerAddressData.length == 2)
							{
								try
								{
									nDispatchPort = Integer.valueOf(szServerAddressData[1]);
								}
								catch(Exception e)
								{
								}
							}
							// A new dispatch host makes the stored control server address stale,
							// so it is cleared. Keeping the same host keeps it.
							if(!szServerAddressData[0].equals(m_CloudClient.GetDispatchServerIP()))
							{
								//clean control data
								m_CloudClient.SetControlServerIP("");
							}
							m_CloudClient.SetDispatchServerIP(szServerAddressData[0]);
							m_CloudClient.SetDispatchServerPort(nDispatchPort);
						}
						m_CloudClient.SaveConfiguration();
						// Leaving the login page always goes to view 0 after saving, with no check
						// of the entered values.
						ChangeLayout(m_nOnView, ON_VIEW_LOGIN);
					}
				});

			if(!bReload)
			{
				cbAutoLogin.setChecked(m_CloudClient.IsAutoLogin());
				etUserName.setText(m_CloudClient.GetConfigUserName());
				etPassword.setText(m_CloudClient.GetConfigUserPassword());
				if(m_CloudClient.IsAutoSelectServerMode())
				{
					ServerConnModeSpinner.setSelection(0);
					etServerIP.setVisibility(View.GONE);
				}
				else
				{
					ServerConnModeSpinner.setSelection(1);
					etServerIP.setVisibility(View.VISIBLE);
					
					// The port is shown only when it differs from the default, so a default-port
					// address round-trips through the parsing in the save handler.
					if(m_CloudClient.GetDispatchServerPort() == Integer.valueOf(ClientConfig.DEFAULT_DISPATCH_PORT))
						etServerIP.setText(m_CloudClient.GetDispatchServerIP());
					else
						etServerIP.setText(m_CloudClient.GetDispatchServerIP() + ":" + m_CloudClient.GetDispatchServerPort());
				}
				for(int i = 0; i < LanguageData.size(); i++)
				{
					if(LanguageData.get(i).getValue().equals(m_Locale.getLocaleLanguage()))
					{
						LanguageSpinner.setSelection(i);
						break;
					}
				}			
			}
			else
				onRestoreInstanceState(SavedInstanceState);
			
			//set username filter
			etUserName.setFilters(new InputFilter[] 
			{ 
				new InputFilter() 
				{
					@Override
					public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) 
					{ 
						// User names allow up to 21 characters: letters, digits and underscore.
						int nTargetLen = 21;
						String szSource = source.toString();
						String szDest = dest.toString();
						// The length check counts the kept text around the cursor plus the new
						// characters. Example: 19 characters kept and "abcd" pasted gives 23, so 2
						// are dropped and "ab" is inserted, leaving 21.
						String szResult = szDest.substring(0, dstart) + szSource.substring(start, end) + szDest.substring(dend);
						String szString = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789_";
						for(int i = start; i < end; i++)
						{
							// One character outside the allowed set rejects the whole insertion,
							// not just that character. Returning null accepts the insertion
							// unchanged.
							if(szString.indexOf(szSource.charAt(i)) == -1)
								return "";
						}
						
						if (szResult.length() > nTargetLen)
						{
							int nReduceCount = szResult.length() - nTargetLen;
							return szSource.substring(0, szSource.length() - nReduceCount);
						}
						return null;
					}
				}
			});
			
			//set password filter
			etPassword.setFilters(new InputFilter[] 
			{ 
				new InputFilter() 
				{
					@Override
					public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) 
					{ 
						// Passwords allow up to 16 characters: letters and digits only.
						int nTargetLen = 16;
						String szSource = source.toString();
						String szDest = dest.toString();
						String szResult = szDest.substring(0, dstart) + szSource.substring(start, end) + szDest.substring(dend);
						String szString = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
						for(int i = start; i < end; i++)
						{
							if(szString.indexOf(szSource.charAt(i)) == -1)
								return "";
						}
						
						if (szResult.length() > nTargetLen)
						{
							int nReduceCount = szResult.length() - nTargetLen;
							return szSource.substring(0, szSource.length() - nReduceCount);
						}
						return null;
					}
				}
			});
			
			//set server ip filter 
			etServerIP.setFilters(new InputFilter[] 
			{ 
				new InputFilter() 
				{
					@Override
					public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) 
					{ 
						// Server addresses allow up to 255 characters: letters, digits, '.' and
						// ':' for a port.
						int nTargetLen = 255;
						String szSource = source.toString();
						String szDest = dest.toString();
						String szResult = szDest.substring(0, dstart) + szSource.substring(start, end) + szDest.substring(dend);
						String szString = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789.:";
						for(int i = start; i < end; i++)
						{
							if(szString.indexOf(szSource.charAt(i)) == -1)
								return "";
						}
						
						if (szResult.length() > nTargetLen)
						{
							int nReduceCount = szResult.length() - nTargetLen;
							return szSource.substring(0, szSource.length() - nReduceCount);
						}
						return null;
					}
				}
			});
			
			ServerConnModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
			{
			    @Override
			    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
				{
			    	int nValue = ((SpinnerBean<Integer>)((Spinner)findViewById(R.id.systemSetup_spinner_ServerConnMode)).getItemAtPosition(arg2)).getValue();
					if(nValue == 0)
					{
						// Automatic mode hides the address field. Its text is kept and used again
						// if manual mode is chosen later.
						etServerIP.setVisibility(View.GONE);
					}
					else
					{
						etServerIP.setVisibility(View.VISIBLE);
						// Switching to manual mode fills the field from the stored address only
						// when it is empty, so text the user has typed is kept.
						if(etServerIP.getText().toString().length() <= 0)
						{
							if(m_CloudClient.GetDispatchServerPort() == Integer.valueOf(ClientConfig.DEFAULT_DISPATCH_PORT))
								etServerIP.setText(m_CloudClient.GetDispatchServerIP());
							else
								etServerIP.setText(m_CloudClient.GetDispatchServerIP() + ":" + m_CloudClient.GetDispatchServerPort());
						}
					}			    	
			    }
	
				@Override
				public void onNothingSelected(AdapterView<?> arg0)
				{
				}
			});
		}
	}

	
	/**
	 * @ LoadCreateAccountPage : Change the whole original page to REGISTER A NEW ACCOUNT.
	 */
	public void LoadCreateAccountPage(boolean bReload){
		// Holds the view state across the layout swap. It stays empty when not reloading.
		Bundle SavedInstanceState = new Bundle();
		if(bReload){
			//Save the current input before the layout is replaced.
			onSaveInstanceState(SavedInstanceState);
		}
		m_nOnView = ON_VIEW_CREATE_ACCOUNT;	// create account page
		// Must run after the state is saved and before any findViewById, because it replaces every
		// view on the page.
		setContentView((!IsLandscape()) ? R.layout.create_account : R.layout.create_account_land);
		// Lets the system choose the orientation again, so the portrait or landscape layout chosen
		// above can follow the device.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		//leave fullscreen mode.
	    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    //get each EditView object.
	    EditText etAccountID = (EditText)findViewById(R.id.create_account_edit_AccountID);
	    EditText etAccountPW = (EditText)findViewById(R.id.create_account_edit_AccountPW);
	    EditText etConfirmPW = (EditText)findViewById(R.id.create_account_edit_ConfirmPW);
        Button btSave = (Button)findViewById(R.id.create_account_button_Done);
	    //set texts for each label.
        ((TextView) findViewById(R.id.create_account_text_TitleCreateAccount)).setText(m_Locale.IDS_LOGIN_CREATE_ACCOUNT);
        ((TextView) findViewById(R.id.create_account_text_AccountID)).setText(m_Locale.IDC_LOGIN_USER);
        ((TextView) findViewById(R.id.create_account_text_AccountPW)).setText(m_Locale.IDC_LOGIN_PASSWORD);
        ((TextView) findViewById(R.id.create_account_text_ConfirmPW)).setText(m_Locale.IDS_LOGIN_CONFIRMPW);
        ((TextView) findViewById(R.id.create_account_text_EMail)).setText(m_Locale.IDS_IWIZARD_EMAIL_ADDRESS);
        ((TextView) findViewById(R.id.create_account_text_ConfirmEMail)).setText(m_Locale.IDS_IWIZARD_CONFIRM_EMAIL);
        btSave.setText(m_Locale.COMMON_BUTTON_DONE);
		//set OnClickListeners for Done button.
        btSave.setOnClickListener(new OnClickListener_CreateAccount(this));

        
        //If reloading, restore information.
        if(bReload){
        	// The saved state is matched to the new views by view id, so both create_account
        	// layouts must use the same ids for the fields to carry over.
        	onRestoreInstanceState(SavedInstanceState);
    	}
    	//Otherwise reset EditText and show the new page.
    	else{
    		//get each EditView object.
    	    EditText etEMail = (EditText)findViewById(R.id.create_account_edit_EMail);
    	    EditText etConfirmEMail = (EditText)findViewById(R.id.create_account_edit_ConfirmEMail);
    		//reset EditText objects.
    		etAccountID.setText("");
    		etAccountPW.setText("");
    		etConfirmPW.setText("");
    		etEMail.setText("");
    		etConfirmEMail.setText("");
    	}
    	
    	
      //ID input need to use char and number only, at most 16 characters
        etAccountID.setFilters(new InputFilter[]{new InputFilter(){   
                public CharSequence filter(CharSequence source,  
                                         int start, int end, Spanned dest, int dstart, int dend){   
                   String szSource = source.toString();  
                   String szDest = dest.toString();  
                   // The length check counts the text around the insertion point plus the new
                   // chunk. Example: 14 characters already typed with the cursor at the end,
                   // pasting "abcd" gives 18, so 2 characters are cut and only "ab" is kept.
                   String sFormatEdit = szDest.substring(0, dstart) + szSource.substring(start,end) + szDest.substring(dend) ;  
                   String sFormatCompare = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";  
                   CharSequence szRet = null;  
                             
                   for( int i = start;  i< end ; i++)  
                   {  
                       if( sFormatCompare.indexOf( szSource.charAt(i) ) == -1 )  
                       {  
                         // One character outside A-Z, a-z or 0-9 rejects the whole inserted chunk,
                         // not just that character.
                         return "";  
                       }  
                   }  
                   if( sFormatEdit.length() > 16)  
                   {  
                        // Keeps the leading part of the chunk that still fits within 16
                        // characters.
                        szRet = szSource.substring(0,szSource.length() -(sFormatEdit.length() -16 )); 
                        return  szRet;   
                   }  
                   else  
                   {  
                   // Null accepts the input unchanged. Deletions reach here too, since their
                   // source is empty and the loop does not run.
                   return null;   
                   }  
               }   
        }   
        }); 
      
        //PW input need to use char and number only, at most 16 characters
        etAccountPW.setFilters(new InputFilter[]{new InputFilter(){   
                public CharSequence filter(CharSequence source,  
                                         int start, int end, Spanned dest, int dstart, int dend){   
                   String szSource = source.toString();  
                   String szDest = dest.toString();  
                   // Same rule as the account ID filter: alphanumeric only, at most 16 characters.
                   String sFormatEdit = szDest.substring(0, dstart) + szSource.substring(start,end) + szDest.substring(dend) ;  
                   String sFormatCompare = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";  
                   CharSequence szRet = null;  
                             
                   for( int i = start;  i< end ; i++)  
                   {  
                       if( sFormatCompare.indexOf( szSource.charAt(i) ) == -1 )  
                       {  
                                   return "";  
                       }  
                   }  
                   if( sFormatEdit.length() > 16)  
                   {  
                        szRet = szSource.substring(0,szSource.length() -(sFormatEdit.length() -16 )); 
                        return  szRet;   
                   }  
                   else  
                   {  
                   return null;   
                   }  
               }   
        }   
        }); 
        //Confirm PW input need to use char and number only, at most 16 characters
        etConfirmPW.setFilters(new InputFilter[]{new InputFilter(){   
                public CharSequence filter(CharSequence source,  
                                         int start, int end, Spanned dest, int dstart, int dend){   
                   String szSource = source.toString();  
                   String szDest = dest.toString();  
                   // Same rule as the account ID filter: alphanumeric only, at most 16 characters.
                   String sFormatEdit = szDest.substring(0, dstart) + szSource.substring(start,end) + szDest.substring(dend) ;  
                   String sFormatCompare = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";  
                   CharSequence szRet = null;  
                             
                   for( int i = start;  i< end ; i++)  
                   {  
                       if( sFormatCompare.indexOf( szSource.charAt(i) ) == -1 )  
                       {  
                                   return "";  
                       }  
                   }  
                   if( sFormatEdit.length() > 16)  
                   {  
                        szRet = szSource.substring(0,szSource.length() -(sFormatEdit.length() -16 )); 
                        return  szRet;   
                   }  
                   else  
                   {  
                   return null;   
                   }  
               }   
        }   
        }); 
    }




    /**
	 * @ LoadAddSop_1 : load option of add flow 1
	 */
    public void LoadAddSop_1() {
    	setContentView(R.layout.source_add_sop_1);
        // Page ids in the add flow run from 63 to 68. The next and previous buttons move one id at
        // a time.
        m_nOnView = ON_VIEW_ADD_SOP_1;	// add flow step 1
        
        ((TextView) findViewById(R.id.cloudadd_text_TitleAddSource)).setText(m_Locale.IDS_ADD_TITLE);
        ((TextView) findViewById(R.id.txt_add_sop)).setText(m_Locale.IDS_ADD_SOP_1);      
        
        //Set next_sop button
        Button btnNext = (Button)findViewById(R.id.next_sop);
        btnNext.setText(m_Locale.IDS_ADD_NEXTSTEP);
        btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads m_nOnView at click time, so it passes whatever page id is current when the
				// button is pressed.
				ChangeLayout(m_nOnView,ON_VIEW_ADD_SOP_2);
			}
		});
    }

    
	/**
	 * @ LoadAddSop_2 : load option of add flow 2
	 */
    public void LoadAddSop_2() {
    	setContentView(R.layout.source_add_sop_2);
        m_nOnView = ON_VIEW_ADD_SOP_2;	// add flow step 2
        
        ((TextView) findViewById(R.id.cloudadd_text_TitleAddSource)).setText(m_Locale.IDS_ADD_TITLE);
        ((TextView) findViewById(R.id.txt_add_sop)).setText(m_Locale.IDS_ADD_SOP_2);      
        
        //Set next_sop button
        Button btnNext = (Button)findViewById(R.id.next_sop);
        btnNext.setText(m_Locale.IDS_ADD_NEXTSTEP);
        btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChangeLayout(m_nOnView,ON_VIEW_ADD_SOP_3);
			}
		});
        //Set pre_sop button
        Button btnPre = (Button)findViewById(R.id.pre_sop);
        btnPre.setText(m_Locale.IDS_ADD_PRESTEP);
        btnPre.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moves back to step 1 of the add flow.
				ChangeLayout(m_nOnView,ON_VIEW_ADD_SOP_1);
			}
		});
    }

    
	/**
	 * @ LoadAddSop_3 : load option of add flow 3
	 */
    public void LoadAddSop_3() {
    	setContentView(R.layout.source_add_sop_3);
        m_nOnView = ON_VIEW_ADD_SOP_3;	// add flow step 3
        
        ((TextView) findViewById(R.id.cloudadd_text_TitleAddSource)).setText(m_Locale.IDS_ADD_TITLE);
        ((TextView) findViewById(R.id.txt_add_sop)).setText(m_Locale.IDS_ADD_SOP_3);      
        
        //Set next_sop button
        Button btnNext = (Button)findViewById(R.id.next_sop);
        btnNext.setText(m_Locale.IDS_ADD_NEXTSTEP);
        btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChangeLayout(m_nOnView,ON_VIEW_ADD_SOP_4);
			}
		});
        //Set pre_sop button
        Button btnPre = (Button)findViewById(R.id.pre_sop);
        btnPre.setText(m_Locale.IDS_ADD_PRESTEP);
        btnPre.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChangeLayout(m_nOnView,ON_VIEW_ADD_SOP_2);
			}
		});
    }

    
	/**
	 * @ LoadAddSop_4 : load option of add flow 4
	 */
    public void LoadAddSop_4() {
    	setContentView(R.layout.source_add_sop_4);
        m_nOnView = ON_VIEW_ADD_SOP_4;	// add flow step 4
        
        ((TextView) findViewById(R.id.cloudadd_text_TitleAddSource)).setText(m_Locale.IDS_ADD_TITLE);
        ((TextView) findViewById(R.id.txt_add_sop)).setText(m_Locale.IDS_ADD_SOP_4);      
        
        //Set next_sop button
        Button btnNext = (Button)findViewById(R.id.next_sop);
        btnNext.setText(m_Locale.IDS_ADD_NEXTSTEP);
        btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChangeLayout(m_nOnView,ON_VIEW_ADD_SOP_5);
			}
		});
        //Set pre_sop button
        Button btnPre = (Button)findViewById(R.id.pre_sop);
        btnPre.setText(m_Locale.IDS_ADD_PRESTEP);
        btnPre.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChangeLayout(m_nOnView,ON_VIEW_ADD_SOP_3);
			}
		});
    }

    
	/**
	 * @ LoadAddSop_5 : load option of add flow 5
	 */
    public void LoadAddSop_5() {
    	setContentView(R.layout.source_add_sop_5);
        m_nOnView = ON_VIEW_ADD_SOP_5;	// add flow step 5
        
        ((TextView) findViewById(R.id.cloudadd_text_TitleAddSource)).setText(m_Locale.IDS_ADD_TITLE);
        ((TextView) findViewById(R.id.txt_add_sop_blueLED)).setText(m_Locale.IDS_ADD_SOP_5_BLUELED);
        ((TextView) findViewById(R.id.txt_add_sop)).setText(m_Locale.IDS_ADD_SOP_5);      
        
        //Set next_sop button
        Button btnNext = (Button)findViewById(R.id.next_sop);
        btnNext.setText(m_Locale.IDS_ADD_NEXTSTEP);
        btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChangeLayout(m_nOnView,ON_VIEW_ADD_SOP_END);
			}
		});
        //Set pre_sop button
        Button btnPre = (Button)findViewById(R.id.pre_sop);
        btnPre.setText(m_Locale.IDS_ADD_PRESTEP);
        btnPre.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChangeLayout(m_nOnView,ON_VIEW_ADD_SOP_4);
			}
		});
    }

    
	/**
	 * @ LoadAddSop_end : load option of add flow end
	 */
    public void LoadAddSop_end() {
    	setContentView(R.layout.source_add_sop_end);
        m_nOnView = ON_VIEW_ADD_SOP_END;	// add flow end
        // The end page releases any fixed orientation so the QR and iWizard choices follow the
        // device.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        
        ((TextView) findViewById(R.id.cloudadd_text_TitleAddSource)).setText(m_Locale.IDS_ADD_TITLE);
        ((TextView) findViewById(R.id.txt_selection)).setText(m_Locale.IDS_ADD_SOP_END);
        ((TextView) findViewById(R.id.txt_QR_detial)).setText(m_Locale.IDS_ADD_SOP_END_QR);
        ((TextView) findViewById(R.id.txt_iwizard_detial)).setText(m_Locale.IDS_ADD_SOP_END_IWIZARD);
        
        //set action when choose QR flow
        Button btnQR = (Button)findViewById(R.id.img_add_QR);
        btnQR.setOnClickListener(new View.OnClickListener(){
            public void onClick(View btn)
            {
            	if(btn.isEnabled())
            	{
            		// After the first click the button stays disabled for as long as this layout
            		// is shown. On a device without a camera it is only enabled again when the
            		// page is loaded anew.
            		btn.setEnabled(false); //avoid handling multiple clicks
                    DoVibrate(VIBRATE_NORMAL);
                    // The QR scan page (id 14) needs a camera, so devices without one get a notice
                    // instead and stay on this page.
                    if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA))
                    {
						ChangeLayout(m_nOnView, ON_VIEW_QR_CODE_SCANNER);	// QR scan page
					} 
                    else
                    {
                    	OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.IDS_ADD_NO_CAMERA_FOR_QRCODE, null, true, null);
                    }
            	}
            }
        });
        
        //set action when choose iWizard flow
        Button btniWizard = (Button)findViewById(R.id.img_add_iWizard);
        btniWizard.setOnClickListener(new View.OnClickListener(){
            public void onClick(View btn)
            {
                DoVibrate(VIBRATE_NORMAL);
				// Opens page 20 for the iWizard flow.
				ChangeLayout(m_nOnView, ON_VIEW_IWIZARD_SEARCH_CAM);
			 }
        });
    }



    public void LoadSourceListPage(boolean bReload) {
        // A Bundle is created even when bReload is false, but it is filled and read back only on
        // reload. onSaveInstanceState here is paired with onRestoreInstanceState after the new
        // layout is built, so view state survives the setContentView call below.
        Bundle SavedInstanceState = new Bundle();
        if(bReload) {
            onSaveInstanceState(SavedInstanceState);
        }

        // 10 is the view code for this page. Later ChangeLayout calls pass m_nOnView as the page
        // being left.
        m_nOnView = ON_VIEW_LIST;
        if(!bReload) {
            if (!IsLandscape()) {
                setContentView(R.layout.source_list);
            } else {
                setContentView(R.layout.source_list_land);
            }
        } else {
            // Keep the delete button state across the layout reload.
            boolean bDeleteBtnSelected = false;
            // The delete button must be read before setContentView replaces it. When returning
            // from playback the read is skipped, so the button and the adapter's deleteable flag
            // come back unselected.
            if(!m_breturnFromPlayback) {
                ImageButton ib = findViewById(R.id.list_button_DeletSource);
                if(ib != null) {
                    bDeleteBtnSelected = ib.isSelected();
                }
            }

            if (!IsLandscape()) {
                setContentView(R.layout.source_list);
            } else {
                setContentView(R.layout.source_list_land);
            }
            ((ImageButton)findViewById(R.id.list_button_DeletSource)).setSelected(bDeleteBtnSelected);
        }

        // Each load puts orientation back under sensor control and leaves fullscreen.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        m_SourceListView = findViewById(R.id.list_listview_SourceList);
        ListView CloudIOGatewayList = findViewById(R.id.list_listview_IOGatewayList);
		ListView CloudZigbeeList    = findViewById(R.id.list_listview_ZigbeeList);
        ListView CloudEventList     = findViewById(R.id.list_listview_EventList);

        ImageButton ibtNewSource = findViewById(R.id.list_button_NewSource);
        ImageButton ibtDelSource = findViewById(R.id.list_button_DeletSource);

        Button btSource    = findViewById(R.id.list_button_SourceSwitcher);
        Button btIOGateway = findViewById(R.id.list_button_IOGatewaySwitcher);
		Button btZigbee    = findViewById(R.id.list_button_ZigbeeSwitcher);
        Button btEvent     = findViewById(R.id.list_button_EventSwitcher);

        ImageButton ibtQuadView    = findViewById(R.id.menu_button_QuadView);
        ImageButton ibtAbout       = findViewById(R.id.menu_button_About);
        ImageButton ibtEventSearch = findViewById(R.id.menu_button_EventSearch);
        ImageButton ibtLicense     = findViewById(R.id.menu_button_License);

        // The license button is shown only when m_nServerFeature1 is 1 or more. Zero or negative
        // hides it.
        if (m_nServerFeature1 < 1) {
            ibtLicense.setVisibility(View.GONE);
        }
        else {
            ibtLicense.setVisibility(View.VISIBLE);
        }

        btSource.setText(m_Locale.IDC_LIST_BUTTON_CAMERA);
        btIOGateway.setText(m_Locale.IDC_LIST_BUTTON_SENSOR);
		// The Zigbee switcher shares the sensor label with the IO gateway switcher.
		btZigbee.setText(m_Locale.IDC_LIST_BUTTON_SENSOR);
        btEvent.setText(m_Locale.IDC_LIST_BUTTON_EVENT);

        // Set list view data.
        m_CloudSourceListAdapter = new CloudSourceAdapter(MainActivity.this, m_SourceList, m_Locale);
        m_SourceListView.setAdapter(m_CloudSourceListAdapter);

		// The gateway, Zigbee and event adapters all get the same m_SourceList instance along with
		// their own list.
		m_CloudIOGatewayListAdapter = new CloudIOGatewayAdapter(MainActivity.this, m_CloudClient.GetUserName(), m_IOGatewayList, m_SourceList);
        CloudIOGatewayList.setAdapter(m_CloudIOGatewayListAdapter);

		m_CloudZigbeeListAdapter = new CloudZigbeeAdapter(MainActivity.this, m_CloudClient.GetUserName(), m_ZigbeeList, m_SourceList);
        CloudZigbeeList.setAdapter(m_CloudZigbeeListAdapter);

        m_CloudEventListAdapter = new CloudEventAdapter(MainActivity.this, m_CloudClient.GetUserName(), m_EventList, m_SourceList);
        CloudEventList.setAdapter(m_CloudEventListAdapter);

        m_SourceListView.setVibrator(m_Vibrator);

        m_SourceListView.setDividerHeight(1);
		CloudIOGatewayList.setDividerHeight(1);
        CloudZigbeeList.setDividerHeight(1);
        CloudEventList.setDividerHeight(1);

        // Both sensor switchers appear only when the matching flag in Version is set. Their click
        // handlers are still attached when hidden.
        if (Version.APP_IO_GATEWAY_FUNCTION) {
            btIOGateway.setVisibility(View.VISIBLE);
        }
        else {
            btIOGateway.setVisibility(View.GONE);
        }

        if (Version.APP_ZIGBEE_FUNCTION) {
            btZigbee.setVisibility(View.VISIBLE);
        }
        else {
            btZigbee.setVisibility(View.GONE);
        }

        // Switch button selected state.
        if(m_nShowListIndex == 1) {
            btSource.setSelected(false);
            btIOGateway.setSelected(true);
			btZigbee.setSelected(false);
            btEvent.setSelected(false);
        } else if(m_nShowListIndex == 2) {
			btSource.setSelected(false);
			btIOGateway.setSelected(false);
            btZigbee.setSelected(true);
            btEvent.setSelected(false);
		} else if(m_nShowListIndex == 3) {
            btSource.setSelected(false);
            btIOGateway.setSelected(false);
			btZigbee.setSelected(false);
            btEvent.setSelected(true);
        } else if(m_nShowListIndex == -1) {
            btSource.setSelected(true);
            btIOGateway.setSelected(false);
			btZigbee.setSelected(false);
            btEvent.setSelected(false);
        } else {
            btSource.setSelected(true);
            btIOGateway.setSelected(false);
			btZigbee.setSelected(false);
            btEvent.setSelected(false);
        }

        ibtNewSource.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                DoVibrate(VIBRATE_NORMAL);
                // The target layout depends on the list in view. 54 is used when the Zigbee list
                // is shown, and 63 for every other list.
                if (m_nShowListIndex == 2) {
                    ChangeLayout(m_nOnView, ON_VIEW_IWIZARD_ZIGBEE_SEARCH);
                }
                else {
                    ChangeLayout(m_nOnView, ON_VIEW_ADD_SOP_1);
                }
            }
        });

        ibtDelSource.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                DoVibrate(VIBRATE_NORMAL);

                if(m_CloudSourceListAdapter == null) {
                    return;
                }

                // The button selection and the adapter's deleteable flag are flipped together. The
                // reload path rebuilds the flag from the button, so the two must stay in step.
                if(m_CloudSourceListAdapter.isDeleteable()) {
                    v.setSelected(false);
                    m_CloudSourceListAdapter.setDeleteable(false);
                } else {
                    v.setSelected(true);
                    m_CloudSourceListAdapter.setDeleteable(true);
                }
                m_CloudSourceListAdapter.notifyDataSetChanged();
            }
        });

        ibtQuadView.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                DoVibrate(VIBRATE_NORMAL);
                // The quad view needs at least one source. With an empty list, only a notice is
                // shown.
                if (m_SourceList.size() > 0) {
                    ChangeLayout(ON_VIEW_LIST, ON_VIEW_LIVEVIEW_QUADMODE);
                }
                else {
                    OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.IDS_LIST_ALERT_QUADVIEW,
                               v, true, null);
                }
            }
        });

        ibtEventSearch.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                // This guards against opening a second search dialog. The flag is cleared only by
                // the OK and Cancel buttons of that dialog, and both are required since the dialog
                // is not cancelable.
                if(m_bShowSearcher) {
                    return;
                }
                m_bShowSearcher = true;
                DoVibrate(VIBRATE_NORMAL);

                LayoutInflater inflaterEventSearch;
                View vEventSearch;

                inflaterEventSearch = LayoutInflater.from(MainActivity.this);
                vEventSearch = inflaterEventSearch.inflate(R.layout.dialog_event_search, null);
                final ListView lvSearchList = vEventSearch.findViewById(R.id.event_search_list);

                // An existing searcher keeps the user's previous choices. Only its end time is
                // reset to the stored standard. A new searcher is built from the current
                // m_SourceList.
                if(m_CloudEventSearcher == null) {
                    m_CloudEventSearcher = new CloudEventSearcher(m_SourceList);
                } else {
                    m_CloudEventSearcher.resetEndTimeToStandard();
                }
                // -1 marks the total record count as not yet known for the coming search.
                m_CloudEventSearcher.m_nTotalRecordCount = -1;

                final CloudEventSearchAdapter SearchAdapter = new CloudEventSearchAdapter(MainActivity.this,
                                                                                          m_CloudEventSearcher);
                lvSearchList.setAdapter(SearchAdapter);
                lvSearchList.setDividerHeight(1);

                lvSearchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> avAdapter, View vView, final int nPosition, long arg3) {

                        /**
                         *  Disable the list for a short while to ignore repeated clicks.
                         */
                        if(avAdapter.isEnabled()) {
                            avAdapter.setEnabled(false);
                            AlertDialog.Builder AlertBuilder;
                            DoVibrate(VIBRATE_NORMAL);
                            switch (nPosition) {
                                case 0:
                                    // This is a copy, because the channel adapter writes checkbox
                                    // changes straight into the searcher's table. The copy is the
                                    // only way back when OK is pressed with nothing selected.
                                    final boolean[] bSourceSearchTable =
                                        (boolean[]) m_CloudEventSearcher.m_bEvnetSearchChannel.clone();

                                    LayoutInflater inflater =
                                        LayoutInflater.from(MainActivity.this);
                                    View vEventSearchChannel =
                                        inflater.inflate(R.layout.dialog_event_search, null);

                                    final ListView lvSearchChannelList =
                                        vEventSearchChannel.findViewById(R.id.event_search_list);

                                    final CloudEventSearchChannelAdapter Adapter =
                                        new CloudEventSearchChannelAdapter(MainActivity.this,
                                                                           SearchAdapter.getCloudEventSearchItem());
                                    Adapter.SetOnCheckedChangeListener(
                                    new CloudEventSearchChannelAdapter.OnCheckedChangeListener() {
                                        @Override
                                        public void onCheckedChanged(int nPos,
                                                                     CompoundButton buttonView,
                                                                     boolean IsChecked) {
                                            SearchAdapter.getCloudEventSearchItem().
                                            setSourceSearchable(nPos, IsChecked);
                                        }
                                    });

                                    lvSearchChannelList.setAdapter(Adapter);
                                    lvSearchChannelList.setDividerHeight(1);

                                    AlertBuilder = new AlertDialog.Builder(MainActivity.this);
                                    AlertBuilder.setTitle(m_Locale.IDS_EVENTSEARCH_TITLE_CAM);
                                    AlertBuilder.setView(vEventSearchChannel);
                                    AlertBuilder.setCancelable(false);
                                    AlertBuilder.setPositiveButton(m_Locale.COMMON_BUTTON_OK, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            DoVibrate(VIBRATE_NORMAL);
                                            if(m_CloudEventSearcher != null) {
                                                ArrayList<CloudSource> SourceList =
                                                    m_CloudEventSearcher.getSourceList();
                                                int nSearchSize = 0;
                                                // At least one source must stay searchable. With
                                                // zero checked, the whole pre-dialog table is put
                                                // back, not just the last item.
                                                for(int i=0;i<SourceList.size();i++)
                                                {
                                                    if(m_CloudEventSearcher.isSourceSearchable(i))
                                                    {
                                                        nSearchSize++;
                                                    }
                                                }
                                                if(nSearchSize == 0)
                                                {
                                                    /**
                                                     * Not allow close all item in event search,
                                                     * restore origin event search settings.
                                                     */
                                                    OpenSimpleDialog(m_Locale.COMMON_ALERT_NOTIFICATION,
                                                                     m_Locale.IDS_EVENTSEARCH_ONEITEM);
                                                    m_CloudEventSearcher.m_bEvnetSearchChannel = bSourceSearchTable;
                                                }
                                            }



                                            SearchAdapter.notifyDataSetChanged();
                                        }
                                    });
                                    m_ProgressDialog2 = AlertBuilder.show();
                                    break;
                                case 1:
                                    // The copy is sized for six entries and keeps each entry at
                                    // the same index as the live list. Null entries stay null.
                                    // Each copy is a new EventType carrying the same ID and
                                    // searchable flag, so later checkbox changes do not reach it.
                                    final CloudEventSearcher.EventType[] searchEventTypeTable =
                                        new CloudEventSearcher.EventType[6];

                                    CloudEventSearcher.EventType[] types =
                                    SearchAdapter.getCloudEventSearchItem().getSearchEventTypeList();
                                    /** Copy table of event type so it can be restored when no event type is left selected. */
                                    for(int i=0;i<types.length;i++) {
                                        if(types[i] != null)
                                        {
                                            CloudEventSearcher.EventType clone =
                                                SearchAdapter.getCloudEventSearchItem().
                                                    new EventType(types[i].m_nEventTypeID);
                                            clone.m_bSearchable = types[i].isSearchable();
                                            searchEventTypeTable[i] = clone;
                                        }
                                    }

                                    inflater = LayoutInflater.from(MainActivity.this);
                                    View vEventSearchEventType =
                                        inflater.inflate(R.layout.dialog_event_search, null);

                                    final ListView lvSearchEventTypeList = vEventSearchEventType.
                                                                           findViewById(R.id.event_search_list);

                                    final CloudEventSearchEventTypeAdapter EventTypeAdapter =
                                        new CloudEventSearchEventTypeAdapter(MainActivity.this,
                                                                             SearchAdapter.getCloudEventSearchItem());
                                    EventTypeAdapter.SetOnCheckedChangeListener(
                                    new CloudEventSearchEventTypeAdapter.OnCheckedChangeListener() {
                                        @Override
                                        public void onCheckedChanged(int nEventTypeID,
                                                                     CompoundButton buttonView,
                                                                     boolean IsChecked) {
                                            SearchAdapter.getCloudEventSearchItem().
                                            setEventTypeSearchable(nEventTypeID, IsChecked);
                                        }
                                    });

                                    lvSearchEventTypeList.setAdapter(EventTypeAdapter);
                                    lvSearchEventTypeList.setDividerHeight(1);

                                    AlertBuilder = new AlertDialog.Builder(MainActivity.this);
                                    AlertBuilder.setTitle(m_Locale.IDS_EVENTSEARCH_EVENTTYPE);
                                    AlertBuilder.setView(vEventSearchEventType);
                                    AlertBuilder.setCancelable(false);
                                    AlertBuilder.setPositiveButton(m_Locale.COMMON_BUTTON_OK, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            DoVibrate(VIBRATE_NORMAL);
                                            if(m_CloudEventSearcher != null) {
                                                CloudEventSearcher.EventType[] searchTypes =
                                                    m_CloudEventSearcher.getSearchEventTypeList();
                                                int nEventTypeSize = 0;
                                                for (int i = 0; i < searchTypes.length; i++) {
                                                    if (searchTypes[i].isSearchable()) {
                                                        nEventTypeSize++;
                                                    }
                                                }
                                                if (nEventTypeSize == 0) {
                                                    /**
                                                     * Not allow close all item in event search,
                                                     * restore origin event search settings.
                                                     */
                                                    OpenSimpleDialog(m_Locale.COMMON_ALERT_NOTIFICATION,
                                                                     m_Locale.IDS_EVENTSEARCH_ONEITEM);
                                                    // The copied table replaces the live event-type list
                                                    // wholesale when every type has been unchecked.
                                                    m_CloudEventSearcher.setSearchEvetTypeList(searchEventTypeTable);
                                                }
                                            }

                                            SearchAdapter.notifyDataSetChanged();
                                        }
                                    });
                                    m_ProgressDialog2 = AlertBuilder.show();
                                    break;
                                case 2:
                                    // This is a snapshot, because the picker listeners below edit
                                    // startTime in place on every change. If checkSearchTime
                                    // rejects the result, the field is pointed back at this clone.
                                    final Date recoverTime = (Date) m_CloudEventSearcher.m_tEventSearchStartDateTime.clone();
                                    final Date startTime = SearchAdapter.getCloudEventSearchItem().m_tEventSearchStartDateTime;

                                    AlertBuilder = new AlertDialog.Builder(MainActivity.this);
                                    inflater = LayoutInflater.from(MainActivity.this);
                                    View datetime;
                                    if(!IsLandscape()) {
                                        datetime = inflater.inflate(R.layout.dialog_event_search_datetime, null);
                                    }
                                    else
                                    {
                                        datetime =
                                        inflater.inflate(R.layout.dialog_event_search_datetime_land,null);
                                    }
                                    AlertBuilder.setView(datetime);
                                    DatePicker vEventSearchStartDate =
                                        datetime.findViewById(R.id.event_search_datepicker);
                                    TimePicker vEventSearchStartTime =
                                        datetime.findViewById(R.id.event_search_timepicker);

                                    // Date.getYear() counts from 1900, so 1900 is added for the
                                    // picker and subtracted again when it reports back. Months are
                                    // zero-based in both Date and DatePicker and pass through
                                    // unchanged.
                                    vEventSearchStartDate.init(startTime.getYear()+1900, startTime.getMonth(), startTime.getDate(),
                                    new DatePicker.OnDateChangedListener() {
                                        @Override
                                        public void onDateChanged(DatePicker vView,
                                                                  int nYear, int nMonth, int nDay) {
                                            // These setters change the Date object held by the
                                            // search item directly. There is no separate edit
                                            // buffer, so the value is live before OK is pressed.
                                            startTime.setYear(nYear-1900);
                                            startTime.setMonth(nMonth);
                                            startTime.setDate(nDay);
                                        }
                                    });

                                    vEventSearchStartTime.setCurrentHour(startTime.getHours());
                                    vEventSearchStartTime.setCurrentMinute(startTime.getMinutes());
                                    vEventSearchStartTime.setOnTimeChangedListener(
                                    new TimePicker.OnTimeChangedListener() {
                                        @Override
                                        public void onTimeChanged(TimePicker vView,
                                                                  int nHour, int nMinute) {
                                            startTime.setHours(nHour);
                                            startTime.setMinutes(nMinute);
                                        }
                                    });
                                    AlertBuilder.setTitle(m_Locale.IDS_EVENTSEARCH_TITLE_TIME);
                                    AlertBuilder.setCancelable(false);
                                    AlertBuilder.setPositiveButton(m_Locale.COMMON_BUTTON_OK, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            DoVibrate(VIBRATE_NORMAL);
                                            if(m_CloudEventSearcher != null) {
                                                if (!m_CloudEventSearcher.checkSearchTime()) {
                                                    OpenSimpleDialog(m_Locale.COMMON_ALERT_NOTIFICATION,
                                                                     m_Locale.IDS_EVENTSEARCH_CONFIRM);
                                                    m_CloudEventSearcher.m_tEventSearchStartDateTime =
                                                        recoverTime;
                                                }
                                            }
                                            // The list is refreshed whether or not the time was
                                            // rolled back, so the summary row always shows the
                                            // value now in effect.
                                            SearchAdapter.notifyDataSetChanged();
                                        }
                                    });
                                    m_ProgressDialog2 = AlertBuilder.show();
                                    break;
                                case 3:
                                    // This mirrors the start-time case. The end time is cloned so
                                    // an end time rejected by checkSearchTime can be put back.
                                    final Date recoverTime2 = (Date) m_CloudEventSearcher.m_tEventSearchEndDateTime.clone();
                                    final Date endTime = SearchAdapter.getCloudEventSearchItem().m_tEventSearchEndDateTime;

                                    AlertBuilder = new AlertDialog.Builder(MainActivity.this);
                                    inflater = LayoutInflater.from(MainActivity.this);
                                    if(!IsLandscape()) {
                                        datetime = inflater.inflate(R.layout.dialog_event_search_datetime, null);
                                    }
                                    else
                                    {
                                        datetime =
                                        inflater.inflate(R.layout.dialog_event_search_datetime_land,null);
                                    }
                                    AlertBuilder.setView(datetime);
                                    DatePicker vEventSearchEndDate =
                                        datetime.findViewById(R.id.event_search_datepicker);
                                    TimePicker vEventSearchEndTime =
                                        datetime.findViewById(R.id.event_search_timepicker);

                                    // The same 1900 offset applies here. Picker years are
                                    // absolute, and Date years are relative to 1900.
                                    vEventSearchEndDate.init(endTime.getYear()+1900, endTime.getMonth(), endTime.getDate(),
                                    new DatePicker.OnDateChangedListener() {
                                        @Override
                                        public void onDateChanged(DatePicker vView,
                                                                  int nYear, int nMonth, int nDay) {
                                            endTime.setYear(nYear-1900);
                                            endTime.setMonth(nMonth);
                                            endTime.setDate(nDay);
                                        }
                                    });

                                    vEventSearchEndTime.setCurrentHour(endTime.getHours());
                                    vEventSearchEndTime.setCurrentMinute(endTime.getMinutes());
                                    vEventSearchEndTime.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                                        @Override
                                        public void onTimeChanged(TimePicker vView,
                                                                  int nHour, int nMinute) {
                                            endTime.setHours(nHour);
                                            endTime.setMinutes(nMinute);
                                        }
                                    });

                                    AlertBuilder.setTitle(m_Locale.IDS_EVENTSEARCH_TITLE_TIME);
                                    AlertBuilder.setCancelable(false);
                                    AlertBuilder.setPositiveButton(m_Locale.COMMON_BUTTON_OK, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            DoVibrate(VIBRATE_NORMAL);
                                            if(m_CloudEventSearcher != null) {
                                                if (!m_CloudEventSearcher.checkSearchTime()) {
                                                    OpenSimpleDialog(m_Locale.COMMON_ALERT_NOTIFICATION,
                                                                     m_Locale.IDS_EVENTSEARCH_CONFIRM);
                                                    m_CloudEventSearcher.m_tEventSearchEndDateTime =
                                                        recoverTime2;
                                                }
                                            }
                                            SearchAdapter.notifyDataSetChanged();
                                        }
                                    });
                                    m_ProgressDialog2 = AlertBuilder.show();
                                    break;
                                default:
                                    break;
                            }
                            // This re-enables the search list 500 ms after any tap that got past
                            // the isEnabled check, including positions with no action.
                            unlockViewDelayed(500L, avAdapter);
                        }
                    }
                });

                AlertDialog.Builder AlertBuilder = new AlertDialog.Builder(MainActivity.this);
                AlertBuilder.setTitle(m_Locale.IDS_EVENTSEARCH_TITLE_MAIN);
                AlertBuilder.setView(vEventSearch);
                AlertBuilder.setCancelable(false);
                AlertBuilder.setPositiveButton(m_Locale.COMMON_BUTTON_OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DoVibrate(VIBRATE_NORMAL);
                        // The search button stays disabled after OK. Nothing in this method
                        // enables it again.
                        ibtEventSearch.setEnabled(false);

                        CloudEventSearcher eventSearcher = SearchAdapter.getCloudEventSearchItem();
                        /** Update end time standard after press OK button. */
                        eventSearcher.setEndTimeStandard(eventSearcher.getEndTime());

                        // The event list and both counters are cleared before the new search
                        // starts, so results from the previous search are not mixed in.
                        m_EventList.clear();

                        vSideBar = null;
                        m_nSearcheventCount = 0;
                        m_nEventSearchRealTotal = 0;
                        // Both snapshot loaders are stopped before SearchEventFromServer, so work
                        // for the old result set ends before the new one is requested.
                        StopSearchEventSnapshot();
                        StopSearchEventSnapshot2();

                        if (vSideBar != null) {
                            vSideBar.setDisapper(1);
                        }

                        SearchEventFromServer(SearchAdapter.getCloudEventSearchItem());
                        // The flag is cleared after the search is issued, so the search button can
                        // open the dialog again.
                        m_bShowSearcher = false;
                        ListView vEventList = findViewById(R.id.list_listview_EventList);
                        if(vEventList != null) {
                            vEventList.setSelection(0);
                        }
                    }
                });

                AlertBuilder.setNegativeButton(m_Locale.COMMON_BUTTON_CANCEL, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // On cancel, the searcher is kept only while a search is active. Otherwise
                        // it is dropped, and the next open builds a fresh one from the source
                        // list.
                        if(!m_bEventSearchMode) {
                            m_CloudEventSearcher = null;
                        }
                        m_bShowSearcher = false;
                    }
                });
                m_ProgressDialog = AlertBuilder.show();
            }
        });

        ibtLicense.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                if (v.isEnabled()) {
                    // The button is disabled for two seconds, so repeated taps cannot open layout
                    // 60 twice. Re-enabling is posted to the UI thread because views may only be
                    // changed there.
                    v.setEnabled(false);
                    DoVibrate(VIBRATE_NORMAL);
                    // The list is rebuilt on every tap and holds only sources whose owner is null
                    // or empty.
                    m_LicenseInfo.clear();
                    for (int i = 0; i < m_SourceList.size(); i++) {
                        CloudSource target = m_SourceList.get(i);
                        if (target.GetOwner() == null || target.GetOwner().length() <= 0) {
                            m_LicenseInfo.add(target);
                        }
                    }
                    ChangeLayout(m_nOnView, 60);
                    new Thread() {
                        public void run() { // 執行緒裡面繼承執行
                            try {
                                Thread.sleep(2000); // 暫停兩秒
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            runOnUiThread(new Runnable() { // 立即在UI執行緒執行
                                @Override
                                public void run() {
                                    v.setEnabled(true);
                                }
                            });
                        }
                    }.start(); // 開始執行
                }
            }
        });

        ibtAbout.setOnClickListener(new Button.OnClickListener() {
            public void onClick(final View v) {
                // The same two-second lock as the license button applies here, for layout 11.
                if (v.isEnabled()) {
                    v.setEnabled(false);
                    DoVibrate(VIBRATE_NORMAL);
                    ChangeLayout(m_nOnView, ON_VIEW_CLIENT_CONFIG);
                    new Thread() {
                        public void run() { // 執行緒裡面繼承執行
                            try {
                                Thread.sleep(2000); // 暫停兩秒
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            runOnUiThread(new Runnable() { // 立即在UI執行緒執行
                                @Override
                                public void run() {
                                    v.setEnabled(true);
                                }
                            });
                        }
                    }.start(); // 開始執行
                }
            }
        });

        // The source switcher has no isEnabled check and is never disabled itself. It also ends
        // search mode and drops the searcher and side bar.
        btSource.setOnClickListener(new Button.OnClickListener() {
            public void onClick(final View v) {
                DoVibrate(VIBRATE_NORMAL);
                m_nShowListIndex = 0;

                m_bEventSearchMode = false;
                m_CloudEventSearcher = null;
                vSideBar = null;

                v.setSelected(true);
                btIOGateway.setSelected(false);
				btZigbee.setSelected(false);
                btEvent.setSelected(false);

                // The other three switchers are locked for one second, so SwitchListView is not
                // run again while the list is changing.
                btIOGateway.setEnabled(false);
				btZigbee.setEnabled(false);
                btEvent.setEnabled(false);

                SwitchListView();

                new Thread() {
                    public void run() { // 執行緒裡面繼承執行
                        try {
                            Thread.sleep(1000); // 暫停一秒
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        runOnUiThread(new Runnable() { // 立即在UI執行緒執行
                            @Override
                            public void run() {
                                btIOGateway.setEnabled(true);
                                btZigbee.setEnabled(true);
                                btEvent.setEnabled(true);
                            }
                        });
                    }
                }.start(); // 開始執行
            }
        });

		btIOGateway.setOnClickListener(new Button.OnClickListener() {
            public void onClick(final View v) {
                // Unlike the source, Zigbee and event switchers, this one leaves search mode and
                // the searcher untouched.
                if(btIOGateway.isEnabled()) {
                    DoVibrate(VIBRATE_NORMAL);
                    m_nShowListIndex = 1;

                    btSource.setSelected(false);
					btZigbee.setSelected(false);
                    btEvent.setSelected(false);

                    v.setSelected(true);

                    btIOGateway.setEnabled(false);
					btZigbee.setEnabled(false);
                    btEvent.setEnabled(false);

                    SwitchListView();

                    new Thread() {
                        public void run() { // 執行緒裡面繼承執行
                            try {
                                Thread.sleep(1000); // 暫停一秒
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            runOnUiThread(new Runnable() { // 立即在UI執行緒執行
                                @Override
                                public void run() {
                                    btIOGateway.setEnabled(true);
									btZigbee.setEnabled(true);
                                    btEvent.setEnabled(true);
                                }
                            });
                        }
                    }.start(); // 開始執行
                }
            }
        });

		btZigbee.setOnClickListener(new Button.OnClickListener() {
            public void onClick(final View v) {
                if(btZigbee.isEnabled()) {
                    DoVibrate(VIBRATE_NORMAL);
                    m_nShowListIndex = 2;

                    // Switching to Zigbee ends any event search and drops its searcher and side
                    // bar, like the source switcher.
                    m_bEventSearchMode = false;
                    m_CloudEventSearcher = null;
                    vSideBar = null;

                    btSource.setSelected(false);
                    btIOGateway.setSelected(false);
                    btEvent.setSelected(false);

                    v.setSelected(true);

                    btIOGateway.setEnabled(false);
                    btZigbee.setEnabled(false);
                    btEvent.setEnabled(false);

                    SwitchListView();

                    new Thread() {
                        public void run() { // 執行緒裡面繼承執行
                            try {
                                Thread.sleep(1000); // 暫停一秒
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            runOnUiThread(new Runnable() { // 立即在UI執行緒執行
                                @Override
                                public void run() {
                                    btIOGateway.setEnabled(true);
                                    btZigbee.setEnabled(true);
                                    btEvent.setEnabled(true);
                                }
                            });
                        }
                    }.start(); // 開始執行
                }
            }
        });

        btEvent.setOnClickListener(new Button.OnClickListener() {
            public void onClick(final View v) {
                if(btEvent.isEnabled()) {
                    DoVibrate(VIBRATE_NORMAL);
                    m_nShowListIndex = 3;
                    // The flag is raised before SwitchListView runs, so the switch into the event
                    // list sees it.
                    m_SwitchListUpdatingEvent = true;

                    btSource.setSelected(false);
                    btIOGateway.setSelected(false);
                    btZigbee.setSelected(false);
                    v.setSelected(true);

                    btIOGateway.setEnabled(false);
                    btZigbee.setEnabled(false);
                    btEvent.setEnabled(false);

                    SwitchListView();

                    new Thread() {
                        public void run() { // 執行緒裡面繼承執行
                            try {
                                Thread.sleep(1000); // 暫停一秒
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            runOnUiThread(new Runnable() { // 立即在UI執行緒執行
                                @Override
                                public void run() {
                                    btIOGateway.setEnabled(true);
                                    btZigbee.setEnabled(true);
                                    btEvent.setEnabled(true);
                                }
                            });
                        }
                    }.start(); // 開始執行
                }
            }
        });

        // Button callbacks are attached only to the source and Zigbee adapters. The gateway and
        // event adapters get none here.
        OnButtonsClickListener_SourceList onButtons_SourceList =
        new OnButtonsClickListener_SourceList(MainActivity.this);
        m_CloudSourceListAdapter.setOnButtonsClickListener(onButtons_SourceList);

        OnButtonsClickListener_ZigbeeList onButtons_ZigbeeList =
            new OnButtonsClickListener_ZigbeeList(MainActivity.this);
        m_CloudZigbeeListAdapter.setOnButtonsClickListener(onButtons_ZigbeeList);

        if(bReload) {
            // This restores the view state captured before setContentView. It must run after all
            // views and adapters are rebuilt, and before SwitchListView and the delete-button
            // check read that state.
            onRestoreInstanceState(SavedInstanceState);

            // m_ProgressDialog2 is shared by all four search sub-dialogs. Only the date/time
            // dialogs contain event_search_datepicker, so only those are dismissed on reload. When
            // returning from playback, they are left open.
            if(m_ProgressDialog2 != null) {
                if(m_ProgressDialog2.findViewById(R.id.event_search_datepicker) != null) {
                    if (!m_breturnFromPlayback)
                        m_ProgressDialog2.dismiss();
                }
            }
            SwitchListView();

            // The adapter's deleteable flag is rebuilt from the restored button selection, so the
            // two agree after a reload. This return also skips the item and scroll listeners and
            // the gateway/Zigbee reset below.
            ImageButton ibtDeleteButton = findViewById(R.id.list_button_DeletSource);
            if(ibtDeleteButton.isSelected()) {
                if(m_CloudSourceListAdapter == null) {
                    return;
                }

                m_CloudSourceListAdapter.setDeleteable(true);
                m_CloudSourceListAdapter.notifyDataSetChanged();
            }
        } else if(m_nShowListIndex == 1) {
            SwitchListView();
		} else if(m_nShowListIndex == 2) {
            SwitchListView();
        } else if(m_nShowListIndex == 3) {
            // Index 3 without reload reloads saved events from local storage and drops any active
            // search.
            m_CloudEventSearcher = null;
            m_EventList.clear();
            ArrayList<CloudEvent> EventList = new ArrayList<>();
            EventList.addAll(EventManager.loadEventFromSD(m_CloudClient.GetDispatchServerIP(),
                                                          m_CloudClient.GetUserName(), false));
            // An event is kept only if it is a channel event or a source-status event whose source
            // cloud ID matches a listed source that is not INVALID. All other event types and
            // unmatched events are discarded. Duplicate matches add the event once.
            for(int i=0; i<EventList.size(); i++) {
                CloudEvent TargetEvent = EventList.get(i);
                boolean bAdd = false;
                for(int j=0; j<m_SourceList.size(); j++) {
                    CloudSource TargetSource = m_SourceList.get(j);
                    if(TargetEvent instanceof CloudEventChannelEvent) {
                        CloudEventChannelEvent cEvent = (CloudEventChannelEvent)TargetEvent;
                        if(cEvent.m_nSourceCloudID != TargetSource.GetSourceCloudID()) continue;
                        if(TargetSource.GetStatus() == CloudSource.CONNECT_STATUS.INVALID) continue;
                        bAdd = true;
                    } else if(TargetEvent instanceof CloudEventSourceStatus) {
                        CloudEventSourceStatus cEvent = (CloudEventSourceStatus)TargetEvent;
                        if(cEvent.m_nSourceCloudID != TargetSource.GetSourceCloudID()) continue;
                        if(TargetSource.GetStatus() == CloudSource.CONNECT_STATUS.INVALID) continue;
                        bAdd = true;
                    }
                    if(bAdd) break;
                }
                if(bAdd) {
                    m_EventList.add(TargetEvent);
                }
                // The adapter is notified once per loaded event, not once after the loop.
                if (m_CloudEventListAdapter != null) {
                    m_CloudEventListAdapter.notifyDataSetChanged();
                }
            }

            SwitchListView();
        } else if(m_nShowListIndex == -1) { // first load of the list: fetch the account data from the server.
            boolean bShowDialog = true;
            if(m_bForceEventList) {
                bShowDialog = false;
            }
            SwitchListView();

            // SwitchListView runs while the index is still -1. The index is then set to 0, so
            // later loads take the plain refresh branch instead of fetching account data again.
            m_nShowListIndex = 0;
            GetAccountDataFromServer(new Runnable_SourceList(this), null, bShowDialog);
        } else {
            // This is index 0 or any other value. The source list is only redrawn, with no server
            // fetch.
            if(m_CloudSourceListAdapter != null) {
                m_CloudSourceListAdapter.notifyDataSetChanged();
            }
            SwitchListView();
        }

        // Item listeners are attached on every load, because setContentView produced new ListView
        // instances.
        m_SourceListView.setOnItemClickListener(
        new OnItemClickListener_SourceList(this));

        CloudIOGatewayList.setOnItemClickListener(
            new OnItemClickListener_IOGatewayList(MainActivity.this));

        CloudZigbeeList.setOnItemClickListener(
            new OnItemClickListener_ZigbeeList(MainActivity.this));

        CloudEventList.setOnItemLongClickListener(
            new OnItemLongClickListener_EventList(MainActivity.this));

        CloudEventList.setOnItemClickListener(
        new OnItemClickListener_EventList(this));

        /**
         *  In event search mode, queue snapshot loading once scrolling stops.
         */
        CloudEventList.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Snapshots are queued only in search mode, and only when scrolling settles to
                // idle. Nothing is queued while flinging or touch scrolling.
                if(m_bEventSearchMode) {
                    switch (scrollState) {
                        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                            addEventSnapshotThreadQueue();
                            break;
                    }
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // The visible range is recorded on every scroll callback. m_nTargetEventIndex
                // always follows the first visible row.
                m_nFirstVisible = firstVisibleItem;
                m_nLastVisible = view.getLastVisiblePosition();
                m_nTargetEventIndex = m_nFirstVisible;
            }
        });

        // Every load of this page discards IO gateway detail state. The snapshot search is stopped
        // before its lists are cleared, and the adapters are nulled so they are rebuilt from empty
        // lists.
        StopSearchIOGatewayEventSnapshot();
        m_LatestIOGateway = null;
        m_IOGatewayDeviceList.clear();
        m_IOGatewayEventList.clear();
		m_CloudIOGatewayDeviceAdapter = null;
        m_CloudIOGatewayEventAdapter  = null;

        // The same reset applies to Zigbee: the snapshot search is stopped first, then the device,
        // event and wizard lists and both adapters are dropped.
        StopSearchZigbeeEventSnapshot();
        m_LatestZigbee = null;
        m_ZigbeeDeviceList.clear();
        m_ZigbeeEventList.clear();
        m_iWizardZigbeeList.clear();
        m_CloudZigbeeDeviceAdapter = null;
        m_CloudZigbeeEventAdapter  = null;
    }


	/**
	 * Builds the manual add-source page. With bReload the current field contents and focus are
	 * carried over; otherwise a non-null szCloudSourceID from a scan is validated, filled in and
	 * submitted.
	 */
	public void LoadAddSourcePage(boolean bReload, String szCloudSourceID)
	{

        /////////////////////////////////////////////////////
        // Save source info view to Bundle
        Bundle SavedInstanceState = new Bundle();
        // The bundle is filled only on reload. It captures view state from the old layout before
        // setContentView replaces it, so text and focus survive a portrait/landscape swap.
        if(bReload)
            onSaveInstanceState(SavedInstanceState);

        m_nOnView = ON_VIEW_ADDCAMERA; // Add source

        if(!IsLandscape())
            setContentView(R.layout.source_add_source);
        else
        	setContentView(R.layout.source_add_source_land);

        /////////////////////////////////////////////////////
        // Let the system choose the orientation
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        /////////////////////////////////////////////////////
        // Leave full-screen mode
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        /////////////////////////////////////////////////////
        // Get Layout View objets from XML
        final EditText etSourceID = (EditText) findViewById(R.id.cloudadd_edit_SourceID);
        final EditText etSourcePassword = (EditText) findViewById(R.id.cloudadd_edit_password);
        final Button btSave = (Button)findViewById(R.id.cloudadd_button_done);

        // Both typefaces are captured before the password field is switched to tfText below, so
        // tfPassword keeps the field's own password typeface for later restores.
        final Typeface tfText = etSourceID.getTypeface();
        final Typeface tfPassword = etSourcePassword.getTypeface();

        /////////////////////////////////////////////////////
        // Set layout strings from locale file (multi-language)
        ((TextView) findViewById(R.id.cloudadd_text_TitleAddSource)).setText(m_Locale.IDS_ADD_TITLE);
        ((TextView) findViewById(R.id.cloudadd_text_AddSource)).setText(m_Locale.IDS_ADD_ADD_CAM_MANUALLY);
        ((TextView) findViewById(R.id.cloudadd_text_SourceID)).setText(m_Locale.IDS_ADD_SOURCEID);
        ((TextView) findViewById(R.id.cloudadd_text_password)).setText(m_Locale.IDS_ADD_PASSWORD);

        etSourceID.setText(m_Locale.COMMON_REQUIRED);
        etSourceID.setTextColor(Color.GRAY);

        etSourcePassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        etSourcePassword.setText(m_Locale.COMMON_DEFAULT);

        etSourcePassword.setTypeface(tfText);

        btSave.setText(m_Locale.COMMON_BUTTON_ADD);

        btSave.setOnClickListener(new OnClickListener_AddSource(this));

        if(bReload)
        {
            /////////////////////////////////////////////////////
            // Restore additional view info.
            // ex: edit view focus location...
            onRestoreInstanceState(SavedInstanceState);

            String szSourceIDText = etSourceID.getText().toString();
            String szSourcePWText = etSourcePassword.getText().toString();

            if( (szSourceIDText.equals("")) || (szSourceIDText.equals(m_Locale.COMMON_REQUIRED)) )
            {
                etSourceID.setText(m_Locale.COMMON_REQUIRED);
                etSourceID.setTextColor(Color.GRAY);
            }
            else
            {
                etSourceID.setTextColor(Color.BLACK);
            }

            // A focused field must never show the placeholder: it is cleared and shown in black,
            // as the focus listener does.
            if(etSourceID.isFocused()){
                etSourceID.setTextColor(Color.BLACK);
                if(etSourceID.getText().toString().trim().equals(m_Locale.COMMON_REQUIRED))
                {
                    etSourceID.setText("");
                }
            }
            else{
                if(etSourceID.getText().toString().trim().equals(""))
                {
                    etSourceID.setTextColor(Color.GRAY);
                    etSourceID.setText(m_Locale.COMMON_REQUIRED);
                }
            }

            // Placeholder or empty text shows the default hint unmasked in the plain typeface.
            // Real text is masked in the password typeface.
            if( (szSourcePWText.equals("")) || (szSourcePWText.equals(m_Locale.COMMON_DEFAULT)) )
            {
                etSourcePassword.setTypeface(tfText);
                etSourcePassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                etSourcePassword.setText(m_Locale.COMMON_DEFAULT);
            }
            else
            {
                etSourcePassword.setTypeface(tfPassword);
                etSourcePassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }

            // Same rule as the focus listener: a focused field is cleared of the hint and masked,
            // an unfocused empty one gets the hint back.
            if(etSourcePassword.isFocused()){
                if(etSourcePassword.getText().toString().trim().equals(m_Locale.COMMON_DEFAULT))
                {
                	etSourcePassword.setTypeface(tfPassword);
                	etSourcePassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    etSourcePassword.setText("");
                }
            }
            else{
                if(etSourcePassword.getText().toString().trim().equals(""))
                {
                    etSourcePassword.setTypeface(tfText);
                    etSourcePassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    etSourcePassword.setText(m_Locale.COMMON_DEFAULT);
                }
            }
        }
        else
        {
            if(szCloudSourceID != null)
            {
                // This sentinel from the caller means the scan found no device, so nothing is
                // filled in.
                if(szCloudSourceID.equals("___NoSourceDevice__"))
                {
                    OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.IDS_ADD_NO_CAMERA_FOR_QRCODE, null, true, null);
                }
                else
                {
                    // Check if QR code is valid or not
                    long lSourceNumber = m_CloudClient.ConvertSourceID(szCloudSourceID);
                    // ConvertSourceID returning 0 is taken as an unreadable QR code; the field
                    // keeps its placeholder.
                    if(lSourceNumber == 0)
                        OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.IDS_ADD_UNKNOWN_QRCODE, null, true, null);
                    else
                    {
                        ((EditText) findViewById(R.id.cloudadd_edit_SourceID)).setTextColor(Color.BLACK);
                        ((EditText) findViewById(R.id.cloudadd_edit_SourceID)).setText(szCloudSourceID);

                        // Submits the scanned ID at once through the listener set above, so this
                        // must run after setOnClickListener.
                        btSave.performClick();
                    }
                }
            }
        }

        // Installed only after the initial texts and the QR-code submit above, so those
        // assignments are not checked by this filter; every later setText on the field is.
        etSourceID.setFilters(new InputFilter[]{new InputFilter(){
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
            {
                // Source ID accepts hex digits of either case, up to 10 characters.
                int nTargetLen = 10;

                String szSource = source.toString();
                String szDest = dest.toString();
                String szResult = szDest.substring(0, dstart) + szSource.substring(start, end) + szDest.substring(dend);
                String szString = "ABCDEFabcdef0123456789";

                for(int i = start;i < end;i++)
                {
                    // One disallowed character drops the whole insertion, so a paste with a single
                    // bad character inserts nothing.
                    if (szString.indexOf(szSource.charAt(i)) == -1) {
                        return "";
                    }
                }

                // The length counts the text around the cursor plus the insertion. Example: 8
                // chars before the cursor plus a pasted "ABCD" gives 12, nPos is 2, and only "AB"
                // is kept, reaching the 10-char limit.
                if(szResult.length() > nTargetLen) {
                    int nPos = szResult.length() - nTargetLen;
                    return szSource.substring(0, szSource.length() - nPos);
                }

                // Returning null keeps the insertion unchanged.
                return null;
            }
        }
        });

        etSourceID.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText vv = (EditText)v;

                // COMMON_REQUIRED in gray acts as a placeholder. It is removed on focus and put
                // back only if the field is left empty or blank.
                if(hasFocus){
                    vv.setTextColor(Color.BLACK);
                    if(vv.getText().toString().trim().equals(m_Locale.COMMON_REQUIRED))
                    {
                        vv.setText("");
                    }
                }
                else{
                    if(vv.getText().toString().trim().equals(""))
                    {
                        vv.setTextColor(Color.GRAY);
                        vv.setText(m_Locale.COMMON_REQUIRED);
                    }
                }
            }
        });

        etSourcePassword.setFilters(new InputFilter[]{new InputFilter(){
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
            {
                // Password accepts ASCII letters and digits, up to 16 characters; the dialog
                // filter below uses the same rule.
                int nTargetLen = 16;

                String szSource = source.toString();
                String szDest = dest.toString();
                String szResult = szDest.substring(0, dstart) + szSource.substring(start, end) + szDest.substring(dend);
                String szString = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

                for(int i = start;i < end;i++)
                {
                    if (szString.indexOf(szSource.charAt(i)) == -1) {
                        return "";
                    }
                }

                if(szResult.length() > nTargetLen) {
                    int nPos = szResult.length() - nTargetLen;
                    return szSource.substring(0, szSource.length() - nPos);
                }

                return null;
            }
        }
        });

        etSourcePassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText vv = (EditText)v;

                // The hint COMMON_DEFAULT is shown unmasked; masking and the password typeface
                // apply only once the hint is cleared.
                if(hasFocus){
                    if(vv.getText().toString().trim().equals(m_Locale.COMMON_DEFAULT))
                    {
                        vv.setTypeface(tfPassword);
                        vv.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        vv.setText("");
                    }
                }
                else{
                    if(vv.getText().toString().trim().equals(""))
                    {
                        vv.setTypeface(tfText);
                        vv.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        vv.setText(m_Locale.COMMON_DEFAULT);
                    }
                }
            }
        });
	}


	/**
	 * Shows the full-screen, landscape-locked QR scan page. nQrCodePreView picks the guide text
	 * and is kept as the view the key-in button switches to.
	 */
	public void LoadQRCodeScanningPage(int nQrCodePreView)
	{
        m_nOnView = ON_VIEW_QR_CODE_SCANNER; // QR code scan view

        setContentView(R.layout.source_qr_code_scanner);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ////////////////////////////////////////////////////
        // Get layout view objects
        View CenterView = findViewById(R.id.centerView);
        SurfaceView sfvSource = (SurfaceView) findViewById(R.id.sfvSource);
        ImageView PreviewView = (ImageView) findViewById(R.id.imageView1);

        ////////////////////////////////////////////////////
        // Reflash the text that guide user to scanning QR code
        if(nQrCodePreView == 0)
            ((TextView) findViewById(R.id.txtScanStatus)).setText(m_Locale.IDS_LOGIN_SCAN_EXPERIENCE);
        else
            ((TextView) findViewById(R.id.txtScanStatus)).setText(m_Locale.IDS_ADD_SCANNING);

        ////////////////////////////////////////////////////
        // Animation for rotated text
        Animation AnimationRight = AnimationUtils.loadAnimation(this, R.anim.rotate_right);
        // Keeps the rotated end state. The same Animation instance drives both text views.
        AnimationRight.setFillAfter(true);

        ((TextView) findViewById(R.id.txtScanStatus)).setAnimation(AnimationRight);

        ////////////////////////////////////////////////////
        // Text view to tell user how to manual key in
        ((TextView) findViewById(R.id.click_KeyIn)).setText(m_Locale.IDS_ADD_MANUAL_KEYIN);
        ((TextView) findViewById(R.id.click_KeyIn)).setAnimation(AnimationRight);

        ////////////////////////////////////////////////////
        // Button to go to manual key-in page
        Button btKeyIn = (Button) findViewById(R.id.button_KeyIn);

        btKeyIn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads m_nQrCodePreView at click time, after it is assigned at the end of this
                // method.
                ChangeLayout(m_nOnView, m_nQrCodePreView);
            }
        });

        ////////////////////////////////////////////////////
        // Create QrCodeScanner
        if(m_bDebug)
            m_QrCodeScanner = new QrCodeScanner(this, sfvSource, CenterView, PreviewView);
        else
            m_QrCodeScanner = new QrCodeScanner(this, sfvSource, CenterView, null);

		// Register Listener
		m_QrCodeScanner.addListener(this);

        m_nQrCodePreView = nQrCodePreView;
	}


    /**
     * Shows the found iWizard sources. Selecting one records m_niWizardSourceIndex, which the info
     * and setup pages read.
     */
    public void LoadiWizardSearchSourcePage(boolean bReload)
	{
		// Reset on every entry to the search page.
		m_bAddWifiFmQR = false;
		
        /////////////////////////////////////////////////////
        // Save source info view to Bundle
        Bundle SavedInstanceState = new Bundle();
        if(bReload)
            onSaveInstanceState(SavedInstanceState);

        m_nOnView = ON_VIEW_IWIZARD_SEARCH_CAM; // Search iWizard Source

        if(!IsLandscape())
            setContentView(R.layout.iwizard_source_search);
        else
            setContentView(R.layout.iwizard_source_search_land);

        /////////////////////////////////////////////////////
        // Let the system choose the orientation
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        /////////////////////////////////////////////////////
        // Leave full-screen mode
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        /////////////////////////////////////////////////////
        // Get Layout View objets from XML
        m_iWizardSourceListView = (SourceListView)findViewById(R.id.iwizard_search_source_SourceList);
        ImageButton ibtRefreshButton = (ImageButton)findViewById(R.id.iwizard_search_source_button_Refresh);

        // Set layout strings from locale file (multi-language)
        ((TextView) findViewById(R.id.iwizard_search_source_text_Title)).setText(m_Locale.IDS_IWIZARD_SELECT_CAMERA);

        m_iWizardSourceListAdapter = new CloudiWizardSourceAdapter(this, m_iWizardSourceList, m_Locale);

        m_iWizardSourceListView.setVibrator(m_Vibrator);
        m_iWizardSourceListView.setDividerHeight(1);
        m_iWizardSourceListView.setAdapter(m_iWizardSourceListAdapter);

		// Click button event listener for take event in layout
        m_iWizardSourceListAdapter.setOnButtonsClickListener(new CloudiWizardSourceAdapter.OnButtonsClickListener() {
            @Override
            public void onClick(int position, final View v) {

                m_niWizardSourceIndex = position;

                int id = v.getId();

                switch (id){
                    case R.id.SourceList_button_SourceConfiguration:
                        // Disabling the button at once ignores repeated taps during the layout
                        // change; it is enabled again after 2000 ms.
                        if (v.isEnabled()) {
                            v.setEnabled(false);
                            DoVibrate(VIBRATE_NORMAL);

                            ChangeLayout(m_nOnView, ON_VIEW_IWIZARD_CAM_INFO); // iWizard camera info view

                            // enable buttons after 2 second
                            new Thread() {
                                public void run() {
                                    try {
                                        sleep(2000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    // The sleeping thread is not the UI thread, so the view is
                                    // re-enabled through runOnUiThread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // enable the button again
                                            v.setEnabled(true);
                                        }
                                    });
                                }
                            }.start();
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        ibtRefreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DoVibrate(VIBRATE_NORMAL);

                iWizardStartSearch(false);
            }
        });

        if(bReload)
        {
            /////////////////////////////////////////////////////
            // Restore additional view info.
            // ex: edit view focus location...
            onRestoreInstanceState(SavedInstanceState);
        }
        else
        {
            // Stops any search still running before the list is refreshed; m_iWizardModule may not
            // exist yet, hence the null check.
            if(m_iWizardModule != null)
				m_iWizardModule.SearchCancel();

            UpdateiWizardSourceList();
        }

        m_iWizardSourceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                DoVibrate(VIBRATE_NORMAL);
                m_niWizardSourceIndex = position;

                // Positions index m_iWizardSourceList directly; the adapter is built on the same
                // list, so they stay aligned.
                final iWizardSource Source = m_iWizardSourceList.get(position);

                if(Source.m_bNeedPassword)
                {
                    AlertDialog.Builder AlertBuilder =
                            new AlertDialog.Builder(MainActivity.this);
                    AlertBuilder.setTitle(m_Locale.IDS_IWIZARD_ENTER_PASSWORD);

                    final EditText input = new EditText(MainActivity.this);
                    input.setTransformationMethod(new PasswordTransformationMethod());
                    input.setFilters(new InputFilter[]{new InputFilter(){
                        @Override
                        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
                        {
                            int nTargetLen = 16;

                            String szSource = source.toString();
                            String szDest = dest.toString();
                            String szResult = szDest.substring(0, dstart) + szSource.substring(start, end) + szDest.substring(dend);
                            String szString = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

                            for(int i = start;i < end;i++)
                            {
                                if (szString.indexOf(szSource.charAt(i)) == -1) {
                                    return "";
                                }
                            }

                            if(szResult.length() > nTargetLen) {
                                int nPos = szResult.length() - nTargetLen;
                                return szSource.substring(0, szSource.length() - nPos);
                            }

                            return null;
                        }
                    }
                    });

                    AlertBuilder.setView(input);

                    AlertBuilder.setPositiveButton(m_Locale.COMMON_BUTTON_OK,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    MainActivity.this.DoVibrate(VIBRATE_NORMAL);
                                    String value = input.getText().toString();

									// A wrong password only shows a notice; the dialog is not
									// reopened.
									if(!Source.CheckPassword(value, true))
									{
                                        MainActivity.this.OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.IDS_IWIZARD_PASSWORD_NOT_CORRECT,
                                                                     null, true, null);
									}
                                    else
                                    {
                                        Timer timer = new Timer();
                                        // The page change waits 300 ms and is then posted back to
                                        // the UI thread, because TimerTask runs on the timer's own
                                        // thread.
                                        timer.schedule(new TimerTask() {
                                            @Override
                                            public void run() {

                                                MainActivity.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Sources that need Wi-Fi setup go to view 22, the
                                                        // others to view 23.
                                                        if(!Source.m_bSetupWifi)
                                                        {
                                                            MainActivity.this.ChangeLayout(m_nOnView, ON_VIEW_IWIZARD_FINISH);
                                                        }
                                                        else
                                                        {
                                                        	MainActivity.this.ChangeLayout(m_nOnView, ON_VIEW_IWIZARD_WIFI);
                                                        }
                                                    }
                                                });
                                            }
                                        }, 300);
                                    }
                                }
                            });
                    AlertBuilder.setNegativeButton(m_Locale.COMMON_BUTTON_CANCEL,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // Canceled.
                                    MainActivity.this.DoVibrate(VIBRATE_NORMAL);
                                }
                            });

                    m_iWizardDialog = AlertBuilder.show();

                    // Show the soft keyboard once the dialog is up
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }, 300);
                }
                else
                {
                    // Sources without a password skip the dialog: Wi-Fi setup starts an AP search,
                    // the rest go straight to view 23.
                    if(!Source.m_bSetupWifi)
                        MainActivity.this.ChangeLayout(m_nOnView, ON_VIEW_IWIZARD_FINISH);
                    else
                    {
						// Search AP
						iWizardSearchAP(Source, true);
                    }
                }
            }
        });
	}


	/**
	 * Shows the details of the selected source. Fields are filled from the source only on a fresh
	 * load; a reload keeps the restored view state.
	 */
	public void LoadiWizardSourceInfoPage(boolean bReload)
    {
		/////////////////////////////////////////////////////
        // Save source info view to Bundle
        Bundle SavedInstanceState = new Bundle();
		
		// Precondition: m_niWizardSourceIndex must be a valid index into m_iWizardSourceList.
		// get() throws for -1 or an index past the end.
		iWizardSource Source = m_iWizardSourceList.get(m_niWizardSourceIndex);
		
        if(bReload)
            onSaveInstanceState(SavedInstanceState);
		
        m_nOnView = ON_VIEW_IWIZARD_CAM_INFO; // iWizard camera info view

        if(!IsLandscape())
            setContentView(R.layout.iwizard_source_info);
        else
            setContentView(R.layout.iwizard_source_info_land);

        /////////////////////////////////////////////////////
        // Let the system choose the orientation
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        /////////////////////////////////////////////////////
        // Leave full-screen mode
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Set layout strings from locale file (multi-language)
        ((TextView) findViewById(R.id.iwizard_caminfo_text_IP)).setText(m_Locale.IDS_IWIZARD_IP_ADDRESS);
        ((TextView) findViewById(R.id.iwizard_caminfo_text_HTTPPort)).setText(m_Locale.IDS_IWIZARD_HTTP_PORT);
        ((TextView) findViewById(R.id.iwizard_caminfo_text_ConnectType)).setText(m_Locale.IDS_IWIZARD_CONNECTION_TYPE);
        ((TextView) findViewById(R.id.iwizard_caminfo_text_SN)).setText(m_Locale.IDS_IWIZARD_SN);
        ((TextView) findViewById(R.id.iwizard_caminfo_text_FW)).setText(m_Locale.IDS_IWIZARD_FW);

        ((TextView) findViewById(R.id.iwizard_caminfo_text_TitleSourceName)).setText(Source.m_szName);

        if(bReload)
        {
            /////////////////////////////////////////////////////
            // Restore additional view info.
            // ex: edit view focus location...
            onRestoreInstanceState(SavedInstanceState);
        }
        else
        {
			((EditText) findViewById(R.id.iwizard_caminfo_edit_IP)).setText(Source.m_szIPAddress);
			((EditText) findViewById(R.id.iwizard_caminfo_edit_HTTPPort)).setText(String.valueOf(Source.m_nHTTPPort));
			if(Source.m_bWiredConnection)
				((EditText) findViewById(R.id.iwizard_caminfo_edit_ConnectType)).setText(m_Locale.IDS_IWIZARD_WIRED);
			else
				((EditText) findViewById(R.id.iwizard_caminfo_edit_ConnectType)).setText(m_Locale.IDS_IWIZARD_WIRELESS);
			((EditText) findViewById(R.id.iwizard_caminfo_edit_SN)).setText(Source.m_szSerialNumber);
			((EditText) findViewById(R.id.iwizard_caminfo_edit_FW)).setText(Source.m_szFirmwareVersion);

            if((m_niWizardSourceIndex != -1) && (m_iWizardSourceList.size() > m_niWizardSourceIndex))
            {
				// No null check here, so m_iWizardModule must already be set when this page is
				// first loaded.
				m_iWizardModule.SearchCancel();
            }
        }
    }

	
	/**
	 * This shows the Wi-Fi page for the selected source. Ticking the checkbox searches for APs,
	 * tapping an AP tests it with a password when one is needed, and Next goes to view 23.
	 */
	public void LoadiWizardSourceWifiPage(boolean bReload) {
		Bundle			SavedInstanceState = new Bundle();
		// m_niWizardSourceIndex must already point into m_iWizardSourceList, because the source is
		// read here, before the range check further down.
		iWizardSource	Source = m_iWizardSourceList.get(m_niWizardSourceIndex);
		
		if ( bReload == true ) {
			// View state is saved from the outgoing layout and restored onto the new one by
			// matching view IDs, so a reload such as a rotation keeps what the user had entered.
			onSaveInstanceState(SavedInstanceState);
		}
		m_nOnView = ON_VIEW_IWIZARD_WIFI;	// iWizardSourceWifi
		if ( IsLandscape() == false )
			setContentView(R.layout.iwizard_source_wifi);
		else
			setContentView(R.layout.iwizard_source_wifi_land);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		CheckBox		cbEnableWifi = (CheckBox) findViewById(R.id.iwizard_camwifi_checkbox_EnableWifi);
		m_iWizardAPListView = (SourceListView) findViewById(R.id.iwizard_camwifi_listview_WifiList);
		Button			btNext = (Button) findViewById(R.id.iwizard_camwifi_button_Next);
		((TextView) findViewById(R.id.iwizard_camwifi_text_ChooseNetwork)).setText(m_Locale.IDS_IWIZARD_CHOOSE_NETWORK);
		cbEnableWifi.setText(m_Locale.IDS_IWIZARD_ENABLE_WIFI);
		m_iWizardAPListAdapter = new CloudiWizardAPAdapter(MainActivity.this, m_iWizardAPList, m_Locale);
		m_iWizardAPListView.setVibrator(m_Vibrator);
		m_iWizardAPListView.setDividerHeight(1);
		m_iWizardAPListView.setAdapter(m_iWizardAPListAdapter);
		btNext.setText(m_Locale.IDS_IWIZARD_NEXT);
		((TextView) findViewById(R.id.iwizard_camwifi_text_SourceAlias)).setText(Source.m_szName);
		m_iWizardAPListAdapter.setOnButtonsClickListener(new CloudiWizardAPAdapter.OnButtonsClickListener() {
			@Override
			public void onClick(int position, View v) {
				DoVibrate(VIBRATE_NORMAL);
				m_niWizardAPIndex = position;	// keep current click AP index
				iWizardAP		AP = m_iWizardAPList.get(position);
				iWizardShowCustomizedSsidDialog(AP, "", 0, "");
			}
		});
		btNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DoVibrate(VIBRATE_NORMAL);
				ChangeLayout(m_nOnView, ON_VIEW_IWIZARD_FINISH);	// iWizardFinish
			}
		});
		if ( bReload == true ) {
			onRestoreInstanceState(SavedInstanceState);
		}
		else {
			// A fresh load with an out-of-range source index stops here, before the Wi-Fi checkbox
			// and list-click listeners are attached.
			if ( m_niWizardSourceIndex == -1 || m_iWizardSourceList.size() <= m_niWizardSourceIndex ) {
				// invalid index, do nothing
				return;
			}
			m_niWizardAPIndex = -1;	// no AP selected yet
		}
		cbEnableWifi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				DoVibrate(VIBRATE_NORMAL);
				if ( isChecked == true ) {
					iWizardSearchAP(Source, false);
				}
				else {
					m_niWizardAPIndex = -1;
					m_iWizardAPList.clear();
					UpdateiWizardAPList();
				}
			}
		});
		// The listener is attached first so this call starts the AP search. If the box is already
		// checked, for example after the restore above, nothing changes and no search starts.
		cbEnableWifi.setChecked(true);	// start search AP
		m_iWizardAPListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
		    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				DoVibrate(VIBRATE_NORMAL);
				// The index is updated even when the tapped AP is already selected and the tap is
				// then ignored.
				m_niWizardAPIndex = position;	// keep current click AP index
				final iWizardAP		AP = m_iWizardAPList.get(position);
				if ( AP.m_bSelected == true ) {
					// current selected one, do nothing
					return;
				}
				if ( AP.m_bCustomized == true ) {
					iWizardShowCustomizedSsidDialog(AP, "", 0, "");
				}
				else if ( AP.m_nSecurity != 0 ) {
					AlertDialog.Builder 	AlertBuilder = new AlertDialog.Builder(MainActivity.this);
					String					szTitle = m_Locale.IDS_IWIZARD_ENTER_CAM_PASSWORD;
					// The locale text holds the placeholder \"%\", which is replaced by the SSID
					// in quotes. For example, SSID Home gives ... "Home" ....
					AlertBuilder.setTitle(szTitle.replace("\\\"%\\\"", "\"" + AP.m_szSSID + "\""));
					final EditText 		input = new EditText(MainActivity.this);
					input.setTransformationMethod(new PasswordTransformationMethod());
					// Security type 1 caps the password at 28 characters. Every other nonzero type
					// caps it at 66.
					if ( AP.m_nSecurity == 1 ) {
						// For example, with 26 characters already typed at the end and "abcd"
						// pasted, the result would be 30 characters, 2 over, so only "ab" is kept.
						// Returning null accepts the input unchanged.
						input.setFilters(new InputFilter[] { new InputFilter() { // max length is 28
							public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
								int		nTargetLen = 28;
								String	szSource = source.toString();	// new input
								String	szDest = dest.toString();	// current text
								String	szResult = szDest.substring(0, dstart) + szSource.substring(start, end) + szDest.substring(dend);
								if ( szResult.length() > nTargetLen ) {
									return szSource.substring(0, szSource.length() - (szResult.length() - nTargetLen));
								}	// else return null
								return null;
							}
						} } );
					}
					else {	// max length is 66
						input.setFilters(new InputFilter[] { new InputFilter() {
							public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
								int		nTargetLen = 66;
								String	szSource = source.toString();	// new input
								String	szDest = dest.toString();	// current text
								String	szResult = szDest.substring(0, dstart) + szSource.substring(start, end) + szDest.substring(dend);
								if ( szResult.length() > nTargetLen ) {
									return szSource.substring(0, szSource.length() - (szResult.length() - nTargetLen));
								}	// else return null
								return null;
							}
						} } );
					}
					AlertBuilder.setView(input);
					AlertBuilder.setPositiveButton(m_Locale.COMMON_BUTTON_OK, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							String		value = input.getText().toString();
							iWizardTestAP(Source, AP, value);
						}
					});
					AlertBuilder.setNegativeButton(m_Locale.COMMON_BUTTON_CANCEL, null);
					m_iWizardDialog = AlertBuilder.show();
					// open keyboard
					Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						public void run() {
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
						}
					}, 300);
				}
				else {	// no security
					// Open networks are tested with a null password.
					iWizardTestAP(Source, AP, null);
				}
			}
		});
	}

	
	/**
	 * This shows the finish page. On a reload it carries over both information texts; on first
	 * entry it starts source setup.
	 */
	public void LoadiWizardFinishPage(boolean bReload) {
		Bundle		SavedInstanceState = new Bundle();
		String		szInfo = "";
		String		szInfo2 = "";
		
		if ( bReload == true ) {
			onSaveInstanceState(SavedInstanceState);
			// The previous layout may not contain these views. If the lookup fails, the
			// information text falls back to empty.
			try {
				szInfo = ((TextView) findViewById(R.id.iwizard_finish_text_Information)).getText().toString();
				szInfo2 = ((TextView) findViewById(R.id.iwizard_finish_text_Information2)).getText().toString();
			}
			catch ( Exception e ) {
				szInfo = "";
			}
		}
		
		m_nOnView = ON_VIEW_IWIZARD_FINISH;	// iWizardFinish
		if ( IsLandscape() == false )
			setContentView(R.layout.iwizard_finish);
		else
			setContentView(R.layout.iwizard_finish_land);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Button		btDone = (Button) findViewById(R.id.iwizard_finish_button_Done);
		btDone.setText(m_Locale.COMMON_BUTTON_DONE);
		((TextView) findViewById(R.id.iwizard_finish_text_Information)).setText(szInfo);
		((TextView) findViewById(R.id.iwizard_finish_text_Information2)).setText(szInfo2);
		
		btDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ( m_iWizardModule != null )
					m_iWizardModule.SearchCancel();
				DoVibrate(VIBRATE_NORMAL);
				ChangeLayout(m_nOnView, ON_VIEW_LIST);
			}
		});
		
		if ( bReload == true ) {
			onRestoreInstanceState(SavedInstanceState);
		}
		else {
			// Any running search is cancelled before iWizardSetupSource. Done cancels it again,
			// since it may have been restarted.
			if ( m_iWizardModule != null ) {	// cancel search again
				m_iWizardModule.SearchCancel();
			}
			iWizardSetupSource();
		}
	}

    /**
     * Builds the settings page for one source. When bSaveInfo is false it stores nSourceIndex and
     * both information objects for later rebuilds. When it is true those arguments are ignored,
     * and the page is rebuilt from the stored index and information while keeping the user's
     * current entries.
     */
    public  void LoadSourceSettingPage(boolean bSaveInfo, int nSourceIndex, final CloudWhiteLEDInformation WhiteLEDInformation, final CloudChannelInformation ChannelInformation) {
        Bundle SavedInstanceState = new Bundle();
        // Holds the last auto-on duration and disable flag the listeners have seen, so a selection
        // that only repeats the current value does not trigger a scroll.
        final CloudWhiteLEDInformation WhiteLEDInformationTemp = new CloudWhiteLEDInformation(0, false, false, (short)0, (short)0);
        String[] array_spinner = null;

        if(bSaveInfo)
        {
            // This has to run before setContentView replaces the views, because the saved state is
            // taken from the current layout's widgets, keyed by their IDs.
            this.onSaveInstanceState(SavedInstanceState);

            if(m_SourceWhiteLEDInformation != null) {
                Spinner WhiteLEDDurationSpinner = (Spinner) findViewById(R.id.SourceSetting_spinner_WhiteLEDDuration);
                SpinnerBean SelectedSpinnerItem = (SpinnerBean) WhiteLEDDurationSpinner.getSelectedItem();
                // On a rebuild, the duration in use is whatever the old spinner shows rather than
                // the stored value, so the scroll check compares against what the user picked.
                WhiteLEDInformationTemp.m_nAutoOnDuration = (Integer) SelectedSpinnerItem.getValue();
                WhiteLEDInformationTemp.m_bNotLightInWellLit = m_SourceWhiteLEDInformation.m_bNotLightInWellLit;

                CheckBox DisableAutoOnDuration = (CheckBox) findViewById(R.id.SourceSetting_checkbox_WhiteLEDDisableAutoLED);
                WhiteLEDInformationTemp.m_bDisableAutoOnDuration = DisableAutoOnDuration.isSelected();

                WhiteLEDInformationTemp.m_nDisableAutoOnStartHour = m_SourceWhiteLEDInformation.m_nDisableAutoOnStartHour;
                WhiteLEDInformationTemp.m_nDisableAutoOnEndHour = m_SourceWhiteLEDInformation.m_nDisableAutoOnEndHour;
            }
        }
        else
        {
            // These fields are reused by later rebuilds and by the save handler, so they must be
            // set before any rebuild with bSaveInfo true.
            m_nSourceSettingSourceIndex = nSourceIndex;
            m_SourceWhiteLEDInformation = WhiteLEDInformation;
            m_SourceChannelInformation = ChannelInformation;
            if(m_SourceWhiteLEDInformation != null) {
                WhiteLEDInformationTemp.m_nAutoOnDuration = m_SourceWhiteLEDInformation.m_nAutoOnDuration;
                WhiteLEDInformationTemp.m_bNotLightInWellLit = m_SourceWhiteLEDInformation.m_bNotLightInWellLit;

                WhiteLEDInformationTemp.m_bDisableAutoOnDuration = m_SourceWhiteLEDInformation.m_bDisableAutoOnDuration;
                WhiteLEDInformationTemp.m_nDisableAutoOnStartHour = m_SourceWhiteLEDInformation.m_nDisableAutoOnStartHour;
                WhiteLEDInformationTemp.m_nDisableAutoOnEndHour = m_SourceWhiteLEDInformation.m_nDisableAutoOnEndHour;
            }
        }

        // The stored index must be a valid position in m_SourceList, or get throws before any view
        // is built.
        final CloudSource TargetSource = m_SourceList.get(m_nSourceSettingSourceIndex);

        // Marks which page is now on screen.
        m_nOnView = ON_VIEW_SOURCE_SETTING;
        final int nSourceSettingLayoutID;
        // Both layouts must declare every ID looked up below, because the code does not check
        // which one was inflated.
        if(IsLandscape() == false)
            nSourceSettingLayoutID = R.layout.source_source_setting;
        else
            nSourceSettingLayoutID = R.layout.source_source_setting_land;

        setContentView(nSourceSettingLayoutID);
        // Lets this page follow the device rotation and shows the status bar again.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Button btSave = (Button) findViewById(R.id.SourceSetting_button_Down);

        TextView Text = null;
        Text = (TextView) findViewById(R.id.SourceSetting_text_SourceSetting);
        // m_Locale must already be loaded, since every label on the page is read from it.
        Text.setText(m_Locale.IDC_LIST_SOURCESETTING_CAMERASETTING);
        Text = (TextView) findViewById(R.id.SourceSetting_text_SourceSourceID);
        Text.setText(m_Locale.IDS_ADD_SOURCEID);
        Text = (TextView) findViewById(R.id.SourceSetting_text_PasswordSetting);
        Text.setText(m_Locale.IDS_ADD_PASSWORD);
        Text = (TextView) findViewById(R.id.SourceSetting_text_SourceAlias);
        Text.setText(m_Locale.IDS_CAMERASETTING_CAMERAALIAS);
        Text = (TextView) findViewById(R.id.SourceSetting_text_SourceFW);
        Text.setText(m_Locale.IDS_CAMREASETTING_FW_VERSION);
        Text = (TextView) findViewById(R.id.SourceSetting_text_Password);
        Text.setText(m_Locale.IDS_ADD_PASSWORD);
        Text = (TextView) findViewById(R.id.SourceSetting_text_ConfirmPassword);
        Text.setText(m_Locale.IDS_CAMERASETTING_CONFIRMPASSWORD);


        Text = (TextView) findViewById(R.id.SourceSetting_text_WhiteLEDSetting);
        Text.setText(m_Locale.IDS_CAMERASETTING_WLED_ILLUMINATOR);
        Text = (TextView) findViewById(R.id.SourceSetting_text_WhiteLEDAutoOnDuration);
        Text.setText(m_Locale.IDS_CAMERASETTING_WLED_AUTO_ON);
        Text = (TextView) findViewById(R.id.SourceSetting_text_WhiteLEDFrom);
        Text.setText(m_Locale.COMMON_FROM);
        Text = (TextView) findViewById(R.id.SourceSetting_text_WhiteLEDTo);
        Text.setText(m_Locale.COMMON_TO);

        Text = (TextView) findViewById(R.id.SourceSetting_text_ImageFlipSetting);
        Text.setText(m_Locale.IDS_CAMREASETTING_FLIP);

        CheckBox Checkbox = null;
        Checkbox = (CheckBox) findViewById(R.id.SourceSetting_checkbox_WhiteLEDEnvironmentSensitive);
        Checkbox.setText(m_Locale.IDS_CAMERASETTING_WLED_ENV_SENSITIVE);
        Checkbox = (CheckBox) findViewById(R.id.SourceSetting_checkbox_WhiteLEDDisableAutoLED);
        Checkbox.setText(m_Locale.IDS_CAMERASETTING_WLED_DISABLE_DURING);
        Checkbox = (CheckBox) findViewById(R.id.SourceSetting_checkbox_ImageFlip);
        Checkbox.setText(m_Locale.IDS_CAMREASETTING_FLIP_EMABLE);


        Text = (TextView) findViewById(R.id.SourceSetting_text_TitleSourceAlias);
        Text.setText(TargetSource.GetName());

        EditText EditCameraAlias = (EditText) findViewById(R.id.SourceSetting_edit_SourceAlias);
        EditCameraAlias.setText(TargetSource.GetName());

        EditText EditF = (EditText) findViewById(R.id.SourceSetting_edit_SourceFW);
        EditF.setText(TargetSource.GetSourceInformation().m_szFirmware);

        EditText EditCameraID = (EditText) findViewById(R.id.SourceSetting_edit_SourceSourceID);
        EditCameraID.setText(String.valueOf(TargetSource.GetSourceCloudID()));

        btSave.setText(m_Locale.COMMON_BUTTON_SAVE);

        ArrayList<SpinnerBean<Integer>> WLenAutoOnDurationData = new ArrayList<SpinnerBean<Integer>>();
        // Values are in seconds, and 0 means always off. The restore code further down maps a
        // stored duration to a position by this exact order, so both must change together.
        WLenAutoOnDurationData.add(new SpinnerBean(m_Locale.IDS_CAMERASETTING_WLED_AUTO_ON_ALWAYS_OFF, 0));
        WLenAutoOnDurationData.add(new SpinnerBean("3 "+ m_Locale.COMMON_SECOND3, 3));
        WLenAutoOnDurationData.add(new SpinnerBean("5 "+m_Locale.COMMON_SECOND3, 5));
        WLenAutoOnDurationData.add(new SpinnerBean("10 "+m_Locale.COMMON_SECOND3, 10));
        WLenAutoOnDurationData.add(new SpinnerBean("15 "+m_Locale.COMMON_SECOND3, 15));
        ArrayAdapter<SpinnerBean<Integer>> WLenAutoOnDurationAdapter = new ArrayAdapter<SpinnerBean<Integer>>(MainActivity.this, android.R.layout.simple_spinner_item, WLenAutoOnDurationData);
        WLenAutoOnDurationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ((Spinner)findViewById(R.id.SourceSetting_spinner_WhiteLEDDuration)).setAdapter(WLenAutoOnDurationAdapter);
        ((Spinner)findViewById(R.id.SourceSetting_spinner_WhiteLEDDuration)).setSelection(0);

        ArrayList<SpinnerBean<Integer>> WLenDisableAutoLEDFromtToData = new ArrayList<SpinnerBean<Integer>>();
        // Values are hours in 3-hour steps at positions 0 to 7. The hour-to-position mapping
        // further down depends on this order.
        WLenDisableAutoLEDFromtToData.add(new SpinnerBean("00:00", 0));
        WLenDisableAutoLEDFromtToData.add(new SpinnerBean("03:00", 3));
        WLenDisableAutoLEDFromtToData.add(new SpinnerBean("06:00", 6));
        WLenDisableAutoLEDFromtToData.add(new SpinnerBean("09:00", 9));
        WLenDisableAutoLEDFromtToData.add(new SpinnerBean("12:00", 12));
        WLenDisableAutoLEDFromtToData.add(new SpinnerBean("15:00", 15));
        WLenDisableAutoLEDFromtToData.add(new SpinnerBean("18:00", 18));
        WLenDisableAutoLEDFromtToData.add(new SpinnerBean("21:00", 21));

        ArrayAdapter<SpinnerBean<Integer>> WLenDisableAutoLEDFromAdapter = new ArrayAdapter<SpinnerBean<Integer>>(MainActivity.this, android.R.layout.simple_spinner_item, WLenDisableAutoLEDFromtToData);
        WLenDisableAutoLEDFromAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ((Spinner)findViewById(R.id.SourceSetting_spinner_WhiteLEDFrom)).setAdapter(WLenDisableAutoLEDFromAdapter);
        ((Spinner)findViewById(R.id.SourceSetting_spinner_WhiteLEDFrom)).setSelection(0);

        // The same item list backs both spinners. "To" starts at position 1 so that the first
        // selections are not equal and do not raise the start-equals-stop alert.
        ArrayAdapter<SpinnerBean<Integer>> WLenDisableAutoLEDToAdapter = new ArrayAdapter<SpinnerBean<Integer>>(MainActivity.this, android.R.layout.simple_spinner_item, WLenDisableAutoLEDFromtToData);
        WLenDisableAutoLEDToAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ((Spinner)findViewById(R.id.SourceSetting_spinner_WhiteLEDTo)).setAdapter(WLenDisableAutoLEDToAdapter);
        ((Spinner)findViewById(R.id.SourceSetting_spinner_WhiteLEDTo)).setSelection(1);


        //Set Modified UI
        ((EditText)findViewById(R.id.SourceSetting_edit_SourceFW)).setEnabled(false);
        ((EditText)findViewById(R.id.SourceSetting_edit_SourceSourceID)).setEnabled(false);

        // Temperature
        final  CheckBox cbDisTemp              = (CheckBox) findViewById(R.id.SourceSetting_checkbox_TemperatureDisplay);
        final   Spinner temp_unit               = (Spinner) findViewById(R.id.SourceSetting_spinner_TemperatureUnit);
                // array_spinner is reused for several spinners. Here position 0 is Celsius and 1
                // is Fahrenheit, and that position is the scale index stored and passed on save.
                array_spinner               = new String[2];
        array_spinner[0] = "°C";
        array_spinner[1] = "°F";

        // OSD
        final CheckBox cbOSDEnable = (CheckBox) findViewById(R.id.SourceSetting_checkbox_OSD_Enable);
        final Spinner OSD_TimeFormat = (Spinner) findViewById(R.id.SourceSetting_spinner_OSD_DateFormat);
        final Spinner OSD_FontSize = (Spinner) findViewById(R.id.SourceSetting_spinner_OSD_Size);
        final EditText etLabel = (EditText) findViewById(R.id.SourceSetting_edit_OSD_Text);

        // IR light
        final Spinner ir_unit = (Spinner) findViewById(R.id.SourceSetting_spinner_IRLightControl);

      	// The source ID row is shown only in debug mode.
      	if(m_bDebug == false)
        {
            ((TextView)findViewById(R.id.SourceSetting_text_SourceSourceID)).setVisibility(View.GONE);
            ((EditText)findViewById(R.id.SourceSetting_edit_SourceSourceID)).setVisibility(View.GONE);
        }

        // Without channel information, flip and temperature are hidden. The temperature block
        // below runs afterwards and shows its section again if the source supports it, so that
        // check wins.
        if(m_SourceChannelInformation == null)
        {
            ((TextView)findViewById(R.id.SourceSetting_text_ImageFlipSetting)).setVisibility(View.GONE);
            ((LinearLayout)findViewById(R.id.SourceSetting_wrapper_ImageFlipForm)).setVisibility(View.GONE);
            
            ((TextView)findViewById(R.id.SourceSetting_text_TemperatureSetting)).setVisibility(View.GONE);
            ((LinearLayout)findViewById(R.id.SourceSetting_wrapper_TemperatureForm)).setVisibility(View.GONE);
        }

        if(m_SourceWhiteLEDInformation == null)
        {
            ((TextView)findViewById(R.id.SourceSetting_text_WhiteLEDSetting)).setVisibility(View.GONE);
            ((LinearLayout)findViewById(R.id.SourceSetting_wrapper_WhiteLEDForm)).setVisibility(View.GONE);
        }


        // Show Temperature UI if supported
        if(TargetSource.IsSupportTemperature() == true)
        {
            // The preferences file "Temperature" is shared by all sources. Keys are the source's
            // cloud ID followed by "TempDisp" or "TempScale".
            temperature_settings  = getSharedPreferences("Temperature",0);
            ((TextView)findViewById(R.id.SourceSetting_text_TemperatureSetting)).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.SourceSetting_text_TemperatureSetting)).setText(m_Locale.IDS_CAMERASETTING_TEMPERATURE);
            ((LinearLayout)findViewById(R.id.SourceSetting_wrapper_TemperatureForm)).setVisibility(View.VISIBLE);

            cbDisTemp.setText(m_Locale.IDS_CAMERASETTING_TEMPERATURE_ENABLE);

            ((TextView)findViewById(R.id.SourceSetting_text_TemperatureUnit)).setText(m_Locale.IDS_CAMERASETTING_TEMPERATURE_SCALE);
            
            // When nothing has been stored for this source, the display defaults to on.
            if(temperature_settings.getBoolean(String.valueOf(TargetSource.GetSourceCloudID())+"TempDisp", true))
            {
                cbDisTemp.setChecked(true);
                temp_unit.setEnabled(true);
            }
            else
            {
                cbDisTemp.setChecked(false);
                temp_unit.setEnabled(false);
            }
            ArrayAdapter adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,array_spinner);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            temp_unit.setAdapter(adapter);

            // The stored scale index must be 0 or 1 to match the two-item adapter, and it defaults
            // to Celsius.
            temp_unit.setSelection(temperature_settings.getInt(String.valueOf(TargetSource.GetSourceCloudID())+"TempScale", 0));

            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Gives the unit spinner a quarter of the screen width. For example, 1080 px gives
            // 1080 * 5 / 20 = 270 px.
            int screenWidth = dm.widthPixels * 5 / 20;
            temp_unit.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        else
        {
            ((TextView)findViewById(R.id.SourceSetting_text_TemperatureSetting)).setVisibility(View.GONE);
            ((LinearLayout)findViewById(R.id.SourceSetting_wrapper_TemperatureForm)).setVisibility(View.GONE);

            cbDisTemp.setChecked(false);
            temp_unit.setEnabled(false);
        }
        

        // Show OSD UI if supported
        if(TargetSource.IsSupportOSD() == true)
        {


            // The source's own DATE_TIME_FORMAT list supplies the labels. Spinner position i
            // corresponds to format number i + 1.
            ArrayAdapter adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,TargetSource.GetOSDInfo().DATE_TIME_FORMAT);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            OSD_TimeFormat.setAdapter(adapter);

            array_spinner = new String[2];
            array_spinner[0] = m_Locale.IDS_CAMERASETTING_OSD_FONT_SIZE_SMALL;
            array_spinner[1] = m_Locale.IDS_CAMERASETTING_OSD_FONT_SIZE_LARGE;
            ArrayAdapter adapter2 = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,array_spinner);
            adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            OSD_FontSize.setAdapter(adapter2);

            ((TextView)findViewById(R.id.SourceSetting_text_OSDSetting)).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.SourceSetting_text_OSDSetting)).setText(m_Locale.IDS_CAMERASETTING_OSD_TITLE);
            ((LinearLayout)findViewById(R.id.SourceSetting_wrapper_OSDForm)).setVisibility(View.VISIBLE);

            cbOSDEnable.setText(m_Locale.IDS_CAMERASETTING_OSD_ENABLE);

            ((TextView)findViewById(R.id.streamSetting_text_OSD_SEC1)).setText(m_Locale.IDS_CAMERASETTING_OSD_TIME_FORMAT);
            ((TextView)findViewById(R.id.streamSetting_text_OSD_SEC2)).setText(m_Locale.IDS_CAMERASETTING_OSD_FONT_SIZE);
            ((TextView)findViewById(R.id.streamSetting_text_OSD_SEC3)).setText(m_Locale.IDS_CAMERASETTING_OSD_LABEL);
            etLabel.setText(TargetSource.GetOSDInfo().m_szLabel);

            if(TargetSource.GetOSDInfo().m_bEnable == true)
            {
                ((LinearLayout)findViewById(R.id.LinearLayoutOSD)).setVisibility(View.VISIBLE);
                cbOSDEnable.setChecked(true);

                // The stored format and font size are 1-based, and spinner positions are 0-based.
                // For example, format 2 selects position 1. Both values must lie within the
                // adapters' ranges.
                OSD_TimeFormat.setSelection(TargetSource.GetOSDInfo().m_nTimeFormat -1);
                OSD_FontSize.setSelection( TargetSource.GetOSDInfo().m_nFontSize -1);
            }
            else
            {
                cbOSDEnable.setChecked(false);
                ((LinearLayout)findViewById(R.id.LinearLayoutOSD)).setVisibility(View.GONE);
            }
            
        }
        else // not support
        {
            ((TextView)findViewById(R.id.SourceSetting_text_OSDSetting)).setVisibility(View.GONE);
            ((LinearLayout)findViewById(R.id.SourceSetting_wrapper_OSDForm)).setVisibility(View.GONE);
        }
        
        // Show IR light UI if supported
        if(TargetSource.IsSupportIRLight() == true)
        {
            // The position here is the IR operation mode itself: 0 auto, 1 always on, 2 always
            // off. The order must match the values the source uses.
            array_spinner =                     new String[3];

            array_spinner[0] = m_Locale.IDC_CLIENTSETTING_SPINNER_STREAMMODE_AUTO;
            array_spinner[1] = m_Locale.IDS_CAMERASETTING_IR_LIGHT_ALWAYS_ON;
            array_spinner[2] = m_Locale.IDS_CAMERASETTING_WLED_AUTO_ON_ALWAYS_OFF;
            ArrayAdapter adapter2 = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,array_spinner);

            adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            ir_unit.setAdapter(adapter2);

            // m_nOperationMode must be 0, 1 or 2.
            ir_unit.setSelection( TargetSource.GetIRLightInfo().m_nOperationMode);

            ((TextView)findViewById(R.id.SourceSetting_text_IRLightSetting)).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.SourceSetting_text_IRLightSetting)).setText(m_Locale.IDS_CAMERASETTING_IR_LIGHT_TITLE);
            ((LinearLayout)findViewById(R.id.SourceSetting_wrapper_IRLightForm)).setVisibility(View.VISIBLE);


            TextView Te = (TextView)findViewById(R.id.streamSetting_text_IRLight_SEC1);
            Te.setText(m_Locale.IDS_CAMERASETTING_IR_LIGHT_OPERATION);
        }
        else // not support
        {
            ((TextView)findViewById(R.id.SourceSetting_text_IRLightSetting)).setVisibility(View.GONE);
            ((LinearLayout)findViewById(R.id.SourceSetting_wrapper_IRLightForm)).setVisibility(View.GONE);
        }

        // Only the OSD detail panel follows the checkbox. The values are read on save no matter
        // what state it is in.
        cbOSDEnable.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                    if(cbOSDEnable.isChecked())
                    {
                        ((LinearLayout)findViewById(R.id.LinearLayoutOSD)).setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        ((LinearLayout)findViewById(R.id.LinearLayoutOSD)).setVisibility(View.GONE);
                    }
                }
            }
        );
        // Checkbox for temperature display
        cbDisTemp.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                    // The scale can be changed only while temperature display is checked.
                    if(cbDisTemp.isChecked())
                    {
                        temp_unit.setEnabled(true);
                    }
                    else
                    {
                        temp_unit.setEnabled(false);
                    }
                }
            }
        );

        btSave.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                // Ignores clicks that arrive while a previous save is still being handled.
                if (v.isEnabled() == false)
                    return;

                // The button stays disabled until UpdateSourceSetting1 returns, which blocks a
                // second save started by a double tap.
                v.setEnabled(false);
                DoVibrate(VIBRATE_NORMAL);

                String szSourceAlias = null;
                EditText EditSourceAlias = (EditText) findViewById(R.id.SourceSetting_edit_SourceAlias);
                // The alias is trimmed, but the passwords are passed exactly as typed.
                szSourceAlias = EditSourceAlias.getText().toString().trim();

                String szSourcePassword = null;
                EditText EditSourcePassword = (EditText) findViewById(R.id.SourceSetting_edit_Password);
                szSourcePassword = EditSourcePassword.getText().toString();

                String szConfirmPassword = null;
                EditText EditConfirmPassword = (EditText) findViewById(R.id.SourceSetting_edit_ConfirmPassword);
                szConfirmPassword = EditConfirmPassword.getText().toString();

                int nWhiteLEDDuration = 0;
                Spinner WhiteLEDDurationSpinner = (Spinner) findViewById(R.id.SourceSetting_spinner_WhiteLEDDuration);
                SpinnerBean SelectedSpinnerItem = (SpinnerBean) WhiteLEDDurationSpinner.getSelectedItem();
                nWhiteLEDDuration = (Integer) SelectedSpinnerItem.getValue();

                boolean bNotLigntInWellLit = false;
                CheckBox WhiteLEDNotLigntInWellLitCheckbox = (CheckBox) findViewById(R.id.SourceSetting_checkbox_WhiteLEDEnvironmentSensitive);
                bNotLigntInWellLit = WhiteLEDNotLigntInWellLitCheckbox.isChecked();

                boolean bWhiteLEDDisableAutoLED = false;
                CheckBox WhiteLEDDisableAutoLEDCheckbox = (CheckBox) findViewById(R.id.SourceSetting_checkbox_WhiteLEDDisableAutoLED);
                bWhiteLEDDisableAutoLED = WhiteLEDDisableAutoLEDCheckbox.isChecked();

                int nWhiteLEDFrom = 0;
                Spinner WhiteLEDFromSpinner = (Spinner) findViewById(R.id.SourceSetting_spinner_WhiteLEDFrom);
                SpinnerBean SelectedSpinnerItemWhiteLEDFrom = (SpinnerBean) WhiteLEDFromSpinner.getSelectedItem();
                nWhiteLEDFrom = (Integer) SelectedSpinnerItemWhiteLEDFrom.getValue();

                int nWhiteLEDTo = 0;
                Spinner WhiteLEDToSpinner = (Spinner) findViewById(R.id.SourceSetting_spinner_WhiteLEDTo);
                SpinnerBean SelectedSpinnerItemWhiteLEDTo = (SpinnerBean) WhiteLEDToSpinner.getSelectedItem();

                nWhiteLEDTo = (Integer) SelectedSpinnerItemWhiteLEDTo.getValue();

                boolean bImageFlip = false;
                CheckBox ImageFlipCheckbox = (CheckBox) findViewById(R.id.SourceSetting_checkbox_ImageFlip);
                bImageFlip = ImageFlipCheckbox.isChecked();
                // Temperature
                boolean bDisTemp = false;
                bDisTemp = cbDisTemp.isChecked();

                // Save OSD info before saving the settings
                if(TargetSource.IsSupportOSD() == true)
                {

                    String tmpEtLabel  = null;
                    if( etLabel.getText().toString()!=""){
                        tmpEtLabel = etLabel.getText().toString();
                    }

                    // Adding 1 turns spinner positions back into the 1-based format and font size
                    // numbers.
                    TargetSource.UpdateOSDInfo(cbOSDEnable.isChecked(), OSD_TimeFormat.getSelectedItemPosition()+1 , OSD_FontSize.getSelectedItemPosition()+1, tmpEtLabel);
                }

                // Save IR light information
                if(TargetSource.IsSupportIRLight() == true)
                {
                    // The selected position is saved directly as the operation mode, matching the
                    // adapter order above.
                    TargetSource.UpdateIRLightInfo(ir_unit.getSelectedItemPosition());
                }

                // The scale argument is the unit spinner position, 0 for Celsius and 1 for
                // Fahrenheit.
                UpdateSourceSetting1(TargetSource, szSourceAlias, szSourcePassword, szConfirmPassword, nWhiteLEDDuration, bNotLigntInWellLit, bWhiteLEDDisableAutoLED, nWhiteLEDFrom, nWhiteLEDTo, m_SourceWhiteLEDInformation, bImageFlip, m_SourceChannelInformation, temp_unit.getSelectedItemPosition(), bDisTemp);

                v.setEnabled(true);
            }
        });

        if(bSaveInfo)
        {
            // Restores after the new layout, adapters and listeners exist, so the saved widget
            // states can find views with matching IDs.
            this.onRestoreInstanceState(SavedInstanceState);
        }
        else
        {
            // Stored values are loaded only on a first build. A rebuild relies on the restored
            // instance state instead.
            if(m_SourceChannelInformation != null)
                ((CheckBox)findViewById(R.id.SourceSetting_checkbox_ImageFlip)).setChecked(m_SourceChannelInformation.m_bSourceFlip);
            if(m_SourceWhiteLEDInformation != null) {
                int nPos = 0;
                // Rounds a stored duration up to the next listed option, and anything above 10
                // selects 15 s. For example, 7 s selects position 3 (10 s).
                if(m_SourceWhiteLEDInformation.m_nAutoOnDuration <= 0) {
                    nPos = 0;
                }
                else if(m_SourceWhiteLEDInformation.m_nAutoOnDuration <= 3){
                    nPos = 1;
                }
                else if(m_SourceWhiteLEDInformation.m_nAutoOnDuration <= 5){
                    nPos = 2;
                }
                else if(m_SourceWhiteLEDInformation.m_nAutoOnDuration <= 10){
                    nPos = 3;
                }
                else{
                    nPos = 4;
                }
                ((Spinner) findViewById(R.id.SourceSetting_spinner_WhiteLEDDuration)).setSelection(nPos);
                ((CheckBox)findViewById(R.id.SourceSetting_checkbox_WhiteLEDEnvironmentSensitive)).setChecked(m_SourceWhiteLEDInformation.m_bNotLightInWellLit);
                ((CheckBox)findViewById(R.id.SourceSetting_checkbox_WhiteLEDDisableAutoLED)).setChecked(m_SourceWhiteLEDInformation.m_bDisableAutoOnDuration);

                // Rounds the start hour up to the next 3-hour slot. For example, hour 7 selects
                // position 3 (09:00), and 0 or less selects 00:00.
                if(m_SourceWhiteLEDInformation.m_nDisableAutoOnStartHour <= 0) {
                    nPos = 0;
                }
                else if(m_SourceWhiteLEDInformation.m_nDisableAutoOnStartHour <= 3) {
                    nPos = 1;
                }
                else if(m_SourceWhiteLEDInformation.m_nDisableAutoOnStartHour <= 6) {
                    nPos = 2;
                }
                else if(m_SourceWhiteLEDInformation.m_nDisableAutoOnStartHour <= 9) {
                    nPos = 3;
                }
                else if(m_SourceWhiteLEDInformation.m_nDisableAutoOnStartHour <= 12) {
                    nPos = 4;
                }
                else if(m_SourceWhiteLEDInformation.m_nDisableAutoOnStartHour <= 15) {
                    nPos = 5;
                }
                else if(m_SourceWhiteLEDInformation.m_nDisableAutoOnStartHour <= 18) {
                    nPos = 6;
                }
                else if(m_SourceWhiteLEDInformation.m_nDisableAutoOnStartHour <= 21) {
                    nPos = 7;
                }
                ((Spinner) findViewById(R.id.SourceSetting_spinner_WhiteLEDFrom)).setSelection(nPos);

                // The end hour uses the same rounding. For example, hour 13 selects position 5
                // (15:00).
                if(m_SourceWhiteLEDInformation.m_nDisableAutoOnEndHour <= 0) {
                    nPos = 0;
                }
                else if(m_SourceWhiteLEDInformation.m_nDisableAutoOnEndHour <= 3){
                    nPos = 1;
                }
                else if(m_SourceWhiteLEDInformation.m_nDisableAutoOnEndHour <= 6){
                    nPos = 2;
                }
                else if(m_SourceWhiteLEDInformation.m_nDisableAutoOnEndHour <= 9){
                    nPos = 3;
                }
                else if(m_SourceWhiteLEDInformation.m_nDisableAutoOnEndHour <= 12){
                    nPos = 4;
                }
                else if(m_SourceWhiteLEDInformation.m_nDisableAutoOnEndHour <= 15){
                    nPos = 5;
                }
                else if(m_SourceWhiteLEDInformation.m_nDisableAutoOnEndHour <= 18){
                    nPos = 6;
                }
                else if(m_SourceWhiteLEDInformation.m_nDisableAutoOnEndHour <= 21){
                    nPos = 7;
                }
                ((Spinner) findViewById(R.id.SourceSetting_spinner_WhiteLEDTo)).setSelection(nPos);

                // Called once all white LED controls hold their stored values.
                UpdateWhiteLEDStatus();
            }
        }

        ((EditText) findViewById(R.id.SourceSetting_edit_Password)).setFilters(new InputFilter[]{
                new InputFilter() {
                    // Accepts only ASCII letters and digits and caps the field at 16 characters.
                    // Returning "" drops the whole insertion, and returning null keeps it
                    // unchanged.
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        String szStringTemp = source.toString();
                        String szDestTemp = dest.toString();
                        // Joins the text around the insertion point with the new characters, and
                        // the length cap is tested against this combined string.
                        String szCobmine = szDestTemp.substring(0, dstart) + szStringTemp.substring(start, end) + szDestTemp.substring(dend);
                        String szFilterString = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

                        // A single disallowed character rejects the entire insertion, including
                        // any valid characters pasted with it.
                        for (int i = start; i < end; i++) {
                            if (szFilterString.indexOf(szStringTemp.charAt(i)) == -1)
                                return "";
                        }

                        int nTargetLen = 16;
                        if (szCobmine.length() > nTargetLen) {
                            // Cuts the new text by the overflow. For example, 14 existing
                            // characters plus a 4-character paste gives 18, so 18 - 16 = 2
                            // characters are removed and only the first 2 are kept.
                            return szStringTemp.substring(0, szStringTemp.length() - (szCobmine.length() - nTargetLen));
                        }

                        return null;
                    }
                }
        });

        ((EditText) findViewById(R.id.SourceSetting_edit_ConfirmPassword)).setFilters(new InputFilter[]{
                new InputFilter() {
                    // Uses the same rules as the password field: letters and digits only, at most
                    // 16 characters, and the whole insertion is dropped on any other character.
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        String szStringTemp = source.toString();
                        String szDestTemp = dest.toString();
                        String szCobmine = szDestTemp.substring(0, dstart) + szStringTemp.substring(start, end) + szDestTemp.substring(dend);
                        String szFilterString = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

                        for (int i = start; i < end; i++) {
                            if (szFilterString.indexOf(szStringTemp.charAt(i)) == -1)
                                return "";
                        }

                        int nTargetLen = 16;
                        if (szCobmine.length() > nTargetLen) {
                            return szStringTemp.substring(0, szStringTemp.length() - (szCobmine.length() - nTargetLen));
                        }

                        return null;
                    }
                }
        });

        ((Spinner)findViewById(R.id.SourceSetting_spinner_WhiteLEDDuration)).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(final AdapterView<?> Parent, View view, final int nPosition, long nID) {
                UpdateWhiteLEDStatus();
                final int nValue = (Integer) ((SpinnerBean) ((Spinner) findViewById(R.id.SourceSetting_spinner_WhiteLEDDuration)).getItemAtPosition(nPosition)).getValue();
                // Scrolls only for a nonzero duration that differs from the last one seen, so
                // choosing always off or reselecting the current value leaves the view where it
                // is.
                if (nValue != 0 && nValue != WhiteLEDInformationTemp.m_nAutoOnDuration) {
                    // Scroll the white LED form into view once the layout has settled
                    Timer timer = new Timer();
                    // Timer runs on its own thread, so the view work is posted back to the UI
                    // thread. Each qualifying selection creates a new Timer.
                    timer.schedule(new TimerTask() {
                        public void run() {
                            (MainActivity.this).runOnUiThread(new Runnable() {
                                public void run() {
                                    ScrollView Scroller = (ScrollView) findViewById(R.id.SourceSetting_scrollView_content);
                                    if (Scroller != null) {
                                        int nMaxPos = 0;
                                        int nMinPos = 0;
                                        View vViewTarget = findViewById(R.id.SourceSetting_wrapper_WhiteLEDForm);
                                        View vViewTemp = vViewTarget;
                                        // Adding each getTop up the parent chain gives the
                                        // target's offset inside the scroll view. The target must
                                        // be inside Scroller, or the walk reaches a null parent.
                                        while (vViewTemp != Scroller) {
                                            nMaxPos += vViewTemp.getTop();
                                            vViewTemp = (View) vViewTemp.getParent();
                                        }

                                        // nMaxPos puts the target's top at the top of the
                                        // viewport, and nMinPos puts its bottom at the bottom. For
                                        // example, with top 800, height 200 and viewport 600, the
                                        // range is 400 to 800, and a scrollY of 300 moves to 400.
                                        nMinPos = nMaxPos - Scroller.getHeight() + vViewTarget.getHeight();
                                        if (nMinPos < 0) {
                                            nMinPos = 0;
                                        }

                                        // Scrolls only when the target is partly off screen, and
                                        // then by the least amount that brings it into view.
                                        if (Scroller.getScrollY() > nMaxPos) {
                                            Scroller.scrollTo(0, nMaxPos);
                                            return;
                                        } else if (Scroller.getScrollY() < nMinPos) {
                                            Scroller.scrollTo(0, nMinPos);
                                        }
                                    }
                                }
                            });
                        }

                    }, 300);
                }

                // Recorded after the check, so the next selection is compared with this one.
                WhiteLEDInformationTemp.m_nAutoOnDuration = nValue;
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        ((CheckBox)findViewById(R.id.SourceSetting_checkbox_WhiteLEDEnvironmentSensitive)).setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                DoVibrate(VIBRATE_NORMAL);
                UpdateWhiteLEDStatus();
            }
        });

        ((CheckBox)findViewById(R.id.SourceSetting_checkbox_WhiteLEDDisableAutoLED)).setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                DoVibrate(VIBRATE_NORMAL);
                UpdateWhiteLEDStatus();
                // Scrolls only when the box turns on and was off before.
                if(isChecked && isChecked != WhiteLEDInformationTemp.m_bDisableAutoOnDuration) {
                    // Scroll the "to" spinner into view once the layout has settled
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        public void run() {
                            (MainActivity.this).runOnUiThread(new Runnable() {
                                public void run() {
                                    ScrollView Scroller = (ScrollView) findViewById(R.id.SourceSetting_scrollView_content);
                                    if (Scroller != null) {
                                        int nMaxPos = 0;
                                        int nMinPos = 0;
                                        // The target here is the "to" spinner, so the disable-time
                                        // range is brought fully into view.
                                        View vViewTarget = findViewById(R.id.SourceSetting_spinner_WhiteLEDTo);
                                        View vViewTemp = vViewTarget;
                                        while (vViewTemp != Scroller) {
                                            nMaxPos += vViewTemp.getTop();
                                            vViewTemp = (View) vViewTemp.getParent();
                                        }

                                        nMinPos = nMaxPos - Scroller.getHeight() + vViewTarget.getHeight();
                                        if (nMinPos < 0) {
                                            nMinPos = 0;
                                        }

                                        if (Scroller.getScrollY() > nMaxPos) {
                                            Scroller.scrollTo(0, nMaxPos);
                                            return;
                                        } else if (Scroller.getScrollY() < nMinPos) {
                                            Scroller.scrollTo(0, nMinPos);
                                        }
                                    }
                                }
                            });
                        }

                    }, 300);
                }

                // Recorded after the check, so the next change is compared with this state.
                WhiteLEDInformationTemp.m_bDisableAutoOnDuration = isChecked;
            }
        });

        ((CheckBox)findViewById(R.id.SourceSetting_checkbox_ImageFlip)).setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                DoVibrate(VIBRATE_NORMAL);
            }
        });

        ((Spinner)findViewById(R.id.SourceSetting_spinner_WhiteLEDFrom)).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> Parent, View view, int nPosition, long nID) {
                final Spinner WhiteLEDFromSpinner = (Spinner) findViewById(R.id.SourceSetting_spinner_WhiteLEDFrom);
                final Spinner WhiteLEDToSpinner = (Spinner) findViewById(R.id.SourceSetting_spinner_WhiteLEDTo);
                // A start equal to the stop cannot define a period, so the user is warned. The
                // selection itself is kept.
                if (WhiteLEDFromSpinner.getSelectedItemPosition() == WhiteLEDToSpinner.getSelectedItemPosition()) {
                    AlertDialog.Builder AlertBuilder = new AlertDialog.Builder(MainActivity.this);
                    AlertBuilder.setTitle(m_Locale.COMMON_ALERT_NOTIFICATION);
                    AlertBuilder.setMessage(m_Locale.IDS_CAMREASETTING_WLED_START_STOP);
                    AlertBuilder.setPositiveButton(m_Locale.COMMON_BUTTON_OK, (DialogInterface.OnClickListener) null);
                    // Stored in m_ProgressDialog so other code in this class can reach the dialog
                    // that is on screen.
                    m_ProgressDialog = (AlertDialog) AlertBuilder.show();
                }

                UpdateWhiteLEDStatus();
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        ((Spinner)findViewById(R.id.SourceSetting_spinner_WhiteLEDTo)).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> Parent, View view, int nPosition, long nID) {
                final Spinner WhiteLEDFromSpinner = (Spinner) findViewById(R.id.SourceSetting_spinner_WhiteLEDFrom);
                final Spinner WhiteLEDToSpinner = (Spinner) findViewById(R.id.SourceSetting_spinner_WhiteLEDTo);
                // Applies the same start-equals-stop check when the end hour changes.
                if (WhiteLEDFromSpinner.getSelectedItemPosition() == WhiteLEDToSpinner.getSelectedItemPosition()) {
                    AlertDialog.Builder AlertBuilder = new AlertDialog.Builder(MainActivity.this);
                    AlertBuilder.setTitle(m_Locale.COMMON_ALERT_NOTIFICATION);
                    AlertBuilder.setMessage(m_Locale.IDS_CAMREASETTING_WLED_START_STOP);
                    AlertBuilder.setPositiveButton(m_Locale.COMMON_BUTTON_OK, (DialogInterface.OnClickListener) null);
                    m_ProgressDialog = (AlertDialog) AlertBuilder.show();
                }

                UpdateWhiteLEDStatus();
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }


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
        m_nOnView = ON_VIEW_VIDEO_SETTING;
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
					DoVibrate(VIBRATE_NORMAL);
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
					ChangeLayout(m_nOnView, ON_VIEW_LIST);
                }
            }
        });

    }


	/**
	 * Builds the stream settings page for one entry of m_SourceList. With bReload false, nIndex
	 * becomes the current source. With bReload true, nIndex is ignored, and the page is rebuilt
	 * for the same source with the user's current choices restored. If the source has no channel
	 * capability, nothing changes.
	 */
	public void LoadStreamSettingPage(boolean bReload, int nIndex)
	{
		Bundle SavedInstanceState = new Bundle();

		int nVideoFormatInitIndex = -1;
		int nAudioFormatInitIndex = -1;
		int nVideoResolutionIndexTemp = -1;
		int nVideoFrameRateIndexTemp = -1;
		int nVideoQualityIndexTemp = -1;

		if (bReload)
		{
			// The state and spinner positions must be read before setContentView below replaces
			// the views that hold them.
			onSaveInstanceState(SavedInstanceState);
			nVideoResolutionIndexTemp = ((Spinner)(findViewById(R.id.streamSetting_spinner_VideoResolution))).getSelectedItemPosition();
			nVideoFrameRateIndexTemp = ((Spinner)(findViewById(R.id.streamSetting_spinner_VideoFramerate))).getSelectedItemPosition();
			nVideoQualityIndexTemp = ((Spinner)(findViewById(R.id.streamSetting_spinner_VideoBitrate))).getSelectedItemPosition();
		}
		else
		{
			m_nStreamSettingSourceIndex = nIndex;
		}

		// Throws if m_nStreamSettingSourceIndex is outside m_SourceList.
		CloudSource TargetSource = m_SourceList.get(m_nStreamSettingSourceIndex);
		CloudChannelCapability TargetChannelCapability = TargetSource.GetChannelCapability();


		if ((TargetChannelCapability != null))
		{
			// stream setting view
			m_nOnView  = ON_VIEW_STREAM_SETTING;

			// Picks the layout for the current orientation, then unlocks orientation and leaves
			// fullscreen.
			if(!IsLandscape()){
				setContentView(R.layout.source_stream_setting);
			}
			else{
				setContentView(R.layout.source_stream_setting_land);
			}
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

			CheckBox cbEnableAudioBox		= ((CheckBox)findViewById(R.id.streamSetting_checkbox_EnableAudio));
			Spinner VideoFormatSpinner		= ((Spinner)findViewById(R.id.streamSetting_spinner_VideoFormat));
			Spinner VideoResolutionSpinner	= ((Spinner)findViewById(R.id.streamSetting_spinner_VideoResolution));
			Spinner VideoFramerateSpinner	= ((Spinner)findViewById(R.id.streamSetting_spinner_VideoFramerate));
			Spinner VideoQualitySpinner		= ((Spinner)findViewById(R.id.streamSetting_spinner_VideoBitrate));
			Spinner AudioFormatSpinner		= ((Spinner)findViewById(R.id.streamSetting_spinner_AudioFormat));

			Button btSave = (Button)findViewById(R.id.streamSetting_button_Down);

			((TextView)findViewById(R.id.streamSetting_text_TitleSourceAlias)).setText(TargetSource.GetName());

			((TextView)findViewById(R.id.streamSetting_text_VideoSetting)).setText(m_Locale.IDS_STREAMSETTING_VIDEOSETTING);
			((TextView)findViewById(R.id.streamSetting_text_VideoFormat)).setText(m_Locale.IDS_STREAMSETTING_VIDEOFORMAT);
			((TextView)findViewById(R.id.streamSetting_text_VideoResolution)).setText(m_Locale.IDS_STREAMSETTING_VIDEORESOLUTION);
			((TextView)findViewById(R.id.streamSetting_text_VideoFramerate)).setText(m_Locale.IDS_STREAMSETTING_VIDEOFRAMERATE);
			((TextView)findViewById(R.id.streamSetting_text_VideoBitrate)).setText(m_Locale.IDS_STREAMSETTING_VIDEOBITRATE);
			((TextView)findViewById(R.id.streamSetting_text_AudioSetting)).setText(m_Locale.IDS_STREAMSETTING_AUDIOSETTING);
			((TextView)findViewById(R.id.streamSetting_text_AudioFormat)).setText(m_Locale.IDS_STREAMSETTING_VIDEOFORMAT);

			cbEnableAudioBox.setText(m_Locale.IDC_STREAMSETTING_ENABLE_AUDIO);

			btSave.setText(m_Locale.COMMON_BUTTON_SAVE);

			int i = 0;

			ArrayList<SpinnerBean<Integer>> videoFormatData = new ArrayList<SpinnerBean<Integer>>();
			for (i=0 ; i<TargetChannelCapability.m_VideoProfileList.length ; i++)
			{
				int value = TargetChannelCapability.m_VideoProfileList[i].m_nSupportVideoFormat;
				// Unknown format values still get an entry with an empty label, so spinner
				// positions match positions in m_VideoProfileList.
				String alias = "";
				switch(value){
				case 1:
					alias = "MJPEG";
					break;
				case 2:
					alias = "MPEG4";
					break;
				case 4:
					alias = "H.264";
					break;
				}
				SpinnerBean<Integer> sb = new SpinnerBean<Integer>(alias, value);
				videoFormatData.add(sb);
				// Stays -1 when the channel's current video format is not in the profile list.
				if (TargetSource.GetChannelInfo().m_nVideoFormat == value)
					nVideoFormatInitIndex = i;
			}
			ArrayAdapter<SpinnerBean<Integer>> VideoForamtAdpater = new ArrayAdapter<SpinnerBean<Integer>>(this, android.R.layout.simple_spinner_item, videoFormatData);
			VideoForamtAdpater.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			VideoFormatSpinner.setAdapter(VideoForamtAdpater);

			//set empty video resolution
			ArrayAdapter<SpinnerBean<Integer>> VideoResolutionAdpater = new ArrayAdapter<SpinnerBean<Integer>>(this, android.R.layout.simple_spinner_item, new ArrayList<SpinnerBean<Integer>>());
			VideoResolutionAdpater.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			VideoResolutionSpinner.setAdapter(VideoResolutionAdpater);

			//set empty video frame rate
			ArrayAdapter<SpinnerBean<Float>> VideoFramerateAdapter = new ArrayAdapter<SpinnerBean<Float>>(this, android.R.layout.simple_spinner_item, new ArrayList<SpinnerBean<Float>>());
			VideoFramerateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			VideoFramerateSpinner.setAdapter(VideoFramerateAdapter);

			//set empty video quality
			ArrayAdapter<SpinnerBean<Integer>> VideoQualityAdapter = new ArrayAdapter<SpinnerBean<Integer>>(this, android.R.layout.simple_spinner_item, new ArrayList<SpinnerBean<Integer>>());
			VideoQualityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			VideoQualitySpinner.setAdapter(VideoQualityAdapter);

			ArrayList<SpinnerBean<Integer>> audioFormatData = new ArrayList<SpinnerBean<Integer>>();
			// With no audio profiles the audio section is hidden and nAudioFormatInitIndex stays
			// -1, so the audio checkbox below starts unchecked.
			if(TargetChannelCapability.m_AudioProfileList==null){
				((TextView)findViewById(R.id.streamSetting_text_AudioSetting)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.audioStreamForm)).setVisibility(View.GONE);
			}else{
				for (i=0 ; i<TargetChannelCapability.m_AudioProfileList.length ; i++)
				{
					int value = TargetChannelCapability.m_AudioProfileList[i].m_nSupportAudioFormat;
					// Only values 1, 2 and 4 get a spinner entry; other values are left out.
					switch(value){
					case 1:
						audioFormatData.add(new SpinnerBean<Integer>("G.711", value));
						break;
					case 2:
						audioFormatData.add(new SpinnerBean<Integer>("G.726", value));
						break;
					case 4:
						audioFormatData.add(new SpinnerBean<Integer>("AAC", value));
						break;
					}

					if (TargetSource.GetChannelInfo().m_nAudioFormat == value)
						nAudioFormatInitIndex = i;
				}
			}

			ArrayAdapter<SpinnerBean<Integer>> AudioFormatAdpater = new ArrayAdapter<SpinnerBean<Integer>>(this, android.R.layout.simple_spinner_item, audioFormatData);
			AudioFormatAdpater.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			AudioFormatSpinner.setAdapter(AudioFormatAdpater);


			// Audio counts as enabled only when the channel's current audio format matched a
			// listed profile.
			if (nAudioFormatInitIndex == -1){
				cbEnableAudioBox.setChecked(false);
				((LinearLayout)findViewById(R.id.streamSetting_checkbox_audio_codec)).setVisibility(View.GONE);
			}
			else{
				cbEnableAudioBox.setChecked(true);
				((LinearLayout)findViewById(R.id.streamSetting_checkbox_audio_codec)).setVisibility(View.VISIBLE);
			}

			// At 3 or above, format and audio controls are always locked. Below 3, they are locked
			// only while event recording is on for a source with event video but no AVI event
			// recording.
			if (TargetSource.haveLicense()<3)
			{
				if (TargetSource.GetSourceInformation().m_bEventVideoSupported == true &&
					TargetSource.GetSourceInformation().m_bEventAVIRecordingSupported == false)
				{
					boolean bEnableEventRecording = TargetSource.GetChannelInfo().m_bEnableEventRecording;
					((Spinner)(findViewById(R.id.streamSetting_spinner_VideoFormat))).setEnabled(!bEnableEventRecording);
					((Spinner)(findViewById(R.id.streamSetting_spinner_AudioFormat))).setEnabled(!bEnableEventRecording);
					((CheckBox)(findViewById(R.id.streamSetting_checkbox_EnableAudio))).setEnabled(!bEnableEventRecording);
				}
				else
				{
					((Spinner)(findViewById(R.id.streamSetting_spinner_VideoFormat))).setEnabled(true);
					((Spinner)(findViewById(R.id.streamSetting_spinner_AudioFormat))).setEnabled(true);
					((CheckBox)(findViewById(R.id.streamSetting_checkbox_EnableAudio))).setEnabled(true);
				}
			}
			else
			{
				((Spinner)(findViewById(R.id.streamSetting_spinner_VideoFormat))).setEnabled(false);
				((Spinner)(findViewById(R.id.streamSetting_spinner_AudioFormat))).setEnabled(false);
				((CheckBox)(findViewById(R.id.streamSetting_checkbox_EnableAudio))).setEnabled(false);
			}

			btSave.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(final View v) {
					// Disabling the button blocks repeat submits until the result handler enables
					// it again.
					if (v.isEnabled() == true)
					{
						v.setEnabled(false);
						DoVibrate(VIBRATE_NORMAL);

						m_ProgressDialog = ProgressDialog.show(MainActivity.this, m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMON_ALERT_PROCESSING, true, false);
						CloudSource TargetSource = m_SourceList.get(m_nStreamSettingSourceIndex);

						int nVideoFormat			= (Integer)(((SpinnerBean<Integer>)(((Spinner)(findViewById(R.id.streamSetting_spinner_VideoFormat))).getSelectedItem())).getValue());
						int nVideoWidth				= (Integer)(((SpinnerBean<Integer>)(((Spinner)(findViewById(R.id.streamSetting_spinner_VideoResolution))).getSelectedItem())).getValue());
						float nVideoFramerate		= (Float)(((SpinnerBean<Float>)(((Spinner)(findViewById(R.id.streamSetting_spinner_VideoFramerate))).getSelectedItem())).getValue());
						int nVideoBitrate			= (Integer)(((SpinnerBean<Integer>)(((Spinner)(findViewById(R.id.streamSetting_spinner_VideoBitrate))).getSelectedItem())).getValue());
						// Enabled audio is always sent at 64; disabled audio sends format 0 and
						// bitrate 0.
						int nAudioBitrate			= 64;
						boolean bEnableAudio		= ((CheckBox)(findViewById(R.id.streamSetting_checkbox_EnableAudio))).isChecked();

						if(TargetSource.IsSupportTemperature()){
							boolean displayTemperature = TargetSource.m_TemperatureData.displayTemperature;
						}

						int nAudioFormat = 0;

						if (!bEnableAudio)
						{
							nAudioFormat = 0;
							nAudioBitrate = 0;
						}
						else
						{
							nAudioFormat = (Integer)(((SpinnerBean<Integer>)(((Spinner)(findViewById(R.id.streamSetting_spinner_AudioFormat))).getSelectedItem())).getValue());
						}

						int nVideoHeight;
						// Height follows from width. 1280 gives 720, 1920 gives 1080, and any
						// other width is 4:3 with integer division, so 640 gives 480 and 642 gives
						// 160*3 = 480.
						switch(nVideoWidth){
						case 1280:
							nVideoHeight = 720;
							break;
						case 1920:
							nVideoHeight = 1080;
							break;
						default :
							nVideoHeight = nVideoWidth/4*3;
							break;
						}


						CloudChannelInformation oldChInfo =  TargetSource.GetChannelInfo();
						// Only the stream fields come from the spinners. Channel state, flip,
						// privacy mode and event recording are copied from the current info.
						CloudChannelInformation newChInfo = new CloudChannelInformation(
								oldChInfo.m_nChannelState, nVideoFormat, nVideoWidth, nVideoHeight, nVideoBitrate
								, nVideoFramerate, nAudioFormat, nAudioBitrate, oldChInfo.m_bSourceFlip
								, oldChInfo.m_bPrivacyMode, oldChInfo.m_bEnableEventRecording);
						//+++ Add Listener for the result of channel setting +++//
						CloudClientAndroid.OnSetChannelSettingListener listener = new CloudClientAndroid.OnSetChannelSettingListener(){
							// The handler is built while onClick runs on the UI thread, so the
							// result callback reaches the views through it.
							Handler h = new Handler()
							{
								@Override
								public void handleMessage(Message msg)
								{
									v.setEnabled(true);

									CloseProgressDialog();
									// The result code arrives as msg.what. Only 1 leaves this page
									// for view 10; any other code keeps the page open with Save
									// enabled again.
									if (msg.what == 1) {
										ChangeLayout(m_nOnView, ON_VIEW_LIST);
									}

								}
							};
							@Override
							public void OnReturnSetChannelSetting(long nP2PConnectionID, long nPacketIndex, int nResult) {
								h.sendEmptyMessage(nResult);
								// The listener removes itself after the first result, so each Save
								// gets one answer.
								m_CloudClient.RemoveOnSetChannelSettingListener(this);
							}
						};
						m_CloudClient.AddOnSetChannelSettingListener(listener);
						//--- Add Listener for the result of channel setting ---//

						if (m_CloudClient.SetChannelInformation(TargetSource.GetSourceAccount()
								, TargetSource.GetDefaultChannelIndex()
								, newChInfo, true) <= 0) {

							OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN, null, true, null);
						}
					}
				}
			});

			// The saved positions are applied in a fixed order. Each one follows the filter call
			// for the spinner it depends on, and frame rate and quality are reset to 0 before the
			// resolution filter runs.
			if (bReload == true)
			{
				onRestoreInstanceState(SavedInstanceState);
				FilterStreamSettingSpinner(VideoFormatSpinner, m_nStreamSettingSourceIndex);
				VideoResolutionSpinner.setSelection(nVideoResolutionIndexTemp);

				VideoFramerateSpinner.setSelection(0);
				VideoQualitySpinner.setSelection(0);
				FilterStreamSettingSpinner(VideoResolutionSpinner, m_nStreamSettingSourceIndex);
				VideoFramerateSpinner.setSelection(nVideoFrameRateIndexTemp);
				FilterStreamSettingSpinner(VideoFormatSpinner, m_nStreamSettingSourceIndex);
				VideoQualitySpinner.setSelection(nVideoQualityIndexTemp);

				if(cbEnableAudioBox.isChecked()){
					((LinearLayout)findViewById(R.id.streamSetting_checkbox_audio_codec)).setVisibility(View.VISIBLE);
				}else{
					((LinearLayout)findViewById(R.id.streamSetting_checkbox_audio_codec)).setVisibility(View.GONE);
				}
			}
			else
			{
				// Selections are set before the listeners below are attached.
				VideoFormatSpinner.setSelection(nVideoFormatInitIndex);
				if(AudioFormatSpinner!=null)
					AudioFormatSpinner.setSelection(nAudioFormatInitIndex);
			}


			VideoFormatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					FilterStreamSettingSpinner((Spinner)arg0, m_nStreamSettingSourceIndex);
				}
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {}
			});

			VideoResolutionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					FilterStreamSettingSpinner((Spinner)arg0, m_nStreamSettingSourceIndex);
				}
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {}
			});


			cbEnableAudioBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					DoVibrate(VIBRATE_NORMAL);
					if(isChecked){
						((LinearLayout)findViewById(R.id.streamSetting_checkbox_audio_codec)).setVisibility(View.VISIBLE);

						// scroll the audio codec form into view once it is laid out
						Timer timer = new Timer();
						// The 300 ms delay gives the newly visible audio form time to be laid out
						// before its position is measured.
						timer.schedule(new TimerTask() {
							@Override
							public void run() {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										ScrollView Scroller;
										Scroller = (ScrollView)findViewById(R.id.streamSetting_scrollView);

										if (Scroller == null)
											return;

										int nMaxPos = 0;
										int nMinPos = 0;
										View vViewTarget = findViewById(R.id.streamSetting_checkbox_audio_codec);
										View vViewTemp = vViewTarget;
										// Adds up getTop() from the audio form up to the scroller
										// to get its offset inside the scrolled content. The form
										// must be a descendant of the scroller, or the loop runs
										// off the top of the view tree.
										while(vViewTemp != Scroller)
										{
											nMaxPos += vViewTemp.getTop();
											vViewTemp = (View)vViewTemp.getParent();
										}

										// This is the smallest scroll that still shows the form's
										// bottom edge. With offset 900, scroller height 600 and
										// form height 200, it is 500. Any scroll from 500 to 900
										// is left as is.
										nMinPos = nMaxPos - Scroller.getHeight() + vViewTarget.getHeight();
										if (nMinPos < 0)
											nMinPos = 0;

										// If the view is scrolled past the form's top, it scrolls
										// back so the top shows; if it is above the minimum, it
										// scrolls down just enough to show the bottom.
										if (Scroller.getScrollY() > nMaxPos)
										{
											Scroller.scrollTo(0, nMaxPos);
											return;
										}
										else if (Scroller.getScrollY() < nMinPos)
											Scroller.scrollTo(0, nMinPos);

										return;
									}
								});
							}
						}, 300);
					}else{
						((LinearLayout)findViewById(R.id.streamSetting_checkbox_audio_codec)).setVisibility(View.GONE);
					}
				}
			});

			AudioFormatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					FilterStreamSettingSpinner((Spinner)arg0, m_nStreamSettingSourceIndex);
				}
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
		}
	}



	/**
	 * Builds the notification settings page for one source. With bReload false it takes nIndex and
	 * NotifyInfo and resets the provider type. With bReload true it reuses the stored index and
	 * info, and carries the current widget states across the rebuilt layout.
	 */
	public void LoadNotificationSettingPage(boolean bReload, int nIndex, CloudNotificationInformation NotifyInfo)
	{
		Bundle SavedInstanceState = new Bundle();
		
		if(bReload == true){
			// This must run before setContentView replaces the views, because it captures their
			// current states; the matching restore comes after the new views are built.
			onSaveInstanceState(SavedInstanceState);
		}
		else{
			m_nNotificationSettingSourceIndex = nIndex;
			m_NotificationSettingInfo = NotifyInfo;
			m_nCloudAuthProviderType = -1;
		}
		
		// Throws if the stored index is not a valid position in m_SourceList.
		CloudSource TargetSource = m_SourceList.get(m_nNotificationSettingSourceIndex);
		CloudStorageInformation StorageInfo = TargetSource.GetCloudStorageInfo();
		
		m_nOnView = ON_VIEW_NOTIFICATION_SETTING;
		
		if(IsLandscape() == false){
			setContentView(R.layout.source_notification_setting);		
		}
		else{
			setContentView(R.layout.source_notification_setting_land);		
		}
		// Rotation is allowed here; the layout picked above depends on the current orientation.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		
		CheckBox				cbMotion			= (CheckBox) findViewById(R.id.eventSetting_checkbox_EnableMotion);
		CheckBox				cbIO				= (CheckBox) findViewById(R.id.eventSetting_checkbox_EnableIO);
		CheckBox				cbAudio				= (CheckBox) findViewById(R.id.eventSetting_checkbox_EnableAudio);
		CheckBox				cbPIR				= (CheckBox) findViewById(R.id.eventSetting_checkbox_EnablePIR);
		CheckBox				cbEventRecord		= (CheckBox) findViewById(R.id.eventSetting_checkbox_EnableEventRecord);
		CheckBox				cbCloudStorage		= (CheckBox) findViewById(R.id.eventSetting_checkbox_EnableCloudStorage);
			
		Spinner					MotionSpinner		= (Spinner) findViewById(R.id.eventSetting_spinner_MotionSensitivity);
		Spinner					AudioSpinner		= (Spinner) findViewById(R.id.eventSetting_spinner_AudioSensitivity);
		Spinner					ReservedDaySpinner	= (Spinner) findViewById(R.id.eventSetting_spinner_ReservedDay);
			
		Button					btSave				= (Button) findViewById(R.id.eventSetting_button_Down);
		
		CheckBox				cbTemperature			= (CheckBox) findViewById(R.id.eventSetting_checkbox_EnableTemperatureNotification);
		final SeekBar			Lower					= (SeekBar) findViewById(R.id.eventSetting_seekbar_lower_temperature);
		final SeekBar			Upper					= (SeekBar) findViewById(R.id.eventSetting_seekbar_upper_temperature);
		TextView				moderateTemp			= (TextView) findViewById(R.id.eventSetting_text_Moderate_temperature);
		TextView				lowerTemp				= (TextView) findViewById(R.id.eventSetting_text_Lower_temperature);
		TextView				upperTemp				= (TextView) findViewById(R.id.eventSetting_text_Upper_temperature);
			
		((TextView)			findViewById(R.id.eventSetting_text_TitleSourceAlias)).setText(TargetSource.GetName());
		((TextView)			findViewById(R.id.eventSetting_text_Motion)).setText(m_Locale.IDS_EVENTSETTING_MOTION);
		((TextView)			findViewById(R.id.eventSetting_text_IO)).setText(m_Locale.EVENT_TYPE_CHANNEL_EVENT_1);
		((TextView)			findViewById(R.id.eventSetting_text_Audio)).setText(m_Locale.IDS_EVENTSETTING_AUDIO);
		((TextView)			findViewById(R.id.eventSetting_text_PIR)).setText(m_Locale.IDS_EVENTSETTING_PIR);
		((TextView)			findViewById(R.id.eventSetting_text_MotionSensitivity)).setText(m_Locale.IDS_EVENTSETTING_SENSITIVITY);
		((TextView)			findViewById(R.id.eventSetting_text_AudioSensitivity)).setText(m_Locale.IDS_EVENTSETTING_SENSITIVITY);
		
		((TextView)			findViewById(R.id.eventSetting_text_CloudStorage)).setText(m_Locale.IDS_EVENTSETTING_CLOUD_STORAGE);
		((TextView)			findViewById(R.id.eventSetting_text_ReservedDay1)).setText(m_Locale.IDS_EVENTSETTING_CLOUD_STORAGE_RESERVED);
		((TextView)			findViewById(R.id.eventSetting_text_ReservedDay2)).setText(m_Locale.COMMON_DAYS);
		
		((TextView)			findViewById(R.id.eventSetting_text_CloudUserName)).setText(StorageInfo.m_szServiceUserName == null ? "---" : StorageInfo.m_szServiceUserName );
		// 0, -2 and -1 get fixed status texts. Any other code shows used / total capacity in MB.
		switch(StorageInfo.m_nServiceErrorCode){
			case 0:
					((TextView)			findViewById(R.id.eventSetting_text_CloudValume)).setText(m_Locale.IDS_EVENTSETTING_CLOUD_STORAGE_STATUS_UNSET);
				break;
			case -2:
					((TextView)			findViewById(R.id.eventSetting_text_CloudValume)).setText(m_Locale.IDS_EVENTSETTING_CLOUD_STORAGE_STATUS_FULL);
				break;
			case -1:
				((TextView)			findViewById(R.id.eventSetting_text_CloudValume)).setText(m_Locale.IDS_EVENTSETTING_CLOUD_STORAGE_STATUS_AUTH_FAIL);
				break;
			default:
					((TextView)			findViewById(R.id.eventSetting_text_CloudValume)).setText(StorageInfo.m_nUsedCapacity + " / " + StorageInfo.m_nTotalCapacity + " MB");
				break;
		}
		

		if(m_NotificationSettingInfo.m_bSupportMotionNotification == true)
		{
			((TextView)			findViewById(R.id.eventSetting_text_Motion)).setVisibility(View.VISIBLE);
			((LinearLayout)		findViewById(R.id.eventSetting_wrapper_MotionForm)).setVisibility(View.VISIBLE);
			
			cbMotion.setText(m_Locale.IDC_EVENTSETTING_CHECKBOX_ENABLEMOTION);
			cbMotion.setChecked(m_NotificationSettingInfo.m_bEnableMotionNotification);
			
			MotionSpinner.setEnabled(m_NotificationSettingInfo.m_bEnableMotionNotification);
		}
		else{
			((TextView)			findViewById(R.id.eventSetting_text_Motion)).setVisibility(View.GONE);
			((LinearLayout)		findViewById(R.id.eventSetting_wrapper_MotionForm)).setVisibility(View.GONE);
		}
		
		if(m_NotificationSettingInfo.m_bSupportIONotification == true)
		{
			((TextView)			findViewById(R.id.eventSetting_text_IO)).setVisibility(View.VISIBLE);
			((LinearLayout)		findViewById(R.id.eventSetting_wrapper_IOForm)).setVisibility(View.VISIBLE);

			cbIO.setText(m_Locale.IDC_EVENTSETTING_CHECKBOX_ENABLEIO);
			cbIO.setChecked(m_NotificationSettingInfo.m_bEnableIONotification);
		}
		else{
			((TextView)			findViewById(R.id.eventSetting_text_IO)).setVisibility(View.GONE);
			((LinearLayout)		findViewById(R.id.eventSetting_wrapper_IOForm)).setVisibility(View.GONE);
		}

		if(m_NotificationSettingInfo.m_bSupportAudioNotification == true)
		{
			((TextView)			findViewById(R.id.eventSetting_text_Audio)).setVisibility(View.VISIBLE);
			((LinearLayout)		findViewById(R.id.eventSetting_wrapper_AudioForm)).setVisibility(View.VISIBLE);
				
			cbAudio.setText(m_Locale.IDC_EVENTSETTING_CHECKBOX_ENABLEAUDIO);
			cbAudio.setChecked(m_NotificationSettingInfo.m_bEnableAudioNotification);
			
			AudioSpinner.setEnabled(m_NotificationSettingInfo.m_bEnableAudioNotification);
				
		}
		else{
			((TextView)			findViewById(R.id.eventSetting_text_Audio)).setVisibility(View.GONE);
			((LinearLayout)		findViewById(R.id.eventSetting_wrapper_AudioForm)).setVisibility(View.GONE);
		}
			
		if(m_NotificationSettingInfo.m_bSupportPIRNotification == true){
			((TextView)			findViewById(R.id.eventSetting_text_PIR)).setVisibility(View.VISIBLE);
			((LinearLayout)		findViewById(R.id.eventSetting_wrapper_PIRForm)).setVisibility(View.VISIBLE);
			
			cbPIR.setText(m_Locale.IDS_EVENTSETTING_PIR_ENABLE);
			cbPIR.setChecked(m_NotificationSettingInfo.m_bEnablePIRNotification);
		}
		else{
			((TextView)			findViewById(R.id.eventSetting_text_PIR)).setVisibility(View.GONE);
			((LinearLayout)		findViewById(R.id.eventSetting_wrapper_PIRForm)).setVisibility(View.GONE);
		}
			
		if(TargetSource.GetSourceInformation().m_bEventVideoSupported == true){
			((TextView)			findViewById(R.id.eventSetting_text_EventRecord)).setVisibility(View.VISIBLE);
			((LinearLayout)		findViewById(R.id.eventSetting_wrapper_EventRecordForm)).setVisibility(View.VISIBLE);

			((TextView)			findViewById(R.id.eventSetting_text_EventRecord)).setText(m_Locale.IDS_EVENTSETTING_EVENT_RECORDING);
			((TextView)			findViewById(R.id.eventSetting_text_EventRecord_Note)).setText(m_Locale.IDS_EVENTSETTING_EVENT_RECORDING_INFO);
			
			cbEventRecord.setText(m_Locale.IDS_EVENTSETTING_EVENT_RECORDING);
			// A licensed source always has recording on and cannot change it. The text stays black
			// so the checkbox does not look greyed out.
			if (TargetSource.haveLicense() > 0) {
				cbEventRecord.setEnabled(false);
				cbEventRecord.setChecked(true);
				cbEventRecord.setTextColor(Color.BLACK);
			} else {
				cbEventRecord.setChecked(m_NotificationSettingInfo.m_bEnableEventRecording);
				// Without a license, recording can only be toggled when the recording condition is
				// matched.
				cbEventRecord.setEnabled(m_NotificationSettingInfo.m_bIsRecordingConditionMatched);
				
				if(m_NotificationSettingInfo.m_bIsRecordingConditionMatched == true){
					cbEventRecord.setTextColor(Color.BLACK);
				}
				else{
					cbEventRecord.setTextColor(Color.GRAY);
				}
			}
		}
		else{
			((TextView)			findViewById(R.id.eventSetting_text_EventRecord)).setVisibility(View.GONE);
			((LinearLayout)		findViewById(R.id.eventSetting_wrapper_EventRecordForm)).setVisibility(View.GONE);
		}
		
		
		cbCloudStorage.setText(m_Locale.IDS_EVENTSETTING_CLOUD_STORAGE_ENABLE);
		

		ArrayList<SpinnerBean<Integer>> MotionSpinnerData = new ArrayList<SpinnerBean<Integer>>();
		MotionSpinnerData.add(new SpinnerBean<Integer>(m_Locale.IDC_EVENTSETTING_MOTIONSENSITIVITY_0, 0));
		MotionSpinnerData.add(new SpinnerBean<Integer>(m_Locale.IDC_EVENTSETTING_MOTIONSENSITIVITY_1, 1));
		MotionSpinnerData.add(new SpinnerBean<Integer>(m_Locale.IDC_EVENTSETTING_MOTIONSENSITIVITY_2, 2));
		MotionSpinnerData.add(new SpinnerBean<Integer>(m_Locale.IDC_EVENTSETTING_MOTIONSENSITIVITY_3, 3));
		MotionSpinnerData.add(new SpinnerBean<Integer>(m_Locale.IDC_EVENTSETTING_MOTIONSENSITIVITY_4, 4));
		ArrayAdapter<SpinnerBean<Integer>> MotionAdapter = new ArrayAdapter<SpinnerBean<Integer>>(this, android.R.layout.simple_spinner_item, MotionSpinnerData);
		MotionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		MotionSpinner.setAdapter(MotionAdapter);
		
		int i;
		// The Integer value is unboxed before comparing, so this compares numbers. If nothing
		// matches, the spinner stays on its first entry.
		for(i = 0; i < MotionSpinnerData.size(); i++){
			if(MotionSpinnerData.get(i).getValue() == m_NotificationSettingInfo.m_nMotionSensitivity){
				MotionSpinner.setSelection(i);
				break;
			}
		}
		
		ArrayList<SpinnerBean<Integer>> AudioSpinnerData = new ArrayList<SpinnerBean<Integer>>();
		AudioSpinnerData.add(new SpinnerBean<Integer>(m_Locale.IDC_EVENTSETTING_AUDIOSENSITIVITY_0, 0));
		AudioSpinnerData.add(new SpinnerBean<Integer>(m_Locale.IDC_EVENTSETTING_AUDIOSENSITIVITY_1, 1));
		AudioSpinnerData.add(new SpinnerBean<Integer>(m_Locale.IDC_EVENTSETTING_AUDIOSENSITIVITY_2, 2));
		ArrayAdapter<SpinnerBean<Integer>> AudioAdapter = new ArrayAdapter<SpinnerBean<Integer>>(this, android.R.layout.simple_spinner_item, AudioSpinnerData);
		AudioAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		AudioSpinner.setAdapter(AudioAdapter);
		
		for(i = 0; i < AudioSpinnerData.size(); i++){
			if(AudioSpinnerData.get(i).getValue() == m_NotificationSettingInfo.m_nAudioSensitivity){
				AudioSpinner.setSelection(i);
				break;
			}
		}
		

		ArrayList<SpinnerBean<Integer>> ReservedDaySpinnerData = new ArrayList<SpinnerBean<Integer>>();
		// Values 3 to 30 give 28 entries. A stored reserved day outside that range leaves 3
		// selected.
		for(i = 3; i <= 30;i++){
			ReservedDaySpinnerData.add(new SpinnerBean<Integer>(String.valueOf(i), i));
		}
		ArrayAdapter<SpinnerBean<Integer>> ReservedDayAdapter = new ArrayAdapter<SpinnerBean<Integer>>(this, android.R.layout.simple_spinner_item, ReservedDaySpinnerData);
		ReservedDayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ReservedDaySpinner.setAdapter(ReservedDayAdapter);
		
		for(i = 0; i < ReservedDaySpinnerData.size(); i++){
			if(ReservedDaySpinnerData.get(i).getValue() == StorageInfo.m_nReservedDay){
				ReservedDaySpinner.setSelection(i);
				break;
			}
		}



		btSave.setText(m_Locale.COMMON_BUTTON_SAVE);
		
		// Seek bar progress counts half degrees; the Fahrenheit scale starts at 32 degrees (progress offset 64)
		if(TargetSource.GetSourceInformation().m_bTemperatureSupported == true){
			((TextView)			findViewById(R.id.eventSetting_text_TemperatureNotification)).setVisibility(View.VISIBLE);
			((TextView)			findViewById(R.id.eventSetting_text_TemperatureNotification)).setText(m_Locale.IDS_EVENTSETTING_TEMPERATURE_NOTIFICATION);
			((LinearLayout)		findViewById(R.id.eventSetting_wrapper_EventTemperatureForm)).setVisibility(View.VISIBLE);
			
			cbTemperature.setText(m_Locale.IDS_EVENTSETTING_TEMPERATURE_NOTIFICATION_ENABLE);
			
			moderateTemp.setText(m_Locale.IDS_EVENTSETTING_TEMPERATURE_NOTIFICATION_MODERATE);
			lowerTemp.setText(m_Locale.IDS_EVENTSETTING_TEMPERATURE_NOTIFICATION_MIN);
			upperTemp.setText(m_Locale.IDS_EVENTSETTING_TEMPERATURE_NOTIFICATION_MAX);
		
			if(m_NotificationSettingInfo.m_bEnableTemperatureNotification == true){
				cbTemperature.setChecked(true);
				Lower.setEnabled(true);
				Upper.setEnabled(true);
				
				// Progress counts half degrees: degrees * 10 / 5. The cast to int applies before
				// scaling, so the fraction is dropped. For example, a max of 50.0 gives 100 steps,
				// and a threshold of 25.5 gives progress 50, which reads back as 25.0.
				if(TargetSource.m_TemperatureData.m_nUnit == 0){
					//c
					Lower.setMax(((int)TargetSource.m_TemperatureData.m_fMaxTemperature * 10)/5);
					Upper.setMax(((int)TargetSource.m_TemperatureData.m_fMaxTemperature * 10)/5);
					((TextView) findViewById(R.id.eventSetting_text_Upper_temperature_unit)).setText("°C");
					((TextView) findViewById(R.id.eventSetting_text_Lower_temperature_unit)).setText("°C");
					((TextView) findViewById(R.id.eventSetting_text_Upper_temperature_value)).setText(String.format("%.1f", TargetSource.m_TemperatureData.m_fThresholdHigh));
					((TextView) findViewById(R.id.eventSetting_text_Lower_temperature_value)).setText(String.format("%.1f", TargetSource.m_TemperatureData.m_fThresholdLow));
					Lower.setProgress(((int)TargetSource.m_TemperatureData.m_fThresholdLow * 10)/5);
					Upper.setProgress(((int)TargetSource.m_TemperatureData.m_fThresholdHigh * 10)/5);
				}
				else{
					//F
					Lower.setMax((((int)(TargetSource.m_TemperatureData.m_fMaxTemperature * 9.0f/5.0f + 32.0f)) * 10)/5 - 64);
					Upper.setMax((((int)(TargetSource.m_TemperatureData.m_fMaxTemperature * 9.0f/5.0f + 32.0f)) * 10)/5 - 64);
					((TextView) findViewById(R.id.eventSetting_text_Upper_temperature_unit)).setText("°F");
					((TextView) findViewById(R.id.eventSetting_text_Lower_temperature_unit)).setText("°F");
					((TextView) findViewById(R.id.eventSetting_text_Upper_temperature_value)).setText(String.format("%.1f", TargetSource.m_TemperatureData.m_fThresholdHigh * 9.0f/5.0f + 32.0f));
					((TextView) findViewById(R.id.eventSetting_text_Lower_temperature_value)).setText(String.format("%.1f", TargetSource.m_TemperatureData.m_fThresholdLow * 9.0f/5.0f + 32.0f));
					Lower.setProgress((((int)(TargetSource.m_TemperatureData.m_fThresholdLow * 9.0f/5.0f + 32.0f)) * 10)/5 - 64);
					Upper.setProgress((((int)(TargetSource.m_TemperatureData.m_fThresholdHigh * 9.0f/5.0f + 32.0f)) * 10)/5 - 64);
				}	
			}
			else{
				cbTemperature.setChecked(false);
				Lower.setEnabled(false);
				Upper.setEnabled(false);
			}
		}
		else{
			((TextView)findViewById(R.id.eventSetting_text_TemperatureNotification)).setVisibility(View.GONE);
			((LinearLayout)findViewById(R.id.eventSetting_wrapper_EventTemperatureForm)).setVisibility(View.GONE);
		}
		
		cbTemperature.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Checking the box again rebuilds the ranges and positions from the stored
				// thresholds, so earlier drags are discarded.
				if(cbTemperature.isChecked() == true){
					Lower.setEnabled(true);
					Upper.setEnabled(true);
					if(TargetSource.m_TemperatureData.m_nUnit == 0){
						//c
						Lower.setMax(((int)TargetSource.m_TemperatureData.m_fMaxTemperature * 10)/5);
						Upper.setMax(((int)TargetSource.m_TemperatureData.m_fMaxTemperature * 10)/5);
						((TextView) findViewById(R.id.eventSetting_text_Upper_temperature_unit)).setText("°C");
						((TextView) findViewById(R.id.eventSetting_text_Lower_temperature_unit)).setText("°C");
						((TextView) findViewById(R.id.eventSetting_text_Upper_temperature_value)).setText(Float.toString(TargetSource.m_TemperatureData.m_fThresholdHigh));
						((TextView) findViewById(R.id.eventSetting_text_Lower_temperature_value)).setText(Float.toString(TargetSource.m_TemperatureData.m_fThresholdLow));
						Lower.setProgress(((int)TargetSource.m_TemperatureData.m_fThresholdLow * 10)/5);
						Upper.setProgress(((int)TargetSource.m_TemperatureData.m_fThresholdHigh * 10)/5);
					}
					else{
						//F
						Lower.setMax((((int)(TargetSource.m_TemperatureData.m_fMaxTemperature * 9.0f/5.0f + 32.0f)) * 10)/5 - 64);
						Upper.setMax((((int)(TargetSource.m_TemperatureData.m_fMaxTemperature * 9.0f/5.0f + 32.0f)) * 10)/5 - 64);
						((TextView) findViewById(R.id.eventSetting_text_Upper_temperature_unit)).setText("°F");
						((TextView) findViewById(R.id.eventSetting_text_Lower_temperature_unit)).setText("°F");
						((TextView) findViewById(R.id.eventSetting_text_Upper_temperature_value)).setText(String.format("%.1f", TargetSource.m_TemperatureData.m_fThresholdHigh * 9.0f/5.0f + 32.0f));
						((TextView) findViewById(R.id.eventSetting_text_Lower_temperature_value)).setText(String.format("%.1f", TargetSource.m_TemperatureData.m_fThresholdLow * 9.0f/5.0f + 32.0f));
						Lower.setProgress((((int)(TargetSource.m_TemperatureData.m_fThresholdLow * 9.0f/5.0f + 32.0f)) * 10)/5 - 64);
						Upper.setProgress((((int)(TargetSource.m_TemperatureData.m_fThresholdHigh * 9.0f/5.0f + 32.0f)) * 10)/5 - 64);
					}
				}
				else{
					Lower.setEnabled(false);
					Upper.setEnabled(false);
				}
			}
		});
		
		final SeekBar.OnSeekBarChangeListener seekbarlistener = new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// The minimum gap between the two thresholds, in half degrees. For example, dif 2
				// gives difc 4.
				int difc = (TargetSource.m_TemperatureData.dif * 10)/5;
				
				if(seekBar.getId() == Lower.getId())
				{
					// Moving the lower bar pushes the upper bar up to keep the gap. setProgress
					// re-enters this listener for the other bar.
					if(Upper.getProgress() - progress < difc){
						Upper.setProgress(progress + difc);
						// If the upper bar is pinned at its max, the lower bar is pulled back so
						// the gap still holds.
						if(Upper.getProgress() == Upper.getMax()){
							seekBar.setProgress(Upper.getMax() - difc);
						}
					}
				}
				else{
					if(progress - Lower.getProgress() < difc){
						// Moving the upper bar pushes the lower one down. If the lower bar reaches
						// 0, the upper bar is held at difc.
						Lower.setProgress(progress - difc);
						if(Lower.getProgress() == 0){
							seekBar.setProgress(difc);
						}
					}

				}
				
				// The displayed value is progress / 2, plus 32 °F in Fahrenheit. For example,
				// progress 72 shows 68.0.
				if(TargetSource.m_TemperatureData.m_nUnit == 0){
					//c
					((TextView) findViewById(R.id.eventSetting_text_Lower_temperature_value)).setText(Float.toString((float)Lower.getProgress() * 5.0f/10.0f));
					((TextView) findViewById(R.id.eventSetting_text_Upper_temperature_value)).setText(Float.toString((float)Upper.getProgress() * 5.0f/10.0f));
				}
				else{
					//F
					((TextView) findViewById(R.id.eventSetting_text_Upper_temperature_value)).setText(String.format("%.1f", ((float)(Upper.getProgress() + 64.0f) * 5.0f/10.0f)));
					((TextView) findViewById(R.id.eventSetting_text_Lower_temperature_value)).setText(String.format("%.1f", ((float)(Lower.getProgress() + 64.0f) * 5.0f/10.0f)));
				}
			}
		};
		// One listener serves both bars; it tells them apart by view id.
		Lower.setOnSeekBarChangeListener(seekbarlistener);
		Upper.setOnSeekBarChangeListener(seekbarlistener);

		
		btSave.setOnClickListener(new View.OnClickListener() {
			// Set by the confirmation dialog: true applies the cloud storage change to all online
			// sources.
			private boolean m_bProcessAll = false;
			
			@Override
			public void onClick(View v) {
				// Disabling the button blocks repeat taps until the request has been sent.
				if(v.isEnabled() == true){
					v.setEnabled(false);
					
					DoVibrate(VIBRATE_NORMAL);
					
					final Runnable TargetRun = new Runnable() {
						@Override
						public void run() {
							// Indeterminate and not cancelable; it is closed once the reply has
							// been handled.
							m_ProgressDialog = ProgressDialog.show(MainActivity.this, m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMON_ALERT_PROCESSING, true, false);
							
							if(TargetSource.IsSupportTemperature() == true)
							{
								// Sends the thresholds in Celsius. Fahrenheit progress is
								// converted back: ((p + 64) / 2 - 32) * 5 / 9. For example, p = 72
								// gives 68 °F, which gives 20.0 °C. Locale.US keeps a dot decimal
								// so Float.valueOf can parse it. The call's result is not checked.
								if(TargetSource.m_TemperatureData.m_nUnit == 0)
									m_CloudClient.SetTemperatureThreshold(TargetSource.GetSourceCloudID(), TargetSource.GetUserAccount(), TargetSource.GetUserPassword(), Upper.getProgress() * 5.0f/10.0f, Lower.getProgress() * 5.0f/10.0f);
								else
									m_CloudClient.SetTemperatureThreshold(TargetSource.GetSourceCloudID(), TargetSource.GetUserAccount(), TargetSource.GetUserPassword(), Float.valueOf(String.format(Locale.US, "%.1f", ((Upper.getProgress() + 64.0f) * 5.0f/10.0f - 32)/9.0f * 5)), Float.valueOf(String.format(Locale.US, "%.1f", ((Lower.getProgress() + 64.0f) * 5.0f/10.0f - 32)/9.0f * 5)));
							}
							
							
							CloudClientAndroid.OnSetNotificationSettingListener returnListener = new CloudClientAndroid.OnSetNotificationSettingListener() {								
								@Override
								public void OnReturnSetNotificationSetting(long nP2PConnectionID, long nPacketIndex, final int nResult) {
									// One-shot listener: it removes itself on the first reply.
									m_CloudClient.RemoveOnSetNotificationSettingListener(this);
									
									// Without a provider change, the notification reply alone
									// decides the outcome. The dialog work is posted to the UI
									// thread because this callback may arrive on another thread.
									if(m_bModifyProvider == false){
										CloseProgressDialog();
										
										Runnable handle = new Runnable() {											
											@Override
											public void run() {
												if(nResult < 0){
													String alertMsg;
													
													// Every negative code maps to the same unknown-error
													// text.
													switch(nResult){
														case -1:
														default:
															alertMsg = m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN;
															break;
														
													}
													
													OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, alertMsg, null, true, null);
												}
												else{
							        				ChangeLayout(m_nOnView, ON_VIEW_LIST);
												}
											}
										};
										
										runOnUiThread(handle);
									}
									else{
										// Runs on a new thread because the Dropbox account lookup
										// and SetCloudStorage run here, and the Dropbox calls do
										// network I/O.
										new Thread(){
											@Override
											public void run(){
												short		nServiceProviderIndex	= (short)m_nCloudAuthProviderType;
												// Reserved capacity is always 50. The reserved day
												// is read from the spinner at reply time.
												int			nReservedCapacity		= 50;
												short		nReservedDay			= ((Integer)((SpinnerBean<Integer>)ReservedDaySpinner.getSelectedItem()).getValue()).shortValue();
												String		szServiceUserName		= new String("");
												String		szServicePassword		= new String("");
												byte[]		Param1					= null;
												byte[]		Param2					= null;
												byte[]		Param3					= null;
												byte[]		Param4					= null;

												
												// For Dropbox, the user name and the access token
												// key and secret go in Param1 and Param2. If the
												// lookup throws, the save goes ahead with an empty
												// name and null params.
												if(nServiceProviderIndex == 2){
													try {
														szServiceUserName	= new String(m_DropboxAPI.accountInfo().displayName);
														Param1				= m_DropboxAPI.getSession().getAccessTokenPair().key.getBytes();
														Param2				= m_DropboxAPI.getSession().getAccessTokenPair().secret.getBytes();
													} catch (DropboxException e) {
														e.printStackTrace();
													}
												}
												else{
													if(cbCloudStorage.isChecked() == true)	//check status
													{
														// When applying to all sources without a new
														// sign-in, the current Dropbox settings are reused
														// only if the provider is 2 and the error code is 1.
														if(m_bProcessAll == true){
															CloudStorageInformation CurrentStorageInfo = TargetSource.GetCloudStorageInfo();
															
															if(CurrentStorageInfo.m_nServiceProviderIndex == 2){
																if(CurrentStorageInfo.m_nServiceErrorCode == 1){
																	nServiceProviderIndex	= CurrentStorageInfo.m_nServiceProviderIndex;
																	szServiceUserName		= CurrentStorageInfo.m_szServiceUserName;
																	Param1					= CurrentStorageInfo.m_Param1;
																	Param2					= CurrentStorageInfo.m_Param2;
																}
															}
														}
													}											
												}
												
												final CloudStorageInformation StorageInfo = new CloudStorageInformation(nServiceProviderIndex, szServiceUserName, szServicePassword, 0, 0L, 0L, nReservedCapacity, nReservedDay	, Param1, Param2, Param3, Param4);
												
												if(m_bProcessAll == true){
													int nResult = 0;
													
													// Only online sources whose firmware is not too old
													// are updated. Any negative result marks the whole
													// run as failed, and the last negative result is the
													// one kept.
													for(int i = 0;i < m_SourceList.size();i++){
														// This shadows the outer TargetSource inside the
														// loop.
														CloudSource TargetSource = m_SourceList.get(i);
														
														if(TargetSource.GetStatus() == CloudSource.CONNECT_STATUS.ONLINE)
														{
															if(TargetSource.IsFirmwareTooOld() == false){
																int nResultTemp;
																
																nResultTemp = TargetSource.SetCloudStorage(StorageInfo);
																if(nResultTemp < 0){
																	nResult = nResultTemp;
																}
															}
														}
													}
													
													CloseProgressDialog();
													
													if(nResult < 0){
														Runnable handle = new Runnable() {											
														@Override
														public void run() {
															OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.IDS_EVENTSETTING_CLOUD_STORAGE_APPLY_ALL_FAILED, null, true, null);
														}
														};
														
														runOnUiThread(handle);
													}
													else{
														Runnable handle = new Runnable() {											
															@Override
															public void run() {
																ChangeLayout(m_nOnView, ON_VIEW_LIST);
															}
														};
														
														runOnUiThread(handle);
													}
												}
												else{
													// Single-source path: the same negative-code
													// handling as the notification reply.
													final int nResult = TargetSource.SetCloudStorage(StorageInfo);
													CloseProgressDialog();
													
													Runnable handle = new Runnable() {											
														@Override
														public void run() {
															if(nResult < 0){
																String alertMsg;
																
																switch(nResult){
																case -1:
																default:
																	alertMsg = m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN;
																	break;
																
																}
																
																OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, alertMsg, null, true, null);
															}
															else{
																ChangeLayout(m_nOnView, ON_VIEW_LIST);
															}
														}
													};
													runOnUiThread(handle);
												}
											}

										}.start();
									}
								}
							};
							// The listener is registered before the request is sent, so the reply
							// cannot arrive before the listener exists.
							m_CloudClient.AddOnSetNotificationSettingListener(returnListener);
							
							CloudSourceUserData sourceAccount = TargetSource.GetSourceAccount();
							if(m_CloudClient.SetNotificationSetting(sourceAccount.m_nSourceCloudID, sourceAccount.m_szSourceUserID, sourceAccount.m_szSourceUserPW, TargetSource.GetDefaultChannelIndex(), 
									((CheckBox)findViewById(R.id.eventSetting_checkbox_EnableMotion)).isChecked(), 
									((CheckBox)findViewById(R.id.eventSetting_checkbox_EnableIO)).isChecked(), 
									((CheckBox)findViewById(R.id.eventSetting_checkbox_EnableAudio)).isChecked(),
									((CheckBox)findViewById(R.id.eventSetting_checkbox_EnablePIR)).isChecked(),
									((CheckBox)findViewById(R.id.eventSetting_checkbox_EnableTemperatureNotification)).isChecked(),
									((SpinnerBean<Integer>)((Spinner)findViewById(R.id.eventSetting_spinner_MotionSensitivity)).getSelectedItem()).getValue(), 
									((SpinnerBean<Integer>)((Spinner)findViewById(R.id.eventSetting_spinner_AudioSensitivity)).getSelectedItem()).getValue(),
									((CheckBox)findViewById(R.id.eventSetting_checkbox_EnableEventRecord)).isChecked()) < 0){
								
								// The send failed at once, so no reply will come. The listener is
								// removed here.
								m_CloudClient.RemoveOnSetNotificationSettingListener(returnListener);
								OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN, null, true, null);
							}
							
							// Re-enabled right after sending, not after the reply.
							v.setEnabled(true);
						}
					};
		            Runnable handle = null;
		            
		            
		        	short nReservedDay = ((Integer)((SpinnerBean<Integer>)ReservedDaySpinner.getSelectedItem()).getValue()).shortValue();
		        	// A changed reserved day counts as a provider change and goes through the
		        	// confirmation dialog.
		        	if(nReservedDay != StorageInfo.m_nReservedDay){
		        		m_bModifyProvider = true;
		        	}
		        	
		            if(m_bModifyProvider == false){
			        	handle = TargetRun;
		            }
		            else{
		            	// Asks whether to apply the change to all sources. The dialog cannot be
		            	// dismissed, so either choice runs TargetRun.
		            	handle = new Runnable() {
							@Override
							public void run() {
								AlertDialog.Builder AlertBuilder = new AlertDialog.Builder(MainActivity.this);
								AlertBuilder.setTitle(m_Locale.COMMON_ALERT_NOTIFICATION);
								AlertBuilder.setMessage(m_Locale.IDS_EVENTSETTING_CLOUD_STORAGE_APPLY_ALL2);
								AlertBuilder.setCancelable(false);
								AlertBuilder.setNegativeButton(m_Locale.COMMON_BUTTON_NO, new DialogInterface.OnClickListener(){
									@Override
									public void onClick(DialogInterface arg0, int arg1) {
										m_bProcessAll = false;
										
										runOnUiThread(TargetRun);
									}
								});
								AlertBuilder.setPositiveButton(m_Locale.COMMON_BUTTON_YES, new DialogInterface.OnClickListener(){
									@Override
									public void onClick(DialogInterface arg0, int arg1) {
										m_bProcessAll = true;
										
										runOnUiThread(TargetRun);
									}
								});
								// Stored in m_ProgressDialog; TargetRun later replaces it with the
								// progress dialog.
								m_ProgressDialog = AlertBuilder.show();
							}
						};
		            }
		            
		            runOnUiThread(handle);
				}
			}
		});

		if(bReload == true){
			// Restores the widget states captured before setContentView. The check listeners are
			// attached further down, so restoring does not fire them.
			onRestoreInstanceState(SavedInstanceState);

			// Spinner enablement is derived from the restored checkboxes, which the restore does
			// not do by itself.
			MotionSpinner.setEnabled(cbMotion.isChecked());
			AudioSpinner.setEnabled(cbAudio.isChecked());
			
			UpdateNotificationVideoRecord(TargetSource, m_NotificationSettingInfo);
			
			// Provider type 2 here means a Dropbox sign-in was started from this page. Quota
			// values are in bytes; /1024/1024 gives MB, so 2147483648 shows as 2048.
			if(m_nCloudAuthProviderType == 2){
				try {
					DropboxAPI.Account CloudAccount = m_DropboxAPI.accountInfo();
					
					findViewById(R.id.eventSetting_wrapper_CloudStorage2).setVisibility(View.VISIBLE);
					((TextView)			findViewById(R.id.eventSetting_text_CloudStorageProvider)).setText("Dropbox");
					((TextView)			findViewById(R.id.eventSetting_text_CloudUserName)).setText(CloudAccount.displayName);
					((TextView)			findViewById(R.id.eventSetting_text_CloudValume)).setText(CloudAccount.quotaNormal/1024/1024 + " / " + CloudAccount.quota/1024/1024 + " MB");
				} catch (Exception e) {
					((CheckBox)			findViewById(R.id.eventSetting_checkbox_EnableCloudStorage)).setChecked(false);
					// Any failure of the account lookup turns cloud storage off on screen.
					findViewById(R.id.eventSetting_wrapper_CloudStorage2).setVisibility(View.GONE);
				}
			}
			else{
				((CheckBox)			findViewById(R.id.eventSetting_checkbox_EnableCloudStorage)).setChecked(false);
				findViewById(R.id.eventSetting_wrapper_CloudStorage2).setVisibility(View.GONE);
			}
		}
		else{
			// Only providers 0 and 2 get a label; any other value leaves the existing text.
			if(StorageInfo.m_nServiceProviderIndex == 0){
				((TextView)			findViewById(R.id.eventSetting_text_CloudStorageProvider)).setText("");
			}
			else if(StorageInfo.m_nServiceProviderIndex == 2){
				((TextView)			findViewById(R.id.eventSetting_text_CloudStorageProvider)).setText("Dropbox");
			}
			
			if(StorageInfo.m_nServiceProviderIndex != 0){
				findViewById(R.id.eventSetting_wrapper_CloudStorage2).setVisibility(View.VISIBLE);
				// Set before the listener is attached, so the provider chooser does not open.
				cbCloudStorage.setChecked(true);
			}
			else{
				findViewById(R.id.eventSetting_wrapper_CloudStorage2).setVisibility(View.GONE);
				cbCloudStorage.setChecked(false);
			}
			
			
			UpdateNotificationVideoRecord(TargetSource, m_NotificationSettingInfo);
			
			// A fresh load starts with no pending provider change.
			m_bModifyProvider = false;
		}
	
		// Attached after the initial and restored states are set, so those states do not trigger
		// vibration or the video record update.
		cbMotion.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				DoVibrate(VIBRATE_NORMAL);
				findViewById(R.id.eventSetting_spinner_MotionSensitivity).setEnabled(isChecked);
				UpdateNotificationVideoRecord(TargetSource, m_NotificationSettingInfo);
			}
		});

		cbIO.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				DoVibrate(VIBRATE_NORMAL);
				UpdateNotificationVideoRecord(TargetSource, m_NotificationSettingInfo);
			}
		});

		cbAudio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				DoVibrate(VIBRATE_NORMAL);
				findViewById(R.id.eventSetting_spinner_AudioSensitivity).setEnabled(isChecked);
				UpdateNotificationVideoRecord(TargetSource, m_NotificationSettingInfo);
			}
		});	

		cbPIR.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				DoVibrate(VIBRATE_NORMAL);
				UpdateNotificationVideoRecord(TargetSource, m_NotificationSettingInfo);
			}
		});

		cbEventRecord.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				DoVibrate(VIBRATE_NORMAL);
			}
		});

		cbCloudStorage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				DoVibrate(VIBRATE_NORMAL);
				
				// Checking the box opens the provider chooser. The chooser cannot be dismissed, so
				// a provider has to be picked.
				if(isChecked == true)
				{
					final List<String> selectTitleList	= new ArrayList<String>();
					selectTitleList.add(0, "Dropbox");
					selectTitleList.add(1, m_Locale.IDC_STREAMSETTING_AUDIOFORMAT_DISABLE);

					CloudStorageAdapter StorageAdapter = new CloudStorageAdapter(MainActivity.this, selectTitleList);

					AlertDialog.Builder AlertBuilder = new AlertDialog.Builder(MainActivity.this);

					AlertBuilder.setAdapter(StorageAdapter, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							DoVibrate(VIBRATE_NORMAL);
							
							// Matched by label; "Dropbox" is the first entry.
							if(selectTitleList.get(which).equals("Dropbox") == true){
								// Any linked session is dropped and its stored key cleared first,
								// so the sign-in always starts fresh.
								if(m_DropboxAPI.getSession().isLinked() == true){
									m_DropboxAPI.getSession().unlink();
									
									StoreCloudStorageKey(null, null, true);
								}
								
								m_nCloudAuthSourceIndex				= m_nNotificationSettingSourceIndex;
								m_bCloudAuthing						= true;
								m_nCloudAuthProviderType			= 2;
								// Sign-in leaves this screen. The index, flag and type above
								// record what it was for.
								m_DropboxAPI.getSession().startAuthentication(MainActivity.this);
							}
							else{
								m_bModifyProvider	= true;
								// Choosing the disable entry unchecks the box, which re-enters
								// this listener through the else branch.
								cbCloudStorage.setChecked(false);
							}
						}
					});
					AlertBuilder.setCancelable(false);
					m_ProgressDialog = AlertBuilder.show();
				}
				else{
					// Unchecking clears the provider and marks a change that has to be saved.
					m_nCloudAuthProviderType	= 0;
					m_bModifyProvider			= true;
				
					findViewById(R.id.eventSetting_wrapper_CloudStorage2).setVisibility(View.GONE);
				}
			}
		});
	}


	// Sharing Setting Page
	public void LoadSharingSettingPage(boolean bReload, int nIndex, boolean bEnableSharing, List<CloudSourceSharingSetting> SharingList) {
		// On reload the current view state is saved before setContentView replaces the views, then
		// restored near the end. The index and list from the previous call stay in use.
		Bundle SavedInstanceState = new Bundle();
		if (bReload) {
			onSaveInstanceState(SavedInstanceState);
		} else {
			m_nSharingSettingSourceIndex = nIndex;
			m_SharingSettingSharingList = SharingList;
		} /* if else */

		// Throws if m_nSharingSettingSharingList is not a valid index into m_SourceList.
		CloudSource TargetSource = m_SourceList.get(m_nSharingSettingSourceIndex);
		// The Save handler passes this value back to ChangeLayout when it leaves the page.
		m_nOnView = ON_VIEW_SHARING_SETTING;
		if (!IsLandscape()) {
			setContentView(R.layout.source_sharing_setting);
		} else {
			setContentView(R.layout.source_sharing_setting_land);
		} /* if else */

		// Unspecified orientation, leave fullscreen
		setRequestedOrientation(-1);
		getWindow().clearFlags(1024);

		EditText EditFriendAccountID = (EditText) findViewById(R.id.sharingConf_edit_FriendAccountID);
		CheckBox cbEnableSharing = (CheckBox) findViewById(R.id.sharingConf_checkbox_EnableSharing);
		Button btAddSource = (Button) findViewById(R.id.sharingConf_button_AddFriendAccount);
		Button btSave = (Button) findViewById(R.id.sharingConf_button_Save);

		CloudSourceSharingSettingAdapter SharingConfigAdapter = new CloudSourceSharingSettingAdapter(this, m_SharingSettingSharingList);
		// m_Locale starts as null, so it must be loaded before this page is built.
		SharingConfigAdapter.setDeleteButtonString(m_Locale.COMMON_BUTTON_DELETE);

		//Set Locale
		((TextView) findViewById(R.id.sharingConf_text_SourceAlias)).setText(TargetSource.GetName());
		((CheckBox) findViewById(R.id.sharingConf_checkbox_EnableSharing)).setText(m_Locale.IDC_SHARINGCONFIG_CHECKBOX_ENABLESHARING);
		((TextView) findViewById(R.id.sharingConf_text_FriendAccountID)).setText(m_Locale.IDS_SHARINGCONFIG_FRIENDACCOUNTID);
		((TextView) findViewById(R.id.sharingConf_text_SourceSharingList)).setText(m_Locale.IDS_SHARINGNOTICE_SHARINGLIST);
		((ListView) findViewById(R.id.sharingConf_listview_SharingList)).setAdapter(SharingConfigAdapter);
		btAddSource.setText(m_Locale.COMMON_BUTTON_ADD);
		btSave.setText(m_Locale.COMMON_BUTTON_SAVE);

		btAddSource.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.this.DoVibrate(VIBRATE_NORMAL);
				((InputMethodManager) MainActivity.this.getSystemService("input_method")).hideSoftInputFromWindow(v.getRootView().getWindowToken(), 0);
				MainActivity.this.m_ProgressDialog = ProgressDialog.show(MainActivity.this, MainActivity.this.m_Locale.COMMON_ALERT_NOTIFICATION, MainActivity.this.m_Locale.COMMON_ALERT_PROCESSING, true, false);
				v.setEnabled(true);

				String szNewFID = EditFriendAccountID.getText().toString().trim();
				// The listener removes itself on the first reply, so it handles only one check.
				CloudClientAndroid.OnCheckClientAccountListener checkListener = new CloudClientAndroid.OnCheckClientAccountListener() {
					@Override
					public void OnReturnCheckClientAccountID(long nPacketIndex, int nResult) {
						MainActivity.this.m_CloudClient.RemoveOnCheckClientAccountListener(this);
						MainActivity.this.CloseProgressDialog();

						int resultCode = nResult;
						// Dialogs and list changes are posted with runOnUiThread so they run on
						// the UI thread, whatever thread delivers the reply.
						Runnable handle = new Runnable() {
							@Override
							public void run() {
								// Any negative result is a failure. Only -2 gets its own message.
								// Zero or a positive result accepts the account.
								if (resultCode < 0) {
									String alertMsg;
									switch (resultCode) {
										case -99:
											alertMsg = MainActivity.this.m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN;
										break;

										case -2:
											alertMsg = MainActivity.this.m_Locale.COMMAND_ALERT_RECEIVE_ERROR_ILLEGAL_CLIENT;
										break;

										default:
											alertMsg = MainActivity.this.m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN;
										break;
									} /* switch */

									MainActivity.this.OpenDialog(MainActivity.this.m_Locale.COMMON_ALERT_NOTIFICATION, alertMsg, null, true, null);
								} else {
									// A new entry starts with permission mask 1, so only bit 0 is
									// set.
									CloudSourceSharingSetting NewSharingSetting = new CloudSourceSharingSetting(szNewFID, 1L);
									SharingConfigAdapter.insert(NewSharingSetting);
									SharingConfigAdapter.notifyDataSetChanged();
									EditFriendAccountID.setText("");

									//Friend list full
									if (SharingConfigAdapter.getCount() == CAMERA_FRIEND_SHARING_MAX) {
										EditFriendAccountID.setEnabled(false);
										((Button) MainActivity.this.findViewById(R.id.sharingConf_button_AddFriendAccount)).setEnabled(false);
									} /* if */

									//Permission Dialog
									ArrayList<CloudSourceSharingConfigMenu> SourceSharingConfigMenuList = new ArrayList<>();
									SourceSharingConfigMenuList.add(new CloudSourceSharingConfigMenu(MainActivity.this.m_Locale.IDS_SHARINGCONFIG_LIVEIVEW, NewSharingSetting, CloudSource.SOURCE_PERMISSION.LIVEVIEW.GetIndex(), false, true));
									SourceSharingConfigMenuList.add(new CloudSourceSharingConfigMenu(MainActivity.this.m_Locale.IDS_SHARINGCONFIG_REMOTETALK, NewSharingSetting, CloudSource.SOURCE_PERMISSION.REMOTE_TALK.GetIndex(), true, TargetSource.IsSupportRemoteTalk()));
									SourceSharingConfigMenuList.add(new CloudSourceSharingConfigMenu(MainActivity.this.m_Locale.IDS_SHARINGCONFIG_PTZCONTROL, NewSharingSetting, CloudSource.SOURCE_PERMISSION.PTZCONTROL.GetIndex(), true, TargetSource.IsSupportPTZ()));
									SourceSharingConfigMenuList.add(new CloudSourceSharingConfigMenu(MainActivity.this.m_Locale.IDS_SHARINGCONFIG_IR_REMOTE, NewSharingSetting, CloudSource.SOURCE_PERMISSION.IR_REMOTE.GetIndex(), true, TargetSource.IsSupportIRRemote()));

									CloudSourceSharingConfigAdapter MenuAdapter = new CloudSourceSharingConfigAdapter(MainActivity.this, SourceSharingConfigMenuList);
									MenuAdapter.SetOnButtonsClickListener(new CloudSourceSharingConfigAdapter.OnButtonsClickListener() {
										@Override
										public void onClick(int position, View v) {
											//Toggle permission bit of this menu item
											long nPermissionValue = 1 << position;
											if ((NewSharingSetting.m_nPermissionMask & nPermissionValue) > 0L) {
												NewSharingSetting.m_nPermissionMask -= nPermissionValue;
											} else {
												NewSharingSetting.m_nPermissionMask += nPermissionValue;
											} /* if else */

											MenuAdapter.notifyDataSetChanged();
										} /* onClick */
									});

									View SourceSharingConfigDialogView = LayoutInflater.from(MainActivity.this).inflate(R.layout.source_sharing_config_dialog, null);
									((ListView) SourceSharingConfigDialogView.findViewById(R.id.source_sharing_config_dlg_listView)).setAdapter(MenuAdapter);

									AlertDialog.Builder SourceSharingConfigDlalogBuilder = new AlertDialog.Builder(MainActivity.this);
									SourceSharingConfigDlalogBuilder.setTitle(MainActivity.this.m_Locale.COMMON_ALLOW);
									SourceSharingConfigDlalogBuilder.setCancelable(false);
									SourceSharingConfigDlalogBuilder.setView(SourceSharingConfigDialogView);
									SourceSharingConfigDlalogBuilder.setPositiveButton(MainActivity.this.m_Locale.COMMON_BUTTON_OK, null);
									MainActivity.this.m_ProgressDialog = SourceSharingConfigDlalogBuilder.show();
								} /* if else */
							} /* run */
						};

						MainActivity.this.runOnUiThread(handle);
					} /* OnReturnCheckClientAccountID */
				};

				// The listener is registered before the request is sent, so a fast reply is not
				// missed.
				MainActivity.this.m_CloudClient.AddOnCheckClientAccountListener(checkListener);

				//Validate Friend Account ID
				String alertMsg = MainActivity.this.m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN;
				boolean bIsError = true;
				CheckInput: {
					if (szNewFID.isEmpty()) {
						alertMsg = MainActivity.this.m_Locale.IDS_SHARINGCONFIG_ALERT_FIELDEMPTY;
					} else if (SharingConfigAdapter.getCount() >= CAMERA_FRIEND_SHARING_MAX) {
						alertMsg = MainActivity.this.m_Locale.IDS_SHARINGCONFIG_ALERT_UPPER_LIMIT;
					} else if (!szNewFID.equals(MainActivity.this.m_CloudClient.GetUserName())) {
						for (int i = 0; i < SharingConfigAdapter.getCount(); i++) {
							String oldFID = ((CloudSourceSharingSetting) SharingConfigAdapter.getItem(i)).m_szFriendAccountID;
							if (szNewFID.equals(oldFID)) {
								alertMsg = MainActivity.this.m_Locale.IDS_SHARINGCONFIG_ALERT_DUPLICATEADD;
								// Leaves the labeled block at once and keeps the duplicate
								// message.
								break CheckInput;
							} /* if */
						} /* for */

						// A return of 0 means the request was not sent. Any other value leaves the
						// outcome to the listener.
						if (MainActivity.this.m_CloudClient.CheckClientAccountID(szNewFID) == 0L) {
							alertMsg = MainActivity.this.m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN;
						} else {
							bIsError = false;
						} /* if else */
					} else {
						alertMsg = MainActivity.this.m_Locale.IDS_SHARINGCONFIG_ALERT_ILLEGALACCOUNT;
					} /* if else */
				}

				v.setEnabled(true);
				if (bIsError) {
					// No reply will come after a local failure, so the listener is removed here.
					// Otherwise it would stay registered.
					MainActivity.this.m_CloudClient.RemoveOnCheckClientAccountListener(checkListener);
					MainActivity.this.OpenDialog(MainActivity.this.m_Locale.COMMON_ALERT_NOTIFICATION, alertMsg, v, true, null);
				} /* if */
			} /* onClick */
		});

		btSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.isEnabled()) {
					MainActivity.this.DoVibrate(VIBRATE_NORMAL);
					v.setEnabled(true);
					MainActivity.this.m_ProgressDialog = ProgressDialog.show(MainActivity.this, MainActivity.this.m_Locale.COMMON_ALERT_NOTIFICATION, MainActivity.this.m_Locale.COMMON_ALERT_PROCESSING, true, false);

					CloudClientAndroid.OnSetSourceSharingSettingListener setSharingListener = new CloudClientAndroid.OnSetSourceSharingSettingListener() {
						@Override
						public void OnReturnSetSourceSharingSetting(long nPacketIndex, int nResult) {
							// Removed on the first reply, like the account-check listener.
							MainActivity.this.m_CloudClient.RemoveOnSetSourceSharingSettingListener(this);
							MainActivity.this.CloseProgressDialog();

							int resultCode = nResult;
							Runnable runnable = new Runnable() {
								@Override
								public void run() {
									if (resultCode < 0) {
										String alertMsg;
										switch (resultCode) {
											case -99:
												alertMsg = MainActivity.this.m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN;
											break;

											default:
												alertMsg = MainActivity.this.m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN;
											break;
										} /* switch */

										MainActivity.this.OpenDialog(MainActivity.this.m_Locale.COMMON_ALERT_NOTIFICATION, alertMsg, null, true, null);
									} else {
										// Only a non-negative result leaves the page.
										MainActivity.this.ChangeLayout(MainActivity.this.m_nOnView, ON_VIEW_LIST);
									} /* if else */
								} /* run */
							};

							MainActivity.this.runOnUiThread(runnable);
						} /* OnReturnSetSourceSharingSetting */
					};

					MainActivity.this.m_CloudClient.AddOnSetSourceSharingSettingListener(setSharingListener);

					//Copy Sharing List
					CloudSourceSharingSetting[] SettingArray = new CloudSourceSharingSetting[MainActivity.this.m_SharingSettingSharingList.size()];
					for (int i = 0; i < MainActivity.this.m_SharingSettingSharingList.size(); i++) {
						CloudSourceSharingSetting SettingTemp = MainActivity.this.m_SharingSettingSharingList.get(i);
						SettingArray[i] = new CloudSourceSharingSetting(SettingTemp.m_szFriendAccountID, SettingTemp.m_nPermissionMask);
					} /* for */

					// Here any value of 0 or below counts as not sent. The listener is then
					// removed and the error is shown at once.
					if (MainActivity.this.m_CloudClient.SetSourceSharingSetting(TargetSource.GetSourceAccount().m_nSourceCloudID, ((CheckBox) MainActivity.this.findViewById(R.id.sharingConf_checkbox_EnableSharing)).isChecked(), SettingArray) <= 0L) {
						MainActivity.this.m_CloudClient.RemoveOnSetSourceSharingSettingListener(setSharingListener);
						MainActivity.this.OpenDialog(MainActivity.this.m_Locale.COMMON_ALERT_NOTIFICATION, MainActivity.this.m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN, v, true, null);
					} /* if */

					v.setEnabled(true);
					return;
				} /* if */
			} /* onClick */
		});

		// The views and click listeners exist before the state is restored. The checkbox listener
		// is attached last, so restoring or setting the checkbox here does not vibrate or toggle
		// the inputs.
		if (bReload) {
			onRestoreInstanceState(SavedInstanceState);
			findViewById(R.id.sharingConf_button_AddFriendAccount).setEnabled(cbEnableSharing.isChecked());
			EditFriendAccountID.setEnabled(cbEnableSharing.isChecked());
		} else {
			cbEnableSharing.setChecked(bEnableSharing);
			findViewById(R.id.sharingConf_button_AddFriendAccount).setEnabled(bEnableSharing);
			EditFriendAccountID.setEnabled(bEnableSharing);
		} /* if else */

		//Letters and digits only, at most 16 characters
		EditFriendAccountID.setFilters(new InputFilter[] { new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				// The whole insertion is dropped if any character is outside ASCII letters and
				// digits. Otherwise it is cut to fit 16. Example: with 14 characters before the
				// cursor, pasting "XYZW" gives 18, which is 2 over, so "XY" is kept. Returning
				// null accepts the input unchanged.
				int nTargetLen = 16;
				String szSource = source.toString();
				String szDest = dest.toString();
				String szResult = new StringBuilder(String.valueOf(szDest.substring(0, dstart))).append(szSource.substring(start, end)).append(szDest.substring(dend)).toString();
				String szString = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
				String s;

				for (int i = start; i < end; i++) {
					if (szString.indexOf(szSource.charAt(i)) == -1) {
						s = "";
						return s;
					} /* if */
				} /* for */

				s = szResult.length() > nTargetLen ? szSource.substring(0, szSource.length() - (szResult.length() - nTargetLen)) : null;
				return s;
			} /* filter */
		} });

		SharingConfigAdapter.setOnItemButtonClickListner(new CloudBaseAdapter.OnItemButtonClickListner() {
			@Override
			public void onClick(int position, View v) {
				if (v.isEnabled()) {
					MainActivity.this.DoVibrate(VIBRATE_NORMAL);
					v.setEnabled(true);

					// Position comes from the adapter but indexes m_SharingSettingSharingList, so
					// both must hold the same entries in the same order.
					CloudSourceSharingSetting TargetSetting = MainActivity.this.m_SharingSettingSharingList.get(position);
					switch (v.getId()) {
						case R.id.sharingConfList_ImageButton_Delete: {
							AlertDialog.Builder DialogBuilder = new AlertDialog.Builder(MainActivity.this);
							DialogBuilder.setTitle(MainActivity.this.m_Locale.COMMON_ALERT_NOTIFICATION);
							DialogBuilder.setMessage(MainActivity.this.m_Locale.IDS_SHARINGCONFIG_ALERT_DELETESHARING);
							DialogBuilder.setCancelable(false);
							DialogBuilder.setNegativeButton(MainActivity.this.m_Locale.COMMON_BUTTON_NO, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									MainActivity.this.DoVibrate(VIBRATE_NORMAL);
								} /* onClick */
							});
							DialogBuilder.setPositiveButton(MainActivity.this.m_Locale.COMMON_BUTTON_YES, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									MainActivity.this.DoVibrate(VIBRATE_NORMAL);
									// The entry is removed only after YES. NO just closes the
									// dialog.
									SharingConfigAdapter.remove(position);
									SharingConfigAdapter.notifyDataSetChanged();

									boolean bIsEnableSharing = ((CheckBox) MainActivity.this.findViewById(R.id.sharingConf_checkbox_EnableSharing)).isChecked();
									// The add controls come back only while sharing is on and the
									// list is below the limit.
									if (bIsEnableSharing && SharingConfigAdapter.getCount() < CAMERA_FRIEND_SHARING_MAX) {
										EditFriendAccountID.setEnabled(true);
										((Button) MainActivity.this.findViewById(R.id.sharingConf_button_AddFriendAccount)).setEnabled(true);
									} /* if */
								} /* onClick */
							});
							MainActivity.this.m_ProgressDialog = DialogBuilder.show();
							break;
						}

						case R.id.sharingConfList_ImageButton_Config: {
							ArrayList<CloudSourceSharingConfigMenu> SourceSharingConfigMenuList = new ArrayList<>();
							SourceSharingConfigMenuList.add(new CloudSourceSharingConfigMenu(MainActivity.this.m_Locale.IDS_SHARINGCONFIG_LIVEIVEW, TargetSetting, CloudSource.SOURCE_PERMISSION.LIVEVIEW.GetIndex(), false, true));
							SourceSharingConfigMenuList.add(new CloudSourceSharingConfigMenu(MainActivity.this.m_Locale.IDS_SHARINGCONFIG_REMOTETALK, TargetSetting, CloudSource.SOURCE_PERMISSION.REMOTE_TALK.GetIndex(), true, TargetSource.IsSupportRemoteTalk()));
							SourceSharingConfigMenuList.add(new CloudSourceSharingConfigMenu(MainActivity.this.m_Locale.IDS_SHARINGCONFIG_PTZCONTROL, TargetSetting, CloudSource.SOURCE_PERMISSION.PTZCONTROL.GetIndex(), true, TargetSource.IsSupportPTZ()));
							SourceSharingConfigMenuList.add(new CloudSourceSharingConfigMenu(MainActivity.this.m_Locale.IDS_SHARINGCONFIG_IR_REMOTE, TargetSetting, CloudSource.SOURCE_PERMISSION.IR_REMOTE.GetIndex(), true, TargetSource.IsSupportIRRemote()));

							CloudSourceSharingConfigAdapter MenuAdapter = new CloudSourceSharingConfigAdapter(MainActivity.this, SourceSharingConfigMenuList);
							MenuAdapter.SetOnButtonsClickListener(new CloudSourceSharingConfigAdapter.OnButtonsClickListener() {
								@Override
								public void onClick(int position, View v) {
									//Toggle permission bit of this menu item
									long nPermissionValue = 1 << position;
									// Same bit toggle as for a new entry, applied to the existing
									// entry.
									if ((TargetSetting.m_nPermissionMask & nPermissionValue) > 0L) {
										TargetSetting.m_nPermissionMask -= nPermissionValue;
									} else {
										TargetSetting.m_nPermissionMask += nPermissionValue;
									} /* if else */

									MenuAdapter.notifyDataSetChanged();
								} /* onClick */
							});

							View SourceSharingConfigDialogView = LayoutInflater.from(MainActivity.this).inflate(R.layout.source_sharing_config_dialog, null);
							((ListView) SourceSharingConfigDialogView.findViewById(R.id.source_sharing_config_dlg_listView)).setAdapter(MenuAdapter);

							AlertDialog.Builder SourceSharingConfigDlalogBuilder = new AlertDialog.Builder(MainActivity.this);
							SourceSharingConfigDlalogBuilder.setTitle(MainActivity.this.m_Locale.COMMON_ALLOW);
							SourceSharingConfigDlalogBuilder.setCancelable(false);
							SourceSharingConfigDlalogBuilder.setView(SourceSharingConfigDialogView);
							SourceSharingConfigDlalogBuilder.setPositiveButton(MainActivity.this.m_Locale.COMMON_BUTTON_OK, null);
							MainActivity.this.m_ProgressDialog = SourceSharingConfigDlalogBuilder.show();
							break;
						}

						default:
						break;
					} /* switch */

					v.setEnabled(true);
				} /* if */
			} /* onClick */
		});

		cbEnableSharing.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				MainActivity.this.DoVibrate(VIBRATE_NORMAL);
				// At the limit, the checkbox leaves the add controls disabled. Below it, they
				// follow the checkbox.
				if (SharingConfigAdapter.getCount() < CAMERA_FRIEND_SHARING_MAX) {
					MainActivity.this.findViewById(R.id.sharingConf_button_AddFriendAccount).setEnabled(isChecked);
					EditFriendAccountID.setEnabled(isChecked);
				} /* if */
			} /* onCheckedChanged */
		});
	}

	
	
//!------------ < End Global Data Section > ------------!
	
//!---------------- [ Page Loaders Section ] -------------
	
	/**
	 * Function to load the Layout of Source Sharing Notice Page based on user selection.
	 * 
	 * @param bReload : Indicate that the page is reloaded or not.
	 */
	public void LoadSharingNoticePage(boolean bReload, List<CloudSharingNoticeData> NoticeData, int nAccpetedSharingCount)
	{
		// On reload the current view state is saved into this bundle before setContentView
		// replaces the views, and restored once the new views exist. The arguments are then
		// ignored and the stored fields are used.
		Bundle SavedInstanceState = new Bundle();
		
		if (bReload)
			this.onSaveInstanceState(SavedInstanceState);
		else
		{
			m_nAccpetedSharingCount = nAccpetedSharingCount;
			
			m_SharingNoticeList = NoticeData;
		}
		
		// Sharing notice page
		m_nOnView = ON_VIEW_SHARING_NOTICE;
		
		if(!IsLandscape())
		{
			setContentView(R.layout.source_sharing_notice);
		}
		else
		{
			setContentView(R.layout.source_sharing_notice_land);
		}
		
		// Release the orientation lock and leave full screen mode.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				
		ListView 	lvNoticeList			= (ListView) findViewById(R.id.sharingNotification_listview_Notification);
		Button 		btClose						= (Button)findViewById(R.id.sharingNotification_button_Close);
		TextView 	m_SharingNoticeTitle 	= (TextView) findViewById(R.id.sharingNotification_text_SharingList);
		
		// Set title
		m_SharingNoticeTitle.setText(m_Locale.IDS_SHARINGNOTICE_SHARINGLIST);
		
		// Assign adapter to ListView
		final CloudSourceSharingNoticeAdapter SharingNoticeAdapter = new CloudSourceSharingNoticeAdapter(this, m_SharingNoticeList);
		SharingNoticeAdapter.setLocale(m_Locale);
		btClose.setText(m_Locale.COMMON_BUTTON_CLOSE);
		
		lvNoticeList.setAdapter(SharingNoticeAdapter);
		
		btClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				v.setEnabled(false);
				DoVibrate(VIBRATE_NORMAL);
				
				SharingNoticeAdapter.removeAllItems();
				SharingNoticeAdapter.notifyDataSetChanged();
				
				v.setEnabled(true);
			}
		});
		
		// Restore only after the adapter and listeners are set up, so the saved list state is
		// applied to the new views.
		if(bReload)
			this.onRestoreInstanceState(SavedInstanceState);
		
		SharingNoticeAdapter.setOnItemButtonClickListner(new CloudBaseAdapter.OnItemButtonClickListner() {
			@Override
			public void onClick(int position, View v){
				DoVibrate(VIBRATE_NORMAL);
				
				switch(v.getId()){
					case R.id.sharingNotificationList_button_Agree:
						// Upper limit of accepted sharings
						if(m_nAccpetedSharingCount >= CAMERA_ACCEPT_SHARING_MAX){
							Message m = new Message();
							Bundle dialogData = new Bundle();
							
							dialogData.putString("Title", m_Locale.COMMON_ALERT_NOTIFICATION);
							dialogData.putString("Msg", m_Locale.IDS_SHARINGCONFIG_ALERT_UPPER_LIMIT);
							m.setData(dialogData);
							
							m_DialogHandler.sendMessage(m);
						}
						else{
							v.setEnabled(false);
							setNoticeData(true, position);
							v.setEnabled(true);
						}
						break;
						
					case R.id.sharingNotificationList_button_Ignore:
						v.setEnabled(false);
						setNoticeData(false, position);
						v.setEnabled(true);
						break;
						
					default:
						break;
				}
			}
				
			private void setNoticeData(boolean isAgree, int pos){
				// The progress dialog stays up until the reply listener or the send failure below
				// closes it.
				m_ProgressDialog = ProgressDialog.show(MainActivity.this, m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMON_ALERT_PROCESSING, true, false);
				long sourceId = ((CloudSharingNoticeData)SharingNoticeAdapter.getItem(pos)).m_nSourceCloudID;
				CloudSharingNoticeReturnData notice[] = new CloudSharingNoticeReturnData[1];
				notice[0] = new CloudSharingNoticeReturnData(sourceId, isAgree);
				
				// The listener removes itself after the first reply, so each request is handled
				// once. The dialog and page work is posted with runOnUiThread so it runs on the UI
				// thread.
				CloudClientAndroid.OnSetSharingNoticeDataListener l = new CloudClientAndroid.OnSetSharingNoticeDataListener() {
					@Override
					public void OnReturnSetSharingNoticeData(long nPacketIndex, final int nResult) {
						CloseProgressDialog();
						
						m_CloudClient.RemoveOnSetSharingNoticeDataListener(this);
						
						runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								
								// A negative result shows an error and leaves the page as it is.
								// Zero or more reloads the notice page.
								if(nResult < 0){
									String szMsg = m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN;
									
									OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, szMsg, null, true, null);
								}
								else{
									SwitchSharingNoticePage();
								}
								
							}
						});
					}
				};
				
				// Register before sending so a fast reply cannot arrive before the listener is in
				// place.
				m_CloudClient.AddOnSetSharingNoticeDataListener(l);
				
				long nRet = m_CloudClient.SetSharingNoticeData(notice);
				
				// A return of 0 means no request went out and no reply will come. The listener is
				// removed and the error is shown here instead.
				if(nRet == 0)
				{
					CloseProgressDialog();

					m_CloudClient.RemoveOnSetSharingNoticeDataListener(l);
					
					String szMsg = m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN;
					OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, szMsg, null, true, null);
				}
			}
		});
		
		// Once the adapter reports every notice cleared, return to the source list page.
		SharingNoticeAdapter.setOnItemAllClearedListener(new CloudSourceSharingNoticeAdapter.OnItemAllClearedListener() {
			@Override
			public void onAllCleared()
			{
				// Back to the source list page
				ChangeLayout(m_nOnView, ON_VIEW_LIST);
			}
		});
	}


	/**
	 * Function to load the Layout of Firmware Setting Page.
	 * 
	 * @param bReload : Indicate that the page is reloaded or not.
	 */
	public void LoadFirmwareSettingPage(boolean bReload, int nSourceIndex, CloudSource.FirmwareInfo SourceFirmwareInfo)
	{
		Bundle SavedInstanceState = new Bundle();
		
		if (bReload)
			this.onSaveInstanceState(SavedInstanceState);
		else
		{
			m_nFirmwareSettingSourceIndex = nSourceIndex;
		}
		
		// m_nFirmwareSettingSourceIndex must be a valid index into m_SourceList, including on
		// reload when the stored index is used.
		CloudSource TargetSource = m_SourceList.get(m_nFirmwareSettingSourceIndex);
		
		// Firmware setting page
		m_nOnView = ON_VIEW_FIRMWARE_SETTING;
		
		if(!IsLandscape())
		{
			setContentView(R.layout.source_firmware_setting);
		}
		else
		{
			setContentView(R.layout.source_firmware_setting_land);
		}
		
		// Release the orientation lock and leave full screen mode.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		Button 	btUpgrade			= (Button)findViewById(R.id.firmware_setting_button_upgrade);
		TextView m_tvSourceAlias	= (TextView)findViewById(R.id.firmware_setting_text_TitleSourceAlias);
		TextView m_tvFWTitle	= (TextView)findViewById(R.id.firmware_setting_text_title);
		TextView m_tvModelVersionTitle	= (TextView)findViewById(R.id.firmware_setting_text_ModelVersion);
		
		m_tvSourceAlias.setText(TargetSource.GetName());
		
		m_tvFWTitle.setText(m_Locale.IDS_FW_INFORMATION);
		
		// SourceFirmwareInfo is read on reload as well, so it must not be null even then.
		m_tvModelVersionTitle.setText(TargetSource.GetSourceModel()+" "+SourceFirmwareInfo.m_szLatestVersion);
		
		btUpgrade.setText(m_Locale.IDS_FW_UPGRADE);
		btUpgrade.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				DoVibrate(VIBRATE_NORMAL);
				
				AlertDialog.Builder DialogBuilder = new AlertDialog.Builder(MainActivity.this);
				
				DialogBuilder.setTitle(m_Locale.COMMON_ALERT_NOTIFICATION);
				DialogBuilder.setMessage(m_Locale.IDS_FW_UPGRATE_CONFIRM);
				DialogBuilder.setNegativeButton(m_Locale.COMMON_BUTTON_NO, null);
				DialogBuilder.setPositiveButton(m_Locale.COMMON_BUTTON_YES, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// m_ProgressDialog still holds the confirmation dialog shown below. It is
						// closed before the field is overwritten by the progress dialog.
						CloseProgressDialog();
						
						m_ProgressDialog = ProgressDialog.show(MainActivity.this, m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMON_ALERT_PROCESSING, true, false);
						
						// UpgradeFirmware runs on this worker thread. Only the result handling is
						// posted back to the UI thread.
						new Thread()
						{
							public void run()
							{
								String szDownloadLink = SourceFirmwareInfo.m_szDownloadLink;
								final int nResult = TargetSource.UpgradeFirmware(szDownloadLink);
								
								CloseProgressDialog();
								
								Runnable handle = new Runnable()
								{
									@Override
									public void run()
									{
										// Zero counts as failure as well as negative results.
										if(nResult <= 0)
										{
											OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN, null, true, null);
										}
										else
										{
											// Back to the source list page
											ChangeLayout(m_nOnView, ON_VIEW_LIST);
											
											int nTotalTime = TargetSource.GetEstimatedRebootTime() + TargetSource.GetEstimatedUpgradeTime();
											
											// Calculate the upgrate time and show the notice dialog to user.
											if((nTotalTime % 60) == 0)
											{
												nTotalTime = (nTotalTime / 60);
											}
											else
											{
												nTotalTime = ((nTotalTime + 60) / 60);
											}
											
											AlertDialog.Builder DialogBuilder = new AlertDialog.Builder(MainActivity.this);
											
											DialogBuilder.setTitle(m_Locale.COMMON_ALERT_NOTIFICATION);
											DialogBuilder.setMessage(m_Locale.IDS_FW_UPGRATE_NOTICE);
											DialogBuilder.setPositiveButton(m_Locale.COMMON_BUTTON_YES, null);
											
											m_ProgressDialog = DialogBuilder.show();
										}
									}
								};
								
								runOnUiThread(handle);
							}
						}.start();
					}
				});
				
				// The confirmation dialog is kept in m_ProgressDialog so CloseProgressDialog can
				// dismiss it.
				m_ProgressDialog = DialogBuilder.show();
			}
		});
		
		if(bReload)
			this.onRestoreInstanceState(SavedInstanceState);
		else{
			// On reload the release note comes from the restored view state, so it is only filled
			// on a first load.
			TextView m_tvReleaseNote	= (TextView)findViewById(R.id.firmware_setting_text_ReleaseNote);
			
			m_tvReleaseNote.setText(new String(SourceFirmwareInfo.m_ReleaseNote));
		}
	}


	/**
	 * Function to load the Layout of Firmware Upgrade Page.
	 * 
	 * @param bReload : Indicate that the page is reloaded or not.
	 */
	public void LoadFirmwareUpgratePage(boolean bReload, int nSourceIndex, boolean bRecovery, iWizardSource RecoverySource)
	{
		Bundle SavedInstanceState = new Bundle();
		boolean bShowCamInfoLayoutTemp = false;
		boolean bShowUpgrateStatusLayoutTemp = false;
		boolean bShowUpgrateStatusTemp = false;
		String szUpgrateStatusTemp = "";
		boolean bShowUpgrateCancelTemp = false;
		String szUpgrateCancelTemp = "";
		
		// With bReload true, the upgrade page layout must be the current content view. Its
		// visibility and text are read here before setContentView discards the views, and are
		// reapplied after the restore.
		if (bReload)
		{
			this.onSaveInstanceState(SavedInstanceState);
			
			if(((RelativeLayout)findViewById(R.id.firmware_upgrate_text_CamInfoLayout)).getVisibility() == View.VISIBLE)
				bShowCamInfoLayoutTemp = true;
			else
				bShowCamInfoLayoutTemp = false;
			
			if(((RelativeLayout)findViewById(R.id.firmware_upgrate_text_UpgrateStatusLayout)).getVisibility() == View.VISIBLE)
				bShowUpgrateStatusLayoutTemp = true;
			else
				bShowUpgrateStatusLayoutTemp = false;
			
			if(((TextView)findViewById(R.id.firmware_upgrate_text_UpgrateStatus)).getVisibility() == View.VISIBLE)
				bShowUpgrateStatusTemp = true;
			else
				bShowUpgrateStatusTemp = false;
			
			szUpgrateStatusTemp = ((TextView)findViewById(R.id.firmware_upgrate_text_UpgrateStatus)).getText().toString();
			
			if(((TextView)findViewById(R.id.firmware_upgrate_button_upgrade)).getVisibility() == View.VISIBLE)
				bShowUpgrateCancelTemp = true;
			else
				bShowUpgrateCancelTemp = false;
			
			szUpgrateCancelTemp = ((TextView)findViewById(R.id.firmware_upgrate_button_upgrade)).getText().toString();
		}
		else
		{
			// These fields are kept so a reload can rebuild the page without the original
			// arguments.
			m_nFirmwareUpgradeSourceIndex = nSourceIndex;
			m_bFirmwareUpgradeRecovery = bRecovery;
			m_FirmwareUpgradeSource = RecoverySource;
		}
		
		// Firmware upgrade page
		m_nOnView = ON_VIEW_FIRMWARE_UPGRATE;
		
		if(!IsLandscape())
		{
			setContentView(R.layout.source_firmware_upgrate);
		}
		else
		{
			setContentView(R.layout.source_firmware_upgrate_land);
		}
		
		// Release the orientation lock and leave full screen mode.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// If we are not in recovery mode
		if(m_bFirmwareUpgradeRecovery == false)
		{
			CloudSource TargetSource = m_SourceList.get(m_nFirmwareUpgradeSourceIndex);
			
			TextView m_tvSourceAlias	= (TextView)findViewById(R.id.firmware_upgrate_text_TitleSourceAlias);
			
			m_tvSourceAlias.setText(TargetSource.GetName());
			
			((Button)findViewById(R.id.firmware_upgrate_button_cancel)).setText(m_Locale.COMMON_BUTTON_CANCEL);
			((Button)findViewById(R.id.firmware_upgrate_button_cancel)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Back to the source list page
					ChangeLayout(m_nOnView, ON_VIEW_LIST);
				}
			});
			
			if(bReload)
			{
				// The restore runs first, and the saved visibility and texts are set after it, so
				// the captured values are what finally shows.
				this.onRestoreInstanceState(SavedInstanceState);
				
				((RelativeLayout)findViewById(R.id.firmware_upgrate_text_CamInfoLayout)).setVisibility(bShowCamInfoLayoutTemp?View.VISIBLE:View.GONE);
				((RelativeLayout)findViewById(R.id.firmware_upgrate_text_UpgrateStatusLayout)).setVisibility(bShowUpgrateStatusLayoutTemp?View.VISIBLE:View.GONE);
				((TextView)findViewById(R.id.firmware_upgrate_text_UpgrateStatus)).setVisibility(bShowUpgrateStatusTemp?View.VISIBLE:View.GONE);
				((TextView)findViewById(R.id.firmware_upgrate_text_UpgrateStatus)).setText(szUpgrateStatusTemp);
				((TextView)findViewById(R.id.firmware_upgrate_button_upgrade)).setVisibility(bShowUpgrateCancelTemp?View.VISIBLE:View.GONE);
				((TextView)findViewById(R.id.firmware_upgrate_button_upgrade)).setText(szUpgrateCancelTemp);
			}
			else
			{
				TextView m_tvFWUpgradeTitle	= (TextView)findViewById(R.id.firmware_upgrate_text_title);
				
				m_tvFWUpgradeTitle.setText(m_Locale.IDS_LIST_FIRMWARE_UPGRATE);
				
				((RelativeLayout)findViewById(R.id.firmware_upgrate_text_CamInfoLayout)).setVisibility(View.GONE);
				((RelativeLayout)findViewById(R.id.firmware_upgrate_text_UpgrateStatusLayout)).setVisibility(View.GONE);
				((Button)findViewById(R.id.firmware_upgrate_button_upgrade)).setText(m_Locale.IDS_FW_UPGRADE);
				((Button)findViewById(R.id.firmware_upgrate_button_upgrade)).setVisibility(View.GONE);
				
				// Generate search target source
				iWizardSearchTargetSource(TargetSource);
			}
		}
		else
		{
			TextView m_tvIPAddress	= (TextView)findViewById(R.id.firmware_upgrate_text_TitleSourceAlias);
			
			m_tvIPAddress.setText(m_FirmwareUpgradeSource.m_szIPAddress);
			
			((Button)findViewById(R.id.firmware_upgrate_button_cancel)).setText(m_Locale.COMMON_BUTTON_DONE);
			((Button)findViewById(R.id.firmware_upgrate_button_cancel)).setOnClickListener(new View.OnClickListener() {
				// In recovery the button returns to the start page rather than the source list and
				// removes the fw_recovery file under the app root path. A missing file is skipped.
				@Override
				public void onClick(View v) {
					// Back to the start page
					ChangeLayout(m_nOnView, ON_VIEW_LOGIN);
					
					// Delete the recovery file.
					File RecoveryFile = new File(ClientConfig.getDefaultAppRootPath(), "fw_recovery");
					
					if (RecoveryFile.exists())
					{
						RecoveryFile.delete();
						DumpMsg("Delete recovery file.");
					}
				}
			});
			
			if(bReload)
			{
				this.onRestoreInstanceState(SavedInstanceState);
				
				((RelativeLayout)findViewById(R.id.firmware_upgrate_text_CamInfoLayout)).setVisibility(bShowCamInfoLayoutTemp?View.VISIBLE:View.GONE);
				((RelativeLayout)findViewById(R.id.firmware_upgrate_text_UpgrateStatusLayout)).setVisibility(bShowUpgrateStatusLayoutTemp?View.VISIBLE:View.GONE);
				((TextView)findViewById(R.id.firmware_upgrate_text_UpgrateStatus)).setVisibility(bShowUpgrateStatusTemp?View.VISIBLE:View.GONE);
				((TextView)findViewById(R.id.firmware_upgrate_text_UpgrateStatus)).setText(szUpgrateStatusTemp);
				((TextView)findViewById(R.id.firmware_upgrate_button_upgrade)).setVisibility(bShowUpgrateCancelTemp?View.VISIBLE:View.GONE);
				((TextView)findViewById(R.id.firmware_upgrate_button_upgrade)).setText(szUpgrateCancelTemp);
			}
			else
			{
				TextView m_tvFWUpgradeTitle	= (TextView)findViewById(R.id.firmware_upgrate_text_title);
				
				m_tvFWUpgradeTitle.setText(m_Locale.IDS_LIST_FIRMWARE_UPGRATE);
				
				((RelativeLayout)findViewById(R.id.firmware_upgrate_text_CamInfoLayout)).setVisibility(View.GONE);
				((RelativeLayout)findViewById(R.id.firmware_upgrate_text_UpgrateStatusLayout)).setVisibility(View.GONE);
				((Button)findViewById(R.id.firmware_upgrate_button_upgrade)).setText(m_Locale.IDS_FW_UPGRADE);
				((Button)findViewById(R.id.firmware_upgrate_button_upgrade)).setVisibility(View.GONE);
				
				// Generate search target source
				RecoverySearchTargetSource(m_FirmwareUpgradeSource);
			}
		}
	}


	/**
	 * This does nothing unless the source viewed full screen reports the temperature as displayed.
	 * Each call starts its own Timer.
	 */
	public void TemperatureUpdateThread(){
		final CloudSource cs = m_SourceList.get(m_nSingleViewSourceIndex);
		if(cs.m_TemperatureData.displayTemperature){
			Timer timer = new Timer();
			// The task runs on the Timer thread, not the UI thread. The first run is after 1 s and
			// then every 10 s. It cancels itself on the first tick after m_nOnView is no longer
			// 41.
			timer.schedule(new TimerTask() {
				@Override
				public void run(){
					// Keep updating only while the temperature page is shown
					if(m_nOnView == ON_VIEW_LIVEVIEW_FULLSCREEN){
						cs.UpdateTemperature();
					}
					else
					{
						cancel();
					}
				}
			}, 1000, 10000);
		}
	}

	
	public void LoadLiveViewFullScreenPage_PORTRAIT( final CloudSource TargetSource, boolean bReload )
	{
		//ImageView
		ImageView vSnapshotImageView;
		ImageView vAudioAlarmImageView;
		ImageView vSoundImageView;
		ImageView vReturnImageView;
		ImageView vTalkImageView;
		ImageView vIOImageView;
		ImageView vWhiteLEDImageView;
		ImageView vSDCardImageView;
		ImageView vPresetImageView;		
		ImageView v1XImageView;
		
		//TextView
		TextView tvTitle;
		ProgressBar pbProgressBar;
		
		final int controller_amount = 3;
		
		//SET CONTENT VIEW
		setContentView(R.layout.liveview_fullscreen_v3);
		
		//CLEAR FULLSCREEN FLAG
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				
		//init widget
		//ProgressBar
		pbProgressBar = (ProgressBar) findViewById(R.id.fullscreen_progressbar);
		
		//TextView
		tvTitle = (TextView)findViewById(R.id.fullscreen_textView_Title);
		
		//ImageView
		vSnapshotImageView = (ImageView) findViewById(R.id.fullscreen_button_Snapshot);
		vAudioAlarmImageView = (ImageView) findViewById(R.id.fullscreen_button_AudioAlarm);
		vSoundImageView = (ImageView) findViewById(R.id.fullscreen_button_Sound);
		vTalkImageView = (ImageView) findViewById(R.id.fullscreen_button_Talk);
		vIOImageView = (ImageView) findViewById(R.id.fullscreen_button_IO);
		vSDCardImageView = (ImageView) findViewById(R.id.fullscreen_button_sdcard);
		vPresetImageView = (ImageView) findViewById(R.id.fullscreen_button_Preset);
		vWhiteLEDImageView = (ImageView) findViewById(R.id.fullscreen_button_WhiteLED);
		vReturnImageView = (ImageView) findViewById(R.id.fullscreen_button_Return);
		v1XImageView = (ImageView) findViewById(R.id.fullscreen_button_1X);
		
		
		vController = (ViewPager) findViewById(R.id.fullscreen_viewpager_controller);
		// With three pages, a limit of 3 keeps every page attached while swiping.
		vController.setOffscreenPageLimit(controller_amount);
		
		vlist = new ArrayList<View>();
		final CloudLiveViewControllerAdapter vpAdapter = new CloudLiveViewControllerAdapter(vlist);
		LayoutInflater lf = getLayoutInflater();
		// Page order is fixed: 0 is PTZ, 1 is remote_1 and 2 is remote_2. Every vlist.get(n)
		// lookup below and the page-dot indices rely on this order.
		vlist.add(lf.inflate(R.layout.liveview_controller_ptz, null));		
		vlist.add(lf.inflate(R.layout.liveview_controller_remote_1, null));
		vlist.add(lf.inflate(R.layout.liveview_controller_remote_2, null));
		vController.setAdapter(vpAdapter);
		
		//For IR Remote
		if (TargetSource.IsSupportIRRemote()) {
			ir_remote_settings = this.getSharedPreferences("IRRemote", 0);
			// The saved profile index is keyed by the source's cloud ID. An index beyond the
			// current profile count falls back to 0: with 3 profiles, a stored 5 becomes 0.
			if(ir_remote_settings.getInt(String.valueOf(TargetSource.GetSourceCloudID()), 0) > TargetSource.getIRRemoteProfileCount()-1 )
			{
				TargetSource.CurrentProfileIndex = 0;
				selectedIndex = 0;
			}else{
				TargetSource.CurrentProfileIndex = ir_remote_settings.getInt(String.valueOf(TargetSource.GetSourceCloudID()), 0);	
				selectedIndex = ir_remote_settings.getInt(String.valueOf(TargetSource.GetSourceCloudID()), 0);
			}
		}
		
		ImageView vPTZ01 = (ImageView) vlist.get(0).findViewById(R.id.fullscreen_button_PTZ01);
		ImageView vPTZ02 = (ImageView) vlist.get(0).findViewById(R.id.fullscreen_button_PTZ02);
		ImageView vPTZ03 = (ImageView) vlist.get(0).findViewById(R.id.fullscreen_button_PTZ03);
		ImageView vPTZ04 = (ImageView) vlist.get(0).findViewById(R.id.fullscreen_button_PTZ04);
		ImageView vPTZ05 = (ImageView) vlist.get(0).findViewById(R.id.fullscreen_button_PTZ05);
		ImageView vPTZ06 = (ImageView) vlist.get(0).findViewById(R.id.fullscreen_button_PTZ06);
		ImageView vPTZ07 = (ImageView) vlist.get(0).findViewById(R.id.fullscreen_button_PTZ07);
		ImageView vPTZ08 = (ImageView) vlist.get(0).findViewById(R.id.fullscreen_button_PTZ08);
		ImageView vPTZ09 = (ImageView) vlist.get(0).findViewById(R.id.fullscreen_button_PTZ09);
		Button vProfileButton = (Button) findViewById(R.id.fullscreen_area_irremote_profile);
		
		ImageView vPowerSwitch = (ImageView) vlist.get(1).findViewById(R.id.fullscreen_button_PowerSwitch);
		ImageView vArrowUp = (ImageView) vlist.get(1).findViewById(R.id.fullscreen_button_ArrowUp);
		ImageView vArrowLeft = (ImageView) vlist.get(1).findViewById(R.id.fullscreen_button_ArrowLeft);
		ImageView vArrowRight = (ImageView) vlist.get(1).findViewById(R.id.fullscreen_button_ArrowRight);
		ImageView vArrowDown = (ImageView) vlist.get(1).findViewById(R.id.fullscreen_button_ArrowDown);
		ImageView vOKButton = (ImageView) vlist.get(1).findViewById(R.id.fullscreen_button_OKButton);
		ImageView vBack = (ImageView) vlist.get(1).findViewById(R.id.fullscreen_button_BackButton);
		ImageView vCancel = (ImageView) vlist.get(1).findViewById(R.id.fullscreen_button_CancelButton);
		ImageView vFunctionA = (ImageView) vlist.get(1).findViewById(R.id.fullscreen_button_FunctionA);
		ImageView vFunctionB = (ImageView) vlist.get(1).findViewById(R.id.fullscreen_button_FunctionB);
		ImageView vFunctionC = (ImageView) vlist.get(1).findViewById(R.id.fullscreen_button_FunctionC);
		ImageView vFunctionD = (ImageView) vlist.get(1).findViewById(R.id.fullscreen_button_FunctionD);
		
		ImageView vButtonZero = (ImageView) vlist.get(2).findViewById(R.id.fullscreen_button_ButtonZero);
		ImageView vButtonOne = (ImageView) vlist.get(2).findViewById(R.id.fullscreen_button_ButtonOne);
		ImageView vButtonTwo = (ImageView) vlist.get(2).findViewById(R.id.fullscreen_button_ButtonTwo);
		ImageView vButtonThree = (ImageView) vlist.get(2).findViewById(R.id.fullscreen_button_ButtonThree);
		ImageView vButtonFour = (ImageView) vlist.get(2).findViewById(R.id.fullscreen_button_ButtonFour);
		ImageView vButtonFive = (ImageView) vlist.get(2).findViewById(R.id.fullscreen_button_ButtonFive);
		ImageView vButtonSix = (ImageView) vlist.get(2).findViewById(R.id.fullscreen_button_ButtonSix);
		ImageView vButtonSeven = (ImageView) vlist.get(2).findViewById(R.id.fullscreen_button_ButtonSeven);
		ImageView vButtonEight = (ImageView) vlist.get(2).findViewById(R.id.fullscreen_button_ButtonEight);
		ImageView vButtonNine = (ImageView) vlist.get(2).findViewById(R.id.fullscreen_button_ButtonNine);
		
		//array of page dot
		ArrayList<ImageView> vPageDotList = new ArrayList<ImageView>();
		vPageDotList.add((ImageView)findViewById(R.id.fullscreen_pagedot_1));
		vPageDotList.add((ImageView)findViewById(R.id.fullscreen_pagedot_2));
		vPageDotList.add((ImageView)findViewById(R.id.fullscreen_pagedot_3));
		
		//SurfaceView
		m_SurfaceView_List.clear();
		m_SurfaceView_List.add((SurfaceView)findViewById(R.id.fullscreen_surface_Video));	
		
		//init
		for( SurfaceView view : m_SurfaceView_List )
		{
			view.getHolder().addCallback(new SurfaceHolder.Callback() {				
				@Override
				public void surfaceDestroyed(SurfaceHolder holder)
				{
				}
				
				@Override
				public void surfaceCreated(SurfaceHolder holder)
				{
					// A new surface is painted white before any video or error text is drawn.
					Canvas cTarget = holder.lockCanvas();
					if(cTarget!=null)
					{								
						cTarget.drawRGB( 255, 255, 255 );
					}				
					holder.unlockCanvasAndPost( cTarget );

				}
				
				@Override
				public void surfaceChanged(SurfaceHolder holder, int format, int width,
						int height)
				{
				}
				
			});			
		}
		
		
		//SET GESTURE UNIT SIZE (Render Button)
		int nBarWidth = 0;
		// Bar width is the smaller screen side divided by 6, e.g. 720 / 6 = 120. Every panel size
		// below scales from it.
		if(m_DeviceSmallSidePixel > m_DeviceLargeSidePixel){
			nBarWidth = m_DeviceLargeSidePixel / 6;			
		}else{
			nBarWidth = m_DeviceSmallSidePixel / 6;
		}
		
		findViewById(R.id.fullscreen_linearlayout_Left).getLayoutParams().width = nBarWidth;
		findViewById(R.id.fullscreen_linearlayout_Right).getLayoutParams().width = nBarWidth;
		
		
		
		
		//set PTZ Panel
		int nPTZPanelWidth = (int)(nBarWidth*4*0.7f);
		vlist.get(0).findViewById(R.id.fullscreen_layout_ptz).setLayoutParams(new RelativeLayout.LayoutParams( nPTZPanelWidth, nPTZPanelWidth));
		
		//set Cloud Logo
		int nCloudImageWidth = (int)(nBarWidth*4*0.6f);
		((ImageView)findViewById(R.id.fullscreen_image_cloud_logo)).getLayoutParams().width = nCloudImageWidth;
		((ImageView)findViewById(R.id.fullscreen_image_cloud_logo)).getLayoutParams().height = nCloudImageWidth;
		vlist.get(0).findViewById(R.id.fullscreen_image_cloud_logo2).getLayoutParams().width = nCloudImageWidth;
		vlist.get(0).findViewById(R.id.fullscreen_image_cloud_logo2).getLayoutParams().height = nCloudImageWidth;
		
		int nArrowControlWidth = (int)(nBarWidth*4*0.6f);
		
		//Render Power Button
		vlist.get(1).findViewById(R.id.fullscreen_area_Power).getLayoutParams().width = ((LinearLayout)findViewById(R.id.fullscreen_linearlayout_Left)).getLayoutParams().width + 40;
		vlist.get(1).findViewById(R.id.fullscreen_area_Power).getLayoutParams().height = (nArrowControlWidth / 3)+30;
		
		//Set Arrow Control Panel
		vlist.get(1).findViewById(R.id.fullscreen_area_Arrow_button).getLayoutParams().width = nArrowControlWidth;
		vlist.get(1).findViewById(R.id.fullscreen_area_Arrow_button).getLayoutParams().height = nArrowControlWidth;
		
		//Render Back Button
		vlist.get(1).findViewById(R.id.fullscreen_area_Back_Cancel).getLayoutParams().width = nArrowControlWidth;
		
		//Render Function Button
		vlist.get(1).findViewById(R.id.fullscreen_area_Function).getLayoutParams().width = (nArrowControlWidth / 3)*4+15;
		
		//Render IR Panel Size
		findViewById(R.id.fullscreen_area_irremote).getLayoutParams().width = nArrowControlWidth *8/10;
		findViewById(R.id.fullscreen_area_irremote).getLayoutParams().height = nArrowControlWidth * 2/10;
		
		
		int nNumberControlWidth = (int)(nBarWidth*4*0.7f);
		int nNumberControlHeight = (int)(nBarWidth*5*0.7f);
		// The number pad is 85% of a 4 x 5 bar block: for a 120 px bar that is 336 x 420, giving
		// 285 x 357.
		vlist.get(2).findViewById(R.id.fullscreen_Number_Control).setLayoutParams(new RelativeLayout.LayoutParams( (nNumberControlWidth*85)/100, (nNumberControlHeight*85)/100 ));
		
		
		//SNAPSHOT BUTTON IMAGE
		vSnapshotImageView.setVisibility(View.VISIBLE);
		vSnapshotImageView.setPressed( false );
		
		//for Sound
		vSoundImageView.setVisibility( ( TargetSource.IsSupportAudio() )? View.VISIBLE : View.GONE );
		
		//for AudioAlarm
		if( TargetSource.IsSupportAudioAlarm() )
		{
			vAudioAlarmImageView.setVisibility( View.VISIBLE );
			vAudioAlarmImageView.setImageResource(R.drawable.full_alarm_style);
			vAudioAlarmImageView.setPressed( false );
		}else{
			vAudioAlarmImageView.setVisibility(View.GONE);
		}
		
		//for Talk
		vTalkImageView.setVisibility( ( TargetSource.IsSupportRemoteTalk() )? View.VISIBLE : View.GONE );
		vTalkImageView.setPressed( false );
		
		//for Trigger
		if(TargetSource.IsSupportRelayTrigger())
		{
			vIOImageView.setVisibility(View.VISIBLE);
		}else{
			vIOImageView.setVisibility( View.GONE );
			//for sdcard
			if((TargetSource.GetSourceCameraFeature() & 0x02) != 0 && TargetSource.GetOwner() == null)
			{
				GetUserEvent(TargetSource, 8);
				Log.d("DBG", "EventStatus = " + TargetSource.GetUserEventInfo().m_nEventStatus);
				Log.d("DBG", "haveLicense = " + TargetSource.haveLicense());
				// The event is queried first so the status read below is current. The button shows
				// for haveLicense above 1, or when status is already 16.
				if((TargetSource.haveLicense() >1) || TargetSource.GetUserEventInfo().m_nEventStatus == 16)
				{
					vSDCardImageView.setVisibility(View.VISIBLE);
					GetUserEvent(TargetSource, 16);
					// Status 16 selects the sdcard_02 image and starts SDcardThread. Tapping the
					// button at 984 sets the same state.
					if(TargetSource.GetUserEventInfo().m_nEventStatus == 16)
					{
						vSDCardImageView.setImageResource( R.drawable.sdcard_02 );
						SDcardThread(TargetSource);
					}else{
						vSDCardImageView.setImageResource( R.drawable.sdcard_01 );
					}
					vSDCardImageView.setPressed( false );
				}else{
					vSDCardImageView.setVisibility(View.GONE);
				}
			}
		}
			
		//IO BUTTON IMAGE
		vIOImageView.setPressed( false );
		
		//for White LED
		vWhiteLEDImageView.setVisibility( ( TargetSource.IsSupportWhiteLEDTrigger() )? View.VISIBLE : View.GONE  );
		vWhiteLEDImageView.setPressed( false );
				
		vReturnImageView.setPressed( false );
		
		//1X
		v1XImageView.setPressed(false);
		// The 1X and Return buttons are mutually exclusive. Return shows at full view, and 1X
		// shows while digitally zoomed so the user can reset.
		if(TargetSource.m_fDigitalPTZScaleTemp == 1.0f)
		{
			v1XImageView.setVisibility(View.GONE);
			vReturnImageView.setVisibility(View.VISIBLE);
		}else{			
			v1XImageView.setVisibility(View.VISIBLE);
			vReturnImageView.setVisibility(View.GONE);
		}
		
		//for Preset
		if( TargetSource.IsSupportPTZ() )
		{
			vPresetImageView.setVisibility(View.VISIBLE);
			vPresetImageView.setPressed( false );
			vPTZ01.setPressed(false);
			vPTZ02.setPressed(false);
			vPTZ03.setPressed(false);		
			vPTZ04.setPressed(false);
			vPTZ05.setPressed(false);
			vPTZ06.setPressed(false);
			vPTZ07.setPressed(false);
			vPTZ08.setPressed(false);
			vPTZ09.setPressed(false);
		}else{
			vPresetImageView.setVisibility(View.GONE);
			vlist.get(0).findViewById(R.id.fullscreen_linearlayout_Mid_PTZ).setVisibility( View.GONE );
			findViewById(R.id.fullscreen_relativelayout_Mid_Cloud).setVisibility( View.VISIBLE );
		}
		
		//for IR Remote
		if (TargetSource.IsSupportIRRemote()) {
			if (!TargetSource.IsSupportPTZ()) {
				vlist.get(0).findViewById(R.id.fullscreen_relativelayout_PTZ).setVisibility(View.INVISIBLE);
				vlist.get(0).findViewById(R.id.fullscreen_relativelayout_Image_Logo).setVisibility(View.INVISIBLE);
				vlist.get(0).findViewById(R.id.fullscreen_relativelayout_Mid_Cloud2).setVisibility(View.VISIBLE);
			}
			((RelativeLayout)findViewById(R.id.fullscreen_area_irremote)).setVisibility(View.VISIBLE);
			((LinearLayout)findViewById(R.id.fullscreen_page_indicator)).setVisibility(View.VISIBLE);
			
			// On reload the pager returns to the last page. A fresh open starts at page 0.
			if(bReload)
			{
				vController.setCurrentItem(m_nFlipperIndex);
			}else{
				m_nFlipperIndex = 0;			
			}
			// The IR profile area is hidden on the PTZ page and shown on either remote page.
			findViewById(R.id.fullscreen_area_irremote).setVisibility(vController.getCurrentItem() == 0 ? View.INVISIBLE : View.VISIBLE);
			for (int i=0; i<vPageDotList.size(); ++i)
				vPageDotList.get(i).setImageResource(vController.getCurrentItem() == i ? R.drawable.pagedot2 : R.drawable.pagedot);
				
		}else {
			findViewById(R.id.fullscreen_area_irremote).setVisibility(View.INVISIBLE);
			findViewById(R.id.fullscreen_page_indicator).setVisibility(View.GONE);
			while (vlist.size()>1) vlist.remove(vlist.size()-1);
			// ViewPager requires this after its adapter's item count changes; otherwise it throws
			// at its next layout pass.
			vpAdapter.notifyDataSetChanged();
		}
		
		Bundle SavedInstanceState = new Bundle();
		//RESTORE STATE
		
		if( bReload )
			onRestoreInstanceState( SavedInstanceState );

		// Reload reuses the player already in slot 0, rebinds it to the new surface and resets
		// digital zoom. A fresh open waits for the connection and creates a new player.
		if(bReload)
		{
			//SHOW LIVE VIEW
			new Thread(){
				public void run(){
					//PREPARE VIEW!!
					runOnUiThread(new Runnable() {
						@Override
						public void run()
						{
							//INIT SURFACEVIEW
							SurfaceView svTarget = m_SurfaceView_List.get( 0 );
							Canvas cTarget = svTarget.getHolder().lockCanvas();
							if(cTarget!=null)
							{								
								cTarget.drawRGB( 255, 255, 255 );
								svTarget.getHolder().unlockCanvasAndPost( cTarget );
							}				
							
							if( TargetSource.GetStatus() == CloudSource.CONNECT_STATUS.ONLINE && !TargetSource.IsPrivacyMode() )
							{
								//SET VISIBLE
								pbProgressBar.setVisibility( View.VISIBLE );
				
								//SET PLAYER
								CloudLivePlayer player = m_Player_List.get( 0 );
								
								//RESET TARGET SOURCE OBJECT VALUE
								TargetSource.m_fDigitalPTZScale = 1.0f;
								TargetSource.m_fDigitalPTZScaleTemp = 1.0f;
								TargetSource.m_fDigitalPTZTopPos = 0.0f;
								TargetSource.m_fDigitalPTZTopPosTemp = 0.0f;
								TargetSource.m_fDigitalPTZLeftPos = 0.0f;
								TargetSource.m_fDigitalPTZLeftPosTemp = 0.0f;
								
								//RESET Image BUTTON
								v1XImageView.setVisibility( View.GONE );
								vReturnImageView.setVisibility( View.VISIBLE );
								
								//RESET PLAYER
								if( player != null )
								{
									player.ResetSurfaceView(m_SurfaceView_List.get( 0 ), (ImageView)findViewById(R.id.fullscreen_ImageView_Response), (ImageView)findViewById(R.id.fullscreen_ImageView_StreamMode), pbProgressBar, tvTitle );
									player.ShowTitleBar();
								}
								
								//SET INVISIBLE
								pbProgressBar.setVisibility( View.GONE );
							}
							else
							{
								SurfaceView v = m_SurfaceView_List.get( 0 );
								Canvas c = v.getHolder().lockCanvas();
								if(c!=null)
								{
									String szErrorMessage = "";
									if( TargetSource.GetStatus() == CloudSource.CONNECT_STATUS.OFFLINE )
										szErrorMessage = m_Locale.IDS_LV_OFFLINE;
									else if( TargetSource.GetStatus() == CloudSource.CONNECT_STATUS.INVALID )
										szErrorMessage = m_Locale.IDS_LIST_CAMERASTATUS_INVALID;
									else if(TargetSource.GetStatus() == CloudSource.CONNECT_STATUS.UPGRADING)
										szErrorMessage = m_Locale.IDS_LIST_FIRMWARE_UPGRADING;
									else if(TargetSource.GetStatus() == CloudSource.CONNECT_STATUS.REBOOTING)
										szErrorMessage = m_Locale.IDS_LIST_FIRMWARE_UPGRADING;
									else if( TargetSource.GetStatus() == CloudSource.CONNECT_STATUS.ONLINE && TargetSource.IsPrivacyMode() )
										szErrorMessage = m_Locale.IDS_LIST_PRIVACY_MODE;
									
									Paint p = new Paint();
									p.setColor(Color.rgb(204,204,204));								
									p.setFakeBoldText(true);
									// Error text size is one twelfth of the shorter surface side,
									// e.g. 720 / 12 = 60.
									p.setTextSize( Math.min( v.getWidth(), v.getHeight() )/12 );
									p.setTextAlign(Paint.Align.CENTER );
									
									c.drawText( szErrorMessage, v.getWidth()/2, v.getHeight()/2, p );
									
									v.getHolder().unlockCanvasAndPost( c );
								}
							}
							
							if (TargetSource.IsSupportIRRemote()) {
								UpdateIRRemoteUI();
							}
							
							if( m_Player_List.get(0).isAudioPlayback() )
								vSoundImageView.setImageResource(R.drawable.full_audio_open_style);
							else
								vSoundImageView.setImageResource(R.drawable.full_audio_close_style);
						}
					});
				}
			}.start();
		}else{
			new Thread(){
				public void run(){
					
					// This polls every 100 ms until the source leaves CONNECTING. The UI thread is
					// never blocked.
					while (TargetSource.GetStatus() == CloudSource.CONNECT_STATUS.CONNECTING)
					{
						try{Thread.sleep(100);}catch(InterruptedException e){}
					}
					
					runOnUiThread( new Runnable() {
						
						@Override
						public void run() 
						{
							// 41: full screen portrait live view
							if( m_nOnView == ON_VIEW_LIVEVIEW_FULLSCREEN )
							{
								//INIT SURFACEVIEW
								SurfaceView svTarget = m_SurfaceView_List.get( 0 );
								Canvas cTarget = svTarget.getHolder().lockCanvas();
								if(cTarget!=null)
								{								
									cTarget.drawRGB( 255, 255, 255 );
								}				
								
								if( TargetSource.GetStatus() == CloudSource.CONNECT_STATUS.ONLINE && !TargetSource.IsPrivacyMode() )
								{
									// m_Player_List must already hold slot 0; set() throws on an
									// empty list.
									CloudLivePlayer Player = new CloudLivePlayer(MainActivity.this, 0, m_CloudClient, m_Locale, TargetSource, svTarget, 
												(ImageView)findViewById(R.id.fullscreen_ImageView_Response), (ImageView)findViewById(R.id.fullscreen_ImageView_StreamMode), pbProgressBar, tvTitle, true );
									m_Player_List.set( 0, Player );
									
									//START PLAYER			
									Player.setAudioPlayback(true);
									Player.ShowTitleBar();
									Player.start();	
								}						
								else if( cTarget != null )
								{
									String szErrorMessage = "";
									if( TargetSource.GetStatus() == CloudSource.CONNECT_STATUS.OFFLINE )
										szErrorMessage = m_Locale.IDS_LV_OFFLINE;
									else if( TargetSource.GetStatus() == CloudSource.CONNECT_STATUS.INVALID )
										szErrorMessage = m_Locale.IDS_LIST_CAMERASTATUS_INVALID;
									else if(TargetSource.GetStatus() == CloudSource.CONNECT_STATUS.UPGRADING)
										szErrorMessage = m_Locale.IDS_LIST_FIRMWARE_UPGRADING;
									else if(TargetSource.GetStatus() == CloudSource.CONNECT_STATUS.REBOOTING)
										szErrorMessage = m_Locale.IDS_LIST_FIRMWARE_UPGRADING;
									else if( TargetSource.GetStatus() == CloudSource.CONNECT_STATUS.ONLINE && TargetSource.IsPrivacyMode() )
										szErrorMessage = m_Locale.IDS_LIST_PRIVACY_MODE;
									
									Paint p = new Paint();
									p.setColor(Color.rgb(204,204,204));								
									p.setFakeBoldText(true);
									p.setTextSize( Math.min( svTarget.getWidth(), svTarget.getHeight() )/12 );
									p.setTextAlign(Paint.Align.CENTER );
									
									cTarget.drawText( szErrorMessage, svTarget.getWidth()/2, svTarget.getHeight()/2, p );
								}
								
								if( cTarget != null )
									svTarget.getHolder().unlockCanvasAndPost( cTarget );
							}							
						}
					});
				}
			}.start();
		}


		//INIT GESTURE COMPONENT
		GestureDetector.OnGestureListener o = new GestureDetector.OnGestureListener() {
			
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return false;
			}
			
			@Override
			public void onShowPress(MotionEvent e) {}
			
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
					float distanceX, float distanceY) {
				return false;
			}
			
			@Override
			public void onLongPress(MotionEvent e) {}
			
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
					float velocityY) {
				
				// 數位放大後不作動作
				// 無支援PTZ功能不作動作
				if (TargetSource.IsSupportPTZ() == false)
					return true;
				
				// A fling only drives the mechanical PTZ at full view. While either the baseline
				// or the live scale shows digital zoom, swipes are swallowed so they don't also
				// move the camera.
				if ( TargetSource.m_fDigitalPTZScaleTemp < 0.99f ) 
					return true;
				
				if ( TargetSource.m_fDigitalPTZScale < 0.99f ) 
					return true;
				
				// m_bTouchable blocks a new fling-driven move while one is in progress. Every exit
				// path below must set it back to true, or all later flings are ignored.
				if( !m_bTouchable )
					return true;
					
				// Cleared here and restored on the short-swipe, exception and success paths.
				m_bTouchable = false;
				
				//取得手指滑動的位移
				int xMove = (int) Math.rint(e1.getX() - e2.getX());
				int yMove = (int) Math.rint(e1.getY() - e2.getY());
				
				// Swipes shorter than 50 px are ignored. For example, x 30 and y 40 gives a length
				// of 50 and passes, while x 30 and y 39 gives 49.2, truncated to 49, and is
				// dropped.
				if( (int)Math.sqrt( Math.pow(xMove, 2.0) + Math.pow(yMove, 2.0) ) < 50 )
				{
					m_bTouchable = true;
					return true;
				}
				
				try
				{
					CloudChannelInformation ChannelInfo = TargetSource.GetChannelInfo();
					//
					// abs(xMove)-abs(yMove) -> 判斷方向，xMove大為左右，yMove大為上下
					//
					if(Math.abs(xMove)-Math.abs(yMove) > 0)
					{
						//左右
						if (xMove > 0)
						{
							// m_bSourceFlip inverts every pan and tilt sign. Pan steps are ±500
							// and tilt steps ±1000. A left swipe sends the same move as vPTZ06, a
							// right swipe vPTZ04, an up swipe vPTZ08 and a down swipe vPTZ02, so
							// swipes and buttons stay in step.
							if( ChannelInfo != null && ChannelInfo.m_bSourceFlip )
							{
								if( m_CloudClient.ViewPortPTZRelativeMove(0, -500, 0, 0, 10000) )
								{
									
								}
							}
							else
							{
								if( m_CloudClient.ViewPortPTZRelativeMove(0, 500, 0, 0, 10000) )
								{
										
								}
							}				
						}
						else
						{
							if( ChannelInfo != null && ChannelInfo.m_bSourceFlip )
							{
								if( m_CloudClient.ViewPortPTZRelativeMove(0, 500, 0, 0, 10000) )
								{
										
								}
							}
							else
							{
								if( m_CloudClient.ViewPortPTZRelativeMove(0, -500, 0, 0, 10000) )
								{
										
								}
							}
						}
					}
					else
					{
						//上下
						if(yMove > 0)
						{
							if( ChannelInfo != null && ChannelInfo.m_bSourceFlip )
							{
								if( m_CloudClient.ViewPortPTZRelativeMove(0, 0, 1000, 0, 10000) )
								{
									
								}
							}
							else
							{
								if( m_CloudClient.ViewPortPTZRelativeMove(0, 0, -1000, 0, 10000) )
								{
										
								}
							}				
						}
						else
						{
							if( ChannelInfo != null && ChannelInfo.m_bSourceFlip )
							{
								if( m_CloudClient.ViewPortPTZRelativeMove(0, 0, -1000, 0, 10000) )
								{
										
								}
							}
							else
							{
								if( m_CloudClient.ViewPortPTZRelativeMove(0, 0, 1000, 0, 10000) )
								{
										
								}
							}
						}
					}
					
					DoVibrate( VIBRATE_NORMAL );
				}
				catch( Exception e )
				{			
					e.printStackTrace();
					m_bTouchable = true;
					return false;
				}
				m_bTouchable = true;
				return true;
			}
			
			@Override
			public boolean onDown(MotionEvent e) {
				return false;
			}
		};
		
		
		//HANDLE ZOOM IN MODE
		final OnLiveViewTouchListener lvTouchListener = new OnLiveViewTouchListener( o );
		lvTouchListener.setDigtalControllable( true );
		lvTouchListener.setOnDigitalControlListener( new OnLiveViewTouchListener.OnDigitalControlListener() {
			
			@Override
			public boolean OnSingleMove(MotionEvent e, Point ptCenterDiff, boolean bFinish)
			{
				// Panning only applies while digitally zoomed. At full view (ScaleTemp above 0.99)
				// a one-finger move changes nothing but is still consumed.
				if( TargetSource.m_fDigitalPTZScaleTemp > 0.99f )
					return true;
				
				CloudLivePlayer Player = m_Player_List.get(0);
				if( Player != null )
				{
					//GET PLAYER WIDTH & HEIGHT
					int nDisplayWidth = Player.GetDisplayWidth();
					int nDisplayHeight = Player.GetDisplayHeight();
					
					// On finish the live values become the new baseline (the *Temp fields). The
					// next gesture is measured from where this one ended, not from the original
					// frame.
					if( bFinish )
					{
						TargetSource.m_fDigitalPTZScaleTemp = TargetSource.m_fDigitalPTZScale;
						TargetSource.m_fDigitalPTZTopPosTemp = TargetSource.m_fDigitalPTZTopPos;
						TargetSource.m_fDigitalPTZLeftPosTemp = TargetSource.m_fDigitalPTZLeftPos;

						if(TargetSource.m_fDigitalPTZScaleTemp == 1.0f)
						{
							v1XImageView.setVisibility( View.GONE );
							vReturnImageView.setVisibility( View.VISIBLE );
						}else{
							v1XImageView.setVisibility( View.VISIBLE );
							vReturnImageView.setVisibility( View.GONE );
						}
					}
					else
					{
						// This uses the same position formula as the pinch path with the scale
						// unchanged, so only the drag term acts. At scale 0.5, a 128 px drag on a
						// 1280 px display moves the window by 128/1280 * 0.5 = 0.05.
						TargetSource.m_fDigitalPTZLeftPos = TargetSource.m_fDigitalPTZLeftPosTemp - ((float)ptCenterDiff.x / nDisplayWidth) * TargetSource.m_fDigitalPTZScale + (TargetSource.m_fDigitalPTZScaleTemp - TargetSource.m_fDigitalPTZScale) / 2;
						TargetSource.m_fDigitalPTZTopPos = TargetSource.m_fDigitalPTZTopPosTemp - ((float)ptCenterDiff.y / nDisplayHeight) * TargetSource.m_fDigitalPTZScale + (TargetSource.m_fDigitalPTZScaleTemp - TargetSource.m_fDigitalPTZScale) / 2;					
					}					
					
					Player.RePaint();
				}

				return true;
			}
			
			@Override
			public boolean OnMultiMove(MotionEvent e, Point ptCenterDiff, int nPinchDiff, boolean bFinish)
			{
				CloudLivePlayer Player = m_Player_List.get(0);
				// Digital zoom is disabled for the HW_DECODER_MSTAR decoder type, and also while
				// there is no player in slot 0.
				if( Player != null && Version.SYSTEM_HW_DECODER_TYPE != Version.HW_DECODER_TYPE.HW_DECODER_MSTAR )
				{	
					if( bFinish )
					{
						TargetSource.m_fDigitalPTZScaleTemp = TargetSource.m_fDigitalPTZScale;
						TargetSource.m_fDigitalPTZTopPosTemp = TargetSource.m_fDigitalPTZTopPos;
						TargetSource.m_fDigitalPTZLeftPosTemp = TargetSource.m_fDigitalPTZLeftPos;	
						
						if(TargetSource.m_fDigitalPTZScaleTemp == 1.0f)
						{
							v1XImageView.setVisibility( View.GONE );
							vReturnImageView.setVisibility( View.VISIBLE );
						}else{
							v1XImageView.setVisibility( View.VISIBLE );
							vReturnImageView.setVisibility( View.GONE );
						}
					}
					else
					{
					
						//GET PLAYER WIDTH & HEIGHT
						int nDisplayWidth = Player.GetDisplayWidth();
						int nDisplayHeight = Player.GetDisplayHeight();
						int nDisplayLength = (int)Math.sqrt(nDisplayWidth * nDisplayWidth + nDisplayHeight * nDisplayHeight);
						
						// Pinch zoom scales the baseline by twice the pinch distance over the
						// display diagonal. For a 1280x720 display the diagonal is 1468 px, so a
						// pinch diff of 147 px at scale 1.0 gives 1.0 + 1.0 * (147/1468 * 2),
						// about 1.2. A negative diff shrinks the scale. Scale here is the fraction
						// of the frame shown, so below 1.0 means zoomed in.
						TargetSource.m_fDigitalPTZScale = TargetSource.m_fDigitalPTZScaleTemp + TargetSource.m_fDigitalPTZScaleTemp * (((float)nPinchDiff / nDisplayLength) * 2.0f);
						
						// The lower bound of 0.1 keeps the window at least a tenth of the frame
						// and keeps the scale positive. There is no upper clamp.
						if(TargetSource.m_fDigitalPTZScale<0.1f) TargetSource.m_fDigitalPTZScale = 0.1f;
						// The drag term moves the window by the finger distance measured in frame
						// units. The (ScaleTemp - Scale) / 2 term keeps the window centred while
						// the scale changes: going from 1.0 to 0.5 adds 0.25, so the half-size
						// window stays in the middle.
						TargetSource.m_fDigitalPTZLeftPos = TargetSource.m_fDigitalPTZLeftPosTemp - ((float)ptCenterDiff.x / nDisplayWidth) * TargetSource.m_fDigitalPTZScale + (TargetSource.m_fDigitalPTZScaleTemp - TargetSource.m_fDigitalPTZScale) / 2;
						TargetSource.m_fDigitalPTZTopPos = TargetSource.m_fDigitalPTZTopPosTemp - ((float)ptCenterDiff.y / nDisplayHeight) * TargetSource.m_fDigitalPTZScale + (TargetSource.m_fDigitalPTZScaleTemp - TargetSource.m_fDigitalPTZScale) / 2;
					}
					
					Player.RePaint();
				}
				
				return true;
			}
		});
		
		m_SurfaceView_List.get( 0 ).setOnTouchListener( lvTouchListener );
		
		//SET LISTENER
		vSnapshotImageView.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				DoVibrate( VIBRATE_NORMAL );
				// The button stays disabled while the snapshot runs so a second tap can't start
				// another one. The view goes to the dialog on both success and failure.
				v.setEnabled(false);
				m_ProgressDialog = ProgressDialog.show(MainActivity.this, m_Locale.COMMON_ALERT_NOTIFICATION , m_Locale.COMMON_ALERT_PROCESSING );
				new Thread(){
					public void run(){
						String time = "";
						Date date = new Date(System.currentTimeMillis());  
						// Names have one-second resolution. Two snapshots in the same second share
						// a name, and the second overwrites the first.
						SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");  
						time = dateFormat.format(date);
						try{
							Bitmap pic = m_Player_List.get(0).getSnapshot();
							
							String path = ClientConfig.getDefaultAppRootPath() + "/" + "Snapshot";
							File file = new File(path);
							if (!file.exists()) {
								file.mkdirs();
							}
							// java.io.File collapses the doubled separator, so the file lands
							// directly in the Snapshot folder.
							File file1 = new File(file.getAbsolutePath()+"//"+ time + ".jpg");
							
							
							if(!file1.exists())
							{
								file1.createNewFile();
							}
							BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file1));
							// JPEG quality is 90 out of 100.
							pic.compress(Bitmap.CompressFormat.JPEG, 90, out);
					        out.flush();
					        out.close();
					        CloseProgressDialog();
					        final String alertMsg = m_Locale.IDS_FULL_ALERT_SNAPSHOT_SUCCEED + " " + file1.getAbsolutePath();
							runOnUiThread(new Runnable()
							{
								@Override
								public void run()
								{
									OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, alertMsg, v, true, null);
						        }	
							});
					        // The file is handed to the media scanner only after it is fully
					        // written and closed.
					        ScanFileToMedia(file1.getAbsolutePath());
					        
						}catch(Exception e){
							e.printStackTrace();
							CloseProgressDialog();
							// Failures go through m_DialogHandler as message 0, with Title and Msg
							// in the bundle and the button view as obj.
							Bundle b = new Bundle();
							b.putString( "Title", m_Locale.COMMON_ALERT_NOTIFICATION );
							b.putString( "Msg", m_Locale.IDS_FULL_ALERT_SNAPSHOT_FAILED );
							Message m = new Message();
							m.what = 0;
							m.obj = v;
							m.setData( b );
							m_DialogHandler.sendMessage( m );
						}												
					}
				}.start();
			}
		});
		
		// The alarm is press-and-hold: press sends 0, release sends -1.
		vAudioAlarmImageView.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{			
				if( event.getAction() == MotionEvent.ACTION_DOWN )
				{
					//VIBRATE
					DoVibrate( VIBRATE_NORMAL );
					vAudioAlarmImageView.setPressed( true );
					m_CloudClient.ViewPortAudioAlarm(0, (short)0, 0);
				}
				if( event.getAction() == MotionEvent.ACTION_UP )
				{					
					//VIBRATE
					DoVibrate( VIBRATE_NORMAL );
					vAudioAlarmImageView.setPressed( false );
					
					try {
						m_CloudClient.ViewPortAudioAlarm(0, (short)0, -1);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return true;
			}
		});
		
		vSoundImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{
				DoVibrate( VIBRATE_NORMAL );
				
				if( m_Player_List.get(0).isAudioPlayback() )
				{
					m_Player_List.get(0).setAudioPlayback(false);
					vSoundImageView.setImageResource(R.drawable.full_audio_close_style);
				}
				else
				{
					m_Player_List.get(0).setAudioPlayback(true);
					vSoundImageView.setImageResource(R.drawable.full_audio_open_style);
				}
			}
		});
		
		// Talk is push-to-talk: start on press, stop on release. With no player the event is left
		// unconsumed.
		vTalkImageView.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if( event.getAction()==MotionEvent.ACTION_DOWN )
				{
					//VIBRATE
					DoVibrate( VIBRATE_NORMAL );
					CloudLivePlayer Player = m_Player_List.get(0);
					if( Player == null )
						return false;
					
					//START TALK
					Player.DoStartTalk();
				}						
			
				if( event.getAction()==MotionEvent.ACTION_UP )
				{
					//VIBRATE
					DoVibrate( VIBRATE_NORMAL );
					CloudLivePlayer Player = m_Player_List.get(0);
					if( Player == null )
						return false;
					
					//STOP TALK
					Player.DoStopTalk();
				}
				
				return true;
			}			
		});
		
		vIOImageView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				//VIBRATE
				DoVibrate( VIBRATE_NORMAL );
				ShowRelaySettingDialog( TargetSource, 0 );
			}
		});
		
		vSDCardImageView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				
				//VIBRATE
				DoVibrate( VIBRATE_NORMAL );
				
				TargetSource.SetUserEvent(TargetSource.GetSourceCloudID(), TargetSource.GetUserAccount(), TargetSource.GetUserPassword(), 16, 16, 0, 0, 0);
				((ImageView)findViewById(R.id.fullscreen_button_sdcard)).setImageResource( R.drawable.sdcard_02 );
			
				SDcardThread(TargetSource);
			}
		});
		
		vPresetImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{
				//VIBRATE
				DoVibrate( VIBRATE_NORMAL );
				ShowPresetSettingDialog( TargetSource, 0, false );
			}
		});
		
		vWhiteLEDImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{
				//VIBRATE
				DoVibrate( VIBRATE_NORMAL );
				m_CloudClient.ViewPortWhiteLedTrigger( 0 );
			}
		});
		
		vReturnImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{
				//VIBRATE
				DoVibrate( VIBRATE_NORMAL );
				
				// Return goes back to the view that opened fullscreen: quad 40, IO gateway 50,
				// Zigbee 52, otherwise list 10. The flags are checked in that order.
				if( m_bIsQuad2Fullscreen )
					ChangeLayout( m_nOnView, ON_VIEW_LIVEVIEW_QUADMODE );
				else if(m_bIsIOGateway2Fullscreen)
					ChangeLayout( m_nOnView, ON_VIEW_IO_GATEWAY_INFO );
				else if(m_bIsZigbee2Fullscreen)
					ChangeLayout( m_nOnView, ON_VIEW_ZIGBEE_INFO );
				else
					ChangeLayout( m_nOnView, ON_VIEW_LIST );
			}
		});
		
		v1XImageView.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				DoVibrate( VIBRATE_NORMAL );
				
				//Get Player
				CloudLivePlayer Player = m_Player_List.get(0);
				if( Player != null )
				{	
					// Resetting both the live and baseline values is needed; otherwise the next
					// gesture would restart from the old zoom.
					TargetSource.m_fDigitalPTZScale = 1;
					TargetSource.m_fDigitalPTZScaleTemp = 1;
					TargetSource.m_fDigitalPTZTopPos = 0;
					TargetSource.m_fDigitalPTZTopPosTemp = 0;
					TargetSource.m_fDigitalPTZLeftPos = 0;
					TargetSource.m_fDigitalPTZLeftPosTemp = 0;
					Player.RePaint();
					v1XImageView.setVisibility( View.GONE );
					vReturnImageView.setVisibility( View.VISIBLE );
				}				
			}
		});
		
		//for IR Remote		
		vController.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageSelected(int arg0) {
				m_bFlipPageChange = false;
				int LastIndex = m_nFlipperIndex;
				m_nFlipperIndex = arg0;
				if(m_nFlipperIndex == 0) {
					findViewById(R.id.fullscreen_area_irremote).setVisibility( View.INVISIBLE );
					if (!TargetSource.IsSupportPTZ())
						findViewById(R.id.fullscreen_relativelayout_Mid_Cloud).setVisibility(View.VISIBLE);
				}
				else {
					findViewById(R.id.fullscreen_relativelayout_Mid_Cloud).setVisibility(View.GONE);
					findViewById(R.id.fullscreen_area_irremote).setVisibility( View.VISIBLE );
					// Arriving on page 1 from page 0 re-sends the current profile to the device.
					// Moving back from page 2 does not, because the profile has not changed
					// between remote pages.
					if (m_nFlipperIndex == 1 && LastIndex != 2) {
						m_ProgressDialog2 = ProgressDialog.show(MainActivity.this, m_Locale.COMMON_ALERT_NOTIFICATION , m_Locale.COMMON_ALERT_PROCESSING, true, false, null );
						SetOnIRRemoteProfileListener(cs);
						m_CloudClient.IRRemoteSetProfile(cs.GetSourceCloudID(), cs.GetUserAccount(), cs.GetUserPassword(), cs.CurrentProfileIndex);
					}
				}

				for (int i=0; i<vPageDotList.size(); ++i)
				{
					vPageDotList.get(i).setImageResource(vController.getCurrentItem() == i ? R.drawable.pagedot2 : R.drawable.pagedot);
				}

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				// State 0 is idle and 1 is dragging. Settling (2) leaves the flag as it was, so
				// profile flings stay blocked until the pager comes to rest.
				if (arg0 == 0)
					m_bFlipPageChange = false;
				else if (arg0 == 1)
					m_bFlipPageChange = true;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}});	    
	    
	    vController.setOnTouchListener(new View.OnTouchListener() {

	        public boolean onTouch(View arg0, MotionEvent arg1) {
	            // Pager touches go to the adapter's gesture detector first. If the detector
	            // consumes an event, the ViewPager's own swipe handling never sees it.
	            return vpAdapter.m_GestureDetector.onTouchEvent(arg1);
	        }
	    });
	    
	    vpAdapter.setOnFlingListener(new CloudLiveViewControllerAdapter.OnFlingListener() {
			
			@Override
			public boolean OnFling(MotionEvent me1, MotionEvent me2, float velocityX,
					float velocityY) {
				// A vertical fling on either remote page cycles the IR profile. It needs more than
				// one profile and is skipped while the pager is being dragged sideways. Returning
				// false leaves the event unconsumed.
				if (m_nFlipperIndex != 0 && cs.getIRRemoteProfileCount() > 1)
				{
					if (!m_bFlipPageChange)
					{
						if (me2.getY()-me1.getY()<-50) {
							int destProfileIndex;
							// A swipe up moves to the next profile, wrapping from last to first.
							// With 3 profiles at index 2, it goes to 0.
							if (cs.getCurrentProfileIndex()+1 == cs.getIRRemoteProfileCount())
								destProfileIndex = 0;
							else
								destProfileIndex = cs.getCurrentProfileIndex()+1;
							selectedIndex = destProfileIndex;
							m_ProgressDialog2 = ProgressDialog.show(MainActivity.this, m_Locale.COMMON_ALERT_NOTIFICATION , m_Locale.COMMON_ALERT_PROCESSING, true, false, null );
							SetOnIRRemoteProfileListener(cs);
							m_CloudClient.IRRemoteSetProfile(cs.GetSourceCloudID(), cs.GetUserAccount(), cs.GetUserPassword(), destProfileIndex);
						}
						else
						if (me2.getY()-me1.getY()>50) {
							int destProfileIndex;
							// A swipe down moves to the previous profile, wrapping from first to
							// last. With 3 profiles at index 0, it goes to 2.
							if (cs.getCurrentProfileIndex()-1 == -1)
								destProfileIndex = cs.getIRRemoteProfileCount()-1;
							else
								destProfileIndex = cs.CurrentProfileIndex-1;
							selectedIndex = destProfileIndex;
							m_ProgressDialog2 = ProgressDialog.show(MainActivity.this, m_Locale.COMMON_ALERT_NOTIFICATION , m_Locale.COMMON_ALERT_PROCESSING, true, false, null );
							SetOnIRRemoteProfileListener(cs);
							m_CloudClient.IRRemoteSetProfile(cs.GetSourceCloudID(), cs.GetUserAccount(), cs.GetUserPassword(), destProfileIndex);
						}
					}
				}
				return false;
			}
		});
		
		//for ptz control
		vPTZ01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	//VIBRATE
            	DoVibrate( VIBRATE_NORMAL );			
            	CloudChannelInformation ChannelInfo = TargetSource.GetChannelInfo();

    			// The corner buttons combine one pan and one tilt step. vPTZ01 pairs vPTZ04's pan
    			// with vPTZ02's tilt; 03, 07 and 09 pair the matching edges the same way. All
    			// signs invert under m_bSourceFlip.
    			if( ChannelInfo != null && ChannelInfo.m_bSourceFlip )
					m_CloudClient.ViewPortPTZRelativeMove(0, 500, -1000, 0, 10000);
				else
					m_CloudClient.ViewPortPTZRelativeMove(0, -500, 1000, 0, 10000);
            }
        });
        vPTZ02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              //VIBRATE
            	DoVibrate( VIBRATE_NORMAL );	
            	CloudChannelInformation ChannelInfo = TargetSource.GetChannelInfo();
				if( ChannelInfo != null && ChannelInfo.m_bSourceFlip )
					m_CloudClient.ViewPortPTZRelativeMove(0, 0, -1000, 0, 10000);
				else
					m_CloudClient.ViewPortPTZRelativeMove(0, 0, 1000, 0, 10000);
            }
        });
        vPTZ03.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              //VIBRATE
            	DoVibrate( VIBRATE_NORMAL );
            	CloudChannelInformation ChannelInfo = TargetSource.GetChannelInfo();
				if( ChannelInfo != null && ChannelInfo.m_bSourceFlip )
					m_CloudClient.ViewPortPTZRelativeMove(0, -500, -1000, 0, 10000);
				else
					m_CloudClient.ViewPortPTZRelativeMove(0, 500, 1000, 0, 10000);
            }
        });
        vPTZ04.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              //VIBRATE
            	DoVibrate( VIBRATE_NORMAL );
            	CloudChannelInformation ChannelInfo = TargetSource.GetChannelInfo();
				if( ChannelInfo != null && ChannelInfo.m_bSourceFlip )
					m_CloudClient.ViewPortPTZRelativeMove(0, 500, 0, 0, 10000);
				else
					m_CloudClient.ViewPortPTZRelativeMove(0, -500, 0, 0, 10000);
            }
        });
        vPTZ05.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              //VIBRATE
            	DoVibrate( VIBRATE_NORMAL );
            	// The centre button first undoes any digital zoom. Only at full view does it send
            	// the PTZ home command, and only for PTZ-capable sources.
            	if (TargetSource.m_fDigitalPTZScaleTemp < 0.99f || TargetSource.m_fDigitalPTZScale < 0.99f) {
					//Get Player
					CloudLivePlayer Player = m_Player_List.get(0);
					if( Player != null )
					{	
						TargetSource.m_fDigitalPTZScale = 1;
						TargetSource.m_fDigitalPTZScaleTemp = 1;
						TargetSource.m_fDigitalPTZTopPos = 0;
						TargetSource.m_fDigitalPTZTopPosTemp = 0;
						TargetSource.m_fDigitalPTZLeftPos = 0;
						TargetSource.m_fDigitalPTZLeftPosTemp = 0;
						Player.RePaint();
						v1XImageView.setVisibility( View.GONE );
						vReturnImageView.setVisibility( View.VISIBLE );
					}	
            	}
            	else if ( TargetSource.IsSupportPTZ())
					m_CloudClient.ViewPortPTZGotoHome( 0 );
            }
        });
        vPTZ06.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              //VIBRATE
            	DoVibrate( VIBRATE_NORMAL );
            	CloudChannelInformation ChannelInfo = TargetSource.GetChannelInfo();
				if( ChannelInfo != null && ChannelInfo.m_bSourceFlip )
					m_CloudClient.ViewPortPTZRelativeMove(0, -500, 0, 0, 10000);
				else
					m_CloudClient.ViewPortPTZRelativeMove(0, 500, 0, 0, 10000);
            }
        });
        vPTZ07.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              //VIBRATE
            	DoVibrate( VIBRATE_NORMAL );
            	CloudChannelInformation ChannelInfo = TargetSource.GetChannelInfo();
				if( ChannelInfo != null && ChannelInfo.m_bSourceFlip )
					m_CloudClient.ViewPortPTZRelativeMove(0, 500, 1000, 0, 10000);
				else
					m_CloudClient.ViewPortPTZRelativeMove(0, -500, -1000, 0, 10000);
            }
        });
        vPTZ08.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              //VIBRATE
            	DoVibrate( VIBRATE_NORMAL );
            	CloudChannelInformation ChannelInfo = TargetSource.GetChannelInfo();
				if( ChannelInfo != null && ChannelInfo.m_bSourceFlip )
					m_CloudClient.ViewPortPTZRelativeMove(0, 0, 1000, 0, 10000);
				else
					m_CloudClient.ViewPortPTZRelativeMove(0, 0, -1000, 0, 10000);
            }
        });
        vPTZ09.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              //VIBRATE
            	DoVibrate( VIBRATE_NORMAL );
            	CloudChannelInformation ChannelInfo = TargetSource.GetChannelInfo();
				if( ChannelInfo != null && ChannelInfo.m_bSourceFlip )
					m_CloudClient.ViewPortPTZRelativeMove(0, -500, 1000, 0, 10000);
				else
					m_CloudClient.ViewPortPTZRelativeMove(0, 500, -1000, 0, 10000);
            }
        });
        
        vProfileButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowIRRemoteProfileDialog(TargetSource);
			}
		});
        
        //for IR Remote        
		vPowerSwitch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              //VIBRATE
            	DoVibrate( VIBRATE_NORMAL );
                m_CloudClient.IRRemoteTriggerKey(TargetSource.GetSourceCloudID(), TargetSource.CurrentProfileIndex, 0);
            }
        });
		vArrowUp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	//VIBRATE
            	DoVibrate( VIBRATE_NORMAL );
                m_CloudClient.IRRemoteTriggerKey(TargetSource.GetSourceCloudID(), TargetSource.CurrentProfileIndex, 1);
            }
        });
		
		vArrowLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              //VIBRATE
            	DoVibrate( VIBRATE_NORMAL );
                m_CloudClient.IRRemoteTriggerKey(TargetSource.GetSourceCloudID(), TargetSource.CurrentProfileIndex, 3);
            }
        });
		
		vArrowRight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              //VIBRATE
            	DoVibrate( VIBRATE_NORMAL );
                m_CloudClient.IRRemoteTriggerKey(TargetSource.GetSourceCloudID(), TargetSource.CurrentProfileIndex, 4);
            }
        });
		
		vArrowDown.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              //VIBRATE
            	DoVibrate( VIBRATE_NORMAL );
                m_CloudClient.IRRemoteTriggerKey(TargetSource.GetSourceCloudID(), TargetSource.CurrentProfileIndex, 5);
            }
        });
		
		vOKButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              //VIBRATE
            	DoVibrate( VIBRATE_NORMAL );
                m_CloudClient.IRRemoteTriggerKey(TargetSource.GetSourceCloudID(), TargetSource.CurrentProfileIndex, 2);
            }
        });
		
		vBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              //VIBRATE
            	DoVibrate( VIBRATE_NORMAL );
                m_CloudClient.IRRemoteTriggerKey(TargetSource.GetSourceCloudID(), TargetSource.CurrentProfileIndex, 6);
            }
        });

		vCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              //VIBRATE
            	DoVibrate( VIBRATE_NORMAL );
                m_CloudClient.IRRemoteTriggerKey(TargetSource.GetSourceCloudID(), TargetSource.CurrentProfileIndex, 7);
            }
        });
		
		vFunctionA.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              //VIBRATE
            	DoVibrate( VIBRATE_NORMAL );
                m_CloudClient.IRRemoteTriggerKey(TargetSource.GetSourceCloudID(), TargetSource.CurrentProfileIndex, 8);
            }
        });
		
		vFunctionB.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              //VIBRATE
            	DoVibrate( VIBRATE_NORMAL );
                m_CloudClient.IRRemoteTriggerKey(TargetSource.GetSourceCloudID(), TargetSource.CurrentProfileIndex, 9);
            }
        });
		
		vFunctionC.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              //VIBRATE
            	DoVibrate( VIBRATE_NORMAL );
                m_CloudClient.IRRemoteTriggerKey(TargetSource.GetSourceCloudID(), TargetSource.CurrentProfileIndex, 10);
            }
        });
		
		vFunctionD.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              //VIBRATE
            	DoVibrate( VIBRATE_NORMAL );
                m_CloudClient.IRRemoteTriggerKey(TargetSource.GetSourceCloudID(), TargetSource.CurrentProfileIndex, 11);
            }
        });
		vButtonZero.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              //VIBRATE
            	DoVibrate( VIBRATE_NORMAL );
                m_CloudClient.IRRemoteTriggerKey(TargetSource.GetSourceCloudID(), TargetSource.CurrentProfileIndex, 12);
            }
        });
		vButtonOne.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              //VIBRATE
            	DoVibrate( VIBRATE_NORMAL );
                m_CloudClient.IRRemoteTriggerKey(TargetSource.GetSourceCloudID(), TargetSource.CurrentProfileIndex, 13);
            }
        });
		vButtonTwo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              //VIBRATE
            	DoVibrate( VIBRATE_NORMAL );
                m_CloudClient.IRRemoteTriggerKey(TargetSource.GetSourceCloudID(), TargetSource.CurrentProfileIndex, 14);
            }
        });
		vButtonThree.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              //VIBRATE
            	DoVibrate( VIBRATE_NORMAL );
                m_CloudClient.IRRemoteTriggerKey(TargetSource.GetSourceCloudID(), TargetSource.CurrentProfileIndex, 15);
            }
        });
		vButtonFour.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              //VIBRATE
            	DoVibrate( VIBRATE_NORMAL );
                m_CloudClient.IRRemoteTriggerKey(TargetSource.GetSourceCloudID(), TargetSource.CurrentProfileIndex, 16);
            }
        });
		vButtonFive.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              //VIBRATE
            	DoVibrate( VIBRATE_NORMAL );
                m_CloudClient.IRRemoteTriggerKey(TargetSource.GetSourceCloudID(), TargetSource.CurrentProfileIndex, 17);
            }
        });
		vButtonSix.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              //VIBRATE
            	DoVibrate( VIBRATE_NORMAL );
                m_CloudClient.IRRemoteTriggerKey(TargetSource.GetSourceCloudID(), TargetSource.CurrentProfileIndex, 18);
            }
        });
		vButtonSeven.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              //VIBRATE
            	DoVibrate( VIBRATE_NORMAL );
                m_CloudClient.IRRemoteTriggerKey(TargetSource.GetSourceCloudID(), TargetSource.CurrentProfileIndex, 19);
            }
        });
		vButtonEight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              //VIBRATE
            	DoVibrate( VIBRATE_NORMAL );
                m_CloudClient.IRRemoteTriggerKey(TargetSource.GetSourceCloudID(), TargetSource.CurrentProfileIndex, 20);
            }
        });
		vButtonNine.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              //VIBRATE
            	DoVibrate( VIBRATE_NORMAL );
                m_CloudClient.IRRemoteTriggerKey(TargetSource.GetSourceCloudID(), TargetSource.CurrentProfileIndex, 21);
            }
        });
		
		//for IR Remote
		View.OnLongClickListener onLearnKeyListener = new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// When the source account carries an owner account ID, learning is not offered.
				// Returning false leaves the long press unhandled, so the ordinary click, and with
				// it the key send, still follows.
				if(TargetSource.GetSourceAccount().m_szOwnerAccountID != null)
					return false;
				
				AlertDialog.Builder AlertBuilder = new AlertDialog.Builder(MainActivity.this);				
				AlertBuilder	.setTitle( m_Locale.COMMON_ALERT_NOTIFICATION )
								.setMessage( m_Locale.IDS_LV_IR_REMOTE_LEARN_WAIT );
				// These key indices must match the ones used by the click listeners above (OK is
				// 2, Left is 3). Indices 22 to 35 belong to ids not bound on these pages.
				int t_KeyIndex;
				switch(v.getId())
				{
					case R.id.fullscreen_button_PowerSwitch:
						t_KeyIndex = 0;
						break;
					case R.id.fullscreen_button_ArrowUp:
						t_KeyIndex = 1;
						break;
					case R.id.fullscreen_button_ArrowLeft:
						t_KeyIndex = 3;
						break;
					case R.id.fullscreen_button_OKButton:
						t_KeyIndex = 2;
						break;
					case R.id.fullscreen_button_ArrowRight:
						t_KeyIndex = 4;
						break;
					case R.id.fullscreen_button_ArrowDown:
						t_KeyIndex = 5;
						break;
					case R.id.fullscreen_button_BackButton:
						t_KeyIndex = 6;
						break;
					case R.id.fullscreen_button_CancelButton:
						t_KeyIndex = 7;
						break;
					case R.id.fullscreen_button_FunctionA:
						t_KeyIndex = 8;
						break;
					case R.id.fullscreen_button_FunctionB:
						t_KeyIndex = 9;
						break;
					case R.id.fullscreen_button_FunctionC:
						t_KeyIndex = 10;
						break;
					case R.id.fullscreen_button_FunctionD:
						t_KeyIndex = 11;
						break;
					case R.id.fullscreen_button_ButtonOne:
						t_KeyIndex = 13;
						break;
					case R.id.fullscreen_button_ButtonTwo:
						t_KeyIndex = 14;
						break;
					case R.id.fullscreen_button_ButtonThree:
						t_KeyIndex = 15;
						break;
					case R.id.fullscreen_button_ButtonFour:
						t_KeyIndex = 16;
						break;
					case R.id.fullscreen_button_ButtonFive:
						t_KeyIndex = 17;
						break;
					case R.id.fullscreen_button_ButtonSix:
						t_KeyIndex = 18;
						break;
					case R.id.fullscreen_button_ButtonSeven:
						t_KeyIndex = 19;
						break;
					case R.id.fullscreen_button_ButtonEight:
						t_KeyIndex = 20;
						break;
					case R.id.fullscreen_button_ButtonNine:
						t_KeyIndex = 21;
						break;
					case R.id.fullscreen_button_ButtonZero:
						t_KeyIndex = 12;
						break;
					case R.id.fullscreen_button_volHigh:
						t_KeyIndex = 22;
						break;
					case R.id.fullscreen_button_volLow:
						t_KeyIndex = 23;
						break;
					case R.id.fullscreen_button_mute:
						t_KeyIndex = 24;
						break;
					case R.id.fullscreen_button_return:
						t_KeyIndex = 25;
						break;
					case R.id.fullscreen_button_chUp:
						t_KeyIndex = 26;
						break;
					case R.id.fullscreen_button_chDown:
						t_KeyIndex = 27;
						break;
					case R.id.fullscreen_button_fastReturn:
						t_KeyIndex = 28;
						break;
					case R.id.fullscreen_button_play:
						t_KeyIndex = 29;
						break;
					case R.id.fullscreen_button_fastForward:
						t_KeyIndex = 30;
						break;
					case R.id.fullscreen_button_prev:
						t_KeyIndex = 31;
						break;
					case R.id.fullscreen_button_pause:
						t_KeyIndex = 32;
						break;
					case R.id.fullscreen_button_next:
						t_KeyIndex = 33;
						break;
					case R.id.fullscreen_button_record:
						t_KeyIndex = 34;
						break;
					case R.id.fullscreen_button_stop:
						t_KeyIndex = 35;
						break;
					default:
						t_KeyIndex = -1;
				}
				if(t_KeyIndex != -1)
				{
					// A key index past the end of the current profile's m_RemoteKeyState string is
					// refused, and the long press falls through to a click.
					if(t_KeyIndex>=TargetSource.GetProfiledataArray()[TargetSource.CurrentProfileIndex].m_RemoteKeyState.length())
						return false;
										
					DoVibrate( VIBRATE_NORMAL );
					IRRemoteKeyListener_SetKey startLearnListener = SetOnIRRemoteKeyListener(TargetSource, t_KeyIndex);
					// The learn request goes out before the waiting dialog is shown.
					// startLearnListener is kept so Cancel can unregister it before sending the
					// 999 request.
					m_CloudClient.IRRemoteLearnKey(TargetSource.GetSourceCloudID(), TargetSource.GetUserAccount(), TargetSource.GetUserPassword(), TargetSource.getCurrentProfileIndex(), t_KeyIndex);
					
					AlertBuilder.setNegativeButton(m_Locale.COMMON_BUTTON_CANCEL, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							m_CloudClient.RemoveOnIRRemoteKeyListener(startLearnListener);
							m_ProgressDialog3 = ProgressDialog.show(MainActivity.this, m_Locale.COMMON_ALERT_NOTIFICATION , m_Locale.COMMON_ALERT_PROCESSING, true, false, null );
							SetOnIRRemoteKeyListener(TargetSource, 999);
							m_CloudClient.IRRemoteLearnKey(TargetSource.GetSourceCloudID(), TargetSource.GetUserAccount(), TargetSource.GetUserPassword(), TargetSource.getCurrentProfileIndex(), 999);
						}
					});
					// t_KeyIndex is assigned in many switch branches, so it is not effectively
					// final. This copy is what the inner Delete listener captures.
					int t_finalKeyIndex = t_KeyIndex;
					// Delete is offered only when the key already has a nonzero status in the
					// current profile.
					if(TargetSource.getIRRemoteKeyStatus(TargetSource.CurrentProfileIndex, t_KeyIndex) != 0)
					{
						AlertBuilder.setNeutralButton(m_Locale.IDS_LV_IR_REMOTE_KEY_DELETE, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
								m_ProgressDialog3 = ProgressDialog.show(MainActivity.this, m_Locale.COMMON_ALERT_NOTIFICATION , m_Locale.COMMON_ALERT_PROCESSING, true, false, null );
								SetOnIRRemoteKeyListener(TargetSource, t_finalKeyIndex);
								// deleting is raised before the delete request is sent.
								deleting = 1;
								m_CloudClient.IRRemoteDeleteKey(TargetSource.GetSourceCloudID(), TargetSource.GetUserAccount(), TargetSource.GetUserPassword(), TargetSource.CurrentProfileIndex, t_finalKeyIndex);
							}
						});
					}
					// The dialog can't be dismissed by back or an outside tap. Only Cancel or
					// Delete closes it.
					AlertBuilder.setCancelable(false);
					Key_LongPress = AlertBuilder.create();
					Key_LongPress.show();
				}
				return true;
			}
		};
		
		// The same learn listener serves every remote button; it tells them apart by view id.
		vPowerSwitch.setOnLongClickListener(onLearnKeyListener);
		vArrowUp.setOnLongClickListener(onLearnKeyListener);
		vArrowLeft.setOnLongClickListener(onLearnKeyListener);
		vArrowRight.setOnLongClickListener(onLearnKeyListener);
		vArrowDown.setOnLongClickListener(onLearnKeyListener);
		vOKButton.setOnLongClickListener(onLearnKeyListener);
		vBack.setOnLongClickListener(onLearnKeyListener);
		vCancel.setOnLongClickListener(onLearnKeyListener);
		vFunctionA.setOnLongClickListener(onLearnKeyListener);
		vFunctionB.setOnLongClickListener(onLearnKeyListener);
		vFunctionC.setOnLongClickListener(onLearnKeyListener);
		vFunctionD.setOnLongClickListener(onLearnKeyListener);
		vButtonZero.setOnLongClickListener(onLearnKeyListener);
		vButtonOne.setOnLongClickListener(onLearnKeyListener);
		vButtonTwo.setOnLongClickListener(onLearnKeyListener);
		vButtonThree.setOnLongClickListener(onLearnKeyListener);
		vButtonFour.setOnLongClickListener(onLearnKeyListener);
		vButtonFive.setOnLongClickListener(onLearnKeyListener);
		vButtonSix.setOnLongClickListener(onLearnKeyListener);
		vButtonSeven.setOnLongClickListener(onLearnKeyListener);
		vButtonEight.setOnLongClickListener(onLearnKeyListener);
		vButtonNine.setOnLongClickListener(onLearnKeyListener);
	}


	public void LoadLiveViewFullScreenPage(boolean bReload, int nSourceIndex)
	{
		
		// View state is saved before setContentView replaces the layout. It is restored near the
		// end, after the new views are configured, so a reload keeps that state. When not
		// reloading, the bundle stays empty.
		Bundle SavedInstanceState = new Bundle();
				
		if(bReload)
		{
			onSaveInstanceState(SavedInstanceState);
		}
		else
		{
			m_nSingleViewSourceIndex = nSourceIndex;
		}
		
		// m_nSingleViewSourceIndex must be a valid index into m_SourceList. On reload the stored
		// index is reused and nSourceIndex is ignored.
		final CloudSource TargetSource = m_SourceList.get(m_nSingleViewSourceIndex);
					
		// cs changes only for sources with an IR remote and otherwise keeps the previous source.
		// The temperature thread is started on every call, reloads included.
		if(TargetSource.IsSupportIRRemote())
		{
			cs = TargetSource;
		}
		if(TargetSource.IsSupportTemperature())
		{
			TemperatureUpdateThread();
		}
		// Set before the orientation branch so the portrait page sees the same value.
		m_nOnView = ON_VIEW_LIVEVIEW_FULLSCREEN;
		
		// Orientation is read only once. The listeners below capture it, so a rotation needs
		// another call to this method.
		final boolean bLandscape = IsLandscape();
		
		if(bLandscape)
		{
			//--- Change View ---
			setContentView(R.layout.liveview_fullscreen_land);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
								 WindowManager.LayoutParams.FLAG_FULLSCREEN); 
			// An unspecified orientation lets the device rotate freely.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

		}
		else
		{
			// Portrait mode has its own page
			LoadLiveViewFullScreenPage_PORTRAIT(TargetSource, bReload);
			return;
		}

		//--- UI ---
		final HideBarLayout	   SingleLiveViewHideBar = (HideBarLayout) findViewById (R.id.fullscreen_hideBarLayout);
		
		final ImageView 	   vSnapshotImageView		= (ImageView) findViewById(R.id.fullscreen_button_Snapshot);
		final ImageView 	   vAudioAlarmImageView		= (ImageView) findViewById(R.id.fullscreen_button_AudioAlarm);
		final ImageView 	   vSoundImageView			= (ImageView) findViewById(R.id.fullscreen_button_Sound);
		final ImageView 	   vTalkImageView			= (ImageView) findViewById(R.id.fullscreen_button_Talk);
		final ImageView 	   vIOImageView				= (ImageView) findViewById(R.id.fullscreen_button_IO);
		final ImageView		   vSDCardImageView			= (ImageView) findViewById(R.id.fullscreen_button_sdcard);
		final ImageView 	   vPresetImageView			= (ImageView) findViewById(R.id.fullscreen_button_Preset);
		final ImageView 	   vWhiteLEDImageView		= (ImageView) findViewById(R.id.fullscreen_button_WhiteLED);
		final ImageView 	   vReturnImageView			= (ImageView) findViewById(R.id.fullscreen_button_Return);
		final ImageView 	   v1XImageView				= (ImageView) findViewById(R.id.fullscreen_button_1X);
		final ProgressBar	   pbProgressBar			= (ProgressBar) findViewById(R.id.fullscreen_progressbar);
		final TextView		   tvTitle					= (TextView) findViewById(R.id.fullscreen_textView_Title);

		// This page uses exactly one surface and one player slot, always at index 0.
		m_SurfaceView_List.clear();
		m_SurfaceView_List.add((SurfaceView) findViewById(R.id.fullscreen_surface_Video));
		
		// Clear each surface to black as soon as it is created
		for(SurfaceView v : m_SurfaceView_List)
		{
			v.getHolder().addCallback(new SurfaceHolder.Callback()
			{

				@Override
				public void surfaceChanged(SurfaceHolder holder, int format,
						int width, int height) {
				}

				@Override
				public void surfaceCreated(SurfaceHolder holder) 
				{
					// lockCanvas returns null when the surface cannot be drawn, and in that case
					// the black fill is skipped.
					Canvas cTarget = holder.lockCanvas();
					if(cTarget != null)
					{
						cTarget.drawRGB(0, 0, 0);
					}
					holder.unlockCanvasAndPost(cTarget);
				}

				@Override
				public void surfaceDestroyed(SurfaceHolder holder) {
				}
				
			});
		}
		
		//--- Title Dialog  ---
		findViewById(R.id.fullscreen_wrapper_HideBar).setVisibility(View.GONE);
		
		CloseProgressDialog();
		
		// Side bars are a tenth of the larger screen side wide
		((LinearLayout) findViewById(R.id.fullscreen_linearlayout_Left)).getLayoutParams().width = (m_DeviceSmallSidePixel > m_DeviceLargeSidePixel) ? (m_DeviceSmallSidePixel / 10) : (m_DeviceLargeSidePixel / 10);
		((LinearLayout) findViewById(R.id.fullscreen_linearlayout_Right)).getLayoutParams().width = (m_DeviceSmallSidePixel > m_DeviceLargeSidePixel) ? (m_DeviceSmallSidePixel / 10) : (m_DeviceLargeSidePixel / 10);

		SingleLiveViewHideBar.ResetAll();
		// The wrapper is hidden again after setHideBar so the bar starts out hidden, whatever
		// setHideBar did to it.
		SingleLiveViewHideBar.setHideBar(findViewById(R.id.fullscreen_wrapper_HideBar), false);
		findViewById(R.id.fullscreen_wrapper_HideBar).setVisibility(View.GONE);

		SingleLiveViewHideBar.setShowPressable(true);
		SingleLiveViewHideBar.setClickable(true);
		
		vSnapshotImageView.setVisibility(View.VISIBLE);
		vSnapshotImageView.setImageResource(R.drawable.full_snapshot_style);
		vSnapshotImageView.setPressed(false);
		
		if(TargetSource.IsSupportAudio())
		{
			vSoundImageView.setVisibility(View.VISIBLE);
			vSoundImageView.setImageResource(R.drawable.full_audio_open_style);
		}
		else
			vSoundImageView.setVisibility(View.GONE);
			
		if(TargetSource.IsSupportRemoteTalk())
		{
			vTalkImageView.setVisibility(View.VISIBLE);
			vTalkImageView.setImageResource(R.drawable.full_talk_style);
			vTalkImageView.setPressed(false);
		}
		else
			vTalkImageView.setVisibility(View.GONE);
		
		if(TargetSource.IsSupportAudioAlarm())
		{
			vAudioAlarmImageView.setVisibility(View.VISIBLE);
			vAudioAlarmImageView.setImageResource(R.drawable.full_alarm_style);
			vAudioAlarmImageView.setPressed(false);
		}
		else
			vAudioAlarmImageView.setVisibility(View.GONE);
		
		if(TargetSource.IsSupportRelayTrigger() == true)
		{
			vIOImageView.setVisibility(View.VISIBLE);
			vIOImageView.setImageResource(R.drawable.full_io_style);
			vIOImageView.setPressed(false);
		}
		
		else if((TargetSource.GetSourceCameraFeature() & 2L) != 0&& TargetSource.GetOwner() == null)
		{		
			// SD card button only with a licence or with SD card recording already on
			GetUserEvent(TargetSource, 8);
			Log.d("DBG",  "EventStatus = " + TargetSource.GetUserEventInfo().m_nEventStatus);
			Log.d("DBG",  "haveLicense = " + TargetSource.haveLicense());
		    // The SD card button is considered only when the relay button is not shown. Its icon
		    // follows the second status reading, taken after the second query, and a status of 16
		    // also starts SDcardThread.
		    if( (TargetSource.haveLicense() > 1) ||  ( TargetSource.GetUserEventInfo().m_nEventStatus == 16 ))
			{
		    	vSDCardImageView.setVisibility(View.VISIBLE);

		    	GetUserEvent(TargetSource, 16);
				Log.d("DBG",  "EventStatus = " + TargetSource.GetUserEventInfo().m_nEventStatus);
				Log.d("DBG",  "haveLicense = " + TargetSource.haveLicense());
				
				if(TargetSource.GetUserEventInfo().m_nEventStatus == 16)
				{
					vSDCardImageView.setImageResource(R.drawable.sdcard_02);
					SDcardThread(TargetSource);
				}
				else
				{
					vSDCardImageView.setImageResource(R.drawable.sdcard_01);
				}
				vSDCardImageView.setPressed(false);
			}	
		    else
			{
		    	vSDCardImageView.setVisibility(View.GONE);
			}
		    
			vIOImageView.setVisibility(View.GONE);
		}
		else
			vIOImageView.setVisibility(View.GONE);
		
		if(TargetSource.IsSupportPTZ())
		{
			vPresetImageView.setVisibility(View.VISIBLE);
			vPresetImageView.setImageResource(R.drawable.full_preset_style);
			vPresetImageView.setPressed(false);
		}
		else
			vPresetImageView.setVisibility(View.GONE);
		
		if(TargetSource.IsSupportWhiteLEDTrigger())
		{
			vWhiteLEDImageView.setVisibility(View.VISIBLE);
			vWhiteLEDImageView.setImageResource(R.drawable.full_whiteled_style);
			vWhiteLEDImageView.setPressed(false);
		}
		else
			vWhiteLEDImageView.setVisibility(View.GONE);
		
		vReturnImageView.setImageResource(R.drawable.full_return_style);
		vReturnImageView.setPressed(false);
		
		v1XImageView.setImageResource(R.drawable.full_digital_1x_style);
		v1XImageView.setPressed(false);
		
		// An exact float comparison is enough because every reset writes exactly 1.0f. The 1X
		// button shows only when zoomed, and otherwise Return shows in its place.
		if(TargetSource.m_fDigitalPTZScaleTemp == 1.0f)
		{
			v1XImageView.setVisibility(View.GONE);
			vReturnImageView.setVisibility(View.VISIBLE);
		}
		else
		{
			v1XImageView.setVisibility(View.VISIBLE);
			vReturnImageView.setVisibility(View.GONE);
		}
		((LinearLayout) findViewById(R.id.fullscreen_linearlayout_Left)).setVisibility(View.VISIBLE);
		((LinearLayout) findViewById(R.id.fullscreen_linearlayout_Right)).setVisibility(View.VISIBLE);
		
		//--- Set Others ---
		SingleLiveViewHideBar.setBarButtonClickable(true);
		SingleLiveViewHideBar.setDigitalControllable(true);		
		
		//--- Set PTZ ---
		if(TargetSource.IsSupportPTZ())
		{
			SingleLiveViewHideBar.setFlipable(true);
		}

		//--- Set Live Play & Callback ---
		if(bReload)
		{
			// A reload reuses the existing player at index 0 instead of creating one. It resets
			// the digital zoom and rebinds the player to the new surface.
			onRestoreInstanceState(SavedInstanceState);
			new Thread(){
				public void run()
				{
					runOnUiThread(new Runnable(){
						public void run() 
						{
							final SurfaceView	 svTarget = m_SurfaceView_List.get(0);
							
							Canvas cTarget = svTarget.getHolder().lockCanvas();
							
							if(cTarget != null)
							{
								if(bLandscape)
									cTarget.drawRGB(0, 0, 0);	
								
								svTarget.getHolder().unlockCanvasAndPost(cTarget);
							}
							
							if(TargetSource.GetStatus() == CloudSource.CONNECT_STATUS.ONLINE && 
								TargetSource.IsPrivacyMode() == false)
							{
								//--- UI ----
								pbProgressBar.setVisibility(View.VISIBLE);
								
								//--- Player ---
								final CloudLivePlayer Player = m_Player_List.get(0);
								
								//--- Digital initialize ---
								TargetSource.m_fDigitalPTZScale = 1.0f;
								TargetSource.m_fDigitalPTZScaleTemp = 1.0f;
								TargetSource.m_fDigitalPTZTopPos = 0.0f;
								TargetSource.m_fDigitalPTZTopPosTemp = 0.0f;
								TargetSource.m_fDigitalPTZLeftPos = 0.0f;
								TargetSource.m_fDigitalPTZLeftPosTemp = 0.0f;
								v1XImageView.setVisibility(View.GONE);
								vReturnImageView.setVisibility(View.VISIBLE);

								if(Player != null)
								{
									if(bLandscape)
										Player.ResetSurfaceView(m_SurfaceView_List.get(0) , null , null, pbProgressBar, tvTitle);
									Player.HideTitleBar();
								}
								
								//--- SetupUI ---
								pbProgressBar.setVisibility(View.GONE);
								
								if(m_Player_List.get(0).isAudioPlayback())
									vSoundImageView.setImageResource(R.drawable.full_audio_open_style);
								else
									vSoundImageView.setImageResource(R.drawable.full_audio_close_style);
							}
							else
							{
								SurfaceView	 v = m_SurfaceView_List.get(0);
								Canvas c = v.getHolder().lockCanvas();
								
								if(c != null)
								{
									String szErrorMessage = "";
									
									if(TargetSource.GetStatus() == CloudSource.CONNECT_STATUS.OFFLINE)
									{
										szErrorMessage = m_Locale.IDS_LV_OFFLINE;
									}
									else if(TargetSource.GetStatus() == CloudSource.CONNECT_STATUS.INVALID)
									{
										szErrorMessage = m_Locale.IDS_LIST_CAMERASTATUS_INVALID;
									}
									else if(TargetSource.GetStatus() == CloudSource.CONNECT_STATUS.UPGRADING)
									{
										szErrorMessage = m_Locale.IDS_LIST_FIRMWARE_UPGRADING;
									}
									else if(TargetSource.GetStatus() == CloudSource.CONNECT_STATUS.REBOOTING)
									{
										szErrorMessage = m_Locale.IDS_LIST_FIRMWARE_UPGRADING;
									}
									else if(TargetSource.GetStatus() == CloudSource.CONNECT_STATUS.ONLINE && TargetSource.IsPrivacyMode())
									{
										szErrorMessage = m_Locale.IDS_LIST_PRIVACY_MODE;
									}
									
									Paint p = new Paint();
									if(bLandscape)
										p.setColor(Color.WHITE);
									p.setFakeBoldText(true);

									// Text height is a twelfth of the shorter surface side, so a
									// 1920x1080 surface gives 90 px. The text is centred on the
									// surface.
									int nMaxSide = Math.min(v.getWidth(), v.getHeight()); 
									p.setTextSize(nMaxSide / 12);							
									p.setTextAlign(Paint.Align.CENTER);
									
									c.drawText(szErrorMessage, v.getWidth() / 2, v.getHeight() / 2, p);	
									
									v.getHolder().unlockCanvasAndPost(c);
								}
							}
						}
					});
				}
			}.start();
		}
		else
		{
			// Polls every 100 ms for as long as the source is still connecting, with no time
			// limit. Interruptions are ignored and polling goes on.
			new Thread() {
				public void run() {								
					while(true)
					{
						if(TargetSource.GetStatus() == CloudSource.CONNECT_STATUS.CONNECTING)
						{
							try {
								sleep(100);
							} catch (InterruptedException e) {
							}
						}
						else {
							break;
						}
					}

					runOnUiThread(new Runnable() 
					{
						public void run() 
						{
							final SurfaceView svTarget = m_SurfaceView_List.get(0);
							
							//--- Initialize SurfaceView ---
							Canvas cTarget = svTarget.getHolder().lockCanvas();
							
							if(cTarget != null && bLandscape)
							{
								cTarget.drawRGB(0, 0, 0);
							}
							
							if(TargetSource.GetStatus() == CloudSource.CONNECT_STATUS.ONLINE && TargetSource.IsPrivacyMode() == false)
							{
								//--- Initialize Player ---
								CloudLivePlayer Player = null;
								
								// bLandscape is always true here because the portrait case
								// returned earlier, so Player is never null when it is used below.
								if(bLandscape)
									Player = new CloudLivePlayer(MainActivity.this,0,
												  					 m_CloudClient,
												  					 m_Locale,
												  					 TargetSource,
												  					 svTarget,
												  					 null,
												  					 null,
												  					 pbProgressBar,
												  					 tvTitle,
												  					 true);
								// m_Player_List must already hold an element at index 0, because
								// set() throws on an empty list.
								m_Player_List.set(0, Player);
	
								Player.setAudioPlayback(true);
								Player.start();
							}
							else if(cTarget != null)
							{
								String szErrorMessage = "";
								
								if(TargetSource.GetStatus() == CloudSource.CONNECT_STATUS.OFFLINE)
								{
									szErrorMessage = m_Locale.IDS_LV_OFFLINE;
								}
								else if(TargetSource.GetStatus() == CloudSource.CONNECT_STATUS.INVALID)
								{
									szErrorMessage =  m_Locale.IDS_LIST_CAMERASTATUS_INVALID;
								}
								
								else if(TargetSource.GetStatus() == CloudSource.CONNECT_STATUS.UPGRADING)
								{
									szErrorMessage = m_Locale.IDS_LIST_FIRMWARE_UPGRADING;
								}
								else if(TargetSource.GetStatus() == CloudSource.CONNECT_STATUS.REBOOTING)
								{
									szErrorMessage = m_Locale.IDS_LIST_FIRMWARE_UPGRADING;
								}
								else if(TargetSource.GetStatus() == CloudSource.CONNECT_STATUS.ONLINE && TargetSource.IsPrivacyMode())
								{
									szErrorMessage = m_Locale.IDS_LIST_PRIVACY_MODE;
								}	
								
								Paint p = new Paint();
								if(bLandscape)
									p.setColor(Color.WHITE);
								p.setFakeBoldText(true);
		
								// Same sizing as on the reload path, a twelfth of the shorter
								// side.
								int nMaxSide = Math.min(svTarget.getWidth(), svTarget.getHeight()); 
								p.setTextSize(nMaxSide / 12);							
								p.setTextAlign(Paint.Align.CENTER);
								
								cTarget.drawText(szErrorMessage, svTarget.getWidth() / 2, svTarget.getHeight() / 2, p);
							}
							                      
							if(cTarget != null)
							{
								svTarget.getHolder().unlockCanvasAndPost(cTarget);
							}
						}
					});
				}
			}.start();
		}
					
		//--- Bar button events ---
		SingleLiveViewHideBar.setOnBarButtonsClickListener(new HideBarLayout.OnBarButtonsClickListener(){
			@Override
			public boolean onButtonsClick(View v) 
			{
				boolean bIsConsumed = false;
				
				// m_bTouchable stops a second button from being handled while one is in progress.
				// It is set back before this method returns, so it does not cover work handed to a
				// thread. For that reason the snapshot button disables itself.
				if(m_bTouchable)
				{
					m_bTouchable =false;

					switch(v.getId())
					{
						case R.id.fullscreen_button_Snapshot:
						{
							DoVibrate(VIBRATE_NORMAL);
							v.setEnabled(false);
							
							m_ProgressDialog = ProgressDialog.show(MainActivity.this,
																				m_Locale.COMMON_ALERT_NOTIFICATION, 
																				m_Locale.COMMON_ALERT_PROCESSING);
							new Thread()
							{
								public void run() {
									final String alertMsg;
									
									Date date = new Date(System.currentTimeMillis());
									SimpleDateFormat dateFormat = 
									new SimpleDateFormat("yyyyMMdd_HHmmss");
									String time = dateFormat.format(date);
									try {
										Bitmap pic = m_Player_List.get(0).getSnapshot();
										
										String path = ClientConfig.getDefaultAppRootPath()+ "/"
														+ "Snapshot";
										
										File file = new File(path);
										
										if (!file.exists()) {
											file.mkdirs();
										}
										
										// java.io.File collapses the doubled separator, so this is
										// an ordinary child path.
										File file1 =new File(file
															.getAbsolutePath()
															+ "//"
															+ time
															+ ".jpg");
										
										if (!file1.exists()) {
											file1.createNewFile();
										}
										
										BufferedOutputStream out = new BufferedOutputStream(
														new FileOutputStream(file1));
										
										pic.compress(Bitmap.CompressFormat.JPEG,
														90, out);
										
										out.flush();
										out.close();
										
										// The progress dialog closes on this thread before the
										// result dialog is posted to the UI thread.
										CloseProgressDialog();
										
										alertMsg = m_Locale.IDS_FULL_ALERT_SNAPSHOT_SUCCEED + " "+ file1.getAbsolutePath();

										runOnUiThread(new Runnable()
										{
											public void run() {
												OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION,
														   alertMsg,
														   null,
														   true,
														   null);
											}
										});

										// The saved file is passed to ScanFileToMedia after the
										// result dialog has been queued.
										MainActivity.this.ScanFileToMedia(file1.getAbsolutePath());
										
									} catch (Exception e) 
									{
										e.printStackTrace();
										
										CloseProgressDialog();
										
										// A failure is reported through m_DialogHandler with what
										// set to 0, Title and Msg in the data, and the snapshot
										// button as obj.
										Bundle b = new Bundle();
										b.putString("Title", m_Locale.COMMON_ALERT_NOTIFICATION);
										b.putString("Msg", m_Locale.IDS_FULL_ALERT_SNAPSHOT_FAILED);
										
										Message m = new Message();
										m.what = 0;
										m.obj = v;
										m.setData(b);
										
										m_DialogHandler.sendMessage(m);
									}
								}
							}.start();
						}
						bIsConsumed = true;
						break;
						
						case R.id.fullscreen_button_Sound:

							DoVibrate(VIBRATE_NORMAL);
							if(m_Player_List.get(0).isAudioPlayback())
							{
								m_Player_List.get(0).setAudioPlayback(false);
								vSoundImageView.setImageResource(R.drawable.full_audio_close_style);
							}
							else
							{
								m_Player_List.get(0).setAudioPlayback(true);
								vSoundImageView.setImageResource(R.drawable.full_audio_open_style);
							}
							bIsConsumed = true;
							break;
						
						case R.id.fullscreen_button_IO:
							
							DoVibrate(VIBRATE_NORMAL);
							ShowRelaySettingDialog(TargetSource,0);

							bIsConsumed = true;
							break;
						
						case R.id.fullscreen_button_Preset:

							DoVibrate(VIBRATE_NORMAL);
							ShowPresetSettingDialog(TargetSource,0,false);
							bIsConsumed = true;
							break;
						
						case R.id.fullscreen_button_WhiteLED:
							
							DoVibrate(VIBRATE_NORMAL);
							m_CloudClient.ViewPortWhiteLedTrigger(0);
							bIsConsumed = true;
							break;
						
						case R.id.fullscreen_button_Return:
							
							DoVibrate(VIBRATE_NORMAL);
							// The first flag that is set chooses the page to return to, checked in
							// the order quad, IO gateway, Zigbee. With none set it goes to the
							// default page.
							if(m_bIsQuad2Fullscreen)
								ChangeLayout(m_nOnView, ON_VIEW_LIVEVIEW_QUADMODE);
							else if(m_bIsIOGateway2Fullscreen)
								ChangeLayout(m_nOnView, ON_VIEW_IO_GATEWAY_INFO);
							else if(m_bIsZigbee2Fullscreen)
								ChangeLayout(m_nOnView, ON_VIEW_ZIGBEE_INFO);
							else
								ChangeLayout(m_nOnView, ON_VIEW_LIST);
							bIsConsumed = true;
							break;
							
						case R.id.fullscreen_button_1X:
							
							DoVibrate(VIBRATE_NORMAL);
							CloudLivePlayer Player = m_Player_List.get(0);
							if(Player != null)
							{
								//--- Digital initialize ---
								TargetSource.m_fDigitalPTZScale = 1.0f;
								TargetSource.m_fDigitalPTZScaleTemp = 1.0f;
								TargetSource.m_fDigitalPTZTopPos = 0.0f;
								TargetSource.m_fDigitalPTZTopPosTemp = 0.0f;
								TargetSource.m_fDigitalPTZLeftPos = 0.0f;
								TargetSource.m_fDigitalPTZLeftPosTemp = 0.0f;
  
								Player.RePaint();

								//--- UI ---
								v1XImageView.setVisibility(View.GONE);
								vReturnImageView.setVisibility(View.VISIBLE);
								// Counted as consumed only when a player exists.
								bIsConsumed = true;
							}
							break;
							
						case R.id.fullscreen_button_sdcard:
							DoVibrate(VIBRATE_NORMAL);

							// The icon switches to the active state and SDcardThread starts right
							// after the request, without a check on its result.
							TargetSource.SetUserEvent(
									TargetSource.GetSourceCloudID(),
									TargetSource.GetUserAccount(), 
									TargetSource.GetUserPassword(),
									16,
									16,
									0, 0, 0);

							ImageView vSDCardImageView = (ImageView) findViewById(R.id.fullscreen_button_sdcard);
							vSDCardImageView.setImageResource(R.drawable.sdcard_02);
								
							SDcardThread(TargetSource);
			
							bIsConsumed = true;
							break;
					}
					m_bTouchable =true;
				}
				
				return bIsConsumed;
			}
		});

		// Press and release come in pairs. onDown takes the touch guard and only onUp gives it
		// back, so while talk or the audio alarm is held, no other button reacts. onUp releases
		// the guard even when onDown found it already taken.
		SingleLiveViewHideBar.setOnShowPressListener( new HideBarLayout.OnShowPressListener() {
			@Override
			public void onDown(View v) {
				if(m_bTouchable)
				{
					m_bTouchable =false;
					
					switch(v.getId())
					{
						case R.id.fullscreen_button_AudioAlarm:
							
							DoVibrate(VIBRATE_NORMAL);
							// Pressing sends 0 as the last argument and releasing sends -1, so the
							// two calls must stay paired.
							m_CloudClient.ViewPortAudioAlarm(0, (short)0, 0);	
							break;
						
						case R.id.fullscreen_button_Talk:

							DoVibrate(VIBRATE_NORMAL);
							CloudLivePlayer Player = m_Player_List.get(0);
							if(Player != null)
								Player.DoStartTalk();
							
							break;
					}	
				}
			}

			@Override
			public void onUp(View v) {
				switch(v.getId())
				{
					case R.id.fullscreen_button_AudioAlarm:
						DoVibrate(VIBRATE_NORMAL);
						try {
							m_CloudClient.ViewPortAudioAlarm(0, (short)0, -1);	
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
							
					case R.id.fullscreen_button_Talk:
						DoVibrate(VIBRATE_NORMAL);
						
						CloudLivePlayer Player = m_Player_List.get(0);
						if(Player != null)
							Player.DoStopTalk();
						
						break;
						
				}
				m_bTouchable =true;
			}
		});
				
		SingleLiveViewHideBar.setOnFlingListener( new HideBarLayout.OnFlingListener()
		{
			@Override
			public boolean OnFling(android.view.MotionEvent e1, android.view.MotionEvent e2, float velocityX, float velocityY)
			{
				boolean bIsConsumed = false;
				
				// A swipe moves the camera only when the source supports PTZ and the picture is at
				// full view. A zoomed picture is panned digitally instead, so the swipe is
				// swallowed here.
				if(TargetSource.IsSupportPTZ() == false || TargetSource.m_fDigitalPTZScaleTemp < 0.99f || TargetSource.m_fDigitalPTZScale < 0.99f)
				{
					bIsConsumed = true;
				}
				else if(m_bTouchable)
				{					
					m_bTouchable = false;
					
					// Deltas are start minus end, so a positive xMove means the finger moved left
					// and a positive yMove means it moved up.
					int xMove = (int)Math.rint(e1.getX() - e2.getX());
					int yMove = (int)Math.rint(e1.getY() - e2.getY());
					// Swipe length is the straight-line distance, so a move of 30 by 40 pixels
					// gives 50, just enough to pass the threshold.
					int nRange = (int)Math.sqrt(Math.pow(xMove, 2) + Math.pow(yMove, 2));
					
					// Ignore short swipes
					if(nRange < 50)
					{
						m_bTouchable = true;
						bIsConsumed = true;
					}
					else
					{
						try
						{		
							CloudChannelInformation ChannelInfo = TargetSource.GetChannelInfo();
							
							// Horizontal swipe pans, vertical swipe tilts; directions swap when the image is flipped
							if(Math.abs(xMove) - Math.abs(yMove) > 0)
							{
								if( xMove > 0)
								{
									if(ChannelInfo != null && ChannelInfo.m_bSourceFlip == true)
									{
										if(m_CloudClient.ViewPortPTZRelativeMove(0, -500, 0, 0, 10000))
										{
										}
									}
									else
									{
										if(m_CloudClient.ViewPortPTZRelativeMove(0, 500, 0, 0, 10000))
										{
										}
									}
								}
								else
								{
									if(ChannelInfo != null && ChannelInfo.m_bSourceFlip == true)
									{
										if(m_CloudClient.ViewPortPTZRelativeMove(0, 500, 0, 0, 10000))
										{
										}
									}
									else
									{
										if(m_CloudClient.ViewPortPTZRelativeMove(0, -500, 0, 0, 10000))
										{
										}
									}
								}
							}
							else
							{
								if( yMove > 0)
								{
									if(ChannelInfo != null && ChannelInfo.m_bSourceFlip == true)
									{
										if(m_CloudClient.ViewPortPTZRelativeMove(0, 0, 1000, 0, 10000))
										{
										}
									}
									else
									{
										if(m_CloudClient.ViewPortPTZRelativeMove(0, 0, -1000, 0, 10000))
										{
										}
									}
								}
								else
								{
									if(ChannelInfo != null && ChannelInfo.m_bSourceFlip == true)
									{
										if(m_CloudClient.ViewPortPTZRelativeMove(0, 0, -1000, 0, 10000))
										{
										}
									}
									else
									{
										if(m_CloudClient.ViewPortPTZRelativeMove(0, 0, 1000, 0, 10000))
										{
										}
									}
								}
							}
							
							DoVibrate(VIBRATE_NORMAL);
						}
						catch(Exception ex)
						{
							ex.printStackTrace();
							
							m_bTouchable = true;		
							// After a failed move the fling is returned as unconsumed. The touch
							// guard is released first so that later taps still work.
							return false;
						}
						
						m_bTouchable = true;					
						bIsConsumed =  true;
					}
				}
				else
				{
					bIsConsumed = true;
				}
				
				return bIsConsumed;
			}
		}, findViewById(R.id.fullscreen_surface_Video));

		SingleLiveViewHideBar.setOnDigitalControlListener(new HideBarLayout.OnDigitalControlListener()
		{
			@Override
			public boolean OnSingleMove(MotionEvent e, Point ptCenterDiff, boolean bFinish)
			{
				// A one-finger drag pans the picture only while zoomed in, meaning a baseline
				// scale of 0.99 or less. At full view the drag is consumed and does nothing.
				if(TargetSource.m_fDigitalPTZScaleTemp > 0.99f)
					return true;
				
				CloudLivePlayer Player = m_Player_List.get(0);
				
				if(Player != null)
				{
					int nDisplayWidth = Player.GetDisplayWidth();
					int nDisplayHeight = Player.GetDisplayHeight();
					
					if(bFinish)
					{
						// On release the live values become the baseline for the next gesture.
						// Each move is computed from these baselines rather than added up step by
						// step.
						TargetSource.m_fDigitalPTZScaleTemp = TargetSource.m_fDigitalPTZScale;
						TargetSource.m_fDigitalPTZTopPosTemp = TargetSource.m_fDigitalPTZTopPos;
						TargetSource.m_fDigitalPTZLeftPosTemp = TargetSource.m_fDigitalPTZLeftPos;
						
						if(TargetSource.m_fDigitalPTZScaleTemp == 1.0f)
						{
							v1XImageView.setVisibility(View.GONE);
							vReturnImageView.setVisibility(View.VISIBLE);
						}
						else
						{
							v1XImageView.setVisibility(View.VISIBLE);
							vReturnImageView.setVisibility(View.GONE);
						}
					}
					else
					{					
						// During a one-finger drag the scale normally equals its baseline, so the
						// last term is zero and only the offset moves the window. A 100 px drag on
						// a 1000 px wide display at scale 0.5 lowers the left position by 0.05.
						TargetSource.m_fDigitalPTZLeftPos = TargetSource.m_fDigitalPTZLeftPosTemp -
															((float) ptCenterDiff.x / (float) nDisplayWidth *
															TargetSource.m_fDigitalPTZScale) +
															((TargetSource.m_fDigitalPTZScaleTemp - TargetSource.m_fDigitalPTZScale) / 2.0f);
						TargetSource.m_fDigitalPTZTopPos = TargetSource.m_fDigitalPTZTopPosTemp -
														   ((float) ptCenterDiff.y / (float) nDisplayHeight *
														   TargetSource.m_fDigitalPTZScale) +
														   ((TargetSource.m_fDigitalPTZScaleTemp - TargetSource.m_fDigitalPTZScale) / 2.0f);
					}
					
					Player.RePaint();
				}
				return true;
			 }

			@Override
			public boolean OnMultiMove(MotionEvent e, Point ptCenterDiff,
					int nPinchDiff, boolean bFinish)
			{
				CloudLivePlayer Player = m_Player_List.get(0);
				
				if(Player != null)
				{
					// With the HW_DECODER_MSTAR decoder, pinch gestures are ignored entirely.
					if(Version.SYSTEM_HW_DECODER_TYPE == Version.HW_DECODER_TYPE.HW_DECODER_MSTAR)
						return true;
					else
					{
						if(bFinish)
						{
							// Same commit of live values into the baselines as the one-finger
							// case, so the next pinch starts from the zoom just reached.
							TargetSource.m_fDigitalPTZScaleTemp = TargetSource.m_fDigitalPTZScale;
							TargetSource.m_fDigitalPTZTopPosTemp = TargetSource.m_fDigitalPTZTopPos;
							TargetSource.m_fDigitalPTZLeftPosTemp = TargetSource.m_fDigitalPTZLeftPos;
							
							if(TargetSource.m_fDigitalPTZScaleTemp == 1.0f)
							{
								v1XImageView.setVisibility(View.GONE);
								vReturnImageView.setVisibility(View.VISIBLE);
							}
							else
							{
								v1XImageView.setVisibility(View.VISIBLE);
								vReturnImageView.setVisibility(View.GONE);
							}
						}
						else
						{
							int nDisplayWidth = Player.GetDisplayWidth();
							int nDisplayHeight = Player.GetDisplayHeight();
							int nDisplayLength = (int) Math.sqrt(nDisplayWidth * nDisplayWidth + nDisplayHeight * nDisplayHeight);
						 
							// Pinch distance relative to the display diagonal sets the zoom
							TargetSource.m_fDigitalPTZScale = TargetSource.m_fDigitalPTZScaleTemp + (TargetSource.m_fDigitalPTZScaleTemp * ((float)nPinchDiff / (float)nDisplayLength * 2.0f));
							
							if(TargetSource.m_fDigitalPTZScale < 0.1f)
								TargetSource.m_fDigitalPTZScale = 0.1f;
							 
							// The last term keeps the centre of the visible window fixed while
							// zooming. The centre is left plus half the scale, so dropping the
							// scale from 1.0 to 0.5 raises left by 0.25. The first term pans by
							// the finger offset, taken as a fraction of the display width and
							// scaled by the current zoom.
							TargetSource.m_fDigitalPTZLeftPos = TargetSource.m_fDigitalPTZLeftPosTemp -
									((float)ptCenterDiff.x / (float)nDisplayWidth *
									TargetSource.m_fDigitalPTZScale) +
									((TargetSource.m_fDigitalPTZScaleTemp - TargetSource.m_fDigitalPTZScale) / 2.0f);
							TargetSource.m_fDigitalPTZTopPos = TargetSource.m_fDigitalPTZTopPosTemp -
									((float)ptCenterDiff.y / (float)nDisplayHeight *
									TargetSource.m_fDigitalPTZScale) +
									((TargetSource.m_fDigitalPTZScaleTemp - TargetSource.m_fDigitalPTZScale) / 2.0f);
						}
	
						Player.RePaint();
					}
				}
				
				return true;
			}
		}, findViewById(R.id.fullscreen_surface_Video));
									
		SingleLiveViewHideBar.setToolBarListener(new HideBarLayout.OnToolBarListener(){

			@Override
			public void onShowToolBar() {
				// Errors from the player while toggling the title bar are swallowed.
				if(bLandscape)
				{
					try{
						final CloudLivePlayer Player = m_Player_List.get(0);
						
						if(Player != null)
						{
							Player.ShowTitleBar();
						}
					}catch(Exception e){}
				}
			}

			@Override
			public void onHideToolBar() {
				if(bLandscape)
				{
					try{
				
						final CloudLivePlayer Player = m_Player_List.get(0);
						
						if(Player != null)
						{
							Player.HideTitleBar();
						}
					}catch(Exception e){}
				}
			}
			
		});
	}


    // Polls the SD card event status every 5 seconds while the fullscreen view (41) is shown
    public void SDcardThread(final CloudSource TargetSource) {
        // The first poll runs after 1 s, then every 5 s. The task cancels itself on the first run
        // where the fullscreen view (41) is no longer shown.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (m_nOnView == ON_VIEW_LIVEVIEW_FULLSCREEN) {
                    // This call waits for the server reply, so it runs on the timer thread and not
                    // on the UI thread. The reply status is read back through the source
                    // afterwards.
                    GetUserEvent(TargetSource, 16);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The view code is checked again on the UI thread, because the screen
                            // may have changed between the poll and this runnable.
                            if (TargetSource.GetUserEventInfo().m_nEventStatus == 16) {
                                if (m_nOnView == ON_VIEW_LIVEVIEW_FULLSCREEN) {
                                    ImageView SDImageView = (ImageView) findViewById(R.id.fullscreen_button_sdcard);
                                    SDImageView.setImageResource(R.drawable.sdcard_02);
                                }
                            } else {
                                if (m_nOnView == ON_VIEW_LIVEVIEW_FULLSCREEN) {
                                    ImageView SDImageView = (ImageView) findViewById(R.id.fullscreen_button_sdcard);
                                    SDImageView.setImageResource(R.drawable.sdcard_01);
                                }
                            }
                        }
                    });
                } else {
                    cancel();
                }
            }
        }, 1000, 5000);

    }


    /**
     * Sends a user event request for the source and, once it is sent, waits on
     * m_CloudCommandController until the reply listener below notifies it. The listener handles
     * exactly one reply. The source's event info is replaced only when the reply reports success.
     */
    public void GetUserEvent(final CloudSource TargetSource, int nEventType) {
        final OnUserEventListener UserEvent_listener = new OnUserEventListener() {
            @Override
            public void OnReturnSetUserEvent(long nPacketIndex, int nResult) {

            }

            @Override
            public void OnReturnGetUserEventInfo(long nPacketIndex, int nResult, int nEventStatus) {
                // The listener removes itself before handling the reply, so a later reply cannot
                // reach this stale listener.
                m_CloudClient.RemoveOnUserEventListener(this);
                if (nResult > 0) {
                    CloudSourceUserEventInfo UserEventInfo = new CloudSourceUserEventInfo(nEventStatus);
                    TargetSource.UpdateUserEventInfo(UserEventInfo);
                }
                // The notify runs whether the result succeeded or failed, so the waiting caller is
                // always released.
                m_CloudCommandController.notifyCommandThread(true);
            }
        };
        m_CloudClient.AddOnUserEventListener(UserEvent_listener);
        long nIndex = m_CloudClient.GetUserEventInfo(
                TargetSource.GetSourceCloudID(),
                TargetSource.GetUserAccount(),
                TargetSource.GetUserPassword(),
                nEventType
        );
        // An index of 0 means no request went out and no reply will come. The listener is removed
        // here, because nothing else would remove it, and nothing is waited for. The alert goes to
        // the UI thread, since the SD card poll calls this on its timer thread.
        if (nIndex == 0) {
            m_CloudClient.RemoveOnUserEventListener(UserEvent_listener);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN, null, true, null);
                }
            });
            return;
        }

        if (!m_CloudCommandController.waitServerRecive()) {
        }
    }


    /**
     * Builds the quad live view. On reload the layout is rebuilt and the existing players are
     * reattached to the new surfaces. Otherwise the page starts at nStartSourceIndex and new
     * players are created. For example, start index 8 shows sources 8..11 on page 3.
     */
    public void LoadLiveViewQuadViewScreenPage(boolean bReload, int nStartSourceIndex) {
        Bundle SavedInstanceState = new Bundle();

        final ArrayList<ProgressBar> ProgressBar_List = new ArrayList<ProgressBar>();
        final ArrayList<TextView> TextView_List = new ArrayList<TextView>();

        if (bReload) {
            // View state is saved before setContentView replaces the views. It is restored after
            // the new layout is set up.
            onSaveInstanceState(SavedInstanceState);
        } else {
            m_nQuadViewSourceIndex = nStartSourceIndex;
            m_nQuadViewPageIndex = (m_nQuadViewSourceIndex / 4) + 1;
        }

        // 40: quad view
        m_nOnView = ON_VIEW_LIVEVIEW_QUADMODE;

        // Orientation chooses the layout, the fullscreen flag and the colours: black with white
        // text in landscape, white with grey text in portrait.
        final boolean bLandscape = IsLandscape();

        if (!bLandscape) {
            setContentView(R.layout.liveview_quadview);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            setContentView(R.layout.liveview_quadview_land);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);


        final HideBarLayout MultiLiveViewHideBar = (HideBarLayout) findViewById(R.id.quadview_hideBarLayout);

        // The list is refilled from the new layout. Its order fixes the viewport index that
        // matches the progress bar and title lists built below.
        m_SurfaceView_List.clear();
        m_SurfaceView_List.add((SurfaceView) findViewById(R.id.quadview_surface_View1));
        m_SurfaceView_List.add((SurfaceView) findViewById(R.id.quadview_surface_View2));
        m_SurfaceView_List.add((SurfaceView) findViewById(R.id.quadview_surface_View3));
        m_SurfaceView_List.add((SurfaceView) findViewById(R.id.quadview_surface_View4));

        ProgressBar_List.add((ProgressBar) findViewById(R.id.quadview_progressbar_1));
        ProgressBar_List.add((ProgressBar) findViewById(R.id.quadview_progressbar_2));
        ProgressBar_List.add((ProgressBar) findViewById(R.id.quadview_progressbar_3));
        ProgressBar_List.add((ProgressBar) findViewById(R.id.quadview_progressbar_4));

        TextView_List.add((TextView) findViewById(R.id.quadview_textView_Title_1));
        TextView_List.add((TextView) findViewById(R.id.quadview_textView_Title_2));
        TextView_List.add((TextView) findViewById(R.id.quadview_textView_Title_3));
        TextView_List.add((TextView) findViewById(R.id.quadview_textView_Title_4));

        // Clear each surface to the background colour when it is created or resized
        for (SurfaceView View : m_SurfaceView_List) {
            // Each surface is filled with the background colour when it is created or resized, so
            // no stale content shows before a player draws.
            View.getHolder().addCallback(new SurfaceHolder.Callback() {

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

                    Canvas cTarget = holder.lockCanvas();
                    if (cTarget != null) {
                        if (bLandscape) {
                            cTarget.drawRGB(0, 0, 0);
                        } else {
                            cTarget.drawRGB(255, 255, 255);
                        }
                    }
                    holder.unlockCanvasAndPost(cTarget);
                }

                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    Canvas cTarget = holder.lockCanvas();
                    if (cTarget != null) {
                        if (bLandscape) {
                            cTarget.drawRGB(0, 0, 0);
                        } else {
                            cTarget.drawRGB(255, 255, 255);
                        }
                    }
                    holder.unlockCanvasAndPost(cTarget);
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                }
            });
        }


        MultiLiveViewHideBar.ResetAll();
        MultiLiveViewHideBar.setScreenDoubleClickable(true);
        MultiLiveViewHideBar.setBarButtonClickable(true);
        MultiLiveViewHideBar.setHideBar(findViewById(R.id.quadview_wrapper_HideBar), false);
        MultiLiveViewHideBar.setFlipable(true);

        if (!bLandscape) {
            // The side bar width is a sixth of the device's shorter side. For example, 720 x 1280
            // gives 120 px.
            int nBarWidth = ((m_DeviceSmallSidePixel > m_DeviceLargeSidePixel) ? m_DeviceLargeSidePixel / 6 : m_DeviceSmallSidePixel / 6);

            LinearLayout LeftLinearLayout = (LinearLayout) findViewById(R.id.quadview_linearlayout_Left);
            LinearLayout RightLinearLayout = (LinearLayout) findViewById(R.id.quadview_linearlayout_Right);
            LeftLinearLayout.getLayoutParams().width = nBarWidth;
            RightLinearLayout.getLayoutParams().width = nBarWidth;

            // The logo is a square 60% of four bar widths. For example, a 120 px bar gives
            // (int)(480 * 0.6) = 288 px.
            int nCloudImageWidth = (int) (nBarWidth * 4 * 0.6f);
            ImageView CloudImageView = (ImageView) findViewById(R.id.quadview_image_cloud_logo);
            CloudImageView.getLayoutParams().width = nCloudImageWidth;
            CloudImageView.getLayoutParams().height = nCloudImageWidth;

        }

        if (bReload) {
            onRestoreInstanceState(SavedInstanceState);

            int nIndex = m_nQuadViewSourceIndex;
            // At most 4 sources are shown, starting at m_nQuadViewSourceIndex. Fewer are shown
            // when the list ends first.
            for (int nViewportIndex = 0; nViewportIndex < 4 && nIndex < m_SourceList.size(); nViewportIndex++, nIndex++) {
                m_SurfaceView_List.get(nViewportIndex).setVisibility(View.VISIBLE);
                final int nViewportIndex2 = nViewportIndex;
                final CloudSource TargetSource = m_SourceList.get(nIndex);
                final Thread t = new Thread() {

                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                if (TargetSource.GetStatus() == CONNECT_STATUS.ONLINE && !TargetSource.IsPrivacyMode()) {
                                    ProgressBar_List.get(nViewportIndex2).setVisibility(View.VISIBLE);
                                    // On reload no new player is created. The player stored for
                                    // this slot is pointed at the new surface, progress bar and
                                    // title.
                                    final CloudLivePlayer player = m_Player_List.get(nViewportIndex2);
                                    if (player != null) {
                                        player.ResetSurfaceView(m_SurfaceView_List.get(nViewportIndex2), null, null, ProgressBar_List.get(nViewportIndex2), TextView_List.get(nViewportIndex2));
                                    }
                                } else {
                                    SurfaceView v = m_SurfaceView_List.get(nViewportIndex2);
                                    Canvas c = v.getHolder().lockCanvas();
                                    if (c != null) {
                                        String szErrorMessage = "";
                                        // REBOOTING shows the same text as UPGRADING. Any status
                                        // not listed, such as CONNECTING, draws an empty string.
                                        if (TargetSource.GetStatus() == CONNECT_STATUS.OFFLINE)
                                            szErrorMessage = m_Locale.IDS_LV_OFFLINE;
                                        else if (TargetSource.GetStatus() == CONNECT_STATUS.INVALID)
                                            szErrorMessage = m_Locale.IDS_LIST_CAMERASTATUS_INVALID;
                                        else if (TargetSource.GetStatus() == CONNECT_STATUS.UPGRADING)
                                            szErrorMessage = m_Locale.IDS_LIST_FIRMWARE_UPGRADING;
                                        else if (TargetSource.GetStatus() == CONNECT_STATUS.REBOOTING)
                                            szErrorMessage = m_Locale.IDS_LIST_FIRMWARE_UPGRADING;
                                        else if (TargetSource.GetStatus() == CONNECT_STATUS.ONLINE && TargetSource.IsPrivacyMode()) {
                                            szErrorMessage = m_Locale.IDS_LIST_PRIVACY_MODE;
                                        }
                                        Paint p = new Paint();
                                        if (bLandscape) {
                                            c.drawRGB(0, 0, 0);
                                            p.setColor(Color.WHITE);
                                        } else {
                                            c.drawRGB(255, 255, 255);
                                            p.setColor(Color.rgb(204, 204, 204));
                                        }

                                        p.setFakeBoldText(true);
                                        // The text is 1/12 of the surface's shorter side, using
                                        // integer division. For example, 480 x 360 gives 30.
                                        p.setTextSize(Math.min(v.getWidth(), v.getHeight()) / 12);
                                        p.setTextAlign(Align.CENTER);
                                        c.drawText(szErrorMessage, v.getWidth() / 2, v.getHeight() / 2, p);
                                        v.getHolder().unlockCanvasAndPost(c);
                                    }
                                }
                            }
                        });
                    }
                };
                t.start();
            }
        } else {
            int nIndex = m_nQuadViewSourceIndex;
            for (int nViewportIndex = 0; nViewportIndex < 4 && nIndex < m_SourceList.size(); nViewportIndex++, nIndex++) {
                m_SurfaceView_List.get(nViewportIndex).setVisibility(View.VISIBLE);
                final int nViewportIndex2 = nViewportIndex;
                final int nSourceIndex = nIndex;
                final CloudSource TargetSource = m_SourceList.get(nIndex);
                Thread t = new Thread() {

                    @Override
                    public void run() {
                        // Wait until the source has finished connecting
                        while (TargetSource.GetStatus() == CONNECT_STATUS.CONNECTING) {
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The connection may take a while. Nothing is drawn unless the
                                // quad view is still shown and the source is still on the current
                                // page.
                                if (m_nOnView == ON_VIEW_LIVEVIEW_QUADMODE) {
                                    SurfaceView svTarget = m_SurfaceView_List.get(nViewportIndex2);

                                    // Only draw if the source is still on the current page
                                    if ((nSourceIndex / 4) + 1 == m_nQuadViewPageIndex) {
                                        Canvas cTarget = svTarget.getHolder().lockCanvas();
                                        if (cTarget != null) {
                                            if (bLandscape) {
                                                cTarget.drawRGB(0, 0, 0);
                                            } else {
                                                cTarget.drawRGB(255, 255, 255);
                                            }
                                        }

                                        if (TargetSource.GetStatus() == CONNECT_STATUS.ONLINE && !TargetSource.IsPrivacyMode()) {
                                            CloudLivePlayer player = null;
                                            try {
                                                player = new CloudLivePlayer(
                                                        MainActivity.this,
                                                        nViewportIndex2,
                                                        m_CloudClient,
                                                        m_Locale,
                                                        TargetSource,
                                                        m_SurfaceView_List.get(nViewportIndex2),
                                                        null,
                                                        null,
                                                        ProgressBar_List.get(nViewportIndex2),
                                                        TextView_List.get(nViewportIndex2),
                                                        false
                                                );
                                            } catch (Exception e) {
                                                return;
                                            }
                                            // This replaces whatever player was stored for this
                                            // viewport.
                                            m_Player_List.set(nViewportIndex2, player);
                                            player.start();
                                        } else if (cTarget != null) {
                                            String szErrorMessage = "";
                                            if (TargetSource.GetStatus() == CONNECT_STATUS.OFFLINE)
                                                szErrorMessage = m_Locale.IDS_LV_OFFLINE;
                                            else if (TargetSource.GetStatus() == CONNECT_STATUS.INVALID)
                                                szErrorMessage = m_Locale.IDS_LIST_CAMERASTATUS_INVALID;
                                            else if (TargetSource.GetStatus() == CONNECT_STATUS.UPGRADING)
                                                szErrorMessage = m_Locale.IDS_LIST_FIRMWARE_UPGRADING;
                                            else if (TargetSource.GetStatus() == CONNECT_STATUS.REBOOTING)
                                                szErrorMessage = m_Locale.IDS_LIST_FIRMWARE_UPGRADING;
                                            else if (TargetSource.GetStatus() == CONNECT_STATUS.ONLINE && TargetSource.IsPrivacyMode()) {
                                                szErrorMessage = m_Locale.IDS_LIST_PRIVACY_MODE;
                                            }
                                            Paint p = new Paint();
                                            if (bLandscape) {
                                                p.setColor(Color.WHITE);
                                            } else {
                                                p.setColor(Color.rgb(204, 204, 204));
                                            }
                                            p.setFakeBoldText(true);
                                            p.setTextSize(Math.min(svTarget.getWidth(), svTarget.getHeight()) / 12);
                                            p.setTextAlign(Align.CENTER);
                                            cTarget.drawText(szErrorMessage, svTarget.getWidth() / 2, svTarget.getHeight() / 2, p);
                                        }
                                        // Any exception while posting the canvas is only logged.
                                        try {
                                            svTarget.getHolder().unlockCanvasAndPost(cTarget);
                                        } catch (Exception e) {
                                            Log.d("SurfaceView", "SurfaceView" + Integer.toString(nViewportIndex2) + " unlockCanvasAndPost exception");
                                        }
                                    }
                                }
                            }
                        });
                    }
                };
                t.start();
            }
        }

        MultiLiveViewHideBar.setOnLayoutItemsDoubleClickListener(new OnLayoutItemsDoubleClickListener() {

            @Override
            public void onItemsDoubleClick(View v, MotionEvent ev) {
                // Only double-clicks on one of the four video surfaces are handled.
                boolean bIsSurfaceClick = v.getId() == R.id.quadview_surface_View1 ||
                        v.getId() == R.id.quadview_surface_View2 ||
                        v.getId() == R.id.quadview_surface_View3 ||
                        v.getId() == R.id.quadview_surface_View4;


                if (bIsSurfaceClick) {
                    boolean bIsError = true;
                    int i = m_SurfaceView_List.indexOf(v);
                    // Fullscreen opens only for a viewport whose player exists and whose source is
                    // online and not in privacy mode.
                    if (i < m_Player_List.size() && m_Player_List.get(i) != null && m_Player_List.get(i).getSource().GetStatus() == CONNECT_STATUS.ONLINE && !m_Player_List.get(i).getSource().IsPrivacyMode()) {
                        bIsError = false;
                    }
                    if (!bIsError) {
                        DoVibrate(VIBRATE_HIGH);

                        // For example, a first source of 4 and viewport 2 give fullscreen source
                        // 6.
                        m_nFullScreenIndex = m_nQuadViewSourceIndex + i;
                        // 41: fullscreen view
                        ChangeLayout(m_nOnView, ON_VIEW_LIVEVIEW_FULLSCREEN);
                    }
                }
            }
        });

        MultiLiveViewHideBar.setOnFlingListener(new OnFlingListener() {

            @Override
            public boolean OnFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (m_bQuadviewFlippable) {
                    // A horizontal swipe longer than 100 px flips the page. Right-to-left goes to
                    // the next page, left-to-right to the previous one. The page index is changed
                    // before FlipQuadView is called.
                    if (Math.abs(e1.getX() - e2.getX()) > 100) {
                        if (e1.getX() - e2.getX() > 0) {
                            m_nQuadViewPageIndex++;
                            FlipQuadView(1);
                        } else {
                            m_nQuadViewPageIndex--;
                            FlipQuadView(0);
                        }

                    }
                    return false;
                }
                return true;
            }
        }, null);

        MultiLiveViewHideBar.setToolBarListener(new HideBarLayout.OnToolBarListener() {

            @Override
            public void onShowToolBar() {
                // Showing or hiding the tool bar also shows or hides each player's title bar.
                // Empty slots are skipped.
                for (CloudLivePlayer Player : m_Player_List) {
                    if (Player != null) {
                        Player.ShowTitleBar();
                    }
                }
            }

            @Override
            public void onHideToolBar() {
                for (CloudLivePlayer Player : m_Player_List) {
                    if (Player != null) {
                        Player.HideTitleBar();
                    }
                }
            }
        });
    }


    /**
     * Shows playback of an event video file. On reload only the window flag is updated and the
     * existing player is resized to the current display. This relies on an earlier non-reload call
     * having created m_CloudFilePlayer.
     */
    public void LoadEventVideoPlaybackPage(boolean bReload, String szFilePathName) {
        final boolean bLandscape = IsLandscape();

        Display DisplayTemp = getWindowManager().getDefaultDisplay();
        // The display size is read before the layout is set and is passed to the player as its
        // drawing size.
        int nWidth = DisplayTemp.getWidth();
        int nHeight = DisplayTemp.getHeight();
        if (bReload) {
            if (!bLandscape) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            m_CloudFilePlayer.Reset(nWidth, nHeight);
        } else {
            // Any running snapshot searches are stopped before this screen replaces the current
            // one.
            StopSearchEventSnapshot();
            StopSearchEventSnapshot2();
            // 43: event video playback
            m_nOnView = ON_VIEW_PLAYBACK_EVENT_VIDEO;
            setContentView(R.layout.playback_event_video);

            if (!bLandscape) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);


            SurfaceView PlaybackView = (SurfaceView) findViewById(R.id.local_playback_surface_Video);
            SeekBar PlaySeekBar = (SeekBar) findViewById(R.id.local_playback_seekBar);
            TextView PlayTimeView = (TextView) findViewById(R.id.local_playback_text_playtime);
            TextView PlayTimeView2 = (TextView) findViewById(R.id.local_playback_text_playtime2);


            // Tapping the video and pressing the play button both toggle between play and pause.
            // The listeners read m_CloudFilePlayer when clicked, so they use the player created
            // below.
            PlaybackView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (m_CloudFilePlayer.IsPlaying()) {
                        m_CloudFilePlayer.Pause();
                    } else {
                        m_CloudFilePlayer.Play();
                    }
                }
            });

            ImageButton PlayButton = (ImageButton) findViewById(R.id.local_playback_Play);
            PlayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (m_CloudFilePlayer.IsPlaying()) {
                        m_CloudFilePlayer.Pause();
                    } else {
                        m_CloudFilePlayer.Play();
                    }
                }
            });
            m_CloudFilePlayer = new CloudFilePlayer(MainActivity.this, PlaybackView, nWidth, nHeight, PlaySeekBar, PlayTimeView, PlayTimeView2, szFilePathName);
        }
    }

	
	/**
	 * With bReload set, only the fullscreen flag is re-applied for the current orientation, and
	 * the layout and listeners are left in place. Otherwise the page is built for the first
	 * snapshot, so snapshotList must be non-empty and index must be valid in m_SourceList.
	 */
	public void LoadEventSnapshotPlaybackPage(boolean bReload, final int index, final List<CloudEventSnapshot> snapshotList)
	{
		boolean bLandscape = IsLandscape();
		if(bReload)
		{
			if(!bLandscape)
				getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
			else
				getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN, android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		else
		{
			/* Record State */
			m_nOnView = ON_VIEW_PLAYBACK_EVENT_SNAPSHOT;
			
			/* Load View */
			setContentView(R.layout.playback_event_snapshot);
			if(!bLandscape)
				getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
			else
				getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN, android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// Playback follows the sensor, unlike the IO gateway pages, which are forced to
			// landscape.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			
			/* Initial Layout */
			((TextView)findViewById(R.id.eventPlayback_text_Title)).setText(
					m_SourceList.get(index).GetName() + " - " + EventManager.formatDate(snapshotList.get(0).m_nSnapshotTime));
			((TextView)findViewById(R.id.eventPlayback_text_Title)).setShadowLayer(1, 2, 2, Color.BLACK);
			((TextView)findViewById(R.id.eventPlayback_text_PageTag)).setText("1 / " + snapshotList.size());
			
			/* Load Image */
			byte[] data = snapshotList.get(0).m_SnapshotData;
			Bitmap snapshot = ScaleBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
			((ImageView)findViewById(R.id.eventPlayback_image_Snapshot)).setImageBitmap(snapshot);
			((ImageView)findViewById(R.id.eventPlayback_image_Snapshot)).setTag(0);
			
			/* Hide Bar Layout */
			HideBarLayout barLayout = (HideBarLayout)findViewById(R.id.eventPlayback_wrapper_HidebarLayout);
			barLayout.setHideBar(R.id.eventPlayback_wrapper_HideBar);
			barLayout.setOnFlingListener(new HideBarLayout.OnFlingListener() {
				public boolean OnFling(android.view.MotionEvent e1, android.view.MotionEvent e2, float velocityX, float velocityY) {
					boolean bIsConsumed = false;
					
					// Only a horizontal drag of more than 100 pixels counts as a swipe. For
					// example, going from x=500 to x=350 is 150 and, being right-to-left, moves to
					// the next snapshot. Shorter drags are left unconsumed.
					if(Math.abs(e1.getX() - e2.getX()) > 100)
					{
						// The image tag holds the current snapshot index and is 0 right after the
						// page loads. The adjusted index may fall outside snapshotList and is
						// passed on as-is.
						int snapshotIndex = (Integer) ((ImageView)findViewById(R.id.eventPlayback_image_Snapshot)).getTag();
						if((e1.getX() - e2.getX()) > 0)
							snapshotIndex += 1;
						else
							snapshotIndex -= 1;
						FlipEvetPlaybackPage(index, snapshotIndex, snapshotList);
						bIsConsumed = true;
					}
					
					return bIsConsumed;
				}
			}, null);
			barLayout.setOnBarButtonsClickListener(new HideBarLayout.OnBarButtonsClickListener() {
				public boolean onButtonsClick(View v) {
					boolean bIsConsumed = false;

					/* Disable */
					v.setEnabled(false);
					
					/* Do Vibrate */
					DoVibrate(VIBRATE_NORMAL);
					
					/* Current Snapshot Index */
					int snapshotIndex = (Integer) ((ImageView)findViewById(R.id.eventPlayback_image_Snapshot)).getTag();
					
					/* Check ID */
					switch(v.getId()){
					case R.id.eventPlayback_button_LeftArror:
						{
							snapshotIndex -= 1;
							FlipEvetPlaybackPage(index, snapshotIndex, snapshotList);
							bIsConsumed = true;
						}
						break;
					case R.id.eventPlayback_button_RightArror:
						{
							snapshotIndex += 1;
							FlipEvetPlaybackPage(index, snapshotIndex, snapshotList);
							bIsConsumed = true;
						}
						break;
					}
					
					return bIsConsumed;
				}
			});
		}
	}

	
	public void LoadIOGatewayInfoPage(final CloudSource MasterSource, CloudIOGateway TargetIOGateway)
	{
		/* Record State */
		m_nOnView = ON_VIEW_IO_GATEWAY_INFO;
		
		/* Load View */
		setContentView(R.layout.io_gateway_info);
		// The gateway pages are locked to sensor landscape and fullscreen.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN, android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		/* Initial View */
		m_LatestIOGateway = TargetIOGateway;
		
		final ImageView IOGatewayStatusImageView = (ImageView) findViewById(R.id.io_gateway_device_imageView_gatewaystatus);
		IOGatewayStatusImageView.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) {
				// The view is re-enabled as soon as the worker thread starts, not when it
				// finishes. While the command runs, further taps are held off by the
				// non-cancelable progress dialog.
				if(v.isEnabled())
				{
					/* Disable */
					v.setEnabled(false);
					
					/* Do Vibrate */
					DoVibrate(VIBRATE_NORMAL); 
					
					if(m_LatestIOGateway.GetStatus() == CloudIOGateway.GATEWAY_STATUS_GCOMM_ALERT)
						 OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.IDS_IOG_DISARM, null, true, null);
					else if(m_LatestIOGateway.GetStatus() == CloudIOGateway.GATEWAY_STATUS_GCOMM_OFFLINE)
						 OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.IDS_IOG_SET_FAIL, null, true, null);
					else if(MasterSource.GetStatus() == CloudSource.CONNECT_STATUS.OFFLINE)
						OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.IDS_IOG_CAMERA_DISCONNECT, null, true, null);
					else
					{
						// ProgressDialog.show with cancelable false, so the user cannot dismiss it
						// while the command runs.
						m_ProgressDialog = ProgressDialog.show(MainActivity.this, m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMON_ALERT_PROCESSING, true, false, null);
						new Thread() {
							public void run() {
								/* Sleep */
								try {
									// Runs on a worker thread, so the one-second wait and the
									// gateway command do not block the UI.
									Thread.sleep(1000);
								} catch (InterruptedException e) { 
									e.printStackTrace(); 
								}
								
								/* Set IO Gateway */
								short nTargetStatus = CloudIOGateway.GATEWAY_STATUS_GCOMM_HOME;
								// The toggle reads GetRealStatus, not the GetStatus used for the
								// checks above. Only a real HOME status switches to OUTSIDE; every
								// other real status, including alert, requests HOME.
								if(m_LatestIOGateway.GetRealStatus() == CloudIOGateway.GATEWAY_STATUS_GCOMM_HOME)
									nTargetStatus = CloudIOGateway.GATEWAY_STATUS_GCOMM_OUTSIDE;
								
								// Result handling: 0 shows the camera-disconnected message, -12
								// shows set-fail and refreshes the status when dismissed, any
								// other negative shows unknown error, and a positive value
								// refreshes the status directly.
								final int nResult = MasterSource.SetIOGateway(m_LatestIOGateway.m_nGatewayID, false, null, true, nTargetStatus, false);
								
								/* Close Progress Dialog */
								CloseProgressDialog();
								
								/* Show Result */
								Runnable handle = new Runnable() {
									@Override
									public void run() {
										if(nResult == 0)
											OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.IDS_IOG_CAMERA_DISCONNECT, null, true, null);
										else if(nResult < 0)
											if(nResult == -12)
												OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.IDS_IOG_SET_FAIL, null, true, new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface arg0, int arg1) {
														UpdateIOGatewayStatus(MasterSource, null, true);
													}
												});
											else
												OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN, null, true, null);
										else
											UpdateIOGatewayStatus(MasterSource, null, true);
									}
								};
								// Dialogs must be opened on the UI thread, so the result is posted
								// back to it.
								runOnUiThread(handle);
							}
						}.start();
					}
					
					/* Enable */
					v.setEnabled(true);
				}
			}
		});
		
		final ListView IOGatewayDeviceList = (ListView) findViewById(R.id.io_gateway_device_device_listView);
		final ListView IOGatewayEventList = (ListView) findViewById(R.id.io_gateway_device_event_listView);
		final ImageButton IOGatewayRefreshBtn = (ImageButton) findViewById(R.id.io_gateway_device_image_refresh);
		// Refresh only applies to the event list, so it stays hidden until that list is shown.
		IOGatewayRefreshBtn.setVisibility(View.GONE);
		final Button btnEvent = (Button) findViewById(R.id.io_gateway_device_event_btn);
		btnEvent.setText(m_Locale.IDC_LIST_BUTTON_EVENT);
		btnEvent.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(v.isEnabled())
				{
					/* Disable */
					v.setEnabled(false);
					
					/* Do Vibrate */
					DoVibrate(VIBRATE_NORMAL); 
					
					// The button label doubles as the mode flag. The event label means the device
					// list is showing, so the two locale strings must differ or the toggle sticks
					// on one side.
					if(btnEvent.getText().toString().equals(m_Locale.IDC_LIST_BUTTON_EVENT))
					{
						/* Search IO Gateway Event from Server */
						SearchIOGatewayEventFromServer(MasterSource);
						
						/* Adjust UI */
						IOGatewayDeviceList.setVisibility(View.GONE);
                        IOGatewayEventList.setVisibility(View.VISIBLE);
                        IOGatewayRefreshBtn.setVisibility(View.VISIBLE);
                        ((RelativeLayout)findViewById(R.id.io_gateway_device_image_Root)).setVisibility(View.GONE);
						btnEvent.setText(m_Locale.IDS_IOG_STATUS);
					}
					else
					{
						/* Adjust UI */
						IOGatewayDeviceList.setVisibility(View.VISIBLE);
                        IOGatewayEventList.setVisibility(View.GONE);
                        IOGatewayRefreshBtn.setVisibility(View.GONE);
                        ((RelativeLayout)findViewById(R.id.io_gateway_device_image_Root)).setVisibility(View.VISIBLE);
						btnEvent.setText(m_Locale.IDC_LIST_BUTTON_EVENT);
						
						/* Notify New List */
						m_CloudIOGatewayDeviceAdapter.notifyDataSetChanged();
					}
					
					// The button stays disabled for one second after a tap, then is re-enabled on
					// the UI thread.
					new Thread() {
						public void run() {
							/* Sleep */
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) { 
								e.printStackTrace(); 
							}
							
							/* Enable */
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									/* Enable */
									v.setEnabled(true);
								}
							});
						}
					}.start();
				}
			}
		});
		IOGatewayRefreshBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(v.isEnabled())
				{
					/* Disable */
					v.setEnabled(false);
					
					/* Do Vibrate */
					DoVibrate(VIBRATE_NORMAL); 
					
					/* Search IO Gateway Event from Server */
					SearchIOGatewayEventFromServer(MasterSource);
					
					// Refresh has a two-second cooldown, longer than the other buttons, as each
					// tap queries the server.
					new Thread() {
						public void run() {
							/* Sleep */
							try {
								Thread.sleep(2000);
							} catch (InterruptedException e) { 
								e.printStackTrace(); 
							}
							
							/* Enable */
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									/* Enable */
									v.setEnabled(true);
								}
							});
						}
					}.start();
				}
			}
		});
		
		/* Adapter */
		m_CloudIOGatewayDeviceAdapter = new CloudIOGatewayDeviceAdapter(MainActivity.this, MasterSource, m_LatestIOGateway, m_IOGatewayDeviceList);
		// Both adapters share m_IOGatewayDeviceList, so a change to that list shows in both views.
		m_CloudIOGatewayEventAdapter = new CloudIOGatewayEventAdapter(MainActivity.this, m_CloudClient.GetUserName(), MasterSource, m_LatestIOGateway, m_IOGatewayDeviceList);
		IOGatewayDeviceList.setAdapter(m_CloudIOGatewayDeviceAdapter);
		IOGatewayEventList.setAdapter(m_CloudIOGatewayEventAdapter);
		
		/* Set Handle */
		m_CloudIOGatewayDeviceAdapter.setOnButtonsClickListener(new CloudiWizardSourceAdapter.OnButtonsClickListener() {
			public void onClick(final int position, final View v) {
				if(v.isEnabled())
				{
					/* Disable */
					v.setEnabled(false);
					
					/* Do Vibrate */
					DoVibrate(VIBRATE_NORMAL); 
					
					/* Target IO Device */
					final int id = v.getId();
					// position indexes m_IOGatewayDeviceList, the list backing the device adapter.
					final CloudIOGatewayDevice TargetDevice = m_IOGatewayDeviceList.get(position);
					
					/* Check ID */
					switch(id){
					case R.id.io_gateway_device_image_snapshot:
						{
							SwitchIOGatewaySnapshotPage(MasterSource, TargetDevice.m_nDeviceIndex);
						}
						break;
					case R.id.io_gateway_device_image_audio:
						{
							m_ProgressDialog = ProgressDialog.show(MainActivity.this, m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMON_ALERT_PROCESSING, true, false, null);
							new Thread() {
								public void run() {
									/* Open IO Gateway Audio Config */
									boolean[] AudioConfig = ClientConfig.LoadIoGatewayAudioConfig(MainActivity.this, MasterSource.GetSourceCloudID(), m_LatestIOGateway.m_nGatewayID);
									
									/* Switch */
									TargetDevice.m_bAudioAlarm = !TargetDevice.m_bAudioAlarm;
									
									/* Save */
									if(TargetDevice.m_nDeviceIndex < AudioConfig.length)
									{
										AudioConfig[TargetDevice.m_nDeviceIndex] = TargetDevice.m_bAudioAlarm;
										
										/* Save IO Gateway Audio Config */
										ClientConfig.SaveIoGatewayAudioConfig(MainActivity.this, MasterSource.GetSourceCloudID(), m_LatestIOGateway.m_nGatewayID, AudioConfig);
										
										/* Close Progress Dialog */
										CloseProgressDialog();
										
										/* Refresh List */
										Runnable handle = new Runnable() {
											@Override
											public void run() {
												if(m_CloudIOGatewayDeviceAdapter != null)
													m_CloudIOGatewayDeviceAdapter.notifyDataSetChanged();
											}
										};
										runOnUiThread(handle);
									}
								}
							}.start();
						}
						break;
					case R.id.io_gateway_device_image_enabled:
						{
							// The enable toggle is skipped only when the gateway is GCOMM and the
							// device is an emergency type. Either condition alone still allows it.
							if(	(m_LatestIOGateway.m_nGatewayManufacturer != CloudIOGateway.GATEWAY_MANUFACTURER_GCOMM) || 
								(TargetDevice.m_nDeviceType != CloudIOGatewayDevice.GATEWAY_DEVICE_TYPE_EMERGENCY))
							{
								// Gateway offline is checked only for GCOMM gateways. The camera
								// must then be exactly ONLINE, which is stricter than the
								// not-OFFLINE test on the status icon.
								if(m_LatestIOGateway.m_nGatewayManufacturer == CloudIOGateway.GATEWAY_MANUFACTURER_GCOMM &&
								   m_LatestIOGateway.GetStatus() == CloudIOGateway.GATEWAY_STATUS_GCOMM_OFFLINE)
								{
									OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.IDS_IOG_SET_FAIL, null, true, null);
								}
								else if(MasterSource.GetStatus() != CloudSource.CONNECT_STATUS.ONLINE)
								{
									OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.IDS_IOG_CAMERA_DISCONNECT, null, true, null);
								}
								else
								{
									m_ProgressDialog = ProgressDialog.show(MainActivity.this, m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMON_ALERT_PROCESSING, true, false, null);
									new Thread() {
										public void run() {
											/* Set IO Gateway Device */
											final int nResult = MasterSource.SetIOGatewayDevice(m_LatestIOGateway.m_nGatewayID, TargetDevice.m_nDeviceIndex, TargetDevice.m_nDeviceID, false, null, true, !TargetDevice.m_bDeviceEnabled);
											
											/* Close Progress Dialog */
											CloseProgressDialog();
											
											/* Show Result */
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													if(nResult == 0)
														OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.IDS_IOG_CAMERA_DISCONNECT, null, true, null);
													else if(nResult < 0)
														if(nResult == -12)
															OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.IDS_IOG_SET_FAIL, null, true, new DialogInterface.OnClickListener() {
																@Override
																public void onClick(DialogInterface arg0, int arg1) {
																	UpdateIOGatewayStatus(MasterSource, null, true);
																}
															});
														else
															OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN, null, true, null);
													else
														UpdateIOGatewayStatus(MasterSource, null, true);
												}
											});
										}
									}.start();
								}
							}
						}
						break;
					}
					
					// Re-enabled after one second whichever case ran, including when no case
					// matched.
					new Thread() {
						public void run() {
							/* Sleep */
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) { 
								e.printStackTrace(); 
							}
							
							/* Enable */
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									/* Enable */
									v.setEnabled(true);
								}
							});
						}
					}.start();
				}
			}
		});
		
		/* Update IO Gateway Status */
		UpdateIOGatewayStatus(MasterSource, m_LatestIOGateway, true);
	}

	
	public void LoadIOGatewaySnapshotPage(final CloudSource TargetSource, Bitmap SnapshotBmp)
	{
		/* Record State */
		m_nOnView = ON_VIEW_IO_GATEWAY_SNAPSHOT;
		
		/* Load View */
		setContentView(R.layout.io_gateway_snapshot);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN, android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		ImageView IOGatewaySanspshotImageView = (ImageView) findViewById(R.id.io_gateway_snapshot_image_Snapshot);
		ImageView IOGatewayPlayImageView = (ImageView) findViewById(R.id.io_gateway_snapshot_play);
			
		/* Update Bitmap */
		IOGatewaySanspshotImageView.setImageBitmap(ScaleBitmap(SnapshotBmp));
		
		// With no source, an offline source or privacy mode, the play button is hidden.
		if(TargetSource != null && 
		   TargetSource.GetStatus() == CloudSource.CONNECT_STATUS.ONLINE &&
		   !TargetSource.IsPrivacyMode())
			IOGatewayPlayImageView.setVisibility(View.VISIBLE);
		else
			IOGatewayPlayImageView.setVisibility(View.GONE);
		
		IOGatewayPlayImageView.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) {
				/* Do Vibrate */
				DoVibrate(VIBRATE_NORMAL);
				
				// Status is checked again because it may change after the page was shown.
				// TargetSource is non-null here, because a GONE play button receives no clicks.
				if(TargetSource.GetStatus() == CloudSource.CONNECT_STATUS.ONLINE &&
				   !TargetSource.IsPrivacyMode())
				{
					// Full-screen mode works from an index into m_SourceList, not from the source
					// object.
					m_nFullScreenIndex = FindSourceIndexById(TargetSource.GetSourceCloudID());
					ChangeLayout(m_nOnView, ON_VIEW_LIVEVIEW_FULLSCREEN);
				}
				else
					OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.IDS_IOG_CAMERA_DISCONNECT, null, true, null);
			}
		});
	}


    // Zigbee device information screen: status icon, event and refresh buttons, device list actions
    public void LoadZigbeeInfoPage(final CloudSource MasterSource, CloudZigbee TargetZigbee)
    {
        // m_nOnView is set to this page's value before the layout is swapped in, so code that
        // reads it sees this screen from the start.
        m_nOnView = ON_VIEW_ZIGBEE_INFO;

        setContentView(R.layout.zigbee_info);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Click handlers read m_LatestZigbee when they run, not the TargetZigbee parameter.
        // Whatever the field holds at click time is what gets sent. The two adapters at the bottom
        // get the value it holds when they are built.
        m_LatestZigbee = TargetZigbee;

        ImageView ZigbeeStatusImageView = (ImageView) findViewById(R.id.zigbee_device_imageView_zigbeestatus);
        ZigbeeStatusImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Disabling the view first means a second tap that arrives before the handler
                // finishes is ignored.
                if (v.isEnabled()) {
                    v.setEnabled(false);
                    DoVibrate(VIBRATE_NORMAL);
                    if (m_LatestZigbee.GetStatus() == CloudZigbee.ZIGBEE_STATUS_COMPRO_ALERT) {
                        AlertDialog.Builder AlertBuilder = new AlertDialog.Builder(MainActivity.this);
                        AlertBuilder.setTitle(m_Locale.COMMON_ALERT_NOTIFICATION);
                        AlertBuilder.setMessage(m_Locale.IDS_ZBG_RESET_ALERT_STATUS);
                        AlertBuilder.setPositiveButton(m_Locale.COMMON_BUTTON_OK, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // This is an indeterminate progress dialog that cannot be
                                // cancelled. It covers the screen until the worker thread closes
                                // it.
                                m_ProgressDialog = ProgressDialog.show(MainActivity.this, m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMON_ALERT_PROCESSING, true, false, null);

                                final Thread MyThread = new Thread() {
                                    @Override
                                    public void run() {
                                        try {
                                            // The request waits one second before it is sent. If
                                            // that wait is interrupted, the interruption is only
                                            // logged and the request still goes out.
                                            sleep(1000);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }

                                        // Clearing an alert sends the gateway's real status back
                                        // with the last flag true. The alert itself is never sent
                                        // as a target.
                                        short nTargetStatus = m_LatestZigbee.GetRealStatus();
                                        final int nResult = MasterSource.SetZigbee(m_LatestZigbee.m_nZigbeeID, false, null, true, nTargetStatus, true);

                                        // The progress dialog is closed from the worker thread
                                        // before the result is posted to the UI thread.
                                        CloseProgressDialog();
                                        Runnable handle = new Runnable() {
                                            @Override
                                            public void run() {
                                                // The result is read as: 0 shows the disconnect
                                                // message, -12 shows the set-failure message and
                                                // refreshes status once it is dismissed, any other
                                                // negative shows the unknown error, and a positive
                                                // value refreshes status.
                                                if(nResult == 0) {
                                                    OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.IDS_IOG_CAMERA_DISCONNECT, null, true, null);
                                                } else if (nResult < 0) {
                                                    if (nResult == -12) {
                                                            OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.IDS_IOG_SET_FAIL, null, true, new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                                    UpdateZigbeeStatus(MasterSource, null, true);
                                                                }
                                                            });
                                                        } else {
                                                            OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN, null, true, null);
                                                        }
                                                } else {
                                                    UpdateZigbeeStatus(MasterSource, null, true);
                                                }
                                            }
                                        };
                                        // OpenDialog and UpdateZigbeeStatus touch views, so they
                                        // run on the UI thread.
                                        runOnUiThread(handle);
                                    }
                                };
                                MyThread.start();
                            }
                        });
                        AlertBuilder.setNegativeButton(m_Locale.COMMON_BUTTON_CANCEL, null);
                        m_ProgressDialog2 = AlertBuilder.show();
                    } else if(m_LatestZigbee.GetStatus() == CloudZigbee.ZIGBEE_STATUS_COMPRO_OFFLINE) {
                        OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.IDS_IOG_SET_FAIL, null, true, null);
                    } else if(MasterSource.GetStatus() == CloudSource.CONNECT_STATUS.OFFLINE) {
                        OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.IDS_IOG_CAMERA_DISCONNECT, null, true, null);
                    } else {
                        m_ProgressDialog = ProgressDialog.show(MainActivity.this, m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMON_ALERT_PROCESSING, true, false, null);

                        final Thread MyThread = new Thread() {
                            @Override
                            public void run() {
                                try {
                                    sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                                // This toggles between HOME and OUTSIDE. A real status of HOME
                                // sends OUTSIDE, and any other real status, not only OUTSIDE,
                                // sends HOME.
                                short nTargetStatus = CloudZigbee.ZIGBEE_STATUS_COMPRO_HOME;
                                if(m_LatestZigbee.GetRealStatus() == CloudZigbee.ZIGBEE_STATUS_COMPRO_HOME) {
                                    nTargetStatus = CloudZigbee.ZIGBEE_STATUS_COMPRO_OUTSIDE;
                                }
                                final int nResult = MasterSource.SetZigbee(m_LatestZigbee.m_nZigbeeID, false, null, true, nTargetStatus, false);

                                CloseProgressDialog();
                                Runnable handle = new Runnable() {
                                    @Override
                                    public void run() {
                                        if(nResult == 0) {
                                            OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.IDS_IOG_CAMERA_DISCONNECT, null, true, null);
                                        } else if (nResult < 0) {
                                            if (nResult == -12) {
                                                OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.IDS_IOG_SET_FAIL, null, true, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int whichButton) {
                                                        UpdateZigbeeStatus(MasterSource, null, true);
                                                    }
                                                });
                                            } else {
                                                OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN, null, true, null);
                                            }
                                        } else {
                                            UpdateZigbeeStatus(MasterSource, null, true);
                                        }
                                    }
                                };
                                runOnUiThread(handle);
                            }
                        };
                        MyThread.start();
                    }
                    // The image is enabled again as soon as the worker thread has started, without
                    // waiting for its result. The non-cancellable progress dialog is what blocks
                    // input meanwhile.
                    v.setEnabled(true);
                }
            }
        });

        View m_LayoutLeftSection = findViewById(R.id.zigbee_device_left_section);
        // Measuring with no constraints gives the section a measured width before the first layout
        // pass. Without it, getMeasuredWidth() would still be 0 here.
        m_LayoutLeftSection.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        TextView ClockView = (TextView) findViewById(R.id.zigbee_device_digitalClock);
        // The clock text is 10% of the left section's width, in pixels. A width of 400 px gives 40
        // px text.
        ClockView.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_LayoutLeftSection.getMeasuredWidth() * 10 / 100);

        final ListView ZigbeeDeviceList = (ListView) findViewById(R.id.zigbee_device_device_listView);
        final ListView ZigbeeEventList = (ListView) findViewById(R.id.zigbee_device_event_listView);

        final ImageButton ZigbeeRefreshBtn = (ImageButton) findViewById(R.id.zigbee_device_image_refresh);
        // The refresh button only belongs to the event view, so it starts hidden and is shown
        // again when the events are opened.
        ZigbeeRefreshBtn.setVisibility (View.GONE);

        final Button btnEvent = (Button) findViewById(R.id.zigbee_device_event_btn);
        btnEvent.setText(m_Locale.IDC_LIST_BUTTON_EVENT);
        btnEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (v.isEnabled()) {
                    v.setEnabled(false);
                    DoVibrate(VIBRATE_NORMAL);

                    // The button's text is the only record of which view is showing. While it
                    // reads the event label, the device list is shown and a tap switches to
                    // events. Otherwise a tap switches back.
                    if(btnEvent.getText().toString().equals(m_Locale.IDC_LIST_BUTTON_EVENT)) {
                        SearchZigbeeEventFromServer(MasterSource);
                        ZigbeeDeviceList.setVisibility(View.GONE);
                        ZigbeeEventList.setVisibility(View.VISIBLE);
                        ZigbeeRefreshBtn.setVisibility(View.VISIBLE);
                        ((RelativeLayout) findViewById(R.id.zigbee_device_image_Root)).setVisibility(View.GONE);
                        btnEvent.setText(m_Locale.IDS_IOG_STATUS);
                    } else {
                        ZigbeeDeviceList.setVisibility(View.VISIBLE);
                        ZigbeeEventList.setVisibility(View.GONE);
                        ZigbeeRefreshBtn.setVisibility(View.GONE);
                        ((RelativeLayout) findViewById(R.id.zigbee_device_image_Root)).setVisibility(View.VISIBLE);
                        btnEvent.setText(m_Locale.IDC_LIST_BUTTON_EVENT);
                        // The device list is redrawn on return, because its data may have changed
                        // while it was hidden.
                        m_CloudZigbeeDeviceAdapter.notifyDataSetChanged();
                    }

                    // The button stays disabled for one second after each switch, which limits how
                    // fast the views can be toggled and the server queried.
                    final Thread MyThread = new Thread() {
                        @Override
                        public void run() {
                            try {
                                sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    v.setEnabled(true);
                                }
                            });
                        }
                    };
                    MyThread.start();
                }
            }
        });

        ZigbeeRefreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (v.isEnabled()) {
                    v.setEnabled(false);
                    DoVibrate(VIBRATE_NORMAL);

                    SearchZigbeeEventFromServer(MasterSource);

                    // Refresh stays disabled for two seconds, so event searches cannot be sent
                    // more often than that.
                    final Thread MyThread = new Thread() {
                        @Override
                        public void run() {
                            try {
                                sleep(2000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    v.setEnabled(true);
                                }
                            });
                        }
                    };
                    MyThread.start();
                }
            }
        });

        // Both adapters share m_ZigbeeDeviceList. Any change to that list shows up in both once
        // they are notified.
        m_CloudZigbeeDeviceAdapter = new CloudZigbeeDeviceAdapter(this, MasterSource, m_LatestZigbee, m_ZigbeeDeviceList);
        m_CloudZigbeeEventAdapter = new CloudZigbeeEventAdapter(this, m_CloudClient.GetUserName(), MasterSource, m_LatestZigbee, m_ZigbeeDeviceList);

        ZigbeeDeviceList.setAdapter(m_CloudZigbeeDeviceAdapter);
        ZigbeeEventList.setAdapter(m_CloudZigbeeEventAdapter);

        m_CloudZigbeeDeviceAdapter.setOnButtonsClickListener(new CloudiWizardSourceAdapter.OnButtonsClickListener() {
            @Override
            public void onClick(final int position, final View v) {
                if (v.isEnabled()) {
                    v.setEnabled(false);
                    DoVibrate(VIBRATE_NORMAL);

                    int id = v.getId();
                    // The position indexes m_ZigbeeDeviceList directly, so the list has to match
                    // what the adapter is showing.
                    final CloudZigbeeDevice TargetDevice = m_ZigbeeDeviceList.get(position);

                    switch (id) {
                        case R.id.zigbee_device_image_enabled:
                            if((m_LatestZigbee.m_nZigbeeManufacturer == CloudZigbee.ZIGBEE_MANUFACTURER_COMPRO) && (TargetDevice.m_nDeviceType == CloudZigbeeDevice.ZIGBEE_DEVICE_TYPE_EMERGENCY)) {
                                // Emergency devices are left as they are
                            } else if((m_LatestZigbee.m_nZigbeeManufacturer == CloudZigbee.ZIGBEE_MANUFACTURER_COMPRO)
                               && (m_LatestZigbee.GetStatus() == CloudZigbee.ZIGBEE_STATUS_COMPRO_OFFLINE)) {
                                OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.IDS_IOG_SET_FAIL, null, true, null);
                            } else if(MasterSource.GetStatus() != CloudSource.CONNECT_STATUS.ONLINE) {
                                OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.IDS_IOG_CAMERA_DISCONNECT, null, true, null);
                            } else {
                                m_ProgressDialog = ProgressDialog.show(MainActivity.this, m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMON_ALERT_PROCESSING, true, false, null);

                                final Thread MyThread = new Thread() {
                                    @Override
                                    public void run() {
                                        // The request asks for the opposite of the device's
                                        // current enabled flag. The flag itself is not changed
                                        // here, and the refreshed status supplies the new value.
                                        final int nResult = MasterSource.SetZigbeeDevice(m_LatestZigbee.m_nZigbeeID, TargetDevice.m_nDeviceIndex, TargetDevice.m_nDeviceID, false, null, true, !TargetDevice.m_bDeviceEnabled);

                                        CloseProgressDialog();

                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if(nResult == 0) {
                                                    OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.IDS_IOG_CAMERA_DISCONNECT, null, true, null);
                                                } else if (nResult < 0) {
                                                    if (nResult == -12) {
                                                        OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.IDS_IOG_SET_FAIL, null, true, new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                                UpdateZigbeeStatus(MasterSource, null, true);
                                                            }
                                                        });
                                                    } else {
                                                        OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN, null, true, null);
                                                    }
                                                } else {
                                                    UpdateZigbeeStatus(MasterSource, null, true);
                                                }
                                            }
                                        });
                                    }
                                };
                                MyThread.start();
                            }
                            break;

                        case R.id.zigbee_device_image_audio:
                            m_ProgressDialog = ProgressDialog.show(MainActivity.this, m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMON_ALERT_PROCESSING, true, false, null);

                            final Thread MyThread = new Thread() {
                                @Override
                                public void run() {
                                    // The audio alarm setting is kept only on this device, stored
                                    // per source cloud ID and gateway ID, and no request is sent
                                    // for it. The returned array holds one flag per device index.
                                    boolean AudioConfig[] = ClientConfig.LoadZigbeeAudioConfig(MainActivity.this, MasterSource.GetSourceCloudID(), m_LatestZigbee.m_nZigbeeID);
                                    // The in-memory flag flips before the index check, so the list
                                    // shows the new value even when it is not written to the
                                    // stored array.
                                    TargetDevice.m_bAudioAlarm = !TargetDevice.m_bAudioAlarm;
                                    // Only indexes inside the stored array are written back.
                                    // Higher indexes leave the saved configuration as it was.
                                    if(TargetDevice.m_nDeviceIndex < AudioConfig.length) {
                                        AudioConfig[TargetDevice.m_nDeviceIndex] = TargetDevice.m_bAudioAlarm;
                                        ClientConfig.SaveZigbeeAudioConfig(MainActivity.this, MasterSource.GetSourceCloudID(), m_LatestZigbee.m_nZigbeeID, AudioConfig);

                                        CloseProgressDialog();

                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // A null check is made here because the adapter
                                                // field is read later on the UI thread, not when the
                                                // thread starts.
                                                if (m_CloudZigbeeDeviceAdapter != null) {
                                                    m_CloudZigbeeDeviceAdapter.notifyDataSetChanged();
                                                }
                                            }
                                        });
                                    }
                                }
                            };
                            MyThread.start();

                            break;

                        case R.id.zigbee_device_image_snapshot:
                            SwitchZigbeeSnapshotPage(MasterSource, TargetDevice.m_nDeviceIndex);
                            break;

                        case R.id.zigbee_device_image_box:
                            List<String> SelectTitleList = new ArrayList<String>();
                            // The relay dialog always lists three fixed triggers. The adapter gets
                            // the source, the gateway ID and the device index, so it can act on
                            // each row.
                            SelectTitleList.add("Relay Trigger 1");
                            SelectTitleList.add("Relay Trigger 2");
                            SelectTitleList.add("Relay Trigger 3");

                            String[] SelectItem = new String[SelectTitleList.size()];
                            SelectTitleList.toArray(SelectItem);

                            AlertDialog.Builder SelectDialog = new AlertDialog.Builder(MainActivity.this);
                            m_CloudZigbeeRelayListAdapter = new CloudZigbeeRelayListAdapter(MainActivity.this, SelectTitleList, MasterSource, m_LatestZigbee.m_nZigbeeID, TargetDevice.m_nDeviceIndex);
                            SelectDialog.setAdapter(m_CloudZigbeeRelayListAdapter, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).setNeutralButton("Close", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    final Thread MyThread = new Thread() {
                                        @Override
                                        public void run() {
                                            try {
                                                sleep(1000);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                            Runnable handle = new Runnable() {
                                                @Override
                                                public void run() {
                                                    // This reads whatever value m_nZigbeeTriggerResult
                                                    // holds when the Close button is pressed, one second
                                                    // after it. The field starts at 99, which falls into
                                                    // the positive branch and only refreshes status.
                                                    if(m_nZigbeeTriggerResult == 0) {
                                                        OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.IDS_IOG_CAMERA_DISCONNECT, null, true, null);
                                                    } else if (m_nZigbeeTriggerResult < 0) {
                                                        if (m_nZigbeeTriggerResult == -12) {
                                                            OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.IDS_IOG_SET_FAIL, null, true, new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                                    UpdateZigbeeStatus(MasterSource, null, true);
                                                                }
                                                            });
                                                        } else {
                                                            OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN, null, true, null);
                                                        }
                                                    } else {
                                                        UpdateZigbeeStatus(MasterSource, null, true);
                                                    }
                                                }
                                            };
                                            runOnUiThread(handle);
                                        }
                                    };
                                    MyThread.start();
                                }
                            });

                            // The screen size is read to size the dialog to two thirds of the
                            // display width. A 1920 px wide screen gives a 1280 px dialog.
                            DisplayMetrics dm = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(dm);

                            // The width is set after show(), because the dialog's window
                            // attributes are applied to the window that is showing.
                            AlertDialog dialog = SelectDialog.show();
                            android.view.WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                            params.width = (dm.widthPixels * 2 / 3);
                            dialog.getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);
                            break;
                    }

                    // This runs for every row button, including emergency rows where nothing else
                    // happens, and keeps the tapped view disabled for one second.
                    final Thread MyThread = new Thread() {
                        @Override
                        public void run() {
                            try {
                                sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    v.setEnabled(true);
                                }
                            });
                        }
                    };
                    MyThread.start();
                }
            }
        });
        // The first status load happens only after both adapters are attached, so the results have
        // somewhere to be displayed.
        UpdateZigbeeStatus(MasterSource, m_LatestZigbee, true);
    }


	/**
	 * Builds the gateway setup page. targetZigbee, m_iWizardMasterSource and the entry at
	 * m_niWizardZigbeeIndex must all be set before this is called, since each is read without a
	 * null or range check.
	 */
	public void LoadZigbeeSetupPage(boolean bReload, CloudZigbee targetZigbee) {
		Bundle SavedInstanceState = new Bundle();

		if (bReload) {
			onSaveInstanceState(SavedInstanceState);
		}

		final CloudZigbee sourceZigbee = targetZigbee;

		this.m_nOnView = ON_VIEW_ZIGBEE_SETTING;
		setContentView(R.layout.zigbee_setting);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		final Button btDone = (Button) findViewById(R.id.zigbee_setup_button_Down);
		final TextView tvGatewayName = (TextView) findViewById(R.id.zigbee_setup_text_TitleGatewayName);
		tvGatewayName.setText(sourceZigbee.m_szZigbeeName);

		TextView btSensorSettings = (TextView) findViewById(R.id.zigbee_setup_button);
		btSensorSettings.setText(this.m_Locale.IDS_ZBG_SENSOR_SETUP_TITLE);

		TextView tvTitleMaster = (TextView) findViewById(R.id.zigbee_setup_text_Master);
		tvTitleMaster.setText(this.m_Locale.IDS_ZBG_SENSOR_PAIR_CAMERA_DISPATCH);
		tvTitleMaster.setSelected(true);

		TextView tvTitleIP = (TextView) findViewById(R.id.zigbee_setup_text_IP);
		tvTitleIP.setText(this.m_Locale.IDS_IWIZARD_IP_ADDRESS);

		TextView tvTitlePort = (TextView) findViewById(R.id.zigbee_setup_text_HTTPPort);
		tvTitlePort.setText(this.m_Locale.IDS_IWIZARD_HTTP_PORT);

		TextView tvTitleSN = (TextView) findViewById(R.id.zigbee_setup_text_SN);
		tvTitleSN.setText(this.m_Locale.IDS_IWIZARD_SN);

		TextView tvTitleFW = (TextView) findViewById(R.id.zigbee_setup_text_FW);
		tvTitleFW.setText(this.m_Locale.IDS_IWIZARD_FW);

		final EditText etIP = (EditText) findViewById(R.id.zigbee_setup_edit_IP);
		final EditText etPort = (EditText) findViewById(R.id.zigbee_setup_edit_HTTPPort);
		final EditText etSN = (EditText) findViewById(R.id.zigbee_setup_edit_SN);
		final EditText etFW = (EditText) findViewById(R.id.zigbee_setup_edit_FW);

		final ImageView ivCamSnapshot =
				(ImageView) findViewById(R.id.zigbee_setup_master_image_Snapshot);
		final TextView tvCamModel = (TextView) findViewById(R.id.zigbee_setup_master_text_model);

		final TextView tvCamIP = (TextView) findViewById(R.id.zigbee_setup_master_text_ip);

		etIP.setText(this.m_iWizardZigbeeList.get(this.m_niWizardZigbeeIndex).m_szIPAddress);
		etPort.setText(Integer.toString(this.m_iWizardZigbeeList.get(this.m_niWizardZigbeeIndex).m_nHTTPPort));
		etSN.setText(this.m_iWizardZigbeeList.get(this.m_niWizardZigbeeIndex).m_szSerialNumber);
		etFW.setText(this.m_iWizardZigbeeList.get(this.m_niWizardZigbeeIndex).m_szFirmwareVersion);

		btDone.setText(this.m_Locale.COMMON_BUTTON_DONE);
		// The placeholder bitmap is used whenever no snapshot is decoded.
		Bitmap TargetSnapshot = BitmapFactory.decodeResource(getResources(), R.drawable.list_snapshot_failt);
		String szTargetSourceAlias =
				this.m_iWizardMasterSource.m_szModel + " - " + this.m_iWizardMasterSource.m_szMac;
		String szTargetSourceIP = this.m_iWizardMasterSource.m_szIPAddress;
		RelativeLayout rlMasterSelect = (RelativeLayout) findViewById(R.id.zigbee_setup_master_wrapper_Root);

		// Lets the user pick the camera that acts as master for this gateway
		rlMasterSelect.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				DoVibrate(VIBRATE_NORMAL);

				LayoutInflater inflater = LayoutInflater.from(MainActivity.this);

				final CloudZigbeeMasterSelectAdapter MasterSelectAdapter =
						new CloudZigbeeMasterSelectAdapter(MainActivity.this, m_iWizardZigbeeSourceList_select);

				final View ZigbeeMasterSelectDialogView =
						inflater.inflate(R.layout.zigbee_iwizard_device_source_select_dialog, null);
				TextView tvTitle = (TextView) ZigbeeMasterSelectDialogView
						.findViewById(R.id.zigbee_iwizard_device_source_select_text_Title);
				tvTitle.setText(m_Locale.IDS_ZBG_SENSOR_PAIR_CAMERA_SELECT);

				((ListView) ZigbeeMasterSelectDialogView.findViewById(R.id.zigbee_iwizard_device_source_select_listView))
						.setAdapter(MasterSelectAdapter);
				((ListView) ZigbeeMasterSelectDialogView.findViewById(R.id.zigbee_iwizard_device_source_select_listView))
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							public void onItemClick(AdapterView<?> arg0, View arg1, int nPosition, long arg3) {
								DoVibrate(VIBRATE_NORMAL);
								// nPosition indexes the same list the adapter was built from.
								iWizardSource iWizardSourceTemp =
										m_iWizardZigbeeSourceList_select.get(nPosition);

								Bitmap TargetSnapshot = BitmapFactory.decodeResource(getResources(),
										R.drawable.list_snapshot_failt);
								BitmapFactory.Options options = new BitmapFactory.Options();
								options.inPurgeable = true;
								// A sample size of 2 halves each dimension. A 1280x720 snapshot
								// decodes to 640x360.
								options.inSampleSize = 2;

								if (iWizardSourceTemp.GetSnapshot() != null) {
									TargetSnapshot = BitmapFactory.decodeByteArray(
											iWizardSourceTemp.GetSnapshot(), 0,
											iWizardSourceTemp.GetSnapshot().length, options);
								}
								String szTargetSourceAlias =
										iWizardSourceTemp.m_szModel + " - " + iWizardSourceTemp.m_szMac;
								String szTargetSourceIP = iWizardSourceTemp.m_szIPAddress;

								// Picking only updates the displayed camera. The master choice is
								// committed when Done matches on tvCamIP's text.
								ivCamSnapshot.setImageBitmap(TargetSnapshot);
								tvCamModel.setText(szTargetSourceAlias);
								tvCamIP.setText(szTargetSourceIP);

								CloseProgressDialog();
							}
						});

				AlertDialog.Builder AlertBuilder = new AlertDialog.Builder(MainActivity.this);
				AlertBuilder.setView(ZigbeeMasterSelectDialogView);
				// The picker is stored in m_ProgressDialog, so the CloseProgressDialog call after
				// a pick refers to this dialog.
				m_ProgressDialog = AlertBuilder.create();
				m_ProgressDialog.show();
			}

		});

		btSensorSettings.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				SwitchiWizardZigbeeDevicePage();
			}
		});

		btDone.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// The source whose IP is shown becomes the master, all others are cleared
				int i;
				// The master is matched by the IP text shown in tvCamIP. Every source with that IP
				// is flagged master, and the last match becomes m_iWizardMasterSource. If nothing
				// matches, the previous master source is kept.
				for (i = 0; i < MainActivity.this.m_iWizardZigbeeSourceList_select.size(); i++) {
					iWizardSource iws =
							MainActivity.this.m_iWizardZigbeeSourceList_select.get(i);
					if (iws.m_szIPAddress.equals(tvCamIP.getText().toString())) {
						m_iWizardZigbeeList.get(m_niWizardZigbeeIndex).m_nMasterSourceCloudID =
								iws.m_nSourceCloudID;
						iws.m_bZigbeeMaster = true;
						iws.m_szMasterSourceHexID =
								MainActivity.this.m_CloudClient.ConvertSourceHexIDFromSourceID(iws.m_nSourceCloudID);
						MainActivity.this.m_iWizardMasterSource = iws;
					} else {
						iws.m_bZigbeeMaster = false;
					}
				}

				// This must run after the loop above, because it copies the hex ID of the master
				// that loop may have just replaced into every source.
				for (i = 0; i < MainActivity.this.m_iWizardZigbeeSourceList_select.size(); i++) {
					iWizardSource iws =
							MainActivity.this.m_iWizardZigbeeSourceList_select.get(i);
					iws.m_szMasterSourceHexID =
							MainActivity.this.m_iWizardMasterSource.m_szMasterSourceHexID;
				}

				MainActivity.this.m_ProgressDialog = ProgressDialog.show(MainActivity.this,
						MainActivity.this.m_Locale.COMMON_ALERT_NOTIFICATION,
						MainActivity.this.m_Locale.COMMON_ALERT_PROCESSING, true, false, null);

				// ZigbeeDoneSetting runs off the UI thread. The progress dialog shown just before
				// cannot be cancelled by the user.
				new Thread() {
					@Override
					public void run() {
						m_targetZigbee = null;
						ZigbeeDoneSetting();
					}
				}.start();
			}
		});

		// The master's snapshot is decoded only when it needs no password. Otherwise the
		// placeholder loaded above stays.
		if (!this.m_iWizardMasterSource.m_bNeedPassword) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPurgeable = true;
			options.inSampleSize = 2;
			if (this.m_iWizardMasterSource.GetSnapshot() != null) {
				TargetSnapshot = BitmapFactory.decodeByteArray(
						this.m_iWizardMasterSource.GetSnapshot(), 0,
						this.m_iWizardMasterSource.GetSnapshot().length, options);
			}
		}

		ivCamSnapshot.setImageBitmap(TargetSnapshot);
		tvCamModel.setText(szTargetSourceAlias);
		tvCamModel.setSelected(true);

		tvCamIP.setText(szTargetSourceIP);
	}


	public void LoadZigbeeSnapshotPage(final CloudSource TargetSource, final Bitmap SnapshotBmp) {
		this.m_nOnView = ON_VIEW_ZIGBEE_SNAPSHOT;

		setContentView(R.layout.zigbee_snapshot);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		ImageView ZigbeeSanspshotImageView = (ImageView) findViewById(R.id.zigbee_snapshot_image_Snapshot);
		ImageView ZigbeePlayImageView = (ImageView) findViewById(R.id.zigbee_snapshot_play);

		ZigbeeSanspshotImageView.setImageBitmap(ScaleBitmap(SnapshotBmp));

		if (TargetSource != null && TargetSource.GetStatus() == CloudSource.CONNECT_STATUS.ONLINE
				&& !TargetSource.IsPrivacyMode())
			ZigbeePlayImageView.setVisibility(View.VISIBLE);
		else
			ZigbeePlayImageView.setVisibility(View.GONE);

		ZigbeePlayImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DoVibrate(VIBRATE_NORMAL);

				// The status is checked again at tap time because it can change after the page is
				// drawn. TargetSource being null cannot reach here, since the button is then
				// hidden.
				if (TargetSource.GetStatus() != CloudSource.CONNECT_STATUS.ONLINE
						|| TargetSource.IsPrivacyMode()) {
					OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION,
							m_Locale.IDS_IOG_CAMERA_DISCONNECT, null, true, null);
				} else {
					// m_nFullScreenIndex must be set before switching layout so the next page
					// knows which source to show.
					m_nFullScreenIndex = FindSourceIndexById(TargetSource.GetSourceCloudID());
					ChangeLayout(m_nOnView, ON_VIEW_LIVEVIEW_FULLSCREEN);
				}
			}
		});
	}


	public void LoadiWizardZigbeeSearchPage(boolean bReload) {
		Bundle SavedInstanceState = new Bundle();

		if (bReload) {
			onSaveInstanceState(SavedInstanceState);
		}

		this.m_nOnView = ON_VIEW_IWIZARD_ZIGBEE_SEARCH;
		setContentView(R.layout.zigbee_iwizard_zigbee_list);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		this.m_iWizardZigbeeListView =
				(ListView) findViewById(R.id.zigbee_iwizard_device_search_List);
		ImageButton ibtRefreshButton =
				(ImageButton) findViewById(R.id.zigbee_iwizard_device_search_button_Refresh);
		TextView tvTitle = (TextView) findViewById(R.id.zigbee_iwizard_device_search_text_Title);
		tvTitle.setText(this.m_Locale.IDS_ZBG_SELECT_DEVICE);

		this.m_iWizardZigbeeListAdapter = new CloudiWizardZigbeeAdapter(this, this.m_iWizardZigbeeList);
		this.m_iWizardZigbeeListView.setDividerHeight(1);
		this.m_iWizardZigbeeListView.setAdapter(this.m_iWizardZigbeeListAdapter);

		this.m_iWizardZigbeeListAdapter.setOnButtonsClickListener(new CloudiWizardZigbeeAdapter.OnButtonsClickListener() {

			public void onClick(final int position, final View v) {
				final int INTENTIONAL_DELAY_TIME = 50;
				// The index is recorded for any button, before the switch on its id.
				m_niWizardZigbeeIndex = position;

				switch (v.getId()) {
					case R.id.zigbee_iwizard_device_item_button_Configuration:

						// Disable the button for two seconds to ignore repeated taps
						if (v.isEnabled()) {
							v.setEnabled(false);

							DoVibrate(INTENTIONAL_DELAY_TIME);

							ChangeLayout(m_nOnView, ON_VIEW_IWIZARD_ZIGBEE_INFO);

							new Thread() {
								@Override
								public void run() {

									try {
										Thread.sleep(2000);
									}
									catch (InterruptedException e) {
										e.printStackTrace();
									}
									runOnUiThread(new Runnable() {
										public void run() {
											v.setEnabled(true);
										}
									});
								}
							}.start();
						}
						break;
				}
			}
		});

		ibtRefreshButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				DoVibrate(VIBRATE_NORMAL);

				iWizardZigbeeStartSearch();
			}
		});

		// On reload, saved state is restored instead of starting fresh. Otherwise any running
		// search is cancelled before the list is refreshed.
		if (bReload) {
			onRestoreInstanceState(SavedInstanceState);
		}
		else {
			if (this.m_iWizardModule != null)
				this.m_iWizardModule.SearchCancel();

			UpdateiWizardZigbeeList();
		}

		this.m_iWizardZigbeeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				DoVibrate(VIBRATE_NORMAL);

				final int INTENTIONAL_DELAY_TIME = 300;
				// The index is stored before the password check so the device page opened
				// afterwards reads the tapped entry.
				m_niWizardZigbeeIndex = arg2;
				final iWizardZigbee TargetZigbee =
						m_iWizardZigbeeList.get(m_niWizardZigbeeIndex);

				if (TargetZigbee.m_bNeedPassword) {
					AlertDialog.Builder AlertBuilder = new AlertDialog.Builder(MainActivity.this);
					AlertBuilder.setTitle(m_Locale.IDS_IWIZARD_ENTER_PASSWORD);

					final EditText input = new EditText(MainActivity.this);
					input.setTransformationMethod(new PasswordTransformationMethod());

					// Accept only letters and digits, at most 16 characters
					input.setFilters(new InputFilter[] { new InputFilter() {
						// Rejects the whole insertion if any inserted character is outside A–Z,
						// a–z and 0–9, and otherwise trims the insertion so the text up to the
						// cursor plus the new characters stays within 16.
						public CharSequence filter(CharSequence source, int start, int end,
								Spanned dest, int dstart, int dend) {
							int nTargetLen = 16;
							String szSource = source.toString();
							String szDest = dest.toString();
							String szResult =
									szDest.substring(0, dstart) + szSource.substring(start, end) + szDest.substring(dend);
							String szString =
									"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

							for (int i = start; i < end; i++) {
								if (szString.indexOf(szSource.charAt(i)) == -1) {
									return "";
								}
							}

							// For example, with 14 characters before the cursor and "ABCD" pasted,
							// szResult has 18 characters, 2 over, so only "AB" is kept.
							if (szResult.length() > nTargetLen) {
								return szSource.substring(0, szSource.length()
										- (szResult.length() - nTargetLen));
							}
							// Returning null accepts the inserted characters unchanged.
							return null;
						}
					} });
					AlertBuilder.setView(input);

					AlertBuilder.setPositiveButton(m_Locale.COMMON_BUTTON_OK,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									DoVibrate(VIBRATE_NORMAL);

									String value = input.getText().toString();

									// A wrong password only shows a notice. The dialog is not
									// reopened.
									if (!TargetZigbee.CheckPassword(value)) {
										OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION,
												m_Locale.IDS_IWIZARD_PASSWORD_NOT_CORRECT, null, true, null);
									}
									else {
										// TimerTask runs on a timer thread, so the page switch is
										// posted to the UI thread after 300 ms.
										Timer timer = new Timer();
										timer.schedule(new TimerTask() {

											@Override
											public void run() {
												runOnUiThread(new Runnable() {

													public void run() {

														SwitchiWizardZigbeeDevicePage();
													}
												});
											}
										}, INTENTIONAL_DELAY_TIME);
									}
								}
							});

					AlertBuilder.setNegativeButton(m_Locale.COMMON_BUTTON_CANCEL,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									DoVibrate(VIBRATE_NORMAL);
								}
							});

					m_iWizardDialog = AlertBuilder.show();

					// The keyboard toggle is delayed 300 ms so it happens after the password
					// dialog is on screen.
					Timer timer_EdtitTextFocus = new Timer();
					timer_EdtitTextFocus.schedule(new TimerTask() {

						@Override
						public void run() {
							InputMethodManager InputMgr =
									(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

							InputMgr.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
						}
					}, INTENTIONAL_DELAY_TIME);
				}
				else {
					SwitchiWizardZigbeeDevicePage();
				}
			}
		});
	}


	public void LoadiWizardZigbeeInfoPage(boolean bReload) {
		Bundle SavedInstanceState = new Bundle();
		// Read before the layout changes. An index of -1 or past the end of the list throws here.
		iWizardZigbee TargetZigbee = m_iWizardZigbeeList.get(this.m_niWizardZigbeeIndex);

		if (bReload) {
			onSaveInstanceState(SavedInstanceState);
		}

		this.m_nOnView = ON_VIEW_IWIZARD_ZIGBEE_INFO;
		setContentView(R.layout.zigbee_iwizard_zigbee_info);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		TextView tvIP = (TextView) findViewById(R.id.zigbee_iwizard_sensor_info_text_IP);
		tvIP.setText(this.m_Locale.IDS_IWIZARD_IP_ADDRESS);

		TextView tvPort = (TextView) findViewById(R.id.zigbee_iwizard_sensor_info_text_HTTPPort);
		tvPort.setText(this.m_Locale.IDS_IWIZARD_HTTP_PORT);

		TextView tvSN = (TextView) findViewById(R.id.zigbee_iwizard_sensor_info_text_SN);
		tvSN.setText(this.m_Locale.IDS_IWIZARD_SN);

		TextView tvFirmware = (TextView) findViewById(R.id.zigbee_iwizard_sensor_info_text_FW);
		tvFirmware.setText(this.m_Locale.IDS_IWIZARD_FW);

		TextView tvTitle =
				(TextView) findViewById(R.id.zigbee_iwizard_sensor_info_text_TitleSourceName);
		tvTitle.setText(TargetZigbee.m_szName);

		if (bReload) {
			onRestoreInstanceState(SavedInstanceState);
		}
		else {
			EditText etIP = (EditText) findViewById(R.id.zigbee_iwizard_sensor_info_edit_IP);
			etIP.setText(TargetZigbee.m_szIPAddress);

			EditText etHTTPPort =
					(EditText) findViewById(R.id.zigbee_iwizard_sensor_info_edit_HTTPPort);
			etHTTPPort.setText(String.valueOf(TargetZigbee.m_nHTTPPort));

			EditText etSN = (EditText) findViewById(R.id.zigbee_iwizard_sensor_info_edit_SN);
			etSN.setText(TargetZigbee.m_szSerialNumber);

			EditText etFW = (EditText) findViewById(R.id.zigbee_iwizard_sensor_info_edit_FW);
			etFW.setText(TargetZigbee.m_szFirmwareVersion);

			// Any running search is cancelled only when the stored index points into the list.
			if (m_niWizardZigbeeIndex != -1 && m_iWizardZigbeeList.size() > m_niWizardZigbeeIndex)
				m_iWizardModule.SearchCancel();
		}

	}


	public void LoadiWizardZigbeeDevicePage(boolean bReload)
	{
		// On reload the current view state is saved before the layout is replaced and restored at
		// the end, so on-screen input survives the rebuild.
		Bundle 		SavedInstanceState 	= new Bundle();

		// The zigbee index must be set first. At -1, get() throws IndexOutOfBoundsException.
		iWizardZigbee TargetZigbee = m_iWizardZigbeeList.get(m_niWizardZigbeeIndex);

		if(bReload)
			onSaveInstanceState(SavedInstanceState);
		m_nOnView = ON_VIEW_IWIZARD_ZIGBEE_DEVICE_SETUP;
		setContentView(R.layout.zigbee_iwizard_device_list);
		// Rotation is unlocked and fullscreen is cleared in case an earlier page set either one.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		m_iWizardZigbeeDeviceListView = (ListView)findViewById(R.id.zigbee_iwizard_sensor_setup_List);
		ImageButton ibtAddButton = (ImageButton)findViewById(R.id.zigbee_iwizard_sensor_setup_button_Add);
		Button btDoneButton = (Button)findViewById(R.id.zigbee_iwizard_sensor_setup_button_Down);

		((TextView)findViewById(R.id.zigbee_iwizard_sensor_setup_text_Title)).setText(m_Locale.IDS_ZBG_SENSOR_SETUP_TITLE);
		m_iWizardZigbeeDeviceListAdapter = new CloudiWizardZigbeeDeviceAdapter(
				MainActivity.this,
				TargetZigbee.m_iWizardZigbeeDeviceList,
				m_iWizardZigbeeSourceList_select,
				m_Locale);
		m_iWizardZigbeeDeviceListView.setDividerHeight(1);
		m_iWizardZigbeeDeviceListView.setAdapter(m_iWizardZigbeeDeviceListAdapter);

		btDoneButton.setText(m_Locale.COMMON_BUTTON_DONE);

		m_iWizardZigbeeDeviceListAdapter.setOnButtonsClickListener(new CloudiWizardZigbeeDeviceAdapter.OnButtonsClickListener() {
			@Override
			public void onClick(int position, View v) {
				// The index is stored before the layout changes because the device info page reads
				// it when it loads.
				m_niWizardZigbeeDeviceIndex = position;
				int id = v.getId();
				switch(id) {
				case R.id.zigbee_iwizard_sensor_item_button_Configuration:
					if(v.isEnabled()) {
						// Disable the button briefly to avoid repeated taps
						v.setEnabled(false);
						DoVibrate(VIBRATE_NORMAL);
						// 57 is the value LoadiWizardZigbeeDeviceInfoPage assigns to m_nOnView.
						ChangeLayout(m_nOnView, ON_VIEW_IWIZARD_ZIGBEE_DEVICE_INFO);
						new Thread(){
							@Override
							public void run() {
								try
								{
									// The button stays disabled for 2 * 1000 ms = 2 s. An
									// interrupt only ends the wait early. Re-enabling is posted to
									// the UI thread because views may only be touched there.
									Thread.sleep(2*1000);
								}
								catch(InterruptedException e)
								{
									e.printStackTrace();
								}
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										v.setEnabled(true);
									}
								});
							}
						}.start();				
					}
					break;
				}
			}
		});

		ibtAddButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DoVibrate(VIBRATE_NORMAL);
				AlertDialog.Builder ZigbeePairingDialogBuilder = null;
				View ZigbeePairingDialogView = LayoutInflater.from(MainActivity.this).inflate(R.layout.zigbee_iwizard_device_pairing_dialog, null);
				((TextView)ZigbeePairingDialogView.findViewById(R.id.textView_title)).setText("Please press the pairing button on the sensor");
				((Button)ZigbeePairingDialogView.findViewById(R.id.button_cancel)).setText(m_Locale.COMMON_BUTTON_CANCEL);
				((Button)ZigbeePairingDialogView.findViewById(R.id.button_cancel)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DoVibrate(VIBRATE_NORMAL);
						TargetZigbee.CancelPairing();
						// The cancel button disables itself so CancelPairing is sent only once.
						v.setEnabled(false);
					}
				});
				ZigbeePairingDialogBuilder = new AlertDialog.Builder(MainActivity.this);
				// The dialog cannot be dismissed by back or outside taps. The cancel button, which
				// calls CancelPairing, is the only way out.
				ZigbeePairingDialogBuilder.setCancelable(false);
				ZigbeePairingDialogBuilder.setTitle(m_Locale.COMMON_ALERT_NOTIFICATION);
				ZigbeePairingDialogBuilder.setView(ZigbeePairingDialogView);
				m_iWizardDialog = ZigbeePairingDialogBuilder.show();
	
				new Thread()
				{
					@Override
					public void run() {
						// StartPairing blocks, so it runs off the UI thread. Its result is handled
						// back on the UI thread.
						boolean bPairingResult = TargetZigbee.StartPairing();
						CloseProgressDialog();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if(!bPairingResult)
									OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, "Failed to add a new sensor", null, true, null);
								else
									m_iWizardZigbeeDeviceListAdapter.notifyDataSetChanged();
							}
						});
					}
				}.start();
			}
		});

		btDoneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DoVibrate(VIBRATE_NORMAL);
				// Without a target zigbee, ZigbeeDoneSetting runs on a worker thread behind a
				// non-cancelable, indeterminate progress dialog.
				if(m_targetZigbee != null) {
					ChangeLayout(m_nOnView, ON_VIEW_ZIGBEE_SETTING);
				}
				else {
					m_ProgressDialog = ProgressDialog.show(
							com.mitato.MainActivity.this,
							m_Locale.COMMON_ALERT_NOTIFICATION,
							m_Locale.COMMON_ALERT_PROCESSING,
							true,
							false,
							null);

					new Thread()
					{
						@Override
						public void run() {
							ZigbeeDoneSetting();
						}
					}.start();
				}
			}
		});

		if(bReload)
			onRestoreInstanceState(SavedInstanceState);
	}

	
	public void LoadiWizardZigbeeDeviceInfoPage(boolean bReload)
	{
		Bundle 	SavedInstanceState 		= new Bundle();

		iWizardZigbee			TargetZigbee 	= m_iWizardZigbeeList.get(m_niWizardZigbeeIndex);
		// Both indices must point into their lists before this page loads. The device index comes
		// from the tap on the device list page.
		iWizardZigbeeDevice		TargetDevice	= TargetZigbee.m_iWizardZigbeeDeviceList.get(m_niWizardZigbeeDeviceIndex);

		if(bReload)
			onSaveInstanceState(SavedInstanceState);

		m_nOnView = ON_VIEW_IWIZARD_ZIGBEE_DEVICE_INFO;
		setContentView(R.layout.zigbee_iwizard_device_info);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		final EditText etAlias = (EditText)findViewById(R.id.zigbee_iwizard_device_info_edit_Alias);
		final EditText etSignal = (EditText)findViewById(R.id.zigbee_iwizard_device_info_edit_Signal);
		final EditText etPower = (EditText)findViewById(R.id.zigbee_iwizard_device_info_edit_Power);
		final ImageView ivCamSnapshot = (ImageView)findViewById(R.id.zigbee_iwizard_device_info_cam_image_Snapshot);
		final TextView tvCamModel = (TextView)findViewById(R.id.zigbee_iwizard_device_info_cam_text_SourceInfoA);
		final TextView tvCamIP = (TextView)findViewById(R.id.zigbee_iwizard_device_info_cam_text_SourceInfoB);

		((TextView)findViewById(R.id.zigbee_iwizard_device_info_text_Title)).setText(m_Locale.IDS_ZBG_SENSOR_SETUP_TITLE);
		((TextView)findViewById(R.id.zigbee_iwizard_device_info_text_Alias)).setText(m_Locale.IDS_ZBG_SENSOR_ALIAS);
		((TextView)findViewById(R.id.zigbee_iwizard_device_info_text_Signal)).setText(m_Locale.IDS_ZBG_SENSOR_SIGNAL_STRENGTH);
		((TextView)findViewById(R.id.zigbee_iwizard_device_info_text_Power)).setText(m_Locale.IDS_ZBG_SENSOR_POWER_STATUS);
		((TextView)findViewById(R.id.zigbee_iwizard_device_info_text_cam)).setText(m_Locale.IDS_ZBG_SENSOR_PAIR_CAMERA);

		((Button)findViewById(R.id.zigbee_iwizard_device_info_button_Done)).setText(m_Locale.COMMON_BUTTON_DONE);

		// Limit the alias to 16 characters
		etAlias.setFilters(new InputFilter[] {
				new InputFilter() {
					@Override
					public CharSequence filter(CharSequence source, int start,
							int end, Spanned dest, int dstart, int dend) {

						// The alias may hold at most 16 characters. The inserted text is cut by
						// however far the result would go past 16. For example, with 14 characters
						// already typed and "xyz12" pasted at the end, the result would be 19, 3
						// too many, so only "xy" is inserted.
						int nTargetLen = 16;

						String szSource 	= source.toString();
						String szDest		= dest.toString();
						String szResult		= szDest.substring(0, dstart) + szSource.substring(start, end) + szDest.substring(dend); 

						if(szResult.length() > nTargetLen) 
						{
							return szSource.substring(0,
									szSource.length() - (szResult.length() - nTargetLen));
						}

						// Returning null accepts the input unchanged.
						return null;
					}
			}});

		((RelativeLayout)findViewById(R.id.zigbee_iwizard_device_info_cam_wrapper_Root)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DoVibrate(VIBRATE_NORMAL);
				LayoutInflater						inflater	= null;
				View								iWizardZigbeeSourceSelectDialogView;
				CloudiWizardZigbeeSourceSelectAdapter	SourceSelectAdapter;
				inflater = LayoutInflater.from(MainActivity.this);
				SourceSelectAdapter = new CloudiWizardZigbeeSourceSelectAdapter(MainActivity.this, m_iWizardZigbeeSourceList_select);
				iWizardZigbeeSourceSelectDialogView = inflater.inflate(R.layout.zigbee_iwizard_device_source_select_dialog, null);
				((TextView)iWizardZigbeeSourceSelectDialogView.findViewById(R.id.zigbee_iwizard_device_source_select_text_Title)).setText(m_Locale.IDS_ZBG_SENSOR_PAIR_CAMERA_SELECT);
				((ListView)iWizardZigbeeSourceSelectDialogView.findViewById(R.id.zigbee_iwizard_device_source_select_listView)).setAdapter(SourceSelectAdapter);
				((ListView)iWizardZigbeeSourceSelectDialogView.findViewById(R.id.zigbee_iwizard_device_source_select_listView)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int nPosition, long arg3) {
						DoVibrate(VIBRATE_NORMAL);
						iWizardSource	 	iWizardSourceTemp	= null;
						Bitmap				TargetSnapshot		= null;
						
						BitmapFactory.Options options = null;
						String				szTargetSourceAlias 	= "";
						String				szTargetSourceIP		= "";
						
						iWizardSourceTemp		= m_iWizardZigbeeSourceList_select.get(nPosition);

						// The placeholder image is shown when the source has no snapshot.
						TargetSnapshot	= BitmapFactory.decodeResource(getResources(), R.drawable.list_snapshot_failt);

						options = new BitmapFactory.Options();
						// inSampleSize 2 decodes at half width and half height, so 640x480 becomes
						// 320x240.
						options.inPurgeable = true; 
						options.inSampleSize = 2;

						if(iWizardSourceTemp.GetSnapshot() != null)
						{
							TargetSnapshot 	= BitmapFactory.decodeByteArray(
									iWizardSourceTemp.GetSnapshot(), 0, iWizardSourceTemp.GetSnapshot().length, options);
						}

						szTargetSourceAlias 	= iWizardSourceTemp.m_szModel + " - " + iWizardSourceTemp.m_szMac;
						szTargetSourceIP		= iWizardSourceTemp.m_szIPAddress;

						ivCamSnapshot.setImageBitmap(TargetSnapshot);
						tvCamModel.setText(szTargetSourceAlias);
						tvCamIP.setText(szTargetSourceIP);

						// m_ProgressDialog holds the source selection dialog at this point, so
						// this closes it after a pick.
						CloseProgressDialog();
					}
				});
				AlertDialog.Builder	AlertBuilder = new AlertDialog.Builder(MainActivity.this);
				AlertBuilder.setView(iWizardZigbeeSourceSelectDialogView);
				// The selection dialog is kept in m_ProgressDialog so the item click handler can
				// close it.
				m_ProgressDialog	= AlertBuilder.create();
				m_ProgressDialog.show();
			}
		});

		((Button)findViewById(R.id.zigbee_iwizard_device_info_button_Done)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DoVibrate(VIBRATE_NORMAL);
				// The chosen camera is found by the IP shown on screen. Only the first match is
				// used. If nothing matches, for example when the IP is empty, the owner is left
				// unchanged and the page stays open.
				for(int i=0;i<m_iWizardZigbeeSourceList_select.size();i++) {
					iWizardSource TempSource = m_iWizardZigbeeSourceList_select.get(i);
					if(!TempSource.m_szIPAddress.equals(tvCamIP.getText().toString()))
						continue;

					TargetDevice.m_nOwnerSourceCloudID = TempSource.m_nSourceCloudID;
					ChangeLayout(m_nOnView, ON_VIEW_IWIZARD_ZIGBEE_DEVICE_SETUP);
					break;
				}
				
				// The alias is saved whether or not a camera matched.
				String szAlias = etAlias.getText().toString();

				TargetDevice.m_szName = szAlias;
			}
		});

		etAlias.setText(TargetDevice.m_szName);

		// Signal and power are shown as percentages, for example 80 becomes "80%".
		etSignal.setText(TargetDevice.m_nSignalStrength+"%");
		etPower.setText(TargetDevice.m_nPowerStatus+"%");
		
		Bitmap				TargetSnapshot			= null;
		iWizardSource		TempSource				= null;
		BitmapFactory.Options options = null;
		String				szTargetSourceAlias 	= "";
		String				szTargetSourceIP		= "";
		
		TargetSnapshot	= BitmapFactory.decodeResource(
				getResources(),
				R.drawable.list_snapshot_failt);

		// This shows the camera that owns the device. If that camera needs a password, or none
		// owns the device, the placeholder and empty texts remain.
		for(int i=0;i<m_iWizardZigbeeSourceList_select.size();i++)
		{
			TempSource = m_iWizardZigbeeSourceList_select.get(i);
			if(TempSource.m_nSourceCloudID != TargetDevice.m_nOwnerSourceCloudID)
				continue;
			if(TempSource.m_bNeedPassword)
				break;

			options = new BitmapFactory.Options();
			options.inPurgeable = true; 
			options.inSampleSize = 2;

			if(TempSource.GetSnapshot() != null)
			{
				TargetSnapshot 	= BitmapFactory.decodeByteArray(
						TempSource.GetSnapshot(), 0, TempSource.GetSnapshot().length, options);
			}

			szTargetSourceAlias 	= TempSource.m_szModel + " - " + TempSource.m_szMac;
			szTargetSourceIP		= TempSource.m_szIPAddress;
			break;
		}

		ivCamSnapshot.setImageBitmap(TargetSnapshot);
		tvCamModel.setText(szTargetSourceAlias);
		tvCamIP.setText(szTargetSourceIP);

	}

	

	public void LoadLicenseInfoPage(boolean bReload)
	{	
		Bundle SavedInstanceState = new Bundle();		
		if(bReload)
			onSaveInstanceState(SavedInstanceState);

		m_nOnView = 60;
		
		// On reload the existing layout is kept. Otherwise the portrait or landscape variant is
		// inflated.
		if(!bReload) 
		{
			if(!IsLandscape()){
				setContentView(R.layout.user_license_info);
			}else{
				setContentView(R.layout.user_license_info_land);
			}
		}
		
		ListView		CloudLicenseList	= (ListView)findViewById(R.id.UserLicense_list_source);

		((TextView)findViewById(R.id.UserLicense_text_Title)).setText(m_Locale.IDS_LICENSE_INFO_SUB_TITLE);
		// A new adapter is built on every load, over the same m_LicenseInfo list.
		m_CloudLicenseInfoListAdapter = new CloudLicenseInfoListAdapter(
				this,
				m_LicenseInfo,
				m_Locale);

		CloudLicenseList.setAdapter(m_CloudLicenseInfoListAdapter);

		m_CloudLicenseInfoListAdapter.setOnButtonsClickListener(new OnButtonsClickListener_LicenseInfoList(this));
	}

    public void LoadLicenseInfoConfigPage(boolean bReload, final CloudSource targetSource){
        Bundle SavedInstanceState=new Bundle();
        // On reload the current layout is kept and only its texts and handlers are refreshed. This
        // assumes the matching layout is already shown.
        if(bReload){
            onSaveInstanceState(SavedInstanceState);
        }
        // 61 marks this screen. The Done button hands it to ChangeLayout as the screen being left
        // for 60.
        m_nOnView=61;
        if(!bReload){
            if(!IsLandscape()){
                setContentView(R.layout.user_license_info_config);
            }else{
                setContentView(R.layout.user_license_info_config_land);
            }
        }
        TextView titleText=(TextView) findViewById(R.id.UserLicense_Info_Config_text_Device_Title);
        titleText.setText(m_Locale.IDS_LICENSE_INFO_LIST_DEVICE_INFO);

        titleText=(TextView) findViewById(R.id.UserLicense_Info_Config_text_Subscribe);
        titleText.setText(m_Locale.IDS_LICENSE_INFO_LIST_SUB_TITLE);

        titleText=(TextView) findViewById(R.id.UserLicense_Info_Config_text_Device);
        titleText.setText(m_Locale.IDS_LICENSE_INFO_LIST_DEVICE_ID);

        titleText=(TextView) findViewById(R.id.UserLicense_Info_Config_text_Device);
        titleText.setText(m_Locale.IDS_LICENSE_INFO_LIST_DEVICE_ID);

        titleText=(TextView) findViewById(R.id.UserLicense_Info_Config_text_PayCycle);
        titleText.setText(m_Locale.IDS_LICENSE_INFO_LIST_SUB_PAY_PERIOD);

        titleText=(TextView) findViewById(R.id.UserLicense_Info_Config_text_NextPay);
        titleText.setText(m_Locale.IDS_LICENSE_INFO_LIST_SUB_PAY_NEXT);

        TextView SourceName = (TextView)findViewById(R.id.UserLicense_Info_Config_text_TitleSourceAlias);
        SourceName.setText(targetSource.GetName());

        TextView SourceID = (TextView)findViewById(R.id.UserLicense_Info_Config_text_Device_ID);
        TextView endDate = (TextView)findViewById(R.id.UserLicense_Info_Config_text_EndDate);
        TextView PayCycle = (TextView)findViewById(R.id.UserLicense_Info_Config_text_PayCycle_1);

        // The device id shown is the hex form converted from the cloud id, not the raw number.
        SourceID.setText(String.valueOf(m_CloudClient.ConvertSourceHexIDFromSourceID(targetSource.GetSourceCloudID())));
        // Any value above 0 counts as licensed. Pay methods other than 1, 2 and 4 leave PayCycle
        // with its layout text.
        if(targetSource.haveLicense()>0){
            if(targetSource.GetLicensePaymethod()==1){
                PayCycle.setText(m_Locale.IDS_LICENSE_INFO_LIST_SUB_PERIOD_DAY);
            }else if(targetSource.GetLicensePaymethod()==2){
                PayCycle.setText(m_Locale.IDS_LICENSE_INFO_LIST_SUB_PERIOD_MONTH);
            }else if(targetSource.GetLicensePaymethod()==4){
                PayCycle.setText(m_Locale.IDS_LICENSE_INFO_LIST_SUB_PERIOD_YEAR);
            }
            // The localized texts carry a \"%\" placeholder for the date
            String szExpire= m_Locale.IDS_LICENSE_INFO_LIST_SUB_EXPIRE;
            // The search text is the literal sequence backslash, quote, percent, backslash, quote.
            // Localized strings must contain exactly that, or the date is never inserted and the
            // text shows unchanged.
            endDate.setText(szExpire.replace("\\\"%\\\"", EventManager.formatDate_License_Localized(targetSource.GetEndDate(),m_Locale.getLocaleLanguage())));
            if(targetSource.GetLicenseSubscribeStatus()==0 || targetSource.GetLicenseSubscribeStatus()==8){
                String szTitle= m_Locale.IDS_LICENSE_INFO_LIST_SUB_CANCELED_HINT;
                ((TextView) findViewById(R.id.UserLicense_Info_Config_text_Hint)).setText(szTitle.replace("\\\"%\\\"", EventManager.formatDate_License_Localized(targetSource.GetEndDate(),m_Locale.getLocaleLanguage())));
                ((TextView) findViewById(R.id.UserLicense_Info_Config_text_NextPay_2)).setText(m_Locale.IDS_LICENSE_INFO_LIST_SUB_CANCELED);
            }else{
                String szTitle= m_Locale.IDS_LICENSE_INFO_LIST_SUB_CANCEL_HINT;
                ((TextView) findViewById(R.id.UserLicense_Info_Config_text_Hint)).setText(szTitle.replace("\\\"%\\\"", EventManager.formatDate_License_Localized(targetSource.GetEndDate(),m_Locale.getLocaleLanguage())));
                ((TextView) findViewById(R.id.UserLicense_Info_Config_text_NextPay_2)).setText(EventManager.formatDate_License_Localized(targetSource.GetNextPay(),m_Locale.getLocaleLanguage()));
            }
        }

        ImageView ServiceType=(ImageView) findViewById(R.id.UserLicense_Info_Config_image_LicenseType);
        ImageView ServiceType2=(ImageView) findViewById(R.id.UserLicense_Info_Config_image_LicenseType2);
        Button btAction = (Button) findViewById(R.id.UserLicense_Info_Config_button_Disorder);

        Button btExit = (Button) findViewById(R.id.UserLicense_Info_Config_button_Down);
        btExit.setText(m_Locale.IDS_LICENSE_INFO_LIST_DONE);

        btExit.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                ChangeLayout(m_nOnView, 60);
            }
        });

        // Negative haveLicense values match neither branch. btAction then keeps its layout text
        // and has no click handler.
        if(targetSource.haveLicense()>0){
            findViewById(R.id.UserLicense_Info_Config_wrapper_Free).setVisibility(View.GONE);

            if(!m_Locale.getLocaleLanguage().equals("zh")){
                // 1 selects the type_01 image and any larger value selects type_02. Only "zh" gets
                // the _cn images; every other language gets _en.
                if(targetSource.haveLicense()==1){
                    ServiceType.setImageBitmap(BitmapFactory.decodeResource(this.getResources(),R.drawable.license_type_01_en));
                }else{
                    ServiceType.setImageBitmap(BitmapFactory.decodeResource(this.getResources(),R.drawable.license_type_02_en));
                }
            }else{
                if(targetSource.haveLicense()==1){
                    ServiceType.setImageBitmap(BitmapFactory.decodeResource(this.getResources(),R.drawable.license_type_01_cn));
                }else{
                    ServiceType.setImageBitmap(BitmapFactory.decodeResource(this.getResources(),R.drawable.license_type_02_cn));
                }
            }

            btAction.setText(m_Locale.IDS_LICENSE_INFO_LIST_SUB_CANCEL);

            if(targetSource.GetLicenseSubscribeStatus()==0||targetSource.GetLicenseSubscribeStatus()==8){
                btAction.setVisibility(View.GONE);
            }

            final OnCloudPaymentSettingListener paymentListener;
            paymentListener = new OnCloudPaymentSettingListener(MainActivity.this, targetSource);
            // The id is copied into a final local so the dialog's inner listener can use it.
            final long tSourceID = targetSource.GetSourceCloudID();
            btAction.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View arg0) {
                    AlertDialog.Builder AlertBuilder=new AlertDialog.Builder(MainActivity.this);
                    AlertBuilder.setTitle(m_Locale.COMMON_ALERT_NOTIFICATION).setMessage(m_Locale.IDS_LICENSE_INFO_LIST_DIAG_SUB_CANCELED);

                    AlertBuilder.setNegativeButton(m_Locale.IDS_LICENSE_INFO_LIST_DIAG_SUB_CONTINUE, new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                        }
                    });

                    AlertBuilder.setPositiveButton(m_Locale.IDS_LICENSE_INFO_LIST_DIAG_SUB_CANCEL, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The listener is registered before the request is sent, so that a
                            // reply to SetPayment finds it in place.
                            m_CloudClient.AddOnCloudPaymentListener(paymentListener);
                            // Only a result of 0 or less shows the failure dialog right away. A
                            // positive result leaves the outcome to paymentListener, so no dialog
                            // opens here.
                            if(m_CloudClient.SetPayment(tSourceID, 8)>0){

                            }else{
                                OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.IDS_LICENSE_INFO_LIST_DIAG_SUB_CANCEL_FAIL,null, true,null);
                            }
                        }
                    });

                    // Not cancelable, so the dialog closes only through one of its two buttons.
                    AlertBuilder.setCancelable(false);
                    // The confirmation dialog is kept in the same field as the progress dialog.
                    // Only one of them is held at a time.
                    m_ProgressDialog=AlertBuilder.create();
                    m_ProgressDialog.show();
                }
            });
        }else if(targetSource.haveLicense()==0){
            findViewById(R.id.UserLicense_Info_Config_wrapper_SubscribeForm).setVisibility(View.GONE);

            if(!m_Locale.getLocaleLanguage().equals("zh")){
                ServiceType2.setImageBitmap(BitmapFactory.decodeResource(this.getResources(),R.drawable.license_type_00_en));
            }else{
                ServiceType2.setImageBitmap(BitmapFactory.decodeResource(this.getResources(),R.drawable.license_type_00_cn));
            }
            // INVISIBLE keeps the hint's space in the layout, where GONE would remove it.
            findViewById(R.id.UserLicense_Info_Config_text_Hint).setVisibility(View.INVISIBLE);
            btAction.setText(m_Locale.IDS_LICENSE_INFO_LIST_SUB_ORDER);
            btAction.setTextColor(Color.BLUE);
            btAction.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // A fresh instance is created on every tap. LoadPaypalView reads
                    // m_LicensePaypal, so it must be assigned before that view opens.
                    m_LicensePaypal = new LicensePaypal(MainActivity.this,targetSource);
                    m_ProgressDialog = ProgressDialog.show(MainActivity.this, m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMON_ALERT_PROCESSING, true, false);
                    new Thread(new Runnable(){
                        public void run() {
                            try{
                                // This runs off the UI thread. If the check throws, m_Paypal_Check
                                // keeps its previous value, which is "" before the first check,
                                // and the UI step below acts on that value.
                                m_Paypal_Check = m_LicensePaypal.LicensePaypal_check();
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            // An empty check result means the PayPal view can be opened
                            Runnable handle = new Runnable(){
                                public void run() {
                                    if(m_Paypal_Check.equals("")){
                                        LoadPaypalView(targetSource);
                                    }else{
                                        OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Paypal_Check,null, true,null);
                                    }
                                }
                            };
                            // Both outcomes change views or open dialogs, so they are posted back
                            // to the UI thread.
                            runOnUiThread(handle);
                        }
                    }).start();
                }
            });
        }
    }


    public void LoadPaypalView(final CloudSource targetSource)
    {
        // 62 marks the PayPal plan screen.
        m_nOnView=62;
        setContentView(R.layout.user_license_paypal);

        final Button btn_basic_month   = (Button)findViewById(R.id.btn_basic_month);
        final Button btn_basic_year    = (Button)findViewById(R.id.btn_basic_year);
        final Button btn_advance_month = (Button)findViewById(R.id.btn_advance_month);
        final Button btn_advance_year  = (Button)findViewById(R.id.btn_advance_year);
        final Button btn_paypal_buy    = (Button)findViewById(R.id.btn_paypal_buy);

        final TextView txt_basic = (TextView)findViewById(R.id.txt_basic);
        final TextView txt_basic_detail = (TextView)findViewById(R.id.txt_basic_detail);
        final TextView txt_advance = (TextView)findViewById(R.id.txt_advance);
        final TextView txt_advance_detail = (TextView)findViewById(R.id.txt_advance_detail);
        final TextView txt_camera_alias = (TextView)findViewById(R.id.txt_camera_alias);

        // Yearly prices are ten times the monthly ones, e.g. 179 × 10 = 1790 and 299 × 10 = 2990.
        btn_basic_month.setText(" TWD $179 "+m_Locale.IDS_PP_PER_MONTH);
        btn_basic_year.setText(" TWD $1790 "+m_Locale.IDS_PP_PER_YEAR);
        btn_advance_month.setText(" TWD $299 "+m_Locale.IDS_PP_PER_MONTH);
        btn_advance_year.setText(" TWD $2990 "+m_Locale.IDS_PP_PER_YEAR);
        btn_paypal_buy.setText("PROCEED TO CHECKOUT");

        txt_camera_alias.setText(targetSource.GetName());
        txt_basic.setText(m_Locale.IDS_PP_BASIC);
        txt_basic_detail.setText("\u25aa" +m_Locale.IDS_PP_EVENT_SNAPSHOT);
        txt_advance.setText(m_Locale.IDS_PP_ADVANCE);
        txt_advance_detail.setText("\u25aa" +m_Locale.IDS_PP_EVENT_VIDEO);

        btn_basic_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first argument is the tapped button and the other three are the rest. Each
                // handler lists all four buttons exactly once.
                m_LicensePaypal.SelectButton(btn_basic_month,btn_basic_year,btn_advance_month,btn_advance_year);
            }
        });

        btn_basic_year.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_LicensePaypal.SelectButton(btn_basic_year,btn_basic_month,btn_advance_month,btn_advance_year);
            }
        });

        btn_advance_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_LicensePaypal.SelectButton(btn_advance_month,btn_basic_month,btn_basic_year,btn_advance_year);
            }
        });

        btn_advance_year.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_LicensePaypal.SelectButton(btn_advance_year,btn_basic_month,btn_basic_year,btn_advance_month);
            }
        });

        btn_paypal_buy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only a 21-character token is accepted for the checkout
                if(m_LicensePaypal.GetHttpPostToken().equals("") ||  m_LicensePaypal.GetHttpPostToken().length()!= 21){

                    OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION,m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN,null, true,null);

                }else{
                    // The token is appended as is, with no encoding. ACTION_VIEW hands the URL to
                    // whatever app handles https links.
                    Uri uri = Uri.parse("https://paypal.com/cgi-bin/webscr?cmd=_express-checkout&useraction=commit&token="+m_LicensePaypal.GetHttpPostToken());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            }
        });

        // This selects the advanced monthly plan by default. It must stay after the click
        // listeners are set, or the click does nothing.
        btn_advance_month.performClick();
    }


    /**
     * Shows exactly one of the source, IO gateway, Zigbee or event lists and installs the matching
     * refresh handler. The selected tab decides, unless a force flag is pending. The event refresh
     * can call this method again, recursively.
     */
    public void SwitchListView()
    {
        boolean     bShowSourceList = false;
        boolean     bShowIOGatewayList = false;
        boolean     bShowZigbeeList = false;
        boolean     bShowEventList = false;

        // Every switch stops the snapshot search. It is restarted only when the event list is
        // shown outside search mode.
        StopSearchEventSnapshot();

        bShowSourceList        = findViewById(R.id.list_button_SourceSwitcher).isSelected() ? true : false;
        bShowIOGatewayList     = findViewById(R.id.list_button_IOGatewaySwitcher).isSelected() ? true : false;
        bShowZigbeeList        = findViewById(R.id.list_button_ZigbeeSwitcher).isSelected() ? true : false;
        bShowEventList         = findViewById(R.id.list_button_EventSwitcher).isSelected() ? true : false;

        // only one list is shown; the first selected one wins
        if (bShowSourceList)
        {
            bShowIOGatewayList  = false;
            bShowZigbeeList     = false;
            bShowEventList      = false;
        }
        else if (bShowIOGatewayList)
        {
            bShowZigbeeList     = false;
            bShowEventList      = false;
        }
        else if (bShowZigbeeList)
        {
            bShowEventList      = false;
        }

        View.OnClickListener    newListener = null;

        // a pending forced switch overrides the selected tab
        if (m_bForceEventList)
        {
            bShowSourceList     = false;
            bShowIOGatewayList  = false;
            bShowZigbeeList     = false;
            bShowEventList      = true;
            m_bForceEventList   = false;
            try {
                findViewById(R.id.list_button_SourceSwitcher).setSelected(false);
                findViewById(R.id.list_button_IOGatewaySwitcher).setSelected(false);
                findViewById(R.id.list_button_ZigbeeSwitcher).setSelected(false);
                findViewById(R.id.list_button_EventSwitcher).setSelected(true);
            } catch (Exception e) {}
        }
        else if (m_bForceIOGatewayList)
        {
            bShowSourceList     = false;
            bShowIOGatewayList  = true;
            bShowZigbeeList     = false;
            bShowEventList      = false;
            m_bForceIOGatewayList = false;
            try {
                findViewById(R.id.list_button_SourceSwitcher).setSelected(false);
                findViewById(R.id.list_button_IOGatewaySwitcher).setSelected(true);
                findViewById(R.id.list_button_ZigbeeSwitcher).setSelected(false);
                findViewById(R.id.list_button_EventSwitcher).setSelected(false);
            } catch (Exception e) {}
        }
        else if (m_bForceZigbeeList)
        {
            bShowSourceList     = false;
            bShowIOGatewayList  = false;
            bShowZigbeeList     = true;
            bShowEventList      = false;
            m_bForceZigbeeList   = false;
            try {
                findViewById(R.id.list_button_SourceSwitcher).setSelected(false);
                findViewById(R.id.list_button_IOGatewaySwitcher).setSelected(false);
                findViewById(R.id.list_button_ZigbeeSwitcher).setSelected(true);
                findViewById(R.id.list_button_EventSwitcher).setSelected(false);
            } catch (Exception e) {}

        }

        // From here at most one bShow flag is true, because of the cascade above and the force
        // overrides. If none is true, newListener stays null and the refresh button loses its
        // listener at the end.
        if (bShowSourceList)
        {
            CloudSourceAdapter AccountListAdapter = null;
            // Leaving the event list resets the stored scroll target, so the next time the event
            // list is shown it opens at index 0.
            m_nTargetEventIndex = 0;
            final EventSideBar eventSideBar1 =(EventSideBar) findViewById(R.id.eventSideBar1);
            eventSideBar1.setVisibility(View.GONE);
            ListView SourceList = (ListView) findViewById(R.id.list_listview_SourceList);

            AccountListAdapter = (CloudSourceAdapter) SourceList.getAdapter();
            if (AccountListAdapter!=null) {
                AccountListAdapter.notifyDataSetChanged();
            }

            // Refresh debounce. The button is disabled on tap, and a background thread re-enables
            // it on the UI thread after 2000 ms. Taps while it is disabled are ignored through the
            // isEnabled() check.
            newListener = new View.OnClickListener()
            {
                @Override
                public void onClick(final View v)
                {
                    if (v.isEnabled())
                    {
                        v.setEnabled(false);

                        DoVibrate(VIBRATE_NORMAL);

                        GetAccountDataFromServer(null, null, true);
                        // re-enable the button after a short delay
                        Thread t = new Thread()
                        {
                            @Override
                            public void run()
                            {
                                try
                                {
                                    // If the sleep is interrupted, the catch falls through, so the
                                    // button is still re-enabled, only earlier.
                                    Thread.sleep(2000);
                                }
                                catch (InterruptedException e)
                                {
                                    e.printStackTrace();
                                }

                                runOnUiThread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        v.setEnabled(true);
                                    }
                                });
                            }
                        };
                        t.start();
                    }
                }
            };
        }
        else if (bShowIOGatewayList)
        {
            UpdateIOGatewayList();

            newListener = new View.OnClickListener()
            {
                @Override
                public void onClick(final View v)
                {
                    if (v.isEnabled())
                    {
                        v.setEnabled(false);

                        DoVibrate(VIBRATE_NORMAL);

                        UpdateIOGatewayList();

                        Thread t = new Thread()
                        {
                            @Override
                            public void run()
                            {
                                try
                                {
                                    Thread.sleep(2000);
                                }
                                catch (InterruptedException e)
                                {
                                    e.printStackTrace();
                                }

                                runOnUiThread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        v.setEnabled(true);
                                    }
                                });
                            }
                        };
                        t.start();
                    }
                }
            };
        }
        else if (bShowZigbeeList)
        {
            m_nTargetEventIndex = 0;
            final EventSideBar eventSideBar1 =(EventSideBar) findViewById(R.id.eventSideBar1);
            eventSideBar1.setVisibility(View.GONE);
            // While m_bZigbeeiWizard is set, the list is not reloaded on switching. A refresh tap
            // still reloads it unconditionally.
            if (!m_bZigbeeiWizard) {
                UpdateZigbeeList();
            }
            newListener = new View.OnClickListener()
            {
                @Override
                public void onClick(final View v)
                {
                    if (v.isEnabled())
                    {
                        v.setEnabled(false);

                        DoVibrate(VIBRATE_NORMAL);

                        UpdateZigbeeList();

                        Thread t = new Thread()
                        {
                            @Override
                            public void run()
                            {
                                try
                                {
                                    Thread.sleep(2000);
                                }
                                catch (InterruptedException e)
                                {
                                    e.printStackTrace();
                                }

                                runOnUiThread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        v.setEnabled(true);
                                    }
                                });
                            }
                        };
                        t.start();
                    }
                }
            };
        }
        else if (bShowEventList)
        {
            newListener = new View.OnClickListener()
            {
                @Override
                public void onClick(final View v)
                {
                    if (v.isEnabled())
                    {
                        v.setEnabled(false);

                        DoVibrate(VIBRATE_NORMAL);

                        // Search mode: both result lists and the count are cleared, and both
                        // snapshot searches are stopped before the new search starts from the
                        // standard end time. The list then scrolls back to the top.
                        if(m_bEventSearchMode){
                            m_EventList.clear();
                            m_SearchResultList.clear();
                            if(vSideBar != null){
                                vSideBar.setDisapper(1);
                            }
                            m_nSearcheventCount = 0;
                            StopSearchEventSnapshot();
                            StopSearchEventSnapshot2();
                            m_CloudEventSearcher.resetEndTimeToStandard();
                            SearchEventFromServer(m_CloudEventSearcher);
                            ListView EventList = (ListView) findViewById(R.id.list_listview_EventList);
                            if(EventList !=null) {
                                EventList.setSelection(0);
                            }
                        }else{
                            // The nested call finds the event tab still selected (unless a force
                            // flag is pending) and, because this flag is set, runs
                            // SearchEventFromServer() and restarts the snapshot search. The button
                            // is re-enabled at once here, with no 2-second delay.
                            m_SwitchListUpdatingEvent = true;
                            SwitchListView();
                        }

                        v.setEnabled(true);
                    }
                }
            };

            ListView EventList = (ListView) findViewById(R.id.list_listview_EventList);
            EventList.setSelection(m_nTargetEventIndex);

            // Returning from playback takes priority. If m_SwitchListUpdatingEvent is also set, it
            // is left set and is only consumed on a later call. Snapshot search 2 resumes only
            // when a searcher exists.
            if(m_breturnFromPlayback){
                m_breturnFromPlayback = false;
                if (m_CloudEventSearcher != null) {
                    StartSearchEventSnapshot2();
                }

            }else if (m_SwitchListUpdatingEvent)
            {
                m_SwitchListUpdatingEvent = false;
                SearchEventFromServer();
            }

            if(!m_bEventSearchMode){
                StartSearchEventSnapshot();
            }else{
                if(m_bStopEventSearch)
                {
                    showTimelineSidebar();
                }
                // This fires once after about 1 s, with no tick work. Visibility is recalculated
                // only if m_nOnView is still 10 by then, since the view may have changed during
                // the delay.
                new CountDownTimer(1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }
                    @Override
                    public void onFinish() {
                        if(m_nOnView == ON_VIEW_LIST){
                            m_CloudEventListAdapter.culculateVisible();
                        }
                    }
                }.start();
            }
        }


        findViewById(R.id.list_listview_SourceList).setVisibility(bShowSourceList ? View.VISIBLE : View.GONE);
        findViewById(R.id.list_listview_IOGatewayList).setVisibility(bShowIOGatewayList ? View.VISIBLE : View.GONE);
        findViewById(R.id.list_listview_ZigbeeList).setVisibility(bShowZigbeeList ? View.VISIBLE : View.GONE);
        findViewById(R.id.list_listview_EventList).setVisibility(bShowEventList ? View.VISIBLE : View.GONE);
        // The delete button appears only on the source list and never in demo mode. The new-source
        // button appears on the source or Zigbee list, also never in demo mode.
        findViewById(R.id.list_button_DeletSource).setVisibility(!bShowSourceList || m_bDemo ? View.GONE : View.VISIBLE);
        findViewById(R.id.list_button_NewSource).setVisibility((bShowSourceList || bShowZigbeeList) && !m_bDemo ? View.VISIBLE : View.GONE);
        findViewById(R.id.menu_button_QuadView).setVisibility(bShowSourceList ? View.VISIBLE : View.GONE);

        // for menu ui control
        boolean bShowEventSearch = false;

        // The event search button needs three things: a license count above 0, at least one source
        // whose haveLicense() is above 0, and the event list being shown.
        if (m_nLicenseCount > 0)
        {
            for (int i=0; i<m_SourceList.size(); i++)
            {
                if (m_SourceList.get(i).haveLicense() > 0)
                {
                    bShowEventSearch = true;
                    break;
                }
            }
        }

        if (bShowEventSearch && bShowEventList)
        {
            // Inside this branch bShowEventList is true, so bShowSourceList is false and the
            // button is always made visible.
            findViewById(R.id.menu_button_EventSearch).setVisibility(bShowSourceList ? View.GONE : View.VISIBLE);
        }
        else
        {
            findViewById(R.id.menu_button_EventSearch).setVisibility(View.GONE);
        }

        findViewById(R.id.menu_button_Refresh).setOnClickListener(newListener);
    }


    /**
     * nIndex must be a valid position in m_SourceList, or get() throws. Extra device settings are
     * fetched only when the source is not in privacy mode and supports White LED, camera flip, OSD
     * or IR light. Otherwise the page opens at once with no LED or channel info.
     */
    public void SwitchSourceSettingPage(final int nIndex)
    {
        final CloudSource TargetSource = m_SourceList.get(nIndex);

        if (!TargetSource.IsPrivacyMode() && (TargetSource.GetSourceInformation().m_bWhiteLEDSupported || TargetSource.GetSourceInformation().m_bCameraFlipSupported || TargetSource.IsSupportOSD() || TargetSource.IsSupportIRLight()))
        {
            m_ProgressDialog = ProgressDialog.show(this, m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMON_ALERT_PROCESSING, true, false, null);

            new Thread()
            {
                @Override
                public void run()
                {
                    CloudChannelInformation ChannelInformation = null;
                    // Channel info is needed only for camera flip. If the update fails, the whole
                    // load stops with an error and the settings page is not opened.
                    if (TargetSource.GetSourceInformation().m_bCameraFlipSupported)
                    {
                        if (!TargetSource.UpdateChannelInfo())
                        {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN, null, true, null);
                                }
                            });
                            return;
                        }

                        ChannelInformation = TargetSource.GetChannelInfo();
                    }

                    final CloudChannelInformation ChannelInformationTemp = ChannelInformation;

                    final CloudSourceUserData account = m_SourceList.get(nIndex).GetSourceAccount();

                    if (TargetSource.GetSourceInformation().m_bOSDSupported)
                    {
                        // The listener removes itself on the reply and stores the OSD info only
                        // for a positive result. It always notifies the controller so the waiting
                        // thread below can continue. It is registered before the request is sent
                        // so that a fast reply is not missed.
                        CloudClientAndroid.OnOSDListener OSD_listener = new CloudClientAndroid.OnOSDListener()
                        {
                            @Override
                            public void OnReturnGetSourceOSDInformation(long nPacketIndex, int nResult, boolean bEnable, int nOpacity, int nTimeFormat, int nFont, int nFontSize, int nFontColor, int nBackgroundColor, int nPosition, String szLabel)
                            {
                                m_CloudClient.RemoveOnOSDListener(this);

                                if (nResult > 0)
                                {
                                    CloudSourceOSDInformation OSDInfo = new CloudSourceOSDInformation(bEnable, nOpacity, nTimeFormat, nFont, nFontSize, nFontColor, nBackgroundColor, nPosition, szLabel);

                                    TargetSource.UpdateOSDInfo(OSDInfo);
                                }

                                m_CloudCommandController.notifyCommandThread(true);
                            }

                            @Override
                            public void OnReturnSetSourceOSDSetting(long nPacketIndex, int nResult)
                            {
                            }
                        };

                        m_CloudClient.AddOnOSDListener(OSD_listener);

                        TargetSource.SyncP2PStatus();

                        long nP2PTag = m_CloudClient.GetSourceOSDInformation(account.m_nSourceCloudID, account.m_szSourceUserID, account.m_szSourceUserPW, 2);

                        // A tag of 0 means the request was not issued. The listener is removed so
                        // it cannot pick up a later, unrelated reply.
                        if (nP2PTag == 0)
                        {
                            m_CloudClient.RemoveOnOSDListener(OSD_listener);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN, null, true, null);
                                }
                            });
                            return;
                        }

                        // wait for the OSD reply before going on
                        if (!m_CloudCommandController.waitServerRecive())
                        {
                        }
                    }
                    // IR light info is queried when the page shows IR light (camera feature bit 2). It
                    // uses the same register, request and wait pattern as the OSD query.
                    if (TargetSource.IsSupportIRLight())
                    {
                        CloudClientAndroid.OnIRLightListener IRLight_listener = new CloudClientAndroid.OnIRLightListener()
                        {
                            @Override
                            public void OnReturnGetSourceIRLightInformation(long nPacketIndex, int nResult, int nOperationMode)
                            {
                                m_CloudClient.RemoveOnIRLightListener(this);

                                if (nResult > 0)
                                {
                                    CloudSourceIRLightInformation IRInfo = new CloudSourceIRLightInformation(nOperationMode);

                                    TargetSource.UpdateIRLightInfo(IRInfo);
                                }

                                m_CloudCommandController.notifyCommandThread(true);
                            }

                            @Override
                            public void OnReturnSetSourceIRLightSetting(long nPacketIndex, int nResult)
                            {
                            }
                        };

                        m_CloudClient.AddOnIRLightListener(IRLight_listener);

                        TargetSource.SyncP2PStatus();

                        long nP2PTag = m_CloudClient.GetSourceIRLightInformation(account.m_nSourceCloudID, account.m_szSourceUserID, account.m_szSourceUserPW);

                        if (nP2PTag == 0)
                        {
                            m_CloudClient.RemoveOnIRLightListener(IRLight_listener);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN, null, true, null);
                                }
                            });
                            return;
                        }

                        if (!m_CloudCommandController.waitServerRecive())
                        {
                        }
                    }

                    // Without White LED support, the page opens after the waits above, with
                    // channel info only. That info is null when camera flip is unsupported.
                    if (!TargetSource.GetSourceInformation().m_bWhiteLEDSupported)
                    {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CloseProgressDialog();
                                LoadSourceSettingPage(false, nIndex, null, ChannelInformationTemp);
                            }
                        });
                    }
                    else
                    {
                        // The White LED query is not waited on. The reply listener closes the
                        // progress dialog, removes itself and opens the page from the UI thread.
                        CloudClientAndroid.OnGetWhiteLEDInformationListener returnListener = new CloudClientAndroid.OnGetWhiteLEDInformationListener()
                        {
                            @Override
                            public void OnReturnGetWhiteLEDInformation(long nP2PConnectionID, long nPacketIndex, final int nResult, final CloudWhiteLEDInformation WhiteLEDInformation)
                            {


                                CloseProgressDialog();
                                m_CloudClient.RemoveOnGetWhiteLEDInformationListener(this);


                                Runnable handle =new Runnable() {

                                    @Override
                                    public void run()
                                    {
                                        // -2 still opens the page, without LED info. Every other
                                        // negative result shows an error. Zero or above opens the
                                        // page with LED info.
                                        if(nResult == -2)
                                        {
                                            LoadSourceSettingPage(false, nIndex, null, ChannelInformationTemp);
                                        }
                                        else if (nResult < 0)
                                        {
                                            String alertMsg;
                                            // Both branches currently show the same message.
                                            if (nResult == -99)
                                            {
                                                alertMsg = m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN;
                                            }
                                            else
                                            {
                                                alertMsg = m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN;
                                            }

                                            OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, alertMsg, null, true, null);
                                        }
                                        else
                                        {
                                            LoadSourceSettingPage(false, nIndex, WhiteLEDInformation, ChannelInformationTemp);
                                        }
                                    }
                                };
                                runOnUiThread(handle);
                            }
                        };

                        m_CloudClient.AddOnGetWhiteLEDInformationListener(returnListener);

                        TargetSource.SyncP2PStatus();

                        long nP2PTag = m_CloudClient.GetWhiteLEDInformation(account.m_nSourceCloudID, account.m_szSourceUserID, account.m_szSourceUserPW);

                        if (nP2PTag == 0)
                        {
                            m_CloudClient.RemoveOnGetWhiteLEDInformationListener(returnListener);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN, null, true, null);
                                }
                            });
                        }
                    }
                }
            }.start();
        }
        else
        {
            LoadSourceSettingPage(false, nIndex, null, null);
        }
        // In the threaded branch this log runs before the background queries finish.
        Log.d("MainActivity","devtest SwitchSourceSettingPage End");
    }


    /**
     * Opens snapshot playback for an event. The source is looked up by cloud ID, and an unknown ID
     * only shows an error.
     */
    public void SwitchEventSnapshotPlaybackPage(CloudEventChannelEvent ChannelEvent)
    {
        int nSourceIndex = FindSourceIndexById(ChannelEvent.m_nSourceCloudID);

        if (nSourceIndex < 0)
        {
            OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMAND_ALERT_RECEIVE_ERROR_SOURCE_NOT_FOUND, null, true, null);
        }
        else
        {
            // Both snapshot searches are stopped first, so they do not run during playback.
            StopSearchEventSnapshot();
            StopSearchEventSnapshot2();

            OnGetEventDataListener_SwitchEventPlaybackPage ReturnListener = new OnGetEventDataListener_SwitchEventPlaybackPage(this, ChannelEvent, nSourceIndex);

            // The listener is registered before the request so that the reply cannot arrive
            // unhandled.
            m_CloudClient.AddOnGetEventDataListener(ReturnListener);

            long nP2PTag = 0;
            boolean bHaveLicense = false;

            // The license flag is read from the source found by GetSourceIndexFromEvent, while the
            // channel comes from the FindSourceIndexById result.
            if (m_SourceList.get(GetSourceIndexFromEvent(ChannelEvent.m_nSourceCloudID)).haveLicense() > 0)
            {
                bHaveLicense = true;
            }

            nP2PTag = m_CloudClient.GetEventSnapshot(ChannelEvent.m_nSourceCloudID, m_SourceList.get(nSourceIndex).GetDefaultChannelIndex(), ChannelEvent.m_nEventTime, bHaveLicense);

            // Here any tag of 0 or below counts as failure. The listener is removed and the
            // progress dialog closed before the error is shown.
            if (nP2PTag <= 0)
            {
                m_CloudClient.RemoveOnGetEventDataListener(ReturnListener);
                CloseProgressDialog();
                OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN, null, true, null);
            }

        }
    }


	/**
	 * Load Video settings page.
	 * 
	 * @param nIndex
	 *            The camera index in source array.
	 */
	public void SwitchVideoSettingPage(final int nIndex)
	{
		final CloudSource TargetSource = m_SourceList.get(nIndex);
		// The dialog is indeterminate and not cancelable, so the user is blocked until
		// CloseProgressDialog runs. Each method below has to reach that call on every path.
		m_ProgressDialog = ProgressDialog.show(MainActivity.this, m_Locale.COMMON_ALERT_NOTIFICATION,
				m_Locale.COMMON_ALERT_PROCESSING, true, false);

		(new Thread() {
			public void run() {
				CloudClientAndroid.OnVideoPreferenceListener VideoPreference_listener = new CloudClientAndroid.OnVideoPreferenceListener() {
					
					@Override
					public void OnReturnSetVideoPreference(long nPacketIndex, int nResult) {
					}
					
					@Override
					public void OnReturnGetVideoPreferenceInfo(long nPacketIndex, int nResult, int nBrightness,
							int nSharpness, int nContrast, int nSaturation, int nAWB, int nBLC,
							int nAutoMaximumExposure, int nAutoMaximumGain, int nManualShutterSpeed,
							int nLowLightBehavior, int nGOP, int nSceneMode, int nCurrentSceneMode) {
						m_CloudClient.RemoveOnVideoPreferenceListener(this);
						// The source's cached preference info is replaced only on a positive
						// result. Zero or negative results leave it unchanged.
						if (nResult > 0)
						{
							CloudSourceVideoPreferenceInfo VideoPreferenceInfo = new CloudSourceVideoPreferenceInfo(nBrightness, nSharpness,
									nContrast, nSaturation, nAWB, nBLC, nAutoMaximumExposure, nAutoMaximumGain,
									nManualShutterSpeed, nLowLightBehavior, nGOP, nSceneMode, nCurrentSceneMode);
							TargetSource.UpdateVideoPreferenceInfo(VideoPreferenceInfo);
						}
						// This wakes the worker blocked in waitServerRecive below. Without it the
						// worker waits until the controller gives up. The wake-up happens whether
						// or not nResult was positive.
						m_CloudCommandController.notifyCommandThread(true);
					}
				};
				// The listener is registered before the request is sent, so a fast reply cannot
				// arrive with no one listening. Every path that ends the request must remove it
				// again.
				m_CloudClient.AddOnVideoPreferenceListener(VideoPreference_listener);
				if (m_CloudClient.GetVideoPreferenceInfo(TargetSource.GetSourceCloudID(),
						TargetSource.GetUserAccount(), TargetSource.GetUserPassword()) == 0)
				{
					m_CloudClient.RemoveOnVideoPreferenceListener(VideoPreference_listener);
					runOnUiThread(new Runnable() {
						public void run() {
							OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN, null, true, null);
						}
					});
					return;
				}
				
				// This blocks the worker thread until the reply callback signals or the wait ends.
				// The page is loaded after either outcome. With a failed reply it shows whatever
				// preference values the source already held.
				if(m_CloudCommandController.waitServerRecive())
				{
				}
				else
				{
					
				}						
				CloseProgressDialog();
				runOnUiThread(new Runnable() {
					public void run() {
						LoadVideoSettingPage(nIndex);
					}
				});
			}
		}).start();				
	}

	/**
	 * Load Stream settings page.
	 * 
	 * @param nIndex
	 *            The source index in source array.
	 */
	public void SwitchStreamSettingPage(final int nIndex)
	{		
		
		m_ProgressDialog = ProgressDialog.show(MainActivity.this, m_Locale.COMMON_ALERT_NOTIFICATION,
				m_Locale.COMMON_ALERT_PROCESSING, true, false);

		(new Thread() {
			public void run() {
				boolean bIsError = true;

				// The channel capability is requested only after the channel info update succeeds.
				// Either failure gives the same load-failed alert.
				if (m_SourceList.get(nIndex).UpdateChannelInfo()) {
					if (m_SourceList.get(nIndex).UpdateChannelCapability())
						bIsError = false;
				}
				CloseProgressDialog();
				if (bIsError) {
					runOnUiThread(new Runnable() {
						public void run() {
							OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.IDS_STREAMSETTING_ALERT_LOADSETTING_FAILED,
									null, true, null);
						}
					});

				} else {
					runOnUiThread(new Runnable() {
						public void run() {
							LoadStreamSettingPage(false, nIndex);
						}
					});

				}
			}
		}).start();		
	}

	
	/**
	 * Popup dialog for edit sharing notice page.Load sharing notice page.
	 * 
	 */
	public void SwitchSharingNoticePage()
	{		
		m_ProgressDialog = ProgressDialog.show(MainActivity.this, m_Locale.COMMON_ALERT_NOTIFICATION,
				m_Locale.COMMON_ALERT_PROCESSING, true, false);	

		CloudClientAndroid.OnGetSharingNoticeDataListener returnListener = new CloudClientAndroid.OnGetSharingNoticeDataListener()
		{
			public void OnReturnGetSharingNoticeData(long nPacketIndex, int nResult, final int nAccpetedSharingCount,
					CloudSharingNoticeData[] SharingNoticeDataArray)
			{
				CloseProgressDialog();
				m_CloudClient.RemoveOnGetSharingNoticeDataListener(this);
				Runnable handle = null;
				if (nResult < 0 || SharingNoticeDataArray == null || SharingNoticeDataArray == null)
				{
					handle = new Runnable() {
						@Override
						public void run()
						{
							// A negative result or a null array switches the layout instead of
							// showing an error dialog.
							ChangeLayout(m_nOnView, ON_VIEW_LIST);
						}
					};
				}
				else
				{
					// The array is copied into a list here, so the UI runnable reads a final local
					// and not the callback argument.
					final List<CloudSharingNoticeData> data = new ArrayList<CloudSharingNoticeData>();
					for (CloudSharingNoticeData notice : SharingNoticeDataArray)
					{
						data.add(notice);
					}
					handle = new Runnable() {
						@Override
						public void run()
						{
							// With view 0 the user is asked before the notice page opens. With
							// view 34 the page opens directly. Any other current view gets no page
							// and no dialog.
							if(m_nOnView == ON_VIEW_LOGIN)
							{
								m_ProgressDialog = new AlertDialog.Builder(MainActivity.this)
										.setTitle(m_Locale.COMMON_ALERT_NOTIFICATION)
										.setMessage(m_Locale.IDS_SHARINGNOTICE_ALERT_SHARINGNOTICE)
										.setNegativeButton(m_Locale.COMMON_BUTTON_NO, new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												ChangeLayout(m_nOnView,ON_VIEW_LIST);
											}
										})
										.setPositiveButton(m_Locale.COMMON_BUTTON_YES, new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {

												LoadSharingNoticePage(false , data , nAccpetedSharingCount);
											}
										})
										.show();
							}
							else if(m_nOnView == ON_VIEW_SHARING_NOTICE)
							{
								LoadSharingNoticePage(false , data , nAccpetedSharingCount);
							}
						}
					};
				}
				runOnUiThread(handle);
			}
		};
		m_CloudClient.AddOnGetSharingNoticeDataListener(returnListener);
		boolean bIsError = true;
		String alertMsg = m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN;
		if (m_CloudClient.GetSharingNoticeData() == 0)
		{
			alertMsg = m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN;
		}
		else
		{
			bIsError = false;
		}
		if (bIsError)
		{
			m_CloudClient.RemoveOnGetSharingNoticeDataListener(returnListener);
			OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, alertMsg, null, true, null);
		}
	}

	
	/**
	 * Load Notification settings page.
	 * 
	 * @param nIndex
	 *            The source index in source array.
	 */
	public void SwitchNoticeSettingPage(final int nIndex)
	{
		final CloudSource TargetSource = m_SourceList.get(nIndex);
		final CloudSourceUserData sourceAccount = TargetSource.GetSourceAccount();
		
		m_ProgressDialog = ProgressDialog.show(MainActivity.this, m_Locale.COMMON_ALERT_NOTIFICATION,
				m_Locale.COMMON_ALERT_PROCESSING, true, false,null);
		
		CloudClientAndroid.OnGetNotificationInformationListener ReturnListener = new CloudClientAndroid.OnGetNotificationInformationListener()
		{
			@Override
			public void OnReturnGetNotificationInformation(final long nP2PConnectionID,long nPacketIndex, final int nResult,
					final CloudNotificationInformation NotificationInformation)
			{
				m_CloudClient.RemoveOnGetNotificationInformationListener(this);
				if (nResult < 0)
				{
					CloseProgressDialog();
					Runnable handle = new Runnable() {
						public void run()
						{
							String alertMsg="";
							// Only replies with no P2P connection ID map -2 to the
							// source-not-found message. Every other code, including -99, gets the
							// generic unknown-error text.
							if (nP2PConnectionID == 0)
							{
								switch (nResult)
								{
								case -99:
									alertMsg = m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN;
									break;
								case -2:
									alertMsg = m_Locale.COMMAND_ALERT_RECEIVE_ERROR_SOURCE_NOT_FOUND;
									break;
								default:
									alertMsg = m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN;
									break;
								}
							}
							else
							{
								switch (nResult)
								{
								case -99:
									alertMsg = m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN;
									break;
								default:
									alertMsg = m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN;
									break;
								}
							}
							OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, alertMsg, null, true, null);
						}
					};
					runOnUiThread(handle);
				}
				else
				{
					(new Thread()
					{
						public void run()
						{							
							// Both updates always run. The page opens only if both succeed;
							// otherwise one generic error is shown.
							final boolean bReturn = TargetSource.UpdateCloudStorage();
							final boolean bReturn2 = TargetSource.UpdateTemperature();
							CloseProgressDialog();
							Runnable handle = new Runnable() {
								public void run()
								{
									if (bReturn && bReturn2)
									{
										LoadNotificationSettingPage(false, nIndex, NotificationInformation);
									}
									else
									{
										OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION,
												m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN, null, true, null);
									}
								}
							};
							runOnUiThread(handle);
						}
					}).start();
					
				}
			}
		};
		m_CloudClient.AddOnGetNotificationInformationListener(ReturnListener);
		// The P2P status is synced before the request is sent.
		m_SourceList.get(nIndex).SyncP2PStatus();		
		if (m_CloudClient.GetNotificationInformation(sourceAccount.m_nSourceCloudID, sourceAccount.m_szSourceUserID,
				sourceAccount.m_szSourceUserPW,m_SourceList.get(nIndex).GetDefaultChannelIndex()) == 0)
		{
			m_CloudClient.RemoveOnGetNotificationInformationListener(ReturnListener);
			OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN, null, true, null);
		}
	}


	/**
	 * Load Sharing settings page.
	 * 
	 * @param nIndex
	 *            The source index in source array.
	 */
	public void SwitchSharingSettingPage(final int nIndex)
	{
		m_ProgressDialog = ProgressDialog.show(MainActivity.this, m_Locale.COMMON_ALERT_NOTIFICATION,
				m_Locale.COMMON_ALERT_PROCESSING, true, false,null);
		CloudClientAndroid.OnGetSourceSharingSettingListener returnListener = new CloudClientAndroid.OnGetSourceSharingSettingListener()
		{
			@Override
			public void OnReturnGetSourceSharingSetting(long nPacketIndex, final int nResult,final boolean bEnableSharing,final CloudSourceSharingSetting[] SourceSharingSettingArray)
			{
				CloseProgressDialog();
				m_CloudClient.RemoveOnGetSourceSharingSettingListener(this);
				Runnable handle = new Runnable() {
					public void run()
					{
						if (nResult < 0)
						{
							String alertMsg="";
							switch (nResult)
							{
							case -99:
								alertMsg = m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN;
								break;
							default:
								alertMsg = m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN;
								break;
							}
							OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, alertMsg, null, true, null);
						}
						else
						{
							List<CloudSourceSharingSetting> SharingList = new ArrayList<CloudSourceSharingSetting>();
							// A null array from the server becomes an empty list, so the page
							// always receives a non-null list.
							if (SourceSharingSettingArray != null)
							{
								for (CloudSourceSharingSetting SourceSharingSetting : SourceSharingSettingArray)
								{
									SharingList.add(SourceSharingSetting);
								}
							}
							LoadSharingSettingPage(false, nIndex, bEnableSharing, SharingList);
						}
					}
				};
				runOnUiThread(handle);
			}
		};
		m_CloudClient.AddOnGetSourceSharingSettingListener(returnListener);
		if (m_CloudClient.GetSourceSharingSetting(m_SourceList.get(nIndex).GetSourceAccount().m_nSourceCloudID) == 0)
		{
			m_CloudClient.RemoveOnGetSourceSharingSettingListener(returnListener);
			OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN, null, true, null);
		}
	}

	
	public void SwitchFirmUpdatePage(final int nIndex)
	{

		m_ProgressDialog = ProgressDialog.show(MainActivity.this, m_Locale.COMMON_ALERT_NOTIFICATION,
				m_Locale.COMMON_ALERT_PROCESSING, true, false,null);
		final CloudSource TargetSource = m_SourceList.get(nIndex);
		(new Thread()
		{
			public void run()
			{
				// Firmware info is fetched only when none is cached yet. If it is still null
				// afterwards, the dialog closes and nothing else is shown.
				if (TargetSource.GetFirmwareInfo() == null)
				{
					TargetSource.UpdateFirmwareInfo();
				}
				final CloudSource.FirmwareInfo NewFirmwareInfo = TargetSource.GetFirmwareInfo();
				CloseProgressDialog();
				if(NewFirmwareInfo!=null)
				{
					Runnable handle = new Runnable() {
						public void run()
						{
							LoadFirmwareSettingPage(false, nIndex, NewFirmwareInfo);
						}
					};
					runOnUiThread(handle);	
				}
			}
		}).start();
	}

	
	
	public void SwitchLiveViewFullScreenPage(final int nIndex)
	{
		m_ProgressDialog = ProgressDialog.show(MainActivity.this, m_Locale.COMMON_ALERT_NOTIFICATION,
				m_Locale.COMMON_ALERT_PROCESSING, true, false,null);
		
		(new Thread() {
			public void run() {
				CloudSource TargetSource = m_SourceList.get(nIndex);
				// The result of the channel update is ignored. The full-screen page loads even if
				// the update fails.
				TargetSource.UpdateChannelInfo();
				if(TargetSource.IsSupportIRRemote())
					TargetSource.UpdateIRRemoteInfo(MainActivity.this);
				if(TargetSource.IsSupportTemperature()){
					// Mode 0 is Context.MODE_PRIVATE.
					temperature_settings = getSharedPreferences("Temperature", 0);
					// Keys are the cloud ID followed by a suffix. For example, ID 1234 gives
					// "1234TempDisp", which defaults to true, and "1234TempScale", which defaults
					// to unit 0.
					TargetSource.m_TemperatureData.displayTemperature = temperature_settings.getBoolean(String.valueOf(TargetSource.GetSourceCloudID())+"TempDisp", true);
					TargetSource.m_TemperatureData.m_nUnit =temperature_settings.getInt(String.valueOf(TargetSource.GetSourceCloudID())+"TempScale", 0);
					
				}
				CloseProgressDialog();
				
				runOnUiThread(new Runnable() {
					public void run() {
						LoadLiveViewFullScreenPage(false , nIndex );											
					}
				});
			}
		}).start();
	}

	
	/**
	 * Load IO Gateway info and control page.
	 * 
	 * @param TargetSource
	 *            The source that integrates IO Gateway module.
	 */
	public void SwitchIOGatewayInfoPage(final CloudSource TargetSource)
	{
		m_ProgressDialog = ProgressDialog.show(MainActivity.this, m_Locale.COMMON_ALERT_NOTIFICATION,
				m_Locale.COMMON_ALERT_PROCESSING, true, false,null);
		(new Thread() {
			
			@Override
			public void run() {
			
				final boolean bUpdateGatewayInfo = TargetSource.UpdateIOGatewayInfo();
				
				CloseProgressDialog();

				Runnable handle = new Runnable() {
					public void run() {
						// The gateway info is read on the UI thread after the update. Both a
						// successful update and non-null info are needed to open the page.
						CloudIOGateway Information = TargetSource.GetIOGatewayInfo();
						if (bUpdateGatewayInfo && Information != null)
						{
							LoadIOGatewayInfoPage(TargetSource , Information);
						}
						else
						{
							OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION,
									m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN, null, true, null);
						}
					}			
				};
				runOnUiThread(handle);				
			}
		}).start();
		
		
	}



    /**
     * Finds the newest triggered event for one IO gateway device and requests its snapshot. If
     * there is no snapshot, it offers to open the source's live view instead. Must be called on
     * the UI thread, because it shows the progress dialog first.
     */
    public void SwitchIOGatewaySnapshotPage(final CloudSource TargetSource, final int nTargetDeviceIndex){

        m_ProgressDialog = ProgressDialog.show(MainActivity.this, m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMON_ALERT_PROCESSING, true, false, null);

        Thread BackgroundThread = new Thread(){

            public void run(){

                //Query target iogateway event
                long nStartTime = 0;
                // Log window runs from 0 to now, in whole seconds. For example, 1,700,000,000,123
                // ms becomes 1,700,000,000.
                long nStopTime = Calendar.getInstance().getTimeInMillis() / 1000;
                CloudSourceChannelTarget[] SourceTargetArray = {new CloudSourceChannelTarget(TargetSource.GetSourceCloudID(), 65535)};

                // Status codes: -1 means the log query failed or no reply came; -2 means the log
                // was read but no triggered event with a snapshot was found; -3 means the snapshot
                // request was refused.
                int nStatus = -1;
                CloudSource SlaveSource = null;
                // Snapshot searching is paused for this query and restarted before the UI step.
                // When the snapshot request is accepted, this method returns early. On that path
                // it neither closes the progress dialog nor restarts the search.
                StopSearchIOGatewayEventSnapshot();
                // Short-circuit: the server reply is only awaited once the log request returned
                // non-zero.
                if(m_CloudClient.GetSourceIOGatewayEventLog(nStartTime, nStopTime, SourceTargetArray) != 0 && m_CloudCommandController.waitServerRecive() == true){

                    nStatus = -2;

                    final ArrayList<CloudEvent> IOGatewayEventList = new ArrayList<CloudEvent>();
                    IOGatewayEventList.addAll(EventManager.loadIOGatewayEventFromSD(m_CloudClient.GetDispatchServerIP(), m_CloudClient.GetUserName(), TargetSource.GetSourceCloudID(), false));

                    long nTargetLogIndex = -1;
                    boolean bIncludeSnapshot = false;
                    // The first matching entry in list order wins. Untriggered states are skipped.
                    for(int i=0;i<IOGatewayEventList.size();i++){
                        // The cast assumes every loaded entry is a CloudEventIOGatewayEvent. Any
                        // other type throws ClassCastException.
                        CloudEventIOGatewayEvent TargetEvent = (CloudEventIOGatewayEvent) IOGatewayEventList.get(i);
                        if(TargetEvent.m_nIODeviceIndex == nTargetDeviceIndex && CloudIOGatewayDevice.IsDeviceStatusUntrigger(TargetEvent) == false){
                            nTargetLogIndex = TargetEvent.m_nEventIndex;
                            bIncludeSnapshot = TargetEvent.m_bIncludeSnapshot;
                            // This may stay null when the event's source is not in the source
                            // list. The UI step then tries to resolve it from gateway info.
                            SlaveSource = FindSourceById(TargetEvent.m_nSourceCloudID);
                            break;
                        }
                    }

                    if(nTargetLogIndex != -1 && bIncludeSnapshot == true){

                        //get event log snapshot
                        nStatus = -3;

                        // The listener is registered before the request so that a quick reply is
                        // not lost. It is removed again if the request returns a negative value.
                        OnSourceEventListener_SwitchIOGatewaySnapshotPage ReturnListener = new OnSourceEventListener_SwitchIOGatewaySnapshotPage(MainActivity.this, SlaveSource);
                        m_CloudClient.AddOnCloudGetSourceEventListener(ReturnListener);
                        if(m_CloudClient.GetSourceEventSnapshot(nTargetLogIndex, 1L) >= 0)
                            return;
                        else
                            m_CloudClient.RemoveOnCloudGetSourceEventListener(ReturnListener);
                    }
                }

                CloseProgressDialog();
                StartSearchIOGatewayEventSnapshot();

                // Effectively-final copies so the UI runnable can capture them.
                final int nStatusTemp = nStatus;
                final CloudSource SlaveSourceTemp = SlaveSource;
                runOnUiThread(new Runnable(){

                    public void run(){

                        CloudSource SlaveSource = SlaveSourceTemp;
                        // Only -2 continues. Here the device exists but there is no snapshot, so
                        // the user is offered the live view.
                        if(nStatusTemp == -1 || nStatusTemp == -3){
                            OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN, null, true, null);
                            return;
                        }

                        // First fallback: a non-master gateway with the latest gateway's ID. The
                        // outer break stops at the first gateway with that ID, even if it lacks
                        // the device.
                        if(SlaveSource == null && m_LatestIOGateway != null){
                            for(int i=0;i<m_SourceList.size();i++){
                                CloudSource SourceTemp = m_SourceList.get(i);
                                if(SourceTemp == null)
                                    continue;

                                CloudIOGateway IOGatewayInfo = SourceTemp.GetIOGatewayInfo();
                                if(IOGatewayInfo != null && IOGatewayInfo.m_nGatewayMode != CloudIOGateway.GATEWAY_MODE_MASTER && IOGatewayInfo.m_nGatewayID == m_LatestIOGateway.m_nGatewayID && IOGatewayInfo.m_CloudIOGatewayDevice != null){
                                    for(int j=0;j<IOGatewayInfo.m_CloudIOGatewayDevice.length;j++){
                                        CloudIOGatewayDevice DeviceTemp = IOGatewayInfo.m_CloudIOGatewayDevice[j];
                                        if(DeviceTemp.m_nDeviceIndex == nTargetDeviceIndex){
                                            SlaveSource = SourceTemp;
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                        }

                        // Second fallback: the same search over non-slave gateways.
                        if(SlaveSource == null){
                            for(int i=0;i<m_SourceList.size();i++){
                                CloudSource SourceTemp = m_SourceList.get(i);
                                if(SourceTemp == null)
                                    continue;

                                CloudIOGateway IOGatewayInfo = SourceTemp.GetIOGatewayInfo();
                                if(IOGatewayInfo != null && IOGatewayInfo.m_nGatewayMode != CloudIOGateway.GATEWAY_MODE_SLAVE && IOGatewayInfo.m_nGatewayID == m_LatestIOGateway.m_nGatewayID && IOGatewayInfo.m_CloudIOGatewayDevice != null){
                                    for(int j=0;j<IOGatewayInfo.m_CloudIOGatewayDevice.length;j++){
                                        CloudIOGatewayDevice DeviceTemp = IOGatewayInfo.m_CloudIOGatewayDevice[j];
                                        if(DeviceTemp.m_nDeviceIndex == nTargetDeviceIndex){
                                            SlaveSource = SourceTemp;
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                        }

                        // A missing, offline or privacy-mode source all get the same privacy
                        // message.
                        if(SlaveSource == null || SlaveSource.GetStatus() != CloudSource.CONNECT_STATUS.ONLINE || (SlaveSource != null && SlaveSource.IsPrivacyMode() == true)){
                            OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.IDS_IOG_CAMERA_PRIVACY, null, true, null);
                            return;
                        }

                        final CloudSource SlaveSourceTemp2 = SlaveSource;
                        AlertDialog.Builder DialogBuilder = new AlertDialog.Builder(MainActivity.this);
                        DialogBuilder.setTitle(m_Locale.COMMON_ALERT_NOTIFICATION);
                        DialogBuilder.setMessage(m_Locale.IDS_IOG_CAMERA_NO_IO_LOG);
                        DialogBuilder.setNegativeButton(m_Locale.COMMON_BUTTON_NO, null);
                        DialogBuilder.setPositiveButton(m_Locale.COMMON_BUTTON_YES, new DialogInterface.OnClickListener(){

                            public void onClick(DialogInterface dialog, int which){
                                CloseProgressDialog();

                                // Full-screen index is looked up by cloud ID at click time, so it
                                // follows the list's current order.
                                m_nFullScreenIndex = FindSourceIndexById(SlaveSourceTemp2.GetSourceCloudID());
                                ChangeLayout(m_nOnView, ON_VIEW_LIVEVIEW_FULLSCREEN);
                            }
                        });

                        // Kept in m_ProgressDialog, the same field the progress spinner uses.
                        m_ProgressDialog = DialogBuilder.show();
                    }
                });
            }
        };

        BackgroundThread.start();
    }


    /**
     * Refreshes Zigbee info off the UI thread. The page opens only if the refresh succeeded and
     * info is present; otherwise a generic error is shown.
     */
    public void SwitchZigbeeInfoPage(final CloudSource TargetSource){

        m_ProgressDialog = ProgressDialog.show(MainActivity.this, m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMON_ALERT_PROCESSING, true, false, null);

        Thread BackgroundThread = new Thread(){

            public void run(){

                final boolean bUpdateZigbeeInfo = TargetSource.UpdateZigbeeInfo();

                // The progress dialog is closed before the result is posted, on both outcomes.
                CloseProgressDialog();
                Runnable handle = new Runnable(){
                    public void run(){

                        CloudZigbee Information = TargetSource.GetZigbeeInfo();
                        if(bUpdateZigbeeInfo == true && Information != null){
                            LoadZigbeeInfoPage(TargetSource, Information);
                        }
                        else{
                            OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN, null, true, null);
                        }
                    }
                };
                runOnUiThread(handle);
            }
        };
        BackgroundThread.start();
    }


    /**
     * Selects the iWizard Zigbee entry for cz and its master source, then opens the setup page.
     * Otherwise it offers a new search.
     */
    public void SwitchZigbeeSettingPage(CloudZigbee cz){

        for(int i=0;i < m_iWizardZigbeeList.size();i++){
            // The serial number is read as hex, for example "1A2B" gives 6699. A non-hex serial
            // throws NumberFormatException.
            if(Long.parseLong(m_iWizardZigbeeList.get(i).m_szSerialNumber, 16) == cz.m_nZigbeeID){
                m_niWizardZigbeeIndex = i;
                break;
            }
        }

        if(m_niWizardZigbeeIndex != -1){
            //find zigbee master source

            iWizardZigbee TargetZigbee = m_iWizardZigbeeList.get(m_niWizardZigbeeIndex);
            m_iWizardMasterSource = null;
            for(int i=0;i<m_iWizardZigbeeSourceList.size();i++){
                iWizardSource iws = m_iWizardZigbeeSourceList.get(i);
                // Long.toHexString gives lowercase with no leading zeros, for example 6699 gives
                // "1a2b". The MAC string must be in that form to match.
                if(iws.m_szZigbeeMAC.equals(Long.toHexString(cz.m_nZigbeeID)) && iws.m_bZigbeeMaster == true){
                    // There is no break, so if several sources are masters for this Zigbee, the
                    // last one wins.
                    m_iWizardMasterSource = iws;
                    m_iWizardZigbeeList.get(m_niWizardZigbeeIndex).m_nMasterSourceCloudID = cz.m_nOwnerSourceCloudID;
                }

                // Every source is appended, master or not. The list is never cleared here, so
                // repeated calls add duplicates.
                m_iWizardZigbeeSourceList_select.add(iws);
            }

            // Without a master source the setup page cannot open. OK starts a new search.
            if(m_iWizardMasterSource == null){

                AlertDialog.Builder AlertBuilder = new AlertDialog.Builder(this);
                AlertBuilder.setTitle(m_Locale.COMMON_ALERT_NOTIFICATION);
                AlertBuilder.setMessage(m_Locale.IDS_ZBG_SELECT_DEVICE_NONE);
                AlertBuilder.setPositiveButton(m_Locale.COMMON_BUTTON_OK, new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton){
                        iWizardZigbeeStartSearch();
                    }
                });
                AlertBuilder.setNegativeButton(m_Locale.COMMON_BUTTON_CANCEL, null);
                m_iWizardDialog = AlertBuilder.show();
            }
            else{
                // Sensor list is loaded before the setup page is built.
                TargetZigbee.GetSensorList();
                LoadZigbeeSetupPage(false, cz);
            }
        }
        else {
            AlertDialog.Builder AlertBuilder = new AlertDialog.Builder(this);
            AlertBuilder.setTitle(m_Locale.COMMON_ALERT_NOTIFICATION);
            AlertBuilder.setMessage(m_Locale.IDS_ZBG_SELECT_DEVICE_NONE);
            AlertBuilder.setPositiveButton(m_Locale.COMMON_BUTTON_OK, new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int whichButton){
                    iWizardZigbeeStartSearch();
                }
            });
            AlertBuilder.setNegativeButton(m_Locale.COMMON_BUTTON_CANCEL, null);
            m_iWizardDialog = AlertBuilder.show();
        }
    }


    /**
     * Zigbee counterpart of SwitchIOGatewaySnapshotPage, with the same status codes, fallbacks and
     * early return on an accepted snapshot request.
     */
    public void SwitchZigbeeSnapshotPage(final CloudSource TargetSource, final int nTargetDeviceIndex){

        m_ProgressDialog = ProgressDialog.show(MainActivity.this, m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMON_ALERT_PROCESSING, true, false, null);

        Thread BackgroundThread = new Thread(){

            public void run(){

                //Query target zigbee event
                long nStartTime = 0;
                long nStopTime = Calendar.getInstance().getTimeInMillis() / 1000;
                CloudSourceChannelTarget[] SourceTargetArray = {new CloudSourceChannelTarget(TargetSource.GetSourceCloudID(), 65535)};

                int nStatus = -1;
                CloudSource SlaveSource = null;
                StopSearchZigbeeEventSnapshot();
                if(m_CloudClient.GetSourceZigbeeEventLog(nStartTime, nStopTime, SourceTargetArray) != 0 && m_CloudCommandController.waitServerRecive() == true){

                    nStatus = -2;

                    final ArrayList<CloudEvent> ZigbeeEventList = new ArrayList<CloudEvent>();
                    ZigbeeEventList.addAll(EventManager.loadZigbeeEventFromSD(m_CloudClient.GetDispatchServerIP(), m_CloudClient.GetUserName(), TargetSource.GetSourceCloudID(), false));

                    long nTargetLogIndex = -1;
                    boolean bIncludeSnapshot = false;
                    for(int i=0;i<ZigbeeEventList.size();i++){
                        // The cast assumes every loaded entry is a CloudEventZigbeeEvent.
                        CloudEventZigbeeEvent TargetEvent = (CloudEventZigbeeEvent) ZigbeeEventList.get(i);
                        if(TargetEvent.m_nIODeviceIndex == nTargetDeviceIndex && CloudZigbeeDevice.IsDeviceStatusUntrigger(TargetEvent) == false){
                            nTargetLogIndex = TargetEvent.m_nEventIndex;
                            bIncludeSnapshot = TargetEvent.m_bIncludeSnapshot;
                            SlaveSource = FindSourceById(TargetEvent.m_nSourceCloudID);
                            break;
                        }
                    }

                    if(nTargetLogIndex != -1 && bIncludeSnapshot == true){

                        //get event log snapshot
                        nStatus = -3;

                        OnSourceEventListener_SwitchZigbeeSnapshotPage ReturnListener = new OnSourceEventListener_SwitchZigbeeSnapshotPage(MainActivity.this, SlaveSource);
                        m_CloudClient.AddOnCloudGetSourceEventListener(ReturnListener);
                        if(m_CloudClient.GetSourceEventSnapshot(nTargetLogIndex, 2L) >= 0)
                            return;
                        else
                            m_CloudClient.RemoveOnCloudGetSourceEventListener(ReturnListener);
                    }
                }

                CloseProgressDialog();
                StartSearchZigbeeEventSnapshot();

                final int nStatusTemp = nStatus;
                final CloudSource SlaveSourceTemp = SlaveSource;
                runOnUiThread(new Runnable(){

                    public void run(){

                        CloudSource SlaveSource = SlaveSourceTemp;
                        if(nStatusTemp == -1 || nStatusTemp == -3){
                            OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN, null, true, null);
                            return;
                        }

                        if(SlaveSource == null && m_LatestZigbee != null){
                            for(int i=0;i<m_SourceList.size();i++){
                                CloudSource SourceTemp = m_SourceList.get(i);
                                if(SourceTemp == null)
                                    continue;

                                CloudZigbee ZigbeeInfo = SourceTemp.GetZigbeeInfo();
                                // First fallback: a non-master Zigbee with the latest Zigbee's ID.
                                // It stops at the first Zigbee with that ID.
                                if(ZigbeeInfo != null && ZigbeeInfo.m_nZigbeeMode != CloudZigbee.ZIGBEE_MODE_MASTER && ZigbeeInfo.m_nZigbeeID == m_LatestZigbee.m_nZigbeeID && ZigbeeInfo.m_CloudZigbeeDevice != null){
                                    for(int j=0;j<ZigbeeInfo.m_CloudZigbeeDevice.length;j++){
                                        CloudZigbeeDevice DeviceTemp = ZigbeeInfo.m_CloudZigbeeDevice[j];
                                        if(DeviceTemp.m_nDeviceIndex == nTargetDeviceIndex){
                                            SlaveSource = SourceTemp;
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                        }

                        if(SlaveSource == null){
                            for(int i=0;i<m_SourceList.size();i++){
                                CloudSource SourceTemp = m_SourceList.get(i);
                                if(SourceTemp == null)
                                    continue;

                                CloudZigbee ZigbeeInfo = SourceTemp.GetZigbeeInfo();
                                // Second fallback: the same search over non-slave Zigbees.
                                if(ZigbeeInfo != null && ZigbeeInfo.m_nZigbeeMode != CloudZigbee.ZIGBEE_MODE_SLAVE && ZigbeeInfo.m_nZigbeeID == m_LatestZigbee.m_nZigbeeID && ZigbeeInfo.m_CloudZigbeeDevice != null){
                                    for(int j=0;j<ZigbeeInfo.m_CloudZigbeeDevice.length;j++){
                                        CloudZigbeeDevice DeviceTemp = ZigbeeInfo.m_CloudZigbeeDevice[j];
                                        if(DeviceTemp.m_nDeviceIndex == nTargetDeviceIndex){
                                            SlaveSource = SourceTemp;
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                        }

                        if(SlaveSource == null || SlaveSource.GetStatus() != CloudSource.CONNECT_STATUS.ONLINE || (SlaveSource != null && SlaveSource.IsPrivacyMode() == true)){
                            OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.IDS_IOG_CAMERA_PRIVACY, null, true, null);
                            return;
                        }

                        final CloudSource SlaveSourceTemp2 = SlaveSource;
                        AlertDialog.Builder DialogBuilder = new AlertDialog.Builder(MainActivity.this);
                        DialogBuilder.setTitle(m_Locale.COMMON_ALERT_NOTIFICATION);
                        DialogBuilder.setMessage(m_Locale.IDS_IOG_CAMERA_NO_IO_LOG);
                        DialogBuilder.setNegativeButton(m_Locale.COMMON_BUTTON_NO, null);
                        DialogBuilder.setPositiveButton(m_Locale.COMMON_BUTTON_YES, new DialogInterface.OnClickListener(){

                            public void onClick(DialogInterface dialog, int which){
                                CloseProgressDialog();

                                m_nFullScreenIndex = FindSourceIndexById(SlaveSourceTemp2.GetSourceCloudID());
                                ChangeLayout(m_nOnView, ON_VIEW_LIVEVIEW_FULLSCREEN);
                            }
                        });

                        m_ProgressDialog = DialogBuilder.show();
                    }
                });
            }
        };

        BackgroundThread.start();
    }


    /**
     * Requires m_niWizardZigbeeIndex to point into m_iWizardZigbeeList; -1 makes get throw
     * IndexOutOfBoundsException.
     */
    public void SwitchiWizardZigbeeDevicePage(){
        m_ProgressDialog = ProgressDialog.show(MainActivity.this, m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMON_ALERT_PROCESSING, true, false, null);

        Thread BackgroundThread = new Thread(){

            public void run(){
                iWizardZigbee TargetZigbee = m_iWizardZigbeeList.get(m_niWizardZigbeeIndex);
                // Master source and sensors are fetched only when no target Zigbee is set yet.
                if(m_targetZigbee == null){
                    ZigbeeGetMasterSource(TargetZigbee);
                    TargetZigbee.GetSensorList();
                }

                // The dialog is closed on the worker thread before the layout change is posted.
                CloseProgressDialog();
                runOnUiThread(new Runnable(){
                    public void run(){
                        ChangeLayout(m_nOnView, ON_VIEW_IWIZARD_ZIGBEE_DEVICE_SETUP);
                    }
                });
            }
        };
        BackgroundThread.start();
    }


	/**********************				OnLogin						**********************/
	public void DoLogin(String szDemoServerAddress, int nDemoServerPort, final String szUser, final String szPassword, boolean bHasDialog) {
		// Login runs on its own thread, not on the caller's.
		new Thread_Login(MainActivity.this, szDemoServerAddress, nDemoServerPort, szUser, szPassword, bHasDialog).start();
	}

	
	/**********************				OnLogout					**********************/
	public void DoLogout() {
		/* Stop Threads */
		StopSearchEventSnapshot();
		StopSearchEventSnapshot2();
		StopSearchIOGatewayEventSnapshot();
		StopSearchZigbeeEventSnapshot();
		// Auto reconnect is turned off before the layout and state are reset.
		m_bIsAutoReconnectEnable = false;
		ChangeLayout(ON_VIEW_LOGIN, ON_VIEW_LIST);
		// m_nOnView is saved before ResetToDefault and restored after it, so the view index set by
		// ChangeLayout(ON_VIEW_LOGIN, ON_VIEW_LIST) survives the reset.
		int nOnViewTemp = m_nOnView;
		ResetToDefault();
		m_nOnView = nOnViewTemp;
		OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.EVENT_ALERT_MULTIPLE_LOGIN, null, true, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface oDialog, int nWhich) {
				DoVibrate(VIBRATE_NORMAL);
				ChangeLayout(ON_VIEW_INIT, ON_VIEW_LOGIN);
			}
		});
	}


	/**********************					Task					**********************/
	// Search Event Snapshot List
	public void StartSearchEventSnapshot() {
		m_bStopEventSnapshotSearch = false;
		// The stop flag is cleared before posting, so the runnable does not see a stop left over
		// from an earlier StopSearchEventSnapshot. The first run comes after
		// EVENT_SNAPSHOT_SEARCH_INTERVAL ms.
		m_EventSnapshotSearchHandler.postDelayed(m_EventSnapshotSearchThread, EVENT_SNAPSHOT_SEARCH_INTERVAL);
	}


	public void StopSearchEventSnapshot() {
		m_bStopEventSnapshotSearch = true;
		// The same runnable instance is posted and removed, so removeCallbacks drops any pending
		// run.
		m_EventSnapshotSearchHandler.removeCallbacks(m_EventSnapshotSearchThread);

	}


	// Search Event Snapshot
	public void StartSearchEventSnapshot2() {
		m_EventSnapshotSearch2.start();
	}


	public void showTimelineSidebar() {
		TextView tvTextDialog = (TextView) findViewById(R.id.seek_text);
		TextView tvTextDialog2 = (TextView) findViewById(R.id.seek_text2);
		// Returns without changes when the layout lacks the seek texts or the sidebar.
		if(tvTextDialog == null || tvTextDialog2 == null)
			return;
		vSideBar = ((EventSideBar) findViewById(R.id.eventSideBar1));
		if (vSideBar == null)
			return;
		vSideBar.setTextView(tvTextDialog, tvTextDialog2);
		vSideBar.setOwner(MainActivity.this);
		vSideBar.setListView((ListView)findViewById(R.id.list_listview_EventList));
		// The list's adapter must be a CloudEventAdapter, or this cast throws.
		vSideBar.setIndexMap(((CloudEventAdapter)((ListView)findViewById(R.id.list_listview_EventList)).getAdapter()).getIndexMap());
		
		vSideBar.setDisapper(0);
		if(vSideBar.getShow())
			vSideBar.setVisibility(View.VISIBLE);
		else
			vSideBar.setVisibility(View.GONE);
	}


	public void addEventSnapshotThreadQueue() {
		if (m_EventList.size() == 0) {
			return;
		}
		// Both bounds are inclusive and must be valid indexes into m_EventList. For example, first
		// 3 and last 5 queue events 3, 4 and 5.
		for (int idx = m_nFirstVisible; idx <= m_nLastVisible; idx++) {
			m_EventSnapshotSearch2.PutTask(m_EventList.get(idx));
		}
	}


	public void StopSearchEventSnapshot2() {
		if (m_EventSnapshotSearch2 != null) {
			m_EventSnapshotSearch2.stopRunning();
			// After stopping, a fresh instance replaces the old one, so a later
			// StartSearchEventSnapshot2 has an unstarted object to start.
			m_EventSnapshotSearch2 = new Thread_EventSnapshotSearch2(this);
		}
	}


	// Search Event Snapshot List
	public void StartSearchIOGatewayEventSnapshot() {
		m_bStopIOGatewayEventSnapshotSearch = false;
		m_IOGatewayEventSnapshotSearchHandler.postDelayed(m_IOGatewayEventSnapshotSearchThread, EVENT_SNAPSHOT_SEARCH_INTERVAL);
	}


	public void StopSearchIOGatewayEventSnapshot() {
		m_bStopIOGatewayEventSnapshotSearch = true;
		m_IOGatewayEventSnapshotSearchHandler.removeCallbacks(m_IOGatewayEventSnapshotSearchThread);
		// Blocks the calling thread in 10 ms steps until m_bIOGatewayEventSnapshotSearching is
		// false, so this method returns only once no IO gateway snapshot search is in progress.
		while (m_bIOGatewayEventSnapshotSearching) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}


	// Search Event Snapshot List
	public void StartSearchZigbeeEventSnapshot() {
		m_bStopZigbeeEventSnapshotSearch = false;
		m_ZigbeeEventSnapshotSearchHandler.postDelayed(m_ZigbeeEventSnapshotSearchThread, EVENT_SNAPSHOT_SEARCH_INTERVAL);
	}


	public void StopSearchZigbeeEventSnapshot() {
		m_bStopZigbeeEventSnapshotSearch = true;
		m_ZigbeeEventSnapshotSearchHandler.removeCallbacks(m_ZigbeeEventSnapshotSearchThread);
		// Blocks the calling thread in 10 ms steps until m_bZigbeeEventSnapshotSearching is false,
		// so this method returns only once no Zigbee snapshot search is in progress.
		while (m_bZigbeeEventSnapshotSearching) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}


	/**********************					Search					**********************/
	
	/**********************				Simple Search				**********************/
	public void SearchEventFromServer() {
		// Any open progress dialog is closed before m_ProgressDialog is replaced. This dialog can
		// be cancelled by the user.
		CloseProgressDialog();
		m_ProgressDialog = ProgressDialog.show(MainActivity.this, m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMON_ALERT_PROCESSING, true, true, null);
		(new Thread_SearchEventFromServer(MainActivity.this)).start();
	}


	/**********************					Search 2				**********************/
	public void SearchEventFromServer(final CloudEventSearcher searchItem) {
		CloseProgressDialog();
		// Unlike the other searches, this dialog cannot be cancelled.
		m_ProgressDialog = ProgressDialog.show(MainActivity.this, m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMON_ALERT_PROCESSING, true, false, null);
		new Thread_SearchEventFromServer_2(MainActivity.this, searchItem).start();
	}

	
	/**********************				IO Gate Way				**********************/
	public void SearchIOGatewayEventFromServer(final CloudSource MasterSource) {
		CloseProgressDialog();
		m_ProgressDialog = ProgressDialog.show(MainActivity.this, m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMON_ALERT_PROCESSING, true, true, null);
		(new Thread_SearchIOGatewayEventFromServer(MainActivity.this, MasterSource)).start();
	}

	
	/**********************					Zigbee				**********************/
	public void SearchZigbeeEventFromServer(final CloudSource MasterSource) {
		CloseProgressDialog();
		m_ProgressDialog = ProgressDialog.show(MainActivity.this, m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMON_ALERT_PROCESSING, true, true, null);
		(new Thread_SearchZigbeeEventFromServer(MainActivity.this, MasterSource)).start();
	}

	
	/**********************					Operations				**********************/
	public int FindSourceIndexById(long nSourceID) {
		// Returns the index of the first source with this ID, or -1.
		int nResultIndex = -1;
		for (int idx = 0; idx < m_SourceList.size(); idx++) {
			if (m_SourceList.get(idx).GetSourceAccount().m_nSourceCloudID == nSourceID) {
				nResultIndex = idx;
				break;
			}
		}
		return nResultIndex;
	}


	public int[] FindMultiSourceById(long nSourceID) {
		ArrayList<Integer> cList = new ArrayList<Integer>();
		for (int i = 0; i < m_SourceList.size(); i++) {
			if (m_SourceList.get(i).GetSourceAccount().m_nSourceCloudID == nSourceID)
				cList.add(i);
		}

		int[] SourceIndexList = null;
		// Returns null, not an empty array, when no source matches. Indexes are in ascending list
		// order.
		if (cList.size() > 0) {
			SourceIndexList = new int[cList.size()];
			for (int i = 0; i < cList.size(); i++)
				SourceIndexList[i] = cList.get(i);
		}

		return SourceIndexList;
	}


	public int[] FindSourceByIdAndOwner(long nSourceID, String szOwnerAccountID) {
		ArrayList<Integer> cList = new ArrayList<Integer>();
		for (int i = 0; i < m_SourceList.size(); i++) {
			CloudSource TargetSource = m_SourceList.get(i);
			if (TargetSource.GetSourceAccount().m_nSourceCloudID == nSourceID) {
				// An owner of null on both sides counts as a match. Null on only one side never
				// matches.
				if (TargetSource.GetSourceAccount().m_szOwnerAccountID == null && szOwnerAccountID == null)
					cList.add(i);
				else if (TargetSource.GetSourceAccount().m_szOwnerAccountID == null || szOwnerAccountID == null)
					continue;
				else if (TargetSource.GetSourceAccount().m_szOwnerAccountID.equals(szOwnerAccountID))
					cList.add(i);
			}
		}

		// Returns null when nothing matches.
		int[] SourceIndexList = null;
		if (cList.size() > 0) {
			SourceIndexList = new int[cList.size()];
			for (int i = 0; i < cList.size(); i++)
				SourceIndexList[i] = cList.get(i);
		}

		return SourceIndexList;
	}

	
	/**
	 * Returns the first source with this ID that is online and passes the enabled filters, or -1.
	 * A false filter flag skips that check.
	 */
	public int FindOnlineSourceIndexById(long nSourceID, boolean bFilterPrivacySource, boolean bFilterUnsupportSource) {
		int nResultIndex = -1;
		for (int idx = 0; idx < m_SourceList.size(); idx++) {
			CloudSource TargetSource = m_SourceList.get(idx);
			if (TargetSource.GetSourceAccount().m_nSourceCloudID == nSourceID && TargetSource.GetStatus() == CloudSource.CONNECT_STATUS.ONLINE
					&& (bFilterPrivacySource == false || TargetSource.IsPrivacyMode() == false)
					&& (bFilterUnsupportSource == false || TargetSource.IsFirmwareSupported() == true)) {
				nResultIndex = idx;
				break;
			}
		}
		return nResultIndex;
	}

	
	public CloudSource FindSourceById(long nSourceID) {
		CloudSource TargetSource;
		for (int idx = 0; idx < m_SourceList.size(); idx++) {
			TargetSource = m_SourceList.get(idx);
			// This search compares GetSourceCloudID(). It returns the first match, or null.
			if (TargetSource.GetSourceCloudID() == nSourceID) {
				return TargetSource;
			}
		}
		return null;
	}

	
	/********************************************************************************/
	/**********************					OnSetting				**********************/
	/********************************************************************************/
	
	/**********************				Update Source				**********************/
	public void UpdateSourceSetting1(final CloudSource TargetSource, final String szSourceAlias, final String szSourcePassword,
			final String szConfirmPassword, final int nWhiteLEDDuration, final boolean bNotLigntInWellLit, final boolean bWhiteLEDDisableAutoLED, final int nWhiteLEDFrom,
			final int nWhiteLEDTo, final CloudWhiteLEDInformation WhiteLEDInformation, final boolean bImageFlip,
			final CloudChannelInformation ChannelInfo,final int temperature_unit,final boolean displayTemperature) {

		//if device supports temperature, store setting
		if(TargetSource.IsSupportTemperature() && TargetSource.m_TemperatureData != null)
		{
			TargetSource.m_TemperatureData.m_nUnit = temperature_unit;
			TargetSource.m_TemperatureData.displayTemperature = displayTemperature;
			// Keys are the source cloud ID followed by a suffix; for example, ID 12345 gives
			// "12345TempDisp" and "12345TempScale". Each put is committed on its own.
			temperature_settings.edit().putBoolean(String.valueOf(TargetSource.GetSourceCloudID()) + "TempDisp",displayTemperature).commit();
			temperature_settings.edit().putInt(String.valueOf(TargetSource.GetSourceCloudID()) + "TempScale",temperature_unit).commit();
		}
		
		// The channel request is sent only when the flip setting changed. Settings are applied in
		// order: channel, then white LED, then UpdateSourceSetting3.
		if (ChannelInfo != null && ChannelInfo.m_bSourceFlip != bImageFlip) {
			m_ProgressDialog = ProgressDialog.show(MainActivity.this, m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMON_ALERT_PROCESSING, true, false);
			CloudClientAndroid.OnSetChannelSettingListener resultListener = new CloudClientAndroid.OnSetChannelSettingListener() {
				@Override
				public void OnReturnSetChannelSetting(long nP2PConnectionID, long nPacketIndex, final int nResultCode) {
					// The listener removes itself on the first reply, so it handles one result.
					// The dialog and the next step run on the UI thread.
					m_CloudClient.RemoveOnSetChannelSettingListener(this);
					Runnable handle = new Runnable() {
						@Override
						public void run() {
							// Only -99 stops the chain with an error. Any other code closes the
							// progress dialog and continues to the white LED step.
							if (nResultCode == -99) {
								OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN, null, true, null);
							} else {
								CloseProgressDialog();
								UpdateSourceSetting2(TargetSource, szSourceAlias, szSourcePassword, szConfirmPassword, nWhiteLEDDuration, bNotLigntInWellLit,
										bWhiteLEDDisableAutoLED, nWhiteLEDFrom, nWhiteLEDTo, WhiteLEDInformation);
							}
						}
					};
					runOnUiThread(handle);
				}
			};
			m_CloudClient.AddOnSetChannelSettingListener(resultListener);
			// The new flip value is written into the caller's ChannelInfo before sending, so that
			// object holds it even if the send fails.
			ChannelInfo.m_bSourceFlip = bImageFlip;
			// A result of 0 or less means the request was not sent. The listener is removed here
			// because no reply will come to remove it.
			if (m_CloudClient.SetChannelInformation(TargetSource.GetSourceAccount(), TargetSource.GetDefaultChannelIndex(), ChannelInfo, true) <= 0) {
				CloseProgressDialog();
				m_CloudClient.RemoveOnSetChannelSettingListener(resultListener);
				OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN, null, true, null);
			}
		} else
			UpdateSourceSetting2(TargetSource, szSourceAlias, szSourcePassword, szConfirmPassword, nWhiteLEDDuration, bNotLigntInWellLit,
					bWhiteLEDDisableAutoLED, nWhiteLEDFrom, nWhiteLEDTo, WhiteLEDInformation);
	}

	
	public void UpdateSourceSetting2(final CloudSource TargetSource, final String szSourceAlias, final String szSourcePassword,
			final String szConfirmPassword, final int nWhiteLEDDuration, final boolean bNotLigntInWellLit, final boolean bWhiteLEDDisableAutoLED, final int nWhiteLEDFrom,
			final int nWhiteLEDTo, final CloudWhiteLEDInformation WhiteLEDInformation) {
		// The white LED request is sent only when at least one value differs from
		// WhiteLEDInformation. Otherwise the chain goes straight to UpdateSourceSetting3.
		if (WhiteLEDInformation != null && (WhiteLEDInformation.m_nAutoOnDuration != nWhiteLEDDuration || WhiteLEDInformation.m_bNotLightInWellLit != bNotLigntInWellLit
				|| WhiteLEDInformation.m_bDisableAutoOnDuration != bWhiteLEDDisableAutoLED
				|| WhiteLEDInformation.m_nDisableAutoOnStartHour != nWhiteLEDFrom
				|| WhiteLEDInformation.m_nDisableAutoOnEndHour != nWhiteLEDTo)) {
			m_ProgressDialog = ProgressDialog.show(MainActivity.this, m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMON_ALERT_PROCESSING, true, false);
			CloudClientAndroid.OnSetWhiteLEDSettingListener resultListener = new CloudClientAndroid.OnSetWhiteLEDSettingListener() {
				@Override
				public void OnReturnSetWhiteLEDSetting(long nP2PConnectionID, long nPacketIndex, final int nResultCode) {
					m_CloudClient.RemoveOnSetWhiteLEDSettingListener(this);
					Runnable handle = new Runnable() {
						@Override
						public void run() {
							// Any negative code stops the chain. Zero or more continues to
							// UpdateSourceSetting3.
							if (nResultCode < 0) {
								String alertMsg;
								if (nResultCode == -99) {
									alertMsg = m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN;
								} else {
									alertMsg = m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN;
								}
								OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, alertMsg, null, true, null);
							} else {
								CloseProgressDialog();
								UpdateSourceSetting3(TargetSource, szSourceAlias, szSourcePassword, szConfirmPassword);
							}
						}
					};
					runOnUiThread(handle);
				}
			};
			m_CloudClient.AddOnSetWhiteLEDSettingListener(resultListener);
			CloudSourceUserData sourceAccount = TargetSource.GetSourceAccount();
			// The from and to values are narrowed to short, so values outside -32768..32767 wrap.
			if (m_CloudClient.SetWhiteLEDSetting(sourceAccount.m_nSourceCloudID, sourceAccount.m_szSourceUserID, sourceAccount.m_szSourceUserPW, nWhiteLEDDuration,
					bNotLigntInWellLit, bWhiteLEDDisableAutoLED, (short) nWhiteLEDFrom, (short) nWhiteLEDTo) <= 0) {
				CloseProgressDialog();
				m_CloudClient.RemoveOnSetWhiteLEDSettingListener(resultListener);
				OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN, null, true, null);
			}
		} else {
			UpdateSourceSetting3(TargetSource, szSourceAlias, szSourcePassword, szConfirmPassword);
		}
	}


	public void UpdateSourceSetting3(CloudSource TargetSource, String szSourceAlias,
			String szSourcePassword, String szConfirmPassword)
	{
		m_ProgressDialog = ProgressDialog.show(this, m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMON_ALERT_PROCESSING, true, false);

		/* OSD Setting */
		if (TargetSource.IsSupportOSD())
		{
			CloudClientAndroid.OnOSDListener resultListener2 = new CloudClientAndroid.OnOSDListener()
			{
				@Override
				public void OnReturnGetSourceOSDInformation(long nPacketIndex, int nResult, boolean bEnable, int nOpacity,
						int nTimeFormat, int nFont, int nFontSize, int nFontColor,
						int nBackgroundColor, int nPosition, String szLabel)
				{
					/* Do Nothing! */
				}

				@Override
				public void OnReturnSetSourceOSDSetting(long nPacketIndex, int nResult)
				{
					m_CloudClient.RemoveOnOSDListener(this);
					m_CloudCommandController.notifyCommandThread(true);
				}
			};

			m_CloudClient.AddOnOSDListener(resultListener2);

			if (m_CloudClient.SetSourceOSDSetting(TargetSource.GetSourceCloudID(), TargetSource.GetUserAccount(),
					TargetSource.GetUserPassword(), TargetSource.GetOSDInfo().m_bEnable,
					0, 0, TargetSource.GetOSDInfo().m_nTimeFormat, 0,
					TargetSource.GetOSDInfo().m_nFontSize, 0, 0, 0,
					TargetSource.GetOSDInfo().m_szLabel) <= 0)
			{
				/* Action failed, close Progress Dialog */
				CloseProgressDialog();
				m_CloudClient.RemoveOnOSDListener(resultListener2);
				/* Open Dialog - Show Error Message */
				OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN,
						null, true, null);
			}
		}

		/* IR Light Setting */
		if (TargetSource.IsSupportIRLight())
		{
			CloudClientAndroid.OnIRLightListener resultListener3 = new CloudClientAndroid.OnIRLightListener()
			{
				@Override
				public void OnReturnGetSourceIRLightInformation(long nPacketIndex, int nResult, int nOperationMode)
				{

				}

				@Override
				public void OnReturnSetSourceIRLightSetting(long nPacketIndex, int nResult)
				{
					m_CloudClient.RemoveOnIRLightListener(this);
					m_CloudCommandController.notifyCommandThread(true);
				}
			};

			m_CloudClient.AddOnIRLightListener(resultListener3);

			if (m_CloudClient.SetSourceIRLightSetting(TargetSource.GetSourceCloudID(), TargetSource.GetUserAccount(),
					TargetSource.GetUserPassword(), TargetSource.GetIRLightInfo().m_nOperationMode) <= 0)
			{
				/* Action failed, close Progress Dialog */
				CloseProgressDialog();
				m_CloudClient.RemoveOnIRLightListener(resultListener3);
				/* Open Dialog - Show Error Message */
				OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN,
						null, true, null);
			}
		}

		/* Source Setting */
		boolean bIsAliasUpdate = true;
		boolean bIsPasswordUpdate = true;
		OnSetSourceSettingListener_UpdateSourceSetting ResultListener = new OnSetSourceSettingListener_UpdateSourceSetting(this, TargetSource);
		String alertMsg = m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN;
		boolean bIsError = true;

		/* Check Source Alias is available */
		if (szSourceAlias.isEmpty())
		{
			alertMsg = m_Locale.IDS_CAMERASETTING_ALERT_ALIASISEMPTY;
		}
		else
		{
			/* Check Source Alias, if the alias is not changed, do not pass this */
			if (szSourceAlias.equals(TargetSource.GetName()))
			{
				bIsAliasUpdate = false;
				szSourceAlias = null;
			}

			/* Check the matchable of Source Passwords */
			if ( szSourcePassword.equals(szConfirmPassword) == false)
			{
				alertMsg = m_Locale.IDS_CAMERASETTING_ALERT_PASSWORDNOTSAME;
			}
			else
			{
				/* Check Source Password, if the password are empty, do not pass this */
				if (szSourcePassword.isEmpty() && szConfirmPassword.isEmpty())
				{
					bIsPasswordUpdate = false;
					szSourcePassword = null;
				}

				/* Check if there is values for update */
				if (bIsAliasUpdate || bIsPasswordUpdate)
				{
					/* Send "Set Source Setting" Request */
					ResultListener.SetParam(szSourceAlias, szSourcePassword);
					m_CloudClient.AddOnSetSourceSettingListener(ResultListener);

					CloudSourceUserData SourceAccount = TargetSource.GetSourceAccount();
					if (m_CloudClient.SetSourceSetting(
							SourceAccount.m_nSourceCloudID, SourceAccount.m_szSourceUserID,
							SourceAccount.m_szSourceUserPW, bIsPasswordUpdate, szSourcePassword,
							bIsAliasUpdate, szSourceAlias,
							false, false) != 0)
					{
						/* 1.5 mins Timer */
						TargetSource.CreateUpdateTimer(90 * 1000L);
						bIsError = false;
					}
				}
				else
				{
					/* No value for update, Close progress dialog and leave this page */
					CloseProgressDialog();
					ChangeLayout(m_nOnView, ON_VIEW_LIST);
					bIsError = false;
				}
			}
		}

		if (bIsError)
		{
			CloseProgressDialog();
			/* There is an error occurs, show alert dialog */
			m_CloudClient.RemoveOnSetSourceSettingListener(ResultListener);
			OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, alertMsg, null, true, null);
		}
	}


	public void UpdateWhiteLEDStatus()
	{
		Spinner WhiteLEDDurationSpinner = (Spinner) findViewById(R.id.SourceSetting_spinner_WhiteLEDDuration);
		CheckBox WhiteLEDEnvironmentSensitiveCheckBox = (CheckBox) findViewById(R.id.SourceSetting_checkbox_WhiteLEDEnvironmentSensitive);
		TextView WhiteLEDEnvironmentSensitiveStatusText = (TextView) findViewById(R.id.SourceSetting_text_WhiteLEDEnvironmentSensitive_Status);
		CheckBox WhiteLEDDisableAutoLEDCheckBox = (CheckBox) findViewById(R.id.SourceSetting_checkbox_WhiteLEDDisableAutoLED);
		LinearLayout WhiteLEDFromLinearLayout = (LinearLayout) findViewById(R.id.SourceSetting_wrapper_WhiteLEDFrom);
		LinearLayout WhiteLEDToLinearLayout = (LinearLayout) findViewById(R.id.SourceSetting_wrapper_WhiteLEDTo);
		Spinner WhiteLEDFromSpinner = (Spinner) findViewById(R.id.SourceSetting_spinner_WhiteLEDFrom);
		Spinner WhiteLEDToSpinner = (Spinner) findViewById(R.id.SourceSetting_spinner_WhiteLEDTo);

		if (WhiteLEDDurationSpinner.getSelectedItemPosition() == 0)
		{
			/* First duration item: hide all other White LED options */
			WhiteLEDEnvironmentSensitiveCheckBox.setVisibility(View.GONE);
			WhiteLEDEnvironmentSensitiveStatusText.setVisibility(View.GONE);
			WhiteLEDDisableAutoLEDCheckBox.setVisibility(View.GONE);
			WhiteLEDFromLinearLayout.setVisibility(View.GONE);
			WhiteLEDToLinearLayout.setVisibility(View.GONE);

		}
		else
		{
			WhiteLEDEnvironmentSensitiveCheckBox.setVisibility(View.VISIBLE);
			/* Environment Sensitive */
			WhiteLEDEnvironmentSensitiveStatusText.setVisibility(View.VISIBLE);
			if (WhiteLEDEnvironmentSensitiveCheckBox.isChecked())
				WhiteLEDEnvironmentSensitiveStatusText.setText(m_Locale.IDS_CAMERASETTING_WLED_LIGHTEN_ON_IN_DARK);
			else
				WhiteLEDEnvironmentSensitiveStatusText.setText(m_Locale.IDS_CAMERASETTING_WLED_ALWAYS_LIGHTEN_UP);

			WhiteLEDDisableAutoLEDCheckBox.setVisibility(View.VISIBLE);
			/* Disable Auto Mode */
			if (WhiteLEDDisableAutoLEDCheckBox.isChecked())
			{
				WhiteLEDFromLinearLayout.setVisibility(View.VISIBLE);
				WhiteLEDToLinearLayout.setVisibility(View.VISIBLE);
				/* Get From and To Spinner Value */
				int nFromValue = (Integer) ((SpinnerBean) WhiteLEDFromSpinner.getSelectedItem()).getValue();
				int nToValue = (Integer) ((SpinnerBean) WhiteLEDToSpinner.getSelectedItem()).getValue();
				/* If both are the same, move "To" to the item after "From" */
				if (nFromValue == nToValue)
					WhiteLEDToSpinner.setSelection((WhiteLEDFromSpinner.getSelectedItemPosition() + 1) % WhiteLEDFromSpinner.getCount());

			}
			else
			{
				WhiteLEDFromLinearLayout.setVisibility(View.GONE);
				WhiteLEDToLinearLayout.setVisibility(View.GONE);
			}
		}

	}


	public boolean GetAccountDataFromServer(Runnable succeedCallback, Runnable failedCallback,
			boolean bShowDialog)
	{
		/* Start getting data from Cloud */
		if (m_bIsGettingSourceData == false)
		{
			OnAccountDataListener_GetAccountDataFromServer ReturnListener = new OnAccountDataListener_GetAccountDataFromServer(this, succeedCallback, bShowDialog);
			m_CloudClient.AddOnAccountDataListener(ReturnListener);

			if (bShowDialog)
				m_ProgressDialog = ProgressDialog.show(this, m_Locale.COMMON_ALERT_NOTIFICATION,
						m_Locale.COMMON_ALERT_PROCESSING, true, false, null);
			if (m_CloudClient.GetCloudAccountData() == 0)
			{
				if (bShowDialog)
					CloseProgressDialog();
				m_CloudClient.RemoveOnAccountDataListener(ReturnListener);
				return false;
			}
			else
			{
				m_bIsGettingSourceData = true;
				return true;
			}
		}
		return false;
	}


	public void FlipEvetPlaybackPage(int nSourceIndex, int snapshotIndex,
			List<CloudEventSnapshot> snapshotList)
	{
		if (snapshotIndex < snapshotList.size() && snapshotIndex >= 0)
		{
			final AlphaAnimation mAlphaAnimation = new AlphaAnimation(0.1f, 1.0f);
			mAlphaAnimation.setDuration(500);

			TranslateAnimation mTranslateAnimation;
			if (snapshotIndex > ((Integer) findViewById(R.id.eventPlayback_image_Snapshot).getTag()).intValue())
				mTranslateAnimation = new TranslateAnimation(m_DeviceSmallSidePixel / 2, 0, 0, 0);
			else
				mTranslateAnimation = new TranslateAnimation(-m_DeviceSmallSidePixel / 2, 0, 0, 0);
			mTranslateAnimation.setDuration(500);

			AnimationSet animationSet = new AnimationSet(true);
			animationSet.addAnimation(mAlphaAnimation);
			animationSet.addAnimation(mTranslateAnimation);

			findViewById(R.id.eventPlayback_image_Snapshot).startAnimation(animationSet);

			/* Show Source Name & Event Time */
			String date = EventManager.formatDate(snapshotList.get(snapshotIndex).m_nSnapshotTime);
			((TextView) findViewById(R.id.eventPlayback_text_Title)).setText((m_SourceList.get(nSourceIndex).GetName()) + " - " + date);
			/* Show Snapshot */
			byte[] data = snapshotList.get(snapshotIndex).m_SnapshotData;
			Bitmap snapshot = BitmapFactory.decodeByteArray(data, 0, data.length);
			Bitmap resizedBitmap = ScaleBitmap(snapshot);
			((ImageView) findViewById(R.id.eventPlayback_image_Snapshot)).setImageBitmap(resizedBitmap);
			((ImageView) findViewById(R.id.eventPlayback_image_Snapshot)).setTag(snapshotIndex);
			/* Tag the page number */
			((TextView) findViewById(R.id.eventPlayback_text_PageTag)).setText((new StringBuilder().append(snapshotIndex + 1).append(" / ").append(snapshotList.size())).toString());
		}
		else
		{
			DoVibrate(VIBRATE_HIGH);
		}
	}


	/* Update iWizard Source List Display */
	public void UpdateiWizardSourceList()
	{
		if (m_iWizardSourceListAdapter != null && m_nOnView == ON_VIEW_IWIZARD_SEARCH_CAM)
		{
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					m_iWizardSourceListAdapter.notifyDataSetChanged();
				}
			});
		}
	}


	/* Update iWizard AP List Display */
	public void UpdateiWizardAPList()
	{
		if ((m_iWizardAPListAdapter != null) && (m_nOnView == ON_VIEW_IWIZARD_WIFI))
		{
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					boolean bEnableNext = false;
					CheckBox motionCb = (CheckBox) findViewById(R.id.iwizard_camwifi_checkbox_EnableWifi);
					if (motionCb.isChecked())
					{
						for (int i = 0; i < m_iWizardAPList.size(); i++)
						{
							if (m_iWizardAPList.get(i).m_bSelected)
							{
								bEnableNext = true;
								break;
							}
						}
					}
					else
					{
						// If the "Use Wi-Fi" is not checked, then SSID will not
						// be set to camera.
						// In this case, we don't care where the SSID user want
						// to choose, and consider choices are always right.
						bEnableNext = true;
					}
					Button btnNext = (Button) findViewById(R.id.iwizard_camwifi_button_Next);
					btnNext.setEnabled(bEnableNext);
					m_iWizardAPListAdapter.notifyDataSetChanged();
				}
			});
		}
	}


	/* Update iWizard Zigbee List Display */
	public void UpdateiWizardZigbeeList()
	{
		if (m_iWizardZigbeeListAdapter != null && m_nOnView == ON_VIEW_IWIZARD_ZIGBEE_SEARCH)
		{
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					m_iWizardZigbeeListAdapter.notifyDataSetChanged();

				}
			});
		}
	}


	public void iWizardStartSearch(boolean bCheckHTTPServer)
	{
		if (m_iWizardModule == null)
			m_iWizardModule = new iWizard();

		m_iWizardModule.Release();
		m_biWizardStopSearch = false;

		/* Open searching dialog */
		final View iWizardSearchDialogView = LayoutInflater.from(MainActivity.this).inflate(R.layout.iwizard_search_dialog, null);
		((TextView) iWizardSearchDialogView.findViewById(R.id.textView_title)).setText(m_Locale.COMMON_ALERT_PROCESSING);
		((Button) iWizardSearchDialogView.findViewById(R.id.button_cancel)).setText(m_Locale.COMMON_BUTTON_CANCEL);
		((Button) iWizardSearchDialogView.findViewById(R.id.button_cancel)).setOnClickListener
		(
			/* Cancel iWizard Search and Close Dialog */
			new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					DoVibrate(VIBRATE_NORMAL);
					m_iWizardModule.SearchCancel();
					m_biWizardStopSearch = true;
					/* Disable and grey out the cancel button */
					v.setEnabled(false);
				}
			}
		);

		AlertDialog.Builder iWizardStopSearchDlalogBuilder = new AlertDialog.Builder(MainActivity.this);
		iWizardStopSearchDlalogBuilder.setCancelable(false);
		iWizardStopSearchDlalogBuilder.setTitle(m_Locale.COMMON_ALERT_NOTIFICATION);
		iWizardStopSearchDlalogBuilder.setView(iWizardSearchDialogView);
		m_iWizardDialog = iWizardStopSearchDlalogBuilder.show();

		/* Create and run iWizard Search Thread */
		Thread_iWizardSearch iWizardSearchThread = new Thread_iWizardSearch(this, Thread_iWizardSearch.SEARCH_MODE_IWIZARD_CAMERA);
		/* Allow HTTP Server Checking or not */
		iWizardSearchThread.SetHTTPCheck(bCheckHTTPServer);
		iWizardSearchThread.start();
	}


	/* Search iWizard AP List command */
	public void iWizardSearchAP(final iWizardSource Source, final boolean change)
	{
		/* Show Progress Dialog */
		m_ProgressDialog = ProgressDialog.show(this, m_Locale.COMMON_ALERT_NOTIFICATION,
				m_Locale.COMMON_ALERT_PROCESSING, true, false, null);

		Thread iWizardSearchAP_Thread = new Thread()
		{
			@Override
			public void run()
			{
				/* Search AP List */
				m_iWizardAPList.clear();
				if (change == false)
					UpdateiWizardAPList();
				String szAPData = m_iWizardModule.SearchAP(Source.m_szIPAddress);

				/* Parse iWizard AP List Data */
				String[] APList = szAPData.split("\\$");
				for (int i = 0; i < APList.length; i++)
				{
					String[] APSetting = APList[i].split("#");
					/* If the parameter count is correct, do further operation */
					if (APSetting.length == 4)
					{
						int j = 0;
						try
						{
							iWizardAP AP = new iWizardAP();
							AP.m_bInUse = Boolean.parseBoolean(APSetting[j++]);
							AP.m_szSSID = APSetting[j++];
							AP.m_szSSID = AP.m_szSSID.replaceAll("--\\|\\|", "#");
							AP.m_szSSID = AP.m_szSSID.replaceAll("\\(\\)\\|", "\\$");
							AP.m_nSingleLevel = Integer.parseInt(APSetting[j++]);
							AP.m_nSecurity = Integer.parseInt(APSetting[j++]);

							AP.m_nIndex = i;
							AP.m_bSelected = false;
							AP.m_bCustomized = false;

							m_iWizardAPList.add(AP);
						}
						catch (Exception e)
						{
						}
					}
				}

				/* Check if the source support "Customized SSID" */
				boolean bSupportCustomizedSSID = false;
				String szCGI = "http://" + Source.m_szIPAddress + ":" + Source.m_nHTTPPort + "/cgi-bin/view/list_param.cgi?Action=List&Group=WifiInfo";
				/* Max tried 3 times */
				for (int i = 0; i < 3; i++)
				{
					try
					{
						HttpURLConnection HTTPCommand = (HttpURLConnection) (new URL(szCGI).openConnection());
						HTTPCommand.setRequestMethod("GET");
						HTTPCommand.setRequestProperty("Authorization", "Basic " + Base64.encode(("admin" + ":" + Source.m_szPassword).getBytes()));
						HTTPCommand.setConnectTimeout(3000);
						HTTPCommand.setReadTimeout(3000);
						HTTPCommand.connect();

						InputStream Input = HTTPCommand.getInputStream();
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						byte[] buffer = new byte[512];
						int length;

						while (true)
						{
							/* Receive Data */
							length = Input.read(buffer);
							/* Check if it is end of stream */
							if (length == -1)
								break;
							else
								baos.write(buffer, 0, length);
						}

						String szStr = new String(baos.toByteArray());
						if (szStr.length() > 0)
						{
							/* Check if support Hidden SSID option */
							if (szStr.contains("support_hidden_ssid=YES"))
								bSupportCustomizedSSID = true;
							else
								bSupportCustomizedSSID = false;
							break;
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}

				if (bSupportCustomizedSSID)
				{
					iWizardAP AP = new iWizardAP();
					AP.m_nIndex = 999;
					AP.m_bCustomized = true;
					AP.m_szSSID = m_Locale.COMMON_OTHER;
					m_iWizardAPList.add(AP);
				}

				/* Close Progress Dialog */
				CloseProgressDialog();

				if (change)
				{
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							/* Change to AP List Layout */
							ChangeLayout(m_nOnView, ON_VIEW_IWIZARD_WIFI);
						}
					});
				}
				else
					UpdateiWizardAPList();
			}
		};
		iWizardSearchAP_Thread.start();
	}

	
	public void iWizardTestAP(final iWizardSource Source, final iWizardAP AP, final String szPassword)
	{
		final boolean bSetOnly = !Source.m_bWiredConnection;
		
		String szTitle = m_Locale.IDS_IWIZARD_JOINING;
		m_ProgressDialog = ProgressDialog.show(this, m_Locale.COMMON_ALERT_NOTIFICATION,
				 szTitle.replace("\\\"%\\\"", "\"" + AP.m_szSSID + "\""), true, false, null);
		
		Thread thread = new Thread()
		{
			public void run()
			{
				final int m_nIndex = AP.m_nIndex;
				int     nReturn = m_iWizardModule.TestWirelessLAN("1|||||", AP.m_nIndex, szPassword, bSetOnly);
				if (nReturn > 0)
				{
					for (int i=0; i<m_iWizardAPList.size(); i++)
					{
						if (i == AP.m_nIndex)
						 m_iWizardAPList.get(i).m_bSelected = true;
						else
						 m_iWizardAPList.get(i).m_bSelected = false;
					}
					
					UpdateiWizardAPList();
					CloseProgressDialog();
				}
				else
				{
					CloseProgressDialog();
					
					runOnUiThread(new Runnable() {
						public void run() {
						String szTitle = m_Locale.IDS_IWIZARD_JOIN_FAILED;
						OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION,
								   szTitle.replace("\\\"%\\\"", "\"" + AP.m_szSSID + "\""), null, true, null);
						} } );
				}
			}
	    };
	    thread.start();
	}

	
	public void iWizardSetupSource()
	{
		m_WaitingProgress = new ProgressDialog(this); 
		m_WaitingProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); 
		m_WaitingProgress.setTitle(m_Locale.COMMON_ALERT_NOTIFICATION);
		m_WaitingProgress.setMessage(m_Locale.COMMON_ALERT_PROCESSING);
		m_WaitingProgress.setIndeterminate(false); 
		m_WaitingProgress.setProgress(0);
		m_WaitingProgress.setProgress(100);
		m_WaitingProgress.setCancelable(false);
		if (m_niWizardAPIndex != -1)
			m_nWaitingProgress = 1;
		else
			m_nWaitingProgress = 0;
		m_WaitingProgress.show();
		
		Thread thread = new Thread()
		{
			public void run()
			{
				
				String szInformation = "";
				String szInformation2 = "";
				iWizardSource Source = null;

				long nSourceID = 0;
				iWizardAP AP = null;
				//---------------------------CAM SETUP------------------------
				do
				{
					if (m_niWizardSourceIndex == -1)
						break;
					if (m_iWizardSourceList.size() <= m_niWizardSourceIndex)
						break;
					Source = m_iWizardSourceList.get(m_niWizardSourceIndex);
					
					if (m_niWizardAPIndex != -1)
					{
						if (m_iWizardAPList.size() <= m_niWizardAPIndex)
							break;
						AP = m_iWizardAPList.get(m_niWizardAPIndex);
					}
					
					if (m_bAddWifiFmQR == true)
						break;
					
					try
					{
						String szUrlString = "http://" + Source.m_szIPAddress + ":" + Source.m_nHTTPPort +
						"/cgi-bin/admin/SoteriaSetup.cgi?ServerIP=" 
						+ m_CloudClient.GetControlServerIP()
						+ "&ServerPort="
						+ m_CloudClient.GetControlServerPort()
						+ "&DispatchIP="
						+ m_CloudClient.GetDispatchServerIP()
						+ "&DispatchPort="
						+ m_CloudClient.GetDispatchServerPort()
						+ "&Time="
						+ System.currentTimeMillis()
						+ "&CameraAlias=";
						String szCGI = szUrlString + Base64.encode((Source.m_szModel + "_" + Source.m_szSerialNumber.substring(Source.m_szSerialNumber.length() - 3, Source.m_szSerialNumber.length())).getBytes());
						
						for (int tryCount = 0; tryCount < 3; tryCount++)
						{
							try 
							{
								URL url = new URL(szCGI);
							    HttpURLConnection HTTPCommand = (HttpURLConnection)url.openConnection();
							    HTTPCommand.setRequestMethod("GET");
							    HTTPCommand.setRequestProperty("Authorization", "Basic " + Base64.encode(("admin:" + Source.m_szPassword).getBytes()));
						        HTTPCommand.setConnectTimeout(30000);
						        HTTPCommand.setReadTimeout(30000);
								
								HTTPCommand.connect();
								InputStream Input = HTTPCommand.getInputStream();
								
								ByteArrayOutputStream baos = new ByteArrayOutputStream();
							    byte[] buffer = new byte[512];
							    for (int i = 0; (i = Input.read(buffer)) != -1; ) 
							    {
							      baos.write(buffer, 0, i);
							    }
							    String str = new String(baos.toByteArray());
								nSourceID = Long.parseLong(str.substring(0, str.length()-1));
								if (nSourceID != 0)
								  break;
						     
								if (nSourceID == 0)
									DumpMsg("SoteriaSetup.cgi return 0!");
							} 
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
						
						if (nSourceID == 0)
						{
							szInformation = m_Locale.IDS_IWIZARD_SETUP_NETWORK_FAILED;
							break;
						}
						
						Message msg = new Message();
					    msg.what = 1;
					    ProgressDialogHandler.sendMessage(msg);
					}
					catch (Exception e)
					{
						e.printStackTrace();
						szInformation = m_Locale.IDS_IWIZARD_SETUP_NETWORK_FAILED;
						break;
					}
					//---------------------------CAM CHECK------------------------
					do
					{
						try 
						{
							
							String szData = "CheckSourceStatus=" + nSourceID;
							byte[] pInputData = szData.getBytes();
							int nResult = 0;
							
							for (int tryCount = 0; tryCount < 18; tryCount++)
							{
								HttpURLConnection HTTPCommand = null;
								try {
									URL url = new URL("http://" + m_szHTTPAddress + "/cgi-bin/CheckSourceStatus.cgi");
									HTTPCommand = (HttpURLConnection)url.openConnection();
							        HTTPCommand.setDoOutput(true);
							        HTTPCommand.setRequestMethod("POST");
							        HTTPCommand.setUseCaches(false);
							        HTTPCommand.setInstanceFollowRedirects(true);
							        HTTPCommand.setConnectTimeout(10000);
							        HTTPCommand.setReadTimeout(10000);
							        HTTPCommand.connect();
						        
							        DataOutputStream dosWriter = new DataOutputStream(HTTPCommand.getOutputStream());
							        dosWriter.write(pInputData);
							        dosWriter.flush();
							        dosWriter.close();
								}
								catch (Exception e)
								{
									continue;
								}
								
								ByteArrayOutputStream out = new ByteArrayOutputStream();
								
								int nLength = 0;
								byte []Array = new byte[1024];
								
								while (nLength != -1)
								{
									nLength = HTTPCommand.getInputStream().read(Array);
									if (nLength != -1)
										out.write(Array, 0, nLength);
								}
								
								nResult = Integer.valueOf(new String(out.toByteArray(), "UTF-8"));
								
								//-1: the source setup is still in progress, wait before asking again.
								if (nResult == -1)
								{
									HTTPCommand.disconnect();
									Thread.sleep(5000);
								}
							}
							
							if (nResult == -1)
							{
								szInformation = m_Locale.IDS_IWIZARD_SETUP_CAM_FAILED2;
								break;
							}
							
							Message msg = new Message();
						    msg.what = 1;
						    ProgressDialogHandler.sendMessage(msg);
						}
						catch (Exception e) 
						{
							e.printStackTrace();
							szInformation = m_Locale.IDS_IWIZARD_SETUP_CAM_FAILED2;
							break;
						}
						//---------------------------CAM CHECK------------------------
						
						
						//---------------------------CAM SETACCOUNT------------------------
						try 
						{
						
							String szData = "AddAccountData=" + m_CloudClient.GetUserName() + "|" + m_CloudClient.GetUserPassword() +
											"|" + nSourceID + "|admin|" + Source.m_szPassword;
							byte[] pInputData = szData.getBytes();
							
							int nResult = 0;
							
							for (int n = 0; n < 3; n++)
							{
								HttpURLConnection HTTPCommand = null;
								try
								{
							
									URL url = new URL("http://" + m_szHTTPAddress + "/cgi-bin/SetAccountData.cgi");
									HTTPCommand = (HttpURLConnection)url.openConnection();
							        HTTPCommand.setDoOutput(true);
							        HTTPCommand.setRequestMethod("POST");
							        HTTPCommand.setUseCaches(false);
							        HTTPCommand.setInstanceFollowRedirects(true);
							        HTTPCommand.setConnectTimeout(10000);
							        HTTPCommand.setReadTimeout(10000);
							        HTTPCommand.connect();
						        
							        DataOutputStream dosWriter = new DataOutputStream(HTTPCommand.getOutputStream());
							        dosWriter.write(pInputData);
							        dosWriter.flush();
							        dosWriter.close();
								}
								catch (Exception e)
								{
									Log.d("devtest", "devtest SetAccountData Error0");
									continue;
								}
					        
								ByteArrayOutputStream out = new ByteArrayOutputStream();
								
								int nLength = 0;
								byte []Array = new byte[1024];
								
								while (nLength != -1)
								{
									nLength = HTTPCommand.getInputStream().read(Array);
									if (nLength != -1)
										out.write(Array, 0, nLength);
								}
								
								nResult = Integer.valueOf(new String(out.toByteArray(), "UTF-8"));
								break;
							}
							
							if (nResult == 1)
							{
								CloudSource NewSource = new CloudSource(m_CloudClient,
																		new CloudSourceUserData(nSourceID, "admin", Source.m_szPassword, null, null, 0L, (short) 2, null, null, Source.m_szSerialNumber, 1L),
																		m_SourceHandle);
								//Update an existing source instead of adding it again.
								boolean bAddNew = true;
								for (int i = 0; i < m_SourceList.size(); ++i)
								{
									CloudSource SourceTemp = m_SourceList.get(i);
									if (NewSource.GetSourceCloudID() == SourceTemp.GetSourceCloudID())
									{
										SourceTemp.UpdateState(false, false, true, true);
										bAddNew = false;
										break;
									}
								}
								
								if (bAddNew == true)
								{
									m_SourceList.add(NewSource);
									m_CloudClient.AddSourceList(NewSource.GetSourceCloudID());
									m_CloudClient.SaveConfiguration();
									NewSource.UpdateState(false, false, true, true);
								}
								
								Message msg = new Message();
							    msg.what = 1;
							    ProgressDialogHandler.sendMessage(msg);
							}
							else
							{
								if ( nResult == -2 ) szInformation = m_Locale.IDS_IWIZARD_SETUP_CAM_FAILED;
								else if ( nResult == -3 ) szInformation = m_Locale.IDS_IWIZARD_SETUP_CAM_FAILED;
								else if ( nResult == -4 ) szInformation = m_Locale.IDS_IWIZARD_CAMERA_COUNT_REACH_LIMIT;
								else szInformation = m_Locale.IDS_IWIZARD_INVALID_ACCOUNT_INFO;
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
							Log.e("devtest","devtest ERROR IN CODE: " + e.toString());
							szInformation = m_Locale.IDS_IWIZARD_INVALID_ACCOUNT_INFO;
						}
						//---------------------------CAM SETACCOUNT------------------------
					}while(false);//make some code escapable by break;
				}while(false);//make some code escapable by break;
				//---------------------------CAM SETUP------------------------
				
				//---------------------------WIFI SETUP------------------------
				do
				{
					do
					{
						if (Source == null)
							break;
						if ( Source.m_bSetupWifi == false )
						{
							Message msg = new Message(); 
						    msg.what = 1;
						    ProgressDialogHandler.sendMessage(msg);
						    break;
						}
						if (AP == null)
						{
							//iwizard lan mode
							if ( m_iWizardModule.SetLanMode(false) < 0 )
							{	
								szInformation2 = m_Locale.IDS_IWIZARD_SETUP_NETWORK_FAILED;
							}
							Message msg = new Message(); 
						    msg.what = 1;
						    ProgressDialogHandler.sendMessage(msg);
						    break;
						}
						
						int nResult = 0;
						
						Log.d("devtest", "devtest setup wifi m_bCustomized =" + AP.m_bCustomized);
						if ( AP.m_bCustomized )
							nResult = m_iWizardModule.SetWirelessWithCustomizedSSID(AP.m_nIndex, AP.m_szSSID, AP.m_nSecurity, AP.m_szKey);
						else
							nResult = m_iWizardModule.SetWireless();
						
						Log.d("devtest", "devtest setup wifi nResult =" + nResult);
						
						if (nResult < 0)
							szInformation2 = m_Locale.IDS_IWIZARD_SETUP_NETWORK_FAILED;
						else
						{
							Message msg = new Message(); 
						    msg.what = 1;
						    ProgressDialogHandler.sendMessage(msg);
							
							
							for (int j = 0; j < 6; j++) {//more time to wait
								try 
								{
									Thread.sleep(10 * 1000);
								}
								catch (InterruptedException e) 
								{
									e.printStackTrace();
								}
								
								Message msg1 = new Message();
							    msg1.what = 1;
							    ProgressDialogHandler.sendMessage(msg1);
							}
						
							
						}
						
					}while(false);//make some code escapable by break;
				}while(false);//make some code escapable by break;
				try 
				{
					Thread.sleep(1000);
				}
				catch (InterruptedException e) 
				{
					e.printStackTrace();
				}
				Message msg = new Message();
			    msg.what = 0;
			    ProgressDialogHandler.sendMessage(msg);
				//---------------------------WIFI SETUP------------------------
			    final iWizardSource Source_ = Source;
			    final iWizardAP AP_ = AP;
			    final String szInformation_ = szInformation;
			    final String szInformation2_ = szInformation2;
			    
			    runOnUiThread(new Runnable() {
					public void run()
					{
						try {
							TextView tvInformation  = (TextView)findViewById(R.id.iwizard_finish_text_Information);
							TextView tvInformation2  = (TextView)findViewById(R.id.iwizard_finish_text_Information2);
							
							if (szInformation_.length() > 0)
							{
								tvInformation.setText(m_Locale.IDS_IWIZARD_SETUP_CAM_FAILED + szInformation_);
								if (szInformation2_.length() > 0)
									tvInformation2.setText(m_Locale.IDS_IWIZARD_SETUP_CAM_FAILED + szInformation2_);
							}
							else
							if (szInformation2_.length() > 0)
							{
								tvInformation.setText(m_Locale.IDS_IWIZARD_SETUP_CAM_FAILED + szInformation2_);
								tvInformation2.setText("");
							}
							else
							{
								tvInformation.setText(m_Locale.IDS_IWIZARD_SETUP_COMPLETED);
								tvInformation2.setText("");
								if ((Source_.m_szModel.matches(".*CS530.*")) ||
										(Source_.m_szModel.matches(".*TN500.*")) ||
										(Source_.m_szModel.matches(".*TN30.*")))
								{
									if (Source_.m_bSetupWifi == true && AP_ != null) {
										OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION,
												   m_Locale.IDS_IWIZARD_UNPLUG_LAN, null, true, null);
									}
								}
							}
						}
						catch (Exception e) {}
					} } );
			    //set license
			    GetAllSourceLicence();
			}
	    };
	    thread.start();

	}

	
	public void AddQRWifi(final CloudSource NewSource)
	{
		m_ProgressDialog = ProgressDialog.show(this, m_Locale.COMMON_ALERT_NOTIFICATION,
				 							   m_Locale.COMMON_ALERT_PROCESSING, true, false);
		
		Runnable r = new Runnable() {
			@Override
			public void run()
			{
				try
				{
					MainActivity.this.m_bAddWifiFmQR = true;
					
					iWizardSource Source = new iWizardSource(MainActivity.this);
					Source.m_szIPAddress   = new String(NewSource.GetSourceInformation().m_szPrivateIP);
					
					String szMac = new String(NewSource.GetSourceAccount().m_szDeviceID);
					String szMacformat = "";
					for (int i=0; i<szMac.length(); i+=2)
					{
						if (szMacformat.equals(""))
							szMacformat += szMac.charAt(i) + "" + szMac.charAt(i+1);
						else
							szMacformat += "-" + szMac.charAt(i) + "" + szMac.charAt(i+1);
					}
					Source.m_szMac         = szMacformat;
					Source.m_szName        = "ACMECAM " + NewSource.GetSourceInformation().m_szModel + " - " + szMac;
					Source.m_nHTTPPort     = 80;
					Source.m_szModel       =  NewSource.GetName().split("_")[0];
					Source.m_szFirmwareVersion = NewSource.GetSourceInformation().m_szFirmware;
					Source.m_szSerialNumber = szMac;
					Source.m_bWirelessFirst = NewSource.GetSourceInformation().m_bWirelessSupported;
					Source.m_bInWirelessMode = NewSource.GetSourceInformation().m_bWirelessSupported;
					Source.m_bWLanDHCP     = true;
					Source.m_bSetupWifi    = true;
					
					m_iWizardSourceList.clear();
					m_iWizardSourceList.add(Source);
					m_niWizardSourceIndex = 0;
					
					if (m_iWizardModule == null)
						m_iWizardModule = new iWizard();
					
					m_iWizardModule.Release();

					m_iWizardModule.SearchCamera(m_szLocalIP);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				
				Runnable handle = new Runnable() {
					@Override
					public void run()
					{
						CloseProgressDialog();
						
						LoadiWizardSourceWifiPage(false);
					}
				};
				runOnUiThread(handle);
			}
		};
		new Thread(r).start();
	}

    
    //======== QR Code ========//
    
    // Checks that the camera's Eth0 MAC address matches the source's device ID
    public boolean addQRWifiCheck(CloudSource NewSource){
    	String szPostMacFormat = "";
		String password_ =((EditText)findViewById(R.id.cloudadd_edit_password)).getText().toString().trim();
		
		if(password_.equals(m_Locale.COMMON_DEFAULT)){
			password_="admin";
		}
	    
	    String szPassword = password_;

		try{
			 String szTargetURL = "http://" +  NewSource.GetSourceInformation().m_szPrivateIP + "/cgi-bin/view/list_param.cgi?Action=List&Group=Eth0MACaddress";
			 URL TargetURL = new URL(szTargetURL);
			 HttpURLConnection HTTPCommand = (HttpURLConnection) TargetURL.openConnection();
			 HTTPCommand.setRequestMethod("GET");
			 String szAuth = "admin:" + szPassword;
			 HTTPCommand.setRequestProperty("Authorization", "Basic " + Base64.encode(szAuth.getBytes()));
			 HTTPCommand.setConnectTimeout(10000);
			 HTTPCommand.setReadTimeout(10000);
		     HTTPCommand.connect();
     
	         if(HTTPCommand.getResponseCode()==HttpURLConnection.HTTP_OK){
			    InputStream input = HTTPCommand.getInputStream();
			    byte[] data = new byte[1024];
			    int idx = input.read(data);
		
		        String szParseString = new String(data,0,idx);
		        
				Log.d("iantest", "iantest HttpPostToken=" + szParseString);
					
			    input.close();
			    
			    HTTPCommand.disconnect();
			    
			    szParseString = szParseString.split("=")[1];
				
			    // Drop the separators between the MAC address byte pairs
			    for(int i =0 ; i < szParseString.length() - 3 ;i=i+3 )
					szPostMacFormat += szParseString.charAt(i) + "" +  szParseString.charAt(i+1);
				
				Log.d("iantest", "iantest httppost szPostMacFormat=" + szPostMacFormat + ".");
				Log.d("iantest", "iantest httppost m_szDeviceID=" + NewSource.GetSourceAccount().m_szDeviceID + ".");
			    if(szPostMacFormat.equals(NewSource.GetSourceAccount().m_szDeviceID))
			    	return true;

			    else
			    	return false;
		 		
		        
		 }else {
		   	 return false;
		    }       
		}catch(Exception e){
			 e.printStackTrace();
			 Log.d("iantest","iantest httppost error = " + e.toString());
			 return false;
		}
    }

    
  //============================================================================================================================
  	// Function - Dialog
  	//============================================================================================================================
    public void iWizardSearchTargetSource(CloudSource TargetSource){
		if(m_iWizardModule==null)
			m_iWizardModule = new iWizard();
		
		m_iWizardModule.Release();
		m_biWizardStopSearch = false;

		final View iWizardSearchDialogView = LayoutInflater.from(this).inflate(R.layout.iwizard_search_dialog, null);
		((TextView)iWizardSearchDialogView.findViewById(R.id.textView_title)).setText(m_Locale.IDS_FW_SEARCH_CAM_ING);;
		((Button)iWizardSearchDialogView.findViewById(R.id.button_cancel)).setText(m_Locale.COMMON_BUTTON_CANCEL);;
		((Button)iWizardSearchDialogView.findViewById(R.id.button_cancel)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DoVibrate(VIBRATE_NORMAL);
				m_iWizardModule.SearchCancel();
				
                m_biWizardStopSearch = true;
                v.setEnabled(false);
			}
		});
		
		AlertDialog.Builder iWizardStopSearchDlalogBuilder = new AlertDialog.Builder(this);
		iWizardStopSearchDlalogBuilder.setCancelable(false);
		iWizardStopSearchDlalogBuilder.setTitle(m_Locale.COMMON_ALERT_NOTIFICATION);
		iWizardStopSearchDlalogBuilder.setView(iWizardSearchDialogView);
		m_iWizardDialog = iWizardStopSearchDlalogBuilder.show();

		Thread_iWizardSearch iWizardSearchThread = new Thread_iWizardSearch(this, Thread_iWizardSearch.SEARCH_MODE_FIRMWARE_UPGRATE);
		iWizardSearchThread.SetTargetSource(TargetSource);
		iWizardSearchThread.start();
	}

	
    public void iWizardShowCustomizedSsidDialog(final iWizardAP AP, final String szWNetName, final int nSecurity, final String szWNetPassword) {
		final View iWizardCustomizedSsidDialogView = LayoutInflater.from(this).inflate(R.layout.iwizard_ap_customized_dialog, null);
		((TextView)iWizardCustomizedSsidDialogView.findViewById(R.id.iwziard_ap_cust_dialog_text_networkname)).setText(m_Locale.IDS_IWIZARD_NETWORK_NAME);
		((TextView)iWizardCustomizedSsidDialogView.findViewById(R.id.iwziard_ap_cust_dialog_text_security)).setText(m_Locale.IDS_IWIZARD_SECURITY);
		((TextView)iWizardCustomizedSsidDialogView.findViewById(R.id.iwziard_ap_cust_dialog_text_password)).setText(m_Locale.IDC_LOGIN_PASSWORD);

		final EditText WifiSecurityTextNetName = (EditText)iWizardCustomizedSsidDialogView.findViewById(R.id.iwziard_ap_cust_dialog_editText_networkname);
		WifiSecurityTextNetName.setText(szWNetName);
		
		// ---- iAntennna advanced wifi security - Spinner
		ArrayList<SpinnerBean<Integer>> WifiSecurityData	=	new ArrayList<SpinnerBean<Integer>>();
		WifiSecurityData.add(new SpinnerBean(m_Locale.COMMON_NONE, Integer.valueOf(0)));
		WifiSecurityData.add(new SpinnerBean("WEP (Hex)", Integer.valueOf(1)));
		WifiSecurityData.add(new SpinnerBean("WEP (ASCII)", Integer.valueOf(2)));
		WifiSecurityData.add(new SpinnerBean("WPA-PSK (TKIP)", Integer.valueOf(3)));
		WifiSecurityData.add(new SpinnerBean("WPA-PSK (AES)", Integer.valueOf(4)));
		WifiSecurityData.add(new SpinnerBean("WPA2-PSK (TKIP)", Integer.valueOf(5)));
		WifiSecurityData.add(new SpinnerBean("WPA2-PSK (AES)", Integer.valueOf(6)));
		ArrayAdapter<SpinnerBean<Integer>> WifiSecurityAdapter = new ArrayAdapter<SpinnerBean<Integer>>(this, android.R.layout.simple_spinner_item, WifiSecurityData);
		WifiSecurityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  

		final Spinner WifiSecuritySpinner = (Spinner)iWizardCustomizedSsidDialogView.findViewById(R.id.iwziard_ap_cust_dialog_spinner_security);
		WifiSecuritySpinner.setAdapter(WifiSecurityAdapter);
		if(nSecurity<7&&nSecurity>=0){
			WifiSecuritySpinner.setSelection(nSecurity);
		}else
			WifiSecuritySpinner.setSelection(0);

		// - Security Password
		final EditText WifiSecurityTextPassword = (EditText)iWizardCustomizedSsidDialogView.findViewById(R.id.iwziard_ap_cust_dialog_editText_password);
		WifiSecurityTextPassword.setText(szWNetPassword);
		
		
		AlertDialog.Builder AlertBuilder = new AlertDialog.Builder(this);
		AlertBuilder.setTitle(m_Locale.IDS_IWIZARD_OTHER_NETWORK);
		AlertBuilder.setView(iWizardCustomizedSsidDialogView);
		AlertBuilder.setPositiveButton(m_Locale.COMMON_BUTTON_OK, new DialogInterface.OnClickListener() {	    		
	    	public void onClick(DialogInterface dialog, int whichButton) {
				DoVibrate(VIBRATE_NORMAL);

				final int nSecurity = ((SpinnerBean<Integer>)WifiSecuritySpinner.getSelectedItem()).getValue();
				if(WifiSecurityTextNetName.getText().toString().length()<=0 
				|| (nSecurity!=0 && WifiSecurityTextPassword.getText().toString().length()<=0)){
					AlertDialog.Builder AlertBuilder = new AlertDialog.Builder(MainActivity.this);
					AlertBuilder.setTitle(m_Locale.COMMON_ALERT_NOTIFICATION);
					AlertBuilder.setMessage(m_Locale.IDS_IWIZARD_FIELD_EMPTY);
					AlertBuilder.setCancelable(false);
					AlertBuilder.setPositiveButton(m_Locale.COMMON_BUTTON_YES, new DialogInterface.OnClickListener() {
			    	public void onClick(DialogInterface dialog, int which) {
							DoVibrate(VIBRATE_NORMAL);
							iWizardShowCustomizedSsidDialog(AP, WifiSecurityTextNetName.getText().toString(), nSecurity, WifiSecurityTextPassword.getText().toString());
			    		}	    		
					});
					m_ProgressDialog = AlertBuilder.show();
				}else{	    			
					AP.m_szSSID = WifiSecurityTextNetName.getText().toString();
					AP.m_szSSID = AP.m_szSSID.replaceAll("#", "--\\|\\|");
					AP.m_szSSID = AP.m_szSSID.replaceAll("\\$", "\\(\\)\\|");
					AP.m_szKey = WifiSecurityTextPassword.getText().toString();
					AP.m_nSecurity = nSecurity;
					ChangeLayout(m_nOnView, ON_VIEW_IWIZARD_FINISH);
				}
	    		}	    		
	    	});
		AlertBuilder.setNegativeButton(m_Locale.COMMON_BUTTON_CANCEL, null);
		m_iWizardDialog = AlertBuilder.show();
	}

    
    public void iWizardZigbeeStartSearch(){
		if(m_iWizardModule==null)
			m_iWizardModule = new iWizard();
		
		m_iWizardModule.Release();
		m_biWizardStopSearch = false;

		View iWizardSearchDialogView = LayoutInflater.from(this).inflate(R.layout.zigbee_iwizard_search_dialog, null);
		((TextView)iWizardSearchDialogView.findViewById(R.id.textView_title)).setText(m_Locale.COMMON_ALERT_PROCESSING);
		((Button)iWizardSearchDialogView.findViewById(R.id.button_cancel)).setText(m_Locale.COMMON_BUTTON_CANCEL);
		((Button)iWizardSearchDialogView.findViewById(R.id.button_cancel)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DoVibrate(VIBRATE_NORMAL);
				m_iWizardModule.SearchCancel();
				Log.d("iantest", "iantest m_iWizardModule Line:14810");
                m_biWizardStopSearch = true;
                v.setEnabled(false);
			}
		});
		
		AlertDialog.Builder iWizardStopSearchDlalogBuilder = new AlertDialog.Builder(this);
		iWizardStopSearchDlalogBuilder.setCancelable(false);
		iWizardStopSearchDlalogBuilder.setTitle(m_Locale.COMMON_ALERT_NOTIFICATION);
		iWizardStopSearchDlalogBuilder.setView(iWizardSearchDialogView);
		m_iWizardDialog = iWizardStopSearchDlalogBuilder.show();

		Thread_iWizardSearch iWizardSearchThread = new Thread_iWizardSearch(this, Thread_iWizardSearch.SEARCH_MODE_IWIZARD_ZIGBEE);
		iWizardSearchThread.SetHTTPCheck(false);
		iWizardSearchThread.start();
		m_bZigbeeiWizard = true;
	}

	
public void RestorageNotificationSettingPage(){
    	
    	try{
    		if(!m_DropboxAPI.getSession().isLinked())throw new Exception();
	    	CloudSource TargetSource = m_SourceList.get(m_nCloudAuthSourceIndex);
	    	if(TargetSource==null)throw new Exception();
	    	m_bModifyProvider = true;
	    	// 2 = Dropbox
	    	if(m_nCloudAuthProviderType==2){
	    		DropboxAPI.Account CloudAccount = m_DropboxAPI.accountInfo();

		    	// Cloud storage details
	    		findViewById(R.id.eventSetting_wrapper_CloudStorage2).setVisibility(View.VISIBLE);
				
		     	// Provider
		     	((TextView)findViewById(R.id.eventSetting_text_CloudStorageProvider)).setText("Dropbox");
		     	
		     	// User name
		     	((TextView)findViewById(R.id.eventSetting_text_CloudUserName)).setText(CloudAccount.displayName);
		     	
		     	// Quota
		     	((TextView)findViewById(R.id.eventSetting_text_CloudValume)).setText(CloudAccount.quotaNormal/1024/1024 + " / " + CloudAccount.quota/1024/1024 + " MB");
		     	
		     	//Reserved days
		     	((Spinner)findViewById(R.id.eventSetting_spinner_ReservedDay)).setSelection(4);

		     	// Scroll the cloud storage section into view
		     	Timer timer = new Timer();
			    timer.schedule(new TimerTask() {
		           @Override
		           public void run() {
		               runOnUiThread(new Runnable() {
		           @Override
		           public void run() { 
		               ScrollView Scroller = (ScrollView)findViewById(R.id.eventSetting_scrollView);
			    	      if(Scroller!=null){
					   	      View vViewTarget = findViewById(R.id.eventSetting_wrapper_CloudStorage2);
							  View vViewTemp = vViewTarget;
							  int nMaxPos = 0;
						      while(vViewTemp!=Scroller){
							  nMaxPos+=vViewTemp.getTop();
							  vViewTemp=(View)vViewTemp.getParent();
						      }
						      int nMinPos = nMaxPos - Scroller.getHeight() + vViewTarget.getHeight();
						      if(nMinPos<0)nMinPos=0;
						      if(Scroller.getScrollY()>nMaxPos)Scroller.scrollTo(0, nMaxPos);
						      else if(Scroller.getScrollY()<nMinPos)Scroller.scrollTo(0, nMinPos);
					       }
					   }
				     });
				   }
		        }, 300 );
	    	}else {
    			((CheckBox)findViewById(R.id.eventSetting_checkbox_EnableCloudStorage)).setChecked(false);
    			findViewById(R.id.eventSetting_wrapper_CloudStorage2).setVisibility(View.GONE);
	    	}
    	} catch(Exception e){
    		CheckBox StorageCb =(CheckBox)findViewById(R.id.eventSetting_checkbox_EnableCloudStorage);
	 		StorageCb.setChecked(false);
	 		OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.IDS_EVENTSETTING_CLOUD_STORAGE_AUTH_FAIL, null, true, null);
    	}
    	return;
    }


	//============================================================================================================================
	// Function - Firmware Recovery
	//============================================================================================================================
	
public void RecoverySearchTargetSource(final iWizardSource TargetSource){
			
		m_biWizardStopSearch = false;
		
		View iWizardSearchDialogView = LayoutInflater.from(this).inflate(R.layout.iwizard_search_dialog, null);
		((TextView)iWizardSearchDialogView.findViewById(R.id.textView_title)).setText(m_Locale.IDS_FW_SEARCH_CAM_ING);;
		((Button)iWizardSearchDialogView.findViewById(R.id.button_cancel)).setText(m_Locale.COMMON_BUTTON_CANCEL);;
		((Button)iWizardSearchDialogView.findViewById(R.id.button_cancel)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DoVibrate(VIBRATE_NORMAL);
                m_biWizardStopSearch = true;
                v.setEnabled(false);
			}
		});
		
		AlertDialog.Builder iWizardStopSearchDlalogBuilder = new AlertDialog.Builder(this);
		iWizardStopSearchDlalogBuilder.setCancelable(false);
		iWizardStopSearchDlalogBuilder.setTitle(m_Locale.COMMON_ALERT_NOTIFICATION);
		iWizardStopSearchDlalogBuilder.setView(iWizardSearchDialogView);
		m_iWizardDialog = iWizardStopSearchDlalogBuilder.show();

		Thread_FirmwareDownloadRecovery FwDownloadRecoveryThread = new Thread_FirmwareDownloadRecovery(this, TargetSource);
		FwDownloadRecoveryThread.start();
	}

public void RecoveryManualUpgrateFirmware_Start(final iWizardSource TargetSource, boolean bDownloadFaled) {
		
		if(TargetSource==null){
			ChangeLayout(m_nOnView, ON_VIEW_LIST);
		}else{
			((RelativeLayout)findViewById(R.id.firmware_upgrate_text_CamInfoLayout)).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.firmware_upgrate_text_CamInfoModel)).setText(TargetSource.m_szModel);
			((TextView)findViewById(R.id.firmware_upgrate_text_CamInfoIP)).setText(TargetSource.m_szIPAddress);
			((Button)findViewById(R.id.firmware_upgrate_button_upgrade)).setVisibility(View.GONE);	
			if(!bDownloadFaled){
				((RelativeLayout)findViewById(R.id.firmware_upgrate_text_UpgrateStatusLayout)).setVisibility(View.GONE);
				RecoveryManualUpgrateFirmware_ShowDownload(TargetSource);
			}else{
				((RelativeLayout)findViewById(R.id.firmware_upgrate_text_UpgrateStatusLayout)).setVisibility(View.VISIBLE);
				((TextView)findViewById(R.id.firmware_upgrate_text_UpgrateStatus)).setText(m_Locale.IDS_FW_DW_FAILED);
				((Button)findViewById(R.id.firmware_upgrate_button_upgrade)).setVisibility(View.VISIBLE);
				((Button)findViewById(R.id.firmware_upgrate_button_upgrade)).setText(m_Locale.COMMON_RETRY);
				((Button)findViewById(R.id.firmware_upgrate_button_upgrade)).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {	
					RecoveryManualUpgrateFirmware_ShowDownload(TargetSource);
					}
				});
			}
		}
	}

@SuppressWarnings("deprecation")
public void RecoveryManualUpgrateFirmware_ShowDownload(final iWizardSource TargetSource) {

		m_bFwManualDownloadCanel = false;
		
		View FwDownloadDialogView = LayoutInflater.from(this).inflate(R.layout.firmware_download_dialog, null);
		((TextView)FwDownloadDialogView.findViewById(R.id.fw_download_textView_title)).setText(m_Locale.IDS_LIST_FIRMWARE_UPGRADING);;
		((Button)FwDownloadDialogView.findViewById(R.id.fw_download_button_cancel)).setText(m_Locale.COMMON_BUTTON_CANCEL);;
		
		TextProgressBar UpgradeProgressBar = (TextProgressBar)FwDownloadDialogView.findViewById(R.id.fw_download_progressBar);
		UpgradeProgressBar.setMax(100);
		UpgradeProgressBar.setProgress(20);
		UpgradeProgressBar.setText("20%");
		android.graphics.Rect Bounds = UpgradeProgressBar.getProgressDrawable().getBounds();  
		UpgradeProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color_blue));
		UpgradeProgressBar.getProgressDrawable().setBounds(Bounds);
		((Button)FwDownloadDialogView.findViewById(R.id.fw_download_button_cancel)).setEnabled(false);
		
		AlertDialog.Builder FwDownloadDialogBuilder = new AlertDialog.Builder(this);
		FwDownloadDialogBuilder.setCancelable(false);
		FwDownloadDialogBuilder.setTitle(m_Locale.COMMON_ALERT_NOTIFICATION);
		FwDownloadDialogBuilder.setView(FwDownloadDialogView);
		m_iWizardDialog = FwDownloadDialogBuilder.show();
	}

	
	public void RecoveryManualUpgrateFirmware_Finish(int result)
	{
		((Button)findViewById(R.id.firmware_upgrate_button_upgrade)).setVisibility(View.GONE);
		((RelativeLayout)findViewById(R.id.firmware_upgrate_text_UpgrateStatusLayout)).setVisibility(View.VISIBLE);
		
		String resultMsg = "";
		switch(result)
		{
			case 0:
				resultMsg = m_Locale.IDS_FW_UG_DONE;
				break;
			case 1:
				resultMsg = m_Locale.IDS_FW_RC_SEARCH_CANCEL;
				break;
			case 2:
				resultMsg = m_Locale.IDS_FW_RC_SEARCH_TIMEOUT_CANCEL;
				break;
			case 3:
				resultMsg = m_Locale.IDS_FW_RC_UG_TIMEOUT;
				break;
		}
		
		((TextView)findViewById(R.id.firmware_upgrate_text_UpgrateStatus)).setText(resultMsg);
	}

	
	public void ManualUpgrateFirmware_Start(final iWizardSource TargetSource , boolean bDownloadFaled)
	{
		if(TargetSource == null)
			ChangeLayout(m_nOnView, ON_VIEW_LIST);
		else
		{
			//**************************
			// Show the camera information
			//**************************
			((RelativeLayout)findViewById(R.id.firmware_upgrate_text_CamInfoLayout)).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.firmware_upgrate_text_CamInfoModel)).setText(TargetSource.m_szModel);
			((TextView)findViewById(R.id.firmware_upgrate_text_CamInfoIP)).setText(TargetSource.m_szIPAddress);
			((Button)findViewById(R.id.firmware_upgrate_button_upgrade)).setVisibility(View.VISIBLE);
			
			if(bDownloadFaled == false)
			{
				((RelativeLayout)findViewById(R.id.firmware_upgrate_text_UpgrateStatusLayout)).setVisibility(View.GONE);
				
				((Button)findViewById(R.id.firmware_upgrate_button_upgrade)).setText(m_Locale.IDS_FW_UPGRADE);
				((Button)findViewById(R.id.firmware_upgrate_button_upgrade)).setOnClickListener(new View.OnClickListener() 
		    	{
					@Override
					public void onClick(View v) {
						AlertDialog.Builder AlertBuilder = new AlertDialog.Builder(MainActivity.this);
						AlertBuilder.setMessage(m_Locale.IDS_FW_UPGRATE_NOTICE);
						AlertBuilder.setTitle(m_Locale.COMMON_ALERT_NOTIFICATION);
						AlertBuilder.setCancelable(true);
						AlertBuilder.setPositiveButton(m_Locale.COMMON_BUTTON_OK,
					        new DialogInterface.OnClickListener() 
							{
					            public void onClick(DialogInterface arg0, int arg1) 
					            {
					            	ManualUpgrateFirmware_ShowDownload(TargetSource);
					            }
					        });
						m_ProgressDialog = AlertBuilder.show();
					}
				});
			}
			else
			{
				//**************************
				// Download failed: offer a retry
				//**************************
				((RelativeLayout)findViewById(R.id.firmware_upgrate_text_UpgrateStatusLayout)).setVisibility(View.VISIBLE);
				((TextView)findViewById(R.id.firmware_upgrate_text_UpgrateStatus)).setText(m_Locale.IDS_FW_DW_FAILED);
				((Button)findViewById(R.id.firmware_upgrate_button_upgrade)).setText(m_Locale.COMMON_RETRY);
				
				((Button)findViewById(R.id.firmware_upgrate_button_upgrade)).setOnClickListener(new View.OnClickListener() 
		    	{
					@Override
					public void onClick(View v) {
						ManualUpgrateFirmware_ShowDownload(TargetSource);
					}
				});
			}
		}
	}

	
	public void ManualUpgrateFirmware_ShowDownload(final iWizardSource TargetSource)
	{
		m_bFwManualDownloadCanel = false;
		
		LayoutInflater inflater = LayoutInflater.from(MainActivity.this); 
		View FwDownloadDialogView = inflater.inflate(R.layout.firmware_download_dialog , null);
		((TextView)FwDownloadDialogView.findViewById(R.id.fw_download_textView_title)).setText(m_Locale.IDS_LIST_FIRMWARE_DOWNLOADING);
    	((Button)FwDownloadDialogView.findViewById(R.id.fw_download_button_cancel)).setText(m_Locale.COMMON_BUTTON_CANCEL);
    	
    	TextProgressBar UpgradeProgressBar = (TextProgressBar) FwDownloadDialogView.findViewById(R.id.fw_download_progressBar);
    	UpgradeProgressBar.setMax(100);
    	UpgradeProgressBar.setProgress(0);
    	UpgradeProgressBar.setText("0%");
    	Rect Bounds = UpgradeProgressBar.getProgressDrawable().getBounds();
    	UpgradeProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color_green));
    	UpgradeProgressBar.getProgressDrawable().setBounds(Bounds);
    	
    	((Button)FwDownloadDialogView.findViewById(R.id.fw_download_button_cancel)).setOnClickListener(new View.OnClickListener() 
    	{
			@Override
			public void onClick(View v) {
				DoVibrate(VIBRATE_NORMAL);
				m_bFwManualDownloadCanel = true;
				v.setEnabled(false);
			}
    	});
		AlertDialog.Builder FwDownloadDialogBuilder = new AlertDialog.Builder(MainActivity.this);
		FwDownloadDialogBuilder.setCancelable(false);
		FwDownloadDialogBuilder.setTitle(m_Locale.COMMON_ALERT_NOTIFICATION);
		FwDownloadDialogBuilder.setView(FwDownloadDialogView);
		
		m_iWizardDialog = FwDownloadDialogBuilder.show();

		//**************************
		// Start the firmware download thread
		//**************************
		Thread_FirmwareDownload FwDownloadThread = new Thread_FirmwareDownload(MainActivity.this , TargetSource);
		FwDownloadThread.start();
	}

	
	public void ManualUpgrateFirmware_Finish(boolean bFailed)
	{
		((Button)findViewById(R.id.firmware_upgrate_button_upgrade)).setVisibility(View.GONE);
		((RelativeLayout)findViewById(R.id.firmware_upgrate_text_UpgrateStatusLayout)).setVisibility(View.VISIBLE);
		if(bFailed == true)
			((TextView)findViewById(R.id.firmware_upgrate_text_UpgrateStatus)).setText(m_Locale.IDS_FW_UG_FAILED);
		else
			((TextView)findViewById(R.id.firmware_upgrate_text_UpgrateStatus)).setText(m_Locale.IDS_FW_UG_DONE);
		((Button)findViewById(R.id.firmware_upgrate_button_cancel)).setText(m_Locale.COMMON_BUTTON_DONE);
	}

	
	public int CreateCloudAccount(String szHTTPAddress , String szAccountID , String szAccountPW , String szEMail)
	{
		byte[] pInputData = ("CreateAccount=" + szAccountID + "|" + szAccountPW + "|" + szEMail).getBytes();
		int nResult = -1;
		
		// Up to three attempts
		for (int i = 0 ; i < 3 ; i++)
		{
			try
			{
                URL HTTPPool = new URL("http://" + szHTTPAddress + "/cgi-bin/CreateAccount.cgi");
                
                HttpURLConnection HTTPCommand = (HttpURLConnection)HTTPPool.openConnection();
    			HTTPCommand.setDoOutput(true);
    			HTTPCommand.setRequestMethod("POST");
    			HTTPCommand.setUseCaches(false);
    			HTTPCommand.setInstanceFollowRedirects(true);
    			HTTPCommand.setConnectTimeout(10000);
    			HTTPCommand.setReadTimeout(10000); 
    			HTTPCommand.connect();
    			
    			DataOutputStream dosWriter = new DataOutputStream(HTTPCommand.getOutputStream());
    			dosWriter.write(pInputData);
    			dosWriter.flush();
    			dosWriter.close();
    			
    			ByteArrayOutputStream out = new ByteArrayOutputStream();
    			int read = 0;
    			byte[] buffer = new byte[1024];
    			while (read != -1)
    			{
    				read = HTTPCommand.getInputStream().read(buffer);
    				if (read != -1)
    					out.write(buffer, 0, read);
    			}
    			// The server replies with a numeric result code
    			String szResult = new String(out.toByteArray(), "UTF-8");
    			nResult = Integer.valueOf(szResult);
    			
				break;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
        }
		
		return nResult;
	}

	
	public void FilterStreamSettingSpinner(Spinner spinner, int nSourceIndex)
	{
		Spinner videoFormatSpinner = (Spinner)findViewById(R.id.streamSetting_spinner_VideoFormat);
		Spinner videoResolutionSpinner = (Spinner)findViewById(R.id.streamSetting_spinner_VideoResolution);
		Spinner videoFramerateSpinner = (Spinner)findViewById(R.id.streamSetting_spinner_VideoFramerate);
		Spinner videoBitrateSpinner = (Spinner)findViewById(R.id.streamSetting_spinner_VideoBitrate);
		Spinner audioFormatSpinner = (Spinner)findViewById(R.id.streamSetting_spinner_AudioFormat);
		CloudChannelInformation channelInfo = m_SourceList.get(nSourceIndex).GetChannelInfo();
		CloudChannelCapability channelCapability = m_SourceList.get(nSourceIndex).GetChannelCapability();
		CloudChannelResolutionSetting[] rsList = null;
		int videoFormatValue = 0;
		ArrayAdapter<SpinnerBean<Integer>> videoResolutionAd;
		ArrayAdapter<SpinnerBean<Float>> videoFramerateAd;
		ArrayAdapter<SpinnerBean<Integer>> videoBitrateAd;
		
		videoFormatValue = ((SpinnerBean<Integer>)videoFormatSpinner.getSelectedItem()).getValue();
		for(int i = 0; i < channelCapability.m_VideoProfileList.length; i++)
		{
			if(videoFormatValue == channelCapability.m_VideoProfileList[i].m_nSupportVideoFormat)
			{
				rsList = channelCapability.m_VideoProfileList[i].m_SupportResolutionSetting;
				break;
			}
		}
		
		SpinnerBean<Integer> resolutionSB = (SpinnerBean<Integer>)videoResolutionSpinner.getSelectedItem();
		int resolutionOldValue, resolutionIndex;
		CloudChannelResolutionSetting resolutionSetting;
		boolean isResolutionForceUpdate = false;
		if (spinner.equals(videoFormatSpinner))
		{
			if(videoResolutionSpinner.getCount() == 0)
				resolutionOldValue = channelInfo.m_nVideoWidth;
			else
				resolutionOldValue = resolutionSB.getValue();
			
			videoResolutionAd = (ArrayAdapter<SpinnerBean<Integer>>)videoResolutionSpinner.getAdapter();
			videoResolutionAd.clear();
			if(rsList != null)
			{
				for (int i = 0; i < rsList.length; i++)
				{
					int value = rsList[i].m_nSupportVideoWidth;
					String alias = "";
					switch(value)
					{
						case 1920:
							alias = "Full HD";
							break;
						case 1280:
							alias = "720P";
							break;
						case 640:
							alias = "VGA";
							break;
						case 320:
							alias = "QVGA";
							break;
						case 160:
							alias = "QQVGA";
							break;
						case 800:
							alias = "SVGA";
							break;
					}
					SpinnerBean<Integer> sb = new SpinnerBean<Integer>(alias, value);
					videoResolutionAd.add(sb);
					if (resolutionOldValue == value)
						videoResolutionSpinner.setSelection(i);
				}
				if(resolutionSB == null)
					isResolutionForceUpdate = false;
				else
					isResolutionForceUpdate = true;
			}
			else
				videoResolutionAd.add(new SpinnerBean<Integer>("No data", -1));
		}
		
		if (spinner.equals(videoResolutionSpinner) || isResolutionForceUpdate)
		{
			resolutionIndex = resolutionSB.getValue();
			resolutionSetting = rsList[0];
			for (int i = 0; i < rsList.length; i++)
			{
				if (resolutionIndex == rsList[i].m_nSupportVideoWidth)
				{
					resolutionSetting = rsList[i];
					break;
				}
			}
			
			SpinnerBean<Float> framerateSB = (SpinnerBean<Float>)videoFramerateSpinner.getSelectedItem();
			float framerateOldIndex;
			if(videoFramerateSpinner.getCount() == 0)
				framerateOldIndex = channelInfo.m_fVideoFramerate;
			else
				framerateOldIndex = framerateSB.getValue();
			
			videoFramerateAd = (ArrayAdapter<SpinnerBean<Float>>)videoFramerateSpinner.getAdapter();
			videoFramerateAd.clear();
			if(resolutionSetting.m_fSupportVideoFramerate == null)
				videoFramerateAd.add(new SpinnerBean<Float>("No data", -1f));
			else
			{
				for (int i = 0; i < resolutionSetting.m_fSupportVideoFramerate.length; i++)
				{
					float value = resolutionSetting.m_fSupportVideoFramerate[i];
					// Only 7.5 keeps its fraction in the label
					String s = (resolutionSetting.m_fSupportVideoFramerate[i] == 7.5f) ? String.valueOf(resolutionSetting.m_fSupportVideoFramerate[i]) : String.valueOf((int)resolutionSetting.m_fSupportVideoFramerate[i]);
					String alias = String.valueOf(s) + "FPS";
					videoFramerateAd.add(new SpinnerBean<Float>(alias, value));
					if (value == framerateOldIndex)
						videoFramerateSpinner.setSelection(i);
				}
				
			}
			
			SpinnerBean<Integer> b = (SpinnerBean<Integer>)videoBitrateSpinner.getSelectedItem();
			int bitrateOldIndex;
			if(videoBitrateSpinner.getCount() == 0)
				bitrateOldIndex = channelInfo.m_nVideoBitrateIndex;
			else
				bitrateOldIndex = b.getValue();
			
			videoBitrateAd = (ArrayAdapter<SpinnerBean<Integer>>)videoBitrateSpinner.getAdapter();
			videoBitrateAd.clear();

			if(resolutionSetting.m_nSupportVideoBitrateIndex == null)
				videoBitrateAd.add(new SpinnerBean("NO data", -1));
			else
			{
				// Listed from the highest bitrate index down
				for (int i = resolutionSetting.m_nSupportVideoBitrateIndex.length - 1; i >= 0; i--)
				{
					int value = resolutionSetting.m_nSupportVideoBitrateIndex[i];
					String alias = "";
					if (videoFormatValue == 1)
					{
						switch(value)
						{
							case 8:
								alias = m_Locale.IDC_STREAMSETTING_QUALITY_MJPEG_1;
								break;
							case 9:
								alias = m_Locale.IDC_STREAMSETTING_QUALITY_MJPEG_0;
								break;
							case 7:
								alias = m_Locale.IDC_STREAMSETTING_QUALITY_MJPEG_2;
								break;
							case 6:
								alias = m_Locale.IDC_STREAMSETTING_QUALITY_MJPEG_3;
								break;
							case 5:
								alias = m_Locale.IDC_STREAMSETTING_QUALITY_MJPEG_4;
								break;
							case 4:
								alias = m_Locale.IDC_STREAMSETTING_QUALITY_MJPEG_5;
								break;
							case 3:
								alias = m_Locale.IDC_STREAMSETTING_QUALITY_MJPEG_6;
								break;
						}
					}
					else
					{
						switch(value)
						{
							case 3:
								alias = "64kbps";
								break;
							case 4:
								alias = "128kbps";
								break;
							case 5:
								alias = "256kbps";
								break;
							case 6:
								alias = "512kbps";
								break;
							case 7:
								alias = "1Mbps";
								break;
							case 8:
								alias = "1.5Mbps";
								break;
							case 9:
								alias = "3Mbps";
								break;
						}
					}
					videoBitrateAd.add(new SpinnerBean<Integer>(alias, value));
					if(bitrateOldIndex == value)
						videoBitrateSpinner.setSelection(resolutionSetting.m_nSupportVideoBitrateIndex.length - 1 - i);
				}
			}
		}
	}

	
	public void FlipQuadView(int nOrientation)
	{
		
		if(m_bQuadviewFlippable == true)
		{
			//*********************
			// Number of quad view pages (four sources per page)
			//*********************
			int nMaxPage;
			if(m_SourceList.size() % 4 > 0)
				nMaxPage = m_SourceList.size() / 4 + 1;
			else	
				nMaxPage = m_SourceList.size() / 4;
			
			DoVibrate(VIBRATE_MAX);
			if(m_nQuadViewPageIndex == 0)
				m_nQuadViewPageIndex = 1;
			else if(m_nQuadViewPageIndex <= nMaxPage)
			{
				m_bQuadviewFlippable = false;

				for(int i = 0 ; i < m_Player_List.size() ; i++)
					if(m_Player_List.get(i) != null)
						m_Player_List.get(i).finish();

				//*********************
				// Wait until every player has stopped
				//*********************
				if(m_Player_List != null)
				{
					for (CloudLivePlayer player : m_Player_List)
					{
						if (player != null)
							while (player.isFinished() == false)
							{
								try {
									Thread.sleep(10);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
					}
				}
				int nNowPage = m_nQuadViewPageIndex;
				int nNextIndex = 4*(nNowPage-1);
				if(m_SurfaceView_List != null)
				{
					// Allow flipping again after a short delay
					Timer tempTimer = new Timer();
					tempTimer.schedule(new TimerTask()
					{                
						public void run() {h.sendEmptyMessage(0);}
						Handler h = new Handler()
						{
							public void handleMessage (Message msg)
							{
								m_bQuadviewFlippable = true;
							}
						};
					}, 1100);
				}

				LoadLiveViewQuadViewScreenPage(false, nNextIndex);
			}
			else
			{
				m_nQuadViewPageIndex = nMaxPage;
			}
			
			DoToast((new StringBuilder(String.valueOf(m_nQuadViewPageIndex)).append(" / ").append(nMaxPage)).toString(), false);
		}
	}


	/**
	 * Sends each cloud event to its handler by type. View-dependent work is keyed on m_nOnView.
	 */
	public void SendNotification(CloudEvent EventData) {
		//-- Handle source status event
        if(EventData instanceof CloudEventSourceStatus) {
            CloudEventSourceStatus event = (CloudEventSourceStatus) EventData;
			// One cloud ID can match several list entries, so every index is handled; a null
			// result means none matched and negative entries are skipped.
			int [] nSourceIndexList = FindMultiSourceById(event.m_nSourceCloudID);
			if (nSourceIndexList != null) {
				for (int nSourceIndex : nSourceIndexList) {
					if (nSourceIndex >= 0) {
						CloudSource TargetSource = m_SourceList.get(nSourceIndex);

						// Status 0 changes the source state only while m_bFwManualDownloadCanel is
						// true, which is its starting value.
						if (event.m_nSourceStatus == 0) {
							//-- Update source state
							if (m_bFwManualDownloadCanel) {
								m_SourceList.get(nSourceIndex).UpdateState(false, false, true, true);
							}
						} else if (event.m_nSourceStatus == 1) {
							// Status 1 marks the source OFFLINE only when it is not rebooting,
							// upgrading or connecting and is not waiting for an update, so those
							// in-progress states are kept.
							if ((TargetSource.GetStatus() != CloudSource.CONNECT_STATUS.REBOOTING) && (TargetSource.GetStatus() != CloudSource.CONNECT_STATUS.UPGRADING) && (TargetSource.GetStatus() != CloudSource.CONNECT_STATUS.CONNECTING))
								if (TargetSource.IsWaitUpdating() == false) {
									TargetSource.SetStatus(CloudSource.CONNECT_STATUS.OFFLINE);
								}

							//-- Update relative IO Gateway status
							for (int i = 0; i < m_IOGatewayList.size(); i++) {
								CloudIOGateway TargetIOGateway = m_IOGatewayList.get(i);
								if (TargetIOGateway != null) {
									if (TargetSource.GetSourceCloudID() == TargetIOGateway.m_nOwnerSourceCloudID) {
										TargetIOGateway.m_bGatewayEnabled = false;

										//-- Refresh UI
										if (m_CloudIOGatewayListAdapter != null) {
											m_CloudIOGatewayListAdapter.notifyDataSetChanged();
										}
										break;
									}
								}
							}

                            //-- Update relative Zigbee status
                            for (int i = 0; i < m_ZigbeeList.size(); i++) {
                                CloudZigbee TargetZigbee = m_ZigbeeList.get(i);
                                if (TargetZigbee != null) {
                                    if (TargetSource.GetSourceCloudID() == TargetZigbee.m_nOwnerSourceCloudID) {
                                        TargetZigbee.m_bZigbeeEnabled = false;

                                        //-- Refresh UI
                                        if (m_CloudZigbeeListAdapter != null) {
                                            m_CloudZigbeeListAdapter.notifyDataSetChanged();
                                        }
                                        break;
                                    }
                                }
                            }

							TargetSource.ResetP2PStatus();
							// The source list view is refreshed only while view 10 is shown.
							if ((m_CloudSourceListAdapter != null) && (m_nOnView == ON_VIEW_LIST)) {
								m_CloudSourceListAdapter.notifyDataSetChanged();
							}
						}
					} //-- The source list contains the source ,do action

				} //-- loop all source with same id
			} //-- nSourceIndexList not null
        }
		//-- Handle user signout event
		else if(EventData instanceof CloudEventUserMultipleLogin) {
			DoToast(m_Locale.TOAST_RECEIVE_NEW_EVENT, false);

			//-- Handle Event
			EventManager.storeEventToSD( m_CloudClient.GetDispatchServerIP(), m_CloudClient.GetUserName(), EventData , true );
			// The event is stored using the server IP and user name from m_CloudClient, so this
			// call stays ahead of DoLogout.
			DoLogout();
		}
        else if(EventData instanceof CloudEventSourceRemoved) {
            CloudEventSourceRemoved event = (CloudEventSourceRemoved) EventData;
			// A removal matches on both cloud ID and owner account, so an entry with the same ID
			// under another owner is left alone.
			int [] nSourceIndexList = FindSourceByIdAndOwner(event.m_nSourceCloudID, event.m_szOwnerAccountID );
			if ( nSourceIndexList != null )
			{
				for (int nSourceIndex : nSourceIndexList) {
					if (nSourceIndex >= 0) {
						CloudSource TargetSource = m_SourceList.get(nSourceIndex);
						TargetSource.SetStatus(CloudSource.CONNECT_STATUS.OFFLINE);
						TargetSource.ResetP2PStatus();
						// Players are finished only on views 40 and 41; they are matched by the
						// event's cloud ID and stay in m_Player_List.
						if ((m_nOnView == ON_VIEW_LIVEVIEW_QUADMODE) || (m_nOnView == ON_VIEW_LIVEVIEW_FULLSCREEN)) {
							for (int i = 0; i < m_Player_List.size(); i++) {
								if (m_Player_List.get(i) != null) {
									CloudLivePlayer Player = m_Player_List.get(i);
									if (Player.getSource().GetSourceAccount().m_nSourceCloudID == event.m_nSourceCloudID) {
										m_Player_List.get(i).finish();
									}
								}
							}
						}
					}
				}

				// The source list is redrawn only on view 10, and only when the find call gave a
				// result.
				if ((m_CloudSourceListAdapter != null) && (m_nOnView == ON_VIEW_LIST)) {
					m_CloudSourceListAdapter.notifyDataSetChanged();
				}
			}
        }
        else if(EventData instanceof CloudEventIOGatewayEvent) {
            CloudEventIOGatewayEvent event = (CloudEventIOGatewayEvent) EventData;
            CloudSource TargetSource = FindSourceById(event.m_nMasterSourceCloudID);

			if (m_nOnView == ON_VIEW_IO_GATEWAY_INFO)
            {
                // On view 50 the event is dropped unless the latest gateway has a device and
                // belongs to the event's master source; otherwise it falls through to
                // UpdateIOGatewayStatus below.
                if ((m_LatestIOGateway == null) || (m_LatestIOGateway.m_CloudIOGatewayDevice == null) || (m_LatestIOGateway.m_nOwnerSourceCloudID != event.m_nMasterSourceCloudID)) {
                    return;
                }

                // Sound plays only for triggered events and only if the audio setting saved for
                // that source, gateway and device index allows it.
                if (!CloudIOGatewayDevice.IsDeviceStatusUntrigger(event)) {
                    boolean bPlayAudio = ClientConfig.LoadIoGatewayAudioConfig(this, TargetSource.GetSourceCloudID(), event.m_nGatewayID, event.m_nIODeviceIndex);

                    if (bPlayAudio == true) {
                        if(event.m_nIODeviceType == CloudIOGatewayDevice.GATEWAY_DEVICE_TYPE_EMERGENCY)
                            m_SoundPool.play(m_nIOGatewaySoundFast,1,1,0,0, (float) 1.0);
                        else
                            m_SoundPool.play(m_nIOGatewaySoundSlow,1,1,0,0, (float) 1.0);
                    }

                }
            }
            else if (m_nOnView != ON_VIEW_LIST || m_IOGatewayList.size() <= 0)
			{
				return;
			}

            UpdateIOGatewayStatus(TargetSource, null, false);
        }
		else if(EventData instanceof CloudEventZigbeeEvent) {
			CloudEventZigbeeEvent event = (CloudEventZigbeeEvent) EventData;
			CloudSource TargetSource = FindSourceById(event.m_nMasterSourceCloudID);

			if (m_nOnView == ON_VIEW_ZIGBEE_INFO)
			{
				if ((m_LatestZigbee == null) || (m_LatestZigbee.m_CloudZigbeeDevice == null) || (m_LatestZigbee.m_nOwnerSourceCloudID != event.m_nMasterSourceCloudID)) {
					return;
				}

				// Sound plays only for triggered events and only if the audio setting saved for
				// that source, Zigbee and device index allows it.
				if (!CloudZigbeeDevice.IsDeviceStatusUntrigger(event)) {
					boolean bPlayAudio = ClientConfig.LoadZigbeeAudioConfig(this, TargetSource.GetSourceCloudID(), event.m_nZigbeeID, event.m_nIODeviceIndex);

					if (bPlayAudio == true) {
						if(event.m_nIODeviceType == CloudZigbeeDevice.ZIGBEE_DEVICE_TYPE_EMERGENCY)
							m_SoundPool.play(m_nZigbeeSoundFast,1,1,0,0, (float) 1.0);
						else
							m_SoundPool.play(m_nZigbeeSoundSlow,1,1,0,0, (float) 1.0);
					}

				}
			}
			else if (m_nOnView != ON_VIEW_LIST || m_ZigbeeList.size() <= 0)
			{
				return;
			}

			UpdateZigbeeStatus(TargetSource, null, false);
		}
	}


	//--------------------------------------------------------------------------
	// Set channel privacy mode
	//--------------------------------------------------------------------------
	public void SetSourcePrivacyMode(final CloudSource TargetSource, final boolean bEnablePrivacyMode)
	{
		//-- Show processing dialog
		m_ProgressDialog = ProgressDialog.show(this, m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMON_ALERT_PROCESSING, true, false);

		//-- Set encoder setting result listener
		CloudClientAndroid.OnSetSourceSettingListener ResultListener = new CloudClientAndroid.OnSetSourceSettingListener() {
			@Override
			public void OnReturnSetSourceSetting(long nP2PConnectionID, long nPacketIndex, final int nResultCode) {
				// The listener removes itself on the first result, so each request gets one reply;
				// a later result for the same call reaches no handler here.
				m_CloudClient.RemoveOnSetSourceSettingListener(this);

				// The callback work goes through runOnUiThread because it touches dialogs and the
				// source's UI state.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						//--Close update timer
						TargetSource.DeleteUpdateTimer();

						// Every negative code, -99 included, shows the same unknown-error message.
						if (nResultCode < 0) {
							String szAlertMsg;
							switch (nResultCode) {
								case -99:
									szAlertMsg = m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN;
									break;
								default:
									szAlertMsg = m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN;
									break;
							}
							OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, szAlertMsg, null, true, null);
						}
						else {
							//-- Modify success, close processing box
							CloseProgressDialog();

							//-- Update UI
							TargetSource.UpdatePrivactMode(bEnablePrivacyMode);

							// After a successful change a 30000 ms (30 s) timer replaces the 90 s
							// one.
							TargetSource.CreateUpdateTimer(30000L);
						}
					}
				});
			}
		};
		m_CloudClient.AddOnSetSourceSettingListener(ResultListener);

		CloudSourceUserData SourceAccount = TargetSource.GetSourceAccount();
		long nP2PConnectionID = m_CloudClient.SetSourceSetting(SourceAccount.m_nSourceCloudID
				, SourceAccount.m_szSourceUserID
				, SourceAccount.m_szSourceUserPW
				, false
				, ""
				, false
				, ""
				, true
				, bEnablePrivacyMode );

		// An ID of 0 or less means no request went out, so the listener is removed at once; left
		// in place, it would handle the result of some later request.
		if (nP2PConnectionID <= 0) {
			CloseProgressDialog();
			m_CloudClient.RemoveOnSetSourceSettingListener(ResultListener);
			OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN, null, true, null);
		}
		else {
			// The 90000 ms (90 s) timer covers the wait for the reply; the result callback deletes
			// it.
			TargetSource.CreateUpdateTimer(90000L);
		}
	}


	//--------------------------------------------------------------------------
	// Show encoder relay settings dialog
	//--------------------------------------------------------------------------
	public void ShowRelaySettingDialog(CloudSource TargetSource, final int nViewPortIndex)
	{
		//-- Show processing dialog
		m_ProgressDialog = ProgressDialog.show(this, m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMON_ALERT_PROCESSING, true, false);

		//-- Set relay result listener
		CloudClientAndroid.OnViewPortRelayListener ResultListener = new OnViewPortRelayListener_SetRelay( this , TargetSource , nViewPortIndex );
		m_CloudClient.AddOnViewPortRelayListener(ResultListener);

		// The request always uses 0; nViewPortIndex reaches the result only through the listener.
		long nP2PConnectionID = m_CloudClient.ViewPortGetRelayInformation(0);
		if (nP2PConnectionID <= 0) {
			CloseProgressDialog();
			m_CloudClient.RemoveOnViewPortRelayListener(ResultListener);
			OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN, null, true, null);
		}
	}


	//--------------------------------------------------------------------------
	// Show preset settings dialog
	//--------------------------------------------------------------------------
	public void ShowPresetSettingDialog(CloudSource TargetSource, final int nViewPortIndex , boolean bForceGetSnapshot )
	{
		//-- Show processing dialog
		m_ProgressDialog = ProgressDialog.show(this, m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMON_ALERT_PROCESSING, true, false);

		//-- Set result listener
		CloudClientAndroid.OnViewPortPresetListener ResultListener = new OnViewPortPresetListener_SetPreset( this , TargetSource , nViewPortIndex );
		m_CloudClient.AddOnViewPortPresetListener(ResultListener);

		// If the caller does not force it, a snapshot is requested only when some preset still has
		// none.
		if ( !bForceGetSnapshot )
		{
			//-- Check if all viewport's snapshot are captured
			if ( TargetSource.IsAllPresetIncludeSnapshot() )	bForceGetSnapshot = false;
			else												bForceGetSnapshot = true;
		}

		//-- load P2P connect info
		TargetSource.SyncP2PStatus();

		//-- Send command to source to get preset information
		long nP2PConnectionID = m_CloudClient.ViewPortPTZGetPresetInformation( 0 , bForceGetSnapshot );
		if (nP2PConnectionID <= 0) {
			CloseProgressDialog();
			m_CloudClient.RemoveOnViewPortPresetListener(ResultListener);
			OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN, null, true, null);
		}
	}


	//--------------------------------------------------------------------------
	// Show ir remote profile dialog
	//--------------------------------------------------------------------------
	public void ShowIRRemoteProfileDialog(CloudSource TargetSource)
	{
		//-- Show processing dialog
		m_ProgressDialog = ProgressDialog.show(this, m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMON_ALERT_PROCESSING, true, false);

		//-- Set IR remote profile result listener
		IRRemoteProfileListener_SetProfile ResultListener = new IRRemoteProfileListener_SetProfile( this , TargetSource , true);
		m_CloudClient.AddOnIRRemoteProfileListener(ResultListener);

		//-- load P2P connect info
		TargetSource.SyncP2PStatus();

		long nP2PConnectionID = m_CloudClient.IRRemoteGetProfiles(TargetSource.GetSourceCloudID());
		if (nP2PConnectionID <= 0) {
			CloseProgressDialog();
			m_CloudClient.RemoveOnIRRemoteProfileListener(ResultListener);
			OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN, null, true, null);
		}
	}


	//--------------------------------------------------------------------------
	// Set IRRemote Key&Profile Listener
	//--------------------------------------------------------------------------
	public IRRemoteKeyListener_SetKey SetOnIRRemoteKeyListener(final CloudSource TargetSource, final int nKeyIndex)
	{
		//-- Set IR remote key result listener
		IRRemoteKeyListener_SetKey ResultListener = new IRRemoteKeyListener_SetKey( this , TargetSource , nKeyIndex  );
		m_CloudClient.AddOnIRRemoteKeyListener(ResultListener);

		return ResultListener;
	}


	public void SetOnIRRemoteProfileListener(final CloudSource TargetSource)
	{
		//-- Set IR remote profile result listener
		IRRemoteProfileListener_SetProfile ResultListener = new IRRemoteProfileListener_SetProfile( this , TargetSource , false);
		m_CloudClient.AddOnIRRemoteProfileListener(ResultListener);
	}


	/**
	 * Sets the source that UpdateIRRemoteOneKey reads.
	 */
	public void UpdateCloudSource(CloudSource c)
	{
		cs = c ;
	}


	/**
	 * Requires UpdateCloudSource to have set cs and vlist to hold at least three views. Indexes 0
	 * to 11 set buttons in vlist.get(1) and 12 to 21 set buttons in vlist.get(2). A button is
	 * selected when its key status in the current profile is nonzero.
	 */
	public void UpdateIRRemoteOneKey(int index)
	{
		switch (index)
		{
			case 0:
				vlist.get(1).findViewById(R.id.fullscreen_button_PowerSwitch).setSelected((cs.getIRRemoteKeyStatus(cs.CurrentProfileIndex, 0)  != 0));
				break;
			case 1:
				vlist.get(1).findViewById(R.id.fullscreen_button_ArrowUp).setSelected((cs.getIRRemoteKeyStatus(cs.CurrentProfileIndex, 1)  != 0));
				break;
			case 2:
				vlist.get(1).findViewById(R.id.fullscreen_button_OKButton).setSelected((cs.getIRRemoteKeyStatus(cs.CurrentProfileIndex, 2)  != 0));
				break;
			case 3:
				vlist.get(1).findViewById(R.id.fullscreen_button_ArrowLeft).setSelected((cs.getIRRemoteKeyStatus(cs.CurrentProfileIndex, 3)  != 0));
				break;
			case 4:
				vlist.get(1).findViewById(R.id.fullscreen_button_ArrowRight).setSelected((cs.getIRRemoteKeyStatus(cs.CurrentProfileIndex, 4)  != 0));
				break;
			case 5:
				vlist.get(1).findViewById(R.id.fullscreen_button_ArrowDown).setSelected((cs.getIRRemoteKeyStatus(cs.CurrentProfileIndex, 5)  != 0));
				break;
			case 6:
				vlist.get(1).findViewById(R.id.fullscreen_button_BackButton).setSelected((cs.getIRRemoteKeyStatus(cs.CurrentProfileIndex, 6)  != 0));
				break;
			case 7:
				vlist.get(1).findViewById(R.id.fullscreen_button_CancelButton).setSelected((cs.getIRRemoteKeyStatus(cs.CurrentProfileIndex, 7)  != 0));
				break;
			case 8:
				vlist.get(1).findViewById(R.id.fullscreen_button_FunctionA).setSelected((cs.getIRRemoteKeyStatus(cs.CurrentProfileIndex, 8)  != 0));
				break;
			case 9:
				vlist.get(1).findViewById(R.id.fullscreen_button_FunctionB).setSelected((cs.getIRRemoteKeyStatus(cs.CurrentProfileIndex, 9)  != 0));
				break;
			case 10:
				vlist.get(1).findViewById(R.id.fullscreen_button_FunctionC).setSelected((cs.getIRRemoteKeyStatus(cs.CurrentProfileIndex, 10)  != 0));
				break;
			case 11:
				vlist.get(1).findViewById(R.id.fullscreen_button_FunctionD).setSelected((cs.getIRRemoteKeyStatus(cs.CurrentProfileIndex, 11)  != 0));
				break;
			case 12:
				vlist.get(2).findViewById(R.id.fullscreen_button_ButtonZero).setSelected((cs.getIRRemoteKeyStatus(cs.CurrentProfileIndex, 12)  != 0));
				break;
			case 13:
				vlist.get(2).findViewById(R.id.fullscreen_button_ButtonOne).setSelected((cs.getIRRemoteKeyStatus(cs.CurrentProfileIndex, 13)  != 0));
				break;
			case 14:
				vlist.get(2).findViewById(R.id.fullscreen_button_ButtonTwo).setSelected((cs.getIRRemoteKeyStatus(cs.CurrentProfileIndex, 14)  != 0));
				break;
			case 15:
				vlist.get(2).findViewById(R.id.fullscreen_button_ButtonThree).setSelected((cs.getIRRemoteKeyStatus(cs.CurrentProfileIndex, 15)  != 0));
				break;
			case 16:
				vlist.get(2).findViewById(R.id.fullscreen_button_ButtonFour).setSelected((cs.getIRRemoteKeyStatus(cs.CurrentProfileIndex, 16)  != 0));
				break;
			case 17:
				vlist.get(2).findViewById(R.id.fullscreen_button_ButtonFive).setSelected((cs.getIRRemoteKeyStatus(cs.CurrentProfileIndex, 17)  != 0));
				break;
			case 18:
				vlist.get(2).findViewById(R.id.fullscreen_button_ButtonSix).setSelected((cs.getIRRemoteKeyStatus(cs.CurrentProfileIndex, 18)  != 0));
				break;
			case 19:
				vlist.get(2).findViewById(R.id.fullscreen_button_ButtonSeven).setSelected((cs.getIRRemoteKeyStatus(cs.CurrentProfileIndex, 19)  != 0));
				break;
			case 20:
				vlist.get(2).findViewById(R.id.fullscreen_button_ButtonEight).setSelected((cs.getIRRemoteKeyStatus(cs.CurrentProfileIndex, 20)  != 0));
				break;
			case 21:
				vlist.get(2).findViewById(R.id.fullscreen_button_ButtonNine).setSelected((cs.getIRRemoteKeyStatus(cs.CurrentProfileIndex, 21)  != 0));
				break;
		}

		// The progress dialog is closed for every index, including ones that match no case.
		CloseProgressDialog();
	}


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
        if ((m_nOnView == ON_VIEW_IO_GATEWAY_INFO || m_nOnView == ON_VIEW_LIST) && TargetSource != null && TargetSource.GetStatus() == CloudSource.CONNECT_STATUS.ONLINE && m_UpdateIOGatewayStatusThread == null) {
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
                                    if (m_nOnView == ON_VIEW_IO_GATEWAY_INFO) {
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
                                    } else if (m_nOnView == ON_VIEW_LIST) {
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
                    // The gateways are gathered on the worker thread; the shared list the adapter shows
                    // is refilled on the UI thread, right before the adapter is notified.
                    final ArrayList<CloudIOGateway> IOGatewayList = new ArrayList<CloudIOGateway>();
                    for (int i = 0; i < m_SourceList.size(); i++) {
                        CloudSource TargetSource = m_SourceList.get(i);
                        if (TargetSource != null) {
                            if (TargetSource.UpdateIOGatewayInfo()) {
                                CloudIOGateway TargetSensporGateway = TargetSource.GetIOGatewayInfo();
                                // Only gateways in master mode are listed; sources whose gateway
                                // info cannot be updated are skipped.
                                if (TargetSensporGateway.m_nGatewayMode == CloudIOGateway.GATEWAY_MODE_MASTER) {
                                    IOGatewayList.add(TargetSensporGateway);
                                }
                            }
                        }
                    }
                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            m_IOGatewayList.clear();
                            m_IOGatewayList.addAll(IOGatewayList);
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

    
    public void UpdateZigbeeStatus (final CloudSource TargetSource, final CloudZigbee TargetZigbee, final boolean bShowDialog) {
    	if (( m_nOnView == ON_VIEW_ZIGBEE_INFO || m_nOnView == ON_VIEW_LIST ) && TargetSource != null && TargetSource.GetStatus() == CloudSource.CONNECT_STATUS.ONLINE )
        {
    		if( m_UpdateZigbeeStatusThread == null ) {
    			if( bShowDialog )
        			m_ProgressDialog = ProgressDialog.show( MainActivity.this, m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMON_ALERT_PROCESSING, true, false, null );
    			
    			m_UpdateZigbeeStatusThread = new Thread () {
    				public void run() {
    					CloudZigbee TargetZigbeeTemp = TargetZigbee;
    					if( TargetZigbeeTemp == null ) {
    						if( TargetSource.UpdateZigbeeInfo() )
        						TargetZigbeeTemp = TargetSource.GetZigbeeInfo();
    					}
						
						if( TargetZigbeeTemp != null ) {
							final boolean[] AudioConfigs = ClientConfig.LoadZigbeeAudioConfig( MainActivity.this, TargetSource.GetSourceCloudID(), TargetZigbeeTemp.m_nZigbeeID );
							if( bShowDialog )
								CloseProgressDialog();
							
    						if( TargetZigbeeTemp != null ) {
    			    			final CloudZigbee TargetZigbeeTemp2 = TargetZigbeeTemp;
    			    			
    			    			runOnUiThread( new Runnable () {
									public void run() {
										if( m_nOnView == ON_VIEW_ZIGBEE_INFO ) {
			    			    			m_LatestZigbee = TargetZigbeeTemp2;

											//Update device status image
											ImageView ZigbeeStatusImageView = (ImageView) findViewById( R.id.zigbee_device_imageView_zigbeestatus );
											if( ZigbeeStatusImageView != null ) {
												//Update image
												if( m_LatestZigbee.m_nZigbeeManufacturer == CloudZigbee.ZIGBEE_MANUFACTURER_COMPRO ) {
													if( m_LatestZigbee.GetStatus() == CloudZigbee.ZIGBEE_STATUS_COMPRO_ALERT ) {
														ZigbeeStatusImageView.setImageResource( R.drawable.zigbee_alert );
														
														//Add blink effect
														AlphaAnimation alphaAnimation1 = new AlphaAnimation( 0.1f, 1.0f );
														alphaAnimation1.setDuration( 750 );
														alphaAnimation1.setRepeatCount( Animation.INFINITE);
														alphaAnimation1.setRepeatMode( Animation.REVERSE );
														ZigbeeStatusImageView.setAnimation( alphaAnimation1 );
														alphaAnimation1.start();
													}
													else {
														//Clean blink effect
														ZigbeeStatusImageView.setAnimation( null );
														
														if( m_LatestZigbee.GetStatus() == CloudZigbee.ZIGBEE_STATUS_COMPRO_HOME )
															ZigbeeStatusImageView.setImageResource( R.drawable.zigbee_home );
														else if( m_LatestZigbee.GetStatus() == CloudZigbee.ZIGBEE_STATUS_COMPRO_OUTSIDE )
															ZigbeeStatusImageView.setImageResource( R.drawable.zigbee_goout );
														else if( m_LatestZigbee.GetStatus() == CloudZigbee.ZIGBEE_STATUS_COMPRO_OFFLINE )
															ZigbeeStatusImageView.setImageResource( R.drawable.list_snapshot_failt );
														else
															ZigbeeStatusImageView.setImageResource( R.drawable.none );
													}
												}
												
												//Update zigbee device list
												m_ZigbeeDeviceList.clear();
												if( m_LatestZigbee.m_CloudZigbeeDevice != null ) {
													for( int i=0; i<m_LatestZigbee.m_CloudZigbeeDevice.length; i++ ) {
														CloudZigbeeDevice DeviceTemp = m_LatestZigbee.m_CloudZigbeeDevice[i];
														if( DeviceTemp.m_nDeviceIndex < AudioConfigs.length )
															DeviceTemp.m_bAudioAlarm = AudioConfigs[DeviceTemp.m_nDeviceIndex];
														m_ZigbeeDeviceList.add( DeviceTemp );
													}
												}
												if( findViewById( R.id.zigbee_device_event_listView ).getVisibility() != View.VISIBLE ) {
													if( m_CloudZigbeeDeviceAdapter != null )
														m_CloudZigbeeDeviceAdapter.notifyDataSetChanged();
												}
											}
										}
										else if( m_nOnView == ON_VIEW_LIST ) {
											try {
												if( findViewById( R.id.list_button_ZigbeeSwitcher ).isSelected() ) {
													for( int i=0; i<m_ZigbeeList.size(); i++ ) {
														CloudZigbee ZigbeeTemp = m_ZigbeeList.get( i );
														if( ZigbeeTemp.m_nOwnerSourceCloudID == TargetZigbeeTemp2.m_nOwnerSourceCloudID ) {
															m_ZigbeeList.set( i, TargetZigbeeTemp2 );
															m_CloudZigbeeListAdapter.notifyDataSetChanged();
															break;
														}
													}
												}
											}catch(Exception e){}
										}
									}
    			    			} );
    			        	}
						}
						
						m_UpdateZigbeeStatusThread = null;
					}
				};
				m_UpdateZigbeeStatusThread.start();
    		}
        }
    }

    
    public void UpdateZigbeeList () {
    	if( m_UpdateZigbeeListThread == null ) {
			m_ProgressDialog = ProgressDialog.show( MainActivity.this, m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMON_ALERT_PROCESSING, true, false, null );
			
			//Prepare zigbee list
			m_UpdateZigbeeListThread = new Thread () {
				public void run () {
					final ArrayList<CloudZigbee> ZigbeeList = new ArrayList<CloudZigbee>();
					for( int i=0; i<m_SourceList.size(); i++ ) {
						CloudSource TargetSource = m_SourceList.get( i );
						if( TargetSource != null && TargetSource.UpdateZigbeeInfo() ) {
							CloudZigbee TargetZigbee = TargetSource.GetZigbeeInfo();
							if( TargetZigbee.m_nZigbeeMode == CloudZigbee.ZIGBEE_MODE_MASTER )
								ZigbeeList.add( TargetZigbee );
						}
					}
					
					runOnUiThread( new Runnable () {
						public void run () {
							m_ZigbeeList.clear();
							m_ZigbeeList.addAll( ZigbeeList );
							try {
								CloudZigbeeAdapter ZigbeeAdapter = (CloudZigbeeAdapter) ((ListView)findViewById( R.id.list_listview_ZigbeeList )).getAdapter();
								if( ZigbeeAdapter != null )
									ZigbeeAdapter.notifyDataSetChanged();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} );
					
					CloseProgressDialog();
					
					m_UpdateZigbeeListThread = null;
				}
			};
			m_UpdateZigbeeListThread.start();
    	}
    }
    
    
    public void ZigbeeiWizardSourceRelation() {
    	for(int i=0; i<m_iWizardZigbeeSourceList_select.size(); i++) {
    		iWizardSource iws = m_iWizardZigbeeSourceList_select.get(i);
    		if(!iws.m_bZigbeeMaster)
    			iws.m_szMasterSourceHexID = m_iWizardMasterSource.m_szMasterSourceHexID;
    	}
    }

    
    public void ZigbeeGetMasterSource(iWizardZigbee TargetZigbee) {
    	int slaveSourceIndex = -1;
    	int noSetSourceIndex = -1;
    	
    	m_iWizardZigbeeSourceList_select.clear();
    	
    	for(int i=0; i<m_iWizardZigbeeSourceList.size(); i++) {
    		iWizardSource iws = m_iWizardZigbeeSourceList.get(i);
    		if("".equals(iws.m_szZigbeeMAC)) {
    			noSetSourceIndex = i;
    			iws.m_szZigbeeMAC = TargetZigbee.m_szSerialNumber;
    			m_iWizardZigbeeSourceList_select.add(iws);
    		}
    		else if(Long.parseLong(iws.m_szZigbeeMAC,16) == Long.parseLong(TargetZigbee.m_szSerialNumber,16)) {
    			m_iWizardZigbeeSourceList_select.add(iws);
    			if(iws.m_bZigbeeMaster) {
    				TargetZigbee.m_nMasterSourceCloudID = iws.m_nSourceCloudID;
    				m_iWizardMasterSource = iws;
    			}
    			else
    				slaveSourceIndex = i;
    		}
    	}
    	
    	if(m_iWizardZigbeeSourceList_select.size() == 0) {
    		runOnUiThread( new Runnable () {
				public void run() {
    				AlertDialog.Builder AlertBuilder = new AlertDialog.Builder( MainActivity.this );
    				AlertBuilder.setTitle( m_Locale.COMMON_ALERT_NOTIFICATION );
    				AlertBuilder.setMessage( m_Locale.IDS_ZBG_SELECT_DEVICE_NONE );
    				AlertBuilder.setPositiveButton( m_Locale.COMMON_BUTTON_OK, new DialogInterface.OnClickListener () {
    					public void onClick( DialogInterface dialog, int whichButton ) {
    						CloseProgressDialog();
    					}
    				} ).setCancelable( false );
    				m_iWizardDialog = AlertBuilder.show();
				}
    		} );
    		
    	}
    	else {
    		if(TargetZigbee.m_nMasterSourceCloudID == 0) {
	    		if(noSetSourceIndex == -1)
	    			noSetSourceIndex = slaveSourceIndex;
	    		
	    		TargetZigbee.m_nMasterSourceCloudID = m_iWizardZigbeeSourceList.get(noSetSourceIndex).m_nSourceCloudID;
	    		m_iWizardMasterSource = m_iWizardZigbeeSourceList.get(noSetSourceIndex);
	    		m_iWizardMasterSource.m_bZigbeeMaster = true;
	    		m_iWizardMasterSource.m_szMasterSourceHexID = m_CloudClient.ConvertSourceHexIDFromSourceID(m_iWizardMasterSource.m_nSourceCloudID);
    		}
    	}
    }

   
    public String ZigbeeSensorConfig(iWizardSource iws) {
    	String config = "";
    	for(int i=0; i<m_iWizardZigbeeList.get(m_niWizardZigbeeIndex).m_iWizardZigbeeDeviceList.size(); i++) {
    		if(!config.equals(""))
    			config += '*';
    		iWizardZigbeeDevice iwsd = m_iWizardZigbeeList.get(m_niWizardZigbeeIndex).m_iWizardZigbeeDeviceList.get(i);
    		
    		String type = "";
    		switch( iwsd.m_nDeviceType ) {
    			case 0:
    				type = "00";
    				break;
    			case 1:
    				type = "01";
    				break;
    			case 2:
    				type = "02";
    				break;
    			case 3:
    				type = "03";
    				break;
    			case 4:
    				type = "04";
    				break;
    		}
    		
    		String eanble = "0";
    		if(iwsd.m_nOwnerSourceCloudID == iws.m_nSourceCloudID)
    			eanble = "1";
    		
    		config += ( iwsd.m_nIndex + "," + type + "," + eanble + "," + Base64.encode(iwsd.m_szName.getBytes()) );
    	}
    	return config;
    }

    
    public void ZigbeeDoneSetting() {
    	ZigbeeiWizardSourceRelation();

    	for(int i=0; i<m_iWizardZigbeeSourceList_select.size(); i++) {
    		iWizardSource iws = m_iWizardZigbeeSourceList_select.get(i);
    		String MasterID = m_iWizardMasterSource.m_szMasterSourceHexID;
    		String MasterIP = m_iWizardMasterSource.m_szIPAddress;
    		String MasterPort = String.valueOf(m_iWizardMasterSource.m_nHTTPPort);
    		String GatewayID = String.valueOf(Long.parseLong(m_iWizardZigbeeList.get(m_niWizardZigbeeIndex).m_szSerialNumber, 16));
    		String GatewayName = Base64.encode(m_iWizardZigbeeList.get(m_niWizardZigbeeIndex).m_szName.getBytes());
    		String GatewayStatus = "Home";
    		String GatewayIP = m_iWizardZigbeeList.get(m_niWizardZigbeeIndex).m_szIPAddress;
    		String GatewayPort = String.valueOf(m_iWizardZigbeeList.get(m_niWizardZigbeeIndex).m_nHTTPPort);
    		String GatewayPW = Base64.encode(m_iWizardZigbeeList.get(m_niWizardZigbeeIndex).m_szPassowrd.getBytes());
    		String SensorCount = String.valueOf(m_iWizardZigbeeList.get(m_niWizardZigbeeIndex).m_nSensorCount);
    		String SensorConfig = ZigbeeSensorConfig(iws);
    		
    		String GatewayMode;
    		if(iws.m_bZigbeeMaster)
    			GatewayMode = "Master";
    		else
    			GatewayMode = "Slave";
    			
    		try {
    			ByteArrayOutputStream baos = new ByteArrayOutputStream();
    			HttpURLConnection HTTPCommand = (HttpURLConnection)(new URL("Http://" + iws.m_szIPAddress + ":" + iws.m_nHTTPPort + "/cgi-bin/admin/CloudParam.cgi?Command=Zigbee&Action=SetIPCamConfig&GWMode=" + GatewayMode + "&MID=" + MasterID + "&MIP=" + MasterIP + "&MPort=" + MasterPort + "&GWID=" + GatewayID + "&GWName=" + GatewayName + "&GWStatus=" + GatewayStatus + "&GWIP=" + GatewayIP + "&GWPort=" + GatewayPort + "&GWPassword=" + GatewayPW )).openConnection();
            	
    			HTTPCommand.setRequestMethod("GET");
    			HTTPCommand.setRequestProperty("Authorization", "Basic " + Base64.encode( ("admin:" + iws.m_szPassword ).getBytes() ) );
    			HTTPCommand.setConnectTimeout( 3000 );
    			HTTPCommand.setReadTimeout( 3000 );
    			InputStream Input = HTTPCommand.getInputStream();
                    
    			byte data[] = new byte[1024];
    			int count;
    			while( ( count = Input.read( data ) ) != -1 )
    				baos.write( data, 0, count );
                    
    			HTTPCommand.disconnect();
    			Input.close();
    			baos.close();
    			Thread.sleep(2000);
    			
    			baos = new ByteArrayOutputStream();
    			HTTPCommand = (HttpURLConnection)(new URL("Http://" + iws.m_szIPAddress + ":" + iws.m_nHTTPPort + "/cgi-bin/admin/CloudParam.cgi?Command=Zigbee&Action=SetSensorConfig&SensorCount=" + SensorCount + "&SensorConfig=" + SensorConfig )).openConnection();
    			
    			HTTPCommand.setRequestMethod("GET");
    			HTTPCommand.setRequestProperty("Authorization", "Basic " + Base64.encode( ("admin:" + iws.m_szPassword ).getBytes() ) );
    			HTTPCommand.setConnectTimeout( 3000 );
    			HTTPCommand.setReadTimeout( 3000 );
    			Input = HTTPCommand.getInputStream();
    				
    			data = new byte[1024];
    			while( ( count = Input.read( data ) ) != -1 )
    				baos.write( data, 0, count );
                    
    			HTTPCommand.disconnect();
    			Input.close();
    			baos.close();
    		} catch ( IOException e ) {
    			e.printStackTrace();
    		} catch (InterruptedException e) {
    			e.printStackTrace();
    		}
    	}

    	CloseProgressDialog();
    	runOnUiThread( new Runnable () {
			public void run() {
				ChangeLayout( m_nOnView, ON_VIEW_LIST );
			}
		} );
    }

    
    public int GetServerFeature () {
    	return m_nServerFeature1;
    }

	
	public boolean HasInternet() {
		boolean bInternetOn = false;
		
		ConnectivityManager connManager = (ConnectivityManager) getSystemService( Context.CONNECTIVITY_SERVICE );
		NetworkInfo info = connManager.getActiveNetworkInfo();  
		if (info != null && info.isConnected())           
		{		                
			if (info.isAvailable())			 
			{
				bInternetOn = true;           
		    }			                
		}
		
		return bInternetOn;
	}

	
	@Override
	public void onNewIntent( Intent IntentData ) {
		//Stop notification
		NotificationManager nm = (NotificationManager) getSystemService( Context.NOTIFICATION_SERVICE );
	    nm.cancel( SYSTEM_NOTICE_ID );
	    
	    try {
	    	Object sbservice = getSystemService("statusbar");
	    	
	    	Method[] mm = sbservice.getClass().getDeclaredMethods();
	    	for( Method m : mm ) {
	    		if (m.getName().equals("collapse")) {
	    			m.invoke(sbservice);
	    		}
	    	}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	
	@Override
	public void onStop () {
		super.onStop();
		
		if( !m_bCloudAuthing ) {
			//Stop notification
			NotificationManager nm = (NotificationManager) getSystemService( Context.NOTIFICATION_SERVICE );
		    nm.cancel( SYSTEM_NOTICE_ID );
			System.exit(0);
		}
	}

	
	@Override
	public void onDestroy () {
		super.onDestroy();
		
		System.exit(0);
	}

	
	 @Override
	 protected void onResume() {
		 super.onResume();

		 if( m_bCloudAuthing ) {
			m_bCloudAuthing = false;

			if( m_nCloudAuthProviderType == 2 && m_DropboxAPI != null ) {
				AndroidAuthSession AuthSession = m_DropboxAPI.getSession();

		        if( AuthSession.authenticationSuccessful() ) {
	                //Finish auth
	                AuthSession.finishAuthentication();

	                //Get token
	                TokenPair Tokens = AuthSession.getAccessTokenPair();

	                //Store cloud authorize info
	    			if( Tokens != null ) {
	    				StoreCloudStorageKey( Tokens.key, Tokens.secret, false );
	    				RestorageNotificationSettingPage();
	    				return;
	    			}
		        }
			}

			//Auth fail
			m_nCloudAuthProviderType = 0;
    		((CheckBox)findViewById( R.id.eventSetting_checkbox_EnableCloudStorage )).setChecked( false );
	        findViewById( R.id.eventSetting_wrapper_CloudStorage2 ).setVisibility( View.GONE );
	        OpenDialog( m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.IDS_EVENTSETTING_CLOUD_STORAGE_AUTH_FAIL, null, true, null );
		 }
	 }

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if( keyCode == android.view.KeyEvent.KEYCODE_BACK ) {
			// If no view is set yet, return false so the key is not consumed.
			if( m_nOnView == ON_VIEW_INIT )
				return false;
			else if( m_nOnView == ON_VIEW_LOGIN )	{	//返回鍵離開,procedure
				finish();
				return true;
			}
			else if( m_nOnView == ON_VIEW_LOGIN_CONFIG ) {
				this.ChangeLayout(ON_VIEW_INIT, ON_VIEW_LOGIN);
				return true;
			}
			else if( m_nOnView == ON_VIEW_LIST ) {
				// Ask for confirmation before logging out. Yes clears the session with Reset and
				// returns to the login view.
				new AlertDialog.Builder(this)
					.setTitle(m_Locale.COMMON_ALERT_NOTIFICATION)
					.setMessage(m_Locale.IDS_LIST_ALERT_LOGOUT)
					.setPositiveButton(m_Locale.COMMON_BUTTON_YES, new  DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							DoVibrate(VIBRATE_NORMAL);
							Reset();
							ChangeLayout(ON_VIEW_INIT, ON_VIEW_LOGIN);
						}
					})
					.setNegativeButton(m_Locale.COMMON_BUTTON_NO, null)
					.show();
				return true;
			}
			else if(m_nOnView == ON_VIEW_IWIZARD_SEARCH_CAM)
			{
				//清空 iWizard 資料
				m_iWizardSourceList.clear();
				m_niWizardSourceIndex= -1;
				m_iWizardAPList.clear();
				m_niWizardAPIndex= -1;
				this.ChangeLayout(m_nOnView, ON_VIEW_ADD_SOP_END);
				return true;
			}
			else if(m_nOnView == ON_VIEW_IWIZARD_CAM_INFO)
			{
				this.ChangeLayout(m_nOnView, ON_VIEW_IWIZARD_SEARCH_CAM);
				return true;
			}
			else if(m_nOnView == ON_VIEW_IWIZARD_WIFI)
			{
				this.ChangeLayout(m_nOnView, ON_VIEW_IWIZARD_SEARCH_CAM);
				return true;
			}
			else if(m_nOnView == ON_VIEW_IWIZARD_FINISH){
				this.ChangeLayout(m_nOnView, ON_VIEW_LIST);
				return true;
			}else if(m_nOnView == ON_VIEW_QR_CODE_SCANNER)
			{
				this.ChangeLayout(m_nOnView, m_nQrCodePreView == 0 ? 0 : 68);
				return true;
			}
			else if(m_nOnView == ON_VIEW_CREATE_ACCOUNT){
				this.ChangeLayout(m_nOnView, ON_VIEW_LOGIN);
				return true;
			}
			else if(m_nOnView == ON_VIEW_LIVEVIEW_FULLSCREEN) {
				// In fullscreen, the Back key works in two steps. When the 1X button is hidden,
				// Back leaves fullscreen and returns to the mode that opened it. Otherwise it
				// first resets zoom and pan.
				if( findViewById(R.id.fullscreen_button_1X).getVisibility() == View.GONE ) {
					//返回一般模式
    				if( m_bIsQuad2Fullscreen == true )
    					ChangeLayout(m_nOnView, ON_VIEW_LIVEVIEW_QUADMODE);
    				else if( m_bIsIOGateway2Fullscreen == true ) {
    					ChangeLayout(m_nOnView, ON_VIEW_IO_GATEWAY_INFO);
    				} else if(m_bIsZigbee2Fullscreen){
    				
    					this.ChangeLayout(m_nOnView, ON_VIEW_ZIGBEE_INFO);
					}else{
    					ChangeLayout(m_nOnView, ON_VIEW_LIST);
    				}
				}
				else {
					//Reset Player (Scale & Pan)
					try {	
						// get(0) throws on an empty list. The catch then also skips the button
						// swap below, so Back stays in fullscreen.
						CloudLivePlayer Player= m_Player_List.get(0);
						CloudSource TargetSource= m_SourceList.get(m_nSingleViewSourceIndex);
						if( Player != null && TargetSource != null ) {
							// The scale goes back to 1.0 and both offsets go back to 0, along with
							// their Temp copies. The swap below then lets the next Back leave
							// fullscreen.
							TargetSource.m_fDigitalPTZScale= 1.0f;
							TargetSource.m_fDigitalPTZScaleTemp= 1.0f;
							TargetSource.m_fDigitalPTZTopPos= 0f;
							TargetSource.m_fDigitalPTZTopPosTemp= 0f;
							TargetSource.m_fDigitalPTZLeftPos= 0f;
							TargetSource.m_fDigitalPTZLeftPosTemp= 0f;
							Player.RePaint();
						}
						//find Fullscreen button 1X
						findViewById( R.id.fullscreen_button_1X ).setVisibility(View.GONE);
						findViewById( R.id.fullscreen_button_Return ).setVisibility(View.VISIBLE);
					}
					catch( Exception e ) {
					}
				}
				return true;
			}
			else if(m_nOnView == ON_VIEW_PLAYBACK_EVENT_VIDEO){
				// Release the file player before leaving, and null it so it is not released twice.
				if (m_CloudFilePlayer != null) {
					m_CloudFilePlayer.Release();
					m_CloudFilePlayer = null;
				}
				this.ChangeLayout(m_nOnView, ON_VIEW_LIST);
				return true;
			}
			else if(m_nOnView == ON_VIEW_PLAYBACK_EVENT_SNAPSHOT){
				this.ChangeLayout(m_nOnView, ON_VIEW_LIST);
				return true;
			}
			else if(m_nOnView == ON_VIEW_IO_GATEWAY_INFO){
				this.ChangeLayout(m_nOnView, ON_VIEW_LIST);
				return true;
			}
			else if(m_nOnView == ON_VIEW_IO_GATEWAY_SNAPSHOT){
				this.ChangeLayout(m_nOnView, ON_VIEW_IO_GATEWAY_INFO);
				return true;
			}
			else if(m_nOnView == ON_VIEW_ZIGBEE_INFO){
				this.ChangeLayout(m_nOnView, ON_VIEW_LIST);
				return true;
			}
			else if(m_nOnView == ON_VIEW_ZIGBEE_SNAPSHOT){
				this.ChangeLayout(m_nOnView, ON_VIEW_ZIGBEE_INFO);
				return true;
			}
			else if(m_nOnView == ON_VIEW_IWIZARD_ZIGBEE_SEARCH){
				//清空 iWizard 資料
				m_iWizardZigbeeList.clear();
				m_iWizardZigbeeSourceList_select.clear();
				m_niWizardZigbeeIndex= -1;
				this.ChangeLayout(m_nOnView, ON_VIEW_LIST);
				return true;
			}
			else if(m_nOnView == ON_VIEW_IWIZARD_ZIGBEE_INFO){
				this.ChangeLayout(m_nOnView, ON_VIEW_IWIZARD_ZIGBEE_SEARCH);
				return true;
			}
			else if(m_nOnView == ON_VIEW_IWIZARD_ZIGBEE_DEVICE_SETUP){
				// The previous view depends on whether a target Zigbee is already chosen.
				if(m_targetZigbee==null)
					this.ChangeLayout(m_nOnView, ON_VIEW_IWIZARD_ZIGBEE_SEARCH);
				else
					this.ChangeLayout(m_nOnView, ON_VIEW_ZIGBEE_SETTING);
				return true;
			}
			else if(m_nOnView == ON_VIEW_IWIZARD_ZIGBEE_DEVICE_INFO){
				this.ChangeLayout(m_nOnView, ON_VIEW_IWIZARD_ZIGBEE_DEVICE_SETUP);
				return true;
			}
			else if(m_nOnView == ON_VIEW_ZIGBEE_SETTING){
				//清空 iWizard 資料
				m_targetZigbee = null;
				
				m_iWizardZigbeeList.clear();
				m_iWizardZigbeeSourceList_select.clear();
				m_niWizardZigbeeIndex= -1;
				this.ChangeLayout(m_nOnView, ON_VIEW_LIST);
				return true;
			}
			else if(m_nOnView == 61){
				this.ChangeLayout(m_nOnView, 60);
				return true;
			}
			else if(m_nOnView == 60){
				this.ChangeLayout(m_nOnView, ON_VIEW_LIST);
				return true;
			}
			
			else if(m_nOnView == 62){
				this.ChangeLayout(m_nOnView, 60);
				return true;
			}
			
			else if(m_nOnView == ON_VIEW_ADDCAMERA){
				this.ChangeLayout(m_nOnView, ON_VIEW_ADD_SOP_END);
				return true;
			}
			else if(m_nOnView == ON_VIEW_ADD_SOP_1){
				this.ChangeLayout(m_nOnView, ON_VIEW_LIST);
				return true;
			}
			else if(m_nOnView == ON_VIEW_ADD_SOP_2){
				this.ChangeLayout(m_nOnView, ON_VIEW_LIST);
				return true;
			}
			else if(m_nOnView == ON_VIEW_ADDCAMERA){
				this.ChangeLayout(m_nOnView, ON_VIEW_LIST);
				return true;
			}
			else if(m_nOnView == ON_VIEW_ADDCAMERA){
				this.ChangeLayout(m_nOnView, ON_VIEW_LIST);
				return true;
			}
			else if(m_nOnView == ON_VIEW_ADD_SOP_5){
				this.ChangeLayout(m_nOnView, ON_VIEW_LIST);
				return true;
			}
			else if(m_nOnView == ON_VIEW_ADD_SOP_END){
				this.ChangeLayout(m_nOnView, ON_VIEW_LIST);
				return true;
			}
			else{
				// Any other view closes the progress dialog, then returns to the fullscreen origin
				// mode or to view 10.
				CloseProgressDialog();
				if( m_bIsQuad2Fullscreen == true )
					ChangeLayout(m_nOnView, ON_VIEW_LIVEVIEW_QUADMODE);
				else if( m_bIsIOGateway2Fullscreen == true ) {
					ChangeLayout(m_nOnView, ON_VIEW_IO_GATEWAY_INFO);
				} else if(m_bIsZigbee2Fullscreen){
					this.ChangeLayout(m_nOnView, ON_VIEW_ZIGBEE_INFO);
				} else {
    				ChangeLayout(m_nOnView, ON_VIEW_LIST);
    			}
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	
	@Override
	public void onConfigurationChanged(Configuration newConfig) //當切換橫豎圖時執行
	{
		// Rebuilds the UI on the same instance, so the session fields here are kept.
		super.onConfigurationChanged(newConfig);
		ReInitializeUI();
	}

	
	@Override
	public void OnReturnDispatchClient(String szServerIP, int nServerPort) 
	{
		// An empty IP or a port of 0 or less keeps the previous control server. The command thread
		// is signalled either way.
		if( szServerIP != null && szServerIP.length() > 0 && nServerPort > 0 ) {
			m_CloudClient.SetControlServerIP( szServerIP );
			m_CloudClient.SetControlServerPort( nServerPort );
		}
		m_CloudCommandController.notifyCommandThread(true);
	}

	
	@Override
	public void OnReturnGetWebServiceInformation(String szAddress, int nErrorCode) 
	{
		// On error the old web service address is kept.
		if( szAddress != null && nErrorCode == 0 ) {
			m_szHTTPAddress= szAddress;
		}
		m_CloudCommandController.notifyCommandThread(true);
	}


	@Override
	public void OnCloudConnected(int nLoginID, int nUserType,
			int nOwnerSourceCount, int nFriendSourceCount, int SystemFeature1,
			int SystemFeature2, int SystemFeature3, int SystemFeature4 ) 
	{
		// Results for any other login ID are ignored. Disconnect and cancel set m_nLoginID to 0 or
		// -1, so a late answer to an earlier login is dropped.
		if( nLoginID == m_nLoginID ) {
			// User types 1 and 2 are refused here. They are routed through OnCloudDisconnect with
			// code -1.
			if( nUserType == 1 
				|| nUserType == 2 ) {
				//連線類型錯誤
				OnCloudDisconnect(-1, 0);
			}
			else {
				if( nUserType == 3 ) {
					m_bDemo= true;
				} else {
					m_bDemo= false;
				}
				DumpMsg("OnCloudConnected, OwnCam = " + nOwnerSourceCount + ", FriCam = " + nFriendSourceCount + ", SMV = " + 
						(MainActivity.ParseVersionString(m_CloudClient.GetServerModuleVersion())) + ", CMV = " + MainActivity.ParseVersionString(m_CloudClient.GetClientModuleVersion()));
				// Reset to 1 after a good login. The reconnect path below tests this code for -4.
				m_nCloudDisconnectErrorCode= 1;
				m_nLoginOwnerSourceCount= nOwnerSourceCount;
				m_nLoginFriendSourceCount= nFriendSourceCount;
				
				m_nServerFeature1= SystemFeature1;
				m_nServerFeature2= SystemFeature2;
				m_nServerFeature3= SystemFeature3;
				m_nServerFeature4= SystemFeature4;
				
				m_CloudCommandController.notifyCommandThread(true);
			}
		}
	}


	@Override
	public void OnCloudDisconnect(int nErrorCode, long nServerModuleVersion) 
	{
		// Any disconnect clears the login ID and stops all four event snapshot searches.
		m_nCloudDisconnectErrorCode= nErrorCode;
		m_nLoginID= 0;
		
		this.StopSearchEventSnapshot();
		this.StopSearchEventSnapshot2();
		this.StopSearchIOGatewayEventSnapshot();
		this.StopSearchZigbeeEventSnapshot();
		//登入頁, 登入失敗後
		if(  m_nOnView == ON_VIEW_LOGIN ) {
			// On the login view the failure only wakes the command thread with false. No reconnect
			// is tried.
			m_CloudCommandController.notifyCommandThread(false);
		}
		//斷線後
		else {
			// A cancel by the user uses this flag once to skip one auto reconnect.
			if( m_bIsLoginCancel == true ) {
				m_bIsLoginCancel= false;
			}
			else {
				m_CloudClientHandler.postDelayed( new Runnable()
				{
					// This runs 5000 ms later. The view and the auto reconnect flag are checked
					// again, because either may change during the delay.
					public void run() {
						if( m_nOnView != ON_VIEW_LOGIN && m_bIsAutoReconnectEnable == true ) {
							// Code -4 does not reconnect. It resets to the login view and shows
							// IDS_LOGIN_ALERT_VERSION_NOT_MATCH.
							if( m_nCloudDisconnectErrorCode == -4 ) {
								//取消動作
								m_bIsLoginCancel= true;
								m_nLoginID= 0;
								m_CloudCommandController.notifyCommandThread(false);
								//移除錯誤資料
								Reset();
								//回到 login page
								ChangeLayout(ON_VIEW_INIT, ON_VIEW_LOGIN);
								//Dialog
								Message m= new Message();
								Bundle dialogData= new Bundle();
								dialogData.putString("Title", m_Locale.COMMON_ALERT_NOTIFICATION);
								dialogData.putString("Msg", m_Locale.IDS_LOGIN_ALERT_VERSION_NOT_MATCH);
								m.setData(dialogData);
								m_DialogHandler.sendMessage(m);
							}
							else {
								// m_bIsServerReconnecting makes sure only the first of repeated
								// disconnects opens the reconnect dialog. Every pass still retries
								// the login.
								if( m_bIsServerReconnecting == false ) {
									CloseProgressDialog();
									
									m_bIsServerReconnecting= true;
									
									//Bug, javanullpointerexception
									try {
										// These buttons may not be in the current layout. A null
										// result from findViewById is caught here.
										findViewById(R.id.list_button_EventSwitcher).setSelected(false);
										findViewById(R.id.list_button_SourceSwitcher).setSelected(true);
									}
									catch(Exception e) {
									}
									
									ChangeLayout(ON_VIEW_LOGIN, ON_VIEW_LIST);
									final ProgressDialog Dialog= new ProgressDialog(MainActivity.this);
									Dialog.setIndeterminate(true);		//IndeterminateVisibility
									// The dialog is not cancelable, so Back cannot dismiss it.
									// Only the Cancel button reaches the OnCancelListener, through
									// dialog.cancel().
									Dialog.setCancelable(false);
									Dialog.setTitle(m_Locale.COMMON_ALERT_NOTIFICATION);
									Dialog.setMessage(m_Locale.COMMON_ALERT_SERVER_RECONNECT);
									Dialog.setButton(m_Locale.COMMON_BUTTON_CANCEL, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											//震動
											DoVibrate(VIBRATE_NORMAL);
											
											dialog.cancel();
										}
									});
									Dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
										@Override
										public void onCancel(DialogInterface dialog) {
											//取消動作
											m_bIsLoginCancel= true;
											// Setting the ID to -1 makes any later
											// OnCloudConnected for this attempt fail the ID check.
											m_nLoginID= -1;
											m_CloudCommandController.notifyCommandThread(false);
											//移除錯誤資料
											Reset();
											//回到 login page
											ChangeLayout(ON_VIEW_INIT, ON_VIEW_LOGIN);
										}
									});
									Dialog.show();
									m_ProgressDialog= Dialog;
								}
								//保留目前 View, 重設後重新登入
								int nOnViewTemp= m_nOnView;
								ResetToDefault();
								m_nOnView= nOnViewTemp;
								DoLogin(null, 0, m_CloudClient.GetUserName(), m_CloudClient.GetUserPassword(), true);
							}
						}
					}} , 5000 );
			}
		}
	}

	
	@Override
	public void OnReceiveEventData(final CloudEvent EventData) 
	{
		if( EventData != null ) {
			// SendNotification runs on the UI thread whatever thread delivered the event.
			runOnUiThread(new Runnable() 
			{
				@Override
				public void run() 
				{
					SendNotification( EventData );
				} 
			});  
		}
	}

	
	@Override
	public void OnReturnGetSourceEventLog(long nPacketIndex, int nResult, long nTotalRecord, CloudSourceEventLog[] SourceEventLogArray) 
	{
		//record last result
		if(m_bEventSearchMode){
			// Search mode needs m_CloudEventSearcher to be non-null.
			m_CloudEventSearcher.m_nLastSearchTotalRecord = (int)nTotalRecord;
		}
		m_nLastSearchTotalRecord = (int)nTotalRecord;
		m_nLastSearchRealRecord = (SourceEventLogArray == null) ? 0:  SourceEventLogArray.length;
		
		if(m_bEventSearchMode){
			// The first non-empty page sets the expected total. Each page adds its length, and the
			// search stops when the count equals the total or a page comes back empty. For
			// example, with a total of 75 and pages of 30, 30 and 15, the count reaches 75 and the
			// search stops.
			if(m_nLastSearchRealRecord > 0){				
				if(m_nSearcheventCount==0) m_nEventSearchRealTotal = (int)nTotalRecord;
				m_nSearcheventCount += m_nLastSearchRealRecord;
				if(m_nSearcheventCount == m_nEventSearchRealTotal) m_bStopEventSearch = true;
			}else{
				m_bStopEventSearch = true;
			}
		}else{
			m_nSearcheventCount = 0;
		}
		
		if( nResult > 0 && SourceEventLogArray != null ) {
			int i_end= SourceEventLogArray.length;
			
			// Without a searcher, only the first 30 entries are handled.
			if( SourceEventLogArray.length > 30 && m_CloudEventSearcher == null ) {
				i_end= 30;
			}
			for( int i= 0; i < i_end; i++ ) {
				CloudSourceEventLog LogData= SourceEventLogArray[i];
				if( LogData.m_nTime > m_CloudClient.GetLatestEventTime() ) {
					// The newest event time is stored as time + 1, one past the event; an event at
					// 1000 stores 1001. It is saved each time it advances.
					m_CloudClient.SetLatestEventTime( LogData.m_nTime + 1 );
					m_CloudClient.SaveConfiguration();
				}
				byte[] pEventData= null;
				if( !LogData.m_bIncludeSnapshot )
					pEventData= new byte[]{ -1 };
				CloudEvent EventData= null;
				if( LogData.m_nEventType == CloudEvent.EVENT_SOURCE_STATUS )
				{
					// The second parameter is cut to its low 16 bits by the short cast.
					EventData= new CloudEventSourceStatus(LogData.m_nllEventIndex, LogData.m_nTime, LogData.m_nEventParam1, (short) (int) LogData.m_nEventParam2);
				}
				else if( LogData.m_nEventType == CloudEvent.EVENT_CHANNEL_EVENT )
				{
					EventData= new CloudEventChannelEvent(LogData.m_nllEventIndex, LogData.m_nTime, LogData.m_nEventParam1, 
							(int)LogData.m_nEventParam2, (int) LogData.m_nEventParam3, LogData.m_nEventShortParam, LogData.m_nEventMaskParam, pEventData);
				}
				else {
					// Other event types are skipped. If the last entry is skipped, no stored event
					// in this batch asks for old events to be removed.
					continue;
				}
				boolean bRemvoeOldEvent= false;
				// Only the last entry asks for old events to be removed, so that pruning happens
				// once per batch.
				if( i == i_end - 1 && m_CloudEventSearcher == null ) {
					bRemvoeOldEvent= true;
				}
				
				// Outside search mode events go to storage. In search mode they are only kept in
				// m_SearchResultList.
				if(!m_bEventSearchMode){
					EventManager.storeEventToSD(m_CloudClient.GetDispatchServerIP(), m_CloudClient.GetUserName(), EventData, bRemvoeOldEvent);
				}else{
					m_SearchResultList.add(EventData);
				}
			}
		}
		m_CloudCommandController.notifyCommandThread(true);
	}

	
	@Override
	public void OnReturnGetSourceIOGatewayEventLog( long nPacketIndex, int nResult, long nTotalRecord,	CloudEventIOGatewayEvent[] IOGatewayEventLogArray)
	{
		if( nResult > 0 && IOGatewayEventLogArray != null ) {
			int i_end= IOGatewayEventLogArray.length;
			// At most 100 IOGateway events are stored per batch, and only the last one asks for
			// old events to be removed.
			if( IOGatewayEventLogArray.length > 100 ) {
				i_end= 100;
			}
			for( int i= 0; i < i_end; i++ ) {
				CloudEventIOGatewayEvent EventData= IOGatewayEventLogArray[i];
				boolean bRemvoeOldEvent= false;
				if( i == i_end - 1 )
					bRemvoeOldEvent= true;
				EventManager.storeIOGatewayEventToSD(m_CloudClient.GetDispatchServerIP(), m_CloudClient.GetUserName(), EventData, bRemvoeOldEvent);
			}
		}
		m_CloudCommandController.notifyCommandThread(true);
		
	}


	@Override
	public void OnReturnGetSourceZigbeeEventLog(long nPacketIndex, int nResult,
			long nTotalRecord, CloudEventZigbeeEvent[] ZigbeeEventLogArray) 
	{
		if( nResult > 0 && ZigbeeEventLogArray != null ) {
			int i_end= ZigbeeEventLogArray.length;
			// This uses the same limit of 100 as the IOGateway log, with removal asked only on the
			// last Zigbee event.
			if( ZigbeeEventLogArray.length > 100 ) {
				i_end= 100;
			}
			for( int i= 0; i < i_end; i++ ) {
				CloudEventZigbeeEvent EventData= ZigbeeEventLogArray[i];
				boolean bRemvoeOldEvent= false;
				if( i == i_end - 1 )
					bRemvoeOldEvent= true;
				EventManager.storeZigbeeEventToSD(m_CloudClient.GetDispatchServerIP(), m_CloudClient.GetUserName(), EventData, bRemvoeOldEvent);
			}
		}
		m_CloudCommandController.notifyCommandThread(true);
	}

	
	@Override
	public void OnReturnGetSourceEventSnapshot( long nPacketIndex,	// Packet Index
												int nResult,		// < 0 인경우 에러
												short nEventCategory,	// Event Category - 0(NVR), 1(I/O Gateway), 2(Zigbee)
												byte[] pSnapshotData) // Snapshot Data
	{
		// NVR results are handled on the calling thread with UI work posted, while categories 1
		// and 2 each start a new worker thread.
		if(nEventCategory == 0)	//NVR 단말 Event 스냅샷 Data
		{			
			if( m_EventList != null)
			{
				CloudEvent EventData = null;
				for( int i = 0; i < m_EventList.size(); i++)
				{
					// The target event is the one matching the index last requested by the search
					// thread. If none matches, nothing is updated, but polling is still
					// rescheduled.
					if(m_EventList.get(i).m_nEventIndex == m_nLatestSourceEventLogIndex)
					{
						EventData = m_EventList.get(i);
						break;
					}
				}
				if(EventData != null)
				if(EventData instanceof CloudEventChannelEvent)
				{//NVR 단말 이벤트가 Channel Event인 경우만 Snapshot Data 필요함
					// Only an event still without a snapshot is filled, so repeated callbacks for
					// the same index do nothing.
					if(((CloudEventChannelEvent)EventData).m_pEventData == null)
					{
						final CloudEventChannelEvent EventDataTemp = (CloudEventChannelEvent)EventData;
						runOnUiThread(new Runnable()
						{
							public void run() 
							{									
								//일반 뷰
								if(m_bEventSearchMode == false)
								{							
									if( nResult < 0)
									{//Snapshot 을 받아오지 못한 경우 : 빈 데이터 입력									
										// On failure a one-byte 0xFF marker is stored instead, so
										// this event is never asked for again, because only a null
										// m_pEventData gets filled.
										EventDataTemp.m_pEventData = new byte[1];						
										EventDataTemp.m_pEventData[0] = (byte)0xFF;
										EventManager.storeEventToSD(m_CloudClient.GetDispatchServerIP(), m_CloudClient.GetUserName(), EventDataTemp, false);
									}
									else
									{
										EventDataTemp.m_pEventData =  pSnapshotData;
										//Manager를 이용하여 SD카드에 저장			
										EventManager.storeEventToSD(m_CloudClient.GetDispatchServerIP(), m_CloudClient.GetUserName(), EventDataTemp, false);
										// The list is rebuilt from SD so it shows the stored
										// snapshot. Only channel and source-status events whose
										// source is in m_SourceList and not INVALID are kept.
										// Every other event type is dropped.
										m_EventList.clear();
										
										ArrayList<CloudEvent> EventList = new ArrayList<CloudEvent>();
										EventList.addAll(EventManager.loadEventFromSD(m_CloudClient.GetDispatchServerIP(), m_CloudClient.GetUserName(), false));
										for( int i = 0; i < EventList.size(); i++)
										{
											CloudEvent TargetEvent = EventList.get(i);
											boolean bAdd = false;
											for( int j = 0; j < m_SourceList.size(); j++)
											{
												CloudSource TargetSource = m_SourceList.get(j);
												if(TargetEvent instanceof CloudEventChannelEvent)
												{
													CloudEventChannelEvent cEvent = (CloudEventChannelEvent)TargetEvent;
													if((cEvent.m_nSourceCloudID == TargetSource.GetSourceCloudID())
														&& TargetSource.GetStatus()!= CloudSource.CONNECT_STATUS.INVALID)
														bAdd = true;
												}
												else if(TargetEvent instanceof CloudEventSourceStatus)
												{
													CloudEventSourceStatus cEvent = (CloudEventSourceStatus)TargetEvent;
													if((cEvent.m_nSourceCloudID == TargetSource.GetSourceCloudID())
														&& TargetSource.GetStatus()!= CloudSource.CONNECT_STATUS.INVALID)
														bAdd = true;
												}
												if(bAdd)
													break;
											}
											if(bAdd)
											{
												m_EventList.add(TargetEvent);									
											}
										}
										EventList.clear();
										
										if(m_CloudEventListAdapter != null)
										{
											m_CloudEventListAdapter.notifyDataSetChanged();	
										}
									}
								}
								else
								{//영상 탐색 뷰
									// In this view a result of 0 counts as no snapshot, unlike the
									// normal view, where only negative results fail.
									if( nResult > 0)
									{
										ArrayList<CloudEvent> EventList = new ArrayList<CloudEvent>();
										EventList.addAll(m_EventList);		
										m_EventList.clear();
										for( int i = 0; i < EventList.size(); i++){
											
											//현재 EventList 중, 해당 Event에 스냅샷 데이터를 등록
											CloudEvent ce = EventList.get(i);
											if(ce instanceof CloudEventChannelEvent)
											{
												CloudEventChannelEvent cece = (CloudEventChannelEvent)ce;
												if(cece.m_nEventIndex == m_nLatestSourceEventLogIndex)
												{
													cece.m_pEventData = pSnapshotData; 
													cece.m_nEventDataLen = pSnapshotData.length;
												}
											}									
											
										}
										m_EventList.addAll(EventList);									
										EventList.clear();
										
										if(m_CloudEventListAdapter != null)
										{
											m_CloudEventListAdapter.notifyDataSetChanged();
										}
									}
									else
									{//스냅샷을 받지 못한 경우
										return;
									}
								}
							}
						});
					}
				}
			}
						
			// This runs on the callback thread before the posted UI work, so the next poll is
			// scheduled without waiting for the list to be rebuilt.
			m_bEventSnapshotSearching = false;
			if(m_bEventSearchMode == false){
				m_EventSnapshotSearchHandler.postDelayed(m_EventSnapshotSearchThread, EVENT_SNAPSHOT_SEARCH_INTERVAL);
			}
			else
			{
				// In search mode there is no polling. Once the search is stopped, the command
				// controller is signalled instead.
				if(m_bStopEventSearch){
					m_CloudCommandController.notifyCommandThread(true);
				}
			}
		}
		else if(nEventCategory ==1)
		{//I/O Gateway 단말 Event 스냅샷 Data
			new Thread()
			{
				@Override
				public void run()
				{	
					
					if( m_IOGatewayEventList != null)
					{
						CloudEventIOGatewayEvent EventData = null;
						for( int i = 0; i < m_IOGatewayEventList.size(); i++)
						{
							if(m_IOGatewayEventList.get(i).m_nEventIndex == m_nLatestIOGatewayEventLogIndex)
							{
								EventData = m_IOGatewayEventList.get(i);
								break;
							}
						}							
							
						if(EventData != null)
						{
							if(EventData.m_pEventData == null)
							{					
								if( nResult < 0){
									EventData.m_nEventDataLen = 1;
									EventData.m_pEventData = new byte[1];
									EventData.m_pEventData[0] = (byte)0xFF;
									//SD카드에 저장
									EventManager.storeIOGatewayEventToSD(m_CloudClient.GetDispatchServerIP(), m_CloudClient.GetUserName(), EventData, false);									
								}
								else{
									EventData.m_nEventDataLen = pSnapshotData.length;
									EventData.m_pEventData = pSnapshotData;
									//Manager를 이용하여 SD카드에 저장
									EventManager.storeIOGatewayEventToSD(m_CloudClient.GetDispatchServerIP(), m_CloudClient.GetUserName(), EventData, false);
									// After the real snapshot is written to SD, memory keeps only
									// a one-byte 0xFF marker. Because the marker is non-null, a
									// later callback for the same index fails the null check above
									// and is skipped.
									EventData.m_nEventDataLen = 1;
									EventData.m_pEventData = new byte[1];
									EventData.m_pEventData[0] = (byte)0xFF;
									
									
									if(m_nOnView == ON_VIEW_IO_GATEWAY_INFO)	//I/O Gateway 이벤트 로그 화면
									{
										boolean bListVisible = false;
										try
										{
											//리스트 Fragment가 아닌경우 List Update 하지 않음.
											bListVisible = findViewById(R.id.io_gateway_device_event_listView).getVisibility() == View.VISIBLE;
										}
										catch(Exception e){
											
										}
										if(bListVisible)
										{
											runOnUiThread(new Runnable()
											{
												public void run() 
												{
													if( m_CloudIOGatewayEventAdapter != null){
														// The adapter is handed the whole list again rather
														// than a single changed item.
														m_CloudIOGatewayEventAdapter.UpdateEventList(m_IOGatewayEventList);
														m_CloudIOGatewayEventAdapter.notifyDataSetChanged();	
													}
												}		
											});
										}
									}
								}
							}
						}
					}
					
					
					// The flag is cleared on this worker thread. The handler was created during
					// activity construction, so the next poll still runs on the main looper.
					m_bIOGatewayEventSnapshotSearching = false;
					if(m_bStopIOGatewayEventSnapshotSearch == false){
						m_IOGatewayEventSnapshotSearchHandler.postDelayed(m_IOGatewayEventSnapshotSearchThread, EVENT_SNAPSHOT_SEARCH_INTERVAL);
					}
				}
			}.start();
		
			
		}
		else if(nEventCategory == 2)
		{//Zigbee 단말 Event 스냅샷 Data
			new Thread()
			{
				@Override
				public void run()
				{	
					if( m_ZigbeeEventList != null)
					{
						CloudEventZigbeeEvent EventData = null;
						for( int i = 0; i < m_ZigbeeEventList.size(); i++)
						{
							if(m_ZigbeeEventList.get(i).m_nEventIndex == m_nLatestZigbeeEventLogIndex)
							{
								EventData = m_ZigbeeEventList.get(i);
								break;
							}
						}			
						
						if(EventData != null)
						{
							if(EventData.m_pEventData == null)
							{					
								if( nResult < 0){
									EventData.m_nEventDataLen = 1;
									EventData.m_pEventData = new byte[1];
									EventData.m_pEventData[0] = (byte)0xFF;
									//SD카드에 저장
									EventManager.storeZigbeeEventToSD(m_CloudClient.GetDispatchServerIP(), m_CloudClient.GetUserName(), EventData, false);									
								}
								else{
									EventData.m_nEventDataLen = pSnapshotData.length;
									EventData.m_pEventData = pSnapshotData;
									//Manager를 이용하여 SD카드에 저장
									EventManager.storeZigbeeEventToSD(m_CloudClient.GetDispatchServerIP(), m_CloudClient.GetUserName(), EventData, false);
									// After the real snapshot is written to SD, memory keeps only
									// a one-byte 0xFF marker. Because the marker is non-null, a
									// later callback for the same index fails the null check above
									// and is skipped.
									EventData.m_nEventDataLen = 1;
									EventData.m_pEventData = new byte[1];
									EventData.m_pEventData[0] = (byte)0xFF;
									if(m_nOnView == ON_VIEW_ZIGBEE_INFO)	//Zigbee 이벤트 로그 화면
									{	
										boolean bListVisible = false;
										try
										{
											//리스트 Fragment가 아닌경우 List Update 하지 않음.
											bListVisible = findViewById(R.id.zigbee_device_event_listView).getVisibility() == View.VISIBLE;
										}
										catch(Exception e){
											
										}
										if(bListVisible)
										{
											runOnUiThread(new Runnable()
											{
												public void run() 
												{										
													if( m_CloudZigbeeEventAdapter != null){
														m_CloudZigbeeEventAdapter.UpdateEventList(m_ZigbeeEventList);
														m_CloudZigbeeEventAdapter.notifyDataSetChanged();	
													}
												}		
											});
										}
									}
								}
							}
						}
					}
					m_bZigbeeEventSnapshotSearching = false;
					if(m_bStopZigbeeEventSnapshotSearch == false){
						m_ZigbeeEventSnapshotSearchHandler.postDelayed(m_ZigbeeEventSnapshotSearchThread, EVENT_SNAPSHOT_SEARCH_INTERVAL);
					}
				}
			}.start();	
		}
	}

	
	@Override
	public void OnQrScanGetResult()
	{ 
		if(m_nOnView == ON_VIEW_QR_CODE_SCANNER)	//QR Code 스캔 화면
		{
			// Coming from view 12, the scan result is not parsed at all and the app just goes
			// back.
			if(m_nQrCodePreView == 12)
			{
				runOnUiThread(new Runnable()
				{
					public void run() 
					{									
						ChangeLayout(m_nOnView, m_nQrCodePreView);
					}
				});				
			}
			else
			{
				runOnUiThread(new Runnable()
				{
					public void run() 
					{									
						String szResult = null;
						
						try
						{
							String szResultTemp = m_QrCodeScanner.GetResult();
							if(szResultTemp!= null && szResultTemp.length() > 0)
							{
								// Expects one '?' with a query after it, for example "x?c=ABC&d=1"
								// gives "ABC". A second '?' makes three parts, and the scan is
								// then rejected.
								String[] szResultArray = szResultTemp.split("\\?");
								if(szResultArray.length == 2 && szResultArray[1].length() > 0)
								{
									szResultArray = szResultArray[1].split("&");
									
									for( int i = 0; i < szResultArray.length; i++)
									{
										if( szResultArray[i].length() > 0)
										{
											int nPos = szResultArray[i].indexOf("=");
											if(nPos != -1)
											{
												// Only the value of the parameter named "c" is used.
												// The first match wins and an empty value is
												// allowed.
												if( szResultArray[i].substring(0, nPos).equals("c"))
												{//Key Code 부분 획득
													szResult = szResultArray[i].substring(nPos + 1);
													break;
												}
											}
										}
									}
								}
							}
						}
						catch(Exception e){
							
						}
						
						if(szResult != null)
						{
							// The decrypted code must have at least three '|' fields, for example
							// "host:7200|a|b". The first field is a host with an optional port,
							// and the second and third must not be empty.
							String szKeyCode = m_CloudClient.Decryption(0,  szResult);
							String[] szResultArray = szKeyCode.split("\\|");
							if( szResultArray.length >= 3)
							{
								if( szResultArray[0].length() > 0)
								{
									String[] ServerAddressArray = szResultArray[0].split(":");
									String szServerAddress;
									// Without a ':' the port defaults to 7100. With one, only the
									// first two ':' pieces are used.
									int nServerPort = 7100;
									if(ServerAddressArray.length >= 2)
									{
										szServerAddress = ServerAddressArray[0];
										
										// A port that does not parse stays 0, and the check below
										// then rejects the code.
										nServerPort = 0;
										try
										{
											nServerPort = Integer.valueOf(ServerAddressArray[1]);
										}
										catch(Exception e){
											
										}
									}
									else
									{
										szServerAddress = szResultArray[0];										
									}
									if( szServerAddress.length() > 0 && nServerPort != 0 &&  szResultArray[1].length() > 0 && szResultArray[2].length() > 0)
									{
										ChangeLayout(m_nOnView, ON_VIEW_LOGIN);
										return;
									}
								}								
							}
						}

						// Every rejected or unreadable code ends here. The scan stops, the screen
						// goes back to portrait, and closing the dialog returns to the view shown
						// before scanning.
						m_QrCodeScanner.StopScan();
			 			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.IDS_LOGIN_SCAN_EXPERIENCE_CODE_ERROR, null, true, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								ChangeLayout(m_nOnView, m_nQrCodePreView);
							}
						});						
					}
				});
			}
		}
	}

	
	/**
	 * Re-enables TargetView on the UI thread after nMilliSec. If the sleep is interrupted the wait
	 * ends early, but the view is still enabled.
	 */
	public void unlockViewDelayed(final long nMilliSec, final View TargetView){
			new Thread()
			{
				@Override
				public void run()
				{	
					try
					{
						Thread.sleep(nMilliSec);
					} 
					catch (InterruptedException e) 
					{
						e.printStackTrace();
					}
					
					runOnUiThread(new Runnable()
					{
						public void run() 
						{	
							TargetView.setEnabled(true);
						}		
					});
				}
			}.start();
	}
}
