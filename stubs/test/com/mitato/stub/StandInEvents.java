/*
 * Stand-in for the cloud's event side behind the native client library: each camera's event log (its "events" in
 * stubs/cloud.json), the events' snapshots (small pictures made at run time in the camera's colour), their clips (a
 * file of this stand-in's own format, which ShadowCloudDecoder's demuxer reads back) and the clips' download in
 * chunks, removal of events, and new events raised on a camera (launcher step "cloud event CAMERA TYPE"): the cloud
 * hands them to the clients logged in and pushes them, through the GCM stand-in, to the device each account gave at
 * login with push notifications on.
 */
package com.mitato.stub;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;

import com.google.android.gcm.GCMServer;
import com.mitato.cloud.android.CloudClientAndroid;
import com.mitato.cloud.event.CloudEvent;
import com.mitato.cloud.event.CloudEventChannelEvent;
import com.mitato.cloud.object.CloudEventSnapshot;
import com.mitato.cloud.object.CloudSourceChannelTarget;
import com.mitato.cloud.object.CloudSourceEventLog;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

public class StandInEvents {
	/** Event log records in one answer: the app asks again for the older ones. */
	private static final int PAGE = 20;
	/** A clip downloads in chunks of this many bytes, at most WINDOW asked at once. */
	private static final int CHUNK = 64, WINDOW = 2;
	/** A clip has a frame every FRAME ms. */
	private static final int FRAME = 200;
	/** The search filter's bit for each channel event type (motion, digital input, audio, PIR, temperature); camera status events are bit 1. */
	private static final Map<Integer, Integer> FILTER = Map.of(0, 2, 1, 4, 5, 8, 8, 16, 10, 32);
	/** The push message's words for each channel event type. */
	private static final Map<Integer, String> NAMES = Map.of(0, "Motion", 1, "Digital input", 5, "Audio", 8, "PIR", 10, "Temperature");

	private static final AtomicLong s_Index = new AtomicLong();

	private final StandInCloud m_Cloud;
	private final JSONObject m_Data;
	private final long m_nStart = System.currentTimeMillis() / 1000;
	/** Each camera's events, newest first, made from its data when first asked for. */
	private final Map<Long, List<Event>> m_Events = new ConcurrentHashMap<>();
	/** The clips being downloaded, by download task. */
	private final Map<Long, byte[]> m_Downloads = new ConcurrentHashMap<>();

	/** An event of a camera: a channel event (type 0 and up) with its snapshots and clip, or a status change (type -1, status 0 on line, 1 off line). */
	private static class Event {
		final long m_nIndex = s_Index.incrementAndGet(), m_nCloudID, m_nTime;
		final int m_nType, m_nStatus, m_nSnapshots, m_nClip;

		Event(long nCloudID, long nTime, int nType, int nStatus, int nSnapshots, int nClipSeconds) {
			m_nCloudID = nCloudID;
			m_nTime = nTime;
			m_nType = nType;
			m_nStatus = nStatus;
			m_nSnapshots = nSnapshots;
			m_nClip = nClipSeconds;
		}
	}

	private static final Comparator<Event> NEWEST_FIRST = (a, b) -> Long.compare(b.m_nTime, a.m_nTime);

	public StandInEvents(StandInCloud cloud, JSONObject data) {
		m_Cloud = cloud;
		m_Data = data;
	}

	/** A camera's events: {"type": T, "ago": S, "snapshots": N, "clip": SECONDS} or {"status": 0|1, "ago": S}, S seconds before the cloud started. */
	private List<Event> Events(long nCloudID) {
		return m_Events.computeIfAbsent(nCloudID, id -> {
			List<Event> list = new ArrayList<>();
			JSONArray events = m_Cloud.Camera(id) == null ? null : m_Cloud.Camera(id).optJSONArray("events");
			for (int i = 0; events != null && i < events.length(); i++) {
				JSONObject e = events.optJSONObject(i);
				list.add(new Event(id, m_nStart - e.optLong("ago"), e.optInt("type", -1), e.optInt("status"), e.optInt("snapshots"), e.optInt("clip")));
			}
			list.sort(NEWEST_FIRST);
			return new CopyOnWriteArrayList<>(list);
		});
	}

	/** The camera's event at that time (the app names an event by camera and time), or null. */
	private Event At(long nCloudID, long nTime) {
		for (Event e : Events(nCloudID))
			if (e.m_nTime == nTime && e.m_nType >= 0)
				return e;
		return null;
	}

	/** The log of the cameras named, from start to stop (seconds), of the types the filter names (-1: all), newest first, a page at a time. */
	public long GetSourceEventLog(CloudClientAndroid client, long nStart, long nStop, CloudSourceChannelTarget[] targets, short nFilter) {
		if (m_Cloud.SessionAccount(client) == null)
			return 0;
		return m_Cloud.Reply(k -> {
			List<Event> found = new ArrayList<>();
			for (CloudSourceChannelTarget target : targets)
				for (Event e : Events(target.m_nSourceCloudID))
					if (e.m_nTime >= nStart && e.m_nTime <= nStop && (nFilter == -1 || (nFilter & (e.m_nType < 0 ? 1 : FILTER.getOrDefault(e.m_nType, 0))) != 0))
						found.add(e);
			found.sort(NEWEST_FIRST);
			CloudSourceEventLog[] page = new CloudSourceEventLog[Math.min(PAGE, found.size())];
			for (int i = 0; i < page.length; i++) {
				Event e = found.get(i);
				page[i] = e.m_nType < 0 ? new CloudSourceEventLog(e.m_nIndex, e.m_nCloudID, 0, CloudEvent.EVENT_SOURCE_STATUS, e.m_nCloudID, e.m_nStatus, 0, 0, 0, false, e.m_nTime)
						: new CloudSourceEventLog(e.m_nIndex, e.m_nCloudID, 0, CloudEvent.EVENT_CHANNEL_EVENT, e.m_nCloudID, 0, e.m_nType, 0, e.m_nClip > 0 ? 1 : 0, e.m_nSnapshots > 0, e.m_nTime);
			}
			client.FireOnReturnGetSourceEventLog(k, 1, found.size(), page);
		});
	}

	/** The first snapshot of the event with that log index (the list's thumbnail); -12 when it has none. */
	public long GetSourceEventSnapshot(CloudClientAndroid client, long nIndex) {
		Event found = null;
		for (List<Event> events : m_Events.values())
			for (Event e : events)
				if (e.m_nIndex == nIndex && e.m_nSnapshots > 0)
					found = e;
		Event e = found;
		return m_Cloud.Reply(k -> client.FireOnReturnGetSourceEventSnapshot(k, e == null ? -12 : 1, (short) 0, e == null ? null : Snapshot(e, 0)));
	}

	/** The event's snapshots, one a second from its time; -12 (not there) when it has none. */
	public long GetEventSnapshot(CloudClientAndroid client, long nCloudID, long nTime) {
		Event e = At(nCloudID, nTime);
		return m_Cloud.Reply(k -> {
			CloudEventSnapshot[] snapshots = new CloudEventSnapshot[e == null ? 0 : e.m_nSnapshots];
			for (int i = 0; i < snapshots.length; i++)
				snapshots[i] = new CloudEventSnapshot(Snapshot(e, i), e.m_nTime + i);
			client.FireOnReturnGetEventSnapshot(0, k, snapshots.length == 0 ? -12 : 1, snapshots.length == 0 ? null : snapshots);
		});
	}

	/** Snapshot N of the event: a JPEG in the camera's colour with its name and the snapshot's time. */
	private byte[] Snapshot(Event e, int n) {
		JSONObject camera = m_Cloud.Camera(e.m_nCloudID);
		Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.parseColor(StandInLive.Live(camera).optString("color", "#808080")));
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setTextSize(24);
		new Canvas(bitmap).drawText(camera.optString("name") + " " + Time(e.m_nTime + n), 16, 120, paint);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	private static String Time(long nTime) {
		return new SimpleDateFormat("HH:mm:ss").format(new Date(nTime * 1000));
	}

	/** Where the event's clip is, and its size; -12 (not there) when the event has none. */
	public long GetEventVideo(CloudClientAndroid client, long nCloudID, long nTime) {
		Event e = At(nCloudID, nTime);
		boolean bClip = e != null && e.m_nClip > 0;
		return m_Cloud.Reply(k -> client.FireOnReturnGetEventVideo(0, k, bClip ? 1 : -12, bClip ? ClipPath(e) : null, bClip ? Clip(e).length : 0));
	}

	private static String ClipPath(Event e) {
		return "/event/" + StandInCloud.HexID(e.m_nCloudID) + "/" + e.m_nTime + ".mp4";
	}

	/** Starts a clip's download: the answer gives its size, chunk size and window; -12 when no clip is there. */
	public long InitDownload(CloudClientAndroid client, long nCloudID, String szPath) {
		byte[] clip = null;
		for (Event e : Events(nCloudID))
			if (e.m_nClip > 0 && ClipPath(e).equals(szPath))
				clip = Clip(e);
		byte[] found = clip;
		long nTask = m_Cloud.Reply(k -> client.FireOnReturnInitDownload(k, found == null ? -12 : 1, 0, found == null ? 0 : found.length, CHUNK, WINDOW));
		if (found != null)
			m_Downloads.put(nTask, found);
		return nTask;
	}

	/** Sends one chunk of the download. */
	public long DownloadData(CloudClientAndroid client, long nTask, long nChunk) {
		byte[] clip = m_Downloads.get(nTask);
		if (clip == null || nChunk * CHUNK >= clip.length)
			return -1;
		byte[] data = Arrays.copyOfRange(clip, (int) nChunk * CHUNK, (int) Math.min(clip.length, (nChunk + 1) * CHUNK));
		return m_Cloud.Reply(k -> client.FireOnReceiveDownloadData(nTask, (short) 0, nChunk, (clip.length + CHUNK - 1) / CHUNK, data));
	}

	public long StopDownload(long nTask) {
		return m_Downloads.remove(nTask) != null ? 1 : -1;
	}

	/** The event's clip in this stand-in's file format: "CLIP", width, height, length in ms, frame count, then each frame's time in ms, size and bytes (a StandInLive video frame naming the camera and the frame's time). */
	private byte[] Clip(Event e) {
		JSONObject camera = m_Cloud.Camera(e.m_nCloudID), live = StandInLive.Live(camera);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (DataOutputStream out = new DataOutputStream(bytes)) {
			out.writeUTF("CLIP");
			out.writeInt(320);
			out.writeInt(240);
			out.writeLong(e.m_nClip * 1000L);
			out.writeInt(e.m_nClip * 1000 / FRAME);
			for (int nMs = 0; nMs < e.m_nClip * 1000; nMs += FRAME) {
				byte[] frame = StandInLive.VideoFrame(live.optString("color", "#808080"), live.optInt("pan"), live.optInt("tilt"), camera.optString("name") + " " + Time(e.m_nTime + nMs / 1000));
				out.writeLong(nMs);
				out.writeInt(frame.length);
				out.write(frame);
			}
		} catch (IOException x) {
			throw new IllegalStateException(x);
		}
		return bytes.toByteArray();
	}

	/** A clip file read back (the demuxer's part): its picture size, length in ms and frames with their times; null when the file is no clip. */
	public static class Clip {
		public int m_nWidth, m_nHeight;
		public long m_nDuration;
		public final List<Long> m_Times = new ArrayList<>();
		public final List<byte[]> m_Frames = new ArrayList<>();

		public static Clip Read(String szPath) {
			try (DataInputStream in = new DataInputStream(new FileInputStream(szPath))) {
				if (!in.readUTF().equals("CLIP"))
					return null;
				Clip clip = new Clip();
				clip.m_nWidth = in.readInt();
				clip.m_nHeight = in.readInt();
				clip.m_nDuration = in.readLong();
				for (int n = in.readInt(); n > 0; n--) {
					clip.m_Times.add(in.readLong());
					byte[] frame = new byte[in.readInt()];
					in.readFully(frame);
					clip.m_Frames.add(frame);
				}
				return clip;
			} catch (IOException e) {
				return null;
			}
		}
	}

	/** Removes the events (by log index) from the cloud. */
	public long RemoveSourceEventLog(CloudClientAndroid client, CloudEvent[] events) {
		boolean bRemoved = false;
		for (CloudEvent removed : events)
			for (List<Event> list : m_Events.values())
				bRemoved |= list.removeIf(e -> e.m_nIndex == removed.m_nEventIndex);
		int nResult = bRemoved ? 1 : -12;
		return m_Cloud.Reply(k -> client.FireOnReturnRemoveSourceEventLog(k, nResult));
	}

	/**
	 * A new channel event on the camera now (launcher step "cloud event CAMERA TYPE"), with 3 snapshots and a 5 s clip:
	 * the accounts that see the camera get it, their clients logged in at once, and their device by a push message
	 * when the account turned push notifications on.
	 */
	public void Raise(String szHexID, int nType) {
		long nCloudID = StandInCloud.CloudID(szHexID);
		Event e = new Event(nCloudID, System.currentTimeMillis() / 1000, nType, 0, 3, 5);
		Events(nCloudID).add(0, e);
		for (String szUser : StandInCloud.Keys(m_Data.optJSONObject("accounts"))) {
			JSONObject account = m_Cloud.Account(szUser);
			if (!StandInCloud.Strings(account, "own").contains(szHexID) && !StandInCloud.Keys(account.optJSONObject("shared")).contains(szHexID))
				continue;
			for (CloudClientAndroid client : m_Cloud.Clients(szUser))
				m_Cloud.Reply(k -> client.FireOnReceiveEventData(new CloudEventChannelEvent(e.m_nIndex, e.m_nTime, nCloudID, 0, nType, 0, 1, null)));
			if (account.optBoolean("push") && !account.optString("pushID").isEmpty()) {
				Bundle message = new Bundle();
				message.putString("Message", m_Cloud.Camera(nCloudID).optString("name") + ": " + NAMES.getOrDefault(nType, "Event"));
				message.putString("Type", String.valueOf(CloudEvent.EVENT_CHANNEL_EVENT));
				message.putString("Time", String.valueOf(e.m_nTime));
				message.putString("Param1", String.valueOf(nCloudID));
				message.putString("Param2", "0");
				message.putString("Param3", String.valueOf(nType));
				message.putString("Param4", "0");
				message.putString("SourceCloudID", String.valueOf(nCloudID));
				GCMServer.send(RuntimeEnvironment.getApplication(), account.optString("pushID"), message);
			}
		}
	}
}
