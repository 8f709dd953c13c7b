/*
 * Holds one JSON string, set at construction, for StateListener.onData.
 */
package com.vallavel.sdk.hdl_core.HDLDeviceManger.Callback;

public class StateEvent {

    private String json;

    public StateEvent(String json) {
        this.json = json;
    }

    public String getJson() {
        return json;
    }

}
