/*
 * Shows a fixed four-row summary of the current event search: selected devices, selected event
 * types, start time and end time. Each row takes a localized title from the activity and a value
 * read from the search object given to the constructor. Rows are bound by position alone, with no
 * backing item list.
 */
package com.mitato.view.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitato.MainActivity;
import com.mitato.R;
import com.mitato.cloud.event.CloudEventSearcher;

import java.text.SimpleDateFormat;

@SuppressLint("SimpleDateFormat")
public class CloudEventSearchAdapter extends BaseAdapter
{
	private LayoutInflater m_LayoutInflater;
	private MainActivity m_MainActivity;
	private CloudEventSearcher m_ClodEventSearchItem;

	
	public CloudEventSearchAdapter(MainActivity mainActivity, CloudEventSearcher SearchItem)
	{
		m_MainActivity = mainActivity;
		m_LayoutInflater = LayoutInflater.from(m_MainActivity);
		m_ClodEventSearchItem = SearchItem;
	}

	@Override
	public int getCount()
	{
		// Rows 0 to 3 match the four cases in getView.
		return 4;
	}

	
	@Override
	public Object getItem(int nPos)
	{
		return null;
	}

	@Override
	public long getItemId(int nPos)
	{
		return nPos;
	}

	@Override
	public View getView(int nPosition, View vConvertView, ViewGroup vgParent)
	{
		EventSearchViewHolder vHolder = null; 
		
		if(vConvertView == null)
		{			
			vHolder = new EventSearchViewHolder();
			vConvertView = m_LayoutInflater.inflate(R.layout.list_item_event_search, null);
			vHolder.m_Title = (TextView)vConvertView.findViewById(R.id.listItem_event_search_text_Title);
			vHolder.m_Value = (TextView)vConvertView.findViewById(R.id.listItem_event_search_text_Value);
			
			vConvertView.setTag(vHolder);
		}
		else
		{			
			vHolder = (EventSearchViewHolder) vConvertView.getTag();
		}
		
		try
		{
			switch(nPosition)
			{
			// Joins the aliases of searchable sources with ", ", e.g. sources A and C searchable
			// gives "A, C"; none gives an empty value.
			case 0:
				vHolder.m_Title.setText(m_MainActivity.m_Locale.IDS_EVENTSEARCH_DEVICE);
				
				String szChannelValue = "";
				
				for(int i=0; i<m_ClodEventSearchItem.getSourceList().size(); i++)
				{
					if(m_ClodEventSearchItem.isSourceSearchable(i))
					{
						if(szChannelValue.length() <= 0)
						{
							szChannelValue = m_ClodEventSearchItem.getSourceAlias(i);
						}
						else
						{
							szChannelValue += ", " + m_ClodEventSearchItem.getSourceAlias(i);
						}
					}
				}
				
				vHolder.m_Value.setText(szChannelValue);
				
				break;
			// Event types are joined the same way, keeping the array's order.
			case 1:
				vHolder.m_Title.setText(m_MainActivity.m_Locale.IDS_EVENTSEARCH_EVENTTYPE);
				
				String szEventValue = "";
				
				CloudEventSearcher.EventType[] EventTypes = m_ClodEventSearchItem.getSearchEventTypeList();
				
				for(int i=0; i<EventTypes.length; i++)
				{
					if(EventTypes[i].isSearchable())
					{
						if(szEventValue.length() <= 0)
						{
							szEventValue = EventTypes[i].getTypeName();
						}
						else
						{
							szEventValue += ", " + EventTypes[i].getTypeName();
						}
					}
				}
				
				vHolder.m_Value.setText(szEventValue);
				break;
			case 2:
				vHolder.m_Title.setText(m_MainActivity.m_Locale.IDS_EVENTSEARCH_STARTTIME);
				
				// Date and time are separated by four spaces; the default time zone and locale
				// apply.
				SimpleDateFormat simpleDateFormat_Start = new SimpleDateFormat("yyyy-MM-dd    HH:mm");
				
				vHolder.m_Value.setText(simpleDateFormat_Start.format(m_ClodEventSearchItem.m_tEventSearchStartDateTime));
				break;
			case 3:
				vHolder.m_Title.setText(m_MainActivity.m_Locale.IDS_EVENTSEARCH_ENDTIME);
				
				SimpleDateFormat simpleDateFormat_End = new SimpleDateFormat("yyyy-MM-dd    HH:mm");
				
				vHolder.m_Value.setText(simpleDateFormat_End.format(m_ClodEventSearchItem.m_tEventSearchEndDateTime));
				break;
			default:
				break;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return vConvertView;
	}

	public static class EventSearchViewHolder
	{
		TextView m_Title;
		TextView m_Value;
	}
	
	/**
	 * Gives callers the same search object the rows display, so changes made to it show after the
	 * list refreshes.
	 */
	public CloudEventSearcher getCloudEventSearchItem()
	{
		return m_ClodEventSearchItem;
	}
}
