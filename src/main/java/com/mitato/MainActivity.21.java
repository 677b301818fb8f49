package com.mitato;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitato.cloud.android.CloudClientAndroid;
import com.mitato.cloud.object.CloudSource;
import com.mitato.cloud.object.CloudZigbee;
import com.mitato.cloud.object.CloudZigbeeDevice;
import com.mitato.config.ClientConfig;
import com.mitato.config.LocaleParser;
import com.mitato.qrcode.QrCodeScanner;
import com.mitato.view.adapter.CloudZigbeeDeviceAdapter;
import com.mitato.view.adapter.CloudZigbeeEventAdapter;
import com.mitato.view.adapter.CloudZigbeeRelayListAdapter;
import com.mitato.view.adapter.CloudiWizardSourceAdapter;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity implements CloudClientAndroid.OnCloudConnectListener, CloudClientAndroid.OnSourceEventListener, CloudClientAndroid.OnReceiveEventlistener, QrCodeScanner.IQrScanListener {

    /**
     * -1 means no page has been loaded yet. Each page loader overwrites it with its own value.
     */
    public int                         				m_nOnView = -1;
    public CloudClientAndroid                       m_CloudClient = null;
    public AlertDialog                              m_ProgressDialog = null;
    public AlertDialog                              m_ProgressDialog2 = null;

    public ArrayList<CloudZigbeeDevice>             m_ZigbeeDeviceList = new ArrayList<CloudZigbeeDevice>();
    public CloudZigbeeDeviceAdapter                 m_CloudZigbeeDeviceAdapter = null;
    public CloudZigbeeEventAdapter                  m_CloudZigbeeEventAdapter = null;
    public CloudZigbeeRelayListAdapter              m_CloudZigbeeRelayListAdapter = null;

    public LocaleParser            					m_Locale = null;

    public CloudZigbee                              m_LatestZigbee = null;
    /**
     * This holds the last relay trigger result that the relay dialog reports. The starting value
     * 99 counts as a positive result.
     */
    public int                                      m_nZigbeeTriggerResult = 99;

    // Zigbee device information screen: status icon, event and refresh buttons, device list actions
    public void LoadZigbeeInfoPage(final CloudSource MasterSource, CloudZigbee TargetZigbee)
    {
        // m_nOnView is set to this page's value before the layout is swapped in, so code that
        // reads it sees this screen from the start.
        m_nOnView = 52;

        setContentView(R.layout.zigbee_info);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Click handlers read m_LatestZigbee when they run, not the TargetZigbee parameter.
        // Whatever the field holds at click time is what gets sent. The two adapters at the bottom
        // get the value it holds when they are built.
        m_LatestZigbee = TargetZigbee;

        ImageView ZigbeeStatusImageView = (ImageView) findViewById(R.id.zigbee_device_imageView_zigbeestatus);
        ZigbeeStatusImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Disabling the view first means a second tap that arrives before the handler
                // finishes is ignored.
                if (v.isEnabled()) {
                    v.setEnabled(false);
                    DoVibrate(50);
                    if (m_LatestZigbee.GetStatus() == CloudZigbee.ZIGBEE_STATUS_COMPRO_ALERT) {
                        AlertDialog.Builder AlertBuilder = new AlertDialog.Builder(MainActivity.this);
                        AlertBuilder.setTitle(m_Locale.COMMON_ALERT_NOTIFICATION);
                        AlertBuilder.setMessage(m_Locale.IDS_ZBG_RESET_ALERT_STATUS);
                        AlertBuilder.setPositiveButton(m_Locale.COMMON_BUTTON_OK, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // This is an indeterminate progress dialog that cannot be
                                // cancelled. It covers the screen until the worker thread closes
                                // it.
                                m_ProgressDialog = ProgressDialog.show(MainActivity.this, m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMON_ALERT_PROCESSING, true, false, null);

                                final Thread MyThread = new Thread() {
                                    @Override
                                    public void run() {
                                        try {
                                            // The request waits one second before it is sent. If
                                            // that wait is interrupted, the interruption is only
                                            // logged and the request still goes out.
                                            sleep(1000);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }

                                        // Clearing an alert sends the gateway's real status back
                                        // with the last flag true. The alert itself is never sent
                                        // as a target.
                                        short nTargetStatus = m_LatestZigbee.GetRealStatus();
                                        int nResultTemp = MasterSource.SetZigbee(m_LatestZigbee.m_nZigbeeID, false, null, true, nTargetStatus, true);
                                        final int nResult = nResultTemp;

                                        // The progress dialog is closed from the worker thread
                                        // before the result is posted to the UI thread.
                                        CloseProgressDialog();
                                        Runnable handle = new Runnable() {
                                            @Override
                                            public void run() {
                                                // The result is read as: 0 shows the disconnect
                                                // message, -12 shows the set-failure message and
                                                // refreshes status once it is dismissed, any other
                                                // negative shows the unknown error, and a positive
                                                // value refreshes status.
                                                if(nResult == 0) {
                                                    OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.IDS_IOG_CAMERA_DISCONNECT, null, true, null);
                                                } else if (nResult < 0) {
                                                    if (nResult == -12) {
                                                            OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.IDS_IOG_SET_FAIL, null, true, new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                                    UpdateZigbeeStatus(MasterSource, null, true);
                                                                }
                                                            });
                                                        } else {
                                                            OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN, null, true, null);
                                                        }
                                                } else {
                                                    UpdateZigbeeStatus(MasterSource, null, true);
                                                }
                                            }
                                        };
                                        // OpenDialog and UpdateZigbeeStatus touch views, so they
                                        // run on the UI thread.
                                        runOnUiThread(handle);
                                    }
                                };
                                MyThread.start();
                            }
                        });
                        AlertBuilder.setNegativeButton(m_Locale.COMMON_BUTTON_CANCEL, null);
                        m_ProgressDialog2 = AlertBuilder.show();
                    } else if(m_LatestZigbee.GetStatus() == CloudZigbee.ZIGBEE_STATUS_COMPRO_OFFLINE) {
                        OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.IDS_IOG_SET_FAIL, null, true, null);
                    } else if(MasterSource.GetStatus() == CloudSource.CONNECT_STATUS.OFFLINE) {
                        OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.IDS_IOG_CAMERA_DISCONNECT, null, true, null);
                    } else {
                        m_ProgressDialog = ProgressDialog.show(MainActivity.this, m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMON_ALERT_PROCESSING, true, false, null);

                        final Thread MyThread = new Thread() {
                            @Override
                            public void run() {
                                try {
                                    sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                                // This toggles between HOME and OUTSIDE. A real status of HOME
                                // sends OUTSIDE, and any other real status, not only OUTSIDE,
                                // sends HOME.
                                short nTargetStatus = CloudZigbee.ZIGBEE_STATUS_COMPRO_HOME;
                                if(m_LatestZigbee.GetRealStatus() == CloudZigbee.ZIGBEE_STATUS_COMPRO_HOME) {
                                    nTargetStatus = CloudZigbee.ZIGBEE_STATUS_COMPRO_OUTSIDE;
                                }
                                int nResultTemp = MasterSource.SetZigbee(m_LatestZigbee.m_nZigbeeID, false, null, true, nTargetStatus, false);
                                final int nResult = nResultTemp;

                                CloseProgressDialog();
                                Runnable handle = new Runnable() {
                                    @Override
                                    public void run() {
                                        if(nResult == 0) {
                                            OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.IDS_IOG_CAMERA_DISCONNECT, null, true, null);
                                        } else if (nResult < 0) {
                                            if (nResult == -12) {
                                                OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.IDS_IOG_SET_FAIL, null, true, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int whichButton) {
                                                        UpdateZigbeeStatus(MasterSource, null, true);
                                                    }
                                                });
                                            } else {
                                                OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN, null, true, null);
                                            }
                                        } else {
                                            UpdateZigbeeStatus(MasterSource, null, true);
                                        }
                                    }
                                };
                                runOnUiThread(handle);
                            }
                        };
                        MyThread.start();
                    }
                    // The image is enabled again as soon as the worker thread has started, without
                    // waiting for its result. The non-cancellable progress dialog is what blocks
                    // input meanwhile.
                    v.setEnabled(true);
                }
            }
        });

        View m_LayoutLeftSection = findViewById(R.id.zigbee_device_left_section);
        // Measuring with no constraints gives the section a measured width before the first layout
        // pass. Without it, getMeasuredWidth() would still be 0 here.
        m_LayoutLeftSection.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        TextView ClockView = (TextView) findViewById(R.id.zigbee_device_digitalClock);
        // The clock text is 10% of the left section's width, in pixels. A width of 400 px gives 40
        // px text.
        ClockView.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_LayoutLeftSection.getMeasuredWidth() * 10 / 100);

        final ListView ZigbeeDeviceList = (ListView) findViewById(R.id.zigbee_device_device_listView);
        final ListView ZigbeeEventList = (ListView) findViewById(R.id.zigbee_device_event_listView);

        final ImageButton ZigbeeRefreshBtn = (ImageButton) findViewById(R.id.zigbee_device_image_refresh);
        // The refresh button only belongs to the event view, so it starts hidden and is shown
        // again when the events are opened.
        ZigbeeRefreshBtn.setVisibility (View.GONE);

        final Button btnEvent = (Button) findViewById(R.id.zigbee_device_event_btn);
        btnEvent.setText(m_Locale.IDC_LIST_BUTTON_EVENT);
        btnEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (v.isEnabled()) {
                    v.setEnabled(false);
                    DoVibrate(50);

                    // The button's text is the only record of which view is showing. While it
                    // reads the event label, the device list is shown and a tap switches to
                    // events. Otherwise a tap switches back.
                    if(btnEvent.getText().toString().equals(m_Locale.IDC_LIST_BUTTON_EVENT)) {
                        SearchZigbeeEventFromServer(MasterSource);
                        ZigbeeDeviceList.setVisibility(View.GONE);
                        ZigbeeEventList.setVisibility(View.VISIBLE);
                        ZigbeeRefreshBtn.setVisibility(View.VISIBLE);
                        ((RelativeLayout) findViewById(R.id.zigbee_device_image_Root)).setVisibility(View.GONE);
                        btnEvent.setText(m_Locale.IDS_IOG_STATUS);
                    } else {
                        ZigbeeDeviceList.setVisibility(View.VISIBLE);
                        ZigbeeEventList.setVisibility(View.GONE);
                        ZigbeeRefreshBtn.setVisibility(View.GONE);
                        ((RelativeLayout) findViewById(R.id.zigbee_device_image_Root)).setVisibility(View.VISIBLE);
                        btnEvent.setText(m_Locale.IDC_LIST_BUTTON_EVENT);
                        // The device list is redrawn on return, because its data may have changed
                        // while it was hidden.
                        m_CloudZigbeeDeviceAdapter.notifyDataSetChanged();
                    }

                    // The button stays disabled for one second after each switch, which limits how
                    // fast the views can be toggled and the server queried.
                    final Thread MyThread = new Thread() {
                        @Override
                        public void run() {
                            try {
                                sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    v.setEnabled(true);
                                }
                            });
                        }
                    };
                    MyThread.start();
                }
            }
        });

        ZigbeeRefreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (v.isEnabled()) {
                    v.setEnabled(false);
                    DoVibrate(50);

                    SearchZigbeeEventFromServer(MasterSource);

                    // Refresh stays disabled for two seconds, so event searches cannot be sent
                    // more often than that.
                    final Thread MyThread = new Thread() {
                        @Override
                        public void run() {
                            try {
                                sleep(2000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    v.setEnabled(true);
                                }
                            });
                        }
                    };
                    MyThread.start();
                }
            }
        });

        // Both adapters share m_ZigbeeDeviceList. Any change to that list shows up in both once
        // they are notified.
        m_CloudZigbeeDeviceAdapter = new CloudZigbeeDeviceAdapter(this, MasterSource, m_LatestZigbee, m_ZigbeeDeviceList);
        m_CloudZigbeeEventAdapter = new CloudZigbeeEventAdapter(this, m_CloudClient.GetUserName(), MasterSource, m_LatestZigbee, m_ZigbeeDeviceList);

        ZigbeeDeviceList.setAdapter(m_CloudZigbeeDeviceAdapter);
        ZigbeeEventList.setAdapter(m_CloudZigbeeEventAdapter);

        m_CloudZigbeeDeviceAdapter.setOnButtonsClickListener(new CloudiWizardSourceAdapter.OnButtonsClickListener() {
            @Override
            public void onClick(final int position, final View v) {
                if (v.isEnabled()) {
                    v.setEnabled(false);
                    DoVibrate(50);

                    int id = v.getId();
                    // The position indexes m_ZigbeeDeviceList directly, so the list has to match
                    // what the adapter is showing.
                    final CloudZigbeeDevice TargetDevice = m_ZigbeeDeviceList.get(position);

                    switch (id) {
                        case R.id.zigbee_device_image_enabled:
                            if((m_LatestZigbee.m_nZigbeeManufacturer == CloudZigbee.ZIGBEE_MANUFACTURER_COMPRO) && (TargetDevice.m_nDeviceType == CloudZigbeeDevice.ZIGBEE_DEVICE_TYPE_EMERGENCY)) {
                                // Emergency devices are left as they are
                            } else if((m_LatestZigbee.m_nZigbeeManufacturer == CloudZigbee.ZIGBEE_MANUFACTURER_COMPRO)
                               && (m_LatestZigbee.GetStatus() == CloudZigbee.ZIGBEE_STATUS_COMPRO_OFFLINE)) {
                                OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.IDS_IOG_SET_FAIL, null, true, null);
                            } else if(MasterSource.GetStatus() != CloudSource.CONNECT_STATUS.ONLINE) {
                                OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.IDS_IOG_CAMERA_DISCONNECT, null, true, null);
                            } else {
                                m_ProgressDialog = ProgressDialog.show(MainActivity.this, m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMON_ALERT_PROCESSING, true, false, null);

                                final Thread MyThread = new Thread() {
                                    @Override
                                    public void run() {
                                        // The request asks for the opposite of the device's
                                        // current enabled flag. The flag itself is not changed
                                        // here, and the refreshed status supplies the new value.
                                        int nResultTemp = MasterSource.SetZigbeeDevice(m_LatestZigbee.m_nZigbeeID, TargetDevice.m_nDeviceIndex, TargetDevice.m_nDeviceID, false, null, true, !TargetDevice.m_bDeviceEnabled);
                                        final int nResult = nResultTemp;

                                        CloseProgressDialog();

                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if(nResult == 0) {
                                                    OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.IDS_IOG_CAMERA_DISCONNECT, null, true, null);
                                                } else if (nResult < 0) {
                                                    if (nResult == -12) {
                                                        OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.IDS_IOG_SET_FAIL, null, true, new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                                UpdateZigbeeStatus(MasterSource, null, true);
                                                            }
                                                        });
                                                    } else {
                                                        OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN, null, true, null);
                                                    }
                                                } else {
                                                    UpdateZigbeeStatus(MasterSource, null, true);
                                                }
                                            }
                                        });
                                    }
                                };
                                MyThread.start();
                            }
                            break;

                        case R.id.zigbee_device_image_audio:
                            m_ProgressDialog = ProgressDialog.show(MainActivity.this, m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMON_ALERT_PROCESSING, true, false, null);

                            final Thread MyThread = new Thread() {
                                @Override
                                public void run() {
                                    // The audio alarm setting is kept only on this device, stored
                                    // per source cloud ID and gateway ID, and no request is sent
                                    // for it. The returned array holds one flag per device index.
                                    boolean AudioConfig[] = ClientConfig.LoadZigbeeAudioConfig(MainActivity.this, MasterSource.GetSourceCloudID(), m_LatestZigbee.m_nZigbeeID);
                                    // The in-memory flag flips before the index check, so the list
                                    // shows the new value even when it is not written to the
                                    // stored array.
                                    TargetDevice.m_bAudioAlarm = !TargetDevice.m_bAudioAlarm;
                                    // Only indexes inside the stored array are written back.
                                    // Higher indexes leave the saved configuration as it was.
                                    if(TargetDevice.m_nDeviceIndex < AudioConfig.length) {
                                        AudioConfig[TargetDevice.m_nDeviceIndex] = TargetDevice.m_bAudioAlarm;
                                        ClientConfig.SaveZigbeeAudioConfig(MainActivity.this, MasterSource.GetSourceCloudID(), m_LatestZigbee.m_nZigbeeID, AudioConfig);

                                        CloseProgressDialog();

                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // A null check is made here because the adapter
                                                // field is read later on the UI thread, not when the
                                                // thread starts.
                                                if (m_CloudZigbeeDeviceAdapter != null) {
                                                    m_CloudZigbeeDeviceAdapter.notifyDataSetChanged();
                                                }
                                            }
                                        });
                                    }
                                }
                            };
                            MyThread.start();

                            break;

                        case R.id.zigbee_device_image_snapshot:
                            SwitchZigbeeSnapshotPage(MasterSource, TargetDevice.m_nDeviceIndex);
                            break;

                        case R.id.zigbee_device_image_box:
                            List<String> SelectTitleList = new ArrayList<String>();
                            // The relay dialog always lists three fixed triggers. The adapter gets
                            // the source, the gateway ID and the device index, so it can act on
                            // each row.
                            SelectTitleList.add("Relay Trigger 1");
                            SelectTitleList.add("Relay Trigger 2");
                            SelectTitleList.add("Relay Trigger 3");

                            String[] SelectItem = new String[SelectTitleList.size()];
                            SelectTitleList.toArray(SelectItem);

                            AlertDialog.Builder SelectDialog = new AlertDialog.Builder(MainActivity.this);
                            m_CloudZigbeeRelayListAdapter = new CloudZigbeeRelayListAdapter(MainActivity.this, SelectTitleList, MasterSource, m_LatestZigbee.m_nZigbeeID, TargetDevice.m_nDeviceIndex);
                            SelectDialog.setAdapter(m_CloudZigbeeRelayListAdapter, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).setNeutralButton("Close", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    final Thread MyThread = new Thread() {
                                        @Override
                                        public void run() {
                                            try {
                                                sleep(1000);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                            Runnable handle = new Runnable() {
                                                @Override
                                                public void run() {
                                                    // This reads whatever value m_nZigbeeTriggerResult
                                                    // holds when the Close button is pressed, one second
                                                    // after it. The field starts at 99, which falls into
                                                    // the positive branch and only refreshes status.
                                                    if(m_nZigbeeTriggerResult == 0) {
                                                        OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.IDS_IOG_CAMERA_DISCONNECT, null, true, null);
                                                    } else if (m_nZigbeeTriggerResult < 0) {
                                                        if (m_nZigbeeTriggerResult == -12) {
                                                            OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.IDS_IOG_SET_FAIL, null, true, new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                                    UpdateZigbeeStatus(MasterSource, null, true);
                                                                }
                                                            });
                                                        } else {
                                                            OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN, null, true, null);
                                                        }
                                                    } else {
                                                        UpdateZigbeeStatus(MasterSource, null, true);
                                                    }
                                                }
                                            };
                                            runOnUiThread(handle);
                                        }
                                    };
                                    MyThread.start();
                                }
                            });

                            // The screen size is read to size the dialog to two thirds of the
                            // display width. A 1920 px wide screen gives a 1280 px dialog.
                            DisplayMetrics dm = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(dm);

                            // The width is set after show(), because the dialog's window
                            // attributes are applied to the window that is showing.
                            AlertDialog dialog = SelectDialog.show();
                            android.view.WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                            params.width = (dm.widthPixels * 2 / 3);
                            dialog.getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);
                            break;
                    }

                    // This runs for every row button, including emergency rows where nothing else
                    // happens, and keeps the tapped view disabled for one second.
                    final Thread MyThread = new Thread() {
                        @Override
                        public void run() {
                            try {
                                sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    v.setEnabled(true);
                                }
                            });
                        }
                    };
                    MyThread.start();
                }
            }
        });
        // The first status load happens only after both adapters are attached, so the results have
        // somewhere to be displayed.
        UpdateZigbeeStatus(MasterSource, m_LatestZigbee, true);
    }
}
