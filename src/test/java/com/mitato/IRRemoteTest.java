package com.mitato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.mitato.cloud.object.CloudSource;
import com.mitato.stub.StandInCloud;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The IR remote and the temperature of the live view, with tara's Lounge (IR remote, temperature) and Greenhouse (temperature) of stubs/cloud.json. */
@RunWith(RobolectricTestRunner.class)
public class IRRemoteTest {
	private final Launcher m_App = new Launcher();

	private void run(String... steps) throws Exception {
		for (String step : steps)
			m_App.run(step);
	}

	/** Logs in as tara and opens camera N of the list full screen (portrait). */
	private void open(int nCamera) throws Exception {
		m_App.start();
		m_App.waitFor(2100);
		run("click button_have_account", "type cloudLogin_edit_user tara", "type cloudLogin_edit_password tara123", "click cloudLogin_button_done",
				"dialog negative", "wait 2000", "item list_listview_SourceList " + nCamera, "wait 3000");
	}

	private static JSONObject ir() {
		return StandInCloud.Get().Camera(StandInCloud.CloudID("00000A1B6C01")).optJSONObject("ir");
	}

	private String text(String szId) {
		return ((TextView) m_App.find(szId)).getText().toString();
	}

	@Test
	public void remoteSendsLearnsDeletesKeysAndFlingsBetweenProfiles() throws Exception {
		open(0);
		run("swipe fullscreen_viewpager_controller -300 0", "wait 1500");
		assertEquals(1, ((ViewPager) m_App.find("fullscreen_viewpager_controller")).getCurrentItem());
		assertEquals("TV", text("fullscreen_area_irremote_profile"));
		assertTrue(m_App.find("fullscreen_button_OKButton").isSelected());
		run("click fullscreen_button_ArrowUp", "click fullscreen_button_ArrowLeft");
		assertEquals("[\"0:1\"]", ir().optJSONArray("sent").toString());

		run("press fullscreen_button_ArrowLeft", "wait 1000", "release", "wait 1500");
		assertTrue(m_App.screen().contains("title=\"Key learned\""));
		run("wait 2500");
		assertTrue(m_App.find("fullscreen_button_ArrowLeft").isSelected());
		run("press fullscreen_button_ArrowRight", "wait 1000", "release", "wait 1500");
		assertTrue(m_App.screen().contains("title=\"Learning failed\""));
		run("dialog neutral", "press fullscreen_button_OKButton", "wait 1000", "release", "dialog neutral", "wait 2500");
		assertTrue(!m_App.find("fullscreen_button_OKButton").isSelected());
		assertEquals("1101010000000000000000", ir().optJSONArray("profiles").optJSONObject(0).optString("keys"));

		run("swipe fullscreen_area_Arrow_button 0 -150 -50 -50", "wait 1500");
		assertEquals("Fan", text("fullscreen_area_irremote_profile"));
		assertEquals(1, ir().optInt("current"));
	}

	@Test
	public void profilesAreListedCreatedRenamedPickedAndDeleted() throws Exception {
		open(0);
		run("swipe fullscreen_viewpager_controller -300 0", "wait 1500", "click fullscreen_area_irremote_profile", "wait 1000");
		assertTrue(m_App.screen(), m_App.screen().contains("ir_profileList_listView ListView items=2"));
		run("click ir_profileList_imageButton_Add", "type dialog Radio", "dialog positive", "wait 2000");
		assertEquals("Radio", text("fullscreen_area_irremote_profile"));
		run("click fullscreen_area_irremote_profile", "wait 1000", "click ir_profileItem_button_Configuration 1", "item dialog 1",
				"type dialog Heater", "dialog positive", "wait 1500");
		run("click fullscreen_area_irremote_profile", "wait 1000", "click ir_profileItem_text_Name 1", "wait 1500");
		assertEquals("Heater", text("fullscreen_area_irremote_profile"));
		run("click fullscreen_area_irremote_profile", "wait 1000", "click ir_profileItem_button_Configuration 0", "item dialog 0", "wait 1500");
		assertEquals("[\"Heater\",\"Radio\"]", names());
		assertEquals("Heater", text("fullscreen_area_irremote_profile"));
	}

	private static String names() {
		StringBuilder sb = new StringBuilder("[");
		for (int i = 0; i < ir().optJSONArray("profiles").length(); i++)
			sb.append(i > 0 ? "," : "").append('"').append(ir().optJSONArray("profiles").optJSONObject(i).optString("name")).append('"');
		return sb.append(']').toString();
	}

	/** The badge follows the readings of Greenhouse (a camera without IR remote), warming towards its low limit. */
	@Test
	public void temperatureIsReadWhileShownAgainstTheThresholds() throws Exception {
		open(1);
		run("wait 1000");
		CloudSource greenhouse = ((MainActivity) m_App.activity()).m_SourceList.get(1);
		assertEquals(15.5f, greenhouse.m_TemperatureData.m_fTemperature, 0.01);
		assertEquals(16f, greenhouse.m_TemperatureData.m_fThresholdLow, 0.01);
		assertEquals(30f, greenhouse.m_TemperatureData.m_fThresholdHigh, 0.01);
		run("wait 10000");
		assertEquals(16f, greenhouse.m_TemperatureData.m_fTemperature, 0.01);
	}
}
