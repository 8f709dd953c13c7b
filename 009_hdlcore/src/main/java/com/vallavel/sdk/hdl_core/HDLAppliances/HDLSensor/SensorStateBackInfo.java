/*
 * A sensor state reply event built on DeviceStateEvent that carries an extra unit string. The unit
 * can only be given through the three-argument constructor, since there is no setter; the
 * two-argument constructor leaves it null.
 */
package com.vallavel.sdk.hdl_core.HDLAppliances.HDLSensor;

import com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.AppliancesInfo;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.EventBusEvent.DeviceStateEvent;

public class SensorStateBackInfo extends DeviceStateEvent {

    private String unite;

    public SensorStateBackInfo(AppliancesInfo appliancesInfo, boolean isCallBack) {
        super(appliancesInfo, isCallBack);
    }
    public SensorStateBackInfo(AppliancesInfo appliancesInfo, boolean isCallBack,String uniter) {
        super(appliancesInfo, isCallBack);
        this.unite=uniter;
    }
    public String getUnite() {
        return unite;
    }
}
