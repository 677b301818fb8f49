/*
 * Feeds the main event list: each row shows a snapshot image, event type, source name and
 * formatted time for one event. The row layout depends on the event's class: channel events show a
 * snapshot, taken from the event itself or loaded from the SD card. Source-status and
 * multiple-login events show a fixed icon. Source names are looked up by cloud ID in the source
 * list and cached on the event. The adapter also writes the visible range into the owning activity
 * to drive snapshot loading, and builds an index of where each minute, hour or day begins in the
 * list.
 */
package com.mitato.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.mitato.MainActivity;
import com.mitato.R;
import com.mitato.cloud.event.CloudEvent;
import com.mitato.cloud.event.CloudEventChannelEvent;
import com.mitato.cloud.event.CloudEventSourceStatus;
import com.mitato.cloud.event.CloudEventUserMultipleLogin;
import com.mitato.cloud.object.CloudSource;
import com.mitato.manager.EventManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class CloudEventAdapter extends BaseAdapter implements SectionIndexer
{
	private LayoutInflater m_LayoutInflater;
	private MainActivity m_Owner;
	private List<CloudEvent> m_EventList;
	private List<CloudSource> m_SourceList;
	private String m_szUserName;
	
	public CloudEventAdapter(Context context, String szUserName, List<CloudEvent> EventList, List<CloudSource> SourceList)
	{
		m_Owner = ((MainActivity) context);
		m_LayoutInflater = LayoutInflater.from(context);
		this.m_szUserName = szUserName;
		this.m_EventList = EventList;
		this.m_SourceList = SourceList;
	}

	@Override
	public int getCount()
	{
		return this.m_EventList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return this.m_EventList.get(position);
	}

	/**
	 * Every row reports the same ID, 0.
	 */
	@Override
	public long getItemId(int position)
	{
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		String szSourceAlias;
		String szEventTime;
		String szEventType;
		Bitmap bmListSnapshot;
		byte[] pSnapshot = null;
		// inSampleSize 2 halves each dimension, so decoded snapshots use a quarter of the pixels.
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inPurgeable = true;
		o.inSampleSize = 2;// 이미지 줄이자.
		EventViewHolder eHolder = null; 
		
		// Inflates a row only when none is recycled; the holder in the tag lets reused rows skip
		// the view lookups.
		if(convertView==null)
		{			
			eHolder = new EventViewHolder();
			convertView = m_LayoutInflater.inflate(R.layout.event_list_item, null);
			eHolder.tagSnapshot = (ImageView)convertView.findViewById(R.id.eventList_image_Snapshot);
			eHolder.tagSnapshotOverlay = (ImageView)convertView.findViewById(R.id.eventList_image_SnapshotOverlay);
			eHolder.tagSnapshotOverlay.setImageBitmap(BitmapFactory.decodeResource(m_LayoutInflater.getContext().getResources(), R.drawable.event_include_video));
			eHolder.tagEventType = (TextView)convertView.findViewById(R.id.eventList_text_EventType);
			eHolder.tagSourceAlias = (TextView)convertView.findViewById(R.id.eventList_text_SourceAlias);
			eHolder.tagEventDate = (TextView)convertView.findViewById(R.id.eventList_text_Time);
				
			convertView.setTag(eHolder);
		}
		else
		{			
			eHolder = (EventViewHolder) convertView.getTag();
		}
		
		try
		{ 
			CloudEvent EventItem = m_EventList.get(position);
			
			// Keeps the bound event on the holder, so code holding a row can tell which event it
			// shows.
			eHolder.tagEvent = EventItem;
			
			szSourceAlias = "";
			
			// 카메라 이벤트
			if(EventItem instanceof CloudEventChannelEvent)
			{
				CloudEventChannelEvent CamEventItem = (CloudEventChannelEvent) EventItem;		
				// 이벤트 데이터 확인.
				if(CamEventItem.m_nEventDataLen < 1024)					
				{
					
				}
				else if(m_Owner.m_CloudEventSearcher == null)
				{
					pSnapshot = EventManager.loadChannelEventSnpashotFromSD(m_Owner.m_CloudClient.GetDispatchServerIP(), m_szUserName,  CamEventItem);
				}
				else
				{
					pSnapshot = CamEventItem.m_pEventData;
				}
		
				if(pSnapshot == null)
				{
					// 못읽어 올때.
					bmListSnapshot =  BitmapFactory.decodeResource(m_LayoutInflater.getContext().getResources(), R.drawable.list_snapshot_failt, o);
				}
				else
				{
					bmListSnapshot = BitmapFactory.decodeByteArray(pSnapshot, 0, pSnapshot.length, o);
				}
					
				// A found name is cached on the event; if none is found the field stays null and
				// the lookup repeats on the next bind.
				if(CamEventItem.m_SourceAlias == null)
				{
					CamEventItem.m_SourceAlias = findSourceAlias(CamEventItem.m_nSourceCloudID);
				}

				szSourceAlias = CamEventItem.m_SourceAlias;               
				szEventType = CamEventItem.getTypeName();
					
				// The video overlay is shown only when bit 0 of the mask parameter is set.
				eHolder.tagSnapshotOverlay.setVisibility( ((CamEventItem.m_nEventMaskParam&0x1)==1) ? View.VISIBLE : View.GONE );
			}
			else if(EventItem instanceof CloudEventSourceStatus)
			{
				CloudEventSourceStatus CamStateEventItem = (CloudEventSourceStatus) EventItem;
					
				if(CamStateEventItem.m_SourceAlias == null)
				{
					CamStateEventItem.m_SourceAlias = findSourceAlias(CamStateEventItem.m_nSourceCloudID);
				}
					
				bmListSnapshot = BitmapFactory.decodeResource(m_LayoutInflater.getContext().getResources(), R.drawable.notice_channel2, o);
				szSourceAlias = CamStateEventItem.m_SourceAlias;
				szEventType = CamStateEventItem.getTypeName();
				eHolder.tagSnapshotOverlay.setVisibility(View.GONE);
			}
			else 
			{
				// Multiple-login rows keep an empty source name.
				bmListSnapshot = BitmapFactory.decodeResource(m_LayoutInflater.getContext().getResources(), R.drawable.notice_user2, o);
				
				CloudEventUserMultipleLogin UserMultiLoginItem = (CloudEventUserMultipleLogin) EventItem;
				
				szEventType = UserMultiLoginItem.getTypeName();
				eHolder.tagSnapshotOverlay.setVisibility(View.GONE);
			}
			
			szEventTime = EventManager.formatDate(EventItem.m_nEventTime);
			
			eHolder.tagSnapshot.setImageBitmap(bmListSnapshot);
				
			eHolder.tagEventType.setText(szEventType);
			eHolder.tagSourceAlias.setText(szSourceAlias);
			eHolder.tagEventDate.setText(szEventTime);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return convertView;
	}
	
	/**
	 * Records the list's first and last visible positions on the owner, starts the target at the
	 * first one, then queues snapshot loading; nothing happens if the list view is not found.
	 */
	public void culculateVisible()
	{
		ListView lv = (ListView)m_Owner.findViewById(R.id.list_listview_EventList);
		
		if(lv != null)
		{
	        m_Owner.m_nFirstVisible = lv.getFirstVisiblePosition();
	        m_Owner.m_nTargetEventIndex = m_Owner.m_nFirstVisible;
	        m_Owner.m_nLastVisible = lv.getLastVisiblePosition();
	        m_Owner.addEventSnapshotThreadQueue();
		}
	}
	
	/**
	 * Linear search returning the first source whose account cloud ID matches, or null when the
	 * list is null or nothing matches.
	 */
	private String findSourceAlias(long nSourceCloudId)
	{
		String tmp = null;
		CloudSource SourceTemp;
			
		if(m_SourceList != null)
		{
			for(Iterator<CloudSource> iter = m_SourceList.iterator();iter.hasNext();)
			{
				SourceTemp = iter.next();
				
				if(SourceTemp.GetSourceAccount().m_nSourceCloudID == nSourceCloudId)
				{
					tmp = SourceTemp.GetName();
					break;
				}
			}
		}
		
		return tmp;
	}
	
	public static class EventViewHolder
	{
		public ImageView tagSnapshot;
		public ImageView tagSnapshotOverlay;
		public TextView tagEventType;
		public TextView tagSourceAlias;
		public TextView tagEventDate;
		public CloudEvent tagEvent;
	}
	
	/**
	 * Entry 0 holds the scale under key 0 and -1 under key 1; each later entry holds a minute,
	 * hour or day-of-month value under key 0 and the index where that run starts under key 1.
	 */
	public ArrayList<HashMap<Integer, Integer>> getIndexMap()
	{
		ArrayList<HashMap<Integer, Integer>> map = new ArrayList<HashMap<Integer,Integer>>();
		int i = 0;
		int nLastFindIndex = -1;
		int scale = 0;
		if(m_EventList.size() > 0)
		{
			Time New = new Time();
			Time Old = new Time();
			// Event times are in seconds.
			New.set(m_EventList.get(0).m_nEventTime*1000);
			// Only the first and last events set the scale: the same day and hour gives minutes
			// (2), the same day gives hours (1), otherwise days (0).
			Old.set(m_EventList.get(m_EventList.size()-1).m_nEventTime*1000);
			
			if(New.year==Old.year && New.yearDay==Old.yearDay)	//일단위는 같음.
			{
				if(New.hour==Old.hour)		//시간도 같음.
					scale = 2;
				else							//시간단위로
					scale = 1;
			}
			else	//아니면 일단위로.
			{
				scale = 0;
			}
		}
		
		HashMap<Integer, Integer> n = new HashMap<Integer, Integer>();
		n.put(0, scale);	//첫번째는 단위.
		n.put(1, -1);	//첫번째는 시작 포지션.
		map.add(n);
		for(i=0; i<m_EventList.size(); i++)
		{
			CloudEvent ev = m_EventList.get(i);
			Calendar c = Calendar.getInstance();
			c.setTime(new Date(ev.m_nEventTime));
			
			Time t = new Time();
			t.set(ev.m_nEventTime*1000);
			int date = 0;
			switch(scale)
			{
			case 2:	//분단위
				date = t.minute;
				break;
			case 1:	//시간단위.
				date = t.hour;
				break;
			case 0:	//일단위.
				date = t.monthDay;
				break;
			}
			// nLastFindIndex starts at -1, so the leading run always gets an entry.
			if(date != nLastFindIndex)
			{
				HashMap<Integer, Integer> tmp = new HashMap<Integer, Integer>();
				tmp.put(0, date);
				tmp.put(1, i);
				map.add(tmp );
				nLastFindIndex = date;
			}
		}
		return map;
	}
	
	/**
	 * Sections map straight to positions; the other SectionIndexer methods return fixed values.
	 */
	@Override
	public int getPositionForSection(int sectionIndex)
	{
		return sectionIndex;
	}

	@Override
	public int getSectionForPosition(int arg0) 
	{
		return 0;
	}

	@Override
	public Object[] getSections()
	{
		return null;
	}

}
