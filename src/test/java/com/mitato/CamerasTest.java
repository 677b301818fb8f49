package com.mitato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.mitato.config.LocaleParser;
import com.mitato.stub.StandInCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The camera list and the adding of cameras, each from the start through the app as the launcher drives it, against the cloud of stubs/cloud.json. */
@RunWith(RobolectricTestRunner.class)
public class CamerasTest {
	private final Launcher m_App = new Launcher();

	private void run(String... steps) throws Exception {
		for (String step : steps)
			m_App.run(step);
	}

	private void logIn(String szUser) throws Exception {
		m_App.start();
		m_App.waitFor(2100);
		run("click button_have_account", "type cloudLogin_edit_user " + szUser, "type cloudLogin_edit_password " + szUser + "123", "click cloudLogin_button_done",
				"dialog negative", "wait 2000");
	}

	/** From the list through the guide to its last page, the choice of QR code or LAN search. */
	private void guide() throws Exception {
		run("click list_button_NewSource", "click next_sop", "click next_sop", "click next_sop", "click next_sop", "click next_sop");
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

	/** The bytes row N's thumbnail was decoded from (null: a picture of the app's own). */
	private byte[] thumbnail(int nRow) {
		return shadowOf(((BitmapDrawable) ((ImageView) m_App.find("SourceList_image_Snapshot", nRow)).getDrawable()).getBitmap()).getCreatedFromBytes();
	}

	@Test
	public void listShowsTheCamerasWithStateAndThumbnailAndRefreshesAndSwitchesTabs() throws Exception {
		logIn("alice");
		assertTrue(onScreen("Front door") && onScreen("Garage") && onScreen(text().EVENT_TYPE_STATUS_1));
		assertEquals((byte) 0xFF, thumbnail(0)[0]);
		assertEquals(null, thumbnail(1));
		run("click list_button_EventSwitcher", "wait 1000");
		assertFalse(onScreen("Front door"));
		run("click list_button_SourceSwitcher", "click menu_button_Refresh", "wait 2000");
		assertTrue(onScreen("Front door") && onScreen("Garage"));
		assertEquals((byte) 0xFF, thumbnail(0)[0]);
	}

	@Test
	public void addGuideGoesForwardAndBackToTheChoiceOfQrCodeOrLanSearch() throws Exception {
		logIn("alice");
		run("click list_button_NewSource", "click next_sop", "click next_sop", "click pre_sop");
		assertTrue(onScreen(text().IDS_ADD_SOP_2));
		run("click next_sop", "click next_sop", "click next_sop");
		assertTrue(onScreen(text().IDS_ADD_SOP_5_BLUELED));
		run("click next_sop");
		assertTrue(onScreen(text().IDS_ADD_SOP_END_QR) && onScreen(text().IDS_ADD_SOP_END_IWIZARD));
		run("back");
		assertEquals(10, ((MainActivity) m_App.activity()).m_nOnView);
	}

	@Test
	public void addByIdAddsACameraNoAccountOwns() throws Exception {
		logIn("alice");
		guide();
		run("click img_add_QR", "click button_KeyIn", "type cloudadd_edit_SourceID 000A1B2C05", "type cloudadd_edit_password cam05", "click cloudadd_button_done",
				"wait 2000");
		assertTrue(onScreen("Front door") && onScreen("Kitchen"));
	}

	@Test
	public void addByIdRefusesAnEmptyFieldAWrongPasswordAnUnknownCameraAndAnotherAccountsCamera() throws Exception {
		logIn("alice");
		guide();
		run("click img_add_QR", "click button_KeyIn");
		String[][] cases = { { "", "cam05", text().IDS_ADD_ALERT_FIELDEMPTY }, { "000A1B2C05", "cam04", text().IDS_REQUEST_ADDCAM_INSUF_CODE },
				{ "000A1B2CFF", "cam05", text().IDS_REQUEST_ADDCAM_NOT_EXIST }, { "000A1B2C03", "cam03", text().IDS_REQUEST_SETACCOUNT_MULTIOWNER } };
		for (String[] c : cases) {
			run("type cloudadd_edit_SourceID " + c[0], "type cloudadd_edit_password " + c[1], "click cloudadd_button_done", "wait 1500");
			assertEquals(c[2], dialogMessage());
			run("dialog neutral");
		}
	}

	@Test
	public void addByQrCodeAddsTheCameraAndOffersItsWifi() throws Exception {
		logIn("alice");
		guide();
		run("click img_add_QR", "qr 00000A1B2C07", "wait 3500");
		assertTrue(onScreen("HomeNet") && onScreen("Cafe #5"));
	}

	@Test
	public void wifiOfACameraJustAddedRefusesAWrongKeyAndIsSetWithTheRightOne() throws Exception {
		logIn("alice");
		guide();
		run("click img_add_QR", "qr 00000A1B2C07", "wait 3500", "item iwizard_camwifi_listview_WifiList 0", "type dialog home2023", "dialog positive", "wait 500");
		assertEquals(text().IDS_IWIZARD_JOIN_FAILED.replace("\\\"%\\\"", "\"HomeNet\""), dialogMessage());
		run("dialog neutral", "item iwizard_camwifi_listview_WifiList 0", "type dialog home2024", "dialog positive", "wait 500", "click iwizard_camwifi_button_Next",
				"wait 65000");
		assertTrue(onScreen(text().IDS_IWIZARD_SETUP_COMPLETED));
		assertEquals("HomeNet", StandInCloud.Get().Camera(0xA1B2C07L).optString("wifi"));
		run("click iwizard_finish_button_Done");
		assertTrue(onScreen("Nursery"));
	}

	@Test
	public void lanWizardFindsTheCameraTakesItsPasswordAndSetsItUpIntoTheList() throws Exception {
		logIn("alice");
		guide();
		run("click img_add_iWizard", "wait 2500");
		assertTrue(onScreen("TN300W") && onScreen("ipcam08.lan"));
		run("item iwizard_search_source_SourceList 0", "type dialog lan07", "dialog positive");
		assertEquals(text().IDS_IWIZARD_PASSWORD_NOT_CORRECT, dialogMessage());
		run("dialog neutral", "item iwizard_search_source_SourceList 0", "type dialog lan08", "dialog positive", "wait 2500");
		assertTrue(onScreen("HomeNet") && onScreen(text().COMMON_OTHER));
		run("click iwizard_camwifi_checkbox_EnableWifi", "click iwizard_camwifi_button_Next", "wait 4000");
		assertTrue(onScreen(text().IDS_IWIZARD_SETUP_COMPLETED));
		run("click iwizard_finish_button_Done", "wait 1000");
		assertTrue(onScreen("TN300W_C08") && onScreen("Garage"));
	}

	@Test
	public void deletedCameraLeavesTheListAndTheCloud() throws Exception {
		logIn("erin");
		run("click list_button_DeletSource", "click SourceList_button_Delete 0");
		assertEquals(text().IDS_LIST_ALERT_DELETE, dialogMessage());
		run("dialog positive", "wait 500", "click menu_button_Refresh", "wait 2000");
		assertFalse(onScreen("Office"));
		assertTrue(onScreen("Study"));
	}

	@Test
	public void reenteredPasswordBringsACameraShownAsInvalidBackOnline() throws Exception {
		logIn("erin");
		assertTrue(onScreen(text().IDS_LIST_CAMERASTATUS_INVALID));
		run("item list_listview_SourceList 1", "type dialog cam07", "dialog positive", "wait 1500");
		assertEquals(text().IDS_IWIZARD_PASSWORD_NOT_CORRECT, dialogMessage());
		run("dialog neutral", "item list_listview_SourceList 1", "type dialog cam06", "dialog positive", "wait 1500", "click menu_button_Refresh", "wait 2000");
		assertFalse(onScreen(text().IDS_LIST_CAMERASTATUS_INVALID));
		assertEquals((byte) 0xFF, thumbnail(1)[0]);
	}
}
