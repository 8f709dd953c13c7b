package com.vallavel.sdk.connect;

import static com.vallavel.sdk.connect.LinkPanel.GATEWAY;
import static com.vallavel.sdk.connect.LinkPanel.ask;
import static com.vallavel.sdk.connect.LinkPanel.lastReceived;
import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.vallavel.sdk.connect.config.HDLLinkConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 13: what the panel does when the gateway searches, changes the secret or edits the panel remotely. */
@RunWith(RobolectricTestRunner.class)
public class LinkGatewayEventsTest {

    @Before
    public void join() {
        LinkPanel.joined();
    }

    @Test
    public void answersTheGatewaysSearchWithItsOwnInfo() throws Exception {
        int replies = GATEWAY.received("/user/all/custom/gateway/search_reply").size();
        GATEWAY.pushSearch();
        LinkPanel.waitFor(() -> GATEWAY.received("/user/all/custom/gateway/search_reply").size() > replies, 5);
        JsonObject info = lastReceived("/user/all/custom/gateway/search_reply").getAsJsonObject("objects");
        assertEquals(LinkPanel.OID, info.get("oid").getAsString());
        assertEquals(LinkPanel.MAC, info.get("device_mac").getAsString());
        assertEquals("false", info.get("master").getAsString());
    }

    @Test
    public void takesTheNewSecretSealedWithItsMacKey() throws Exception {
        String secret = "S" + Long.toString(System.nanoTime(), 36);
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
        assertEquals(id, lastReceived("/custom/gateway/remote/edit_reply").get("id").getAsString());
    }
}
