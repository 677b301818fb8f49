/*
 * Shows one check box row per entry of the searcher's m_SearchEventType array, labelled with the
 * type's name and checked when the type reports itself searchable. Binding stores the event type
 * ID in the box's tag. A toggle hands that ID, the box and its new state to the listener set
 * through SetOnCheckedChangeListener; the adapter itself never writes back to the searcher.
 */
package com.mitato.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.mitato.MainActivity;
import com.mitato.R;
import com.mitato.cloud.event.CloudEventSearcher;

public class CloudEventSearchEventTypeAdapter extends BaseAdapter {
	
	public interface	OnCheckedChangeListener{
		void onCheckedChanged(int nEventTypeIndex, CompoundButton buttonView, boolean isChecked);
	}

	private OnCheckedChangeListener m_OnCheckedChangeListener = null;
	private MainActivity	m_MainActivity;
	private LayoutInflater m_LayoutInflater;
	private CloudEventSearcher m_CloudEventSearchItem;
	
	public CloudEventSearchEventTypeAdapter(MainActivity MainActivity, CloudEventSearcher searchItem) {
		m_MainActivity = MainActivity;
		m_LayoutInflater = LayoutInflater.from(MainActivity);
		m_CloudEventSearchItem = searchItem;
	}
	
    @Override
	public int getCount() {
	    return m_CloudEventSearchItem.m_SearchEventType.length;
	}

    @Override
	public Object getItem(int nPos) {
	    // Always null, so rows read the searcher's array directly instead of going through
	    // getItem.
	    return null;
	}

    @Override
	public long getItemId(int nPos) {
	    return nPos;
	}	

    public static class EventSearchEventTypeViewHolder {
    	CheckBox m_Check;
    }

    @Override
	public View getView(final int nPos, View vConvertView, ViewGroup vgParent) {
    	EventSearchEventTypeViewHolder vHolder;
    	if (vConvertView == null) {
    		vHolder = new EventSearchEventTypeViewHolder();
    		vConvertView = m_LayoutInflater.inflate(R.layout.list_item_event_search_event_type, null);
    		vHolder.m_Check = (CheckBox)vConvertView.findViewById(R.id.listItem_event_search_event_type_check);
    		// A focusable check box would take focus from the list row and stop row clicks from
    		// reaching the list.
    		vHolder.m_Check.setFocusable(false);

    		vHolder.m_Check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// the check box tag holds the event type ID
					int nEventTypeIndex = (Integer) buttonView.getTag();
					// Until a listener is set, toggles still change the box but are not reported.
					if(m_OnCheckedChangeListener != null){
						m_OnCheckedChangeListener.onCheckedChanged(nEventTypeIndex,buttonView, isChecked);
					}
				}
			});
    		vConvertView.setTag(vHolder);
    	} else {
    		vHolder = (EventSearchEventTypeViewHolder) vConvertView.getTag();
    	}
    	try {
    		CloudEventSearcher.EventType etype = m_CloudEventSearchItem.m_SearchEventType[nPos];
    		// The tag is set before setChecked so that, if setChecked flips a recycled box and
    		// fires the callback, the callback reads this row's ID rather than the previous row's.
    		vHolder.m_Check.setTag(etype.m_nEventTypeID);
    		vHolder.m_Check.setText(etype.getTypeName());
    		vHolder.m_Check.setChecked(etype.isSearchable());
    		
    	} catch (Exception e) {
    		// A failing bind is only logged; a recycled row keeps the text and state of the row it
    		// last showed.
    		e.printStackTrace();
    	}
    	return vConvertView;
    }
    
    /**
     * Holds one listener; a later call replaces it, and null stops reporting.
     */
    public void SetOnCheckedChangeListener(OnCheckedChangeListener ccListener){
    	m_OnCheckedChangeListener = ccListener;
    }
	
}
