/*
 * Handles the relay replies for one viewport of a cloud source. It receives the relay list, shows
 * the type-1 relays in a translucent dialog and lets the user trigger a relay or rename it. When a
 * rename reply arrives, it reopens the relay settings for the source. Each callback unregisters
 * this listener before doing anything, and the rename path registers it again just before sending
 * its request. The received array is kept in a field so the UI-thread runnable can read it later.
 */
package com.mitato.code.listener;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mitato.MainActivity;
import com.mitato.R;
import com.mitato.cloud.android.CloudClientAndroid;
import com.mitato.cloud.object.CloudRelayData;
import com.mitato.cloud.object.CloudSource;
import com.mitato.cloud.object.CloudSourceRelayTimer;
import com.mitato.view.adapter.CloudSourceRelayAdapter;

import java.util.ArrayList;

/**
 * One instance serves one source and viewport index, and the instance itself is what gets added to
 * and removed from the client's relay listeners.
 */
public class OnViewPortRelayListener_SetRelay implements CloudClientAndroid.OnViewPortRelayListener
{
	private MainActivity		m_MainActivity;
	private CloudSource			m_TargetSource;
	private int 				m_nViewPortIndex;
	private CloudRelayData 		m_RelayData = null;
	/**
	 * Holds the last array passed to OnViewPortReturnGetRelayInformation; the posted runnable
	 * filters it when it runs.
	 */
	private CloudRelayData[]	m_RelayDataArray = null;
	/*****************************************************************************************************\

		Constructor

	\*****************************************************************************************************/
	public OnViewPortRelayListener_SetRelay(MainActivity MainActivity, CloudSource TargetSource, int nViewPortIndex)
	{
		m_MainActivity = MainActivity;
		m_TargetSource = TargetSource;
		m_nViewPortIndex = nViewPortIndex;
	}
	/*****************************************************************************************************\

		OnViewPortReturnSetRelaySetting
			Return setting relay result

	\*****************************************************************************************************/
	public void OnViewPortReturnSetRelaySetting(long nPacketIndex, int nResult)
	{
		// Unregistering first means a later relay reply reaches this instance only if the rename
		// path has added it again.
		m_MainActivity.m_CloudClient.RemoveOnViewPortRelayListener(this);
		
		// A final copy lets the anonymous Runnable capture the result.
		final int nFinalResult = nResult;
		
		final Runnable handle = new Runnable()
		{
			public void run()
			{
				// Any negative result is a failure, and -99 shows the same message as every other
				// negative code.
				if(nFinalResult < 0)
				{
					String szAlertMsg = null;
			
					switch(nFinalResult)
					{
						case -99:
							szAlertMsg = m_MainActivity.m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN;
							break;
						default:
							szAlertMsg = m_MainActivity.m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN;
							break;
					}
										
					m_MainActivity.OpenDialog(
							m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION, 
							szAlertMsg,
							null,
							true,
							null);
				}
				else
				{	
					// On success the processing dialog opened by the rename path is closed, and
					// the relay settings for this source are shown again.
					m_MainActivity.CloseProgressDialog();
						
					m_MainActivity.ShowRelaySettingDialog(m_TargetSource, 0);
				}
			}
		};

		// The dialogs are built and shown inside the runnable so that they run on the UI thread.
		m_MainActivity.runOnUiThread(handle);
	}
	/*****************************************************************************************************\

		OnViewPortReturnGetRelayInformation
			Return relay information, shows the relay output list

	\*****************************************************************************************************/
	public void OnViewPortReturnGetRelayInformation(long			nP2PConnectionID, 
													long			nPacketIndex, 
													int 			nResult, 
													CloudRelayData	RelayDataArray[])
	{	
		// The array is stored before the runnable is posted because the runnable reads it from the
		// field, not from the parameter.
		m_RelayDataArray = RelayDataArray;
		m_MainActivity.m_CloudClient.RemoveOnViewPortRelayListener(this);
		
		final int nFinalResult = nResult;
		
		final Runnable handle = new Runnable()
		{
			public void run()
			{
				if(nFinalResult < 0)
				{
					String szAlertMsg = null;
			
					switch(nFinalResult)
					{
						case -99:
							szAlertMsg = m_MainActivity.m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN;
							break;
						default:
							szAlertMsg = m_MainActivity.m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN;
							break;
					}
										
					m_MainActivity.OpenDialog(
							m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION, 
							szAlertMsg,
							null,
							true,
							null);
				}
				else
				{	
					m_MainActivity.CloseProgressDialog();
					
					final ArrayList<CloudRelayData> SourceRelayList				= new ArrayList<CloudRelayData>();
					
					// Only relays of type 1 are listed, so list positions do not match array
					// indexes; for example, types {1,2,1} give a two-item list whose positions 0
					// and 1 are array entries 0 and 2.
					for(int i=0; i<m_RelayDataArray.length; i++)
						if(m_RelayDataArray[i].m_nRelayType == 1)
							SourceRelayList.add(m_RelayDataArray[i]);
										
					CloudSourceRelayAdapter RelayAdapter				= new CloudSourceRelayAdapter(m_MainActivity, SourceRelayList);
					
					RelayAdapter.SetOnButtonsClickListener(new CloudSourceRelayAdapter.OnButtonsClickListener()
					{
						public void onClick(int nPosition, View v)
						{
							m_MainActivity.DoVibrate(MainActivity.VIBRATE_NORMAL);
							
							// nPosition indexes the filtered list, so the relay is looked up there
							// and not in m_RelayDataArray.
							final CloudRelayData RelayData	= SourceRelayList.get(nPosition);
													
							switch(v.getId())
							{
								// Only the configuration button is handled, and clicks on any
								// other view id do nothing.
								case R.id.relayItem_button_Configuration:
									{	
										m_MainActivity.DoVibrate(MainActivity.VIBRATE_NORMAL);
										
										View CreateRelayDialogView		= (LayoutInflater.from(m_MainActivity)).inflate(R.layout.source_edit_relay_dialog, null);
										((TextView)CreateRelayDialogView.findViewById(R.id.edit_relay_text_Title)).setText(m_MainActivity.m_Locale.IDS_LV_RELAY_OUTPUT_NAME);
										final EditText EditRelayName	= (EditText)CreateRelayDialogView.findViewById(R.id.edit_relay_edit_Name);
										EditRelayName.setText(RelayData.m_szRelayName);
										
										// Relay name: letters and digits only, at most 16 characters
										EditRelayName.setFilters(new InputFilter[]
											{
												new InputFilter()
												{
											        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) 
											        {
											        	// Rejects the whole inserted chunk if any character
											        	// is not an ASCII letter or digit; otherwise trims
											        	// it so the whole field holds at most 16 characters.
											        	int nTargetLen									= 16;
											        	String szSource									= source.toString();
											        	String szDest									= dest.toString();
											        	// Length is measured on the text before dstart, the
											        	// new chunk and the text after dend.
											        	String szResult									= szDest.substring(0, dstart) + szSource.substring(start, end) + szDest.substring(dend);
											        	String szString									= "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
											        	
											        	for(int i=start;i<end;i++) 
											        	{		          	
											        		if (szString.indexOf(szSource.charAt(i)) == -1) 
											        			return "";
											        	}
											        	
														// Worked case: the field holds 14 characters and
														// "xyz9" is pasted at the end, so szResult has 18
														// characters. The method returns source.substring(0,
														// max(0, 4 - 2)), which is "xy", and the field ends
														// at exactly 16 characters. Returning null keeps the
														// chunk unchanged.
														if(szResult.length() <= nTargetLen)
															return null;
														else
															return szSource.substring(start, Math.max(start, end - (szResult.length() - nTargetLen)));
												    
											    	}
												}
											});
										
										AlertDialog.Builder AlertBuilder	= new AlertDialog.Builder(m_MainActivity);
										AlertBuilder.setView(CreateRelayDialogView);
										AlertBuilder.setPositiveButton(m_MainActivity.m_Locale.COMMON_BUTTON_OK, new DialogInterface.OnClickListener()
										{
											public void onClick(DialogInterface dialog, int which)
											{
												m_MainActivity.DoVibrate(MainActivity.VIBRATE_NORMAL);
												
												final String szTargetNameString = EditRelayName.getText().toString();
												
												// The listener is registered again before the
												// request is sent, so the reply can reach
												// OnViewPortReturnSetRelaySetting.
												m_MainActivity.m_CloudClient.AddOnViewPortRelayListener(OnViewPortRelayListener_SetRelay.this);
												long nRelayUniqueID = m_MainActivity.m_CloudClient.ViewPortSetRelaySetting(m_nViewPortIndex, RelayData.m_nRelayIndex, szTargetNameString);
												// A non-positive id means the request was not
												// issued, so no reply is expected and the listener
												// is removed again.
												if(nRelayUniqueID <= 0)
												{
													m_MainActivity.CloseProgressDialog();
													m_MainActivity.m_CloudClient.RemoveOnViewPortRelayListener(OnViewPortRelayListener_SetRelay.this);
													m_MainActivity.OpenDialog(
															m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION, 
															m_MainActivity.m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN,
															null,
															true,
															null);
												}
												else
												{
													m_MainActivity.CloseProgressDialog();
													// Shows an indeterminate dialog that the user cannot
													// cancel; the success path of the reply closes it.
													m_MainActivity.m_ProgressDialog = ProgressDialog.show(
															m_MainActivity, 
															m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION, 
															m_MainActivity.m_Locale.COMMON_ALERT_PROCESSING, 
															true, 
															false);
												}
											}
										});
	
										AlertBuilder.setNegativeButton(m_MainActivity.m_Locale.COMMON_BUTTON_CANCEL, new DialogInterface.OnClickListener()
										{
											public void onClick(DialogInterface dialog, int whichButton)
											{
												m_MainActivity.DoVibrate(MainActivity.VIBRATE_NORMAL);
											}
										});
												
										// The rename dialog is kept in m_ProgressDialog2, apart
										// from m_ProgressDialog, which the OK handler reassigns to
										// the processing dialog.
										m_MainActivity.m_ProgressDialog2 = AlertBuilder.show();
									}
									break;
							}
						}
					});
					
					View RelaySettingDialogView                 = (LayoutInflater.from(m_MainActivity)).inflate(R.layout.source_relay_setting_dialog, null);
					((TextView)RelaySettingDialogView.findViewById(R.id.relayList_text_Title)).setText(m_MainActivity.m_Locale.IDS_LV_RELAY_OUTPUT_LIST);
					((ListView)RelaySettingDialogView.findViewById(R.id.relayList_listView)).setAdapter(RelayAdapter);
					((ListView)RelaySettingDialogView.findViewById(R.id.relayList_listView)).setOnItemClickListener(new AdapterView.OnItemClickListener()
					{
						public void onItemClick(AdapterView<?> arg0, View arg1, final int nPosition, long arg3)
						{
							final CloudRelayData RelayData = SourceRelayList.get(nPosition);

							// Clicking a row triggers the relay with true. A 5000 ms timer for the
							// same source, viewport and relay index is then attached to that
							// viewport's player and started.
							m_MainActivity.m_CloudClient.ViewPortRelayTrigger(m_nViewPortIndex, RelayData.m_nRelayIndex, true);
							
							final CloudSourceRelayTimer NewTimer = new CloudSourceRelayTimer(m_MainActivity, m_TargetSource, m_nViewPortIndex, RelayData.m_nRelayIndex, 5000);
							m_MainActivity.m_Player_List.get(m_nViewPortIndex).AddRelayTimer(NewTimer);
							NewTimer.Start();
							
							// The list dialog was stored in m_ProgressDialog when it was created,
							// and CloseProgressDialog is called once the trigger and timer are set
							// up.
							m_MainActivity.CloseProgressDialog();
						}
					});
					
					AlertDialog.Builder AlertBuilder                    = new AlertDialog.Builder(m_MainActivity);
					AlertBuilder.setView(RelaySettingDialogView);
					// The dialog is created rather than shown at once, so its window attributes
					// can be changed before it appears.
					m_MainActivity.m_ProgressDialog = AlertBuilder.create();
					WindowManager.LayoutParams LayoutParam            = m_MainActivity.m_ProgressDialog.getWindow().getAttributes();
					// With an alpha of 0.8, the dialog window is drawn 80 percent opaque.
					LayoutParam.alpha                   = 0.8f;
					m_MainActivity.m_ProgressDialog.getWindow().setAttributes(LayoutParam);
					m_MainActivity.m_ProgressDialog.show();
				}
			}
		};

		m_MainActivity.runOnUiThread(handle);
	}
}
