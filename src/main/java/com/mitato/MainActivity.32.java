package com.mitato;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.mitato.cloud.android.CloudClientAndroid;
import com.mitato.cloud.object.CloudChannelCapability;
import com.mitato.cloud.object.CloudChannelInformation;
import com.mitato.cloud.object.CloudChannelResolutionSetting;
import com.mitato.cloud.object.CloudSource;
import com.mitato.code.thread.Thread_FirmwareDownload;
import com.mitato.config.LocaleParser;
import com.mitato.iwizard.iWizardSource;
import com.mitato.media.CloudLivePlayer;
import com.mitato.qrcode.QrCodeScanner;
import com.mitato.view.TextProgressBar;
import com.mitato.view.bean.SpinnerBean;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity implements CloudClientAndroid.OnCloudConnectListener , CloudClientAndroid.OnSourceEventListener , CloudClientAndroid.OnReceiveEventlistener , QrCodeScanner.IQrScanListener{
	public int m_nOnView = -1;
	public AlertDialog m_ProgressDialog = null;
	public ArrayList<CloudSource> m_SourceList = new ArrayList<CloudSource>();
	public ArrayList<CloudLivePlayer> m_Player_List = new ArrayList<CloudLivePlayer>();
	public ArrayList<SurfaceView> m_SurfaceView_List = new ArrayList<SurfaceView>();
	public LocaleParser m_Locale = null;
	
	public boolean m_bQuadviewFlippable = true;
	public int m_nQuadViewPageIndex = 0;
	public AlertDialog m_iWizardDialog = null;
	public boolean m_bFwManualDownloadCanel = true;
	
	public void RecoveryManualUpgrateFirmware_Finish(int result)
	{
		((Button)findViewById(R.id.firmware_upgrate_button_upgrade)).setVisibility(View.GONE);
		((RelativeLayout)findViewById(R.id.firmware_upgrate_text_UpgrateStatusLayout)).setVisibility(View.VISIBLE);
		
		String resultMsg = "";
		switch(result)
		{
			case 0:
				resultMsg = m_Locale.IDS_FW_UG_DONE;
				break;
			case 1:
				resultMsg = m_Locale.IDS_FW_RC_SEARCH_CANCEL;
				break;
			case 2:
				resultMsg = m_Locale.IDS_FW_RC_SEARCH_TIMEOUT_CANCEL;
				break;
			case 3:
				resultMsg = m_Locale.IDS_FW_RC_UG_TIMEOUT;
				break;
		}
		
		((TextView)findViewById(R.id.firmware_upgrate_text_UpgrateStatus)).setText(resultMsg);
	}
	
	public void ManualUpgrateFirmware_Start(final iWizardSource TargetSource , boolean bDownloadFaled)
	{
		if(TargetSource == null)
			ChangeLayout(m_nOnView, 10);
		else
		{
			//**************************
			// Show the camera information
			//**************************
			((RelativeLayout)findViewById(R.id.firmware_upgrate_text_CamInfoLayout)).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.firmware_upgrate_text_CamInfoModel)).setText(TargetSource.m_szModel);
			((TextView)findViewById(R.id.firmware_upgrate_text_CamInfoIP)).setText(TargetSource.m_szIPAddress);
			((Button)findViewById(R.id.firmware_upgrate_button_upgrade)).setVisibility(View.VISIBLE);
			
			if(bDownloadFaled == false)
			{
				((RelativeLayout)findViewById(R.id.firmware_upgrate_text_UpgrateStatusLayout)).setVisibility(View.GONE);
				
				((Button)findViewById(R.id.firmware_upgrate_button_upgrade)).setText(m_Locale.IDS_FW_UPGRADE);
				((Button)findViewById(R.id.firmware_upgrate_button_upgrade)).setOnClickListener(new View.OnClickListener() 
		    	{
					@Override
					public void onClick(View v) {
						AlertDialog.Builder AlertBuilder = new AlertDialog.Builder(MainActivity.this);
						AlertBuilder.setMessage(m_Locale.IDS_FW_UPGRATE_NOTICE);
						AlertBuilder.setTitle(m_Locale.COMMON_ALERT_NOTIFICATION);
						AlertBuilder.setCancelable(true);
						AlertBuilder.setPositiveButton(m_Locale.COMMON_BUTTON_OK,
					        new DialogInterface.OnClickListener() 
							{
					            public void onClick(DialogInterface arg0, int arg1) 
					            {
					            	ManualUpgrateFirmware_ShowDownload(TargetSource);
					            }
					        });
						m_ProgressDialog = AlertBuilder.show();
					}
				});
			}
			else
			{
				//**************************
				// Download failed: offer a retry
				//**************************
				((RelativeLayout)findViewById(R.id.firmware_upgrate_text_UpgrateStatusLayout)).setVisibility(View.VISIBLE);
				((TextView)findViewById(R.id.firmware_upgrate_text_UpgrateStatus)).setText(m_Locale.IDS_FW_DW_FAILED);
				((Button)findViewById(R.id.firmware_upgrate_button_upgrade)).setText(m_Locale.COMMON_RETRY);
				
				((Button)findViewById(R.id.firmware_upgrate_button_upgrade)).setOnClickListener(new View.OnClickListener() 
		    	{
					@Override
					public void onClick(View v) {
						ManualUpgrateFirmware_ShowDownload(TargetSource);
					}
				});
			}
		}
	}
	
	public void ManualUpgrateFirmware_ShowDownload(final iWizardSource TargetSource)
	{
		m_bFwManualDownloadCanel = false;
		
		LayoutInflater inflater = LayoutInflater.from(MainActivity.this); 
		View FwDownloadDialogView = inflater.inflate(R.layout.firmware_download_dialog , null);
		((TextView)FwDownloadDialogView.findViewById(R.id.fw_download_textView_title)).setText(m_Locale.IDS_LIST_FIRMWARE_DOWNLOADING);
    	((Button)FwDownloadDialogView.findViewById(R.id.fw_download_button_cancel)).setText(m_Locale.COMMON_BUTTON_CANCEL);
    	
    	TextProgressBar UpgradeProgressBar = (TextProgressBar) FwDownloadDialogView.findViewById(R.id.fw_download_progressBar);
    	UpgradeProgressBar.setMax(100);
    	UpgradeProgressBar.setProgress(0);
    	UpgradeProgressBar.setText("0%");
    	Rect Bounds = UpgradeProgressBar.getProgressDrawable().getBounds();
    	UpgradeProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color_green));
    	UpgradeProgressBar.getProgressDrawable().setBounds(Bounds);
    	
    	((Button)FwDownloadDialogView.findViewById(R.id.fw_download_button_cancel)).setOnClickListener(new View.OnClickListener() 
    	{
			@Override
			public void onClick(View v) {
				DoVibrate(50);
				m_bFwManualDownloadCanel = true;
				v.setEnabled(false);
			}
    	});
		AlertDialog.Builder FwDownloadDialogBuilder = new AlertDialog.Builder(MainActivity.this);
		FwDownloadDialogBuilder.setCancelable(false);
		FwDownloadDialogBuilder.setTitle(m_Locale.COMMON_ALERT_NOTIFICATION);
		FwDownloadDialogBuilder.setView(FwDownloadDialogView);
		
		m_iWizardDialog = FwDownloadDialogBuilder.show();

		//**************************
		// Start the firmware download thread
		//**************************
		Thread_FirmwareDownload FwDownloadThread = new Thread_FirmwareDownload(MainActivity.this , TargetSource);
		FwDownloadThread.start();
	}
	
	public void ManualUpgrateFirmware_Finish(boolean bFailed)
	{
		((Button)findViewById(R.id.firmware_upgrate_button_upgrade)).setVisibility(View.GONE);
		((RelativeLayout)findViewById(R.id.firmware_upgrate_text_UpgrateStatusLayout)).setVisibility(View.VISIBLE);
		if(bFailed == true)
			((TextView)findViewById(R.id.firmware_upgrate_text_UpgrateStatus)).setText(m_Locale.IDS_FW_UG_FAILED);
		else
			((TextView)findViewById(R.id.firmware_upgrate_text_UpgrateStatus)).setText(m_Locale.IDS_FW_UG_DONE);
		((Button)findViewById(R.id.firmware_upgrate_button_cancel)).setText(m_Locale.COMMON_BUTTON_DONE);
	}
	
	public int CreateCloudAccount(String szHTTPAddress , String szAccountID , String szAccountPW , String szEMail)
	{
		byte[] pInputData = ("CreateAccount=" + szAccountID + "|" + szAccountPW + "|" + szEMail).getBytes();
		int nResult = -1;
		
		// Up to three attempts
		for (int i = 0 ; i < 3 ; i++)
		{
			try
			{
                URL HTTPPool = new URL("http://" + szHTTPAddress + "/cgi-bin/CreateAccount.cgi");
                
                HttpURLConnection HTTPCommand = (HttpURLConnection)HTTPPool.openConnection();
    			HTTPCommand.setDoOutput(true);
    			HTTPCommand.setRequestMethod("POST");
    			HTTPCommand.setUseCaches(false);
    			HTTPCommand.setInstanceFollowRedirects(true);
    			HTTPCommand.setConnectTimeout(10000);
    			HTTPCommand.setReadTimeout(10000); 
    			HTTPCommand.connect();
    			
    			DataOutputStream dosWriter = new DataOutputStream(HTTPCommand.getOutputStream());
    			dosWriter.write(pInputData);
    			dosWriter.flush();
    			dosWriter.close();
    			
    			ByteArrayOutputStream out = new ByteArrayOutputStream();
    			int read = 0;
    			byte[] buffer = new byte[1024];
    			while (read != -1)
    			{
    				read = HTTPCommand.getInputStream().read(buffer);
    				if (read != -1)
    					out.write(buffer, 0, read);
    			}
    			// The server replies with a numeric result code
    			String szResult = new String(out.toByteArray(), "UTF-8");
    			nResult = Integer.valueOf(szResult);
    			
				break;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
        }
		
		return nResult;
	}
	
	public void FilterStreamSettingSpinner(Spinner spinner, int nSourceIndex)
	{
		Spinner videoFormatSpinner = (Spinner)findViewById(R.id.streamSetting_spinner_VideoFormat);
		Spinner videoResolutionSpinner = (Spinner)findViewById(R.id.streamSetting_spinner_VideoResolution);
		Spinner videoFramerateSpinner = (Spinner)findViewById(R.id.streamSetting_spinner_VideoFramerate);
		Spinner videoBitrateSpinner = (Spinner)findViewById(R.id.streamSetting_spinner_VideoBitrate);
		Spinner audioFormatSpinner = (Spinner)findViewById(R.id.streamSetting_spinner_AudioFormat);
		CloudChannelInformation channelInfo = m_SourceList.get(nSourceIndex).GetChannelInfo();
		CloudChannelCapability channelCapability = m_SourceList.get(nSourceIndex).GetChannelCapability();
		CloudChannelResolutionSetting[] rsList = null;
		int videoFormatValue = 0;
		ArrayAdapter<SpinnerBean<Integer>> videoResolutionAd;
		ArrayAdapter<SpinnerBean<Float>> videoFramerateAd;
		ArrayAdapter<SpinnerBean<Integer>> videoBitrateAd;
		
		videoFormatValue = ((SpinnerBean<Integer>)videoFormatSpinner.getSelectedItem()).getValue();
		for(int i = 0; i < channelCapability.m_VideoProfileList.length; i++)
		{
			if(videoFormatValue == channelCapability.m_VideoProfileList[i].m_nSupportVideoFormat)
			{
				rsList = channelCapability.m_VideoProfileList[i].m_SupportResolutionSetting;
				break;
			}
		}
		
		SpinnerBean<Integer> resolutionSB = (SpinnerBean<Integer>)videoResolutionSpinner.getSelectedItem();
		int resolutionOldValue, resolutionIndex;
		CloudChannelResolutionSetting resolutionSetting;
		boolean isResolutionForceUpdate = false;
		if (spinner.equals(videoFormatSpinner))
		{
			if(videoResolutionSpinner.getCount() == 0)
				resolutionOldValue = channelInfo.m_nVideoWidth;
			else
				resolutionOldValue = resolutionSB.getValue();
			
			videoResolutionAd = (ArrayAdapter<SpinnerBean<Integer>>)videoResolutionSpinner.getAdapter();
			videoResolutionAd.clear();
			if(rsList != null)
			{
				for (int i = 0; i < rsList.length; i++)
				{
					int value = rsList[i].m_nSupportVideoWidth;
					String alias = "";
					switch(value)
					{
						case 1920:
							alias = "Full HD";
							break;
						case 1280:
							alias = "720P";
							break;
						case 640:
							alias = "VGA";
							break;
						case 320:
							alias = "QVGA";
							break;
						case 160:
							alias = "QQVGA";
							break;
						case 800:
							alias = "SVGA";
							break;
					}
					SpinnerBean<Integer> sb = new SpinnerBean<Integer>(alias, value);
					videoResolutionAd.add(sb);
					if (resolutionOldValue == value)
						videoResolutionSpinner.setSelection(i);
				}
				if(resolutionSB == null)
					isResolutionForceUpdate = false;
				else
					isResolutionForceUpdate = true;
			}
			else
				videoResolutionAd.add(new SpinnerBean<Integer>("No data", -1));
		}
		
		if (spinner.equals(videoResolutionSpinner) || isResolutionForceUpdate)
		{
			resolutionIndex = resolutionSB.getValue();
			resolutionSetting = rsList[0];
			for (int i = 0; i < rsList.length; i++)
			{
				if (resolutionIndex == rsList[i].m_nSupportVideoWidth)
				{
					resolutionSetting = rsList[i];
					break;
				}
			}
			
			SpinnerBean<Float> framerateSB = (SpinnerBean<Float>)videoFramerateSpinner.getSelectedItem();
			float framerateOldIndex;
			if(videoFramerateSpinner.getCount() == 0)
				framerateOldIndex = channelInfo.m_fVideoFramerate;
			else
				framerateOldIndex = framerateSB.getValue();
			
			videoFramerateAd = (ArrayAdapter<SpinnerBean<Float>>)videoFramerateSpinner.getAdapter();
			videoFramerateAd.clear();
			if(resolutionSetting.m_fSupportVideoFramerate == null)
				videoFramerateAd.add(new SpinnerBean<Float>("No data", -1f));
			else
			{
				for (int i = 0; i < resolutionSetting.m_fSupportVideoFramerate.length; i++)
				{
					float value = resolutionSetting.m_fSupportVideoFramerate[i];
					// Only 7.5 keeps its fraction in the label
					String s = (resolutionSetting.m_fSupportVideoFramerate[i] == 7.5f) ? String.valueOf(resolutionSetting.m_fSupportVideoFramerate[i]) : String.valueOf((int)resolutionSetting.m_fSupportVideoFramerate[i]);
					String alias = String.valueOf(s) + "FPS";
					videoFramerateAd.add(new SpinnerBean<Float>(alias, value));
					if (value == framerateOldIndex)
						videoFramerateSpinner.setSelection(i);
				}
				
			}
			
			SpinnerBean<Integer> b = (SpinnerBean<Integer>)videoBitrateSpinner.getSelectedItem();
			int bitrateOldIndex;
			if(videoBitrateSpinner.getCount() == 0)
				bitrateOldIndex = channelInfo.m_nVideoBitrateIndex;
			else
				bitrateOldIndex = b.getValue();
			
			videoBitrateAd = (ArrayAdapter<SpinnerBean<Integer>>)videoBitrateSpinner.getAdapter();
			videoBitrateAd.clear();

			if(resolutionSetting.m_nSupportVideoBitrateIndex == null)
				videoBitrateAd.add(new SpinnerBean("NO data", -1));
			else
			{
				// Listed from the highest bitrate index down
				for (int i = resolutionSetting.m_nSupportVideoBitrateIndex.length - 1; i >= 0; i--)
				{
					int value = resolutionSetting.m_nSupportVideoBitrateIndex[i];
					String alias = "";
					if (videoFormatValue == 1)
					{
						switch(value)
						{
							case 8:
								alias = m_Locale.IDC_STREAMSETTING_QUALITY_MJPEG_1;
								break;
							case 9:
								alias = m_Locale.IDC_STREAMSETTING_QUALITY_MJPEG_0;
								break;
							case 7:
								alias = m_Locale.IDC_STREAMSETTING_QUALITY_MJPEG_2;
								break;
							case 6:
								alias = m_Locale.IDC_STREAMSETTING_QUALITY_MJPEG_3;
								break;
							case 5:
								alias = m_Locale.IDC_STREAMSETTING_QUALITY_MJPEG_4;
								break;
							case 4:
								alias = m_Locale.IDC_STREAMSETTING_QUALITY_MJPEG_5;
								break;
							case 3:
								alias = m_Locale.IDC_STREAMSETTING_QUALITY_MJPEG_6;
								break;
						}
					}
					else
					{
						switch(value)
						{
							case 3:
								alias = "64kbps";
								break;
							case 4:
								alias = "128kbps";
								break;
							case 5:
								alias = "256kbps";
								break;
							case 6:
								alias = "512kbps";
								break;
							case 7:
								alias = "1Mbps";
								break;
							case 8:
								alias = "1.5Mbps";
								break;
							case 9:
								alias = "3Mbps";
								break;
						}
					}
					videoBitrateAd.add(new SpinnerBean<Integer>(alias, value));
					if(bitrateOldIndex == value)
						videoBitrateSpinner.setSelection(resolutionSetting.m_nSupportVideoBitrateIndex.length - 1 - i);
				}
			}
		}
	}
	
	public void FlipQuadView(int nOrientation)
	{
		
		if(m_bQuadviewFlippable == true)
		{
			//*********************
			// Number of quad view pages (four sources per page)
			//*********************
			int nMaxPage;
			if(m_SourceList.size() % 4 > 0)
				nMaxPage = m_SourceList.size() / 4 + 1;
			else	
				nMaxPage = m_SourceList.size() / 4;
			
			DoVibrate(100);
			if(m_nQuadViewPageIndex == 0)
				m_nQuadViewPageIndex = 1;
			else if(m_nQuadViewPageIndex <= nMaxPage)
			{
				m_bQuadviewFlippable = false;

				for(int i = 0 ; i < m_Player_List.size() ; i++)
					if(m_Player_List.get(i) != null)
						m_Player_List.get(i).finish();

				//*********************
				// Wait until every player has stopped
				//*********************
				if(m_Player_List != null)
				{
					for (CloudLivePlayer player : m_Player_List)
					{
						if (player != null)
							while (player.isFinished() == false)
							{
								try {
									Thread.sleep(10);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
					}
				}
				int nNowPage = m_nQuadViewPageIndex;
				int nNextIndex = 4*(nNowPage-1);
				if(m_SurfaceView_List != null)
				{
					// Allow flipping again after a short delay
					Timer tempTimer = new Timer();
					tempTimer.schedule(new TimerTask()
					{                
						public void run() {h.sendEmptyMessage(0);}
						Handler h = new Handler()
						{
							public void handleMessage (Message msg)
							{
								m_bQuadviewFlippable = true;
							}
						};
					}, 1100);
				}

				LoadLiveViewQuadViewScreenPage(false, nNextIndex);
			}
			else
			{
				m_nQuadViewPageIndex = nMaxPage;
			}
			
			DoToast((new StringBuilder(String.valueOf(m_nQuadViewPageIndex)).append(" / ").append(nMaxPage)).toString(), false);
		}
	}
}
