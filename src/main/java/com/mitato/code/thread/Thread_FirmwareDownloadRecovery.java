/*
 * Runs one firmware-recovery pass against a target device in three stages. First it polls
 * uploadStatus.cgi until the device reports a decisive status, the user stops, or four minutes
 * pass. Then it asks the activity, on the UI thread, to start the manual upgrade, and polls again
 * to move the progress bar from 20% to 80%. Last, it checks whether the device still answers, to
 * tell a reboot from no reboot. The MainActivity stop flag is read between polls, and every dialog
 * change is posted to the UI thread, ending with exactly one end-of-process runnable.
 */
package com.mitato.code.thread;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.mitato.MainActivity;
import com.mitato.R;
import com.mitato.iwizard.iWizardSource;
import com.mitato.tool.Base64;
import com.mitato.view.TextProgressBar;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

public class Thread_FirmwareDownloadRecovery extends Thread {
	private MainActivity m_MainActivity;
	private iWizardSource m_TargetSource = null;

	public Thread_FirmwareDownloadRecovery(MainActivity MainActivity, iWizardSource TargetSource) {
		m_MainActivity = MainActivity;
		m_TargetSource = TargetSource;
	}

	@Override
	public void run() {
		// bFinish is set once the post-upgrade stage starts, so a stop flag raised after that
		// point is not reported as a user stop.
		boolean bSearchSucceed = false;
		boolean bRebootTimeout = false;
		boolean bUpgrateFailed = false;
		boolean bFinish = false;

		//Check recovery CGI status timeout is over four minutes
		long startTime = System.currentTimeMillis();
		int nRecoveryStatusCode = 0;
		// The loop ends on a user stop, after 240000 ms, or when a status other than 0 or 2
		// arrives.
		while(m_MainActivity.m_biWizardStopSearch == false) {
			final long nowTime = System.currentTimeMillis();
			if(nowTime - startTime > 240000) {	//Four minutes
				break;
			}
			
			// Connect to the URL using java's native library
			HttpURLConnection HTTPCommand = null;
			InputStream Input = null;
			try {
				URL url = new URL("http://" + m_TargetSource.m_szIPAddress + ":" + m_TargetSource.m_nHTTPPort + "/cgi-bin/support/uploadStatus.cgi");
				HTTPCommand = (HttpURLConnection) url.openConnection();
				HTTPCommand.setRequestMethod("GET");
				HTTPCommand.setRequestProperty("Authorization", "Basic " + Base64.encode(("admin:" + m_TargetSource.m_szPassword).getBytes()));
				HTTPCommand.setConnectTimeout(10000);
				HTTPCommand.setReadTimeout(10000);

				Input = HTTPCommand.getInputStream();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int length = 0;
				while ((length = Input.read(buffer)) != -1) {
					baos.write(buffer, 0, length);
				}

				MainActivity.DumpMsg("UploadStatus = " + baos.toString());
				// The "-0" check comes before charAt, so that body never reaches parsing. A body
				// starting with 's' leaves the previous code unchanged, which can only be 0 or 2.
				// An empty body makes charAt throw, and the catch turns that into 0.
				if(baos.toString().endsWith("-0") == true) {
					nRecoveryStatusCode = -1;
				}
				else if(baos.toString().charAt(0) != 's') {
					// The whole body is parsed as an integer. For example, "1" ends the search as
					// a success and "-5" ends it as a failure, while text that is not a number
					// throws.
					nRecoveryStatusCode = Integer.valueOf(baos.toString());
				}
				Input.close();
				baos.close();
				HTTPCommand.disconnect();
			} 
			catch (Exception e) {
				e.printStackTrace();
				// Any failure, such as a device that cannot be reached, a rejected login or an
				// unparsable body, counts as "not ready", so polling continues.
				nRecoveryStatusCode = 0;
			}
			finally {
				try {
					if(Input != null) Input.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(HTTPCommand != null) HTTPCommand.disconnect();
			}

			MainActivity.DumpMsg("CheckFW, Result = " + nRecoveryStatusCode);
			// Statuses 0 and 2 mean keep waiting, 3 s per round. Any other value is decisive, and
			// a negative one also marks the upgrade as failed.
			if((nRecoveryStatusCode == 2) || (nRecoveryStatusCode == 0)) {
				DoSleep(3000);
			}
			else {
				if(nRecoveryStatusCode < 0) {
					bUpgrateFailed = true;
				}
				bSearchSucceed = true;
				break;
			}
		}

		//Close progress open dialog
		m_MainActivity.CloseProgressDialog();

		// The upgrade stage runs only when the device was found, reported no failure, and the user
		// has not stopped.
		if(m_MainActivity.m_biWizardStopSearch == false && bSearchSucceed == true && bUpgrateFailed == false) {
			// This is only posted to the UI thread, so the status polling below starts without
			// waiting for the upgrade to begin.
			m_MainActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					m_MainActivity.RecoveryManualUpgrateFirmware_Start(m_TargetSource, false);
				}
			});

			//Detect upgrade status by uploadStatus.cgi
			int nFWStatusCode = 0;
			// There are at most 300 polls. Each non-decisive poll sleeps 1 s, and each request may
			// also block for up to 30 s on its timeouts.
			int nGetStatusRetryCount = 300;
			for(int i = 0; i < nGetStatusRetryCount; i++) {
				try {
					URL url = new URL("http://" + m_TargetSource.m_szIPAddress + ":" + m_TargetSource.m_nHTTPPort + "/cgi-bin/support/uploadStatus.cgi");
					HttpURLConnection HTTPCommand = (HttpURLConnection) url.openConnection();
					HTTPCommand.setRequestMethod("GET");
					HTTPCommand.setRequestProperty("Authorization", "Basic " + Base64.encode(("admin:" + m_TargetSource.m_szPassword).getBytes()));
					HTTPCommand.setConnectTimeout(30000);
					HTTPCommand.setReadTimeout(30000);

					InputStream Input = HTTPCommand.getInputStream();
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					int length = 0;
					while ((length = Input.read(buffer)) != -1) {
						baos.write(buffer, 0, length);
					}

					MainActivity.DumpMsg("UploadStatus " + i + " = " + baos.toString());
					// Unlike the first loop, the body is always parsed directly. Any parse or
					// network error resets the code to 0, which counts as still in progress.
					nFWStatusCode = Integer.valueOf(baos.toString());
					Input.close();
					baos.close();
					HTTPCommand.disconnect();
				} 
				catch (Exception e) {
					e.printStackTrace();
					nFWStatusCode = 0;
				}

				MainActivity.DumpMsg("CheckFW, " + i + ", Result = " + nFWStatusCode);
				// Status 3 ends polling as a failure. Status 1 acknowledges completion with
				// status=2 and ends polling. Any other value only advances the progress bar.
				if(nFWStatusCode == 3) {
					break;
				}
				else if(nFWStatusCode != 1) {
					// Integer division maps attempts 0..299 onto 20..79%; for example, i=150 gives
					// 150*60/300+20 = 50.
					final int i_temp = (i * 60 / nGetStatusRetryCount) + 20;
					m_MainActivity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							if(m_MainActivity.m_iWizardDialog != null) {
								TextProgressBar UpgradeProgressBar = (TextProgressBar) m_MainActivity.m_iWizardDialog.findViewById(R.id.fw_download_progressBar);
								UpgradeProgressBar.setProgress(i_temp);
								UpgradeProgressBar.setText(i_temp + "%");
							}
						}
					});
					DoSleep(1000);
				}
				else {
					// The acknowledgment's reply is read and discarded and its errors are ignored,
					// so the loop stops either way.
					try {
						URL url = new URL("http://" + m_TargetSource.m_szIPAddress + ":" + m_TargetSource.m_nHTTPPort + "/cgi-bin/support/uploadStatus.cgi?status=2");
						HttpURLConnection HTTPCommand = (HttpURLConnection) url.openConnection();
						HTTPCommand.setRequestMethod("GET");
						HTTPCommand.setRequestProperty("Authorization", "Basic " + Base64.encode(("admin:" + m_TargetSource.m_szPassword).getBytes()));
						HTTPCommand.setConnectTimeout(30000);
						HTTPCommand.setReadTimeout(30000);

						InputStream Input = HTTPCommand.getInputStream();
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						byte[] buffer = new byte[1024];
						int length = 0;
						while ((length = Input.read(buffer)) != -1) {
							baos.write(buffer, 0, length);
						}
						Input.close();
						baos.close();
						HTTPCommand.disconnect();
					}
					catch(Exception e) {
						e.printStackTrace();
					}
					break;
				}
			}

			// If all 300 polls finish without a 1 or a 3, the last polled value, such as 0, is
			// kept. It is not 3, so that outcome goes on as not failed.
			if(nFWStatusCode == 3) {
				bUpgrateFailed = true;
			}

			if(bUpgrateFailed == false) {
				m_MainActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if(m_MainActivity.m_iWizardDialog != null) {
							TextProgressBar UpgradeProgressBar = (TextProgressBar) m_MainActivity.m_iWizardDialog.findViewById(R.id.fw_download_progressBar);
							UpgradeProgressBar.setProgress(80);
							UpgradeProgressBar.setText("80%");
						}
					}
				});

				// The flag is set before the sleep so that a stop raised during the remaining
				// waits still ends as a finished run.
				bFinish = true;
				DoSleep(3000);
				//Check whether the source still answers (not rebooted)
				try {
					URL url = new URL("http://" + m_TargetSource.m_szIPAddress + ":" + m_TargetSource.m_nHTTPPort + "/cgi-bin/support/uploadStatus.cgi");
					HttpURLConnection HTTPCommand = (HttpURLConnection) url.openConnection();
					HTTPCommand.setRequestMethod("GET");
					HTTPCommand.setRequestProperty("Authorization", "Basic " + Base64.encode(("admin:" + m_TargetSource.m_szPassword).getBytes()));
					HTTPCommand.setConnectTimeout(10000);
					HTTPCommand.setReadTimeout(10000);

					InputStream Input = HTTPCommand.getInputStream();
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					int length = 0;
					while ((length = Input.read(buffer)) != -1) {
						baos.write(buffer, 0, length);
					}
					MainActivity.DumpMsg("Firmware upgrade success, but can not reboot automatically (status= = " + baos.toString() + ")");
					bRebootTimeout = true;
					Input.close();
					baos.close();
					HTTPCommand.disconnect();
				}
				catch(Exception e) {
					MainActivity.DumpMsg("Source was rebooted after upgrade succeed.");
					e.printStackTrace();
				}

				//i: 80~100
				if(bRebootTimeout == true) {
					m_MainActivity.CloseProgressDialog();
				}
				else {
					// There are 120 one-second steps, about two minutes, that ignore the stop
					// flag. Progress runs from 80 to 99%; for example, i=60 gives 60*20/120+80 =
					// 90.
					int nRebootWaitCount = 120;
					for(int i = 0; i < nRebootWaitCount; i++) {
						final int i_temp = (i * 20 / nRebootWaitCount) + 80;
						m_MainActivity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								if(m_MainActivity.m_iWizardDialog != null) {
									TextProgressBar UpgradeProgressBar = (TextProgressBar) m_MainActivity.m_iWizardDialog.findViewById(R.id.fw_download_progressBar);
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

		//Close progress open dialog
		m_MainActivity.CloseProgressDialog();

		// Exactly one runnable is chosen. A user stop before bFinish takes precedence, then a
		// failed search, then the finished outcomes.
		Runnable EndProcessRunnable = null;
		if(m_MainActivity.m_biWizardStopSearch == true && bFinish == false) {	//Stop by user
			EndProcessRunnable = new Runnable() {
				
				@Override
				public void run() {
					AlertDialog.Builder AlertBuilder = new AlertDialog.Builder(m_MainActivity);
					// The dialog cannot be dismissed, so the user must pick Retry, which searches
					// for the same target again, or Cancel, which finishes with code 1.
					AlertBuilder.setCancelable(false);
					AlertBuilder.setTitle(m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION);
					AlertBuilder.setMessage(m_MainActivity.m_Locale.IDS_FW_CANNOT_FIND_CAM);
					AlertBuilder.setPositiveButton(m_MainActivity.m_Locale.COMMON_RETRY, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							m_MainActivity.RecoverySearchTargetSource(m_TargetSource);
						}
					});

					AlertBuilder.setNegativeButton(m_MainActivity.m_Locale.COMMON_BUTTON_CANCEL,new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							m_MainActivity.RecoveryManualUpgrateFirmware_Finish(1);
						}
					});
					// The shown dialog is stored so later progress updates and other code find the
					// current wizard dialog.
					m_MainActivity.m_iWizardDialog = AlertBuilder.show();
				}
			};
		}
		else if(bSearchSucceed == false) {
			// This is the same retry dialog as for a user stop, but Cancel finishes with code 2
			// after the four-minute search found no decisive status.
			EndProcessRunnable = new Runnable() {
				
				@Override
				public void run() {
					AlertDialog.Builder AlertBuilder = new AlertDialog.Builder(m_MainActivity);
					AlertBuilder.setCancelable(false);
					AlertBuilder.setTitle(m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION);
					AlertBuilder.setMessage(m_MainActivity.m_Locale.IDS_FW_CANNOT_FIND_CAM);
					AlertBuilder.setPositiveButton(m_MainActivity.m_Locale.COMMON_RETRY, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							m_MainActivity.RecoverySearchTargetSource(m_TargetSource);
						}
					});

					AlertBuilder.setNegativeButton(m_MainActivity.m_Locale.COMMON_BUTTON_CANCEL,new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							m_MainActivity.RecoveryManualUpgrateFirmware_Finish(2);
						}
					});
					m_MainActivity.m_iWizardDialog = AlertBuilder.show();
				}
			};
		}
		else {	//bSearchSucceed == true
			// The finish code is 0 for an upgrade that rebooted, 2 for a failure and 3 when the
			// device did not reboot, with failure checked first.
			int nStatusCode = 0;
			if(bUpgrateFailed == true) {
				nStatusCode = 2;
			}
			else if(bRebootTimeout == true) {
				nStatusCode = 3;
			}

			final int nStatusCodeFinal = nStatusCode;
			EndProcessRunnable = new Runnable() {

				@Override
				public void run() {
					m_MainActivity.RecoveryManualUpgrateFirmware_Finish(nStatusCodeFinal);
				}
			};
		}
		m_MainActivity.runOnUiThread(EndProcessRunnable);
	}

	/**
	 * Posts the file as a single multipart/form-data part named uploadfile and returns the outcome
	 * as a code. It returns 1 on HTTP 200, -1 on any other response or any exception, and -2 if
	 * memory runs out while writing.
	 */
	public int DoUpload(String szActionUrl, String szUserName, String szPassword, String szFilePath, String szFileName) {
		int nReturn = -1;
		// A random UUID keeps the boundary from occurring in the firmware bytes.
		String BOUNDARY = UUID.randomUUID().toString();  //邊界標識
		String PREFIX = "--";
		String LINEND = "\r\n";
		int nLen = 0;
		InputStream FileInStream = null;
		try {
			URL url = new URL(szActionUrl);
			HttpURLConnection HttpConn = (HttpURLConnection) url.openConnection();
			HttpConn.setReadTimeout(1 * 60 * 1000);  // 讀取逾時
			HttpConn.setDoInput(true);               // 容許輸入
			HttpConn.setDoOutput(true);              // 容許輸出
			HttpConn.setUseCaches(false);            // 不容許使用快取
			HttpConn.setRequestMethod("POST");       // 使用POST請求
			HttpConn.setRequestProperty("Connection", "Keep-Alive");// 容許持續連接
			
			// Basic authorization is sent only when both credentials are non-null.
			if(szUserName != null && szPassword != null) {
				HttpConn.setRequestProperty("Authorization", "Basic " + Base64.encode((szUserName + ":" + szPassword).getBytes()));
			}
			HttpConn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
			
			StringBuilder sbPostBody1 = new StringBuilder();
			sbPostBody1.append(PREFIX);
			sbPostBody1.append(BOUNDARY);
			sbPostBody1.append(LINEND);
			sbPostBody1.append("Content-Disposition: form-data; name=\"uploadfile\"; filename=\"firmware.bin\"" + LINEND); 
			sbPostBody1.append("Content-Type: application/octet-stream;" + LINEND);
			sbPostBody1.append(LINEND);
			
			StringBuilder sbPostBody2 = new StringBuilder();
			sbPostBody2.append(LINEND);
			sbPostBody2.append(PREFIX);
			sbPostBody2.append(BOUNDARY);
			sbPostBody2.append(PREFIX);
			sbPostBody2.append(LINEND);

			FileInStream = new FileInputStream(new File(szFilePath, szFileName));  //送出檔案流
			int nAvailableLen = FileInStream.available();
			// Content-Length adds the character counts of the two text parts to available(). That
			// matches the byte count only because the headers and UUID are ASCII and available()
			// is taken as the full file size.
			HttpConn.setRequestProperty("Content-Length", String.valueOf(sbPostBody1.length() + sbPostBody2.length() + nAvailableLen));

			DataOutputStream OutStream = new DataOutputStream(HttpConn.getOutputStream());	// 開始使用DataOutputStream上傳數據
			OutStream.write(sbPostBody1.toString().getBytes());    // 首先上傳文字資料
			OutStream.flush();

			int nTotalLen = 0;
			// nAvailableLen is never decremented. It only caps each read at 1024 bytes or less,
			// and the loop actually ends when read returns -1 at end of file; a size of 0 skips
			// it.
			while (nAvailableLen > 0) {
				final byte[] Buffer = new byte[1024];
				int nReadLen = Math.min(nAvailableLen, Buffer.length);
				nLen = FileInStream.read(Buffer, 0, nReadLen);
				if (nLen != -1) {
					try {
						OutStream.write(Buffer, 0, nLen);
						nTotalLen += nLen;
					} 
					catch (OutOfMemoryError e) {
						e.printStackTrace();
						return -2;
					}
				}
				if (nLen < 0)
					break;
			}
			MainActivity.DumpMsg("Upload Firmware, Upload.cgi upload data len = " + nTotalLen);

			FileInStream.close();
			OutStream.flush();
			// The closing boundary, "--" + BOUNDARY + "--", has to follow the file bytes to end
			// the multipart body.
			OutStream.write(sbPostBody2.toString().getBytes());
			OutStream.flush();
			OutStream.close();

			MainActivity.DumpMsg("Upload Firmware, GetResponseCode");
			// The response code is read only after a 5 s wait, and success adds another 5 s before
			// returning.
			DoSleep(5000);	//Wait five seconds before checking the http response
			if(HttpConn.getResponseCode() != 200) {
				HttpConn.disconnect();	
				return -1;
			}

			nReturn = 1;
			DoSleep(5000);	//Wait five seconds

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if(FileInStream != null) FileInStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return nReturn;
	}

	/**
	 * An interrupt is printed and swallowed, which clears the interrupt flag, so callers keep
	 * sleeping and polling instead of stopping early.
	 */
	private void DoSleep(int nMilliSec) {
		try {
			Thread.sleep(nMilliSec);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
	}
}
