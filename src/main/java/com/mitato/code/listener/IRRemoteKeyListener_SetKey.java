/*
 * Receives the cloud client's IR remote key replies for one key of one source and shows the
 * outcome. Each callback first removes this listener from the cloud client. On success (codes 1 or
 * 11), a learn sets the key status to 1 and a delete sets it to 0, and the changed source is
 * passed to MainActivity.UpdateCloudSource on the calling thread. Dialogs and view refreshes are
 * then posted with runOnUiThread, since they must run on the UI thread.
 */
package com.mitato.code.listener;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.CountDownTimer;

import com.mitato.MainActivity;
import com.mitato.cloud.android.CloudClientAndroid;
import com.mitato.cloud.object.CloudIRRemoteKeyData;
import com.mitato.cloud.object.CloudSource;

public class IRRemoteKeyListener_SetKey implements CloudClientAndroid.OnIRRemoteKeyListener {

	private MainActivity m_MainActivity = null;
	private CloudSource m_TargetSource = null;
	/**
	 * Index of the key inside m_TargetSource whose status is changed and whose button is redrawn.
	 */
	private int m_nKeyIndex = 0;
	
	public IRRemoteKeyListener_SetKey(MainActivity MainActivity, CloudSource TargetSource, int KeyIndex){
		this.m_MainActivity = MainActivity;
		this.m_TargetSource = TargetSource;
		this.m_nKeyIndex = KeyIndex;
	}
	
	public void OnReturnIRRemoteLearnKey(long nPacketIndex, final int nResult) {
		m_MainActivity.m_CloudClient.RemoveOnIRRemoteKeyListener(IRRemoteKeyListener_SetKey.this);
		
		if(nResult == 1 || nResult == 11){
			m_TargetSource.UpdateKeyStatus(m_nKeyIndex, 1);
			m_MainActivity.UpdateCloudSource(m_TargetSource);
		}
		
		Runnable Handle = new Runnable(){
			public void run(){
				// Codes 2 or 12 only close the progress dialog, and only while the activity's
				// deleting flag is 0.
				if(nResult == 2 || nResult == 12){
					if(m_MainActivity.deleting==0)
					m_MainActivity.CloseProgressDialog();
				}
				else if(nResult == 1 || nResult == 11){
					AlertDialog.Builder AlertBuilder = new AlertDialog.Builder(m_MainActivity);
					AlertBuilder.setTitle(m_MainActivity.m_Locale.IDS_LV_IR_REMOTE_LEARN_OK).setMessage("         ");
					AlertBuilder.setNeutralButton(m_MainActivity.m_Locale.COMMON_BUTTON_OK, new DialogInterface.OnClickListener() {
						public void onClick (DialogInterface dialog, int id) {
		    				m_MainActivity.CloseProgressDialog();
		    				// The single key is redrawn only in portrait while the full-screen
		    				// live view is showing.
		    				if (m_MainActivity.IsLandscape() == false && m_MainActivity.m_nOnView == MainActivity.ON_VIEW_LIVEVIEW_FULLSCREEN)
			    				m_MainActivity.UpdateIRRemoteOneKey(m_nKeyIndex);
						}
					}).setCancelable(false);
					m_MainActivity.Key_Learn_OK = AlertBuilder.create();
					m_MainActivity.Key_Learn_OK.show();
					
					// After two seconds this repeats the OK button's work, so the progress dialog
					// closes and the key is redrawn even if nobody taps; onTick does nothing.
					new CountDownTimer(2000, 1000)
					{
					    public void onTick(long millisUntilFinished) {
					    }

					    public void onFinish() {
		    				m_MainActivity.CloseProgressDialog();
		    				if (m_MainActivity.IsLandscape() == false && m_MainActivity.m_nOnView == MainActivity.ON_VIEW_LIVEVIEW_FULLSCREEN)
		    					m_MainActivity.UpdateIRRemoteOneKey(m_nKeyIndex);
					    }
					}.start();
				}
				else{
					// Any code other than 1, 2, 11 or 12, for example 0 or -1, shows the failure
					// dialog.
					AlertDialog.Builder AlertBuilder = new AlertDialog.Builder(m_MainActivity);
					AlertBuilder.setTitle(m_MainActivity.m_Locale.IDS_LV_IR_REMOTE_LEARN_FAIL).setMessage("         ");
					AlertBuilder.setNeutralButton(m_MainActivity.m_Locale.COMMON_BUTTON_OK, new DialogInterface.OnClickListener() {
						public void onClick (DialogInterface dialog, int id) {
		    				m_MainActivity.CloseProgressDialog();
						}
					}).setCancelable(false);
					m_MainActivity.Key_Learn_Fail = AlertBuilder.create();
					m_MainActivity.Key_Learn_Fail.show();
				}
			}
		};
		m_MainActivity.runOnUiThread(Handle);
	}

	public void OnReturnIRRemoteGetKey(long nPacketIndex, int nResult,
			CloudIRRemoteKeyData IRRemoteKeyDataArray) {
		// Only removes the listener; the posted runnable is empty, so any returned key data is
		// ignored.
		m_MainActivity.m_CloudClient.RemoveOnIRRemoteKeyListener(IRRemoteKeyListener_SetKey.this);
		
		Runnable Handle = new Runnable(){
			public void run(){
				
			}
		};
		m_MainActivity.runOnUiThread(Handle);
	}

	public void OnReturnIRRemoteDeleteKey(long nPacketIndex, final int nResult) {
		m_MainActivity.m_CloudClient.RemoveOnIRRemoteKeyListener(IRRemoteKeyListener_SetKey.this);
		
		if(nResult == 1 || nResult == 11){
			m_TargetSource.UpdateKeyStatus(m_nKeyIndex, 0);
			m_MainActivity.UpdateCloudSource(m_TargetSource);
		}
		
		Runnable Handle = new Runnable(){
			public void run(){
				// A negative code closes the progress dialog; any other failure code leaves it
				// open.
				if(nResult < 0){
    				m_MainActivity.CloseProgressDialog();
				}
				else if(nResult == 1 || nResult == 11){
    				if (m_MainActivity.IsLandscape() == false && m_MainActivity.m_nOnView == MainActivity.ON_VIEW_LIVEVIEW_FULLSCREEN)
					{
    					m_MainActivity.UpdateIRRemoteOneKey(m_nKeyIndex);
					}
				}
				// Reset for every result, so the 2/12 branch of a later learn reply can close the
				// progress dialog again.
				m_MainActivity.deleting=0;
			}
		};
		m_MainActivity.runOnUiThread(Handle);
	}

}
