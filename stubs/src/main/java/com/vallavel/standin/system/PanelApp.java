/*
 * Stand-in for the panel firmware's system-service registry entry "hdl" (part of the host, not rebuilt here): an
 * Application whose getSystemService("hdl") hands out one android.app.HdlSystemManager, as a panel's
 * SystemServiceRegistry does. stubs builds before 001_app, so the manager is created by name.
 */
package com.vallavel.standin.system;

import android.app.Application;
import android.content.Context;

public class PanelApp extends Application {
    private Object manager;

    @Override
    public Object getSystemService(String name) {
        if ("hdl".equals(name)) {
            if (manager == null) {
                try {
                    manager = Class.forName("android.app.HdlSystemManager").getConstructor(Context.class)
                            .newInstance(this);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
            return manager;
        }
        return super.getSystemService(name);
    }
}
