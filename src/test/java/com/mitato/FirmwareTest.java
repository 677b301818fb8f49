package com.mitato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.mitato.config.ClientConfig;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The firmware jobs, each from the start through the app as the launcher drives it, against fiona's cameras in
 * stubs/cloud.json and the firmware site of its "firmwareSite" (IPC-300 and IPC-400: 3.3.0_160105).
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareTest {
	private final Launcher m_App = new Launcher();

	private void run(String... steps) throws Exception {
		for (String step : steps)
			m_App.run(step);
	}

	private String text(String szId) {
		return ((TextView) m_App.find(szId)).getText().toString();
	}

	/** Fiona logs in and picks an entry of the settings menu of the camera in list row nRow. */
	private void logInAndPick(int nRow, int nEntry) throws Exception {
		m_App.start();
		m_App.waitFor(2100);
		run("click button_have_account", "type cloudLogin_edit_user fiona", "type cloudLogin_edit_password fiona123", "click cloudLogin_button_done",
				"dialog negative", "wait 3000", "click SourceList_button_SourceConfiguration " + nRow, "item dialog " + nEntry, "wait 1500");
	}

	@Test
	public void cloudUpgradeShowsTheOfferThenItsProgressAndEndsWithTheNewVersion() throws Exception {
		logInAndPick(0, 4);
		assertEquals("IPC-300 3.3.0_160105", text("firmware_setting_text_ModelVersion"));
		assertTrue(text("firmware_setting_text_ReleaseNote").startsWith("3.3.0: faster start-up"));
		run("click firmware_setting_button_upgrade", "dialog positive", "wait 3000", "dialog positive");
		assertTrue(((ProgressBar) m_App.find("SourceList_progressBar_FirmwareUpgrade")).getProgress() > 0);
		run("wait 25000", "click SourceList_button_SourceConfiguration 0", "item dialog 0", "wait 3000");
		assertEquals("3.3.0_160105", text("SourceSetting_edit_SourceFW"));
	}

	@Test
	public void lanUpgradeOfACameraTooOldForTheCloudRunsToItsEndAndCancelAndBackLeaveThePage() throws Exception {
		logInAndPick(1, 1);
		assertEquals("shed.lan", text("firmware_upgrate_text_CamInfoIP"));
		run("back");
		assertEquals("Shed", ((TextView) m_App.find("SourceList_text_SourceInfoA", 1)).getText().toString());
		run("click SourceList_button_SourceConfiguration 1", "item dialog 1", "wait 1500", "click firmware_upgrate_button_cancel");
		assertEquals("Shed", ((TextView) m_App.find("SourceList_text_SourceInfoA", 1)).getText().toString());
		run("click SourceList_button_SourceConfiguration 1", "item dialog 1", "wait 1500", "click firmware_upgrate_button_upgrade", "dialog positive");
		m_App.waitFor(160000);
		assertEquals(((MainActivity) m_App.activity()).m_Locale.IDS_FW_UG_DONE, text("firmware_upgrate_text_UpgrateStatus"));
		run("click firmware_upgrate_button_cancel");
		assertEquals("Shed", ((TextView) m_App.find("SourceList_text_SourceInfoA", 1)).getText().toString());
	}

	@Test
	public void recoveryFileAtStartResumesTheUpgradeToItsEndThenDoneGoesToTheLoginPage() throws Exception {
		File recovery = new File(ClientConfig.getDefaultAppRootPath(), "fw_recovery");
		run("file fw_recovery attic.lan:8080:IPC-400:cam23");
		m_App.start();
		m_App.waitFor(160000);
		assertEquals("IPC-400", text("firmware_upgrate_text_CamInfoModel"));
		assertEquals(((MainActivity) m_App.activity()).m_Locale.IDS_FW_UG_DONE, text("firmware_upgrate_text_UpgrateStatus"));
		run("click firmware_upgrate_button_cancel");
		assertFalse(recovery.exists());
		assertEquals("Log in", text("cloudLogin_button_done"));
	}
}
