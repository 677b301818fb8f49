package com.mitato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mitato.cloud.event.CloudEvent;
import com.mitato.cloud.event.CloudEventChannelEvent;
import com.mitato.config.ClientConfig;
import com.mitato.manager.EventManager;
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

	private void run(String... steps) throws Exception {
		for (String step : steps)
			m_App.run(step);
	}

	private MainActivity app() {
		return (MainActivity) m_App.activity();
	}

	private String text(String szId) {
		return ((TextView) m_App.find(szId)).getText().toString();
	}

	private String dialogMessage() {
		return String.valueOf(shadowOf((AlertDialog) m_App.openDialog()).getMessage());
	}

	/** Logs in as gina (remembering the account or not) and opens her event list. */
	private void logIn(String szRemember) throws Exception {
		m_App.start();
		m_App.waitFor(2100);
		run("click button_have_account", "type cloudLogin_edit_user gina", "type cloudLogin_edit_password gina123", "click cloudLogin_button_done",
				"dialog " + szRemember, "wait 1500", "click list_button_EventSwitcher", "wait 1000");
	}

	@Test
	public void eventListShowsTheCamerasEventsNewestFirstFetchesTheirThumbnailsAndNoSearchWithoutALicence() throws Exception {
		logIn("negative");
		m_App.waitFor(8000);
		List<CloudEvent> events = app().m_EventList;
		assertEquals(6, events.size());
		for (int i = 1; i < events.size(); i++)
			assertTrue(events.get(i - 1).m_nEventTime > events.get(i).m_nEventTime);
		for (CloudEvent e : events)
			if (e instanceof CloudEventChannelEvent)
				assertTrue(((CloudEventChannelEvent) e).m_nEventDataLen >= 1024);
		assertEquals("Motion", text("eventList_text_EventType"));
		assertEquals(View.GONE, m_App.find("menu_button_EventSearch").getVisibility());
	}

	@Test
	public void tappingAnEventWithoutVideoShowsItsSnapshotsAndSwipingStepsThroughThem() throws Exception {
		logIn("negative");
		CloudEvent audio = app().m_EventList.get(1);
		run("item list_listview_EventList 1", "wait 1000");
		assertEquals("1 / 2", text("eventPlayback_text_PageTag"));
		assertEquals("Back door - " + EventManager.formatDate(audio.m_nEventTime), text("eventPlayback_text_Title"));
		run("swipe eventPlayback_image_Snapshot -300 0");
		assertEquals("2 / 2", text("eventPlayback_text_PageTag"));
		assertEquals("Back door - " + EventManager.formatDate(audio.m_nEventTime + 1), text("eventPlayback_text_Title"));
	}

	@Test
	public void anEventsClipDownloadsAndPlaysOrIsSavedAndAnOfflineCameraHasNone() throws Exception {
		logIn("negative");
		run("item list_listview_EventList 0", "wait 3000");
		SeekBar seekBar = (SeekBar) m_App.find("local_playback_seekBar");
		assertEquals(5000, seekBar.getMax());
		assertTrue(seekBar.getProgress() > 0);
		run("back", "wait 500", "hold list_listview_EventList 0", "item dialog 4", "wait 3000");
		assertTrue(dialogMessage().endsWith("Back door_Motion_" + EventManager.formatDateForFolder(app().m_EventList.get(0).m_nEventTime)));
		List<Path> saved = Files.walk(new File(ClientConfig.getDeviceStoragePath(), EventManager.getDefaultEventSnapshotFolderPath()).toPath())
				.filter(p -> p.toString().endsWith(".mp4") && !p.toString().contains(".temp_")).collect(Collectors.toList());
		assertEquals(1, saved.size());
		assertEquals(25, StandInEvents.Clip.Read(saved.get(0).toString()).m_Frames.size());
		run("dialog neutral", "item list_listview_EventList 3");
		assertEquals(app().m_Locale.EVENT_VIDEO_NOT_EXIST, dialogMessage());
	}

	@Test
	public void longPressMenuOffersWhatTheEventHasAndDeleteRemovesItFromTheListAndTheCloud() throws Exception {
		logIn("negative");
		run("hold list_listview_EventList 1");
		AlertDialog menu = (AlertDialog) m_App.openDialog();
		assertEquals(4, menu.getListView().getCount());
		assertEquals("Delete event", menu.getListView().getItemAtPosition(3));
		run("item dialog 3", "dialog positive", "wait 1500");
		assertEquals(5, app().m_EventList.size());
		run("click menu_button_Refresh", "wait 1500");
		assertEquals(5, app().m_EventList.size());
		assertEquals("Offline", app().m_EventList.get(1).getTypeName());
	}

	@Test
	public void pushReachesTheDeviceOnlyWithNotificationsOnAndItsPlaybackButtonOpensTheNewEventsSnapshots() throws Exception {
		logIn("positive");
		NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		run("home", "cloud event 00000A1B4E01 0", "services");
		assertEquals(0, shadowOf(notifications).getAllNotifications().size());
		run("click menu_button_About", "click clientSetting_checkbox_EnableNotice", "click clientSetting_button_Done", "wait 500");
		run("home", "cloud event 00000A1B4E01 0", "services", "wait 500");
		assertEquals(1, shadowOf(notifications).getAllNotifications().size());
		run("notification playback", "wait 4000");
		assertEquals("1 / 3", text("eventPlayback_text_PageTag"));
		assertTrue(text("eventPlayback_text_Title").startsWith("Back door - "));
	}
}
