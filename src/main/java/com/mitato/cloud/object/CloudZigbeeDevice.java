/*
 * Describes one sensor attached to a Zigbee hub and decodes its raw status parameter into a status
 * code. The static GetDeviceStatus is the single decoder. The event overloads apply it to a
 * CloudEventZigbeeEvent, CheckAlert applies it to the device's own first parameter for
 * CloudZigbee.GetStatus, and GetStatusResource turns the same result into an icon id. Each status
 * code equals the type times 0x10, plus 1 when triggered.
 */
package com.mitato.cloud.object;

import com.mitato.R;
import com.mitato.cloud.event.CloudEventZigbeeEvent;

public class CloudZigbeeDevice 
{
	public static int ZIGBEE_DEVICE_TYPE_DOOR = 0;
	public static int ZIGBEE_DEVICE_TYPE_PIR = 1;
	public static int ZIGBEE_DEVICE_TYPE_REMOTE = 2;
	public static int ZIGBEE_DEVICE_TYPE_BOX = 3;
	public static int ZIGBEE_DEVICE_TYPE_EMERGENCY = 4;
	
	/**
	 * Returned for any manufacturer other than 0x0001 or any type outside 0 to 4. It equals none
	 * of the trigger or untrigger codes, so every check below treats it as neither.
	 */
	public static int ZIGBEE_STATUS_UNKNOWN = 0xFFFF;
	public static int ZIGBEE_STATUS_COMPRO_DOOR_UNTRIGGER = 0x00;
	public static int ZIGBEE_STATUS_COMPRO_DOOR_TRIGGER = 0x01;
	public static int ZIGBEE_STATUS_COMPRO_PIR_UNTRIGGER = 0x10;
	public static int ZIGBEE_STATUS_COMPRO_PIR_TRIGGER = 0x11;
	public static int ZIGBEE_STATUS_COMPRO_REMOTE_UNTRIGGER = 0x20;
	public static int ZIGBEE_STATUS_COMPRO_REMOTE_TRIGGER = 0x21;
	public static int ZIGBEE_STATUS_COMPRO_BOX_UNTRIGGER = 0x30;
	public static int ZIGBEE_STATUS_COMPRO_BOX_TRIGGER = 0x31;
	public static int ZIGBEE_STATUS_COMPRO_EMERGENCY_UNTRIGGER = 0x40;
	public static int ZIGBEE_STATUS_COMPRO_EMERGENCY_TRIGGER = 0x41;
	
	public int m_nDeviceIndex = 0;
	public boolean m_bDeviceEnabled = false;
	public long m_nDeviceID = 0;
	public int m_nDeviceType = ZIGBEE_DEVICE_TYPE_DOOR;
	public String m_szDeviceName = "";
	/**
	 * Only the first parameter is decoded by the shown code; the other three are stored as given.
	 */
	public int m_nStatusParam1 = 0;
	public int m_nStatusParam2 = 0;
	public int m_nStatusParam3 = 0;
	public int m_nStatusParam4 = 0;
	/**
	 * Defaults to true; the constructor leaves it unset.
	 */
	public boolean m_bAudioAlarm = true;
	
	/**
	 * Copies each argument into its field as given, with no checks on the type or the parameter
	 * values.
	 */
	public CloudZigbeeDevice(int nDeviceIndex, boolean bDeviceEnabled, long nDeviceID, int nDeviceType, String szDeviceName, int nStatusParam1, int nStatusParam2, int nStatusParam3, int nStatusParam4)
	{
		m_nDeviceIndex = nDeviceIndex;
		m_bDeviceEnabled = bDeviceEnabled;
		m_nDeviceID = nDeviceID;
		m_nDeviceType = nDeviceType;
		m_szDeviceName = szDeviceName;
		m_nStatusParam1 = nStatusParam1;
		m_nStatusParam2 = nStatusParam2;
		m_nStatusParam3 = nStatusParam3;
		m_nStatusParam4 = nStatusParam4;
	}
	
	/**
	 * Door, PIR, remote and emergency types test only bit 0. For a door, 0x0003 gives DOOR_TRIGGER
	 * (0x01) and 0x0002 gives DOOR_UNTRIGGER (0x00).
	 */
	public static int GetDeviceStatus(int nManufacturerType, int nDeviceType, int nStatusParam)
	{
		int nDeviceStatus;
		
		if(nManufacturerType == CloudZigbee.ZIGBEE_MANUFACTURER_COMPRO)
		{
			if(nDeviceType == ZIGBEE_DEVICE_TYPE_DOOR)
			{
				if((nStatusParam & 0x0001) != 0x0000)
					nDeviceStatus = ZIGBEE_STATUS_COMPRO_DOOR_TRIGGER;
				else
					nDeviceStatus = ZIGBEE_STATUS_COMPRO_DOOR_UNTRIGGER;
			}
			else if(nDeviceType == ZIGBEE_DEVICE_TYPE_PIR)
			{
				if((nStatusParam & 0x0001) != 0x0000)
					nDeviceStatus = ZIGBEE_STATUS_COMPRO_PIR_TRIGGER;
				else
					nDeviceStatus = ZIGBEE_STATUS_COMPRO_PIR_UNTRIGGER;
			}				
			else if(nDeviceType == ZIGBEE_DEVICE_TYPE_REMOTE)
			{
				if((nStatusParam & 0x0001) != 0x0000)
					nDeviceStatus = ZIGBEE_STATUS_COMPRO_REMOTE_TRIGGER;
				else
					nDeviceStatus = ZIGBEE_STATUS_COMPRO_REMOTE_UNTRIGGER;
			}
			else if(nDeviceType == ZIGBEE_DEVICE_TYPE_BOX)
			{
				// Boxes use the whole value instead of bit 0. A value of 2 counts as triggered
				// here, though it would leave a door untriggered, and 0 or any negative value is
				// untriggered.
				if(nStatusParam > 0)
					nDeviceStatus = ZIGBEE_STATUS_COMPRO_BOX_TRIGGER;
				else
					nDeviceStatus = ZIGBEE_STATUS_COMPRO_BOX_UNTRIGGER;
			}
			else if(nDeviceType == ZIGBEE_DEVICE_TYPE_EMERGENCY)
			{
				if((nStatusParam & 0x0001) != 0x0000)
					nDeviceStatus = ZIGBEE_STATUS_COMPRO_EMERGENCY_TRIGGER;
				else
					nDeviceStatus = ZIGBEE_STATUS_COMPRO_EMERGENCY_UNTRIGGER;
			}
			else
				nDeviceStatus = ZIGBEE_STATUS_UNKNOWN;
		}
		else
			nDeviceStatus = ZIGBEE_STATUS_UNKNOWN;
		return nDeviceStatus;
	}

	public static int GetDeviceStatus(CloudEventZigbeeEvent TargetEvent)
	{
		// Reads the event's fields directly, so TargetEvent must not be null. The event's first
		// parameter plays the role of the device's m_nStatusParam1.
		return CloudZigbeeDevice.GetDeviceStatus(TargetEvent.m_nZigbeeManufacturer, TargetEvent.m_nIODeviceType, TargetEvent.m_nEventParam1);
	}

	/**
	 * True only for the five untrigger codes; an UNKNOWN result makes both this and
	 * IsDeviceStatusTrigger return false.
	 */
	public static boolean IsDeviceStatusUntrigger(CloudEventZigbeeEvent TargetEvent)
	{
		int nDeviceStatus;
		
		nDeviceStatus = CloudZigbeeDevice.GetDeviceStatus(TargetEvent.m_nZigbeeManufacturer, TargetEvent.m_nIODeviceType, TargetEvent.m_nEventParam1);
		
		if(nDeviceStatus == ZIGBEE_STATUS_COMPRO_DOOR_UNTRIGGER)
			return true;
		else if(nDeviceStatus == ZIGBEE_STATUS_COMPRO_PIR_UNTRIGGER)
			return true;
		else if(nDeviceStatus == ZIGBEE_STATUS_COMPRO_REMOTE_UNTRIGGER)
			return true;
		else if(nDeviceStatus == ZIGBEE_STATUS_COMPRO_BOX_UNTRIGGER)
			return true;
		else if(nDeviceStatus == ZIGBEE_STATUS_COMPRO_EMERGENCY_UNTRIGGER)
			return true;
		else
			return false;
	}
	
	/**
	 * Mirrors IsDeviceStatusUntrigger over the five trigger codes, so the bit 0 and box rules of
	 * GetDeviceStatus decide the answer.
	 */
	public static boolean IsDeviceStatusTrigger(CloudEventZigbeeEvent TargetEvent)
	{
		int nDeviceStatus;
		
		nDeviceStatus = CloudZigbeeDevice.GetDeviceStatus(TargetEvent.m_nZigbeeManufacturer, TargetEvent.m_nIODeviceType, TargetEvent.m_nEventParam1);
		
		if(nDeviceStatus == ZIGBEE_STATUS_COMPRO_DOOR_TRIGGER)
			return true;
		else if(nDeviceStatus == ZIGBEE_STATUS_COMPRO_PIR_TRIGGER)
			return true;
		else if(nDeviceStatus == ZIGBEE_STATUS_COMPRO_REMOTE_TRIGGER)
			return true;
		else if(nDeviceStatus == ZIGBEE_STATUS_COMPRO_BOX_TRIGGER)
			return true;
		else if(nDeviceStatus == ZIGBEE_STATUS_COMPRO_EMERGENCY_TRIGGER)
			return true;
		else
			return false;
	}
	
	/**
	 * A disabled device never alerts, whatever its parameter. An enabled one alerts when its first
	 * parameter decodes to any of the five trigger codes for the given manufacturer.
	 */
	public boolean CheckAlert(int nManufacturerType)
	{
		boolean bResult = false;
		int nDeviceStatus;
		
		if(m_bDeviceEnabled)
		{
			nDeviceStatus = CloudZigbeeDevice.GetDeviceStatus(nManufacturerType, m_nDeviceType, m_nStatusParam1);
			if(nDeviceStatus == ZIGBEE_STATUS_COMPRO_DOOR_TRIGGER)
				bResult = true;
			else if(nDeviceStatus == ZIGBEE_STATUS_COMPRO_PIR_TRIGGER)
				bResult = true;
			else if(nDeviceStatus == ZIGBEE_STATUS_COMPRO_REMOTE_TRIGGER)
				bResult = true;
			else if(nDeviceStatus == ZIGBEE_STATUS_COMPRO_BOX_TRIGGER)
				bResult = true;
			else if(nDeviceStatus == ZIGBEE_STATUS_COMPRO_EMERGENCY_TRIGGER)
				bResult = true;
		}
		return bResult;
	}
	
	/**
	 * Unlike CheckAlert, this ignores m_bDeviceEnabled. Remote statuses have no branch here, so
	 * both they and UNKNOWN get R.drawable.none.
	 */
	public int GetStatusResource(int nManufacturerType)
	{
		int nResource;
		int nDeviceStatus;
		
		nDeviceStatus = CloudZigbeeDevice.GetDeviceStatus(nManufacturerType, m_nDeviceType, m_nStatusParam1);
		
		if(nDeviceStatus == ZIGBEE_STATUS_COMPRO_DOOR_UNTRIGGER)
			nResource = R.drawable.zigbee_door_untrigger;
		else if(nDeviceStatus == ZIGBEE_STATUS_COMPRO_DOOR_TRIGGER)
			nResource = R.drawable.zigbee_door_trigger;
		else if(nDeviceStatus == ZIGBEE_STATUS_COMPRO_PIR_UNTRIGGER)
			nResource = R.drawable.zigbee_space_untrigger;
		else if(nDeviceStatus == ZIGBEE_STATUS_COMPRO_PIR_TRIGGER)
			nResource = R.drawable.zigbee_space_trigger;
		else if(nDeviceStatus == ZIGBEE_STATUS_COMPRO_BOX_UNTRIGGER)
			nResource = R.drawable.zigbee_box_off;
		else if(nDeviceStatus == ZIGBEE_STATUS_COMPRO_BOX_TRIGGER)
			nResource = R.drawable.zigbee_box_on;
		else if(nDeviceStatus == ZIGBEE_STATUS_COMPRO_EMERGENCY_UNTRIGGER)
			nResource = R.drawable.zigbee_emergency_untrigger;
		else if(nDeviceStatus == ZIGBEE_STATUS_COMPRO_EMERGENCY_TRIGGER)
			nResource = R.drawable.zigbee_emergency_trigger;
		else
			nResource = R.drawable.none;
		return nResource;
	}
}
