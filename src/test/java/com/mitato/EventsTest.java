/*
 * Drives the event features through the app under Robolectric with one account's cameras. It
 * covers the event list, snapshot and clip playback, saving a clip, the long-press menu with
 * delete, and push notifications. Each test logs in and opens the event tab. When it needs the
 * settled list, it first waits for the stub's 6 events with no progress dialog open. Checks read
 * MainActivity's event list and texts, the stub cloud, files saved under the app's snapshot
 * folder, and Robolectric's notification shadow.
 */
package com.mitato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mitato.cloud.event.CloudEvent;
import com.mitato.cloud.event.CloudEventChannelEvent;
import com.mitato.config.ClientConfig;
import com.mitato.manager.EventManager;
import com.mitato.stub.StandInCloud;
import com.mitato.stub.StandInEvents;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The event jobs, each from the start through the app as the launcher drives it, against the cloud of stubs/cloud.json (gina's cameras). */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {
	private final Launcher m_App = new Launcher();

	/**
	 * The Launcher's current activity, which these tests expect to be MainActivity.
	 */
	private MainActivity app() {
		return (MainActivity) m_App.activity();
	}

	/**
	 * Text of the view with the given id, for comparing labels.
	 */
	private String text(String szId) {
		return ((TextView) m_App.find(szId)).getText().toString();
	}

	/** Logs in as gina (remembering the account or not) and opens her event list. */
	private void logIn(String szRemember) throws Exception {
		m_App.start();
		// szRemember names the button pressed on the remember-account question: positive keeps the
		// account, negative doesn't.
		m_App.run("click button_have_account", "type cloudLogin_edit_user gina", "type cloudLogin_edit_password gina123", "click cloudLogin_button_done",
				"dialog " + szRemember);
		m_App.waitForList();
		// the tabs take a tap only once the list has loaded
		m_App.waitUntil(() -> assertTrue(m_App.find("list_button_EventSwitcher").isEnabled()));
		m_App.run("click list_button_EventSwitcher");
	}

	/** Waits until the event list holds the cloud's 6 events, no longer busy. */
	private void listed() throws Exception {
		// 6 is the number of events the stub holds for these cameras; after a delete the list
		// counts 5.
		m_App.waitUntil(() -> assertTrue(app().m_EventList.size() == 6 && !(m_App.openDialog() instanceof ProgressDialog)));
	}

	@Test
	public void eventListShowsTheCamerasEventsNewestFirstFetchesTheirThumbnailsAndNoSearchWithoutALicence() throws Exception {
		logIn("negative");
		m_App.waitUntil(() -> {
			List<CloudEvent> events = app().m_EventList;
			assertEquals(6, events.size());
			for (int i = 1; i < events.size(); i++)
				assertTrue(events.get(i - 1).m_nEventTime > events.get(i).m_nEventTime);
			for (CloudEvent e : events)
				if (e instanceof CloudEventChannelEvent)
					assertTrue(((CloudEventChannelEvent) e).m_nEventDataLen >= 1024);
			assertEquals("Motion", text("eventList_text_EventType"));
			// Without a licence the search button stays hidden.
			assertEquals(View.GONE, m_App.find("menu_button_EventSearch").getVisibility());
		});
	}

	@Test
	public void tappingAnEventWithoutVideoShowsItsSnapshotsAndSwipingStepsThroughThem() throws Exception {
		logIn("negative");
		listed();
		// Event 1 has no video, so tapping it opens the snapshot pager rather than the clip
		// player.
		CloudEvent audio = app().m_EventList.get(1);
		m_App.run("item list_listview_EventList 1");
		m_App.waitUntil(() -> {
			assertEquals("1 / 2", text("eventPlayback_text_PageTag"));
			assertEquals("Back door - " + EventManager.formatDate(audio.m_nEventTime), text("eventPlayback_text_Title"));
		});
		m_App.run("swipe eventPlayback_image_Snapshot -300 0");
		m_App.waitUntil(() -> {
			assertEquals("2 / 2", text("eventPlayback_text_PageTag"));
			// The second snapshot's title carries the event time plus one.
			assertEquals("Back door - " + EventManager.formatDate(audio.m_nEventTime + 1), text("eventPlayback_text_Title"));
		});
	}

	@Test
	public void anEventsClipDownloadsAndPlaysOrIsSavedAndAnOfflineCameraHasNone() throws Exception {
		logIn("negative");
		listed();
		m_App.run("item list_listview_EventList 0");
		m_App.waitUntil(() -> {
			SeekBar seekBar = (SeekBar) m_App.find("local_playback_seekBar");
			// The clip player's seek bar reaches 5000 for this clip, and a progress above 0 shows
			// it is playing.
			assertEquals(5000, seekBar.getMax());
			assertTrue(seekBar.getProgress() > 0);
		});
		// Item 4 of event 0's long-press menu saves the clip, and the alert ends with a file name
		// built from camera, event type and time.
		m_App.run("back", "hold list_listview_EventList 0", "item dialog 4");
		m_App.waitUntil(() -> {
			assertTrue(m_App.dialogMessage().endsWith("Back door_Motion_" + EventManager.formatDateForFolder(app().m_EventList.get(0).m_nEventTime)));
			List<Path> saved = Files.walk(new File(ClientConfig.getDeviceStoragePath(), EventManager.getDefaultEventSnapshotFolderPath()).toPath())
					.filter(p -> p.toString().endsWith(".mp4") && !p.toString().contains(".temp_")).collect(Collectors.toList());
			assertEquals(1, saved.size());
			// The stub reads the saved file back and must find 25 frames.
			assertEquals(25, StandInEvents.Clip.Read(saved.get(0).toString()).m_Frames.size());
		});
		m_App.run("dialog neutral", "item list_listview_EventList 3");
		// Event 3 has no clip, and the app must say so instead of playing.
		m_App.waitUntil(() -> assertEquals(app().m_Locale.EVENT_VIDEO_NOT_EXIST, m_App.dialogMessage()));
	}

	@Test
	public void longPressMenuOffersWhatTheEventHasAndDeleteRemovesItFromTheListAndTheCloud() throws Exception {
		logIn("negative");
		listed();
		m_App.run("hold list_listview_EventList 1");
		m_App.waitUntil(() -> {
			AlertDialog menu = (AlertDialog) m_App.openDialog();
			// Event 1's menu has 4 items, the last of them being delete.
			assertEquals(4, menu.getListView().getCount());
			assertEquals("Delete event", menu.getListView().getItemAtPosition(3));
		});
		m_App.run("item dialog 3", "dialog positive");
		// the app drops the event from its list on the cloud's answer, once the cloud removed it
		m_App.waitUntil(() -> assertEquals(5, app().m_EventList.size()));
		m_App.run("click menu_button_Refresh");
		m_App.waitUntil(() -> {
			assertFalse(m_App.openDialog() instanceof ProgressDialog);
			// With the old event 1 removed, the next one moves up, and it must be the offline
			// event.
			assertEquals(5, app().m_EventList.size());
			assertEquals("Offline", app().m_EventList.get(1).getTypeName());
		});
	}

	@Test
	public void pushReachesTheDeviceOnlyWithNotificationsOnAndItsPlaybackButtonOpensTheNewEventsSnapshots() throws Exception {
		logIn("positive");
		NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		m_App.run("home", "cloud event 00000A1B4E01 0", "services");
		// With notifications off, an event pushed while the app is in the background must post
		// nothing.
		assertEquals(0, shadowOf(notifications).getAllNotifications().size());
		m_App.run("click menu_button_About", "click clientSetting_checkbox_EnableNotice", "click clientSetting_button_Done");
		// the cloud has push on for the account before the next event
		m_App.waitUntil(() -> assertTrue(app().m_nOnView == 10 && StandInCloud.Get().Account("gina").optBoolean("push")));
		m_App.run("home", "cloud event 00000A1B4E01 0", "services");
		m_App.waitUntil(() -> assertEquals(1, shadowOf(notifications).getAllNotifications().size()));
		// the notification is dated at the event (the push gives its time in seconds)
		assertTrue(Math.abs(System.currentTimeMillis() - shadowOf(notifications).getAllNotifications().get(0).when) < 60 * 60 * 1000L);
		// The notification's playback button must open the new event's snapshots, 3 of them.
		m_App.run("notification playback");
		m_App.waitUntil(() -> {
			assertEquals("1 / 3", text("eventPlayback_text_PageTag"));
			assertTrue(text("eventPlayback_text_Title").startsWith("Back door - "));
		});
	}
}
