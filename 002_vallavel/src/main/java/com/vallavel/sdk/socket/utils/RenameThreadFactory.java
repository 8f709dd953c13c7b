package com.vallavel.sdk.socket.utils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A thread factory whose threads are named by getName, given the pool and thread numbers.
 */
public abstract class RenameThreadFactory implements ThreadFactory {

    private static final AtomicInteger poolCount = new AtomicInteger(1);
    private final AtomicInteger threadCount = new AtomicInteger(1);
    private final int poolNumber = poolCount.getAndIncrement();

    public abstract String getName(int poolNumber, int threadNumber);

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, getName(poolNumber, threadCount.getAndIncrement()));
    }
}
