/*
 * Stand-in for the Dropbox SDK (v1) error of a Dropbox request.
 */
package com.dropbox.client2.exception;

public class DropboxException extends Exception
{
	private static final long serialVersionUID = 1L;

	public DropboxException(String szMessage)
	{
		super(szMessage);
	}
}
