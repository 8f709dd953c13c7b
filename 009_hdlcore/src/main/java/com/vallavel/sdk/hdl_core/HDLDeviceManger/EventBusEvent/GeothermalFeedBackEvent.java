/*
 * Pairs a geothermal device reply with an int status ID instead of a boolean flag, unlike the
 * other feedback events; nothing here limits which IDs are allowed.
 */
package com.vallavel.sdk.hdl_core.HDLDeviceManger.EventBusEvent;

import com.vallavel.sdk.hdl_core.HDLAppliances.HDLGeothermal.GeothermalBackInfo;

public class GeothermalFeedBackEvent {
    GeothermalBackInfo mGeothermalBackInfo;
    int mStatusID;
    public GeothermalFeedBackEvent(GeothermalBackInfo info, int sid) {

        this.mGeothermalBackInfo = info;
        this.mStatusID = sid;
    }

    public GeothermalBackInfo getGeothermalBackInfo() {
        return mGeothermalBackInfo;
    }

    public int getStatusID() {
        return mStatusID;
    }
}
