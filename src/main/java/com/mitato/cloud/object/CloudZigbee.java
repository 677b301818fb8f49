/*
 * Models a Zigbee hub as a stored mode plus an array of attached devices, and reports a status
 * derived from both. SetStatus stores only HOME or OUTSIDE. GetStatus upgrades the stored value to
 * ALERT when an enabled device reports a trigger through CloudZigbeeDevice.CheckAlert, and it maps
 * unknown values to OFFLINE. GetRealStatus returns the stored value untouched.
 */
package com.mitato.cloud.object;

public class CloudZigbee {
	
	public static int ZIGBEE_MODE_MASTER = 0;
	public static int ZIGBEE_MODE_SLAVE = 1;
	
	public static int ZIGBEE_MANUFACTURER_COMPRO = 0x0001;
	
	// Status
	public static short ZIGBEE_STATUS_COMPRO_OFFLINE = 0;
	public static short ZIGBEE_STATUS_COMPRO_HOME = 1;
	public static short ZIGBEE_STATUS_COMPRO_OUTSIDE = 2;
	public static short ZIGBEE_STATUS_COMPRO_ALERT = 3;
	
	public boolean m_bZigbeeEnabled = false;
	public int m_nZigbeeMode = ZIGBEE_MODE_MASTER;
	public int m_nZigbeeManufacturer = ZIGBEE_MANUFACTURER_COMPRO;
	public int m_nZigbeeType = 0; // Reserved
	public long m_nZigbeeID = 0;
	public String m_szZigbeeName = "";
	/**
	 * Private, so after construction only SetStatus can change it; the constructor itself accepts
	 * any short, including ALERT or out-of-range values.
	 */
	private short m_nZigbeeStatus = ZIGBEE_STATUS_COMPRO_OFFLINE;
	public long m_nOwnerSourceCloudID = 0;
	public int m_nDeviceMaxCount = 0;
	private int m_nAlertStauts = 0;
	public CloudZigbeeDevice[] m_CloudZigbeeDevice = null;

	public CloudZigbee(boolean bZigbeeEnable, int nZigbeeMode, int nZigbeeManufacturer, int nZigbeeType, long nZigbeeID, String szZigbeeName, short nZigbeeStatus, int nDeviceMaxCount, CloudZigbeeDevice[] TargetDevice)
	{
		m_bZigbeeEnabled = bZigbeeEnable;
		m_nZigbeeMode = nZigbeeMode;
		m_nZigbeeManufacturer = nZigbeeManufacturer;
		m_nZigbeeType = nZigbeeType;
		m_nZigbeeID = nZigbeeID;
		m_szZigbeeName = szZigbeeName;
		m_nZigbeeStatus = nZigbeeStatus;
		m_nDeviceMaxCount = nDeviceMaxCount;
		m_CloudZigbeeDevice = TargetDevice;
	}
	
	public void SetOwnerSourceCloudID(long nSourceCloudID)
	{
		m_nOwnerSourceCloudID = nSourceCloudID;
	}
	
	/**
	 * Returns false and keeps the old status for anything but HOME (1) or OUTSIDE (2), so for
	 * example SetStatus(3) cannot force ALERT.
	 */
	public boolean SetStatus(short nStatus)
	{
		boolean bResult = false;
		if(nStatus == ZIGBEE_STATUS_COMPRO_HOME || nStatus == ZIGBEE_STATUS_COMPRO_OUTSIDE)
		{
			m_nZigbeeStatus = nStatus;
			bResult = true;
		}
		return bResult;
	}	
	
	public short GetStatus()
	{
		short nStatus = m_nZigbeeStatus;
		CloudZigbeeDevice TargetDevice;
		
		if(m_CloudZigbeeDevice != null)
		{
			// An offline hub never reports ALERT, whatever its devices say.
			if(nStatus != ZIGBEE_STATUS_COMPRO_OFFLINE )
			{
				for(int i = 0; i < m_CloudZigbeeDevice.length; i++)
				{
					TargetDevice = m_CloudZigbeeDevice[i];
					if(TargetDevice.m_bDeviceEnabled)
					{
						// At home, door and PIR sensors do not raise an alert
						if(m_nZigbeeStatus != ZIGBEE_STATUS_COMPRO_HOME || (TargetDevice.m_nDeviceType != CloudZigbeeDevice.ZIGBEE_DEVICE_TYPE_DOOR && TargetDevice.m_nDeviceType != CloudZigbeeDevice.ZIGBEE_DEVICE_TYPE_PIR))
						{
							// Example: with OUTSIDE stored, an enabled door whose first parameter
							// is 1 gives ALERT. With HOME stored, the same door leaves the result
							// at HOME, while a box whose parameter is 5 still gives ALERT.
							if(TargetDevice.CheckAlert(m_nZigbeeManufacturer) == true)				
							{
								nStatus = ZIGBEE_STATUS_COMPRO_ALERT;
								break;
							}
						}
					}
				}
			}
		}
		// Any other stored value, such as 7 passed to the constructor, is reported as OFFLINE.
		if(nStatus != ZIGBEE_STATUS_COMPRO_HOME && nStatus != ZIGBEE_STATUS_COMPRO_OUTSIDE && nStatus != ZIGBEE_STATUS_COMPRO_ALERT)
			nStatus = ZIGBEE_STATUS_COMPRO_OFFLINE;
		return nStatus;
	}	
	
	public short GetRealStatus()
	{
		return m_nZigbeeStatus;
	}	
}
