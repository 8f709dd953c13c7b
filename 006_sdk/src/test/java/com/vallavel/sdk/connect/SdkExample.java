package com.vallavel.sdk.connect;

import static com.vallavel.sdk.connect.LinkPanel.GATEWAY;

import android.app.Application;
import android.os.IHdlSystemManagerService;

import com.vallavel.sdk.common.HDLSdk;
import com.vallavel.sdk.connect.LinkPanel.Reply;
import com.vallavel.sdk.connect.cloud.HDLException;
import com.vallavel.sdk.connect.cloud.bean.GatewayInfo;
import com.vallavel.sdk.connect.cloud.listener.GatewayListener;
import com.vallavel.sdk.connect.config.HDLCloudConfig;
import com.vallavel.sdk.connect.config.HDLLinkConfig;
import com.vallavel.sdk.sourceos.OsManager;
import com.vallavel.standin.cloud.CloudStandIn;
import com.vallavel.standin.system.HdlServiceStandIn;
import com.vallavel.standin.system.PanelApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowServiceManager;

import java.util.concurrent.atomic.AtomicReference;

/**
 * What a panel app does with the SDK: read a few system values, start it, join the Link gateway, list the gateway's
 * devices, then ask the cloud for the home's main gateway. The firmware's "hdl" service, the gateway and the cloud are
 * the stand-ins in stubs/; PanelApp there hands out the "hdl" service as the firmware's registry does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PanelApp.class)
public class SdkExample {

    @Test
    public void joinListDevicesAndAskTheCloud() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowServiceManager.addBinderService("hdl", IHdlSystemManagerService.class, new HdlServiceStandIn());
        OsManager.init(app);
        System.out.println("panel: model " + OsManager.getDeviceModel() + ", firmware " + OsManager.getFwVersion()
                + ", memory " + OsManager.getRunningMemory() + ", ip " + OsManager.getEthIpAddress());

        HDLSdk.getInstance().init(app);
        LinkPanel.init(); // the panel's own oid, mac and model in HDLLinkConfig

        Reply auth = new Reply();
        HDLLink.getInstance().startAuthenticateRequest(LinkPanel.request(), auth);
        GATEWAY.pushNetworkAccessBroadcast(""); // the gateway opens network access
        System.out.println("authentication: " + auth.value() + ", gateway " + HDLLinkConfig.getInstance().getGatewayId()
                + " at " + HDLLinkConfig.getInstance().getIpAddress());

        LinkPanel.waitFor(GATEWAY::isConnected, 20); // the SDK opens TCP after its next announcement
        Reply devices = new Reply();
        HDLLink.getInstance().getDeviceList(devices);
        System.out.println("device list: " + devices.value());

        HDLCloudConfig cloudConfig = HDLCloudConfig.getInstance();
        if (cloudConfig.getAppKey() == null) {
            HDLLink.getInstance().initCloud(app, "example-app", "example-secret");
        }
        CloudStandIn cloud = new CloudStandIn(cloudConfig.getAppKey(), cloudConfig.getAppSecret());
        cloud.start();
        try {
            cloudConfig.setBaseUrl(cloud.getUrl());
            String homeId = HDLLinkConfig.getInstance().getHomeId();
            cloud.addGateway(homeId, GATEWAY.getGatewayId(), "0CA1B2C3D4E5");
            cloudConfig.setToken(cloud.issueTokens()[0]); // as binding the panel to the home leaves it
            AtomicReference<Object> main = new AtomicReference<>();
            HDLLink.getInstance().syncMainGateway(homeId, new GatewayListener() {
                @Override
                public void onSuccess(GatewayInfo gatewayInfo) {
                    main.set(gatewayInfo);
                }

                @Override
                public void onError(HDLException e) {
                    main.set(e);
                }
            });
            LinkPanel.waitFor(() -> main.get() != null, 10);
            System.out.println("main gateway of home " + homeId + ": " + main.get());
        } finally {
            cloud.stop();
        }
    }
}
