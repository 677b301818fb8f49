/*
 * Runs one device discovery pass on a background thread and writes the results into the activity's
 * shared lists, flags and dialogs. run() first clears the shown list, and in camera mode it can
 * fetch the web-service address from the control server. It then checks the activity's stop flag
 * and hands off to either the camera path or the Zigbee path. Both paths parse the same
 * '|'-separated, '$'-delimited reply from SearchCamera into iWizardSource objects, filter them by
 * model and firmware version, and publish the survivors. The setters must be called before
 * start(), since run() reads those fields when it begins.
 */
package com.mitato.code.thread;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;

import com.mitato.MainActivity;
import com.mitato.cloud.object.CloudSource;
import com.mitato.cloud.object.CloudSourceUserData;
import com.mitato.iwizard.iWizardSource;
import com.mitato.iwizard.iWizardZigbee;

import java.util.ArrayList;

public class Thread_iWizardSearch extends Thread {
    
    /**
     * Mode constants passed to the constructor and compared with ==; any other value skips both
     * the camera-only and firmware-only branches but still goes through DoSearchSource.
     */
    public static int SEARCH_MODE_IWIZARD_CAMERA = 0;
    public static int SEARCH_MODE_FIRMWARE_UPGRATE = 1;
    public static int SEARCH_MODE_IWIZARD_ZIGBEE = 2;
    
    private MainActivity m_MainActivity;
    
    /**
     * -1 until the constructor sets it, and -1 matches none of the mode constants.
     */
    private int m_SearchMode = -1;
    
    /**
     * Only read in camera mode: when true, run() asks the control server for the HTTP address
     * before searching and stops with an error dialog if none is found.
     */
    private boolean m_bCheckHTTPServer = false;
    /**
     * Optional. When set, its account device ID narrows the camera results to the device with that
     * serial number, and its password is copied onto that result; a firmware-search retry passes
     * it back to iWizardSearchTargetSource.
     */
    private CloudSource m_TargetSource = null;
    
    /**
     * Stores the activity whose lists, flags and clients the search reads and writes; the thread
     * keeps no results of its own beyond locals.
     */
    public Thread_iWizardSearch(MainActivity MainClient, int nSearchMode) {
        this.m_MainActivity = MainClient;
        this.m_SearchMode = nSearchMode;
    }
    
    /**
     * Takes effect only if called before start(), because run() reads the flag once.
     */
    public void SetHTTPCheck(boolean bCheck) {
        this.m_bCheckHTTPServer = bCheck;
    }
    
    /**
     * Like the HTTP flag, this must be set before start() to affect the filtering in
     * DoSearchSource.
     */
    public void SetTargetSource(CloudSource TargetCloudSource) {
        this.m_TargetSource = TargetCloudSource;
    }
    
    public void run() {
        // Clear the list and selection before searching, so the UI never shows results from an
        // earlier run. The list the adapter shows changes only on the UI thread, with its notify.
        this.m_MainActivity.runOnUiThread(new Runnable() {
            public void run() {
                Thread_iWizardSearch.this.m_MainActivity.m_iWizardSourceList.clear();
                Thread_iWizardSearch.this.m_MainActivity.UpdateiWizardSourceList();
            }
        });
        // The selection is reset to -1 directly on this thread rather than inside the posted block
        // above.
        this.m_MainActivity.m_niWizardSourceIndex = -1;
        if (this.m_SearchMode == SEARCH_MODE_IWIZARD_CAMERA) {
            if (this.m_bCheckHTTPServer) {
                int nControlServerPort = this.m_MainActivity.m_CloudClient.GetControlServerPort();
                // Cleared first, so if nothing writes a new address during the request below, the
                // length check finds it empty.
                this.m_MainActivity.m_szHTTPAddress = "";
                MainActivity.DumpMsg("m_szControlServerIP = "+this.m_MainActivity.m_szControlServerIP);
                // A failed request is only logged; control still falls through to the address
                // check, which reports the server error if the address is still empty.
                if (!this.m_MainActivity.m_CloudClient.GetWebServiceInformation(this.m_MainActivity.m_szControlServerIP, nControlServerPort)) {
                    MainActivity.DumpMsg("GetWebServiceInformation Failed");
                } else {
                    // Wait for the reply from server
                    if (!this.m_MainActivity.m_CloudCommandController.waitServerRecive()) {
                    }
                }
                // Trimmed so that an address made only of whitespace counts as missing.
                this.m_MainActivity.m_szHTTPAddress = this.m_MainActivity.m_szHTTPAddress.trim();
                if (this.m_MainActivity.m_szHTTPAddress.length() <= 0) {
                    // The error goes out through the activity's dialog handler as a Title/Msg
                    // bundle, and the search ends without touching the lists again.
                    this.m_MainActivity.CloseProgressDialog();
                    Message m = new Message();
                    Bundle dialogData = new Bundle();
                    dialogData.putString("Title", this.m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION);
                    dialogData.putString("Msg", this.m_MainActivity.m_Locale.IDS_LOGIN_ALERT_SERVERERROR);
                    m.setData(dialogData);
                    this.m_MainActivity.m_DialogHandler.sendMessage(m);
                    return;
                }
            }
        }
        // The stop flag is checked here, after the optional server query and before the network
        // scan; the camera path reads it again only in its firmware-upgrade dialogs.
        if (this.m_MainActivity.m_biWizardStopSearch) {
            this.m_MainActivity.CloseProgressDialog();
            return;
        }
        MainActivity.DumpMsg("iWizard Search, Local IP = "+this.m_MainActivity.m_szLocalIP);
        // Zigbee mode takes its own path; camera mode, firmware-upgrade mode and any other value
        // share DoSearchSource.
        if (this.m_SearchMode == SEARCH_MODE_IWIZARD_ZIGBEE) {
            DoSearchZigbee();
        } else {
            DoSearchSource();
        }
    }
    
    /**
     * Parses the scan reply, applies the target and model filters for the mode, and publishes the
     * list on the UI thread. It then shows a retry dialog when nothing was found, or else fetches
     * snapshots in camera mode or starts the firmware upgrade in firmware mode.
     */
    private void DoSearchSource() {
        ArrayList<iWizardSource> iWizardListTemp = new ArrayList<iWizardSource>();
        final ArrayList<iWizardSource> iWizardFoundList = new ArrayList<iWizardSource>();
        String szSource = this.m_MainActivity.m_iWizardModule.SearchCamera(this.m_MainActivity.m_szLocalIP);
        String szSpliter, szSourceData[], szSourceSetting[];
        int i, j;
        // One record per '|' segment with 15 '$'-separated fields, e.g.
        // 'ip$mac$name$80$model$fw$serial$1$0$1$wip$mask$gw$dns1$dns2'. String.split drops
        // trailing empty fields, so a record ending in empty fields has fewer than 15 and, like
        // any other count, is skipped.
        szSourceData = szSource.split("\\|");
        for (i=0;i<szSourceData.length;i++) {
            szSpliter = "\\$";
            szSourceSetting = szSourceData[i].split(szSpliter);
            if (szSourceSetting.length == 15) {
                for (j=0;j<szSourceSetting.length;j++) {
                    szSourceSetting[j] = szSourceSetting[j].trim();
                }
                // j is reused as the field cursor, so each assignment below takes the next field
                // in fixed order.
                j = 0;
                // A non-numeric port makes Integer.valueOf throw, and the empty catch drops that
                // whole record.
                try {
                    iWizardSource Source = new iWizardSource(this.m_MainActivity);
                    Source.m_szIPAddress = new String(szSourceSetting[j++]);
                    Source.m_szMac = new String(szSourceSetting[j++]);
                    Source.m_szName = new String(szSourceSetting[j++]);
                    Source.m_nHTTPPort = Integer.valueOf(szSourceSetting[j++]);
                    Source.m_szModel = new String(szSourceSetting[j++]);
                    Source.m_szFirmwareVersion = new String(szSourceSetting[j++]);
                    Source.m_szSerialNumber = new String(szSourceSetting[j++]);
                    // A flag is true only when its field ends in '1': '1' and '01' give true,
                    // while '', '0' or 'yes' give false.
                    Source.m_bWirelessFirst = (szSourceSetting[j++].endsWith("1") ? true : false);
                    Source.m_bInWirelessMode = (szSourceSetting[j++].endsWith("1") ? true : false);
                    Source.m_bWLanDHCP = (szSourceSetting[j++].endsWith("1") ? true : false);
                    Source.m_szWLanIPAddress = new String(szSourceSetting[j++]);
                    Source.m_szWLanNetmask = new String(szSourceSetting[j++]);
                    Source.m_szWLanGateway = new String(szSourceSetting[j++]);
                    Source.m_szWLanPrimaryDNS = new String(szSourceSetting[j++]);
                    Source.m_szWLanSecondaryDNS = new String(szSourceSetting[j++]);
                    iWizardListTemp.add(Source);
                } catch (Exception e) {
                }
            }
        }
        // An empty ID means no target filter, so every parsed source is considered.
        String szTargetDeviceID = "";
        if (this.m_TargetSource != null) {
            CloudSourceUserData AccountData = this.m_TargetSource.GetSourceAccount();
            if (AccountData != null) {
                szTargetDeviceID = AccountData.m_szDeviceID;
            }
        }
        for (i=0;i<iWizardListTemp.size();i++) {
            final iWizardSource TargetSource = iWizardListTemp.get(i);
            // With a target, only the source whose serial number equals the account's device ID is
            // kept, and it takes the target's password; all others are skipped.
            if (szTargetDeviceID.length() > 0) {
                if (!szTargetDeviceID.equals(TargetSource.m_szSerialNumber)) {
                    continue;
                }
                TargetSource.m_szPassword = this.m_TargetSource.GetUserPassword();
            }
            if (this.m_SearchMode == SEARCH_MODE_IWIZARD_CAMERA) {
                // The version is the text before the first '_', e.g. '3.6_b12' gives 3.6.
                // Unparsable text leaves 0.0, which fails every version threshold, so only TN
                // models survive it.
                float fFwVersion = (float) 0.0;
                try {
                    fFwVersion = Float.valueOf(TargetSource.m_szFirmwareVersion.split("_")[0]);
                } catch (Exception e) {
                }
                // Camera mode keeps a source if its model contains TN, whatever its version, or
                // contains one of the listed names at or above the given version. For example,
                // model 'IP90W' with firmware '3.4_x' fails 3.4 >= 3.5 and is skipped, while
                // '3.5_x' passes.
                if (!TargetSource.m_szModel.matches(".*TN.*")) {
                    if (!(TargetSource.m_szModel.matches(".*IP70.*") && (fFwVersion >= (float) 2.5))) {
                        if (!(TargetSource.m_szModel.matches(".*IP90.*") && (fFwVersion >= (float) 3.5))) {
                            if (!(TargetSource.m_szModel.matches(".*IP540.*") && (fFwVersion >= (float) 2.5))) {
                                if (!(TargetSource.m_szModel.matches(".*IP550.*") && (fFwVersion >= (float) 3.5))) {
                                    if (!(TargetSource.m_szModel.matches(".*NC2200.*") && (fFwVersion >= (float) 3.5))) {
                                        continue;
                                    }
                                }
                            }
                        }
                    }
                }
                // Wi-Fi setup is offered only when the model contains a W in either case.
                TargetSource.m_bSetupWifi = true;
                if (!(TargetSource.m_szModel.matches(".*W.*") || TargetSource.m_szModel.matches(".*w.*"))) {
                    TargetSource.m_bSetupWifi = false;
                }
                MainActivity.DumpMsg("Model = "+TargetSource.m_szModel);
                MainActivity.DumpMsg("Mac = "+TargetSource.m_szMac);
                // These two models take wired/wireless from the device's own mode flag; all other
                // models are judged by MAC prefix.
                if (TargetSource.m_szModel.matches(".*CS530W.*") || TargetSource.m_szModel.matches(".*TN500W.*")) {
                    // CS530W & TN500W
                    TargetSource.m_bWiredConnection = !TargetSource.m_bInWirelessMode;
                } else {
                    // Other camera
                    // A5, A6, A8, A9 are WIFI models
                    if (TargetSource.m_szMac.matches("00-18-FB.*")) {
                        // e.g. '00-18-FB-A6-..' gives wired false and '00-18-FB-10-..' gives wired
                        // true, while any MAC outside the 00-18-FB prefix gives false at the else
                        // below.
                        if (TargetSource.m_szMac.matches("00-18-FB-A5.*") || TargetSource.m_szMac.matches("00-18-FB-A6.*") || TargetSource.m_szMac.matches("00-18-FB-A8.*") || TargetSource.m_szMac.matches("00-18-FB-A9.*")) {
                            TargetSource.m_bWiredConnection = false;
                        } else {
                            TargetSource.m_bWiredConnection = true;
                        }
                    } else {
                        TargetSource.m_bWiredConnection = false;
                    }
                }
                MainActivity.DumpMsg("WiredConnection = "+TargetSource.m_bWiredConnection);
            }
            // Outside camera mode, sources reach this line with no model filter or wiring checks,
            // only the target filter.
            iWizardFoundList.add(TargetSource);
        }
        // The results replace the activity's list on the UI thread, which then notifies the adapter.
        this.m_MainActivity.runOnUiThread(new Runnable() {
            public void run() {
                Thread_iWizardSearch.this.m_MainActivity.m_iWizardSourceList.clear();
                Thread_iWizardSearch.this.m_MainActivity.m_iWizardSourceList.addAll(iWizardFoundList);
                Thread_iWizardSearch.this.m_MainActivity.UpdateiWizardSourceList();
            }
        });
        // This size check uses the local copy, so it does not depend on when the posted block
        // above runs.
        if (iWizardFoundList.size() == 0) {
            // The progress dialog is closed directly from this thread before the dialog is posted.
            this.m_MainActivity.CloseProgressDialog();
            if (this.m_SearchMode == SEARCH_MODE_IWIZARD_CAMERA) {
                this.m_MainActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        AlertDialog.Builder AlertBuilder = new AlertDialog.Builder(Thread_iWizardSearch.this.m_MainActivity);
                        AlertBuilder.setTitle(Thread_iWizardSearch.this.m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION);
                        AlertBuilder.setMessage(Thread_iWizardSearch.this.m_MainActivity.m_Locale.IDS_IWIZARD_RESEARCH_CAMERA);
                        AlertBuilder.setPositiveButton(Thread_iWizardSearch.this.m_MainActivity.m_Locale.COMMON_BUTTON_OK, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // OK starts a new search through the activity with argument false;
                                // Cancel only dismisses the dialog.
                                Thread_iWizardSearch.this.m_MainActivity.iWizardStartSearch(false);
                            }
                        });
                        AlertBuilder.setNegativeButton(Thread_iWizardSearch.this.m_MainActivity.m_Locale.COMMON_BUTTON_CANCEL, null);
                        Thread_iWizardSearch.this.m_MainActivity.m_iWizardDialog = AlertBuilder.show();
                    }
                });
            } else if (this.m_SearchMode == SEARCH_MODE_FIRMWARE_UPGRATE) {
                this.m_MainActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        // The stop flag is read when this block runs on the UI thread; a stopped
                        // search returns to the list view instead of offering a retry.
                        if (Thread_iWizardSearch.this.m_MainActivity.m_biWizardStopSearch) {
                            Thread_iWizardSearch.this.m_MainActivity.ChangeLayout(Thread_iWizardSearch.this.m_MainActivity.m_nOnView, MainActivity.ON_VIEW_LIST);
                        } else {
                            AlertDialog.Builder AlertBuilder = new AlertDialog.Builder(Thread_iWizardSearch.this.m_MainActivity);
                            AlertBuilder.setTitle(Thread_iWizardSearch.this.m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION);
                            AlertBuilder.setMessage(Thread_iWizardSearch.this.m_MainActivity.m_Locale.IDS_FW_CANNOT_FIND_CAM);
                            AlertBuilder.setPositiveButton(Thread_iWizardSearch.this.m_MainActivity.m_Locale.COMMON_RETRY, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // Retry searches again for the same target source this thread
                                    // was given.
                                    Thread_iWizardSearch.this.m_MainActivity.iWizardSearchTargetSource(Thread_iWizardSearch.this.m_TargetSource);
                                }
                            });
                            AlertBuilder.setNegativeButton(Thread_iWizardSearch.this.m_MainActivity.m_Locale.COMMON_BUTTON_CANCEL, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    Thread_iWizardSearch.this.m_MainActivity.ChangeLayout(Thread_iWizardSearch.this.m_MainActivity.m_nOnView, MainActivity.ON_VIEW_LIST);
                                }
                            });
                            Thread_iWizardSearch.this.m_MainActivity.m_iWizardDialog = AlertBuilder.show();
                        }
                    }
                });
            }
        } else {
            if (this.m_SearchMode == SEARCH_MODE_IWIZARD_CAMERA) {
                // Snapshots are updated one source at a time on this thread, refreshing the list
                // after each one; the progress dialog closes only after the last one.
                for (i=0;i<iWizardFoundList.size();i++) {
                    MainActivity.DumpMsg("Source "+iWizardFoundList.get(i).m_szIPAddress+" Update Snapshot!");
                    iWizardFoundList.get(i).UpdateSnapshot(true);
                    this.m_MainActivity.UpdateiWizardSourceList();
                }
                this.m_MainActivity.CloseProgressDialog();
            } else if (this.m_SearchMode == SEARCH_MODE_FIRMWARE_UPGRATE) {
                this.m_MainActivity.CloseProgressDialog();
                // Both blocks are posted to the UI thread in order, so by the time this one runs
                // the earlier block has filled m_iWizardSourceList and get(0) reads the first
                // found source. With a target set, that is the matching device.
                this.m_MainActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        if (Thread_iWizardSearch.this.m_MainActivity.m_biWizardStopSearch) {
                            Thread_iWizardSearch.this.m_MainActivity.ChangeLayout(Thread_iWizardSearch.this.m_MainActivity.m_nOnView, MainActivity.ON_VIEW_LIST);
                        } else {
                            // Start FW upgrate process
                            Thread_iWizardSearch.this.m_MainActivity.ManualUpgrateFirmware_Start(Thread_iWizardSearch.this.m_MainActivity.m_iWizardSourceList.get(0), false);
                        }
                    }
                });
            }
        }
    }
    
    /**
     * Splits the scan reply into two groups: records named 'Zigbee Utility' become iWizardZigbee
     * gateways, and the rest become camera candidates that must pass the model filter and a
     * password check. Candidates are then matched against online cloud sources that report Zigbee
     * support. The method ends with a retry dialog if either group is empty; otherwise it
     * publishes the gateways and, when a target Zigbee is set, opens its setting page.
     */
    private void DoSearchZigbee() {
        ArrayList<iWizardSource> iWizardListTemp = new ArrayList<iWizardSource>();
        ArrayList<iWizardZigbee> iWizardZigbeeListTemp = new ArrayList<iWizardZigbee>();
        ArrayList<iWizardSource> iWizardZigbeeSourceListTemp = new ArrayList<iWizardSource>();
        String szSource = this.m_MainActivity.m_iWizardModule.SearchCamera(this.m_MainActivity.m_szLocalIP);
        String szSpliter, szSourceData[], szSourceSetting[];
        int i, j;
        szSourceData = szSource.split("\\|");
        // Stop is checked after the scan returns, so a stop during the scan discards its reply;
        // m_bZigbeeiWizard is reset to false on each of this method's exits.
        if (this.m_MainActivity.m_biWizardStopSearch) {
            this.m_MainActivity.CloseProgressDialog();
            this.m_MainActivity.m_bZigbeeiWizard = false;
            return;
        }
        for (i=0;i<szSourceData.length;i++) {
            // Each raw record is logged before the field-count check, including records that will
            // be dropped.
            MainActivity.DumpMsg("iWizard Search, Source Data = "+szSourceData[i]);
            szSpliter = "\\$";
            szSourceSetting = szSourceData[i].split(szSpliter);
            if (szSourceSetting.length == 15) {
                for (j=0;j<szSourceSetting.length;j++) {
                    szSourceSetting[j] = szSourceSetting[j].trim();
                }
                j = 0;
                try {
                    iWizardSource Source = new iWizardSource(this.m_MainActivity);
                    Source.m_szIPAddress = new String(szSourceSetting[j++]);
                    Source.m_szMac = new String(szSourceSetting[j++]);
                    Source.m_szName = new String(szSourceSetting[j++]);
                    Source.m_nHTTPPort = Integer.valueOf(szSourceSetting[j++]);
                    Source.m_szModel = new String(szSourceSetting[j++]);
                    Source.m_szFirmwareVersion = new String(szSourceSetting[j++]);
                    Source.m_szSerialNumber = new String(szSourceSetting[j++]);
                    Source.m_bWirelessFirst = (szSourceSetting[j++].endsWith("1") ? true : false);
                    Source.m_bInWirelessMode = (szSourceSetting[j++].endsWith("1") ? true : false);
                    Source.m_bWLanDHCP = (szSourceSetting[j++].endsWith("1") ? true : false);
                    Source.m_szWLanIPAddress = new String(szSourceSetting[j++]);
                    Source.m_szWLanNetmask = new String(szSourceSetting[j++]);
                    Source.m_szWLanGateway = new String(szSourceSetting[j++]);
                    Source.m_szWLanPrimaryDNS = new String(szSourceSetting[j++]);
                    Source.m_szWLanSecondaryDNS = new String(szSourceSetting[j++]);
                    iWizardListTemp.add(Source);
                } catch (Exception e) {
                }
            }
        }
        for (i=0;i<iWizardListTemp.size();i++) {
            iWizardSource TargetSource = iWizardListTemp.get(i);
            // matches with plain text requires the whole name to equal 'Zigbee Utility'; a name
            // that only contains it is still treated as a camera candidate.
            if (!TargetSource.m_szName.matches("Zigbee Utility")) {// Zigbee View
                // The password comes from the cloud source with the same device ID; with several
                // matches the last one wins, and with none the password keeps the value it had
                // when the source was created.
                for (int z=0;z<this.m_MainActivity.m_SourceList.size();z++) {
                    CloudSource tempSourceData = this.m_MainActivity.m_SourceList.get(z);
                    if (TargetSource.m_szSerialNumber.equals(tempSourceData.GetSourceAccount().m_szDeviceID)) {
                        TargetSource.m_szPassword = tempSourceData.GetUserPassword();
                    }
                }
                float fFwVersion = (float) 0.0;
                try {
                    fFwVersion = Float.valueOf(TargetSource.m_szFirmwareVersion.split("_")[0]);
                } catch (Exception e) {
                }
                if (!TargetSource.m_szModel.matches(".*TN.*")) {
                    if (!(TargetSource.m_szModel.matches(".*IP70.*") && (fFwVersion >= (float) 2.5))) {
                        if (!(TargetSource.m_szModel.matches(".*IP90.*") && (fFwVersion >= (float) 3.5))) {
                            if (!(TargetSource.m_szModel.matches(".*IP540.*") && (fFwVersion >= (float) 2.5))) {
                                if (!(TargetSource.m_szModel.matches(".*IP550.*") && (fFwVersion >= (float) 3.5))) {
                                    if (!(TargetSource.m_szModel.matches(".*NC2200.*") && (fFwVersion >= (float) 3.5))) {
                                        // Unlike the camera path, a failed filter here sets the
                                        // reference to null instead of using continue, and the
                                        // null check below then skips it.
                                        TargetSource = null;
                                    }
                                }
                            }
                        }
                    }
                }
                if (TargetSource != null) {
                    // Only candidates whose check passes with their stored password go on to cloud
                    // matching.
                    if (TargetSource.CheckPassword(TargetSource.m_szPassword, false)) {
                        iWizardZigbeeSourceListTemp.add(TargetSource);
                    }
                }
            } else {// Zigbee iWizard
                iWizardZigbee ZigbeeTemp = new iWizardZigbee(this.m_MainActivity);
                ZigbeeTemp.m_szIPAddress = TargetSource.m_szIPAddress;
                ZigbeeTemp.m_szName = TargetSource.m_szModel;
                ZigbeeTemp.m_szSerialNumber = TargetSource.m_szSerialNumber;
                ZigbeeTemp.m_szFirmwareVersion = TargetSource.m_szFirmwareVersion;
                ZigbeeTemp.m_nHTTPPort = TargetSource.m_nHTTPPort;
                iWizardZigbeeListTemp.add(ZigbeeTemp);
            }
        }
        // Check source
        this.m_MainActivity.m_iWizardZigbeeSourceList.clear();
        // Runs after the activity's list was cleared. A candidate is kept only if an online cloud
        // source has the cloud ID derived from its serial number, reports Zigbee support, and the
        // candidate's check passes with that account's password.
        for (i=0;i<iWizardZigbeeSourceListTemp.size();i++) {
            iWizardSource ZigbeeSourceTemp = iWizardZigbeeSourceListTemp.get(i);
            ZigbeeSourceTemp.m_nSourceCloudID = this.m_MainActivity.m_CloudClient.ConvertSourceIDFromMAC(ZigbeeSourceTemp.m_szSerialNumber);
            for (j=0;j<this.m_MainActivity.m_SourceList.size();j++) {
                CloudSource CloudSourceTemp = this.m_MainActivity.m_SourceList.get(j);
                if (CloudSourceTemp.GetStatus() == CloudSource.CONNECT_STATUS.ONLINE) {
                    if (ZigbeeSourceTemp.m_nSourceCloudID == CloudSourceTemp.GetSourceCloudID()) {
                        if (CloudSourceTemp.GetSourceInformation().m_bZigbeeSupported) {
                            if (ZigbeeSourceTemp.CheckPassword(CloudSourceTemp.GetSourceAccount().m_szSourceUserPW, false)) {
                                ZigbeeSourceTemp.UpdateSnapshot(true);
                                ZigbeeSourceTemp.UpdateZigbeeInfo();
                                // Added when no target Zigbee is set, when the candidate reports
                                // an empty Zigbee MAC, or when its MAC equals the target's ID as
                                // lowercase hex with no leading zeros; e.g. ID 0x1A2B must match
                                // '1a2b'.
                                if (this.m_MainActivity.m_targetZigbee == null || ZigbeeSourceTemp.m_szZigbeeMAC.equals("") || ZigbeeSourceTemp.m_szZigbeeMAC.equals(Long.toHexString(this.m_MainActivity.m_targetZigbee.m_nZigbeeID))) {
                                    this.m_MainActivity.m_iWizardZigbeeSourceList.add(ZigbeeSourceTemp);
                                }
                            } else {
                                // A failed password check ends the scan of the cloud list for this
                                // candidate.
                                break;
                            }
                        }
                    }
                }
            }
        }

        // Both groups must be non-empty: gateways with no accepted camera, or cameras with no
        // gateway, end with the 'none' dialog, whose OK restarts the Zigbee search.
        if (iWizardZigbeeListTemp.size() == 0 || this.m_MainActivity.m_iWizardZigbeeSourceList.size() == 0) {
            this.m_MainActivity.CloseProgressDialog();
            this.m_MainActivity.m_bZigbeeiWizard = false;
            this.m_MainActivity.runOnUiThread(new Runnable() {
                public void run() {
                    AlertDialog.Builder AlertBuilder = new AlertDialog.Builder(Thread_iWizardSearch.this.m_MainActivity);
                    AlertBuilder.setTitle(Thread_iWizardSearch.this.m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION);
                    AlertBuilder.setMessage(Thread_iWizardSearch.this.m_MainActivity.m_Locale.IDS_ZBG_SELECT_DEVICE_NONE);
                    AlertBuilder.setPositiveButton(Thread_iWizardSearch.this.m_MainActivity.m_Locale.COMMON_BUTTON_OK, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            Thread_iWizardSearch.this.m_MainActivity.iWizardZigbeeStartSearch();
                        }
                    });
                    AlertBuilder.setNegativeButton(Thread_iWizardSearch.this.m_MainActivity.m_Locale.COMMON_BUTTON_CANCEL, null);
                    Thread_iWizardSearch.this.m_MainActivity.m_iWizardDialog = AlertBuilder.show();
                }
            });
        } else {// Switch to iWizard page
            // The gateways replace the activity's list, each after a check with its own stored
            // password, and the list view is updated before the progress dialog closes.
            this.m_MainActivity.m_iWizardZigbeeList.clear();
            for (i=0;i<iWizardZigbeeListTemp.size();i++) {
                iWizardZigbee ZigbeeTemp = iWizardZigbeeListTemp.get(i);
                ZigbeeTemp.CheckPassword(ZigbeeTemp.m_szPassowrd);
                this.m_MainActivity.m_iWizardZigbeeList.add(ZigbeeTemp);
            }
            iWizardZigbeeListTemp.clear();
            this.m_MainActivity.UpdateiWizardZigbeeList();
            this.m_MainActivity.CloseProgressDialog();
            this.m_MainActivity.m_bZigbeeiWizard = false;

            // The search opens the setting page directly only when a target Zigbee is set;
            // otherwise it leaves the updated list for the user.
            if (this.m_MainActivity.m_targetZigbee!=null) {
                this.m_MainActivity.runOnUiThread(new Runnable() {     public void run() {
                    Thread_iWizardSearch.this.m_MainActivity.SwitchZigbeeSettingPage(m_MainActivity.m_targetZigbee);
                    }
                });
            }
        }
    }
    
}
