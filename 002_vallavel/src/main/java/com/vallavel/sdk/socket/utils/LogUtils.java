/*
 * Gates Android debug logging behind three switches held by one lazily created shared instance.
 * Each static log method checks its own switch, prints the banner under the base tag, then prints
 * the message under a tag prefixed with the base tag. Carriage returns, newlines and tabs in the
 * message become spaces, so it shows as one logcat line. logTest ignores every switch, and
 * logHeartbeat prints nothing. All switches start false, so only logTest prints until an enable
 * setter is called.
 */
package com.vallavel.sdk.socket.utils;

import android.util.Log;

/**
 * Log工具类
 */
public class LogUtils {
    private static final String FILE_SEP = System.getProperty("file.separator");
    private static final String LINE_SEP = System.getProperty("line.separator");

    public static final String TAG = "HDL_Socket";

    public static final String HEAD = "----------Socket Boot-------------" + LINE_SEP;
    public static final String TAIL = "---------------END----------------" + LINE_SEP;

    /**
     * Log敏感信息
     */
    private boolean enabledTip;
    /**
     * Log通信报文
     */
    private boolean enabledSocket;
    /**
     * Log错误信息
     */
    private boolean enabledError;

    private LogUtils() {
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and JVM class
     * initialisation makes that creation thread-safe.
     */
    private static class SingletonInstance {
        private static final LogUtils INSTANCE = new LogUtils();
    }

    public static LogUtils getInstance() {
        return SingletonInstance.INSTANCE;
    }

    public void enabledTip(boolean enable) {
        enabledTip = enable;
    }

    public void enableSocket(boolean enable) {
        enabledSocket = enable;
    }

    public void enableError(boolean enable) {
        enabledError = enable;
    }

    /**
     * Sets all three switches at once; a later single setter still overrides its own switch.
     */
    public void enable(boolean enable) {
        enabledTip = enable;
        enabledSocket = enable;
        enabledError = enable;
    }

    public static void logTest(String tag, String message) {
        String finalTag;
        Log.println(Log.DEBUG, TAG, HEAD);
        // Example: tag "Net" becomes "HDL_Socket.Net", while "HDL_Socket.Net" is kept as is, so
        // the prefix is never doubled.
        if (!tag.startsWith(TAG)) {
            finalTag = TAG + "." + tag;
        } else {
            finalTag = tag;
        }
        Log.println(Log.DEBUG, finalTag, message.replaceAll("\r|\n|\t", " "));
    }

    public static void log(String tag, String message) {
        if (!getInstance().enabledTip) return;
        String finalTag;
        Log.println(Log.DEBUG, TAG, HEAD);
        if (!tag.startsWith(TAG)) {
            finalTag = TAG + "." + tag;
        } else {
            finalTag = tag;
        }
        Log.println(Log.DEBUG, finalTag, message.replaceAll("\r|\n|\t", " "));
    }

    public static void log(String tag, String head, String message) {
        if (!getInstance().enabledTip) return;
        String finalTag;
        Log.println(Log.DEBUG, TAG, HEAD);
        // The extra head is printed under the base tag as its own line and is not flattened like
        // the message.
        Log.println(Log.DEBUG, TAG, head);
        if (!tag.startsWith(TAG)) {
            finalTag = TAG + "." + tag;
        } else {
            finalTag = tag;
        }
        Log.println(Log.DEBUG, finalTag, message.replaceAll("\r|\n|\t", " "));
    }

    public static void logHeartbeat(String tag, String message) {
    }

    public static void logSocket(String tag, String message) {
        if (!getInstance().enabledSocket) return;
        String finalTag;
        Log.println(Log.DEBUG, TAG, HEAD);
        if (!tag.startsWith(TAG)) {
            finalTag = TAG + "." + tag;
        } else {
            finalTag = tag;
        }
        Log.println(Log.DEBUG, finalTag, message.replaceAll("\r|\n|\t", " "));
    }

    public static void logError(String tag, String message) {
        // Error messages are still written at DEBUG priority, not ERROR.
        if (!getInstance().enabledError) return;
        String finalTag;
        Log.println(Log.DEBUG, TAG, HEAD);
        if (!tag.startsWith(TAG)) {
            finalTag = TAG + "." + tag;
        } else {
            finalTag = tag;
        }
        Log.println(Log.DEBUG, finalTag, message.replaceAll("\r|\n|\t", " "));
    }
}
