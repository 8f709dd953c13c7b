/*
 * Checks the raw send calls and the all-topics listener. udpSendMsg and tcpSendMsg take a topic
 * and a JSON body, and they succeed with the frame on topic + "_reply", whose body carries the
 * request's id. The second test holds the dispatcher's monitor to show that a listener removed
 * during a post still hears that post.
 */
package com.vallavel.sdk.connect;

import static com.vallavel.sdk.connect.LinkPanel.GATEWAY;
import static com.vallavel.sdk.connect.LinkPanel.json;
import static org.junit.Assert.assertEquals;

import com.vallavel.sdk.common.event.EventDispatcher;
import com.vallavel.sdk.common.event.EventListener;
import com.vallavel.sdk.connect.LinkPanel.Reply;
import com.vallavel.sdk.connect.bean.LinkResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Raw UDP and TCP messages wait for topic + "_reply"; the all-topics listener hears every frame. */
@RunWith(RobolectricTestRunner.class)
public class LinkMessagingTest {

    @Test
    public void rawMessagesGetTheirRepliesAndTheAllTopicsListenerHearsPushes() throws Exception {
        LinkPanel.joined();
        String scenes = "/user/" + GATEWAY.getGatewayId() + "/custom/scene/list/get";
        Reply udp = new Reply();
        HDLLink.getInstance().udpSendMsg(scenes, "{\"id\":\"U1\"}", udp);
        // The UDP callback gets the whole LinkResponse, topic and data included.
        LinkResponse response = (LinkResponse) udp.value();
        assertEquals(scenes + "_reply", response.getTopic());
        // The reply's id matches the one sent, which ties the answer to its request.
        assertEquals("U1", json(response.getData()).get("id").getAsString());

        Reply tcp = new Reply();
        HDLLink.getInstance().tcpSendMsg("/user/" + GATEWAY.getGatewayId() + "/custom/room/list/get", "{\"id\":\"T1\"}", tcp);
        // The TCP callback gets the body itself, which json() parses whether it arrives as a
        // string or a JSON element.
        assertEquals("T1", json(tcp.value()).get("id").getAsString());

        List<String> heard = new CopyOnWriteArrayList<>();
        EventListener listener = message -> heard.add(((LinkResponse) message).getTopic() + " " + ((LinkResponse) message).getData());
        // Registered only around one push and removed in finally, so it cannot hear frames from
        // other tests.
        HDLLink.getInstance().registerAllTopicsListener(listener);
        try {
            String notice = "/user/" + LinkPanel.OID + "/custom/notice";
            GATEWAY.push(notice, "{\"id\":\"N1\"}");
            LinkPanel.waitFor(() -> heard.contains(notice + " {\"id\":\"N1\"}"), 5);
        } finally {
            HDLLink.getInstance().removeAllTopicsListener(listener);
        }
    }

    @Test
    public void anAllTopicsListenerIsRemovedOnlyOnceNoPostIsRunning() throws Exception {
        EventDispatcher dispatcher = EventDispatcher.getInstance();
        List<Object> heard = new CopyOnWriteArrayList<>();
        EventListener listener = heard::add;
        dispatcher.registerAllTopicsListener(listener);
        synchronized (dispatcher) { // held as a post on another thread holds it
            dispatcher.removeAllTopicsListener(listener);
            // The sleep gives a removal that did not wait for the monitor time to take effect; the
            // post below must still reach the listener, so it has not.
            Thread.sleep(300);
            dispatcher.post("/test/during", "P1");
        }
        LinkPanel.waitFor(() -> heard.contains("P1"), 5);
    }
}
