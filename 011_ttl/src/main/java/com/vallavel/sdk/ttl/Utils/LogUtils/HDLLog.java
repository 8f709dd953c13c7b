/*
 * Wraps Android info and error logging under one fixed tag, gated by a single static switch.
 */
package com.vallavel.sdk.ttl.Utils.LogUtils;

import android.util.Log;

public class HDLLog {

    /**
     * Logging stays on until setHDLLogOpen(false) is called.
     */
    private static boolean isOpen = true;

    public static void I(String msg){
        if(isOpen)
            Log.i("HDL_TTL",msg);
    }

    public static void E(String msg) {
        if(isOpen)
            Log.e("HDL_TTL",msg);
    }

    public static void setHDLLogOpen(boolean open) {
        isOpen = open;
    }
}
