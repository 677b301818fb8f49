/*
 * Lists Zigbee units, one row per CloudZigbee showing its m_szZigbeeName and a configuration
 * button. Taps on that button go to a listener set through setOnButtonsClickListener, which
 * receives the row position read from the button's tag. The tag is refreshed on each bind, so a
 * recycled row reports the position it currently shows.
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
import com.mitato.cloud.object.CloudSource;
import com.mitato.cloud.object.CloudZigbee;

import java.util.List;

public class CloudZigbeeAdapter extends BaseAdapter{

	private MainActivity m_Owner;
	private LayoutInflater m_LayoutInflater;
	private String m_szUserName;
	private List<CloudZigbee> m_ZigbeeList;
	private List<CloudSource> m_SourceList;

	public static class ZigbeeViewHolder 
	{
		public CloudZigbee tagZigbee;
		public TextView tagZigbeeName;
		public ImageView tagSnapshot;
		public ImageButton tagConfig;
	}
	private OnButtonsClickListener m_OnButtonClickListener;
	
	public CloudZigbeeAdapter(Context context, String username, List<CloudZigbee> ZigbeeList, List<CloudSource> SourceList){
		// The context must be a MainActivity; any other Context throws ClassCastException here.
		m_Owner = (MainActivity) context;
		m_LayoutInflater = LayoutInflater.from(context);
		m_szUserName = username;
		m_ZigbeeList = ZigbeeList;
		m_SourceList = SourceList;
	}
	
	@Override
	public int getCount() {
		return m_ZigbeeList.size();
	}

	@Override
	public Object getItem(int position) {
		return m_ZigbeeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// All rows report id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		CloudZigbeeAdapter.ZigbeeViewHolder viewHolder;
		
		if( convertView == null ){
			
			viewHolder = new CloudZigbeeAdapter.ZigbeeViewHolder();
			convertView = m_LayoutInflater.inflate( R.layout.zigbee_list_item , null );
			viewHolder.tagZigbeeName = (TextView) convertView.findViewById( R.id.zigbee_list_text_InfoA );
			viewHolder.tagConfig = (ImageButton) convertView.findViewById( R.id.zigbee_list_button_Configuration );
			// Made once per inflated row and kept on reuse; it relies on the tag set below rather
			// than capturing the position.
			viewHolder.tagConfig.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = (Integer) v.getTag();
					// Throws NullPointerException if no listener was set before the first tap.
					m_OnButtonClickListener.onClick(pos, v);
				}
			});
			convertView.setTag( viewHolder );
		}else{
			viewHolder = (CloudZigbeeAdapter.ZigbeeViewHolder) convertView.getTag();
		}
		// Set before the try block so the button tag matches this position even if reading the
		// item fails.
		viewHolder.tagConfig.setTag(position);

		try{
			CloudZigbee Zigbee = m_ZigbeeList.get(position);  
			viewHolder.tagZigbee = Zigbee;
			viewHolder.tagZigbeeName.setText(Zigbee.m_szZigbeeName);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return convertView;
	}
	
	public void setOnButtonsClickListener(OnButtonsClickListener listener) {
		m_OnButtonClickListener = listener;
	}

	public interface OnButtonsClickListener {
		void onClick(int position, View v);
	}

}
