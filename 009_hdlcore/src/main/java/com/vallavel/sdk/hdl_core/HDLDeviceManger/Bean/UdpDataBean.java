/*
 * Public-field holder for one UDP message: source and destination addresses, a command code, extra
 * bytes, and the port and IP address.
 */
package com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean;

public class UdpDataBean {
    public int sourceSubnetID;   //源子网号
    public int sourceDeviceID;   //源设备号
    public int desSubnetID;   //目标子网号
    public int desDeviceID;     //目标设备号
    public int command;
    public byte[] addBytes;
    public int port;
    public String ipAddress;
}
