/*
 * Stand-in for the native LAN set-up library (libiWizard) and the cameras it finds: a Robolectric shadow of
 * com.mitato.cloud.iWizard, registered for every run in robolectric.properties. It searches the phone's LAN as
 * StandInCameras holds it (the cameras with a "lan" address, the Zigbee gateways) and the Wi-Fi networks a camera
 * sees, and sets a camera's Wi-Fi. Arguments are named as the app's callers use them, not as the declarations say.
 */
package com.mitato.stub;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(com.mitato.cloud.iWizard.class)
public class ShadowiWizard {
	/** The camera whose networks were searched last, those networks in the order listed, and the one chosen with its key. */
	private String m_szCamera;
	private final List<JSONObject> m_Networks = new ArrayList<>();
	private JSONObject m_Network;
	private String m_szKey;

	private static StandInCameras cameras() {
		return StandInCloud.Get().m_Cameras;
	}

	@Implementation
	protected void Release() {
		m_szCamera = null;
		m_Networks.clear();
		m_Network = null;
	}

	@Implementation
	protected void SearchCancel() {
	}

	/** The devices on the phone's LAN: "|"-separated records of 15 "$"-separated fields. */
	@Implementation
	protected String SearchCamera(String szLocalIP) {
		return cameras().SearchCamera();
	}

	/** The networks the camera at the address sees (its scan takes a second): "$"-separated "inUse#SSID#signal#security", "#" in an SSID as "--||", "$" as "()|". */
	@Implementation
	protected String SearchAP(String szCameraAddress) throws InterruptedException {
		Thread.sleep(1000);
		m_szCamera = cameras().LanCamera(szCameraAddress);
		m_Networks.clear();
		List<String> records = new ArrayList<>();
		JSONObject camera = m_szCamera == null ? null : StandInCloud.Get().Camera(StandInCloud.CloudID(m_szCamera));
		for (JSONObject network : m_szCamera == null ? new ArrayList<JSONObject>() : cameras().Networks())
			if (!network.optBoolean("hidden")) {
				m_Networks.add(network);
				records.add(network.optString("ssid").equals(camera.optString("wifi")) + "#" + network.optString("ssid").replace("#", "--||").replace("$", "()|")
						+ "#" + network.optInt("signal") + "#" + network.optInt("security"));
			}
		return String.join("$", records);
	}

	/** Chooses the network listed at the index with its key; a camera on a cable (bSetOnly false) tries it at once: 1 joined, -1 not. */
	@Implementation
	protected int TestWirelessLAN(String szHost, int nIndex, String szKey, boolean bSetOnly) {
		if (m_szCamera == null || nIndex < 0 || nIndex >= m_Networks.size() || !bSetOnly && !StandInCameras.Accepts(m_Networks.get(nIndex), szKey))
			return -1;
		m_Network = m_Networks.get(nIndex);
		m_szKey = szKey;
		return 1;
	}

	/** The camera joins the network chosen: 1, or -1 (none chosen, a wrong key). */
	@Implementation
	protected int SetWireless() {
		return m_Network == null ? -1 : cameras().Join(m_szCamera, m_Network, m_szKey);
	}

	/** The camera joins the network named (hidden ones too) with security 0 none, 1-2 WEP, 3-4 WPA, 5-6 WPA2 and the key: 1, or -1. */
	@Implementation
	protected int SetWirelessWithCustomizedSSID(int nIndex, String szSSID, int nSecurity, String szKey) {
		String szName = szSSID.replace("--||", "#").replace("()|", "$");
		for (JSONObject network : m_szCamera == null ? new ArrayList<JSONObject>() : cameras().Networks())
			if (network.optString("ssid").equals(szName) && network.optInt("security") == (nSecurity + 1) / 2)
				return cameras().Join(m_szCamera, network, szKey);
		return -1;
	}

	/** The camera stays on its cable. */
	@Implementation
	protected int SetLanMode(boolean bSetLan) {
		return 1;
	}
}
