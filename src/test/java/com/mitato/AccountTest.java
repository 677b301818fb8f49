package com.mitato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.TextView;

import com.mitato.config.LocaleParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The account jobs, each from the start through the app as the launcher drives it, against the cloud of stubs/cloud.json. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	private final Launcher m_App = new Launcher();

	private void run(String... steps) throws Exception {
		for (String step : steps)
			m_App.run(step);
	}

	private void start() throws Exception {
		m_App.start();
		m_App.waitFor(2100);
		run("click button_have_account");
	}

	private void startAndLogIn(String szUser, String szPassword) throws Exception {
		start();
		run("type cloudLogin_edit_user " + szUser, "type cloudLogin_edit_password " + szPassword, "click cloudLogin_button_done", "dialog negative", "wait 1500");
	}

	private LocaleParser text() {
		return ((MainActivity) m_App.activity()).m_Locale;
	}

	private String dialogMessage() {
		return String.valueOf(shadowOf((AlertDialog) m_App.openDialog()).getMessage());
	}

	private boolean onScreen(String szText) {
		return m_App.screen().contains("\"" + szText + "\"");
	}

	@Test
	public void logInListsTheAccountsOwnAndSharedCameras() throws Exception {
		startAndLogIn("bob", "bob123");
		assertTrue(onScreen("Living room"));
		assertTrue(onScreen("Front door") && onScreen("alice"));
	}

	@Test
	public void loginPageRefusesAnEmptyFieldAndAWrongPassword() throws Exception {
		start();
		run("type cloudLogin_edit_user alice", "type cloudLogin_edit_password", "click cloudLogin_button_done");
		assertEquals(text().IDS_LOGIN_ALERT_FIELDEMPTY, dialogMessage());
		run("dialog neutral", "type cloudLogin_edit_password alice124", "click cloudLogin_button_done", "dialog negative", "wait 2000");
		assertEquals(text().IDS_LOGIN_ALERT_LOGINFAILED, dialogMessage());
	}

	@Test
	public void rememberedAccountWithAutoLoginLogsInByItselfAtTheNextStart() throws Exception {
		start();
		run("type cloudLogin_edit_user bob", "type cloudLogin_edit_password bob123", "click cloudLogin_button_done",
				"click login_dialog_checkbox_AutoLogin", "dialog positive", "wait 1500");
		m_App.start();
		m_App.waitFor(3800);
		assertTrue(onScreen("Living room"));
	}

	@Test
	public void tryOutRefusesAnUnknownCodeAndLogsInAsTheDemoUserWithTheDemoCode() throws Exception {
		start();
		run("click cloudLogin_text_Tryout", "qr http://cloud.example/tryout?c=NOSUCHCODE", "wait 1000");
		assertEquals(text().IDS_LOGIN_SCAN_EXPERIENCE_CODE_ERROR, dialogMessage());
		run("dialog neutral", "click cloudLogin_text_Tryout", "qr http://cloud.example/tryout?c=TRYOUT01", "wait 3000");
		assertTrue(onScreen("Demo camera"));
		assertTrue(((MainActivity) m_App.activity()).m_bDemo);
	}

	@Test
	public void droppedConnectionReconnectsToTheListAndLoginElsewhereLogsOut() throws Exception {
		startAndLogIn("alice", "alice123");
		run("cloud drop", "wait 6500");
		assertTrue(onScreen("Front door") && onScreen("Garage"));
		run("cloud kick alice", "wait 500");
		assertEquals(text().EVENT_ALERT_MULTIPLE_LOGIN, dialogMessage());
		run("dialog neutral");
		assertEquals(0, ((MainActivity) m_App.activity()).m_nOnView);
	}

	@Test
	public void backOnTheListLogsOutToTheLoginPage() throws Exception {
		startAndLogIn("alice", "alice123");
		run("back");
		assertEquals(text().IDS_LIST_ALERT_LOGOUT, dialogMessage());
		run("dialog positive");
		assertEquals(0, ((MainActivity) m_App.activity()).m_nOnView);
		assertTrue(onScreen("User ID"));
	}

	@Test
	public void loginSettingsAreSavedAndUsedByTheNextLogin() throws Exception {
		start();
		run("click cloudLogin_button_config", "type systemSetup_edit_UserName bob", "type systemSetup_edit_Password bob123",
				"item systemSetup_spinner_ServerConnMode 1", "type systemSetup_edit_ServerIP 127.0.0.1:7101", "click systemSetup_button_Save",
				"click cloudLogin_button_done", "wait 1000");
		assertEquals(text().IDS_LOGIN_ALERT_LOGINFAILED, dialogMessage());
		run("dialog neutral", "click cloudLogin_button_config");
		assertEquals("127.0.0.1:7101", ((TextView) m_App.find("systemSetup_edit_ServerIP")).getText().toString());
		run("type systemSetup_edit_ServerIP 127.0.0.1:7100", "click systemSetup_button_Save", "click cloudLogin_button_done", "wait 1500");
		assertTrue(onScreen("Living room"));
	}

	@Test
	public void appSettingsShowAboutAndSaveBackToTheList() throws Exception {
		startAndLogIn("alice", "alice123");
		run("click menu_button_About", "click clientSetting_button_Info");
		assertTrue(dialogMessage().contains("v2.2.0.7"));
		run("dialog neutral", "click clientSetting_checkbox_EnableNotice", "click clientSetting_button_Done", "wait 1000");
		assertTrue(((MainActivity) m_App.activity()).m_CloudClient.IsEnableNotice());
		assertTrue(onScreen("Front door"));
	}

	@Test
	public void createAccountChecksItsFieldsThenTheNewAccountLogsIn() throws Exception {
		start();
		run("click cloudLogin_text_CreateAccount", "wait 500", "type create_account_edit_AccountPW carol123", "type create_account_edit_ConfirmPW carol123");
		String[][] cases = { { "", "", text().IDS_IWIZARD_FIELD_EMPTY }, { "carol@mail.example", "carol@mail.exampl", text().IDS_IWIZARD_ACCOUNT_EMAIL_NOT_SAME },
				{ "carol.mail.example", "carol.mail.example", text().IDS_IWIZARD_INVALID_EMAIL_ADDRESS }, { "alice@mail.example", "alice@mail.example", text().IDS_IWIZARD_EMAIL_USED } };
		for (String[] c : cases) {
			run("type create_account_edit_AccountID carol", "type create_account_edit_EMail " + c[0], "type create_account_edit_ConfirmEMail " + c[1],
					"click create_account_button_Done", "wait 500");
			assertEquals(c[2], dialogMessage());
			run("dialog neutral");
		}
		run("type create_account_edit_EMail carol@mail.example", "type create_account_edit_ConfirmEMail carol@mail.example",
				"click create_account_button_Done", "wait 2000");
		assertEquals(text().IDS_ADD_CAM_TO_ACCOUNT, dialogMessage());
		assertEquals(10, ((MainActivity) m_App.activity()).m_nOnView);
	}

	@Test
	public void forgotPasswordOpensTheWebServicesResetPage() throws Exception {
		start();
		run("click cloudLogin_text_forgetPW", "wait 500");
		assertEquals("http://127.0.0.1:8080/forgot_pw.html?Lang=0&", shadowOf(m_App.activity()).getNextStartedActivity().getDataString());
	}
}
