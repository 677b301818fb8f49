/*
 * Describes one relay by its type, index, name, output mode, idle state, trigger time and current
 * state, all stored unchanged from the constructor.
 */
package com.mitato.cloud.object;

public class CloudRelayData
{
	public int				m_nRelayType;
	public int				m_nRelayIndex;
	public String			m_szRelayName;
	/**
	 * Mode, idle state, trigger time and state are raw integers with no range checks, and their
	 * units and meanings are not defined here.
	 */
	public int				m_nOutputRelayModes;
	public int				m_nOutputRelayIdleState;
	public int				m_nOutputRelayTriggerTime;
	public int				m_nRelayState;
	
	public CloudRelayData(
			int nRelayType,
			int nRelayIndex,
			String szRelayName,
			int nOutputRelayModes,
			int nOutputRelayIdleState,
			int nOutputRelayTriggerTime,
			int nRelayState
	)
	{
		this.m_nRelayType = nRelayType;
		this.m_nRelayIndex = nRelayIndex;
		this.m_szRelayName = szRelayName;
		this.m_nOutputRelayModes = nOutputRelayModes;
		this.m_nOutputRelayIdleState = nOutputRelayIdleState;
		this.m_nOutputRelayTriggerTime = nOutputRelayTriggerTime;
		this.m_nRelayState = nRelayState;
	}
}
