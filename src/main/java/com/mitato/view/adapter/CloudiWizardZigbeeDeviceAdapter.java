/*
 * Backs the wizard's list of devices attached to a gateway. Each row shows an icon and a localized
 * type label picked from the device type, the device name, and an owner line. The owner line comes
 * from a second list of sources matched by cloud ID. setData replaces only the device list, while
 * the source list and the LocaleParser stay as passed to the constructor. As in the other wizard
 * adapters, the setup button's tag holds the row position, and its listener forwards clicks to the
 * registered OnButtonsClickListener.
 */
package com.mitato.view.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitato.R;
import com.mitato.config.LocaleParser;
import com.mitato.iwizard.iWizardSource;
import com.mitato.iwizard.iWizardZigbeeDevice;

import java.util.List;

public class CloudiWizardZigbeeDeviceAdapter extends BaseAdapter {

	/**
	 * Must be set before a setup button is clicked, since the click handler calls it without a
	 * check.
	 */
	private OnButtonsClickListener m_OnButtonClickListener = null;
	private LayoutInflater m_LayoutInflater;
	private List<iWizardZigbeeDevice> m_iWizardZigbeeDeviceList;
	/**
	 * Only read during the owner lookup in getView. It is fixed at construction and not replaced
	 * by setData.
	 */
	private List<iWizardSource> m_iWizardSourceList;
	/**
	 * Supplies the type label strings for each row, including COMMON_NONE for unknown types.
	 */
	private LocaleParser m_Locale;
	
	public interface OnButtonsClickListener
	{
		public void onClick(int position, View v);
	}
	
	public void setOnButtonsClickListener(OnButtonsClickListener onButtonClickListener)
	{
		m_OnButtonClickListener = onButtonClickListener;
	}
	
	public CloudiWizardZigbeeDeviceAdapter(Context context, List<iWizardZigbeeDevice> iWizardZigbeeDeviceList, List<iWizardSource> iWizardSourceList, LocaleParser Locale)
	{
		m_LayoutInflater = LayoutInflater.from(context);
		m_iWizardZigbeeDeviceList = iWizardZigbeeDeviceList;
		m_iWizardSourceList = iWizardSourceList;
		m_Locale = Locale;
	}

	public void release()
	{
		// After this call the device list is null, so getCount and getView must not be used.
		m_LayoutInflater = null;
		m_iWizardZigbeeDeviceList =null;
		m_OnButtonClickListener = null;
	}
	
	public void setData(List<iWizardZigbeeDevice> iWizardZigbeeDeviceList)
	{
		m_iWizardZigbeeDeviceList = iWizardZigbeeDeviceList;
	}
	
	public int getCount() {
		return m_iWizardZigbeeDeviceList.size();
	}

	public long getItemId(int position) {
	    return position;
	}

	public Object getItem(int position) {
	    return m_iWizardZigbeeDeviceList.get(position);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Index for the owner lookup loop below.
		int i =0;
		iWizardZigbeeDeviceHolder viewHolder = null;
		if (convertView == null) 
		{
			viewHolder = new iWizardZigbeeDeviceHolder();
			// Inflated without a parent, so the XML root's layout_ attributes are not applied.
			convertView = m_LayoutInflater.inflate(R.layout.zigbee_iwizard_device_list_item, null);		
			
			viewHolder.icon = (ImageView)convertView.findViewById(R.id.zigbee_iwizard_sensor_item_image_Snapshot);
			viewHolder.tagAlias = (TextView)convertView.findViewById(R.id.zigbee_iwizard_sensor_item_text_SourceInfoA);	
			viewHolder.tagType = (TextView)convertView.findViewById(R.id.zigbee_iwizard_sensor_item_text_SourceInfoB);		
			viewHolder.tagSourceOwner = (TextView)convertView.findViewById(R.id.zigbee_iwizard_sensor_item_text_SourceInfoC);		
			convertView.setTag(viewHolder);
			viewHolder.tagSetupButton = (ImageButton)convertView.findViewById(R.id.zigbee_iwizard_sensor_item_button_Configuration);
			// Keeps the button from taking focus, so taps on the rest of the row still reach the
			// ListView as item clicks.
			viewHolder.tagSetupButton.setFocusable(false);
			viewHolder.tagSetupButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The tag is set at the end of each bind, so this is the row's current
					// position.
					int position = (Integer)v.getTag();
					m_OnButtonClickListener.onClick(position,v);
				}
			});		
			

		}
		else
		{
			viewHolder = (iWizardZigbeeDeviceHolder) convertView.getTag();
		} 
		try {
			iWizardZigbeeDevice TargetiWizardZigbeeDevice = m_iWizardZigbeeDeviceList.get(position);
			viewHolder.m_iWizardZigbeeDevice = TargetiWizardZigbeeDevice;
			// Types 0 to 4 each get their own icon and label. Any other value gets the none
			// drawable and COMMON_NONE. Every case decodes its bitmap again on each bind.
			switch (TargetiWizardZigbeeDevice.m_nDeviceType)
			{
				case 0:	// door sensor
					viewHolder.icon.setImageBitmap(BitmapFactory.decodeResource(m_LayoutInflater.getContext().getResources(), R.drawable.compro_zigbee_door));
					viewHolder.tagType.setText(m_Locale.IDS_ZBG_SENSOR_TYPE_DOOR);
					break;
				case 1:	// motion sensor
					viewHolder.icon.setImageBitmap(BitmapFactory.decodeResource(m_LayoutInflater.getContext().getResources(), R.drawable.compro_zigbee_pir));
					viewHolder.tagType.setText(m_Locale.IDS_ZBG_SENSOR_TYPE_PIR);
					break;
				case 2:	// remote
					viewHolder.icon.setImageBitmap(BitmapFactory.decodeResource(m_LayoutInflater.getContext().getResources(), R.drawable.none));
					viewHolder.tagType.setText(m_Locale.IDS_ZBG_SENSOR_TYPE_REMOTE);
					break;
				case 3:	// IO box
					viewHolder.icon.setImageBitmap(BitmapFactory.decodeResource(m_LayoutInflater.getContext().getResources(), R.drawable.compro_zigbee_iobox));
					viewHolder.tagType.setText(m_Locale.IDS_ZBG_SENSOR_TYPE_IO_BOX);
					break;
				case 4:	// emergency key
					viewHolder.icon.setImageBitmap(BitmapFactory.decodeResource(m_LayoutInflater.getContext().getResources(), R.drawable.compro_zigbee_emergency));
					viewHolder.tagType.setText(m_Locale.IDS_ZBG_SENSOR_TYPE_EMERGENCY);
					break;
				default:
					viewHolder.icon.setImageBitmap(BitmapFactory.decodeResource(m_LayoutInflater.getContext().getResources(), R.drawable.none));
					viewHolder.tagType.setText(m_Locale.COMMON_NONE);				
					break;
			}

			viewHolder.tagAlias.setText(TargetiWizardZigbeeDevice.m_szName);
			// Linear scan for the first source whose cloud ID equals the device's owner ID, and
			// the loop ends at that match. For example, if the owner ID matches the entry at index
			// 2, indexes 3 and up are never checked.
			for (i=0; i<m_iWizardSourceList.size(); i++)
			{
				iWizardSource TempSource = m_iWizardSourceList.get(i);			
				
				if (TempSource.m_nSourceCloudID == TargetiWizardZigbeeDevice.m_nOwnerSourceCloudID)
				{
					// The owner line is set to "model - MAC" only when the matched source needs no
					// password. With no match, or a password-protected match, the text is left as
					// it was, which on a recycled row is from an earlier bind.
					if (TempSource.m_bNeedPassword == false)
					{
						viewHolder.tagSourceOwner.setSelected(true);
						viewHolder.tagSourceOwner.setText(TempSource.m_szModel + " - " + TempSource.m_szMac);
					}
					break;
				}
			}			
			// Stored last, so an exception earlier in the bind leaves the tag from the row's
			// previous use.
			viewHolder.tagSetupButton.setTag(position);
			
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}	
	    return convertView;
	}

	/**
	 * Removes the first element equal to obj.
	 */
	public void remove(Object obj)
	{
		m_iWizardZigbeeDeviceList.remove(obj);
	}
	
	public void remove(int position)
	{
		m_iWizardZigbeeDeviceList.remove(position);
	}
		
	
	public void insert(Object obj, int position)
	{
		// Throws ClassCastException unless obj is an iWizardZigbeeDevice, and
		// IndexOutOfBoundsException if position is outside 0 to size.
		iWizardZigbeeDevice TargetiWizardZigbeeDevice = (iWizardZigbeeDevice)obj;
		m_iWizardZigbeeDeviceList.add(position,TargetiWizardZigbeeDevice);
	}
	
	static public class iWizardZigbeeDeviceHolder
	{
		iWizardZigbeeDevice m_iWizardZigbeeDevice;
		ImageView icon;
		TextView tagAlias;
		TextView tagType;
		TextView tagSourceOwner;
		ImageButton tagSetupButton;
	}	
	
}
