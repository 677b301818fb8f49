/*
 * Backs the wizard's list of access points. Each row shows the SSID, a security label with a lock
 * icon, a used marker, and a signal icon chosen from the item's level. Rows reuse a holder stored
 * as the view tag, and getView resets every holder view on each bind so a recycled row keeps
 * nothing from its earlier item. The signal icon carries its row position as a tag. Its click
 * listener reads the item from the current list and forwards the click only for customized
 * entries. setData, remove and insert change or replace the backing list, but none of them calls
 * notifyDataSetChanged.
 */
package com.mitato.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitato.R;
import com.mitato.config.LocaleParser;
import com.mitato.iwizard.iWizardAP;

import java.util.List;

public class CloudiWizardAPAdapter extends BaseAdapter {
	
	/**
	 * Starts null and must be set before a customized row's signal icon is clicked, because the
	 * click handler calls it without checking.
	 */
	private OnButtonsClickListener m_OnButtonClickListener = null;
	private LayoutInflater m_LayoutInflater;
	/**
	 * Held by reference, so remove and insert change the caller's list. After release it is null,
	 * so getCount and getView must not be called again.
	 */
	private List<iWizardAP> m_APList;
	
	public interface OnButtonsClickListener
	{
		public void onClick(int position, View v);
	}
	
	public void setOnButtonsClickListener(OnButtonsClickListener onButtonClickListener)
	{
		m_OnButtonClickListener = onButtonClickListener;
	}
	
	public CloudiWizardAPAdapter(Context context, List<iWizardAP> APs, LocaleParser locale)
	{
		m_LayoutInflater = LayoutInflater.from(context);
		m_APList = APs;
	}

	public void release()
	{
		m_LayoutInflater = null;
		m_APList =null;		
	}
	
	public void setData(List<iWizardAP> APs)
	{
		m_APList = APs;
	}
	
	public int getCount() {
		return m_APList.size();
	}

	/**
	 * The id is just the position, so an item's id changes when items are inserted or removed
	 * before it.
	 */
	public long getItemId(int position) {
	    return position;
	}

	public Object getItem(int position) {
	    return m_APList.get(position);
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		iWizardAPHolder viewHolder = null;
		if (convertView == null) 
		{
			viewHolder = new iWizardAPHolder();
			// Inflating with a null parent drops the root's layout_ attributes, so width and
			// height are set explicitly on the wrapper view just below.
			convertView = m_LayoutInflater.inflate(R.layout.iwizard_ap_item, null);
			viewHolder.tagAPSingle = (ImageView)convertView.findViewById(R.id.iwizard_ap_image_APSingle);
			viewHolder.tagAPLock = (ImageView)convertView.findViewById(R.id.iwizard_ap_image_APLock);
			viewHolder.tagAPUsed = (ImageView)convertView.findViewById(R.id.iwizard_ap_image_APUsed);
			viewHolder.tagAPName = (TextView)convertView.findViewById(R.id.iwizard_ap_text_APName);
			viewHolder.tagAPSecurityMode = (TextView)convertView.findViewById(R.id.iwizard_ap_text_APSecurityMode);
			convertView.setTag(viewHolder);
			
			RelativeLayout.LayoutParams LP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			convertView.findViewById(R.id.iwizard_ap_wrapper_Root).setLayoutParams(LP);
			// Attached only when a new row is inflated. A recycled row keeps this listener and
			// gets a new position through the tag set during binding.
			viewHolder.tagAPSingle.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					int position = (Integer)v.getTag();
					// Uses the list as it is at click time, so the item looked up is whatever now
					// sits at the position from the row's last bind.
					iWizardAP AP = (iWizardAP)m_APList.get(position);
					if (AP.m_bCustomized)
						m_OnButtonClickListener.onClick(position,v);
				}
			});		
			
			
		}
		else
		{
			viewHolder = (iWizardAPHolder) convertView.getTag();
		} 
		// Any exception while binding is printed and the row is returned only partly bound.
		try {
			iWizardAP AP = (iWizardAP)m_APList.get(position);
			viewHolder.m_iWizardAP = AP;
			viewHolder.tagAPName.setText(AP.m_szSSID);
			viewHolder.tagAPSingle.setTag(position);	// read back by the click listener
			// Customized entries show only the name in black and a setup icon. The security label
			// is emptied and hidden, and the lock and used icons are cleared.
			if (AP.m_bCustomized)
			{
				viewHolder.tagAPName.setTextColor(Color.BLACK);
				viewHolder.tagAPUsed.setImageResource(R.drawable.none);
				viewHolder.tagAPSecurityMode.setText("");
				viewHolder.tagAPSecurityMode.setVisibility(View.GONE);	
				viewHolder.tagAPLock.setImageResource(R.drawable.none);	
				viewHolder.tagAPSingle.setImageResource(R.drawable.list_setup);				
			}
			else
			{
				viewHolder.tagAPSecurityMode.setVisibility(View.VISIBLE);
				// Selected rows use the colored drawables and name color rgb(35, 67, 116).
				// Unselected rows use black text and the plain drawables.
				if (AP.m_bSelected)
				{
					viewHolder.tagAPName.setTextColor(Color.rgb(35, 67, 116));
					viewHolder.tagAPUsed.setImageResource(R.drawable.wifi_used);	
					
					// Security 0 shows no label or lock, 1 shows WEP, 2 shows WPA, and any other
					// value shows WPA2.
					if (AP.m_nSecurity ==0)
					{
						viewHolder.tagAPSecurityMode.setText("");
						viewHolder.tagAPLock.setImageResource(R.drawable.none);	
					}
					else
					{
						if(AP.m_nSecurity ==1)
							viewHolder.tagAPSecurityMode.setText("WEP");	
						else if(AP.m_nSecurity ==2)
							viewHolder.tagAPSecurityMode.setText("WPA");	
						else
							viewHolder.tagAPSecurityMode.setText("WPA2");
						viewHolder.tagAPLock.setImageResource(R.drawable.wifi_lock_color);	
					}
					// A level of -60 or higher picks wifi_3. From -61 to -70 it picks wifi_2, and
					// anything lower picks wifi_1. For example, -65 fails the first test and
					// passes the second, so it gets wifi_2.
					if (AP.m_nSingleLevel >= -60)	
						viewHolder.tagAPSingle.setImageResource(R.drawable.wifi_3_color);
					else if (AP.m_nSingleLevel >= -70)
						viewHolder.tagAPSingle.setImageResource(R.drawable.wifi_2_color);
					else
						viewHolder.tagAPSingle.setImageResource(R.drawable.wifi_1_color);
				}
				else
				{
					viewHolder.tagAPName.setTextColor(Color.BLACK);
					viewHolder.tagAPUsed.setImageResource(R.drawable.none);
					
					if (AP.m_nSecurity ==0)
					{
						viewHolder.tagAPSecurityMode.setText("");
						viewHolder.tagAPLock.setImageResource(R.drawable.none);	
					}
					else
					{
						if(AP.m_nSecurity ==1)
							viewHolder.tagAPSecurityMode.setText("WEP");	
						else if(AP.m_nSecurity ==2)
							viewHolder.tagAPSecurityMode.setText("WPA");	
						else
							viewHolder.tagAPSecurityMode.setText("WPA2");
						viewHolder.tagAPLock.setImageResource(R.drawable.wifi_lock);	
					}
					if (AP.m_nSingleLevel >= -60)	
						viewHolder.tagAPSingle.setImageResource(R.drawable.wifi_3);
					else if (AP.m_nSingleLevel >= -70)
						viewHolder.tagAPSingle.setImageResource(R.drawable.wifi_2);
					else
						viewHolder.tagAPSingle.setImageResource(R.drawable.wifi_1);
				}
			}

		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	    return convertView;
	}

	/**
	 * Removes the first element equal to obj. Nothing changes if no element matches.
	 */
	public void remove(Object obj)
	{
		m_APList.remove(obj);
	}
	
	public void remove(int position)
	{
		m_APList.remove(position);
	}
	
	
	/**
	 * Throws ClassCastException unless obj is an iWizardAP, and IndexOutOfBoundsException unless 0
	 * <= position <= size.
	 */
	public void insert(Object obj, int position)
	{
		iWizardAP AP = (iWizardAP)obj;
		m_APList.add(position,AP);
	}
	static public class iWizardAPHolder
	{
		iWizardAP m_iWizardAP;
		ImageView tagAPSingle;		
		ImageView tagAPLock;
		ImageView tagAPUsed;
		TextView tagAPName;
		TextView tagAPSecurityMode;
	}
}
