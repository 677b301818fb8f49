/*
 * Background thread that starts an AudioRecorder, repeatedly reads it into a 2000-byte buffer and
 * passes each filled buffer to CloudClient.ViewPortRemoteTalk for viewport 0, then closes the
 * recorder when the loop ends or throws; finish() stops it by interrupting the thread.
 */
package com.mitato.media.audio;

import com.mitato.cloud.CloudClient;

public class AudioRecordSender extends Thread {

	private CloudClient m_CloudClient = null;
	private AudioRecorder m_AudioRecorder = null;
	private boolean m_bIsRecording = false;
	private byte[] m_pBuffer = new byte[2000];

	public AudioRecordSender(CloudClient cloudClient, AudioRecorder audioRecorder) {
		this.m_CloudClient = cloudClient;
		this.m_AudioRecorder = audioRecorder;
	}

	@Override
	public void run() {
		// Begin audio recording
		try {
			m_AudioRecorder.StartRecording();
			while (!Thread.interrupted() | m_bIsRecording) {
				if (!m_AudioRecorder.ReadRecordData(m_pBuffer)) {
					// An interrupt during this sleep throws InterruptedException, which jumps to
					// the catch and still reaches Close below.
					Thread.sleep(30, 0);
				}
				else {
					m_CloudClient.ViewPortRemoteTalk(0, m_pBuffer);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		// Resource deallocate
		try {
			m_AudioRecorder.Close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void finish() {
		m_bIsRecording = false;
		interrupt();
	}
}
