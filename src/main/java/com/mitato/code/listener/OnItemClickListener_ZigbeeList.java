/*
 * Opens the info page for a Zigbee device tapped in the list, reached through the camera source
 * that owns it. Unlike the gateway list, only devices whose manufacturer is
 * ZIGBEE_MANUFACTURER_COMPRO pass; disabled ones, ones reporting the COMPRO offline status and
 * ones with no owner ID above zero are ignored. If the owning source is missing or not online, the
 * device is marked disabled, its list is redrawn and a disconnect alert is shown.
 */
package com.mitato.code.listener;

import android.view.View;
import android.widget.AdapterView;

import com.mitato.MainActivity;
import com.mitato.cloud.object.CloudSource;
import com.mitato.cloud.object.CloudZigbee;

public class OnItemClickListener_ZigbeeList implements AdapterView.OnItemClickListener {

	private MainActivity m_MainActivity = null;
	
	public OnItemClickListener_ZigbeeList(MainActivity MainActivity) {
		m_MainActivity = MainActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int nIOGatewayIndex, long id) {
		
		// The position parameter indexes m_ZigbeeList, so that list must match the adapter order.
		CloudZigbee TargetZigbee = m_MainActivity.m_ZigbeeList.get(nIOGatewayIndex);
		
		if (TargetZigbee.m_bZigbeeEnabled == false) {
			return;
		} else if (TargetZigbee.m_nZigbeeManufacturer != CloudZigbee.ZIGBEE_MANUFACTURER_COMPRO) {
			return;
		} else if (TargetZigbee.GetStatus() == CloudZigbee.ZIGBEE_STATUS_COMPRO_OFFLINE) {
			return;
		}
		
		if (TargetZigbee.m_nOwnerSourceCloudID <= 0)
			return;
		
		CloudSource TargetSource = null, TargetSourceTemp = null;
		for (int i = 0; i < m_MainActivity.m_SourceList.size(); i++) {
			TargetSourceTemp = m_MainActivity.m_SourceList.get(i);
			if (TargetSourceTemp != null) {
				if (TargetSourceTemp.GetSourceCloudID() == TargetZigbee.m_nOwnerSourceCloudID) {
					// Matching stops at the first source with the owner ID; an offline match
					// leaves TargetSource null.
					if (TargetSourceTemp.GetStatus() == CloudSource.CONNECT_STATUS.ONLINE)
						TargetSource = TargetSourceTemp;
					break;
				}
			}
		}
		if (TargetSource == null) {
			// Marking the device disabled makes every later tap on it return at the first check.
			TargetZigbee.m_bZigbeeEnabled = false;
			if (m_MainActivity.m_CloudZigbeeListAdapter != null)
				m_MainActivity.m_CloudZigbeeListAdapter.notifyDataSetChanged();
			m_MainActivity.OpenDialog(m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION, m_MainActivity.m_Locale.IDS_IOG_CAMERA_DISCONNECT, null, true, null);
			return;
		}
		m_MainActivity.SwitchZigbeeInfoPage(TargetSource);
	}
}
