package com.mitato;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's text toast: Android gives it a view holding the text (id android.R.id.message) for an app that targets
 * SDK 29, as the manifest does; Robolectric's gives none, and the app's DoToast reads that view.
 */
@Implements(Toast.class)
public class HostToast extends ShadowToast {
	@Implementation
	protected static Toast makeText(Context context, CharSequence text, int nDuration) {
		Toast toast = ShadowToast.makeText(context, text, nDuration);
		TextView view = new TextView(context);
		view.setId(android.R.id.message);
		view.setText(text);
		toast.setView(view);
		return toast;
	}
}
