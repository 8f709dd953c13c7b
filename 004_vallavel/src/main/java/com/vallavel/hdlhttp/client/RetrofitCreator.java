/*
 * Lazily builds one shared RequestService from Retrofit. It uses HxHttpConfig's base URL and
 * client, a scalars converter so bodies arrive as String, and a synchronous RxJava 3 adapter that
 * runs each call on the subscribing thread.
 */
package com.vallavel.hdlhttp.client;

import com.vallavel.hdlhttp.HxHttpConfig;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * <pre>
 *     @desc: 初始化RequestService单例
 * </pre>
 */
public final class RetrofitCreator {

    private static volatile RequestService service = null;

    public static RequestService getRequest() {
        // Volatile plus a second null check inside the lock lets only the first caller build the
        // service. Nothing resets it, so later config changes are not picked up.
        if (service == null) {
            synchronized (RequestService.class) {
                if (service == null) {
                    service = new Retrofit.Builder()
                            .baseUrl(HxHttpConfig.getInstance().getBaseUrl()) // 设置网络请求的Url地址
                            .client(HxHttpConfig.getInstance().getClient())// 设置网络请求的Client
                            .addConverterFactory(ScalarsConverterFactory.create())      // 设置数据解析器
                            .addCallAdapterFactory(RxJava3CallAdapterFactory.createSynchronous()) // 支持RxJava平台
                            .build()
                            .create(RequestService.class);
                }
            }
        }
        return service;
    }
}
