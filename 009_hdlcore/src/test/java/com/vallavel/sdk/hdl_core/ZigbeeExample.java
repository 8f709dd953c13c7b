/*
 * Runs the Zigbee flow in the order an app needs. A UDP gateway search reports through a callback
 * into a queue. The state listener and the list handler are set before connect1, so the lists sent
 * on connecting and every later answer are caught. The first on/off light (device ID 0x02) is
 * switched on and read back. The read-back JSON must equal {"value":1}.
 */
package com.vallavel.sdk.hdl_core;

import static org.junit.Assert.assertEquals;

import com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.ZigbeeBean.ZigbeeDeviceListBean;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.ZigbeeBean.ZigbeeDeviceSaveBean;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.ZigbeeBean.ZigbeeGatewayInfoBean;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.ZigbeeBean.ZigbeeSceneListBean;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.Core.HDLCommandText;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.Core.HDLZigbeeMqtt;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.Core.SearchZigbeeGateway;
import com.vallavel.standin.zigbee.ZigbeeGatewayStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * What a panel app does with the Zigbee part: find the gateway, connect, take the device and scene lists, switch a
 * light and read it back, print the results. The gateway is the stand-in; the broadcast address is loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class ZigbeeExample {

    @Test
    public void findConnectAndSwitchALight() throws Exception {
        System.setProperty("hdl.bus.broadcast", "127.255.255.255");
        // The local gateway answers on the same loopback broadcast address the property names.
        ZigbeeGatewayStandIn standIn = new ZigbeeGatewayStandIn();
        standIn.start("127.255.255.255");
        try {
            // Capacity 1: a second onSuccess call would throw from add.
            BlockingQueue<List<ZigbeeGatewayInfoBean>> gateways = new ArrayBlockingQueue<>(1);
            SearchZigbeeGateway.sendSearchGateway(new SearchZigbeeGateway.OnSearchListener() {
                @Override
                public void onSuccess(List<ZigbeeGatewayInfoBean> result) {
                    gateways.add(result);
                }

                @Override
                public void onEorror(Exception error) {
                    // Errors are only printed, so a failed search shows up as the 15 s poll below
                    // returning null.
                    System.out.println("search error: " + error);
                }
            });
            // Takes the first gateway found; an empty result list throws here.
            ZigbeeGatewayInfoBean gateway = gateways.poll(15, TimeUnit.SECONDS).get(0);
            System.out.println("gateway " + gateway.getGatewayName() + " id " + gateway.getGatewayId() + " at " + gateway.getIpAddress());

            BlockingQueue<String> states = new ArrayBlockingQueue<>(100);
            // Answers queue in the order they arrive, so the two polls below take the switch
            // answer, then the read answer.
            HDLCommandText.setStateListener(event -> states.add(event.getJson()));
            BlockingQueue<Object[]> lists = new ArrayBlockingQueue<>(1);
            HDLCommandText.initData();
            // Points the SDK at the address taken from the search answer, not at a fixed one.
            new HDLCommandText().setIpAddr(gateway.getIpAddress());
            // Set before connect1, because the device and scene lists arrive once the connection
            // is made.
            HDLCommandText.handleDeviceData((devices, scenes) -> lists.add(new Object[]{devices, scenes}));
            HDLZigbeeMqtt.connect1(gateway.getIpAddress());
            // Slot 0 holds the device list and slot 1 the scene bean, as packed by the handler
            // above.
            Object[] received = lists.poll(10, TimeUnit.SECONDS);
            @SuppressWarnings("unchecked")
            List<ZigbeeDeviceListBean> devices = (List<ZigbeeDeviceListBean>) received[0];
            ZigbeeDeviceSaveBean light = null;
            for (ZigbeeDeviceListBean device : devices) {
                System.out.println("device 0x" + Integer.toHexString(device.getDevice_ID()) + " " + device.getDeviceAddr()
                        + "/" + device.getEpoint() + " " + device.getData().getDeviceName());
                // Only the first 0x02 device is copied, with its address and endpoint, which is
                // all the controls below are given.
                if (device.getDevice_ID() == 0x02 && light == null) {
                    light = new ZigbeeDeviceSaveBean();
                    light.setDevice_ID(0x02);
                    light.setDeviceAddr(device.getDeviceAddr());
                    light.setEpoint(device.getEpoint());
                }
            }
            for (ZigbeeSceneListBean.Data.ScenesList scene : ((ZigbeeSceneListBean) received[1]).getData().getScenesLists()) {
                System.out.println("scene " + scene.getScenesId() + " " + scene.getScenesName());
            }

            // Writes 1 to the light; if no 0x02 device was listed, light is still null here.
            HDLCommandText.sendStatus(light, 0x02, 1);
            // A null is printed if no answer comes within 5 s.
            System.out.println("after switching on: " + states.poll(5, TimeUnit.SECONDS));
            HDLCommandText.initStatus(light, 0x02);
            String read = states.poll(5, TimeUnit.SECONDS);
            System.out.println("read back: " + read);
            // An exact string match, so extra fields or spacing in the answer fail the test.
            assertEquals("{\"value\":1}", read);
        } finally {
            // turn to a gateway that is not there, so the SDK's client is closed before the stand-in stops
            HDLZigbeeMqtt.connect1("127.0.0.2");
            // Stops the gateway even when an assertion above fails.
            standIn.stop();
        }
    }
}
