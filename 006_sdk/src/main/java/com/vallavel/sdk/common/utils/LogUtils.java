/*
 * Wraps Android's Log so that every message is written under the single tag HDLSDK, with the
 * caller's tag folded into the text. A static flag, on by default, gates all output. When the flag
 * is off, or when the tag or message is null, a call does nothing, so null is never handed to Log.
 */
package com.vallavel.sdk.common.utils;

import android.util.Log;

/**
 * 日志相关的操作类
 */
public class LogUtils {
    private static final String TAG = "HDLSDK";

    /**
     * Shared by every logging method and read on each call, so toggling it affects all logs that
     * follow.
     */
    private static boolean isEnabled = true;

    public static boolean isEnabled() {
        return isEnabled;
    }

    /**
     * 开关控制 此方法最优在Application中的OnCreate里直接设置一次（开发app时可以把开关打开，发布release时把开关关掉）
     *
     * @param isEnabled
     */
    public static void setEnabled(boolean isEnabled) {
        LogUtils.isEnabled = isEnabled;
    }

    public static void d(String tag, String msg) {
        // Example: d("Net", "ok") writes "Net-- ok" at debug level under the HDLSDK tag.
        if (tag != null && msg != null && isEnabled)
            Log.d(TAG, tag + "-- " + msg);
    }

    public static void e(String tag, String msg) {
        if (tag != null && msg != null && isEnabled)
            Log.e(TAG, tag + "-- " + msg);
    }

    public static void w(String tag, String msg) {
        if (tag != null && msg != null && isEnabled)
            Log.w(TAG, tag + "-- " + msg);
    }

    public static void v(String tag, String msg) {
        if (tag != null && msg != null && isEnabled)
            Log.v(TAG, tag + "-- " + msg);
    }

    public static void i(String tag, String msg) {
        if (tag != null && msg != null && isEnabled)
            Log.i(TAG, tag + "-- " + msg);
    }

    /**
     * The single-argument variants write the message as is, with no caller tag or "-- " prefix.
     */
    public static void i(String msg) {
        if (msg != null && isEnabled)
            Log.i(TAG, msg);
    }

    public static void e(String msg) {
        if (msg != null && isEnabled)
            Log.e(TAG, msg);
    }
}
