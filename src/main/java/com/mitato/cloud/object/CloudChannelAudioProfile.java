/*
 * Lists one supported audio format with its supported bitrates; the array is stored by reference.
 */
package com.mitato.cloud.object;

public class CloudChannelAudioProfile
{
	public int m_nSupportAudioFormat;
	public int m_nSupportAudioBitrate[];
	
	public CloudChannelAudioProfile(int nSupportAudioFormat, int nSupportAudioBitrate[])
	{
		m_nSupportAudioFormat = nSupportAudioFormat;
		m_nSupportAudioBitrate = nSupportAudioBitrate;
	}
}
