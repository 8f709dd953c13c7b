/*
 * Carries the reply to a device delete as a list of entries. Each entry has an OID, a device name
 * and two gateway flags saying whether OID information is to be saved or deleted.
 */
package com.vallavel.sdk.connect.bean.response;

import java.io.Serializable;
import java.util.List;

public class DeviceDeleteResponse extends BaseResponse {

    /**
     * Stays null until set, because nothing here supplies an empty list, so check it before
     * iterating.
     */
    private List<GatewayObjects> objects;

    public List<GatewayObjects> getObjects() {
        return objects;
    }

    public void setObjects(List<GatewayObjects> objects) {
        this.objects = objects;
    }

    public static class GatewayObjects implements Serializable {

        private  String oid;
        private String device_name;

        private boolean isSaveOidInfo;//网关返回是否需保存OID信息
        private boolean isDeletOidInfo;//网关返回是否需删除OID信息

        public GatewayObjects() {
        }

        public String getOID() {
            return oid;
        }

        public void setOID(String value) {
            this.oid = value;
        }

        public String getDevice_name() {
            return device_name;
        }

        public void setDevice_name(String device_name) {
            this.device_name = device_name;
        }

        public boolean isSaveOidInfo() {
            return isSaveOidInfo;
        }

        /**
         * Both flags are primitive booleans, so an entry that never sets them reads false.
         */
        public void setSaveOidInfo(boolean saveOidInfo) {
            isSaveOidInfo = saveOidInfo;
        }

        public boolean isDeletOidInfo() {
            return isDeletOidInfo;
        }

        public void setDeletOidInfo(boolean deletOidInfo) {
            isDeletOidInfo = deletOidInfo;
        }
    }
}
