/*
 * Holds one Zigbee sensor event and turns it into a single text line. The constructor copies every
 * event field and fixes the event type. formatEvent takes the text from CloudEvent.formatEvent and
 * appends eighteen fields, each after a '_'. The two free-text fields are Base64-encoded, so they
 * carry no underscore of their own.
 */
package com.mitato.cloud.event;

import android.util.Base64;

import com.mitato.cloud.object.CloudZigbee;

public class CloudEventZigbeeEvent extends CloudEvent
{
	public long 	m_nSourceCloudID = 0;
	
	public int		m_nChannelIndex = 0;
	
	public long		m_nMasterSourceCloudID = 0;
	
	public int		m_nZigbeeManufacturer = CloudZigbee.ZIGBEE_MANUFACTURER_COMPRO;
	public int		m_nZigbeeType = 0;
	public long 	m_nZigbeeID = 0;
	
	public int 		m_nIODeviceIndex = 0;
	public long		m_nIODeviceID = 0;
	public int 		m_nIODeviceType = 0;
	public String 	m_szIODeviceNameString = "";
	
	public int		m_nEventParam1 = 0;
	public int		m_nEventParam2 = 0;
	public int		m_nEventParam3 = 0;
	public int		m_nEventParam4 = 0;
	
	public int		m_nEventMaskParam = 0;
	public String 	m_szEventStringParam = "";
	
	public boolean	m_bIncludeSnapshot = false;
	public boolean	m_bIncludeVideo = false;
	
	/**
	 * The constructor does not set m_pEventData, m_nEventDataLen, m_bProcessed or
	 * m_nProcessedTime, and formatEvent does not write them, so they keep these defaults until
	 * other code assigns them.
	 */
	public byte[] 	m_pEventData = null;
	public int		m_nEventDataLen = 0;
	
	public boolean 	m_bProcessed = false;
	public long		m_nProcessedTime = 0;
	
	public CloudEventZigbeeEvent(long nEventIndex, long nEventTime, long nSourceCloudID, int nChannelIndex, long nMasterSourceCloudID, int nZigbeeManufacturer, int nZigbeeType, long nZigbeeID, int nIODeviceIndex, long nIODeviceID, int nIODeviceType, String szIODeviceNameString, int nEventParam1, int nEventParam2, int nEventParam3, int nEventParam4, int nEventMaskParam, String szEventStringParam, boolean bIncludeSnapshot, boolean bIncludeVideo)
	{
		m_nEventIndex = nEventIndex;
		// The type is fixed here and not passed in, so every instance built this way reports
		// EVENT_ZIGBEE_EVENT.
		m_nEventType = EVENT_ZIGBEE_EVENT;
		m_nEventTime = nEventTime;
		
		m_nSourceCloudID = nSourceCloudID;
		
		m_nChannelIndex = nChannelIndex;
		
		m_nMasterSourceCloudID = nMasterSourceCloudID;
		m_nZigbeeManufacturer = nZigbeeManufacturer;
		m_nZigbeeType = nZigbeeType;
		m_nZigbeeID = nZigbeeID;
		
		m_nIODeviceIndex = nIODeviceIndex;
		m_nIODeviceID = nIODeviceID;
		m_nIODeviceType = nIODeviceType;
		m_szIODeviceNameString = szIODeviceNameString;
		
		m_nEventParam1 = nEventParam1;
		m_nEventParam2 = nEventParam2;
		m_nEventParam3 = nEventParam3;
		m_nEventParam4 = nEventParam4;
		
		m_nEventMaskParam = nEventMaskParam;
		m_szEventStringParam = szEventStringParam;
		
		m_bIncludeSnapshot = bIncludeSnapshot;
		m_bIncludeVideo = bIncludeVideo;
	}
	
	@Override
	public String formatEvent()
	{
		final String TOKEN = "_";
		
		String t_szTemp = null;
		
		// The fields below are appended after the base class text, so the CloudEvent part comes
		// first in the line.
		String t_szOutputString = super.formatEvent();
		
		t_szTemp = null;
		if(m_szIODeviceNameString != null)
		{
			// Encodes the name's bytes in the platform default charset and swaps '/' for '-',
			// which leaves only letters, digits, '+', '-', '=' and line breaks; "ab" becomes
			// "YWI=" once the trailing newline is cut.
			t_szTemp = Base64.encodeToString(m_szIODeviceNameString.getBytes(), Base64.DEFAULT).replaceAll( "/", "-");
			// Base64.DEFAULT ends its output with a newline, and only that last one is removed;
			// the length check keeps an empty result from indexing at -1.
			if(t_szTemp.length() > 0 && t_szTemp.charAt(t_szTemp.length() - 1) == '\n')
				t_szTemp = t_szTemp.substring(0, t_szTemp.length() - 1);
		}
		// A null name leaves t_szTemp null, and the concatenation below then writes the text
		// "null" in its place.
		String t_szIODeviceNameString = t_szTemp;
		
		t_szTemp = null;
		if(m_szEventStringParam != null)
		{
			// Uses the same encoding and the same null handling as the device name.
			t_szTemp = Base64.encodeToString(m_szEventStringParam.getBytes(), Base64.DEFAULT).replaceAll( "/", "-");
			if(t_szTemp.length() > 0 && t_szTemp.charAt(t_szTemp.length() - 1) == '\n')
				t_szTemp = t_szTemp.substring(0, t_szTemp.length() - 1);
		}
		
		String t_szEventStringParam = t_szTemp;
		
		// The output order differs from the constructor order: the master source ID comes before
		// the channel index and the source ID.
		t_szOutputString += TOKEN;
		t_szOutputString += m_nMasterSourceCloudID;
		
		t_szOutputString += TOKEN;
		t_szOutputString += m_nChannelIndex;
		
		t_szOutputString += TOKEN;
		t_szOutputString += m_nSourceCloudID;
		
		t_szOutputString += TOKEN;
		t_szOutputString += m_nZigbeeManufacturer;
		
		t_szOutputString += TOKEN;
		t_szOutputString += m_nZigbeeType;
		
		t_szOutputString += TOKEN;
		t_szOutputString += m_nZigbeeID;
		
		t_szOutputString += TOKEN;
		t_szOutputString += m_nIODeviceIndex;
		
		t_szOutputString += TOKEN;
		t_szOutputString += m_nIODeviceID;
		
		t_szOutputString += TOKEN;
		t_szOutputString += m_nIODeviceType;
		
		t_szOutputString += TOKEN;
		t_szOutputString += t_szIODeviceNameString;
		
		t_szOutputString += TOKEN;
		t_szOutputString += m_nEventParam1;
		
		t_szOutputString += TOKEN;
		t_szOutputString += m_nEventParam2;
		
		t_szOutputString += TOKEN;
		t_szOutputString += m_nEventParam3;
		
		t_szOutputString += TOKEN;
		t_szOutputString += m_nEventParam4;
		
		t_szOutputString += TOKEN;
		t_szOutputString += m_nEventMaskParam;
		
		t_szOutputString += TOKEN;
		t_szOutputString += t_szEventStringParam;
		
		t_szOutputString += TOKEN;
		// Booleans are appended as "true" or "false".
		t_szOutputString += m_bIncludeSnapshot;
		
		t_szOutputString += TOKEN;
		t_szOutputString += m_bIncludeVideo;
		
		return t_szOutputString;
	}
}
