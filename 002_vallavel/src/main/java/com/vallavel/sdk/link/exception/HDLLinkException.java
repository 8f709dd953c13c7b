/*
 * Unchecked exception that carries an integer result code, a message and an optional underlying
 * throwable. The code falls back to HDLLinkCode.UNKNOWN_ERROR whenever a constructor does not
 * supply one. getMessage reports the stored message first, then the wrapped throwable's message.
 */
package com.vallavel.sdk.link.exception;

import android.text.TextUtils;

public class HDLLinkException extends RuntimeException {
    private int code = HDLLinkCode.UNKNOWN_ERROR;
    private String msg = "";
    private Throwable rawThrowable;

    public HDLLinkException() {
        super();
    }

    public HDLLinkException(String msg) {
        this.msg = msg;
        this.code = HDLLinkCode.UNKNOWN_ERROR;
    }


    public HDLLinkException(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    /**
     * Copies the enum constant's current code and message when the exception is built; later
     * changes to the constant do not reach this exception.
     */
    public HDLLinkException(LinkErrorCode code) {
        this.code = code.getCode();
        this.msg = code.getMsg();
    }

    public HDLLinkException(int code) {
        this.code = code;
    }

    /**
     * The wrapped throwable's message is not copied into msg; getMessage reads it on each call
     * while msg stays empty.
     */
    public HDLLinkException(Throwable throwable) {
        this.rawThrowable = throwable;
        this.code = HDLLinkCode.UNKNOWN_ERROR;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String msg) {
        this.msg = msg;
    }


    public Throwable getRawThrowable() {
        return rawThrowable;
    }

    public void setRawThrowable(Throwable rawThrowable) {
        this.rawThrowable = rawThrowable;
    }

    @Override
    public String getMessage() {
        // An empty or null msg falls through to the wrapped throwable's message; with neither, the
        // result is an empty string, not null.
        if (!TextUtils.isEmpty(msg)) {
            return msg;
        } else {
            if (rawThrowable != null) {
                String rawMessage = rawThrowable.getMessage();
                if (!TextUtils.isEmpty(rawMessage)) {
                    return rawMessage;
                }
            }
        }

        return "";
    }

    @Override
    public String toString() {
        return "HDLLinkException{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", rawThrowable=" + rawThrowable +
                '}';
    }
}
