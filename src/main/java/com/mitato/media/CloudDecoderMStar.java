/*
 * Drives a native player that renders to an Android Surface and reports its state back to Java
 * listeners. The constructor hands the native side a WeakReference to the new instance.
 * postEventFromNative takes that reference and a notify code, turns the code into an
 * EnumMmInterfaceNotifyType and posts it to an EventHandler. The registered OnPlayerEventListener
 * therefore runs on the handler's looper thread. SetContentSource(SurfaceHolder) first sets the
 * source natively, then binds the holder's surface through Init.
 */
package com.mitato.media;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.lang.ref.WeakReference;

public class CloudDecoderMStar
{
	static
	{
		try
		{
			// If loading fails, the error is swallowed and the class still loads, but NativeInit
			// does not run and later native calls have no library behind them.
			System.loadLibrary("CloudDecoderMStar");
			NativeInit();
		}
		catch(UnsatisfiedLinkError e)
		{
		}
	}
	
	private EventHandler m_EventHandler;
	private OnPlayerEventListener m_OnEventListener;

	protected enum EVENT
	{
		EVENT_FROM_NATIVE
	}

	public enum EnumMmInterfaceOptionType
	{
		E_MM_INTERFACE_OPTION_NULL,
		E_MM_INTERFACE_OPTION_SET_STARTTIME,
		E_MM_INTERFACE_OPTION_SET_TOTAL_TIME,
		E_MM_INTERFACE_OPTION_RESET_BUF,
		E_MM_INTERFACE_OPTION_ENABLE_SEAMLESS,
		E_MM_INTERFACE_OPTION_CHANGE_PROGRAM,
	}

	public enum EnumMmInterfaceNotifyType
	{
		E_MM_INTERFACE_EXIT_OK,
		E_MM_INTERFACE_EXIT_ERROR,
		E_MM_INTERFACE_SUFFICIENT_DATA,
		E_MM_INTERFACE_INSUFFICIENT_DATA,
		E_MM_INTERFACE_START_PLAY,
		E_MM_INTERFACE_NULL,
	}
	
	public interface OnPlayerEventListener {
		boolean OnPlayEvent(CloudDecoderMStar mp, EnumMmInterfaceNotifyType eNotify);
	}	

	private static final native void NativeInit();

	private native void NativeSetup(Object weakThiz);
	
	private native void NativeFinalize();

	private native int SetContentSource();
	
	public native int Init(Surface sh);

	public native boolean IsReady();

	public native int Play();

	public native int Stop();
	
	public native int Release();

	public CloudDecoderMStar()
	{
		Looper looper;
		// Events are delivered on the constructing thread's looper if it has one, and otherwise on
		// the main looper. With neither looper, the handler stays null and postEventFromNative
		// drops every event.
		if ((looper = Looper.myLooper()) != null) {
			m_EventHandler = new EventHandler(this, looper);
		} else if ((looper = Looper.getMainLooper()) != null) {
			m_EventHandler = new EventHandler(this, looper);
		} else {
			m_EventHandler = null;
		}
		NativeSetup(new WeakReference<CloudDecoderMStar>(this));
	}

	protected void finalize() throws Throwable
	{
		super.finalize();
		NativeFinalize();
	}

	public void SetOnPlayerEventListener(OnPlayerEventListener listener)
	{
		m_OnEventListener = listener;
	}

	private class EventHandler extends Handler
	{
		private CloudDecoderMStar m_MStarDecoder;

		public EventHandler(CloudDecoderMStar MStarDecoder, Looper looper) {
			super(looper);
			m_MStarDecoder = MStarDecoder;
		}

		@Override
		public void handleMessage(Message msg) {
			EVENT[] ev = EVENT.values();
			
			switch (ev[msg.what]) {
			case EVENT_FROM_NATIVE:
				// The listener is read when the message is handled, not when it is posted, so a
				// later SetOnPlayerEventListener call still takes effect. The listener's boolean
				// result is ignored.
				if (null != m_OnEventListener)
				{
					m_OnEventListener.OnPlayEvent(m_MStarDecoder, (EnumMmInterfaceNotifyType) msg.obj);
				}
				break;
			default:
				System.err.println("Unknown message type " + msg.what);
			}
		}
	}

	private static void postEventFromNative(Object srv_ref, int eCmd, int u32Param, int u32Info)
	{
		// A reference cleared by garbage collection means the player is gone, so the event is
		// ignored.
		CloudDecoderMStar MStarDecoder = (CloudDecoderMStar) ((WeakReference) srv_ref).get();
		if (null == MStarDecoder)
			return;

		// eCmd is used as an ordinal, so native codes must follow the enum's declared order: 0 is
		// E_MM_INTERFACE_EXIT_OK, 4 is E_MM_INTERFACE_START_PLAY. u32Param and u32Info are not
		// used.
		EnumMmInterfaceNotifyType eNotify = EnumMmInterfaceNotifyType.values()[eCmd];
		if (null != MStarDecoder.m_EventHandler)
		{
			Message m = MStarDecoder.m_EventHandler.obtainMessage(EVENT.EVENT_FROM_NATIVE.ordinal(), eNotify);
			MStarDecoder.m_EventHandler.sendMessage(m);
		}
	}

	public int SetContentSource(SurfaceHolder sh)
	{
		// The private native overload runs before the surface is passed to Init. Both int results
		// are ignored, and this method always returns 0.
		SetContentSource();
		Init(sh.getSurface());
		if(sh != null)
			sh.setKeepScreenOn(true);
		return 0;
	}

	public native boolean SetH264Data(byte[] bData);
}
