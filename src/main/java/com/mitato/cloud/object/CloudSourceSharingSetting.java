/*
 * Pairs a friend account ID with a long permission mask, both stored unchanged.
 */
package com.mitato.cloud.object;

public class CloudSourceSharingSetting
{
	public String				m_szFriendAccountID;
	public long					m_nPermissionMask;

	public CloudSourceSharingSetting(
			String szFriendAccountID,
			long nPermissionMask
	)
	{
		this.m_szFriendAccountID = szFriendAccountID;
		this.m_nPermissionMask = nPermissionMask;
	}		
}
