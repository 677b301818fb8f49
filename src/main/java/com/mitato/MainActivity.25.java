package com.mitato;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.mitato.cloud.android.CloudClientAndroid;
import com.mitato.cloud.android.CloudThreadController;
import com.mitato.cloud.event.CloudEvent;
import com.mitato.cloud.event.CloudEventChannelEvent;
import com.mitato.cloud.event.CloudEventSearcher;
import com.mitato.cloud.object.CloudChannelInformation;
import com.mitato.cloud.object.CloudSource;
import com.mitato.cloud.object.CloudSourceIRLightInformation;
import com.mitato.cloud.object.CloudSourceOSDInformation;
import com.mitato.cloud.object.CloudSourceUserData;
import com.mitato.cloud.object.CloudWhiteLEDInformation;
import com.mitato.code.listener.OnGetEventDataListener_SwitchEventPlaybackPage;
import com.mitato.config.LocaleParser;
import com.mitato.qrcode.QrCodeScanner;
import com.mitato.view.EventSideBar;
import com.mitato.view.adapter.CloudEventAdapter;
import com.mitato.view.adapter.CloudSourceAdapter;
import java.util.ArrayList;

public class MainActivity extends Activity implements CloudClientAndroid.OnCloudConnectListener, CloudClientAndroid.OnSourceEventListener, CloudClientAndroid.OnReceiveEventlistener, QrCodeScanner.IQrScanListener
{
    public CloudEventSearcher m_CloudEventSearcher;
    public boolean             m_bDemo = false;

    public int m_nOnView = -1;

    public CloudClientAndroid           m_CloudClient = null;
    public CloudThreadController              m_CloudCommandController = new CloudThreadController();

    public AlertDialog m_ProgressDialog = null;

    public ArrayList<CloudSource>              m_SourceList = new ArrayList<CloudSource>();
    public ArrayList<CloudEvent>        m_EventList = new ArrayList<CloudEvent>();

    public CloudEventAdapter    m_CloudEventListAdapter = null;

    public LocaleParser m_Locale = null;

    public boolean             m_bForceIOGatewayList = false;
    public boolean             m_bForceZigbeeList = false;
    public boolean             m_bForceEventList = false;

    public int m_nSearcheventCount = 0;
    public boolean m_breturnFromPlayback = false;
    public ArrayList<CloudEvent> m_SearchResultList = new ArrayList<CloudEvent>();

    public boolean m_SwitchListUpdatingEvent = false;
    /**
     * Starts true. In search mode the timeline sidebar is shown only while this is set.
     */
    public boolean m_bStopEventSearch = true;
    public boolean m_bEventSearchMode = false;

    public EventSideBar vSideBar = null;
    /**
     * Scroll position applied when the event list is shown. Switching to the source or Zigbee list
     * resets it to 0.
     */
    public int          m_nTargetEventIndex = 0;

    private int m_nLicenseCount = 0;

    public       boolean m_bZigbeeiWizard = false;

    /**
     * Shows exactly one of the source, IO gateway, Zigbee or event lists and installs the matching
     * refresh handler. The selected tab decides, unless a force flag is pending. The event refresh
     * can call this method again, recursively.
     */
    public void SwitchListView()
    {
        boolean     bShowSourceList = false;
        boolean     bShowIOGatewayList = false;
        boolean     bShowZigbeeList = false;
        boolean     bShowEventList = false;

        // Every switch stops the snapshot search. It is restarted only when the event list is
        // shown outside search mode.
        StopSearchEventSnapshot();

        bShowSourceList        = findViewById(R.id.list_button_SourceSwitcher).isSelected() ? true : false;
        bShowIOGatewayList     = findViewById(R.id.list_button_IOGatewaySwitcher).isSelected() ? true : false;
        bShowZigbeeList        = findViewById(R.id.list_button_ZigbeeSwitcher).isSelected() ? true : false;
        bShowEventList         = findViewById(R.id.list_button_EventSwitcher).isSelected() ? true : false;

        // only one list is shown; the first selected one wins
        if (bShowSourceList)
        {
            bShowIOGatewayList  = false;
            bShowZigbeeList     = false;
            bShowEventList      = false;
        }
        else if (bShowIOGatewayList)
        {
            bShowZigbeeList     = false;
            bShowEventList      = false;
        }
        else if (bShowZigbeeList)
        {
            bShowEventList      = false;
        }

        View.OnClickListener    newListener = null;

        // a pending forced switch overrides the selected tab
        if (m_bForceEventList)
        {
            bShowSourceList     = false;
            bShowIOGatewayList  = false;
            bShowZigbeeList     = false;
            bShowEventList      = true;
            m_bForceEventList   = false;
            try {
                findViewById(R.id.list_button_SourceSwitcher).setSelected(false);
                findViewById(R.id.list_button_IOGatewaySwitcher).setSelected(false);
                findViewById(R.id.list_button_ZigbeeSwitcher).setSelected(false);
                findViewById(R.id.list_button_EventSwitcher).setSelected(true);
            } catch (Exception e) {}
        }
        else if (m_bForceIOGatewayList)
        {
            bShowSourceList     = false;
            bShowIOGatewayList  = true;
            bShowZigbeeList     = false;
            bShowEventList      = false;
            m_bForceIOGatewayList = false;
            try {
                findViewById(R.id.list_button_SourceSwitcher).setSelected(false);
                findViewById(R.id.list_button_IOGatewaySwitcher).setSelected(true);
                findViewById(R.id.list_button_ZigbeeSwitcher).setSelected(false);
                findViewById(R.id.list_button_EventSwitcher).setSelected(false);
            } catch (Exception e) {}
        }
        else if (m_bForceZigbeeList)
        {
            bShowSourceList     = false;
            bShowIOGatewayList  = false;
            bShowZigbeeList     = true;
            bShowEventList      = false;
            m_bForceZigbeeList   = false;
            try {
                findViewById(R.id.list_button_SourceSwitcher).setSelected(false);
                findViewById(R.id.list_button_IOGatewaySwitcher).setSelected(false);
                findViewById(R.id.list_button_ZigbeeSwitcher).setSelected(true);
                findViewById(R.id.list_button_EventSwitcher).setSelected(false);
            } catch (Exception e) {}

        }

        // From here at most one bShow flag is true, because of the cascade above and the force
        // overrides. If none is true, newListener stays null and the refresh button loses its
        // listener at the end.
        if (bShowSourceList)
        {
            CloudSourceAdapter AccountListAdapter = null;
            // Leaving the event list resets the stored scroll target, so the next time the event
            // list is shown it opens at index 0.
            m_nTargetEventIndex = 0;
            final EventSideBar eventSideBar1 =(EventSideBar) findViewById(R.id.eventSideBar1);
            eventSideBar1.setVisibility(View.GONE);
            ListView SourceList = (ListView) findViewById(R.id.list_listview_SourceList);

            AccountListAdapter = (CloudSourceAdapter) SourceList.getAdapter();
            if (AccountListAdapter!=null) {
                AccountListAdapter.notifyDataSetChanged();
            }

            // Refresh debounce. The button is disabled on tap, and a background thread re-enables
            // it on the UI thread after 2000 ms. Taps while it is disabled are ignored through the
            // isEnabled() check.
            newListener = new View.OnClickListener()
            {
                @Override
                public void onClick(final View v)
                {
                    if (v.isEnabled())
                    {
                        v.setEnabled(false);

                        DoVibrate(50);

                        GetAccountDataFromServer(null, null, true);
                        // re-enable the button after a short delay
                        Thread t = new Thread()
                        {
                            @Override
                            public void run()
                            {
                                try
                                {
                                    // If the sleep is interrupted, the catch falls through, so the
                                    // button is still re-enabled, only earlier.
                                    Thread.sleep(2000);
                                }
                                catch (InterruptedException e)
                                {
                                    e.printStackTrace();
                                }

                                runOnUiThread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        v.setEnabled(true);
                                    }
                                });
                            }
                        };
                        t.start();
                    }
                }
            };
        }
        else if (bShowIOGatewayList)
        {
            UpdateIOGatewayList();

            newListener = new View.OnClickListener()
            {
                @Override
                public void onClick(final View v)
                {
                    if (v.isEnabled())
                    {
                        v.setEnabled(false);

                        DoVibrate(50);

                        UpdateIOGatewayList();

                        Thread t = new Thread()
                        {
                            @Override
                            public void run()
                            {
                                try
                                {
                                    Thread.sleep(2000);
                                }
                                catch (InterruptedException e)
                                {
                                    e.printStackTrace();
                                }

                                runOnUiThread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        v.setEnabled(true);
                                    }
                                });
                            }
                        };
                        t.start();
                    }
                }
            };
        }
        else if (bShowZigbeeList)
        {
            m_nTargetEventIndex = 0;
            final EventSideBar eventSideBar1 =(EventSideBar) findViewById(R.id.eventSideBar1);
            eventSideBar1.setVisibility(View.GONE);
            // While m_bZigbeeiWizard is set, the list is not reloaded on switching. A refresh tap
            // still reloads it unconditionally.
            if (!m_bZigbeeiWizard) {
                UpdateZigbeeList();
            }
            newListener = new View.OnClickListener()
            {
                @Override
                public void onClick(final View v)
                {
                    if (v.isEnabled())
                    {
                        v.setEnabled(false);

                        DoVibrate(50);

                        UpdateZigbeeList();

                        Thread t = new Thread()
                        {
                            @Override
                            public void run()
                            {
                                try
                                {
                                    Thread.sleep(2000);
                                }
                                catch (InterruptedException e)
                                {
                                    e.printStackTrace();
                                }

                                runOnUiThread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        v.setEnabled(true);
                                    }
                                });
                            }
                        };
                        t.start();
                    }
                }
            };
        }
        else if (bShowEventList)
        {
            newListener = new View.OnClickListener()
            {
                @Override
                public void onClick(final View v)
                {
                    if (v.isEnabled())
                    {
                        v.setEnabled(false);

                        DoVibrate(50);

                        // Search mode: both result lists and the count are cleared, and both
                        // snapshot searches are stopped before the new search starts from the
                        // standard end time. The list then scrolls back to the top.
                        if(m_bEventSearchMode){
                            m_EventList.clear();
                            m_SearchResultList.clear();
                            if(vSideBar != null){
                                vSideBar.setDisapper(1);
                            }
                            m_nSearcheventCount = 0;
                            StopSearchEventSnapshot();
                            StopSearchEventSnapshot2();
                            m_CloudEventSearcher.resetEndTimeToStandard();
                            SearchEventFromServer(m_CloudEventSearcher);
                            ListView EventList = (ListView) findViewById(R.id.list_listview_EventList);
                            if(EventList !=null) {
                                EventList.setSelection(0);
                            }
                        }else{
                            // The nested call finds the event tab still selected (unless a force
                            // flag is pending) and, because this flag is set, runs
                            // SearchEventFromServer() and restarts the snapshot search. The button
                            // is re-enabled at once here, with no 2-second delay.
                            m_SwitchListUpdatingEvent = true;
                            SwitchListView();
                        }

                        v.setEnabled(true);
                    }
                }
            };

            ListView EventList = (ListView) findViewById(R.id.list_listview_EventList);
            EventList.setSelection(m_nTargetEventIndex);

            // Returning from playback takes priority. If m_SwitchListUpdatingEvent is also set, it
            // is left set and is only consumed on a later call. Snapshot search 2 resumes only
            // when a searcher exists.
            if(m_breturnFromPlayback){
                m_breturnFromPlayback = false;
                if (m_CloudEventSearcher != null) {
                    StartSearchEventSnapshot2();
                }

            }else if (m_SwitchListUpdatingEvent)
            {
                m_SwitchListUpdatingEvent = false;
                SearchEventFromServer();
            }

            if(!m_bEventSearchMode){
                StartSearchEventSnapshot();
            }else{
                if(m_bStopEventSearch)
                {
                    showTimelineSidebar();
                }
                // This fires once after about 1 s, with no tick work. Visibility is recalculated
                // only if m_nOnView is still 10 by then, since the view may have changed during
                // the delay.
                new CountDownTimer(1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }
                    @Override
                    public void onFinish() {
                        if(m_nOnView == 10){
                            m_CloudEventListAdapter.culculateVisible();
                        }
                    }
                }.start();
            }
        }


        findViewById(R.id.list_listview_SourceList).setVisibility(bShowSourceList ? View.VISIBLE : View.GONE);
        findViewById(R.id.list_listview_IOGatewayList).setVisibility(bShowIOGatewayList ? View.VISIBLE : View.GONE);
        findViewById(R.id.list_listview_ZigbeeList).setVisibility(bShowZigbeeList ? View.VISIBLE : View.GONE);
        findViewById(R.id.list_listview_EventList).setVisibility(bShowEventList ? View.VISIBLE : View.GONE);
        // The delete button appears only on the source list and never in demo mode. The new-source
        // button appears on the source or Zigbee list, also never in demo mode.
        findViewById(R.id.list_button_DeletSource).setVisibility(!bShowSourceList || m_bDemo ? View.GONE : View.VISIBLE);
        findViewById(R.id.list_button_NewSource).setVisibility((bShowSourceList || bShowZigbeeList) && !m_bDemo ? View.VISIBLE : View.GONE);
        findViewById(R.id.menu_button_QuadView).setVisibility(bShowSourceList ? View.VISIBLE : View.GONE);

        // for menu ui control
        boolean bShowEventSearch = false;

        // The event search button needs three things: a license count above 0, at least one source
        // whose haveLicense() is above 0, and the event list being shown.
        if (m_nLicenseCount > 0)
        {
            for (int i=0; i<m_SourceList.size(); i++)
            {
                if (m_SourceList.get(i).haveLicense() > 0)
                {
                    bShowEventSearch = true;
                    break;
                }
            }
        }

        if (bShowEventSearch && bShowEventList)
        {
            // Inside this branch bShowEventList is true, so bShowSourceList is false and the
            // button is always made visible.
            findViewById(R.id.menu_button_EventSearch).setVisibility(bShowSourceList ? View.GONE : View.VISIBLE);
        }
        else
        {
            findViewById(R.id.menu_button_EventSearch).setVisibility(View.GONE);
        }

        findViewById(R.id.menu_button_Refresh).setOnClickListener(newListener);
    }

    /**
     * nIndex must be a valid position in m_SourceList, or get() throws. Extra device settings are
     * fetched only when the source is not in privacy mode and supports White LED or camera flip.
     * Otherwise the page opens at once with no LED or channel info.
     */
    public void SwitchSourceSettingPage(final int nIndex)
    {
        final CloudSource TargetSource = m_SourceList.get(nIndex);

        if (!TargetSource.IsPrivacyMode() && (TargetSource.GetSourceInformation().m_bWhiteLEDSupported || TargetSource.GetSourceInformation().m_bCameraFlipSupported))
        {
            m_ProgressDialog = ProgressDialog.show(this, m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMON_ALERT_PROCESSING, true, false, null);

            new Thread()
            {
                @Override
                public void run()
                {
                    CloudChannelInformation ChannelInformation = null;
                    // Channel info is needed only for camera flip. If the update fails, the whole
                    // load stops with an error and the settings page is not opened.
                    if (TargetSource.GetSourceInformation().m_bCameraFlipSupported)
                    {
                        if (!TargetSource.UpdateChannelInfo())
                        {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN, null, true, null);
                                }
                            });
                            return;
                        }

                        ChannelInformation = TargetSource.GetChannelInfo();
                    }

                    final CloudChannelInformation ChannelInformationTemp = ChannelInformation;

                    final CloudSourceUserData account = m_SourceList.get(nIndex).GetSourceAccount();

                    if (TargetSource.GetSourceInformation().m_bOSDSupported)
                    {
                        // The listener removes itself on the reply and stores the OSD info only
                        // for a positive result. It always notifies the controller so the waiting
                        // thread below can continue. It is registered before the request is sent
                        // so that a fast reply is not missed.
                        CloudClientAndroid.OnOSDListener OSD_listener = new CloudClientAndroid.OnOSDListener()
                        {
                            @Override
                            public void OnReturnGetSourceOSDInformation(long nPacketIndex, int nResult, boolean bEnable, int nOpacity, int nTimeFormat, int nFont, int nFontSize, int nFontColor, int nBackgroundColor, int nPosition, String szLabel)
                            {
                                m_CloudClient.RemoveOnOSDListener(this);

                                if (nResult > 0)
                                {
                                    CloudSourceOSDInformation OSDInfo = new CloudSourceOSDInformation(bEnable, nOpacity, nTimeFormat, nFont, nFontSize, nFontColor, nBackgroundColor, nPosition, szLabel);

                                    TargetSource.UpdateOSDInfo(OSDInfo);
                                }

                                m_CloudCommandController.notifyCommandThread(true);
                            }

                            @Override
                            public void OnReturnSetSourceOSDSetting(long nPacketIndex, int nResult)
                            {
                            }
                        };

                        m_CloudClient.AddOnOSDListener(OSD_listener);

                        TargetSource.SyncP2PStatus();

                        long nP2PTag = m_CloudClient.GetSourceOSDInformation(account.m_nSourceCloudID, account.m_szSourceUserID, account.m_szSourceUserPW, 2);

                        // A tag of 0 means the request was not issued. The listener is removed so
                        // it cannot pick up a later, unrelated reply.
                        if (nP2PTag == 0)
                        {
                            m_CloudClient.RemoveOnOSDListener(OSD_listener);
                            OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN, null, true, null);
                        }

                        // wait for the OSD reply before going on
                        if (!m_CloudCommandController.waitServerRecive())
                        {
                        }
                    }
                    // IR light info is queried only when both IR LED and OSD are supported. It
                    // uses the same register, request and wait pattern as the OSD query.
                    if (TargetSource.GetSourceInformation().m_bIRLEDSupported && TargetSource.GetSourceInformation().m_bOSDSupported)
                    {
                        CloudClientAndroid.OnIRLightListener IRLight_listener = new CloudClientAndroid.OnIRLightListener()
                        {
                            @Override
                            public void OnReturnGetSourceIRLightInformation(long nPacketIndex, int nResult, int nOperationMode)
                            {
                                m_CloudClient.RemoveOnIRLightListener(this);

                                if (nResult > 0)
                                {
                                    CloudSourceIRLightInformation IRInfo = new CloudSourceIRLightInformation(nOperationMode);

                                    TargetSource.UpdateIRLightInfo(IRInfo);
                                }

                                m_CloudCommandController.notifyCommandThread(true);
                            }

                            @Override
                            public void OnReturnSetSourceIRLightSetting(long nPacketIndex, int nResult)
                            {
                            }
                        };

                        m_CloudClient.AddOnIRLightListener(IRLight_listener);

                        TargetSource.SyncP2PStatus();

                        long nP2PTag = m_CloudClient.GetSourceIRLightInformation(account.m_nSourceCloudID, account.m_szSourceUserID, account.m_szSourceUserPW);

                        if (nP2PTag == 0)
                        {
                            m_CloudClient.RemoveOnIRLightListener(IRLight_listener);
                            OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN, null, true, null);
                        }

                        if (!m_CloudCommandController.waitServerRecive())
                        {
                        }
                    }

                    // Without White LED support, the page opens after the waits above, with
                    // channel info only. That info is null when camera flip is unsupported.
                    if (!TargetSource.GetSourceInformation().m_bWhiteLEDSupported)
                    {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CloseProgressDialog();
                                LoadSourceSettingPage(false, nIndex, null, ChannelInformationTemp);
                            }
                        });
                    }
                    else
                    {
                        // The White LED query is not waited on. The reply listener closes the
                        // progress dialog, removes itself and opens the page from the UI thread.
                        CloudClientAndroid.OnGetWhiteLEDInformationListener returnListener = new CloudClientAndroid.OnGetWhiteLEDInformationListener()
                        {
                            @Override
                            public void OnReturnGetWhiteLEDInformation(long nP2PConnectionID, long nPacketIndex, final int nResult, final CloudWhiteLEDInformation WhiteLEDInformation)
                            {


                                CloseProgressDialog();
                                m_CloudClient.RemoveOnGetWhiteLEDInformationListener(this);


                                Runnable handle =new Runnable() {

                                    @Override
                                    public void run()
                                    {
                                        // -2 still opens the page, without LED info. Every other
                                        // negative result shows an error. Zero or above opens the
                                        // page with LED info.
                                        if(nResult == -2)
                                        {
                                            LoadSourceSettingPage(false, nIndex, null, ChannelInformationTemp);
                                        }
                                        else if (nResult < 0)
                                        {
                                            String alertMsg;
                                            // Both branches currently show the same message.
                                            if (nResult == -99)
                                            {
                                                alertMsg = m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN;
                                            }
                                            else
                                            {
                                                alertMsg = m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN;
                                            }

                                            OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, alertMsg, null, true, null);
                                        }
                                        else
                                        {
                                            LoadSourceSettingPage(false, nIndex, WhiteLEDInformation, ChannelInformationTemp);
                                        }
                                    }
                                };
                                runOnUiThread(handle);
                            }
                        };

                        m_CloudClient.AddOnGetWhiteLEDInformationListener(returnListener);

                        TargetSource.SyncP2PStatus();

                        long nP2PTag = m_CloudClient.GetWhiteLEDInformation(account.m_nSourceCloudID, account.m_szSourceUserID, account.m_szSourceUserPW);

                        if (nP2PTag == 0)
                        {
                            m_CloudClient.RemoveOnGetWhiteLEDInformationListener(returnListener);
                            OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN, null, true, null);
                        }
                    }
                }
            }.start();
        }
        else
        {
            LoadSourceSettingPage(false, nIndex, null, null);
        }
        // In the threaded branch this log runs before the background queries finish.
        Log.d("MainActivity","devtest SwitchSourceSettingPage End");
    }

    /**
     * Opens snapshot playback for an event. The source is looked up by cloud ID, and an unknown ID
     * only shows an error.
     */
    public void SwitchEventSnapshotPlaybackPage(CloudEventChannelEvent ChannelEvent)
    {
        int nSourceIndex = FindSourceIndexById(ChannelEvent.m_nSourceCloudID);

        if (nSourceIndex < 0)
        {
            OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMAND_ALERT_RECEIVE_ERROR_SOURCE_NOT_FOUND, null, true, null);
        }
        else
        {
            // Both snapshot searches are stopped first, so they do not run during playback.
            StopSearchEventSnapshot();
            StopSearchEventSnapshot2();

            OnGetEventDataListener_SwitchEventPlaybackPage ReturnListener = new OnGetEventDataListener_SwitchEventPlaybackPage(this, ChannelEvent, nSourceIndex);

            // The listener is registered before the request so that the reply cannot arrive
            // unhandled.
            m_CloudClient.AddOnGetEventDataListener(ReturnListener);

            long nP2PTag = 0;
            boolean bHaveLicense = false;

            // The license flag is read from the source found by GetSourceIndexFromEvent, while the
            // channel comes from the FindSourceIndexById result.
            if (m_SourceList.get(GetSourceIndexFromEvent(ChannelEvent.m_nSourceCloudID)).haveLicense() > 0)
            {
                bHaveLicense = true;
            }

            nP2PTag = m_CloudClient.GetEventSnapshot(ChannelEvent.m_nSourceCloudID, m_SourceList.get(nSourceIndex).GetDefaultChannelIndex(), ChannelEvent.m_nEventTime, bHaveLicense);

            // Here any tag of 0 or below counts as failure. The listener is removed and the
            // progress dialog closed before the error is shown.
            if (nP2PTag <= 0)
            {
                m_CloudClient.RemoveOnGetEventDataListener(ReturnListener);
                CloseProgressDialog();
                OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN, null, true, null);
            }

        }
    }

}
