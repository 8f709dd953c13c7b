package com.vallavel.sdk.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vallavel.sdk.common.event.EventDispatcher;
import com.vallavel.sdk.common.event.EventListener;
import com.vallavel.sdk.connect.bean.LinkRequest;
import com.vallavel.sdk.connect.bean.LinkResponse;
import com.vallavel.sdk.connect.protocol.LinkMessageDecoder;
import com.vallavel.sdk.connect.utils.AesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The rules every job rests on: which topics are encrypted, and decoding frames from a byte stream. */
@RunWith(RobolectricTestRunner.class)
public class LinkFrameTest {

    @Test
    public void onceASecretIsStoredOnlyNetworkAccessSearchAndBroadcastTopicsStayPlain() {
        LinkPanel.joined();
        String body = "{\"id\":\"F1\"}";
        for (String topic : new String[]{"/user/all/custom/device/network_access/request", "/user/all/custom/gateway/search",
                "/user/all/custom/gateway/broadcast"}) {
            assertTrue(topic, new String(new LinkRequest(topic, body).getSendBytes(), StandardCharsets.UTF_8).endsWith(body));
        }
        byte[] frame = new LinkRequest("/user/gw/custom/device/list/get", body).getSendBytes();
        String text = new String(frame, StandardCharsets.ISO_8859_1);
        byte[] sealed = Arrays.copyOfRange(frame, text.indexOf("\r\n\r\n") + 4, frame.length);
        assertTrue(text.contains("Length:" + sealed.length + "\r\n"));
        assertEquals(body, new String(AesUtil.aesDecrypt(sealed, LinkPanel.GATEWAY.getLocalSecret()), StandardCharsets.UTF_8));
    }

    @Test
    public void decodesFramesSplitAcrossReadsAndGluedTogether() throws Exception {
        List<String> heard = new CopyOnWriteArrayList<>();
        EventListener listener = message -> heard.add(((LinkResponse) message).getData());
        EventDispatcher.getInstance().register("/test/a", listener);
        EventDispatcher.getInstance().register("/test/b", listener);
        try {
            byte[] a = "Topic:/test/a\r\nLength:7\r\n\r\n{\"n\":1}".getBytes(StandardCharsets.UTF_8);
            byte[] b = "Topic:/test/b\r\nLength:7\r\n\r\n{\"n\":2}".getBytes(StandardCharsets.UTF_8);
            byte[] stream = new byte[a.length + b.length];
            System.arraycopy(a, 0, stream, 0, a.length);
            System.arraycopy(b, 0, stream, a.length, b.length);
            LinkMessageDecoder decoder = new LinkMessageDecoder();
            decoder.read(Arrays.copyOfRange(stream, 0, 10), "127.0.0.2");
            decoder.read(Arrays.copyOfRange(stream, 10, a.length + 5), "127.0.0.2");
            decoder.read(Arrays.copyOfRange(stream, a.length + 5, stream.length), "127.0.0.2");
            LinkPanel.waitFor(() -> heard.size() == 2, 5);
            assertEquals(List.of("{\"n\":1}", "{\"n\":2}"), heard);
        } finally {
            EventDispatcher.getInstance().remove("/test/a", listener);
            EventDispatcher.getInstance().remove("/test/b", listener);
        }
    }
}
