/*
 * Runs one request's retries, timeout and reply matching on a java.util.Timer thread. The
 * constructor subscribes to the reply topic and schedules a task that fires at once and then every
 * tryTime milliseconds. Each tick sends again while the send count is below the limit, or fails
 * with TIMEOUT once maxLimitTime has passed without an answer. Replies come in through onMessage,
 * are matched by id and passed to the listener; a non-long timer cancels itself on the first
 * match.
 */
package com.vallavel.sdk.link.core;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.vallavel.sdk.link.event.EventDispatcher;
import com.vallavel.sdk.link.event.EventListener;
import com.vallavel.sdk.link.exception.HDLLinkCode;
import com.vallavel.sdk.link.exception.HDLLinkException;
import com.vallavel.sdk.link.utils.gson.GsonUtils;
import com.vallavel.sdk.socket.client.SendFactory;
import com.vallavel.sdk.socket.core.SocketRequest;
import com.vallavel.sdk.socket.exception.SocketException;
import com.vallavel.sdk.socket.listener.SendStateListener;

import java.lang.reflect.Type;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class TimeoutTimer extends Timer implements EventListener {

    private static final String TAG = "timer";
    private final LinkSocketListener linkSocketListener;
    /**
     * Set by the first matched reply and never reset; it suppresses the TIMEOUT failure and
     * enables onComplete.
     */
    private final AtomicBoolean isAnswer = new AtomicBoolean(false);
    /**
     * True while a send is in flight, so a tick does not start a second send before the first
     * reports back.
     */
    private final AtomicBoolean isSending = new AtomicBoolean(false);
    private final TimerTask timerTask;
    private final boolean isLong;
    private final Long sendTime;
    private final int mMaxCount;
    private final AtomicInteger currentCount = new AtomicInteger(0);
    private String msgId;

    public TimeoutTimer(SendFactory sendImpl, SocketRequest socketRequest, String id, String observeTopic, int tryCount, Long tryTime, Long maxLimitTime,
                        boolean isLong, LinkSocketListener listener) {
        // A tryCount of zero or less still gives one send.
        this.mMaxCount = Math.max(1, tryCount);
        this.linkSocketListener = listener;
        this.isLong = isLong;
        this.msgId = id;
        this.sendTime = System.currentTimeMillis();
        currentCount.set(0);
        if (!TextUtils.isEmpty(observeTopic)) {
            EventDispatcher.getInstance().register(observeTopic, this);
        }
        timerTask = new TimerTask() {
            @Override
            public void run() {
                if (isAnswer.get() && !isLong) {
                    TimeoutTimer.this.cancel();
                    return;
                }
                // With the emitOnce defaults there is one send at 0 ms, the ticks at 2000 ms, 4000
                // ms and so on do nothing, and the first tick after 60000 ms reports TIMEOUT
                // unless a reply came.
                if (System.currentTimeMillis() - sendTime > maxLimitTime) {
                    TimeoutTimer.this.cancel();
                    if (listener != null && !isAnswer.get()) {
                        linkSocketListener.onFailure(new HDLLinkException(HDLLinkCode.TIMEOUT));
                    }
                    return;
                }
                // Once mMaxCount sends have completed, ticks only keep checking the time limit.
                if (currentCount.get() < mMaxCount) {
                    // wait for the previous send to finish, giving up once the time limit is exceeded
                    while (isSending.get()) {
                        try {
                            Thread.sleep(300);
                            if (System.currentTimeMillis() - sendTime > maxLimitTime) {
                                TimeoutTimer.this.cancel();
                                if (listener != null && !isAnswer.get()) {
                                    linkSocketListener.onFailure(new HDLLinkException(HDLLinkCode.TIMEOUT));
                                }
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (sendImpl != null) {
                        // The count rises only in the send callbacks, so a send that never reports
                        // back holds later ticks in the wait loop until the limit passes.
                        isSending.set(true);
                        sendImpl.send(socketRequest, new SendStateListener() {
                            @Override
                            public void onSucceed() {
                                isSending.set(false);
                                currentCount.set(currentCount.get() + 1);
                            }

                            @Override
                            public void onError(SocketException e) {
                                isSending.set(false);
                                currentCount.set(currentCount.get() + 1);
                            }
                        });
                    } else {
                        // With no sender the request can never go out, so the listener fails at
                        // once and the timer shuts down.
                        if (listener != null) {
                            linkSocketListener.onFailure(new HDLLinkException("a null object reference"));
                        }
                        TimeoutTimer.this.cancel();
                    }
                }
            }
        };
        isSending.set(false);
        this.schedule(timerTask, 0L, tryTime);
    }

    @Override
    public synchronized void onMessage(Object data) {
        // Replies are parsed only to read the id; when msgId is empty any reply on the topic is
        // accepted, and replies that parse to null are ignored.
        if (data instanceof LinkResponse) {
            LinkResponse linkResponse = (LinkResponse) data;
            BaseInfo<Object> baseInfo = GsonUtils.fromJson(linkResponse.getData(), new TypeToken<BaseInfo<Object>>() {
            }.getType());
            if (baseInfo != null) {
                String id = baseInfo.getId();
                if (!TextUtils.isEmpty(msgId)) {
                    if (msgId.equals(id)) {
                        handleMessage(data);
                    }
                } else {
                    handleMessage(data);
                }
            }
        } else {
            // Data that is not a LinkResponse marks the timer answered and may cancel it, but the
            // listener's onSucceed is not called.
            handleMessage(data);
        }
    }

    @Override
    public void onCancel() {
        timerTask.cancel();
        super.cancel();
    }

    private void handleMessage(Object data) {
        isAnswer.set(true);
        if (linkSocketListener != null) {
            if (data instanceof LinkResponse) {
                linkSocketListener.onSucceed((LinkResponse) data, this);
            }
        }
        // Long timers keep delivering replies until the time-limit check in the task cancels them.
        if (!isLong) {
            cancel();
        }
    }

    @Override
    public synchronized void cancel() {
        // onComplete fires only when at least one reply arrived; a timeout without an answer gets
        // onFailure instead.
        if (linkSocketListener != null && isAnswer()) {
            linkSocketListener.onComplete();
        }
        timerTask.cancel();
        // Unsubscribes so a late reply on the topic cannot reach this finished timer.
        EventDispatcher.getInstance().remove(TimeoutTimer.this);
        super.cancel();
    }

    public boolean isAnswer() {
        return isAnswer.get();
    }
}
