/*
 * Registers one HDLCloudBroadcast on the Application context for the three cloud actions, so the
 * receiver lives as long as the process and is not unregistered here.
 */
package com.vallavel.sdk.connect.cloud.broadcast;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

public class GlobalBroadcastManager {


    /**
     * 注册全局广播，尽量调用此方法
     *
     * @param application
     */
    public static void registerGlobalBroadcast(Application application) {
        registerCloudBroadcast(application);
    }

    //注册云广播
    private static void registerCloudBroadcast(Application application) {
        // Each call creates and registers a new receiver, so calling this twice makes every
        // broadcast be handled twice.
        HDLCloudBroadcast hdlCloudBroadcast = new HDLCloudBroadcast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CloudBroadcastAction.REFRESH_TOKEN_INVALID_ACTION);
        intentFilter.addAction(CloudBroadcastAction.REFRESH_TOKEN_ACTION);
        intentFilter.addAction(CloudBroadcastAction.API_ERROR_ACTION);
        // The exported flag exists from Android 13 (TIRAMISU). RECEIVER_NOT_EXPORTED accepts only
        // this app's own broadcasts, which matches the package-scoped sends in
        // HdlLoginInterceptor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            application.registerReceiver(hdlCloudBroadcast, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            application.registerReceiver(hdlCloudBroadcast, intentFilter);
        }
    }
}
