/*
 * Handles button taps inside licence-info list rows, using the row position to pick the entry from
 * the activity's m_LicenseInfo list. The tapped view is disabled before any work is done, so a
 * second tap on a view that is still disabled is ignored.
 */
package com.mitato.code.listener;

import android.view.View;

import com.mitato.MainActivity;
import com.mitato.R;
import com.mitato.view.adapter.CloudLicenseInfoListAdapter;

public class OnButtonsClickListener_LicenseInfoList implements CloudLicenseInfoListAdapter.OnButtonsClickListener {
    private MainActivity m_MainActivity;

    public OnButtonsClickListener_LicenseInfoList(MainActivity MainActivity) {
        m_MainActivity = MainActivity;
    }

    @Override
    public void onClick(int position, View v) {

        // Nothing in this method enables the view again, so repeat taps stay blocked until other
        // code re-enables it.
        if (v.isEnabled()) {
            v.setEnabled(false);
            m_MainActivity.DoVibrate(50);

            switch (v.getId()) {
                case R.id.LicenseInfo_button_SourceConfiguration:
                    // The position indexes the list the adapter shows (the account's own cameras).
                    m_MainActivity.LoadLicenseInfoConfigPage(false, m_MainActivity.m_LicenseInfo.get(position));
                    break;
                default:
                    break;
            }
        }
    }

}
