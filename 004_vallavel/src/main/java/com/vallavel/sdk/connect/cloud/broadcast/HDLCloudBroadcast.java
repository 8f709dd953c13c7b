/*
 * Responds to token loss by trying to get new tokens through the stored bind QR code. onLogOut,
 * and onOtherError for two specific codes, both call refreshBindingToken. That method cancels any
 * pending attempt, splits the code into three parts and submits a task that waits ten seconds. The
 * task then asks BindHomeService for bind info, and its token and refresh token replace those held
 * by HDLCloudConfig.
 */
package com.vallavel.sdk.connect.cloud.broadcast;

import android.text.TextUtils;
import android.util.Log;

import com.vallavel.sdk.connect.bean.response.BindInfoBean;
import com.vallavel.sdk.connect.cloud.HDLException;
import com.vallavel.sdk.connect.cloud.HDLResponse;
import com.vallavel.sdk.connect.config.HDLCloudConfig;
import com.vallavel.sdk.sourceos.bind.BindHomeService;
import com.vallavel.sdk.sourceos.qrcode.QRCode;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class HDLCloudBroadcast extends CloudBroadcast {
    /**
     * One worker thread runs the attempts one after another, never in parallel.
     */
    private final ExecutorService service = Executors.newSingleThreadExecutor();
    private volatile Future<?> mBindTokenTask;
    private static final String TAG = HDLCloudBroadcast.class.getSimpleName();

    @Override
    public void onLogOut() {
        super.onLogOut();
        refreshBindingToken();
    }

    //尝试刷新绑定token
    public void refreshBindingToken() {
        Log.e(TAG, "refreshBindingToken");
        // Cancelling with interruption makes a task still in its ten-second sleep return early, so
        // a burst of triggers leads to one lookup. A task already past the sleep is not guaranteed
        // to stop.
        if (mBindTokenTask != null) {
            try {
                mBindTokenTask.cancel(true);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        String code = QRCode.getBindQRCode();
        if (TextUtils.isEmpty(code)) {
            return;
        }
        // The code must split on underscores into exactly three parts; for example "a_b_c" gives
        // a, b and c as the isBind arguments. Trailing empty parts are dropped by split, so any
        // other shape, like an empty code, ends the attempt silently.
        String[] split = code.split("_");
        if (split.length != 3) {
            return;
        }
        try {
            mBindTokenTask = service.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        try {
                            Thread.sleep(10000);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                        BindHomeService.isBind(split[0], split[1], split[2], new HDLResponse<BindInfoBean>() {
                            @Override
                            public void onResponse(BindInfoBean response) {
                                // A null response leaves the stored tokens unchanged, yet the
                                // success line is still logged.
                                if (response != null) {
                                    HDLCloudConfig.getInstance().setToken(response.getToken());
                                    HDLCloudConfig.getInstance().setRefreshToken(response.getRefreshToken());
                                }
                                Log.e(TAG, "refreshBindingToken---> succeed");

                            }

                            @Override
                            public void onFailure(HDLException e) {
                                Log.e(TAG, "refreshBindingToken error---> " + e);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //业务错误码
    @Override
    public void onOtherError(int code, String message) {
        super.onOtherError(code, message);
        Log.d(TAG, "onOtherError: code" + code + "," + message);
        // Only these two codes trigger a refresh; every other code is just logged.
        if (code == 125102 || code == 10401) {
            Log.d(TAG, "onOtherError: 思必驰失效了");
            //判断当前面板与服务器是否解绑
            refreshBindingToken();
        }
    }
}
