/*
 * Backs the wizard's list of gateways. Each row shows the same gateway icon, the item's name and
 * its IP address, plus a setup button. A holder stored as the view tag is built once per inflated
 * row and reused when the row is recycled. The setup button's tag holds the row position set
 * during binding, and its click listener passes that position to the registered
 * OnButtonsClickListener. The list is held by reference, so remove and insert change the caller's
 * list directly.
 */
package com.mitato.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitato.R;
import com.mitato.iwizard.iWizardZigbee;

import java.util.List;

public class CloudiWizardZigbeeAdapter extends BaseAdapter {

	/**
	 * Starts null and must be set before a setup button can be clicked, because the listener calls
	 * it directly.
	 */
	private OnButtonsClickListener m_OnButtonClickListener = null;
	private LayoutInflater m_LayoutInflater;
	/**
	 * After release this is null, so getCount and getView must not be called again.
	 */
	private List<iWizardZigbee> m_iWizardZigbeeList;
	
	public interface OnButtonsClickListener
	{
		public void onClick(int position, View v);
	}
	
	public void setOnButtonsClickListener(OnButtonsClickListener onButtonClickListener)
	{
		m_OnButtonClickListener = onButtonClickListener;
	}
	
	public CloudiWizardZigbeeAdapter(Context context, List<iWizardZigbee> iWizardZigbeeList)
	{
		m_LayoutInflater = LayoutInflater.from(context);
		m_iWizardZigbeeList = iWizardZigbeeList;
	}

	public void release()
	{
		m_LayoutInflater = null;
		m_iWizardZigbeeList =null;
		m_OnButtonClickListener = null;
	}
	
	public void setData(List<iWizardZigbee> iWizardZigbeeList)
	{
		m_iWizardZigbeeList = iWizardZigbeeList;
	}
	
	public int getCount() {
		return m_iWizardZigbeeList.size();
	}

	public long getItemId(int position) {
	    return position;
	}

	public Object getItem(int position) {
	    return m_iWizardZigbeeList.get(position);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ZigbeeViewHolder viewHolder = null;
		if (convertView == null) 
		{
			viewHolder = new ZigbeeViewHolder();
			// The null parent means the XML root's layout_ attributes are ignored for this row.
			convertView = m_LayoutInflater.inflate(R.layout.zigbee_iwizard_zigbee_list_item, null);		
			
			viewHolder.icon = (ImageView)convertView.findViewById(R.id.zigbee_iwizard_device_item_image_Snapshot);
			viewHolder.tagDeviceName = (TextView)convertView.findViewById(R.id.zigbee_iwizard_device_item_text_SourceInfoA);	
			viewHolder.tagIP = (TextView)convertView.findViewById(R.id.zigbee_iwizard_device_item_text_SourceInfoB);		
			
			convertView.setTag(viewHolder);
			viewHolder.tagZigbeeSetupButton = (ImageButton)convertView.findViewById(R.id.zigbee_iwizard_device_item_button_Configuration);
			// Without this, the focusable button would take the row's item clicks away from the
			// ListView.
			viewHolder.tagZigbeeSetupButton.setFocusable(false);
			viewHolder.tagZigbeeSetupButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The tag is rewritten on every bind, so a recycled row passes its current
					// position.
					int position = (Integer)v.getTag();
					m_OnButtonClickListener.onClick(position,v);
				}
			});		
			

		}
		else
		{
			viewHolder = (ZigbeeViewHolder) convertView.getTag();
		} 
		try {
			iWizardZigbee TargetiWizardZigbee = m_iWizardZigbeeList.get(position);
			viewHolder.m_iWizardZigbee = TargetiWizardZigbee;
			Bitmap bitmap = null;
			
			// The same bundled gateway image is decoded again on every bind, whatever the item.
			bitmap = BitmapFactory.decodeResource(m_LayoutInflater.getContext().getResources(), R.drawable.compro_zigbee_gateway);
			viewHolder.icon.setImageBitmap(bitmap);				
			viewHolder.tagDeviceName.setText(TargetiWizardZigbee.m_szName);
			viewHolder.tagIP.setText(TargetiWizardZigbee.m_szIPAddress);
			viewHolder.tagZigbeeSetupButton.setTag(position);
			
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}	
	    return convertView;
	}

	/**
	 * Removes the first equal element, if there is one.
	 */
	public void remove(Object obj)
	{
		m_iWizardZigbeeList.remove(obj);
	}
	
	public void remove(int position)
	{
		m_iWizardZigbeeList.remove(position);
	}
		
	
	public void insert(Object obj, int position)
	{
		// Throws ClassCastException unless obj is an iWizardZigbee.
		iWizardZigbee TargetiWizardZigbee = (iWizardZigbee)obj;
		m_iWizardZigbeeList.add(position,TargetiWizardZigbee);
	}
	
	static public class ZigbeeViewHolder
	{
		iWizardZigbee m_iWizardZigbee;
		ImageView icon;
		TextView tagDeviceName;
		TextView tagIP;
		ImageButton tagZigbeeSetupButton;
	}	
	
}
