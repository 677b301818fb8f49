/*
 * Holds one source cloud ID, 0 by default; the second constructor copies the ID from another
 * instance.
 */
package com.mitato.cloud.object;

public class CloudSourceConfig
{
	public long	m_nSourceCloudID = 0;

	public CloudSourceConfig()
	{
	}
	
	public CloudSourceConfig(CloudSourceConfig Temp)
	{
		m_nSourceCloudID = Temp.m_nSourceCloudID;
	}
}
