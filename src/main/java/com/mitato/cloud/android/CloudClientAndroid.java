/*
 * Adapts the cloud client for Android. Each FireOn callback from the base client is passed on to
 * every registered listener of the matching interface, in the order the listeners were added.
 * Callers register with the AddOn methods and unregister with the RemoveOn methods. The class also
 * tracks a few pieces of state: whether the cloud is connected, which of four viewports are live,
 * and an in-memory user name and password. getAccountData turns the asynchronous account-data
 * reply into a blocking call, using m_CommandID, m_CommandLock, m_SourceAccountDatas and a
 * CloudThreadController, which are fed by a listener the constructor installs. The remaining
 * accessors read or write the ClientConfig given to SetConfiguration, so that method must run
 * before any of them.
 */
package com.mitato.cloud.android;

import com.mitato.MainActivity;
import com.mitato.cloud.CloudClient;
import com.mitato.cloud.event.CloudEvent;
import com.mitato.cloud.event.CloudEventIOGatewayEvent;
import com.mitato.cloud.event.CloudEventZigbeeEvent;
import com.mitato.cloud.object.CloudChannelCapability;
import com.mitato.cloud.object.CloudChannelInformation;
import com.mitato.cloud.object.CloudEventSnapshot;
import com.mitato.cloud.object.CloudIOGateway;
import com.mitato.cloud.object.CloudIRRemoteKeyData;
import com.mitato.cloud.object.CloudIRRemoteProfileData;
import com.mitato.cloud.object.CloudNotificationInformation;
import com.mitato.cloud.object.CloudPresetPointData;
import com.mitato.cloud.object.CloudRelayData;
import com.mitato.cloud.object.CloudSharingNoticeData;
import com.mitato.cloud.object.CloudSourceConfig;
import com.mitato.cloud.object.CloudSourceDevice;
import com.mitato.cloud.object.CloudSourceEventLog;
import com.mitato.cloud.object.CloudSourceInformation;
import com.mitato.cloud.object.CloudSourceLicense;
import com.mitato.cloud.object.CloudSourceSharingSetting;
import com.mitato.cloud.object.CloudSourceUserData;
import com.mitato.cloud.object.CloudStorageInformation;
import com.mitato.cloud.object.CloudWhiteLEDInformation;
import com.mitato.cloud.object.CloudZigbee;
import com.mitato.config.ClientConfig;
import com.mitato.config.LocaleParser;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.List;

/**
 * Request methods such as GetCloudAccountData and SetChannelSetting come from CloudClient. Most
 * Fire methods here are overrides of CloudClient callbacks that fan a single reply out to a list
 * of listeners.
 */
public class CloudClientAndroid extends CloudClient
{
	 /**
	  * Stream mode codes kept in the configuration through SetStreamMode. That setter stores any
	  * int without checking it against these four values, so the range 0 to 3 is up to the caller.
	  */
	 public static final int STREAM_MODE_AUTO 		= 0;
	 public static final int STREAM_MODE_P2P 		= 1;
	 public static final int STREAM_MODE_DIRECT 	= 2;
	 public static final int STREAM_MODE_CLOUD 		= 3;
	
	//Login result
	public static final int SERVER_CONNECT_FAILED 	= -1;
	/**
	 * Failures are negative and successes positive, so a caller can test the sign alone: -1 and -2
	 * fail, 1 and 2 succeed.
	 */
	public static final int LOGIN_FAILED 			= -2;	
	public static final int SERVER_CONNECT_SUCCEED 	= 1;
	public static final int LOGIN_SUCCEED 			= 2;
				
	public static final String USERACCOUNT_ELEMENT_PASSWORD 	= "Password";
	public static final String USERACCOUNT_ELEMENT_USERNAME 	= "UserName";
	public static final long LIMIT_CONNECT_TIMEOUT = 30 * 1000;
	
    // Common		
	List<OnCloudConnectListener> m_OnCloudConnectListener = new ArrayList<OnCloudConnectListener>();
	List<OnAccountInfoListener> m_OnAccountInfoListener = new ArrayList<OnAccountInfoListener>();
	/**
	 * Filled by AddOnCloudGetSourceEventListener. It receives all four source event-log and
	 * snapshot replies.
	 */
	List<OnSourceEventListener> m_OnCloudGetSourceEventListener = new ArrayList<OnSourceEventListener>();
	/**
	 * Always starts with the constructor's internal listener at index 0. That listener is the one
	 * getAccountData depends on, so it runs before any listener added later.
	 */
	List<OnAccountDataListener> m_OnAccountDataListener = new ArrayList<OnAccountDataListener>();
	/**
	 * Shared by the most callbacks of any list: source and channel information, firmware, cloud
	 * storage, IO gateway, Zigbee, and the P2P connect and disconnect notices.
	 */
	List<OnGetSourceDeviceInfoListener> m_OnGetSourceDeviceInfoListener = new ArrayList<OnGetSourceDeviceInfoListener>();
	List<OnSetChannelSettingListener> m_OnSetChannelSettingListener = new ArrayList<OnSetChannelSettingListener>();
	List<OnShearchSourceDeiveListener> m_OnShearchSourceDeiveListener = new ArrayList<OnShearchSourceDeiveListener>();
	/**
	 * Notified after m_pIsViewPortLive has been updated for the viewport in question.
	 */
	List<OnViewPortConnectListener> m_OnViewPortConnectListener = new ArrayList<OnViewPortConnectListener>();
	
		
	List<OnViewPortRelayListener> m_OnViewPortRelayListener = new ArrayList<OnViewPortRelayListener>();
	List<OnViewPortPresetListener> m_OnViewPortPresetListener = new ArrayList<OnViewPortPresetListener>();
	
	/**
	 * These listeners receive video frames without the nDataType value that
	 * FireOnViewPortReceiveVideoStreamData is given.
	 */
	List<OnViewPortVideoStreamListener> m_OnViewPortVideoStreamListener = new ArrayList<OnViewPortVideoStreamListener>();
	List<OnViewPortAudioStreamListener> m_OnViewPortAudioStreamListener = new ArrayList<OnViewPortAudioStreamListener>();
	
	
	List<OnIRRemoteProfileListener> m_OnIRRemoteProfileListener = new ArrayList<OnIRRemoteProfileListener>();
	List<OnIRRemoteKeyListener> m_OnIRRemoteKeyListener = new ArrayList<OnIRRemoteKeyListener>();
	List<OnTemperatureListener> m_OnTemperatureListener = new ArrayList<OnTemperatureListener>();

	List<OnAddSourceServiceListener> m_OnAddSourceServiceListener = new ArrayList<OnAddSourceServiceListener>();
	List<OnReceiveEventlistener> m_OnReceiveEventlistener = new ArrayList<OnReceiveEventlistener>();
	List<OnCheckClientAccountListener> m_OnCheckClientAccountListener = new ArrayList<OnCheckClientAccountListener>();
	List<OnSetSourceSharingSettingListener> m_OnSetSourceSharingSettingListener = new ArrayList<OnSetSourceSharingSettingListener>();
	List<OnGetEventDataListener> m_OnGetEventDataListener = new ArrayList<OnGetEventDataListener>();
	List<OnSetSourceSettingListener> m_OnSetSourceSettingListener = new ArrayList<OnSetSourceSettingListener>();
	
	List<OnGetSharingNoticeDataListener> m_OnGetSharingNoticeDataListener = new ArrayList<OnGetSharingNoticeDataListener>();
	List<OnSetSharingNoticeDataListener> m_OnSetSharingNoticeDataListener = new ArrayList<OnSetSharingNoticeDataListener>();
	List<OnGetSourceSharingSettingListener>	m_OnGetSourceSharingSettingListener = new ArrayList<OnGetSourceSharingSettingListener>();
	
	List<OnGetNotificationInformationListener>	m_OnGetNotificationInformationListener = new ArrayList<OnGetNotificationInformationListener>();
	List<OnSetNotificationSettingListener>	m_OnSetNotificationSettingListener = new ArrayList<OnSetNotificationSettingListener>();
	
	List<OnGetWhiteLEDInformationListener>	m_OnGetWhiteLEDInformationListener = new ArrayList<OnGetWhiteLEDInformationListener>();
	List<OnSetWhiteLEDSettingListener>	m_OnSetWhiteLEDSettingListener = new ArrayList<OnSetWhiteLEDSettingListener>();
	
	List<OnDownloadListener> m_OnDownloadListener = new ArrayList<OnDownloadListener>();
	
	List<OnLicenseListener> m_OnLicenseListener = new ArrayList<OnLicenseListener>();
	List<OnOSDListener> m_OnOSDListener = new ArrayList<OnOSDListener>();
	List<OnIRLightListener> m_OnIRLightListener = new ArrayList<OnIRLightListener>();
	List<OnUserEventListener> m_OnUserEventListener = new ArrayList<OnUserEventListener>();
	List<OnVideoPreferenceListener> m_OnVideoPreferenceListener = new ArrayList<OnVideoPreferenceListener>();
	List<OnCloudPaymentListener> m_OnCloudPaymentListener = new ArrayList<OnCloudPaymentListener>();
	
	
	/**
	 * Public reference to the activity. It is read for its debug and demo flags and passed to
	 * ClientConfig.SaveDeviceConfig.
	 */
	public MainActivity m_MainApp;
		
	/**
	 * Null until SetConfiguration is called. Every config getter and setter below dereferences it
	 * directly and throws NullPointerException before then.
	 */
	private ClientConfig m_Configuration;	
	/**
	 * Set true by FireOnCloudConnected and false by FireOnCloudDisconnect. Reported by
	 * IsConnected.
	 */
	private boolean m_bIsConnected = false;
	/**
	 * One flag per viewport, so a viewport index must be 0 to 3. Any other index throws
	 * ArrayIndexOutOfBoundsException in the viewport Fire methods and in IsLive.
	 */
	private boolean[] m_pIsViewPortLive = new boolean[4]; 
		
	/**
	 * In-memory credentials set by SetUserAccount. They are separate from the user name and
	 * password held in m_Configuration.
	 */
	private String m_szUserName = "";
	private String m_szPassword = "";
	
	/**
	 * Packet index returned by the latest GetCloudAccountData call. The internal listener compares
	 * incoming replies against it, and getAccountData treats 0 as a failed send.
	 */
	private long m_CommandID;
	/**
	 * Guards the write of m_CommandID in getAccountData and the comparison made by the reply
	 * listener.
	 */
	private final Object m_CommandLock = new Object();
	/**
	 * Hand-off slot for the account data. The reply listener writes it, and getAccountData reads
	 * it and then sets it back to null.
	 */
	private CloudSourceUserData[]	m_SourceAccountDatas;
	/**
	 * Blocks the getAccountData caller in waitServerRecive until the reply listener calls
	 * notifyCommandThread with the success flag.
	 */
	private CloudThreadController m_ThreadController = new CloudThreadController();
	
	/**
	 * Installs the account-data listener before any external listener can register. That listener
	 * is what makes getAccountData return.
	 */
	public CloudClientAndroid(MainActivity MainApp)
	{
		
		m_MainApp = MainApp; 		
		// Anonymous, so no caller holds a reference that RemoveOnAccountDataListener could match.
		// It stays registered for the life of the object.
		m_OnAccountDataListener.add(new OnAccountDataListener() {
			
			@Override
			public void OnReturnSetAccountData(long nPacketIndex, int nResult) {
				
				
			}
			
			@Override
			public void OnReturnGetAccountData(long nPacketIndex, int nResult,
					CloudSourceUserData[] SourceAccountDataArray) {
				// The match result is copied out under the lock so the rest of the handler runs
				// without holding it.
				boolean isMatch;
				synchronized (m_CommandLock) {
					// Only the reply whose packet index equals the pending getAccountData request
					// wakes the waiter. For example, with m_CommandID = 42, a reply carrying index
					// 41 is ignored here but is still delivered to every other account-data
					// listener.
					isMatch = nPacketIndex == m_CommandID;
				}
				if(isMatch){
					
					boolean isSucceed = false;
		            // Any non-negative result counts as success. For example, 0 succeeds and -3
		            // fails; on failure no data is stored and the waiter is still woken, with
		            // false.
		            if (nResult >= 0)
		            {
		            	isSucceed  = true;
		                // On success with a null array the slot keeps its previous value, normally
		                // null because getAccountData clears it. getAccountData then substitutes
		                // its placeholder array.
		                if (SourceAccountDataArray != null)
		                {
		                	// Stored before notifyCommandThread so the woken thread finds the data
		                	// already in place.
		                	m_SourceAccountDatas = SourceAccountDataArray;
		                }
		            }
		            // Called on success and on failure alike, so a matching reply never leaves
		            // getAccountData waiting.
		            m_ThreadController.notifyCommandThread(isSucceed); 
					
				}
				
			}
		});
		
	}
		
	/**
	 * Appends with no duplicate check, so adding the same listener twice makes it receive every
	 * callback twice.
	 */
	public void AddOnCloudConnectListener(OnCloudConnectListener listener)
	{
		m_OnCloudConnectListener.add(listener);
	}
	public void AddOnAccountInfoListener(OnAccountInfoListener listener)
	{
		m_OnAccountInfoListener.add(listener);
	}
	public void AddOnCloudGetSourceEventListener(OnSourceEventListener listener)
	{
		m_OnCloudGetSourceEventListener.add(listener);
	}
	/**
	 * The list already holds the constructor's internal listener, so an added listener runs second
	 * or later.
	 */
	public void AddOnAccountDataListener(OnAccountDataListener listener)
	{
		m_OnAccountDataListener.add(listener);
	}
	public void AddOnGetSourceDeviceInfoListener(OnGetSourceDeviceInfoListener listener)
	{
		m_OnGetSourceDeviceInfoListener.add(listener);
	}
	
	public void AddOnShearchSourceDeiveListener(OnShearchSourceDeiveListener listener)
	{
		m_OnShearchSourceDeiveListener.add(listener);
	}
	
	public void AddOnViewPortConnectListener(OnViewPortConnectListener listener)
	{
		m_OnViewPortConnectListener.add(listener);
	}
	public void AddOnViewPortRelayListener(OnViewPortRelayListener listener)
	{
		m_OnViewPortRelayListener.add(listener);
	}
	
	public void AddOnViewPortPresetListener(OnViewPortPresetListener listener)
	{
		m_OnViewPortPresetListener.add(listener);
	}
	
	/**
	 * Paired with RemoveOnViewPortVideoStreamListener, which removes from the same list.
	 */
	public void AddOnVideoStreamListener(OnViewPortVideoStreamListener listener)
	{
		m_OnViewPortVideoStreamListener.add(listener);
	}
	
	/**
	 * Paired with RemoveOnViewPortAudioStreamListener, which removes from the same list.
	 */
	public void AddOnAudioStreamListener(OnViewPortAudioStreamListener listener)
	{
		m_OnViewPortAudioStreamListener.add(listener);
	}
	
	public void AddOnSetChannelSettingListener(OnSetChannelSettingListener listener)
	{
		m_OnSetChannelSettingListener.add(listener);
	}
	
	public void AddOnAddSourceServiceListener(OnAddSourceServiceListener listener)
	{
		m_OnAddSourceServiceListener.add(listener);
	}
	
	public void AddOnReceiveEventlistener(OnReceiveEventlistener listener)
	{
		m_OnReceiveEventlistener.add(listener);
	}
	
	public void AddOnCheckClientAccountListener(OnCheckClientAccountListener listener)
	{
		m_OnCheckClientAccountListener.add(listener);
	}
	
	public void AddOnSetSourceSharingSettingListener(OnSetSourceSharingSettingListener listener)
	{
		m_OnSetSourceSharingSettingListener.add(listener);
	}
	
	public void AddOnGetEventDataListener(OnGetEventDataListener listener)
	{
		m_OnGetEventDataListener.add(listener);
	}
	
	public void AddOnSetSourceSettingListener(OnSetSourceSettingListener listener)
	{
		m_OnSetSourceSettingListener.add(listener);
	}
	
	
	public void AddOnGetSharingNoticeDataListener(OnGetSharingNoticeDataListener listener)
	{
		m_OnGetSharingNoticeDataListener.add(listener);
	}
	
	public void AddOnSetSharingNoticeDataListener(OnSetSharingNoticeDataListener listener)
	{
		m_OnSetSharingNoticeDataListener.add(listener);
	}
	
	public void AddOnGetSourceSharingSettingListener(OnGetSourceSharingSettingListener listener)
	{
		m_OnGetSourceSharingSettingListener.add(listener);
	}
	
	
	public void AddOnGetNotificationInformationListener(OnGetNotificationInformationListener listener)
	{
		m_OnGetNotificationInformationListener.add(listener);
	}
	
	public void AddOnGetWhiteLEDInformationListener(OnGetWhiteLEDInformationListener listener)
	{
		m_OnGetWhiteLEDInformationListener.add(listener);
	}
	
	public void AddOnSetNotificationSettingListener(OnSetNotificationSettingListener listener)
	{
		m_OnSetNotificationSettingListener.add(listener);
	}
	
	public void AddOnSetWhiteLEDSettingListener(OnSetWhiteLEDSettingListener listener)
	{
		m_OnSetWhiteLEDSettingListener.add(listener);
	}
	
	
	public void AddOnDownloadListener(OnDownloadListener listener)
	{
		m_OnDownloadListener.add(listener);
	}
	
	public void AddOnIRRemoteProfileListener(OnIRRemoteProfileListener listener)
	{
		m_OnIRRemoteProfileListener.add(listener);
	}
	public void AddOnIRRemoteKeyListener(OnIRRemoteKeyListener listener)
	{
		m_OnIRRemoteKeyListener.add(listener);
	}
	
	public void AddOnTemperatureListener(OnTemperatureListener listener)
	{
		m_OnTemperatureListener.add(listener);
	}
		
	public void AddOnLicenseListener(OnLicenseListener listener)
	{
		m_OnLicenseListener.add(listener);
	}
	
	public void AddOnOSDListener(OnOSDListener listener)
	{
		m_OnOSDListener.add(listener);
	}
	
	public void AddOnIRLightListener(OnIRLightListener listener)
	{
		m_OnIRLightListener.add(listener);
	}
	
	public void AddOnUserEventListener(OnUserEventListener listener)
	{
		m_OnUserEventListener.add(listener);
	}
	
	public void AddOnVideoPreferenceListener(OnVideoPreferenceListener listener)
	{
		m_OnVideoPreferenceListener.add(listener);
	}
	
	public void AddOnCloudPaymentListener(OnCloudPaymentListener listener)
	{
		m_OnCloudPaymentListener.add(listener);
	}
		
	/**
	 * ArrayList.remove(Object) drops only the first equal entry, so a listener added twice needs
	 * two removals. Removing one that was never added does nothing.
	 */
	public void RemoveOnCloudConnectListener(OnCloudConnectListener listener)
	{
		m_OnCloudConnectListener.remove(listener);
	}
	public void RemoveOnAccountInfoListener(OnAccountInfoListener listener)
	{
		m_OnAccountInfoListener.remove(listener);
	}
	public void RemoveOnCloudGetSourceEventListener(OnSourceEventListener listener)
	{
		m_OnCloudGetSourceEventListener.remove(listener);
	}
	/**
	 * Can remove external listeners only; the internal getAccountData listener is never matched.
	 */
	public void RemoveOnAccountDataListener(OnAccountDataListener listener)
	{
		m_OnAccountDataListener.remove(listener);
	}
	public void RemoveOnGetSourceDeviceInfoListener(OnGetSourceDeviceInfoListener listener)
	{
		m_OnGetSourceDeviceInfoListener.remove(listener);
	}
	
	public void RemoveOnShearchSourceDeiveListener(OnShearchSourceDeiveListener listener)
	{
		m_OnShearchSourceDeiveListener.remove(listener);
	}
	
	public void RemoveOnViewPortConnectListener(OnViewPortConnectListener listener)
	{
		m_OnViewPortConnectListener.remove(listener);
	}
	
	public void RemoveOnViewPortRelayListener(OnViewPortRelayListener listener)
	{
		m_OnViewPortRelayListener.remove(listener);
	}
	
	public void RemoveOnViewPortPresetListener(OnViewPortPresetListener listener)
	{
		m_OnViewPortPresetListener.remove(listener);
	}
	
	/**
	 * Counterpart of AddOnVideoStreamListener; the names differ but the list is the same.
	 */
	public void RemoveOnViewPortVideoStreamListener(OnViewPortVideoStreamListener listener)
	{
		m_OnViewPortVideoStreamListener.remove(listener);
	}
	
	/**
	 * Counterpart of AddOnAudioStreamListener; the names differ but the list is the same.
	 */
	public void RemoveOnViewPortAudioStreamListener(OnViewPortAudioStreamListener listener)
	{
		m_OnViewPortAudioStreamListener.remove(listener);
	}
	
	public void RemoveOnSetChannelSettingListener(OnSetChannelSettingListener listener)
	{
		m_OnSetChannelSettingListener.remove(listener);
	}
	
	public void RemoveOnAddSourceServiceListener(OnAddSourceServiceListener listener)
	{
		m_OnAddSourceServiceListener.remove(listener);
	}
	
	public void RemoveOnReceiveEventlistener(OnReceiveEventlistener listener)
	{
		m_OnReceiveEventlistener.remove(listener);
	}
	
	public void RemoveOnCheckClientAccountListener(OnCheckClientAccountListener listener)
	{
		m_OnCheckClientAccountListener.remove(listener);
	}
	
	public void RemoveOnSetSourceSharingSettingListener(OnSetSourceSharingSettingListener listener)
	{
		m_OnSetSourceSharingSettingListener.remove(listener);
	}
	
	public void RemoveOnGetEventDataListener(OnGetEventDataListener listener)
	{
		m_OnGetEventDataListener.remove(listener);
	}

	public void RemoveOnSetSourceSettingListener(OnSetSourceSettingListener listener)
	{
		m_OnSetSourceSettingListener.remove(listener);
	}
	
	public void RemoveOnGetSharingNoticeDataListener(OnGetSharingNoticeDataListener listener)
	{
		m_OnGetSharingNoticeDataListener.remove(listener);
	}
	
	public void RemoveOnSetSharingNoticeDataListener(OnSetSharingNoticeDataListener listener)
	{
		m_OnSetSharingNoticeDataListener.remove(listener);
	}
	
	public void RemoveOnGetSourceSharingSettingListener(OnGetSourceSharingSettingListener listener)
	{
		m_OnGetSourceSharingSettingListener.remove(listener);
	}
	
	
	public void RemoveOnGetNotificationInformationListener(OnGetNotificationInformationListener listener)
	{
		m_OnGetNotificationInformationListener.remove(listener);
	}
	
	public void RemoveOnGetWhiteLEDInformationListener(OnGetWhiteLEDInformationListener listener)
	{
		m_OnGetWhiteLEDInformationListener.remove(listener);
	}
	
	public void RemoveOnSetNotificationSettingListener(OnSetNotificationSettingListener listener)
	{
		m_OnSetNotificationSettingListener.remove(listener);
	}
	
	public void RemoveOnSetWhiteLEDSettingListener(OnSetWhiteLEDSettingListener listener)
	{
		m_OnSetWhiteLEDSettingListener.remove(listener);
	}
	
	public void RemoveOnDownloadListener(OnDownloadListener listener)
	{
		m_OnDownloadListener.remove(listener);
	}
	
	public void RemoveOnIRRemoteProfileListener(OnIRRemoteProfileListener listener)
	{
		m_OnIRRemoteProfileListener.remove(listener);
	}
	
	public void RemoveOnIRRemoteKeyListener(OnIRRemoteKeyListener listener)
	{
		m_OnIRRemoteKeyListener.remove(listener);
	}
	
	public void RemoveOnTemperatureListener(OnTemperatureListener listener)
	{
		m_OnTemperatureListener.remove(listener);
	}
		
	public void RemoveOnLicenseListener(OnLicenseListener listener)
	{
		m_OnLicenseListener.remove(listener);
	}
	
	public void RemoveOnOSDListener(OnOSDListener listener)
	{
		m_OnOSDListener.remove(listener);
	}
	
	public void RemoveOnIRLightListener(OnIRLightListener listener)
	{
		m_OnIRLightListener.remove(listener);
	}
	
	public void RemoveOnUserEventListener(OnUserEventListener listener)
	{
		m_OnUserEventListener.remove(listener);
	}
	
	public void RemoveOnVideoPreferenceListener(OnVideoPreferenceListener listener)
	{
		m_OnVideoPreferenceListener.remove(listener);
	}
	
	public void RemoveOnCloudPaymentListener(OnCloudPaymentListener listener)
	{
		m_OnCloudPaymentListener.remove(listener);
	}
	
	/**
	 * All Fire methods follow the same pattern. An index loop re-reads size() on each pass, so a
	 * listener appended during dispatch is called in the same pass. Removing a listener during
	 * dispatch shifts the later entries down one index.
	 */
	@Override
	public void FireOnReturnDispatchClient(String szServerIP, int nServerPort)
	{
		for (int i = 0; i < m_OnCloudConnectListener.size(); i++)
			m_OnCloudConnectListener.get(i).OnReturnDispatchClient(szServerIP, nServerPort);
	}
	
	@Override
	public void FireOnReturnGetWebServiceInformation(String szAddress, int nErrorCode)
	{
		for (int i = 0; i < m_OnCloudConnectListener.size(); i++)
			m_OnCloudConnectListener.get(i).OnReturnGetWebServiceInformation(szAddress, nErrorCode);
	}
	
	@Override
	public void  FireOnCloudConnected(int nLoginID, int nUserType, int nOwnerSourceCount, int nFriendSourceCount, int SystemFeature1, int SystemFeature2, int SystemFeature3, int SystemFeature4)
	{
		// The flag is set before listeners run, so a listener that calls IsConnected already sees
		// true.
		m_bIsConnected = true;
		for (int i = 0; i < m_OnCloudConnectListener.size(); i++)
			m_OnCloudConnectListener.get(i).OnCloudConnected(nLoginID,  nUserType,  nOwnerSourceCount,  nFriendSourceCount, SystemFeature1, SystemFeature2, SystemFeature3, SystemFeature4);
	}
	
	@Override
	public void FireOnCloudDisconnect(int nErrorCode, long nServerModuleVersion)
	{
		// Cleared before listeners run, so IsConnected reports false inside OnCloudDisconnect.
		m_bIsConnected = false;
		for (int i = 0; i < m_OnCloudConnectListener.size(); i++)
			m_OnCloudConnectListener.get(i).OnCloudDisconnect(nErrorCode,  nServerModuleVersion);
	}
	
	@Override
	public void FireOnReturnSetCloudAccountInfo(long nPacketIndex, int nErrorCode)
	{
		for (int i = 0; i < m_OnAccountInfoListener.size(); i++)
			m_OnAccountInfoListener.get(i).OnReturnSetCloudAccountInfo(nPacketIndex, nErrorCode);
	}
	
	@Override
	public void FireOnReturnGetSourceEventLog(long nPacketIndex, int nResult, long nTotalRecord, CloudSourceEventLog[] SourceEventLogArray)
	{
		// Routed to the list registered through AddOnCloudGetSourceEventListener, not a list named
		// after OnSourceEventListener.
		for (int i = 0; i < m_OnCloudGetSourceEventListener.size(); i++)
			m_OnCloudGetSourceEventListener.get(i).OnReturnGetSourceEventLog( nPacketIndex,  nResult,  nTotalRecord,  SourceEventLogArray);
	}
	
	@Override
	public void FireOnReturnGetSourceEventSnapshot(long nPacketIndex, int nResult, short nEventCategory, byte[] pSnapshotData)
	{
		// The snapshot byte array is passed to every listener as the same reference, not copied
		// per listener.
		for (int i = 0; i < m_OnCloudGetSourceEventListener.size(); i++)
			m_OnCloudGetSourceEventListener.get(i).OnReturnGetSourceEventSnapshot(nPacketIndex, nResult, nEventCategory, pSnapshotData);
	}
	
	@Override
	public void FireOnReturnGetSourceIOGatewayEventLog(long nPacketIndex, int nResult, long nTotalRecord, CloudEventIOGatewayEvent[] IOGatewayEventLogArray)
	{
		for (int i = 0; i < m_OnCloudGetSourceEventListener.size(); i++)
			m_OnCloudGetSourceEventListener.get(i).OnReturnGetSourceIOGatewayEventLog(nPacketIndex, nResult, nTotalRecord, IOGatewayEventLogArray);
	}
	
	@Override
	public void FireOnReturnGetSourceZigbeeEventLog(long nPacketIndex, int nResult, long nTotalRecord, CloudEventZigbeeEvent[] ZigbeeEventLogArray)
	{
		for (int i = 0; i < m_OnCloudGetSourceEventListener.size(); i++)
			m_OnCloudGetSourceEventListener.get(i).OnReturnGetSourceZigbeeEventLog(nPacketIndex, nResult, nTotalRecord, ZigbeeEventLogArray);
	}
	
	
	@Override
	public void FireOnReturnGetAccountData(long nPacketIndex, int nResult, CloudSourceUserData[] SourceAccountDataArray)
	{
		// The constructor's listener sees each reply first and may wake getAccountData before the
		// remaining listeners run.
		for (int i = 0; i < m_OnAccountDataListener.size(); i++)
			m_OnAccountDataListener.get(i).OnReturnGetAccountData(nPacketIndex, nResult, SourceAccountDataArray);
	}
	
	@Override
	public void FireOnReturnSetAccountData(long nPacketIndex, int nResult)
	{
		for (int i = 0; i < m_OnAccountDataListener.size(); i++)
			m_OnAccountDataListener.get(i).OnReturnSetAccountData(nPacketIndex, nResult);
	}
	
	@Override
	public void FireOnReturnSearchSourceDevice(long nPacketIndex, int nResult, CloudSourceDevice[] SourceDeviceArray)
	{
		for (int i = 0; i < m_OnShearchSourceDeiveListener.size(); i++)
			m_OnShearchSourceDeiveListener.get(i).OnReturnSearchSourceDevice(nPacketIndex, nResult, SourceDeviceArray);
	}
	
	@Override
	public void FireOnReturnGetSourceInformation(long nP2PConnectionID, long nPacketIndex, int nResult, CloudSourceInformation SourceInfo)
	{
		// Source information replies go to the shared device-info list, together with the channel,
		// firmware, storage, IO gateway and Zigbee replies below.
		for (int i = 0; i < m_OnGetSourceDeviceInfoListener.size(); i++)
			m_OnGetSourceDeviceInfoListener.get(i).OnReturnGetSourceInformation(nP2PConnectionID, nPacketIndex, nResult, SourceInfo);
	}
	
	@Override
	public void FireOnReturnGetChannelInformation(long nP2PConnectionID, long nPacketIndex, int nResult, CloudChannelInformation ChannelInfo)
	{
		for (int i = 0; i < m_OnGetSourceDeviceInfoListener.size(); i++)
			m_OnGetSourceDeviceInfoListener.get(i).OnReturnGetChannelInformation( nP2PConnectionID, nPacketIndex, nResult, ChannelInfo);
	}
	
	@Override
	public void FireOnReturnGetChannelSnapshot(long nP2PConnectionID, long nPacketIndex, int nResult, byte[] pSnapshotData)
	{
		for (int i = 0; i < m_OnGetSourceDeviceInfoListener.size(); i++)
			m_OnGetSourceDeviceInfoListener.get(i).OnReturnGetChannelSnapshot( nP2PConnectionID, nPacketIndex, nResult, pSnapshotData);
	}
	
	
	@Override
	public void FireOnReturnGetChannelCapability(long nP2PConnectionID, long nPacketIndex, int nResult, CloudChannelCapability ChannelCapability)
	{
		for (int i = 0; i < m_OnGetSourceDeviceInfoListener.size(); i++)
			m_OnGetSourceDeviceInfoListener.get(i).OnReturnGetChannelCapability(nP2PConnectionID, nPacketIndex, nResult, ChannelCapability);
	}
	
	
	@Override
	public void FireOnReturnGetSourceFirmwareStatus(long nPacketIndex, int nResult, short nFirmwareStatus, long nCloudModelIndex, String szCurrentVersion, String szLatestVersion, String szDownloadLink, short nLanguageID, byte[] ReleaseNote)
	{
		// Every firmware-status field, including the raw release-note bytes, is forwarded
		// unchanged.
		for (int i = 0; i < m_OnGetSourceDeviceInfoListener.size(); i++)
			m_OnGetSourceDeviceInfoListener.get(i).OnReturnGetSourceFirmwareStatus(nPacketIndex, nResult, nFirmwareStatus, nCloudModelIndex, szCurrentVersion, szLatestVersion, szDownloadLink, nLanguageID, ReleaseNote);
	}
	
	
	@Override
	public void FireOnReturnUpgradeSourceFirmware(long nPacketIndex, int nResult, int nEstimatedUpgradeTime, int nEstimatedRebootTime)
	{
		for (int i = 0; i < m_OnGetSourceDeviceInfoListener.size(); i++)
			m_OnGetSourceDeviceInfoListener.get(i).OnReturnUpgradeSourceFirmware(nPacketIndex, nResult, nEstimatedUpgradeTime, nEstimatedRebootTime);
	}
	
	
	@Override
	public void FireOnReturnGetSourceCloudStorageInformation(long nP2PConnectionID, long nPacketIndex, int nResult, CloudStorageInformation StorageInformation)
	{
		for (int i = 0; i < m_OnGetSourceDeviceInfoListener.size(); i++)
			m_OnGetSourceDeviceInfoListener.get(i).OnReturnGetSourceCloudStorageInformation(nP2PConnectionID, nPacketIndex, nResult, StorageInformation);
	}
	
	
	@Override
	public void FireOnReturnSetSourceCloudStorageSetting(long nPacketIndex, int nResult)
	{
		for (int i = 0; i < m_OnGetSourceDeviceInfoListener.size(); i++)
			m_OnGetSourceDeviceInfoListener.get(i).OnReturnSetSourceCloudStorageSetting(nPacketIndex, nResult);
	}
	
	
	@Override
	public void FireOnReturnGetSourceUpgradeProgress(long nPacketIndex, int nResult, short nUpgradeStatus, short nProgress)
	{
		for (int i = 0; i < m_OnGetSourceDeviceInfoListener.size(); i++)
			m_OnGetSourceDeviceInfoListener.get(i).OnReturnGetSourceUpgradeProgress(nPacketIndex, nResult, nUpgradeStatus, nProgress);
	}
	
	@Override
	public void FireOnReturnGetSourceIOGatewayInforamtion(long nP2PConnectionID, long nPacketIndex, int nResult, CloudIOGateway IOGatewayInformation)
	{
		for (int i = 0; i < m_OnGetSourceDeviceInfoListener.size(); i++)
			m_OnGetSourceDeviceInfoListener.get(i).OnReturnGetSourceIOGatewayInforamtion(nP2PConnectionID, nPacketIndex, nResult, IOGatewayInformation);
	}
	
	@Override
	public void FireOnReturnSetSourceIOGateway(long nPacketIndex, int nResult)
	{
		for (int i = 0; i < m_OnGetSourceDeviceInfoListener.size(); i++)
			m_OnGetSourceDeviceInfoListener.get(i).OnReturnSetSourceIOGateway(nPacketIndex, nResult);
	}
	
	@Override
	public void FireOnReturnSetSourceIOGatewayDevice(long nPacketIndex, int nResult)
	{
		for (int i = 0; i < m_OnGetSourceDeviceInfoListener.size(); i++)
			m_OnGetSourceDeviceInfoListener.get(i).OnReturnSetSourceIOGatewayDevice(nPacketIndex, nResult);
	}
	
	@Override
	public void FireOnReturnGetSourceZigbeeInforamtion(long nP2PConnectionID, long nPacketIndex, int nResult, CloudZigbee ZigbeeInformation)
	{
		for (int i = 0; i < m_OnGetSourceDeviceInfoListener.size(); i++)
			m_OnGetSourceDeviceInfoListener.get(i).OnReturnGetSourceZigbeeInforamtion(nP2PConnectionID, nPacketIndex, nResult, ZigbeeInformation);
	}
			
	@Override
	public void FireOnReturnSetSourceZigbee(long nPacketIndex, int nResult)
	{
		for (int i = 0; i < m_OnGetSourceDeviceInfoListener.size(); i++)
			m_OnGetSourceDeviceInfoListener.get(i).OnReturnSetSourceZigbee(nPacketIndex, nResult);
	}
			
	@Override
	public void FireOnReturnSetSourceZigbeeDevice(long nPacketIndex, int nResult)
	{
		for (int i = 0; i < m_OnGetSourceDeviceInfoListener.size(); i++)
			m_OnGetSourceDeviceInfoListener.get(i).OnReturnSetSourceZigbeeDevice(nPacketIndex, nResult);
	}
			
	@Override
	public void FireOnReturnSetSourceZigbeeIOTrigger(long nPacketIndex, int nResult)
	{
		for (int i = 0; i < m_OnGetSourceDeviceInfoListener.size(); i++)
			m_OnGetSourceDeviceInfoListener.get(i).OnReturnSetSourceZigbeeIOTrigger(nPacketIndex, nResult);
	}
	
	@Override
	public void FireOnReturnSetChannelSetting(long nP2PConnectionID, long nPacketIndex, int nResult)
	{
		// Channel setting replies have their own list, separate from the device-info list that
		// carries the matching get-replies.
		for (int i = 0; i < m_OnSetChannelSettingListener.size(); i++)
			m_OnSetChannelSettingListener.get(i).OnReturnSetChannelSetting(nP2PConnectionID, nPacketIndex, nResult);
	}
	
	@Override
	public void FireOnReturnSetSourceSetting(long nP2PConnectionID, long nPacketIndex, int nResult)
	{
		// Source setting replies likewise have a dedicated list.
		for (int i = 0; i < m_OnSetSourceSettingListener.size(); i++)
			m_OnSetSourceSettingListener.get(i).OnReturnSetSourceSetting( nP2PConnectionID, nPacketIndex, nResult);
	}
	
	
	@Override
	public void FireOnReturnGetNotificationInformation(long nP2PConnectionID, long nPacketIndex, int nResult, CloudNotificationInformation NotificationInformation)
	{
		for (int i = 0; i < m_OnGetNotificationInformationListener.size(); i++)
			m_OnGetNotificationInformationListener.get(i).OnReturnGetNotificationInformation(nP2PConnectionID, nPacketIndex, nResult, NotificationInformation);
	}
			
	@Override
	public void FireOnReturnSetNotificationSetting(long nP2PConnectionID, long nPacketIndex, int nResult)
	{
		for (int i = 0; i < m_OnSetNotificationSettingListener.size(); i++)
			m_OnSetNotificationSettingListener.get(i).OnReturnSetNotificationSetting(nP2PConnectionID, nPacketIndex, nResult);
	}
	
	
	@Override
	public void FireOnReturnGetWhiteLEDInformation(long nP2PConnectionID, long nPacketIndex, int nResult, CloudWhiteLEDInformation WhiteLEDInformation)
	{
		for (int i = 0; i < m_OnGetWhiteLEDInformationListener.size(); i++)
			m_OnGetWhiteLEDInformationListener.get(i).OnReturnGetWhiteLEDInformation(nP2PConnectionID, nPacketIndex, nResult, WhiteLEDInformation);
	}
			
	@Override
	public void FireOnReturnSetWhiteLEDSetting(long nP2PConnectionID, long nPacketIndex, int nResult)
	{
		for (int i = 0; i < m_OnSetWhiteLEDSettingListener.size(); i++)
			m_OnSetWhiteLEDSettingListener.get(i).OnReturnSetWhiteLEDSetting(nP2PConnectionID, nPacketIndex, nResult);
	}
		
	
	@Override
	public void  FireOnP2PConnected(int nP2PConnectionID)
	{
		// P2P connection notices go to the device-info listeners, not a list of their own.
		for (int i = 0; i < m_OnGetSourceDeviceInfoListener.size(); i++)
			m_OnGetSourceDeviceInfoListener.get(i).OnP2PConnected(nP2PConnectionID);
	}
	
	@Override
	public void  FireOnP2PDisconnect(int nP2PConnectionID)
	{
		for (int i = 0; i < m_OnGetSourceDeviceInfoListener.size(); i++)
			m_OnGetSourceDeviceInfoListener.get(i).OnP2PDisconnect(nP2PConnectionID);
	}
	
	@Override
	public void  FireOnViewPortConnected(int nViewPortIndex, short nUserLevel, int nStreamingMode)
	{
		// Indexing the array first means an index outside 0 to 3 throws before any listener is
		// notified. It also ensures IsLive already returns true inside OnViewPortConnected.
		m_pIsViewPortLive[nViewPortIndex] = true;
		for (int i = 0; i < m_OnViewPortConnectListener.size(); i++)
			m_OnViewPortConnectListener.get(i).OnViewPortConnected(nViewPortIndex, nUserLevel, nStreamingMode);
	}
	
	@Override
	public void  FireOnViewPortDisconnect(int nViewPortIndex)
	{
		// Cleared before listeners run, so IsLive reports false inside OnViewPortDisconnect. An
		// out-of-range index throws first.
		m_pIsViewPortLive[nViewPortIndex] = false;
		for (int i = 0; i < m_OnViewPortConnectListener.size(); i++)
			m_OnViewPortConnectListener.get(i).OnViewPortDisconnect(nViewPortIndex);
	}
	
	
	@Override
	public void  FireOnViewPortReturnGetRelayInformation(long nP2PConnectionID, long nPacketIndex, int nResult, CloudRelayData[] RelayDataArray)
	{
		// Relay get and set replies share the relay list.
		for (int i = 0; i < m_OnViewPortRelayListener.size(); i++)
			m_OnViewPortRelayListener.get(i).OnViewPortReturnGetRelayInformation(nP2PConnectionID, nPacketIndex, nResult, RelayDataArray);
	}
			
	@Override
	public void  FireOnViewPortReturnSetRelaySetting(long nPacketIndex, int nResult)
	{
		for (int i = 0; i < m_OnViewPortRelayListener.size(); i++)
			m_OnViewPortRelayListener.get(i).OnViewPortReturnSetRelaySetting(nPacketIndex, nResult);
	}
	
	@Override
	public void  FireOnViewPortReturnPTZSetPresetSetting(long nPacketIndex, int nResult)
	{
		// All three PTZ preset replies (set, get and remove) go to the preset list.
		for (int i = 0; i < m_OnViewPortPresetListener.size(); i++)
			m_OnViewPortPresetListener.get(i).OnViewPortReturnPTZSetPresetSetting(nPacketIndex, nResult);
	}
			
	@Override
	public void  FireOnViewPortReturnPTZGetPresetInformation(long nP2PConnectionID, long nPacketIndex, int nResult, CloudPresetPointData[] PresetPointDataArray)
	{
		for (int i = 0; i < m_OnViewPortPresetListener.size(); i++)
			m_OnViewPortPresetListener.get(i).OnViewPortReturnPTZGetPresetInformation(nP2PConnectionID, nPacketIndex, nResult, PresetPointDataArray);
	}
			
	@Override
	public void  FireOnViewPortReturnPTZRemovePresetSetting(long nPacketIndex, int nResult)
	{
		for (int i = 0; i < m_OnViewPortPresetListener.size(); i++)
			m_OnViewPortPresetListener.get(i).OnViewPortReturnPTZRemovePresetSetting(nPacketIndex, nResult);
	}
	
	@Override
	public void FireOnReturnAddSourceService(long nPacketIndex, int nResult, int nUserLevel)
	{
		for (int i = 0; i < m_OnAddSourceServiceListener.size(); i++)
			m_OnAddSourceServiceListener.get(i).OnReturnAddSourceService(nPacketIndex, nResult,nUserLevel);
		
	}
		
	/**
	 * nDataType is accepted but not passed on. Listeners receive only the viewport index, reset
	 * and key-frame flags, the two timestamps and the bytes.
	 */
	public void FireOnViewPortReceiveVideoStreamData(int nViewPortIndex, short	nDataType, boolean bReset, boolean bKeyFrame, long nPTime, long nDTime, byte[] pStreamData)
	{
		for (int i = 0; i < m_OnViewPortVideoStreamListener.size(); i++)
			m_OnViewPortVideoStreamListener.get(i).OnViewPortReceiveVideoData(nViewPortIndex,  bReset,  bKeyFrame,  nPTime,  nDTime,  pStreamData);
		
	}
	
	/**
	 * Same shape as the video path, but the samples arrive as short[] and nDataType is again not
	 * passed on.
	 */
	public void FireOnViewPortReceiveAudioStreamData(int nViewPortIndex, short	nDataType, boolean bReset, boolean bKeyFrame, long nPTime, long nDTime, short[] pStreamData)
	{
		for (int i = 0; i < m_OnViewPortAudioStreamListener.size(); i++)
			m_OnViewPortAudioStreamListener.get(i).OnViewPortReceiveAudioData(nViewPortIndex,  bReset,  bKeyFrame,  nPTime,  nDTime,  pStreamData);	
	}
		
	
	@Override
	public void FireOnReceiveEventData(CloudEvent EventData)
	{
		// Pushed events, as opposed to replies, go to the receive-event list.
		for (int i = 0; i < m_OnReceiveEventlistener.size(); i++)
			m_OnReceiveEventlistener.get(i).OnReceiveEventData(EventData);
	}
	
	
	@Override
	public void FireOnReturnCheckClientAccountID(long nPacketIndex, int nResult)
	{
		for (int i = 0; i < m_OnCheckClientAccountListener.size(); i++)
			m_OnCheckClientAccountListener.get(i).OnReturnCheckClientAccountID(nPacketIndex,nResult);		
		
	}
	
	@Override
	public void FireOnReturnSetSourceSharingSetting(long nPacketIndex, int nResult)
	{
		for (int i = 0; i < m_OnSetSourceSharingSettingListener.size(); i++)
			m_OnSetSourceSharingSettingListener.get(i).OnReturnSetSourceSharingSetting(nPacketIndex, nResult);
		
	}
	
	
	@Override
	public void FireOnReturnGetEventSnapshot(long nP2PConnectionID, long nPacketIndex, int nResult, CloudEventSnapshot[] EventSnapshotArray)
	{
		// Event snapshot, event video and event-log removal replies share one list.
		for (int i = 0; i < m_OnGetEventDataListener.size(); i++)
			m_OnGetEventDataListener.get(i).OnReturnGetEventSnapshot(nP2PConnectionID, nPacketIndex, nResult, EventSnapshotArray);
	}
	
	@Override
	public void FireOnReturnGetEventVideo(long nP2PConnectionID, long nPacketIndex, int nResult, String szVideoFileName, int nFileSize)
	{
		for (int i = 0; i < m_OnGetEventDataListener.size(); i++)
			m_OnGetEventDataListener.get(i).OnReturnGetEventVideo(nP2PConnectionID, nPacketIndex, nResult, szVideoFileName, nFileSize);
	}
	
	@Override
	public void FireOnReturnRemoveSourceEventLog(long nPacketIndex, int nResult)
	{
		for (int i = 0; i < m_OnGetEventDataListener.size(); i++)
			m_OnGetEventDataListener.get(i).OnReturnRemoveSourceEventLog(nPacketIndex, nResult);
	}
	
	
	@Override
	public void FireOnReturnGetSharingNoticeData(long nPacketIndex, int nResult, int nAccpetedSharingCount, CloudSharingNoticeData[] CloudSharingNoticeDataArray)
	{
		for (int i = 0; i < m_OnGetSharingNoticeDataListener.size(); i++)
			m_OnGetSharingNoticeDataListener.get(i).OnReturnGetSharingNoticeData(nPacketIndex, nResult, nAccpetedSharingCount, CloudSharingNoticeDataArray);
	}
	
	
	@Override
	public void FireOnReturnSetSharingNoticeData(long nPacketIndex, int nResult)
	{		 
		for (int i = 0; i < m_OnSetSharingNoticeDataListener.size(); i++)
			m_OnSetSharingNoticeDataListener.get(i).OnReturnSetSharingNoticeData(nPacketIndex, nResult);
	}
	
	@Override
	public void FireOnReturnGetSourceSharingSetting(long nPacketIndex, int nResult, boolean bEnableSharing, CloudSourceSharingSetting[] SourceSharingSettingArray)
	{		 
		for (int i = 0; i < m_OnGetSourceSharingSettingListener.size(); i++)
			m_OnGetSourceSharingSettingListener.get(i).OnReturnGetSourceSharingSetting(nPacketIndex, nResult, bEnableSharing, SourceSharingSettingArray);
	}
	
	
	@Override
	public void FireOnReturnInitDownload(long nDownloadTaskID, int nResult, int nStreamIndex, long nFileSize, long nChunkSize, long nMaxWindowSize)
	{
		// Download start, chunk data and error callbacks all go to one list, keyed by
		// nDownloadTaskID.
		for (int i = 0; i < m_OnDownloadListener.size(); i++)
			m_OnDownloadListener.get(i).OnReturnInitDownload(nDownloadTaskID, nResult, nStreamIndex, nFileSize, nChunkSize, nMaxWindowSize);
	}
	
	
	@Override
	public void FireOnReceiveDownloadData(long nDownloadTaskID, short nDataType, long nChunkIndex, long nTotalChunk, byte[] pStreamData)
	{
		// Chunk index and total chunk count are forwarded as received; this class does no
		// reassembly.
		for (int i = 0; i < m_OnDownloadListener.size(); i++)
			m_OnDownloadListener.get(i).OnReceiveDownloadData(nDownloadTaskID, nDataType,nChunkIndex, nTotalChunk, pStreamData);
	}
	
	
	@Override
	public void FireOnReceiveDownloadError(long nDownloadTaskID, int nErrorCode)
	{
		for (int i = 0; i < m_OnDownloadListener.size(); i++)
			m_OnDownloadListener.get(i).OnReceiveDownloadError(nDownloadTaskID, nErrorCode);
	}
	
	
	public void FireOnReturnIRRemoteCreateProfile(long nPacketIndex, int nResult)
	{
		// The seven IR remote profile replies all go to the profile list.
		for (int i = 0; i < m_OnIRRemoteProfileListener.size(); i++)
			m_OnIRRemoteProfileListener.get(i).OnReturnIRRemoteCreateProfile(nPacketIndex,  nResult);
	}
	
	public void FireOnReturnIRRemoteDeleteProfile(long nPacketIndex, int nResult)
	{
		for (int i = 0; i < m_OnIRRemoteProfileListener.size(); i++)
			m_OnIRRemoteProfileListener.get(i).OnReturnIRRemoteDeleteProfile(nPacketIndex, nResult);
	}
	
	public void FireOnReturnIRRemoteGetProfiles(long nPacketIndex, int nResult, int nProfileCount, CloudIRRemoteProfileData[] IRRemoteProfileDataArray)
	{
		for (int i = 0; i < m_OnIRRemoteProfileListener.size(); i++)
			m_OnIRRemoteProfileListener.get(i).OnReturnIRRemoteGetProfiles( nPacketIndex,  nResult,  nProfileCount, IRRemoteProfileDataArray);
	}
	
	@Override
	public void FireOnReturnIRRemoteLoadProfile(long nPacketIndex, int nResult, CloudIRRemoteProfileData IRRemoteProfileDataArray)
	{
		for (int i = 0; i < m_OnIRRemoteProfileListener.size(); i++)
			m_OnIRRemoteProfileListener.get(i).OnReturnIRRemoteLoadProfile(nPacketIndex, nResult, IRRemoteProfileDataArray);
	}
		
	public void FireOnReturnIRRemoteSetProfile(long nPacketIndex, int nResult)
	{
		for (int i = 0; i < m_OnIRRemoteProfileListener.size(); i++)
			m_OnIRRemoteProfileListener.get(i).OnReturnIRRemoteSetProfile( nPacketIndex, nResult);
	}
	
	
	public void FireOnReturnIRRemoteSavePosition(long nPacketIndex, int nResult)
	{
		for (int i = 0; i < m_OnIRRemoteProfileListener.size(); i++)
			m_OnIRRemoteProfileListener.get(i).OnReturnIRRemoteSavePosition(nPacketIndex, nResult);
	}
	
	@Override
	public void FireOnReturnIRRemoteEditProfile(long nPacketIndex, int nResult)
	{
		for (int i = 0; i < m_OnIRRemoteProfileListener.size(); i++)
			m_OnIRRemoteProfileListener.get(i).OnReturnIRRemoteEditProfile(nPacketIndex, nResult);
	}
	
		
	public void FireOnReturnIRRemoteLearnKey(long nPacketIndex, int nResult)
	{
		// Key learn, get and delete replies go to the separate IR key list.
		for (int i = 0; i < m_OnIRRemoteKeyListener.size(); i++)
			m_OnIRRemoteKeyListener.get(i).OnReturnIRRemoteLearnKey(nPacketIndex, nResult);
	}
	public void FireOnReturnIRRemoteGetKey(long nPacketIndex, int nResult, CloudIRRemoteKeyData IRRemoteKeyDataArray)
	{
		for (int i = 0; i < m_OnIRRemoteKeyListener.size(); i++)
			m_OnIRRemoteKeyListener.get(i).OnReturnIRRemoteGetKey( nPacketIndex,  nResult, IRRemoteKeyDataArray);
	}
	
	public void FireOnReturnIRRemoteDeleteKey(long nPacketIndex, int nResult)
	{
		for (int i = 0; i < m_OnIRRemoteKeyListener.size(); i++)
			m_OnIRRemoteKeyListener.get(i).OnReturnIRRemoteDeleteKey( nPacketIndex, nResult);
	}
	
	@Override
	public void FireOnReturnGetTemperatureInformation(long nPacketIndex, int nResult, float fTemperature, float fThresholdHigh, float fThresholdLow)
	{
		// Temperature reading and threshold replies share one list.
		for (int i = 0; i < m_OnTemperatureListener.size(); i++)
			m_OnTemperatureListener.get(i).OnReturnGetTemperatureInformation( nPacketIndex,  nResult,  fTemperature,  fThresholdHigh, fThresholdLow);
	}
		
	@Override
	public void FireOnReturnSetTemperatureThreshold(long nPacketIndex, int nResult)
	{
		for (int i = 0; i < m_OnTemperatureListener.size(); i++)
			m_OnTemperatureListener.get(i).OnReturnSetTemperatureThreshold( nPacketIndex, nResult);
	}
	
	
	@Override
	public void FireOnReturnGetLicenseInformation(long nPacketIndex, int nResult, int LicenseCount,long LicenseTime,long LicenseVersion, CloudSourceLicense[] SourceLicense)
	{
		// License replies are forwarded with count, time and version unchanged.
		for (int i = 0; i < m_OnLicenseListener.size(); i++) 
			m_OnLicenseListener.get(i).OnReturnGetLicenseInformation(nPacketIndex, nResult, LicenseCount, LicenseTime, LicenseVersion, SourceLicense);
	}
	
	@Override
	public void FireOnReturnGetSourceOSDInformation(long nPacketIndex, int nResult, boolean bEnable, int nOpacity, int nTimeFormat, int nFont, int nFontSize, int nFontColor, int nBackgroundColor, int nPosition, String szLabel)
	{
		// All OSD fields, including the label string, are forwarded as received.
		for (int i = 0; i < m_OnOSDListener.size(); i++) 
			m_OnOSDListener.get(i).OnReturnGetSourceOSDInformation(nPacketIndex, nResult, bEnable, nOpacity, nTimeFormat, nFont, nFontSize, nFontColor, nBackgroundColor, nPosition, szLabel);
	}
	
	@Override
	public void FireOnReturnSetSourceOSDSetting(long nPacketIndex, int nResult)
	{
		for (int i = 0; i < m_OnOSDListener.size(); i++) 
			m_OnOSDListener.get(i).OnReturnSetSourceOSDSetting(nPacketIndex, nResult);
	}
	
	@Override
	public void FireOnReturnGetSourceIRLightInformation(long nPacketIndex, int nResult, int nOperationMode)
	{
		// IR light information and setting replies share one list.
		for (int i = 0; i < m_OnIRLightListener.size(); i++) 
			m_OnIRLightListener.get(i).OnReturnGetSourceIRLightInformation(nPacketIndex, nResult, nOperationMode);
	}
	
	@Override
	public void FireOnReturnSetSourceIRLightSetting(long nPacketIndex, int nResult)
	{
		for (int i = 0; i < m_OnIRLightListener.size(); i++) 
			m_OnIRLightListener.get(i).OnReturnSetSourceIRLightSetting(nPacketIndex, nResult);
	}
	
	@Override
	public void FireOnReturnSetUserEvent(long nPacketIndex, int nResult)
	{
		// User-event set and info replies share one list.
		for (int i = 0; i < m_OnUserEventListener.size(); i++) 
			m_OnUserEventListener.get(i).OnReturnSetUserEvent(nPacketIndex, nResult);
	}
	
	@Override
	public void FireOnReturnGetUserEventInfo(long nPacketIndex, int nResult, int nEventStatus)
	{
		for (int i = 0; i < m_OnUserEventListener.size(); i++) 
			m_OnUserEventListener.get(i).OnReturnGetUserEventInfo(nPacketIndex, nResult, nEventStatus);
	}
	
	@Override
	public void FireOnReturnSetVideoPreference(long nPacketIndex, int nResult)
	{
		for (int i = 0; i < m_OnVideoPreferenceListener.size(); i++) 
			m_OnVideoPreferenceListener.get(i).OnReturnSetVideoPreference(nPacketIndex, nResult);
	}
	
	@Override
	public void FireOnReturnGetVideoPreferenceInfo(long nPacketIndex, int nResult, int nBrightness, int nSharpness, int nContrast, int nSaturation, int nAWB, int nBLC, int nAutoMaximumExposure, int nAutoMaximumGain, int nManualShutterSpeed, int nLowLightBehavior, int nGOP, int nSceneMode, int nCurrentSceneMode)
	{
		// The video-preference values are passed through in order without interpretation.
		for (int i = 0; i < m_OnVideoPreferenceListener.size(); i++) 
			m_OnVideoPreferenceListener.get(i).OnReturnGetVideoPreferenceInfo(nPacketIndex, nResult, nBrightness, nSharpness, nContrast, nSaturation, nAWB, nBLC, nAutoMaximumExposure, nAutoMaximumGain, nManualShutterSpeed, nLowLightBehavior, nGOP, nSceneMode, nCurrentSceneMode);
	}
	
	@Override
	public void FireOnReturnSetPayment(long nPacketIndex, int nResult)
	{
		// Payment replies have a dedicated list.
		for (int i = 0; i < m_OnCloudPaymentListener.size(); i++) 
			m_OnCloudPaymentListener.get(i).OnReturnSetPayment(nPacketIndex, nResult);
	}
	
	
	// Sends the account data request and blocks until the reply arrives
	public CloudSourceUserData[] getAccountData() throws Exception{
		// The packet index is written under the lock so the reply listener never compares against
		// a half-updated value.
		synchronized (m_CommandLock) {
			m_CommandID = GetCloudAccountData();
		}
		
		// A zero packet index means the request was not sent. Nothing is waited on in that case,
		// and the caller gets an exception instead.
		if(m_CommandID == 0)
			throw new Exception("GetCloudAccountData send command failed");
			
		// Blocks the calling thread until the reply listener calls notifyCommandThread. The
		// returned flag is true only when the matching reply had a non-negative result.
		boolean isSucceed = m_ThreadController.waitServerRecive(); 
		
		// Taken from the slot and then cleared, so data from this call cannot leak into the next
		// one.
		CloudSourceUserData[] result = m_SourceAccountDatas;
		
		m_SourceAccountDatas = null;
        // A success without data becomes a one-element array whose only entry is null. For
        // example, a reply with result 0 and a null array gives length 1 with result[0] == null.
        if(result == null)
        	result =  new CloudSourceUserData[1];
		
		// Failure takes precedence. Even when data was stored, a false flag from the controller
		// makes the method return null.
		if(!isSucceed)	
			result = null;
		
		return result;
	}
		
	public boolean IsDebugMode()
	{
		// Reads the debug flag straight from the activity. The same flag decides the stream buffer
		// default in GetStreamBufferSize.
		return m_MainApp.m_bDebug;
	}
	
	public long SetChannelInformation(CloudSourceUserData source, int channelIndex, CloudChannelInformation info, boolean isEnable){
		
		// Copies the source's cloud ID and account credentials, plus the channel's video and audio
		// fields, into the base SetChannelSetting call. The caller supplies the channel index and
		// enable flag.
		long key = this.SetChannelSetting(source.m_nSourceCloudID, source.m_szSourceUserID, source.m_szSourceUserPW, 
				channelIndex, isEnable, 
				info.m_nVideoFormat, info.m_nVideoWidth, info.m_nVideoHeight, 
				info.m_nVideoBitrateIndex, info.m_fVideoFramerate, info.m_nAudioFormat, info.m_nAudioBitrate, info.m_bSourceFlip);
		
		// Whatever SetChannelSetting returned is passed back unchanged.
		return key; 
	}

	
	public boolean IsConnected()
	{
		// Reflects only the latest connect or disconnect callback and starts false.
		return m_bIsConnected;
	}
	
	public boolean IsLive(int nViewPortIndex)
	{
		// Valid only for indices 0 to 3. It is false for a viewport until FireOnViewPortConnected
		// has run for that index.
		return m_pIsViewPortLive[nViewPortIndex];
	}
	
	public void SetConfiguration(ClientConfig conf)
	{
		// Must be called before any config accessor or SaveConfiguration. The object is kept by
		// reference, so later changes through this class edit the caller's instance.
		m_Configuration = conf;
	}
	
	public void SaveConfiguration()
	{		
		// The saved config is tied to the in-memory user name from SetUserAccount, not the
		// m_szUserName field inside the config.
		ClientConfig.SaveDeviceConfig(m_MainApp, m_Configuration, GetUserName());
	}
	

	public String GetUserName()
	{
		return m_szUserName;
	}
	
	public String GetUserPassword()
	{
		return m_szPassword;
	}
	
	/**
	 * Only updates memory. Nothing here copies these values into m_Configuration; use
	 * SetConfigUserName and SetConfigUserPassword for that.
	 */
	public void SetUserAccount(String username, String password)
	{
		m_szUserName = username;
		m_szPassword = password;
	}
	
	
	public void SetDispatchServerIP(String ip)
	{
		// Stored straight into the config with no format check.
		m_Configuration.m_szDispatchIP = ip;
	}
	
	public void SetDispatchServerPort(int port)
	{
		// Ports are kept as strings in the config. For example, 8000 is stored as "8000" and read
		// back by GetDispatchServerPort.
		m_Configuration.m_szDispatchPort = String.valueOf(port);
	}
	
	public String GetDispatchServerIP()
	{
		return m_Configuration.m_szDispatchIP;
	}
	
	public int GetDispatchServerPort()
	{
		// -1 is returned whenever the stored text is not a valid int.
		int result = -1;
		
		try
		{
			// For example, "8000" parses to 8000. Text such as "80a0", an empty string or null
			// throws NumberFormatException.
			result = Integer.parseInt(m_Configuration.m_szDispatchPort);
		}
		catch (Exception e)
		{
			// The failure is only logged, so the caller sees -1 and must treat it as "no port".
			e.printStackTrace();
		}
		
		return result;
	}
	
	public void SetControlServerIP(String ip)
	{
		m_Configuration.m_szServerIP = ip;
	}
	
	public void SetControlServerPort(int port)
	{
		// Same string storage as the dispatch port, read back by GetControlServerPort.
		m_Configuration.m_szServerPort = String.valueOf(port);
	}
	
	public String GetControlServerIP()
	{
		return m_Configuration.m_szServerIP;
	}
	
	public int GetControlServerPort()
	{
		// Same -1 fallback as GetDispatchServerPort, for the control server port.
		int result = -1;
		
		try
		{
			result = Integer.parseInt(m_Configuration.m_szServerPort);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return result;
	}
	
	
	public String GetConfigUserName()
	{
		// The user name kept in the config, which can differ from the in-memory GetUserName value.
		return m_Configuration.m_szUserName;
	}
	
	public void SetConfigUserName(String szUserName)
	{
		m_Configuration.m_szUserName = szUserName;
	}
	
	public String GetConfigUserPassword()
	{
		// The password kept in the config, separate from GetUserPassword.
		return m_Configuration.m_szUserPassword;
	}
	
	public void SetConfigUserPassword(String szUserPassword)
	{
		m_Configuration.m_szUserPassword = szUserPassword;
	}
	
	public void SetAutoLogin(boolean isAutoLogin)
	{
		m_Configuration.m_bAutoLogin = isAutoLogin;
	}
	
	public boolean IsShowCreateAccountDialog()
	{
		return m_Configuration.m_bShowCreateAccountDialog;
	}
	
	public void DisableShowCreateAccountDialog()
	{
		// One-way switch: no method in this class sets the flag back to true.
		m_Configuration.m_bShowCreateAccountDialog = false;
	}
	
	public boolean IsAutoLogin()
	{
		return m_Configuration.m_bAutoLogin;
	}
	
	
	public boolean IsEnableVibrate()
	{
		return m_Configuration.m_bEnableVibrate;
	}
	
	public void SetEnableVibrate(boolean bEnableVibrate)
	{
		m_Configuration.m_bEnableVibrate = bEnableVibrate;
	}
	
	public boolean IsEnableNotice()
	{
		return m_Configuration.m_bEnableNotice;
	}
	
	public void SetEnableNotice(boolean bEnableNotice)
	{
		m_Configuration.m_bEnableNotice = bEnableNotice;
	}
	
	public boolean IsRefreshMediaStore()
	{
		// Backed by the config field m_bSycnMediaCenter.
		return m_Configuration.m_bSycnMediaCenter;
	}
	
	public void SetRefreshMediaStore(boolean bRefreshMediaStore)
	{
		m_Configuration.m_bSycnMediaCenter = bRefreshMediaStore;
	}

	
	public boolean IsEnableP2P()
	{
		// Demo mode forces false whatever the stored preference is. The raw value can still be
		// changed with SetEnableP2P.
		return m_Configuration.m_bEnableP2P && !m_MainApp.m_bDemo;
	}
	
	public void SetEnableP2P(boolean bEnableP2P)
	{
		m_Configuration.m_bEnableP2P = bEnableP2P;
	}
	
	public void SetLanguage(String szLanguage)
	{
		m_Configuration.m_szLanguage = szLanguage;
	}
	
	public String GetLanguage()
	{
		return m_Configuration.m_szLanguage;
	}
	
	public short GetLanguageValue()
	{
		// The language string is converted by LocaleParser.LANGUAGE.ParseString2Index and the
		// result is narrowed to short.
		return (short)LocaleParser.LANGUAGE.ParseString2Index(GetLanguage());
	}

	
	public void SetGCMRegID(String szGCMRegID)
	{
		m_Configuration.m_szGCMRegID = szGCMRegID;
	}
	
	public String GetGCMRegID()
	{
		return m_Configuration.m_szGCMRegID;
	}
	
	public void SetStreamMode(int nBufferMode)
	{
		// The parameter is called nBufferMode but the value is stored as the stream mode, normally
		// one of the STREAM_MODE constants.
		m_Configuration.m_nStreamMode = nBufferMode;
	}
	
	public int GetStreamMode()
	{
		return m_Configuration.m_nStreamMode;
	}
	
	public void SetPlaybackMode(int nPlaybackMode)
	{
		m_Configuration.m_nPlaybackMode = nPlaybackMode;
	}
	
	public int GetPlaybackMode()
	{
		return m_Configuration.m_nPlaybackMode;
	}
	
	public void SetStreamBufferSize(int nBufferSize)
	{
		m_Configuration.m_nStreamBufferSize = nBufferSize;
	}
	
	public int GetStreamBufferSize()
	{
		// A zero size is replaced by 500 and written back into the config outside debug mode. In
		// debug mode a stored 0 is returned as 0.
		if(m_Configuration.m_nStreamBufferSize == 0 && !m_MainApp.m_bDebug)
			m_Configuration.m_nStreamBufferSize = 500;
		
		return m_Configuration.m_nStreamBufferSize;
	}
	
	public long GetLatestEventTime()
	{
		return m_Configuration.m_nLatestEventTime;
	}
	
	public void SetLatestEventTime(long nLatestEventTime)
	{
		m_Configuration.m_nLatestEventTime = nLatestEventTime;
	}
	
	public List<CloudSourceConfig> GetSourceList()
	{
		// Returns the live list, not a copy, so changes by the caller affect the config.
		// UpdateSourceList later swaps in a new list, so a held reference can go stale.
		return m_Configuration.m_SourceConfigList;
	}
	
	public void ClearSourceList()
	{
		// Empties the existing list in place, so any holder of the reference from GetSourceList
		// sees it empty too.
		m_Configuration.m_SourceConfigList.clear();
	}
	
	public boolean IsAutoSelectServerMode()
	{
		// Server connection mode 0 means automatic selection; any other stored value counts as
		// manual.
		return m_Configuration.m_nServerConnMode == 0;
	}
	
	public boolean IsGetBestServer()
	{
		return m_Configuration.m_bAutoSelectServer;
	}
	
	public void SetGetBestServerFlag(boolean bValue)
	{
		m_Configuration.m_bAutoSelectServer = bValue;		
	}
	
	public void SetSelectServerMode(boolean bAutoMode)
	{
		// Records the current mode before it is overwritten, so a change of mode can be detected.
		boolean bPreAutoMode = m_Configuration.m_nServerConnMode == 0 ? true : false;
		
		if(bAutoMode != bPreAutoMode)
		{
			// A real mode change raises the best-server flag. For example, switching from mode 1
			// to auto sets it true, while setting auto when already in auto leaves the flag as it
			// was.
			m_Configuration.m_bAutoSelectServer = true;
		}
		
		// Only 0 or 1 is ever written by this method.
		m_Configuration.m_nServerConnMode = bAutoMode ? 0 : 1;
	}
	
	public void AddSourceList(long nSourceCloudID)
	{
		List<CloudSourceConfig> SourceConfigList = m_Configuration.m_SourceConfigList;
		
		boolean bAdd = true;
		
		// Linear search by cloud ID. The first match means the source is already listed.
		for(int i = 0; i < SourceConfigList.size(); i++)
		{
			CloudSourceConfig SourceConfig = SourceConfigList.get(i);
			
			if(SourceConfig.m_nSourceCloudID == nSourceCloudID)
			{
				bAdd = false;
				break;
			}
		}
		
		if(bAdd)			
		{
			// A new entry has only its cloud ID set; all other fields keep CloudSourceConfig's
			// defaults.
			CloudSourceConfig SourceConfig = new CloudSourceConfig();
			
			SourceConfig.m_nSourceCloudID = nSourceCloudID;
			
			SourceConfigList.add(SourceConfig);
		}
	}
	
	public void UpdateSourceList(CloudSourceUserData[] szSourceData)
	{		
		// A null array leaves the list untouched, while an empty array empties it.
		if(szSourceData == null)
			return;
				
		List<CloudSourceConfig> SourceConfigList = m_Configuration.m_SourceConfigList;
		// The result is built in a fresh list so the old one can still be searched in the second
		// pass.
		List<CloudSourceConfig> SourceConfigListTemp = new ArrayList<CloudSourceConfig>();
		
		for(int i = 0; i < SourceConfigList.size(); i++)
		{
			// Kept entries are copies built with the copy constructor, so per-source settings
			// carry over while the old objects are not reused.
			CloudSourceConfig SourceConfig = new CloudSourceConfig(SourceConfigList.get(i));
			
			boolean bDelete = true;
									
			// An existing entry survives only if its cloud ID appears somewhere in the incoming
			// array.
			for(int j = 0; j < szSourceData.length; j++)
			{
				if(szSourceData[j].m_nSourceCloudID == SourceConfig.m_nSourceCloudID)
				{
					bDelete = false;
					break;
				}
			}
			
			if(!bDelete)	
				SourceConfigListTemp.add(SourceConfig);
		}
		
		// Second pass: appends a default entry for each incoming ID not found in the old list, in
		// the incoming order. For example, old [A, B] with incoming [B, C] gives [copy of B, new
		// C].
		for(int i = 0; i < szSourceData.length; i++)
		{
			long nSourceCloudID = szSourceData[i].m_nSourceCloudID;
			
			boolean bAdd = true;
			
			// Checks against the old list, not the new one. An ID repeated in the incoming array
			// that was not listed before is therefore added once per repeat.
			for(int j = 0; j < SourceConfigList.size(); j++)
			{
				CloudSourceConfig SourceConfig = SourceConfigList.get(j);
				
				if(SourceConfig.m_nSourceCloudID == nSourceCloudID)
				{
					bAdd = false;
					break;
				}
			}
			
			if(bAdd)			
			{
				CloudSourceConfig SourceConfig = new CloudSourceConfig();
				
				SourceConfig.m_nSourceCloudID = nSourceCloudID;
				
				SourceConfigListTemp.add(SourceConfig);
			}
		}
		
		// Replaces the list reference in the config. Survivors keep their old relative order ahead
		// of the newly added sources.
		m_Configuration.m_SourceConfigList = SourceConfigListTemp;
	}
	
	
	public CloudSourceConfig GetSourceConfig(long nSourceCloudID)
	{
		// Linear scan that returns the first entry with a matching cloud ID, as the live object,
		// so edits to it change the config.
		List<CloudSourceConfig> SourceConfigList = m_Configuration.m_SourceConfigList;
		
		for(int i = 0; i < SourceConfigList.size(); i++)
		{
			CloudSourceConfig SourceConfig = SourceConfigList.get(i);
			
			if(SourceConfig.m_nSourceCloudID == nSourceCloudID)
			{
				return SourceConfig;
			}
		}
		
		// Null when the ID is not listed; callers must check before use.
		return null;
	}
	
	/**
	 * Receives dispatch-server, web-service, connect and disconnect callbacks. The connected flag
	 * is already updated when the connect and disconnect methods run.
	 */
	public interface OnCloudConnectListener extends EventListener
	{
		void OnReturnDispatchClient(String szServerIP, int nServerPort);
		void OnReturnGetWebServiceInformation(String szAddress, int nErrorCode);
		void  OnCloudConnected(int nLoginID, int nUserType, int nOwnerSourceCount, int nFriendSourceCount, int SystemFeature1, int SystemFeature2, int SystemFeature3, int SystemFeature4);
		void  OnCloudDisconnect(int nErrorCode, long nServerModuleVersion);
	}
	
	public interface OnAccountInfoListener extends EventListener
	{
		void OnReturnSetCloudAccountInfo(long nPacketIndex, int nErrorCode);
	}
	
	/**
	 * Its instances are held in m_OnCloudGetSourceEventListener and registered through
	 * AddOnCloudGetSourceEventListener.
	 */
	public interface OnSourceEventListener extends EventListener
	{
		void OnReturnGetSourceEventLog(long nPacketIndex, int nResult, long nTotalRecord, CloudSourceEventLog[] SourceEventLogArray);
		void OnReturnGetSourceEventSnapshot(long nPacketIndex, int nResult, short nEventCategory, byte[] pSnapshotData);
		void OnReturnGetSourceIOGatewayEventLog(long nPacketIndex, int nResult, long nTotalRecord, CloudEventIOGatewayEvent[] IOGatewayEventLogArray);
		void OnReturnGetSourceZigbeeEventLog(long nPacketIndex, int nResult, long nTotalRecord, CloudEventZigbeeEvent[] ZigbeeEventLogArray);
	}
	
	/**
	 * The constructor registers one internal implementation. It reacts only to the get-reply whose
	 * packet index matches getAccountData's pending request.
	 */
	public interface OnAccountDataListener extends EventListener
	{
		public void OnReturnGetAccountData(long nPacketIndex, int nResult, CloudSourceUserData[] 	SourceAccountDataArray);
		public void OnReturnSetAccountData(long nPacketIndex, int nResult);
	}
	
	/**
	 * The largest callback set: device and channel information, firmware, storage, IO gateway and
	 * Zigbee replies, plus the P2P connection notices. An implementor must provide all of them.
	 */
	public interface OnGetSourceDeviceInfoListener extends EventListener
	{	
		void OnReturnGetSourceInformation(long nP2PConnectionID, long nPacketIndex, int nResult, CloudSourceInformation SourceInfo);
		void OnReturnGetChannelInformation(long nP2PConnectionID, long nPacketIndex, int nResult, CloudChannelInformation ChannelInfo);
		void OnReturnGetChannelSnapshot(long nP2PConnectionID, long nPacketIndex, int nResult, byte[] pSnapshotData);
		void OnReturnGetChannelCapability(long nP2PConnectionID, long nPacketIndex, int nResult, CloudChannelCapability ChannelCapability);
		void OnReturnGetSourceFirmwareStatus(long nPacketIndex, int nResult, short nFirmwareStatus, long nCloudModelIndex, String szCurrentVersion, String szLatestVersion, String szDownloadLink, short nLanguageID, byte[] ReleaseNote);
		void OnReturnUpgradeSourceFirmware(long nPacketIndex, int nResult, int nEstimatedUpgradeTime, int nEstimatedRebootTime);
		void OnReturnGetSourceCloudStorageInformation(long nP2PConnectionID, long nPacketIndex, int nResult, CloudStorageInformation StorageInformation);
		void OnReturnSetSourceCloudStorageSetting(long nPacketIndex, int nResult);
		void OnReturnGetSourceUpgradeProgress(long nPacketIndex, int nResult, short nUpgradeStatus, short nProgress);
		void OnReturnGetSourceIOGatewayInforamtion(long nP2PConnectionID, long nPacketIndex, int nResult, CloudIOGateway IOGatewayInformation);
		void OnReturnSetSourceIOGateway(long nPacketIndex, int nResult);
		void OnReturnSetSourceIOGatewayDevice(long nPacketIndex, int nResult);
		void OnReturnGetSourceZigbeeInforamtion(long nP2PConnectionID, long nPacketIndex, int nResult, CloudZigbee ZigbeeInformation);
		void OnReturnSetSourceZigbee(long nPacketIndex, int nResult);
		void OnReturnSetSourceZigbeeDevice(long nPacketIndex, int nResult);
		void OnReturnSetSourceZigbeeIOTrigger(long nPacketIndex, int nResult);
		void  OnP2PConnected(int nP2PConnectionID);
		void  OnP2PDisconnect(int nP2PConnectionID);
	}
	
	public interface OnShearchSourceDeiveListener extends EventListener
	{
		void OnReturnSearchSourceDevice(long nPacketIndex, int nResult, CloudSourceDevice[] SourceDeviceArray);
	}
	
	public interface OnSetChannelSettingListener extends EventListener
	{
		void OnReturnSetChannelSetting(long nP2PConnectionID, long nPacketIndex, int nResult);
	}
	
	public interface OnSetSourceSettingListener extends EventListener
	{
		void OnReturnSetSourceSetting(long nP2PConnectionID, long nPacketIndex, int nResult);
	}
	
	/**
	 * IsLive already reflects the new state for the viewport when either method runs.
	 */
	public interface OnViewPortConnectListener extends EventListener
	{
		void OnViewPortConnected(int nViewPortIndex, short nUserLevel, int nStreamingMode);
		void OnViewPortDisconnect(int nViewPortIndex);
		
	}

	public interface OnViewPortRelayListener extends EventListener
	{
		void OnViewPortReturnGetRelayInformation(long nP2PConnectionID, long nPacketIndex, int nResult,CloudRelayData[] RelayDataArray);
		void OnViewPortReturnSetRelaySetting(long nPacketIndex, int nResult);
		
	}
	
	public interface OnViewPortPresetListener extends EventListener
	{
		void OnViewPortReturnPTZGetPresetInformation(long nP2PConnectionID, long nPacketIndex, int nResult, CloudPresetPointData[] PresetPointDataArray);
		void OnViewPortReturnPTZSetPresetSetting(long nPacketIndex, int nResult);
		void OnViewPortReturnPTZRemovePresetSetting(long nPacketIndex, int nResult);
	}
	/**
	 * Receives video bytes without the data-type value the Fire method is given.
	 */
	public interface OnViewPortVideoStreamListener extends EventListener
	{
		
		void OnViewPortReceiveVideoData(int nViewPortIndex, boolean bReset, boolean bKeyFrame, long nPTime, long nDTime, byte[] pStreamData);
	}
	/**
	 * Receives audio as short samples, with the same timestamps and flags as the video interface.
	 */
	public interface OnViewPortAudioStreamListener extends EventListener
	{
		void OnViewPortReceiveAudioData(int nViewPortIndex, boolean bReset, boolean bKeyFrame, long nPTime, long nDTime, short[] pStreamData);
	}
	
	public interface OnAddSourceServiceListener extends EventListener
	{
		void OnReturnAddSourceService(long nPacketIndex, int nResult, int nUserLevel);
	}
	
	public interface OnIRRemoteProfileListener extends EventListener
	{
		void OnReturnIRRemoteCreateProfile(long nPacketIndex, int nResult);
		void OnReturnIRRemoteEditProfile(long nPacketIndex, int nResult);
		void OnReturnIRRemoteDeleteProfile(long nPacketIndex, int nResult);
		/**
		 * The load reply carries a single profile object, while OnReturnIRRemoteGetProfiles
		 * carries an array together with a count.
		 */
		void OnReturnIRRemoteLoadProfile(long nPacketIndex, int nResult, CloudIRRemoteProfileData IRRemoteProfileDataArray);
		void OnReturnIRRemoteGetProfiles(long nPacketIndex, int nResult, int nProfileCount, CloudIRRemoteProfileData[] IRRemoteProfileDataArray);
		void OnReturnIRRemoteSetProfile(long nPacketIndex, int nResult);
		void OnReturnIRRemoteSavePosition(long nPacketIndex, int nResult);
	}
	public interface OnIRRemoteKeyListener extends EventListener
	{
		void OnReturnIRRemoteLearnKey(long nPacketIndex, int nResult);
		/**
		 * Carries a single key object despite the parameter name.
		 */
		void OnReturnIRRemoteGetKey(long nPacketIndex, int nResult, CloudIRRemoteKeyData IRRemoteKeyDataArray);
		void OnReturnIRRemoteDeleteKey(long nPacketIndex, int nResult);
	}
	
	
	public interface OnTemperatureListener extends EventListener
	{
		void OnReturnGetTemperatureInformation(long nPacketIndex, int nResult, float fTemperature, float fThresholdHigh, float fThresholdLow);
		void OnReturnSetTemperatureThreshold(long nPacketIndex, int nResult);
	}
	public interface OnReceiveEventlistener extends EventListener
	{
		void OnReceiveEventData(CloudEvent EventData);
	}
	
	public interface OnCheckClientAccountListener extends EventListener
	{
		void OnReturnCheckClientAccountID(long nPacketIndex, int nResult);
	}
	
	public interface OnSetSourceSharingSettingListener extends EventListener
	{
		void OnReturnSetSourceSharingSetting(long nPacketIndex, int nResult);
	}
	
	/**
	 * Snapshot and video-file replies carry the P2P connection ID; the event-log removal reply
	 * does not.
	 */
	public interface OnGetEventDataListener extends EventListener
	{
		void OnReturnGetEventSnapshot(long nP2PConnectionID, long nPacketIndex, int nResult, CloudEventSnapshot[] EventSnapshotArray);
		void OnReturnGetEventVideo(long nP2PConnectionID, long nPacketIndex, int nResult, String szVideoFileName, int nFileSize);
		void OnReturnRemoveSourceEventLog(long nPacketIndex, int nResult);
	}
	
	
	public interface OnGetSharingNoticeDataListener extends EventListener
	{
		void OnReturnGetSharingNoticeData(long nPacketIndex, int nResult, int nAccpetedSharingCount, CloudSharingNoticeData[]  CloudSharingNoticeDataArray);
	}
	
	public interface OnSetSharingNoticeDataListener extends EventListener
	{
		void OnReturnSetSharingNoticeData(long nPacketIndex, int nResult);
	}
	
	
	public interface OnGetSourceSharingSettingListener extends EventListener
	{
		void OnReturnGetSourceSharingSetting(long nPacketIndex, int nResult, boolean bEnableSharing, CloudSourceSharingSetting[] SourceSharingSettingArray);
	}
	
	
	
	public interface OnGetNotificationInformationListener extends EventListener
	{
		void OnReturnGetNotificationInformation(long nP2PConnectionID, long nPacketIndex, int nResult, CloudNotificationInformation NotificationInformation);
	}
	
	public interface OnSetNotificationSettingListener extends EventListener
	{
		void OnReturnSetNotificationSetting(long nP2PConnectionID, long nPacketIndex, int nResult);
	}
	
	
	public interface OnGetWhiteLEDInformationListener extends EventListener
	{
		void OnReturnGetWhiteLEDInformation(long nP2PConnectionID, long nPacketIndex, int nResult, CloudWhiteLEDInformation WhiteLEDInformation);
	}
	
	public interface OnSetWhiteLEDSettingListener extends EventListener
	{
		void OnReturnSetWhiteLEDSetting(long nP2PConnectionID, long nPacketIndex, int nResult);
	}
	
	
	/**
	 * One download task ID ties together its start reply, its data chunks and any error.
	 */
	public interface OnDownloadListener extends EventListener
	{
		void OnReturnInitDownload(long nDownloadTaskID, int nResult, int nStreamIndex, long nFileSize, long nChunkSize, long nMaxWindowSize);
		void OnReceiveDownloadData(long nDownloadTaskID, short nDataType, long nChunkIndex, long nTotalChunk, byte[] pStreamData);
		void OnReceiveDownloadError(long nDownloadTaskID, int nErrorCode);
	}
	
	
	public interface OnLicenseListener extends EventListener
	{
		void OnReturnGetLicenseInformation(long nPacketIndex, int nResult, int LicenseCount,long LicenseTime,long LicenseVersion, CloudSourceLicense[] SourceLicense);
	}
	
	public interface OnOSDListener extends EventListener
	{
		void OnReturnGetSourceOSDInformation(long nPacketIndex, int nResult, boolean bEnable, int nOpacity, int nTimeFormat, int nFont, int nFontSize, int nFontColor, int nBackgroundColor, int nPosition, String szLabel);
		void OnReturnSetSourceOSDSetting(long nPacketIndex, int nResult);
	}
	
	public interface OnIRLightListener extends EventListener
	{
		void OnReturnGetSourceIRLightInformation(long nPacketIndex, int nResult, int nOperationMode);
		void OnReturnSetSourceIRLightSetting(long nPacketIndex, int nResult);
	}
	public interface OnUserEventListener extends EventListener
	{
		void OnReturnSetUserEvent(long nPacketIndex, int nResult);
		void OnReturnGetUserEventInfo(long nPacketIndex, int nResult, int nEventStatus);
	}
	/**
	 * The get-reply lists the preference values in a fixed positional order that an implementor
	 * must follow exactly.
	 */
	public interface OnVideoPreferenceListener extends EventListener
	{
		void OnReturnGetVideoPreferenceInfo(long nPacketIndex, int nResult, int nBrightness, int nSharpness, int nContrast, int nSaturation, int nAWB, int nBLC, int nAutoMaximumExposure, int nAutoMaximumGain, int nManualShutterSpeed, int nLowLightBehavior, int nGOP, int nSceneMode, int nCurrentSceneMode);
		void OnReturnSetVideoPreference(long nPacketIndex, int nResult);
	}
	
	public interface OnCloudPaymentListener extends EventListener
	{
		void OnReturnSetPayment(long nPacketIndex, int nResult);
	}
	
	public interface OnCloudClientReleaseListener extends EventListener
	{
		void OnCloudClientRelease();
	}

}
