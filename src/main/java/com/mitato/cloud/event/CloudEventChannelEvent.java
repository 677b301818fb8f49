/*
 * Holds one event reported on a video source channel, with the base type fixed to the
 * channel-event constant. getTypeName maps the channel event type to a name in the EVENT_NAMES
 * table, which is assigned from outside. formatEvent extends the base underscore-separated string
 * with the source and channel fields.
 */
package com.mitato.cloud.event;

public class CloudEventChannelEvent extends CloudEvent {
	
	public long m_nSourceCloudID;
	public int  m_nChannelIndex;
	
	public int m_nChannelEventType;
	public int m_nEventParam1;
	public int m_nEventMaskParam;
	public byte[] m_pEventData = null;
	public int  m_nEventDataLen=0;
	
	public String m_SourceAlias;
	
	public CloudEventChannelEvent(long nEventIndex, long nEventTime, long nSourceCloudID, int nChannelIndex, int nChannelEventType, int nEventParam1, int nEventMaskParam, byte[] pEventData)
	{
		m_nEventIndex = nEventIndex;
		m_nEventType  = EVENT_CHANNEL_EVENT;
		m_nEventTime  = nEventTime;
		
		m_nSourceCloudID = nSourceCloudID;
		m_nChannelIndex  = nChannelIndex;
		
		m_nChannelEventType = nChannelEventType;
		m_nEventParam1      = nEventParam1;
		m_nEventMaskParam   = nEventMaskParam;
		m_pEventData        = pEventData;
		
		// With no payload the length stays 0.
		if(m_pEventData != null)
			m_nEventDataLen = m_pEventData.length;
	}
	
	public static  String[] EVENT_NAMES;
	@Override
	public String getTypeName()
	{
		if(EVENT_NAMES == null) return null;
		// Types 0 to 5, 8, 10 and 11 index the table directly, so it needs at least 12 entries;
		// any other type gives an empty string, not null.
		switch(m_nChannelEventType)
		{
		case 0:
			return EVENT_NAMES[0];
		case 1:
			return EVENT_NAMES[1];
		case 2:
			return EVENT_NAMES[2];
		case 3:
			return EVENT_NAMES[3];
		case 4:
			return EVENT_NAMES[4];
		case 5:
			return EVENT_NAMES[5];
		case 8:
			return EVENT_NAMES[8];
		case 10:
			return EVENT_NAMES[10];
		case 11:
			return EVENT_NAMES[11];
		default: return "";
		}
	}
	
	/**
	 * Format to <event time>_<event index>_<event type>_<source cloud ID>_<channel index>_<channel event type>_<event param 1>_<event mask>
	 */
	@Override
	public String formatEvent()
	{
		// For example, time 1000, index 7, source 42, channel 1, channel type 2, param 0 and mask
		// 3 give 1000_7_131074_42_1_2_0_3. The payload bytes are not included.
		StringBuilder szBuilder = new StringBuilder(super.formatEvent());
		
		szBuilder.append("_");
		szBuilder.append(m_nSourceCloudID);
		
		szBuilder.append("_");
		szBuilder.append(m_nChannelIndex);

		szBuilder.append("_");
		szBuilder.append(m_nChannelEventType);	

		szBuilder.append("_");
		szBuilder.append(m_nEventParam1);		

		szBuilder.append("_");
		szBuilder.append(m_nEventMaskParam);	
		
		return szBuilder.toString();
	}
	
}
