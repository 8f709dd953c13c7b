/*
 * Signs outgoing requests unless they carry the ignore-sign marker header. The body, whether a
 * form or JSON text, becomes a JsonObject. appKey and timestamp are added to it, and last comes an
 * MD5 sign over its sorted plain-valued pairs followed by the app secret. The request is then
 * rebuilt as a POST with that JSON as its body.
 */
package com.vallavel.sdk.connect.cloud.interceptor;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.vallavel.sdk.common.utils.gson.GsonConvert;
import com.vallavel.sdk.connect.config.HDLCloudConfig;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.digest.DigestUtils;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public class EncryptInterceptor implements Interceptor {
    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        Headers headers = request.headers();
        if (!isIgnoreSignHeader(headers)) {
            return chain.proceed(encrypt(request));
        }
        return chain.proceed(request);
    }

    //签名
    private Request encrypt(Request request) {
        // Milliseconds since the epoch as decimal text, so each request gets a fresh value and
        // therefore a fresh sign.
        String timestamp = String.valueOf(System.currentTimeMillis());
        String appKey = HDLCloudConfig.getInstance().getAppKey();
        String appSecret = HDLCloudConfig.getInstance().getAppSecret();
        JsonObject json = getBodyJson(request);
        // If the body is absent, empty, unparsable or not a JSON object, the request is sent
        // unsigned and unchanged.
        if (json == null) {
            return request;
        }
        json.addProperty("appKey", appKey);
        json.addProperty("timestamp", timestamp);
        // appKey and timestamp are added before signing so the sign covers them. sign itself is
        // added afterwards so it is not part of its own input.
        String sign = getSign(json, appSecret);
        json.addProperty("sign", sign);
        RequestBody requestBody = RequestBody.create(json.toString(), MediaType.parse("application/json;charset=UTF-8"));
        // post() makes the method POST and replaces a form body with JSON, while the URL and
        // headers are kept.
        return request.newBuilder().post(requestBody).build();
    }

    private String getSign(JsonObject json, String appSecret) {
        // Example: the pairs appKey=k, name=x and timestamp=1 give "appKey=k&name=x&timestamp=1".
        // The secret is appended, and the result is hashed to 32 lowercase hex digits.
        return DigestUtils.md5Hex(jsonToUrlParameter(json) + appSecret);
    }

    /**
     * 是否不需要签名
     */
    private boolean isIgnoreSignHeader(Headers headers) {
        String header = headers.get(SmartHeader.IGNORE_SIGN_HEADER);
        return !TextUtils.isEmpty(header);
    }

    /**
     * 获取body jsonObject
     */
    private JsonObject getBodyJson(Request request) {
        RequestBody body = request.body();
        if (body instanceof FormBody) {
            JsonObject json = new JsonObject();
            FormBody formBody = (FormBody) body;
            // A repeated form name overwrites the earlier value, since JsonObject keeps one value
            // per key.
            for (int i = 0; i < formBody.size(); i++) {
                json.addProperty(formBody.name(i), formBody.value(i));
            }
            return json;
        }
        try {
            String bodyString = getBodyString(request);
            if (TextUtils.isEmpty(bodyString)) {
                return null;
            }
            return JsonParser.parseString(bodyString).getAsJsonObject();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 获取body string
     */
    private String getBodyString(Request request) {
        try {
            RequestBody body = request.body();
            if (body == null) {
                return "";
            }
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            Charset charset = Charset.forName("UTF-8");
            MediaType contentType = body.contentType();
            // The content type's own charset wins, and UTF-8 is used only when none is declared.
            charset = contentType.charset(charset);
            return buffer.readString(charset);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }


    private String jsonToUrlParameter(JsonObject json) {
        Map<String, String> map = GsonConvert.getGson().fromJson(json, new TypeToken<Map<String, String>>() {
        }.getType());
        Uri.Builder builder = new Uri.Builder();
        List<String> keys = new ArrayList<>(map.keySet());
        // Keys are sorted in plain String order, so uppercase names come before lowercase ones.
        Collections.sort(keys);
        for (String key : keys) {
            String value = map.get(key);
            if (valueNeedSign(value)) {
                builder.appendQueryParameter(key, value);
            }
        }
        // getQuery returns the decoded query, so the signed text holds raw values rather than
        // percent-encoded ones.
        return builder.build().getQuery();
    }

    private static boolean valueNeedSign(String valueStr) {
        try {
            if (TextUtils.isEmpty(valueStr)) {
                return false;
            }
            // Values are URL-decoded first, so an encoded brace also counts. Empty values, values
            // starting with { or [, and values that fail to decode are all left out of the sign.
            String decode = URLDecoder.decode(valueStr, "utf-8");
            char c = decode.charAt(0);
            return '{' != c && '[' != c;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
