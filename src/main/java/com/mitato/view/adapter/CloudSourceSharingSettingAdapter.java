/*
 * Shows the accounts a source is shared with, one row per sharing setting with the friend account
 * id and delete and config buttons. Rows are inflated only when no recycled view is given, and
 * their widgets are kept in a ViewHolder stored as the view's tag. Both buttons hand their view to
 * fireOnItemButtonClick from CloudBaseAdapter. Each bind writes the row position into both button
 * tags. insert and remove change the caller's list directly, since the adapter holds that list by
 * reference.
 */
package com.mitato.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mitato.R;
import com.mitato.cloud.object.CloudSourceSharingSetting;

import java.util.List;

public class CloudSourceSharingSettingAdapter extends CloudBaseAdapter {
	public static class ViewHolder {
		TextView tagFriendID;
		
		ImageButton tagDelete;
		ImageButton tagConfig;
	}
	
	List<CloudSourceSharingSetting> mItemList;
	
	LayoutInflater mInflater;
	String mDeleteButtonString;
	
	public CloudSourceSharingSettingAdapter(Context context, List<CloudSourceSharingSetting> items) {
		this.mItemList = items;
		this.mInflater = LayoutInflater.from(context);
	}
	
	public void setDeleteButtonString(String string) {
		this.mDeleteButtonString = string;
	}
	
	/**
	 * The item must be a CloudSourceSharingSetting; any other type throws ClassCastException at
	 * the cast. The item is appended at the end.
	 */
	public void insert(Object item) {
		this.mItemList.add((CloudSourceSharingSetting)item);
	}
	
	/**
	 * Returns the removed setting. Later items shift down one position, so rows must be bound
	 * again before button tags match the list.
	 */
	public Object remove(int pos) {
		return this.mItemList.remove(pos);
	}
	
	@Override
	public int getCount() {
		return this.mItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.mItemList.get(position);
	}
	
	@Override
	public List<?> getItemList() {
		return this.mItemList;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		
		if(convertView == null) {
			convertView = this.mInflater.inflate(R.layout.source_sharing_setting_item, null);
			
			viewHolder = new ViewHolder();
			
			viewHolder.tagFriendID = (TextView)convertView.findViewById(R.id.sharingConfList_text_Friend);
			
			viewHolder.tagDelete = (ImageButton)convertView.findViewById(R.id.sharingConfList_ImageButton_Delete);
			viewHolder.tagDelete.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) { fireOnItemButtonClick(v); }
			});
			
			viewHolder.tagConfig = (ImageButton)convertView.findViewById(R.id.sharingConfList_ImageButton_Config);
			viewHolder.tagConfig.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) { fireOnItemButtonClick(v); }
			});
			
			
			
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		CloudSourceSharingSetting SourceSharingSetting = this.mItemList.get(position);
		
		viewHolder.tagFriendID.setText(SourceSharingSetting.m_szFriendAccountID);
		// Both button tags are rewritten on every bind so that a recycled row reports its current
		// position.
		viewHolder.tagDelete.setTag(position);
		viewHolder.tagConfig.setTag(position);
		
		return convertView;
	}

}
