/*
 * Stand-in for the cameras' live side behind the native cloud client library: view ports and their live streams,
 * PTZ moves and presets, relay outputs, talk, siren, white LED and user events (SD-card recording). Each camera's
 * state comes from its "live" object in stubs/cloud.json (the stream's format from its "channel", as StandInSettings
 * reads it) and changes in memory. A stream is frames of this stand-in's own plain format (VideoFrame, AudioFrame):
 * ShadowCloudDecoder turns a video frame into a picture, and the library delivers the sound already decoded to PCM,
 * as the app expects.
 */
package com.mitato.stub;

import com.mitato.cloud.android.CloudClientAndroid;
import com.mitato.cloud.object.CloudChannelInformation;
import com.mitato.cloud.object.CloudPresetPointData;
import com.mitato.cloud.object.CloudRelayData;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class StandInLive {
	private final StandInCloud m_Cloud;
	/** The four view ports of each client, and the camera each one shows. */
	private final Map<CloudClientAndroid, ViewPort[]> m_ViewPorts = new ConcurrentHashMap<>();

	private class ViewPort {
		final CloudClientAndroid m_Client;
		final int m_nIndex;
		final JSONObject m_Camera;
		final int m_nStreamMode;
		volatile boolean m_bLive;

		ViewPort(CloudClientAndroid client, int nIndex, JSONObject camera, int nStreamMode) {
			m_Client = client;
			m_nIndex = nIndex;
			m_Camera = camera;
			m_nStreamMode = nStreamMode;
		}

		/** Streams the camera's picture and sound, one video frame and its sound each tick, until disconnected. */
		void Stream(int nFps) {
			CloudChannelInformation channel = StandInSettings.Channel(m_Camera);
			int nTick = 1000 / Math.max(1, Math.min(nFps, (int) channel.m_fVideoFramerate));
			int nRate = channel.m_nAudioFormat == 4 ? 16000 : 8000, nChannels = channel.m_nAudioFormat == 4 ? 2 : 1;
			try {
				Thread.sleep(50);
				if (m_bLive)
					m_Client.FireOnViewPortConnected(m_nIndex, (short) 1, m_nStreamMode);
				for (long n = 0; m_bLive && m_Cloud.IsCurrent(); n++) {
					long nTime = System.currentTimeMillis() * 10000;
					JSONObject live = Live(m_Camera);
					m_Client.FireOnViewPortReceiveVideoStreamData(m_nIndex, (short) 0, n == 0, true, nTime, nTime,
							VideoFrame(live.optString("color", "#808080"), live.optInt("pan"), live.optInt("tilt"), m_Camera.optString("name")));
					if (channel.m_nAudioFormat != 0) {
						int nSamples = nRate * nTick / 1000;
						m_Client.FireOnViewPortReceiveAudioStreamData(m_nIndex, (short) 1, n == 0, true, nTime, nTime,
								ShadowCloudDecoder.DecodeAudio(AudioFrame(live.optInt("tone", 440), nRate, nChannels, nSamples, n * nSamples)));
					}
					Thread.sleep(nTick);
				}
			} catch (InterruptedException e) {
			}
		}
	}

	StandInLive(StandInCloud cloud) {
		m_Cloud = cloud;
	}

	// ---- the frame formats of the stream

	/** A live video frame: "VIDEO #rrggbb pan tilt name", the picture of a camera (colour, name, where it looks). */
	public static byte[] VideoFrame(String szColor, int nPan, int nTilt, String szName) {
		return ("VIDEO " + szColor + " " + nPan + " " + nTilt + " " + szName).getBytes(StandardCharsets.UTF_8);
	}

	/** A sound frame: "AUDIO tone rate channels samples first", a tone of that many samples from sample number first. */
	public static byte[] AudioFrame(int nTone, int nRate, int nChannels, int nSamples, long nFirst) {
		return ("AUDIO " + nTone + " " + nRate + " " + nChannels + " " + nSamples + " " + nFirst).getBytes(StandardCharsets.UTF_8);
	}

	// ---- the cameras' state

	/** A camera's live state (the "live" object of its data, made when missing). */
	public static JSONObject Live(JSONObject camera) {
		synchronized (camera) {
			if (camera.optJSONObject("live") == null)
				StandInCloud.Put(camera, "live", new JSONObject());
			return camera.optJSONObject("live");
		}
	}

	private static void Log(JSONObject camera, String szWhat) {
		System.out.println("camera " + camera.optString("name") + ": " + szWhat);
	}

	/** The camera if the session's account reaches it: its own with the camera's user and password, or shared with it. */
	private JSONObject Reach(CloudClientAndroid client, long nCloudID, String szUser, String szPasswordOrOwner, boolean bShared) {
		return m_Cloud.Access(client, nCloudID, szUser, szPasswordOrOwner, bShared) > 0 ? m_Cloud.Camera(nCloudID) : null;
	}

	private ViewPort Port(CloudClientAndroid client, int nViewPort) {
		ViewPort[] ports = m_ViewPorts.get(client);
		return ports == null || nViewPort < 0 || nViewPort >= ports.length ? null : ports[nViewPort];
	}

	private JSONObject PortLive(CloudClientAndroid client, int nViewPort) {
		ViewPort port = Port(client, nViewPort);
		return port == null ? null : Live(port.m_Camera);
	}

	// ---- view ports

	/** A view port shows a camera: the user and password come for an own camera, none for a shared one. */
	public boolean ViewPortSetSetting(CloudClientAndroid client, int nViewPort, long nCloudID, String szUser, String szPassword, int nStreamMode) {
		JSONObject camera = m_Cloud.Camera(nCloudID);
		if (camera == null || nViewPort < 0 || nViewPort > 3)
			return false;
		camera = szUser != null ? Reach(client, nCloudID, szUser, szPassword, false) : Reach(client, nCloudID, camera.optString("user", "admin"), m_Cloud.Owner(nCloudID), true);
		if (camera == null)
			return false;
		ViewPortDisconnect(client, nViewPort);
		m_ViewPorts.computeIfAbsent(client, c -> new ViewPort[4])[nViewPort] = new ViewPort(client, nViewPort, camera, nStreamMode == 0 ? 2 : nStreamMode);
		return true;
	}

	public boolean ViewPortConnect(CloudClientAndroid client, int nViewPort, int nFps) {
		ViewPort port = Port(client, nViewPort);
		if (port == null || port.m_bLive)
			return false;
		port.m_bLive = true;
		new Thread(() -> port.Stream(nFps)).start();
		return true;
	}

	public boolean ViewPortDisconnect(CloudClientAndroid client, int nViewPort) {
		ViewPort port = Port(client, nViewPort);
		if (port != null)
			port.m_bLive = false;
		return port != null;
	}

	// ---- PTZ and presets

	public boolean PTZRelativeMove(CloudClientAndroid client, int nViewPort, int nPan, int nTilt) {
		JSONObject live = PortLive(client, nViewPort);
		if (live == null)
			return false;
		return MoveTo(Port(client, nViewPort).m_Camera, live.optInt("pan") + nPan, live.optInt("tilt") + nTilt);
	}

	private static boolean MoveTo(JSONObject camera, int nPan, int nTilt) {
		StandInCloud.Put(Live(camera), "pan", nPan);
		StandInCloud.Put(Live(camera), "tilt", nTilt);
		Log(camera, "pan " + nPan + " tilt " + nTilt);
		return true;
	}

	/** Home is the preset marked home, else pan and tilt 0. */
	public boolean PTZGotoHome(CloudClientAndroid client, int nViewPort) {
		JSONObject live = PortLive(client, nViewPort);
		if (live == null)
			return false;
		JSONObject home = Preset(live, -1);
		return MoveTo(Port(client, nViewPort).m_Camera, home == null ? 0 : home.optInt("pan"), home == null ? 0 : home.optInt("tilt"));
	}

	public boolean PTZGotoPreset(CloudClientAndroid client, int nViewPort, int nIndex) {
		JSONObject live = PortLive(client, nViewPort);
		JSONObject preset = live == null ? null : Preset(live, nIndex);
		return preset != null && MoveTo(Port(client, nViewPort).m_Camera, preset.optInt("pan"), preset.optInt("tilt"));
	}

	/** The preset with this index (-1: the home one), or null. */
	private static JSONObject Preset(JSONObject live, int nIndex) {
		JSONArray presets = live.optJSONArray("presets");
		for (int i = 0; presets != null && i < presets.length(); i++)
			if (nIndex == -1 ? presets.optJSONObject(i).optBoolean("home") : presets.optJSONObject(i).optInt("index") == nIndex)
				return presets.optJSONObject(i);
		return null;
	}

	/** The presets; their snapshots only when asked for the details. */
	public long PTZGetPresetInformation(CloudClientAndroid client, int nViewPort, boolean bDetail) {
		JSONObject live = PortLive(client, nViewPort);
		if (live == null)
			return 0;
		return m_Cloud.Reply(k -> {
			JSONArray presets = live.optJSONArray("presets");
			CloudPresetPointData[] data = new CloudPresetPointData[presets == null ? 0 : presets.length()];
			for (int i = 0; i < data.length; i++) {
				JSONObject p = presets.optJSONObject(i);
				data[i] = new CloudPresetPointData(p.optInt("index"), p.optString("name"), p.optInt("pan"), p.optInt("tilt"), p.optInt("zoom"),
						bDetail ? p.optString("snapshot") : "", p.optBoolean("home"));
			}
			client.FireOnViewPortReturnPTZGetPresetInformation(0, k, 1, data);
		});
	}

	/** Adds a preset where the camera looks now, or renames one (its position as sent). */
	public long PTZSetPresetSetting(CloudClientAndroid client, int nViewPort, int nIndex, String szName, int nPan, int nTilt, int nZoom, String szSnapshot, boolean bHome) {
		JSONObject live = PortLive(client, nViewPort);
		if (live == null || nIndex <= 0)
			return 0;
		synchronized (live) {
			JSONObject preset = Preset(live, nIndex);
			if (preset == null) {
				if (live.optJSONArray("presets") == null)
					StandInCloud.Put(live, "presets", new JSONArray());
				preset = new JSONObject();
				live.optJSONArray("presets").put(preset);
				nPan = live.optInt("pan");
				nTilt = live.optInt("tilt");
			}
			for (Object[] f : new Object[][] { { "index", nIndex }, { "name", szName }, { "pan", nPan }, { "tilt", nTilt }, { "zoom", nZoom }, { "snapshot", szSnapshot }, { "home", bHome } })
				StandInCloud.Put(preset, (String) f[0], f[1]);
		}
		Log(Port(client, nViewPort).m_Camera, "preset " + nIndex + " \"" + szName + "\" at pan " + nPan + " tilt " + nTilt);
		return m_Cloud.Reply(k -> client.FireOnViewPortReturnPTZSetPresetSetting(k, 1));
	}

	public long PTZRemovePresetSetting(CloudClientAndroid client, int nViewPort, int nIndex) {
		JSONObject live = PortLive(client, nViewPort);
		if (live == null)
			return -1;
		boolean bRemoved = false;
		synchronized (live) {
			JSONArray presets = live.optJSONArray("presets");
			for (int i = 0; presets != null && i < presets.length(); i++)
				if (presets.optJSONObject(i).optInt("index") == nIndex) {
					presets.remove(i);
					bRemoved = true;
				}
		}
		Log(Port(client, nViewPort).m_Camera, "preset " + nIndex + (bRemoved ? " removed" : " not found"));
		int nResult = bRemoved ? 1 : -1;
		return m_Cloud.Reply(k -> client.FireOnViewPortReturnPTZRemovePresetSetting(k, nResult));
	}

	// ---- relay outputs

	/** The relay outputs ("relays": name and state), numbered from 0. */
	public long GetRelayInformation(CloudClientAndroid client, int nViewPort) {
		JSONObject live = PortLive(client, nViewPort);
		if (live == null)
			return 0;
		return m_Cloud.Reply(k -> {
			JSONArray relays = live.optJSONArray("relays");
			CloudRelayData[] data = new CloudRelayData[relays == null ? 0 : relays.length()];
			for (int i = 0; i < data.length; i++)
				data[i] = new CloudRelayData(1, i, relays.optJSONObject(i).optString("name"), 0, 0, 0, relays.optJSONObject(i).optBoolean("on") ? 1 : 0);
			client.FireOnViewPortReturnGetRelayInformation(0, k, 1, data);
		});
	}

	private JSONObject Relay(CloudClientAndroid client, int nViewPort, int nRelay) {
		JSONObject live = PortLive(client, nViewPort);
		JSONArray relays = live == null ? null : live.optJSONArray("relays");
		return relays == null ? null : relays.optJSONObject(nRelay);
	}

	public long SetRelaySetting(CloudClientAndroid client, int nViewPort, int nRelay, String szName) {
		JSONObject relay = Relay(client, nViewPort, nRelay);
		if (relay == null)
			return 0;
		StandInCloud.Put(relay, "name", szName);
		Log(Port(client, nViewPort).m_Camera, "relay " + nRelay + " named \"" + szName + "\"");
		return m_Cloud.Reply(k -> client.FireOnViewPortReturnSetRelaySetting(k, 1));
	}

	public boolean RelayTrigger(CloudClientAndroid client, int nViewPort, int nRelay, boolean bOn) {
		JSONObject relay = Relay(client, nViewPort, nRelay);
		if (relay == null)
			return false;
		StandInCloud.Put(relay, "on", bOn);
		Log(Port(client, nViewPort).m_Camera, "relay " + nRelay + " \"" + relay.optString("name") + "\" " + (bOn ? "on" : "off"));
		return true;
	}

	// ---- talk, siren, white LED

	/** The app's voice (PCM 16-bit, 8 kHz mono) reaches the camera's speaker: "heard" counts its bytes. */
	public boolean RemoteTalk(CloudClientAndroid client, int nViewPort, byte[] data) {
		JSONObject live = PortLive(client, nViewPort);
		if (live == null || data == null)
			return false;
		synchronized (live) {
			if (live.optLong("heard") == 0)
				Log(Port(client, nViewPort).m_Camera, "hears the app talk");
			StandInCloud.Put(live, "heard", live.optLong("heard") + data.length);
		}
		return true;
	}

	/** The siren sounds from a press (duration 0 or more) until the release (-1). */
	public boolean AudioAlarm(CloudClientAndroid client, int nViewPort, int nDuration) {
		JSONObject live = PortLive(client, nViewPort);
		if (live == null)
			return false;
		StandInCloud.Put(live, "siren", nDuration >= 0);
		Log(Port(client, nViewPort).m_Camera, "siren " + (nDuration >= 0 ? "on" : "off"));
		return true;
	}

	/** Each trigger switches the white LED on or off. */
	public boolean WhiteLedTrigger(CloudClientAndroid client, int nViewPort) {
		JSONObject live = PortLive(client, nViewPort);
		if (live == null)
			return false;
		StandInCloud.Put(live, "whiteLed", !live.optBoolean("whiteLed"));
		Log(Port(client, nViewPort).m_Camera, "white LED " + (live.optBoolean("whiteLed") ? "on" : "off"));
		return true;
	}

	// ---- user events ("userEvents": the status of each event type, e.g. 16: SD-card recording, 16 on)

	public long GetUserEventInfo(CloudClientAndroid client, long nCloudID, String szUser, String szPassword, int nEvent) {
		return m_Cloud.Reply(k -> {
			JSONObject camera = Reach(client, nCloudID, szUser, szPassword, false);
			client.FireOnReturnGetUserEventInfo(k, camera != null ? 1 : -1, camera == null ? 0 : Events(camera).optInt(String.valueOf(nEvent)));
		});
	}

	public long SetUserEvent(CloudClientAndroid client, long nCloudID, String szUser, String szPassword, int nEvent, int nStatus) {
		JSONObject camera = Reach(client, nCloudID, szUser, szPassword, false);
		if (camera != null) {
			StandInCloud.Put(Events(camera), String.valueOf(nEvent), nStatus);
			Log(camera, "user event " + nEvent + " status " + nStatus);
		}
		return m_Cloud.Reply(k -> client.FireOnReturnSetUserEvent(k, camera != null ? 1 : -1));
	}

	private static JSONObject Events(JSONObject camera) {
		JSONObject live = Live(camera);
		synchronized (live) {
			if (live.optJSONObject("userEvents") == null)
				StandInCloud.Put(live, "userEvents", new JSONObject());
			return live.optJSONObject("userEvents");
		}
	}
}
