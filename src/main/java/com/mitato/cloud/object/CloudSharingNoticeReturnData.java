/*
 * Pairs a source cloud ID with a boolean decision, both copied unchanged from the constructor.
 */
package com.mitato.cloud.object;

public class CloudSharingNoticeReturnData
{
	public long					m_nSourceCloudID;
	public boolean				m_bDecision;

	public CloudSharingNoticeReturnData(
			long nSourceCloudID,
			boolean bDecision
	)
	{
		this.m_nSourceCloudID = nSourceCloudID;
		this.m_bDecision = bDecision;
	}
}
