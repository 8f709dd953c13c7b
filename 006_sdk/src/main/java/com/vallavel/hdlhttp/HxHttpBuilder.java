/*
 * Collects the url and body params for one HxHttp. build() hands over this same builder, so calls
 * made on it after build() still change that request.
 */
package com.vallavel.hdlhttp;

import java.util.WeakHashMap;

/**
 * 构建一次请求的地址和参数
 */
public class HxHttpBuilder {
    String url;
    /**
     * No setter here fills headers, so it stays empty unless code in this package writes to it.
     */
    final WeakHashMap<String, Object> headers = new WeakHashMap<>();
    final WeakHashMap<String, Object> params = new WeakHashMap<>();

    public HxHttpBuilder url(String url) {
        this.url = url;
        return this;
    }

    public HxHttpBuilder params(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public HxHttp build() {
        return new HxHttp(this);
    }
}
