/*
 * Persists cloud events as files on device storage and reads them back. Each event becomes a .dat
 * file whose name, from the event's formatEvent, holds its fields separated by underscores;
 * parserEvent rebuilds the event by splitting that name, and the file body holds only an optional
 * snapshot. Channel, source status and login events sit in a per-server, per-user folder, while IO
 * gateway and Zigbee events sit in a subfolder per master source ID. Each store can trim its
 * folder to the newest files by the time at the start of each name. Snapshot export writes JPEGs
 * to a separate folder and collects their paths in a shared static list, and the date helpers
 * format second-based times in the default zone.
 */
package com.mitato.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.mitato.Version;
import com.mitato.cloud.event.CloudEvent;
import com.mitato.cloud.event.CloudEventChannelEvent;
import com.mitato.cloud.event.CloudEventIOGatewayEvent;
import com.mitato.cloud.event.CloudEventSourceStatus;
import com.mitato.cloud.event.CloudEventUserMultipleLogin;
import com.mitato.cloud.event.CloudEventZigbeeEvent;
import com.mitato.cloud.object.CloudEventSnapshot;
import com.mitato.cloud.object.CloudIOGatewayDevice;
import com.mitato.cloud.object.CloudZigbeeDevice;
import com.mitato.config.ClientConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Date;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Has only static members, so callers never create an instance; its mutable state is static and
 * shared by all callers, notably BACKUP_EVENT_FILE_PATH, which the snapshot export clears and
 * refills on each call.
 */
public class EventManager 
{
	/**
	 * Number of newest event files kept in a user's root event folder when storeEventToSD trims
	 * it.
	 */
	public static final int EVENT_SIZE_MAX = 30;
	/**
	 * Limit for each per-source subfolder holding IO gateway or Zigbee events, applied by their
	 * store methods.
	 */
	public static final int IO_GATEWAY_ZIGBEE_EVENT_SIZE_MAX = 100;
	
	public static int EVENT_CHANNEL_EVENT_LENGTH;
	public static int EVENT_SOURCE_STATUS_LENGTH;
	public static int EVENT_USER_MULTIPLE_LOGIN_LENGTH;
	
	/**
	 * Field separator in event file names, used by parserEvent and RemoveOldEventFile; text fields
	 * in a name are Base64, whose alphabet has no underscore, with '/' carried as '-'.
	 */
	public static final String EVENT_CONTENT_SEPERATOR = "_";
	/**
	 * Extension of stored event records; parserEvent drops everything from the last dot before
	 * splitting the name.
	 */
	public static final String EVENT_FILE_FORMAT = ".dat";
	public static final String EVENT_SAVE_FORMAT = ".jpg";
	
	public static final String DEFAULT_EVENT_FILEFOLDER = "Event";
	public static final String DEFAULT_EVENT_SNAPSHOT_FILEFOLDER = "Saved Event";

	/**
	 * Pairs a file with the time parsed from the start of its name, so RemoveOldEventFile can
	 * order files by event time rather than by file system dates.
	 */
	public static class FileTime implements Comparable<FileTime>
	{
		long m_nTime;
		File m_File;
		
		public FileTime(File NewFile, long nTime)
		{
			m_File = NewFile;
			m_nTime = nTime;
		}
		
		/**
		 * Returns -1 when this time is larger, so a plain sort puts the newest first; equal times
		 * compare as 0.
		 */
		@Override
		public int compareTo(FileTime event2) 
		{
			int nResult = 0;
			if (m_nTime > event2.m_nTime)
				nResult = -1;
			else if (m_nTime < event2.m_nTime)
				nResult = 1;
			return nResult;
		}
	}
	
	/**
	 * Relative folder under device storage; beta builds use a separate root, so the two builds
	 * keep separate event folders.
	 */
	public static String getDefaultEventFolderPath()
	{			
		return Version.APP_BETA_RELEASE ? "C4HomePreview/" + DEFAULT_EVENT_FILEFOLDER : "C4Home/" + DEFAULT_EVENT_FILEFOLDER;
	}
	
	public static String getEventFolderPathFromSD()
	{		
		return ClientConfig.getDeviceStoragePath() + "/" + getDefaultEventFolderPath();
	}
	
	/**
	 * Returns null for a null or empty username, which is why callers building paths check
	 * isFolderNameValid first. Example: server "s1" and user "bob" give
	 * <storage>/C4Home/Event/s1/bob in a release build.
	 */
	public static String getUserEventFolderPath(String server, String username)
	{
		if (username == null || username.isEmpty() == true) 
			return null;	
		return getEventFolderPathFromSD() + "/" + server + "/" + username;
	}

	public static String getDefaultEventSnapshotFolderPath()
	{			
		return Version.APP_BETA_RELEASE ? "C4HomePreview/" + DEFAULT_EVENT_SNAPSHOT_FILEFOLDER : "C4Home/" + DEFAULT_EVENT_SNAPSHOT_FILEFOLDER;
	}
	
	/**
	 * True only for a non-null, non-empty name; the error flag is inverted on return to give that
	 * result.
	 */
	private static boolean isFolderNameValid(String folder)
	{
		boolean bIsError = true;
		if (folder != null && folder.isEmpty() == false)
			bIsError = false;			
		return !bIsError;
	}
	
	/**
	 * True only for an existing directory, so RemoveOldEventFile returns early for a missing
	 * folder or a plain file.
	 */
	private static boolean isFileValid(File file)
	{
		boolean bIsError = true;
		if (file != null && file.exists() == true && file.isDirectory() == true)
			bIsError = false;			
		return !bIsError;
	}
	
	public static String getEventSnapshotFolderPathFormSD()
	{			
		return ClientConfig.getDeviceStoragePath() + "/" + getDefaultEventSnapshotFolderPath();
	}	

	/**
	 * Keeps the nMaxFileCount newest files in ParentFile, judged by the time at the start of each
	 * name, and deletes the rest. Subfolders and files whose first field is not a nonzero number
	 * are ignored: they neither count toward the limit nor get deleted.
	 */
	public static void RemoveOldEventFile(File ParentFile, int nMaxFileCount)
	{
		if (EventManager.isFileValid(ParentFile) == false) return;
		
				
		File[] FileArray = ParentFile.listFiles();
		long nTime;	
		ArrayList<FileTime> FileTimeList = new ArrayList<EventManager.FileTime>();
		for (int i = 0; i < FileArray.length; i++)
		{
			File TargetFile = FileArray[i];			
			if (TargetFile.isFile() == false) continue;
			
			// The first underscore-separated field is the event time, e.g. "1500000000_42_..."
			// gives 1500000000.
			String[] FileNameList = TargetFile.getName().split(EVENT_CONTENT_SEPERATOR);
			if (FileNameList.length >= 0)
			{				
				nTime = 0;
				try
				{
					nTime = Long.parseLong(FileNameList[0]);					
				}
				catch (Exception e)
				{
				}				
				if (nTime != 0)
					FileTimeList.add(new FileTime(FileArray[i], nTime));					
			}
		}
		
		// Reversing FileTime's newest-first order puts the oldest first, so index 0 is always the
		// next file to delete. Example: times 100, 200 and 300 with a limit of 2 sort to 100, 200,
		// 300 and only the file with 100 is removed.
		Collections.sort(FileTimeList, Collections.reverseOrder());
		
		while (FileTimeList.size() > nMaxFileCount)
		{
			FileTime TargetFileTime = FileTimeList.get(0);
			FileTimeList.remove(0);
			// The entry leaves the list whether or not the delete succeeds, so the loop always
			// ends.
			TargetFileTime.m_File.delete();
		}
	}
	
	/**
	 * Deletes the .dat file matching the event's formatted name in the user's root folder. It
	 * returns true whenever the username is valid and no exception occurs, even if no such file
	 * existed, and it creates the folder when missing.
	 */
	public static boolean RemoveTargetEventFile(String server, String szUsername, CloudEvent TargetEvent)
	{
		boolean bIsError = true;
		if (isFolderNameValid(szUsername) == true)
		{			
			String eventRootPath = getUserEventFolderPath(server, szUsername);				
			File file = new File(eventRootPath);
			if (file.exists() == false)
				file.mkdirs();				
			String filename = TargetEvent.formatEvent();
				
			File file1 = new File(file, "/" + filename + EVENT_FILE_FORMAT);
			try 
			{
				if (file1.exists() == true)
					file1.delete();
				bIsError = false;					
			}
			catch (Exception e)
			{				
			}
		}				
		return !bIsError;
	}	

	/**
	 * Decodes a snapshot and writes it as a JPEG at quality 100 to <storage>/<root>/Saved
	 * Event/<folder>/<filename>.jpg. The path is added to BACKUP_EVENT_FILE_PATH before writing,
	 * so it is listed even when the write fails; the result is true only when the bytes decoded
	 * and were compressed.
	 */
	public static boolean storeEventSnapshotToSD(String folder, String filename, CloudEventSnapshot eSnapshot) 
	{
		boolean bIsError = true;
		String basePath = ClientConfig.getDeviceStoragePath() + "/" + getDefaultEventSnapshotFolderPath() + "/" + folder;
		File file = new File(basePath);
		if (file.exists() || file.mkdirs()) 
		{						
			File file1 = new File(file, "/" + filename + EVENT_SAVE_FORMAT);
			BACKUP_EVENT_FILE_PATH.add(file1.getAbsolutePath());
			try 
			{
				if (!file1.exists())
					file1.createNewFile();
				OutputStream out = new FileOutputStream(file1);
				// Null data or undecodable bytes leave an empty file behind and a false result.
				if (eSnapshot.m_SnapshotData != null)
				{					
					Bitmap snapshot = BitmapFactory.decodeByteArray(eSnapshot.m_SnapshotData, 0, eSnapshot.m_SnapshotData.length);
					if (snapshot != null)
					{
						snapshot.compress(Bitmap.CompressFormat.JPEG, 100, out);
						out.flush();
						out.close();
						bIsError = false;	
					}						
				}
				out.close();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}			
		}
		
		return !bIsError;
	}
	
	/**
	 * Shared across calls: the array variant clears it first, then each single store appends one
	 * path.
	 */
	private static ArrayList<String> BACKUP_EVENT_FILE_PATH = new ArrayList<String>();
	
	/**
	 * Stores each snapshot as <index>_<yyyyMMddHHmmss>.jpg and returns the collected paths; the
	 * index prefix keeps names distinct when two snapshots fall in the same second. Because the
	 * path list is static, calls must not overlap or their paths interleave.
	 */
	public static String[] storeEventSnapshotToSD(String folder, CloudEventSnapshot[] eSnapshotList) 
	{							
		BACKUP_EVENT_FILE_PATH.clear();
		for (int i = 0; i < eSnapshotList.length; i++)
		{
			String filename = i + EVENT_CONTENT_SEPERATOR + formatDateForFolder(eSnapshotList[i].m_nSnapshotTime);
			storeEventSnapshotToSD(folder, filename, eSnapshotList[i]);
		}
		
		String[] result = new String[eSnapshotList.length];
		// toArray fills the given array when it is large enough; any slot without a recorded path
		// stays null.
		BACKUP_EVENT_FILE_PATH.toArray(result);
		return result;
	}
	
	/**
	 * Replaces each of * \ / " ? : < > | with an underscore and keeps the length, e.g.
	 * "Cam:1/Front" becomes "Cam_1_Front". A null argument throws NullPointerException.
	 */
	public static String CheckEventSaveFolderPath(String szFolderPath)
	{		
		char[] carr = szFolderPath.toCharArray();
				
		for(int i=0; i< szFolderPath.length(); i++)
		{			
			Character src = szFolderPath.charAt(i);
			if(src.equals('*') || src.equals('\\') || src.equals('/') || src.equals('"') || src.equals('?') || src.equals(':')
					|| src.equals('<') || src.equals('>') || src.equals('|'))
			{
				carr[i] = '_';
			}
		}
		return new String(carr);
	}
	
	/**
	 * Writes one event as <user folder>/<formatEvent()>.dat. The file is created for every event
	 * type because the name alone carries the fields; only channel events with data get a body.
	 * The optional trim to EVENT_SIZE_MAX files runs whether or not the write succeeded.
	 */
	public static boolean storeEventToSD(String server, String username, CloudEvent event, boolean bRemoveOldEvent) 
	{
		boolean bIsError = true;
		if (isFolderNameValid(username) == true)
		{			
			String eventRootPath = getUserEventFolderPath(server, username);				
			File file = new File(eventRootPath);
			if (file.exists() == false)
				file.mkdirs();				
			String filename = event.formatEvent();
				
			File file1 = new File(file, "/" + filename + EVENT_FILE_FORMAT);
			try 
			{
				if (file1.exists() == false)
					file1.createNewFile();				
			
				if (event instanceof CloudEventChannelEvent)
				{
					CloudEventChannelEvent cEvent = (CloudEventChannelEvent)event;
					if (cEvent.m_pEventData != null)
					{
						OutputStream out = new FileOutputStream(file1);
						// Event data require decode while content length larger than 1K.
						if (cEvent.m_pEventData.length > 1024)
						{						
							// Larger data is taken as an encoded image and re-encoded as JPEG;
							// undecodable data becomes the single byte 0xFF, which keeps the file
							// under 1024 bytes so parserEvent never loads it as an image.
							Bitmap snapshot = BitmapFactory.decodeByteArray(cEvent.m_pEventData, 0, cEvent.m_pEventData.length);
							if (snapshot != null)
								snapshot.compress(Bitmap.CompressFormat.JPEG, 100, out);
							else
							{
								byte[] ErrorSnapshot = {(byte)0xFF};
								out.write(ErrorSnapshot);
							}
						}
						else
						{
							// Data of at most 1024 bytes is written as is; parserEvent reads a
							// body back only at 1024 bytes or more, so a 500-byte body returns as
							// null data with m_nEventDataLen 500.
							out.write(cEvent.m_pEventData);
						}					
						out.flush();
						out.close();
					}
				}
				// Also reached for non-channel events, so an empty file counts as a successful
				// store.
				bIsError = false;					
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			
			// Trims the file's parent, the user root folder, which holds the channel, source
			// status and login event files together.
			if (bRemoveOldEvent == true)
				RemoveOldEventFile(file1.getParentFile(), EVENT_SIZE_MAX);
		}				
		return !bIsError;
	}	
	
	/**
	 * Like storeEventToSD, but the file goes in a subfolder named after m_nMasterSourceCloudID,
	 * and up to IO_GATEWAY_ZIGBEE_EVENT_SIZE_MAX files are kept there.
	 */
	public static boolean storeIOGatewayEventToSD(String server, String username, CloudEventIOGatewayEvent event, boolean bRemoveOldEvent) 
	{
		boolean bIsError = true;
		if (isFolderNameValid(username) == true)
		{			
			String eventRootPath = getUserEventFolderPath(server, username) + "/" + event.m_nMasterSourceCloudID;				
			File file = new File(eventRootPath);
			if (file.exists() == false)
				file.mkdirs();				
			String filename = event.formatEvent();
				
			File file1 = new File(file, "/" + filename + EVENT_FILE_FORMAT);
			try 
			{
				if (file1.exists() == false)
					file1.createNewFile();				
			
				if (event.m_pEventData != null)
				{
					OutputStream out = new FileOutputStream(file1);
					// Event data require decode while content length larger than 1K.
					if (CloudIOGatewayDevice.IsDeviceStatusUntrigger(event))
					{
						// An untriggered device status always gets the 0xFF marker whatever the
						// data size, so no image is stored for it.
						byte[] ErrorSnapshot = {(byte)0xFF};
						out.write(ErrorSnapshot);
					}
					else if (event.m_pEventData.length > 1024)
					{						
						Bitmap snapshot = BitmapFactory.decodeByteArray(event.m_pEventData, 0, event.m_pEventData.length);
						if (snapshot != null)
							snapshot.compress(Bitmap.CompressFormat.JPEG, 100, out);
						else
						{
							byte[] ErrorSnapshot = {(byte)0xFF};
							out.write(ErrorSnapshot);
						}
					}
					else
					{
						out.write(event.m_pEventData);
					}					
					out.flush();
					out.close();
				}
				bIsError = false;
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			
			if (bRemoveOldEvent == true)
				RemoveOldEventFile(file1.getParentFile(), IO_GATEWAY_ZIGBEE_EVENT_SIZE_MAX);
		}				
		return !bIsError;
	}
	
	/**
	 * Same layout and rules as storeIOGatewayEventToSD, with CloudZigbeeDevice deciding the
	 * untriggered case; both kinds can share a source subfolder, and the loaders separate them by
	 * type.
	 */
	public static boolean storeZigbeeEventToSD(String server, String username, CloudEventZigbeeEvent event, boolean bRemoveOldEvent) 
	{
		boolean bIsError = true;
		if (isFolderNameValid(username) == true)
		{			
			String eventRootPath = getUserEventFolderPath(server, username) + "/" + event.m_nMasterSourceCloudID;				
			File file = new File(eventRootPath);
			if (file.exists() == false)
				file.mkdirs();				
			String filename = event.formatEvent();
				
			File file1 = new File(file, "/" + filename + EVENT_FILE_FORMAT);
			try 
			{
				if (file1.exists() == false)
					file1.createNewFile();				
			
				if (event.m_pEventData != null)
				{
					OutputStream out = new FileOutputStream(file1);
					// Event data require decode while content length larger than 1K.
					if (CloudZigbeeDevice.IsDeviceStatusUntrigger(event))
					{
						byte[] ErrorSnapshot = {(byte)0xFF};
						out.write(ErrorSnapshot);
					}
					else if (event.m_pEventData.length > 1024)
					{						
						Bitmap snapshot = BitmapFactory.decodeByteArray(event.m_pEventData, 0, event.m_pEventData.length);
						if (snapshot != null)
							snapshot.compress(Bitmap.CompressFormat.JPEG, 100, out);
						else
						{
							byte[] ErrorSnapshot = {(byte)0xFF};
							out.write(ErrorSnapshot);
						}
					}
					else
					{
						out.write(event.m_pEventData);
					}					
					out.flush();
					out.close();
				}
				bIsError = false;
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			
			if (bRemoveOldEvent == true)
				RemoveOldEventFile(file1.getParentFile(), IO_GATEWAY_ZIGBEE_EVENT_SIZE_MAX);
		}				
		return !bIsError;
	}

	
	/**
	 * Returns null only for an invalid username; otherwise a possibly empty list sorted by
	 * CloudEvent's natural order. A missing folder is created, and subfolders such as the
	 * per-source IO gateway and Zigbee folders are skipped, so only root-level events load.
	 */
	public static ArrayList<CloudEvent> loadEventFromSD(String server, String username, boolean isLoadImage)
	{		
		ArrayList<CloudEvent> eventList = null;
		if (isFolderNameValid(username) == true)
		{			
			String eventRootPath = getUserEventFolderPath(server, username);				
			File eventRoot = new File(eventRootPath);
			if (eventRoot.exists() == false)
				eventRoot.mkdirs();				

			File[] eventRecords = eventRoot.listFiles();
			eventList = new ArrayList<CloudEvent>();
			if (eventRecords != null)
			{				
				for (int i = 0; i < eventRecords.length; i++)
				{
					if (eventRecords[i].isFile() == false)
						continue;
					
					CloudEvent event = parserEvent(eventRecords[i], isLoadImage);
					if (event != null)
						eventList.add(event);
				}
				Collections.sort(eventList);
				return eventList;
			}
			else
				return eventList;	
		}				
		return eventList;
	}	
	
	/**
	 * Reads the subfolder named by nSourceCloudID, which the store methods name after the event's
	 * m_nMasterSourceCloudID, and keeps only IO gateway events, so Zigbee files in the same folder
	 * are dropped.
	 */
	public static ArrayList<CloudEvent> loadIOGatewayEventFromSD(String server, String username, long nSourceCloudID, boolean isLoadImage)
	{		
		ArrayList<CloudEvent> eventList = null;
		if (isFolderNameValid(username) == true)
		{			
			String eventRootPath = getUserEventFolderPath(server, username) + "/" + nSourceCloudID;				
			File eventRoot = new File(eventRootPath);
			if (eventRoot.exists() == false)
				eventRoot.mkdirs();				

			File[] eventRecords = eventRoot.listFiles();
			eventList = new ArrayList<CloudEvent>();
			if (eventRecords != null)
			{				
				for (int i = 0; i < eventRecords.length; i++)
				{					
					CloudEvent event = parserEvent(eventRecords[i], isLoadImage);					
					if (event != null && event instanceof CloudEventIOGatewayEvent)
					{
						eventList.add(event);						
					}						
				}
				Collections.sort(eventList);
				return eventList;
			}
			else
				return eventList;
		}				
		return eventList;
	}
	
	/**
	 * Mirror of loadIOGatewayEventFromSD that keeps only Zigbee events.
	 */
	public static ArrayList<CloudEvent> loadZigbeeEventFromSD(String server, String username, long nSourceCloudID, boolean isLoadImage)
	{		
		ArrayList<CloudEvent> eventList = null;
		if (isFolderNameValid(username) == true)
		{			
			String eventRootPath = getUserEventFolderPath(server, username) + "/" + nSourceCloudID;				
			File eventRoot = new File(eventRootPath);
			if (eventRoot.exists() == false)
				eventRoot.mkdirs();				

			File[] eventRecords = eventRoot.listFiles();
			eventList = new ArrayList<CloudEvent>();
			if (eventRecords != null)
			{				
				for (int i = 0; i < eventRecords.length; i++)
				{					
					CloudEvent event = parserEvent(eventRecords[i], isLoadImage);					
					if (event != null && event instanceof CloudEventZigbeeEvent)
					{
						eventList.add(event);						
					}						
				}
				Collections.sort(eventList);
				return eventList;
			}
			else
				return eventList;
		}				
		return eventList;
	}
	
	/**
	 * Re-parses the event's own file with images enabled and returns its body; the result is null
	 * when the file is missing, holds under 1024 bytes, or fails to parse or cast.
	 */
	public static byte[] loadChannelEventSnpashotFromSD(String server, String username, CloudEventChannelEvent event)
	{
		byte[] snapshotData = null;		
		try
		{
			File file = new File(getUserEventFolderPath(server, username) + "/" + event.formatEvent() + EVENT_FILE_FORMAT);
			if (file.exists() == true)
			{				 
				CloudEventChannelEvent TempEvent = (CloudEventChannelEvent) EventManager.parserEvent(file, true);
				snapshotData = TempEvent.m_pEventData;
			}	
		}
		catch (Exception e)
		{			
		}	
		return snapshotData;
	}		
	
	/**
	 * Same as the channel variant but in the per-source subfolder; any exception, including a null
	 * parse result or another event type, yields null.
	 */
	public static byte[] loadIOGatewayEventSnpashotFromSD(String server, String username, long nSourceCloudID, CloudEventIOGatewayEvent event)
	{
		byte[] snapshotData = null;		
		try
		{
			File file = new File(getUserEventFolderPath(server, username) + "/" + nSourceCloudID + "/" + event.formatEvent() + EVENT_FILE_FORMAT);
			if (file.exists() == true)
			{				 
				CloudEventIOGatewayEvent TempEvent = (CloudEventIOGatewayEvent) EventManager.parserEvent(file, true);
				snapshotData = TempEvent.m_pEventData;
				TempEvent.m_pEventData = null;
			}
		}
		catch (Exception e)
		{		
			snapshotData = null;
		}
		return snapshotData;
	}
	
	public static byte[] loadZigbeeEventSnpashotFromSD(String server, String username, long nSourceCloudID, CloudEventZigbeeEvent event)
	{
		byte[] snapshotData = null;		
		try
		{
			File file = new File(getUserEventFolderPath(server, username) + "/" + nSourceCloudID + "/" + event.formatEvent() + EVENT_FILE_FORMAT);
			if (file.exists() == true)
			{				 
				CloudEventZigbeeEvent TempEvent = (CloudEventZigbeeEvent) EventManager.parserEvent(file, true);
				snapshotData = TempEvent.m_pEventData;
				TempEvent.m_pEventData = null;
			}
		}
		catch (Exception e)
		{		
			snapshotData = null;
		}
		return snapshotData;
	}	
	
	/**
	 * Rebuilds an event from its file name: fields [0] time, [1] index and [2] type, then fields
	 * that depend on the type, with the body read only as a snapshot. It returns null for fewer
	 * than three fields, an unknown type, too few type fields or any parse failure. The name must
	 * contain a dot, since substring with -1 throws before the try.
	 */
	public static CloudEvent parserEvent(File eventFile, boolean isLoadImage)
	{

		CloudEvent event = null;		
		int dotpos = eventFile.getName().lastIndexOf(".");
		String filename = eventFile.getName().substring(0, dotpos);
		
		String[] data = filename.split(EVENT_CONTENT_SEPERATOR);				
		if (data.length < 3)
			event = null;
		else
		{	
			try
			{
				long nEventTime = Long.parseLong(data[0]);
				long nEventIndex = Long.parseLong(data[1]);
				int nEventType = Integer.parseInt(data[2]);
				
				// A file whose index field is 0 is deleted on sight and yields null, so every load
				// also removes such files from the folder.
				if (nEventIndex == 0)
				{
					try 
					{
						eventFile.delete();						
					}
					catch (Exception e)
					{
					}
					event = null;
					return event;
				}
				
				switch (nEventType) 
				{
					case CloudEvent.EVENT_CHANNEL_EVENT: 
					{
						// Channel event
						if (data.length < 8)
							return null;						
						// Example: "1500000000_42_C_7_0_3_1_0.dat", with C the channel type code,
						// gives time 1500000000, index 42, source 7, channel 0, channel event type
						// 3 and params 1 and 0.
						long nSourceCloudID = Long.parseLong(data[3]);
						int nChannelIndex = Integer.parseInt(data[4]);
						int nChannelEventType = Integer.parseInt(data[5]);					
						int nEventParam1 = Integer.parseInt(data[6]);
						int nEventParam2 = Integer.parseInt(data[7]);
							
						event = new CloudEventChannelEvent(nEventIndex, nEventTime, nSourceCloudID, nChannelIndex, nChannelEventType, nEventParam1, nEventParam2, null);				
						byte[] pEventData = null;					
						// The body is read only when images are requested and the file has at
						// least 1024 bytes; otherwise the data stays null, while m_nEventDataLen
						// always gets the file length.
						if (isLoadImage == true && eventFile.length() >= 1024)
						{
							try 
							{
								int nFileLen = (int)eventFile.length();
								// If this allocation throws OutOfMemoryError, pEventData stays
								// null; if the read fails afterwards, the zero-filled array is
								// kept.
								pEventData = new byte[nFileLen];
																		
								InputStream in = new FileInputStream(eventFile);							
								in.read(pEventData);
								in.close();
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
							catch (OutOfMemoryError e)
							{
								
							}
						}						
						((CloudEventChannelEvent)event).m_pEventData = pEventData;
						((CloudEventChannelEvent)event).m_nEventDataLen = (int)eventFile.length();
						return event;
					}				
					case CloudEvent.EVENT_IO_GATEWAY_EVENT: 
					{
						// IO gateway event
						if (data.length < 21)
							return null;
						// Twenty-one fields: [3] master source ID, [4] channel, [5] source ID, [6]
						// to [11] gateway and device fields, [12] device name, [13] to [17] params
						// and mask, [18] string param, [19] and [20] snapshot and video flags.
						long nMasterSourceCloudID = Long.parseLong(data[3]);
						int nChannelIndex = Integer.parseInt(data[4]);
						
						long nSourceCloudID = Long.parseLong(data[5]);
						
						int nGatewayManufacturer = Integer.parseInt(data[6]);
						int nGatewayType = Integer.parseInt(data[7]);
						long nGatewayID = Long.parseLong(data[8]);
						int nIODeviceIndex = Integer.parseInt(data[9]);
						long nIODeviceID = Long.parseLong(data[10]);
						int nIODeviceType = Integer.parseInt(data[11]);
						String szIODeviceNameString = null;
						// Text fields are Base64 with '/' stored as '-', since '/' would split the
						// path; an empty field or one ending in "null" stays null.
						if(!data[12].endsWith("null") && data[12].length() > 0) 
						{
							szIODeviceNameString = data[12];
							
							szIODeviceNameString = szIODeviceNameString.replaceAll("-", "/");							
							byte[] b = Base64.decode(szIODeviceNameString, Base64.DEFAULT);	
							// new String(b) decodes with the platform default charset.
							szIODeviceNameString = new String(b);
						}					
						int nEventParam1 = Integer.parseInt(data[13]);
						
						int nEventParam2 = Integer.parseInt(data[14]);
						
						int nEventParam3 = Integer.parseInt(data[15]);
						
						int nEventParam4 = Integer.parseInt(data[16]);
						
						int nEventMaskParam = Integer.parseInt(data[17]);
						
						String szEventStringPatam = null;
						if(!data[18].endsWith("null") && data[18].length() > 0)
						{
							szEventStringPatam = data[18];
							szEventStringPatam = szEventStringPatam.replaceAll("-", "/");
							byte[] b = Base64.decode(szEventStringPatam, Base64.DEFAULT);
							szEventStringPatam = new String(b);
						}
						// Boolean.parseBoolean gives false for anything but a case-insensitive
						// "true", so these two fields never throw.
						boolean bIncludeSnapshot = Boolean.parseBoolean(data[19]);
						boolean bIncludeVideo = Boolean.parseBoolean(data[20]);
						
						event = new CloudEventIOGatewayEvent(nEventIndex, nEventTime, nSourceCloudID, nChannelIndex, 
								nMasterSourceCloudID, nGatewayManufacturer, nGatewayType, nGatewayID, nIODeviceIndex, 
								nIODeviceID, nIODeviceType, szIODeviceNameString, nEventParam1, nEventParam2,
								nEventParam3, nEventParam4, nEventMaskParam, szEventStringPatam, 
								bIncludeSnapshot, bIncludeVideo);				
						byte[] pEventData = null;					
						// At 1024 bytes or more the file holds a body: it is read when images are
						// requested, otherwise a one-byte 0xFF array stands in, so m_pEventData is
						// non-null for a large file even without loading.
						if (eventFile.length() >= 1024)
						{
							if (isLoadImage == true)
							{
								try 
								{
									int nFileLen = (int)eventFile.length();
									pEventData = new byte[nFileLen];
																				
									InputStream in = new FileInputStream(eventFile);							
									in.read(pEventData);
									in.close();
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}
								catch (OutOfMemoryError e)
								{
									
								}
							}
							else
							{								
								pEventData = new byte[1];
								pEventData[0] = (byte)0xFF;
							}											
						}					
						((CloudEventIOGatewayEvent)event).m_pEventData = pEventData;
						((CloudEventIOGatewayEvent)event).m_nEventDataLen = (int)eventFile.length();
						
						return event;
					}
					// Parsed field for field like the IO gateway case, but builds a
					// CloudEventZigbeeEvent.
					case CloudEvent.EVENT_ZIGBEE_EVENT: 
					{
						// Zigbee event
						if (data.length < 21)
							return null;
						long nMasterSourceCloudID = Long.parseLong(data[3]);
						int nChannelIndex = Integer.parseInt(data[4]);
						
						long nSourceCloudID = Long.parseLong(data[5]);
						int nGatewayManufacturer = Integer.parseInt(data[6]);
						int nGatewayType = Integer.parseInt(data[7]);
						long nGatewayID = Long.parseLong(data[8]);
						int nIODeviceIndex = Integer.parseInt(data[9]);
						long nIODeviceID = Long.parseLong(data[10]);
						int nIODeviceType = Integer.parseInt(data[11]);
						String szIODeviceNameString = null;
						if(!data[12].endsWith("null") && data[12].length() > 0) 
						{
							szIODeviceNameString = data[12];
							
							szIODeviceNameString = szIODeviceNameString.replaceAll("-", "/");							
							byte[] b = Base64.decode(szIODeviceNameString, Base64.DEFAULT);	
							szIODeviceNameString = new String(b);
						}					
						int nEventParam1 = Integer.parseInt(data[13]);
						
						int nEventParam2 = Integer.parseInt(data[14]);
						
						int nEventParam3 = Integer.parseInt(data[15]);
						
						int nEventParam4 = Integer.parseInt(data[16]);
						
						int nEventMaskParam = Integer.parseInt(data[17]);
						
						String szEventStringPatam = null;
						if(!data[18].endsWith("null") && data[18].length() > 0)
						{
							szEventStringPatam = data[18];
							szEventStringPatam = szEventStringPatam.replaceAll("-", "/");
							byte[] b = Base64.decode(szEventStringPatam, Base64.DEFAULT);
							szEventStringPatam = new String(b);
						}
						boolean bIncludeSnapshot = Boolean.parseBoolean(data[19]);
						boolean bIncludeVideo = Boolean.parseBoolean(data[20]);
						
						event = new CloudEventZigbeeEvent(nEventIndex, nEventTime, nSourceCloudID, nChannelIndex, 
								nMasterSourceCloudID, nGatewayManufacturer, nGatewayType, nGatewayID, nIODeviceIndex, 
								nIODeviceID, nIODeviceType, szIODeviceNameString, nEventParam1, nEventParam2,
								nEventParam3, nEventParam4, nEventMaskParam, szEventStringPatam, 
								bIncludeSnapshot, bIncludeVideo);
						byte[] pEventData = null;					
						if (eventFile.length() >= 1024)
						{
							if (isLoadImage == true)
							{
								try 
								{
									int nFileLen = (int)eventFile.length();
									pEventData = new byte[nFileLen];
																				
									InputStream in = new FileInputStream(eventFile);							
									in.read(pEventData);
									in.close();
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}
								catch (OutOfMemoryError e)
								{
									
								}
							}
							else
							{								
								pEventData = new byte[1];
								pEventData[0] = (byte)0xFF;
							}											
						}					
						((CloudEventZigbeeEvent)event).m_pEventData = pEventData;
						((CloudEventZigbeeEvent)event).m_nEventDataLen = (int)eventFile.length();
						
						return event;
					}					
					case CloudEvent.EVENT_SOURCE_STATUS:
					{
						// Source status event
						if (data.length < 5)
							return null;
						// Needs five fields, [3] source ID and [4] status; the status is parsed as
						// a short, so a value outside -32768 to 32767 throws and the method
						// returns null.
						long nSourceCloudID = Long.parseLong(data[3]);						
						short nSourceStatus = Short.parseShort(data[4]);					
						event = new CloudEventSourceStatus(nEventIndex, nEventTime, nSourceCloudID, nSourceStatus);
						return event;
					}
					case CloudEvent.EVENT_USER_MULITPLE_LOGIN:
					{
						// User multiple login event
						event = new CloudEventUserMultipleLogin(Long.parseLong(data[0]));
						return event;
					}
				}			
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return null;
			}
		}
		// Still null here when the type matched no case.
		return event;	
	}

	/**
	 * True for source status, channel and multiple-login events; false for every other type, such
	 * as IO gateway and Zigbee events, and for null, since instanceof is false on null.
	 */
	public static boolean isExtendsEvent(CloudEvent event)
	{
		boolean bIsExtendsEvent = true;
		if (!(event instanceof CloudEventSourceStatus) && 
				!(event instanceof CloudEventChannelEvent) &&
				!(event instanceof CloudEventUserMultipleLogin))     		
			bIsExtendsEvent = false;
		return bIsExtendsEvent;
	}
	
	/**
	 * Looks only in the user's root folder, so IO gateway and Zigbee files in source subfolders
	 * are not reached; true only when the file existed and was deleted.
	 */
	public static boolean deleteEventFileDirectly(String server, String username, String filename)
	{
		boolean bIsError = true;			
		File file = new File(getUserEventFolderPath(server, username) + "/" + filename + EVENT_FILE_FORMAT);
		if (file.exists() == true && file.delete() == true)
				bIsError = false;			
		return !bIsError;
	}

	public static boolean deleteEventFile(String server, String username, CloudEvent event)
	{
		return deleteEventFileDirectly(server, username, event.formatEvent());
	}

	/**
	 * Deletes every entry in the user's root folder; File.delete does not remove a non-empty
	 * directory, so per-source subfolders holding files remain.
	 */
	public static void deleteAllEventFiles(String server, String username)
	{
		if (isFolderNameValid(username) == true)
		{
			File[] files = new File(getUserEventFolderPath(server, username)).listFiles();
			if (files != null)
			{
				for (File file : files)
				{
					file.delete();
				}
			}			
		}				
	}

	/**
	 * Event times are in seconds; multiplying by 1000 gives the milliseconds Date needs, e.g.
	 * 1500000000 becomes 1500000000000. Inputs above about 9.2e15 overflow the long.
	 */
	public static long regulateTime(long time)
	{
		return time * 1000;
	}

	public static String formatDate(long time)
	{
		// Each call creates its own SimpleDateFormat, which is not thread-safe, so concurrent
		// calls never share one.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.getDefault());
		sdf.setTimeZone(TimeZone.getDefault());
		return sdf.format(new Date(regulateTime(time)));
	}
	
	public static String formatDate_License_Localized(long time, String lang)
	{
		// Long date style in the locale built from lang, e.g. "de" for German month names, in the
		// device's default zone.
		DateFormat df = DateFormat.getDateInstance(DateFormat.LONG, new Locale(lang));
		df.setTimeZone(TimeZone.getDefault());
		return df.format(new Date(regulateTime(time)));
	}

	public static String formatDateD(long time)
	{
		// Date only; the T, H and M variants below give the time alone, or the date cut to the
		// hour or to the minute, all in the default zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
		sdf.setTimeZone(TimeZone.getDefault());
		return sdf.format(new Date(regulateTime(time)));
	}

	public static String formatDateT(long time)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
		sdf.setTimeZone(TimeZone.getDefault());
		return sdf.format(new Date(regulateTime(time)));
	}

	public static String formatDateH(long time)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH", Locale.getDefault());
		sdf.setTimeZone(TimeZone.getDefault());
		return sdf.format(new Date(regulateTime(time)));
	}

	public static String formatDateM(long time)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault());
		sdf.setTimeZone(TimeZone.getDefault());
		return sdf.format(new Date(regulateTime(time)));
	}
	
	public static String formatDateForIOEvent(long time)
	{
		// Month and day with time but no year; the slash makes this form unfit for file names,
		// unlike formatDateForFolder.
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd HH:mm", Locale.getDefault());
		sdf.setTimeZone(TimeZone.getDefault());
		return sdf.format(new Date(regulateTime(time)));
	}
	
	
	public static String formatDateForFolder(long time)
	{
		// Fourteen digits with no separators, so the result can sit in a file name; the snapshot
		// export places it after the index prefix.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
		sdf.setTimeZone(TimeZone.getDefault());
		return sdf.format(new Date(regulateTime(time)));
	}
}
