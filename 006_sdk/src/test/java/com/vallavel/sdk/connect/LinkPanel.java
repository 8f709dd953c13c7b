/*
 * Test helper that sets up the panel against one gateway shared by every Link test class. GATEWAY
 * starts once, when the class initialises, and stays up for the JVM. init() sets up the SDK and
 * the panel's device info, request() builds an authentication request from that info, and joined()
 * authenticates only when the stored state no longer matches the gateway. waitFor drives the
 * Robolectric main looper while polling, and Reply turns the SDK's callbacks into blocking value()
 * and errorCode() calls.
 */
package com.vallavel.sdk.connect;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vallavel.sdk.common.HDLSdk;
import com.vallavel.sdk.common.event.DeleteNetworkListener;
import com.vallavel.sdk.common.exception.HDLLinkException;
import com.vallavel.sdk.connect.bean.LinkResponse;
import com.vallavel.sdk.connect.bean.request.AuthenticateRequest;
import com.vallavel.sdk.connect.bean.response.GatewaySearchBean;
import com.vallavel.sdk.connect.callback.HDLLinkCallBack;
import com.vallavel.sdk.connect.callback.HDLLinkResponseCallBack;
import com.vallavel.sdk.connect.config.HDLLinkConfig;
import com.vallavel.sdk.connect.socket.HDLAuthSocket;
import com.vallavel.standin.link2.LinkGatewayStandIn;

import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** The panel as a host app sets it up, against one gateway stand-in per JVM (the SDK's sockets are process-wide). */
final class LinkPanel {
    static final String OID = "OID-PANEL-1";
    static final String MAC = "0C1A2B3C4D5E";
    static final String MAC_KEY = "panel-mac-key-0123456789abcdef";
    /**
     * Started in the static initialiser; if start fails, the IllegalStateException makes the class
     * fail to initialise, and so does every test that uses it.
     */
    static final LinkGatewayStandIn GATEWAY = startGateway();

    private LinkPanel() {
    }

    private static LinkGatewayStandIn startGateway() {
        LinkGatewayStandIn gateway = new LinkGatewayStandIn();
        try {
            gateway.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return gateway;
    }

    /** HDLSdk.init and the panel's own device info, as an app does at start. */
    static void init() {
        HDLSdk.getInstance().init(RuntimeEnvironment.getApplication());
        AuthenticateRequest.AuthenticateDeviceInfoBean info = new AuthenticateRequest.AuthenticateDeviceInfoBean();
        info.setOID(OID);
        info.setDeviceMAC(MAC);
        info.setDeviceName("Wall panel");
        info.setDeviceModel("PANEL-4");
        info.setSupplier("acme");
        // request() reads this device info back from HDLLinkConfig, so init() must run before it.
        HDLLinkConfig.getInstance().setDeviceInfoBean(info);
    }

    static AuthenticateRequest request() {
        AuthenticateRequest.RequestBean device = new AuthenticateRequest.RequestBean(MAC, "acme", "PANEL-4", "1.0");
        // The timestamp is the current time in milliseconds, as a string.
        return new AuthenticateRequest("A1", String.valueOf(System.currentTimeMillis()),
                HDLLinkConfig.getInstance().getDeviceInfoBean(), new AuthenticateRequest.AuthBean(MAC_KEY, "spk.panel", device));
    }

    /** Authenticated to the stand-in (by its known IP) with the TCP link up and logged in. */
    static void joined() {
        init();
        // Re-authenticates when the SDK is uncertified, the gateway holds another OID (for example
        // after a leave), or the secrets differ (for example after a secret update).
        if (!HDLLink.getInstance().checkIfCertified() || !OID.equals(GATEWAY.getPanelOid())
                || !GATEWAY.getLocalSecret().equals(HDLLinkConfig.getInstance().getLocalSecret())) {
            Reply auth = new Reply();
            HDLLink.getInstance().sendAuthenticateRequest(GATEWAY.getHost(), request(), auth);
            // Blocks until success; a failed authentication fails the test here.
            auth.value();
        }
        // Waits up to 20 s for the TCP link and the login frame, even when no authentication was
        // needed.
        waitFor(() -> GATEWAY.isConnected() && !GATEWAY.received("/custom/gateway/login").isEmpty(), 20);
    }

    /** Idles the main looper (where the SDK posts its callbacks) until the condition holds. */
    static void waitFor(BooleanSupplier condition, int seconds) {
        // The condition is tested before any idling, so a condition already true returns at once;
        // the deadline is checked only while it stays false.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("no result within " + seconds + " s");
            // Callbacks posted to the main looper run only when it is idled, so without this step
            // the conditions would never change.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The short sleep lets socket threads make progress between idles.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static void idle(long millis) {
        long until = System.currentTimeMillis() + millis;
        // The condition ignores the looper's state, so this idles for about millis; because
        // waitFor allows at most 10 s, any millis above 10000 fails the test.
        waitFor(() -> System.currentTimeMillis() > until, 10);
    }

    /** Every result of an HDLLinkCallBack: the success message or the error code. */
    static HDLLinkCallBack collect(List<Object> results) {
        return new HDLLinkCallBack() {
            @Override
            public void onSuccess(String msg) {
                results.add(msg);
            }

            @Override
            public void onError(HDLLinkException e) {
                results.add(e.getCode());
            }
        };
    }

    /** The reply body an HDLLinkCallBack got, or a frame the stand-in received. */
    static JsonObject json(Object reply) {
        // A JsonElement is parsed again from its text; anything else must be a String, or the cast
        // throws ClassCastException.
        return JsonParser.parseString(reply instanceof JsonElement ? reply.toString() : (String) reply).getAsJsonObject();
    }

    /** The last frame the stand-in received on a topic ending so. */
    static JsonObject lastReceived(String topicSuffix) {
        List<JsonElement> frames = GATEWAY.received(topicSuffix);
        // Fails with the topic in the message instead of an index error when nothing arrived.
        assertTrue("nothing received on " + topicSuffix, !frames.isEmpty());
        return frames.get(frames.size() - 1).getAsJsonObject();
    }

    /** Starts a job with a fresh Reply and returns the JSON body of its success. */
    static JsonObject ask(Consumer<Reply> job) {
        Reply reply = new Reply();
        job.accept(reply);
        return json(reply.value());
    }

    /** The first callback of any of the SDK's listener kinds; value() waits for success, errorCode() for failure. */
    static final class Reply implements HDLLinkCallBack, HDLLinkResponseCallBack, HDLAuthSocket.SearchGatewayCallBack,
            DeleteNetworkListener {
        /**
         * The latch counts down once, on the first callback of any kind.
         */
        private final CountDownLatch done = new CountDownLatch(1);
        private volatile Object value;
        private volatile HDLLinkException error;
        private volatile boolean failed;

        @Override
        public void onSuccess(String message) {
            onSuccess((Object) message);
        }

        @Override
        public void onSuccess(LinkResponse response) {
            onSuccess((Object) response);
        }

        @Override
        public void onSuccess(GatewaySearchBean bean) {
            onSuccess((Object) bean);
        }

        @Override
        public synchronized void onSuccess(Object msg) {
            // Only the first callback counts; once the latch is at zero, later calls return
            // without changing anything.
            if (done.getCount() == 0) return;
            value = msg;
            done.countDown();
        }

        @Override
        public synchronized void onError(HDLLinkException exception) {
            if (done.getCount() == 0) return;
            error = exception;
            // failed is kept apart from error because onFailure records no exception.
            failed = true;
            done.countDown();
        }

        @Override
        public synchronized void onFailure() {
            if (done.getCount() == 0) return;
            failed = true;
            done.countDown();
        }

        private void await() {
            // Allows any callback 15 s, idling the main looper meanwhile.
            waitFor(() -> done.getCount() == 0, 15);
        }

        Object value() {
            await();
            // Asserts success and a non-null value; when onError ran, the message shows its code
            // and text.
            assertTrue("failed: " + (error == null ? "" : error.getCode() + " " + error.getMsg()), !failed);
            assertNotNull(value);
            return value;
        }

        int errorCode() {
            await();
            assertTrue("succeeded: " + value, failed);
            // The code of the exception that onError stored.
            return error.getCode();
        }
    }
}
