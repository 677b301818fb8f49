/*
 * Talks to a Zigbee gateway over HTTP at m_szIPAddress and m_nHTTPPort, sending Basic
 * authorization with the user "admin" and the password held in m_szPassowrd. CheckPassword tests a
 * candidate password and stores it when the gateway accepts it, so later requests reuse it.
 * GetSensorList downloads the line-based device report, builds one device object per record, fills
 * in names and owners from the activity's selected sources through SyncData, and replaces
 * m_iWizardZigbeeDeviceList. StartPairing sends the bind command, polls for a result and then
 * refreshes the list. CancelPairing, usually called from another thread, stops that polling
 * through a shared volatile flag.
 */
package com.mitato.iwizard;

import com.mitato.MainActivity;
import com.mitato.cloud.object.CloudZigbeeDevice;
import com.mitato.tool.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class iWizardZigbee 
{
	public int							m_nHTTPPort				= 0;
	public String						m_szIPAddress			= "";
	public String						m_szName				= "";
	public String						m_szSerialNumber		= "";
	public String						m_szFirmwareVersion		= "";
	/**
	 * Owner cloud ID that SyncData gives to devices that no selected source claims.
	 */
	public long							m_nMasterSourceCloudID	= 0;
	
	/**
	 * Cleared and rebuilt by each GetSensorList call; m_nSensorCount is set to its size only when
	 * parsing finishes.
	 */
	public ArrayList<iWizardZigbeeDevice>	m_iWizardZigbeeDeviceList	= new ArrayList<iWizardZigbeeDevice>();
	
	private MainActivity				m_MainActivity			= null;
	public boolean						m_bNeedPassword			= false;
	/**
	 * Used in every request's Basic authorization until CheckPassword accepts another value.
	 */
	public String						m_szPassowrd			= "admin";
	/**
	 * Volatile so that a CancelPairing call on another thread is seen by the polling loop in
	 * StartPairing.
	 */
	private volatile boolean			m_bCancelPairing		= false;
	
	public int							m_nSensorCount			= 0;
	
	public iWizardZigbee(MainActivity MainActivity)
	{
		m_MainActivity = MainActivity;
	}
	
	/**
	 * Any response code other than 401 counts as accepted, so other HTTP errors also store the
	 * password. A connection failure returns false without setting m_bNeedPassword.
	 */
	public boolean CheckPassword(String szPassword)
	{
		boolean bReturn = false;
		
		try
		{
			HttpURLConnection				HTTPCommand;
			
			HTTPCommand = (HttpURLConnection) new URL("http://" + m_szIPAddress + ":" + m_nHTTPPort 
					+ "/cgi-bin/security.cgi").openConnection();
			HTTPCommand.setRequestMethod("GET");
			HTTPCommand.setRequestProperty("Authorization", "Basic " + 
					Base64.encode(("admin" + ":" + szPassword).getBytes()));
			HTTPCommand.setConnectTimeout(3000);
			HTTPCommand.connect();
			
			if (HTTPCommand.getResponseCode() != HttpURLConnection.HTTP_UNAUTHORIZED)
			{
				bReturn = true;
				m_szPassowrd = szPassword;
			}
			else
			{
				m_bNeedPassword = true;
			}
			HTTPCommand.disconnect();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return bReturn;
	}
	
	/** Closes the response stream and the connection that a request left open; either may be null. */
	private static void CloseConnection(InputStream Input, HttpURLConnection HTTPCommand)
	{
		try
		{
			if (Input != null)
			{
				Input.close();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		if (HTTPCommand != null)
		{
			HTTPCommand.disconnect();
		}
	}

	/**
	 * A "--device" line starts a record, uid, type, rssi and battery lines fill it, and the mac
	 * line completes it and appends it. A record without a mac line is dropped. Any exception
	 * returns false and leaves the list cleared or partly rebuilt.
	 */
	public boolean GetSensorList()
	{
		boolean bReturn = false;
		HttpURLConnection				HTTPCommand = null;
		InputStream						Input = null;
		
		try
		{
			ByteArrayOutputStream			baos;
			
			baos = new ByteArrayOutputStream();
			
			HTTPCommand = (HttpURLConnection) new URL("http://" + m_szIPAddress + ":" + m_nHTTPPort + "/api/deviceinfo.cgi?uid=0").openConnection();
			HTTPCommand.setRequestMethod("GET");
			HTTPCommand.setRequestProperty("Authorization", "Basic " + 
					Base64.encode(("admin" + ":" + m_szPassowrd).getBytes()));
			HTTPCommand.setConnectTimeout(3000);
			HTTPCommand.connect();
			Input = HTTPCommand.getInputStream();
			int length;
			byte[] buffer = new byte[1024];
			
			while ((length = Input.read(buffer)) != -1) 
			{
			    baos.write(buffer, 0, length);
			}
		
			String[] SensorInfo = baos.toString().split("\n");
			iWizardZigbeeDevice TempDevice = null;
			
			m_iWizardZigbeeDeviceList.clear();
			
			for (int i = 0; i < SensorInfo.length; i++)
			{
				// The header line also contains "uid=", so it has to be tested before the uid
				// branch to be skipped.
				if (SensorInfo[i].contains("0200 OK uid="))
				{
					
				}
				else if (SensorInfo[i].contains("--device"))
				{
					TempDevice = new iWizardZigbeeDevice();
					
				}
				else if (SensorInfo[i].contains("uid="))
				{
					// Device uids are 1-based: "uid=3" becomes index 2.
					TempDevice.m_nIndex = Integer.valueOf(SensorInfo[i].substring(4, SensorInfo[i].length())) - 1;
				}
				else if (SensorInfo[i].contains("type="))
				{
					// The number lies between "type=" and the first colon, so "type=1:..." gives
					// 1, the PIR type. Numbers outside 0 to 4 keep the default type.
					int t_type = Integer.valueOf(SensorInfo[i].substring(5, SensorInfo[i].indexOf(":")));

					if (t_type == 0) {
						TempDevice.m_nDeviceType = CloudZigbeeDevice.ZIGBEE_DEVICE_TYPE_DOOR;
					}
					if (t_type == 1) {
						TempDevice.m_nDeviceType = CloudZigbeeDevice.ZIGBEE_DEVICE_TYPE_PIR;
					}
					if (t_type == 2) {
						TempDevice.m_nDeviceType = CloudZigbeeDevice.ZIGBEE_DEVICE_TYPE_REMOTE;
					}
					if (t_type == 3) {
						TempDevice.m_nDeviceType = CloudZigbeeDevice.ZIGBEE_DEVICE_TYPE_BOX;
					}
					if (t_type == 4) {
						TempDevice.m_nDeviceType = CloudZigbeeDevice.ZIGBEE_DEVICE_TYPE_EMERGENCY;
					}
				}
				else if (SensorInfo[i].contains("rssi="))
				{
					TempDevice.m_nSignalStrength = Integer.valueOf(SensorInfo[i].substring(5, SensorInfo[i].length()));
				}
				else if (SensorInfo[i].contains("battery="))
				{
					TempDevice.m_nPowerStatus = Integer.valueOf(SensorInfo[i].substring(8, SensorInfo[i].length()));
				}else if (SensorInfo[i].contains("mac="))
				{
					// The mac is the last field of a record, so the device is complete here and is
					// merged with stored names before it is added.
					TempDevice.mac = SensorInfo[i].substring(4, SensorInfo[i].length());
					SyncData(TempDevice);
					m_iWizardZigbeeDeviceList.add(TempDevice);
				}
			}
			
			m_nSensorCount = m_iWizardZigbeeDeviceList.size();
			bReturn = true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			CloseConnection(Input, HTTPCommand);
		}
		
		return bReturn;
	}

	/**
	 * Runs in three phases. It sends bind=0 up to 10 times and returns false if no exact
	 * acknowledgement comes back. It then polls response.cgi until "0201" (returns true),
	 * cancellation (returns true), a repeated "1006" or 30 polls (both return false). On success
	 * it refreshes the device list.
	 */
	public boolean StartPairing()
	{
		boolean bReturn = false;
		boolean BindWork = true;
		HttpURLConnection				HTTPCommand = null;
		InputStream						Input = null;
		
		try
		{
			ByteArrayOutputStream			baos;
			
			int								length;
			byte[] 							buffer;
			
			int Retry=0;
			
			while(Retry < 10) 
			{
				HTTPCommand = (HttpURLConnection) new URL("Http://" + m_szIPAddress + ":" + m_nHTTPPort + "/api/sysconfig.cgi?bind=0").openConnection();
				
				HTTPCommand.setRequestMethod("GET");
				HTTPCommand.setRequestProperty("Authorization", "Basic " + 
						Base64.encode(("admin" + ":" + m_szPassowrd).getBytes()));
				HTTPCommand.setConnectTimeout(3000);
				HTTPCommand.setReadTimeout(3000);
				HTTPCommand.connect();
				
				Input = HTTPCommand.getInputStream();
				baos = new ByteArrayOutputStream();
				buffer = new byte[1024];
				
				while ((length = Input.read(buffer)) != -1) 
				{
					baos.write(buffer, 0, length);
				}
				
				// The match is exact, including the trailing CRLF, so any other body counts as a
				// failed attempt.
				if (baos.toString().equals("0200 OK bind=0\r\n"))
				{
					HTTPCommand.disconnect();
					Input.close();
					baos.close();
					BindWork = false;
					break;
				}
				else
				{
					HTTPCommand.disconnect();
					Input.close();
					baos.close();
					Retry++;
				}
			}
			
			// cannot set bind
			if (BindWork)
			{
				return bReturn;
			}
			
			// Poll the pairing result until success, timeout or cancel
			int pollingTimes = 0;
			while (true)
			{
				baos = new ByteArrayOutputStream();
				
				// Checked before each poll, so a cancel takes effect within about one poll cycle.
				if(m_bCancelPairing)
				{
					bReturn = true;
					break;
				}
				
				HTTPCommand = (HttpURLConnection) new URL("Http://" + m_szIPAddress + ":" + m_nHTTPPort + "/api/response.cgi").openConnection();
				HTTPCommand.setRequestMethod("GET");
				HTTPCommand.setRequestProperty("Authorization", "Basic " + 
						Base64.encode(("admin" + ":" + m_szPassowrd).getBytes()));
				HTTPCommand.setConnectTimeout(3000);
				HTTPCommand.setReadTimeout(3000);
				HTTPCommand.connect();
				
				Input = HTTPCommand.getInputStream();
				baos = new ByteArrayOutputStream();
				buffer = new byte[1024];
				
				while ((length = Input.read(buffer)) != -1) 
				{
					baos.write(buffer, 0, length);
				}
				
				MainActivity.DumpMsg("CGI Result "+baos.toString());
				
				// The first four characters are the status code. A body shorter than four
				// characters throws, and the catch then makes the method return false.
				String trimString = baos.toString().substring(0,4);
				if(trimString.equals("0201"))
				{
					HTTPCommand.disconnect();
					Input.close();
					baos.close();
					bReturn = true;
					break;
					
				}
				else if(trimString.equals("1006"))
				{
					HTTPCommand.disconnect();
					Input.close();
					baos.close();
					// A first "1006" is counted and polled again right away without sleeping. A
					// second one breaks out, and setting 999 makes the check below return false as
					// for a timeout.
					if(pollingTimes>=1)
					{
						HTTPCommand.disconnect();
						Input.close();
						baos.close();
						pollingTimes = 999;
						break;
					}
					pollingTimes++;
				}
				else
				{
					HTTPCommand.disconnect();
					Input.close();
					baos.close();
					pollingTimes++;
					Thread.sleep(1000);
				}
				// With the one-second sleeps, 30 polls bound the wait to roughly 30 seconds plus
				// request time.
				if(pollingTimes>=30)
				{
					break;
				}
				
				
				
			}
			
			// After cancelling, bind=0 is sent again one second later, its reply is read only for
			// the status code, and the flag is cleared before returning true.
			if(m_bCancelPairing)
			{
				Thread.sleep(1000);
				HTTPCommand = (HttpURLConnection) new URL("Http://" + m_szIPAddress + ":" + m_nHTTPPort + "/api/sysconfig.cgi?bind=0").openConnection();
				HTTPCommand.setRequestMethod("GET");
				HTTPCommand.setRequestProperty("Authorization", "Basic " + 
						Base64.encode(("admin" + ":" + m_szPassowrd).getBytes()));
				HTTPCommand.setConnectTimeout(3000);
				HTTPCommand.setReadTimeout(3000);
				HTTPCommand.connect();
				
				HTTPCommand.getResponseCode();
				HTTPCommand.disconnect();
				m_bCancelPairing=false;
				
				return bReturn;
			}
			else if(pollingTimes>=30)
			{
				return bReturn;
			}
			
			// The list refresh result is ignored, so pairing still reports success if the refresh
			// fails.
			GetSensorList();
			
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		finally
		{
			CloseConnection(Input, HTTPCommand);
		}
		
		// Cleared so that a stale cancel does not stop the next StartPairing call at its first
		// poll.
		m_bCancelPairing=false;
		return bReturn;
	}
	
	/**
	 * Only raises the flag; StartPairing acts on it at its next poll.
	 */
	public void CancelPairing()
	{
		m_bCancelPairing=true;
	}
	
	/**
	 * It finds the selected source whose MAC equals this gateway's serial number and copies the
	 * name of the stored device with the same index and type. The owner is set from the source
	 * only when that stored device has a nonzero owner. Otherwise it falls back to the master ID
	 * and a default name.
	 */
	public void SyncData(iWizardZigbeeDevice iwzd)
	{
		iWizardZigbeeDevice iwzdtemp;
		iWizardSource		iws;
		
		for (int i = 0; i < m_MainActivity.m_iWizardZigbeeSourceList_select.size(); i++)
		{
			iws = m_MainActivity.m_iWizardZigbeeSourceList_select.get(i);
			// Both values are parsed as hexadecimal, so "00AB" and "ab" compare equal. A non-hex
			// value throws to the caller.
			if (Long.parseLong(iws.m_szZigbeeMAC,16) == Long.parseLong(m_szSerialNumber,16))
			{
				for (int j = 0; j < iws.m_ZigbeeDeviceList.size(); j++)
				{
					iwzdtemp = iws.m_ZigbeeDeviceList.get(j);
					
					if (iwzdtemp.m_nIndex == iwzd.m_nIndex && iwzdtemp.m_nDeviceType == iwzd.m_nDeviceType)
					{
						iwzd.m_szName = iwzdtemp.m_szName;
						if (iwzdtemp.m_nOwnerSourceCloudID != 0)
						{
							iwzd.m_nOwnerSourceCloudID = iws.m_nSourceCloudID;
							break;
						}
					}
				}
				
				if (iwzd.m_nOwnerSourceCloudID != 0)
				{
					break;
				}
			}
		}
		
		// Default names apply only here, so a name copied from a stored device without an owner is
		// overwritten.
		if (iwzd.m_nOwnerSourceCloudID == 0)
		{
			iwzd.m_nOwnerSourceCloudID = m_nMasterSourceCloudID;
			
			// A type code outside 0 to 4 leaves the name unchanged.
			switch (iwzd.m_nDeviceType)
			{
				case 0:
					iwzd.m_szName = "Door Sensor";
					break;
					
				case 1:
					iwzd.m_szName = "PIR Sensor";
					break;
					
				case 2:
					iwzd.m_szName = "Remote";
					break;
					
				case 3:
					iwzd.m_szName = "I/O BOX";
					break;
					
				case 4:
					iwzd.m_szName = "Emergency Button";
					break;
			}
		}
	}
}
