/*
 * Drives the app's account flows end to end under Robolectric. Each test starts the app through a
 * Launcher and feeds it commands such as "click <view id>", "type <view id> <text>", "dialog
 * <button>" and "cloud <action>". It then checks the screen, the open dialog or fields of
 * MainActivity against the accounts of the stub cloud. Steps that wait on the cloud sit inside
 * waitUntil, which retries its assertions. Checks that follow a plain local tap are asserted at
 * once. JUnit makes a new test object, and so a new Launcher, for every test.
 */
package com.mitato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.mitato.stub.StandInCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The account jobs, each from the start through the app as the launcher drives it, against the cloud of stubs/cloud.json. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * Calling start() on this Launcher again within a test restarts the app, as the auto-login and
	 * language tests do to check what was saved.
	 */
	private final Launcher m_App = new Launcher();

	/**
	 * Starts the app and taps the have-account button to reach the login page, for tests that type
	 * their own credentials instead of using logIn.
	 */
	private void start() throws Exception {
		m_App.start();
		m_App.run("click button_have_account");
	}

	@Test
	public void logInListsTheAccountsOwnAndSharedCameras() throws Exception {
		m_App.logIn("bob", "bob123");
		// Both the account's cameras and the other account's name must show, since the list also
		// holds a camera shared with this account.
		m_App.waitUntil(() -> assertTrue(m_App.onScreen("Living room") && m_App.onScreen("Front door") && m_App.onScreen("alice")));
	}

	@Test
	public void loginPageRefusesAnEmptyFieldAndAWrongPassword() throws Exception {
		start();
		// The password is typed empty, and the empty-field alert is already open when run returns,
		// so it is asserted without waitUntil.
		m_App.run("type cloudLogin_edit_user alice", "type cloudLogin_edit_password", "click cloudLogin_button_done");
		assertEquals(m_App.text().IDS_LOGIN_ALERT_FIELDEMPTY, m_App.dialogMessage());
		// Negative answers the remember-account question the app asks on Done, after which the
		// wrong password must bring the login-failed alert.
		m_App.run("dialog neutral", "type cloudLogin_edit_password alice124", "click cloudLogin_button_done", "dialog negative");
		m_App.waitUntil(() -> assertEquals(m_App.text().IDS_LOGIN_ALERT_LOGINFAILED, m_App.dialogMessage()));
	}

	@Test
	public void rememberedAccountWithAutoLoginLogsInByItselfAtTheNextStart() throws Exception {
		start();
		// Ticking auto-login in the remember dialog and confirming it saves the account, so the
		// second start() reaches the list with no typing.
		m_App.run("type cloudLogin_edit_user bob", "type cloudLogin_edit_password bob123", "click cloudLogin_button_done",
				"click login_dialog_checkbox_AutoLogin", "dialog positive");
		m_App.waitUntil(() -> assertTrue(m_App.onScreen("Living room")));
		m_App.start();
		m_App.waitUntil(() -> assertTrue(m_App.onScreen("Living room")));
	}

	@Test
	public void tryOutRefusesAnUnknownCodeAndLogsInAsTheDemoUserWithTheDemoCode() throws Exception {
		start();
		// Try-out reads a QR code: the qr command hands the app a scanned string whose c parameter
		// carries the code.
		m_App.run("click cloudLogin_text_Tryout", "qr http://cloud.example/tryout?c=NOSUCHCODE");
		m_App.waitUntil(() -> assertEquals(m_App.text().IDS_LOGIN_SCAN_EXPERIENCE_CODE_ERROR, m_App.dialogMessage()));
		m_App.run("dialog neutral", "click cloudLogin_text_Tryout", "qr http://cloud.example/tryout?c=TRYOUT01");
		m_App.waitUntil(() -> assertTrue(m_App.onScreen("Demo camera")));
		// m_bDemo marks the session as the demo user's.
		assertTrue(((MainActivity) m_App.activity()).m_bDemo);
	}

	@Test
	public void droppedConnectionReconnectsToTheListAndLoginElsewhereLogsOut() throws Exception {
		m_App.logIn("alice", "alice123");
		// cloud drop cuts the stub's link; the app must open a new client for the account by
		// itself and then show the list again.
		m_App.run("cloud drop");
		m_App.waitUntil(() -> assertFalse(StandInCloud.Get().Clients("alice").isEmpty()));
		m_App.waitUntil(() -> assertTrue(m_App.onScreen("Front door") && m_App.onScreen("Garage")));
		// cloud kick acts as a second login of the same account; once its alert is dismissed the
		// app is on view 0, as after a logout.
		m_App.run("cloud kick alice");
		m_App.waitUntil(() -> assertEquals(m_App.text().EVENT_ALERT_MULTIPLE_LOGIN, m_App.dialogMessage()));
		m_App.run("dialog neutral");
		assertEquals(0, ((MainActivity) m_App.activity()).m_nOnView);
	}

	@Test
	public void backOnTheListLogsOutToTheLoginPage() throws Exception {
		m_App.logIn("alice", "alice123");
		// Back on the list asks for confirmation first; the positive answer must land on the login
		// page, whose User ID label is checked.
		m_App.run("back");
		assertEquals(m_App.text().IDS_LIST_ALERT_LOGOUT, m_App.dialogMessage());
		m_App.run("dialog positive");
		assertEquals(0, ((MainActivity) m_App.activity()).m_nOnView);
		assertTrue(m_App.onScreen("User ID"));
	}

	@Test
	public void loginSettingsAreSavedAndUsedByTheNextLogin() throws Exception {
		start();
		// The settings page holds a user, a password, a connection mode and a server address, and
		// Done logs in with them; the first address is one where login fails.
		m_App.run("click cloudLogin_button_config", "type systemSetup_edit_UserName bob", "type systemSetup_edit_Password bob123",
				"item systemSetup_spinner_ServerConnMode 1", "type systemSetup_edit_ServerIP cloud.example:7101", "click systemSetup_button_Save",
				"click cloudLogin_button_done");
		m_App.waitUntil(() -> assertEquals(m_App.text().IDS_LOGIN_ALERT_LOGINFAILED, m_App.dialogMessage()));
		m_App.run("dialog neutral", "click cloudLogin_button_config");
		// Reopening the settings must show the saved address, so it was stored and not only used
		// once.
		assertEquals("cloud.example:7101", ((TextView) m_App.find("systemSetup_edit_ServerIP")).getText().toString());
		m_App.run("type systemSetup_edit_ServerIP cloud.example:7100", "click systemSetup_button_Save", "click cloudLogin_button_done");
		m_App.waitUntil(() -> assertTrue(m_App.onScreen("Living room")));
	}

	@Test
	public void appSettingsShowAboutAndSaveBackToTheList() throws Exception {
		m_App.logIn("alice", "alice123");
		// The About button opens the app settings, and their info alert must include the app
		// version.
		m_App.run("click menu_button_About", "click clientSetting_button_Info");
		assertTrue(m_App.dialogMessage().contains("v2.2.0.7"));
		m_App.run("dialog neutral", "click clientSetting_checkbox_EnableNotice", "click clientSetting_button_Done");
		m_App.waitUntil(() -> assertTrue(m_App.onScreen("Front door")));
		// IsEnableNotice must reflect the ticked box once the settings are saved and the list is
		// back.
		assertTrue(((MainActivity) m_App.activity()).m_CloudClient.IsEnableNotice());
		// saved while the link to the cloud is down: the update is not sent, and the app says so
		m_App.run("click menu_button_About", "cloud drop", "click clientSetting_button_Done");
		m_App.waitUntil(() -> assertEquals(m_App.text().COMMAND_ALERT_RECEIVE_ERROR_UNKNOWN, m_App.dialogMessage()));
	}

	@Test
	public void languagePickedInTheAppSettingsShowsItsTextsOnTheListAndTheLoginPageOfTheNextStart() throws Exception {
		m_App.logIn("alice", "alice123");
		// The language at spinner position 8 is checked by translated texts, on the list at once
		// and on the login button after a restart.
		m_App.run("click menu_button_About", "item clientSetting_spinner_Language 8", "click clientSetting_button_Done");
		m_App.waitUntil(() -> assertEquals("Ereignisse", ((TextView) m_App.find("list_button_EventSwitcher")).getText().toString()));
		m_App.start();
		m_App.waitUntil(() -> assertEquals("Anmelden", ((TextView) m_App.find("cloudLogin_button_done")).getText().toString()));
	}

	@Test
	public void createAccountChecksItsFieldsThenTheNewAccountLogsIn() throws Exception {
		start();
		m_App.run("click cloudLogin_text_CreateAccount", "type create_account_edit_AccountPW carol123", "type create_account_edit_ConfirmPW carol123");
		// Each row is e-mail, confirm e-mail and the expected alert: empty fields, a mismatch, an
		// address without @, and one another account already uses; the passwords stay typed from
		// above and the account id is retyped each round.
		String[][] cases = { { "", "", m_App.text().IDS_IWIZARD_FIELD_EMPTY }, { "carol@mail.example", "carol@mail.exampl", m_App.text().IDS_IWIZARD_ACCOUNT_EMAIL_NOT_SAME },
				{ "carol.mail.example", "carol.mail.example", m_App.text().IDS_IWIZARD_INVALID_EMAIL_ADDRESS }, { "alice@mail.example", "alice@mail.example", m_App.text().IDS_IWIZARD_EMAIL_USED } };
		for (String[] c : cases) {
			m_App.run("type create_account_edit_AccountID carol", "type create_account_edit_EMail " + c[0], "type create_account_edit_ConfirmEMail " + c[1],
					"click create_account_button_Done");
			m_App.waitUntil(() -> assertEquals(c[2], m_App.dialogMessage()));
			m_App.run("dialog neutral");
		}
		// A matching, unused address creates the account, which then logs in and offers to add a
		// camera on view 10, the view the guide test reaches on back.
		m_App.run("type create_account_edit_EMail carol@mail.example", "type create_account_edit_ConfirmEMail carol@mail.example",
				"click create_account_button_Done");
		m_App.waitUntil(() -> assertEquals(m_App.text().IDS_ADD_CAM_TO_ACCOUNT, m_App.dialogMessage()));
		assertEquals(10, ((MainActivity) m_App.activity()).m_nOnView);
	}

	@Test
	public void forgotPasswordOpensTheWebServicesResetPage() throws Exception {
		start();
		m_App.run("click cloudLogin_text_forgetPW");
		// The reset page opens outside the app, so the test reads the data of the activity the app
		// asked to start.
		m_App.waitUntil(() -> assertEquals("http://127.0.0.1:8080/forgot_pw.html?Lang=0&", shadowOf(m_App.activity()).peekNextStartedActivity().getDataString()));
	}
}
