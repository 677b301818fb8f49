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

	/** Logs in as tara and opens camera N of the list full screen (portrait), once it is on line. */
	private void open(int nCamera) throws Exception {
		m_App.logIn("tara", "tara123");
		m_App.waitUntil(() -> assertEquals(CloudSource.CONNECT_STATUS.ONLINE, ((MainActivity) m_App.activity()).m_SourceList.get(nCamera).GetStatus()));
		m_App.run("item list_listview_SourceList " + nCamera);
	}

	/** Swipes the live view's controller to its IR remote page; returns once it is there. */
	private void remote() throws Exception {
		m_App.run("swipe fullscreen_viewpager_controller -300 0");
		m_App.waitUntil(() -> assertEquals(1, ((ViewPager) m_App.find("fullscreen_viewpager_controller")).getCurrentItem()));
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
		remote();
		m_App.waitUntil(() -> {
			assertEquals("TV", text("fullscreen_area_irremote_profile"));
			assertTrue(m_App.find("fullscreen_button_OKButton").isSelected());
		});
		m_App.run("click fullscreen_button_ArrowUp", "click fullscreen_button_ArrowLeft");
		m_App.waitUntil(() -> assertEquals("[\"0:1\"]", ir().optJSONArray("sent").toString()));

		// each key is held down for 1 s (a long press), then let go
		m_App.run("press fullscreen_button_ArrowLeft", "wait 1000", "release");
		m_App.waitUntil(() -> assertTrue(m_App.screen().contains("title=\"Key learned\"")));
		m_App.waitUntil(() -> assertTrue(m_App.find("fullscreen_button_ArrowLeft").isSelected()));
		m_App.run("press fullscreen_button_ArrowRight", "wait 1000", "release");
		m_App.waitUntil(() -> assertTrue(m_App.screen().contains("title=\"Learning failed\"")));
		m_App.run("dialog neutral", "press fullscreen_button_OKButton", "wait 1000", "release", "dialog neutral");
		m_App.waitUntil(() -> {
			assertEquals("1101010000000000000000", ir().optJSONArray("profiles").optJSONObject(0).optString("keys"));
			assertTrue(!m_App.find("fullscreen_button_OKButton").isSelected());
		});

		m_App.run("swipe fullscreen_area_Arrow_button 0 -150 -50 -50");
		m_App.waitUntil(() -> {
			assertEquals("Fan", text("fullscreen_area_irremote_profile"));
			assertEquals(1, ir().optInt("current"));
		});
	}

	@Test
	public void profilesAreListedCreatedRenamedPickedAndDeleted() throws Exception {
		open(0);
		remote();
		m_App.run("click fullscreen_area_irremote_profile");
		m_App.waitUntil(() -> assertTrue(m_App.screen(), m_App.screen().contains("ir_profileList_listView ListView items=2")));
		m_App.run("click ir_profileList_imageButton_Add", "type dialog Radio", "dialog positive");
		m_App.waitUntil(() -> assertEquals("Radio", text("fullscreen_area_irremote_profile")));
		m_App.run("click fullscreen_area_irremote_profile", "click ir_profileItem_button_Configuration 1", "item dialog 1",
				"type dialog Heater", "dialog positive");
		// the new name has reached the camera before the list is read again
		m_App.waitUntil(() -> assertTrue(names().contains("\"Heater\"")));
		m_App.run("click fullscreen_area_irremote_profile", "click ir_profileItem_text_Name 1");
		m_App.waitUntil(() -> assertEquals("Heater", text("fullscreen_area_irremote_profile")));
		m_App.run("click fullscreen_area_irremote_profile", "click ir_profileItem_button_Configuration 0", "item dialog 0");
		m_App.waitUntil(() -> assertEquals("[\"Heater\",\"Radio\"]", names()));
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
		m_App.waitUntil(() -> {
			CloudSource greenhouse = ((MainActivity) m_App.activity()).m_SourceList.get(1);
			assertEquals(15.5f, greenhouse.m_TemperatureData.m_fTemperature, 0.01);
			assertEquals(16f, greenhouse.m_TemperatureData.m_fThresholdLow, 0.01);
			assertEquals(30f, greenhouse.m_TemperatureData.m_fThresholdHigh, 0.01);
		});
		CloudSource greenhouse = ((MainActivity) m_App.activity()).m_SourceList.get(1);
		m_App.waitUntil(() -> assertEquals(16f, greenhouse.m_TemperatureData.m_fTemperature, 0.01));
	}
}
