/*
 * Runs the example against two modules on the MCU side. The test subscribes itself to EventBus,
 * starts the SDK and a search, then sends one dimming frame. Two latches, released by the
 * subscriber methods, let the test thread wait for each reply with a timeout.
 */
package com.vallavel.sdk.ttl;

import com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.AppliancesInfo;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.DevicesData;
import com.vallavel.sdk.ttl.HDLDeviceManger.Core.HDLCommand;
import com.vallavel.sdk.ttl.HDLDeviceManger.Core.HDLDeviceManager;
import com.vallavel.sdk.ttl.HDLDeviceManger.Core.HandleSearch;
import com.vallavel.sdk.ttl.HDLDeviceManger.EventBusEvent.DevicesInfoEvent;
import com.vallavel.sdk.ttl.HDLDeviceManger.EventBusEvent.LightFeedBackEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * What a panel app does: init (opens the serial port named by hdl.ttl.serial), search the bus through the MCU,
 * dim a light and read the feedback, release.
 */
@RunWith(RobolectricTestRunner.class)
public class TtlExample {
    /**
     * Released by the first successful device list. Later events count down a latch already at
     * zero, which has no effect.
     */
    private final CountDownLatch searched = new CountDownLatch(1);
    private final CountDownLatch dimmed = new CountDownLatch(1);

    @Subscribe
    public void onDevices(DevicesInfoEvent event) {
        // Failed results are ignored, so the wait ends only on a successful list or the 15 s
        // timeout.
        if (!event.isSuccess()) return;
        for (DevicesData module : event.getDesDataList()) {
            for (AppliancesInfo info : module.getAppliancesInfoList()) {
                System.out.println("found " + module.getSourceSubnetID() + "/" + module.getSourceDeviceID() + " "
                        + info.getDeviceName() + " ch" + info.getChannelNum() + " '" + info.getRemarks() + "' state " + info.getIntCurState());
            }
        }
        searched.countDown();
    }

    @Subscribe
    public void onLight(LightFeedBackEvent event) {
        // Counts down on the first light feedback, whatever its brightness.
        System.out.println("light '" + event.getLightCtrlBackInfo().getRemarks() + "' now " + event.getLightCtrlBackInfo().getBrightness() + "%");
        dimmed.countDown();
    }

    @Test
    public void searchAndDim() throws Exception {
        // The link comes first because it sets hdl.ttl.serial, which init reads when opening the
        // port. try-with-resources removes the pty pair at the end.
        try (McuLink link = new McuLink()) {
            link.mcu.addModule(1, 10, "Living room").channels(1, 0, 2);
            link.mcu.addModule(1, 11, "Bedroom").channels(2, 2, 1);
            // Registered before init and the search so no reply is posted before a subscriber
            // exists.
            EventBus.getDefault().register(this);
            HDLDeviceManager.init(RuntimeEnvironment.getApplication());
            HandleSearch.getHomeDevices();
            if (!searched.await(15, TimeUnit.SECONDS)) throw new AssertionError("search did not finish");
            // Sets channel 1 of module 1/10 to 80; the resulting LightFeedBackEvent reports 80%.
            HDLCommand.cusSendCommand(0x0031, 1, 10, new byte[]{1, 80, 0, 0});
            if (!dimmed.await(5, TimeUnit.SECONDS)) throw new AssertionError("no light feedback");
            // Release closes the SDK's end before the link removes the pty.
            HDLDeviceManager.release();
            EventBus.getDefault().unregister(this);
        }
    }
}
