package com.vallavel.sdk.connect.bean.request;

import java.io.Serializable;

/**
 * OID 列表项（退网请求）
 */
public class ListOidRequest2 implements Serializable {

    private String oid;

    public void setOid(String oid) {
        this.oid = oid;
    }
}
