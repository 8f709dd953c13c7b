/*
 * Removes both marker headers from each request before passing it on, so they are not sent to the
 * server. The other interceptors only see the markers if they run before this one in the chain.
 */
package com.vallavel.sdk.connect.cloud.interceptor;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class SmartHeaderInterceptor implements Interceptor {
    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request newRequest = chain.request().newBuilder()
                .removeHeader(SmartHeader.IGNORE_SIGN_HEADER)
                .removeHeader(SmartHeader.REFRESH_TOKEN_HEADER)
                .build();
        return chain.proceed(newRequest);
    }
}
