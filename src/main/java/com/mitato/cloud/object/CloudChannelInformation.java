/*
 * Holds a channel's current state: video format, size, bitrate and frame rate, audio format and
 * bitrate, and the flip, privacy and event-recording flags, all set once in the constructor.
 */
package com.mitato.cloud.object;

public class CloudChannelInformation
{
	public int m_nChannelState;
	
	public int m_nVideoFormat;
	public int m_nVideoWidth;
	public int m_nVideoHeight;
	/**
	 * Video bitrate is held as an index, like the values in CloudChannelResolutionSetting, while
	 * audio keeps a plain bitrate field.
	 */
	public int m_nVideoBitrateIndex;
	public float m_fVideoFramerate;
	
	public int m_nAudioFormat;
	public int m_nAudioBitrate;
	
	public boolean m_bSourceFlip;
	public boolean m_bPrivacyMode;
	public boolean m_bEnableEventRecording;
	
	public CloudChannelInformation(int nChannelState, int nVideoFormat, int nVideoWidth, int nVideoHeight, int nVideoBitrateIndex, float fVideoFramerate, int nAudioFormat, int nAudioBitrate, boolean bSourceFlip, boolean bPrivacyMode, boolean bEnableEventRecording)
	{
		m_nChannelState = nChannelState;
		
		m_nVideoFormat = nVideoFormat;
		m_nVideoWidth = nVideoWidth;
		m_nVideoHeight = nVideoHeight;
		m_nVideoBitrateIndex = nVideoBitrateIndex;
		m_fVideoFramerate = fVideoFramerate;
		
		m_nAudioFormat = nAudioFormat;
		m_nAudioBitrate = nAudioBitrate;
		
		m_bSourceFlip = bSourceFlip;
		m_bPrivacyMode = bPrivacyMode;
		m_bEnableEventRecording = bEnableEventRecording;
	}
}
