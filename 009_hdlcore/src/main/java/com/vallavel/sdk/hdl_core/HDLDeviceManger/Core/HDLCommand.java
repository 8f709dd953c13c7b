/*
 * Static facade that turns app requests into bus frames and answers state queries from a device
 * cache. Each device control method checks the appliance's big type, clears that appliance's
 * success flag in HDLDeviceManager, builds a payload and passes it to addSendData. addSendData
 * resends the frame every 500 ms until the flag reads true or four sends are done. A static Timer
 * for each category then posts a failure event on EventBus after 5 s if the flag is still false.
 * getDeviceState answers light, curtain and air-conditioner types from
 * HDLDeviceManager.devicesDataList by posting DeviceStateEvent, and sends a state query for other
 * known types. Audio methods send one frame with no retry, and every frame is wrapped in a Crc and
 * handed to HDLUdpCore.
 */
package com.vallavel.sdk.hdl_core.HDLDeviceManger.Core;

import android.content.Context;
import android.util.Log;

import com.vallavel.sdk.hdl_core.Config.Configuration;
import com.vallavel.sdk.hdl_core.HDLAppliances.HDLAirCondition.AirCtrlBackInfo;
import com.vallavel.sdk.hdl_core.HDLAppliances.HDLAirCondition.Parser.AirCtrlParser;
import com.vallavel.sdk.hdl_core.HDLAppliances.HDLAudio.HDLAudio;
import com.vallavel.sdk.hdl_core.HDLAppliances.HDLCurtain.CurtainCtrlBackInfo;
import com.vallavel.sdk.hdl_core.HDLAppliances.HDLCurtain.Parser.CurtainCtrlParser;
import com.vallavel.sdk.hdl_core.HDLAppliances.HDLFreshAir.FreshAirBackInfo;
import com.vallavel.sdk.hdl_core.HDLAppliances.HDLFreshAir.Parser.FreshAirParser;
import com.vallavel.sdk.hdl_core.HDLAppliances.HDLGeothermal.GeothermalBackInfo;
import com.vallavel.sdk.hdl_core.HDLAppliances.HDLGeothermal.Parser.GeothermalParser;
import com.vallavel.sdk.hdl_core.HDLAppliances.HDLLight.LightCtrlBackInfo;
import com.vallavel.sdk.hdl_core.HDLAppliances.HDLLogic.LogicCtrlBackInfo;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.AppliancesInfo;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.DeviceStateBean;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.EventBusEvent.AirFeedBackEvent;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.EventBusEvent.CurtainFeedBackEvent;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.EventBusEvent.DeviceStateEvent;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.EventBusEvent.FreshAirFeedBackEvent;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.EventBusEvent.GeothermalFeedBackEvent;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.EventBusEvent.LightFeedBackEvent;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.EventBusEvent.LogicFeedBackEvent;
import com.vallavel.sdk.hdl_core.Util.LogUtil.HDLLog;
import com.vallavel.sdk.hdl_core.Util.NetUtil.NetWorkUtil;
import com.vallavel.sdk.hdl_core.Util.SPUtil.SPUtils;
import com.vallavel.sdk.hdl_core.Util.TransformUtil.HDLUtlis;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class HDLCommand {

    /**
     * Each category keeps one pending failure check, and a new call of that category cancels and
     * replaces it. Because these seven timers are static and shared, only the latest request of a
     * category, across all devices, can still post a failure event.
     */
    private static Timer getStateFailTimer = null;
    private static Timer lightCtrlFailTimer = null;
    private static Timer curtainCtrlFailTimer = null;
    private static Timer acCtrlFailTimer = null;
    private static Timer sceneCtrlFailTimer = null;
    private static Timer freshAirCtrlFailTimer = null;
    private static Timer geothermalCtrlFailTimer = null;


    /**
     * 初始化
     */
    public static void init(Context context) {
        // All setup is delegated to HDLDeviceManager; this class keeps no state that needs
        // initialising here.
        HDLDeviceManager.init(context);
    }

    /**
     * 获取本地ip广播地址
     */
    public static String getLocalBroadCastIp() {
        // Every unicast frame here is addressed to this value. It is read again on each send,
        // including on every retry tick.
        return NetWorkUtil.getLocalBroadCast();
    }

    /**
     * 设置log日志开关
     *
     * @param bOpen true 打开 else false
     */
    public static void setHDLLogOpen(boolean bOpen) {
        HDLLog.setHDLLogOpen(bOpen);
    }

    /**
     * 释放资源
     */
    public static void release() {

        // Delegates to HDLDeviceManager; the timers started by this class keep their own
        // schedules.
        HDLDeviceManager.release();
    }

    /**
     * 搜索RCU设备;
     */
    public static void getRcuDevices(Context context, String rcuIp) {
        // A null address turns the search into a no-op instead of passing null on.
        if (rcuIp == null) {
            return;
        }
        HandleSearch.getRcuDevices(context, rcuIp);
    }

    /**
     * 搜索家庭设备;
     *
     */
    public static void getHomeDevices(Context context) {
        HandleSearch.getHomeDevices(context);
    }

    /**
     * 发送灯控数据;
     *
     * @param info  info
     * @param state state
     */
    public static void lightCtrl(final AppliancesInfo info, int state) {
        // This default payload is replaced in the switch below for little types 0, 1, 9 and 10.
        byte[] bytes = new byte[]{0};
        // The level must be 0 to 100, the appliance must be a light and the channel non-zero. Only
        // when all three checks pass are the success flag and the pending light timer touched;
        // curtainCtrl resets them before it checks the type.
        if (state >= 0 && state <= 100 && info.getBigType() == Configuration.LIGTH_BIG_TYPE && info.getChannelNum() != 0) {
            // Clearing the flag first makes both the resend loop and the 5 s check treat this
            // request as unconfirmed until the flag is set true again.
            HDLDeviceManager.setDeviceCtrlSuccessStateWithInfo(info, false);
            if (lightCtrlFailTimer != null) {
                lightCtrlFailTimer.cancel();
                lightCtrlFailTimer = null;
            }
            // Little types 0 and 1 address the logical channel, while 9 and 10 address the
            // physical channel. Each payload is channel, level, then two zero bytes, so channel 3
            // at 60 gives {3, 60, 0, 0}.
            switch (info.getLittleType()) {
                case 0:
                case 1:
                    bytes = new byte[]{(byte) info.getChannelNum(), (byte) state, 0, 0};
                    break;

                case 9:
                    bytes = new byte[]{(byte) info.getPhysicsChannelNum(), (byte) state, 0x00, 0x00};
                    break;


                case 10:
                    bytes = new byte[]{(byte) info.getPhysicsChannelNum(), (byte) state, 0x00, 0x00};
                    break;
            }
            // The resend loop starts before the failure timer, so its up to four sends go out
            // within about the first 2 s, well before the 5 s check.
            addSendData(info, bytes, Configuration.CONTROL);

            // Fires once after 5 s. If the flag is still false, it posts LightFeedBackEvent with
            // false, carrying the appliance and its channel number.
            lightCtrlFailTimer = new Timer();
            lightCtrlFailTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (!HDLDeviceManager.getDeviceCtrlSuccessStateWithInfo(info)) {
                        LightCtrlBackInfo lightCtrlBackInfo = new LightCtrlBackInfo();
                        lightCtrlBackInfo.setAppliancesInfo(info);
                        lightCtrlBackInfo.setChannelNum(info.getChannelNum());
                        EventBus.getDefault().post(new LightFeedBackEvent(lightCtrlBackInfo, false));
                    }
                }
            }, 5000L);
        } else {
            // A rejected call only logs; no event is posted, so listeners get no reply for it.
            Log.d("djlCtrl", "灯光设备控制不在范围内或不是灯光设备 \nstate = " + state + " \nLittleType = " +
                    info.getLittleType() + " \nBigType = " + info.getBigType());
        }
    }

    /**
     * 发送窗帘控制数据;
     *
     * @param info     info
     * @param keyValue keyValue
     */
    public static void curtainCtrl(final AppliancesInfo info, int keyValue) {

        // The reset and timer cancel come before the type check. A non-curtain appliance passed
        // here therefore still clears its own flag and cancels any pending curtain failure check.
        HDLDeviceManager.setDeviceCtrlSuccessStateWithInfo(info, false);
        if (curtainCtrlFailTimer != null) {
            curtainCtrlFailTimer.cancel();
            curtainCtrlFailTimer = null;
        }

        if (info.getBigType() == Configuration.CURTAIN_BIG_TYPE) {
            int curtainNum;
            // For little types 0 and 1, key values -3, -2 and -1 use the channel itself, and every
            // other key uses channel plus 16. For example, channel 2 with key 50 gives curtain
            // number 18, and with key -2 gives 2. Other little types always use the channel
            // unchanged.
            if (info.getLittleType() == 1
                    || info.getLittleType() == 0) {
                if (keyValue == -3 || keyValue == -2
                        || keyValue == -1) {
                    curtainNum = info.getChannelNum();
                } else {
                    curtainNum = info.getChannelNum() + 1 * 16;
                }
            } else {
                curtainNum = info.getChannelNum();
            }

            // CurtainCtrlParser packs the computed curtain number and the key value into the
            // payload.
            byte[] contentBytes = CurtainCtrlParser.getCurtainAddByte(curtainNum, keyValue);
            addSendData(info, contentBytes, Configuration.CONTROL);

            curtainCtrlFailTimer = new Timer();
            // The failure event reports the plain channel number, not the plus-16 number that may
            // have been sent.
            curtainCtrlFailTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (!HDLDeviceManager.getDeviceCtrlSuccessStateWithInfo(info)) {
                        CurtainCtrlBackInfo curtainCtrlBackInfo = new CurtainCtrlBackInfo();
                        curtainCtrlBackInfo.setAppliancesInfo(info);
                        curtainCtrlBackInfo.setNum(info.getChannelNum());
                        EventBus.getDefault().post(new CurtainFeedBackEvent(curtainCtrlBackInfo, false));
                    }
                }
            }, 5000L);

        } else {
            Log.d("djlCtrl", "不是窗帘设备 \nstate = " + keyValue + " \nLittleType = " +
                    info.getLittleType() + " \nBigType = " + info.getBigType());
        }
    }

    /**
     * 空调设备控制
     *
     * @param info     info
     * @param keyVlaue keyVlaue
     * @param state    state
     */
    public static void airCtrl(final AppliancesInfo info, int keyVlaue, int state) {
        // Here the flag reset and the timer cancel happen only after the type check passes.
        if (info.getBigType() == Configuration.AIR_BIG_TYPE) {
            HDLDeviceManager.setDeviceCtrlSuccessStateWithInfo(info, false);
            if (acCtrlFailTimer != null) {
                acCtrlFailTimer.cancel();
                acCtrlFailTimer = null;
            }

            // Device type 0x0130 (304) gets a panel-format payload built from the key and state
            // alone. All other types use getAcAddByte, which also reads the appliance.
            if (info.getDeviceType() == 0x0130) {
                byte[] contentBytes = AirCtrlParser.getAirPanelAddByte(keyVlaue, state);
                addSendData(info, contentBytes, Configuration.CONTROL);
            } else {
                byte[] airbytes = AirCtrlParser.getAcAddByte(info, keyVlaue, state);

                // A null payload sends nothing, but the failure timer below is still scheduled.
                // Such a request reports failure after 5 s unless its flag is set true in the
                // meantime.
                if (airbytes != null) {
                    addSendData(info, airbytes, Configuration.CONTROL);
                }
            }

            // After 5 s, an unconfirmed request posts AirFeedBackEvent with false.
            acCtrlFailTimer = new Timer();
            acCtrlFailTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (!HDLDeviceManager.getDeviceCtrlSuccessStateWithInfo(info)) {
                        AirCtrlBackInfo airCtrlBackInfo = new AirCtrlBackInfo();
                        airCtrlBackInfo.setAppliancesInfo(info);
                        EventBus.getDefault().post(new AirFeedBackEvent(airCtrlBackInfo, false));
                    }
                }
            }, 5000L);
        } else {
            HDLLog.info("空调设备控制不在范围内 LittleType = " +
                    info.getLittleType() + " BigType = " + info.getBigType());
        }
    }

    /**
     * 逻辑模块
     *
     * @param info info
     */
    public static void logicCtrl(final AppliancesInfo info) {
        // The flag is reset even when the type check fails or the logic mode turns out to be null.
        HDLDeviceManager.setDeviceCtrlSuccessStateWithInfo(info, false);
        if (info.getBigType() == Configuration.LOGIC_BIG_TYPE || info.getBigType() == Configuration.GLOBAL_LOGIC_BIG_TYPE) {
            // Without a logic mode there is no payload. The method returns before sending and
            // before touching sceneCtrlFailTimer, so an earlier scene check stays pending.
            if (info.getLogicMode() == null) {
                return;
            }
            // The two-byte payload is the area number followed by the scene number within that
            // area, each cut to its low 8 bits.
            byte[] contentBytes = new byte[]{(byte) info.getLogicMode().getAreaNum(),
                    (byte) info.getLogicMode().getAreaSceneNum()};

            addSendData(info, contentBytes, Configuration.CONTROL);

            // Unlike the other controls, the previous scene timer is cancelled only after the new
            // frames have been queued.
            if (sceneCtrlFailTimer != null) {
                sceneCtrlFailTimer.cancel();
                sceneCtrlFailTimer = null;
            }

            // After 5 s, an unconfirmed scene request logs a message and posts LogicFeedBackEvent
            // with false.
            sceneCtrlFailTimer = new Timer();
            sceneCtrlFailTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (!HDLDeviceManager.getDeviceCtrlSuccessStateWithInfo(info)) {
                        //发送失败
                        HDLLog.info("逻辑控制失败");
                        LogicCtrlBackInfo logicCtrlBackInfo = new LogicCtrlBackInfo();
                        logicCtrlBackInfo.setAppliancesInfo(info);
                        EventBus.getDefault().post(new LogicFeedBackEvent(logicCtrlBackInfo, false));
                    }
                }
            }, 5000L);

        } else {
            Log.d("djlCtrl", "逻辑模块设备控制不在范围内 LittleType = " +
                    info.getLittleType() + " BigType = " + info.getBigType());
        }
    }

    /**
     * 新风设备控制
     *
     * @param info   info
     * @param keyVal keyVal
     * @param state  state
     */
    public static void freshAirCtrl(final AppliancesInfo info, int keyVal, int state) {
        // As in curtainCtrl, the reset and cancel come before the type check.
        HDLDeviceManager.setDeviceCtrlSuccessStateWithInfo(info, false);
        if (freshAirCtrlFailTimer != null) {
            freshAirCtrlFailTimer.cancel();
            freshAirCtrlFailTimer = null;
        }
        if (info.getBigType() == Configuration.FRESH_AIR_BIG_TYPE) {

            // FreshAirParser builds the payload from the appliance, the key and the state.
            byte[] freshAirbytes = FreshAirParser.getFreshAirAddByte(info, keyVal, state);

            addSendData(info, freshAirbytes, Configuration.CONTROL);

            // After 5 s, an unconfirmed request posts FreshAirFeedBackEvent with false.
            freshAirCtrlFailTimer = new Timer();
            freshAirCtrlFailTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (!HDLDeviceManager.getDeviceCtrlSuccessStateWithInfo(info)) {
                        FreshAirBackInfo mFreshAirBackInfo = new FreshAirBackInfo();
                        mFreshAirBackInfo.setAppliancesInfo(info);
                        EventBus.getDefault().post(new FreshAirFeedBackEvent(mFreshAirBackInfo, false));
                    }
                }
            }, 5000L);

        } else {
            HDLLog.info("新风设备控制不在范围内 LittleType = " +
                    info.getLittleType() + " BigType = " + info.getBigType());
        }
    }

    /**
     * 地热单个调温
     *
     * @param info    info
     * @param tempInt tempInt
     */
    public static void geothermalCtrlTemp(final AppliancesInfo info, int tempInt) {
        // This method shares geothermalCtrlFailTimer with geothermalCtrl, so a call here cancels a
        // pending check started by either method.
        HDLDeviceManager.setDeviceCtrlSuccessStateWithInfo(info, false);
        if (geothermalCtrlFailTimer != null) {
            geothermalCtrlFailTimer.cancel();
            geothermalCtrlFailTimer = null;
        }
        if (info.getBigType() == Configuration.GEOTHERMAL_BIG_TYPE) {

            // This builds the temperature-only payload; geothermalCtrl builds the key-and-state
            // form instead.
            byte[] sendbytes = GeothermalParser.getGeothermalAddByteTemp(info, tempInt);

            addSendData(info, sendbytes, Configuration.CONTROL);

            geothermalCtrlFailTimer = new Timer();
            geothermalCtrlFailTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (!HDLDeviceManager.getDeviceCtrlSuccessStateWithInfo(info)) {
                        GeothermalBackInfo mGeothermalBackInfo = new GeothermalBackInfo();
                        mGeothermalBackInfo.setAppliancesInfo(info);
                        // A geothermal failure is reported with -1 rather than a boolean.
                        EventBus.getDefault().post(new GeothermalFeedBackEvent(mGeothermalBackInfo, -1));
                    }
                }
            }, 5000L);

        } else {
            HDLLog.info("地热模块控制不在范围内 LittleType = " + info.getLittleType() + " BigType = " + info.getBigType());
        }
    }

    /**
     * 地热模块控制
     *
     * @param info   info
     * @param keyVal keyVal
     * @param state  state
     */
    public static void geothermalCtrl(final AppliancesInfo info, int keyVal, int state) {
        // Same flow as geothermalCtrlTemp; only the payload builder differs.
        HDLDeviceManager.setDeviceCtrlSuccessStateWithInfo(info, false);
        if (geothermalCtrlFailTimer != null) {
            geothermalCtrlFailTimer.cancel();
            geothermalCtrlFailTimer = null;
        }
        if (info.getBigType() == Configuration.GEOTHERMAL_BIG_TYPE) {

            byte[] sendbytes = GeothermalParser.getGeothermalAddByte(info, keyVal, state);

            addSendData(info, sendbytes, Configuration.CONTROL);

            geothermalCtrlFailTimer = new Timer();
            geothermalCtrlFailTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (!HDLDeviceManager.getDeviceCtrlSuccessStateWithInfo(info)) {
                        GeothermalBackInfo mGeothermalBackInfo = new GeothermalBackInfo();
                        mGeothermalBackInfo.setAppliancesInfo(info);
                        EventBus.getDefault().post(new GeothermalFeedBackEvent(mGeothermalBackInfo, -1));
                    }
                }
            }, 5000L);

        } else {
            HDLLog.info("地热模块控制不在范围内 LittleType = " +
                    info.getLittleType() + " BigType = " + info.getBigType());
        }
    }
    /**
     * Resolves a device's state according to its device type. Lights (101-104), curtains (201-203)
     * and air conditioners (301-304) are answered immediately from the cache by posting
     * DeviceStateEvent on the caller's thread. Types 601-625, 801 and 1901 send a state query
     * through addSendData. Any other type does nothing beyond clearing the global flag.
     */
    public static void getDeviceState(final AppliancesInfo appliancesInfo) {
        if (appliancesInfo == null) {
            return;
        }

        // This global flag is shared by every STATE resend loop. Clearing it lets this query
        // resend until the flag reads true, and any state loop still running reads the same flag.
        HDLDeviceManager.isGetDeviceStateSuccess = false;
        AppliancesInfo info = null;
        //查询相同设备的当前状态;
        switch (appliancesInfo.getDeviceType()) {

            case 101:
            case 102:
            case 103:
            case 104:
                // info is the caller's object, so setCurState and setArrCurState change it
                // directly; an air conditioner's cached state is put back after its posts.
                info = appliancesInfo;
                // The cached level, or 0 when no matching entry is cached, is written onto the
                // caller's object before it is posted.
                info.setCurState(getLightState(info));
                EventBus.getDefault().post(new DeviceStateEvent(info, true));
                break;

            case 201:
            case 202:
            case 203:
                info = appliancesInfo;
                // The state is stored in mapped form, so a cached -2 reaches listeners as 1.
                info.setCurState(getCurtainState(info));
                EventBus.getDefault().post(new DeviceStateEvent(info, true));
                break;

            case 301:
            case 302:
            case 303:
            case 304:
                info = appliancesInfo;
                // Only types 301 and 304 yield cached bytes; 302 and 303 get an empty array from
                // getACState. With fewer than 4 bytes, nothing is posted at all.
                byte[] acbyte = getACState(info);
                if (acbyte == null) acbyte = new byte[0];
                // Each event carries a two-byte {tag, value} pair set on the same object and
                // posted one at a time. Byte 0 goes under tag 3, byte 1 under tag 6, byte 2 under
                // a tag chosen by byte 1, and byte 3 under tag 5.
                if (acbyte.length >= 4) {
                    info.setArrCurState(new byte[]{3, acbyte[0]});
                    EventBus.getDefault().post(new DeviceStateEvent(info, true));

                    info.setArrCurState(new byte[]{6, acbyte[1]});
                    EventBus.getDefault().post(new DeviceStateEvent(info, true));

                    // The tag for acbyte[2] depends on the value of acbyte[1]: 0 gives tag 4, 1
                    // gives tag 7, 3 gives tag 8 and 4 gives tag 0x13. Any other value posts no
                    // event for acbyte[2].
                    switch (acbyte[1] & 0xFF) {
                        case 0:
                            info.setArrCurState(new byte[]{4, acbyte[2]});
                            EventBus.getDefault().post(new DeviceStateEvent(info, true));
                            break;

                        case 1:
                            info.setArrCurState(new byte[]{7, acbyte[2]});
                            EventBus.getDefault().post(new DeviceStateEvent(info, true));
                            break;

                        case 3:
                            info.setArrCurState(new byte[]{8, acbyte[2]});
                            EventBus.getDefault().post(new DeviceStateEvent(info, true));
                            break;

                        case 4:
                            info.setArrCurState(new byte[]{0x13, acbyte[2]});
                            EventBus.getDefault().post(new DeviceStateEvent(info, true));
                            break;
                    }
                    // Byte 3 is skipped when byte 1 is 4. For example, bytes {1, 4, 22, 2} post
                    // tags 3, 6 and 0x13 only.
                    if ((acbyte[1] & 0xFF) != 4) {
                        info.setArrCurState(new byte[]{5, acbyte[3]});
                        EventBus.getDefault().post(new DeviceStateEvent(info, true));
                    }
                    info.setArrCurState(acbyte);
                }
                break;

            case 601:
            case 602:
            case 603:
            case 604:
            case 605:
            case 606:
            case 607:
            case 608:
            case 609:
            case 610:
            case 611:
            case 612:
            case 613:
            case 614:
            case 615:
            case 616:
            case 617:
            case 618:
            case 619:
            case 620:
            case 621:
            case 622:
            case 623:
            case 624:
            case 625:
                info = appliancesInfo;
                // The query payload is big type, little type and channel, one byte each, and is
                // sent with the state command.
                byte[] typeBytes = new byte[]{(byte) info.getBigType(), (byte) info.getLittleType(),
                        (byte) info.getChannelNum()};
                addSendData(info, typeBytes, Configuration.STATE);
                break;

            case 801:
                info = appliancesInfo;
                // Types 801 and 1901 send their query with the channel byte alone.
                addSendData(info, new byte[]{(byte) info.getChannelNum()}, Configuration.STATE);
                break;

            case 1901:
                info = appliancesInfo;
                byte[] contentBytes = new byte[]{(byte) info.getChannelNum()};
                addSendData(info, contentBytes, Configuration.STATE);
                break;
        }

    }

    /**
     * 查询全部灯光、窗帘、空调的状态;
     */
    public static List<DeviceStateBean> getAllDevicesState() {
        // Collects every cached light, curtain and air-conditioner appliance across all devices,
        // in cache order.
        List<DeviceStateBean> deviceStateBeanList = new ArrayList<>();

        for (int i = 0; i < HDLDeviceManager.devicesDataList.size(); i++) {
            List<AppliancesInfo> appliancesInfos = HDLDeviceManager.devicesDataList.get(i).getAppliancesInfoList();
            for (int j = 0; j < appliancesInfos.size(); j++) {
                if (appliancesInfos.get(j).getBigType() == Configuration.LIGTH_BIG_TYPE ||
                        appliancesInfos.get(j).getBigType() == Configuration.CURTAIN_BIG_TYPE
                        || appliancesInfos.get(j).getBigType() == Configuration.AIR_BIG_TYPE) {
                    DeviceStateBean deviceStateBean = new DeviceStateBean();
                    deviceStateBean.setDeviceSubnetID(appliancesInfos.get(j).getDeviceSubnetID());
                    deviceStateBean.setDeviceDeviceID(appliancesInfos.get(j).getDeviceDeviceID());
                    deviceStateBean.setBigType(appliancesInfos.get(j).getBigType());
                    deviceStateBean.setLittleType(appliancesInfos.get(j).getLittleType());
                    deviceStateBean.setDeviceType(appliancesInfos.get(j).getDeviceType());
                    deviceStateBean.setChannelNum(appliancesInfos.get(j).getChannelNum());

                    // Air conditioners copy their byte-array state, and only when it is non-null.
                    // Lights copy their integer state, curtains their state mapped as getCurtainState does.
                    if (deviceStateBean.getBigType() == Configuration.AIR_BIG_TYPE) {
                        if (appliancesInfos.get(j).getArrCurState() != null) {
                            deviceStateBean.setArrCurState(appliancesInfos.get(j).getArrCurState());
                        }
                    } else {
                        // Curtain state goes through getCurtainState, which looks the appliance up
                        // in the cache again and returns the mapped value.
                        deviceStateBean.setCurState(deviceStateBean.getBigType() == Configuration.CURTAIN_BIG_TYPE ? getCurtainState(appliancesInfos.get(j)) : appliancesInfos.get(j).getIntCurState());
                    }
                    deviceStateBeanList.add(deviceStateBean);
                }


            }
        }
        // An empty result is returned as null rather than as an empty list, so callers must check
        // for null.
        if (!deviceStateBeanList.isEmpty()) {
            return deviceStateBeanList;
        }
        return null;
    }

    /**
     * 获取灯光的状态;
     *
     * @param info info
     */
    private static int getLightState(final AppliancesInfo info) {
        // Linear search: it takes the first device whose source subnet and device IDs match, then
        // that device's first appliance with the same big type, little type and channel. It
        // returns 0 when nothing matches.
        int curState = 0;
        int len = HDLDeviceManager.devicesDataList.size();

        for (int i = 0; i < len; i++) {
            if (HDLDeviceManager.devicesDataList.get(i).getSourceSubnetID() == info.getDeviceSubnetID() &&
                    HDLDeviceManager.devicesDataList.get(i).getSourceDeviceID() == info.getDeviceDeviceID()) {
                List<AppliancesInfo> infos = HDLDeviceManager.devicesDataList.get(i).getAppliancesInfoList();

                int len2 = infos.size();
                for (int j = 0; j < len2; j++) {
                    if (info.getBigType() == infos.get(j).getBigType()
                            && info.getLittleType() == infos.get(j).getLittleType()
                            && info.getChannelNum() == infos.get(j).getChannelNum()) {

                        // HDLUtlis converts the stored state object into an int.
                        curState = HDLUtlis.getIntegerByObject(infos.get(j).getCurStateObject());
                        return curState;
                    }
                }
            }
        }
        return curState;
    }

    /**
     * 获取窗帘的状态;
     *
     * @param info info
     */
    private static int getCurtainState(final AppliancesInfo info) {
        int curState = 0;
        int len = HDLDeviceManager.devicesDataList.size();

        for (int i = 0; i < len; i++) {
            // Same lookup as getLightState, returning 0 when no appliance matches.
            if (HDLDeviceManager.devicesDataList.get(i).getSourceSubnetID() == info.getDeviceSubnetID() &&
                    HDLDeviceManager.devicesDataList.get(i).getSourceDeviceID() == info.getDeviceDeviceID()) {
                List<AppliancesInfo> infos = HDLDeviceManager.devicesDataList.get(i).getAppliancesInfoList();

                int len2 = infos.size();
                for (int j = 0; j < len2; j++) {
                    if (info.getBigType() == infos.get(j).getBigType()
                            && info.getLittleType() == infos.get(j).getLittleType()
                            && info.getChannelNum() == infos.get(j).getChannelNum()) {

                        // Maps the negative key codes to positions: -3 gives 2, -2 gives 1 and -1
                        // gives 0. Any other value passes through, so 75 stays 75, and both -1 and
                        // 0 end up as 0.
                        int state = HDLUtlis.getIntegerByObject(infos.get(j).getCurStateObject());
                        switch (state) {
                            case -3:
                                curState = 2;
                                break;

                            case -2:
                                curState = 1;
                                break;

                            case -1:
                                curState = 0;
                                break;

                            default:
                                curState = state;
                                break;
                        }
                        return curState;
                    }
                }
            }
        }
        return curState;
    }

    /**
     * 获取空调的状态;
     *
     * @param info info
     */
    private static byte[] getACState(AppliancesInfo info) {
        // Starts as an empty array, which is what is returned when no cached appliance matches.
        byte[] curState = new byte[0];
        int len = HDLDeviceManager.devicesDataList.size();

        for (int i = 0; i < len; i++) {
            // Same lookup again; the device type of the argument, not of the cached entry, decides
            // what is returned.
            if (HDLDeviceManager.devicesDataList.get(i).getSourceSubnetID() == info.getDeviceSubnetID() &&
                    HDLDeviceManager.devicesDataList.get(i).getSourceDeviceID() == info.getDeviceDeviceID()) {
                List<AppliancesInfo> infos = HDLDeviceManager.devicesDataList.get(i).getAppliancesInfoList();

                int len2 = infos.size();
                for (int j = 0; j < len2; j++) {
                    if (info.getBigType() == infos.get(j).getBigType()
                            && info.getLittleType() == infos.get(j).getLittleType()
                            && info.getChannelNum() == infos.get(j).getChannelNum()) {

                        // Only device types 301 and 304 return the cached byte array, which may be
                        // null. Every other type returns the empty array even when a match exists.
                        switch (info.getDeviceType()) {
                            case 301:
                            case 304:
                                curState = infos.get(j).getArrCurState();
                                return curState;
                            default:
                                return curState;
                        }
                    }
                }
            }
        }
        return curState;
    }

    /**
     * 背景板控制无数据的控制模式（下一首，上一首，停止，播放，暂停，清空）
     *
     * @param info     info
     * @param keyValue 控制类型
     */
    public static void audioCtrl(final AppliancesInfo info, int keyValue) {
        int command = 0;
        // Each key value picks a command and a fixed payload. An unknown key leaves this null, and
        // nothing is sent.
        byte[] musicBytes = null;

        switch (keyValue) {
            case HDLAudio.SET_AUDIO_PLAYSTOP:
                command = Configuration.AUDIO_CTRL_READ_COMMAND;
                musicBytes = new byte[]{0x2a, 0x53, 0x31, 0x50, 0x4c, 0x41, 0x59, 0x53, 0x54, 0x4f, 0x50, 0x0D};
                break;

            case HDLAudio.SET_AUDIO_PLAYPAUSE:
                command = Configuration.AUDIO_CTRL_READ_COMMAND;
                musicBytes = new byte[]{0x2A, 0x53, 0x31, 0x50, 0x4C, 0x41, 0x59, 0x50, 0x41, 0x55, 0x53, 0x45, 0x0D};
                break;

            case HDLAudio.SET_NEXT_SONG:
                command = Configuration.AUDIO_CTRL_READ_COMMAND;
                musicBytes = new byte[]{0x2A, 0x53, 0x31, 0x4E, 0x45, 0x58, 0x54, 0x0D};
                break;

            case HDLAudio.SET_PRE_SONG:
                command = Configuration.AUDIO_CTRL_READ_COMMAND;
                musicBytes = new byte[]{0x2a, 0x53, 0x31, 0x50, 0x52, 0x45, 0x56, 0x0D};
                break;

            case HDLAudio.GET_AUDIO_MODE:
                command = Configuration.AUDIO_CTRL_READ_COMMAND;
                musicBytes = new byte[]{0x2A, 0x53, 0x31, 0x50, 0x4C, 0x41, 0x59, 0x4D, 0x4F, 0x44, 0x45, 0x3F, 0x0D};
                break;

            case HDLAudio.SET_AUDIO_MODE_UP:
                command = Configuration.AUDIO_CTRL_READ_COMMAND;
                musicBytes = new byte[]{0x2A, 0x53, 0x31, 0x4D, 0x4F, 0x44, 0x45, 0x2B, 0x0D};
                break;

            case HDLAudio.SET_AUDIO_MODE_DOWN:
                command = Configuration.AUDIO_CTRL_READ_COMMAND;
                musicBytes = new byte[]{0x2A, 0x53, 0x31, 0x4D, 0x4F, 0x44, 0x45, 0x2D, 0x0D};
                break;

            case HDLAudio.GET_AUDIO_CURRRENT_INFO:
                command = Configuration.AUDIO_CTRL_READ_COMMAND;
                musicBytes = new byte[]{0x2A, 0x5A, 0x31, 0x53, 0x54, 0x41, 0x54, 0x55, 0x53, 0x3F, 0x0D};
                break;

            case HDLAudio.SET_NEXT_LIST:
                // HDLAudio.isSetPreNextList is raised for both list-step keys before the frame
                // goes out; nothing in this class lowers it.
                HDLAudio.isSetPreNextList = true;
                command = Configuration.AUDIO_CTRL_READ_COMMAND;
                musicBytes = new byte[]{0x2a, 0x53, 0x31, 0x4e, 0x45, 0x58, 0x54, 0x4c, 0x49, 0x53, 0x54, 0x0d};
                break;

            case HDLAudio.SET_PRE_LIST:
                HDLAudio.isSetPreNextList = true;
                command = Configuration.AUDIO_CTRL_READ_COMMAND;
                musicBytes = new byte[]{0x2a, 0x53, 0x31, 0x50, 0x52, 0x45, 0x56, 0x4c, 0x49, 0x53, 0x54, 0x0d};
                break;

            case HDLAudio.TEXT:
                // TEXT is the only key in this method that uses the menu-play command.
                command = Configuration.AUDIO_MenuPlay_INSTRUCTION_COMMAND;
                musicBytes = new byte[]{0x2A, 0x5A, 0x30, 0x31, 0x31, 0x4C, 0x49, 0x53, 0x54, 0x30, 0x30, 0x31, 0x30, 0x30, 0x32, 0x31, 0x0D};
                break;

            default:
                break;
        }
        // Audio frames go out once through cusSendCommand, with no resend loop and no failure
        // timer, unlike the device controls.
        if (musicBytes != null) {
            HDLCommand.cusSendCommand(command, info.getDeviceSubnetID(), info.getDeviceDeviceID(), musicBytes, info.getPort(), HDLCommand.getLocalBroadCastIp());
        }

    }

    /**
     * 背景板控制数值模式
     *
     * @param info     info
     * @param keyValue 控制类型
     * @param value    参数
     */
    public static void audioCtrl(final AppliancesInfo info, int keyValue, int value) {
        int command = 0;
        byte[] musicBytes = null;

        switch (keyValue) {
            case HDLAudio.GET_AUDIO_LIST:
                // The song lists are emptied and the requested list number is stored in
                // HDLAudio.curListNum before the query. The payload itself is fixed and does not
                // carry value.
                HDLAudio.numStr.clear();
                HDLAudio.songNameList.clear();
                HDLAudio.curListNum = value;
                command = Configuration.AUDIO_MenuPlay_INSTRUCTION_COMMAND;
                musicBytes = new byte[]{0x2A, 0x5A, 0x30, 0x31, 0x31, 0x54, 0x59, 0x50, 0x45, 0x30, 0x30, 0x31, 0x31, 0x0D};
                break;

            case HDLAudio.SET_AUDIO_VOL:
                command = Configuration.AUDIO_CTRL_READ_COMMAND;
                // HDLAudio.audioVolparse builds the volume payload from value.
                musicBytes = HDLAudio.audioVolparse(value);
                break;
            default:
                break;
        }

        if (musicBytes != null) {
            HDLCommand.cusSendCommand(command, info.getDeviceSubnetID(), info.getDeviceDeviceID(), musicBytes, info.getPort(), HDLCommand.getLocalBroadCastIp());
        }

    }

    /**
     * 背景板选歌
     *
     * @param info     info
     * @param keyValue 控制类型
     * @param value    列表序号
     * @param songNum  歌曲序号
     */
    public static void audioCtrl(final AppliancesInfo info, int keyValue, int value, int songNum) {
        int command = 0;
        byte[] musicBytes = null;
        switch (keyValue) {
            case HDLAudio.SET_CHOOSE_PLAY_SONG:
                command = Configuration.AUDIO_MenuPlay_INSTRUCTION_COMMAND;
                // The payload comes from HDLAudio.audioChooseSongParse, given the list number and
                // the song number.
                musicBytes = HDLAudio.audioChooseSongParse(value, songNum);
                break;
            default:
                break;
        }
        if (musicBytes != null) {

            HDLCommand.cusSendCommand(command, info.getDeviceSubnetID(), info.getDeviceDeviceID(), musicBytes, info.getPort(), HDLCommand.getLocalBroadCastIp());

        }
    }

    public static void setLocalId(Context context, int subId, int deviceId) {
        // Sets the static IDs on Crc, then persists them through SPUtils under the keys subid and
        // deviceid.
        Crc.localDeviceID = deviceId;
        Crc.localSubnetID = subId;

        SPUtils.setParam(context, "subid", subId);
        SPUtils.setParam(context, "deviceid", deviceId);
    }

    /**
     * 重复发送命令的方法;
     *
     * @param info    info
     * @param type    type
     * @param addByte addByte
     */
    private static void addSendData(final AppliancesInfo info, final byte[] addByte, final int type) {

        // The frame is built once. For STATE and CONTROL types its command is overwritten on every
        // tick, so the state command passed here matters only before the first tick.
        final Crc sendDatas = new Crc(info.getStateCommand(), info.getDeviceSubnetID(), info.getDeviceDeviceID(), addByte, info.getPort(), HDLCommand.getLocalBroadCastIp());
        // count records how many sends have been made. It lives on the frame so the anonymous task
        // can update it.
        sendDatas.count = 0;

        // Each call gets its own Timer thread, which cancel stops once sending ends.
        final Timer sendCycleTimer = new Timer();
        sendCycleTimer.schedule(new TimerTask() {
            @Override
            public void run() {

                // At most four sends are made. With a 1 ms delay and a 500 ms period, they go out
                // near 1, 501, 1001 and 1501 ms, and the fifth tick near 2001 ms cancels the
                // timer.
                if (sendDatas.count >= 4) {
                    sendCycleTimer.cancel();

                } else {
                    sendDatas.count++;
                    // STATE reads the global HDLDeviceManager.isGetDeviceStateSuccess flag.
                    // CONTROL switches to the control command and reads this appliance's own flag.
                    if (type == Configuration.STATE) {
                        sendDatas.command = info.getStateCommand();
                        sendDatas.isCtrlSuccess = HDLDeviceManager.isGetDeviceStateSuccess;
                    } else if (type == Configuration.CONTROL) {
                        sendDatas.command = info.getCtrlCommand();
                        HDLLog.info("getDeviceKey： " + info.getDeviceKey());
                        sendDatas.isCtrlSuccess = HDLDeviceManager.getDeviceCtrlSuccessStateWithInfo(info);
                    }
                    // A true flag stops the loop at once without sending, so a confirmed request
                    // can take fewer than four sends.
                    if (!sendDatas.isCtrlSuccess) {
                        HDLCommand.cusSendCommand(sendDatas.command, info.getDeviceSubnetID(), info.getDeviceDeviceID(), sendDatas.addBytes, info.getPort(), HDLCommand.getLocalBroadCastIp());
                    } else {
                        sendCycleTimer.cancel();
                    }
                }
            }
        }, 1L, 500L);
    }

    /**
     * 发送自定义协议;
     */
    public static void cusSendCommand(int command, int subnetID, int deviceID, byte[] addByte, int port, String boradCastIp) {
        // Builds the frame and hands it straight to HDLUdpCore.sendData with no retry; every
        // unicast send in this class ends here.
        Crc sendDatas = new Crc(command, subnetID, deviceID, addByte, port, boradCastIp);
        HDLUdpCore.sendData(sendDatas);
    }

    /**
     * 发送组播命令
     */
    public static void cusSendMulticastCommand(int command, int subnetID, int deviceID, byte[] addByte, int port) {
        // Multicast frames go to the group 224.0.168.188, or to hdl.bus.multicast when set. The port is the caller's.
        Crc sendDatas = new Crc(command, subnetID, deviceID, addByte, port, System.getProperty("hdl.bus.multicast", Configuration.RCU_MULTI_IP));
        // Uses HDLUdpCore.sendMulticastData instead of sendData, and is still a single send.
        HDLUdpCore.sendMulticastData(sendDatas);
    }
}
