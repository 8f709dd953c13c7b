package com.vallavel.sdk.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.vallavel.link.pad.LinkManager;
import com.vallavel.sdk.link.config.HDLLinkConfig;
import com.vallavel.sdk.link.core.ControlRequest;
import com.vallavel.sdk.link.core.LinkResponse;
import com.vallavel.sdk.link.event.BroadcastListener;
import com.vallavel.sdk.link.event.EventListener;
import com.vallavel.sdk.link.exception.HDLLinkException;
import com.vallavel.sdk.link.model.auth.callback.LoginListener;
import com.vallavel.sdk.link.model.device.bean.DeviceAttributesInfo;
import com.vallavel.sdk.link.model.device.bean.DeviceInfo;
import com.vallavel.sdk.link.model.device.bean.DeviceStatusChangeInfo;
import com.vallavel.sdk.link.model.device.bean.DeviceStatusInfo;
import com.vallavel.sdk.link.model.device.callback.DeviceAttributesListener;
import com.vallavel.sdk.link.model.device.callback.DeviceControlListener;
import com.vallavel.sdk.link.model.device.callback.DeviceReadReplyBroadcastListener;
import com.vallavel.sdk.link.model.device.callback.DeviceStatusBroadcastListener;
import com.vallavel.sdk.link.model.device.callback.DeviceStatusListListener;
import com.vallavel.sdk.link.model.device.callback.FunctionListListener;
import com.vallavel.sdk.link.model.device.request.DeviceControlRequest;
import com.vallavel.sdk.link.model.gateway.bean.GatewaySearchInfo;
import com.vallavel.sdk.link.model.gateway.callback.GatewaySearchListListener;
import com.vallavel.sdk.link.model.gateway.callback.GatewaySearchListener;
import com.vallavel.sdk.link.model.music.bean.MusicGroupListInfo;
import com.vallavel.sdk.link.model.music.bean.MusicPlayListByGroupRequest;
import com.vallavel.sdk.link.model.music.bean.MusicPlayListInfo;
import com.vallavel.sdk.link.model.music.callback.MusicGroupListListener;
import com.vallavel.sdk.link.model.music.callback.MusicPlayListListener;
import com.vallavel.sdk.link.model.scene.bean.SceneInfo;
import com.vallavel.sdk.link.model.scene.callback.SceneExecuteListener;
import com.vallavel.sdk.link.model.scene.callback.SceneListListener;
import com.vallavel.sdk.link.model.security.bean.SecurityStatusInfo;
import com.vallavel.sdk.link.model.security.callback.SecurityStatusListener;
import com.vallavel.sdk.link.model.security.callback.SetSecurityStatusListener;
import com.vallavel.sdk.link.model.security.request.SecuritySetRequest;
import com.vallavel.sdk.socket.client.SocketFactory;
import com.vallavel.sdk.socket.client.TcpClient;
import com.vallavel.standin.link.LinkGatewayStandIn;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * The jobs of the Link client as a panel app runs them: LinkManager finds the gateway stand-in by
 * its id, logs in, and each HDLLink call goes over the client it hands out.
 */
@RunWith(RobolectricTestRunner.class)
public class HDLLinkTest {
    static final String GATEWAY_ID = "gw01";
    private static LinkGatewayStandIn standIn;

    /**
     * Fetched anew before every test because the network-change test sends its broadcast through
     * it and the AES test reads its SharedPreferences.
     */
    private Application app;

    @Before
    public void startSupervisor() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Runs before every test, outside the one-time block, so the manager is always initialised
        // with the current application.
        LinkManager.init(app);
        if (standIn == null) {
            standIn = new LinkGatewayStandIn(GATEWAY_ID);
            // The function-list tests expect exactly these four devices in this order, with "Hall
            // light" first. Adding or reordering devices breaks those assertions.
            standIn.addDevice("light1", "Hall light", "light.switch", "on_off", "off");
            standIn.addDevice("light2", "Porch light", "light.switch", "on_off", "off");
            standIn.addDevice("sensor1", "Room sensor", "sensor.temperature", "temperature", "21");
            standIn.addDevice("curtain1", "Curtain", "curtain.position", "position", "0");
            // Running scene1 sets curtain1's position to "100", which is what sceneRunsAndIsRead
            // checks afterwards.
            standIn.addScene("scene1", "Evening", "curtain1", "position", "100");
            // There are two areas so the security test can tell a two-area read reply from a
            // one-area push.
            standIn.addSecurityArea("area1", "disarm");
            standIn.addSecurityArea("area2", "disarm");
            // Both groups share the sid music1. The group list must come back as Jazz then Pop,
            // the full playlist holds two groups, and "Blue in Green" is Jazz's second song.
            standIn.addMusicGroup("music1", "Jazz", "So What", "Blue in Green");
            standIn.addMusicGroup("music1", "Pop", "Song A");
            standIn.start();
            // the panel starts with a stale gateway id, then corrects it and starts the running loop again
            HDLLink.setCacheGatewayID("gw-replaced");
            LinkManager.getInstance().start();
            // The two-second sleep lets the first loop run with the wrong id before the id is
            // corrected and the loop started again.
            Thread.sleep(2000);
            HDLLink.setCacheGatewayID(GATEWAY_ID);
            LinkManager.getInstance().start();
            // Main login gets up to 60 s. The local login, checked next, gets a further 20 s.
            waitUntil(() -> LinkManager.getInstance().isLoginSuccess(), 60_000);
            // the next 15 s check logs in locally
            waitUntil(() -> LinkManager.getInstance().isLocalLoginSuccess(), 20_000);
        }
        // This runs before every test, not just the first one. The network-change and restart
        // tests tear the links down, and every later call goes through client(), so each test
        // waits for a TCP client first.
        waitUntil(() -> LinkManager.getInstance().getClient() instanceof TcpClient, 30_000);
    }

    @AfterClass
    public static void stopSupervisor() {
        LinkManager.getInstance().stop();
        standIn.stop();
        standIn = null;
    }

    /**
     * Reads the manager's client on every call rather than caching it, because reconnects can swap
     * in a new client object.
     */
    private static SocketFactory client() {
        return LinkManager.getInstance().getClient();
    }

    /**
     * Polls every 50 ms. The condition is checked before the deadline, so a condition that is
     * already true returns at once even when millis is 0. Once the deadline has passed with the
     * condition still false, the test fails with "timed out".
     */
    private static void waitUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    /**
     * Waits at most ten seconds; a TimeoutException escapes as is. An exceptional completion is
     * rethrown as an AssertionError naming the HDLLinkException's code, so the failure message
     * shows the gateway's error code.
     */
    private static <T> T await(CompletableFuture<T> future) throws Exception {
        try {
            return future.get(10, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            throw new AssertionError("onError " + ((HDLLinkException) e.getCause()).getCode(), e);
        }
    }

    private static DeviceStatusInfo status(String key, String value) {
        DeviceStatusInfo status = new DeviceStatusInfo();
        status.setKey(key);
        status.setValue(value);
        return status;
    }

    /**
     * Returns the value of the first status whose key matches, or null when none does. Callers
     * compare that result with assertEquals.
     */
    private static String value(List<DeviceStatusInfo> statuses, String key) {
        for (DeviceStatusInfo status : statuses) {
            if (key.equals(status.getKey())) return status.getValue();
        }
        return null;
    }

    @Test
    public void supervisorFindsGatewayAndLogsInOnBothTcpClients() throws Exception {
        LinkManager manager = LinkManager.getInstance();
        // Both the main link and the local link must be logged in.
        waitUntil(() -> manager.isLoginSuccess() && manager.isLocalLoginSuccess(), 30_000);
        assertEquals(LinkManager.Type.GATEWAY_TYPE, manager.getType());
        // At least two logins are recorded: one per link. Earlier tests may have added more, hence
        // >= rather than an exact count.
        assertTrue(standIn.getLogins().size() >= 2);
        assertTrue(standIn.getLogins().get(0).contains("\"clientType\":\"app\""));
    }

    @Test
    public void networkChangeResetsTheLinksAndTheyComeBack() throws Exception {
        LinkManager manager = LinkManager.getInstance();
        waitUntil(() -> manager.isLoginSuccess() && manager.isLocalLoginSuccess(), 30_000);
        int logins = standIn.getLogins().size();
        // Idling the main looper delivers the connectivity broadcast on the test thread. The check
        // just after it can then see the login flag already cleared, before the links recover.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(manager.isLoginSuccess());
        waitUntil(() -> manager.isLoginSuccess() && manager.isLocalLoginSuccess(), 30_000);
        // Recovery means a fresh login on both links, so at least two logins are added to the
        // count taken before the broadcast.
        assertTrue(standIn.getLogins().size() >= logins + 2);
    }

    @Test
    public void supervisorLogsInAgainAfterTheGatewayRestarts() throws Exception {
        LinkManager manager = LinkManager.getInstance();
        waitUntil(() -> manager.isLoginSuccess() && manager.isLocalLoginSuccess(), 30_000);
        // The manager must notice the dropped gateway within 10 s. After the restart it gets 45 s
        // to log in again on both links.
        standIn.stop();
        waitUntil(() -> !manager.isLoginSuccess(), 10_000);
        standIn.start();
        waitUntil(() -> manager.isLoginSuccess() && manager.isLocalLoginSuccess(), 45_000);
    }

    @Test
    public void settingsAreStoredAndAesCarriesTheJobs() throws Exception {
        // The secret is 16 characters, which gives a 16-byte AES key.
        String secret = "0123456789abcdef";
        HDLLink.setLocalSecret(secret);
        standIn.setSecret(secret);
        try {
            CompletableFuture<List<DeviceInfo>> devices = new CompletableFuture<>();
            HDLLink.getFunctionList(client(), new FunctionListListener() {
                @Override
                public void onSuccess(List<DeviceInfo> data) {
                    devices.complete(data);
                }

                @Override
                public void onError(HDLLinkException e) {
                    devices.completeExceptionally(e);
                }
            });
            assertEquals(4, await(devices).size());
            // Besides the call succeeding under AES, setLocalSecret must have stored the secret
            // and an enabled flag in the "hdl_link" preferences.
            assertEquals(GATEWAY_ID, HDLLink.getCacheGatewayId());
            assertEquals(secret, app.getSharedPreferences("hdl_link", 0).getString("aes_secret_key", null));
            assertTrue(app.getSharedPreferences("hdl_link", 0).getBoolean("aes_secret_is_enable_key", false));
        } finally {
            // Inside finally so encryption is switched off on both sides even when an assertion
            // fails. Later tests expect plain traffic.
            HDLLinkConfig.getInstance().enabledSecret(false);
            standIn.setSecret(null);
        }
    }

    @Test
    public void searchByIdFindsTheGatewayAndAnEmptyIdSendsNothing() throws Exception {
        CompletableFuture<GatewaySearchInfo> found = new CompletableFuture<>();
        HDLLink.broadcastSearchGatewayById(LinkManager.getInstance().getUdpClient(), GATEWAY_ID, 5000L, new GatewaySearchListener() {
            @Override
            public void onSuccess(GatewaySearchInfo gateway) {
                found.complete(gateway);
            }

            @Override
            public void onError(HDLLinkException e) {
                found.completeExceptionally(e);
            }
        });
        assertEquals("127.0.0.1", await(found).getIp_address());

        // Synchronized because onError may run on another thread.
        List<Integer> errors = Collections.synchronizedList(new ArrayList<>());
        // An empty id is refused at once: the call returns null and reports -2001. The 2.5 s sleep
        // is longer than the 1000 ms timeout, so any later timeout error would show up as a second
        // list entry and fail the singleton check.
        assertNull(HDLLink.searchGatewayById(LinkManager.getInstance().getUdpClient(), "", "127.0.0.1", 8585, 1000L, new GatewaySearchListener() {
            @Override
            public void onSuccess(GatewaySearchInfo gateway) {
            }

            @Override
            public void onError(HDLLinkException e) {
                errors.add(e.getCode());
            }
        }));
        Thread.sleep(2500);
        assertEquals(Collections.singletonList(-2001), errors);
    }

    @Test
    public void searchByIdReportsOtherGatewaysAndTimesOutWhenNobodyAnswers() throws Exception {
        CompletableFuture<GatewaySearchInfo> other = new CompletableFuture<>();
        CompletableFuture<HDLLinkException> otherEnd = new CompletableFuture<>();
        HDLLink.searchGatewayById(LinkManager.getInstance().getUdpClient(), "gw-missing", "127.0.0.1", 8585, 1000L, new GatewaySearchListener() {
            @Override
            public void onSuccess(GatewaySearchInfo gateway) {
                other.completeExceptionally(new AssertionError("matched " + gateway.getGatewayId()));
            }

            @Override
            public void onOther(GatewaySearchInfo gateway) {
                other.complete(gateway);
            }

            @Override
            public void onError(HDLLinkException e) {
                otherEnd.complete(e);
            }
        });
        assertEquals(GATEWAY_ID, await(other).getGatewayId());
        // The error that ends an unmatched search carries a raw HDLLinkException with code -6001.
        assertEquals(-6001, ((HDLLinkException) await(otherEnd).getRawThrowable()).getCode());

        CompletableFuture<HDLLinkException> error = new CompletableFuture<>();
        // nothing listens on the discard port
        HDLLink.searchGatewayById(LinkManager.getInstance().getUdpClient(), GATEWAY_ID, "127.0.0.1", 9, 1000L, new GatewaySearchListener() {
            @Override
            public void onSuccess(GatewaySearchInfo gateway) {
                error.completeExceptionally(new AssertionError("answered"));
            }

            @Override
            public void onError(HDLLinkException e) {
                error.complete(e);
            }
        });
        HDLLinkException timeout = await(error);
        assertEquals(-6000, timeout.getCode());
        assertEquals(-6001, ((HDLLinkException) timeout.getRawThrowable()).getCode());
    }

    @Test
    public void listSearchesDeliverTheListOnce() throws Exception {
        List<CompletableFuture<List<GatewaySearchInfo>>> results = new ArrayList<>();
        AtomicInteger calls = new AtomicInteger();
        for (int i = 0; i < 3; i++) {
            CompletableFuture<List<GatewaySearchInfo>> result = new CompletableFuture<>();
            results.add(result);
            GatewaySearchListListener listener = new GatewaySearchListListener() {
                @Override
                public void onSuccess(List<GatewaySearchInfo> gateway) {
                    calls.incrementAndGet();
                    result.complete(gateway);
                }

                @Override
                public void onError(HDLLinkException e) {
                    result.completeExceptionally(e);
                }
            };
            if (i == 0) HDLLink.broadcastSearchGatewayList(LinkManager.getInstance().getUdpClient(), 1000L, listener);
            if (i == 1) HDLLink.searchGatewayList(LinkManager.getInstance().getUdpClient(), "127.0.0.1", 8585, 1000L, listener);
            if (i == 2) HDLLink.multicastSearchGatewayList(LinkManager.getInstance().getUdpClient(), 1000L, listener);
        }
        for (CompletableFuture<List<GatewaySearchInfo>> result : results) {
            assertEquals(GATEWAY_ID, await(result).get(0).getGatewayId());
        }
        Thread.sleep(500);
        assertEquals(3, calls.get());
    }

    @Test
    public void loginAnswersTrue() throws Exception {
        CompletableFuture<Boolean> login = new CompletableFuture<>();
        HDLLink.tcpLogin(LinkManager.getInstance().getTcpClient(), "panel", "2.0", new LoginListener() {
            @Override
            public void onSuccess(Boolean result) {
                login.complete(result);
            }

            @Override
            public void onError(HDLLinkException e) {
                login.completeExceptionally(e);
            }
        });
        assertTrue(await(login));
        assertTrue(standIn.getLogins().contains("{\"clientType\":\"panel\",\"version\":\"2.0\"}"));
    }

    @Test
    public void deviceControlChangesTheDeviceAndAnUnknownOneGivesTheGatewayCode() throws Exception {
        CompletableFuture<Void> done = new CompletableFuture<>();
        DeviceControlRequest request = new DeviceControlRequest();
        request.setSid("light1");
        request.setStatus(Collections.singletonList(status("on_off", "on")));
        HDLLink.deviceControl(client(), request, new DeviceControlListener() {
            @Override
            protected void onSuccess() {
                done.complete(null);
            }

            @Override
            public void onError(HDLLinkException e) {
                done.completeExceptionally(e);
            }
        });
        await(done);
        assertEquals("on", standIn.getDeviceStatus("light1", "on_off"));

        CompletableFuture<Integer> code = new CompletableFuture<>();
        // The same request object is reused with an unknown sid and sent through the list
        // overload. Completing with 0 on success makes an unexpected success fail the code check
        // instead of timing out.
        request.setSid("nothing");
        HDLLink.deviceControl(client(), Collections.singletonList(request), new DeviceControlListener() {
            @Override
            protected void onSuccess() {
                code.complete(0);
            }

            @Override
            public void onError(HDLLinkException e) {
                code.complete(e.getCode());
            }
        });
        assertEquals(LinkGatewayStandIn.CODE_NOT_FOUND, (int) await(code));
    }

    @Test
    public void deviceStatusIsReadAndReachesTheReadReplyListeners() throws Exception {
        CompletableFuture<List<DeviceStatusChangeInfo>> replies = new CompletableFuture<>();
        DeviceReadReplyBroadcastListener replyListener = new DeviceReadReplyBroadcastListener() {
            @Override
            public void onDeviceStatusChange(List<DeviceStatusChangeInfo> msgs) {
                replies.complete(msgs);
            }
        };
        // Registered before the read is sent so the read reply cannot be missed. It is cancelled
        // at the end of the test.
        HDLLink.registerDeviceReadReplyListener(replyListener);
        CompletableFuture<List<DeviceInfo>> devices = new CompletableFuture<>();
        HDLLink.getDeviceStatus(client(), new ControlRequest("sensor1"), new DeviceStatusListListener() {
            @Override
            public void onSuccess(List<DeviceInfo> data) {
                devices.complete(data);
            }

            @Override
            public void onError(HDLLinkException e) {
                devices.completeExceptionally(e);
            }
        });
        DeviceInfo sensor = await(devices).get(0);
        assertEquals("sensor1", sensor.getSid());
        assertEquals("21", value(sensor.getStatus(), "temperature"));
        // The same temperature reading must reach both the direct reply listener and the
        // read-reply listener.
        assertEquals("21", value(await(replies).get(0).getStatus(), "temperature"));
        HDLLink.cancelDeviceReadReplyListener(replyListener);
    }

    @Test
    public void functionListAndAttributes() throws Exception {
        CompletableFuture<List<DeviceInfo>> functions = new CompletableFuture<>();
        HDLLink.getFunctionList(client(), new FunctionListListener() {
            @Override
            public void onSuccess(List<DeviceInfo> data) {
                functions.complete(data);
            }

            @Override
            public void onError(HDLLinkException e) {
                functions.completeExceptionally(e);
            }
        });
        List<DeviceInfo> list = await(functions);
        assertEquals(4, list.size());
        // The list comes back in the order the devices were seeded, so index 0 is light1.
        assertEquals("Hall light", list.get(0).getName());
        assertEquals("light.switch", list.get(0).getSpk());

        CompletableFuture<List<DeviceAttributesInfo>> attributes = new CompletableFuture<>();
        HDLLink.getFunctionAttribute(client(), new ControlRequest("curtain1"), new DeviceAttributesListener() {
            @Override
            public void onSuccess(List<DeviceAttributesInfo> data) {
                attributes.complete(data);
            }

            @Override
            public void onError(HDLLinkException e) {
                attributes.completeExceptionally(e);
            }
        });
        // curtain1's attribute entry carries its seeded name.
        assertEquals("Curtain", await(attributes).get(0).getName());
    }

    @Test
    public void sceneRunsAndIsRead() throws Exception {
        CompletableFuture<Void> ran = new CompletableFuture<>();
        // The scene id comes after the listener in this call.
        HDLLink.executeScene(client(), new SceneExecuteListener() {
            @Override
            public void onSuccess() {
                ran.complete(null);
            }

            @Override
            public void onError(HDLLinkException e) {
                ran.completeExceptionally(e);
            }
        }, "scene1");
        await(ran);
        assertEquals("100", standIn.getDeviceStatus("curtain1", "position"));

        CompletableFuture<List<SceneInfo>> scenes = new CompletableFuture<>();
        HDLLink.getScene(client(), Collections.singletonList("scene1"), new SceneListListener() {
            @Override
            public void onSuccess(List<SceneInfo> data) {
                scenes.complete(data);
            }

            @Override
            public void onError(HDLLinkException e) {
                scenes.completeExceptionally(e);
            }
        });
        SceneInfo scene = await(scenes).get(0);
        assertEquals("Evening", scene.getName());
        // The scene's first function is the curtain that seeding tied to scene1.
        assertEquals("curtain1", scene.getFunctions().get(0).getSid());
    }

    @Test
    public void securityIsArmedAndRead() throws Exception {
        SecuritySetRequest arm = new SecuritySetRequest();
        arm.setSid("area1");
        arm.setStatus("arm");
        CompletableFuture<Void> set = new CompletableFuture<>();
        HDLLink.setSecurityStatus(client(), Collections.singletonList(arm), new SetSecurityStatusListener() {
            @Override
            public void onSuccess() {
                set.complete(null);
            }

            @Override
            public void onError(HDLLinkException e) {
                set.completeExceptionally(e);
            }
        });
        // The arm is awaited before the listener is registered, so its own status push is not the
        // only thing the listener could hear.
        await(set);

        CompletableFuture<List<SecurityStatusInfo>> heard = new CompletableFuture<>();
        BroadcastListener securityListener = new BroadcastListener() {
            @Override
            protected void onSecurityStatusChangeMessage(String id, Long timeStamp, List<SecurityStatusInfo> objects) {
                if (objects.size() == 2) heard.complete(objects); // the read reply, not a one-area push
            }
        };
        HDLLink.registerBroadcast(securityListener);
        CompletableFuture<List<SecurityStatusInfo>> status = new CompletableFuture<>();
        // Areas are requested area1 then area2, and index 0 of both the reply and the broadcast is
        // expected to be area1.
        HDLLink.getSecurityStatus(client(), List.of(new ControlRequest("area1"), new ControlRequest("area2")), new SecurityStatusListener() {
            @Override
            public void onSuccess(List<SecurityStatusInfo> data) {
                status.complete(data);
            }

            @Override
            public void onError(HDLLinkException e) {
                status.completeExceptionally(e);
            }
        });
        assertEquals("arm", await(status).get(0).getStatus());
        assertEquals("arm", await(heard).get(0).getStatus());
        HDLLink.unbindBroadcast(securityListener);
    }

    @Test
    public void musicListsAreRead() throws Exception {
        List<ControlRequest> music = Collections.singletonList(new ControlRequest("music1"));
        CompletableFuture<List<MusicPlayListInfo>> all = new CompletableFuture<>();
        HDLLink.getMusicPlayList(client(), music, playListListener(all));
        // music1 has two groups, so the full playlist for it holds two entries.
        assertEquals(2, await(all).get(0).getPlaylist().size());

        CompletableFuture<List<MusicGroupListInfo>> groups = new CompletableFuture<>();
        HDLLink.getMusicGroupList(client(), music, new MusicGroupListListener() {
            @Override
            public void onSuccess(List<MusicGroupListInfo> data) {
                groups.complete(data);
            }

            @Override
            public void onError(HDLLinkException e) {
                groups.completeExceptionally(e);
            }
        });
        assertEquals(List.of("Jazz", "Pop"), await(groups).get(0).getGroup());

        MusicPlayListByGroupRequest jazz = new MusicPlayListByGroupRequest();
        jazz.setSid("music1");
        jazz.setGroup("Jazz");
        CompletableFuture<List<MusicPlayListInfo>> byGroup = new CompletableFuture<>();
        HDLLink.getMusicPlayListByGroup(client(), Collections.singletonList(jazz), playListListener(byGroup));
        // Asking for Jazz alone gives one playlist; songs index 1 is its second seeded song.
        MusicPlayListInfo.PlaylistBean playlist = await(byGroup).get(0).getPlaylist().get(0);
        assertEquals("Jazz", playlist.getGroup());
        assertEquals("Blue in Green", playlist.getSongs().get(1).getName());
    }

    /**
     * Adapts a play-list listener to a future. Two calls below share this adapter because their
     * results have the same type.
     */
    private static MusicPlayListListener playListListener(CompletableFuture<List<MusicPlayListInfo>> result) {
        return new MusicPlayListListener() {
            @Override
            public void onSuccess(List<MusicPlayListInfo> data) {
                result.complete(data);
            }

            @Override
            public void onError(HDLLinkException e) {
                result.completeExceptionally(e);
            }
        };
    }

    @Test
    public void pushedMessagesReachTheRegisteredListeners() throws Exception {
        CompletableFuture<List<DeviceStatusChangeInfo>> device = new CompletableFuture<>();
        CompletableFuture<List<SecurityStatusInfo>> security = new CompletableFuture<>();
        CompletableFuture<LinkResponse> raw = new CompletableFuture<>();
        DeviceStatusBroadcastListener deviceListener = new DeviceStatusBroadcastListener() {
            @Override
            public void onDeviceStatusChange(List<DeviceStatusChangeInfo> msgs) {
                if ("light2".equals(msgs.get(0).getSid())) device.complete(msgs);
            }
        };
        BroadcastListener securityListener = new BroadcastListener() {
            @Override
            protected void onSecurityStatusChangeMessage(String id, Long timeStamp, List<SecurityStatusInfo> objects) {
                if ("area2".equals(objects.get(0).getSid())) security.complete(objects);
            }
        };
        EventListener<LinkResponse> rawListener = new EventListener<LinkResponse>() {
            @Override
            public void onMessage(LinkResponse o) {
                if (o.getData().contains("light2")) raw.complete(o);
            }

            @Override
            public void onCancel() {
            }
        };
        HDLLink.registerDeviceStatusListener(deviceListener);
        HDLLink.registerBroadcast(securityListener);
        // The raw listener subscribes to the gateway's property-up topic directly, so it sees the
        // push before it is parsed into statuses.
        HDLLink.registerEvent("/base/" + GATEWAY_ID + "/thing/property/up", rawListener);
        // The finally block removes all three listeners even when a wait fails, so they do not
        // fire in later tests.
        try {
            standIn.pushDeviceStatus("light2", "on_off", "on");
            standIn.pushSecurityStatus("area2", "arm");
            assertEquals("on", value(await(device).get(0).getStatus(), "on_off"));
            assertEquals("arm", await(security).get(0).getStatus());
            // The raw body still holds the on_off key, which shows the raw listener gets the
            // unparsed push.
            assertTrue(await(raw).getData().contains("\"on_off\""));
        } finally {
            HDLLink.cancelDeviceStatusListener(deviceListener);
            HDLLink.unbindBroadcast(securityListener);
            HDLLink.removeEvent(rawListener);
        }
    }
}
