/*
 * Holds only a parent oid, with a getter and setter; it is null until set.
 */
package com.vallavel.sdk.connect.bean.request;

import java.io.Serializable;

/**
 * 设备列表上传信息
 */
public class ListUploadRequest implements Serializable {

    private String parentOid;

    public String getParentOid() {
        return parentOid;
    }

    public void setParentOid(String parentOid) {
        this.parentOid = parentOid;
    }
}
