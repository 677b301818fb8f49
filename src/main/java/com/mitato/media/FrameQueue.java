/*
 * Buffers frames between a producer and a consumer, and releases each one once elapsed wall-clock
 * time, scaled to stream units, passes the frame's presentation time plus a buffer delay. addFrame
 * trims a full list, fixes the stream and wall-clock start at the first accepted frame, may merge
 * audio samples into the previous entry, and then respaces presentation times evenly. getFrame
 * never waits; it returns null when nothing is due. Both methods synchronize on the queue.
 */
package com.mitato.media;

import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedList;

public class FrameQueue
{
	protected int m_nSize;
	private LinkedList<FrameData> m_FrameList;
	private int m_nFrameIndex;
	private boolean m_bDropDrame;
	private long m_nFrameDeliverStartTime;
	private long m_nFrameStreamStartTime;
	private boolean m_bCombineData;
	private long m_nCombineDiffTime;
	
	public FrameQueue(int size, boolean bDropDrame, boolean bCombineData, long nCombineDiffTime)
	{
		m_nSize = size;
		m_bDropDrame = bDropDrame;
		m_FrameList = new LinkedList<FrameData>();
		m_nFrameIndex = 0;
		m_nFrameDeliverStartTime = 0;
		m_nFrameStreamStartTime = 0;
		m_bCombineData = bCombineData;
		m_nCombineDiffTime = nCombineDiffTime;
	}
	
	public synchronized void Reset()
	{
		m_FrameList.clear();
	}	

	public synchronized void setFrameStreamStartTime(long nStreamStartTime)
	{
		// Setting 0 makes the next accepted addFrame restart the timing base from that frame.
		m_nFrameStreamStartTime = nStreamStartTime;
	}	
	
	public synchronized long getFrameStreamStartTime()
	{
		return m_nFrameStreamStartTime;
	}
	
	public synchronized void addFrame(FrameData NewFrame)
	{
		if(NewFrame == null)
		{
			// A null frame acts as a flush: the list is emptied, but the timing base and index
			// counter are kept.
			m_FrameList.clear();
		}
		else
		{
			if(m_FrameList.size() >= m_nSize)
			{
				m_FrameList.remove();
				
				// Drop mode removes frames from the head up to the last key frame, keeping that
				// key frame and what follows. For example, [P,K1,P,K2,P] becomes [K2,P]. With no
				// key frame left, the whole list is cleared.
				if(m_bDropDrame)
				{
					int nKeyFrameCount = 0;
				
					for (Iterator<FrameData> it = m_FrameList.iterator(); it.hasNext();)
					{
						FrameData FrameTemp = it.next();
						if (FrameTemp.m_bKeyFrame == true)
							nKeyFrameCount++;
					}
					for (Iterator<FrameData> it = m_FrameList.iterator(); it.hasNext();)
					{
						FrameData FrameTemp = it.next();
						if (FrameTemp.m_bKeyFrame == true)
						{
							nKeyFrameCount--;
							if(nKeyFrameCount == 0)
								break;
						}
						it.remove();
					}
				}
				else
				{
					// Without drop mode, a full queue keeps only its newest frame.
					while(m_FrameList.size() > 1)
						m_FrameList.remove();
				}
			}
			
			if(m_nFrameStreamStartTime == 0)
			{
				// Until a start time exists, drop mode discards non-key frames, so timing starts
				// on a key frame.
				if(m_bDropDrame && (NewFrame.m_bKeyFrame == false))
					return;
				else
				{
					m_nFrameStreamStartTime = NewFrame.m_nPTime;
					m_nFrameDeliverStartTime = Calendar.getInstance().getTimeInMillis();
				}
			}
			
			// A frame whose real time is within m_nCombineDiffTime of the newest queued frame has
			// its short samples appended to that frame. It gets no index and is never queued
			// itself.
			if(m_bCombineData && m_FrameList.size() >= 1)
			{
				FrameData LatestFrameData = m_FrameList.get(m_FrameList.size() - 1);
				
				if(NewFrame.m_nRealPTime - LatestFrameData.m_nRealPTime <= m_nCombineDiffTime)
				{
					short[] TempDataA = LatestFrameData.m_pFrameDataS;
					short[] TempDataB = NewFrame.m_pFrameDataS;
					LatestFrameData.m_pFrameDataS = new short[TempDataA.length + TempDataB.length];
					System.arraycopy(TempDataA, 0, LatestFrameData.m_pFrameDataS, 0, TempDataA.length);
					System.arraycopy(TempDataB, 0, LatestFrameData.m_pFrameDataS, TempDataA.length, TempDataB.length);
					return;
				}	
			}

			NewFrame.m_nIndex = m_nFrameIndex++;
			m_FrameList.add(NewFrame);
			
			// With three or more frames, presentation times become an even ramp from the first
			// frame. For example, first 0 and last 900 over four frames gives a step of 300 and
			// the times 0, 300, 600, 900; the division truncates.
			if(m_FrameList.size() > 2)
			{
				boolean bFirst = true;
				long nAvgPTime = (m_FrameList.getLast().m_nPTime - m_FrameList.getFirst().m_nPTime) / (m_FrameList.size() - 1);
				long nFrameTime = m_FrameList.getFirst().m_nPTime;
				for (Iterator<FrameData> it = m_FrameList.iterator(); it.hasNext();)
				{
					FrameData FrameTemp = it.next();
					if(bFirst)
					{
						bFirst = false;
						continue;
					}
					nFrameTime += nAvgPTime;
					FrameTemp.m_nPTime = nFrameTime;
				}
			}
		}
		notifyAll();
	}
	
	public synchronized FrameData getFrame(int nBufferTime, boolean bAudio)
		throws InterruptedException
	{
		if(m_FrameList.size() > 0)
		{
			long nDeliverTime = Calendar.getInstance().getTimeInMillis();
			// Each wall-clock millisecond advances the target by 10000 stream units. For example,
			// with a start of 1,000,000, the target 50 ms later is 1,500,000.
			long nTargetFrameTime = m_nFrameStreamStartTime + (nDeliverTime - m_nFrameDeliverStartTime) * 10000;
			
			if(bAudio)
			{
				// For audio, stale frames are skipped: while the second frame is already past the
				// buffer delay, the head is dropped.
				while((m_FrameList.size() >= 2) && ((nTargetFrameTime - m_FrameList.get(1).m_nPTime) > nBufferTime * 10000))
					m_FrameList.remove();
			}
			
			FrameData FirstFrame = m_FrameList.getFirst();
			// A frame is due only when the target exceeds its time by more than nBufferTime
			// milliseconds. Otherwise it stays queued and null is returned.
			if((nTargetFrameTime - FirstFrame.m_nPTime) > nBufferTime * 10000)
				return m_FrameList.remove();
			else
				return null;
		}
		return null;
	}
	
	public FrameData getLast()
	{
		// Removes the newest frame without synchronizing, and throws NoSuchElementException when
		// the queue is empty.
		return m_FrameList.removeLast();
	}

	public FrameData getLastUndelete()
	{
		// Like getLast, but the frame stays queued.
		return m_FrameList.getLast();
	}

	public int getMaxSize()
	{
		return m_nSize;
	}
	
	public int getSize()
	{
		return m_FrameList.size();
	}
}
