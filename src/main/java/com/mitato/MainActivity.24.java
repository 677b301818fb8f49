package com.mitato;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitato.cloud.android.CloudClientAndroid;
import com.mitato.cloud.object.CloudSource;
import com.mitato.code.listener.OnCloudPaymentSettingListener;
import com.mitato.config.LocaleParser;
import com.mitato.manager.EventManager;
import com.mitato.paypal.LicensePaypal;
import com.mitato.qrcode.QrCodeScanner;

public class MainActivity extends Activity implements CloudClientAndroid.OnCloudConnectListener,CloudClientAndroid.OnSourceEventListener,
        CloudClientAndroid.OnReceiveEventlistener,QrCodeScanner.IQrScanListener{

    public int m_nOnView=-1;
    public CloudClientAndroid m_CloudClient = null;
    public AlertDialog m_ProgressDialog = null;
    public LocaleParser m_Locale = null;

    public LicensePaypal m_LicensePaypal = null;
    public String m_Paypal_Check = "";
    public void LoadLicenseInfoConfigPage(boolean bReload, final CloudSource targetSource){
        Bundle SavedInstanceState=new Bundle();
        // On reload the current layout is kept and only its texts and handlers are refreshed. This
        // assumes the matching layout is already shown.
        if(bReload){
            onSaveInstanceState(SavedInstanceState);
        }
        // 61 marks this screen. The Done button hands it to ChangeLayout as the screen being left
        // for 60.
        m_nOnView=61;
        if(!bReload){
            if(!IsLandscape()){
                setContentView(R.layout.user_license_info_config);
            }else{
                setContentView(R.layout.user_license_info_config_land);
            }
        }
        TextView titleText=(TextView) findViewById(R.id.UserLicense_Info_Config_text_Device_Title);
        titleText.setText(m_Locale.IDS_LICENSE_INFO_LIST_DEVICE_INFO);

        titleText=(TextView) findViewById(R.id.UserLicense_Info_Config_text_Subscribe);
        titleText.setText(m_Locale.IDS_LICENSE_INFO_LIST_SUB_TITLE);

        titleText=(TextView) findViewById(R.id.UserLicense_Info_Config_text_Device);
        titleText.setText(m_Locale.IDS_LICENSE_INFO_LIST_DEVICE_ID);

        titleText=(TextView) findViewById(R.id.UserLicense_Info_Config_text_Device);
        titleText.setText(m_Locale.IDS_LICENSE_INFO_LIST_DEVICE_ID);

        titleText=(TextView) findViewById(R.id.UserLicense_Info_Config_text_PayCycle);
        titleText.setText(m_Locale.IDS_LICENSE_INFO_LIST_SUB_PAY_PERIOD);

        titleText=(TextView) findViewById(R.id.UserLicense_Info_Config_text_NextPay);
        titleText.setText(m_Locale.IDS_LICENSE_INFO_LIST_SUB_PAY_NEXT);

        TextView SourceName = (TextView)findViewById(R.id.UserLicense_Info_Config_text_TitleSourceAlias);
        SourceName.setText(targetSource.GetName());

        TextView SourceID = (TextView)findViewById(R.id.UserLicense_Info_Config_text_Device_ID);
        TextView endDate = (TextView)findViewById(R.id.UserLicense_Info_Config_text_EndDate);
        TextView PayCycle = (TextView)findViewById(R.id.UserLicense_Info_Config_text_PayCycle_1);

        // The device id shown is the hex form converted from the cloud id, not the raw number.
        SourceID.setText(String.valueOf(m_CloudClient.ConvertSourceHexIDFromSourceID(targetSource.GetSourceCloudID())));
        // Any value above 0 counts as licensed. Pay methods other than 1, 2 and 4 leave PayCycle
        // with its layout text.
        if(targetSource.haveLicense()>0){
            if(targetSource.GetLicensePaymethod()==1){
                PayCycle.setText(m_Locale.IDS_LICENSE_INFO_LIST_SUB_PERIOD_DAY);
            }else if(targetSource.GetLicensePaymethod()==2){
                PayCycle.setText(m_Locale.IDS_LICENSE_INFO_LIST_SUB_PERIOD_MONTH);
            }else if(targetSource.GetLicensePaymethod()==4){
                PayCycle.setText(m_Locale.IDS_LICENSE_INFO_LIST_SUB_PERIOD_YEAR);
            }
            // The localized texts carry a \"%\" placeholder for the date
            String szExpire= m_Locale.IDS_LICENSE_INFO_LIST_SUB_EXPIRE;
            // The search text is the literal sequence backslash, quote, percent, backslash, quote.
            // Localized strings must contain exactly that, or the date is never inserted and the
            // text shows unchanged.
            endDate.setText(szExpire.replace("\\\"%\\\"", EventManager.formatDate_License_Localized(targetSource.GetEndDate(),m_Locale.getLocaleLanguage())));
            if(targetSource.GetLicenseSubscribeStatus()==0 || targetSource.GetLicenseSubscribeStatus()==8){
                String szTitle= m_Locale.IDS_LICENSE_INFO_LIST_SUB_CANCELED_HINT;
                ((TextView) findViewById(R.id.UserLicense_Info_Config_text_Hint)).setText(szTitle.replace("\\\"%\\\"", EventManager.formatDate_License_Localized(targetSource.GetEndDate(),m_Locale.getLocaleLanguage())));
                ((TextView) findViewById(R.id.UserLicense_Info_Config_text_NextPay_2)).setText(m_Locale.IDS_LICENSE_INFO_LIST_SUB_CANCELED);
            }else{
                String szTitle= m_Locale.IDS_LICENSE_INFO_LIST_SUB_CANCEL_HINT;
                ((TextView) findViewById(R.id.UserLicense_Info_Config_text_Hint)).setText(szTitle.replace("\\\"%\\\"", EventManager.formatDate_License_Localized(targetSource.GetEndDate(),m_Locale.getLocaleLanguage())));
                ((TextView) findViewById(R.id.UserLicense_Info_Config_text_NextPay_2)).setText(EventManager.formatDate_License_Localized(targetSource.GetNextPay(),m_Locale.getLocaleLanguage()));
            }
        }

        ImageView ServiceType=(ImageView) findViewById(R.id.UserLicense_Info_Config_image_LicenseType);
        ImageView ServiceType2=(ImageView) findViewById(R.id.UserLicense_Info_Config_image_LicenseType2);
        Button btAction = (Button) findViewById(R.id.UserLicense_Info_Config_button_Disorder);

        Button btExit = (Button) findViewById(R.id.UserLicense_Info_Config_button_Down);
        btExit.setText(m_Locale.IDS_LICENSE_INFO_LIST_DONE);

        btExit.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                ChangeLayout(m_nOnView, 60);
            }
        });

        // Negative haveLicense values match neither branch. btAction then keeps its layout text
        // and has no click handler.
        if(targetSource.haveLicense()>0){
            findViewById(R.id.UserLicense_Info_Config_wrapper_Free).setVisibility(View.GONE);

            if(!m_Locale.getLocaleLanguage().equals("zh")){
                // 1 selects the type_01 image and any larger value selects type_02. Only "zh" gets
                // the _cn images; every other language gets _en.
                if(targetSource.haveLicense()==1){
                    ServiceType.setImageBitmap(BitmapFactory.decodeResource(this.getResources(),R.drawable.license_type_01_en));
                }else{
                    ServiceType.setImageBitmap(BitmapFactory.decodeResource(this.getResources(),R.drawable.license_type_02_en));
                }
            }else{
                if(targetSource.haveLicense()==1){
                    ServiceType.setImageBitmap(BitmapFactory.decodeResource(this.getResources(),R.drawable.license_type_01_cn));
                }else{
                    ServiceType.setImageBitmap(BitmapFactory.decodeResource(this.getResources(),R.drawable.license_type_02_cn));
                }
            }

            btAction.setText(m_Locale.IDS_LICENSE_INFO_LIST_SUB_CANCEL);

            if(targetSource.GetLicenseSubscribeStatus()==0||targetSource.GetLicenseSubscribeStatus()==8){
                btAction.setVisibility(View.GONE);
            }

            final OnCloudPaymentSettingListener paymentListener;
            paymentListener = new OnCloudPaymentSettingListener(MainActivity.this, targetSource);
            // The id is copied into a final local so the dialog's inner listener can use it.
            final long tSourceID = targetSource.GetSourceCloudID();
            btAction.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View arg0) {
                    AlertDialog.Builder AlertBuilder=new AlertDialog.Builder(MainActivity.this);
                    AlertBuilder.setTitle(m_Locale.COMMON_ALERT_NOTIFICATION).setMessage(m_Locale.IDS_LICENSE_INFO_LIST_DIAG_SUB_CANCELED);

                    AlertBuilder.setNegativeButton(m_Locale.IDS_LICENSE_INFO_LIST_DIAG_SUB_CONTINUE, new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                        }
                    });

                    AlertBuilder.setPositiveButton(m_Locale.IDS_LICENSE_INFO_LIST_DIAG_SUB_CANCEL, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The listener is registered before the request is sent, so that a
                            // reply to SetPayment finds it in place.
                            m_CloudClient.AddOnCloudPaymentListener(paymentListener);
                            // Only a result of 0 or less shows the failure dialog right away. A
                            // positive result leaves the outcome to paymentListener, so no dialog
                            // opens here.
                            if(m_CloudClient.SetPayment(tSourceID, 8)>0){

                            }else{
                                OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.IDS_LICENSE_INFO_LIST_DIAG_SUB_CANCEL_FAIL,null, true,null);
                            }
                        }
                    });

                    // Not cancelable, so the dialog closes only through one of its two buttons.
                    AlertBuilder.setCancelable(false);
                    // The confirmation dialog is kept in the same field as the progress dialog.
                    // Only one of them is held at a time.
                    m_ProgressDialog=AlertBuilder.create();
                    m_ProgressDialog.show();
                }
            });
        }else if(targetSource.haveLicense()==0){
            findViewById(R.id.UserLicense_Info_Config_wrapper_SubscribeForm).setVisibility(View.GONE);

            if(!m_Locale.getLocaleLanguage().equals("zh")){
                ServiceType2.setImageBitmap(BitmapFactory.decodeResource(this.getResources(),R.drawable.license_type_00_en));
            }else{
                ServiceType2.setImageBitmap(BitmapFactory.decodeResource(this.getResources(),R.drawable.license_type_00_cn));
            }
            // INVISIBLE keeps the hint's space in the layout, where GONE would remove it.
            findViewById(R.id.UserLicense_Info_Config_text_Hint).setVisibility(View.INVISIBLE);
            btAction.setText(m_Locale.IDS_LICENSE_INFO_LIST_SUB_ORDER);
            btAction.setTextColor(Color.BLUE);
            btAction.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // A fresh instance is created on every tap. LoadPaypalView reads
                    // m_LicensePaypal, so it must be assigned before that view opens.
                    m_LicensePaypal = new LicensePaypal(MainActivity.this,targetSource);
                    m_ProgressDialog = ProgressDialog.show(MainActivity.this, m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.COMMON_ALERT_PROCESSING, true, false);
                    new Thread(new Runnable(){
                        public void run() {
                            try{
                                // This runs off the UI thread. If the check throws, m_Paypal_Check
                                // keeps its previous value, which is "" before the first check,
                                // and the UI step below acts on that value.
                                m_Paypal_Check = m_LicensePaypal.LicensePaypal_check();
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            // An empty check result means the PayPal view can be opened
                            Runnable handle = new Runnable(){
                                public void run() {
                                    if(m_Paypal_Check.equals("")){
                                        LoadPaypalView(targetSource);
                                    }else{
                                        OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Paypal_Check,null, true,null);
                                    }
                                }
                            };
                            // Both outcomes change views or open dialogs, so they are posted back
                            // to the UI thread.
                            runOnUiThread(handle);
                        }
                    }).start();
                }
            });
        }
    }

    public void LoadPaypalView(final CloudSource targetSource)
    {
        // 62 marks the PayPal plan screen.
        m_nOnView=62;
        setContentView(R.layout.user_license_paypal);

        final Button btn_basic_month   = (Button)findViewById(R.id.btn_basic_month);
        final Button btn_basic_year    = (Button)findViewById(R.id.btn_basic_year);
        final Button btn_advance_month = (Button)findViewById(R.id.btn_advance_month);
        final Button btn_advance_year  = (Button)findViewById(R.id.btn_advance_year);
        final Button btn_paypal_buy    = (Button)findViewById(R.id.btn_paypal_buy);

        final TextView txt_basic = (TextView)findViewById(R.id.txt_basic);
        final TextView txt_basic_detail = (TextView)findViewById(R.id.txt_basic_detail);
        final TextView txt_advance = (TextView)findViewById(R.id.txt_advance);
        final TextView txt_advance_detail = (TextView)findViewById(R.id.txt_advance_detail);
        final TextView txt_camera_alias = (TextView)findViewById(R.id.txt_camera_alias);

        // Yearly prices are ten times the monthly ones, e.g. 179 × 10 = 1790 and 299 × 10 = 2990.
        btn_basic_month.setText(" TWD $179 "+m_Locale.IDS_PP_PER_MONTH);
        btn_basic_year.setText(" TWD $1790 "+m_Locale.IDS_PP_PER_YEAR);
        btn_advance_month.setText(" TWD $299 "+m_Locale.IDS_PP_PER_MONTH);
        btn_advance_year.setText(" TWD $2990 "+m_Locale.IDS_PP_PER_YEAR);
        btn_paypal_buy.setText("PROCEED TO CHECKOUT");

        txt_camera_alias.setText(targetSource.GetName());
        txt_basic.setText(m_Locale.IDS_PP_BASIC);
        txt_basic_detail.setText("\u25aa" +m_Locale.IDS_PP_EVENT_SNAPSHOT);
        txt_advance.setText(m_Locale.IDS_PP_ADVANCE);
        txt_advance_detail.setText("\u25aa" +m_Locale.IDS_PP_EVENT_VIDEO);

        btn_basic_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first argument is the tapped button and the other three are the rest. Each
                // handler lists all four buttons exactly once.
                m_LicensePaypal.SelectButton(btn_basic_month,btn_basic_year,btn_advance_month,btn_advance_year);
            }
        });

        btn_basic_year.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_LicensePaypal.SelectButton(btn_basic_year,btn_basic_month,btn_advance_month,btn_advance_year);
            }
        });

        btn_advance_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_LicensePaypal.SelectButton(btn_advance_month,btn_basic_month,btn_basic_year,btn_advance_year);
            }
        });

        btn_advance_year.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_LicensePaypal.SelectButton(btn_advance_year,btn_basic_month,btn_basic_year,btn_advance_month);
            }
        });

        btn_paypal_buy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only a 21-character token is accepted for the checkout
                if(m_LicensePaypal.GetHttpPostToken().equals("") ||  m_LicensePaypal.GetHttpPostToken().length()!= 21){

                    OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION,m_Locale.COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN,null, true,null);

                }else{
                    // The token is appended as is, with no encoding. ACTION_VIEW hands the URL to
                    // whatever app handles https links.
                    Uri uri = Uri.parse("https://paypal.com/cgi-bin/webscr?cmd=_express-checkout&useraction=commit&token="+m_LicensePaypal.GetHttpPostToken());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            }
        });

        // This selects the advanced monthly plan by default. It must stay after the click
        // listeners are set, or the click does nothing.
        btn_advance_month.performClick();
    }
}
