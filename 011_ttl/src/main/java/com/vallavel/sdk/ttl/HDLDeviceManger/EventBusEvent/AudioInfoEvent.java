/*
 * Carries one piece of audio information for an AppliancesInfo, tagged with an int type. Each
 * constructor fills only one payload: a list of song names, a single int, an int array or a
 * string. The other payloads stay null or 0, so a reader has to use the getter that matches the
 * constructor that built the event.
 */
package com.vallavel.sdk.ttl.HDLDeviceManger.EventBusEvent;

import com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean.AppliancesInfo;

import java.util.List;

public class AudioInfoEvent {
    AppliancesInfo appliancesInfo;
    List<String> songNameList;
    /**
     * Stays 0 unless the single-int constructor was used, so a 0 here cannot tell a real zero from
     * an absent value.
     */
    int audioInfoInt;
    int[] audioListInfo;
    String audioInfoStr;
    int type;

    public AudioInfoEvent(int type, List<String> strings, AppliancesInfo appliancesInfo) {
        this.appliancesInfo = appliancesInfo;
        this.type = type;
        this.songNameList = strings;
    }

    public AudioInfoEvent(int type, int infoInt, AppliancesInfo appliancesInfo) {
        this.appliancesInfo = appliancesInfo;
        this.type = type;
        this.audioInfoInt = infoInt;
    }

    public AudioInfoEvent(int type, int[] infoInts, AppliancesInfo appliancesInfo) {
        this.appliancesInfo = appliancesInfo;
        this.type = type;
        this.audioListInfo = infoInts;
    }

    public AudioInfoEvent(int type, String infoStr, AppliancesInfo appliancesInfo) {
        this.appliancesInfo = appliancesInfo;
        this.type = type;
        this.audioInfoStr = infoStr;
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
