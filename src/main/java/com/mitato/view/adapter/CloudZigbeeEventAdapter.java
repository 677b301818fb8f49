/*
 * Shows Zigbee sensor events as list rows, each with a snapshot thumbnail, the device name, the
 * event time and, for a processed event, a green marker and its reset time. UpdateEventList has to
 * run before the list shows anything. It drops untrigger events and uses each one to mark a
 * matching trigger event as processed, and getView then binds rows straight from the resulting
 * m_EventList. The processed flag and time are written onto the caller's event objects, so whoever
 * else holds those objects sees them too.
 */
package com.mitato.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitato.MainActivity;
import com.mitato.R;
import com.mitato.cloud.event.CloudEventZigbeeEvent;
import com.mitato.cloud.object.CloudSource;
import com.mitato.cloud.object.CloudZigbee;
import com.mitato.cloud.object.CloudZigbeeDevice;
import com.mitato.manager.EventManager;

import java.util.ArrayList;
import java.util.List;

public class CloudZigbeeEventAdapter extends BaseAdapter 
{
	/**
	 * Child views of one inflated row, kept in the row's tag so findViewById runs once per row and
	 * not on every bind; tagEvent is overwritten each time the row is bound.
	 */
	public static class EventViewHolder
	{
		public TextView tagDeviceName;
		public ImageView tagSnapshot;
		public TextView tagEventTime;
		public TextView tagEventResetTime;
		public CloudEventZigbeeEvent tagEvent;
		public RelativeLayout tagEventStatusColor;
		public RelativeLayout tagEventStatusProcess;
	}
	
	private MainActivity m_Owner;
	private CloudZigbee m_Zigbee;
	private String m_szUserName;
	private LayoutInflater m_LayoutInflater;
	private CloudSource m_MasterSource;
	private List<CloudZigbeeDevice> m_ZigbeeDeviceList;	
	/**
	 * Events actually displayed, with untrigger events removed; created empty so getCount works
	 * before the first UpdateEventList.
	 */
	private List<CloudEventZigbeeEvent> m_EventList = new ArrayList<CloudEventZigbeeEvent>();
	
    /**
     * The context is cast to MainActivity and later used for the cloud client, the debug flag and
     * bitmap scaling, so any other Context throws ClassCastException here.
     */
    public CloudZigbeeEventAdapter(Context context, String szUserName, CloudSource MasterSource, CloudZigbee Zigbee, List<CloudZigbeeDevice> ZigbeeDeviceList) 
    {   
    	m_Owner = (MainActivity)context;
    	m_szUserName = szUserName;
    	m_LayoutInflater = LayoutInflater.from(context);    	
        m_MasterSource = MasterSource;
        m_Zigbee = Zigbee;	
        m_ZigbeeDeviceList = ZigbeeDeviceList;
    }
  
    /**
     * Rebuilds the display list, and EventList must not be null. The walk runs from the last index
     * to the first and inserts each kept event at index 0, so kept events stay in input order. For
     * example, take input [T, U, T2], all from one device, with U an untrigger: T2 is kept, U
     * marks T2 processed with U's event time, then T goes in front, giving [T, T2] with only T2
     * green.
     */
    public void UpdateEventList(List<CloudEventZigbeeEvent> EventList)
    {
    	m_EventList.clear();  
    	    	
    	if (EventList.size() > 0)
    	{
    		for (int i=EventList.size()-1; i>=0; i--)
    		{
    			CloudEventZigbeeEvent TargetEvent = EventList.get(i);
    			
    			boolean bSampleDeviceStatus = CloudZigbeeDevice.IsDeviceStatusUntrigger(TargetEvent); 
	            if (bSampleDeviceStatus == true)
	            {
	            	// At this point the list holds only kept events from higher input indexes,
	            	// nearest first, so the first match is the closest following trigger of the
	            	// same device. The loop stops there even if that trigger is already processed,
	            	// so one untrigger resolves at most one trigger.
	            	for (int j=0; j<m_EventList.size(); j++)
	            	{
	            		CloudEventZigbeeEvent TargetEvent2 = m_EventList.get(j);
		            	// All six identity fields must match for the untrigger to count as the
		            	// same device.
		            	if ((TargetEvent.m_nIODeviceID == TargetEvent2.m_nIODeviceID)
		            			&& (TargetEvent.m_nIODeviceIndex == TargetEvent2.m_nIODeviceIndex)
		            			&& (TargetEvent.m_nIODeviceType == TargetEvent2.m_nIODeviceType)
		            			&& (TargetEvent.m_nZigbeeManufacturer == TargetEvent2.m_nZigbeeManufacturer)
		            			&& (TargetEvent.m_nZigbeeType == TargetEvent2.m_nZigbeeType)
		            			&& (TargetEvent.m_nZigbeeID == TargetEvent2.m_nZigbeeID))
		            	{
		            		// A trigger that is already processed keeps its first reset time, and
		            		// the flag is never cleared here, so it survives later calls made with
		            		// the same objects.
		            		if (TargetEvent2.m_bProcessed == false)
		            		{
		            			TargetEvent2.m_bProcessed = true;
		            			TargetEvent2.m_nProcessedTime = TargetEvent.m_nEventTime;
		            		}
		            		
		            		break;
		            	}
	            	}
	            }
	            else
	            {
	            	m_EventList.add(0, TargetEvent);	
	            }
    		}
    	}
    }
    
    public int getCount() 
    {    	
        return m_EventList.size();
    }

    public Object getItem(int position) 
    {
        return m_EventList.get(position);
    }

    public long getItemId(int position) 
    {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {    
    	EventViewHolder viewHolder; 
    	
    	// A new row is inflated and its views are looked up once; a recycled row reuses the holder
    	// stored in its tag.
    	if (convertView == null) 
    	{   		
    		viewHolder = new EventViewHolder();
    		convertView = m_LayoutInflater.inflate(R.layout.zigbee_event_list_item, null);
    		viewHolder.tagSnapshot = (ImageView) convertView.findViewById(R.id.zigbee_eventList_image_Snapshot);
    		viewHolder.tagDeviceName = (TextView) convertView.findViewById(R.id.zigbee_eventList_text_DeviceName);
    		viewHolder.tagEventTime = (TextView) convertView.findViewById(R.id.zigbee_eventList_text_Time);
    		viewHolder.tagEventResetTime = (TextView) convertView.findViewById(R.id.zigbee_eventList_text_ProcessTime);
    		viewHolder.tagEventStatusColor = (RelativeLayout) convertView.findViewById(R.id.zigbee_eventList_layout_color);
    		viewHolder.tagEventStatusProcess = (RelativeLayout) convertView.findViewById(R.id.zigbee_eventList_Layout_Time);    		
    		convertView.setTag(viewHolder);
    		
    	} 
    	else 
    	{
    		viewHolder = (EventViewHolder) convertView.getTag();
    	}
    	    	
        try
        {	 
        	CloudEventZigbeeEvent TargetEvent = m_EventList.get(position);  
    		viewHolder.tagEvent = TargetEvent;  		
    		
    		byte[] pEventSnapshotData = null;    		
    		// The snapshot is read from local storage, keyed by the dispatch server address, user
    		// name, master source cloud ID and the event; null means nothing is stored, and the
    		// placeholder image is shown.
    		pEventSnapshotData = EventManager.loadZigbeeEventSnpashotFromSD(m_Owner.m_CloudClient.GetDispatchServerIP(), m_szUserName, m_MasterSource.GetSourceCloudID(), TargetEvent);  	
    		if (pEventSnapshotData != null)
    		{       			    	
    			Bitmap DecodeBitmap = null;            		
        		BitmapFactory.Options options = new BitmapFactory.Options();
        		options.inPurgeable = true;	
        		// A sample size of 2 decodes at half width and height, so a 640x480 image comes
        		// out as 320x240 before ScaleBitmap is called with 160 by 120.
        		options.inSampleSize = 2;
        		
        		DecodeBitmap = BitmapFactory.decodeByteArray(pEventSnapshotData, 0, pEventSnapshotData.length, options);
		    	// A null here means the bytes could not be decoded, and the placeholder is shown
		    	// then too.
		    	if (DecodeBitmap != null)
		    	{		    		
		    		DecodeBitmap = m_Owner.ScaleBitmap(DecodeBitmap, 160, 120);
			    	viewHolder.tagSnapshot.setImageBitmap(DecodeBitmap);					    	    	
		    	}	    			
		    	else
		    		viewHolder.tagSnapshot.setImageResource(R.drawable.list_snapshot_failt);
        	}
        	else
        	{
        		viewHolder.tagSnapshot.setImageResource(R.drawable.list_snapshot_failt);
        	}
        	
        	
        	
        	if (m_Owner.m_bDebug == true)
        	{        		
        		String szNameString = TargetEvent.m_szIODeviceNameString;
    			if (szNameString == null)
    			{
    				szNameString = "";
    			}
    			
        		int nDeviceStatus = CloudZigbeeDevice.GetDeviceStatus(TargetEvent);
        		if (nDeviceStatus == CloudZigbeeDevice.ZIGBEE_STATUS_COMPRO_DOOR_UNTRIGGER)
    			{
    				szNameString += " (Door Untrigger)";
    			}
    			else if (nDeviceStatus == CloudZigbeeDevice.ZIGBEE_STATUS_COMPRO_DOOR_TRIGGER)
    			{
    				szNameString += " (Door Trigger)";
    			}
    			else if (nDeviceStatus == CloudZigbeeDevice.ZIGBEE_STATUS_COMPRO_PIR_UNTRIGGER)
    			{
    				szNameString += " (PIR Untrigger)";
    			}
    			else if (nDeviceStatus == CloudZigbeeDevice.ZIGBEE_STATUS_COMPRO_PIR_TRIGGER)
    			{
    				szNameString += " (PIR Trigger)";
    			}
    			else if (nDeviceStatus == CloudZigbeeDevice.ZIGBEE_STATUS_COMPRO_REMOTE_UNTRIGGER)
    			{
    				szNameString += " (REMOTE Untrigger)";
    			}
    			else if (nDeviceStatus == CloudZigbeeDevice.ZIGBEE_STATUS_COMPRO_REMOTE_TRIGGER)
    			{
    				szNameString += " (REMOTE Trigger)";
    			}
    			else if (nDeviceStatus == CloudZigbeeDevice.ZIGBEE_STATUS_COMPRO_BOX_UNTRIGGER)
    			{
    				szNameString += " (BOX Untrigger)";
    			}
        		else if (nDeviceStatus == CloudZigbeeDevice.ZIGBEE_STATUS_COMPRO_BOX_TRIGGER)
    			{
    				szNameString += " (BOX Trigger)";
    			}
    			else if (nDeviceStatus == CloudZigbeeDevice.ZIGBEE_STATUS_COMPRO_EMERGENCY_UNTRIGGER)
    			{
    				szNameString += " (Emergency Untrigger)";
    			}
    			else if (nDeviceStatus == CloudZigbeeDevice.ZIGBEE_STATUS_COMPRO_EMERGENCY_TRIGGER)
    			{
    				szNameString += " (Emergency Trigger)";
    			}
        		   		
        
        		// IO box events show the channel number after the device name
        		if(viewHolder.tagEvent.m_nIODeviceType == CloudZigbeeDevice.ZIGBEE_DEVICE_TYPE_BOX)
	    		{
	    			viewHolder.tagDeviceName.setText(TargetEvent.m_szIODeviceNameString+" "+viewHolder.tagEvent.m_nEventParam3);
	    		}
	    		else
	    		{
	    			viewHolder.tagDeviceName.setText(TargetEvent.m_szIODeviceNameString);
	    		}
	    		// The debug mode marks the name red, and the other branch sets it transparent so a
	    		// recycled row does not keep the red.
	    		viewHolder.tagDeviceName.setBackgroundColor(Color.RED);
        	}
        	else
        	{
        		if(viewHolder.tagEvent.m_nIODeviceType == CloudZigbeeDevice.ZIGBEE_DEVICE_TYPE_BOX)
	    		{
        			viewHolder.tagDeviceName.setText(TargetEvent.m_szIODeviceNameString+" "+viewHolder.tagEvent.m_nEventParam3);
	    		}
	    		else
	    		{
	    			viewHolder.tagDeviceName.setText(TargetEvent.m_szIODeviceNameString);
	    		}
        		viewHolder.tagDeviceName.setBackgroundColor(Color.TRANSPARENT);
        	}       			
        	    		    		    		
        	viewHolder.tagEventTime.setText(EventManager.formatDateForIOEvent(TargetEvent.m_nEventTime));
        	
        	// Every bind resets the row to the unprocessed look, because the row may have been
        	// recycled from a processed event and would otherwise stay green with a stale reset
        	// time.
        	viewHolder.tagEventStatusColor.setBackgroundColor(Color.RED);
        	viewHolder.tagEventStatusProcess.setVisibility(View.GONE);    		
        	if (TargetEvent.m_bProcessed == true)
        	{
        		viewHolder.tagEventStatusColor.setBackgroundColor(Color.GREEN);
        		viewHolder.tagEventStatusProcess.setVisibility(View.VISIBLE);
        		viewHolder.tagEventResetTime.setText(EventManager.formatDateForIOEvent(TargetEvent.m_nProcessedTime));
        	}            	
		}
		catch(Exception e)
		{
			// A failure while binding is only logged, and the row is returned with whatever fields
			// were already set.
			e.printStackTrace();
		}
        
    	return convertView;
    }
    	
}
