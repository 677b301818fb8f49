/*
 * Carries one preset point: its index, name, pan, tilt and zoom positions, a snapshot and a home
 * flag, each copied as given by the constructor.
 */
package com.mitato.cloud.object;

public class CloudPresetPointData
{
	public int					m_nPresetIndex;
	public String				m_szPresetName;
	public int					m_nPanPosition;
	public int					m_nTiltPosition;
	public int					m_nZoomPosition;
	/**
	 * The snapshot stays as encoded text; nothing here decodes it.
	 */
	public String				m_szSnapshotBase64;
	public boolean				m_bIsHome;
	
	public CloudPresetPointData(
			int nPresetIndex,
			String szPresetName,
			int nPanPosition,
			int nTiltPosition,
			int nZoomPosition,
			String szSnapshotBase64,
			boolean bIsHome		)
	{
		this.m_nPresetIndex = nPresetIndex;
		this.m_szPresetName = szPresetName;
		this.m_nPanPosition = nPanPosition;
		this.m_nTiltPosition = nTiltPosition;
		this.m_nZoomPosition = nZoomPosition;
		this.m_szSnapshotBase64 = szSnapshotBase64;
		this.m_bIsHome = bIsHome;
	}
}
