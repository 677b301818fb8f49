package com.mitato.view;

import android.content.Context;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.mitato.MainActivity;

/**
 * ListView of sources that gives a short vibration when a row is tapped, as the rest of the app does
 * for its buttons (MainActivity.DoVibrate), under the same client setting.
 */
public class SourceListView extends ListView
{
	private Vibrator m_Vibrator = null;
	
	public SourceListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public void setVibrator(Vibrator vibrator)
	{
		m_Vibrator = vibrator;
	}
	
	@Override
	public boolean performItemClick(View view, int position, long id)
	{
		MainActivity Owner = (MainActivity)getContext();
		if(m_Vibrator != null && Owner.m_CloudClient != null && Owner.m_CloudClient.IsEnableVibrate())
			m_Vibrator.vibrate(50);
		
		return super.performItemClick(view, position, id);
	}
}
