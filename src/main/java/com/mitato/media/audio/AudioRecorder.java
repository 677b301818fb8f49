/*
 * Wraps an Android AudioRecord that captures microphone input as 8000 Hz mono 16-bit PCM;
 * StartRecording must run before ReadRecordData can report data, and Close stops and releases the
 * recorder.
 */
package com.mitato.media.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.mitato.MainActivity;

public class AudioRecorder {
	//AudioRecord non-static member variable
	private AudioRecord m_AudioRecord;
	private boolean m_bIsRecord = false;

	//static member variable
	public static int DEFAULT_SAMPLE_RATE = 8000;
	public static int DEFAULT_CHANNEL = AudioFormat.CHANNEL_IN_MONO;
	public static int DEFAULT_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
	public static int DEFAULT_MIN_BUFFER_SIZE = 640;
	
	MainActivity m_Owner = null;

	public AudioRecorder(MainActivity Owner) {
		m_Owner = Owner;
		//initialize AudioRecorder instance
		int AudioBufferSize = 16000;
		m_AudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, // Audio source
			DEFAULT_SAMPLE_RATE, // Sample rate
			DEFAULT_CHANNEL,
			DEFAULT_ENCODING,
			AudioBufferSize);
	}

	public void StartRecording() {
		m_AudioRecord.startRecording();
		m_bIsRecord = true;
	}
	
	public void Stop() {
		m_AudioRecord.stop();
	}

	public void Close() {
		// stop is only called while actually recording; after release this AudioRecord cannot be
		// used again.
		if (m_AudioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
			m_AudioRecord.stop();
		}
		m_AudioRecord.release();
	}

	public boolean ReadRecordData(byte[] pData) {
		boolean bDataAvailable = false;
		if (m_bIsRecord) {
			int nReadLen = m_AudioRecord.read(pData, 0, pData.length);
			// read returns a negative error code or 0 when nothing was read, and both are reported
			// as false.
			if (nReadLen > 0) {
				bDataAvailable = true;
			}
		}
		return bDataAvailable;
	}
}
