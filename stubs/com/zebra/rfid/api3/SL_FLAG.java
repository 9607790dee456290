/* Stand-in for Zebra's RFID API3 SDK (served by no registry): the Gen2 SL flag a singulation round selects. */
package com.zebra.rfid.api3;

public enum SL_FLAG {
    SL_ALL
}
