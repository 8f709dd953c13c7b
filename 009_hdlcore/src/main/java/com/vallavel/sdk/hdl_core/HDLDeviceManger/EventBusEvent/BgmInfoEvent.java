/*
 * Describes a background-music action or status as an int type, with an optional int value or raw
 * byte array. The type is meant to be one of the constants below, but every constructor accepts
 * any int.
 */
package com.vallavel.sdk.hdl_core.HDLDeviceManger.EventBusEvent;

public class BgmInfoEvent {
    private int type;
    private int value;
    private byte[]  addBytes;

    /**
     * Type codes 0 to 15 for the type field; as a plain int holds them, nothing rejects values
     * outside this range.
     */
    public final static int PLAY_STOP = 0;
    public final static int PLAY_PAUSE = 1;
    public final static int PLAY = 2;
    public final static int STOP = 3;
    public final static int STATUS = 4;
    public final static int LIST_PRE = 5;
    public final static int LIST_NEXT = 6;
    public final static int SONG_PRE = 7;
    public final static int SONG_NEXT = 8;
    public final static int SONG_DEMAND = 9;
    public final static int VOL_SET = 10;
    public final static int MODE_PRE = 11;
    public final static int MODE_NEXT = 12;
    public final static int MODE_CURRENT = 13;
    public final static int SOURCE_MUSIC = 14;
    public final static int TYPE = 15;

    public BgmInfoEvent(int type) {
        this.type = type;
    }

    public BgmInfoEvent(int type, int value) {
        this.type = type;
        this.value = value;
    }

    /**
     * The byte-array form sets neither type nor value, so both stay 0, and getType then reports 0,
     * the same as PLAY_STOP; the array reference is kept, not copied.
     */
    public BgmInfoEvent(byte[] addBytes){
        this.addBytes = addBytes;
    }

    public byte[] getAddBytes() {
        return addBytes;
    }

    public int getType() {
        return type;
    }

    public int getValue() {
        return value;
    }
}
