/*
 * Turns a module's reply bytes, or values supplied by hand, into AppliancesInfo entries held under
 * a DevicesData group, one entry per accepted channel. parse walks 3-byte records that follow a
 * 22-byte header. isWantData filters each big/little type pair, and a per-category helper fills in
 * the name, type code, command codes and address; the caller then builds a key string from those
 * fields. The manual and scene methods reuse the same filter and helpers through getDevicesInfo or
 * getDevicesInfo1. Some of them append the group to the shared static
 * HDLDeviceManager.devicesDataList and fire HandleSearch.OnDeviceListGetSuccessCallBack, while the
 * serial-port variants only return their objects. The helpers fill address, channel, big type and
 * commands only when a non-null group is passed, so keys depend on one.
 */
package com.vallavel.sdk.hdl_core.HDLDeviceManger.Parser;

import com.vallavel.sdk.hdl_core.Config.Configuration;
import com.vallavel.sdk.hdl_core.HDLAppliances.HDLLogic.LogicMode;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.AppliancesInfo;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.DevicesData;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.Core.HDLDeviceManager;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.Core.HandleSearch;
import com.vallavel.sdk.hdl_core.Util.LogUtil.HDLLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备信息解析
 */
public class DeviceParser {

    /**
     * @param addBytes       返回的信息数组
     * @param devicesData    设备组数据
     * @param parentRemarks  组备注
     */
    public static boolean parse(byte[] addBytes, int port, String ipAddress, DevicesData devicesData,
                                String parentRemarks) {

        // Becomes true as soon as one channel passes isWantData. It gates both the write into
        // devicesData at the end and the return value, so a reply with no accepted pair leaves the
        // group untouched and returns false.
        boolean isExitData = false;

        // 获取长度 -22
        int residue = addBytes.length - 22;
        // 获取设备个数
        int sumCount = (residue / 3);

        // Entries are collected in record order, then in channel order within each record. The
        // list is handed to devicesData.setAppliancesInfoList only if at least one channel was
        // accepted.
        List<AppliancesInfo> appliancesInfoList = new ArrayList<>();

        // Java integer division truncates toward zero, so sumCount is 0 for replies of 19 to 24
        // bytes; for example, (20 - 22) / 3 = 0. A reply of 18 bytes gives -4 / 3 = -1, which
        // skips both this block and the loop below.
        if (sumCount == 0) {
            AppliancesInfo appliancesInfo = new AppliancesInfo();
            appliancesInfo.setDeviceName(Configuration.UNKNOW_TYPE);
            appliancesInfoList.add(appliancesInfo);
        }

        // Record i occupies bytes 22+3i (big type), 23+3i (little type) and 24+3i (channel count),
        // because 21 + i*2 + (i+k) reduces to 21 + 3i + k. For a 31-byte reply, residue is 9 and
        // sumCount is 3, so records start at 22, 25 and 28 and the last index read is 30. Bytes
        // that don't fill a whole record are ignored; in a 30-byte reply, bytes 28 and 29 are
        // never read.
        for (int i = 0; i < sumCount; i++) {
            // 大类
            int bigType = addBytes[21 + i * 2 + (i + 1)] & 0XFF;
            // 小类
            int littleType = addBytes[21 + i * 2 + (i + 2)] & 0XFF;
            // 回路个数
            int channelNum = addBytes[21 + i * 2 + (i + 3)] & 0XFF;

            // The & 0XFF masks read each byte as 0..255, so 0x81 becomes 129 rather than -127. A
            // channel count of 0 adds nothing for that record. Channels are numbered from 1
            // through j + 1, so a record announcing 3 channels yields entries for channels 1, 2
            // and 3.
            for (int j = 0; j < channelNum; j++) {

                // The filter depends only on the record's two types, so an unwanted pair fails for
                // every one of its channels, and the log line below is written once per channel.
                if (isWantData(bigType, littleType)) {
                    // A fresh entry is built for each channel. Every big type that isWantData
                    // accepts has a case in this switch, so the chosen helper always runs for an
                    // accepted pair.
                    AppliancesInfo appliancesInfo = new AppliancesInfo();
                    switch (bigType) {
                        // 灯光
                        case 1:
                            parseLightData(littleType, appliancesInfo, devicesData, parentRemarks, j + 1, port, ipAddress);
                            break;

                        // 窗帘
                        case 2:
                            parseCurtainData(littleType, appliancesInfo, devicesData, parentRemarks, j + 1, port, ipAddress);
                            break;

                        // 空调
                        case 7:
                            // Only air subtypes 0 and 3 get past isWantData, so on this path
                            // parseAirData produces only the codes 301 and 304.
                            parseAirData(littleType, appliancesInfo, devicesData, parentRemarks, j + 1, port, ipAddress);
                            break;

                        // 背景音乐类
                        case 9:
                            parseAudioData(littleType, appliancesInfo, devicesData, parentRemarks, j + 1, port, ipAddress);
                            break;

                        // 逻辑模块
                        case 12:
                            parseLogicData(littleType, appliancesInfo, devicesData, parentRemarks, j + 1, port, ipAddress);
                            break;

                        // 全局逻辑模块
                        case 17:
                            parseGlobalLogicData(littleType, appliancesInfo, devicesData, parentRemarks, j + 1, port, ipAddress);
                            break;

                        // 新风系统
                        case 19:
                            parseFreshAirData(littleType, appliancesInfo, devicesData, parentRemarks, j + 1, port, ipAddress);
                            break;


                        // 传感器
                        case 5:
                            // Every sensor subtype from 0 to 24 passes the filter, and
                            // parseSensorData maps each one to type code 601 + littleType.
                            parseSensorData(littleType, appliancesInfo, devicesData, parentRemarks, j + 1, port, ipAddress);
                            break;

                        // 地热
                        case 8:
                            parseGeothermalData(littleType, appliancesInfo, devicesData, parentRemarks, j + 1, port, ipAddress);
                            break;

                        // 安防
                        case 10:
                            parseSecurityData(littleType, appliancesInfo, devicesData, parentRemarks, j + 1, port, ipAddress);
                            break;
                    }

                    isExitData = true;

                    // The key joins big type, little type, subnet ID, device ID and channel after
                    // a leading K, separated by hyphens. A dimmer channel 3 on subnet 1, device 12
                    // gives K1-0-1-12-3. Every part is read back from the entry, so the key
                    // reflects the helper's values only when devicesData was non-null.
                    String key = "K" + appliancesInfo.getBigType() + "-" + appliancesInfo.getLittleType() + "-"
                            + appliancesInfo.getDeviceSubnetID() + "-" + appliancesInfo.getDeviceDeviceID() + "-" + appliancesInfo.getChannelNum();

                    appliancesInfo.setDeviceKey(key);

                    // Entries whose keys repeat, for example from two records with the same types,
                    // are all kept; no duplicate check is made here.
                    appliancesInfoList.add(appliancesInfo);

                } else {
                    // Logged for each rejected channel, so a record with 4 channels of an unwanted
                    // type logs 4 lines.
                    HDLLog.info("不是要添加的设备：大类：" + bigType + " 小类：" + littleType);
                }

            }

        }

        // 只有找到有效设备才写入
        if (isExitData) {
            // With a null devicesData the method still returns true when a channel was accepted,
            // but the entries then hold only a name and type code, and the list is discarded.
            if (devicesData != null) {
                devicesData.setAppliancesInfoList(appliancesInfoList);
            }

        }

        return isExitData;
    }

    /**
     * 不带端口和IP的解析（串口版）
     */
    public static boolean parse(byte[] addBytes, DevicesData devicesData, String parentRemarks) {
        // Port 0 and an empty address are passed on, and each helper copies them into every
        // entry's port and IP fields.
        return parse(addBytes, 0, "", devicesData, parentRemarks);
    }


    /**
     * This is the single filter that parse and the add methods apply before any entry is built.
     * The accepted pairs are listed per big type below, and any unlisted big type returns false.
     */
    public static boolean isWantData(int bigType, int littleType) {
        boolean isWant;
        switch (bigType) {

            // 灯光
            case 1:
                // Only subtypes 0, 1, 9 and 10 pass, which are the four light subtypes that
                // parseLightData gives a type code (101 to 104). Subtypes 2 to 8 are named there
                // but are rejected on every path that calls this filter.
                switch (littleType) {
                    // 调光回路
                    case 0:
                        isWant = true;
                        break;
                    // 开关回路
                    case 1:
                        isWant = true;
                        break;
                    // 混合调光类
                    case 9:
                        isWant = true;
                        break;
                    // 混合开关类
                    case 10:
                        isWant = true;
                        break;
                    default:
                        isWant = false;
                        break;
                }
                break;

            // 窗帘
            case 2:
                // All three curtain subtypes pass, and parseCurtainData gives them codes 201 to
                // 203.
                switch (littleType) {
                    case 0:
                    case 1:
                    case 2:
                        isWant = true;
                        break;
                    default:
                        isWant = false;
                        break;
                }
                break;


            // 空调
            case 7:
                // Subtypes 1 and 2 have names and codes (302, 303) in parseAirData but are
                // rejected here.
                switch (littleType) {
                    case 0: // HVAC 模块
                    case 3: // 通用空调面板
                        isWant = true;
                        break;
                    default:
                        isWant = false;
                        break;
                }
                break;


            // 背景音乐
            case 9:
                // Subtype 1 has code 402 in parseAudioData but is rejected here; only codes 401
                // and 403 can result.
                switch (littleType) {
                    case 0:
                    case 3:
                        isWant = true;
                        break;
                    default:
                        isWant = false;
                        break;
                }
                break;

            // 逻辑模块
            case 12:
                // Only subtype 0 passes, matching the single named case in parseLogicData.
                switch (littleType) {
                    case 0:
                        isWant = true;
                        break;
                    default:
                        isWant = false;
                        break;
                }
                break;

            // 全局逻辑模块
            case 17:
                // Only subtype 0 passes, matching the single named case in parseGlobalLogicData.
                switch (littleType) {
                    case 0:
                        isWant = true;
                        break;
                    default:
                        isWant = false;
                        break;
                }
                break;

            // 新风系统
            case 19:
                // Only subtype 0 passes, matching code 1901 in parseFreshAirData.
                switch (littleType) {
                    case 0:
                        isWant = true;
                        break;
                    default:
                        isWant = false;
                        break;
                }
                break;

            // 传感器
            case 5:
                // The range check accepts 0 through 24 inclusive, exactly the subtypes
                // parseSensorData names. Negative values can only come from callers that pass ints
                // directly, since parse masks bytes to 0..255.
                if (littleType < 0 || littleType > 24) {
                    isWant = false;
                } else {
                    isWant = true;
                }
                break;

            // 地热
            case 8:
                // Only subtype 0 passes, matching code 801 in parseGeothermalData.
                switch (littleType) {
                    case 0:
                        isWant = true;
                        break;
                    default:
                        isWant = false;
                        break;
                }
                break;

            // 安防
            case 10:
                // Only subtype 0 passes. parseSecurityData sets the same name and code whatever
                // the subtype is.
                isWant = littleType == 0;
                break;

            default:
                isWant = false;
                break;
        }

        return isWant;
    }


    /**
     * 调光类
     */
    private static void parseLightData(int littleType, AppliancesInfo appliancesInfo, DevicesData devicesData,
                                       String parentRemarks, int channelNum, int port, String ipAddress) {
        // Every subtype gets a display name, but only the four subtypes that isWantData accepts
        // also get a setDeviceType call (101 to 104). Any value above 10 is named with
        // Configuration.UNKNOW_TYPE.
        switch (littleType) {
            case 0:
                appliancesInfo.setDeviceName("调光回路");
                appliancesInfo.setDeviceType(101);
                break;
            case 1:
                appliancesInfo.setDeviceName("开关回路");
                appliancesInfo.setDeviceType(102);
                break;
            case 2:
                appliancesInfo.setDeviceName("逻辑灯控制");
                break;
            case 3:
                appliancesInfo.setDeviceName("逻辑灯RGB");
                break;
            case 4:
                appliancesInfo.setDeviceName("逻辑灯RGBW");
                break;
            case 5:
                appliancesInfo.setDeviceName("逻辑灯RGB+CCT");
                break;
            case 6:
                appliancesInfo.setDeviceName("混合类 Dimmer+Relay");
                break;
            case 7:
                appliancesInfo.setDeviceName("DALI");
                break;
            case 8:
                appliancesInfo.setDeviceName("自定义逻辑灯");
                break;
            case 9:
                appliancesInfo.setDeviceName("混合调光类");
                appliancesInfo.setDeviceType(103);
                break;
            case 10:
                appliancesInfo.setDeviceName("混合开关类");
                appliancesInfo.setDeviceType(104);
                break;
            default:
                appliancesInfo.setDeviceName(Configuration.UNKNOW_TYPE);
                break;
        }

        // Channel, big type, subtype, commands and address are written only when a group is given.
        // The big type is fixed at 1 here, so the key the caller builds reads it from this call.
        if (devicesData != null) {
            appliancesInfo.setChannelNum(channelNum);
            appliancesInfo.setBigType(1);
            appliancesInfo.setLittleType(littleType);

            // All light subtypes share the same four Configuration command codes, so the subtype
            // affects only the name and type code.
            appliancesInfo.setCtrlCommand(Configuration.LIGHT_CTRL_COMMAND);     // 控制
            appliancesInfo.setCtrlBackCommand(Configuration.LIGHT_CTRL_BACK_COMMAND); // 控制返回
            appliancesInfo.setStateCommand(Configuration.LIGHT_STATE_COMMAND);    // 状态
            appliancesInfo.setStateBackCommand(Configuration.LIGHT_STATE_BACK_COMMAND); // 状态返回
            // The module's subnet and device IDs come from the group's source IDs, so every
            // channel of one module shares them and differs only in channelNum.
            appliancesInfo.setDeviceSubnetID(devicesData.getSourceSubnetID());
            appliancesInfo.setDeviceDeviceID(devicesData.getSourceDeviceID());

            // parentRemarks is stored as the group label on each entry; the caller sets the
            // channel's own remark separately where it has one.
            appliancesInfo.setParentRemarks(parentRemarks);

            appliancesInfo.setPort(port);
            appliancesInfo.setIpAddress(ipAddress);
        }
    }


    /**
     * 窗帘类
     */
    private static void parseCurtainData(int littleType, AppliancesInfo appliancesInfo, DevicesData devicesData,
                                         String parentRemarks, int channelNum, int port, String ipAddress) {

        // Each of the three subtypes gets a code from 201 to 203; any other subtype is named with
        // Configuration.UNKNOW_TYPE and gets no type code.
        switch (littleType) {
            case 0:
                appliancesInfo.setDeviceName("开合帘电机");
                appliancesInfo.setDeviceType(201);
                break;
            case 1:
                appliancesInfo.setDeviceName("卷帘电机");
                appliancesInfo.setDeviceType(202);
                break;
            case 2:
                appliancesInfo.setDeviceName("窗帘模块");
                appliancesInfo.setDeviceType(203);
                break;
            default:
                appliancesInfo.setDeviceName(Configuration.UNKNOW_TYPE);
                break;
        }

        // The same address and command filling as for lights, with big type 2 and the CURTAIN
        // command set.
        if (devicesData != null) {
            appliancesInfo.setChannelNum(channelNum);
            appliancesInfo.setBigType(2);
            appliancesInfo.setLittleType(littleType);

            appliancesInfo.setCtrlCommand(Configuration.CURTAIN_CTRL_COMMAND);     // 控制
            appliancesInfo.setCtrlBackCommand(Configuration.CURTAIN_CTRL_BACK_COMMAND); // 控制返回
            appliancesInfo.setStateCommand(Configuration.CURTAIN_STATE_COMMAND);    // 状态
            appliancesInfo.setStateBackCommand(Configuration.CURTAIN_STATE_BACK_COMMAND); // 状态返回
            appliancesInfo.setDeviceSubnetID(devicesData.getSourceSubnetID());
            appliancesInfo.setDeviceDeviceID(devicesData.getSourceDeviceID());

            appliancesInfo.setParentRemarks(parentRemarks);

            appliancesInfo.setPort(port);
            appliancesInfo.setIpAddress(ipAddress);
        }
    }


    /**
     * 空调类
     */
    private static void parseAirData(int littleType, AppliancesInfo appliancesInfo, DevicesData devicesData,
                                     String parentRemarks, int channelNum, int port, String ipAddress) {
        // Codes 301 to 304 follow the subtype number (301 + littleType) for subtypes 0 to 3, even
        // though isWantData passes only 0 and 3.
        switch (littleType) {
            case 0:
                appliancesInfo.setDeviceName("HVAC 模块");
                appliancesInfo.setDeviceType(301);
                break;
            case 1:
                appliancesInfo.setDeviceName("Coolmaster 控制模块");
                appliancesInfo.setDeviceType(302);
                break;
            case 2:
                appliancesInfo.setDeviceName("红外空调模块");
                appliancesInfo.setDeviceType(303);
                break;
            case 3:
                appliancesInfo.setDeviceName("通用空调面板");
                appliancesInfo.setDeviceType(304);
                break;
            default:
                appliancesInfo.setDeviceName(Configuration.UNKNOW_TYPE);
                break;
        }

        // The address fields are filled before the command split below, and both branches depend
        // on a non-null group.
        if (devicesData != null) {
            appliancesInfo.setChannelNum(channelNum);
            appliancesInfo.setBigType(7);
            appliancesInfo.setLittleType(littleType);

            appliancesInfo.setDeviceSubnetID(devicesData.getSourceSubnetID());
            appliancesInfo.setDeviceDeviceID(devicesData.getSourceDeviceID());

            appliancesInfo.setParentRemarks(parentRemarks);

            appliancesInfo.setPort(port);
            appliancesInfo.setIpAddress(ipAddress);

            // HVAC 模块
            if (littleType == 0) {
                // For subtype 0 this branch assigns the HVAC control, control-reply and
                // state-reply codes. Every other subtype takes the generic air set, which also
                // includes a state-query code.
                appliancesInfo.setCtrlCommand(Configuration.AIR_HVAC_CTRL_COMMAND);     // 控制
                appliancesInfo.setCtrlBackCommand(Configuration.AIR_HVAC_CTRL_BACK_COMMAND); // 控制返回
                appliancesInfo.setStateBackCommand(Configuration.AIR_HVAC_STATE_BACK_COMMAND); // 返回查询状态
            } else {
                appliancesInfo.setCtrlCommand(Configuration.AIR_CTRL_COMMAND);     // 控制
                appliancesInfo.setCtrlBackCommand(Configuration.AIR_CTRL_BACK_COMMAND); // 控制返回
                appliancesInfo.setStateCommand(Configuration.AIR_STATE_COMMAND);    // 状态
                appliancesInfo.setStateBackCommand(Configuration.AIR_STATE_BACK_COMMAND); // 状态返回
            }
        }
    }


    /**
     * 背景音乐类
     */
    private static void parseAudioData(int littleType, AppliancesInfo appliancesInfo, DevicesData devicesData,
                                       String parentRemarks, int channelNum, int port, String ipAddress) {

        // Only subtypes 0, 1 and 3 are named, and there is no default branch, so any other subtype
        // leaves both the name and the type code unset.
        switch (littleType) {
            case 0:
                appliancesInfo.setDeviceName("背景音乐模块");
                appliancesInfo.setDeviceType(401);
                break;
            case 1:
                appliancesInfo.setDeviceName("第三方背景音乐模块");
                appliancesInfo.setDeviceType(402);
                break;
            case 3:
                appliancesInfo.setDeviceName("2018新背景音乐模块");
                appliancesInfo.setDeviceType(403);
                break;
        }

        if (devicesData != null) {
            appliancesInfo.setChannelNum(channelNum);
            appliancesInfo.setBigType(9);
            appliancesInfo.setLittleType(littleType);

            // The audio commands are numeric literals rather than Configuration constants, and all
            // audio subtypes share them.
            appliancesInfo.setCtrlCommand(6446);     // 控制
            appliancesInfo.setCtrlBackCommand(6447); // 控制返回
            appliancesInfo.setStateCommand(6512);    // 状态
            appliancesInfo.setStateBackCommand(6513); // 状态返回
            appliancesInfo.setDeviceSubnetID(devicesData.getSourceSubnetID());
            appliancesInfo.setDeviceDeviceID(devicesData.getSourceDeviceID());

            appliancesInfo.setParentRemarks(parentRemarks);

            appliancesInfo.setPort(port);
            appliancesInfo.setIpAddress(ipAddress);
        }
    }


    /**
     * 逻辑模块
     */
    private static void parseLogicData(int littleType, AppliancesInfo appliancesInfo, DevicesData devicesData,
                                       String parentRemarks, int channelNum, int port, String ipAddress) {
        // Subtype 0 gives code 501; any other value is named with Configuration.UNKNOW_TYPE and
        // gets no code.
        switch (littleType) {
            case 0:
                appliancesInfo.setDeviceName("逻辑模块");
                appliancesInfo.setDeviceType(501);
                break;
            default:
                appliancesInfo.setDeviceName(Configuration.UNKNOW_TYPE);
                break;
        }

        // This method uses the LOGIC command set, which parseGlobalLogicData uses too. Local and
        // global logic entries therefore differ only in big type (12 vs 17) and type code (501 vs
        // 502), not in commands.
        if (devicesData != null) {
            appliancesInfo.setChannelNum(channelNum);
            appliancesInfo.setBigType(12);
            appliancesInfo.setLittleType(littleType);

            appliancesInfo.setCtrlCommand(Configuration.LOGIC_CTRL_COMMAND);     // 控制
            appliancesInfo.setCtrlBackCommand(Configuration.LOGIC_CTRL_BACK_COMMAND); // 控制返回
            appliancesInfo.setStateCommand(Configuration.LOGIC_STATE_COMMAND);    // 状态
            appliancesInfo.setStateBackCommand(Configuration.LOGIC_STATE_BACK_COMMAND); // 状态返回
            appliancesInfo.setDeviceSubnetID(devicesData.getSourceSubnetID());
            appliancesInfo.setDeviceDeviceID(devicesData.getSourceDeviceID());

            appliancesInfo.setParentRemarks(parentRemarks);

            appliancesInfo.setPort(port);
            appliancesInfo.setIpAddress(ipAddress);
        }
    }


    /**
     * 全局逻辑模块
     */
    private static void parseGlobalLogicData(int littleType, AppliancesInfo appliancesInfo, DevicesData devicesData,
                                             String parentRemarks, int channelNum, int port, String ipAddress) {
        // Subtype 0 gives code 502; any other value is named with Configuration.UNKNOW_TYPE and
        // gets no code.
        switch (littleType) {
            case 0:
                appliancesInfo.setDeviceName("全局逻辑模块");
                appliancesInfo.setDeviceType(502);
                break;
            default:
                appliancesInfo.setDeviceName(Configuration.UNKNOW_TYPE);
                break;
        }

        // Big type 17 is written here and ends up in the key, e.g.
        // K17-0-<subnet>-<device>-<channel>.
        if (devicesData != null) {
            appliancesInfo.setChannelNum(channelNum);
            appliancesInfo.setBigType(17);
            appliancesInfo.setLittleType(littleType);

            appliancesInfo.setCtrlCommand(Configuration.LOGIC_CTRL_COMMAND);     // 控制
            appliancesInfo.setCtrlBackCommand(Configuration.LOGIC_CTRL_BACK_COMMAND); // 控制返回
            appliancesInfo.setStateCommand(Configuration.LOGIC_STATE_COMMAND);    // 状态
            appliancesInfo.setStateBackCommand(Configuration.LOGIC_STATE_BACK_COMMAND); // 状态返回
            appliancesInfo.setDeviceSubnetID(devicesData.getSourceSubnetID());
            appliancesInfo.setDeviceDeviceID(devicesData.getSourceDeviceID());

            appliancesInfo.setParentRemarks(parentRemarks);

            appliancesInfo.setPort(port);
            appliancesInfo.setIpAddress(ipAddress);
        }
    }


    /**
     * 传感器
     */
    private static void parseSensorData(int littleType, AppliancesInfo appliancesInfo, DevicesData devicesData,
                                        String parentRemarks, int curChannelNum, int port, String ipAddress) {
        // The type code follows 601 + littleType for every subtype from 0 to 24; subtype 7 gives
        // 608 and subtype 24 gives 625. Out-of-range subtypes get the unknown name and no code.
        switch (littleType) {
            case 0:
                appliancesInfo.setDeviceName("传感器 干结点");
                appliancesInfo.setDeviceType(601);
                break;
            case 1:
                appliancesInfo.setDeviceName("传感器 移动探测");
                appliancesInfo.setDeviceType(602);
                break;
            case 2:
                appliancesInfo.setDeviceName("传感器 温度");
                appliancesInfo.setDeviceType(603);
                break;
            case 3:
                appliancesInfo.setDeviceName("传感器 湿度");
                appliancesInfo.setDeviceType(604);
                break;
            case 4:
                appliancesInfo.setDeviceName("传感器 照度");
                appliancesInfo.setDeviceType(605);
                break;
            case 5:
                appliancesInfo.setDeviceName("传感器 VOC");
                appliancesInfo.setDeviceType(606);
                break;
            case 6:
                appliancesInfo.setDeviceName("传感器 PM2.5");
                appliancesInfo.setDeviceType(607);
                break;
            case 7:
                appliancesInfo.setDeviceName("传感器 CO2");
                appliancesInfo.setDeviceType(608);
                break;
            case 8:
                appliancesInfo.setDeviceName("传感器 液化石油气");
                appliancesInfo.setDeviceType(609);
                break;
            case 9:
                appliancesInfo.setDeviceName("传感器 人工煤气（CO，H2");
                appliancesInfo.setDeviceType(610);
                break;
            case 10:
                appliancesInfo.setDeviceName("传感器 天然气（CH4)");
                appliancesInfo.setDeviceType(611);
                break;
            case 11:
                appliancesInfo.setDeviceName("传感器 烟雾");
                appliancesInfo.setDeviceType(612);
                break;
            case 12:
                appliancesInfo.setDeviceName("传感器 风速");
                appliancesInfo.setDeviceType(613);
                break;
            case 13:
                appliancesInfo.setDeviceName("传感器 风压");
                appliancesInfo.setDeviceType(614);
                break;
            case 14:
                appliancesInfo.setDeviceName("传感器 液体流量");
                appliancesInfo.setDeviceType(615);
                break;
            case 15:
                appliancesInfo.setDeviceName("传感器 液体压力");
                appliancesInfo.setDeviceType(616);
                break;
            case 16:
                appliancesInfo.setDeviceName("传感器 液体深度 ");
                appliancesInfo.setDeviceType(617);
                break;
            case 17:
                appliancesInfo.setDeviceName("传感器 雨量");
                appliancesInfo.setDeviceType(618);
                break;
            case 18:
                appliancesInfo.setDeviceName("传感器 重量");
                appliancesInfo.setDeviceType(619);
                break;
            case 19:
                appliancesInfo.setDeviceName("传感器 高度/长度");
                appliancesInfo.setDeviceType(620);
                break;
            case 20:
                appliancesInfo.setDeviceName("传感器 物体速度");
                appliancesInfo.setDeviceType(621);
                break;
            case 21:
                appliancesInfo.setDeviceName("传感器 震动");
                appliancesInfo.setDeviceType(622);
                break;
            case 22:
                appliancesInfo.setDeviceName("传感器 电压");
                appliancesInfo.setDeviceType(623);
                break;
            case 23:
                appliancesInfo.setDeviceName("传感器 电流");
                appliancesInfo.setDeviceType(624);
                break;
            case 24:
                appliancesInfo.setDeviceName("传感器 功率");
                appliancesInfo.setDeviceType(625);
                break;
            default:
                appliancesInfo.setDeviceName(Configuration.UNKNOW_TYPE);
                break;
        }

        // Sensors get only the state-query and state-reply codes; no control codes are set in this
        // helper.
        if (devicesData != null) {
            appliancesInfo.setChannelNum(curChannelNum);
            appliancesInfo.setBigType(5);
            appliancesInfo.setLittleType(littleType);

            appliancesInfo.setStateCommand(Configuration.SENSOR_STATE_COMMAND);    // 状态
            appliancesInfo.setStateBackCommand(Configuration.SENSOR_STATE_BACK_COMMAND); // 状态返回
            appliancesInfo.setDeviceSubnetID(devicesData.getSourceSubnetID());
            appliancesInfo.setDeviceDeviceID(devicesData.getSourceDeviceID());

            appliancesInfo.setParentRemarks(parentRemarks);

            appliancesInfo.setPort(port);
            appliancesInfo.setIpAddress(ipAddress);
        }
    }


    /**
     * 地热模块
     */
    private static void parseGeothermalData(int littleType, AppliancesInfo appliancesInfo, DevicesData devicesData,
                                            String parentRemarks, int channelNum, int port, String ipAddress) {
        // Subtype 0 gives code 801; any other value is named with Configuration.UNKNOW_TYPE and
        // gets no code.
        switch (littleType) {
            case 0:
                appliancesInfo.setDeviceName("地热模块");
                appliancesInfo.setDeviceType(801);
                break;
            default:
                appliancesInfo.setDeviceName(Configuration.UNKNOW_TYPE);
                break;
        }

        // Here the address is filled before the four GEOTHERMAL_MODULE command codes, and all of
        // it only with a non-null group.
        if (devicesData != null) {
            appliancesInfo.setChannelNum(channelNum);
            appliancesInfo.setBigType(8);
            appliancesInfo.setLittleType(littleType);

            appliancesInfo.setDeviceSubnetID(devicesData.getSourceSubnetID());
            appliancesInfo.setDeviceDeviceID(devicesData.getSourceDeviceID());

            appliancesInfo.setParentRemarks(parentRemarks);

            appliancesInfo.setPort(port);
            appliancesInfo.setIpAddress(ipAddress);

            appliancesInfo.setCtrlCommand(Configuration.GEOTHERMAL_MODULE_CTRL_COMMAND);     // 控制
            appliancesInfo.setCtrlBackCommand(Configuration.GEOTHERMAL_MODULE_CTRL_BACK_COMMAND); // 控制返回
            appliancesInfo.setStateCommand(Configuration.GEOTHERMAL_MODULE_STATE_COMMAND);    // 状态
            appliancesInfo.setStateBackCommand(Configuration.GEOTHERMAL_MODULE_STATE_BACK_COMMAND); // 状态返回
        }
    }


    /**
     * 新风系统
     */
    private static void parseFreshAirData(int littleType, AppliancesInfo appliancesInfo, DevicesData devicesData,
                                          String parentRemarks, int channelNum, int port, String ipAddress) {
        // Subtype 0 gives code 1901; any other value is named with Configuration.UNKNOW_TYPE and
        // gets no code.
        switch (littleType) {
            case 0:
                appliancesInfo.setDeviceName("新风系统模块");
                appliancesInfo.setDeviceType(1901);
                break;
            default:
                appliancesInfo.setDeviceName(Configuration.UNKNOW_TYPE);
                break;
        }

        // Fresh-air entries carry big type 19 and the four FRESH_AIR command codes.
        if (devicesData != null) {
            appliancesInfo.setChannelNum(channelNum);
            appliancesInfo.setBigType(19);
            appliancesInfo.setLittleType(littleType);

            appliancesInfo.setCtrlCommand(Configuration.FRESH_AIR_CTRL_COMMAND);     // 控制
            appliancesInfo.setCtrlBackCommand(Configuration.FRESH_AIR_CTRL_BACK_COMMAND); // 控制返回
            appliancesInfo.setStateCommand(Configuration.FRESH_AIR_STATE_COMMAND);    // 状态
            appliancesInfo.setStateBackCommand(Configuration.FRESH_AIR_STATE_BACK_COMMAND); // 状态返回
            appliancesInfo.setDeviceSubnetID(devicesData.getSourceSubnetID());
            appliancesInfo.setDeviceDeviceID(devicesData.getSourceDeviceID());

            appliancesInfo.setParentRemarks(parentRemarks);

            appliancesInfo.setPort(port);
            appliancesInfo.setIpAddress(ipAddress);
        }
    }


    /**
     * 安防模块
     */
    private static void parseSecurityData(int littleType, AppliancesInfo appliancesInfo, DevicesData devicesData,
                                          String parentRemarks, int channelNum, int port, String ipAddress) {
        // The name and type code 1001 are set for any subtype, though isWantData passes only
        // subtype 0.
        appliancesInfo.setDeviceName("安防模块");
        appliancesInfo.setDeviceType(1001);

        if (devicesData != null) {
            appliancesInfo.setChannelNum(channelNum);
            appliancesInfo.setBigType(10);
            appliancesInfo.setLittleType(littleType);

            // The security commands are numeric literals. The subtype is still stored, so the key
            // reads K10-<littleType>-<subnet>-<device>-<channel>.
            appliancesInfo.setCtrlCommand(260);     // 控制
            appliancesInfo.setCtrlBackCommand(261); // 控制返回
            appliancesInfo.setStateCommand(286);    // 状态
            appliancesInfo.setStateBackCommand(287); // 状态返回
            appliancesInfo.setDeviceSubnetID(devicesData.getSourceSubnetID());
            appliancesInfo.setDeviceDeviceID(devicesData.getSourceDeviceID());

            appliancesInfo.setParentRemarks(parentRemarks);

            appliancesInfo.setPort(port);
            appliancesInfo.setIpAddress(ipAddress);
        }
    }


    /****************************************************   手动添加设备       *******************************************************************/

    /**
     * 不用搜索设备 直接标记状态
     */
    public static DevicesData addDevicesManuallyWithoutSearchingAll(int bigType, int littleType, int mSubnetID, int mDeviceID,
                                                                    int port, String parentRemarks, ArrayList<String> parentRemarksList) {

        // Builds one group for the given module with one entry per element of parentRemarksList.
        // Each element becomes that channel's own remark, and parentRemarks becomes the group
        // remark and each entry's parent remark.
        List<AppliancesInfo> appliancesInfoList;
        boolean bWantData = false;

        // 组对象
        DevicesData devicesData = new DevicesData();
        // The helpers copy these source IDs into each entry's subnet and device fields, so they
        // must be set before getDevicesInfo runs.
        devicesData.setSourceSubnetID(mSubnetID);
        devicesData.setSourceDeviceID(mDeviceID);
        devicesData.setRemark(parentRemarks);

        appliancesInfoList = new ArrayList<>();

        // When the pair is rejected, nothing is built, and the method returns null without
        // touching the shared list.
        if (isWantData(bigType, littleType)) {

            // parentRemarksList must be non-null when the pair is wanted, because size() is called
            // on it. Its size decides the channel count: three remarks create channels 1, 2 and 3
            // with keys ending in -1, -2 and -3.
            for (int i = 0; i < parentRemarksList.size(); i++) {
                appliancesInfoList.add(getDevicesInfo(devicesData, bigType, littleType, i + 1, port, parentRemarks, parentRemarksList.get(i)));
            }
            // This is set even when parentRemarksList is empty, so an accepted pair publishes a
            // group with an empty entry list.
            bWantData = true;
        }

        // The append and the callback happen only for an accepted pair. No existing group with the
        // same subnet and device IDs is looked for, so calling again for the same module appends a
        // second group.
        if (bWantData) {
            devicesData.setAppliancesInfoList(appliancesInfoList);
            HDLDeviceManager.devicesDataList.add(devicesData);
            HandleSearch.OnDeviceListGetSuccessCallBack();
        } else
            devicesData = null;  // 没有添加有用的数据

        return devicesData;
    }

    private static AppliancesInfo getDevicesInfo(DevicesData devicesData, int bigType, int littleType, int curChannelNum,
                                                 int port, String parentRemarks, String mRemarks) {
        // This private counterpart of getDevicesInfo1 takes the port from its caller and always
        // passes an empty IP address. It does not check isWantData itself; its caller checks
        // first.
        AppliancesInfo appliancesInfo = new AppliancesInfo();

        switch (bigType) {
            // 灯光
            case 1:
                parseLightData(littleType, appliancesInfo, devicesData, parentRemarks, curChannelNum, port, "");
                break;

            // 窗帘
            case 2:
                parseCurtainData(littleType, appliancesInfo, devicesData, parentRemarks, curChannelNum, port, "");
                break;

            // 空调
            case 7:
                parseAirData(littleType, appliancesInfo, devicesData, parentRemarks, curChannelNum, port, "");
                break;

            // 背景音乐类
            case 9:
                parseAudioData(littleType, appliancesInfo, devicesData, parentRemarks, curChannelNum, port, "");
                break;

            // 逻辑模块
            case 12:
                parseLogicData(littleType, appliancesInfo, devicesData, parentRemarks, curChannelNum, port, "");
                break;

            // 全局逻辑模块
            case 17:
                parseGlobalLogicData(littleType, appliancesInfo, devicesData, parentRemarks, curChannelNum, port, "");
                break;

            // 新风系统
            case 19:
                parseFreshAirData(littleType, appliancesInfo, devicesData, parentRemarks, curChannelNum, port, "");
                break;


            // 传感器
            case 5:
                parseSensorData(littleType, appliancesInfo, devicesData, parentRemarks, curChannelNum, port, "");
                break;

            // 地热
            case 8:
                parseGeothermalData(littleType, appliancesInfo, devicesData, parentRemarks, curChannelNum, port, "");
                break;

            // 安防
            case 10:
                parseSecurityData(littleType, appliancesInfo, devicesData, parentRemarks, curChannelNum, port, "");
                break;
        }

        // The key is built from the fields the helper just set; the channel remark set next is not
        // part of it.
        String key = "K" + appliancesInfo.getBigType() + "-" + appliancesInfo.getLittleType() + "-"
                + appliancesInfo.getDeviceSubnetID() + "-" + appliancesInfo.getDeviceDeviceID() + "-" + appliancesInfo.getChannelNum();
        // Each channel's own remark is stored here, while the helper already stored the group
        // label as the parent remark.
        appliancesInfo.setRemarks(mRemarks);
        appliancesInfo.setDeviceKey(key);

        return appliancesInfo;
    }


    /****************************************************   场景调用       *******************************************************************/


    /**
     * 传入指定设备 不用搜索设备 直接标记状态
     */
    public static DevicesData addDevicesListWithoutSearching(int bigType, int littleType, int mSubnetID, int mDeviceID,
                                                             int mChannelNum, String mChannelRemark, String parentRemarks, boolean bSaveAndCallBack) {


        // Rejected pairs return null before any group is built or the shared list is searched.
        if (isWantData(bigType, littleType)) {

            // 组对象
            DevicesData devicesData = new DevicesData();
            // The source IDs must be set before getDevicesInfo1, which copies them into the
            // entry's address.
            devicesData.setSourceSubnetID(mSubnetID);
            devicesData.setSourceDeviceID(mDeviceID);
            devicesData.setRemark(parentRemarks);

            Boolean isFindDevicesData = false;
            int index = 0;
            // Looks for an existing group by subnet and device IDs only. Big type, subtype and
            // channel are not compared, so this method won't add a second channel to a module that
            // is already listed.
            for (int i = 0; i < HDLDeviceManager.devicesDataList.size(); i++) {
                if (HDLDeviceManager.devicesDataList.get(i).getSourceSubnetID() == mSubnetID
                        && HDLDeviceManager.devicesDataList.get(i).getSourceDeviceID() == mDeviceID) {
                    index = i;
                    isFindDevicesData = true;
                    break;
                }
            }

            // 已经有了就不管了
            if (isFindDevicesData) {
                // When a match exists, the shared list is left unchanged. The method still returns
                // the freshly built group, which is not in the list and has no entry list set by
                // this method.
                if (bSaveAndCallBack) {
                    HandleSearch.OnDeviceListGetSuccessCallBack();
                }

            } else {
                List<AppliancesInfo> appliancesInfoList = new ArrayList<>();
                // The channel number is used as given, and the port is the home bus port 6000.
                appliancesInfoList.add(getDevicesInfo1(devicesData, bigType, littleType, mChannelNum, parentRemarks, mChannelRemark));
                // The new group holds exactly one entry, for the channel number passed in.
                devicesData.setAppliancesInfoList(appliancesInfoList);
                HDLDeviceManager.devicesDataList.add(devicesData);
                // bSaveAndCallBack controls only the callback; the group is appended to the shared
                // list either way.
                if (bSaveAndCallBack) {
                    HandleSearch.OnDeviceListGetSuccessCallBack();
                }
            }

            return devicesData;
        } else {
            return null;
        }
    }


    /**
     * 传入指定设备 不用搜索设备 直接标记状态 全局场景设备
     */
    public static DevicesData addScenesDevicesListWithoutSearching(int mSubnetID, int mDeviceID,
                                                                   int mAreaNum, int mAreaSceneNum, String mChannelRemark, String parentRemarks, boolean bSaveAndCallBack) {

        // The big type comes from Configuration, and every big type isWantData lists accepts
        // subtype 0. This check therefore passes whenever that constant is one of those big types.
        int bigType = Configuration.GLOBAL_LOGIC_BIG_TYPE;
        int littleType = 0x00;


        if (isWantData(bigType, littleType)) {

            // 组对象
            DevicesData devicesData = new DevicesData();
            // The source IDs must be set before getDevicesInfo1 copies them into the entry.
            devicesData.setSourceSubnetID(mSubnetID);
            devicesData.setSourceDeviceID(mDeviceID);
            devicesData.setRemark(parentRemarks);

            Boolean isFindDevicesData = false;
            int index = 0;
            // This lookup by subnet and device IDs works as in addDevicesListWithoutSearching, so
            // a module that is already listed gets no new scene entry.
            for (int i = 0; i < HDLDeviceManager.devicesDataList.size(); i++) {
                if (HDLDeviceManager.devicesDataList.get(i).getSourceSubnetID() == mSubnetID
                        && HDLDeviceManager.devicesDataList.get(i).getSourceDeviceID() == mDeviceID) {
                    index = i;
                    isFindDevicesData = true;
                    break;
                }
            }

            // 已经有了就不管了
            if (isFindDevicesData) {
                // The callback can fire even though nothing was added, as long as bSaveAndCallBack
                // is true.
                if (bSaveAndCallBack) {
                    HandleSearch.OnDeviceListGetSuccessCallBack();
                }

            } else {
                List<AppliancesInfo> appliancesInfoList = new ArrayList<>();
                // The area number is used as the channel number, so it forms the last part of the
                // key. Area 2 on subnet 1, device 20 gives K<bigType>-0-1-20-2.
                AppliancesInfo mAppliancesInfo = getDevicesInfo1(devicesData, bigType, littleType,
                        mAreaNum, parentRemarks, mChannelRemark);

                // Both the area and the area-scene numbers are kept in a LogicMode on the entry;
                // the scene number is stored only here and is not part of the key.
                LogicMode mLogicMode = new LogicMode();
                mLogicMode.setAreaNum(mAreaNum);
                mLogicMode.setAreaSceneNum(mAreaSceneNum);
                mAppliancesInfo.setLogicMode(mLogicMode);
                appliancesInfoList.add(mAppliancesInfo);

                devicesData.setAppliancesInfoList(appliancesInfoList);
                HDLDeviceManager.devicesDataList.add(devicesData);
                // bSaveAndCallBack controls only the callback; the group is appended to the shared
                // list either way.
                if (bSaveAndCallBack) {
                    HandleSearch.OnDeviceListGetSuccessCallBack();
                }
            }

            return devicesData;
        } else {
            return null;
        }

    }


    /**
     * This is the public variant of getDevicesInfo, with port 6000 and an empty address. It does not
     * check isWantData. A big type outside the switch yields an entry whose key is built from
     * fields no helper set.
     */
    public static AppliancesInfo getDevicesInfo1(DevicesData devicesData, int bigType, int littleType, int curChannelNum,
                                                 String parentRemarks, String mRemarks) {
        // This is used by the scene, serial and new-channel methods. devicesData supplies the
        // subnet and device IDs, and the helpers fill those, the channel and the big type only
        // when it is non-null.
        AppliancesInfo appliancesInfo = new AppliancesInfo();

        // This dispatch matches parse, so an entry built here for a given pair carries the same
        // name, type code and commands as one found by a search, apart from port and address.
        switch (bigType) {
            // 灯光
            case 1:
                parseLightData(littleType, appliancesInfo, devicesData, parentRemarks, curChannelNum, Configuration.PORT, "");
                break;

            // 窗帘
            case 2:
                parseCurtainData(littleType, appliancesInfo, devicesData, parentRemarks, curChannelNum, Configuration.PORT, "");
                break;

            // 空调
            case 7:
                parseAirData(littleType, appliancesInfo, devicesData, parentRemarks, curChannelNum, Configuration.PORT, "");
                break;

            // 背景音乐类
            case 9:
                parseAudioData(littleType, appliancesInfo, devicesData, parentRemarks, curChannelNum, Configuration.PORT, "");
                break;

            // 逻辑模块
            case 12:
                parseLogicData(littleType, appliancesInfo, devicesData, parentRemarks, curChannelNum, Configuration.PORT, "");
                break;

            // 全局逻辑模块
            case 17:
                parseGlobalLogicData(littleType, appliancesInfo, devicesData, parentRemarks, curChannelNum, Configuration.PORT, "");
                break;

            // 新风系统
            case 19:
                parseFreshAirData(littleType, appliancesInfo, devicesData, parentRemarks, curChannelNum, Configuration.PORT, "");
                break;


            // 传感器
            case 5:
                parseSensorData(littleType, appliancesInfo, devicesData, parentRemarks, curChannelNum, Configuration.PORT, "");
                break;

            // 地热
            case 8:
                parseGeothermalData(littleType, appliancesInfo, devicesData, parentRemarks, curChannelNum, Configuration.PORT, "");
                break;

            // 安防
            case 10:
                parseSecurityData(littleType, appliancesInfo, devicesData, parentRemarks, curChannelNum, Configuration.PORT, "");
                break;
        }

        String key = "K" + appliancesInfo.getBigType() + "-" + appliancesInfo.getLittleType() + "-"
                + appliancesInfo.getDeviceSubnetID() + "-" + appliancesInfo.getDeviceDeviceID() + "-" + appliancesInfo.getChannelNum();
        // mRemarks is the channel's own remark, while parentRemarks was stored by the helper as
        // the group label.
        appliancesInfo.setRemarks(mRemarks);
        appliancesInfo.setDeviceKey(key);

        return appliancesInfo;
    }

    /**
     * 手动添加一个回路的新模块（串口版）：不加入任何列表，由调用者添加
     */
    public static DevicesData addDevicesManuallyWithoutSearching(int bigType, int littleType, int mSubnetID, int mDeviceID,
                                                                 int mChannelNum, String mRemarks) {
        // Rejected pairs return null, so callers must handle a null group before using it.
        if (!isWantData(bigType, littleType)) {
            return null;
        }
        DevicesData devicesData = new DevicesData();
        devicesData.setSourceSubnetID(mSubnetID);
        devicesData.setSourceDeviceID(mDeviceID);
        // The single mRemarks value serves as the group remark, the entry's parent remark and the
        // channel remark.
        devicesData.setRemark(mRemarks);
        List<AppliancesInfo> appliancesInfoList = new ArrayList<>();
        // The channel number is used as given, so passing 0 produces a key ending in -0.
        appliancesInfoList.add(getDevicesInfo1(devicesData, bigType, littleType, mChannelNum, mRemarks, mRemarks));
        devicesData.setAppliancesInfoList(appliancesInfoList);
        // Nothing is appended to HDLDeviceManager.devicesDataList and no callback fires; the
        // caller decides where the group goes.
        return devicesData;
    }

    /**
     * 给已有模块生成一个新回路（串口版）
     */
    public static AppliancesInfo GetAppliancesInfo(DevicesData devicesData, int bigType, int littleType, int mSubnetID,
                                                   int mDeviceID, int mChannelNum, String mRemarks) {
        // The entry's address comes from devicesData's source IDs and its parent remark from
        // devicesData.getRemark(), so devicesData must be non-null. No isWantData check runs here,
        // and the entry is returned without being added to devicesData's list.
        return getDevicesInfo1(devicesData, bigType, littleType, mChannelNum, devicesData.getRemark(), mRemarks);
    }
}
