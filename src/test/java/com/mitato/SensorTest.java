package com.mitato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.media.SoundPool;
import android.widget.ImageView;
import android.widget.ListView;

import com.mitato.cloud.event.CloudEventIOGatewayEvent;
import com.mitato.cloud.object.CloudZigbeeDevice;
import com.mitato.stub.StandInCloud;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The IO-gateway and Zigbee jobs (switches assigned before the start), each from the start through the app as the
 * launcher drives it, logged in as iris, whose cameras report an IO gateway and a Zigbee gateway (stubs/cloud.json).
 */
@RunWith(RobolectricTestRunner.class)
public class SensorTest {
	private final Launcher m_App = new Launcher();

	@After
	public void shippedSwitches() {
		Version.APP_IO_GATEWAY_FUNCTION = false;
		Version.APP_ZIGBEE_FUNCTION = false;
	}

	private MainActivity app() {
		return (MainActivity) m_App.activity();
	}

	/** Logs in as iris with the switch on (the account not remembered) and opens the tab. */
	private void startOnTab(String szSwitch, String szTab) throws Exception {
		m_App.run("set " + szSwitch + " true");
		m_App.logIn("iris", "iris123");
		// the tabs take a tap only once the list has loaded
		enabled(szTab);
		m_App.run("click " + szTab);
		// the tab lists the gateways from one request per camera; a request that another answer of its camera wakes
		// ends with no data (CloudSource.NotifyThread wakes every wait), so the list may come up empty: the user refreshes
		ListView list = (ListView) m_App.find(szTab.equals("list_button_IOGatewaySwitcher") ? "list_listview_IOGatewayList" : "list_listview_ZigbeeList");
		m_App.waitUntil(() -> {
			if (list.getCount() == 0 && !(m_App.openDialog() instanceof ProgressDialog) && m_App.find("menu_button_Refresh").isEnabled())
				m_App.find("menu_button_Refresh").performClick();
			assertTrue(list.getCount() > 0);
		});
	}

	/** Waits until the button (its one-second lock after a tap over) takes a tap again. */
	private void enabled(String szId) throws Exception {
		m_App.waitUntil(() -> assertTrue(m_App.find(szId).isEnabled()));
	}

	@Test
	public void ioGatewayInfoEventsWithSnapshotsAndSnapshotPage() throws Exception {
		startOnTab("APP_IO_GATEWAY_FUNCTION", "list_button_IOGatewaySwitcher");
		m_App.run("item list_listview_IOGatewayList 0");
		m_App.waitUntil(() -> {
			assertEquals(50, app().m_nOnView);
			assertTrue(m_App.onScreen("Front door") && m_App.onScreen("Panic button"));
		});
		m_App.run("click io_gateway_device_event_btn");
		// every event was asked for its snapshot by the polling (an untriggered one has none: its mark is stored)
		m_App.waitUntil(() -> {
			assertEquals(3, app().m_IOGatewayEventList.size());
			for (CloudEventIOGatewayEvent event : app().m_IOGatewayEventList)
				assertTrue(event.m_nEventDataLen > 0);
		});
		enabled("io_gateway_device_event_btn");
		m_App.run("click io_gateway_device_event_btn", "click io_gateway_device_image_snapshot");
		m_App.waitUntil(() -> assertEquals(51, app().m_nOnView));
		m_App.run("back");
		m_App.waitUntil(() -> assertEquals(50, app().m_nOnView));
		// a door that reports the reset bit alone shows the door's reset status when the page opens again
		m_App.run("back", "sensor io 00000A1B3A01 0 4", "item list_listview_IOGatewayList 0");
		m_App.waitUntil(() -> assertEquals(R.drawable.io_gateway_door_reset,
				shadowOf(((ImageView) m_App.find("io_gateway_device_image_status", 0)).getDrawable()).getCreatedFromResId()));
	}

	@Test
	public void ioGatewayPushOpensTheGatewaysInfoPageAndBackShowsTheSensorList() throws Exception {
		m_App.run("set APP_IO_GATEWAY_FUNCTION true");
		m_App.start();
		m_App.run("click button_have_account", "type cloudLogin_edit_user iris", "type cloudLogin_edit_password iris123", "click cloudLogin_button_done",
				"dialog positive");
		m_App.waitUntil(() -> assertTrue(app().m_nOnView == 10 && !(m_App.openDialog() instanceof ProgressDialog)));
		m_App.run("click menu_button_About", "click clientSetting_checkbox_EnableNotice", "click clientSetting_button_Done");
		// the cloud has push on for the account before the sensor reports
		m_App.waitUntil(() -> assertTrue(app().m_nOnView == 10 && StandInCloud.Get().Account("iris").optBoolean("push")));
		m_App.run("home", "sensor io 00000A1B3A01 0 1", "services");
		NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		m_App.waitUntil(() -> assertFalse(shadowOf(notifications).getAllNotifications().isEmpty()));
		m_App.run("notification body");
		m_App.waitUntil(() -> assertEquals(50, app().m_nOnView));
		// the user turns the phone as the page asks (landscape) and holds it so: Back then turns no screen
		m_App.run("rotate", "back");
		m_App.waitUntil(() -> {
			assertEquals(10, app().m_nOnView);
			assertTrue(m_App.onScreen("Home gateway"));
		});
	}

	@Test
	public void zigbeeInfoRelayOnEventsAndSnapshotPage() throws Exception {
		startOnTab("APP_ZIGBEE_FUNCTION", "list_button_ZigbeeSwitcher");
		m_App.run("item list_listview_ZigbeeList 0");
		m_App.waitUntil(() -> {
			assertEquals(52, app().m_nOnView);
			assertEquals(0, app().m_ZigbeeDeviceList.get(0).m_nStatusParam1);
		});
		m_App.run("click zigbee_device_image_box", "click Zigbee_Relay_ButtonOn", "dialog neutral");
		m_App.waitUntil(() -> assertEquals(CloudZigbeeDevice.ZIGBEE_STATUS_COMPRO_BOX_TRIGGER,
				CloudZigbeeDevice.GetDeviceStatus(1, 3, app().m_ZigbeeDeviceList.get(0).m_nStatusParam1)));
		m_App.run("click zigbee_device_event_btn");
		m_App.waitUntil(() -> {
			assertEquals(3, app().m_ZigbeeEventList.size());
			assertTrue(app().m_ZigbeeEventList.get(0).m_nEventDataLen > 0);
		});
		enabled("zigbee_device_event_btn");
		m_App.run("click zigbee_device_event_btn", "click zigbee_device_image_snapshot");
		m_App.waitUntil(() -> assertEquals(53, app().m_nOnView));
	}

	@Test
	public void zigbeeSettingsMakeTheCameraChosenTheGatewaysMaster() throws Exception {
		startOnTab("APP_ZIGBEE_FUNCTION", "list_button_ZigbeeSwitcher");
		m_App.run("click zigbee_list_button_Configuration");
		m_App.waitUntil(() -> {
			assertEquals(58, app().m_nOnView);
			assertTrue(m_App.onScreen("hall.lan"));
		});
		m_App.run("click zigbee_setup_master_wrapper_Root", "item zigbee_iwizard_device_source_select_listView 1", "click zigbee_setup_button_Down");
		m_App.waitUntil(() -> {
			assertEquals(10, app().m_nOnView);
			assertEquals(0xA1B3A02L, app().m_ZigbeeList.get(0).m_nOwnerSourceCloudID);
		});
	}

	@Test
	public void zigbeeWizardPairsASensorThatIsListedUnderTheNameGiven() throws Exception {
		startOnTab("APP_ZIGBEE_FUNCTION", "list_button_ZigbeeSwitcher");
		m_App.run("click list_button_NewSource", "click zigbee_iwizard_device_item_button_Configuration");
		m_App.waitUntil(() -> assertEquals(55, app().m_nOnView));
		m_App.run("back", "item zigbee_iwizard_device_search_List 0", "click zigbee_iwizard_sensor_setup_button_Add");
		m_App.waitUntil(() -> assertTrue(m_App.onScreen("PIR Sensor")));
		m_App.run("click zigbee_iwizard_sensor_item_button_Configuration 2", "type zigbee_iwizard_device_info_edit_Alias Kitchen motion",
				"click zigbee_iwizard_device_info_cam_wrapper_Root", "item zigbee_iwizard_device_source_select_listView 1",
				"click zigbee_iwizard_device_info_button_Done", "click zigbee_iwizard_sensor_setup_button_Down");
		// the wizard's settings are done (back on the list, no longer busy) before the gateway is opened
		m_App.waitUntil(() -> assertTrue(app().m_nOnView == 10 && !(m_App.openDialog() instanceof ProgressDialog)));
		m_App.run("item list_listview_ZigbeeList 0");
		m_App.waitUntil(() -> {
			assertEquals(3, app().m_ZigbeeDeviceList.size());
			assertEquals("Kitchen motion", app().m_ZigbeeDeviceList.get(2).m_szDeviceName);
		});
	}

	@Test
	public void sensorAlarmPlaysTheFastSoundForAnEmergencyButtonTheSlowOneOtherwise() throws Exception {
		startOnTab("APP_IO_GATEWAY_FUNCTION", "list_button_IOGatewaySwitcher");
		m_App.run("item list_listview_IOGatewayList 0");
		m_App.waitUntil(() -> assertEquals(50, app().m_nOnView));
		SoundPool sounds = app().m_SoundPool;
		// a sensor back to rest plays nothing: a fixed wait, as it checks that no sound comes over 1 s
		m_App.run("sensor io 00000A1B3A01 0 0", "wait 1000");
		assertFalse(shadowOf(sounds).wasResourcePlayed(R.raw.io_gateway_gcomm_alarm_slow));
		m_App.run("sensor io 00000A1B3A01 0 1");
		m_App.waitUntil(() -> assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.io_gateway_gcomm_alarm_slow)));
		assertFalse(shadowOf(sounds).wasResourcePlayed(R.raw.io_gateway_gcomm_alarm_fast));
		m_App.run("sensor io 00000A1B3A01 2 1");
		m_App.waitUntil(() -> assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.io_gateway_gcomm_alarm_fast)));
	}
}
