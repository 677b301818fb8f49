/*
 * Loads and saves the app's client settings as XML files in private app storage, and keeps
 * per-device audio on/off lists for I/O gateway and Zigbee sources in small comma-separated files.
 * LoadDeviceConfig builds a ClientConfig filled with defaults, with the server chosen by the beta
 * flag or the time zone. It then overlays values read from config.xml and from a per-user file
 * named after szCurrentUser plus "_config.xml". When the main file is absent or malformed, it
 * calls SaveDeviceConfig to write the merged result back. SaveDeviceConfig writes every tag the
 * loader reads, plus a packed version number that later loads compare against to decide which tags
 * must be present. The audio list loaders fall back to all-enabled lists and persist that fallback
 * through the matching save method.
 */
package com.mitato.config;

import android.content.Context;
import android.os.Environment;
import android.util.Xml;

import com.mitato.MainActivity;
import com.mitato.Version;
import com.mitato.cloud.object.CloudSourceConfig;
import com.mitato.manager.EventManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

/**
 * Instances are plain mutable holders; all persistence goes through the static methods, which use
 * the MainActivity as the Context for private file access.
 */
public class ClientConfig {

	/**
	 * In release builds, index 0 is used for time zones from UTC+05:30 to UTC+13:00 and index 1
	 * for all others; beta builds use BETA_SERVER_ADDRESS instead.
	 */
	public static final String[] DEFAULT_SERVER = new String[]{
		new String("main-server.example"), 
		new String("backup-server.example")
	};
	/**
	 * These are not final, so reassigning them changes the ports that LoadDeviceConfig puts into
	 * every config it builds afterwards.
	 */
	public static String DEFAULT_DISPATCH_PORT = "7100";
	public static String DEFAULT_CONTROL_PORT = "7110";	
	public static final String CGI_TARGET_SERVER_ADDRESS = "main-server.example";	
	public static final String CGI_TARGET_SERVER_PORT = "8080";	
	public static final String BETA_SERVER_ADDRESS = "beta-server.example";
	
	public static final String DEFAULT_FILENAME = "config.xml";
	public static final String RECOVERY_UPGRADE_FILENAME = "fw_recovery";
	public static final String GCM_FILENAME = "gcm.xml";
	public static final String SETTING_FILEFOLDER = "Setting";
	public static final String DEFAULT_SNAPSHOT_FILEFOLDER = "Snapshot";
	public static final String SNAPSHOT_FORMAT = ".jpg";
	/**
	 * Reset to false at the start of each LoadDeviceConfig call; set true only when an existing
	 * config could not be fully parsed and was deleted and rewritten.
	 */
	public static boolean IS_CONFIG_FAILED = false;	
	
	public static final String DEFAULT_APP_FILEFOLDER = "C4Home";
	public static final String DEFAULT_APP_FILEFOLDER_PREVIEW = "C4HomePreview";
	
	static{
		// Runs once when the class is first loaded and creates the snapshot folder under the app
		// root, plus the event and event-snapshot folders under external storage, if they are
		// missing.
		final File DefaultSnapshotRootPath = new File(ClientConfig.getDefaultAppRootPath() + "/" + ClientConfig.DEFAULT_SNAPSHOT_FILEFOLDER);
		if(!DefaultSnapshotRootPath.exists())
			DefaultSnapshotRootPath.mkdirs();
		
		final File SDCardEventRootPath = new File(ClientConfig.getDeviceStoragePath() + "/" + EventManager.getDefaultEventFolderPath());
		if(!SDCardEventRootPath.exists())
			SDCardEventRootPath.mkdirs();
		final File SDCardEventSnapshotRootPath = new File(ClientConfig.getDeviceStoragePath() + "/" + EventManager.getDefaultEventSnapshotFolderPath());
		if(!SDCardEventSnapshotRootPath.exists())
			SDCardEventSnapshotRootPath.mkdirs();		
	}	
	
	/**
	 * Read from and written to the GCMRegID tag; a file without that tag counts as malformed.
	 */
	public String m_szGCMRegID = "";
	public boolean m_bAutoSelectServer = true;
	/**
	 * Forced to 1 in beta builds when the file's version is at least 1000500; otherwise it is read
	 * from ServerConnMode with no range check.
	 */
	public int m_nServerConnMode = 0;
	public String m_szDispatchIP = "";
	public String m_szDispatchPort = "";
	public String m_szServerIP = "";
	public String m_szServerPort = "";
	public String m_szUserName = "";
	public String m_szUserPassword = "";
	public String m_szLanguage = "";
	public boolean m_bAutoLogin = false;
	public boolean m_bEnableVibrate = true;
	public boolean m_bEnableNotice = false;
	public boolean m_bSycnMediaCenter = true;
	public boolean m_bEnableP2P = true;
	/**
	 * Clamped to 0..3 on load; any value outside that range resets to 0.
	 */
	public int m_nStreamMode = 0;
	/**
	 * Clamped to 0..2 on load, and only read when the file's version is at least 1000506; older
	 * files keep 0.
	 */
	public int m_nPlaybackMode = 0;
	public boolean m_bShowCreateAccountDialog = true;	
	public int m_nStreamBufferSize = 500;
	/**
	 * Persisted as CameraList with children Camera1..CameraN holding each m_nSourceCloudID, in
	 * list order.
	 */
	public List<CloudSourceConfig> m_SourceConfigList = new ArrayList<CloudSourceConfig>();
	public int m_nVersion;
	
	/**
	 * Stored only in the per-user file, not in config.xml, so each account keeps its own value.
	 */
	public long m_nLatestEventTime = 0;
	
	public ClientConfig(MainActivity MainApp){
		m_nVersion = Version.VERSION_01 * 1000000 + Version.VERSION_02 * 10000 + Version.VERSION_03 * 100 + Version.VERSION_04;		
	}
	/**
	 * Only the dispatch address and port are set here; m_szServerIP and m_szServerPort stay empty.
	 */
	public ClientConfig(MainActivity MainApp, String ip, String port, String username, String password, String language, boolean autologin){
		m_nVersion = Version.VERSION_01 * 1000000 + Version.VERSION_02 * 10000 + Version.VERSION_03 * 100 + Version.VERSION_04;
		m_szDispatchIP = ip;
		m_szDispatchPort = port;
		m_szUserName = username;
		m_szUserPassword = password;
		m_szLanguage = language;
		m_bAutoLogin = autologin;
	}
	//Get SDCard Path
	public static String getDeviceStoragePath(){
		// Root of the shared external storage; all folder paths in this class are built on it.
		return Environment.getExternalStorageDirectory().getPath();		
	}
	public static String getDefaultAppRootPath(){		
		// Beta builds use a separate folder, so beta and release installs keep separate file trees
		// on the same device.
		return ((Version.APP_BETA_RELEASE)?getDeviceStoragePath() + "/" + DEFAULT_APP_FILEFOLDER_PREVIEW:getDeviceStoragePath() + "/" + DEFAULT_APP_FILEFOLDER);
	}	
	/**
	 * Returns a config that is always non-null: defaults first, then values from config.xml up to
	 * the first missing tag, then LatestEventTime from the per-user file when szCurrentUser is not
	 * null.
	 */
	public static ClientConfig LoadDeviceConfig(MainActivity MainApp, String szCurrentUser){
		IS_CONFIG_FAILED = false;
		// Starts true and is cleared only when parsing reaches CameraList, so any early break or
		// exception leaves the file counted as malformed.
		boolean bIsFormatError = true;	
		ClientConfig Config = new ClientConfig(MainApp);		
		
		// Set server ip
		if(Version.APP_BETA_RELEASE){ //Must set default to remote beta path
			Config.m_szDispatchIP = BETA_SERVER_ADDRESS;
			Config.m_szServerIP = BETA_SERVER_ADDRESS;
		}else{ // Release version
			//Pick the server by time zone offset (UTC+05:30 to UTC+13:00 uses the first one)
			int nDiffTime = TimeZone.getDefault().getOffset(0);
			if(nDiffTime >= 19800000 && nDiffTime <= 46800000 ){
				Config.m_szDispatchIP = DEFAULT_SERVER[0];
				Config.m_szServerIP   = DEFAULT_SERVER[0];
			}else{
				Config.m_szDispatchIP = DEFAULT_SERVER[1];
				Config.m_szServerIP   = DEFAULT_SERVER[1];
			}
		}
		
		// Every field is set to a default before reading, so a tag that is never reached keeps
		// this value; values read before a break also survive into the returned config.
		Config.m_szDispatchPort = DEFAULT_DISPATCH_PORT;
		Config.m_szServerPort = DEFAULT_CONTROL_PORT;
		
		Config.m_szUserName = "";
		Config.m_szUserPassword = "";
		// The default language comes from the device locale, for example "en"; a Language tag in
		// the file replaces it.
		Config.m_szLanguage = MainApp.getResources().getConfiguration().locale.getLanguage();
		Config.m_bAutoLogin = false;
		Config.m_bEnableVibrate = true;
		Config.m_bEnableNotice = false;
		Config.m_bSycnMediaCenter = true;
		Config.m_bEnableP2P = true;
		Config.m_nStreamMode = 0;
		Config.m_nPlaybackMode = 0;
		Config.m_nStreamBufferSize = 500;
		Config.m_nLatestEventTime = 0;
		
		//Read xml
        boolean bSettingExist = false;
        FileInputStream fis = null;
        Document doc = null;
        Element rootNode = null;
        NodeList Nodes = null;
        Element result = null;        
		try{        	
        	// Throws when config.xml does not exist; the catch then leaves bSettingExist false,
        	// which triggers a fresh save of the defaults below.
        	fis = MainApp.openFileInput(DEFAULT_FILENAME);
        	bSettingExist = true;
    		DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
    		javax.xml.parsers.DocumentBuilder builder = builderFactory.newDocumentBuilder();
    		
    		//Xml
    		doc = builder.parse(fis);
    		rootNode = doc.getDocumentElement();
    		// A missing node stops reading; the file then counts as malformed
    		parse: {
    		// Each tag lookup follows the same pattern: an absent tag leaves the labelled block at
    		// once, and only the first match is used.
    		Nodes = rootNode.getElementsByTagName("Version");
    		if(Nodes.getLength() <= 0)
    			break parse;
    		
    		// Read first because the version gates below depend on it; non-numeric text throws,
    		// which the catch treats like a malformed file.
    		int nSettingVersion = Integer.parseInt((((Element) Nodes.item(0)).getTextContent()));
    		//GCM RegID
    		Nodes = rootNode.getElementsByTagName("GCMRegID");
    		if(Nodes.getLength() <= 0)
    			break parse;
    		Config.m_szGCMRegID = (((Element) Nodes.item(0)).getTextContent());
    		    		
    		// Files written by versions before 1000500 have no AutoSelectServer or ServerConnMode
    		// tags, so the gate skips them instead of breaking on the missing tags.
    		if (nSettingVersion >= 1000500) {
    			if (Version.APP_BETA_RELEASE) { // If enable bata version, remove auto detect function.
    				Config.m_bAutoSelectServer = false;
    				Config.m_nServerConnMode = 1;
    			} else {
    				//Auto Select server
    				Nodes = rootNode.getElementsByTagName("AutoSelectServer");
    				if(Nodes.getLength() <= 0)
    					break parse;
    				// Boolean.valueOf yields true only for "true" in any letter case; any other
    				// text, including empty, gives false.
    				Config.m_bAutoSelectServer = Boolean.valueOf(((Element) Nodes.item(0)).getTextContent());
    				//serverConnMode
    				Nodes = rootNode.getElementsByTagName("ServerConnMode");
    				if(Nodes.getLength() <= 0)
    					break parse;
    				Config.m_nServerConnMode = Integer.parseInt((((Element) Nodes.item(0)).getTextContent()));        				
    			}					
    		}
    		
			// Set dispatch server ip    		
    		if(Version.APP_BETA_RELEASE){ //For beta must define remote server path
    			Config.m_szDispatchIP = BETA_SERVER_ADDRESS;
    		}else{
	    		// The tag spelling must match what SaveDeviceConfig writes, or every saved file
	    		// would be treated as malformed.
	    		Nodes = rootNode.getElementsByTagName("DisaptchIP");
	    		if(Nodes.getLength() <= 0)
	    			break parse;
	    		Config.m_szDispatchIP = (((Element) Nodes.item(0)).getTextContent());
    		}
    		//dispatch server port
    		Nodes = rootNode.getElementsByTagName("DisaptchPort");
    		if(Nodes.getLength() <= 0)
    			break parse;
    		Config.m_szDispatchPort = (((Element) Nodes.item(0)).getTextContent());
    		
    		// Set server ip
    		if(Version.APP_BETA_RELEASE){ //For beta must define remote server path
    			Config.m_szDispatchIP = BETA_SERVER_ADDRESS;    			
    		}else{
	    		Nodes = rootNode.getElementsByTagName("ServerIP");
	    		if(Nodes.getLength() <= 0)
	    			break parse;
	    		Config.m_szServerIP = (((Element) Nodes.item(0)).getTextContent());
    		}
    		//server port
    		Nodes = rootNode.getElementsByTagName("ServerPort");
    		if(Nodes.getLength() <= 0)
    			break parse;
    		Config.m_szServerPort = (((Element) Nodes.item(0)).getTextContent());
    		
    		//user name
    		Nodes = rootNode.getElementsByTagName("AccountID");
    		if(Nodes.getLength() <= 0)
    			break parse;
    		Config.m_szUserName = (((Element) Nodes.item(0)).getTextContent());
    		//user password
    		Nodes = rootNode.getElementsByTagName("AccountPassword");
    		if(Nodes.getLength() <= 0)
    			break parse;
    		Config.m_szUserPassword = (((Element) Nodes.item(0)).getTextContent());
    		//auto login
    		Nodes = rootNode.getElementsByTagName("EnableAutoLogin");
    		if(Nodes.getLength() <= 0)
    			break parse;
    		Config.m_bAutoLogin = Boolean.valueOf(((Element) Nodes.item(0)).getTextContent());
    		//vibrate
    		Nodes = rootNode.getElementsByTagName("EnableVibrate");
    		if(Nodes.getLength() <= 0)
    			break parse;
    		Config.m_bEnableVibrate = Boolean.valueOf(((Element) Nodes.item(0)).getTextContent());
    		//notice
    		Nodes = rootNode.getElementsByTagName("EnablePushNotification");
    		if(Nodes.getLength() <= 0)
    			break parse;
    		Config.m_bEnableNotice = Boolean.valueOf(((Element) Nodes.item(0)).getTextContent());
    		
    		//m_bSycnMediaCenter
    		Nodes = rootNode.getElementsByTagName("EnableSycnMediaCenter");
    		if(Nodes.getLength() <= 0)
    			break parse;
    		Config.m_bSycnMediaCenter = Boolean.valueOf(((Element) Nodes.item(0)).getTextContent());
    		
    		//m_bEnableP2P
    		Nodes = rootNode.getElementsByTagName("EnableP2P");
    		if(Nodes.getLength() <= 0)
    			break parse;
    		Config.m_bEnableP2P = Boolean.valueOf(((Element) Nodes.item(0)).getTextContent());
    		
    		//m_nStreamMode
    		Nodes = rootNode.getElementsByTagName("StreamMode");
    		if(Nodes.getLength() <= 0)
    			break parse;
    		Config.m_nStreamMode = Integer.parseInt((((Element) Nodes.item(0)).getTextContent()));   
    		// For example, a stored 5 or -1 becomes 0, while a stored 2 is kept.
    		if(Config.m_nStreamMode > 3 || Config.m_nStreamMode < 0)
    			Config.m_nStreamMode = 0;		
    		
    		//m_nPlaybackMode
    		if(nSettingVersion >= 1000506){
	    		Nodes = rootNode.getElementsByTagName("PlaybackMode");
	    		if(Nodes.getLength() <= 0)
	    			break parse;
	    		Config.m_nPlaybackMode = Integer.parseInt((((Element) Nodes.item(0)).getTextContent()));   
	    		if(Config.m_nPlaybackMode > 2 || Config.m_nPlaybackMode < 0)
	    			Config.m_nPlaybackMode = 0;	
    		}
    		
    		//m_nStreamBufferSize
    		Nodes = rootNode.getElementsByTagName("StreamBufferSize");
    		if(Nodes.getLength() <= 0)
    			break parse;
    		// Unlike the mode fields, the buffer size is taken as stored with no range check.
    		Config.m_nStreamBufferSize = Integer.parseInt((((Element) Nodes.item(0)).getTextContent()));   
    		    		
    		//m_szLanguage 
    		Nodes = rootNode.getElementsByTagName("Language");
    		if(Nodes.getLength() <= 0)
    			break parse;
    		Config.m_szLanguage = (((Element) Nodes.item(0)).getTextContent());
    		//show dialog
    		if(nSettingVersion >= 1010600){
	    		Nodes = rootNode.getElementsByTagName("ShowCreateAccountDialog");
	    		if(Nodes.getLength() <= 0)
	    			break parse;
	    		Config.m_bShowCreateAccountDialog = Boolean.valueOf((((Element) Nodes.item(0)).getTextContent()));    		    		
    		}
    		
    		Config.m_SourceConfigList.clear();
    		Nodes = rootNode.getElementsByTagName("CameraList");
    		// CameraList is the last gate: the file counts as well formed only when this element
    		// is present and all its cameras parse.
    		if(Nodes.getLength() > 0) {
    			result = ((Element) Nodes.item(0));
    			// getAttribute returns an empty string when Count is absent, and Integer.valueOf
    			// then throws, so the file counts as malformed.
    			final int nCount = Integer.valueOf((result.getAttribute("Count")).toString());    			
    			for(int i=0; i<nCount; i++){
    				Nodes = result.getElementsByTagName("Camera" + (i+1));
    				// If CameraK is missing, item(0) is null and the next line throws, so the
    				// whole file counts as malformed even though earlier cameras were added.
    				final Element eNode = ((Element) Nodes.item(0));
    				final CloudSourceConfig CameraConfig = new CloudSourceConfig();
    				CameraConfig.m_nSourceCloudID = Long.parseLong(eNode.getTextContent());
    				MainActivity.DumpMsg("Load Camera, " + CameraConfig.m_nSourceCloudID);
    				Config.m_SourceConfigList.add(CameraConfig);
    			}
    			// Cleared only after the loop, so a failure on any camera keeps the format-error
    			// outcome.
    			bIsFormatError = false;
    		}
    		}
			
    		// On the normal path, the stream is closed here; the catch below closes it when
    		// parsing throws partway through.
    		fis.close();
        }catch(Exception e){
        	e.printStackTrace();
        	// Any exception, whether I/O, parse or number format, lands here with bIsFormatError
        	// still true, unless CameraList was already read.
        	try { if(fis != null) fis.close(); } catch(Exception e2) {}
        }
		
		//Read latest event time XML
		if (szCurrentUser != null) {
			try{        	
				fis = MainApp.openFileInput(szCurrentUser + "_config.xml");	
				// Opening this file also sets bSettingExist, so the decision below depends on both
				// files.
				bSettingExist = true;
				
				DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
				javax.xml.parsers.DocumentBuilder builder = builderFactory.newDocumentBuilder();
				//Xml
				doc = builder.parse(fis);
				rootNode = doc.getDocumentElement();
				    		
				Nodes = rootNode.getElementsByTagName("LatestEventTime");
				if(Nodes.getLength() > 0) 
					Config.m_nLatestEventTime = Long.parseLong((((Element) Nodes.item(0)).getTextContent()));   
				
				fis.close();
			}catch(Exception e){
				e.printStackTrace();
				try { if(fis != null) fis.close(); } catch(Exception e2) {}
			}
		}
    		
		// If no file opened, the defaults are written; if a file opened but config.xml did not
		// parse through CameraList, it is deleted, rewritten from the merged values, and the
		// failure is flagged.
		if(!bSettingExist)
			SaveDeviceConfig(MainApp, Config, szCurrentUser);		
		else if(bIsFormatError){
			MainApp.deleteFile(DEFAULT_FILENAME);
			SaveDeviceConfig(MainApp, Config, szCurrentUser);	
			IS_CONFIG_FAILED = true;
		}
		return Config;
	}	
	/**
	 * Writes config.xml with every field LoadDeviceConfig reads, then, when szCurrentUser is not
	 * null, the per-user file with LatestEventTime; each part has its own try, so a failure in one
	 * does not stop the other.
	 */
	public static void SaveDeviceConfig(MainActivity MainApp, ClientConfig Config, String szCurrentUser){
		//Create XML	        
        try {
        	// The document is built in memory first, so the file is opened only after
        	// serialization succeeds, and an exception while building leaves the old file
        	// untouched.
        	XmlSerializer serializer = Xml.newSerializer();     
            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);
            serializer.startTag("", "root");	            
            
            serializer.startTag("", "Version");
            // Stamps the running app's packed version, so the next load sees the current version
            // and expects all version-gated tags, which are always written below.
            serializer.text(String.valueOf(Config.m_nVersion));
            serializer.endTag("", "Version");
            
        	serializer.startTag("", "GCMRegID");
            serializer.text(Config.m_szGCMRegID);
            serializer.endTag("", "GCMRegID");
            
            serializer.startTag("", "AutoSelectServer");
            serializer.text(String.valueOf(Config.m_bAutoSelectServer));
            serializer.endTag("", "AutoSelectServer");
            
            serializer.startTag("", "ServerConnMode");
            serializer.text(String.valueOf(Config.m_nServerConnMode));
            serializer.endTag("", "ServerConnMode");
            
            serializer.startTag("", "DisaptchIP");
            serializer.text(Config.m_szDispatchIP);
            serializer.endTag("", "DisaptchIP");
            
            serializer.startTag("", "DisaptchPort");
            serializer.text(Config.m_szDispatchPort);
            serializer.endTag("", "DisaptchPort");
            	            
            serializer.startTag("", "ServerIP");
            serializer.text(Config.m_szServerIP);
            serializer.endTag("", "ServerIP");
            
            serializer.startTag("", "ServerPort");
            serializer.text(Config.m_szServerPort);
            serializer.endTag("", "ServerPort");
            
            serializer.startTag("", "AccountID");
            serializer.text(Config.m_szUserName);
            serializer.endTag("", "AccountID");
            
            serializer.startTag("", "AccountPassword");
            serializer.text(Config.m_szUserPassword);
            serializer.endTag("", "AccountPassword");
            
            serializer.startTag("", "EnableAutoLogin");
            serializer.text(String.valueOf(Config.m_bAutoLogin));
            serializer.endTag("", "EnableAutoLogin");
            
            serializer.startTag("", "EnableVibrate");
            serializer.text(String.valueOf(Config.m_bEnableVibrate));
            serializer.endTag("", "EnableVibrate");
                        
            serializer.startTag("", "EnablePushNotification");
            serializer.text(String.valueOf(Config.m_bEnableNotice));
            serializer.endTag("", "EnablePushNotification");
            
            //m_bSycnMediaCenter
            serializer.startTag("", "EnableSycnMediaCenter");
            serializer.text(String.valueOf(Config.m_bSycnMediaCenter));
            serializer.endTag("", "EnableSycnMediaCenter");
            
            //m_bEnableP2P
            serializer.startTag("", "EnableP2P");
            serializer.text(String.valueOf(Config.m_bEnableP2P));
            serializer.endTag("", "EnableP2P");
            
            //m_nStreamMode
            serializer.startTag("", "StreamMode");
            serializer.text(String.valueOf(Config.m_nStreamMode));
            serializer.endTag("", "StreamMode");
            
            //m_nPlaybackMode
            serializer.startTag("", "PlaybackMode");
            serializer.text(String.valueOf(Config.m_nPlaybackMode));
            serializer.endTag("", "PlaybackMode");
            
            //m_nStreamBufferSize
            serializer.startTag("", "StreamBufferSize");
            serializer.text(String.valueOf(Config.m_nStreamBufferSize));
            serializer.endTag("", "StreamBufferSize");
            //Language
            serializer.startTag("", "Language");
            serializer.text(Config.m_szLanguage);
            serializer.endTag("", "Language");
            //show create dialog
            serializer.startTag("", "ShowCreateAccountDialog");
            serializer.text(String.valueOf(Config.m_bShowCreateAccountDialog));
            serializer.endTag("", "ShowCreateAccountDialog");
            
            serializer.startTag("", "CameraList");
            // The loader reads exactly Count children named Camera1..CameraN, so Count must match
            // the number of children written.
            serializer.attribute("", "Count", String.valueOf(Config.m_SourceConfigList.size()));
            CloudSourceConfig CameraConfig;
            for(int i=0; i<Config.m_SourceConfigList.size(); i++){
            	serializer.startTag("", "Camera" + (i+1));
            	CameraConfig = Config.m_SourceConfigList.get(i);
            	serializer.text(String.valueOf(CameraConfig.m_nSourceCloudID));
            	MainActivity.DumpMsg("Save Camera, " + CameraConfig.m_nSourceCloudID);
            	serializer.endTag("", "Camera" + (i+1));
            }
            serializer.endTag("", "CameraList");
            
            serializer.endTag("", "root");
            serializer.endDocument();
	            
            // openFileOutput without MODE_APPEND replaces any existing content.
            FileOutputStream fos = MainApp.openFileOutput(DEFAULT_FILENAME, Context.MODE_PRIVATE);
            OutputStreamWriter osw = new OutputStreamWriter(fos);
            osw.write(writer.toString());
            osw.close();
            fos.close();
        } catch (Exception e) {
        	e.printStackTrace();
        }
        
        if (szCurrentUser != null) {
	        //Create XML	        
	        try {
	        	XmlSerializer serializer = Xml.newSerializer();     
	            StringWriter writer = new StringWriter();
	            serializer.setOutput(writer);
	            serializer.startDocument("UTF-8", true);
	            serializer.startTag("", "root");
	            
	            serializer.startTag("", "LatestEventTime");
	            serializer.text(String.valueOf(Config.m_nLatestEventTime));
	            serializer.endTag("", "LatestEventTime");
	            
	            serializer.endTag("", "root");           
	            serializer.endDocument();
	            
	            // The file name must match the one LoadDeviceConfig opens: the user string
	            // followed by "_config.xml".
	            FileOutputStream fos = MainApp.openFileOutput(szCurrentUser + "_config.xml", Context.MODE_PRIVATE);
	            OutputStreamWriter osw = new OutputStreamWriter(fos);
	            osw.write(writer.toString());
	            osw.close();
	            fos.close();
	        } catch (Exception e) {
	        	e.printStackTrace();
	        }
        }
	}
	
	//////////////////////////////////////////////////* IoGateway Audio Config */////////////////////////////////////////////////////////////////////
	public static class IOGatewayAudioConfig{
		public int m_nDeviceIndex;
		public boolean m_bEnableAudio;
	}
	/**
	 * Returns the flag at nDeviceIndex from the stored comma-separated list; a missing or
	 * unreadable file, a short list or a negative index all give true.
	 */
	public static boolean LoadIoGatewayAudioConfig(MainActivity MainApp, long nSourceCloudID, long nIOGatewayID, int nDeviceIndex) {
		boolean bValue = true;
		try {
			final FileInputStream fis = MainApp.openFileInput("iogateway_config_" + nSourceCloudID +"_" + nIOGatewayID);			
			// The buffer is sized from available() and filled by one read, and the whole file is
			// then parsed as a single comma-separated string.
			final byte[] b = new byte[fis.available()];
			fis.read(b);
			fis.close();
			
			final String szAudioList = new String(b);
			// For example, "true,false,true" split on commas gives three entries, so index 1
			// yields false.
			final String[] SettingArray = szAudioList.split(",");
			if(nDeviceIndex < SettingArray.length)
				bValue = Boolean.parseBoolean(SettingArray[nDeviceIndex]);
		} catch (Exception e) {
		}
		return bValue;
	}
	/**
	 * Returns one flag per stored entry; when the file cannot be opened or read, it returns 128
	 * true values and writes them so later calls find the file.
	 */
	public static boolean[] LoadIoGatewayAudioConfig(MainActivity MainApp, long nSourceCloudID, long nIOGatewayID) {
		boolean[] ConfigList;
		try {
			FileInputStream fis = MainApp.openFileInput("iogateway_config_" + nSourceCloudID +"_" + nIOGatewayID);			
			final byte[] b = new byte[fis.available()];
			fis.read(b);
			fis.close();
			
			String szAudioList = new String(b);
			String[] SettingArray = szAudioList.split(",");
			// The array length follows the file, and an empty file splits into one empty entry,
			// which parses as false.
			ConfigList = new boolean[SettingArray.length];
			for(int i=0; i<SettingArray.length ; i++)
				ConfigList[i] = Boolean.parseBoolean(SettingArray[i]);
			return ConfigList;
		} catch (Exception e) {
			ConfigList = new boolean[128];
			for(int i=0; i<128; i++)
				ConfigList[i] = true;
			SaveIoGatewayAudioConfig(MainApp, nSourceCloudID, nIOGatewayID, ConfigList);
			return ConfigList;
		}
	}
	/**
	 * Deletes the old file first, so a null list leaves no file and later loads fall back to true.
	 */
	public static void SaveIoGatewayAudioConfig(MainActivity MainApp, long nSourceCloudID, long nIOGatewayID, boolean[] ConfigList) {
		try {
			FileOutputStream fos = null;				
			MainApp.deleteFile("iogateway_config_" + nSourceCloudID +"_" +nIOGatewayID);
			if(ConfigList != null){
				fos = MainApp.openFileOutput("iogateway_config_" + nSourceCloudID +"_" +nIOGatewayID, Context.MODE_PRIVATE);
	            OutputStreamWriter osw = new OutputStreamWriter(fos);
	            String szString = "";
	            // Always writes exactly 128 entries: a 2-element list {false, true} becomes
	            // "false,true" followed by 126 ",true", and entries past index 127 are dropped.
	            for(int i=0; i<128; i++){
	            	String szTempString;
	            	if(i < ConfigList.length)
	            		szTempString = String.valueOf(ConfigList[i]);
	            	else
	            		szTempString = "true";
	            	
	            	if(i == 0)
	            		szString = szTempString;
	            	else
	            		szString += "," + szTempString;
	            }
	            osw.write(szString);
	            osw.close();
	            fos.close();
			}
		} catch (Exception e) {				
		}
	}
	
	//////////////////////////////////////////////////* Zigbee Audio Config */////////////////////////////////////////////////////////////////////
	public static class ZigbeeAudioConfig{
		public boolean m_bEnableAudio;
		public int m_nDeviceIndex;
	}
	/**
	 * Works like LoadIoGatewayAudioConfig with the zigbee_config_ file prefix: a missing file, a
	 * short list or a bad index gives true.
	 */
	public static boolean LoadZigbeeAudioConfig(MainActivity MainApp, long nSourceCloudID, long nZigbeeID, int nDeviceIndex) {
		boolean bValue = true;
		try {
			final FileInputStream fis = MainApp.openFileInput("zigbee_config_" + nSourceCloudID +"_" + nZigbeeID);			
			final byte[] b = new byte[fis.available()];
			fis.read(b);
			fis.close();
			
			final String szAudioList = new String(b);
			final String[] SettingArray = szAudioList.split(",");
			if(nDeviceIndex < SettingArray.length)
				bValue = Boolean.parseBoolean(SettingArray[nDeviceIndex]);
		} catch (Exception e) {
		}
		return bValue;
	}
	/**
	 * Works like the I/O gateway list loader but uses zigbee_config_ files; on failure, it saves
	 * 128 true values through SaveZigbeeAudioConfig.
	 */
	public static boolean[] LoadZigbeeAudioConfig(MainActivity MainApp, long nSourceCloudID, long nIOGatewayID) {
		boolean[] ConfigList;
		try {
			FileInputStream fis = MainApp.openFileInput("zigbee_config_" + nSourceCloudID +"_" + nIOGatewayID);			
			final byte[] b = new byte[fis.available()];
			fis.read(b);
			fis.close();
			
			String szAudioList = new String(b);
			String[] SettingArray = szAudioList.split(",");
			ConfigList = new boolean[SettingArray.length];
			for(int i=0; i<SettingArray.length ; i++)
				ConfigList[i] = Boolean.parseBoolean(SettingArray[i]);
			return ConfigList;
		} catch (Exception e) {
			ConfigList = new boolean[128];
			for(int i=0; i<128; i++)
				ConfigList[i] = true;
			SaveZigbeeAudioConfig(MainApp, nSourceCloudID, nIOGatewayID, ConfigList);
			return ConfigList;
		}
	}
	/**
	 * Same layout as SaveIoGatewayAudioConfig: the old file is deleted, and for a non-null list
	 * exactly 128 comma-separated entries are written, padded with true.
	 */
	public static void SaveZigbeeAudioConfig(MainActivity MainApp, long nSourceCloudID, long nZigbeeID, boolean[] ConfigList) {
		try {
			FileOutputStream fos = null;				
			MainApp.deleteFile("zigbee_config_" + nSourceCloudID +"_" +nZigbeeID);
			if(ConfigList != null){
				fos = MainApp.openFileOutput("zigbee_config_" + nSourceCloudID +"_" +nZigbeeID, Context.MODE_PRIVATE);
	            OutputStreamWriter osw = new OutputStreamWriter(fos);
	            String szString = "";
	            for(int i=0; i<128; i++){
	            	String szTempString;
	            	if(i < ConfigList.length)
	            		szTempString = String.valueOf(ConfigList[i]);
	            	else
	            		szTempString = "true";
	            	
	            	if(i == 0)
	            		szString = szTempString;
	            	else
	            		szString += "," + szTempString;
	            }
	            osw.write(szString);
	            osw.close();
	            fos.close();
			}
		} catch (Exception e) {				
		}
	}
}
