/*
 * Stores a temperature reply on the target source. Only result codes 1 and 11 write the reading
 * and the high and low thresholds; the data object is created on first use and its fields are
 * overwritten after that. Replies to threshold settings are ignored.
 */
package com.mitato.code.listener;

import com.mitato.cloud.android.CloudClientAndroid;
import com.mitato.cloud.object.CloudSource;
import com.mitato.cloud.object.CloudSourceTemperatureData;

public class OnTemperatureSensorListener implements CloudClientAndroid.OnTemperatureListener
{
	private CloudSource	m_TargetSource;
	
	public 	OnTemperatureSensorListener (CloudSource TargetSource)
	{
		m_TargetSource = TargetSource;
	}
	
	@Override
	public void OnReturnGetTemperatureInformation(long nPacketIndex, int nResult, float fTemperature, float fThresholdHigh, float fThresholdLow) 
	{
		if (nResult == 1 || nResult == 11)
		{
			if (m_TargetSource.m_TemperatureData == null)
			{
				m_TargetSource.m_TemperatureData = new CloudSourceTemperatureData(fTemperature, fThresholdHigh, fThresholdLow);
			}
			else
			{
				m_TargetSource.m_TemperatureData.m_fTemperature = fTemperature;
				m_TargetSource.m_TemperatureData.m_fThresholdHigh = fThresholdHigh;
				m_TargetSource.m_TemperatureData.m_fThresholdLow = fThresholdLow;
			}
		}
		
		// Runs for every result code after any update, so it is called even when nothing was
		// stored.
		m_TargetSource.NotifyThread();
	}
	
	@Override
	public void OnReturnSetTemperatureThreshold(long nPacketIndex, int nResult) 
	{
		/* empty */
	}
}
