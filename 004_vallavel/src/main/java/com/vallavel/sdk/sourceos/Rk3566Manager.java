/*
 * Holds one process-wide Context and HdlSystemManager pair that OsManager reads on every call.
 * init fills both, looking up the service under the name "hdl". The setters can replace either
 * value afterwards.
 */
package com.vallavel.sdk.sourceos;

import android.annotation.SuppressLint;
import android.app.HdlSystemManager;
import android.content.Context;

public class Rk3566Manager {
    private static final String TAG = "Rk3566Manager";
    private HdlSystemManager manager;

    private Rk3566Manager() {
    }

    /**
     * 获取单例对象
     *
     * @return 单例对象
     */
    public static Rk3566Manager getInstance() {
        return Rk3566Manager.SingletonInstance.INSTANCE;
    }

    /**
     * 静态内部类实现单例模式
     */
    private static class SingletonInstance {
        /**
         * The JVM initializes the nested holder class on the first getInstance call, giving one
         * lazily created instance without explicit locking.
         */
        private static final Rk3566Manager INSTANCE = new Rk3566Manager();
    }

    private Context context;

    @SuppressLint("WrongConstant")
    public void init(Context context) {
        this.context = context;
        try {
            // A lookup that throws leaves manager at its previous value, which is null on first
            // use.
            manager = (HdlSystemManager) context.getSystemService("hdl");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @SuppressLint("WrongConstant")
    public HdlSystemManager getManager() {
        return manager;
    }

    public void setManager(HdlSystemManager manager) {
        this.manager = manager;
    }
}
