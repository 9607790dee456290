/* Stand-in for Zebra's RFID API3 SDK (served by no registry): the tag memory bank that is read. */
package com.zebra.rfid.api3;

public enum MEMORY_BANK {
    MEMORY_BANK_TID
}
