package com.mitato;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitato.cloud.android.CloudClientAndroid;
import com.mitato.cloud.iWizard;
import com.mitato.cloud.object.CloudSource;
import com.mitato.cloud.object.CloudZigbee;
import com.mitato.config.LocaleParser;
import com.mitato.iwizard.iWizardSource;
import com.mitato.iwizard.iWizardZigbee;
import com.mitato.qrcode.QrCodeScanner;
import com.mitato.view.adapter.CloudZigbeeMasterSelectAdapter;
import com.mitato.view.adapter.CloudiWizardZigbeeAdapter;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity
		implements CloudClientAndroid.OnCloudConnectListener, CloudClientAndroid.OnSourceEventListener,
		CloudClientAndroid.OnReceiveEventlistener, QrCodeScanner.IQrScanListener {

	/**
	 * Identifier of the page currently shown. Each Load method sets it, and ChangeLayout takes it
	 * as the page being left.
	 */
	public int m_nOnView = -1;

	public CloudClientAndroid m_CloudClient = null;
	public AlertDialog m_ProgressDialog = null;

	public ArrayList<iWizardZigbee> m_iWizardZigbeeList = new ArrayList<iWizardZigbee>();
	public ArrayList<iWizardSource> m_iWizardZigbeeSourceList_select = new ArrayList<iWizardSource>();
	public iWizardSource m_iWizardMasterSource = null;
	public ListView m_iWizardZigbeeListView = null;
	public CloudiWizardZigbeeAdapter m_iWizardZigbeeListAdapter = null;

	public LocaleParser m_Locale = null;

	public int m_nFullScreenIndex = -1;

	public iWizard m_iWizardModule = null;
	public AlertDialog m_iWizardDialog = null;
	public CloudZigbee m_targetZigbee = null;
	/**
	 * Index into m_iWizardZigbeeList, with -1 meaning none. It is set by taps on the gateway list.
	 */
	public int m_niWizardZigbeeIndex = -1;

	/**
	 * Builds the gateway setup page. targetZigbee, m_iWizardMasterSource and the entry at
	 * m_niWizardZigbeeIndex must all be set before this is called, since each is read without a
	 * null or range check.
	 */
	public void LoadZigbeeSetupPage(boolean bReload, CloudZigbee targetZigbee) {
		Bundle SavedInstanceState = new Bundle();

		if (bReload) {
			onSaveInstanceState(SavedInstanceState);
		}

		final CloudZigbee sourceZigbee = targetZigbee;

		this.m_nOnView = 58;
		setContentView(R.layout.zigbee_setting);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		final Button btDone = (Button) findViewById(R.id.zigbee_setup_button_Down);
		final TextView tvGatewayName = (TextView) findViewById(R.id.zigbee_setup_text_TitleGatewayName);
		tvGatewayName.setText(sourceZigbee.m_szZigbeeName);

		TextView btSensorSettings = (TextView) findViewById(R.id.zigbee_setup_button);
		btSensorSettings.setText(this.m_Locale.IDS_ZBG_SENSOR_SETUP_TITLE);

		TextView tvTitleMaster = (TextView) findViewById(R.id.zigbee_setup_text_Master);
		tvTitleMaster.setText(this.m_Locale.IDS_ZBG_SENSOR_PAIR_CAMERA_DISPATCH);
		tvTitleMaster.setSelected(true);

		TextView tvTitleIP = (TextView) findViewById(R.id.zigbee_setup_text_IP);
		tvTitleIP.setText(this.m_Locale.IDS_IWIZARD_IP_ADDRESS);

		TextView tvTitlePort = (TextView) findViewById(R.id.zigbee_setup_text_HTTPPort);
		tvTitlePort.setText(this.m_Locale.IDS_IWIZARD_HTTP_PORT);

		TextView tvTitleSN = (TextView) findViewById(R.id.zigbee_setup_text_SN);
		tvTitleSN.setText(this.m_Locale.IDS_IWIZARD_SN);

		TextView tvTitleFW = (TextView) findViewById(R.id.zigbee_setup_text_FW);
		tvTitleFW.setText(this.m_Locale.IDS_IWIZARD_FW);

		final EditText etIP = (EditText) findViewById(R.id.zigbee_setup_edit_IP);
		final EditText etPort = (EditText) findViewById(R.id.zigbee_setup_edit_HTTPPort);
		final EditText etSN = (EditText) findViewById(R.id.zigbee_setup_edit_SN);
		final EditText etFW = (EditText) findViewById(R.id.zigbee_setup_edit_FW);

		final ImageView ivCamSnapshot =
				(ImageView) findViewById(R.id.zigbee_setup_master_image_Snapshot);
		final TextView tvCamModel = (TextView) findViewById(R.id.zigbee_setup_master_text_model);

		final TextView tvCamIP = (TextView) findViewById(R.id.zigbee_setup_master_text_ip);

		etIP.setText(this.m_iWizardZigbeeList.get(this.m_niWizardZigbeeIndex).m_szIPAddress);
		etPort.setText(Integer.toString(this.m_iWizardZigbeeList.get(this.m_niWizardZigbeeIndex).m_nHTTPPort));
		etSN.setText(this.m_iWizardZigbeeList.get(this.m_niWizardZigbeeIndex).m_szSerialNumber);
		etFW.setText(this.m_iWizardZigbeeList.get(this.m_niWizardZigbeeIndex).m_szFirmwareVersion);

		btDone.setText(this.m_Locale.COMMON_BUTTON_DONE);
		// The placeholder bitmap is used whenever no snapshot is decoded.
		Bitmap TargetSnapshot = BitmapFactory.decodeResource(getResources(), R.drawable.list_snapshot_failt);
		String szTargetSourceAlias =
				this.m_iWizardMasterSource.m_szModel + " - " + this.m_iWizardMasterSource.m_szMac;
		String szTargetSourceIP = this.m_iWizardMasterSource.m_szIPAddress;
		RelativeLayout rlMasterSelect = (RelativeLayout) findViewById(R.id.zigbee_setup_master_wrapper_Root);

		// Lets the user pick the camera that acts as master for this gateway
		rlMasterSelect.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				DoVibrate(50);

				LayoutInflater inflater = LayoutInflater.from(MainActivity.this);

				final CloudZigbeeMasterSelectAdapter MasterSelectAdapter =
						new CloudZigbeeMasterSelectAdapter(MainActivity.this, m_iWizardZigbeeSourceList_select);

				final View ZigbeeMasterSelectDialogView =
						inflater.inflate(R.layout.zigbee_iwizard_device_source_select_dialog, null);
				TextView tvTitle = (TextView) ZigbeeMasterSelectDialogView
						.findViewById(R.id.zigbee_iwizard_device_source_select_text_Title);
				tvTitle.setText(m_Locale.IDS_ZBG_SENSOR_PAIR_CAMERA_SELECT);

				((ListView) ZigbeeMasterSelectDialogView.findViewById(R.id.zigbee_iwizard_device_source_select_listView))
						.setAdapter(MasterSelectAdapter);
				((ListView) ZigbeeMasterSelectDialogView.findViewById(R.id.zigbee_iwizard_device_source_select_listView))
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							public void onItemClick(AdapterView<?> arg0, View arg1, int nPosition, long arg3) {
								DoVibrate(50);
								// nPosition indexes the same list the adapter was built from.
								iWizardSource iWizardSourceTemp =
										m_iWizardZigbeeSourceList_select.get(nPosition);

								Bitmap TargetSnapshot = BitmapFactory.decodeResource(getResources(),
										R.drawable.list_snapshot_failt);
								BitmapFactory.Options options = new BitmapFactory.Options();
								options.inPurgeable = true;
								// A sample size of 2 halves each dimension. A 1280x720 snapshot
								// decodes to 640x360.
								options.inSampleSize = 2;

								if (iWizardSourceTemp.GetSnapshot() != null) {
									TargetSnapshot = BitmapFactory.decodeByteArray(
											iWizardSourceTemp.GetSnapshot(), 0,
											iWizardSourceTemp.GetSnapshot().length, options);
								}
								String szTargetSourceAlias =
										iWizardSourceTemp.m_szModel + " - " + iWizardSourceTemp.m_szMac;
								String szTargetSourceIP = iWizardSourceTemp.m_szIPAddress;

								// Picking only updates the displayed camera. The master choice is
								// committed when Done matches on tvCamIP's text.
								ivCamSnapshot.setImageBitmap(TargetSnapshot);
								tvCamModel.setText(szTargetSourceAlias);
								tvCamIP.setText(szTargetSourceIP);

								CloseProgressDialog();
							}
						});

				AlertDialog.Builder AlertBuilder = new AlertDialog.Builder(MainActivity.this);
				AlertBuilder.setView(ZigbeeMasterSelectDialogView);
				// The picker is stored in m_ProgressDialog, so the CloseProgressDialog call after
				// a pick refers to this dialog.
				m_ProgressDialog = AlertBuilder.create();
				m_ProgressDialog.show();
			}

		});

		btSensorSettings.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				SwitchiWizardZigbeeDevicePage();
			}
		});

		btDone.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// The source whose IP is shown becomes the master, all others are cleared
				int i;
				// The master is matched by the IP text shown in tvCamIP. Every source with that IP
				// is flagged master, and the last match becomes m_iWizardMasterSource. If nothing
				// matches, the previous master source is kept.
				for (i = 0; i < MainActivity.this.m_iWizardZigbeeSourceList_select.size(); i++) {
					iWizardSource iws =
							MainActivity.this.m_iWizardZigbeeSourceList_select.get(i);
					if (iws.m_szIPAddress.equals(tvCamIP.getText().toString())) {
						m_iWizardZigbeeList.get(m_niWizardZigbeeIndex).m_nMasterSourceCloudID =
								iws.m_nSourceCloudID;
						iws.m_bZigbeeMaster = true;
						iws.m_szMasterSourceHexID =
								MainActivity.this.m_CloudClient.ConvertSourceHexIDFromSourceID(iws.m_nSourceCloudID);
						MainActivity.this.m_iWizardMasterSource = iws;
					} else {
						iws.m_bZigbeeMaster = false;
					}
				}

				// This must run after the loop above, because it copies the hex ID of the master
				// that loop may have just replaced into every source.
				for (i = 0; i < MainActivity.this.m_iWizardZigbeeSourceList_select.size(); i++) {
					iWizardSource iws =
							MainActivity.this.m_iWizardZigbeeSourceList_select.get(i);
					iws.m_szMasterSourceHexID =
							MainActivity.this.m_iWizardMasterSource.m_szMasterSourceHexID;
				}

				MainActivity.this.m_ProgressDialog = ProgressDialog.show(MainActivity.this,
						MainActivity.this.m_Locale.COMMON_ALERT_NOTIFICATION,
						MainActivity.this.m_Locale.COMMON_ALERT_PROCESSING, true, false, null);

				// ZigbeeDoneSetting runs off the UI thread. The progress dialog shown just before
				// cannot be cancelled by the user.
				new Thread() {
					@Override
					public void run() {
						m_targetZigbee = null;
						ZigbeeDoneSetting();
					}
				}.start();
			}
		});

		// The master's snapshot is decoded only when it needs no password. Otherwise the
		// placeholder loaded above stays.
		if (!this.m_iWizardMasterSource.m_bNeedPassword) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPurgeable = true;
			options.inSampleSize = 2;
			if (this.m_iWizardMasterSource.GetSnapshot() != null) {
				TargetSnapshot = BitmapFactory.decodeByteArray(
						this.m_iWizardMasterSource.GetSnapshot(), 0,
						this.m_iWizardMasterSource.GetSnapshot().length, options);
			}
		}

		ivCamSnapshot.setImageBitmap(TargetSnapshot);
		tvCamModel.setText(szTargetSourceAlias);
		tvCamModel.setSelected(true);

		tvCamIP.setText(szTargetSourceIP);
	}

	public void LoadZigbeeSnapshotPage(final CloudSource TargetSource, final Bitmap SnapshotBmp) {
		this.m_nOnView = 53;

		setContentView(R.layout.zigbee_snapshot);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		ImageView ZigbeeSanspshotImageView = (ImageView) findViewById(R.id.zigbee_snapshot_image_Snapshot);
		ImageView ZigbeePlayImageView = (ImageView) findViewById(R.id.zigbee_snapshot_play);

		ZigbeeSanspshotImageView.setImageBitmap(ScaleBitmap(SnapshotBmp));

		if (TargetSource != null && TargetSource.GetStatus() == CloudSource.CONNECT_STATUS.ONLINE
				&& !TargetSource.IsPrivacyMode())
			ZigbeePlayImageView.setVisibility(View.VISIBLE);
		else
			ZigbeePlayImageView.setVisibility(View.GONE);

		ZigbeePlayImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DoVibrate(50);

				// The status is checked again at tap time because it can change after the page is
				// drawn. TargetSource being null cannot reach here, since the button is then
				// hidden.
				if (TargetSource.GetStatus() != CloudSource.CONNECT_STATUS.ONLINE
						|| TargetSource.IsPrivacyMode()) {
					OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION,
							m_Locale.IDS_IOG_CAMERA_DISCONNECT, null, true, null);
				} else {
					// m_nFullScreenIndex must be set before switching layout so the next page
					// knows which source to show.
					m_nFullScreenIndex = FindSourceIndexById(TargetSource.GetSourceCloudID());
					ChangeLayout(m_nOnView, 41);
				}
			}
		});
	}

	public void LoadiWizardZigbeeSearchPage(boolean bReload) {
		Bundle SavedInstanceState = new Bundle();

		if (bReload) {
			onSaveInstanceState(SavedInstanceState);
		}

		this.m_nOnView = 54;
		setContentView(R.layout.zigbee_iwizard_zigbee_list);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		this.m_iWizardZigbeeListView =
				(ListView) findViewById(R.id.zigbee_iwizard_device_search_List);
		ImageButton ibtRefreshButton =
				(ImageButton) findViewById(R.id.zigbee_iwizard_device_search_button_Refresh);
		TextView tvTitle = (TextView) findViewById(R.id.zigbee_iwizard_device_search_text_Title);
		tvTitle.setText(this.m_Locale.IDS_ZBG_SELECT_DEVICE);

		this.m_iWizardZigbeeListAdapter = new CloudiWizardZigbeeAdapter(this, this.m_iWizardZigbeeList);
		this.m_iWizardZigbeeListView.setDividerHeight(1);
		this.m_iWizardZigbeeListView.setAdapter(this.m_iWizardZigbeeListAdapter);

		this.m_iWizardZigbeeListAdapter.setOnButtonsClickListener(new CloudiWizardZigbeeAdapter.OnButtonsClickListener() {

			public void onClick(final int position, final View v) {
				final int INTENTIONAL_DELAY_TIME = 50;
				// The index is recorded for any button, before the switch on its id.
				m_niWizardZigbeeIndex = position;

				switch (v.getId()) {
					case R.id.zigbee_iwizard_device_item_button_Configuration:

						// Disable the button for two seconds to ignore repeated taps
						if (v.isEnabled()) {
							v.setEnabled(false);

							DoVibrate(INTENTIONAL_DELAY_TIME);

							ChangeLayout(m_nOnView, 55);

							new Thread() {
								@Override
								public void run() {

									try {
										Thread.sleep(2000);
									}
									catch (InterruptedException e) {
										e.printStackTrace();
									}
									runOnUiThread(new Runnable() {
										public void run() {
											v.setEnabled(true);
										}
									});
								}
							}.start();
						}
						break;
				}
			}
		});

		ibtRefreshButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				DoVibrate(50);

				iWizardZigbeeStartSearch();
			}
		});

		// On reload, saved state is restored instead of starting fresh. Otherwise any running
		// search is cancelled before the list is refreshed.
		if (bReload) {
			onRestoreInstanceState(SavedInstanceState);
		}
		else {
			if (this.m_iWizardModule != null)
				this.m_iWizardModule.SearchCancel();

			UpdateiWizardZigbeeList();
		}

		this.m_iWizardZigbeeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				DoVibrate(50);

				final int INTENTIONAL_DELAY_TIME = 300;
				// The index is stored before the password check so the device page opened
				// afterwards reads the tapped entry.
				m_niWizardZigbeeIndex = arg2;
				final iWizardZigbee TargetZigbee =
						m_iWizardZigbeeList.get(m_niWizardZigbeeIndex);

				if (TargetZigbee.m_bNeedPassword) {
					AlertDialog.Builder AlertBuilder = new AlertDialog.Builder(MainActivity.this);
					AlertBuilder.setTitle(m_Locale.IDS_IWIZARD_ENTER_PASSWORD);

					final EditText input = new EditText(MainActivity.this);
					input.setTransformationMethod(new PasswordTransformationMethod());

					// Accept only letters and digits, at most 16 characters
					input.setFilters(new InputFilter[] { new InputFilter() {
						// Rejects the whole insertion if any inserted character is outside A–Z,
						// a–z and 0–9, and otherwise trims the insertion so the text up to the
						// cursor plus the new characters stays within 16.
						public CharSequence filter(CharSequence source, int start, int end,
								Spanned dest, int dstart, int dend) {
							int nTargetLen = 16;
							String szSource = source.toString();
							String szDest = dest.toString();
							String szResult =
									szDest.substring(0, dstart) + szSource.substring(start, end);
							String szString =
									"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

							for (int i = start; i < end; i++) {
								if (szString.indexOf(szSource.charAt(i)) == -1) {
									return "";
								}
							}

							// For example, with 14 characters before the cursor and "ABCD" pasted,
							// szResult has 18 characters, 2 over, so only "AB" is kept.
							if (szResult.length() > nTargetLen) {
								return szSource.substring(0, szSource.length()
										- (szResult.length() - nTargetLen));
							}
							// Returning null accepts the inserted characters unchanged.
							return null;
						}
					} });
					AlertBuilder.setView(input);

					AlertBuilder.setPositiveButton(m_Locale.COMMON_BUTTON_OK,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									DoVibrate(50);

									String value = input.getText().toString();

									// A wrong password only shows a notice. The dialog is not
									// reopened.
									if (!TargetZigbee.CheckPassword(value)) {
										OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION,
												m_Locale.IDS_IWIZARD_PASSWORD_NOT_CORRECT, null, true, null);
									}
									else {
										// TimerTask runs on a timer thread, so the page switch is
										// posted to the UI thread after 300 ms.
										Timer timer = new Timer();
										timer.schedule(new TimerTask() {

											@Override
											public void run() {
												runOnUiThread(new Runnable() {

													public void run() {

														SwitchiWizardZigbeeDevicePage();
													}
												});
											}
										}, INTENTIONAL_DELAY_TIME);
									}
								}
							});

					AlertBuilder.setNegativeButton(m_Locale.COMMON_BUTTON_CANCEL,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									DoVibrate(50);
								}
							});

					m_iWizardDialog = AlertBuilder.show();

					// The keyboard toggle is delayed 300 ms so it happens after the password
					// dialog is on screen.
					Timer timer_EdtitTextFocus = new Timer();
					timer_EdtitTextFocus.schedule(new TimerTask() {

						@Override
						public void run() {
							InputMethodManager InputMgr =
									(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

							InputMgr.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
						}
					}, INTENTIONAL_DELAY_TIME);
				}
				else {
					SwitchiWizardZigbeeDevicePage();
				}
			}
		});
	}

	public void LoadiWizardZigbeeInfoPage(boolean bReload) {
		Bundle SavedInstanceState = new Bundle();
		// Read before the layout changes. An index of -1 or past the end of the list throws here.
		iWizardZigbee TargetZigbee = m_iWizardZigbeeList.get(this.m_niWizardZigbeeIndex);

		if (bReload) {
			onSaveInstanceState(SavedInstanceState);
		}

		this.m_nOnView = 55;
		setContentView(R.layout.zigbee_iwizard_zigbee_info);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		TextView tvIP = (TextView) findViewById(R.id.zigbee_iwizard_sensor_info_text_IP);
		tvIP.setText(this.m_Locale.IDS_IWIZARD_IP_ADDRESS);

		TextView tvPort = (TextView) findViewById(R.id.zigbee_iwizard_sensor_info_text_HTTPPort);
		tvPort.setText(this.m_Locale.IDS_IWIZARD_HTTP_PORT);

		TextView tvSN = (TextView) findViewById(R.id.zigbee_iwizard_sensor_info_text_SN);
		tvSN.setText(this.m_Locale.IDS_IWIZARD_SN);

		TextView tvFirmware = (TextView) findViewById(R.id.zigbee_iwizard_sensor_info_text_FW);
		tvFirmware.setText(this.m_Locale.IDS_IWIZARD_FW);

		TextView tvTitle =
				(TextView) findViewById(R.id.zigbee_iwizard_sensor_info_text_TitleSourceName);
		tvTitle.setText(TargetZigbee.m_szName);

		if (bReload) {
			onRestoreInstanceState(SavedInstanceState);
		}
		else {
			EditText etIP = (EditText) findViewById(R.id.zigbee_iwizard_sensor_info_edit_IP);
			etIP.setText(TargetZigbee.m_szIPAddress);

			EditText etHTTPPort =
					(EditText) findViewById(R.id.zigbee_iwizard_sensor_info_edit_HTTPPort);
			etHTTPPort.setText(String.valueOf(TargetZigbee.m_nHTTPPort));

			EditText etSN = (EditText) findViewById(R.id.zigbee_iwizard_sensor_info_edit_SN);
			etSN.setText(TargetZigbee.m_szSerialNumber);

			EditText etFW = (EditText) findViewById(R.id.zigbee_iwizard_sensor_info_edit_FW);
			etFW.setText(TargetZigbee.m_szFirmwareVersion);

			// Any running search is cancelled only when the stored index points into the list.
			if (m_niWizardZigbeeIndex != -1 && m_iWizardZigbeeList.size() > m_niWizardZigbeeIndex)
				m_iWizardModule.SearchCancel();
		}

	}
}
