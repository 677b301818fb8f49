/*
 * Ends a player's talk session after a delay. Start schedules a one-shot java.util.Timer task
 * m_nScheduleTime milliseconds ahead, and Stop cancels any pending task.
 */
package com.mitato.cloud.object;

import com.mitato.MainActivity;
import com.mitato.media.CloudLivePlayer;

import java.util.Timer;
import java.util.TimerTask;

public class CloudSourceTalkTimer
{
	private Timer				m_Timer = null;
	private MainActivity		m_MainActivity;
	private CloudLivePlayer		m_LivePlayer;
	private int					m_nScheduleTime;

	public CloudSourceTalkTimer(
			MainActivity MainActivity,
			CloudLivePlayer LivePlayer,
			int nScheduleTime
			)
	{
		this.m_MainActivity = MainActivity;
		this.m_LivePlayer = LivePlayer;
		this.m_nScheduleTime = nScheduleTime;
	}

	public void Start()
	{
		m_Timer = new Timer();
		m_Timer.schedule(new TimerTask() 
		{
			@Override
			public void run()
			{
				// DoStopTalk runs only if the player still reports talking when the delay ends.
				if ( m_LivePlayer.IsTalking() == true )
					m_LivePlayer.DoStopTalk();
			}
		}, m_nScheduleTime);
	}

	public void Stop()
	{
		if(m_Timer != null)
		{
			m_Timer.cancel();
			m_Timer.purge();
		}	
	}
}
