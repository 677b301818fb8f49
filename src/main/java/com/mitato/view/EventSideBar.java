package com.mitato.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mitato.MainActivity;
import com.mitato.manager.EventManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Time side bar of the searched event list. It shows the entries of CloudEventAdapter.getIndexMap()
 * (days, hours or minutes) one above the other. Touching an entry scrolls the list to the first
 * event of that entry and shows the event's date and time in the two text views; they disappear
 * a moment after the finger is lifted.
 */
public class EventSideBar extends View
{
	// How long the date and time stay shown after the finger is lifted, in ms.
	private static final int TEXT_DISAPPEAR_DELAY = 1000;
	
	private MainActivity m_Owner = null;
	private ListView m_ListView = null;
	private TextView m_DateTextView = null;
	private TextView m_TimeTextView = null;
	// Entry 0 is {0: scale (0 day, 1 hour, 2 minute), 1: -1}; later entries are {0: value, 1: list position}.
	private ArrayList<HashMap<Integer, Integer>> m_IndexMap = null;
	private int m_nDisappear = 1;
	private int m_nTouchedEntry = -1;
	private Paint m_TextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint m_BackPaint = new Paint();
	
	private Runnable m_TextDisappear = new Runnable()
	{
		@Override
		public void run()
		{
			m_DateTextView.setVisibility(View.GONE);
			m_TimeTextView.setVisibility(View.GONE);
			// The jump does not settle the list's scroll state, so the snapshots of the rows now on
			// screen are queued here.
			m_Owner.m_CloudEventListAdapter.culculateVisible();
		}
	};
	
	public EventSideBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		m_TextPaint.setTextAlign(Paint.Align.CENTER);
	}
	
	public void setOwner(MainActivity owner)
	{
		m_Owner = owner;
	}
	
	public void setListView(ListView list)
	{
		m_ListView = list;
	}
	
	public void setTextView(TextView date, TextView time)
	{
		m_DateTextView = date;
		m_TimeTextView = time;
	}
	
	public void setIndexMap(ArrayList<HashMap<Integer, Integer>> map)
	{
		m_IndexMap = map;
		invalidate();
	}
	
	/**
	 * 1 hides the bar and its texts (the list is about to change), 0 lets it show again.
	 */
	public void setDisapper(int nDisappear)
	{
		m_nDisappear = nDisappear;
		if(m_nDisappear != 0)
		{
			removeCallbacks(m_TextDisappear);
			if(m_DateTextView != null)
				m_DateTextView.setVisibility(View.GONE);
			if(m_TimeTextView != null)
				m_TimeTextView.setVisibility(View.GONE);
			m_nTouchedEntry = -1;
			setVisibility(View.GONE);
		}
	}
	
	// True when the bar is allowed to show and has at least one entry.
	public boolean getShow()
	{
		return m_nDisappear == 0 && m_IndexMap != null && m_IndexMap.size() > 1;
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		if(!getShow())
			return;
		
		int nCount = m_IndexMap.size() - 1;
		float fSlot = (float)getHeight() / nCount;
		
		m_BackPaint.setColor(Color.argb(120, 0, 0, 0));
		canvas.drawRect(0, 0, getWidth(), getHeight(), m_BackPaint);
		
		// The text fits one slot; the largest is 14sp.
		float fMaxSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
		m_TextPaint.setTextSize(Math.min(fSlot * 0.8f, fMaxSize));
		m_TextPaint.setColor(Color.WHITE);
		
		for(int i = 1; i <= nCount; i++)
		{
			float fTop = fSlot * (i - 1);
			if(i == m_nTouchedEntry)
			{
				m_BackPaint.setColor(Color.argb(230, 0, 102, 255));
				canvas.drawRect(0, fTop, getWidth(), fTop + fSlot, m_BackPaint);
			}
			float fY = fTop + fSlot / 2f - (m_TextPaint.ascent() + m_TextPaint.descent()) / 2f;
			canvas.drawText(getEntryLabel(i), getWidth() / 2f, fY, m_TextPaint);
		}
	}
	
	// Day of month as is, hour as "13:00", minute as ":07".
	private String getEntryLabel(int nEntry)
	{
		int nValue = m_IndexMap.get(nEntry).get(0);
		switch(m_IndexMap.get(0).get(0))
		{
		case 1:
			return String.format("%02d:00", nValue);
		case 2:
			return String.format(":%02d", nValue);
		default:
			return String.valueOf(nValue);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if(!isEnabled() || !getShow())
			return false;
		
		switch(event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			removeCallbacks(m_TextDisappear);
			
			// For example with 4 entries and height 400, y 250 is entry 3.
			int nCount = m_IndexMap.size() - 1;
			int nEntry = 1 + (int)(event.getY() * nCount / getHeight());
			nEntry = Math.max(1, Math.min(nCount, nEntry));
			if(nEntry == m_nTouchedEntry)
				break;
			m_nTouchedEntry = nEntry;
			invalidate();
			
			int nPosition = m_IndexMap.get(nEntry).get(1);
			if(nPosition >= m_Owner.m_EventList.size())
				break;
			m_ListView.setSelectionFromTop(nPosition, 0);
			
			long nEventTime = m_Owner.m_EventList.get(nPosition).m_nEventTime;
			m_DateTextView.setText(EventManager.formatDateD(nEventTime));
			m_DateTextView.setBackgroundColor(Color.argb(230, 0, 102, 255));
			m_DateTextView.setVisibility(View.VISIBLE);
			m_TimeTextView.setText(EventManager.formatDateT(nEventTime));
			m_TimeTextView.setBackgroundColor(Color.argb(230, 0, 102, 255));
			m_TimeTextView.setVisibility(View.VISIBLE);
			break;
		
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			m_nTouchedEntry = -1;
			invalidate();
			postDelayed(m_TextDisappear, TEXT_DISAPPEAR_DELAY);
			break;
		}
		return true;
	}
}
