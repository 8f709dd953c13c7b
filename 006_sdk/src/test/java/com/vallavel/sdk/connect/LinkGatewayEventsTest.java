/*
 * Checks how the panel reacts to frames the gateway pushes unasked: a search, a new local secret
 * and a remote edit. Each test pushes through GATEWAY and then waits, idling the main looper,
 * until the panel's answer reaches the gateway or its config changes.
 */
package com.vallavel.sdk.connect;

import static com.vallavel.sdk.connect.LinkPanel.GATEWAY;
import static com.vallavel.sdk.connect.LinkPanel.ask;
import static com.vallavel.sdk.connect.LinkPanel.lastReceived;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.vallavel.sdk.connect.config.HDLLinkConfig;
import com.vallavel.sdk.connect.socket.HDLSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** What the panel does when the gateway searches, changes the secret or edits the panel remotely. */
@RunWith(RobolectricTestRunner.class)
public class LinkGatewayEventsTest {

    @Before
    public void join() {
        LinkPanel.joined();
    }

    @Test
    public void answersTheGatewaysSearchWithItsOwnInfo() throws Exception {
        // Counted before the push, so the wait notices the new reply even when earlier tests left
        // some behind.
        int replies = GATEWAY.received("/user/all/custom/gateway/search_reply").size();
        GATEWAY.pushSearch();
        LinkPanel.waitFor(() -> GATEWAY.received("/user/all/custom/gateway/search_reply").size() > replies, 5);
        JsonObject info = lastReceived("/user/all/custom/gateway/search_reply").getAsJsonObject("objects");
        assertEquals(LinkPanel.OID, info.get("oid").getAsString());
        assertEquals(LinkPanel.MAC, info.get("device_mac").getAsString());
        // The panel answers as a non-master device, with master sent as the string "false".
        assertEquals("false", info.get("master").getAsString());
    }

    @Test
    public void takesTheNewSecretSealedWithItsMacKey() throws Exception {
        // A time-based value differs from any secret set earlier in the JVM, so the wait cannot
        // pass on a stale value.
        String secret = "S" + Long.toString(System.nanoTime(), 36);
        // Pads or cuts to 16 characters; for example, "Sabc" becomes "Sabc000000000000".
        String padded = (secret + "0000000000000000").substring(0, 16);
        GATEWAY.pushSecretUpdate(padded);
        LinkPanel.waitFor(() -> padded.equals(HDLLinkConfig.getInstance().getLocalSecret()), 5);
        // both sides now encrypt with the new secret
        ask(HDLLink.getInstance()::getSceneList);
    }

    @Test
    public void storesTheHomeOfARemoteEditAndAnswersIt() throws Exception {
        String id = GATEWAY.pushRemoteEdit("H2");
        LinkPanel.waitFor(() -> "H2".equals(HDLLinkConfig.getInstance().getHomeId()), 5);
        LinkPanel.waitFor(() -> !GATEWAY.received("/custom/gateway/remote/edit_reply").isEmpty(), 5);
        // The reply carries the same id as the edit it answers.
        assertEquals(id, lastReceived("/custom/gateway/remote/edit_reply").get("id").getAsString());

        // answered by hand with a callback: one success, and the panel stays joined
        List<Object> results = new CopyOnWriteArrayList<>();
        HDLSocket.getInstance().gatewayRemoteEditReply(LinkPanel.OID, "E2", LinkPanel.collect(results));
        LinkPanel.waitFor(() -> !results.isEmpty(), 5);
        // Idling another 1.5 s lets any second callback arrive before results is compared.
        LinkPanel.idle(1500);
        assertEquals(List.of("回复成功"), results);
        assertTrue(HDLLink.getInstance().checkIfCertified());
    }
}
