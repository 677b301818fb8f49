/*
 * Lists iWizardSource devices, each row showing a snapshot thumbnail, the model with the MAC
 * address, and the IP address. The adapter works directly on the list passed in or given to
 * setData, and remove and insert change that same list. None of these calls notify the attached
 * view, so the caller must call notifyDataSetChanged afterwards.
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

public class CloudZigbeeMasterSelectAdapter extends BaseAdapter    
{
	public static class SourceViewHolder
	{  		
		iWizardSource m_iWizardSource;
		ImageView tagSnapshot;
		TextView tagModel;
		TextView tagIP;
	}
	
    private LayoutInflater m_LayoutInflater;
    private List<iWizardSource> m_iWizardSourceList;
    private OnButtonsClickListener m_OnButtonClickListener;
    
    public interface OnButtonsClickListener 
    {
    	public void onClick(int position,View v);
    }
    
    public CloudZigbeeMasterSelectAdapter(Context context, List<iWizardSource> iWizardSourceList) 
    {   
        m_LayoutInflater = LayoutInflater.from(context);
        m_iWizardSourceList = iWizardSourceList;
    }
    
    /**
     * After this, every method that touches the list or the inflater throws NullPointerException,
     * so call it only once the adapter is no longer attached to a view.
     */
    public void release()
    {
    	m_LayoutInflater = null;
    	m_iWizardSourceList = null;
    	m_OnButtonClickListener = null;
    }
    
    /**
     * Only the reference is swapped, so the adapter and the caller share the same list.
     */
    public void setData(List<iWizardSource> data)
    {
    	this.m_iWizardSourceList = data;
    }

    public int getCount() 
    { 
        return m_iWizardSourceList.size(); 
    }
    
    public long getItemId(int pos) 
    { 
        return pos; 
    }
    
    public Object getItem(int pos) 
    { 
        return m_iWizardSourceList.get(pos); 
    }

    public View getView(int position, View convertView, ViewGroup parent) 
    {
    	SourceViewHolder viewHolder;  	
    	
    	if (convertView == null) 
    	{    		
    		viewHolder = new SourceViewHolder();
    		convertView = m_LayoutInflater.inflate(R.layout.zigbee_iwizard_device_source_select_list_item, null);
    		viewHolder.tagSnapshot = (ImageView) convertView.findViewById(R.id.zigbee_iwizard_device_source_select_item_image_Snapshot);
    		viewHolder.tagModel = (TextView) convertView.findViewById(R.id.zigbee_iwizard_device_source_select_item_text_SourceInfoA);
    		viewHolder.tagIP = (TextView) convertView.findViewById(R.id.zigbee_iwizard_device_source_select_item_text_SourceInfoB);    		
    		convertView.setTag(viewHolder);
    		
    	} 
    	else 
    	{
    		viewHolder = (SourceViewHolder) convertView.getTag();
    	}
    		    	
    	try
        {
        	iWizardSource TargetiWizardSource = m_iWizardSourceList.get(position);
        	viewHolder.m_iWizardSource = TargetiWizardSource;
        	
        	Bitmap bitmap = null;
        	try
    		{
    			if(TargetiWizardSource.GetSnapshot() != null)
    			{
    				Bitmap temp = BitmapFactory.decodeByteArray(TargetiWizardSource.GetSnapshot(), 0, TargetiWizardSource.GetSnapshot().length);
        			int width = temp.getWidth();
        			int height = temp.getHeight();
        			// A zero-sized bitmap leaves bitmap null, which also leads to the placeholder.
        			if (width != 0 && height != 0)
        			{
        				// Each axis is scaled on its own to 93x70, so the aspect ratio is not
        				// kept: a 1280x720 image gets factors 93/1280 ≈ 0.073 and 70/720 ≈ 0.097.
        				float scaleWidth = ((float) 93 / width);
            			float scaleHeight = ((float) 70 / height);
            			Matrix matrix = new Matrix();
            			matrix.postScale(scaleWidth, scaleHeight);
            			bitmap = Bitmap.createBitmap(temp, 0, 0, width, height,matrix, true);        				
        			}
        		}
    		}
    		catch(Exception e)
    		{
    			// Any failure while decoding or scaling ends here, including a null from
    			// decodeByteArray on bytes it cannot read, and the placeholder below is used.
    			e.printStackTrace();
    			bitmap = null;
    		}    		
    		
        	if(bitmap == null)
    		{
        		// The placeholder drawable is decoded again on every bind that needs it.
        		bitmap = BitmapFactory.decodeResource(m_LayoutInflater.getContext().getResources(), R.drawable.list_snapshot_failt); 
    		}
        	
        	viewHolder.tagSnapshot.setImageBitmap(bitmap);
        	viewHolder.tagModel.setSelected(true);
            viewHolder.tagModel.setText(TargetiWizardSource.m_szModel+" - "+TargetiWizardSource.m_szMac);
            viewHolder.tagIP.setText(TargetiWizardSource.m_szIPAddress);
    	}
    	catch(Exception e)
		{
			e.printStackTrace();
		}
        
        return convertView;
    }
    
    //从listView删除item
    public void remove(Object item)
    {
    	// Removes the first element equal to item; the overload that takes an int removes by
    	// position instead.
    	m_iWizardSourceList.remove(item); 
    }

    public void remove(int pos)
    {
    	// pos must lie between 0 and size-1, or the list throws IndexOutOfBoundsException.
    	m_iWizardSourceList.remove(pos); 
    }    
    
    public void insert(Object item, int pos)
    {
    	// item must be an iWizardSource or the cast throws ClassCastException, and pos may range
    	// from 0 up to the current size.
    	iWizardSource TargetiWizardSource = (iWizardSource)item;
    	m_iWizardSourceList.add(pos, TargetiWizardSource);        
    }
    
    /** 
     * setOnButtonsClickListener:设置一个点击回调. 
     */  
    public void SetOnButtonsClickListener(OnButtonsClickListener l)
    {
    	m_OnButtonClickListener = l; 
    }
       
}
