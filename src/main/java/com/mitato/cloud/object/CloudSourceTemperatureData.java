/*
 * Holds a temperature reading with high and low thresholds, a unit, a display flag, a maximum and
 * a dif value; the no-argument constructor keeps all declared defaults.
 */
package com.mitato.cloud.object;

public class CloudSourceTemperatureData
{
	public CloudSourceTemperatureData()
	{	
	}
	
	/**
	 * Sets only the reading and the two thresholds. Field initializers run before this body, so
	 * these arguments replace the 23, 24 and 16 defaults, while the unit, display flag, maximum
	 * and dif keep theirs.
	 */
	public CloudSourceTemperatureData(
			float fTemperature,
			float fThresholdHigh,
			float fThresholdLow
	)
	{
		this.m_fTemperature = fTemperature;
		this.m_fThresholdHigh = fThresholdHigh;
		this.m_fThresholdLow = fThresholdLow;
	}
	public float m_fTemperature = 23.0f;
	public float m_fThresholdHigh = 24.0f;
	public float m_fThresholdLow = 16.0f;
	public int   m_nUnit = 0;
	
	public boolean displayTemperature = true;
	public float   m_fMaxTemperature = 40.0f;
	public int     dif = 5;
}
