/*
 * Stand-in for the Dropbox SDK (v1) Android sign-in session. There is no Dropbox sign-in page
 * here: startAuthentication takes the user as having allowed access at once and makes up an access
 * token pair, which authenticationSuccessful reports and finishAuthentication links to the session
 * when the app comes back to the front (onResume).
 */
package com.dropbox.client2.android;

import java.util.UUID;

import android.content.Context;

import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session;
import com.dropbox.client2.session.TokenPair;

public class AndroidAuthSession extends Session
{
	private TokenPair m_AuthResult = null;

	public AndroidAuthSession(AppKeyPair appKeyPair, AccessType type)
	{
		super(appKeyPair, type);
	}

	public synchronized void startAuthentication(Context context)
	{
		m_AuthResult = new TokenPair(UUID.randomUUID().toString().replace("-", ""), UUID.randomUUID().toString().replace("-", ""));
	}

	public synchronized boolean authenticationSuccessful()
	{
		return m_AuthResult != null;
	}

	/**
	 * Links the session to the account of the last sign-in. Throws IllegalStateException when no
	 * sign-in succeeded.
	 */
	public synchronized void finishAuthentication()
	{
		if (m_AuthResult == null)
		{
			throw new IllegalStateException("No successful authentication to finish");
		}

		setAccessTokenPair(m_AuthResult);
		m_AuthResult = null;
	}
}
