/*
 * Holds a process-wide SDK singleton that, on its first init call, keeps the application context,
 * starts the authentication socket and broadcast listening, logs the version, and routes every
 * LinkResponse seen on any topic to AllTopicManagerUtils.manager. Later init calls return at once
 * because context is already set, so the SDK cannot be initialised again with another context.
 */
package com.vallavel.sdk.common;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.vallavel.sdk.common.event.EventListener;
import com.vallavel.sdk.common.utils.AllTopicManagerUtils;
import com.vallavel.sdk.common.utils.LogUtils;
import com.vallavel.sdk.connect.HDLLink;
import com.vallavel.sdk.connect.bean.LinkResponse;
import com.vallavel.sdk.connect.socket.HDLAuthSocket;
import com.vallavel.sdk.connect.socket.HDLSocket;

/**
 * @Description HDLSdk初始化模块
 */
public class HDLSdk {

    /**
     * 上下文
     */
    private Context context;

    /**
     * 获取版本
     */
    public String getVersion() {
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pInfo.versionName;
        } catch (Exception e) {
            LogUtils.e("获取版本失败:" + e.getMessage());
        }
        // Reached when the lookup fails, including before init when context is still null, so
        // callers get this fixed string rather than an exception.
        return "unknow";
    }

    /**
     * 构造方法私有化
     */
    private HDLSdk() {

    }

    /**
     * 单例内部类，静态初始化只加载一次
     */
    private static class SingletonInstance{
        /**
         * The holder class is loaded on the first getInstance call, and Java class initialisation
         * creates INSTANCE exactly once without explicit locking.
         */
        private static final HDLSdk INSTANCE = new HDLSdk();
    }

    /**
     * 获取HDLSdk实例方法
     */
    public static HDLSdk getInstance(){
        return HDLSdk.SingletonInstance.INSTANCE;
    }


    /**
     * 初始化HDLSdk
     */
    public void init(Context mContext){
        if(context != null){
            return;
        }
        context = mContext.getApplicationContext();

        //初始化认证类SDK
        HDLAuthSocket.getInstance().init();

        //开启广播监听
        HDLSocket.getInstance().broadcastRequest();

        //输出版本信息
        LogUtils.i("HDLSdk Version:"+this.getVersion());

        HDLLink.getInstance().registerAllTopicsListener(new EventListener() {
            @Override
            public void onMessage(Object message) {
                if(message == null){
                    return;
                }
                if(message instanceof LinkResponse){
                    AllTopicManagerUtils.manager((LinkResponse) message);
                }
            }
        });
    }

    /**
     * 获取应用上下文
     */
    public Context getContext(){
        return context;
    }

    /**
     * 设置日志开关
     */
    public void setLogEnabled(boolean enabled){
        LogUtils.setEnabled(enabled);
    }
}
