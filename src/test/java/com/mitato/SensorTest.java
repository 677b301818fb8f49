package com.mitato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import com.mitato.cloud.event.CloudEventIOGatewayEvent;
import com.mitato.cloud.object.CloudZigbeeDevice;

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

	private void run(String... steps) throws Exception {
		for (String step : steps)
			m_App.run(step);
	}

	private void startOnTab(String szSwitch, String szTab) throws Exception {
		run("set " + szSwitch + " true");
		m_App.start();
		m_App.waitFor(2100);
		run("click button_have_account", "type cloudLogin_edit_user iris", "type cloudLogin_edit_password iris123", "click cloudLogin_button_done",
				"dialog negative", "wait 2500", "click " + szTab, "wait 1500");
	}

	private boolean onScreen(String szText) {
		return m_App.screen().contains("\"" + szText + "\"");
	}

	@Test
	public void ioGatewayInfoEventsWithSnapshotsAndSnapshotPage() throws Exception {
		startOnTab("APP_IO_GATEWAY_FUNCTION", "list_button_IOGatewaySwitcher");
		run("item list_listview_IOGatewayList 0", "wait 1500");
		assertEquals(50, app().m_nOnView);
		assertTrue(onScreen("Front door") && onScreen("Panic button"));
		run("click io_gateway_device_event_btn", "wait 3500");
		// every event was asked for its snapshot by the polling (an untriggered one has none: its mark is stored)
		assertEquals(3, app().m_IOGatewayEventList.size());
		for (CloudEventIOGatewayEvent event : app().m_IOGatewayEventList)
			assertTrue(event.m_nEventDataLen > 0);
		run("click io_gateway_device_event_btn", "wait 1200", "click io_gateway_device_image_snapshot", "wait 2000");
		assertEquals(51, app().m_nOnView);
		run("back", "wait 1500");
		assertEquals(50, app().m_nOnView);
	}

	@Test
	public void ioGatewayPushOpensTheGatewaysInfoPageAndBackShowsTheSensorList() throws Exception {
		run("set APP_IO_GATEWAY_FUNCTION true");
		m_App.start();
		m_App.waitFor(2100);
		run("click button_have_account", "type cloudLogin_edit_user iris", "type cloudLogin_edit_password iris123", "click cloudLogin_button_done",
				"dialog positive", "wait 2500", "click menu_button_About", "click clientSetting_checkbox_EnableNotice", "click clientSetting_button_Done",
				"wait 1000", "home", "sensor io 00000A1B3A01 0 1", "wait 500", "services", "notification body", "wait 6000");
		assertEquals(50, app().m_nOnView);
		run("back", "wait 6000");
		assertEquals(10, app().m_nOnView);
		assertTrue(onScreen("Home gateway"));
	}

	@Test
	public void zigbeeInfoRelayOnEventsAndSnapshotPage() throws Exception {
		startOnTab("APP_ZIGBEE_FUNCTION", "list_button_ZigbeeSwitcher");
		run("item list_listview_ZigbeeList 0", "wait 1500");
		assertEquals(52, app().m_nOnView);
		assertEquals(0, app().m_ZigbeeDeviceList.get(0).m_nStatusParam1);
		run("click zigbee_device_image_box", "click Zigbee_Relay_ButtonOn", "wait 1500", "dialog neutral", "wait 2500");
		assertEquals(CloudZigbeeDevice.ZIGBEE_STATUS_COMPRO_BOX_TRIGGER, CloudZigbeeDevice.GetDeviceStatus(1, 3, app().m_ZigbeeDeviceList.get(0).m_nStatusParam1));
		run("click zigbee_device_event_btn", "wait 3500");
		assertEquals(3, app().m_ZigbeeEventList.size());
		assertTrue(app().m_ZigbeeEventList.get(0).m_nEventDataLen > 0);
		run("click zigbee_device_event_btn", "wait 1200", "click zigbee_device_image_snapshot", "wait 2000");
		assertEquals(53, app().m_nOnView);
	}

	@Test
	public void zigbeeSettingsMakeTheCameraChosenTheGatewaysMaster() throws Exception {
		startOnTab("APP_ZIGBEE_FUNCTION", "list_button_ZigbeeSwitcher");
		run("click zigbee_list_button_Configuration", "wait 3000");
		assertEquals(58, app().m_nOnView);
		assertTrue(onScreen("hall.lan"));
		run("click zigbee_setup_master_wrapper_Root", "item zigbee_iwizard_device_source_select_listView 1", "click zigbee_setup_button_Down", "wait 5000");
		assertEquals(10, app().m_nOnView);
		assertEquals(0xA1B3A02L, app().m_ZigbeeList.get(0).m_nOwnerSourceCloudID);
	}

	@Test
	public void zigbeeWizardPairsASensorThatIsListedUnderTheNameGiven() throws Exception {
		startOnTab("APP_ZIGBEE_FUNCTION", "list_button_ZigbeeSwitcher");
		run("click list_button_NewSource", "wait 3000", "click zigbee_iwizard_device_item_button_Configuration");
		assertEquals(55, app().m_nOnView);
		run("back", "item zigbee_iwizard_device_search_List 0", "wait 2000", "click zigbee_iwizard_sensor_setup_button_Add", "wait 3000");
		assertTrue(onScreen("PIR Sensor"));
		run("click zigbee_iwizard_sensor_item_button_Configuration 2", "type zigbee_iwizard_device_info_edit_Alias Kitchen motion",
				"click zigbee_iwizard_device_info_cam_wrapper_Root", "item zigbee_iwizard_device_source_select_listView 1",
				"click zigbee_iwizard_device_info_button_Done", "click zigbee_iwizard_sensor_setup_button_Down", "wait 6000");
		run("item list_listview_ZigbeeList 0", "wait 2000");
		assertEquals(3, app().m_ZigbeeDeviceList.size());
		assertEquals("Kitchen motion", app().m_ZigbeeDeviceList.get(2).m_szDeviceName);
	}

	@Test
	public void sensorAlarmPlaysTheFastSoundForAnEmergencyButtonTheSlowOneOtherwise() throws Exception {
		startOnTab("APP_IO_GATEWAY_FUNCTION", "list_button_IOGatewaySwitcher");
		run("item list_listview_IOGatewayList 0", "wait 1500");
		SoundPool sounds = app().m_SoundPool;
		run("sensor io 00000A1B3A01 0 0", "wait 500");
		assertFalse(shadowOf(sounds).wasResourcePlayed(R.raw.io_gateway_gcomm_alarm_slow));
		run("sensor io 00000A1B3A01 0 1", "wait 500");
		assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.io_gateway_gcomm_alarm_slow));
		assertFalse(shadowOf(sounds).wasResourcePlayed(R.raw.io_gateway_gcomm_alarm_fast));
		run("sensor io 00000A1B3A01 2 1", "wait 500");
		assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.io_gateway_gcomm_alarm_fast));
	}
}
