package com.mitato;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitato.cloud.android.CloudClientAndroid;
import com.mitato.cloud.iWizard;
import com.mitato.code.listener.OnClickListener_AddSource;
import com.mitato.config.LocaleParser;
import com.mitato.iwizard.iWizardSource;
import com.mitato.qrcode.QrCodeScanner;
import com.mitato.view.SourceListView;
import com.mitato.view.adapter.CloudiWizardSourceAdapter;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity swaps whole pages with setContentView; m_nOnView records which page is current and
 * is passed to ChangeLayout as the page being left.
 */
public class MainActivity extends Activity implements CloudClientAndroid.OnCloudConnectListener, CloudClientAndroid.OnSourceEventListener ,CloudClientAndroid.OnReceiveEventlistener, QrCodeScanner.IQrScanListener
{
    public boolean m_bDebug = false; // Debug View for do QRcode QA detect
    /**
     * -1 until a page is loaded; set to 12, 14, 20 or 21 by the loaders below.
     */
    public int m_nOnView = -1;
    public Vibrator m_Vibrator;
	public CloudClientAndroid m_CloudClient = null;

	////////////////////////////////////////////////////
	// iWizard view objet
	public ArrayList<iWizardSource> m_iWizardSourceList = new ArrayList<iWizardSource>();
	public SourceListView m_iWizardSourceListView = null;
	public CloudiWizardSourceAdapter m_iWizardSourceListAdapter = null;
	public LocaleParser m_Locale = null;
	public QrCodeScanner m_QrCodeScanner = null;

	public int m_nQrCodePreView = 0;

	public boolean m_bAddWifiFmQR = false;

	////////////////////////////////////////////////////
	// iWizard object
	public iWizard m_iWizardModule = null;
	/**
	 * -1 means no source has been selected yet.
	 */
	public int m_niWizardSourceIndex = -1;

	public AlertDialog m_iWizardDialog = null;

	/**
	 * Builds the manual add-source page. With bReload the current field contents and focus are
	 * carried over; otherwise a non-null szCloudSourceID from a scan is validated, filled in and
	 * submitted.
	 */
	public void LoadAddSourcePage(boolean bReload, String szCloudSourceID)
	{

        /////////////////////////////////////////////////////
        // Save source info view to Bundle
        Bundle SavedInstanceState = new Bundle();
        // The bundle is filled only on reload. It captures view state from the old layout before
        // setContentView replaces it, so text and focus survive a portrait/landscape swap.
        if(bReload)
            onSaveInstanceState(SavedInstanceState);

        m_nOnView = 12; // Add source

        if(!IsLandscape())
            setContentView(R.layout.source_add_source);
        else
        	setContentView(R.layout.source_add_source_land);

        /////////////////////////////////////////////////////
        // Let the system choose the orientation
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        /////////////////////////////////////////////////////
        // Leave full-screen mode
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        /////////////////////////////////////////////////////
        // Get Layout View objets from XML
        final EditText etSourceID = (EditText) findViewById(R.id.cloudadd_edit_SourceID);
        final EditText etSourcePassword = (EditText) findViewById(R.id.cloudadd_edit_password);
        final Button btSave = (Button)findViewById(R.id.cloudadd_button_done);

        // Both typefaces are captured before the password field is switched to tfText below, so
        // tfPassword keeps the field's own password typeface for later restores.
        final Typeface tfText = etSourceID.getTypeface();
        final Typeface tfPassword = etSourcePassword.getTypeface();

        /////////////////////////////////////////////////////
        // Set layout strings from locale file (multi-language)
        ((TextView) findViewById(R.id.cloudadd_text_TitleAddSource)).setText(m_Locale.IDS_ADD_TITLE);
        ((TextView) findViewById(R.id.cloudadd_text_AddSource)).setText(m_Locale.IDS_ADD_ADD_CAM_MANUALLY);
        ((TextView) findViewById(R.id.cloudadd_text_SourceID)).setText(m_Locale.IDS_ADD_SOURCEID);
        ((TextView) findViewById(R.id.cloudadd_text_password)).setText(m_Locale.IDS_ADD_PASSWORD);

        etSourceID.setText(m_Locale.COMMON_REQUIRED);
        etSourceID.setTextColor(Color.GRAY);

        etSourcePassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        etSourcePassword.setText(m_Locale.COMMON_DEFAULT);

        etSourcePassword.setTypeface(tfText);

        btSave.setText(m_Locale.COMMON_BUTTON_ADD);

        btSave.setOnClickListener(new OnClickListener_AddSource(this));

        if(bReload)
        {
            /////////////////////////////////////////////////////
            // Restore additional view info.
            // ex: edit view focus location...
            onRestoreInstanceState(SavedInstanceState);

            String szSourceIDText = etSourceID.getText().toString();
            String szSourcePWText = etSourcePassword.getText().toString();

            if( (szSourceIDText.equals("")) || (szSourceIDText.equals(m_Locale.COMMON_REQUIRED)) )
            {
                etSourceID.setText(m_Locale.COMMON_REQUIRED);
                etSourceID.setTextColor(Color.GRAY);
            }
            else
            {
                etSourceID.setTextColor(Color.BLACK);
            }

            // A focused field must never show the placeholder: it is cleared and shown in black,
            // as the focus listener does.
            if(etSourceID.isFocused()){
                etSourceID.setTextColor(Color.BLACK);
                if(etSourceID.getText().toString().trim().equals(m_Locale.COMMON_REQUIRED))
                {
                    etSourceID.setText("");
                }
            }
            else{
                if(etSourceID.getText().toString().trim().equals(""))
                {
                    etSourceID.setTextColor(Color.GRAY);
                    etSourceID.setText(m_Locale.COMMON_REQUIRED);
                }
            }

            // Placeholder or empty text shows the default hint unmasked in the plain typeface.
            // Real text is masked in the password typeface.
            if( (szSourcePWText.equals("")) || (szSourcePWText.equals(m_Locale.COMMON_DEFAULT)) )
            {
                etSourcePassword.setTypeface(tfText);
                etSourcePassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                etSourcePassword.setText(m_Locale.COMMON_DEFAULT);
            }
            else
            {
                etSourcePassword.setTypeface(tfPassword);
                etSourcePassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }

            // Same rule as the focus listener: a focused field is cleared of the hint and masked,
            // an unfocused empty one gets the hint back.
            if(etSourcePassword.isFocused()){
                if(etSourcePassword.getText().toString().trim().equals(m_Locale.COMMON_DEFAULT))
                {
                	etSourcePassword.setTypeface(tfPassword);
                	etSourcePassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    etSourcePassword.setText("");
                }
            }
            else{
                if(etSourcePassword.getText().toString().trim().equals(""))
                {
                    etSourcePassword.setTypeface(tfText);
                    etSourcePassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    etSourcePassword.setText(m_Locale.COMMON_DEFAULT);
                }
            }
        }
        else
        {
            if(szCloudSourceID != null)
            {
                // This sentinel from the caller means the scan found no device, so nothing is
                // filled in.
                if(szCloudSourceID.equals("___NoSourceDevice__"))
                {
                    OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.IDS_ADD_NO_CAMERA_FOR_QRCODE, null, true, null);
                }
                else
                {
                    // Check if QR code is valid or not
                    long lSourceNumber = m_CloudClient.ConvertSourceID(szCloudSourceID);
                    // ConvertSourceID returning 0 is taken as an unreadable QR code; the field
                    // keeps its placeholder.
                    if(lSourceNumber == 0)
                        OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.IDS_ADD_UNKNOWN_QRCODE, null, true, null);
                    else
                    {
                        ((EditText) findViewById(R.id.cloudadd_edit_SourceID)).setTextColor(Color.BLACK);
                        ((EditText) findViewById(R.id.cloudadd_edit_SourceID)).setText(szCloudSourceID);

                        // Submits the scanned ID at once through the listener set above, so this
                        // must run after setOnClickListener.
                        btSave.performClick();
                    }
                }
            }
        }

        // Installed only after the initial texts and the QR-code submit above, so those
        // assignments are not checked by this filter; every later setText on the field is.
        etSourceID.setFilters(new InputFilter[]{new InputFilter(){
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
            {
                // Source ID accepts hex digits of either case, up to 10 characters.
                int nTargetLen = 10;

                String szSource = source.toString();
                String szDest = dest.toString();
                String szResult = szDest.substring(0, dstart) + szSource.substring(start, end);
                String szString = "ABCDEFabcdef0123456789";

                for(int i = start;i < end;i++)
                {
                    // One disallowed character drops the whole insertion, so a paste with a single
                    // bad character inserts nothing.
                    if (szString.indexOf(szSource.charAt(i)) == -1) {
                        return "";
                    }
                }

                // The length counts only the text before the cursor plus the insertion. Example: 8
                // chars before the cursor plus a pasted "ABCD" gives 12, nPos is 2, and only "AB"
                // is kept, reaching the 10-char limit.
                if(szResult.length() > nTargetLen) {
                    int nPos = szResult.length() - nTargetLen;
                    return szSource.substring(0, szSource.length() - nPos);
                }

                // Returning null keeps the insertion unchanged.
                return null;
            }
        }
        });

        etSourceID.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText vv = (EditText)v;

                // COMMON_REQUIRED in gray acts as a placeholder. It is removed on focus and put
                // back only if the field is left empty or blank.
                if(hasFocus){
                    vv.setTextColor(Color.BLACK);
                    if(vv.getText().toString().trim().equals(m_Locale.COMMON_REQUIRED))
                    {
                        vv.setText("");
                    }
                }
                else{
                    if(vv.getText().toString().trim().equals(""))
                    {
                        vv.setTextColor(Color.GRAY);
                        vv.setText(m_Locale.COMMON_REQUIRED);
                    }
                }
            }
        });

        etSourcePassword.setFilters(new InputFilter[]{new InputFilter(){
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
            {
                // Password accepts ASCII letters and digits, up to 16 characters; the dialog
                // filter below uses the same rule.
                int nTargetLen = 16;

                String szSource = source.toString();
                String szDest = dest.toString();
                String szResult = szDest.substring(0, dstart) + szSource.substring(start, end);
                String szString = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

                for(int i = start;i < end;i++)
                {
                    if (szString.indexOf(szSource.charAt(i)) == -1) {
                        return "";
                    }
                }

                if(szResult.length() > nTargetLen) {
                    int nPos = szResult.length() - nTargetLen;
                    return szSource.substring(0, szSource.length() - nPos);
                }

                return null;
            }
        }
        });

        etSourcePassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText vv = (EditText)v;

                // The hint COMMON_DEFAULT is shown unmasked; masking and the password typeface
                // apply only once the hint is cleared.
                if(hasFocus){
                    if(vv.getText().toString().trim().equals(m_Locale.COMMON_DEFAULT))
                    {
                        vv.setTypeface(tfPassword);
                        vv.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        vv.setText("");
                    }
                }
                else{
                    if(vv.getText().toString().trim().equals(""))
                    {
                        vv.setTypeface(tfText);
                        vv.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        vv.setText(m_Locale.COMMON_DEFAULT);
                    }
                }
            }
        });
	}

	/**
	 * Shows the full-screen, landscape-locked QR scan page. nQrCodePreView picks the guide text
	 * and is kept as the view the key-in button switches to.
	 */
	public void LoadQRCodeScanningPage(int nQrCodePreView)
	{
        m_nOnView = 14; // QR code scan view

        setContentView(R.layout.source_qr_code_scanner);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ////////////////////////////////////////////////////
        // Get layout view objects
        View CenterView = findViewById(R.id.centerView);
        SurfaceView sfvSource = (SurfaceView) findViewById(R.id.sfvSource);
        ImageView PreviewView = (ImageView) findViewById(R.id.imageView1);

        ////////////////////////////////////////////////////
        // Reflash the text that guide user to scanning QR code
        if(nQrCodePreView == 0)
            ((TextView) findViewById(R.id.txtScanStatus)).setText(m_Locale.IDS_LOGIN_SCAN_EXPERIENCE);
        else
            ((TextView) findViewById(R.id.txtScanStatus)).setText(m_Locale.IDS_ADD_SCANNING);

        ////////////////////////////////////////////////////
        // Animation for rotated text
        Animation AnimationRight = AnimationUtils.loadAnimation(this, R.anim.rotate_right);
        // Keeps the rotated end state. The same Animation instance drives both text views.
        AnimationRight.setFillAfter(true);

        ((TextView) findViewById(R.id.txtScanStatus)).setAnimation(AnimationRight);

        ////////////////////////////////////////////////////
        // Text view to tell user how to manual key in
        ((TextView) findViewById(R.id.click_KeyIn)).setText(m_Locale.IDS_ADD_MANUAL_KEYIN);
        ((TextView) findViewById(R.id.click_KeyIn)).setAnimation(AnimationRight);

        ////////////////////////////////////////////////////
        // Button to go to manual key-in page
        Button btKeyIn = (Button) findViewById(R.id.button_KeyIn);

        btKeyIn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads m_nQrCodePreView at click time, after it is assigned at the end of this
                // method.
                ChangeLayout(m_nOnView, m_nQrCodePreView);
            }
        });

        ////////////////////////////////////////////////////
        // Create QrCodeScanner
        if(m_bDebug)
            m_QrCodeScanner = new QrCodeScanner(this, sfvSource, CenterView, PreviewView);
        else
            m_QrCodeScanner = new QrCodeScanner(this, sfvSource, CenterView, null);

		// Register Listener
		m_QrCodeScanner.addListener(this);

        m_nQrCodePreView = nQrCodePreView;
	}

    /**
     * Shows the found iWizard sources. Selecting one records m_niWizardSourceIndex, which the info
     * and setup pages read.
     */
    public void LoadiWizardSearchSourcePage(boolean bReload)
	{
		// Reset on every entry to the search page.
		m_bAddWifiFmQR = false;
		
        /////////////////////////////////////////////////////
        // Save source info view to Bundle
        Bundle SavedInstanceState = new Bundle();
        if(bReload)
            onSaveInstanceState(SavedInstanceState);

        m_nOnView = 20; // Search iWizard Source

        if(!IsLandscape())
            setContentView(R.layout.iwizard_source_search);
        else
            setContentView(R.layout.iwizard_source_search_land);

        /////////////////////////////////////////////////////
        // Let the system choose the orientation
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        /////////////////////////////////////////////////////
        // Leave full-screen mode
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        /////////////////////////////////////////////////////
        // Get Layout View objets from XML
        m_iWizardSourceListView = (SourceListView)findViewById(R.id.iwizard_search_source_SourceList);
        ImageButton ibtRefreshButton = (ImageButton)findViewById(R.id.iwizard_search_source_button_Refresh);

        // Set layout strings from locale file (multi-language)
        ((TextView) findViewById(R.id.iwizard_search_source_text_Title)).setText(m_Locale.IDS_IWIZARD_SELECT_CAMERA);

        m_iWizardSourceListAdapter = new CloudiWizardSourceAdapter(this, m_iWizardSourceList, m_Locale);

        m_iWizardSourceListView.setVibrator(m_Vibrator);
        m_iWizardSourceListView.setDividerHeight(1);
        m_iWizardSourceListView.setAdapter(m_iWizardSourceListAdapter);

		// Click button event listener for take event in layout
        m_iWizardSourceListAdapter.setOnButtonsClickListener(new CloudiWizardSourceAdapter.OnButtonsClickListener() {
            @Override
            public void onClick(int position, final View v) {

                m_niWizardSourceIndex = position;

                int id = v.getId();

                switch (id){
                    case R.id.SourceList_button_SourceConfiguration:
                        // Disabling the button at once ignores repeated taps during the layout
                        // change; it is enabled again after 2000 ms.
                        if (v.isEnabled()) {
                            v.setEnabled(false);
                            DoVibrate(50);

                            ChangeLayout(m_nOnView, 21); // iWizard camera info view

                            // enable buttons after 2 second
                            new Thread() {
                                public void run() {
                                    try {
                                        sleep(2000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    // The sleeping thread is not the UI thread, so the view is
                                    // re-enabled through runOnUiThread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // enable the button again
                                            v.setEnabled(true);
                                        }
                                    });
                                }
                            }.start();
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        ibtRefreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DoVibrate(50);

                iWizardStartSearch(false);
            }
        });

        if(bReload)
        {
            /////////////////////////////////////////////////////
            // Restore additional view info.
            // ex: edit view focus location...
            onRestoreInstanceState(SavedInstanceState);
        }
        else
        {
            // Stops any search still running before the list is refreshed; m_iWizardModule may not
            // exist yet, hence the null check.
            if(m_iWizardModule != null)
				m_iWizardModule.SearchCancel();

            UpdateiWizardSourceList();
        }

        m_iWizardSourceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                DoVibrate(50);
                m_niWizardSourceIndex = position;

                // Positions index m_iWizardSourceList directly; the adapter is built on the same
                // list, so they stay aligned.
                final iWizardSource Source = m_iWizardSourceList.get(position);

                if(Source.m_bNeedPassword)
                {
                    AlertDialog.Builder AlertBuilder =
                            new AlertDialog.Builder(MainActivity.this);
                    AlertBuilder.setTitle(m_Locale.IDS_IWIZARD_ENTER_PASSWORD);

                    final EditText input = new EditText(MainActivity.this);
                    input.setTransformationMethod(new PasswordTransformationMethod());
                    input.setFilters(new InputFilter[]{new InputFilter(){
                        @Override
                        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
                        {
                            int nTargetLen = 16;

                            String szSource = source.toString();
                            String szDest = dest.toString();
                            String szResult = szDest.substring(0, dstart) + szSource.substring(start, end);
                            String szString = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

                            for(int i = start;i < end;i++)
                            {
                                if (szString.indexOf(szSource.charAt(i)) == -1) {
                                    return "";
                                }
                            }

                            if(szResult.length() > nTargetLen) {
                                int nPos = szResult.length() - nTargetLen;
                                return szSource.substring(0, szSource.length() - nPos);
                            }

                            return null;
                        }
                    }
                    });

                    AlertBuilder.setView(input);

                    AlertBuilder.setPositiveButton(m_Locale.COMMON_BUTTON_OK,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    MainActivity.this.DoVibrate(50);
                                    String value = input.getText().toString();

									// A wrong password only shows a notice; the dialog is not
									// reopened.
									if(!Source.CheckPassword(value, true))
									{
                                        MainActivity.this.OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.IDS_IWIZARD_PASSWORD_NOT_CORRECT,
                                                                     null, true, null);
									}
                                    else
                                    {
                                        Timer timer = new Timer();
                                        // The page change waits 300 ms and is then posted back to
                                        // the UI thread, because TimerTask runs on the timer's own
                                        // thread.
                                        timer.schedule(new TimerTask() {
                                            @Override
                                            public void run() {

                                                MainActivity.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Sources that need Wi-Fi setup go to view 22, the
                                                        // others to view 23.
                                                        if(!Source.m_bSetupWifi)
                                                        {
                                                            MainActivity.this.ChangeLayout(m_nOnView, 23);
                                                        }
                                                        else
                                                        {
                                                        	MainActivity.this.ChangeLayout(m_nOnView, 22);
                                                        }
                                                    }
                                                });
                                            }
                                        }, 300);
                                    }
                                }
                            });
                    AlertBuilder.setNegativeButton(m_Locale.COMMON_BUTTON_CANCEL,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // Canceled.
                                    MainActivity.this.DoVibrate(50);
                                }
                            });

                    m_iWizardDialog = AlertBuilder.show();

                    // Show the soft keyboard once the dialog is up
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }, 300);
                }
                else
                {
                    // Sources without a password skip the dialog: Wi-Fi setup starts an AP search,
                    // the rest go straight to view 23.
                    if(!Source.m_bSetupWifi)
                        MainActivity.this.ChangeLayout(m_nOnView, 23);
                    else
                    {
						// Search AP
						iWizardSearchAP(Source, true);
                    }
                }
            }
        });
	}

	/**
	 * Shows the details of the selected source. Fields are filled from the source only on a fresh
	 * load; a reload keeps the restored view state.
	 */
	public void LoadiWizardSourceInfoPage(boolean bReload)
    {
		/////////////////////////////////////////////////////
        // Save source info view to Bundle
        Bundle SavedInstanceState = new Bundle();
		
		// Precondition: m_niWizardSourceIndex must be a valid index into m_iWizardSourceList.
		// get() throws for -1 or an index past the end.
		iWizardSource Source = m_iWizardSourceList.get(m_niWizardSourceIndex);
		
        if(bReload)
            onSaveInstanceState(SavedInstanceState);
		
        m_nOnView = 21; // iWizard camera info view

        if(!IsLandscape())
            setContentView(R.layout.iwizard_source_info);
        else
            setContentView(R.layout.iwizard_source_info_land);

        /////////////////////////////////////////////////////
        // Let the system choose the orientation
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        /////////////////////////////////////////////////////
        // Leave full-screen mode
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Set layout strings from locale file (multi-language)
        ((TextView) findViewById(R.id.iwizard_caminfo_text_IP)).setText(m_Locale.IDS_IWIZARD_IP_ADDRESS);
        ((TextView) findViewById(R.id.iwizard_caminfo_text_HTTPPort)).setText(m_Locale.IDS_IWIZARD_HTTP_PORT);
        ((TextView) findViewById(R.id.iwizard_caminfo_text_ConnectType)).setText(m_Locale.IDS_IWIZARD_CONNECTION_TYPE);
        ((TextView) findViewById(R.id.iwizard_caminfo_text_SN)).setText(m_Locale.IDS_IWIZARD_SN);
        ((TextView) findViewById(R.id.iwizard_caminfo_text_FW)).setText(m_Locale.IDS_IWIZARD_FW);

        ((TextView) findViewById(R.id.iwizard_caminfo_text_TitleSourceName)).setText(Source.m_szName);

        if(bReload)
        {
            /////////////////////////////////////////////////////
            // Restore additional view info.
            // ex: edit view focus location...
            onRestoreInstanceState(SavedInstanceState);
        }
        else
        {
			((EditText) findViewById(R.id.iwizard_caminfo_edit_IP)).setText(Source.m_szIPAddress);
			((EditText) findViewById(R.id.iwizard_caminfo_edit_HTTPPort)).setText(String.valueOf(Source.m_nHTTPPort));
			if(Source.m_bWiredConnection)
				((EditText) findViewById(R.id.iwizard_caminfo_edit_ConnectType)).setText(m_Locale.IDS_IWIZARD_WIRED);
			else
				((EditText) findViewById(R.id.iwizard_caminfo_edit_ConnectType)).setText(m_Locale.IDS_IWIZARD_WIRELESS);
			((EditText) findViewById(R.id.iwizard_caminfo_edit_SN)).setText(Source.m_szSerialNumber);
			((EditText) findViewById(R.id.iwizard_caminfo_edit_FW)).setText(Source.m_szFirmwareVersion);

            if((m_niWizardSourceIndex != -1) && (m_iWizardSourceList.size() > m_niWizardSourceIndex))
            {
				// No null check here, so m_iWizardModule must already be set when this page is
				// first loaded.
				m_iWizardModule.SearchCancel();
            }
        }
    }
}
