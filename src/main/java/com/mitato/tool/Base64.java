package com.mitato.tool;

/**
 * Standard Base64 (RFC 2045 alphabet) for HTTP Basic authorization and binary data sent as text.
 */
public class Base64
{
	// One line with no line breaks, so the result can go straight into an HTTP header.
	public static String encode(byte[] pData)
	{
		return android.util.Base64.encodeToString(pData, android.util.Base64.NO_WRAP);
	}
	
	// Line breaks and other white space in the input are skipped. Input that is not Base64 throws
	// IllegalArgumentException.
	public static byte[] decode(String szData)
	{
		return android.util.Base64.decode(szData, android.util.Base64.DEFAULT);
	}
}
