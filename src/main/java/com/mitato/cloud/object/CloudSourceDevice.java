/*
 * Pairs a source cloud ID with an alias; the constructor is package-private, so only classes in
 * this package can create one.
 */
package com.mitato.cloud.object;

public class CloudSourceDevice
{
	public long			m_nSourceCloudID;
	public String		m_szAlias;

	CloudSourceDevice(long nSourceCloudID, String szAlias)
	{
		this.m_nSourceCloudID = nSourceCloudID;
		this.m_szAlias = szAlias;
	}
	
}
