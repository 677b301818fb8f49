/*
 * Models one sensor behind an I/O gateway and decodes its raw status bits into a status code.
 * GetDeviceStatus is the one decoder: it maps manufacturer, device type and a bit field to a door,
 * PIR or emergency code, or to GATEWAY_STATUS_UNKNOWN. The event overloads apply it to an event's
 * first parameter. CheckAlert and GetStatusResource apply it to m_nStatusParam1 to decide alert
 * state and to pick a drawable.
 */
package com.mitato.cloud.object;

import com.mitato.R;
import com.mitato.cloud.event.CloudEventIOGatewayEvent;

public class CloudIOGatewayDevice
{
	public static int GATEWAY_DEVICE_TYPE_DOOR = 0;
	public static int GATEWAY_DEVICE_TYPE_PIR = 1;
	public static int GATEWAY_DEVICE_TYPE_FIRE = 9;
	public static int GATEWAY_DEVICE_TYPE_EMERGENCY = 10;
	
	/**
	 * Each device type has its own code range (door 0-2, PIR 16-17, emergency 32-33), so one int
	 * carries both type and state; GATEWAY_STATUS_UNKNOWN covers anything not decoded.
	 */
	public static int GATEWAY_STATUS_UNKNOWN = 65535;
	
	public static int GATEWAY_STATUS_GCOMM_DOOR_UNTRIGGER = 0;
	public static int GATEWAY_STATUS_GCOMM_DOOR_TRIGGER = 1;
	public static int GATEWAY_STATUS_GCOMM_DOOR_RESET = 2;

	public static int GATEWAY_STATUS_GCOMM_PIR_UNTRIGGER = 16;
	public static int GATEWAY_STATUS_GCOMM_PIR_TRIGGER = 17;

	public static int GATEWAY_STATUS_GCOMM_EMERGENCY_UNTRIGGER = 32;
	public static int GATEWAY_STATUS_GCOMM_EMERGENCY_TRIGGER = 33;
	
	public int			m_nDeviceIndex = 0;
	public boolean 		m_bDeviceEnabled = false;
	public long			m_nDeviceID = 0;
	public int			m_nDeviceType = GATEWAY_DEVICE_TYPE_DOOR;
	public String		m_szDeviceName = "";
	/**
	 * The status methods read only m_nStatusParam1; the other three params are stored as given.
	 */
	public int			m_nStatusParam1 = 0;
	public int			m_nStatusParam2 = 0;
	public int			m_nStatusParam3 = 0;
	public int			m_nStatusParam4 = 0;
	/**
	 * The constructor does not set this, so it stays true unless assigned later.
	 */
	public boolean		m_bAudioAlarm = true;
	
	public CloudIOGatewayDevice(int nDeviceIndex, boolean bDeviceEnabled, long nDeviceID, int nDeviceType, String szDeviceName, int nStatusParam1, int nStatusParam2, int nStatusParam3, int nStatusParam4)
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
	
	public static int GetDeviceStatus(int nManufacturerType, int nDeviceType, int nStatusParam)
	{
		// Only GATEWAY_MANUFACTURER_GCOMM is decoded; any other manufacturer, and the fire type,
		// fall through to GATEWAY_STATUS_UNKNOWN.
		if(nManufacturerType == CloudIOGateway.GATEWAY_MANUFACTURER_GCOMM)
		{
			// For a door, bit 0x01 is checked first, so 0x05 decodes to door trigger.
			if(nDeviceType == GATEWAY_DEVICE_TYPE_DOOR)
			{
				// Bit 0x04 alone gives RESET and no bits give UNTRIGGER for a door.
				if((nStatusParam & 0x01) != 0)
					return GATEWAY_STATUS_GCOMM_DOOR_TRIGGER;
				else if((nStatusParam & 0x04) != 0)
					return GATEWAY_STATUS_GCOMM_DOOR_RESET;
				else
					return GATEWAY_STATUS_GCOMM_DOOR_UNTRIGGER;
			}
			else if(nDeviceType == GATEWAY_DEVICE_TYPE_PIR)
			{
				// PIR reads bit 0x04, not 0x01: 0x05 gives PIR trigger, while 0x01 alone gives PIR
				// untrigger.
				if((nStatusParam & 0x04) != 0)
					return GATEWAY_STATUS_GCOMM_PIR_TRIGGER;
				return GATEWAY_STATUS_GCOMM_PIR_UNTRIGGER;
			}
			else if(nDeviceType == GATEWAY_DEVICE_TYPE_EMERGENCY)
			{
				// Emergency depends only on bit 0x01; 0x04 gives untrigger.
				if((nStatusParam & 0x01) != 0)
					return GATEWAY_STATUS_GCOMM_EMERGENCY_TRIGGER;
				else
					return GATEWAY_STATUS_GCOMM_EMERGENCY_UNTRIGGER;
			}
		}
		
		return GATEWAY_STATUS_UNKNOWN;
	}
	
	public static int GetDeviceStatus(CloudEventIOGatewayEvent TargetEvent)
	{
		// Decodes from the event's manufacturer, IO device type and first event parameter, the
		// event-side match for m_nStatusParam1.
		return GetDeviceStatus(TargetEvent.m_nGatewayManufacturer, TargetEvent.m_nIODeviceType, TargetEvent.m_nEventParam1);
	}
	
	public static boolean IsDeviceStatusUntrigger(CloudEventIOGatewayEvent TargetEvent)
	{
		int nDeviceStatus = GetDeviceStatus(TargetEvent.m_nGatewayManufacturer, TargetEvent.m_nIODeviceType, TargetEvent.m_nEventParam1);
		
		// GATEWAY_STATUS_UNKNOWN and door reset are neither untrigger nor trigger, so both
		// predicates return false for such an event.
		if(nDeviceStatus == GATEWAY_STATUS_GCOMM_DOOR_UNTRIGGER || nDeviceStatus == GATEWAY_STATUS_GCOMM_PIR_UNTRIGGER || nDeviceStatus == GATEWAY_STATUS_GCOMM_EMERGENCY_UNTRIGGER)
			return true;
		
		return false;
	}
		
	public static boolean IsDeviceStatusTrigger(CloudEventIOGatewayEvent TargetEvent)
	{
		int nDeviceStatus = GetDeviceStatus(TargetEvent.m_nGatewayManufacturer, TargetEvent.m_nIODeviceType, TargetEvent.m_nEventParam1);
		
		if(nDeviceStatus == GATEWAY_STATUS_GCOMM_DOOR_TRIGGER || nDeviceStatus == GATEWAY_STATUS_GCOMM_PIR_TRIGGER || nDeviceStatus == GATEWAY_STATUS_GCOMM_EMERGENCY_TRIGGER)
			return true;
		
		return false;
	}
	
	public boolean CheckAlert(int nManufacturerType)
	{
		boolean bResult = false;
		
		// A disabled device never alerts, whatever its status param.
		if(m_bDeviceEnabled)
		{
			int nDeviceStatus = GetDeviceStatus(nManufacturerType, m_nDeviceType, m_nStatusParam1);
			
			// Door reset counts as an alert, as do the three trigger codes; untrigger and unknown
			// codes do not.
			if(nDeviceStatus == GATEWAY_STATUS_GCOMM_DOOR_TRIGGER)
				bResult = true;
			else if(nDeviceStatus == GATEWAY_STATUS_GCOMM_DOOR_RESET)
				bResult = true;
			else if(nDeviceStatus == GATEWAY_STATUS_GCOMM_PIR_TRIGGER)
				bResult = true;
			else if(nDeviceStatus == GATEWAY_STATUS_GCOMM_EMERGENCY_TRIGGER)
				bResult = true;
		}
		
		return bResult;
	}
	
	public int GetStatusResource(int nManufacturerType)
	{
		int nDeviceStatus = GetDeviceStatus(nManufacturerType, m_nDeviceType, m_nStatusParam1);
		
		// Returns a drawable resource id: door codes map to door images, PIR codes to space
		// images, and an undecoded status gets R.drawable.none.
		if(nDeviceStatus == GATEWAY_STATUS_GCOMM_DOOR_UNTRIGGER)
			return R.drawable.io_gateway_door_untrigger;
		else if(nDeviceStatus == GATEWAY_STATUS_GCOMM_DOOR_TRIGGER)
			return R.drawable.io_gateway_door_trigger;
		else if(nDeviceStatus == GATEWAY_STATUS_GCOMM_DOOR_RESET)
			return R.drawable.io_gateway_door_reset;
		else if(nDeviceStatus == GATEWAY_STATUS_GCOMM_PIR_UNTRIGGER)
			return R.drawable.io_gateway_space_untrigger;
		else if(nDeviceStatus == GATEWAY_STATUS_GCOMM_PIR_TRIGGER)
			return R.drawable.io_gateway_space_trigger;
		else if(nDeviceStatus == GATEWAY_STATUS_GCOMM_EMERGENCY_UNTRIGGER)
			return R.drawable.io_gateway_emergency_untrigger;
		else if(nDeviceStatus == GATEWAY_STATUS_GCOMM_EMERGENCY_TRIGGER)
			return R.drawable.io_gateway_emergency_trigger;
		
		return R.drawable.none;
	}
}
