/*
 * Stand-in for the Dropbox SDK (v1) API entry point. There is no Dropbox service here: the linked
 * account is a plain local one named "Dropbox user" with a 2 GB quota and nothing stored in it.
 */
package com.dropbox.client2;

import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.session.Session;

public class DropboxAPI<SESS_T extends Session>
{
	private static final String	ACCOUNT_NAME	= "Dropbox user";
	private static final long	ACCOUNT_QUOTA	= 2L * 1024 * 1024 * 1024;

	/**
	 * Quotas are in bytes: quota is the account's space, quotaNormal the space its files use.
	 */
	public static class Account
	{
		public final String	displayName;
		public final long	quota;
		public final long	quotaNormal;

		private Account(String displayName, long quota, long quotaNormal)
		{
			this.displayName	= displayName;
			this.quota			= quota;
			this.quotaNormal	= quotaNormal;
		}
	}

	private final SESS_T m_Session;

	public DropboxAPI(SESS_T session)
	{
		m_Session = session;
	}

	public SESS_T getSession()
	{
		return m_Session;
	}

	/**
	 * Returns the linked account. Throws DropboxException when the session is unlinked.
	 */
	public Account accountInfo() throws DropboxException
	{
		if (m_Session.isLinked() == false)
		{
			throw new DropboxException("Session is not linked");
		}

		return new Account(ACCOUNT_NAME, ACCOUNT_QUOTA, 0);
	}
}
