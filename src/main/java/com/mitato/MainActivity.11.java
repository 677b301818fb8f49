package com.mitato;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mitato.cloud.android.CloudClientAndroid;
import com.mitato.cloud.object.CloudChannelInformation;
import com.mitato.cloud.object.CloudSource;
import com.mitato.cloud.object.CloudWhiteLEDInformation;
import com.mitato.config.LocaleParser;
import com.mitato.qrcode.QrCodeScanner;
import com.mitato.view.bean.SpinnerBean;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity implements CloudClientAndroid.OnCloudConnectListener, CloudClientAndroid.OnSourceEventListener, CloudClientAndroid.OnReceiveEventlistener, QrCodeScanner.IQrScanListener {
    public boolean m_bDebug = false;
    public int     m_nOnView = -1;
    public AlertDialog m_ProgressDialog = null;
    public ArrayList<CloudSource>              m_SourceList = new ArrayList<CloudSource>();
    public LocaleParser                        m_Locale = null;
    public int                                 m_nSourceSettingSourceIndex = 0;
    public CloudWhiteLEDInformation            m_SourceWhiteLEDInformation = null;
    public CloudChannelInformation             m_SourceChannelInformation = null;
    public SharedPreferences temperature_settings;
    /**
     * Builds the settings page for one source. When bSaveInfo is false it stores nSourceIndex and
     * both information objects for later rebuilds. When it is true those arguments are ignored,
     * and the page is rebuilt from the stored index and information while keeping the user's
     * current entries.
     */
    public  void LoadSourceSettingPage(boolean bSaveInfo, int nSourceIndex, final CloudWhiteLEDInformation WhiteLEDInformation, final CloudChannelInformation ChannelInformation) {
        Bundle SavedInstanceState = new Bundle();
        // Holds the last auto-on duration and disable flag the listeners have seen, so a selection
        // that only repeats the current value does not trigger a scroll.
        final CloudWhiteLEDInformation WhiteLEDInformationTemp = new CloudWhiteLEDInformation(0, false, false, (short)0, (short)0);
        String[] array_spinner = null;

        if(bSaveInfo)
        {
            // This has to run before setContentView replaces the views, because the saved state is
            // taken from the current layout's widgets, keyed by their IDs.
            this.onSaveInstanceState(SavedInstanceState);

            if(m_SourceWhiteLEDInformation != null) {
                Spinner WhiteLEDDurationSpinner = (Spinner) findViewById(R.id.SourceSetting_spinner_WhiteLEDDuration);
                SpinnerBean SelectedSpinnerItem = (SpinnerBean) WhiteLEDDurationSpinner.getSelectedItem();
                // On a rebuild, the duration in use is whatever the old spinner shows rather than
                // the stored value, so the scroll check compares against what the user picked.
                WhiteLEDInformationTemp.m_nAutoOnDuration = (Integer) SelectedSpinnerItem.getValue();
                WhiteLEDInformationTemp.m_bNotLightInWellLit = m_SourceWhiteLEDInformation.m_bNotLightInWellLit;

                CheckBox DisableAutoOnDuration = (CheckBox) findViewById(R.id.SourceSetting_checkbox_WhiteLEDDisableAutoLED);
                WhiteLEDInformationTemp.m_bDisableAutoOnDuration = DisableAutoOnDuration.isSelected();

                WhiteLEDInformationTemp.m_nDisableAutoOnStartHour = m_SourceWhiteLEDInformation.m_nDisableAutoOnStartHour;
                WhiteLEDInformationTemp.m_nDisableAutoOnEndHour = m_SourceWhiteLEDInformation.m_nDisableAutoOnEndHour;
            }
        }
        else
        {
            // These fields are reused by later rebuilds and by the save handler, so they must be
            // set before any rebuild with bSaveInfo true.
            m_nSourceSettingSourceIndex = nSourceIndex;
            m_SourceWhiteLEDInformation = WhiteLEDInformation;
            m_SourceChannelInformation = ChannelInformation;
            if(m_SourceWhiteLEDInformation != null) {
                WhiteLEDInformationTemp.m_nAutoOnDuration = m_SourceWhiteLEDInformation.m_nAutoOnDuration;
                WhiteLEDInformationTemp.m_bNotLightInWellLit = m_SourceWhiteLEDInformation.m_bNotLightInWellLit;

                WhiteLEDInformationTemp.m_bDisableAutoOnDuration = m_SourceWhiteLEDInformation.m_bDisableAutoOnDuration;
                WhiteLEDInformationTemp.m_nDisableAutoOnStartHour = m_SourceWhiteLEDInformation.m_nDisableAutoOnStartHour;
                WhiteLEDInformationTemp.m_nDisableAutoOnEndHour = m_SourceWhiteLEDInformation.m_nDisableAutoOnEndHour;
            }
        }

        // The stored index must be a valid position in m_SourceList, or get throws before any view
        // is built.
        final CloudSource TargetSource = m_SourceList.get(m_nSourceSettingSourceIndex);

        // Marks which page is now on screen.
        m_nOnView = 30;
        final int nSourceSettingLayoutID;
        // Both layouts must declare every ID looked up below, because the code does not check
        // which one was inflated.
        if(IsLandscape() == false)
            nSourceSettingLayoutID = R.layout.source_source_setting;
        else
            nSourceSettingLayoutID = R.layout.source_source_setting_land;

        setContentView(nSourceSettingLayoutID);
        // Lets this page follow the device rotation and shows the status bar again.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Button btSave = (Button) findViewById(R.id.SourceSetting_button_Down);

        TextView Text = null;
        Text = (TextView) findViewById(R.id.SourceSetting_text_SourceSetting);
        // m_Locale must already be loaded, since every label on the page is read from it.
        Text.setText(m_Locale.IDC_LIST_SOURCESETTING_CAMERASETTING);
        Text = (TextView) findViewById(R.id.SourceSetting_text_SourceSourceID);
        Text.setText(m_Locale.IDS_ADD_SOURCEID);
        Text = (TextView) findViewById(R.id.SourceSetting_text_PasswordSetting);
        Text.setText(m_Locale.IDS_ADD_PASSWORD);
        Text = (TextView) findViewById(R.id.SourceSetting_text_SourceAlias);
        Text.setText(m_Locale.IDS_CAMERASETTING_CAMERAALIAS);
        Text = (TextView) findViewById(R.id.SourceSetting_text_SourceFW);
        Text.setText(m_Locale.IDS_CAMREASETTING_FW_VERSION);
        Text = (TextView) findViewById(R.id.SourceSetting_text_Password);
        Text.setText(m_Locale.IDS_ADD_PASSWORD);
        Text = (TextView) findViewById(R.id.SourceSetting_text_ConfirmPassword);
        Text.setText(m_Locale.IDS_CAMERASETTING_CONFIRMPASSWORD);


        Text = (TextView) findViewById(R.id.SourceSetting_text_WhiteLEDSetting);
        Text.setText(m_Locale.IDS_CAMERASETTING_WLED_ILLUMINATOR);
        Text = (TextView) findViewById(R.id.SourceSetting_text_WhiteLEDAutoOnDuration);
        Text.setText(m_Locale.IDS_CAMERASETTING_WLED_AUTO_ON);
        Text = (TextView) findViewById(R.id.SourceSetting_text_WhiteLEDFrom);
        Text.setText(m_Locale.COMMON_FROM);
        Text = (TextView) findViewById(R.id.SourceSetting_text_WhiteLEDTo);
        Text.setText(m_Locale.COMMON_TO);

        Text = (TextView) findViewById(R.id.SourceSetting_text_ImageFlipSetting);
        Text.setText(m_Locale.IDS_CAMREASETTING_FLIP);

        CheckBox Checkbox = null;
        Checkbox = (CheckBox) findViewById(R.id.SourceSetting_checkbox_WhiteLEDEnvironmentSensitive);
        Checkbox.setText(m_Locale.IDS_CAMERASETTING_WLED_ENV_SENSITIVE);
        Checkbox = (CheckBox) findViewById(R.id.SourceSetting_checkbox_WhiteLEDDisableAutoLED);
        Checkbox.setText(m_Locale.IDS_CAMERASETTING_WLED_DISABLE_DURING);
        Checkbox = (CheckBox) findViewById(R.id.SourceSetting_checkbox_ImageFlip);
        Checkbox.setText(m_Locale.IDS_CAMREASETTING_FLIP_EMABLE);


        Text = (TextView) findViewById(R.id.SourceSetting_text_TitleSourceAlias);
        Text.setText(TargetSource.GetName());

        EditText EditCameraAlias = (EditText) findViewById(R.id.SourceSetting_edit_SourceAlias);
        EditCameraAlias.setText(TargetSource.GetName());

        EditText EditF = (EditText) findViewById(R.id.SourceSetting_edit_SourceFW);
        EditF.setText(TargetSource.GetSourceInformation().m_szFirmware);

        EditText EditCameraID = (EditText) findViewById(R.id.SourceSetting_edit_SourceSourceID);
        EditCameraID.setText(String.valueOf(TargetSource.GetSourceCloudID()));

        btSave.setText(m_Locale.COMMON_BUTTON_SAVE);

        ArrayList<SpinnerBean<Integer>> WLenAutoOnDurationData = new ArrayList<SpinnerBean<Integer>>();
        // Values are in seconds, and 0 means always off. The restore code further down maps a
        // stored duration to a position by this exact order, so both must change together.
        WLenAutoOnDurationData.add(new SpinnerBean(m_Locale.IDS_CAMERASETTING_WLED_AUTO_ON_ALWAYS_OFF, 0));
        WLenAutoOnDurationData.add(new SpinnerBean("3 "+ m_Locale.COMMON_SECOND3, 3));
        WLenAutoOnDurationData.add(new SpinnerBean("5 "+m_Locale.COMMON_SECOND3, 5));
        WLenAutoOnDurationData.add(new SpinnerBean("10 "+m_Locale.COMMON_SECOND3, 10));
        WLenAutoOnDurationData.add(new SpinnerBean("15 "+m_Locale.COMMON_SECOND3, 15));
        ArrayAdapter<SpinnerBean<Integer>> WLenAutoOnDurationAdapter = new ArrayAdapter<SpinnerBean<Integer>>(MainActivity.this, android.R.layout.simple_spinner_item, WLenAutoOnDurationData);
        WLenAutoOnDurationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ((Spinner)findViewById(R.id.SourceSetting_spinner_WhiteLEDDuration)).setAdapter(WLenAutoOnDurationAdapter);
        ((Spinner)findViewById(R.id.SourceSetting_spinner_WhiteLEDDuration)).setSelection(0);

        ArrayList<SpinnerBean<Integer>> WLenDisableAutoLEDFromtToData = new ArrayList<SpinnerBean<Integer>>();
        // Values are hours in 3-hour steps at positions 0 to 7. The hour-to-position mapping
        // further down depends on this order.
        WLenDisableAutoLEDFromtToData.add(new SpinnerBean("00:00", 0));
        WLenDisableAutoLEDFromtToData.add(new SpinnerBean("03:00", 3));
        WLenDisableAutoLEDFromtToData.add(new SpinnerBean("06:00", 6));
        WLenDisableAutoLEDFromtToData.add(new SpinnerBean("09:00", 9));
        WLenDisableAutoLEDFromtToData.add(new SpinnerBean("12:00", 12));
        WLenDisableAutoLEDFromtToData.add(new SpinnerBean("15:00", 15));
        WLenDisableAutoLEDFromtToData.add(new SpinnerBean("18:00", 18));
        WLenDisableAutoLEDFromtToData.add(new SpinnerBean("21:00", 21));

        ArrayAdapter<SpinnerBean<Integer>> WLenDisableAutoLEDFromAdapter = new ArrayAdapter<SpinnerBean<Integer>>(MainActivity.this, android.R.layout.simple_spinner_item, WLenDisableAutoLEDFromtToData);
        WLenDisableAutoLEDFromAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ((Spinner)findViewById(R.id.SourceSetting_spinner_WhiteLEDFrom)).setAdapter(WLenDisableAutoLEDFromAdapter);
        ((Spinner)findViewById(R.id.SourceSetting_spinner_WhiteLEDFrom)).setSelection(0);

        // The same item list backs both spinners. "To" starts at position 1 so that the first
        // selections are not equal and do not raise the start-equals-stop alert.
        ArrayAdapter<SpinnerBean<Integer>> WLenDisableAutoLEDToAdapter = new ArrayAdapter<SpinnerBean<Integer>>(MainActivity.this, android.R.layout.simple_spinner_item, WLenDisableAutoLEDFromtToData);
        WLenDisableAutoLEDToAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ((Spinner)findViewById(R.id.SourceSetting_spinner_WhiteLEDTo)).setAdapter(WLenDisableAutoLEDToAdapter);
        ((Spinner)findViewById(R.id.SourceSetting_spinner_WhiteLEDTo)).setSelection(1);


        //Set Modified UI
        ((EditText)findViewById(R.id.SourceSetting_edit_SourceFW)).setEnabled(false);
        ((EditText)findViewById(R.id.SourceSetting_edit_SourceSourceID)).setEnabled(false);

        // Temperature
        final  CheckBox cbDisTemp              = (CheckBox) findViewById(R.id.SourceSetting_checkbox_TemperatureDisplay);
        final   Spinner temp_unit               = (Spinner) findViewById(R.id.SourceSetting_spinner_TemperatureUnit);
                // array_spinner is reused for several spinners. Here position 0 is Celsius and 1
                // is Fahrenheit, and that position is the scale index stored and passed on save.
                array_spinner               = new String[2];
        array_spinner[0] = "°C";
        array_spinner[1] = "°F";

        // OSD
        final CheckBox cbOSDEnable = (CheckBox) findViewById(R.id.SourceSetting_checkbox_OSD_Enable);
        final Spinner OSD_TimeFormat = (Spinner) findViewById(R.id.SourceSetting_spinner_OSD_DateFormat);
        final Spinner OSD_FontSize = (Spinner) findViewById(R.id.SourceSetting_spinner_OSD_Size);
        final EditText etLabel = (EditText) findViewById(R.id.SourceSetting_edit_OSD_Text);

        // IR light
        final Spinner ir_unit = (Spinner) findViewById(R.id.SourceSetting_spinner_IRLightControl);

      	// The source ID row is shown only in debug mode.
      	if(m_bDebug == false)
        {
            ((TextView)findViewById(R.id.SourceSetting_text_SourceSourceID)).setVisibility(View.GONE);
            ((EditText)findViewById(R.id.SourceSetting_edit_SourceSourceID)).setVisibility(View.GONE);
        }

        // Without channel information, flip and temperature are hidden. The temperature block
        // below runs afterwards and shows its section again if the source supports it, so that
        // check wins.
        if(m_SourceChannelInformation == null)
        {
            ((TextView)findViewById(R.id.SourceSetting_text_ImageFlipSetting)).setVisibility(View.GONE);
            ((LinearLayout)findViewById(R.id.SourceSetting_wrapper_ImageFlipForm)).setVisibility(View.GONE);
            
            ((TextView)findViewById(R.id.SourceSetting_text_TemperatureSetting)).setVisibility(View.GONE);
            ((LinearLayout)findViewById(R.id.SourceSetting_wrapper_TemperatureForm)).setVisibility(View.GONE);
        }

        if(m_SourceWhiteLEDInformation == null)
        {
            ((TextView)findViewById(R.id.SourceSetting_text_WhiteLEDSetting)).setVisibility(View.GONE);
            ((LinearLayout)findViewById(R.id.SourceSetting_wrapper_WhiteLEDForm)).setVisibility(View.GONE);
        }


        // Show Temperature UI if supported
        if(TargetSource.IsSupportTemperature() == true)
        {
            // The preferences file "Temperature" is shared by all sources. Keys are the source's
            // cloud ID followed by "TempDisp" or "TempScale".
            temperature_settings  = getSharedPreferences("Temperature",0);
            ((TextView)findViewById(R.id.SourceSetting_text_TemperatureSetting)).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.SourceSetting_text_TemperatureSetting)).setText(m_Locale.IDS_CAMERASETTING_TEMPERATURE);
            ((LinearLayout)findViewById(R.id.SourceSetting_wrapper_TemperatureForm)).setVisibility(View.VISIBLE);

            cbDisTemp.setText(m_Locale.IDS_CAMERASETTING_TEMPERATURE_ENABLE);

            ((TextView)findViewById(R.id.SourceSetting_text_TemperatureUnit)).setText(m_Locale.IDS_CAMERASETTING_TEMPERATURE_SCALE);
            
            // When nothing has been stored for this source, the display defaults to on.
            if(temperature_settings.getBoolean(String.valueOf(TargetSource.GetSourceCloudID())+"TempDisp", true))
            {
                cbDisTemp.setChecked(true);
                temp_unit.setEnabled(true);
            }
            else
            {
                cbDisTemp.setChecked(false);
                temp_unit.setEnabled(false);
            }
            ArrayAdapter adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,array_spinner);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            temp_unit.setAdapter(adapter);

            // The stored scale index must be 0 or 1 to match the two-item adapter, and it defaults
            // to Celsius.
            temp_unit.setSelection(temperature_settings.getInt(String.valueOf(TargetSource.GetSourceCloudID())+"TempScale", 0));

            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Gives the unit spinner a quarter of the screen width. For example, 1080 px gives
            // 1080 * 5 / 20 = 270 px.
            int screenWidth = dm.widthPixels * 5 / 20;
            temp_unit.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        else
        {
            ((TextView)findViewById(R.id.SourceSetting_text_TemperatureSetting)).setVisibility(View.GONE);
            ((LinearLayout)findViewById(R.id.SourceSetting_wrapper_TemperatureForm)).setVisibility(View.GONE);

            cbDisTemp.setChecked(false);
            temp_unit.setEnabled(false);
        }
        

        // Show OSD UI if supported
        if(TargetSource.IsSupportOSD() == true)
        {


            // The source's own DATE_TIME_FORMAT list supplies the labels. Spinner position i
            // corresponds to format number i + 1.
            ArrayAdapter adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,TargetSource.GetOSDInfo().DATE_TIME_FORMAT);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            OSD_TimeFormat.setAdapter(adapter);

            array_spinner = new String[2];
            array_spinner[0] = m_Locale.IDS_CAMERASETTING_OSD_FONT_SIZE_SMALL;
            array_spinner[1] = m_Locale.IDS_CAMERASETTING_OSD_FONT_SIZE_LARGE;
            ArrayAdapter adapter2 = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,array_spinner);
            adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            OSD_FontSize.setAdapter(adapter2);

            ((TextView)findViewById(R.id.SourceSetting_text_OSDSetting)).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.SourceSetting_text_OSDSetting)).setText(m_Locale.IDS_CAMERASETTING_OSD_TITLE);
            ((LinearLayout)findViewById(R.id.SourceSetting_wrapper_OSDForm)).setVisibility(View.VISIBLE);

            cbOSDEnable.setText(m_Locale.IDS_CAMERASETTING_OSD_ENABLE);

            ((TextView)findViewById(R.id.streamSetting_text_OSD_SEC1)).setText(m_Locale.IDS_CAMERASETTING_OSD_TIME_FORMAT);
            ((TextView)findViewById(R.id.streamSetting_text_OSD_SEC2)).setText(m_Locale.IDS_CAMERASETTING_OSD_FONT_SIZE);
            ((TextView)findViewById(R.id.streamSetting_text_OSD_SEC3)).setText(m_Locale.IDS_CAMERASETTING_OSD_LABEL);
            etLabel.setText(TargetSource.GetOSDInfo().m_szLabel);

            if(TargetSource.GetOSDInfo().m_bEnable == true)
            {
                ((LinearLayout)findViewById(R.id.LinearLayoutOSD)).setVisibility(View.VISIBLE);
                cbOSDEnable.setChecked(true);

                // The stored format and font size are 1-based, and spinner positions are 0-based.
                // For example, format 2 selects position 1. Both values must lie within the
                // adapters' ranges.
                OSD_TimeFormat.setSelection(TargetSource.GetOSDInfo().m_nTimeFormat -1);
                OSD_FontSize.setSelection( TargetSource.GetOSDInfo().m_nFontSize -1);
            }
            else
            {
                cbOSDEnable.setChecked(false);
                ((LinearLayout)findViewById(R.id.LinearLayoutOSD)).setVisibility(View.GONE);
            }
            
        }
        else // not support
        {
            ((TextView)findViewById(R.id.SourceSetting_text_OSDSetting)).setVisibility(View.GONE);
            ((LinearLayout)findViewById(R.id.SourceSetting_wrapper_OSDForm)).setVisibility(View.GONE);
        }
        
        // Show IR light UI if supported
        if(TargetSource.IsSupportIRLight() == true)
        {
            // The position here is the IR operation mode itself: 0 auto, 1 always on, 2 always
            // off. The order must match the values the source uses.
            array_spinner =                     new String[3];

            array_spinner[0] = m_Locale.IDC_CLIENTSETTING_SPINNER_STREAMMODE_AUTO;
            array_spinner[1] = m_Locale.IDS_CAMERASETTING_IR_LIGHT_ALWAYS_ON;
            array_spinner[2] = m_Locale.IDS_CAMERASETTING_WLED_AUTO_ON_ALWAYS_OFF;
            ArrayAdapter adapter2 = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,array_spinner);

            adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            ir_unit.setAdapter(adapter2);

            // m_nOperationMode must be 0, 1 or 2.
            ir_unit.setSelection( TargetSource.GetIRLightInfo().m_nOperationMode);

            ((TextView)findViewById(R.id.SourceSetting_text_IRLightSetting)).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.SourceSetting_text_IRLightSetting)).setText(m_Locale.IDS_CAMERASETTING_IR_LIGHT_TITLE);
            ((LinearLayout)findViewById(R.id.SourceSetting_wrapper_IRLightForm)).setVisibility(View.VISIBLE);


            TextView Te = (TextView)findViewById(R.id.streamSetting_text_IRLight_SEC1);
            Te.setText(m_Locale.IDS_CAMERASETTING_IR_LIGHT_OPERATION);
        }
        else // not support
        {
            ((TextView)findViewById(R.id.SourceSetting_text_IRLightSetting)).setVisibility(View.GONE);
            ((LinearLayout)findViewById(R.id.SourceSetting_wrapper_IRLightForm)).setVisibility(View.GONE);
        }

        // Only the OSD detail panel follows the checkbox. The values are read on save no matter
        // what state it is in.
        cbOSDEnable.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                    if(cbOSDEnable.isChecked())
                    {
                        ((LinearLayout)findViewById(R.id.LinearLayoutOSD)).setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        ((LinearLayout)findViewById(R.id.LinearLayoutOSD)).setVisibility(View.GONE);
                    }
                }
            }
        );
        // Checkbox for temperature display
        cbDisTemp.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                    // The scale can be changed only while temperature display is checked.
                    if(cbDisTemp.isChecked())
                    {
                        temp_unit.setEnabled(true);
                    }
                    else
                    {
                        temp_unit.setEnabled(false);
                    }
                }
            }
        );

        btSave.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                // Ignores clicks that arrive while a previous save is still being handled.
                if (v.isEnabled() == false)
                    return;

                // The button stays disabled until UpdateSourceSetting1 returns, which blocks a
                // second save started by a double tap.
                v.setEnabled(false);
                DoVibrate(50);

                String szSourceAlias = null;
                EditText EditSourceAlias = (EditText) findViewById(R.id.SourceSetting_edit_SourceAlias);
                // The alias is trimmed, but the passwords are passed exactly as typed.
                szSourceAlias = EditSourceAlias.getText().toString().trim();

                String szSourcePassword = null;
                EditText EditSourcePassword = (EditText) findViewById(R.id.SourceSetting_edit_Password);
                szSourcePassword = EditSourcePassword.getText().toString();

                String szConfirmPassword = null;
                EditText EditConfirmPassword = (EditText) findViewById(R.id.SourceSetting_edit_ConfirmPassword);
                szConfirmPassword = EditConfirmPassword.getText().toString();

                int nWhiteLEDDuration = 0;
                Spinner WhiteLEDDurationSpinner = (Spinner) findViewById(R.id.SourceSetting_spinner_WhiteLEDDuration);
                SpinnerBean SelectedSpinnerItem = (SpinnerBean) WhiteLEDDurationSpinner.getSelectedItem();
                nWhiteLEDDuration = (Integer) SelectedSpinnerItem.getValue();

                boolean bNotLigntInWellLit = false;
                CheckBox WhiteLEDNotLigntInWellLitCheckbox = (CheckBox) findViewById(R.id.SourceSetting_checkbox_WhiteLEDEnvironmentSensitive);
                bNotLigntInWellLit = WhiteLEDNotLigntInWellLitCheckbox.isChecked();

                boolean bWhiteLEDDisableAutoLED = false;
                CheckBox WhiteLEDDisableAutoLEDCheckbox = (CheckBox) findViewById(R.id.SourceSetting_checkbox_WhiteLEDDisableAutoLED);
                bWhiteLEDDisableAutoLED = WhiteLEDDisableAutoLEDCheckbox.isChecked();

                int nWhiteLEDFrom = 0;
                Spinner WhiteLEDFromSpinner = (Spinner) findViewById(R.id.SourceSetting_spinner_WhiteLEDFrom);
                SpinnerBean SelectedSpinnerItemWhiteLEDFrom = (SpinnerBean) WhiteLEDFromSpinner.getSelectedItem();
                nWhiteLEDFrom = (Integer) SelectedSpinnerItemWhiteLEDFrom.getValue();

                int nWhiteLEDTo = 0;
                Spinner WhiteLEDToSpinner = (Spinner) findViewById(R.id.SourceSetting_spinner_WhiteLEDTo);
                SpinnerBean SelectedSpinnerItemWhiteLEDTo = (SpinnerBean) WhiteLEDToSpinner.getSelectedItem();

                nWhiteLEDTo = (Integer) SelectedSpinnerItemWhiteLEDTo.getValue();

                boolean bImageFlip = false;
                CheckBox ImageFlipCheckbox = (CheckBox) findViewById(R.id.SourceSetting_checkbox_ImageFlip);
                bImageFlip = ImageFlipCheckbox.isChecked();
                // Temperature
                boolean bDisTemp = false;
                bDisTemp = cbDisTemp.isChecked();

                // Save OSD info before saving the settings
                if(TargetSource.IsSupportOSD() == true)
                {

                    String tmpEtLabel  = null;
                    if( etLabel.getText().toString()!=""){
                        tmpEtLabel = etLabel.getText().toString();
                    }

                    // Adding 1 turns spinner positions back into the 1-based format and font size
                    // numbers.
                    TargetSource.UpdateOSDInfo(cbOSDEnable.isChecked(), OSD_TimeFormat.getSelectedItemPosition()+1 , OSD_FontSize.getSelectedItemPosition()+1, tmpEtLabel);
                }

                // Save IR light information
                if(TargetSource.IsSupportIRLight() == true)
                {
                    // The selected position is saved directly as the operation mode, matching the
                    // adapter order above.
                    TargetSource.UpdateIRLightInfo(ir_unit.getSelectedItemPosition());
                }

                // The scale argument is the unit spinner position, 0 for Celsius and 1 for
                // Fahrenheit.
                UpdateSourceSetting1(TargetSource, szSourceAlias, szSourcePassword, szConfirmPassword, nWhiteLEDDuration, bNotLigntInWellLit, bWhiteLEDDisableAutoLED, nWhiteLEDFrom, nWhiteLEDTo, m_SourceWhiteLEDInformation, bImageFlip, m_SourceChannelInformation, temp_unit.getSelectedItemPosition(), bDisTemp);

                v.setEnabled(true);
            }
        });

        if(bSaveInfo)
        {
            // Restores after the new layout, adapters and listeners exist, so the saved widget
            // states can find views with matching IDs.
            this.onRestoreInstanceState(SavedInstanceState);
        }
        else
        {
            // Stored values are loaded only on a first build. A rebuild relies on the restored
            // instance state instead.
            if(m_SourceChannelInformation != null)
                ((CheckBox)findViewById(R.id.SourceSetting_checkbox_ImageFlip)).setChecked(m_SourceChannelInformation.m_bSourceFlip);
            if(m_SourceWhiteLEDInformation != null) {
                int nPos = 0;
                // Rounds a stored duration up to the next listed option, and anything above 10
                // selects 15 s. For example, 7 s selects position 3 (10 s).
                if(m_SourceWhiteLEDInformation.m_nAutoOnDuration <= 0) {
                    nPos = 0;
                }
                else if(m_SourceWhiteLEDInformation.m_nAutoOnDuration <= 3){
                    nPos = 1;
                }
                else if(m_SourceWhiteLEDInformation.m_nAutoOnDuration <= 5){
                    nPos = 2;
                }
                else if(m_SourceWhiteLEDInformation.m_nAutoOnDuration <= 10){
                    nPos = 3;
                }
                else{
                    nPos = 4;
                }
                ((Spinner) findViewById(R.id.SourceSetting_spinner_WhiteLEDDuration)).setSelection(nPos);
                ((CheckBox)findViewById(R.id.SourceSetting_checkbox_WhiteLEDEnvironmentSensitive)).setChecked(m_SourceWhiteLEDInformation.m_bNotLightInWellLit);
                ((CheckBox)findViewById(R.id.SourceSetting_checkbox_WhiteLEDDisableAutoLED)).setChecked(m_SourceWhiteLEDInformation.m_bDisableAutoOnDuration);

                // Rounds the start hour up to the next 3-hour slot. For example, hour 7 selects
                // position 3 (09:00), and 0 or less selects 00:00.
                if(m_SourceWhiteLEDInformation.m_nDisableAutoOnStartHour <= 0) {
                    nPos = 0;
                }
                else if(m_SourceWhiteLEDInformation.m_nDisableAutoOnStartHour <= 3) {
                    nPos = 1;
                }
                else if(m_SourceWhiteLEDInformation.m_nDisableAutoOnStartHour <= 6) {
                    nPos = 2;
                }
                else if(m_SourceWhiteLEDInformation.m_nDisableAutoOnStartHour <= 9) {
                    nPos = 3;
                }
                else if(m_SourceWhiteLEDInformation.m_nDisableAutoOnStartHour <= 12) {
                    nPos = 4;
                }
                else if(m_SourceWhiteLEDInformation.m_nDisableAutoOnStartHour <= 15) {
                    nPos = 5;
                }
                else if(m_SourceWhiteLEDInformation.m_nDisableAutoOnStartHour <= 18) {
                    nPos = 6;
                }
                else if(m_SourceWhiteLEDInformation.m_nDisableAutoOnStartHour <= 21) {
                    nPos = 7;
                }
                ((Spinner) findViewById(R.id.SourceSetting_spinner_WhiteLEDFrom)).setSelection(nPos);

                // The end hour uses the same rounding. For example, hour 13 selects position 5
                // (15:00).
                if(m_SourceWhiteLEDInformation.m_nDisableAutoOnEndHour <= 0) {
                    nPos = 0;
                }
                else if(m_SourceWhiteLEDInformation.m_nDisableAutoOnEndHour <= 3){
                    nPos = 1;
                }
                else if(m_SourceWhiteLEDInformation.m_nDisableAutoOnEndHour <= 6){
                    nPos = 2;
                }
                else if(m_SourceWhiteLEDInformation.m_nDisableAutoOnEndHour <= 9){
                    nPos = 3;
                }
                else if(m_SourceWhiteLEDInformation.m_nDisableAutoOnEndHour <= 12){
                    nPos = 4;
                }
                else if(m_SourceWhiteLEDInformation.m_nDisableAutoOnEndHour <= 15){
                    nPos = 5;
                }
                else if(m_SourceWhiteLEDInformation.m_nDisableAutoOnEndHour <= 18){
                    nPos = 6;
                }
                else if(m_SourceWhiteLEDInformation.m_nDisableAutoOnEndHour <= 21){
                    nPos = 7;
                }
                ((Spinner) findViewById(R.id.SourceSetting_spinner_WhiteLEDTo)).setSelection(nPos);

                // Called once all white LED controls hold their stored values.
                UpdateWhiteLEDStatus();
            }
        }

        ((EditText) findViewById(R.id.SourceSetting_edit_Password)).setFilters(new InputFilter[]{
                new InputFilter() {
                    // Accepts only ASCII letters and digits and caps the field at 16 characters.
                    // Returning "" drops the whole insertion, and returning null keeps it
                    // unchanged.
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        String szStringTemp = source.toString();
                        String szDestTemp = dest.toString();
                        // Joins the text before the insertion point with the new characters, and
                        // the length cap is tested against this combined string.
                        String szCobmine = szDestTemp.substring(0, dstart) + szStringTemp.substring(start, end);
                        String szFilterString = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

                        // A single disallowed character rejects the entire insertion, including
                        // any valid characters pasted with it.
                        for (int i = start; i < end; i++) {
                            if (szFilterString.indexOf(szStringTemp.charAt(i)) == -1)
                                return "";
                        }

                        int nTargetLen = 16;
                        if (szCobmine.length() > nTargetLen) {
                            // Cuts the new text by the overflow. For example, 14 existing
                            // characters plus a 4-character paste gives 18, so 18 - 16 = 2
                            // characters are removed and only the first 2 are kept.
                            return szStringTemp.substring(0, szStringTemp.length() - (szCobmine.length() - nTargetLen));
                        }

                        return null;
                    }
                }
        });

        ((EditText) findViewById(R.id.SourceSetting_edit_ConfirmPassword)).setFilters(new InputFilter[]{
                new InputFilter() {
                    // Uses the same rules as the password field: letters and digits only, at most
                    // 16 characters, and the whole insertion is dropped on any other character.
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        String szStringTemp = source.toString();
                        String szDestTemp = dest.toString();
                        String szCobmine = szDestTemp.substring(0, dstart) + szStringTemp.substring(start, end);
                        String szFilterString = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

                        for (int i = start; i < end; i++) {
                            if (szFilterString.indexOf(szStringTemp.charAt(i)) == -1)
                                return "";
                        }

                        int nTargetLen = 16;
                        if (szCobmine.length() > nTargetLen) {
                            return szStringTemp.substring(0, szStringTemp.length() - (szCobmine.length() - nTargetLen));
                        }

                        return null;
                    }
                }
        });

        ((Spinner)findViewById(R.id.SourceSetting_spinner_WhiteLEDDuration)).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(final AdapterView<?> Parent, View view, final int nPosition, long nID) {
                UpdateWhiteLEDStatus();
                final int nValue = (Integer) ((SpinnerBean) ((Spinner) findViewById(R.id.SourceSetting_spinner_WhiteLEDDuration)).getItemAtPosition(nPosition)).getValue();
                // Scrolls only for a nonzero duration that differs from the last one seen, so
                // choosing always off or reselecting the current value leaves the view where it
                // is.
                if (nValue != 0 && nValue != WhiteLEDInformationTemp.m_nAutoOnDuration) {
                    // Scroll the white LED form into view once the layout has settled
                    Timer timer = new Timer();
                    // Timer runs on its own thread, so the view work is posted back to the UI
                    // thread. Each qualifying selection creates a new Timer.
                    timer.schedule(new TimerTask() {
                        public void run() {
                            (MainActivity.this).runOnUiThread(new Runnable() {
                                public void run() {
                                    ScrollView Scroller = (ScrollView) findViewById(R.id.SourceSetting_scrollView_content);
                                    if (Scroller != null) {
                                        int nMaxPos = 0;
                                        int nMinPos = 0;
                                        View vViewTarget = (View) findViewById(R.id.SourceSetting_wrapper_WhiteLEDForm);
                                        View vViewTemp = vViewTarget;
                                        // Adding each getTop up the parent chain gives the
                                        // target's offset inside the scroll view. The target must
                                        // be inside Scroller, or the walk reaches a null parent.
                                        while (((View) vViewTemp) != ((View) Scroller)) {
                                            nMaxPos += ((View) vViewTemp).getTop();
                                            vViewTemp = (View) ((View) vViewTemp).getParent();
                                        }

                                        // nMaxPos puts the target's top at the top of the
                                        // viewport, and nMinPos puts its bottom at the bottom. For
                                        // example, with top 800, height 200 and viewport 600, the
                                        // range is 400 to 800, and a scrollY of 300 moves to 400.
                                        nMinPos = nMaxPos - Scroller.getHeight() + vViewTarget.getHeight();
                                        if (nMinPos < 0) {
                                            nMinPos = 0;
                                        }

                                        // Scrolls only when the target is partly off screen, and
                                        // then by the least amount that brings it into view.
                                        if (Scroller.getScrollY() > nMaxPos) {
                                            Scroller.scrollTo(0, nMaxPos);
                                            return;
                                        } else if (Scroller.getScrollY() < nMinPos) {
                                            Scroller.scrollTo(0, nMinPos);
                                        }
                                    }
                                }
                            });
                        }

                    }, 300);
                }

                // Recorded after the check, so the next selection is compared with this one.
                WhiteLEDInformationTemp.m_nAutoOnDuration = nValue;
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        ((CheckBox)findViewById(R.id.SourceSetting_checkbox_WhiteLEDEnvironmentSensitive)).setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                DoVibrate(50);
                UpdateWhiteLEDStatus();
            }
        });

        ((CheckBox)findViewById(R.id.SourceSetting_checkbox_WhiteLEDDisableAutoLED)).setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                DoVibrate(50);
                UpdateWhiteLEDStatus();
                // Scrolls only when the box turns on and was off before.
                if(isChecked && isChecked != WhiteLEDInformationTemp.m_bDisableAutoOnDuration) {
                    // Scroll the "to" spinner into view once the layout has settled
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        public void run() {
                            (MainActivity.this).runOnUiThread(new Runnable() {
                                public void run() {
                                    ScrollView Scroller = (ScrollView) findViewById(R.id.SourceSetting_scrollView_content);
                                    if (Scroller != null) {
                                        int nMaxPos = 0;
                                        int nMinPos = 0;
                                        // The target here is the "to" spinner, so the disable-time
                                        // range is brought fully into view.
                                        View vViewTarget = (View) findViewById(R.id.SourceSetting_spinner_WhiteLEDTo);
                                        View vViewTemp = vViewTarget;
                                        while (((View) vViewTemp) != ((View) Scroller)) {
                                            nMaxPos += ((View) vViewTemp).getTop();
                                            vViewTemp = (View) ((View) vViewTemp).getParent();
                                        }

                                        nMinPos = nMaxPos - Scroller.getHeight() + vViewTarget.getHeight();
                                        if (nMinPos < 0) {
                                            nMinPos = 0;
                                        }

                                        if (Scroller.getScrollY() > nMaxPos) {
                                            Scroller.scrollTo(0, nMaxPos);
                                            return;
                                        } else if (Scroller.getScrollY() < nMinPos) {
                                            Scroller.scrollTo(0, nMinPos);
                                        }
                                    }
                                }
                            });
                        }

                    }, 300);
                }

                // Recorded after the check, so the next change is compared with this state.
                WhiteLEDInformationTemp.m_bDisableAutoOnDuration = isChecked;
            }
        });

        ((CheckBox)findViewById(R.id.SourceSetting_checkbox_ImageFlip)).setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                DoVibrate(50);
            }
        });

        ((Spinner)findViewById(R.id.SourceSetting_spinner_WhiteLEDFrom)).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> Parent, View view, int nPosition, long nID) {
                final Spinner WhiteLEDFromSpinner = (Spinner) findViewById(R.id.SourceSetting_spinner_WhiteLEDFrom);
                final Spinner WhiteLEDToSpinner = (Spinner) findViewById(R.id.SourceSetting_spinner_WhiteLEDTo);
                // A start equal to the stop cannot define a period, so the user is warned. The
                // selection itself is kept.
                if (WhiteLEDFromSpinner.getSelectedItemPosition() == WhiteLEDToSpinner.getSelectedItemPosition()) {
                    AlertDialog.Builder AlertBuilder = new AlertDialog.Builder(MainActivity.this);
                    AlertBuilder.setTitle(m_Locale.COMMON_ALERT_NOTIFICATION);
                    AlertBuilder.setMessage(m_Locale.IDS_CAMREASETTING_WLED_START_STOP);
                    AlertBuilder.setPositiveButton(m_Locale.COMMON_BUTTON_OK, (DialogInterface.OnClickListener) null);
                    // Stored in m_ProgressDialog so other code in this class can reach the dialog
                    // that is on screen.
                    m_ProgressDialog = (AlertDialog) AlertBuilder.show();
                }

                UpdateWhiteLEDStatus();
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        ((Spinner)findViewById(R.id.SourceSetting_spinner_WhiteLEDTo)).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> Parent, View view, int nPosition, long nID) {
                final Spinner WhiteLEDFromSpinner = (Spinner) findViewById(R.id.SourceSetting_spinner_WhiteLEDFrom);
                final Spinner WhiteLEDToSpinner = (Spinner) findViewById(R.id.SourceSetting_spinner_WhiteLEDTo);
                // Applies the same start-equals-stop check when the end hour changes.
                if (WhiteLEDFromSpinner.getSelectedItemPosition() == WhiteLEDToSpinner.getSelectedItemPosition()) {
                    AlertDialog.Builder AlertBuilder = new AlertDialog.Builder(MainActivity.this);
                    AlertBuilder.setTitle(m_Locale.COMMON_ALERT_NOTIFICATION);
                    AlertBuilder.setMessage(m_Locale.IDS_CAMREASETTING_WLED_START_STOP);
                    AlertBuilder.setPositiveButton(m_Locale.COMMON_BUTTON_OK, (DialogInterface.OnClickListener) null);
                    m_ProgressDialog = (AlertDialog) AlertBuilder.show();
                }

                UpdateWhiteLEDStatus();
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }
}
