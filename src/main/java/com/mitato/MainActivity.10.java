package com.mitato;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.mitato.cloud.android.CloudClientAndroid;
import com.mitato.cloud.iWizard;
import com.mitato.config.LocaleParser;
import com.mitato.iwizard.iWizardAP;
import com.mitato.iwizard.iWizardSource;
import com.mitato.qrcode.QrCodeScanner;
import com.mitato.view.SourceListView;
import com.mitato.view.adapter.CloudiWizardAPAdapter;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity implements CloudClientAndroid.OnCloudConnectListener, CloudClientAndroid.OnSourceEventListener, CloudClientAndroid.OnReceiveEventlistener, QrCodeScanner.IQrScanListener {
	
	public Vibrator						m_Vibrator;
	public int							m_nOnView = -1;
	public ArrayList<iWizardSource>		m_iWizardSourceList = new ArrayList<iWizardSource>();
	public ArrayList<iWizardAP>			m_iWizardAPList = new ArrayList<iWizardAP>();
	public SourceListView				m_iWizardAPListView = null;
	public CloudiWizardAPAdapter		m_iWizardAPListAdapter = null;
	
	public LocaleParser					m_Locale = null;
	
	public iWizard						m_iWizardModule = null;
	public int							m_niWizardSourceIndex = -1;
	public int							m_niWizardAPIndex = -1;
	public AlertDialog					m_iWizardDialog = null;
	
	/**
	 * This shows the Wi-Fi page for the selected source. Ticking the checkbox searches for APs,
	 * tapping an AP tests it with a password when one is needed, and Next goes to view 23.
	 */
	public void LoadiWizardSourceWifiPage(boolean bReload) {
		Bundle			SavedInstanceState = new Bundle();
		// m_niWizardSourceIndex must already point into m_iWizardSourceList, because the source is
		// read here, before the range check further down.
		iWizardSource	Source = m_iWizardSourceList.get(m_niWizardSourceIndex);
		
		if ( bReload == true ) {
			// View state is saved from the outgoing layout and restored onto the new one by
			// matching view IDs, so a reload such as a rotation keeps what the user had entered.
			onSaveInstanceState(SavedInstanceState);
		}
		m_nOnView = 22;	// iWizardSourceWifi
		if ( IsLandscape() == false )
			setContentView(R.layout.iwizard_source_wifi);
		else
			setContentView(R.layout.iwizard_source_wifi_land);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		CheckBox		cbEnableWifi = (CheckBox) findViewById(R.id.iwizard_camwifi_checkbox_EnableWifi);
		m_iWizardAPListView = (SourceListView) findViewById(R.id.iwizard_camwifi_listview_WifiList);
		Button			btNext = (Button) findViewById(R.id.iwizard_camwifi_button_Next);
		((TextView) findViewById(R.id.iwizard_camwifi_text_ChooseNetwork)).setText(m_Locale.IDS_IWIZARD_CHOOSE_NETWORK);
		cbEnableWifi.setText(m_Locale.IDS_IWIZARD_ENABLE_WIFI);
		m_iWizardAPListAdapter = new CloudiWizardAPAdapter(MainActivity.this, m_iWizardAPList, m_Locale);
		m_iWizardAPListView.setVibrator(m_Vibrator);
		m_iWizardAPListView.setDividerHeight(1);
		m_iWizardAPListView.setAdapter(m_iWizardAPListAdapter);
		btNext.setText(m_Locale.IDS_IWIZARD_NEXT);
		((TextView) findViewById(R.id.iwizard_camwifi_text_SourceAlias)).setText(Source.m_szName);
		m_iWizardAPListAdapter.setOnButtonsClickListener(new CloudiWizardAPAdapter.OnButtonsClickListener() {
			@Override
			public void onClick(int position, View v) {
				DoVibrate(50);
				m_niWizardAPIndex = position;	// keep current click AP index
				iWizardAP		AP = m_iWizardAPList.get(position);
				iWizardShowCustomizedSsidDialog(AP, "", 0, "");
			}
		});
		btNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DoVibrate(50);
				ChangeLayout(m_nOnView, 23);	// iWizardFinish
			}
		});
		if ( bReload == true ) {
			onRestoreInstanceState(SavedInstanceState);
		}
		else {
			// A fresh load with an out-of-range source index stops here, before the Wi-Fi checkbox
			// and list-click listeners are attached.
			if ( m_niWizardSourceIndex == -1 || m_iWizardSourceList.size() <= m_niWizardSourceIndex ) {
				// invalid index, do nothing
				return;
			}
			m_niWizardAPIndex = -1;	// no AP selected yet
		}
		cbEnableWifi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				DoVibrate(50);
				if ( isChecked == true ) {
					iWizardSearchAP(Source, false);
				}
				else {
					m_niWizardAPIndex = -1;
					m_iWizardAPList.clear();
					UpdateiWizardAPList();
				}
			}
		});
		// The listener is attached first so this call starts the AP search. If the box is already
		// checked, for example after the restore above, nothing changes and no search starts.
		cbEnableWifi.setChecked(true);	// start search AP
		m_iWizardAPListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
		    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				DoVibrate(50);
				// The index is updated even when the tapped AP is already selected and the tap is
				// then ignored.
				m_niWizardAPIndex = position;	// keep current click AP index
				final iWizardAP		AP = m_iWizardAPList.get(position);
				if ( AP.m_bSelected == true ) {
					// current selected one, do nothing
					return;
				}
				if ( AP.m_bCustomized == true ) {
					iWizardShowCustomizedSsidDialog(AP, "", 0, "");
				}
				else if ( AP.m_nSecurity != 0 ) {
					AlertDialog.Builder 	AlertBuilder = new AlertDialog.Builder(MainActivity.this);
					String					szTitle = m_Locale.IDS_IWIZARD_ENTER_CAM_PASSWORD;
					// The locale text holds the placeholder \"%\", which is replaced by the SSID
					// in quotes. For example, SSID Home gives ... "Home" ....
					AlertBuilder.setTitle(szTitle.replace("\\\"%\\\"", "\"" + AP.m_szSSID + "\""));
					final EditText 		input = new EditText(MainActivity.this);
					input.setTransformationMethod(new PasswordTransformationMethod());
					// Security type 1 caps the password at 28 characters. Every other nonzero type
					// caps it at 66.
					if ( AP.m_nSecurity == 1 ) {
						// For example, with 26 characters already typed at the end and "abcd"
						// pasted, the result would be 30 characters, 2 over, so only "ab" is kept.
						// Returning null accepts the input unchanged.
						input.setFilters(new InputFilter[] { new InputFilter() { // max length is 28
							public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
								int		nTargetLen = 28;
								String	szSource = source.toString();	// new input
								String	szDest = dest.toString();	// current text
								String	szResult = szDest.substring(0, dstart) + szSource.substring(start, end);
								if ( szResult.length() > nTargetLen ) {
									return szSource.substring(0, szSource.length() - (szResult.length() - nTargetLen));
								}	// else return null
								return null;
							}
						} } );
					}
					else {	// max length is 66
						input.setFilters(new InputFilter[] { new InputFilter() {
							public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
								int		nTargetLen = 66;
								String	szSource = source.toString();	// new input
								String	szDest = dest.toString();	// current text
								String	szResult = szDest.substring(0, dstart) + szSource.substring(start, end);
								if ( szResult.length() > nTargetLen ) {
									return szSource.substring(0, szSource.length() - (szResult.length() - nTargetLen));
								}	// else return null
								return null;
							}
						} } );
					}
					AlertBuilder.setView(input);
					AlertBuilder.setPositiveButton(m_Locale.COMMON_BUTTON_OK, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							String		value = input.getText().toString();
							iWizardTestAP(Source, AP, value);
						}
					});
					AlertBuilder.setNegativeButton(m_Locale.COMMON_BUTTON_CANCEL, null);
					m_iWizardDialog = AlertBuilder.show();
					// open keyboard
					Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						public void run() {
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
						}
					}, 300);
				}
				else {	// no security
					// Open networks are tested with a null password.
					iWizardTestAP(Source, AP, null);
				}
			}
		});
	}
	
	/**
	 * This shows the finish page. On a reload it carries over both information texts; on first
	 * entry it starts source setup.
	 */
	public void LoadiWizardFinishPage(boolean bReload) {
		Bundle		SavedInstanceState = new Bundle();
		String		szInfo = "";
		String		szInfo2 = "";
		
		if ( bReload == true ) {
			onSaveInstanceState(SavedInstanceState);
			// The previous layout may not contain these views. If the lookup fails, the
			// information text falls back to empty.
			try {
				szInfo = ((TextView) findViewById(R.id.iwizard_finish_text_Information)).getText().toString();
				szInfo2 = ((TextView) findViewById(R.id.iwizard_finish_text_Information2)).getText().toString();
			}
			catch ( Exception e ) {
				szInfo = "";
			}
		}
		
		m_nOnView = 23;	// iWizardFinish
		if ( IsLandscape() == false )
			setContentView(R.layout.iwizard_finish);
		else
			setContentView(R.layout.iwizard_finish_land);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Button		btDone = (Button) findViewById(R.id.iwizard_finish_button_Done);
		btDone.setText(m_Locale.COMMON_BUTTON_DONE);
		((TextView) findViewById(R.id.iwizard_finish_text_Information)).setText(szInfo);
		((TextView) findViewById(R.id.iwizard_finish_text_Information2)).setText(szInfo2);
		
		btDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ( m_iWizardModule != null )
					m_iWizardModule.SearchCancel();
				DoVibrate(50);
				ChangeLayout(m_nOnView, 10);
			}
		});
		
		if ( bReload == true ) {
			onRestoreInstanceState(SavedInstanceState);
		}
		else {
			// Any running search is cancelled before iWizardSetupSource. Done cancels it again,
			// since it may have been restarted.
			if ( m_iWizardModule != null ) {	// cancel search again
				m_iWizardModule.SearchCancel();
			}
			iWizardSetupSource();
		}
	}
	
}
