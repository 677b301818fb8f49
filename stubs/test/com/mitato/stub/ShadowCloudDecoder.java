/*
 * Stand-in for the native video/audio codec and clip demuxer (libCloudDecoder): a Robolectric shadow of
 * com.mitato.media.CloudDecoder, registered for every run in robolectric.properties. Its codec decodes the frames of
 * the stand-in cameras' own plain format (StandInLive.VideoFrame, StandInLive.AudioFrame): a video frame is drawn into
 * the caller's bitmap (the camera's colour, its name and where it looks), a sound frame becomes its PCM samples.
 */
package com.mitato.stub;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import com.mitato.cloud.object.CloudTrackIndexData;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(com.mitato.media.CloudDecoder.class)
public class ShadowCloudDecoder {
	private static final AtomicInteger s_Handle = new AtomicInteger();
	/** The open decoders: handle and codec type. */
	private final Map<Integer, Integer> m_Decoders = new ConcurrentHashMap<>();

	@Implementation
	protected boolean Init() {
		return true;
	}

	@Implementation
	protected void Release() {
		m_Decoders.clear();
	}

	@Implementation
	protected void SetDebugMode(boolean bDebug) {
	}

	@Implementation
	protected int CreateVideoDecoder(int nCodec, int nWidth, int nHeight) {
		return Open(nCodec);
	}

	/** Draws a video frame into the bitmap; false when the bytes are no frame of the stand-in's format. */
	@Implementation
	protected boolean DecodeVideoFrame(int nDecoder, byte[] data, Bitmap bitmap) {
		String[] f = data == null ? new String[0] : new String(data, StandardCharsets.UTF_8).split(" ", 5);
		if (!m_Decoders.containsKey(nDecoder) || f.length < 5 || !f[0].equals("VIDEO"))
			return false;
		try {
			// the frame is drawn whole aside, then handed over in one copy (a snapshot never sees it half drawn)
			int nWidth = bitmap.getWidth(), nHeight = bitmap.getHeight();
			Bitmap frame = Bitmap.createBitmap(nWidth, nHeight, bitmap.getConfig());
			frame.eraseColor(Color.parseColor(f[1]));
			Canvas canvas = new Canvas(frame);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.WHITE);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTextSize(nHeight / 8f);
			canvas.drawText(f[4], nWidth / 2f, nHeight / 2f, paint);
			paint.setTextSize(nHeight / 16f);
			canvas.drawText("pan " + f[2] + "  tilt " + f[3], nWidth / 2f, nHeight * 3 / 4f, paint);
			int[] pixels = new int[nWidth * nHeight];
			frame.getPixels(pixels, 0, nWidth, 0, 0, nWidth, nHeight);
			bitmap.setPixels(pixels, 0, nWidth, 0, 0, nWidth, nHeight);
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}

	@Implementation
	protected boolean DeleteVideoDecoder(int nDecoder) {
		return m_Decoders.remove(nDecoder) != null;
	}

	/** The clip files open, by demuxer handle (StandInEvents.Clip: one video track of frames in StandInLive's format). */
	private final Map<Integer, StandInEvents.Clip> m_Clips = new ConcurrentHashMap<>();

	@Implementation
	protected int CreateDemuxer(String szPath, int nType) {
		StandInEvents.Clip clip = StandInEvents.Clip.Read(szPath);
		int nHandle = clip == null ? 0 : s_Handle.incrementAndGet();
		if (clip != null)
			m_Clips.put(nHandle, clip);
		return nHandle;
	}

	@Implementation
	protected long GetFileDuration(int nDemuxer) {
		return m_Clips.get(nDemuxer).m_nDuration;
	}

	@Implementation
	protected int GetTrackCount(int nDemuxer) {
		return 1;
	}

	@Implementation
	protected int GetVideoTrackIndex(int nDemuxer) {
		return 0;
	}

	@Implementation
	protected int GetAudioTrackIndex(int nDemuxer) {
		return -1;
	}

	@Implementation
	protected int GetTrackSubType(int nDemuxer, int nTrack) {
		return com.mitato.media.CloudDecoder.DEMUXER_SUBTYPE_MJPG;
	}

	@Implementation
	protected int GetVideoWidth(int nDemuxer, int nTrack) {
		return m_Clips.get(nDemuxer).m_nWidth;
	}

	@Implementation
	protected int GetVideoHeight(int nDemuxer, int nTrack) {
		return m_Clips.get(nDemuxer).m_nHeight;
	}

	@Implementation
	protected byte[] GetTrackExtraData(int nDemuxer, int nTrack) {
		return null;
	}

	/** Every frame is a key frame. */
	@Implementation
	protected CloudTrackIndexData[] GetTrackIndexData(int nDemuxer, int nTrack) {
		StandInEvents.Clip clip = m_Clips.get(nDemuxer);
		CloudTrackIndexData[] index = new CloudTrackIndexData[clip.m_Frames.size()];
		for (int i = 0; i < index.length; i++)
			index[i] = new CloudTrackIndexData(i, clip.m_Frames.get(i).length, true, clip.m_Times.get(i), clip.m_Times.get(i));
		return index;
	}

	@Implementation
	protected byte[] GetTrackSampleData(int nDemuxer, int nTrack, int nIndex) {
		return m_Clips.get(nDemuxer).m_Frames.get(nIndex).clone();
	}

	@Implementation
	protected void ReleaseDemuxer(int nDemuxer) {
		m_Clips.remove(nDemuxer);
	}

	@Implementation
	protected int CreateAudioDecoder(int nCodec, byte[] extra) {
		return Open(nCodec);
	}

	@Implementation
	protected short[] DecodeAudioFrame(int nDecoder, byte[] data) {
		return m_Decoders.containsKey(nDecoder) ? DecodeAudio(data) : null;
	}

	@Implementation
	protected boolean DeleteAudioDecoder(int nDecoder) {
		return m_Decoders.remove(nDecoder) != null;
	}

	private int Open(int nCodec) {
		int nHandle = s_Handle.incrementAndGet();
		m_Decoders.put(nHandle, nCodec);
		return nHandle;
	}

	/** A sound frame's PCM 16-bit samples (channels interleaved), or null when the bytes are no sound frame. */
	public static short[] DecodeAudio(byte[] data) {
		String[] f = data == null ? new String[0] : new String(data, StandardCharsets.UTF_8).split(" ");
		if (f.length != 6 || !f[0].equals("AUDIO"))
			return null;
		int nTone = Integer.parseInt(f[1]), nRate = Integer.parseInt(f[2]), nChannels = Integer.parseInt(f[3]), nSamples = Integer.parseInt(f[4]);
		long nFirst = Long.parseLong(f[5]);
		short[] pcm = new short[nSamples * nChannels];
		for (int i = 0; i < pcm.length; i++)
			pcm[i] = (short) (8000 * Math.sin(2 * Math.PI * nTone * (nFirst + i / nChannels) / nRate));
		return pcm;
	}
}
