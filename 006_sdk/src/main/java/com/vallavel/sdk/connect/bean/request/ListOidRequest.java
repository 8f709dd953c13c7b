/*
 * Holds a single oid string, which is null until setOid is called.
 */
package com.vallavel.sdk.connect.bean.request;

import java.io.Serializable;

/**
 * OID 列表项（退网请求、删除通知回复）
 */
public class ListOidRequest implements Serializable {

    private String oid;

    public void setOid(String oid) {
        this.oid = oid;
    }
}
