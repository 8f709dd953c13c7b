/*
 * Turns decoded bus packets into updates of a static, in-memory model of modules and their
 * channels, and announces changes on EventBus. init sets the local subnet and device IDs and opens
 * the serial port. handle then switches on the command number and passes the packet to a private
 * handler. That handler finds the module by source subnet and device ID, edits the matching
 * AppliancesInfo and posts an event. Search replies fill realDevicesDataList, devicesDataList and
 * listRemarks, and remark replies walk listRemarks to fetch channel names one at a time. The
 * module list can be saved and reloaded as Gson JSON through SPUtils, and MCU packets have their
 * own entry point.
 */
package com.vallavel.sdk.ttl.HDLDeviceManger.Core;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.vallavel.sdk.hdl_core.Config.Configuration;
import com.vallavel.sdk.hdl_core.HDLAppliances.HDLAirCondition.AirCtrlBackInfo;
import com.vallavel.sdk.ttl.HDLAppliances.HDLAirCondition.AirHVACBackInfo;
import com.vallavel.sdk.ttl.HDLAppliances.HDLAudio.HDLAudio;
import com.vallavel.sdk.hdl_core.HDLAppliances.HDLCurtain.CurtainCtrlBackInfo;
import com.vallavel.sdk.hdl_core.HDLAppliances.HDLLight.LightCtrlBackInfo;
import com.vallavel.sdk.hdl_core.HDLAppliances.HDLLogic.LogicCtrlBackInfo;
import com.vallavel.sdk.hdl_core.HDLAppliances.HDLLogic.LogicMode;
import com.vallavel.sdk.ttl.HDLAppliances.HDLSecurity.SecurityBackInfo;
import com.vallavel.sdk.ttl.HDLAppliances.HDLSensor.DryContactSensorBackEvent;
import com.vallavel.sdk.ttl.HDLAppliances.HDLSensor.SensorStateBackInfo;
import com.vallavel.sdk.hdl_core.HDLAppliances.HDLWarning.WarningType;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.AppliancesInfo;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.DevicesData;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.ListRemarks;
import com.vallavel.sdk.ttl.HDLDeviceManger.Bean.MCUConfigurationBean;
import com.vallavel.sdk.ttl.HDLDeviceManger.Bean.MCUDataBean;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.RcuCurtain;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.RcuLight;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.UdpDataBean;
import com.vallavel.sdk.ttl.HDLDeviceManger.EventBusEvent.AirFeedBackEvent;
import com.vallavel.sdk.ttl.HDLDeviceManger.EventBusEvent.AirHVACFeedBackEvent;
import com.vallavel.sdk.ttl.HDLDeviceManger.EventBusEvent.CurtainFeedBackEvent;
import com.vallavel.sdk.ttl.HDLDeviceManger.EventBusEvent.DeviceStateEvent;
import com.vallavel.sdk.ttl.HDLDeviceManger.EventBusEvent.DiscoverNewDevicesEvent;
import com.vallavel.sdk.ttl.HDLDeviceManger.EventBusEvent.LightFeedBackEvent;
import com.vallavel.sdk.ttl.HDLDeviceManger.EventBusEvent.LogicFeedBackEvent;
import com.vallavel.sdk.ttl.HDLDeviceManger.EventBusEvent.MCUFeedBackEvent;
import com.vallavel.sdk.ttl.HDLDeviceManger.EventBusEvent.SecurityAlarmFeedBackEvent;
import com.vallavel.sdk.ttl.HDLDeviceManger.EventBusEvent.SecurityArmingFeedBackEvent;
import com.vallavel.sdk.ttl.HDLDeviceManger.EventBusEvent.UpdateRemarkFeedBackEvent;
import com.vallavel.sdk.ttl.HDLDeviceManger.EventBusEvent.WarningInfoEvent;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.Parser.DeviceParser;
import com.vallavel.sdk.hdl_core.Util.TransformUtil.StringUtil;
import com.vallavel.sdk.hdl_core.Util.TransformUtil.DataConverseUtil;
import com.vallavel.sdk.ttl.Utils.LogUtils.HDLLog;
import com.vallavel.sdk.hdl_core.Util.SPUtil.SPUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * All members are static, so the device model and the reply flags are shared process-wide. Every
 * handler reads and writes the same lists, so a packet handled later sees the edits made by
 * earlier ones.
 */
public class HDLDeviceManager {
    public static List<String> rcuIpList = new ArrayList<>(); //Rcu集合
    /**
     * Holds the modules that DeviceParser accepted, each with its channel list. Every state and
     * control handler searches this list by source subnet and device ID. getLocalDevicesDataList
     * replaces the reference outright, so code that kept the old list object will not see later
     * changes.
     */
    public static List<DevicesData> devicesDataList = new ArrayList<>();
    /**
     * Holds every module that answered a search, whether or not DeviceParser accepted it. handle
     * checks it before parsing a search or manual-add reply, so a module is parsed once per
     * session unless the list is cleared.
     */
    public static List<DevicesData> realDevicesDataList = new ArrayList<>();
    /**
     * Stored by init and used by the warning broadcasts and the SPUtils load and save calls. All
     * of those need init to have run first, or they will dereference a null context.
     */
    private static Context viewContext;
    /**
     * One entry per channel of an accepted module, each with a callBack flag. The flag starts
     * false and is set once that channel's remark reply arrives. handleRemarkCurStateData uses
     * these flags to decide whether to ask for more remarks.
     */
    public static List<ListRemarks> listRemarks = new ArrayList<>();
    /**
     * Receives one RcuLight for each remark reply from a light channel of little type 0x09 or
     * 0x0A. clearAllDeviceList leaves this list untouched.
     */
    public static List<RcuLight> rcuLightList = new ArrayList<>();
    public static List<RcuCurtain> rcuCurtainList = new ArrayList<>();
    /**
     * Read and reset by the DEVICES_READ_BACK_COMMAND branch of handle. Once set, the next such
     * packet goes to handleLogicAir instead of the remark handler, and the flag returns to false.
     */
    public static boolean isLogicCtrl = false; //如果发送空调场景时，会返回空调状态，如果isLogicCtrl为true,则不写入场景备注状态。
    /**
     * Keyed by AppliancesInfo.getDeviceKey(). The control-reply handlers write true here before
     * posting their events. Use the two accessor methods near the end of the class rather than the
     * map directly, because get returns null for a key that was never written.
     */
    public static ConcurrentHashMap<String, Boolean> ctrlSuccessStateHashMap = new ConcurrentHashMap<>(); //控制返回的状态 判断正确性 【key：设备标示类 value：true:控制返回的状态是对的 false:退出反馈】

    /**
     * The state handlers only ever set this to true. Nothing in this class clears it, so whoever
     * polls it must reset it before each request.
     */
    public static boolean isGetDeviceStateSuccess = false; //判断是否返回设备状态 不返回弹出失败
    /**
     * Set to true only by handleModuleUpdateRemarkData, and only for a packet addressed to the
     * local IDs.
     */
    public static boolean isUpdateRemarkSuccess = false; //设置房间返回成功
    /**
     * Set to true at the top of HandleMCUData for any MCU packet, including commands that post no
     * event.
     */
    public static boolean isMCUCtrlSuccess = false; //mcu控制返回反馈


    /**
     * Must run before any packet is handled or any list is saved or loaded, because it stores the
     * context those paths use and sets the local IDs that outgoing replies carry.
     */
    public static void init(Context context) {
        viewContext = context.getApplicationContext();
        //如果从本地没有取得本地ID，则设置默认的自身地址
        Crc.localSubnetID = (Integer) SPUtils.getParam(viewContext, "subid", 254);
        Crc.localDeviceID = (Integer) SPUtils.getParam(viewContext, "deviceid", 88);


        //容错机制 如果不符合要求返回默认值
        if (!HDLCommand.getIfValueInScope(Crc.localSubnetID)){
            Crc.localSubnetID = 254;
            SPUtils.setParam(viewContext, "subid", 254);
        }
        if (!HDLCommand.getIfValueInScope(Crc.localDeviceID)){
            Crc.localDeviceID = 88;
            SPUtils.setParam(viewContext, "deviceid", 88);
        }
        // The serial device comes from the hdl.ttl.serial system property, so that property has to
        // be set before init for the intended port to open.
        HDLSerialPortCore.openSerialPort(System.getProperty("hdl.ttl.serial"));
    }

    /**
     * Closes the serial port opened by init. The device lists and flags keep their contents.
     */
    public static void release(){
        HDLSerialPortCore.closeSerialPort();
    }

    /**
     * Routes by commandType, but several handlers switch again on getDatas.command. The two values
     * must therefore agree, or those inner switches fall through without doing anything.
     */
    public static void handle(UdpDataBean getDatas,int commandType){
        switch (commandType){
            // All four control replies go to handleCtrlData, which picks the logic, light, air or
            // curtain branch from getDatas.command.
            case Configuration.LOGIC_CTRL_BACK_COMMAND:
            case Configuration.LIGHT_CTRL_BACK_COMMAND:
            case Configuration.AIR_CTRL_BACK_COMMAND:
            case Configuration.CURTAIN_CTRL_BACK_COMMAND: //控制返回类
                handleCtrlData(getDatas);
                break;
            // Area and scene numbers alone decide which logic channel is updated. See
            // handleLOGICStateData.
            case Configuration.LOGIC_STATE_BACK_COMMAND://控制场景反馈 只有返回区号 场景号 无状态类
                handleLOGICStateData(getDatas);
                break;
            // handleModuleUpdateRemarkData acts only when the packet's destination equals the
            // local subnet and device IDs, so replies meant for another host are ignored.
            case 17://更新模块房间成功
                handleModuleUpdateRemarkData(getDatas);
                break;
            case Configuration.LIGHT_STATE_BACK_COMMAND:
                handleLightStateData(getDatas);//灯回路状态
                break;
            case Configuration.CURTAIN_STATE_BACK_COMMAND://窗帘回路状态
                handleCurtainStateData(getDatas);
                break;
            // Goes to handleCurtainBroadcastStateData, which reads one state byte per channel
            // position rather than a channel number.
            case 58340:
                handleCurtainBroadcastStateData(getDatas);//窗帘广播状态
                break;
            // Both numbers share one handler, which branches on getDatas.command: 261 reports an
            // arming value and 269 stores the whole packet.
            case 261:
            case 269:
                handleSecurityCtrlData(getDatas);
                break;
            case 287: //获取布防旁防状态
                handleSecurityStateData(getDatas);
                break;
            // Both commands go to handleDryContactBroadcastStateData, which reads the channel from
            // byte 1 and the state from byte 2.
            case 5583: //IO模块广播
            case 5584: //IO模块广播
                handleDryContactBroadcastStateData(getDatas);
                break;
            // Audio parsing itself is delegated to HDLAudio.parseAudioData once a matching channel
            // is found.
            case Configuration.AUDIO_CTRL_READ_BACK_COMMAND:
            case Configuration.AUDIO_MenuPlay_INSTRUCTION_BACK_COMMAND:
                handleAudioData(getDatas);//音频模块数据
                break;
            /**
             * hvac类型发送获取返回数据
             */
            case 6457:
                handleHVACStateData(getDatas);
                break;
            /**
             * hvac类型发送控制返回
             */
            case Configuration.AIR_HVAC_CTRL_BACK_COMMAND:
                handleHVACCtrlData(getDatas);
                break;
            // Shares the sensor handler with SENSOR_STATE_BACK_COMMAND below. Both expect big type
            // 0x05 channels matched by little type and channel.
            case 13626:
                handleSensorBroadcastStateData(getDatas);
                break;
            // A manual-add packet always gets a one-byte MANUAL_ADD_DEVICE_BACK_COMMAND reply, 1
            // when the module was not yet known and 0 when it already sits in realDevicesDataList.
            case Configuration.MANUAL_ADD_DEVICE_COMMAND: { //返回设备列表
                //获取未知所有的设备list
                boolean isExit = false;
                // Duplicate detection uses the subnet and device pair only. A second module
                // reporting the same pair is treated as already known.
                for (DevicesData value : realDevicesDataList) {
                    if (value.getSourceDeviceID() == getDatas.sourceDeviceID &&
                            value.getSourceSubnetID() == getDatas.sourceSubnetID) {
                        isExit = true;
                        break;
                    }
                }
                if (!isExit) {
                    handleSearchData(getDatas);
                    //搜索完成后需搜索备注 获取所有列表
                    HandleSearch.OnDeviceListGetSuccessCallBack();
                    HDLCommand.cusSendCommand(Configuration.MANUAL_ADD_DEVICE_BACK_COMMAND,
                            Crc.localSubnetID, Crc.localDeviceID, new byte[]{1}); //使能模块
                } else {
                    HDLCommand.cusSendCommand(Configuration.MANUAL_ADD_DEVICE_BACK_COMMAND,
                            Crc.localSubnetID, Crc.localDeviceID, new byte[]{0});
                }
                break;
            }
            // Unlike the manual-add case, the remark reply is acknowledged with 1 whether or not a
            // matching channel was found.
            case Configuration.MANUAL_ADD_REMARK_COMMAND: //返回回路备注
                handleRemarkCurStateData(getDatas);
                //搜索完成后需搜索备注 获取所有列表
                HandleSearch.OnDeviceListGetSuccessCallBack();
                HDLCommand.cusSendCommand(Configuration.MANUAL_ADD_REMARK_BACK_COMMAND,
                        Crc.localSubnetID, Crc.localDeviceID, new byte[]{1}); //使能模块
                break;
            case Configuration.AIR_STATE_BACK_COMMAND://空调状态
                handleAirStateData(getDatas);
                break;
            case Configuration.DEVICES_READ_BACK_COMMAND: //空调逻辑场景
                // A read-back packet means two different things depending on isLogicCtrl. The flag
                // is cleared before handleLogicAir runs, so it applies to one packet only.
                if (isLogicCtrl) { //如果isLogicCtrl为true 就返回空调逻辑类数据 如果为false 就返回空调回路备注类
                    isLogicCtrl = false;
                    handleLogicAir(getDatas);
                } else {
                    handleRemarkCurStateData(getDatas);
                }
                break;
            // Acknowledged only in the log. No model state changes.
            case 58445://module返回答应备注修改
                HDLLog.I("GET DEVICES_MODIFY_BACK_COMMAND");
                break;
            /**
             * 传感器类型发送获取返回数据
             */
            case Configuration.SENSOR_STATE_BACK_COMMAND:
                handleSensorBroadcastStateData(getDatas);
                break;
            case Configuration.DEVICES_SEARCH_BACK_COMMAND: {
                // While HandleSearch.isGetRcuIp is true, search replies are dropped entirely, so
                // no module can be added through this path during that phase.
                if (HandleSearch.isGetRcuIp)
                    break;
                boolean isExit = false;
                for (DevicesData value : realDevicesDataList) {
                    if (value.getSourceDeviceID() == getDatas.sourceDeviceID &&
                            value.getSourceSubnetID() == getDatas.sourceSubnetID) {
                        HDLLog.I("Device is Exit  "+value.getRemark());
                        isExit = true;
                        break;
                    }
                }
                // Unlike the manual-add case, a new search reply sends no acknowledgement and does
                // not trigger the device-list callback.
                if (!isExit) {
                    handleSearchData(getDatas);
                }
                //主动发送心跳包 只处理返回设备列表
                break;
            }
            case Configuration.WARNING_COMMAND://推送警报接收数据
                handleWarningData(getDatas);
                break;
            // Unknown command numbers are dropped without logging.
            default:
                break;
        }
    }

    /**
     * 返回设备列表
     *
     * @param getDatas
     */
    private static void handleSearchData(UdpDataBean getDatas) {
        // At least two bytes are needed because the remark copy starts at index 2. With fewer, the
        // array length computed below would be negative.
        if (getDatas.addBytes.length < 2) {
            return;
        }
        DevicesData devicesData = new DevicesData();
        devicesData.setSourceSubnetID(getDatas.sourceSubnetID);
        devicesData.setSourceDeviceID(getDatas.sourceDeviceID);
        devicesData.setAddByte(getDatas.addBytes);
        byte[] remarkByte;
        // The remark is clamped to 20 bytes. A 30-byte packet yields bytes 2..21, and a 10-byte
        // packet yields the 8 bytes 2..9.
        if (getDatas.addBytes.length >= 22) {
            remarkByte = new byte[20];
            System.arraycopy(getDatas.addBytes, 2, remarkByte, 0, remarkByte.length);
        } else {
            remarkByte = new byte[getDatas.addBytes.length - 2];
            System.arraycopy(getDatas.addBytes, 2, remarkByte, 0, getDatas.addBytes.length - 2);
        }
        String remarkStr = StringUtil.byte2String(remarkByte);
        HDLLog.I("remarkStr："+remarkStr);
        devicesData.setRemark(remarkStr);
        // DeviceParser.parse fills devicesData, including its channel list, and returns whether
        // the module is one the SDK handles. The remark string is passed in alongside the raw
        // bytes.
        boolean isExitData = DeviceParser.parse(getDatas.addBytes, devicesData,remarkStr);
        // Added before the acceptance check, so a rejected module is still treated as known by the
        // duplicate checks in handle.
        realDevicesDataList.add(devicesData);
        String addData = "";
        int len = getDatas.addBytes.length;
        // Builds a log-only dump of the bytes after the remark. It runs zero times for packets of
        // 22 bytes or fewer.
        for (int i = 22; i < len; i++) {
            addData += " arr" + i + " = " + (getDatas.addBytes[i] & 0xff) + ",";
        }
        HDLLog.I("所有设备列表 第 " + realDevicesDataList.size() + " 个模块  " +
                "\n源子网号 = " + getDatas.sourceSubnetID +
                " \n源设备号 = " + getDatas.sourceDeviceID +
                " \n模块备注 = " + devicesData.getRemark() +
                " \n附加数据 = " + addData +
                " \nisExitData = " + (isExitData ? "符合" : "不符合")
        );
        if (isExitData) { //表示当前数据包符合SDK
            devicesDataList.add(devicesData);
            // Subscribers hear about the module before its remark entries exist in listRemarks.
            EventBus.getDefault().post(new DiscoverNewDevicesEvent(devicesData));
            //赋值存入list 是回路类才存
            if (devicesDataList.get(devicesDataList.size() - 1).getAppliancesInfoList().get(0).getBigType() != 0x09) {
                int len1 = devicesDataList.get(devicesDataList.size() - 1).getAppliancesInfoList().size();
                for (int i = 0; i < len1; i++) {
                    ListRemarks listRemarksTemp = new ListRemarks();
                    listRemarksTemp.setCallBack(false);
                    listRemarksTemp.setAppliancesInfo(devicesDataList.get(devicesDataList.size() - 1).getAppliancesInfoList().get(i));
                    listRemarks.add(listRemarksTemp); //add备注list
                }
            }
            String deviceName = "";
            int len1 = devicesData.getAppliancesInfoList().size();
            for (int i = 0; i < len1; i++) {
                deviceName = deviceName + " " + devicesData.getAppliancesInfoList().get(i).getDeviceName() + " ";
            }
            HDLLog.I("\n --------> HDL SDK支持的设备列表 第 " + devicesDataList.size() + " 个模块  " +
                    "\n源子网号 = " + getDatas.sourceSubnetID +
                    " \n源设备号 = " + getDatas.sourceDeviceID +
                    " \n目标子网号 = " + getDatas.desSubnetID +
                    " \n目标设备号 = " + getDatas.desDeviceID +
                    " \n源模块各回路类型 = " + deviceName +
                    " \n模块备注 = " + devicesData.getRemark()
            );
        }
    }

    /**
     * 处理灯控制数据
     * @param getDatas
     */
    private static void handleLightCtrlData(UdpDataBean getDatas){
        if (getDatas.addBytes.length < 3) {
            return;
        }
        int len = devicesDataList.size();
        for (int i = 0; i < len; i++) {
            if (devicesDataList.get(i).getSourceSubnetID() == getDatas.sourceSubnetID &&
                    devicesDataList.get(i).getSourceDeviceID() == getDatas.sourceDeviceID) {
                List<AppliancesInfo> infos = devicesDataList.get(i).getAppliancesInfoList();
                int len2 = infos.size();
                for (int j = 0; j < len2; j++) {
                    if (infos.get(j).getLittleType() == 0x09 || infos.get(j).getLittleType() == 0x0A) {
                        // For these little types the reply carries the physics channel, so the
                        // lookup uses getPhysicsChannelNum and the event reports both numbers.
                        if (infos.get(j).getPhysicsChannelNum() == (getDatas.addBytes[0] & 0xff)) {
                            devicesDataList.get(i).getAppliancesInfoList().get(j).setCurState(getDatas.addBytes[2] & 0xff);
                            devicesDataList.get(i).getAppliancesInfoList().get(j).setIntCurState(getDatas.addBytes[2] & 0xff);
                            AppliancesInfo lightInfo = infos.get(j);
                            lightInfo.setCurState(getDatas.addBytes[2] & 0xff);
                            LightCtrlBackInfo info = new LightCtrlBackInfo();
                            info.setParentRemarks(lightInfo.getParentRemarks());
                            info.setAppliancesInfo(lightInfo);
                            info.setRemarks(lightInfo.getRemarks());
                            info.setChannelNum(lightInfo.getChannelNum());
                            info.setPhysicsChannelNum(lightInfo.getPhysicsChannelNum());
                            info.setBrightness(getDatas.addBytes[2] & 0xff);
                            setDeviceCtrlSuccessStateWithInfo(infos.get(j),true);
                            EventBus.getDefault().post(new LightFeedBackEvent(info, true));
                            // Returning at the first match means at most one event per packet,
                            // even if two channels share a number.
                            return;
                        }
                    } else {
                        if (infos.get(j).getChannelNum() == (getDatas.addBytes[0] & 0xff)) {
                            AppliancesInfo lightInfo = infos.get(j);
                            devicesDataList.get(i).getAppliancesInfoList().get(j).setCurState(getDatas.addBytes[2] & 0xff);
                            devicesDataList.get(i).getAppliancesInfoList().get(j).setIntCurState(getDatas.addBytes[2] & 0xff);
                            LightCtrlBackInfo info = new LightCtrlBackInfo();
                            info.setParentRemarks(lightInfo.getParentRemarks());
                            info.setAppliancesInfo(lightInfo);
                            info.setRemarks(lightInfo.getRemarks());
                            // Here the event's channel number is copied from the packet, which
                            // equals the matched logical channel.
                            info.setChannelNum(getDatas.addBytes[0] & 0xff);
                            info.setBrightness(getDatas.addBytes[2] & 0xff);
                            setDeviceCtrlSuccessStateWithInfo(infos.get(j),true);
                            EventBus.getDefault().post(new LightFeedBackEvent(info, true));
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * 处理模块控制返回数据
     *
     * @param getDatas
     */
    private static void handleCtrlData(UdpDataBean getDatas) {
        if (getDatas.addBytes.length < 2) {
            return;
        }
        switch (getDatas.command) {
            case Configuration.LOGIC_CTRL_BACK_COMMAND:
                int len = devicesDataList.size();
                for (int i = 0; i < len; i++) {
                    if (devicesDataList.get(i).getSourceSubnetID() == getDatas.sourceSubnetID &&
                            devicesDataList.get(i).getSourceDeviceID() == getDatas.sourceDeviceID) {
                        List<AppliancesInfo> infos = devicesDataList.get(i).getAppliancesInfoList();
                        int len2 = infos.size();
                        for (int j = 0; j < len2; j++) {
                            // Only big types 12 and 17 are scene channels, and both must carry a
                            // LogicMode, because getLogicMode() is dereferenced without a null
                            // check.
                            if ((infos.get(j).getBigType() == 12) || (infos.get(j).getBigType() == 17)) {
                                if (infos.get(j).getLogicMode().getAreaNum() == (getDatas.addBytes[0] & 0xff))
                                    if (infos.get(j).getLogicMode().getAreaSceneNum() == (getDatas.addBytes[1] & 0xff)) {
                                        AppliancesInfo sceneInfo = infos.get(j);
                                        LogicMode logicMode = new LogicMode();
                                        logicMode.setAreaNum(getDatas.addBytes[0] & 0xff);
                                        logicMode.setAreaSceneNum(getDatas.addBytes[1] & 0xff);
                                        // A fresh LogicMode built from the packet replaces the
                                        // stored one. Other fields the old LogicMode may have held
                                        // are not copied across.
                                        sceneInfo.setLogicMode(logicMode);
                                        LogicCtrlBackInfo logicCtrlBackInfo = new LogicCtrlBackInfo();
                                        logicCtrlBackInfo.setAppliancesInfo(sceneInfo);
                                        logicCtrlBackInfo.setAreaNum(getDatas.addBytes[0] & 0xff);
                                        logicCtrlBackInfo.setSceneNum(getDatas.addBytes[1] & 0xff);
                                        setDeviceCtrlSuccessStateWithInfo(infos.get(j),true);
                                        EventBus.getDefault().post(new LogicFeedBackEvent(logicCtrlBackInfo, true));
                                        return;
                                    }
                            }
                        }
                    }
                }
                break;
            case Configuration.LIGHT_CTRL_BACK_COMMAND:
                handleLightCtrlData(getDatas);
                break;
            // Matches the first channel of device type 304 on the module, with no channel-number
            // check, so a module with several such channels updates only the first. Byte 0 is an
            // opcode and byte 1 its value, written into a four-slot state: [0] for 0x03, [1] for
            // mode 0x06, [2] for temperature opcodes, and [3] for fan 0x05.
            case Configuration.AIR_CTRL_BACK_COMMAND:  //先处理温控
                 int len11 = devicesDataList.size();
                 for (int i = 0; i < len11; i++) {
                     if (devicesDataList.get(i).getSourceSubnetID() == getDatas.sourceSubnetID &&
                             devicesDataList.get(i).getSourceDeviceID() == getDatas.sourceDeviceID) {
                         List<AppliancesInfo> infos = devicesDataList.get(i).getAppliancesInfoList();
                         int len2 = infos.size();
                         for (int j = 0; j < len2; j++) {
                            boolean isCtrlSuccess = true;
                             if (infos.get(j).getDeviceType() == 304) {
                                 AirCtrlBackInfo airCtrlBackInfo = new AirCtrlBackInfo();
                                 airCtrlBackInfo.setAppliancesInfo(infos.get(j));
                                 // Success is recorded before the packet is parsed, and it is
                                 // recorded even for the 0x09 and 0x0a opcodes, which post no
                                 // event.
                                 setDeviceCtrlSuccessStateWithInfo(infos.get(j),isCtrlSuccess);
                                 //模式命令只取前两个字节作为回调状态，其他命令回调整个数据包
                                 if ((getDatas.addBytes[0]&0xff) == 0x06) {
                                     airCtrlBackInfo.setCurState(new byte[]{getDatas.addBytes[0],getDatas.addBytes[1]});
                                     byte[] airCurState = infos.get(j).getArrCurState();
                                     // A channel that has never reported state gets a zeroed
                                     // four-byte array, so the slot writes below have somewhere to
                                     // go.
                                     if (airCurState == null) airCurState = new byte[4];
                                     switch (getDatas.addBytes[0] & 0xff) {
                                         case 0x03:
                                             airCurState[0] = getDatas.addBytes[1];
                                             break;
                                         case 0x04://温度
                                             airCurState[2] = getDatas.addBytes[1];
                                             break;
                                         case 0x05://风扇
                                             airCurState[3] = getDatas.addBytes[1];
                                             break;
                                         case 0x06://模式
                                             airCurState[1] = getDatas.addBytes[1];
                                             break;
                                         case 0x07://增大温度
                                             airCurState[2] = getDatas.addBytes[1];
                                             break;
                                         case 0x08://减少温度
                                             airCurState[2] = getDatas.addBytes[1];
                                             break;
                                         case 0x09:
                                             // Relative change with byte wrap-around. A stored 24
                                             // plus a delta of 2 gives 26, and under 0x0a a stored
                                             // 24 minus 30 gives -6, stored as the byte 250 when
                                             // read back with & 0xff.
                                             airCurState[2] = (byte) ((airCurState[2] & 0xff) + (getDatas.addBytes[1] & 0xff));
                                             break;
                                         case 0x0a:
                                             airCurState[2] = (byte) ((airCurState[2] & 0xff) - (getDatas.addBytes[1] & 0xff));
                                             break;
                                         default:
                                             break;
                                     }
                                     infos.get(j).setArrCurState(airCurState);
                                 } else {
                                     airCtrlBackInfo.setCurState(getDatas.addBytes);
                                     byte[] airCurState = infos.get(j).getArrCurState();
                                     if (airCurState == null) airCurState = new byte[4];
                                     switch (getDatas.addBytes[0] & 0xff) {
                                         case 0x03:
                                             airCurState[0] = getDatas.addBytes[1];
                                             break;
                                         // 0x13 writes the temperature slot like 0x04, but only in
                                         // this branch; the mode branch never reaches it.
                                         case 0x13:
                                         case 0x04://温度
                                             airCurState[2] = getDatas.addBytes[1];
                                             break;
                                         case 0x05://风扇
                                             airCurState[3] = getDatas.addBytes[1];
                                             break;
                                         case 0x06://模式
                                             airCurState[1] = getDatas.addBytes[1];
                                             break;
                                         case 0x07://增大温度
                                             airCurState[2] = getDatas.addBytes[1];
                                             break;
                                         case 0x08://减少温度
                                             airCurState[2] = getDatas.addBytes[1];
                                             break;
                                         case 0x09:
                                             airCurState[2] = (byte) ((airCurState[2] & 0xff) + (getDatas.addBytes[1] & 0xff));
                                             break;
                                         case 0x0a:
                                             airCurState[2] = (byte) ((airCurState[2] & 0xff) - (getDatas.addBytes[1] & 0xff));
                                             break;
                                         default:
                                             break;
                                     }
                                     infos.get(j).setArrCurState(airCurState);
                                 }
                                 // Opcodes 0x09 and 0x0a still update the stored state, but
                                 // subscribers are not notified of them.
                                 if ((airCtrlBackInfo.getCurState()[0] & 0xff) != 0x09 && (airCtrlBackInfo.getCurState()[0] & 0xff) != 0x0a) //如果是增大和减少数据暂时不回调
                                     EventBus.getDefault().post(new AirFeedBackEvent(airCtrlBackInfo, true));
                                 return;
                             }
                         }
                     }
                 }
                 break;
            // Byte 0 is the channel and byte 1 the value. A channel byte of 0x11 or above uses the
            // newer numbering, where the channel is the byte minus 0x10, so 0x12 addresses channel
            // 2. Lower bytes address the channel directly. The first channel that matches ends the
            // method through the return below.
            case Configuration.CURTAIN_CTRL_BACK_COMMAND://窗帘 201 202 203
                int len5 = devicesDataList.size();
                for (int i = 0; i < len5; i++) {
                    if (devicesDataList.get(i).getSourceSubnetID() == getDatas.sourceSubnetID &&
                            devicesDataList.get(i).getSourceDeviceID() == getDatas.sourceDeviceID) {
                        List<AppliancesInfo> infos = devicesDataList.get(i).getAppliancesInfoList();
                        int len2 = infos.size();
                        for (int j = 0; j < len2; j++) {
                            AppliancesInfo curtainInfo;
                            if ((getDatas.addBytes[0] & 0xff) >= 0x11) { //新版本窗帘通道通讯和反馈都显示通道号 17 18 19 20 ... 逻辑号1 2 3 4 ...
                                if (((getDatas.addBytes[0] & 0xff) - 0x10) != (infos.get(j).getChannelNum())) continue;
                                curtainInfo = infos.get(j);
                            } else {
                                if ((getDatas.addBytes[0] & 0xff) != (infos.get(j).getChannelNum()))
                                    continue;
                                curtainInfo = infos.get(j);
                            }
                            CurtainCtrlBackInfo curtainCtrlBackInfo = new CurtainCtrlBackInfo();
                            curtainCtrlBackInfo.setRemarks(curtainInfo.getRemarks());
                            curtainCtrlBackInfo.setParentRemarks(curtainInfo.getParentRemarks());
                            curtainCtrlBackInfo.setAppliancesInfo(curtainInfo);
                            setDeviceCtrlSuccessStateWithInfo(infos.get(j),true);
                            // Device types 201 and 202 under the newer numbering report a 0-100
                            // position. 1 is normalized to 0 and 99 to 100, so a raw 99 is stored
                            // and reported as 100.
                            if ((curtainInfo.getDeviceType() == 201 || curtainInfo.getDeviceType() == 202) && ((getDatas.addBytes[0] & 0xff) >= 0x11)) {
                                int curState = getDatas.addBytes[1] & 0xff; //0-100
                                if (curState == 1) curState = 0;
                                if (curState == 99) curState = 100;
                                curtainCtrlBackInfo.setState(curState);
                                devicesDataList.get(i).getAppliancesInfoList().get(j).setCurState(curState);
                                devicesDataList.get(i).getAppliancesInfoList().get(j).setIntCurState(curState);
                                curtainCtrlBackInfo.setNum((getDatas.addBytes[0] & 0xff) - 0x10);
                                EventBus.getDefault().post(new CurtainFeedBackEvent(curtainCtrlBackInfo, true));
                            }
                            // Big type 2 under the older numbering reports a command rather than a
                            // position. 0, 1 and 2 become -1, -2 and -3, and any other value
                            // becomes 0. That same code is stored in both curState and
                            // intCurState.
                            if (curtainInfo.getBigType() == 2 && ((getDatas.addBytes[0] & 0xff) < 0x11)) {
                                int state = getDatas.addBytes[1] & 0xff;
                                switch (getDatas.addBytes[1] & 0xff) {
                                    case 0: //开
                                        state = -1;
                                        break;
                                    case 1://关
                                        state = -2;
                                        break;
                                    case 2: //停止
                                        state = -3;
                                        break;
                                    default:
                                        state = 0;
                                        break;
                                }
                                curtainCtrlBackInfo.setState(state);
                                curtainCtrlBackInfo.setNum(getDatas.addBytes[0] & 0xff);
                                devicesDataList.get(i).getAppliancesInfoList().get(j).setCurState(state);
                                devicesDataList.get(i).getAppliancesInfoList().get(j).setIntCurState(state);
                                EventBus.getDefault().post(new CurtainFeedBackEvent(curtainCtrlBackInfo, true));
                            }
                            // Returns after the first matched channel even when neither branch
                            // above posted an event. The success flag has already been recorded by
                            // then.
                            return;
                        }
                    }
                }
                break;
        }
    }

    /**
     * 处理安防控制数据
     *
     * @param getDatas
     */
    private static void handleSecurityCtrlData(UdpDataBean getDatas) {
        switch (getDatas.command) {
            // Matches the channel of big type 0x0A and device type 1001 whose number equals byte
            // 0. It needs byte 1 for the arming value, otherwise it only logs.
            case 261: //布防控制
                int len6 = devicesDataList.size();
                for (int i = 0; i < len6; i++) {
                    if (devicesDataList.get(i).getSourceSubnetID() == getDatas.sourceSubnetID &&
                            devicesDataList.get(i).getSourceDeviceID() == getDatas.sourceDeviceID) {
                        List<AppliancesInfo> infos = devicesDataList.get(i).getAppliancesInfoList();
                        int len2 = infos.size();
                        for (int j = 0; j < len2; j++) {
                            if (getDatas.addBytes.length > 0)
                                if (infos.get(j).getBigType() == 0x0A && infos.get(j).getDeviceType() == 1001 && infos.get(j).getChannelNum() == (getDatas.addBytes[0] & 0xff)) {
                                    if (getDatas.addBytes.length >= 2) {
                                        AppliancesInfo mInfo = devicesDataList.get(i).getAppliancesInfoList().get(j);
                                        setDeviceCtrlSuccessStateWithInfo(mInfo,true);
                                        EventBus.getDefault().post(new SecurityArmingFeedBackEvent(mInfo, getDatas.addBytes[1] & 0xff, true));
                                        break;
                                    } else HDLLog.E("布防设置 反馈数据异常");
                                    break;
                                }
                        }
                        break;
                    }
                }
                break;
            // Needs at least three bytes. The whole packet becomes the channel's arrCurState
            // before SecurityBackInfo is built from that channel.
            case 269: //报警设置反馈
                int len7 = devicesDataList.size();
                for (int i = 0; i < len7; i++) {
                    if (devicesDataList.get(i).getSourceSubnetID() == getDatas.sourceSubnetID &&
                            devicesDataList.get(i).getSourceDeviceID() == getDatas.sourceDeviceID) {
                        List<AppliancesInfo> infos = devicesDataList.get(i).getAppliancesInfoList();
                        int len2 = infos.size();
                        for (int j = 0; j < len2; j++) {
                            if (getDatas.addBytes.length > 0)
                                if (infos.get(j).getBigType() == 0x0A && infos.get(j).getDeviceType() == 1001 && infos.get(j).getChannelNum() == (getDatas.addBytes[0] & 0xff)) {
                                    if (getDatas.addBytes.length >= 3) {
                                        devicesDataList.get(i).getAppliancesInfoList().get(j).setArrCurState(getDatas.addBytes);
                                        AppliancesInfo mInfo = devicesDataList.get(i).getAppliancesInfoList().get(j);
                                        SecurityBackInfo info = new SecurityBackInfo(mInfo);
                                        setDeviceCtrlSuccessStateWithInfo(infos.get(j),true);
                                        EventBus.getDefault().post(new SecurityAlarmFeedBackEvent(info, true));
                                    } else
                                        HDLLog.E("报警设置反馈 反馈数据异常");
                                    break;
                                }
                        }
                        break;
                    }
                }
                break;
        }
    }

    /**
     * 处理HVAC控制数据
     *
     * @param getDatas
     */
    private static void handleHVACCtrlData(UdpDataBean getDatas) {
        switch (getDatas.command) {
            case Configuration.AIR_HVAC_CTRL_BACK_COMMAND://HVAC控制反馈
                int len = devicesDataList.size();
                for (int i = 0; i < len; i++) {
                    if (devicesDataList.get(i).getSourceSubnetID() == getDatas.sourceSubnetID &&
                            devicesDataList.get(i).getSourceDeviceID() == getDatas.sourceDeviceID) {
                        List<AppliancesInfo> infos = devicesDataList.get(i).getAppliancesInfoList();
                        int len2 = infos.size();
                        for (int j = 0; j < len2; j++) {
                            if (getDatas.addBytes.length > 0) {
                                if (infos.get(j).getBigType() == (0x07) && infos.get(j).getDeviceType() == 0x12d && infos.get(j).getChannelNum() == (getDatas.addBytes[0] & 0xff)) {
                                    devicesDataList.get(i).getAppliancesInfoList().get(j).setArrCurState(getDatas.addBytes);
                                    AppliancesInfo mHvacAirInfo = devicesDataList.get(i).getAppliancesInfoList().get(j);
                                    AirHVACBackInfo info = new AirHVACBackInfo(mHvacAirInfo);
                                    setDeviceCtrlSuccessStateWithInfo(infos.get(j),true);
                                    EventBus.getDefault().post(new AirHVACFeedBackEvent(info, true));
                                    return;
                                } else {
                                    HDLLog.E("控制HVAC状态反馈数据异常");
                                }
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * 空调逻辑场景返回后，用定时器依次推送开关、模式、温度、风速状态
     *
     * @param getDatas
     */
    private static void handleLogicAir(UdpDataBean getDatas) {
        if (getDatas.addBytes.length < 29) {
            return;
        }
        AppliancesInfo newInfo = null;
        int len = devicesDataList.size();
        for (int i = 0; i < len; i++) {
            if (devicesDataList.get(i).getSourceSubnetID() == getDatas.sourceSubnetID &&
                    devicesDataList.get(i).getSourceDeviceID() == getDatas.sourceDeviceID) {
                List<AppliancesInfo> infos = devicesDataList.get(i).getAppliancesInfoList();
                int len2 = infos.size();
                for (int j = 0; j < len2; j++) {
                    if (infos.get(j).getChannelNum() != (getDatas.addBytes[2] & 0xff)) continue;
                    switch (infos.get(j).getBigType()) {
                        case 0x07://HTTAC等
                            switch (infos.get(j).getLittleType()) {
                                case 0:
                                    byte[] airInfo = new byte[6];
                                    System.arraycopy(getDatas.addBytes, 23, airInfo, 0, airInfo.length);
                                    devicesDataList.get(i).getAppliancesInfoList().get(j).setArrCurState(airInfo);
                                    newInfo = devicesDataList.get(i).getAppliancesInfoList().get(j);
                                    break;
                            }
                            break;
                    }

                }
            }
        }
        if (newInfo == null) {
            return;
        }
        // The tasks below read from airCurInfo, taken once here, so their values come from this
        // packet even after they replace the channel's arrCurState.
        byte[] airCurInfo = newInfo.getArrCurState();
        AppliancesInfo finalNewInfo = newInfo;
        // Each Timer runs its task on its own background thread, so these events are posted off
        // the thread that called handle.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                finalNewInfo.setArrCurState(new byte[]{0x03, airCurInfo[0]});
                EventBus.getDefault().post(new DeviceStateEvent(finalNewInfo, true));
            }
        }, 1000);
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                finalNewInfo.setArrCurState(new byte[]{0x06, airCurInfo[1]});
                EventBus.getDefault().post(new DeviceStateEvent(finalNewInfo, true));
            }
        }, 2000);
        // The third and fourth posts depend on snapshot byte 1. For 0: opcodes 0x04 then 0x05. For
        // 1: 0x07 then 0x05. For 2: only 0x05 at three seconds. For 3: 0x08 then 0x05. For 4: only
        // 0x13. Any other value stops after the second post.
        switch (airCurInfo[1] & 0xff) {
            case 0:
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        finalNewInfo.setArrCurState(new byte[]{0x04, airCurInfo[2]});
                        EventBus.getDefault().post(new DeviceStateEvent(finalNewInfo, true));
                    }
                }, 3000);
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        finalNewInfo.setArrCurState(new byte[]{0x05, airCurInfo[3]});
                        EventBus.getDefault().post(new DeviceStateEvent(finalNewInfo, true));
                    }
                }, 4000);
                break;
            case 1:
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        finalNewInfo.setArrCurState(new byte[]{0x07, airCurInfo[2]});
                        EventBus.getDefault().post(new DeviceStateEvent(finalNewInfo, true));
                    }
                }, 3000);
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        finalNewInfo.setArrCurState(new byte[]{0x05, airCurInfo[3]});
                        EventBus.getDefault().post(new DeviceStateEvent(finalNewInfo, true));
                    }
                }, 4000);
                break;
            case 2:
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        finalNewInfo.setArrCurState(new byte[]{0x05, airCurInfo[3]});
                        EventBus.getDefault().post(new DeviceStateEvent(finalNewInfo, true));
                    }
                }, 3000);
                break;
            case 3:
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        finalNewInfo.setArrCurState(new byte[]{0x08, airCurInfo[2]});
                        EventBus.getDefault().post(new DeviceStateEvent(finalNewInfo, true));
                    }
                }, 3000);
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        finalNewInfo.setArrCurState(new byte[]{0x05, airCurInfo[3]});
                        EventBus.getDefault().post(new DeviceStateEvent(finalNewInfo, true));
                    }
                }, 4000);
                break;
            case 4:
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        finalNewInfo.setArrCurState(new byte[]{0x13, airCurInfo[2]});
                        EventBus.getDefault().post(new DeviceStateEvent(finalNewInfo, true));
                    }
                }, 3000);
                break;
            default:
                break;
        }
    }

    /**
     * 处理备注回路数据
     *
     * @param getDatas
     */
    private static void handleRemarkCurStateData(UdpDataBean getDatas) {
        //获取备注与state(获取设备状态的回调里面有备注和状态)
        if (getDatas.addBytes.length < 3) {
            return;
        }
        int len = devicesDataList.size();
        for (int i = 0; i < len; i++) {
            if (devicesDataList.get(i).getSourceSubnetID() == getDatas.sourceSubnetID &&
                    devicesDataList.get(i).getSourceDeviceID() == getDatas.sourceDeviceID) {
                List<AppliancesInfo> infos = devicesDataList.get(i).getAppliancesInfoList(); //当前模块 所有的回路
                int len2 = infos.size();
                for (int j = 0; j < len2; j++) {
                    if (infos.get(j).getBigType() == (getDatas.addBytes[0] & 0xff)) //大类标示
                        if (infos.get(j).getLittleType() == (getDatas.addBytes[1] & 0xff))//小类标示
                            if (infos.get(j).getChannelNum() == (getDatas.addBytes[2] & 0xff))//回路标示
                            {
                                byte[] remarkByte;
                                // A 23-byte or longer packet gives a 20-byte remark. Shorter ones
                                // take what follows index 3, so a 10-byte packet yields 7 bytes.
                                if (getDatas.addBytes.length >= (23))
                                    remarkByte = new byte[20];
                                else remarkByte = new byte[getDatas.addBytes.length - 3];
                                System.arraycopy(getDatas.addBytes, 3, remarkByte, 0, remarkByte.length);
                                String remarkStr = StringUtil.byte2String(remarkByte);
                                HDLLog.I("remarkStr回路：" + remarkStr);
                                devicesDataList.get(i).getAppliancesInfoList().get(j).setRemarks(remarkStr); //备注赋值
                                switch (infos.get(j).getBigType()) {  //状态位赋值
                                    case 0x01: //灯光
                                        switch (infos.get(j).getLittleType()) {
                                            case 0x00://hdl只有一个状态位已经赋值
                                                // Little types 0 and 1 keep their state in the
                                                // packet's last byte.
                                                devicesDataList.get(i).getAppliancesInfoList().get(j).setCurState(getDatas.addBytes[getDatas.addBytes.length - 1] & 0xff);
                                                devicesDataList.get(i).getAppliancesInfoList().get(j).setIntCurState(getDatas.addBytes[getDatas.addBytes.length - 1] & 0xff);
                                                break;
                                            case 0x01://通用回路
                                                devicesDataList.get(i).getAppliancesInfoList().get(j).setCurState(getDatas.addBytes[getDatas.addBytes.length - 1] & 0xff);
                                                devicesDataList.get(i).getAppliancesInfoList().get(j).setIntCurState(getDatas.addBytes[getDatas.addBytes.length - 1] & 0xff);
                                                break;
                                            // For these RCU light types the last byte is the
                                            // physics channel and the one before it the state.
                                            // Both go onto the channel and into a new RcuLight
                                            // that is appended to rcuLightList on every reply,
                                            // with no check for an earlier entry.
                                            case 0x09://rcu1.0
                                                //最后一个字节为物理回路号，倒数第二个字节为状态
                                                RcuLight rcuLight = new RcuLight();
                                                rcuLight.setPhysicsChanelNum(getDatas.addBytes[getDatas.addBytes.length - 1] & 0xff);
                                                rcuLight.setCurState(getDatas.addBytes[getDatas.addBytes.length - 2] & 0xff);
                                                rcuLight.setLittleType(9);
                                                rcuLightList.add(rcuLight);
                                                devicesDataList.get(i).getAppliancesInfoList().get(j).setPhysicsChannelNum(getDatas.addBytes[getDatas.addBytes.length - 1] & 0xff);
                                                devicesDataList.get(i).getAppliancesInfoList().get(j).setCurState(getDatas.addBytes[getDatas.addBytes.length - 2] & 0xff);
                                                devicesDataList.get(i).getAppliancesInfoList().get(j).setIntCurState(getDatas.addBytes[getDatas.addBytes.length - 2] & 0xff);
                                                break;
                                            case 0x0A: //rcu3.0
                                                //最后一个字节为物理回路号，倒数第二个字节为状态
                                                RcuLight rcu2Light = new RcuLight();
                                                rcu2Light.setPhysicsChanelNum(getDatas.addBytes[getDatas.addBytes.length - 1] & 0xff);
                                                rcu2Light.setCurState(getDatas.addBytes[getDatas.addBytes.length - 2] & 0xff);
                                                rcu2Light.setLittleType(10);
                                                rcuLightList.add(rcu2Light);
                                                devicesDataList.get(i).getAppliancesInfoList().get(j).setPhysicsChannelNum(getDatas.addBytes[getDatas.addBytes.length - 1] & 0xff);
                                                devicesDataList.get(i).getAppliancesInfoList().get(j).setCurState(getDatas.addBytes[getDatas.addBytes.length - 2] & 0xff);
                                                devicesDataList.get(i).getAppliancesInfoList().get(j).setIntCurState(getDatas.addBytes[getDatas.addBytes.length - 2] & 0xff);
                                                break;
                                        }
                                        break;
                                    case 0x02://窗帘
                                        int curState;
                                        switch (infos.get(j).getLittleType()) {
                                            case 0x00: //传统窗帘
                                                // Position byte 25 is read only when present, with 1
                                                // normalized to 0 and 99 to 100. A shorter packet
                                                // leaves the earlier state in place.
                                                if (getDatas.addBytes.length > 25) {
                                                    curState = getDatas.addBytes[25] & 0xff;
                                                    if (curState == 1) curState = 0;
                                                    else if (curState == 99) curState = 100;
                                                    devicesDataList.get(i).getAppliancesInfoList().get(j).setCurState(curState);
                                                    devicesDataList.get(i).getAppliancesInfoList().get(j).setIntCurState(curState);
                                                }
                                                break;
                                            case 0x01://路牌
                                                if (getDatas.addBytes.length > 23) {
                                                    curState = getDatas.addBytes[23] & 0xff;
                                                    if (curState == 1) curState = 0;
                                                    else if (curState == 99) curState = 100;
                                                    devicesDataList.get(i).getAppliancesInfoList().get(j).setCurState(curState);
                                                    devicesDataList.get(i).getAppliancesInfoList().get(j).setIntCurState(curState);
                                                }
                                                break;
                                            case 0x02: //通讯窗帘
                                                devicesDataList.get(i).getAppliancesInfoList().get(j).setCurState(getDatas.addBytes[getDatas.addBytes.length - 1] & 0xff);
                                                devicesDataList.get(i).getAppliancesInfoList().get(j).setIntCurState(getDatas.addBytes[getDatas.addBytes.length - 1] & 0xff);
                                                break;
                                        }
                                        break;
                                    case 0x05://通用
                                        // A packet of 26 bytes or more carries the state at byte
                                        // 24 and a channel number at byte 25, which overwrites the
                                        // stored one. Shorter packets use the last byte as state.
                                        if (getDatas.addBytes.length >= 26) {
                                            curState = getDatas.addBytes[24] & 0xff;
                                            devicesDataList.get(i).getAppliancesInfoList().get(j).setChannelNum(getDatas.addBytes[25] & 0xff);
                                        } else {
                                            curState = getDatas.addBytes[getDatas.addBytes.length - 1] & 0xff;
                                        }
                                        devicesDataList.get(i).getAppliancesInfoList().get(j).setCurState(curState);
                                        devicesDataList.get(i).getAppliancesInfoList().get(j).setIntCurState(curState);
                                        break;
                                    case 0x07://HTTAC等 通用模式的空调
                                        switch (infos.get(j).getLittleType()) {
                                            // Everything from byte 23 on becomes the state array.
                                            // A 30-byte packet gives 7 bytes, and exactly 23 bytes
                                            // gives an empty array.
                                            case 0x00: //商用空调第22位不是通道 第23位才是 所以
                                                if (getDatas.addBytes.length >= 23) {
                                                    byte[] hvacBytes = new byte[getDatas.addBytes.length - 23];
                                                    for (int ii = 23; ii < getDatas.addBytes.length; ii++) {
                                                        hvacBytes[ii - 23] = getDatas.addBytes[ii];
                                                    }
                                                    devicesDataList.get(i).getAppliancesInfoList().get(j).setArrCurState(hvacBytes);
                                                }
                                                break;
                                            // The array is sized length minus 23 but filled from
                                            // index 24 on, so its final slot stays 0. A 30-byte
                                            // packet gives 7 slots, 6 copied.
                                            case 0x03: //住宅空调第23是通道 22是模块控制类型
                                                if (getDatas.addBytes.length >= 23) {
                                                    byte[] newBytes = new byte[getDatas.addBytes.length - 24 + 1];
                                                    for (int iii = 24; iii < getDatas.addBytes.length; iii++) {
                                                        newBytes[iii - 24] = getDatas.addBytes[iii];
                                                    }
                                                    devicesDataList.get(i).getAppliancesInfoList().get(j).setArrCurState(newBytes);
                                                }
                                                break;
                                        }
                                        break;
                                    case 0x0C://逻辑场景
                                    case 0x11: //通用逻辑场景
                                        LogicMode logicMode = new LogicMode();
                                        // For scene channels the last two bytes are area and
                                        // scene. The LogicMode is replaced, not edited.
                                        logicMode.setAreaNum(getDatas.addBytes[getDatas.addBytes.length - 2] & 0xff);//倒数第二个字节为区号
                                        logicMode.setAreaSceneNum(getDatas.addBytes[getDatas.addBytes.length - 1] & 0xff);//最后一个字节为场景号
                                        devicesDataList.get(i).getAppliancesInfoList().get(j).setLogicMode(logicMode);
                                        break;
                                    default:
                                        HDLLog.I("未找到此类型设备：" + infos.get(j).getBigType());
                                        break;
                                }
                                // Bookkeeping for the remark sweep. The first reply for a channel
                                // marks its entry and requests the next remark. A repeat reply
                                // scans the list and requests again at the first entry still
                                // waiting, or only logs when every entry has answered.
                                int remarkCount = listRemarks.size();
                                for (int remarkIndex = 0; remarkIndex < remarkCount; remarkIndex++) {
                                    if (listRemarks.get(remarkIndex).getAppliancesInfo().getDeviceSubnetID() == getDatas.sourceSubnetID &&
                                            listRemarks.get(remarkIndex).getAppliancesInfo().getDeviceDeviceID() == getDatas.sourceDeviceID &&
                                            listRemarks.get(remarkIndex).getAppliancesInfo().getBigType() == (getDatas.addBytes[0] & 0xff) &&
                                            listRemarks.get(remarkIndex).getAppliancesInfo().getLittleType() == (getDatas.addBytes[1] & 0xff) &&
                                            listRemarks.get(remarkIndex).getAppliancesInfo().getChannelNum() == (getDatas.addBytes[2] & 0xff)) {
                                        // A repeat reply for a channel already marked means a
                                        // request was answered twice. The scan below decides
                                        // whether any channel is still waiting.
                                        if (listRemarks.get(remarkIndex).isCallBack()) {
                                            int checkCount = listRemarks.size();
                                            for (int checkIndex = 0; checkIndex < checkCount; checkIndex++) {
                                                if (listRemarks.get(checkIndex).isCallBack()) {
                                                    // Reached only when every entry before the last has
                                                    // answered, so the filter message means the whole
                                                    // list has answered.
                                                    if (checkIndex == (checkCount - 1)) { //是否列表中所有都已加载完毕
                                                        HDLLog.I("收到备注命令，已存在此设备备注，过滤");
                                                        break;
                                                    }
                                                } else {
                                                    HDLLog.I("不存在的设备备注，再次搜索备注。设备：子网号：" + listRemarks.get(remarkIndex).getAppliancesInfo().getDeviceSubnetID() +
                                                            "设备号：" + listRemarks.get(remarkIndex).getAppliancesInfo().getDeviceDeviceID() +
                                                            "回路号" + listRemarks.get(remarkIndex).getAppliancesInfo().getChannelNum() +
                                                            "备注：" + listRemarks.get(remarkIndex).getAppliancesInfo().getRemarks());
                                                    //还有未返回备注的回路 重新请求
                                                    HandleSearch.getDevRemarks();
                                                    break;
                                                }
                                            }
                                        } else {
                                            HDLLog.I("返回备注设备：子网号：" + listRemarks.get(remarkIndex).getAppliancesInfo().getDeviceSubnetID() +
                                                    ",设备号：" + listRemarks.get(remarkIndex).getAppliancesInfo().getDeviceDeviceID() +
                                                    ",回路号" + listRemarks.get(remarkIndex).getAppliancesInfo().getChannelNum() +
                                                    ",备注：" + listRemarks.get(remarkIndex).getAppliancesInfo().getRemarks());
                                            // The flag must be set before requesting again, so
                                            // that the request round does not count this channel
                                            // as still waiting.
                                            listRemarks.get(remarkIndex).setCallBack(true);
                                            //请求下一个回路的备注
                                            HandleSearch.getDevRemarks();
                                            break;
                                        }
                                        break;
                                    }
                                }
                                return;
                            }
                }
            }
        }
    }


    /**
     * 广播修改设备备注
     *
     * @param getDatas
     */
    private static void handleModuleUpdateRemarkData(UdpDataBean getDatas) {
        //模块主动返回更改成功
        if (getDatas.desSubnetID == Crc.localSubnetID && getDatas.desDeviceID == Crc.localDeviceID) {
            isUpdateRemarkSuccess = true;
            EventBus.getDefault().post(new UpdateRemarkFeedBackEvent(true));
        }
    }


    /**
     * 处理设备状态数据
     *
     * @param getDatas
     */
    private static void handleStateData(UdpDataBean getDatas) {
        if (getDatas.addBytes.length < 5) {
            return;
        }
        int len = devicesDataList.size();
        for (int i = 0; i < len; i++) {
            if (devicesDataList.get(i).getSourceSubnetID() == getDatas.sourceSubnetID &&
                    devicesDataList.get(i).getSourceDeviceID() == getDatas.sourceDeviceID) {
                List<AppliancesInfo> infos = devicesDataList.get(i).getAppliancesInfoList();
                int len2 = infos.size();
                for (int j = 0; j < len2; j++) {
                    switch (devicesDataList.get(i).getAppliancesInfoList().get(j).getBigType()) {
                        case 0x05:  //传感器
                            isGetDeviceStateSuccess = true;
                            AppliancesInfo sensorInfo = devicesDataList.get(i).getAppliancesInfoList().get(j);
                            // DataConverseUtil.byte2Float turns the four bytes into the value.
                            // intCurState keeps only the truncated integer part, so 23.7 is stored
                            // as 23.
                            float value = DataConverseUtil.byte2Float(Arrays.copyOfRange(getDatas.addBytes, 5, 9));
                            devicesDataList.get(i).getAppliancesInfoList().get(j).setCurState(value);
                            devicesDataList.get(i).getAppliancesInfoList().get(j).setIntCurState((int) value);
                            sensorInfo.setCurState(value);
                            String unite = "";
                            // The unit table is keyed on device type. An unlisted type yields the
                            // unknown-unit text, while a listed type whose byte 4 has no case
                            // keeps the empty string. handleSensorBroadcastStateData holds an
                            // identical table, so edit both together.
                            switch (sensorInfo.getDeviceType()) {
                                case 0x259:
                                    unite = "";
                                    break;
                                case 0x25A:
                                    unite = "";
                                    break;
                                case 0x25B:
                                    // Byte 4 is compared as a signed byte. Zero selects Celsius
                                    // and any other value Fahrenheit.
                                    if (getDatas.addBytes[4] == 0x00)
                                        unite = "°C";
                                    else unite = "°F";
                                    break;
                                case 0x25C:
                                    unite = "%";
                                    break;
                                case 0x25D:
                                    unite = "LUX";
                                    break;
                                case 0x25E:
                                    unite = "";
                                    break;
                                case 0x25F:
                                    switch (getDatas.addBytes[4]) {
                                        case 0x00:
                                            unite = "mg/m3";
                                            break;
                                        case 0x01:
                                            unite = "ppm";
                                            break;
                                        case 0x02:
                                            unite = "μm";
                                            break;
                                    }
                                    break;
                                case 0x260:
                                    switch (getDatas.addBytes[4]) {
                                        case 0x00:
                                            unite = "mg/m3";
                                            break;
                                        case 0x01:
                                            unite = "ppm";
                                            break;
                                    }
                                    break;
                                case 0x261:
                                    unite = "ppm";
                                    break;
                                case 0x262:
                                    unite = "ppm";
                                    break;
                                case 0x263:
                                    unite = "ppm";
                                    break;
                                case 0x264:
                                    unite = "";
                                    break;
                                case 0x265:
                                    unite = "m/s";
                                    break;
                                case 0x266:
                                    unite = "Pa";
                                    break;
                                case 0x267:
                                    unite = "";
                                    break;
                                case 0x268:
                                    unite = "Pa";
                                    break;
                                case 0x269:
                                    unite = "mm";
                                    break;
                                case 0x26A:
                                    switch (getDatas.addBytes[4]) {
                                        case 0x00:
                                            unite = "无雨";
                                            break;
                                        case 0x01:
                                            unite = "小雨";
                                            break;
                                        case 0x02:
                                            unite = "大雨";
                                            break;
                                    }
                                    break;
                                case 0x26B:
                                    unite = "KG";
                                    break;
                                case 0x26C:
                                    unite = "mm";
                                    break;
                                case 0x26D:
                                    unite = "m/s";
                                    break;
                                case 0x26E:
                                    unite = "mm";
                                    break;
                                case 0x26F:
                                    switch (getDatas.addBytes[4]) {
                                        case 0x00:
                                            unite = "V";
                                            break;
                                        case 0x01:
                                            unite = "μV";
                                            break;
                                    }
                                    break;
                                case 0x270:
                                    switch (getDatas.addBytes[4]) {
                                        case 0x00:
                                            unite = "A";
                                            break;
                                        case 0x01:
                                            unite = "μA";
                                            break;
                                    }
                                    break;
                                case 0x271:
                                    unite = "W";
                                    break;
                                case 0x272:
                                    unite = "";
                                    break;
                                case 0x273:
                                    unite = "";
                                    break;
                                case 0x274:
                                    unite = "";
                                    break;
                                default:
                                    unite = "未知单位";
                                    break;
                            }
                            HDLLog.I("发送传感器通知更新");
                            // The SensorStateBackInfo object itself is posted as the event, not
                            // wrapped in another event class.
                            EventBus.getDefault().post(new SensorStateBackInfo(sensorInfo, true, unite));
                            break;
                        default:
                            HDLLog.I("handle state 没有找到匹配类型");
                            break;
                    }
                }
                break;
            }
        }
    }
    /**
     * Unlike handleStateData, it matches the channel by big type 0x05, little type in byte 1 and
     * channel in byte 2, and stops at the first match. Bytes 5..8 are decoded the same way, with
     * zero padding for short packets. The else branch logs once per non-matching channel checked
     * before the match.
     */
    private static void handleSensorBroadcastStateData(UdpDataBean getDatas) {
        if (getDatas.addBytes.length < 5) {
            return;
        }
        int len = devicesDataList.size();
        for (int i = 0; i < len; i++) {
            if (devicesDataList.get(i).getSourceSubnetID() == getDatas.sourceSubnetID &&
                    devicesDataList.get(i).getSourceDeviceID() == getDatas.sourceDeviceID) {
                List<AppliancesInfo> infos = devicesDataList.get(i).getAppliancesInfoList();
                int len2 = infos.size();
                for (int j = 0; j < len2; j++) {
                    if (infos.get(j).getBigType() == 0x05 && infos.get(j).getLittleType() == (getDatas.addBytes[1] & 0xff) && infos.get(j).getChannelNum() == (getDatas.addBytes[2] & 0xff)) {
                        isGetDeviceStateSuccess = true;
                        AppliancesInfo sensorInfo = devicesDataList.get(i).getAppliancesInfoList().get(j);
                        float value = DataConverseUtil.byte2Float(Arrays.copyOfRange(getDatas.addBytes, 5, 9));
                        devicesDataList.get(i).getAppliancesInfoList().get(j).setCurState(value);
                        devicesDataList.get(i).getAppliancesInfoList().get(j).setIntCurState((int) value);
                        sensorInfo.setCurState(value);
                        String unite = "";
                        switch (sensorInfo.getDeviceType()) {
                            case 0x259:
                                unite = "";
                                break;
                            case 0x25A:
                                unite = "";
                                break;
                            case 0x25B:
                                if (getDatas.addBytes[4] == 0x00)
                                    unite = "°C";
                                else unite = "°F";
                                break;
                            case 0x25C:
                                unite = "%";
                                break;
                            case 0x25D:
                                unite = "LUX";
                                break;
                            case 0x25E:
                                unite = "";
                                break;
                            case 0x25F:
                                switch (getDatas.addBytes[4]) {
                                    case 0x00:
                                        unite = "mg/m3";
                                        break;
                                    case 0x01:
                                        unite = "ppm";
                                        break;
                                    case 0x02:
                                        unite = "μm";
                                        break;
                                }
                                break;
                            case 0x260:
                                switch (getDatas.addBytes[4]) {
                                    case 0x00:
                                        unite = "mg/m3";
                                        break;
                                    case 0x01:
                                        unite = "ppm";
                                        break;
                                }
                                break;
                            case 0x261:
                                unite = "ppm";
                                break;
                            case 0x262:
                                unite = "ppm";
                                break;
                            case 0x263:
                                unite = "ppm";
                                break;
                            case 0x264:
                                unite = "";
                                break;
                            case 0x265:
                                unite = "m/s";
                                break;
                            case 0x266:
                                unite = "Pa";
                                break;
                            case 0x267:
                                unite = "";
                                break;
                            case 0x268:
                                unite = "Pa";
                                break;
                            case 0x269:
                                unite = "mm";
                                break;
                            case 0x26A:
                                switch (getDatas.addBytes[4]) {
                                    case 0x00:
                                        unite = "无雨";
                                        break;
                                    case 0x01:
                                        unite = "小雨";
                                        break;
                                    case 0x02:
                                        unite = "大雨";
                                        break;
                                }
                                break;
                            case 0x26B:
                                unite = "KG";
                                break;
                            case 0x26C:
                                unite = "mm";
                                break;
                            case 0x26D:
                                unite = "m/s";
                                break;
                            case 0x26E:
                                unite = "mm";
                                break;
                            case 0x26F:
                                switch (getDatas.addBytes[4]) {
                                    case 0x00:
                                        unite = "V";
                                        break;
                                    case 0x01:
                                        unite = "μV";
                                        break;
                                }
                                break;
                            case 0x270:
                                switch (getDatas.addBytes[4]) {
                                    case 0x00:
                                        unite = "A";
                                        break;
                                    case 0x01:
                                        unite = "μA";
                                        break;
                                }
                                break;
                            case 0x271:
                                unite = "W";
                                break;
                            case 0x272:
                                unite = "";
                                break;
                            case 0x273:
                                unite = "";
                                break;
                            case 0x274:
                                unite = "";
                                break;
                            default:
                                unite = "未知单位";
                                break;
                        }
                        HDLLog.I("发送传感器通知更新");
                        EventBus.getDefault().post(new SensorStateBackInfo(sensorInfo, true, unite));
                        break;
                    }else{
                        HDLLog.I("handle state 没有找到匹配类型");
                    }
                }
                break;
            }
        }
    }

    /**
     * 处理灯光模块状态
     *
     * @param getDatas
     */
    private static void handleLightStateData(UdpDataBean getDatas) {
        int len = devicesDataList.size();
        for (int i = 0; i < len; i++) {
            if (devicesDataList.get(i).getSourceSubnetID() == getDatas.sourceSubnetID &&
                    devicesDataList.get(i).getSourceDeviceID() == getDatas.sourceDeviceID) {
                List<AppliancesInfo> infos = devicesDataList.get(i).getAppliancesInfoList();
                int len2 = infos.size();
                for (int j = 0; j < len2; j++) {
                    if (infos.get(j).getBigType() == 0x01) //大类标示
                    {
                        // Stops at the first light channel whose byte lies past the packet's end,
                        // so an empty or one-byte packet updates nothing and posts nothing.
                        if (getDatas.addBytes.length <= j + 1) {
                            break;
                        }
                        isGetDeviceStateSuccess = true;
                        devicesDataList.get(i).getAppliancesInfoList().get(j).setCurState(getDatas.addBytes[j + 1] & 0xff);
                        devicesDataList.get(i).getAppliancesInfoList().get(j).setIntCurState(getDatas.addBytes[j + 1] & 0xff);
                        EventBus.getDefault().post(new DeviceStateEvent(devicesDataList.get(i).getAppliancesInfoList().get(j), true));
                    } else {
                        HDLLog.I("handleLightStateData 没有找到匹配类型");
                    }
                }
                break;
            }
        }
    }

    /**
     * 处理窗帘模块状态广播
     *
     * @param getDatas
     */
    private static void handleCurtainBroadcastStateData(UdpDataBean getDatas) {
        int len = devicesDataList.size();
        for (int i = 0; i < len; i++) { //遍历模块列表
            if (devicesDataList.get(i).getSourceSubnetID() == getDatas.sourceSubnetID &&
                    devicesDataList.get(i).getSourceDeviceID() == getDatas.sourceDeviceID) { //找到子网号与设备号相等的模块
                List<AppliancesInfo> infos = devicesDataList.get(i).getAppliancesInfoList(); //当前模块 所有的回路
                int len2 = infos.size();
                for (int j = 0; j < len2; j++) {
                    if (infos.get(j).getBigType() == 0x02 && infos.get(j).getDeviceType() == 203)//窗帘 //大类标示
                    {
                        // A packet with fewer bytes than channels stops at the first channel that
                        // has no byte.
                        if ((getDatas.addBytes.length - 1) < j) {
                            break;
                        }
                        int state = 0;
                        switch (getDatas.addBytes[j] & 0xff) {
                            case 0: //开
                                state = -1;
                                break;
                            case 1://关
                                state = -2;
                                break;
                            case 2: //停止
                                state = -3;
                                break;
                            default:
                                state = 0;
                                break;
                        }
                        devicesDataList.get(i).getAppliancesInfoList().get(j).setCurState(getDatas.addBytes[j] & 0xff);
                        devicesDataList.get(i).getAppliancesInfoList().get(j).setIntCurState(getDatas.addBytes[j] & 0xff);
                        //回路中已经赋值状态，所以这里单独处理
                        AppliancesInfo curtainInfo = devicesDataList.get(i).getAppliancesInfoList().get(j);
                        curtainInfo.setCurState(state);
                        EventBus.getDefault().post(new DeviceStateEvent(curtainInfo, true));
                    } else {
                        HDLLog.I("CurtainBroadcastState 没有找到匹配类型");
                    }
                }
                break;
            }
        }
    }

    /**
     * 处理窗帘模块状态
     *
     * @param getDatas
     */
    private static void handleCurtainStateData(UdpDataBean getDatas) {
        if (getDatas.addBytes.length < 2) {
            return;
        }
        int len = devicesDataList.size();
        for (int i = 0; i < len; i++) { //遍历模块列表
            if (devicesDataList.get(i).getSourceSubnetID() == getDatas.sourceSubnetID &&
                    devicesDataList.get(i).getSourceDeviceID() == getDatas.sourceDeviceID) { //找到子网号与设备号相等的模块
                List<AppliancesInfo> infos = devicesDataList.get(i).getAppliancesInfoList(); //当前模块 所有的回路
                int len2 = infos.size();
                for (int j = 0; j < len2; j++) {
                    if (infos.get(j).getBigType() == 0x02)//窗帘 //大类标示
                    {
                        int state = 0;
                        if (infos.get(j).getDeviceType() == 203)
                        {
                            if (infos.get(j).getChannelNum() == (getDatas.addBytes[0] & 0xff)) {
                                switch (getDatas.addBytes[1] & 0xff) {
                                    case 0: //开
                                        state = -1;
                                        break;
                                    case 1://关
                                        state = -2;
                                        break;
                                    case 2: //停止
                                        state = -3;
                                        break;
                                    default:
                                        state = 0;
                                        break;
                                }
                                isGetDeviceStateSuccess = true;
                                devicesDataList.get(i).getAppliancesInfoList().get(j).setCurState(getDatas.addBytes[1] & 0xff);
                                devicesDataList.get(i).getAppliancesInfoList().get(j).setIntCurState(getDatas.addBytes[1] & 0xff);
                                //回路中已经赋值状态，所以这里单独处理
                                AppliancesInfo curtainInfo = devicesDataList.get(i).getAppliancesInfoList().get(j);
                                curtainInfo.setCurState(state);
                                EventBus.getDefault().post(new DeviceStateEvent(curtainInfo, true));
                                break;
                            }
                        }
                        if (infos.get(j).getDeviceType() == 201 ||
                                infos.get(j).getDeviceType() == 202) { //统一处理窗帘
                            //新版中通道为17...
                            if ((getDatas.addBytes[0] & 0xff) >= 0x11 && (getDatas.addBytes[0] & 0xff) - 0x10 == infos.get(j).getChannelNum()) {
                                // Position normalization mirrors the control reply. A raw 99 gives
                                // curState 100 while intCurState keeps 99, because the raw byte is
                                // written first and curState is overwritten below.
                                state = (getDatas.addBytes[1] & 0xff); //0-100
                                if (state == 1) state = 0;
                                if (state == 99) state = 100;
                                isGetDeviceStateSuccess = true;
                                devicesDataList.get(i).getAppliancesInfoList().get(j).setCurState(getDatas.addBytes[1] & 0xff);
                                devicesDataList.get(i).getAppliancesInfoList().get(j).setIntCurState(getDatas.addBytes[1] & 0xff);
                                //回路中已经赋值状态，所以这里单独处理
                                AppliancesInfo curtainInfo = devicesDataList.get(i).getAppliancesInfoList().get(j);
                                curtainInfo.setCurState(state);
                                EventBus.getDefault().post(new DeviceStateEvent(curtainInfo, true));
                                break;
                            }
                            // Reached only when the newer-numbering test failed, so byte 0 is
                            // treated as the channel number itself.
                            if ((getDatas.addBytes[0] & 0xff) == (infos.get(j).getChannelNum())) {
                                switch (getDatas.addBytes[1] & 0xff) {
                                    case 0: //开
                                        state = -1;
                                        break;
                                    case 1://关
                                        state = -2;
                                        break;
                                    case 2: //停止
                                        state = -3;
                                        break;
                                    default:
                                        state = 0;
                                        break;
                                }
                                isGetDeviceStateSuccess = true;
                                devicesDataList.get(i).getAppliancesInfoList().get(j).setCurState(getDatas.addBytes[1] & 0xff);
                                devicesDataList.get(i).getAppliancesInfoList().get(j).setIntCurState(getDatas.addBytes[1] & 0xff);
                                //回路中已经赋值状态，所以这里单独处理
                                AppliancesInfo curtainInfo = devicesDataList.get(i).getAppliancesInfoList().get(j);
                                curtainInfo.setCurState(state);
                                EventBus.getDefault().post(new DeviceStateEvent(curtainInfo, true));
                                break;
                            }
                        }
                    } else {
                        HDLLog.I("handleCurtainStateData 没有找到匹配类型");
                    }
                }
                break;
            }
        }
    }

    /**
     * 处理空调数据
     *
     * @param getDatas
     */
    private static void handleAirStateData(UdpDataBean getDatas) {
        if (getDatas.addBytes.length < 2) {
            return;
        }
        int len = devicesDataList.size();
        for (int i = 0; i < len; i++) { //遍历模块列表
            if (devicesDataList.get(i).getSourceSubnetID() == getDatas.sourceSubnetID &&
                    devicesDataList.get(i).getSourceDeviceID() == getDatas.sourceDeviceID) { //找到子网号与设备号相等的模块
                List<AppliancesInfo> infos = devicesDataList.get(i).getAppliancesInfoList(); //当前模块 所有的回路
                int len2 = infos.size();
                for (int j = 0; j < len2; j++) {
                    if ((infos.get(j).getBigType() == 0x07)//通用空调
                            && (infos.get(j).getDeviceType() == 0x130)) //标示码
                    {
                        isGetDeviceStateSuccess = true;
                        AppliancesInfo appliancesInfo = devicesDataList.get(i).getAppliancesInfoList().get(j);
                        byte[] airBytes = appliancesInfo.getArrCurState();
                        if (airBytes == null) airBytes = new byte[4];
                        switch (getDatas.addBytes[0]&0xff) {
                            case 0x03:
                                airBytes[0] = getDatas.addBytes[1];
                                break;
                            case 0x04://温度
                            case 0x07://增大温度
                            case 0x08://减少温度
                            case 0x13: //直接返回温度
                                // The length checks cover a shorter array stored earlier, such as
                                // the two-byte pairs handleLogicAir leaves behind. Without them,
                                // slots 2 and 3 would be out of range.
                                if (airBytes.length > 2) airBytes[2] = getDatas.addBytes[1];
                                break;
                            case 0x05://风扇
                                if (airBytes.length > 3) airBytes[3] = getDatas.addBytes[1];
                                break;
                            case 0x06://模式
                                airBytes[1] = getDatas.addBytes[1];
                                break;
                            default:
                                break;
                        }
                        devicesDataList.get(i).getAppliancesInfoList().get(j).setArrCurState(airBytes);
                        // 0x09 and 0x0a change no slot here and post no event, though the array is
                        // still written back.
                        if ((getDatas.addBytes[0] & 0xff) != 0x09 && (getDatas.addBytes[0] & 0xff) != 0x0a) //如果是增大和减少数据暂时不回调
                            EventBus.getDefault().post(new DeviceStateEvent(appliancesInfo, true));
                    } else {
                        HDLLog.I("handleAirStateData 没有找到匹配类型");
                    }
                }
                break;
            }
        }
    }

    /**
     * 处理逻辑数据
     *
     * @param getDatas
     */
    private static void handleLOGICStateData(UdpDataBean getDatas) {
        if (getDatas.addBytes.length < 2) {
            return;
        }
        int len = devicesDataList.size();
        for (int i = 0; i < len; i++) {
            if (devicesDataList.get(i).getSourceSubnetID() == getDatas.sourceSubnetID &&
                    devicesDataList.get(i).getSourceDeviceID() == getDatas.sourceDeviceID) {
                List<AppliancesInfo> infos = devicesDataList.get(i).getAppliancesInfoList();
                int len2 = infos.size();
                for (int j = 0; j < len2; j++) {
                    if ((infos.get(j).getBigType() == 0x0C || (infos.get(j).getBigType() == 0x11)) //通用逻辑和逻辑
                            && infos.get(j).getLogicMode().getAreaNum() == (getDatas.addBytes[0] & 0xff)) {
                        AppliancesInfo sceneInfo = infos.get(j);
                        LogicMode logicMode = new LogicMode();
                        logicMode.setAreaNum(getDatas.addBytes[0] & 0xff);
                        logicMode.setAreaSceneNum(getDatas.addBytes[1] & 0xff);
                        sceneInfo.setLogicMode(logicMode);
                        LogicCtrlBackInfo logicCtrlBackInfo = new LogicCtrlBackInfo();
                        logicCtrlBackInfo.setAppliancesInfo(sceneInfo);
                        logicCtrlBackInfo.setAreaNum(getDatas.addBytes[0] & 0xff);
                        logicCtrlBackInfo.setSceneNum(getDatas.addBytes[1] & 0xff);
                        isGetDeviceStateSuccess = true;
                        EventBus.getDefault().post(new LogicFeedBackEvent(logicCtrlBackInfo, true));
                        break;
                    } else {
                        HDLLog.I("handleLOGICStateData 没有找到匹配类型");
                    }
                }
                break;
            }
        }
    }

    /**
     * 处理布防旁防数据
     *
     * @param getDatas
     */
    private static void handleSecurityStateData(UdpDataBean getDatas) {
        if (getDatas.addBytes.length < 1) {
            return;
        }
        int len = devicesDataList.size();
        for (int i = 0; i < len; i++) {
            if (devicesDataList.get(i).getSourceSubnetID() == getDatas.sourceSubnetID &&
                    devicesDataList.get(i).getSourceDeviceID() == getDatas.sourceDeviceID) {
                List<AppliancesInfo> infos = devicesDataList.get(i).getAppliancesInfoList();
                int len2 = infos.size();
                for (int j = 0; j < len2; j++) {
                    if (infos.get(j).getBigType() == 0x0A && infos.get(j).getDeviceType() == 1001 && infos.get(j).getChannelNum() == (getDatas.addBytes[0] & 0xff)) {
                        if (getDatas.addBytes.length >= 2) {
                            isGetDeviceStateSuccess = true;
                            devicesDataList.get(i).getAppliancesInfoList().get(j).setArrCurState(getDatas.addBytes);
                            EventBus.getDefault().post(new DeviceStateEvent(devicesDataList.get(i).getAppliancesInfoList().get(j), true));
                            break;
                        } else {
                            isGetDeviceStateSuccess = true;
                            EventBus.getDefault().post(new DeviceStateEvent(devicesDataList.get(i).getAppliancesInfoList().get(j), false));
                            HDLLog.I("handleSecurityStateData 返回addBytes数据异常");
                            break;
                        }
                    } else {
                        HDLLog.I("handleSecurityStateData 没有找到匹配类型");
                    }
                }
                break;
            }
        }
    }

    /**
     * 处理HVAC数据
     *
     * @param getDatas
     */
    private static void handleHVACStateData(UdpDataBean getDatas) {
        if (getDatas.addBytes.length < 1) {
            return;
        }
        int len = devicesDataList.size();
        for (int i = 0; i < len; i++) {
            if (devicesDataList.get(i).getSourceSubnetID() == getDatas.sourceSubnetID &&
                    devicesDataList.get(i).getSourceDeviceID() == getDatas.sourceDeviceID) {
                List<AppliancesInfo> infos = devicesDataList.get(i).getAppliancesInfoList();
                int len2 = infos.size();
                for (int j = 0; j < len2; j++) {
                    if (infos.get(j).getBigType() == 0x07 && infos.get(j).getDeviceType() == 0x12d && infos.get(j).getChannelNum() == (getDatas.addBytes[0] & 0xff)) {
                        isGetDeviceStateSuccess = true;
                        devicesDataList.get(i).getAppliancesInfoList().get(j).setArrCurState(getDatas.addBytes);
                        EventBus.getDefault().post(new DeviceStateEvent(devicesDataList.get(i).getAppliancesInfoList().get(j), true));
                        break;
                    } else {
                        HDLLog.I("handleHVACStateData 没有找到匹配类型");
                    }
                }
                break;
            }
        }
    }

    //IO模块广播
    private static void handleDryContactBroadcastStateData(UdpDataBean getDatas) {
        if (getDatas.addBytes.length < 2) {
            return;
        }
        int len = devicesDataList.size();
        for (int i = 0; i < len; i++) {
            if (devicesDataList.get(i).getSourceSubnetID() == getDatas.sourceSubnetID &&
                    devicesDataList.get(i).getSourceDeviceID() == getDatas.sourceDeviceID) {
                List<AppliancesInfo> infos = devicesDataList.get(i).getAppliancesInfoList();
                int len2 = infos.size();
                for (int j = 0; j < len2; j++) {
                    if (infos.get(j).getBigType() == 0x05 && infos.get(j).getChannelNum() == (getDatas.addBytes[1] & 0xff)) {
                        if (getDatas.addBytes.length >= 3) {
                            isGetDeviceStateSuccess = true;
                            int state = getDatas.addBytes[2] & 0xff;
                            // Only intCurState is written, and the state also travels in the event
                            // itself.
                            devicesDataList.get(i).getAppliancesInfoList().get(j).setIntCurState(state);
                            EventBus.getDefault().post(new DryContactSensorBackEvent(devicesDataList.get(i).getAppliancesInfoList().get(j), true,state));
                            break;
                        } else {
                            isGetDeviceStateSuccess = true;
                            EventBus.getDefault().post(new DryContactSensorBackEvent(devicesDataList.get(i).getAppliancesInfoList().get(j), false));
                            HDLLog.I("DryContac 返回addBytes数据异常");
                            break;
                        }
                    }
                }
                break;
            }
        }
    }


    /**
     * Needs 25 bytes: byte 2 is the channel, bytes 3..22 the remark, and 23 and 24 the area and
     * scene. The inner break stops at the first channel match, but the outer loop keeps checking
     * later modules.
     */
    private static void handleLogicData(UdpDataBean getDatas) {
        if (getDatas.addBytes.length < 25) {
            return;
        }
        int len = devicesDataList.size();
        for (int i = 0; i < len; i++) {
            if (devicesDataList.get(i).getSourceSubnetID() == getDatas.sourceSubnetID &&
                    devicesDataList.get(i).getSourceDeviceID() == getDatas.sourceDeviceID) {
                List<AppliancesInfo> infos = devicesDataList.get(i).getAppliancesInfoList();
                int len2 = infos.size();
                for (int j = 0; j < len2; j++) {
                    if (devicesDataList.get(i).getAppliancesInfoList().get(j).getChannelNum() == (getDatas.addBytes[2] & 0xff)) {
                        LogicMode logicMode = new LogicMode();
                        logicMode.setAreaNum(getDatas.addBytes[23] & 0xff); //区号
                        logicMode.setAreaSceneNum(getDatas.addBytes[24] & 0xff); //场景号
                        byte[] remark = new byte[20];
                        System.arraycopy(getDatas.addBytes, 3, remark, 0, remark.length);
                        devicesDataList.get(i).getAppliancesInfoList().get(j).setRemarks(StringUtil.byte2String(remark));
                        devicesDataList.get(i).getAppliancesInfoList().get(j).setLogicMode(logicMode);
                        break;
                    }
                }
            }
        }
    }

    /**
     * With exactly four bytes, the warning ID is bytes 2 and 3 read big-endian, so 0x01 0x02 gives
     * 258. Any other length of three or more uses byte 2 alone. A second broadcast with the
     * WarningType for the two-byte value follows whenever four or more bytes exist. For a
     * five-byte packet with bytes 1 and 2 at indexes 2 and 3, the first event therefore carries 1
     * and the second broadcast 258.
     */
    private static void handleWarningData(UdpDataBean getDatas) {
        if (getDatas.addBytes.length < 3) {
            return;
        }
        int warningTypeId = 0x00;
        if (getDatas.addBytes.length == 4) {
            warningTypeId = (getDatas.addBytes[2] & 0xff) * 256 + (getDatas.addBytes[3] & 0xff);
            EventBus.getDefault().post(new WarningInfoEvent(warningTypeId));
            Intent warningIntent = new Intent();
            warningIntent.setAction("com.vallavel.action.WARNING");
            warningIntent.putExtra("HdlWarning", warningTypeId);
            // Sending the broadcast requires init to have stored viewContext.
            viewContext.sendBroadcast(warningIntent);
        } else {
            warningTypeId = getDatas.addBytes[2] & 0xff;
            EventBus.getDefault().post(new WarningInfoEvent(warningTypeId));
            Intent warningIntent = new Intent();
            warningIntent.setAction("com.vallavel.action.WARNING");
            warningIntent.putExtra("HdlWarning", warningTypeId);
            viewContext.sendBroadcast(warningIntent);
        }

        if (getDatas.addBytes.length >= 4) {
            Intent warningIntent = new Intent();
            warningIntent.setAction("com.vallavel.devices.warning");
            warningIntent.putExtra("HdlWarning", WarningType.getWarningType((getDatas.addBytes[2] & 0xff) * 256 + (getDatas.addBytes[3] & 0xff)));
            viewContext.sendBroadcast(warningIntent);
        }
    }

    /**
     * Acts on the first big type 0x09 channel of the matching module, which is parsed only if its
     * device type is 0x191. The method returns either way, so later channels of that type on the
     * module are never looked at.
     */
    private static void handleAudioData(UdpDataBean getDatas) {
        int len = devicesDataList.size();
        for (int i = 0; i < len; i++) {
            if (devicesDataList.get(i).getSourceSubnetID() == getDatas.sourceSubnetID &&
                    devicesDataList.get(i).getSourceDeviceID() == getDatas.sourceDeviceID) {
                List<AppliancesInfo> infos = devicesDataList.get(i).getAppliancesInfoList();
                int len2 = infos.size();
                for (int j = 0; j < len2; j++) {
                    if (infos.get(j).getBigType() == 0x09) {
                        if (infos.get(j).getDeviceType() == 0x191) {
                            HDLAudio.parseAudioData(getDatas, infos.get(j));
                        }
                        return;
                    }
                }
            }
        }
    }

    /**
     * 保存备注到本地数据库
     */
    public static boolean saveDevicesDataList() {
        try {
            Gson gson = new Gson();
            String jsonStr = gson.toJson(devicesDataList);
            SPUtils.setParam(viewContext, "devicedatalist", jsonStr);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 获取房间数据
     */
    public static List<DevicesData> getLocalDevicesDataList() {
        try {
            String getJsonStr = SPUtils.getParam(viewContext, "devicedatalist", "").toString();
            if (!TextUtils.isEmpty(getJsonStr)) {
                Gson gson = new Gson();
                devicesDataList = gson.fromJson(getJsonStr,
                        new TypeToken<List<DevicesData>>() {
                        }.getType());
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (devicesDataList == null) devicesDataList = new ArrayList<>();
        realDevicesDataList = new ArrayList<>(devicesDataList);
        setRemarkList();
        return devicesDataList;
    }

    /**
     * 赋值到list<ListRemarks> list
     */
    private static void setRemarkList() {
        listRemarks.clear();
        for (int j = 0; j < devicesDataList.size(); j++) {
            if (devicesDataList.get(j).getAppliancesInfoList().get(0).getBigType() != (0x09)) {
                int len = devicesDataList.get(j).getAppliancesInfoList().size();
                for (int i = 0; i < len; i++) {
                    ListRemarks listRemarksTemp = new ListRemarks();
                    listRemarksTemp.setCallBack(false);
                    listRemarksTemp.setAppliancesInfo(devicesDataList.get(j).getAppliancesInfoList().get(i));
                    listRemarks.add(listRemarksTemp); //add备注list
                }
            }
        }
    }
    /*
    ======================================MCU方法========================================================================
     */

    /**
     * 解析mcu数据
     */
    public static void HandleMCUData(MCUDataBean mMCUDataBean) {
        isMCUCtrlSuccess = true;
        switch (mMCUDataBean.command) {
            case 128:
            case 129:
            case 132:
                EventBus.getDefault().post(new MCUFeedBackEvent(mMCUDataBean, 0));
                break;
            case 130:
            case 131: //返回当前配置
                if (mMCUDataBean.receiveBytes.length > 5) { //<协议类型> <波特率> <起始位> <数据位> <校验位> <停止位>
                    MCUConfigurationBean mcuConfigurationBean = new MCUConfigurationBean();
                    mcuConfigurationBean.setMcuAgreementType(mMCUDataBean.receiveBytes[0] & 0xff); //协议类型
                    mcuConfigurationBean.setMcuBaudrate(mMCUDataBean.receiveBytes[1] & 0xff); //波特率
                    mcuConfigurationBean.setMcuStartBit(mMCUDataBean.receiveBytes[2] & 0xff); //起始位
                    mcuConfigurationBean.setMcuDataBit(mMCUDataBean.receiveBytes[3] & 0xff); //数据位
                    mcuConfigurationBean.setMcuCheckBit(mMCUDataBean.receiveBytes[4] & 0xff); //校验位
                    mcuConfigurationBean.setMcuStopBit(mMCUDataBean.receiveBytes[5] & 0xff); //停止位
                    mMCUDataBean.setMCUConfigurationBean(mcuConfigurationBean);
                    EventBus.getDefault().post(new MCUFeedBackEvent(mMCUDataBean, 0));
                } else
                    EventBus.getDefault().post(new MCUFeedBackEvent(mMCUDataBean, -2, "数据异常"));
                break;
            case 134: //控制总线数据
                if (mMCUDataBean.receiveBytes.length >0 && (mMCUDataBean.receiveBytes[0] & 0xff) == 0xF8) {
                    EventBus.getDefault().post(new MCUFeedBackEvent(mMCUDataBean, 0));
                }
                break;
            default:
                break;
        }
    }

    /**
     * 设置设备控制成功的状态
     * @param info
     * @param success
     */
    public static void setDeviceCtrlSuccessStateWithInfo(AppliancesInfo info,Boolean success){
        ctrlSuccessStateHashMap.put(info.getDeviceKey(),success);
    }


    /**
     * A key that was never recorded reads as false rather than null.
     */
    public static Boolean getDeviceCtrlSuccessStateWithInfo(AppliancesInfo info){
        Boolean success = ctrlSuccessStateHashMap.get(info.getDeviceKey());
        if (success == null) success = false;
        return success;
    }

    /**
     * 手动添加安防模块
     * @param mSubnetID
     * @param mDeviceID
     * @param mChannelNum
     * @param mRemarks
     * @return
     */
    public static boolean addSecurityDevicesManually(int mSubnetID,int mDeviceID,int mChannelNum,String mRemarks){
        return addDevicesManuallyWithoutSearching(10,0,mSubnetID,mDeviceID,mChannelNum ,mRemarks);
    }

    /**
     * 手动添加音频模块
     * @param mSubnetID
     * @param mDeviceID
     * @param mChannelNum
     * @param mRemarks
     * @return
     */
    public static boolean addAudioDevicesManually(int mSubnetID,int mDeviceID,int mChannelNum,String mRemarks){
        return addDevicesManuallyWithoutSearching(9,0,mSubnetID,mDeviceID,mChannelNum ,mRemarks);
    }

    /**
     *  手动添加通讯模块,不是搜索的话
     * @param mBigType
     * @param mLittleType
     * @param mSubnetID
     * @param mDeviceID
     * @param mChannelNum
     * @param mRemarks
     * @return
     */
    public  static boolean addDevicesManuallyWithoutSearchingWithNewDevice(int mBigType,int mLittleType,int mSubnetID,int mDeviceID,int mChannelNum,String mRemarks){
        try{
            DevicesData mDevicesData =  DeviceParser.addDevicesManuallyWithoutSearching(mBigType,mLittleType,mSubnetID,mDeviceID,mChannelNum ,mRemarks);
            if (null!=mDevicesData){
                devicesDataList.add(mDevicesData);
                HandleSearch.OnDeviceListGetSuccessCallBack();
                HDLLog.I("支持的设备，允许添加");
            } else {
                HDLLog.I("不支持的设备，不允许添加");
                return  false;
            }
            return true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 手动添加通讯模块 是搜索的话是有可能相同模块
     * @param mBigType
     * @param mLittleType
     * @param mSubnetID
     * @param mDeviceID
     * @param mChannelNum
     * @param mRemarks
     */
    public static boolean addDevicesManuallyWithoutSearching(int mBigType,int mLittleType,int mSubnetID,int mDeviceID,int mChannelNum,String mRemarks){
        try {
            //如果没有在想要的范围,则不用添加
            if (!DeviceParser.isWantData(mBigType,mLittleType))
                return false;
            boolean bExistSubnetID = false;
            boolean bCanAdd = false;
            int len = devicesDataList.size();
            for (int i=0; i < len; i++) { //遍历模块列表
                if (devicesDataList.get(i).getSourceSubnetID() == mSubnetID &&
                        devicesDataList.get(i).getSourceDeviceID() == mDeviceID) { //找到子网号与设备号相等的模块
                    bExistSubnetID = true;
                    //通过遍历列表，查看是否存在相同的在通讯模块，如不存在则添加,否则不添加
                    DevicesData mDevicesData = devicesDataList.get(i);
                    bCanAdd = getIfCanAddDevice(mDevicesData.getAppliancesInfoList() ,mBigType,mLittleType,mChannelNum);
                    if (bCanAdd){
                        AppliancesInfo mAppliancesInfo = DeviceParser.GetAppliancesInfo(mDevicesData,mBigType,mLittleType,mSubnetID,mDeviceID,mChannelNum,mRemarks);
                        devicesDataList.get(i).getAppliancesInfoList().add(mAppliancesInfo);
                        HandleSearch.OnDeviceListGetSuccessCallBack();
                        HDLLog.I("支持的设备，允许添加");
                    }
                    break;
                }
            }
            //如果当前设备不存在，则添加
            if (!bExistSubnetID) {
                return addDevicesManuallyWithoutSearchingWithNewDevice(mBigType,mLittleType,mSubnetID,mDeviceID,mChannelNum, mRemarks);
            }
            // bCanAdd is false both when the module was found with a duplicate channel and when
            // the loop never ran. The second case is sent to the new-module path above first.
            return bCanAdd;
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 是否可以添加设备
     * @param appliancesInfoList
     * @param mBigType
     * @param mLittleType
     * @param mChannelNum
     * @return
     */
    private static boolean getIfCanAddDevice(List<AppliancesInfo> appliancesInfoList , int mBigType,int mLittleType, int mChannelNum) {
        //通过遍历列表，查看是否存在相同的在设备，如不存在则添加,否则不添加
        boolean bCanAddN = true;
        int len = appliancesInfoList.size();
        for (int i = 0; i < len; i++) { //遍历模块列表
            if (appliancesInfoList.get(i).getBigType() == mBigType && appliancesInfoList.get(i).getLittleType() == mLittleType && appliancesInfoList.get(i).getChannelNum() == mChannelNum){
                bCanAddN = false;
            }
        }
        return  bCanAddN;
    }

    /**
     * 清楚所有模块
     */
    public static void clearAllDeviceList(){
        devicesDataList.clear();
        realDevicesDataList.clear();
        listRemarks.clear();
        HandleSearch.OnDeviceListGetSuccessCallBack();
    }
}
