package com.mitato;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitato.cloud.android.CloudClientAndroid;
import com.mitato.cloud.object.CloudSource;
import com.mitato.cloud.object.CloudZigbee;
import com.mitato.code.listener.OnButtonsClickListener_LicenseInfoList;
import com.mitato.config.LocaleParser;
import com.mitato.iwizard.iWizardSource;
import com.mitato.iwizard.iWizardZigbee;
import com.mitato.iwizard.iWizardZigbeeDevice;
import com.mitato.qrcode.QrCodeScanner;
import com.mitato.view.adapter.CloudLicenseInfoListAdapter;
import com.mitato.view.adapter.CloudiWizardZigbeeDeviceAdapter;
import com.mitato.view.adapter.CloudiWizardZigbeeSourceSelectAdapter;
import java.util.ArrayList;

public class MainActivity extends Activity 
	implements
		CloudClientAndroid.OnCloudConnectListener,
		CloudClientAndroid.OnSourceEventListener,
		CloudClientAndroid.OnReceiveEventlistener,
		QrCodeScanner.IQrScanListener
{	
	/**
	 * This stays -1 until a page is loaded. Each Load method sets it before calling
	 * setContentView.
	 */
	public int m_nOnView = -1;	

	public AlertDialog m_ProgressDialog = null;

	public ArrayList<iWizardZigbee> m_iWizardZigbeeList = new ArrayList<iWizardZigbee>();
	public ArrayList<iWizardSource> m_iWizardZigbeeSourceList_select = new ArrayList<iWizardSource>();
	public ListView m_iWizardZigbeeDeviceListView = null;
	public CloudiWizardZigbeeDeviceAdapter m_iWizardZigbeeDeviceListAdapter = null;
	public LocaleParser m_Locale = null;
	public CloudZigbee m_targetZigbee = null;
	/**
	 * The selection indices are -1 until chosen. The Load methods assume they are valid.
	 */
	public int m_niWizardZigbeeIndex = -1;
	public int m_niWizardZigbeeDeviceIndex = -1;
	
	public CloudLicenseInfoListAdapter m_CloudLicenseInfoListAdapter = null;
	public ArrayList<CloudSource> m_LicenseInfo = new ArrayList<CloudSource>();
	
	public AlertDialog m_iWizardDialog = null;

	public void LoadiWizardZigbeeDevicePage(boolean bReload)
	{
		// On reload the current view state is saved before the layout is replaced and restored at
		// the end, so on-screen input survives the rebuild.
		Bundle 		SavedInstanceState 	= new Bundle();

		// The zigbee index must be set first. At -1, get() throws IndexOutOfBoundsException.
		iWizardZigbee TargetZigbee = m_iWizardZigbeeList.get(m_niWizardZigbeeIndex);

		if(bReload)
			onSaveInstanceState(SavedInstanceState);
		m_nOnView = 56;
		setContentView(R.layout.zigbee_iwizard_device_list);
		// Rotation is unlocked and fullscreen is cleared in case an earlier page set either one.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		m_iWizardZigbeeDeviceListView = (ListView)findViewById(R.id.zigbee_iwizard_sensor_setup_List);
		ImageButton ibtAddButton = (ImageButton)findViewById(R.id.zigbee_iwizard_sensor_setup_button_Add);
		Button btDoneButton = (Button)findViewById(R.id.zigbee_iwizard_sensor_setup_button_Down);

		((TextView)findViewById(R.id.zigbee_iwizard_sensor_setup_text_Title)).setText(m_Locale.IDS_ZBG_SENSOR_SETUP_TITLE);
		m_iWizardZigbeeDeviceListAdapter = new CloudiWizardZigbeeDeviceAdapter(
				MainActivity.this,
				TargetZigbee.m_iWizardZigbeeDeviceList,
				m_iWizardZigbeeSourceList_select,
				m_Locale);
		m_iWizardZigbeeDeviceListView.setDividerHeight(1);
		m_iWizardZigbeeDeviceListView.setAdapter(m_iWizardZigbeeDeviceListAdapter);

		btDoneButton.setText(m_Locale.COMMON_BUTTON_DONE);

		m_iWizardZigbeeDeviceListAdapter.setOnButtonsClickListener(new CloudiWizardZigbeeDeviceAdapter.OnButtonsClickListener() {
			@Override
			public void onClick(int position, View v) {
				// The index is stored before the layout changes because the device info page reads
				// it when it loads.
				m_niWizardZigbeeDeviceIndex = position;
				int id = v.getId();
				switch(id) {
				case R.id.zigbee_iwizard_sensor_item_button_Configuration:
					if(v.isEnabled()) {
						// Disable the button briefly to avoid repeated taps
						v.setEnabled(false);
						DoVibrate(50);
						// 57 is the value LoadiWizardZigbeeDeviceInfoPage assigns to m_nOnView.
						ChangeLayout(m_nOnView, 57);
						new Thread(){
							@Override
							public void run() {
								try
								{
									// The button stays disabled for 2 * 1000 ms = 2 s. An
									// interrupt only ends the wait early. Re-enabling is posted to
									// the UI thread because views may only be touched there.
									Thread.sleep(2*1000);
								}
								catch(InterruptedException e)
								{
									e.printStackTrace();
								}
								runOnUiThread(new Runnable() {
									@Override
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

		ibtAddButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DoVibrate(50);
				AlertDialog.Builder ZigbeePairingDialogBuilder = null;
				View ZigbeePairingDialogView = LayoutInflater.from(MainActivity.this).inflate(R.layout.zigbee_iwizard_device_pairing_dialog, null);
				((TextView)ZigbeePairingDialogView.findViewById(R.id.textView_title)).setText("Please press the pairing button on the sensor");
				((Button)ZigbeePairingDialogView.findViewById(R.id.button_cancel)).setText(m_Locale.COMMON_BUTTON_CANCEL);
				((Button)ZigbeePairingDialogView.findViewById(R.id.button_cancel)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DoVibrate(50);
						TargetZigbee.CancelPairing();
						// The cancel button disables itself so CancelPairing is sent only once.
						v.setEnabled(false);
					}
				});
				ZigbeePairingDialogBuilder = new AlertDialog.Builder(MainActivity.this);
				// The dialog cannot be dismissed by back or outside taps. The cancel button, which
				// calls CancelPairing, is the only way out.
				ZigbeePairingDialogBuilder.setCancelable(false);
				ZigbeePairingDialogBuilder.setTitle(m_Locale.COMMON_ALERT_NOTIFICATION);
				ZigbeePairingDialogBuilder.setView(ZigbeePairingDialogView);
				m_iWizardDialog = ZigbeePairingDialogBuilder.show();
	
				new Thread()
				{
					@Override
					public void run() {
						// StartPairing blocks, so it runs off the UI thread. Its result is handled
						// back on the UI thread.
						boolean bPairingResult = TargetZigbee.StartPairing();
						CloseProgressDialog();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if(!bPairingResult)
									OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, "Failed to add a new sensor", null, true, null);
								else
									m_iWizardZigbeeDeviceListAdapter.notifyDataSetChanged();
							}
						});
					}
				}.start();
			}
		});

		btDoneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DoVibrate(50);
				// Without a target zigbee, ZigbeeDoneSetting runs on a worker thread behind a
				// non-cancelable, indeterminate progress dialog.
				if(m_targetZigbee != null) {
					ChangeLayout(m_nOnView, 58);
				}
				else {
					m_ProgressDialog = ProgressDialog.show(
							com.mitato.MainActivity.this,
							m_Locale.COMMON_ALERT_NOTIFICATION,
							m_Locale.COMMON_ALERT_PROCESSING,
							true,
							false,
							null);

					new Thread()
					{
						@Override
						public void run() {
							ZigbeeDoneSetting();
						}
					}.start();
				}
			}
		});

		if(bReload)
			onRestoreInstanceState(SavedInstanceState);
	}
	
	public void LoadiWizardZigbeeDeviceInfoPage(boolean bReload)
	{
		Bundle 	SavedInstanceState 		= new Bundle();

		iWizardZigbee			TargetZigbee 	= m_iWizardZigbeeList.get(m_niWizardZigbeeIndex);
		// Both indices must point into their lists before this page loads. The device index comes
		// from the tap on the device list page.
		iWizardZigbeeDevice		TargetDevice	= TargetZigbee.m_iWizardZigbeeDeviceList.get(m_niWizardZigbeeDeviceIndex);

		if(bReload)
			onSaveInstanceState(SavedInstanceState);

		m_nOnView = 57;
		setContentView(R.layout.zigbee_iwizard_device_info);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		final EditText etAlias = (EditText)findViewById(R.id.zigbee_iwizard_device_info_edit_Alias);
		final EditText etSignal = (EditText)findViewById(R.id.zigbee_iwizard_device_info_edit_Signal);
		final EditText etPower = (EditText)findViewById(R.id.zigbee_iwizard_device_info_edit_Power);
		final ImageView ivCamSnapshot = (ImageView)findViewById(R.id.zigbee_iwizard_device_info_cam_image_Snapshot);
		final TextView tvCamModel = (TextView)findViewById(R.id.zigbee_iwizard_device_info_cam_text_SourceInfoA);
		final TextView tvCamIP = (TextView)findViewById(R.id.zigbee_iwizard_device_info_cam_text_SourceInfoB);

		((TextView)findViewById(R.id.zigbee_iwizard_device_info_text_Title)).setText(m_Locale.IDS_ZBG_SENSOR_SETUP_TITLE);
		((TextView)findViewById(R.id.zigbee_iwizard_device_info_text_Alias)).setText(m_Locale.IDS_ZBG_SENSOR_ALIAS);
		((TextView)findViewById(R.id.zigbee_iwizard_device_info_text_Signal)).setText(m_Locale.IDS_ZBG_SENSOR_SIGNAL_STRENGTH);
		((TextView)findViewById(R.id.zigbee_iwizard_device_info_text_Power)).setText(m_Locale.IDS_ZBG_SENSOR_POWER_STATUS);
		((TextView)findViewById(R.id.zigbee_iwizard_device_info_text_cam)).setText(m_Locale.IDS_ZBG_SENSOR_PAIR_CAMERA);

		((Button)findViewById(R.id.zigbee_iwizard_device_info_button_Done)).setText(m_Locale.COMMON_BUTTON_DONE);

		// Limit the alias to 16 characters
		etAlias.setFilters(new InputFilter[] {
				new InputFilter() {
					@Override
					public CharSequence filter(CharSequence source, int start,
							int end, Spanned dest, int dstart, int dend) {

						// The alias may hold at most 16 characters. The inserted text is cut by
						// however far the result would go past 16. For example, with 14 characters
						// already typed and "xyz12" pasted at the end, the result would be 19, 3
						// too many, so only "xy" is inserted.
						int nTargetLen = 16;

						String szSource 	= source.toString();
						String szDest		= dest.toString();
						String szResult		= szDest.substring(0, dstart) + szSource.substring(start, end); 

						if(szResult.length() > nTargetLen) 
						{
							return szSource.substring(0,
									szSource.length() - (szResult.length() - nTargetLen));
						}

						// Returning null accepts the input unchanged.
						return null;
					}
			}});

		((RelativeLayout)findViewById(R.id.zigbee_iwizard_device_info_cam_wrapper_Root)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DoVibrate(50);
				LayoutInflater						inflater	= null;
				View								iWizardZigbeeSourceSelectDialogView;
				CloudiWizardZigbeeSourceSelectAdapter	SourceSelectAdapter;
				inflater = LayoutInflater.from(MainActivity.this);
				SourceSelectAdapter = new CloudiWizardZigbeeSourceSelectAdapter(MainActivity.this, m_iWizardZigbeeSourceList_select);
				iWizardZigbeeSourceSelectDialogView = inflater.inflate(R.layout.zigbee_iwizard_device_source_select_dialog, null);
				((TextView)iWizardZigbeeSourceSelectDialogView.findViewById(R.id.zigbee_iwizard_device_source_select_text_Title)).setText(m_Locale.IDS_ZBG_SENSOR_PAIR_CAMERA_SELECT);
				((ListView)iWizardZigbeeSourceSelectDialogView.findViewById(R.id.zigbee_iwizard_device_source_select_listView)).setAdapter(SourceSelectAdapter);
				((ListView)iWizardZigbeeSourceSelectDialogView.findViewById(R.id.zigbee_iwizard_device_source_select_listView)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int nPosition, long arg3) {
						DoVibrate(50);
						iWizardSource	 	iWizardSourceTemp	= null;
						Bitmap				TargetSnapshot		= null;
						
						BitmapFactory.Options options = null;
						String				szTargetSourceAlias 	= "";
						String				szTargetSourceIP		= "";
						
						iWizardSourceTemp		= m_iWizardZigbeeSourceList_select.get(nPosition);

						// The placeholder image is shown when the source has no snapshot.
						TargetSnapshot	= BitmapFactory.decodeResource(getResources(), R.drawable.list_snapshot_failt);

						options = new BitmapFactory.Options();
						// inSampleSize 2 decodes at half width and half height, so 640x480 becomes
						// 320x240.
						options.inPurgeable = true; 
						options.inSampleSize = 2;

						if(iWizardSourceTemp.GetSnapshot() != null)
						{
							TargetSnapshot 	= BitmapFactory.decodeByteArray(
									iWizardSourceTemp.GetSnapshot(), 0, iWizardSourceTemp.GetSnapshot().length, options);
						}

						szTargetSourceAlias 	= iWizardSourceTemp.m_szModel + " - " + iWizardSourceTemp.m_szMac;
						szTargetSourceIP		= iWizardSourceTemp.m_szIPAddress;

						ivCamSnapshot.setImageBitmap(TargetSnapshot);
						tvCamModel.setText(szTargetSourceAlias);
						tvCamIP.setText(szTargetSourceIP);

						// m_ProgressDialog holds the source selection dialog at this point, so
						// this closes it after a pick.
						CloseProgressDialog();
					}
				});
				AlertDialog.Builder	AlertBuilder = new AlertDialog.Builder(MainActivity.this);
				AlertBuilder.setView(iWizardZigbeeSourceSelectDialogView);
				// The selection dialog is kept in m_ProgressDialog so the item click handler can
				// close it.
				m_ProgressDialog	= AlertBuilder.create();
				m_ProgressDialog.show();
			}
		});

		((Button)findViewById(R.id.zigbee_iwizard_device_info_button_Done)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DoVibrate(50);
				// The chosen camera is found by the IP shown on screen. Only the first match is
				// used. If nothing matches, for example when the IP is empty, the owner is left
				// unchanged and the page stays open.
				for(int i=0;i<m_iWizardZigbeeSourceList_select.size();i++) {
					iWizardSource TempSource = m_iWizardZigbeeSourceList_select.get(i);
					if(!TempSource.m_szIPAddress.equals(tvCamIP.getText().toString()))
						continue;

					TargetDevice.m_nOwnerSourceCloudID = TempSource.m_nSourceCloudID;
					ChangeLayout(m_nOnView, 56);
					break;
				}
				
				// The alias is saved whether or not a camera matched.
				String szAlias = etAlias.getText().toString();

				TargetDevice.m_szName = szAlias;
			}
		});

		etAlias.setText(TargetDevice.m_szName);

		// Signal and power are shown as percentages, for example 80 becomes "80%".
		etSignal.setText(TargetDevice.m_nSignalStrength+"%");
		etPower.setText(TargetDevice.m_nPowerStatus+"%");
		
		Bitmap				TargetSnapshot			= null;
		iWizardSource		TempSource				= null;
		BitmapFactory.Options options = null;
		String				szTargetSourceAlias 	= "";
		String				szTargetSourceIP		= "";
		
		TargetSnapshot	= BitmapFactory.decodeResource(
				getResources(),
				R.drawable.list_snapshot_failt);

		// This shows the camera that owns the device. If that camera needs a password, or none
		// owns the device, the placeholder and empty texts remain.
		for(int i=0;i<m_iWizardZigbeeSourceList_select.size();i++)
		{
			TempSource = m_iWizardZigbeeSourceList_select.get(i);
			if(TempSource.m_nSourceCloudID != TargetDevice.m_nOwnerSourceCloudID)
				continue;
			if(TempSource.m_bNeedPassword)
				break;

			options = new BitmapFactory.Options();
			options.inPurgeable = true; 
			options.inSampleSize = 2;

			if(TempSource.GetSnapshot() != null)
			{
				TargetSnapshot 	= BitmapFactory.decodeByteArray(
						TempSource.GetSnapshot(), 0, TempSource.GetSnapshot().length, options);
			}

			szTargetSourceAlias 	= TempSource.m_szModel + " - " + TempSource.m_szMac;
			szTargetSourceIP		= TempSource.m_szIPAddress;
			break;
		}

		ivCamSnapshot.setImageBitmap(TargetSnapshot);
		tvCamModel.setText(szTargetSourceAlias);
		tvCamIP.setText(szTargetSourceIP);

	}
	

	public void LoadLicenseInfoPage(boolean bReload)
	{	
		Bundle SavedInstanceState = new Bundle();		
		if(bReload)
			onSaveInstanceState(SavedInstanceState);

		m_nOnView = 60;
		
		// On reload the existing layout is kept. Otherwise the portrait or landscape variant is
		// inflated.
		if(!bReload) 
		{
			if(!IsLandscape()){
				setContentView(R.layout.user_license_info);
			}else{
				setContentView(R.layout.user_license_info_land);
			}
		}
		
		ListView		CloudLicenseList	= (ListView)findViewById(R.id.UserLicense_list_source);

		((TextView)findViewById(R.id.UserLicense_text_Title)).setText(m_Locale.IDS_LICENSE_INFO_SUB_TITLE);
		// A new adapter is built on every load, over the same m_LicenseInfo list.
		m_CloudLicenseInfoListAdapter = new CloudLicenseInfoListAdapter(
				this,
				m_LicenseInfo,
				m_Locale);

		CloudLicenseList.setAdapter(m_CloudLicenseInfoListAdapter);

		m_CloudLicenseInfoListAdapter.setOnButtonsClickListener(new OnButtonsClickListener_LicenseInfoList(this));
	}
	
}
