/*
 * Static facade over the device's HdlSystemManager system service and a few broadcast intents.
 * Callers first run init, which stores the Context and looks up the service in the Rk3566Manager
 * singleton. Every other method fetches that shared instance again on each call. Queries forward
 * to the service, and device actions either call it or send a broadcast through the stored
 * Context. Apart from init, each method catches Exception and prints the stack trace, and methods
 * that return a value then return a fixed fallback ("", false, 0 or -1), so failures, including a
 * call made before init, never reach the caller.
 */
package com.vallavel.sdk.sourceos;

import android.app.HdlSystemManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.vallavel.sdk.sourceos.knob.OsEventListener;

public class OsManager {
    /**
     * Shares its text with the private tag in Rk3566Manager, so log lines from both classes appear
     * under one tag.
     */
    public static final String TAG = "Rk3566Manager";

    /**
     * 初始化
     */
    public static void init(Context context) {
        // Must run before any other method here: it fills the singleton's context and service
        // fields that all later calls read. Calling it again replaces the stored Context and
        // retries the service lookup.
        Rk3566Manager.getInstance().init(context);
        Log.i(TAG, "init");
    }

    /**
     * 设置OsEventListener
     */
    public static void addEventListener(OsEventListener l) {
        try {
            // getManager stays null until init has found the service. A null here makes the next
            // line throw NullPointerException, which the catch swallows, so the listener is
            // silently not registered.
            HdlSystemManager manager = Rk3566Manager.getInstance().getManager();
            manager.registerEventListener(l);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消设置OsEventListener
     */
    public static void removeEventListener(OsEventListener l) {
        try {
            HdlSystemManager manager = Rk3566Manager.getInstance().getManager();
            // Goes through the same shared service instance that addEventListener used. With no
            // service the call fails inside the try and nothing is unregistered.
            manager.unregisterEventListener(l);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查看API版本
     */
    public static String getAPIVersion() {
        try {
            HdlSystemManager manager = Rk3566Manager.getInstance().getManager();
            return manager.getApiVersion();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when the lookup or the service call threw, so this empty string means the
        // version could not be read.
        return "";
    }


    /**
     * 系统信息
     * 查看设备型号
     * 查看Android操作系统版本
     * 查看当前运行内存
     * 查看内置空间存储空间
     * 查看内置可用空间存储容量
     * 读取内核版本
     * 构建号
     * 固件版本号
     */
    public static String getDeviceModel() {
        // This getter and the seven after it share one pattern: forward to the matching service
        // query and return "" when anything throws. That includes the NullPointerException from a
        // service that init did not find.
        try {
            HdlSystemManager manager = Rk3566Manager.getInstance().getManager();
            return manager.getDeviceModel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getAndroidOSVersion() {
        try {
            HdlSystemManager manager = Rk3566Manager.getInstance().getManager();
            return manager.getAndroidOsVersion();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getRunningMemory() {
        try {
            HdlSystemManager manager = Rk3566Manager.getInstance().getManager();
            // Values come back as text from the service, and this method does no conversion or
            // formatting of its own.
            return manager.getRunningMemory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getInternalStorageMemory() {
        try {
            HdlSystemManager manager = Rk3566Manager.getInstance().getManager();
            return manager.getInternalStorageMemory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    
    public static String getInternalFreeStorageMemory() {
        try {
            HdlSystemManager manager = Rk3566Manager.getInstance().getManager();
            return manager.getInternalFreeStorageMemory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getKernelVersion() {
        try {
            HdlSystemManager manager = Rk3566Manager.getInstance().getManager();
            return manager.getKernelVersion();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getBuilderNumberDisplay() {
        try {
            HdlSystemManager manager = Rk3566Manager.getInstance().getManager();
            return manager.getBuilderNumberDisplay();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getFwVersion() {
        try {
            HdlSystemManager manager = Rk3566Manager.getInstance().getManager();
            return manager.getFwVersion();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 重启关机
     */
    public static void shutdown() {
        try {
            Log.d(TAG, "shutdown");
            HdlSystemManager manager = Rk3566Manager.getInstance().getManager();
            // Although the method is named shutdown, it invokes the service's reset(). The log
            // line above is written before the service is fetched, so it appears even when the
            // call then fails.
            manager.reset();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reboot() {
        try {
            Log.d(TAG, "reboot");
            HdlSystemManager manager = Rk3566Manager.getInstance().getManager();
            // Same order as shutdown: log first, then the service call, whose failure is only
            // printed.
            manager.reboot();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取系统配置信息
     */
    public static String readSystemConfigInfo() {
        try {
            HdlSystemManager manager = Rk3566Manager.getInstance().getManager();
            // The explicit null check gives the same "" result the catch would give for a missing
            // service, but without printing a stack trace.
            if (manager == null) {
                return "";
            }
            return manager.readSystemConfigInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 背光亮度调节
     */
    public static void setBrightness(int brightness) {
        // Logged outside the try, so the requested value is recorded even when no service is
        // available. This method applies no range check to brightness.
        Log.i(TAG, "setBrightness: " + brightness);
        try {
            HdlSystemManager manager = Rk3566Manager.getInstance().getManager();
            manager.setBrightness(brightness);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 屏幕旋转
     */
    public static void setRotation(String rotation) {
        Log.i(TAG, "setRotation: " + rotation);
        try {
            HdlSystemManager manager = Rk3566Manager.getInstance().getManager();
            // The rotation is a String handed to the service as is, with no validation here.
            manager.setRotation(rotation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开关闭屏幕背光
     */
    public static void setLcdBlackLight(boolean open) {
        Log.i(TAG, "setLcdBlackLight: " + open);
        try {
            HdlSystemManager manager = Rk3566Manager.getInstance().getManager();
            manager.setLcdBlackLight(open);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 网络相关
     * 查看以太网MAC地址
     * 查看以太网IP地址
     */
    public static String getEthMacAddress() {
        try {
            HdlSystemManager manager = Rk3566Manager.getInstance().getManager();
            return manager.getEthMacAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getEthIpAddress() {
        try {
            HdlSystemManager manager = Rk3566Manager.getInstance().getManager();
            return manager.getEthIpAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 隐藏导航栏
     */
    public static void hideNavigationBar(boolean isShow) {
        Log.i(TAG, "hideNavigationBar: " + isShow);
        try {
            Intent intent = new Intent();
            intent.setAction("com.android.navigation.status");
            // The extra is the inverse of the argument: hideNavigationBar(true) sends hide=false
            // and hideNavigationBar(false) sends hide=true. The parameter therefore means show,
            // whatever the method name says.
            intent.putExtra("hide", !isShow);
            // Broadcasts use the Context stored by init rather than the service, so this works
            // even if the service lookup failed. If init was never called, the Context is null and
            // the send throws into the catch.
            Rk3566Manager.getInstance().getContext().sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取以太网连接状态
     */
    public static int getEthernetLinkStatus() {
        try {
            HdlSystemManager manager = Rk3566Manager.getInstance().getManager();
            return manager.getEthernetLinkStatus();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The fallback is 0, so a caller reading 0 cannot tell from the value alone whether the
        // query failed.
        return 0;
    }

    /**
     * 设置IP地址
     */
    public static int setStaticIp(String ipAddress, String netmask, String gateway, String dns1, String dns2) {
        try {
            HdlSystemManager manager = Rk3566Manager.getInstance().getManager();
            // The service call's outcome is not inspected. The method returns 0 on every path,
            // whether the call ran or threw.
            manager.setStaticIp(ipAddress, netmask, gateway, dns1, dns2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String getEthNetmask() {
        try {
            HdlSystemManager manager = Rk3566Manager.getInstance().getManager();
            // Like the other Eth getters below, this checks for a missing service first, so it
            // returns "" without a printed stack trace.
            if (manager == null) {
                return "";
            }
            return manager.getEthNetmask();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getEthGateway() {
        try {
            HdlSystemManager manager = Rk3566Manager.getInstance().getManager();
            if (manager == null) {
                return "";
            }
            return manager.getEthGateway();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getEthDns1() {
        try {
            HdlSystemManager manager = Rk3566Manager.getInstance().getManager();
            if (manager == null) {
                return "";
            }
            return manager.getEthDns1();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getEthDns2() {
        try {
            HdlSystemManager manager = Rk3566Manager.getInstance().getManager();
            if (manager == null) {
                return "";
            }
            return manager.getEthDns2();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * @param ethName 网卡名称
     * 断开以太网连接
     */
    public static boolean disconnectEthernet(String ethName) {
        try {
            HdlSystemManager manager = Rk3566Manager.getInstance().getManager();
            // false covers three cases: no service, the service returning false, or an exception
            // during the call.
            if (manager == null) {
                return false;
            }
            return manager.disconnectEthernet(ethName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * @param ethName 网卡名称
     * 连接以太网
     */
    public static boolean connectEthernet(String ethName) {
        try {
            HdlSystemManager manager = Rk3566Manager.getInstance().getManager();
            if (manager == null) {
                return false;
            }
            return manager.connectEthernet(ethName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 动态IP
     */
    public static boolean switchDHCP() {
        try {
            HdlSystemManager manager = Rk3566Manager.getInstance().getManager();
            if (manager == null) {
                return false;
            }
            // Forwards to the service's setDhcp and, unlike connectEthernet and
            // disconnectEthernet, takes no interface name.
            return manager.setDhcp();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 休眠
     */
    public static void goToSleep(String reason) {
        try {
            HdlSystemManager manager = Rk3566Manager.getInstance().getManager();
            // Unlike wakeUp, there is no null check here. A missing service ends in the catch with
            // a printed stack trace, and the reason string is passed through unchanged.
            manager.goToSleep(reason);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 唤醒
     */
    public static void wakeUp(String reason) {
        try {
            HdlSystemManager manager = Rk3566Manager.getInstance().getManager();
            // The null check skips the call quietly when init found no service, so wakeUp then
            // does nothing and prints nothing.
            if (manager != null) {
                manager.wakeUp(reason);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * OTA升级
     * 通过广播传入升级包所在路径
     */
    public static void ota(String otaTestPath) {
        try {
            Intent intent = new Intent();
            intent.setAction("com.vallavel.os.OTA");
            // The path travels only as an intent extra. This method neither checks that the path
            // exists nor learns whether any receiver acted on it.
            intent.putExtra("com.vallavel.os.OTA.path", otaTestPath);
            Rk3566Manager.getInstance().getContext().sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * APP静默安装
     * path 安装包路径
     * packageName 包名
     * activityName activity名称
     */
    public static void install(String path, String packageName, String activityName) {
        try {
            Intent intent = new Intent();
            intent.setAction("com.vallavel.os.SilentInstall");
            intent.putExtra("com.vallavel.os.SilentInstall.path", path);
            // Package and activity extras are added only when non-null and non-empty. The path
            // extra is always put, even when it is null or empty.
            if (!TextUtils.isEmpty(packageName)) {
                intent.putExtra("com.vallavel.os.SilentInstall.packageName", packageName);
            }
            if (!TextUtils.isEmpty(activityName)) {
                intent.putExtra("com.vallavel.os.SilentInstall.activityName", activityName);
            }
            Rk3566Manager.getInstance().getContext().sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置过滤权限的包名
     */
    public static void setFilterPermissionPackageName(String packageName) {
        Log.i(TAG, "setFilterPermissionPackageName: " + packageName);
        try {
            HdlSystemManager manager = Rk3566Manager.getInstance().getManager();
            manager.setFilterPermissionPackageName(packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param readMode 读取模式
     * 开始tof
     */
    public static boolean startTof(int readMode) {
        Log.i(TAG, "readMode=" + readMode);
        try {
            // There is no separate null check: a missing service throws here, and the method
            // returns false after the catch. readMode is passed through as given.
            return Rk3566Manager.getInstance().getManager().startTof(readMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 读取数据
     */

    public static int readTofData() {
        Log.i(TAG, "readTofData");
        try {
            return Rk3566Manager.getInstance().getManager().readTofData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // -1 is the failure value for readTofData, distinct from the false or 0 fallbacks used
        // elsewhere in this class.
        return -1;
    }

    /**
     * 结束
     */
    public static boolean stopTof() {
        Log.i(TAG, "stopTof");
        try {
            return Rk3566Manager.getInstance().getManager().stopTof();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 读取MIC状态
     */
    public static boolean getMicEnable() {
        try {
            Log.i(TAG, "getMicEnable()");
            HdlSystemManager manager = Rk3566Manager.getInstance().getManager();
            // false is returned both when the service reports the mic disabled and when the lookup
            // or call fails.
            return manager.getMicEnable();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
