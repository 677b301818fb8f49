package com.mitato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.widget.Checkable;
import android.widget.ListAdapter;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;

import com.mitato.cloud.object.CloudSource;
import com.mitato.cloud.object.CloudSourceSettingMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The camera settings jobs of sally's cameras (stubs/cloud.json): Bedroom (LED, flip, OSD, IR light, temperature, privacy
 * mode, scenes, event video) and Stairs (OSD and IR light only), from the start through the app as the launcher drives it.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private final Launcher m_App = new Launcher();

	/** Logs in as sally; returns once both cameras are on line and Bedroom's information has come (the settings menu offers what a camera supports). */
	private void startAndLogIn() throws Exception {
		m_App.logIn("sally", "sally123");
		m_App.waitUntil(() -> {
			List<CloudSource> sources = ((MainActivity) m_App.activity()).m_SourceList;
			assertEquals(2, sources.size());
			for (CloudSource source : sources)
				assertEquals(CloudSource.CONNECT_STATUS.ONLINE, source.GetStatus());
			assertTrue(sources.get(0).IsSupportPrivacyMode());
		});
	}

	/** Opens the settings menu of the camera in the list's row and picks an entry; returns once its page shows. */
	private void open(int nRow, int nEntry) throws Exception {
		m_App.run("click SourceList_button_SourceConfiguration " + nRow, "item dialog " + nEntry);
		pageShown();
	}

	/** Waits until a settings page shows: the list has left the screen and no progress dialog is open (the page has read the camera). */
	private void pageShown() throws Exception {
		m_App.waitUntil(() -> assertTrue(((MainActivity) m_App.activity()).m_nOnView != 10 && !(m_App.openDialog() instanceof ProgressDialog)));
	}

	/** Waits until a page's save has ended: the list shows again and no progress dialog is open. */
	private void saved() throws Exception {
		m_App.waitUntil(() -> assertTrue(((MainActivity) m_App.activity()).m_nOnView == 10 && !(m_App.openDialog() instanceof ProgressDialog)));
	}

	private String text(String szId) {
		return ((TextView) m_App.find(szId)).getText().toString();
	}

	private String selected(String szId) {
		return String.valueOf(((Spinner) m_App.find(szId)).getSelectedItem());
	}

	private boolean checked(String szId) {
		return ((Checkable) m_App.find(szId)).isChecked();
	}

	private String menu() {
		ListAdapter adapter = ((AlertDialog) m_App.openDialog()).getListView().getAdapter();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++)
			sb.append(i > 0 ? "|" : "").append(((CloudSourceSettingMenu) adapter.getItem(i)).m_szItemText);
		return sb.toString();
	}

	@Test
	public void settingsMenuOffersWhatTheCameraSupportsAndAnOsdOnlyCameraOpensItsPage() throws Exception {
		startAndLogIn();
		m_App.run("click SourceList_button_SourceConfiguration 0");
		assertEquals("Camera settings|Stream settings|Event settings|Image settings|Sharing|Privacy mode", menu());
		m_App.run("back", "click SourceList_button_SourceConfiguration 1");
		assertEquals("Camera settings|Stream settings|Event settings|Sharing", menu());
		// no white LED, no flip: the page still reads the OSD and IR light the camera has
		m_App.run("item dialog 0");
		pageShown();
		assertEquals("Stairs", text("SourceSetting_edit_SourceAlias"));
		assertEquals("YYYY-MM-DD hh:mm:ss", selected("SourceSetting_spinner_OSD_DateFormat"));
		assertEquals("Auto", selected("SourceSetting_spinner_IRLightControl"));
	}

	@Test
	public void cameraSettingsAreSavedAndTheNameAndPasswordChecked() throws Exception {
		startAndLogIn();
		open(0, 0);
		m_App.run("item SourceSetting_spinner_WhiteLEDDuration 3", "click SourceSetting_checkbox_ImageFlip", "click SourceSetting_checkbox_TemperatureDisplay",
				"item SourceSetting_spinner_OSD_DateFormat 1", "type SourceSetting_edit_OSD_Text Crib", "item SourceSetting_spinner_IRLightControl 2",
				"click SourceSetting_button_Down");
		saved();
		open(0, 0);
		assertEquals("10 seconds", selected("SourceSetting_spinner_WhiteLEDDuration"));
		assertTrue(checked("SourceSetting_checkbox_ImageFlip"));
		assertFalse(checked("SourceSetting_checkbox_TemperatureDisplay"));
		assertEquals("MM-DD-YYYY hh:mm:ss", selected("SourceSetting_spinner_OSD_DateFormat"));
		assertEquals("Crib", text("SourceSetting_edit_OSD_Text"));
		assertEquals("Always off", selected("SourceSetting_spinner_IRLightControl"));

		m_App.run("type SourceSetting_edit_SourceAlias", "click SourceSetting_button_Down");
		assertEquals(m_App.text().IDS_CAMERASETTING_ALERT_ALIASISEMPTY, m_App.dialogMessage());
		m_App.run("dialog neutral", "type SourceSetting_edit_SourceAlias Baby room", "type SourceSetting_edit_Password ab-1");
		assertEquals("", text("SourceSetting_edit_Password"));
		m_App.run("type SourceSetting_edit_Password abc1", "type SourceSetting_edit_ConfirmPassword abc2", "click SourceSetting_button_Down");
		assertEquals(m_App.text().IDS_CAMERASETTING_ALERT_PASSWORDNOTSAME, m_App.dialogMessage());
		m_App.run("dialog neutral", "type SourceSetting_edit_ConfirmPassword abc1", "click SourceSetting_button_Down");
		m_App.waitUntil(() -> {
			assertEquals("Baby room", text("SourceList_text_SourceInfoA"));
			assertEquals("abc1", ((MainActivity) m_App.activity()).m_SourceList.get(0).GetUserPassword());
		});
	}

	@Test
	public void privacyModeTurnsOnAndTheCameraShowsItAfterItsRefresh() throws Exception {
		startAndLogIn();
		// privacy mode has no page: the list stays
		m_App.run("click SourceList_button_SourceConfiguration 0", "item dialog 5");
		m_App.waitUntil(() -> assertTrue(((MainActivity) m_App.activity()).m_SourceList.get(0).IsPrivacyMode()));
		// the camera's state is read again by the list's own refresh, about 30 s later
		m_App.waitUntil(() -> assertEquals(m_App.text().IDS_LIST_PRIVACY_MODE, text("SourceList_text_SourceInfoC")));
		m_App.run("click SourceList_button_SourceConfiguration 0");
		assertEquals("Camera settings|Sharing|Privacy mode", menu());
	}

	@Test
	public void imageSettingsSaveTheSceneChosen() throws Exception {
		startAndLogIn();
		open(0, 3);
		assertEquals("Baby monitor", text("videoSetting_btn"));
		m_App.run("click videoSetting_btn", "click VideoSetting_btn 1", "click videoSetting_button_Down");
		saved();
		open(0, 3);
		assertEquals("Pet monitor", text("videoSetting_btn"));
	}

	@Test
	public void streamSettingsSaveWhatTheCameraCanStream() throws Exception {
		startAndLogIn();
		open(0, 1);
		assertEquals("720P", selected("streamSetting_spinner_VideoResolution"));
		m_App.run("item streamSetting_spinner_VideoResolution 1", "item streamSetting_spinner_VideoFramerate 3", "item streamSetting_spinner_VideoBitrate 2",
				"click streamSetting_checkbox_EnableAudio", "click streamSetting_button_Down");
		saved();
		open(0, 1);
		assertEquals("VGA", selected("streamSetting_spinner_VideoResolution"));
		assertEquals("30FPS", selected("streamSetting_spinner_VideoFramerate"));
		assertEquals("64kbps", selected("streamSetting_spinner_VideoBitrate"));
		assertFalse(checked("streamSetting_checkbox_EnableAudio"));
		assertTrue(m_App.find("streamSetting_spinner_VideoFormat").isEnabled());
	}

	@Test
	public void eventSettingsSaveAlarmsRecordingAndDropboxStorageAndRecordingLocksTheStreamFormat() throws Exception {
		startAndLogIn();
		open(0, 2);
		m_App.run("item eventSetting_spinner_MotionSensitivity 4", "click eventSetting_checkbox_EnableAudio", "click eventSetting_checkbox_EnableEventRecord",
				"click eventSetting_checkbox_EnableTemperatureNotification", "seek eventSetting_seekbar_lower_temperature 36",
				"seek eventSetting_seekbar_upper_temperature 60", "click eventSetting_checkbox_EnableCloudStorage", "item dialog 0", "resume");
		m_App.waitUntil(() -> assertEquals("Dropbox user", text("eventSetting_text_CloudUserName")));
		m_App.run("click eventSetting_button_Down", "dialog negative");
		saved();
		open(0, 2);
		assertEquals(m_App.text().IDC_EVENTSETTING_MOTIONSENSITIVITY_4, selected("eventSetting_spinner_MotionSensitivity"));
		assertTrue(checked("eventSetting_checkbox_EnableAudio") && checked("eventSetting_checkbox_EnableEventRecord"));
		assertEquals(36, ((SeekBar) m_App.find("eventSetting_seekbar_lower_temperature")).getProgress());
		assertEquals("30.0", text("eventSetting_text_Upper_temperature_value"));
		assertTrue(checked("eventSetting_checkbox_EnableCloudStorage"));
		assertEquals("Dropbox", text("eventSetting_text_CloudStorageProvider"));
		assertEquals("Dropbox user", text("eventSetting_text_CloudUserName"));
		// without a licence, event recording on a camera without AVI recording keeps the stream's format
		m_App.run("back");
		open(0, 1);
		assertFalse(m_App.find("streamSetting_spinner_VideoFormat").isEnabled());
		assertFalse(m_App.find("streamSetting_checkbox_EnableAudio").isEnabled());
	}
}
