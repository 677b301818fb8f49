/*
 * Plays one live camera channel from a cloud client into a SurfaceView viewport, with optional
 * audio, talk-back and digital zoom. The constructor wires the views and builds the render thread,
 * and start() launches it. The thread's run loop calls PreparePlayer to read channel info, build a
 * decoder and frame queue and configure the viewport, then connects and enters DoPlay. Video
 * arrives through the Reader callback into the frame queue; DoPlay takes frames out, decodes them
 * and paints them with overlays, while a Handler bound to the constructing thread drives the
 * progress bar and title. After a drop the loop resets and retries until finish() or a cloud relay
 * timeout ends it with ReleasePleyer.
 */
package com.mitato.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mitato.MainActivity;
import com.mitato.R;
import com.mitato.Version;
import com.mitato.cloud.android.CloudClientAndroid;
import com.mitato.cloud.object.CloudChannelInformation;
import com.mitato.cloud.object.CloudSource;
import com.mitato.cloud.object.CloudSourceRelayTimer;
import com.mitato.cloud.object.CloudSourceTalkTimer;
import com.mitato.config.LocaleParser;
import com.mitato.media.audio.AudioRecordSender;
import com.mitato.media.audio.AudioRecorder;
import com.mitato.media.audio.AudioTracker;
import com.ics.mm.PlayerManager;

import java.util.ArrayList;

public class CloudLivePlayer implements CloudClientAndroid.OnViewPortConnectListener
{
	public final static int SIZE_DEFAULT	= 0;		//正常比例
	public final static int SIZE_STANDARD	= 1;		//標準分割(4:3)
	public final static int SIZE_BEST_FIT	= 4;		//最佳比例
	public final static int SIZE_FULLSCREEN = 8;		//全螢幕看直
	public final static int SIZE_PROPORTION = 9;		//等比例縮放
	
	/**
	 * Modes passed as the second argument of ViewPortDynamicAdjust by DoPlay; m_nAdjustStreamMode
	 * caches the last one sent so the call is made only when the mode changes.
	 */
	public final static int ADJUST_STREAM_MODE_DEFAULT			= 0;
	public final static int ADJUST_STREAM_MODE_SKIP_KEY_FRAME	= 1;
	public final static int ADJUST_STREAM_MODE_SKIP_ALL_FRAME	= 2;
	public final static int ADJUST_STREAM_MODE_SKIP_P_FRAME		= 3;
	
	/**
	 * Message codes for m_PlayerHandler: PLAYING and PROCESSING toggle the progress bar, the title
	 * pair shows or hides the title, and STOP detaches the views.
	 */
	public final static int PLAYER_HANDLER_EVENT_PLAYING			= 0;
	public final static int PLAYER_HANDLER_EVENT_PROCESSING		= 1;
	public final static int PLAYER_HANDLER_EVENT_SHOW_TITLE		= 2;
	public final static int PLAYER_HANDLER_EVENT_HIDE_TITLE		= 3;
	public final static int PLAYER_HANDLER_EVENT_STOP				= -1;

    /**
     * Pause between a finished session and the next connect attempt in the render thread's run
     * loop, waited out in 100 ms steps so finish() can cut it short.
     */
    private long m_nReconnectTime       = 5 * 1000;    //幾秒鐘重新連線
	private long m_nCloudStreamingTime  = 5 * 60 * 1000; //cloud relay streaming stops after 5 minutes
	
	private MainActivity					m_Activity				= null;
	/**
	 * True while DoPlay's loop should keep decoding; set by run() after a successful connect and
	 * cleared by stop() and ResetPlayer().
	 */
	private boolean							m_bIsRun				= false;
	/**
	 * Set only by finish(); the run loop checks it at each stage and exits instead of
	 * reconnecting.
	 */
	private boolean							m_bIsTerminate			= false;
	/**
	 * Set at the end of ReleasePleyer; after that stop() and finish() do nothing.
	 */
	private boolean							m_bIsFinished			= false;
	/**
	 * The audio state the caller asked for, kept even when setAudioPlayback forces playback off
	 * for a source without an audio format, so PreparePlayer can reapply it on each reconnect.
	 */
	private boolean							m_bIsAudioPlayback		= false;
	private boolean							m_bIsFocus				= false;
	private boolean							m_bShowTitle			= false;
	private boolean							m_bFullScreen			= false;

    private TextView                        m_tvPlayerTitle         = null;
    //player view port-------------------------------------------------------
	private SurfaceView						m_svPlayerView			= null;
	private ProgressBar						m_ProcessBar			= null;

	private Reader							m_Reader				= null;
	
	private CloudLiveRender                 m_LiveRender            = null;

	CloudClientAndroid						m_CloudClient;
	private LocaleParser					m_Locale;
	private AudioTracker					m_AudioPlayer			= null;
	private FrameQueue						m_FrameQueue			= null;
	public CloudSource						m_Source				= null;
	private OnConnectListener				m_OnConnectListener		= null;
	
	private Paint   						m_MainPaint				= new Paint();
	private Paint							m_nTalkImgPaint			= new Paint();
	private	Paint							m_StreamModePaint		= new Paint();
	private	Paint							m_NetworkQualityPaint1	= new Paint();
	private	Paint							m_NetworkQualityPaint2	= new Paint();
	private	Paint							m_NetworkQualityPaint3	= new Paint();
    private PaintFlagsDrawFilter        	m_MainDrawFilter        = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
	
	/**
	 * When true, the next painted frame hands the frame queue's stream start time to the audio
	 * player; setAudioPlayback raises it again for each new tracker.
	 */
	private boolean							m_bFirstVideo			= true;
	
	/**
	 * Debug statistics filled in by the Reader: m_nStartTime marks the current measuring window,
	 * the counters accumulate within it, and the Temp fields hold the last finished window's
	 * values for the overlay.
	 */
	private long							m_nStartTime			= 0;
	private long							m_nFPS					= 0;
	private long							m_nBitrate				= 0;
	private long							m_nBitrateMax			= 0;
	private long							m_nBitrateMin			= 100000000;
	private long							m_nFPSTemp				= 0;
	private long							m_nBitrateTemp			= 0;
	
	/**
	 * Viewport slot in the cloud client; every client callback is filtered on it, and it is -1
	 * after release.
	 */
	private int								m_nDisplayViewPortIndex	= -1;
	private int								m_nVideoFormatType		= 1;
	/**
	 * -1 means the channel has no audio format, which setAudioPlayback treats as no playback.
	 */
	private int								m_nAudioFormatType		= -1;

	/**
	 * Stream mode requested through ViewPortSetSetting, while m_nLocalStreamMode is the mode the
	 * client reports on connect; -1 means not known yet.
	 */
	private int								m_nConnectStreamMode	= -1;
	private int								m_nLocalStreamMode		= -1;
	/**
	 * Time of the last connect, used by DoPlay to end a cloud relay session after
	 * m_nCloudStreamingTime.
	 */
	private long							m_nStreamStartTime		= 0;
	/**
	 * Set by DoPlay when the cloud time limit runs out; run() then draws the timeout message and
	 * stops without reconnecting.
	 */
	private boolean							m_bAutoStopCloudStream	= false;
	/**
	 * Relay timers attached to this player, at most one per viewport and relay index pair as kept
	 * by AddRelayTimer.
	 */
	private ArrayList<CloudSourceRelayTimer>m_RelayTimer			= new ArrayList<CloudSourceRelayTimer>();
	
	private int								m_nAdjustStreamMode		= ADJUST_STREAM_MODE_DEFAULT;
	/**
	 * Time of the last dynamic-adjust check; DoPlay runs the check at most once per 500 ms.
	 */
	private long							m_nLatestAdjustStreamTime= 0;
	
	
	private AudioRecordSender				m_RecordSender			= null;
	private AudioManager					m_AudioManager			= null;
	/**
	 * Music stream volume saved when talk starts and restored by DoStopTalk.
	 */
	private int								m_nTalkVolume			= 0;
	private CloudSourceTalkTimer			m_TalkTimer				= null;
	
	/**
	 * Raised with the first video data so the next paint draws the processing text once.
	 */
	private boolean							m_bDrawProcessText		= false;
	/**
	 * Makes the Reader post PLAYING on the first frame; ResetSurfaceView sets it again so new
	 * views get their progress bar hidden.
	 */
	private boolean							m_bIsFirstVideoData		= true;

	public CloudLivePlayer(MainActivity Activity , int viewPortIndex , CloudClientAndroid cloudClient , LocaleParser Localer , CloudSource SourceTemp , SurfaceView svView , ImageView ivResponse , ImageView ivStreamMode, ProgressBar pbProgress , TextView tvTitle , boolean bFullScreen)
	{
		m_Activity				= Activity;
		m_nDisplayViewPortIndex	= viewPortIndex;
		m_CloudClient			= cloudClient;
		m_Locale				= Localer;
		m_Source				= SourceTemp;
		// ResetSurfaceView runs before m_LiveRender exists, so this first call shows the progress
		// bar and skips the render; the render thread is then built on the same views but not
		// started until start().
		ResetSurfaceView(svView , ivResponse ,ivStreamMode, pbProgress , tvTitle);
		m_bFullScreen			= bFullScreen;
		m_LiveRender			= new CloudLiveRender(svView, ivResponse, ivStreamMode);
		m_MainPaint.setDither(true);
		m_MainPaint.setAntiAlias(true);
		m_nTalkImgPaint.setAlpha(250);
		m_StreamModePaint.setColor(Color.rgb(0, 183, 239));
		m_StreamModePaint.setAntiAlias(true);
		m_StreamModePaint.setDither(true);
		m_StreamModePaint.setStyle(Paint.Style.FILL);
		m_StreamModePaint.setStrokeCap(Paint.Cap.ROUND);
		m_StreamModePaint.setStrokeJoin(Paint.Join.ROUND);
		m_StreamModePaint.setStrokeWidth(0);	
		m_NetworkQualityPaint1.setColor(Color.GREEN);
		m_NetworkQualityPaint1.setAntiAlias(true);
		m_NetworkQualityPaint1.setDither(true);
		m_NetworkQualityPaint1.setStyle(Paint.Style.FILL);
		m_NetworkQualityPaint1.setStrokeCap(Paint.Cap.ROUND);
		m_NetworkQualityPaint1.setStrokeJoin(Paint.Join.ROUND);
		m_NetworkQualityPaint1.setStrokeWidth(0);	
		m_NetworkQualityPaint2.setColor(Color.YELLOW);
		m_NetworkQualityPaint2.setAntiAlias(true);
		m_NetworkQualityPaint2.setDither(true);
		m_NetworkQualityPaint2.setStyle(Paint.Style.FILL);
		m_NetworkQualityPaint2.setStrokeCap(Paint.Cap.ROUND);
		m_NetworkQualityPaint2.setStrokeJoin(Paint.Join.ROUND);
		m_NetworkQualityPaint2.setStrokeWidth(0);
		m_NetworkQualityPaint3.setColor(Color.RED);
		m_NetworkQualityPaint3.setAntiAlias(true);
		m_NetworkQualityPaint3.setDither(true);
		m_NetworkQualityPaint3.setStyle(Paint.Style.FILL);
		m_NetworkQualityPaint3.setStrokeCap(Paint.Cap.ROUND);
		m_NetworkQualityPaint3.setStrokeJoin(Paint.Join.ROUND);
		m_NetworkQualityPaint3.setStrokeWidth(0);
		// Paint3 also draws the debug overlay text, so it gets bold size-12 text only in debug
		// mode.
		if(m_CloudClient.IsDebugMode())
		{
			m_NetworkQualityPaint3.setFakeBoldText(true);
			m_NetworkQualityPaint3.setTextSize(12);
		}
	}
	/**
	 * Points the player and its render at new views; the render rereads the view size and clears
	 * its cached indicator states, so the icons are set again on the new views.
	 */
	public void ResetSurfaceView(SurfaceView svView , ImageView ivResponse ,ImageView ivStreamMode, ProgressBar pbProgress , TextView tvTitle)
	{
		m_svPlayerView		= svView;
		m_ProcessBar		= pbProgress;
		m_tvPlayerTitle		= tvTitle;

		if(m_LiveRender != null)
			m_LiveRender.ResetSurfaceView(svView, ivResponse, ivStreamMode);

        if(m_LiveRender == null)
            m_ProcessBar.setVisibility(View.VISIBLE);

        m_tvPlayerTitle.setShadowLayer(1, 2, 2, Color.BLACK);
		// Makes the next video frame post PLAYING so the new progress bar and title are updated.
		m_bIsFirstVideoData = true;
	}
	/**
	 * Tears down one connection without ending the player: stops relay timers, disconnects the
	 * viewport, removes both listeners, ends talk and audio, and clears the per-connection stream
	 * and audio state. The run loop calls it after every session, and PreparePlayer registers the
	 * listeners again on the next attempt.
	 */
	public void ResetPlayer()
	{
		m_bIsRun = false;
		if(m_CloudClient != null)
		{
			for(int i=0;i<m_RelayTimer.size();i++)
				m_RelayTimer.get(i).Stop(true);
			m_RelayTimer.clear();
			m_CloudClient.ViewPortDisconnect(m_nDisplayViewPortIndex);
			m_CloudClient.RemoveOnViewPortVideoStreamListener(m_Reader);
			m_CloudClient.RemoveOnViewPortConnectListener(this);
		}
		if(m_TalkTimer != null)
		{
			DoStopTalk();
		}
		if (m_AudioPlayer != null)
		{
			// A running tracker is asked to finish and joined so its thread is gone before the
			// reference is dropped; one whose thread is not alive is torn down with forceFinish.
			if (m_AudioPlayer.isAlive() == true)
			{
				m_AudioPlayer.finish();
				try	{m_AudioPlayer.join();} catch (InterruptedException e) {e.printStackTrace();}
			}
			else
				m_AudioPlayer.forceFinish();
			m_AudioPlayer = null;
		}

		// The audio format goes back to -1 so setAudioPlayback stays off until the next
		// PreparePlayer reads the channel again.
		m_nLocalStreamMode	= -1;
		m_nStreamStartTime	= 0;
		m_nAudioFormatType	= -1;
	}
	/**
	 * Launches the render thread, which prepares, connects and plays on its own; the thread is
	 * started only if not alive, and the call throws while the playback loop is running.
	 */
	public void start() throws IllegalStateException
	{
		if(m_bIsRun)
			throw new IllegalStateException("CloudLivePlayer is playing.");
		if(m_LiveRender.isAlive() == false)
			m_LiveRender.start(); 
	}
	/**
	 * Interrupting the render wakes any sleep in DoPlay, which ends the session; run() then resets
	 * and, unless m_bIsTerminate is set, reconnects after m_nReconnectTime. So stop() alone
	 * restarts the stream, and finish() is what ends it.
	 */
	public void stop()
	{
		if(m_bIsFinished == false)
		{
			m_bIsRun = false;
			m_LiveRender.interrupt();
		}
	}
	/**
	 * Setting the terminate flag before stop() makes the run loop exit after the interrupt instead
	 * of retrying; the loop then frees decoders and calls ReleasePleyer.
	 */
	public void finish()
	{
		if(m_bIsFinished == false)
		{
			m_bIsTerminate = true;
			stop();
		}
	}

	/**
	 * Final cleanup at the end of the render thread. The STOP message lets the handler hide the
	 * title and drop the view references on its own thread, while the fields here are cleared at
	 * once; setting m_bIsFinished turns later stop() and finish() calls into no-ops.
	 */
	protected void ReleasePleyer()
	{
		m_PlayerHandler.sendEmptyMessage(PLAYER_HANDLER_EVENT_STOP);
		
		//for GC
		m_CloudClient			= null;
		m_Source				= null;
		m_OnConnectListener		= null;
		m_Reader				= null;
		m_LiveRender.m_svDisplayView	= null;
		m_LiveRender.m_SWDecoder		= null;
		m_LiveRender.m_MStarHWDecoder	= null;
		//for GC
		m_LiveRender			= null;
		
		m_bIsFocus				= false;
		m_nVideoFormatType		= -1;
		m_nDisplayViewPortIndex	= -1;
		m_bIsFinished			= true;
		
		System.gc();
	}
	/**
	 * Readies one connection attempt and returns true only if every step succeeds: register
	 * listeners, refresh channel info, build the decoder and a frame queue, check isPrepared, set
	 * up audio, pick a stream mode and pass all settings to the viewport. The terminate flag is
	 * rechecked between the slow steps so finish() can stop it early.
	 */
	protected boolean PreparePlayer()
	{
		boolean bIsError = true;
		m_CloudClient.AddOnViewPortConnectListener(this);
		m_Reader = new Reader();
		m_CloudClient.AddOnVideoStreamListener(m_Reader);
		if(m_Source.UpdateChannelInfo() && m_bIsTerminate == false)
		{
			CloudChannelInformation channelInfo = m_Source.GetChannelInfo();
			if(channelInfo != null)
			{
				m_nVideoFormatType	= channelInfo.m_nVideoFormat;
				m_nAudioFormatType	= channelInfo.m_nAudioFormat;
				// The fullscreen flag is passed as the hardware-decode request; setDecoder falls
				// back to software when no hardware path applies.
				if(m_LiveRender.setDecoder(m_nVideoFormatType, channelInfo.m_nVideoWidth, channelInfo.m_nVideoHeight, m_bFullScreen))
				{
					// Queue length is four times the rounded frame rate, e.g. 15 fps gives 60 and
					// 29.97 fps gives 120; a rate below 0.5 gives 0.
					int fQueueSize = ((int)Math.rint(channelInfo.m_fVideoFramerate)) * 4;
					m_FrameQueue = new FrameQueue(fQueueSize, true, false, 0);
					if(isPrepared())
					{
                        if(m_bFullScreen){
                            // In fullscreen the sound button is shown only for sources with audio;
                            // the view work is posted to the UI thread because this runs on the
                            // render thread.
                            try {
                                //show the sound button only when the source supports audio
                                m_Activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ImageView vSoundImageView = (ImageView)m_Activity.findViewById(R.id.fullscreen_button_Sound);

                                        if (vSoundImageView != null) {
                                            if (m_Source.IsSupportAudio()) {
                                                vSoundImageView.setVisibility(View.VISIBLE);
                                                vSoundImageView.setImageResource(R.drawable.full_audio_open_style);
                                                vSoundImageView.setPressed(false);
                                            } else {
                                                vSoundImageView.setVisibility(View.GONE);
                                            }
                                        }
                                    }
                                });
                            } catch (Exception e) { }
                        }

                        // Reapplies the caller's saved audio choice; m_nAudioFormatType was just
                        // set from the channel, so setAudioPlayback sees the new format.
                        if (m_Source.IsSupportAudio())
                            setAudioPlayback(m_bIsAudioPlayback);
						else
							setAudioPlayback(false);
						
						if(m_bIsTerminate == false)
						{
							// Mode choice: AUTO by default, CLOUD if the source last connected by
							// cloud relay, and P2P whenever the source has a P2P connection ID,
							// overriding CLOUD. In debug mode a non-AUTO mode set on the client
							// wins, except that P2P without a connection ID falls back to AUTO.
							int nStreamMode = CloudClientAndroid.STREAM_MODE_AUTO;
							if(m_Source.m_nLatestConnectionMode == CloudClientAndroid.STREAM_MODE_CLOUD)
								nStreamMode = CloudClientAndroid.STREAM_MODE_CLOUD;
							if(m_Source.GetP2PConnectionID() != 0)
								nStreamMode = CloudClientAndroid.STREAM_MODE_P2P;
							if(m_CloudClient.IsDebugMode())
							{
								if(m_CloudClient.GetStreamMode() != CloudClientAndroid.STREAM_MODE_AUTO)
								{
									nStreamMode = m_CloudClient.GetStreamMode();
									if((nStreamMode == CloudClientAndroid.STREAM_MODE_P2P) && m_Source.GetP2PConnectionID() == 0)
										nStreamMode = CloudClientAndroid.STREAM_MODE_AUTO;
								}
							}							

							// Kept for DoPlay, whose talk-mode thresholds depend on whether P2P
							// was requested, and for the debug overlay.
							m_nConnectStreamMode = nStreamMode;
							
							//using user account as ID/PW when the source has no owner
							String szUserAccountID	= null;
							String szUserAccountPW	= null;
							// With an owner set, both credentials are passed as null.
							if (m_Source.GetOwner() == null)
							{
								szUserAccountID	= m_Source.GetUserAccount();
								szUserAccountPW	= m_Source.GetUserPassword();
							}
							
							if (m_CloudClient.ViewPortSetSetting(m_nDisplayViewPortIndex,
																 m_Source.GetSourceCloudID(),
																 m_Source.GetDefaultChannelIndex(),
																 szUserAccountID,
																 szUserAccountPW,
																 channelInfo.m_nVideoFormat,
																 channelInfo.m_nAudioFormat,
																 nStreamMode,
																 m_Source.GetP2PConnectionID()))
								bIsError = false;
						}
					}
				}
			}
		}
		return !bIsError;
	}
	
	/**
	 * True when the render has a view and the Reader and frame queue exist, plus a decoder
	 * matching the path setDecoder picked: the MStar player for hardware decode, or both the
	 * software decoder and its target bitmap.
	 */
	public boolean isPrepared()
	{
		boolean bError = true;
		if( m_FrameQueue != null &&
			m_Reader != null && 
			m_LiveRender != null &&
			m_LiveRender.m_svDisplayView != null)
		{
			if(m_LiveRender.IsHWDecode())
			{
				if(Version.SYSTEM_HW_DECODER_TYPE == Version.HW_DECODER_TYPE.HW_DECODER_MSTAR && m_LiveRender.m_MStarHWDecoder != null)
					bError = false;
				else
					bError = true;
			}
			else
			{
				if(m_LiveRender.m_DisplayBitmap == null || m_LiveRender.m_SWDecoder == null)
					bError = true;
				else
					bError = false;
			}
		}
		return !bError;
	}
	
	public boolean isFinished()
	{
		return m_bIsFinished;
	}
	
	public CloudSource getSource()
	{
		return m_Source;
	}
	
	public void setOnConnectListener(OnConnectListener listener)
	{
		m_OnConnectListener	= listener;
	}
	
	/**
	 * Keeps at most one timer per viewport and relay index: a matching timer is stopped with false
	 * and removed before the new one is added, while ResetPlayer stops all of them with true.
	 */
	public void AddRelayTimer(CloudSourceRelayTimer TargetTimer)
	{
		CloudSourceRelayTimer TimerTemp;
		
		for(int i=0;i<m_RelayTimer.size();i++)
		{
			TimerTemp = m_RelayTimer.get(i);
			if(TimerTemp.m_nViewPortIndex == TargetTimer.m_nViewPortIndex && TimerTemp.m_nRelayIndex == TargetTimer.m_nRelayIndex)
			{
				TimerTemp.Stop(false);
				m_RelayTimer.remove(TimerTemp);
				break;
			}
		}
		m_RelayTimer.add(TargetTimer);
	}
	public void RemoveRelayTimer(CloudSourceRelayTimer TargetTimer)
	{
		m_RelayTimer.remove(TargetTimer);
	}
	/**
	 * Talk state is held as the render's talk bitmap, set and cleared by setTalkking; DoPlay also
	 * reads it to pick its talk-mode thresholds.
	 */
	public boolean IsTalking() {
		return m_LiveRender.m_TalkBitmap != null;
	}
	
	/**
	 * Starting while already talking first stops the old session, so the saved volume is the one
	 * from before any talk. The music stream is muted while the microphone is sent through
	 * AudioRecordSender, a talk timer is started for this player, and the talk icon is shown.
	 */
	public void DoStartTalk()
	{
		if(IsTalking())
		{
			DoStopTalk();
		}
		
		m_AudioManager = (AudioManager)m_Activity.getSystemService(Context.AUDIO_SERVICE);
		m_nTalkVolume = m_AudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		m_AudioManager.setStreamVolume(
									AudioManager.STREAM_MUSIC, 
									0,
									AudioManager.FLAG_PLAY_SOUND);
		AudioRecorder recorder = new AudioRecorder(m_Activity);
		
    	if(m_RecordSender != null)
    		m_RecordSender.finish();
    	m_RecordSender = null;
    	m_RecordSender = new AudioRecordSender(m_CloudClient, recorder);
    	m_RecordSender.start();
    	m_TalkTimer = new CloudSourceTalkTimer(m_Activity , this , 30000);
    	m_TalkTimer.Start();
    	setTalkking(true);
	}
	/**
	 * Each step checks for null, so calling it with no talk running only clears the icon; the
	 * volume is restored only if DoStartTalk obtained the AudioManager.
	 */
	public void DoStopTalk()
	{
    	if(m_RecordSender != null)
    		m_RecordSender.finish();
    	m_RecordSender = null;
		if(m_AudioManager != null)
			m_AudioManager.setStreamVolume(
										AudioManager.STREAM_MUSIC, 
										m_nTalkVolume,
										AudioManager.FLAG_PLAY_SOUND);
		if(m_TalkTimer != null)
		{
			m_TalkTimer.Stop();
			m_TalkTimer = null;
		}
		setTalkking(false);
	}
	/**
	 * Loads or drops the icon drawn at the centre of each frame, then repaints; RePaint goes
	 * through the 33 ms throttle, so a call right after a paint leaves the change for the next
	 * decoded frame.
	 */
	public void setTalkking(boolean isTalk)
	{
		if(isTalk)
		{
			m_LiveRender.m_TalkBitmap = BitmapFactory.decodeResource(m_LiveRender.m_svDisplayView.getResources(), R.drawable.full_talk);
		}
		else
		{
			m_LiveRender.m_TalkBitmap = null;
		}
		RePaint();
	}
	/**
	 * On the software path waits up to 10 seconds in 100 ms steps for a decoded bitmap and returns
	 * an ARGB_8888 copy, so later decoding does not change the caller's image. Throws when no
	 * bitmap is produced.
	 */
	public Bitmap getSnapshot() throws Exception
	{
		Bitmap snapshot = null;
		long startTime = System.currentTimeMillis();

		if(m_LiveRender.IsHWDecode() == false )
		{
			while(System.currentTimeMillis() - startTime < 10000)
			{
				if(m_LiveRender.m_DisplayBitmap != null)
				{
					snapshot = m_LiveRender.m_DisplayBitmap.copy(Bitmap.Config.ARGB_8888, false);
					break;
				}
				else
					Thread.sleep(100);
			}
		}
		else
		{
			if (Version.SYSTEM_HW_DECODER_TYPE == Version.HW_DECODER_TYPE.HW_DECODER_MSTAR)
			{
				CloudChannelInformation channelInfo = m_Source.GetChannelInfo();
				snapshot = Bitmap.createBitmap(channelInfo.m_nVideoWidth, channelInfo.m_nVideoHeight, Bitmap.Config.ARGB_8888);

				Canvas canvas = m_svPlayerView.getHolder().lockCanvas();
				canvas.drawBitmap(snapshot,0 ,0 ,null);
				m_svPlayerView.getHolder().unlockCanvasAndPost(canvas);
			}
		}

		if(snapshot == null)
			throw new Exception("Snapshot failt...");
		return snapshot;
	}
	/**
	 * Starts or stops the audio tracker. The request is stored first so it survives a forced off
	 * when the format is -1. A new tracker is made only when none exists or the old one's thread
	 * has ended; it starts at once only if the viewport is live, otherwise OnViewPortConnected
	 * starts it.
	 */
	public void setAudioPlayback(boolean isPlayback)
	{
		m_bIsAudioPlayback = isPlayback;
		
		//no audio format, no playback
		if (m_nAudioFormatType == -1)
			isPlayback = false;

		if(isPlayback)
		{
			if(m_AudioPlayer == null || m_AudioPlayer.isAlive() == false)
			{
				if (m_AudioPlayer != null)
				{
					m_AudioPlayer.finish();
					m_AudioPlayer = null;
				}
				// The next painted frame passes the stream start time to this new tracker.
				m_bFirstVideo = true;
				// Format 4 is played as 16000 Hz stereo and every other format as 8000 Hz mono,
				// both 16-bit PCM.
				if(m_nAudioFormatType == 4)
					m_AudioPlayer = new AudioTracker(m_CloudClient, 16000, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT, m_nAudioFormatType);
				else
					m_AudioPlayer = new AudioTracker(m_CloudClient, 8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, m_nAudioFormatType);

				//start playback only when the viewport is already live
				if (m_CloudClient.IsLive(m_nDisplayViewPortIndex) == true)
				{
					try
					{
						m_AudioPlayer.start();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		}
		else
		{
			if(m_AudioPlayer != null)
			{
				m_AudioPlayer.finish();
				m_AudioPlayer = null;
			}
		}
	}
    /**
     * Pauses or resumes the current tracker without replacing it; with no tracker nothing happens,
     * and m_bIsAudioPlayback is left unchanged either way.
     */
    public void enableAudio(boolean enable) {
        if (m_AudioPlayer != null) {
            if (!enable)
                m_AudioPlayer.stopPlay();
            else
                m_AudioPlayer.resumePlay();
        }
    }

	public boolean isAudioPlayback()
	{
		return m_bIsAudioPlayback;
	}
	public boolean isFocused()
	{
		return m_bIsFocus;
	}
	/**
	 * Goes through the 33 ms throttle in PaintImage and the zoom check that follows it, as a
	 * decoded frame would.
	 */
	public void RePaint()
	{
		if(m_LiveRender != null)
			m_LiveRender.PaintImage(true);
	}
	
	public int GetDisplayWidth()
	{
		return m_LiveRender ==  null ? 0 : m_LiveRender.GetDisplayWidth();
	}
	public int GetDisplayHeight()
	{
		return m_LiveRender ==  null ? 0 : m_LiveRender.GetDisplayHeight();
	}
	/**
	 * Both post to m_PlayerHandler so the title view is changed only on the handler's thread.
	 */
	public void HideTitleBar()
	{
		m_PlayerHandler.sendEmptyMessage(PLAYER_HANDLER_EVENT_HIDE_TITLE);
	}
	public void ShowTitleBar()
	{
		m_PlayerHandler.sendEmptyMessage(PLAYER_HANDLER_EVENT_SHOW_TITLE);
	}

	/**
	 * Built with the no-argument constructor, so it runs on the Looper of the thread that created
	 * the player, which must have one. NullPointerException is caught because messages can arrive
	 * after STOP or ReleasePleyer has cleared the views and the source.
	 */
	private Handler m_PlayerHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			try
			{
				// PLAYING hides the progress bar and shows the title only if ShowTitleBar was the
				// last title request.
				if(msg.what == PLAYER_HANDLER_EVENT_PLAYING)
				{
					m_ProcessBar.setVisibility(View.GONE);

                    //the title view may be null
                    if(m_tvPlayerTitle != null) {
                        if(m_bShowTitle) {
                            m_tvPlayerTitle.setText(m_Source.GetName());
                            // Text size is a twenty-fourth of the view's shorter side, e.g. a 480
                            // px side gives 20.
                            m_tvPlayerTitle.setTextSize(Math.min(m_svPlayerView.getWidth() ,m_svPlayerView.getHeight()) / 24);
                            m_tvPlayerTitle.setVisibility(View.VISIBLE);
                        }
                        else
                            m_tvPlayerTitle.setVisibility(View.GONE);
                    }
				}
				else if(msg.what == PLAYER_HANDLER_EVENT_PROCESSING)
				{
					m_ProcessBar.setVisibility(View.VISIBLE);
				}
				else if(msg.what == PLAYER_HANDLER_EVENT_SHOW_TITLE)
				{
                    //the title view may be null
                    if(m_tvPlayerTitle != null) {
                        m_tvPlayerTitle.setText(m_Source.GetName());
                        m_tvPlayerTitle.setTextSize(Math.min(m_svPlayerView.getWidth() ,m_svPlayerView.getHeight()) / 24);
                        m_tvPlayerTitle.setVisibility(View.VISIBLE);
                    }
					m_bShowTitle = true;
				}
				else if(msg.what == PLAYER_HANDLER_EVENT_HIDE_TITLE)
				{
                    if(m_tvPlayerTitle != null)
                        m_tvPlayerTitle.setVisibility(View.GONE);
					m_bShowTitle = false;
				}
				else if(msg.what == PLAYER_HANDLER_EVENT_STOP)
				{
					ViewGroup parent	= (ViewGroup)m_svPlayerView.getParent();
					
                    if(m_tvPlayerTitle != null)
                        m_tvPlayerTitle.setVisibility(View.GONE);

					// After STOP the player keeps no reference to its views.
					m_ProcessBar		= null;
					m_tvPlayerTitle		= null;
					m_svPlayerView		= null;
				}
				else if (msg.what == PLAYER_HANDLER_EVENT_STOP)
					RePaint();
			}
			catch(NullPointerException e)
			{
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Receives video for every viewport of the client, keeps only this player's frames and pushes
	 * them into m_FrameQueue for DoPlay to take.
	 */
	protected class Reader implements CloudClientAndroid.OnViewPortVideoStreamListener
	{
		public Reader()
		{

		}
		@Override
		public void OnViewPortReceiveVideoData(int nViewPortIndex , boolean bReset , boolean bKeyFrame , long nPTime , long nDTime , byte[] pStreamData)
		{
			if(m_nDisplayViewPortIndex != nViewPortIndex)
				return ;

			// The timestamp is moved back by one frame length, 10000000 divided by the frame rate,
			// e.g. 400000 at 25 fps. Any exception, such as missing channel info or frame queue,
			// ends handling of that frame without a report.
			long nVideoLen = 10000000;
			float fVideoLen =  nVideoLen;
			try
			{
				nVideoLen = (long) (fVideoLen / m_Source.GetChannelInfo().m_fVideoFramerate);
				long nFrameTime = nPTime - nVideoLen;
				FrameData newFrame = new FrameData(pStreamData, bKeyFrame, bReset, nFrameTime , nDTime);
				m_FrameQueue.addFrame(newFrame);
				// On the first frame the processing text is queued for the next paint and the
				// handler hides the progress bar.
				if(m_bIsFirstVideoData)
				{
					m_bIsFirstVideoData = false;
					m_bDrawProcessText = true;
					m_PlayerHandler.sendEmptyMessage(PLAYER_HANDLER_EVENT_PLAYING);
				}
				
				// Frames and bytes are summed until a frame lands more than 10000000 units after
				// the window start. That frame is counted, the totals move into the Temp fields
				// with bytes turned into kilobits (bytes × 8 / 1024, e.g. 128000 bytes gives
				// 1000), and the window advances by 10000000.
				if(m_CloudClient.IsDebugMode())
				{
					if(m_nStartTime == 0)
						m_nStartTime = nFrameTime;
					if(nFrameTime - m_nStartTime > 10000000)
					{
						m_nFPS++;
						m_nBitrate		+= pStreamData.length;
						m_nFPSTemp		= m_nFPS;
						m_nBitrateTemp	= m_nBitrate * 8 / 1024;
						m_nStartTime	+= 10000000;
						m_nFPS			= 0;
						m_nBitrate		= 0;
						m_nBitrateMax	= 0;
						m_nBitrateMin	= 100000000;
					}
					else
					{
						m_nFPS++;
						m_nBitrate		+= pStreamData.length;
						if(pStreamData.length > m_nBitrateMax)
							m_nBitrateMax = pStreamData.length;
						if(pStreamData.length < m_nBitrateMin)
							m_nBitrateMin = pStreamData.length;
					}
				}
			}
			catch(Exception e)
			{
			}
		}

	}
	/**
	 * Runs when the client reports this viewport connected: notifies the listener, starts a
	 * tracker whose thread is not alive, and records the actual mode and start time for DoPlay's
	 * cloud limit. The mode is saved on the source so the next PreparePlayer prefers CLOUD after a
	 * relay session.
	 */
	@Override
	public void OnViewPortConnected(int nViewPortIndex , short nUserLevel , int nStreamingMode)
	{
		if(m_nDisplayViewPortIndex == nViewPortIndex)
		{
			if(m_OnConnectListener != null)
				m_OnConnectListener.onConnected();
			if (m_AudioPlayer != null)
			{
				if (m_AudioPlayer.isAlive() == false)
					try	{m_AudioPlayer.start();}
					catch (Exception e) {e.printStackTrace();}
			}

			m_nLocalStreamMode	= nStreamingMode;
			m_nStreamStartTime	= System.currentTimeMillis();
			m_bAutoStopCloudStream	= false;
			if(m_Source != null)
				m_Source.m_nLatestConnectionMode = nStreamingMode;
		}
	}
	/**
	 * A drop is reported to the listener; if the client itself is still connected and the player
	 * is not finishing, the progress bar returns and stop() ends the session so run() reconnects
	 * after m_nReconnectTime.
	 */
	@Override
	public void OnViewPortDisconnect(int nViewPortIndex)
	{
		if(m_nDisplayViewPortIndex == nViewPortIndex)
		{
			if(m_OnConnectListener != null)
				m_OnConnectListener.onDisconnected();
			if(m_CloudClient.IsConnected() && m_bIsTerminate == false)
			{
				m_PlayerHandler.sendEmptyMessage(PLAYER_HANDLER_EVENT_PROCESSING);
				stop();
			}
		}
	}

	/**
	 * The render thread. It owns the decoder, the decode target bitmap and the talk icon, runs the
	 * connect, play and reconnect loop in run(), and paints each frame with its overlays; the
	 * digital zoom values it reads and writes live on the source.
	 */
	protected class CloudLiveRender extends Thread implements PlayerManager.OnPlayerEventListener
	{
		private SurfaceView							m_svDisplayView		= null;
		private ImageView							m_ivResponse		= null;
		private ImageView							m_ivStreamMode		= null;
		private int									m_nDisplayWidth		= 0;
		private int									m_nDisplayHeight	= 0;
		private Bitmap								m_DisplayBitmap		= null;
		private Bitmap								m_TalkBitmap		= null;
		private int									m_nRawWidth			= 0;
		private int									m_nRawHeight		= 0;
		private int									m_nSWDecoderID		= -1;
		private CloudDecoder						m_SWDecoder			= null;
		private int									m_nMStarHWDecoderID	= -1;
		private PlayerManager						m_MStarHWDecoder	= null;

		/**
		 * Latest viewport response time read by DoPlay; run() sets it to 1000001 after a session
		 * so the indicator drops to its worst level.
		 */
		private long								m_nResponseTime			= 0;
		/**
		 * Which response or stream-mode icon was last posted, 0 for none, so the ImageViews are
		 * only updated when the level changes.
		 */
		private long								m_nResponseStatus		= 0;
		private long								m_nStreamModeStatus		= 0;
		private long								TemperatureDetectTime	= 0;
		/**
		 * Time of the last throttled paint.
		 */
		private long								m_nLatestPaintTime		= 0;

		/**
		 * True only after the MStar hardware player was set up; every decode and paint branch keys
		 * on it.
		 */
		private boolean								m_bRealHWDecode		= false;
		/**
		 * Chooses a black background with white text in landscape, a white background with grey
		 * text otherwise.
		 */
		private boolean								m_bLandscape		= false;
		
		public CloudLiveRender(SurfaceView svView ,ImageView ivResponse ,ImageView ivStreamMode)
		{
			m_svDisplayView	= svView;
			m_ivResponse	= ivResponse;
			m_ivStreamMode	= ivStreamMode;
			m_bLandscape	= m_Activity.IsLandscape();
		}
		public void ResetSurfaceView(SurfaceView svView , ImageView ivResponse ,ImageView ivStreamMode)
		{
			m_svDisplayView	= svView;
			m_ivResponse	= ivResponse;
			m_ivStreamMode	= ivStreamMode;

			// Zeroing the icon states forces the new ImageViews to be set on the next paint.
			m_nDisplayWidth	= m_svDisplayView.getWidth();
			m_nDisplayHeight= m_svDisplayView.getHeight();
			m_nResponseStatus	= 0;
			m_nStreamModeStatus	= 0;
			m_bLandscape	= m_Activity.IsLandscape();
		}
		public int GetDisplayWidth()
		{
			return m_nDisplayWidth;
		}
		public int GetDisplayHeight()
		{
			return m_nDisplayHeight;
		}
		public boolean IsHWDecode()
		{
			return m_bRealHWDecode;
		}
		/**
		 * Frees any earlier decoder and bitmap, then builds a new one for the codec and size.
		 * Types 1, 2 and 4 map to the CloudDecoder MJPEG, MPEG4 and H264 constants, others to -1.
		 * The MStar player is used only when hardware decode is requested, the mapped type equals
		 * 2 and the system type is MStar; otherwise a software decoder and an ARGB_8888 bitmap of
		 * the raw size are made. Returns false if neither path succeeds.
		 */
		public boolean setDecoder(int codecType , int w , int h , boolean bHWDecode)
		{
			boolean bDefaultResult = false;
			boolean bIsError = true;
			
			//release any previous decoder
			if(m_SWDecoder != null)
			{
				m_SWDecoder.DeleteVideoDecoder(m_nSWDecoderID);
				m_SWDecoder.Release();
				m_SWDecoder = null;
				m_nSWDecoderID = -1;
			}
			if(m_MStarHWDecoder != null)
			{
				m_MStarHWDecoder.stop(m_nMStarHWDecoderID);
				m_MStarHWDecoder.deinit(m_nMStarHWDecoderID);
				m_MStarHWDecoder		= null;
				m_nMStarHWDecoderID		= -1;
			}
			if(m_DisplayBitmap != null)
			{
				if(m_DisplayBitmap.isRecycled() == false)
					m_DisplayBitmap.recycle();
				m_DisplayBitmap = null;
			}
			
			m_nRawWidth	= w;
			m_nRawHeight = h;
			
			int nMapCodecType = -1;
			switch(codecType)
			{
			case 1:
				nMapCodecType = CloudDecoder.VIDEO_CODEC_TYPE_MJPEG; 
				break;
			case 2:
				nMapCodecType = CloudDecoder.VIDEO_CODEC_TYPE_MPEG4;
				break;
			case 4:
				nMapCodecType = CloudDecoder.VIDEO_CODEC_TYPE_H264; 
				break;
			}
			
			boolean bInitDecoder = false;

			if(bHWDecode && nMapCodecType == 2)
			{
				if(Version.SYSTEM_HW_DECODER_TYPE != Version.HW_DECODER_TYPE.HW_DECODER_COMPRO)
				{
					if(Version.SYSTEM_HW_DECODER_TYPE == Version.HW_DECODER_TYPE.HW_DECODER_MSTAR)
					{
						m_MStarHWDecoder = new PlayerManager();
						m_MStarHWDecoder.setOnPlayerEventListener(this);
						m_nMStarHWDecoderID = m_MStarHWDecoder.setContentSource();
						m_MStarHWDecoder.setDisplay(m_nMStarHWDecoderID, m_svDisplayView.getHolder());

						m_bRealHWDecode = true;
						bInitDecoder = true;
						bIsError = false;
					}
				}
			}
			
			//fall back to the software decoder
			if(bInitDecoder == false)
			{
				if (nMapCodecType != -1)
				{
					m_SWDecoder = new CloudDecoder();
					m_SWDecoder.SetDebugMode(false);
					m_nSWDecoderID = m_SWDecoder.CreateVideoDecoder(nMapCodecType, w, h);
					// An ID of 0 counts as a failed creation, leaving the bitmap unallocated and
					// the call returning false.
					if(m_nSWDecoderID != 0)
					{				
						m_DisplayBitmap = Bitmap.createBitmap(m_nRawWidth, m_nRawHeight, Bitmap.Config.ARGB_8888);
						m_bRealHWDecode = false;
						bIsError = false;
					}
				}
			}				
			return bIsError ? bDefaultResult : true;
		}
		
		/**
		 * Playback loop for one connection, run until m_bIsRun drops, the source information
		 * disappears, the cloud time limit passes or an interrupt throws out of a sleep.
		 */
		private void DoPlay() throws InterruptedException
		{
			if(m_bRealHWDecode && Version.SYSTEM_HW_DECODER_TYPE == Version.HW_DECODER_TYPE.HW_DECODER_MSTAR && m_MStarHWDecoder != null)
			{
				m_MStarHWDecoder.play(m_nMStarHWDecoderID, null);
			}
			while(m_bIsRun)
			{
				// The view size is reread on each pass so painting follows resizes.
				m_nDisplayWidth		= m_svDisplayView.getWidth();
				m_nDisplayHeight	= m_svDisplayView.getHeight();
				if(m_bIsRun == false || m_Source.GetSourceInformation() == null)
				{
					Thread.sleep(100);
					break;
				}

				// A cloud relay session ends m_nCloudStreamingTime after connect, 5 × 60 × 1000 =
				// 300000 ms; run() then shows the timeout text and does not reconnect.
				if(m_nLocalStreamMode == CloudClientAndroid.STREAM_MODE_CLOUD)
				{
					long nStreamStartTimeTemp	= System.currentTimeMillis();
					if(nStreamStartTimeTemp - m_nStreamStartTime > m_nCloudStreamingTime)
					{
						m_bAutoStopCloudStream	= true;
						break;
					}
				}
				
				// While talking, the stream is thinned as the response time grows. Thresholds are
				// 0.5 s and 1 s when P2P was requested, 1 s and 1.5 s otherwise; below the first
				// the default mode is kept, between them key-frame skipping is asked, above the
				// second all frames are skipped. Outside talk mode the default mode is restored.
				if(m_Source.GetSourceInformation().m_bDynamicAdjustSupported)
				{
					m_nResponseTime = m_CloudClient.ViewPortGetResponseTime(m_nDisplayViewPortIndex);
					
					if(System.currentTimeMillis() - m_nLatestAdjustStreamTime > 500)
					{
						m_nLatestAdjustStreamTime = System.currentTimeMillis();
						
						if(m_TalkBitmap != null)	//Talk Mode
						{
							
							if(m_nConnectStreamMode == CloudClientAndroid.STREAM_MODE_P2P)
							{								
								if(m_nResponseTime < 500000)
								{
									if(m_nAdjustStreamMode != ADJUST_STREAM_MODE_DEFAULT)
									{
										m_nAdjustStreamMode = ADJUST_STREAM_MODE_DEFAULT;
										m_CloudClient.ViewPortDynamicAdjust(m_nDisplayViewPortIndex, m_nAdjustStreamMode, 0, 0, 0);
									}
								}
								else if(m_nResponseTime < 1000000)
								{
									if(m_nAdjustStreamMode != ADJUST_STREAM_MODE_SKIP_KEY_FRAME)
									{
										m_nAdjustStreamMode = ADJUST_STREAM_MODE_SKIP_KEY_FRAME;
										// For video format 1 the skip request carries twice the
										// last measured FPS, e.g. 15 fps sends 30; other formats
										// send 1.
										if(m_Source.GetChannelInfo().m_nVideoFormat == 1)
											m_CloudClient.ViewPortDynamicAdjust(m_nDisplayViewPortIndex, m_nAdjustStreamMode, (int)m_nFPSTemp * 2, 0, 0);
										else
											m_CloudClient.ViewPortDynamicAdjust(m_nDisplayViewPortIndex, m_nAdjustStreamMode, 1, 0, 0);
									}
								}
								else
								{
									if(m_nAdjustStreamMode != ADJUST_STREAM_MODE_SKIP_ALL_FRAME)
									{
										m_nAdjustStreamMode = ADJUST_STREAM_MODE_SKIP_ALL_FRAME;
										m_CloudClient.ViewPortDynamicAdjust(m_nDisplayViewPortIndex, m_nAdjustStreamMode, 0, 0, 0);
									}
								}
							}
							else
							{
								if(m_nResponseTime < 1000000)
								{
									if(m_nAdjustStreamMode != ADJUST_STREAM_MODE_DEFAULT)
									{
										m_nAdjustStreamMode = ADJUST_STREAM_MODE_DEFAULT;
										m_CloudClient.ViewPortDynamicAdjust(m_nDisplayViewPortIndex, m_nAdjustStreamMode, 0, 0, 0);
									}
								}
								else if(m_nResponseTime < 1500000)
								{
									if(m_nAdjustStreamMode != ADJUST_STREAM_MODE_SKIP_KEY_FRAME)
									{
										m_nAdjustStreamMode = ADJUST_STREAM_MODE_SKIP_KEY_FRAME;
										if(m_Source.GetChannelInfo().m_nVideoFormat == 1)
											m_CloudClient.ViewPortDynamicAdjust(m_nDisplayViewPortIndex, m_nAdjustStreamMode, (int)m_nFPSTemp * 2, 0, 0);
										else
											m_CloudClient.ViewPortDynamicAdjust(m_nDisplayViewPortIndex, m_nAdjustStreamMode, 1, 0, 0);
									}
								}
								else
								{
									if(m_nAdjustStreamMode != ADJUST_STREAM_MODE_SKIP_ALL_FRAME)
									{
										m_nAdjustStreamMode = ADJUST_STREAM_MODE_SKIP_ALL_FRAME;
										m_CloudClient.ViewPortDynamicAdjust(m_nDisplayViewPortIndex, m_nAdjustStreamMode, 0, 0, 0);
									}
								}
							}
						}
						else
						{
							if(m_nAdjustStreamMode != ADJUST_STREAM_MODE_DEFAULT)
							{
								m_nAdjustStreamMode = ADJUST_STREAM_MODE_DEFAULT;
								m_CloudClient.ViewPortDynamicAdjust(m_nDisplayViewPortIndex, m_nAdjustStreamMode, 0, 0, 0);
							}
						}
					}
				}
				
				// Software path: take a frame from the queue, decode it into the display bitmap
				// and paint. An empty queue waits 16 ms; a failed decode or a finishing player
				// skips the paint.
				if(m_bRealHWDecode == false)
				{
					FrameData tempData = m_FrameQueue.getFrame(m_CloudClient.GetStreamBufferSize(), false);
					if(tempData == null)
					{
						Thread.sleep(16);
						continue;
					}
					else if(m_SWDecoder.DecodeVideoFrame(m_nSWDecoderID, tempData.m_pFrameDataB, m_DisplayBitmap) == false || m_bIsTerminate)
					{
						continue;
					}
					
					PaintImage(true);
				}
				else if(Version.SYSTEM_HW_DECODER_TYPE == Version.HW_DECODER_TYPE.HW_DECODER_MSTAR)
				{
					// Hardware path: a frame is taken only when the MStar player reports ready
					// space above 0 and is handed over as stream data; the player got the surface
					// holder in setDecoder, and nothing is painted here.
					int nReadySize = m_MStarHWDecoder.IsStreamReady(m_nMStarHWDecoderID);
					if(nReadySize <= 0)
					{
						Thread.sleep(16);
						continue;
					}
					else
					{
						FrameData tempData = m_FrameQueue.getFrame(m_CloudClient.GetStreamBufferSize(), false);
						if(tempData == null)
						{
							Thread.sleep(16);
							continue;
						}
						else
						{
							boolean bDecodeResult = m_MStarHWDecoder.SetStreamData(m_nMStarHWDecoderID, tempData.m_pFrameDataB) > 0;
							if(bDecodeResult == false || m_bIsTerminate)
							{
								continue;
							}
						}
					}
				}
				// A 1 ms pause between frames, and one of the sleeps where an interrupt from
				// stop() can land.
				Thread.sleep(1);
			}
		}
		
		/**
		 * Draws the display bitmap with overlays to the surface. A true argument is the normal
		 * path, limited to one paint per 33 ms (about 30 per second) and followed by the zoom
		 * check; CheckScale's animation passes false to paint every step. The hardware path
		 * creates no display bitmap, so it returns early there.
		 */
		public void PaintImage(boolean bRestartRepaintTimer)
		{
			//when bRestartRepaintTimer is set, skip painting if the last paint was within 33 ms
			if (bRestartRepaintTimer)
			{
				long nNow		= System.currentTimeMillis();
				long nInterval	= nNow - m_nLatestPaintTime;
				if (nInterval <= 33)
					return;
				else
					m_nLatestPaintTime = nNow;
			}

			if(m_DisplayBitmap == null || m_svDisplayView == null)
				return;
		
			// lockCanvas returns null when the surface is not ready; the frame is then skipped.
			Canvas cView = m_svDisplayView.getHolder().lockCanvas();
			if(cView == null)
				return;
			
			if(m_bLandscape)
				cView.drawRGB(0, 0, 0);
			else
				cView.drawRGB(255, 255, 255);

			// The processing text is drawn once, sized at a twelfth of the view's shorter side and
			// centred, before the video bitmap is drawn over the canvas.
			if(m_bDrawProcessText)
			{
				m_bDrawProcessText = false;
				Paint p = new Paint();

				if(m_bLandscape)
					p.setColor(Color.WHITE);
				else
					p.setColor(Color.rgb(0xCC, 0xCC, 0xCC));
			    
			    p.setFakeBoldText(true);
			    p.setTextSize(Math.min(m_svPlayerView.getWidth() ,m_svPlayerView.getHeight()) / 12);
			    p.setTextAlign(Paint.Align.CENTER);
			    cView.drawText(m_Locale.COMMON_ALERT_PROCESSING, m_svPlayerView.getWidth()/2, m_svPlayerView.getHeight()/2, p);
			}
			
			cView.setDrawFilter(m_MainDrawFilter);
			Rect rcDest	= new Rect();
			Rect rcSrc	= new Rect();
			// Fills the source and destination rectangles for letterboxing and digital zoom; see
			// CalculateDestRect.
			CalculateDestRect(rcSrc, rcDest);
			
			cView.drawBitmap(m_DisplayBitmap, rcSrc, rcDest, m_MainPaint);

			if(m_TalkBitmap != null)	//Talk Mode
				cView.drawBitmap(m_TalkBitmap ,
								 m_nDisplayWidth/2 - m_TalkBitmap.getWidth()/2 ,
								 m_nDisplayHeight/2 - m_TalkBitmap.getHeight()/2 ,
								 m_nTalkImgPaint);

			// Indicators appear only while the title is shown. With an ImageView each level change
			// posts one UI runnable, which reads the response time again when it runs; without one
			// a square is drawn at a third of the title height, e.g. a 60 px title gives a square
			// from 20 to 40.
			if(m_bShowTitle)
			{
                if(m_ivResponse != null)	//Image
                {
                    if(m_nResponseTime < 500000)	//0.5 s
                    {
                        if(m_nResponseStatus != 1)
                        {
                            m_nResponseStatus = 1;
                            m_Activity.runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    if(m_nResponseTime < 500000)
                                        m_ivResponse.setImageResource(R.drawable.green);
                                    else if(m_nResponseTime <= 1000000)
                                        m_ivResponse.setImageResource(R.drawable.yellow);
                                    else
                                        m_ivResponse.setImageResource(R.drawable.red);
                                }
                            });
                        }
                    }
                    else if(m_nResponseTime <= 1000000)	//0.5 ~ 1 s
                    {
                        if(m_nResponseStatus != 2)
                        {
                            m_nResponseStatus = 2;
                            m_Activity.runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    if(m_nResponseTime < 500000)
                                        m_ivResponse.setImageResource(R.drawable.green);
                                    else if(m_nResponseTime <= 1000000)
                                        m_ivResponse.setImageResource(R.drawable.yellow);
                                    else
                                        m_ivResponse.setImageResource(R.drawable.red);
                                }
                            });
                        }
                    }
                    else	//> 1s
                    {
                        if(m_nResponseStatus != 3)
                        {
                            m_nResponseStatus = 3;
                            m_Activity.runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    if(m_nResponseTime < 500000)
                                        m_ivResponse.setImageResource(R.drawable.green);
                                    else if(m_nResponseTime <= 1000000)
                                        m_ivResponse.setImageResource(R.drawable.yellow);
                                    else
                                        m_ivResponse.setImageResource(R.drawable.red);
                                }
                            });
                        }
                    }

                } else	//Background color
                {
                    int offset = m_tvPlayerTitle.getHeight()/3;
                    if(m_nResponseTime < 500000)	//0.5 s
                    {
                        cView.drawRect(offset, offset, offset*2, offset*2, m_NetworkQualityPaint1);
                    }
                    else if(m_nResponseTime <= 1000000)	//0.5 ~ 1s
                    {
                        cView.drawRect(offset, offset, offset*2, offset*2, m_NetworkQualityPaint2);
                    }
                    else	//> 1s
                    {
                        cView.drawRect(offset, offset, offset*2, offset*2, m_NetworkQualityPaint3);
                    }
                }

                // Stream mode works the same way: the icon is posted only on a change of state, or
                // without an ImageView a relay circle of radius title height / 6 is drawn near the
                // top right, e.g. a 60 px title on a 1280 px view centres it at (1250, 30) with
                // radius 10.
                if(m_ivStreamMode != null)	//Image
                {
                    if(m_nLocalStreamMode == CloudClientAndroid.STREAM_MODE_CLOUD)	//Cloud Relay
                    {
                        if(m_nStreamModeStatus != 2)
                        {
                            m_nStreamModeStatus = 2;
                            m_Activity.runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    if(m_nLocalStreamMode == CloudClientAndroid.STREAM_MODE_CLOUD)
                                        m_ivStreamMode.setImageResource(R.drawable.server_relay);
                                    else
                                        m_ivStreamMode.setImageResource(R.drawable.none);
                                }
                            });
                        }
                    }
                    else	//None
                    {
                        if(m_nStreamModeStatus != 1)
                        {
                            m_nStreamModeStatus = 1;
                            m_Activity.runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    if(m_nLocalStreamMode == CloudClientAndroid.STREAM_MODE_CLOUD)
                                        m_ivStreamMode.setImageResource(R.drawable.server_relay);
                                    else
                                        m_ivStreamMode.setImageResource(R.drawable.none);
                                }
                            });
                        }
                    }
                }else //Cloud Relay color
                {
                    if(m_nLocalStreamMode == CloudClientAndroid.STREAM_MODE_CLOUD)	//Cloud Relay color
                    {
                        int offset = m_tvPlayerTitle.getHeight()/6;
                        cView.drawCircle(m_nDisplayWidth - offset*3, offset*3, offset, m_StreamModePaint);
                    }
                }
            }

			//camera temperature
			if(m_Source.IsSupportTemperature() && m_Source.m_TemperatureData.displayTemperature)
			{
				Bitmap bm;
				// The icon is picked against the high and low thresholds, with values equal to a
				// threshold counting as in range.
				if(m_Source.m_TemperatureData.m_fTemperature > m_Source.m_TemperatureData.m_fThresholdHigh)
					bm = BitmapFactory.decodeResource(m_Activity.getResources(), R.drawable.hot);
				else if(m_Source.m_TemperatureData.m_fTemperature < m_Source.m_TemperatureData.m_fThresholdLow)
					bm = BitmapFactory.decodeResource(m_Activity.getResources(), R.drawable.cold);
				else
					bm = BitmapFactory.decodeResource(m_Activity.getResources(), R.drawable.right);


				Rect 					rcTempDest	= new Rect();
				Rect					rcTempSrc	= new Rect();
				CalculateDestRect(rcTempSrc, rcTempDest);

				// Icon width is a quarter of the video rectangle's width with its height scaled to
				// keep the aspect, e.g. a 200×100 icon over a 1440 px wide image becomes 360×180.
				Bitmap bm2 = Bitmap.createScaledBitmap(bm, Math.abs(rcTempDest.width())/4, Math.abs(bm.getHeight()) * Math.abs(rcTempDest.width())/4/Math.abs(bm.getWidth()) , false);
				Paint Temperature = new Paint();
				Temperature.setColor(Color.WHITE);
				Temperature.setAlpha(255);
				Temperature.setTextSize(rcTempDest.height()/18);
				// Portrait places the icon from the rectangle's left margin; landscape puts it at
				// five sixths of the rectangle height. Unit 0 prints Celsius, any other value
				// converts to Fahrenheit, e.g. 20 gives 68.
				if(m_Activity.IsLandscape() == false)
				{
					cView.drawBitmap(bm2 , (float)(rcTempDest.left*1.5) ,(float) (rcTempDest.left/3), m_NetworkQualityPaint1);
					if(m_Source.m_TemperatureData.m_nUnit == 0)
					{
						cView.drawText(Float.toString(m_Source.m_TemperatureData.m_fTemperature) + "°C", (float)(rcTempDest.left*1.5) + bm2.getWidth()*2/5 , (float)(rcTempDest.left/3) + bm2.getHeight()*5/8 , Temperature);
					}
					else
					{
						cView.drawText(Float.toString(m_Source.m_TemperatureData.m_fTemperature * 9 / 5 + 32) + "°F", (float)(rcTempDest.left*1.5) + bm2.getWidth()*2/5 , (float)(rcTempDest.left/3) + bm2.getHeight()*5/8 , Temperature);
					}
					TemperatureDetectTime = System.currentTimeMillis();
				}
				else
				{
					cView.drawBitmap(bm2 , (float)(rcTempDest.left*1.5) , (float)(rcTempDest.height()*5/6), m_NetworkQualityPaint1);
					if(m_Source.m_TemperatureData.m_nUnit == 0)
					{
						cView.drawText(Float.toString(m_Source.m_TemperatureData.m_fTemperature) + "°C", (float)(rcTempDest.left*1.5) + bm2.getWidth()*2/5 , (float)(rcTempDest.height()*5/6) + bm2.getHeight()*5/8 , Temperature);
					}
					else
					{
						cView.drawText(Float.toString(m_Source.m_TemperatureData.m_fTemperature * 9 / 5 + 32) + "°F", (float)(rcTempDest.left*1.5) + bm2.getWidth()*2/5 , (float)(rcTempDest.height()*5/6) + bm2.getHeight()*5/8 , Temperature);
					}
				}
				// Both bitmaps are decoded and scaled again on every paint and recycled right
				// after drawing.
				bm.recycle();
				bm2.recycle();
			}
			
			// Debug overlay: requested and actual stream modes, the last window's FPS and bitrate,
			// and the response time divided by 1000 for milliseconds, drawn below the title
			// height.
			if(m_CloudClient.IsDebugMode())
			{
				int offset = m_tvPlayerTitle.getHeight();
				cView.drawRect(15, offset, 215, offset+80, m_NetworkQualityPaint1);
				String szStreamMode = "";
				if(m_nConnectStreamMode == CloudClientAndroid.STREAM_MODE_P2P)
					szStreamMode = "P2P";
				else if(m_nConnectStreamMode == CloudClientAndroid.STREAM_MODE_CLOUD)
					szStreamMode = "Server";
				else if(m_nConnectStreamMode == CloudClientAndroid.STREAM_MODE_DIRECT)
					szStreamMode = "Direct";
				else
					szStreamMode = "Auto";
				cView.drawText("Connect Stream Mode: " + szStreamMode, 20, offset + 15, m_NetworkQualityPaint3);
				
				szStreamMode = "";
				if(m_nLocalStreamMode == CloudClientAndroid.STREAM_MODE_P2P)
					szStreamMode = "P2P";
				else if(m_nLocalStreamMode == CloudClientAndroid.STREAM_MODE_CLOUD)
					szStreamMode = "Server";
				else if(m_nLocalStreamMode == CloudClientAndroid.STREAM_MODE_DIRECT)
					szStreamMode = "Direct";
				
				cView.drawText("Real Stream Mode: " + szStreamMode, 20, offset + 30, m_NetworkQualityPaint3);
				cView.drawText("FPS = " + m_nFPSTemp , 20 ,offset + 45 ,m_NetworkQualityPaint3);
				cView.drawText("Bitrate = " + m_nBitrateTemp + " Kbps" , 20 ,offset + 60 ,m_NetworkQualityPaint3);
				cView.drawText("Response = " + (m_nResponseTime / 1000) + " ms", 20, offset + 75, m_NetworkQualityPaint3);
			}

			m_svDisplayView.getHolder().unlockCanvasAndPost(cView);
			// The first frame painted after a new tracker gives it the queue's stream start time;
			// the flag clears only once a tracker exists to receive it.
			if(m_bFirstVideo)
			{
				if(m_AudioPlayer != null)
				{
					m_bFirstVideo = false;
					m_AudioPlayer.setFrameStreamStartTime(m_FrameQueue.getFrameStreamStartTime());
				}
			}

			CheckScale(bRestartRepaintTimer);
		}

		//animate the digital PTZ back into its valid range
		private void CheckScale(boolean bRestartRepaintTimer)
		{
			// Runs only on throttled paints. If zoom or pan is out of range, a UI runnable
			// computes step sizes and repaints in 30 ms steps until IsNeedRescale is false; any
			// exception ends the animation early and skips the button update.
			if(bRestartRepaintTimer)
			{
				if(IsNeedRescale())
				{
					m_Activity.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							CalculateScaleDiff();
							
							while(IsNeedRescale() == true)
							{
								try
								{
									Rescale();
									PaintImage(false);
									m_svDisplayView.invalidate();
									Thread.sleep(30);
								}
								catch(IllegalArgumentException e)
								{
									return;
								}
								catch(Exception e)
								{
									return;
								}
							}
							// Back at 1x within 0.001, the 1X button is hidden and Return is
							// shown.
							if(m_Source.m_fDigitalPTZScaleTemp >= 0.999f && m_Source.m_fDigitalPTZScaleTemp <= 1.001f)
							{
								m_Activity.findViewById(R.id.fullscreen_button_1X).setVisibility(View.GONE);
								m_Activity.findViewById(R.id.fullscreen_button_Return).setVisibility(View.VISIBLE);
							}
						}
					});
				}
			}
		}
		/**
		 * Sets the per-step change for scale, left and top as a fifth of the gap to a target, so
		 * five Rescale steps cover it. A scale outside 0.25 to 1.0 gets a step toward the nearest
		 * limit, e.g. 1.2 gives -0.04.
		 */
		private void CalculateScaleDiff()
		{
			if(m_Source == null)
				return ;

			float fSrcBaseWidth					= m_DisplayBitmap.getWidth();
			float fSrcBaseHeight				= m_DisplayBitmap.getHeight();
			float fDestBaseWidth				= m_nDisplayWidth;
			float fDestBaseHeight				= m_nDisplayHeight;

			// The weights compare aspect ratios and the smaller is set to 1, so only the axis
			// where the view is relatively wider keeps a value above 1; e.g. a 1920×1080 view over
			// a 640×480 image gives a width weight of 1.333 and a height weight of 1.
			float fWidthWeight					= fDestBaseWidth * fSrcBaseHeight / fDestBaseHeight / fSrcBaseWidth;
			float fHeightWeight					= fDestBaseHeight * fSrcBaseWidth / fDestBaseWidth / fSrcBaseHeight;

			if(fWidthWeight > fHeightWeight)
			{
				fHeightWeight					= 1.0f;
			}
			else
			{
				fWidthWeight					= 1.0f;
			}

			//Step 1: Calculate Scale diff
			float fDigitalPTZScaleTemp;
			if(m_Source.m_fDigitalPTZScaleTemp < 0.25f)
			{
				m_Source.m_fDigitalPTZScaleDiff = (0.25f - m_Source.m_fDigitalPTZScaleTemp) / 5;
				fDigitalPTZScaleTemp			= 0.25f;
			}
			else if(m_Source.m_fDigitalPTZScaleTemp > 1.0f)
			{
				m_Source.m_fDigitalPTZScaleDiff = (1.0f - m_Source.m_fDigitalPTZScaleTemp) / 5;
				fDigitalPTZScaleTemp			= 1.0f;
			}
			else
			{
				fDigitalPTZScaleTemp			= m_Source.m_fDigitalPTZScaleTemp;
			}
			float fSourceScale					= 1.0f / fDigitalPTZScaleTemp;

			float fTargetLeftMinPos, fTargetLeftMaxPos, fTargetTopMinPos, fTargetTopMaxPos;
			
			//Step 2: Calculate Left diff
			if(fSourceScale == 1)
			{
				float fTargetLeftPos			= 0;
				m_Source.m_fDigitalPTZLeftPosDiff
												= (fTargetLeftPos - m_Source.m_fDigitalPTZLeftPosTemp) / 5;
			}
			else if(fSourceScale > fWidthWeight)	//Zoom in
			{
				// When the zoomed image is wider than the view on this axis, the left edge may
				// range from (weight − 1) / 2 × scale to 1 − that − scale; e.g. weight 1.333 and
				// scale 0.5 give 0.083 to 0.417, and the target 0 clamps to 0.083. Otherwise the
				// image is centred at 0.5 − scale / 2.
				fTargetLeftMinPos				= (fWidthWeight - 1) / 2 * fDigitalPTZScaleTemp;
				fTargetLeftMaxPos				= 1 - fTargetLeftMinPos - fDigitalPTZScaleTemp;
				float fTargetLeftPos			= 0;
				if(fTargetLeftPos < fTargetLeftMinPos)
				{
					fTargetLeftPos				= fTargetLeftMinPos;
				}
				else if(fTargetLeftPos > fTargetLeftMaxPos)
				{
					fTargetLeftPos				= fTargetLeftMaxPos;
				}
				m_Source.m_fDigitalPTZLeftPosDiff
											= (fTargetLeftPos - m_Source.m_fDigitalPTZLeftPosTemp) / 5;
			}
			else
			{
				float fTargetLeftPos			= 0.5f - fDigitalPTZScaleTemp / 2;
				m_Source.m_fDigitalPTZLeftPosDiff
												= (fTargetLeftPos - m_Source.m_fDigitalPTZLeftPosTemp) / 5;
			}
			
			//Step 3: Calculate Top Diff
			if(fSourceScale == 1)
			{
				float fTargetTopPos				= 0;
				m_Source.m_fDigitalPTZTopPosDiff
												= (fTargetTopPos - m_Source.m_fDigitalPTZTopPosTemp) / 5;
			}
			else if(fSourceScale > fHeightWeight)	//Zoom in
			{
				// Same rule on the vertical axis with the height weight.
				fTargetTopMinPos				= (fHeightWeight - 1) / 2 * fDigitalPTZScaleTemp;
				fTargetTopMaxPos				= 1 - fTargetTopMinPos - fDigitalPTZScaleTemp;
				float fTargetTopPos				= 0;
				if(fTargetTopPos < fTargetTopMinPos)
					fTargetTopPos				= fTargetTopMinPos;
				else if(fTargetTopPos > fTargetTopMaxPos)
					fTargetTopPos				= fTargetTopMaxPos;
				m_Source.m_fDigitalPTZTopPosDiff
												= (fTargetTopPos - m_Source.m_fDigitalPTZTopPosTemp) / 5;
			}
			else
			{
				float fTargetTopPos				= 0.5f - fDigitalPTZScaleTemp / 2;
				m_Source.m_fDigitalPTZTopPosDiff
												= (fTargetTopPos - m_Source.m_fDigitalPTZTopPosTemp) / 5;
			}
		}
		/**
		 * True when zoom must animate: scale outside 0.249 to 1.001, a window edge past the image,
		 * zoomed in but still narrower than the view on an axis and not centred, or a pan outside
		 * the zoom-in bounds. Each test allows 0.001 of slack so values Rescale snapped to a limit
		 * count as settled.
		 */
		private boolean IsNeedRescale()
		{
			if(m_Source == null)
				return false;
			
			float fSrcBaseWidth					= m_DisplayBitmap.getWidth();
			float fSrcBaseHeight				= m_DisplayBitmap.getHeight();
			float fDestBaseWidth				= m_nDisplayWidth;
			float fDestBaseHeight				= m_nDisplayHeight;

			float fWidthWeight					= fDestBaseWidth * fSrcBaseHeight / fDestBaseHeight / fSrcBaseWidth;
			float fHeightWeight					= fDestBaseHeight * fSrcBaseWidth / fDestBaseWidth / fSrcBaseHeight;

			if(fWidthWeight > fHeightWeight)
			{
				fHeightWeight					= 1.0f;
			}
			else
			{
				fWidthWeight					= 1.0f;
			}

			float fSourceScale					= 1.0f / m_Source.m_fDigitalPTZScaleTemp;

			if(m_Source.m_fDigitalPTZScaleTemp < 0.249f || m_Source.m_fDigitalPTZScaleTemp > 1.001f)
				return true;
			//Step 1: 先判斷 fLeftPos , fTopPos , 是否在邊緣之內
			if(m_Source.m_fDigitalPTZLeftPosTemp < -0.001f ||
			   m_Source.m_fDigitalPTZScaleTemp + m_Source.m_fDigitalPTZLeftPosTemp > 1.001f)
				return true;
			if(m_Source.m_fDigitalPTZTopPosTemp < -0.001f ||
			   m_Source.m_fDigitalPTZScaleTemp + m_Source.m_fDigitalPTZTopPosTemp > 1.001f)
				return true;

			//Step 2: 再判斷是否過環視
			if(fWidthWeight != 1f
					&& fSourceScale > 1.001f
					&& fSourceScale < fWidthWeight - 0.001f)	//Width can move
			{
				float fTargetPos			= 0.5f - m_Source.m_fDigitalPTZScaleTemp / 2;
				if(m_Source.m_fDigitalPTZLeftPosTemp > fTargetPos + 0.001f ||
					m_Source.m_fDigitalPTZLeftPosTemp < fTargetPos - 0.001f)
					return true;
			}
			if(fHeightWeight != 1f
					&& fSourceScale > 1.001f
					&& fSourceScale < fHeightWeight - 0.001f)	//Height can move
			{
				float fTargetPos			= 0.5f - m_Source.m_fDigitalPTZScaleTemp / 2;
				if(m_Source.m_fDigitalPTZTopPosTemp > fTargetPos + 0.001f ||
						m_Source.m_fDigitalPTZTopPosTemp < fTargetPos - 0.001f)
					return true;
			}

			if(fSourceScale > fWidthWeight + 0.001f)	//Zoom in
			{
				float fTargetLeftMinPos			= (fWidthWeight - 1) / 2 * m_Source.m_fDigitalPTZScaleTemp;
				float fTargetLeftMaxPos			= 1 - fTargetLeftMinPos - m_Source.m_fDigitalPTZScaleTemp;
				if(m_Source.m_fDigitalPTZLeftPosTemp > fTargetLeftMaxPos + 0.001f ||
					m_Source.m_fDigitalPTZLeftPosTemp < fTargetLeftMinPos - 0.001f)
					return true;
			}
			if(fSourceScale > fHeightWeight + 0.001f)	//Zoom in
			{
				float fTargetTopMinPos			= (fHeightWeight - 1) / 2 * m_Source.m_fDigitalPTZScaleTemp;
				float fTargetTopMaxPos			= 1 - fTargetTopMinPos - m_Source.m_fDigitalPTZScaleTemp;
				if(m_Source.m_fDigitalPTZTopPosTemp > fTargetTopMaxPos + 0.001f ||
					m_Source.m_fDigitalPTZTopPosTemp < fTargetTopMinPos - 0.001f)
					return true;
			}
			
			return false;
		}
		/**
		 * Advances one animation step: adds the step from CalculateScaleDiff only while a value is
		 * outside its bound and the step points back inside, snaps values within 0.001 of a bound
		 * onto it, then copies the working values to the ones CalculateDestRect reads.
		 */
		private void Rescale()
		{
			if(m_Source == null)
				return ;
			
			float fSrcBaseWidth					= m_DisplayBitmap.getWidth();
			float fSrcBaseHeight				= m_DisplayBitmap.getHeight();
			float fDestBaseWidth				= m_nDisplayWidth;
			float fDestBaseHeight				= m_nDisplayHeight;

			float fWidthWeight					= fDestBaseWidth * fSrcBaseHeight / fDestBaseHeight / fSrcBaseWidth;
			float fHeightWeight					= fDestBaseHeight * fSrcBaseWidth / fDestBaseWidth / fSrcBaseHeight;

			if(fWidthWeight > fHeightWeight)
			{
				fHeightWeight					= 1.0f;
			}
			else
			{
				fWidthWeight					= 1.0f;
			}

			//Step 1: Rescale
			if(m_Source.m_fDigitalPTZScaleTemp > 1.001f && m_Source.m_fDigitalPTZScaleDiff < 0)	//Over max Scale, Back to Max
			{
				m_Source.m_fDigitalPTZScaleTemp += m_Source.m_fDigitalPTZScaleDiff;
			}
			else if(m_Source.m_fDigitalPTZScaleTemp < 0.249f && m_Source.m_fDigitalPTZScaleDiff > 0)	//Over min scale, back to min scale
			{
				m_Source.m_fDigitalPTZScaleTemp += m_Source.m_fDigitalPTZScaleDiff;
			}
			else if(m_Source.m_fDigitalPTZScaleTemp <= 1.001f && m_Source.m_fDigitalPTZScaleTemp > 1.0f)
			{
				m_Source.m_fDigitalPTZScaleTemp = 1.0f;
			}
			else if(m_Source.m_fDigitalPTZScaleTemp < 0.25f && m_Source.m_fDigitalPTZScaleTemp >= 0.249f)
			{
				m_Source.m_fDigitalPTZScaleTemp = 0.25f;
			}

			float fTargetLeftMinPos, fTargetLeftMaxPos, fTargetTopMinPos, fTargetTopMaxPos;
			// Bounds are recomputed from the new scale; when the zoomed image does not exceed the
			// view on an axis, min and max are both the centred position.
			float fSourceScale				= 1.0f / m_Source.m_fDigitalPTZScaleTemp;
			if(fSourceScale > fWidthWeight)	//Scale > 1
			{
				fTargetLeftMinPos			= (fWidthWeight - 1) / 2 * m_Source.m_fDigitalPTZScaleTemp;
				fTargetLeftMaxPos			= 1 - fTargetLeftMinPos - m_Source.m_fDigitalPTZScaleTemp;
			}
			else
			{
				fTargetLeftMinPos			=
					fTargetLeftMaxPos		= 0.5f - m_Source.m_fDigitalPTZScaleTemp / 2;
			}
			if(m_Source.m_fDigitalPTZLeftPosTemp < fTargetLeftMinPos - 0.001f &&
					m_Source.m_fDigitalPTZLeftPosDiff > 0)
			{
				m_Source.m_fDigitalPTZLeftPosTemp += m_Source.m_fDigitalPTZLeftPosDiff;
			}
			else if(m_Source.m_fDigitalPTZLeftPosTemp < fTargetLeftMinPos &&
					m_Source.m_fDigitalPTZLeftPosTemp >= fTargetLeftMinPos - 0.001f)
			{
				m_Source.m_fDigitalPTZLeftPosTemp = fTargetLeftMinPos;
			}
			else if(m_Source.m_fDigitalPTZLeftPosTemp > fTargetLeftMaxPos + 0.001f &&
					m_Source.m_fDigitalPTZLeftPosDiff < 0)
			{
				m_Source.m_fDigitalPTZLeftPosTemp += m_Source.m_fDigitalPTZLeftPosDiff;
			}
			else if(m_Source.m_fDigitalPTZLeftPosTemp > fTargetLeftMaxPos &&
					m_Source.m_fDigitalPTZLeftPosTemp <= fTargetLeftMaxPos + 0.001f)
			{
				m_Source.m_fDigitalPTZLeftPosTemp = fTargetLeftMaxPos;
			}
			
			
			if(fSourceScale > fHeightWeight)	//Scale > 1
			{
				fTargetTopMinPos 			= (fHeightWeight - 1) / 2 * m_Source.m_fDigitalPTZScaleTemp;
				fTargetTopMaxPos 			= 1 - fTargetTopMinPos - m_Source.m_fDigitalPTZScaleTemp;
			}
			else
			{
				fTargetTopMinPos			=
					fTargetTopMaxPos		= 0.5f - m_Source.m_fDigitalPTZScaleTemp / 2;
			}
			if(m_Source.m_fDigitalPTZTopPosTemp < fTargetTopMinPos - 0.001f &&
					m_Source.m_fDigitalPTZTopPosDiff > 0)
			{
				m_Source.m_fDigitalPTZTopPosTemp += m_Source.m_fDigitalPTZTopPosDiff;
			}
			else if(m_Source.m_fDigitalPTZTopPosTemp < fTargetTopMinPos &&
					m_Source.m_fDigitalPTZTopPosTemp >= fTargetTopMinPos - 0.001f)
			{
				m_Source.m_fDigitalPTZTopPosTemp = fTargetTopMinPos;
			}
			else if(m_Source.m_fDigitalPTZTopPosTemp > fTargetTopMaxPos + 0.001f &&
					m_Source.m_fDigitalPTZTopPosDiff < 0)
			{
				m_Source.m_fDigitalPTZTopPosTemp += m_Source.m_fDigitalPTZTopPosDiff;
			}
			else if(m_Source.m_fDigitalPTZTopPosTemp > fTargetTopMaxPos &&
					m_Source.m_fDigitalPTZTopPosTemp <= fTargetTopMaxPos + 0.001f)
			{
				m_Source.m_fDigitalPTZTopPosTemp = fTargetTopMaxPos;
			}

			// Publishing here makes the next PaintImage use the updated zoom.
			m_Source.m_fDigitalPTZScale = m_Source.m_fDigitalPTZScaleTemp;
			m_Source.m_fDigitalPTZTopPos = m_Source.m_fDigitalPTZTopPosTemp;
			m_Source.m_fDigitalPTZLeftPos = m_Source.m_fDigitalPTZLeftPosTemp;
		}
		/**
		 * Fits the display bitmap into the view keeping its aspect, then applies the zoom window.
		 * E.g. 640×480 into 1920×1080: the source ratio 1.333 is below 1.778, so the width is 1080
		 * × 1.333 = 1440 with 240 px margins, giving a destination of (240, 0, 1680, 1080).
		 */
		private void CalculateDestRect(Rect rcSrc , Rect rcDest)
		{
			int nSrcBaseWidth					= m_DisplayBitmap.getWidth();
			int nSrcBaseHeight					= m_DisplayBitmap.getHeight();
			float fSrcBaseRatio					= (float)nSrcBaseWidth / (float)nSrcBaseHeight;
			int nDestBaseWidth					= m_nDisplayWidth;
			int nDestBaseHeight					= m_nDisplayHeight;
			float fDestBaseRatio				= (float)nDestBaseWidth / (float)nDestBaseHeight;

			//Step 1: Calculate basic display size
			int nDestWidth						= nDestBaseWidth;
			int nDestHeight						= nDestBaseHeight;
			if(fSrcBaseRatio > fDestBaseRatio)
				nDestHeight						= (int) (nDestBaseWidth / fSrcBaseRatio);
			else
				nDestWidth						= (int) (nDestBaseHeight * fSrcBaseRatio);
			int nMarginWidth					= (nDestBaseWidth - nDestWidth) / 2;
			int nMarginHeight					= (nDestBaseHeight - nDestHeight) / 2;
			rcDest.set(
					   nMarginWidth ,
					   nMarginHeight ,
					   nMarginWidth + nDestWidth ,
					   nMarginHeight + nDestHeight);

			//Step 2: Calculate Digital PTZ
			int nSrcLeft						= (int) (nSrcBaseWidth * m_Source.m_fDigitalPTZLeftPos);
			int nSrcTop							= (int) (nSrcBaseHeight * m_Source.m_fDigitalPTZTopPos);
			int nSrcWidth						= (int) (nSrcBaseWidth * m_Source.m_fDigitalPTZScale);
			int nSrcHeight						= (int) (nSrcBaseHeight * m_Source.m_fDigitalPTZScale);
			// The source window is the zoom rectangle in bitmap pixels; scale 1 at position 0 is
			// the whole bitmap, and scale 0.5 with left 0.25 on a 640 px width gives columns 160
			// to 480.
			rcSrc.set(
					  nSrcLeft ,
					  nSrcTop ,
					  nSrcLeft + nSrcWidth ,
					  nSrcTop + nSrcHeight);
			
			float fWidthWeight					= (float)nDestBaseWidth * (float)nSrcBaseHeight / (float)nDestBaseHeight / nSrcBaseWidth;
			float fHeightWeight					= (float)nDestBaseHeight * (float)nSrcBaseWidth / (float)nDestBaseWidth / nSrcBaseHeight;

			//Step 3: extend the zoomed image into the margins
			float fSrcDestScale					=
				(float)rcDest.width() / rcSrc.width() / m_Source.m_fDigitalPTZScale;
			// When zoomed content lies beyond the window on a side with a margin, the destination
			// grows into that margin by the smaller of the margin and the hidden fraction × source
			// width × fSrcDestScale, and the source edge moves by that amount divided by
			// fSrcDestScale, so zoomed video can fill the letterbox.
			if(rcDest.width() < nDestBaseWidth)
			{
				if (rcDest.left != 0 && m_Source.m_fDigitalPTZLeftPos > 0)		//> 1x , left side
				{
					int nDestValue = rcDest.left;
					int nSrcValue = (int)(m_Source.m_fDigitalPTZLeftPos * rcSrc.width() * fSrcDestScale);
					int nMinValue = Math.min(nDestValue, nSrcValue);
					rcDest.left -= nMinValue;
					rcSrc.left -= (int)((float)nMinValue / fSrcDestScale);
				}
				if (rcDest.right != nDestBaseWidth &&
					m_Source.m_fDigitalPTZLeftPos + m_Source.m_fDigitalPTZScale < 1)		//> 1x , right side
				{
					int nDestValue = nDestBaseWidth - rcDest.right;
					int nSrcValue = (int)((1 - m_Source.m_fDigitalPTZLeftPos - m_Source.m_fDigitalPTZScale) * rcSrc.width() * fSrcDestScale);
					int nMinValue = Math.min(nDestValue, nSrcValue);
					rcDest.right += nMinValue;
					rcSrc.right += (int)((float)nMinValue / fSrcDestScale);
				}
			}
			if(rcDest.height() < nDestBaseHeight)
			{
				if (rcDest.top != 0 && m_Source.m_fDigitalPTZTopPos > 0)		//> 1x , Top side
				{
					int nDestValue = rcDest.top;
					int nSrcValue = (int)(m_Source.m_fDigitalPTZTopPos * rcSrc.height() * fSrcDestScale);
					int nMinValue = Math.min(nDestValue, nSrcValue);
					rcDest.top -= nMinValue;
					rcSrc.top -= (int)((float)nMinValue / fSrcDestScale);
				}
				if (rcDest.bottom != nDestBaseHeight &&
					m_Source.m_fDigitalPTZTopPos + m_Source.m_fDigitalPTZScale < 1)		//> 1x , Bottom side
				{
					int nDestValue = nDestBaseHeight - rcDest.bottom;
					int nSrcValue = (int)((1 - m_Source.m_fDigitalPTZTopPos - m_Source.m_fDigitalPTZScale) * rcSrc.height() * fSrcDestScale);
					int nMinValue = Math.min(nDestValue, nSrcValue);
					rcDest.bottom += nMinValue;
					rcSrc.bottom += (int)((float)nMinValue / fSrcDestScale);
				}
			}
		}
		
		/**
		 * Events from the MStar player are not acted on here.
		 */
		@Override
		public boolean onPlayEvent(PlayerManager mgr, PlayerManager.EnumMmInterfaceNotifyType notify)
		{
			return false;
		}
		
		/**
		 * Connection loop: prepare, connect at a chosen frame rate, play, then reset and retry
		 * after m_nReconnectTime. A failed step breaks out of the Connect block straight to the
		 * reset. The loop ends on finish() or a cloud timeout, after which decoders and bitmaps
		 * are freed and ReleasePleyer runs.
		 */
		@Override
		public void run()		
		{
			while(true)
			{
				Connect:
				{
					try
					{
						if(PreparePlayer() == false || m_bIsTerminate)
							break Connect;
						
						CloudChannelInformation ChannelInfo = m_Source.GetChannelInfo();
						// The rounded frame rate, e.g. 29.97 gives 30, is set to 10 for software
						// decoding when the video is at least 1280 wide or 720 high.
						int nFPS = (int)(ChannelInfo.m_fVideoFramerate + 0.5);
						//limit the frame rate for large frames on the software decoder
						if(m_bRealHWDecode == false && (ChannelInfo.m_nVideoWidth >= 1280 || ChannelInfo.m_nVideoHeight >= 720))
							nFPS = 10;	
						if(m_CloudClient.ViewPortConnect(m_nDisplayViewPortIndex, nFPS) == false || m_bIsTerminate)
							break Connect;
						m_bIsRun = true;
						DoPlay();

					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
					
					// Reached only after DoPlay returns or is interrupted; 1000001 is just over
					// the 1 s threshold, so the indicator shows the worst level until new readings
					// arrive.
					m_nResponseTime = 1000001;
				}
				
				// The timeout text is drawn straight to the surface from this thread, in the same
				// colours as the processing text.
				if(m_bAutoStopCloudStream)
				{
					Canvas canvas = m_svPlayerView.getHolder().lockCanvas();
					if(canvas != null)
					{
						String errorMessage = m_Locale.IDS_LV_WATCH_TIMEOUT;
						if(m_bLandscape)
							canvas.drawRGB(0, 0, 0);
						else
							canvas.drawRGB(255, 255, 255);
						
						Paint p = new Paint();

						if(m_bLandscape)
							p.setColor(Color.WHITE);
						else
							p.setColor(Color.rgb(0xCC, 0xCC, 0xCC));
						
					    p.setFakeBoldText(true);
					    p.setTextSize(Math.min(m_svPlayerView.getWidth() ,m_svPlayerView.getHeight()) / 12);
					    p.setTextAlign(Paint.Align.CENTER);
					    canvas.drawText(errorMessage, m_svPlayerView.getWidth()/2, m_svPlayerView.getHeight()/2, p);
						m_svPlayerView.getHolder().unlockCanvasAndPost(canvas);
					}
				}

				// ResetPlayer runs before the exit test so even the last session disconnects and
				// releases its audio and talk state.
				ResetPlayer();
				if(m_bIsTerminate || m_bAutoStopCloudStream)
					break;
				// An InterruptedException here just ends the wait early; the terminate test
				// follows.
				try
				{
					long startTime = System.currentTimeMillis();
					while(System.currentTimeMillis() - startTime < m_nReconnectTime)
					{
						if(m_bIsTerminate == false)
							Thread.sleep(100);
						else
							break;
					}
				}
				catch (InterruptedException e)
				{
				}
				if(m_bIsTerminate)
					break;
				// The failed session's decoders and bitmaps are freed before PreparePlayer builds
				// new ones.
				if(m_SWDecoder != null)
				{
					m_SWDecoder.DeleteVideoDecoder(m_nSWDecoderID);
					m_SWDecoder.Release();
					m_SWDecoder = null;
					m_nSWDecoderID = -1;
				}
				if(m_MStarHWDecoder != null)
				{
					m_MStarHWDecoder.stop(m_nMStarHWDecoderID);
					m_MStarHWDecoder.deinit(m_nMStarHWDecoderID);
					m_MStarHWDecoder		= null;
					m_nMStarHWDecoderID		= -1;
				}
				if(m_DisplayBitmap != null)
				{
					if(m_DisplayBitmap.isRecycled() == false)
						m_DisplayBitmap.recycle();
					m_DisplayBitmap = null;
				}
				if(m_TalkBitmap != null)
				{
					if(m_TalkBitmap.isRecycled() == false)
						m_TalkBitmap.recycle();
					m_TalkBitmap = null;
				}
			}
			
			// Same release as between attempts, done once more on the final exit.
			if(m_SWDecoder != null)
			{
				m_SWDecoder.DeleteVideoDecoder(m_nSWDecoderID);
				m_SWDecoder.Release();
				m_SWDecoder = null;
				m_nSWDecoderID = -1;
			}
			if(m_MStarHWDecoder != null)
			{
				m_MStarHWDecoder.stop(m_nMStarHWDecoderID);
				m_MStarHWDecoder.deinit(m_nMStarHWDecoderID);
				m_MStarHWDecoder		= null;
				m_nMStarHWDecoderID		= -1;
			}
			if(m_DisplayBitmap != null)
			{
				if(m_DisplayBitmap.isRecycled() == false)
					m_DisplayBitmap.recycle();
				m_DisplayBitmap = null;
			}
			if(m_TalkBitmap != null)
			{
				if(m_TalkBitmap.isRecycled() == false)
					m_TalkBitmap.recycle();
				m_TalkBitmap = null;
			}
			ReleasePleyer();
		}
	}
	
	public interface OnErrorListener
	{
		public void onException(int i , Exception exception);
	}
	/**
	 * Notified from OnViewPortConnected and OnViewPortDisconnect, for this player's viewport only.
	 */
	public interface OnConnectListener
	{
		public void onConnected();
		public void onDisconnected();
	}
}
