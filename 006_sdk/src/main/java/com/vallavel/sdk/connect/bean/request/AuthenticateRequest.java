/*
 * Holds the data of an authentication request as a tree of Serializable beans. The top level
 * carries an id, a time stamp, the device description in AuthenticateDeviceInfoBean and the
 * credentials in AuthBean. AuthBean in turn wraps a RequestBean with MAC, supplier, hardware model
 * and firmware version. Values are plain strings set through constructors or setters, with no
 * checks. Setting the MAC key through AuthBean also stores it with SPUtils, and the three-argument
 * AuthBean constructor does so too.
 */
package com.vallavel.sdk.connect.bean.request;

import com.vallavel.sdk.common.utils.SPUtils;

import java.io.Serializable;

/**
 * 认证请求
 */
public class AuthenticateRequest implements Serializable {

    /**
     * Request id passed in by the caller; this class never generates or checks it.
     */
    private String id;
    /**
     * The snake_case field names differ from the camel-case accessors, so renaming a field changes
     * the key produced by any serializer that reads fields directly.
     */
    private String time_stamp;
    /**
     * Device description sent with the request; it stays null if the caller passes none.
     */
    private AuthenticateDeviceInfoBean objects;
    /**
     * Credentials block; the SPUtils write happens when this AuthBean is built or its key set, not
     * when it is attached here.
     */
    private AuthBean auth;

    public String getID() {
        return this.id;
    }

    public void setID(String value) {
        this.id = value;
    }

    public String getTimeStamp() {
        return this.time_stamp;
    }

    public void setTimeStamp(String value) {
        this.time_stamp = value;
    }

    public AuthenticateDeviceInfoBean getObjects() {
        return this.objects;
    }

    public void setObjects(AuthenticateDeviceInfoBean value) {
        this.objects = value;
    }

    public AuthBean getAuth() {
        return this.auth;
    }

    public void setAuth(AuthBean value) {
        this.auth = value;
    }

    /**
     * 构造函数
     *
     * @param id        请求ID
     * @param timeStamp 时间戳
     * @param objects   设备信息
     * @param auth      鉴权数据
     */
    public AuthenticateRequest(String id, String timeStamp, AuthenticateDeviceInfoBean objects, AuthBean auth) {
        // All four values are stored as given; null parts stay null.
        this.id = id;
        this.time_stamp = timeStamp;
        this.objects = objects;
        this.auth = auth;
    }

    /**
     * Describes the device being authenticated; every field starts null except netmask, dns1 and
     * dns2, which carry preset defaults until a setter replaces them.
     */
    public static class AuthenticateDeviceInfoBean implements Serializable {
        private String oid;
        private String device_mac;
        private String device_name;
        private String device_model;
        private String access_mode;
        private String sid;//唯一标识
        private String ip_mac;
        private String ip_address;
        private String netmask = "255.255.255.0";
        private String ip_gateway;
        private String dns1 = "114.114.114.114";
        private String dns2 = "8.8.8.8";
        private String gateway_type;
        private String hw_version;
        private String fw_version;
        private String supplier; // 设备厂商

        public String getSupplier() {
            return supplier;
        }

        /**
         * This supplier is separate from RequestBean's supplier; setting one does not change the
         * other.
         */
        public void setSupplier(String supplier) {
            this.supplier = supplier;
        }

        public String getOID() {
            return this.oid;
        }

        public void setOID(String value) {
            this.oid = value;
        }

        public String getDeviceMAC() {
            return this.device_mac;
        }

        public void setDeviceMAC(String value) {
            this.device_mac = value;
        }

        public String getDeviceName() {
            return this.device_name;
        }

        public void setDeviceName(String value) {
            this.device_name = value;
        }

        public String getDeviceModel() {
            return this.device_model;
        }

        public void setDeviceModel(String value) {
            this.device_model = value;
        }

        public String getAccessMode() {
            return this.access_mode;
        }

        public void setAccessMode(String value) {
            this.access_mode = value;
        }

        public String getSid() {
            return this.sid;
        }

        public void setSid(String value) {
            this.sid = value;
        }

        public String getIPMAC() {
            return this.ip_mac;
        }

        public void setIPMAC(String value) {
            this.ip_mac = value;
        }

        public String getIPAddress() {
            return this.ip_address;
        }

        public void setIPAddress(String value) {
            this.ip_address = value;
        }

        public String getNetmask() {
            return this.netmask;
        }

        public void setNetmask(String value) {
            this.netmask = value;
        }

        public String getIPGateway() {
            return this.ip_gateway;
        }

        public void setIPGateway(String value) {
            this.ip_gateway = value;
        }

        public String getDns1() {
            return this.dns1;
        }

        public void setDns1(String value) {
            this.dns1 = value;
        }

        public String getDns2() {
            return this.dns2;
        }

        public void setDns2(String value) {
            this.dns2 = value;
        }

        public VersionBean[] getVersions() {
            return null;
        }

        public void setVersions(VersionBean[] value) {
        }

        /**
         * These accessors keep the underscore spelling of their fields, unlike the camel-case ones
         * above.
         */
        public String getGateway_type() {
            return gateway_type;
        }

        public void setGateway_type(String gateway_type) {
            this.gateway_type = gateway_type;
        }

        public String getHw_version() {
            return hw_version;
        }

        public void setHw_version(String hw_version) {
            this.hw_version = hw_version;
        }

        public String getFw_version() {
            return fw_version;
        }

        public void setFw_version(String fw_version) {
            this.fw_version = fw_version;
        }
    }

    /**
     * Pairs a module name with its version string, both set by the constructor.
     */
    public static class VersionBean implements Serializable {
        public VersionBean(String module, String version) {
            this.module = module;
            this.version = version;
        }

        private String module;

        private String version;

        public String getModule() {
            return this.module;
        }

        public void setModule(String value) {
            this.module = value;
        }


    }

    /**
     * Carries the credentials: the shared key in mac_key, spk, and the RequestBean describing the
     * device hardware.
     */
    public static class AuthBean implements Serializable {
        /**
         * Leaves every field null and writes nothing to SPUtils; the key is stored only once
         * setMACKey is called.
         */
        public AuthBean() {
        }

        /**
         * 构造函数
         *
         * @param mac_key  设备与服务器之间共享密钥
         * @param spk      spk
         * @param request  请求信息
         */
        public AuthBean(String mac_key, String spk, RequestBean request) {
            // Going through setMACKey rather than assigning the field means building an AuthBean
            // with a key also persists that key under "auth_mackey_key".
            setMACKey(mac_key);
            this.spk = spk;
            this.request = request;
        }

        /**
         * Shared key between device and server; its copy in SPUtils is rewritten on every set, so
         * the last value set wins.
         */
        private String mac_key;

        public String getMACKey() {
            return this.mac_key;
        }

        /**
         * Besides setting the field, this also stores the key through SPUtils under
         * "auth_mackey_key".
         */
        public void setMACKey(String value) {
            this.mac_key = value;
            SPUtils.put("auth_mackey_key", mac_key);
        }

        private String spk;

        public String getSpk() {
            return this.spk;
        }

        public void setSpk(String value) {
            this.spk = value;
        }

        private RequestBean request;

        public RequestBean getRequest() {
            return this.request;
        }

        public void setRequest(RequestBean value) {
            this.request = value;
        }
    }

    /**
     * Identifies the device hardware inside the auth block: MAC, supplier, hardware model and
     * firmware version.
     */
    public static class RequestBean implements Serializable {
        /**
         * The no-arg form leaves all four fields null for later setters.
         */
        public RequestBean() {
        }

        /**
         * Argument order matters because all four are strings: mac, supplier, hardware model,
         * firmware version, each stored as given.
         */
        public RequestBean(String mac, String supplier, String hardware_model, String firmware_version) {
            this.mac = mac;
            this.supplier = supplier;
            this.hardware_model = hardware_model;
            this.firmware_version = firmware_version;
        }

        private String mac;

        public String getMAC() {
            return this.mac;
        }

        public void setMAC(String value) {
            this.mac = value;
        }

        private String supplier;

        public String getSupplier() {
            return this.supplier;
        }

        public void setSupplier(String value) {
            this.supplier = value;
        }

        private String hardware_model;

        public String getHardwareModel() {
            return this.hardware_model;
        }

        public void setHardwareModel(String value) {
            this.hardware_model = value;
        }

        private String firmware_version;

        public String getFirmwareVersion() {
            return this.firmware_version;
        }

        public void setFirmwareVersion(String value) {
            this.firmware_version = value;
        }
    }
}
