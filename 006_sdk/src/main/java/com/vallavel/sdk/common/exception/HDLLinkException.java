/*
 * Unchecked exception that carries an integer code, a message and an optional wrapped Throwable.
 * The code defaults to 0 and msg to an empty string when a constructor leaves them unset. The
 * wrapped Throwable is kept only in rawThrowable and is never passed to RuntimeException, so the
 * inherited getMessage and getCause return null.
 */
package com.vallavel.sdk.common.exception;

public class HDLLinkException extends RuntimeException {
    /** 错误code */
    private int code = 0;
    /** 错误描述 */
    private String msg = "";
    /** 可能为null */
    private Throwable rawThrowable;

    public HDLLinkException(){

    }

    public HDLLinkException(String msg) {
        this.msg = msg;
    }

    public HDLLinkException(int code,String msg){
         this.code= code;
         this.msg = msg;
    }

    public HDLLinkException(int code){
        this.code= code;
    }

    public HDLLinkException(Throwable rawThrowable) {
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

    public static HDLLinkException getErrorWithCode(HDLLinkCode code) {
        // Copies the enum's current code and message at call time, so a later setter call on the
        // enum changes future exceptions but not this one.
        return new HDLLinkException(code.getCode(), code.getMsg());
    }
}
