/*
 * Switches a viewport relay off after a delay. Start schedules a one-shot java.util.Timer task for
 * m_nScheduleTime milliseconds. DoTrigger runs when that task fires or when Stop(true) is called.
 * It cancels the timer and, if the viewport still shows the same source, removes this timer from
 * that player and sends the relay-off request through the cloud client. Stop(false) only cancels.
 * m_Timer is shared by the calling thread and the timer thread, so access to it is locked on this
 * object.
 */
package com.mitato.cloud.object;

import com.mitato.MainActivity;

import java.util.Timer;
import java.util.TimerTask;

public class CloudSourceRelayTimer
{
    private Timer			m_Timer = null;
    private MainActivity m_MainActivity;
    private CloudSource		m_TargetSource;
    private int				m_nScheduleTime;
    public int				m_nViewPortIndex;
    public int				m_nRelayIndex;

    public CloudSourceRelayTimer(
            MainActivity MainActivity,
            CloudSource TargetSource,
            int nViewPortIndex,
            int nRelayIndex,
            int nScheduleTime
    )
    {
        m_MainActivity = MainActivity;
        m_TargetSource = TargetSource;
        m_nViewPortIndex = nViewPortIndex;
        m_nRelayIndex = nRelayIndex;
        m_nScheduleTime = nScheduleTime;
    }

    public void Start()
    {
        m_Timer = new Timer();
        m_Timer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                DoTrigger();
            }
        }, m_nScheduleTime);
    }

    public void Stop(boolean bTrigger)
    {
        if ( bTrigger )
            DoTrigger();
        else
            synchronized (this)
            {	if ( m_Timer != null )
                {	m_Timer.cancel();
                    m_Timer.purge();
                }
            }
    }

    private void DoTrigger()
    {	
    	synchronized (this)
    	{	if ( m_Timer == null )
    			return;
    		m_Timer.cancel();
    		m_Timer = null;
    	}
        if ( m_MainActivity.m_SourceList != null
                && m_MainActivity.m_Player_List!= null
                && m_MainActivity.m_Player_List.size() > 0
                && m_MainActivity.m_Player_List.get(m_nViewPortIndex) != null
                && m_MainActivity.m_Player_List.get(m_nViewPortIndex).m_Source.GetSourceCloudID() == m_TargetSource.GetSourceCloudID()	)
        {	m_MainActivity.m_Player_List.get(m_nViewPortIndex).RemoveRelayTimer(this);
            MainActivity.DumpMsg("RelayTrigger(" + m_nViewPortIndex + "), " + m_nRelayIndex + " Off");
            m_MainActivity.m_CloudClient.ViewPortRelayTrigger(m_nViewPortIndex, m_nRelayIndex, false);
        }
    }
}
