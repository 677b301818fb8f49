/*
 * Signals that the account is logged in on another device. The index stays 0, and its name is
 * EVENT_NAMES[0].
 */
package com.mitato.cloud.event;

public class CloudEventUserMultipleLogin extends CloudEvent {
	public CloudEventUserMultipleLogin(long nEventTime)
	{
		m_nEventType  = EVENT_USER_MULITPLE_LOGIN;
		m_nEventTime  = nEventTime;
	}
	
	public static  String[] EVENT_NAMES;
	
	@Override
	public String getTypeName()
	{
		if(EVENT_NAMES == null) return null;
		
		return EVENT_NAMES[0];
	}
}
