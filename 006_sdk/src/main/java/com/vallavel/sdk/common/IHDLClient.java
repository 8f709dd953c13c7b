/*
 * Declares the gateway client operations: search, gateway info, device and function lists,
 * function attributes, control and device status; every method takes no arguments and returns
 * nothing.
 */
package com.vallavel.sdk.common;

public interface IHDLClient {

    /**
     * 搜索网关
     */
    void searchGateway();

    /**
     * 获取网关信息
     */
    void getGatewayInfo();

    /**
     * 获取设备列表
     */
    void getDeviceList();

    /**
     * 获取功能列表
     */
    void getFunctionList();

    /**
     * 获取功能属性
     */
    void getFunctionAttribute();

    /**
     * 设备控制
     */
    void deviceControl();

    /**
     * 查询状态
     */
    void getDeviceStatus();

    /**
     * 修改状态
     */
    void changeDeviceStatus();
}
