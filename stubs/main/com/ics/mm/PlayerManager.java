/*
 * Stand-in for the hardware H.264 decoder's player manager, which renders encoded frames straight
 * to a SurfaceHolder. There is no decoder here: a handle takes every frame it is fed while it
 * plays, and nothing is drawn.
 */
package com.ics.mm;

import android.view.SurfaceHolder;

public class PlayerManager
{
	public enum EnumMmInterfaceNotifyType
	{
		E_MM_INTERFACE_EXIT_OK,
		E_MM_INTERFACE_EXIT_ERROR,
		E_MM_INTERFACE_SUFFICIENT_DATA,
		E_MM_INTERFACE_INSUFFICIENT_DATA,
		E_MM_INTERFACE_START_PLAY,
		E_MM_INTERFACE_NULL,
	}

	public interface OnPlayerEventListener
	{
		boolean onPlayEvent(PlayerManager mgr, EnumMmInterfaceNotifyType notify);
	}

	private static int				s_nNextHandle		= 1;

	private OnPlayerEventListener	m_OnEventListener	= null;
	private int						m_nHandle			= -1;
	private SurfaceHolder			m_Holder			= null;
	private boolean					m_bPlaying			= false;

	public void setOnPlayerEventListener(OnPlayerEventListener listener)
	{
		m_OnEventListener = listener;
	}

	/**
	 * Opens a stream source and returns its handle (> 0).
	 */
	public synchronized int setContentSource()
	{
		synchronized (PlayerManager.class)
		{
			m_nHandle = s_nNextHandle++;
		}
		m_Holder		= null;
		m_bPlaying		= false;
		return m_nHandle;
	}

	public synchronized int setDisplay(int handle, SurfaceHolder holder)
	{
		if (handle != m_nHandle)
			return -1;

		m_Holder = holder;
		return 0;
	}

	public int play(int handle, Object option)
	{
		synchronized (this)
		{
			if (handle != m_nHandle || m_Holder == null)
				return -1;

			m_bPlaying = true;
		}
		Notify(EnumMmInterfaceNotifyType.E_MM_INTERFACE_START_PLAY);
		return 0;
	}

	/**
	 * Returns > 0 while the handle plays and can take another frame.
	 */
	public synchronized int IsStreamReady(int handle)
	{
		return (handle == m_nHandle && m_bPlaying) ? 1 : 0;
	}

	/**
	 * Takes one encoded frame; returns its size when taken, 0 when the handle does not play.
	 */
	public synchronized int SetStreamData(int handle, byte[] data)
	{
		if (handle != m_nHandle || m_bPlaying == false || data == null)
			return 0;

		return data.length;
	}

	public int stop(int handle)
	{
		synchronized (this)
		{
			if (handle != m_nHandle || m_bPlaying == false)
				return -1;

			m_bPlaying = false;
		}
		Notify(EnumMmInterfaceNotifyType.E_MM_INTERFACE_EXIT_OK);
		return 0;
	}

	public synchronized int deinit(int handle)
	{
		if (handle != m_nHandle)
			return -1;

		m_nHandle	= -1;
		m_Holder	= null;
		m_bPlaying	= false;
		return 0;
	}

	private void Notify(EnumMmInterfaceNotifyType notify)
	{
		OnPlayerEventListener listener = m_OnEventListener;

		if (listener != null)
			listener.onPlayEvent(this, notify);
	}
}
