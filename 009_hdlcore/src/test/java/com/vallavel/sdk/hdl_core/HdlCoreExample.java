/*
 * Runs the HDL bus library end to end under Robolectric. A listener on the default EventBus puts
 * every event into one queue, then HDLCommand is initialised and asked for the home devices. Each
 * module and appliance is printed, and the first appliance of big type 1 is set to 80. The test
 * then prints the brightness and success flag from the light feedback. Events are taken in queue
 * order, so the device event has to arrive before the feedback.
 */
package com.vallavel.sdk.hdl_core;

import android.app.Application;

import com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.AppliancesInfo;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.DevicesData;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.Core.HDLCommand;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.EventBusEvent.DevicesInfoEvent;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.EventBusEvent.LightFeedBackEvent;
import com.vallavel.standin.bus.HdlBusStandIn;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * What a panel app does with the library: init, search the home bus, switch a light, print the results.
 * The bus modules are the stand-in on :6000; the bus broadcast address is loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class HdlCoreExample {

    public static class Listener {
        /**
         * Holds both event kinds in arrival order; add throws IllegalStateException once 100
         * events wait unread.
         */
        final BlockingQueue<Object> events = new ArrayBlockingQueue<>(100);

        /**
         * Default thread mode, so this runs on whichever thread posts the event.
         */
        @Subscribe
        public void onDevices(DevicesInfoEvent e) {
            events.add(e);
        }

        @Subscribe
        public void onLight(LightFeedBackEvent e) {
            events.add(e);
        }
    }

    @Test
    public void searchAndSwitchALight() throws Exception {
        // Set before the bus and any HDLCommand call, so nothing reads the property before it
        // holds loopback.
        System.setProperty("hdl.bus.broadcast", "127.255.255.255");
        // Try-with-resources closes the bus even when a step below throws.
        try (HdlBusStandIn bus = new HdlBusStandIn()) {
            bus.addModule(1, 40, "Living room").channels(1, 0, 2);
            Application app = RuntimeEnvironment.getApplication();
            Listener listener = new Listener();
            // Registered before init and search, so no answer is posted before anyone listens.
            EventBus.getDefault().register(listener);

            HDLCommand.init(app);
            HDLCommand.getHomeDevices(app);
            // Poll gives null after 15 s with no event; the null cast passes, and the test then
            // fails on getDesDataList.
            DevicesInfoEvent found = (DevicesInfoEvent) listener.events.poll(15, TimeUnit.SECONDS);
            AppliancesInfo light = null;
            for (DevicesData d : found.getDesDataList()) {
                System.out.println("module " + d.getSourceSubnetID() + "/" + d.getSourceDeviceID() + " " + d.getRemark());
                for (AppliancesInfo a : d.getAppliancesInfoList()) {
                    System.out.println("  " + a.getDeviceName() + " ch" + a.getChannelNum() + " " + a.getRemarks());
                    // Only the first big-type-1 appliance is kept, but the loop goes on to print
                    // every appliance.
                    if (light == null && a.getBigType() == 1) light = a;
                }
            }

            HDLCommand.lightCtrl(light, 80);
            // The feedback is the next event in the queue after the device list.
            LightFeedBackEvent back = (LightFeedBackEvent) listener.events.poll(10, TimeUnit.SECONDS);
            System.out.println("light " + light.getRemarks() + " -> " + back.getLightCtrlBackInfo().getBrightness()
                    + "% success=" + back.isSuccess());
            // Leaves the default EventBus without this listener for later tests.
            EventBus.getDefault().unregister(listener);
        }
    }
}
