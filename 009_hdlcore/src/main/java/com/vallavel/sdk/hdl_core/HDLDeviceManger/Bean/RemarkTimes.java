/*
 * Mutable wrapper around one int count that starts at 0, with no limits or overflow checks.
 */
package com.vallavel.sdk.hdl_core.HDLDeviceManger.Bean;

public class RemarkTimes {
    int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }


}
