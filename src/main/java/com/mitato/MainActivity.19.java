package com.mitato;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mitato.cloud.android.CloudClientAndroid;
import com.mitato.cloud.android.CloudClientAndroid.OnUserEventListener;
import com.mitato.cloud.android.CloudThreadController;
import com.mitato.cloud.object.CloudSource;
import com.mitato.cloud.object.CloudSource.CONNECT_STATUS;
import com.mitato.cloud.object.CloudSourceUserEventInfo;
import com.mitato.config.LocaleParser;
import com.mitato.media.CloudFilePlayer;
import com.mitato.media.CloudLivePlayer;
import com.mitato.qrcode.QrCodeScanner;
import com.mitato.view.HideBarLayout;
import com.mitato.view.HideBarLayout.OnFlingListener;
import com.mitato.view.HideBarLayout.OnLayoutItemsDoubleClickListener;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity implements CloudClientAndroid.OnCloudConnectListener, CloudClientAndroid.OnSourceEventListener, CloudClientAndroid.OnReceiveEventlistener, QrCodeScanner.IQrScanListener {

    /**
     * Current screen code: -1 before any page is loaded, 40 quad view, 41 fullscreen, 43 event
     * video playback. Background tasks and threads read it to skip or stop work once the user has
     * left the screen they were started for.
     */
    public int m_nOnView = -1;

    // Polls the SD card event status every 5 seconds while the fullscreen view (41) is shown
    public void SDcardThread(final CloudSource TargetSource) {
        // The first poll runs after 1 s, then every 5 s. The task cancels itself on the first run
        // where the fullscreen view (41) is no longer shown.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (m_nOnView == 41) {
                    // This call waits for the server reply, so it runs on the timer thread and not
                    // on the UI thread. The reply status is read back through the source
                    // afterwards.
                    GetUserEvent(TargetSource, 16);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The view code is checked again on the UI thread, because the screen
                            // may have changed between the poll and this runnable.
                            if (TargetSource.GetUserEventInfo().m_nEventStatus == 16) {
                                if (m_nOnView == 41) {
                                    ImageView SDImageView = (ImageView) findViewById(R.id.fullscreen_button_sdcard);
                                    SDImageView.setImageResource(R.drawable.sdcard_02);
                                }
                            } else {
                                if (m_nOnView == 41) {
                                    ImageView SDImageView = (ImageView) findViewById(R.id.fullscreen_button_sdcard);
                                    SDImageView.setImageResource(R.drawable.sdcard_01);
                                }
                            }
                        }
                    });
                } else {
                    cancel();
                }
            }
        }, 1000, 5000);

    }

    /**
     * Sends a user event request for the source, then waits on m_CloudCommandController until the
     * reply listener below notifies it. The listener handles exactly one reply. The source's event
     * info is replaced only when the reply reports success.
     */
    public void GetUserEvent(final CloudSource TargetSource, int EventStatus) {
        final OnUserEventListener UserEvent_listener = new OnUserEventListener() {
            @Override
            public void OnReturnSetUserEvent(long nPacketIndex, int nResult) {

            }

            @Override
            public void OnReturnGetUserEventInfo(long nPacketIndex, int nResult, int nEventStatus) {
                // The listener removes itself before handling the reply, so a later reply cannot
                // reach this stale listener.
                m_CloudClient.RemoveOnUserEventListener(this);
                if (nResult > 0) {
                    CloudSourceUserEventInfo UserEventInfo = new CloudSourceUserEventInfo(nEventStatus);
                    TargetSource.UpdateUserEventInfo(UserEventInfo);
                }
                // The notify runs whether the result succeeded or failed, so the waiting caller is
                // always released.
                m_CloudCommandController.notifyCommandThread(true);
            }
        };
        m_CloudClient.AddOnUserEventListener(UserEvent_listener);
        long nIndex = m_CloudClient.GetUserEventInfo(
                TargetSource.GetSourceCloudID(),
                TargetSource.GetUserAccount(),
                TargetSource.GetUserPassword(),
                EventStatus
        );
        // An index of 0 means no request went out and no reply will come. The listener is removed
        // here, because nothing else would remove it.
        if (nIndex == 0) {
            m_CloudClient.RemoveOnUserEventListener(UserEvent_listener);
            OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN, null, true, null);
        }

        if (!m_CloudCommandController.waitServerRecive()) {
        }
    }


    //----------------------------------------MainActivity Member Data----------------------------------------

    public int m_DeviceSmallSidePixel = 0;
    public int m_DeviceLargeSidePixel = 0;
    public CloudClientAndroid m_CloudClient = null;
    public CloudThreadController m_CloudCommandController = new CloudThreadController();
    /**
     * Holds the players by viewport slot 0..3. Slots are written with set() and read with get(),
     * so the list must already contain an entry, possibly null, for each slot used.
     */
    public ArrayList<CloudSource> m_SourceList = new ArrayList<CloudSource>();
    public ArrayList<CloudLivePlayer> m_Player_List = new ArrayList<CloudLivePlayer>();
    public ArrayList<SurfaceView> m_SurfaceView_List = new ArrayList<SurfaceView>();
    public LocaleParser m_Locale = null;

    /*-------------------------------------------------LiveView Quad View-------------------------------------------------*/

    public boolean m_bQuadviewFlippable = true;
    /**
     * The page number is 1-based. For example, source index 5 gives page (5 / 4) + 1 = 2.
     */
    public int m_nQuadViewPageIndex = 0;
    /**
     * This is an index into m_SourceList: the first source on the page plus the viewport that was
     * double-clicked.
     */
    public int m_nFullScreenIndex = -1;
    /**
     * Index in m_SourceList of the source shown in viewport 0.
     */
    public int m_nQuadViewSourceIndex = 0;

    /**
     * Builds the quad live view. On reload the layout is rebuilt and the existing players are
     * reattached to the new surfaces. Otherwise the page starts at nStartSourceIndex and new
     * players are created. For example, start index 8 shows sources 8..11 on page 3.
     */
    public void LoadLiveViewQuadViewScreenPage(boolean bReload, int nStartSourceIndex) {
        Bundle SavedInstanceState = new Bundle();

        final ArrayList<ProgressBar> ProgressBar_List = new ArrayList<ProgressBar>();
        final ArrayList<TextView> TextView_List = new ArrayList<TextView>();

        if (bReload) {
            // View state is saved before setContentView replaces the views. It is restored after
            // the new layout is set up.
            onSaveInstanceState(SavedInstanceState);
        } else {
            m_nQuadViewSourceIndex = nStartSourceIndex;
            m_nQuadViewPageIndex = (m_nQuadViewSourceIndex / 4) + 1;
        }

        // 40: quad view
        m_nOnView = 40;

        // Orientation chooses the layout, the fullscreen flag and the colours: black with white
        // text in landscape, white with grey text in portrait.
        final boolean bLandscape = IsLandscape();

        if (!bLandscape) {
            setContentView(R.layout.liveview_quadview);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            setContentView(R.layout.liveview_quadview_land);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);


        final HideBarLayout MultiLiveViewHideBar = (HideBarLayout) findViewById(R.id.quadview_hideBarLayout);

        // The list is refilled from the new layout. Its order fixes the viewport index that
        // matches the progress bar and title lists built below.
        m_SurfaceView_List.clear();
        m_SurfaceView_List.add((SurfaceView) findViewById(R.id.quadview_surface_View1));
        m_SurfaceView_List.add((SurfaceView) findViewById(R.id.quadview_surface_View2));
        m_SurfaceView_List.add((SurfaceView) findViewById(R.id.quadview_surface_View3));
        m_SurfaceView_List.add((SurfaceView) findViewById(R.id.quadview_surface_View4));

        ProgressBar_List.add((ProgressBar) findViewById(R.id.quadview_progressbar_1));
        ProgressBar_List.add((ProgressBar) findViewById(R.id.quadview_progressbar_2));
        ProgressBar_List.add((ProgressBar) findViewById(R.id.quadview_progressbar_3));
        ProgressBar_List.add((ProgressBar) findViewById(R.id.quadview_progressbar_4));

        TextView_List.add((TextView) findViewById(R.id.quadview_textView_Title_1));
        TextView_List.add((TextView) findViewById(R.id.quadview_textView_Title_2));
        TextView_List.add((TextView) findViewById(R.id.quadview_textView_Title_3));
        TextView_List.add((TextView) findViewById(R.id.quadview_textView_Title_4));

        // Clear each surface to the background colour when it is created or resized
        for (SurfaceView View : m_SurfaceView_List) {
            // Each surface is filled with the background colour when it is created or resized, so
            // no stale content shows before a player draws.
            View.getHolder().addCallback(new SurfaceHolder.Callback() {

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

                    Canvas cTarget = holder.lockCanvas();
                    if (cTarget != null) {
                        if (bLandscape) {
                            cTarget.drawRGB(0, 0, 0);
                        } else {
                            cTarget.drawRGB(255, 255, 255);
                        }
                    }
                    holder.unlockCanvasAndPost(cTarget);
                }

                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    Canvas cTarget = holder.lockCanvas();
                    if (cTarget != null) {
                        if (bLandscape) {
                            cTarget.drawRGB(0, 0, 0);
                        } else {
                            cTarget.drawRGB(255, 255, 255);
                        }
                    }
                    holder.unlockCanvasAndPost(cTarget);
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                }
            });
        }


        MultiLiveViewHideBar.ResetAll();
        MultiLiveViewHideBar.setScreenDoubleClickable(true);
        MultiLiveViewHideBar.setBarButtonClickable(true);
        MultiLiveViewHideBar.setHideBar(findViewById(R.id.quadview_wrapper_HideBar), false);
        MultiLiveViewHideBar.setFlipable(true);

        if (!bLandscape) {
            // The side bar width is a sixth of the device's shorter side. For example, 720 x 1280
            // gives 120 px.
            int nBarWidth = ((m_DeviceSmallSidePixel > m_DeviceLargeSidePixel) ? m_DeviceLargeSidePixel / 6 : m_DeviceSmallSidePixel / 6);

            LinearLayout LeftLinearLayout = (LinearLayout) findViewById(R.id.quadview_linearlayout_Left);
            LinearLayout RightLinearLayout = (LinearLayout) findViewById(R.id.quadview_linearlayout_Right);
            LeftLinearLayout.getLayoutParams().width = nBarWidth;
            RightLinearLayout.getLayoutParams().width = nBarWidth;

            // The logo is a square 60% of four bar widths. For example, a 120 px bar gives
            // (int)(480 * 0.6) = 288 px.
            int nCloudImageWidth = (int) (nBarWidth * 4 * 0.6f);
            ImageView CloudImageView = (ImageView) findViewById(R.id.quadview_image_cloud_logo);
            CloudImageView.getLayoutParams().width = nCloudImageWidth;
            CloudImageView.getLayoutParams().height = nCloudImageWidth;

        }

        if (bReload) {
            onRestoreInstanceState(SavedInstanceState);

            int nIndex = m_nQuadViewSourceIndex;
            // At most 4 sources are shown, starting at m_nQuadViewSourceIndex. Fewer are shown
            // when the list ends first.
            for (int nViewportIndex = 0; nViewportIndex < 4 && nIndex < m_SourceList.size(); nViewportIndex++, nIndex++) {
                m_SurfaceView_List.get(nViewportIndex).setVisibility(View.VISIBLE);
                final int nViewportIndex2 = nViewportIndex;
                final CloudSource TargetSource = m_SourceList.get(nIndex);
                final Thread t = new Thread() {

                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                if (TargetSource.GetStatus() == CONNECT_STATUS.ONLINE && !TargetSource.IsPrivacyMode()) {
                                    ProgressBar_List.get(nViewportIndex2).setVisibility(View.VISIBLE);
                                    // On reload no new player is created. The player stored for
                                    // this slot is pointed at the new surface, progress bar and
                                    // title.
                                    final CloudLivePlayer player = m_Player_List.get(nViewportIndex2);
                                    if (player != null) {
                                        player.ResetSurfaceView(m_SurfaceView_List.get(nViewportIndex2), null, null, ProgressBar_List.get(nViewportIndex2), TextView_List.get(nViewportIndex2));
                                    }
                                } else {
                                    SurfaceView v = m_SurfaceView_List.get(nViewportIndex2);
                                    Canvas c = v.getHolder().lockCanvas();
                                    if (c != null) {
                                        String szErrorMessage = "";
                                        // REBOOTING shows the same text as UPGRADING. Any status
                                        // not listed, such as CONNECTING, draws an empty string.
                                        if (TargetSource.GetStatus() == CONNECT_STATUS.OFFLINE)
                                            szErrorMessage = m_Locale.IDS_LV_OFFLINE;
                                        else if (TargetSource.GetStatus() == CONNECT_STATUS.INVALID)
                                            szErrorMessage = m_Locale.IDS_LIST_CAMERASTATUS_INVALID;
                                        else if (TargetSource.GetStatus() == CONNECT_STATUS.UPGRADING)
                                            szErrorMessage = m_Locale.IDS_LIST_FIRMWARE_UPGRADING;
                                        else if (TargetSource.GetStatus() == CONNECT_STATUS.REBOOTING)
                                            szErrorMessage = m_Locale.IDS_LIST_FIRMWARE_UPGRADING;
                                        else if (TargetSource.GetStatus() == CONNECT_STATUS.ONLINE && TargetSource.IsPrivacyMode()) {
                                            szErrorMessage = m_Locale.IDS_LIST_PRIVACY_MODE;
                                        }
                                        Paint p = new Paint();
                                        if (bLandscape) {
                                            c.drawRGB(0, 0, 0);
                                            p.setColor(Color.WHITE);
                                        } else {
                                            c.drawRGB(255, 255, 255);
                                            p.setColor(Color.rgb(204, 204, 204));
                                        }

                                        p.setFakeBoldText(true);
                                        // The text is 1/12 of the surface's shorter side, using
                                        // integer division. For example, 480 x 360 gives 30.
                                        p.setTextSize(Math.min(v.getWidth(), v.getHeight()) / 12);
                                        p.setTextAlign(Align.CENTER);
                                        c.drawText(szErrorMessage, v.getWidth() / 2, v.getHeight() / 2, p);
                                        v.getHolder().unlockCanvasAndPost(c);
                                    }
                                }
                            }
                        });
                    }
                };
                t.start();
            }
        } else {
            int nIndex = m_nQuadViewSourceIndex;
            for (int nViewportIndex = 0; nViewportIndex < 4 && nIndex < m_SourceList.size(); nViewportIndex++, nIndex++) {
                m_SurfaceView_List.get(nViewportIndex).setVisibility(View.VISIBLE);
                final int nViewportIndex2 = nViewportIndex;
                final int nSourceIndex = nIndex;
                final CloudSource TargetSource = m_SourceList.get(nIndex);
                Thread t = new Thread() {

                    @Override
                    public void run() {
                        // Wait until the source has finished connecting
                        while (TargetSource.GetStatus() == CONNECT_STATUS.CONNECTING) {
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The connection may take a while. Nothing is drawn unless the
                                // quad view is still shown and the source is still on the current
                                // page.
                                if (m_nOnView == 40) {
                                    SurfaceView svTarget = m_SurfaceView_List.get(nViewportIndex2);

                                    // Only draw if the source is still on the current page
                                    if ((nSourceIndex / 4) + 1 == m_nQuadViewPageIndex) {
                                        Canvas cTarget = svTarget.getHolder().lockCanvas();
                                        if (cTarget != null) {
                                            if (bLandscape) {
                                                cTarget.drawRGB(0, 0, 0);
                                            } else {
                                                cTarget.drawRGB(255, 255, 255);
                                            }
                                        }

                                        if (TargetSource.GetStatus() == CONNECT_STATUS.ONLINE && !TargetSource.IsPrivacyMode()) {
                                            CloudLivePlayer player = null;
                                            try {
                                                player = new CloudLivePlayer(
                                                        MainActivity.this,
                                                        nViewportIndex2,
                                                        m_CloudClient,
                                                        m_Locale,
                                                        TargetSource,
                                                        m_SurfaceView_List.get(nViewportIndex2),
                                                        null,
                                                        null,
                                                        ProgressBar_List.get(nViewportIndex2),
                                                        TextView_List.get(nViewportIndex2),
                                                        false
                                                );
                                            } catch (Exception e) {
                                                return;
                                            }
                                            // This replaces whatever player was stored for this
                                            // viewport.
                                            m_Player_List.set(nViewportIndex2, player);
                                            player.start();
                                        } else if (cTarget != null) {
                                            String szErrorMessage = "";
                                            if (TargetSource.GetStatus() == CONNECT_STATUS.OFFLINE)
                                                szErrorMessage = m_Locale.IDS_LV_OFFLINE;
                                            else if (TargetSource.GetStatus() == CONNECT_STATUS.INVALID)
                                                szErrorMessage = m_Locale.IDS_LIST_CAMERASTATUS_INVALID;
                                            else if (TargetSource.GetStatus() == CONNECT_STATUS.UPGRADING)
                                                szErrorMessage = m_Locale.IDS_LIST_FIRMWARE_UPGRADING;
                                            else if (TargetSource.GetStatus() == CONNECT_STATUS.REBOOTING)
                                                szErrorMessage = m_Locale.IDS_LIST_FIRMWARE_UPGRADING;
                                            else if (TargetSource.GetStatus() == CONNECT_STATUS.ONLINE && TargetSource.IsPrivacyMode()) {
                                                szErrorMessage = m_Locale.IDS_LIST_PRIVACY_MODE;
                                            }
                                            Paint p = new Paint();
                                            if (bLandscape) {
                                                p.setColor(Color.WHITE);
                                            } else {
                                                p.setColor(Color.rgb(204, 204, 204));
                                            }
                                            p.setFakeBoldText(true);
                                            p.setTextSize(Math.min(svTarget.getWidth(), svTarget.getHeight()) / 12);
                                            p.setTextAlign(Align.CENTER);
                                            cTarget.drawText(szErrorMessage, svTarget.getWidth() / 2, svTarget.getHeight() / 2, p);
                                        }
                                        // Any exception while posting the canvas is only logged.
                                        try {
                                            svTarget.getHolder().unlockCanvasAndPost(cTarget);
                                        } catch (Exception e) {
                                            Log.d("SurfaceView", "SurfaceView" + Integer.toString(nViewportIndex2) + " unlockCanvasAndPost exception");
                                        }
                                    }
                                }
                            }
                        });
                    }
                };
                t.start();
            }
        }

        MultiLiveViewHideBar.setOnLayoutItemsDoubleClickListener(new OnLayoutItemsDoubleClickListener() {

            @Override
            public void onItemsDoubleClick(View v, MotionEvent ev) {
                // Only double-clicks on one of the four video surfaces are handled.
                boolean bIsSurfaceClick = v.getId() == R.id.quadview_surface_View1 ||
                        v.getId() == R.id.quadview_surface_View2 ||
                        v.getId() == R.id.quadview_surface_View3 ||
                        v.getId() == R.id.quadview_surface_View4;


                if (bIsSurfaceClick) {
                    boolean bIsError = true;
                    int i = m_SurfaceView_List.indexOf(v);
                    // Fullscreen opens only for a viewport whose player exists and whose source is
                    // online and not in privacy mode.
                    if (i < m_Player_List.size() && m_Player_List.get(i) != null && m_Player_List.get(i).getSource().GetStatus() == CONNECT_STATUS.ONLINE && !m_Player_List.get(i).getSource().IsPrivacyMode()) {
                        bIsError = false;
                    }
                    if (!bIsError) {
                        DoVibrate(80);

                        // For example, a first source of 4 and viewport 2 give fullscreen source
                        // 6.
                        m_nFullScreenIndex = m_nQuadViewSourceIndex + i;
                        // 41: fullscreen view
                        ChangeLayout(m_nOnView, 41);
                    }
                }
            }
        });

        MultiLiveViewHideBar.setOnFlingListener(new OnFlingListener() {

            @Override
            public boolean OnFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (m_bQuadviewFlippable) {
                    // A horizontal swipe longer than 100 px flips the page. Right-to-left goes to
                    // the next page, left-to-right to the previous one. The page index is changed
                    // before FlipQuadView is called.
                    if (Math.abs(e1.getX() - e2.getX()) > 100) {
                        if (e1.getX() - e2.getX() > 0) {
                            m_nQuadViewPageIndex++;
                            FlipQuadView(1);
                        } else {
                            m_nQuadViewPageIndex--;
                            FlipQuadView(0);
                        }

                    }
                    return false;
                }
                return true;
            }
        }, null);

        MultiLiveViewHideBar.setToolBarListener(new HideBarLayout.OnToolBarListener() {

            @Override
            public void onShowToolBar() {
                // Showing or hiding the tool bar also shows or hides each player's title bar.
                // Empty slots are skipped.
                for (CloudLivePlayer Player : m_Player_List) {
                    if (Player != null) {
                        Player.ShowTitleBar();
                    }
                }
            }

            @Override
            public void onHideToolBar() {
                for (CloudLivePlayer Player : m_Player_List) {
                    if (Player != null) {
                        Player.HideTitleBar();
                    }
                }
            }
        });
    }

    public CloudFilePlayer m_CloudFilePlayer = null;

    /**
     * Shows playback of an event video file. On reload only the window flag is updated and the
     * existing player is resized to the current display. This relies on an earlier non-reload call
     * having created m_CloudFilePlayer.
     */
    public void LoadEventVideoPlaybackPage(boolean bReload, String szFilePathName) {
        final boolean bLandscape = IsLandscape();

        Display DisplayTemp = getWindowManager().getDefaultDisplay();
        // The display size is read before the layout is set and is passed to the player as its
        // drawing size.
        int nWidth = DisplayTemp.getWidth();
        int nHeight = DisplayTemp.getHeight();
        if (bReload) {
            if (!bLandscape) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            m_CloudFilePlayer.Reset(nWidth, nHeight);
        } else {
            // Any running snapshot searches are stopped before this screen replaces the current
            // one.
            StopSearchEventSnapshot();
            StopSearchEventSnapshot2();
            // 43: event video playback
            m_nOnView = 43;
            setContentView(R.layout.playback_event_video);

            if (!bLandscape) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);


            SurfaceView PlaybackView = (SurfaceView) findViewById(R.id.local_playback_surface_Video);
            SeekBar PlaySeekBar = (SeekBar) findViewById(R.id.local_playback_seekBar);
            TextView PlayTimeView = (TextView) findViewById(R.id.local_playback_text_playtime);
            TextView PlayTimeView2 = (TextView) findViewById(R.id.local_playback_text_playtime2);


            // Tapping the video and pressing the play button both toggle between play and pause.
            // The listeners read m_CloudFilePlayer when clicked, so they use the player created
            // below.
            PlaybackView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (m_CloudFilePlayer.IsPlaying()) {
                        m_CloudFilePlayer.Pause();
                    } else {
                        m_CloudFilePlayer.Play();
                    }
                }
            });

            ImageButton PlayButton = (ImageButton) findViewById(R.id.local_playback_Play);
            PlayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (m_CloudFilePlayer.IsPlaying()) {
                        m_CloudFilePlayer.Pause();
                    } else {
                        m_CloudFilePlayer.Play();
                    }
                }
            });
            m_CloudFilePlayer = new CloudFilePlayer(MainActivity.this, PlaybackView, nWidth, nHeight, PlaySeekBar, PlayTimeView, PlayTimeView2, szFilePathName);
        }
    }

}
