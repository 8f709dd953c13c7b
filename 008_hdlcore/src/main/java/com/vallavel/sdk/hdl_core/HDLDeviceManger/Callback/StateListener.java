/*
 * Callback that receives a StateEvent, carrying JSON, through onData.
 */
package com.vallavel.sdk.hdl_core.HDLDeviceManger.Callback;

public interface StateListener {

    void onData(StateEvent stateEvent);
}
