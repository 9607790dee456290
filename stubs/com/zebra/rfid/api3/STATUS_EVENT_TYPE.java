/* Stand-in for Zebra's RFID API3 SDK (served by no registry): the status events this reader raises. */
package com.zebra.rfid.api3;

public enum STATUS_EVENT_TYPE {
    HANDHELD_TRIGGER_EVENT, DISCONNECTION_EVENT
}
