/*
 * Stand-in for the Dropbox SDK (v1) key/secret pair.
 */
package com.dropbox.client2.session;

public class TokenPair
{
	public final String key;
	public final String secret;

	public TokenPair(String key, String secret)
	{
		this.key	= key;
		this.secret	= secret;
	}
}
