package com.vallavel.sdk.connect;

import static com.vallavel.sdk.connect.LinkPanel.GATEWAY;
import static org.junit.Assert.assertEquals;

import com.vallavel.sdk.connect.LinkPanel.Reply;
import com.vallavel.sdk.connect.bean.response.GatewaySearchBean;
import com.vallavel.sdk.connect.socket.HDLAuthSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Finding the authenticated gateway by multicast and by broadcast; a search without an id ends in a timeout. */
@RunWith(RobolectricTestRunner.class)
public class LinkSearchTest {

    @Test
    public void findsTheAuthenticatedGatewayByMulticastAndByBroadcast() {
        LinkPanel.joined();
        // the search without an id, run first, reports its end to its own callback
        Reply withoutId = new Reply();
        HDLAuthSocket.getInstance().searchGateway(GATEWAY.getHost(), 8585, withoutId);
        assertEquals(-2007, withoutId.errorCode());

        Reply multicast = new Reply();
        HDLLink.getInstance().searchGatewayMulticast(multicast);
        GatewaySearchBean found = (GatewaySearchBean) multicast.value();
        assertEquals(GATEWAY.getGatewayId(), found.getGatewayId());
        assertEquals(GATEWAY.getHost(), found.getIp_address());

        Reply broadcast = new Reply();
        HDLLink.getInstance().searchGatewayBroadcast(broadcast);
        assertEquals(GATEWAY.getGatewayId(), ((GatewaySearchBean) broadcast.value()).getGatewayId());
    }
}
