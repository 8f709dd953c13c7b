/*
 * Runs the SDK entry points end to end under Robolectric against one in-process bus of ten modules
 * on subnet 1, started once for the class. The first test to run performs a home search in setUp
 * and keeps its result in the static found. Each test registers an Events collector, drives
 * HDLCommand, HandleSearch or DeviceParser, and waits with await until a matching event arrives or
 * 15 s pass. The bus modules and HDLDeviceManager.devicesDataList are shared across tests, so a
 * state written by one test is still there for the next.
 */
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
import java.util.Arrays;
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

    /**
     * Created in startBus and closed in stopBus; every module keeps the states tests write into it
     * until the class ends.
     */
    static HdlBusStandIn bus;
    static BusModule dimmer, curtains, rolling, acPanel, hvac, scenes, freshAir, floorHeat, sensor, music;
    /**
     * Result of the single home search in setUp; setting it to null makes the next setUp search
     * again.
     */
    static List<DevicesData> found;

    Application app;
    /**
     * JUnit creates a new instance for each test, so each test gets a fresh collector; only the
     * bus and the device list carry over.
     */
    final Events events = new Events();

    /** Collects every SDK event that a panel app would subscribe to. */
    public static class Events {
        /**
         * A copy-on-write list lets await iterate over it while subscriber calls from other
         * threads add events.
         */
        final List<Object> got = new CopyOnWriteArrayList<>();
        /** The tag of each AC panel state as it was posted (getDeviceState posts one {tag, value} pair a field). */
        final List<Byte> acTags = new CopyOnWriteArrayList<>();

        @Subscribe public void on(DevicesInfoEvent e) { got.add(e); }
        @Subscribe public void on(LightFeedBackEvent e) { got.add(e); }
        @Subscribe public void on(CurtainFeedBackEvent e) { got.add(e); }
        @Subscribe public void on(AirFeedBackEvent e) { got.add(e); }
        @Subscribe public void on(LogicFeedBackEvent e) { got.add(e); }
        @Subscribe public void on(FreshAirFeedBackEvent e) { got.add(e); }
        @Subscribe public void on(GeothermalFeedBackEvent e) { got.add(e); }
        /**
         * Every DeviceStateEvent is kept; only those with device type 304 also add their byte 0 to
         * acTags.
         */
        @Subscribe public void on(DeviceStateEvent e) {
            got.add(e);
            if (e.getAppliancesInfo().getDeviceType() == 304) acTags.add(e.getAppliancesInfo().getArrCurState()[0]);
        }
        @Subscribe public void on(AudioInfoEvent e) { got.add(e); }
        @Subscribe public void on(WarningInfoEvent e) { got.add(e); }
        @Subscribe public void on(ThirdPartyBgmInfoEvent e) { got.add(e); }

        <T> T await(Class<T> type, Predicate<T> match) throws InterruptedException {
            // Polls every 20 ms for up to 15 s and returns the first match in arrival order.
            // Nothing is removed, so two awaits with the same predicate in one test return the
            // same event.
            long end = System.currentTimeMillis() + 15000;
            while (System.currentTimeMillis() < end) {
                for (Object o : got) {
                    if (type.isInstance(o) && match.test(type.cast(o))) return type.cast(o);
                }
                Thread.sleep(20);
            }
            // Fails the test with the awaited type's name when time runs out.
            throw new AssertionError("no " + type.getSimpleName());
        }
    }

    @BeforeClass
    public static void startBus() throws Exception {
        // Set before the first SDK call; NetWorkUtil.getLocalBroadCast then returns this loopback
        // broadcast instead of one found on a network interface.
        System.setProperty("hdl.bus.broadcast", "127.255.255.255");
        System.setProperty("hdl.bus.multicast", "127.255.255.255");
        bus = new HdlBusStandIn();
        dimmer = bus.addModule(1, 10, "Hall dimmer").channels(1, 0, 2);
        curtains = bus.addModule(1, 11, "Curtains").channels(2, 0, 1);
        rolling = bus.addModule(1, 19, "Rolling").channels(2, 2, 1);
        acPanel = bus.addModule(1, 12, "AC panel").channels(7, 3, 1);
        hvac = bus.addModule(1, 13, "HVAC").channels(7, 0, 3);
        scenes = bus.addModule(1, 14, "Scenes").channels(12, 0, 1);
        freshAir = bus.addModule(1, 15, "Fresh air").channels(19, 0, 1);
        floorHeat = bus.addModule(1, 16, "Floor heat").channels(8, 0, 3);
        sensor = bus.addModule(1, 17, "Sensor").channels(5, 2, 1);
        // These are the songs musicVolumeSongAndChoiceComeBack expects when it moves to the next
        // song and chooses one.
        music = bus.addModule(1, 18, "Music").channels(9, 0, 1).playlist("Song A", "Song B");
    }

    @AfterClass
    public static void stopBus() {
        bus.close();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Runs before every test; two tests call it again after release or setLocalId so the
        // change takes effect.
        HDLCommand.init(app);
        // Registered before the search so its DevicesInfoEvent is collected.
        EventBus.getDefault().register(events);
        // Only the first test, or the first one after failureEventsWhenNothingAnswers clears
        // found, waits for a search.
        if (found == null) {
            HDLCommand.getHomeDevices(app);
            found = events.await(DevicesInfoEvent.class, e -> e.isSuccess()).getDesDataList();
            // Cleared so each test starts with only the events it causes.
            events.got.clear();
        }
    }

    @After
    public void tearDown() {
        // Unregistered so an earlier test's collector stops receiving later events.
        EventBus.getDefault().unregister(events);
    }

    /**
     * Searches the live HDLDeviceManager.devicesDataList, not found, so devices added by hand or
     * by later searches are also found. It matches module address, then big type and channel, and
     * returns the first hit.
     */
    static AppliancesInfo info(BusModule m, int big, int ch) {
        for (DevicesData d : HDLDeviceManager.devicesDataList) {
            if (d.getSourceSubnetID() == m.subnet && d.getSourceDeviceID() == m.device) {
                for (AppliancesInfo a : d.getAppliancesInfoList()) {
                    if (a.getBigType() == big && a.getChannelNum() == ch) return a;
                }
            }
        }
        // Fails the test when the module or channel is not in the list.
        throw new AssertionError("not found");
    }

    /** The state bytes of the first successful AC feedback for a channel whose byte at index holds value. */
    byte[] airReply(AppliancesInfo a, int index, int value) throws InterruptedException {
        // Compares the appliance by identity, so feedback for another object with the same address
        // does not count. For example, airReply(panel, 0, 4) waits for panel feedback whose byte 0
        // is 4.
        return events.await(AirFeedBackEvent.class, x -> x.isSuccess() && x.getAirCtrlBackInfo().getAppliancesInfo() == a
                && x.getAirCtrlBackInfo().getCurState()[index] == value).getAirCtrlBackInfo().getCurState();
    }

    @Test
    public void homeSearchFindsTheModulesWithRemarksAndStates() throws Exception {
        List<String> remarks = new ArrayList<>();
        for (DevicesData d : found) remarks.add(d.getRemark());
        // Checks a subset only: the list may hold more, such as Rolling, which is not named here.
        assertTrue(remarks.containsAll(List.of("Hall dimmer", "Curtains", "AC panel", "HVAC", "Scenes", "Fresh air",
                "Floor heat", "Sensor", "Music")));
        AppliancesInfo light = info(dimmer, 1, 1);
        assertEquals("Hall dimmer 1", light.getRemarks());
        // Devices from the home search report port 6000; the RCU search in the next test reports
        // 6006.
        assertEquals(6000, light.getPort());
        assertEquals(1, info(scenes, 12, 1).getLogicMode().getAreaNum());
        // The same 13-byte length is checked again in logicSceneComesBack after a 29-byte scene
        // push.
        assertEquals(13, info(hvac, 7, 1).getArrCurState().length);
        // a search started just before the last second-round tick of the one before still runs its own second round
        HDLCommand.getHomeDevices(app);
        // Polls every 10 ms, at most 500 times, until the first search has set
        // HandleSearch.searchTwiceTimer.
        for (int i = 0; i < 500 && HandleSearch.searchTwiceTimer == null; i++) Thread.sleep(10);
        Thread.sleep(2100);
        HDLCommand.getHomeDevices(app);
        Thread.sleep(150);
        // Added 150 ms after the second search starts, so only a later round of that search can
        // find it. The await passes only if that round ran and reported Late.
        bus.addModule(1, 31, "Late").channels(1, 0, 1);
        events.await(DevicesInfoEvent.class, x -> x.isSuccess() && x.getDesDataList().stream().anyMatch(d -> "Late".equals(d.getRemark())));
    }

    @Test
    public void rcuSearchAnswersFromTheRcuAddressAndItsDevicesAreControlled() throws Exception {
        HDLCommand.getRcuDevices(app, "127.0.0.1");
        DevicesInfoEvent e = events.await(DevicesInfoEvent.class, x -> x.isSuccess());
        assertEquals(6006, e.getDesDataList().get(0).getAppliancesInfoList().get(0).getPort());
        HDLCommand.lightCtrl(info(dimmer, 1, 2), 15);
        assertTrue(events.await(LightFeedBackEvent.class, x -> x.getLightCtrlBackInfo().getBrightness() == 15).isSuccess());
        // music frames come back on 6008 (volume v as VOL<79 - v>): each event keeps its frame after the next one arrives
        HDLCommand.audioCtrl(info(music, 9, 1), HDLAudio.SET_AUDIO_VOL, 58);
        // By the rule above, 58 gives VOL21 and 57 gives VOL22. first keeps the earlier event's
        // bytes, and the last assert checks that the later frame did not overwrite them.
        byte[] first = events.await(ThirdPartyBgmInfoEvent.class, x -> new String(x.getBytes()).contains("VOL21")).getBytes();
        HDLCommand.audioCtrl(info(music, 9, 1), HDLAudio.SET_AUDIO_VOL, 57);
        events.await(ThirdPartyBgmInfoEvent.class, x -> new String(x.getBytes()).contains("VOL22"));
        assertTrue(new String(first).contains("VOL21"));
    }

    @Test
    public void refreshReadsTheStatesAgain() throws Exception {
        // Writes the module's state directly, with no bus frame, so 77 can reach the cache only
        // through the refresh.
        dimmer.state(1, 0, 2)[0] = 77;
        HandleSearch.refreshAllDevicesStateAndRemarks();
        // info is looked up again on every poll, so the check sees the cached state once the
        // refresh has updated it.
        events.await(DevicesInfoEvent.class, x -> x.isSuccess() && info(dimmer, 1, 2).getIntCurState() == 77);
    }

    @Test
    public void devicesAddedByHandAreControlledOnTheBusPort() throws Exception {
        HDLCommand.release(); // closes what a search opened: this panel adds its devices by hand and never searches
        HDLCommand.init(app);
        bus.addModule(1, 20, "Porch").channels(1, 0, 1);
        // The returned DevicesData holds the one appliance controlled below; the test waits for a
        // successful DevicesInfoEvent before sending.
        DevicesData porch = DeviceParser.addDevicesListWithoutSearching(1, 0, 1, 20, 1, "Porch 1", "Porch", true);
        events.await(DevicesInfoEvent.class, x -> x.isSuccess());
        HDLCommand.lightCtrl(porch.getAppliancesInfoList().get(0), 50);
        // Passing shows the light command reaches the bus even though nothing has been searched
        // since release.
        assertTrue(events.await(LightFeedBackEvent.class, x -> x.getLightCtrlBackInfo().getBrightness() == 50).isSuccess());
    }

    @Test
    public void lightControlReachesTheModuleAndComesBack() throws Exception {
        HDLCommand.lightCtrl(info(dimmer, 1, 1), 60);
        assertTrue(events.await(LightFeedBackEvent.class, x -> x.getLightCtrlBackInfo().getBrightness() == 60).isSuccess());
        // Checks the module's own state as well as the event, so the command must have reached the
        // module itself.
        assertEquals(60, dimmer.state(1, 0, 1)[0]);
    }

    @Test
    public void curtainPercentAndCloseComeBackAsTheirStates() throws Exception {
        HDLCommand.curtainCtrl(info(curtains, 2, 1), 40);
        // Takes the first curtain feedback with device type 201, the type expected from the
        // Curtains module.
        assertEquals(40, events.await(CurtainFeedBackEvent.class, x -> x.getCurtainCtrlBackInfo().getAppliancesInfo().getDeviceType() == 201)
                .getCurtainCtrlBackInfo().getState());
        AppliancesInfo close = info(rolling, 2, 1);
        HDLCommand.curtainCtrl(close, -2); // close
        assertEquals(-2, events.await(CurtainFeedBackEvent.class, x -> x.getCurtainCtrlBackInfo().getAppliancesInfo() == close)
                .getCurtainCtrlBackInfo().getState());
        // 1 is the byte CurtainCtrlParser.getCurtainAddByte sends for key -2. The module stores
        // this wire value, while the feedback above reports the caller's key -2.
        assertEquals(1, rolling.state(2, 2, 1)[0]);
        // getAllDevicesState reports the same 1, from the first entry with the rolling module's
        // device id.
        assertEquals(1, HDLCommand.getAllDevicesState().stream().filter(b -> b.getDeviceDeviceID() == rolling.device).findFirst().get().getCurState());
        HDLCommand.curtainCtrl(info(curtains, 2, 1), -3); // stop
        // A stop comes back as state -3, the key CurtainCtrlBackInfo documents for stop.
        events.await(CurtainFeedBackEvent.class, x -> x.getCurtainCtrlBackInfo().getState() == -3);
    }

    @Test
    public void airConditionerPanelAndHvacControlsComeBack() throws Exception {
        AppliancesInfo panel = info(acPanel, 7, 1);
        HDLCommand.airCtrl(panel, AirCtrlParser.refTem, 26);
        // The feedback has 4 at byte 0 and the temperature 26 at byte 1; the module keeps 26 at
        // byte 2 of its own state, checked next.
        assertEquals(26, airReply(panel, 0, 4)[1]);
        assertEquals(26, acPanel.state(7, 3, 1)[2]);
        HDLCommand.airCtrl(panel, AirCtrlParser.dehumTem, 20);
        airReply(panel, 0, 0x13);
        // The dehumidify temperature is read from the panel's cached state once the feedback with
        // 0x13 at byte 0 has arrived.
        assertEquals(20, panel.getArrCurState()[2]);
        AppliancesInfo second = info(hvac, 7, 2);
        HDLCommand.airCtrl(second, AirCtrlParser.airSwich, 1);
        airReply(second, 8, 1);
        HDLCommand.airCtrl(second, AirCtrlParser.airSpeed, 2);
        airReply(second, 10, 2);
        HDLCommand.airCtrl(second, AirCtrlParser.airMode, 1); // byte 7 is mode << 4 | fan speed
        // Mode 1 with the fan speed 2 set just before gives 1 << 4 | 2 = 0x12.
        assertEquals(0x12, airReply(second, 9, 1)[7]);
        HDLCommand.airCtrl(second, AirCtrlParser.airSpeed, 3);
        // Fan speed 3 keeps mode 1, giving 0x10 | 3 = 0x13.
        assertEquals(0x13, airReply(second, 10, 3)[7]);
        bus.addModule(1, 23, "Den").channels(7, 0, 1);
        // Added by hand with no state read, so the next control starts from no known state.
        AppliancesInfo den = DeviceParser.addDevicesListWithoutSearching(7, 0, 1, 23, 1, "Den 1", "Den", false).getAppliancesInfoList().get(0);
        HDLCommand.airCtrl(den, AirCtrlParser.airSwich, 1);
        assertEquals(28, airReply(den, 8, 1)[3]); // no state known yet: the 28 °C defaults go out
    }

    @Test
    public void logicSceneComesBack() throws Exception {
        AppliancesInfo scene = info(scenes, 12, 1);
        // Sets the scene number on the appliance's shared LogicMode; the feedback below is matched
        // on that same number.
        scene.getLogicMode().setAreaSceneNum(3);
        HDLCommand.logicCtrl(scene);
        LogicFeedBackEvent e = events.await(LogicFeedBackEvent.class, x -> x.getLogicCtrlBackInfo().getSceneNum() == 3);
        assertTrue(e.isSuccess());
        assertEquals(3, e.getLogicCtrlBackInfo().getSceneNum());
        AppliancesInfo third = info(hvac, 7, 3);
        byte[] acScene = Arrays.copyOf(new byte[]{7, 0, 3}, 29); // the AC state an AC logic scene brings back
        acScene[24] = 5; // mode 5: switch and mode are posted 1 s and 2 s later
        HDLDeviceManager.isLogicCtrl = true;
        bus.push(hvac, 0xE44B, acScene);
        // The 15 s await covers the 1 s and 2 s delays noted above; it waits for the channel 3
        // event whose byte 0 is 6.
        events.await(DeviceStateEvent.class, x -> x.getAppliancesInfo() == third && x.getAppliancesInfo().getArrCurState()[0] == 6);
        // Channel 1 keeps its 13-byte state, so the 29-byte scene state went only to channel 3.
        assertEquals(13, info(hvac, 7, 1).getArrCurState().length);
    }

    @Test
    public void freshAirControlComesBack() throws Exception {
        // FreshAirParser writes value 1 at byte key 2 after the channel byte, so the feedback is
        // checked for 1 at that same index.
        HDLCommand.freshAirCtrl(info(freshAir, 19, 1), 2, 1);
        // Accepts the first fresh-air feedback of any kind.
        FreshAirFeedBackEvent e = events.await(FreshAirFeedBackEvent.class, x -> true);
        assertTrue(e.isSuccess());
        assertEquals(1, e.getFreshAirBackInfo().getCurState()[2]);
    }

    @Test
    public void floorHeatingSwitchAndTemperatureComeBack() throws Exception {
        // channels 2 and 3 are read by no other test: neither has a known state, as right after a search
        HDLCommand.geothermalCtrl(info(floorHeat, 8, 2), GeothermalParser.gSwich, 1);
        GeothermalFeedBackEvent e = events.await(GeothermalFeedBackEvent.class, x -> x.getGeothermalBackInfo().isbCtrlFeedback());
        // The first event flagged as control feedback must carry status 0, be switched on, and be
        // in normal mode.
        assertEquals(0, e.getStatusID());
        assertEquals(1, e.getGeothermalBackInfo().getIsOn());
        assertEquals(GeothermalParser.gModeNormal, e.getGeothermalBackInfo().getgMode());
        // Sets a temperature on channel 3 without switching it on; the test expects the feedback
        // to report it as on.
        HDLCommand.geothermalCtrlTemp(info(floorHeat, 8, 3), 25);
        assertEquals(1, events.await(GeothermalFeedBackEvent.class, x -> x.getGeothermalBackInfo().getgNormalTemp() == 25)
                .getGeothermalBackInfo().getIsOn());
    }

    @Test
    public void deviceStateComesFromTheCacheOrTheBus() throws Exception {
        assertNotNull(HDLCommand.getAllDevicesState());
        // The await accepts any successful state event for big type 1, whether served from the
        // cache or the bus.
        HDLCommand.getDeviceState(info(dimmer, 1, 1));
        assertTrue(events.await(DeviceStateEvent.class, x -> x.getAppliancesInfo().getBigType() == 1).isSuccess());
        // The module's sensor value is set before the read, so the test expects the value to
        // arrive as 23.5 through the read.
        sensor.setSensorValue(2, 1, 0, 23.5f);
        HDLCommand.getDeviceState(info(sensor, 5, 1));
        SensorStateBackInfo s = events.await(SensorStateBackInfo.class, x -> true);
        assertEquals(23.5f, (Float) s.getAppliancesInfo().getCurStateObject(), 0.01f);
        assertEquals("°C", s.getUnite());
        HDLCommand.getDeviceState(info(floorHeat, 8, 1));
        // A state read gives a geothermal event that is not flagged as control feedback, unlike
        // the control in floorHeatingSwitchAndTemperatureComeBack.
        events.await(GeothermalFeedBackEvent.class, x -> !x.getGeothermalBackInfo().isbCtrlFeedback());
        HDLCommand.getDeviceState(info(freshAir, 19, 1));
        events.await(DeviceStateEvent.class, x -> x.getAppliancesInfo().getBigType() == 19);
        AppliancesInfo panel = info(acPanel, 7, 1);
        // Puts the panel in dehumidify mode so its cached state has a known mode before the reads
        // below.
        HDLCommand.airCtrl(panel, AirCtrlParser.airMode, AirCtrlParser.airModeDehum);
        airReply(panel, 0, 6);
        HDLCommand.getDeviceState(DeviceParser.addDevicesListWithoutSearching(7, 3, 1, 21, 1, "Study AC", "Study", false)
                .getAppliancesInfoList().get(0)); // no state known yet: nothing is posted, nothing thrown
        HDLCommand.getDeviceState(panel);
        // Checked right after the call with no wait. acTags must already hold exactly one tag for
        // each posted field of the panel (3, 6, 0x13) and none for the Study AC.
        assertEquals(List.of((byte) 3, (byte) 6, (byte) 0x13), events.acTags);
        // Byte 1 of the cached state holds the mode set above.
        assertEquals(AirCtrlParser.airModeDehum, panel.getArrCurState()[1]);
    }

    @Test
    public void musicVolumeSongAndChoiceComeBack() throws Exception {
        AppliancesInfo player = info(music, 9, 1);
        HDLCommand.audioCtrl(player, HDLAudio.SET_AUDIO_VOL, 59);
        // The volume callback reports 59 as sent, not the VOL text of the relayed frames.
        assertEquals(59, events.await(AudioInfoEvent.class, x -> x.getType() == HDLAudio.CALLBACK_CURRENT_VOLUME).getAudioInfoInt());
        HDLCommand.audioCtrl(player, HDLAudio.SET_NEXT_SONG);
        // Expects Song B, the second entry of the playlist given in startBus.
        events.await(AudioInfoEvent.class, x -> "Song B".equals(x.getAudioInfoStr()));
        HDLCommand.audioCtrl(player, HDLAudio.SET_CHOOSE_PLAY_SONG, 1, 0);
        // With arguments 1 and 0 the test expects Song A, the first playlist entry.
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
            // The header text at bytes 4 to 13 and the opcode at bytes 21 and 22 follow the layout
            // Crc.GetSendBytes writes.
            assertEquals(0x192F, (p.getData()[21] & 0xff) << 8 | (p.getData()[22] & 0xff));
        }
        // The frame is still delivered to the app as an event after being relayed.
        events.await(ThirdPartyBgmInfoEvent.class, x -> true);
    }

    @Test
    public void rawFramesReachTheBusByBroadcastAndMulticast() throws Exception {
        // A raw opcode 0x0031 frame to the dimmer at 1/10. Byte 0 of the data, 2, picks the
        // channel checked at the end, and brightness 33 must come back as light feedback.
        HDLCommand.cusSendCommand(0x0031, 1, 10, new byte[]{2, 33, 0, 0}, 6000, HDLCommand.getLocalBroadCastIp());
        events.await(LightFeedBackEvent.class, x -> x.getLightCtrlBackInfo().getBrightness() == 33);
        HDLCommand.cusSendMulticastCommand(0x0031, 1, 10, new byte[]{2, 44, 0, 0}, 6000);
        events.await(LightFeedBackEvent.class, x -> x.getLightCtrlBackInfo().getBrightness() == 44);
        // Channel 2 holds 44, the value of the last, multicast, frame.
        assertEquals(44, dimmer.state(1, 0, 2)[0]);
    }

    @Test
    public void warningIsPostedAndBroadcast() throws Exception {
        bus.pushWarning(sensor, WarningType.overHumidityWarning);
        WarningInfoEvent e = events.await(WarningInfoEvent.class, x -> true);
        assertEquals("湿度过高报警", e.getWarningType());
        List<String> actions = new ArrayList<>();
        // Polls Robolectric's recorded broadcasts for up to 5 s until two are present, rebuilding
        // the list on each pass.
        for (long end = System.currentTimeMillis() + 5000; actions.size() < 2 && System.currentTimeMillis() < end; Thread.sleep(20)) {
            actions.clear();
            for (Intent i : shadowOf(app).getBroadcastIntents()) actions.add(i.getAction());
        }
        // The order of the two actions is part of the check.
        assertEquals(List.of("com.vallavel.action.WARNING", "com.vallavel.devices.warning"), actions);
    }

    @Test
    public void stateBroadcastsUpdateTheCache() throws Exception {
        dimmer.state(1, 0, 1)[0] = 12;
        // The state is written into the module and then pushed as a broadcast, so the cache gets
        // 12 with no control sent.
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
        // Cloned before the push, so the expected array is the cached state as it was, with only
        // byte 0 set to 1.
        byte[] ac = info(acPanel, 7, 1).getArrCurState().clone();
        ac[0] = 1;
        bus.push(acPanel, 0xE3DB, new byte[]{3, 1});
        assertArrayEquals(ac, events.await(DeviceStateEvent.class, x -> x.getAppliancesInfo().getDeviceType() == 304).getAppliancesInfo().getArrCurState());
        // Nine data bytes: five header bytes, then 30.0 as a big-endian float, ByteBuffer's
        // default order.
        bus.push(sensor, 0xE4FA, ByteBuffer.allocate(9).put(new byte[]{5, 2, 1, 0, 0}).putFloat(30f).array());
        events.await(SensorStateBackInfo.class, x -> Float.valueOf(30f).equals(x.getAppliancesInfo().getCurStateObject()));
    }

    @Test
    public void pushedModuleIsAddedToTheListAndAcked() throws Exception {
        BusModule pushed = bus.addModule(1, 30, "Pushed").channels(1, 1, 1);
        try (DatagramSocket wire = new DatagramSocket(null)) {
            wire.setReuseAddress(true);
            // Binds port 6000 with address reuse so the test can read what the SDK sends to the
            // bus port.
            wire.bind(new InetSocketAddress(6000));
            wire.setSoTimeout(10000);
            bus.pushDevice(pushed);
            events.await(DevicesInfoEvent.class, x -> x.getDesDataList().stream().anyMatch(d -> "Pushed".equals(d.getRemark())));
            bus.pushDevice(pushed);
            bus.push(pushed, 0x6F02, pushed.answer(0xE44A, new byte[]{1, 1, 1}));
            for (int acks = 0; acks < 3; ) { // 0x6F01 to the new module, 0x6F01 to the known one, 0x6F03
                DatagramPacket p = new DatagramPacket(new byte[1024], 1024);
                wire.receive(p);
                // Reads the opcode from bytes 21 and 22 as Crc lays them out; frames with other
                // opcodes do not count toward the three acks.
                int op = (p.getData()[21] & 0xff) << 8 | (p.getData()[22] & 0xff);
                if (op == 0x6F01 || op == 0x6F03) {
                    // Byte 24, the target device in Crc's layout, must be the pushed module.
                    assertEquals(pushed.device, p.getData()[24]);
                    acks++;
                }
            }
        }
    }

    @Test
    public void framesForAnotherPanelAreIgnored() throws Exception {
        bus.push(dimmer, 0x0032, 1, 99, new byte[]{1, (byte) 0xF8, 91});
        // The same light feedback goes first to 1/99 and then to 254/88, the default local ids in
        // Crc.
        bus.push(dimmer, 0x0032, 254, 88, new byte[]{1, (byte) 0xF8, 92});
        events.await(LightFeedBackEvent.class, x -> x.getLightCtrlBackInfo().getBrightness() == 92);
        // Checked after 92 has arrived; the 91 was sent earlier, so it would already be in the
        // list if it had been taken.
        assertTrue(events.got.stream().noneMatch(x -> x instanceof LightFeedBackEvent
                && ((LightFeedBackEvent) x).getLightCtrlBackInfo().getBrightness() == 91));
    }

    @Test
    public void localIdIsKeptAndFramesToItAreTaken() throws Exception {
        HDLCommand.setLocalId(app, 1, 50);
        // init rereads the ids setLocalId stored, so frames to 1/50 are taken from here on.
        HDLCommand.init(app);
        try {
            bus.push(dimmer, 0x0032, 1, 50, new byte[]{1, (byte) 0xF8, 93});
            events.await(LightFeedBackEvent.class, x -> x.getLightCtrlBackInfo().getBrightness() == 93);
        } finally {
            // Restores the default ids, which the next setUp's init reads back, because
            // framesForAnotherPanelAreIgnored pushes to 254/88.
            HDLCommand.setLocalId(app, 254, 88);
        }
    }

    @Test
    public void failureEventsWhenNothingAnswers() throws Exception {
        // Cleared so the next test's setUp runs a fresh home search instead of using the list as
        // this test leaves it.
        found = null;
        // No bus module has device 99 or 98, so commands to these appliances go unanswered.
        AppliancesInfo absent = DeviceParser.addDevicesListWithoutSearching(1, 0, 1, 99, 1, "Gone 1", "Gone", false).getAppliancesInfoList().get(0);
        AppliancesInfo absentAc = DeviceParser.addDevicesListWithoutSearching(7, 3, 1, 98, 1, "Gone AC 1", "Gone AC", false).getAppliancesInfoList().get(0);
        HDLCommand.lightCtrl(absent, 10);
        HDLCommand.lightCtrl(absent, 101); // rejected: the pending failure still comes
        HDLCommand.airCtrl(absentAc, AirCtrlParser.airSwich, 1);
        HDLCommand.airCtrl(absent, AirCtrlParser.airSwich, 1); // rejected: not an air conditioner
        HDLCommand.getRcuDevices(app, "127.0.0.2");
        events.await(LightFeedBackEvent.class, x -> !x.isSuccess());
        events.await(AirFeedBackEvent.class, x -> !x.isSuccess());
        // The failed search event carries a null device list.
        assertNull(events.await(DevicesInfoEvent.class, x -> !x.isSuccess()).getDesDataList());
        DeviceParser.addDevicesListWithoutSearching(1, 0, 1, 99, 1, "Gone 1", "Gone", false);
        HandleSearch.refreshAllDevicesStateAndRemarks(); // the failed search has ended, so the refresh reports
        events.await(DevicesInfoEvent.class, x -> x.isSuccess());
    }
}
