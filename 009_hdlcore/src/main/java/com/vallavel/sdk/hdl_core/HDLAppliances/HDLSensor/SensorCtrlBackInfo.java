package com.vallavel.sdk.hdl_core.HDLAppliances.HDLSensor;

import com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.AppliancesInfo;
import com.vallavel.sdk.hdl_core.HDLDeviceManger.EventBusEvent.DeviceStateEvent;

import java.io.Serializable;

/**
 * A sensor control reply event. The appliance and callback flag go to DeviceStateEvent through the
 * constructor, and the unit string is added afterwards through setUnit, staying null until set.
 */
public class SensorCtrlBackInfo extends DeviceStateEvent implements Serializable {
    private String unit;

    public SensorCtrlBackInfo(AppliancesInfo appliancesInfo, boolean isCallBack) {
        super(appliancesInfo, isCallBack);
    }


    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

}
