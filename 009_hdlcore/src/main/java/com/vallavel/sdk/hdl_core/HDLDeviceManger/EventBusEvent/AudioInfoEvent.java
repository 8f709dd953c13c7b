/*
 * Carries one audio update for an appliance, tagged by an int type, with its payload in one of
 * four forms picked by the constructor: a song-name list, a single int, an int array or a string.
 * Each constructor sets only its own payload field, so the others keep Java defaults, 0 for the
 * int and null for the rest. Readers should choose the getter that matches the type.
 */
package com.vallavel.sdk.hdl_core.HDLDeviceManger.EventBusEvent;

import com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.AppliancesInfo;

import java.util.List;

public class AudioInfoEvent {
    AppliancesInfo appliancesInfo;
    /**
     * Stays 0 unless the int constructor is used, so a 0 here can be a real value or simply a sign
     * that another payload form was chosen.
     */
    int audioInfoInt;
    int[] audioListInfo;
    String audioInfoStr;
    int type;
    List<String> songNameList;

    /**
     * Song-list form: audioInfoInt stays 0, and audioListInfo and audioInfoStr stay null.
     */
    public AudioInfoEvent(int type, List<String> songNameList, AppliancesInfo appliancesInfo){
        this.appliancesInfo = appliancesInfo;
        this.type = type;
        this.songNameList = songNameList;
    }

    public AudioInfoEvent(int type, int audioInfoInt, AppliancesInfo appliancesInfo){
        this.appliancesInfo = appliancesInfo;
        this.type = type;
        this.audioInfoInt = audioInfoInt;
    }

    /**
     * The array reference is stored, not copied, so changes the caller makes afterwards show
     * through getAudioListInfo.
     */
    public AudioInfoEvent(int type, int[] audioListInfo, AppliancesInfo appliancesInfo){
        this.appliancesInfo = appliancesInfo;
        this.type = type;
        this.audioListInfo = audioListInfo;

    }

    public AudioInfoEvent(int type, String audioInfoStr, AppliancesInfo appliancesInfo){
        this.appliancesInfo = appliancesInfo;
        this.type = type;
        this.audioInfoStr = audioInfoStr;
    }

    public AppliancesInfo getAppliancesInfo() {
        return appliancesInfo;
    }

    public int getAudioInfoInt() {
        return audioInfoInt;
    }

    public String getAudioInfoStr() {
        return audioInfoStr;
    }

    public int[] getAudioListInfo() {
        return audioListInfo;
    }

    public int getType() {
        return type;
    }

    public List<String> getSongNameList() {
        return songNameList;
    }
}
