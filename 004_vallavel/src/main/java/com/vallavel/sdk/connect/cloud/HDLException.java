/*
 * Carries an SDK error code and message for failed cloud requests. It is built either from an
 * HxException, whose code is mapped onto this SDK's negative codes, or from a server reply code
 * and message. getMessage and toString both report the stored msg field.
 */
package com.vallavel.sdk.connect.cloud;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.vallavel.hdlhttp.callback.HxException;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class HDLException extends RuntimeException {
    private int code;
    private String msg;

    @Target({ElementType.FIELD, ElementType.PARAMETER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ErrorCode {
        /**
         * 未知错误
         */
        int UNKNOWN = -40000;

        /**
         * 解析错误
         */
        int PARSE_ERROR = -40001;

        /**
         * 网络错误
         */
        int NETWORK_ERROR = -40002;

        /**
         * 协议出错
         */
        int HTTP_ERROR = -40003;

        /**
         * 证书出错
         */
        int SSL_ERROR = -40004;

        /**
         * 连接超时
         */
        int TIMEOUT_ERROR = -40005;
    }

    // 将HxException的错误码转换为本SDK的错误码
    private int getHxToErrorCode(int code) {
        // Each known HxException code maps to the SDK constant of the same name; any other code
        // falls back to NETWORK_ERROR, not UNKNOWN.
        switch (code) {
            case HxException.ErrorCode.UNKNOWN:
                return ErrorCode.UNKNOWN;
            case HxException.ErrorCode.PARSE_ERROR:
                return ErrorCode.PARSE_ERROR;
            case HxException.ErrorCode.NETWORK_ERROR:
                return ErrorCode.NETWORK_ERROR;
            case HxException.ErrorCode.HTTP_ERROR:
                return ErrorCode.HTTP_ERROR;
            case HxException.ErrorCode.SSL_ERROR:
                return ErrorCode.SSL_ERROR;
            case HxException.ErrorCode.TIMEOUT_ERROR:
                return ErrorCode.TIMEOUT_ERROR;
            default:
                return ErrorCode.NETWORK_ERROR;
        }
    }

    /**
     * Used for transport and parse failures: the code is translated through getHxToErrorCode while
     * the message is copied unchanged, even when empty.
     */
    public HDLException(HxException e) {
        this.code = getHxToErrorCode(e.getCode());
        this.msg = e.getMsg();
    }

    /**
     * Used for server replies whose code is not SUCCEED; a null or empty message is replaced by a
     * generic network-error text, so msg is never empty after this constructor.
     */
    public HDLException(int code, String errorMsg) {
        this.code = code;
        this.msg = errorMsg;
        if (!TextUtils.isEmpty(errorMsg)) {
            msg = errorMsg;
        } else {
            msg = "网络发生异常，请稍后再试";
        }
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

    @Override
    public String toString() {
        return "HDLException{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }

    @Nullable
    @Override
    public String getMessage() {
        // Needed because no constructor passes the text to RuntimeException, whose own message
        // would therefore be null.
        return this.msg;
    }

}
