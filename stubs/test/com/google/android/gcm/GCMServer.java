/*
 * Stand-in for the GCM push service's part: a message sent to a registration id reaches the
 * device that holds it, where the app's <package>.GCMIntentService is started with a RECEIVE
 * intent carrying the message's fields as string extras (GCMBaseIntentService hands it to
 * onMessage). Here the one device is the running app, holding the id GCMRegistrar gave it.
 */
package com.google.android.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class GCMServer
{
	private GCMServer()
	{
	}

	/**
	 * Delivers the message when the registration id is this device's; returns whether it was.
	 */
	public static boolean send(Context context, String szRegistrationId, Bundle message)
	{
		if (!GCMRegistrar.getRegistrationId(context).equals(szRegistrationId))
		{
			return false;
		}

		Intent intent = new Intent(GCMBaseIntentService.INTENT_RECEIVE);

		intent.setComponent(new ComponentName(context.getPackageName(), context.getPackageName() + ".GCMIntentService"));
		intent.putExtras(message);

		context.startService(intent);

		return true;
	}
}
