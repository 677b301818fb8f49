/*
 * Turns incoming GCM push messages into one status-bar notification, adding a toast, a sound and
 * optional vibration only when messages are not arriving in quick succession. onMessage reads the
 * previous event time through GetLatestEventTime, stores the current time through UpdateEventTime,
 * then parses the intent extras, picks an icon by event type and builds a custom RemoteViews
 * notification whose taps open MainActivity with different Mode extras. The private file gcm.xml
 * is the only state carried between messages, and config.xml supplies the vibration setting.
 * Registration callbacks only log through MainActivity.DumpMsg.
 */
package com.mitato;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Xml;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.google.android.gcm.GCMBaseIntentService;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

public class GCMIntentService extends GCMBaseIntentService
{
	public static final String GSF_PACKAGE                 = "com.google.android.gsf";
	public static final String GCM_SENDER_ID               = "YOUR_GCM_SENDER_ID";
	public static final String GCM_API_KEY                 = "YOUR_GCM_API_KEY";	
	public static final String REQUEST_REGISTRATION_INTENT = "com.google.android.c2dm.intent.REGISTER";
	
	public GCMIntentService()
	{
		super(GCM_SENDER_ID);
	}

    /**
     * Method called on device registered
     **/
	@Override
    protected void onRegistered(Context context, String registrationId) 
	{
		// Only logs the ID; nothing in this class stores it or sends it on.
		MainActivity.DumpMsg("GCM onRegistered = " + registrationId);
    }

  	/**
  	 * Method called on device un registred
  	 * */
  	@Override
  	protected void onUnregistered(Context context, String registrationId)
  	{
  		MainActivity.DumpMsg("GCM onUnregistered = " + registrationId);
  	}
 
  	/**
  	 * Method called on Receiving a new message
  	 * */
  	@Override
  	protected void onMessage(Context context, Intent intent)
  	{ 		
		boolean bEnableNotify = false;
		
		// GetLatestEventTime returns 0 when gcm.xml is missing or unreadable, so the first message
		// always passes the one-second check below.
		Long nLatestEventTime = GetLatestEventTime(context);	
		
		// Only alert (toast, sound, vibration) if the previous event is more than a second old
		if ((System.currentTimeMillis() - nLatestEventTime) > 1000)
		{
			bEnableNotify = true;
		}
		
		// The time is stored before the type is checked, so even messages that the switch below
		// drops restart the quiet window. Messages at 0, 600 and 1200 ms alert only on the first,
		// because each is compared against the one just before it.
		UpdateEventTime(context);

		String  szEventMsg       = intent.getStringExtra("Message");
		String  szEventType      = intent.getStringExtra("Type");
		String  szEventTime      = intent.getStringExtra("Time");
		String  szEventParam1    = intent.getStringExtra("Param1");
		String  szEventParam2    = intent.getStringExtra("Param2");
		String  szEventParam3    = intent.getStringExtra("Param3");
		String  szEventParam4    = intent.getStringExtra("Param4");
		String  szSourceCloudID  = intent.getStringExtra("SourceCloudID");
		
		// Each two-character backslash-n sequence becomes a space, and a missing message becomes
		// an empty string, so the toast and views never get null.
		szEventMsg = (szEventMsg != null) ? szEventMsg.replace("\\n", " ") : "";
		
		int  nEventType = -1;
		
		if (szEventType != null)
		{
			// A missing type leaves -1, which no case matches, so the message is dropped; a
			// non-numeric value throws NumberFormatException out of onMessage.
			nEventType = Integer.parseInt(szEventType);
		}
		
		long nEventTime = 0;
		
		if (szEventTime != null)
		{
			nEventTime = Long.parseLong(szEventTime);
		}

		long nEventParam1 = 0;
		
		if (szEventParam1 != null)
		{
			// Param1 becomes the EventSourceCloudID of the live view and playback buttons.
			nEventParam1 = Long.parseLong(szEventParam1);
		}

		if (szEventParam2 != null)
		{
			Long.parseLong(szEventParam2);
		}

		if (szEventParam3 != null)
		{
			Long.parseLong(szEventParam3);
		}

		if (szEventParam4 != null)
		{
			Long.parseLong(szEventParam4);
		}

		long nSourceCloudID = 0;
		
		if (szSourceCloudID != null)
		{
			nSourceCloudID = Long.parseLong(szSourceCloudID);
		}
		
		SimpleDateFormat NewSimpleDateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.getDefault());
		
		NewSimpleDateFormat.setTimeZone(TimeZone.getDefault());	
		
		// nEventTime is in seconds, and multiplying by 1000 gives the milliseconds Date expects,
		// so 90 becomes 90000 ms, formatted in the device's default zone.
		String szFormatEventTime = NewSimpleDateFormat.format(new Date(nEventTime * 1000));
			
		Bitmap CloudEventBitmap = null;
		
		// Each known type only chooses the snapshot icon; any other type returns here before any
		// toast, sound or notification.
		switch (nEventType)
		{
			case 0x1000A:
			{
				CloudEventBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.notice_channel);
				
				break;
			}
			
			case 0x20002:
			{
				CloudEventBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.notice_channel);
				
				break;
			}
			
			case 0x20003:
			{
				CloudEventBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gateway_alert);
				
				break;
			}		
			
			case 0x20004:
			{
				CloudEventBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.zigbee_alert);
				
				break;
			}
			
			case 0x30001:
			{
				CloudEventBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.notice_channel);
				
				break;
			}
			
			case 0x40001:
			{
				CloudEventBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.notice_channel);
				
				break;
			}
			
			default:
			{
				return;
			}
		}
		
		//----------------------------------------------------------------------------------
		
		if (bEnableNotify == true)
		{
		    final String ToastMsg = "C4Home: " + szEventMsg;
				
		    // GCMBaseIntentService runs onMessage on a worker thread, so the toast text is passed
		    // to m_ToastHandler rather than shown here.
		    new Thread() 
		    {
				public void run()
				{   
					Message myMessage = new Message();
					Bundle  resBundle = new Bundle();

					resBundle.putString("MSG", ToastMsg);
						
					myMessage.setData(resBundle);  
 
					m_ToastHandler.sendMessage(myMessage); 
				}

		    }.start();
    	}
		
		//----------------------------------------------------------------------------------

		int nContentViewId  = R.layout.event_notice_item_2x;

		// Only on API level 15 and up, and only for types 0x20002 and 0x40001, can
		// event_notice_item_4x replace event_notice_item_2x.
		if (Build.VERSION.SDK_INT >= 15)
		{
			if ((nEventType == 0x20002) || (nEventType == 0x40001))
			{
				ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

				// getRunningTasks(1) returns at most the most recent task, so get(0) is the app
				// currently in front.
				List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);

				// Use the layout with live view / playback buttons when the app is not in front
				if (taskInfo.get(0).topActivity.getPackageName().endsWith("com.mitato") == false)
				{
					nContentViewId = R.layout.event_notice_item_4x;
				}
			}
		}

		Intent NewIntent = new Intent(context, MainActivity.class);

		// Mode 1 marks a tap on the notification body; the layout buttons below use Mode 2 and 3.
		NewIntent.putExtra("Mode"          , 1);
		NewIntent.putExtra("EventType"     , nEventType);
		NewIntent.putExtra("EventTime"     , nEventTime);

		if (nEventType == 0x20003)
		{

			// Only type 0x20003 carries SourceCloudID here; the buttons send Param1 under the same
			// key instead.
			NewIntent.putExtra("EventSourceCloudID", nSourceCloudID);
		}

  		// The notification time is the event time from the message, not the arrival time.
  		Notification NewNotification = new Notification(R.drawable.logo_notice, szEventMsg, nEventTime * 1000);

		// Plain assignment leaves auto-cancel as the only flag, so a tap dismisses the
		// notification.
		NewNotification.flags         = Notification.FLAG_AUTO_CANCEL ;
		// Request codes 0, 1 and 2 keep the body, live view and playback PendingIntents distinct;
		// with one shared code, FLAG_UPDATE_CURRENT would give all three the last intent's extras.
		NewNotification.contentIntent = PendingIntent.getActivity(context, 0, NewIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		RemoteViews NewRemoteViews = new RemoteViews(getPackageName(), nContentViewId);
		
		if (CloudEventBitmap != null)
		{
			NewRemoteViews.setImageViewBitmap(R.id.eventNotice_image_Snapshot, CloudEventBitmap);
		}
		else
		{
			// decodeResource returns null when it cannot decode, so the launcher icon is the
			// fallback.
			NewRemoteViews.setImageViewResource(R.id.eventNotice_image_Snapshot, R.drawable.ic_launcher);
		}
		
	    NewRemoteViews.setTextViewText(R.id.eventNotice_text_EventType, szEventMsg);
	    NewRemoteViews.setTextViewText(R.id.eventNotice_text_Date     , szFormatEventTime);
	    
	    // Only the four-button layout has the live view and playback buttons, so their click
	    // intents are set just for it.
	    if (nContentViewId == R.layout.event_notice_item_4x)
	    {
			//==============================================================================
		    
		   	Intent lvIntent = new Intent(context, MainActivity.class);

		   	lvIntent.putExtra("IntentType"        , "ChannelEvent");
		   	lvIntent.putExtra("Mode"              , 2);
		   	lvIntent.putExtra("EventType"         , nEventType);
		   	lvIntent.putExtra("EventTime"         , nEventTime);
		   	lvIntent.putExtra("EventSourceCloudID", nEventParam1);

		   	PendingIntent lvPendingIntent = PendingIntent.getActivity(context, 1, lvIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	    	
		   	NewRemoteViews.setOnClickPendingIntent(R.id.eventNotice_button_LiveView, lvPendingIntent);
		    
			//==============================================================================

		   	Intent pbIntent = new Intent(context, MainActivity.class);

		   	pbIntent.putExtra("IntentType"        , "ChannelEvent");
		   	pbIntent.putExtra("Mode"              , 3);
		   	pbIntent.putExtra("EventType"         , nEventType);
		   	pbIntent.putExtra("EventTime"         , nEventTime);
		   	pbIntent.putExtra("EventSourceCloudID", nEventParam1);

  			PendingIntent pbPendingIntent = PendingIntent.getActivity(context, 2, pbIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		   	NewRemoteViews.setOnClickPendingIntent(R.id.eventNotice_button_Playback, pbPendingIntent);	    	
	    }
	    
	    NewNotification.contentView = NewRemoteViews;

		//==============================================================================
		
		if (bEnableNotify == true)
		{
	        // Sound is added only for alerting events, so messages inside the quiet window update
	        // the notification silently.
	        NewNotification.defaults |= Notification.DEFAULT_SOUND;
		}
		
		NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		
		// One fixed ID means each event replaces the previous notification instead of stacking.
		nm.cancel(MainActivity.SYSTEM_NOTICE_ID);		
		nm.notify(MainActivity.SYSTEM_NOTICE_ID, NewNotification);
		
		//----------------------------------------------------------------------------------					
		
		if (bEnableNotify == true)
		{
			try
			{
				FileInputStream fis = context.openFileInput("config.xml");
	        	
				DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		    	
				Element root = builder.parse(fis).getDocumentElement();
				
				fis.close();
				
				NodeList Nodes = root.getElementsByTagName("EnableVibrate");
				
				if (Nodes.getLength() > 0)
				{
					// Boolean.valueOf is true only for the text "true" in any letter case; a
					// missing tag or other text means no vibration.
					if (Boolean.valueOf(((Element)Nodes.item(0)).getTextContent()) == true)
					{
						Vibrator vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
						
						if (vibrator != null)
						{
					        // vibrate returns at once, so the 300 ms sleep covers the 150 ms pulse
					        // plus a 150 ms gap before the second pulse.
					        vibrator.vibrate(150);
					        
					        Thread.sleep(300);
					        
					        vibrator.vibrate(150);		        
						}
					}
				}
			}
			catch (Exception ex)
			{
				// A failure such as a missing config.xml is printed and skipped; the notification
				// has already been posted.
				ex.printStackTrace();
			}
		}
  	}
    
  	/**
  	 * Overwrites gcm.xml with a root element holding LatestEventTime as the current milliseconds;
  	 * on failure the old value stays and the next check compares against it.
  	 */
  	private static void UpdateEventTime(Context context)
	{	
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter  writer     = new StringWriter();
		
		try
		{
			FileOutputStream fos; 
			
			serializer.setOutput(writer);
			
			serializer.startDocument("UTF-8", true);
			
			serializer.startTag("", "root");
			serializer.startTag("", "LatestEventTime");
			serializer.text(String.valueOf(System.currentTimeMillis()));
			serializer.endTag("", "LatestEventTime");
			serializer.endTag("", "root");
			
			serializer.endDocument();
			
			fos = context.openFileOutput("gcm.xml", Context.MODE_PRIVATE);
			
			OutputStreamWriter osw = new OutputStreamWriter(fos);
			
			osw.write(writer.toString());
			osw.close();
			fos.close();
		} 
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
    
	/**
	 * Reads LatestEventTime back from gcm.xml; a missing file, missing tag or bad number all leave
	 * 0.
	 */
	private static long GetLatestEventTime(Context context)
	{
		long nLatestEventTime = 0;
		
		try
		{
			FileInputStream  fis = context.openFileInput("gcm.xml");
			
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			
	    	Element root = builder.parse(fis).getDocumentElement();
	    	
			NodeList Nodes = root.getElementsByTagName("LatestEventTime");
			
			if (Nodes.getLength() > 0)
			{
		    	nLatestEventTime = Long.parseLong(((Element)Nodes.item(0)).getTextContent());
			}
			
			fis.close();	
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
		return nLatestEventTime;
	}
  	
  	/**
  	 * Method called on Error
  	 * */
  	@Override
  	protected void onError(Context context, String errorId) 
  	{
  		// Only logs the error; no retry is made here.
  		MainActivity.DumpMsg("GCM onError = " + errorId);
  	}
  	
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the service, which
	 * Android runs on the main thread, so the toast is shown there.
	 */
	private Handler m_ToastHandler = new Handler()
	{
		public void handleMessage(Message myMessage)
		{
			Toast.makeText(getBaseContext(), myMessage.getData().getString("MSG"), Toast.LENGTH_LONG).show();
		}
	};
}
