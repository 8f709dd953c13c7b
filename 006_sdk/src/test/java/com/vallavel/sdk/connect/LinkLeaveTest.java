package com.vallavel.sdk.connect;

import static com.vallavel.sdk.connect.LinkPanel.GATEWAY;
import static com.vallavel.sdk.connect.LinkPanel.lastReceived;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.vallavel.sdk.connect.LinkPanel.Reply;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 11 and the delete notify of job 13: leaving the network, by the panel's request or the gateway's notice. */
@RunWith(RobolectricTestRunner.class)
public class LinkLeaveTest {

    @Before
    public void join() {
        LinkPanel.joined();
    }

    @Test
    public void leavesOnRequestAndThenRefusesGatewayJobs() {
        Reply reply = new Reply();
        HDLLink.getInstance().deleteNetwork(LinkPanel.OID, false, reply);
        assertEquals("退网成功", reply.value());
        assertFalse(HDLLink.getInstance().checkIfCertified());
        LinkPanel.waitFor(() -> GATEWAY.getPanelOid() == null, 5);

        Reply devices = new Reply();
        HDLLink.getInstance().getDeviceList(devices);
        assertEquals(-2005, devices.errorCode());
    }

    @Test
    public void leavesOnTheGatewaysDeleteNotifyAndTellsTheListener() throws Exception {
        Reply listener = new Reply();
        HDLLink.getInstance().setDeleteNetworkListener(listener);
        try {
            GATEWAY.pushDeleteNotify();
            assertEquals("退网成功", listener.value());
        } finally {
            HDLLink.getInstance().setDeleteNetworkListener(null);
        }
        assertFalse(HDLLink.getInstance().checkIfCertified());
        assertEquals(LinkPanel.OID, lastReceived("/thing/topo/delete/notify_reply")
                .getAsJsonArray("objects").get(0).getAsJsonObject().get("oid").getAsString());
        assertNull(GATEWAY.getPanelOid());
    }
}
