/*
 * Lists gateways from m_IOGatewayList as rows of an icon and the gateway name. The icon comes from
 * the gateway's manufacturer and status. A GCOMM gateway that is disabled or offline gets the
 * failure image, and alert, home and outside statuses each get their own image. Every other case,
 * including any other manufacturer or an unmatched status, falls back to the failure image.
 */
package com.mitato.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitato.MainActivity;
import com.mitato.R;
import com.mitato.cloud.object.CloudIOGateway;
import com.mitato.cloud.object.CloudSource;

import java.util.List;

public class CloudIOGatewayAdapter  extends BaseAdapter{
	
	private MainActivity m_Owner;
	private LayoutInflater m_LayoutInflater;
	private List<CloudIOGateway> m_IOGatewayList;
	private List<CloudSource> m_SourceList;	
	private String m_szUserName;
	
	/**
	 * The context is cast to MainActivity, so passing any other Context throws ClassCastException
	 * here. The gateway list is held by reference, and getCount and getView read it on every call.
	 */
	public CloudIOGatewayAdapter(Context context, String username,List<CloudIOGateway> IOGatewayList, List<CloudSource> SourceList) {
		m_Owner = (MainActivity)context;
		m_LayoutInflater = LayoutInflater.from(context);
		m_szUserName = username;
		m_IOGatewayList = IOGatewayList;
		m_SourceList = SourceList;
	}
	
    @Override
public int getCount() {
    return m_IOGatewayList.size();
}

	@Override
	public Object getItem(int position) {
		return m_IOGatewayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so the list cannot tell rows apart by id.
		return 0;
	}	

    public static class IOGatewayViewHolder {
    	public ImageView		 tagSnapshot;         //LOGO
    	public CloudIOGateway	tagIOGateway;		 //GateWay
    	public TextView			 tagIOGatewayName;    //GateWayName
	}
	
	@Override
	 public View getView(int position, View convertView, ViewGroup parent) {
		IOGatewayViewHolder viewHolder;
		if ( convertView == null)
		{		
			viewHolder = new IOGatewayViewHolder();
			convertView = m_LayoutInflater.inflate(R.layout.io_gateway_list_item, null);           

			viewHolder.tagSnapshot      = (ImageView) convertView.findViewById(R.id.io_gateway_list_image);
			viewHolder.tagIOGatewayName = (TextView)  convertView.findViewById(R.id.io_gateway_list_text_InfoA);
			
			convertView.setTag(viewHolder);
		}
		else
			viewHolder = (IOGatewayViewHolder)convertView.getTag();
		
		try {
			CloudIOGateway IOGateway = m_IOGatewayList.get(position);
			// Set on every bind, so a recycled holder always refers to the gateway its row
			// currently shows.
			viewHolder.tagIOGateway = IOGateway;
			Bitmap bmpSnapshot = null;
			BitmapFactory.Options options = new BitmapFactory.Options(); 
			options.inPurgeable = true;    
			// A sample size of 2 decodes each drawable at half its width and height, a quarter of
			// the pixels.
			options.inSampleSize= 2;
			
			if(IOGateway.m_nGatewayManufacturer == CloudIOGateway.GATEWAY_MANUFACTURER_GCOMM) {
				
				// Being disabled is checked first, so a disabled GCOMM gateway shows the failure
				// image even when its status is alert, home or outside.
				if(!IOGateway.m_bGatewayEnabled || IOGateway.GetStatus() == CloudIOGateway.GATEWAY_STATUS_GCOMM_OFFLINE){
					bmpSnapshot = BitmapFactory.decodeResource(m_LayoutInflater.getContext().getResources(), R.drawable.list_snapshot_failt,options);
				} else if(IOGateway.GetStatus() == CloudIOGateway.GATEWAY_STATUS_GCOMM_ALERT){
					bmpSnapshot = BitmapFactory.decodeResource(m_LayoutInflater.getContext().getResources(), R.drawable.gateway_alert,options);
				}else if(IOGateway.GetStatus() == CloudIOGateway.GATEWAY_STATUS_GCOMM_HOME){
					bmpSnapshot = BitmapFactory.decodeResource(m_LayoutInflater.getContext().getResources(), R.drawable.gateway_home,options);
				}else if(IOGateway.GetStatus() == CloudIOGateway.GATEWAY_STATUS_GCOMM_OUTSIDE){
					bmpSnapshot = BitmapFactory.decodeResource(m_LayoutInflater.getContext().getResources(), R.drawable.gateway_goout,options);
				}
			}
			
			// Reached for non-GCOMM gateways and for GCOMM statuses not matched above, so every
			// successfully bound row gets an image.
			if(bmpSnapshot == null)
				bmpSnapshot = BitmapFactory.decodeResource(m_LayoutInflater.getContext().getResources(), R.drawable.list_snapshot_failt,options);
			
			viewHolder.tagSnapshot.setImageBitmap(bmpSnapshot);
			viewHolder.tagIOGatewayName.setText(IOGateway.m_szGatewayName);
			
        } 
		catch (Exception e) 
        {
	        // On failure the row is still returned, showing whatever a recycled view last held.
	        e.printStackTrace();
        }
		return convertView;
	}
		
}
