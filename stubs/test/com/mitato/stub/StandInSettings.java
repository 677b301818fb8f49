/*
 * Stand-in for the cameras' settings behind the native cloud client library: the channel (stream) settings and
 * what a camera can stream, name, password and privacy mode, white LED, OSD, IR light, video preference (scene),
 * notifications and event recording, cloud storage and temperature thresholds. A camera answers a Get from its data
 * in stubs/cloud.json ("channel", "capability" and the groups of its "settings" object, each holding the fields of
 * the app's object by name) and a Set changes that data in memory; a camera the account does not reach with the
 * user and password sent answers -1.
 */
package com.mitato.stub;

import com.mitato.cloud.android.CloudClientAndroid;
import com.mitato.cloud.object.CloudChannelAudioProfile;
import com.mitato.cloud.object.CloudChannelCapability;
import com.mitato.cloud.object.CloudChannelInformation;
import com.mitato.cloud.object.CloudChannelResolutionSetting;
import com.mitato.cloud.object.CloudChannelVideoProfile;
import com.mitato.cloud.object.CloudNotificationInformation;
import com.mitato.cloud.object.CloudSourceOSDInformation;
import com.mitato.cloud.object.CloudSourceTemperatureData;
import com.mitato.cloud.object.CloudSourceVideoPreferenceInfo;
import com.mitato.cloud.object.CloudStorageInformation;
import com.mitato.cloud.object.CloudWhiteLEDInformation;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

public class StandInSettings {
	private final StandInCloud m_Cloud;

	/** A camera's answer to a request: its key, the result (1, or -1 when not reached) and the camera (null when not reached). */
	private interface Answer {
		void accept(long nKey, int nResult, JSONObject camera);
	}

	StandInSettings(StandInCloud cloud) {
		m_Cloud = cloud;
	}

	/** Sends the camera's answer later on another thread; the camera is the one reached with this user and password. */
	private long Request(CloudClientAndroid client, long nCloudID, String szUser, String szPasswordOrOwner, boolean bShared, Answer answer) {
		return m_Cloud.Reply(k -> {
			JSONObject camera = m_Cloud.Access(client, nCloudID, szUser, szPasswordOrOwner, bShared) > 0 ? m_Cloud.Camera(nCloudID) : null;
			if (camera == null)
				answer.accept(k, -1, null);
			else
				synchronized (camera) {
					answer.accept(k, 1, camera);
				}
		});
	}

	private long Request(CloudClientAndroid client, long nCloudID, String szUser, String szPassword, Answer answer) {
		return Request(client, nCloudID, szUser, szPassword, false, answer);
	}

	/** The P2P link the answer comes over (0: through the cloud), as the library reports it for the camera. */
	private static long P2P(CloudClientAndroid client, long nCloudID) {
		return client.GetP2PConnectionID(nCloudID);
	}

	// ---- the data

	/** An object of the camera's data (made when missing): "channel", "capability", or a group of its "settings". */
	static JSONObject Data(JSONObject parent, String szName) {
		if (parent.optJSONObject(szName) == null)
			StandInCloud.Put(parent, szName, new JSONObject());
		return parent.optJSONObject(szName);
	}

	static JSONObject Settings(JSONObject camera, String szGroup) {
		return Data(Data(camera, "settings"), szGroup);
	}

	/** Sets the object's public fields named in the data to the data's values; returns the object. */
	static <T> T Fill(T object, JSONObject fields) {
		try {
			for (String szName : StandInCloud.Keys(fields)) {
				Field field = object.getClass().getField(szName);
				Class<?> type = field.getType();
				Object value = fields.get(szName);
				if (fields.isNull(szName))
					value = null;
				else if (type == byte[].class)
					value = fields.getString(szName).getBytes(StandardCharsets.UTF_8);
				else if (type == float.class)
					value = ((Number) value).floatValue();
				else if (type == short.class)
					value = ((Number) value).shortValue();
				else if (type == long.class)
					value = ((Number) value).longValue();
				field.set(object, value);
			}
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
		return object;
	}

	/** Stores values in the data under their field names: name, value, name, value... */
	static void Store(JSONObject fields, Object... nameValues) {
		for (int i = 0; i < nameValues.length; i += 2) {
			Object value = nameValues[i + 1];
			StandInCloud.Put(fields, (String) nameValues[i], value instanceof byte[] ? new String((byte[]) value, StandardCharsets.UTF_8)
					: value == null ? JSONObject.NULL : value instanceof Float ? (Object) ((Float) value).doubleValue() : value);
		}
	}

	/** The camera's channel: H.264 640x480 at 10 fps without sound, unless its "channel" object names other field values. */
	static CloudChannelInformation Channel(JSONObject camera) {
		return Fill(new CloudChannelInformation(1, 4, 640, 480, 0, 10f, 0, 0, false, camera.optBoolean("privacy"), false), camera.optJSONObject("channel"));
	}

	/**
	 * What the camera can stream, from its "capability" object: "video" lists formats (1 MJPEG, 2 MPEG4, 4 H.264), each
	 * with its "resolutions" ("size" WIDTHxHEIGHT, "fps", "bitrates" indexes); "audio" lists formats with "bitrates".
	 * Without one, the camera streams only what its channel is set to.
	 */
	static CloudChannelCapability Capability(JSONObject camera) {
		JSONObject capability = camera.optJSONObject("capability");
		CloudChannelInformation channel = Channel(camera);
		if (capability == null)
			return new CloudChannelCapability(
					new CloudChannelVideoProfile[] { new CloudChannelVideoProfile(channel.m_nVideoFormat, new CloudChannelResolutionSetting[] {
							new CloudChannelResolutionSetting(channel.m_nVideoWidth, channel.m_nVideoHeight, new float[] { channel.m_fVideoFramerate },
									new int[] { channel.m_nVideoBitrateIndex }) }) },
					channel.m_nAudioFormat == 0 ? null : new CloudChannelAudioProfile[] { new CloudChannelAudioProfile(channel.m_nAudioFormat, new int[] { channel.m_nAudioBitrate }) });
		JSONArray video = capability.optJSONArray("video"), audio = capability.optJSONArray("audio");
		CloudChannelVideoProfile[] videoProfiles = new CloudChannelVideoProfile[video.length()];
		for (int i = 0; i < video.length(); i++) {
			JSONArray resolutions = video.optJSONObject(i).optJSONArray("resolutions");
			CloudChannelResolutionSetting[] settings = new CloudChannelResolutionSetting[resolutions.length()];
			for (int j = 0; j < resolutions.length(); j++) {
				JSONObject r = resolutions.optJSONObject(j);
				String[] size = r.optString("size").split("x");
				JSONArray fps = r.optJSONArray("fps");
				float[] framerates = new float[fps.length()];
				for (int n = 0; n < framerates.length; n++)
					framerates[n] = (float) fps.optDouble(n);
				settings[j] = new CloudChannelResolutionSetting(Integer.parseInt(size[0]), Integer.parseInt(size[1]), framerates, Ints(r.optJSONArray("bitrates")));
			}
			videoProfiles[i] = new CloudChannelVideoProfile(video.optJSONObject(i).optInt("format"), settings);
		}
		CloudChannelAudioProfile[] audioProfiles = audio == null ? null : new CloudChannelAudioProfile[audio.length()];
		for (int i = 0; audio != null && i < audio.length(); i++)
			audioProfiles[i] = new CloudChannelAudioProfile(audio.optJSONObject(i).optInt("format"), Ints(audio.optJSONObject(i).optJSONArray("bitrates")));
		return new CloudChannelCapability(videoProfiles, audioProfiles);
	}

	private static int[] Ints(JSONArray a) {
		int[] values = new int[a == null ? 0 : a.length()];
		for (int i = 0; i < values.length; i++)
			values[i] = a.optInt(i);
		return values;
	}

	private static boolean Supports(JSONObject camera, String szInfoField) {
		return camera.optJSONObject("info") != null && camera.optJSONObject("info").optBoolean(szInfoField);
	}

	// ---- channel: stream settings and image flip

	public long GetChannelInformation(CloudClientAndroid client, long nCloudID, String szUser, String szPasswordOrOwner, boolean bShared) {
		return Request(client, nCloudID, szUser, szPasswordOrOwner, bShared,
				(k, nResult, camera) -> client.FireOnReturnGetChannelInformation(P2P(client, nCloudID), k, nResult, camera == null ? null : Channel(camera)));
	}

	public long GetChannelCapability(CloudClientAndroid client, long nCloudID, String szUser, String szPassword) {
		return Request(client, nCloudID, szUser, szPassword,
				(k, nResult, camera) -> client.FireOnReturnGetChannelCapability(P2P(client, nCloudID), k, nResult, camera == null ? null : Capability(camera)));
	}

	/** The channel's settings as CloudClientAndroid.SetChannelInformation sends them. */
	public long SetChannelSetting(CloudClientAndroid client, long nCloudID, String szUser, String szPassword, int nVideoFormat, int nWidth, int nHeight,
			int nBitrateIndex, float fFramerate, int nAudioFormat, int nAudioBitrate, boolean bFlip) {
		return Request(client, nCloudID, szUser, szPassword, (k, nResult, camera) -> {
			if (camera != null)
				Store(Data(camera, "channel"), "m_nVideoFormat", nVideoFormat, "m_nVideoWidth", nWidth, "m_nVideoHeight", nHeight, "m_nVideoBitrateIndex", nBitrateIndex,
						"m_fVideoFramerate", fFramerate, "m_nAudioFormat", nAudioFormat, "m_nAudioBitrate", nAudioBitrate, "m_bSourceFlip", bFlip);
			client.FireOnReturnSetChannelSetting(P2P(client, nCloudID), k, nResult);
		});
	}

	// ---- the camera: name, password, privacy mode

	public long SetSourceSetting(CloudClientAndroid client, long nCloudID, String szUser, String szPassword, boolean bSetPassword, String szNewPassword,
			boolean bSetName, String szName, boolean bSetPrivacy, boolean bPrivacy) {
		return Request(client, nCloudID, szUser, szPassword, (k, nResult, camera) -> {
			if (camera != null && bSetPassword)
				Store(camera, "password", szNewPassword);
			if (camera != null && bSetName)
				Store(camera, "name", szName);
			if (camera != null && bSetPrivacy)
				Store(camera, "privacy", bPrivacy);
			client.FireOnReturnSetSourceSetting(P2P(client, nCloudID), k, nResult);
		});
	}

	// ---- white LED, OSD, IR light

	/** A camera without a white LED answers -2. */
	public long GetWhiteLEDInformation(CloudClientAndroid client, long nCloudID, String szUser, String szPassword) {
		return Request(client, nCloudID, szUser, szPassword, (k, nResult, camera) -> {
			boolean bLED = camera != null && Supports(camera, "m_bWhiteLEDSupported");
			client.FireOnReturnGetWhiteLEDInformation(P2P(client, nCloudID), k, camera == null ? nResult : bLED ? 1 : -2,
					bLED ? Fill(new CloudWhiteLEDInformation(0, false, false, (short) 0, (short) 0), Settings(camera, "led")) : null);
		});
	}

	/** Duration in seconds (0 always off), dark only, no auto-on between the two hours. */
	public long SetWhiteLEDSetting(CloudClientAndroid client, long nCloudID, String szUser, String szPassword, int nDuration, boolean bNotLightInWellLit,
			boolean bDisableAutoOn, short nFromHour, short nToHour) {
		return Request(client, nCloudID, szUser, szPassword, (k, nResult, camera) -> {
			if (camera != null)
				Store(Settings(camera, "led"), "m_nAutoOnDuration", nDuration, "m_bNotLightInWellLit", bNotLightInWellLit, "m_bDisableAutoOnDuration", bDisableAutoOn,
						"m_nDisableAutoOnStartHour", nFromHour, "m_nDisableAutoOnEndHour", nToHour);
			client.FireOnReturnSetWhiteLEDSetting(P2P(client, nCloudID), k, nResult);
		});
	}

	public long GetSourceOSDInformation(CloudClientAndroid client, long nCloudID, String szUser, String szPassword) {
		return Request(client, nCloudID, szUser, szPassword, (k, nResult, camera) -> {
			CloudSourceOSDInformation osd = Fill(new CloudSourceOSDInformation(true, 0, 1, 0, 1, 0, 0, 0, ""), camera == null ? null : Settings(camera, "osd"));
			client.FireOnReturnGetSourceOSDInformation(k, nResult, osd.m_bEnable, osd.m_nOpacity, osd.m_nTimeFormat, osd.m_nFont, osd.m_nFontSize, osd.m_nFontColor,
					osd.m_nBackgroundColor, osd.m_nPosition, osd.m_szLabel);
		});
	}

	/** The OSD as the app sends it: the Get's values in the Get's order after a leading video source. */
	public long SetSourceOSDSetting(CloudClientAndroid client, long nCloudID, String szUser, String szPassword, boolean bEnable, int nTimeFormat, int nFontSize,
			String szLabel) {
		return Request(client, nCloudID, szUser, szPassword, (k, nResult, camera) -> {
			if (camera != null)
				Store(Settings(camera, "osd"), "m_bEnable", bEnable, "m_nTimeFormat", nTimeFormat, "m_nFontSize", nFontSize, "m_szLabel", szLabel);
			client.FireOnReturnSetSourceOSDSetting(k, nResult);
		});
	}

	/** Mode 0 auto, 1 always on, 2 always off. */
	public long GetSourceIRLightInformation(CloudClientAndroid client, long nCloudID, String szUser, String szPassword) {
		return Request(client, nCloudID, szUser, szPassword,
				(k, nResult, camera) -> client.FireOnReturnGetSourceIRLightInformation(k, nResult, camera == null ? 0 : Settings(camera, "irLight").optInt("m_nOperationMode")));
	}

	public long SetSourceIRLightSetting(CloudClientAndroid client, long nCloudID, String szUser, String szPassword, int nMode) {
		return Request(client, nCloudID, szUser, szPassword, (k, nResult, camera) -> {
			if (camera != null)
				Store(Settings(camera, "irLight"), "m_nOperationMode", nMode);
			client.FireOnReturnSetSourceIRLightSetting(k, nResult);
		});
	}

	// ---- video preference: the scenes the camera offers (bit mask) and the one in use (1-5)

	public long GetVideoPreferenceInfo(CloudClientAndroid client, long nCloudID, String szUser, String szPassword) {
		return Request(client, nCloudID, szUser, szPassword, (k, nResult, camera) -> {
			CloudSourceVideoPreferenceInfo v = Fill(new CloudSourceVideoPreferenceInfo(50, 50, 50, 50, 0, 0, 0, 0, 0, 0, 30, 1, 1),
					camera == null ? null : Settings(camera, "video"));
			client.FireOnReturnGetVideoPreferenceInfo(k, nResult, v.m_nBrightness, v.m_nSharpness, v.m_nContrast, v.m_nSaturation, v.m_nAWB, v.m_nBLC,
					v.m_nAutoMaximumExposure, v.m_nAutoMaximumGain, v.m_nManualShutterSpeed, v.m_nLowLightBehavior, v.m_nGOP, v.m_nSceneMode, v.m_nCurrentSceneMode);
		});
	}

	/** The image values as they were, the GOP and the scene in use. */
	public long SetVideoPreference(CloudClientAndroid client, long nCloudID, String szUser, String szPassword, int nBrightness, int nSharpness, int nContrast,
			int nSaturation, int nAWB, int nBLC, int nMaxExposure, int nMaxGain, int nShutterSpeed, int nLowLight, int nGOP, int nScene) {
		return Request(client, nCloudID, szUser, szPassword, (k, nResult, camera) -> {
			if (camera != null)
				Store(Settings(camera, "video"), "m_nBrightness", nBrightness, "m_nSharpness", nSharpness, "m_nContrast", nContrast, "m_nSaturation", nSaturation,
						"m_nAWB", nAWB, "m_nBLC", nBLC, "m_nAutoMaximumExposure", nMaxExposure, "m_nAutoMaximumGain", nMaxGain, "m_nManualShutterSpeed", nShutterSpeed,
						"m_nLowLightBehavior", nLowLight, "m_nGOP", nGOP, "m_nCurrentSceneMode", nScene);
			client.FireOnReturnSetVideoPreference(k, nResult);
		});
	}

	// ---- notifications, event recording (the channel's), temperature alarm thresholds (°C)

	public long GetNotificationInformation(CloudClientAndroid client, long nCloudID, String szUser, String szPassword) {
		return Request(client, nCloudID, szUser, szPassword, (k, nResult, camera) -> {
			CloudNotificationInformation info = null;
			if (camera != null) {
				info = Fill(new CloudNotificationInformation(false, false, false, false, false, false, false, false, false, false, 2, 1, false, false),
						Settings(camera, "notification"));
				info.m_bEnableEventRecording = Channel(camera).m_bEnableEventRecording;
			}
			client.FireOnReturnGetNotificationInformation(P2P(client, nCloudID), k, nResult, info);
		});
	}

	public long SetNotificationSetting(CloudClientAndroid client, long nCloudID, String szUser, String szPassword, boolean bMotion, boolean bIO, boolean bAudio,
			boolean bPIR, boolean bTemperature, int nMotionSensitivity, int nAudioSensitivity, boolean bEventRecording) {
		return Request(client, nCloudID, szUser, szPassword, (k, nResult, camera) -> {
			if (camera != null) {
				Store(Settings(camera, "notification"), "m_bEnableMotionNotification", bMotion, "m_bEnableIONotification", bIO, "m_bEnableAudioNotification", bAudio,
						"m_bEnablePIRNotification", bPIR, "m_bEnableTemperatureNotification", bTemperature, "m_nMotionSensitivity", nMotionSensitivity,
						"m_nAudioSensitivity", nAudioSensitivity);
				Store(Data(camera, "channel"), "m_bEnableEventRecording", bEventRecording);
			}
			client.FireOnReturnSetNotificationSetting(P2P(client, nCloudID), k, nResult);
		});
	}

	public long GetTemperatureInformation(CloudClientAndroid client, long nCloudID, String szUser, String szPassword) {
		return Request(client, nCloudID, szUser, szPassword, (k, nResult, camera) -> {
			boolean bSensor = camera != null && Supports(camera, "m_bTemperatureSupported");
			CloudSourceTemperatureData t = Fill(new CloudSourceTemperatureData(), bSensor ? Settings(camera, "temperature") : null);
			client.FireOnReturnGetTemperatureInformation(k, bSensor ? 1 : -1, t.m_fTemperature, t.m_fThresholdHigh, t.m_fThresholdLow);
		});
	}

	public long SetTemperatureThreshold(CloudClientAndroid client, long nCloudID, String szUser, String szPassword, float fHigh, float fLow) {
		return Request(client, nCloudID, szUser, szPassword, (k, nResult, camera) -> {
			if (camera != null)
				Store(Settings(camera, "temperature"), "m_fThresholdHigh", fHigh, "m_fThresholdLow", fLow);
			client.FireOnReturnSetTemperatureThreshold(k, nResult);
		});
	}

	// ---- cloud storage of event clips: provider 0 none, 2 Dropbox

	/** Unset (error code 0) until a provider is set; a set provider reports its space: the storage stand-in's 2048 MB, none used. */
	public long GetSourceCloudStorageInformation(CloudClientAndroid client, long nCloudID, String szUser, String szPassword) {
		return Request(client, nCloudID, szUser, szPassword, (k, nResult, camera) -> client.FireOnReturnGetSourceCloudStorageInformation(P2P(client, nCloudID), k,
				nResult, camera == null ? null : Fill(new CloudStorageInformation((short) 0, "", "", 0, 0, 0, 0, (short) 3, null, null, null, null), Settings(camera, "storage"))));
	}

	/** The account the camera stores its clips in: provider, capacity kept free (MB), days kept, user name, password, the tokens. */
	public long SetSourceCloudStorageSetting(CloudClientAndroid client, long nCloudID, String szUser, String szPassword, short nProvider, long nReserved,
			short nDays, String szServiceUser, String szServicePassword, byte[] param1, byte[] param2, byte[] param3, byte[] param4) {
		return Request(client, nCloudID, szUser, szPassword, (k, nResult, camera) -> {
			if (camera != null)
				Store(Settings(camera, "storage"), "m_nServiceProviderIndex", nProvider, "m_nReservedCapacity", nReserved, "m_nReservedDay", nDays,
						"m_szServiceUserName", szServiceUser, "m_szServicePassword", szServicePassword, "m_Param1", param1, "m_Param2", param2, "m_Param3", param3,
						"m_Param4", param4, "m_nServiceErrorCode", nProvider == 0 ? 0 : 1, "m_nTotalCapacity", nProvider == 0 ? 0 : 2048, "m_nUsedCapacity", 0);
			client.FireOnReturnSetSourceCloudStorageSetting(k, nResult);
		});
	}
}
