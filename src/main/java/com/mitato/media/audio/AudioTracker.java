/*
 * Plays a viewport's audio: the cloud client's callback wraps each chunk of 16-bit samples in a
 * FrameData with an earlier presentation time and adds it to a FrameQueue, while run starts an
 * AudioTrack, takes frames from the queue and writes them to it. The volatile flags m_bIsRunning
 * and m_bIsStop let other threads end or pause playback, and release stops the track and
 * unregisters the listener.
 */
package com.mitato.media.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.mitato.cloud.android.CloudClientAndroid;
import com.mitato.media.FrameData;
import com.mitato.media.FrameQueue;

public class AudioTracker extends Thread implements CloudClientAndroid.OnViewPortAudioStreamListener {
	private static int MAX_FLUSH_COUNT = 10;
	private CloudClientAndroid m_CloudClient = null;
	private int m_nChannel;
	private int m_nSampleRate;
	private int m_nSampleSize;
	private int m_nBufferSize;
	private FrameQueue m_FrameQueue;

	private volatile boolean m_bIsRunning = false;

	private AudioTrack m_Track;
	private volatile boolean m_bIsStop = false;
	private int m_nFlushCount = 0;

	public AudioTracker(CloudClientAndroid cloudClient, int sampleRate, int channelconfig, int audioFormat, int nAudiFormatIndex) {
		m_CloudClient = cloudClient;
		m_CloudClient.AddOnAudioStreamListener(this);

		// Only CHANNEL_OUT_STEREO counts as two channels and only ENCODING_PCM_16BIT as two bytes
		// per sample; any other value is taken as one.
		if (channelconfig == AudioFormat.CHANNEL_OUT_STEREO) {
			m_nChannel = 2;
		}
		else {
			m_nChannel = 1;
		}
		if (audioFormat == AudioFormat.ENCODING_PCM_16BIT) {
			m_nSampleSize = 2;
		}
		else {
			m_nSampleSize = 1;
		}
		m_nSampleRate = sampleRate;

		// Integer division: 16000 Hz gives 2, 44100 gives 5, and a rate below 8000 gives 0 and so
		// a zero buffer; 16000 Hz stereo makes nAudioWeight 4 and the buffer 64000 bytes.
		int sampleWeight = m_nSampleRate / 8000;

		int nAudioWeight = m_nChannel * sampleWeight;
		m_nBufferSize = nAudioWeight * 1000 * 16;

		m_Track = new AudioTrack(AudioManager.STREAM_MUSIC,
			sampleRate,
			channelconfig,
			audioFormat,
			m_nBufferSize,
			AudioTrack.MODE_STREAM);

		// Audio format index 4 gets a delayed queue
		if (nAudiFormatIndex == 4) {
			m_FrameQueue = new FrameQueue(nAudioWeight * 4, false, true, 2500000);
		}
		else {
			m_FrameQueue = new FrameQueue(nAudioWeight * 4, false, false, 0);
		}
	}

	public void setFrameStreamStartTime(long nStreamStartTime) {
		m_FrameQueue.setFrameStreamStartTime(nStreamStartTime);
	}

	@Override
	public void run() {
		// If the client is not connected, run ends at once; finish() then releases, since the
		// thread is no longer alive.
		if (m_CloudClient.IsConnected()) {
			while (true) {
				if (m_Track.getState() == AudioTrack.STATE_INITIALIZED) {
					m_Track.play();
					m_bIsRunning = true;
					break;
				}
				else if (m_Track.getState() == AudioTrack.STATE_UNINITIALIZED) {
					AudioTrack oldTrack = m_Track;
					// The constructor arguments read the old track's settings before m_Track is
					// reassigned.
					m_Track = new AudioTrack(AudioManager.STREAM_MUSIC,
						m_Track.getSampleRate(),
						m_Track.getChannelConfiguration(),
						m_Track.getAudioFormat(),
						m_nBufferSize,
						AudioTrack.MODE_STREAM);
					oldTrack.release();
				}

				// An interrupt while waiting leaves m_bIsRunning false, so the playback loop is
				// skipped but release still runs.
				try {
					Thread.sleep(100);
				}
				catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}
			}

			try {
				while (m_bIsRunning) {
					if (!m_bIsStop) {
						FrameData tempData = m_FrameQueue.getFrame(m_CloudClient.GetStreamBufferSize(), true);
						if (tempData == null) {
							Thread.sleep(16);
							continue;
						}
						else {
							short[] decodedData = tempData.m_pFrameDataS;

							m_nFlushCount++;
							// Every MAX_FLUSH_COUNT-th frame, flush runs before that frame is
							// written.
							if (m_nFlushCount >= MAX_FLUSH_COUNT) {
								m_nFlushCount = 0;
								m_Track.flush();
							}
							m_Track.write(decodedData, 0, decodedData.length);
						}
					}
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}

			release();
		}
	}

	private void release() {
		try {
			m_Track.flush();
			m_Track.stop();
			m_Track.release();
		}
		catch (Exception e) {
		}
		m_CloudClient.RemoveOnViewPortAudioStreamListener(this);
	}

	public void finish() {
		m_bIsRunning = false;
		// While the thread is alive, run leaves its loop and calls release itself.
		if (!isAlive()) {
			release();
		}
	}

	public void forceFinish() {
		m_bIsRunning = false;
		release();
	}

	public boolean isPlayback() {
		return m_bIsRunning && !m_bIsStop;
	}

	public void stopPlay() {
		m_bIsStop = true;
	}

	public void resumePlay() {
		// Reset runs before the flag is cleared, so the playback loop takes no frame until the
		// queue has been reset.
		m_FrameQueue.Reset();
		m_bIsStop = false;
	}

	@Override
	public void OnViewPortReceiveAudioData(int nViewPortIndex,
	                                       boolean bReset,
	                                       boolean bKeyFrame,
	                                       long nPTime,
	                                       long nDTime,
	                                       short[] pStreamData) {
		// Shift the presentation time back by the length of this audio chunk
		long nAudioLen = pStreamData.length * 1000L * 1000L * 10L;
		// For 8000 Hz mono 16-bit the divisor is 1*2*8000/2 = 8000, so a 320-sample chunk gives
		// 320*10^7/8000 = 400000, its 40 ms duration counted in 100 ns units.
		nAudioLen /= m_nChannel * m_nSampleSize * m_nSampleRate / 2;
		FrameData NewFrame = new FrameData(pStreamData, bKeyFrame, bReset, nPTime - nAudioLen, nDTime);
		m_FrameQueue.addFrame(NewFrame);
	}
}
