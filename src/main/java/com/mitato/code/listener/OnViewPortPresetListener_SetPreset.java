/*
 * Shows and edits the pan-tilt-zoom presets of one viewport's source, talking to the cloud client
 * through the preset listener callbacks. Before each request the listener registers itself with
 * m_CloudClient, and each reply callback unregisters it first, so one request is outstanding per
 * registration. The preset-information reply stores the received presets on the source, merges
 * cached snapshots, and builds a list dialog with a synthetic Home row followed by the named
 * presets. Buttons in that dialog send add, rename or delete requests, and the set and remove
 * replies reopen the preset dialog through MainActivity.ShowPresetSettingDialog. All dialog work
 * is posted to the UI thread with runOnUiThread.
 */
package com.mitato.code.listener;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitato.MainActivity;
import com.mitato.R;
import com.mitato.cloud.android.CloudClientAndroid;
import com.mitato.cloud.object.CloudPresetPointData;
import com.mitato.cloud.object.CloudSource;
import com.mitato.view.adapter.CloudSourcePresetAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * One instance is bound to a single source and viewport index, and is reused as the listener for
 * every follow-up request started from the dialogs it builds.
 */
public class OnViewPortPresetListener_SetPreset implements CloudClientAndroid.OnViewPortPresetListener
{
	/**
	 * Holds the preset built by the add button just before it is sent; it is overwritten on each
	 * add.
	 */
	private CloudPresetPointData m_PresetData = null;
	/**
	 * Latest preset array from the information reply; the add button reads it for the limit check
	 * and for free-index selection, so it must be set before the dialog is shown.
	 */
	private CloudPresetPointData[] m_PresetPointDataArray = null;
	/**
	 * Reference to the received preset flagged as home when the list was built; the edit path
	 * compares against it by identity because the home flags are cleared on the list entries.
	 */
	private CloudPresetPointData m_HomePresetData = null;
	private MainActivity m_MainActivity;
	private CloudSource m_TargetSource;
	/**
	 * Viewport index passed to every PTZ command and used to pick the player whose snapshot is
	 * taken.
	 */
	private int m_nViewPortIndex;

	public OnViewPortPresetListener_SetPreset(MainActivity MainActivity, CloudSource TargetSource, int nViewPortIndex)
	{
		m_MainActivity = MainActivity;
		m_TargetSource = TargetSource;
		m_nViewPortIndex = nViewPortIndex;
	}

	/**
	 * Reply to a set-preset request, from either the add or the edit dialog. A negative result
	 * shows an error alert; otherwise the progress dialog is closed and the preset dialog is
	 * reopened with true as its last argument.
	 */
	@Override
	public void OnViewPortReturnPTZSetPresetSetting(long nPacketIndex, int nResult)
	{
		// Unregistering first means a later request must add the listener again, which every send
		// path here does before calling the client.
		m_MainActivity.m_CloudClient.RemoveOnViewPortPresetListener(OnViewPortPresetListener_SetPreset.this);
		Runnable handle = new Runnable(){
			public void run()
			{
				String szAlertMsg = null;
				// Every negative code, -99 included, maps to the same unknown-error text, and the
				// progress dialog is left as it is on this path.
				if(nResult < 0)
				{
					switch(nResult)
					{
						case -99: szAlertMsg = m_MainActivity.m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN;break;
						default: szAlertMsg = m_MainActivity.m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN;break;
					}
					m_MainActivity.OpenDialog(m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION, szAlertMsg, null, true, null);
				}else
				{
					m_MainActivity.CloseProgressDialog();
					m_MainActivity.ShowPresetSettingDialog(m_TargetSource, 0, true);
				}
			}
		};

		m_MainActivity.runOnUiThread(handle);
	}

	/**
	 * Reply carrying the source's preset list. It runs in two phases: on the calling thread it
	 * merges snapshots and stores the array on the source, then on the UI thread it builds and
	 * shows the preset list dialog.
	 */
	@Override
	public void OnViewPortReturnPTZGetPresetInformation(long nP2PConnectionID, long nPacketIndex, int nResult, CloudPresetPointData[] PresetPointDataArray)
	{
		m_MainActivity.m_CloudClient.RemoveOnViewPortPresetListener(OnViewPortPresetListener_SetPreset.this);
		// The array is stored even when nResult is negative, so the add button limit check can
		// still see it.
		m_PresetPointDataArray = PresetPointDataArray;

		// Presets already held by the source, used only as a snapshot cache for the merge below.
		CloudPresetPointData[] PresetPointDataArrayTemp = m_TargetSource.GetPresetdataArray();

		// Share cached snapshots between the received presets and the ones already stored on the source
		if(PresetPointDataArrayTemp!=null && m_PresetPointDataArray!=null)
		{
			for(int i=0; i<m_PresetPointDataArray.length; i++)
			{
				CloudPresetPointData PresetPoint = m_PresetPointDataArray[i];

				// Received presets that already carry a non-empty snapshot keep it; only those
				// with a null or empty snapshot look for a stored one.
				if(PresetPoint.m_szSnapshotBase64!=null && PresetPoint.m_szSnapshotBase64.length()>0)
					continue;

				for(int j=0; j<PresetPointDataArrayTemp.length; j++)
				{
					CloudPresetPointData PresetPointTemp = PresetPointDataArrayTemp[j];
					// Only the first stored preset with the same index is considered, because both
					// branches below break out of the inner loop.
					if(PresetPoint.m_nPresetIndex!=PresetPointTemp.m_nPresetIndex) continue;

					// A non-empty stored snapshot is copied into the received preset; for example
					// received index 3 with no snapshot and stored index 3 with a snapshot ends
					// with both holding that snapshot string.
					if(PresetPointTemp.m_szSnapshotBase64!=null && PresetPointTemp.m_szSnapshotBase64.length()>0)
					{
						PresetPoint.m_szSnapshotBase64 = PresetPointTemp.m_szSnapshotBase64;
						break;
					}else
					{
						// When neither side has a snapshot, the stored entry takes the received
						// value, which is null or empty.
						PresetPointTemp.m_szSnapshotBase64 = PresetPoint.m_szSnapshotBase64;
						break;
					}
				}
			}
		}

		// The source's array is replaced only when the result is not an error.
		if(nResult >= 0)
			m_TargetSource.SetPresetDataArray(m_PresetPointDataArray);

		// The list dialog is built here so that all views and dialogs are created on the UI
		// thread.
		Runnable handle = new Runnable(){
			public void run()
			{
				String szAlertMsg = null;
				if(nResult < 0)
				{
					switch(nResult)
					{
						case -99: szAlertMsg = m_MainActivity.m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN;break;
						default: szAlertMsg = m_MainActivity.m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN;break;
					}
					m_MainActivity.OpenDialog(m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION, szAlertMsg, null, true, null);
				}else
				{
					m_MainActivity.CloseProgressDialog();

					ArrayList<CloudPresetPointData> SourcePresetList = new ArrayList<CloudPresetPointData>();

					String szHomeSnapshotBase64 = null;
					// Home label starts as the plain locale text and gets the name of the home
					// preset appended in parentheses if one is found.
					String szHomePresetNameString = m_MainActivity.m_Locale.IDS_LV_PRESET_HOME;
					m_HomePresetData = null;
					if(m_PresetPointDataArray!=null)
					{
						for(int i=0; i<m_PresetPointDataArray.length; i++)
						{
							// Presets with an empty name are left out of the list, though they
							// still count in the array length used by the limit check and occupy
							// their index when a free index is chosen.
							if(m_PresetPointDataArray[i].m_szPresetName.length()<=0) continue;
							if(m_PresetPointDataArray[i].m_bIsHome)
							{
								// Only the first named preset with m_bIsHome set is used; for
								// example presets {1,"Door",home}, {2,""}, {3,"Gate"} give the
								// label Home(Door) and m_HomePresetData pointing at preset 1.
								szHomePresetNameString = szHomePresetNameString+"("+m_PresetPointDataArray[i].m_szPresetName+")";
								m_HomePresetData = m_PresetPointDataArray[i];
								if(m_PresetPointDataArray[i].m_szSnapshotBase64!=null)
									szHomeSnapshotBase64 = new String(m_PresetPointDataArray[i].m_szSnapshotBase64);
								break;
							}
						}
					}
					// Synthetic row at position 0 with index 0, zero positions and the home flag
					// true; the item click handler uses that flag to send go-to-home instead of
					// go-to-preset.
					CloudPresetPointData PresetHome = new CloudPresetPointData(0, szHomePresetNameString, 0, 0, 0, szHomeSnapshotBase64, true);
					SourcePresetList.add(PresetHome);

					if(m_PresetPointDataArray!=null)
					{
						for(int i=0; i<m_PresetPointDataArray.length; i++)
						{
							if(m_PresetPointDataArray[i].m_szPresetName.length()<=0) continue;
							// The home flag is cleared on the real entries so only the synthetic
							// row triggers go-to-home; with the example above the list becomes
							// Home(Door), Door, Gate.
							m_PresetPointDataArray[i].m_bIsHome = false;
							SourcePresetList.add(m_PresetPointDataArray[i]);
						}
					}

					// The last adapter argument is true only when the source account has no owner
					// account ID, the same condition that shows the add button below.
					CloudSourcePresetAdapter PresetAdapter = new CloudSourcePresetAdapter(m_MainActivity, SourcePresetList, (m_TargetSource.GetSourceAccount().m_szOwnerAccountID==null));
					PresetAdapter.SetOnButtonsClickListener(new CloudSourcePresetAdapter.OnButtonsClickListener()
					{
						public void onClick(int nPosition, View v)
						{
							m_MainActivity.DoVibrate(MainActivity.VIBRATE_NORMAL);
							// nPosition indexes SourcePresetList, so position 0 is the synthetic
							// home row and later positions are the named presets in array order.
							final CloudPresetPointData PresetData = SourcePresetList.get(nPosition);

							switch(v.getId())
							{
								case R.id.presetItem_button_Configuration:
									final List<String> SelectTitleList = new ArrayList<String>();

									SelectTitleList.add(m_MainActivity.m_Locale.IDS_LIST_EDIT);
									SelectTitleList.add(m_MainActivity.m_Locale.COMMON_BUTTON_DELETE);
									// The menu items are matched later by comparing their text
									// with the locale strings, so the list and those comparisons
									// must use the same strings.
									final String[] SelectItem = new String[SelectTitleList.size()];
									SelectTitleList.toArray(SelectItem);
									final AlertDialog.Builder SelectDialog = new AlertDialog.Builder(m_MainActivity);
									SelectDialog.setItems(SelectItem, new DialogInterface.OnClickListener()
									{
										public void onClick(DialogInterface dialog, int which)
										{
											m_MainActivity.DoVibrate(MainActivity.VIBRATE_NORMAL);
											// Edit opens a name dialog prefilled with the current
											// name; the home checkbox is hidden because the home
											// flag is taken from m_HomePresetData instead.
											if(SelectItem[which].equals(m_MainActivity.m_Locale.IDS_LIST_EDIT))
											{
												m_MainActivity.DoVibrate(MainActivity.VIBRATE_NORMAL);
												View CreatePresetDialogView = LayoutInflater.from(m_MainActivity).inflate(R.layout.source_edit_preset_dialog, null);
												((TextView) CreatePresetDialogView.findViewById(R.id.create_preset_text_Title)).setText(m_MainActivity.m_Locale.IDS_LV_PRESET_NAME);
												final EditText EditPresetName = (EditText) CreatePresetDialogView.findViewById(R.id.create_preset_edit_Name);
												EditPresetName.setText(PresetData.m_szPresetName);
												// Filter limits the resulting name to 16 characters
												// by trimming the inserted text from its end.
												EditPresetName.setFilters(new InputFilter[]{new InputFilter(){
													public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
														int nTargetLen = 16;
														String szSource = source.toString();
														String szDest = dest.toString();
														// Builds the text as it would be after the edit: the
														// kept prefix, the inserted slice and the kept
														// suffix.
														String szResult = szDest.substring(0,dstart)+szSource.substring(start, end)+szDest.substring(dend);
														if (szResult.length() > nTargetLen) {
															// Example: 15 characters in the field and "xyz"
															// pasted at the end gives a result of 18, so 18-16=2
															// characters are dropped and "x" is returned;
															// returning null accepts the input unchanged.
															return szSource.substring(0,szSource.length()-(szResult.length()-nTargetLen));
														}else
															return null;
													}
												}});
												((CheckBox) CreatePresetDialogView.findViewById(R.id.create_preset_checkbox_Home)).setVisibility(CheckBox.GONE);
												((CheckBox) CreatePresetDialogView.findViewById(R.id.create_preset_checkbox_Home)).setText(m_MainActivity.m_Locale.IDS_LV_PRESET_HOME);
												AlertDialog.Builder AlertBuilder = new AlertDialog.Builder(m_MainActivity);
												AlertBuilder.setView(CreatePresetDialogView);
												AlertBuilder.setPositiveButton(m_MainActivity.m_Locale.COMMON_BUTTON_OK, new DialogInterface.OnClickListener()
												{
													public void onClick(DialogInterface dialog, int which)
													{
														m_MainActivity.DoVibrate(MainActivity.VIBRATE_NORMAL);
														String szTargetNameString = EditPresetName.getText().toString();
														if(szTargetNameString.length()==0)
														{
															// Clearing mShowing keeps the edit dialog open after the button press
															try
															{
																// mShowing is looked up on the superclass of the
																// pressed dialog's class and written on
																// m_ProgressDialog2, which holds this edit dialog
																// from its show call below; Dialog.dismiss does
																// nothing while that flag is false.
																Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
																field.setAccessible(true);
																field.set(m_MainActivity.m_ProgressDialog2, false);
																dialog.dismiss();
															}catch(Exception e){}

															// A separate message dialog asks for a name, stored
															// in m_ProgressDialog3 so m_ProgressDialog2 still
															// refers to the edit dialog.
															AlertDialog.Builder InformationDialogBuilder = new AlertDialog.Builder(m_MainActivity);
															InformationDialogBuilder.setMessage(m_MainActivity.m_Locale.IDS_LV_PRESET_INPUT_NAME);
															InformationDialogBuilder.setCancelable(true);
															InformationDialogBuilder.setNeutralButton(m_MainActivity.m_Locale.COMMON_BUTTON_OK, null);
															m_MainActivity.m_ProgressDialog3 = InformationDialogBuilder.show();
															return;
														}else{
															try
															{
																Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
																field.setAccessible(true);
																// Setting the flag back to true lets the following
																// dismiss actually close the dialog once a name is
																// present.
																field.set(m_MainActivity.m_ProgressDialog2, true);
																dialog.dismiss();
															}catch(Exception e){}
														}

														// Register before sending so the set-preset reply,
														// handled by OnViewPortReturnPTZSetPresetSetting, is
														// delivered to this instance.
														m_MainActivity.m_CloudClient.AddOnViewPortPresetListener(OnViewPortPresetListener_SetPreset.this);
														// PresetData.m_bIsHome was cleared when the list was
														// built, so home is sent for the preset found as home
														// then. A return of 0 or less is treated as a failed
														// send, and the listener is removed again.
														if(m_MainActivity.m_CloudClient.ViewPortPTZSetPresetSetting(m_nViewPortIndex, PresetData.m_nPresetIndex, szTargetNameString, (short) 0, PresetData.m_nPanPosition, PresetData.m_nTiltPosition, PresetData.m_nZoomPosition, PresetData.m_szSnapshotBase64, PresetData == m_HomePresetData)<=0)
														{
															m_MainActivity.CloseProgressDialog();
															m_MainActivity.m_CloudClient.RemoveOnViewPortPresetListener(OnViewPortPresetListener_SetPreset.this);
															m_MainActivity.OpenDialog(m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION, m_MainActivity.m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN, null, true, null);
														}else
														{
															m_MainActivity.CloseProgressDialog();
															// On a successful send a non-cancelable processing
															// dialog replaces any open progress dialog until the
															// reply arrives.
															m_MainActivity.m_ProgressDialog = ProgressDialog.show(m_MainActivity, m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION, m_MainActivity.m_Locale.COMMON_ALERT_PROCESSING, true, false);
														}
													}
												});

												AlertBuilder.setNegativeButton(m_MainActivity.m_Locale.COMMON_BUTTON_CANCEL, new DialogInterface.OnClickListener()
												{
													public void onClick(DialogInterface dialog, int whichButton)
													{
														m_MainActivity.DoVibrate(MainActivity.VIBRATE_NORMAL);
														// Cancel also resets mShowing to true before
														// dismissing, so a flag left false by an earlier
														// empty-name press does not keep the dialog open.
														try
														{
															Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
															field.setAccessible(true);
															field.set(m_MainActivity.m_ProgressDialog2, true);
															dialog.dismiss();
														}catch(Exception e){}
													}
												});
												// Stored in m_ProgressDialog2 so the button handlers
												// above can set its mShowing field.
												m_MainActivity.m_ProgressDialog2 = AlertBuilder.show();
											}else if(SelectItem[which].equals(m_MainActivity.m_Locale.COMMON_BUTTON_DELETE))
											{
												AlertDialog.Builder AlertBuilder = new AlertDialog.Builder(m_MainActivity);
												AlertBuilder.setTitle(m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION);
												// Confirmation text is the locale prefix followed by
												// the preset name and a question mark.
												AlertBuilder.setMessage(m_MainActivity.m_Locale.IDS_LV_PRESET_DELETE+PresetData.m_szPresetName+"?");
												AlertBuilder.setNegativeButton(m_MainActivity.m_Locale.COMMON_BUTTON_NO, null);
												AlertBuilder.setPositiveButton(m_MainActivity.m_Locale.COMMON_BUTTON_YES, new DialogInterface.OnClickListener()
												{
													public void onClick(DialogInterface arg0, int arg1)
													{
														m_MainActivity.DoVibrate(MainActivity.VIBRATE_NORMAL);
														m_MainActivity.m_CloudClient.AddOnViewPortPresetListener(OnViewPortPresetListener_SetPreset.this);
														// For removal only a negative return counts as a
														// failed send, while the set-preset calls treat zero
														// as a failure too; the reply goes to
														// OnViewPortReturnPTZRemovePresetSetting.
														if(m_MainActivity.m_CloudClient.ViewPortPTZRemovePresetSetting(m_nViewPortIndex, PresetData.m_nPresetIndex)<0)
														{
															m_MainActivity.CloseProgressDialog();
															m_MainActivity.m_CloudClient.RemoveOnViewPortPresetListener(OnViewPortPresetListener_SetPreset.this);
															m_MainActivity.OpenDialog(m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION, m_MainActivity.m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN, null, true, null);
														}else
														{
															m_MainActivity.CloseProgressDialog();
															m_MainActivity.m_ProgressDialog = ProgressDialog.show(m_MainActivity, m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION, m_MainActivity.m_Locale.COMMON_ALERT_PROCESSING, true, false);
														}
													}
												});
												m_MainActivity.m_ProgressDialog2 = AlertBuilder.show();
											}
										}
									});
									// The edit/delete chooser is also stored in m_ProgressDialog2
									// and is replaced there once the edit or delete dialog opens.
									m_MainActivity.m_ProgressDialog2 = SelectDialog.show();
									break;
								default:
									break;
							}
						}
					});

					LayoutInflater inflater = LayoutInflater.from(m_MainActivity);
					View PresetSettingDialogView = inflater.inflate(R.layout.source_preset_setting_dialog, null);
					((TextView) PresetSettingDialogView.findViewById(R.id.presetList_text_Title)).setText(m_MainActivity.m_Locale.IDS_LV_PRESET_LIST);
					((ListView) PresetSettingDialogView.findViewById(R.id.presetList_listView)).setAdapter(PresetAdapter);
					((ListView) PresetSettingDialogView.findViewById(R.id.presetList_listView)).setOnItemClickListener(new AdapterView.OnItemClickListener()
					{
						public void onItemClick(AdapterView<?> arg0, View arg1, int nPosition, long arg3)
						{
							// Tapping a row moves the camera right away; the synthetic row sends
							// go-to-home and every other row sends go-to-preset with its index.
							CloudPresetPointData PresetData = SourcePresetList.get(nPosition);
							if(PresetData.m_bIsHome)
								m_MainActivity.m_CloudClient.ViewPortPTZGotoHome(m_nViewPortIndex);
							else
								m_MainActivity.m_CloudClient.ViewPortPTZGotoPreset(m_nViewPortIndex, PresetData.m_nPresetIndex);
							// CloseProgressDialog closes the list itself here, since the list
							// dialog is held in m_ProgressDialog.
							m_MainActivity.CloseProgressDialog();
						}
					});
					// Sources with an owner account ID get no add button or divider line.
					if(m_TargetSource.GetSourceAccount().m_szOwnerAccountID!=null)
					{
						((RelativeLayout) PresetSettingDialogView.findViewById(R.id.presetList_wrapper_Add)).setVisibility(RelativeLayout.GONE);
						((TextView) PresetSettingDialogView.findViewById(R.id.presetList_TextView_BlackLine2)).setVisibility(TextView.GONE);
					}else{
						((RelativeLayout) PresetSettingDialogView.findViewById(R.id.presetList_wrapper_Add)).setVisibility(View.VISIBLE);
						((TextView) PresetSettingDialogView.findViewById(R.id.presetList_TextView_BlackLine2)).setVisibility(TextView.VISIBLE);
						((ImageButton) PresetSettingDialogView.findViewById(R.id.presetList_imageButton_Add)).setOnClickListener(new ImageButton.OnClickListener(){
							public void onClick(View v){
								m_MainActivity.DoVibrate(MainActivity.VIBRATE_NORMAL);

								// The limit check compares the full received array length,
								// including unnamed presets, with the source's maximum; for
								// example 8 presets with a maximum of 8 shows the limit message.
								if(m_PresetPointDataArray!=null && m_PresetPointDataArray.length>=m_TargetSource.GetMaxPresetPointCount())
								{
									AlertDialog.Builder InformationDialogBuilder = new AlertDialog.Builder(m_MainActivity);
									InformationDialogBuilder.setMessage(m_MainActivity.m_Locale.IDS_LV_PRESET_LIMIT);
									InformationDialogBuilder.setCancelable(true);
									InformationDialogBuilder.setNeutralButton(m_MainActivity.m_Locale.COMMON_BUTTON_OK, null);
									m_MainActivity.m_ProgressDialog2 = InformationDialogBuilder.show();
									return;
								}
								View CreatePresetDialogView = LayoutInflater.from(m_MainActivity).inflate(R.layout.source_edit_preset_dialog, null);
								((TextView) CreatePresetDialogView.findViewById(R.id.create_preset_text_Title)).setText(m_MainActivity.m_Locale.IDS_LV_PRESET_NAME);
								final EditText EditPresetName = (EditText) CreatePresetDialogView.findViewById(R.id.create_preset_edit_Name);
								// Same 16-character trimming filter as the edit dialog.
								EditPresetName.setFilters(new InputFilter[]{new InputFilter(){
									public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
										int nTargetLen = 16;
										String szSource = source.toString();
										String szDest = dest.toString();
										String szResult = szDest.substring(0,dstart)+szSource.substring(start, end)+szDest.substring(dend);
										if (szResult.length() > nTargetLen) {
											return szSource.substring(0,szSource.length()-(szResult.length()-nTargetLen));
										}else
											return null;
									}
								}});
								AlertDialog.Builder AlertBuilder = new AlertDialog.Builder(m_MainActivity);
								AlertBuilder.setView(CreatePresetDialogView);
								AlertBuilder.setPositiveButton(m_MainActivity.m_Locale.COMMON_BUTTON_OK, new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog, int which)
									{
										m_MainActivity.DoVibrate(MainActivity.VIBRATE_NORMAL);
										String szTargetNameString = EditPresetName.getText().toString();

										if(szTargetNameString.length()==0)
										{
											// Clearing mShowing keeps the create dialog open after the button press
											try
											{
												Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
												field.setAccessible(true);
												// As in the edit path, clearing mShowing before
												// dismiss keeps the create dialog on screen so the
												// user can type a name.
												field.set(m_MainActivity.m_ProgressDialog2, false);
												dialog.dismiss();
											}catch(Exception e){}
											AlertDialog.Builder InformationDialogBuilder = new AlertDialog.Builder(m_MainActivity);
											InformationDialogBuilder.setMessage(m_MainActivity.m_Locale.IDS_LV_PRESET_INPUT_NAME);
											InformationDialogBuilder.setCancelable(true);
											InformationDialogBuilder.setNeutralButton(m_MainActivity.m_Locale.COMMON_BUTTON_OK, null);
											m_MainActivity.m_ProgressDialog3 = InformationDialogBuilder.show();

											return;
										}else{
											try
											{
												Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
												field.setAccessible(true);
												field.set(m_MainActivity.m_ProgressDialog2, true);
												dialog.dismiss();
											}catch(Exception e){}
										}

										// Pick the lowest preset index that is not used yet
										int nTargetPresetIndex = 0;
										if(m_PresetPointDataArray!=null)
										{
											// Indices are tried from 1 up to the maximum; for
											// example a maximum of 4 with indices {1,2,4} in use
											// gives 3.
											for(int i=1; i<=m_TargetSource.GetMaxPresetPointCount(); i++) {
												boolean bGet = false;
												for(int j=0; j<m_PresetPointDataArray.length; j++) {
													if(m_PresetPointDataArray[j].m_nPresetIndex == i) {
														bGet = true;
														break;
													}
												}
												if(!bGet) {
													nTargetPresetIndex = i;
													break;
												}
											}
										}else
										{
											// With no received array the first index, 1, is used
											// without checking the maximum.
											nTargetPresetIndex = 1;
										}

										// Zero means every index from 1 to the maximum is taken,
										// which shows the limit message even though the array
										// length check above passed.
										if( nTargetPresetIndex==0)
										{
											AlertDialog.Builder InformationDialogBuilder = new AlertDialog.Builder(m_MainActivity);
											InformationDialogBuilder.setMessage(m_MainActivity.m_Locale.IDS_LV_PRESET_LIMIT);
											InformationDialogBuilder.setCancelable(true);
											InformationDialogBuilder.setNeutralButton(m_MainActivity.m_Locale.COMMON_BUTTON_OK, null);
											m_MainActivity.m_ProgressDialog2 = InformationDialogBuilder.show();
											return;
										}
										// Unlike edit, the create dialog keeps its home checkbox
										// visible, so the new preset can be made home.
										boolean bSetHome = ((CheckBox) CreatePresetDialogView.findViewById(R.id.create_preset_checkbox_Home)).isChecked();
										String szBase64String=null;
										try{
											// The snapshot comes from the player at the viewport
											// index; a missing player or a failed capture throws
											// and is caught below.
											Bitmap TargetImageBitmap = m_MainActivity.m_Player_List.get(m_nViewPortIndex).getSnapshot();
											szBase64String = m_MainActivity.ConvertImageToBase64String(TargetImageBitmap, 80, 60, 4096);
											// When the first conversion returns null, a second
											// conversion with the smaller pair of arguments is
											// tried on the same bitmap.
											if(szBase64String==null)
												szBase64String = m_MainActivity.ConvertImageToBase64String(TargetImageBitmap, 60, 45, 4096);
										} catch (Exception e) {
											e.printStackTrace();
										}
										// An empty string is sent when no snapshot could be made,
										// so the request never carries a null snapshot.
										if(szBase64String==null)
											szBase64String = "";

										m_PresetData = new CloudPresetPointData(nTargetPresetIndex,szTargetNameString,0,0,0,szBase64String,bSetHome);

										m_MainActivity.m_CloudClient.AddOnViewPortPresetListener(OnViewPortPresetListener_SetPreset.this);
										// New presets are sent with zero pan, tilt and zoom values
										// and the chosen free index.
										if(m_MainActivity.m_CloudClient.ViewPortPTZSetPresetSetting(m_nViewPortIndex, nTargetPresetIndex, szTargetNameString, (short) 0, 0, 0, 0, szBase64String, bSetHome)<=0)
										{
											m_MainActivity.CloseProgressDialog();
											m_MainActivity.m_CloudClient.RemoveOnViewPortPresetListener(OnViewPortPresetListener_SetPreset.this);
											m_MainActivity.OpenDialog(m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION, m_MainActivity.m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN, null, true, null);
										}else{
											m_MainActivity.CloseProgressDialog();
											m_MainActivity.m_ProgressDialog = ProgressDialog.show(m_MainActivity, m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION, m_MainActivity.m_Locale.COMMON_ALERT_PROCESSING, true, false);
										}
									}
								});
								AlertBuilder.setNegativeButton(m_MainActivity.m_Locale.COMMON_BUTTON_CANCEL, new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog, int whichButton)
									{
										m_MainActivity.DoVibrate(MainActivity.VIBRATE_NORMAL);

										try
										{
											Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
											field.setAccessible(true);
											field.set(m_MainActivity.m_ProgressDialog2, true);
											dialog.dismiss();
										}catch(Exception e){}
									}
								});
								m_MainActivity.m_ProgressDialog2 = AlertBuilder.show();
							}
						});
					}

					// The list dialog is kept in m_ProgressDialog so CloseProgressDialog closes
					// it, both on item taps and when a request starts.
					AlertDialog.Builder AlertBuilder = new AlertDialog.Builder(m_MainActivity);
					DisplayMetrics metrics = new DisplayMetrics();
					m_MainActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
					LinearLayout ll = (LinearLayout) PresetSettingDialogView.findViewById(R.id.presetList);
					AlertBuilder.setView(PresetSettingDialogView);
					m_MainActivity.m_ProgressDialog = AlertBuilder.create();
					WindowManager.LayoutParams LayoutParam = m_MainActivity.m_ProgressDialog.getWindow().getAttributes();
					// The dialog window is drawn at 80 percent opacity.
					LayoutParam.alpha = 0.8f;
					m_MainActivity.m_ProgressDialog.getWindow().setAttributes(LayoutParam);
					m_MainActivity.m_ProgressDialog.show();
					// Height is set after show on the inner layout: 80 percent of the screen
					// height in landscape, 50 percent in portrait; for example 1920 pixels in
					// portrait gives 960.
					ViewGroup.LayoutParams lp = ll.getLayoutParams();
					if(m_MainActivity.IsLandscape())
						lp.height = metrics.heightPixels*8/10;
					else
						lp.height = metrics.heightPixels*5/10;
				}
			}
		};

		m_MainActivity.runOnUiThread(handle);
	}

	/**
	 * Reply to a delete request; on success the preset dialog is reopened with false as its last
	 * argument instead of the true used after a set.
	 */
	@Override
	public void OnViewPortReturnPTZRemovePresetSetting(long nPacketIndex, int nResult)
	{
		// Unregistering here pairs with the registration made before the remove request was sent.
		m_MainActivity.m_CloudClient.RemoveOnViewPortPresetListener(OnViewPortPresetListener_SetPreset.this);
		Runnable handle = new Runnable(){
			public void run()
			{
				String szAlertMsg = null;
				// As in the other callbacks, every negative code shows the same unknown-error
				// alert and leaves the progress dialog unchanged.
				if(nResult < 0)
				{
					switch(nResult)
					{
						case -99: szAlertMsg = m_MainActivity.m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN;break;
						default: szAlertMsg = m_MainActivity.m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN;break;
					}
					m_MainActivity.OpenDialog(m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION, szAlertMsg, null, true, null);
				}else
				{
					m_MainActivity.CloseProgressDialog();
					m_MainActivity.ShowPresetSettingDialog(m_TargetSource, 0, false);
				}
			}
		};

		m_MainActivity.runOnUiThread(handle);
	}
}
