package com.mitato;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mitato.cloud.android.CloudClientAndroid;
import com.mitato.code.listener.OnClickListener_CreateAccount;
import com.mitato.config.LocaleParser;
import com.mitato.qrcode.QrCodeScanner;

/**
 * Single activity that swaps whole layouts to move between pages. m_nOnView records which page is
 * currently shown.
 */
public class MainActivity extends Activity implements CloudClientAndroid.OnCloudConnectListener,
	CloudClientAndroid.OnSourceEventListener, CloudClientAndroid.OnReceiveEventlistener,
	QrCodeScanner.IQrScanListener {
	
	//id of the page currently shown, -1: initial value.
	public int m_nOnView = -1;
	
	/**
	 * Must be set before any Load method runs; every page reads its label texts from it.
	 */
	public LocaleParser m_Locale = null;
	
	/**
	 * @ LoadCreateAccountPage : Change the whole original page to REGISTER A NEW ACCOUNT.
	 */
	public void LoadCreateAccountPage(boolean bReload){
		// Holds the view state across the layout swap. It stays empty when not reloading.
		Bundle SavedInstanceState = new Bundle();
		if(bReload){
			//Save the current input before the layout is replaced.
			onSaveInstanceState(SavedInstanceState);
		}
		m_nOnView = 2;	// create account page
		// Must run after the state is saved and before any findViewById, because it replaces every
		// view on the page.
		setContentView((!IsLandscape()) ? R.layout.create_account : R.layout.create_account_land);
		// Lets the system choose the orientation again, so the portrait or landscape layout chosen
		// above can follow the device.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		//leave fullscreen mode.
	    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    //get each EditView object.
	    EditText etAccountID = (EditText)findViewById(R.id.create_account_edit_AccountID);
	    EditText etAccountPW = (EditText)findViewById(R.id.create_account_edit_AccountPW);
	    EditText etConfirmPW = (EditText)findViewById(R.id.create_account_edit_ConfirmPW);
        Button btSave = (Button)findViewById(R.id.create_account_button_Done);
	    //set texts for each label.
        ((TextView) findViewById(R.id.create_account_text_TitleCreateAccount)).setText(m_Locale.IDS_LOGIN_CREATE_ACCOUNT);
        ((TextView) findViewById(R.id.create_account_text_AccountID)).setText(m_Locale.IDC_LOGIN_USER);
        ((TextView) findViewById(R.id.create_account_text_AccountPW)).setText(m_Locale.IDC_LOGIN_PASSWORD);
        ((TextView) findViewById(R.id.create_account_text_ConfirmPW)).setText(m_Locale.IDS_LOGIN_CONFIRMPW);
        ((TextView) findViewById(R.id.create_account_text_EMail)).setText(m_Locale.IDS_IWIZARD_EMAIL_ADDRESS);
        ((TextView) findViewById(R.id.create_account_text_ConfirmEMail)).setText(m_Locale.IDS_IWIZARD_CONFIRM_EMAIL);
        btSave.setText(m_Locale.COMMON_BUTTON_DONE);
		//set OnClickListeners for Done button.
        btSave.setOnClickListener(new OnClickListener_CreateAccount(this));

        
        //If reloading, restore information.
        if(bReload){
        	// The saved state is matched to the new views by view id, so both create_account
        	// layouts must use the same ids for the fields to carry over.
        	onRestoreInstanceState(SavedInstanceState);
    	}
    	//Otherwise reset EditText and show the new page.
    	else{
    		//get each EditView object.
    	    EditText etEMail = (EditText)findViewById(R.id.create_account_edit_EMail);
    	    EditText etConfirmEMail = (EditText)findViewById(R.id.create_account_edit_ConfirmEMail);
    		//reset EditText objects.
    		etAccountID.setText("");
    		etAccountPW.setText("");
    		etConfirmPW.setText("");
    		etEMail.setText("");
    		etConfirmEMail.setText("");
    	}
    	
    	
      //ID input need to use char and number only, at most 16 characters
        etAccountID.setFilters(new InputFilter[]{new InputFilter(){   
                public CharSequence filter(CharSequence source,  
                                         int start, int end, Spanned dest, int dstart, int dend){   
                   String szSource = source.toString();  
                   String szDest = dest.toString();  
                   // The length check counts only the text before the insertion point plus the new
                   // chunk. Example: 14 characters already typed with the cursor at the end,
                   // pasting "abcd" gives 18, so 2 characters are cut and only "ab" is kept.
                   String sFormatEdit = szDest.substring(0, dstart) + szSource.substring(start,end) ;  
                   String sFormatCompare = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";  
                   CharSequence szRet = null;  
                             
                   for( int i = start;  i< end ; i++)  
                   {  
                       if( sFormatCompare.indexOf( szSource.charAt(i) ) == -1 )  
                       {  
                         // One character outside A-Z, a-z or 0-9 rejects the whole inserted chunk,
                         // not just that character.
                         return "";  
                       }  
                   }  
                   if( sFormatEdit.length() > 16)  
                   {  
                        // Keeps the leading part of the chunk that still fits within 16
                        // characters.
                        szRet = szSource.substring(0,szSource.length() -(sFormatEdit.length() -16 )); 
                        return  szRet;   
                   }  
                   else  
                   {  
                   // Null accepts the input unchanged. Deletions reach here too, since their
                   // source is empty and the loop does not run.
                   return null;   
                   }  
               }   
        }   
        }); 
      
        //PW input need to use char and number only, at most 16 characters
        etAccountPW.setFilters(new InputFilter[]{new InputFilter(){   
                public CharSequence filter(CharSequence source,  
                                         int start, int end, Spanned dest, int dstart, int dend){   
                   String szSource = source.toString();  
                   String szDest = dest.toString();  
                   // Same rule as the account ID filter: alphanumeric only, at most 16 characters.
                   String sFormatEdit = szDest.substring(0, dstart) + szSource.substring(start,end) ;  
                   String sFormatCompare = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";  
                   CharSequence szRet = null;  
                             
                   for( int i = start;  i< end ; i++)  
                   {  
                       if( sFormatCompare.indexOf( szSource.charAt(i) ) == -1 )  
                       {  
                                   return "";  
                       }  
                   }  
                   if( sFormatEdit.length() > 16)  
                   {  
                        szRet = szSource.substring(0,szSource.length() -(sFormatEdit.length() -16 )); 
                        return  szRet;   
                   }  
                   else  
                   {  
                   return null;   
                   }  
               }   
        }   
        }); 
        //Confirm PW input need to use char and number only, at most 16 characters
        etConfirmPW.setFilters(new InputFilter[]{new InputFilter(){   
                public CharSequence filter(CharSequence source,  
                                         int start, int end, Spanned dest, int dstart, int dend){   
                   String szSource = source.toString();  
                   String szDest = dest.toString();  
                   // Same rule as the account ID filter: alphanumeric only, at most 16 characters.
                   String sFormatEdit = szDest.substring(0, dstart) + szSource.substring(start,end) ;  
                   String sFormatCompare = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";  
                   CharSequence szRet = null;  
                             
                   for( int i = start;  i< end ; i++)  
                   {  
                       if( sFormatCompare.indexOf( szSource.charAt(i) ) == -1 )  
                       {  
                                   return "";  
                       }  
                   }  
                   if( sFormatEdit.length() > 16)  
                   {  
                        szRet = szSource.substring(0,szSource.length() -(sFormatEdit.length() -16 )); 
                        return  szRet;   
                   }  
                   else  
                   {  
                   return null;   
                   }  
               }   
        }   
        }); 
    }



    /**
	 * @ LoadAddSop_1 : load option of add flow 1
	 */
    public void LoadAddSop_1() {
    	setContentView(R.layout.source_add_sop_1);
        // Page ids in the add flow run from 63 to 68. The next and previous buttons move one id at
        // a time.
        m_nOnView = 63;	// add flow step 1
        
        ((TextView) findViewById(R.id.cloudadd_text_TitleAddSource)).setText(m_Locale.IDS_ADD_TITLE);
        ((TextView) findViewById(R.id.txt_add_sop)).setText(m_Locale.IDS_ADD_SOP_1);      
        
        //Set next_sop button
        Button btnNext = (Button)findViewById(R.id.next_sop);
        btnNext.setText(m_Locale.IDS_ADD_NEXTSTEP);
        btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads m_nOnView at click time, so it passes whatever page id is current when the
				// button is pressed.
				ChangeLayout(m_nOnView,64);
			}
		});
    }
    
	/**
	 * @ LoadAddSop_2 : load option of add flow 2
	 */
    public void LoadAddSop_2() {
    	setContentView(R.layout.source_add_sop_2);
        m_nOnView = 64;	// add flow step 2
        
        ((TextView) findViewById(R.id.cloudadd_text_TitleAddSource)).setText(m_Locale.IDS_ADD_TITLE);
        ((TextView) findViewById(R.id.txt_add_sop)).setText(m_Locale.IDS_ADD_SOP_2);      
        
        //Set next_sop button
        Button btnNext = (Button)findViewById(R.id.next_sop);
        btnNext.setText(m_Locale.IDS_ADD_NEXTSTEP);
        btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChangeLayout(m_nOnView,65);
			}
		});
        //Set pre_sop button
        Button btnPre = (Button)findViewById(R.id.pre_sop);
        btnPre.setText(m_Locale.IDS_ADD_PRESTEP);
        btnPre.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moves back to step 1 of the add flow.
				ChangeLayout(m_nOnView,63);
			}
		});
    }
    
	/**
	 * @ LoadAddSop_3 : load option of add flow 3
	 */
    public void LoadAddSop_3() {
    	setContentView(R.layout.source_add_sop_3);
        m_nOnView = 65;	// add flow step 3
        
        ((TextView) findViewById(R.id.cloudadd_text_TitleAddSource)).setText(m_Locale.IDS_ADD_TITLE);
        ((TextView) findViewById(R.id.txt_add_sop)).setText(m_Locale.IDS_ADD_SOP_3);      
        
        //Set next_sop button
        Button btnNext = (Button)findViewById(R.id.next_sop);
        btnNext.setText(m_Locale.IDS_ADD_NEXTSTEP);
        btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChangeLayout(m_nOnView,66);
			}
		});
        //Set pre_sop button
        Button btnPre = (Button)findViewById(R.id.pre_sop);
        btnPre.setText(m_Locale.IDS_ADD_PRESTEP);
        btnPre.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChangeLayout(m_nOnView,64);
			}
		});
    }
    
	/**
	 * @ LoadAddSop_4 : load option of add flow 4
	 */
    public void LoadAddSop_4() {
    	setContentView(R.layout.source_add_sop_4);
        m_nOnView = 66;	// add flow step 4
        
        ((TextView) findViewById(R.id.cloudadd_text_TitleAddSource)).setText(m_Locale.IDS_ADD_TITLE);
        ((TextView) findViewById(R.id.txt_add_sop)).setText(m_Locale.IDS_ADD_SOP_4);      
        
        //Set next_sop button
        Button btnNext = (Button)findViewById(R.id.next_sop);
        btnNext.setText(m_Locale.IDS_ADD_NEXTSTEP);
        btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChangeLayout(m_nOnView,67);
			}
		});
        //Set pre_sop button
        Button btnPre = (Button)findViewById(R.id.pre_sop);
        btnPre.setText(m_Locale.IDS_ADD_PRESTEP);
        btnPre.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChangeLayout(m_nOnView,65);
			}
		});
    }
    
	/**
	 * @ LoadAddSop_5 : load option of add flow 5
	 */
    public void LoadAddSop_5() {
    	setContentView(R.layout.source_add_sop_5);
        m_nOnView = 67;	// add flow step 5
        
        ((TextView) findViewById(R.id.cloudadd_text_TitleAddSource)).setText(m_Locale.IDS_ADD_TITLE);
        ((TextView) findViewById(R.id.txt_add_sop_blueLED)).setText(m_Locale.IDS_ADD_SOP_5_BLUELED);
        ((TextView) findViewById(R.id.txt_add_sop)).setText(m_Locale.IDS_ADD_SOP_5);      
        
        //Set next_sop button
        Button btnNext = (Button)findViewById(R.id.next_sop);
        btnNext.setText(m_Locale.IDS_ADD_NEXTSTEP);
        btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChangeLayout(m_nOnView,68);
			}
		});
        //Set pre_sop button
        Button btnPre = (Button)findViewById(R.id.pre_sop);
        btnPre.setText(m_Locale.IDS_ADD_PRESTEP);
        btnPre.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChangeLayout(m_nOnView,66);
			}
		});
    }
    
	/**
	 * @ LoadAddSop_end : load option of add flow end
	 */
    public void LoadAddSop_end() {
    	setContentView(R.layout.source_add_sop_end);
        m_nOnView = 68;	// add flow end
        // The end page releases any fixed orientation so the QR and iWizard choices follow the
        // device.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        
        ((TextView) findViewById(R.id.cloudadd_text_TitleAddSource)).setText(m_Locale.IDS_ADD_TITLE);
        ((TextView) findViewById(R.id.txt_selection)).setText(m_Locale.IDS_ADD_SOP_END);
        ((TextView) findViewById(R.id.txt_QR_detial)).setText(m_Locale.IDS_ADD_SOP_END_QR);
        ((TextView) findViewById(R.id.txt_iwizard_detial)).setText(m_Locale.IDS_ADD_SOP_END_IWIZARD);
        
        //set action when choose QR flow
        Button btnQR = (Button)findViewById(R.id.img_add_QR);
        btnQR.setOnClickListener(new View.OnClickListener(){
            public void onClick(View btn)
            {
            	if(btn.isEnabled())
            	{
            		// After the first click the button stays disabled for as long as this layout
            		// is shown. On a device without a camera it is only enabled again when the
            		// page is loaded anew.
            		btn.setEnabled(false); //avoid handling multiple clicks
                    DoVibrate(50);
                    // The QR scan page (id 14) needs a camera, so devices without one get a notice
                    // instead and stay on this page.
                    if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA))
                    {
						ChangeLayout(m_nOnView, 14);	// QR scan page
					} 
                    else
                    {
                    	OpenDialog(m_Locale.COMMON_ALERT_NOTIFICATION, m_Locale.IDS_ADD_NO_CAMERA_FOR_QRCODE, null, true, null);
                    }
            	}
            }
        });
        
        //set action when choose iWizard flow
        Button btniWizard = (Button)findViewById(R.id.img_add_iWizard);
        btniWizard.setOnClickListener(new View.OnClickListener(){
            public void onClick(View btn)
            {
                DoVibrate(50);
				// Opens page 20 for the iWizard flow.
				ChangeLayout(m_nOnView, 20);
			 }
        });
    }
}
