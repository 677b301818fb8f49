/*
 * Handles the cloud client's licence reply and updates licence totals and each source's licence.
 * The listener removes itself first, so it acts on one reply only. A result of 1 with a licence
 * array applies each licence to the sources with the same cloud ID. A null array zeroes the totals
 * and clears every source's licence. The command thread is then woken, and the UI thread refreshes
 * the source list and, on one view, shows or hides the event-search button.
 */
package com.mitato.code.listener;

import android.view.View;
import android.widget.ImageButton;

import com.mitato.MainActivity;
import com.mitato.R;
import com.mitato.cloud.android.CloudClientAndroid;
import com.mitato.cloud.object.CloudSource;
import com.mitato.cloud.object.CloudSourceLicense;

public class OnAccountLicenseListener_GetLicenseDataFromServer implements CloudClientAndroid.OnLicenseListener {

    private MainActivity m_MainActivity;

    public OnAccountLicenseListener_GetLicenseDataFromServer(MainActivity MainActivity) {
        m_MainActivity = MainActivity;
    }

    @Override
    public void OnReturnGetLicenseInformation(long nPacketIndex, int nResult, int LicenseCount, long LicenseTime, long LicenseVersion, CloudSourceLicense SourceLicense[]) {
        m_MainActivity.m_CloudClient.RemoveOnLicenseListener(this);
        // Licences are applied only when the result is exactly 1; any other result with a non-null
        // array leaves the licences as they are.
        if (nResult == 1 && SourceLicense != null) {
            m_MainActivity.UpdateLicenseData(LicenseCount, LicenseTime, LicenseVersion);
            for (int i = 0; i < m_MainActivity.m_SourceList.size(); i++) {
                CloudSource cs = m_MainActivity.m_SourceList.get(i);
                for (int j = 0; j < SourceLicense.length; j++) {
                    CloudSourceLicense csl = SourceLicense[j];
                    // The inner loop does not stop at the first match, so when several licences
                    // share a cloud ID each is applied in turn and the last one stays.
                    if (csl.GetSourceCloudID() == cs.GetSourceCloudID()) {
                        cs.UpdateLicense(csl);
                    }
                }
            }
        } else if (SourceLicense == null) {
            m_MainActivity.UpdateLicenseData(0, 0, 0);
            for (int i = 0; i < m_MainActivity.m_SourceList.size(); i++) {
                CloudSource cs = m_MainActivity.m_SourceList.get(i);
                cs.UpdateLicense(null);
            }
        }
        // The command thread is woken with true on every path, success or not.
        m_MainActivity.m_CloudCommandController.notifyCommandThread(true);
        m_MainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (m_MainActivity.m_CloudSourceListAdapter != null) {
                    m_MainActivity.m_CloudSourceListAdapter.notifyDataSetChanged();
                    // The button update runs only when m_nOnView equals 10.
                    if (m_MainActivity.m_nOnView == 10) {

                        boolean bIsEventListVisible = false;
                        if (m_MainActivity.findViewById(R.id.list_button_EventSwitcher).isSelected()) {
                            bIsEventListVisible = true;
                        }

                        // The search button is shown only when at least one licence exists and the
                        // event switcher is selected; otherwise it is removed from the layout with
                        // GONE.
                        if (LicenseCount > 0 && bIsEventListVisible) {
                            ((ImageButton) (m_MainActivity.findViewById(R.id.menu_button_EventSearch))).setVisibility(View.VISIBLE);
                        } else {
                            ((ImageButton) (m_MainActivity.findViewById(R.id.menu_button_EventSearch))).setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }
}
