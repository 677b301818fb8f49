package com.mitato.view.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager adapter of the portrait live view's control pages (PTZ, remote 1, remote 2). The page
 * views are inflated by the caller and read from its list, which is kept by reference: pages
 * added or removed later count after notifyDataSetChanged.
 */
public class CloudLiveViewControllerAdapter extends PagerAdapter {

	public interface OnFlingListener {
		public boolean OnFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
	}

	private List<View> m_PageList;
	private OnFlingListener m_FlingListener = null;

	// The pager's touch listener returns what this detector returns, so only a fling handled by
	// the listener consumes the event; every other touch still reaches the pager.
	public GestureDetector m_GestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			if (m_FlingListener != null && e1 != null && e2 != null)
				return m_FlingListener.OnFling(e1, e2, velocityX, velocityY);
			return false;
		}
	});

	public CloudLiveViewControllerAdapter(List<View> PageList) {
		super();
		m_PageList = PageList;
	}

	public void setOnFlingListener(OnFlingListener listener) {
		m_FlingListener = listener;
	}

	@Override
	public int getCount() {
		return m_PageList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View Page = m_PageList.get(position);
		container.addView(Page);
		return Page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// A page taken out of the list is dropped by the pager; the others keep their index.
		int nIndex = m_PageList.indexOf(object);
		return nIndex < 0 ? POSITION_NONE : nIndex;
	}
}
