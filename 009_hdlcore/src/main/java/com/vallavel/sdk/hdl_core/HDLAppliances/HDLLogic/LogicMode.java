/*
 * Serializable pair of an area number and a scene number in that area, both ints that stay 0 until
 * set; AppliancesInfo keeps one as its logicMode.
 */
package com.vallavel.sdk.hdl_core.HDLAppliances.HDLLogic;

import java.io.Serializable;

public class LogicMode implements Serializable{

    int AreaNum;
    int AreaSceneNum;

    public int getAreaNum() {
        return AreaNum;
    }

    public void setAreaNum(int areaNum) {
        AreaNum = areaNum;
    }

    public int getAreaSceneNum() {
        return AreaSceneNum;
    }

    public void setAreaSceneNum(int areaSceneNum) {
        AreaSceneNum = areaSceneNum;
    }


}
