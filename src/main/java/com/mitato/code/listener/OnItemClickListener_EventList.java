/*
 * Handles taps on event list rows. For a channel event with mask bit 0 set, it asks the cloud
 * client for the event video, then either opens a local copy that already exists or downloads the
 * file in chunks into a preallocated ".dat" file. The download keeps a sliding window of
 * outstanding chunk requests. Cloud callbacks pass their work to the UI thread with runOnUiThread,
 * and that work reads and updates the shared window, status and file fields. A one-second timer
 * that re-arms itself reissues requests that have timed out. When every chunk is written, the
 * ".dat" file is renamed to the final name and the video is played, or reported as saved.
 */
package com.mitato.code.listener;

import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import java.util.Timer;
import java.util.TimerTask;

/**
 * Tracks one target event and one download at a time in its fields, so a new tap replaces the
 * target that later callbacks read.
 */
public class OnItemClickListener_EventList implements AdapterView.OnItemClickListener, CloudClientAndroid.OnGetEventDataListener, CloudClientAndroid.OnDownloadListener {

	/**
	 * Set in onItemClick and read by the get-video and download callbacks that follow.
	 */
	private CloudEvent m_TargetEvent = null;
	private CloudEventChannelEvent m_TargetChannelEvent = null;
	private CloudSource m_TargetSource = null;
			
	/**
	 * Packet index returned by GetEventVideo; zero or negative means the request was not sent.
	 */
	private long m_nPacketIndex = -1;	
	
	private long m_nSourceP2PConnectionID = -1;	
	
	/**
	 * Zero means no active download; callbacks that carry any other task ID are ignored, and
	 * ResetDownload sets it back to zero.
	 */
	private long m_nDownLoadID = 0;
	/**
	 * False hides the progress bar, shows a processing title and plays the video on completion;
	 * true shows progress and reports the save folder instead.
	 */
	private boolean m_bSaveDownload = false;
	private int m_nDownloadCount = 0;	
	/**
	 * One flag per chunk, set once that chunk's bytes are written to m_raFile.
	 */
	private boolean[] m_DownloadStatus = null;
	/**
	 * Parallel window slots: the index is the chunk requested (-1 when the slot is idle) and the
	 * time is when it was sent (0 when idle).
	 */
	private int[] m_DownloadWindowIndex = null;
	private long[] m_DownloadWindowTime = null;
	/**
	 * Highest chunk index such that every chunk from 0 up to it is written; -1 while chunk 0 is
	 * missing.
	 */
	private int m_nMinDownloadIndex = -1;
	
	/**
	 * The ".dat" file preset to the full file size; null means no download is open.
	 */
	private RandomAccessFile m_raFile = null;		
	private String m_szDownloadFilePath = null;
	private String m_szDownloadFileName = null;
	private String m_szDownloadFileExtName = null;
	/**
	 * Multiplied by a chunk index to give that chunk's byte offset in m_raFile.
	 */
	private int m_nChunkSize = 0;	
	private Timer m_CheckDownloadTimer = null;			
	/**
	 * Counts timed-out requests; once it exceeds the chunk count the download is abandoned.
	 */
	private int m_nTotalDownloadError = 0;	
	private TextProgressBar m_DownloadProgressBar = null;
	
	private MainActivity m_MainActivity = null;
	
    public OnItemClickListener_EventList(MainActivity mainActivity) {
    	this.m_MainActivity = mainActivity;
    }
    
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int nEventIndex, long arg3) {
        // The extension resets to ".mp4" on every tap and may switch to ".avi" once the server
        // file name is known.
        m_TargetEvent = m_MainActivity.m_EventList.get(nEventIndex);
        m_szDownloadFileExtName = ".mp4";
        m_TargetChannelEvent = null;
        m_MainActivity.DoVibrate(MainActivity.VIBRATE_NORMAL);		    
        
        m_MainActivity.m_nTargetEventIndex = nEventIndex;
        // Only channel events are handled; a tap on any other type just vibrates and records the
        // index.
        if (m_TargetEvent.m_nEventType == CloudEvent.EVENT_CHANNEL_EVENT) { // channel event
        	
        	m_TargetChannelEvent = (CloudEventChannelEvent) m_TargetEvent;
            int nSourceIndex = m_MainActivity.GetSourceIndexFromEvent(m_TargetChannelEvent.m_nSourceCloudID);
            m_TargetSource = m_MainActivity.m_SourceList.get(nSourceIndex);
            
        	// Bit 0 of the mask selects the video path; otherwise the snapshot playback page
        	// opens.
        	if ((m_TargetChannelEvent.m_nEventMaskParam & 0x00000001) == 1) {			
        		boolean bHaveLicenseTemp = false;
				// A licence value above 1 requests the video with the licence flag; without it, an
				// offline source gets a "video not exist" dialog and nothing is requested.
				if (m_TargetSource.haveLicense() > 1) { // have license
					bHaveLicenseTemp = true;		    						
				}	else {
					if (m_TargetSource.GetStatus() == CloudSource.CONNECT_STATUS.OFFLINE) {
						m_MainActivity.OpenDialog(m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION, m_MainActivity.m_Locale.EVENT_VIDEO_NOT_EXIST, null,
								true, null);
						return;
					}
				}	
        		
        		m_MainActivity.m_ProgressDialog = ProgressDialog.show(m_MainActivity, m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION, 
        				m_MainActivity.m_Locale.COMMON_ALERT_PROCESSING, true, false);
        		// Registered before the request so the reply reaches OnReturnGetEventVideo, which
        		// unregisters it again.
        		m_MainActivity.m_CloudClient.AddOnGetEventDataListener(this);
        		m_nPacketIndex = m_MainActivity.m_CloudClient.GetEventVideo(m_TargetChannelEvent.m_nSourceCloudID, 
						m_TargetChannelEvent.m_nChannelIndex, m_TargetChannelEvent.m_nEventTime, bHaveLicenseTemp);	
				// On a failed send the listener is removed here, because no reply will come to
				// remove it.
				if (m_nPacketIndex <= 0) {				
					m_MainActivity.m_CloudClient.RemoveOnGetEventDataListener(this);				
					m_MainActivity.OpenDialog(m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION, m_MainActivity.m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN, 
							null, true, null);					
				}				
        	} else {				
				m_MainActivity.m_breturnFromPlayback = true;
				m_MainActivity.SwitchEventSnapshotPlaybackPage(m_TargetChannelEvent);
        	}
        } 
	}
	
	@Override
	public void OnReturnGetEventSnapshot(long nP2PConnectionID, long nPacketIndex, int nResult, CloudEventSnapshot[] EventSnapshotArray) {

	}

	@Override
	public void OnReturnGetEventVideo(long nP2PConnectionID, long nPacketIndex,
			int nResult, String szVideoFileName, int nFileSize) {
		// The processing dialog and the listener are dropped on every reply, whatever the result.
		m_MainActivity.CloseProgressDialog();
		m_MainActivity.m_CloudClient.RemoveOnGetEventDataListener(this);
		// With no P2P connection, codes -13 and -12 are folded into -3 and -2 so they share the
		// "preparing" and "not exist" dialogs below.
		if (nP2PConnectionID == 0 && nResult == -13) {
			nResult = -3;							
		}

		if (nP2PConnectionID == 0 && nResult == -12) {				
			nResult = -2;						
		}

		// The server-side name, passed to every DownloadData call for this download.
		m_szDownloadFilePath = szVideoFileName;
		if (nResult == -3) {					
			m_MainActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {					
					m_MainActivity.OpenDialog(m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION, m_MainActivity.m_Locale.IDS_LIST_ALERT_EVENTDATAPREPARING, 
							null, true, null);					
				}
				
			});						
		} else if (nResult == -2) {
			m_MainActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {					
					m_MainActivity.OpenDialog(m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION, m_MainActivity.m_Locale.EVENT_VIDEO_NOT_EXIST, 
							null, true, null);					
				}
				
			});			
		} else {
			// Takes the last four characters, so "clip.avi" gives ".avi"; a null, short or other
			// name keeps ".mp4".
			if (szVideoFileName != null && szVideoFileName.length() > 4 &&
				szVideoFileName.substring(szVideoFileName.length() - 4, szVideoFileName.length()).equals(".avi")) {
				m_szDownloadFileExtName = ".avi";
			}
			
			// Local target is <storage>/<event folder>/.temp_<source cloud ID>_<formatted
			// date><ext>; the ".temp_" part is what the cleanup in OnReturnInitDownload matches.
			m_szDownloadFileName = ClientConfig.getDeviceStoragePath() + "/" + EventManager.getDefaultEventSnapshotFolderPath() + "/" + 
					".temp" + "_" + m_TargetChannelEvent.m_nSourceCloudID + "_" + EventManager.formatDateForFolder(m_TargetChannelEvent.m_nEventTime) + m_szDownloadFileExtName;
			m_MainActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {						
					File file = new File(m_szDownloadFileName);
					// A file already at that path is played directly and no download starts.
					if (file.exists()) {
						m_MainActivity.m_breturnFromPlayback = true;
						m_MainActivity.CloseProgressDialog();
						m_MainActivity.LoadEventVideoPlaybackPage(false, m_szDownloadFileName);
					} else {
						m_MainActivity.m_ProgressDialog = ProgressDialog.show(m_MainActivity, m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION, 
	            				m_MainActivity.m_Locale.COMMON_ALERT_PROCESSING, true, false);
						m_MainActivity.m_CloudClient.AddOnDownloadListener(OnItemClickListener_EventList.this);
						boolean bHaveLicenseTemp = false;
						// Download requests use a licence value above 0, unlike the threshold of 1
						// used for GetEventVideo.
						if (m_TargetSource.haveLicense() > 0) { // have license
							bHaveLicenseTemp = true;
						}
						m_nDownLoadID = m_MainActivity.m_CloudClient.InitDownload(m_TargetSource.GetSourceCloudID(), m_TargetSource.GetUserAccount(),
								m_TargetSource.GetUserPassword(), szVideoFileName, bHaveLicenseTemp);
						// A zero or negative ID means InitDownload failed, so the listener is
						// removed and an error dialog shown.
						if (m_nDownLoadID <= 0) {
							m_MainActivity.m_CloudClient.RemoveOnDownloadListener(OnItemClickListener_EventList.this);
							m_MainActivity.OpenDialog(m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION, m_MainActivity.m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN, 
									null, true, null);
						}						
					}										
				}
			});
		}										
	}

	@Override
	public void OnReturnRemoveSourceEventLog(long nPacketIndex, int nResult) {
		
	}
	
	@Override
	public void OnReturnInitDownload(long nDownloadTaskID, int nResult, int nStreamIndex, long nFileSize,
		long nChunkSize, long nMaxWindowSize) {
		
		// Replies for any other task, including one already reset to 0, are dropped.
		if (nDownloadTaskID != m_nDownLoadID) {
			return;
		}
		
		m_MainActivity.runOnUiThread(new Runnable() {
					
			@Override
			public void run() {
				boolean bInitSucc = false;
				String szErrorString = m_MainActivity.m_Locale.EVENT_VIDEO_PROCESS_FAIL;
				
				// Each break leaves this labelled block with bInitSucc still false, so the failure
				// branch below shows szErrorString.
				initDownload:
				if (nResult > 0) {
					// The sizes must be positive and fit in an int because chunk size and window
					// size are cast to int further down.
					if (nFileSize < 0 || nChunkSize <= 0 || nChunkSize > Integer.MAX_VALUE ||
							nMaxWindowSize <= 0 || nMaxWindowSize > Integer.MAX_VALUE) {
						break initDownload;
					}
					// Ceiling division: a 10,000-byte file with 4,096-byte chunks gives 2 with a
					// remainder, so 3 slices.
					long nSliceCount = nFileSize / nChunkSize;
					if (nFileSize % nChunkSize != 0) {
						nSliceCount++;
					}
					if (nSliceCount > Integer.MAX_VALUE) {
						break initDownload;
					}
					
					try {
						File file = new File(ClientConfig.getDeviceStoragePath() + "/" + EventManager.getDefaultEventSnapshotFolderPath());
						file.mkdirs();
						// Deletes every file in the folder whose name contains ".temp_", including
						// videos cached by earlier downloads.
						File[] TempList = file.listFiles();
						if (TempList != null) {
							for (File TempFile : TempList) {
								if (TempFile.isFile() && TempFile.getName().indexOf(".temp_") != -1) {
									TempFile.delete();
								}
							}
						}
						
						// Fails with the storage-full message when the file is larger than the
						// usable space.
						if (nFileSize > file.getUsableSpace()) {
							szErrorString = m_MainActivity.m_Locale.EVENT_VIDEO_PROCESS_FAIL_FULL;
							break initDownload;
						}
						
						// Setting the length up front lets chunks be written at their own offsets
						// in any order.
						new File(m_szDownloadFileName.replace(m_szDownloadFileExtName, ".dat")).createNewFile();
						m_raFile = new RandomAccessFile(m_szDownloadFileName.replace(m_szDownloadFileExtName, ".dat"), "rw");
						m_raFile.setLength(nFileSize);
					} catch (Exception e) {
						e.printStackTrace();
						szErrorString = m_MainActivity.m_Locale.EVENT_VIDEO_PROCESS_FAIL_FULL;
						break initDownload;
					}
					
					int nTotalSliceNumber = (int) nSliceCount;
					m_nChunkSize = (int) nChunkSize;	
					m_nDownloadCount = 0;
					m_DownloadStatus = new boolean[nTotalSliceNumber];	
					for (int i = 0; i < m_DownloadStatus.length; i++) {
						m_DownloadStatus[i] = false;
					}
					// The window is never larger than the slice count; a maximum of 8 with 3
					// slices gives 3 slots.
					int nWindowSize = (int) Math.min(nMaxWindowSize, (long) nTotalSliceNumber);
					m_DownloadWindowIndex = new int[nWindowSize];		
					m_DownloadWindowTime = new long[nWindowSize];
					m_nMinDownloadIndex = -1;
					bInitSucc = true;											
					// Requests chunks 0 to nWindowSize-1 at once; if any request fails, the whole
					// initialisation fails and ResetDownload undoes it.
					for (int i = 0; i < nWindowSize; i++) {
						if (i >= m_DownloadStatus.length) {
							break;					
						}
						
						MainActivity.DumpMsg("Download " + i + "/" + nTotalSliceNumber);
						boolean bHaveLicenseTemp = false;
						if (m_TargetSource.haveLicense() > 0) { // have license
							bHaveLicenseTemp = true;		    						
						}
						if (m_MainActivity.m_CloudClient.DownloadData(m_nDownLoadID, i, m_szDownloadFilePath, bHaveLicenseTemp) < 0) {		
							bInitSucc = false;
							break;
						}
						m_DownloadWindowIndex[i] = i;
						// The send time is what CheckDownload compares against its timeout.
						m_DownloadWindowTime[i] = System.currentTimeMillis();
					}						
				}
				
				m_MainActivity.CloseProgressDialog();
				if (!bInitSucc) {					
					ResetDownload();							
					m_MainActivity.OpenDialog(m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION, szErrorString, 
							null, true, null);						
				} else {
					// The timeout checks start only after a successful initialisation.
					CreateCheckDownloadTimer();
					
					LayoutInflater Inflater = LayoutInflater.from(m_MainActivity);
					View EventDownloadDialogView = Inflater.inflate(R.layout.event_download_progress_dialog, null);
					AlertDialog.Builder AlertBuilder = new AlertDialog.Builder(m_MainActivity);
					AlertBuilder.setTitle(m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION);
					AlertBuilder.setView(EventDownloadDialogView);
					AlertBuilder.setCancelable(false);
					m_MainActivity.m_ProgressDialog = AlertBuilder.create();
					
					m_DownloadProgressBar = (TextProgressBar)EventDownloadDialogView.findViewById(R.id.event_download_progressBar);
					// The old bounds are saved and reapplied so the new drawable keeps the bar's
					// drawn size.
					Rect Bounds = m_DownloadProgressBar.getProgressDrawable().getBounds();	
					m_DownloadProgressBar.setProgressDrawable(m_MainActivity.getResources().getDrawable(R.drawable.progressbar_color_blue));
					m_DownloadProgressBar.getProgressDrawable().setBounds(Bounds);
					m_DownloadProgressBar.setProgress(0);			
					m_DownloadProgressBar.setText(m_MainActivity.m_Locale.IDS_LIST_FIRMWARE_DOWNLOADING + " 0%");
					if (!m_bSaveDownload) {
						m_DownloadProgressBar.setVisibility(View.GONE);
						((TextView)EventDownloadDialogView.findViewById(R.id.event_download_textView_title)).setText(m_MainActivity.m_Locale.COMMON_ALERT_PROCESSING);
					} else {
						m_DownloadProgressBar.setVisibility(View.VISIBLE);
						((TextView)EventDownloadDialogView.findViewById(R.id.event_download_textView_title)).setText(m_MainActivity.m_Locale.IDS_LIST_FIRMWARE_DOWNLOADING);
					}
					
					Button btnEventDownloadCancel = (Button)EventDownloadDialogView.findViewById(R.id.event_download_button_cancel);
					btnEventDownloadCancel.setText(m_MainActivity.m_Locale.COMMON_BUTTON_CANCEL);
					btnEventDownloadCancel.setOnClickListener(new View.OnClickListener() {							
						@Override
						public void onClick(View v) {
							// The name is copied first because ResetDownload nulls
							// m_szDownloadFileName; the extension field is not cleared, so the
							// ".dat" path can still be built.
							String szTargetFile = m_szDownloadFileName;
							ResetDownload();
							m_MainActivity.CloseProgressDialog();
							File file = new File(szTargetFile.replace(m_szDownloadFileExtName, ".dat"));
							if (file.exists()) {
								file.delete();
							}
						}
					});

		            m_MainActivity.m_ProgressDialog.show();
				}							
			}
			
		});
		
	}

	@Override
	public void OnReceiveDownloadData(long nDownloadTaskID, short nDataType, long nChunkIndex,
			long nTotalChunk, byte[] pStreamData) {
		// Drops data for any other task before work is posted to the UI thread.
		if (nDownloadTaskID != m_nDownLoadID) {
			return;
		}
		m_MainActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// A null file means the download was already reset, so only the reset runs again.
				if (m_raFile != null) {						
					MainActivity.DumpMsg("Receive " + nChunkIndex + "/" + m_DownloadStatus.length + ", " + String.valueOf(pStreamData[0]));
					
					int nWindowIndex = -1;
					// Data is written only if a window slot is still waiting for that chunk index;
					// data for a freed slot is ignored.
					for (int i = 0; i < m_DownloadWindowIndex.length; i++) {
						if (m_DownloadWindowIndex[i] == nChunkIndex) {
							nWindowIndex = i;
							break;
						}
					}
					if (nWindowIndex != -1) {
						m_DownloadWindowIndex[nWindowIndex] = -1;
						m_DownloadWindowTime[nWindowIndex] = 0;					
						
						if (nChunkIndex < m_DownloadStatus.length) {
							// A repeat delivery of a chunk already written is skipped so
							// m_nDownloadCount is not inflated.
							if (!m_DownloadStatus[(int) nChunkIndex]) {
								try {									
									// The int chunk size is widened to long by the multiply; chunk
									// 2 with 4,096-byte chunks seeks to 8,192.
									m_raFile.seek(m_nChunkSize * nChunkIndex);
									m_raFile.write(pStreamData);
								} catch (IOException e) {
									e.printStackTrace();								
									
									// On a write error the chunk stays unwritten and its slot is
									// already idle, so DownloadNextChunk can request it again.
									DownloadNextChunk();
									
									return;
								}	
								m_DownloadStatus[(int) nChunkIndex] = true;
								
								m_nDownloadCount++;
								// Integer percent: 2 of 3 chunks gives 66.
								int nDownloadPercent = (m_nDownloadCount * 100) / m_DownloadStatus.length;
								m_DownloadProgressBar.setProgress(nDownloadPercent);			
								m_DownloadProgressBar.setText(m_MainActivity.m_Locale.IDS_LIST_FIRMWARE_DOWNLOADING + " " + nDownloadPercent + "%");
							}
							
							// Advances the contiguous prefix; with flags [true, true, false] and a
							// minimum of -1 it stops at 1.
							for (int i = m_nMinDownloadIndex + 1; i < m_DownloadStatus.length; i++) {
								if (m_DownloadStatus[i]) {
									m_nMinDownloadIndex = i;
								} else {
									break;
								}
							}
						}
					}
					
					// Fills the freed slot, or finishes the download once the prefix reaches the
					// last chunk.
					DownloadNextChunk();										
				} else {
					ResetDownload();
					return;
				}												
			}
		});			
	}

	@Override
	public void OnReceiveDownloadError(long nDownloadTaskID, int nErrorCode) {
		if (nDownloadTaskID != m_nDownLoadID) {
			return;
		}
		m_MainActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Checked again because a reset can run between posting this runnable and its
				// execution.
				if (nDownloadTaskID != m_nDownLoadID) {
					return;
				}
				// Any error reported by the client ends the whole download.
				ResetDownload();
				m_MainActivity.CloseProgressDialog();
			}
		});
	}
	
	/**
	 * Returns the object to its idle state; callers that need the file name must copy it before
	 * calling.
	 */
	private void ResetDownload() {		
		DeleteCheckDownloadTimer();
		if (m_nDownLoadID != 0) {
			// The ID is copied because the field is zeroed right after, before the thread runs;
			// StopDownload runs off the calling thread.
			final long nDownloadIDTemp = m_nDownLoadID;
			new Thread() {			
				@Override
				public void run() {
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
		try {
			if (m_raFile != null) {
				m_raFile.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}	
		m_raFile = null;
		// Nulling the name is why CheckDownload, DownloadNextChunk and the cancel button all copy
		// it beforehand.
		m_szDownloadFileName = null;
		m_nChunkSize = 0;
		m_nTotalDownloadError = 0;
		m_DownloadProgressBar = null;	
	}
	
	/**
	 * Schedules a single check one second ahead; CheckDownload re-arms it, which makes a polling
	 * chain that ends when the download resets.
	 */
	private void CreateCheckDownloadTimer() {
		if (m_nDownLoadID != 0) {	
			DeleteCheckDownloadTimer();						
			m_CheckDownloadTimer = new Timer();
			m_CheckDownloadTimer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					// The check runs on the UI thread, like the chunk callbacks, so both update
					// the window arrays on the same thread.
					m_MainActivity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {	
							// The download may have been reset between the timer firing and this
							// runnable running.
							if (m_nDownLoadID != 0) {
								DeleteCheckDownloadTimer();									
								CheckDownload();							
							}
						}});								
				}				
			}, 1000);
		}
	}
	
	private void DeleteCheckDownloadTimer() {
		if (m_CheckDownloadTimer != null) {
			m_CheckDownloadTimer.cancel();
			m_CheckDownloadTimer.purge();						
			m_CheckDownloadTimer = null;
		}
	}
	
	/**
	 * Every busy slot older than the timeout counts one error, is freed and gets a new request.
	 */
	private void CheckDownload() {
		MainActivity.DumpMsg("CheckDownload");
		if (m_nDownLoadID == 0) {
			return;
		}
		
		long nNow = System.currentTimeMillis();
		for (int i = 0; i < m_DownloadWindowIndex.length; i++) {
			if (m_DownloadWindowIndex[i] != -1 && m_DownloadWindowTime[i] != 0) {
				// The timeout is 10 s when m_nSourceP2PConnectionID is nonzero and 30 s otherwise.
				if (m_nSourceP2PConnectionID != 0) {
					if (nNow - m_DownloadWindowTime[i] >= 10 * 1000) {
						m_nTotalDownloadError++;

						// With 3 chunks, the fourth timeout stops the scan, and the check below
						// then abandons the download.
						if (m_nTotalDownloadError > m_DownloadStatus.length) {
							break;
						}
						
						m_DownloadWindowIndex[i] = -1;
						m_DownloadWindowTime[i] = 0;
						DownloadNextChunk();
					}							
				} else {
					if (nNow - m_DownloadWindowTime[i] >= 30 * 1000) {							
						m_nTotalDownloadError++;																															
						
						if (m_nTotalDownloadError > m_DownloadStatus.length) {
							break;
						}
						
						m_DownloadWindowIndex[i] = -1;
						m_DownloadWindowTime[i] = 0;
						DownloadNextChunk();
					}
				}			
			}
		}
		
		if (m_nTotalDownloadError > m_DownloadStatus.length) {
			// The name is copied before the reset so the partial ".dat" file can still be deleted
			// afterwards.
			final String szTargetFile = m_szDownloadFileName;
			ResetDownload();
			if (m_bSaveDownload) {				
				m_MainActivity.OpenDialog(m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION,
						m_MainActivity.m_Locale.EVENT_VIDEO_DOWNLOAD_TIMEOUT, null, true, null);
			} else {				
				m_MainActivity.OpenDialog(m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION,
						m_MainActivity.m_Locale.EVENT_VIDEO_PROCESS_TIMEOUT, null, true, null);
			}	
			
			File file = new File(szTargetFile.replace(m_szDownloadFileExtName, ".dat"));
			if (file.exists()) {
				file.delete();
			}
		} else {
			// Re-arms the one-second check while the download continues.
			CreateCheckDownloadTimer();
		}
	}
	
	/**
	 * Either completes the download or refills every idle window slot with a new request.
	 */
	private void DownloadNextChunk() {	
		if (m_nDownLoadID == 0) {
			return;
		}
		
		// Complete once the contiguous prefix reaches the last chunk; with 3 chunks that is index
		// 2.
		if (m_nMinDownloadIndex == m_DownloadStatus.length - 1) {	// Complete Download
			final String szFileNameString = m_szDownloadFileName;
			ResetDownload();	
			
			// The preallocated ".dat" file becomes the final target name.
			File from = new File(szFileNameString.replace(m_szDownloadFileExtName, ".dat"));
			File to = new File(szFileNameString);
			from.renameTo(to);		
			
			// In save mode the file is scanned into the media store and a dialog shows its folder;
			// otherwise the processing dialog closes and playback opens.
			if (m_bSaveDownload) {	
				m_MainActivity.ScanFileToMedia(szFileNameString);
				String szFolderName = EventManager.CheckEventSaveFolderPath(m_TargetChannelEvent.m_SourceAlias + "_" + 
						m_TargetChannelEvent.getTypeName() + "_" + EventManager.formatDateForFolder(m_TargetChannelEvent.m_nEventTime));
				m_MainActivity.OpenDialog(m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION, m_MainActivity.m_Locale.IDS_LIST_ALERT_BACKUPSUCCEED + "/" + 
				EventManager.getDefaultEventSnapshotFolderPath() + "/" + szFolderName, null, true, null);
			} else {	
				m_MainActivity.CloseProgressDialog();
				m_MainActivity.m_breturnFromPlayback = true;
				m_MainActivity.LoadEventVideoPlaybackPage(false, szFileNameString);						
			}					
		} else {
			for (int nWindowIndex = 0; nWindowIndex < m_DownloadWindowIndex.length; nWindowIndex++) {
				if (m_DownloadWindowIndex[nWindowIndex] == -1) {						
					// Picks the lowest chunk above the prefix that is neither written nor already
					// held by another slot.
					for (int i = m_nMinDownloadIndex + 1; i < m_DownloadStatus.length; i++) {
						if (!m_DownloadStatus[i]) {
							boolean bDownloading = false;
							for (int j = 0; j < m_DownloadWindowIndex.length; j++) {
								if (m_DownloadWindowIndex[j] == i) {
									bDownloading = true;
									break;
								}
							}
							if (!bDownloading) {
								MainActivity.DumpMsg("Download " + i + "/" + m_DownloadStatus.length);
								boolean bHaveLicenseTemp = false;
								if (m_TargetSource.haveLicense() > 0) { // have license
									bHaveLicenseTemp = true;		    						
								}
								// If the request fails the slot stays idle, so a later call tries
								// again.
								if (m_MainActivity.m_CloudClient.DownloadData(m_nDownLoadID, i, 
										m_szDownloadFilePath, bHaveLicenseTemp) >= 0) {									
									m_DownloadWindowIndex[nWindowIndex] = i;
									m_DownloadWindowTime[nWindowIndex] = System.currentTimeMillis();
								}													
								// Only one chunk is attempted per idle slot on each call.
								break;
							}
						}
					}

				}
			}
		}
	}
	
}
