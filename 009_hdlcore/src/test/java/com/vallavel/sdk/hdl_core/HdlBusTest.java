package com.vallavel.sdk.hdl_core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.vallavel.sdk.hdl_core.HDLAppliances.HDLAirCondition.Parser.AirCtrlParser;
import com.vallavel.sdk.hdl_core.HDLAppliances.HDLAudio.HDLAudio;
import com.vallavel.sdk.hdl_core.HDLAppliances.HDLCurtain.Parser.CurtainCtrlParser;
import com.vallavel.sdk.hdl_core.HDLAppliances.HDLFreshAir.Parser.FreshAirParser;
import com.vallavel.sdk.hdl_core.HDLAppliances.HDLGeothermal.Parser.GeothermalParser;
import com.vallavel.sdk.hdl_core.HDLAppliances.HDLSensor.SensorStateBackInfo;
import com.vallavel.sdk.hdl_core.HDLAppliances.HDLWarning.WarningType;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.AppliancesInfo;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.DevicesData;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.Core.HDLCommand;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.Core.HDLDeviceManager;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.Core.HandleSearch;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.EventBusEvent.AirFeedBackEvent;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.EventBusEvent.AudioInfoEvent;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.EventBusEvent.CurtainFeedBackEvent;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.EventBusEvent.DeviceStateEvent;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.EventBusEvent.DevicesInfoEvent;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.EventBusEvent.FreshAirFeedBackEvent;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.EventBusEvent.GeothermalFeedBackEvent;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.EventBusEvent.LightFeedBackEvent;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.EventBusEvent.LogicFeedBackEvent;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.EventBusEvent.ThirdPartyBgmInfoEvent;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.EventBusEvent.WarningInfoEvent;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.Parser.DeviceParser;
import com.vallavel.standin.bus.BusModule;
import com.vallavel.standin.bus.HdlBusStandIn;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Every bus job through HDLCommand, HandleSearch and DeviceParser, as a panel app calls them, against the bus
 * stand-in on :6000/:6006 with hdl.bus.broadcast=127.255.255.255.
 */
@RunWith(RobolectricTestRunner.class)
public class HdlBusTest {

    static HdlBusStandIn bus;
    static BusModule dimmer, curtains, rolling, acPanel, hvac, scenes, freshAir, floorHeat, sensor, music;
    static List<DevicesData> found;

    Application app;
    final Events events = new Events();

    /** Collects every SDK event that a panel app would subscribe to. */
    public static class Events {
        final List<Object> got = new CopyOnWriteArrayList<>();

        @Subscribe public void on(DevicesInfoEvent e) { got.add(e); }
        @Subscribe public void on(LightFeedBackEvent e) { got.add(e); }
        @Subscribe public void on(CurtainFeedBackEvent e) { got.add(e); }
        @Subscribe public void on(AirFeedBackEvent e) { got.add(e); }
        @Subscribe public void on(LogicFeedBackEvent e) { got.add(e); }
        @Subscribe public void on(FreshAirFeedBackEvent e) { got.add(e); }
        @Subscribe public void on(GeothermalFeedBackEvent e) { got.add(e); }
        @Subscribe public void on(DeviceStateEvent e) { got.add(e); }
        @Subscribe public void on(AudioInfoEvent e) { got.add(e); }
        @Subscribe public void on(WarningInfoEvent e) { got.add(e); }
        @Subscribe public void on(ThirdPartyBgmInfoEvent e) { got.add(e); }

        <T> T await(Class<T> type, Predicate<T> match) throws InterruptedException {
            long end = System.currentTimeMillis() + 15000;
            while (System.currentTimeMillis() < end) {
                for (Object o : got) {
                    if (type.isInstance(o) && match.test(type.cast(o))) return type.cast(o);
                }
                Thread.sleep(20);
            }
            throw new AssertionError("no " + type.getSimpleName());
        }
    }

    @BeforeClass
    public static void startBus() throws Exception {
        System.setProperty("hdl.bus.broadcast", "127.255.255.255");
        System.setProperty("hdl.bus.multicast", "127.255.255.255");
        bus = new HdlBusStandIn();
        dimmer = bus.addModule(1, 10, "Hall dimmer").channels(1, 0, 2);
        curtains = bus.addModule(1, 11, "Curtains").channels(2, 0, 1);
        rolling = bus.addModule(1, 19, "Rolling").channels(2, 2, 1);
        acPanel = bus.addModule(1, 12, "AC panel").channels(7, 3, 1);
        hvac = bus.addModule(1, 13, "HVAC").channels(7, 0, 2);
        scenes = bus.addModule(1, 14, "Scenes").channels(12, 0, 1);
        freshAir = bus.addModule(1, 15, "Fresh air").channels(19, 0, 1);
        floorHeat = bus.addModule(1, 16, "Floor heat").channels(8, 0, 1);
        sensor = bus.addModule(1, 17, "Sensor").channels(5, 2, 1);
        music = bus.addModule(1, 18, "Music").channels(9, 0, 1).playlist("Song A", "Song B");
    }

    @AfterClass
    public static void stopBus() {
        bus.close();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        HDLCommand.init(app);
        EventBus.getDefault().register(events);
        if (found == null) {
            HDLCommand.getHomeDevices(app);
            found = events.await(DevicesInfoEvent.class, e -> e.isSuccess()).getDesDataList();
            events.got.clear();
        }
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
    }

    static AppliancesInfo info(BusModule m, int big, int ch) {
        for (DevicesData d : HDLDeviceManager.devicesDataList) {
            if (d.getSourceSubnetID() == m.subnet && d.getSourceDeviceID() == m.device) {
                for (AppliancesInfo a : d.getAppliancesInfoList()) {
                    if (a.getBigType() == big && a.getChannelNum() == ch) return a;
                }
            }
        }
        throw new AssertionError("not found");
    }

    @Test
    public void homeSearchFindsTheModulesWithRemarksAndStates() {
        List<String> remarks = new ArrayList<>();
        for (DevicesData d : found) remarks.add(d.getRemark());
        assertTrue(remarks.containsAll(List.of("Hall dimmer", "Curtains", "AC panel", "HVAC", "Scenes", "Fresh air",
                "Floor heat", "Sensor", "Music")));
        AppliancesInfo light = info(dimmer, 1, 1);
        assertEquals("Hall dimmer 1", light.getRemarks());
        assertEquals(6000, light.getPort());
        assertEquals(1, info(scenes, 12, 1).getLogicMode().getAreaNum());
        assertEquals(13, info(hvac, 7, 1).getArrCurState().length);
    }

    @Test
    public void rcuSearchAnswersFromTheRcuAddressAndItsDevicesAreControlled() throws Exception {
        HDLCommand.getRcuDevices(app, "127.0.0.1");
        DevicesInfoEvent e = events.await(DevicesInfoEvent.class, x -> x.isSuccess());
        assertEquals(6006, e.getDesDataList().get(0).getAppliancesInfoList().get(0).getPort());
        HDLCommand.lightCtrl(info(dimmer, 1, 2), 15);
        assertTrue(events.await(LightFeedBackEvent.class, x -> x.getLightCtrlBackInfo().getBrightness() == 15).isSuccess());
    }

    @Test
    public void refreshReadsTheStatesAgain() throws Exception {
        dimmer.state(1, 0, 2)[0] = 77;
        HandleSearch.refreshAllDevicesStateAndRemarks();
        events.await(DevicesInfoEvent.class, x -> x.isSuccess() && info(dimmer, 1, 2).getIntCurState() == 77);
    }

    @Test
    public void devicesAddedByHandAreControlledOnTheBusPort() throws Exception {
        bus.addModule(1, 20, "Porch").channels(1, 0, 1);
        DevicesData porch = DeviceParser.addDevicesListWithoutSearching(1, 0, 1, 20, 1, "Porch 1", "Porch", true);
        events.await(DevicesInfoEvent.class, x -> x.isSuccess());
        HDLCommand.lightCtrl(porch.getAppliancesInfoList().get(0), 50);
        assertTrue(events.await(LightFeedBackEvent.class, x -> x.getLightCtrlBackInfo().getBrightness() == 50).isSuccess());
    }

    @Test
    public void lightControlReachesTheModuleAndComesBack() throws Exception {
        HDLCommand.lightCtrl(info(dimmer, 1, 1), 60);
        assertTrue(events.await(LightFeedBackEvent.class, x -> x.getLightCtrlBackInfo().getBrightness() == 60).isSuccess());
        assertEquals(60, dimmer.state(1, 0, 1)[0]);
    }

    @Test
    public void curtainPercentAndCloseComeBackAsTheirStates() throws Exception {
        HDLCommand.curtainCtrl(info(curtains, 2, 1), 40);
        assertEquals(40, events.await(CurtainFeedBackEvent.class, x -> x.getCurtainCtrlBackInfo().getAppliancesInfo().getDeviceType() == 201)
                .getCurtainCtrlBackInfo().getState());
        AppliancesInfo close = info(rolling, 2, 1);
        HDLCommand.curtainCtrl(close, CurtainCtrlParser.curtainClose);
        assertEquals(-2, events.await(CurtainFeedBackEvent.class, x -> x.getCurtainCtrlBackInfo().getAppliancesInfo() == close)
                .getCurtainCtrlBackInfo().getState());
        assertEquals(1, rolling.state(2, 2, 1)[0]);
    }

    @Test
    public void airConditionerPanelAndHvacControlsComeBack() throws Exception {
        HDLCommand.airCtrl(info(acPanel, 7, 1), AirCtrlParser.refTem, 26);
        assertArrayEquals(new byte[]{4, 26}, events.await(AirFeedBackEvent.class, x -> x.getAirCtrlBackInfo().getAppliancesInfo().getDeviceType() == 304).getAirCtrlBackInfo().getCurState());
        assertEquals(26, acPanel.state(7, 3, 1)[2]);
        AppliancesInfo second = info(hvac, 7, 2);
        HDLCommand.airCtrl(second, AirCtrlParser.airSwich, 1);
        AirFeedBackEvent e = events.await(AirFeedBackEvent.class, x -> x.getAirCtrlBackInfo().getAppliancesInfo() == second);
        assertTrue(e.isSuccess());
        assertEquals(1, e.getAirCtrlBackInfo().getCurState()[8]);
    }

    @Test
    public void logicSceneComesBack() throws Exception {
        AppliancesInfo scene = info(scenes, 12, 1);
        scene.getLogicMode().setAreaSceneNum(3);
        HDLCommand.logicCtrl(scene);
        LogicFeedBackEvent e = events.await(LogicFeedBackEvent.class, x -> x.getLogicCtrlBackInfo().getSceneNum() == 3);
        assertTrue(e.isSuccess());
        assertEquals(3, e.getLogicCtrlBackInfo().getSceneNum());
    }

    @Test
    public void freshAirControlComesBack() throws Exception {
        HDLCommand.freshAirCtrl(info(freshAir, 19, 1), 2, 1);
        FreshAirFeedBackEvent e = events.await(FreshAirFeedBackEvent.class, x -> true);
        assertTrue(e.isSuccess());
        assertEquals(1, e.getFreshAirBackInfo().getCurState()[2]);
    }

    @Test
    public void floorHeatingSwitchAndTemperatureComeBack() throws Exception {
        AppliancesInfo heat = info(floorHeat, 8, 1);
        HDLCommand.geothermalCtrl(heat, GeothermalParser.gSwich, 1);
        GeothermalFeedBackEvent e = events.await(GeothermalFeedBackEvent.class, x -> x.getGeothermalBackInfo().isbCtrlFeedback());
        assertEquals(0, e.getStatusID());
        assertEquals(1, e.getGeothermalBackInfo().getIsOn());
        HDLCommand.geothermalCtrlTemp(heat, 25);
        assertEquals(25, events.await(GeothermalFeedBackEvent.class, x -> x.getGeothermalBackInfo().getgNormalTemp() == 25)
                .getGeothermalBackInfo().getgNormalTemp());
    }

    @Test
    public void deviceStateComesFromTheCacheOrTheBus() throws Exception {
        assertNotNull(HDLCommand.getAllDevicesState());
        HDLCommand.getDeviceState(info(dimmer, 1, 1));
        assertTrue(events.await(DeviceStateEvent.class, x -> x.getAppliancesInfo().getBigType() == 1).isSuccess());
        sensor.setSensorValue(2, 1, 0, 23.5f);
        HDLCommand.getDeviceState(info(sensor, 5, 1));
        SensorStateBackInfo s = events.await(SensorStateBackInfo.class, x -> true);
        assertEquals(23.5f, (Float) s.getAppliancesInfo().getCurStateObject(), 0.01f);
        assertEquals("°C", s.getUnite());
        HDLCommand.getDeviceState(info(floorHeat, 8, 1));
        events.await(GeothermalFeedBackEvent.class, x -> !x.getGeothermalBackInfo().isbCtrlFeedback());
        HDLCommand.getDeviceState(info(freshAir, 19, 1));
        events.await(DeviceStateEvent.class, x -> x.getAppliancesInfo().getBigType() == 19);
    }

    @Test
    public void stateOfAnAirConditionerWithoutCachedStateDoesNotThrow() {
        DevicesData ac = DeviceParser.addDevicesListWithoutSearching(7, 3, 1, 21, 1, "Study AC", "Study", false);
        HDLCommand.getDeviceState(ac.getAppliancesInfoList().get(0));
    }

    @Test
    public void musicVolumeSongAndChoiceComeBack() throws Exception {
        AppliancesInfo player = info(music, 9, 1);
        HDLCommand.audioCtrl(player, HDLAudio.SET_AUDIO_VOL, 59);
        assertEquals(59, events.await(AudioInfoEvent.class, x -> x.getType() == HDLAudio.CALLBACK_CURRENT_VOLUME).getAudioInfoInt());
        HDLCommand.audioCtrl(player, HDLAudio.SET_NEXT_SONG);
        events.await(AudioInfoEvent.class, x -> "Song B".equals(x.getAudioInfoStr()));
        HDLCommand.audioCtrl(player, HDLAudio.SET_CHOOSE_PLAY_SONG, 1, 0);
        events.await(AudioInfoEvent.class, x -> "Song A".equals(x.getAudioInfoStr()));
    }

    @Test
    public void musicFramesAreRelayedToTheLocalPort() throws Exception {
        try (DatagramSocket relay = new DatagramSocket(new InetSocketAddress("127.0.0.1", 6001))) {
            relay.setSoTimeout(10000);
            HDLCommand.audioCtrl(info(music, 9, 1), HDLAudio.GET_AUDIO_CURRRENT_INFO);
            DatagramPacket p = new DatagramPacket(new byte[1024], 1024);
            relay.receive(p);
            assertEquals("HDLMIRACLE", new String(p.getData(), 4, 10));
            assertEquals(0x192F, (p.getData()[21] & 0xff) << 8 | (p.getData()[22] & 0xff));
        }
        events.await(ThirdPartyBgmInfoEvent.class, x -> true);
    }

    @Test
    public void rawFramesReachTheBusByBroadcastAndMulticast() throws Exception {
        HDLCommand.cusSendCommand(0x0031, 1, 10, new byte[]{2, 33, 0, 0}, 6000, HDLCommand.getLocalBroadCastIp());
        events.await(LightFeedBackEvent.class, x -> x.getLightCtrlBackInfo().getBrightness() == 33);
        HDLCommand.cusSendMulticastCommand(0x0031, 1, 10, new byte[]{2, 44, 0, 0}, 6000);
        events.await(LightFeedBackEvent.class, x -> x.getLightCtrlBackInfo().getBrightness() == 44);
        assertEquals(44, dimmer.state(1, 0, 2)[0]);
    }

    @Test
    public void warningIsPostedAndBroadcast() throws Exception {
        bus.pushWarning(sensor, WarningType.emergencyAlarm);
        WarningInfoEvent e = events.await(WarningInfoEvent.class, x -> true);
        assertEquals(WarningType.getWarningType(WarningType.emergencyAlarm), e.getWarningType());
        List<String> actions = new ArrayList<>();
        for (long end = System.currentTimeMillis() + 5000; actions.size() < 2 && System.currentTimeMillis() < end; Thread.sleep(20)) {
            actions.clear();
            for (Intent i : shadowOf(app).getBroadcastIntents()) actions.add(i.getAction());
        }
        assertEquals(List.of("com.vallavel.action.WARNING", "com.vallavel.devices.warning"), actions);
    }

    @Test
    public void stateBroadcastsUpdateTheCache() throws Exception {
        dimmer.state(1, 0, 1)[0] = 12;
        bus.pushLightState(dimmer);
        events.await(DeviceStateEvent.class, x -> x.getAppliancesInfo().getBigType() == 1 && x.getAppliancesInfo().getIntCurState() == 12);
        bus.push(rolling, 0xE3E3, new byte[]{1, 2});
        events.await(DeviceStateEvent.class, x -> x.getAppliancesInfo().getDeviceType() == 203
                && Integer.valueOf(-3).equals(x.getAppliancesInfo().getCurStateObject()));
        bus.push(rolling, 0x2099, new byte[]{0});
        events.await(DeviceStateEvent.class, x -> x.getAppliancesInfo().getDeviceType() == 203
                && Integer.valueOf(-1).equals(x.getAppliancesInfo().getCurStateObject()));
        bus.push(hvac, 0x209A, new byte[]{1, 0, 0, 23, 0, 0, 0, 0, 1, 0, 0, 0, 0});
        events.await(DeviceStateEvent.class, x -> x.getAppliancesInfo().getDeviceType() == 301);
        bus.push(sensor, 0xE4FA, ByteBuffer.allocate(9).put(new byte[]{5, 2, 1, 0, 0}).putFloat(30f).array());
        events.await(SensorStateBackInfo.class, x -> Float.valueOf(30f).equals(x.getAppliancesInfo().getCurStateObject()));
    }

    @Test
    public void pushedModuleIsAddedToTheList() throws Exception {
        BusModule pushed = bus.addModule(1, 30, "Pushed").channels(1, 1, 1);
        bus.pushDevice(pushed);
        events.await(DevicesInfoEvent.class, x -> x.getDesDataList().stream().anyMatch(d -> "Pushed".equals(d.getRemark())));
    }

    @Test
    public void framesForAnotherPanelAreIgnored() throws Exception {
        bus.push(dimmer, 0x0032, 1, 99, new byte[]{1, (byte) 0xF8, 91});
        bus.push(dimmer, 0x0032, 254, 88, new byte[]{1, (byte) 0xF8, 92});
        events.await(LightFeedBackEvent.class, x -> x.getLightCtrlBackInfo().getBrightness() == 92);
        assertTrue(events.got.stream().noneMatch(x -> x instanceof LightFeedBackEvent
                && ((LightFeedBackEvent) x).getLightCtrlBackInfo().getBrightness() == 91));
    }

    @Test
    public void localIdIsKeptAndFramesToItAreTaken() throws Exception {
        HDLCommand.setLocalId(app, 1, 50);
        HDLCommand.init(app);
        try {
            bus.push(dimmer, 0x0032, 1, 50, new byte[]{1, (byte) 0xF8, 93});
            events.await(LightFeedBackEvent.class, x -> x.getLightCtrlBackInfo().getBrightness() == 93);
        } finally {
            HDLCommand.setLocalId(app, 254, 88);
        }
    }

    @Test
    public void failureEventsWhenNothingAnswers() throws Exception {
        found = null;
        DevicesData absent = DeviceParser.addDevicesListWithoutSearching(1, 0, 1, 99, 1, "Gone 1", "Gone", false);
        HDLCommand.lightCtrl(absent.getAppliancesInfoList().get(0), 10);
        HDLCommand.getRcuDevices(app, "127.0.0.2");
        events.await(LightFeedBackEvent.class, x -> !x.isSuccess());
        assertNull(events.await(DevicesInfoEvent.class, x -> !x.isSuccess()).getDesDataList());
    }

    @Test
    public void payloadBuilders() {
        assertArrayEquals(new byte[]{17, 0}, CurtainCtrlParser.getCurtainAddByte(17, CurtainCtrlParser.curtainOpen));
        assertArrayEquals(new byte[]{3, 2}, CurtainCtrlParser.getCurtainAddByte(3, CurtainCtrlParser.curtainStop));
        assertArrayEquals(new byte[]{18, 55}, CurtainCtrlParser.getCurtainAddByte(18, 55));
        assertArrayEquals(new byte[]{0}, AirCtrlParser.getAirPanelAddByte(AirCtrlParser.airMode, 9));
        AppliancesInfo air = info(freshAir, 19, 1);
        air.setFeedbackState(new byte[]{1, 5, 6, 7});
        assertArrayEquals(new byte[]{1, 5, 9, 7}, FreshAirParser.getFreshAirAddByte(air, 2, 9));
    }
}
