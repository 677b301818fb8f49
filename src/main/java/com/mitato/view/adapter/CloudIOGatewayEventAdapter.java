/*
 * Shows the I/O gateway events as list rows, each with a snapshot, the device name, the event time
 * and a red or green status strip. UpdateEventList rebuilds the row list from a raw event list.
 * Untrigger events get no row of their own; each one marks a matching trigger-side event as
 * processed and stamps it with the untrigger's time. getView then loads each row's snapshot from
 * storage through EventManager, using the owner activity's dispatch server IP, the user name and
 * the master source's cloud ID. It colours the row by the processed flag.
 */
package com.mitato.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitato.MainActivity;
import com.mitato.R;
import com.mitato.cloud.event.CloudEventIOGatewayEvent;
import com.mitato.cloud.object.CloudIOGateway;
import com.mitato.cloud.object.CloudIOGatewayDevice;
import com.mitato.cloud.object.CloudSource;
import com.mitato.manager.EventManager;

import java.util.ArrayList;
import java.util.List;

public class CloudIOGatewayEventAdapter extends BaseAdapter {
	private MainActivity m_Owner;
	private LayoutInflater m_LayoutInflater;
	/**
	 * Rows in display order; UpdateEventList fills it with only the events that are not untrigger
	 * events.
	 */
	private List<CloudEventIOGatewayEvent> m_EventList = new ArrayList<CloudEventIOGatewayEvent>();
	private String m_szUserName;
	private CloudSource m_MasterSource;
	private CloudIOGateway m_IOGateway;
	private List<CloudIOGatewayDevice> m_IOGatewayDeviceList;

	public CloudIOGatewayEventAdapter(Context context, String szUserName,
			CloudSource MasterSource, CloudIOGateway IOGateway,
			List<CloudIOGatewayDevice> IOGatewayDeviceList) {
		// The context must be a MainActivity, or this cast throws ClassCastException; getView
		// reads the cloud client, the debug flag and the bitmap scaler from it.
		this.m_Owner = (MainActivity) context;
		this.m_szUserName = szUserName;
		this.m_LayoutInflater = LayoutInflater.from(context);
		this.m_MasterSource = MasterSource;
		this.m_IOGateway = IOGateway;
		this.m_IOGatewayDeviceList = IOGatewayDeviceList;
	}

	/**
	 * Pairs each untrigger event with the first matching row that lies after it in the input.
	 * Flags are set on the caller's own event objects, since the rows hold the same references.
	 * Example: input [U(dev1), T(dev1), T(dev1)] gives rows [T1, T2], and U marks T1 processed at
	 * U's time.
	 */
	public void UpdateEventList(List<CloudEventIOGatewayEvent> EventList) {
		int i;
		int j;

		m_EventList.clear();

		if (EventList.size() > 0) {
			// Walking backwards means that when an untrigger is reached, the rows hold only events
			// from later positions in the input.
			for (i = EventList.size() - 1; i >= 0; i--) {
				CloudEventIOGatewayEvent TargetEvent = EventList.get(i);

				if (CloudIOGatewayDevice.IsDeviceStatusUntrigger(TargetEvent)) {
					// Scans from the front, so the match is the nearest later event with the same
					// device ID, index and type and the same gateway manufacturer, type and ID.
					for (j = 0; j < m_EventList.size(); j++) {
						CloudEventIOGatewayEvent TargetEvent2 = m_EventList
								.get(j);

						if (TargetEvent.m_nIODeviceID == TargetEvent2.m_nIODeviceID
								&& TargetEvent.m_nIODeviceIndex == TargetEvent2.m_nIODeviceIndex
								&& TargetEvent.m_nIODeviceType == TargetEvent2.m_nIODeviceType
								&& TargetEvent.m_nGatewayManufacturer == TargetEvent2.m_nGatewayManufacturer
								&& TargetEvent.m_nGatewayType == TargetEvent2.m_nGatewayType
								&& TargetEvent.m_nGatewayID == TargetEvent2.m_nGatewayID) {
							// An event already processed keeps its first stamp, and the loop still
							// breaks, so this untrigger is not passed on to another matching row.
							if (TargetEvent2.m_bProcessed == false) {
								TargetEvent2.m_bProcessed = true;
								TargetEvent2.m_nProcessedTime = TargetEvent.m_nEventTime;
							}
							break;
						}
					}
				} else {
					// Inserting at the front while walking backwards keeps the rows in input
					// order.
					m_EventList.add(0, TargetEvent);
				}
			}
		}
	}

	public int getCount() {
		return m_EventList.size();
	}

	public Object getItem(int position) {
		return m_EventList.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		String szDeviceName;
		EventViewHolder viewHolder = null;
		int nDeviceStatus;

		// A new view gets its child views looked up once and cached in a holder; a recycled view
		// reuses the holder from its tag.
		if (convertView == null) {
			viewHolder = new EventViewHolder();

			convertView = m_LayoutInflater.inflate(
					R.layout.io_gateway_event_list_item, null);
			viewHolder.tagSnapshot = (ImageView) convertView
					.findViewById(R.id.io_gateway_eventList_image_Snapshot);
			viewHolder.tagDeviceName = (TextView) convertView
					.findViewById(R.id.io_gateway_eventList_text_DeviceName);
			viewHolder.tagEventTime = (TextView) convertView
					.findViewById(R.id.io_gateway_eventList_text_Time);
			viewHolder.tagEventResetTime = (TextView) convertView
					.findViewById(R.id.io_gateway_eventList_text_ProcessTime);
			viewHolder.tagEventStatusColor = (RelativeLayout) convertView
					.findViewById(R.id.io_gateway_eventList_layout_color);
			viewHolder.tagEventStatusProcess = (RelativeLayout) convertView
					.findViewById(R.id.io_gateway_eventList_Layout_Time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (EventViewHolder) convertView.getTag();
		}

		try {
			CloudEventIOGatewayEvent TargetEvent = m_EventList.get(position);
			viewHolder.tagEvent = TargetEvent;

			// A null result, or bytes that fail to decode, shows the placeholder drawable instead.
			byte[] SnapshotData = EventManager.loadIOGatewayEventSnpashotFromSD(
					m_Owner.m_CloudClient.GetDispatchServerIP(), m_szUserName,
					m_MasterSource.GetSourceCloudID(), TargetEvent);
			if (SnapshotData != null) {
				Bitmap mBitmap;
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inPurgeable = true;
				// Decodes at half width and half height before scaling to 160x120.
				opt.inSampleSize = 2;
				mBitmap = BitmapFactory.decodeByteArray(SnapshotData, 0,
						SnapshotData.length, opt);
				if (mBitmap != null) {
					mBitmap = m_Owner.ScaleBitmap(mBitmap, 160, 120);
					viewHolder.tagSnapshot.setImageBitmap(mBitmap);
				} else {
					viewHolder.tagSnapshot
							.setImageResource(R.drawable.list_snapshot_failt);
				}
			} else {
				viewHolder.tagSnapshot
						.setImageResource(R.drawable.list_snapshot_failt);
			}

			// In debug mode the name gets a status suffix and a red background; a status outside
			// the seven listed adds no suffix.
			if (m_Owner.m_bDebug) {
				szDeviceName = TargetEvent.m_szIODeviceNameString;
				if (szDeviceName == null)
					szDeviceName = "";

				nDeviceStatus = CloudIOGatewayDevice.GetDeviceStatus(TargetEvent);
				if (nDeviceStatus == CloudIOGatewayDevice.GATEWAY_STATUS_GCOMM_DOOR_UNTRIGGER)
					szDeviceName += " (Door Untrigger)";
				else if (nDeviceStatus == CloudIOGatewayDevice.GATEWAY_STATUS_GCOMM_DOOR_TRIGGER)
					szDeviceName += " (Door Trigger)";
				else if (nDeviceStatus == CloudIOGatewayDevice.GATEWAY_STATUS_GCOMM_DOOR_RESET)
					szDeviceName += " (Door Reset)";
				else if (nDeviceStatus == CloudIOGatewayDevice.GATEWAY_STATUS_GCOMM_PIR_UNTRIGGER)
					szDeviceName += " (PIR Untrigger)";
				else if (nDeviceStatus == CloudIOGatewayDevice.GATEWAY_STATUS_GCOMM_PIR_TRIGGER)
					szDeviceName += " (PIR Trigger)";
				else if (nDeviceStatus == CloudIOGatewayDevice.GATEWAY_STATUS_GCOMM_EMERGENCY_UNTRIGGER)
					szDeviceName += " (Emergency Untrigger)";
				else if (nDeviceStatus == CloudIOGatewayDevice.GATEWAY_STATUS_GCOMM_EMERGENCY_TRIGGER)
					szDeviceName += " (Emergency Trigger)";

				viewHolder.tagDeviceName.setText(szDeviceName);
				viewHolder.tagDeviceName.setBackgroundColor(0xFFFF0000);
			} else {
				viewHolder.tagDeviceName
						.setText(TargetEvent.m_szIODeviceNameString);
				// Resets to transparent, because a recycled view may have been drawn in debug red.
				viewHolder.tagDeviceName.setBackgroundColor(0);
			}
			viewHolder.tagEventTime
					.setText(EventManager
							.formatDateForIOEvent(TargetEvent.m_nEventTime));

			// Red and hidden are set first on every bind, so a recycled row that showed a
			// processed event does not keep its green colour.
			viewHolder.tagEventStatusColor.setBackgroundColor(0xFFFF0000);
			viewHolder.tagEventStatusProcess.setVisibility(View.GONE);
			if (TargetEvent.m_bProcessed) {
				viewHolder.tagEventStatusColor.setBackgroundColor(0xFF00FF00);
				viewHolder.tagEventStatusProcess.setVisibility(View.VISIBLE);
				viewHolder.tagEventResetTime
						.setText(EventManager
								.formatDateForIOEvent(TargetEvent.m_nProcessedTime));
			}
		} catch (Exception e) {
			// On any failure the row is returned with whatever was bound before the exception.
			e.printStackTrace();
		}

		return convertView;
	}

	/**
	 * Child views of one row, kept in the row's tag; tagEvent records the event last bound.
	 */
	public static class EventViewHolder {
		public CloudEventIOGatewayEvent tagEvent;
		public ImageView tagSnapshot;
		public TextView tagEventTime;
		public TextView tagEventResetTime;
		public TextView tagDeviceName;
		public RelativeLayout tagEventStatusColor;
		public RelativeLayout tagEventStatusProcess;
	}
}
