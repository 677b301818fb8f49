package com.mitato.code.listener;

import android.view.View;

import com.mitato.MainActivity;
import com.mitato.R;
import com.mitato.cloud.object.CloudZigbee;
import com.mitato.view.adapter.CloudZigbeeAdapter;

/**
 * Handles the per-row buttons of the Zigbee list. The configuration button makes the row's
 * gateway the target and starts the LAN search; when the search finds it, the search thread opens
 * its settings page. Each click disables the pressed view, and a background thread enables it
 * again 2000 ms later, whichever button it was.
 */
public class OnButtonsClickListener_ZigbeeList implements CloudZigbeeAdapter.OnButtonsClickListener
{
	private MainActivity	m_MainActivity;
	
	public OnButtonsClickListener_ZigbeeList(MainActivity MainActivity)
	{
		m_MainActivity = MainActivity;
	}
	
	@Override
	public void onClick(final int position, final View v)
	{	
		// A disabled view means a click within the last 2000 ms, so it is ignored without
		// vibrating.
		if(!v.isEnabled())
			return;		//  當前事件耗時較長，此處做防連點處理
		else
			v.setEnabled(false);
		
		m_MainActivity.DoVibrate(MainActivity.VIBRATE_NORMAL);
		
		switch (v.getId())
		{
			case R.id.zigbee_list_button_Configuration:
			{
				CloudZigbee TargetZigbee = m_MainActivity.m_ZigbeeList.get(position);
				
				// A new settings run starts from no selected gateway and an empty master list, as
				// leaving the settings pages leaves them.
				m_MainActivity.m_niWizardZigbeeIndex = -1;
				m_MainActivity.m_iWizardZigbeeSourceList_select.clear();
				
				// The search keeps only cameras paired with this gateway, and opens its settings
				// page (SwitchZigbeeSettingPage) when done.
				m_MainActivity.m_targetZigbee = TargetZigbee;
				m_MainActivity.iWizardZigbeeStartSearch();
				break;
			}
			
			default:
				break;
		}
		
		//  設定Button為不可再次點選，直到Listener所執行的相關事件結束後(自己定義回復時間)，才將button改回可點選狀態。(防連點與避免重疊動作的發生)
		new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					Thread.sleep(2000);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				
				//  不可同時脫控制項存取UI
				m_MainActivity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						v.setEnabled(true);
					}
				});
			}
		}.start();
	}
}
