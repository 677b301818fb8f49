/*
 * Binds the sharing permission entries for a source to list rows. Each row shows either a checkbox
 * or an image, together with a text whose colour marks whether the entry is enabled. The checkbox
 * state is derived from one bit of the permission mask in the entry's sharing setting. Widgets are
 * kept in a SourceMenuHolder stored as the view's tag. A fresh click listener is set on the
 * checkbox each bind; it reads the row position from the checkbox tag and forwards it to the
 * listener set through SetOnButtonsClickListener.
 */
package com.mitato.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitato.MainActivity;
import com.mitato.R;
import com.mitato.cloud.object.CloudSourceSharingConfigMenu;

import java.util.List;

public class CloudSourceSharingConfigAdapter extends BaseAdapter {
	
	public static class SourceMenuHolder {
		public TextView tagItemText;
		public CheckBox tagCheckbox;
		public ImageView tagImageView;
		
		public CloudSourceSharingConfigMenu tagSourceMenu;
	}
	public interface OnButtonsClickListener {
		void onClick(int position, View v);
	}

	
	private LayoutInflater m_LayoutInflater;	
	private List<CloudSourceSharingConfigMenu> m_MenuList = null;
	private MainActivity m_Owner;
	private OnButtonsClickListener m_OnButtonClickListener;
	
	public CloudSourceSharingConfigAdapter(Context context, List<CloudSourceSharingConfigMenu> MenuList) {
		super();
		m_Owner = (MainActivity) context;
		m_LayoutInflater = LayoutInflater.from(context);
		this.m_MenuList = MenuList;
	}
	
	public void SetOnButtonsClickListener(OnButtonsClickListener listener){
		m_OnButtonClickListener = listener;
	}
	
	@Override
	public int getCount() {
		return m_MenuList.size();
	}

	@Override
	public Object getItem(int position) {
		return m_MenuList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		SourceMenuHolder viewHolder = null;
		CloudSourceSharingConfigMenu SourceSharingConfigMenu = m_MenuList.get(position);
		
		if (convertView == null) {
			viewHolder = new SourceMenuHolder();
			convertView = m_LayoutInflater.inflate(R.layout.source_sharing_config_item, null);
			viewHolder.tagCheckbox = (CheckBox) convertView.findViewById(R.id.Source_sharing_config_item_checkBox);
			viewHolder.tagImageView = (ImageView) convertView.findViewById(R.id.Source_sharing_config_item_Image);
			viewHolder.tagItemText = (TextView) convertView.findViewById(R.id.Source_sharing_config_item_Text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (SourceMenuHolder)convertView.getTag();
		}
		try {
			viewHolder.tagSourceMenu = SourceSharingConfigMenu;
			
			// The checkbox and the image are shown one at a time: m_bShowChecked picks the
			// checkbox, otherwise the image appears in its place.
			if(SourceSharingConfigMenu.m_bShowChecked) {
				viewHolder.tagCheckbox.setVisibility(View.VISIBLE);
				viewHolder.tagImageView.setVisibility(View.GONE);
			} else {
				viewHolder.tagCheckbox.setVisibility(View.GONE);
				viewHolder.tagImageView.setVisibility(View.VISIBLE);
			}
				
			// Tagged on every bind so the click listener reports the position this recycled row
			// now represents.
			viewHolder.tagCheckbox.setTag(position);
			viewHolder.tagCheckbox.setEnabled(SourceSharingConfigMenu.m_bEnable);
			
			// Example: with mask index 3 the tested bit is 1L << 3 = 8. A mask of 10 (binary 1010)
			// ANDed with 8 gives 8, so the box is checked, while a mask of 5 (binary 0101) gives
			// 0, so it is not. A disabled entry is always shown unchecked, whatever its mask says.
			if(SourceSharingConfigMenu.m_bEnable) {
				// Checked when this item's bit is set in the permission mask
				boolean bAllow = (SourceSharingConfigMenu.m_SharingSetting.m_nPermissionMask & (1L << SourceSharingConfigMenu.m_nPermissionMaskIndex)) > 0;
				viewHolder.tagCheckbox.setChecked(bAllow);
			}
			else {
				viewHolder.tagCheckbox.setChecked(false);
			}
			
			// Setting the listener here replaces any listener from the row's earlier use.
			// SetOnButtonsClickListener must have been called before a click, because the listener
			// is used without a check.
			viewHolder.tagCheckbox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = (Integer)v.getTag();
					m_OnButtonClickListener.onClick(pos, v);
				}
			});
			
			viewHolder.tagItemText.setSelected(true);
			viewHolder.tagItemText.setText(SourceSharingConfigMenu.m_szItemText);
			// Enabled entries use white text and disabled ones dark gray, matching the disabled
			// checkbox above.
			viewHolder.tagItemText.setTextColor(SourceSharingConfigMenu.m_bEnable ? Color.WHITE : Color.DKGRAY);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

}
