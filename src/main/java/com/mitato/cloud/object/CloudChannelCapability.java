/*
 * Top of a channel's capability tree: video profiles, each holding resolution settings, plus audio
 * profiles, with both arrays kept as passed.
 */
package com.mitato.cloud.object;

public class CloudChannelCapability
{
	public CloudChannelVideoProfile m_VideoProfileList[];
	public CloudChannelAudioProfile m_AudioProfileList[];
	
	public CloudChannelCapability(CloudChannelVideoProfile VideoProfileList[], CloudChannelAudioProfile AudioProfileList[])
	{
		m_VideoProfileList = VideoProfileList;
		m_AudioProfileList = AudioProfileList;
	}

}
