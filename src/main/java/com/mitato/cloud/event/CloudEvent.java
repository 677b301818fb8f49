package com.mitato.cloud.event;

public abstract class CloudEvent implements Comparable<CloudEvent> 
{
	public static final int EVENT_USER_MULITPLE_LOGIN    = 0x00030000;    //Multiple device logged with we account ID
	public static final int EVENT_CHANNEL_EVENT          = 0x00020002;    //Event from video channel
	public static final int EVENT_SOURCE_REMOVED         = 0x00030001;	  //The video source have been removed
	public static final int EVENT_SOURCE_STATUS          = 0x0001000A;	  //Source Status
	public static final int EVENT_HYPER_EVENT			 = 0x00040001;
	public static final int EVENT_IO_GATEWAY_EVENT       = 0x00020003;    
	public static final int EVENT_ZIGBEE_EVENT           = 0x00020004;   
	
	public long m_nEventIndex = 0;        //This should be consistent for same event. Used to prevent duplication
	public int  m_nEventType;             //Automatically filled by sub-class event constructor
	public long m_nEventTime;             //Time of the event
	
	/**
	 * Two events are equal when index, type and time all match. A null or non-CloudEvent argument
	 * makes the cast throw, and the result is false.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean bEqual = false;
		try {
			bEqual =    (
					m_nEventIndex == ((CloudEvent)obj).m_nEventIndex && 
					m_nEventType == ((CloudEvent)obj).m_nEventType	&& 
					m_nEventTime == ((CloudEvent)obj).m_nEventTime
				);
		} catch (Exception e) {
			bEqual = false;
		}
		return bEqual;
	}

	@Override
	public int hashCode() {
		int nHash = (int)(m_nEventIndex ^ (m_nEventIndex >>> 32));
		nHash = 31 * nHash + m_nEventType;
		nHash = 31 * nHash + (int)(m_nEventTime ^ (m_nEventTime >>> 32));
		return nHash;
	}

	/**
	 * Orders newest first: an event at time 200 compares as -1 against one at time 100.
	 */
	@Override
	public int compareTo(CloudEvent event2) {
		int nResult = 0;
		if(m_nEventTime > event2.m_nEventTime)
			nResult = -1;
		else if(m_nEventTime < event2.m_nEventTime)
			nResult = 1;
		else
			nResult = 0;
		return nResult;
	}
	
	public String getTypeName()
	{
		return null;
	}
	/**
	 * Builds the shared prefix <time>_<index>_<type>. Sub-classes append their own fields after
	 * it.
	 */
	public String formatEvent()
	{
		StringBuilder szBuilder = new StringBuilder();
		szBuilder.append(m_nEventTime);
		szBuilder.append("_");
		szBuilder.append(m_nEventIndex);
		szBuilder.append("_");
		szBuilder.append(m_nEventType);
		
		return szBuilder.toString();		
	}
}
