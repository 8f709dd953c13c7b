/*
 * Robolectric tests that pin down single rules under the HDLLink calls. Some feed hand-built bytes
 * or responses straight into MessagePipeLine, callbacks and broadcast listeners. Others open
 * TcpClient or UdpClient against a LinkGatewayStandIn or plain JDK sockets, or reach LinkManager's
 * private constructor, fields and methods by reflection. @Before re-initialises HDLLink with
 * encryption off. @After turns encryption off again and removes every topic listener that listen()
 * registered, so no test leaks a secret or listener into the next.
 */
package com.vallavel.sdk.link;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.vallavel.link.pad.LinkManager;
import com.vallavel.sdk.link.config.HDLLinkConfig;
import com.vallavel.sdk.link.core.LinkCallBack;
import com.vallavel.sdk.link.core.LinkLongCallBack;
import com.vallavel.sdk.link.core.LinkRequest;
import com.vallavel.sdk.link.core.LinkResponse;
import com.vallavel.sdk.link.event.EventListener;
import com.vallavel.sdk.link.exception.HDLLinkException;
import com.vallavel.sdk.link.messge.MessagePipeLine;
import com.vallavel.sdk.link.model.device.bean.DeviceInfo;
import com.vallavel.sdk.link.model.device.bean.DeviceStatusChangeInfo;
import com.vallavel.sdk.link.model.device.callback.DeviceStatusBroadcastListener;
import com.vallavel.sdk.link.model.device.callback.FunctionListListener;
import com.vallavel.sdk.link.utils.AesUtil;
import com.vallavel.sdk.socket.client.SocketFactory;
import com.vallavel.sdk.socket.client.TcpClient;
import com.vallavel.sdk.socket.client.UdpClient;
import com.vallavel.sdk.socket.codec.IHandleMessage;
import com.vallavel.sdk.socket.core.SocketOptions;
import com.vallavel.sdk.socket.listener.StatusListener;
import com.vallavel.standin.link.LinkGatewayStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The rules the jobs rest on: framing, the AES topic rule, reply codes, the duplicate-push filter,
 * sending once alive and from onOpen, noticing a closed TCP peer, re-addressing a failed client, the
 * local login retried by the check, moving and reopening a live client, a bigger UDP read buffer, retrying a
 * failed open and ending timers.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkRulesTest {
    /**
     * 16 characters, so it works directly as the AES key in the decrypt check.
     */
    private static final String SECRET = "0123456789abcdef";
    private final List<EventListener<LinkResponse>> listeners = new ArrayList<>();

    @Before
    public void initWithoutSecret() {
        HDLLink.init(RuntimeEnvironment.getApplication());
        HDLLinkConfig.getInstance().enabledSecret(false);
    }

    @After
    public void removeListeners() {
        HDLLinkConfig.getInstance().enabledSecret(false);
        listeners.forEach(HDLLink::removeEvent);
    }

    /**
     * Returns a queue the topic listener fills. Tests poll it with a timeout, so a missing message
     * fails instead of blocking.
     */
    private LinkedBlockingQueue<LinkResponse> listen(String topic) {
        LinkedBlockingQueue<LinkResponse> received = new LinkedBlockingQueue<>();
        EventListener<LinkResponse> listener = new EventListener<LinkResponse>() {
            @Override
            public void onMessage(LinkResponse o) {
                received.add(o);
            }

            @Override
            public void onCancel() {
            }
        };
        listeners.add(listener);
        HDLLink.registerEvent(topic, listener);
        return received;
    }

    private static LinkResponse response(String topic, String data) {
        LinkResponse response = new LinkResponse();
        response.setTopic(topic);
        response.setData(data);
        return response;
    }

    @Test
    public void framesAreCutAcrossChunksByTheirUtf8Length() throws Exception {
        LinkedBlockingQueue<LinkResponse> one = listen("/t/one");
        LinkedBlockingQueue<LinkResponse> two = listen("/t/two");
        // Each Chinese character takes three bytes in UTF-8. The 14-character body is therefore 20
        // bytes, and a parser that counted characters would cut the frame in the wrong place.
        String chinese = "{\"name\":\"客厅灯\"}";
        byte[] first = new LinkRequest("/t/one", chinese).getMessage();
        byte[] second = new LinkRequest("/t/two", "{\"id\":\"2\"}").getMessage();
        // Both frames are joined into one byte stream, as they would arrive on a TCP link.
        byte[] stream = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, stream, first.length, second.length);
        MessagePipeLine pipeLine = new MessagePipeLine();
        // cut inside the first header, then inside the first body together with the second header
        int[] cuts = {0, 10, first.length - 3, first.length + 5, stream.length};
        for (int i = 0; i + 1 < cuts.length; i++) {
            // No peer address or ports are passed; only the bytes matter for framing.
            pipeLine.read(Arrays.copyOfRange(stream, cuts[i], cuts[i + 1]), null, 0, null, 0);
        }
        assertEquals(chinese, one.poll(5, TimeUnit.SECONDS).getData());
        assertEquals("{\"id\":\"2\"}", two.poll(5, TimeUnit.SECONDS).getData());
    }

    @Test
    public void aesCoversEveryTopicButSearchAndNetworkAccess() throws Exception {
        // Enables AES for the frames built below.
        HDLLink.setLocalSecret(SECRET);
        String body = "{\"id\":\"1\"}";
        String search = new String(new LinkRequest("/user/all/custom/gateway/search", body).getMessage(), StandardCharsets.UTF_8);
        // Even with the secret on, the search topic's body stays plain text after the header.
        assertTrue(search.endsWith("\r\n\r\n" + body));
        assertFalse(HDLLinkConfig.getInstance().isTopicEncrypt("/user/all/custom/device/network_access/request_reply"));

        byte[] login = new LinkRequest("/user/gw01/custom/gateway/login", body).getMessage();
        // The body is 10 bytes but the header says 16, so Length counts the encrypted bytes. The
        // header is ASCII, so head.length() is also its byte offset.
        String head = "Topic:/user/gw01/custom/gateway/login\r\nLength:16\r\n\r\n";
        byte[] cipher = Arrays.copyOfRange(login, head.length(), login.length);
        assertEquals(head, new String(login, 0, head.length(), StandardCharsets.UTF_8));
        assertArrayEquals(body.getBytes(StandardCharsets.UTF_8), AesUtil.aesDecrypt(cipher, SECRET));

        LinkedBlockingQueue<LinkResponse> replies = listen("/user/gw01/custom/gateway/login");
        // Feeding the encrypted frame back in must hand the listener the decrypted body.
        new MessagePipeLine().read(login, null, 0, null, 0);
        assertEquals(body, replies.poll(5, TimeUnit.SECONDS).getData());
    }

    @Test
    public void replyCodesDecideBetweenSuccessAndError() {
        List<Object> results = new ArrayList<>();
        // made from a class that binds T one level up, as the SDK's own listeners are
        LinkCallBack<List<DeviceInfo>> callBack = new FunctionListListener() {
            @Override
            public void onSuccess(List<DeviceInfo> data) {
                results.add(data.get(0).getSid());
            }

            @Override
            public void onError(HDLLinkException e) {
                results.add(e.getCode());
            }
        };
        // The five replies are: no code (success), code 200 (success), code 500 (error 500), empty
        // (-6004) and non-JSON (-6003). The onFailure call then reports -6000 even though it was
        // given -6001.
        String objects = "\"objects\":[{\"sid\":\"s1\"}]";
        for (String reply : new String[]{"{\"id\":\"1\"," + objects + "}", "{\"code\":200," + objects + "}",
                "{\"code\":500," + objects + "}", "", "not json"}) {
            // The second argument is null; only the response is used here.
            callBack.onSucceed(response("t_reply", reply), null);
        }
        callBack.onFailure(new HDLLinkException(-6001));
        assertEquals(Arrays.asList("s1", "s1", 500, -6004, -6003, -6000), results);

        results.clear();
        // The long callback must parse a 200 reply the same way. Its onSuccess also receives an
        // event listener.
        new DeviceListLongCallBack() {
            @Override
            public void onSuccess(List<DeviceInfo> data, EventListener eventListener) {
                results.add(data.get(0).getSid());
            }

            @Override
            public void onError(HDLLinkException e) {
                results.add(e.getCode());
            }
        }.onSucceed(response("t_reply", "{\"code\":200," + objects + "}"), null);
        assertEquals(List.of("s1"), results);
    }

    /**
     * T is bound here, so the anonymous callback above gets its type argument from its
     * superclass's superclass rather than its direct one.
     */
    private abstract static class DeviceListLongCallBack extends LinkLongCallBack<List<DeviceInfo>> {
    }

    @Test
    public void aRepeatedPushIsDroppedButANewTimeStampIsNot() {
        AtomicInteger changes = new AtomicInteger();
        DeviceStatusBroadcastListener listener = new DeviceStatusBroadcastListener() {
            @Override
            public void onDeviceStatusChange(List<DeviceStatusChangeInfo> msgs) {
                changes.incrementAndGet();
            }
        };
        // Every push carries id p1, so only the time stamp differs between them.
        String push = "{\"id\":\"p1\",\"time_stamp\":\"%s\",\"objects\":[{\"sid\":\"s1\",\"status\":[]}]}";
        // The second "1" repeats the first push exactly and is dropped; "2" is new and passes,
        // giving two changes.
        for (String timeStamp : new String[]{"1", "1", "2"}) {
            // onMessage is called directly, so the filter is tested without any socket.
            listener.onMessage(response("/base/gw01/thing/property/up", String.format(push, timeStamp)));
        }
        assertEquals(2, changes.get());
    }

    @Test
    public void aTcpClientSendsOnceAliveAndFromOnOpenAndNoticesAClosedPeer() throws Exception {
        LinkGatewayStandIn gateway = new LinkGatewayStandIn("gw01");
        gateway.start();
        CountDownLatch opened = new CountDownLatch(1);
        CountDownLatch closed = new CountDownLatch(1);
        SocketOptions options = new SocketOptions();
        options.setHandleMessage(new MessagePipeLine());
        // doOpen is overridden to send right after the socket connects, which puts that send ahead
        // of onOpen's.
        TcpClient client = new TcpClient(new InetSocketAddress(LinkGatewayStandIn.HOST, LinkGatewayStandIn.TCP_PORT), options) {
            @Override
            public void doOpen() throws Exception {
                super.doOpen();
                // another thread's send as soon as the socket is alive, before onOpen
                send(new LinkRequest("/user/gw01/custom/gateway/login", "{\"objects\":{\"clientType\":\"alive\"}}"));
            }
        };
        client.addStatusListener(new StatusListener() {
            @Override
            public void onOpen(SocketFactory socketFactory) {
                socketFactory.send(new LinkRequest("/user/gw01/custom/gateway/login", "{\"objects\":{\"clientType\":\"onOpen\"}}"));
                opened.countDown();
            }

            @Override
            public void onClosed(Throwable tr) {
                closed.countDown();
            }

            @Override
            public void onFailure(Throwable tr) {
            }
        });
        try {
            // The 200 ms sleep gives a wrongly reported close time to arrive before the count is
            // checked.
            client.close(); // not open yet: nothing to report
            Thread.sleep(200);
            assertEquals(1, closed.getCount());
            client.open();
            assertTrue(opened.await(5, TimeUnit.SECONDS));
            // Polls up to 5 s for both sends to be recorded.
            for (int i = 0; i < 50 && gateway.getLogins().size() < 2; i++) {
                Thread.sleep(100);
            }
            // Both logins must arrive, the alive-time send first, and neither may be lost.
            assertEquals(List.of("{\"clientType\":\"alive\"}", "{\"clientType\":\"onOpen\"}"), gateway.getLogins());
            // Stopping the gateway must reach onClosed, and isAlive must turn false.
            gateway.stop();
            assertTrue(closed.await(5, TimeUnit.SECONDS));
            assertFalse(client.isAlive());
        } finally {
            client.clear();
            gateway.stop();
        }
    }

    @Test
    public void aReAddressedClientWhoseOpenFailedOpensOnceAndLogsIn() throws Exception {
        LinkGatewayStandIn gateway = new LinkGatewayStandIn("gw01");
        gateway.start();
        HDLLink.setCacheGatewayID("gw01");
        LinkManager manager = newLinkManager();
        Method connectTcp = LinkManager.class.getDeclaredMethod("connectTcp", InetSocketAddress.class);
        connectTcp.setAccessible(true);
        Field tcpClient = LinkManager.class.getDeclaredField("mTcpClient");
        tcpClient.setAccessible(true);
        connectTcp.invoke(manager, new InetSocketAddress(LinkGatewayStandIn.HOST, 9)); // nothing listens
        // The sleep lets the failed open finish before the client is read and a listener added.
        Thread.sleep(500);
        TcpClient client = (TcpClient) tcpClient.get(manager);
        AtomicInteger opens = new AtomicInteger();
        // Added after the failed attempt, so only opens of the re-addressed connection are
        // counted.
        client.addStatusListener(counting(opens, new AtomicInteger()));
        try {
            connectTcp.invoke(manager, new InetSocketAddress(LinkGatewayStandIn.HOST, LinkGatewayStandIn.TCP_PORT));
            for (int i = 0; i < 50 && !manager.isLoginSuccess(); i++) {
                Thread.sleep(100);
            }
            // The extra 1.5 s lets a late second open show up in the count before it is checked.
            Thread.sleep(1500);
            assertTrue(manager.isLoginSuccess());
            assertEquals(1, opens.get());
            assertTrue(client.isAlive());
        } finally {
            client.clear();
            gateway.stop();
        }
    }

    /**
     * Builds a fresh LinkManager through its private constructor, so each test starts from unset
     * fields.
     */
    private static LinkManager newLinkManager() throws Exception {
        Constructor<LinkManager> constructor = LinkManager.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    @Test
    public void theCheckLogsInAnOpenLocalLinkWhileNoMainLoginSucceeded() throws Exception {
        LinkGatewayStandIn gateway = new LinkGatewayStandIn("gw01");
        gateway.start();
        HDLLink.setCacheGatewayID("gw01");
        LinkManager manager = newLinkManager();
        SocketOptions options = new SocketOptions();
        options.setHandleMessage(new MessagePipeLine());
        TcpClient local = new TcpClient(new InetSocketAddress(LinkGatewayStandIn.HOST, LinkGatewayStandIn.TCP_PORT), options);
        try {
            local.open();
            // Waits up to 5 s for the socket to be alive before handing it to the manager.
            for (int i = 0; i < 50 && !local.isAlive(); i++) {
                Thread.sleep(100);
            }
            // the local link is open but not logged in, as after a failed local login
            Field localTcpClient = LinkManager.class.getDeclaredField("mLocalTcpClient");
            localTcpClient.setAccessible(true);
            localTcpClient.set(manager, local);
            // check is called once directly instead of waiting for its next scheduled run.
            Method check = LinkManager.class.getDeclaredMethod("check");
            check.setAccessible(true);
            check.invoke(manager);
            for (int i = 0; i < 50 && !manager.isLocalLoginSuccess(); i++) {
                Thread.sleep(100);
            }
            assertTrue(manager.isLocalLoginSuccess());
            assertFalse(manager.isLoginSuccess());
        } finally {
            manager.stop();
            gateway.stop();
        }
    }

    /**
     * Counts onOpen and onClosed calls and ignores failures.
     */
    private static StatusListener counting(AtomicInteger opens, AtomicInteger closes) {
        return new StatusListener() {
            @Override
            public void onOpen(SocketFactory socketFactory) {
                opens.incrementAndGet();
            }

            @Override
            public void onClosed(Throwable tr) {
                closes.incrementAndGet();
            }

            @Override
            public void onFailure(Throwable tr) {
            }
        };
    }

    /**
     * Polls up to 5 s, then asserts equality, so overshooting the expected count fails as well as
     * falling short.
     */
    private static void waitFor(AtomicInteger count, int value) throws InterruptedException {
        for (int i = 0; i < 50 && count.get() < value; i++) {
            Thread.sleep(100);
        }
        assertEquals(value, count.get());
    }

    @Test
    public void aLiveTcpClientMovesToANewAddressAndReopens() throws Exception {
        InetAddress host = InetAddress.getByName(LinkGatewayStandIn.HOST);
        List<Socket> accepted = new ArrayList<>();
        AtomicInteger opens = new AtomicInteger();
        AtomicInteger closes = new AtomicInteger();
        // Two loopback servers on free ports. The 5 s accept timeout makes a missing connect fail
        // instead of hanging.
        try (ServerSocket first = new ServerSocket(0, 5, host); ServerSocket second = new ServerSocket(0, 5, host)) {
            first.setSoTimeout(5000);
            second.setSoTimeout(5000);
            TcpClient client = new TcpClient(first.getLocalSocketAddress(), new SocketOptions());
            client.addStatusListener(counting(opens, closes));
            try {
                client.open();
                accepted.add(first.accept());
                waitFor(opens, 1);
                // Changing the address of a live client closes the first link and opens one to the
                // second server, so opens reach 2.
                client.setConnectionAddress(second.getLocalSocketAddress());
                accepted.add(second.accept());
                waitFor(opens, 2);
                Thread.sleep(300); // the old link's receive ends without closing the new link
                assertEquals(1, closes.get());
                assertEquals(second.getLocalSocketAddress(), client.getConnectionAddress());
                // reopen reconnects to the current address, which is the second server, so it
                // accepts a third time.
                client.reopen();
                assertEquals(2, closes.get()); // closed before the reopen returns, so no close can race the open
                accepted.add(second.accept());
                waitFor(opens, 3);
                assertTrue(client.isAlive());
            } finally {
                client.clear();
                // Closes the server-side ends of all accepted links.
                for (Socket socket : accepted) {
                    socket.close();
                }
            }
        }
    }

    @Test
    public void aUdpClientTakesABiggerReadBufferFromNewOptions() throws Exception {
        LinkedBlockingQueue<String> read = new LinkedBlockingQueue<>();
        // Passes writes through unchanged and records each datagram read as a string.
        IHandleMessage handler = new IHandleMessage() {
            @Override
            public byte[] write(byte[] message) {
                return message;
            }

            @Override
            public void read(byte[] message, InetAddress remoteAddress, int remotePort, InetAddress localAddress, int localPort) {
                read.add(new String(message, StandardCharsets.UTF_8));
            }
        };
        SocketOptions options = new SocketOptions();
        options.setHandleMessage(handler);
        options.setReadMaxBufferSize(16);
        // Port 0 binds a free port; getBindAddress below supplies the real one to the peer.
        UdpClient client = new UdpClient(new InetSocketAddress(LinkGatewayStandIn.HOST, 0), options);
        AtomicInteger opens = new AtomicInteger();
        client.addStatusListener(counting(opens, new AtomicInteger()));
        try (DatagramSocket peer = new DatagramSocket(0, InetAddress.getByName(LinkGatewayStandIn.HOST))) {
            client.open();
            waitFor(opens, 1);
            SocketOptions bigger = new SocketOptions();
            bigger.setHandleMessage(handler);
            bigger.setReadMaxBufferSize(64);
            // New options reopen the client, so opens reach 2, and bring in a 64-byte buffer. The
            // 39-byte message fits in 64 bytes but not in the old 16.
            client.setOption(bigger);
            waitFor(opens, 2);
            String longer = "more than sixteen bytes in one datagram";
            peer.send(new DatagramPacket(longer.getBytes(), longer.length(), client.getBindAddress()));
            assertEquals(longer, read.poll(5, TimeUnit.SECONDS));
        } finally {
            client.clear();
        }
    }

    @Test
    public void aFailedOpenRetriesUpToMaxRetryEachTimeAndACallWithoutClientEndsItsTimer() throws Exception {
        LinkedBlockingQueue<Throwable> failed = new LinkedBlockingQueue<>();
        AtomicInteger attempts = new AtomicInteger();
        SocketOptions options = new SocketOptions();
        // With maxRetry 2, each open() tries doOpen twice and then reports one failure. Two open()
        // calls therefore give 2 and then 4 attempts.
        options.setMaxRetry(2);
        TcpClient client = new TcpClient(new InetSocketAddress(LinkGatewayStandIn.HOST, 9), options) { // nothing listens
            @Override
            public void doOpen() throws Exception {
                attempts.incrementAndGet();
                super.doOpen();
            }
        };
        client.addStatusListener(new StatusListener() {
            @Override
            public void onOpen(SocketFactory socketFactory) {
            }

            @Override
            public void onClosed(Throwable tr) {
            }

            @Override
            public void onFailure(Throwable tr) {
                failed.add(tr);
            }
        });
        client.open();
        assertNotNull(failed.poll(5, TimeUnit.SECONDS));
        assertEquals(2, attempts.get());
        Thread.sleep(200); // the failed open ends after its failure is reported
        client.open();
        assertNotNull(failed.poll(5, TimeUnit.SECONDS));
        assertEquals(4, attempts.get());

        // A java.util.Timer thread is named Timer-n by default. Any new thread still alive with
        // that name would show the refused call left its timeout timer running.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        CountDownLatch refused = new CountDownLatch(1);
        // A null client is refused through onError.
        HDLLink.getFunctionList(null, new FunctionListListener() {
            @Override
            public void onSuccess(List<DeviceInfo> data) {
            }

            @Override
            public void onError(HDLLinkException e) {
                refused.countDown();
            }
        });
        assertTrue(refused.await(5, TimeUnit.SECONDS));
        // The 200 ms sleep gives a timer thread time to end before the threads are listed.
        Thread.sleep(200);
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            assertFalse(thread.getName(), !before.contains(thread) && thread.getName().startsWith("Timer-"));
        }
    }
}
