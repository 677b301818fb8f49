package com.mitato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.mitato.cloud.object.CloudSource;
import com.mitato.media.CloudLivePlayer;
import com.mitato.stub.StandInCloud;
import com.mitato.stub.StandInLive;

import java.io.File;
import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The live-view jobs, each from the start through the app as the launcher drives it, with quinn's five cameras of stubs/cloud.json. */
@RunWith(RobolectricTestRunner.class)
public class LiveViewTest {
	private static final String CARPORT = "00000A1B4B01", BARN = "00000A1B4B02", ORCHARD = "00000A1B4B03";

	private final Launcher m_App = new Launcher();

	private void run(String... steps) throws Exception {
		for (String step : steps)
			m_App.run(step);
	}

	private void logIn() throws Exception {
		m_App.start();
		m_App.waitFor(2100);
		run("click button_have_account", "type cloudLogin_edit_user quinn", "type cloudLogin_edit_password quinn123", "click cloudLogin_button_done",
				"dialog negative", "wait 2000");
	}

	/** Logs in and opens camera N of the list full screen. */
	private void open(int nCamera) throws Exception {
		logIn();
		run("item list_listview_SourceList " + nCamera, "wait 3000");
	}

	private MainActivity app() {
		return (MainActivity) m_App.activity();
	}

	private CloudLivePlayer player(int nSlot) {
		return app().m_Player_List.get(nSlot);
	}

	/** The colour of the picture the player of a slot decoded last. */
	private int picture(int nSlot) throws Exception {
		return player(nSlot).getSnapshot().getPixel(4, 4);
	}

	private static int color(String szCamera) {
		return Color.parseColor(live(szCamera).optString("color"));
	}

	private static JSONObject live(String szCamera) {
		return StandInLive.Live(StandInCloud.Get().Camera(StandInCloud.CloudID(szCamera)));
	}

	private boolean shown(String szId) {
		return m_App.find(szId).isShown();
	}

	private static Object field(Object o, String szName) throws Exception {
		Field field = o.getClass().getDeclaredField(szName);
		field.setAccessible(true);
		return field.get(o);
	}

	@Test
	public void quadViewShowsFourCamerasAndFlipsToTheNextFour() throws Exception {
		logIn();
		run("click menu_button_QuadView", "wait 4000");
		String[] cameras = { CARPORT, BARN, ORCHARD, "00000A1B4B04" };
		for (int i = 0; i < 4; i++)
			assertEquals(color(cameras[i]), picture(i));
		run("swipe quadview_hideBarLayout -200 0", "wait 4000");
		assertEquals(color("00000A1B4B05"), picture(0));
		assertFalse(shown("quadview_surface_View2"));
		run("swipe quadview_hideBarLayout 200 0", "wait 4000");
		assertEquals(color(BARN), picture(1));
	}

	@Test
	public void fullScreenFromTheListOrByDoubleTapTurnsAndLeaves() throws Exception {
		open(1);
		assertEquals(41, app().m_nOnView);
		assertEquals(color(BARN), picture(0));
		run("click fullscreen_button_Return");
		assertEquals(10, app().m_nOnView);
		run("click menu_button_QuadView", "wait 3000", "doubletap quadview_surface_View3", "wait 3000");
		assertEquals(color(ORCHARD), picture(0));
		run("rotate", "wait 2000");
		assertTrue(shown("fullscreen_hideBarLayout"));
		assertEquals(color(ORCHARD), picture(0));
		run("back", "wait 2000");
		assertEquals(40, app().m_nOnView);
	}

	@Test
	public void pinchZoomsDragPansAndBothResetsGoBackToTheWholePicture() throws Exception {
		open(3);
		CloudSource lobby = app().m_SourceList.get(3);
		run("pinch fullscreen_surface_Video 150");
		assertTrue(lobby.m_fDigitalPTZScale < 0.9f);
		assertTrue(shown("fullscreen_button_1X") && !shown("fullscreen_button_Return"));
		float fLeft = lobby.m_fDigitalPTZLeftPos;
		run("swipe fullscreen_surface_Video 60 30");
		assertTrue(lobby.m_fDigitalPTZLeftPos < fLeft);
		run("click fullscreen_button_1X");
		assertEquals(1f, lobby.m_fDigitalPTZScale, 0f);
		assertTrue(shown("fullscreen_button_Return"));
		// Back while zoomed resets the camera on view (not the list's first) and stays
		run("pinch fullscreen_surface_Video 150", "back");
		assertEquals(1f, lobby.m_fDigitalPTZScale, 0f);
		assertEquals(41, app().m_nOnView);
	}

	@Test
	public void swipeAndPadMoveTheCameraButNotWhileZoomed() throws Exception {
		open(0);
		run("swipe fullscreen_surface_Video -200 0", "click fullscreen_button_PTZ02");
		assertEquals(500, live(CARPORT).optInt("pan"));
		assertEquals(1000, live(CARPORT).optInt("tilt"));
		run("click fullscreen_button_PTZ05");
		assertEquals(1500, live(CARPORT).optInt("pan"));
		run("pinch fullscreen_surface_Video 150", "swipe fullscreen_surface_Video -200 0");
		assertEquals(1500, live(CARPORT).optInt("pan"));
	}

	@Test
	public void presetsGoToAddWithTheLivePictureRenameAndDelete() throws Exception {
		open(0);
		run("click fullscreen_button_Preset", "wait 1000", "item presetList_listView 2");
		assertEquals(-2000, live(CARPORT).optInt("pan"));
		run("click fullscreen_button_PTZ06", "click fullscreen_button_Preset", "wait 1000", "click presetList_imageButton_Add",
				"type create_preset_edit_Name Porch", "dialog positive", "wait 1500");
		JSONObject porch = live(CARPORT).optJSONArray("presets").optJSONObject(2);
		assertEquals("Porch", porch.optString("name"));
		assertEquals(-1500, porch.optInt("pan"));
		assertFalse(porch.optString("snapshot").isEmpty());
		run("click presetItem_button_Configuration 1", "item dialog 0", "type create_preset_edit_Name Gateway", "dialog positive", "wait 1500");
		assertEquals("Gateway", live(CARPORT).optJSONArray("presets").optJSONObject(0).optString("name"));
		run("click presetItem_button_Configuration 1", "item dialog 1", "dialog positive", "wait 1500");
		assertEquals(2, live(CARPORT).optJSONArray("presets").length());
		assertTrue(m_App.screen().contains("\"Road\"") && !m_App.screen().contains("\"Gateway\""));
	}

	@Test
	public void relayPulsesForFiveSecondsAndIsRenamed() throws Exception {
		open(1);
		assertTrue(shown("fullscreen_button_IO") && !shown("fullscreen_button_sdcard"));
		run("click fullscreen_button_IO", "wait 1000", "item relayList_listView 1");
		assertTrue(live(BARN).optJSONArray("relays").optJSONObject(1).optBoolean("on"));
		run("wait 7000");
		assertFalse(live(BARN).optJSONArray("relays").optJSONObject(1).optBoolean("on"));
		run("click fullscreen_button_IO", "wait 1000", "click relayItem_button_Configuration 0", "type edit_relay_edit_Name Gate", "dialog positive", "wait 1500");
		assertTrue(m_App.screen().contains("\"Out 01 - Gate\""));
	}

	@Test
	public void soundPlaysTheCamerasDecodedAudioAndTheButtonTurnsItOff() throws Exception {
		open(0);
		assertTrue(player(0).isAudioPlayback());
		Object tracker = field(player(0), "m_AudioPlayer");
		assertTrue(((Thread) tracker).isAlive());
		assertTrue((Integer) field(field(tracker, "m_FrameQueue"), "m_nFrameIndex") > 0);
		run("click fullscreen_button_Sound");
		assertFalse(player(0).isAudioPlayback());
		assertEquals(null, field(player(0), "m_AudioPlayer"));
	}

	@Test
	public void holdingTalkSendsTheMicrophoneToTheCamera() throws Exception {
		open(0);
		run("press fullscreen_button_Talk", "wait 1500");
		assertTrue(player(0).IsTalking());
		assertTrue(live(CARPORT).optLong("heard") >= 8000);
		run("release", "wait 500");
		assertFalse(player(0).IsTalking());
		long nHeard = live(CARPORT).optLong("heard");
		run("wait 1000");
		assertEquals(nHeard, live(CARPORT).optLong("heard"));
	}

	@Test
	public void sirenSoundsWhileHeldAndTheWhiteLedSwitches() throws Exception {
		open(0);
		run("press fullscreen_button_AudioAlarm");
		assertTrue(live(CARPORT).optBoolean("siren"));
		run("release");
		assertFalse(live(CARPORT).optBoolean("siren"));
		run("click fullscreen_button_WhiteLED");
		assertTrue(live(CARPORT).optBoolean("whiteLed"));
	}

	@Test
	public void snapshotIsSavedAndHandedToTheMediaScanner() throws Exception {
		open(0);
		run("click fullscreen_button_Snapshot", "wait 2000");
		String szMessage = String.valueOf(shadowOf((AlertDialog) m_App.openDialog()).getMessage());
		String szPrefix = app().m_Locale.IDS_FULL_ALERT_SNAPSHOT_SUCCEED + " ";
		assertTrue(szMessage.startsWith(szPrefix));
		File file = new File(szMessage.substring(szPrefix.length()));
		assertTrue(file.length() > 0);
		boolean bScanned = false;
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			bScanned |= Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(intent.getAction()) && ("file://" + file.getAbsolutePath()).equals(intent.getDataString());
		assertTrue(bScanned);
	}

	@Test
	public void sdCardButtonShowsTheRecordingStateAndTurnsItOn() throws Exception {
		open(2);
		ImageView button = (ImageView) m_App.find("fullscreen_button_sdcard");
		assertEquals(View.VISIBLE, button.getVisibility());
		assertEquals(R.drawable.sdcard_01, shadowOf(button.getDrawable()).getCreatedFromResId());
		run("click fullscreen_button_sdcard", "wait 2000");
		assertEquals(16, live(ORCHARD).optJSONObject("userEvents").optInt("16"));
		assertEquals(R.drawable.sdcard_02, shadowOf(button.getDrawable()).getCreatedFromResId());
	}
}
