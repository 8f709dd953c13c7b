/*
 * Holds a flat network-access broadcast reply with IP address, OID, home id and slave MAC, with no
 * nested object; each field stays null until its setter runs.
 */
package com.vallavel.sdk.connect.bean.response;

public class NetworkAccessBroadcastResponse extends BaseResponse {

    private  String ip_address;
    private  String oid;
    private String homeId;
    private String slave_mac;

    public NetworkAccessBroadcastResponse() {
    }

    public String getIPAddress() {
        return ip_address;
    }

    public void setIPAddress(String value) {
        this.ip_address = value;
    }

    public String getOID() {
        return oid;
    }

    public void setOID(String value) {
        this.oid = value;
    }

    public String getHomeID() {
        return homeId;
    }

    public void setHomeID(String value) {
        this.homeId = value;
    }

    public String getSlave_mac() {
        return slave_mac;
    }

    public void setSlave_mac(String slave_mac) {
        this.slave_mac = slave_mac;
    }
}
