/*
 * Handles the snapshot reply for a Zigbee event along the same path as the I/O-gateway listener,
 * but it opens the Zigbee snapshot page. It removes itself, closes the progress dialog and decodes
 * the image before checking the result. If the result or the image fails, the fallback dialogs use
 * the same IDS_IOG_ locale strings. The log callbacks do nothing.
 */
package com.mitato.code.listener;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.mitato.MainActivity;
import com.mitato.cloud.android.CloudClientAndroid;
import com.mitato.cloud.event.CloudEventIOGatewayEvent;
import com.mitato.cloud.event.CloudEventZigbeeEvent;
import com.mitato.cloud.object.CloudSource;
import com.mitato.cloud.object.CloudSourceEventLog;

public class OnSourceEventListener_SwitchZigbeeSnapshotPage implements CloudClientAndroid.OnSourceEventListener
	{
		private MainActivity m_MainActivity;
		CloudSource	m_TargetSource;
		
		public OnSourceEventListener_SwitchZigbeeSnapshotPage (MainActivity MainActivity, CloudSource TargetSource)
		{
			m_MainActivity = MainActivity;
			m_TargetSource = TargetSource;
		}
		
		@Override
		public void OnReturnGetSourceEventLog(long nPacketIndex, int nResult,  long nTotalRecord, CloudSourceEventLog[] SourceEventLogArray) 
		{
		}
		
		@Override
		public void OnReturnGetSourceIOGatewayEventLog(long nPacketIndex, int nResult, long nTotalRecord, CloudEventIOGatewayEvent[] IOGatewayEventLogArray) 
		{
		}
		
		@Override
		public void OnReturnGetSourceZigbeeEventLog(long nPacketIndex, int nResult, long nTotalRecord, CloudEventZigbeeEvent[] ZigbeeEventLogArray) 
		{
		}
		
		@Override
		public void OnReturnGetSourceEventSnapshot(long nPacketIndex, int nResult, short nEventCategory, byte[] pSnapshotData) 
		{
			// A one-shot listener: it is removed before the reply is used.
			m_MainActivity.m_CloudClient.RemoveOnCloudGetSourceEventListener(this);
			
			m_MainActivity.CloseProgressDialog();
			
			// The bitmap is decoded whatever the result is; a null bitmap sends the flow to the
			// fallback dialogs even when nResult is positive.
			final Bitmap SnapshotBmp = BitmapFactory.decodeByteArray(pSnapshotData, 0, pSnapshotData.length);
			
			if (nResult > 0 && SnapshotBmp != null)
			{
				m_MainActivity.runOnUiThread(new Runnable() 
				{ 
					public void run() 
					{
						m_MainActivity.LoadZigbeeSnapshotPage(m_TargetSource, SnapshotBmp);
					}
				});
			}
			else
			{
				m_MainActivity.runOnUiThread(new Runnable() 
				{ 
					public void run() 
					{
						// Full-screen live view is offered only for an online source that is not
						// in privacy mode; all other cases, a null source among them, show the
						// privacy notice.
						if (m_TargetSource != null && m_TargetSource.GetStatus() == CloudSource.CONNECT_STATUS.ONLINE && !m_TargetSource.IsPrivacyMode())
						{
							AlertDialog.Builder DialogBuilder = new AlertDialog.Builder(m_MainActivity);
	    					DialogBuilder.setTitle( m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION ); 
							DialogBuilder.setMessage( m_MainActivity.m_Locale.IDS_IOG_CAMERA_NO_IO_LOG );
							DialogBuilder.setNegativeButton( m_MainActivity.m_Locale.COMMON_BUTTON_NO, null );
							DialogBuilder.setPositiveButton( m_MainActivity.m_Locale.COMMON_BUTTON_YES, new DialogInterface.OnClickListener() 
								{
									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										m_MainActivity.CloseProgressDialog();	
										m_MainActivity.m_nFullScreenIndex = m_MainActivity.FindSourceIndexById(m_TargetSource.GetSourceCloudID());
										m_MainActivity.ChangeLayout(m_MainActivity.m_nOnView, MainActivity.ON_VIEW_LIVEVIEW_FULLSCREEN);
									}
								} );
							// Storing the dialog in m_ProgressDialog lets the Yes handler's
							// CloseProgressDialog call run before the layout switch.
							m_MainActivity.m_ProgressDialog = DialogBuilder.show();
						}
						else
						{
							m_MainActivity.OpenDialog(m_MainActivity.m_Locale.COMMON_ALERT_NOTIFICATION, m_MainActivity.m_Locale.IDS_IOG_CAMERA_PRIVACY, null, true, null);
						}
					}
				});
			}
		}
		
	}
