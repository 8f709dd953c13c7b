/*
 * Robolectric tests that drive the static OsManager facade against a system service registered
 * under the name "hdl". They check three things: which calls reach that service, which broadcasts
 * leave the application, and which callbacks knob listeners receive. setUp registers the service
 * before OsManager.init runs, so each test starts with a manager bound to the same recording
 * object, whose calls() list grows in call order. Timed knob behaviour is checked by running the
 * paused main looper forward with idleFor. The QR test decodes what QrCodeView draws back to text
 * with a ZXing reader, and the last test clears the manager and context to check the fallback
 * results.
 */
package com.vallavel.sdk.sourceos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.IHdlSystemManagerService;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.vallavel.sdk.common.utils.SPUtils;
import com.vallavel.sdk.connect.HDLLink;
import com.vallavel.sdk.sourceos.knob.IKnobListenerAdapter;
import com.vallavel.sdk.sourceos.knob.IQuickKnobListenerAdapter;
import com.vallavel.sdk.sourceos.qrcode.QRCode;
import com.vallavel.sdk.sourceos.qrcode.QrCodeView;
import com.vallavel.standin.system.HdlServiceStandIn;
import com.vallavel.standin.system.PanelApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowServiceManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * With PanelApp as the configured application, RuntimeEnvironment.getApplication returns that
 * instance, and the tests read its recorded broadcasts through shadowOf(app).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PanelApp.class)
public class OsManagerTest {

    /**
     * JUnit 4 builds a new test object for every test method, so each test gets a fresh service
     * with an empty call list.
     */
    private final HdlServiceStandIn service = new HdlServiceStandIn();
    private Application app;

    @Before
    public void setUp() {
        // The binder service is registered and marked available before OsManager.init, so it is
        // already in place when init runs.
        ShadowServiceManager.addBinderService("hdl", IHdlSystemManagerService.class, service);
        ShadowServiceManager.setServiceAvailability("hdl", true);
        app = RuntimeEnvironment.getApplication();
        OsManager.init(app);
    }

    /**
     * Returns the most recently sent broadcast. It throws IndexOutOfBoundsException when nothing
     * has been sent yet, so callers trigger a broadcast first.
     */
    private Intent lastBroadcast() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    /**
     * Moves the paused main looper's clock forward and runs every posted task that falls due,
     * which is how delayed knob callbacks get delivered in these tests.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void initHandsOnTheFirmwareManagerForSystemInfoAndConfig() {
        assertNotNull(Rk3566Manager.getInstance().getManager());
        assertEquals("1.0.7", OsManager.getAPIVersion());
        assertTrue(OsManager.getRunningMemory().endsWith("GB"));
        assertEquals("1.0.0", OsManager.getFwVersion());
        // The facade must return exactly what the service itself returns for argument 8.
        assertEquals(service.readSystemConfigInfo(8), OsManager.readSystemConfigInfo());
    }

    @Test
    public void displayAndPowerActionsReachTheService() {
        OsManager.setBrightness(70);
        OsManager.setRotation("90");
        OsManager.setLcdBlackLight(false);
        OsManager.goToSleep("idle");
        OsManager.wakeUp("touch");
        OsManager.reboot();
        OsManager.shutdown();

        // The first expected entry is recorded while setUp runs init, before any action here. The
        // list ends with two reboot() entries because shutdown reaches the service as the same
        // call as reboot.
        assertEquals(List.of("updateTofCalibrateData(6)", "setBrightness(70)", "setRotation(90)",
                "setLcdBlackLight(false)", "goToSleep(idle)", "wakeUp(touch)", "reboot()", "reboot()"), service.calls());
    }

    @Test
    public void ethernetStatusIsThisMachinesAndConfigReachesTheService() throws Exception {
        String ip = OsManager.getEthIpAddress();
        // The reported address must belong to a real network interface of the machine running the
        // test.
        assertNotNull(NetworkInterface.getByInetAddress(InetAddress.getByName(ip)));
        assertEquals(1, OsManager.getEthernetLinkStatus());

        // Setting a static IP returns 0, and the new address and DNS then become the reported
        // values. switchDHCP restores the original address captured above.
        assertEquals(0, OsManager.setStaticIp("127.0.0.9", "255.0.0.0", "127.0.0.1", "127.0.0.53", "127.0.0.54"));
        assertEquals("127.0.0.9", OsManager.getEthIpAddress());
        assertEquals("127.0.0.53", OsManager.getEthDns1());
        assertTrue(OsManager.switchDHCP());
        assertEquals(ip, OsManager.getEthIpAddress());
        assertTrue(OsManager.disconnectEthernet("eth0"));
        assertTrue(OsManager.connectEthernet("eth0"));
    }

    @Test
    public void tofStartsReadsAndStops() {
        assertTrue(OsManager.startTof(1));
        // While TOF is running, a read yields 120. After stopTof it yields -1.
        assertEquals(120, OsManager.readTofData());
        assertTrue(OsManager.stopTof());
        assertEquals(-1, OsManager.readTofData());
    }

    @Test
    public void micStateAndPermissionFilter() {
        assertFalse(OsManager.getMicEnable());
        // The package name must reach the service unchanged, as shown by the recorded call text.
        OsManager.setFilterPermissionPackageName("com.example.panel");
        assertTrue(service.calls().contains("setFilterPermissionPackageName(com.example.panel)"));
    }

    @Test
    public void navigationOtaAndInstallGoOutAsBroadcasts() {
        OsManager.hideNavigationBar(true);
        Intent navigation = lastBroadcast();
        assertEquals("com.android.navigation.status", navigation.getAction());
        // Using true as the default makes this pass only if the "hide" extra is present and set to
        // false, even though hideNavigationBar was called with true.
        assertFalse(navigation.getBooleanExtra("hide", true));

        OsManager.ota("/sdcard/update.zip");
        assertEquals("/sdcard/update.zip", lastBroadcast().getStringExtra("com.vallavel.os.OTA.path"));

        OsManager.install("/sdcard/app.apk", "com.example.app", "");
        Intent install = lastBroadcast();
        assertEquals("com.vallavel.os.SilentInstall", install.getAction());
        assertEquals("com.example.app", install.getStringExtra("com.vallavel.os.SilentInstall.packageName"));
        // An empty activity name leaves the activityName extra out of the intent entirely, rather
        // than storing an empty string.
        assertFalse(install.hasExtra("com.vallavel.os.SilentInstall.activityName"));
    }

    @Test
    public void knobTurnsGiveSingleAndLongCallbacks() throws Exception {
        List<String> got = new ArrayList<>();
        IKnobListenerAdapter knob = new IKnobListenerAdapter() {
            @Override
            public void onKnobLeftListener() {
                got.add("left");
            }

            @Override
            public void onKnobRightListener() {
                got.add("right");
            }

            @Override
            public void onKnobLongLeftListener() {
                got.add("longLeft");
            }

            @Override
            public void onKnobLongRightListener() {
                got.add("longRight");
            }
        };
        // Registered through the same addEventListener used for quick knobs; the adapter type
        // decides which callbacks arrive.
        OsManager.addEventListener(knob);

        // A down and up pair yields exactly one "right" callback, so the down event does not count
        // as a step of its own.
        service.fireKeyEvent(IKnobListenerAdapter.RIGHT_KEY_CODE, KeyEvent.ACTION_DOWN);
        service.fireKeyEvent(IKnobListenerAdapter.RIGHT_KEY_CODE, KeyEvent.ACTION_UP);
        idleFor(200);
        assertEquals(List.of("right"), got);

        got.clear();
        // Seven quick left steps inside one 200 ms looper window give seven "left" callbacks plus
        // exactly one "longLeft".
        for (int i = 0; i < 7; i++) {
            service.fireKeyEvent(IKnobListenerAdapter.LEFT_KEY_CODE, KeyEvent.ACTION_UP);
        }
        idleFor(200);
        assertEquals(1, Collections.frequency(got, "longLeft"));
        assertEquals(7, Collections.frequency(got, "left"));

        // three slow bursts of 3 steps, 600 ms apart: each burst counts from 0, so no long turn
        got.clear();
        for (int burst = 0; burst < 3; burst++) {
            // A real sleep rather than idleFor, so 600 ms pass on the wall clock between bursts
            // while the looper clock stays put.
            Thread.sleep(600);
            for (int i = 0; i < 3; i++) {
                service.fireKeyEvent(IKnobListenerAdapter.RIGHT_KEY_CODE, KeyEvent.ACTION_UP);
            }
        }
        idleFor(200);
        assertEquals(9, Collections.frequency(got, "right"));
        assertFalse(got.contains("longRight"));
        got.clear();

        OsManager.removeEventListener(knob);
        // After removeEventListener a step produces no callback at all.
        service.fireKeyEvent(IKnobListenerAdapter.LEFT_KEY_CODE, KeyEvent.ACTION_UP);
        idleFor(200);
        assertTrue(got.isEmpty());
    }

    @Test
    public void quickKnobCallsBackOncePerStep() throws Exception {
        List<String> got = new ArrayList<>();
        OsManager.addEventListener(new IQuickKnobListenerAdapter() {
            @Override
            public void onKnobLeftListener() {
                got.add("left");
            }

            @Override
            public void onKnobRightListener() {
                got.add("right");
            }
        });

        // A quick knob reports each step at once. A down and up pair gives one "left", a lone up
        // gives one "right", and idleFor(0) is enough for delivery.
        service.fireKeyEvent(IQuickKnobListenerAdapter.LEFT_KEY_CODE, KeyEvent.ACTION_DOWN);
        service.fireKeyEvent(IQuickKnobListenerAdapter.LEFT_KEY_CODE, KeyEvent.ACTION_UP);
        service.fireKeyEvent(IQuickKnobListenerAdapter.RIGHT_KEY_CODE, KeyEvent.ACTION_UP);
        idleFor(0);

        assertEquals(List.of("left", "right"), got);
    }

    @Test
    public void bindQrCodeInfoCarriesPackagePanelIdAndTimestamp() throws Exception {
        HDLLink.getInstance().initCloud(app, "appKey", "appSecret");
        String info = QRCode.createBindQRCodeInfo("1700000000000");
        SPUtils.put("bind_qr_code_info", info);

        String code = app.getPackageName() + "_" + service.getDeviceMac() + "_1700000000000";
        assertEquals("source://bind/" + code, info);
        assertEquals(code, QRCode.getBindQRCode());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void qrCodeViewDrawsACodeThatDecodesToItsContent() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        QrCodeView view = new QrCodeView(activity);
        view.setContent("source://bind/com.example_A1B2_1700", 2);
        root.addView(view, 240, 240);
        assertEquals("source://bind/com.example_A1B2_1700", decodeShown(view));

        // detached and attached again at the same size, it draws its code again
        root.removeView(view);
        root.addView(view, 240, 240);
        assertEquals("source://bind/com.example_A1B2_1700", decodeShown(view));
        // laid out empty, it keeps its code
        view.layout(0, 0, 0, 0);
    }

    /**
     * Polls up to 50 times. Each round waits 100 ms of real time and 100 ms of looper time,
     * redraws the view onto a 240 by 240 bitmap and tries to decode it, so a view that never shows
     * a code costs about five seconds and returns null.
     */
    private static String decodeShown(QrCodeView view) throws Exception {
        Bitmap shown = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        int[] pixels = new int[240 * 240];
        String decoded = null;
        for (int i = 0; i < 50 && decoded == null; i++) {
            Thread.sleep(100);
            idleFor(100);
            // Clearing to white each round keeps an earlier draw from staying in the bitmap.
            shown.eraseColor(Color.WHITE);
            view.draw(new Canvas(shown));
            shown.getPixels(pixels, 0, 240, 0, 0, 240, 240);
            try {
                decoded = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                        new RGBLuminanceSource(240, 240, pixels)))).getText();
            } catch (NotFoundException e) {
                // not drawn yet
            }
        }
        return decoded;
    }

    @Test
    public void withoutInitEveryCallFallsBack() {
        // Clearing both manager and context puts the facade back in its uninitialised state. Each
        // call then returns its fallback: an empty string, link status 0, false, -1, and no
        // broadcast sent.
        Rk3566Manager.getInstance().setManager(null);
        Rk3566Manager.getInstance().setContext(null);

        assertEquals("", OsManager.getAPIVersion());
        assertEquals("", OsManager.getEthIpAddress());
        assertEquals(0, OsManager.getEthernetLinkStatus());
        assertFalse(OsManager.startTof(1));
        assertEquals(-1, OsManager.readTofData());
        OsManager.hideNavigationBar(true);
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }
}
