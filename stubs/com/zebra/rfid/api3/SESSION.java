/* Stand-in for Zebra's RFID API3 SDK (served by no registry): the Gen2 session that is used. */
package com.zebra.rfid.api3;

public enum SESSION {
    SESSION_S0
}
