package com.vallavel.sdk.link;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.vallavel.link.pad.LinkManager;
import com.vallavel.sdk.link.config.HDLLinkConfig;
import com.vallavel.sdk.link.core.LinkCallBack;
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
import java.net.InetSocketAddress;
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
 * sending once alive and from onOpen, noticing a closed TCP peer, re-addressing a failed client, retrying a
 * failed open and ending timers.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkRulesTest {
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
        String chinese = "{\"name\":\"客厅灯\"}";
        byte[] first = new LinkRequest("/t/one", chinese).getMessage();
        byte[] second = new LinkRequest("/t/two", "{\"id\":\"2\"}").getMessage();
        byte[] stream = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, stream, first.length, second.length);
        MessagePipeLine pipeLine = new MessagePipeLine();
        // cut inside the first header, then inside the first body together with the second header
        int[] cuts = {0, 10, first.length - 3, first.length + 5, stream.length};
        for (int i = 0; i + 1 < cuts.length; i++) {
            pipeLine.read(Arrays.copyOfRange(stream, cuts[i], cuts[i + 1]), null, 0, null, 0);
        }
        assertEquals(chinese, one.poll(5, TimeUnit.SECONDS).getData());
        assertEquals("{\"id\":\"2\"}", two.poll(5, TimeUnit.SECONDS).getData());
    }

    @Test
    public void aesCoversEveryTopicButSearchAndNetworkAccess() throws Exception {
        HDLLink.setLocalSecret(SECRET);
        String body = "{\"id\":\"1\"}";
        String search = new String(new LinkRequest("/user/all/custom/gateway/search", body).getMessage(), StandardCharsets.UTF_8);
        assertTrue(search.endsWith("\r\n\r\n" + body));
        assertFalse(HDLLinkConfig.getInstance().isTopicEncrypt("/user/all/custom/device/network_access/request_reply"));

        byte[] login = new LinkRequest("/user/gw01/custom/gateway/login", body).getMessage();
        String head = "Topic:/user/gw01/custom/gateway/login\r\nLength:16\r\n\r\n";
        byte[] cipher = Arrays.copyOfRange(login, head.length(), login.length);
        assertEquals(head, new String(login, 0, head.length(), StandardCharsets.UTF_8));
        assertArrayEquals(body.getBytes(StandardCharsets.UTF_8), AesUtil.aesDecrypt(cipher, SECRET));

        LinkedBlockingQueue<LinkResponse> replies = listen("/user/gw01/custom/gateway/login");
        new MessagePipeLine().read(login, null, 0, null, 0);
        assertEquals(body, replies.poll(5, TimeUnit.SECONDS).getData());
    }

    @Test
    public void replyCodesDecideBetweenSuccessAndError() {
        List<Object> results = new ArrayList<>();
        LinkCallBack<List<DeviceInfo>> callBack = new LinkCallBack<List<DeviceInfo>>() {
            @Override
            public void onSuccess(List<DeviceInfo> data) {
                results.add(data.get(0).getSid());
            }

            @Override
            public void onError(HDLLinkException e) {
                results.add(e.getCode());
            }
        };
        String objects = "\"objects\":[{\"sid\":\"s1\"}]";
        for (String reply : new String[]{"{\"id\":\"1\"," + objects + "}", "{\"code\":200," + objects + "}",
                "{\"code\":500," + objects + "}", "", "not json"}) {
            callBack.onSucceed(response("t_reply", reply), null);
        }
        callBack.onFailure(new HDLLinkException(-6001));
        assertEquals(Arrays.asList("s1", "s1", 500, -6004, -6003, -6000), results);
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
        String push = "{\"id\":\"p1\",\"time_stamp\":\"%s\",\"objects\":[{\"sid\":\"s1\",\"status\":[]}]}";
        for (String timeStamp : new String[]{"1", "1", "2"}) {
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
            client.close(); // not open yet: nothing to report
            Thread.sleep(200);
            assertEquals(1, closed.getCount());
            client.open();
            assertTrue(opened.await(5, TimeUnit.SECONDS));
            for (int i = 0; i < 50 && gateway.getLogins().size() < 2; i++) {
                Thread.sleep(100);
            }
            assertEquals(List.of("{\"clientType\":\"alive\"}", "{\"clientType\":\"onOpen\"}"), gateway.getLogins());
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
        Constructor<LinkManager> constructor = LinkManager.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        LinkManager manager = constructor.newInstance();
        Method connectTcp = LinkManager.class.getDeclaredMethod("connectTcp", InetSocketAddress.class);
        connectTcp.setAccessible(true);
        Field tcpClient = LinkManager.class.getDeclaredField("mTcpClient");
        tcpClient.setAccessible(true);
        connectTcp.invoke(manager, new InetSocketAddress(LinkGatewayStandIn.HOST, 9)); // nothing listens
        Thread.sleep(500);
        TcpClient client = (TcpClient) tcpClient.get(manager);
        AtomicInteger opens = new AtomicInteger();
        client.addStatusListener(new StatusListener() {
            @Override
            public void onOpen(SocketFactory socketFactory) {
                opens.incrementAndGet();
            }

            @Override
            public void onClosed(Throwable tr) {
            }

            @Override
            public void onFailure(Throwable tr) {
            }
        });
        try {
            connectTcp.invoke(manager, new InetSocketAddress(LinkGatewayStandIn.HOST, LinkGatewayStandIn.TCP_PORT));
            for (int i = 0; i < 50 && !manager.isLoginSuccess(); i++) {
                Thread.sleep(100);
            }
            Thread.sleep(1500);
            assertTrue(manager.isLoginSuccess());
            assertEquals(1, opens.get());
            assertTrue(client.isAlive());
        } finally {
            client.clear();
            gateway.stop();
        }
    }

    @Test
    public void aFailedOpenRetriesUpToMaxRetryEachTimeAndACallWithoutClientEndsItsTimer() throws Exception {
        LinkedBlockingQueue<Throwable> failed = new LinkedBlockingQueue<>();
        AtomicInteger attempts = new AtomicInteger();
        SocketOptions options = new SocketOptions();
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

        Set<Thread> before = Thread.getAllStackTraces().keySet();
        CountDownLatch refused = new CountDownLatch(1);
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
        Thread.sleep(200);
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            assertFalse(thread.getName(), !before.contains(thread) && thread.getName().startsWith("Timer-"));
        }
    }
}
