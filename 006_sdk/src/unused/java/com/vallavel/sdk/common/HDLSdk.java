/*
 * Process-wide SDK entry point that stores the application context and, on its first init, starts
 * the socket layer and attaches an all-topics listener to HDLLink that passes each LinkResponse to
 * AllTopicManagerUtils.manager.
 */
package com.vallavel.sdk.common;

import android.content.Context;

import com.vallavel.sdk.common.event.EventListener;
import com.vallavel.sdk.common.utils.AllTopicManagerUtils;
import com.vallavel.sdk.common.utils.LogUtils;
import com.vallavel.sdk.connect.HDLLink;
import com.vallavel.sdk.connect.bean.LinkResponse;
import com.vallavel.sdk.connect.socket.HDLAuthSocket;
import com.vallavel.sdk.connect.socket.HDLSocket;

public class HDLSdk {

    private Context context;
    public String getVersion() {
        return version;
    }

    /**
     * Returned by getVersion and written to the log by init.
     */
    private String version="1.1.6";
    private HDLSdk() {

    }

    /**
     * Holder class, so the instance is created on the first getInstance call.
     */
    private static class SingletonInstance {
        private static final HDLSdk INSTANCE = new HDLSdk();
    }

    public static HDLSdk getInstance() {
        return SingletonInstance.INSTANCE;
    }

    public void init(Context context) {
        // Once a context is stored every later init returns at once, even with another context, so
        // the sockets and listener are set up only once.
        if (null != this.context) {
            return;
        }
        this.context = context.getApplicationContext();
        HDLAuthSocket.getInstance().init();
        HDLSocket.getInstance().broadcastRequest();
        LogUtils.i("HDLSdk Version:"+version);
        //注册所有Topic监听
        HDLLink.getInstance().registerAllTopicsListener(new EventListener() {
            @Override
            public void onMessage(Object msg) {
                if (null!=msg &&msg instanceof LinkResponse){
                    AllTopicManagerUtils.manager((LinkResponse) msg);
                }
            }
        });
    }

    public Context getContext() {
        return context;
    }

    public void setLogEnabled(boolean enable) {
        LogUtils.setEnabled(enable);
    }
}
