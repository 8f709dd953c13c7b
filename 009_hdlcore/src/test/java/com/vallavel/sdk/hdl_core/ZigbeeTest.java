package com.vallavel.sdk.hdl_core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.ZigbeeBean.ZigbeeDeviceListBean;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.ZigbeeBean.ZigbeeDeviceSaveBean;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.ZigbeeBean.ZigbeeGatewayInfoBean;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.ZigbeeBean.ZigbeeSceneListBean;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.Core.HDLCommandText;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.Core.HDLZigbeeMqtt;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.Core.SearchZigbeeGateway;
import com.vallavel.standin.zigbee.ZigbeeGatewayStandIn;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

/**
 * Zigbee jobs against the gateway stand-in: discovery on UDP 7624, MQTT on 127.0.0.1:1883.
 */
@RunWith(RobolectricTestRunner.class)
public class ZigbeeTest {
    private static final BlockingQueue<String> states = new LinkedBlockingQueue<>();
    private static ZigbeeGatewayStandIn gateway;
    private static List<ZigbeeDeviceListBean> devices;
    private static ZigbeeSceneListBean scenes;

    /** What a panel app does once: point the SDK at the gateway, connect and wait for the lists. */
    @BeforeClass
    public static void connect() throws Exception {
        if (System.getProperty("hdl.bus.broadcast") == null) {
            System.setProperty("hdl.bus.broadcast", "127.255.255.255");
        }
        gateway = new ZigbeeGatewayStandIn();
        gateway.start(System.getProperty("hdl.bus.broadcast"));
        HDLCommandText.setStateListener(event -> states.add(event.getJson()));
        HDLCommandText.initData();
        new HDLCommandText().setIpAddr("127.0.0.1");
        CountDownLatch lists = new CountDownLatch(1);
        HDLCommandText.handleDeviceData((deviceList, sceneList) -> {
            devices = new ArrayList<>(deviceList); // each new subscription appends the list again
            scenes = sceneList;
            lists.countDown();
        });
        HDLZigbeeMqtt.connect1("127.0.0.1");
        assertTrue("device list never ended", lists.await(10, TimeUnit.SECONDS));
    }

    @AfterClass
    public static void stop() {
        // the app turns to a gateway that is not there: the SDK closes its client, so none is left reconnecting
        HDLZigbeeMqtt.connect1("127.0.0.2");
        gateway.stop();
    }

    @Before
    public void clear() {
        states.clear();
    }

    @Test
    public void discoveryFindsTheGateway() throws Exception {
        List<ZigbeeGatewayInfoBean> found = search();
        assertEquals(1, found.size());
        assertEquals(ZigbeeGatewayStandIn.GATEWAY_ID, found.get(0).getGatewayId());
        assertEquals(ZigbeeGatewayStandIn.GATEWAY_NAME, found.get(0).getGatewayName());
        assertEquals("127.0.0.1", found.get(0).getIpAddress());
        assertTrue(found.get(0).isDomain());
    }

    @Test
    public void discoveryWithNobodyAnsweringEnds() throws Exception {
        String broadcast = System.getProperty("hdl.bus.broadcast");
        System.setProperty("hdl.bus.broadcast", "127.0.0.1");
        try {
            assertTrue(search().isEmpty());
        } finally {
            System.setProperty("hdl.bus.broadcast", broadcast);
        }
    }

    @Test
    public void discoveryRoundsGoOnAfterARoundFailsBeforeItsSocket() throws Exception {
        String broadcast = System.getProperty("hdl.bus.broadcast");
        System.setProperty("hdl.bus.broadcast", "["); // not an address: each round fails before it makes its socket
        SearchZigbeeGateway.release(); // and no socket is left from an earlier search
        CountDownLatch failed = new CountDownLatch(2);
        try {
            SearchZigbeeGateway.sendSearchGateway(new SearchZigbeeGateway.OnSearchListener() {
                @Override
                public void onSuccess(List<ZigbeeGatewayInfoBean> result) {
                }

                @Override
                public void onEorror(Exception error) {
                    failed.countDown();
                }
            });
            assertTrue(failed.await(5, TimeUnit.SECONDS));
        } finally {
            SearchZigbeeGateway.searchTimer.cancel();
            System.setProperty("hdl.bus.broadcast", broadcast);
        }
    }

    @Test
    public void deviceAndSceneListsArrive() {
        // five devices, then the end message, which the SDK keeps as an entry too
        assertEquals(6, devices.size());
        assertEquals(ZigbeeGatewayStandIn.GATEWAY_ID, devices.get(0).getData().getGwId());
        assertEquals(0xD100, devices.get(4).getDevice_ID());
        assertEquals(2, scenes.getData().getScenesLists().size());
        assertEquals("Welcome", scenes.getData().getScenesLists().get(1).getScenesName());
    }

    @Test
    public void onOffLightControlAndRead() throws Exception {
        writeAndRead(0x02, 1, 1);
    }

    @Test
    public void dimmerControlAndRead() throws Exception {
        // levels are written and reported as a percentage of 255
        writeAndRead(0x101, 50, 50);
    }

    @Test
    public void curtainClosePositionAndRead() throws Exception {
        ZigbeeDeviceSaveBean curtain = device(0x202);
        HDLCommandText.sendCurtainStatus(curtain, 0x202, 1, 0);
        expectValue(100);
        HDLCommandText.sendCurtainStatus(curtain, 0x202, 40, 1);
        expectValue(40);
        HDLCommandText.initStatus(curtain, 0x202);
        expectValue(40);
    }

    @Test
    public void thermostatModeFanSetpointsAndRead() throws Exception {
        ZigbeeDeviceSaveBean thermostat = device(0x301);
        HDLCommandText.sendAirStatus(thermostat, 0x301, 1, 0, 0);
        expect(json -> json.optInt("thermostatmode") == 1 && json.optInt("fanmode") == 4);
        HDLCommandText.sendAirStatus(thermostat, 0x301, 20, 3, 2);
        expect(json -> json.optInt("tag") == 3 && json.optInt("coolingSetpoint") == 28
                && json.optInt("heatingSetpoint") == 22);
        HDLCommandText.sendAirStatus(thermostat, 0x301, 2, 2, 0);
        expect(json -> json.optInt("tag") == 2 && json.optInt("fanmode") == 2);
        HDLCommandText.initStatus(thermostat, 0x301);
        expect(json -> json.optInt("tag") == 0 && json.optInt("thermostatmode") == 1 && json.optInt("fanmode") == 2
                && json.optInt("coolingSetpoint") == 28);
    }

    @Test
    public void freshAirPanelControlAndRead() throws Exception {
        writeAndRead(0xD100, 3, 3);
    }

    @Test
    public void sceneOpenAnswers() throws Exception {
        // scene 1 turns the lights off, so only the scene answer carries 1
        HDLCommandText.sendSceneStatus(1, 0);
        expectValue(1);
    }

    @Test
    public void badParametersAreReportedAsErrors() throws Exception {
        HDLCommandText.sendStatus(device(0x02), 0x02, 5);
        expect(json -> json.optString("reason").equals("Wrong lighting control parameters"));
        HDLCommandText.sendThirdPartyJson(device(0x02), "{\"value\":1}", 0x02);
        expect(json -> json.optString("reason").equals("cmd parameter error, please check it out"));
    }

    @Test
    public void aControlToAnUnreachableGatewayReturnsQuickly() throws Exception {
        new HDLCommandText().setIpAddr("127.0.0.2");
        long start = System.currentTimeMillis();
        HDLCommandText.sendStatus(device(0x02), 0x02, 1);
        long took = System.currentTimeMillis() - start;
        new HDLCommandText().setIpAddr("127.0.0.1");
        assertTrue("took " + took + " ms", took < 3000);
        // back on the gateway, the next control leaves the unconnected client and connects again
        writeAndRead(0x02, 1, 1);
    }

    @Test
    public void aSceneAfterAFailedConnectConnectsAgain() throws Exception {
        HDLZigbeeMqtt.connect1("127.0.0.2"); // no gateway there: the connect fails, and the app hears of it
        expect(json -> "error".equals(json.optString("cmd")) && json.optString("reason").startsWith("mqtt connect failed"));
        // no client is kept, so the scene connects to the app's gateway first
        HDLCommandText.sendSceneStatus(1, 0);
        expectValue(1);
    }

    @Test
    public void repliesAreHeardAfterPahoReconnects() throws Exception {
        // the gateway flag is unset, as nothing in the SDK sets it, and the broker is down for longer than 2 s
        gateway.restartBroker(5000);
        states.clear();
        String answer = null;
        for (int i = 0; i < 15 && answer == null; i++) {
            // a scene is sent on the client as it is, so only Paho connects it again
            HDLCommandText.sendSceneStatus(1, 0);
            answer = states.poll(1, TimeUnit.SECONDS);
        }
        assertEquals("{\"value\":1}", answer);
    }

    @Test
    public void cancelDisconnectsTheNewClientOnce() throws Exception {
        HDLZigbeeMqtt.setIsCancel(true);
        HDLZigbeeMqtt.connect1("localhost");
        // disconnected: a scene, sent on the client as it is, isn't sent
        ShadowLog.clear();
        HDLCommandText.sendSceneStatus(1, 0);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ZigbeeMqtt");
        assertTrue(logs.toString(), logs.get(1).msg.startsWith("sendMqttData1 catch"));
        // the flag is spent: the next control connects and is answered
        writeAndRead(0x02, 1, 1);
    }

    private static List<ZigbeeGatewayInfoBean> search() throws InterruptedException {
        List<ZigbeeGatewayInfoBean> found = new ArrayList<>();
        List<Exception> errors = new ArrayList<>();
        CountDownLatch done = new CountDownLatch(1);
        SearchZigbeeGateway.sendSearchGateway(new SearchZigbeeGateway.OnSearchListener() {
            @Override
            public void onSuccess(List<ZigbeeGatewayInfoBean> result) {
                found.addAll(result);
                done.countDown();
            }

            @Override
            public void onEorror(Exception error) {
                errors.add(error);
            }
        });
        assertTrue("search never ended", done.await(15, TimeUnit.SECONDS));
        assertEquals(List.of(), errors);
        return found;
    }

    /** Writes a value to the device of that type, then reads it back; both answers carry the expected value. */
    private static void writeAndRead(int deviceId, int value, int expected) throws Exception {
        ZigbeeDeviceSaveBean device = device(deviceId);
        HDLCommandText.sendStatus(device, deviceId, value);
        expectValue(expected);
        HDLCommandText.initStatus(device, deviceId);
        expectValue(expected);
    }

    private static ZigbeeDeviceSaveBean device(int deviceId) {
        for (ZigbeeDeviceListBean listed : devices) {
            if (listed.getDevice_ID() == deviceId) {
                ZigbeeDeviceSaveBean device = new ZigbeeDeviceSaveBean();
                device.setDevice_ID(deviceId);
                device.setDeviceAddr(listed.getDeviceAddr());
                device.setEpoint(listed.getEpoint());
                return device;
            }
        }
        fail("no device " + deviceId);
        return null;
    }

    private static void expectValue(int value) throws Exception {
        expect(json -> json.has("value") && json.optInt("value") == value);
    }

    /** Waits for a listener JSON that passes; any connection loss on the way fails. */
    private static void expect(Predicate<JSONObject> check) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        List<String> seen = new ArrayList<>();
        while (System.currentTimeMillis() < end) {
            String json = states.poll(100, TimeUnit.MILLISECONDS);
            if (json == null) {
                continue;
            }
            seen.add(json);
            assertFalse(json, json.contains("Connection is broken"));
            if (check.test(new JSONObject(json))) {
                return;
            }
        }
        fail("no matching state; seen " + seen);
    }
}
