/*
 * Records a sharing notice: a client account ID, a source cloud ID held as a long, and that
 * source's alias, all stored as given.
 */
package com.mitato.cloud.object;

public class CloudSharingNoticeData
{
	public String				m_szClientAccountID;
	public long					m_nSourceCloudID;
	public String				m_szSourceAlias;

	public CloudSharingNoticeData(
			String szClientAccountID,
			long nSourceCloudID,
			String szSourceAlias
	)
	{
		this.m_szClientAccountID = szClientAccountID;
		this.m_nSourceCloudID = nSourceCloudID;
		this.m_szSourceAlias = szSourceAlias;
	}
}
