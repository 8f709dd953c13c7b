package com.vallavel.sdk.hdl_core.Util.LogUtil;

import android.util.Log;

public class HDLLog {
    /**
     * One static switch silences both info and E for every caller.
     */
    private static boolean isOpen = true ;//开关，默认打开

    /**
     * log日志
     * @param info 打印信息
     */
    public static void info(String info) {
        if (isOpen) {
            // Both levels log under the tag DEMO_SDK.
            Log.i("DEMO_SDK", info);
        }
    }

    /**
     * 错误log
     * @param info 打印信息
     */
    public static void E(String info) {
        if (isOpen) {
            Log.e("DEMO_SDK", info);
        }
    }

    /**
     * 控制log输出
     * @param bOpen true 打开，false关闭
     */
    public static void setHDLLogOpen(boolean bOpen) {
        isOpen = bOpen;
    }
}
