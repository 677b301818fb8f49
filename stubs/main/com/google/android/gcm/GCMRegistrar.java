/*
 * Stand-in for the GCM client library's registrar (push registration). There is no push service
 * here: register() makes up a registration id at once, keeps it in the app's private preferences
 * and hands it to the app's <package>.GCMIntentService as a REGISTRATION intent (startService), so
 * onRegistered runs the way it would after a real registration.
 */
package com.google.android.gcm;

import java.util.UUID;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

public final class GCMRegistrar
{
	private static final String PREFS_NAME	= "gcm";
	private static final String PREFS_REGID	= "RegID";

	private GCMRegistrar()
	{
	}

	/**
	 * Throws UnsupportedOperationException when the device is too old for push (below API 8).
	 */
	public static void checkDevice(Context context)
	{
		if (Build.VERSION.SDK_INT < 8)
		{
			throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of " + Build.VERSION.SDK_INT + ")");
		}
	}

	/**
	 * Throws IllegalStateException when the manifest does not declare the service that receives the
	 * push intents.
	 */
	public static void checkManifest(Context context)
	{
		try
		{
			context.getPackageManager().getServiceInfo(GetServiceComponent(context), 0);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			throw new IllegalStateException("No service " + GetServiceComponent(context).getClassName() + " declared in the manifest");
		}
	}

	/**
	 * Registers at once: the stored id is kept, or a new one is made up, and it is delivered to the
	 * service's onRegistered.
	 */
	public static void register(Context context, String... senderIds)
	{
		String szRegID = getRegistrationId(context);

		if (szRegID.length() == 0)
		{
			szRegID = UUID.randomUUID().toString();

			context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(PREFS_REGID, szRegID).commit();
		}

		Intent intent = new Intent(GCMBaseIntentService.INTENT_REGISTRATION);

		intent.setComponent(GetServiceComponent(context));
		intent.putExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID, szRegID);

		context.startService(intent);
	}

	/**
	 * Returns the registration id, or "" when the app is not registered.
	 */
	public static String getRegistrationId(Context context)
	{
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

		return prefs.getString(PREFS_REGID, "");
	}

	private static ComponentName GetServiceComponent(Context context)
	{
		return new ComponentName(context.getPackageName(), context.getPackageName() + ".GCMIntentService");
	}
}
