/*
 * Turns knob key events from the OS listener into callbacks on the main thread. Only key-up of the
 * left and right rotation codes is handled. Each step posts a single-turn callback after 150 ms
 * and cancels a pending one for the opposite direction. A fast run of steps also fires a long-turn
 * callback. All posts go through one Handler shared by every instance, which clear empties.
 * Subclasses override the callback methods, whose defaults only log.
 */
package com.vallavel.sdk.sourceos.knob;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;

import java.util.concurrent.atomic.AtomicLong;

/**
 * <p>
 * 描述 旋钮绑定监听回调
 */
public abstract class IKnobListenerAdapter extends OsEventListener {
    //旋钮按键
    public static final int LEFT_KEY_CODE = 132;//左
    public static final int RIGHT_KEY_CODE = 131;//右
    private static final long MAX_LONG_CLICK_TIME = 500;
    private static final long MAX_ROTATE_TIME = 500;

    /**
     * Static, so one main-looper Handler serves every adapter, and callbacks always run on the
     * main thread, whatever thread delivers onKeyEvent.
     */
    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    private final AtomicLong lastClickTime = new AtomicLong(0);
    private final AtomicLong lastRotateTime = new AtomicLong(0);
    /**
     * Steps counted since the start of the current burst; left and right steps add to the same
     * count.
     */
    private final AtomicLong rotateCount = new AtomicLong(0);


    /**
     * 清除handler任务列表
     */
    public void clear() {
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 旋钮-长按回调
     */
    public void onKnobLongClickListener() {
        Log.i("knob", "IKnobListenerAdapter:onKnobLongClick");
    }

    /**
     * 旋钮-点击回调
     */
    public void onKnobClickListener() {
        Log.i("knob", "IKnobListenerAdapter:onKnobClick");
    }

    /**
     * 旋钮-长按左转回调
     */
    public void onKnobLongLeftListener() {
        Log.i("knob", "IKnobListenerAdapter:onKnobLongLeft");
    }

    /**
     * 旋钮-点击左转回调
     */
    public void onKnobLeftListener() {
        Log.i("knob", "IKnobListenerAdapter:onKnobLeft");
    }

    /**
     * 旋钮-点击右转回调
     */
    public void onKnobRightListener() {
        Log.i("knob", "IKnobListenerAdapter:onKnobLongRight");
    }

    /**
     * 旋钮-长按右转回调
     */
    public void onKnobLongRightListener() {
        Log.i("knob", "IKnobListenerAdapter:onKnobRight");
    }

    @Override
    public void onKeyEvent(int keyCode, int action) {
        long time = System.currentTimeMillis();
        if (keyCode == LEFT_KEY_CODE) {
            if (action == KeyEvent.ACTION_UP) {
                // Removing the opposite single-turn callback means a quick change of direction
                // within 150 ms reports only the newest direction. Same-direction callbacks are
                // not removed, so every step posts its own.
                mHandler.removeCallbacks(mKnobRightRunnable);
                mHandler.postDelayed(mKnobLeftRunnable, 150);
                // lastRotateTime is set only when outside the window, so it marks the burst start,
                // not the last step; the count restarts there too. The counter is shared by both
                // directions. Example: the first step sets the start, steps 2 to 6 raise the count
                // to 5, and step 7 within 500 ms fires the long callback and resets the start.
                if (time - lastRotateTime.get() < MAX_ROTATE_TIME) {
                    if (rotateCount.get() > 4) {
                        rotateCount.set(0);
                        lastRotateTime.set(0);
                        // Posted with no delay, so the long-turn callback can run before the 150
                        // ms single-turn callbacks of the same burst.
                        mHandler.post(mKnobLongLeftRunnable);
                    }
                    // Also runs right after a long-turn reset, leaving the count at 1 with
                    // lastRotateTime 0, so the next step falls into the else branch and starts a
                    // fresh burst.
                    rotateCount.set(rotateCount.get() + 1);
                } else {
                    lastRotateTime.set(time);
                    rotateCount.set(0);
                }
            }
        } else if (keyCode == RIGHT_KEY_CODE) {
            if (action == KeyEvent.ACTION_UP) {
                mHandler.removeCallbacks(mKnobLeftRunnable);
                mHandler.postDelayed(mKnobRightRunnable, 150);
                // Same burst logic as the left branch; because the count is shared, the long-turn
                // direction is that of the step that pushes the count past 4.
                if (time - lastRotateTime.get() < MAX_ROTATE_TIME) {
                    if (rotateCount.get() > 4) {
                        rotateCount.set(0);
                        lastRotateTime.set(0);
                        mHandler.post(mKnobLongRightRunnable);
                    }
                    rotateCount.set(rotateCount.get() + 1);
                } else {
                    lastRotateTime.set(time);
                    rotateCount.set(0);
                }
            }
        }
    }

    private final Runnable mKnobLeftRunnable = new Runnable() {
        @Override
        public void run() {
            onKnobLeftListener();
        }
    };
    private final Runnable mKnobLongLeftRunnable = new Runnable() {
        @Override
        public void run() {
            onKnobLongLeftListener();
        }
    };
    private final Runnable mKnobRightRunnable = new Runnable() {
        @Override
        public void run() {
            onKnobRightListener();
        }
    };
    private final Runnable mKnobLongRightRunnable = new Runnable() {
        @Override
        public void run() {
            onKnobLongRightListener();
        }
    };
    private final Runnable mKnobLongClickRunnable = new Runnable() {
        @Override
        public void run() {
            onKnobLongClickListener();
        }
    };
    private final Runnable mKnobClickRunnable = new Runnable() {
        @Override
        public void run() {
            onKnobClickListener();
        }
    };
}
