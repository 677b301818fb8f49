/*
 * Shows an alert when the activity's source list is empty. Its positive button switches the
 * activity from its current view to the ON_VIEW_ADD_SOP_1 layout; when the list is not empty,
 * nothing happens.
 */
package com.mitato.code.runnable;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.mitato.MainActivity;

public class Runnable_SourceList implements Runnable 
{
	
	private MainActivity m_MainActivity;
	
	public Runnable_SourceList( MainActivity MainActivity )
	{
		m_MainActivity = MainActivity;
	}

	@Override
	public void run() 
	{
		
		// Only an empty list brings up the prompt.
		if (m_MainActivity.m_SourceList.size() == 0)
		{
			AlertDialog.Builder AlertBuilder= new AlertDialog.Builder(m_MainActivity);		
			AlertBuilder.setTitle(m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION);
			
			AlertBuilder.setMessage(m_MainActivity.m_Locale.IDS_ADD_CAM_TO_ACCOUNT);
			AlertBuilder.setPositiveButton(m_MainActivity.m_Locale.COMMON_BUTTON_OK2, new DialogInterface.OnClickListener()
			{
	            public void onClick(DialogInterface dialog, int whichButton)
	            {
	            	m_MainActivity.ChangeLayout(m_MainActivity.m_nOnView, MainActivity.ON_VIEW_ADD_SOP_1);	
	            }
	          } );
			// A null listener makes this button just close the dialog.
			AlertBuilder.setNegativeButton(m_MainActivity.m_Locale.IDS_LIST_NOT_NOW, null);
			// The shown dialog is stored in the activity's m_ProgressDialog field, replacing
			// whatever dialog it held before.
			m_MainActivity.m_ProgressDialog = AlertBuilder.show();
		}
	}

}
