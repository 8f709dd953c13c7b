/*
 * Keeps one process-wide set of link sockets and drives them from a single-thread loop that runs
 * check every 15 seconds. The sockets are a TCP client to the loopback address on the default TCP
 * port, a UDP client bound to port 8584 for broadcast search, a UDP client on the default UDP port
 * used while the loopback TCP is down, and a TCP client to the gateway found by search. Each check
 * (re)creates clients, searches by cached gateway id when the search status is error, connects to
 * the found address and starts logins. Status listeners and network reconnects feed back into the
 * shared atomic state. init must run first, and the client getters other than getClient start the
 * loop lazily.
 */
package com.vallavel.link.pad;

import android.content.Context;
import android.text.TextUtils;

import com.vallavel.sdk.link.HDLLink;
import com.vallavel.sdk.link.config.HDLLinkConfig;
import com.vallavel.sdk.link.exception.HDLLinkException;
import com.vallavel.sdk.link.messge.MessagePipeLine;
import com.vallavel.sdk.link.model.auth.callback.LoginListener;
import com.vallavel.sdk.link.model.gateway.bean.GatewaySearchInfo;
import com.vallavel.sdk.link.model.gateway.callback.GatewaySearchListener;
import com.vallavel.sdk.socket.client.SocketFactory;
import com.vallavel.sdk.socket.client.TcpClient;
import com.vallavel.sdk.socket.client.UdpClient;
import com.vallavel.sdk.socket.core.SocketOptions;
import com.vallavel.sdk.socket.exception.IgnoreException;
import com.vallavel.sdk.socket.listener.StatusListener;
import com.vallavel.sdk.socket.utils.IpUtils;
import com.vallavel.sdk.socket.utils.LogUtils;
import com.vallavel.sdk.socket.utils.RenameThreadFactory;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * @Description: LinkManager 长连接管理
 */
public class LinkManager {

    /**
     * Used both as the log tag and as the name of the loop's executor thread.
     */
    private static final String TAG = "LinkManager";
    /**
     * Holds a Type constant: INIT_TYPE until the loopback TCP client opens (GATEWAY_TYPE) or fails
     * to connect (PAD_TYPE); check treats GATEWAY_TYPE as a reason to drop the default-port UDP
     * client.
     */
    private final AtomicInteger mType = new AtomicInteger(Type.INIT_TYPE);
    /**
     * Volatile because the loop thread and listener callbacks replace these clients while callers
     * read them through the getters.
     */
    private volatile TcpClient mLocalTcpClient;
    private volatile TcpClient mTcpClient;
    private volatile UdpClient mLocalUdpClient;
    private volatile UdpClient mUdpClient;
    /**
     * Null after stop; start and the getters treat null or shut down as "no loop running" and
     * build a new executor.
     */
    private ScheduledExecutorService thread;
    private SocketOptions udpOptions;
    private SocketOptions tcpOptions;
    private final SocketAddress mLocalTcpAddress = new InetSocketAddress("127.0.0.1", HDLLinkConfig.DEF_TCP_PORT);
    /**
     * Wildcard address on port 8584; the bind address of the search client, compared in
     * createLocalUdp to detect a rebind.
     */
    private final SocketAddress mLocalUdpAddress = new InetSocketAddress(8584);
    private final SocketAddress mUdpAddress = new InetSocketAddress(HDLLinkConfig.DEF_UDP_PORT);
    /**
     * Set only by a successful search: loopback when the gateway IP belongs to this device,
     * otherwise the gateway IP. stop and resetNetwork leave it in place, so start and check can
     * reconnect to it without searching.
     */
    private InetSocketAddress mMainSocketAddress;
    private NetworkUtils.OnNetworkStatusChangedListener mStatusChangedListener;
    /**
     * ExecuteRunnable skips a tick while this is true; stop clears it so a new loop does not skip
     * its ticks.
     */
    private final AtomicBoolean isChecking = new AtomicBoolean(false);
    /**
     * Holds a SearchStatus value; the AtomicInteger default 0 equals INIT_STATUS.
     */
    private final AtomicInteger mSearchStatus = new AtomicInteger();
    private final AtomicBoolean mLoginSuccess = new AtomicBoolean();
    /**
     * mLogging and mLocalLogging mark a login in flight so only one login per connection runs at a
     * time; the login callbacks and start clear them.
     */
    private final AtomicBoolean mLogging = new AtomicBoolean();
    private final AtomicBoolean mLocalLoginSuccess = new AtomicBoolean();
    private final AtomicBoolean mLocalLogging = new AtomicBoolean();
    /**
     * True when the searched gateway is this device, so the loopback TCP client also serves as the
     * main gateway connection.
     */
    private final AtomicBoolean isMainGateway = new AtomicBoolean();
    private String clientType;
    private String version;
    private Context context;

    /**
     * @Description: 获取TcpClient
     * 主网关tcp可用则返回主网关tcp，否则返回本地tcp
     */
    public TcpClient getTcpClient() {
        // Starting here means a first call from any thread brings up the loop before a client is
        // chosen.
        if (thread == null || thread.isShutdown()) {
            start();
        }
        if (mTcpClient != null && mTcpClient.isAlive()) {
            return mTcpClient;
        }
        // Falls back to the loopback client without checking it, so the result can be null or not
        // alive.
        return mLocalTcpClient;
    }

    /**
     * @Description: 获取主网关的TcpClient
     */
    public TcpClient getMainTcpClient() {
        if (thread == null || thread.isShutdown()) {
            start();
        }
        if (mTcpClient != null && mTcpClient.isAlive()) {
            return mTcpClient;
        }
        // The loopback client counts as the main gateway only after a search found this device's
        // own IP; otherwise no main client is returned.
        if (isMainGateway.get() && mLocalTcpClient != null && mLocalTcpClient.isAlive()) {
            return mLocalTcpClient;
        }
        return null;
    }


    public UdpClient getUdpClient() {
        if (thread == null || thread.isShutdown()) {
            start();
        }
        // Prefers the search client on port 8584; the fallback can be null, because the
        // default-port client is dropped whenever the loopback TCP is up.
        if (mLocalUdpClient != null && mLocalUdpClient.isAlive()) {
            return mLocalUdpClient;
        }
        return mUdpClient;
    }

    /**
     * @Description: 获取可用的SocketFactory
     * 获取tcp-->获取本地tcp->获取本地udp->获取udp
     */
    public SocketFactory getClient() {
        // Unlike the other client getters this does not start the loop, and it accepts the
        // loopback TCP only after a search succeeded and found this device.
        if (mTcpClient != null && mTcpClient.isAlive()) {
            return mTcpClient;
        } else if (SearchStatus.SEARCH_SUCCEED == mSearchStatus.get() && isMainGateway.get() && mLocalTcpClient != null && mLocalTcpClient.isAlive()) {
            return mLocalTcpClient;
        } else {
            return getUdpClient();
        }
    }

    private LinkManager() {
    }

    /**
     * @Description: 单例对象
     */
    private static class SingletonInstance {

        /**
         * Holder idiom: the JVM builds INSTANCE once, on the first getInstance call.
         */
        private final static LinkManager INSTANCE = new LinkManager();
    }

    /**
     * @Description: 获取单例对象
     */
    public static LinkManager getInstance() {
        return SingletonInstance.INSTANCE;
    }

    /**
     * @Description: 初始化
     */
    public static void init(Context context) {
        // The application context is stored, not the passed one, so the singleton does not keep an
        // activity alive.
        HDLLink.init(context.getApplicationContext());
        getInstance().context = context.getApplicationContext();
        NetworkUtils.init(context);
        // The listener is built once, so later init calls register the same instance again.
        if (getInstance().mStatusChangedListener == null) {
            getInstance().mStatusChangedListener = new NetworkUtils.OnNetworkStatusChangedListener() {
                @Override
                public void onDisconnected() {
                }

                @Override
                public void onConnected(NetworkUtils.NetworkType networkType) {
                    // On reconnect the TCP clients are dropped and the loop restarted; disconnects
                    // are ignored and handled by the next check.
                    getInstance().resetNetwork();
                }
            };
        }
        NetworkUtils.registerNetworkStatusChangedListener(getInstance().mStatusChangedListener);
    }

    /**
     * 开始查找
     */
    public void start() {
        LogUtils.log(TAG, "LinkManager初始化");
        // Resets the search state, and clears mLogging and mLocalLogging so a login that never
        // answered can be retried. A reused loop gets no new local UDP onOpen, so with no main
        // address known it searches on its next check instead.
        mSearchStatus.set(SearchStatus.INIT_STATUS);
        mLogging.set(false);
        mLocalLogging.set(false);
        // A new executor runs its first check immediately, so a fresh start brings up the sockets
        // without waiting 15 seconds.
        if (thread == null || thread.isShutdown()) {
            executeThread(new ExecuteRunnable());
        } else {
            LogUtils.log(TAG, "线程还在");
            if (mMainSocketAddress == null) mSearchStatus.set(SearchStatus.SEARCH_ERROR);
        }
    }

    /**
     * 重启
     */
    public void restart() {
        // stop nulls every client and the executor, so the following start rebuilds all sockets
        // from scratch.
        stop();
        start();
    }

    /**
     * @Description: 重连
     */
    public void resetNetwork() {
        // Only the two TCP clients are dropped; the UDP clients and mMainSocketAddress stay. With
        // the loop running and a known main address, start leaves the status at INIT_STATUS, so
        // the next check skips the search and calls connectTcp on the known address.
        mSearchStatus.set(SearchStatus.INIT_STATUS);
        try {
            if (mTcpClient != null && mTcpClient.isAlive()) {
                mTcpClient.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Nulled in finally so the next check builds a fresh client even if clear throws.
            mTcpClient = null;
        }
        try {
            if (mLocalTcpClient != null && mLocalTcpClient.isAlive()) {
                mLocalTcpClient.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mLocalTcpClient = null;
        }
        start();
    }

    /**
     * 销毁
     */
    public void stop() {
        // shutdownNow stops future ticks; the executor is then nulled so start knows to build a
        // new one.
        if (thread != null && !thread.isShutdown()) {
            thread.shutdownNow();
        }
        thread = null;
        isChecking.set(false);
        // Each client is torn down in its own try so a failure on one does not leave the others
        // open. stop itself does not reset the login flags, type or search status.
        try {
            if (mUdpClient != null && mUdpClient.isAlive()) {
                mUdpClient.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mUdpClient = null;
        }
        try {
            if (mTcpClient != null && mTcpClient.isAlive()) {
                mTcpClient.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mTcpClient = null;
        }
        try {
            if (mLocalTcpClient != null && mLocalTcpClient.isAlive()) {
                mLocalTcpClient.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mLocalTcpClient = null;
        }
        try {
            if (mLocalUdpClient != null && mLocalUdpClient.isAlive()) {
                mLocalUdpClient.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mLocalUdpClient = null;
        }
    }

    public SocketOptions getUdpOptions() {
        // Built once and shared, so both UDP clients use the same options and the same
        // MessagePipeLine instance.
        if (udpOptions == null) {
            SocketOptions socketOptions = new SocketOptions();
            //消息处理
            MessagePipeLine gatewayMessagePipeLine = new MessagePipeLine();
            socketOptions.setHandleMessage(gatewayMessagePipeLine);
            //开心跳包
            socketOptions.setEnabledHeartbeat(true);
            udpOptions = socketOptions;
        }
        return udpOptions;
    }

    public SocketOptions getTcpOptions() {
        // Built once and shared by the loopback and main gateway TCP clients, with a pipeline
        // separate from the UDP one.
        if (tcpOptions == null) {
            SocketOptions socketOptions = new SocketOptions();
            MessagePipeLine gatewayMessagePipeLine = new MessagePipeLine();
            socketOptions.setHandleMessage(gatewayMessagePipeLine);
            socketOptions.setEnabledHeartbeat(true);
            socketOptions.setKeepAlive(true);
            // SO_LINGER on with time 0 means a close on a standard socket aborts at once instead
            // of waiting for unsent data.
            socketOptions.setSoLinger(true);
            socketOptions.setSoLingerTime(0);
            //连接延时
            socketOptions.setConnectTimeout(60 * 1000);
            tcpOptions = socketOptions;
        }
        return tcpOptions;
    }

    /**
     * @Description: 15S执行线程
     */
    private class ExecuteRunnable implements Runnable {

        @Override
        public void run() {
            try {
                // Skips this tick when a check is still flagged as running.
                if (isChecking.get()) {
                    LogUtils.log(TAG, "跳出循环");
                    return;
                }
                check();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void executeThread(Runnable runnable) {
        try {
            // One core thread named by TAG; with a single thread, ticks never run in parallel.
            thread = new ScheduledThreadPoolExecutor(1, new RenameThreadFactory() {
                @Override
                public String getName(int poolNumber, int threadNumber) {
                    return TAG;
                }
            }, new ThreadPoolExecutor.DiscardOldestPolicy());
            // Fixed delay: first run at 0, then 15 seconds after each run ends. The wrapper
            // catches exceptions because a periodic task that throws is not scheduled again.
            thread.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    try {
                        runnable.run();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 0, 15, TimeUnit.SECONDS);
        } catch (Exception e) {
            e.printStackTrace();
            // restart tears everything down and calls start, which tries executeThread again.
            restart();
        }

    }

    /**
     * @Description: 检查连接及登陆情况
     */
    private void check() {
        // Not in a finally, but check catches Exception itself, so the flag is cleared after any
        // exception it throws.
        isChecking.set(true);
        try {
            // While the loopback TCP is up or the type says gateway, the default-port UDP client
            // is not needed and is cleared; otherwise it is (re)created.
            if (Type.GATEWAY_TYPE == mType.get() || (mLocalTcpClient != null && mLocalTcpClient.isAlive())) {
                //------------本地tcp已连接---------
                if (mUdpClient != null && mUdpClient.isAlive()) {
                    mUdpClient.clear();
                }
            } else {
                //连接8585,通话
                createUdp();
            }
            //----------本地局域网链接---------
            //链接本地8584，用于搜索
            createLocalUdp();
            //连接8586，开心跳包，用于长连接登陆及搜索
            createLocalTcp();

            //-----------主网关连接情况-----------
            int status = mSearchStatus.get();
            //不是本机主网关且TcpClient没有连接，重新搜索
            if (SearchStatus.SEARCH_SUCCEED == status && !isMainGateway.get() && (mTcpClient == null || !mTcpClient.isAlive())) {
                // A remote gateway whose TCP link is down is treated as lost, so this same pass
                // searches again. For example a SEARCH_SUCCEED status with isMainGateway false and
                // mTcpClient null becomes SEARCH_ERROR and reaches localSearchGateway below.
                mSearchStatus.set(SearchStatus.SEARCH_ERROR);
            }
            // Searching only happens on SEARCH_ERROR; INIT_STATUS, SEARCHING and SEARCH_SUCCEED
            // instead reconnect to a known main address. When this device is the gateway the
            // address is loopback, so a second TCP client to loopback is opened.
            if (SearchStatus.SEARCH_ERROR == mSearchStatus.get()) {
                //没有搜索到主网关，本地搜素
                localSearchGateway();
            } else if (mTcpClient == null || !mTcpClient.isAlive()) {
                if (mMainSocketAddress != null) {
                    //连接主网关
                    connectTcp(mMainSocketAddress);
                }
            }
            // ---------登陆情况---------
            if (!mLocalLoginSuccess.get() && mLocalTcpClient != null && mLocalTcpClient.isAlive()) {
                //本地TcpClient登陆
                localTcpLogin(mLocalTcpClient);
            }
            // Login is retried each tick until it succeeds, unless one is already in flight.
            if (!mLoginSuccess.get() && mTcpClient != null && mTcpClient.isAlive()) {
                //主网关登陆
                tcpLogin(mTcpClient);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        isChecking.set(false);
    }


    /**
     * @Description: 8586TcpClient连接情况
     */
    private final StatusListener mLocalTcpStatusListener = new StatusListener() {
        // Opening the loopback link switches to gateway mode: the default-port UDP client is
        // dropped and the local login starts right away instead of on the next tick.
        @Override
        public void onOpen(SocketFactory client) {
            LogUtils.log(TAG, "本地tcp连接成功，走8584");
            mType.set(Type.GATEWAY_TYPE);
            if (mUdpClient != null) {
                mUdpClient.clear();
            }
            mUdpClient = null;
            //本地登陆
            localTcpLogin(mLocalTcpClient);
        }

        @Override
        public void onClosed(Throwable throwable) {
            // Only the login flag is cleared; reopening happens through createLocalTcp on the next
            // check.
            mLocalLoginSuccess.set(false);
            if (!(throwable instanceof IgnoreException)) {
                LogUtils.log(TAG, "本地tcp非正常关闭，重新启动");
            } else {
                LogUtils.log(TAG, "本地tcp正常关闭");
            }
        }

        @Override
        public void onFailure(Throwable throwable) {
            mLocalLoginSuccess.set(false);
            LogUtils.log(TAG, "本地tcp连接失败，走8585");
            // On a failed connect the default-port UDP client is opened at once rather than on the
            // next tick.
            mType.set(Type.PAD_TYPE);
            //切换回8585
            createUdp();
        }
    };

    /**
     * @Description: 连接8586，开心跳包，发送登陆指令
     */
    private void createLocalTcp() {
        try {
            // The first call builds, wires and opens the client; later calls only keep it
            // connected to loopback.
            if (mLocalTcpClient == null) {
                LogUtils.log(TAG, "创建本地TCP");
                //本地tcp
                mLocalTcpClient = new TcpClient(mLocalTcpAddress, getTcpOptions());
                //连接状态监听
                mLocalTcpClient.addStatusListener(mLocalTcpStatusListener);
                //打开连接
                mLocalTcpClient.open();
            } else {
                // Connected to loopback: confirms gateway mode and drops the default-port UDP
                // client if one is still alive.
                if (mLocalTcpClient.isAlive() && mLocalTcpAddress.equals(mLocalTcpClient.getConnectionAddress())) {
                    mType.set(Type.GATEWAY_TYPE);
                    if (mUdpClient != null && mUdpClient.isAlive()) {
                        mUdpClient.clear();
                        mUdpClient = null;
                    }
                    LogUtils.log(TAG, "本地tcp已经连接");
                } else {
                    //原本就是8586,说明本地tcp断开，进行重新连接
                    LogUtils.log(TAG, "本地tcp,进行连接");
                    // Not alive or pointed elsewhere: closed and retargeted to loopback, which
                    // runs on every tick while the link stays down.
                    mLocalTcpClient.closeAtOnce();
                    mLocalTcpClient.setConnectionAddress(mLocalTcpAddress);
                    // setConnectionAddress already reopens a client that holds a socket
                    if (mLocalTcpClient.getSocket() == null) mLocalTcpClient.open();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * @Description: 8584连接状态
     */
    private final StatusListener mLocalUdpStatusListener = new StatusListener() {
        @Override
        public void onOpen(SocketFactory client) {
            // The search starts as soon as the search socket opens; localSearchGateway ignores it
            // if a search is already in flight.
            LogUtils.log(TAG, "udp初始化成功");
            //本地搜素网关
            localSearchGateway();
        }

        @Override
        public void onClosed(Throwable throwable) {
            if (throwable != null) {
                if (throwable instanceof IgnoreException) {
                    LogUtils.log(TAG, "本地udp正常被销毁");
                } else {
                    throwable.printStackTrace();
                    LogUtils.log(TAG, "本地udp被异常销毁" + throwable);
                }
            } else {
                LogUtils.log(TAG, "本地udp被销毁");
            }
        }

        @Override
        public void onFailure(Throwable throwable) {
            throwable.printStackTrace();
            LogUtils.log(TAG, "udp发生异常");
        }
    };

    /**
     * @Description: 8584 连接，用于搜索网关
     */
    private void createLocalUdp() {
        try {
            // Created once; later calls only rebind when the bind address is missing or differs
            // from port 8584.
            if (mLocalUdpClient == null) {
                mLocalUdpClient = new UdpClient(mLocalUdpAddress, getUdpOptions());
                mLocalUdpClient.addStatusListener(mLocalUdpStatusListener);
                mLocalUdpClient.open();
            } else {
                SocketAddress bindAddress = mLocalUdpClient.getBindAddress();
                if (null == bindAddress || !bindAddress.equals(mLocalUdpAddress)) {
                    LogUtils.log(TAG, "本地udp换绑");
                    mLocalUdpClient.setBindAddress(mLocalUdpAddress);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @Description: 8585udp连接状态，通话
     */
    private final StatusListener mUdpStatusListener = new StatusListener() {
        // Only logs; this client's lifetime is managed by check and the loopback TCP listener.
        @Override
        public void onOpen(SocketFactory client) {
            LogUtils.log(TAG, "udp初始化成功");
        }

        @Override
        public void onClosed(Throwable throwable) {
            if (throwable != null) {
                if (throwable instanceof IgnoreException) {
                    LogUtils.log(TAG, "udp正常被销毁");
                } else {
                    throwable.printStackTrace();
                    LogUtils.log(TAG, "udp被异常销毁" + throwable);
                }
            } else {
                LogUtils.log(TAG, "udp被销毁");
            }
        }

        @Override
        public void onFailure(Throwable throwable) {
            throwable.printStackTrace();
            LogUtils.log(TAG, "udp发生异常");
        }
    };

    /**
     * @Description: 8585 连接，进行通话
     */
    private void createUdp() {
        try {
            // Same pattern as createLocalUdp, for the default UDP port.
            if (mUdpClient == null) {
                mUdpClient = new UdpClient(mUdpAddress, getUdpOptions());
                mUdpClient.addStatusListener(mUdpStatusListener);
                mUdpClient.open();
            } else {
                SocketAddress bindAddress = mUdpClient.getBindAddress();
                if (null == bindAddress || !bindAddress.equals(mUdpAddress)) {
                    LogUtils.log(TAG, "udp换绑");
                    mUdpClient.setBindAddress(mUdpAddress);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private final StatusListener mTcpStatusListener = new StatusListener() {
        @Override
        public void onOpen(SocketFactory client) {
            // Logs in over the main gateway link as soon as it opens.
            tcpLogin(mTcpClient);
            LogUtils.log(TAG, "主网关连接成功");
        }

        @Override
        public void onClosed(Throwable throwable) {
            // On a normal close (IgnoreException) the status stays SEARCH_ERROR and the next check
            // searches again. On an abnormal close start runs: with the loop alive and a known
            // main address it resets the status to INIT_STATUS, so the next check reconnects to
            // that address without searching.
            mSearchStatus.set(SearchStatus.SEARCH_ERROR);
            mLoginSuccess.set(false);
            if (!(throwable instanceof IgnoreException)) {
                start();
                LogUtils.log(TAG, "主网关tcp非正常关闭，重新启动");
            } else {
                LogUtils.log(TAG, "主网关tcp正常关闭");
            }
        }

        @Override
        public void onFailure(Throwable throwable) {
            // The search status is left as is; if it is SEARCH_SUCCEED for a remote gateway, check
            // turns it into a new search.
            mLoginSuccess.set(false);
            LogUtils.log(TAG, "tcp连接失败");
        }
    };

    /**
     * @Description: Tcp连接主网关
     */
    private void connectTcp(InetSocketAddress socketAddress) {
        try {
            // A null address, as when no search has succeeded yet, does nothing.
            if (socketAddress == null) {
                return;
            }
            if (mTcpClient == null) {
                LogUtils.log(TAG, "创建tcp，连接" + socketAddress);
                mTcpClient = new TcpClient(socketAddress, getTcpOptions());
                mTcpClient.addStatusListener(mTcpStatusListener);
                mTcpClient.open();
            } else {
                // Already connected to this address: nothing to do. Otherwise the existing client
                // is closed and retargeted instead of replaced, keeping its status listener.
                if (mTcpClient.isAlive() && socketAddress.equals(mTcpClient.getConnectionAddress())) {
                    LogUtils.log(TAG, "TCP地址一致" + mTcpClient);
                } else {
                    LogUtils.log(TAG, "连接主网关tcp,进行连接");
                    mTcpClient.closeAtOnce();
                    mTcpClient.setConnectionAddress(socketAddress);
                    // setConnectionAddress already reopens a client that holds a socket
                    if (mTcpClient.getSocket() == null) mTcpClient.open();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 局域网广播搜索网关
     */
    private void localSearchGateway() {
        try {
            // Blocks a second broadcast while one is pending; SEARCHING is left only through the
            // callbacks or when start resets the status.
            if (SearchStatus.SEARCHING == mSearchStatus.get()) {
                LogUtils.log(TAG, "本地已处于搜索网关中");
                return;
            }
            String gatewayId = HDLLink.getCacheGatewayId();
            // Searching needs the cached gateway id; with none the status becomes SEARCH_ERROR and
            // every tick tries again.
            if (!TextUtils.isEmpty(gatewayId)) {
                LogUtils.log(TAG, "开始搜索网关,网关Id：" + gatewayId);
                mSearchStatus.set(SearchStatus.SEARCHING);
                HDLLink.broadcastSearchGatewayById(mLocalUdpClient, gatewayId, new GatewaySearchListener() {
                    @Override
                    public void onSuccess(GatewaySearchInfo result) {
                        LogUtils.log(TAG, "网关搜索成功");
                        if (result != null) {
                            String address = result.getIp_address();
                            if (!TextUtils.isEmpty(address)) {
                                // The gateway IP is stored in HDLLink before choosing how to reach
                                // it.
                                HDLLink.setIpAddress(address);
                                LogUtils.log(TAG, "网关id=" + gatewayId + "网关ip：" + address);
                                // If the gateway IP is one of this device's own addresses, the
                                // main link is the loopback TCP client; otherwise a TCP client to
                                // the gateway IP is used.
                                boolean isOwnNetworkIp = IpUtils.isOwnNetworkIp(address);
                                LogUtils.log(TAG, "网关ip：" + address + "==是否是同一台设备" + isOwnNetworkIp);
                                if (isOwnNetworkIp) {
                                    // 是主网关
                                    mMainSocketAddress = new InetSocketAddress("127.0.0.1", HDLLinkConfig.DEF_TCP_PORT);
                                    // 连接本地网关
                                    createLocalTcp();
                                    isMainGateway.set(true);
                                } else {
                                    //非本地网关
                                    mMainSocketAddress = new InetSocketAddress(address, HDLLinkConfig.DEF_TCP_PORT);
                                    // 连接网关
                                    connectTcp(mMainSocketAddress);
                                    isMainGateway.set(false);
                                }
                            } else {
                                LogUtils.log(TAG, "网关搜索成功，网关ip获取失败");
                            }
                        } else {
                            LogUtils.log(TAG, "网关搜索成功，详情获取失败");
                        }
                        // Set even when the result or its IP is missing. In that case, with
                        // isMainGateway false and no live mTcpClient, the next check turns it back
                        // into SEARCH_ERROR and searches again.
                        mSearchStatus.set(SearchStatus.SEARCH_SUCCEED);
                    }

                    @Override
                    public void onError(HDLLinkException e) {
                        LogUtils.log(TAG, "搜索失败" + e.toString());
                        // An error leaves SEARCH_ERROR, so the next tick broadcasts again.
                        mSearchStatus.set(SearchStatus.SEARCH_ERROR);
                    }
                });

                LogUtils.log(TAG, "搜索网关动作结束");
            } else {
                mSearchStatus.set(SearchStatus.SEARCH_ERROR);
                LogUtils.log(TAG, "搜索网关失败,网关Id为空");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while starting the search also ends in SEARCH_ERROR so the loop
            // retries.
            mSearchStatus.set(SearchStatus.SEARCH_ERROR);
        }
    }

    /**
     * @Description: 获取连接类型,默认app
     */
    public String getClientType() {
        // Null or empty falls back to "app", which is stored; setting null later makes the next
        // call return "app" again.
        if (!TextUtils.isEmpty(clientType)) {
            return clientType;
        }
        clientType = "app";
        return clientType;
    }

    /**
     * @Description: 设置连接类型
     */
    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    /**
     * @Description: 获取应用版本
     */
    public String getVersion() {
        // Null or empty falls back to "1.0", stored the same way as the client type.
        if (!TextUtils.isEmpty(version)) {
            return version;
        }
        version = "1.0";
        return version;
    }

    /**
     * @Description: 设置版本号
     */
    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * @Description: 获取上下文
     */
    public Context getContext() {
        return context;
    }

    /**
     * @Description: 网关登陆
     */
    public void tcpLogin(TcpClient socketFactory) {
        // Only one main gateway login at a time; the flag is cleared by either callback or by
        // start.
        if (mLogging.get()) {
            return;
        }
        if (socketFactory != null) {
            mLogging.set(true);
            LogUtils.log(TAG, "主网关tcp开始登录");
            HDLLink.tcpLogin(socketFactory, getClientType(), getVersion(), new LoginListener() {
                @Override
                public void onSuccess(Boolean result) {
                    LogUtils.log(TAG, "主网关tcp登录成功");
                    // The reported result is stored as is, so a false result leaves the login
                    // unfinished and check retries it.
                    mLoginSuccess.set(result);
                    mLogging.set(false);
                }

                @Override
                public void onError(HDLLinkException e) {
                    LogUtils.log(TAG, "主网关tcp登录失败");
                    mLoginSuccess.set(false);
                    mLogging.set(false);
                }
            });
        }
    }

    /**
     * @Description: 本地网关登陆
     */
    public void localTcpLogin(TcpClient socketFactory) {
        // Same single-flight guard as tcpLogin, with separate flags so the loopback and main
        // logins can run together.
        if (mLocalLogging.get()) {
            return;
        }
        if (socketFactory != null) {
            mLocalLogging.set(true);
            LogUtils.log(TAG, "本地tcp开始登录");
            HDLLink.tcpLogin(socketFactory, getClientType(), getVersion(), new LoginListener() {
                @Override
                public void onSuccess(Boolean result) {
                    LogUtils.log(TAG, "本地tcp登录成功");
                    mLocalLoginSuccess.set(result);
                    mLocalLogging.set(false);
                }

                @Override
                public void onError(HDLLinkException e) {
                    LogUtils.log(TAG, "本地tcp登录失败");
                    mLocalLoginSuccess.set(false);
                    mLocalLogging.set(false);
                }
            });
        }
    }

    public boolean isLoginSuccess() {
        return mLoginSuccess.get();
    }

    public boolean isLocalLoginSuccess() {
        return mLocalLoginSuccess.get();
    }

    /**
     * Returns one of the Type constants.
     */
    public int getType() {
        return mType.get();
    }


    /**
     * Source-only annotation used as a holder for the int constants stored in mType.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
        int INIT_TYPE = 0;
        int GATEWAY_TYPE = 1;
        int PAD_TYPE = 2;
    }

    /**
     * 搜索状态
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SearchStatus {
        //0初始化状态
        int INIT_STATUS = 0;
        //1搜索中
        int SEARCHING = 1;
        //2搜索成功
        int SEARCH_SUCCEED = 2;
        //3搜索失败，需要重新搜索
        int SEARCH_ERROR = 3;
    }
}
