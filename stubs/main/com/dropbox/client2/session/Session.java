/*
 * Stand-in for the Dropbox SDK (v1) session. There is no Dropbox service here: the session only
 * keeps its state, linked while it holds an access token pair and unlinked when it holds none.
 */
package com.dropbox.client2.session;

public abstract class Session
{
	public enum AccessType
	{
		APP_FOLDER
	}

	private final AppKeyPair	m_AppKeyPair;
	private final AccessType	m_AccessType;
	private TokenPair			m_AccessTokenPair	= null;

	protected Session(AppKeyPair appKeyPair, AccessType type)
	{
		m_AppKeyPair	= appKeyPair;
		m_AccessType	= type;
	}

	public synchronized boolean isLinked()
	{
		return m_AccessTokenPair != null;
	}

	public synchronized void unlink()
	{
		m_AccessTokenPair = null;
	}

	/**
	 * Returns the access token pair of the linked account, or null when unlinked.
	 */
	public synchronized TokenPair getAccessTokenPair()
	{
		return m_AccessTokenPair;
	}

	protected synchronized void setAccessTokenPair(TokenPair accessTokenPair)
	{
		m_AccessTokenPair = accessTokenPair;
	}
}
