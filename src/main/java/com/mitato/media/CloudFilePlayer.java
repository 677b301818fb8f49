/*
 * Plays one local video file on a SurfaceView using one of two engines: Android's MediaPlayer, or
 * the inner SWPlayer thread, which demuxes and decodes frames through CloudDecoder and paints them
 * onto the same surface itself. Surface creation calls InitPlayer. Its worker thread opens an
 * engine and then, back on the UI thread, sizes the view, starts playback, arms a 200 ms timer
 * chain that drives the SeekBar and the time labels, and notifies listeners. m_bPlayInit gates the
 * public control calls, and m_bHWDecode selects which engine they reach. Release and InitPlayer
 * coordinate through m_bReleasing and m_bIniting, and a MediaPlayer error tears everything down
 * and reopens with software decoding forced.
 */
package com.mitato.media;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mitato.MainActivity;
import com.mitato.R;
import com.mitato.cloud.object.CloudTrackIndexData;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the surface callback, SeekBar listener and MediaPlayer error listener for the views
 * handed to the constructor; its fields are read and written from the UI thread, the InitPlayer
 * worker thread and the SWPlayer thread.
 */
public class CloudFilePlayer implements SurfaceHolder.Callback, SeekBar.OnSeekBarChangeListener, MediaPlayer.OnErrorListener {
	private MainActivity						m_MainActivity		=	null;					// 程式 Activity 物件
	private SurfaceView							m_View				=	null;					// 視訊畫面投影至螢幕的元件
	private SurfaceHolder						m_ViewHoder			=	null;					// 視訊畫面投影至螢幕的元件 Holder
	private SeekBar								m_PlaySeekBar		=	null;					// 播放進度調整 SeekBar 元件
	private TextView							m_PlayTimeTextView	=	null;					// 播放時間
	private TextView							m_PlayTimeTextView2	=	null;					// 剩餘時間
	/**
	 * Set true on the UI thread only after an engine has opened and started; Release clears it
	 * first so queued timer callbacks and control calls stop touching the engines.
	 */
	private boolean								m_bPlayInit			=	false;					// 是否系統初始化完畢
	private Timer								m_UpdateSeekerTimer	=	null;					// 更新播放器時間的 Timer
	/**
	 * True only between onStartTrackingTouch and onStopTrackingTouch, so only user drags reach
	 * SeekTo.
	 */
	private boolean								m_bSeeking			=	false;					// 是否正在 Seek 某個時間點
	// --- 是否系統初始化完畢的 Listener
	public interface ICloudFilePlayerListener extends EventListener
	{
		/**
		 * Invoked on the UI thread after an engine has opened and playback has started.
		 */
		public void OnPlayerReady();
	}
	private List<ICloudFilePlayerListener>		m_ListenerList		=	new ArrayList<ICloudFilePlayerListener>();
	/**
	 * Reset to false at the start of each InitPlayer run and set true only after
	 * MediaPlayer.prepare returns without throwing.
	 */
	private boolean								m_bHWDecode			=	true;					// 是否硬體解碼播放
	/**
	 * Raised for the whole of Release so an InitPlayer worker gives up either before opening an
	 * engine or before posting to the UI thread.
	 */
	private boolean								m_bReleasing		=	false;	
	/**
	 * Raised by InitPlayer before its worker starts and cleared by that worker; Release waits on
	 * it.
	 */
	private boolean								m_bIniting			=	false;
	/**
	 * Width and height of the box that SetViewSize fits the video into.
	 */
	private int									m_nDeviceWidth		=	0;						// Device 螢幕寬度
	private int									m_nDeviceHeight		=	0;						// Device 螢幕高度
	private MediaPlayer							m_MediaPlayer		=	null;					// 硬體播放引擎
	private SWPlayer							m_SWPlayer			=	null;					// 軟體播放引擎
	private String								m_szFilePathName;									// 檔案路徑
	// -------------------------------------------------------------------------------
	// Desc: 建構式
	// -------------------------------------------------------------------------------
	public CloudFilePlayer(MainActivity Owner, SurfaceView SView, int nDeviceWidth, int nDeviceHeight, SeekBar PlaySeekBar, 
						   TextView PlayTimeTextView, TextView PlayTimeTextView2, String szFilePathName)
	{
		m_MainActivity			=	Owner;
		m_View					=	SView;
		m_ViewHoder				=	SView.getHolder();
		m_nDeviceWidth			=	nDeviceWidth;
		m_nDeviceHeight			=	nDeviceHeight;
		m_PlaySeekBar			=	PlaySeekBar;
		m_PlayTimeTextView		=	PlayTimeTextView;
		m_PlayTimeTextView2		=	PlayTimeTextView2;
		m_szFilePathName		=	szFilePathName;
		// Registering the callback makes surfaceCreated the point where the player opens, so
		// construction alone starts no playback.
		m_ViewHoder.addCallback(this);
		m_PlaySeekBar.setOnSeekBarChangeListener(this);
	}
	
	// -------------------------------------------------------------------------------
	// Desc: 重新設定顯示畫面大小
	// -------------------------------------------------------------------------------
	public void Reset(int nDeviceWidth, int nDeviceHeight)
	{
		m_nDeviceWidth	=	nDeviceWidth;
		m_nDeviceHeight	=	nDeviceHeight;
		// Recomputes the fitted size for the new box; does nothing while no engine is open.
		SetViewSize();
	}
	
	// -------------------------------------------------------------------------------
	// Desc: 建立一個 Timer 去拖移 SeekBar
	// -------------------------------------------------------------------------------
	private void CreateUpdateSeekerTimer()
	{
		// Uses a one-shot 200 ms Timer rather than a repeating one; each tick deletes its own
		// Timer and schedules a fresh one at its end, so the chain stops once m_bPlayInit turns
		// false or the timer is deleted between ticks.
		if(m_bPlayInit)
		{
			// Cancels any pending tick so only one Timer is alive at a time.
			DeleteUpdateSeekerTimer();
			m_UpdateSeekerTimer	=	new Timer();
			m_UpdateSeekerTimer.schedule(new TimerTask() 
			{
				public void run() 
				{
					// The TimerTask runs on the Timer's own thread, so the views and players are
					// touched only after hopping onto the UI thread.
					m_MainActivity.runOnUiThread(new Runnable()
					{
						public void run() 
						{
							// Rechecked here because Release may have run between the tick firing
							// and this runnable executing.
							if(m_bPlayInit)
							{
								DeleteUpdateSeekerTimer();
								if(m_bHWDecode)
								{
									// Once the position reaches the duration, MediaPlayer is
									// paused and the bar is pinned to its maximum; Play rewinds
									// from this state.
									if(m_MediaPlayer.getCurrentPosition() >= m_MediaPlayer.getDuration())
									{
										m_MediaPlayer.pause();
										m_PlaySeekBar.setProgress(m_MediaPlayer.getDuration());
									}
									else
										m_PlaySeekBar.setProgress(m_MediaPlayer.getCurrentPosition());								
									// Elapsed time as minutes and zero-padded seconds: a position
									// of 125000 ms gives 125 s, shown as "2:05".
									int nATime	=	m_MediaPlayer.getCurrentPosition()/1000;
									if(nATime%60<10)
										m_PlayTimeTextView.setText(nATime/60 + ":0" + nATime%60);
									else
										m_PlayTimeTextView.setText(nATime/60 + ":" + nATime%60);
									// Remaining time with a leading minus: a duration of 200000
									// and a position of 125000 leave 75 s, shown as "-1:15".
									int nBTime	=	(m_MediaPlayer.getDuration()-m_MediaPlayer.getCurrentPosition())/1000;
									if(nBTime%60<10)
										m_PlayTimeTextView2.setText("-" + nBTime/60 + ":0" + nBTime%60);
									else
										m_PlayTimeTextView2.setText("-" + nBTime/60 + ":" + nBTime%60);							
									m_MediaPlayer.getCurrentPosition();
									
									// The play button's background follows the engine state only
									// while the activity's m_nOnView equals
									// ON_VIEW_PLAYBACK_EVENT_VIDEO.
									if(m_MainActivity.m_nOnView==MainActivity.ON_VIEW_PLAYBACK_EVENT_VIDEO)
									{
										if(m_MediaPlayer.isPlaying())
										{
											((ImageButton)m_MainActivity.findViewById(R.id.local_playback_Play)).setBackgroundResource(R.drawable.pause); 
										}
										else
										{
											((ImageButton)m_MainActivity.findViewById(R.id.local_playback_Play)).setBackgroundResource(R.drawable.play); 									
										}									
									}
								}
								else
								{
									// Software branch: the position is SWPlayer's own clock, and
									// there is no end check here because the SWPlayer loop pauses
									// itself at the end.
									m_PlaySeekBar.setProgress(m_SWPlayer.GetCurrentPosition());
									int nATime	=	m_SWPlayer.GetCurrentPosition()/1000;
									if(nATime%60<10)
										m_PlayTimeTextView.setText(nATime/60 + ":0" + nATime%60);
									else
										m_PlayTimeTextView.setText(nATime/60 + ":" + nATime%60);
									int nBTime	=	(m_SWPlayer.GetDuration()-m_SWPlayer.GetCurrentPosition())/1000;
									if(nBTime%60<10)
										m_PlayTimeTextView2.setText("-" + nBTime/60 + ":0" + nBTime%60);
									else
										m_PlayTimeTextView2.setText("-" + nBTime/60 + ":" + nBTime%60);							
									m_SWPlayer.GetCurrentPosition();
									
									if(m_MainActivity.m_nOnView==MainActivity.ON_VIEW_PLAYBACK_EVENT_VIDEO)
									{
										if(m_SWPlayer.IsPlaying())
										{
											((ImageButton)m_MainActivity.findViewById(R.id.local_playback_Play)).setBackgroundResource(R.drawable.pause); 
										}
										else
										{
											((ImageButton)m_MainActivity.findViewById(R.id.local_playback_Play)).setBackgroundResource(R.drawable.play); 									
										}									
									}								
								}
								// Schedules the next tick 200 ms from now, continuing the chain.
								CreateUpdateSeekerTimer();
							}
						}
					});
				}
			}, 200);
		}
	}
	
	// -------------------------------------------------------------------------------
	// Desc: 刪除 Timer
	// -------------------------------------------------------------------------------
	private void DeleteUpdateSeekerTimer()
	{
		// Does nothing when no timer exists, so callers may invoke it repeatedly.
		if(m_UpdateSeekerTimer!=null)
		{
			// cancel stops further ticks of this Timer and purge drops the cancelled task from its
			// queue.
			m_UpdateSeekerTimer.cancel();
			m_UpdateSeekerTimer.purge();
			m_UpdateSeekerTimer	=	null;
		}
	}
	
	// -------------------------------------------------------------------------------
	// Desc: 關閉播放系統
	// -------------------------------------------------------------------------------	
	public void Release()
	{
		// Raised before the wait so a worker still starting quits at its first check, and one
		// already opening an engine quits before posting to the UI thread.
		m_bReleasing	=	true;
		// Blocks the calling thread in 100 ms steps until any InitPlayer worker has cleared
		// m_bIniting; engines it opened are freed below.
		while(m_bIniting)
			try{Thread.sleep(100);}catch(Exception e){}
		// Cleared before the engines are freed so timer ticks and control calls stop using them.
		m_bPlayInit	=	false;
		if(m_MediaPlayer!=null)
		{
			if(m_MediaPlayer.isPlaying())
			m_MediaPlayer.stop();
			m_MediaPlayer.release();
			m_MediaPlayer	=	null;
		}
		if(m_SWPlayer!=null)
		{
			// SWPlayer.Stop waits for the playback thread to leave its loop before Release frees
			// the decoder and bitmap.
			m_SWPlayer.Stop();
			m_SWPlayer.Release();
			m_SWPlayer	=	null;
		}	
		DeleteUpdateSeekerTimer();		
		m_bReleasing	=	false;
	}
	
	// -------------------------------------------------------------------------------
	// Desc: 重新設定顯示畫面大小
	// -------------------------------------------------------------------------------
	public void SetViewSize()
	{
		// Fits the video into the device box with its aspect ratio kept; when both engine
		// references exist, MediaPlayer is used.
		if(m_MediaPlayer!=null)
		{
			int nWidth	=	m_nDeviceWidth;
			int nHeight	=	m_nDeviceHeight;
			float fSourceWidth	=	(float)m_MediaPlayer.getVideoWidth();
			float fSourceHeight	=	(float)m_MediaPlayer.getVideoHeight();
			float fDestWidth	=	(float)nWidth;
			float fDestHeight	=	(float)nHeight;
			// Example: a 1280x720 source has ratio 1.78, and a 1080x1920 box has ratio 0.56; the
			// source is wider, so the width stays 1080 and the height becomes 1080/1.78 = 607.
			float fSource		=	fSourceWidth/fSourceHeight;
			float fDest			=	fDestWidth/fDestHeight;
			if(fSource>fDest)
			{
				nHeight	=	(int)(fDestWidth/fSource);
			}
			else
			{
				// Otherwise the height fills the box and the width follows: a 640x480 source
				// (ratio 1.33) in a 1920x1080 box gets width 1080*1.33 = 1440.
				nWidth	=	(int)(fDestHeight*fSource);
			}
			// Sets the surface buffer to the fitted size; the SurfaceView places it on screen.
			m_ViewHoder.setFixedSize(nWidth, nHeight);	
		}
		else
		if(m_SWPlayer!=null)
		{
			int nWidth	=	m_nDeviceWidth;
			int nHeight	=	m_nDeviceHeight;
			float fSourceWidth	=	(float)m_SWPlayer.GetVideoWidth();
			float fSourceHeight	=	(float)m_SWPlayer.GetVideoHeight();
			float fDestWidth	=	(float)nWidth;
			float fDestHeight	=	(float)nHeight;
			float fSource		=	fSourceWidth/fSourceHeight;
			float fDest			=	fDestWidth/fDestHeight;
			if(fSource>fDest)
			{
				nHeight	=	(int)(fDestWidth/fSource);
			}
			else
			{
				nWidth	=	(int)(fDestHeight*fSource);
			}
			m_ViewHoder.setFixedSize(nWidth, nHeight);
			// SWPlayer draws into its own destination rectangle, so it must match the buffer size
			// set just above.
			m_SWPlayer.SetDestRect(nWidth, nHeight);
			// Asks surfaceChanged to repaint the last decoded frame at the new size, which a
			// paused software player would not otherwise redraw.
			m_SWPlayer.m_bRedraw	=	true;
		}
	}
	
	// -------------------------------------------------------------------------------	
	// Desc: 開啟播放引擎
	// -------------------------------------------------------------------------------	
	public void InitPlayer(final boolean bForceSWPlayTemp)
	{
		// Set on the calling thread before the worker starts, so a Release issued right afterwards
		// waits for it.
		m_bIniting	=	true;
		// Opening runs off the UI thread because MediaPlayer.prepare and SWPlayer.Prepare read the
		// file synchronously.
		Thread t	=	new Thread()
					{
						public void run()
						{
							if(m_bReleasing)
							{
								m_bIniting	=	false;
								return;
							}
							boolean bForceSWPlay	=	bForceSWPlayTemp;
							// Starts false so that any failure below falls through to the software
							// engine.
							m_bHWDecode	=	false;
							// Playback mode 1 forces software decoding, as does a true argument,
							// which onError passes.
							if(m_MainActivity.m_CloudClient.GetPlaybackMode()==1)	// 強制播放軟體解碼
								bForceSWPlay	=	true;
							// Files ending in .avi, in any case, always go to the software engine;
							// the path needs at least four characters for this substring.
							if(m_szFilePathName.substring(m_szFilePathName.length()-4).toLowerCase().equals(".avi"))
								bForceSWPlay	=	true;
							try
							{
								if(bForceSWPlay==false)
								{
									// 如果是 SAMSUNG 的系列換軟體解碼
									if(!Build.BRAND.equals("samsung"))
									{
										// Devices whose Build.BRAND is exactly "samsung" skip this
										// block and fall through to software decoding.
										m_MediaPlayer	=	new MediaPlayer();
										m_MediaPlayer.setDisplay(m_ViewHoder);
										m_MediaPlayer.setDataSource(m_szFilePathName);
										m_MediaPlayer.prepare();
										// The error listener lets onError switch this file to
										// software decoding later.
										m_MediaPlayer.setOnErrorListener(CloudFilePlayer.this);
										m_bHWDecode	=	true;
									}
								}
							}
							catch(Exception e)
							{
								// If setDataSource or prepare throws, the half-built MediaPlayer
								// is released and m_bHWDecode stays false, so the software engine
								// is tried next.
								if(m_MediaPlayer!=null)
									m_MediaPlayer.release();
								m_MediaPlayer	=	null;
								e.printStackTrace();
							}
							if(m_bHWDecode==false)
							{
								// Playback mode 2 turns off the software fallback; with no
								// hardware player, no engine opens and the player never becomes
								// ready.
								if(m_MainActivity.m_CloudClient.GetPlaybackMode()!=2)
								{
									// --- 開啟軟體解碼播放 ---
									m_SWPlayer	=	new SWPlayer(m_MainActivity);
									m_SWPlayer.SetDisplay(m_ViewHoder);
									m_SWPlayer.SetDataSource(m_szFilePathName);
									// When Prepare fails, the engine is dropped and no ready event
									// fires.
									if(!m_SWPlayer.Prepare())
									{
										m_SWPlayer.Release();
										m_SWPlayer	=	null;
									}
								}
							}
							// Covers a Release that began while an engine was being opened; that
							// Release frees whatever engine was created.
							if(m_bReleasing)
							{
								m_bIniting	=	false;
								return;
							}
							// Cleared before posting, so a Release can finish while the runnable
							// below is still queued; the runnable then finds both engines null and
							// does nothing.
							m_bIniting	=	false;
							m_MainActivity.runOnUiThread(new Runnable()
							{
								public void run() 
								{
									// Sizing runs before Start so SWPlayer has its destination
									// rectangle before it draws the first frame.
									SetViewSize();
									// 若播放引擎開啟成功後，開始播放並啟動更新 SeekBar 的 Timer
									if(m_MediaPlayer!=null)
									{
										// The SeekBar works in milliseconds: its maximum is the
										// duration and its progress is the position.
										m_PlaySeekBar.setMax(m_MediaPlayer.getDuration());
										m_PlaySeekBar.setProgress(0);
										m_MediaPlayer.start();
									}
									else
									if(m_SWPlayer!=null)
									{
										m_PlaySeekBar.setMax(m_SWPlayer.GetDuration());
										m_PlaySeekBar.setProgress(0);
										m_SWPlayer.Start();
									}												
									// The player is marked ready and listeners are called only if
									// one engine opened. m_bIniting was cleared by the worker
									// before posting.
									if(m_MediaPlayer!=null || m_SWPlayer!=null)
									{
										// The timer and listeners start only after m_bPlayInit is
										// set, because the timer checks that flag on every tick.
										m_bPlayInit	=	true;
										CreateUpdateSeekerTimer();
										FireOnPlayerReady();
									}
								}
							});
						}
					};
		t.start();		
	}
	
	// -------------------------------------------------------------------------------	
	// Desc: 跳至某個時間點播放
	// -------------------------------------------------------------------------------	
	public void SeekTo(int nNewPos)
	{
		// Ignored until an engine is open; positions are in milliseconds.
		if(m_bPlayInit)
		{
			if(m_bHWDecode)
			{
				if(m_MediaPlayer!=null)
					m_MediaPlayer.seekTo(nNewPos);
			}
			else
			{
				if(m_SWPlayer!=null)
					m_SWPlayer.SeekTo(nNewPos);
			}
		}
	}
	
	// -------------------------------------------------------------------------------	
	// Desc: 回傳系統是否正在播放中
	// -------------------------------------------------------------------------------	
	public boolean IsPlaying()
	{
		if(m_bPlayInit==false)
			return false;
		// Chooses the engine by m_bHWDecode and expects that engine to be non-null while
		// m_bPlayInit is true.
		return m_bHWDecode?m_MediaPlayer.isPlaying():m_SWPlayer.IsPlaying();
	}
	
	// -------------------------------------------------------------------------------	
	// Desc: 開始播放
	// -------------------------------------------------------------------------------	
	public void Play()
	{
		if(m_bPlayInit)
		{
			if(m_bHWDecode)
			{
				// When the hardware player sits at the end, where the timer paused it, Play
				// rewinds to 0 before starting.
				if(m_MediaPlayer.getCurrentPosition() >= m_MediaPlayer.getDuration())
				{
					m_MediaPlayer.seekTo(0); 
				}
				m_MediaPlayer.start(); 				
			}
			else
				m_SWPlayer.Start();				
		}
	}
	
	// -------------------------------------------------------------------------------	
	// Desc: 暫停播放
	// -------------------------------------------------------------------------------	
	public void Pause()
	{
		if(m_bPlayInit)
		{
			if(m_bHWDecode)
			{
				m_MediaPlayer.pause(); 				
			}
			else
				m_SWPlayer.Pause();				
		}  		
	}
	
	// -------------------------------------------------------------------------------	
	// Desc: 回傳檔案總時間
	// -------------------------------------------------------------------------------	
	public int GetDuration()
	{
		// Reports 0 until an engine is open.
		if(m_bPlayInit==false)
			return 0;
		if(m_bHWDecode)
		{
			return m_MediaPlayer.getDuration();
		}
		else
			return m_SWPlayer.GetDuration();
	}
	
	// -------------------------------------------------------------------------------	
	// Desc: 新增一個 Listener
	// -------------------------------------------------------------------------------	
	public void AddCloudFilePlayerListener(ICloudFilePlayerListener NewPlayerListener)
	{
		// Duplicates are kept and notified once per entry; removal drops only the first match, as
		// List.remove does.
		m_ListenerList.add(NewPlayerListener);
	}
	
	// -------------------------------------------------------------------------------	
	// Desc: 移除一個 Listener
	// -------------------------------------------------------------------------------	
	public void RemoveCloudFilePlayerListener(ICloudFilePlayerListener NewPlayerListener)
	{
		m_ListenerList.remove(NewPlayerListener);
	}
	
	// -------------------------------------------------------------------------------	
	// Desc: Fire Listener
	// -------------------------------------------------------------------------------	
	public void FireOnPlayerReady()
	{
		// Listeners are notified in the order they were added.
		for(int i=0; i<m_ListenerList.size(); i++)
		{
			m_ListenerList.get(i).OnPlayerReady();
		}
	}
	
	// -------------------------------------------------------------------------------	
	// Desc: Surface Changed
	// -------------------------------------------------------------------------------	
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) 
	{
		// Only the software engine needs this repaint; MediaPlayer renders into the surface
		// itself.
		if(m_SWPlayer!=null)
		{
			// Repaints the last decoded bitmap into the current destination rectangle once after
			// SetViewSize has flagged it.
			if(m_SWPlayer.m_bRedraw)
			{
				SurfaceHolder m_TargetSurfaceHolder	=	m_SWPlayer.m_TargetSurfaceHolder;
				Canvas TargetCanvas		=	m_TargetSurfaceHolder.lockCanvas();
				TargetCanvas.setDrawFilter(m_SWPlayer.m_MainDrawFilter);
				TargetCanvas.drawBitmap(m_SWPlayer.m_DisplayBitmap, null, m_SWPlayer.m_rcDestRect, m_SWPlayer.m_MainPaint);
				m_TargetSurfaceHolder.unlockCanvasAndPost(TargetCanvas);
				m_SWPlayer.m_bRedraw	=	false;
			}
		}		
	}
	
	// -------------------------------------------------------------------------------	
	// Desc: Surface Created
	// -------------------------------------------------------------------------------	
	public void surfaceCreated(SurfaceHolder Holder) 
	{
		// Each surface creation opens the player afresh with hardware decoding allowed;
		// surfaceDestroyed does nothing.
		InitPlayer(false);
	}
	
	// -------------------------------------------------------------------------------	
	// Desc: Surface Destroyed
	// -------------------------------------------------------------------------------	
	public void surfaceDestroyed(SurfaceHolder holder) 
	{
	
	}
	
	// -------------------------------------------------------------------------------	
	// Name:onProgressChanged
	// Desc: SeekBar 拖動進行 Seek 到某個時間點
	// -------------------------------------------------------------------------------	
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
	{
		// Progress set by the timer also arrives here, but m_bSeeking is false at those times, so
		// only drags cause seeks.
		if(m_bSeeking)
		{
			SeekTo(progress);
		}
	}
	
	// -------------------------------------------------------------------------------	
	// Desc: 不讓目前的時間 Timer 記錄時間
	// -------------------------------------------------------------------------------	
	public void onStartTrackingTouch(SeekBar seekBar) 
	{
		// Stops the timer so it does not move the thumb back while the user drags it.
		DeleteUpdateSeekerTimer();
		m_bSeeking	=	true;
	}
	
	// -------------------------------------------------------------------------------	
	// Desc: 操作完 SeekBar , 繼續執行時間記錄
	// -------------------------------------------------------------------------------	
	public void onStopTrackingTouch(SeekBar seekBar) 
	{
		// The timer restarts before the flag drops; the last drag position was already applied by
		// onProgressChanged.
		CreateUpdateSeekerTimer();
		m_bSeeking	=	false;
	}

	// -------------------------------------------------------------------------------	
	// Desc: MediaPlayer Error
	// -------------------------------------------------------------------------------	
	public boolean onError(MediaPlayer mp, int what, int extra) 
	{
		// Any MediaPlayer error closes both engines and reopens with software decoding forced;
		// returning false tells MediaPlayer the error was not handled.
		Release();
		InitPlayer(true);
		return false;
	}
	
	/**
	 * 軟體播放引擎
	 */
	class SWPlayer extends Thread
	{
		// ----------------------------------------------------------
		// Public Object
		// ----------------------------------------------------------		
		public MainActivity			m_MainActivity						=	null;						// 程式 Activity 物件
		/**
		 * The decoder hands out integer ids for the demuxer and the codecs, with 0 meaning
		 * creation failed; SWPlayer keeps these ids and frees them in Release.
		 */
		public CloudDecoder			m_Decoder							=	null;						// 解碼器介面
		// ----------------------------------------------------------
		// Paint 物件
		// ----------------------------------------------------------
		private PaintFlagsDrawFilter m_MainDrawFilter					=	null;						// Main Draw Filter
		private Paint				m_MainPaint							=	null;						// Main Paint
		private Paint				m_DebugBGPaint						=	null;						// Debug Background Paint
		private Paint				m_DebugTextPaint					=	null;						// Debug Text Paint
		// ----------------------------------------------------------
		// Thread Data
		// ----------------------------------------------------------		
		private long				m_nStartTime						=	0;							// FPS 統計開始時間
		/**
		 * Counts frames decoded in the current one-second window; m_nFPSTemp holds the count of
		 * the last complete window for the debug overlay.
		 */
		private long				m_nFPS								=	0;							// 統計 FPS
		private long				m_nFPSTemp							=	0;
		// ----------------------------------------------------------
		// Public Data
		// ----------------------------------------------------------
		public int					m_nVideoDecoderID					=	0;							// 目前 Video Decoder ID
		public int					m_nAudioDecoderID					=	0;							// 目前 Audio Decoder ID
		public Bitmap				m_DisplayBitmap						=	null;						// Display Bitmap
		/**
		 * Created in Prepare only for an audio track whose subtype maps to AAC or mu-law.
		 */
		private AudioTrack			m_AudioTrack						=	null;						// 音效播放元件
		public SurfaceHolder		m_TargetSurfaceHolder				=	null;						// 最後顯示的元件
		public String				m_szFilePathName					=	"";							// 檔案路徑
		/**
		 * Set by a successful Prepare; run will not play without it and clears it on exit, which
		 * is what Stop waits for.
		 */
		public boolean				m_bInitDown							=	false;						// 是否已初始化完畢
		public boolean				m_bIncludeAudio						=	false;						// 是否包含音效
		public int					m_nDemuxerID						=	0;							// 目前播放資料的 Demuxer ID
		public int					m_nDemuxerType						=	0;							// 檔案類型: AVI / MP4
		/**
		 * Also the upper clamp for SeekTo and part of the end-of-file test.
		 */
		public int					m_nDuration							=	0;							// 檔案總時間 / 毫秒為單位
		public int					m_nTrackCount						=	0;							// Track 總數
		public int					m_nVideoTrackIndex					=	0;							// Video Track 索引值
		public int					m_nAudioTrackIndex					=	0;							// Audio Track 索引值
		public int					m_nVideoType						=	-1;							// Video Type: MPEG4 / H.264 / MJPEG
		public int					m_nAudioType						=	-1;							// Audio Type: AAC / Mulaw
		public int					m_nVideoWidth						=	0;							// Video 寬度
		public int					m_nVideoHeight						=	0;							// Video 高度
		/**
		 * Each entry carries a presentation time m_nPTime, compared against the millisecond clock,
		 * and a key-frame flag; frames are fetched by their index.
		 */
		public CloudTrackIndexData[] m_VideoTrackIndexDatas				=	null;						// Video Track Index 資料
		public CloudTrackIndexData[] m_AudioTrackIndexDatas				=	null;						// Audio Track Index 資料
		public byte[]				m_pVideoExtraData					=	null;						// Video ExtraData
		public byte[]				m_pAudioExtraData					=	null;						// Audio ExtraData
		/**
		 * Set by SetDestRect from the outer SetViewSize; the display bitmap is stretched into it.
		 */
		Rect						m_rcDestRect						=	null;						// 顯示視窗大小
		// ----------------------------------------------------------
		// 播放資料
		// ----------------------------------------------------------
		public boolean				m_bThreadRunning					=	false;						// 是否正在執行中
		/**
		 * Written by Start, Pause, Stop and the loop itself; the loop rereads it on every pass.
		 */
		public int					m_nStatus							=	0;							// 播放狀況: 0:停止 1:Pause 2:Run
		/**
		 * Tells the loop to reset its wall-clock base after a seek so the jump is not counted as
		 * elapsed time.
		 */
		public boolean				m_bSeeking							=	false;						// 是否正在 Seek 某個時間點
		/**
		 * Playback clock in milliseconds, advanced by the loop from wall-clock time and read by
		 * the UI timer.
		 */
		public int					m_nCurrentPos						=	0;							// 目前影像位置
		/**
		 * Stays -1 until Prepare succeeds.
		 */
		public int					m_nVideoFrameIndex					=	-1;							// 目前 Video Frame 索引值
		public int					m_nAudioFrameIndex					=	-1;							// 目前 Audio Frame 索引值
		public boolean				m_bLooping							=	false;						// 是否循環
		/**
		 * Set by the outer SetViewSize and cleared by surfaceChanged after it repaints.
		 */
		public boolean				m_bRedraw							=	false;
		// -------------------------------------------------------------------------------
		// Desc: 建構式
		// -------------------------------------------------------------------------------	
		public SWPlayer(MainActivity NewMainActivity) 
		{
			m_MainActivity		=	NewMainActivity;
			m_Decoder			=	new CloudDecoder();
			// The decoder's debug mode follows the activity's m_bDebug flag.
			m_Decoder.SetDebugMode(m_MainActivity.m_bDebug);
			// Turns on anti-aliasing and bitmap filtering for every frame draw so the scaled
			// bitmap is smoothed.
			m_MainDrawFilter	=	new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
			m_MainPaint			=	new Paint();
			m_MainPaint.setDither(true); 
			m_MainPaint.setAntiAlias(true);	
			// Paints for the overlay box and its text, drawn only when the client reports debug
			// mode.
			m_DebugBGPaint		=	new Paint();
			m_DebugBGPaint.setColor(0xFF00FF00);
			m_DebugBGPaint.setAntiAlias(true);	
			m_DebugBGPaint.setAlpha(140);
			m_DebugBGPaint.setDither(true);
			m_DebugBGPaint.setStyle(Paint.Style.FILL);
			m_DebugBGPaint.setStrokeCap(Paint.Cap.ROUND);
			m_DebugBGPaint.setStrokeJoin(Paint.Join.ROUND);
			m_DebugBGPaint.setStrokeWidth(0);
			m_DebugTextPaint	=	new Paint();
			m_DebugTextPaint.setColor(0xFFFF0000);
			m_DebugTextPaint.setAntiAlias(true);	
			m_DebugTextPaint.setAlpha(140);
			m_DebugTextPaint.setDither(true);
			m_DebugTextPaint.setStyle(Paint.Style.FILL);
			m_DebugTextPaint.setStrokeCap(Paint.Cap.ROUND);
			m_DebugTextPaint.setStrokeJoin(Paint.Join.ROUND);
			m_DebugTextPaint.setStrokeWidth(0);
		}     
		// -------------------------------------------------------------------------------
		// Desc: Thread
		// -------------------------------------------------------------------------------	
		public void run() 
		{	
			// Runs only after a successful Prepare; an early return here leaves m_bThreadRunning
			// false, which also ends Start's wait.
			if(m_bInitDown==false)
				return;
			m_bThreadRunning	=	true;
			// ----------------------------------------------------------
			// Thread Function Data
			// ----------------------------------------------------------
			long nBaseTime	=	System.currentTimeMillis();
			try
			{
				// ----------------------------------------------------------
				// Read MP4 SPS, PPS Data
				// ----------------------------------------------------------
				byte[] VideoSPData	=	null;
				// For H.264 in MP4, samples carry length prefixes and the parameter sets live in
				// the track's extra data, so an SPS/PPS block with 00 00 00 01 start codes is
				// built once here for prepending to frames.
				if(m_nVideoType==CloudDecoder.DEMUXER_SUBTYPE_H264 && m_nDemuxerType==CloudDecoder.DEMUXER_TYPE_MP4)	// MP4-H264
				{
					if(m_pVideoExtraData!=null && m_pVideoExtraData.length>8)
					{
						// Bytes 6 and 7 hold the SPS length, big-endian, and the SPS starts at
						// byte 8. Example: a length of 20 puts the SPS at bytes 8..27; one byte is
						// skipped, the PPS length is read from bytes 29 and 30, and the PPS starts
						// at byte 31. With a 4-byte PPS the result is 8+20+4 = 32 bytes: start
						// code, SPS, start code, PPS.
						int nSPSLen			=	(int)((m_pVideoExtraData[7]&0xFF)+((m_pVideoExtraData[6]&0xFF)*0x100));
						// Each length is checked against the array before reading further, so
						// short extra data leaves VideoSPData null and nothing is prepended.
						if(m_pVideoExtraData.length>8+3+nSPSLen)
						{
							int nPPSLen			=	(int)((m_pVideoExtraData[7+3+nSPSLen]&0xFF)+((m_pVideoExtraData[7+2+nSPSLen]&0xFF)*0x100));
							if(m_pVideoExtraData.length>=8+3+nSPSLen+nPPSLen)
							{
								VideoSPData			=	new byte[8+nSPSLen+nPPSLen];
								VideoSPData[2]		=	0;
								VideoSPData[1]		=	0;
								VideoSPData[0]		=	0;
								VideoSPData[3]		=	1;
								System.arraycopy(m_pVideoExtraData, 8, VideoSPData, 4, nSPSLen);
								VideoSPData[6+nSPSLen]	=	0;
								VideoSPData[5+nSPSLen]	=	0;
								VideoSPData[4+nSPSLen]	=	0;
								VideoSPData[7+nSPSLen]	=	1;
								System.arraycopy(m_pVideoExtraData, 8+3+nSPSLen, VideoSPData, 8+nSPSLen, nPPSLen);				
							}
						}
					}
				}
				// ----------------------------------------------------------
				// Play Main Loop
				// ----------------------------------------------------------
				if(m_AudioTrack!=null && m_AudioTrack.getState()==AudioTrack.STATE_INITIALIZED)
					m_AudioTrack.play();
				// Status 0 (Stop) ends the loop, 1 makes it idle, and 2 makes it play.
				while(m_nStatus!=0)
				{
					if(m_nStatus==1)
					{
						Thread.sleep(100);
						// While paused the base time keeps moving, so paused time is not added to
						// the clock on resume.
						nBaseTime	=	System.currentTimeMillis();
						continue;
					}
					// ----------------------------------------------------------
					// Update Base Time
					// ----------------------------------------------------------
					if(m_bSeeking)
					{
						nBaseTime	=	System.currentTimeMillis();
						m_bSeeking	=	false;
					}
					// ----------------------------------------------------------
					// Update Play Time
					// ----------------------------------------------------------
					m_nCurrentPos	+=	(int)(System.currentTimeMillis() - nBaseTime);
					nBaseTime		=	System.currentTimeMillis();
					// ----------------------------------------------------------
					// Video Process
					// ----------------------------------------------------------
					boolean bDoSomething	=	false;
					// A video frame is handled once its PTime is due, and at most one video frame
					// is handled per pass.
					if(m_VideoTrackIndexDatas!=null && m_nVideoFrameIndex<m_VideoTrackIndexDatas.length && 
					   m_VideoTrackIndexDatas[m_nVideoFrameIndex].m_nPTime<=m_nCurrentPos)
					{
						long nTimeTemp	=	System.currentTimeMillis();
						if(m_nStartTime==0)
							m_nStartTime	=	nTimeTemp;
						m_nFPS++;
						// Once more than 1000 ms have passed since the window start, the count is
						// published and the window moves forward by exactly 1000 ms.
						if(nTimeTemp-m_nStartTime>1000)
						{
							m_nFPSTemp		=	m_nFPS;
							m_nStartTime	+=	1000;
							m_nFPS			=	0;
						}
						byte[] VideoData		=	m_Decoder.GetTrackSampleData(m_nDemuxerID, m_nVideoTrackIndex, m_nVideoFrameIndex);
						// 若是 MP4 則修改 VideoData 內容加入 Start Code 為 0x00000001 及加入 Extra Data
						if(m_nVideoType==CloudDecoder.DEMUXER_SUBTYPE_H264 && m_nDemuxerType==CloudDecoder.DEMUXER_TYPE_MP4)	// MP4-H264
						{
							boolean bGetSPSPPS	=	false;
							int nLen			=	0;
							// Rewrites each 4-byte big-endian length prefix in place to a 00 00 00
							// 01 start code and jumps to the next unit. Example: a 16-byte sample
							// [00 00 00 05][5 bytes][00 00 00 03][3 bytes] gives nLen 5 at i=0,
							// then nLen 3 at i=9; i then reaches 16 and the loop ends.
							for(int i=0; i<VideoData.length-5; i+=nLen+4)
							{
								nLen				=	((int)(VideoData[i]&0xFF)<<24)+
														((int)(VideoData[i+1]&0xFF)<<16)+
														((int)(VideoData[i+2]&0xFF)<<8)+
														(int)(VideoData[i+3]&0xFF);
								// A length that is negative or runs past the sample ends the
								// rewrite and leaves the rest of the sample as it is.
								if(nLen<0 || nLen>VideoData.length-i-4)
									break;
								VideoData[i]		=	0;
								VideoData[i+1]		=	0;
								VideoData[i+2]		=	0;
								VideoData[i+3]		=	1;
								// Checks the low four bits of the first byte after the start code
								// for 7 or 8, the SPS and PPS unit types, to see whether the frame
								// already carries parameter sets.
								if((VideoData[i+4]&0x0F)==7 || (VideoData[i+4]&0x0F)==8)
									bGetSPSPPS	=	true;
							}
							// Without such units, the prepared SPS/PPS block is copied in front of
							// the frame so the decoder receives parameter sets with it.
							if(bGetSPSPPS==false && VideoSPData!=null)
							{
								byte[] VideoData2	=	VideoData;
								VideoData			=	new byte[VideoData2.length+VideoSPData.length];
								System.arraycopy(VideoSPData, 0, VideoData, 0, VideoSPData.length);
								System.arraycopy(VideoData2, 0, VideoData, VideoSPData.length, VideoData2.length);
							}
						}
						// The decoder writes into m_DisplayBitmap, and the surface is drawn only
						// when it reports a finished frame.
						if(m_Decoder.DecodeVideoFrame(m_nVideoDecoderID, VideoData, m_DisplayBitmap))
						{
							Canvas TargetCanvas		=	m_TargetSurfaceHolder.lockCanvas();
							TargetCanvas.setDrawFilter(m_MainDrawFilter);
							TargetCanvas.drawBitmap(m_DisplayBitmap, null, m_rcDestRect, m_MainPaint);
							if(m_MainActivity.m_CloudClient.IsDebugMode())
							{
								// Overlay: a 200x100 box near the top-left, then text rows at y
								// 30, 50, 70 and 90 for container, video type and size, audio
								// type, and FPS.
								TargetCanvas.drawRect(5, 5, 205, 105, m_DebugBGPaint);
								if(m_nDemuxerType==CloudDecoder.DEMUXER_TYPE_MP4)
									TargetCanvas.drawText("File Format = MP4", 15, 30, m_DebugTextPaint);
								else
								if(m_nDemuxerType==CloudDecoder.DEMUXER_TYPE_AVI)
									TargetCanvas.drawText("File Format = AVI", 15, 30, m_DebugTextPaint);
								if(m_nVideoType==CloudDecoder.DEMUXER_SUBTYPE_H264)
									TargetCanvas.drawText("Video Type = H.264, " + m_nVideoWidth + "x" + m_nVideoHeight, 15, 50, m_DebugTextPaint);
								else
								if(m_nVideoType==CloudDecoder.DEMUXER_SUBTYPE_MPEG4)
									TargetCanvas.drawText("Video Type = MPEG4, " + m_nVideoWidth + "x" + m_nVideoHeight, 15, 50, m_DebugTextPaint);
								else
								if(m_nVideoType==CloudDecoder.DEMUXER_SUBTYPE_MJPG)
									TargetCanvas.drawText("Video Type = MJPEG, " + m_nVideoWidth + "x" + m_nVideoHeight, 15, 50, m_DebugTextPaint);
								else
									TargetCanvas.drawText("Video Type = UNKNOW", 15, 50, m_DebugTextPaint);
								if(m_nAudioType==CloudDecoder.DEMUXER_SUBTYPE_AAC)
									TargetCanvas.drawText("Audio Type = AAC", 15, 70, m_DebugTextPaint);
								else
								if(m_nAudioType==CloudDecoder.DEMUXER_SUBTYPE_WAVEFORMATEX)
									TargetCanvas.drawText("Audio Type = Mulaw", 15, 70, m_DebugTextPaint);
								else
									TargetCanvas.drawText("Audio Type = UNKNOW", 15, 70, m_DebugTextPaint);
								TargetCanvas.drawText("FPS = " + m_nFPSTemp, 15, 90, m_DebugTextPaint);
							}
							m_TargetSurfaceHolder.unlockCanvasAndPost(TargetCanvas);		
						}
						m_nVideoFrameIndex++;
						bDoSomething	=	true;
						// If the next frame is already overdue, the clock is pulled back to its
						// time, so a slow decoder slows playback instead of skipping frames; a
						// clock of 1040 with the next frame at 1000 becomes 1000.
						if(m_nVideoFrameIndex<m_VideoTrackIndexDatas.length && m_VideoTrackIndexDatas[m_nVideoFrameIndex].m_nPTime<=m_nCurrentPos)
							m_nCurrentPos	=	(int)m_VideoTrackIndexDatas[m_nVideoFrameIndex].m_nPTime;
					}
					// ----------------------------------------------------------
					// Audio Process
					// ----------------------------------------------------------
					if(m_AudioTrackIndexDatas!=null && m_AudioTrack!=null && m_nAudioFrameIndex<m_AudioTrackIndexDatas.length && 
					   m_AudioTrackIndexDatas[m_nAudioFrameIndex].m_nPTime<=m_nCurrentPos)	
					{
						// Audio frames are decoded in order once their PTime is due, at most one
						// per pass, and the decoded 16-bit samples go to the AudioTrack stream.
						byte[] AudioData	=	m_Decoder.GetTrackSampleData(m_nDemuxerID, m_nAudioTrackIndex, m_nAudioFrameIndex);
						short[] pAudio		=	m_Decoder.DecodeAudioFrame(m_nAudioDecoderID, AudioData);
						if(pAudio!=null)
						{
							m_AudioTrack.write(pAudio, 0, pAudio.length);
						}
						// The index advances even when decoding returns null, so that frame is
						// skipped.
						m_nAudioFrameIndex++;
						bDoSomething	=	true;
					}
					// ----------------------------------------------------------
					// Is File EOF
					// ----------------------------------------------------------
					if(m_nCurrentPos>m_nDuration && m_nVideoFrameIndex>=m_VideoTrackIndexDatas.length)
					{
						// The end counts only once the clock has passed the duration and every
						// video frame has been used; looping rewinds the clock and indices,
						// otherwise the loop pauses itself and idles until Start or Stop.
						if(m_bLooping)
						{
							m_nCurrentPos		=	0;
							m_nVideoFrameIndex	=	0;
							if(m_AudioTrackIndexDatas!=null)
								m_nAudioFrameIndex	=	0;
						}
						else
							m_nStatus	=	1;
					}
					// ----------------------------------------------------------
					// Sleep
					// ----------------------------------------------------------
					if(bDoSomething==false)
					{
						// Sleeps only when nothing was due, so overdue frames are worked off
						// without delay.
						Thread.sleep(20);
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			// Reached after Stop or after an exception; clearing m_bInitDown releases Stop's wait
			// and means a new Prepare is needed before run will play again.
			m_nStatus		=	0;
			m_bInitDown		=	false;
			m_bThreadRunning	=	false;
		}
		// -------------------------------------------------------------------------------
		// Desc: Delete
		// -------------------------------------------------------------------------------	
		public void Release()
		{
			// Stops the thread first so the decoder and bitmap are not freed while the loop is
			// using them.
			Stop();
			// ----------------------------------------------------------
			// 釋放 Decoder 端物件
			// ----------------------------------------------------------
			if(m_Decoder!=null)
			{
				// Ids of 0 mean nothing was created, so nothing is freed for them.
				if(m_nVideoDecoderID!=0)
					m_Decoder.DeleteVideoDecoder(m_nVideoDecoderID);
				if(m_nAudioDecoderID!=0)
					m_Decoder.DeleteAudioDecoder(m_nAudioDecoderID);
				if(m_nDemuxerID!=0)
					m_Decoder.ReleaseDemuxer(m_nDemuxerID);
			}
			m_nVideoDecoderID	=	0;
			m_nAudioDecoderID	=	0;
			// ----------------------------------------------------------
			// Java 端物件
			// ----------------------------------------------------------
			if(m_DisplayBitmap!=null)
			{
				if(!m_DisplayBitmap.isRecycled())
					m_DisplayBitmap.recycle();
				m_DisplayBitmap	=	null;
			}
			// Errors from flush, stop or release are swallowed, and the reference is dropped
			// either way.
			if(m_AudioTrack!=null)
			{
				try
				{
					m_AudioTrack.flush();
					m_AudioTrack.stop();
					m_AudioTrack.release();
				}
				catch(Exception e){}
				m_AudioTrack	=	null;
			}
			// ----------------------------------------------------------
			// Reset Data
			// ----------------------------------------------------------
			m_nDemuxerID		=	0;
			// Restores every field to its state before Prepare, including frame indices of -1.
			m_bInitDown			=	false;
			m_bIncludeAudio		=	false;
			m_nDuration			=	0;
			m_nTrackCount		=	0;
			m_nVideoTrackIndex	=	0;
			m_nAudioTrackIndex	=	0;
			m_nVideoType		=	-1;
			m_nAudioType		=	-1;
			m_nVideoWidth		=	0;
			m_nVideoHeight		=	0;
			m_VideoTrackIndexDatas	=	null;
			m_AudioTrackIndexDatas	=	null;
			m_pVideoExtraData		=	null;
			m_pAudioExtraData		=	null;
			m_bSeeking			=	false;
			m_nCurrentPos		=	0;
			m_nVideoFrameIndex	=	-1;
			m_nAudioFrameIndex	=	-1;
		}
		// -------------------------------------------------------------------------------
		// Desc: 設定檔案名稱
		// -------------------------------------------------------------------------------	
		public void SetDataSource(String szFilePathName)
		{
			// Takes effect at the next Prepare.
			m_szFilePathName	=	szFilePathName;
		}
		// -------------------------------------------------------------------------------
		// Desc: 設定要顯示影像的 SurfaceHolder
		// -------------------------------------------------------------------------------	
		public void SetDisplay(SurfaceHolder TargetSurfaceHolder)
		{
			m_TargetSurfaceHolder	=	TargetSurfaceHolder;
		}
		// -------------------------------------------------------------------------------
		// Desc: 準備播放引擎
		// -------------------------------------------------------------------------------	
		public boolean Prepare()
		{
			// Begins from a clean state, so Prepare can be called again on the same object.
			Release();
			boolean bInit	=	false;
			// Needs a non-empty path and a display holder; otherwise Prepare returns false.
			if(m_szFilePathName!=null && m_szFilePathName.length()>0 && m_TargetSurfaceHolder!=null)
			{
				m_nDemuxerType	=	0;
				// Only .mp4 and .avi suffixes, in any case, are accepted; any other suffix fails.
				String szString	=	m_szFilePathName.substring(m_szFilePathName.length()-4).toLowerCase();
				if(szString.equals(".mp4"))
					m_nDemuxerType	=	CloudDecoder.DEMUXER_TYPE_MP4;
				else
				if(szString.equals(".avi"))
					m_nDemuxerType	=	CloudDecoder.DEMUXER_TYPE_AVI;
				else
				{
					Release();
					return bInit;
				}
				// Create Demuxer	
				m_nDemuxerID			=	m_Decoder.CreateDemuxer(m_szFilePathName, m_nDemuxerType);
				// A demuxer id of 0 means the file could not be opened, and Prepare returns false.
				if(m_nDemuxerID!=0)
				{
					// Get File Information
					m_nDuration			=	(int)m_Decoder.GetFileDuration(m_nDemuxerID);
					m_nTrackCount		=	m_Decoder.GetTrackCount(m_nDemuxerID);
					m_nVideoTrackIndex	=	m_Decoder.GetVideoTrackIndex(m_nDemuxerID);
					// -1 means no video track; without one this engine is not usable and Prepare
					// returns false.
					if(m_nVideoTrackIndex!=-1)
					{
						m_VideoTrackIndexDatas	=	m_Decoder.GetTrackIndexData(m_nDemuxerID, m_nVideoTrackIndex);
						m_pVideoExtraData		=	m_Decoder.GetTrackExtraData(m_nDemuxerID, m_nVideoTrackIndex);
						// Get Video Information
						m_nVideoWidth			=	m_Decoder.GetVideoWidth(m_nDemuxerID, m_nVideoTrackIndex);
						m_nVideoHeight			=	m_Decoder.GetVideoHeight(m_nDemuxerID, m_nVideoTrackIndex);
						m_nVideoType			=	m_Decoder.GetTrackSubType(m_nDemuxerID, m_nVideoTrackIndex);
						// An unknown subtype leaves -1 as the codec type passed to
						// CreateVideoDecoder.
						int nTargetVideoCodecType	=	-1;
						if(m_nVideoType==CloudDecoder.DEMUXER_SUBTYPE_MPEG4)
							nTargetVideoCodecType	=	CloudDecoder.VIDEO_CODEC_TYPE_MPEG4;
						else
						if(m_nVideoType==CloudDecoder.DEMUXER_SUBTYPE_H264)
							nTargetVideoCodecType	=	CloudDecoder.VIDEO_CODEC_TYPE_H264;
						else
						if(m_nVideoType==CloudDecoder.DEMUXER_SUBTYPE_MJPG)
							nTargetVideoCodecType	=	CloudDecoder.VIDEO_CODEC_TYPE_MJPEG;
						// Create Video Decoder	
						m_nVideoDecoderID		=	m_Decoder.CreateVideoDecoder(nTargetVideoCodecType, m_nVideoWidth, m_nVideoHeight);
						if(m_nVideoDecoderID!=0)
						{
							// Create Display Bitmap
							m_DisplayBitmap		=	Bitmap.createBitmap(m_nVideoWidth, m_nVideoHeight, Bitmap.Config.ARGB_8888);
							// Get Audio Information
							m_nAudioTrackIndex	=	m_Decoder.GetAudioTrackIndex(m_nDemuxerID);
							// Audio is optional: without an audio track m_AudioTrack stays null
							// and the loop plays video alone.
							if(m_nAudioTrackIndex!=-1)
							{
								m_bIncludeAudio			=	true;
								m_AudioTrackIndexDatas	=	m_Decoder.GetTrackIndexData(m_nDemuxerID, m_nAudioTrackIndex);
								m_pAudioExtraData		=	m_Decoder.GetTrackExtraData(m_nDemuxerID, m_nAudioTrackIndex);
								m_nAudioType			=	m_Decoder.GetTrackSubType(m_nDemuxerID, m_nAudioTrackIndex);
								int nAudioTargetCodecType	=	-1;
								if(m_nAudioType==CloudDecoder.DEMUXER_SUBTYPE_AAC)
									nAudioTargetCodecType	=	CloudDecoder.AUDIO_CODEC_TYPE_AAC;
								else
								if(m_nAudioType==CloudDecoder.DEMUXER_SUBTYPE_WAVEFORMATEX)
									nAudioTargetCodecType	=	CloudDecoder.AUDIO_CODEC_TYPE_MULAW;
								
								m_nAudioDecoderID	=	m_Decoder.CreateAudioDecoder(nAudioTargetCodecType, m_pAudioExtraData);
								// A failed audio decoder clears the audio index data, which turns
								// off the loop's audio branch even if an AudioTrack is still
								// created below.
								if(m_nAudioDecoderID==0)
								{
									m_bIncludeAudio			=	false;
									m_AudioTrackIndexDatas	=	null;
									m_pAudioExtraData		=	null;
									m_nAudioType			=	0;
									m_nAudioTrackIndex		=	0;
								}
								// Create AudioTrack
								if(nAudioTargetCodecType==CloudDecoder.AUDIO_CODEC_TYPE_AAC)
									m_AudioTrack	=	new AudioTrack(AudioManager.STREAM_MUSIC, 16000, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT, 4*16000, AudioTrack.MODE_STREAM); 
								else	
								if(nAudioTargetCodecType==CloudDecoder.AUDIO_CODEC_TYPE_MULAW)
									m_AudioTrack	=	new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, 2*8000, AudioTrack.MODE_STREAM); 
							}
							// Playback starts at time 0 from the first video and audio frames.
							m_nCurrentPos		=	0;
							m_nVideoFrameIndex	=	0;
							m_nAudioFrameIndex	=	0;
							bInit				=	true;
							m_bInitDown			=	true;
						}
					}		
				}		
			}		
			// Any failed step frees whatever was created before returning false.
			if(bInit==false)
				Release();
			return bInit;				
		}
		// -------------------------------------------------------------------------------
		// Desc: 設定是否循環播放
		// -------------------------------------------------------------------------------			
		public void SetLooping(boolean bLooping)
		{
			// Read by the loop when it reaches the end.
			m_bLooping	=	bLooping;
		}	
		// -------------------------------------------------------------------------------
		// Desc: 設定顯示視窗大小
		// -------------------------------------------------------------------------------		
		public void SetDestRect(int nWidth, int nHeight)
		{
			// A rectangle at the origin with the given size; drawBitmap stretches the frame into
			// it.
			m_rcDestRect	=	new Rect(0, 0, nWidth, nHeight);
		}
		// -------------------------------------------------------------------------------
		// Desc: 回傳目前播放的時間
		// -------------------------------------------------------------------------------			
		public int GetCurrentPosition()
		{
			return m_nCurrentPos;
		}
		// -------------------------------------------------------------------------------
		// Desc: 回傳檔案時間長度
		// -------------------------------------------------------------------------------		
		public int GetDuration()
		{
			return m_nDuration;
		}
		// -------------------------------------------------------------------------------
		// Desc: 回傳影像寬度
		// -------------------------------------------------------------------------------			
		public int GetVideoWidth()
		{
			return m_nVideoWidth;
		}
		// -------------------------------------------------------------------------------
		// Desc: 回傳影像高度
		// -------------------------------------------------------------------------------			
		public int GetVideoHeight()
		{
			return m_nVideoHeight;
		}
		// -------------------------------------------------------------------------------
		// Desc: 開始播放
		// -------------------------------------------------------------------------------	
		public void Start()
		{
			// Starting at the end rewinds to the beginning, the same reset the loop applies when
			// looping.
			if(m_nCurrentPos>m_nDuration && m_nVideoFrameIndex>=m_VideoTrackIndexDatas.length)
			{
				m_nCurrentPos		=	0;
				m_nVideoFrameIndex	=	0;
				if(m_AudioTrackIndexDatas!=null)
					m_nAudioFrameIndex	=	0;
			}
			// Status 2 is set before the thread starts so the loop does not exit at its first
			// while test.
			m_nStatus=2;
			if(m_bThreadRunning==false)
			{
				// The thread is started only when it is not running; a paused loop simply sees
				// status 2 and resumes.
				this.start();
				try 
				{
					// Waits for run to raise m_bThreadRunning, and ends at once if run found
					// m_bInitDown false.
					while(m_bInitDown && m_bThreadRunning==false)
					{
						Thread.sleep(100);
					}
				} 
				catch (InterruptedException e) 
				{
					e.printStackTrace();
				}
			}
		}
		// -------------------------------------------------------------------------------
		// Desc: 暫停
		// -------------------------------------------------------------------------------			
		public void Pause()
		{
			// The loop idles from its next pass while the thread stays alive.
			m_nStatus	=	1;
		}
		// -------------------------------------------------------------------------------
		// Desc: 停止
		// -------------------------------------------------------------------------------			
		public void Stop()
		{
			// When the status is already 0, Stop returns at once.
			if(m_nStatus!=0)
			{
				m_nStatus	=	0;
				// Blocks in 100 ms steps until run exits and clears m_bInitDown.
				while(m_bInitDown)
				{
					try 
					{
						Thread.sleep(100);
					} 
					catch (InterruptedException e) 
					{
						e.printStackTrace();
					}
				}
			}
		}
		// -------------------------------------------------------------------------------
		// Desc: 回傳是否正在播放
		// -------------------------------------------------------------------------------	
		public boolean IsPlaying()
		{
			// Paused (1) and stopped (0) both count as not playing.
			return (m_nStatus==2);
		}
		// -------------------------------------------------------------------------------
		// Desc: 跳到某個時間點
		// -------------------------------------------------------------------------------	
		public void SeekTo(long nPos)
		{
			// ----------------------------------------------------------
			// 參數檢核
			// ----------------------------------------------------------
			if(nPos<0)
				nPos	=	0;
			// Clamps the target to the range 0 to the duration.
			if(nPos>m_nDuration)
				nPos	=	m_nDuration;
			// ----------------------------------------------------------
			// 暫停播放工作緒
			// ----------------------------------------------------------
			boolean bWasPlaying	=	IsPlaying();
			// Pauses the loop so it idles while the indices change.
			Pause();
			// ----------------------------------------------------------
			// 搜尋 Video 最近的 I-Frame
			// ----------------------------------------------------------
			int nTargetVideoIndex	=	-1;
			int nTargetAudioIndex	=	-1;
			if(m_VideoTrackIndexDatas!=null)
			{
				int nTargetVideoIndexTemp	=	-1;
				// The first pass finds the first frame whose PTime is at or after nPos, or the
				// last frame; the second walks back to the nearest key frame. Example: PTimes 0,
				// 500, 1000, 1500 with key frames at 0 and 1000; seeking to 1200 stops at index 3,
				// then walks back to index 2, so playback resumes at 1000.
				for(int i=0; i<m_VideoTrackIndexDatas.length; i++)
				{
					nTargetVideoIndexTemp	=	i;
					if(m_VideoTrackIndexDatas[i].m_nPTime>=nPos)
						break;
				}
				for(int i=nTargetVideoIndexTemp; i>=0; i--)
				{
					nTargetVideoIndex		=	i;
					if(m_VideoTrackIndexDatas[i].m_bKeyFrame==true)
						break;
				}
			}
			// ----------------------------------------------------------
			// 搜尋 Audio 最近的 Key Frame
			// ----------------------------------------------------------		
			if(m_AudioTrackIndexDatas!=null)
			{
				// The audio index is found the same way, independently of the video search.
				int nTargetAudioIndexTemp	=	-1;
				for(int i=0; i<m_AudioTrackIndexDatas.length; i++)
				{
					nTargetAudioIndexTemp	=	i;
					if(m_AudioTrackIndexDatas[i].m_nPTime>=nPos)
						break;
				}
				for(int i=nTargetAudioIndexTemp; i>=0; i--)
				{
					nTargetAudioIndex		=	i;
					if(m_AudioTrackIndexDatas[i].m_bKeyFrame==true)
						break;
				}
			}
			// ----------------------------------------------------------
			// Seek
			// ----------------------------------------------------------
			m_nVideoFrameIndex	=	nTargetVideoIndex;
			m_nAudioFrameIndex	=	nTargetAudioIndex;
			// The clock jumps to the chosen video frame's time rather than to nPos, and audio
			// frames before that time then fall due immediately.
			m_nCurrentPos		=	(int)m_VideoTrackIndexDatas[m_nVideoFrameIndex].m_nPTime;
			// Makes the loop reset its base time on its next playing pass.
			m_bSeeking			=	true;
			// 繼續播放
			if(bWasPlaying)
				CloudFilePlayer.this.Play();
		}
	}	
}
