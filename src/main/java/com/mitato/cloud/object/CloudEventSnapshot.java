/*
 * Pairs raw snapshot bytes with the snapshot time; the array is kept by reference.
 */
package com.mitato.cloud.object;

public class CloudEventSnapshot
{
	public byte[] m_SnapshotData;
	public long m_nSnapshotTime;
	
	public CloudEventSnapshot(byte[] SnapshotData, long nSnapshotTime)
	{
		m_SnapshotData = SnapshotData;
		m_nSnapshotTime = nSnapshotTime;
	}
}
