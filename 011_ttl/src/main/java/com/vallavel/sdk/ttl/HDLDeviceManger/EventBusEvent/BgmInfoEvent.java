/*
 * Holds a background-music event as either an int code from the constants below, with an optional
 * value, or a raw byte array. The byte-array constructor leaves type at 0, which equals PLAY_STOP.
 * The code constructors leave addBytes null, so a byte-array event reads as PLAY_STOP when only
 * type is checked.
 */
package com.vallavel.sdk.ttl.HDLDeviceManger.EventBusEvent;

public class BgmInfoEvent {
    public static final int PLAY_STOP = 0;//播放停止
    public static final int PLAY_PAUSE = 1;
    public static final int PLAY = 2;
    public static final int STOP = 3;
    public static final int STATUS = 4;
    public static final int LIST_PRE = 5;
    public static final int LIST_NEXT = 6;
    public static final int SONG_PRE = 7;
    public static final int SONG_NEXT = 8;
    public static final int SONG_DEMAND = 9;
    public static final int VOL_SET = 10;
    public static final int MODE_PRE = 11;
    public static final int MODE_NEXT = 12;
    public static final int MODE_CURRENT = 13;
    public static final int SOURCE_MUSIC = 14; //音乐音源
    public static final int TYPE = 15;

    private byte[] addBytes;
    private int type;
    /**
     * Stays 0 when the one-argument code constructor is used.
     */
    private int value;


    public BgmInfoEvent(int type) {
        this.type = type;
    }

    public BgmInfoEvent(int type, int value) {
        this.type = type;
        this.value = value;
    }

    public BgmInfoEvent(byte[] bytes){
        this.addBytes = bytes;
    }

    public byte[] getAddBytes(){
        return addBytes;
    }

    public int getType() {
        return type;
    }
    public int getValue() {
        return value;
    }
}
