/*
 * Checks leaving the network, both by deleteNetwork from the panel (with or without a callback,
 * and forced) and by a delete notify from the gateway. After each leave the SDK must report itself
 * uncertified and the gateway must forget the panel's OID. joined() before each test
 * re-authenticates when the previous test left the panel out.
 */
package com.vallavel.sdk.connect;

import static com.vallavel.sdk.connect.LinkPanel.GATEWAY;
import static com.vallavel.sdk.connect.LinkPanel.lastReceived;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.vallavel.sdk.connect.LinkPanel.Reply;
import com.vallavel.sdk.connect.socket.HDLSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Leaving the network, by the panel's request or the gateway's delete notify. */
@RunWith(RobolectricTestRunner.class)
public class LinkLeaveTest {

    @Before
    public void join() {
        LinkPanel.joined();
    }

    @Test
    public void leavesOnRequestWithOneResultAndThenRefusesGatewayJobs() {
        // A joined panel has a non-empty parent OID, which leaving resets to an empty string.
        assertFalse(HDLLink.getInstance().getParentOid().isEmpty());
        List<Object> results = new CopyOnWriteArrayList<>();
        HDLLink.getInstance().deleteNetwork(LinkPanel.OID, false, LinkPanel.collect(results));
        LinkPanel.waitFor(() -> !results.isEmpty(), 15);
        // The extra idle catches a duplicate callback before results is compared with a single
        // entry.
        LinkPanel.idle(1500);
        assertEquals(List.of("退网成功"), results);
        assertFalse(HDLLink.getInstance().checkIfCertified());
        assertEquals("", HDLLink.getInstance().getParentOid());
        LinkPanel.waitFor(() -> GATEWAY.getPanelOid() == null, 5);

        Reply devices = new Reply();
        HDLLink.getInstance().getDeviceList(devices);
        // After leaving, jobs to the gateway fail with -2005.
        assertEquals(-2005, devices.errorCode());
    }

    @Test
    public void forcedAndUncalledBackLeavesReachTheGatewayAndClearTheConfig() {
        // Even without a callback the leave must be sent and the config cleared.
        HDLLink.getInstance().deleteNetwork(LinkPanel.OID, false, null);
        LinkPanel.waitFor(() -> GATEWAY.getPanelOid() == null, 5);
        // the config is cleared once the send is reported, which may come after the gateway has acted
        LinkPanel.waitFor(() -> !HDLLink.getInstance().checkIfCertified(), 5);

        LinkPanel.joined();
        Reply forced = new Reply();
        // With force set, success is reported and the config is already cleared when value()
        // returns; the gateway's record is waited for separately.
        HDLLink.getInstance().deleteNetwork(LinkPanel.OID, true, forced);
        assertEquals("退网成功", forced.value());
        assertFalse(HDLLink.getInstance().checkIfCertified());
        LinkPanel.waitFor(() -> GATEWAY.getPanelOid() == null, 5);
    }

    @Test
    public void anEmptyIdWithoutCallbackLeavesTheConfig() {
        // An empty OID with no callback must do nothing on any of these calls, so the panel stays
        // certified.
        HDLLink.getInstance().deleteNetwork("", false, null);
        HDLSocket.getInstance().deleteNetwork("", null);
        HDLSocket.getInstance().gatewayRemoteEditReply("", "E1", null);
        assertTrue(HDLLink.getInstance().checkIfCertified());
    }

    @Test
    public void leavesOnTheGatewaysDeleteNotifyAndTellsTheListener() throws Exception {
        Reply listener = new Reply();
        // The Reply doubles as a DeleteNetworkListener and is removed in finally, so later tests
        // are not notified.
        HDLLink.getInstance().setDeleteNetworkListener(listener);
        try {
            GATEWAY.pushDeleteNotify();
            assertEquals("退网成功", listener.value());
        } finally {
            HDLLink.getInstance().setDeleteNetworkListener(null);
        }
        assertFalse(HDLLink.getInstance().checkIfCertified());
        // The panel answers the notify with its own OID in the first object of the reply.
        assertEquals(LinkPanel.OID, lastReceived("/thing/topo/delete/notify_reply")
                .getAsJsonArray("objects").get(0).getAsJsonObject().get("oid").getAsString());
        assertNull(GATEWAY.getPanelOid());
    }
}
