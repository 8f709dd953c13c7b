/*
 * Carries one int warning type id, stored by the constructor and returned by getWarningTypeId.
 */
package com.vallavel.sdk.ttl.HDLDeviceManger.EventBusEvent;

public class WarningInfoEvent {
        int warningTypeId ;

        public WarningInfoEvent(int warningType){
                this.warningTypeId = warningType;
        }

        public int getWarningTypeId() {
            return warningTypeId;
        }
}
