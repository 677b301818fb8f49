/*
 * Turns a standard SeekBar into a vertical scrubber over the owner activity's event list.
 * Measurement, sizing and drawing swap width and height and rotate the canvas so the horizontal
 * bar appears vertical. While the user drags, the touch position sets the progress, the list
 * scrolls to that index, and two labels show that event's date and time. On release the labels
 * hide, the owner starts loading snapshots, and the thumb is removed. setOwner must be called
 * before any touch reaches the bar, because onTouchEvent reads the owner and list without checks.
 */
package com.mitato.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mitato.MainActivity;
import com.mitato.R;
import com.mitato.manager.EventManager;

public class VerticalSeekBar extends SeekBar
{
	
	public VerticalSeekBar(Context context) 
	{
	    super(context);
	}
	
	public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) 
	{
	    super(context, attrs, defStyle);
	}
	
	public VerticalSeekBar(Context context, AttributeSet attrs)
	{
	    super(context, attrs);
	}
	
	// Width and height are swapped because the bar is drawn rotated by 90 degrees
	protected void onSizeChanged(int w, int h, int oldw, int oldh) 
	{
	    super.onSizeChanged(h, w, oldh, oldw);
	}
	
	/**
	 * The bar is measured as if horizontal, using the swapped specs, and the result is swapped
	 * back so the view takes a tall, narrow shape.
	 */
	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
	    super.onMeasure(heightMeasureSpec, widthMeasureSpec);
	    setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}
	
	/**
	 * Rotating 90 degrees about the top-left corner moves the drawing into negative x, and the
	 * translation shifts it back into the view's bounds.
	 */
	protected void onDraw(Canvas c)
	{
	    c.rotate(90);
	    c.translate(0, -getWidth());
	    
	    super.onDraw(c);
	}
	
	public MainActivity m_Owner;
	public ListView list;
	
	public boolean onTouchEvent(MotionEvent event)
	{
		// Touches are ignored while the bar is disabled or there are no events, so the event list
		// is never indexed when empty.
		if( !this.isEnabled() || m_Owner.m_EventList.size() == 0 || m_Owner.m_nSearcheventCount== 0)
		{
			return false;
		}
		
		this.setVisibility(View.VISIBLE);
		
		switch( event.getAction() )
		{
		// ACTION_DOWN has no break, so after showing the thumb it falls through and also moves to
		// the touched position.
		case MotionEvent.ACTION_DOWN:
			setThumb(getResources().getDrawable(R.drawable.thumb_drawable));
		case MotionEvent.ACTION_MOVE:
			// Vertical touch position scaled to the range, e.g. max 100, y 150, height 300 gives
			// progress 50.
			setProgress((int)(getMax()*event.getY()/getHeight()));
			// Runs the swapped size handling again so the track and thumb are laid out for the new
			// progress.
			onSizeChanged(getWidth(), getHeight(), 0, 0);
			
			// Touch events arrive on the UI thread, so this runnable runs at once, after the
			// progress has already been set.
			m_Owner.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					m_Owner.findViewById(R.id.seek_text).setVisibility(View.VISIBLE);
					m_Owner.findViewById(R.id.seek_text2).setVisibility(View.VISIBLE);
					list.setSelectionFromTop(getProgress(), 0); 
					((TextView)m_Owner.findViewById(R.id.seek_text)).setText(EventManager.formatDateD(m_Owner.m_EventList.get(getProgress()).m_nEventTime) );
					((TextView)m_Owner.findViewById(R.id.seek_text)).setBackgroundColor(Color.argb(230, 0, 102, 255));
					((TextView)m_Owner.findViewById(R.id.seek_text2)).setText(EventManager.formatDateT(m_Owner.m_EventList.get(getProgress()).m_nEventTime) );
					((TextView)m_Owner.findViewById(R.id.seek_text2)).setBackgroundColor(Color.argb(230, 0, 102, 255));
				}
			});
			break;
		
		case MotionEvent.ACTION_UP:
			m_Owner.findViewById(R.id.seek_text).setVisibility(View.GONE);
			m_Owner.findViewById(R.id.seek_text2).setVisibility(View.GONE);
			
			m_Owner.StartSearchEventSnapshot2();
			
			setThumb(null);
			break;
		}
		return true;
	}
	
	public void setOwner(MainActivity owner, ListView seekList)
	{
		m_Owner = owner;
		list = seekList;
	}

	public void setMaximum(int nSize)
	{
		setMax(nSize);
	}
	
	/**
	 * Only shows or removes the thumb to match another view's gesture; the progress is not changed
	 * here.
	 */
	public void setSync(MotionEvent event, int nPos)
	{
		switch( event.getAction() )
		{
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			setThumb(getResources().getDrawable(R.drawable.thumb_drawable));
			onSizeChanged(getWidth(), getHeight(), 0, 0);
			break;
		
		case MotionEvent.ACTION_UP:
			setThumb(null);
			break;
		}
	}
}
