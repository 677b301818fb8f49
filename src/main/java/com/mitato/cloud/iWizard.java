package com.mitato.cloud;

/*
 * JNI interface to the native iWizard library
*/
public class iWizard 
{
	/**
	 * 	Search AP.
	 * 	@param szParam The parameter.
	 *  @return The return value.
	 */
	public native String SearchAP( String szParam );

	/**
	 * 	Search Camera.
	 * 	@param szParam The parameter.
	 *  @return The return value.
	 */
	public native String SearchCamera( String szParam );
	
	/**
	 * 	Cancel the running search.  
	 */
	public native void SearchCancel();
	
	/**
	 * 
	 * 	Set up the wireless connection with a customized SSID.
	 * 	@param nAuth The authentication type.
	 *  @param szKey The wireless key.	 
	 * 	@param nKeyIndex The key index.
	 * 	@param szAP The access point.
	 *  @return The return value.
	 */		
	public native int SetWirelessWithCustomizedSSID(int nAuth, String szKey, int nKeyIndex, String szAP);
	
	/**
	 * 
	 * 	Set up the wireless connection.
	 * @return The return value.
	 */	
	public native int SetWireless();
	
	
	/**
	 * 
	 * 	Set LAN as default device(except webcam).
	 * @param bSetLan the parameter, 
	 * 	true - set LAN as the default.  
	 *  false - will not auto set LAN as default device.
	 * @return The return value.
	 *
	 */	
	public native int SetLanMode(boolean bSetLan);
	
	/**
	 * 	Get Local IP address
	 * @return The return value, the phone IP.
	 */	
	public native String GetLocalIP();
	
	/**
	 * 	TestWirelessLAN test the Wireless connection.  
	 */
	public native int  TestWirelessLAN(String  szHost , int nPort , String szAeskey , boolean bCheck);
	
	/**
	 * 	Release the native object.  
	 */
	public native void Release();
	
	
	// init library
	static
	{
		// Runs once, on first use of the class. If the library cannot be found it throws
		// UnsatisfiedLinkError, so no native method here can be reached.
		System.loadLibrary("iWizard");
	}
}
