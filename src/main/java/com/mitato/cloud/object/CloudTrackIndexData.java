/*
 * Holds one track index entry: its index, sample size, key-frame flag and the PTime and DTime
 * values, all copied unchanged from the constructor.
 */
package com.mitato.cloud.object;

public class CloudTrackIndexData {
	public int m_nIndex;
	public int m_nSampleSize;
	public boolean m_bKeyFrame;
	public long m_nPTime;
	public long m_nDTime;
	public CloudTrackIndexData(int nIndex, int nSampleSize, boolean bKeyFrame,
			long nPTime, long nDTime) {
		super();
		this.m_nIndex = nIndex;
		this.m_nSampleSize = nSampleSize;
		this.m_bKeyFrame = bKeyFrame;
		this.m_nPTime = nPTime;
		this.m_nDTime = nDTime;
	}
}
