/*
 * Polls the cloud to learn whether this device has been bound to a home, and on success stores the
 * bind data and tokens and announces the result. startQuery() starts a single-thread scheduler
 * that issues an isBind request every 800 ms, using the app package name, the device unique code
 * and the given QR timestamp. Each request's Disposable goes into a shared CompositeDisposable,
 * and polling stops on success, on stopQuery(), or after three minutes. Results go out as
 * BindAuthEvent posts on the default EventBus: SUCCEED, ERROR for each failed request, or TIMEOUT.
 * The static isBind overloads can also be called directly, including with a QR string split on
 * underscores.
 */
package com.vallavel.sdk.sourceos.bind;

import android.text.TextUtils;

import com.vallavel.hdlhttp.HxHttp;
import com.vallavel.sdk.common.utils.SPUtils;
import com.vallavel.sdk.connect.bean.response.BindInfoBean;
import com.vallavel.sdk.connect.cloud.HDLException;
import com.vallavel.sdk.connect.cloud.HdlCloudApi;
import com.vallavel.sdk.connect.cloud.HDLResponse;
import com.vallavel.sdk.connect.config.HDLCloudConfig;
import com.vallavel.sdk.sourceos.Rk3566Manager;
import com.vallavel.sdk.sourceos.qrcode.QRCode;
import com.vallavel.sdk.sourceos.utils.DeviceUtils;
import com.vallavel.sdk.sourceos.utils.thread.ThreadUtils;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.greenrobot.eventbus.EventBus;

/**
 * 绑定信息轮训
 */
public class BindHomeService {


    private BindHomeService() {

    }

    /**
     * This holds the pending requests so that stopQuery can cancel every request still in flight.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    private ScheduledExecutorService queryThread;

    /**
     * 最长等待时间，
     */
    private static final long MAX_TIME = 3 * 60 * 1000;
    /**
     * lastTime is the start of the current polling window, or 0 when polling is stopped. It is
     * atomic because the scheduler thread reads it while callers write it.
     */
    private final AtomicLong lastTime = new AtomicLong(0);

    private static class SingletonInstance {
        private static final BindHomeService INSTANCE = new BindHomeService();
    }

    public static BindHomeService getInstance() {
        return SingletonInstance.INSTANCE;
    }

    /**
     * stopQuery runs first so that only one scheduler exists at a time. Restarting also resets the
     * three-minute window.
     */
    public void startQuery(String time) {
        stopQuery();
        lastTime.set(System.currentTimeMillis());
        final String packageName = Rk3566Manager.getInstance().getContext().getPackageName();
        final String unique = DeviceUtils.getUniqueCode();
        queryThread = ThreadUtils.newScheduledThreadPool(1);
        // The first tick runs at once, then every 800 ms each tick sends a new request. After 3 *
        // 60 * 1000 = 180000 ms, about 225 ticks, a TIMEOUT event is posted and polling stops.
        queryThread.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                long currentTime = System.currentTimeMillis();
                if ((currentTime - lastTime.get()) < MAX_TIME) {
                    compositeDisposable.add(isBind(packageName, unique, time));
                } else {
                    EventBus.getDefault().post(new BindAuthEvent(BindAuthEvent.ON_PLUS_BINDING_TIMEOUT_ACTION));
                    // Calling stopQuery from inside the task shuts down its own executor, so no
                    // further tick runs after this one.
                    stopQuery();
                }
            }
        }, 0, 800, TimeUnit.MILLISECONDS);
    }

    public void stopQuery() {
        lastTime.set(0);
        if (null != queryThread) {
            if (!queryThread.isShutdown()) {
                // shutdownNow cancels the pending periodic task. The executor is replaced on the
                // next startQuery.
                queryThread.shutdownNow();;
            }
        }
        // clear 而非 dispose，保证再次开始轮询时仍可添加请求
        compositeDisposable.clear();
    }

    /**
     * 判断app是否已经绑定
     *
     * @return
     */
    public static Disposable isBindByCode(String qrCode) {
        // A null return means the code was empty or malformed, so callers must handle null.
        if (TextUtils.isEmpty(qrCode)) {
            return null;
        }

        // For example, "pkg_ABC_123" gives packageName "pkg", unique "ABC" and time "123". Pieces
        // after the third are ignored.
        String[] split = qrCode.split("_");
        if (split.length < 3) {
            return null;
        }
        String packageName = split[0];
        String unique = split[1];
        String time = split[2];
        return isBind(packageName, unique, time);
    }
    /**
     * 判断app是否已经绑定
     *
     * @return
     */
    public static Disposable isBind(String time) {

        // These default to the same package name and device code that startQuery uses.
        final String packageName = Rk3566Manager.getInstance().getContext().getPackageName();
        final String unique = DeviceUtils.getUniqueCode();
        return isBind(packageName, unique, time);
    }

    /**
     * 判断app是否已经绑定
     *
     * @return
     */
    public static Disposable isBind(final String packageName, final String unique, final String timestamp) {
        return isBind(packageName, unique, timestamp, new HDLResponse<BindInfoBean>() {
            @Override
            public void onResponse(BindInfoBean bindInfoBean) {
                // A successful response that has no homeId yet posts nothing, and polling simply
                // asks again on the next tick.
                handleBind(bindInfoBean, timestamp);
            }

            @Override
            public void onFailure(HDLException e) {
                // Every failure posts an ERROR event, and polling continues on the next tick.
                EventBus.getDefault().post(new BindAuthEvent(BindAuthEvent.ON_PLUS_BINDING_ERROR_ACTION));
            }
        });

    }


    /**
     * With a handler supplied by the caller, no events are posted and nothing is stored. All of
     * that happens only in the three-argument overload's handler.
     */
    public static Disposable isBind(String packageName, String unique, String timestamp, HDLResponse<BindInfoBean> response) {
        return HxHttp.builder().url(HdlCloudApi.IS_BIND_URL)
                .params("packageName", packageName)
                .params("unique", unique)
                .params("qrcodeTimestamp", timestamp)
                .build()
                .executePost()
                .subscribeWith(response);
    }

    private static void handleBind(BindInfoBean bindInfoBean, String time) {
        if (!TextUtils.isEmpty(bindInfoBean.getHomeId())) {
            // The bind info, QR info and tokens are stored before the SUCCEED event is posted, so
            // subscribers can read them.
            SPUtils.saveSerializableEntity("bind_home_info", bindInfoBean);
            // The QR info is rebuilt from the same timestamp that was sent as qrcodeTimestamp, so
            // it matches the bound code.
            String qrcodeInfo = QRCode.createBindQRCodeInfo(time);
            SPUtils.put("bind_qr_code_info", qrcodeInfo);
            HDLCloudConfig.getInstance().setToken(bindInfoBean.getToken());
            HDLCloudConfig.getInstance().setRefreshToken(bindInfoBean.getRefreshToken());

            EventBus.getDefault().post(new BindAuthEvent(BindAuthEvent.ON_PLUS_BINDING_SUCCEED_ACTION));
            // handleBind is static, so a success reached through isBindByCode also stops any
            // polling that is running on the singleton.
            BindHomeService.getInstance().stopQuery();
        }
    }
}
