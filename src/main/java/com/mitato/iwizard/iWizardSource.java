/*
 * Models one networked device, holding its wired, wireless, DDNS and Zigbee settings, and queries
 * its HTTP CGI endpoints with Basic authentication as user admin and the password in m_szPassword.
 * CheckPassword probes an endpoint and keeps the password when the reply is not 401.
 * UpdateSnapshot fetches an image into m_pSnapshot, either inline or on a new thread that then
 * asks MainActivity to refresh its source list. UpdateZigbeeInfo reads the Zigbee role and the
 * paired sensor list. m_szIPAddress and m_nHTTPPort must be set before any request, and a 401 that
 * sets m_bNeedPassword makes later snapshot updates skip the network.
 */
package com.mitato.iwizard;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.mitato.MainActivity;
import com.mitato.cloud.object.CloudZigbeeDevice;
import com.mitato.tool.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class iWizardSource {

    public int m_nHTTPPort = 80;
    public boolean m_bLanDHCP = false;
    public String m_szLanIPAddress = "";
    public String m_szLanNetmask = "";
    public String m_szLanGateway = "";
    public String m_szLanPrimaryDNS = "";
    public String m_szLanSecondaryDNS = "";
    public boolean m_bWLanDHCP = false;
    public String m_szWLanIPAddress = "";
    public String m_szWLanNetmask = "";
    public String m_szWLanGateway = "";
    public String m_szWLanPrimaryDNS = "";
    public String m_szWLanSecondaryDNS = "";
    public String m_szName = "";
    public ArrayList<iWizardAP> iWizardAPList = new ArrayList<iWizardAP>();
    public boolean m_bWirelessFirst = false;
    public boolean m_bWirelessable = false;
    public boolean m_bInWirelessMode = false;
    public String m_szModel = "";
    public int m_nRTSPPort = 0;
    public String m_szFirmwareVersion = "";
    public String m_szSerialNumber = "";
    public String m_szLanMAC = "";
    public boolean m_bDDNS = false;
    public String m_szDDNSServerName = "";
    public String m_szDDNSUserName = "";
    public int m_nFlipMode = 0;
    
    /**
     * Used here only to request a refresh of the source list after an asynchronous snapshot
     * succeeds.
     */
    private MainActivity m_MainActivity = null;

    public String m_szIPAddress = "";
    public String m_szMac = "";
    public boolean m_bWiredConnection = true;
    public boolean m_bSetupWifi = false;
    /**
     * Written by the snapshot thread and read from other threads through GetSnapshot, hence
     * volatile; it is null while an update is running and after an update whose attempts all
     * failed.
     */
    public volatile byte[] m_pSnapshot = null;
    public boolean m_bNeedPassword = false;
    /**
     * Sent with user admin in every request's Authorization header; CheckPassword overwrites it
     * only when a probe is accepted.
     */
    public String m_szPassword = "admin";
    public boolean m_bCreateAccount = false;
    /**
     * Copied into each sensor that UpdateZigbeeInfo finds flagged as owned by this device.
     */
    public long m_nSourceCloudID = 0;
    public String m_szMasterSourceHexID = "";
    public String m_szZigbeeMAC = "";
    public boolean m_bZigbeeMaster = false;
    /**
     * UpdateZigbeeInfo appends to this list without clearing it, so a second call adds the same
     * sensors again.
     */
    public ArrayList<iWizardZigbeeDevice> m_ZigbeeDeviceList = new ArrayList<iWizardZigbeeDevice>();



    public iWizardSource(MainActivity MainActivity) {
        m_MainActivity = MainActivity;
    }

    public byte[] GetSnapshot() {
        return m_pSnapshot;
    }

    /**
     * Dropping the reference lets the image bytes be collected; an asynchronous update still
     * running can set it again afterwards.
     */
    public void Release() {
        m_pSnapshot = null;
    }
    
    /**
     * Returns true when the device answers with any status other than 401, and stores szPassword
     * for later requests in that case. A 401 returns false and, only when bUpdateStatus is set,
     * marks the device as needing a password. A connection failure or timeout also returns false
     * but changes no state.
     */
    public boolean CheckPassword(String szPassword, boolean bUpdateStatus) {
    	
    	boolean bReturn = false;
    	
    	try {
			URL CGIUrl = new URL("http://" + m_szIPAddress + ":" + m_nHTTPPort + "/cgi-bin/event/iostatus_check.cgi");
			HttpURLConnection HTTPCommand = (HttpURLConnection) CGIUrl.openConnection();
			HTTPCommand.setRequestMethod("GET");
			// The header value is "Basic " followed by Base64 of "admin:password", the standard
			// HTTP Basic scheme; the bytes come from the platform default charset.
			HTTPCommand.setRequestProperty("Authorization", "Basic " + Base64.encode(("admin:" + szPassword).getBytes()));
			HTTPCommand.setConnectTimeout(3000);
			HTTPCommand.connect();
			
			// getResponseCode sends the request and blocks until the status line arrives.
			if (HTTPCommand.getResponseCode() != 401) {
				bReturn = true;
				m_szPassword = szPassword;
			} else if(bUpdateStatus) {
				m_bNeedPassword = true;
			}
			HTTPCommand.disconnect();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	return bReturn;
    }

    /**
     * Makes up to three attempts to get a decodable image. The snapshot CGI is requested first,
     * and once it has returned 200, later attempts skip it and only refetch the image. With
     * isSynchronous the work runs on the caller's thread, and the result is read with GetSnapshot
     * afterwards. Otherwise a new thread runs it and notifies MainActivity only on success.
     */
    public void UpdateSnapshot(boolean isSynchronous) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // Cleared first so readers see null, not a stale image, until a new one has been
                // validated.
                m_pSnapshot = null;
                // Once a 401 has been recorded, no request is made at all.
                if (m_bNeedPassword) {
                    MainActivity.DumpMsg("Source " + m_szIPAddress + " GetSnapshot - Need password!");
                } else {
                	boolean bCGIDone = false;
                    for (int i = 0; i < 3; i ++)
                    {
                        HttpURLConnection HTTPCommand = null;
                        if (!bCGIDone) {
                            try {
                                URL CGIUrl = new URL("http://" + m_szIPAddress + ":" + m_nHTTPPort + "/cgi-bin/view/ss.cgi");
                                HTTPCommand = (HttpURLConnection) CGIUrl.openConnection();
                                HTTPCommand.setRequestMethod("GET");
                                HTTPCommand.setRequestProperty("Authorization", "Basic " + Base64.encode(("admin:" + m_szPassword).getBytes()));
                                HTTPCommand.setConnectTimeout(3000);
                                HTTPCommand.setReadTimeout(3000);
                                HTTPCommand.connect();
                                // A non-200 reply uses up one attempt; a 401 also sets
                                // m_bNeedPassword, but the remaining attempts of this run still go
                                // ahead.
                                if (HTTPCommand.getResponseCode() != 200) {
                                    MainActivity.DumpMsg("Source " + m_szIPAddress + " GetSnapshot Failed!, CGI Failed");
                                    if (HTTPCommand.getResponseCode() == 401) {
                                        m_bNeedPassword = true;
                                    }
                                    HTTPCommand.disconnect();
                                    // continue skips the image request, so the image is fetched
                                    // only after the CGI has succeeded.
                                    continue;
                                }
                                HTTPCommand.disconnect();
                                bCGIDone = true;

                            } catch (Exception e) {
                                MainActivity.DumpMsg("Source " + m_szIPAddress + " GetSnapshot Failed!, CGI Failed");
                                e.printStackTrace();
                                continue;
                            }
                        }

                        try {
                            // java.net.URL lowercases the scheme, so "Http" works the same as
                            // "http".
                            URL HTTPUrl = new URL("Http://" + m_szIPAddress + ":" + m_nHTTPPort + "/snapshot.jpg");
                            HTTPCommand = (HttpURLConnection) HTTPUrl.openConnection();
                            HTTPCommand.setRequestMethod("GET");
                            HTTPCommand.setRequestProperty("Authorization", "Basic " + Base64.encode(("admin:" + m_szPassword).getBytes()));
                            HTTPCommand.setConnectTimeout(3000);
                            HTTPCommand.setReadTimeout(3000);
                            // For a status of 400 or above getInputStream throws, so such replies
                            // land in the catch below and use up an attempt.
                            InputStream Input = HTTPCommand.getInputStream();
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            byte[] buffer = new byte[512];
                            int nReaded = 0;
                            // Reads in 512-byte chunks until end of stream; for example, a
                            // 1300-byte body takes reads of 512, 512 and 276 bytes.
                            while ((nReaded = Input.read(buffer)) != -1) {
                                baos.write(buffer, 0, nReaded);
                            }
                            byte[] pSnapshot = baos.toByteArray();
                            Input.close();
                            baos.close();
                            HTTPCommand.disconnect();
                            
                            if (pSnapshot == null) {
                                MainActivity.DumpMsg("Source " + m_szIPAddress + " GetSnapshot Failed!");
                                continue;
                            }

                            if (pSnapshot.length <= 0) {
                                MainActivity.DumpMsg("Source " + m_szIPAddress + " GetSnapshot Failed!, Snapshot Length = 0");
                                continue;
                            }

                            // The bitmap is decoded only to prove that the bytes form an image; it
                            // is then discarded and the raw bytes are kept.
                            Bitmap bMap = BitmapFactory.decodeByteArray(pSnapshot, 0, pSnapshot.length);
                            if (bMap == null) {
                                MainActivity.DumpMsg("Source " + m_szIPAddress + " GetSnapshot Failed!, Decode Failed");
                                continue;
                            }
                            m_pSnapshot = pSnapshot;

                            if (!isSynchronous) {
                                m_MainActivity.UpdateiWizardSourceList();
                            }
                            // The first valid image ends the run; after three failed attempts
                            // m_pSnapshot stays null and no refresh is requested.
                            return;

                        } catch (Exception e) {
                            MainActivity.DumpMsg("Source " + m_szIPAddress + " GetSnapshot Failed!");
                            e.printStackTrace();
                            if (HTTPCommand != null) HTTPCommand.disconnect();
                        }
                    }
                }
            }
        };

        if (isSynchronous) {
            r.run();
        } else {
            Thread Updater = new Thread(r);
            Updater.start();
        }
    }
    
    /**
     * Makes two requests in turn, first for the camera's Zigbee role and then for its sensor list.
     * Any exception, including a parse error, ends the method at that point. Fields already set
     * and sensors already added before it stay in place.
     */
    public void UpdateZigbeeInfo() {
    	HttpURLConnection HTTPCommand = null;
    	try {
    		ByteArrayOutputStream baos = new ByteArrayOutputStream();
    		URL HTTPUrl = new URL("Http://" + m_szIPAddress + ":" + m_nHTTPPort + "/cgi-bin/admin/CloudParam.cgi?Command=Zigbee&Action=GetIPCamConfig");
    		HTTPCommand = (HttpURLConnection) HTTPUrl.openConnection();
    		HTTPCommand.setRequestMethod("GET");
    		HTTPCommand.setRequestProperty("Authorization", "Basic " + Base64.encode(("admin:" + m_szPassword).getBytes()));
    		HTTPCommand.setConnectTimeout(3000);
    		HTTPCommand.setReadTimeout(3000);
    		
    		InputStream Input = HTTPCommand.getInputStream();
    		byte[] buffer = new byte[1024];
    		int nReaded = 0;
    		
    		while ((nReaded = Input.read(buffer)) != -1) {
    			baos.write(buffer, 0, nReaded);
    		}
    		
    		String szSpliter = ",";
    		// Only the text before the first newline is parsed; in a reply without a newline,
    		// indexOf returns -1, substring throws, and the sensor request is never made.
    		String trimString = baos.toString().substring(0, baos.toString().indexOf("\n"));
    		
    		// Fields are read by position: 0 is the role, 1 the master's hex ID and 2 the Zigbee
    		// MAC. Extra fields are ignored, and missing ones leave the old values. For example,
    		// "Master,Empty,1234" gives m_bZigbeeMaster true, an empty m_szMasterSourceHexID and
    		// m_szZigbeeMAC "4d2".
    		String[] SourceSetting = trimString.split(szSpliter);
    		
    		for(int i = 0; i < SourceSetting.length; i++)
    		{
    			if(i == 0)
    			{
    				if(SourceSetting[i].equals("Master"))
    				{
    					m_bZigbeeMaster = true;
    				}
    				else
    				{
    					m_bZigbeeMaster = false;
    				}
    			}
    			else if(i == 1)
    			{
    				if(SourceSetting[i].equals("Empty"))
    				{
    					m_szMasterSourceHexID = "";
    				}
    				else
    				{
    					m_szMasterSourceHexID = SourceSetting[i];
    				}
    			}
    			else if(i == 2)
    			{
    				if(SourceSetting[i].equals("Empty"))
    				{
    					m_szZigbeeMAC = "";
    				}
    				else
    				{
    					// The field is parsed as a signed decimal long and stored as lowercase hex
    					// without leading zeros; a non-numeric value throws and stops the method.
    					m_szZigbeeMAC = Long.toHexString(Long.valueOf(SourceSetting[i]));
    				}
    			}
    		}
    		
    		Input.close();
    		baos.close();
    		HTTPCommand.disconnect();
    		
    		HTTPUrl = new URL("Http://" + m_szIPAddress + ":" + m_nHTTPPort + "/cgi-bin/admin/CloudParam.cgi?Command=Zigbee&Action=GetSensorConfig");
    		HTTPCommand = (HttpURLConnection) HTTPUrl.openConnection();
    		HTTPCommand.setRequestMethod("GET");
    		HTTPCommand.setRequestProperty("Authorization", "Basic " + Base64.encode(("admin:" + m_szPassword).getBytes()));
    		HTTPCommand.setConnectTimeout(3000);
    		HTTPCommand.setReadTimeout(3000);
    		
    		Input = HTTPCommand.getInputStream();
    		ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
    		byte[] buffer2 = new byte[1024];
    		
    		while ((nReaded = Input.read(buffer2)) != -1) {
    			baos2.write(buffer2, 0, nReaded);
    		}
    		
    		MainActivity.DumpMsg("iWizard Search, Source Data = " + baos2.toString());
    		
    		// Pattern.quote is needed because split takes a regular expression, and a bare "*" is
    		// not a valid one.
    		String szSpliter2 = Pattern.quote("*");
    		
    		// The part before the first "*" is skipped. Each later part is one sensor written as
    		// "index,type,owned,name"; for example, "3,01,1,QQ==" is index 3, PIR, owned, name
    		// "A".
    		String[] SourceSetting2 = baos2.toString().split(szSpliter2);
    		
    		if(SourceSetting2.length > 1)
    		{
    			for(int i = 1; i < SourceSetting2.length; i++)
    			{
    				String szSpliter1 = ",";
    				String[] SourceSetting1 = SourceSetting2[i].split(szSpliter1);
    				iWizardZigbeeDevice iwzd = new iWizardZigbeeDevice();
    				
    				iwzd.m_nIndex = Integer.valueOf(SourceSetting1[0]);
    				
    				// Type codes "00" to "04" map to door, PIR, remote, box and emergency; any
    				// other code leaves the device's default type.
    				if(SourceSetting1[1].equals("00"))
    				{
    					iwzd.m_nDeviceType = CloudZigbeeDevice.ZIGBEE_DEVICE_TYPE_DOOR;
    				}
    				else if(SourceSetting1[1].equals("01"))
    				{
    					iwzd.m_nDeviceType = CloudZigbeeDevice.ZIGBEE_DEVICE_TYPE_PIR;
    				}
    				else if(SourceSetting1[1].equals("02"))
    				{
    					iwzd.m_nDeviceType = CloudZigbeeDevice.ZIGBEE_DEVICE_TYPE_REMOTE;
    				}
    				else if(SourceSetting1[1].equals("03"))
    				{
    					iwzd.m_nDeviceType = CloudZigbeeDevice.ZIGBEE_DEVICE_TYPE_BOX;
    				}
    				else if(SourceSetting1[1].equals("04"))
    				{
    					iwzd.m_nDeviceType = CloudZigbeeDevice.ZIGBEE_DEVICE_TYPE_EMERGENCY;
    				}
    				
    				// An owned flag of 1 ties the sensor to this device's cloud ID; any other
    				// number leaves the owner at its default.
    				if(Integer.valueOf(SourceSetting1[2]) == 1)
    				{
    					iwzd.m_nOwnerSourceCloudID = m_nSourceCloudID;
    				}
    				
    				// the last entry ends with one extra character, which is cut off before decoding
    				if((i + 1) == SourceSetting2.length)
					{
    					byte[] b = Base64.decode(SourceSetting1[3].substring(0, SourceSetting1[3].length() - 1));
						String decoded = new String (b, "UTF-8");
						iwzd.m_szName = decoded;
					}
					else
					{
						// Names arrive as Base64 of UTF-8 text.
						byte[] b = Base64.decode(SourceSetting1[3]);
						String decoded = new String (b, "UTF-8");
						iwzd.m_szName = decoded;
					}
    				
    				m_ZigbeeDeviceList.add(iwzd);
    			}
    		}

    		Input.close();
    		baos2.close();
    		HTTPCommand.disconnect();
    		
    		
    	} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Disconnects whichever connection was opened last, which matters when an exception
			// skips the disconnect calls above.
			if (HTTPCommand != null) HTTPCommand.disconnect();
		}
    }
    
}
