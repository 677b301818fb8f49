/*
 * Starts the app through the launcher, sees the welcome logo first, then waits for the login page
 * and checks its texts and the visible try-out link.
 */
package com.mitato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void welcomeLogoThenLoginPageWithItsTexts() throws Exception {
		Launcher app = new Launcher();
		Activity activity = app.start();
		assertTrue(activity.findViewById(R.id.welcome_ImageView).isShown());
		// Polled rather than asserted at once, since the login page replaces the welcome logo only
		// after some time.
		app.waitUntil(() -> assertEquals("Log in", ((TextView) app.find("cloudLogin_button_done")).getText().toString()));
		assertEquals("User ID", ((TextView) app.find("cloudLogin_edit_user")).getText().toString());
		assertEquals("Create account", ((TextView) app.find("cloudLogin_text_CreateAccount")).getText().toString());
		assertEquals("Forgot password?", ((TextView) app.find("cloudLogin_text_forgetPW")).getText().toString());
		assertEquals(View.VISIBLE, app.find("cloudLogin_text_Tryout").getVisibility());
		// Once the login page shows, the first activity's views no longer hold the welcome image.
		assertEquals(null, activity.findViewById(R.id.welcome_ImageView));
	}
}
