/*
 * Maps numeric warning codes to Chinese display labels. The constants name each code, and
 * getWarningType switches on a code to return the label shown to the user. The returned text comes
 * only from the switch cases, not from the trailing comments beside the constants. Callers pass in
 * a raw code, for example one read from a device reply, and always get a non-null string back,
 * even for a code with no constant.
 */
package com.vallavel.sdk.hdl_core.HDLAppliances.HDLWarning;

public class WarningType {

    /**
     * The codes run without gaps from 0x01 to 0x1C (1 to 28), and each has its own case in
     * getWarningType. A new code needs both a constant and a case; without the case it falls to
     * the unknown label.
     */
    public static final int switchWarning = 0x01;             //开关报警
    public static final int intrudeWarning = 0x02;              //入侵报警
    public static final int overTemperatureWarning = 0x03;      //温度过高报警
    public static final int lowTemperatureWarning = 0x04;       //温度过低报警
    public static final int overHumidityWarning = 0x05;         //湿度过高报警
    public static final int lowHumidityWarning = 0x06;          //湿度过低报警
    public static final int highVoltageWarning = 0x07;          //高电压报警
    public static final int lowVoltageWarning = 0x08;          //低电压报警
    public static final int overloadWarning = 0x09;             //过载报警
    public static final int highWaterPressureWarning = 0x0A;    //水压过高报警
    public static final int lowWaterPressureWarning = 0x0B;    //水压过低报警
    public static final int overLiquidLevelWarning = 0x0C;      //液位超限警告
    public static final int lowLiquidLevelWarning = 0x0D;      //液位过低警告
    public static final int leakingWarning = 0x0E;              //漏水报警
    /**
     * An underscore stands in for the dot of PM2.5, because a dot is not allowed in a Java
     * identifier.
     */
    public static final int overPM2_5Warning = 0x0F;            //PM2.5超限警告
    public static final int overPM10Warning = 0x10;             //PM10超限警告
    public static final int emergencyAlarm = 0x11;              //紧急报警
    public static final int glassesBrokenWarning = 0x12;         //玻璃碎响报警
    public static final int COWarning = 0x13;                   //CO报警
    public static final int gasWarning = 0x14;                 //燃气报警
    public static final int fireWarning = 0x15;                 //火灾报警
    public static final int smokeWarning = 0x16;                 //烟雾报警
    public static final int hijackWarning = 0x17;               //劫持报警
    public static final int passwordWrongWarning = 0x18;          //密码错误警告
    public static final int anti_dismantleWarning = 0x19;           //防拆、防撬报警
    public static final int fingerPrintWrongWarning = 0x1A;        //指纹错误报警
    public static final int notLockedWarning = 0x1B;               //门未锁好
    public static final int lowBatteryWarning = 0x1C;               //电量不足状态

    /**
     * Picks the label with a switch over the constants above; static final int constants qualify
     * as case labels because they are compile-time constants. For example, 0x15 (21) returns the
     * fire alarm label "火灾报警", while 0x1D (29), 0 or any negative value reaches default.
     */
    public static String getWarningType(int Type){
        // This start value never reaches the caller, since every branch, default included, assigns
        // a label before the break.
        String warningType="";
        switch (Type) {
            case switchWarning:
                warningType="开关报警";
                break;
            case intrudeWarning:
                warningType="闯入报警";
                break;
            case overTemperatureWarning:
                warningType="温度过高报警";
                break;
            case lowTemperatureWarning:
                warningType="温度过低报警";
                break;
            case overHumidityWarning:
                warningType="湿度过高报警";
                break;
            case lowHumidityWarning:
                warningType="湿度过低报警";
                break;
            case highVoltageWarning:
                warningType="高电压报警";
                break;
            case lowVoltageWarning:
                warningType="低电压报警";
                break;
            case overloadWarning:
                warningType="过载报警";
                break;
            case highWaterPressureWarning:
                warningType="水压过高";
                break;
            case lowWaterPressureWarning:
                warningType="水压过低";
                break;
            case overLiquidLevelWarning:
                warningType="液位超限";
                break;
            case lowLiquidLevelWarning:
                warningType="液位过低";
                break;
            case leakingWarning:
                warningType="漏水报警";
                break;
            case overPM2_5Warning:
                warningType="PM2.5超限";
                break;
            case overPM10Warning:
                warningType="PM10超限";
                break;
            case emergencyAlarm:
                warningType="紧急报警";
                break;
            case glassesBrokenWarning:
                warningType="玻璃破碎报警";
                break;
            case COWarning:
                warningType="CO报警";
                break;
            case gasWarning:
                warningType="燃气报警";
                break;
            case fireWarning:
                warningType="火灾报警";
                break;
            case smokeWarning:
                warningType="烟雾报警";
                break;
            case hijackWarning:
                warningType="劫持报警";
                break;
            case passwordWrongWarning:
                warningType="密码错误警告";
                break;
            case anti_dismantleWarning:
                warningType="防拆、防撬报警";
                break;
            case fingerPrintWrongWarning:
                warningType="指纹错误报警";
                break;
            case notLockedWarning:
                warningType="门未锁好";
                break;
            case lowBatteryWarning:
                warningType="电量不足状态";
                break;
            // Any code outside 1 to 28 lands here and returns "未知警告类型" (unknown warning type)
            // instead of null or an empty string, so callers can display the result without
            // checking it.
            default:
                warningType="未知警告类型";
                break;

        }
        return warningType;
    }
}
