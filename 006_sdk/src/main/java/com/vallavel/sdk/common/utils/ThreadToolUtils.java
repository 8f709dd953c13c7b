/*
 * Singleton that creates executors with java.util.concurrent.Executors and posts work to Android's
 * main thread. For the fixed and scheduled pools, the thread count is capped at the CPU count plus
 * one, computed once when the singleton is built. Each factory call returns a new pool that the
 * class does not keep. The caller owns it and is the one to shut it down.
 */
package com.vallavel.sdk.common.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * 线程池工具
 */
public class ThreadToolUtils {


    /**
     * Bound to the main looper, so runOnUiThread can be called from any thread and the work still
     * runs on the UI thread.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Example: on an 8-core device, coreSize is 9.
     */
    private final int coreSize = Runtime.getRuntime().availableProcessors() + 1;

    private ThreadToolUtils() {
    }

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private final static ThreadToolUtils instance = new ThreadToolUtils();

    public static ThreadToolUtils getInstance() {
        return instance;
    }

    /**
     * 创建一个可重复使用的固定数量的线程的线程池
     *
     * @param threadSize 线程数量,默认不能超过CPU数+1,如果为0的话默认为cpu数+1
     * @return
     */
    public ExecutorService newFixedThreadPool(int threadSize) {
        // A request of 0, or one above coreSize, becomes coreSize: with coreSize 9, a request of 0
        // or 12 gives 9 and a request of 4 stays 4. A negative value passes through, and Executors
        // then throws IllegalArgumentException.
        if (threadSize == 0 || coreSize < threadSize) {
            threadSize = coreSize;
        }
        return Executors.newFixedThreadPool(threadSize);
    }

    /**
     * 创建一个支持定时及周期性的任务执行的线程池 定长线程池
     *
     * @param threadSize 线程数量,默认不能超过CPU数+1,如果为0的话默认为cpu数+1
     * @return
     */
    public ScheduledExecutorService newScheduledThreadPool(int threadSize) {
        // Same clamping as the fixed pool. Here the value sets only the core thread count of the
        // scheduled pool.
        if (threadSize == 0 || coreSize < threadSize) {
            threadSize = coreSize;
        }
        return Executors.newScheduledThreadPool(threadSize);
    }


    /**
     * 创建一个只有一条线程执行的线程池
     *
     * @return
     */
    public ExecutorService newSingleThreadPool() {
        return Executors.newSingleThreadExecutor();
    }

    /**
     * 创建一个根据实际情况调整线程数量的线程池
     *
     * @return
     */
    public ExecutorService newCachedThreadPool() {
        // Has no upper bound on threads: it creates new ones as tasks arrive and reuses idle ones.
        return Executors.newCachedThreadPool();
    }


    /**
     * 在UI线程执行（uiHandler是使用主线程的Looper的Handler）
     *
     * @param run
     */
    public void runOnUiThread(Runnable run) {
        // Queues the runnable on the main thread's message queue and returns at once. It runs
        // after the messages already pending.
        uiHandler.post(run);
    }
}
