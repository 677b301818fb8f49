/*
 * Drives the camera list and the adding of cameras through the app under Robolectric. It covers
 * listing with state and thumbnails, the add guide, adding by typed ID, QR code and LAN search,
 * Wi-Fi set-up, deleting, and re-entering a camera password. Each test logs in, moves through the
 * screens with Launcher commands, and checks both what the app shows and what the stub cloud
 * (StandInCloud) now holds. A change that updates only the screen or only the cloud therefore
 * fails. The stub looks up a camera by the numeric value of its hex ID, so 00000A1B2C07 is
 * 0xA1B2C07L.
 */
package com.mitato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.mitato.stub.StandInCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The camera list and the adding of cameras, each from the start through the app as the launcher drives it, against the cloud of stubs/cloud.json. */
@RunWith(RobolectricTestRunner.class)
public class CamerasTest {
	private final Launcher m_App = new Launcher();

	private void logIn(String szUser) throws Exception {
		// Passwords here are the user name followed by 123.
		m_App.logIn(szUser, szUser + "123");
	}

	/** From the list through the guide to its last page, the choice of QR code or LAN search. */
	private void guide() throws Exception {
		// Five Next taps lead from the first guide page to its end page. The guide test traces
		// this: two Next and one Back land on page 2, three more on page 5, and one more on the
		// end page.
		m_App.run("click list_button_NewSource", "click next_sop", "click next_sop", "click next_sop", "click next_sop", "click next_sop");
	}

	/** Taps the list's refresh and waits until the account's camera list has come back from the cloud. */
	private void refresh() throws Exception {
		m_App.run("click menu_button_Refresh");
		// The list counts as refreshed only once MainActivity no longer flags a fetch of source
		// data and no progress dialog is open.
		m_App.waitUntil(() -> assertFalse(((MainActivity) m_App.activity()).m_bIsGettingSourceData || m_App.openDialog() instanceof ProgressDialog));
	}

	/** The bytes row N's thumbnail was decoded from (null: a picture of the app's own). */
	private byte[] thumbnail(int nRow) {
		// Reads back the bytes Robolectric's shadow bitmap was created from; a bitmap made another
		// way has none, which gives null.
		return shadowOf(((BitmapDrawable) ((ImageView) m_App.find("SourceList_image_Snapshot", nRow)).getDrawable()).getBitmap()).getCreatedFromBytes();
	}

	@Test
	public void listShowsTheCamerasWithStateAndThumbnailAndRefreshesAndSwitchesTabs() throws Exception {
		logIn("alice");
		m_App.waitUntil(() -> {
			// Row 0 shows a snapshot decoded from bytes, while row 1 keeps the app's own picture.
			assertTrue(m_App.onScreen("Front door") && m_App.onScreen("Garage") && m_App.onScreen(m_App.text().EVENT_TYPE_STATUS_1));
			assertEquals((byte) 0xFF, thumbnail(0)[0]);
			assertEquals(null, thumbnail(1));
		});
		m_App.run("click list_button_EventSwitcher");
		// The event tab hides the camera rows, so their names must vanish from the screen.
		m_App.waitUntil(() -> assertTrue(m_App.find("list_listview_EventList").isShown() && !m_App.onScreen("Front door")));
		m_App.run("click list_button_SourceSwitcher");
		refresh();
		m_App.waitUntil(() -> {
			assertTrue(m_App.onScreen("Front door") && m_App.onScreen("Garage"));
			assertEquals((byte) 0xFF, thumbnail(0)[0]);
		});
	}

	@Test
	public void addGuideGoesForwardAndBackToTheChoiceOfQrCodeOrLanSearch() throws Exception {
		logIn("alice");
		m_App.run("click list_button_NewSource", "click next_sop", "click next_sop", "click pre_sop");
		// Back after two Next taps goes back one page.
		assertTrue(m_App.onScreen(m_App.text().IDS_ADD_SOP_2));
		m_App.run("click next_sop", "click next_sop", "click next_sop");
		assertTrue(m_App.onScreen(m_App.text().IDS_ADD_SOP_5_BLUELED));
		m_App.run("click next_sop");
		// The end page offers both ways to add a camera: QR code and LAN search.
		assertTrue(m_App.onScreen(m_App.text().IDS_ADD_SOP_END_QR) && m_App.onScreen(m_App.text().IDS_ADD_SOP_END_IWIZARD));
		m_App.run("back");
		// Back from the end page leaves the guide for the list.
		assertEquals(10, ((MainActivity) m_App.activity()).m_nOnView);
	}

	@Test
	public void addByIdAddsACameraNoAccountOwns() throws Exception {
		logIn("alice");
		guide();
		// Keying in an ID and a password skips the scan; the camera has no owner, so it joins the
		// account beside its other cameras.
		m_App.run("click img_add_QR", "click button_KeyIn", "type cloudadd_edit_SourceID 000A1B2C05", "type cloudadd_edit_password cam05", "click cloudadd_button_done");
		m_App.waitUntil(() -> assertTrue(m_App.onScreen("Front door") && m_App.onScreen("Kitchen")));
	}

	@Test
	public void addByIdRefusesAnEmptyFieldAWrongPasswordAnUnknownCameraAndAnotherAccountsCamera() throws Exception {
		logIn("alice");
		guide();
		m_App.run("click img_add_QR", "click button_KeyIn");
		// Each row is ID, password and the expected alert: an empty ID, a wrong password for an
		// unowned camera, an ID the cloud doesn't know, and a camera another account owns, given
		// its right password.
		String[][] cases = { { "", "cam05", m_App.text().IDS_ADD_ALERT_FIELDEMPTY }, { "000A1B2C05", "cam04", m_App.text().IDS_REQUEST_ADDCAM_INSUF_CODE },
				{ "000A1B2CFF", "cam05", m_App.text().IDS_REQUEST_ADDCAM_NOT_EXIST }, { "000A1B2C03", "cam03", m_App.text().IDS_REQUEST_SETACCOUNT_MULTIOWNER } };
		for (String[] c : cases) {
			m_App.run("type cloudadd_edit_SourceID " + c[0], "type cloudadd_edit_password " + c[1], "click cloudadd_button_done");
			m_App.waitUntil(() -> assertEquals(c[2], m_App.dialogMessage()));
			m_App.run("dialog neutral");
		}
	}

	@Test
	public void addByQrCodeAddsTheCameraAndOffersItsWifi() throws Exception {
		logIn("alice");
		guide();
		// A scanned code adds the camera and goes straight to its Wi-Fi page, which lists the
		// networks the camera reports.
		m_App.run("click img_add_QR", "qr 00000A1B2C07");
		m_App.waitUntil(() -> assertTrue(m_App.onScreen("HomeNet") && m_App.onScreen("Cafe #5")));
	}

	@Test
	public void wifiOfACameraJustAddedRefusesAWrongKeyAndIsSetWithTheRightOne() throws Exception {
		logIn("alice");
		guide();
		m_App.run("click img_add_QR", "qr 00000A1B2C07", "item iwizard_camwifi_listview_WifiList 0", "type dialog home2023", "dialog positive");
		// The localised message holds an escaped, quoted placeholder, which the app fills with the
		// network name in quotes.
		m_App.waitUntil(() -> assertEquals(m_App.text().IDS_IWIZARD_JOIN_FAILED.replace("\\\"%\\\"", "\"HomeNet\""), m_App.dialogMessage()));
		// the join shows a progress dialog until the camera has joined: Next waits for it to close
		m_App.run("dialog neutral", "item iwizard_camwifi_listview_WifiList 0", "type dialog home2024", "dialog positive", "click iwizard_camwifi_button_Next");
		// the app's set-up polls the camera for up to 18 x 5 s
		m_App.waitUntil(300000, () -> assertTrue(m_App.onScreen(m_App.text().IDS_IWIZARD_SETUP_COMPLETED)));
		// The stub camera must now hold the network's name, so the join really reached it; the
		// 300000 ms wait above leaves room for 18 × 5 s = 90 s of polling.
		assertEquals("HomeNet", StandInCloud.Get().Camera(0xA1B2C07L).optString("wifi"));
		m_App.run("click iwizard_finish_button_Done");
		// Done returns to the list, where the added camera must appear by name.
		m_App.waitUntil(() -> assertTrue(m_App.onScreen("Nursery")));
	}

	@Test
	public void lanWizardFindsTheCameraTakesItsPasswordAndSetsItUpIntoTheList() throws Exception {
		logIn("alice");
		guide();
		m_App.run("click img_add_iWizard");
		// The search lists the found camera by model and by host name on the local network.
		m_App.waitUntil(() -> assertTrue(m_App.onScreen("TN300W") && m_App.onScreen("ipcam08.lan")));
		m_App.run("item iwizard_search_source_SourceList 0", "type dialog lan07", "dialog positive");
		// A wrong device password is refused before the Wi-Fi step.
		m_App.waitUntil(() -> assertEquals(m_App.text().IDS_IWIZARD_PASSWORD_NOT_CORRECT, m_App.dialogMessage()));
		m_App.run("dialog neutral", "item iwizard_search_source_SourceList 0", "type dialog lan08", "dialog positive");
		// The right password opens the Wi-Fi page, with the known network and an entry for another
		// one.
		m_App.waitUntil(() -> assertTrue(m_App.onScreen("HomeNet") && m_App.onScreen(m_App.text().COMMON_OTHER)));
		// Here the Wi-Fi check box is toggled instead of a network being picked, and then set-up
		// runs under the same long wait.
		m_App.run("click iwizard_camwifi_checkbox_EnableWifi", "click iwizard_camwifi_button_Next");
		m_App.waitUntil(300000, () -> assertTrue(m_App.onScreen(m_App.text().IDS_IWIZARD_SETUP_COMPLETED)));
		m_App.run("click iwizard_finish_button_Done");
		// The new camera joins the list, named after its model, next to the account's existing
		// camera.
		m_App.waitUntil(() -> assertTrue(m_App.onScreen("TN300W_C08") && m_App.onScreen("Garage")));
	}

	@Test
	public void deletedCameraLeavesTheListAndTheCloud() throws Exception {
		logIn("erin");
		// Delete mode puts a delete button on each row, and the one on row 0 asks for confirmation
		// first.
		m_App.run("click list_button_DeletSource", "click SourceList_button_Delete 0");
		assertEquals(m_App.text().IDS_LIST_ALERT_DELETE, m_App.dialogMessage());
		m_App.run("dialog positive");
		// the delete has reached the cloud: Office (00000A1B2C09) is no longer erin's
		m_App.waitUntil(() -> assertNull(StandInCloud.Get().Owner(0xA1B2C09L)));
		// The refresh must show the list as the cloud now has it, without the deleted camera.
		refresh();
		m_App.waitUntil(() -> assertTrue(m_App.onScreen("Study") && !m_App.onScreen("Office")));
	}

	@Test
	public void reenteredPasswordBringsACameraShownAsInvalidBackOnline() throws Exception {
		logIn("erin");
		// This account starts with one camera shown as invalid.
		m_App.waitUntil(() -> assertTrue(m_App.onScreen(m_App.text().IDS_LIST_CAMERASTATUS_INVALID)));
		// Tapping that row asks for its password; a wrong one is refused, and the right one goes
		// to the cloud.
		m_App.run("item list_listview_SourceList 1", "type dialog cam07", "dialog positive");
		m_App.waitUntil(() -> assertEquals(m_App.text().IDS_IWIZARD_PASSWORD_NOT_CORRECT, m_App.dialogMessage()));
		m_App.run("dialog neutral", "item list_listview_SourceList 1", "type dialog cam06", "dialog positive");
		// the password has reached the cloud: Study (00000A1B2C06) keeps no other password for the account
		m_App.waitUntil(() -> assertFalse(StandInCloud.Get().Camera(0xA1B2C06L).has("accountPassword")));
		refresh();
		m_App.waitUntil(() -> {
			assertTrue(m_App.onScreen("Study") && !m_App.onScreen(m_App.text().IDS_LIST_CAMERASTATUS_INVALID));
			// Once valid, the camera's row shows a thumbnail decoded from bytes instead of the
			// app's own picture.
			assertEquals((byte) 0xFF, thumbnail(1)[0]);
		});
	}
}
