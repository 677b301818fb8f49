/*
 * Binds a list of cloud relay outputs to list rows, each showing a numbered output label and a
 * configuration button. Rows are inflated only when no recycled view is given, and their widgets
 * are kept in a SourceRelayHolder stored as the view's tag. The configuration button's click
 * listener is attached once per inflated row. It reads the row position from the button's tag,
 * which every bind refreshes, and forwards it to the listener set through
 * SetOnButtonsClickListener.
 */
package com.mitato.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mitato.MainActivity;
import com.mitato.R;
import com.mitato.cloud.object.CloudRelayData;

import java.util.List;

public class CloudSourceRelayAdapter extends BaseAdapter {
	
	public static class SourceRelayHolder {
		public TextView tagRelayName;
		public ImageButton tagRelaySetup;
		
		public CloudRelayData tagSourceRelay;
	}
	public interface OnButtonsClickListener {
		void onClick(int position, View v);
	}
	
	
	private LayoutInflater m_LayoutInflater;	
	private List<CloudRelayData> m_RelayList = null;
	private MainActivity m_Owner;
	private OnButtonsClickListener m_OnButtonClickListener;
	
	public CloudSourceRelayAdapter(Context context, List<CloudRelayData> RelayList) {
		super();
		m_Owner = (MainActivity) context;
		m_LayoutInflater = LayoutInflater.from(context);
		this.m_RelayList = RelayList;
	}
	
	public void SetOnButtonsClickListener(OnButtonsClickListener listener){
		m_OnButtonClickListener = listener;
	}
	
	@Override
	public int getCount() {
		return m_RelayList.size();
	}

	@Override
	public Object getItem(int position) {
		return m_RelayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position, not anything stored in the relay data.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		SourceRelayHolder viewHolder = null;
		CloudRelayData SourceRelay = m_RelayList.get(position);
		if (convertView == null) {
			viewHolder = new SourceRelayHolder();
			convertView = m_LayoutInflater.inflate(R.layout.source_relay_list_item, null);
			
			viewHolder.tagRelayName = (TextView) convertView.findViewById(R.id.relayItem_text_Name);
			viewHolder.tagRelaySetup = (ImageButton) convertView.findViewById(R.id.relayItem_button_Configuration);
			viewHolder.tagRelaySetup.setFocusable(false);
			viewHolder.tagRelaySetup.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position comes from the button's tag, so a recycled row reports its
					// current position rather than the one it was inflated for.
					// SetOnButtonsClickListener must have been called first, because the listener
					// is used without a check.
					int pos = (Integer)v.getTag();
					m_OnButtonClickListener.onClick(pos, v);
				}
			});
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (SourceRelayHolder)convertView.getTag();
		}
		try {
			viewHolder.tagSourceRelay = SourceRelay;
			
			// The relay index is zero-based and the label adds one after the literal 0. For
			// example, index 0 with name Gate gives "Out 01 - Gate", and index 2 with a null or
			// empty name gives "Out 03".
			if(SourceRelay.m_szRelayName != null && SourceRelay.m_szRelayName.length() > 0)
				viewHolder.tagRelayName.setText("Out 0"+ (SourceRelay.m_nRelayIndex + 1) + " - " + SourceRelay.m_szRelayName);
			else 
				viewHolder.tagRelayName.setText("Out 0"+ (SourceRelay.m_nRelayIndex + 1));
			
			// Rewritten on every bind so that the shared click listener reports this row's
			// position.
			viewHolder.tagRelaySetup.setTag(position);
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

}
