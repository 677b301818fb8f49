/*
 * Shows one row per relay name, each with On and Off buttons, and sends the chosen state for that
 * relay of an IO box through the cloud client. A click shows a blocking progress dialog. A
 * background thread then waits one second and sends the request with the master source's cloud ID
 * and credentials, the Zigbee ID, the IO box index and the row position. It stores the result in
 * the activity's m_nZigbeeTriggerResult and closes the dialog. The public masterSource, ZigbeeID
 * and IOBoxIndex fields are read at click time, so changing them affects later clicks.
 */
package com.mitato.view.adapter;

import android.app.ProgressDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.mitato.MainActivity;
import com.mitato.R;
import com.mitato.cloud.object.CloudSource;

import java.util.List;

public class CloudZigbeeRelayListAdapter extends BaseAdapter
{
	public View.OnClickListener listener;
	private MainActivity m_Owner;    
    private LayoutInflater m_LayoutInflater;

    private List<String> m_ZigbeeRelayList;
    public CloudSource masterSource;
    public Long ZigbeeID;
    public int IOBoxIndex;
    
    public CloudZigbeeRelayListAdapter(MainActivity mainActivity, List<String> selectTitleList, CloudSource masterSource, long m_nZigbeeID, int ioBoxIndexTemp) 
    {
    	m_Owner = mainActivity;  
    	this.m_ZigbeeRelayList = selectTitleList;
    	this.m_LayoutInflater = LayoutInflater.from(mainActivity);
    	this.masterSource = masterSource;
    	this.ZigbeeID = m_nZigbeeID;
    	this.IOBoxIndex = ioBoxIndexTemp;
    }

    public int getCount()
    {
        return m_ZigbeeRelayList.size(); 
    }
    
    public Object getItem(int position) 
    { 
        return m_ZigbeeRelayList.get(position); 
    }
    
    public long getItemId(int position) 
    { 
        return 0;
    }
    
    public View getView(int position, View convertView, ViewGroup parent)
    {    	
    	ZigbeeRelayListViewHolder viewHolder;  	
    	
    	if (convertView == null) 
    	{    		
    		viewHolder = new ZigbeeRelayListViewHolder();
    		convertView = m_LayoutInflater.inflate(R.layout.zigbee_iobox_relay_list_item, null);
    		
    		// The name and the click handlers are set only when a row is inflated, so a recycled
    		// row keeps the name and relay position it was first built with; only the button
    		// captions are set on every bind.
    		viewHolder.RelayName = (TextView)convertView.findViewById(R.id.Zigbee_Relay_Name);
    		viewHolder.RelayName.setText(m_ZigbeeRelayList.get(position));
    		
    		viewHolder.on = (Button)convertView.findViewById(R.id.Zigbee_Relay_ButtonOn);
    		// Both buttons use the same handler type, which tells them apart by view id and sends
    		// the row position captured here as the relay index.
    		viewHolder.on.setOnClickListener(new ItemButton_Click(m_Owner, position));   		
    		viewHolder.off = (Button)convertView.findViewById(R.id.Zigbee_Relay_ButtonOff);
    		viewHolder.off.setOnClickListener(new ItemButton_Click(m_Owner, position));   		

    		convertView.setTag(viewHolder);
    		
    	} 
    	else 
    	{
    		viewHolder = (ZigbeeRelayListViewHolder) convertView.getTag();
    	}
    		    	
    	try
        {
    		viewHolder.on.setText("On");
    		viewHolder.off.setText("Off");
    	}
    	catch (Exception ex)
    	{	 
    		ex.printStackTrace();
		}
    	
    	return convertView;
    }   
    
    class ItemButton_Click implements View.OnClickListener
	{
    	final MainActivity mainActivity;
    	/**
    	 * Stays 0 when the clicked view is neither button, and 0 is then what gets stored as the
    	 * result.
    	 */
    	int nResultTemp;
    	
    	ItemButton_Click(MainActivity mainActivity, int pos) 
    	{
    		this.mainActivity = mainActivity;
    		nResultTemp = 0;
    		 
    		position=pos;
    	}
    	
    	private int position;
    	
		@Override
		public void onClick(final View v) 
		{
			// The dialog is indeterminate and cannot be cancelled, so the user cannot dismiss it
			// while the request runs; it closes only through CloseProgressDialog at the end of the
			// thread.
			mainActivity.m_ProgressDialog = ProgressDialog.show(mainActivity, mainActivity.m_Locale.COMMON_ALERT_NOTIFICATION, mainActivity.m_Locale.COMMON_ALERT_PROCESSING, true, false, null);
	    	
	    	// The cloud request runs on its own thread so the UI thread is not blocked while it
	    	// waits.
	    	new Thread()
	    	{
	            public void run()
	            {	                
	            	try
	            	{
						// An interrupt only cuts this one-second pause short, and the request is
						// still sent.
						Thread.sleep(1000);
					} 
	            	catch (InterruptedException e1) 
	            	{
						e1.printStackTrace();
					}
	            	
	            	// IO device type 1 (relay); state 0 = on, 1 = off
	            	switch (v.getId())
	            	{
					case R.id.Zigbee_Relay_ButtonOn:
					{
						nResultTemp = (int)mainActivity.m_CloudClient.SetSourceZigbeeIOTrigger(masterSource.GetSourceCloudID(), 
                    			masterSource.GetUserAccount(), masterSource.GetUserPassword(), ZigbeeID, IOBoxIndex, position, 1, 0, 1);
					}
					break;
					case R.id.Zigbee_Relay_ButtonOff:
					{
						nResultTemp = (int)mainActivity.m_CloudClient.SetSourceZigbeeIOTrigger(masterSource.GetSourceCloudID(), 
                    			masterSource.GetUserAccount(), masterSource.GetUserPassword(), ZigbeeID, IOBoxIndex, position, 1, 1, 1);
					}
					break;					
					}
	            	
	            	// The result goes back through a field on the activity, written before the
	            	// dialog is closed.
	            	mainActivity.m_nZigbeeTriggerResult = nResultTemp;
                	mainActivity.CloseProgressDialog();
	            }
	        }.start();
		}
	}
    
    /**
     * Holds one row's name label and its two buttons, stored in the row's tag.
     */
    public static class ZigbeeRelayListViewHolder
    {  		
        public TextView RelayName;
    	public Button on;
        public Button off;
    }
}
