/*
 * Holds one device's notification settings as public fields. For each of motion, IO, audio, PIR
 * and temperature notification there is a support flag and an enable flag, followed by two
 * sensitivity levels and two event-recording flags. The constructor copies every field straight
 * from its matching argument, with no checks and no derived values, so callers read and write the
 * fields directly.
 */
package com.mitato.cloud.object;

public class CloudNotificationInformation
{
	/**
	 * The support flags below are set independently of the enable flags, so nothing here stops an
	 * enable flag from being true while its matching support flag is false.
	 */
	public boolean		m_bSupportMotionNotification;
	public boolean		m_bSupportIONotification;
	public boolean		m_bSupportAudioNotification;
	public boolean		m_bSupportPIRNotification;

	public boolean		m_bSupportTemperatureNotification;
	public boolean		m_bEnableTemperatureNotification;

	public boolean		m_bEnableMotionNotification;
	public boolean		m_bEnableIONotification;
	public boolean		m_bEnableAudioNotification;
	public boolean		m_bEnablePIRNotification;

	/**
	 * Both sensitivities are stored exactly as given; no range is checked.
	 */
	public int			m_nMotionSensitivity;
	public int			m_nAudioSensitivity;

	public boolean				m_bEnableEventRecording;
	public boolean				m_bIsRecordingConditionMatched;
	
	/**
	 * Arguments follow the field declaration order, so the last one fills
	 * m_bIsRecordingConditionMatched.
	 */
	public CloudNotificationInformation(
			boolean bSupportMotionNotification,
			boolean bSupportIONotification,
			boolean bSupportAudioNotification,
			boolean bSupportPIRNotification,
			
			boolean bSupportTemperatureNotification,
			boolean bEnableTemperatureNotification,

			boolean bEnableMotionNotification,
			boolean bEnableIONotification,
			boolean bEnableAudioNotification,
			boolean bEnablePIRNotification,
			
			int nMotionSensitivity,
			int nAudioSensitivity,
			
			boolean bEnableEventRecording,
			boolean bIsRecordingConfitionMatched
	)
	{
		this.m_bSupportMotionNotification = bSupportMotionNotification;
		this.m_bSupportIONotification = bSupportIONotification;
		this.m_bSupportAudioNotification = bSupportAudioNotification;
		this.m_bSupportPIRNotification = bSupportPIRNotification;
		
		this.m_bSupportTemperatureNotification = bSupportTemperatureNotification;
		this.m_bEnableTemperatureNotification = bEnableTemperatureNotification;

		this.m_bEnableMotionNotification = bEnableMotionNotification;
		this.m_bEnableIONotification = bEnableIONotification;
		this.m_bEnableAudioNotification = bEnableAudioNotification;
		this.m_bEnablePIRNotification = bEnablePIRNotification;
		
		this.m_nMotionSensitivity = nMotionSensitivity;
		this.m_nAudioSensitivity = nAudioSensitivity;		

		this.m_bEnableEventRecording = bEnableEventRecording;
		this.m_bIsRecordingConditionMatched = bIsRecordingConfitionMatched;
	}
}
