/*
 * Lists the devices attached to one Zigbee unit, one row per CloudZigbeeDevice with its index,
 * name and a set of status icons. Which icons appear depends first on the unit's
 * m_nZigbeeManufacturer and then on each device's m_nDeviceType. The enabled and audio icons
 * follow the device's flags, and the status icon comes from GetStatusResource. Four of the icons
 * can be tapped; each forwards the row position, stored in the view's tag on every bind, and the
 * tapped view to one listener of the CloudiWizardSourceAdapter.OnButtonsClickListener type. That
 * listener must be set through setOnButtonsClickListener before any tap, since the handlers call
 * it without a null check.
 */
package com.mitato.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitato.MainActivity;
import com.mitato.R;
import com.mitato.cloud.object.CloudSource;
import com.mitato.cloud.object.CloudZigbee;
import com.mitato.cloud.object.CloudZigbeeDevice;

import java.util.List;

public class CloudZigbeeDeviceAdapter extends BaseAdapter{

	private MainActivity m_Owner;
	private LayoutInflater m_LayoutInflater;
	private CloudSource m_MasterSource;
	/**
	 * Its manufacturer decides, for every row, whether real icons are drawn at all.
	 */
	private CloudZigbee m_Zigbee;
	private List<CloudZigbeeDevice> m_ZigbeeDeviceList;

	/**
	 * Caches one row's child views so a recycled row skips the findViewById lookups;
	 * tagZigbeeDevice records the device last bound to the row.
	 */
	public static class ZigbeeDeviceViewHolder 
	{
		public CloudZigbeeDevice tagZigbeeDevice;
		public TextView tagDeviceIndex;
		public TextView tagDeviceName;
		public ImageView tagImagePower;
		public ImageView tagImageSignal;
		public ImageView tagImageEnabled;
		public ImageView tagImageStatus;
		public ImageView tagImageAudio;
		public ImageButton tagImageSnapshot;
		public ImageView tagImageBox;
	}
	
	/**
	 * Shared by all four tappable images in every row; the View passed along tells the listener
	 * which icon was hit.
	 */
	private CloudiWizardSourceAdapter.OnButtonsClickListener m_OnButtonClickListener;
	
	public CloudZigbeeDeviceAdapter(Context context, CloudSource MasterSource, CloudZigbee Zigbee, List<CloudZigbeeDevice> ZigbeeDeviceList){
		m_LayoutInflater = LayoutInflater.from(context);
		// Throws ClassCastException if the context is not a MainActivity.
		m_Owner = (MainActivity) context;
		m_MasterSource = MasterSource;
		m_Zigbee = Zigbee;
		m_ZigbeeDeviceList = ZigbeeDeviceList;
	}
	
	@Override
	public int getCount() {
		return m_ZigbeeDeviceList.size();
	}

	@Override
	public Object getItem(int position) {
		return m_ZigbeeDeviceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		CloudZigbeeDeviceAdapter.ZigbeeDeviceViewHolder viewHolder;
		
		if( convertView == null ){
			
			viewHolder = new CloudZigbeeDeviceAdapter.ZigbeeDeviceViewHolder();
			convertView = m_LayoutInflater.inflate( R.layout.zigbee_device_list_item , null );
			viewHolder.tagDeviceIndex = (TextView) convertView.findViewById( R.id.zigbee_device_text_Index );
			viewHolder.tagDeviceName = (TextView) convertView.findViewById( R.id.zigbee_device_text_device_name );
			viewHolder.tagImagePower = (ImageView) convertView.findViewById( R.id.zigbee_device_image_power );
			viewHolder.tagImageSignal = (ImageView) convertView.findViewById( R.id.zigbee_device_image_signal );
			viewHolder.tagImageEnabled = (ImageView) convertView.findViewById( R.id.zigbee_device_image_enabled );
			// Keeping the tappable images non-focusable lets the list row itself still take focus
			// and item clicks, which Android's ListView blocks when a row holds focusable
			// children.
			viewHolder.tagImageEnabled.setFocusable(false);
			// Created once per inflated row; the position comes from the view's tag, which is set
			// again on each bind below.
			viewHolder.tagImageEnabled.setOnClickListener(new ImageView.OnClickListener() {

				@Override
				public void onClick(View v) {
					int pos = (Integer) v.getTag();
					m_OnButtonClickListener.onClick(pos, v);
				}
			});
			viewHolder.tagImageStatus = (ImageView) convertView.findViewById( R.id.zigbee_device_image_status );
			viewHolder.tagImageAudio = (ImageView) convertView.findViewById( R.id.zigbee_device_image_audio );
			viewHolder.tagImageAudio.setFocusable(false);
			viewHolder.tagImageAudio.setOnClickListener(new ImageView.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int pos = (Integer) v.getTag();
					m_OnButtonClickListener.onClick(pos, v);
				}
			});
			viewHolder.tagImageSnapshot = (ImageButton) convertView.findViewById( R.id.zigbee_device_image_snapshot );
			viewHolder.tagImageSnapshot.setFocusable(false);
			viewHolder.tagImageSnapshot.setOnClickListener(new ImageButton.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int pos = (Integer) v.getTag();
					m_OnButtonClickListener.onClick(pos, v);
				}
			});
			viewHolder.tagImageBox = (ImageView) convertView.findViewById( R.id.zigbee_device_image_box );
			viewHolder.tagImageBox.setFocusable(false);
			// For device types 0, 1 and 4, this handler is removed again further down.
			viewHolder.tagImageBox.setOnClickListener(new ImageView.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int pos = (Integer) v.getTag();
					m_OnButtonClickListener.onClick(pos, v);
				}
			});
			convertView.setTag( viewHolder );
		}else{
			viewHolder = (CloudZigbeeDeviceAdapter.ZigbeeDeviceViewHolder) convertView.getTag();
		}		
		
		// Each row is given wrap-content width and height every time it is bound.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
        m_Owner.getResources().getDisplayMetrics();
        convertView.setLayoutParams(params);
        
		try{
			int rid;
			// Hidden on every bind, whatever image the switch below sets on it.
			viewHolder.tagImagePower.setVisibility(View.GONE);
			// Tags are set before the item is read, so each tappable view reports this row's
			// position even if binding fails later.
			viewHolder.tagImageEnabled.setTag(position);
			viewHolder.tagImageAudio.setTag(position);
			viewHolder.tagImageSnapshot.setTag(position);
			viewHolder.tagImageBox.setTag(position);
			CloudZigbeeDevice ZigbeeDevice = m_ZigbeeDeviceList.get(position);
			viewHolder.tagZigbeeDevice = ZigbeeDevice;

			int nStatusParam1 = 0;
			int nStatusParam2 = ZigbeeDevice.m_nStatusParam2;	
			// A non-zero m_nStatusParam2 is shifted down by 0x10000, e.g. 0x10003 (65539) gives 3;
			// zero leaves nStatusParam1 at 0.
			if(nStatusParam2 != 0)
				nStatusParam1 = nStatusParam2 - 0x10000;
			
			// Only devices on a unit whose manufacturer is COMPRO get real icons; any other
			// manufacturer blanks five of them.
			if(m_Zigbee.m_nZigbeeManufacturer == CloudZigbee.ZIGBEE_MANUFACTURER_COMPRO){
				switch (ZigbeeDevice.m_nDeviceType) {
				// Types 0 and 1 share this branch. Like type 4 below, it shows a green signal,
				// on/off icons for the enabled and audio-alarm flags and a status icon, and leaves
				// the box blank.
				case 0:
				case 1:
					
					viewHolder.tagImagePower.setImageResource(R.drawable.none);				
	
					rid = R.drawable.zigbee_green;
					viewHolder.tagImageSignal.setImageResource(rid);
					
					if(ZigbeeDevice.m_bDeviceEnabled == true){
						viewHolder.tagImageEnabled.setImageResource(R.drawable.zigbee_on);									
					}else{
						viewHolder.tagImageEnabled.setImageResource(R.drawable.zigbee_off);
					}
					
					rid = ZigbeeDevice.GetStatusResource(m_Zigbee.m_nZigbeeManufacturer);
					viewHolder.tagImageStatus.setImageResource(rid);
					
					if(ZigbeeDevice.m_bAudioAlarm == true){
						viewHolder.tagImageAudio.setImageResource(R.drawable.zigbee_on);	
					}else{
						viewHolder.tagImageAudio.setImageResource(R.drawable.zigbee_off);
					}
					
					viewHolder.tagImageBox.setImageResource(R.drawable.none);
					// With the box listener dropped, taps on the blank box reach no handler for
					// these types.
					viewHolder.tagImageBox.setOnClickListener(null);
					
					break;
				
				case 4:
					
					viewHolder.tagImagePower.setImageResource(R.drawable.none);;
					
					rid = R.drawable.zigbee_green;
					viewHolder.tagImageSignal.setImageResource(rid);
					
					if(ZigbeeDevice.m_bDeviceEnabled == true){
						viewHolder.tagImageEnabled.setImageResource(R.drawable.zigbee_on);									
					}else{
						viewHolder.tagImageEnabled.setImageResource(R.drawable.zigbee_off);
					}
					
					rid = ZigbeeDevice.GetStatusResource(m_Zigbee.m_nZigbeeManufacturer);
					viewHolder.tagImageStatus.setImageResource(rid);
					
					if(ZigbeeDevice.m_bAudioAlarm == true){
						viewHolder.tagImageAudio.setImageResource(R.drawable.zigbee_on);	
					}else{
						viewHolder.tagImageAudio.setImageResource(R.drawable.zigbee_off);
					}
					
					viewHolder.tagImageBox.setImageResource(R.drawable.none);
					viewHolder.tagImageBox.setOnClickListener(null);
					
					break;

				// Type 3 is the only type that shows the I/O box icon, and this branch does not
				// remove the box's click handler.
				case 3:
					
					viewHolder.tagImagePower.setImageResource(R.drawable.none);
	
					rid = R.drawable.zigbee_green;
					viewHolder.tagImageSignal.setImageResource(rid);
					
					if(ZigbeeDevice.m_bDeviceEnabled == true){
						viewHolder.tagImageEnabled.setImageResource(R.drawable.zigbee_on);									
					}else{
						viewHolder.tagImageEnabled.setImageResource(R.drawable.zigbee_off);
					}
					
					rid = ZigbeeDevice.GetStatusResource(m_Zigbee.m_nZigbeeManufacturer);
					viewHolder.tagImageStatus.setImageResource(rid);
					
					if(ZigbeeDevice.m_bAudioAlarm == true){
						viewHolder.tagImageAudio.setImageResource(R.drawable.zigbee_on);	
					}else{
						viewHolder.tagImageAudio.setImageResource(R.drawable.zigbee_off);
					}
					
					rid = R.drawable.zigbee_iobox;
					viewHolder.tagImageBox.setImageResource(rid);
					
					break;
	
				// Any other device type blanks all six icons.
				default:
					viewHolder.tagImagePower.setImageResource(R.drawable.none);
					viewHolder.tagImageSignal.setImageResource(R.drawable.none);
					viewHolder.tagImageEnabled.setImageResource(R.drawable.none);
					viewHolder.tagImageStatus.setImageResource(R.drawable.none);
					viewHolder.tagImageAudio.setImageResource(R.drawable.none);
					viewHolder.tagImageBox.setImageResource(R.drawable.none);
					break;
				}
				
			}else{
				viewHolder.tagImagePower.setImageResource(R.drawable.none);
				viewHolder.tagImageSignal.setImageResource(R.drawable.none);
				viewHolder.tagImageEnabled.setImageResource(R.drawable.none);
				viewHolder.tagImageStatus.setImageResource(R.drawable.none);
				viewHolder.tagImageAudio.setImageResource(R.drawable.none);
			}

			// The index is shown as a plain decimal number.
			viewHolder.tagDeviceIndex.setText(String.valueOf(ZigbeeDevice.m_nDeviceIndex));

			// Device name
			String szDeviceName = ZigbeeDevice.m_szDeviceName;
			// A null name is shown as empty text.
			if(szDeviceName == null) szDeviceName = "";
			viewHolder.tagDeviceName.setText(szDeviceName);
			// Cleared on every bind so a recycled row carries no earlier background color.
			viewHolder.tagDeviceName.setBackgroundColor(Color.TRANSPARENT);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return convertView;
	}
	
	/**
	 * Must be called before the first tap on any tappable icon, because all four handlers call
	 * this listener directly.
	 */
	public void setOnButtonsClickListener(CloudiWizardSourceAdapter.OnButtonsClickListener listener) {
		m_OnButtonClickListener = listener;
	}

}
