package com.vallavel.link.pad;

import com.vallavel.sdk.link.HDLLink;
import com.vallavel.sdk.link.core.ControlRequest;
import com.vallavel.sdk.link.exception.HDLLinkException;
import com.vallavel.sdk.link.model.device.bean.DeviceInfo;
import com.vallavel.sdk.link.model.device.bean.DeviceStatusInfo;
import com.vallavel.sdk.link.model.device.callback.DeviceControlListener;
import com.vallavel.sdk.link.model.device.callback.DeviceStatusListListener;
import com.vallavel.sdk.link.model.device.callback.FunctionListListener;
import com.vallavel.sdk.link.model.device.request.DeviceControlRequest;
import com.vallavel.sdk.socket.client.TcpClient;
import com.vallavel.standin.link.LinkGatewayStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * What a panel app does: init and start LinkManager, which finds the gateway (here the stand-in)
 * and logs in, then list the functions, switch a light and read it back.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkExample {

    @Test
    public void example() throws Exception {
        LinkGatewayStandIn gateway = new LinkGatewayStandIn("gw01");
        gateway.addDevice("light1", "Hall light", "light.switch", "on_off", "off");
        gateway.addDevice("curtain1", "Curtain", "curtain.position", "position", "0");
        gateway.start();
        try {
            LinkManager.init(RuntimeEnvironment.getApplication());
            HDLLink.setCacheGatewayID("gw01");
            LinkManager manager = LinkManager.getInstance();
            manager.start();
            for (int i = 0; i < 100 && !(manager.isLocalLoginSuccess() && manager.getClient() instanceof TcpClient); i++) {
                Thread.sleep(100);
            }
            System.out.println("logged in to the local gateway: " + manager.isLocalLoginSuccess());

            CountDownLatch listed = new CountDownLatch(1);
            HDLLink.getFunctionList(manager.getClient(), new FunctionListListener() {
                @Override
                public void onSuccess(List<DeviceInfo> data) {
                    for (DeviceInfo device : data) {
                        System.out.println("function " + device.getSid() + " " + device.getName() + " (" + device.getSpk() + ")");
                    }
                    listed.countDown();
                }

                @Override
                public void onError(HDLLinkException e) {
                    System.out.println("function list failed: " + e.getCode());
                    listed.countDown();
                }
            });
            listed.await(10, TimeUnit.SECONDS);

            DeviceStatusInfo on = new DeviceStatusInfo();
            on.setKey("on_off");
            on.setValue("on");
            DeviceControlRequest control = new DeviceControlRequest();
            control.setSid("light1");
            control.setStatus(Collections.singletonList(on));
            CountDownLatch switched = new CountDownLatch(1);
            HDLLink.deviceControl(manager.getClient(), control, new DeviceControlListener() {
                @Override
                protected void onSuccess() {
                    System.out.println("light1 switched on");
                    switched.countDown();
                }

                @Override
                public void onError(HDLLinkException e) {
                    System.out.println("control failed: " + e.getCode());
                    switched.countDown();
                }
            });
            switched.await(10, TimeUnit.SECONDS);

            CountDownLatch read = new CountDownLatch(1);
            HDLLink.getDeviceStatus(manager.getClient(), new ControlRequest("light1"), new DeviceStatusListListener() {
                @Override
                public void onSuccess(List<DeviceInfo> data) {
                    for (DeviceStatusInfo status : data.get(0).getStatus()) {
                        System.out.println("light1 " + status.getKey() + " = " + status.getValue());
                    }
                    read.countDown();
                }

                @Override
                public void onError(HDLLinkException e) {
                    System.out.println("status read failed: " + e.getCode());
                    read.countDown();
                }
            });
            read.await(10, TimeUnit.SECONDS);
        } finally {
            LinkManager.getInstance().stop();
            gateway.stop();
        }
    }
}
