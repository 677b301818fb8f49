/*
 * Holds white LED settings as public fields copied from the constructor: an auto-on duration in
 * seconds where 0 and -1 are special values, a well-lit flag, and an hour window for disabling
 * auto-on.
 */
package com.mitato.cloud.object;

public class CloudWhiteLEDInformation 
{
	public int m_nAutoOnDuration;  // in second, 0 = Always Off , -1 = Always On 
	public boolean m_bNotLightInWellLit;			
	public boolean m_bDisableAutoOnDuration;			
	public short m_nDisableAutoOnStartHour;			
	public short m_nDisableAutoOnEndHour;			
	
	public CloudWhiteLEDInformation(int nAutoOnDuration,
			boolean bNotLightInWellLit, boolean bDisableAutoOnDuration,
			short nDisableAutoOnStartHour, short nDisableAutoOnEndHour) {
		super();
		m_nAutoOnDuration = nAutoOnDuration;
		m_bNotLightInWellLit = bNotLightInWellLit;
		m_bDisableAutoOnDuration = bDisableAutoOnDuration;
		m_nDisableAutoOnStartHour = nDisableAutoOnStartHour;
		m_nDisableAutoOnEndHour = nDisableAutoOnEndHour;
	}
}
