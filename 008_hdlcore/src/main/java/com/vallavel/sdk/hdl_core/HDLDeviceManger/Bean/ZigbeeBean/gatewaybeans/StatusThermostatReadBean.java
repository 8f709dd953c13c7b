/*
 * Holds five integer values from one thermostat read: tag, cooling and heating setpoints,
 * thermostat mode and fan mode. Each field has a plain getter and setter. No value is checked or
 * converted, so every field reads 0 until its setter is called.
 */
package com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.ZigbeeBean.gatewaybeans;

public class StatusThermostatReadBean {
    private int tag;
    private int coolingSetpoint;
    private int heatingSetpoint;
    private int thermostatmode;
    private int fanmode;
    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public int getCoolingSetpoint() {
        return coolingSetpoint;
    }

    public void setCoolingSetpoint(int coolingSetpoint) {
        this.coolingSetpoint = coolingSetpoint;
    }

    public int getHeatingSetpoint() {
        return heatingSetpoint;
    }

    public void setHeatingSetpoint(int heatingSetpoint) {
        this.heatingSetpoint = heatingSetpoint;
    }

    public int getThermostatmode() {
        return thermostatmode;
    }

    public void setThermostatmode(int thermostatmode) {
        this.thermostatmode = thermostatmode;
    }

    public int getFanmode() {
        return fanmode;
    }

    public void setFanmode(int fanmode) {
        this.fanmode = fanmode;
    }

}
