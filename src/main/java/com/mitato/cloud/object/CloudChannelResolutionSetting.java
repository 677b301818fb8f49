/*
 * Describes one supported width and height with the frame rates and bitrate indexes allowed at
 * that size; CloudChannelVideoProfile holds an array of these, and the arrays are kept by
 * reference.
 */
package com.mitato.cloud.object;

public class CloudChannelResolutionSetting
{
	public int m_nSupportVideoWidth;
	public int m_nSupportVideoHeight;

	public float m_fSupportVideoFramerate[];
	public int m_nSupportVideoBitrateIndex[];
	
	public CloudChannelResolutionSetting(int nSupportVideoWidth, int nSupportVideoHeight, float fSupportVideoFramerate[], int nSupportVideoBitrateIndex[])
	{
		m_nSupportVideoWidth = nSupportVideoWidth;
		m_nSupportVideoHeight = nSupportVideoHeight;
		
		m_fSupportVideoFramerate = fSupportVideoFramerate;
		m_nSupportVideoBitrateIndex = nSupportVideoBitrateIndex;
	}
	
}
