package com.mitato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.mitato.cloud.object.CloudSource;
import com.mitato.config.LocaleParser;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Sharing a camera, sharing notices, licences and buying one with PayPal, each from the start through the app as
 * the launcher drives it, against stubs/cloud.json: alice's Front door is shared with bob and offered to frank;
 * frank (licence menu on) owns Driveway (firmware 3.2) and Cellar (3.1) and has Living room from bob.
 */
@RunWith(RobolectricTestRunner.class)
public class SharingTest {
	private final Launcher m_App = new Launcher();

	private void run(String... steps) throws Exception {
		for (String step : steps)
			m_App.run(step);
	}

	/** Starts the app (the first time: past the first-run dialog) and logs in without remembering the account. */
	private void logIn(boolean bFirst, String szUser, String szPassword) throws Exception {
		m_App.start();
		m_App.waitFor(2100);
		if (bFirst)
			run("click button_have_account");
		run("type cloudLogin_edit_user " + szUser, "type cloudLogin_edit_password " + szPassword, "click cloudLogin_button_done", "dialog negative", "wait 2000");
	}

	private LocaleParser text() {
		return ((MainActivity) m_App.activity()).m_Locale;
	}

	private String dialogMessage() {
		return String.valueOf(shadowOf((AlertDialog) m_App.openDialog()).getMessage());
	}

	private List<String> cameras() {
		List<String> list = new ArrayList<>();
		for (CloudSource source : ((MainActivity) m_App.activity()).m_SourceList)
			list.add(source.GetName());
		return list;
	}

	private String text(String szId) {
		return ((TextView) m_App.find(szId)).getText().toString();
	}

	@Test
	public void sharingChecksTheFriendsAccountAndTheFriendIsAskedAtLogin() throws Exception {
		logIn(true, "alice", "alice123");
		run("click SourceList_button_SourceConfiguration 0", "item dialog 3", "wait 500",
				"type sharingConf_edit_FriendAccountID nosuchuser", "click sharingConf_button_AddFriendAccount");
		assertEquals(text().COMMAND_ALERT_RECEIVE_ERROR_ILLEGAL_CLIENT, dialogMessage());
		run("dialog neutral", "type sharingConf_edit_FriendAccountID erin", "click sharingConf_button_AddFriendAccount", "dialog positive",
				"click sharingConf_button_Save", "wait 500");
		assertEquals(10, ((MainActivity) m_App.activity()).m_nOnView);
		logIn(false, "erin", "erin123");
		assertEquals(text().IDS_SHARINGNOTICE_ALERT_SHARINGNOTICE, dialogMessage());
	}

	@Test
	public void sharingOffOrAFriendRemovedTakesTheCameraAwayAndTheListIsKept() throws Exception {
		logIn(true, "alice", "alice123");
		run("click SourceList_button_SourceConfiguration 0", "item dialog 3", "wait 500", "click sharingConfList_ImageButton_Delete 1",
				"dialog positive", "click sharingConf_checkbox_EnableSharing", "click sharingConf_button_Save", "wait 500",
				"click SourceList_button_SourceConfiguration 0", "item dialog 3", "wait 500");
		assertFalse(((CheckBox) m_App.find("sharingConf_checkbox_EnableSharing")).isChecked());
		assertEquals(1, ((ListView) m_App.find("sharingConf_listview_SharingList")).getCount());
		assertEquals("bob", text("sharingConfList_text_Friend"));
		logIn(false, "bob", "bob123");
		assertEquals(List.of("Living room"), cameras());
		logIn(false, "frank", "frank123");
		run("dialog positive");
		assertEquals(1, ((ListView) m_App.find("sharingNotification_listview_Notification")).getCount());
	}

	@Test
	public void anAcceptedNoticeJoinsTheListAndAnIgnoredOneDoesNot() throws Exception {
		logIn(true, "frank", "frank123");
		run("dialog positive", "click sharingNotificationList_button_Agree 0", "wait 500", "click sharingNotificationList_button_Ignore 0", "wait 2000");
		assertEquals(List.of("Driveway", "Cellar", "Living room", "Front door"), cameras());
	}

	@Test
	public void licenceListHoldsTheOwnCamerasAndEachRowOpensItsCameraWithNoLicence() throws Exception {
		logIn(true, "frank", "frank123");
		run("dialog negative", "wait 500", "click menu_button_License");
		assertEquals(2, ((ListView) m_App.find("UserLicense_list_source")).getCount());
		run("click LicenseInfo_button_SourceConfiguration 1");
		assertEquals("Cellar", text("UserLicense_Info_Config_text_TitleSourceAlias"));
		assertEquals(text().IDS_LICENSE_INFO_LIST_SUB_ORDER, text("UserLicense_Info_Config_button_Disorder"));
	}

	@Test
	public void buyingOpensTheCheckoutWithTheSitesTokenOnlyForFirmwareThatSupportsIt() throws Exception {
		logIn(true, "frank", "frank123");
		run("dialog negative", "wait 500", "click menu_button_License", "click LicenseInfo_button_SourceConfiguration 1",
				"click UserLicense_Info_Config_button_Disorder", "wait 1000");
		assertEquals(text().COMMON_ALERT_FIRMWARE_DO_NOT_SUPPORT_NEW_FUNCTION, dialogMessage());
		run("dialog neutral", "click UserLicense_Info_Config_button_Down", "click LicenseInfo_button_SourceConfiguration 0",
				"click UserLicense_Info_Config_button_Disorder", "wait 1000", "click btn_basic_year", "wait 1000", "click btn_paypal_buy");
		Intent intent = shadowOf(m_App.activity()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertTrue(intent.getDataString().matches("https://paypal\\.com/cgi-bin/webscr\\?cmd=_express-checkout&useraction=commit&token=.{21}"));
		run("back", "click LicenseInfo_button_SourceConfiguration 0");
		assertEquals(text().IDS_LICENSE_INFO_LIST_SUB_ORDER, text("UserLicense_Info_Config_button_Disorder"));
	}
}
