/*
 * Base for list adapters whose rows contain buttons and report clicks on them to one listener as a
 * row position and the clicked view.
 */
package com.mitato.view.adapter;

import android.view.View;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class CloudBaseAdapter extends BaseAdapter {
	protected OnItemButtonClickListner mOnItemButtonClickListner;
	
	public abstract List<?> getItemList();
	
	public void setOnItemButtonClickListner(OnItemButtonClickListner listner)
	{
		mOnItemButtonClickListner = listner;
	}
	
	/**
	 * The position comes from the view's Integer tag, so subclasses must tag buttons with their
	 * row; untagged views or no listener do nothing.
	 */
	protected void fireOnItemButtonClick(View v)
	{
		if(mOnItemButtonClickListner != null && v.getTag() instanceof Integer)
		{
			final int pos = (Integer)v.getTag();
			mOnItemButtonClickListner.onClick(pos, v);
		}
	}
	
	public interface OnItemButtonClickListner {
		void onClick(int pos, View v);
	}
}
