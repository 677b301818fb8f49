/*
 * Stand-in for the home sensors: the IO gateways and Zigbee gateways that cameras report to the cloud (information,
 * settings, devices, event logs with their snapshots, the IO box's relays), as the native library's calls reach
 * them, and on the HTTP stand-in the LAN CGIs of the Zigbee gateways and of the cameras that the Zigbee wizard uses.
 * Data (stubs/cloud.json): a camera's "ioGateway" (its devices and events) and "zigbee" (the gateway it is set up
 * with, master or slave, and its sensor settings), and the "zigbeeGateways" on the LAN (their sensors, the sensors
 * waiting to pair, their events). A sensor event (launcher step "sensor") changes a device's state, is logged with
 * a snapshot of its camera and goes to the clients of the camera's owner (and by push to the owner's device). A CGI
 * is answered by the camera or gateway whose LAN address ("lan", a name stubs/hosts points at this machine) the
 * request names, else by the one whose admin password it carries, and refused (401) without its password.
 */
package com.mitato.stub;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import com.google.android.gcm.GCMServer;

import com.mitato.cloud.android.CloudClientAndroid;
import com.mitato.cloud.event.CloudEvent;
import com.mitato.cloud.event.CloudEventIOGatewayEvent;
import com.mitato.cloud.event.CloudEventZigbeeEvent;
import com.mitato.cloud.object.CloudIOGateway;
import com.mitato.cloud.object.CloudIOGatewayDevice;
import com.mitato.cloud.object.CloudSourceChannelTarget;
import com.mitato.cloud.object.CloudZigbee;
import com.mitato.cloud.object.CloudZigbeeDevice;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiFunction;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

public class StandInIot {
	private final StandInCloud m_Cloud;
	private final JSONObject m_Cameras;
	private final JSONObject m_Gateways;
	private final AtomicLong m_EventIndex = new AtomicLong(1000);

	StandInIot(StandInCloud cloud, JSONObject data) {
		m_Cloud = cloud;
		m_Cameras = data.optJSONObject("cameras");
		m_Gateways = data.optJSONObject("zigbeeGateways");
		StandInCloud.Serve("/cgi-bin/admin/CloudParam.cgi", Cgi(m_Cameras, this::CloudParam));
		StandInCloud.Serve("/cgi-bin/security.cgi", Cgi(m_Gateways, (g, q) -> "OK\n"));
		StandInCloud.Serve("/api/deviceinfo.cgi", Cgi(m_Gateways, (g, q) -> DeviceInfo(g)));
		StandInCloud.Serve("/api/sysconfig.cgi", Cgi(m_Gateways, (g, q) -> Bind(g, q.get("bind"))));
		StandInCloud.Serve("/api/response.cgi", Cgi(m_Gateways, (g, q) -> Pairing(g)));
	}

	// ---- IO gateways (a camera's "ioGateway")

	/** A refused request answers as the app reads it: 0 camera off line, other negatives errors. */
	private static int Result(int nAccess) {
		return nAccess == -2 ? 0 : nAccess;
	}

	private JSONObject IOGatewayData(long nCloudID) {
		JSONObject camera = m_Cloud.Camera(nCloudID);
		return camera == null ? null : camera.optJSONObject("ioGateway");
	}

	private static JSONObject Entry(JSONArray a, String szKey, long nValue) {
		for (int i = 0; a != null && i < a.length(); i++)
			if (a.optJSONObject(i).optLong(szKey) == nValue)
				return a.optJSONObject(i);
		return null;
	}

	private static CloudIOGateway IOGateway(JSONObject gw) {
		JSONArray a = gw.optJSONArray("devices");
		CloudIOGatewayDevice[] devices = new CloudIOGatewayDevice[a.length()];
		for (int i = 0; i < devices.length; i++) {
			JSONObject d = a.optJSONObject(i);
			devices[i] = new CloudIOGatewayDevice(d.optInt("index"), d.optBoolean("enabled", true), d.optLong("id"), d.optInt("type"), d.optString("name"),
					d.optInt("param1"), d.optInt("param2"), 0, 0);
		}
		return new CloudIOGateway(gw.optBoolean("enabled", true), gw.optInt("mode"), gw.optInt("manufacturer"), gw.optInt("type"), gw.optLong("id"),
				gw.optString("name"), (short) gw.optInt("status"), gw.optInt("max", 16), devices);
	}

	public long GetSourceIOGatewayInforamtion(CloudClientAndroid client, long nCloudID, String szUser, String szPassword) {
		return m_Cloud.Reply(k -> {
			int nResult = Result(m_Cloud.Access(client, nCloudID, szUser, szPassword, false));
			CloudIOGateway gateway;
			synchronized (this) {
				gateway = nResult > 0 && IOGatewayData(nCloudID) != null ? IOGateway(IOGatewayData(nCloudID)) : null;
			}
			client.FireOnReturnGetSourceIOGatewayInforamtion(0, k, nResult > 0 && gateway == null ? -1 : nResult, gateway);
		});
	}

	/** Name, HOME/OUTSIDE status, or reset of the alert (the devices' trigger bits); -12 for another gateway or status. */
	public long SetSourceIOGateway(CloudClientAndroid client, long nCloudID, String szUser, String szPassword, long nGatewayID, boolean bSetName,
			String szName, boolean bSetStatus, short nStatus, boolean bResetAlert) {
		return m_Cloud.Reply(k -> {
			int nResult = Result(m_Cloud.Access(client, nCloudID, szUser, szPassword, false));
			JSONObject gw = IOGatewayData(nCloudID);
			synchronized (this) {
				if (nResult > 0 && (gw == null || gw.optLong("id") != nGatewayID || bSetStatus && nStatus != CloudIOGateway.GATEWAY_STATUS_GCOMM_HOME
						&& nStatus != CloudIOGateway.GATEWAY_STATUS_GCOMM_OUTSIDE))
					nResult = -12;
				if (nResult > 0) {
					if (bSetName)
						StandInCloud.Put(gw, "name", szName);
					if (bSetStatus)
						StandInCloud.Put(gw, "status", nStatus);
					for (int i = 0; bResetAlert && i < gw.optJSONArray("devices").length(); i++)
						StandInCloud.Put(gw.optJSONArray("devices").optJSONObject(i), "param1", gw.optJSONArray("devices").optJSONObject(i).optInt("param1") & ~0x05);
				}
			}
			client.FireOnReturnSetSourceIOGateway(k, nResult);
		});
	}

	public long SetSourceIOGatewayDevice(CloudClientAndroid client, long nCloudID, String szUser, String szPassword, long nGatewayID, int nIndex,
			long nDeviceID, boolean bSetName, String szName, boolean bSetEnabled, boolean bEnabled) {
		return m_Cloud.Reply(k -> {
			int nResult = Result(m_Cloud.Access(client, nCloudID, szUser, szPassword, false));
			JSONObject gw = IOGatewayData(nCloudID);
			synchronized (this) {
				JSONObject device = gw == null || gw.optLong("id") != nGatewayID ? null : Entry(gw.optJSONArray("devices"), "index", nIndex);
				if (nResult > 0 && (device == null || device.optLong("id") != nDeviceID))
					nResult = -12;
				if (nResult > 0 && bSetName)
					StandInCloud.Put(device, "name", szName);
				if (nResult > 0 && bSetEnabled)
					StandInCloud.Put(device, "enabled", bEnabled);
			}
			client.FireOnReturnSetSourceIOGatewayDevice(k, nResult);
		});
	}

	private CloudEventIOGatewayEvent IOEvent(String szMaster, JSONObject gw, JSONObject e) {
		JSONObject device = Entry(gw.optJSONArray("devices"), "index", e.optInt("device"));
		CloudEventIOGatewayEvent event = new CloudEventIOGatewayEvent(e.optLong("index"), e.optLong("time"),
				StandInCloud.CloudID(device.optString("camera", szMaster)), 0, StandInCloud.CloudID(szMaster), gw.optInt("manufacturer"), gw.optInt("type"),
				gw.optLong("id"), device.optInt("index"), device.optLong("id"), device.optInt("type"), device.optString("name"), e.optInt("param1"),
				device.optInt("param2"), 0, 0, 0, "", false, false);
		event.m_bIncludeSnapshot = !CloudIOGatewayDevice.IsDeviceStatusUntrigger(event);
		return event;
	}

	/** The IO gateway events of the cameras asked for (the account's own) between two times (seconds). */
	public long GetSourceIOGatewayEventLog(CloudClientAndroid client, long nStartTime, long nStopTime, CloudSourceChannelTarget[] targets) {
		return m_Cloud.Reply(k -> {
			List<CloudEventIOGatewayEvent> list = new ArrayList<>();
			synchronized (this) {
				for (String szHexID : OwnTargets(client, targets)) {
					JSONObject gw = IOGatewayData(StandInCloud.CloudID(szHexID));
					JSONArray events = gw == null ? null : gw.optJSONArray("events");
					for (int i = 0; events != null && i < events.length(); i++)
						if (events.optJSONObject(i).optLong("time") >= nStartTime && events.optJSONObject(i).optLong("time") <= nStopTime)
							list.add(IOEvent(szHexID, gw, events.optJSONObject(i)));
				}
			}
			client.FireOnReturnGetSourceIOGatewayEventLog(k, m_Cloud.SessionAccount(client) == null ? -1 : 1, list.size(),
					list.toArray(new CloudEventIOGatewayEvent[0]));
		});
	}

	private List<String> OwnTargets(CloudClientAndroid client, CloudSourceChannelTarget[] targets) {
		List<String> list = new ArrayList<>();
		JSONObject account = m_Cloud.SessionAccount(client);
		for (int i = 0; account != null && targets != null && i < targets.length; i++)
			if (StandInCloud.Strings(account, "own").contains(StandInCloud.HexID(targets[i].m_nSourceCloudID)))
				list.add(StandInCloud.HexID(targets[i].m_nSourceCloudID));
		return list;
	}

	// ---- Zigbee gateways (a camera's "zigbee" set-up and the "zigbeeGateways")

	private JSONObject ZigbeeSetup(String szHexID) {
		JSONObject camera = m_Cameras.optJSONObject(szHexID);
		return camera == null ? null : camera.optJSONObject("zigbee");
	}

	private JSONObject Gateway(JSONObject setup) {
		return setup == null ? null : m_Gateways.optJSONObject(setup.optString("gateway"));
	}

	private static long GatewayID(JSONObject setup) {
		return Long.parseLong(setup.optString("gateway"), 16);
	}

	private CloudZigbee Zigbee(JSONObject setup) {
		JSONObject gw = Gateway(setup);
		JSONArray a = setup.optJSONArray("sensors");
		List<CloudZigbeeDevice> devices = new ArrayList<>();
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONObject s = a.optJSONObject(i), sensor = Entry(gw.optJSONArray("sensors"), "uid", s.optInt("index") + 1);
			if (sensor != null)
				devices.add(new CloudZigbeeDevice(s.optInt("index"), sensor.optBoolean("enabled", true), Long.parseLong(sensor.optString("mac"), 16),
						sensor.optInt("type"), s.optString("name"), sensor.optInt("state"), sensor.optInt("rssi"), 0, 0));
		}
		return new CloudZigbee(true, "Master".equals(setup.optString("mode")) ? CloudZigbee.ZIGBEE_MODE_MASTER : CloudZigbee.ZIGBEE_MODE_SLAVE,
				CloudZigbee.ZIGBEE_MANUFACTURER_COMPRO, 0, GatewayID(setup), setup.optString("name"), (short) gw.optInt("status"), 32,
				devices.toArray(new CloudZigbeeDevice[0]));
	}

	public long GetSourceZigbeeInforamtion(CloudClientAndroid client, long nCloudID, String szUser, String szPassword) {
		return m_Cloud.Reply(k -> {
			int nResult = Result(m_Cloud.Access(client, nCloudID, szUser, szPassword, false));
			CloudZigbee zigbee;
			synchronized (this) {
				JSONObject setup = ZigbeeSetup(StandInCloud.HexID(nCloudID));
				zigbee = nResult > 0 && Gateway(setup) != null ? Zigbee(setup) : null;
			}
			client.FireOnReturnGetSourceZigbeeInforamtion(0, k, nResult > 0 && zigbee == null ? -1 : nResult, zigbee);
		});
	}

	/** The gateway of the camera's set-up, when it is the one asked for; null otherwise. */
	private JSONObject Gateway(long nCloudID, long nGatewayID) {
		JSONObject setup = ZigbeeSetup(StandInCloud.HexID(nCloudID));
		return Gateway(setup) != null && GatewayID(setup) == nGatewayID ? Gateway(setup) : null;
	}

	/** HOME/OUTSIDE status or reset of the alert (the sensors' trigger bit; an IO box keeps its relays); -12 otherwise. */
	public long SetSourceZigbee(CloudClientAndroid client, long nCloudID, String szUser, String szPassword, long nGatewayID, boolean bSetName,
			String szName, boolean bSetStatus, short nStatus, boolean bResetAlert) {
		return m_Cloud.Reply(k -> {
			int nResult = Result(m_Cloud.Access(client, nCloudID, szUser, szPassword, false));
			synchronized (this) {
				JSONObject gw = Gateway(nCloudID, nGatewayID);
				if (nResult > 0 && (gw == null || bSetStatus && nStatus != CloudZigbee.ZIGBEE_STATUS_COMPRO_HOME && nStatus != CloudZigbee.ZIGBEE_STATUS_COMPRO_OUTSIDE))
					nResult = -12;
				if (nResult > 0 && bSetName)
					StandInCloud.Put(ZigbeeSetup(StandInCloud.HexID(nCloudID)), "name", szName);
				if (nResult > 0 && bSetStatus)
					StandInCloud.Put(gw, "status", nStatus);
				for (int i = 0; nResult > 0 && bResetAlert && i < gw.optJSONArray("sensors").length(); i++) {
					JSONObject sensor = gw.optJSONArray("sensors").optJSONObject(i);
					if (sensor.optInt("type") != CloudZigbeeDevice.ZIGBEE_DEVICE_TYPE_BOX)
						StandInCloud.Put(sensor, "state", sensor.optInt("state") & ~1);
				}
			}
			client.FireOnReturnSetSourceZigbee(k, nResult);
		});
	}

	public long SetSourceZigbeeDevice(CloudClientAndroid client, long nCloudID, String szUser, String szPassword, long nGatewayID, int nIndex,
			long nDeviceID, boolean bSetName, String szName, boolean bSetEnabled, boolean bEnabled) {
		return m_Cloud.Reply(k -> {
			int nResult = Result(m_Cloud.Access(client, nCloudID, szUser, szPassword, false));
			synchronized (this) {
				JSONObject gw = Gateway(nCloudID, nGatewayID), sensor = gw == null ? null : Entry(gw.optJSONArray("sensors"), "uid", nIndex + 1);
				if (nResult > 0 && (sensor == null || Long.parseLong(sensor.optString("mac"), 16) != nDeviceID))
					nResult = -12;
				if (nResult > 0 && bSetName)
					StandInCloud.Put(Entry(ZigbeeSetup(StandInCloud.HexID(nCloudID)).optJSONArray("sensors"), "index", nIndex), "name", szName);
				if (nResult > 0 && bSetEnabled)
					StandInCloud.Put(sensor, "enabled", bEnabled);
			}
			client.FireOnReturnSetSourceZigbeeDevice(k, nResult);
		});
	}

	/** An IO box's relay (0 first) on (action 0) or off (1): the box's state holds one bit a relay; the change is logged. */
	public long SetSourceZigbeeIOTrigger(CloudClientAndroid client, long nCloudID, String szUser, String szPassword, long nGatewayID, int nIndex,
			int nRelay, int nWhen, int nAction, int nRecordSeconds) {
		return m_Cloud.Reply(k -> {
			int nResult = Result(m_Cloud.Access(client, nCloudID, szUser, szPassword, false));
			synchronized (this) {
				JSONObject gw = Gateway(nCloudID, nGatewayID), sensor = gw == null ? null : Entry(gw.optJSONArray("sensors"), "uid", nIndex + 1);
				if (nResult > 0 && (sensor == null || sensor.optInt("type") != CloudZigbeeDevice.ZIGBEE_DEVICE_TYPE_BOX || nAction < 0 || nAction > 1))
					nResult = -12;
				if (nResult > 0) {
					int nState = nAction == 0 ? sensor.optInt("state") | 1 << nRelay : sensor.optInt("state") & ~(1 << nRelay);
					StandInCloud.Put(sensor, "state", nState);
					StandInCloud.Put(Log(gw, nIndex, nState), "relay", nRelay + 1);
				}
			}
			client.FireOnReturnSetSourceZigbeeIOTrigger(k, nResult);
		});
	}

	/** The camera whose snapshot goes with a Zigbee sensor's events: the one set up as its owner, else the master. */
	private String OwnerCamera(JSONObject setup, int nIndex) {
		for (String szHexID : StandInCloud.Keys(m_Cameras)) {
			JSONObject other = ZigbeeSetup(szHexID);
			JSONObject s = other == null || !setup.optString("gateway").equals(other.optString("gateway")) ? null
					: Entry(other.optJSONArray("sensors"), "index", nIndex);
			if (s != null && s.optBoolean("owner"))
				return szHexID;
		}
		return setup.optString("master");
	}

	private CloudEventZigbeeEvent ZigbeeEvent(String szMaster, JSONObject setup, JSONObject e) {
		JSONObject gw = Gateway(setup), sensor = Entry(gw.optJSONArray("sensors"), "uid", e.optInt("device") + 1);
		JSONObject s = Entry(setup.optJSONArray("sensors"), "index", e.optInt("device"));
		CloudEventZigbeeEvent event = new CloudEventZigbeeEvent(e.optLong("index"), e.optLong("time"),
				StandInCloud.CloudID(OwnerCamera(setup, e.optInt("device"))), 0, StandInCloud.CloudID(szMaster), CloudZigbee.ZIGBEE_MANUFACTURER_COMPRO, 0,
				GatewayID(setup), e.optInt("device"), sensor == null ? 0 : Long.parseLong(sensor.optString("mac"), 16), sensor == null ? -1 : sensor.optInt("type"),
				s == null ? "" : s.optString("name"), e.optInt("state"), sensor == null ? 0 : sensor.optInt("rssi"), e.optInt("relay"), 0, 0, "", false, false);
		event.m_bIncludeSnapshot = !CloudZigbeeDevice.IsDeviceStatusUntrigger(event);
		return event;
	}

	/** The events of the gateway each camera asked for (the account's own) is set up with, between two times (seconds). */
	public long GetSourceZigbeeEventLog(CloudClientAndroid client, long nStartTime, long nStopTime, CloudSourceChannelTarget[] targets) {
		return m_Cloud.Reply(k -> {
			List<CloudEventZigbeeEvent> list = new ArrayList<>();
			synchronized (this) {
				for (String szHexID : OwnTargets(client, targets)) {
					JSONObject setup = ZigbeeSetup(szHexID);
					JSONArray events = Gateway(setup) == null ? null : Gateway(setup).optJSONArray("events");
					for (int i = 0; events != null && i < events.length(); i++)
						if (events.optJSONObject(i).optLong("time") >= nStartTime && events.optJSONObject(i).optLong("time") <= nStopTime)
							list.add(ZigbeeEvent(szHexID, setup, events.optJSONObject(i)));
				}
			}
			client.FireOnReturnGetSourceZigbeeEventLog(k, m_Cloud.SessionAccount(client) == null ? -1 : 1, list.size(), list.toArray(new CloudEventZigbeeEvent[0]));
		});
	}

	// ---- event snapshots (category 1 IO gateway, 2 Zigbee) and sensor events

	/** An event's snapshot: the picture its camera took, a JPEG in the camera's own colour; result -2 when the event has none. */
	public long GetSourceEventSnapshot(CloudClientAndroid client, long nLogIndex, long nCategory) {
		return m_Cloud.Reply(k -> {
			String szCamera = null;
			synchronized (this) {
				JSONObject account = m_Cloud.SessionAccount(client);
				for (String szHexID : account == null ? new ArrayList<String>() : StandInCloud.Strings(account, "own")) {
					JSONObject gw = nCategory == 1 ? IOGatewayData(StandInCloud.CloudID(szHexID)) : Gateway(ZigbeeSetup(szHexID));
					JSONObject e = gw == null ? null : Entry(gw.optJSONArray("events"), "index", nLogIndex);
					CloudEvent event = e == null ? null : nCategory == 1 ? IOEvent(szHexID, gw, e) : ZigbeeEvent(szHexID, ZigbeeSetup(szHexID), e);
					if (event instanceof CloudEventIOGatewayEvent && ((CloudEventIOGatewayEvent) event).m_bIncludeSnapshot)
						szCamera = StandInCloud.HexID(((CloudEventIOGatewayEvent) event).m_nSourceCloudID);
					else if (event instanceof CloudEventZigbeeEvent && ((CloudEventZigbeeEvent) event).m_bIncludeSnapshot)
						szCamera = StandInCloud.HexID(((CloudEventZigbeeEvent) event).m_nSourceCloudID);
				}
			}
			byte[] snapshot = szCamera == null ? new byte[0] : Snapshot(szCamera);
			client.FireOnReturnGetSourceEventSnapshot(k, snapshot.length > 0 ? 1 : -2, (short) nCategory, snapshot);
		});
	}

	/** A small picture taken by the camera: a JPEG made now, in a colour of its own. */
	static byte[] Snapshot(String szHexID) {
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.HSVToColor(new float[] { Math.abs(szHexID.hashCode()) % 360, 0.6f, 0.9f }));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		return out.toByteArray();
	}

	/** Logs a device's new state as the gateway's event. */
	private JSONObject Log(JSONObject gw, int nDevice, int nState) {
		JSONObject e = new JSONObject(Map.of("index", m_EventIndex.incrementAndGet(), "time", System.currentTimeMillis() / 1000, "device", nDevice,
				gw.has("devices") ? "param1" : "state", nState));
		gw.optJSONArray("events").put(e);
		return e;
	}

	/**
	 * A sensor reports (launcher step "sensor io|zigbee CAMERA DEVICE STATE"): the device (by index) of the camera's IO
	 * gateway or Zigbee gateway takes the state (param1: trigger bits), the event is logged and sent to the clients
	 * of the camera's owner logged in, and pushed (through the GCM stand-in) to the owner's device when push is on.
	 */
	public void Sensor(String szKind, String szHexID, int nDevice, int nState) {
		CloudEvent event;
		synchronized (this) {
			if (szKind.equals("io")) {
				JSONObject gw = IOGatewayData(StandInCloud.CloudID(szHexID));
				StandInCloud.Put(Entry(gw.optJSONArray("devices"), "index", nDevice), "param1", nState);
				event = IOEvent(szHexID, gw, Log(gw, nDevice, nState));
			} else {
				JSONObject setup = ZigbeeSetup(szHexID);
				StandInCloud.Put(Entry(Gateway(setup).optJSONArray("sensors"), "uid", nDevice + 1), "state", nState);
				event = ZigbeeEvent(szHexID, setup, Log(Gateway(setup), nDevice, nState));
			}
		}
		String szOwner = m_Cloud.Owner(StandInCloud.CloudID(szHexID));
		for (CloudClientAndroid client : m_Cloud.Clients(szOwner))
			m_Cloud.Reply(k -> client.FireOnReceiveEventData(event));
		JSONObject account = m_Cloud.Account(szOwner);
		if (account.optBoolean("push") && !account.optString("pushID").isEmpty()) {
			Bundle message = new Bundle();
			message.putString("Message", m_Cameras.optJSONObject(szHexID).optString("name") + ": " + (event instanceof CloudEventIOGatewayEvent
					? ((CloudEventIOGatewayEvent) event).m_szIODeviceNameString : ((CloudEventZigbeeEvent) event).m_szIODeviceNameString));
			message.putString("Type", String.valueOf(event.m_nEventType));
			message.putString("Time", String.valueOf(event.m_nEventTime));
			message.putString("SourceCloudID", String.valueOf(StandInCloud.CloudID(szHexID)));
			GCMServer.send(RuntimeEnvironment.getApplication(), account.optString("pushID"), message);
		}
	}

	// ---- the LAN: cameras' and Zigbee gateways' CGIs, and the search's records

	/** The iWizard search records ("$"-separated, 15 fields) of the Zigbee gateways on the LAN (named "Zigbee Utility"). */
	public List<String> LanRecords() {
		List<String> list = new ArrayList<>();
		for (String szSerial : StandInCloud.Keys(m_Gateways))
			list.add(m_Gateways.optJSONObject(szSerial).optString("lan") + "$" + szSerial.replaceAll("(..)(?!$)", "$1-") + "$Zigbee Utility$" + StandInCloud.HTTP_PORT + "$"
					+ m_Gateways.optJSONObject(szSerial).optString("model") + "$" + m_Gateways.optJSONObject(szSerial).optString("firmware") + "$" + szSerial
					+ "$0$0$1$127.0.0.1$255.0.0.0$127.0.0.1$127.0.0.1$127.0.0.1");
		return list;
	}

	private static String Auth() {
		String szAuth = StandInCloud.RequestHeader("Authorization");
		return szAuth == null || !szAuth.startsWith("Basic ") ? "" : new String(Base64.getDecoder().decode(szAuth.substring(6)), StandardCharsets.UTF_8);
	}

	/** The camera or gateway a request reaches: the one whose LAN address it names, else the one whose admin password it carries. */
	private static String Device(JSONObject devices) {
		String szHost = String.valueOf(StandInCloud.RequestHeader("Host")).replaceAll(":\\d*$", ""), szFound = null;
		for (String szKey : StandInCloud.Keys(devices))
			if (szHost.equalsIgnoreCase(devices.optJSONObject(szKey).optString("lan")))
				return szKey;
		for (String szKey : StandInCloud.Keys(devices))
			if (Auth().equals("admin:" + devices.optJSONObject(szKey).optString("password")))
				szFound = szKey;
		return szFound;
	}

	/** A device's CGI: its answer to the query when the request carries its admin password, refused (401) otherwise; none from no device. */
	private static StandInCloud.Cgi Cgi(JSONObject devices, BiFunction<String, Map<String, String>, Object> answer) {
		return (q, b) -> {
			String szKey = Device(devices);
			if (szKey == null)
				return null;
			return Auth().equals("admin:" + devices.optJSONObject(szKey).optString("password")) ? answer.apply(szKey, Query(q)) : StandInCloud.REFUSED;
		};
	}

	private static Map<String, String> Query(String szQuery) {
		Map<String, String> map = new HashMap<>();
		for (String szPair : szQuery == null ? new String[0] : szQuery.split("&"))
			map.put(szPair.split("=", 2)[0], szPair.contains("=") ? szPair.split("=", 2)[1] : "");
		return map;
	}

	private static String Name(String szBase64) {
		return new String(Base64.getMimeDecoder().decode(szBase64), StandardCharsets.UTF_8);
	}

	/**
	 * CloudParam.cgi?Command=Zigbee&Action=...: GetIPCamConfig "Master|Slave,MASTERHEXID|Empty,GATEWAYID|Empty",
	 * GetSensorConfig "SensorCount=n*idx,type,owner,base64name*...", SetIPCamConfig, SetSensorConfig.
	 */
	private synchronized String CloudParam(String szHexID, Map<String, String> q) {
		if (!"Zigbee".equals(q.get("Command")))
			return null;
		JSONObject camera = m_Cameras.optJSONObject(szHexID), setup = camera.optJSONObject("zigbee");
		switch (String.valueOf(q.get("Action"))) {
		case "GetIPCamConfig":
			return setup == null ? "Slave,Empty,Empty\n" : setup.optString("mode") + "," + setup.optString("master") + "," + GatewayID(setup) + "\n";
		case "GetSensorConfig":
			StringBuilder sb = new StringBuilder("SensorCount=" + (setup == null ? 0 : setup.optJSONArray("sensors").length()));
			for (int i = 0; setup != null && i < setup.optJSONArray("sensors").length(); i++) {
				JSONObject s = setup.optJSONArray("sensors").optJSONObject(i);
				sb.append(String.format("*%d,%02d,%d,", s.optInt("index"), s.optInt("type"), s.optBoolean("owner") ? 1 : 0))
						.append(Base64.getEncoder().encodeToString(s.optString("name").getBytes(StandardCharsets.UTF_8)));
			}
			return sb.append('\n').toString();
		case "SetIPCamConfig":
			String szGateway = Long.toHexString(Long.parseLong(q.get("GWID"))).toUpperCase();
			JSONObject newSetup = new JSONObject();
			StandInCloud.Put(newSetup, "gateway", szGateway);
			StandInCloud.Put(newSetup, "mode", q.get("GWMode"));
			StandInCloud.Put(newSetup, "master", q.get("MID"));
			StandInCloud.Put(newSetup, "name", Name(q.get("GWName")));
			StandInCloud.Put(newSetup, "sensors", setup != null && szGateway.equals(setup.optString("gateway")) ? setup.optJSONArray("sensors") : new JSONArray());
			StandInCloud.Put(camera, "zigbee", newSetup);
			return "OK\n";
		case "SetSensorConfig":
			JSONArray sensors = new JSONArray();
			for (String szEntry : q.get("SensorConfig").isEmpty() ? new String[0] : q.get("SensorConfig").split("\\*")) {
				String[] f = szEntry.split(",");
				sensors.put(new JSONObject(Map.of("index", Integer.parseInt(f[0]), "type", Integer.parseInt(f[1]), "owner", f[2].equals("1"), "name", Name(f[3]))));
			}
			if (setup == null || sensors.length() != Integer.parseInt(q.get("SensorCount")))
				return "ERROR\n";
			StandInCloud.Put(setup, "sensors", sensors);
			return "OK\n";
		default:
			return null;
		}
	}

	private static final String[] TYPE_NAMES = { "door", "pir", "remote", "iobox", "emergency" };

	/** deviceinfo.cgi?uid=0: every sensor paired with the gateway. */
	private synchronized String DeviceInfo(String szSerial) {
		StringBuilder sb = new StringBuilder("0200 OK uid=0\n");
		JSONArray sensors = m_Gateways.optJSONObject(szSerial).optJSONArray("sensors");
		for (int i = 0; i < sensors.length(); i++) {
			JSONObject s = sensors.optJSONObject(i);
			sb.append("--device\nuid=").append(s.optInt("uid")).append("\ntype=").append(s.optInt("type")).append(':').append(TYPE_NAMES[s.optInt("type")])
					.append("\nrssi=").append(s.optInt("rssi")).append("\nbattery=").append(s.optInt("battery")).append("\nmac=").append(s.optString("mac")).append('\n');
		}
		return sb.toString();
	}

	/** sysconfig.cgi?bind=0: the gateway starts pairing; the next sensor waiting ("pairing") joins. */
	private synchronized String Bind(String szSerial, String szBind) {
		if (!"0".equals(szBind))
			return null;
		StandInCloud.Put(m_Gateways.optJSONObject(szSerial), "binding", true);
		return "0200 OK bind=0\r\n";
	}

	/** response.cgi: the pairing's result: 0201 a sensor joined (it gets the next uid), 1006 none answered. */
	private synchronized String Pairing(String szSerial) {
		JSONObject gw = m_Gateways.optJSONObject(szSerial);
		JSONArray waiting = gw.optJSONArray("pairing");
		if (!gw.optBoolean("binding") || waiting == null || waiting.length() == 0)
			return "1006 no sensor\r\n";
		JSONObject sensor = (JSONObject) waiting.remove(0);
		JSONArray sensors = gw.optJSONArray("sensors");
		int nUid = 1;
		for (int i = 0; i < sensors.length(); i++)
			nUid = Math.max(nUid, sensors.optJSONObject(i).optInt("uid") + 1);
		StandInCloud.Put(sensor, "uid", nUid);
		sensors.put(sensor);
		StandInCloud.Put(gw, "binding", false);
		return "0201 OK uid=" + nUid + "\r\n";
	}
}
