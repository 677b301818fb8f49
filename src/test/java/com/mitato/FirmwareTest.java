package com.mitato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.mitato.cloud.object.CloudSource;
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
	/** How long the app itself takes for an upgrade over the LAN (its polling and its 120 × 1 s reboot wait), with room to spare. */
	private static final long UPGRADE = 400000;

	private final Launcher m_App = new Launcher();

	private String text(String szId) {
		return ((TextView) m_App.find(szId)).getText().toString();
	}

	private CloudSource source(int nRow) {
		return ((MainActivity) m_App.activity()).m_SourceList.get(nRow);
	}

	/** Picks an entry of the settings menu of the camera in list row nRow, once the camera is on line (the menu offers its settings). */
	private void pick(int nRow, int nEntry) throws Exception {
		m_App.waitUntil(() -> assertEquals(CloudSource.CONNECT_STATUS.ONLINE, source(nRow).GetStatus()));
		m_App.run("click SourceList_button_SourceConfiguration " + nRow, "item dialog " + nEntry);
	}

	/** Fiona logs in and picks an entry of the settings menu of the camera in list row nRow, once the app knows of its upgrade. */
	private void logInAndPick(int nRow, int nEntry) throws Exception {
		m_App.logIn("fiona", "fiona123");
		m_App.waitUntil(() -> assertTrue(source(nRow).IsNewFirmware() || source(nRow).IsFirmwareTooOld()));
		pick(nRow, nEntry);
	}

	@Test
	public void cloudUpgradeShowsTheOfferThenItsProgressAndEndsWithTheNewVersion() throws Exception {
		logInAndPick(0, 4);
		m_App.waitUntil(() -> {
			assertEquals("IPC-300 3.3.0_160105", text("firmware_setting_text_ModelVersion"));
			assertTrue(text("firmware_setting_text_ReleaseNote").startsWith("3.3.0: faster start-up"));
		});
		m_App.run("click firmware_setting_button_upgrade", "dialog positive", "dialog positive");
		m_App.waitUntil(() -> assertTrue(((ProgressBar) m_App.find("SourceList_progressBar_FirmwareUpgrade")).getProgress() > 0));
		// the camera has rebooted with the new version and the app has read it
		m_App.waitUntil(() -> assertEquals("3.3.0_160105", ((MainActivity) m_App.activity()).m_SourceList.get(0).GetSourceInformation().m_szFirmware));
		pick(0, 0);
		m_App.waitUntil(() -> assertEquals("3.3.0_160105", text("SourceSetting_edit_SourceFW")));
	}

	@Test
	public void lanUpgradeOfACameraTooOldForTheCloudRunsToItsEndAndCancelAndBackLeaveThePage() throws Exception {
		logInAndPick(1, 1);
		m_App.waitUntil(() -> assertEquals("shed.lan", text("firmware_upgrate_text_CamInfoIP")));
		m_App.run("back");
		m_App.waitUntil(() -> assertEquals("Shed", ((TextView) m_App.find("SourceList_text_SourceInfoA", 1)).getText().toString()));
		pick(1, 1);
		m_App.run("click firmware_upgrate_button_cancel");
		m_App.waitUntil(() -> assertEquals("Shed", ((TextView) m_App.find("SourceList_text_SourceInfoA", 1)).getText().toString()));
		pick(1, 1);
		m_App.run("click firmware_upgrate_button_upgrade", "dialog positive");
		m_App.waitUntil(UPGRADE, () -> assertEquals(m_App.text().IDS_FW_UG_DONE, text("firmware_upgrate_text_UpgrateStatus")));
		m_App.run("click firmware_upgrate_button_cancel");
		m_App.waitUntil(() -> assertEquals("Shed", ((TextView) m_App.find("SourceList_text_SourceInfoA", 1)).getText().toString()));
	}

	@Test
	public void recoveryFileAtStartResumesTheUpgradeToItsEndThenDoneGoesToTheLoginPage() throws Exception {
		File recovery = new File(ClientConfig.getDefaultAppRootPath(), "fw_recovery");
		m_App.run("file fw_recovery attic.lan:8080:IPC-400:cam23");
		m_App.start();
		m_App.waitUntil(UPGRADE, () -> {
			assertEquals("IPC-400", text("firmware_upgrate_text_CamInfoModel"));
			assertEquals(m_App.text().IDS_FW_UG_DONE, text("firmware_upgrate_text_UpgrateStatus"));
		});
		m_App.run("click firmware_upgrate_button_cancel");
		m_App.waitUntil(() -> assertEquals("Log in", text("cloudLogin_button_done")));
		assertFalse(recovery.exists());
	}
}
