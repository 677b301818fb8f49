/*
 * Binds a list of CloudSource objects to list rows, each showing the source's name and, for
 * sources with no owner, a license badge picked by license count and locale language. The list is
 * held by reference, so remove, insert and setData change what getCount, getItem and getView see,
 * and none of them sends a change notification. Each row's view holder is built once when the row
 * is inflated and reused when the row is recycled. The setup button's position tag is rewritten on
 * every bind, so its one click handler passes the current row position to the listener set through
 * setOnButtonsClickListener.
 */
package com.mitato.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitato.MainActivity;
import com.mitato.R;
import com.mitato.cloud.object.CloudSource;
import com.mitato.config.LocaleParser;

import java.io.InputStream;
import java.util.List;

public class CloudLicenseInfoListAdapter extends BaseAdapter {
	private LayoutInflater m_LayoutInflater;
	private List<CloudSource> m_SourceList;
	private boolean m_IsDeleteable = false;
	private LocaleParser m_Locale;
	private MainActivity m_MainActivity;
	
	public CloudLicenseInfoListAdapter(Context context, List<CloudSource> SourceList, LocaleParser locale) {
		m_LayoutInflater = LayoutInflater.from(context);
		m_SourceList = SourceList;
		m_Locale = locale;
		m_MainActivity = (MainActivity)context;
	}
	
	/**
	 * After release the list reference is null, so getCount, getItem and getView must not run
	 * again until setData supplies a new list.
	 */
	public void release() {
		m_LayoutInflater = null;
		m_SourceList = null;
		m_IsDeleteable = false;
		m_Locale = null;
		m_OnButtonClickListener = null;
	}
	
	public void setLocaleParser(LocaleParser locale) {
		m_Locale = locale;
	}
	
	public void setData(List<CloudSource> data) {
		m_SourceList = data;
	}
	
	public int getCount() {
		return m_SourceList.size();
	}

	public long getItemId(int pos) {
		return pos;
	}

	public Object getItem(int pos) {
		return m_SourceList.get(pos) ;
	}
	
	/**
	 * Holds the row's child views, looked up once per inflated row, plus the source that row last
	 * showed.
	 */
	static public class SourceViewHolder  {
		TextView tagSourceAlias;
		ImageView tagSourceLicenseType;
		ImageButton tagSourceSetupButton;
		CloudSource m_Source;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SourceViewHolder viewHolder;
		
		if(convertView == null) {
			viewHolder = new SourceViewHolder();
			// The row is inflated with no parent. The holder is stored as the view's tag so a
			// recycled row skips the findViewById lookups in the else branch.
			convertView = m_LayoutInflater.inflate(R.layout.user_license_info_list_item, null);

			viewHolder.tagSourceAlias = (TextView)convertView.findViewById(R.id.LicenseInfo_text_source_name);
			viewHolder.tagSourceLicenseType = (ImageView)convertView.findViewById(R.id.LicenseInfo_image_service_type);
			convertView.setTag(viewHolder);
			
			viewHolder.tagSourceSetupButton = (ImageButton)convertView.findViewById(R.id.LicenseInfo_button_SourceConfiguration);
			// A focusable button inside a ListView row would take focus away from the row and stop
			// the row's own item clicks.
			viewHolder.tagSourceSetupButton.setFocusable(false);
			viewHolder.tagSourceSetupButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) 
				{
					// The position is read from the tag instead of being captured, because the
					// listener is created once per inflated view while the row is rebound to many
					// positions. m_OnButtonClickListener must be set before any click, or this
					// call throws.
					int pos = (Integer)(v.getTag());
		        	m_OnButtonClickListener.onClick(pos, v);
				}
			});
		} else viewHolder = (SourceViewHolder)convertView.getTag();
		// Marking the name selected is what lets a marquee-ellipsized TextView scroll.
		viewHolder.tagSourceAlias.setSelected(true);
		
		// Any exception while binding is printed, and the row is returned with whatever was set
		// before the failure.
		try {
			CloudSource TargetSource = m_SourceList.get(position);
			viewHolder.m_Source = TargetSource;
			
			viewHolder.tagSourceAlias.setText(TargetSource.GetName());
			
			// Only sources with a null or empty owner get their badge set here; for owned sources
			// the image view is not touched.
			if(TargetSource.GetOwner()== null || TargetSource.GetOwner().length() <= 0) {
				InputStream is = null;
				Bitmap btp = null;
				// With haveLicense 1 the type_01 badge is used, above 1 type_02, and at 0 the
				// image is cleared. In each badge branch, a language other than "zh" picks the _en
				// drawable and "zh" picks the _cn one.
				if(TargetSource.haveLicense() == 1) {
					if(!m_Locale.getLocaleLanguage().equals("zh")) {
						is = m_LayoutInflater.getContext().getResources().openRawResource(R.drawable.license_type_01_en);
					} else {
						is = m_LayoutInflater.getContext().getResources().openRawResource(R.drawable.license_type_01_cn);						
					}
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = false;
	                options.inPurgeable = true;
	                options.inInputShareable = true;			
					btp=BitmapFactory.decodeStream(is, null, options);
					
					viewHolder.tagSourceLicenseType.setImageBitmap(btp);
				} else if(TargetSource.haveLicense() > 1) {
					if(!m_Locale.getLocaleLanguage().equals("zh")) {
						is = m_LayoutInflater.getContext().getResources().openRawResource(R.drawable.license_type_02_en);
					} else {
						is = m_LayoutInflater.getContext().getResources().openRawResource(R.drawable.license_type_02_cn);						
					}
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = false;
	                options.inPurgeable = true;
	                options.inInputShareable = true;			
					btp=BitmapFactory.decodeStream(is, null, options);
					
					viewHolder.tagSourceLicenseType.setImageBitmap(btp);
				} else if(TargetSource.haveLicense() == 0) {
					viewHolder.tagSourceLicenseType.setImageBitmap(null);
				}			
			}
					
			// Rewritten on every bind so the shared click handler reads this row's current
			// position.
			viewHolder.tagSourceSetupButton.setTag(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return convertView;
	}

	public void remove(Object item) {
		m_SourceList.remove(item);
	}
	
	public void remove(int pos) {
		m_SourceList.remove(pos);
	}
	
	/**
	 * The item must be a CloudSource or the cast throws. pos must lie between 0 and the list size.
	 * The index is stored on the source, and later entries shift one place right.
	 */
	public void insert(Object item, int pos) {
		CloudSource TargetSource = (CloudSource)item;
		TargetSource.m_nReorderIndex = pos;
		m_SourceList.add(pos, TargetSource);
	}
	
	public void setDeleteable(boolean deleteable) {
		m_IsDeleteable = deleteable;
	}
	
	public boolean isDeleteable() {
		return m_IsDeleteable;
	}
	
	public interface OnButtonsClickListener {
		void onClick(int position, View view);
	}

	public void setOnButtonsClickListener(OnButtonsClickListener listener) {
		m_OnButtonClickListener = listener;
	}	
	
	private OnButtonsClickListener m_OnButtonClickListener;
}
