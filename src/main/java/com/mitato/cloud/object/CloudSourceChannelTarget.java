/*
 * Identifies one channel target as a source cloud ID paired with a cloud channel number.
 */
package com.mitato.cloud.object;

public class CloudSourceChannelTarget
{
	public long						m_nSourceCloudID;
	public int						m_nCloudChannel;

	public CloudSourceChannelTarget(
			long nSourceCloudID,
			int nCloudChannel
	)
	{
		this.m_nSourceCloudID = nSourceCloudID;
		this.m_nCloudChannel = nCloudChannel;
	}
}
