/*
 * Runs LAN device discovery and then per-channel remark reads, driven by static Timers and flags
 * shared between timer threads. getHomeDevices and getNewHomeDevices call searchDevices, which
 * sends a search tagged with two random bytes and polls realDevicesDataList every 500 ms until its
 * size stops changing. It then sends secondTimeSearch three times, 800 ms apart, listing the known
 * subnet and device IDs, and calls getDevRemarks. getDevRemarks reads the first listRemarks entry
 * not yet marked callBack, then recurses until none remain, and finally posts DevicesInfoEvent and
 * saves the list. While isSearching is true, getDevRemarks and refreshAllDevicesStateNow return
 * without reading.
 */
package com.vallavel.sdk.ttl.HDLDeviceManger.Core;

import com.vallavel.sdk.hdl_core.Config.Configuration;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.DevicesData;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.RemarkTimes;
import com.vallavel.sdk.ttl.HDLDeviceManger.EventBusEvent.DevicesInfoEvent;
import com.vallavel.sdk.ttl.Utils.LogUtils.HDLLog;

import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * 智能家居和Rcu设备的搜索方法
 * 包括刷新设备列表、查找模块以及获取模块备注的操作
 */

public class HandleSearch {
    //是否正在搜索中，只有搜索完成才能进行回路状态和备注的获取操作
    public static boolean isSearching = false;
    public static int curSearchMode = HandleSearch.GET_RCU_DEVICES;
    public static boolean isGetRcuIp = false;

    /**
     * Set true only by refreshAllDevicesStateNow; when all remarks are done it selects the logging
     * branch in getDevRemarks, and every new search or send resets it.
     */
    private static boolean isRefreshAllDevicesState = false;

    /**
     * Polls every 500 ms for a stable device count; cancelled by the 5 s failure task or after the
     * third resend.
     */
    public static Timer searchTimer = null;
    //发送第二次搜索命令的定时器
    public static Timer searchTwiceTimer = null;
    //搜索超时计时器
    public static Timer searchFailTimer = null;
    /**
     * Paces remark read requests; searchDevices and baseSearch cancel it so reads never overlap
     * search traffic.
     */
    public static Timer remarkTimer = null;
    private static Timer refreshTimer = null;
    /**
     * Device count seen at the previous poll; zeroed whenever baseSearch clears the lists.
     */
    private static int curDevSize;
    /**
     * Tag pair sent in the first search and repeated at the start of every secondTimeSearch frame;
     * regenerated on each searchDevices call.
     */
    public static byte random1 = 0;
    public static byte random2 = 0;

    /**
     * searchMode values; in the shown code they only pick the timeout log message.
     */
    public static final int GET_RCU_DEVICES = 0;
    public static final int GET_BUS_DEVICES = 1;

    /**
     * Send types: point-to-point and broadcast both go through cusSendCommand, multicast through
     * cusSendMulticastCommand.
     */
    private static final int SEARCH_POINT_TO_POINT = 100;
    private static final int SEARCH_BROACAST = 101;
    private static final int SEARCH_MULTICAST = 102;

    //是否清空已有设备后重新搜索全部设备
    private static boolean bSearchAll = true;

    /**
     * 获取智能家居设备搜索
     */
    public static void getHomeDevices() {
        // With bSearchAll true, baseSearch clears all device lists on every send, including the
        // resends made while nothing has answered.
        bSearchAll = true;
        curSearchMode = GET_BUS_DEVICES;
        searchDevices(GET_BUS_DEVICES, SEARCH_BROACAST, 6000);
    }

    public static void getNewHomeDevices() {
        // Existing lists are kept, so if their size still equals curDevSize, the first poll at 500
        // ms already counts as stable and starts the resends.
        bSearchAll = false;
        curSearchMode = GET_BUS_DEVICES;
        searchDevices(GET_BUS_DEVICES, SEARCH_BROACAST, 6000);
    }

    /**
     * 设备搜索主方法
     * 先取消已有的搜索、超时和备注定时器，再发送搜索命令，并等待设备数量稳定后发送第二次搜索命令
     *
     * @param searchMode 当前的搜索模式（GET_RCU_DEVICES 或者 GET_BUS_DEVICES）
     * @param type       RCU协议是SEARCH_POINT_TO_POINT，智能家居是 SEARCH_MULTICAST或者 SEARCH_BROACAST
     * @param port       传给基础搜索的端口
     */
    private static void searchDevices(int searchMode, int type, int port) {

        // Set first so that remark reads requested during the search return at once instead of
        // competing with it.
        isSearching = true;
        isRefreshAllDevicesState = false;

        // All four timers are stopped so that a repeated call restarts the search rather than
        // running two poll loops. searchTwiceTimer is not recreated here; the poll task creates it
        // lazily.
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

        if (searchTwiceTimer != null) {
            searchTwiceTimer.cancel();
            searchTwiceTimer.purge();
            searchTwiceTimer = null;
        }

        if (remarkTimer != null) {
            remarkTimer.cancel();
            remarkTimer.purge();
            remarkTimer = null;
        }

        searchTimer = new Timer();
        searchFailTimer = new Timer();

        //先生成一个随机数
        random1 = (byte) (new Random().nextInt(254 + 1) % (254 - 1 + 1) + 1);
        // nextInt(255) yields 0..254, the modulo 254 folds 254 to 0, and +1 gives 1..254; for
        // example 254 becomes 0 and then 1, and 100 becomes 101. The byte cast turns 128..254 into
        // negative values with the same bits.
        random2 = (byte) (new Random().nextInt(254 + 1) % (254 - 1 + 1) + 1);

        //发送第一次搜索命令
        baseSearch(type, port);

        //设备搜索超时，搜索方式匹配
        searchFailTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // This fires once, after 5 s. It reports failure only when devicesDataList is
                // still empty, while the checks below use realDevicesDataList. When devices exist
                // it does nothing and the search goes on; a failure ends the search.
                if (HDLDeviceManager.devicesDataList.size() == 0) {
                    // Stopping the poll here keeps it from resending the first search after
                    // failure has been reported.
                    if (searchTimer != null) {
                        searchTimer.cancel();
                        searchTimer.purge();
                        searchTimer = null;
                    }
                    isSearching = false;

                    // Both modes post the same failure event; only the log text differs.
                    switch (searchMode) {
                        case GET_RCU_DEVICES:
                            HDLLog.I("Rcu设备搜索超时");
                            EventBus.getDefault().post(new DevicesInfoEvent(false));
                            break;

                        case GET_BUS_DEVICES:
                            HDLLog.I("家居设备搜索超时");
                            EventBus.getDefault().post(new DevicesInfoEvent(false));
                            break;
                    }
                }
            }
        }, 5000);

        if (searchTimer == null) {
            return;
        }
        //定时检查设备数量是否稳定
        searchTimer.schedule(new TimerTask() {
            // Trace for sizes 0, 3, 5, 5 over four polls: 0 resends, 3 and 5 update curDevSize,
            // and the second 5 matches and starts the resend timer.
            @Override
            public void run() {
                //设备数量稳定一小段时间了，没有新的模块数据到来,将从第一次发送到了设备的随机数发送回去
                if (curDevSize == HDLDeviceManager.realDevicesDataList.size() && HDLDeviceManager.realDevicesDataList.size() != 0) {

                    // While the count stays stable the poll keeps firing; this null check keeps it
                    // from stacking more resend timers.
                    if (searchTwiceTimer == null) {
                        searchTwiceTimer = new Timer();
                        // A mutable counter holder, since the anonymous task cannot change a local
                        // int.
                        final RemarkTimes searchTimes = new RemarkTimes();
                        searchTimes.setCount(0);
                        //放第二个TimerTask对象里面执行，不要放在第一个任务里面执行
                        searchTwiceTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                //重复发送3次第二次搜索命令，之后停止搜索并开始获取备注
                                if (searchTimes.getCount() < 3) {
                                    HDLLog.I("没有收到新设备，发送第 " + (searchTimes.getCount() + 1) + " 次搜索命令");
                                    // The live list is passed each time, but a size change makes
                                    // the poll cancel this timer before it can send a changed
                                    // list.
                                    secondTimeSearch(random1, random2, HDLDeviceManager.realDevicesDataList);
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

                                    // Must be cleared before getDevRemarks, which returns without
                                    // reading while isSearching is true.
                                    isSearching = false;
                                    HDLLog.I("开始获取每个模块的回路状态与备注");
                                    getDevRemarks();
                                }
                                // Still runs after the stop branch, but that branch has already
                                // cancelled this timer.
                                searchTimes.setCount(searchTimes.getCount() + 1);
                            }
                            //延时1毫秒后执行，之后每800毫秒执行一次
                        }, 1, 800);

                    }
                } else {
                    // A size change during the resends cancels them; the next stable poll starts a
                    // fresh timer with its count back at 0.
                    if (searchTwiceTimer != null) {
                        searchTwiceTimer.cancel();
                        searchTwiceTimer.purge();
                        searchTwiceTimer = null;
                        HDLLog.I("有新设备阻断发送搜索命令");
                    }

                    // Nothing has answered yet, so the first search is repeated every 500 ms until
                    // the 5 s failure task ends the poll.
                    if (HDLDeviceManager.realDevicesDataList.size() == 0) {
                        //还没有收到任何设备，重新发送搜索命令
                        baseSearch(type, port);
                    } else {
                        // Saved so that the next poll can tell whether more devices arrived.
                        curDevSize = HDLDeviceManager.realDevicesDataList.size();
                        HDLLog.I("有新设备，继续等待500毫秒");
                    }
                }
            }
            //延时再执行，延时500毫秒，然后500毫秒执行一次
        }, 500, 500);

    }

    /**
     * 基础的局域网设备搜索
     */
    private static void baseSearch(int type, int port) {

        // A new search send stops any remark reads that are in progress.
        if (remarkTimer != null) {
            remarkTimer.cancel();
            remarkTimer.purge();
            remarkTimer = null;
        }

        isRefreshAllDevicesState = false;
        // Clearing also empties listRemarks, so remark reads after a full search cover only
        // modules found by this search.
        if (bSearchAll) {
            HDLDeviceManager.devicesDataList.clear();
            HDLDeviceManager.realDevicesDataList.clear();
            HDLDeviceManager.listRemarks.clear();
            curDevSize = 0;
        }


        switch (type) {

            // Point-to-point and broadcast send identical commands to 0xFF/0xFF; only the log text
            // differs.
            case SEARCH_POINT_TO_POINT:

                HDLLog.I("发送第一次RCU搜索");


                HDLCommand.cusSendCommand(Configuration.DEVICES_SEARCH_COMMAND, 0xFF, 0xFF, new byte[]{
                        random1,
                        random2,
                });
                break;
            case SEARCH_BROACAST:
                HDLLog.I("发送第一次家居搜索");
                HDLCommand.cusSendCommand(Configuration.DEVICES_SEARCH_COMMAND, 0xFF, 0xFF, new byte[]{
                        random1,
                        random2,
                });
                break;
            case SEARCH_MULTICAST:
                HDLCommand.cusSendMulticastCommand(Configuration.DEVICES_SEARCH_COMMAND, 0xFF, 0xFF, new byte[]{
                        random1,
                        random2,
                });
                break;
        }
    }

    /**
     * 第二次发送随机数
     */
    public static void secondTimeSearch(byte random1, byte random2, List<DevicesData> devicesDataList) {
        // With no devices there is nothing to list, so no second-search frame is sent.
        if (devicesDataList == null || devicesDataList.size() == 0) {
            return;
        }

        int devMax = 32;
        // This is ceiling division into frames of at most 32 devices. For 70 devices, frameCount is
        // 2 and lastFrameDevices is 6, so frameCount becomes 3 and the last frame carries 6 pairs in
        // 2 + 6 * 2 = 14 bytes.
        int frameCount = devicesDataList.size() / devMax;
        int lastFrameDevices = devicesDataList.size() % devMax;

        if (lastFrameDevices != 0) {
            frameCount += 1;
        }

        //第几次发送，一个命令发32个设备
        for (int j = 0; j < frameCount; j++) {

            int frameDevices;
            // The last frame takes the remainder only when it is nonzero; an exact multiple of 32
            // leaves every frame full.
            if (j == frameCount - 1 && lastFrameDevices != 0) {
                frameDevices = lastFrameDevices;
            } else {
                frameDevices = devMax;
            }
            // Layout: the two random bytes, then one subnet ID and device ID pair per device.
            byte[] bytes = new byte[2 + frameDevices * 2];
            bytes[0] = random1;
            bytes[1] = random2;
            //第几个模块
            for (int k = 0; k < frameDevices; k++) {
                if (devMax * j + k >= devicesDataList.size()) {
                    return;
                }
                if (2 + 2 * k + 1 >= bytes.length) {
                    return;
                }
                // IDs are cast to byte, so only their low 8 bits go on the wire.
                bytes[2 + 2 * k] = (byte) devicesDataList.get(devMax * j + k).getSourceSubnetID();
                bytes[2 + 2 * k + 1] = (byte) devicesDataList.get(devMax * j + k).getSourceDeviceID();
            }


            // Builds a log line only: index 1 is tagged as random, and odd index i ≥ 3 is tagged
            // module i/2, so 3 is module 1 and 5 is module 2.
            String sendData = "";
            for (int i = 0; i < bytes.length; i++) {
                if (i % 2 != 0) {
                    if (i / 2 == 0) {
                        sendData += (bytes[i] & 0xff) + "(随机数)";
                    } else {
                        sendData += (bytes[i] & 0xff) + "(第" + i / 2 + "个模块）,";
                    }
                } else {
                    sendData += (bytes[i] & 0xff) + ",";
                }
            }

            HDLLog.I("第二次发送的搜索数据：" + sendData);

            // Each frame is sent as a separate search command to 0xFF/0xFF.
            HDLCommand.cusSendCommand(Configuration.DEVICES_SEARCH_COMMAND, 0xFF, 0xFF, bytes);
        }
    }

    public static void OnDeviceListGetSuccessCallBack() {

        // Posts the whole devicesDataList with a success flag, then persists it.
        EventBus.getDefault().post(new DevicesInfoEvent(HDLDeviceManager.devicesDataList, true));
        HDLDeviceManager.saveDevicesDataList();
    }


    public static void getDevRemarks() {
        if (remarkTimer != null) {
            remarkTimer.cancel();
            remarkTimer = null;
        }

        // With no remark entries, success is reported only if devices exist; otherwise nothing is
        // posted.
        if (HDLDeviceManager.listRemarks != null && HDLDeviceManager.listRemarks.size() == 0) {
            isRefreshAllDevicesState = false;
            if (HDLDeviceManager.devicesDataList.size() > 0) OnDeviceListGetSuccessCallBack();
            return;
        }

        if (isSearching) {
            isRefreshAllDevicesState = false;
            return;
        }

        // Index of the first entry still without a reply, or -1 when every entry has one.
        int pos = -1;
        for (int i = 0; i < HDLDeviceManager.listRemarks.size(); i++) {
            if (!HDLDeviceManager.listRemarks.get(i).isCallBack()) {
                pos = i;
                break;
            }
        }

        // The empty-list case returned above, so this branch runs only while some entry is
        // pending.
        if ((HDLDeviceManager.listRemarks == null || HDLDeviceManager.listRemarks.size() == 0 || pos != -1)) {

            remarkTimer = new Timer();
            // Each timer serves one fixed entry; the recursion at the end starts a new timer for
            // the next pending one.
            final int newPos = pos;
            final RemarkTimes remarkTimes = new RemarkTimes();
            remarkTimes.setCount(0);

            if (remarkTimer == null) {
                return;
            }
            // The task does not recheck isCallBack, so each pending entry gets exactly three reads
            // at 1, 1201 and 2401 ms; at 3601 ms it is marked and the next begins.
            remarkTimer.schedule(new TimerTask() {
                @Override
                public void run() {

                    //每个备注最多请求3次，之后标记为已回复并处理下一个
                    if (remarkTimes.getCount() < 3) {
                        remarkTimes.setCount(remarkTimes.getCount() + 1);

                        // Guards against listRemarks shrinking, as when a new full search clears
                        // it while this timer runs.
                        if (newPos < HDLDeviceManager.listRemarks.size()) {

                            switch (curSearchMode) {
                                default:
                                    HDLLog.I("----->发送获取备注命令。共" + HDLDeviceManager.listRemarks.size() + "个模块。第" + newPos + "个模块。第 " + HDLDeviceManager.listRemarks.get(newPos).getAppliancesInfo().getChannelNum() + " 回路，子网号：" + HDLDeviceManager.listRemarks.get(newPos).getAppliancesInfo().getDeviceSubnetID() + "，设备号：" + HDLDeviceManager.listRemarks.get(newPos).getAppliancesInfo().getDeviceDeviceID() + " 第 " + remarkTimes.getCount() + " 次");
                                    // Reads from the entry's subnet and device IDs, with big type,
                                    // little type and channel number as the payload.
                                    HDLCommand.cusSendCommand(Configuration.DEVICES_READ_COMMAND, HDLDeviceManager.listRemarks.get(newPos).getAppliancesInfo().getDeviceSubnetID(), HDLDeviceManager.listRemarks.get(newPos).getAppliancesInfo().getDeviceDeviceID(), new byte[]{
                                            (byte) HDLDeviceManager.listRemarks.get(newPos).getAppliancesInfo().getBigType(),
                                            (byte) HDLDeviceManager.listRemarks.get(newPos).getAppliancesInfo().getLittleType(),
                                            (byte) HDLDeviceManager.listRemarks.get(newPos).getAppliancesInfo().getChannelNum(),
                                    });
                                    break;
                            }
                        }
                    } else {
                        if (HDLDeviceManager.listRemarks != null && HDLDeviceManager.listRemarks.size() != 0 && newPos < HDLDeviceManager.listRemarks.size()) {
                            HDLDeviceManager.listRemarks.get(newPos).setCallBack(true);
                        }
                        // The recursive call cancels this timer through remarkTimer before it
                        // schedules the next entry's timer.
                        getDevRemarks();
                    }
                }
            }, 1, 1200);


        } else {

            // Both branches report success; only a refresh started by refreshAllDevicesStateNow
            // logs completion and clears the flag.
            if (!isRefreshAllDevicesState) {
                OnDeviceListGetSuccessCallBack();
            } else {
                HDLLog.I("刷新设备状态完毕");
                isRefreshAllDevicesState = false;
                OnDeviceListGetSuccessCallBack();
            }

        }
    }

    /**
     * 刷新所有的设备状态，先把所有备注项标记为未回复，再重新获取备注与状态
     */
    public static void refreshAllDevicesStateNow() {

        // A refresh is refused during a search; searchDevices reads remarks itself once the search
        // ends.
        if (isSearching) {
            isRefreshAllDevicesState = false;
            return;
        }

        isRefreshAllDevicesState = true;

        // Every entry is marked unanswered so that getDevRemarks reads all of them again from
        // index 0.
        for (int i = 0; i < HDLDeviceManager.listRemarks.size(); i++) {
            HDLDeviceManager.listRemarks.get(i).setCallBack(false);
        }
        getDevRemarks();
    }

}
