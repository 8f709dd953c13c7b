/*
 * Wraps one request built by HxHttpBuilder and sends it as a POST through the shared Retrofit
 * service. It keeps the builder itself, not a copy. So the url, headers and params are read only
 * when executePost runs, and later changes to the builder still reach this request.
 */
package com.vallavel.hdlhttp;

import com.vallavel.hdlhttp.client.RetrofitCreator;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * 一次 POST 请求
 */
public class HxHttp {
    private final HxHttpBuilder builder;

    HxHttp(HxHttpBuilder builder) {
        this.builder = builder;
    }

    public static HxHttpBuilder builder() {
        return new HxHttpBuilder();
    }

    /**
     * 在调用线程上同步执行；相对地址在调用时拼上当前的基础地址
     */
    public Flowable<String> executePost() {
        // A url starting with "http" (which also covers "https") is used as is. Any other url,
        // such as "/list", is appended to the current base url with no separator added.
        String url = builder.url.startsWith("http") ? builder.url : HxHttpConfig.getInstance().getBaseUrl() + builder.url;
        return RetrofitCreator.getRequest().post(builder.headers, url, builder.params);
    }

    /**
     * 在 io 线程上异步执行
     */
    public Flowable<String> post() {
        // The url is still joined on the calling thread when post() runs; subscribeOn only moves
        // the subscription onto the io scheduler.
        return executePost().subscribeOn(Schedulers.io());
    }
}
