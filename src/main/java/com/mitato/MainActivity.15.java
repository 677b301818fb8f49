package com.mitato;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mitato.cloud.android.CloudClientAndroid;
import com.mitato.cloud.object.CloudSource;
import com.mitato.cloud.object.CloudSourceSharingConfigMenu;
import com.mitato.cloud.object.CloudSourceSharingSetting;
import com.mitato.config.LocaleParser;
import com.mitato.qrcode.QrCodeScanner;
import com.mitato.view.adapter.CloudBaseAdapter;
import com.mitato.view.adapter.CloudSourceSharingConfigAdapter;
import com.mitato.view.adapter.CloudSourceSharingSettingAdapter;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity that drives the cloud client and receives its connect, source and receive events and QR
 * scan results. This part builds the sharing-setting page for a single source.
 */
public class MainActivity extends Activity implements CloudClientAndroid.OnCloudConnectListener, CloudClientAndroid.OnSourceEventListener, CloudClientAndroid.OnReceiveEventlistener, QrCodeScanner.IQrScanListener {
	public int m_nOnView = -1;

	public CloudClientAndroid m_CloudClient = null;
	public AlertDialog m_ProgressDialog = null;

	public ArrayList<CloudSource> m_SourceList = new ArrayList<>();
	public LocaleParser m_Locale = null;

	public int m_nSharingSettingSourceIndex = 0;
	public List<CloudSourceSharingSetting> m_SharingSettingSharingList = null;

	// Sharing Setting Page
	public void LoadSharingSettingPage(boolean bReload, int nIndex, boolean bEnableSharing, List<CloudSourceSharingSetting> SharingList) {
		// On reload the current view state is saved before setContentView replaces the views, then
		// restored near the end. The index and list from the previous call stay in use.
		Bundle SavedInstanceState = new Bundle();
		if (bReload) {
			onSaveInstanceState(SavedInstanceState);
		} else {
			m_nSharingSettingSourceIndex = nIndex;
			m_SharingSettingSharingList = SharingList;
		} /* if else */

		// Throws if m_nSharingSettingSharingList is not a valid index into m_SourceList.
		CloudSource TargetSource = m_SourceList.get(m_nSharingSettingSourceIndex);
		// The Save handler passes this value back to ChangeLayout when it leaves the page.
		m_nOnView = 33;
		if (!IsLandscape()) {
			setContentView(R.layout.source_sharing_setting);
		} else {
			setContentView(R.layout.source_sharing_setting_land);
		} /* if else */

		// Unspecified orientation, leave fullscreen
		setRequestedOrientation(-1);
		getWindow().clearFlags(1024);

		EditText EditFriendAccountID = (EditText) findViewById(R.id.sharingConf_edit_FriendAccountID);
		CheckBox cbEnableSharing = (CheckBox) findViewById(R.id.sharingConf_checkbox_EnableSharing);
		Button btAddSource = (Button) findViewById(R.id.sharingConf_button_AddFriendAccount);
		Button btSave = (Button) findViewById(R.id.sharingConf_button_Save);

		CloudSourceSharingSettingAdapter SharingConfigAdapter = new CloudSourceSharingSettingAdapter(this, m_SharingSettingSharingList);
		// m_Locale starts as null, so it must be loaded before this page is built.
		SharingConfigAdapter.setDeleteButtonString(m_Locale.COMMON_BUTTON_DELETE);

		//Set Locale
		((TextView) findViewById(R.id.sharingConf_text_SourceAlias)).setText(TargetSource.GetName());
		((CheckBox) findViewById(R.id.sharingConf_checkbox_EnableSharing)).setText(m_Locale.IDC_SHARINGCONFIG_CHECKBOX_ENABLESHARING);
		((TextView) findViewById(R.id.sharingConf_text_FriendAccountID)).setText(m_Locale.IDS_SHARINGCONFIG_FRIENDACCOUNTID);
		((TextView) findViewById(R.id.sharingConf_text_SourceSharingList)).setText(m_Locale.IDS_SHARINGNOTICE_SHARINGLIST);
		((ListView) findViewById(R.id.sharingConf_listview_SharingList)).setAdapter(SharingConfigAdapter);
		btAddSource.setText(m_Locale.COMMON_BUTTON_ADD);
		btSave.setText(m_Locale.COMMON_BUTTON_SAVE);

		btAddSource.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.this.DoVibrate(50);
				((InputMethodManager) MainActivity.this.getSystemService("input_method")).hideSoftInputFromWindow(v.getRootView().getWindowToken(), 0);
				MainActivity.this.m_ProgressDialog = ProgressDialog.show(MainActivity.this, MainActivity.this.m_Locale.COMMON_ALERT_NOTIFICATION, MainActivity.this.m_Locale.COMMON_ALERT_PROCESSING, true, false);
				v.setEnabled(true);

				String szNewFID = EditFriendAccountID.getText().toString().trim();
				// The listener removes itself on the first reply, so it handles only one check.
				CloudClientAndroid.OnCheckClientAccountListener checkListener = new CloudClientAndroid.OnCheckClientAccountListener() {
					@Override
					public void OnReturnCheckClientAccountID(long nPacketIndex, int nResult) {
						MainActivity.this.m_CloudClient.RemoveOnCheckClientAccountListener(this);
						MainActivity.this.CloseProgressDialog();

						int resultCode = nResult;
						// Dialogs and list changes are posted with runOnUiThread so they run on
						// the UI thread, whatever thread delivers the reply.
						Runnable handle = new Runnable() {
							@Override
							public void run() {
								// Any negative result is a failure. Only -2 gets its own message.
								// Zero or a positive result accepts the account.
								if (resultCode < 0) {
									String alertMsg;
									switch (resultCode) {
										case -99:
											alertMsg = MainActivity.this.m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN;
										break;

										case -2:
											alertMsg = MainActivity.this.m_Locale.COMMAND_ALERT_RECEIVE_ERROR_ILLEGAL_CLIENT;
										break;

										default:
											alertMsg = MainActivity.this.m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN;
										break;
									} /* switch */

									MainActivity.this.OpenDialog(MainActivity.this.m_Locale.COMMON_ALERT_NOTIFICATION, alertMsg, null, true, null);
								} else {
									// A new entry starts with permission mask 1, so only bit 0 is
									// set.
									CloudSourceSharingSetting NewSharingSetting = new CloudSourceSharingSetting(szNewFID, 1L);
									SharingConfigAdapter.insert(NewSharingSetting);
									SharingConfigAdapter.notifyDataSetChanged();
									EditFriendAccountID.setText("");

									//Friend list full
									if (SharingConfigAdapter.getCount() == 3) {
										EditFriendAccountID.setEnabled(false);
										((Button) MainActivity.this.findViewById(R.id.sharingConf_button_AddFriendAccount)).setEnabled(false);
									} /* if */

									//Permission Dialog
									ArrayList<CloudSourceSharingConfigMenu> SourceSharingConfigMenuList = new ArrayList<>();
									SourceSharingConfigMenuList.add(new CloudSourceSharingConfigMenu(MainActivity.this.m_Locale.IDS_SHARINGCONFIG_LIVEIVEW, NewSharingSetting, CloudSource.SOURCE_PERMISSION.LIVEVIEW.GetIndex(), false, true));
									SourceSharingConfigMenuList.add(new CloudSourceSharingConfigMenu(MainActivity.this.m_Locale.IDS_SHARINGCONFIG_REMOTETALK, NewSharingSetting, CloudSource.SOURCE_PERMISSION.REMOTE_TALK.GetIndex(), true, TargetSource.IsSupportRemoteTalk()));
									SourceSharingConfigMenuList.add(new CloudSourceSharingConfigMenu(MainActivity.this.m_Locale.IDS_SHARINGCONFIG_PTZCONTROL, NewSharingSetting, CloudSource.SOURCE_PERMISSION.PTZCONTROL.GetIndex(), true, TargetSource.IsSupportPTZ()));
									SourceSharingConfigMenuList.add(new CloudSourceSharingConfigMenu(MainActivity.this.m_Locale.IDS_SHARINGCONFIG_IR_REMOTE, NewSharingSetting, CloudSource.SOURCE_PERMISSION.IR_REMOTE.GetIndex(), true, TargetSource.IsSupportIRRemote()));

									CloudSourceSharingConfigAdapter MenuAdapter = new CloudSourceSharingConfigAdapter(MainActivity.this, SourceSharingConfigMenuList);
									MenuAdapter.SetOnButtonsClickListener(new CloudSourceSharingConfigAdapter.OnButtonsClickListener() {
										@Override
										public void onClick(int position, View v) {
											//Toggle permission bit of this menu item
											long nPermissionValue = 1 << position;
											if ((NewSharingSetting.m_nPermissionMask & nPermissionValue) > 0L) {
												NewSharingSetting.m_nPermissionMask -= nPermissionValue;
											} else {
												NewSharingSetting.m_nPermissionMask += nPermissionValue;
											} /* if else */

											MenuAdapter.notifyDataSetChanged();
										} /* onClick */
									});

									View SourceSharingConfigDialogView = LayoutInflater.from(MainActivity.this).inflate(R.layout.source_sharing_config_dialog, null);
									((ListView) SourceSharingConfigDialogView.findViewById(R.id.source_sharing_config_dlg_listView)).setAdapter(MenuAdapter);

									AlertDialog.Builder SourceSharingConfigDlalogBuilder = new AlertDialog.Builder(MainActivity.this);
									SourceSharingConfigDlalogBuilder.setTitle(MainActivity.this.m_Locale.COMMON_ALLOW);
									SourceSharingConfigDlalogBuilder.setCancelable(false);
									SourceSharingConfigDlalogBuilder.setView(SourceSharingConfigDialogView);
									SourceSharingConfigDlalogBuilder.setPositiveButton(MainActivity.this.m_Locale.COMMON_BUTTON_OK, null);
									MainActivity.this.m_ProgressDialog = SourceSharingConfigDlalogBuilder.show();
								} /* if else */
							} /* run */
						};

						MainActivity.this.runOnUiThread(handle);
					} /* OnReturnCheckClientAccountID */
				};

				// The listener is registered before the request is sent, so a fast reply is not
				// missed.
				MainActivity.this.m_CloudClient.AddOnCheckClientAccountListener(checkListener);

				//Validate Friend Account ID
				String alertMsg = MainActivity.this.m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN;
				boolean bIsError = true;
				CheckInput: {
					if (szNewFID.isEmpty()) {
						alertMsg = MainActivity.this.m_Locale.IDS_SHARINGCONFIG_ALERT_FIELDEMPTY;
					} else if (SharingConfigAdapter.getCount() >= 3) {
						alertMsg = MainActivity.this.m_Locale.IDS_SHARINGCONFIG_ALERT_UPPER_LIMIT;
					} else if (!szNewFID.equals(MainActivity.this.m_CloudClient.GetUserName())) {
						for (int i = 0; i < SharingConfigAdapter.getCount(); i++) {
							String oldFID = ((CloudSourceSharingSetting) SharingConfigAdapter.getItem(i)).m_szFriendAccountID;
							if (szNewFID.equals(oldFID)) {
								alertMsg = MainActivity.this.m_Locale.IDS_SHARINGCONFIG_ALERT_DUPLICATEADD;
								// Leaves the labeled block at once and keeps the duplicate
								// message.
								break CheckInput;
							} /* if */
						} /* for */

						// A return of 0 means the request was not sent. Any other value leaves the
						// outcome to the listener.
						if (MainActivity.this.m_CloudClient.CheckClientAccountID(szNewFID) == 0L) {
							alertMsg = MainActivity.this.m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN;
						} else {
							bIsError = false;
						} /* if else */
					} else {
						alertMsg = MainActivity.this.m_Locale.IDS_SHARINGCONFIG_ALERT_ILLEGALACCOUNT;
					} /* if else */
				}

				v.setEnabled(true);
				if (bIsError) {
					// No reply will come after a local failure, so the listener is removed here.
					// Otherwise it would stay registered.
					MainActivity.this.m_CloudClient.RemoveOnCheckClientAccountListener(checkListener);
					MainActivity.this.OpenDialog(MainActivity.this.m_Locale.COMMON_ALERT_NOTIFICATION, alertMsg, v, true, null);
				} /* if */
			} /* onClick */
		});

		btSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.isEnabled()) {
					MainActivity.this.DoVibrate(50);
					v.setEnabled(true);
					MainActivity.this.m_ProgressDialog = ProgressDialog.show(MainActivity.this, MainActivity.this.m_Locale.COMMON_ALERT_NOTIFICATION, MainActivity.this.m_Locale.COMMON_ALERT_PROCESSING, true, false);

					CloudClientAndroid.OnSetSourceSharingSettingListener setSharingListener = new CloudClientAndroid.OnSetSourceSharingSettingListener() {
						@Override
						public void OnReturnSetSourceSharingSetting(long nPacketIndex, int nResult) {
							// Removed on the first reply, like the account-check listener.
							MainActivity.this.m_CloudClient.RemoveOnSetSourceSharingSettingListener(this);
							MainActivity.this.CloseProgressDialog();

							int resultCode = nResult;
							Runnable runnable = new Runnable() {
								@Override
								public void run() {
									if (resultCode < 0) {
										String alertMsg;
										switch (resultCode) {
											case -99:
												alertMsg = MainActivity.this.m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN;
											break;

											default:
												alertMsg = MainActivity.this.m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN;
											break;
										} /* switch */

										MainActivity.this.OpenDialog(MainActivity.this.m_Locale.COMMON_ALERT_NOTIFICATION, alertMsg, null, true, null);
									} else {
										// Only a non-negative result leaves the page.
										MainActivity.this.ChangeLayout(MainActivity.this.m_nOnView, 10);
									} /* if else */
								} /* run */
							};

							MainActivity.this.runOnUiThread(runnable);
						} /* OnReturnSetSourceSharingSetting */
					};

					MainActivity.this.m_CloudClient.AddOnSetSourceSharingSettingListener(setSharingListener);

					//Copy Sharing List
					CloudSourceSharingSetting[] SettingArray = new CloudSourceSharingSetting[MainActivity.this.m_SharingSettingSharingList.size()];
					for (int i = 0; i < MainActivity.this.m_SharingSettingSharingList.size(); i++) {
						CloudSourceSharingSetting SettingTemp = MainActivity.this.m_SharingSettingSharingList.get(i);
						SettingArray[i] = new CloudSourceSharingSetting(SettingTemp.m_szFriendAccountID, SettingTemp.m_nPermissionMask);
					} /* for */

					// Here any value of 0 or below counts as not sent. The listener is then
					// removed and the error is shown at once.
					if (MainActivity.this.m_CloudClient.SetSourceSharingSetting(TargetSource.GetSourceAccount().m_nSourceCloudID, ((CheckBox) MainActivity.this.findViewById(R.id.sharingConf_checkbox_EnableSharing)).isChecked(), SettingArray) <= 0L) {
						MainActivity.this.m_CloudClient.RemoveOnSetSourceSharingSettingListener(setSharingListener);
						MainActivity.this.OpenDialog(MainActivity.this.m_Locale.COMMON_ALERT_NOTIFICATION, MainActivity.this.m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN, v, true, null);
					} /* if */

					v.setEnabled(true);
					return;
				} /* if */
			} /* onClick */
		});

		// The views and click listeners exist before the state is restored. The checkbox listener
		// is attached last, so restoring or setting the checkbox here does not vibrate or toggle
		// the inputs.
		if (bReload) {
			onRestoreInstanceState(SavedInstanceState);
			findViewById(R.id.sharingConf_button_AddFriendAccount).setEnabled(cbEnableSharing.isChecked());
			EditFriendAccountID.setEnabled(cbEnableSharing.isChecked());
		} else {
			cbEnableSharing.setChecked(bEnableSharing);
			findViewById(R.id.sharingConf_button_AddFriendAccount).setEnabled(bEnableSharing);
			EditFriendAccountID.setEnabled(bEnableSharing);
		} /* if else */

		//Letters and digits only, at most 16 characters
		EditFriendAccountID.setFilters(new InputFilter[] { new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				// The whole insertion is dropped if any character is outside ASCII letters and
				// digits. Otherwise it is cut to fit 16. Example: with 14 characters before the
				// cursor, pasting "XYZW" gives 18, which is 2 over, so "XY" is kept. Returning
				// null accepts the input unchanged.
				int nTargetLen = 16;
				String szSource = source.toString();
				String szDest = dest.toString();
				String szResult = new StringBuilder(String.valueOf(szDest.substring(0, dstart))).append(szSource.substring(start, end)).toString();
				String szString = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
				String s;

				for (int i = start; i < end; i++) {
					if (szString.indexOf(szSource.charAt(i)) == -1) {
						s = "";
						return s;
					} /* if */
				} /* for */

				s = szResult.length() > nTargetLen ? szSource.substring(0, szSource.length() - (szResult.length() - nTargetLen)) : null;
				return s;
			} /* filter */
		} });

		SharingConfigAdapter.setOnItemButtonClickListner(new CloudBaseAdapter.OnItemButtonClickListner() {
			@Override
			public void onClick(int position, View v) {
				if (v.isEnabled()) {
					MainActivity.this.DoVibrate(50);
					v.setEnabled(true);

					// Position comes from the adapter but indexes m_SharingSettingSharingList, so
					// both must hold the same entries in the same order.
					CloudSourceSharingSetting TargetSetting = MainActivity.this.m_SharingSettingSharingList.get(position);
					switch (v.getId()) {
						case R.id.sharingConfList_ImageButton_Delete: {
							AlertDialog.Builder DialogBuilder = new AlertDialog.Builder(MainActivity.this);
							DialogBuilder.setTitle(MainActivity.this.m_Locale.COMMON_ALERT_NOTIFICATION);
							DialogBuilder.setMessage(MainActivity.this.m_Locale.IDS_SHARINGCONFIG_ALERT_DELETESHARING);
							DialogBuilder.setCancelable(false);
							DialogBuilder.setNegativeButton(MainActivity.this.m_Locale.COMMON_BUTTON_NO, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									MainActivity.this.DoVibrate(50);
								} /* onClick */
							});
							DialogBuilder.setPositiveButton(MainActivity.this.m_Locale.COMMON_BUTTON_YES, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									MainActivity.this.DoVibrate(50);
									// The entry is removed only after YES. NO just closes the
									// dialog.
									SharingConfigAdapter.remove(position);
									SharingConfigAdapter.notifyDataSetChanged();

									boolean bIsEnableSharing = ((CheckBox) MainActivity.this.findViewById(R.id.sharingConf_checkbox_EnableSharing)).isChecked();
									// The add controls come back only while sharing is on and the
									// list is below the limit.
									if (bIsEnableSharing && SharingConfigAdapter.getCount() < 3) {
										EditFriendAccountID.setEnabled(true);
										((Button) MainActivity.this.findViewById(R.id.sharingConf_button_AddFriendAccount)).setEnabled(true);
									} /* if */
								} /* onClick */
							});
							MainActivity.this.m_ProgressDialog = DialogBuilder.show();
							break;
						}

						case R.id.sharingConfList_ImageButton_Config: {
							ArrayList<CloudSourceSharingConfigMenu> SourceSharingConfigMenuList = new ArrayList<>();
							SourceSharingConfigMenuList.add(new CloudSourceSharingConfigMenu(MainActivity.this.m_Locale.IDS_SHARINGCONFIG_LIVEIVEW, TargetSetting, CloudSource.SOURCE_PERMISSION.LIVEVIEW.GetIndex(), false, true));
							SourceSharingConfigMenuList.add(new CloudSourceSharingConfigMenu(MainActivity.this.m_Locale.IDS_SHARINGCONFIG_REMOTETALK, TargetSetting, CloudSource.SOURCE_PERMISSION.REMOTE_TALK.GetIndex(), true, TargetSource.IsSupportRemoteTalk()));
							SourceSharingConfigMenuList.add(new CloudSourceSharingConfigMenu(MainActivity.this.m_Locale.IDS_SHARINGCONFIG_PTZCONTROL, TargetSetting, CloudSource.SOURCE_PERMISSION.PTZCONTROL.GetIndex(), true, TargetSource.IsSupportPTZ()));
							SourceSharingConfigMenuList.add(new CloudSourceSharingConfigMenu(MainActivity.this.m_Locale.IDS_SHARINGCONFIG_IR_REMOTE, TargetSetting, CloudSource.SOURCE_PERMISSION.IR_REMOTE.GetIndex(), true, TargetSource.IsSupportIRRemote()));

							CloudSourceSharingConfigAdapter MenuAdapter = new CloudSourceSharingConfigAdapter(MainActivity.this, SourceSharingConfigMenuList);
							MenuAdapter.SetOnButtonsClickListener(new CloudSourceSharingConfigAdapter.OnButtonsClickListener() {
								@Override
								public void onClick(int position, View v) {
									//Toggle permission bit of this menu item
									long nPermissionValue = 1 << position;
									// Same bit toggle as for a new entry, applied to the existing
									// entry.
									if ((TargetSetting.m_nPermissionMask & nPermissionValue) > 0L) {
										TargetSetting.m_nPermissionMask -= nPermissionValue;
									} else {
										TargetSetting.m_nPermissionMask += nPermissionValue;
									} /* if else */

									MenuAdapter.notifyDataSetChanged();
								} /* onClick */
							});

							View SourceSharingConfigDialogView = LayoutInflater.from(MainActivity.this).inflate(R.layout.source_sharing_config_dialog, null);
							((ListView) SourceSharingConfigDialogView.findViewById(R.id.source_sharing_config_dlg_listView)).setAdapter(MenuAdapter);

							AlertDialog.Builder SourceSharingConfigDlalogBuilder = new AlertDialog.Builder(MainActivity.this);
							SourceSharingConfigDlalogBuilder.setTitle(MainActivity.this.m_Locale.COMMON_ALLOW);
							SourceSharingConfigDlalogBuilder.setCancelable(false);
							SourceSharingConfigDlalogBuilder.setView(SourceSharingConfigDialogView);
							SourceSharingConfigDlalogBuilder.setPositiveButton(MainActivity.this.m_Locale.COMMON_BUTTON_OK, null);
							MainActivity.this.m_ProgressDialog = SourceSharingConfigDlalogBuilder.show();
							break;
						}

						default:
						break;
					} /* switch */

					v.setEnabled(true);
				} /* if */
			} /* onClick */
		});

		cbEnableSharing.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				MainActivity.this.DoVibrate(50);
				// At the limit, the checkbox leaves the add controls disabled. Below it, they
				// follow the checkbox.
				if (SharingConfigAdapter.getCount() < 3) {
					MainActivity.this.findViewById(R.id.sharingConf_button_AddFriendAccount).setEnabled(isChecked);
					EditFriendAccountID.setEnabled(isChecked);
				} /* if */
			} /* onCheckedChanged */
		});
	} /* LoadSharingSettingPage */
}
