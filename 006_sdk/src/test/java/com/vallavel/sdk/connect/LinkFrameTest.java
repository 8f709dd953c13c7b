/*
 * Tests the framing and socket layer that every job relies on. A frame is a Topic line and a
 * Length line, a blank line, then a body. Once a local secret is stored, the body is AES-encrypted
 * with it, except on the network access, search and broadcast topics. LinkMessageDecoder must
 * rebuild frames whatever the read boundaries are and skip a header it cannot parse. TcpClient
 * must pass bytes through its codec when it has one, and a TCP lookup must skip a disconnected
 * client. A UdpSocketBoot's receive thread must end when the boot closes, and a boot sharing the
 * pool's socket must keep receiving after the other boot closes that socket.
 */
package com.vallavel.sdk.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.vallavel.sdk.common.event.EventDispatcher;
import com.vallavel.sdk.common.event.EventListener;
import com.vallavel.sdk.connect.bean.LinkRequest;
import com.vallavel.sdk.connect.bean.LinkResponse;
import com.vallavel.sdk.connect.protocol.LinkMessageDecoder;
import com.vallavel.sdk.connect.utils.AesUtil;
import com.vallavel.sdk.socket.SocketOptions;
import com.vallavel.sdk.socket.SocketPool;
import com.vallavel.sdk.socket.client.TcpClient;
import com.vallavel.sdk.socket.client.UdpClient;
import com.vallavel.sdk.socket.codec.IHandleMessage;
import com.vallavel.sdk.socket.codec.MessagePipeLine;
import com.vallavel.sdk.socket.codec.MessageToByteEncoder;
import com.vallavel.sdk.socket.listener.SendListener;
import com.vallavel.sdk.socket.udp.UdpSocketBoot;
import com.vallavel.sdk.socket.udp.UdpSocketOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/** The rules every job rests on: which topics are encrypted, decoding frames from a byte stream, and the socket clients. */
@RunWith(RobolectricTestRunner.class)
public class LinkFrameTest {

    @Test
    public void onceASecretIsStoredOnlyNetworkAccessSearchAndBroadcastTopicsStayPlain() {
        // joined() leaves a local secret stored, and that is what switches the other topics to
        // encryption.
        LinkPanel.joined();
        String body = "{\"id\":\"F1\"}";
        for (String topic : new String[]{"/user/all/custom/device/network_access/request", "/user/all/custom/gateway/search",
                "/user/all/custom/gateway/broadcast"}) {
            // A plain topic ends with the body exactly as given, read as UTF-8.
            assertTrue(topic, new String(new LinkRequest(topic, body).getSendBytes(), StandardCharsets.UTF_8).endsWith(body));
        }
        byte[] frame = new LinkRequest("/user/gw/custom/device/list/get", body).getSendBytes();
        // ISO-8859-1 maps each byte to exactly one char, so indexOf on this text gives byte
        // offsets even inside encrypted bytes.
        String text = new String(frame, StandardCharsets.ISO_8859_1);
        // The body starts 4 bytes after the first CRLF CRLF; for example, if that blank line sits
        // at offset 36, sealed runs from byte 40 to the end of the frame.
        byte[] sealed = Arrays.copyOfRange(frame, text.indexOf("\r\n\r\n") + 4, frame.length);
        // Length counts the encrypted bytes, not the 11 characters of the plain body.
        assertTrue(text.contains("Length:" + sealed.length + "\r\n"));
        // Decrypting with the gateway's secret gives the body back, so panel and gateway use the
        // same key.
        assertEquals(body, new String(AesUtil.aesDecrypt(sealed, LinkPanel.GATEWAY.getLocalSecret()), StandardCharsets.UTF_8));
    }

    @Test
    public void decodesFramesSplitAcrossReadsGluedTogetherOrAfterABadHeader() throws Exception {
        List<String> heard = new CopyOnWriteArrayList<>();
        // One listener on both topics records each frame's body in arrival order.
        EventListener listener = message -> heard.add(((LinkResponse) message).getData());
        EventDispatcher.getInstance().register("/test/a", listener);
        EventDispatcher.getInstance().register("/test/b", listener);
        try {
            // Each frame has a 27-byte header (15 for Topic, 10 for Length, 2 for the blank line)
            // and a 7-byte body, so a is 34 bytes and stream is 68.
            byte[] a = "Topic:/test/a\r\nLength:7\r\n\r\n{\"n\":1}".getBytes(StandardCharsets.UTF_8);
            byte[] b = "Topic:/test/b\r\nLength:7\r\n\r\n{\"n\":2}".getBytes(StandardCharsets.UTF_8);
            byte[] stream = new byte[a.length + b.length];
            System.arraycopy(a, 0, stream, 0, a.length);
            System.arraycopy(b, 0, stream, a.length, b.length);
            LinkMessageDecoder decoder = new LinkMessageDecoder();
            // The reads cover bytes 0 to 10 (mid-header), 10 to 39 (the rest of a plus the first 5
            // bytes of b) and 39 to 68, so the decoder must keep partial bytes between calls.
            decoder.read(Arrays.copyOfRange(stream, 0, 10), "127.0.0.2");
            decoder.read(Arrays.copyOfRange(stream, 10, a.length + 5), "127.0.0.2");
            decoder.read(Arrays.copyOfRange(stream, a.length + 5, stream.length), "127.0.0.2");
            // waitFor idles the main looper while polling, which gives delivery that is posted
            // there or made on another thread time to arrive.
            LinkPanel.waitFor(() -> heard.size() == 2, 5);
            assertEquals(List.of("{\"n\":1}", "{\"n\":2}"), heard);

            // a header whose length is no number is dropped, and the frames after it still come
            decoder.read("Topic:/test/a\r\nLength:7x\r\n\r\n".getBytes(StandardCharsets.UTF_8), "127.0.0.2");
            // b must decode on its own, which shows the dropped header left nothing behind to
            // prefix it.
            decoder.read(b, "127.0.0.2");
            LinkPanel.waitFor(() -> heard.size() == 3, 5);
        } finally {
            EventDispatcher.getInstance().remove("/test/a", listener);
            EventDispatcher.getInstance().remove("/test/b", listener);
        }
    }

    @Test
    public void aTcpClientWritesWhatItsCodecMakesAndALookupSkipsADisconnectedClient() throws Exception {
        // Port 0 on loopback takes a free port; a backlog of 5 lets both clients connect before
        // either is accepted.
        try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
            MessagePipeLine codec = new MessagePipeLine();
            codec.add(new MessageToByteEncoder() {
                @Override
                protected byte[] encode(byte[] msg) {
                    // Appending "!" lets the test tell coded output from raw bytes.
                    return (new String(msg, StandardCharsets.UTF_8) + "!").getBytes(StandardCharsets.UTF_8);
                }
            });
            TcpClient coded = tcpClient(server.getLocalPort(), codec);
            TcpClient plain = tcpClient(server.getLocalPort(), null);
            coded.connect();
            plain.connect();
            // The test takes first as coded's connection and second as plain's, in connect order.
            try (Socket first = server.accept(); Socket second = server.accept()) {
                coded.sendMsg("a".getBytes(StandardCharsets.UTF_8));
                plain.sendMsg("b".getBytes(StandardCharsets.UTF_8));
                coded.disconnect();
                // Both clients share host and port, so returning plain shows that the lookup
                // passes over the disconnected one.
                assertSame(plain, TcpClient.getTcpClientByIP("127.0.0.1", server.getLocalPort()));
                plain.disconnect();
                // readAllBytes returns only once the client has closed its side, so both
                // disconnects must come before these reads.
                assertEquals("a!", new String(first.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
                assertEquals("b", new String(second.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
            }
        }
    }

    @Test
    public void aClosedUdpBootEndsItsReceiveThreadAndReportsAFailedSend() throws Exception {
        // Threads are counted by their stack frames, so threads left over by other tests only
        // raise the baseline.
        int before = udpReceiveThreads();
        UdpSocketBoot boot = UdpClient.init("127.0.0.1", 0, new UdpSocketOptions());
        boot.bind();
        LinkPanel.waitFor(() -> udpReceiveThreads() == before + 1, 5);
        // Closing must end the receive thread, which brings the count back to the baseline.
        boot.close();
        LinkPanel.waitFor(() -> udpReceiveThreads() == before, 5);

        AtomicBoolean failed = new AtomicBoolean();
        // The assertion straight after the call shows onError runs before sendMsg returns on a
        // closed boot.
        boot.sendMsg("127.0.0.1", 9, "Topic:/t\r\nLength:2\r\n\r\n{}".getBytes(StandardCharsets.UTF_8), new SendListener() {
            @Override
            public void onSucceed() {
            }

            @Override
            public void onError() {
                failed.set(true);
            }
        });
        assertTrue(failed.get());
    }

    @Test
    public void aUdpBootGoesOnReceivingAfterAnotherClosesTheirSharedSocket() throws Exception {
        int before = udpReceiveThreads();
        List<String> heard = new CopyOnWriteArrayList<>();
        UdpSocketOptions options = new UdpSocketOptions();
        options.setHandleMessage(new IHandleMessage() {
            @Override
            public void read(byte[] message, String address) {
                heard.add(new String(message, StandardCharsets.UTF_8));
            }

            @Override
            public byte[] write(byte[] message) {
                return message;
            }
        });
        // closing has default options and no handler; staying records each datagram's text.
        UdpSocketBoot closing = UdpClient.init("127.0.0.1", 0, new UdpSocketOptions());
        UdpSocketBoot staying = UdpClient.init("127.0.0.1", 0, options);
        closing.bind();
        staying.bind(); // the pool hands both the same socket
        // Closing one boot closes the socket that both boots got from the pool.
        closing.close();
        try (DatagramSocket gateway = new DatagramSocket(new InetSocketAddress("127.0.0.2", 0))) {
            // the pool's new socket for the address, which the staying client takes
            int port = SocketPool.getInstance().getUdpSocket(new InetSocketAddress("127.0.0.1", 0)).getLocalPort();
            // Sent from a different loopback address to the port the staying boot now listens on.
            gateway.send(new DatagramPacket(new byte[]{'h', 'i'}, 2, InetAddress.getByName("127.0.0.1"), port));
            LinkPanel.waitFor(() -> heard.contains("hi"), 5);
        } finally {
            // Closed in finally, so a failed wait does not leave a receive thread that would skew
            // other tests' thread counts.
            staying.close();
        }
        LinkPanel.waitFor(() -> udpReceiveThreads() == before, 5);
    }

    private static TcpClient tcpClient(int port, IHandleMessage codec) throws Exception {
        // The host, port and options constructor is opened by reflection; a null handler means
        // bytes are sent as given.
        Constructor<TcpClient> make = TcpClient.class.getDeclaredConstructor(String.class, int.class, SocketOptions.class);
        make.setAccessible(true);
        SocketOptions options = new SocketOptions();
        options.setHandleMessage(codec);
        return make.newInstance("127.0.0.1", port, options);
    }

    private static int udpReceiveThreads() {
        // Matches frames whose class name starts with UdpSocketBoot$, that is, its nested or
        // anonymous classes, such as the receive loop.
        return (int) Thread.getAllStackTraces().values().stream()
                .filter(stack -> Arrays.stream(stack).anyMatch(frame -> frame.getClassName().startsWith(UdpSocketBoot.class.getName() + "$")))
                .count();
    }
}
