/* Stand-in for Zebra's RFID API3 SDK (served by no registry): how readers are reached; Bluetooth is the only one here. */
package com.zebra.rfid.api3;

public enum ENUM_TRANSPORT {
    BLUETOOTH
}
