/*
 * Shows the tapped source's live view in full screen by recording its index and then switching
 * layout from the current view.
 */
package com.mitato.code.listener;

import android.view.View;
import android.widget.AdapterView;

import com.mitato.MainActivity;

public class OnItemClickListener_SourceList implements AdapterView.OnItemClickListener {

	private MainActivity m_MainActivity = null;
	
	public OnItemClickListener_SourceList(MainActivity MainActivity) {
		m_MainActivity = MainActivity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int nSourceIndex, long id) {
		// Stored before ChangeLayout so the index is already set when the full-screen layout is
		// entered.
		m_MainActivity.m_nFullScreenIndex = nSourceIndex;
		m_MainActivity.ChangeLayout(m_MainActivity.m_nOnView, MainActivity.ON_VIEW_LIVEVIEW_FULLSCREEN);
	}
}
