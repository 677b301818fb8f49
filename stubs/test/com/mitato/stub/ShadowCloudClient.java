/*
 * Stand-in for the native cloud client library (libCloudClient) and the cloud behind it: a Robolectric shadow of
 * com.mitato.cloud.CloudClient, registered for every run in robolectric.properties. Each native call goes to the
 * in-memory cloud (StandInCloud); arguments are named as the app's callers use them, not as the declarations say.
 */
package com.mitato.stub;

import com.mitato.cloud.CloudClient;
import com.mitato.cloud.android.CloudClientAndroid;
import com.mitato.cloud.event.CloudEvent;
import com.mitato.cloud.object.CloudSourceChannelTarget;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * A Robolectric shadow that replaces CloudClient's native methods. Most calls pass the real
 * object, cast to CloudClientAndroid, to the in-memory StandInCloud captured when the shadow is
 * built, or to one of its parts (firmware, IoT, cameras, sharing, settings, live view, IR remote,
 * events), and return that result unchanged. Many arguments are dropped along the way, such as
 * channel numbers and the zoom and time of a relative PTZ move. SetDebugMode does nothing. The
 * three ID conversions use StandInCloud's static helpers, and ConvertSourceID gives 0 for null or
 * for text that is not 1 to 12 hex digits. GetTemperatureInformation calls the IR part's Drift for
 * the camera before the settings part is read.
 */
@Implements(CloudClient.class)
public class ShadowCloudClient {
	@RealObject
	private CloudClient m_Client;

	private CloudClientAndroid client() {
		return (CloudClientAndroid) m_Client;
	}

	/** The cloud of the Application that made this client: once a new one starts (the next test), it answers no more. */
	private final StandInCloud m_Cloud = StandInCloud.Get();

	private StandInCloud cloud() {
		return m_Cloud;
	}

	@Implementation
	protected void SetDebugMode(boolean bEnable) {
	}

	/** The engine starts: the cloud (and its HTTP stand-in) is there from now on. */
	@Implementation
	protected boolean InitEngine() {
		return cloud() != null;
	}

	@Implementation
	protected void ReleaseEngine() {
		cloud().Release(client());
	}

	@Implementation
	protected long GetClientModuleVersion() {
		return cloud().Version("clientVersion");
	}

	@Implementation
	protected long GetServerModuleVersion() {
		return cloud().Version("serverVersion");
	}

	@Implementation
	protected boolean DispatchClient(String szIP, int nPort, String szUser, long[] SourceCloudIDs) {
		return cloud().DispatchClient(client(), szIP, nPort);
	}

	@Implementation
	protected int BuildCloudConnection(String szIP, int nPort, String szUser, String szPassword, String szPushID, boolean bEnableNotice, int nLanguage) {
		return cloud().BuildCloudConnection(client(), szIP, nPort, szUser, szPassword, szPushID, bEnableNotice);
	}

	@Implementation
	protected boolean GetWebServiceInformation(String szIP, int nPort) {
		return cloud().GetWebServiceInformation(client(), szIP, nPort);
	}

	@Implementation
	protected String Decryption(int nMode, String szCode) {
		return cloud().Decryption(nMode, szCode);
	}

	@Implementation
	protected String ConvertSourceHexIDFromSourceID(long nCloudID) {
		return StandInCloud.HexID(nCloudID);
	}

	@Implementation
	protected long GetCloudAccountData() {
		return cloud().GetCloudAccountData(client());
	}

	@Implementation
	protected long GetSharingNoticeData() {
		return cloud().GetSharingNoticeData(client());
	}

	@Implementation
	protected long SetCloudAccountInfo(boolean bSetPassword, String szPassword, boolean bUpdateLoginTime, boolean bSetLanguage, short nLanguage,
			boolean bEnablePush, boolean bSetPushID, String szPushID) {
		return cloud().SetCloudAccountInfo(client(), bSetPassword, szPassword, bSetLanguage, nLanguage, bEnablePush, bSetPushID, szPushID);
	}

	@Implementation
	protected long AddSourceService(long nCloudID, String szUser, String szPasswordOrOwner, boolean bShared) {
		return cloud().AddSourceService(client(), nCloudID, szUser, szPasswordOrOwner, bShared);
	}

	@Implementation
	protected long GetSourceInformation(long nCloudID, String szUser, String szPasswordOrOwner, boolean bShared) {
		return cloud().GetSourceInformation(client(), nCloudID, szUser, szPasswordOrOwner, bShared);
	}

	@Implementation
	protected long GetSourceFirmwareStatus(long nCloudID, short nLanguage) {
		return cloud().m_Firmware.GetSourceFirmwareStatus(client(), nCloudID, nLanguage);
	}

	@Implementation
	protected long UpgradeSourceFirmware(long nCloudID, String szUser, String szPassword, String szDownloadLink) {
		return cloud().m_Firmware.UpgradeSourceFirmware(client(), nCloudID, szUser, szPassword, szDownloadLink);
	}

	@Implementation
	protected long GetSourceUpgradeProgress(long nCloudID, String szUser, String szPassword) {
		return cloud().m_Firmware.GetSourceUpgradeProgress(client(), nCloudID, szUser, szPassword);
	}

	@Implementation
	protected long GetSourceIOGatewayInforamtion(long nCloudID, String szUser, String szPassword) {
		return cloud().m_Iot.GetSourceIOGatewayInforamtion(client(), nCloudID, szUser, szPassword);
	}

	@Implementation
	protected long SetSourceIOGateway(long nCloudID, String szUser, String szPassword, long nGatewayID, boolean bSetName, String szName, boolean bSetStatus,
			short nStatus, boolean bResetAlert) {
		return cloud().m_Iot.SetSourceIOGateway(client(), nCloudID, szUser, szPassword, nGatewayID, bSetName, szName, bSetStatus, nStatus, bResetAlert);
	}

	@Implementation
	protected long SetSourceIOGatewayDevice(long nCloudID, String szUser, String szPassword, long nGatewayID, int nIndex, long nDeviceID, boolean bSetName,
			String szName, boolean bSetEnabled, boolean bEnabled) {
		return cloud().m_Iot.SetSourceIOGatewayDevice(client(), nCloudID, szUser, szPassword, nGatewayID, nIndex, nDeviceID, bSetName, szName, bSetEnabled, bEnabled);
	}

	@Implementation
	protected long GetSourceIOGatewayEventLog(long nStartTime, long nStopTime, com.mitato.cloud.object.CloudSourceChannelTarget[] targets) {
		return cloud().m_Iot.GetSourceIOGatewayEventLog(client(), nStartTime, nStopTime, targets);
	}

	@Implementation
	protected long GetSourceZigbeeInforamtion(long nCloudID, String szUser, String szPassword) {
		return cloud().m_Iot.GetSourceZigbeeInforamtion(client(), nCloudID, szUser, szPassword);
	}

	@Implementation
	protected long SetSourceZigbee(long nCloudID, String szUser, String szPassword, long nGatewayID, boolean bSetName, String szName, boolean bSetStatus,
			short nStatus, boolean bResetAlert) {
		return cloud().m_Iot.SetSourceZigbee(client(), nCloudID, szUser, szPassword, nGatewayID, bSetName, szName, bSetStatus, nStatus, bResetAlert);
	}

	@Implementation
	protected long SetSourceZigbeeDevice(long nCloudID, String szUser, String szPassword, long nGatewayID, int nIndex, long nDeviceID, boolean bSetName,
			String szName, boolean bSetEnabled, boolean bEnabled) {
		return cloud().m_Iot.SetSourceZigbeeDevice(client(), nCloudID, szUser, szPassword, nGatewayID, nIndex, nDeviceID, bSetName, szName, bSetEnabled, bEnabled);
	}

	@Implementation
	protected long SetSourceZigbeeIOTrigger(long nCloudID, String szUser, String szPassword, long nGatewayID, int nIndex, int nRelay, int nWhen, int nAction,
			int nRecordSeconds) {
		return cloud().m_Iot.SetSourceZigbeeIOTrigger(client(), nCloudID, szUser, szPassword, nGatewayID, nIndex, nRelay, nWhen, nAction, nRecordSeconds);
	}

	@Implementation
	protected long GetSourceZigbeeEventLog(long nStartTime, long nStopTime, com.mitato.cloud.object.CloudSourceChannelTarget[] targets) {
		return cloud().m_Iot.GetSourceZigbeeEventLog(client(), nStartTime, nStopTime, targets);
	}

	/** An event's snapshot by log index; the 2nd argument is the event category (0 camera, 1 IO gateway, 2 Zigbee). */
	@Implementation
	protected long GetSourceEventSnapshot(long nLogIndex, long nCategory) {
		return nCategory == 1 || nCategory == 2 ? cloud().m_Iot.GetSourceEventSnapshot(client(), nLogIndex, nCategory) : cloud().m_Events.GetSourceEventSnapshot(client(), nLogIndex);
	}

	/** A camera's cloud ID from its MAC address (the hex ID it carries). */
	@Implementation
	protected long ConvertSourceIDFromMAC(String szMAC) {
		return StandInCloud.CloudID(szMAC.replace(":", ""));
	}

	/** A camera's cloud ID from its hex ID (typed or scanned); 0 for text that is not one. */
	@Implementation
	protected long ConvertSourceID(String szHexID) {
		return szHexID != null && szHexID.matches("[0-9A-Fa-f]{1,12}") ? StandInCloud.CloudID(szHexID) : 0;
	}

	@Implementation
	protected long GetChannelSnapshot(long nCloudID, String szUser, String szPasswordOrOwner, int nChannel, boolean bShared) {
		return cloud().m_Cameras.GetChannelSnapshot(client(), nCloudID, szUser, szPasswordOrOwner, bShared);
	}

	@Implementation
	protected long SetCloudAccountData(com.mitato.cloud.object.CloudSourceUserData[] list) {
		return cloud().m_Cameras.SetCloudAccountData(client(), list);
	}

	@Implementation
	protected long CheckClientAccountID(String szFriend) {
		return cloud().m_Sharing.CheckClientAccountID(client(), szFriend);
	}

	@Implementation
	protected long GetSourceSharingSetting(long nCloudID) {
		return cloud().m_Sharing.GetSourceSharingSetting(client(), nCloudID);
	}

	@Implementation
	protected long SetSourceSharingSetting(long nCloudID, boolean bEnabled, com.mitato.cloud.object.CloudSourceSharingSetting[] list) {
		return cloud().m_Sharing.SetSourceSharingSetting(client(), nCloudID, bEnabled, list);
	}

	@Implementation
	protected long SetSharingNoticeData(com.mitato.cloud.object.CloudSharingNoticeReturnData[] answers) {
		return cloud().m_Sharing.SetSharingNoticeData(client(), answers);
	}

	/** The licences of the cameras (count, cloud IDs). */
	@Implementation
	protected long GetLicenseInformation(int nCount, long[] cloudIDs) {
		return cloud().m_Sharing.GetLicenseInformation(client(), cloudIDs);
	}

	@Implementation
	protected long SetPayment(long nCloudID, int nPayment) {
		return cloud().m_Sharing.SetPayment(client(), nCloudID, nPayment);
	}

	// ---- camera settings pages: channel, capabilities, source settings, LED, OSD, IR light, video preference,
	// notifications, temperature thresholds, cloud storage (StandInSettings)

	private StandInSettings settings() {
		return cloud().m_Settings;
	}

	@Implementation
	protected long GetChannelInformation(long nCloudID, String szUser, String szPasswordOrOwner, int nChannel, boolean bShared) {
		return settings().GetChannelInformation(client(), nCloudID, szUser, szPasswordOrOwner, bShared);
	}

	@Implementation
	protected long GetChannelCapability(long nCloudID, String szUser, String szPassword, int nChannel) {
		return settings().GetChannelCapability(client(), nCloudID, szUser, szPassword);
	}

	/** As CloudClientAndroid.SetChannelInformation sends it: format, width, height, bitrate index, frame rate, audio format and bitrate, flip. */
	@Implementation
	protected long SetChannelSetting(long nCloudID, String szUser, String szPassword, int nChannel, boolean bEnable, int nVideoFormat, int nWidth, int nHeight,
			int nBitrateIndex, float fFramerate, int nAudioFormat, int nAudioBitrate, boolean bFlip) {
		return settings().SetChannelSetting(client(), nCloudID, szUser, szPassword, nVideoFormat, nWidth, nHeight, nBitrateIndex, fFramerate, nAudioFormat, nAudioBitrate, bFlip);
	}

	@Implementation
	protected long SetSourceSetting(long nCloudID, String szUser, String szPassword, boolean bSetPassword, String szNewPassword, boolean bSetName, String szName,
			boolean bSetPrivacy, boolean bPrivacy) {
		return settings().SetSourceSetting(client(), nCloudID, szUser, szPassword, bSetPassword, szNewPassword, bSetName, szName, bSetPrivacy, bPrivacy);
	}

	@Implementation
	protected long GetWhiteLEDInformation(long nCloudID, String szUser, String szPassword) {
		return settings().GetWhiteLEDInformation(client(), nCloudID, szUser, szPassword);
	}

	@Implementation
	protected long SetWhiteLEDSetting(long nCloudID, String szUser, String szPassword, int nDuration, boolean bNotLightInWellLit, boolean bDisableAutoOn,
			short nFromHour, short nToHour) {
		return settings().SetWhiteLEDSetting(client(), nCloudID, szUser, szPassword, nDuration, bNotLightInWellLit, bDisableAutoOn, nFromHour, nToHour);
	}

	@Implementation
	protected long GetSourceOSDInformation(long nCloudID, String szUser, String szPassword, int nChannel) {
		return settings().GetSourceOSDInformation(client(), nCloudID, szUser, szPassword);
	}

	@Implementation
	protected long SetSourceOSDSetting(long nCloudID, String szUser, String szPassword, boolean bEnable, int nVideoSource, int nOpacity, int nTimeFormat, int nFont,
			int nFontSize, int nFontColor, int nBackgroundColor, int nPosition, String szLabel) {
		return settings().SetSourceOSDSetting(client(), nCloudID, szUser, szPassword, bEnable, nTimeFormat, nFontSize, szLabel);
	}

	@Implementation
	protected long GetSourceIRLightInformation(long nCloudID, String szUser, String szPassword) {
		return settings().GetSourceIRLightInformation(client(), nCloudID, szUser, szPassword);
	}

	@Implementation
	protected long SetSourceIRLightSetting(long nCloudID, String szUser, String szPassword, int nMode) {
		return settings().SetSourceIRLightSetting(client(), nCloudID, szUser, szPassword, nMode);
	}

	@Implementation
	protected long GetVideoPreferenceInfo(long nCloudID, String szUser, String szPassword) {
		return settings().GetVideoPreferenceInfo(client(), nCloudID, szUser, szPassword);
	}

	/** The last two are the GOP and the scene in use. */
	@Implementation
	protected long SetVideoPreference(long nCloudID, String szUser, String szPassword, int nBrightness, int nSharpness, int nContrast, int nSaturation, int nAWB,
			int nBLC, int nMaxExposure, int nMaxGain, int nShutterSpeed, int nLowLight, int nGOP, int nScene) {
		return settings().SetVideoPreference(client(), nCloudID, szUser, szPassword, nBrightness, nSharpness, nContrast, nSaturation, nAWB, nBLC, nMaxExposure,
				nMaxGain, nShutterSpeed, nLowLight, nGOP, nScene);
	}

	@Implementation
	protected long GetNotificationInformation(long nCloudID, String szUser, String szPassword, int nChannel) {
		return settings().GetNotificationInformation(client(), nCloudID, szUser, szPassword);
	}

	/** What the app sends: motion, IO, audio, PIR and temperature notifications, motion and audio sensitivity, event recording. */
	@Implementation
	protected long SetNotificationSetting(long nCloudID, String szUser, String szPassword, int nChannel, boolean bMotion, boolean bIO, boolean bAudio, boolean bPIR,
			boolean bTemperature, int nMotionSensitivity, int nAudioSensitivity, boolean bEventRecording) {
		return settings().SetNotificationSetting(client(), nCloudID, szUser, szPassword, bMotion, bIO, bAudio, bPIR, bTemperature, nMotionSensitivity,
				nAudioSensitivity, bEventRecording);
	}

	@Implementation
	protected long GetTemperatureInformation(long nCloudID, String szUser, String szPassword) {
		cloud().m_IR.Drift(client(), nCloudID, szUser, szPassword);
		return settings().GetTemperatureInformation(client(), nCloudID, szUser, szPassword);
	}

	@Implementation
	protected long SetTemperatureThreshold(long nCloudID, String szUser, String szPassword, float fHigh, float fLow) {
		return settings().SetTemperatureThreshold(client(), nCloudID, szUser, szPassword, fHigh, fLow);
	}

	@Implementation
	protected long GetSourceCloudStorageInformation(long nCloudID, String szUser, String szPassword) {
		return settings().GetSourceCloudStorageInformation(client(), nCloudID, szUser, szPassword);
	}

	/** Provider, capacity kept (MB), days kept, the account's user name and password, then its tokens. */
	@Implementation
	protected long SetSourceCloudStorageSetting(long nCloudID, String szUser, String szPassword, short nProvider, long nReserved, short nDays, String szServiceUser,
			String szServicePassword, byte[] param1, byte[] param2, byte[] param3, byte[] param4) {
		return settings().SetSourceCloudStorageSetting(client(), nCloudID, szUser, szPassword, nProvider, nReserved, nDays, szServiceUser, szServicePassword, param1,
				param2, param3, param4);
	}

	// ---- live view: view ports, PTZ, presets, relays, talk, siren, white LED, user events (StandInLive)

	private StandInLive live() {
		return cloud().m_Live;
	}

	@Implementation
	protected boolean ViewPortSetSetting(int nViewPort, long nCloudID, int nChannel, String szUser, String szPassword, int nVideoFormat, int nAudioFormat,
			int nStreamMode, long nP2PConnectionID) {
		return live().ViewPortSetSetting(client(), nViewPort, nCloudID, szUser, szPassword, nStreamMode);
	}

	@Implementation
	protected boolean ViewPortConnect(int nViewPort, int nFps) {
		return live().ViewPortConnect(client(), nViewPort, nFps);
	}

	@Implementation
	protected boolean ViewPortDisconnect(int nViewPort) {
		return live().ViewPortDisconnect(client(), nViewPort);
	}

	@Implementation
	protected boolean ViewPortPTZRelativeMove(int nViewPort, int nPan, int nTilt, int nZoom, int nTime) {
		return live().PTZRelativeMove(client(), nViewPort, nPan, nTilt);
	}

	@Implementation
	protected boolean ViewPortPTZGotoHome(int nViewPort) {
		return live().PTZGotoHome(client(), nViewPort);
	}

	@Implementation
	protected boolean ViewPortPTZGotoPreset(int nViewPort, int nPreset) {
		return live().PTZGotoPreset(client(), nViewPort, nPreset);
	}

	@Implementation
	protected long ViewPortPTZGetPresetInformation(int nViewPort, boolean bDetail) {
		return live().PTZGetPresetInformation(client(), nViewPort, bDetail);
	}

	@Implementation
	protected long ViewPortPTZSetPresetSetting(int nViewPort, int nPreset, String szName, short nSpeed, int nPan, int nTilt, int nZoom, String szSnapshot, boolean bHome) {
		return live().PTZSetPresetSetting(client(), nViewPort, nPreset, szName, nPan, nTilt, nZoom, szSnapshot, bHome);
	}

	@Implementation
	protected long ViewPortPTZRemovePresetSetting(int nViewPort, int nPreset) {
		return live().PTZRemovePresetSetting(client(), nViewPort, nPreset);
	}

	@Implementation
	protected long ViewPortGetRelayInformation(int nViewPort) {
		return live().GetRelayInformation(client(), nViewPort);
	}

	@Implementation
	protected long ViewPortSetRelaySetting(int nViewPort, int nRelay, String szName) {
		return live().SetRelaySetting(client(), nViewPort, nRelay, szName);
	}

	/** The relay's index comes as the declaration's Seconds. */
	@Implementation
	protected boolean ViewPortRelayTrigger(int nViewPort, int nRelay, boolean bOn) {
		return live().RelayTrigger(client(), nViewPort, nRelay, bOn);
	}

	@Implementation
	protected boolean ViewPortRemoteTalk(int nViewPort, byte[] data) {
		return live().RemoteTalk(client(), nViewPort, data);
	}

	@Implementation
	protected boolean ViewPortAudioAlarm(int nViewPort, short nAction, int nDuration) {
		return live().AudioAlarm(client(), nViewPort, nDuration);
	}

	@Implementation
	protected boolean ViewPortWhiteLedTrigger(int nViewPort) {
		return live().WhiteLedTrigger(client(), nViewPort);
	}

	@Implementation
	protected long GetUserEventInfo(long nCloudID, String szUser, String szPassword, int nEvent) {
		return live().GetUserEventInfo(client(), nCloudID, szUser, szPassword, nEvent);
	}

	@Implementation
	protected long SetUserEvent(long nCloudID, String szUser, String szPassword, int nEvent, int nStatus, int nPreRecord, int nPostRecord, int nSnapshotTime) {
		return live().SetUserEvent(client(), nCloudID, szUser, szPassword, nEvent, nStatus);
	}

	// ---- IR remote (StandInIR): the camera's ID comes as the declarations' P2PConnectionID

	@Implementation
	protected boolean IRRemoteTriggerKey(long nCloudID, int nProfile, int nKey) {
		return cloud().m_IR.TriggerKey(client(), nCloudID, nProfile, nKey);
	}

	@Implementation
	protected long IRRemoteGetProfiles(long nCloudID) {
		return cloud().m_IR.GetProfiles(client(), nCloudID);
	}

	@Implementation
	protected long IRRemoteCreateProfile(long nCloudID, String szUser, String szPassword, String szName) {
		return cloud().m_IR.CreateProfile(client(), nCloudID, szUser, szPassword, szName);
	}

	@Implementation
	protected long IRRemoteDeleteProfile(long nCloudID, String szUser, String szPassword, int nProfile) {
		return cloud().m_IR.DeleteProfile(client(), nCloudID, szUser, szPassword, nProfile);
	}

	@Implementation
	protected long IRRemoteEditProfile(long nCloudID, String szUser, String szPassword, int nProfile, String szName) {
		return cloud().m_IR.EditProfile(client(), nCloudID, szUser, szPassword, nProfile, szName);
	}

	@Implementation
	protected long IRRemoteLearnKey(long nCloudID, String szUser, String szPassword, int nProfile, int nKey) {
		return cloud().m_IR.LearnKey(client(), nCloudID, szUser, szPassword, nProfile, nKey);
	}

	@Implementation
	protected long IRRemoteDeleteKey(long nCloudID, String szUser, String szPassword, int nProfile, int nKey) {
		return cloud().m_IR.DeleteKey(client(), nCloudID, szUser, szPassword, nProfile, nKey);
	}

	@Implementation
	protected long IRRemoteSetProfile(long nCloudID, String szUser, String szPassword, int nProfile) {
		return cloud().m_IR.SetProfile(client(), nCloudID, szUser, szPassword, nProfile);
	}

	@Implementation
	protected long IRRemoteSavePosition(long nCloudID, String szUser, String szPassword, int nProfile) {
		return cloud().m_IR.SavePosition(client(), nCloudID, szUser, szPassword, nProfile);
	}

	/** The event log: UserData is the start time, StartIndex the stop time (seconds), the category the type filter. */
	@Implementation
	protected long GetSourceEventLog(long nStartTime, long nStopTime, CloudSourceChannelTarget[] targets, short nFilter) {
		return cloud().m_Events.GetSourceEventLog(client(), nStartTime, nStopTime, targets, nFilter);
	}

	@Implementation
	protected long GetEventSnapshot(long nCloudID, int nChannel, long nTime, boolean bLicense) {
		return cloud().m_Events.GetEventSnapshot(client(), nCloudID, nTime);
	}

	@Implementation
	protected long GetEventVideo(long nCloudID, int nChannel, long nTime, boolean bLicense) {
		return cloud().m_Events.GetEventVideo(client(), nCloudID, nTime);
	}

	@Implementation
	protected long InitDownload(long nCloudID, String szUser, String szPassword, String szPath, boolean bLicense) {
		return cloud().m_Events.InitDownload(client(), nCloudID, szPath);
	}

	/** A chunk of a download: P2PConnectionID is the download task, DownloadIndex the chunk. */
	@Implementation
	protected long DownloadData(long nTask, long nChunk, String szPath, boolean bLicense) {
		return cloud().m_Events.DownloadData(client(), nTask, nChunk);
	}

	@Implementation
	protected long StopDownload(long nTask) {
		return cloud().m_Events.StopDownload(nTask);
	}

	@Implementation
	protected long RemoveSourceEventLog(CloudEvent[] events) {
		return cloud().m_Events.RemoveSourceEventLog(client(), events);
	}
}
