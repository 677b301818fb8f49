/*
 * Records that a video source was removed, with its cloud ID and owner account; the event index
 * keeps the default 0.
 */
package com.mitato.cloud.event;

public class CloudEventSourceRemoved extends CloudEvent {
	public long m_nSourceCloudID;
	public String m_szOwnerAccountID;
	
	public CloudEventSourceRemoved(long nEventTime, long nSourceCloudID, String szOwnerAccountID)
	{
		m_nEventType  = EVENT_SOURCE_REMOVED;
		m_nEventTime  = nEventTime;
		
		m_nSourceCloudID = nSourceCloudID;
		m_szOwnerAccountID = szOwnerAccountID;
	}
}
