/*
 * Drives MainActivity's live-view screens under Robolectric through a Launcher that runs text
 * commands such as click, swipe, pinch and press, and waits on blocks of assertions. Results are
 * checked in two places: app state read from MainActivity fields and from each player's last
 * decoded snapshot, and camera state kept per camera by the StandInLive stub. The open helper
 * calls logIn, which waits for five online sources, then picks a list item and waits for the
 * full-screen page to decode a picture. The color and picture helpers turn the stub's colour and a
 * decoded pixel into ints, so both sides compare directly.
 */
package com.mitato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
	/**
	 * These camera IDs go through StandInCloud.CloudID to reach the stub's camera; the fourth and
	 * fifth cameras are only used once, so they are written inline.
	 */
	private static final String CARPORT = "00000A1B4B01", BARN = "00000A1B4B02", ORCHARD = "00000A1B4B03";

	/**
	 * JUnit builds a new test instance for each test method, so every test drives its own launcher
	 * and app.
	 */
	private final Launcher m_App = new Launcher();

	/** Logs in as quinn; returns once the five cameras are on line. */
	private void logIn() throws Exception {
		m_App.logIn("quinn", "quinn123");
		// The block's assertions are the condition: the helper returns only once all of them pass
		// in the same attempt.
		m_App.waitUntil(() -> {
			assertEquals(5, app().m_SourceList.size());
			for (CloudSource source : app().m_SourceList)
				assertEquals(CloudSource.CONNECT_STATUS.ONLINE, source.GetStatus());
		});
	}

	/** Logs in and opens camera N of the list full screen; returns once the page shows its picture. */
	private void open(int nCamera) throws Exception {
		logIn();
		// The index is the position in the source list, counted from zero; open(1) therefore shows
		// BARN, the second of the five.
		m_App.run("item list_listview_SourceList " + nCamera);
		m_App.waitUntil(() -> {
			assertEquals(41, app().m_nOnView);
			// The pixel value is discarded; the call makes the wait last until slot 0's snapshot
			// can be read.
			picture(0);
		});
	}

	private MainActivity app() {
		return (MainActivity) m_App.activity();
	}

	private CloudLivePlayer player(int nSlot) {
		return app().m_Player_List.get(nSlot);
	}

	/** The colour of the picture the player of a slot decoded last. */
	private int picture(int nSlot) throws Exception {
		// A single sample point is compared with color(), so the tests rely on the stub's picture
		// carrying the camera's colour at (4, 4).
		return player(nSlot).getSnapshot().getPixel(4, 4);
	}

	private static int color(String szCamera) {
		return Color.parseColor(live(szCamera).optString("color"));
	}

	private static JSONObject live(String szCamera) {
		// This reads the stub's live JSON afresh on each call, so a waiting block sees changes the
		// app has made since the last attempt.
		return StandInLive.Live(StandInCloud.Get().Camera(StandInCloud.CloudID(szCamera)));
	}

	private boolean shown(String szId) {
		return m_App.find(szId).isShown();
	}

	private static Object field(Object o, String szName) throws Exception {
		// getDeclaredField sees only fields declared on the object's own runtime class, not
		// inherited ones.
		Field field = o.getClass().getDeclaredField(szName);
		field.setAccessible(true);
		return field.get(o);
	}

	@Test
	public void quadViewShowsFourCamerasAndFlipsToTheNextFour() throws Exception {
		logIn();
		m_App.run("click menu_button_QuadView");
		// Slots 0 to 3 show the first four sources in list order.
		String[] cameras = { CARPORT, BARN, ORCHARD, "00000A1B4B04" };
		m_App.waitUntil(() -> {
			for (int i = 0; i < 4; i++)
				assertEquals(color(cameras[i]), picture(i));
		});
		// A leftward swipe flips to the second page; with five cameras and four slots, only the
		// fifth camera is left, so slot 0 shows it and slot 1's surface is hidden.
		m_App.run("swipe quadview_hideBarLayout -200 0");
		m_App.waitUntil(() -> {
			assertEquals(color("00000A1B4B05"), picture(0));
			assertFalse(shown("quadview_surface_View2"));
		});
		// the app takes a flip again 1.1 s after the last one
		m_App.waitUntil(() -> assertTrue(app().m_bQuadviewFlippable));
		// A rightward swipe flips back; without the wait above, the app would ignore it.
		m_App.run("swipe quadview_hideBarLayout 200 0");
		// back on the first four (slot 1 may still hold its picture of before)
		m_App.waitUntil(() -> {
			assertEquals(1, app().m_nQuadViewPageIndex);
			assertEquals(color(CARPORT), picture(0));
			assertEquals(color(BARN), picture(1));
		});
	}

	@Test
	public void fullScreenFromTheListOrByDoubleTapTurnsAndLeaves() throws Exception {
		// Opening from the list lands on view 41, the same code that open() already waits for.
		open(1);
		assertEquals(41, app().m_nOnView);
		m_App.waitUntil(() -> assertEquals(color(BARN), picture(0)));
		m_App.run("click fullscreen_button_Return");
		// Return from a page opened from the list goes to view 10, while Back from the
		// double-tapped page below goes to view 40.
		m_App.waitUntil(() -> assertEquals(10, app().m_nOnView));
		m_App.run("click menu_button_QuadView");
		// the quad view shows its pictures before the double tap
		m_App.waitUntil(() -> assertEquals(color(ORCHARD), picture(2)));
		// The third surface is slot 2, which shows ORCHARD, so the full-screen page must show
		// ORCHARD in its slot 0.
		m_App.run("doubletap quadview_surface_View3");
		m_App.waitUntil(() -> assertEquals(color(ORCHARD), picture(0)));
		m_App.run("rotate");
		m_App.waitUntil(() -> {
			assertTrue(shown("fullscreen_hideBarLayout"));
			assertEquals(color(ORCHARD), picture(0));
		});
		m_App.run("back");
		m_App.waitUntil(() -> assertEquals(40, app().m_nOnView));
	}

	@Test
	public void pinchZoomsDragPansAndBothResetsGoBackToTheWholePicture() throws Exception {
		open(3);
		// The source is held so its digital zoom fields can be read on every wait attempt.
		CloudSource lobby = app().m_SourceList.get(3);
		m_App.run("pinch fullscreen_surface_Video 150");
		m_App.waitUntil(() -> {
			// Zooming swaps the 1X reset button in for Return.
			assertTrue(lobby.m_fDigitalPTZScale < 0.9f);
			assertTrue(shown("fullscreen_button_1X") && !shown("fullscreen_button_Return"));
		});
		// The position is captured before the drag; a drag of (60, 30) must lower it.
		float fLeft = lobby.m_fDigitalPTZLeftPos;
		m_App.run("swipe fullscreen_surface_Video 60 30");
		m_App.waitUntil(() -> assertTrue(lobby.m_fDigitalPTZLeftPos < fLeft));
		m_App.run("click fullscreen_button_1X");
		m_App.waitUntil(() -> {
			assertEquals(1f, lobby.m_fDigitalPTZScale, 0f);
			assertTrue(shown("fullscreen_button_Return"));
		});
		// Back while zoomed resets the camera on view (not the list's first) and stays
		m_App.run("pinch fullscreen_surface_Video 150");
		m_App.waitUntil(() -> assertTrue(lobby.m_fDigitalPTZScale < 0.9f));
		m_App.run("back");
		m_App.waitUntil(() -> assertEquals(1f, lobby.m_fDigitalPTZScale, 0f));
		assertEquals(41, app().m_nOnView);
	}

	@Test
	public void swipeAndPadMoveTheCameraButNotWhileZoomed() throws Exception {
		open(0);
		// run executes its commands in order: the swipe first, then the pad button.
		m_App.run("swipe fullscreen_surface_Video -200 0", "click fullscreen_button_PTZ02");
		m_App.waitUntil(() -> {
			// After the swipe and PTZ02 the stub holds pan 500 and tilt 1000; PTZ05 then adds 1000
			// to pan, giving 1500.
			assertEquals(500, live(CARPORT).optInt("pan"));
			assertEquals(1000, live(CARPORT).optInt("tilt"));
		});
		m_App.run("click fullscreen_button_PTZ05");
		m_App.waitUntil(() -> assertEquals(1500, live(CARPORT).optInt("pan")));
		m_App.run("pinch fullscreen_surface_Video 150");
		m_App.waitUntil(() -> assertTrue(app().m_SourceList.get(0).m_fDigitalPTZScale < 0.9f));
		m_App.run("swipe fullscreen_surface_Video -200 0");
		// a fixed wait: the camera does NOT move (over 1 s) while the picture is zoomed
		m_App.waitFor(1000);
		assertEquals(1500, live(CARPORT).optInt("pan"));
	}

	@Test
	public void presetsGoToAddWithTheLivePictureRenameAndDelete() throws Exception {
		open(0);
		// Preset item 2 moves the camera to pan -2000, and PTZ06 then adds 500, giving -1500.
		m_App.run("click fullscreen_button_Preset", "item presetList_listView 2");
		m_App.waitUntil(() -> assertEquals(-2000, live(CARPORT).optInt("pan")));
		m_App.run("click fullscreen_button_PTZ06");
		// the camera has turned before the preset takes its place
		m_App.waitUntil(() -> assertEquals(-1500, live(CARPORT).optInt("pan")));
		m_App.run("click fullscreen_button_Preset", "click presetList_imageButton_Add", "type create_preset_edit_Name Porch", "dialog positive");
		m_App.waitUntil(() -> {
			// The camera starts with two presets, so the one just added is entry 2.
			JSONObject porch = live(CARPORT).optJSONArray("presets").optJSONObject(2);
			assertEquals("Porch", porch.optString("name"));
			assertEquals(-1500, porch.optInt("pan"));
			assertFalse(porch.optString("snapshot").isEmpty());
		});
		// Item 0 of the configuration dialog renames the preset and item 1 deletes it.
		m_App.run("click presetItem_button_Configuration 1", "item dialog 0", "type create_preset_edit_Name Gateway", "dialog positive");
		// the renamed preset is the home one and stays so
		m_App.waitUntil(() -> {
			assertEquals("Gateway", live(CARPORT).optJSONArray("presets").optJSONObject(0).optString("name"));
			assertTrue(live(CARPORT).optJSONArray("presets").optJSONObject(0).optBoolean("home"));
		});
		m_App.run("click presetItem_button_Configuration 1", "item dialog 1", "dialog positive");
		m_App.waitUntil(() -> {
			// Three presets minus the deleted one leaves two, and the remaining "Road" stays
			// listed.
			assertEquals(2, live(CARPORT).optJSONArray("presets").length());
			assertTrue(m_App.onScreen("Road") && !m_App.onScreen("Gateway"));
		});
	}

	@Test
	public void relayPulsesForFiveSecondsAndIsRenamed() throws Exception {
		open(1);
		// BARN reports a relay but no SD card, so only the IO button shows.
		m_App.waitUntil(() -> assertTrue(shown("fullscreen_button_IO") && !shown("fullscreen_button_sdcard")));
		m_App.run("click fullscreen_button_IO", "item relayList_listView 1");
		// The relay turns on and then off again by itself; the second wait proves that pulse ends.
		m_App.waitUntil(() -> assertTrue(live(BARN).optJSONArray("relays").optJSONObject(1).optBoolean("on")));
		m_App.waitUntil(() -> assertFalse(live(BARN).optJSONArray("relays").optJSONObject(1).optBoolean("on")));
		m_App.run("click fullscreen_button_IO", "click relayItem_button_Configuration 0", "type edit_relay_edit_Name Gate", "dialog positive");
		// The list labels relay 0 as "Out 01" followed by its name.
		m_App.waitUntil(() -> assertTrue(m_App.onScreen("Out 01 - Gate")));
	}

	@Test
	public void soundPlaysTheCamerasDecodedAudioAndTheButtonTurnsItOff() throws Exception {
		open(0);
		m_App.waitUntil(() -> {
			assertTrue(player(0).isAudioPlayback());
			// Private fields are read by reflection: the audio player is a running thread, and a
			// frame index above 0 shows its queue has taken decoded frames.
			Object tracker = field(player(0), "m_AudioPlayer");
			assertTrue(((Thread) tracker).isAlive());
			assertTrue((Integer) field(field(tracker, "m_FrameQueue"), "m_nFrameIndex") > 0);
		});
		m_App.run("click fullscreen_button_Sound");
		// These assertions run without a wait, so the button turns playback off and clears the
		// field before run returns.
		assertFalse(player(0).isAudioPlayback());
		assertEquals(null, field(player(0), "m_AudioPlayer"));
	}

	@Test
	public void holdingTalkSendsTheMicrophoneToTheCamera() throws Exception {
		open(0);
		m_App.run("press fullscreen_button_Talk");
		m_App.waitUntil(() -> {
			assertTrue(player(0).IsTalking());
			// The stub counts what the camera received; at least 8000 proves audio has arrived,
			// not only that talking started.
			assertTrue(live(CARPORT).optLong("heard") >= 8000);
		});
		m_App.run("release");
		m_App.waitUntil(() -> assertFalse(player(0).IsTalking()));
		// fixed waits: the sender has 500 ms to hand over what it recorded, then what the camera heard does NOT grow over 1 s
		m_App.waitFor(500);
		long nHeard = live(CARPORT).optLong("heard");
		m_App.waitFor(1000);
		assertEquals(nHeard, live(CARPORT).optLong("heard"));
	}

	@Test
	public void sirenSoundsWhileHeldAndTheWhiteLedSwitches() throws Exception {
		open(0);
		m_App.run("press fullscreen_button_AudioAlarm");
		m_App.waitUntil(() -> assertTrue(live(CARPORT).optBoolean("siren")));
		m_App.run("release");
		// the siren was on: now it goes off
		m_App.waitUntil(() -> assertFalse(live(CARPORT).optBoolean("siren")));
		m_App.run("click fullscreen_button_WhiteLED");
		m_App.waitUntil(() -> assertTrue(live(CARPORT).optBoolean("whiteLed")));
	}

	@Test
	public void snapshotIsSavedAndHandedToTheMediaScanner() throws Exception {
		open(0);
		m_App.run("click fullscreen_button_Snapshot");
		// The alert message is this prefix, a space, then the saved file's path, which is cut out
		// below.
		String szPrefix = app().m_Locale.IDS_FULL_ALERT_SNAPSHOT_SUCCEED + " ";
		m_App.waitUntil(() -> assertTrue(m_App.dialogMessage().startsWith(szPrefix)));
		File file = new File(m_App.dialogMessage().substring(szPrefix.length()));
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
		m_App.waitUntil(() -> {
			assertEquals(View.VISIBLE, button.getVisibility());
			// Before the tap, the button shows the sdcard_01 drawable.
			assertEquals(R.drawable.sdcard_01, shadowOf(button.getDrawable()).getCreatedFromResId());
		});
		m_App.run("click fullscreen_button_sdcard");
		m_App.waitUntil(() -> {
			// Turning recording on sets user event "16" to 16 in the stub and switches the icon to
			// sdcard_02.
			assertEquals(16, live(ORCHARD).optJSONObject("userEvents").optInt("16"));
			assertEquals(R.drawable.sdcard_02, shadowOf(button.getDrawable()).getCreatedFromResId());
		});
	}
}
