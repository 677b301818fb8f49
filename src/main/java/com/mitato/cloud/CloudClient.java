/*
 * Connects Java code to a native library. The class declares native request methods for accounts,
 * sources, channels, P2P sessions, view ports, IR remotes, downloads and device settings, and it
 * holds a list of ICloudClientListener objects. Each Fire method walks that list in registration
 * order and calls one listener method, handing on the arguments it was given. A listener hears
 * only the Fire calls made after AddCloudClientListener added it and before
 * RemoveCloudClientListener took it out. The library is loaded once, when the class is
 * initialised, before any native method can run.
 */
package com.mitato.cloud;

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
import com.mitato.cloud.object.CloudSharingNoticeReturnData;
import com.mitato.cloud.object.CloudSourceChannelTarget;
import com.mitato.cloud.object.CloudSourceDevice;
import com.mitato.cloud.object.CloudSourceEventLog;
import com.mitato.cloud.object.CloudSourceInformation;
import com.mitato.cloud.object.CloudSourceLicense;
import com.mitato.cloud.object.CloudSourceSharingSetting;
import com.mitato.cloud.object.CloudSourceUserData;
import com.mitato.cloud.object.CloudStorageInformation;
import com.mitato.cloud.object.CloudWhiteLEDInformation;
import com.mitato.cloud.object.CloudZigbee;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.List;

/**
 * The native methods are instance methods, so JNI hands this object to the native side as its
 * receiver. Each instance also owns its own listener list, so a Fire call on one instance never
 * reaches listeners registered on another. JNI binds each native method through the package, class
 * and method name. Renaming any of them, or moving the class, makes the first call throw
 * UnsatisfiedLinkError.
 */
public class CloudClient
{
	public native void SetDebugMode(boolean bEnable);	
	public native long GetClientModuleVersion();
	/**
	 * Every argument goes straight to the native side unchanged. Three String parameters follow
	 * Port in the order AccountName, Password, ClientName. Because they share a type, the compiler
	 * cannot catch a swap. The same holds for the adjacent int and boolean parameters throughout
	 * this class.
	 */
	public native int BuildCloudConnection(String ServerIP, int Port, String AccountName, String Password, String ClientName, boolean UseSSL, int DispatchServerTimeout);
	public native long GetCloudAccountData();
	/**
	 * GetEventSnapshot and GetEventVideo take the same first three parameters and differ only in
	 * the last boolean. Their listener callbacks, OnReturnGetEventSnapshot and
	 * OnReturnGetEventVideo, both put a SuperpassIndex before UserData.
	 */
	public native long GetEventSnapshot(long UserData, int ChannelIndex, long Timestamp, boolean Thumbnail);
	public native long GetEventVideo(long UserData, int ChannelIndex, long Timestamp, boolean FullVideo);		
	public native long SetCloudAccountData(CloudSourceUserData[] UserData);
	public native long GetSharingNoticeData();
	public native long SetSharingNoticeData(CloudSharingNoticeReturnData[] ReturnData);		
	/**
	 * The IO gateway and Zigbee event-log requests further down take the same UserData, StartIndex
	 * and ChannelTargetFilter parameters, but no event category. Here nEventCategory is a signed
	 * short, so only values from -32768 to 32767 can be passed.
	 */
	public native long GetSourceEventLog(long UserData, long StartIndex, CloudSourceChannelTarget[] ChannelTargetFilter, short nEventCategory);
	public native long GetSourceEventSnapshot(long UserData, long Timestamp);
	public native long AddSourceService(long UserData, String AccessKey, String AccessPinCode, boolean OwnerAccess);
	public native long SetSourceSharingSetting(long UserData, boolean Enabled, CloudSourceSharingSetting[] Setting);
	public native long GetSourceSharingSetting(long UserData);
	public native long CheckClientAccountID(String AccountID);
	public native long SearchSourceDevice(String Keyword);
	/**
	 * From here on, most device requests address a source by a long P2PConnectionID and repeat the
	 * Username and Password on every call. An int, such as the value P2PConnect returns, widens to
	 * long without loss when passed in this position.
	 */
	public native long GetSourceInformation(long P2PConnectionID, String Username, String Password, boolean bVideo);
	public native long GetChannelInformation(long P2PConnectionID, String Username, String Password, int ChannelIndex, boolean bVideo);
	public native long GetChannelSnapshot(long P2PConnectionID, String Username, String Password, int ChannelIndex, boolean HighQuality);	
	public native long GetChannelCapability(long P2PConnectionID, String Username, String Password, int ChannelIndex);	
	public native long SetSourceSetting(long P2PConnectionID, String Username, String Password, boolean Alarm, String SourceName, boolean bAudio, String TimeZone, boolean MotionSensor, boolean IRLight);
	/**
	 * Nine parameters after ChannelIndex are numeric or boolean and take a fixed order: Recording,
	 * Codec, Resolution, Bitrate, Framerate, Quality, GOP, AudioCodec, AudioRecording. Quality is
	 * the only float, so an int written in its slot still compiles through widening.
	 */
	public native long SetChannelSetting(long P2PConnectionID, String Username, String Password, int ChannelIndex, boolean Recording, int Codec, int Resolution, int Bitrate, int Framerate, float Quality, int GOP, int AudioCodec, boolean AudioRecording);
	public native long GetSourceCloudStorageInformation(long P2PConnectionID, String Username, String Password);
	/**
	 * Vendor and RetainDays are signed 16-bit shorts, so a value above 32767 only fits after
	 * wrapping to a negative number. The four byte[] arguments go in the fixed order AccessKey,
	 * SecretKey, SessionToken, Certificate. Arrays are passed by reference, so the caller and the
	 * native side see the same array objects.
	 */
	public native long SetSourceCloudStorageSetting(long P2PConnectionID, String Username, String Password, short Vendor, long AllocateSize, short RetainDays, String Bucket, String EndPoint, byte[] AccessKey, byte[] SecretKey, byte[] SessionToken, byte[] Certificate);
	public native long GetUserEventInfo(long P2PConnectionID, String Username, String Password, int UserEvent);
	public native long SetUserEvent(long P2PConnectionID, String Username, String Password, int UserEvent, int Status, int PreRecord, int PostRecord, int SnapshotTime);
	/**
	 * View-port methods address a slot by an int ViewPortIndex rather than a connection ID. Here
	 * SessionKey is a long, while P2PConnect below takes its SessionKey as a String, so one value
	 * cannot be passed to both without converting it.
	 */
	public native boolean ViewPortSetSetting(int ViewPortIndex, long SourceID, int ChannelIndex, String UserID, String Password, int ConnectType, int PassportType, int VideoQuality, long SessionKey);
	public native boolean ViewPortConnect(int ViewPortIndex, int AudioQuality);	
	public native long ViewPortGetResponseTime(int ViewPortIndex);	
	public native boolean ViewPortDynamicAdjust(int ViewPortIndex, int Width, int Height, int FrameRate, int BitRate);
	public native boolean ViewPortDisconnect(int ViewPortIndex);	
	/**
	 * P2PConnect returns an int, but P2PDisconnect and GetP2PConnectionID work with a long
	 * connection ID. A caller storing the result of P2PConnect in a long loses nothing.
	 */
	public native int P2PConnect(long SourceID, String UserID, String Password, String SessionKey);
	public native void P2PDisconnect(long P2PConnectionID);
	public native long GetP2PConnectionID(long SourceID);
	/**
	 * LicenseTypeID is a long[] and DispatchClient below takes a long[] ServerModuleVersion.
	 * Arrays are passed by reference, so the native side can write into them and the caller can
	 * read those slots after the call returns.
	 */
	public native long GetLicenseInformation(int LicenseType, long[] LicenseTypeID);
	public native String Decryption(int Mode, String EncryptData);
	public native boolean GetWebServiceInformation(String ServerIP, int ServerPort);
	public native boolean DispatchClient(String IP, int Port, String DispatchName, long[] ServerModuleVersion);
	/**
	 * The three conversion methods move between a long source ID and its String or MAC-address
	 * forms. ConvertSourceHexIDFromSourceID returns a String; the other two return a long.
	 */
	public native String ConvertSourceHexIDFromSourceID(long SourceID);
	public native long ConvertSourceID(String SourceHexID);
	public native long ConvertSourceIDFromMAC(String MACAddress);
	public native long GetSourceIOGatewayInforamtion(long P2PConnectionID, String Username, String Password);
	/**
	 * The IO gateway and Zigbee setters mirror each other parameter for parameter. The short
	 * ProtocolType here sits where SetSourceZigbee takes a short ChipsetType. The device setters
	 * differ only in naming the long as SerialNumber or DeviceID.
	 */
	public native long SetSourceIOGateway(long P2PConnectionID, String Username, String Password, long GatewayID, boolean Enabled, String GatewayName, boolean Alarm, short ProtocolType, boolean EnableAutoSensorDetect);
	public native long SetSourceIOGatewayDevice(long P2PConnectionID, String Username, String Password, long GatewayID, int DeviceIndex, long SerialNumber, boolean Enabled, String DeviceName, boolean NormalOpen, boolean Alarm);		
	public native long GetSourceIOGatewayEventLog(long UserData, long StartIndex, CloudSourceChannelTarget[] ChannelTargetFilter);
	public native long GetSourceZigbeeInforamtion(long P2PConnectionID, String Username, String Password);
	public native long SetSourceZigbee(long P2PConnectionID, String Username, String Password, long ModuleIndex, boolean Enabled, String ModuleName, boolean Alarm, short ChipsetType, boolean EnableAutoSensorDetect);
	public native long SetSourceZigbeeDevice(long P2PConnectionID, String Username, String Password, long ModuleIndex, int DeviceIndex, long DeviceID, boolean Enabled, String DeviceName, boolean NormalOpen, boolean Alarm);
	public native long GetSourceZigbeeEventLog(long UserData, long StartIndex, CloudSourceChannelTarget[] ChannelTargetFilter);	
	/**
	 * The download requests are addressed in three ways. InitDownload takes UserData and
	 * credentials, DownloadData takes a P2PConnectionID plus a DownloadIndex, and StopDownload
	 * takes only the DownloadIndex. The listener side answers through OnReturnInitDownload,
	 * OnReceiveDownloadData and OnReceiveDownloadError.
	 */
	public native long InitDownload(long UserData, String Username, String Password, String DownloadPath, boolean bVideo);
	public native long DownloadData(long P2PConnectionID, long DownloadIndex, String DownloadPath, boolean bVideo);
	public native long StopDownload(long DownloadIndex);
	public native long RemoveSourceEventLog(CloudEvent[] EventArray);
	public native long GetSourceUpgradeProgress(long UserData, String Username, String Password);	
	public native long ViewPortGetRelayInformation(int ViewPortIndex);
	
	public native long GetSystemResponseTime();
	
	public native long SetPayment(long UserData, int Payment);	
	
	public native long GetServerModuleVersion();
	
	/**
	 * LanguageIndex is a short, and OnReturnGetSourceFirmwareStatus also reports a short
	 * RequiredLanguageID. Both are signed 16-bit values.
	 */
	public native long GetSourceFirmwareStatus(long UserData, short LanguageIndex);
	public native long UpgradeSourceFirmware(long P2PConnectionID, String Username, String Password, String Version);
	public native long GetSourceIRLightInformation(long UserData, String Username, String Password);
	public native long SetSourceIRLightSetting(long UserData, String Username, String Password, int IRLight);	
	public native long GetSourceOSDInformation(long UserData, String Username, String Password, int ChannelIndex);
	/**
	 * SetSourceOSDSetting takes a DisplayAll int that OnReturnGetSourceOSDInformation does not
	 * report back. Its other fields appear in the same order in both.
	 */
	public native long SetSourceOSDSetting(long UserData, String Username, String Password, boolean Timestamp, int VideoSource, int TimeFormat, int Font, int FontSize, int FontColor, int ShadowColor, int Position, int DisplayAll, String szName);	

	/**
	 * IRRemoteTriggerKey, IRRemoteGetKey, IRRemoteGetProfiles and IRRemoteLoadProfile take no user
	 * ID or password. The IR methods that create, delete, edit, learn, set or save take both as
	 * their second and third arguments.
	 */
	public native boolean IRRemoteTriggerKey(long P2PConnectionID, int ProfileIndex, int KeyIndex);	
	public native long IRRemoteGetKey(long P2PConnectionID, int ProfileIndex, int KeyIndex);
	public native long IRRemoteGetProfiles(long P2PConnectionID);
	public native long IRRemoteCreateProfile(long P2PConnectionID, String UserID, String Password, String ProfileName);
	public native long IRRemoteDeleteProfile(long P2PConnectionID, String UserID, String Password, int Index);
	public native long IRRemoteEditProfile(long P2PConnectionID, String UserID, String Password, int Index, String Name);
	public native long IRRemoteLoadProfile(long P2PConnectionID, int ProfileIndex);
	public native long IRRemoteLearnKey(long P2PConnectionID, String UserID, String Password, int ProfileIndex, int KeyIndex);
	public native long IRRemoteDeleteKey(long P2PConnectionID, String UserID, String Password, int ProfileIndex, int KeyIndex);
	public native long IRRemoteSetProfile(long P2PConnectionID, String UserID, String Password, int ProfileIndex);
	public native long IRRemoteSavePosition(long P2PConnectionID, String UserID, String Password, int ProfileIndex);
		
	/**
	 * Twelve ints follow the credentials in a fixed order. The reply in
	 * OnReturnGetVideoPreferenceInfo shares the first ten names, but ends with GOP, SceneMode and
	 * CurrentSceneMode instead of Codec and AutoCaptureAnalysis. Code that copies a reply into a
	 * new request must therefore map those fields by hand.
	 */
	public native long SetVideoPreference(long P2PConnectionID, String UserID, String Password, int Brightness, int Sharpness, int Contrast, int Saturation, int AWB, int BLC, int AutoMaximumExposure, int AutoMaximumGain, int ManualShutterSpeed, int LowLightBehavior, int Codec, int AutoCaptureAnalysis);		
	public native long GetVideoPreferenceInfo(long P2PConnectionID, String UserID, String Password);
	
	public native long GetTemperatureInformation(long P2PConnectionID, String UserID, String Password);
	/**
	 * High comes before Low. Both are floats, so swapping them compiles.
	 */
	public native long SetTemperatureThreshold(long P2PConnectionID, String UserID, String Password, float High, float Low);
	
	public native long SyncDateTime(long P2PConnectionID, String UserID, String Password, long DateTimeStamp, int TimezoneMinutes);
	
	public native long GetWhiteLEDInformation(long P2PConnectionID, String UserID, String Password);
	public native long SetWhiteLEDSetting(long P2PConnectionID, String UserID, String Password, int Mode, boolean AutoOn, boolean AutoOff, short SensorIntensity, short SensorThreshold);		
	
	/**
	 * Five booleans (Push, Email, SMS, Siren, Beep) sit next to each other, then QuietHour and
	 * ResumeHour as ints, then QuietMode. A misordered boolean still compiles.
	 */
	public native long SetNotificationSetting(long P2PConnectionID, String UserID, String Password, int Category, boolean Push, boolean Email, boolean SMS, boolean Siren, boolean Beep, int QuietHour, int ResumeHour, boolean QuietMode);
	public native long GetNotificationInformation(long P2PConnectionID, String UserID, String Password, int Category);
	
	public native boolean ViewPortPTZGotoPreset(int ViewPortIndex, int PresetIndex);
	public native boolean ViewPortPTZGotoHome(int ViewPortIndex);
	/**
	 * Speed is a signed short, Pan, Tilt and Zoom are ints, and Snapshot is passed as a String.
	 * The matching reply, OnViewPortReturnPTZSetPresetSetting, carries only UserData and an error
	 * code.
	 */
	public native long ViewPortPTZSetPresetSetting(int ViewPortIndex, int PresetIndex, String Name, short Speed, int Pan, int Tilt, int Zoom, String Snapshot, boolean Home);
	public native long ViewPortPTZRemovePresetSetting(int ViewPortIndex, int PresetIndex);
	public native long ViewPortPTZGetPresetInformation(int ViewPortIndex, boolean Detail);
	public native boolean ViewPortPTZRelativeMove(int ViewPortIndex, int PanSpeed, int TiltSpeed, int ZoomSpeed, int MoveTime);
	public native boolean ViewPortWhiteLedTrigger(int ViewPortIndex);
	public native boolean ViewPortAudioAlarm(int ViewPortIndex, short ActionType, int Duration);	
	public native boolean ViewPortRelayTrigger(int ViewPortIndex, int Seconds, boolean TurnOn);
	public native long ViewPortSetRelaySetting(int ViewPortIndex, int RelayIndex, String DeviceName);	
	public native boolean ViewPortRemoteTalk(int ViewPortIndex, byte[] TalkData);
	
	/**
	 * ZigbeeDevice is a BigInteger, so it can hold values wider than the 64-bit long used for
	 * ModuleID. The request has eighteen parameters in a fixed order. Its reply,
	 * OnReturnEventZigbeeEvent, carries only UserData.
	 */
	public native long EventZigbeeEvent(long UserData, int ModuleType, long ModuleID, int DeviceType, int DeviceID, BigInteger ZigbeeDevice, int Value, long Timestamp, int EventCode, String EventLabel, int EventType, int Status, int SignalLevel, int BatteryLevel, int EventStatus, String Description, String ImagePath, boolean TriggerRecord);
	/**
	 * ChannelInfoArray is a String[] passed by reference. EventHyperEvent and EventChannelEvent
	 * share the same first four parameters: UserData, ChannelIndex, Relay and EventType.
	 */
	public native long EventHyperEvent(long UserData, int ChannelIndex, int Relay, int EventType, int Level, int Value, String Label, String Description, String[] ChannelInfoArray);
	public native long EventChannelEvent(long UserData, int ChannelIndex, int Relay, int EventType, int Level, String Description);
	
	public native long SetSourceZigbeeIOTrigger(long P2PConnectionID, String Username, String Password, long ZigbeeID, int SlotIndex, int DeviceIndex, int When, int Action, int RecordSecond);	
	
	/**
	 * Region is a signed short. Four booleans come before it and two after, so their order is easy
	 * to get wrong.
	 */
	public native long SetCloudAccountInfo(boolean Enabled, String AccountName, boolean EnableNotification, boolean AcceptSharingNotice, short Region, boolean BackupSetting, boolean EnableAutoUpdate, String DeviceName);
	
	public native boolean InitEngine();
	public native void ReleaseEngine();
	
	/**
	 * Implementers must supply every method below, since the interface declares no defaults.
	 * Adding a callback here breaks every existing implementation until it is written.
	 * EventListener adds no methods and only marks the type. Each callback has one Fire method in
	 * this class that forwards to it.
	 */
	public interface ICloudClientListener extends EventListener 
	{
		public void OnReturnDispatchClient(String IP, int Port);
		public void OnReturnGetWebServiceInformation(String Address, int ErrorCode);
		/**
		 * The Fire method for this callback passes its error-reason argument in the position named
		 * Result here.
		 */
		public void	OnReturnSetCloudAccountInfo(long UserData, int Result);
		public void OnCloudConnected(int LoginID, int UserType, int OwnerSourceCount, int FriendSourceCount, int SourceHexIDList, int UserRightArray1, int UserRightArray2, int UserRightArray3);
		public void OnCloudDisconnect(int DisconnectReason, long ServerVersion);
		public void OnReturnGetSourceEventLog(long UserData, int ErrorReason, long EventTotal, CloudSourceEventLog[] SourceEventLogArray);
		public void OnReturnGetSourceEventSnapshot(long UserData, int ErrorReason, short ErrorEventID, byte[] ImageDataArray);
		public void OnReturnGetAccountData(long UserData, int ErrorReason, CloudSourceUserData[] SourceUserDataArray);
		public void OnReturnSetAccountData(long UserData, int ErrorReason);
		public void OnReturnGetSharingNoticeData(long UserData, int ErrorReason, int SharingNoticeHandle, CloudSharingNoticeData[] SourceSharingNoticeData);
		public void OnReturnSetSharingNoticeData(long UserData, int ErrorReason);
		public void OnReturnGetSourceSharingSetting(long UserData, int ErrorReason, boolean SharingSwitch, CloudSourceSharingSetting[] SourceSharingSettingArray);
		public void OnReturnSetSourceSharingSetting(long UserData, int ErrorReason);
		public void OnReturnAddSourceService(long UserData, int ErrorReason, int OldLicenseType);
		/**
		 * Callbacks that include a SuperpassIndex put it before UserData. Callbacks without one
		 * start with UserData, so the first long means different things in different callbacks.
		 */
		public void OnReturnGetEventSnapshot(long SuperpassIndex, long UserData, int ErrorReason, CloudEventSnapshot[] EventSnapshotArray);
		public void OnReturnGetEventVideo(long SuperpassIndex, long UserData, int ErrorReason, String FilePath, int EncryptType);
		public void OnReturnCheckClientAccountID(long UserData, int ErrorReason);
		public void OnReturnSearchSourceDevice(long UserData, int ErrorReason, CloudSourceDevice[] SourceDeviceArray);
		public void OnReturnGetSourceInformation(long SuperpassIndex, long UserData, int ErrorReason, CloudSourceInformation SourceInfo);
		public void OnReturnGetChannelInformation(long SuperpassIndex, long UserData, int ErrorReason, CloudChannelInformation ChannelInfo);
		public void OnReturnGetChannelSnapshot(long SuperpassIndex, long UserData, int ErrorReason, byte[] ImageDataArray);
		public void OnReturnGetChannelCapability(long SuperpassIndex, long UserData, int ErrorReason, CloudChannelCapability Channelcapability);		
		public void OnReturnSetChannelSetting(long SuperpassIndex, long UserData, int ErrorReason);
		public void OnReturnSetSourceSetting(long SuperpassIndex, long UserData, int ErrorReason);
		public void OnReturnGetNotificationInformation(long SuperpassIndex, long UserData, int ErrorReason, CloudNotificationInformation NotificationInfo);
		public void OnReturnSetNotificationSetting(long SuperpassIndex, long UserData, int ErrorReason);
		public void OnReturnGetWhiteLEDInformation(long SuperpassIndex, long UserData, int ErrorReason, CloudWhiteLEDInformation WhiteLEDInformation);
		public void OnReturnSetWhiteLEDSetting(long SuperpassIndex, long UserData, int ErrorReason);
		/**
		 * PopupNotice arrives as raw bytes while Notice arrives as a String. Flags and
		 * RequiredLanguageID are signed shorts.
		 */
		public void OnReturnGetSourceFirmwareStatus(long UserData, int ErrorReason, short Flags, long ModelID, String Model, String Version, String Notice, short RequiredLanguageID, byte[] PopupNotice);
		public void OnReturnUpgradeSourceFirmware(long UserData, int ErrorReason, int FirmwareUpgradeTimeout, int FirmwareUpgradeTimeout2);
		public void OnReturnGetSourceCloudStorageInformation(long SuperpassIndex, long UserData, int ErrorReason, CloudStorageInformation StorageInformation);
		public void OnReturnSetSourceCloudStorageSetting(long UserData, int ErrorReason);
		/**
		 * Process and Percentage are signed shorts, as reported by
		 * FireOnReturnGetSourceUpgradeProgress.
		 */
		public void OnReturnGetSourceUpgradeProgress(long UserData, int ErrorReason, short Process, short Percentage);
		public void OnReturnGetSourceIOGatewayInforamtion(long SuperpassIndex, long UserData, int ErrorReason, CloudIOGateway IOGatewayInformation);
		public void OnReturnSetSourceIOGateway(long UserData, int ErrorReason);
		public void OnReturnSetSourceIOGatewayDevice(long UserData, int ErrorReason);
		public void OnReturnGetSourceIOGatewayEventLog(long UserData, int ErrorReason, long EventTotal, CloudEventIOGatewayEvent[] IOGatewayEventLogArray);
		public void OnReturnGetSourceZigbeeInforamtion(long SuperpassIndex, long UserData, int ErrorReason, CloudZigbee CloudZigbee);
		public void OnReturnSetSourceZigbee(long UserData, int ErrorReason);
		public void OnReturnSetSourceZigbeeDevice(long UserData, int ErrorReason);
		public void OnReturnGetSourceZigbeeEventLog(long UserData, int ErrorReason, long EventTotal, CloudEventZigbeeEvent[] ZigbeeEventLogArray);
		public void OnReturnSetSourceZigbeeIOTrigger(long UserData, int ErrorReason);
		public void OnReturnRemoveSourceEventLog(long UserData, int ErrorReason);
		
		public void OnP2PConnected(int SessionID);
		public void OnP2PDisconnect(int SessionID);
		
		/**
		 * UserLevel is a signed short. This callback and OnViewPortDisconnect are keyed by
		 * ViewPortIndex, not by UserData.
		 */
		public void OnViewPortConnected(int ViewPortIndex, short UserLevel, int StreamingMode);
		public void OnViewPortDisconnect(int ViewPortIndex);
		public void OnViewPortReturnSetRelaySetting(long UserData, int ErrorCode);
		public void OnViewPortReturnGetRelayInformation(long SuperpassIndex, long UserData, int ErrorCode, CloudRelayData[] RelayDataArray);		
		public void OnViewPortReturnPTZSetPresetSetting(long UserData, int ErrorCode);
		public void OnViewPortReturnPTZGetPresetInformation(long SuperpassIndex, long UserData, int ErrorCode, CloudPresetPointData[] PresetPointDataArray);
		public void OnViewPortReturnPTZRemovePresetSetting(long UserData, int ErrorCode);
		
		/**
		 * Receives only the values that FireOnViewPortReceiveVideoData hands on. The data-type
		 * argument that the Fire method accepts does not appear here.
		 */
		public void OnViewPortReceiveVideoData(int ViewPortIndex, boolean Resolution, boolean KeyFrame, long PTS, long DTS, byte[] VideoData);
		/**
		 * Receives only the view-port index and the sample array. The other values that
		 * FireOnViewPortReceiveAudioData accepts do not reach this callback.
		 */
		public void OnViewPortReceiveAudioData(int ViewPortIndex, short[] AudioData);
		
		public void OnReturnIRRemoteCreateProfile(long UserData, int ErrorCode);	
		public void OnReturnIRRemoteGetProfiles(long UserData, int ErrorCode, int ProfileCount, CloudIRRemoteProfileData[] IRRemoteProfileDataArray);
		public void OnReturnIRRemoteDeleteProfile(long UserData, int ErrorCode);	
		public void OnReturnIRRemoteEditProfile(long UserData, int ErrorCode);	
		public void OnReturnIRRemoteLoadProfile(long UserData, int ErrorCode, CloudIRRemoteProfileData IRRemoteProfileDataArray);
		public void OnReturnIRRemoteLearnKey(long UserData, int ErrorCode);		
		public void OnReturnIRRemoteGetKey(long UserData, int ErrorCode, CloudIRRemoteKeyData[] IRRemoteKeyDataArray);
		public void OnReturnIRRemoteDeleteKey(long UserData, int ErrorCode);	
		public void OnReturnIRRemoteSetProfile(long UserData, int ErrorCode);
		public void OnReturnIRRemoteSavePosition(long UserData, int ErrorCode);
		
		/**
		 * Handle is an int while the sizes are longs.
		 */
		public void OnReturnInitDownload(long SuperpassIndex, int ErrorCode, int Handle, long FileSize, long ChunkSize, long MaxWindowSize);
		/**
		 * ErrorCode is a short here, but an int in OnReceiveDownloadError.
		 */
		public void OnReceiveDownloadData(long SuperpassIndex, short ErrorCode, long Offset, long FileSize, byte[] FileDataArray);
		public void OnReceiveDownloadError(long SuperpassIndex, int ErrorCode);
		
		/**
		 * Unlike the other callbacks, this one receives a single CloudEvent object with no
		 * UserData or error code.
		 */
		public void OnReceiveEventData(CloudEvent Event);
				
		public void OnReturnSetUserEvent(long UserData, int ErrorCode);
		public void OnReturnGetUserEventInfo(long UserData, int ErrorCode, int EventStatus);
		
		public void OnReturnSetVideoPreference(long UserData, int ErrorCode);
		public void OnReturnGetVideoPreferenceInfo(long UserData, int ErrorCode, int Brightness, int Sharpness, int Contrast, int Saturation, int AWB, int BLC, int AutoMaximumExposure, int AutoMaximumGain, int ManualShutterSpeed, int LowLightBehavior, int GOP, int SceneMode, int CurrentSceneMode);		
			
		public void OnReturnGetTemperatureInformation(long UserData, int ErrorCode, float Current, float High, float Low);
		public void OnReturnSetTemperatureThreshold(long UserData, int ErrorCode);
		
		/**
		 * These three callbacks carry only UserData and no error code, matching the Event request
		 * methods of the same names.
		 */
		public void OnReturnEventZigbeeEvent(long UserData);
		public void OnReturnEventHyperEvent(long UserData);
		public void OnReturnEventChannelEvent(long UserData);
		
		public void OnReturnSetSourceIRLightSetting(long UserData, int ErrorCode);
		public void OnReturnGetSourceIRLightInformation(long UserData, int ErrorCode, int IRLight);
		
		public void OnReturnSetSourceOSDSetting(long UserData, int ErrorCode);
		public void OnReturnGetSourceOSDInformation(long UserData, int ErrorCode, boolean Timestamp, int VideoSource, int TimeFormat, int Font, int FontSize, int FontColor, int ShadowColor, int Position, String szName);
	
		public void OnReturnSetPayment(long UserData, int ErrorCode);
		
		public void OnReturnSyncDateTime(long UserData, int ErrorCode);
		
		/**
		 * This callback has no error-code parameter. LicenseExireRemaining and LicenseTypeID are
		 * the two longs between the counts and the array, in that order.
		 */
		public void OnReturnGetLicenseInformation(long UserData, int LicenseCount, int LicenseCountExpired, long LicenseExireRemaining, long LicenseTypeID, CloudSourceLicense[] SourceLicense);
	}
	
	// Loads the native library that implements the native methods above
	static
	{
		// System.loadLibrary maps the name through System.mapLibraryName, for example to
		// libCloudClient.so on Linux or Android and CloudClient.dll on Windows. If the library
		// cannot be found, the UnsatisfiedLinkError escapes class initialisation, and any later
		// use of the class fails with NoClassDefFoundError.
		System.loadLibrary("CloudClient");
	}
	
	/**
	 * Insertion order is notification order. Being package-private, the list can also be changed
	 * directly by other classes in this package, bypassing the add and remove methods.
	 */
	List<ICloudClientListener> m_ListenerList = new ArrayList<ICloudClientListener>();
	
	/**
	 * ArrayList accepts duplicates, so a listener added twice is called twice per Fire. It also
	 * accepts null, after which every Fire call throws NullPointerException when the loop reaches
	 * that entry.
	 */
	public void AddCloudClientListener(ICloudClientListener NewCloudClientListener)
	{
		m_ListenerList.add(NewCloudClientListener);
	}
	
	/**
	 * ArrayList.remove(Object) removes only the first entry equal to the argument. If a listener
	 * was added twice, one copy stays and keeps receiving callbacks. Removing a listener that is
	 * not in the list changes nothing.
	 */
	public void RemoveCloudClientListener(ICloudClientListener NewCloudClientListener)
	{
		m_ListenerList.remove(NewCloudClientListener);
	}
	
	/**
	 * All Fire methods use this loop shape, which reads the list size again on every pass. With
	 * listeners A, B and C, if A removes itself during its callback, the list becomes B, C, Index
	 * moves to 1 and C is called, so B misses this round. A listener added during the loop is
	 * called in the same pass. An exception from any listener stops the loop, so the later
	 * listeners are not called.
	 */
	public void FireOnReturnDispatchClient(String szServerIP, int nServerPort)
	{
		for (int Index = 0; Index < m_ListenerList.size(); Index++)
		{
			m_ListenerList.get(Index).OnReturnDispatchClient(szServerIP, nServerPort);
		}
	}
	
	public void FireOnReturnGetWebServiceInformation(String szAddress, int nErrorCode)
	{
		for (int Index = 0; Index < m_ListenerList.size(); Index++)
		{		
			m_ListenerList.get(Index).OnReturnGetWebServiceInformation(szAddress, nErrorCode);
		}
	}
	
	/**
	 * All eight arguments are ints forwarded by position. A reordering here or in the interface
	 * compiles silently and hands listeners swapped values.
	 */
	public void FireOnCloudConnected(int nLoginID, int nUserType, int nOwnerSourceCount, int nFriendSourceCount, int nSourceHexIDArray, int nUserRightArray1, int nUserRightArray2, int nUserRightArray3)
	{
		for (int Index = 0; Index < m_ListenerList.size(); Index++)
		{			
			m_ListenerList.get(Index).OnCloudConnected(nLoginID, nUserType, nOwnerSourceCount, nFriendSourceCount, nSourceHexIDArray, nUserRightArray1, nUserRightArray2, nUserRightArray3);
		}
	}
	
	/**
	 * The long server version is forwarded in the position the interface names ServerVersion.
	 */
	public void FireOnCloudDisconnect(int nErrorCode, long nServerModuleVersion)
	{
		for (int Index = 0; Index < m_ListenerList.size(); Index++)
		{
			m_ListenerList.get(Index).OnCloudDisconnect(nErrorCode, nServerModuleVersion);
		}
	}

	/**
	 * nErrorReason is forwarded to the interface parameter named Result, so listeners receive the
	 * error reason under that name.
	 */
	public void FireOnReturnSetCloudAccountInfo(long nUserData, int nErrorReason)
	{
		for (int Index = 0; Index < m_ListenerList.size(); Index++)
		{
			m_ListenerList.get(Index).OnReturnSetCloudAccountInfo(nUserData, nErrorReason);
		}
	}
	
	/**
	 * The same array instance goes to every listener. A listener that changes its elements changes
	 * what the later listeners see. nEventTotal is forwarded separately and is not derived from
	 * the array length.
	 */
	public void FireOnReturnGetSourceEventLog(long nUserData, int nErrorReason, long nEventTotal, CloudSourceEventLog[] SourceEventLogArray)
	{
		for (int Index = 0; Index < m_ListenerList.size(); Index++)
		{		
			m_ListenerList.get(Index).OnReturnGetSourceEventLog(nUserData, nErrorReason, nEventTotal, SourceEventLogArray);
		}
	}
	
	/**
	 * ImageDataArray is shared by reference among all listeners in the order they were added. A
	 * listener that needs the bytes after returning, or wants to change them, must copy them
	 * first.
	 */
	public void FireOnReturnGetSourceEventSnapshot(long nUserData, int nErrorReason, short nErrorEventID, byte[] ImageDataArray)
	{
		for (int Index = 0; Index < m_ListenerList.size(); Index++)
		{		
			m_ListenerList.get(Index).OnReturnGetSourceEventSnapshot(nUserData, nErrorReason, nErrorEventID, ImageDataArray);
		}
	}
	
	public void FireOnReturnGetAccountData(long nUserData, int nErrorReason, CloudSourceUserData[] SourceUserDataArray)
	{
		for (int Index = 0; Index < m_ListenerList.size(); Index++)
		{		
			m_ListenerList.get(Index).OnReturnGetAccountData(nUserData, nErrorReason, SourceUserDataArray);
		}		
	}
	
	public void FireOnReturnSetAccountData(long nUserData, int nErrorReason)
	{
		for (int Index = 0; Index < m_ListenerList.size(); Index++)
		{		
			m_ListenerList.get(Index).OnReturnSetAccountData(nUserData, nErrorReason);
		}		
	}
	
	/**
	 * nSharingNoticeHandle is forwarded as an int between the error reason and the notice array.
	 */
	public void FireOnReturnGetSharingNoticeData(long nUserData, int nErrorReason, int nSharingNoticeHandle, CloudSharingNoticeData[] SourceSharingNoticeData)
	{
		for (int Index = 0; Index < m_ListenerList.size(); Index++)
		{		
			m_ListenerList.get(Index).OnReturnGetSharingNoticeData(nUserData, nErrorReason, nSharingNoticeHandle, SourceSharingNoticeData);
		}		
	}
	
	public void FireOnReturnSetSharingNoticeData(long nUserData, int nErrorReason)
	{
		for (int Index = 0; Index < m_ListenerList.size(); Index++)
		{
			m_ListenerList.get(Index).OnReturnSetSharingNoticeData(nUserData, nErrorReason);
		}		
	}

	public void FireOnReturnGetSourceSharingSetting(long nUserData, int nErrorReason, boolean bSharingSwitch, CloudSourceSharingSetting[] SourceSharingSettingArray)
	{
		for (int Index = 0; Index < m_ListenerList.size(); Index++)
		{		
			m_ListenerList.get(Index).OnReturnGetSourceSharingSetting(nUserData, nErrorReason, bSharingSwitch, SourceSharingSettingArray);
		}		
	}
	
	public void FireOnReturnSetSourceSharingSetting(long nUserData, int nErrorReason)
	{
		for (int Index = 0; Index < m_ListenerList.size(); Index++)
		{		
			m_ListenerList.get(Index).OnReturnSetSourceSharingSetting(nUserData, nErrorReason);
		}		
	}
	
	public void FireOnReturnAddSourceService(long nUserData, int nErrorReason, int nOldLicenseType)
	{
		for (int Index = 0; Index < m_ListenerList.size(); Index++)
		{		
			m_ListenerList.get(Index).OnReturnAddSourceService(nUserData, nErrorReason, nOldLicenseType);
		}		
	}
		
	/**
	 * This Fire method and the other SuperpassIndex-bearing ones keep SuperpassIndex first and
	 * UserData second, matching the interface order.
	 */
	public void FireOnReturnGetEventSnapshot(long nSuperpassIndex, long nUserData, int nErrorReason, CloudEventSnapshot[] EventSnapshotArray)
	{
		for (int Index = 0; Index < m_ListenerList.size(); Index++)
		{		
			m_ListenerList.get(Index).OnReturnGetEventSnapshot(nSuperpassIndex, nUserData, nErrorReason, EventSnapshotArray);
		}		
	}
	
	public void FireOnReturnGetEventVideo(long nSuperpassIndex, long nUserData, int nErrorReason, String szFilePath, int nEncryptType)
	{
		for (int Index = 0; Index < m_ListenerList.size(); Index++)
		{		
			m_ListenerList.get(Index).OnReturnGetEventVideo(nSuperpassIndex, nUserData, nErrorReason, szFilePath, nEncryptType);
		}		
	}
	
	public void FireOnReturnCheckClientAccountID(long nUserData, int nErrorReason)
	{
		for (int Index = 0; Index < m_ListenerList.size(); Index++)
		{		
			m_ListenerList.get(Index).OnReturnCheckClientAccountID(nUserData, nErrorReason);
		}		
	}
	
	public void FireOnReturnSearchSourceDevice(long nUserData, int nErrorReason, CloudSourceDevice[] SourceDeviceArray)
	{
		for (int Index = 0; Index < m_ListenerList.size(); Index++)
		{		
			m_ListenerList.get(Index).OnReturnSearchSourceDevice(nUserData, nErrorReason, SourceDeviceArray);
		}		
	}

	public void FireOnReturnGetSourceInformation(long nSuperpassIndex, long nUserData, int nErrorReason, CloudSourceInformation SourceInfo)
	{
		for (int Index = 0; Index < m_ListenerList.size(); Index++)
		{		
			m_ListenerList.get(Index).OnReturnGetSourceInformation(nSuperpassIndex, nUserData, nErrorReason, SourceInfo);
		}		
	}

	public void FireOnReturnGetChannelInformation(long nSuperpassIndex, long nUserData, int nErrorReason, CloudChannelInformation ChannelInfo)
	{
		for (int Index = 0; Index < m_ListenerList.size(); Index++)
		{		
			m_ListenerList.get(Index).OnReturnGetChannelInformation(nSuperpassIndex, nUserData, nErrorReason, ChannelInfo);
		}		
	}
	
	public void FireOnReturnGetChannelSnapshot(long nSuperpassIndex, long nUserData, int nErrorReason, byte[] ImageDataArray)
	{
		for (int Index = 0; Index < m_ListenerList.size(); Index++)
		{		
			m_ListenerList.get(Index).OnReturnGetChannelSnapshot(nSuperpassIndex, nUserData, nErrorReason, ImageDataArray);
		}		
	}
	
	public void FireOnReturnGetChannelCapability(long nSuperpassIndex, long nUserData, int nErrorReason, CloudChannelCapability ChannelCapability)
	{
		for (int Index = 0; Index < m_ListenerList.size(); Index++)
		{		
			m_ListenerList.get(Index).OnReturnGetChannelCapability(nSuperpassIndex, nUserData, nErrorReason, ChannelCapability);
		}		
	}
	
	public void FireOnReturnSetChannelSetting(long nSuperpassIndex, long nUserData, int nErrorReason)
	{
		for (int Index = 0; Index < m_ListenerList.size(); Index++)
		{		
			m_ListenerList.get(Index).OnReturnSetChannelSetting(nSuperpassIndex, nUserData, nErrorReason);
		}		
	}

	public void FireOnReturnSetSourceSetting(long nSuperpassIndex, long nUserData, int nErrorReason)
	{
		for (int Index = 0; Index < m_ListenerList.size(); Index++)
		{		
			m_ListenerList.get(Index).OnReturnSetSourceSetting(nSuperpassIndex, nUserData, nErrorReason);
		}		
	}
	
	public void FireOnReturnGetNotificationInformation(long nSuperpassIndex, long nUserData, int nErrorReason, CloudNotificationInformation NotificationInfo)
	{
		for (int Index = 0; Index < m_ListenerList.size(); Index++)
		{		
			m_ListenerList.get(Index).OnReturnGetNotificationInformation(nSuperpassIndex, nUserData, nErrorReason, NotificationInfo);
		}		
	}
	
	public void FireOnReturnSetNotificationSetting(long nSuperpassIndex, long nUserData, int nErrorReason)
	{
		for (int Index = 0; Index < m_ListenerList.size(); Index++)
		{		
			m_ListenerList.get(Index).OnReturnSetNotificationSetting(nSuperpassIndex, nUserData, nErrorReason);
		}		
	}
	
	public void FireOnReturnGetWhiteLEDInformation(long nSuperpassIndex, long nUserData, int nErrorReason, CloudWhiteLEDInformation WhiteLEDInformation)
	{
		for (int Index = 0; Index < m_ListenerList.size(); Index++)
		{		
			m_ListenerList.get(Index).OnReturnGetWhiteLEDInformation(nSuperpassIndex, nUserData, nErrorReason, WhiteLEDInformation);
		}		
	}
	
	public void FireOnReturnSetWhiteLEDSetting(long nSuperpassIndex, long nUserData, int nErrorReason)
	{
		for (int Index = 0; Index < m_ListenerList.size(); Index++)
		{		
			m_ListenerList.get(Index).OnReturnSetWhiteLEDSetting(nSuperpassIndex, nUserData, nErrorReason);
		}		
	}
	
	/**
	 * Nine arguments are forwarded unchanged. The two shorts, nFlags and nRequiredLanguageID, sit
	 * at different positions, so they cannot be swapped with each other without a compile error.
	 */
	public void FireOnReturnGetSourceFirmwareStatus(long nUserData, int nErrorReason, short nFlags, long nModelID, String szModel, String szVersion, String szNotice, short nRequiredLanguageID, byte[] PopupNotice)
	{
		for (int Index = 0; Index < m_ListenerList.size(); Index++)
		{
			m_ListenerList.get(Index).OnReturnGetSourceFirmwareStatus(nUserData, nErrorReason, nFlags, nModelID, szModel, szVersion, szNotice, nRequiredLanguageID, PopupNotice);
		}		
	}
	
	/**
	 * The two int timeouts are forwarded in their given order, and neither is checked or changed
	 * here.
	 */
	public void FireOnReturnUpgradeSourceFirmware(long nUserData, int nErrorReason, int nFirmwareUpgradeTimeout, int nFirmwareUpgradeTimeout2)
	{
		for (int Index = 0; Index < m_ListenerList.size(); Index++)
		{		
			m_ListenerList.get(Index).OnReturnUpgradeSourceFirmware(nUserData, nErrorReason, nFirmwareUpgradeTimeout, nFirmwareUpgradeTimeout2);
		}		
	}
	
	public void FireOnReturnGetSourceCloudStorageInformation(long nSuperpassIndex, long nUserData, int nErrorReason, CloudStorageInformation StorageInformation)
	{
		for (int Index = 0; Index < m_ListenerList.size(); Index++)
		{		
			m_ListenerList.get(Index).OnReturnGetSourceCloudStorageInformation(nSuperpassIndex, nUserData, nErrorReason, StorageInformation);
		}		
	}
	
	public void FireOnReturnSetSourceCloudStorageSetting(long nUserData, int nErrorReason)
	{
		for (int Index = 0; Index < m_ListenerList.size(); Index++)
		{		
			m_ListenerList.get(Index).OnReturnSetSourceCloudStorageSetting(nUserData, nErrorReason);
		}		
	}
	
	public void FireOnReturnGetSourceUpgradeProgress(long nUserData, int nErrorReason, short nProcess, short nPercentage)
	{
		for (int Index = 0; Index < m_ListenerList.size(); Index++)
		{		
			m_ListenerList.get(Index).OnReturnGetSourceUpgradeProgress(nUserData, nErrorReason, nProcess, nPercentage);
		}		
	}
	
	public void FireOnReturnGetSourceIOGatewayInforamtion(long nSuperpassIndex, long nUserData, int nErrorReason, CloudIOGateway IOGatewayInformation)
	{
		for (int Index = 0; Index < m_ListenerList.size(); Index++)
		{		
			m_ListenerList.get(Index).OnReturnGetSourceIOGatewayInforamtion(nSuperpassIndex, nUserData, nErrorReason, IOGatewayInformation);
		}		
	}
	
	public void FireOnReturnSetSourceIOGateway(long nUserData, int nErrorReason)
	{
		for (int Index = 0; Index < m_ListenerList.size(); Index++)
		{		
			m_ListenerList.get(Index).OnReturnSetSourceIOGateway(nUserData, nErrorReason);
		}		
	}
	
	public void FireOnReturnSetSourceIOGatewayDevice(long nUserData, int nErrorReason)
	{
		for (int Index = 0; Index < m_ListenerList.size(); Index++)
		{		
			m_ListenerList.get(Index).OnReturnSetSourceIOGatewayDevice(nUserData, nErrorReason);
		}		
	}
	
	public void FireOnReturnGetSourceIOGatewayEventLog(long nUserData, int nErrorReason, long nEventTotal, CloudEventIOGatewayEvent[] IOGatewayEventLogArray)
	{
		for (int Index = 0; Index < m_ListenerList.size(); Index++)
		{		
			m_ListenerList.get(Index).OnReturnGetSourceIOGatewayEventLog(nUserData, nErrorReason, nEventTotal, IOGatewayEventLogArray);
		}		
	}
	
	public void FireOnReturnGetSourceZigbeeInforamtion(long nSuperpassIndex, long nUserData, int nErrorReason, CloudZigbee ZigbeeInformation)
	{
		for (int Index = 0; Index < m_ListenerList.size(); Index++)
		{		
			m_ListenerList.get(Index).OnReturnGetSourceZigbeeInforamtion(nSuperpassIndex, nUserData, nErrorReason, ZigbeeInformation);
		}
	}
	
	public void FireOnReturnSetSourceZigbee(long nUserData, int nErrorReason)
	{
		for (int Index = 0; Index < m_ListenerList.size(); Index++)
		{		
			m_ListenerList.get(Index).OnReturnSetSourceZigbee(nUserData, nErrorReason);
		}
	}
	
	public void FireOnReturnSetSourceZigbeeDevice(long nUserData, int nErrorReason)
	{
		for (int Index = 0; Index < m_ListenerList.size(); Index++)
		{		
			m_ListenerList.get(Index).OnReturnSetSourceZigbeeDevice(nUserData, nErrorReason);
		}
	}
	
	public void FireOnReturnGetSourceZigbeeEventLog(long nUserData, int nErrorReason, long nEventTotal, CloudEventZigbeeEvent[] ZigbeeEventLogArray)
	{
		for (int Index = 0; Index < m_ListenerList.size(); Index++)
		{		
			m_ListenerList.get(Index).OnReturnGetSourceZigbeeEventLog(nUserData, nErrorReason, nEventTotal, ZigbeeEventLogArray);
		}
	}
	
	public void FireOnReturnSetSourceZigbeeIOTrigger(long nUserData, int nErrorReason)
	{
		for (int Index = 0; Index < m_ListenerList.size(); Index++)
		{		
			m_ListenerList.get(Index).OnReturnSetSourceZigbeeIOTrigger(nUserData, nErrorReason);
		}
	}
	
	public void FireOnReturnRemoveSourceEventLog(long nUserData, int nErrorReason)
	{
		for (int Index = 0; Index < m_ListenerList.size(); Index++)
		{		
			m_ListenerList.get(Index).OnReturnRemoveSourceEventLog(nUserData, nErrorReason);
		}
	}
	
	/**
	 * The session ID is an int here, even though the native connection methods use a long
	 * connection ID elsewhere.
	 */
	public void FireOnP2PConnected(int nSessionID)
	{
		for (int nIndex = 0; nIndex < m_ListenerList.size(); nIndex++)
		{		
			m_ListenerList.get(nIndex).OnP2PConnected(nSessionID);
		}
	}
	
	public void FireOnP2PDisconnect(int nSessionID)
	{
		for (int nIndex = 0; nIndex < m_ListenerList.size(); nIndex++)
		{		
			m_ListenerList.get(nIndex).OnP2PDisconnect(nSessionID);
		}
	}	
	
	/**
	 * nUserLevel stays a short all the way through to the listener.
	 */
	public void FireOnViewPortConnected(int nViewPortIndex, short nUserLevel, int nStreamingMode)
	{
		for (int nIndex = 0; nIndex < m_ListenerList.size(); nIndex++)
		{		
			m_ListenerList.get(nIndex).OnViewPortConnected(nViewPortIndex, nUserLevel, nStreamingMode);
		}		
	}
	
	public void FireOnViewPortDisconnect(int nViewPortIndex)
	{
		for (int Index = 0; Index < m_ListenerList.size(); Index++)
		{		
			m_ListenerList.get(Index).OnViewPortDisconnect(nViewPortIndex);
		}
	}
		
	public void FireOnViewPortReturnSetRelaySetting(long nUserData, int nErrorCode)
	{
		for (int Index = 0; Index < m_ListenerList.size(); Index++)
		{		
			m_ListenerList.get(Index).OnViewPortReturnSetRelaySetting(nUserData, nErrorCode);
		}
	}	
	
	public void FireOnViewPortReturnGetRelayInformation(long nSuperpassIndex, long nUserData, int nErrorCode, CloudRelayData[] RelayDataArray)
	{
		for (int Index = 0; Index < m_ListenerList.size(); Index++)
		{		
			m_ListenerList.get(Index).OnViewPortReturnGetRelayInformation(nSuperpassIndex, nUserData, nErrorCode, RelayDataArray);
		}
	}
	
	public void FireOnViewPortReturnPTZSetPresetSetting(long nUserData, int nErrorCode)
	{
		for (int Index = 0; Index < m_ListenerList.size(); Index++)
		{		
			m_ListenerList.get(Index).OnViewPortReturnPTZSetPresetSetting(nUserData, nErrorCode);
		}
	}
	
	public void FireOnViewPortReturnPTZGetPresetInformation(long nSuperpassIndex, long nUserData, int nErrorCode, CloudPresetPointData[] PresetPointDataArray)
	{
		for (int Index = 0; Index < m_ListenerList.size(); Index++)
		{		
			m_ListenerList.get(Index).OnViewPortReturnPTZGetPresetInformation(nSuperpassIndex, nUserData, nErrorCode, PresetPointDataArray);
		}
	}
	
	public void FireOnViewPortReturnPTZRemovePresetSetting(long nUserData, int nErrorCode)
	{
		for (int Index = 0; Index < m_ListenerList.size(); Index++)
		{		
			m_ListenerList.get(Index).OnViewPortReturnPTZRemovePresetSetting(nUserData, nErrorCode);
		}
	}
	
	/**
	 * nDataType is accepted but not forwarded, so listeners receive only the index, the two
	 * booleans, the timestamps and the byte array. VideoData is the same array for every listener.
	 */
	public void FireOnViewPortReceiveVideoData(int nViewPortIndex, short nDataType, boolean bResolution, boolean bKeyFrame, long nPTS, long nDTS, byte[] VideoData)
	{		
		for (int nIndex = 0; nIndex < m_ListenerList.size(); nIndex++)
		{		
			m_ListenerList.get(nIndex).OnViewPortReceiveVideoData(nViewPortIndex, bResolution, bKeyFrame, nPTS, nDTS, VideoData);
		}
	}
	
	/**
	 * Of the seven arguments, only nViewPortIndex and AudioData are forwarded. nDataType,
	 * bResolution, bKeyFrame, nPTS and nDTS are accepted but not forwarded.
	 */
	public void FireOnViewPortReceiveAudioData(int nViewPortIndex, short nDataType, boolean bResolution, boolean bKeyFrame, long nPTS, long nDTS, short[] AudioData)
	{
		for (int nIndex = 0; nIndex < m_ListenerList.size(); nIndex++)
		{		
			m_ListenerList.get(nIndex).OnViewPortReceiveAudioData(nViewPortIndex, AudioData);
		}		
	}
	
	public void FireOnIRRemoteCreateProfile(long nUserData, int nErrorCode)
	{
		for (int Index = 0; Index < m_ListenerList.size(); Index++)
		{		
			m_ListenerList.get(Index).OnReturnIRRemoteCreateProfile(nUserData, nErrorCode);
		}
	}

	public void FireOnIRRemoteDeleteProfile(long nUserData, int nErrorCode)
	{
		for (int Index = 0; Index < m_ListenerList.size(); Index++)
		{		
			m_ListenerList.get(Index).OnReturnIRRemoteDeleteProfile(nUserData, nErrorCode);
		}
	}
	
	/**
	 * This method's name lacks the On prefix of its neighbours. Callers must use the name exactly
	 * as declared here.
	 */
	public void FireReturnIRRemoteGetProfiles(long nUserData, int nErrorCode, int nRemoteCount, CloudIRRemoteProfileData[] ProfileData)
	{
		for (int Index = 0; Index < m_ListenerList.size(); Index++)
		{
			m_ListenerList.get(Index).OnReturnIRRemoteGetProfiles(nUserData, nErrorCode, nRemoteCount, ProfileData);
		}
	}
	
	/**
	 * A single profile object is forwarded, unlike the array that the get-profiles callback
	 * receives.
	 */
	public void FireOnReturnIRRemoteLoadProfile(long nUserData, int nErrorCode, CloudIRRemoteProfileData RemoteData)
	{
		for (int Index = 0; Index < m_ListenerList.size(); Index++)
		{		
			m_ListenerList.get(Index).OnReturnIRRemoteLoadProfile(nUserData, nErrorCode, RemoteData);
		}
	}
	
	public void FireOnIRRemoteSetProfile(long nUserData, int nErrorCode)
	{
		for (int Index = 0; Index < m_ListenerList.size(); Index++)
		{		
			m_ListenerList.get(Index).OnReturnIRRemoteSetProfile(nUserData, nErrorCode);
		}
	}
	
	public void FireOnIRRemoteSavePosition(long nUserData, int nErrorCode)
	{
		for (int Index = 0; Index < m_ListenerList.size(); Index++)
		{		
			m_ListenerList.get(Index).OnReturnIRRemoteSavePosition(nUserData, nErrorCode);
		}
	}
	
	public void FireOnReturnIRRemoteEditProfile(long nUserData, int nErrorCode)
	{
		for (int Index = 0; Index < m_ListenerList.size(); Index++)
		{		
			m_ListenerList.get(Index).OnReturnIRRemoteEditProfile(nUserData, nErrorCode);
		}
	}
	
	public void FireOnIRRemoteLearnKey(long nUserData, int nErrorCode)
	{
		for (int Index = 0; Index < m_ListenerList.size(); Index++)
		{		
			m_ListenerList.get(Index).OnReturnIRRemoteLearnKey(nUserData, nErrorCode);
		}
	}
	
	public void FireOnReturnIRRemoteGetKey(long nUserData, int nErrorCode, CloudIRRemoteKeyData[] RemoteData)
	{
		for (int Index = 0; Index < m_ListenerList.size(); Index++)
		{		
			m_ListenerList.get(Index).OnReturnIRRemoteGetKey(nUserData, nErrorCode, RemoteData);
		}
	}
	
	public void FireOnIRRemoteDeleteKey(long nUserData, int nErrorCode)
	{
		for (int Index = 0; Index < m_ListenerList.size(); Index++)
		{		
			m_ListenerList.get(Index).OnReturnIRRemoteDeleteKey(nUserData, nErrorCode);
		}
	}
	
	/**
	 * Six values are forwarded: one long index, an int error code, an int handle, and three longs
	 * for file size, chunk size and window size, in that order.
	 */
	public void FireOnReturnInitDownload(long nSuperpassIndex, int nErrorCode, int nHandle, long nFileSize, long nChunkSize, long nMaxWindowSize)
	{
		for (int Index = 0; Index < m_ListenerList.size(); Index++)
		{		
			m_ListenerList.get(Index).OnReturnInitDownload(nSuperpassIndex, nErrorCode, nHandle, nFileSize, nChunkSize, nMaxWindowSize);
		}
	}
	
	/**
	 * The short error code is forwarded as a short. FileDataArray is shared with every listener,
	 * so a listener that keeps the chunk beyond its callback must copy it.
	 */
	public void FireOnReceiveDownloadData(long nSuperpassIndex, short nErrorCode, long nOffset, long nFileSize, byte[] FileDataArray)
	{
		for (int Index = 0; Index < m_ListenerList.size(); Index++)
		{		
			m_ListenerList.get(Index).OnReceiveDownloadData(nSuperpassIndex, nErrorCode, nOffset, nFileSize, FileDataArray);
		}
	}
	
	public void FireOnReceiveDownloadError(long nSuperpassIndex, int nErrorCode)
	{
		for (int Index = 0; Index < m_ListenerList.size(); Index++)
		{		
			m_ListenerList.get(Index).OnReceiveDownloadError(nSuperpassIndex, nErrorCode);
		}
	}

	/**
	 * The same CloudEvent object goes to every listener, so changes one listener makes to it are
	 * visible to the listeners after it.
	 */
	public void FireOnReceiveEventData(CloudEvent SourceEvent)
	{
		for (int Index = 0; Index < m_ListenerList.size(); Index++)
		{		
			m_ListenerList.get(Index).OnReceiveEventData(SourceEvent);
		}
	}
	
	public void FireOnReturnSetUserEvent(long nUserData, int nErrorCode)
	{
		for (int Index = 0; Index < m_ListenerList.size(); Index++)
		{		
			m_ListenerList.get(Index).OnReturnSetUserEvent(nUserData, nErrorCode);
		}		
	}
	
	public void FireOnReturnGetUserEventInfo(long nUserData, int nErrorCode, int nEventStatus)
	{
		for (int Index = 0; Index < m_ListenerList.size(); Index++)
		{		
			m_ListenerList.get(Index).OnReturnGetUserEventInfo(nUserData, nErrorCode, nEventStatus);
		}		
	}
	
	public void FireOnReturnSetVideoPreference(long nUserData, int nErrorCode)
	{
		for (int Index = 0; Index < m_ListenerList.size(); Index++)
		{		
			m_ListenerList.get(Index).OnReturnSetVideoPreference(nUserData, nErrorCode);
		}		
	}
	
	/**
	 * Thirteen ints after the error code are forwarded strictly by position. Keeping this list in
	 * step with the interface signature is the only thing that stops values from shifting between
	 * fields.
	 */
	public void FireOnReturnGetVideoPreferenceInfo(long nUserData, int nErrorCode, int Brightness, int Sharpness, int Contrast, int Saturation, int AWB, int BLC, int AutoMaximumExposure, int AutoMaximumGain, int ManualShutterSpeed, int LowLightBehavior, int GOP, int SceneMode, int CurrentSceneMode)
	{
		for (int Index = 0; Index < m_ListenerList.size(); Index++)
		{		
			m_ListenerList.get(Index).OnReturnGetVideoPreferenceInfo(nUserData, nErrorCode, Brightness, Sharpness, Contrast, Saturation, AWB, BLC, AutoMaximumExposure, AutoMaximumGain, ManualShutterSpeed, LowLightBehavior, GOP, SceneMode, CurrentSceneMode);
		}		
	}
	
	public void FireOnReturnGetTemperatureInformation(long nUserData, int nErrorCode, float nCurrent, float nHigh, float nLow)
	{
		for (int Index = 0; Index < m_ListenerList.size(); Index++)
		{		
			m_ListenerList.get(Index).OnReturnGetTemperatureInformation(nUserData, nErrorCode, nCurrent, nHigh, nLow);
		}		
	}
	
	public void FireOnReturnSetTemperatureThreshold(long nUserData, int nErrorCode)
	{
		for (int Index = 0; Index < m_ListenerList.size(); Index++)
		{		
			m_ListenerList.get(Index).OnReturnSetTemperatureThreshold(nUserData, nErrorCode);
		}		
	}
	
	/**
	 * These three Fire methods pass only UserData, and their listener methods take no error code.
	 */
	public void FireOnReturnEventChannelEvent(long nUserData)
	{
		for (int Index = 0; Index < m_ListenerList.size(); Index++)
		{		
			m_ListenerList.get(Index).OnReturnEventChannelEvent(nUserData);
		}		
	}
	
	public void FireOnReturnEventHyperEvent(long nUserData)
	{
		for (int Index = 0; Index < m_ListenerList.size(); Index++)
		{		
			m_ListenerList.get(Index).OnReturnEventHyperEvent(nUserData);
		}		
	}
	
	public void FireOnReturnEventZigbeeEvent(long nUserData)
	{
		for (int Index = 0; Index < m_ListenerList.size(); Index++)
		{		
			m_ListenerList.get(Index).OnReturnEventZigbeeEvent(nUserData);
		}		
	}
	
	public void FireOnReturnSyncDateTime(long nUserData, int nErrorCode)
	{
		for (int Index = 0; Index < m_ListenerList.size(); Index++)
		{		
			m_ListenerList.get(Index).OnReturnSyncDateTime(nUserData, nErrorCode);
		}		
	}
	
	/**
	 * LicenseCount and LicenseCountExpired are both ints next to each other, so a swap at the call
	 * site would compile and go unnoticed here.
	 */
	public void FireOnReturnGetLicenseInformation(long nUserData, int LicenseCount, int LicenseCountExpired, long LicenseExireRemaining, long LicenseTypeID, CloudSourceLicense[] SourceLicense)
	{
		for (int Index = 0; Index < m_ListenerList.size(); Index++)
		{		
			m_ListenerList.get(Index).OnReturnGetLicenseInformation(nUserData, LicenseCount, LicenseCountExpired, LicenseExireRemaining, LicenseTypeID, SourceLicense);
		}		
	}
	
	public void FireOnReturnSetSourceIRLightSetting(long nUserData, int ErrorCode)
	{
		for (int Index = 0; Index < m_ListenerList.size(); Index++)
		{		
			m_ListenerList.get(Index).OnReturnSetSourceIRLightSetting(nUserData, ErrorCode);
		}		
	}
	
	public void FireOnReturnGetSourceIRLightInformation(long nUserData, int ErrorCode, int IRLight)
	{
		for (int Index = 0; Index < m_ListenerList.size(); Index++)
		{		
			m_ListenerList.get(Index).OnReturnGetSourceIRLightInformation(nUserData, ErrorCode, IRLight);
		}		
	}
	
	public void FireOnReturnSetSourceOSDSetting(long nUserData, int ErrorCode)
	{
		for (int Index = 0; Index < m_ListenerList.size(); Index++)
		{		
			m_ListenerList.get(Index).OnReturnSetSourceOSDSetting(nUserData, ErrorCode);
		}		
	}
	
	/**
	 * The OSD fields are forwarded in the same order the interface declares. szName is the only
	 * String and stays last.
	 */
	public void FireOnReturnGetSourceOSDInformation(long nUserData, int ErrorCode, boolean Timestamp, int VideoSource, int TimeFormat, int Font, int FontSize, int FontColor, int ShadowColor, int Position, String szName)
	{
		for (int Index = 0; Index < m_ListenerList.size(); Index++)
		{		
			m_ListenerList.get(Index).OnReturnGetSourceOSDInformation(nUserData, ErrorCode, Timestamp, VideoSource, TimeFormat, Font, FontSize, FontColor, ShadowColor, Position, szName);
		}		
	}
	
	/**
	 * Like the others, this method does nothing when the list is empty, and it returns no
	 * indication of whether any listener was called.
	 */
	public void FireOnReturnSetPayment(long nUserData, int ErrorCode)
	{
		for (int Index = 0; Index < m_ListenerList.size(); Index++)
		{		
			m_ListenerList.get(Index).OnReturnSetPayment(nUserData, ErrorCode);
		}		
	}
}
