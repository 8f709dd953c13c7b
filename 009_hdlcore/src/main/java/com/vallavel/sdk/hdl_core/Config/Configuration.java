/*
 * Holds the SDK's fixed protocol values as public static final fields, so other code can refer to
 * them instead of repeating literals. The device-type codes identify module families, CONTROL and
 * STATE mark the two kinds of packet header, and the ports and multicast group say where UDP
 * traffic goes. The 16-bit command codes select the operation carried inside a packet. Most
 * command groups pair a request with a reply code one higher: device search 0xe548, for example,
 * is answered by 0xe549. These are compile-time constants, so their values are copied into the
 * classes that use them, and changing one means recompiling those callers as well.
 */
package com.vallavel.sdk.hdl_core.Config;

/**
 * Sdk配置常量
 */
public class Configuration {
    //未知type
    public static final String UNKNOW_TYPE = "Unknow Type";

    //sdk 设备类型
    public static final int HDL_SDK_DEV_TYPE = 58009;

    /**
     * 主控头类型
     */
    //灯光头 deftype
    public static final int LIGTH_BIG_TYPE = 0x01;
    //窗帘头 deftype
    public static final int CURTAIN_BIG_TYPE = 0x02;
    //传感器头 deftype
    public static final int SENSOR_BIG_TYPE = 0x05;
    //地热模块头 deftype
    public static final int GEOTHERMAL_BIG_TYPE = 0x08;
    //暖通模块头 deftype
    public static final int AIR_BIG_TYPE = 0x07;
    //背景音乐头 deftype
    public static final int AUDIO_BIG_TYPE = 0x09;
    //逻辑头 deftype
    public static final int LOGIC_BIG_TYPE = 0x0c;
    //全局逻辑头 deftype
    public static final int GLOBAL_LOGIC_BIG_TYPE = 0x11;
    //新风模块头 deftype
    public static final int FRESH_AIR_BIG_TYPE = 0x13;

    //新风模块头 deftypeLittle mono
    public static final int FRESH_AIR_LITTLE_TYPE_0 = 0x00;
    //地热模块头 deftypeLittle mono
    public static final int GEOTHERMAL_LITTLE_TYPE_0 = 0x00;


    /**
     * 指令头
     */
    public static final int CONTROL = 101;  //报文头
    /**
     * The two header markers are decimal, unlike the hex command codes, and differ by one: 101 for
     * CONTROL and 102 for STATE.
     */
    public static final int STATE = 102;  //报文头

    /**
     * 设备端口
     */
    //报文发送端口
    public static final int PORT = 6000;
    //发现设备端口
    public static final int GET_DEVICE_FROM_BUS_PORT = 8641;

    /**
     * 核心层命令
     */
    //设备搜索指令
    public static final int DEVICES_SEARCH_COMMAND = 0xe548;
    //设备搜索应答指令
    public static final int DEVICES_SEARCH_BACK_COMMAND = 0xe549;
    //读取设备区域以及模块名指令
    public static final int DEVICES_READ_COMMAND = 0xe44a;
    //读取设备区域以及模块名反馈指令
    public static final int DEVICES_READ_BACK_COMMAND = 0xe44b;
    /**
     * 手动添加
     */
    public static final int MANUAL_ADD_DEVICE_COMMAND = 0x6f00;
    /**
     * Manual add keeps the request-plus-one rule, so 0x6f00 is answered by 0x6f01. The uppercase
     * 0X prefix is the same hex literal form as 0x.
     */
    public static final int MANUAL_ADD_DEVICE_BACK_COMMAND = 0X6f01;
    /**
     * Remark add is a second pair in the same 0x6f block, 0x6f02 answered by 0x6f03. A handler
     * cannot treat every 0x6f block code as a device add.
     */
    public static final int MANUAL_ADD_REMARK_COMMAND = 0X6f02;
    public static final int MANUAL_ADD_REMARK_BACK_COMMAND = 0X6f03;

    /**
     * 灯光指令
     */
    //灯光控制指令
    public static final int LIGHT_CTRL_COMMAND = 0x0031;
    //灯光控制反馈指令
    public static final int LIGHT_CTRL_BACK_COMMAND = 0x0032;
    //灯光状态读取指令
    public static final int LIGHT_STATE_COMMAND = 0x0033;
    //灯光状态反馈指令
    public static final int LIGHT_STATE_BACK_COMMAND = 0x0034;

    /**
     * 窗帘指令
     */
    //窗帘控制指令
    public static final int CURTAIN_CTRL_COMMAND = 0xe3e0;
    //窗帘控制反馈指令
    public static final int CURTAIN_CTRL_BACK_COMMAND = 0xe3e1;
    //窗帘状态读取指令
    public static final int CURTAIN_STATE_COMMAND = 0xe3e2;
    //窗帘状态反馈指令
    public static final int CURTAIN_STATE_BACK_COMMAND = 0xe3e3;


    /**
     * 暖通指令
     */
    //暖通空调控制指令
    public static final int AIR_CTRL_COMMAND = 0xe3d8;
    //暖通空调控制反馈指令
    public static final int AIR_CTRL_BACK_COMMAND = 0xe3d9;
    //暖通空调状态读取指令
    public static final int AIR_STATE_COMMAND = 0xe3da;
    //暖通空调状态反馈指令
    public static final int AIR_STATE_BACK_COMMAND = 0xe3db;


    //暖通空调控制指令
    public static final int AIR_HVAC_CTRL_COMMAND = 0x193a;
    //暖通空调控制反馈指令
    public static final int AIR_HVAC_CTRL_BACK_COMMAND = 0x193b;
    //暖通空调状态反馈指令
    public static final int AIR_HVAC_STATE_BACK_COMMAND = 0x209a;


    /**
     * 逻辑指令
     */
    //逻辑控制指令
    public static final int LOGIC_CTRL_COMMAND = 0x0002;
    //逻辑控制反馈指令
    public static final int LOGIC_CTRL_BACK_COMMAND = 0x0003;
    //逻辑状态读取指令
    public static final int LOGIC_STATE_COMMAND = 0x000c;
    //逻辑状态反馈指令
    public static final int LOGIC_STATE_BACK_COMMAND = 0x000d;

    /**
     * 传感器指令
     */
    //传感器状态读取指令
    public static final int SENSOR_STATE_COMMAND = 0xe4f9;
    //传感器状态反馈指令
    public static final int SENSOR_STATE_BACK_COMMAND = 0xe4fa;

    /**
     * 护理模式指令
     */
    //护理模式警报
    public static final int WARNING_COMMAND = 0xf606;

    /**
     * 背景音乐指令
     */
    //音乐读取指令
    public static final int AUDIO_CTRL_READ_COMMAND = 0x192e;
    //音乐读取反馈指令
    public static final int AUDIO_CTRL_READ_BACK_COMMAND = 0x192f;
    //menu格式  是否支持二级目录
    public static final int MUSIC2_COMMAND = 0x0218;
    /**
     * This code, 0x021a, is two above MUSIC2_COMMAND, and 0x0219 is not assigned here. Neither
     * menu-format code has a reply constant in this class.
     */
    public static final int MUSIC3_COMMAND = 0x021a;
    //音乐控制指令
    public static final int AUDIO_MenuPlay_INSTRUCTION_COMMAND = 0x1970;
    //音乐控制反馈指令
    public static final int AUDIO_MenuPlay_INSTRUCTION_BACK_COMMAND = 0x1971;

    //文件名格式  F3亮度  F4 RGB F5类型 F6预留
    public static final int COMMOND_COMMAND = 0xe01c;
    //文件名格式反馈
    public static final int COMMOND_BACK_COMMAND = 0xe01d;


    /**
     * 地热模块指令
     */
    //地热控制指令
    public static final int GEOTHERMAL_MODULE_CTRL_COMMAND = 0x1c5c;
    //地热控制反馈指令
    public static final int GEOTHERMAL_MODULE_CTRL_BACK_COMMAND = 0x1c5d;
    //地热模块状态读取指令
    public static final int GEOTHERMAL_MODULE_STATE_COMMAND = 0x1c5e;
    //地热模块状态反馈指令
    public static final int GEOTHERMAL_MODULE_STATE_BACK_COMMAND = 0x1c5f;


    /**
     * 新风指令
     */
    //新风控制指令
    public static final int FRESH_AIR_CTRL_COMMAND = 0x144a;
    //新风控制反馈指令
    public static final int FRESH_AIR_CTRL_BACK_COMMAND = 0x144b;
    //新风模块状态读取指令
    public static final int FRESH_AIR_STATE_COMMAND = 0x144c;
    //新风模块状态反馈指令
    public static final int FRESH_AIR_STATE_BACK_COMMAND = 0x144d;


    /**
     * rcu device const 牵扯到UDP广播
     */
    public static final int RCU_SEND_PORT = 6006;
    /**
     * RCU traffic uses its own two ports, 6006 and 6008, both distinct from PORT 6000. A socket
     * bound to only one of them does not get packets addressed to the other.
     */
    public static final int RCU_RECEIVE_PORT = 6008;
    public static final String RCU_MULTI_IP = "224.0.168.188";
    //修改设备名指令
    public static final int RCU_CHANGE_COMMAND = 0xe506;
    //修改设备名指令反馈指令
    public static final int RCU_CHANGE_BACK_COMMAND = 0xe507;
    //rcu搜索指令
    public static final int RCU_SEARCH_COMMAND = 0xe54a;
    //rcu搜索反馈指令
    public static final int RCU_SEARCH_BACK_COMMAND = 0xe54b;
    //修改设备名指令
    public static final int RCU_MODIFY_COMMAND = 0xe54c;
    //修改设备名指令反馈指令
    public static final int RCU_MODIFY_BACK_COMMAND = 0xe54d;
    //读取设备所在区域指令
    public static final int RCU_READ_SDK_INFO_COMMAND = 0xe508;
    //读取设备所在区域反馈指令
    public static final int RCU_READ_SDK_INFO_BACK_COMMAND = 0xe509;
    //广播指令
    public static final int RCU_ROOM_CAST_COMMAND = 0x20d2;
    /**
     * rcu几大模块
     */
    //窗帘指令
    public static final int RCU_CURTAIN_CTRL_COMMAND = 0x2069;
    /**
     * RCU curtain control keeps the plus-one reply pairing, 0x2069 to 0x206a. The cast code 0x2099
     * below has no reply constant.
     */
    public static final int RCU_CURTAIN_CTRL_BACK_COMMAND = 0x206a;
    public static final int RCU_CURTAIN_CAST_COMMAND = 0x2099;
    //空调指令
    public static final int RCU_AIR_CTRL_COMMAND = 0x2065;
    /**
     * RCU air control follows the same pattern, with 0x2065 answered by 0x2066.
     */
    public static final int RCU_AIR_CTRL_BACK_COMMAND = 0x2066;
    /**
     * 0x209a is also the value of AIR_HVAC_STATE_BACK_COMMAND, so a received 0x209a matches both
     * constants. A switch cannot list both as case labels, so context has to decide which one
     * applies.
     */
    public static final int RCU_AIR_CAST_COMMAND = 0x209a;

}
