/*
 * Carries an online-status change for one source, with the base type fixed to the source-status
 * constant. getTypeName names the status and formatEvent appends the source ID and status.
 */
package com.mitato.cloud.event;

public class CloudEventSourceStatus extends CloudEvent {
	
	public long m_nSourceCloudID;
	public short  m_nSourceStatus;			//DVR/IPCam online status
	
	public static  String[] EVENT_NAMES;
	public String m_SourceAlias;
	
	public CloudEventSourceStatus(long nEventIndex, long nEventTime, long nSourceCloudID, short nSourceStatus)
	{
		m_nEventIndex = nEventIndex;
		m_nEventType  = EVENT_SOURCE_STATUS;
		m_nEventTime  = nEventTime;
		
		m_nSourceCloudID = nSourceCloudID;
		m_nSourceStatus  = nSourceStatus;
	}
	
	@Override
	public String getTypeName()
	{
		if(EVENT_NAMES == null) return null;
		String sEventName = null;
		// Only statuses 0 and 1 have names in EVENT_NAMES. Any other value returns null, as does
		// an unset table.
		switch(m_nSourceStatus)
		{
		case 0:
			sEventName = EVENT_NAMES[0];
			break;
		case 1:
			sEventName = EVENT_NAMES[1];
			break;
		}
		return sEventName;
	}
	
	/**
	 * Format to <event time>_<event index>_<event type>_<source cloud ID>_<source status>
	 */
	@Override
	public String formatEvent()
	{
		StringBuilder szBuilder = new StringBuilder(super.formatEvent());
		
		szBuilder.append("_");
		szBuilder.append(m_nSourceCloudID);
		
		szBuilder.append("_");
		// For example, time 1000, index 5, source 42 and status 1 give 1000_5_65546_42_1.
		szBuilder.append(m_nSourceStatus);
		
		return szBuilder.toString();
	}
}
