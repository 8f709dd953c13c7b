/*
 * Polls a cloud endpoint to learn whether this device has been bound to a home, and reports the
 * outcome as a BindAuthEvent on EventBus. startQuery runs the check every 800 ms on a
 * single-thread scheduler for up to 180 s and keeps each request in a shared CompositeDisposable,
 * which stopQuery clears. The static isBind overloads build one request from package name, device
 * unique code and QR-code timestamp, so they also work without polling. A reply with a home id
 * stores the bind data and tokens, posts success and stops polling.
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
import com.vallavel.sdk.common.utils.ThreadToolUtils;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.greenrobot.eventbus.EventBus;

public class BindHomeService {

    private BindHomeService() {

    }

    private static class SingletonInstance {
        private static final BindHomeService INSTANCE = new BindHomeService();
    }

    public static BindHomeService getInstance() {
        return SingletonInstance.INSTANCE;
    }

    /**
     * Replaced on every startQuery, which first shuts down the previous executor through
     * stopQuery.
     */
    private ScheduledExecutorService queryThread;
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Polling window in milliseconds; at an 800 ms period that is about 225 ticks (180000 / 800)
     * before the timeout event.
     */
    private static final long MAX_TIME = 180000;
    private final AtomicLong lastTime = new AtomicLong(0);

    public void startQuery(final String timestamp) {
        // Stopping first cancels any earlier poll and its pending requests before the window
        // restarts at the current time.
        stopQuery();
        lastTime.set(System.currentTimeMillis());
        final String packageName = Rk3566Manager.getInstance().getContext().getPackageName();
        final String unique = DeviceUtils.getUniqueCode();
        queryThread = ThreadToolUtils.getInstance().newScheduledThreadPool(1);
        queryThread.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                long currentTime = System.currentTimeMillis();
                // Inside the window each tick adds one new request; once it has passed, the
                // timeout event is posted and polling stops.
                if (currentTime - lastTime.get() < MAX_TIME) {
                    //发起请求
                    compositeDisposable.add(isBind(packageName, unique, timestamp));
                } else {
                    EventBus.getDefault().post(new BindAuthEvent(BindAuthEvent.ON_PLUS_BINDING_TIMEOUT_ACTION));
                    stopQuery();
                }
            }
        }, 0, 800, TimeUnit.MILLISECONDS);
    }

    public void stopQuery() {
        lastTime.set(0);
        if (queryThread != null && !queryThread.isShutdown()) {
            queryThread.shutdownNow();
        }
        // 只取消当前请求，保留容器以便再次查询
        compositeDisposable.clear();
    }

    /**
     * Checks once a bind code of the form package_unique_timestamp, as built by
     * QRCode.createBindQRCodeInfo; an empty code or one with fewer than three parts gives null.
     * Example: "com.a_X1_123" splits into com.a, X1 and 123, and any parts after the third are
     * ignored.
     */
    public static Disposable isBindByCode(String bindCode) {
        if (TextUtils.isEmpty(bindCode)) {
            return null;
        }
        String[] code = bindCode.split("_");

        if (code.length < 3) {
            return null;
        }

        String packageName = code[0];
        String unique = code[1];
        String timestamp = code[2];

        return isBind(packageName, unique, timestamp);
    }


    /**
     * One-off check for this device, using the same package name and unique code that startQuery
     * sends.
     */
    public static Disposable isBind(String timestamp) {
        String packageName = Rk3566Manager.getInstance().getContext().getPackageName();
        String unique = DeviceUtils.getUniqueCode();

        return isBind(packageName, unique, timestamp);
    }

    /**
     * A failure posts the error event but leaves polling running, and a reply without a home id
     * posts nothing, so the next tick simply asks again.
     */
    public static Disposable isBind(String packageName, String unique, final String timestamp) {
        return isBind(packageName, unique, timestamp, new HDLResponse<BindInfoBean>() {
            @Override
            public void onResponse(BindInfoBean response) {
                handleBind(response, timestamp);
            }

            @Override
            public void onFailure(HDLException e) {
                EventBus.getDefault().post(new BindAuthEvent(BindAuthEvent.ON_PLUS_BINDING_ERROR_ACTION));
            }
        });
    }

    /**
     * Returns the given response, which subscribeWith subscribes to the request.
     */
    public static Disposable isBind(String packageName, String unique, String timestamp, HDLResponse<BindInfoBean> response) {
        return HxHttp.builder()
                .url(HdlCloudApi.IS_BIND_URL)
                .params("packageName", packageName)
                .params("unique", unique)
                .params("qrcodeTimestamp", timestamp)
                .build().executePost().subscribeWith(response);
    }


    /**
     * An empty home id means not yet bound and is ignored. On a bind the reply is saved under
     * bind_home_info and the QR-code info is rebuilt from the same timestamp. Both tokens are set
     * in the cloud config before the success event is posted, so they are already in place when
     * listeners receive it.
     */
    private static void handleBind(BindInfoBean response, String timestamp) {
        if (!TextUtils.isEmpty(response.getHomeId())) {
            //解绑请删除数据
            SPUtils.saveSerializableEntity("bind_home_info", response);
            SPUtils.put("bind_qr_code_info", QRCode.createBindQRCodeInfo(timestamp));
            //将JWT放入配置中
            HDLCloudConfig.getInstance().setToken(response.getToken());
            HDLCloudConfig.getInstance().setRefreshToken(response.getRefreshToken());
            //发送事件通知绑定成功
            EventBus.getDefault().post(new BindAuthEvent(BindAuthEvent.ON_PLUS_BINDING_SUCCEED_ACTION));
            getInstance().stopQuery();
        }
    }
}
