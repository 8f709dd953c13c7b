/*
 * Holds the reply to a scene control: a Data_ID and a nested DataBean with the scene id, the delay
 * time and an integer Result. All of these are plain ints that default to 0 and are returned
 * exactly as stored.
 */
package com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.ZigbeeBean.mqttbeans;

public class ZigbeeSceneCtrlBackBean {

    private int Data_ID;
    private DataBean Data;

    public int getData_ID() {
        return Data_ID;
    }

    public void setData_ID(int data_ID) {
        Data_ID = data_ID;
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

        public int getResult() {
            return Result;
        }

        public void setResult(int result) {
            Result = result;
        }

        /**
         * Result is declared after its accessors, which Java allows because field order in a class
         * does not affect access from methods.
         */
        private int Result;
    }
}
