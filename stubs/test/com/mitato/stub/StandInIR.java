/*
 * Stand-in for the cameras' IR remote behind the native cloud client library: each camera's IR profiles (name and
 * the keys learned, one digit per key), the profile in use, the keys the remote in front of it sends (what a learn
 * can catch) and the keys it sent on; and the drift of a camera's temperature between readings. The state is the
 * camera's "ir" object in stubs/cloud.json and changes in memory. Answers come through the CloudClientAndroid
 * FireOnReturnIRRemote* names, where the app listens.
 */
package com.mitato.stub;

import com.mitato.cloud.android.CloudClientAndroid;
import com.mitato.cloud.object.CloudIRRemoteProfileData;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class StandInIR {
	/** The keys of a profile: 0 power, 1 up, 2 OK, 3 left, 4 right, 5 down, 6 back, 7 cancel, 8-11 A-D, 12-21 digits. */
	private static final int KEYS = 22;
	/** The key index of a learn that the user cancels. */
	private static final int CANCEL = 999;
	/** How long a learning camera listens for the remote's signal (ms). */
	private static final int LISTEN = 1500;

	private final StandInCloud m_Cloud;
	/** Each camera learning a key (its IR state), and that learn. */
	private final Map<JSONObject, Object> m_Learning = new ConcurrentHashMap<>();

	StandInIR(StandInCloud cloud) {
		m_Cloud = cloud;
	}

	private static void Log(JSONObject camera, String szWhat) {
		System.out.println("camera " + camera.optString("name") + ": " + szWhat);
	}

	/** The camera's IR state if the session's account reaches it with this user and password (null user: its own or shared with it). */
	private JSONObject IR(CloudClientAndroid client, long nCloudID, String szUser, String szPassword) {
		JSONObject camera = m_Cloud.Camera(nCloudID);
		if (camera == null || camera.optJSONObject("ir") == null)
			return null;
		int nAccess = szUser != null ? m_Cloud.Access(client, nCloudID, szUser, szPassword, false)
				: Math.max(m_Cloud.Access(client, nCloudID, camera.optString("user", "admin"), camera.optString("password"), false),
						m_Cloud.Access(client, nCloudID, camera.optString("user", "admin"), m_Cloud.Owner(nCloudID), true));
		return nAccess > 0 ? camera.optJSONObject("ir") : null;
	}

	private static JSONArray Profiles(JSONObject ir) {
		if (ir.optJSONArray("profiles") == null)
			StandInCloud.Put(ir, "profiles", new JSONArray());
		return ir.optJSONArray("profiles");
	}

	/** A profile's learned keys, one digit per key (1 learned). */
	private static String Keys(JSONObject profile) {
		StringBuilder sb = new StringBuilder(profile.optString("keys"));
		while (sb.length() < KEYS)
			sb.append('0');
		return sb.toString();
	}

	/** The profile with this index, or null. */
	private static JSONObject Profile(JSONObject ir, int nProfile) {
		return ir == null ? null : Profiles(ir).optJSONObject(nProfile);
	}

	// ---- profiles

	public long GetProfiles(CloudClientAndroid client, long nCloudID) {
		JSONObject ir = IR(client, nCloudID, null, null);
		return m_Cloud.Reply(k -> {
			JSONArray profiles = ir == null ? new JSONArray() : Profiles(ir);
			CloudIRRemoteProfileData[] data = new CloudIRRemoteProfileData[profiles.length()];
			for (int i = 0; i < data.length; i++)
				data[i] = new CloudIRRemoteProfileData(i, profiles.optJSONObject(i).optString("name"), KEYS, Keys(profiles.optJSONObject(i)));
			client.FireOnReturnIRRemoteGetProfiles(k, ir == null ? -1 : 1, data.length, data);
		});
	}

	/** A new profile, no key learned, after the others. */
	public long CreateProfile(CloudClientAndroid client, long nCloudID, String szUser, String szPassword, String szName) {
		JSONObject ir = IR(client, nCloudID, szUser, szPassword);
		if (ir != null) {
			JSONObject profile = new JSONObject();
			StandInCloud.Put(profile, "name", szName);
			StandInCloud.Put(profile, "keys", Keys(profile));
			Profiles(ir).put(profile);
			Log(m_Cloud.Camera(nCloudID), "IR profile " + (Profiles(ir).length() - 1) + " \"" + szName + "\" created");
		}
		return m_Cloud.Reply(k -> client.FireOnReturnIRRemoteCreateProfile(k, ir != null ? 1 : -1));
	}

	public long DeleteProfile(CloudClientAndroid client, long nCloudID, String szUser, String szPassword, int nProfile) {
		JSONObject ir = IR(client, nCloudID, szUser, szPassword);
		boolean bDone = Profile(ir, nProfile) != null;
		if (bDone) {
			Profiles(ir).remove(nProfile);
			int nCurrent = ir.optInt("current");
			StandInCloud.Put(ir, "current", nCurrent == nProfile ? 0 : nCurrent > nProfile ? nCurrent - 1 : nCurrent);
			Log(m_Cloud.Camera(nCloudID), "IR profile " + nProfile + " deleted");
		}
		return m_Cloud.Reply(k -> client.FireOnReturnIRRemoteDeleteProfile(k, bDone ? 1 : -1));
	}

	public long EditProfile(CloudClientAndroid client, long nCloudID, String szUser, String szPassword, int nProfile, String szName) {
		JSONObject profile = Profile(IR(client, nCloudID, szUser, szPassword), nProfile);
		if (profile != null) {
			StandInCloud.Put(profile, "name", szName);
			Log(m_Cloud.Camera(nCloudID), "IR profile " + nProfile + " renamed \"" + szName + "\"");
		}
		return m_Cloud.Reply(k -> client.FireOnReturnIRRemoteEditProfile(k, profile != null ? 1 : -1));
	}

	/** The camera's remote uses this profile from now on. */
	public long SetProfile(CloudClientAndroid client, long nCloudID, String szUser, String szPassword, int nProfile) {
		JSONObject ir = IR(client, nCloudID, szUser, szPassword);
		boolean bDone = Profile(ir, nProfile) != null;
		if (bDone) {
			StandInCloud.Put(ir, "current", nProfile);
			Log(m_Cloud.Camera(nCloudID), "IR profile " + nProfile + " \"" + Profile(ir, nProfile).optString("name") + "\" in use");
		}
		return m_Cloud.Reply(k -> client.FireOnReturnIRRemoteSetProfile(k, bDone ? 1 : -1));
	}

	/** The camera keeps where the profile's device stands ("position": the profile's index it saved last). */
	public long SavePosition(CloudClientAndroid client, long nCloudID, String szUser, String szPassword, int nProfile) {
		JSONObject ir = IR(client, nCloudID, szUser, szPassword);
		boolean bDone = Profile(ir, nProfile) != null;
		if (bDone)
			StandInCloud.Put(ir, "position", nProfile);
		return m_Cloud.Reply(k -> client.FireOnReturnIRRemoteSavePosition(k, bDone ? 1 : -1));
	}

	// ---- keys

	/**
	 * The camera listens for LISTEN ms for the remote in front of it ("remote": the key indexes that remote has):
	 * 1 when it sends the key, -1 when no signal comes. A cancel (key 999) or a key's deletion ends the listening:
	 * the learn and the cancel are answered 2.
	 */
	public long LearnKey(CloudClientAndroid client, long nCloudID, String szUser, String szPassword, int nProfile, int nKey) {
		JSONObject ir = IR(client, nCloudID, szUser, szPassword);
		JSONObject profile = Profile(ir, nProfile);
		if (profile == null || nKey == CANCEL) {
			EndLearning(ir);
			return m_Cloud.Reply(k -> client.FireOnReturnIRRemoteLearnKey(k, profile == null ? -1 : 2));
		}
		Object learning = new Object();
		m_Learning.put(ir, learning);
		return m_Cloud.Reply(k -> {
			try {
				Thread.sleep(LISTEN);
			} catch (InterruptedException e) {
			}
			boolean bSignal = false;
			JSONArray remote = ir.optJSONArray("remote");
			for (int i = 0; remote != null && i < remote.length(); i++)
				bSignal |= remote.optInt(i) == nKey;
			if (!m_Learning.remove(ir, learning)) {
				client.FireOnReturnIRRemoteLearnKey(k, 2);
				return;
			}
			if (bSignal)
				SetKey(profile, nKey, '1');
			Log(m_Cloud.Camera(nCloudID), "IR key " + nKey + " of profile " + nProfile + (bSignal ? " learned" : ": no signal"));
			client.FireOnReturnIRRemoteLearnKey(k, bSignal ? 1 : -1);
		});
	}

	private void EndLearning(JSONObject ir) {
		if (ir != null)
			m_Learning.remove(ir);
	}

	public long DeleteKey(CloudClientAndroid client, long nCloudID, String szUser, String szPassword, int nProfile, int nKey) {
		JSONObject profile = Profile(IR(client, nCloudID, szUser, szPassword), nProfile);
		boolean bDone = profile != null && nKey >= 0 && nKey < KEYS;
		EndLearning(IR(client, nCloudID, szUser, szPassword));
		if (bDone) {
			SetKey(profile, nKey, '0');
			Log(m_Cloud.Camera(nCloudID), "IR key " + nKey + " of profile " + nProfile + " deleted");
		}
		return m_Cloud.Reply(k -> client.FireOnReturnIRRemoteDeleteKey(k, bDone ? 1 : -1));
	}

	private static void SetKey(JSONObject profile, int nKey, char cState) {
		synchronized (profile) {
			StringBuilder keys = new StringBuilder(Keys(profile));
			keys.setCharAt(nKey, cState);
			StandInCloud.Put(profile, "keys", keys.toString());
		}
	}

	/** The camera sends a learned key of the profile ("sent": the keys it sent, "profile:key"); false when not learned. */
	public boolean TriggerKey(CloudClientAndroid client, long nCloudID, int nProfile, int nKey) {
		JSONObject ir = IR(client, nCloudID, null, null);
		JSONObject profile = Profile(ir, nProfile);
		if (profile == null || nKey < 0 || nKey >= KEYS || Keys(profile).charAt(nKey) == '0')
			return false;
		synchronized (ir) {
			if (ir.optJSONArray("sent") == null)
				StandInCloud.Put(ir, "sent", new JSONArray());
			ir.optJSONArray("sent").put(nProfile + ":" + nKey);
		}
		Log(m_Cloud.Camera(nCloudID), "IR key " + nKey + " of profile " + nProfile + " \"" + profile.optString("name") + "\" sent");
		return true;
	}

	// ---- temperature

	/** Each reading the account reaches finds the camera "temperatureDrift" °C warmer than the last (its settings' temperature); it is logged. */
	public void Drift(CloudClientAndroid client, long nCloudID, String szUser, String szPassword) {
		JSONObject camera = m_Cloud.Camera(nCloudID);
		JSONObject settings = camera == null ? null : camera.optJSONObject("settings");
		JSONObject t = settings == null ? null : settings.optJSONObject("temperature");
		if (t == null || m_Cloud.Access(client, nCloudID, szUser, szPassword, false) <= 0)
			return;
		synchronized (t) {
			StandInCloud.Put(t, "m_fTemperature", Math.round((t.optDouble("m_fTemperature") + camera.optDouble("temperatureDrift", 0)) * 10) / 10.0);
		}
		Log(camera, "temperature " + t.optDouble("m_fTemperature") + " °C (high " + t.optDouble("m_fThresholdHigh") + ", low " + t.optDouble("m_fThresholdLow") + ")");
	}
}
