/*
 * Binds a list of source setting menu entries to list rows. Each row shows a main text, an
 * optional sub text and an optional checkbox, and each of these follows flags on the menu entry.
 * Rows are inflated only when no recycled view is given, and their widgets are kept in a
 * SourceMenuHolder stored as the view's tag. The adapter sets no click handling of its own, so the
 * checkbox here only displays the entry's checked flag.
 */
package com.mitato.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mitato.MainActivity;
import com.mitato.R;
import com.mitato.cloud.object.CloudSourceSettingMenu;

import java.util.List;

public class CloudSourceSettingAdapter extends BaseAdapter {

    public static class SourceMenuHolder {
        public TextView tagItemText;
        public TextView tagItemSubText;
        public CheckBox tagCheckbox;

        public CloudSourceSettingMenu tagSourceMenu;
    }

    private LayoutInflater m_LayoutInflater;
    private List<CloudSourceSettingMenu> m_MenuList = null;
    private MainActivity m_Owner;

    public CloudSourceSettingAdapter(Context context, List<CloudSourceSettingMenu> MenuList) {
        super();
        m_Owner = (MainActivity) context;
        m_LayoutInflater = LayoutInflater.from(context);
        this.m_MenuList = MenuList;
    }

    @Override
    public int getCount() {
        return m_MenuList.size();
    }

    @Override
    public Object getItem(int position) {
        return m_MenuList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SourceMenuHolder viewHolder = null;
        CloudSourceSettingMenu SourceMenu = m_MenuList.get(position);

        if (convertView == null) {
            viewHolder = new SourceMenuHolder();
            convertView = m_LayoutInflater.inflate(R.layout.source_menu_list_item, null);

            viewHolder.tagItemText = (TextView) convertView.findViewById(R.id.Source_menu_text_MenuText);
            viewHolder.tagItemSubText = (TextView) convertView.findViewById(R.id.Source_menu_text_MenuSubText);
            viewHolder.tagCheckbox = (CheckBox) convertView.findViewById(R.id.Source_menu_checkBox);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SourceMenuHolder)convertView.getTag();
        }
        try {
            // Records which menu entry this recycled holder now shows, so code holding the view
            // can reach the entry.
            viewHolder.tagSourceMenu = SourceMenu;

            viewHolder.tagItemText.setText(SourceMenu.m_szItemText);

            // A null or empty sub text sets the view to GONE, so the row keeps no space for it.
            // Both branches set visibility because a recycled row may still carry the other state.
            if(SourceMenu.m_szItemSubText != null && SourceMenu.m_szItemSubText.length() > 0) {
                viewHolder.tagItemSubText.setVisibility(View.VISIBLE);
                viewHolder.tagItemSubText.setText(SourceMenu.m_szItemSubText);
            }
            else {
                viewHolder.tagItemSubText.setVisibility(View.GONE);
            }


            // The checked state is only written while the box is visible. A hidden box may keep a
            // value from a previous row, but that value is never shown.
            if(SourceMenu.m_bShowChecked) {
                viewHolder.tagCheckbox.setVisibility(View.VISIBLE);
                viewHolder.tagCheckbox.setChecked(SourceMenu.m_bItemChecked);
            }
            else {
                viewHolder.tagCheckbox.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }
}
