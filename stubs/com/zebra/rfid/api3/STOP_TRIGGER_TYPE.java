/* Stand-in for Zebra's RFID API3 SDK (served by no registry): when an inventory stops; immediate is the one used. */
package com.zebra.rfid.api3;

public enum STOP_TRIGGER_TYPE {
    STOP_TRIGGER_TYPE_IMMEDIATE
}
