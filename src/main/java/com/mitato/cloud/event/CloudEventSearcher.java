/*
 * Holds the filter settings for an event search: which licensed sources to search, which event
 * kinds, and a time window. The constructor filters the given sources by license. It builds one
 * searchable flag per kept source and one EventType per kind. It then sets the window to today,
 * from 00:00:00 to 23:59:00. Setters check the start and end against each other, and
 * checkSearchTime also enforces a 7-day limit. UpdateEventInfo records the total record count on
 * the first result and counts later calls.
 */
package com.mitato.cloud.event;

import android.util.Log;

import com.mitato.cloud.object.CloudSource;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CloudEventSearcher {
	/**
	 * Entries start as null and getTypeName returns them unchanged, so each name stays null until
	 * this array is filled.
	 */
	public static String[] EVENT_NAMES = new String[6];
	
	public ArrayList<CloudSource> m_csCloudSourceList;
	public ArrayList<CloudSource> m_filterCloudSourceList;
	/**
	 * One flag per entry of m_filterCloudSourceList, and index n of one matches entry n of the
	 * other.
	 */
	public boolean[] m_bEvnetSearchChannel = null;
	public EventType[]      m_SearchEventType = null;
	
	public Date m_tEventSearchStartDateTime;
	public Date m_tEventSearchEndDateTime;
	private Date m_tEventSearchEndDateTimeStandard;
	/**
	 * -1 marks "not yet known". UpdateEventInfo copies the last search total into it only while it
	 * is -1.
	 */
	public int	m_nTotalRecordCount = -1;
	public int	m_nSearchCount = 0;		// current we item count in the list
	public int	m_nLastSearchTotalRecord;
	public int	m_nLastSearchRealRecord;
	public int SearchResult = 0;
	/**
	 * Rebuilds the filtered list from scratch and keeps only sources whose haveLicense() is above
	 * 0, in their original order.
	 */
	private void SourceFilter(){
		m_filterCloudSourceList = new ArrayList<CloudSource>();
		
		for(int i=0;i<m_csCloudSourceList.size();i++){
			if(m_csCloudSourceList.get(i).haveLicense() > 0)
				m_filterCloudSourceList.add(m_csCloudSourceList.get(i));
		}
	}
	
	public CloudEventSearcher(ArrayList<CloudSource> csList)
	{
		m_csCloudSourceList = csList;
		init();
	}
	
	private void init()
	{
		SourceFilter();
		// The flag array is sized from the filtered list here. A list replaced later would not
		// resize it.
		m_bEvnetSearchChannel = new boolean[m_filterCloudSourceList.size()];
		m_SearchEventType = new EventType[EventType.MAX_EVNET_SIZE];			
		m_SearchEventType[0] = new EventType(EventType.EVENT_TYPE_NETWORK_STATUS);
		m_SearchEventType[1] = new EventType(EventType.EVENT_TYPE_MOTION);
		m_SearchEventType[2] = new EventType(EventType.EVENT_TYPE_IO);
		m_SearchEventType[3] = new EventType(EventType.EVENT_TYPE_AUDIO);
		m_SearchEventType[4] = new EventType(EventType.EVENT_TYPE_PIR);
		m_SearchEventType[5] = new EventType(EventType.EVENT_TYPE_TEMPERATURE);
		
		
		// Every source starts searchable except owned ones, and every event kind starts
		// searchable.
		resetSourceSearchable();
		resetEventTypeSearchable();
		
		// These deprecated Date setters work in the local time zone. Milliseconds are not cleared,
		// so the start keeps the current millisecond part.
		m_tEventSearchStartDateTime = Calendar.getInstance().getTime();
		m_tEventSearchStartDateTime.setHours(0);
		m_tEventSearchStartDateTime.setMinutes(0);
		m_tEventSearchStartDateTime.setSeconds(0);
		
		m_tEventSearchEndDateTime = Calendar.getInstance().getTime();
		m_tEventSearchEndDateTime.setHours(23);
		m_tEventSearchEndDateTime.setMinutes(59);
		m_tEventSearchEndDateTime.setSeconds(0);
		
		// This separate copy of the end time is changed only by setEndTimeStandard and is read
		// back by resetEndTimeToStandard.
		m_tEventSearchEndDateTimeStandard = Calendar.getInstance().getTime();
		m_tEventSearchEndDateTimeStandard.setHours(23);
		m_tEventSearchEndDateTimeStandard.setMinutes(59);
		m_tEventSearchEndDateTimeStandard.setSeconds(0);
		
	}
	
	public void resetSourceSearchable()
	{
		for(int n=0; n<m_bEvnetSearchChannel.length; n++)
		{
			m_bEvnetSearchChannel[n] = true;
			// A source whose GetOwner() returns a value starts unselected. The caller can still
			// enable it with setSourceSearchable.
			if(m_filterCloudSourceList.get(n).GetOwner()!=null)
				m_bEvnetSearchChannel[n]=false;
		}
	}
	
	public void resetEventTypeSearchable()
	{
		for(EventType event:m_SearchEventType)
		{
			event.setSearchable(true);
		}
	}
	public ArrayList<CloudSource> getSourceList(){
		return m_filterCloudSourceList;
	}
	public String getSourceAlias(int nIndex)
	{
		// Returned only when the list holds a null entry. An index out of range throws.
		// getSourceAlias(cs) for a source not in the list returns the not-found default.
		String sName = "Not found";
		CloudSource cs = m_filterCloudSourceList.get(nIndex);
		
		if(cs != null)
		{
			sName = cs.GetName();
		}
		return sName;		
	}
	public String getSourceAlias(CloudSource cs){
		int nIndex = m_filterCloudSourceList.indexOf(cs);
		return nIndex < 0 ? "Not found" : getSourceAlias(nIndex);
	}
	
	public EventType[] getSearchEventTypeList() { return m_SearchEventType; }
	public void setSearchEvetTypeList(EventType[] eventTypeList) { this.m_SearchEventType=eventTypeList; }
	
	public boolean isSourceSearchable(int nIndex) { return m_bEvnetSearchChannel[nIndex]; }
	public void    setSourceSearchable(int nIndex, boolean bSearchable) { m_bEvnetSearchChannel[nIndex] = bSearchable; };
	
	/**
	 * Only the first entry with a matching ID is used. An ID with no matching entry returns false.
	 */
	public boolean isEventTypeSearchable(int nEventType) { 
		
		boolean bSearchable=false;
		
		for(EventType event:m_SearchEventType)
		{
			if(event.m_nEventTypeID==nEventType)
			{
				bSearchable=event.isSearchable();
				break;
			}
		}
		
		return bSearchable;
	}
	/**
	 * Every matching entry is updated, not just the first. An ID with no match leaves all entries
	 * unchanged.
	 */
	public void    setEventTypeSearchable(int nEventType, boolean bSearchable) 
	{ 	
		for(EventType event:m_SearchEventType)
		{
			if(event.m_nEventTypeID==nEventType)
			{
				event.setSearchable(bSearchable);
			}
		}
		
	};
	
	
	/**
	 * 604800000 ms is 7 days. The default window, 00:00:00 to 23:59:00, spans 86340000 ms and
	 * passes. An end equal to the start fails, and so does a span of exactly 7 days.
	 */
	public boolean checkSearchTime() {
		if (m_tEventSearchEndDateTime.getTime() <= m_tEventSearchStartDateTime.getTime())
			return false;
		
		if ((m_tEventSearchEndDateTime.getTime() - m_tEventSearchStartDateTime.getTime()) >= 604800000L) { /*out of 7days range*/
			return false;
		}
		
		return true;
	}
	
	/**
	 * This checks only against the current start. It does not apply the 7-day limit.
	 */
	public boolean setEndTimeStandard(long l_nEndTime) {
		if (l_nEndTime < m_tEventSearchStartDateTime.getTime())
			return false;
		
		m_tEventSearchEndDateTimeStandard.setTime(l_nEndTime);
			
		return true;
	}
	
	/**
	 * This goes through setEndTime. If the standard end is before the current start, the end time
	 * stays as it was.
	 */
	public void resetEndTimeToStandard() {
		if(m_tEventSearchEndDateTimeStandard!=null)
		{
			setEndTime(m_tEventSearchEndDateTimeStandard.getTime());
		}
	}
	
	/**
	 * A start equal to the end is accepted here, but checkSearchTime then returns false.
	 */
	public boolean setStartTime(long l_nStartTime)
	{
		if (l_nStartTime > m_tEventSearchEndDateTime.getTime())
			return false;
		
		m_tEventSearchStartDateTime.setTime(l_nStartTime);
			
		return true;
	}
	
	public boolean setEndTime(long l_nEndTime) {
		if (l_nEndTime < m_tEventSearchStartDateTime.getTime())
			return false;
		
		m_tEventSearchEndDateTime.setTime(l_nEndTime);
			
		return true;
	}
	public long getStartTime(){
		return m_tEventSearchStartDateTime.getTime();
	}
	public long getEndTime(){
		return m_tEventSearchEndDateTime.getTime();
	}
	
	public int getSearchTotal(){
		return m_nTotalRecordCount;
	}
	
    /**
     * Example: with the total at -1 and m_nLastSearchTotalRecord at 30, the first call sets the
     * total to 30 and the count to 1, and SearchResult becomes 30. Each later call only raises the
     * count.
     */
    public void UpdateEventInfo()
    {
        if(m_nTotalRecordCount == -1)
        {
            m_nTotalRecordCount =  this.m_nLastSearchTotalRecord;
            m_nSearchCount = 0;
        }
        
        m_nSearchCount++;
        SearchResult = m_nTotalRecordCount;
    }
	
	 /**
	  * An inner (non-static) class, so an instance needs an enclosing searcher. Kind IDs are
	  * single bits, and MAX_EVNET_SIZE matches the six kinds that init creates.
	  */
	 public class EventType implements Cloneable{
		
		public static final int MAX_EVNET_SIZE = 6;
		
		public static final int EVENT_TYPE_NONE = 0x0000;			//0  no-defined
		
		public static final int EVENT_TYPE_NETWORK_STATUS = 0x0001; // connected, disconnected, unknown status
		public static final int EVENT_TYPE_MOTION = 0x0002;			//1
		public static final int EVENT_TYPE_IO = 0x0004;				//2
		public static final int EVENT_TYPE_AUDIO = 0x0008;			//3
		public static final int EVENT_TYPE_PIR = 0x0010;            //4
		public static final int EVENT_TYPE_TEMPERATURE = 0x0020;    //5
		
		public static final int EVENT_TYPE_ALL = 0xFFFF;			//0xffff no-defined
        
        public int m_nEventTypeID;
		public boolean m_bSearchable = false;
		
		/**
		 * Any ID other than the six listed kinds becomes EVENT_TYPE_NONE. For example, 0x40 or
		 * EVENT_TYPE_ALL both become 0. Each new instance starts searchable.
		 */
		public EventType(int nEventTypeID) 
		{	
			switch(nEventTypeID)
			{
			case EVENT_TYPE_NETWORK_STATUS:
			case EVENT_TYPE_MOTION:
			case EVENT_TYPE_IO :
			case EVENT_TYPE_AUDIO:
			case EVENT_TYPE_PIR:
			case EVENT_TYPE_TEMPERATURE:
				break;
			default:
				nEventTypeID = EVENT_TYPE_NONE;
				break;
			}
			
			m_nEventTypeID = nEventTypeID;
			m_bSearchable = true;
		}
		
		/**
		 * Each kind bit maps to a slot in the outer EVENT_NAMES. EVENT_TYPE_NONE matches no case
		 * and returns an empty string.
		 */
		public String getTypeName()
        {
			String sEventTypeName = "";
			
			if(EVENT_NAMES == null) {
				return sEventTypeName;
			}
            switch(m_nEventTypeID)
            {
            case EVENT_TYPE_NETWORK_STATUS:
                sEventTypeName = EVENT_NAMES[0];
                break;
            case EVENT_TYPE_MOTION:
                sEventTypeName = EVENT_NAMES[1];
                break;
            case EVENT_TYPE_IO :
                sEventTypeName = EVENT_NAMES[2];
                break;
            case EVENT_TYPE_AUDIO:
                sEventTypeName = EVENT_NAMES[3];
                break;
            case EVENT_TYPE_PIR:
                sEventTypeName = EVENT_NAMES[4];
                break;
            case EVENT_TYPE_TEMPERATURE:
                sEventTypeName = EVENT_NAMES[5];
                break;
            }
            return sEventTypeName;
        }

		public boolean isSearchable() {
			return m_bSearchable;
		}

		public void setSearchable(boolean bSearchable) {
			this.m_bSearchable = bSearchable;
		}
		
		@Override
		public Object clone() throws CloneNotSupportedException {
			// The copy is built through the constructor, not super.clone, so it never throws
			// CloneNotSupportedException. Only the ID and the searchable flag are copied.
			EventType copy = new CloudEventSearcher.EventType(this.m_nEventTypeID);
			copy.m_bSearchable = this.m_bSearchable;
			Log.e("CloudEventSearchItem", "EventType->clone()  m_nEventTypeID=" + this.m_nEventTypeID);
			return copy;
		}
    }
}
