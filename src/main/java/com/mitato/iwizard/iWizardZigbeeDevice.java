/*
 * Holds one gateway sensor record that GetSensorList fills field by field and SyncData then names
 * and assigns.
 */
package com.mitato.iwizard;

import com.mitato.cloud.object.CloudZigbeeDevice;

public class iWizardZigbeeDevice 
{
	public int		m_nIndex				= -1;
	public String	m_szName				= "";
	public int		m_nDeviceType			= CloudZigbeeDevice.ZIGBEE_DEVICE_TYPE_DOOR;
	public int		m_nSignalStrength		= 0;
	public int		m_nPowerStatus			= 0;
	public long		m_nOwnerSourceCloudID	= 0;
	public			String mac				= "";
}
