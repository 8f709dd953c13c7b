/*
 * Picks an identifier for the panel: the system manager's device MAC when Rk3566Manager supplies a
 * manager, otherwise the Android ANDROID_ID setting.
 */
package com.vallavel.sdk.sourceos.utils;

import android.app.HdlSystemManager;
import android.content.Context;
import android.provider.Settings;

import com.vallavel.sdk.sourceos.Rk3566Manager;

/**
 * 设备信息工具
 */
public class DeviceUtils {

    /**
     * 面板唯一码：系统服务里的设备标识；没有系统服务时用 ANDROID_ID。重启后不变，不含 "_"
     */
    public static String getUniqueCode() {
        HdlSystemManager manager = Rk3566Manager.getInstance().getManager();
        if (manager != null) {
            return manager.getDeviceMac();
        }
        // The fallback needs Rk3566Manager to hold a context, because ANDROID_ID is read through
        // that context's content resolver.
        Context context = Rk3566Manager.getInstance().getContext();
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
