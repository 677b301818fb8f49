/*
 * Pairs one supported video format with the resolution settings it allows; CloudChannelCapability
 * holds an array of these.
 */
package com.mitato.cloud.object;

public class CloudChannelVideoProfile
{
	public int m_nSupportVideoFormat;
	public CloudChannelResolutionSetting m_SupportResolutionSetting[];
	
	public CloudChannelVideoProfile(int nSupportVideoFormat, CloudChannelResolutionSetting SupportResolutionSetting[])
	{
		m_nSupportVideoFormat = nSupportVideoFormat;
		m_SupportResolutionSetting = SupportResolutionSetting;
	}
}
