/*
 * Checks the two ways the panel authenticates against the shared GATEWAY: by waiting for its
 * network access broadcast, or by sending straight to its host. The first test checks what a
 * success stores in HDLLinkConfig and on the gateway. The second sets each refusal cause on the
 * gateway and restores it in finally, so later tests in the same JVM find the gateway accepting.
 */
package com.vallavel.sdk.connect;

import static com.vallavel.sdk.connect.LinkPanel.GATEWAY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vallavel.sdk.connect.LinkPanel.Reply;
import com.vallavel.sdk.connect.config.HDLLinkConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Network access, waiting for the gateway's broadcast or to a known IP, and the state it leaves. */
@RunWith(RobolectricTestRunner.class)
public class LinkAuthTest {

    @Test
    public void authenticatesOnTheBroadcastAddressedToThisPanel() throws Exception {
        LinkPanel.init();
        Reply reply = new Reply();
        // The request is held until a broadcast names this panel's MAC.
        HDLLink.getInstance().startAuthenticateRequest(LinkPanel.request(), reply);
        int requests = GATEWAY.received("/network_access/request").size();
        GATEWAY.pushNetworkAccessBroadcast("0C0000000001");
        // Half a second of idling gives a wrongly accepted broadcast time to produce a request
        // before the count is compared.
        LinkPanel.idle(500);
        assertEquals("a broadcast for another panel is ignored", requests, GATEWAY.received("/network_access/request").size());

        GATEWAY.pushNetworkAccessBroadcast(LinkPanel.MAC);
        assertEquals("认证成功", reply.value());
        assertTrue(HDLLink.getInstance().checkIfCertified());
        HDLLinkConfig config = HDLLinkConfig.getInstance();
        assertEquals(GATEWAY.getGatewayId(), config.getGatewayId());
        assertEquals(GATEWAY.getLocalSecret(), config.getLocalSecret());
        assertEquals(GATEWAY.getHost(), config.getIpAddress());
        assertEquals(GATEWAY.getHomeId(), config.getHomeId());
        // The SDK's parent OID is the gateway's own OID, the gateway id with an OID- prefix.
        assertEquals("OID-" + GATEWAY.getGatewayId(), HDLLink.getInstance().getParentOid());
        assertEquals(LinkPanel.OID, GATEWAY.getPanelOid());
    }

    @Test
    public void authenticationToAKnownIpReportsEachRefusal() {
        LinkPanel.init();
        try {
            GATEWAY.setSupplier("other-maker");
            // Each cause reports its own code: 124015 for a foreign supplier, 124013 for a MAC key
            // the gateway holds differently, and -2006 when the gateway is unregistered.
            assertEquals(124015, authenticate(GATEWAY.getHost()));
            GATEWAY.setSupplier(null);
            GATEWAY.addDeviceKey(LinkPanel.MAC, "another-mac-key-0123456789abcdef");
            assertEquals(124013, authenticate(GATEWAY.getHost()));
            GATEWAY.clearDeviceKeys();
            GATEWAY.setRegistered(false);
            assertEquals(-2006, authenticate(GATEWAY.getHost()));
        } finally {
            GATEWAY.setSupplier(null);
            GATEWAY.clearDeviceKeys();
            GATEWAY.setRegistered(true);
        }
        // nothing answers on this loopback address
        assertEquals(-2004, authenticate("127.0.0.3"));
    }

    private static int authenticate(String ip) {
        Reply reply = new Reply();
        // errorCode() asserts that the attempt failed, so an unexpected success fails the test
        // here.
        HDLLink.getInstance().sendAuthenticateRequest(ip, LinkPanel.request(), reply);
        return reply.errorCode();
    }
}
