package com.mitato;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.mitato.cloud.android.CloudClientAndroid;
import com.mitato.cloud.android.CloudThreadController;
import com.mitato.cloud.iWizard;
import com.mitato.cloud.object.CloudEventSnapshot;
import com.mitato.cloud.object.CloudSource;
import com.mitato.cloud.object.CloudSourceUserData;
import com.mitato.code.listener.OnAccountDataListener_GetAccountDataFromServer;
import com.mitato.code.listener.OnSetSourceSettingListener_UpdateSourceSetting;
import com.mitato.code.thread.Thread_iWizardSearch;
import com.mitato.config.LocaleParser;
import com.mitato.iwizard.iWizardAP;
import com.mitato.iwizard.iWizardSource;
import com.mitato.manager.EventManager;
import com.mitato.qrcode.QrCodeScanner;
import com.mitato.tool.Base64;
import com.mitato.view.adapter.CloudiWizardAPAdapter;
import com.mitato.view.adapter.CloudiWizardSourceAdapter;
import com.mitato.view.adapter.CloudiWizardZigbeeAdapter;
import com.mitato.view.bean.SpinnerBean;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity implements CloudClientAndroid.OnCloudConnectListener,
		CloudClientAndroid.OnSourceEventListener, CloudClientAndroid.OnReceiveEventlistener,
		QrCodeScanner.IQrScanListener
{
	public int m_nOnView = -1;
	/* Common */
	public int m_DeviceSmallSidePixel = 0;

	public CloudClientAndroid m_CloudClient = null;
	public CloudThreadController m_CloudCommandController = new CloudThreadController();

	public AlertDialog m_ProgressDialog = null;
	public boolean m_bIsGettingSourceData = false;
	public ArrayList<CloudSource> m_SourceList = new ArrayList<CloudSource>();
	/* iWizard */
	public ArrayList<iWizardAP> m_iWizardAPList = new ArrayList<iWizardAP>();
	public CloudiWizardSourceAdapter m_iWizardSourceListAdapter = null;
	public CloudiWizardAPAdapter m_iWizardAPListAdapter = null;
	public CloudiWizardZigbeeAdapter m_iWizardZigbeeListAdapter = null;
	public LocaleParser m_Locale = null;
	public iWizard m_iWizardModule = null;
	public boolean m_biWizardStopSearch = false;
	public AlertDialog m_iWizardDialog = null;

	public void UpdateSourceSetting3(CloudSource TargetSource, String szSourceAlias,
			String szSourcePassword, String szConfirmPassword)
	{
		m_ProgressDialog = ProgressDialog.show(this, m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMON_ALERT_PROCESSING, true, false);

		/* OSD Setting */
		if (TargetSource.IsSupportOSD())
		{
			CloudClientAndroid.OnOSDListener resultListener2 = new CloudClientAndroid.OnOSDListener()
			{
				@Override
				public void OnReturnGetSourceOSDInformation(long nPacketIndex, int nResult, boolean bEnable, int nOpacity,
						int nTimeFormat, int nFont, int nFontSize, int nFontColor,
						int nBackgroundColor, int nPosition, String szLabel)
				{
					/* Do Nothing! */
				}

				@Override
				public void OnReturnSetSourceOSDSetting(long nPacketIndex, int nResult)
				{
					m_CloudClient.RemoveOnOSDListener(this);
					m_CloudCommandController.notifyCommandThread(true);
				}
			};

			m_CloudClient.AddOnOSDListener(resultListener2);

			if (m_CloudClient.SetSourceOSDSetting(TargetSource.GetSourceCloudID(), TargetSource.GetUserAccount(),
					TargetSource.GetUserPassword(), TargetSource.GetOSDInfo().m_bEnable,
					0, 0, TargetSource.GetOSDInfo().m_nTimeFormat, 0,
					TargetSource.GetOSDInfo().m_nFontSize, 0, 0, 0,
					TargetSource.GetOSDInfo().m_szLabel) <= 0)
			{
				/* Action failed, close Progress Dialog */
				CloseProgressDialog();
				m_CloudClient.RemoveOnOSDListener(resultListener2);
				/* Open Dialog - Show Error Message */
				OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN,
						null, true, null);
			}
		}

		/* IR Light Setting */
		if (TargetSource.IsSupportIRLight())
		{
			CloudClientAndroid.OnIRLightListener resultListener3 = new CloudClientAndroid.OnIRLightListener()
			{
				@Override
				public void OnReturnGetSourceIRLightInformation(long nPacketIndex, int nResult, int nOperationMode)
				{

				}

				@Override
				public void OnReturnSetSourceIRLightSetting(long nPacketIndex, int nResult)
				{
					m_CloudClient.RemoveOnIRLightListener(this);
					m_CloudCommandController.notifyCommandThread(true);
				}
			};

			m_CloudClient.AddOnIRLightListener(resultListener3);

			if (m_CloudClient.SetSourceIRLightSetting(TargetSource.GetSourceCloudID(), TargetSource.GetUserAccount(),
					TargetSource.GetUserPassword(), TargetSource.GetIRLightInfo().m_nOperationMode) <= 0)
			{
				/* Action failed, close Progress Dialog */
				CloseProgressDialog();
				m_CloudClient.RemoveOnIRLightListener(resultListener3);
				/* Open Dialog - Show Error Message */
				OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN,
						null, true, null);
			}
		}

		/* Source Setting */
		boolean bIsAliasUpdate = true;
		boolean bIsPasswordUpdate = true;
		OnSetSourceSettingListener_UpdateSourceSetting ResultListener = new OnSetSourceSettingListener_UpdateSourceSetting(this, TargetSource);
		String alertMsg = m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN;
		boolean bIsError = true;

		/* Check Source Alias is available */
		if (szSourceAlias.isEmpty())
		{
			alertMsg = m_Locale.IDS_CAMERASETTING_ALERT_ALIASISEMPTY;
		}
		else
		{
			/* Check Source Alias, if the alias is not changed, do not pass this */
			if (szSourceAlias.equals(TargetSource.GetName()))
			{
				bIsAliasUpdate = false;
				szSourceAlias = null;
			}

			/* Check the matchable of Source Passwords */
			if ( szSourcePassword.equals(szConfirmPassword) == false)
			{
				alertMsg = m_Locale.IDS_CAMERASETTING_ALERT_PASSWORDNOTSAME;
			}
			else
			{
				/* Check Source Password, if the password are empty, do not pass this */
				if (szSourcePassword.isEmpty() && szConfirmPassword.isEmpty())
				{
					bIsPasswordUpdate = false;
					szSourcePassword = null;
				}

				/* Check if there is values for update */
				if (bIsAliasUpdate || bIsPasswordUpdate)
				{
					/* Send "Set Source Setting" Request */
					ResultListener.SetParam(szSourceAlias, szSourcePassword);
					m_CloudClient.AddOnSetSourceSettingListener(ResultListener);

					CloudSourceUserData SourceAccount = TargetSource.GetSourceAccount();
					if (m_CloudClient.SetSourceSetting(
							SourceAccount.m_nSourceCloudID, SourceAccount.m_szSourceUserID,
							SourceAccount.m_szSourceUserPW, bIsPasswordUpdate, szSourcePassword,
							bIsAliasUpdate, szSourceAlias,
							false, false) != 0)
					{
						/* 1.5 mins Timer */
						TargetSource.CreateUpdateTimer(90 * 1000L);
						bIsError = false;
					}
				}
				else
				{
					/* No value for update, Close progress dialog and leave this page */
					CloseProgressDialog();
					ChangeLayout(m_nOnView, 10);
					bIsError = false;
				}
			}
		}

		if (bIsError)
		{
			CloseProgressDialog();
			/* There is an error occurs, show alert dialog */
			m_CloudClient.RemoveOnSetSourceSettingListener(ResultListener);
			OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, alertMsg, null, true, null);
		}
	}

	public void UpdateWhiteLEDStatus()
	{
		Spinner WhiteLEDDurationSpinner = (Spinner) findViewById(R.id.SourceSetting_spinner_WhiteLEDDuration);
		CheckBox WhiteLEDEnvironmentSensitiveCheckBox = (CheckBox) findViewById(R.id.SourceSetting_checkbox_WhiteLEDEnvironmentSensitive);
		TextView WhiteLEDEnvironmentSensitiveStatusText = (TextView) findViewById(R.id.SourceSetting_text_WhiteLEDEnvironmentSensitive_Status);
		CheckBox WhiteLEDDisableAutoLEDCheckBox = (CheckBox) findViewById(R.id.SourceSetting_checkbox_WhiteLEDDisableAutoLED);
		LinearLayout WhiteLEDFromLinearLayout = (LinearLayout) findViewById(R.id.SourceSetting_wrapper_WhiteLEDFrom);
		LinearLayout WhiteLEDToLinearLayout = (LinearLayout) findViewById(R.id.SourceSetting_wrapper_WhiteLEDTo);
		Spinner WhiteLEDFromSpinner = (Spinner) findViewById(R.id.SourceSetting_spinner_WhiteLEDFrom);
		Spinner WhiteLEDToSpinner = (Spinner) findViewById(R.id.SourceSetting_spinner_WhiteLEDTo);

		if (WhiteLEDDurationSpinner.getSelectedItemPosition() == 0)
		{
			/* First duration item: hide all other White LED options */
			WhiteLEDEnvironmentSensitiveCheckBox.setVisibility(View.GONE);
			WhiteLEDEnvironmentSensitiveStatusText.setVisibility(View.GONE);
			WhiteLEDDisableAutoLEDCheckBox.setVisibility(View.GONE);
			WhiteLEDFromLinearLayout.setVisibility(View.GONE);
			WhiteLEDToLinearLayout.setVisibility(View.GONE);

		}
		else
		{
			WhiteLEDEnvironmentSensitiveCheckBox.setVisibility(View.VISIBLE);
			/* Environment Sensitive */
			WhiteLEDEnvironmentSensitiveStatusText.setVisibility(View.VISIBLE);
			if (WhiteLEDEnvironmentSensitiveCheckBox.isChecked())
				WhiteLEDEnvironmentSensitiveStatusText.setText(m_Locale.IDS_CAMERASETTING_WLED_LIGHTEN_ON_IN_DARK);
			else
				WhiteLEDEnvironmentSensitiveStatusText.setText(m_Locale.IDS_CAMERASETTING_WLED_ALWAYS_LIGHTEN_UP);

			WhiteLEDDisableAutoLEDCheckBox.setVisibility(View.VISIBLE);
			/* Disable Auto Mode */
			if (WhiteLEDDisableAutoLEDCheckBox.isChecked())
			{
				WhiteLEDFromLinearLayout.setVisibility(View.VISIBLE);
				WhiteLEDToLinearLayout.setVisibility(View.VISIBLE);
				/* Get From and To Spinner Value */
				int nFromValue = (Integer) ((SpinnerBean) WhiteLEDFromSpinner.getSelectedItem()).getValue();
				int nToValue = (Integer) ((SpinnerBean) WhiteLEDToSpinner.getSelectedItem()).getValue();
				/* If both are the same, move "To" to the item after "From" */
				if (nFromValue == nToValue)
					WhiteLEDToSpinner.setSelection((WhiteLEDFromSpinner.getSelectedItemPosition() + 1) % WhiteLEDFromSpinner.getCount());

			}
			else
			{
				WhiteLEDFromLinearLayout.setVisibility(View.GONE);
				WhiteLEDToLinearLayout.setVisibility(View.GONE);
			}
		}

	}

	public boolean GetAccountDataFromServer(Runnable succeedCallback, Runnable failedCallback,
			boolean bShowDialog)
	{
		/* Start getting data from Cloud */
		if (m_bIsGettingSourceData == false)
		{
			OnAccountDataListener_GetAccountDataFromServer ReturnListener = new OnAccountDataListener_GetAccountDataFromServer(this, succeedCallback, bShowDialog);
			m_CloudClient.AddOnAccountDataListener(ReturnListener);

			if (bShowDialog)
				m_ProgressDialog = ProgressDialog.show(this, m_Locale.COMMON_ALERT_NOTIFICATION,
						m_Locale.COMMON_ALERT_PROCESSING, true, false, null);
			if (m_CloudClient.GetCloudAccountData() == 0)
			{
				if (bShowDialog)
					CloseProgressDialog();
				m_CloudClient.RemoveOnAccountDataListener(ReturnListener);
				return false;
			}
			else
			{
				m_bIsGettingSourceData = true;
				return true;
			}
		}
		return false;
	}

	public void FlipEvetPlaybackPage(int nSourceIndex, int snapshotIndex,
			List<CloudEventSnapshot> snapshotList)
	{
		if (snapshotIndex < snapshotList.size() && snapshotIndex >= 0)
		{
			final AlphaAnimation mAlphaAnimation = new AlphaAnimation(0.1f, 1.0f);
			mAlphaAnimation.setDuration(500);

			TranslateAnimation mTranslateAnimation;
			if (snapshotIndex > ((Integer) findViewById(R.id.eventPlayback_image_Snapshot).getTag()).intValue())
				mTranslateAnimation = new TranslateAnimation(m_DeviceSmallSidePixel / 2, 0, 0, 0);
			else
				mTranslateAnimation = new TranslateAnimation(-m_DeviceSmallSidePixel / 2, 0, 0, 0);
			mTranslateAnimation.setDuration(500);

			AnimationSet animationSet = new AnimationSet(true);
			animationSet.addAnimation(mAlphaAnimation);
			animationSet.addAnimation(mTranslateAnimation);

			findViewById(R.id.eventPlayback_image_Snapshot).startAnimation(animationSet);

			/* Show Source Name & Event Time */
			String date = EventManager.formatDate(snapshotList.get(snapshotIndex).m_nSnapshotTime);
			((TextView) findViewById(R.id.eventPlayback_text_Title)).setText((m_SourceList.get(nSourceIndex).GetName()) + " - " + date);
			/* Show Snapshot */
			byte[] data = snapshotList.get(snapshotIndex).m_SnapshotData;
			Bitmap snapshot = BitmapFactory.decodeByteArray(data, 0, data.length);
			Bitmap resizedBitmap = ScaleBitmap(snapshot);
			((ImageView) findViewById(R.id.eventPlayback_image_Snapshot)).setImageBitmap(resizedBitmap);
			((ImageView) findViewById(R.id.eventPlayback_image_Snapshot)).setTag(snapshotIndex);
			/* Tag the page number */
			((TextView) findViewById(R.id.eventPlayback_text_PageTag)).setText((new StringBuilder().append(snapshotIndex + 1).append(" / ").append(snapshotList.size())).toString());
		}
		else
		{
			DoVibrate(80);
		}
	}

	/* Update iWizard Source List Display */
	public void UpdateiWizardSourceList()
	{
		if (m_iWizardSourceListAdapter != null && m_nOnView == 20)
		{
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					m_iWizardSourceListAdapter.notifyDataSetChanged();
				}
			});
		}
	}

	/* Update iWizard AP List Display */
	public void UpdateiWizardAPList()
	{
		if ((m_iWizardAPListAdapter != null) && (m_nOnView == 22))
		{
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					boolean bEnableNext = false;
					CheckBox motionCb = (CheckBox) findViewById(R.id.iwizard_camwifi_checkbox_EnableWifi);
					if (motionCb.isChecked())
					{
						for (int i = 0; i < m_iWizardAPList.size(); i++)
						{
							if (m_iWizardAPList.get(i).m_bSelected)
							{
								bEnableNext = true;
								break;
							}
						}
					}
					else
					{
						// If the "Use Wi-Fi" is not checked, then SSID will not
						// be set to camera.
						// In this case, we don't care where the SSID user want
						// to choose, and consider choices are always right.
						bEnableNext = true;
					}
					Button btnNext = (Button) findViewById(R.id.iwizard_camwifi_button_Next);
					btnNext.setEnabled(bEnableNext);
					m_iWizardAPListAdapter.notifyDataSetChanged();
				}
			});
		}
	}

	/* Update iWizard Zigbee List Display */
	public void UpdateiWizardZigbeeList()
	{
		if (m_iWizardZigbeeListAdapter != null && m_nOnView == 54)
		{
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					m_iWizardZigbeeListAdapter.notifyDataSetChanged();

				}
			});
		}
	}

	public void iWizardStartSearch(boolean bCheckHTTPServer)
	{
		if (m_iWizardModule == null)
			m_iWizardModule = new iWizard();

		m_iWizardModule.Release();
		m_biWizardStopSearch = false;

		/* Open searching dialog */
		final View iWizardSearchDialogView = LayoutInflater.from(MainActivity.this).inflate(R.layout.iwizard_search_dialog, null);
		((TextView) iWizardSearchDialogView.findViewById(R.id.textView_title)).setText(m_Locale.COMMON_ALERT_PROCESSING);
		((Button) iWizardSearchDialogView.findViewById(R.id.button_cancel)).setText(m_Locale.COMMON_BUTTON_CANCEL);
		((Button) iWizardSearchDialogView.findViewById(R.id.button_cancel)).setOnClickListener
		(
			/* Cancel iWizard Search and Close Dialog */
			new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					DoVibrate(50);
					m_iWizardModule.SearchCancel();
					m_biWizardStopSearch = true;
					/* Disable and grey out the cancel button */
					v.setEnabled(false);
				}
			}
		);

		AlertDialog.Builder iWizardStopSearchDlalogBuilder = new AlertDialog.Builder(MainActivity.this);
		iWizardStopSearchDlalogBuilder.setCancelable(false);
		iWizardStopSearchDlalogBuilder.setTitle(m_Locale.COMMON_ALERT_NOTIFICATION);
		iWizardStopSearchDlalogBuilder.setView(iWizardSearchDialogView);
		m_iWizardDialog = iWizardStopSearchDlalogBuilder.show();

		/* Create and run iWizard Search Thread */
		Thread_iWizardSearch iWizardSearchThread = new Thread_iWizardSearch(this, Thread_iWizardSearch.SEARCH_MODE_IWIZARD_CAMERA);
		/* Allow HTTP Server Checking or not */
		iWizardSearchThread.SetHTTPCheck(bCheckHTTPServer);
		iWizardSearchThread.start();
	}

	/* Search iWizard AP List command */
	public void iWizardSearchAP(final iWizardSource Source, final boolean change)
	{
		/* Show Progress Dialog */
		m_ProgressDialog = ProgressDialog.show(this, m_Locale.COMMON_ALERT_NOTIFICATION,
				m_Locale.COMMON_ALERT_PROCESSING, true, false, null);

		Thread iWizardSearchAP_Thread = new Thread()
		{
			@Override
			public void run()
			{
				/* Search AP List */
				m_iWizardAPList.clear();
				if (change == false)
					UpdateiWizardAPList();
				String szAPData = m_iWizardModule.SearchAP(Source.m_szIPAddress);

				/* Parse iWizard AP List Data */
				String[] APList = szAPData.split("\\$");
				for (int i = 0; i < APList.length; i++)
				{
					String[] APSetting = APList[i].split("#");
					/* If the parameter count is correct, do further operation */
					if (APSetting.length == 4)
					{
						int j = 0;
						try
						{
							iWizardAP AP = new iWizardAP();
							AP.m_bInUse = Boolean.parseBoolean(APSetting[j++]);
							AP.m_szSSID = APSetting[j++];
							AP.m_szSSID = AP.m_szSSID.replaceAll("--\\|\\|", "#");
							AP.m_szSSID = AP.m_szSSID.replaceAll("\\(\\)\\|", "\\$");
							AP.m_nSingleLevel = Integer.parseInt(APSetting[j++]);
							AP.m_nSecurity = Integer.parseInt(APSetting[j++]);

							AP.m_nIndex = i;
							AP.m_bSelected = false;
							AP.m_bCustomized = false;

							m_iWizardAPList.add(AP);
						}
						catch (Exception e)
						{
						}
					}
				}

				/* Check if the source support "Customized SSID" */
				boolean bSupportCustomizedSSID = false;
				String szCGI = "http://" + Source.m_szIPAddress + ":" + Source.m_nHTTPPort + "/cgi-bin/view/list_param.cgi?Action=List&Group=WifiInfo";
				/* Max tried 3 times */
				for (int i = 0; i < 3; i++)
				{
					try
					{
						HttpURLConnection HTTPCommand = (HttpURLConnection) (new URL(szCGI).openConnection());
						HTTPCommand.setRequestMethod("GET");
						HTTPCommand.setRequestProperty("Authorization", "Basic " + Base64.encode(("admin" + ":" + Source.m_szPassword).getBytes()));
						HTTPCommand.setConnectTimeout(3000);
						HTTPCommand.setReadTimeout(3000);
						HTTPCommand.connect();

						InputStream Input = HTTPCommand.getInputStream();
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						byte[] buffer = new byte[512];
						int length;

						while (true)
						{
							/* Receive Data */
							length = Input.read(buffer);
							/* Check if it is end of stream */
							if (length == -1)
								break;
							else
								baos.write(buffer, 0, length);
						}

						String szStr = new String(baos.toByteArray());
						if (szStr.length() > 0)
						{
							/* Check if support Hidden SSID option */
							if (szStr.contains("support_hidden_ssid=YES"))
								bSupportCustomizedSSID = true;
							else
								bSupportCustomizedSSID = false;
							break;
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}

				if (bSupportCustomizedSSID)
				{
					iWizardAP AP = new iWizardAP();
					AP.m_nIndex = 999;
					AP.m_bCustomized = true;
					AP.m_szSSID = m_Locale.COMMON_OTHER;
					m_iWizardAPList.add(AP);
				}

				/* Close Progress Dialog */
				CloseProgressDialog();

				if (change)
				{
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							/* Change to AP List Layout */
							ChangeLayout(m_nOnView, 22);
						}
					});
				}
				else
					UpdateiWizardAPList();
			}
		};
		iWizardSearchAP_Thread.start();
	}
}
