/*
 * Holds a scene control message: Cluster_ID, Command, and a nested DataBean with the scene id and
 * delay time. Unlike the device control beans, it has no address, Epoint or SendMode field, and
 * nothing is checked or converted when values are set.
 */
package com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.ZigbeeBean.mqttbeans;

public class ZigbeeSceneCtrlBean {

    private int Cluster_ID;
    private int Command;
    /**
     * This field is null until setData is called.
     */
    private DataBean Data;

    public int getCluster_ID() {
        return Cluster_ID;
    }

    public void setCluster_ID(int cluster_ID) {
        Cluster_ID = cluster_ID;
    }

    public int getCommand() {
        return Command;
    }

    public void setCommand(int command) {
        Command = command;
    }

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean data) {
        Data = data;
    }

    public static class DataBean {
        private int ScenesId;
        private int DelayTime;

        public int getScenesId() {
            return ScenesId;
        }

        public void setScenesId(int scenesId) {
            ScenesId = scenesId;
        }

        public int getDelayTime() {
            return DelayTime;
        }

        public void setDelayTime(int delayTime) {
            DelayTime = delayTime;
        }
    }
}
