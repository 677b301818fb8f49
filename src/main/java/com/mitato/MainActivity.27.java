package com.mitato;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.mitato.cloud.android.CloudClientAndroid;
import com.mitato.cloud.android.CloudThreadController;
import com.mitato.cloud.event.CloudEvent;
import com.mitato.cloud.event.CloudEventIOGatewayEvent;
import com.mitato.cloud.event.CloudEventZigbeeEvent;
import com.mitato.cloud.object.CloudIOGateway;
import com.mitato.cloud.object.CloudIOGatewayDevice;
import com.mitato.cloud.object.CloudSource;
import com.mitato.cloud.object.CloudSourceChannelTarget;
import com.mitato.cloud.object.CloudZigbee;
import com.mitato.cloud.object.CloudZigbeeDevice;
import com.mitato.code.listener.OnSourceEventListener_SwitchIOGatewaySnapshotPage;
import com.mitato.code.listener.OnSourceEventListener_SwitchZigbeeSnapshotPage;
import com.mitato.config.LocaleParser;
import com.mitato.iwizard.iWizardSource;
import com.mitato.iwizard.iWizardZigbee;
import com.mitato.manager.EventManager;
import com.mitato.qrcode.QrCodeScanner;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Main screen that also handles cloud connection, source events, received events and QR scan
 * results. Background work runs on plain threads and hands UI work back through runOnUiThread.
 */
public class MainActivity extends Activity implements CloudClientAndroid.OnCloudConnectListener, CloudClientAndroid.OnSourceEventListener, CloudClientAndroid.OnReceiveEventlistener, QrCodeScanner.IQrScanListener{

    /**
     * -1 until a view has been shown.
     */
    public int 					m_nOnView = -1;								//current view id

    public CloudClientAndroid 	m_CloudClient = null;						//cloud client
    public CloudThreadController m_CloudCommandController = new CloudThreadController();
    public AlertDialog 			m_ProgressDialog = null;					//progress bar

    public ArrayList<CloudSource> m_SourceList = new ArrayList<CloudSource>();//cloud source list
    public ArrayList<iWizardZigbee> m_iWizardZigbeeList = new ArrayList<iWizardZigbee>();	//zigbee device list
    public ArrayList<iWizardSource> m_iWizardZigbeeSourceList = new ArrayList<iWizardSource>();
    /**
     * Sources picked in the setup flow. It only grows in SwitchZigbeeSettingPage.
     */
    public ArrayList<iWizardSource> m_iWizardZigbeeSourceList_select = new ArrayList<iWizardSource>();
    public iWizardSource		m_iWizardMasterSource = null;
    public LocaleParser 		m_Locale = null;							//locale

    /**
     * -1 when no source is full screen.
     */
    public int 					m_nFullScreenIndex = -1;					//current full screen

    public AlertDialog 			m_iWizardDialog = null;

    /* snapshot page */
    public CloudIOGateway 		m_LatestIOGateway = null;
    public CloudZigbee 			m_LatestZigbee = null;
    public CloudZigbee 			m_targetZigbee = null;
    /**
     * -1 until SwitchZigbeeSettingPage finds a match.
     */
    public int 					m_niWizardZigbeeIndex = -1;


    /**
     * Finds the newest triggered event for one IO gateway device and requests its snapshot. If
     * there is no snapshot, it offers to open the source's live view instead. Must be called on
     * the UI thread, because it shows the progress dialog first.
     */
    public void SwitchIOGatewaySnapshotPage(final CloudSource TargetSource, final int nTargetDeviceIndex){

        m_ProgressDialog = ProgressDialog.show(MainActivity.this, m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMON_ALERT_PROCESSING, true, false, null);

        Thread BackgroundThread = new Thread(){

            public void run(){

                //Query target iogateway event
                long nStartTime = 0;
                // Log window runs from 0 to now, in whole seconds. For example, 1,700,000,000,123
                // ms becomes 1,700,000,000.
                long nStopTime = (long) (Calendar.getInstance().getTimeInMillis() / 1000);
                CloudSourceChannelTarget[] SourceTargetArray = {new CloudSourceChannelTarget(TargetSource.GetSourceCloudID(), 65535)};

                // Status codes: -1 means the log query failed or no reply came; -2 means the log
                // was read but no triggered event with a snapshot was found; -3 means the snapshot
                // request was refused.
                int nStatus = -1;
                CloudSource SlaveSource = null;
                // Snapshot searching is paused for this query and restarted before the UI step.
                // When the snapshot request is accepted, this method returns early. On that path
                // it neither closes the progress dialog nor restarts the search.
                StopSearchIOGatewayEventSnapshot();
                // Short-circuit: the server reply is only awaited once the log request returned
                // non-zero.
                if(m_CloudClient.GetSourceIOGatewayEventLog(nStartTime, nStopTime, SourceTargetArray) != 0 && m_CloudCommandController.waitServerRecive() == true){

                    nStatus = -2;

                    final ArrayList<CloudEvent> IOGatewayEventList = new ArrayList<CloudEvent>();
                    IOGatewayEventList.addAll(EventManager.loadIOGatewayEventFromSD(m_CloudClient.GetDispatchServerIP(), m_CloudClient.GetUserName(), TargetSource.GetSourceCloudID(), false));

                    long nTargetLogIndex = -1;
                    boolean bIncludeSnapshot = false;
                    // The first matching entry in list order wins. Untriggered states are skipped.
                    for(int i=0;i<IOGatewayEventList.size();i++){
                        // The cast assumes every loaded entry is a CloudEventIOGatewayEvent. Any
                        // other type throws ClassCastException.
                        CloudEventIOGatewayEvent TargetEvent = (CloudEventIOGatewayEvent) IOGatewayEventList.get(i);
                        if(TargetEvent.m_nIODeviceIndex == nTargetDeviceIndex && CloudIOGatewayDevice.IsDeviceStatusUntrigger(TargetEvent) == false){
                            nTargetLogIndex = TargetEvent.m_nEventIndex;
                            bIncludeSnapshot = TargetEvent.m_bIncludeSnapshot;
                            // This may stay null when the event's source is not in the source
                            // list. The UI step then tries to resolve it from gateway info.
                            SlaveSource = FindSourceById(TargetEvent.m_nSourceCloudID);
                            break;
                        }
                    }

                    if(nTargetLogIndex != -1 && bIncludeSnapshot == true){

                        //get event log snapshot
                        nStatus = -3;

                        // The listener is registered before the request so that a quick reply is
                        // not lost. It is removed again if the request returns a negative value.
                        OnSourceEventListener_SwitchIOGatewaySnapshotPage ReturnListener = new OnSourceEventListener_SwitchIOGatewaySnapshotPage(MainActivity.this, SlaveSource);
                        m_CloudClient.AddOnCloudGetSourceEventListener(ReturnListener);
                        if(m_CloudClient.GetSourceEventSnapshot(nTargetLogIndex, 1L) >= 0)
                            return;
                        else
                            m_CloudClient.RemoveOnCloudGetSourceEventListener(ReturnListener);
                    }
                }

                CloseProgressDialog();
                StartSearchIOGatewayEventSnapshot();

                // Effectively-final copies so the UI runnable can capture them.
                final int nStatusTemp = nStatus;
                final CloudSource SlaveSourceTemp = SlaveSource;
                runOnUiThread(new Runnable(){

                    public void run(){

                        CloudSource SlaveSource = SlaveSourceTemp;
                        // Only -2 continues. Here the device exists but there is no snapshot, so
                        // the user is offered the live view.
                        if(nStatusTemp == -1 || nStatusTemp == -3){
                            OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN, null, true, null);
                            return;
                        }

                        // First fallback: a non-master gateway with the latest gateway's ID. The
                        // outer break stops at the first gateway with that ID, even if it lacks
                        // the device.
                        if(SlaveSource == null && m_LatestIOGateway != null){
                            for(int i=0;i<m_SourceList.size();i++){
                                CloudSource SourceTemp = m_SourceList.get(i);
                                if(SourceTemp == null)
                                    continue;

                                CloudIOGateway IOGatewayInfo = SourceTemp.GetIOGatewayInfo();
                                if(IOGatewayInfo != null && IOGatewayInfo.m_nGatewayMode != CloudIOGateway.GATEWAY_MODE_MASTER && IOGatewayInfo.m_nGatewayID == m_LatestIOGateway.m_nGatewayID && IOGatewayInfo.m_CloudIOGatewayDevice != null){
                                    for(int j=0;j<IOGatewayInfo.m_CloudIOGatewayDevice.length;j++){
                                        CloudIOGatewayDevice DeviceTemp = IOGatewayInfo.m_CloudIOGatewayDevice[j];
                                        if(DeviceTemp.m_nDeviceIndex == nTargetDeviceIndex){
                                            SlaveSource = SourceTemp;
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                        }

                        // Second fallback: the same search over non-slave gateways.
                        if(SlaveSource == null){
                            for(int i=0;i<m_SourceList.size();i++){
                                CloudSource SourceTemp = m_SourceList.get(i);
                                if(SourceTemp == null)
                                    continue;

                                CloudIOGateway IOGatewayInfo = SourceTemp.GetIOGatewayInfo();
                                if(IOGatewayInfo != null && IOGatewayInfo.m_nGatewayMode != CloudIOGateway.GATEWAY_MODE_SLAVE && IOGatewayInfo.m_nGatewayID == m_LatestIOGateway.m_nGatewayID && IOGatewayInfo.m_CloudIOGatewayDevice != null){
                                    for(int j=0;j<IOGatewayInfo.m_CloudIOGatewayDevice.length;j++){
                                        CloudIOGatewayDevice DeviceTemp = IOGatewayInfo.m_CloudIOGatewayDevice[j];
                                        if(DeviceTemp.m_nDeviceIndex == nTargetDeviceIndex){
                                            SlaveSource = SourceTemp;
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                        }

                        // A missing, offline or privacy-mode source all get the same privacy
                        // message.
                        if(SlaveSource == null || SlaveSource.GetStatus() != CloudSource.CONNECT_STATUS.ONLINE || (SlaveSource != null && SlaveSource.IsPrivacyMode() == true)){
                            OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.IDS_IOG_CAMERA_PRIVACY, null, true, null);
                            return;
                        }

                        final CloudSource SlaveSourceTemp2 = SlaveSource;
                        AlertDialog.Builder DialogBuilder = new AlertDialog.Builder(MainActivity.this);
                        DialogBuilder.setTitle(m_Locale.COMMON_ALERT_NOTIFICATION);
                        DialogBuilder.setMessage(m_Locale.IDS_IOG_CAMERA_NO_IO_LOG);
                        DialogBuilder.setNegativeButton(m_Locale.COMMON_BUTTON_NO, null);
                        DialogBuilder.setPositiveButton(m_Locale.COMMON_BUTTON_YES, new DialogInterface.OnClickListener(){

                            public void onClick(DialogInterface dialog, int which){
                                CloseProgressDialog();

                                // Full-screen index is looked up by cloud ID at click time, so it
                                // follows the list's current order.
                                m_nFullScreenIndex = FindSourceIndexById(SlaveSourceTemp2.GetSourceCloudID());
                                ChangeLayout(m_nOnView, 41);
                            }
                        });

                        // Kept in m_ProgressDialog, the same field the progress spinner uses.
                        m_ProgressDialog = DialogBuilder.show();
                    }
                });
            }
        };

        BackgroundThread.start();
    }

    /**
     * Refreshes Zigbee info off the UI thread. The page opens only if the refresh succeeded and
     * info is present; otherwise a generic error is shown.
     */
    public void SwitchZigbeeInfoPage(final CloudSource TargetSource){

        m_ProgressDialog = ProgressDialog.show(MainActivity.this, m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMON_ALERT_PROCESSING, true, false, null);

        Thread BackgroundThread = new Thread(){

            public void run(){

                final boolean bUpdateZigbeeInfo = TargetSource.UpdateZigbeeInfo();

                // The progress dialog is closed before the result is posted, on both outcomes.
                CloseProgressDialog();
                Runnable handle = new Runnable(){
                    public void run(){

                        CloudZigbee Information = TargetSource.GetZigbeeInfo();
                        if(bUpdateZigbeeInfo == true && Information != null){
                            LoadZigbeeInfoPage(TargetSource, Information);
                        }
                        else{
                            OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN, null, true, null);
                        }
                    }
                };
                runOnUiThread(handle);
            }
        };
        BackgroundThread.start();
    }

    /**
     * Selects the iWizard Zigbee entry for cz and its master source, then opens the setup page.
     * Otherwise it offers a new search.
     */
    public void SwitchZigbeeSettingPage(CloudZigbee cz){

        for(int i=0;i < m_iWizardZigbeeList.size();i++){
            // The serial number is read as hex, for example "1A2B" gives 6699. A non-hex serial
            // throws NumberFormatException.
            if(Long.parseLong(m_iWizardZigbeeList.get(i).m_szSerialNumber, 16) == cz.m_nZigbeeID){
                m_niWizardZigbeeIndex = i;
                break;
            }
        }

        if(m_niWizardZigbeeIndex != -1){
            //find zigbee master source

            iWizardZigbee TargetZigbee = m_iWizardZigbeeList.get(m_niWizardZigbeeIndex);
            m_iWizardMasterSource = null;
            for(int i=0;i<m_iWizardZigbeeSourceList.size();i++){
                iWizardSource iws = m_iWizardZigbeeSourceList.get(i);
                // Long.toHexString gives lowercase with no leading zeros, for example 6699 gives
                // "1a2b". The MAC string must be in that form to match.
                if(iws.m_szZigbeeMAC.equals(Long.toHexString(cz.m_nZigbeeID)) && iws.m_bZigbeeMaster == true){
                    // There is no break, so if several sources are masters for this Zigbee, the
                    // last one wins.
                    m_iWizardMasterSource = iws;
                    m_iWizardZigbeeList.get(m_niWizardZigbeeIndex).m_nMasterSourceCloudID = cz.m_nOwnerSourceCloudID;
                }

                // Every source is appended, master or not. The list is never cleared here, so
                // repeated calls add duplicates.
                m_iWizardZigbeeSourceList_select.add(iws);
            }

            // Without a master source the setup page cannot open. OK starts a new search.
            if(m_iWizardMasterSource == null){

                AlertDialog.Builder AlertBuilder = new AlertDialog.Builder(this);
                AlertBuilder.setTitle(m_Locale.COMMON_ALERT_NOTIFICATION);
                AlertBuilder.setMessage(m_Locale.IDS_ZBG_SELECT_DEVICE_NONE);
                AlertBuilder.setPositiveButton(m_Locale.COMMON_BUTTON_OK, new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton){
                        iWizardZigbeeStartSearch();
                    }
                });
                AlertBuilder.setNegativeButton(m_Locale.COMMON_BUTTON_CANCEL, null);
                m_iWizardDialog = AlertBuilder.show();
            }
            else{
                // Sensor list is loaded before the setup page is built.
                TargetZigbee.GetSensorList();
                LoadZigbeeSetupPage(false, cz);
            }
        }
        else {
            AlertDialog.Builder AlertBuilder = new AlertDialog.Builder(this);
            AlertBuilder.setTitle(m_Locale.COMMON_ALERT_NOTIFICATION);
            AlertBuilder.setMessage(m_Locale.IDS_ZBG_SELECT_DEVICE_NONE);
            AlertBuilder.setPositiveButton(m_Locale.COMMON_BUTTON_OK, new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int whichButton){
                    iWizardZigbeeStartSearch();
                }
            });
            AlertBuilder.setNegativeButton(m_Locale.COMMON_BUTTON_CANCEL, null);
            m_iWizardDialog = AlertBuilder.show();
        }
    }

    /**
     * Zigbee counterpart of SwitchIOGatewaySnapshotPage, with the same status codes, fallbacks and
     * early return on an accepted snapshot request.
     */
    public void SwitchZigbeeSnapshotPage(final CloudSource TargetSource, final int nTargetDeviceIndex){

        m_ProgressDialog = ProgressDialog.show(MainActivity.this, m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMON_ALERT_PROCESSING, true, false, null);

        Thread BackgroundThread = new Thread(){

            public void run(){

                //Query target zigbee event
                long nStartTime = 0;
                long nStopTime = (long) (Calendar.getInstance().getTimeInMillis() / 1000);
                CloudSourceChannelTarget[] SourceTargetArray = {new CloudSourceChannelTarget(TargetSource.GetSourceCloudID(), 65535)};

                int nStatus = -1;
                CloudSource SlaveSource = null;
                StopSearchZigbeeEventSnapshot();
                if(m_CloudClient.GetSourceZigbeeEventLog(nStartTime, nStopTime, SourceTargetArray) != 0 && m_CloudCommandController.waitServerRecive() == true){

                    nStatus = -2;

                    final ArrayList<CloudEvent> ZigbeeEventList = new ArrayList<CloudEvent>();
                    ZigbeeEventList.addAll(EventManager.loadZigbeeEventFromSD(m_CloudClient.GetDispatchServerIP(), m_CloudClient.GetUserName(), TargetSource.GetSourceCloudID(), false));

                    long nTargetLogIndex = -1;
                    boolean bIncludeSnapshot = false;
                    for(int i=0;i<ZigbeeEventList.size();i++){
                        // The cast assumes every loaded entry is a CloudEventZigbeeEvent.
                        CloudEventZigbeeEvent TargetEvent = (CloudEventZigbeeEvent) ZigbeeEventList.get(i);
                        if(TargetEvent.m_nIODeviceIndex == nTargetDeviceIndex && CloudZigbeeDevice.IsDeviceStatusUntrigger(TargetEvent) == false){
                            nTargetLogIndex = TargetEvent.m_nEventIndex;
                            bIncludeSnapshot = TargetEvent.m_bIncludeSnapshot;
                            SlaveSource = FindSourceById(TargetEvent.m_nSourceCloudID);
                            break;
                        }
                    }

                    if(nTargetLogIndex != -1 && bIncludeSnapshot == true){

                        //get event log snapshot
                        nStatus = -3;

                        OnSourceEventListener_SwitchZigbeeSnapshotPage ReturnListener = new OnSourceEventListener_SwitchZigbeeSnapshotPage(MainActivity.this, SlaveSource);
                        m_CloudClient.AddOnCloudGetSourceEventListener(ReturnListener);
                        if(m_CloudClient.GetSourceEventSnapshot(nTargetLogIndex, 2L) >= 0)
                            return;
                        else
                            m_CloudClient.RemoveOnCloudGetSourceEventListener(ReturnListener);
                    }
                }

                CloseProgressDialog();
                StartSearchZigbeeEventSnapshot();

                final int nStatusTemp = nStatus;
                final CloudSource SlaveSourceTemp = SlaveSource;
                runOnUiThread(new Runnable(){

                    public void run(){

                        CloudSource SlaveSource = SlaveSourceTemp;
                        if(nStatusTemp == -1 || nStatusTemp == -3){
                            OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN, null, true, null);
                            return;
                        }

                        if(SlaveSource == null && m_LatestZigbee != null){
                            for(int i=0;i<m_SourceList.size();i++){
                                CloudSource SourceTemp = m_SourceList.get(i);
                                if(SourceTemp == null)
                                    continue;

                                CloudZigbee ZigbeeInfo = SourceTemp.GetZigbeeInfo();
                                // First fallback: a non-master Zigbee with the latest Zigbee's ID.
                                // It stops at the first Zigbee with that ID.
                                if(ZigbeeInfo != null && ZigbeeInfo.m_nZigbeeMode != CloudZigbee.ZIGBEE_MODE_MASTER && ZigbeeInfo.m_nZigbeeID == m_LatestZigbee.m_nZigbeeID && ZigbeeInfo.m_CloudZigbeeDevice != null){
                                    for(int j=0;j<ZigbeeInfo.m_CloudZigbeeDevice.length;j++){
                                        CloudZigbeeDevice DeviceTemp = ZigbeeInfo.m_CloudZigbeeDevice[j];
                                        if(DeviceTemp.m_nDeviceIndex == nTargetDeviceIndex){
                                            SlaveSource = SourceTemp;
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                        }

                        if(SlaveSource == null){
                            for(int i=0;i<m_SourceList.size();i++){
                                CloudSource SourceTemp = m_SourceList.get(i);
                                if(SourceTemp == null)
                                    continue;

                                CloudZigbee ZigbeeInfo = SourceTemp.GetZigbeeInfo();
                                // Second fallback: the same search over non-slave Zigbees.
                                if(ZigbeeInfo != null && ZigbeeInfo.m_nZigbeeMode != CloudZigbee.ZIGBEE_MODE_SLAVE && ZigbeeInfo.m_nZigbeeID == m_LatestZigbee.m_nZigbeeID && ZigbeeInfo.m_CloudZigbeeDevice != null){
                                    for(int j=0;j<ZigbeeInfo.m_CloudZigbeeDevice.length;j++){
                                        CloudZigbeeDevice DeviceTemp = ZigbeeInfo.m_CloudZigbeeDevice[j];
                                        if(DeviceTemp.m_nDeviceIndex == nTargetDeviceIndex){
                                            SlaveSource = SourceTemp;
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                        }

                        if(SlaveSource == null || SlaveSource.GetStatus() != CloudSource.CONNECT_STATUS.ONLINE || (SlaveSource != null && SlaveSource.IsPrivacyMode() == true)){
                            OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.IDS_IOG_CAMERA_PRIVACY, null, true, null);
                            return;
                        }

                        final CloudSource SlaveSourceTemp2 = SlaveSource;
                        AlertDialog.Builder DialogBuilder = new AlertDialog.Builder(MainActivity.this);
                        DialogBuilder.setTitle(m_Locale.COMMON_ALERT_NOTIFICATION);
                        DialogBuilder.setMessage(m_Locale.IDS_IOG_CAMERA_NO_IO_LOG);
                        DialogBuilder.setNegativeButton(m_Locale.COMMON_BUTTON_NO, null);
                        DialogBuilder.setPositiveButton(m_Locale.COMMON_BUTTON_YES, new DialogInterface.OnClickListener(){

                            public void onClick(DialogInterface dialog, int which){
                                CloseProgressDialog();

                                m_nFullScreenIndex = FindSourceIndexById(SlaveSourceTemp2.GetSourceCloudID());
                                ChangeLayout(m_nOnView, 41);
                            }
                        });

                        m_ProgressDialog = DialogBuilder.show();
                    }
                });
            }
        };

        BackgroundThread.start();
    }

    /**
     * Requires m_niWizardZigbeeIndex to point into m_iWizardZigbeeList; -1 makes get throw
     * IndexOutOfBoundsException.
     */
    public void SwitchiWizardZigbeeDevicePage(){
        m_ProgressDialog = ProgressDialog.show(MainActivity.this, m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMON_ALERT_PROCESSING, true, false, null);

        Thread BackgroundThread = new Thread(){

            public void run(){
                iWizardZigbee TargetZigbee = m_iWizardZigbeeList.get(m_niWizardZigbeeIndex);
                // Master source and sensors are fetched only when no target Zigbee is set yet.
                if(m_targetZigbee == null){
                    ZigbeeGetMasterSource(TargetZigbee);
                    TargetZigbee.GetSensorList();
                }

                // The dialog is closed on the worker thread before the layout change is posted.
                CloseProgressDialog();
                runOnUiThread(new Runnable(){
                    public void run(){
                        ChangeLayout(m_nOnView, 56);
                    }
                });
            }
        };
        BackgroundThread.start();
    }
}
