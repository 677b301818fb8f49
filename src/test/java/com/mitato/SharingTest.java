package com.mitato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.mitato.cloud.object.CloudSource;
import com.mitato.stub.StandInCloud;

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

	/** Starts the app again (past the first run) and logs in without remembering the account; returns once the camera list shows, no longer busy. */
	private void logInAgain(String szUser, String szPassword) throws Exception {
		m_App.start();
		m_App.run("type cloudLogin_edit_user " + szUser, "type cloudLogin_edit_password " + szPassword, "click cloudLogin_button_done", "dialog negative");
		m_App.waitForList();
	}

	/** Starts the app the first time and logs in as frank, who is asked at once about the cameras offered to him (positive: the notices). */
	private void logInFrank(String szNotices) throws Exception {
		m_App.start();
		m_App.run("click button_have_account", "type cloudLogin_edit_user frank", "type cloudLogin_edit_password frank123", "click cloudLogin_button_done",
				"dialog negative", "dialog " + szNotices);
	}

	/** Opens the sharing page of the camera in row 0, once it is on line with its information (its menu offers what it supports). */
	private void sharing() throws Exception {
		CloudSource source = ((MainActivity) m_App.activity()).m_SourceList.get(0);
		m_App.waitUntil(() -> assertTrue(source.GetStatus() == CloudSource.CONNECT_STATUS.ONLINE && source.GetSourceInformation() != null));
		m_App.run("click SourceList_button_SourceConfiguration 0", "item dialog 3");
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
		m_App.logIn("alice", "alice123");
		sharing();
		m_App.run("type sharingConf_edit_FriendAccountID nosuchuser", "click sharingConf_button_AddFriendAccount");
		m_App.waitUntil(() -> assertEquals(m_App.text().COMMAND_ALERT_RECEIVE_ERROR_ILLEGAL_CLIENT, m_App.dialogMessage()));
		m_App.run("dialog neutral", "type sharingConf_edit_FriendAccountID erin", "click sharingConf_button_AddFriendAccount", "dialog positive",
				"click sharingConf_button_Save");
		// the app leaves the page on the cloud's answer, once the cloud holds the sharing
		m_App.waitUntil(() -> assertEquals(10, ((MainActivity) m_App.activity()).m_nOnView));
		m_App.start();
		m_App.run("type cloudLogin_edit_user erin", "type cloudLogin_edit_password erin123", "click cloudLogin_button_done", "dialog negative");
		m_App.waitUntil(() -> assertEquals(m_App.text().IDS_SHARINGNOTICE_ALERT_SHARINGNOTICE, m_App.dialogMessage()));
	}

	@Test
	public void sharingOffOrAFriendRemovedTakesTheCameraAwayAndTheListIsKept() throws Exception {
		m_App.logIn("alice", "alice123");
		sharing();
		m_App.run("click sharingConfList_ImageButton_Delete 1",
				"dialog positive", "click sharingConf_checkbox_EnableSharing", "click sharingConf_button_Save");
		// the app leaves the page on the cloud's answer, once the cloud holds the sharing
		m_App.waitUntil(() -> assertEquals(10, ((MainActivity) m_App.activity()).m_nOnView));
		sharing();
		m_App.waitUntil(() -> {
			assertEquals(1, ((ListView) m_App.find("sharingConf_listview_SharingList")).getCount());
			assertFalse(((CheckBox) m_App.find("sharingConf_checkbox_EnableSharing")).isChecked());
			assertEquals("bob", text("sharingConfList_text_Friend"));
		});
		logInAgain("bob", "bob123");
		m_App.waitUntil(() -> assertEquals(List.of("Living room"), cameras()));
		m_App.start();
		m_App.run("type cloudLogin_edit_user frank", "type cloudLogin_edit_password frank123", "click cloudLogin_button_done", "dialog negative", "dialog positive");
		m_App.waitUntil(() -> assertEquals(1, ((ListView) m_App.find("sharingNotification_listview_Notification")).getCount()));
	}

	@Test
	public void anAcceptedNoticeJoinsTheListAndAnIgnoredOneDoesNot() throws Exception {
		logInFrank("positive");
		m_App.run("click sharingNotificationList_button_Agree 0");
		// the notice page shows the one notice left before the next is answered
		m_App.waitUntil(() -> assertTrue(StandInCloud.Get().Account("frank").optJSONArray("notices").length() == 1
				&& ((ListView) m_App.find("sharingNotification_listview_Notification")).getCount() == 1 && !(m_App.openDialog() instanceof ProgressDialog)));
		m_App.run("click sharingNotificationList_button_Ignore 0");
		m_App.waitUntil(() -> assertEquals(List.of("Driveway", "Cellar", "Living room", "Front door"), cameras()));
	}

	@Test
	public void licenceListHoldsTheOwnCamerasAndEachRowOpensItsCameraWithNoLicence() throws Exception {
		logInFrank("negative");
		m_App.waitForList();
		m_App.run("click menu_button_License");
		m_App.waitUntil(() -> assertEquals(2, ((ListView) m_App.find("UserLicense_list_source")).getCount()));
		m_App.run("click LicenseInfo_button_SourceConfiguration 1");
		m_App.waitUntil(() -> {
			assertEquals("Cellar", text("UserLicense_Info_Config_text_TitleSourceAlias"));
			assertEquals(m_App.text().IDS_LICENSE_INFO_LIST_SUB_ORDER, text("UserLicense_Info_Config_button_Disorder"));
		});
	}

	@Test
	public void buyingOpensTheCheckoutWithTheSitesTokenOnlyForFirmwareThatSupportsIt() throws Exception {
		logInFrank("negative");
		m_App.waitForList();
		m_App.run("click menu_button_License", "click LicenseInfo_button_SourceConfiguration 1",
				"click UserLicense_Info_Config_button_Disorder");
		m_App.waitUntil(() -> assertEquals(m_App.text().COMMON_ALERT_FIRMWARE_DO_NOT_SUPPORT_NEW_FUNCTION, m_App.dialogMessage()));
		// each plan's button fetches its token behind a progress dialog: the clicks wait for it to close
		m_App.run("dialog neutral", "click UserLicense_Info_Config_button_Down", "click LicenseInfo_button_SourceConfiguration 0",
				"click UserLicense_Info_Config_button_Disorder", "click btn_basic_year", "click btn_paypal_buy");
		m_App.waitUntil(() -> {
			Intent intent = shadowOf(m_App.activity()).peekNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertTrue(intent.getDataString().matches("https://paypal\\.com/cgi-bin/webscr\\?cmd=_express-checkout&useraction=commit&token=.{21}"));
		});
		shadowOf(m_App.activity()).getNextStartedActivity();
		m_App.run("back", "click LicenseInfo_button_SourceConfiguration 0");
		m_App.waitUntil(() -> assertEquals(m_App.text().IDS_LICENSE_INFO_LIST_SUB_ORDER, text("UserLicense_Info_Config_button_Disorder")));
	}
}
