package com.vallavel.link.pad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Tells registered listeners when the active network connects or goes away, driven by the
 * connectivity broadcast.
 */
public class NetworkUtils {

    private static final Set<OnNetworkStatusChangedListener> listeners = new CopyOnWriteArraySet<>();
    private static Context registeredContext;

    /**
     * Registers one connectivity receiver on the application context; a repeated call with the
     * same application does nothing.
     */
    public static synchronized void init(Context context) {
        final Context appContext = context.getApplicationContext();
        if (appContext == registeredContext) return;
        registeredContext = appContext;
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                ConnectivityManager manager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
                NetworkType type = getNetworkType(info);
                for (OnNetworkStatusChangedListener listener : listeners) {
                    if (type == NetworkType.NETWORK_NO) {
                        listener.onDisconnected();
                    } else {
                        listener.onConnected(type);
                    }
                }
            }
        };
        appContext.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static void registerNetworkStatusChangedListener(OnNetworkStatusChangedListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    private static NetworkType getNetworkType(NetworkInfo info) {
        if (info == null || !info.isConnected()) return NetworkType.NETWORK_NO;
        switch (info.getType()) {
            case ConnectivityManager.TYPE_ETHERNET:
                return NetworkType.NETWORK_ETHERNET;
            case ConnectivityManager.TYPE_WIFI:
                return NetworkType.NETWORK_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NetworkType.NETWORK_MOBILE;
            default:
                return NetworkType.NETWORK_UNKNOWN;
        }
    }

    public interface OnNetworkStatusChangedListener {
        void onDisconnected();

        void onConnected(NetworkType networkType);
    }

    public enum NetworkType {
        NETWORK_ETHERNET,
        NETWORK_WIFI,
        NETWORK_MOBILE,
        NETWORK_UNKNOWN,
        NETWORK_NO
    }
}
