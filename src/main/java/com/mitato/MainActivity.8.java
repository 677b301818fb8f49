package com.mitato;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TimePicker;

import com.mitato.cloud.android.CloudClientAndroid;
import com.mitato.cloud.event.CloudEvent;
import com.mitato.cloud.event.CloudEventChannelEvent;
import com.mitato.cloud.event.CloudEventIOGatewayEvent;
import com.mitato.cloud.event.CloudEventSearcher;
import com.mitato.cloud.event.CloudEventSourceStatus;
import com.mitato.cloud.event.CloudEventZigbeeEvent;
import com.mitato.cloud.object.CloudIOGateway;
import com.mitato.cloud.object.CloudIOGatewayDevice;
import com.mitato.cloud.object.CloudSource;
import com.mitato.cloud.object.CloudZigbee;
import com.mitato.cloud.object.CloudZigbeeDevice;
import com.mitato.code.listener.OnButtonsClickListener_SourceList;
import com.mitato.code.listener.OnButtonsClickListener_ZigbeeList;
import com.mitato.code.listener.OnItemClickListener_EventList;
import com.mitato.code.listener.OnItemClickListener_IOGatewayList;
import com.mitato.code.listener.OnItemClickListener_SourceList;
import com.mitato.code.listener.OnItemClickListener_ZigbeeList;
import com.mitato.code.listener.OnItemLongClickListener_EventList;
import com.mitato.code.runnable.Runnable_SourceList;
import com.mitato.config.LocaleParser;
import com.mitato.iwizard.iWizardZigbee;
import com.mitato.manager.EventManager;
import com.mitato.qrcode.QrCodeScanner;
import com.mitato.view.EventSideBar;
import com.mitato.view.SourceListView;
import com.mitato.view.adapter.CloudEventAdapter;
import com.mitato.view.adapter.CloudEventSearchAdapter;
import com.mitato.view.adapter.CloudEventSearchChannelAdapter;
import com.mitato.view.adapter.CloudEventSearchEventTypeAdapter;
import com.mitato.view.adapter.CloudIOGatewayAdapter;
import com.mitato.view.adapter.CloudIOGatewayDeviceAdapter;
import com.mitato.view.adapter.CloudIOGatewayEventAdapter;
import com.mitato.view.adapter.CloudSourceAdapter;
import com.mitato.view.adapter.CloudZigbeeAdapter;
import com.mitato.view.adapter.CloudZigbeeDeviceAdapter;
import com.mitato.view.adapter.CloudZigbeeEventAdapter;
import java.util.ArrayList;
import java.util.Date;

public class MainActivity extends Activity implements
    CloudClientAndroid.OnCloudConnectListener,
    CloudClientAndroid.OnSourceEventListener,
    CloudClientAndroid.OnReceiveEventlistener, QrCodeScanner.IQrScanListener {

    public CloudEventSearcher m_CloudEventSearcher;

    public Vibrator m_Vibrator;

    public int m_nOnView    = -1;

    public CloudClientAndroid m_CloudClient  = null;

    public AlertDialog m_ProgressDialog  = null;
    public AlertDialog m_ProgressDialog2 = null;

    public ArrayList<CloudSource> m_SourceList = new ArrayList<>();
    public ArrayList<CloudEvent> m_EventList = new ArrayList<>();

    public ArrayList<CloudIOGateway> m_IOGatewayList = new ArrayList<>();
    public ArrayList<CloudIOGatewayDevice> m_IOGatewayDeviceList = new ArrayList<>();
    public ArrayList<CloudEventIOGatewayEvent> m_IOGatewayEventList = new ArrayList<>();

    public ArrayList<CloudZigbee> m_ZigbeeList = new ArrayList<>();
    public ArrayList<CloudZigbeeDevice> m_ZigbeeDeviceList = new ArrayList<>();
    public ArrayList<CloudEventZigbeeEvent> m_ZigbeeEventList = new ArrayList<>();
    public ArrayList<iWizardZigbee> m_iWizardZigbeeList = new ArrayList<>();

    public SourceListView m_SourceListView     = null;

    public CloudSourceAdapter        m_CloudSourceListAdapter        = null;
    public CloudIOGatewayAdapter     m_CloudIOGatewayListAdapter     = null;
	public CloudZigbeeAdapter        m_CloudZigbeeListAdapter        = null;
    public CloudEventAdapter         m_CloudEventListAdapter         = null;

    public CloudIOGatewayDeviceAdapter m_CloudIOGatewayDeviceAdapter = null;
    public CloudIOGatewayEventAdapter  m_CloudIOGatewayEventAdapter  = null;

    public CloudZigbeeDeviceAdapter    m_CloudZigbeeDeviceAdapter    = null;
    public  CloudZigbeeEventAdapter     m_CloudZigbeeEventAdapter     = null;

    public  LocaleParser m_Locale = null;

    public boolean m_bForceEventList = false;

    public int m_nShowListIndex = -1;

    public CloudIOGateway m_LatestIOGateway = null;
    public CloudZigbee    m_LatestZigbee    = null;

    public int m_nEventSearchRealTotal = 0;
    public int m_nSearcheventCount = 0;

    public boolean m_breturnFromPlayback = false;

    public boolean m_SwitchListUpdatingEvent = false;

    public boolean m_bEventSearchMode = false;

    public int m_nFirstVisible = 0;
    public int m_nLastVisible = 0;

    public EventSideBar vSideBar = null;

    public boolean m_bShowSearcher = false;
    public  int     m_nTargetEventIndex = 0;
    public ArrayList<CloudSource> m_LicenseInfo = new ArrayList<>();

    public int m_nServerFeature1 = 0;


    public void LoadSourceListPage(boolean bReload) {
        // A Bundle is created even when bReload is false, but it is filled and read back only on
        // reload. onSaveInstanceState here is paired with onRestoreInstanceState after the new
        // layout is built, so view state survives the setContentView call below.
        Bundle SavedInstanceState = new Bundle();
        if(bReload) {
            onSaveInstanceState(SavedInstanceState);
        }

        // 10 is the view code for this page. Later ChangeLayout calls pass m_nOnView as the page
        // being left.
        m_nOnView = 10;
        if(!bReload) {
            if (!IsLandscape()) {
                setContentView(R.layout.source_list);
            } else {
                setContentView(R.layout.source_list_land);
            }
        } else {
            // Keep the delete button state across the layout reload.
            boolean bDeleteBtnSelected = false;
            // The delete button must be read before setContentView replaces it. When returning
            // from playback the read is skipped, so the button and the adapter's deleteable flag
            // come back unselected.
            if(!m_breturnFromPlayback) {
                ImageButton ib = findViewById(R.id.list_button_DeletSource);
                if(ib != null) {
                    bDeleteBtnSelected = ib.isSelected();
                }
            }

            if (!IsLandscape()) {
                setContentView(R.layout.source_list);
            } else {
                setContentView(R.layout.source_list_land);
            }
            ((ImageButton)findViewById(R.id.list_button_DeletSource)).setSelected(bDeleteBtnSelected);
        }

        // Each load puts orientation back under sensor control and leaves fullscreen.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        m_SourceListView = findViewById(R.id.list_listview_SourceList);
        ListView CloudIOGatewayList = findViewById(R.id.list_listview_IOGatewayList);
		ListView CloudZigbeeList    = findViewById(R.id.list_listview_ZigbeeList);
        ListView CloudEventList     = findViewById(R.id.list_listview_EventList);

        ImageButton ibtNewSource = findViewById(R.id.list_button_NewSource);
        ImageButton ibtDelSource = findViewById(R.id.list_button_DeletSource);

        Button btSource    = findViewById(R.id.list_button_SourceSwitcher);
        Button btIOGateway = findViewById(R.id.list_button_IOGatewaySwitcher);
		Button btZigbee    = findViewById(R.id.list_button_ZigbeeSwitcher);
        Button btEvent     = findViewById(R.id.list_button_EventSwitcher);

        ImageButton ibtQuadView    = findViewById(R.id.menu_button_QuadView);
        ImageButton ibtAbout       = findViewById(R.id.menu_button_About);
        ImageButton ibtEventSearch = findViewById(R.id.menu_button_EventSearch);
        ImageButton ibtLicense     = findViewById(R.id.menu_button_License);

        // The license button is shown only when m_nServerFeature1 is 1 or more. Zero or negative
        // hides it.
        if (m_nServerFeature1 < 1) {
            ibtLicense.setVisibility(View.GONE);
        }
        else {
            ibtLicense.setVisibility(View.VISIBLE);
        }

        btSource.setText(m_Locale.IDC_LIST_BUTTON_CAMERA);
        btIOGateway.setText(m_Locale.IDC_LIST_BUTTON_SENSOR);
		// The Zigbee switcher shares the sensor label with the IO gateway switcher.
		btZigbee.setText(m_Locale.IDC_LIST_BUTTON_SENSOR);
        btEvent.setText(m_Locale.IDC_LIST_BUTTON_EVENT);

        // Set list view data.
        m_CloudSourceListAdapter = new CloudSourceAdapter(MainActivity.this, m_SourceList, m_Locale);
        m_SourceListView.setAdapter(m_CloudSourceListAdapter);

		// The gateway, Zigbee and event adapters all get the same m_SourceList instance along with
		// their own list.
		m_CloudIOGatewayListAdapter = new CloudIOGatewayAdapter(MainActivity.this, m_CloudClient.GetUserName(), m_IOGatewayList, m_SourceList);
        CloudIOGatewayList.setAdapter(m_CloudIOGatewayListAdapter);

		m_CloudZigbeeListAdapter = new CloudZigbeeAdapter(MainActivity.this, m_CloudClient.GetUserName(), m_ZigbeeList, m_SourceList);
        CloudZigbeeList.setAdapter(m_CloudZigbeeListAdapter);

        m_CloudEventListAdapter = new CloudEventAdapter(MainActivity.this, m_CloudClient.GetUserName(), m_EventList, m_SourceList);
        CloudEventList.setAdapter(m_CloudEventListAdapter);

        m_SourceListView.setVibrator(m_Vibrator);

        m_SourceListView.setDividerHeight(1);
		CloudIOGatewayList.setDividerHeight(1);
        CloudZigbeeList.setDividerHeight(1);
        CloudEventList.setDividerHeight(1);

        // Both sensor switchers appear only when the matching flag in Version is set. Their click
        // handlers are still attached when hidden.
        if (Version.APP_IO_GATEWAY_FUNCTION) {
            btIOGateway.setVisibility(View.VISIBLE);
        }
        else {
            btIOGateway.setVisibility(View.GONE);
        }

        if (Version.APP_ZIGBEE_FUNCTION) {
            btZigbee.setVisibility(View.VISIBLE);
        }
        else {
            btZigbee.setVisibility(View.GONE);
        }

        // Switch button selected state.
        if(m_nShowListIndex == 1) {
            btSource.setSelected(false);
            btIOGateway.setSelected(true);
			btZigbee.setSelected(false);
            btEvent.setSelected(false);
        } else if(m_nShowListIndex == 2) {
			btSource.setSelected(false);
			btIOGateway.setSelected(false);
            btZigbee.setSelected(true);
            btEvent.setSelected(false);
		} else if(m_nShowListIndex == 3) {
            btSource.setSelected(false);
            btIOGateway.setSelected(false);
			btZigbee.setSelected(false);
            btEvent.setSelected(true);
        } else if(m_nShowListIndex == -1) {
            btSource.setSelected(true);
            btIOGateway.setSelected(false);
			btZigbee.setSelected(false);
            btEvent.setSelected(false);
        } else {
            btSource.setSelected(true);
            btIOGateway.setSelected(false);
			btZigbee.setSelected(false);
            btEvent.setSelected(false);
        }

        ibtNewSource.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                DoVibrate(50);
                // The target layout depends on the list in view. 54 is used when the Zigbee list
                // is shown, and 63 for every other list.
                if (m_nShowListIndex == 2) {
                    ChangeLayout(m_nOnView, 54);
                }
                else {
                    ChangeLayout(m_nOnView, 63);
                }
            }
        });

        ibtDelSource.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                DoVibrate(50);

                if(m_CloudSourceListAdapter == null) {
                    return;
                }

                // The button selection and the adapter's deleteable flag are flipped together. The
                // reload path rebuilds the flag from the button, so the two must stay in step.
                if(m_CloudSourceListAdapter.isDeleteable()) {
                    v.setSelected(false);
                    m_CloudSourceListAdapter.setDeleteable(false);
                } else {
                    v.setSelected(true);
                    m_CloudSourceListAdapter.setDeleteable(true);
                }
                m_CloudSourceListAdapter.notifyDataSetChanged();
            }
        });

        ibtQuadView.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                DoVibrate(50);
                // The quad view needs at least one source. With an empty list, only a notice is
                // shown.
                if (m_SourceList.size() > 0) {
                    ChangeLayout(10, 40);
                }
                else {
                    OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.IDS_LIST_ALERT_QUADVIEW,
                               v, true, null);
                }
            }
        });

        ibtEventSearch.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                // This guards against opening a second search dialog. The flag is cleared only by
                // the OK and Cancel buttons of that dialog, and both are required since the dialog
                // is not cancelable.
                if(m_bShowSearcher) {
                    return;
                }
                m_bShowSearcher = true;
                DoVibrate(50);

                LayoutInflater inflaterEventSearch;
                View vEventSearch;

                inflaterEventSearch = LayoutInflater.from(MainActivity.this);
                vEventSearch = inflaterEventSearch.inflate(R.layout.dialog_event_search, null);
                final ListView lvSearchList = vEventSearch.findViewById(R.id.event_search_list);

                // An existing searcher keeps the user's previous choices. Only its end time is
                // reset to the stored standard. A new searcher is built from the current
                // m_SourceList.
                if(m_CloudEventSearcher == null) {
                    m_CloudEventSearcher = new CloudEventSearcher(m_SourceList);
                } else {
                    m_CloudEventSearcher.resetEndTimeToStandard();
                }
                // -1 marks the total record count as not yet known for the coming search.
                m_CloudEventSearcher.m_nTotalRecordCount = -1;

                final CloudEventSearchAdapter SearchAdapter = new CloudEventSearchAdapter(MainActivity.this,
                                                                                          m_CloudEventSearcher);
                lvSearchList.setAdapter(SearchAdapter);
                lvSearchList.setDividerHeight(1);

                lvSearchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> avAdapter, View vView, final int nPosition, long arg3) {

                        /**
                         *  Disable the list for a short while to ignore repeated clicks.
                         */
                        if(avAdapter.isEnabled()) {
                            avAdapter.setEnabled(false);
                            AlertDialog.Builder AlertBuilder;
                            DoVibrate(50);
                            switch (nPosition) {
                                case 0:
                                    // This is a copy, because the channel adapter writes checkbox
                                    // changes straight into the searcher's table. The copy is the
                                    // only way back when OK is pressed with nothing selected.
                                    final boolean[] bSourceSearchTable =
                                        (boolean[]) m_CloudEventSearcher.m_bEvnetSearchChannel.clone();

                                    LayoutInflater inflater =
                                        LayoutInflater.from(MainActivity.this);
                                    View vEventSearchChannel =
                                        inflater.inflate(R.layout.dialog_event_search, null);

                                    final ListView lvSearchChannelList =
                                        vEventSearchChannel.findViewById(R.id.event_search_list);

                                    final CloudEventSearchChannelAdapter Adapter =
                                        new CloudEventSearchChannelAdapter(MainActivity.this,
                                                                           SearchAdapter.getCloudEventSearchItem());
                                    Adapter.SetOnCheckedChangeListener(
                                    new CloudEventSearchChannelAdapter.OnCheckedChangeListener() {
                                        @Override
                                        public void onCheckedChanged(int nPos,
                                                                     CompoundButton buttonView,
                                                                     boolean IsChecked) {
                                            SearchAdapter.getCloudEventSearchItem().
                                            setSourceSearchable(nPos, IsChecked);
                                        }
                                    });

                                    lvSearchChannelList.setAdapter(Adapter);
                                    lvSearchChannelList.setDividerHeight(1);

                                    AlertBuilder = new AlertDialog.Builder(MainActivity.this);
                                    AlertBuilder.setTitle(m_Locale.IDS_EVENTSEARCH_TITLE_CAM);
                                    AlertBuilder.setView(vEventSearchChannel);
                                    AlertBuilder.setCancelable(false);
                                    AlertBuilder.setPositiveButton(m_Locale.COMMON_BUTTON_OK, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            DoVibrate(50);
                                            if(m_CloudEventSearcher != null) {
                                                ArrayList<CloudSource> SourceList =
                                                    m_CloudEventSearcher.getSourceList();
                                                int nSearchSize = 0;
                                                // At least one source must stay searchable. With
                                                // zero checked, the whole pre-dialog table is put
                                                // back, not just the last item.
                                                for(int i=0;i<SourceList.size();i++)
                                                {
                                                    if(m_CloudEventSearcher.isSourceSearchable(i))
                                                    {
                                                        nSearchSize++;
                                                    }
                                                }
                                                if(nSearchSize == 0)
                                                {
                                                    /**
                                                     * Not allow close all item in event search,
                                                     * restore origin event search settings.
                                                     */
                                                    OpenSimpleDialog(m_Locale.COMMON_ALERT_NOTIFICATION,
                                                                     m_Locale.IDS_EVENTSEARCH_ONEITEM);
                                                    m_CloudEventSearcher.m_bEvnetSearchChannel = bSourceSearchTable;
                                                }
                                            }



                                            SearchAdapter.notifyDataSetChanged();
                                        }
                                    });
                                    m_ProgressDialog2 = AlertBuilder.show();
                                    break;
                                case 1:
                                    // The copy is sized for six entries and keeps each entry at
                                    // the same index as the live list. Null entries stay null.
                                    // Each copy is a new EventType carrying the same ID and
                                    // searchable flag, so later checkbox changes do not reach it.
                                    final CloudEventSearcher.EventType[] searchEventTypeTable =
                                        new CloudEventSearcher.EventType[6];

                                    CloudEventSearcher.EventType[] types =
                                    SearchAdapter.getCloudEventSearchItem().getSearchEventTypeList();
                                    /** Copy table of event type so it can be restored when no event type is left selected. */
                                    for(int i=0;i<types.length;i++) {
                                        if(types[i] != null)
                                        {
                                            CloudEventSearcher.EventType clone =
                                                SearchAdapter.getCloudEventSearchItem().
                                                    new EventType(types[i].m_nEventTypeID);
                                            clone.m_bSearchable = types[i].isSearchable();
                                            searchEventTypeTable[i] = clone;
                                        }
                                    }

                                    inflater = LayoutInflater.from(MainActivity.this);
                                    View vEventSearchEventType =
                                        inflater.inflate(R.layout.dialog_event_search, null);

                                    final ListView lvSearchEventTypeList = vEventSearchEventType.
                                                                           findViewById(R.id.event_search_list);

                                    final CloudEventSearchEventTypeAdapter EventTypeAdapter =
                                        new CloudEventSearchEventTypeAdapter(MainActivity.this,
                                                                             SearchAdapter.getCloudEventSearchItem());
                                    EventTypeAdapter.SetOnCheckedChangeListener(
                                    new CloudEventSearchEventTypeAdapter.OnCheckedChangeListener() {
                                        @Override
                                        public void onCheckedChanged(int nEventTypeID,
                                                                     CompoundButton buttonView,
                                                                     boolean IsChecked) {
                                            SearchAdapter.getCloudEventSearchItem().
                                            setEventTypeSearchable(nEventTypeID, IsChecked);
                                        }
                                    });

                                    lvSearchEventTypeList.setAdapter(EventTypeAdapter);
                                    lvSearchEventTypeList.setDividerHeight(1);

                                    AlertBuilder = new AlertDialog.Builder(MainActivity.this);
                                    AlertBuilder.setTitle(m_Locale.IDS_EVENTSEARCH_EVENTTYPE);
                                    AlertBuilder.setView(vEventSearchEventType);
                                    AlertBuilder.setCancelable(false);
                                    AlertBuilder.setPositiveButton(m_Locale.COMMON_BUTTON_OK, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            DoVibrate(50);
                                            if(m_CloudEventSearcher != null) {
                                                CloudEventSearcher.EventType[] searchTypes =
                                                    m_CloudEventSearcher.getSearchEventTypeList();
                                                int nEventTypeSize = 0;
                                                for (int i = 0; i < searchTypes.length; i++) {
                                                    if (searchTypes[i].isSearchable()) {
                                                        nEventTypeSize++;
                                                    }
                                                }
                                                if (nEventTypeSize == 0) {
                                                    /**
                                                     * Not allow close all item in event search,
                                                     * restore origin event search settings.
                                                     */
                                                    OpenSimpleDialog(m_Locale.COMMON_ALERT_NOTIFICATION,
                                                                     m_Locale.IDS_EVENTSEARCH_ONEITEM);
                                                    // The copied table replaces the live event-type list
                                                    // wholesale when every type has been unchecked.
                                                    m_CloudEventSearcher.setSearchEvetTypeList(searchEventTypeTable);
                                                }
                                            }

                                            SearchAdapter.notifyDataSetChanged();
                                        }
                                    });
                                    m_ProgressDialog2 = AlertBuilder.show();
                                    break;
                                case 2:
                                    // This is a snapshot, because the picker listeners below edit
                                    // startTime in place on every change. If checkSearchTime
                                    // rejects the result, the field is pointed back at this clone.
                                    final Date recoverTime = (Date) m_CloudEventSearcher.m_tEventSearchStartDateTime.clone();
                                    final Date startTime = SearchAdapter.getCloudEventSearchItem().m_tEventSearchStartDateTime;

                                    AlertBuilder = new AlertDialog.Builder(MainActivity.this);
                                    inflater = LayoutInflater.from(MainActivity.this);
                                    View datetime;
                                    if(!IsLandscape()) {
                                        datetime = inflater.inflate(R.layout.dialog_event_search_datetime, null);
                                    }
                                    else
                                    {
                                        datetime =
                                        inflater.inflate(R.layout.dialog_event_search_datetime_land,null);
                                    }
                                    AlertBuilder.setView(datetime);
                                    DatePicker vEventSearchStartDate =
                                        datetime.findViewById(R.id.event_search_datepicker);
                                    TimePicker vEventSearchStartTime =
                                        datetime.findViewById(R.id.event_search_timepicker);

                                    // Date.getYear() counts from 1900, so 1900 is added for the
                                    // picker and subtracted again when it reports back. Months are
                                    // zero-based in both Date and DatePicker and pass through
                                    // unchanged.
                                    vEventSearchStartDate.init(startTime.getYear()+1900, startTime.getMonth(), startTime.getDate(),
                                    new DatePicker.OnDateChangedListener() {
                                        @Override
                                        public void onDateChanged(DatePicker vView,
                                                                  int nYear, int nMonth, int nDay) {
                                            // These setters change the Date object held by the
                                            // search item directly. There is no separate edit
                                            // buffer, so the value is live before OK is pressed.
                                            startTime.setYear(nYear-1900);
                                            startTime.setMonth(nMonth);
                                            startTime.setDate(nDay);
                                        }
                                    });

                                    vEventSearchStartTime.setCurrentHour(startTime.getHours());
                                    vEventSearchStartTime.setCurrentMinute(startTime.getMinutes());
                                    vEventSearchStartTime.setOnTimeChangedListener(
                                    new TimePicker.OnTimeChangedListener() {
                                        @Override
                                        public void onTimeChanged(TimePicker vView,
                                                                  int nHour, int nMinute) {
                                            startTime.setHours(nHour);
                                            startTime.setMinutes(nMinute);
                                        }
                                    });
                                    AlertBuilder.setTitle(m_Locale.IDS_EVENTSEARCH_TITLE_TIME);
                                    AlertBuilder.setCancelable(false);
                                    AlertBuilder.setPositiveButton(m_Locale.COMMON_BUTTON_OK, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            DoVibrate(50);
                                            if(m_CloudEventSearcher != null) {
                                                if (!m_CloudEventSearcher.checkSearchTime()) {
                                                    OpenSimpleDialog(m_Locale.COMMON_ALERT_NOTIFICATION,
                                                                     m_Locale.IDS_EVENTSEARCH_CONFIRM);
                                                    m_CloudEventSearcher.m_tEventSearchStartDateTime =
                                                        recoverTime;
                                                }
                                            }
                                            // The list is refreshed whether or not the time was
                                            // rolled back, so the summary row always shows the
                                            // value now in effect.
                                            SearchAdapter.notifyDataSetChanged();
                                        }
                                    });
                                    m_ProgressDialog2 = AlertBuilder.show();
                                    break;
                                case 3:
                                    // This mirrors the start-time case. The end time is cloned so
                                    // an end time rejected by checkSearchTime can be put back.
                                    final Date recoverTime2 = (Date) m_CloudEventSearcher.m_tEventSearchEndDateTime.clone();
                                    final Date endTime = SearchAdapter.getCloudEventSearchItem().m_tEventSearchEndDateTime;

                                    AlertBuilder = new AlertDialog.Builder(MainActivity.this);
                                    inflater = LayoutInflater.from(MainActivity.this);
                                    if(!IsLandscape()) {
                                        datetime = inflater.inflate(R.layout.dialog_event_search_datetime, null);
                                    }
                                    else
                                    {
                                        datetime =
                                        inflater.inflate(R.layout.dialog_event_search_datetime_land,null);
                                    }
                                    AlertBuilder.setView(datetime);
                                    DatePicker vEventSearchEndDate =
                                        datetime.findViewById(R.id.event_search_datepicker);
                                    TimePicker vEventSearchEndTime =
                                        datetime.findViewById(R.id.event_search_timepicker);

                                    // The same 1900 offset applies here. Picker years are
                                    // absolute, and Date years are relative to 1900.
                                    vEventSearchEndDate.init(endTime.getYear()+1900, endTime.getMonth(), endTime.getDate(),
                                    new DatePicker.OnDateChangedListener() {
                                        @Override
                                        public void onDateChanged(DatePicker vView,
                                                                  int nYear, int nMonth, int nDay) {
                                            endTime.setYear(nYear-1900);
                                            endTime.setMonth(nMonth);
                                            endTime.setDate(nDay);
                                        }
                                    });

                                    vEventSearchEndTime.setCurrentHour(endTime.getHours());
                                    vEventSearchEndTime.setCurrentMinute(endTime.getMinutes());
                                    vEventSearchEndTime.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                                        @Override
                                        public void onTimeChanged(TimePicker vView,
                                                                  int nHour, int nMinute) {
                                            endTime.setHours(nHour);
                                            endTime.setMinutes(nMinute);
                                        }
                                    });

                                    AlertBuilder.setTitle(m_Locale.IDS_EVENTSEARCH_TITLE_TIME);
                                    AlertBuilder.setCancelable(false);
                                    AlertBuilder.setPositiveButton(m_Locale.COMMON_BUTTON_OK, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            DoVibrate(50);
                                            if(m_CloudEventSearcher != null) {
                                                if (!m_CloudEventSearcher.checkSearchTime()) {
                                                    OpenSimpleDialog(m_Locale.COMMON_ALERT_NOTIFICATION,
                                                                     m_Locale.IDS_EVENTSEARCH_CONFIRM);
                                                    m_CloudEventSearcher.m_tEventSearchEndDateTime =
                                                        recoverTime2;
                                                }
                                            }
                                            SearchAdapter.notifyDataSetChanged();
                                        }
                                    });
                                    m_ProgressDialog2 = AlertBuilder.show();
                                    break;
                                default:
                                    break;
                            }
                            // This re-enables the search list 500 ms after any tap that got past
                            // the isEnabled check, including positions with no action.
                            unlockViewDelayed(500L, avAdapter);
                        }
                    }
                });

                AlertDialog.Builder AlertBuilder = new AlertDialog.Builder(MainActivity.this);
                AlertBuilder.setTitle(m_Locale.IDS_EVENTSEARCH_TITLE_MAIN);
                AlertBuilder.setView(vEventSearch);
                AlertBuilder.setCancelable(false);
                AlertBuilder.setPositiveButton(m_Locale.COMMON_BUTTON_OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DoVibrate(50);
                        // The search button stays disabled after OK. Nothing in this method
                        // enables it again.
                        ibtEventSearch.setEnabled(false);

                        CloudEventSearcher eventSearcher = SearchAdapter.getCloudEventSearchItem();
                        /** Update end time standard after press OK button. */
                        eventSearcher.setEndTimeStandard(eventSearcher.getEndTime());

                        // The event list and both counters are cleared before the new search
                        // starts, so results from the previous search are not mixed in.
                        m_EventList.clear();

                        vSideBar = null;
                        m_nSearcheventCount = 0;
                        m_nEventSearchRealTotal = 0;
                        // Both snapshot loaders are stopped before SearchEventFromServer, so work
                        // for the old result set ends before the new one is requested.
                        StopSearchEventSnapshot();
                        StopSearchEventSnapshot2();

                        if (vSideBar != null) {
                            vSideBar.setDisapper(1);
                        }

                        SearchEventFromServer(SearchAdapter.getCloudEventSearchItem());
                        // The flag is cleared after the search is issued, so the search button can
                        // open the dialog again.
                        m_bShowSearcher = false;
                        ListView vEventList = findViewById(R.id.list_listview_EventList);
                        if(vEventList != null) {
                            vEventList.setSelection(0);
                        }
                    }
                });

                AlertBuilder.setNegativeButton(m_Locale.COMMON_BUTTON_CANCEL, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // On cancel, the searcher is kept only while a search is active. Otherwise
                        // it is dropped, and the next open builds a fresh one from the source
                        // list.
                        if(!m_bEventSearchMode) {
                            m_CloudEventSearcher = null;
                        }
                        m_bShowSearcher = false;
                    }
                });
                m_ProgressDialog = AlertBuilder.show();
            }
        });

        ibtLicense.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                if (v.isEnabled()) {
                    // The button is disabled for two seconds, so repeated taps cannot open layout
                    // 60 twice. Re-enabling is posted to the UI thread because views may only be
                    // changed there.
                    v.setEnabled(false);
                    DoVibrate(50);
                    // The list is rebuilt on every tap and holds only sources whose owner is null
                    // or empty.
                    m_LicenseInfo.clear();
                    for (int i = 0; i < m_SourceList.size(); i++) {
                        CloudSource target = m_SourceList.get(i);
                        if (target.GetOwner() == null || target.GetOwner().length() <= 0) {
                            m_LicenseInfo.add(target);
                        }
                    }
                    ChangeLayout(m_nOnView, 60);
                    new Thread() {
                        public void run() { // 執行緒裡面繼承執行
                            try {
                                Thread.sleep(2000); // 暫停兩秒
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            runOnUiThread(new Runnable() { // 立即在UI執行緒執行
                                @Override
                                public void run() {
                                    v.setEnabled(true);
                                }
                            });
                        }
                    }.start(); // 開始執行
                }
            }
        });

        ibtAbout.setOnClickListener(new Button.OnClickListener() {
            public void onClick(final View v) {
                // The same two-second lock as the license button applies here, for layout 11.
                if (v.isEnabled()) {
                    v.setEnabled(false);
                    DoVibrate(50);
                    ChangeLayout(m_nOnView, 11);
                    new Thread() {
                        public void run() { // 執行緒裡面繼承執行
                            try {
                                Thread.sleep(2000); // 暫停兩秒
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            runOnUiThread(new Runnable() { // 立即在UI執行緒執行
                                @Override
                                public void run() {
                                    v.setEnabled(true);
                                }
                            });
                        }
                    }.start(); // 開始執行
                }
            }
        });

        // The source switcher has no isEnabled check and is never disabled itself. It also ends
        // search mode and drops the searcher and side bar.
        btSource.setOnClickListener(new Button.OnClickListener() {
            public void onClick(final View v) {
                DoVibrate(50);
                m_nShowListIndex = 0;

                m_bEventSearchMode = false;
                m_CloudEventSearcher = null;
                vSideBar = null;

                v.setSelected(true);
                btIOGateway.setSelected(false);
				btZigbee.setSelected(false);
                btEvent.setSelected(false);

                // The other three switchers are locked for one second, so SwitchListView is not
                // run again while the list is changing.
                btIOGateway.setEnabled(false);
				btZigbee.setEnabled(false);
                btEvent.setEnabled(false);

                SwitchListView();

                new Thread() {
                    public void run() { // 執行緒裡面繼承執行
                        try {
                            Thread.sleep(1000); // 暫停一秒
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        runOnUiThread(new Runnable() { // 立即在UI執行緒執行
                            @Override
                            public void run() {
                                btIOGateway.setEnabled(true);
                                btZigbee.setEnabled(true);
                                btEvent.setEnabled(true);
                            }
                        });
                    }
                }.start(); // 開始執行
            }
        });

		btIOGateway.setOnClickListener(new Button.OnClickListener() {
            public void onClick(final View v) {
                // Unlike the source, Zigbee and event switchers, this one leaves search mode and
                // the searcher untouched.
                if(btIOGateway.isEnabled()) {
                    DoVibrate(50);
                    m_nShowListIndex = 1;

                    btSource.setSelected(false);
					btZigbee.setSelected(false);
                    btEvent.setSelected(false);

                    v.setSelected(true);

                    btIOGateway.setEnabled(false);
					btZigbee.setEnabled(false);
                    btEvent.setEnabled(false);

                    SwitchListView();

                    new Thread() {
                        public void run() { // 執行緒裡面繼承執行
                            try {
                                Thread.sleep(1000); // 暫停一秒
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            runOnUiThread(new Runnable() { // 立即在UI執行緒執行
                                @Override
                                public void run() {
                                    btIOGateway.setEnabled(true);
									btZigbee.setEnabled(true);
                                    btEvent.setEnabled(true);
                                }
                            });
                        }
                    }.start(); // 開始執行
                }
            }
        });

		btZigbee.setOnClickListener(new Button.OnClickListener() {
            public void onClick(final View v) {
                if(btZigbee.isEnabled()) {
                    DoVibrate(50);
                    m_nShowListIndex = 2;

                    // Switching to Zigbee ends any event search and drops its searcher and side
                    // bar, like the source switcher.
                    m_bEventSearchMode = false;
                    m_CloudEventSearcher = null;
                    vSideBar = null;

                    btSource.setSelected(false);
                    btIOGateway.setSelected(false);
                    btEvent.setSelected(false);

                    v.setSelected(true);

                    btIOGateway.setEnabled(false);
                    btZigbee.setEnabled(false);
                    btEvent.setEnabled(false);

                    SwitchListView();

                    new Thread() {
                        public void run() { // 執行緒裡面繼承執行
                            try {
                                Thread.sleep(1000); // 暫停一秒
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            runOnUiThread(new Runnable() { // 立即在UI執行緒執行
                                @Override
                                public void run() {
                                    btIOGateway.setEnabled(true);
                                    btZigbee.setEnabled(true);
                                    btEvent.setEnabled(true);
                                }
                            });
                        }
                    }.start(); // 開始執行
                }
            }
        });

        btEvent.setOnClickListener(new Button.OnClickListener() {
            public void onClick(final View v) {
                if(btEvent.isEnabled()) {
                    DoVibrate(50);
                    m_nShowListIndex = 3;
                    // The flag is raised before SwitchListView runs, so the switch into the event
                    // list sees it.
                    m_SwitchListUpdatingEvent = true;

                    btSource.setSelected(false);
                    btIOGateway.setSelected(false);
                    btZigbee.setSelected(false);
                    v.setSelected(true);

                    btIOGateway.setEnabled(false);
                    btZigbee.setEnabled(false);
                    btEvent.setEnabled(false);

                    SwitchListView();

                    new Thread() {
                        public void run() { // 執行緒裡面繼承執行
                            try {
                                Thread.sleep(1000); // 暫停一秒
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            runOnUiThread(new Runnable() { // 立即在UI執行緒執行
                                @Override
                                public void run() {
                                    btIOGateway.setEnabled(true);
                                    btZigbee.setEnabled(true);
                                    btEvent.setEnabled(true);
                                }
                            });
                        }
                    }.start(); // 開始執行
                }
            }
        });

        // Button callbacks are attached only to the source and Zigbee adapters. The gateway and
        // event adapters get none here.
        OnButtonsClickListener_SourceList onButtons_SourceList =
        new OnButtonsClickListener_SourceList(MainActivity.this);
        m_CloudSourceListAdapter.setOnButtonsClickListener(onButtons_SourceList);

        OnButtonsClickListener_ZigbeeList onButtons_ZigbeeList =
            new OnButtonsClickListener_ZigbeeList(MainActivity.this);
        m_CloudZigbeeListAdapter.setOnButtonsClickListener(onButtons_ZigbeeList);

        if(bReload) {
            // This restores the view state captured before setContentView. It must run after all
            // views and adapters are rebuilt, and before SwitchListView and the delete-button
            // check read that state.
            onRestoreInstanceState(SavedInstanceState);

            // m_ProgressDialog2 is shared by all four search sub-dialogs. Only the date/time
            // dialogs contain event_search_datepicker, so only those are dismissed on reload. When
            // returning from playback, they are left open.
            if(m_ProgressDialog2 != null) {
                if(m_ProgressDialog2.findViewById(R.id.event_search_datepicker) != null) {
                    if (!m_breturnFromPlayback)
                        m_ProgressDialog2.dismiss();
                }
            }
            SwitchListView();

            // The adapter's deleteable flag is rebuilt from the restored button selection, so the
            // two agree after a reload. This return also skips the item and scroll listeners and
            // the gateway/Zigbee reset below.
            ImageButton ibtDeleteButton = findViewById(R.id.list_button_DeletSource);
            if(ibtDeleteButton.isSelected()) {
                if(m_CloudSourceListAdapter == null) {
                    return;
                }

                m_CloudSourceListAdapter.setDeleteable(true);
                m_CloudSourceListAdapter.notifyDataSetChanged();
            }
        } else if(m_nShowListIndex == 1) {
            SwitchListView();
		} else if(m_nShowListIndex == 2) {
            SwitchListView();
        } else if(m_nShowListIndex == 3) {
            // Index 3 without reload reloads saved events from local storage and drops any active
            // search.
            m_CloudEventSearcher = null;
            m_EventList.clear();
            ArrayList<CloudEvent> EventList = new ArrayList<>();
            EventList.addAll(EventManager.loadEventFromSD(m_CloudClient.GetDispatchServerIP(),
                                                          m_CloudClient.GetUserName(), false));
            // An event is kept only if it is a channel event or a source-status event whose source
            // cloud ID matches a listed source that is not INVALID. All other event types and
            // unmatched events are discarded. Duplicate matches add the event once.
            for(int i=0; i<EventList.size(); i++) {
                CloudEvent TargetEvent = EventList.get(i);
                boolean bAdd = false;
                for(int j=0; j<m_SourceList.size(); j++) {
                    CloudSource TargetSource = m_SourceList.get(j);
                    if(TargetEvent instanceof CloudEventChannelEvent) {
                        CloudEventChannelEvent cEvent = (CloudEventChannelEvent)TargetEvent;
                        if(cEvent.m_nSourceCloudID != TargetSource.GetSourceCloudID()) continue;
                        if(TargetSource.GetStatus() == CloudSource.CONNECT_STATUS.INVALID) continue;
                        bAdd = true;
                    } else if(TargetEvent instanceof CloudEventSourceStatus) {
                        CloudEventSourceStatus cEvent = (CloudEventSourceStatus)TargetEvent;
                        if(cEvent.m_nSourceCloudID != TargetSource.GetSourceCloudID()) continue;
                        if(TargetSource.GetStatus() == CloudSource.CONNECT_STATUS.INVALID) continue;
                        bAdd = true;
                    }
                    if(bAdd) break;
                }
                if(bAdd) {
                    m_EventList.add(TargetEvent);
                }
                // The adapter is notified once per loaded event, not once after the loop.
                if (m_CloudEventListAdapter != null) {
                    m_CloudEventListAdapter.notifyDataSetChanged();
                }
            }

            SwitchListView();
        } else if(m_nShowListIndex == -1) { // first load of the list: fetch the account data from the server.
            boolean bShowDialog = true;
            if(m_bForceEventList) {
                bShowDialog = false;
            }
            SwitchListView();

            // SwitchListView runs while the index is still -1. The index is then set to 0, so
            // later loads take the plain refresh branch instead of fetching account data again.
            m_nShowListIndex = 0;
            GetAccountDataFromServer(new Runnable_SourceList(this), null, bShowDialog);
        } else {
            // This is index 0 or any other value. The source list is only redrawn, with no server
            // fetch.
            if(m_CloudSourceListAdapter != null) {
                m_CloudSourceListAdapter.notifyDataSetChanged();
            }
            SwitchListView();
        }

        // Item listeners are attached on every load, because setContentView produced new ListView
        // instances.
        m_SourceListView.setOnItemClickListener(
        new OnItemClickListener_SourceList(this));

        CloudIOGatewayList.setOnItemClickListener(
            new OnItemClickListener_IOGatewayList(MainActivity.this));

        CloudZigbeeList.setOnItemClickListener(
            new OnItemClickListener_ZigbeeList(MainActivity.this));

        CloudEventList.setOnItemLongClickListener(
            new OnItemLongClickListener_EventList(MainActivity.this));

        CloudEventList.setOnItemClickListener(
        new OnItemClickListener_EventList(this));

        /**
         *  In event search mode, queue snapshot loading once scrolling stops.
         */
        CloudEventList.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Snapshots are queued only in search mode, and only when scrolling settles to
                // idle. Nothing is queued while flinging or touch scrolling.
                if(m_bEventSearchMode) {
                    switch (scrollState) {
                        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                            addEventSnapshotThreadQueue();
                            break;
                    }
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // The visible range is recorded on every scroll callback. m_nTargetEventIndex
                // always follows the first visible row.
                m_nFirstVisible = firstVisibleItem;
                m_nLastVisible = view.getLastVisiblePosition();
                m_nTargetEventIndex = m_nFirstVisible;
            }
        });

        // Every load of this page discards IO gateway detail state. The snapshot search is stopped
        // before its lists are cleared, and the adapters are nulled so they are rebuilt from empty
        // lists.
        StopSearchIOGatewayEventSnapshot();
        m_LatestIOGateway = null;
        m_IOGatewayDeviceList.clear();
        m_IOGatewayEventList.clear();
		m_CloudIOGatewayDeviceAdapter = null;
        m_CloudIOGatewayEventAdapter  = null;

        // The same reset applies to Zigbee: the snapshot search is stopped first, then the device,
        // event and wizard lists and both adapters are dropped.
        StopSearchZigbeeEventSnapshot();
        m_LatestZigbee = null;
        m_ZigbeeDeviceList.clear();
        m_ZigbeeEventList.clear();
        m_iWizardZigbeeList.clear();
        m_CloudZigbeeDeviceAdapter = null;
        m_CloudZigbeeEventAdapter  = null;
    }
}
