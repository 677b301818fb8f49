/*
 * Stand-in for the GCM client library's base service. It is an IntentService that hands each
 * intent it is started with to the subclass, on the service's worker thread:
 *   action "com.google.android.c2dm.intent.REGISTRATION" with extra "registration_id" -> onRegistered,
 *     with extra "unregistered" -> onUnregistered, with extra "error" -> onError;
 *   action "com.google.android.c2dm.intent.RECEIVE" (the message's fields as string extras) -> onMessage.
 * GCMRegistrar.register sends the first kind; whoever plays the push server starts the app's
 * GCMIntentService with the second kind.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService
{
	static final String INTENT_REGISTRATION		= "com.google.android.c2dm.intent.REGISTRATION";
	static final String INTENT_RECEIVE			= "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_REGISTRATION_ID	= "registration_id";
	static final String EXTRA_UNREGISTERED		= "unregistered";
	static final String EXTRA_ERROR				= "error";

	protected GCMBaseIntentService(String... senderIds)
	{
		super("GCMIntentService");
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	@Override
	protected final void onHandleIntent(Intent intent)
	{
		if (intent == null)
		{
			return;
		}

		String szAction = intent.getAction();

		if (INTENT_REGISTRATION.equals(szAction))
		{
			if (intent.getStringExtra(EXTRA_REGISTRATION_ID) != null)
			{
				onRegistered(this, intent.getStringExtra(EXTRA_REGISTRATION_ID));
			}
			else if (intent.getStringExtra(EXTRA_UNREGISTERED) != null)
			{
				onUnregistered(this, intent.getStringExtra(EXTRA_UNREGISTERED));
			}
			else if (intent.getStringExtra(EXTRA_ERROR) != null)
			{
				onError(this, intent.getStringExtra(EXTRA_ERROR));
			}
		}
		else if (INTENT_RECEIVE.equals(szAction))
		{
			onMessage(this, intent);
		}
	}
}
