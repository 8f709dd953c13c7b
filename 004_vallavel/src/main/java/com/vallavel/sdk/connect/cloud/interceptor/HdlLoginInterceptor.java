/*
 * Adds the stored access token to requests and reacts when a reply shows the token is lost.
 * Requests flagged with the refresh-token marker pass through untouched. With no stored token the
 * request goes out bare, and an HTTP 401, 402 or 403, or a token-loss code in a JSON body, only
 * triggers a token-invalid broadcast. With a token, disposeToken checks the reply. It refreshes
 * through a blocking login call that uses the refresh token kept in SPUtils, retries once, and
 * broadcasts refresh, invalid or API-error results for CloudBroadcast subclasses.
 */
package com.vallavel.sdk.connect.cloud.interceptor;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vallavel.hdlhttp.HxHttpConfig;
import com.vallavel.sdk.common.utils.SPUtils;
import com.vallavel.sdk.connect.cloud.CloudCode;
import com.vallavel.sdk.connect.cloud.HdlCloudApi;
import com.vallavel.sdk.connect.cloud.broadcast.CloudBroadcast;
import com.vallavel.sdk.connect.cloud.broadcast.CloudBroadcastAction;
import com.vallavel.sdk.connect.config.HDLCloudConfig;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

public class HdlLoginInterceptor implements Interceptor {
    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        // refreshToken() marks its own login call with this header. If that client runs this
        // interceptor, skipping here keeps the login call from getting a token or starting another
        // refresh.
        if (isRefreshTokenHeader(request.headers())) {
            return chain.proceed(request);
        }
        String token = HDLCloudConfig.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            // Without a token there is nothing to refresh or retry, so the response is returned as
            // it is and only inspected so receivers can be notified.
            Response response = chain.proceed(request);
            ResponseBody body = response.body();
            if (401 == response.code() || 402 == response.code() || 403 == response.code()) {
                //token失效，发送广播
                Intent intent = new Intent();
                intent.setAction(CloudBroadcastAction.REFRESH_TOKEN_INVALID_ACTION);
                sendBroadcast(intent);
            } else {
                if (body != null && response.isSuccessful()) {
                    try {
                        MediaType contentType = body.contentType();
                        if (contentType != null) {
                            String s = contentType.toString();
                            if (!TextUtils.isEmpty(s) && s.contains("json")) {
                                BufferedSource source = body.source();
                                // Requesting Long.MAX_VALUE buffers the whole body. Reading a
                                // clone of that buffer leaves the original bytes unread, so the
                                // caller can still consume the body.
                                source.request(Long.MAX_VALUE);
                                Buffer buffer = source.getBuffer().clone();
                                String jsonStr = buffer.readString(Charset.defaultCharset());
                                JsonElement parse = JsonParser.parseString(jsonStr);
                                JsonObject asJsonObject = parse.getAsJsonObject();
                                // A body without a numeric code throws here; the exception is
                                // caught and nothing is sent.
                                int code = asJsonObject.get("code").getAsInt();
                                if (isTokenLoseByCode(code)) {
                                    Intent intent = new Intent();
                                    intent.setAction(CloudBroadcastAction.REFRESH_TOKEN_INVALID_ACTION);
                                    sendBroadcast(intent);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return response;
        }
        //携带token请求，并处理token过期
        Request addTokenRequest = addToken(request, token);
        Response response = chain.proceed(addTokenRequest);
        // disposeToken gets the token-bearing request, so any retry keeps the same method, body
        // and other headers.
        return disposeToken(chain, addTokenRequest, response);
    }

    @NonNull
    private Response disposeToken(Chain chain, Request request, Response response) {
        try {
            // Example: a 403 with a usable refresh token closes this response and returns the
            // retried one without checking it. If refreshing yields null or empty, the 403 falls
            // through and, not being successful, is returned as it is.
            if (401 == response.code() || 402 == response.code() || 403 == response.code()) {
                //刷新token
                String refreshToken = refreshToken();
                if (!TextUtils.isEmpty(refreshToken)) {
                    // Closing releases the first response's connection before the retry makes a
                    // new call.
                    response.close();
                    Request addTokenRequest = addToken(request, refreshToken);
                    return chain.proceed(addTokenRequest);
                }
            }
            // Only 2xx replies are parsed, because this path reads token loss and errors from the
            // code field of a successful JSON body.
            if (response.isSuccessful()) {
                ResponseBody body = response.body();
                if (body != null) {
                    MediaType contentType = body.contentType();
                    if (contentType != null) {
                        String s = contentType.toString();
                        if (!TextUtils.isEmpty(s) && s.contains("json")) {
                            BufferedSource source = body.source();
                            source.request(Long.MAX_VALUE);
                            Buffer buffer = source.getBuffer().clone();
                            String jsonStr = buffer.readString(Charset.defaultCharset());
                            JsonElement parse = JsonParser.parseString(jsonStr);
                            JsonObject asJsonObject = parse.getAsJsonObject();
                            // A missing or non-numeric code leaves -1 and a missing message leaves
                            // an empty string; both are then handled like any other value.
                            int code = -1;
                            try {
                                if (asJsonObject != null) {
                                    code = asJsonObject.get("code").getAsInt();
                                }
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                            String message = "";
                            try {
                                if (asJsonObject != null && asJsonObject.has("message")) {
                                    message = asJsonObject.get("message").getAsString();
                                    if (TextUtils.isEmpty(message)) {
                                        message = "";
                                    }
                                }
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                            // A token-loss code in a 2xx body gets the same single retry as an
                            // HTTP 401 to 403, plus a refresh broadcast once the retried call
                            // returns.
                            if (isTokenLoseByCode(code)) {
                                String refreshToken = refreshToken();
                                if (!TextUtils.isEmpty(refreshToken)) {
                                    Request addTokenRequest = addToken(request, refreshToken);
                                    Response proceed = chain.proceed(addTokenRequest);
                                    Intent intent = new Intent();
                                    intent.setAction(CloudBroadcastAction.REFRESH_TOKEN_ACTION);
                                    sendBroadcast(intent);
                                    return proceed;
                                } else {
                                    //刷新token失败
                                    HDLCloudConfig.getInstance().setToken("");
                                    HDLCloudConfig.getInstance().setRefreshToken("");
                                    Intent intent = new Intent();
                                    intent.setAction(CloudBroadcastAction.REFRESH_TOKEN_INVALID_ACTION);
                                    sendBroadcast(intent);
                                }
                            } else {
                                // Every other JSON 2xx reply, including successful ones, is
                                // broadcast as an API error with its code and message, so
                                // receivers must filter by code, as HDLCloudBroadcast does.
                                try {
                                    Intent intent = new Intent();
                                    intent.setAction(CloudBroadcastAction.API_ERROR_ACTION);
                                    intent.putExtra(CloudBroadcast.KEY_API_CODE, code);
                                    intent.putExtra(CloudBroadcast.KEY_API_MESSAGE, message);
                                    sendBroadcast(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                            // Only the cloned buffer is cleared; the body's own buffered bytes
                            // remain for the caller.
                            buffer.clear();
                        }
                    }
                }
            }
            return response;
        } catch (Exception e) {
            Log.d("HDL===>", "disposeToken: 失败," + e);
            return response;
        }
    }

    private boolean isTokenLoseByCode(int code) {
        // Three CloudCode values count as token loss; every other code goes to the API-error
        // broadcast.
        return CloudCode.TOKEN_TIMEOUT == code || CloudCode.TOKEN_NOT_STANDARD == code || CloudCode.NO_TOKEN == code;
    }

    /**
     * 是否为刷新token请求，不处理token
     */
    private boolean isRefreshTokenHeader(Headers headers) {
        String header = headers.get(SmartHeader.REFRESH_TOKEN_HEADER);
        return !TextUtils.isEmpty(header);
    }

    /**
     * Any existing Authorization header is removed before the new one is added, so exactly one is
     * sent. Its value is the configured prefix joined directly to the token, and the method and
     * body are carried over.
     */
    private Request addToken(Request request, String token) {
        return request.newBuilder()
                .removeHeader("Authorization").build().newBuilder()
                .method(request.method(), request.body())
                .addHeader("Authorization", HDLCloudConfig.getInstance().getTokenHeaderPrefix() + token).build();
    }

    /**
     * Returns null when no refresh token is stored, and an empty string when the login call fails,
     * has no body or cannot be parsed. Otherwise it returns the new access token. Callers test
     * both failures with isEmpty.
     */
    private String refreshToken() {
        // The refresh token is read from SPUtils under this key, while new tokens are written
        // through HDLCloudConfig.
        String cloud_storage_refresh_token = SPUtils.getString("cloud_storage_refresh_token");
        if (TextUtils.isEmpty(cloud_storage_refresh_token)) {
            return null;
        }
        OkHttpClient client = HxHttpConfig.getInstance().getClient();
        Request.Builder builder = new Request.Builder();
        JsonObject json = new JsonObject();
        json.addProperty("refreshToken", cloud_storage_refresh_token);
        json.addProperty("grantType", "refresh_token");

        RequestBody requestBody = RequestBody.create(json.toString(), MediaType.parse("application/json;charset=UTF-8"));
        builder.post(requestBody);
        builder.url(HDLCloudConfig.getInstance().getBaseUrl() + HdlCloudApi.LOGIN);
        // The marker value only needs to be non-empty, because isRefreshTokenHeader checks nothing
        // else.
        builder.addHeader(SmartHeader.REFRESH_TOKEN_HEADER, "0");
        try {
            // execute() blocks the intercepting thread until the login call finishes, so the
            // original request waits for the refresh.
            Response response = client.newCall(builder.build()).execute();
            if (!response.isSuccessful()) {
                Log.d("OKHTTP===>", "refreshToken: 失败了");
                return "";
            }
            ResponseBody body = response.body();
            if (body == null) {
                return "";
            }
            BufferedSource source = body.source();
            source.request(Long.MAX_VALUE);
            Buffer buffer = source.getBuffer().clone();
            String jsonStr = buffer.readString(Charset.defaultCharset());
            JsonElement parse = JsonParser.parseString(jsonStr);
            JsonObject asJsonObject = parse.getAsJsonObject();
            JsonElement dataJson = asJsonObject.get("data");
            // Expects data.accessToken and data.refreshToken strings; if a field is missing this
            // throws and the method returns an empty string.
            JsonObject dataObject = dataJson.getAsJsonObject();
            String accessToken = dataObject.get("accessToken").getAsString();
            String refreshToken = dataObject.get("refreshToken").getAsString();
            // Only non-empty new values replace the stored ones.
            if (!TextUtils.isEmpty(accessToken)) {
                HDLCloudConfig.getInstance().setToken(accessToken);
            }
            if (!TextUtils.isEmpty(refreshToken)) {
                HDLCloudConfig.getInstance().setRefreshToken(refreshToken);
            }
            return accessToken;
        } catch (Exception e) {
            Log.d("OKHTTP===>", "refreshToken: 失败,异常");
            return "";
        }
    }

    private void sendBroadcast(Intent intent) {
        Context context = HDLCloudConfig.getInstance().getContext();
        // Setting the package limits delivery to receivers in this app, matching the not-exported
        // registration in GlobalBroadcastManager.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
