/*
 * Drives the SDK end to end against McuStandIn over a socat pty pair, one test per job: searching
 * and refreshing, manual and pushed registration, control feedback per device type, sensor and
 * warning reports, audio paging, MCU configuration and shutdown. Each test gets a new link and a
 * freshly initialised SDK with an empty device list. A catch-all subscriber records every posted
 * event. Assertions either wait on events through await, which also runs work queued on the main
 * looper, or poll the MCU side's record of received opcodes and module state.
 */
package com.vallavel.sdk.ttl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.vallavel.sdk.hdl_core.HDLAppliances.HDLLogic.LogicMode;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.AppliancesInfo;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.DevicesData;
import com.vallavel.sdk.hdl_core.Util.SPUtil.SPUtils;
import com.vallavel.sdk.ttl.HDLAppliances.HDLAirCondition.Parser.AirCtrlParser;
import com.vallavel.sdk.ttl.HDLAppliances.HDLAudio.HDLAudio;
import com.vallavel.sdk.ttl.HDLAppliances.HDLSensor.DryContactSensorBackEvent;
import com.vallavel.sdk.ttl.HDLAppliances.HDLSensor.SensorStateBackInfo;
import com.vallavel.sdk.ttl.HDLDeviceManger.Core.Crc;
import com.vallavel.sdk.ttl.HDLDeviceManger.Core.HDLCommand;
import com.vallavel.sdk.ttl.HDLDeviceManger.Core.HDLDeviceManager;
import com.vallavel.sdk.ttl.HDLDeviceManger.Core.HDLSerialPortCore;
import com.vallavel.sdk.ttl.HDLDeviceManger.Core.HandleSearch;
import com.vallavel.sdk.ttl.HDLDeviceManger.Core.MCUCrc;
import com.vallavel.sdk.ttl.HDLDeviceManger.EventBusEvent.AirFeedBackEvent;
import com.vallavel.sdk.ttl.HDLDeviceManger.EventBusEvent.AirHVACFeedBackEvent;
import com.vallavel.sdk.ttl.HDLDeviceManger.EventBusEvent.AudioInfoEvent;
import com.vallavel.sdk.ttl.HDLDeviceManger.EventBusEvent.CurtainFeedBackEvent;
import com.vallavel.sdk.ttl.HDLDeviceManger.EventBusEvent.DeviceStateEvent;
import com.vallavel.sdk.ttl.HDLDeviceManger.EventBusEvent.DevicesInfoEvent;
import com.vallavel.sdk.ttl.HDLDeviceManger.EventBusEvent.DiscoverNewDevicesEvent;
import com.vallavel.sdk.ttl.HDLDeviceManger.EventBusEvent.LightFeedBackEvent;
import com.vallavel.sdk.ttl.HDLDeviceManger.EventBusEvent.LogicFeedBackEvent;
import com.vallavel.sdk.ttl.HDLDeviceManger.EventBusEvent.MCUFeedBackEvent;
import com.vallavel.sdk.ttl.HDLDeviceManger.EventBusEvent.SecurityAlarmFeedBackEvent;
import com.vallavel.sdk.ttl.HDLDeviceManger.EventBusEvent.SecurityArmingFeedBackEvent;
import com.vallavel.sdk.ttl.HDLDeviceManger.EventBusEvent.UpdateRemarkFeedBackEvent;
import com.vallavel.sdk.ttl.HDLDeviceManger.EventBusEvent.WarningInfoEvent;
import com.vallavel.standin.bus.BusModule;
import com.vallavel.standin.mcu.McuStandIn;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class TtlJobsTest {
    /**
     * A copy-on-write list, because subscriber calls add to it while await iterates it; each
     * iteration works on a snapshot and cannot fail with a concurrent modification.
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();
    private McuLink link;
    private McuStandIn mcu;
    private Context context;

    /**
     * Subscribing to Object records every event type the SDK posts.
     */
    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    /**
     * The link is built before init so the port path is set when init opens it. Clearing the
     * static device list keeps channels left by an earlier test out. Events posted during init
     * itself are not recorded.
     */
    @Before
    public void setUp() throws Exception {
        link = new McuLink();
        mcu = link.mcu;
        context = RuntimeEnvironment.getApplication();
        HDLDeviceManager.init(context);
        HDLDeviceManager.clearAllDeviceList();
        EventBus.getDefault().register(this);
    }

    /**
     * Release closes the SDK's port before the link shuts the pty and the MCU side down.
     */
    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        HDLDeviceManager.release();
        link.close();
    }

    /**
     * Polls for up to 10 s in 20 ms steps and fails with the type name on timeout.
     */
    private <T> T await(Class<T> type, Predicate<T> match) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            // Runs tasks the SDK queued on the main looper, so events posted through it are in the
            // list before it is checked.
            shadowOf(Looper.getMainLooper()).idle();
            for (Object e : events) {
                // Returns the first match in arrival order. Events stay in the list, so a later
                // await can match an older event unless the list is cleared first.
                if (type.isInstance(e) && match.test(type.cast(e))) return type.cast(e);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private boolean seen(Class<?> type) {
        return events.stream().anyMatch(type::isInstance);
    }

    /**
     * Counts the frames with opcode 0xE548 received on the MCU side, which the tests treat as the
     * number of search requests sent.
     */
    private long searches() {
        return mcu.receivedOpcodes().stream().filter(op -> op == 0xE548).count();
    }

    /**
     * A linear scan of the static device list. Returns null when no channel matches subnet,
     * device, big type and channel number.
     */
    private AppliancesInfo channel(int subnet, int device, int big, int ch) {
        for (DevicesData d : HDLDeviceManager.devicesDataList) {
            for (AppliancesInfo info : d.getAppliancesInfoList()) {
                if (d.getSourceSubnetID() == subnet && d.getSourceDeviceID() == device && info.getBigType() == big && info.getChannelNum() == ch) return info;
            }
        }
        return null;
    }

    /**
     * Returns the third module so a caller can adjust it.
     */
    private BusModule tableOfThree() {
        mcu.addModule(1, 10, "Hall dimmer").channels(1, 0, 2);
        mcu.addModule(1, 11, "Bedroom").channels(2, 2, 1);
        return mcu.addModule(1, 16, "Climate").channels(5, 2, 1);
    }

    @Test
    public void initOpensTheConfiguredPortAndCustomSendReachesTheModule() throws Exception {
        BusModule m = mcu.addModule(1, 10, "Dimmer").channels(1, 0, 1);
        HDLCommand.cusSendCommand(0x0031, 1, 10, new byte[]{1, 33, 0, 0});
        await(MCUFeedBackEvent.class, e -> e.getMCUDataBean().command == 0x86);
        // The 0x86 reply only acknowledges the write to the MCU. The module's state changes
        // separately, so it is polled for up to 2 s.
        for (int i = 0; i < 100 && m.state(1, 0, 1)[0] != 33; i++) Thread.sleep(20);
        assertEquals(33, m.state(1, 0, 1)[0]);
        // Exactly one bus frame reached the MCU side, so init sent none of its own.
        assertEquals(Arrays.asList(0x0031), mcu.receivedOpcodes());
    }

    @Test
    public void initRestoresLocalAddressOutOfScope() {
        // 0 and 255 both fall outside 1–254, so init replaces them, and the subnet replacement is
        // written back to the preferences.
        SPUtils.setParam(context, "subid", 0);
        SPUtils.setParam(context, "deviceid", 255);
        HDLDeviceManager.init(context);
        assertEquals(254, Crc.localSubnetID);
        assertEquals(88, Crc.localDeviceID);
        assertEquals(254, SPUtils.getParam(context, "subid", 1));
        // Values within 1–254 are kept unchanged.
        SPUtils.setParam(context, "subid", 1);
        SPUtils.setParam(context, "deviceid", 254);
        HDLDeviceManager.init(context);
        assertEquals(1, Crc.localSubnetID);
        assertEquals(254, Crc.localDeviceID);
    }

    @Test
    public void searchFindsTheModulesWithRemarksAndStates() throws Exception {
        tableOfThree();
        // Together with tableOfThree this makes five modules, four of them with supported types.
        mcu.addModule(1, 17, "Music").channels(9, 0, 1);
        mcu.addModule(1, 12, "Other").channels(3, 0, 1); // no type the SDK supports
        HandleSearch.getHomeDevices();
        DevicesInfoEvent done = await(DevicesInfoEvent.class, DevicesInfoEvent::isSuccess);
        // The Other module, big type 3, is not reported, leaving four.
        assertEquals(4, done.getDesDataList().size());
        assertEquals(4, events.stream().filter(e -> e instanceof DiscoverNewDevicesEvent).count());
        AppliancesInfo curtain = channel(1, 11, 2, 1);
        assertEquals(203, curtain.getDeviceType());
        // A remark is the module remark followed by a space and the channel number.
        assertEquals("Bedroom 1", curtain.getRemarks());
        assertEquals("Hall dimmer 2", channel(1, 10, 1, 2).getRemarks());
        assertEquals(603, channel(1, 16, 5, 1).getDeviceType());
        // At least four search requests go out, so the search is sent more than once.
        assertTrue(searches() >= 4);
    }

    @Test
    public void audioOnlySearchReportsTheListAfterANewSearchInItsSecondRound() throws Exception {
        mcu.addModule(1, 17, "Music").channels(9, 0, 1);
        HandleSearch.getHomeDevices();
        // Waits up to 5 s for HandleSearch.searchTwiceTimer to be set.
        for (int i = 0; i < 250 && HandleSearch.searchTwiceTimer == null; i++) Thread.sleep(20);
        // One more request than now marks the second round. For example, with 3 already sent,
        // before is 4.
        long before = searches() + 1;
        for (int i = 0; i < 100 && searches() < before; i++) Thread.sleep(20); // its second round has begun
        HandleSearch.getNewHomeDevices(); // that round is dropped: this search runs its own
        DevicesInfoEvent done = await(DevicesInfoEvent.class, DevicesInfoEvent::isSuccess);
        assertEquals(401, done.getDesDataList().get(0).getAppliancesInfoList().get(0).getDeviceType());
        // The new search sends at least four requests of its own after that second-round request.
        assertTrue(searches() >= before + 4);
    }

    @Test
    public void newDeviceSearchKeepsKnownModules() throws Exception {
        mcu.addModule(1, 10, "Hall dimmer").channels(1, 0, 1);
        // Module 1/40 exists only in the list; nothing on the MCU side answers for it.
        HDLDeviceManager.addDevicesManuallyWithoutSearching(2, 2, 1, 40, 1, "Known curtain");
        HandleSearch.getNewHomeDevices();
        // The predicate checks the global list, not the event, so any successful event passes once
        // the searched dimmer is present with its generated remark.
        await(DevicesInfoEvent.class, e -> e.isSuccess() && channel(1, 10, 1, 1) != null && "Hall dimmer 1".equals(channel(1, 10, 1, 1).getRemarks()));
        assertEquals("Known curtain", channel(1, 40, 2, 1).getRemarks());
    }

    @Test
    public void searchWithoutModulesFails() throws Exception {
        HandleSearch.getHomeDevices();
        // With no module answering, the search ends with a failed DevicesInfoEvent.
        assertFalse(await(DevicesInfoEvent.class, e -> true).isSuccess());
        HDLDeviceManager.addDevicesManuallyWithoutSearching(1, 0, 1, 10, 1, "Dimmer");
        // Cleared after the manual add, which posts a successful DevicesInfoEvent of its own, so
        // the next wait sees only the refresh result.
        events.clear();
        HandleSearch.refreshAllDevicesStateNow();
        // The refresh succeeds even though nothing on the bus answers for 1/10.
        await(DevicesInfoEvent.class, DevicesInfoEvent::isSuccess);
    }

    @Test
    public void refreshReadsTheStatesAgain() throws Exception {
        BusModule dimmer = mcu.addModule(1, 10, "Hall dimmer").channels(1, 0, 2);
        HandleSearch.getHomeDevices();
        await(DevicesInfoEvent.class, DevicesInfoEvent::isSuccess);
        // Changes the module's state without the SDK knowing, so only a new read can pick it up.
        dimmer.state(1, 0, 2)[0] = 60;
        // Cleared so the search's own successful event cannot satisfy the wait.
        events.clear();
        HandleSearch.refreshAllDevicesStateNow();
        await(DevicesInfoEvent.class, DevicesInfoEvent::isSuccess);
        assertEquals(60, channel(1, 10, 1, 2).getIntCurState());
    }

    @Test
    @Config(instrumentedPackages = "com.vallavel.sdk.ttl.HDLDeviceManger.Core") // own sandbox: the SDK as at app start
    public void savedListIsRestoredRefreshedAndSearchedForNewModulesOnly() throws Exception {
        BusModule porch = mcu.addModule(1, 10, "Porch").channels(1, 0, 3);
        HDLDeviceManager.addDevicesManuallyWithoutSearching(1, 0, 1, 10, 3, "Porch");
        // Drops the in-memory list, so only the stored copy can bring the channel back.
        HDLDeviceManager.devicesDataList = new ArrayList<>();
        List<DevicesData> restored = HDLDeviceManager.getLocalDevicesDataList();
        assertEquals("Porch", restored.get(0).getAppliancesInfoList().get(0).getRemarks());
        assertEquals(101, restored.get(0).getAppliancesInfoList().get(0).getDeviceType());
        // Restoring also refills listRemarks, with one entry for the single channel.
        assertEquals(1, HDLDeviceManager.listRemarks.size());
        porch.state(1, 0, 3)[0] = 60;
        events.clear();
        HandleSearch.refreshAllDevicesStateNow();
        await(DevicesInfoEvent.class, DevicesInfoEvent::isSuccess);
        assertEquals(60, channel(1, 10, 1, 3).getIntCurState());
        events.clear();
        HandleSearch.getNewHomeDevices();
        // The module already in the restored list is not added again, so the result holds one
        // module.
        assertEquals(1, await(DevicesInfoEvent.class, DevicesInfoEvent::isSuccess).getDesDataList().size());
    }

    @Test
    public void manualRegistryAddsSupportedChannelsOnce() throws Exception {
        assertTrue(HDLDeviceManager.addSecurityDevicesManually(1, 15, 1, "Alarm"));
        assertTrue(HDLDeviceManager.addAudioDevicesManually(1, 17, 1, "Music"));
        assertTrue(HDLDeviceManager.addDevicesManuallyWithoutSearching(1, 0, 1, 10, 1, "Dimmer"));
        assertTrue(HDLDeviceManager.addDevicesManuallyWithoutSearching(1, 0, 1, 10, 2, "Dimmer"));
        // The same channel is refused the second time.
        assertFalse(HDLDeviceManager.addDevicesManuallyWithoutSearching(1, 0, 1, 10, 2, "Dimmer"));
        // Big type 3 is not supported, so nothing is added.
        assertFalse(HDLDeviceManager.addDevicesManuallyWithoutSearching(3, 0, 1, 12, 1, "Unknown"));
        // Modules 1/15, 1/17 and 1/10; the dimmer's two channels share one entry.
        assertEquals(3, HDLDeviceManager.devicesDataList.size());
        assertEquals(1001, channel(1, 15, 10, 1).getDeviceType());
        // Adding posts a successful list, whose third module, the dimmer, holds both channels.
        assertEquals(2, await(DevicesInfoEvent.class, DevicesInfoEvent::isSuccess).getDesDataList().get(2).getAppliancesInfoList().size());
        HDLDeviceManager.clearAllDeviceList();
        assertTrue(HDLDeviceManager.devicesDataList.isEmpty());
    }

    @Test
    public void configurationToolPushAddsAndAcks() throws Exception {
        BusModule m = mcu.addModule(1, 20, "Pushed").channels(1, 0, 1);
        // A pushed module is added without any search.
        mcu.pushDevice(m);
        await(DevicesInfoEvent.class, e -> e.isSuccess() && e.getDesDataList().size() == 1);
        mcu.pushDevice(m);
        for (int i = 0; i < 100 && mcu.receivedOpcodes().size() < 2; i++) Thread.sleep(20);
        // Each push is acknowledged with 0x6F01, the repeat included, yet the module is added only
        // once.
        assertEquals(Arrays.asList(0x6F01, 0x6F01), mcu.receivedOpcodes());
        assertEquals(1, HDLDeviceManager.devicesDataList.size());
        // The remark is zero-padded to 20 bytes and placed at bytes 3–22. Bytes 0 and 2 are 1, and
        // the last byte carries the state 42.
        byte[] remark = Arrays.copyOf("Lamp".getBytes(), 20);
        byte[] payload = new byte[24];
        payload[0] = 1;
        payload[2] = 1;
        System.arraycopy(remark, 0, payload, 3, 20);
        payload[23] = 42;
        mcu.push(m, 0x6F02, Crc.localSubnetID, Crc.localDeviceID, payload);
        // The event's first channel takes the new remark, and the list entry takes the new state.
        await(DevicesInfoEvent.class, e -> e.isSuccess() && "Lamp".equals(e.getDesDataList().get(0).getAppliancesInfoList().get(0).getRemarks()));
        assertEquals(42, channel(1, 20, 1, 1).getIntCurState());
    }

    @Test
    public void controlFeedbackPerType() throws Exception {
        mcu.addModule(1, 10, "Dimmer").channels(1, 0, 2);
        mcu.addModule(1, 11, "Curtain").channels(2, 1, 1);
        mcu.addModule(1, 12, "AC").channels(7, 3, 1);
        BusModule hvacModule = mcu.addModule(1, 13, "HVAC").channels(7, 0, 2);
        mcu.addModule(1, 14, "Scenes").channels(12, 0, 1);
        mcu.addModule(1, 15, "Alarm").channels(10, 0, 1);
        HDLDeviceManager.addDevicesManuallyWithoutSearching(1, 0, 1, 10, 2, "Dimmer");
        HDLDeviceManager.addDevicesManuallyWithoutSearching(2, 1, 1, 11, 1, "Curtain");
        HDLDeviceManager.addDevicesManuallyWithoutSearching(7, 3, 1, 12, 1, "AC");
        HDLDeviceManager.addDevicesManuallyWithoutSearching(7, 0, 1, 13, 1, "HVAC");
        HDLDeviceManager.addDevicesManuallyWithoutSearching(7, 0, 1, 13, 2, "HVAC");
        HDLDeviceManager.addDevicesManuallyWithoutSearching(12, 0, 1, 14, 1, "Scenes");
        HDLDeviceManager.addSecurityDevicesManually(1, 15, 1, "Alarm");
        // Area 1 and scene 1 match the {1, 1} sent to module 1/14 below.
        channel(1, 14, 12, 1).setLogicMode(new LogicMode());
        channel(1, 14, 12, 1).getLogicMode().setAreaNum(1);
        channel(1, 14, 12, 1).getLogicMode().setAreaSceneNum(1);

        HDLCommand.cusSendCommand(0x0031, 1, 10, new byte[]{2, 70, 0, 0});
        assertEquals(70, await(LightFeedBackEvent.class, e -> true).getLightCtrlBackInfo().getBrightness());
        // A reply also marks the channel's control as successful.
        assertTrue(HDLDeviceManager.getDeviceCtrlSuccessStateWithInfo(channel(1, 10, 1, 2)));

        HDLCommand.cusSendCommand(0xE3E0, 1, 11, new byte[]{1, 1});
        // The test expects state -2 from this curtain reply.
        assertEquals(-2, await(CurtainFeedBackEvent.class, e -> true).getCurtainCtrlBackInfo().getState());

        HDLCommand.cusSendCommand(0xE3D8, 1, 12, AirCtrlParser.getAirPanelAddByte(AirCtrlParser.refTem, 22));
        // The feedback state equals {4, 22}, and index 2 of the channel's stored state becomes 22.
        assertArrayEquals(new byte[]{4, 22}, await(AirFeedBackEvent.class, e -> true).getAirCtrlBackInfo().getCurState());
        assertEquals(22, channel(1, 12, 7, 1).getArrCurState()[2]);
        HDLCommand.cusSendCommand(0xE3D8, 1, 12, AirCtrlParser.getAirPanelAddByte(AirCtrlParser.dehumTem, 18));
        // A first state byte of 0x13 identifies this reply; the stored value at index 2 follows it
        // to 18.
        await(AirFeedBackEvent.class, e -> e.getAirCtrlBackInfo().getCurState()[0] == 0x13);
        assertEquals(18, channel(1, 12, 7, 1).getArrCurState()[2]);

        // Byte 0 is the channel, so the feedback names channel 2 and stores all 13 bytes.
        byte[] hvac = {2, 1, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0};
        HDLCommand.cusSendCommand(0x193A, 1, 13, hvac);
        AirHVACFeedBackEvent h = await(AirHVACFeedBackEvent.class, e -> true);
        assertEquals(2, h.getAirHVACBackInfo().getAppliancesInfo().getChannelNum());
        assertArrayEquals(hvac, h.getAirHVACBackInfo().getAppliancesInfo().getArrCurState());
        HDLDeviceManager.isLogicCtrl = true; // an AC logic scene for channel 1
        byte[] scene = new byte[29];
        scene[2] = 1;
        // Cleared so only events caused by the pushed scene are considered.
        events.clear();
        mcu.push(hvacModule, 0xE44B, Crc.localSubnetID, Crc.localDeviceID, scene);
        // The scene, with byte 2 set to 1, reports channel 1, and channel 2 keeps the bytes set
        // above.
        assertEquals(1, await(DeviceStateEvent.class, e -> e.getAppliancesInfo().getBigType() == 7).getAppliancesInfo().getChannelNum());
        assertArrayEquals(hvac, channel(1, 13, 7, 2).getArrCurState());

        HDLCommand.cusSendCommand(0x0002, 1, 14, new byte[]{1, 1});
        assertEquals(1, await(LogicFeedBackEvent.class, e -> true).getLogicCtrlBackInfo().getSceneNum());

        HDLCommand.cusSendCommand(0x0104, 1, 15, new byte[]{1, 3});
        // The arming feedback reports mode 3 from the second payload byte.
        assertEquals(3, await(SecurityArmingFeedBackEvent.class, e -> true).getArmingState());
        HDLCommand.cusSendCommand(0x010C, 1, 15, new byte[]{1, 0, 5});
        SecurityAlarmFeedBackEvent alarm = await(SecurityAlarmFeedBackEvent.class, e -> true);
        // The alarm payload is stored unchanged as the channel's state.
        assertArrayEquals(new byte[]{1, 0, 5}, alarm.getSecurityBackInfo().getAppliancesInfo().getArrCurState());
    }

    @Test
    public void stateUpdatesSensorValueAndDryContact() throws Exception {
        mcu.addModule(1, 10, "Dimmer").channels(1, 0, 2);
        BusModule climate = mcu.addModule(1, 16, "Climate").channels(5, 2, 1);
        BusModule inputs = mcu.addModule(1, 18, "Inputs").channels(5, 0, 2);
        mcu.addModule(1, 12, "AC").channels(7, 3, 1);
        HDLDeviceManager.addDevicesManuallyWithoutSearching(1, 0, 1, 10, 1, "Dimmer");
        HDLDeviceManager.addDevicesManuallyWithoutSearching(1, 0, 1, 10, 2, "Dimmer");
        HDLDeviceManager.addDevicesManuallyWithoutSearching(5, 2, 1, 16, 1, "Climate");
        HDLDeviceManager.addDevicesManuallyWithoutSearching(5, 0, 1, 18, 2, "Inputs");
        HDLDeviceManager.addDevicesManuallyWithoutSearching(7, 3, 1, 12, 1, "AC");

        HDLCommand.cusSendCommand(0x0031, 1, 10, new byte[]{2, 55, 0, 0});
        // A dimmer reply also posts a plain DeviceStateEvent carrying the new level.
        DeviceStateEvent light = await(DeviceStateEvent.class, e -> e.getAppliancesInfo().getChannelNum() == 2 && e.getAppliancesInfo().getBigType() == 1);
        assertEquals(55, light.getAppliancesInfo().getIntCurState());

        climate.setSensorValue(2, 1, 0, 21.5f);
        // Reading module 1/16 returns the value set on its sensor, 21.5, as a Float together with
        // its unit.
        HDLCommand.cusSendCommand(0xE4F9, 1, 16, new byte[]{5, 2, 1});
        SensorStateBackInfo sensor = await(SensorStateBackInfo.class, e -> true);
        assertEquals(21.5f, (Float) sensor.getAppliancesInfo().getCurStateObject(), 0.001);
        assertEquals("°C", sensor.getUnite());

        // An unsolicited dry-contact report for channel 2 with state 1 arrives as its own event.
        mcu.pushDryContact(inputs, 2, 1);
        DryContactSensorBackEvent contact = await(DryContactSensorBackEvent.class, e -> true);
        assertEquals(1, contact.getState());
        assertEquals(2, contact.getAppliancesInfo().getChannelNum());

        HDLCommand.cusSendCommand(0xE3DA, 1, 12, new byte[]{5});
        DeviceStateEvent ac = await(DeviceStateEvent.class, e -> e.getAppliancesInfo().getBigType() == 7);
        // The test expects {0, 0, 0, 1} as the AC state after this read.
        assertArrayEquals(new byte[]{0, 0, 0, 1}, ac.getAppliancesInfo().getArrCurState());
    }

    @Test
    public void warningPostsTheEventAndBothBroadcasts() throws Exception {
        BusModule m = mcu.addModule(1, 30, "Smoke detector");
        mcu.pushWarning(m, 0x16);
        assertEquals(0x16, await(WarningInfoEvent.class, e -> true).getWarningTypeId());
        List<Intent> intents = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Broadcasts may arrive after the event, so the list is polled for up to 2 s.
        for (int i = 0; i < 100 && intents.size() < 2; i++) Thread.sleep(20);
        // The first intent carries the warning type as an int; the second carries a text for it.
        assertEquals("com.vallavel.action.WARNING", intents.get(0).getAction());
        assertEquals(0x16, intents.get(0).getIntExtra("HdlWarning", 0));
        assertEquals("com.vallavel.devices.warning", intents.get(1).getAction());
        assertEquals("烟雾报警", intents.get(1).getStringExtra("HdlWarning"));
    }

    @Test
    public void remarkUpdateAckOnlyWhenAddressedToThePanel() throws Exception {
        BusModule m = mcu.addModule(1, 10, "Dimmer");
        // The broadcast copy comes first. One reader thread handles frames in order, so once the
        // addressed copy's event arrives, the broadcast has been handled.
        mcu.push(m, 0x0011, 0xFF, 0xFF, new byte[]{(byte) 0xF8});
        mcu.push(m, 0x0011, Crc.localSubnetID, Crc.localDeviceID, new byte[]{(byte) 0xF8});
        assertTrue(await(UpdateRemarkFeedBackEvent.class, e -> true).isSuccess());
        // Only the copy addressed to the panel produced an event.
        assertEquals(1, events.stream().filter(e -> e instanceof UpdateRemarkFeedBackEvent).count());
    }

    @Test
    public void framesForOtherAddressesOrOtherSearchesAreDropped() throws Exception {
        BusModule m = mcu.addModule(1, 10, "Dimmer").channels(1, 0, 1);
        // Addressed to 1/99 rather than the panel, so no WarningInfoEvent may follow.
        mcu.push(m, 0xF606, 1, 99, new byte[]{1, 1, 0, 1});
        byte[] reply = new byte[25];
        // The first byte differs from HandleSearch.random1, so this reply does not match the
        // search and must not announce a device.
        reply[0] = (byte) (HandleSearch.random1 + 1);
        reply[22] = 1;
        reply[24] = 1;
        mcu.push(m, 0xE549, 0xFF, 0xFF, reply);
        // Handled after the two frames above on the same reader thread, so its event shows that
        // they were processed.
        mcu.push(m, 0x0011, Crc.localSubnetID, Crc.localDeviceID, new byte[]{(byte) 0xF8});
        await(UpdateRemarkFeedBackEvent.class, e -> true);
        assertFalse(seen(WarningInfoEvent.class));
        assertFalse(seen(DiscoverNewDevicesEvent.class));
    }

    @Test
    public void musicVolumeAndSongListPaging() throws Exception {
        mcu.addModule(1, 17, "Music").channels(9, 0, 1).playlist("Intro").playlist("Alpha", "Beta", "Gamma");
        HDLDeviceManager.addAudioDevicesManually(1, 17, 1, "Music");
        AppliancesInfo audio = channel(1, 17, 9, 1);
        HDLCommand.audioCtrl(audio, HDLAudio.SET_AUDIO_VOL, 59);
        // 59 is accepted, and the reply reports the current volume as 59.
        assertEquals(59, await(AudioInfoEvent.class, e -> e.getType() == HDLAudio.CALLBACK_CURRENT_VOLUME).getAudioInfoInt());
        // List 2 is the second playlist, so only its songs come back.
        HDLCommand.audioCtrl(audio, HDLAudio.GET_AUDIO_LIST, 2);
        AudioInfoEvent songs = await(AudioInfoEvent.class, e -> e.getType() == HDLAudio.CALLBACK_SONG_NAME_LIST);
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), songs.getSongNameList());
        // 80 yields no payload, so audioCtrl sends nothing for it.
        assertNull(HDLAudio.audioVolparse(80));
    }

    @Test
    public void songRequestsStopWhenTheModuleFallsSilent() throws Exception {
        BusModule m = mcu.addModule(1, 17, "Music").channels(9, 0, 1); // no play lists: song 2 goes unanswered
        HDLDeviceManager.addAudioDevicesManually(1, 17, 1, "Music");
        HDLCommand.audioCtrl(channel(1, 17, 9, 1), HDLAudio.GET_AUDIO_LIST, 1);
        // A reply naming songs is pushed by hand because the module has no lists. The requests the
        // SDK then sends for further songs go unanswered.
        mcu.push(m, 0x1971, Crc.localSubnetID, Crc.localDeviceID, BusModule.concat(BusModule.ascii("#Z011SONG0010010010,"), new byte[]{2, 0, 'A', 0, 3}));
        // By 2 s the requests must have stopped; the count taken then stays the same for another
        // second.
        Thread.sleep(2000);
        long sent = mcu.receivedOpcodes().size();
        Thread.sleep(1000);
        assertEquals(sent, mcu.receivedOpcodes().size());
    }

    @Test
    public void acPayloadBuilders() {
        assertArrayEquals(new byte[]{6, 1}, AirCtrlParser.getAirPanelAddByte(AirCtrlParser.airMode, AirCtrlParser.airModeHeatTem));
        // A switch value of 2 yields the single byte 0.
        assertArrayEquals(new byte[]{0}, AirCtrlParser.getAirPanelAddByte(AirCtrlParser.airSwich, 2));
        HDLDeviceManager.addDevicesManuallyWithoutSearching(7, 0, 1, 13, 2, "HVAC");
        AppliancesInfo hvac = channel(1, 13, 7, 2);
        byte[] on = AirCtrlParser.getAcAddByte(hvac, AirCtrlParser.airSwich, 1);
        // A full 13-byte HVAC payload built from the channel: byte 0 is the channel, byte 8 the
        // switch, and byte 3 comes out as 28 here.
        assertEquals(13, on.length);
        assertEquals(2, on[0]);
        assertEquals(1, on[8]);
        assertEquals(28, on[3]);
        hvac.setArrCurState(new byte[]{2, 0, 0, 0, 0, 0, 0, 0x12, 1, 1, 2, 0, 0}); // heat, fan 2
        // From 0x12, a speed of 3 gives 0x13 and a mode of 3 gives 0x32. Speed sits in the low
        // nibble of byte 7 and mode in the high nibble.
        assertEquals(0x13, AirCtrlParser.getAcAddByte(hvac, AirCtrlParser.airSpeed, 3)[7]);
        assertEquals(0x32, AirCtrlParser.getAcAddByte(hvac, AirCtrlParser.airMode, 3)[7]);
    }

    @Test
    public void mcuConfigurationIsRead() throws Exception {
        // MCU command 0x02 with no data requests the configuration. The reply is 0x82, the request
        // with its top bit set, just as 0x06 gets 0x86.
        HDLSerialPortCore.sendMCUData(new MCUCrc(0x02, new byte[0]));
        MCUFeedBackEvent e = await(MCUFeedBackEvent.class, x -> x.getMCUDataBean().command == 0x82);
        assertEquals(0, e.getEventCode());
        // The reply is parsed into a configuration bean, whose baud rate code is 3.
        assertEquals(3, e.getMCUDataBean().getMCUConfigurationBean().getMcuBaudrate());
        assertEquals(8, e.getMCUDataBean().getMCUConfigurationBean().getMcuDataBit());
        // Command 0x03 with two data bytes is answered with 0x83 and event code 0.
        HDLSerialPortCore.sendMCUData(new MCUCrc(0x03, new byte[]{1, 5}));
        MCUFeedBackEvent set = await(MCUFeedBackEvent.class, x -> x.getMCUDataBean().command == 0x83);
        assertEquals(0, set.getEventCode());
    }

    @Test
    public void releaseClosesThePort() throws Exception {
        BusModule m = mcu.addModule(1, 30, "Smoke detector");
        // Released before any traffic. Sends after this are dropped, and the reader has stopped.
        HDLDeviceManager.release();
        HDLCommand.cusSendCommand(0x0031, 1, 10, new byte[]{1, 33, 0, 0});
        mcu.pushWarning(m, 1);
        // Waits 300 ms, enough for a reader still running to have delivered the warning.
        Thread.sleep(300);
        assertTrue(mcu.receivedOpcodes().isEmpty());
        assertFalse(seen(WarningInfoEvent.class));
    }
}
