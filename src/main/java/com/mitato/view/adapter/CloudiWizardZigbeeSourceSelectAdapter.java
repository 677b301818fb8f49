/*
 * Shows each wizard source as a list row with a fixed-size snapshot thumbnail, a "model - MAC"
 * line and an IP line. getView inflates a row only when no recycled view is passed in, and caches
 * its views in a holder stored as the row's tag. The adapter keeps the caller's list by reference,
 * so setData, remove and insert act directly on that list.
 */
package com.mitato.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitato.R;
import com.mitato.iwizard.iWizardSource;

import java.util.List;

public class CloudiWizardZigbeeSourceSelectAdapter extends BaseAdapter {

	private LayoutInflater m_LayoutInflater;
	private List<iWizardSource> m_iWizardSourceList;
	/**
	 * Caches one row's views and the source last bound to it, so a recycled row skips the
	 * findViewById lookups.
	 */
	public static class SourceViewHolder {
		TextView tagModel;
		TextView tagIP;
		ImageView tagSnapshot;
		iWizardSource m_iWizardSource;
	}

	public CloudiWizardZigbeeSourceSelectAdapter(Context c,List<iWizardSource> iWizardSourceList) {
		m_LayoutInflater = LayoutInflater.from(c);
		// The list is assigned, not copied, so later changes the caller makes to it show up in
		// this adapter.
		m_iWizardSourceList = iWizardSourceList;
	}

	public void release() {
		m_LayoutInflater = null;
		m_iWizardSourceList = null;
		m_OnButtonClickListener = null;
	}

	public void setData(List<iWizardSource> data) {
		m_iWizardSourceList = data;
	}

	@Override
	public int getCount() {
		return m_iWizardSourceList.size();
	}

	@Override
	public Object getItem(int position) {
		return m_iWizardSourceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row index, so it changes for an item whenever rows before it are
		// removed or inserted.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SourceViewHolder viewHolder;
		
		if (convertView == null) {
			viewHolder = new SourceViewHolder();
			convertView = m_LayoutInflater.inflate(R.layout.zigbee_iwizard_device_source_select_list_item, null);
			viewHolder.tagSnapshot = (ImageView) convertView.findViewById(R.id.zigbee_iwizard_device_source_select_item_image_Snapshot);
			viewHolder.tagModel = (TextView) convertView.findViewById(R.id.zigbee_iwizard_device_source_select_item_text_SourceInfoA);
			viewHolder.tagIP = (TextView) convertView.findViewById(R.id.zigbee_iwizard_device_source_select_item_text_SourceInfoB);
			convertView.setTag(viewHolder);
		} else {
			viewHolder =  (SourceViewHolder) convertView.getTag();
		}
        try{
			iWizardSource TargetiWizardSource = m_iWizardSourceList.get(position);
			viewHolder.m_iWizardSource = TargetiWizardSource;
			
			Bitmap thumbNail = null;
			// If decodeByteArray cannot decode the bytes it returns null, and the getWidth call
			// then throws. The catch turns that into a null thumbnail, which falls back to the
			// placeholder below.
			try{
				if(TargetiWizardSource.GetSnapshot() != null){
					Bitmap Snapshot = null;
					
					Snapshot = BitmapFactory.decodeByteArray(TargetiWizardSource.GetSnapshot(), 0, TargetiWizardSource.GetSnapshot().length);
					int SnapshotWidth = Snapshot.getWidth();    	    
					int SnapshotHeight = Snapshot.getHeight();
					
					if((SnapshotWidth != 0) && (SnapshotHeight != 0)){
						final int WIDTH = 93;
						final int HEIGHT = 70;
						
						// 計算縮放比例
						float scaleWidth = ((float) WIDTH / SnapshotWidth);    
						// The two axes scale separately, so every snapshot ends up about 93x70 and
						// loses its aspect ratio. For example, 200x100 gives factors 0.465 and
						// 0.7.
						float scaleHeight = ((float) HEIGHT / SnapshotHeight);    
						Matrix matrix = new Matrix();    
						matrix.postScale(scaleWidth, scaleHeight);    
						
						// 得到新的圖片
						thumbNail = Bitmap.createBitmap(Snapshot, 0, 0, SnapshotWidth, SnapshotHeight, matrix, true);
					}
				}
			} catch(Exception e){
				thumbNail = null;
				e.printStackTrace();
			}
			
			// The placeholder covers a null snapshot, a zero-size snapshot and a failed decode.
			if(thumbNail == null){
				thumbNail = BitmapFactory.decodeResource(m_LayoutInflater.getContext().getResources(), R.drawable.list_snapshot_failt);
			}
			
			viewHolder.tagSnapshot.setImageBitmap(thumbNail);
			viewHolder.tagModel.setSelected(true);
			// For example, a model "X" with MAC "Y" shows as "X - Y".
			viewHolder.tagModel.setText(TargetiWizardSource.m_szModel + " - " + TargetiWizardSource.m_szMac);
			viewHolder.tagIP.setText(TargetiWizardSource.m_szIPAddress);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return convertView;
	}

	/**
	 * Removes the first element equal to the argument. A boxed Integer argument lands here, not in
	 * the index-based overload.
	 */
	public void remove(Object remove) {
		m_iWizardSourceList.remove(remove);

	}

	public void remove(int position) {
		m_iWizardSourceList.remove(position);
	}

	/**
	 * Throws ClassCastException for anything that is not an iWizardSource, and shifts later rows
	 * down by one.
	 */
	public void insert(Object insert, int position) {
		iWizardSource TargetiWizardSource = (iWizardSource) insert;
		m_iWizardSourceList.add(position, TargetiWizardSource);
	}
	
	private OnButtonsClickListener m_OnButtonClickListener;
	
	public interface OnButtonsClickListener{
		public void onClick(int position, View v);
	}
	
	public void SetOnButtonsClickListener(OnButtonsClickListener onButtonsClickListener){
        m_OnButtonClickListener = onButtonsClickListener;
    }
}
