/*
 * Holds one source user's cloud record, copying every constructor argument into a public field
 * except the firmware status, which arrives as a short code and is turned into a FW_STATUS value.
 */
package com.mitato.cloud.object;

public class CloudSourceUserData
{
	/**
	 * Ordinals run from 0 to 3 in the same order as the short codes the constructor maps, so for
	 * codes 0 to 3 the ordinal equals the code.
	 */
	public static enum FW_STATUS
	{
		FWS_OFFLINE,
		FWS_LATEST,
		FWS_NEW_AVALIABLE,
		FWS_NOT_SUPPORTED,
	}

	public long m_nSourceCloudID;		// ID of the source cloud
	public String m_szSourceUserID;		// User ID
	public String m_szSourceUserPW;		// Password
	public String m_szSourceAlias;		// User alias
	public String m_szOwnerAccountID;	// ID of cloud account that adds the source
	public long m_nModelIndex;
	public FW_STATUS m_nFirmwareStatus;
	public String m_szCurrentVersion;
	public String m_szLatestVersion;
	public String m_szDeviceID;
	public long m_nPermissionMask;

	public CloudSourceUserData(long nSourceCloudID, String szSourceUserID,
			String szSourceUserPW, String szSourceAlias,
			String szOwnerAccountID, long nModelIndex, short nFirmwareStatus,
			String szCurrentVersion, String szLatestVersion, String szDeviceID,
			long nPermissionMask) {
		super();
		m_nSourceCloudID = nSourceCloudID;
		m_szSourceUserID = szSourceUserID;
		m_szSourceUserPW = szSourceUserPW;
		m_szSourceAlias = szSourceAlias;
		m_szOwnerAccountID = szOwnerAccountID;
		m_nModelIndex = nModelIndex;
		// Codes 1, 2 and 3 select LATEST, NEW_AVALIABLE and NOT_SUPPORTED. Any other value, such
		// as 0, 4 or -1, falls through to FWS_OFFLINE, so an unknown code never fails
		// construction.
		if (nFirmwareStatus == 1)
			m_nFirmwareStatus = FW_STATUS.FWS_LATEST;
		else if (nFirmwareStatus == 2)
			m_nFirmwareStatus = FW_STATUS.FWS_NEW_AVALIABLE;
		else if (nFirmwareStatus == 3)
			m_nFirmwareStatus = FW_STATUS.FWS_NOT_SUPPORTED;
		else
			m_nFirmwareStatus = FW_STATUS.FWS_OFFLINE;
		m_szCurrentVersion = szCurrentVersion;
		m_szLatestVersion = szLatestVersion;
		m_szDeviceID = szDeviceID;
		m_nPermissionMask = nPermissionMask;
	}
}
