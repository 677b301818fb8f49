/*
 * Records one event log entry: its index, the source cloud ID and channel, an event type, three
 * long parameters, a short parameter, a mask parameter, a snapshot flag and a time, each copied
 * straight from the constructor.
 */
package com.mitato.cloud.object;

public class CloudSourceEventLog
{
	public long	m_nllEventIndex;
	public long	m_nSourceCloudID;
	public int	m_nChannelIndex;
	public long	m_nEventType;

	/**
	 * These three long parameters and the short and mask parameters are stored uninterpreted; this
	 * class gives them no meaning.
	 */
	public long	m_nEventParam1;
	public long	m_nEventParam2;
	public long	m_nEventParam3;
	public int	m_nEventShortParam;
	public int	m_nEventMaskParam;

	public boolean	m_bIncludeSnapshot;
	/**
	 * The time is kept as a long, and its unit is not fixed here.
	 */
	public long	m_nTime;

	public CloudSourceEventLog(
			long nllEventIndex,
			long nSourceCloudID,
			int nChannelIndex,
			long nEventType,
			long nEventParam1,
			long nEventParam2,
			long nEventParam3,
			int nEventShortParam, 
			int nEventMaskParam,
			boolean bIncludeSnapshot,
			long nTime
			)
	{
		this.m_nllEventIndex = nllEventIndex;
		this.m_nSourceCloudID = nSourceCloudID;
		this.m_nChannelIndex = nChannelIndex;
		this.m_nEventType = nEventType;
		
		this.m_nEventParam1 = nEventParam1;
		this.m_nEventParam2 = nEventParam2;
		this.m_nEventParam3 = nEventParam3;
		this.m_nEventShortParam = nEventShortParam;
		this.m_nEventMaskParam = nEventMaskParam;

		this.m_bIncludeSnapshot = bIncludeSnapshot;
		this.m_nTime = nTime;
	}	
}
