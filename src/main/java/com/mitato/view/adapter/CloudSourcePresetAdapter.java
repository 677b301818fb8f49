/*
 * Binds a list of cloud preset points to list rows, each showing the preset name, a snapshot
 * decoded from Base64 text, and a configuration button. getView inflates a row only when the list
 * passes no recycled view, and keeps that row's widgets in a SourcePresetHolder stored as the
 * row's tag so later binds can skip the lookups. The configuration button gets one click listener
 * per inflated row. That listener reads the row position from the button's tag, which every bind
 * rewrites, and passes it to the listener given to SetOnButtonsClickListener. The adapter keeps
 * the caller's list by reference, so changes to that list appear on the next bind.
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

import com.mitato.MainActivity;
import com.mitato.R;
import com.mitato.cloud.object.CloudPresetPointData;
import com.mitato.tool.Base64;

import java.util.List;

public class CloudSourcePresetAdapter extends BaseAdapter {
	
	public static class SourcePresetHolder {
		public ImageView tagPresetSnapshot;
		public ImageButton tagPresetSetup;
		public TextView tagPresetName;
		
		public CloudPresetPointData tagSourcePreset;
	}
	public interface OnButtonsClickListener {
		void onClick(int position, View v);
	}
	
	
	private LayoutInflater m_LayoutInflater;	
	private List<CloudPresetPointData> m_PresetList = null;
	/**
	 * When false, every row hides the configuration button; when true, only home presets hide it.
	 */
	private boolean m_bShowConfigBtn = true;
	private MainActivity m_Owner;
	private OnButtonsClickListener m_OnButtonClickListener;
	
	public CloudSourcePresetAdapter(Context context, List<CloudPresetPointData> PresetList, boolean bShowConfigBtn) {
		super();
		m_Owner = (MainActivity) context;
		m_LayoutInflater = LayoutInflater.from(context);
		this.m_PresetList = PresetList;
		m_bShowConfigBtn = bShowConfigBtn;
	}
	
	public void SetOnButtonsClickListener(OnButtonsClickListener listener){
		m_OnButtonClickListener = listener;
	}
	
	@Override
	public int getCount() {
		return m_PresetList.size();
	}

	@Override
	public Object getItem(int position) {
		return m_PresetList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so an id follows the slot rather than the preset if the
		// list is reordered.
		return position;
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		SourcePresetHolder viewHolder = null;
		CloudPresetPointData SourcePreset = m_PresetList.get(position);
		if (convertView == null) {
			viewHolder = new SourcePresetHolder();
			convertView = m_LayoutInflater.inflate(R.layout.source_preset_list_item, null);
			
			viewHolder.tagPresetSnapshot = (ImageView) convertView.findViewById(R.id.presetItem_image_Snapshot);
			viewHolder.tagPresetName = (TextView) convertView.findViewById(R.id.presetItem_text_Name);
			viewHolder.tagPresetSetup = (ImageButton) convertView.findViewById(R.id.presetItem_button_Configuration);
			// Left unfocusable so that a button inside the row does not stop the list row itself
			// from receiving item clicks.
			viewHolder.tagPresetSetup.setFocusable(false);
			viewHolder.tagPresetSetup.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position is read from the tag written at bind time rather than captured
					// here, because this listener stays with the view while the view is recycled
					// for other positions. SetOnButtonsClickListener must have been called before
					// any click, since the listener is used directly.
					int pos = (Integer)v.getTag();
					m_OnButtonClickListener.onClick(pos, v);
				}
			});
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (SourcePresetHolder)convertView.getTag();
		}
		try {
			viewHolder.tagSourcePreset = SourcePreset;
			
			viewHolder.tagPresetName.setText(SourcePreset.m_szPresetName);
			
			Bitmap SnapshotImage = null;
			if(SourcePreset.m_szSnapshotBase64 != null && SourcePreset.m_szSnapshotBase64.length() >= 0) {
				try {
					byte[] pSnapshotData = Base64.decode(SourcePreset.m_szSnapshotBase64);
					BitmapFactory.Options bfOtions = new BitmapFactory.Options();
					bfOtions.inPurgeable = true;
					// A sample size of 2 decodes at half width and half height, so a 640x480
					// snapshot becomes a 320x240 bitmap with a quarter of the pixels.
					bfOtions.inSampleSize = 2;
					SnapshotImage = BitmapFactory.decodeByteArray(pSnapshotData, 0, pSnapshotData.length, bfOtions);
				} catch(Exception e) {}
			}
			// A failed decode leaves the bitmap null, and setting null clears the image, so a
			// recycled row never shows the previous preset's snapshot.
			viewHolder.tagPresetSnapshot.setImageBitmap(SnapshotImage);
			
			// Visibility is set in both branches because a recycled view may arrive with the
			// button in the other state.
			if(SourcePreset.m_bIsHome || !m_bShowConfigBtn) {
				viewHolder.tagPresetSetup.setVisibility(View.GONE);
			}
			else {
				viewHolder.tagPresetSetup.setVisibility(View.VISIBLE);
			}
			viewHolder.tagPresetSetup.setTag(position);
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

}
