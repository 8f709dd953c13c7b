/*
 * Holds a scene listing: a header with a time and a data id, and a Data payload carrying a count
 * plus a list of scene entries, each with an id, a name and an open flag. Data and its entries are
 * static nested classes, so they can be created without an enclosing instance.
 */
package com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.ZigbeeBean;

import java.util.List;

public class ZigbeeSceneListBean {

    private int Time;
    private int Data_ID;
    private Data Data;

    public int getTime() {
        return Time;
    }

    public void setTime(int time) {
        Time = time;
    }

    public int getData_ID() {
        return Data_ID;
    }

    public void setData_ID(int data_ID) {
        Data_ID = data_ID;
    }

    public Data getData() {
        return Data;
    }

    public void setData(Data data) {
        Data = data;
    }

    public static class Data {

        /**
         * This field is public as well as reachable through its accessors, so code may set it
         * directly. Nothing ties it to the size of the list.
         */
        public int ScenesSum;
        private List<ScenesList> ScenesList;

        public int getScenesSum() {
            return ScenesSum;
        }

        public void setScenesSum(int scenesSum) {
            ScenesSum = scenesSum;
        }

        /**
         * The accessors use the plural scenesLists while the field is ScenesList, so bean-property
         * tools see scenesLists and field-based tools see ScenesList. Returns the stored list, or
         * null if it was never set.
         */
        public List<ScenesList> getScenesLists() {
            return ScenesList;
        }

        public void setScenesLists(List<ScenesList> scenesLists) {
            ScenesList = scenesLists;
        }

        public static class ScenesList {

            private int ScenesId;
            private String ScenesName;
            /**
             * Kept as a raw int, not a boolean, so any value is stored unchanged.
             */
            private int IsOpen;

            public int getScenesId() {
                return ScenesId;
            }

            public void setScenesId(int scenesId) {
                ScenesId = scenesId;
            }

            public String getScenesName() {
                return ScenesName;
            }

            public void setScenesName(String scenesName) {
                ScenesName = scenesName;
            }

            public int getIsOpen() {
                return IsOpen;
            }

            public void setIsOpen(int isOpen) {
                IsOpen = isOpen;
            }
        }
    }
}
