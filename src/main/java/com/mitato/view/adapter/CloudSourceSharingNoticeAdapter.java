/*
 * Binds incoming source sharing notices to rows that show the source alias and the owner's account
 * id, each row with agree and ignore buttons. Both buttons hand their view to
 * fireOnItemButtonClick from CloudBaseAdapter. The buttons carry the row position in their tag,
 * which every bind rewrites, so a recycled row always reports its current position. A
 * DataSetObserver registered at construction calls the all-cleared listener whenever a reported
 * data change leaves the list empty. The adapter keeps the caller's list by reference, and release
 * clears that same list.
 */
package com.mitato.view.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mitato.R;
import com.mitato.cloud.object.CloudSharingNoticeData;
import com.mitato.config.LocaleParser;

import java.util.List;

public class CloudSourceSharingNoticeAdapter extends CloudBaseAdapter {
	
	public static class SharingNotificationViewHolder {
		public TextView tagSourceAlias;
		public TextView tagOwnerID;
		public ImageButton tagAgreeButton;
		public ImageButton tagIgnoreButton;
	}
	
	private LocaleParser mLocale;
	private List<CloudSharingNoticeData> mItemList;
	private LayoutInflater mInflater;
	/**
	 * Registered on this adapter itself in the constructor, so the adapter watches its own change
	 * reports.
	 */
	private DataSetObserver mDatasetObserver;
	private OnItemAllClearedListener mOnItemAllClearedListener;

	/**
	 * This empties the caller's list as well, because the adapter holds it by reference, and then
	 * drops it. After release, getCount, getItem and getView would dereference a null list, so the
	 * adapter must not be used again.
	 */
	public void release() {
		this.mItemList.clear();
		this.mItemList = null;
		this.mInflater = null;
		mOnItemAllClearedListener = null;
	}
	
	public CloudSourceSharingNoticeAdapter(Context context, List<CloudSharingNoticeData> items) {
		super();
		this.mItemList = items;
		this.mInflater = LayoutInflater.from(context);
		
		this.mDatasetObserver = new DataSetObserver() {
			@Override
			public void onChanged() {
				// The check runs on every reported change, so the listener fires again each time a
				// change is reported while the list stays empty, not just the first time.
				if(getCount() <= 0) { 
					if(mOnItemAllClearedListener != null) {
						mOnItemAllClearedListener.onAllCleared();
					}
				}
			}
		};
		
		this.registerDataSetObserver(mDatasetObserver);
	}
	
	/**
	 * Only stored; getView does not read the locale.
	 */
	public void setLocale(LocaleParser locale) {
		mLocale = locale;
	}
	
	public void setOnItemAllClearedListener(OnItemAllClearedListener listener) {
		this.mOnItemAllClearedListener = listener;
	}
	
	public interface OnItemAllClearedListener {
		public void onAllCleared();
	}
	
	/**
	 * Neither removal method reports a change itself. The all-cleared callback runs only once a
	 * data change is reported to the registered observer.
	 */
	public void removeItem(int pos) {
		this.mItemList.remove(pos);
	}
	
	public void removeAllItems() {
		this.mItemList.clear();
	}
	
	@Override
	public int getCount() {
		return this.mItemList.size();
	}

	@Override
	public Object getItem(int index) {
		return this.mItemList.get(index);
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
		SharingNotificationViewHolder viewHolder = null;
		
		if(convertView == null) {
			convertView = this.mInflater.inflate(R.layout.source_sharing_notice_item, null);
			viewHolder = new SharingNotificationViewHolder();
			
			viewHolder.tagSourceAlias = (TextView)convertView.findViewById(R.id.sharingNotificationList_text_SourceAlias);
			viewHolder.tagOwnerID = (TextView)convertView.findViewById(R.id.sharingNotificationList_text_OwnerAccountID);
			
			viewHolder.tagAgreeButton = (ImageButton)convertView.findViewById(R.id.sharingNotificationList_button_Agree);
			viewHolder.tagIgnoreButton = (ImageButton)convertView.findViewById(R.id.sharingNotificationList_button_Ignore);

			// Both buttons use the same handler; the view passed on is what tells agree from
			// ignore, and its tag gives the position.
			viewHolder.tagAgreeButton.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) { fireOnItemButtonClick(v); }
			});
			
			viewHolder.tagIgnoreButton.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) { fireOnItemButtonClick(v); }
			});
			
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (SharingNotificationViewHolder)convertView.getTag();
		}
		
		// The data is bound after the holder is found, so fresh and recycled rows both get the
		// current notice and position tags.
		CloudSharingNoticeData csn = this.mItemList.get(position);
		
		viewHolder.tagSourceAlias.setText(csn.m_szSourceAlias);
		viewHolder.tagOwnerID.setText(csn.m_szClientAccountID);

		viewHolder.tagAgreeButton.setTag(position);
		viewHolder.tagIgnoreButton.setTag(position);
		
		return convertView;
	}
}
