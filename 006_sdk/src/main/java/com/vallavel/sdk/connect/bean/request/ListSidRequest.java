/*
 * Bean for one entry of an uploaded SID list: identifiers, spk, name, model, online and source
 * flags, and a list of AttributesRequest entries with per-channel values. Every field is a plain
 * string or list, stored without checks.
 */
package com.vallavel.sdk.connect.bean.request;

import java.util.List;

/**
 * SID列表上传信息
 **/

public class ListSidRequest {

    /**
     * oid : xxxx
     * online : 1
     * from : 0
     * attributes : [{"bus_index":1,"device_index":3,"channel_index":1,
     * "attributes":{"power":"on"}}]
     */
    private String oid;
    /**
     * Kept as a string, so the flag travels as text such as "1" from the example above rather than
     * as a number.
     */
    private String online;
    private String from;
    /**
     * Stored by reference as given; null stays null and is not replaced by an empty list.
     */
    private List<AttributesRequest> attributes;
    /**
     * sid : xxxx
     */
    private String sid;
    /**
     * spk : xxxx
     */
    private String spk;
    /**
     * name : test_dl
     */

    private String name;

    /**
     * omodel : 0x0770
     */
    private String omodel;


    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public List<AttributesRequest> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<AttributesRequest> attributes) {
        this.attributes = attributes;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getSpk() {
        return spk;
    }

    public void setSpk(String spk) {
        this.spk = spk;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOmodel() {
        return omodel;
    }

    public void setOmodel(String omodel) {
        // Model text is kept as written, such as "0x0770", and is not parsed into a number.
        this.omodel = omodel;
    }
}
