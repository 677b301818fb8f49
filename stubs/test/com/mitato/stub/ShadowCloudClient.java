/*
 * Stand-in for the native cloud client library (libCloudClient) and the cloud behind it: a Robolectric shadow of
 * com.mitato.cloud.CloudClient, registered for every run in robolectric.properties. Each native call goes to the
 * in-memory cloud (StandInCloud); arguments are named as the app's callers use them, not as the declarations say.
 */
package com.mitato.stub;

import com.mitato.cloud.CloudClient;
import com.mitato.cloud.android.CloudClientAndroid;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(CloudClient.class)
public class ShadowCloudClient {
	@RealObject
	private CloudClient m_Client;

	private CloudClientAndroid client() {
		return (CloudClientAndroid) m_Client;
	}

	private static StandInCloud cloud() {
		return StandInCloud.Get();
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
		return cloud().BuildCloudConnection(client(), nPort, szUser, szPassword);
	}

	@Implementation
	protected boolean GetWebServiceInformation(String szIP, int nPort) {
		return cloud().GetWebServiceInformation(client(), nPort);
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
}
