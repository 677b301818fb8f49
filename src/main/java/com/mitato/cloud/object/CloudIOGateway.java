/*
 * Models an I/O gateway with its sensor devices and derives a display status from them. The
 * constructor or SetStatus sets the stored status. GetStatus starts from that value and, unless
 * the gateway is offline, asks each device through CloudIOGatewayDevice.CheckAlert whether it is
 * alerting. The first device that is alerting turns the result to alert. GetRealStatus returns the
 * stored value unchanged.
 */
package com.mitato.cloud.object;

public class CloudIOGateway
{
	public static int GATEWAY_MODE_MASTER = 0;
	public static int GATEWAY_MODE_SLAVE = 1;
	
	public static int GATEWAY_MANUFACTURER_COMPRO = 1;
	public static int GATEWAY_MANUFACTURER_GCOMM = 2;
	
	public static short GATEWAY_STATUS_GCOMM_OFFLINE = 0;
	public static short GATEWAY_STATUS_GCOMM_HOME = 1;
	public static short GATEWAY_STATUS_GCOMM_OUTSIDE = 2;
	public static short GATEWAY_STATUS_GCOMM_ALERT = 3;
	
	public boolean		m_bGatewayEnabled = false;
	public int			m_nGatewayMode = GATEWAY_MODE_MASTER;
	public int			m_nGatewayManufacturer = GATEWAY_MANUFACTURER_COMPRO;
	public int			m_nGatewayType = 0;
	public long			m_nGatewayID = 0;
	public String		m_szGatewayName = "";
	/**
	 * Private, and written only by the constructor and SetStatus.
	 */
	private short		m_nGatewayStatus = GATEWAY_STATUS_GCOMM_OFFLINE;
	public long			m_nOwnerSourceCloudID = 0;
	
	public int					m_nDeviceMaxCount = 0;
	public CloudIOGatewayDevice	m_CloudIOGatewayDevice[] = null;
	
	public CloudIOGateway(boolean bGatewayEnabled, int nGatewayMode, int nGatewayManufacturer, int nGatewayType, long nGatewayID, String szGatewayName, short nGatewayStatus, int nDeviceMaxCount, CloudIOGatewayDevice CloudIOGatewayDevice[])
	{
		m_bGatewayEnabled = bGatewayEnabled;
		m_nGatewayMode = nGatewayMode;
		m_nGatewayManufacturer = nGatewayManufacturer;
		m_nGatewayType = nGatewayType;
		m_nGatewayID = nGatewayID;
		m_szGatewayName = szGatewayName;
		m_nGatewayStatus = nGatewayStatus;
		m_nDeviceMaxCount = nDeviceMaxCount;
		m_CloudIOGatewayDevice = CloudIOGatewayDevice;
	}
	
	public void SetOwnerSourceCloudID(long nOwnerSourceCloudID)
	{
		m_nOwnerSourceCloudID = nOwnerSourceCloudID;
	}

	/**
	 * Accepts only home or outside and returns true; any other value, offline and alert included,
	 * leaves the stored status as it was and returns false.
	 */
	public boolean SetStatus(short nStatus)
	{
		boolean bResult = false;
		
		if(nStatus == GATEWAY_STATUS_GCOMM_HOME || nStatus == GATEWAY_STATUS_GCOMM_OUTSIDE)
		{
			m_nGatewayStatus = nStatus;
			bResult = true;
		}
		
		return bResult;
	}
	
	public short GetStatus()
	{
		short nResultStatus = m_nGatewayStatus;
		
		// An offline gateway skips the device scan, and a null device array leaves the stored
		// status as the starting result.
		if(m_CloudIOGatewayDevice != null && nResultStatus != GATEWAY_STATUS_GCOMM_OFFLINE)
		{
			for(int i=0;i<m_CloudIOGatewayDevice.length;i++)
			{
				CloudIOGatewayDevice TargetDevice = m_CloudIOGatewayDevice[i];
				if(TargetDevice.m_bDeviceEnabled == false)
					continue;
				// In home mode, door and PIR sensors do not raise an alert
				if(m_nGatewayStatus == GATEWAY_STATUS_GCOMM_HOME && (TargetDevice.m_nDeviceType == CloudIOGatewayDevice.GATEWAY_DEVICE_TYPE_DOOR || TargetDevice.m_nDeviceType == CloudIOGatewayDevice.GATEWAY_DEVICE_TYPE_PIR))
					continue;
				// If the stored status is outside, an enabled door device with status param 0x01
				// decodes to door trigger, so the result becomes alert; if it is home, the same
				// device is skipped and home is returned.
				if(TargetDevice.CheckAlert(m_nGatewayManufacturer) == true)
				{
					nResultStatus = GATEWAY_STATUS_GCOMM_ALERT;
					break;
				}
			}
		}
		
		// Any stored value other than home, outside or alert, such as one passed to the
		// constructor, is reported as offline.
		if(nResultStatus != GATEWAY_STATUS_GCOMM_HOME && nResultStatus != GATEWAY_STATUS_GCOMM_OUTSIDE && nResultStatus != GATEWAY_STATUS_GCOMM_ALERT)
		{
			nResultStatus = GATEWAY_STATUS_GCOMM_OFFLINE;
		}
		
		return nResultStatus;
	}
	
	public short GetRealStatus()
	{
		return m_nGatewayStatus;
	}
}
