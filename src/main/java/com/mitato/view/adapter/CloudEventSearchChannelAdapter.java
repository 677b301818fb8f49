/*
 * Lists the searcher's filtered sources as checkboxes for choosing which devices an event search
 * covers. Count, rows and item lookup read the filtered list on the activity's current searcher.
 * The checked state comes from the searcher passed to the constructor. Sources that have an owner
 * are shown disabled and unchecked with an invalid-status suffix. Checkbox changes are forwarded,
 * with the row position, to a listener set by the caller.
 */
package com.mitato.view.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.mitato.MainActivity;
import com.mitato.R;
import com.mitato.cloud.event.CloudEventSearcher;
import com.mitato.cloud.object.CloudSource;

public class CloudEventSearchChannelAdapter extends BaseAdapter
{
	private LayoutInflater m_LayoutInflater;
	private MainActivity m_MainActivity;
	private CloudEventSearcher m_EventSearchItem;
	private OnCheckedChangeListener m_OnCheckedChangeListener = null;

	public CloudEventSearchChannelAdapter(MainActivity mainActivity, CloudEventSearcher EventSearchItem)
	{
		m_MainActivity = mainActivity;
		m_LayoutInflater = LayoutInflater.from(m_MainActivity);
		m_EventSearchItem = EventSearchItem;
	}

	public int getCount()
	{
		return m_MainActivity.m_CloudEventSearcher.m_filterCloudSourceList.size();
	}

	/**
	 * Matches by the source's own index, which is one-based here: position 0 finds the source with
	 * m_nIndex 1; no match returns null.
	 */
	public Object getItem(int nPos)
	{
		CloudSource TargetChannel = null;
		
		for(int i=0; i<m_MainActivity.m_CloudEventSearcher.m_filterCloudSourceList.size(); i++)
		{
			TargetChannel = m_MainActivity.m_CloudEventSearcher.m_filterCloudSourceList.get(i);
			
			if(nPos == TargetChannel.m_nIndex - 1)
			{
				return TargetChannel;
			}
		}
		return null;
	}
	
	public long getItemId(int nPos)
	{
		return nPos;
	}

	// 이벤트 체널.
	public View getView(int nPos, View vConvertView, ViewGroup vgParent)
	{		
		EventSearchChannelViewHolder vHolder = null; 
		
		if(vConvertView == null)
		{			
			vHolder = new EventSearchChannelViewHolder();
			vConvertView = m_LayoutInflater.inflate(R.layout.list_item_event_search_channel, null);
			vHolder.m_Check = (CheckBox)vConvertView.findViewById(R.id.listItem_event_search_channel_check);
			// Keeps the checkbox from taking focus, so the list row can still receive focus and
			// clicks.
			vHolder.m_Check.setFocusable(false);
			// Added once per inflated row; it reads the tag when called, so a recycled checkbox
			// reports its current position.
			vHolder.m_Check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
				{
					int nChannelIndex = (Integer)buttonView.getTag();
					
					if(m_OnCheckedChangeListener != null)
					{
						m_OnCheckedChangeListener.onCheckedChanged(nChannelIndex, buttonView, isChecked);
					}
				}
			});
			
			vConvertView.setTag(vHolder);
		}
		else
		{			
			vHolder = (EventSearchChannelViewHolder) vConvertView.getTag();
		}
		
		try
		{
			CloudSource cs = m_MainActivity.m_CloudEventSearcher.m_filterCloudSourceList.get(nPos);
			
			// The tag is set before setChecked, because setChecked can trigger the listener, which
			// reads this tag.
			vHolder.m_Check.setTag(nPos);

			if(cs.GetOwner() == null)
			{
				vHolder.m_Check.setText(cs.GetName());
				vHolder.m_Check.setEnabled(true);
				vHolder.m_Check.setTextColor(Color.BLACK);
				// Both branches set text, enabled state, color and checked state, so a recycled
				// row carries nothing over from its previous source.
				vHolder.m_Check.setChecked(m_EventSearchItem.isSourceSearchable(nPos));
			}
			else
			{
				vHolder.m_Check.setText(cs.GetName() + " (" + m_MainActivity.m_Locale.IDS_LIST_CAMERASTATUS_INVALID + ")");
				vHolder.m_Check.setEnabled(false);
				vHolder.m_Check.setTextColor(Color.DKGRAY);
				vHolder.m_Check.setChecked(false);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return vConvertView;
	}

	public static class EventSearchChannelViewHolder
	{
		CheckBox m_Check;
	}
	
	public interface OnCheckedChangeListener
	{
		void onCheckedChanged(int nPos, CompoundButton buttonView, boolean bChecked);
	}
	
	/**
	 * Passing null stops forwarding; checkbox changes are then ignored.
	 */
	public void SetOnCheckedChangeListener(OnCheckedChangeListener ccListener)
	{
		m_OnCheckedChangeListener  = ccListener;
	}
}
