/*
 * Stand-in for Zebra's RFID API3 SDK (served by no registry): when an inventory starts and stops.
 * This reader always starts at perform() and stops at stop(), so the types are taken and change
 * nothing here.
 */
package com.zebra.rfid.api3;

public class TriggerInfo {
    public final StartTrigger StartTrigger = new StartTrigger();
    public final StopTrigger StopTrigger = new StopTrigger();

    public static class StartTrigger {
        public void setTriggerType(START_TRIGGER_TYPE type) {
        }
    }

    public static class StopTrigger {
        public void setTriggerType(STOP_TRIGGER_TYPE type) {
        }
    }
}
