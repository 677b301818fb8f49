/*
 * Handles long presses on the event list. It records the pressed event and, for channel events
 * whose mask has bit 0 set, first asks the cloud client for the event's video. It then shows an
 * action menu: live view, snapshot playback or download, video playback or download, and delete.
 * Replies arrive asynchronously through the cloud client listener callbacks, and most of their
 * work is posted to the UI thread. Video is fetched as numbered slices through a window of
 * outstanding requests and written at their offsets into a preallocated .dat file. A one-second
 * timer checks for stalled requests, and the file is renamed to its final name once every slice is
 * in. All download state sits in fields shared by the callbacks, the timer and the cancel button,
 * and ResetDownload returns it to idle.
 */
package com.mitato.code.listener;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.mitato.MainActivity;
import com.mitato.R;
import com.mitato.cloud.android.CloudClientAndroid;
import com.mitato.cloud.event.CloudEvent;
import com.mitato.cloud.event.CloudEventChannelEvent;
import com.mitato.cloud.object.CloudEventSnapshot;
import com.mitato.cloud.object.CloudSource;
import com.mitato.config.ClientConfig;
import com.mitato.manager.EventManager;
import com.mitato.view.TextProgressBar;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the list's long-click handler and as a listener for both event-data and download
 * replies. Because there is a single m_nDownLoadID, one instance tracks one menu target and at
 * most one download at a time.
 */
public class OnItemLongClickListener_EventList implements AdapterView.OnItemLongClickListener, CloudClientAndroid.OnGetEventDataListener, CloudClientAndroid.OnDownloadListener
{
	private MainActivity m_MainActivity = null;
	/**
	 * Taken from the event video reply. A nonzero value selects the 10 s slice timeout in
	 * CheckDownload, and zero selects 30 s.
	 */
	private long m_nSourceP2PConnectionID = -1;
	/**
	 * Request handle returned by the cloud client; a value of zero or less means the request was
	 * not sent.
	 */
	private long m_nPacketIndex = -1;
	private CloudEvent m_TargetEvent = null;
	private CloudEventChannelEvent m_TargetChannelEvent = null;
	private CloudSource m_TargetSource = null;
	/**
	 * Zero means no download is active. Every download callback and the timer compare against it,
	 * so zeroing it makes late replies for an old task fall through.
	 */
	private long m_nDownLoadID = 0;
	/**
	 * True when the user picked Download (keep the file) and false for Playback (temporary file).
	 * It is not cleared by ResetDownload.
	 */
	private boolean m_bSaveDownload = false;
	private int m_nDownloadCount = 0;
	/**
	 * One flag per slice, set once that slice's bytes are written to the .dat file.
	 */
	private boolean[] m_DownloadStatus = null;
	/**
	 * Slice index in flight for each window slot. A slot is marked free with -1, and its time with
	 * 0, when its slice arrives or times out.
	 */
	private int[] m_DownloadWindowIndex = null;
	private long[] m_DownloadWindowTime = null;
	/**
	 * Highest index such that every slice from 0 up to it is written; -1 when none are.
	 * DownloadNextChunk treats length - 1 as completion.
	 */
	private int m_nMinDownloadIndex = -1;
	private RandomAccessFile m_raFile = null;
	/**
	 * Video name reported by the event video reply, passed unchanged to every DownloadData call.
	 */
	private String m_szDownloadFilePath = null;
	/**
	 * Final file name. Data goes to the same path with the extension replaced by ".dat" until
	 * every slice is written.
	 */
	private String m_szDownloadFileName = null;
	private String m_szDownloadFileExtName = null;
	/**
	 * Slice i starts at byte offset i * m_nChunkSize in the .dat file.
	 */
	private int m_nChunkSize = 0;
	private Timer m_CheckDownloadTimer = null;
	/**
	 * Count of expired slice requests over the whole download, not per slot.
	 */
	private int m_nTotalDownloadError = 0;
	private TextProgressBar m_DownloadProgressBar = null;
	
	/**
	 * Only stores the activity; no cloud listener is registered until the user starts an action.
	 */
	public OnItemLongClickListener_EventList(MainActivity MainActivity)
	{
		m_MainActivity = MainActivity;
	}
	
	@Override
	protected void finalize() throws Throwable 
	{
		// Stops any download still running when the object is collected.
		ResetDownload();
		
		super.finalize();
	}
	
	/**
	 * Returns download state to idle: it cancels the poll timer, stops the cloud task, unregisters
	 * the download listener, drops slice bookkeeping and closes the file. m_bSaveDownload,
	 * m_szDownloadFileExtName and m_TargetChannelEvent are kept, so the completion, timeout and
	 * error paths can still read them afterwards. Callers that need the file name copy it first,
	 * because it is cleared here.
	 */
	private void ResetDownload()
	{		
		DeleteCheckDownloadTimer();
		
		if(m_nDownLoadID != 0)
		{
			// The thread runs after m_nDownLoadID is zeroed below, so the id is captured first.
			final long nDownloadIDTemp = m_nDownLoadID;
			
			// stop the download on a background thread
			new Thread()
			{
				public void run() 
				{
					m_MainActivity.m_CloudClient.StopDownload(nDownloadIDTemp);
				}
			}.start();
		}
		
		m_nDownLoadID = 0;
		m_MainActivity.m_CloudClient.RemoveOnDownloadListener(this);
		
		m_nDownloadCount = 0;
		m_DownloadStatus = null;
		m_DownloadWindowIndex = null;
		m_DownloadWindowTime = null;
		m_nMinDownloadIndex = -1;
		m_DownloadWindowIndex = null;
		m_DownloadWindowTime = null;
		
		// A close failure is only printed; the reference is dropped either way.
		try 
		{
			if(m_raFile != null)
				m_raFile.close();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		m_raFile = null;
		
		m_szDownloadFileName = null;
		m_nChunkSize = 0;
		m_nTotalDownloadError = 0;
		
		m_DownloadProgressBar = null;
	}
	
	/**
	 * Runs on the UI thread from the one-shot timer. Each slot with a request in flight that has
	 * waited 10 s (nonzero P2P connection id) or 30 s (otherwise) counts one error, is freed, and
	 * DownloadNextChunk re-requests the lowest missing slice. The error budget equals the slice
	 * count, so with 3 slices the fourth expiry aborts the download.
	 */
	private void CheckDownload()
	{
		MainActivity.DumpMsg("CheckDownload");
		
		// The download may have finished or been cancelled after the timer fired.
		if(m_nDownLoadID == 0)
			return;
		
		long nNow = System.currentTimeMillis();
		
		for(int t=0; t<m_DownloadWindowIndex.length; t++)
		{
			if(m_DownloadWindowIndex[t] != -1 && m_DownloadWindowTime[t] != 0)
			{
				if(m_nSourceP2PConnectionID != 0)
				{
					if(nNow - m_DownloadWindowTime[t] >= 10*1000)
					{
						m_nTotalDownloadError ++;
						// Scanning stops once the budget is exceeded; the abort itself happens
						// below.
						if(m_nTotalDownloadError > m_DownloadStatus.length)
							break;
						
						m_DownloadWindowIndex[t] = -1;
						m_DownloadWindowTime[t] = 0;
						DownloadNextChunk();
					}
				}
				else
				{
					if(nNow - m_DownloadWindowTime[t] >= 30*1000)
					{
						m_nTotalDownloadError ++;
						if(m_nTotalDownloadError > m_DownloadStatus.length)
							break;
						
						m_DownloadWindowIndex[t] = -1;
						m_DownloadWindowTime[t] = 0;
						DownloadNextChunk();
					}
				}
			}
		}
		
		// On abort the name is copied before the reset clears it, the message wording follows the
		// download mode, and the partial .dat is deleted. Otherwise the timer is re-armed, so
		// checks repeat about once a second.
		if(m_nTotalDownloadError > m_DownloadStatus.length)
		{
			String szTargetFile = m_szDownloadFileName;
			ResetDownload();
			
			if(m_bSaveDownload)
				m_MainActivity.OpenDialog(m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION, m_MainActivity.m_Locale.EVENT_VIDEO_DOWNLOAD_TIMEOUT, null, true, null);
			else
				m_MainActivity.OpenDialog(m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION, m_MainActivity.m_Locale.EVENT_VIDEO_PROCESS_TIMEOUT, null, true, null);
			
			// The extension is still set because ResetDownload leaves it alone; for example
			// ".../x.mp4" becomes ".../x.dat".
			File file = new File(szTargetFile.replace(m_szDownloadFileExtName, ".dat"));
			if(file.exists())
				file.delete();
		}
		else
			CreateCheckDownloadTimer();
	}

	/**
	 * Either finishes the download or fills free window slots with new requests. It is called
	 * after every received slice and every timeout, so the window keeps refilling.
	 */
	private void DownloadNextChunk()
	{
		if(m_nDownLoadID == 0)
			return;
		
		// m_nMinDownloadIndex only reaches the last index when every slice from 0 up has been
		// written; with 3 slices that means min = 2.
		if(m_nMinDownloadIndex == m_DownloadStatus.length - 1)
		{
			String szFileNameString = m_szDownloadFileName;
			ResetDownload();
			
			//change file extension
			File from = new File(szFileNameString.replace(m_szDownloadFileExtName, ".dat"));
			File to = new File(szFileNameString);
			// The rename happens after ResetDownload has closed the RandomAccessFile on the .dat.
			from.renameTo(to);
			
			if(m_bSaveDownload)
			{
				//update file information
				m_MainActivity.ScanFileToMedia(szFileNameString);
				
				// Built the same way ShowMenu built the save path, so the success message names
				// the folder that now holds the file.
				String szFolderName = m_TargetChannelEvent.m_SourceAlias + "_" + m_TargetChannelEvent.getTypeName() + "_" + EventManager.formatDateForFolder(m_TargetChannelEvent.m_nEventTime);
				szFolderName = EventManager.CheckEventSaveFolderPath(szFolderName);
				
				m_MainActivity.OpenDialog(m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION,
						m_MainActivity.m_Locale.IDS_LIST_ALERT_BACKUPSUCCEED + "/" + EventManager.getDefaultEventSnapshotFolderPath()+ "/" + szFolderName, null, true, null);
			}
			else
			{
				// Playback mode opens the temporary file in the player page instead of reporting a
				// save.
				m_MainActivity.m_breturnFromPlayback = true;
				m_MainActivity.CloseProgressDialog();
				m_MainActivity.LoadEventVideoPlaybackPage(false, szFileNameString);
			}
		}
		else
		{
			// For each slot marked -1, the search runs from the slice after m_nMinDownloadIndex
			// for the first slice that is neither written nor held by another slot. Example:
			// status [T,F,F,F], min 0, slots {2,-1} gives slice 1 for slot 1.
			for(int t=0; t<m_DownloadWindowIndex.length; t++)
			{
				if(m_DownloadWindowIndex[t] == -1)
				{
					for(int u=m_nMinDownloadIndex+1; u<m_DownloadStatus.length; u++)
					{
						if(m_DownloadStatus[u] == false)
						{
							boolean bDownloading = false;
							
							for(int v=0; v<m_DownloadWindowIndex.length; v++)
							{
								if(m_DownloadWindowIndex[v] == u)
								{
									bDownloading = true;
									break;
								}
							}
							
							// Already requested through another slot, so the search moves on to
							// the next slice.
							if(bDownloading)
								continue;
							
							// download next data
							MainActivity.DumpMsg("Download " + u +"/" + m_DownloadStatus.length);
							
							boolean bHaveLicense = false;
							if(m_TargetSource.haveLicense() > 0)
								bHaveLicense = true;
							
							// The break below is taken whether or not the request succeeded. A
							// refused request leaves the slot at -1, and the next call retries it.
							if(m_MainActivity.m_CloudClient.DownloadData(m_nDownLoadID, u, m_szDownloadFilePath, bHaveLicense) >= 0)
							{
								m_DownloadWindowIndex[t] = u;
								m_DownloadWindowTime[t] = System.currentTimeMillis();
							}
							break; 
						}
					}
				}
			}
		}
	}

	/**
	 * Arms a one-shot one-second timer, replacing any existing one. It repeats only because
	 * CheckDownload re-arms it, and it does nothing without an active download.
	 */
	private void CreateCheckDownloadTimer()
	{
		if(m_nDownLoadID != 0)
		{
			DeleteCheckDownloadTimer();
			
			m_CheckDownloadTimer = new Timer();
			m_CheckDownloadTimer.schedule(new TimerTask()
			{
				@Override
				public void run() 
				{
					// TimerTask runs on the Timer's own thread. Posting to the UI thread
					// serialises the check with the download callbacks, which post there too.
					m_MainActivity.runOnUiThread(new Runnable()
					{
						@Override
						public void run() 
						{
							// Checked again because a reset can happen between the timer firing
							// and this runnable running.
							if(m_nDownLoadID != 0)
							{
								DeleteCheckDownloadTimer();
								CheckDownload();
							}
						}
					});
				}
			}, 1*1000);
		}
	}

	/**
	 * cancel and purge drop any pending task; nulling the field lets the next create start fresh.
	 */
	private void DeleteCheckDownloadTimer()
	{
		if(m_CheckDownloadTimer != null)
		{
			m_CheckDownloadTimer.cancel();
			m_CheckDownloadTimer.purge();
			m_CheckDownloadTimer = null;
		}
	}

	/**
	 * nGetVideoResult 1, -3 or -2 adds the video entries to the menu. The long-click path passes
	 * -1 for events it did not query, which adds none. szVideoFileName sets the extension and is
	 * later passed to InitDownload.
	 */
	private void ShowMenu(int nGetVideoResult, String szVideoFileName, int nFileSize)
	{
		//detect file extension
		m_szDownloadFileExtName = ".mp4";
		// A name longer than four characters that ends in ".avi" gives ".avi"; null or any other
		// name gives ".mp4". For example, "clip.avi" gives ".avi".
		if(szVideoFileName != null && szVideoFileName.length() > 4)
		{
			if(szVideoFileName.substring(szVideoFileName.length()-4, szVideoFileName.length()).equals(".avi"))
				m_szDownloadFileExtName = ".avi"; 
		}
		
		// Posted to the UI thread because OnReturnGetEventVideo calls this from a cloud callback.
		m_MainActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run() 
			{
				final List<String> SelectTitleList = new ArrayList<String>();
				
				// Non-channel events get only the Delete entry.
				if(m_TargetChannelEvent != null)
				{
					// The live-view entry appears only when the event's source is found among
					// online sources.
					int nSourceIndex = m_MainActivity.FindOnlineSourceIndexById(m_TargetChannelEvent.m_nSourceCloudID, true, false);
					if(nSourceIndex >= 0)
					{
						SelectTitleList.add(m_MainActivity.m_Locale.IDC_LIST_EVENTSELECT_LIVEVIEW);
					}
					
					SelectTitleList.add(m_MainActivity.m_Locale.EVENT_SNAPSHOT_PLAYBACK);
					SelectTitleList.add(m_MainActivity.m_Locale.EVENT_SNAPSHOT_DOWNLOAD);
					
					if(nGetVideoResult == 1 || nGetVideoResult == -3 || nGetVideoResult == -2)
					{
						SelectTitleList.add(m_MainActivity.m_Locale.EVENT_VIDEO_PLAYBACK);
						SelectTitleList.add(m_MainActivity.m_Locale.EVENT_VIDEO_DOWNLOAD);
					}
				}
				
				SelectTitleList.add(m_MainActivity.m_Locale.EVENT_DELETE);
				
				String[] selectItem = new String[SelectTitleList.size()];
				SelectTitleList.toArray(selectItem);
				
				AlertDialog.Builder AlertBuilder = new AlertDialog.Builder(m_MainActivity);
				// The choice is matched by label text, so the branches depend on the locale
				// strings being distinct; on a tie the earlier branch wins.
				AlertBuilder.setItems(selectItem, new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int which) 
					{
						m_MainActivity.DoVibrate(MainActivity.VIBRATE_NORMAL);
						
						if(selectItem[which].equals(m_MainActivity.m_Locale.IDC_LIST_EVENTSELECT_LIVEVIEW))
						{
							m_MainActivity.m_nFullScreenIndex = m_MainActivity.FindOnlineSourceIndexById(m_TargetChannelEvent.m_nSourceCloudID, true, false);
							m_MainActivity.m_breturnFromPlayback = true;
							m_MainActivity.ChangeLayout(m_MainActivity.m_nOnView, MainActivity.ON_VIEW_LIVEVIEW_FULLSCREEN);
						}
						else if(selectItem[which].equals(m_MainActivity.m_Locale.EVENT_SNAPSHOT_PLAYBACK))
						{
							m_MainActivity.m_breturnFromPlayback = true;
							m_MainActivity.SwitchEventSnapshotPlaybackPage(m_TargetChannelEvent);
						}
						else if(selectItem[which].equals(m_MainActivity.m_Locale.EVENT_SNAPSHOT_DOWNLOAD))
						{
							// The listener is added before the request so the reply reaches
							// OnReturnGetEventSnapshot. A packet index of zero or less means no
							// reply will come, so the listener is removed and an error is shown.
							m_MainActivity.m_ProgressDialog = ProgressDialog.show(m_MainActivity, m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION, m_MainActivity.m_Locale.COMMON_ALERT_PROCESSING, true, false);
							m_MainActivity.m_CloudClient.AddOnGetEventDataListener(OnItemLongClickListener_EventList.this);
							
							boolean bHaveLicense = false;
							if(m_TargetSource.haveLicense() > 0)
								bHaveLicense = true;
							
							m_nSourceP2PConnectionID = m_TargetSource.GetP2PConnectionID();
							m_nPacketIndex = m_MainActivity.m_CloudClient.GetEventSnapshot(m_TargetChannelEvent.m_nSourceCloudID, m_TargetSource.GetDefaultChannelIndex(), m_TargetChannelEvent.m_nEventTime, bHaveLicense);
							if(m_nPacketIndex <= 0)
							{
								m_MainActivity.m_CloudClient.RemoveOnGetEventDataListener(OnItemLongClickListener_EventList.this);
								m_MainActivity.CloseProgressDialog();
								m_MainActivity.OpenDialog(m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION, m_MainActivity.m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN, null, true, null);
							}
						}
						else if(selectItem[which].equals(m_MainActivity.m_Locale.EVENT_VIDEO_PLAYBACK) || selectItem[which].equals(m_MainActivity.m_Locale.EVENT_VIDEO_DOWNLOAD))
						{
							// Results -3 and -2 show a message instead of starting a download.
							if(nGetVideoResult == -3)
							{
								m_MainActivity.runOnUiThread(new Runnable()
								{
									@Override
									public void run() 
									{
										m_MainActivity.OpenDialog(m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION, m_MainActivity.m_Locale.IDS_LIST_ALERT_EVENTDATAPREPARING, null, true, null);
									}
								});
							}
							else if(nGetVideoResult == -2)
							{
								m_MainActivity.runOnUiThread(new Runnable()
								{
									@Override
									public void run() 
									{
										m_MainActivity.OpenDialog(m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION, m_MainActivity.m_Locale.EVENT_VIDEO_NOT_EXIST, null, true, null);
									}
								});
							}
							else
							{
								if(selectItem[which].equals(m_MainActivity.m_Locale.EVENT_VIDEO_PLAYBACK))
									m_bSaveDownload = false;
								else
									m_bSaveDownload = true;
								
								if(m_bSaveDownload)
								{
									String szFolderName = m_TargetChannelEvent.m_SourceAlias + "_" + m_TargetChannelEvent.getTypeName() + "_" + EventManager.formatDateForFolder(m_TargetChannelEvent.m_nEventTime);
									szFolderName = EventManager.CheckEventSaveFolderPath(szFolderName);
									
									// The saved file goes to storage/default snapshot folder/event
									// folder/formatted event time plus extension.
									m_szDownloadFileName = ClientConfig.getDeviceStoragePath() + "/" + EventManager.getDefaultEventSnapshotFolderPath() + "/" + szFolderName + "/" + EventManager.formatDateForFolder(m_TargetChannelEvent.m_nEventTime) + m_szDownloadFileExtName;
									File file = new File(m_szDownloadFileName);
									// An existing saved file asks first. Yes starts the same
									// InitDownload as below, and the old file is deleted in
									// OnReturnInitDownload only after init succeeds.
									if(file.exists())
									{
										AlertDialog.Builder AlertBuilder = new AlertDialog.Builder(m_MainActivity);
										
										AlertBuilder.setTitle(m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION);
										AlertBuilder.setMessage(m_MainActivity.m_Locale.EVENT_VIDEO_PROCESS_FILE_EXIST);
										AlertBuilder.setCancelable(false);
										
										AlertBuilder.setPositiveButton(m_MainActivity.m_Locale.COMMON_BUTTON_YES, new DialogInterface.OnClickListener()
										{
											@Override
											public void onClick(DialogInterface dialog, int which) 
											{
												m_MainActivity.DoVibrate(MainActivity.VIBRATE_NORMAL);
												
												m_MainActivity.m_ProgressDialog = ProgressDialog.show(m_MainActivity, m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION, m_MainActivity.m_Locale.COMMON_ALERT_PROCESSING, true, false);
												m_MainActivity.m_CloudClient.AddOnDownloadListener(OnItemLongClickListener_EventList.this);
												
												boolean bHaveLicense = false;
												if(m_TargetSource.haveLicense() > 1)
													bHaveLicense = true;
												
												m_nDownLoadID = m_MainActivity.m_CloudClient.InitDownload(m_TargetSource.GetSourceCloudID(), m_TargetSource.GetUserAccount(), m_TargetSource.GetUserPassword(), szVideoFileName, bHaveLicense);
												if(m_nDownLoadID <= 0)
												{
													m_MainActivity.m_CloudClient.RemoveOnDownloadListener(OnItemLongClickListener_EventList.this);
													m_MainActivity.OpenDialog(m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION, m_MainActivity.m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN, null, true, null);
												}
											}
										});
										
										AlertBuilder.setNegativeButton(m_MainActivity.m_Locale.COMMON_BUTTON_NO, new DialogInterface.OnClickListener()
										{
											@Override
											public void onClick(DialogInterface dialog, int which) 
											{
												m_MainActivity.DoVibrate(MainActivity.VIBRATE_NORMAL);
											}
										});
										
										m_MainActivity.m_ProgressDialog2 = AlertBuilder.show();
										
										// The return keeps the download below from starting before
										// the user answers.
										return;
									}
								}
								else
								{
									// The playback file name carries the ".temp_" marker plus
									// source id and event time; OnReturnInitDownload uses that
									// marker to clear old temporary files.
									m_szDownloadFileName = ClientConfig.getDeviceStoragePath() + "/" + EventManager.getDefaultEventSnapshotFolderPath() + "/" + ".temp" + "_" + m_TargetChannelEvent.m_nSourceCloudID + "_" + EventManager.formatDateForFolder(m_TargetChannelEvent.m_nEventTime) + m_szDownloadFileExtName;
									File file = new File(m_szDownloadFileName);
									// A temporary file already on disk for this event is played
									// directly, with no download.
									if(file.exists())
									{
										m_MainActivity.m_breturnFromPlayback = true;
										m_MainActivity.CloseProgressDialog();
										m_MainActivity.LoadEventVideoPlaybackPage(false, m_szDownloadFileName);
										
										return;
									}
								}
								
								// The reply arrives at OnReturnInitDownload and is matched by the
								// id stored here.
								m_MainActivity.m_ProgressDialog = ProgressDialog.show(m_MainActivity, m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION, m_MainActivity.m_Locale.COMMON_ALERT_PROCESSING, true, false);
								m_MainActivity.m_CloudClient.AddOnDownloadListener(OnItemLongClickListener_EventList.this);
								
								boolean bHaveLicense = false;
								if(m_TargetSource.haveLicense() > 1)
									bHaveLicense = true;
								
								m_nDownLoadID = m_MainActivity.m_CloudClient.InitDownload(m_TargetSource.GetSourceCloudID(), m_TargetSource.GetUserAccount(), m_TargetSource.GetUserPassword(), szVideoFileName, bHaveLicense);
								// An id of zero or less means no task was started, so no download
								// callbacks will come and the listener is removed.
								if(m_nDownLoadID <= 0)
								{
									m_MainActivity.m_CloudClient.RemoveOnDownloadListener(OnItemLongClickListener_EventList.this);
									m_MainActivity.OpenDialog(m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION, m_MainActivity.m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN, null, true, null);
								}
							}
						}
						else if(selectItem[which].equals(m_MainActivity.m_Locale.EVENT_DELETE))
						{
							// Deleting needs confirmation; the reply arrives at
							// OnReturnRemoveSourceEventLog.
							AlertDialog.Builder AlertBuilder = new AlertDialog.Builder(m_MainActivity);
							
							AlertBuilder.setTitle(m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION);
							AlertBuilder.setMessage(m_MainActivity.m_Locale.EVENT_ALERT_DELETE);
							AlertBuilder.setNegativeButton(m_MainActivity.m_Locale.COMMON_BUTTON_NO, null);
							AlertBuilder.setPositiveButton(m_MainActivity.m_Locale.COMMON_BUTTON_YES, new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface arg0, int arg1) 
								{
									m_MainActivity.DoVibrate(MainActivity.VIBRATE_NORMAL);
									
									m_MainActivity.m_ProgressDialog2 = ProgressDialog.show(m_MainActivity, m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION, m_MainActivity.m_Locale.COMMON_ALERT_PROCESSING, true, false);
									m_MainActivity.m_CloudClient.AddOnGetEventDataListener(OnItemLongClickListener_EventList.this);
									
									CloudEvent[] CloudEventArray = {m_TargetEvent};
									// A result of zero or less means the request was not sent, so
									// the listener is removed at once.
									if(m_MainActivity.m_CloudClient.RemoveSourceEventLog(CloudEventArray) <= 0)
									{
										m_MainActivity.m_CloudClient.RemoveOnGetEventDataListener(OnItemLongClickListener_EventList.this);
										m_MainActivity.OpenDialog(m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION, m_MainActivity.m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN, null, true, null);
									}
								}
							});
							
							m_MainActivity.m_ProgressDialog = AlertBuilder.show();
						}
					}
				});
				
				m_MainActivity.m_ProgressDialog = AlertBuilder.show();
			}
		});
	}
	
	/**
	 * Returns true on every path, which consumes the long click.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,final int nEventIndex, long id) 
	{
		m_TargetEvent = m_MainActivity.m_EventList.get(nEventIndex);
		m_TargetChannelEvent = null;
		
		m_MainActivity.DoVibrate(MainActivity.VIBRATE_NORMAL);
		m_MainActivity.m_nTargetEventIndex = nEventIndex;
		if(m_TargetEvent.m_nEventType == CloudEvent.EVENT_CHANNEL_EVENT)
		{
			m_TargetChannelEvent = (CloudEventChannelEvent)m_TargetEvent;
			
			int nSourceIndex = m_MainActivity.GetSourceIndexFromEvent(m_TargetChannelEvent.m_nSourceCloudID);
			m_TargetSource = m_MainActivity.m_SourceList.get(nSourceIndex);
			
			// Bit 0 of the mask makes the handler query the event video first. The menu is then
			// built from that reply rather than shown here.
			if((m_TargetChannelEvent.m_nEventMaskParam & 1) == 1)
			{
				boolean bHaveLicense = false;
				// A license level above 1 lets the query go ahead even when the source is offline;
				// without it, an offline source ends with the not-exist message.
				if(m_TargetSource.haveLicense() > 1)
					bHaveLicense = true;
				else if(m_TargetSource.GetStatus() == CloudSource.CONNECT_STATUS.OFFLINE)
				{
					m_MainActivity.OpenDialog(m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION, m_MainActivity.m_Locale.EVENT_VIDEO_NOT_EXIST, null, true, null);
					return true;
				}
				
				m_MainActivity.m_ProgressDialog = ProgressDialog.show(m_MainActivity, m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION, m_MainActivity.m_Locale.COMMON_ALERT_PROCESSING, true, false);
				m_MainActivity.m_CloudClient.AddOnGetEventDataListener(this);
				// The reply lands in OnReturnGetEventVideo, which calls ShowMenu.
				m_nPacketIndex = m_MainActivity.m_CloudClient.GetEventVideo(m_TargetChannelEvent.m_nSourceCloudID, m_TargetChannelEvent.m_nChannelIndex, m_TargetChannelEvent.m_nEventTime, bHaveLicense);
				if(m_nPacketIndex <= 0)
				{
					m_MainActivity.m_CloudClient.RemoveOnGetEventDataListener(this);
					m_MainActivity.OpenDialog(m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION, m_MainActivity.m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN, null, true, null);
				}
			}
			else
				ShowMenu(-1, null, 0);
        }
		else
        	ShowMenu(-1, null, 0);
		
		return true;
	}
	
	/**
	 * Normalises the result code before building the menu. With connection id 0, -13 becomes -3
	 * and -12 becomes -2, and -1 with no name and no size becomes -2. Any code other than 1, -3 or
	 * -2 hides the video entries. The connection id and file name are kept for the download.
	 */
	@Override
	public void OnReturnGetEventVideo(final long nP2PConnectionID, long nPacketIndex, int nResult, final String szVideoFileName, final int nFileSize) 
	{
		m_MainActivity.CloseProgressDialog();
		m_MainActivity.m_CloudClient.RemoveOnGetEventDataListener(this);
		
		if(nP2PConnectionID == 0 && nResult == -13)
			nResult = -3;
		if(nP2PConnectionID == 0 && nResult == -12)
			nResult = -2;
		if(nResult == -1 && szVideoFileName == null && nFileSize <= 0)
			nResult = -2;
					
		m_nSourceP2PConnectionID = nP2PConnectionID;
		m_szDownloadFilePath = szVideoFileName;
		ShowMenu(nResult, szVideoFileName, nFileSize);
	}
	
	/**
	 * Ignored unless the task id matches the current download. On a positive result it prepares
	 * storage, sizes the bookkeeping from the file and chunk sizes, and sends the first batch of
	 * slice requests.
	 */
	@Override
	public void OnReturnInitDownload(long nDownloadTaskID, final int nResult, int nStreamIndex, final long nFileSize, final long nChunkSize, final long nMaxWindowSize) 
	{
		if(nDownloadTaskID == m_nDownLoadID)
		{
			m_MainActivity.runOnUiThread(new Runnable()
			{
				@Override
				public void run() 
				{
					boolean bInitSucc = false;
					String szErrorString;
					if(m_bSaveDownload)
						szErrorString = m_MainActivity.m_Locale.EVENT_VIDEO_DOWNLOAD_FAIL;
					else
						szErrorString = m_MainActivity.m_Locale.EVENT_VIDEO_PROCESS_FAIL;
					
					if(nResult > 0)
					{
						try
						{
							if(m_bSaveDownload)
							{
								// Save mode removes the previous file (overwrite already
								// confirmed), creates the event folder and creates an empty .dat.
								File file = new File(m_szDownloadFileName);
								if(file.exists())
									file.delete();
								
								String szFolderName = EventManager.CheckEventSaveFolderPath(m_TargetChannelEvent.m_SourceAlias + "_" + m_TargetChannelEvent.getTypeName() + "_" + EventManager.formatDateForFolder(m_TargetChannelEvent.m_nEventTime));
								File TargetFolder = new File(ClientConfig.getDeviceStoragePath() + "/" + EventManager.getDefaultEventSnapshotFolderPath() + "/" + szFolderName);
								TargetFolder.mkdirs();
								
								file = new File(m_szDownloadFileName.replace(m_szDownloadFileExtName, ".dat"));
								file.createNewFile();
							}
							else
							{
								File TargetFolder = new File(ClientConfig.getDeviceStoragePath() + "/" + EventManager.getDefaultEventSnapshotFolderPath());
								TargetFolder.mkdirs();
								
								// Playback mode deletes every file in the default folder whose
								// name contains ".temp_", including earlier cached playback files
								// and leftover parts, before creating this one.
								File[] FileList = TargetFolder.listFiles();
								if(FileList != null)
								{
									for(File TempFile: FileList)
									{
										if(TempFile.isFile() && TempFile.getName().indexOf(".temp_") != -1)
											TempFile.delete();
									}
								}
								
								File file = new File(m_szDownloadFileName.replace(m_szDownloadFileExtName, ".dat"));
								file.createNewFile();
							}
							
							// setLength preallocates the full size so slices arriving in any order
							// can be written in place with seek.
							m_raFile = new RandomAccessFile(m_szDownloadFileName.replace(m_szDownloadFileExtName, ".dat"), "rw");
							m_raFile.setLength(nFileSize);
						} 
						catch (Exception e)
						{
							e.printStackTrace();
							
							if(m_bSaveDownload)
								szErrorString = m_MainActivity.m_Locale.EVENT_VIDEO_DOWNLOAD_FAIL_FULL;
							else
								szErrorString = m_MainActivity.m_Locale.EVENT_VIDEO_PROCESS_FAIL_FULL;
							
							m_MainActivity.CloseProgressDialog();
							ResetDownload();
							m_MainActivity.OpenDialog(m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION, szErrorString, null, true, null);
							
							return;
						}
					
						// The slice count is rounded up: 2,500,000 bytes in 1,000,000-byte chunks
						// is 2 with 500,000 left over, so 3 slices.
						int nTotalSliceNumber = (int)(nFileSize / nChunkSize);
						if(nFileSize % nChunkSize != 0)
							nTotalSliceNumber ++;
						
						m_nChunkSize = (int)nChunkSize;
						m_nDownloadCount = 0;
						m_DownloadStatus = new boolean[nTotalSliceNumber];
						for(int t=0; t<m_DownloadStatus.length; t++)
							m_DownloadStatus[t] = false;
						m_DownloadWindowIndex = new int[(int)nMaxWindowSize];
						m_DownloadWindowTime = new long[(int)nMaxWindowSize];
						m_nMinDownloadIndex = -1;
						
						bInitSucc = true;
						// The first min(nMaxWindowSize, slice count) slices are requested, with
						// slot t holding slice t. One refused request fails the whole init.
						for(int t=0; t<nMaxWindowSize; t++)
						{
							if(t >= m_DownloadStatus.length)
								break;
							
							MainActivity.DumpMsg("Download " + t +"/" + nTotalSliceNumber);
							
							boolean bHaveLicense = false;
							if(m_TargetSource.haveLicense() > 0)
								bHaveLicense = true;
							
							if(m_MainActivity.m_CloudClient.DownloadData(m_nDownLoadID, t, m_szDownloadFilePath, bHaveLicense) < 0)
							{
								bInitSucc = false;
								break;
							}
							
							m_DownloadWindowIndex[t] = t;
							m_DownloadWindowTime[t] = System.currentTimeMillis();
						}
					}
					
					m_MainActivity.CloseProgressDialog();
					
					if(!bInitSucc)
					{
						ResetDownload();
						m_MainActivity.OpenDialog(m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION, szErrorString, null, true, null);
					}
					else
					{
						// Polling starts before the progress dialog is built.
						CreateCheckDownloadTimer();
						
						LayoutInflater inflater = LayoutInflater.from(m_MainActivity);
						View EventDownloadDialogView = inflater.inflate(R.layout.event_download_progress_dialog, null);
						AlertDialog.Builder AlertBuilder = new AlertDialog.Builder(m_MainActivity);
						
						AlertBuilder.setTitle(m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION);
						AlertBuilder.setView(EventDownloadDialogView);
						AlertBuilder.setCancelable(false);
						m_MainActivity.m_ProgressDialog = AlertBuilder.create();
						
						m_DownloadProgressBar = (TextProgressBar)EventDownloadDialogView.findViewById(R.id.event_download_progressBar);
						// The bounds are saved and reapplied so the replacement drawable keeps the
						// old one's size and position.
						Rect bounds = m_DownloadProgressBar.getProgressDrawable().getBounds();
						m_DownloadProgressBar.setProgressDrawable(m_MainActivity.getResources().getDrawable(R.drawable.progressbar_color_blue));
						m_DownloadProgressBar.getProgressDrawable().setBounds(bounds);
						m_DownloadProgressBar.setProgress(0);
						m_DownloadProgressBar.setText(m_MainActivity.m_Locale.IDS_LIST_FIRMWARE_DOWNLOADING + " 0%");
						
						// Playback hides the percentage bar and shows only a processing title.
						if(!m_bSaveDownload)
						{
							m_DownloadProgressBar.setVisibility(View.GONE);
							
							TextView TextViewTitle = (TextView)EventDownloadDialogView.findViewById(R.id.event_download_textView_title);
							TextViewTitle.setText(m_MainActivity.m_Locale.COMMON_ALERT_PROCESSING);
						}
						else
						{
							m_DownloadProgressBar.setVisibility(View.VISIBLE);
							
							TextView TextViewTitle = (TextView)EventDownloadDialogView.findViewById(R.id.event_download_textView_title);
							TextViewTitle.setText(m_MainActivity.m_Locale.IDS_LIST_FIRMWARE_DOWNLOADING);
						}
						
						Button btnEventDownloadCancel = (Button)EventDownloadDialogView.findViewById(R.id.event_download_button_cancel);
						btnEventDownloadCancel.setText(m_MainActivity.m_Locale.COMMON_BUTTON_CANCEL);
						btnEventDownloadCancel.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v) 
							{
								// The cancel handler copies the name before the reset clears it,
								// then deletes the partial .dat.
								String szTargetFile = m_szDownloadFileName;
								
								ResetDownload();
								m_MainActivity.CloseProgressDialog();
								
								File file = new File(szTargetFile.replace(m_szDownloadFileExtName, ".dat"));
								if(file.exists())
									file.delete();
							}
						});
						
						m_MainActivity.m_ProgressDialog.show();
					}
				}
			});
		}
	}

	/**
	 * A slice held by a window slot is written at chunkIndex * m_nChunkSize; for example, slice 2
	 * with size 65536 goes to byte 131072. Every branch except the null-file reset ends in
	 * DownloadNextChunk, so the window refills even when the data is dropped.
	 */
	@Override
	public void OnReceiveDownloadData(long nDownloadTaskID, short nDataType, final long nChunkIndex, long nTotalChunk, final byte[] pStreamData) 
	{
		if(nDownloadTaskID == m_nDownLoadID)
		{
			m_MainActivity.runOnUiThread(new Runnable()
			{
				@Override
				public void run() 
				{
					// A null file means the download was reset or never initialised, so the state
					// is cleared.
					if(m_raFile != null)
					{
						MainActivity.DumpMsg("Receive " + nChunkIndex +"/" + m_DownloadStatus.length + ", " + String.valueOf(pStreamData[0]));
						
						int nWindowIndex = -1;
						for(int t=0; t<m_DownloadWindowIndex.length; t++)
						{
							if(m_DownloadWindowIndex[t] == nChunkIndex)
							{
								nWindowIndex = t;
								break;
							}
						}
						
						// Data for a slice no slot holds, for example after it timed out and its
						// slot was reassigned, is not written.
						if(nWindowIndex == -1)
							DownloadNextChunk();
						else
						{
							m_DownloadWindowIndex[nWindowIndex] = -1;
							m_DownloadWindowTime[nWindowIndex] = 0;
							
							// Out-of-range or already-written slices free their slot and are
							// dropped.
							if(nChunkIndex >= m_DownloadStatus.length)
								DownloadNextChunk();
							else
							{
								if(m_DownloadStatus[(int)nChunkIndex] == true)
									DownloadNextChunk();
								else
								{
									try 
									{
										m_raFile.seek(m_nChunkSize * nChunkIndex);
										m_raFile.write(pStreamData);
									} 
									catch (IOException e) 
									{
										// After a write failure the slice stays unwritten, so
										// DownloadNextChunk can request it again through the freed
										// slot.
										e.printStackTrace();
										DownloadNextChunk();
										
										return;
									}
									
									m_DownloadStatus[(int)nChunkIndex] = true;
									m_nDownloadCount ++;
									
									// Integer percentage: 2 of 3 slices gives 66.
									int nDownloadPercent = m_nDownloadCount * 100 / m_DownloadStatus.length;
									m_DownloadProgressBar.setProgress(nDownloadPercent);
									m_DownloadProgressBar.setText(m_MainActivity.m_Locale.IDS_LIST_FIRMWARE_DOWNLOADING + " " + nDownloadPercent + "%");
									
									// Advances past the contiguous written prefix: status
									// [T,T,F,T] from -1 stops at 1.
									for(int t=m_nMinDownloadIndex+1; t<m_DownloadStatus.length; t++)
									{
										if(m_DownloadStatus[t] == true)
											m_nMinDownloadIndex = t;
										else
											break;
									}
									
									DownloadNextChunk();
								}
							}
						}
					}
					else
						ResetDownload();
				}
			});
		}
	}
	
	/**
	 * The id is compared on the UI thread so a reset made in between is seen. On a match it
	 * reports failure by mode and deletes the partial .dat.
	 */
	@Override
	public void OnReceiveDownloadError(final long nDownloadTaskID, int nErrorCode) 
	{
		m_MainActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run() 
			{
				if(nDownloadTaskID != m_nDownLoadID || m_nDownLoadID == 0)
					return;
				
				String szTargetFile = m_szDownloadFileName;
				ResetDownload();
				
				if(m_bSaveDownload)
					m_MainActivity.OpenDialog(m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION, m_MainActivity.m_Locale.EVENT_VIDEO_DOWNLOAD_FAIL, null, true, null);
				else
					m_MainActivity.OpenDialog(m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION, m_MainActivity.m_Locale.EVENT_VIDEO_PROCESS_FAIL, null, true, null);
				
				if(szTargetFile != null)
				{
					File file = new File(szTargetFile.replace(m_szDownloadFileExtName, ".dat"));
					if(file.exists())
						file.delete();
				}
			}
		});
	}

	/**
	 * On error the message depends on the connection id: -3 means not-exist when the id is 0 and
	 * preparing otherwise. If the message would be the unknown error and a snapshot for the event
	 * is cached locally, that snapshot is saved instead. On success every returned snapshot is
	 * stored.
	 */
	@Override
	public void OnReturnGetEventSnapshot(long nP2PConnectionID,	long nPacketIndex, int nResult, final CloudEventSnapshot[] EventSnapshotArray) 
	{
		m_MainActivity.CloseProgressDialog();
		m_MainActivity.m_CloudClient.RemoveOnGetEventDataListener(this);
		
		Runnable handle;
		
		if(nResult < 0)
		{
			int errorCode = nResult;
			handle = new Runnable()
			{
				@Override
				public void run() 
				{
					String alertMsg;
					if(nP2PConnectionID == 0)
					{
						switch(errorCode)
						{
							case -3:
								alertMsg = m_MainActivity.m_Locale.EVENT_SNAPSHOT_NOT_EXIST;
								break;
							case -13:
								alertMsg = m_MainActivity.m_Locale.IDS_LIST_ALERT_EVENTDATAPREPARING;
								break;
							case -99:
							default:
								alertMsg = m_MainActivity.m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN;
								break;
						}
					}
					else
					{
						switch(errorCode)
						{
							case -3:
								alertMsg = m_MainActivity.m_Locale.IDS_LIST_ALERT_EVENTDATAPREPARING;
								break;
							case -99:
							default:
								alertMsg = m_MainActivity.m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN;
								break;
						}
					}
					
					byte[] pSnapshot = EventManager.loadChannelEventSnpashotFromSD(m_MainActivity.m_CloudClient.GetDispatchServerIP(), m_MainActivity.m_CloudClient.GetUserName(), m_TargetChannelEvent);
					if(alertMsg.equals(m_MainActivity.m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN) && pSnapshot != null)
					{
						String folder = m_TargetChannelEvent.m_SourceAlias + "_" + m_TargetChannelEvent.getTypeName() + "_" + EventManager.formatDateForFolder(m_TargetChannelEvent.m_nEventTime);
						folder = EventManager.CheckEventSaveFolderPath(folder);
						
						CloudEventSnapshot[] EventSnapshotArrayTemp = new CloudEventSnapshot[1];
						EventSnapshotArrayTemp[0] = new CloudEventSnapshot(pSnapshot, m_TargetChannelEvent.m_nEventTime);
						String[] filepath = EventManager.storeEventSnapshotToSD(folder, EventSnapshotArrayTemp);
						if(filepath != null)
						{
							// update file information
							for(int t=filepath.length-1; t>=0; t--)
							{
								if(!filepath[t].isEmpty())
									m_MainActivity.ScanFileToMedia(filepath[t]);
							}
							
							m_MainActivity.OpenDialog(m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION,
									m_MainActivity.m_Locale.IDS_LIST_ALERT_BACKUPSUCCEED + "/" + EventManager.getDefaultEventSnapshotFolderPath() + "/" + folder, null, true, null);
						}
					}
					else
						m_MainActivity.OpenDialog(m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION, alertMsg, null, true, null);
				}
			};
		}
		else
		{
			handle = new Runnable()
			{
				@Override
				public void run() 
				{
					String folder = m_TargetChannelEvent.m_SourceAlias + "_" + m_TargetChannelEvent.getTypeName() + "_" + EventManager.formatDateForFolder(m_TargetChannelEvent.m_nEventTime);
					folder = EventManager.CheckEventSaveFolderPath(folder);
					
					String[] filepath = EventManager.storeEventSnapshotToSD(folder, EventSnapshotArray);
					if(filepath != null)
					{
						// update file information
						for(int t=filepath.length-1; t>=0; t--)
						{
							if(!filepath[t].isEmpty())
								m_MainActivity.ScanFileToMedia(filepath[t]);
						}
						
						m_MainActivity.OpenDialog(m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION,
								m_MainActivity.m_Locale.IDS_LIST_ALERT_BACKUPSUCCEED + "/" + EventManager.getDefaultEventSnapshotFolderPath() + "/" + folder, null, true, null);
					}
				}
			};
		}
		
		m_MainActivity.runOnUiThread(handle);
	}
	
	/**
	 * On success it removes the event's local file and list entry, refreshes the adapter, and then
	 * restarts the snapshot search, or refreshes the timeline sidebar in search mode.
	 */
	@Override
	public void OnReturnRemoveSourceEventLog(long nPacketIndex, int nResult)
	{
		m_MainActivity.m_CloudClient.RemoveOnGetEventDataListener(this);
		
		if(nResult > 0)
		{
			m_MainActivity.runOnUiThread(new Runnable()
			{
				@Override
				public void run() 
				{
					// Search is stopped before the list entry is removed.
					m_MainActivity.StopSearchEventSnapshot();
					
					EventManager.RemoveTargetEventFile(m_MainActivity.m_CloudClient.GetDispatchServerIP(), m_MainActivity.m_CloudClient.GetUserName(), m_TargetEvent);
					
					m_MainActivity.m_EventList.remove(m_TargetEvent);
					m_MainActivity.m_CloudEventListAdapter.notifyDataSetChanged();
					
					if(!m_MainActivity.m_bEventSearchMode)
						m_MainActivity.StartSearchEventSnapshot();
					else
					{
						m_MainActivity.vSideBar.setDisapper(1);
						m_MainActivity.showTimelineSidebar();
					}
				}
			}); 
		}
		else
		{
			m_MainActivity.runOnUiThread(new Runnable()
			{
				@Override
				public void run() 
				{
					m_MainActivity.OpenDialog(m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION, m_MainActivity.m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN, null, true, null);
				}
			});
		}
		
		// The progress dialog is closed for both outcomes.
		m_MainActivity.CloseProgressDialog();
	}
}
