/* Stand-in for Zebra's RFID API3 SDK (served by no registry): the dynamic power optimization state that is used. */
package com.zebra.rfid.api3;

public enum DYNAMIC_POWER_OPTIMIZATION {
    DISABLE
}
