/*
 * Runs a manual firmware upgrade for one device on a background thread and drives the wizard
 * dialog's progress bar through runOnUiThread. It asks a firmware server for the image location,
 * downloads the image to a hidden file and asks the device to stop its processes through
 * killps.cgi. It then writes a recovery file, uploads the image as multipart form data, polls
 * uploadStatus.cgi and waits out a reboot. The thread and the activity share the cancel flag and
 * the wizard dialog reference, and both are re-read at many steps. The final step always closes
 * the progress dialog and posts exactly one end action to the activity.
 */
package com.mitato.code.thread;

import android.graphics.Rect;
import android.widget.Button;
import android.widget.TextView;

import com.mitato.MainActivity;
import com.mitato.R;
import com.mitato.config.ClientConfig;
import com.mitato.iwizard.iWizardSource;
import com.mitato.tool.Base64;
import com.mitato.view.TextProgressBar;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * Carries one upgrade attempt per instance; run does the whole sequence, with DoUpload and DoSleep
 * as helpers on the same thread.
 */
public class Thread_FirmwareDownload extends Thread {

	/**
	 * Supplies the shared cancel flag, the wizard dialog, the locale strings and the UI thread,
	 * and is read and written from this worker thread without synchronization.
	 */
	private MainActivity m_MainActivity;
	/**
	 * Device description giving the model, firmware version, IP address, HTTP port and admin
	 * password used to build every URL and credential here.
	 */
	private iWizardSource m_TargetSource = null;
	
	public Thread_FirmwareDownload(MainActivity MainActivity, iWizardSource TargetSource)
	{
		m_MainActivity = MainActivity;
		m_TargetSource = TargetSource;
	}
	
	/**
	 * Flow is download, then stop processes, record recovery data, upload, poll status and wait
	 * for reboot; each stage runs only if every earlier stage succeeded. The three flags decide
	 * which end action runs at the bottom.
	 */
	public void run()
	{
		boolean bDownloadFailed = false;
		boolean bUpgrateFailed = false;
		boolean bFinish = false;
		
        // If the user already cancelled, every stage is skipped; with all flags false the end step
        // then returns the activity to the list view.
        if (!m_MainActivity.m_bFwManualDownloadCanel)
        {
        	String szFirmwarePath = null;
        	// Up to three attempts to get the image location. A successful response leaves the
        	// loop at the break inside try even if its body is empty, so only thrown exceptions
        	// cause a retry.
        	for (int i=0; i<3; i++)
            {
        		try
                { 
                    String sf_url = "http://firmware.example:8080/cgi-bin/FWDownload.cgi?Model=" + m_TargetSource.m_szModel + "&Region=Global&Version=" + m_TargetSource.m_szFirmwareVersion;
                    URL sf_url_obj = new URL(sf_url);
                    HttpURLConnection HTTPCommand = (HttpURLConnection)sf_url_obj.openConnection();
                    HTTPCommand.setRequestMethod("GET");
                    HTTPCommand.setConnectTimeout(30000);
                    HTTPCommand.setReadTimeout(30 * 1000);
                    
                    InputStream Input = HTTPCommand.getInputStream();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int length;

                    while ((length = Input.read(buffer)) != -1)
                    { 
                        baos.write(buffer, 0, length); 
                    } 
                    // The whole response body, decoded with the platform default charset, is taken
                    // as the image URL that is opened below.
                    szFirmwarePath = baos.toString();
                	Input.close();
                	baos.close();
                	HTTPCommand.disconnect();
                    
                    break;
                } 
                catch(Exception e)
                {
                	e.printStackTrace();
                }
            	
        		// Reached only after an exception; a cancel during the retries stops further
        		// attempts.
        		if (szFirmwarePath==null || szFirmwarePath.length()<=0)
        		{
        			if (m_MainActivity.m_bFwManualDownloadCanel)
        				break;
        		}
        		else
        			break;
            }
        	
    		// An empty or missing location marks the download as failed, which restarts the manual
    		// upgrade at the end.
    		if (szFirmwarePath != null && szFirmwarePath.length()>0)
    		{
    			if (!m_MainActivity.m_bFwManualDownloadCanel)
	    		{
	    			// With no wizard dialog nothing is downloaded and all flags stay false, so the
	    			// end step calls the finish handler with no failure.
	    			if (m_MainActivity.m_iWizardDialog != null)
	            	{
	    			try
		            {
	                    URL sf_url_obj = new URL(szFirmwarePath);
	                    HttpURLConnection HTTPCommand = (HttpURLConnection)sf_url_obj.openConnection();
	                    HTTPCommand.setRequestMethod("GET");
	                    HTTPCommand.setConnectTimeout(30000);
	                    // The read timeout is ten minutes here, against thirty seconds elsewhere,
	                    // because this connection streams the whole image.
	                    HTTPCommand.setReadTimeout(600 * 1000);
                    
	                    InputStream Input = HTTPCommand.getInputStream();
	                    // Is -1 when the server sends no length; progress then stays at 0 and the
	                    // size check after the loop is skipped.
	                    final int FirmwareFileLen = HTTPCommand.getContentLength();
	                    int FirmwareFileLenTemp = 0;
	                    // The download always goes to the same hidden file, and any earlier copy
	                    // is deleted first, so one image is kept on disk at a time.
	                    File FirmwareFileTemp = new File(ClientConfig.getDefaultAppRootPath(), ".firmware.bin");
	                    if (FirmwareFileTemp.exists())
	                    	FirmwareFileTemp.delete();
	                    File FirmwareFile = new File(ClientConfig.getDefaultAppRootPath(), ".firmware.bin");
	                    FileOutputStream FirmwareFileOutput = new FileOutputStream(FirmwareFile);
	                    byte[] buffer = new byte[1024];
	                    int nWriteLength;
	                    long nStartTime = System.currentTimeMillis();
	                    try
	                    {
	                    while ((nWriteLength = Input.read(buffer)) != -1)
	                    { 
	                    	FirmwareFileOutput.write(buffer, 0, nWriteLength);
	                    	FirmwareFileLenTemp += nWriteLength;
	                    	// Closing the dialog stops the download and leaves a partial file,
	                    	// which the size check below then treats as a failure if the length is
	                    	// known.
	                    	if (m_MainActivity.m_iWizardDialog==null)
	                    		break;
	                    	
	                    	// Uses long arithmetic so large files do not overflow; for example
	                    	// 512000 of 2048000 bytes gives 51200000/2048000 = 25.
	                    	final int nProgress = FirmwareFileLen > 0 ? (int)(FirmwareFileLenTemp*100L/FirmwareFileLen) : 0;
	                    	// Posts a progress update at most about once per second instead of
	                    	// once per 1 KB chunk.
	                    	if ((System.currentTimeMillis() - nStartTime) > 1000)
	                    	{
	                    		nStartTime = System.currentTimeMillis();
	                    		m_MainActivity.runOnUiThread(new Runnable() {
		            				public void run() {
				            			if (m_MainActivity.m_iWizardDialog != null)
		            					{
		            						TextProgressBar UpgradeProgressBar = (TextProgressBar)m_MainActivity.m_iWizardDialog.findViewById(R.id.fw_download_progressBar);
		            						UpgradeProgressBar.setProgress(nProgress);
		            						UpgradeProgressBar.setText(nProgress + "%");
		            					}
		            				}
		            			});
	                    	}
	                    	
	                    	// Cancel is checked after each chunk is written, so a cancelled
	                    	// download also leaves a partial file.
	                    	if (m_MainActivity.m_bFwManualDownloadCanel)
	                    		break;
	                    } 
	                    FirmwareFileOutput.flush();
	                    }
	                    finally
	                    {
	                    FirmwareFileOutput.close();
	                    Input.close();
	                    HTTPCommand.disconnect();
	                    }

	                    // A byte count that differs from the announced length counts as a failed
	                    // download unless the user cancelled, which triggers the restart at the
	                    // end.
	                    if (FirmwareFileLen >= 0 && FirmwareFileLen != FirmwareFileLenTemp && !m_MainActivity.m_bFwManualDownloadCanel)
	                    	bDownloadFailed = true;
	                } 
	                catch(Exception e)
	                {
	                	e.printStackTrace();
	                	bDownloadFailed = true;
	                }
	    			
	    			// The upgrade starts only after a complete, uncancelled download while the
	    			// dialog is still open.
	    			if (!bDownloadFailed && !m_MainActivity.m_bFwManualDownloadCanel && m_MainActivity.m_iWizardDialog != null)
	    			{
		    				m_MainActivity.runOnUiThread(new Runnable() {
			    				public void run() {
			    					if (m_MainActivity.m_iWizardDialog != null)
			    					{
			    						((TextView)m_MainActivity.m_iWizardDialog.findViewById(R.id.fw_download_textView_title)).setText(m_MainActivity.m_Locale.IDS_LIST_FIRMWARE_UPGRADING);
			    						final TextProgressBar UpgradeProgressBar = (TextProgressBar)m_MainActivity.m_iWizardDialog.findViewById(R.id.fw_download_progressBar);
			    						// The old drawable's bounds are copied to the new blue
			    						// drawable so it is drawn at the same size within the bar.
			    						Rect Bounds = UpgradeProgressBar.getProgressDrawable().getBounds();
			    						UpgradeProgressBar.setProgressDrawable(m_MainActivity.getResources().getDrawable(R.drawable.progressbar_color_blue));
			    						UpgradeProgressBar.getProgressDrawable().setBounds(Bounds);
			    						UpgradeProgressBar.setProgress(0);
			    						UpgradeProgressBar.setText("0%");
			    					}
			    				}
			    			});
	    				
	    				//start upgrade
	    				int nResponseCode = 0;
		            	// Calls killps.cgi up to three times and stops at the first HTTP 200; an
		            	// exception only logs and moves to the next attempt.
		            	for (int i=0; i<3; i++)
		                {
		            		try
		                	{
		                		//step 1: do killps.cgi
		                		URL url = new URL("http://" + m_TargetSource.m_szIPAddress + ":" + m_TargetSource.m_nHTTPPort + "/cgi-bin/support/killps.cgi");
		                		HttpURLConnection HTTPCommand = (HttpURLConnection)url.openConnection();
		                		HTTPCommand.setRequestMethod("GET");
		                		// Basic authentication always uses the fixed user admin with the
		                		// device password, Base64-encoded as user:password.
		                		String szPreAuth = "admin:" + m_TargetSource.m_szPassword;
		        				HTTPCommand.setRequestProperty("Authorization", "Basic " + Base64.encode(szPreAuth.getBytes()));
		                		HTTPCommand.setConnectTimeout(30 * 1000);
		                		HTTPCommand.setReadTimeout(30 * 1000);
		                		HTTPCommand.connect();
		                		nResponseCode = HTTPCommand.getResponseCode();
		                		HTTPCommand.disconnect();
		                		
		                		if (nResponseCode == 200)
		                			break;
		                	}
		                	catch (Exception e)
		                	{
		                		e.printStackTrace();
		                	}
		                }

		            	// Any result other than 200, including 0 when all three attempts threw,
		            	// stops the rest of the upgrade.
		            	if (nResponseCode != 200)
		            	{
		            		bUpgrateFailed = true;
		            	}
		            	
		                //Record recovery file
		                if (!bUpgrateFailed)
		                {
		                	// Stores address, port, model and password separated by colons before
		                	// the upload starts. The file is deleted only when the reboot stage is
		                	// reached, so it stays on disk after any later failure. A write error
		                	// is only logged and does not stop the upgrade.
		                	File RecoverFile = new File(ClientConfig.getDefaultAppRootPath(), "fw_recovery");
		                	if (RecoverFile.exists())
		                		RecoverFile.delete();
		                	FileWriter fout;
		                	try
		                	{
		    					fout = new FileWriter(RecoverFile);
		    					fout.write(m_TargetSource.m_szIPAddress + ":" + m_TargetSource.m_nHTTPPort + ":" + m_TargetSource.m_szModel + ":" + m_TargetSource.m_szPassword);
		    					fout.flush();
		    					fout.close();
		    				}
		                	catch (IOException e)
		                	{
		    					e.printStackTrace();
		    				}
		                }
		                
		                //upload firmware
		                if (!bUpgrateFailed)
		                {
			                	m_MainActivity.runOnUiThread(new Runnable() {
		    	    				public void run() {
		    	    					if (m_MainActivity.m_iWizardDialog != null)
		    	                		{
		    	    						final TextProgressBar UpgradeProgressBar = (TextProgressBar)m_MainActivity.m_iWizardDialog.findViewById(R.id.fw_download_progressBar);
		    	    						UpgradeProgressBar.setProgress(5);
		    	    						UpgradeProgressBar.setText("5%");
		    	    						// The cancel button is found through the bar's root
		    	    						// view and disabled, because from the upload onward
		    	    						// the thread no longer checks the cancel flag.
		    	    						final Button CecleButton = (Button)UpgradeProgressBar.getRootView().findViewById(R.id.fw_download_button_cancel);
		    	    						CecleButton.setEnabled(false);
		    	                		}
		    	    				}
		    	    			});
		                	
		                	// Waits 1.5 seconds between stopping the processes and starting the
		                	// upload.
		                	DoSleep(1500);
		                	
		                	// DoUpload returns 1 when the device answers HTTP 200, -2 on out of
		                	// memory and -1 for any other outcome.
		                	int nUploadResult = DoUpload("http://" + m_TargetSource.m_szIPAddress + ":" + m_TargetSource.m_nHTTPPort + "/cgi-bin/support/upload.cgi", "admin", m_TargetSource.m_szPassword, ClientConfig.getDefaultAppRootPath(), ".firmware.bin");
		                	if (nUploadResult < 0)
		            		{
		            			MainActivity.DumpMsg("Upload FW Result = "+nUploadResult);
		            			bUpgrateFailed = true;
		            		}
		                }
		                
		                //upadte upgrade progress
		                if (!bUpgrateFailed)
		                {
			                	m_MainActivity.runOnUiThread(new Runnable() {
		    	    				public void run() {
		    	    					if (m_MainActivity.m_iWizardDialog != null)
		    	                		{
		    	    						final TextProgressBar UpgradeProgressBar = (TextProgressBar)m_MainActivity.m_iWizardDialog.findViewById(R.id.fw_download_progressBar);
		    	    						UpgradeProgressBar.setProgress(20);
		    	    						UpgradeProgressBar.setText("20%");
		    	                		}
		    	    				}
		    	    			});
		                	
		                	//poll the upload status until the device reports done or failure
		                	int nFWStatusCode = 0;
		                	// Allows at most 300 polls spaced by one-second sleeps plus request
		                	// time, so the upload phase is bounded at a few minutes.
		                	int nGetStatusRetryCount = 300;
		                	for (int i=0; i<nGetStatusRetryCount; i++)
		                    {
			                	try
			                	{
			                		URL url = new URL("http://" + m_TargetSource.m_szIPAddress + ":" + m_TargetSource.m_nHTTPPort + "/cgi-bin/support/uploadStatus.cgi");
			                		HttpURLConnection HTTPCommand = (HttpURLConnection)url.openConnection();
			                		HTTPCommand.setRequestMethod("GET");
			                		String szPreAuth = "admin:" + m_TargetSource.m_szPassword;
			        				HTTPCommand.setRequestProperty("Authorization", "Basic " + Base64.encode(szPreAuth.getBytes()));
			                		HTTPCommand.setConnectTimeout(30 * 1000);
		                    		HTTPCommand.setReadTimeout(30 * 1000);
		 
		                    		InputStream Input = HTTPCommand.getInputStream();
		                            
		                            ByteArrayOutputStream baos = new ByteArrayOutputStream();

		                            byte[] buffer = new byte[1024];
		                            int length;
		                            try
		                            {
		                            while ((length = Input.read(buffer)) != -1)
		                            { 
		                                baos.write(buffer, 0, length); 
		                            } 
		                            MainActivity.DumpMsg("UploadStatus " + i + " = " + baos.toString());
		                            // A body that is not a plain integer throws
		                            // NumberFormatException; the catch sets the status to 0, which
		                            // counts as still in progress.
		                            nFWStatusCode = Integer.valueOf(baos.toString());
		                            }
		                            finally
		                            {
		                            Input.close();
		                            baos.close();
		                            HTTPCommand.disconnect();
		                            }
			                	}
			                	catch (Exception e)
			                	{
			                		nFWStatusCode = 0;
			                		e.printStackTrace();
			                	}
			                	
			                	MainActivity.DumpMsg("CheckFW, " + i + ", Result = "+nFWStatusCode);
			                	// Status 3 ends polling but leaves the code at 3, so the check
			                	// after the loop marks the upgrade as failed.
			                	if (nFWStatusCode == 3)
			            		{
			                		break;
			            		}
			            		else if (nFWStatusCode == 1)//=1 upload done, send status=2
			            		{
			            			URL url;
			            			try
				                	{
				                		// Acknowledges status 1 by sending status=2. Its response
				                		// is read and discarded, and an error here is only logged,
				                		// so the upgrade still counts as successful.
				                		url = new URL("http://" + m_TargetSource.m_szIPAddress + ":" + m_TargetSource.m_nHTTPPort + "/cgi-bin/support/uploadStatus.cgi?status=2");
				                		HttpURLConnection HTTPCommand = (HttpURLConnection)url.openConnection();
				                		HTTPCommand.setRequestMethod("GET");
				                		String szPreAuth = "admin:" + m_TargetSource.m_szPassword;
				                		HTTPCommand.setRequestProperty("Authorization", "Basic " + Base64.encode(szPreAuth.getBytes()));
				                		HTTPCommand.setConnectTimeout(30 * 1000);
			                    		HTTPCommand.setReadTimeout(30 * 1000);
			 
			                    		InputStream Input = HTTPCommand.getInputStream();
			                            
			                            ByteArrayOutputStream baos = new ByteArrayOutputStream();

			                            byte[] buffer = new byte[1024];
			                            int length;
			                            while ((length = Input.read(buffer)) != -1)
			                            { 
			                                baos.write(buffer, 0, length); 
			                            } 
			                            Input.close();
			                            baos.close();
			                            HTTPCommand.disconnect();
				                	}
				                	catch (Exception e)
				                	{
				                		e.printStackTrace();
				                	}
			            			break;
			            		}
			                	else//any other status: still in progress
			                	{
			                		//upadte upgrade progress
			            			final int i_temp = i*60/nGetStatusRetryCount+20;
			            			m_MainActivity.runOnUiThread(new Runnable() {
			            				public void run() {
					            			if (m_MainActivity.m_iWizardDialog != null)
			            					{
			            						TextProgressBar UpgradeProgressBar = (TextProgressBar)m_MainActivity.m_iWizardDialog.findViewById(R.id.fw_download_progressBar);
			            						UpgradeProgressBar.setProgress(i_temp);
			            						UpgradeProgressBar.setText(i_temp + "%");
			            					}
			            				}
			            			});
			            			
			            			DoSleep(1000);
			                	}
		                    }
		                	
		                	// Fails when the device reported 3 or when all 300 polls ended without
		                	// a 1.
		                	if (nFWStatusCode != 1)
		            		{
			                	bUpgrateFailed = true;
		            		}
		                }
		                
		                //update: reboot
		                if (!bUpgrateFailed)
		                {
			                	m_MainActivity.runOnUiThread(new Runnable() {
		    	    				public void run() {
		    	    					if (m_MainActivity.m_iWizardDialog != null)
		    	                		{
		    	    						final TextProgressBar UpgradeProgressBar = (TextProgressBar)m_MainActivity.m_iWizardDialog.findViewById(R.id.fw_download_progressBar);
		    	    						UpgradeProgressBar.setProgress(80);
		    	    						UpgradeProgressBar.setText("80%");
		    	                		}
		    	    				}
		    	    			});
		                	
		                	// Setting the cancel flag together with bFinish makes the end step
		                	// skip the return to the list view and call the finish handler with no
		                	// failure.
		                	m_MainActivity.m_bFwManualDownloadCanel = true;
		                	bFinish = true;
		                	
		                	// Waits a fixed 120 seconds for the reboot without contacting the
		                	// device.
		                	int nRebootWaitCount = 120;
		                	for (int i=0; i<nRebootWaitCount; i++)
		                	{
		                		// Maps the wait onto 80 to 99 percent; for example i=60 gives
		                		// 60*20/120+80 = 90.
		                		final int i_temp = i*20/nRebootWaitCount+80;
		                		m_MainActivity.runOnUiThread(new Runnable() {
		            				public void run() {
				            			if (m_MainActivity.m_iWizardDialog != null)
		            					{
		            						TextProgressBar UpgradeProgressBar = (TextProgressBar)m_MainActivity.m_iWizardDialog.findViewById(R.id.fw_download_progressBar);
		            						UpgradeProgressBar.setProgress(i_temp);
		            						UpgradeProgressBar.setText(i_temp + "%");
		            					}
		            				}
		            			});
		                		
		                		DoSleep(1000);
		                	}
		                }
	    			}
	    		}
    		}
    		}
    		else
    		{
    			bDownloadFailed = true;
    		}
        }
        
        // Runs on every path, including early cancel and failure, before the end action is chosen.
        m_MainActivity.CloseProgressDialog();
        
        // Only a run that reached the reboot stage removes the recovery record written before the
        // upload.
        if (bFinish)
        {
        	File RecoverFile = new File(ClientConfig.getDefaultAppRootPath(), "fw_recovery");
        	if (RecoverFile.exists())
        	{
        		RecoverFile.delete();
        		MainActivity.DumpMsg("Delete recovery file.");
        	}
        }
        
        Runnable EndProcessRunnable = null;
        // A failed download restarts the manual upgrade, a user cancel returns to the list, and
        // every other case reports the upgrade result.
        if (bDownloadFailed)
        {
        	EndProcessRunnable = new Runnable() {
				public void run() {
					m_MainActivity.ManualUpgrateFirmware_Start(m_TargetSource, true);
				}
        	};
        }
        else if (m_MainActivity.m_bFwManualDownloadCanel && !bFinish)
        {
        	EndProcessRunnable = new Runnable() {
				public void run() {
					m_MainActivity.ChangeLayout(m_MainActivity.m_nOnView, MainActivity.ON_VIEW_LIST);
				}
        	};
        }
        else
        {
        	// The anonymous Runnable can only capture a final local, so the flag is copied first.
        	final boolean bUpgrateFailedTemp = bUpgrateFailed;
        	EndProcessRunnable = new Runnable() {
				public void run() {
					m_MainActivity.ManualUpgrateFirmware_Finish(bUpgrateFailedTemp);
				}
        	};
        }

        m_MainActivity.runOnUiThread(EndProcessRunnable);
	}
	
	/**
	 * Sends the file as one multipart/form-data POST with optional Basic authentication. It
	 * returns 1 after HTTP 200 and a further five-second pause, -2 if writing a chunk runs out of
	 * memory, and -1 on a non-200 reply or any exception.
	 */
	public int DoUpload(String szActionUrl, String szUserName, String szPassword, String szFilePath, String szFileName) {
		int nReturn = -1;
		String BOUNDARY = UUID.randomUUID().toString(); // 边界标识
																								// 随机生成
		try {
			String PREFIX = "--", LINEND = "\r\n";
			URL url = new URL(szActionUrl);
			HttpURLConnection HttpConn = (HttpURLConnection) url
					.openConnection();
			// Only a read timeout is set, so the connect step uses the connection's default
			// timeout.
			HttpConn.setReadTimeout(60 * 1000);/* 允许Input、Output，不使用Cache */
			HttpConn.setDoInput(true);
			HttpConn.setDoOutput(true);
			HttpConn.setUseCaches(false);/* 设置传送的method=POST */
			HttpConn.setRequestMethod("POST");
			HttpConn.setRequestProperty("Connection", "Keep-Alive");
			if (szUserName != null && szPassword != null)
			{
				String szPreAuth = szUserName+":"+szPassword;
				HttpConn.setRequestProperty("Authorization", "Basic " + Base64.encode(szPreAuth.getBytes()));
			}
			HttpConn.setRequestProperty("Content-Type",	"multipart/form-data;boundary=" + BOUNDARY);
	
			// Part header: boundary line, form field uploadfile with file name firmware.bin,
			// octet-stream type, then a blank line before the raw bytes.
			StringBuilder sbPostBody1 = new StringBuilder();
			sbPostBody1.append(PREFIX);
			sbPostBody1.append(BOUNDARY);
			sbPostBody1.append(LINEND);
			/** 
			 * 这里重点注意： name里面的值为server的key filename是文件的名字，包含后缀名的 比如:abc.png */
			sbPostBody1.append("Content-Disposition: form-data; name=\"uploadfile\"; filename=\"firmware.bin\"" + LINEND);
			sbPostBody1.append("Content-Type: application/octet-stream;" + LINEND);
			sbPostBody1.append(LINEND);
	
			// Trailer of CRLF, then the boundary between two dashes, then CRLF, which closes the
			// single part.
			StringBuilder sbPostBody2 = new StringBuilder();
			sbPostBody2.append(LINEND);
			sbPostBody2.append(PREFIX);
			sbPostBody2.append(BOUNDARY);
			sbPostBody2.append(PREFIX);
			sbPostBody2.append(LINEND);
	
			/** 获得要上传的文件大小 */
			File file = new File(szFilePath,szFileName);
			InputStream FileInStream = new FileInputStream(file);
			// For a local file this is its size in bytes, and the header and trailer are ASCII, so
			// their char lengths equal their byte lengths in Content-Length.
			int nAvailableLen = FileInStream.available();
			HttpConn.setRequestProperty("Content-Length", String.valueOf(sbPostBody1.length()+sbPostBody2.length()+nAvailableLen));
			DataOutputStream OutStream = new DataOutputStream(HttpConn.getOutputStream());
			try
			{
			OutStream.write(sbPostBody1.toString().getBytes());
			OutStream.flush();
			
			int nTotalLen = 0;
			int len = 0;
			// nAvailableLen is not reduced inside the loop, so each read asks for at most 1024
			// bytes and the loop ends when read returns -1 at end of file. An empty file skips the
			// loop and sends only the header and trailer.
			while (nAvailableLen>0)
			{
				byte[] Buffer = new byte[1024];
				int nReadLen = Math.min(nAvailableLen, Buffer.length);
				len = FileInStream.read(Buffer, 0, nReadLen);
				if (len != -1)
				{
					try
					{
						OutStream.write(Buffer, 0, len);
						nTotalLen += len;
					}
					catch(OutOfMemoryError e)
					{
						e.printStackTrace();
						// Returning here still runs the finally block, which closes both streams.
						return -2;
					}
				}
				else
				{
					break;
				}
				
				if (len<0)
					break;
			}
			
			MainActivity.DumpMsg("Upload Firmware, Upload.cgi upload data len = "+nTotalLen);
			FileInStream.close();
	
			OutStream.flush();
			OutStream.write(sbPostBody2.toString().getBytes());
			OutStream.flush();
	
			}
			finally
			{
			FileInStream.close();
			OutStream.close();
			}
			MainActivity.DumpMsg("Upload Firmware, GetResponseCode");
			// Waits five seconds after the body is sent, then getResponseCode blocks for up to the
			// 60-second read timeout.
			DoSleep(1000*5);
			int nResponseCode = HttpConn.getResponseCode();
			if (nResponseCode == HttpURLConnection.HTTP_OK)
			{
				nReturn = 1;
			}
			else
			{
				// A non-200 reply disconnects and returns -1.
				HttpConn.disconnect();
				return nReturn;
			}
			
			// After a 200 reply it waits another five seconds before returning 1, and the
			// connection is not disconnected on this path.
			DoSleep(1000*5);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nReturn;
	}
	
	/**
	 * An interrupt is caught and only logged, which clears the interrupt status, so callers keep
	 * running after a shortened sleep.
	 */
	private void DoSleep(int nMilliSec){
		try {
			Thread.sleep(nMilliSec);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
	}
}
