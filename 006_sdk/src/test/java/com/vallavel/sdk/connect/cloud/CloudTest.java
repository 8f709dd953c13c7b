/*
 * Runs the SDK's cloud requests, QR binding, token refresh and log-out broadcasts against a
 * CloudStandIn HTTP server that each test starts on the port named by the hdl.cloud.base.url
 * property. setUp initialises HDLCloudConfig once per process, then resets its key, secret, base
 * URL and both tokens, so every test starts unbound. Listener callbacks put their result or
 * HDLException on the answers queue, while BindAuthEvent actions and log-out broadcasts go to
 * events. The tests read both queues through take() and waitFor(), which idle the main looper so
 * that queued broadcasts are delivered.
 */
package com.vallavel.sdk.connect.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.provider.Settings;

import com.vallavel.hdlhttp.HxHttp;
import com.vallavel.hdlhttp.callback.HxException;
import com.vallavel.hdlhttp.response.GsonSubscribe;
import com.vallavel.hdlhttp.ssl.HxSSLSocketFactory;
import com.vallavel.sdk.common.utils.SPUtils;
import com.vallavel.sdk.connect.HDLLink;
import com.vallavel.sdk.connect.bean.response.BindInfoBean;
import com.vallavel.sdk.connect.bean.response.UpdateInfo;
import com.vallavel.sdk.connect.cloud.bean.AiLoginInfo;
import com.vallavel.sdk.connect.cloud.bean.GatewayInfo;
import com.vallavel.sdk.connect.cloud.broadcast.CloudBroadcast;
import com.vallavel.sdk.connect.cloud.broadcast.CloudBroadcastAction;
import com.vallavel.sdk.connect.cloud.broadcast.GlobalBroadcastManager;
import com.vallavel.sdk.connect.cloud.listener.GatewayListListener;
import com.vallavel.sdk.connect.cloud.listener.GatewayListener;
import com.vallavel.sdk.connect.cloud.listener.SibichiListener;
import com.vallavel.sdk.connect.config.HDLCloudConfig;
import com.vallavel.sdk.sourceos.OsManager;
import com.vallavel.sdk.sourceos.bind.BindAuthEvent;
import com.vallavel.sdk.sourceos.bind.BindHomeService;
import com.vallavel.sdk.sourceos.qrcode.QRCode;
import com.vallavel.standin.cloud.CloudStandIn;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.security.KeyStore;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.logging.Logger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSocket;

import okhttp3.OkHttpClient;

/** The cloud jobs of HDLLink, HdlCloudController, BindHomeService and the broadcasts, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CloudTest {
    /**
     * The same key and secret go to the server and to the config, so request signatures match
     * unless a test changes the secret.
     */
    private static final String APP_KEY = "panel-app-key";
    private static final String APP_SECRET = "panel-app-secret";
    /**
     * Must be a URI with an explicit port: setUp starts the server on URI.getPort(), which is -1
     * when the port is missing.
     */
    private static final String BASE_URL = System.getProperty("hdl.cloud.base.url");
    /**
     * Bind-status polls are counted by this path through cloud.requests(IS_BIND).
     */
    private static final String IS_BIND = "/home-wisdom/source/screen/home/isBind";

    /**
     * JUnit creates a fresh instance for each test, so every test gets its own server and empty
     * queues.
     */
    private final CloudStandIn cloud = new CloudStandIn(APP_KEY, APP_SECRET);
    /** what the callbacks hand back: a result or an HDLException */
    private final BlockingQueue<Object> answers = new LinkedBlockingQueue<>();
    /**
     * Holds BindAuthEvent actions and the "log out" string, in arrival order.
     */
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<>();
    private Application app;
    private HDLCloudConfig config;

    @Before
    public void setUp() throws Exception {
        // The server has to be listening before the config below points requests at it.
        cloud.start(URI.create(BASE_URL).getPort());
        app = RuntimeEnvironment.getApplication();
        // the panel's identity in its QR code (Robolectric gives none)
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0C00FFEE0001");
        OsManager.init(app);
        config = HDLCloudConfig.getInstance();
        // The config lives as long as the process and a second init adds its interceptors again: init once, as an
        // app's onCreate does, and put back what an earlier test changed.
        if (config.getAppKey() == null) {
            HDLLink.getInstance().initCloud(app, APP_KEY, APP_SECRET);
        }
        config.setAppKey(APP_KEY);
        config.setAppSecret(APP_SECRET);
        config.setBaseUrl(BASE_URL);
        // Tokens are reset to "" rather than null, because the tests compare them with "" and send
        // requests that carry no valid token.
        config.setToken("");
        config.setRefreshToken("");
    }

    @After
    public void tearDown() {
        // Stops any bind polling a QR test started, so it does not run on into the next test's
        // server.
        BindHomeService.getInstance().stopQuery();
        EventBus.getDefault().unregister(this);
        cloud.stop();
    }

    /**
     * EventBus calls this on the posting thread by default, and the action goes straight onto
     * events.
     */
    @Subscribe
    public void onBindAuthEvent(BindAuthEvent event) {
        events.add(event.getAction());
    }

    @Test
    public void appliesForADeviceSecretThatStaysOutOfTheLog() throws Exception {
        List<String> logged = new CopyOnWriteArrayList<>();
        Logger okHttpLog = Logger.getLogger(OkHttpClient.class.getName());
        // The filter returns the result of add, which is true, so records are still published
        // while every message is captured.
        okHttpLog.setFilter(record -> logged.add(record.getMessage()));
        try {
            HDLLink.getInstance().applyDeviceSecret("hdl", "A16BA58E7ABEE9C1", "spk-1", secretListener());
            Object secret = take(answers);
            // The secret must be the one the server holds for this mac.
            assertEquals(cloud.getDeviceSecret("A16BA58E7ABEE9C1"), secret);
            assertNotNull(secret);
            // initCloud's log shows the request, not its headers or bodies
            assertTrue(logged.stream().anyMatch(line -> line.startsWith("--> POST")));
            // No logged line may contain the secret itself.
            assertTrue(logged.stream().noneMatch(line -> line.contains((String) secret)));
        } finally {
            // The Logger is shared across the process, so the filter is removed even when an
            // assertion fails.
            okHttpLog.setFilter(null);
        }
    }

    @Test
    public void appVersionCheckOffersANewerRelease() throws Exception {
        // Release "12" is published as enforced, so a check from "11" must offer it with its URL
        // and the enforce flag.
        cloud.publishRelease("panel", "12", "https://apps.example/panel-12.apk", true);
        HDLLink.getInstance().checkAppVersion("11", "panel", new CheckAppVersionListener() {
            @Override
            public void onSuccess(UpdateInfo response) {
                answers.add(response);
            }

            @Override
            public void onError(HDLException e) {
                answers.add(e);
            }
        });
        UpdateInfo update = (UpdateInfo) take(answers);
        assertEquals("12", update.getVersion());
        assertEquals("https://apps.example/panel-12.apk", update.getPackageUrl());
        assertTrue(update.getIsEnforce());
    }

    @Test
    public void aiSpeechTokenIsFetchedWithTheStoredToken() throws Exception {
        // A valid token pair is stored up front, so this request should need no refresh.
        String[] tokens = storeTokens();
        cloud.addHome("home-1");
        HDLLink.getInstance().getSibichiToken("home-1", "client-1", sibichiListener());
        AiLoginInfo aiLogin = (AiLoginInfo) take(answers);
        assertNotNull(aiLogin.getAccessToken());
        assertEquals(Long.valueOf(7200), aiLogin.getExpiresIn());
        // An unchanged access token shows that no refresh happened.
        assertEquals("no refresh was needed", tokens[0], config.getToken());
    }

    @Test
    public void gatewayListMainGatewayAndAnEmptyHome() throws Exception {
        storeTokens();
        cloud.addGateway("home-2", "gw-main", "1C0000000001");
        cloud.addGateway("home-2", "gw-second", "1C0000000002");
        // The controller is called directly. The list comes back in the order the gateways were
        // added, so gw-second sits at index 1.
        HdlCloudController.syncGatewayList("home-2", gatewayListListener());
        List<?> list = (List<?>) take(answers);
        assertEquals(2, list.size());
        assertEquals("gw-second", ((GatewayInfo) list.get(1)).getGatewayId());

        GatewayListener mainGateway = new GatewayListener() {
            @Override
            public void onSuccess(GatewayInfo gatewayInfo) {
                answers.add(gatewayInfo);
            }

            @Override
            public void onError(HDLException e) {
                answers.add(e);
            }
        };
        // gw-main, added first, comes back as the main gateway with its mac and a device id of 1.
        HDLLink.getInstance().syncMainGateway("home-2", mainGateway);
        GatewayInfo main = (GatewayInfo) take(answers);
        assertEquals("gw-main", main.getGatewayId());
        assertEquals("1C0000000001", main.getMac());
        assertEquals(Integer.valueOf(1), main.getDeviceId());

        cloud.addHome("home-empty");
        HDLLink.getInstance().syncMainGateway("home-empty", mainGateway);
        // A home with no gateways ends in onError with code -5000 rather than a null GatewayInfo.
        assertEquals(-5000, ((HDLException) take(answers)).getCode());
    }

    @Test
    public void qrBindPollsUntilAPhoneScansTheCode() throws Exception {
        // Registration is needed to receive BindAuthEvent. tearDown unregisters.
        EventBus.getDefault().register(this);
        String timestamp = "1700000000000";
        // Polling keys on this timestamp. The test waits for two isBind polls and checks that no
        // event arrived before any scan.
        BindHomeService.getInstance().startQuery(timestamp);
        waitFor(() -> cloud.requests(IS_BIND).size() >= 2);
        assertTrue("not bound yet: no event", events.isEmpty());

        // the phone scans the code the panel shows
        String code = QRCode.getBindQRCode(QRCode.createBindQRCodeInfo(timestamp));
        cloud.scan(code, "home-3");
        // After the scan, the next poll posts the success event. It also stores the BindInfoBean
        // under "bind_home_info", keeps the code, and copies both tokens into the config.
        assertEquals(BindAuthEvent.ON_PLUS_BINDING_SUCCEED_ACTION, take(events));
        BindInfoBean bound = (BindInfoBean) SPUtils.getSerializableEntity("bind_home_info");
        assertEquals("home-3", bound.getHomeId());
        assertEquals(code, QRCode.getBindQRCode());
        assertEquals(bound.getToken(), config.getToken());
        assertEquals(bound.getRefreshToken(), config.getRefreshToken());

        // the stored token is one the cloud accepts
        HDLLink.getInstance().getSibichiToken("home-3", "client-3", sibichiListener());
        assertTrue(take(answers) instanceof AiLoginInfo);
    }

    @Test
    @Config(instrumentedPackages = "com.vallavel.sdk.sourceos.bind") // its System.currentTimeMillis() reads Robolectric's clock
    public void qrBindPollingTimesOutAfterThreeMinutes() throws Exception {
        // Without a subscriber the timeout event would have no one to reach events.
        EventBus.getDefault().register(this);
        BindHomeService.getInstance().startQuery("1700000000001");
        waitFor(() -> cloud.requests(IS_BIND).size() >= 1);
        // The clock moves on only after the first poll, so the next poll sees three minutes gone
        // and posts the timeout action.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(3));
        assertEquals(BindAuthEvent.ON_PLUS_BINDING_TIMEOUT_ACTION, take(events));
    }

    @Test
    public void aRequestWithoutTokenIsRefusedAndBroadcast() throws Exception {
        // The receiver must be in place before the request, because the refusal broadcasts a
        // log-out.
        registerLogOutReceiver();
        cloud.addHome("home-4");
        HDLLink.getInstance().getSibichiToken("home-4", "client-4", sibichiListener());
        HDLException refused = (HDLException) take(answers);
        // With the empty token from setUp, the refusal comes back as NETWORK_ERROR with that
        // code's message text.
        assertEquals(HDLException.ErrorCode.NETWORK_ERROR, refused.getCode());
        assertEquals("网络错误", refused.getMsg());
        assertEquals("log out", take(events));
    }

    @Test
    public void aStaleTokenIsRefreshedAndTheRequestRetried() throws Exception {
        String[] tokens = storeTokens();
        cloud.addHome("home-5");
        // Two rounds: in the first the server signals the expired token with HTTP 401, in the
        // second without that status. Each round must end in success after a refresh.
        for (boolean byHttpStatus : new boolean[]{true, false}) {
            cloud.expireAccessTokens(byHttpStatus);
            HDLLink.getInstance().getSibichiToken("home-5", "client-5", sibichiListener());
            assertTrue("HTTP 401: " + byHttpStatus, take(answers) instanceof AiLoginInfo);
            assertNotEquals(tokens[0], config.getToken());
            assertNotEquals(tokens[1], config.getRefreshToken());
            // The new pair becomes the baseline, so the second round must replace it again.
            tokens = new String[]{config.getToken(), config.getRefreshToken()};
        }
    }

    @Test
    public void tokenLossLeadsToARebind() throws Exception {
        // Registers the SDK's global receiver, which the next line confirms listens for
        // API_ERROR_ACTION.
        GlobalBroadcastManager.registerGlobalBroadcast(app);
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(CloudBroadcastAction.API_ERROR_ACTION)));
        // a panel bound earlier: the phone scanned its code and one query stored the code and the tokens
        String timestamp = "1700000000002";
        cloud.scan(QRCode.getBindQRCode(QRCode.createBindQRCodeInfo(timestamp)), "home-7");
        // One direct status query, instead of polling, stores the code and the tokens from the
        // scan made just before.
        BindHomeService.isBind(timestamp);
        assertNotEquals("", config.getToken());

        // a refused refresh clears both tokens and broadcasts the log-out
        registerLogOutReceiver();
        cloud.expireAccessTokens(false);
        // With the access token expired and refresh refused, the request fails with TOKEN_INVALID
        // and both tokens are cleared.
        cloud.revokeRefreshTokens();
        HDLLink.getInstance().getSibichiToken("home-7", "client-7", sibichiListener());
        assertEquals(CloudStandIn.TOKEN_INVALID, ((HDLException) take(answers)).getCode());
        assertEquals("", config.getToken());
        assertEquals("", config.getRefreshToken());
        assertEquals("log out", take(events));
        // a second log-out 2 s later drops the first rebind: HDLCloudBroadcast asks the cloud 10 s after the second
        Thread.sleep(2000);
        HDLLink.getInstance().getSibichiToken("home-7", "client-7", sibichiListener());
        assertTrue(take(answers) instanceof HDLException);
        assertEquals("log out", take(events));
        // A second after the second log-out, the token is still empty, because the rebind has not
        // run yet.
        Thread.sleep(1000);
        assertEquals("", config.getToken());
        // The token returns without another scan, through the rebind that follows the last
        // log-out. It is waited for up to 15 s.
        waitFor(() -> !config.getToken().isEmpty(), 15);
        HDLLink.getInstance().getSibichiToken("home-7", "client-7", sibichiListener());
        assertTrue(take(answers) instanceof AiLoginInfo);
    }

    @Test
    public void aBadSignIsRefused() throws Exception {
        // Only the secret changes, so the signature no longer matches and the server answers
        // SIGN_ERROR. setUp restores the secret for the next test.
        config.setAppSecret("not-the-app-secret");
        HdlCloudController.applyDeviceSecret("hdl", "A1434E25AD824475", "spk-2", secretListener());
        assertEquals(CloudStandIn.SIGN_ERROR, ((HDLException) take(answers)).getCode());
    }

    @Test
    public void httpAndParseErrorsMapToErrorCodesWithTheirTexts() throws Exception {
        // An unknown path maps to NETWORK_ERROR, with the same text as the refused request above.
        HxHttp.builder().url("/no/such/endpoint").params("homeId", "home-8").build().post().subscribeWith(response());
        HDLException notFound = (HDLException) take(answers);
        assertEquals(HDLException.ErrorCode.NETWORK_ERROR, notFound.getCode());
        assertEquals("网络错误", notFound.getMsg());

        // the secret comes as a string where a gateway object is expected
        HxHttp.builder().url(HdlCloudApi.APPLY_DEVICE_SECRET).params("supplier", "hdl").params("mac", "A10BCBA37E9B9FED")
                .params("spk", "spk-3").build().post().subscribeWith(response());
        HDLException unparsed = (HDLException) take(answers);
        assertEquals(HDLException.ErrorCode.PARSE_ERROR, unparsed.getCode());
        assertEquals("解析错误", unparsed.getMsg());
        // a body that is no JSON at all, then one that is, on a subscriber whose T is bound one class up
        GsonSubscribe<GatewayInfo> subscriber = new GatewaySubscribe() {
            @Override
            public void onSuccess(GatewayInfo data) {
                answers.add(data);
            }

            @Override
            public void onError(HxException e) {
                answers.add(e);
            }
        };
        subscriber.onNext("<html><body>502 Bad Gateway</body></html>");
        assertEquals(HxException.ErrorCode.PARSE_ERROR, ((HxException) take(answers)).getCode());
        subscriber.onNext("{\"gatewayId\":\"gw-9\"}");
        assertEquals("gw-9", ((GatewayInfo) take(answers)).getGatewayId());

        // relative endpoints follow the base URL set at call time: here one nothing listens on
        int closed;
        // Port 0 picks a free loopback port, and closing the socket leaves nothing listening
        // there, so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closed = socket.getLocalPort();
        }
        config.setBaseUrl("http://127.0.0.1:" + closed);
        HdlCloudController.syncGatewayList("home-8", gatewayListListener());
        HDLException unreachable = (HDLException) take(answers);
        // A refused connection gives HTTP_ERROR but the same message text as NETWORK_ERROR.
        assertEquals(HDLException.ErrorCode.HTTP_ERROR, unreachable.getCode());
        assertEquals("网络错误", unreachable.getMsg());
    }

    @Test
    public void theIgnoreSocketFactoryRefusesAServerItCannotTrust() throws Exception {
        // keytool writes a fresh self-signed RSA key to a uniquely named PKCS12 file, which is
        // deleted once loaded.
        File store = new File(System.getProperty("java.io.tmpdir"), "cloud-test-" + System.nanoTime() + ".p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg",
                "RSA", "-alias", "server", "-dname", "CN=127.0.0.1", "-storetype", "PKCS12", "-keystore", store.getPath(),
                "-storepass", "password").start();
        // A non-zero exit means no usable keystore, so the test stops here.
        assertEquals(0, keytool.waitFor());
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, "password".toCharArray());
        } finally {
            store.delete();
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "password".toCharArray());
        SSLContext server = SSLContext.getInstance("TLS");
        // Only the key managers are given, which is enough for the server to present the
        // self-signed certificate.
        server.init(keyManagers.getKeyManagers(), null, null);
        try (ServerSocket listening = server.getServerSocketFactory().createServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The server side handshakes on a separate thread. An IOException there, when the
            // client aborts, is expected and ignored.
            new Thread(() -> {
                try (SSLSocket accepted = (SSLSocket) listening.accept()) {
                    accepted.startHandshake();
                } catch (IOException ignored) {
                    // the client gave up
                }
            }).start();
            try (SSLSocket client = (SSLSocket) HxSSLSocketFactory.getIgnoreSocketFactory()
                    .createSocket(InetAddress.getLoopbackAddress(), listening.getLocalPort())) {
                // The certificate chains to no trusted root, so the handshake through this factory
                // must throw SSLHandshakeException.
                assertThrows(SSLHandshakeException.class, client::startHandshake);
            }
        }
    }

    /**
     * issueTokens returns {access, refresh}. Both are stored in the config and returned so tests
     * can compare them later.
     */
    private String[] storeTokens() {
        String[] tokens = cloud.issueTokens();
        config.setToken(tokens[0]);
        config.setRefreshToken(tokens[1]);
        return tokens;
    }

    /**
     * Each call adds another receiver for REFRESH_TOKEN_INVALID_ACTION, and each log-out broadcast
     * puts "log out" on events.
     */
    private void registerLogOutReceiver() {
        app.registerReceiver(new CloudBroadcast() {
            @Override
            public void onLogOut() {
                events.add("log out");
            }
        }, new IntentFilter(CloudBroadcastAction.REFRESH_TOKEN_INVALID_ACTION), Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * The device-secret callback puts the secret or the HDLException on answers.
     */
    private CallBackListener secretListener() {
        return new CallBackListener() {
            @Override
            public void onSuccess(String spk) {
                answers.add(spk);
            }

            @Override
            public void onError(HDLException e) {
                answers.add(e);
            }
        };
    }

    private GatewayListListener gatewayListListener() {
        return new GatewayListListener() {
            @Override
            public void onSuccess(List<GatewayInfo> list) {
                answers.add(list);
            }

            @Override
            public void onError(HDLException e) {
                answers.add(e);
            }
        };
    }

    private SibichiListener sibichiListener() {
        return new SibichiListener() {
            @Override
            public void onSuccess(AiLoginInfo aiLoginInfo) {
                answers.add(aiLoginInfo);
            }

            @Override
            public void onError(HDLException e) {
                answers.add(e);
            }
        };
    }

    /** K and T are bound one class up, as an app's own base class would. */
    private abstract static class GatewayResponse extends HDLResponse<GatewayInfo> {
    }

    private abstract static class GatewaySubscribe extends GsonSubscribe<GatewayInfo> {
    }

    /**
     * Used with subscribeWith on raw HxHttp calls, so that HTTP and parse failures arrive as an
     * HDLException on answers.
     */
    private HDLResponse<GatewayInfo> response() {
        return new GatewayResponse() {
            @Override
            public void onResponse(GatewayInfo response) {
                answers.add(response);
            }

            @Override
            public void onFailure(HDLException e) {
                answers.add(e);
            }
        };
    }

    /** Callbacks come on Rx's io thread and broadcasts when the main looper runs: idle it while waiting. */
    private static Object take(BlockingQueue<Object> queue) throws InterruptedException {
        // 100 rounds of a 50 ms poll give about 5 s. The main looper is idled before each poll, so
        // broadcasts reach their receivers.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Object answer = queue.poll(50, TimeUnit.MILLISECONDS);
            if (answer != null) {
                return answer;
            }
        }
        // Fails the test instead of returning null when nothing arrived.
        throw new AssertionError("no answer within 5 s");
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        waitFor(condition, 5);
    }

    private static void waitFor(BooleanSupplier condition, int seconds) throws InterruptedException {
        // seconds × 20 rounds of 50 ms; for example, 15 s gives 300 rounds. The loop stops early
        // once the condition holds.
        for (int i = 0; i < seconds * 20 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The condition is checked once more, so a timeout fails the test.
        assertTrue("not within " + seconds + " s", condition.getAsBoolean());
    }
}
