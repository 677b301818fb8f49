/*
 * Stand-in for the cameras as the camera list and the adding of cameras reach them: on the cloud's side (behind the
 * native library) a camera's picture for the list and the account's camera list as the app sets it (a camera
 * added, deleted, or its password re-entered); the cameras on the phone's LAN and the Wi-Fi networks they see, for
 * the LAN set-up library (ShadowiWizard); on the HTTP stand-in the cameras' set-up CGIs (ss.cgi, snapshot.jpg,
 * iostatus_check.cgi, SoteriaSetup.cgi) and the web service's CheckSourceStatus.cgi and SetAccountData.cgi.
 * Data (stubs/cloud.json): a camera's "lan" (its address on the phone's LAN: a name that stubs/hosts points at this
 * machine; the HTTP stand-in's port), "wifi" (the network it uses), "accountPassword" (the password its owner's
 * account keeps for it, when not the camera's own); "wifiNetworks" (ssid, signal in dBm, security 0 none, 1 WEP,
 * 2 WPA, 3 WPA2, key, hidden). A camera's CGI is answered by the camera whose LAN address the request names (on the
 * stand-in's own address: the one whose admin password it carries), and refused (401) without its password.
 */
package com.mitato.stub;

import com.mitato.cloud.android.CloudClientAndroid;
import com.mitato.cloud.object.CloudSourceUserData;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.function.Function;

import org.json.JSONArray;
import org.json.JSONObject;

public class StandInCameras {
	private final StandInCloud m_Cloud;
	private final JSONObject m_Data;
	private final JSONObject m_Cameras;

	StandInCameras(StandInCloud cloud, JSONObject data) {
		m_Cloud = cloud;
		m_Data = data;
		m_Cameras = data.optJSONObject("cameras");
		StandInCloud.Serve("/cgi-bin/view/ss.cgi", (q, b) -> Answer(szHexID -> ""));
		StandInCloud.Serve("/snapshot.jpg", (q, b) -> Answer(StandInIot::Snapshot));
		StandInCloud.Serve("/cgi-bin/event/iostatus_check.cgi", (q, b) -> Answer(szHexID -> "OK\n"));
		StandInCloud.Serve("/cgi-bin/admin/SoteriaSetup.cgi", (q, b) -> Answer(szHexID -> Setup(szHexID, q)));
		StandInCloud.Serve("/cgi-bin/CheckSourceStatus.cgi", (q, b) -> CheckSourceStatus(b));
		StandInCloud.Serve("/cgi-bin/SetAccountData.cgi", (q, b) -> AddAccountData(b));
	}

	// ---- the cloud's side

	/** The camera's picture now (no P2P link: connection 0, as GetSourceInformation answers). */
	public long GetChannelSnapshot(CloudClientAndroid client, long nCloudID, String szUser, String szPasswordOrOwner, boolean bShared) {
		return m_Cloud.Reply(k -> {
			int nResult = m_Cloud.Access(client, nCloudID, szUser, szPasswordOrOwner, bShared);
			client.FireOnReturnGetChannelSnapshot(0, k, nResult, nResult > 0 ? StandInIot.Snapshot(StandInCloud.HexID(nCloudID)) : null);
		});
	}

	/** The account's whole camera list as the app sends it: its own cameras (and the passwords it keeps), the shared ones it keeps. */
	public long SetCloudAccountData(CloudClientAndroid client, CloudSourceUserData[] list) {
		JSONObject account = m_Cloud.SessionAccount(client);
		if (account == null)
			return 0;
		return m_Cloud.Reply(k -> client.FireOnReturnSetAccountData(k, SetAccountData(account, list)));
	}

	/** 1 set; -3 a camera that does not exist, -6 one that another account owns, -4 more than 16 own cameras. */
	private synchronized int SetAccountData(JSONObject account, CloudSourceUserData[] list) {
		JSONArray own = new JSONArray();
		JSONObject shared = new JSONObject(), wasShared = account.optJSONObject("shared");
		for (CloudSourceUserData entry : list) {
			String szHexID = StandInCloud.HexID(entry.m_nSourceCloudID), szOwner = m_Cloud.Owner(entry.m_nSourceCloudID);
			if (m_Cloud.Camera(entry.m_nSourceCloudID) == null)
				return -3;
			if (entry.m_szOwnerAccountID == null && szOwner != null && m_Cloud.Account(szOwner) != account)
				return -6;
			if (entry.m_szOwnerAccountID == null)
				own.put(szHexID);
			else if (wasShared != null && wasShared.has(szHexID))
				StandInCloud.Put(shared, szHexID, wasShared.optLong(szHexID));
		}
		if (own.length() > 16)
			return -4;
		StandInCloud.Put(account, "own", own);
		StandInCloud.Put(account, "shared", shared);
		for (CloudSourceUserData entry : list)
			if (entry.m_szOwnerAccountID == null)
				KeepPassword(m_Cloud.Camera(entry.m_nSourceCloudID), entry.m_szSourceUserPW);
		return 1;
	}

	private static void KeepPassword(JSONObject camera, String szPassword) {
		if (camera.optString("password").equals(szPassword))
			camera.remove("accountPassword");
		else
			StandInCloud.Put(camera, "accountPassword", szPassword);
	}

	// ---- the phone's LAN

	/** The camera at a LAN address ("host" or "host:port"), or null. */
	public String LanCamera(String szAddress) {
		String szHost = szAddress == null ? "" : szAddress.replaceAll(":\\d*$", "");
		for (String szHexID : StandInCloud.Keys(m_Cameras))
			if (szHost.equalsIgnoreCase(m_Cameras.optJSONObject(szHexID).optString("lan")))
				return szHexID;
		return null;
	}

	/** The search's records ("$"-separated, 15 fields) of the cameras on the LAN, then of the Zigbee gateways, "|"-separated. */
	public String SearchCamera() {
		List<String> records = new ArrayList<>();
		for (String szHexID : StandInCloud.Keys(m_Cameras)) {
			JSONObject camera = m_Cameras.optJSONObject(szHexID), info = camera.optJSONObject("info");
			if (camera.has("lan"))
				records.add(camera.optString("lan") + "$" + szHexID.replaceAll("(..)(?!$)", "$1-") + "$" + camera.optString("name") + "$" + StandInCloud.HTTP_PORT
						+ "$" + camera.optString("model") + "$" + camera.optString("firmware") + "$" + szHexID + "$"
						+ (info != null && info.optBoolean("m_bWirelessSupported") ? 1 : 0) + "$" + (camera.has("wifi") ? 1 : 0)
						+ "$1$127.0.0.1$255.0.0.0$127.0.0.1$127.0.0.1$127.0.0.1");
		}
		records.addAll(m_Cloud.m_Iot.LanRecords());
		return String.join("|", records);
	}

	/** The Wi-Fi networks on the LAN (hidden ones too). */
	public List<JSONObject> Networks() {
		List<JSONObject> list = new ArrayList<>();
		JSONArray a = m_Data.optJSONArray("wifiNetworks");
		for (int i = 0; a != null && i < a.length(); i++)
			list.add(a.optJSONObject(i));
		return list;
	}

	/** Whether the network lets in a device with the key (an open one: any). */
	public static boolean Accepts(JSONObject network, String szKey) {
		return network.optInt("security") == 0 || network.optString("key").equals(szKey);
	}

	/** The camera joins the network with the key: 1, or -1 (a wrong key). */
	public int Join(String szHexID, JSONObject network, String szKey) {
		if (!Accepts(network, szKey))
			return -1;
		StandInCloud.Put(m_Cameras.optJSONObject(szHexID), "wifi", network.optString("ssid"));
		return 1;
	}

	// ---- the cameras' and the web service's CGIs

	/** The camera a request reaches: the one whose LAN address it names, else the one whose admin password it carries. */
	private String Camera() {
		String szHexID = LanCamera(StandInCloud.RequestHeader("Host"));
		for (String szID : StandInCloud.Keys(m_Cameras))
			if (szHexID == null && Authorization().equals("admin:" + m_Cameras.optJSONObject(szID).optString("password")))
				szHexID = szID;
		return szHexID;
	}

	private static String Authorization() {
		String szAuth = StandInCloud.RequestHeader("Authorization");
		return szAuth == null || !szAuth.startsWith("Basic ") ? "" : new String(Base64.getDecoder().decode(szAuth.substring(6)), StandardCharsets.UTF_8);
	}

	/** The answer of the camera the request reaches (hex ID), when it carries the camera's admin password; refused otherwise; none from no camera. */
	private Object Answer(Function<String, Object> answer) {
		String szHexID = Camera();
		if (szHexID == null)
			return null;
		return Authorization().equals("admin:" + m_Cameras.optJSONObject(szHexID).optString("password")) ? answer.apply(szHexID) : StandInCloud.REFUSED;
	}

	/** SoteriaSetup.cgi: the camera takes its alias and the cloud's servers, connects when they are the cloud's, and answers its ID. */
	private synchronized String Setup(String szHexID, String szQuery) {
		JSONObject camera = m_Cameras.optJSONObject(szHexID);
		StandInCloud.Put(camera, "name", new String(Base64.getMimeDecoder().decode(StandInFirmware.Param(szQuery, "CameraAlias")), StandardCharsets.UTF_8));
		if (StandInFirmware.Param(szQuery, "ServerPort").equals(m_Data.optString("controlPort"))
				&& StandInFirmware.Param(szQuery, "DispatchPort").equals(m_Data.optString("dispatchPort")))
			StandInCloud.Put(camera, "online", true);
		return StandInCloud.CloudID(szHexID) + "\n";
	}

	/** CheckSourceStatus.cgi, body "CheckSourceStatus=ID": 1 the camera is connected to the cloud, -1 not (yet). */
	private String CheckSourceStatus(String szBody) {
		JSONObject camera = m_Cloud.Camera(Long.parseLong(szBody.replace("CheckSourceStatus=", "").trim()));
		return camera != null && camera.optBoolean("online") ? "1" : "-1";
	}

	/**
	 * SetAccountData.cgi, body "AddAccountData=account|password|ID|user|camera password": 1 the camera is the
	 * account's; -1 a wrong account, -2 another account owns the camera, -3 no such camera or a wrong camera password,
	 * -4 the account has 16 cameras.
	 */
	private synchronized String AddAccountData(String szBody) {
		String[] f = szBody.startsWith("AddAccountData=") ? szBody.substring(15).split("\\|", -1) : new String[0];
		JSONObject account = f.length == 5 ? m_Cloud.Account(f[0]) : null;
		if (account == null || !account.optString("password").equals(f[1]))
			return "-1";
		long nCloudID = Long.parseLong(f[2]);
		JSONObject camera = m_Cloud.Camera(nCloudID);
		if (camera == null || !camera.optString("user", "admin").equals(f[3]) || !camera.optString("password").equals(f[4]))
			return "-3";
		String szOwner = m_Cloud.Owner(nCloudID);
		if (szOwner != null && m_Cloud.Account(szOwner) != account)
			return "-2";
		if (szOwner == null && StandInCloud.Strings(account, "own").size() >= 16)
			return "-4";
		if (!account.has("own"))
			StandInCloud.Put(account, "own", new JSONArray());
		if (szOwner == null)
			account.optJSONArray("own").put(StandInCloud.HexID(nCloudID));
		KeepPassword(camera, f[4]);
		return "1";
	}
}
