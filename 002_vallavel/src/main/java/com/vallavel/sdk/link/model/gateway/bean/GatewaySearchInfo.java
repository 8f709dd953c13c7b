/*
 * Holds one gateway's reply to a search: model, name, MAC, ids, network settings, access and
 * encryption values, and a list of gateways listed under it. GatewayController receives these
 * objects through LinkSocket, matches a requested id against gatewayId and oid, and passes the
 * whole object to its listener. Each field is a plain property with a getter and a setter, and
 * toString prints them all.
 */
package com.vallavel.sdk.link.model.gateway.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 网关信息请求
 */

public class GatewaySearchInfo implements Serializable {

    /**
     * 网关型号
     */
    private String device_model;
    /**
     * 网关名称
     */
    private String device_name;
    /**
     * 网关id
     */
    private String device_mac;
    /**
     * gatewayId and oid are the two fields GatewayController compares against a requested id. A
     * match on either one counts as the gateway found.
     */
    private String gatewayId;
    /**
     * gatewayType and gateway_type are separate fields with separate accessors. Nothing here
     * copies one to the other, so code reading the type must check whichever one the reply filled.
     */
    private String gatewayType;
    private String gateway_type;
    private String oid;
    /**
     * Network settings, dhcp included, are kept as strings, so no value is parsed or checked here.
     */
    private String dhcp;
    private String ip_mac;
    private String ip_address;
    private String ip_gateway;
    private String netmask;
    private String dns1;
    private String dns2;
    private String access_mode;
    private String homeId;
    private String master;
    /**
     * local_encrypt, a String, and isLocalEncrypt, a Boolean, are independent fields; setting one
     * leaves the other unchanged.
     */
    private String local_encrypt;
    /**
     * Boxed Boolean, so it stays null when unset, and unboxing it into a boolean would then throw
     * NullPointerException.
     */
    private Boolean isLocalEncrypt;
    /**
     * Entries for the gateways listed under this one; the field is null when unset, not an empty
     * list.
     */
    private List<SlaverListBean> slaver_list;
    private String spkType;

    public String getDevice_model() {
        return device_model;
    }

    public void setDevice_model(String device_model) {
        this.device_model = device_model;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public String getDevice_mac() {
        return device_mac;
    }

    public void setDevice_mac(String device_mac) {
        this.device_mac = device_mac;
    }

    public String getGatewayId() {
        return gatewayId;
    }

    public void setGatewayId(String gatewayId) {
        this.gatewayId = gatewayId;
    }

    public String getGatewayType() {
        return gatewayType;
    }

    public void setGatewayType(String gatewayType) {
        this.gatewayType = gatewayType;
    }

    public String getGateway_type() {
        return gateway_type;
    }

    public void setGateway_type(String gateway_type) {
        this.gateway_type = gateway_type;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getDhcp() {
        return dhcp;
    }

    public void setDhcp(String dhcp) {
        this.dhcp = dhcp;
    }

    public String getIp_mac() {
        return ip_mac;
    }

    public void setIp_mac(String ip_mac) {
        this.ip_mac = ip_mac;
    }

    public String getIp_address() {
        return ip_address;
    }

    public void setIp_address(String ip_address) {
        this.ip_address = ip_address;
    }

    public String getIp_gateway() {
        return ip_gateway;
    }

    public void setIp_gateway(String ip_gateway) {
        this.ip_gateway = ip_gateway;
    }

    public String getNetmask() {
        return netmask;
    }

    public void setNetmask(String netmask) {
        this.netmask = netmask;
    }

    public String getDns1() {
        return dns1;
    }

    public void setDns1(String dns1) {
        this.dns1 = dns1;
    }

    public String getDns2() {
        return dns2;
    }

    public void setDns2(String dns2) {
        this.dns2 = dns2;
    }

    public String getAccess_mode() {
        return access_mode;
    }

    public void setAccess_mode(String access_mode) {
        this.access_mode = access_mode;
    }

    public String getHomeId() {
        return homeId;
    }

    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }

    public String getMaster() {
        return master;
    }

    public void setMaster(String master) {
        this.master = master;
    }

    public String getLocal_encrypt() {
        return local_encrypt;
    }

    public void setLocal_encrypt(String local_encrypt) {
        this.local_encrypt = local_encrypt;
    }

    /**
     * getIsLocalEncrypt and getLocalEncrypt both return the same field, and setLocalEncrypt is its
     * only writer.
     */
    public Boolean getIsLocalEncrypt() {
        return isLocalEncrypt;
    }

    public Boolean getLocalEncrypt() {
        return isLocalEncrypt;
    }

    public void setLocalEncrypt(Boolean localEncrypt) {
        isLocalEncrypt = localEncrypt;
    }

    public List<SlaverListBean> getSlaver_list() {
        return slaver_list;
    }

    public void setSlaver_list(List<SlaverListBean> slaver_list) {
        this.slaver_list = slaver_list;
    }

    public String getSpkType() {
        return spkType;
    }

    public void setSpkType(String spkType) {
        this.spkType = spkType;
    }

    /**
     * One entry of slaver_list: a listed gateway's MAC, oid, online value and IP, all stored as
     * strings. It has no toString override, so GatewaySearchInfo.toString prints each entry in
     * Object's default form, class name and hash code.
     */
    public static class SlaverListBean implements Serializable {

        private String device_mac;
        private String oid;
        /**
         * A String, so an online check has to compare text, not test a boolean.
         */
        private String device_online;
        private String ip;

        public String getDevice_mac() {
            return device_mac;
        }

        public void setDevice_mac(String device_mac) {
            this.device_mac = device_mac;
        }

        public String getOid() {
            return oid;
        }

        public void setOid(String oid) {
            this.oid = oid;
        }

        public String getDevice_online() {
            return device_online;
        }

        public void setDevice_online(String device_online) {
            this.device_online = device_online;
        }

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }
    }

    /**
     * Prints every field in declaration order. String fields are quoted, so a null shows as
     * device_name='null', while isLocalEncrypt and slaver_list appear without quotes. Example:
     * model "X1" with all else null gives GatewaySearchInfo{device_model='X1', device_name='null',
     * and so on.
     */
    @Override
    public String toString() {
        return "GatewaySearchInfo{" +
                "device_model='" + device_model + '\'' +
                ", device_name='" + device_name + '\'' +
                ", device_mac='" + device_mac + '\'' +
                ", gatewayId='" + gatewayId + '\'' +
                ", gatewayType='" + gatewayType + '\'' +
                ", gateway_type='" + gateway_type + '\'' +
                ", oid='" + oid + '\'' +
                ", dhcp='" + dhcp + '\'' +
                ", ip_mac='" + ip_mac + '\'' +
                ", ip_address='" + ip_address + '\'' +
                ", ip_gateway='" + ip_gateway + '\'' +
                ", netmask='" + netmask + '\'' +
                ", dns1='" + dns1 + '\'' +
                ", dns2='" + dns2 + '\'' +
                ", access_mode='" + access_mode + '\'' +
                ", homeId='" + homeId + '\'' +
                ", master='" + master + '\'' +
                ", local_encrypt='" + local_encrypt + '\'' +
                ", isLocalEncrypt=" + isLocalEncrypt +
                ", slaver_list=" + slaver_list +
                ", spkType='" + spkType + '\'' +
                '}';
    }
}
