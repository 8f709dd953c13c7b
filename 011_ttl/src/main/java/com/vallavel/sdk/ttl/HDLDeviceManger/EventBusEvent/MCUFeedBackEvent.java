/*
 * Reports an MCUDataBean with an int result code and an error text. The two-argument constructor
 * sets the error to an empty string rather than null, so getError does not return null for events
 * built that way.
 */
package com.vallavel.sdk.ttl.HDLDeviceManger.EventBusEvent;

import com.vallavel.sdk.ttl.HDLDeviceManger.Bean.MCUDataBean;

public class MCUFeedBackEvent {
    MCUDataBean mMCUDataBean;
    String error;
    int mEventCode;

    public MCUFeedBackEvent(MCUDataBean mcuDataBean,int code){
        this.mMCUDataBean = mcuDataBean;
        this.mEventCode = code;
        this.error="";
    }

    public MCUFeedBackEvent(MCUDataBean mcuDataBean,int code,String error){
        this.mMCUDataBean = mcuDataBean;
        this.mEventCode = code;
        this.error=error;
    }

    public MCUDataBean getMCUDataBean(){
        return mMCUDataBean;
    }

    public int getEventCode() {
        return mEventCode;
    }

    public String getError(){
        return error;
    }
}
