/*
 * Lists storage names from a caller-supplied list of strings, each row showing the name and, for
 * "Dropbox" only, a matching icon. insert and remove change that same list directly, and
 * getItemList hands it out, so the caller and the adapter share one list.
 */
package com.mitato.view.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitato.R;

import java.util.List;

public class CloudStorageAdapter extends CloudBaseAdapter{

	List<String> m_ItemList;
	LayoutInflater m_Inflater;
	
	public CloudStorageAdapter(Context context, List<String> items){
		m_ItemList = items;
		m_Inflater = LayoutInflater.from(context);
	}
	public void insert(Object item) {
		// String.valueOf turns any object into its text, so a null item is stored as the string
		// "null".
		String it = String.valueOf(item);
		m_ItemList.add(it);
	}	
	public Object remove(int pos) {
		return m_ItemList.remove(pos);
	}

	@Override
	public int getCount() {
		return m_ItemList.size();
	}

	@Override
	public Object getItem(int position) {
		
		return m_ItemList.get(position);
	}

	@Override
	public List<?> getItemList(){
		return m_ItemList;
	}
	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String szStorageName;
		CloudStorageAdapter.ViewHolder viewHolder;
		
        if( convertView == null ){
            convertView = m_Inflater.inflate( R.layout.cloud_storage_list_item , null );
            viewHolder = new CloudStorageAdapter.ViewHolder();
            viewHolder.tagStorageIcon = (ImageView) convertView.findViewById( R.id.cloud_storage_menu_image );
            viewHolder.tagStorageName = (TextView) convertView.findViewById( R.id.cloud_storage_menu_text_MenuText );
            convertView.setTag( viewHolder );
        }
        else{
        	viewHolder = (CloudStorageAdapter.ViewHolder) convertView.getTag();
        }
       
		szStorageName = m_ItemList.get(position);  
		viewHolder.tagStorageName.setText( szStorageName );

		// Only an exact, case-sensitive match loads an icon; other names set no icon here.
		if(szStorageName.equals("Dropbox"))
		{
			viewHolder.tagStorageIcon.setImageBitmap( BitmapFactory.decodeResource( m_Inflater.getContext().getResources(), R.drawable.storage_dropbox ) );
		}
		
		return convertView;
	}
	
	public static class ViewHolder {
		ImageView tagStorageIcon;
		TextView  tagStorageName;
	}

}
