/*
 * Wraps a single integer event status passed in at construction.
 */
package com.mitato.cloud.object;

public class CloudSourceUserEventInfo 
{
	public int m_nEventStatus;

	public CloudSourceUserEventInfo(int nEventStatus) {
		super();
		m_nEventStatus = nEventStatus;
	}
}
