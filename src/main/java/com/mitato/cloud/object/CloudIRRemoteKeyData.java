/*
 * Holds one IR remote key's index, name and state as passed, with no checks.
 */
package com.mitato.cloud.object;

public class CloudIRRemoteKeyData
{
	public int 		m_RemoteKeyIndex;
	public String 	m_RemoteKeyName;
	public int 		m_RemoteKeyState;
	
	public CloudIRRemoteKeyData(int nRemoteKeyIndex, String szRemoteKeyName, int nRemoteKeyState)
	{
		m_RemoteKeyIndex = nRemoteKeyIndex;
		m_RemoteKeyName = szRemoteKeyName;
		m_RemoteKeyState = nRemoteKeyState;
	}
}
