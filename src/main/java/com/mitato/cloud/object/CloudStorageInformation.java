package com.mitato.cloud.object;

/**
 * Storage service settings as received. Capacities are in megabytes and nothing is range-checked.
 */
public class CloudStorageInformation 
{
	public short m_nServiceProviderIndex;  // 1 => Dropbox , 2 => Box, 3 => Google Drive , 4=> SkyDrive
	public String m_szServiceUserName;
	public String m_szServicePassword;
	public int m_nServiceErrorCode;
	public long m_nTotalCapacity;  // unit Mega Bytes
	public long m_nUsedCapacity;  // unit Mega Bytes
	public long m_nReservedCapacity;  // unit Mega Bytes
	public short m_nReservedDay;  
	public byte[] m_Param1;  	// 0 => Error Code Fail Connect Cloud, 1 => Schedule Storage Mode, 2 => Enable Upload Thumbnail
	public byte[] m_Param2; 	// 0 => Cloud Storage Mode
	public byte[] m_Param3;		// Upload Time Selection
	public byte[] m_Param4; 	// Time Expire Storage
	
	/**
	 * The four byte arrays are kept by reference, so later changes the caller makes to them show
	 * through here. A null array is stored as is.
	 */
	public CloudStorageInformation(short nServiceProviderIndex,String szServiceUserName,String szServicePassword,
								int nServiceErrorCode,long nTotalCapacity,long nUsedCapacity,long nReservedCapacity,short nReservedDay,
								byte[] Param1,byte[] Param2,byte[] Param3,byte[] Param4) {
		m_nServiceProviderIndex = nServiceProviderIndex;
		m_szServiceUserName = szServiceUserName;
		m_szServicePassword = szServicePassword;
		m_nServiceErrorCode = nServiceErrorCode;
		m_nTotalCapacity = nTotalCapacity;
		m_nUsedCapacity = nUsedCapacity;
		m_nReservedCapacity = nReservedCapacity;
		m_nReservedDay = nReservedDay;
		m_Param1 = Param1;
		m_Param2 = Param2;
		m_Param3 = Param3;
		m_Param4 = Param4;
	}
}
