/*
 * Turns any Throwable raised during a request into a plain result object that carries a numeric
 * error code, a localized message and the original throwable. It does not extend Throwable, so it
 * is handed to callbacks rather than thrown. handleException classifies the throwable by type.
 * HTTP status failures, parse failures, refused connections, TLS handshake failures and socket
 * timeouts each map to an ErrorCode, and getErrorSting then looks up that code's message through
 * HxHttpConfig's singleton.
 */
package com.vallavel.hdlhttp.callback;

import android.net.ParseException;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.vallavel.hdlhttp.HxHttpConfig;
import com.vallavel.hdlhttp.R;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONException;

import retrofit2.HttpException;

/**
 * @desc: 错误处理
 */
public class HxException {

    /**
     * Holds an ErrorCode value when built by handleException, but the public constructors and
     * setter accept any int.
     */
    private int code;
    private String msg;
    /**
     * The throwable that was classified, kept so callers can inspect the real cause; the
     * two-argument constructor leaves it null.
     */
    private Throwable rawThrowable;

    /**
     * The first matching instanceof wins. A null argument fails every check and falls to UNKNOWN,
     * with rawThrowable left null.
     */
    public static HxException handleException(Throwable e) {
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            // For example, a 503 response maps to NETWORK_ERROR (1002) with the network_error
            // text, while a 400 or 409 hits the default and becomes UNKNOWN (1000).
            switch (httpException.code()) {
                case HttpCode.UNAUTHORIZED:
                case HttpCode.FORBIDDEN:
                case HttpCode.NOT_FOUND:
                case HttpCode.REQUEST_TIMEOUT:
                case HttpCode.GATEWAY_TIMEOUT:
                case HttpCode.INTERNAL_SERVER_ERROR:
                case HttpCode.BAD_GATEWAY:
                case HttpCode.SERVICE_UNAVAILABLE:
                    return new HxException(ErrorCode.NETWORK_ERROR, getErrorSting(ErrorCode.NETWORK_ERROR), e);
                default:
                    return new HxException(ErrorCode.UNKNOWN, getErrorSting(ErrorCode.UNKNOWN), e);

            }
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {
            //解析错误
            return new HxException(ErrorCode.PARSE_ERROR, getErrorSting(ErrorCode.PARSE_ERROR), e);
        } else if (e instanceof ConnectException) {
            //连接失败
            return new HxException(ErrorCode.HTTP_ERROR, getErrorSting(ErrorCode.HTTP_ERROR), e);
        } else if (e instanceof SSLHandshakeException) {
            //证书出错
            return new HxException(ErrorCode.SSL_ERROR, getErrorSting(ErrorCode.SSL_ERROR), e);
        } else if (e instanceof SocketTimeoutException) {
            //连接超时
            return new HxException(ErrorCode.TIMEOUT_ERROR, getErrorSting(ErrorCode.TIMEOUT_ERROR), e);
        } else {
            // Anything not matched above, such as an IOException other than the two listed,
            // becomes UNKNOWN.
            return new HxException(ErrorCode.UNKNOWN, getErrorSting(ErrorCode.UNKNOWN), e);
        }
    }

    /**
     * Packs the code and its message into a JsonObject with keys msg and code, e.g. msg set to the
     * timeout text and code 1005 for TIMEOUT_ERROR.
     */
    private static JsonObject getMsgJson(int code) {
        JsonObject object = new JsonObject();
        object.addProperty("msg", getErrorSting(code));
        object.addProperty("code", code);
        return object;
    }

    /**
     * Resolves the message through HxHttpConfig's singleton string lookup. If that lookup throws,
     * the trace is printed and an empty string is returned instead of propagating.
     */
    private static String getErrorSting(int code) {
        try {
            switch (code) {
                case ErrorCode.UNKNOWN:
                    return HxHttpConfig.getInstance().getString(R.string.http_unknown);
                case ErrorCode.PARSE_ERROR:
                    return HxHttpConfig.getInstance().getString(R.string.parse_error);
                case ErrorCode.NETWORK_ERROR:
                // NETWORK_ERROR and HTTP_ERROR share one text, so a refused connection (1003) and
                // a 502 (1002) look identical to the user and differ only by code.
                case ErrorCode.HTTP_ERROR:
                    return HxHttpConfig.getInstance().getString(R.string.network_error);
                case ErrorCode.SSL_ERROR:
                    return HxHttpConfig.getInstance().getString(R.string.ssl_error);
                case ErrorCode.TIMEOUT_ERROR:
                    return HxHttpConfig.getInstance().getString(R.string.timeout_error);
                default:
                    // Codes outside ErrorCode get an empty message rather than null.
                    return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * 常见的HTTP错误码
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.FIELD, ElementType.PARAMETER})
    public @interface HttpCode {
        int UNAUTHORIZED = 401;//授权错误
        int FORBIDDEN = 403;//禁止访问
        int NOT_FOUND = 404;//未找到该资源
        int REQUEST_TIMEOUT = 408;//请求超时
        int INTERNAL_SERVER_ERROR = 500;//内部服务器错误
        int BAD_GATEWAY = 502;//无效的请求
        int SERVICE_UNAVAILABLE = 503;//服务器挂了
        int GATEWAY_TIMEOUT = 504;//网关超时
    }

    /**
     * 约定异常
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.FIELD, ElementType.PARAMETER})
    public @interface ErrorCode {
        /**
         * 未知错误
         */
        int UNKNOWN = 1000;
        /**
         * 解析错误
         */
        int PARSE_ERROR = 1001;

        /**
         * 网络错误
         */
        int NETWORK_ERROR = 1002;

        /**
         * 协议出错
         */
        int HTTP_ERROR = 1003;
        /**
         * 证书出错
         */
        int SSL_ERROR = 1004;
        /**
         * 连接超时
         */
        int TIMEOUT_ERROR = 1005;
    }


    /**
     * Leaves code at 0, and msg and rawThrowable at null, until the setters are called.
     */
    public HxException() {

    }


    public HxException(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public HxException(int code, String msg, Throwable rawThrowable) {
        this.code = code;
        this.msg = msg;
        this.rawThrowable = rawThrowable;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Throwable getRawThrowable() {
        return rawThrowable;
    }

    public void setRawThrowable(Throwable rawThrowable) {
        this.rawThrowable = rawThrowable;
    }


    @Override
    public String toString() {
        // Omits rawThrowable, so logged output shows only the code and message.
        return "HxException{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
