/*
 * Keeps the client-side state of one remote source device and talks to it through a shared
 * CloudClientAndroid. Each request method stores the key the client returns, then blocks in
 * WaitServerCallback until a listener callback with the same packet index (and, for most queries,
 * the current P2P connection ID) stores the result and calls NotifyThread, which wakes every
 * waiter at once. UpdateState runs the connect sequence on a worker thread or on the caller's
 * thread: add the source service, check firmware, open P2P, fetch source information, sync the
 * clock, fetch a snapshot, then post the status to the UI Handler. UpgradeFirmware hands off to
 * FirmwareUpgradeThread, which polls progress, counts down the reboot and then starts a fresh
 * UpdateState. Feature checks combine the fetched source information with the account's owner ID,
 * permission mask, privacy mode and firmware status, and Release must be the last call because it
 * drops the client.
 */
package com.mitato.cloud.object;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.mitato.MainActivity;
import com.mitato.cloud.android.CloudClientAndroid;
import com.mitato.cloud.object.CloudSourceUserData.FW_STATUS;
import com.mitato.code.listener.IRRemoteProfileListener_SetProfile;
import com.mitato.code.listener.OnTemperatureSensorListener;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The constructor registers this object for both listener types and Release removes it. Every
 * callback ignores replies whose packet index differs from the key saved by the matching request,
 * so a late reply to an earlier request cannot overwrite newer data. Instances sort by m_nIndex
 * through compareTo.
 */
public class CloudSource implements Comparable<CloudSource>, CloudClientAndroid.OnGetSourceDeviceInfoListener, CloudClientAndroid.OnAddSourceServiceListener
{
  /**
   * UPGRADING and REBOOTING are set only by the firmware upgrade path. While either holds,
   * UpdateState, PrepareP2PConnection and UpdateFirmwareInfo do nothing, so normal refreshes
   * cannot disturb an upgrade in progress.
   */
  public enum CONNECT_STATUS
  {
    ONLINE,
    OFFLINE,
    INVALID,
    CONNECTING,
    UPGRADING,
    REBOOTING
  };
  /*--------------------------------- Constant ---------------------------------*/
  public  static final long   DEFAULT_UPDATE_TIME   = 1000*60*5;
  public  static final String DEFAULT_SOURCE_USER_NAME   = "admin";
  public  static final float  DIGITAL_ZOOM_DIF_SCALE = 0.001f;
  /**
   * Digital zoom scale range runs from 0.25 up to 1.0, and 1.0 is also the default of
   * m_fDigitalPTZScale below.
   */
  public  static final float  DIGITAL_ZOOM_MIN_SCALE = 0.25f;
  public  static final float  DIGITAL_ZOOM_MAX_SCALE = 1.0f;
  public  static final int    DIGITAL_SCALE_ANIMATION_COUNT = 5;
  public  static final int    DIGITAL_SCALE_ANIMATION_TIME  = 150;
  /*--------------------------------- Information ---------------------------------*/
  public  int                     m_nIndex;
  public  int                     m_nReorderIndex;
  /*--------------------------------- Buffer ---------------------------------*/
  private byte[]                  m_pSnapshotData = null;
  /**
   * Set in milliseconds at the end of every UpdateState pass that Release did not cut short.
   */
  private long                    m_nLastUpdateTime;
  /**
   * Starts as ONLINE; the first full UpdateState moves it to CONNECTING before any request is
   * made.
   */
  private CONNECT_STATUS          m_Status = CONNECT_STATUS.ONLINE;
  private boolean                 m_bIsAudioPlayback = true;
  /**
   * Cleared when a full update starts and set only when the source information reply reports -99.
   */
  private boolean                 m_bIsUpdateTimeout = false;

  /**
   * Worker running an asynchronous UpdateState; Release interrupts it so that a blocked
   * WaitServerCallback returns false.
   */
  private Thread                  m_UpdateThread = null;
  /**
   * Receives what 0 with this object as obj while not online, and what 1 when ONLINE; when null,
   * no message is posted.
   */
  private Handler                 m_UpdateHandler = null;
  /**
   * Single instances filled in place by their callbacks and handed to callers as they are, so a
   * returned object changes when the next reply arrives.
   */
  private FirmwareInfo            m_FirmwareInfo = new FirmwareInfo();
  private FirmwareUpgradeStatus   m_FirmwareUpgradeStatus = new FirmwareUpgradeStatus();
  /**
   * Elapsed share of the estimated reboot time, written by FirmwareUpgradeThread; it starts at 0
   * and the thread stops once it reaches 1.
   */
  public  float                   m_fFirmwareUpgradeRebootProgress = 0.f;
  /**
   * True until the first full update has looked at the account's saved firmware status.
   */
  private boolean                 m_bFirstUpdata = true;
  /*--------------------------------- Class ---------------------------------*/
  private CloudClientAndroid     m_CloudClient;
  private CloudSourceUserData    m_SourceAccount;              // User Source Account
  private CloudSourceInformation m_SourceInfo;                 // Source Information
  private CloudChannelInformation       m_ChannelInfo;                // Channel Information
  private CloudChannelCapability        m_ChannelCapability;          // Source Capability
  private CloudIOGateway         m_IOGateway;
  private CloudZigbee            m_Zigbee;
  private CloudStorageInformation       m_CloudStorageInformation;
  private CloudPresetPointData[]  m_PresetPointDataArray = null;
  /*--------------------------------- Complete status ---------------------------------*/
  private int                     m_nCloudStorageUpdateResult = 0;
  private int                     m_nIOGatewayUpdateResult = 0;
  private int                     m_nIOGatewayDeviceUpdateResult = 0;
  private int                     m_nZigbeeUpdateResult = 0;
  private int                     m_nZigbeeDeviceUpdateResult = 0;
  private int                     m_nFirmwareUpgrateResult = 0;
  /*--------------------------------- Variable for API ---------------------------------*/
  private long                    m_nSInfoUpdateKey;
  private long                    m_nCInfoUpdateKey;
  private long                    m_nSnapshotKey;
  private long                    m_nChannelCapabilityUpdateKey;
  private long                    m_nCloudStorageInfoUpdateKey;
  private long                    m_nIOGatewayInfoUpdateKey;
  private long                    m_nIOGatewayDeviceInfoUpdateKey;
  private long                    m_nZigbeeInfoUpdateKey;
  private long                    m_nZigbeeDeviceInfoUpdateKey;
  private long                    m_nAddSourceServiceKey;
  private long                    m_nFirmwareInfoKey;
  private long                    m_nUpgradeFirmwareKey;
  private long                    m_nFirmwareUpgradeProgressKey;
  private long                    m_nIRRemoteUpdateKey;
  private long                    m_nTemperatureDataUpdateKey;
  /*--------------------------------- Variable for API Callback ---------------------------------*/
  private boolean                 m_bIsP2PConnDone = false;
  private boolean                 m_bIsSourceInfoUpdate = false;
  private boolean                 m_bIsChannelInfoUpdate = false;
  private boolean                 m_bIsChannelCapabilityUpdate = false;
  private boolean                 m_bIsIOGatewayUpdate = false;
  private boolean                 m_bIsSetIOGateway = false;
  private boolean                 m_bIsSetIOGatewayDevice = false;
  private boolean                 m_bIsZigbeeUpdate = false;
  private boolean                 m_bIsSetZigbee = false;
  private boolean                 m_bIsSetZigbeeDevice = false;
  private boolean                 m_bIsSnapshotUpdate = false;
  private boolean                 m_bIsAddSourceServiceComplete = false;
  private boolean                 m_bIsCloudStorageInfoUpdate = false;
  private boolean                 m_bIsFirmwareInfo = false;
  private boolean                 m_bIsUpgradeFirmware = false;
  private boolean                 m_bIsFirmwareUpgradeProgress = false;
  /**
   * True when the last add-service reply was 1 or more; AddSourceService turns it into its 0 or 1
   * return value.
   */
  private boolean                 m_bHasCloudService = false;
  /*--------------------------------- P2P Connection ---------------------------------*/
  private int                     m_nP2PConnectionID = 0;
  private boolean                 m_bP2PConnected = false;
  /**
   * Count of connect attempts; until one succeeds, CreateP2PConnection stops after three.
   * ResetP2PStatus zeroes both this and the success flag.
   */
  private int                     m_nP2PFirstConnectCount = 0;
  private boolean                 m_bP2PFirstConnectSucc = false;
  /*--------------------------------- Upgrade ---------------------------------*/
  private boolean                 m_bUpdating = false;
  private int                     m_nEstimatedUpgradeTime = 0;
  private int                     m_nEstimatedRebootTime = 0;
  /**
   * Set by Release and polled by the update worker between steps so that a pass stops early.
   */
  private boolean                 m_bReleasing = false;
  public  int                     m_nLatestConnectionMode = 2;
  /*--------------------------------- Digital Zoom ---------------------------------*/
  public boolean                  m_bEnableDigitalPTZ = false;
  public float                    m_fDigitalPTZScale     = 1.0f;
  public float                    m_fDigitalPTZTopPos    = 0.0f;
  public float                    m_fDigitalPTZLeftPos   = 0.0f;
  public float                    m_fDigitalPTZScaleTemp = 1.0f;
  public float                    m_fDigitalPTZTopPosTemp = 0.0f;
  public float                    m_fDigitalPTZLeftPosTemp= 0.0f;
  public float                    m_fDigitalPTZScaleDiff = 0.0f;
  public float                    m_fDigitalPTZTopPosDiff = 0.0f;
  public float                    m_fDigitalPTZLeftPosDiff= 0.0f;
  /*--------------------------------- Update Timer ---------------------------------*/
  private Timer                   m_UpdateTimer = null;
  private Thread                  m_FirmwareUpgrateThread = null;

  /**
   * Profile array indexed by CurrentProfileIndex and by the profile accessors further down, none
   * of which check bounds or null.
   */
  private CloudIRRemoteProfileData[]   m_IRRemoteProfileData = null;
  public int CurrentProfileIndex = 0;
  public int ProfileCount = 0;
  private boolean                 m_bIsIRRemoteUpdate = false;
  /*--------------------------------- Temperature ---------------------------------*/
  public CloudSourceTemperatureData   m_TemperatureData = null;
  private boolean                     m_bIsTemperatureDataUpdate = false;
  private OnTemperatureSensorListener tsl = null;

  /*--------------------------------- For Event ---------------------------------*/
  private CloudSourceUserEventInfo    m_CloudSourceUserEventInfo = null;
  private CloudSourceVideoPreferenceInfo     m_CloudSourceVideoPreferenceInfo = null;

  /**
   * Keys for send-only requests: the methods that set them return as soon as the client hands back
   * a nonzero key and do not wait for a reply.
   */
  private long                        m_nEventChannelEventKey;
  private long                        m_nEventHyperEventKey;
  private long                        m_nEventZigbeeEventKey;

  private long                        m_nGetUserEventInfoKey;
  private long                        m_nGetVideoPreferenceKey;
  private long                        m_nSetUserEventKey;
  private long                        m_nSetVideoPreferenceKey;

  private long                        m_nSyncDateTimeKey;
  private boolean                     m_bIsSyncDateTimeKey = false;

  /*--------------------------------- Source License ---------------------------------*/
  private CloudSourceLicense          m_CloudSourceLicense = null;

  /*--------------------------------- Source OSD / IR Light  ---------------------------------*/
  private CloudSourceOSDInformation   m_CloudSourceOSDInformation = null;
  private CloudSourceIRLightInformation m_CloudSourceIRLightInformation = null;

  /**
   * Bit positions in the account's permission mask, which the feature checks consult for shared
   * sources (those with a non-null owner account ID).
   */
  public enum SOURCE_PERMISSION
  {
    LIVEVIEW(0),
      REMOTE_TALK(1),
      PTZCONTROL(2),
      IR_REMOTE(3);

    /*--------------------------------- Constant ---------------------------------*/
    private final int m_nIndex;

    /*--------------------------------- Functions ---------------------------------*/
    SOURCE_PERMISSION(int nIndex)
    {
      m_nIndex = nIndex;
    }
    public int GetIndex()
    {
      return m_nIndex;
    }

    public long GetValue()
    {
      // The shift is done on a long: PTZCONTROL (2) gives 4, IR_REMOTE (3) gives 8, REMOTE_TALK
      // (1) gives 2.
      return 1L<<m_nIndex;
    }
  };

  /*--------------------------------- Firmware ---------------------------------*/
  public class FirmwareInfo
  {
    public int                               m_nResult;
    public FW_STATUS                         m_nFirmwareStatus;
    public long                              m_nCloudModelIndex;
    public String                            m_szCurrentVersion;
    public String                            m_szLatestVersion;
    public String                            m_szDownloadLink;
    public short                             m_nLanguageID;
    public byte[]                            m_ReleaseNote;
  }

  /**
   * Written by OnReturnGetSourceUpgradeProgress; status and progress both become -1 on a failed
   * reply.
   */
  public class FirmwareUpgradeStatus
  {
    public int                               m_nResult;
    public short                             m_nFirmwareUpgradeStatus = 0;
    public short                             m_nFirmwareUpgradeProgress = 0;
  }

  /**
   * Started by UpgradeFirmware once the device has accepted the upgrade. Every 1.5 s it polls
   * progress while UPGRADING, then while REBOOTING measures elapsed time against the estimates,
   * and finally marks the source OFFLINE and starts a normal refresh.
   */
  public class FirmwareUpgradeThread extends Thread
  {
    @Override
    public void run()
    {
      long  nRebootStartTime = 0;
      long  nRebootDuration = 0;

      m_fFirmwareUpgradeRebootProgress = 0.f;

      // m_FirmwareInfo is created with the object and never reassigned, so the loop runs until one
      // of the exits inside it.
      FirmwareInfo CamFirmwareInfo = GetFirmwareInfo();
      while(CamFirmwareInfo != null)
      {
        CONNECT_STATUS SourceStatus = GetStatus();
        // Ends as soon as anything else moves the status out of the upgrade states, for example
        // Release setting OFFLINE.
        if (GetStatus() != CONNECT_STATUS.UPGRADING && GetStatus() != CONNECT_STATUS.REBOOTING) return;

        if(SourceStatus == CONNECT_STATUS.UPGRADING)
        {
          FirmwareUpgradeStatus UpgrateStatus = UpdateFirmwareUpgradeProgress();
          // A result of 0 or below switches to the reboot countdown at once, the same as a
          // finished upgrade does.
          if(UpgrateStatus.m_nResult <= 0)
          {
            m_Status = CONNECT_STATUS.REBOOTING;
            nRebootStartTime = System.currentTimeMillis();
            // Estimates are in seconds: an upgrade estimate of 120 and a reboot estimate of 60
            // give (60+120)*1000 = 180000 ms of countdown measured from this moment.
            nRebootDuration = (GetEstimatedRebootTime()+GetEstimatedUpgradeTime())*1000L;
          }
          else if(UpgrateStatus.m_nFirmwareUpgradeStatus == 1 && UpgrateStatus.m_nFirmwareUpgradeProgress != 100)
          {
            // Still upgrading
          }
          else//Reboot
          {
            m_Status = CONNECT_STATUS.REBOOTING;
            nRebootStartTime = System.currentTimeMillis();
            nRebootDuration = (GetEstimatedRebootTime()+GetEstimatedUpgradeTime())*1000L;
          }
        }
        else if(SourceStatus == CONNECT_STATUS.REBOOTING && nRebootStartTime != 0 && nRebootDuration != 0)
        {
          long nTimeNow = System.currentTimeMillis();
          // Example: 90000 ms after the start with a 180000 ms duration gives 0.5.
          m_fFirmwareUpgradeRebootProgress = (float)(nTimeNow-nRebootStartTime)/(float)nRebootDuration;
          if(m_fFirmwareUpgradeRebootProgress >= 1.f)
          {
            // The status must leave REBOOTING first, because UpdateState refuses to run in the
            // upgrade states; the refresh then runs asynchronously with P2P setup and a snapshot.
            m_Status = CONNECT_STATUS.OFFLINE;
            UpdateState(false, false, true, true);
            break;
          }
        }
        else break;

        try{
          // An interrupt only ends the sleep early and is swallowed; the status test at the top of
          // the loop decides whether to stop.
          UpdateUI();
          sleep(1500);
        }catch(Exception e){}
      }

      // Reached only through the break exits; the early return at the top of the loop skips it.
      m_FirmwareUpgrateThread = null;
    }
  }
  /*--------------------------------- Functions ---------------------------------*/
  public CloudSource(CloudClientAndroid CloudClientObject, CloudSourceUserData SourceAccount, Handler UpdateHandelr)
  {
    m_CloudClient = CloudClientObject;
    m_SourceAccount = SourceAccount;
    m_CloudClient.AddOnGetSourceDeviceInfoListener(this);
    m_CloudClient.AddOnAddSourceServiceListener(this);
    m_UpdateHandler = UpdateHandelr;

    m_TemperatureData = new CloudSourceTemperatureData();
  }
  public void Release()
  {
    // Order matters: the releasing flag stops the worker between steps, NotifyThread ends any wait
    // it is blocked in, and the spin waits until the pass clears m_bUpdating before listeners are
    // removed and the client reference is dropped. After this, any method that uses m_CloudClient
    // throws NullPointerException.
    m_bReleasing = true;

    if(m_bUpdating)
    {
      NotifyThread();
      // Polls every 10 ms; the worker clears m_bUpdating as its last step even while releasing.
      while(m_bUpdating)
      {
        try{Thread.sleep(10);} catch (InterruptedException e){e.printStackTrace();}
      }
    }

    if(m_FirmwareUpgrateThread != null)
      m_FirmwareUpgrateThread.interrupt();

    m_pSnapshotData = null;
    m_CloudClient.RemoveOnGetSourceDeviceInfoListener(this);
    m_CloudClient.RemoveOnAddSourceServiceListener(this);
    // Forcing OFFLINE also makes a running FirmwareUpgradeThread leave its loop at its next status
    // test.
    m_Status = CONNECT_STATUS.OFFLINE;

    /*--------------------------------- P2P Release ---------------------------------*/
    if(m_bP2PConnected && m_nP2PConnectionID != 0){
      m_CloudClient.P2PDisconnect(m_nP2PConnectionID);
      m_bP2PConnected = false;
      m_nP2PConnectionID = 0;
    }

    m_CloudClient = null;
    if (m_UpdateThread != null)
      m_UpdateThread.interrupt();
    DeleteUpdateTimer();
  }
  public CloudClientAndroid GetCloudClient(){
    return m_CloudClient;
  }
  /**
   * True when the user ID is non-null and non-empty and there is either a non-null password or a
   * non-empty owner account ID. A null m_SourceAccount throws NullPointerException.
   */
  private boolean CheckAccount(){
    boolean bIsError = true;
    if (m_SourceAccount.m_szSourceUserID != null && !m_SourceAccount.m_szSourceUserID.isEmpty() && (m_SourceAccount.m_szSourceUserPW != null && !m_SourceAccount.m_szSourceUserID.isEmpty() || m_SourceAccount.m_szOwnerAccountID != null && !m_SourceAccount.m_szOwnerAccountID.isEmpty()))
      bIsError = false;
    return !bIsError;
  }
  /**
   * bIsSynchronous runs the pass on the caller's thread; bP2POnly only rebuilds the P2P link,
   * after a 5 s pause when asynchronous; bInitP2P opens P2P during a full pass; bUpdateSnapshot
   * fetches a snapshot at the end. Calls during an upgrade are ignored, and calls while another
   * pass runs only cancel a pending timer.
   */
  public void UpdateState(final boolean bIsSynchronous, final boolean bP2POnly, final boolean bInitP2P, final boolean bUpdateSnapshot)
  {
    if(m_Status != CONNECT_STATUS.UPGRADING && m_Status != CONNECT_STATUS.REBOOTING)
    {
      DeleteUpdateTimer();

      if(!m_bUpdating)
      {
        // Set before the worker starts, so a second call made right after this one returns at
        // once.
        m_bUpdating = true;

        // A P2P-only pass keeps the current status and timeout flag, so the UI does not fall back
        // to showing a connecting source.
        if(!bP2POnly)
        {
          m_Status = CONNECT_STATUS.CONNECTING;
          m_bIsUpdateTimeout = false;
        }

        Runnable r = new Runnable() {
          @Override
          public void run() {
            if (bP2POnly) {
              /*--------------------------------- Only update P2P connection ---------------------------------*/
              if (!bIsSynchronous) {
                try {
                  // Sleeps up to 50 x 100 ms = 5 s, checking the releasing flag every 100 ms so
                  // that Release is not held up.
                  for(int i=0; i<50 && !m_bReleasing; i++){
                    Thread.sleep(100);
                  }
                } catch (InterruptedException e) {
                  e.printStackTrace();
                }
              }

              if (!m_bReleasing) {
                // A negative result drops the source to OFFLINE; 0 (no cloud service) changes
                // nothing; 1 goes on to open P2P.
                int nAddSourceServiceResult = AddSourceService();
                if (nAddSourceServiceResult < 0) {
                  m_Status = CONNECT_STATUS.OFFLINE;
                  ResetP2PStatus();
                } else if (nAddSourceServiceResult != 0 && !m_bReleasing) {
                  CreateP2PConnection();
                }
              }
            }
            else {
              /*--------------------------------- Update information ---------------------------------*/
              if(m_UpdateHandler != null)
                m_UpdateHandler.sendEmptyMessage(0);  // 0: Connecting status

              // On the first pass a saved offline firmware status shows OFFLINE while the requests
              // still go ahead; a successful source information reply later sets ONLINE.
              if(m_bFirstUpdata) {
                if(m_SourceAccount.m_nFirmwareStatus == FW_STATUS.FWS_OFFLINE)
                  m_Status = CONNECT_STATUS.OFFLINE;
                m_bFirstUpdata = false;
              }

              // Results: -1 bad account, -2 no request key, -3 wait interrupted, 0 no cloud
              // service, 1 ready. At 0 nothing more is requested and the status stays as set
              // above.
              final int nAddSourceServiceResult = AddSourceService();
              if (nAddSourceServiceResult != 0) {
                if (nAddSourceServiceResult < 0) {
                  m_Status = CONNECT_STATUS.OFFLINE;
                  ResetP2PStatus();
                } else if (m_SourceAccount.m_nFirmwareStatus == FW_STATUS.FWS_LATEST || UpdateFirmwareInfo() != null) {
                  if(!m_bReleasing) {
                    if(bInitP2P){
                      /*--------------------------------- Create P2P connection ---------------------------------*/
                      if (m_CloudClient.IsEnableP2P())
                        CreateP2PConnection();
                      else ResetP2PStatus();
                    }

                    if (!m_bReleasing) {
                      /*--------------------------------- Get source information ---------------------------------*/
                      final boolean bResult = UpdateSourceInfo();
                      // INVALID, set by the callback for an invalid source, is kept; any other
                      // failure becomes OFFLINE, and the P2P link is dropped.
                      if (bResult == false) {
                        if (m_Status != CONNECT_STATUS.INVALID)
                          m_Status = CONNECT_STATUS.OFFLINE;
                        ResetP2PStatus();
                      } else {
                        // Clock sync runs only when bit 0 of the camera feature mask is set,
                        // privacy mode is off and the source is the user's own (no owner account
                        // ID), since SyncDateTime sends the account's own user ID and password.
                        if(((m_SourceInfo.m_nCameraFeature&1L) != 0) && !IsPrivacyMode() && m_SourceAccount.m_szOwnerAccountID == null) {
                          SyncDateTime();
                        }

                        m_Status = CONNECT_STATUS.ONLINE;

                        // Copies the device's alias into the account so that GetName shows it.
                        m_SourceAccount.m_szSourceAlias = m_SourceInfo.m_szAlias;

                        /*--------------------------------- Update snapshot ---------------------------------*/
                        if (!m_bReleasing && bUpdateSnapshot && !IsPrivacyMode())
                          UpdateSnapshot();
                      }
                    }
                  }
                }
              }
            }

            // When releasing, the UI is not touched and m_UpdateThread is left for Release to
            // interrupt.
            if(!m_bReleasing) {
              /*--------------------------------- Update UI ---------------------------------*/
              m_nLastUpdateTime = System.currentTimeMillis();
              UpdateUI();
              m_UpdateThread = null;
            }

            /*--------------------------------- Finish ---------------------------------*/
            m_bUpdating = false;
          }
        };

        // The synchronous form blocks the caller through every wait, which can span the whole
        // connect sequence.
        if(bIsSynchronous)
          r.run();
        else
        {
          m_UpdateThread = new Thread(r);
          m_UpdateThread.start();
        }
      }
    }
  }
  /**
   * Reads the client's current connection ID for this source. A nonzero ID marks P2P connected;
   * zero leaves m_bP2PConnected as it was. A changed ID calls NotifyThread, which sets every
   * completion flag, including the one the calling request has just cleared, so that request's
   * wait loop ends at its first check.
   */
  public void SyncP2PStatus(){
    int nP2PConnectionID = m_nP2PConnectionID;

    m_nP2PConnectionID = (int)m_CloudClient.GetP2PConnectionID(m_SourceAccount.m_nSourceCloudID);
    if(m_nP2PConnectionID != 0)
      m_bP2PConnected = true;

    if(m_nP2PConnectionID != nP2PConnectionID)
      NotifyThread();
  }
  /**
   * Opens P2P only when the client allows it, no confirmed connection exists, and either a
   * connection has succeeded before or fewer than three attempts were made. Example: after three
   * failed attempts the count is 3 and no further attempt is made until ResetP2PStatus sets it
   * back to 0.
   */
  private void CreateP2PConnection(){
    if(m_CloudClient.IsEnableP2P() && !m_bReleasing && GetP2PConnectionID() == 0 && (m_bP2PFirstConnectSucc || m_nP2PFirstConnectCount < 3)){
      m_nP2PFirstConnectCount ++;
      if(PrepareP2PConnection())
      {
        // Waits until OnP2PConnected, OnP2PDisconnect or any other NotifyThread sets the done
        // flag, or until the thread is interrupted.
        while(!m_bIsP2PConnDone && WaitServerCallback())
        {
        }
      }
    }
  }
  /**
   * Returns true when an ID already exists, confirmed or still pending; otherwise starts a
   * connection and returns whether the client gave back an ID. Shared sources (owner account ID
   * set) pass null credentials; the local IP comes from the main application object.
   */
  public boolean PrepareP2PConnection(){
    boolean bResult = false;
    if (m_Status != CONNECT_STATUS.UPGRADING && m_Status != CONNECT_STATUS.REBOOTING)
    {
      if(m_nP2PConnectionID != 0 && m_bP2PConnected)
        bResult = true;
      else if (m_SourceAccount != null)
      {
        if (m_nP2PConnectionID != 0)
        {
          bResult = true;
        }
        else
        {
          m_bP2PConnected = false;
          // Cleared before connecting so that CreateP2PConnection waits for the outcome of this
          // attempt.
          m_bIsP2PConnDone = false;
          if(m_SourceAccount.m_szOwnerAccountID == null)
            m_nP2PConnectionID = m_CloudClient.P2PConnect(m_SourceAccount.m_nSourceCloudID, m_SourceAccount.m_szSourceUserID, m_SourceAccount.m_szSourceUserPW, m_CloudClient.m_MainApp.m_szLocalIP);
          else
            m_nP2PConnectionID = m_CloudClient.P2PConnect(m_SourceAccount.m_nSourceCloudID, null, null, m_CloudClient.m_MainApp.m_szLocalIP);
          if (m_nP2PConnectionID != 0)
            bResult = true;
        }
      }
    }
    return bResult;
  }
  /**
   * Also resets the retry counter and success flag, so the next CreateP2PConnection again gets up
   * to three attempts.
   */
  public void ResetP2PStatus()
  {
    if(m_nP2PConnectionID != 0){
      MainActivity.DumpMsg("Release P2P, m_nP2PConnectionID = " + m_nP2PConnectionID);
      m_CloudClient.P2PDisconnect(m_nP2PConnectionID);
    }

    m_nP2PConnectionID = 0;
    m_bP2PConnected = false;

    m_nP2PFirstConnectCount = 0;
    m_bP2PFirstConnectSucc = false;
  }
  /**
   * Zero until the link is confirmed. Callbacks compare their connection ID with this, so while no
   * link is up only replies carrying ID 0 are accepted.
   */
  public int GetP2PConnectionID()
  {
    return (!m_bP2PConnected) ? 0 : m_nP2PConnectionID;
  }
  /*--------------------------------- Update UI ---------------------------------*/
  private void UpdateUI()
  {
    if(m_UpdateHandler != null)
    {
      int updateState = 0;               // 0: Connecting
      if (m_Status == CONNECT_STATUS.ONLINE) updateState = 1;  // 1: The source information
      Message m = new Message();
      m.what = updateState;
      if(updateState == 0) m.obj = this;
      m_UpdateHandler.sendMessage(m);
    }
  }
  /**
   * Logs the source in with the cloud and waits for OnReturnAddSourceService. Own sources send the
   * user ID and password; shared sources send the owner account ID in the password position with
   * the last flag true. Returns -1 when CheckAccount fails, -2 when no key came back, -3 when the
   * wait was interrupted, and otherwise 0 or 1 from m_bHasCloudService.
   */
  public int AddSourceService()
  {

    // Cleared first so that the loop below waits for a fresh completion rather than one left over
    // from an earlier call.
    m_bIsAddSourceServiceComplete = false;
    m_nAddSourceServiceKey = 0;

    if(!CheckAccount())
      return -1;
    else {
      /*--------------------------------- Login source ---------------------------------*/
      if (m_SourceAccount.m_szOwnerAccountID == null)
        m_nAddSourceServiceKey = m_CloudClient.AddSourceService(m_SourceAccount.m_nSourceCloudID, m_SourceAccount.m_szSourceUserID, m_SourceAccount.m_szSourceUserPW, false);
      else
        m_nAddSourceServiceKey = m_CloudClient.AddSourceService(m_SourceAccount.m_nSourceCloudID, m_SourceAccount.m_szSourceUserID, m_SourceAccount.m_szOwnerAccountID, true);

      if (m_nAddSourceServiceKey != 0) {
        while (true) {
          if (m_bIsAddSourceServiceComplete)
            return (!m_bHasCloudService) ? 0 : 1;

          if (!WaitServerCallback()) break;
        }
        return -3;        // Wait failed
      } else
        return -2;        // Error account information
    }
  }
  /**
   * Sources with pan control in privacy mode report success without a request. Otherwise
   * m_SourceInfo must be set, because the channel number comes from it. Success means a snapshot
   * byte array arrived.
   */
  public boolean UpdateSnapshot(){
    if(m_SourceInfo != null && m_SourceInfo.m_bPanControlSupported && m_SourceInfo.m_bPrivacyMode){
      return true;
    }else{
      boolean bResult = false;

      // Release old data
      m_bIsSnapshotUpdate = false;
      // Cleared before the request so that a failed or interrupted wait returns false instead of
      // an older image.
      m_pSnapshotData = null;
      m_nSnapshotKey = 0;

      SyncP2PStatus();

      if(m_SourceAccount.m_szOwnerAccountID == null)
        m_nSnapshotKey = m_CloudClient.GetChannelSnapshot(m_SourceAccount.m_nSourceCloudID, m_SourceAccount.m_szSourceUserID, m_SourceAccount.m_szSourceUserPW, m_SourceInfo.m_nCloudChannel, false);
      else
        m_nSnapshotKey = m_CloudClient.GetChannelSnapshot(m_SourceAccount.m_nSourceCloudID, m_SourceAccount.m_szSourceUserID, m_SourceAccount.m_szOwnerAccountID, m_SourceInfo.m_nCloudChannel, true);
      if (m_nSnapshotKey != 0)
      {
        MainActivity.DumpMsg("GetSnapshot Start = " + m_nSnapshotKey + ", SourceID = " + m_SourceAccount.m_nSourceCloudID);
        // Get Snapshot Data
        while (true) {
          if (m_bIsSnapshotUpdate)
            break;

          if (!WaitServerCallback())
            break;
        }
        if(m_pSnapshotData != null){
          bResult = true;
        }
      }
      return bResult;
    }
  }
  /**
   * m_SourceInfo stays null from here until the reply, so feature checks and
   * GetDefaultChannelIndex see no source during the request. Success means the callback stored a
   * non-null object; on failure the callback may also set OFFLINE or INVALID.
   */
  public boolean UpdateSourceInfo()
  {
    boolean bIsSucceed = false;
    // Release old data
    m_SourceInfo = null;
    m_bIsSourceInfoUpdate = false;
    m_nSInfoUpdateKey = 0;

    SyncP2PStatus();

    if(m_SourceAccount.m_szOwnerAccountID == null)
      m_nSInfoUpdateKey = m_CloudClient.GetSourceInformation(m_SourceAccount.m_nSourceCloudID, m_SourceAccount.m_szSourceUserID, m_SourceAccount.m_szSourceUserPW, false);
    else
      m_nSInfoUpdateKey = m_CloudClient.GetSourceInformation(m_SourceAccount.m_nSourceCloudID, m_SourceAccount.m_szSourceUserID, m_SourceAccount.m_szOwnerAccountID, true);
    if (m_nSInfoUpdateKey != 0)
    {
      // Get InformationData
      while(true)
      {
        if (m_bIsSourceInfoUpdate == true)
          break;
        if (WaitServerCallback() == false)
          break;
      }
      if(m_SourceInfo != null)
        bIsSucceed = true;
    }
    return bIsSucceed;
  }
  /*--------------------------------- Event ---------------------------------*/
  public boolean EventChannelEvent(long SourceCloudID, int EventType, String sendstr){
    boolean bIsSucceed = false;

    String szSendString = (sendstr.equals("")) ? "-" : sendstr;

    // Release old data
    m_nEventChannelEventKey = 0;

    m_nEventChannelEventKey = m_CloudClient.EventChannelEvent(SourceCloudID, 0xFFFF, EventType, 0, 1, szSendString);
    if (m_nEventChannelEventKey != 0)
      bIsSucceed = true;
    return bIsSucceed;
  }

  /**
   * Sends without waiting; the log line calls szStringData.length(), so a null string throws
   * before the result is returned.
   */
  public boolean EventHyperEvent(long nSourceCloudID, int nEventType, int nParameter1, int nParameter2, int nParameter3, int nParameter4, String szStringData, String szBinaryData, String[] szaRecipientData){
    boolean bIsSucceed = false;
    // Release old data
    m_nEventHyperEventKey = 0;

    m_nEventHyperEventKey = m_CloudClient.EventHyperEvent(nSourceCloudID, nEventType, nParameter1, nParameter2, nParameter3, nParameter4, szStringData, szBinaryData, szaRecipientData);

    Log.d("TESTERtest", "TESTER : m_nEventHyperEventKey  = " + m_nEventHyperEventKey);
    Log.d("TESTERtest", "TESTER : Command Sent , EventHyperEvent String = " + szStringData+", len ="+ szStringData.length());

    if (m_nEventHyperEventKey != 0)
      bIsSucceed = true;
    return bIsSucceed;
  }

  /**
   * Sends without waiting; true means only that the client returned a nonzero key.
   */
  public boolean EventZigbeeEvent(long nSourceCloudID, int nChannelIndex, long nMasterSourceCloudID, int nZigbeeManufacturer, int nZigbeeType, BigInteger ZigbeeID, int nIODeviceIndex, long nIODeviceID, int nIODeviceType, String szIODeviceName, int nEventParem1, int nEventParem2, int nEventParem3, int nEventParem4, int nMaskParem, String szEventStringParam, String szSnapshotData, boolean IncludeVideo){
    boolean bIsSucceed = false;
    // Release old data
    m_nEventZigbeeEventKey = 0;

    m_nEventZigbeeEventKey = m_CloudClient.EventZigbeeEvent(nSourceCloudID, nChannelIndex, nMasterSourceCloudID, nZigbeeManufacturer, nZigbeeType, ZigbeeID, nIODeviceIndex, nIODeviceID, nIODeviceType, szIODeviceName, nEventParem1, nEventParem2, nEventParem3, nEventParem4,
                                                                      nMaskParem, szEventStringParam, szSnapshotData, IncludeVideo);
    if (m_nEventZigbeeEventKey != 0)
      bIsSucceed = true;
    return bIsSucceed;
  }
  /**
   * Sets the device clock to this phone's time and zone using the account's own user ID and
   * password, without waiting for a reply. The time is sent as whole seconds since the Unix epoch.
   */
  public boolean SyncDateTime()
  {
    boolean bIsSucceed = false;

    m_bIsSyncDateTimeKey = false;

    // Release old data
    m_nSyncDateTimeKey = 0;

    Calendar cNow  = Calendar.getInstance();

    // Integer division drops the milliseconds, so 5999 ms becomes 5 s.
    long nDateTime = cNow.getTimeInMillis()/1000;

    TimeZone tz = TimeZone.getDefault();
    // Offset as hours times 100 plus minutes: UTC+8 is 480 minutes, sent as 800; UTC-5 gives
    // -500, UTC+5:30 gives 530 and UTC-3:30 gives -330.
    int nOffsetMinutes = tz.getOffset(cNow.getTimeInMillis()) / 60000;
    int nTimeZone = nOffsetMinutes / 60 * 100 + nOffsetMinutes % 60;

    Log.d("SyncDateTime", "testertest SyncDateTime Send");

    m_nSyncDateTimeKey = m_CloudClient.SyncDateTime(m_SourceAccount.m_nSourceCloudID, m_SourceAccount.m_szSourceUserID, m_SourceAccount.m_szSourceUserPW, nDateTime, nTimeZone);

    if (m_nSyncDateTimeKey != 0)
      bIsSucceed = true;

    return bIsSucceed;
  }
  /**
   * Privacy-mode pan sources succeed without a request. Without source information, with a channel
   * count of zero or less, or without an account, it returns false and m_ChannelInfo stays null.
   */
  public boolean UpdateChannelInfo()
  {
    if(m_SourceInfo != null && m_SourceInfo.m_bPanControlSupported && m_SourceInfo.m_bPrivacyMode){
      return true;
    }else {
      boolean bResult = false;

      // Release old data
      m_ChannelInfo = null;
      m_bIsChannelInfoUpdate = false;
      m_nCInfoUpdateKey = 0;

      if (m_SourceInfo == null || m_SourceInfo.m_nChannelCount <= 0 || m_SourceAccount == null)
        return bResult;

      SyncP2PStatus();

      if(m_SourceAccount.m_szOwnerAccountID == null)
        m_nCInfoUpdateKey = m_CloudClient.GetChannelInformation(m_SourceAccount.m_nSourceCloudID, m_SourceAccount.m_szSourceUserID, m_SourceAccount.m_szSourceUserPW, m_SourceInfo.m_nCloudChannel, false);
      else
        m_nCInfoUpdateKey = m_CloudClient.GetChannelInformation(m_SourceAccount.m_nSourceCloudID, m_SourceAccount.m_szSourceUserID, m_SourceAccount.m_szOwnerAccountID, m_SourceInfo.m_nCloudChannel, true);
      if (m_nCInfoUpdateKey != 0) {
        while (true) {
          if (m_bIsChannelInfoUpdate == true) break;
          if (WaitServerCallback() == false) break;
        }
        if(m_ChannelInfo != null)
          bResult = true;
      }
      return bResult;
    }
  }
  /**
   * Always sends the account's own user ID and password, even for shared sources, and needs
   * m_SourceInfo for the channel number.
   */
  public boolean UpdateChannelCapability()
  {
    boolean bIsSucceed = false;
    m_bIsChannelCapabilityUpdate = false;
    // Release old data
    m_ChannelCapability = null;
    m_nChannelCapabilityUpdateKey = -1;

    SyncP2PStatus();

    m_nChannelCapabilityUpdateKey = m_CloudClient.GetChannelCapability(m_SourceAccount.m_nSourceCloudID, m_SourceAccount.m_szSourceUserID, m_SourceAccount.m_szSourceUserPW, m_SourceInfo.m_nCloudChannel);
    if (m_nChannelCapabilityUpdateKey != 0){
      while(true){
        if(m_bIsChannelCapabilityUpdate == true) break;
        if(WaitServerCallback() == false) break;
      }
      if(m_ChannelCapability != null)
        bIsSucceed = true;
    }
    return bIsSucceed;

  }

  /**
   * Sends a request only when the source is ONLINE, source information says the gateway is
   * supported and the source is the user's own; otherwise returns false with m_IOGateway cleared.
   */
  public boolean UpdateIOGatewayInfo() {
    boolean bIsSucceed = false;
    m_bIsIOGatewayUpdate = false;
    // Release old data
    m_IOGateway = null;
    m_nIOGatewayInfoUpdateKey = -1;

    if(GetStatus() == CONNECT_STATUS.ONLINE && m_SourceInfo != null && m_SourceInfo.m_bIOGatewaySupported && m_SourceAccount.m_szOwnerAccountID == null)
    {
      SyncP2PStatus();

      m_nIOGatewayInfoUpdateKey = m_CloudClient.GetSourceIOGatewayInforamtion(m_SourceAccount.m_nSourceCloudID, m_SourceAccount.m_szSourceUserID, m_SourceAccount.m_szSourceUserPW);
      if (m_nIOGatewayInfoUpdateKey != 0) {
        while (true) {
          if (m_bIsIOGatewayUpdate == true)
            break;

          if (WaitServerCallback() == false)
            break;
        }

        if (m_IOGateway != null)
          bIsSucceed = true;
      }
    }
    return bIsSucceed;
  }

  /**
   * Same conditions as the IO gateway query, using the Zigbee support flag; otherwise returns
   * false with m_Zigbee cleared.
   */
  public boolean UpdateZigbeeInfo() {
    boolean bIsSucceed = false;
    m_bIsZigbeeUpdate = false;
    // Release old data
    m_Zigbee = null;
    m_nZigbeeInfoUpdateKey = -1;

    if(GetStatus() == CONNECT_STATUS.ONLINE && m_SourceInfo != null && m_SourceInfo.m_bZigbeeSupported && m_SourceAccount.m_szOwnerAccountID == null)
    {
      SyncP2PStatus();

      m_nZigbeeInfoUpdateKey = m_CloudClient.GetSourceZigbeeInforamtion(m_SourceAccount.m_nSourceCloudID, m_SourceAccount.m_szSourceUserID, m_SourceAccount.m_szSourceUserPW);
      if (m_nZigbeeInfoUpdateKey != 0) {
        while (true) {
          if (m_bIsZigbeeUpdate == true)
            break;

          if (WaitServerCallback() == false)
            break;
        }

        if (m_Zigbee != null)
          bIsSucceed = true;
      }
    }
    return bIsSucceed;
  }

  /**
   * Keeps the source and channel privacy flags in step and pushes the change to the UI; the source
   * and channel information callbacks call it too.
   */
  public void UpdatePrivactMode(boolean bEnablePrivacyMode)
  {
    if(m_SourceInfo != null)
      m_SourceInfo.m_bPrivacyMode = bEnablePrivacyMode;
    if(m_ChannelInfo != null)
      m_ChannelInfo.m_bPrivacyMode = bEnablePrivacyMode;
    UpdateUI();
  }
  /*--------------------------------- Cloud Storage ---------------------------------*/
  public boolean UpdateCloudStorage()
  {
    boolean bIsSucceed = false;

    // Release old data
    m_CloudStorageInformation       = null;

    m_bIsCloudStorageInfoUpdate     = false;
    m_nCloudStorageInfoUpdateKey    = 0;

    SyncP2PStatus();

    m_nCloudStorageInfoUpdateKey = m_CloudClient.GetSourceCloudStorageInformation(m_SourceAccount.m_nSourceCloudID, m_SourceAccount.m_szSourceUserID, m_SourceAccount.m_szSourceUserPW);
    if(m_nCloudStorageInfoUpdateKey != 0)
    {
      while (true)
      {
        if (m_bIsCloudStorageInfoUpdate == true)  break;
        if (WaitServerCallback() == false)        break;
      }
      if(m_CloudStorageInformation != null) bIsSucceed = true;
    }
    return bIsSucceed;
  }
  /**
   * Unsupported sources report success without a request. A new profile listener is added on each
   * call and removed only when profile data is present afterwards; success is judged by
   * m_IRRemoteProfileData, which this method does not set itself.
   */
  public boolean UpdateIRRemoteInfo(MainActivity m)
  {
    if(!IsSupportIRRemote()) return true;

    boolean bIsSucceed = false;

    // Release old data
    m_nIRRemoteUpdateKey = 0;
    m_bIsIRRemoteUpdate = false;


    IRRemoteProfileListener_SetProfile irpl = new IRRemoteProfileListener_SetProfile(m, this, false);
    m_CloudClient.AddOnIRRemoteProfileListener(irpl);

    SyncP2PStatus();
    m_nIRRemoteUpdateKey = m_CloudClient.IRRemoteGetProfiles(GetSourceCloudID());
    if(m_nIRRemoteUpdateKey != 0)
    {
      while (true)
      {
        if (m_bIsIRRemoteUpdate == true)  break;
        if (WaitServerCallback() == false)        break;
      }
      if(m_IRRemoteProfileData != null)
      {
        m_CloudClient.RemoveOnIRRemoteProfileListener(irpl);
        bIsSucceed = true;
      }
    }
    return bIsSucceed;
  }

  /**
   * Unsupported sources report success. Since m_TemperatureData is never null here, any end of the
   * wait after a nonzero key counts as success, and the listener is then removed.
   */
  public boolean UpdateTemperature()
  {
    if(!IsSupportTemperature()) return true;

    boolean bIsSucceed = false;

    // Release old data
    m_nTemperatureDataUpdateKey = 0;
    m_bIsTemperatureDataUpdate = false;


     tsl  = new OnTemperatureSensorListener(this);
    m_CloudClient.AddOnTemperatureListener(tsl);

    m_nTemperatureDataUpdateKey = m_CloudClient.GetTemperatureInformation(GetSourceCloudID(), GetUserAccount(), GetUserPassword());
    if(m_nTemperatureDataUpdateKey != 0)
    {
      while (true)
      {
        if (m_bIsTemperatureDataUpdate == true)  break;
        if (WaitServerCallback() == false)        break;
      }
      if(m_TemperatureData != null)
      {
        m_CloudClient.RemoveOnTemperatureListener(tsl);
        bIsSucceed = true;
      }
    }
    return bIsSucceed;
  }

  /*--------------------------------- Check Update ---------------------------------*/
  public FirmwareInfo UpdateFirmwareInfo()
  {
    if(m_Status == CONNECT_STATUS.UPGRADING || m_Status == CONNECT_STATUS.REBOOTING) return null;

    m_bIsFirmwareInfo = false;
    m_nFirmwareInfoKey = m_CloudClient.GetSourceFirmwareStatus(m_SourceAccount.m_nSourceCloudID, m_CloudClient.GetLanguageValue());
    if(m_nFirmwareInfoKey != 0){
      while(true){
        if(m_bIsFirmwareInfo == true) break;
        if(WaitServerCallback() == false) break;
      }
    }
    return m_FirmwareInfo;
  }
  public FirmwareInfo GetFirmwareInfo()
  {
    return m_FirmwareInfo;
  }
  /*--------------------------------- Upgrade Firmware ---------------------------------*/
  public int UpgradeFirmware(String szDownloadLink)
  {
    m_bIsUpgradeFirmware = false;
    m_nUpgradeFirmwareKey = 0;
    m_nFirmwareUpgrateResult = 0;

    if(m_bP2PConnected && m_nP2PConnectionID != 0){
      m_CloudClient.P2PDisconnect(m_nP2PConnectionID);
      m_bP2PConnected = false;
      m_nP2PConnectionID = 0;
    }

    m_nUpgradeFirmwareKey = m_CloudClient.UpgradeSourceFirmware(m_SourceAccount.m_nSourceCloudID, m_SourceAccount.m_szSourceUserID, m_SourceAccount.m_szSourceUserPW, szDownloadLink);
    if(m_nUpgradeFirmwareKey != 0)
    {
      while (true)
      {
        if (m_bIsUpgradeFirmware == true)  break;
        if (WaitServerCallback() == false)        break;
      }
    }

    if(m_nFirmwareUpgrateResult > 0)
    {
      if(m_FirmwareUpgrateThread != null) m_FirmwareUpgrateThread.interrupt();
      m_FirmwareUpgrateThread = new FirmwareUpgradeThread();
      m_FirmwareUpgrateThread.start();
    }

    return m_nFirmwareUpgrateResult;
  }
  /**
   * Returns null unless UPGRADING. Status and progress are zeroed before the request, but
   * m_nResult keeps its previous value until a reply replaces it.
   */
  public FirmwareUpgradeStatus UpdateFirmwareUpgradeProgress()
  {
    if(m_Status != CONNECT_STATUS.UPGRADING) return null;

    m_bIsFirmwareUpgradeProgress = false;
    m_nFirmwareUpgradeProgressKey = 0;
    m_FirmwareUpgradeStatus.m_nFirmwareUpgradeStatus = 0;
    m_FirmwareUpgradeStatus.m_nFirmwareUpgradeProgress = 0;
    m_nFirmwareUpgradeProgressKey = m_CloudClient.GetSourceUpgradeProgress(m_SourceAccount.m_nSourceCloudID, m_SourceAccount.m_szSourceUserID, m_SourceAccount.m_szSourceUserPW);
    if(m_nFirmwareUpgradeProgressKey != 0){
      while(true){
        if(m_bIsFirmwareUpgradeProgress == true) break;

        if(WaitServerCallback() == false) break;
      }
    }
    return m_FirmwareUpgradeStatus;
  }
  public FirmwareUpgradeStatus GetFirmwareUpgradeProgress()
  {
    return m_FirmwareUpgradeStatus;
  }
  public int GetEstimatedUpgradeTime()
  {
    return m_nEstimatedUpgradeTime;
  }
  public int GetEstimatedRebootTime()
  {
    return m_nEstimatedRebootTime;
  }
  /**
   * The result starts at -1 and stays there when no key comes back or the wait ends without a
   * reply; otherwise it is the reply's result. It shares its key with UpdateCloudStorage.
   */
  public int SetCloudStorage(CloudStorageInformation StorageInfo)
  {
    m_nCloudStorageUpdateResult = -1;
    m_bIsCloudStorageInfoUpdate = false;
    m_nCloudStorageInfoUpdateKey = 0;
    m_nCloudStorageInfoUpdateKey = m_CloudClient.SetSourceCloudStorageSetting(m_SourceAccount.m_nSourceCloudID, m_SourceAccount.m_szSourceUserID, m_SourceAccount.m_szSourceUserPW, StorageInfo.m_nServiceProviderIndex, StorageInfo.m_nReservedCapacity, StorageInfo.m_nReservedDay,                                              StorageInfo.m_szServiceUserName, StorageInfo.m_szServicePassword, StorageInfo.m_Param1, StorageInfo.m_Param2, StorageInfo.m_Param3, StorageInfo.m_Param4);
    if(m_nCloudStorageInfoUpdateKey != 0)
    {
      while (true)
      {
        if (m_bIsCloudStorageInfoUpdate == true) break;
        if (WaitServerCallback() == false) break;
      }
    }
    return m_nCloudStorageUpdateResult;
  }
  /*--------------------------------- IO Gateway ---------------------------------*/
  public int SetIOGateway(long nGatewayID, boolean bSetGatewayName, String szGatewayName, boolean bSetGatewayStatus, short uGatewayStatus, boolean bResetGatewayAlartStatus)
  {
    m_nIOGatewayUpdateResult = 0;
    m_nIOGatewayInfoUpdateKey = 0;
    m_bIsSetIOGateway = false;

    if(m_SourceInfo != null && m_SourceInfo.m_bIOGatewaySupported && m_SourceAccount.m_szOwnerAccountID == null) {
      m_nIOGatewayUpdateResult = -1;
      m_nIOGatewayInfoUpdateKey = m_CloudClient.SetSourceIOGateway(m_SourceAccount.m_nSourceCloudID, m_SourceAccount.m_szSourceUserID, m_SourceAccount.m_szSourceUserPW, nGatewayID, bSetGatewayName, szGatewayName, bSetGatewayStatus, uGatewayStatus, bResetGatewayAlartStatus);
      if (m_nIOGatewayInfoUpdateKey != 0) {
        while (true) {
          if (m_bIsSetIOGateway == true) break;
          if (WaitServerCallback() == false) break;
        }
      }
    }
    return m_nIOGatewayUpdateResult;
  }
  /**
   * Same result rules as SetIOGateway, for one device on the gateway, with its own key and flag.
   */
  public int SetIOGatewayDevice(long nGatewayID, int nIODeviceIndex, long nIODeviceID, boolean bSetIODeviceName, String szIODeviceName, boolean bSetIODeviceEnabled, boolean bIODeviceEnabled)
  {
    m_nIOGatewayDeviceUpdateResult = 0;
    m_nIOGatewayDeviceInfoUpdateKey = 0;
    m_bIsSetIOGatewayDevice = false;

    if(m_SourceInfo != null && m_SourceInfo.m_bIOGatewaySupported && m_SourceAccount.m_szOwnerAccountID == null) {
      m_nIOGatewayDeviceUpdateResult = -1;
      m_nIOGatewayDeviceInfoUpdateKey = m_CloudClient.SetSourceIOGatewayDevice(m_SourceAccount.m_nSourceCloudID, m_SourceAccount.m_szSourceUserID, m_SourceAccount.m_szSourceUserPW, nGatewayID, nIODeviceIndex, nIODeviceID, bSetIODeviceName, szIODeviceName, bSetIODeviceEnabled, bIODeviceEnabled);
      if (m_nIOGatewayDeviceInfoUpdateKey != 0) {
        while (true) {
          if (m_bIsSetIOGatewayDevice == true) break;
          if (WaitServerCallback() == false) break;
        }
      }
    }
    return m_nIOGatewayDeviceUpdateResult;
  }
  /*--------------------------------- Zigbee Gateway ---------------------------------*/
  public int SetZigbee(long nGatewayID, boolean bSetGatewayName, String szGatewayName, boolean bSetGatewayStatus, short uGatewayStatus, boolean bResetGatewayAlartStatus)
  {
    m_nZigbeeUpdateResult = 0;
    m_nZigbeeInfoUpdateKey = 0;
    m_bIsSetZigbee = false;

    if(m_SourceInfo != null && m_SourceInfo.m_bZigbeeSupported && m_SourceAccount.m_szOwnerAccountID == null) {
      m_nZigbeeUpdateResult = -1;
      m_nZigbeeInfoUpdateKey = m_CloudClient.SetSourceZigbee(m_SourceAccount.m_nSourceCloudID, m_SourceAccount.m_szSourceUserID, m_SourceAccount.m_szSourceUserPW, nGatewayID, bSetGatewayName, szGatewayName, bSetGatewayStatus, uGatewayStatus, bResetGatewayAlartStatus);
      if (m_nZigbeeInfoUpdateKey != 0) {
        while (true) {
          if (m_bIsSetZigbee == true) break;
          if (WaitServerCallback() == false) break;
        }
      }
    }
    return m_nZigbeeUpdateResult;
  }
  /**
   * Same result rules, for one Zigbee device; the Zigbee IO trigger reply is also matched against
   * this key.
   */
  public int SetZigbeeDevice(long nGatewayID, int nIODeviceIndex, long nIODeviceID, boolean bSetIODeviceName, String szIODeviceName, boolean bSetIODeviceEnabled, boolean bIODeviceEnabled)
  {
    m_nZigbeeDeviceUpdateResult = 0;
    m_nZigbeeDeviceInfoUpdateKey = 0;
    m_bIsSetZigbeeDevice = false;

    if(m_SourceInfo != null && m_SourceInfo.m_bZigbeeSupported && m_SourceAccount.m_szOwnerAccountID == null) {
      m_nZigbeeDeviceUpdateResult = -1;
      m_nZigbeeDeviceInfoUpdateKey = m_CloudClient.SetSourceZigbeeDevice(m_SourceAccount.m_nSourceCloudID, m_SourceAccount.m_szSourceUserID, m_SourceAccount.m_szSourceUserPW, nGatewayID, nIODeviceIndex, nIODeviceID, bSetIODeviceName, szIODeviceName, bSetIODeviceEnabled, bIODeviceEnabled);
      if (m_nZigbeeDeviceInfoUpdateKey != 0) {
        while (true) {
          if (m_bIsSetZigbeeDevice == true) break;
          if (WaitServerCallback() == false) break;
        }
      }
    }
    return m_nZigbeeDeviceUpdateResult;
  }
  public void SetPresetDataArray(CloudPresetPointData[] PresetPointDataArray)
  {
    m_PresetPointDataArray = PresetPointDataArray;
  }

  public CloudPresetPointData[] GetPresetdataArray()
  {
    return m_PresetPointDataArray;
  }

  public CloudIRRemoteProfileData[] GetProfiledataArray()
  {
    return m_IRRemoteProfileData;
  }


  /**
   * Writes a default profile into slot 0 and sets the count to 1; it needs an array with a
   * non-null first element already in place.
   */
  public void initProfileDataArray()
  {
    m_IRRemoteProfileData[0].m_ProfileIndex = 0;
    m_IRRemoteProfileData[0].m_ProfileName = "MyProfile";
    m_IRRemoteProfileData[0].m_RemoteKeyCount = 22;
    m_IRRemoteProfileData[0].m_RemoteKeyState = "0000000000000000000000";
    ProfileCount = 1;
  }

  public void SetProfileDataArray(CloudIRRemoteProfileData[] ProfileDataArray)
  {
    m_IRRemoteProfileData = ProfileDataArray;
  }

  /**
   * Replaces one slot; the index must lie inside the current array.
   */
  public void UpdateProfileDataArray(CloudIRRemoteProfileData ProfileDataArray, int ProfileIndex)
  {
    m_IRRemoteProfileData[ProfileIndex] = ProfileDataArray;
  }

  /**
   * Changes a key on the profile selected by CurrentProfileIndex.
   */
  public void UpdateKeyStatus(int KeyIndex, int KeyStatus){
    m_IRRemoteProfileData[CurrentProfileIndex].UpdateKeyStatus(KeyIndex ,KeyStatus);
  }

  public void UpdateProfileCount(int nProfileCount){
    ProfileCount = nProfileCount;
  }

  public void UpdateCurrentProfileIndex(int nProfileIndex){
    CurrentProfileIndex = nProfileIndex;
  }

  public int getIRRemoteProfileCount() {
    return ProfileCount;
  }

  public int getCurrentProfileIndex() {
    return CurrentProfileIndex;
  }

  public String getIRRemoteProfileName(int ProfileIndex) {
    return m_IRRemoteProfileData[ProfileIndex].m_ProfileName;
  }

  public int getIRRemoteKeyStatus(int ProfileIndex, int KeyIndex) {
    return m_IRRemoteProfileData[ProfileIndex].GetKeyStatus(KeyIndex);
  }

  public String getIRRemoteKeyStatus(int ProfileIndex) {
    return m_IRRemoteProfileData[ProfileIndex].m_RemoteKeyState;
  }

  /**
   * List.toArray with the old array as target reuses that array when it is large enough, so the
   * length stays the same: removing index 1 from [A, B, C] leaves [A, C, null]. ProfileCount is
   * not changed here.
   */
  public void delIRRemoteProfile(int ProfileIndex) {
    List<CloudIRRemoteProfileData> list = new ArrayList<CloudIRRemoteProfileData>(Arrays.asList(m_IRRemoteProfileData));
    list.remove(ProfileIndex);
    CloudIRRemoteProfileData[] removedArray = list.toArray(m_IRRemoteProfileData);

    m_IRRemoteProfileData = removedArray;
  }


  /**
   * Returns the license type only when the license status is 1; with no license or any other
   * status it returns 0.
   */
  public int haveLicense()
  {
    if(m_CloudSourceLicense != null)
    {
      if(m_CloudSourceLicense.GetStatus() == 1)
      {
        return m_CloudSourceLicense.GetType();
      }
      else {
        return 0;
      }
    }
    else
    {
      return 0;
    }
  }

  public boolean UpdateLicense(CloudSourceLicense csl)
  {
    m_CloudSourceLicense = csl;
    return true;
  }

  /**
   * Needs a license set through UpdateLicense first; with none, these license getters throw
   * NullPointerException.
   */
  public long GetEndDate()
  {
    return m_CloudSourceLicense.GetEndDate();
  }

  public long GetNextPay()
  {
    return m_CloudSourceLicense.GetNextPay();
  }

  public int GetLicenseSubscribeStatus()
  {
    return m_CloudSourceLicense.GetSubscribeStatus();
  }

  public int GetLicensePaymethod()
  {
    return m_CloudSourceLicense.GetBuycase();
  }

  public void UpdateUserEventInfo(CloudSourceUserEventInfo UserEventInfo)
  {
    m_CloudSourceUserEventInfo = UserEventInfo;
  }

  /**
   * Changes the stored object in place, so the object overload must have been called first.
   */
  public void UpdateUserEventInfo(int nEventStatus)
  {
    m_CloudSourceUserEventInfo.m_nEventStatus = nEventStatus;
  }

  public CloudSourceUserEventInfo GetUserEventInfo()
  {
    return m_CloudSourceUserEventInfo;
  }

  public void UpdateVideoPreferenceInfo(CloudSourceVideoPreferenceInfo VideoPreferenceInfo)
  {
    m_CloudSourceVideoPreferenceInfo = VideoPreferenceInfo;
  }

  /**
   * Changes the stored preferences in place; the object overload must have been called first.
   */
  public void UpdateVideoPreferenceInfo(int nSceneMode, int nCurrentSceneMode)
  {
    m_CloudSourceVideoPreferenceInfo.m_nSceneMode = nSceneMode;
    m_CloudSourceVideoPreferenceInfo.m_nCurrentSceneMode = nCurrentSceneMode;
  }

  public CloudSourceVideoPreferenceInfo GetVideoPreferenceInfo()
  {
    return m_CloudSourceVideoPreferenceInfo;
  }

  public void UpdateOSDInfo(CloudSourceOSDInformation OSDInfo)
  {
    m_CloudSourceOSDInformation = OSDInfo;
  }

  /**
   * Changes the stored OSD settings in place; the object overload must have been called first.
   */
  public void UpdateOSDInfo(boolean enable, int TimeFormat, int FontSize, String label)
  {
    m_CloudSourceOSDInformation.m_bEnable = enable;
    m_CloudSourceOSDInformation.m_nTimeFormat = TimeFormat;
    m_CloudSourceOSDInformation.m_nFontSize = FontSize;
    m_CloudSourceOSDInformation.m_szLabel = label;
  }

  public CloudSourceOSDInformation GetOSDInfo()
  {
    return m_CloudSourceOSDInformation;
  }

  public void UpdateIRLightInfo(CloudSourceIRLightInformation IRLightInfo)
  {
    m_CloudSourceIRLightInformation = IRLightInfo;
  }

  /**
   * Changes the stored IR light mode in place; the object overload must have been called first.
   */
  public void UpdateIRLightInfo(int nOperationMode)
  {
    m_CloudSourceIRLightInformation.m_nOperationMode = nOperationMode;
  }

  public CloudSourceIRLightInformation GetIRLightInfo()
  {
    return m_CloudSourceIRLightInformation;
  }

  /**
   * True only for a non-empty array whose every entry has a non-empty Base64 snapshot. Example:
   * three presets where the second has an empty string give false, and so do a null or zero-length
   * array.
   */
  public boolean IsAllPresetIncludeSnapshot(){
    boolean bResult = false;
    if(m_PresetPointDataArray != null && m_PresetPointDataArray.length > 0) {
      for (int i = 0; i < m_PresetPointDataArray.length; i++) {
        if (m_PresetPointDataArray[i].m_szSnapshotBase64 == null || m_PresetPointDataArray[i].m_szSnapshotBase64.length() <= 0)
          return bResult;
      }
      return true;
    }
    return bResult;
  }
  /*--------------------------------- Update Timer ---------------------------------*/
  public void CreateUpdateTimer(long nDelayTime)
  {
    DeleteUpdateTimer();

    m_Status = CONNECT_STATUS.CONNECTING;
    UpdateUI();

    m_UpdateTimer = new Timer();
    m_UpdateTimer.schedule(new TimerTask() {
      @Override
      public void run()
      {
        // Cleared before UpdateState so that IsWaitUpdating is false while the update runs and
        // UpdateState's DeleteUpdateTimer finds nothing to cancel.
        m_UpdateTimer = null;
        UpdateState(false, false, true, true);
      }
    }, nDelayTime);
  }
  public boolean IsWaitUpdating()
  {
    return m_UpdateTimer != null;
  }
  /**
   * Cancels the timer and purges its queue but leaves the field set, so IsWaitUpdating still
   * returns true after a cancel until CreateUpdateTimer replaces it.
   */
  public void DeleteUpdateTimer()
  {
    if(m_UpdateTimer != null){
      m_UpdateTimer.cancel();
      m_UpdateTimer.purge();
    }
  }
  public long GetLastUpdateTime()
  {
    return m_nLastUpdateTime;
  }
  /*--------------------------------- Getter/Setter ---------------------------------*/
  public CONNECT_STATUS GetStatus()
  {
    return m_Status;
  }
  public void SetStatus(CONNECT_STATUS Status){
    m_Status = Status;
  }
  public byte[] GetSnapshotData()
  {
    return m_pSnapshotData;

  }
  public void SetUpdateHandler(Handler handler)
  {
    m_UpdateHandler = handler;
  }
  /**
   * The alias when set, otherwise the cloud ID written in decimal.
   */
  public String GetName()
  {
    return (m_SourceAccount.m_szSourceAlias != null) ? m_SourceAccount.m_szSourceAlias : String.valueOf(m_SourceAccount.m_nSourceCloudID);
  }
  /**
   * -1 until source information is loaded.
   */
  public int GetDefaultChannelIndex()
  {
    return (m_SourceInfo == null) ? -1 : m_SourceInfo.m_nCloudChannel;
  }
  /**
   * Changes the local copies only; no request goes to the device.
   */
  public void SetSourceAlias(String alias)
  {
    m_SourceAccount.m_szSourceAlias = alias;
    if(m_SourceInfo != null)
      m_SourceInfo.m_szAlias = alias;
  }
  public void SetSourceUserPassword(String password){
    m_SourceAccount.m_szSourceUserPW = password;
  }
  public long GetSourceCloudID()
  {
    return m_SourceAccount.m_nSourceCloudID;
  }
  public String GetUserAccount()
  {
    return m_SourceAccount.m_szSourceUserID;
  }
  public String GetUserPassword()
  {
    return m_SourceAccount.m_szSourceUserPW;
  }
  public long GetSourceModelIndex()
  {
    return m_SourceAccount.m_nModelIndex;
  }
  public String GetSourceModel()
  {
    if (m_SourceInfo != null)
      return m_SourceInfo.m_szModel;
    else{
      return "";
    }

  }
  public long GetSourceCameraFeature()
  {
    return (m_SourceInfo != null) ? m_SourceInfo.m_nCameraFeature : 0;
  }
  public String GetOwner(){
    return m_SourceAccount.m_szOwnerAccountID;
  }
  public boolean IsUpdateTimeout() {
    return m_bIsUpdateTimeout;
  }
  public boolean IsAudioPlayback(){
    return m_bIsAudioPlayback;
  }
  public void SetAudioPlayback(boolean bIsAudioPlayback)
  {
    m_bIsAudioPlayback = bIsAudioPlayback;
  }
  public boolean IsSupportAudio(){
    return(m_ChannelInfo != null && m_ChannelInfo.m_nAudioFormat != 0);
  }
  public boolean IsSupportPrivacyMode(){
    return(m_SourceInfo != null) ? m_SourceInfo.m_bPrivacyModeSupported : false;
  }
  /**
   * False unless source information says privacy mode is supported; then the source information's
   * own flag decides.
   */
  public boolean IsPrivacyMode(){
    boolean bResult = false;
    if(IsSupportPrivacyMode()){
      if(m_SourceInfo != null)
        bResult = m_SourceInfo.m_bPrivacyMode;
      else if(m_ChannelInfo != null)
        bResult = m_ChannelInfo.m_bPrivacyMode;
    }
    return bResult;
  }
  /**
   * More than five poor-network disconnects count as poor: 6 gives true, 5 gives false, and no
   * source information gives false.
   */
  public boolean IsPoorNetwork(){
    return (m_SourceInfo != null) ? (m_SourceInfo.m_nPoorWirelessDisconnect > 5) : false;
  }
  public int GetPoorNetworkCount(){
    return (m_SourceInfo != null) ? m_SourceInfo.m_nPoorWirelessDisconnect : -1;
  }
  public float GetVideoFrameRate(){
    return (m_ChannelInfo != null) ? m_ChannelInfo.m_fVideoFramerate : -1;
  }
  public int GetVideoQuality(){
    return (m_ChannelInfo != null) ? m_ChannelInfo.m_nVideoBitrateIndex : -1;
  }
  /**
   * Shared sources always get 0.
   */
  public int GetOutputRelayCount()
  {
    return (m_SourceInfo != null && m_SourceAccount.m_szOwnerAccountID == null) ? m_SourceInfo.m_nOutputRelayCount : 0;
  }
  public int GetMaxPresetPointCount()
  {
    return (m_SourceInfo != null && m_SourceAccount.m_szOwnerAccountID == null) ? (int)m_SourceInfo.m_nPresetPointMaxCount : 0;
  }
  /**
   * Ascending by m_nIndex; direct comparisons avoid the overflow that subtracting two ints could
   * cause.
   */
  @Override
  public int compareTo(CloudSource another)
  {
    return (m_nIndex > another.m_nIndex)?1:(m_nIndex == another.m_nIndex)?0:-1;
  }
  public void SetSnapshotData(byte[] pData)
  {
    m_pSnapshotData = pData;
  }
  public void SetSourceAccount(CloudSourceUserData SourceAccount){
    m_SourceAccount = SourceAccount;
  }

  public void SetSourceTemperature(float fThresholdHigh, float fThresholdLow){
    m_TemperatureData.m_fThresholdHigh = fThresholdHigh;
    m_TemperatureData.m_fThresholdLow = fThresholdLow;
  }

  public CloudSourceUserData GetSourceAccount(){
    return m_SourceAccount;
  }
  public CloudSourceInformation GetSourceInformation(){
    return m_SourceInfo;
  }

  public void SetChannelInformation(CloudChannelInformation ChannelInfo){
    m_ChannelInfo = ChannelInfo;
  }

  public CloudChannelInformation GetChannelInfo(){
    return m_ChannelInfo;
  }
  public CloudStorageInformation GetCloudStorageInfo()
  {
    return m_CloudStorageInformation;
  }
  public void SetChannelCapability(CloudChannelCapability ChannelCapability)
  {
    m_ChannelCapability = ChannelCapability;
  }
  public CloudChannelCapability GetChannelCapability(){
    return m_ChannelCapability;
  }
  public CloudIOGateway GetIOGatewayInfo()
  {
    return m_IOGateway;
  }
  public CloudZigbee GetZigbeeInfo()
  {
    return m_Zigbee;
  }
  /**
   * Pan is offered only on the user's own source; unlike tilt and zoom, the permission mask is not
   * consulted.
   */
  public boolean IsPTZPanControlSupport()
  {
    return (m_SourceInfo != null && m_SourceAccount.m_szOwnerAccountID == null && !IsPrivacyMode() && m_SourceAccount.m_nFirmwareStatus != FW_STATUS.FWS_NOT_SUPPORTED) ? m_SourceInfo.m_bPanControlSupported : false;
  }
  public boolean IsSupportPTZTiltControl()
  {
    // A shared source qualifies when its mask has the PTZCONTROL bit (value 4); for example, a
    // mask of 5 sets bits 0 and 2, so tilt is allowed if the device supports it.
    return (m_SourceInfo != null && (m_SourceAccount.m_szOwnerAccountID == null || (m_SourceAccount.m_nPermissionMask&SOURCE_PERMISSION.PTZCONTROL.GetValue()) > 0) && !IsPrivacyMode() && m_SourceAccount.m_nFirmwareStatus != FW_STATUS.FWS_NOT_SUPPORTED) ? m_SourceInfo.m_bTiltControlSupported : false;
  }
  public boolean IsSupportPTZZoomControl()
  {
    return (m_SourceInfo != null && (m_SourceAccount.m_szOwnerAccountID == null || (m_SourceAccount.m_nPermissionMask&SOURCE_PERMISSION.PTZCONTROL.GetValue()) > 0) && !IsPrivacyMode() && m_SourceAccount.m_nFirmwareStatus != FW_STATUS.FWS_NOT_SUPPORTED) ? m_SourceInfo.m_bZoomControlSupported : false;
  }
  public boolean IsSupportPTZ()
  {
    // True when any of pan, tilt or zoom is supported, under the same account, privacy and
    // firmware rules as tilt.
    return (m_SourceInfo != null && (m_SourceAccount.m_szOwnerAccountID == null || (m_SourceAccount.m_nPermissionMask&SOURCE_PERMISSION.PTZCONTROL.GetValue()) > 0) && (!IsPrivacyMode()) && m_SourceAccount.m_nFirmwareStatus != FW_STATUS.FWS_NOT_SUPPORTED && (m_SourceInfo.m_bPanControlSupported || m_SourceInfo.m_bTiltControlSupported || m_SourceInfo.m_bZoomControlSupported));
  }
  public boolean IsSupportRemoteTalk()
  {
    // Shared sources need the REMOTE_TALK bit (value 2); firmware status is not checked here.
    return (m_SourceInfo != null && (m_SourceAccount.m_szOwnerAccountID == null || (m_SourceAccount.m_nPermissionMask&SOURCE_PERMISSION.REMOTE_TALK.GetValue()) > 0) && !IsPrivacyMode()) ? m_SourceInfo.m_bRemoteTalkSupported : false;
  }
  public boolean IsSupportAudioAlarm()
  {
    // Uses the remote talk capability, but only for the user's own source.
    return (m_SourceInfo != null && m_SourceAccount.m_szOwnerAccountID == null && !IsPrivacyMode()) ? m_SourceInfo.m_bRemoteTalkSupported : false;
  }
  public boolean IsSupportRelayTrigger()
  {
    // Needs at least one output relay, the user's own source, privacy mode off and firmware not
    // marked unsupported.
    return (m_SourceInfo != null && m_SourceAccount.m_szOwnerAccountID == null && (!IsPrivacyMode()) && m_SourceAccount.m_nFirmwareStatus != FW_STATUS.FWS_NOT_SUPPORTED && m_SourceInfo.m_nOutputRelayCount > 0);
  }
  public boolean IsSupportIRRemote()
  {
    // Shared sources need the IR_REMOTE bit (value 8).
    return (m_SourceInfo != null && (m_SourceAccount.m_szOwnerAccountID == null || (m_SourceAccount.m_nPermissionMask&SOURCE_PERMISSION.IR_REMOTE.GetValue()) > 0) && !IsPrivacyMode() && m_SourceAccount.m_nFirmwareStatus != FW_STATUS.FWS_NOT_SUPPORTED) ? m_SourceInfo.m_bIRRemoteSupported : false;
  }
  public boolean IsSupportTemperature()
  {
    return (m_SourceInfo != null && m_SourceAccount.m_szOwnerAccountID == null && !IsPrivacyMode() && m_SourceAccount.m_nFirmwareStatus != FW_STATUS.FWS_NOT_SUPPORTED) ? m_SourceInfo.m_bTemperatureSupported : false;
  }
  public boolean IsSupportOSD()
  {
    return (m_SourceInfo != null && m_SourceAccount.m_szOwnerAccountID == null && !IsPrivacyMode() && m_SourceAccount.m_nFirmwareStatus != FW_STATUS.FWS_NOT_SUPPORTED) ? m_SourceInfo.m_bOSDSupported : false;
  }
  /**
   * Tests bit 2 (value 4) of the camera feature mask rather than a capability field.
   */
  public boolean IsSupportIRLight() {return (m_SourceInfo != null && m_SourceAccount.m_szOwnerAccountID == null && !IsPrivacyMode() && m_SourceAccount.m_nFirmwareStatus != FW_STATUS.FWS_NOT_SUPPORTED && (GetSourceCameraFeature()&4L)!=0); }
  public boolean IsSupportWhiteLEDTrigger(){return (m_SourceInfo != null && m_SourceAccount.m_szOwnerAccountID == null && !IsPrivacyMode() && m_SourceAccount.m_nFirmwareStatus != FW_STATUS.FWS_NOT_SUPPORTED) ? m_SourceInfo.m_bWhiteLEDSupported : false; }
  public boolean IsNewFirmware()
  {
    return (m_SourceInfo != null && m_SourceAccount.m_szOwnerAccountID == null && (!IsPrivacyMode()) && (m_SourceAccount.m_nFirmwareStatus == FW_STATUS.FWS_NEW_AVALIABLE));
  }
  /**
   * Firmware marked not supported, on the user's own source, with privacy mode off.
   */
  public boolean IsFirmwareTooOld()
  {
    return (m_SourceInfo != null && (!IsPrivacyMode()) && m_SourceAccount.m_szOwnerAccountID == null && m_SourceAccount.m_nFirmwareStatus == FW_STATUS.FWS_NOT_SUPPORTED);
  }
  public boolean IsFirmwareSupported()
  {
    // Ignores the owner and privacy mode; it needs only source information and a LATEST or
    // NEW_AVALIABLE status.
    return (m_SourceInfo != null && (m_SourceAccount.m_nFirmwareStatus == FW_STATUS.FWS_LATEST || m_SourceAccount.m_nFirmwareStatus == FW_STATUS.FWS_NEW_AVALIABLE));
  }
  /**
   * Needs channel information loaded; otherwise it throws NullPointerException.
   */
  public boolean IsSourceFlip(){
    return m_ChannelInfo.m_bSourceFlip;
  }
  /*--------------------------------- Callback Condition ---------------------------------*/
  synchronized public void NotifyThread()
  {
    m_bIsP2PConnDone = true;
    m_bIsSourceInfoUpdate = true;
    m_bIsChannelInfoUpdate = true;
    m_bIsChannelCapabilityUpdate = true;
    m_bIsSnapshotUpdate = true;
    m_bIsAddSourceServiceComplete = true;
    m_bIsCloudStorageInfoUpdate = true;
    m_bIsFirmwareInfo = true;
    m_bIsUpgradeFirmware = true;
    m_bIsFirmwareUpgradeProgress = true;
    m_bIsIOGatewayUpdate = true;
    m_bIsSetIOGateway = true;
    m_bIsSetIOGatewayDevice = true;
    m_bIsZigbeeUpdate = true;
    m_bIsSetZigbee = true;
    m_bIsSetZigbeeDevice = true;
    m_bIsTemperatureDataUpdate = true;
    m_bIsIRRemoteUpdate = true;
    this.notifyAll();
  }
  /**
   * Every blocking request waits here on this object's monitor. Returns false only when the
   * waiting thread is interrupted, which each caller's loop treats as giving up. Callers test
   * their own completion flag before each wait, outside the monitor, so a reply that comes between
   * that test and the wait would find nobody waiting: the wait ends after a second at most, and the
   * caller tests its flag again.
   */
  private synchronized boolean WaitServerCallback(){
    try {
      wait(1000);
    } catch (InterruptedException e) {
      e.printStackTrace();
      return false;
    }
    return true;
  }
  /*--------------------------------- API Callback ---------------------------------*/
  @Override
  public void OnReturnGetSourceInformation(long nP2PConnectionID, long nPacketIndex, int nResult, CloudSourceInformation SourceInfo)
  {
    // Accepted only when both the connection ID and the key match. On failure, -99 sets the
    // timeout flag; an invalid source is -13 when the reply came without P2P (ID 0) and -3 over
    // P2P, giving INVALID; other codes leave OFFLINE.
    if(GetP2PConnectionID() == nP2PConnectionID && m_nSInfoUpdateKey == nPacketIndex)
    {
      if(nResult >= 0)
      {
        m_SourceInfo = SourceInfo;
        UpdatePrivactMode(m_SourceInfo.m_bPrivacyMode);
      }
      else
      {
        m_Status = CONNECT_STATUS.OFFLINE;
        m_SourceInfo = null;

        if(nP2PConnectionID == 0)
        {
          if(nResult == -99)  m_bIsUpdateTimeout = true;
          else if(nResult == -13)  m_Status = CONNECT_STATUS.INVALID;  //  Invalid source
        }else {
          if(nResult == -99)  m_bIsUpdateTimeout = true;
          else if(nResult == -3) m_Status = CONNECT_STATUS.INVALID;//  Invalid source
        }
        // Any failure drops the P2P link so that the next pass reconnects.
        ResetP2PStatus();
      }
      NotifyThread();
    }
  }
  @Override
  public void OnReturnGetChannelInformation(long nP2PConnectionID, long nPacketIndex, int nResult, CloudChannelInformation ChannelInfo)
  {
    // A failed reply clears the channel information; a successful one also pushes its privacy flag
    // to the source information.
    if(GetP2PConnectionID() == nP2PConnectionID && m_nCInfoUpdateKey == nPacketIndex)
    {
      if(nResult >= 0) {
        m_ChannelInfo = ChannelInfo;
        UpdatePrivactMode(ChannelInfo.m_bPrivacyMode);
      }
      else m_ChannelInfo = null;

      NotifyThread();
    }
  }
  @Override
  public void OnReturnGetChannelSnapshot(long nP2PConnectionID, long nPacketIndex, int nResult, byte[] pSnapshotData)
  {
    // A failed reply clears the snapshot, so UpdateSnapshot reports false.
    if(GetP2PConnectionID() == nP2PConnectionID && m_nSnapshotKey == nPacketIndex)
    {
      if(nResult >= 0)m_pSnapshotData = pSnapshotData;
      else            m_pSnapshotData = null;
      NotifyThread();
    }
  }
  @Override
  public void OnReturnAddSourceService(long nPacketIndex, int nResult, int nUserLevel)
  {
    // Only the key is compared, since this reply carries no connection ID. Example: a reply of 0
    // clears m_bHasCloudService, sets OFFLINE through the default case and drops P2P, and
    // AddSourceService then returns 0.
    if(m_nAddSourceServiceKey == nPacketIndex)
    {
      if(nResult >= 1)  m_bHasCloudService = true;
      else
      {
        m_bHasCloudService = false;
        switch(nResult)
        {
          case -1:  //          Invalid parameter
          case -2:
          case -99: //          Network timeout:
            m_Status = CONNECT_STATUS.OFFLINE;
            break;
          // -3 marks the source INVALID, which UpdateState keeps rather than replacing with
          // OFFLINE.
          case -3:  m_Status = CONNECT_STATUS.INVALID;
            break;
          default:  m_Status = CONNECT_STATUS.OFFLINE;
            break;
        }
        ResetP2PStatus();
      }
      NotifyThread();
    }
  }
  @Override
  public void OnReturnGetChannelCapability(long nP2PConnectionID, long nPacketIndex, int nResult, CloudChannelCapability ChannelCapability)
  {
    if(GetP2PConnectionID() == nP2PConnectionID && m_nChannelCapabilityUpdateKey == nPacketIndex)
    {
      if(nResult >= 0){
        m_ChannelCapability = ChannelCapability;
      }
      else              m_ChannelCapability = null;

      NotifyThread();
    }
  }
  @Override
  public void OnP2PConnected(int nP2PConnectionID)
  {
    // The first success lifts the three-attempt limit in CreateP2PConnection.
    if(m_nP2PConnectionID == nP2PConnectionID){
      m_bP2PConnected = true;
      m_bP2PFirstConnectSucc = true;
      NotifyThread();
    }
  }
  @Override
  public void OnP2PDisconnect(int nP2PConnectionID)
  {
    // A disconnect before the link was confirmed means the attempt failed: clear the ID, wake the
    // waiting CreateP2PConnection and start a P2P-only retry after 5 s. A drop of a working link
    // also refreshes the UI, and retries only while the source is ONLINE.
    if(m_nP2PConnectionID == nP2PConnectionID)
    {
      if(!m_bP2PConnected) {
        m_bP2PConnected = false;
        m_nP2PConnectionID = 0;
        NotifyThread();
        UpdateState(false, true, true, true);
      }
      else {
        m_bP2PConnected = false;
        m_nP2PConnectionID = 0;
        NotifyThread();
        UpdateUI();
        if(m_Status == CONNECT_STATUS.ONLINE)
          UpdateState(false, true, true, true);
      }
    }
  }
  /*--------------------------------- Firmware Information Callback ---------------------------------*/
  @Override
  public void OnReturnGetSourceFirmwareStatus(long nPacketIndex, int nResult, short nFirmwareStatus, long nCloudModelIndex, String szCurrentVersion, String szLatestVersion, String szDownloadLink, short nLanguageID, byte[] ReleaseNote)
  {
    // Device codes 1, 2 and 3 map to LATEST, NEW_AVALIABLE and NOT_SUPPORTED, and anything else to
    // OFFLINE; the account's saved status is updated and the UI refreshed only when the status
    // changes.
    if(m_nFirmwareInfoKey == nPacketIndex)
    {
      m_FirmwareInfo.m_nResult = nResult;
      if(nResult > 0)
      {
        if(nFirmwareStatus == 1) m_FirmwareInfo.m_nFirmwareStatus = FW_STATUS.FWS_LATEST;
        else if(nFirmwareStatus == 2) m_FirmwareInfo.m_nFirmwareStatus = FW_STATUS.FWS_NEW_AVALIABLE;
        else if(nFirmwareStatus == 3) m_FirmwareInfo.m_nFirmwareStatus = FW_STATUS.FWS_NOT_SUPPORTED;
        else                          m_FirmwareInfo.m_nFirmwareStatus = FW_STATUS.FWS_OFFLINE;

        m_FirmwareInfo.m_nCloudModelIndex = nCloudModelIndex;
        m_FirmwareInfo.m_szCurrentVersion = szCurrentVersion;
        m_FirmwareInfo.m_szLatestVersion = szLatestVersion;
        m_FirmwareInfo.m_szDownloadLink = szDownloadLink;
        m_FirmwareInfo.m_nLanguageID = nLanguageID;
        m_FirmwareInfo.m_ReleaseNote = ReleaseNote;

        if(m_SourceAccount.m_nFirmwareStatus != m_FirmwareInfo.m_nFirmwareStatus)
        {
          m_SourceAccount.m_nFirmwareStatus = m_FirmwareInfo.m_nFirmwareStatus;
          UpdateUI();
        }
      }
      m_bIsFirmwareInfo = true;
      NotifyThread();
    }
  }
  @Override
  public void OnReturnUpgradeSourceFirmware(long nPacketIndex, int nResult, int nEstimatedUpgradeTime, int nEstimatedRebootTime)
  {
    if(m_nUpgradeFirmwareKey == nPacketIndex)
    {
      // On acceptance the status becomes UPGRADING and a pending refresh timer is cancelled, so it
      // cannot start UpdateState during the upgrade; the estimates are kept in the units that
      // FirmwareUpgradeThread multiplies by 1000.
      if(nResult > 0)
      {
        m_Status = CONNECT_STATUS.UPGRADING;
        DeleteUpdateTimer();
        m_nEstimatedUpgradeTime = nEstimatedUpgradeTime;
        m_nEstimatedRebootTime = nEstimatedRebootTime;
      }
      m_nFirmwareUpgrateResult = nResult;
      m_bIsUpgradeFirmware = true;
      NotifyThread();
    }
  }
  /*--------------------------------- Firmware Upgrade Progress Callback ---------------------------------*/
  @Override
  public void OnReturnGetSourceUpgradeProgress(long nPacketIndex, int nResult, short nUpgradeStatus, short nProgress)
  {
    if(m_nFirmwareUpgradeProgressKey == nPacketIndex)
    {
      m_FirmwareUpgradeStatus.m_nResult = nResult;
      if(nResult > 0)
      {
        m_FirmwareUpgradeStatus.m_nFirmwareUpgradeStatus = nUpgradeStatus;
        m_FirmwareUpgradeStatus.m_nFirmwareUpgradeProgress = nProgress;
      }else{
        m_FirmwareUpgradeStatus.m_nFirmwareUpgradeStatus = -1;
        m_FirmwareUpgradeStatus.m_nFirmwareUpgradeProgress = -1;
      }
      m_bIsFirmwareUpgradeProgress = true;
      NotifyThread();
    }
  }
  @Override
  public void OnReturnGetSourceCloudStorageInformation(long nP2PConnectionID, long nPacketIndex, int nResult, CloudStorageInformation StorageInformation)
  {
    // Same connection and key match as the other query replies; a failure leaves the storage
    // information null.
    if(GetP2PConnectionID() == nP2PConnectionID && m_nCloudStorageInfoUpdateKey == nPacketIndex)
    {
      if(nResult >= 0) m_CloudStorageInformation = StorageInformation;
      else             m_CloudStorageInformation = null;
      NotifyThread();
    }
  }
  @Override
  public void OnReturnSetSourceCloudStorageSetting(long nPacketIndex, int nResult)
  {
    // Set replies carry no connection ID, so only the key is compared; this key is shared with the
    // storage query.
    if(m_nCloudStorageInfoUpdateKey == nPacketIndex)
    {
      m_nCloudStorageUpdateResult = nResult;
      NotifyThread();
    }
  }
  /*--------------------------------- IO Gateway Callback ---------------------------------*/
  @Override
  public void OnReturnGetSourceIOGatewayInforamtion(long nP2PConnectionID, long nPacketIndex, int nResult, CloudIOGateway IOGatewayInformation)
  {
    if(GetP2PConnectionID() == nP2PConnectionID && m_nIOGatewayInfoUpdateKey == nPacketIndex)
    {
      // Cleared first so that a failure leaves null; on success the gateway is tagged with this
      // source's cloud ID.
      m_IOGateway = null;
      if(nResult >= 0) {
        m_IOGateway = IOGatewayInformation;
        m_IOGateway.SetOwnerSourceCloudID(GetSourceCloudID());
      }
      NotifyThread();
    }
  }
  @Override
  public void OnReturnSetSourceIOGateway(long nPacketIndex, int nResult)
  {
    // Matched against the key shared with UpdateIOGatewayInfo.
    if(m_nIOGatewayInfoUpdateKey == nPacketIndex)
    {
      m_nIOGatewayUpdateResult = nResult;
      m_bIsSetIOGateway = true;
      NotifyThread();
    }
  }
  @Override
  public void OnReturnSetSourceIOGatewayDevice(long nPacketIndex, int nResult)
  {
    if(m_nIOGatewayDeviceInfoUpdateKey == nPacketIndex)
    {
      m_nIOGatewayDeviceUpdateResult = nResult;
      m_bIsSetIOGatewayDevice = true;
      NotifyThread();
    }
  }
  /*--------------------------------- Zigbee Gateway Callback ---------------------------------*/
  @Override
  public void OnReturnGetSourceZigbeeInforamtion(long nP2PConnectionID, long nPacketIndex, int nResult, CloudZigbee ZigbeeInformation)
  {
    if(GetP2PConnectionID() == nP2PConnectionID && m_nZigbeeInfoUpdateKey == nPacketIndex)
    {
      // Like the IO gateway reply: cleared first, and tagged with this source's cloud ID on
      // success.
      m_Zigbee = null;
      if(nResult >= 0) {
        m_Zigbee = ZigbeeInformation;
        m_Zigbee.SetOwnerSourceCloudID(GetSourceCloudID());
      }
      NotifyThread();
    }
  }
  @Override
  public void OnReturnSetSourceZigbee(long nPacketIndex, int nResult)
  {
    // Matched against the key shared with UpdateZigbeeInfo; the NotifyThread call ends SetZigbee's
    // wait.
    if(m_nZigbeeInfoUpdateKey == nPacketIndex)
    {
      m_nZigbeeUpdateResult = nResult;
      m_bIsSetIOGateway = true;
      NotifyThread();
    }
  }
  @Override
  public void OnReturnSetSourceZigbeeDevice(long nPacketIndex, int nResult)
  {
    if(m_nZigbeeDeviceInfoUpdateKey == nPacketIndex)
    {
      m_nZigbeeDeviceUpdateResult = nResult;
      m_bIsSetZigbeeDevice = true;
      NotifyThread();
    }
  }
  @Override
  public void OnReturnSetSourceZigbeeIOTrigger(long nPacketIndex, int nResult)
  {
    // Shares the device key with SetZigbeeDevice and sets no flag of its own; NotifyThread ends
    // the wait.
    if(m_nZigbeeDeviceInfoUpdateKey == nPacketIndex)
    {
      m_nZigbeeDeviceUpdateResult = nResult;
      NotifyThread();
    }
  }
  /*--------------------------------- User Event / Video Preference ---------------------------------*/
  public boolean SetUserEvent(long nSourceCloudID, String szSourceUserID, String szSourceUserPW, int nEventType, int nEventParameter1, int nEventParameter2, int nEventParameter3, int nEventParameter4)
  {
    boolean bIsSucceed = false;
    // Release old data
    m_nSetUserEventKey = 0;
    m_nSetUserEventKey = m_CloudClient.SetUserEvent(nSourceCloudID, szSourceUserID, szSourceUserPW, nEventType, nEventParameter1, nEventParameter2, nEventParameter3, nEventParameter4);
    if (m_nSetUserEventKey != 0)
      bIsSucceed = true;
    return bIsSucceed;
  }

  /**
   * Only sends the query; true means a nonzero key came back, and no result is stored by this
   * method.
   */
  public boolean GetUserEventInfo(long nSourceCloudID, String szSourceUserID, String szSourceUserPW, int nEventType)
  {
    boolean bIsSucceed = false;
    // Release old data
    m_nGetUserEventInfoKey = 0;
    m_nGetUserEventInfoKey = m_CloudClient.GetUserEventInfo(nSourceCloudID, szSourceUserID, szSourceUserPW, nEventType);
    if (m_nGetUserEventInfoKey != 0)
      bIsSucceed = true;
    return bIsSucceed;
  }

  /**
   * Sends all preference values in one request without waiting; true only means a nonzero key came
   * back.
   */
  public boolean SetVideoPreference(long nSourceCloudID, String szSourceUserID, String szSourceUserPW, int nBrightness, int nSharpness, int nContrast, int nSaturation, int nAWB, int nBLC, int nAutoMaximumExposure, int nAutoMaximumGain, int nManualShutterSpeed, int nLowLightBehavior, int nGOP, int nSceneMode)
  {
    boolean bIsSucceed = false;
    // Release old data
    m_nSetVideoPreferenceKey = 0;
    m_nSetVideoPreferenceKey = m_CloudClient.SetVideoPreference(nSourceCloudID, szSourceUserID, szSourceUserPW, nBrightness, nSharpness, nContrast, nSaturation, nAWB, nBLC, nAutoMaximumExposure, nAutoMaximumGain, nManualShutterSpeed, nLowLightBehavior, nGOP, nSceneMode);
    if (m_nSetVideoPreferenceKey != 0)
      bIsSucceed = true;
    return bIsSucceed;
  }

  /**
   * Only sends the query with the caller's credentials; true means a nonzero key came back.
   */
  public boolean GetVideoPreferenceInfo(long nSourceCloudID, String szSourceUserID, String szSourceUserPW)
  {
    boolean bIsSucceed = false;
    // Release old data
    m_nGetVideoPreferenceKey = 0;
    m_nGetVideoPreferenceKey = m_CloudClient.GetVideoPreferenceInfo(nSourceCloudID, szSourceUserID, szSourceUserPW);
    if (m_nGetVideoPreferenceKey != 0)
      bIsSucceed = true;
    return bIsSucceed;
  }
}
