/*
 * Holds an IR remote profile whose key states are packed one character per key into
 * m_RemoteKeyState.
 */
package com.mitato.cloud.object;

public class CloudIRRemoteProfileData
{
public int 		m_ProfileIndex;
public String 	m_ProfileName;
public int 		m_RemoteKeyCount;
public String 	m_RemoteKeyState;

public CloudIRRemoteProfileData(int nProfileIndex, String szProfileName, int nRemoteKeyCount, String nRemoteKeyState)
{
	m_ProfileIndex = nProfileIndex;
	m_ProfileName = szProfileName;
	m_RemoteKeyCount = nRemoteKeyCount;
	m_RemoteKeyState = nRemoteKeyState;
}

public void ReName(String name)
{
	m_ProfileName = name;
}

/**
 * Rebuilds the string around position KeyIndex with the decimal text of KeyStatus, using first,
 * last and middle cases; "000" with index 1 and status 1 gives "0"+"1"+"0" = "010".
 */
public void UpdateKeyStatus(int KeyIndex, int KeyStatus)
{
	if(KeyIndex == 0)
	{
		m_RemoteKeyState = Integer.toString(KeyStatus) + m_RemoteKeyState.subSequence(1, m_RemoteKeyState.length());
	}
	else if(KeyIndex == m_RemoteKeyState.length() -1)
	{
		m_RemoteKeyState = m_RemoteKeyState.subSequence(0, m_RemoteKeyState.length() -1) + Integer.toString(KeyStatus);
	}  
	else
	{
		CharSequence t_KeyStaus1 = m_RemoteKeyState.subSequence(0, KeyIndex);
		CharSequence t_KeyStaus2 = m_RemoteKeyState.subSequence(KeyIndex +1, m_RemoteKeyState.length());
		
		m_RemoteKeyState = t_KeyStaus1.toString() + Integer.toString(KeyStatus) + t_KeyStaus2.toString();
	}
}

public int GetKeyStatus(int KeyIndex)
{
	// Parses the one character at KeyIndex as a decimal integer; a non-digit makes Integer.valueOf
	// throw NumberFormatException.
	return Integer.valueOf(m_RemoteKeyState.substring(KeyIndex, KeyIndex + 1));
}


}
