/*
 * Simpler knob adapter that posts one left or right callback to the main thread for every key-up
 * step, with no delay, cancelling or burst detection.
 */
package com.vallavel.sdk.sourceos.knob;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;

public abstract class IQuickKnobListenerAdapter extends OsEventListener {
    //旋钮按键
    public static final int LEFT_KEY_CODE = 132;
    public static final int RIGHT_KEY_CODE = 131;
    /**
     * Static, so clear removes the pending callbacks of every instance, not only this one.
     */
    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    public void clear() {
        mHandler.removeCallbacksAndMessages(null);
    }

    public void onKnobLeftListener() {
        Log.i("knob", "IKnobListenerAdapter:onKnobLeft");
    }

    public void onKnobRightListener() {
        Log.i("knob", "IKnobListenerAdapter:onKnobLongRight");
    }

    @Override
    public void onKeyEvent(int keyCode, int action) {
        // Only the key-up of a step posts a callback, as in IKnobListenerAdapter.
        if (action != KeyEvent.ACTION_UP) {
            return;
        }
        if (keyCode == LEFT_KEY_CODE) {
            mHandler.post(mKnobLeftRunnable);
        } else if (keyCode == RIGHT_KEY_CODE) {
            mHandler.post(mKnobRightRunnable);
        }
    }

    private final Runnable mKnobLeftRunnable = new Runnable() {
        @Override
        public void run() {
            // An exception thrown by an override is caught and printed here, so it does not
            // propagate out of the main-thread Handler's dispatch.
            try {
                onKnobLeftListener();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private final Runnable mKnobRightRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                onKnobRightListener();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
