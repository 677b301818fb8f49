/*
 * Holds one event from an I/O gateway device attached to a source, with the base type fixed to the
 * gateway-event constant. The constructor copies each argument into a public field. formatEvent
 * appends these fields after the base time_index_type prefix. It Base64-encodes the device name
 * and the string parameter, because the Base64 alphabet has no underscore and raw text could hold
 * one.
 */
package com.mitato.cloud.event;

import android.util.Base64;

import com.mitato.cloud.object.CloudIOGateway;

public class CloudEventIOGatewayEvent extends CloudEvent {
	
	public long m_nSourceCloudID   = 0;      //Cloud ID of the Mini source
	public int  m_nChannelIndex    = 0;
	
	public long    m_nMasterSourceCloudID = 0; //Cloud ID of the master unit, a channel of the master source
	public int     m_nGatewayManufacturer = CloudIOGateway.GATEWAY_MANUFACTURER_COMPRO;    //Looks up in CloudIOGateway
	public int     m_nGatewayType = 0;        //Looks up in CloudIOGateway
	public long    m_nGatewayID = 0;
	public int     m_nIODeviceIndex = 0;
	public long    m_nIODeviceID = 0;         //Internal device ID for the gateway
	public int     m_nIODeviceType = 0;       //Looks up in CloudIOGateway.  
	public String  m_szIODeviceNameString = "";
	
	
	public int m_nEventParam1 = 0;
	public int m_nEventParam2 = 0;
	public int m_nEventParam3 = 0;
	public int m_nEventParam4 = 0;
	public int m_nEventMaskParam = 0;
	public String m_szEventStringParam = "";
	
	public boolean m_bIncludeSnapshot = false;
	public boolean m_bIncludeVideo = false;
	
	public byte[] m_pEventData = null;
	public int  m_nEventDataLen=0;
	
	public boolean m_bProcessed = false;
	public long    m_nProcessedTime = 0;
	
	/**
	 * The two string arguments may be null. formatEvent writes a null string as the text null
	 * instead of encoding it.
	 */
	public CloudEventIOGatewayEvent(long nEventIndex, 
			long nEventTime, 
			long nSourceCloudID,            
			int  nChannelIndex,            
			long nMasterSourceCloudID,     
			int nGatewayManufacturer,      
			int nGatewayType,              
			long nGatewayID,               
			int  nIODeviceIndex,                
			long nIODeviceID,                   
			int  nIODeviceType,                 
			String szIODeviceNameString,  
			int nEventParam1, 
			int nEventParam2, 
			int nEventParam3, 
			int nEventParam4, 
			int nEventMaskParam, 
			String szEventStringParam, 
			boolean bIncludeSnapshot,
			boolean bIncludeVideo
			)
	{
		m_nEventIndex = nEventIndex;
		m_nEventType  = EVENT_IO_GATEWAY_EVENT;
		m_nEventTime  = nEventTime;
		
		m_nSourceCloudID = nSourceCloudID;
		m_nChannelIndex  = nChannelIndex;
		
		m_nMasterSourceCloudID = nMasterSourceCloudID;
		m_nGatewayManufacturer = nGatewayManufacturer;
		m_nGatewayType = nGatewayType;
		m_nGatewayID = nGatewayID;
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
		m_bIncludeVideo    = bIncludeVideo;
	}
	
	@Override
	public String formatEvent() {
		StringBuilder szBuilder = new StringBuilder(super.formatEvent());
		
		// This stays null when the name is null, so the literal text null is appended later.
		String szDeviceName = null;
		
		// Strings are Base64 encoded with '/' replaced so they fit in the '_' separated format
		if(m_szIODeviceNameString!=null){
			// getBytes uses the platform default charset. Base64.DEFAULT ends its output with a
			// newline, and only that last character is stripped. For example, "ab" encodes to
			// "YWI=" plus a newline, which becomes "YWI=". Padding '=' and '+' stay as they are.
			szDeviceName = Base64.encodeToString(m_szIODeviceNameString.getBytes(), Base64.DEFAULT).replaceAll("/", "-");
			if(!szDeviceName.isEmpty() && szDeviceName.charAt(szDeviceName.length()-1)=='\n')
				szDeviceName = szDeviceName.substring(0, szDeviceName.length()-1);
		}
		String szEventStringParam = null;
		if(m_szEventStringParam != null){
			szEventStringParam = Base64.encodeToString(m_szEventStringParam.getBytes(), Base64.DEFAULT).replaceAll("/", "-");
			if(!szEventStringParam.isEmpty() && szEventStringParam.charAt(szEventStringParam.length()-1)=='\n')
				szEventStringParam = szEventStringParam.substring(0, szEventStringParam.length()-1);
		}
		
		// The master source ID comes before the channel index and the source ID, which is not the
		// constructor's order. Any parser of this string must follow the order shown here.
		szBuilder.append("_");
		szBuilder.append(m_nMasterSourceCloudID);
		szBuilder.append("_");
		szBuilder.append(m_nChannelIndex);
		szBuilder.append("_");
		szBuilder.append(m_nSourceCloudID);
		szBuilder.append("_");
		szBuilder.append(m_nGatewayManufacturer);	
		szBuilder.append("_");
		szBuilder.append(m_nGatewayType);	
		szBuilder.append("_");
		szBuilder.append(m_nGatewayID);	
		szBuilder.append("_");
		szBuilder.append(m_nIODeviceIndex);	
		szBuilder.append("_");
		szBuilder.append(m_nIODeviceID);	
		szBuilder.append("_");
		szBuilder.append(m_nIODeviceType);	
		
		szBuilder.append("_");
		szBuilder.append(szDeviceName);	
		szBuilder.append("_");
		szBuilder.append(m_nEventParam1);	
		szBuilder.append("_");
		szBuilder.append(m_nEventParam2);	
		szBuilder.append("_");
		szBuilder.append(m_nEventParam3);	
		szBuilder.append("_");
		szBuilder.append(m_nEventParam4);	
		szBuilder.append("_");
		szBuilder.append(m_nEventMaskParam);	
		szBuilder.append("_");
		szBuilder.append(szEventStringParam);	
		szBuilder.append("_");
		// Booleans are appended as the words true and false.
		szBuilder.append(m_bIncludeSnapshot);	
		szBuilder.append("_");
		szBuilder.append(m_bIncludeVideo);	
		
		return szBuilder.toString();
	}
	
	
	
}
