/*
 * LinkPanel.joined() takes the panel through SDK start, network access and the TCP login, after
 * which the test reads what the gateway last received on the broadcast and login topics. It checks
 * the announced oid and the third_party client type, then polls for the first heartbeat on the
 * panel's own topic.
 */
package com.vallavel.sdk.connect;

import static com.vallavel.sdk.connect.LinkPanel.GATEWAY;
import static com.vallavel.sdk.connect.LinkPanel.lastReceived;
import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** After HDLSdk.init and network access the panel announces itself, opens TCP, logs in and beats. */
@RunWith(RobolectricTestRunner.class)
public class LinkSessionTest {

    @Test
    public void announcesItselfThenLogsInOverTcpAndSendsHeartbeats() {
        LinkPanel.joined();
        JsonObject announce = lastReceived("/user/all/custom/gateway/broadcast").getAsJsonObject("objects");
        assertEquals(LinkPanel.OID, announce.get("oid").getAsString());
        JsonObject login = lastReceived("/user/" + GATEWAY.getGatewayId() + "/custom/gateway/login").getAsJsonObject("objects");
        assertEquals("third_party", login.get("clientType").getAsString());
        // Polls for up to 15 s until any message has arrived on the heartbeat topic under the
        // panel's oid.
        LinkPanel.waitFor(() -> !GATEWAY.received("/user/" + LinkPanel.OID + "/custom/gateway/heartbeat").isEmpty(), 15);
    }
}
