/*
 * Stand-in for firmware upgrades, on the cloud's side and on the cameras': the cloud's firmware status and upgrade
 * commands behind the native library (GetSourceFirmwareStatus, UpgradeSourceFirmware, GetSourceUpgradeProgress),
 * the firmware site on the HTTP stand-in (FWDownload.cgi and the images it links to), and the cameras' own CGIs
 * (list_param.cgi, killps.cgi, upload.cgi, uploadStatus.cgi). The site offers per model a newer version and its
 * notes ("firmwareSite" in stubs/cloud.json). A camera that takes an image writes it for the model's
 * upgradeSeconds, then reboots (off line for rebootSeconds) with the image's version; the cloud's upgrade reboots
 * it at once, an upload waits for the app's uploadStatus.cgi?status=2. As with StandInCameras, a camera's CGI is
 * answered by the camera whose LAN address the request names (on the stand-in's own address: the one whose admin
 * password it carries), refused (401) without its password, and not at all while the camera reboots.
 */
package com.mitato.stub;

import com.mitato.cloud.android.CloudClientAndroid;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import org.json.JSONObject;

public class StandInFirmware {
	/** Where the site's images are downloaded from (the HTTP stand-in, reached through stubs/hosts). */
	static final String SITE = "http://firmware.example:" + StandInCloud.HTTP_PORT + "/cgi-bin/";

	private final StandInCloud m_Cloud;
	private final JSONObject m_Cameras;
	private final JSONObject m_Site;
	/** The image each camera is writing (hex ID to version; "" for an image it refused) and since when. */
	private final Map<String, String> m_Image = new ConcurrentHashMap<>();
	private final Map<String, Long> m_ImageStart = new ConcurrentHashMap<>();
	private final Set<String> m_Rebooting = ConcurrentHashMap.newKeySet();

	StandInFirmware(StandInCloud cloud, JSONObject data) {
		m_Cloud = cloud;
		m_Cameras = data.optJSONObject("cameras");
		m_Site = data.optJSONObject("firmwareSite");
		// a camera the data shows writing an image (its upload was cut short) goes on writing it from the start
		for (String szHexID : StandInCloud.Keys(m_Cameras))
			if (m_Cameras.optJSONObject(szHexID).has("flashing"))
				Write(szHexID, m_Cameras.optJSONObject(szHexID).optString("flashing"));
		StandInCloud.Serve("/cgi-bin/FWDownload.cgi", (q, b) -> Link(Param(q, "Model"), Param(q, "Version")));
		StandInCloud.Serve("/cgi-bin/FWImage.cgi", (q, b) -> Image(Param(q, "Model"), Param(q, "Version")));
		StandInCloud.Serve("/cgi-bin/view/list_param.cgi", (q, b) -> Cgi(id -> ListParam(id, Param(q, "Group"))));
		StandInCloud.Serve("/cgi-bin/support/killps.cgi", (q, b) -> Cgi(id -> ""));
		StandInCloud.Serve("/cgi-bin/support/upload.cgi", (q, b) -> Cgi(id -> Upload(id, b)));
		StandInCloud.Serve("/cgi-bin/support/uploadStatus.cgi", (q, b) -> Cgi(id -> UploadStatus(id, "status=2".equals(q))));
	}

	// ---- the site

	/** Versions "3.2.0_150801" compare part by part. */
	static boolean Newer(String szVersion, String szThan) {
		String[] a = szVersion.split("[._]"), b = szThan.split("[._]");
		for (int i = 0; i < Math.min(a.length, b.length); i++)
			if (Long.parseLong(a[i]) != Long.parseLong(b[i]))
				return Long.parseLong(a[i]) > Long.parseLong(b[i]);
		return a.length > b.length;
	}

	/** FWDownload.cgi: the address of the model's image when the site has a version newer than the one given, else nothing. */
	String Link(String szModel, String szVersion) {
		JSONObject site = m_Site.optJSONObject(szModel);
		return site == null || !Newer(site.optString("version"), szVersion) ? "" : SITE + "FWImage.cgi?Model=" + szModel + "&Version=" + site.optString("version");
	}

	/** The image the site offers for the model and version (null: no such image). */
	String Image(String szModel, String szVersion) {
		JSONObject site = m_Site.optJSONObject(szModel);
		return site == null || !site.optString("version").equals(szVersion) ? null : "FIRMWARE " + szModel + " " + szVersion + "\n";
	}

	/** 1 latest, 2 a newer version over the cloud, 3 too old for the cloud (the site's cloudFrom): a LAN upgrade. */
	int Status(JSONObject camera) {
		JSONObject site = m_Site.optJSONObject(camera.optString("model"));
		String szFirmware = camera.optString("firmware");
		return site == null || !Newer(site.optString("version"), szFirmware) ? 1 : Newer(site.optString("cloudFrom"), szFirmware) ? 3 : 2;
	}

	String Latest(JSONObject camera) {
		return Status(camera) == 1 ? camera.optString("firmware") : m_Site.optJSONObject(camera.optString("model")).optString("version");
	}

	// ---- the cloud's side

	public long GetSourceFirmwareStatus(CloudClientAndroid client, long nCloudID, short nLanguage) {
		JSONObject camera = m_Cloud.Camera(nCloudID);
		if (m_Cloud.SessionAccount(client) == null)
			return 0;
		return m_Cloud.Reply(k -> {
			if (camera == null) {
				client.FireOnReturnGetSourceFirmwareStatus(k, -1, (short) 0, 0, null, null, null, nLanguage, null);
				return;
			}
			JSONObject site = m_Site.optJSONObject(camera.optString("model"));
			int nStatus = camera.optBoolean("online") ? Status(camera) : 0;
			client.FireOnReturnGetSourceFirmwareStatus(k, 1, (short) nStatus, camera.optLong("modelIndex"), camera.optString("firmware"), Latest(camera),
					Link(camera.optString("model"), camera.optString("firmware")), nLanguage,
					(site == null ? "" : site.optString("notes")).getBytes(StandardCharsets.UTF_8));
		});
	}

	/** The cloud has the camera fetch the image at the link and write it; it reboots by itself when written. */
	public long UpgradeSourceFirmware(CloudClientAndroid client, long nCloudID, String szUser, String szPassword, String szLink) {
		return m_Cloud.Reply(k -> {
			int nResult = m_Cloud.Access(client, nCloudID, szUser, szPassword, false);
			JSONObject camera = m_Cloud.Camera(nCloudID);
			String szVersion = szLink != null && szLink.startsWith(SITE) ? Param(szLink.substring(szLink.indexOf('?') + 1), "Version") : "";
			if (nResult > 0 && Image(camera.optString("model"), szVersion) == null)
				nResult = -1;
			JSONObject site = nResult > 0 ? m_Site.optJSONObject(camera.optString("model")) : new JSONObject();
			if (nResult > 0) {
				String szHexID = StandInCloud.HexID(nCloudID);
				Write(szHexID, szVersion);
				new Thread(() -> {
					Sleep(site.optInt("upgradeSeconds"));
					Reboot(szHexID);
				}).start();
			}
			client.FireOnReturnUpgradeSourceFirmware(k, nResult, site.optInt("upgradeSeconds"), site.optInt("rebootSeconds"));
		});
	}

	/** Status 1 (upgrading) and the part of the image written; a camera rebooting does not answer. */
	public long GetSourceUpgradeProgress(CloudClientAndroid client, long nCloudID, String szUser, String szPassword) {
		return m_Cloud.Reply(k -> {
			int nResult = m_Cloud.Access(client, nCloudID, szUser, szPassword, false);
			int nPercent = Percent(StandInCloud.HexID(nCloudID));
			client.FireOnReturnGetSourceUpgradeProgress(k, nResult, (short) (nPercent < 0 ? 0 : 1), (short) Math.max(nPercent, 0));
		});
	}

	// ---- the cameras

	private void Write(String szHexID, String szVersion) {
		m_Image.put(szHexID, szVersion);
		m_ImageStart.put(szHexID, System.currentTimeMillis());
	}

	/** How much of its image the camera has written (100: done), or -1: none. */
	private int Percent(String szHexID) {
		String szVersion = m_Image.get(szHexID);
		if (szVersion == null || szVersion.isEmpty())
			return -1;
		long lMillis = 1000L * m_Site.optJSONObject(m_Cameras.optJSONObject(szHexID).optString("model")).optInt("upgradeSeconds");
		return (int) Math.min(100, (System.currentTimeMillis() - m_ImageStart.get(szHexID)) * 100 / Math.max(lMillis, 1));
	}

	/** The camera starts the written image: the new version, off line while it reboots. */
	private void Reboot(String szHexID) {
		JSONObject camera = m_Cameras.optJSONObject(szHexID);
		StandInCloud.Put(camera, "firmware", m_Image.remove(szHexID));
		camera.remove("flashing");
		StandInCloud.Put(camera, "online", false);
		m_Rebooting.add(szHexID);
		new Thread(() -> {
			Sleep(m_Site.optJSONObject(camera.optString("model")).optInt("rebootSeconds"));
			m_Rebooting.remove(szHexID);
			StandInCloud.Put(camera, "online", true);
		}).start();
	}

	private static void Sleep(int nSeconds) {
		try {
			Thread.sleep(nSeconds * 1000L);
		} catch (InterruptedException e) {
		}
	}

	/** A camera CGI's answer from the camera (hex ID) that the request reaches. */
	private Object Cgi(Function<String, Object> answer) {
		String szAuth = StandInCloud.RequestHeader("Authorization");
		String szUserPassword = szAuth == null || !szAuth.startsWith("Basic ") ? ""
				: new String(java.util.Base64.getDecoder().decode(szAuth.substring(6)), StandardCharsets.UTF_8);
		String szHexID = m_Cloud.m_Cameras.LanCamera(StandInCloud.RequestHeader("Host"));
		for (String szID : StandInCloud.Keys(m_Cameras))
			if (szHexID == null && szUserPassword.equals("admin:" + m_Cameras.optJSONObject(szID).optString("password")))
				szHexID = szID;
		if (szHexID == null || m_Rebooting.contains(szHexID))
			return null;
		return szUserPassword.equals("admin:" + m_Cameras.optJSONObject(szHexID).optString("password")) ? answer.apply(szHexID) : StandInCloud.REFUSED;
	}

	/** list_param.cgi?Action=List&Group=G: "G=value" (Eth0MACaddress: the camera's MAC, its hex ID; WifiInfo: hidden SSID support). */
	private String ListParam(String szHexID, String szGroup) {
		if ("Eth0MACaddress".equals(szGroup))
			return szGroup + "=" + szHexID.replaceAll("(..)(?!$)", "$1:") + "\r\n";
		return "WifiInfo".equals(szGroup) ? "support_hidden_ssid=" + (m_Cameras.optJSONObject(szHexID).optBoolean("hiddenSSID") ? "YES" : "NO") + "\r\n" : "";
	}

	/** upload.cgi: a multipart body with the image; the camera writes an image for its model and refuses any other. */
	private String Upload(String szHexID, String szBody) {
		int nAt = szBody.indexOf("FIRMWARE ");
		String[] image = nAt < 0 ? new String[0] : szBody.substring(nAt).split("\\s+");
		boolean bOurs = image.length > 2 && image[1].equals(m_Cameras.optJSONObject(szHexID).optString("model")) && Image(image[1], image[2]) != null;
		Write(szHexID, bOurs ? image[2] : "");
		return "";
	}

	/** uploadStatus.cgi: 0 no image, 2 writing, 1 written, 3 image refused; "?status=2" has a written image started. */
	private String UploadStatus(String szHexID, boolean bStart) {
		int nPercent = Percent(szHexID);
		String szStatus = !m_Image.containsKey(szHexID) ? "0" : nPercent < 0 ? "3" : nPercent < 100 ? "2" : "1";
		if (bStart && nPercent == 100)
			Reboot(szHexID);
		return szStatus;
	}

	static String Param(String szQuery, String szName) {
		for (String szPair : szQuery == null ? new String[0] : szQuery.split("&"))
			if (szPair.startsWith(szName + "="))
				return szPair.substring(szName.length() + 1);
		return "";
	}
}
