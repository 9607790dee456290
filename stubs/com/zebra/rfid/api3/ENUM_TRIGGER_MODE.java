/* Stand-in for Zebra's RFID API3 SDK (served by no registry): the trigger mode that is used: the trigger drives RFID. */
package com.zebra.rfid.api3;

public enum ENUM_TRIGGER_MODE {
    RFID_MODE
}
