/*
 * Shows a list of video scene names as buttons, each with an icon chosen by comparing the name
 * with five locale strings on the owning MainActivity. The text of the activity's
 * m_videoSettingBtn acts as the current choice. getView reads it to paint the matching row light
 * green. A tap on a row's button writes that row's name back into it and then calls
 * CloseProgressDialog. Each button carries its list position as its tag, set again on every bind,
 * so the click handler can look the name up in m_SceneList.
 */
package com.mitato.view.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mitato.MainActivity;
import com.mitato.R;

import java.util.List;

public class CloudSourceVideoSettingAdapter extends BaseAdapter{
	private MainActivity m_MainActivity;
	private LayoutInflater m_LayoutInflater;
	private List<String> m_SceneList;
	
	public CloudSourceVideoSettingAdapter(MainActivity Activity, List<String> SceneList){
		m_LayoutInflater = LayoutInflater.from(Activity); 
		m_SceneList = SceneList;
		m_MainActivity = Activity;
	}
	@Override
	public int getCount() {
		return m_SceneList.size();
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public Object getItem(int pos) {
		return m_SceneList.get(pos);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SourceViewHolder viewHolder;
		// The selected scene is whatever text the activity's button shows now; it is read once and
		// compared with this row's name after the row's button text is set.
		String tmp_btn_str = m_MainActivity.m_videoSettingBtn.getText().toString();
		if( convertView == null )
        {
            viewHolder = new SourceViewHolder();
            convertView = m_LayoutInflater.inflate( R.layout.source_video_setting_item, null );

			viewHolder.tagVideoSettingImg = (ImageView)convertView.findViewById( R.id.VideoSetting_img );
			viewHolder.tagVideoSettingbtn = (Button) convertView.findViewById(R.id.VideoSetting_btn);
			// Only newly inflated rows get a listener, and a recycled row keeps the one it has;
			// the handler reads the position from the button's tag, not from the value passed
			// here.
			viewHolder.tagVideoSettingbtn.setOnClickListener(new ItemButton_Click(m_MainActivity, position));
            convertView.setTag(viewHolder);
        }
        else
        {
        	viewHolder = (SourceViewHolder)convertView.getTag();
        }
		try{
			viewHolder.tagVideoSettingbtn.setText(m_SceneList.get(position));
			// Refreshed on every bind so a recycled button reports the row it now shows; onClick
			// casts this tag back to an Integer.
			viewHolder.tagVideoSettingbtn.setTag(position);
			// Only these five scene names pick an icon; any other name sets no image here.
			if(m_SceneList.get(position).equals(m_MainActivity.m_Locale.IDS_VIDEO_PREFERENCE_TYPE_LIVING_ROOM)){
				viewHolder.tagVideoSettingImg.setImageDrawable(m_MainActivity.getResources().getDrawable(R.drawable.videosetting_livingroom));
			}else if(m_SceneList.get(position).equals(m_MainActivity.m_Locale.IDS_VIDEO_PREFERENCE_TYPE_PET_MONITOR)){
				viewHolder.tagVideoSettingImg.setImageDrawable(m_MainActivity.getResources().getDrawable(R.drawable.videosetting_pet));
			}else if(m_SceneList.get(position).equals(m_MainActivity.m_Locale.IDS_VIDEO_PREFERENCE_TYPE_BABY_MONITOR)){
				viewHolder.tagVideoSettingImg.setImageDrawable(m_MainActivity.getResources().getDrawable(R.drawable.videosetting_baby));
			}else if(m_SceneList.get(position).equals(m_MainActivity.m_Locale.IDS_VIDEO_PREFERENCE_TYPE_OUTDOOR)){
				viewHolder.tagVideoSettingImg.setImageDrawable(m_MainActivity.getResources().getDrawable(R.drawable.videosetting_outdoor));
			}else if(m_SceneList.get(position).equals(m_MainActivity.m_Locale.IDS_VIDEO_PREFERENCE_TYPE_BACKLIGHT)){
				viewHolder.tagVideoSettingImg.setImageDrawable(m_MainActivity.getResources().getDrawable(R.drawable.videosetting_backlight));
			}
			// Compares the text just set with the activity button's text, e.g. if both equal
			// IDS_VIDEO_PREFERENCE_TYPE_LIVING_ROOM, this row gets the light green background and
			// every other row the normal list style.
			if(viewHolder.tagVideoSettingbtn.getText().toString().equals(tmp_btn_str)){
				convertView.setBackgroundDrawable(m_MainActivity.getResources().getDrawable(R.color.light_green));
			}else{
				convertView.setBackgroundDrawable(m_MainActivity.getResources().getDrawable(R.drawable.list_listitem_style));
			}
			viewHolder.tagVideoSettingImg.setTag(position);
		}catch(Exception e){
			Log.d("VideoSetting", "iantest Error = " + e.toString());
			e.printStackTrace();
		}
		return convertView;
	}
	public static class SourceViewHolder {
		
		ImageView tagVideoSettingImg;
		RelativeLayout tagVideoSettingRll;
		Button tagVideoSettingbtn;
	}	
	class ItemButton_Click implements View.OnClickListener {
		private int position;
		final MainActivity mainActivity;
		ItemButton_Click(MainActivity context,int pos) {
			mainActivity = context;
			position = pos;
		}

		/**
		 * Sets the selection to the scene at the tapped button's tag position, then closes the
		 * dialog.
		 */
		public void onClick(View v) {
			int pos = (Integer) v.getTag();
			m_MainActivity.m_videoSettingBtn.setText( m_SceneList.get(pos) );
			m_MainActivity.CloseProgressDialog();
		}

	}
}
