/* Stand-in for Zebra's RFID API3 SDK (served by no registry): the two moves of the handheld trigger. */
package com.zebra.rfid.api3;

public enum HANDHELD_TRIGGER_EVENT_TYPE {
    HANDHELD_TRIGGER_PRESSED, HANDHELD_TRIGGER_RELEASED
}
