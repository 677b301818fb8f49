/*
 * Holds one frame's sample data, bytes in one constructor and shorts in the other, with its timing
 * and flags, for queuing in FrameQueue.
 */
package com.mitato.media;

public class FrameData
{
	public byte[] m_pFrameDataB = null;
	public short[] m_pFrameDataS = null;
	public long m_nIndex;
	public long m_nPTime;
	public long m_nRealPTime;
	public long m_nDTime;
	public boolean m_bKeyFrame;
	public boolean m_bReset;
	
	public FrameData(byte[] pFrameData, boolean bKeyFrame, boolean bReset, long nPTime, long nDTime)
	{
		m_pFrameDataB = pFrameData;
		m_bKeyFrame = bKeyFrame;
		m_bReset = bReset;
		// Both times start equal. FrameQueue later rewrites m_nPTime into an even spacing, while
		// m_nRealPTime keeps the original stamp for its combine check.
		m_nRealPTime = m_nPTime = nPTime;
		m_nDTime = nDTime;
	}
	
	public FrameData(short[] pFrameData, boolean bKeyFrame, boolean bReset, long nPTime, long nDTime)
	{
		m_pFrameDataS = pFrameData;
		m_bKeyFrame = bKeyFrame;
		m_bReset = bReset;
		m_nRealPTime = m_nPTime = nPTime;
		m_nDTime = nDTime;
	}
}
