/*
 * Backs the wizard's list of discovered sources. Each row shows a snapshot thumbnail, the model
 * text and the IP address, plus a setup button. The third info text and the delete button are
 * hidden once, when a row is inflated, and a holder kept as the view tag is reused after that. On
 * every bind the snapshot bytes are decoded and scaled, with a bundled image used when there are
 * no bytes or they fail to decode. The setup button carries its row position as a tag, and its
 * listener passes that position to the registered OnButtonsClickListener.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitato.R;
import com.mitato.config.LocaleParser;
import com.mitato.iwizard.iWizardSource;

import java.util.List;

public class CloudiWizardSourceAdapter extends BaseAdapter {

	/**
	 * Must be set before any setup button is clicked, since the click handler calls it without a
	 * null check.
	 */
	private OnButtonsClickListener m_OnButtonClickListener = null;
	private LayoutInflater m_LayoutInflater;
	/**
	 * Held by reference. remove and insert change the caller's list, and after release getCount no
	 * longer works.
	 */
	private List<iWizardSource> m_iWizardSourceList;
	
	public interface OnButtonsClickListener
	{
		public void onClick(int position, View v);
	}
	
	public void setOnButtonsClickListener(OnButtonsClickListener onButtonClickListener)
	{
		m_OnButtonClickListener = onButtonClickListener;
	}
	
	public CloudiWizardSourceAdapter(Context context, List<iWizardSource> iWizardSourceList, LocaleParser locale)
	{
		m_LayoutInflater = LayoutInflater.from(context);
		m_iWizardSourceList = iWizardSourceList;
	}

	public void release()
	{
		m_LayoutInflater = null;
		m_iWizardSourceList =null;
		m_OnButtonClickListener = null;
	}
	
	public void setData(List<iWizardSource> iWizardSourceList)
	{
		m_iWizardSourceList = iWizardSourceList;
	}
	
	public int getCount() {
		return m_iWizardSourceList.size();
	}

	public long getItemId(int position) {
	    return position;
	}

	public Object getItem(int position) {
	    return m_iWizardSourceList.get(position);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		SourceViewHolder viewHolder = null;
		if (convertView == null) 
		{
			viewHolder = new SourceViewHolder();
			// Inflated with a null parent, so the root's layout_ attributes from the XML are not
			// applied.
			convertView = m_LayoutInflater.inflate(R.layout.source_list_item, null);		
			
			((TextView)convertView.findViewById(R.id.SourceList_text_SourceInfoC)).setVisibility(View.GONE);
			((ImageButton)convertView.findViewById(R.id.SourceList_button_Delete)).setVisibility(View.GONE);
			
			viewHolder.tagSnapshot = (ImageView)convertView.findViewById(R.id.SourceList_image_Snapshot);
			viewHolder.tagModel = (TextView)convertView.findViewById(R.id.SourceList_text_SourceInfoA);
			viewHolder.tagIP = (TextView)convertView.findViewById(R.id.SourceList_text_SourceInfoB);		
			
			convertView.setTag(viewHolder);
			viewHolder.tagSourceSetupButton = (ImageButton)convertView.findViewById(R.id.SourceList_button_SourceConfiguration);
			// A focusable button inside a ListView row stops the row itself from receiving item
			// clicks, so focus is turned off here.
			viewHolder.tagSourceSetupButton.setFocusable(false);
			viewHolder.tagSourceSetupButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Reads the position stored during the latest bind, so a recycled row reports
					// its current position.
					int position = (Integer)v.getTag();
					m_OnButtonClickListener.onClick(position,v);
				}
			});		
			

		}
		else
		{
			viewHolder = (SourceViewHolder) convertView.getTag();
		} 
		try {
			iWizardSource TargetiWizardSource = m_iWizardSourceList.get(position);
			viewHolder.m_iWizardSource = TargetiWizardSource;
			Bitmap bitmap = null;
			try {
				if (TargetiWizardSource.GetSnapshot() != null)
				{
					// decodeByteArray returns null for undecodable bytes. getWidth then throws,
					// the catch below runs, and the bundled image is used.
					Bitmap pic=BitmapFactory.decodeByteArray(TargetiWizardSource.GetSnapshot(), 0, TargetiWizardSource.GetSnapshot().length) ;
					int width=pic.getWidth();
					int height=pic.getHeight();
					if (width != 0 && height != 0)
					{
						// Scales to 93 by 70 without keeping the aspect ratio. A 186x140 snapshot
						// gets 0.5 on both axes, but a 100x100 one gets 0.93 by 0.7 and is
						// stretched.
						float scaleWidth = ((float) 93) / width;
						float scaleHeight = ((float) 70) / height;
						Matrix matrix = new Matrix();
						matrix.postScale(scaleWidth, scaleHeight);
						bitmap=Bitmap.createBitmap(pic, 0, 0,width,height,matrix,true) ;
					}	
				}
			} catch (Exception e) {
				e.printStackTrace();
				bitmap = null;
			}		
			// Covers a missing snapshot, a zero-sized one, and any decode or scale failure.
			if (bitmap == null)
			{
				bitmap = BitmapFactory.decodeResource(m_LayoutInflater.getContext().getResources(), R.drawable.list_snapshot_failt);
			}		
			
			viewHolder.tagSnapshot.setImageBitmap(bitmap);	
			viewHolder.tagModel.setText(TargetiWizardSource.m_szModel);
			viewHolder.tagIP.setText(TargetiWizardSource.m_szIPAddress);
			// Set on every bind so the click listener always sees this row's current position.
			viewHolder.tagSourceSetupButton.setTag(position);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}	
	    return convertView;
	}

	/**
	 * Removes the first element equal to obj and does nothing if there is none.
	 */
	public void remove(Object obj)
	{
		m_iWizardSourceList.remove(obj);
	}
	
	public void remove(int position)
	{
		m_iWizardSourceList.remove(position);
	}
		
	
	public void insert(Object obj, int position)
	{
		// Throws ClassCastException unless obj is an iWizardSource.
		iWizardSource TargetiWizardSource = (iWizardSource)obj;
		m_iWizardSourceList.add(position,TargetiWizardSource);
	}
	
	static public class SourceViewHolder
	{
		iWizardSource m_iWizardSource;
		ImageView tagSnapshot;
		TextView tagModel;
		TextView tagIP;
		ImageButton tagSourceSetupButton;
	}	
	
}
