/*
 * Lists the devices of one gateway as rows with a one-based index, a name and five status icons.
 * For a GCOMM gateway, device types 0, 1, 9 and 10 get battery, signal, enabled, status and audio
 * icons worked out from m_nStatusParam1 and m_nStatusParam2. Other types and other manufacturers
 * have every icon blanked. The enabled, audio and snapshot controls carry their row position as a
 * tag and report clicks to the listener given to setOnButtonsClickListener. When the owner's
 * m_bDebug is set, the name also shows the raw status values on a red background.
 */
package com.mitato.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitato.MainActivity;
import com.mitato.R;
import com.mitato.cloud.object.CloudIOGateway;
import com.mitato.cloud.object.CloudIOGatewayDevice;
import com.mitato.cloud.object.CloudSource;

import java.util.List;

public class CloudIOGatewayDeviceAdapter extends BaseAdapter {
	
	private MainActivity m_Owner;
	private CloudSource			m_MasterSource;
	private List<CloudIOGatewayDevice>	m_IOGatewayDeviceList;
	private CloudIOGateway		m_IOGateway;
	
	private LayoutInflater m_LayoutInflater;
	private CloudiWizardSourceAdapter.OnButtonsClickListener	m_OnButtonClickListener;

	public CloudIOGatewayDeviceAdapter(Context context, CloudSource	MasterSource, CloudIOGateway IOGateway, List<CloudIOGatewayDevice> IOGatewayDeviceList) {
		
		m_LayoutInflater = LayoutInflater.from(context);
		// The context must be a MainActivity; its m_bDebug flag is read on every bind.
		m_Owner = (MainActivity)context;
		m_MasterSource = MasterSource;
		m_IOGateway = IOGateway;
		m_IOGatewayDeviceList = IOGatewayDeviceList;
	}
	
    @Override
    public int getCount() {
        return m_IOGatewayDeviceList.size();
    }

	@Override
	public Object getItem(int position) {
		return m_IOGatewayDeviceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}	

    public static class IOGatewayDeviceViewHolder {
    	public TextView			tagDeviceIndex;         // Index
    	public TextView			tagDeviceName;		    // DeviceName
    	public ImageView		tagImagePower;		    // Power
    	public ImageView		tagImageSignal;         // Signal
    	public ImageView		tagImageEnabled;        // Enabled
    	public ImageView		tagImageStatus;         // Status
    	public ImageView		tagImageAudio;          // Audio
    	public ImageButton		tagImageSnapshot;       // Snapshot
    	/**
    	 * Reassigned on every bind so a recycled holder refers to the device its row currently
    	 * shows.
    	 */
    	public CloudIOGatewayDevice	tagIOGatewayDevice;
	}
	
	@Override
	 public View getView(int position, View convertView,ViewGroup parent) {
		IOGatewayDeviceViewHolder viewHolder;
		
		if ( convertView == null)
		{
			viewHolder = new IOGatewayDeviceViewHolder();
			convertView = m_LayoutInflater.inflate(R.layout.io_gateway_device_list_item, null);           

			viewHolder.tagDeviceIndex   = (TextView)  convertView.findViewById(R.id.io_gateway_device_text_Index); 
			viewHolder.tagDeviceName    = (TextView)  convertView.findViewById(R.id.io_gateway_device_text_device_name); 
			viewHolder.tagImagePower    = (ImageView) convertView.findViewById(R.id.io_gateway_device_image_power);
			viewHolder.tagImageSignal   = (ImageView) convertView.findViewById(R.id.io_gateway_device_image_signal);
			viewHolder.tagImageEnabled  = (ImageView) convertView.findViewById(R.id.io_gateway_device_image_enabled);
			// Clickable controls in the row are made non-focusable so that the list row itself
			// still receives clicks.
			viewHolder.tagImageEnabled.setFocusable(false);
			viewHolder.tagImageEnabled.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int pos = (Integer) v.getTag();
					// The position comes from the tag set during binding, so a recycled row
					// reports the row it now shows. The listener is called without a null check,
					// so setOnButtonsClickListener must run before any click.
					m_OnButtonClickListener.onClick(pos, v);
				}
			});
			viewHolder.tagImageStatus   = (ImageView) convertView.findViewById(R.id.io_gateway_device_image_status);
			viewHolder.tagImageAudio    = (ImageView) convertView.findViewById(R.id.io_gateway_device_image_audio); 
			
			viewHolder.tagImageAudio.setFocusable(false);
			viewHolder.tagImageAudio.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int pos = (Integer) v.getTag();				
					m_OnButtonClickListener.onClick(pos, v);
				}
			});
			viewHolder.tagImageSnapshot = (ImageButton) convertView.findViewById(R.id.io_gateway_device_image_snapshot);			
			viewHolder.tagImageSnapshot.setFocusable(false);
			viewHolder.tagImageSnapshot.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int pos = (Integer) v.getTag();
					m_OnButtonClickListener.onClick(pos, v);
				}
			});
			convertView.setTag(viewHolder);
		}
		else
			viewHolder = (IOGatewayDeviceViewHolder)convertView.getTag();
		
		try {
			// Tags are set first inside the try, so even if a later step throws, the buttons
			// report this row's position rather than a previous one.
			viewHolder.tagImageEnabled.setTag(position);
			viewHolder.tagImageAudio.setTag(position);
			viewHolder.tagImageSnapshot.setTag(position);
			
			CloudIOGatewayDevice IOGatewayDevice = m_IOGatewayDeviceList.get(position);
			viewHolder.tagIOGatewayDevice = IOGatewayDevice;
			
			// convert the unsigned 16-bit signal value to a signed one
			int nStatusParam2 = IOGatewayDevice.m_nStatusParam2;
			// Zero is kept as is and means no signal; any other value has 65536 subtracted, so
			// 65450 becomes -86 and 65430 becomes -106.
			if (nStatusParam2 != 0)
				nStatusParam2 -= 65536;
			
			if(m_IOGateway.m_nGatewayManufacturer == CloudIOGateway.GATEWAY_MANUFACTURER_GCOMM) {
				switch(IOGatewayDevice.m_nDeviceType) {
					case 0:
					case 1:
					case 9:
					case 10:
						int nDeviceSatatus = IOGatewayDevice.m_nStatusParam1;
						// Bit 0x40 of the first status value flags low battery: 0x45 has it set,
						// 0x05 does not.
						boolean bLowBattery = ( nDeviceSatatus & 0x40 ) != 0 ? true : false;
						
						if( bLowBattery)
							viewHolder.tagImagePower.setImageResource(R.drawable.io_gateway_low_power);
						else 
							viewHolder.tagImagePower.setImageResource(R.drawable.none);
						// With the values above, 0 shows red, -86 is above -95 and shows green,
						// and -106 shows yellow; exactly -95 also shows yellow.
						if(nStatusParam2 == 0)
							viewHolder.tagImageSignal.setImageResource(R.drawable.io_gateway_red);
						else if(nStatusParam2 > -95)
							viewHolder.tagImageSignal.setImageResource(R.drawable.io_gateway_green);
						else
							viewHolder.tagImageSignal.setImageResource(R.drawable.io_gateway_yellow);
						if(IOGatewayDevice.m_bDeviceEnabled)
							viewHolder.tagImageEnabled.setImageResource(R.drawable.io_gateway_green);
						else
							viewHolder.tagImageEnabled.setImageResource(R.drawable.io_gateway_gray);
						// The status image comes from the device itself, chosen by the gateway's
						// manufacturer.
						viewHolder.tagImageStatus.setImageResource(IOGatewayDevice.GetStatusResource(m_IOGateway.m_nGatewayManufacturer));
						if(IOGatewayDevice.m_bAudioAlarm)
							viewHolder.tagImageAudio.setImageResource(R.drawable.io_gateway_green);
						else
							viewHolder.tagImageAudio.setImageResource(R.drawable.io_gateway_gray);
						break;
						
					// Every icon is reset so a recycled row does not keep icons from a device it
					// showed before.
					default:
						viewHolder.tagImagePower.setImageResource(R.drawable.none);
						viewHolder.tagImageSignal.setImageResource(R.drawable.none);
						viewHolder.tagImageEnabled.setImageResource(R.drawable.none);
						viewHolder.tagImageStatus.setImageResource(R.drawable.none);
						viewHolder.tagImageAudio.setImageResource(R.drawable.none);
						break;
						
				}
			}
			else{
				// Same reset for gateways of any other manufacturer, whose rows show only index
				// and name.
				viewHolder.tagImagePower.setImageResource(R.drawable.none);
				viewHolder.tagImageSignal.setImageResource(R.drawable.none);
				viewHolder.tagImageEnabled.setImageResource(R.drawable.none);
				viewHolder.tagImageStatus.setImageResource(R.drawable.none);
				viewHolder.tagImageAudio.setImageResource(R.drawable.none);
			}
				
			// The stored index is shown one higher, so index 0 displays as 1.
			viewHolder.tagDeviceIndex.setText(String.valueOf(IOGatewayDevice.m_nDeviceIndex + 1));
			
			String szDeviceName = IOGatewayDevice.m_szDeviceName;
			// Without this, string concatenation in debug mode would show the word null.
			if(szDeviceName == null)
				szDeviceName = "";
			
			if(m_Owner.m_bDebug) {
				// A first status value of 74 and a signal of -86 give "(4A, -86) Name", since
				// toHexString yields lowercase hex that is then upper-cased.
				viewHolder.tagDeviceName.setText("(" + Integer.toHexString(IOGatewayDevice.m_nStatusParam1).toUpperCase() + ", " + nStatusParam2 + ") " + szDeviceName);
				viewHolder.tagDeviceName.setBackgroundColor(0xFFFF0000);
			}
			else{
				viewHolder.tagDeviceName.setText(szDeviceName);
				// A color of 0 is fully transparent, clearing any red set in debug mode on a
				// recycled row.
				viewHolder.tagDeviceName.setBackgroundColor(0);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
        } 
		
		return convertView;
	}
	
	
	/**
	 * Uses the listener type from CloudiWizardSourceAdapter, which receives the row position and
	 * the clicked view; a later call replaces the earlier listener.
	 */
	public void setOnButtonsClickListener(CloudiWizardSourceAdapter.OnButtonsClickListener onbuttonsClickListener) {
		m_OnButtonClickListener = onbuttonsClickListener;
	 }
	
	
}
