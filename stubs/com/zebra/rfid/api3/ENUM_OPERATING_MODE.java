/* Stand-in for Zebra's RFID API3 SDK (served by no registry): the reader's operating mode that is used. */
package com.zebra.rfid.api3;

public enum ENUM_OPERATING_MODE {
    INVENTORY_MODE
}
