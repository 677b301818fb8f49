/*
 * Handles taps on the buttons of a cloud source list row; the row is known only by the position
 * passed in. A snapshot-overlay tap shows a poor-network notice. The configuration button builds a
 * menu that depends on the source's state and sends the chosen item to a page of the main
 * activity. The delete button asks for confirmation, then removes the source and saves the
 * remaining accounts through the cloud client. Each tap disables the tapped view, and a background
 * thread enables it again two seconds later on the UI thread.
 */
package com.mitato.code.listener;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.mitato.MainActivity;
import com.mitato.R;
import com.mitato.cloud.object.CloudSource;
import com.mitato.cloud.object.CloudSourceSettingMenu;
import com.mitato.cloud.object.CloudSourceUserData;
import com.mitato.view.adapter.CloudSourceAdapter;
import com.mitato.view.adapter.CloudSourceSettingAdapter;

import java.util.ArrayList;

/**
 * One listener can serve every row, since the row comes only from onClick's position, which the
 * dialog listeners below capture.
 */
public class OnButtonsClickListener_SourceList implements CloudSourceAdapter.OnButtonsClickListener
{
	/**
	 * Activity that supplies locale strings, the source list, the list adapter, the cloud client
	 * and the page switches.
	 */
	private MainActivity	m_MainActivity;
	
	public OnButtonsClickListener_SourceList(MainActivity MainActivity)
	{
		m_MainActivity = MainActivity;
	}
	
	@Override
	public void onClick(final int position, View v)
	{	
		// A disabled view is still inside the two-second lockout from its last tap, so this tap is
		// dropped before any vibration or dialog.
		if(!v.isEnabled())
			return;		//  當前事件耗時較長，此處做防連點處理
		else
			v.setEnabled(false);
		
		m_MainActivity.DoVibrate(MainActivity.VIBRATE_NORMAL);
		
		// Ids other than the three handled fall to default but still get the lockout below.
		switch (v.getId())
		{
			case R.id.SourceList_image_SnapshotOverlay:
			{
    			AlertDialog.Builder AlertBuilder = new AlertDialog.Builder(m_MainActivity);
		    	AlertBuilder.setMessage(m_MainActivity.m_Locale.IDS_LIST_CAMERA_POOR_NETWORK);
		    	AlertBuilder.setCancelable(true);
		    	AlertBuilder.setNeutralButton(m_MainActivity.m_Locale.COMMON_BUTTON_OK, null);
		    	// Storing the dialog in m_ProgressDialog replaces whatever dialog reference the
		    	// activity held there.
		    	m_MainActivity.m_ProgressDialog = AlertBuilder.show();
		    	break;
			}
			
			case R.id.SourceList_button_SourceConfiguration:
			{
				final ArrayList<CloudSourceSettingMenu> SourceMenuList = new ArrayList<CloudSourceSettingMenu>();
			    // The source is read once, at tap time; the menu listener uses this captured
			    // object for its firmware and privacy actions.
			    final CloudSource TargetSource = m_MainActivity.m_SourceList.get(position);

			    // Sharing goes in first, and later items are inserted in front of it by index or
			    // appended after it. So it is in every menu, and for a source that is not online
			    // it is the only item.
			    SourceMenuList.add(new CloudSourceSettingMenu(m_MainActivity.m_Locale.IDC_LIST_SOURCESETTING_SHARINGSETTING, "", false, false));
		    	
			    if(TargetSource.GetStatus() == CloudSource.CONNECT_STATUS.ONLINE)
			    {
			    	if(TargetSource.IsSupportPrivacyMode())
			    	{
				    	// With privacy mode on, the menu becomes Camera, Sharing, Privacy, and the
				    	// privacy item carries the enable text.
				    	if(TargetSource.IsPrivacyMode())	//  隱私模式
				    	{
				    		SourceMenuList.add(0, new CloudSourceSettingMenu(m_MainActivity.m_Locale.IDC_LIST_SOURCESETTING_CAMERASETTING, "", false, false));
				    		SourceMenuList.add(new CloudSourceSettingMenu(m_MainActivity.m_Locale.IDS_LIST_PRIVACY_MODE, m_MainActivity.m_Locale.IDS_LIST_PRIVACY_ENABLE, true, true));
				    	}
				    	else
				    	{
				    		SourceMenuList.add(0, new CloudSourceSettingMenu(m_MainActivity.m_Locale.IDC_LIST_SOURCESETTING_CAMERASETTING, "", false, false));
				    		SourceMenuList.add(1, new CloudSourceSettingMenu(m_MainActivity.m_Locale.IDC_LIST_SOURCESETTING_STREAMSETTING, "", false, false));
				    		SourceMenuList.add(2, new CloudSourceSettingMenu(m_MainActivity.m_Locale.IDC_LIST_SOURCESETTING_EVENTSETTING, "", false, false));
				    		
				    		//  影像設定功能位元 (0x08)
				    		if(((TargetSource.GetSourceCameraFeature() & 8L) != 0L) && TargetSource.GetOwner() == null)
				    		{
				    			// Index 3 puts the image item after Event and before Sharing, and
				    			// it needs both the 0x08 feature bit and no owner. Example: bit
				    			// set, no owner and new firmware gives Camera, Stream, Event,
				    			// Image, Sharing, Firmware, Privacy.
				    			SourceMenuList.add(3, new CloudSourceSettingMenu(m_MainActivity.m_Locale.IDS_VIDEO_PREFERENCE_IMAGE_SETTINGS, "", false, false));
				    		}
				    		
				    		if(TargetSource.IsNewFirmware())
				    		{
				    			SourceMenuList.add(new CloudSourceSettingMenu(m_MainActivity.m_Locale.IDS_LIST_FIRMWARE_UPGRATE, "", false, false));
				    		}
				    		
				    		SourceMenuList.add(new CloudSourceSettingMenu(m_MainActivity.m_Locale.IDS_LIST_PRIVACY_MODE, m_MainActivity.m_Locale.IDS_LIST_PRIVACY_DISABLE, false, true));
				    	}
			    	}
			    	else	//  一般線上機種
			    	{
			    		// Firmware that is too old is appended after Sharing and offers no camera,
			    		// stream or event items, giving Sharing, Firmware.
			    		if(TargetSource.IsFirmwareTooOld())
			    		{
			    			SourceMenuList.add(new CloudSourceSettingMenu(m_MainActivity.m_Locale.IDS_LIST_FIRMWARE_UPGRATE, "", false, false));
			    		}
			    		else
			    		{
				    		SourceMenuList.add(0, new CloudSourceSettingMenu(m_MainActivity.m_Locale.IDC_LIST_SOURCESETTING_CAMERASETTING, "", false, false));
				    		SourceMenuList.add(1, new CloudSourceSettingMenu(m_MainActivity.m_Locale.IDC_LIST_SOURCESETTING_STREAMSETTING, "", false, false));
				    		SourceMenuList.add(2, new CloudSourceSettingMenu(m_MainActivity.m_Locale.IDC_LIST_SOURCESETTING_EVENTSETTING, "", false, false));
				    		
				    		if(((TargetSource.GetSourceCameraFeature() & 8L) != 0L) && TargetSource.GetOwner() == null)
				    		{
				    			SourceMenuList.add(3, new CloudSourceSettingMenu(m_MainActivity.m_Locale.IDS_VIDEO_PREFERENCE_IMAGE_SETTINGS, "", false, false));
				    		}
				    		
				    		if(TargetSource.IsNewFirmware())
				    		{
				    			SourceMenuList.add(new CloudSourceSettingMenu(m_MainActivity.m_Locale.IDS_LIST_FIRMWARE_UPGRATE, "", false, false));
				    		}
			    		}
			    	}
			    }
			    
			    // The adapter shows items in list order, so the which index in the listener maps
			    // straight back into SourceMenuList.
			    CloudSourceSettingAdapter MenuAdapter = new CloudSourceSettingAdapter(m_MainActivity, SourceMenuList);
			    
		    	AlertDialog.Builder selectDialog = new AlertDialog.Builder(m_MainActivity);
		    	selectDialog.setAdapter(MenuAdapter, new DialogInterface.OnClickListener()
		    	{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						m_MainActivity.DoVibrate(MainActivity.VIBRATE_NORMAL);
						
						// Items are told apart by comparing their text with locale strings, so
						// those strings must differ; if two were equal, the earlier branch would
						// win.
						if(SourceMenuList.get(which).m_szItemText.equals(m_MainActivity.m_Locale.IDC_LIST_SOURCESETTING_CAMERASETTING) == true)
						{
							m_MainActivity.SwitchSourceSettingPage(position);
						}
						else if(SourceMenuList.get(which).m_szItemText.equals(m_MainActivity.m_Locale.IDC_LIST_SOURCESETTING_STREAMSETTING) == true)
						{
							m_MainActivity.SwitchStreamSettingPage(position);
						}
						else if(SourceMenuList.get(which).m_szItemText.equals(m_MainActivity.m_Locale.IDC_LIST_SOURCESETTING_SHARINGSETTING) == true)
						{
							m_MainActivity.SwitchSharingSettingPage(position);
						}
						else if(SourceMenuList.get(which).m_szItemText.equals(m_MainActivity.m_Locale.IDC_LIST_SOURCESETTING_EVENTSETTING) == true)
						{
							m_MainActivity.SwitchNoticeSettingPage(position);
						}
						else if(SourceMenuList.get(which).m_szItemText.equals(m_MainActivity.m_Locale.IDS_VIDEO_PREFERENCE_IMAGE_SETTINGS) == true)
						{
							m_MainActivity.SwitchVideoSettingPage(position);
						}
						else if(SourceMenuList.get(which).m_szItemText.equals(m_MainActivity.m_Locale.IDS_LIST_FIRMWARE_UPGRATE) == true)
						{
							// The firmware item can come from the too-old path or the new-firmware
							// path. Too-old firmware opens the upgrade page with false flags and
							// null; otherwise the normal update page opens.
							if(TargetSource.IsFirmwareTooOld())	//  韌體過舊，無法升級
							{
								m_MainActivity.LoadFirmwareUpgratePage(false, position, false, null);								
							}
							else	//  起動一般韌體升級
							{
								m_MainActivity.SwitchFirmUpdatePage(position);
							}
						}
						else if(SourceMenuList.get(which).m_szItemText.equals(m_MainActivity.m_Locale.IDS_LIST_PRIVACY_MODE) == true)
						{
							// The new mode is the opposite of the source's mode when the item is
							// chosen.
							m_MainActivity.SetSourcePrivacyMode(TargetSource, !TargetSource.IsPrivacyMode());
						}
					}
				});
		    	m_MainActivity.m_ProgressDialog = selectDialog.show();
		    	break;
			}
			
			case R.id.SourceList_button_Delete:
			{
				AlertDialog.Builder	AlertBuilder = new AlertDialog.Builder(m_MainActivity);
				
				AlertBuilder.setTitle(m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION);
				AlertBuilder.setMessage(m_MainActivity.m_Locale.IDS_LIST_ALERT_DELETE);
				AlertBuilder.setNegativeButton(m_MainActivity.m_Locale.COMMON_BUTTON_NO, null);
				// Only Yes deletes; No has no listener and just closes the dialog.
				AlertBuilder.setPositiveButton(m_MainActivity.m_Locale.COMMON_BUTTON_YES, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface arg0, int arg1)
					{
						m_MainActivity.DoVibrate(MainActivity.VIBRATE_NORMAL);

						// The source is read from the adapter when Yes is pressed, and it is
						// released before its row is removed.
						CloudSource Source = (CloudSource) m_MainActivity.m_CloudSourceListAdapter.getItem(position);
						Source.Release();
						m_MainActivity.m_CloudSourceListAdapter.remove(position);
						
						//  將更新後的帳號資料設為新的Cloud帳號資料
						CloudSourceUserData[] updateAccounts = new CloudSourceUserData[m_MainActivity.m_SourceList.size()];		
						// The array is sized and filled from m_SourceList as read after the
						// removal, holding the accounts in list order.
						for (int i = 0; i < m_MainActivity.m_SourceList.size(); i++)
						{
							updateAccounts[i] = m_MainActivity.m_SourceList.get(i).GetSourceAccount();
						}
						// The client takes the new account data, then updates its source list,
						// then saves its configuration.
						m_MainActivity.m_CloudClient.SetCloudAccountData(updateAccounts);
						m_MainActivity.m_CloudClient.UpdateSourceList(updateAccounts);
						m_MainActivity.m_CloudClient.SaveConfiguration();
						
						m_MainActivity.m_CloudSourceListAdapter.notifyDataSetChanged();
					}
				});

				m_MainActivity.m_ProgressDialog = AlertBuilder.show();
				break;
			}
			
			default:
				break;
		}
		
		//  設定Button為不可再次點選，直到Listener所執行的相關事件結束後(自己定義回復時間)，才將button改回可點選狀態。(防連點與避免重疊動作的發生)
		//  用Thread做還原的動作，是為了避免動畫執行時間與元件設定的閃爍  
		new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					// The lockout is a fixed two seconds and does not depend on when the dialog
					// closes.
					Thread.sleep(2000);
				}
				catch (InterruptedException e)
				{
					// An interrupt only cuts the wait short; the view is still enabled below.
					e.printStackTrace();
				}
				
				//  不可同時脫控制項存取UI
				m_MainActivity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						// Posted through runOnUiThread because Android views may only be changed
						// on the UI thread.
						v.setEnabled(true);
					}
				});
			}
		}.start();
	}
}
