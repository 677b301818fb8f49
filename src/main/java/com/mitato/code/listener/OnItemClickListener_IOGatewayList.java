/*
 * Opens the info page for an I/O gateway tapped in the list, reached through the camera source
 * that owns it. Taps are ignored for gateways that are disabled, whose manufacturer is
 * GATEWAY_MANUFACTURER_COMPRO, that report the GCOMM offline status, or that have no owner ID
 * above zero. The owner is found by cloud ID in the activity's source list; if it is missing or
 * not online, the gateway is marked disabled, the list is redrawn and a disconnect alert is shown.
 */
package com.mitato.code.listener;

import android.view.View;
import android.widget.AdapterView;

import com.mitato.MainActivity;
import com.mitato.cloud.object.CloudIOGateway;
import com.mitato.cloud.object.CloudSource;

public class OnItemClickListener_IOGatewayList implements AdapterView.OnItemClickListener {

	private MainActivity m_MainActivity = null;
	
	public OnItemClickListener_IOGatewayList(MainActivity MainActivity) {
		m_MainActivity = MainActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int nIOGatewayIndex, long id) {
		
		// The adapter position is used directly as the index into m_IOGatewayList, so the list and
		// the adapter must stay in step.
		CloudIOGateway TargetIOGatewayGateway = m_MainActivity.m_IOGatewayList.get(nIOGatewayIndex);
		
		if (TargetIOGatewayGateway.m_bGatewayEnabled == false) {
			return;
		} else if (TargetIOGatewayGateway.m_nGatewayManufacturer == CloudIOGateway.GATEWAY_MANUFACTURER_COMPRO) {
			return;
		} else if (TargetIOGatewayGateway.GetStatus() == CloudIOGateway.GATEWAY_STATUS_GCOMM_OFFLINE) {
			return;
		}
		
		if (TargetIOGatewayGateway.m_nOwnerSourceCloudID <= 0)
			return;
		
		CloudSource TargetSource = null, TargetSourceTemp = null;
		for (int i = 0; i < m_MainActivity.m_SourceList.size(); i++) {
			TargetSourceTemp = m_MainActivity.m_SourceList.get(i);
			if (TargetSourceTemp != null) {
				if (TargetSourceTemp.GetSourceCloudID() == TargetIOGatewayGateway.m_nOwnerSourceCloudID) {
					// The loop stops at the first ID match even when that source is offline,
					// leaving TargetSource null and skipping any later entry with the same ID.
					if (TargetSourceTemp.GetStatus() == CloudSource.CONNECT_STATUS.ONLINE)
						TargetSource = TargetSourceTemp;
					break;
				}
			}
		}
		if (TargetSource == null) {
			// Once disabled, later taps on this gateway return at the first check.
			TargetIOGatewayGateway.m_bGatewayEnabled = false;
			if (m_MainActivity.m_CloudIOGatewayListAdapter != null)
				m_MainActivity.m_CloudIOGatewayListAdapter.notifyDataSetChanged();
			m_MainActivity.OpenDialog(m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION, m_MainActivity.m_Locale.IDS_IOG_CAMERA_DISCONNECT, null, true, null);
			return;
		}
		m_MainActivity.SwitchIOGatewayInfoPage(TargetSource);
	}

}
