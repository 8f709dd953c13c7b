/*
 * Finds devices over UDP, then reads each channel's state and remark one entry at a time, using
 * static timers and flags shared by every call. getRcuDevices sends to a single RCU address and
 * getHomeDevices broadcasts on the local subnet; both go through searchDevices. searchDevices
 * switches the UDP socket, picks two random bytes, sends a first search and starts a 500 ms poll
 * of HDLDeviceManager.realDevicesDataList. When the count stops changing, up to three follow-up
 * searches list the devices already found, then the search ends and getDevRemarks walks
 * HDLDeviceManager.listRemarks before posting the device list through EventBus. A new search
 * cancels the search, failure, follow-up and remark timers left by the previous one.
 */
package com.vallavel.sdk.hdl_core.HDLDeviceManger.Core;

import android.content.Context;

import com.vallavel.sdk.hdl_core.Config.Configuration;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.DevicesData;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.RemarkTimes;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.EventBusEvent.DevicesInfoEvent;
import com.vallavel.sdk.hdl_core.Util.LogUtil.HDLLog;
import com.vallavel.sdk.hdl_core.Util.NetUtil.NetWorkUtil;
import com.vallavel.sdk.hdl_core.Util.SPUtil.SPUtils;

import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * 处理搜索设备
 */

public class HandleSearch {

    //是否正在搜索设备
    public static boolean isSearching = false;

    //当前搜索模式 0：搜索RCU设备；1:搜索家居设备
    public static int curSearchMode = 0;

    //当前RcuIp
    public static String rcuIp = "";

    //是否已经获取过网络IP
    public static boolean isGetRcuIp = false;

    //是否刷新所有设备状态和备注（开启或者关闭状态和备注）
    private static boolean isRefreshAllDevicesState = false;

    //查询设备时候的定时器
    public static Timer searchTimer = null;

    //第二次查询设备时候的定时器
    public static Timer searchTwiceTimer = null;

    //查询设备失败定时器
    public static Timer searchFailTimer = null;

    //查询设备回路备注定时器
    private static Timer remarkTimer = null;

    //等待N秒后刷新设备状态定时器
    private static Timer refreshTimer = null;

    //设备的个数
    private static int curDevSize;

    //第1个随机数
    public static byte random1 = 0;

    //第2个随机数
    public static byte random2 = 0;

    //搜索RCU模式
    public static final int GET_RCU_DEVICES = 0;

    //搜索家居设备模式
    public static final int GET_BUS_DEVICES = 1;

    //点对点查询设备
    private static final int SEARCH_POINT_TO_POINT = 100;

    //查询UDP设备广播
    private static final int SEARCH_BROACAST = 101;

    //查询UDP设备组播
    private static final int SEARCH_MULTICAST = 102;

    /**
     * 按照rcu的方式来获取设备
     *
     * @param ctx
     * @param rcuIp
     */
    public static void getRcuDevices(Context ctx, String rcuIp) {

        // Recorded so that getDevRemarks later sends its read commands to the RCU port and
        // address.
        curSearchMode = GET_RCU_DEVICES;

        HandleSearch.rcuIp = rcuIp;

        // getHomeDevices writes an empty string to the same "rcuip" key.
        SPUtils.setParam(ctx, "rcuip", rcuIp);

        searchDevices(GET_RCU_DEVICES, SEARCH_POINT_TO_POINT, Configuration.RCU_SEND_PORT);
    }

    /**
     * 按照智能家居的方式来获取设备
     */
    public static void getHomeDevices(Context ctx) {

        // Blanks the "rcuip" entry that getRcuDevices writes.
        SPUtils.setParam(ctx, "rcuip", "");

        curSearchMode = GET_BUS_DEVICES;

        HandleSearch.rcuIp = "";

        searchDevices(GET_BUS_DEVICES, SEARCH_BROACAST, Configuration.PORT);

    }

    /**
     * searchMode picks the socket and the address for follow-up searches. baseSearch picks how the
     * first search goes out (point-to-point, broadcast or multicast). port is used for every send.
     */
    private static void searchDevices(int searchMode, int baseSearch, int port) {

        // Stays true until the follow-ups finish or the 5 s failure task fires. While it is true,
        // the refresh methods and getDevRemarks start no remark reads.
        isSearching = true;

        isRefreshAllDevicesState = false;

        String newIpAddress = "";

        switch (searchMode) {

            case GET_RCU_DEVICES:

                // RCU mode closes the 6000 socket and opens 6008; bus mode does the opposite pair.
                HDLUdpCore.closeSocket6000();

                HDLUdpCore.init6008();

                newIpAddress = rcuIp;

                break;

            case GET_BUS_DEVICES:

                HDLUdpCore.closeSocket6008();

                HDLUdpCore.init6000();

                newIpAddress = NetWorkUtil.getLocalBroadCast();

                break;
        }

        // A separate local is needed because newIpAddress is reassigned, so it is not effectively
        // final and the anonymous TimerTask could not capture it.
        String secondSearchAddress = newIpAddress;

        // Cancels every timer left from an earlier search so its old tasks cannot send again or
        // end this search. refreshTimer is not touched here.
        if (searchTimer != null) {

            searchTimer.cancel();

            searchTimer.purge();

            searchTimer = null;

        }

        if (searchFailTimer != null) {

            searchFailTimer.cancel();

            searchFailTimer.purge();

            searchFailTimer = null;

        }

        if (remarkTimer != null) {

            remarkTimer.cancel();

            remarkTimer.purge();

            remarkTimer = null;
        }

        if (searchTwiceTimer != null) {

            searchTwiceTimer.cancel();

            searchTwiceTimer.purge();

            searchTwiceTimer = null;
        }


        searchTimer = new Timer();

        searchFailTimer = new Timer();

        // nextInt(255) gives 0..254, % 254 maps 254 to 0, and +1 gives 1..254. Cast to byte,
        // values above 127 turn negative (200 becomes -56). The log in secondTimeSearch restores
        // them with & 0xff.
        random1 = (byte) (new Random().nextInt(254 + 1) % (254 - 1 + 1) + 1);

        random2 = (byte) (new Random().nextInt(254 + 1) % (254 - 1 + 1) + 1);

        // Sends the first search, which also clears the device and remark lists.
        baseSearch(baseSearch, port);

        //搜索设备超时未回调设备数据
        searchFailTimer.schedule(new TimerTask() {
            @Override
            public void run() {

                // This fires once, 5 s after the first send. It checks devicesDataList, not
                // realDevicesDataList, and only when that list is empty ends the search and
                // reports failure.
                if (HDLDeviceManager.devicesDataList.size() == 0) {

                    isSearching = false;

                    if (searchTimer != null) {

                        searchTimer.cancel();

                        searchTimer.purge();

                        searchTimer = null;

                    }

                    switch (searchMode) {

                        case GET_RCU_DEVICES:

                            HDLLog.info("Rcu设备搜索超时");

                            EventBus.getDefault().post(new DevicesInfoEvent(false));

                            break;

                        case GET_BUS_DEVICES:

                            HDLLog.info("家居设备搜索超时");

                            EventBus.getDefault().post(new DevicesInfoEvent(false));

                            break;

                    }
                }

            }
        }, 5000);

        if (searchTimer == null)
            return;

        // Polls every 500 ms, starting after 500 ms. For example, 3 devices on the first tick with
        // curDevSize 0 records 3; still 3 on the next tick counts as stable and starts the
        // follow-ups. An empty list resends the first search instead.
        searchTimer.schedule(new TimerTask() {
            @Override
            public void run() {

                if (curDevSize == HDLDeviceManager.realDevicesDataList.size() && HDLDeviceManager.realDevicesDataList.size() != 0) {

                    // The null guard starts the follow-up timer only once per stable stretch. The
                    // else branch below cancels it when a new device arrives, so the count must
                    // settle again before follow-ups resume.
                    if (searchTwiceTimer == null) {

                        searchTwiceTimer = new Timer();

                        // A RemarkTimes object serves as a mutable counter because a local int
                        // captured by the anonymous task would have to be effectively final.
                        RemarkTimes searchTimes = new RemarkTimes();

                        searchTimes.setCount(0);

                        // Fires after 1 ms and then every 800 ms. Counts 0, 1 and 2 send at about
                        // 1, 801 and 1601 ms; count 3 ends the search at about 2401 ms.
                        searchTwiceTimer.schedule(new TimerTask() {

                            @Override
                            public void run() {

                                if (searchTimes.getCount() < 3) {
                                    HDLLog.info("没有收到新设备，发送第 " + (searchTimes.getCount() + 1) + " 次搜索命令");
                                    //发送二次搜索命令
                                    secondTimeSearch(random1, random2, HDLDeviceManager.realDevicesDataList, secondSearchAddress, port);

                                } else {

                                    if (searchTimer != null) {

                                        searchTimer.cancel();

                                        searchTimer.purge();

                                        searchTimer = null;

                                    }

                                    if (searchTwiceTimer != null) {

                                        searchTwiceTimer.cancel();

                                        searchTwiceTimer.purge();

                                        searchTwiceTimer = null;

                                    }

                                    isSearching = false;

                                    HDLLog.info("开始获取每个模块的回路状态与备注");
                                    //搜索结束去获取回路备注信息

                                    getDevRemarks();

                                }

                                searchTimes.setCount(searchTimes.getCount() + 1);

                            }
                        }, 1, 800);
                    }
                } else {
                    // A new device arrived during the follow-ups, so they stop. The next stable
                    // tick creates a fresh timer whose counter starts again at zero.
                    if (searchTwiceTimer != null) {
                        searchTwiceTimer.cancel();
                        searchTwiceTimer.purge();
                        searchTwiceTimer = null;
                        HDLLog.info("有新设备阻断发送搜索命令");
                    }
                    //还有没搜到的设备
                    if (HDLDeviceManager.realDevicesDataList.size() == 0) {

                        // Nothing has answered yet, so the same random pair goes out again.
                        // baseSearch clears the lists once more and resets curDevSize to 0.
                        baseSearch(baseSearch, port);

                    } else {

                        curDevSize = HDLDeviceManager.realDevicesDataList.size();

                        HDLLog.info("有新设备，继续等待500毫秒");
                    }
                }
            }
        }, 500, 500);


    }

    /**
     * 搜索设备
     */
    private static void baseSearch(int baseSearch, int port) {

        // Stops any remark walk in progress, since listRemarks is about to be cleared beneath it.
        if (remarkTimer != null) {

            remarkTimer.cancel();

            remarkTimer.purge();

            remarkTimer = null;

        }


        isRefreshAllDevicesState = false;

        // Clearing all three lists and curDevSize lets the poll count replies from zero for this
        // round.
        HDLDeviceManager.devicesDataList.clear();

        HDLDeviceManager.realDevicesDataList.clear();

        HDLDeviceManager.listRemarks.clear();

        curDevSize = 0;

        switch (baseSearch) {

            case SEARCH_POINT_TO_POINT:

                HDLLog.info("发送第一次RCU搜索");

                //RCU 搜索
                HDLCommand.cusSendCommand(Configuration.DEVICES_SEARCH_COMMAND, 255, 255, new byte[]{random1, random2}, port, rcuIp);

                break;

            case SEARCH_BROACAST:

                HDLLog.info("发送第一次家居搜索");

                //广播 搜索
                HDLCommand.cusSendCommand(Configuration.DEVICES_SEARCH_COMMAND, 255, 255, new byte[]{random1, random2}, port, NetWorkUtil.getLocalBroadCast());

                break;

            // Neither getRcuDevices nor getHomeDevices passes SEARCH_MULTICAST, so this branch
            // runs only if searchDevices is given it some other way.
            case SEARCH_MULTICAST:

                //组播 搜索
                HDLCommand.cusSendMulticastCommand(Configuration.DEVICES_SEARCH_COMMAND, 255, 255, new byte[]{random1, random2}, port);

                break;

        }
    }

    /**
     * 二次搜索：将已搜到设备的子网号和设备号分包发送，每包最多32个设备
     *
     * @param samplePushDataList
     */
    public static void secondTimeSearch(byte randNum1, byte randNum2, List<DevicesData> samplePushDataList, String ipAddress, int port) {

        // A null or empty list sends nothing.
        if (samplePushDataList == null || samplePushDataList.size() == 0)
            return;

        //一包数据最多搜索多少个设备
        int maxPackSearchDevices = 32;

        //需要发送多少包搜索命令
        int needPacks = (samplePushDataList.size() / maxPackSearchDevices);

        //最后一组的设备数量
        int plusPack = (samplePushDataList.size() % maxPackSearchDevices);

        // Example: 70 devices gives 70 / 32 = 2 full packs plus a remainder of 6, so 3 packs in
        // all, and the last holds 6 devices.
        if (plusPack != 0)
            needPacks++;

        for (int i = 0; i < needPacks; i++) {

            int searchPakCount = 0;

            if (i == needPacks - 1
                    && plusPack != 0) {

                //最后一组
                searchPakCount = plusPack;

            } else {

                searchPakCount = maxPackSearchDevices;
            }

            // Layout is [random1, random2, subnet0, device0, subnet1, device1, ...]. For 6 devices
            // that is 2 + 12 = 14 bytes.
            byte[] targets = new byte[2 + (searchPakCount * 2)];

            targets[0] = randNum1;

            targets[1] = randNum2;

            for (int y = 0; y < searchPakCount; y++) {

                if ((i * maxPackSearchDevices) + y >= samplePushDataList.size())
                    return;

                if (2 + (2 * y) + 1 >= targets.length)
                    return;

                // The IDs are cast to byte, so only their low 8 bits are sent.
                targets[2 + (2 * y)] = (byte) samplePushDataList.get((i * maxPackSearchDevices) + y).getSourceSubnetID();

                targets[2 + (2 * y) + 1] = (byte) samplePushDataList.get((i * maxPackSearchDevices) + y).getSourceDeviceID();

            }

            //打印
            String printf = "";

            // Index 1 is the second random byte. Any other odd index m closes the pair for module
            // m / 2; for example, m = 3 labels module 1.
            for (int m = 0; m < targets.length; m++) {

                if (m % 2 != 0) {

                    if (m / 2 == 0) {

                        printf = printf + (targets[m] & 0xff) + "(随机数)";

                    } else {

                        printf = printf + (targets[m] & 0xff) + "(第" + m / 2 + "个模块）,";
                    }
                } else
                    printf = printf + (targets[m] & 0xff) + ",";

            }

            HDLLog.info("第二次发送的搜索数据：" + printf);

            // Each pack goes out as its own packet to the same address and port.
            HDLCommand.cusSendCommand(Configuration.DEVICES_SEARCH_COMMAND, 255, 255, targets, port, ipAddress);

        }
    }

    /**
     * 获取设备列表成功回调
     */
    public static void OnDeviceListGetSuccessCallBack() {

        // Posts devicesDataList, not realDevicesDataList, with a success flag, then saves the
        // list.
        EventBus.getDefault().post(new DevicesInfoEvent(HDLDeviceManager.devicesDataList, true));

        //将设备列表缓存到本地
        HDLDeviceManager.saveDevicesDataList();
    }

    /**
     * 获取所有设备状态与备注
     */
    public static void refreshAllDevicesStateAndRemarks() {

        //处于搜索模式
        if (isSearching) {

            // During a search this only clears the flag, because the end of the search calls
            // getDevRemarks itself.
            isRefreshAllDevicesState = false;

        } else {

            isRefreshAllDevicesState = true;

            // Marking every entry unanswered makes getDevRemarks read all of them again, starting
            // from the first.
            for (int i = 0; i < HDLDeviceManager.listRemarks.size(); i++)
                HDLDeviceManager.listRemarks.get(i).setCallBack(false);

            getDevRemarks();
        }


    }

    /**
     * 等待多少秒后后开始获取设备状态
     *
     * @param seconds
     */
    public static void refreshAllDevicesState(int seconds) {

        // Cancels any pending refresh, so repeated calls restart the delay; seconds = 3 waits 3000
        // ms.
        if (refreshTimer != null) {

            refreshTimer.cancel();

            refreshTimer.purge();

            refreshTimer = null;

        }

        // isSearching is checked when this is called, not when the delayed task fires.
        if (isSearching) {

            isRefreshAllDevicesState = false;

            return;

        } else {

            refreshTimer = new Timer();

            refreshTimer.schedule(new TimerTask() {
                @Override
                public void run() {

                    isRefreshAllDevicesState = true;

                    for (int i = 0; i < HDLDeviceManager.listRemarks.size(); i++)
                        HDLDeviceManager.listRemarks.get(i).setCallBack(false);

                    getDevRemarks();

                }
            }, seconds * 1000);
        }

    }

    /**
     * 获取设备回路状态以及备注信息
     */
    public static void getDevRemarks() {

        if (remarkTimer != null) {

            remarkTimer.cancel();

            remarkTimer = null;
        }

        // && binds tighter than ||, so this reads as (list non-null and empty) or searching. In
        // either case the device list is posted if it holds any devices, and no reads are sent.
        if (HDLDeviceManager.listRemarks != null && HDLDeviceManager.listRemarks.size() == 0 || isSearching) {

            isRefreshAllDevicesState = false;

            if (HDLDeviceManager.devicesDataList != null && HDLDeviceManager.devicesDataList.size() > 0)
                OnDeviceListGetSuccessCallBack();

            return;
        }

        // pos becomes the first entry whose isCallBack is false, or stays -1 if every entry is
        // done.
        int pos = -1;

        for (int i = 0; i < HDLDeviceManager.listRemarks.size(); i++) {

            if (!HDLDeviceManager.listRemarks.get(i).isCallBack()) {

                pos = i;

                break;
            }
        }

        //获取的所有回路备注完毕后执行以下方法
        if (HDLDeviceManager.listRemarks != null && HDLDeviceManager.listRemarks.size() != 0 && pos == -1) {

            // Both branches post the list. The refresh branch also logs and clears the flag.
            if (!isRefreshAllDevicesState) {

                OnDeviceListGetSuccessCallBack();

            } else {

                HDLLog.info("刷新设备状态完毕");

                isRefreshAllDevicesState = false;

                OnDeviceListGetSuccessCallBack();
            }

            return;
        }

        remarkTimer = new Timer();

        final int newPos = pos;

        final RemarkTimes remarkTimes = new RemarkTimes();

        remarkTimes.setCount(0);

        if (remarkTimer == null)
            return;

        // Fires after 1 ms and then every 1200 ms. Sends go out at about 1, 1201 and 2401 ms; at
        // the fourth tick the entry is marked done and getDevRemarks recurses. That call cancels
        // this timer from inside its own task, which java.util.Timer allows, and schedules the
        // next entry.
        remarkTimer.schedule(new TimerTask() {

            @Override
            public void run() {

                if (remarkTimes.getCount() < 3) {

                    remarkTimes.setCount(remarkTimes.getCount() + 1);

                    // listRemarks can be cleared by a new search while this timer runs, so the
                    // index is checked before each send.
                    if (newPos < HDLDeviceManager.listRemarks.size()) {

                        int port = 0;

                        String ipAddress = "";

                        // The address comes from HDLCommand.getLocalBroadCastIp in bus mode,
                        // rather than the NetWorkUtil call the search uses.
                        switch (curSearchMode) {

                            case GET_RCU_DEVICES:

                                port = Configuration.RCU_SEND_PORT;

                                ipAddress = rcuIp;

                                break;

                            case GET_BUS_DEVICES:

                                port = Configuration.PORT;

                                ipAddress = HDLCommand.getLocalBroadCastIp();

                                break;
                        }

                        HDLLog.info("----->发送获取备注命令。共" + HDLDeviceManager.listRemarks.size() + "个模块。第" + newPos + "个模块。第 " + HDLDeviceManager.listRemarks.get(newPos).getAppliancesInfo().getChannelNum() + " 回路，子网号："
                                + HDLDeviceManager.listRemarks.get(newPos).getAppliancesInfo().getDeviceSubnetID() + "，设备号：" + HDLDeviceManager.listRemarks.get(newPos).getAppliancesInfo().getDeviceDeviceID()
                                + " 第 " + remarkTimes.getCount() + " 次 ip = " + ipAddress);

                        // The read is addressed to the module's subnet and device IDs. Its payload
                        // is the big type, little type and channel number, each cast to byte.
                        HDLCommand.cusSendCommand(Configuration.DEVICES_READ_COMMAND,
                                HDLDeviceManager.listRemarks.get(newPos).getAppliancesInfo().getDeviceSubnetID(),
                                HDLDeviceManager.listRemarks.get(newPos).getAppliancesInfo().getDeviceDeviceID(),
                                new byte[]{(byte) HDLDeviceManager.listRemarks.get(newPos).getAppliancesInfo().getBigType(),
                                        (byte) HDLDeviceManager.listRemarks.get(newPos).getAppliancesInfo().getLittleType(),
                                        (byte) HDLDeviceManager.listRemarks.get(newPos).getAppliancesInfo().getChannelNum()},
                                port, ipAddress);
                    }
                } else {

                    // The entry is marked done after three sends even with no reply, so one silent
                    // module cannot stall the walk over the rest.
                    if (HDLDeviceManager.listRemarks != null
                            && HDLDeviceManager.listRemarks.size() != 0
                            && newPos < HDLDeviceManager.listRemarks.size())
                        HDLDeviceManager.listRemarks.get(newPos).setCallBack(true);

                    getDevRemarks();

                }
            }
        }, 1, 1200);

    }

}
