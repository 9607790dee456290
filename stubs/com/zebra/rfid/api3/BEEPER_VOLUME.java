/* Stand-in for Zebra's RFID API3 SDK (served by no registry): the reader's beeper volume that is used. */
package com.zebra.rfid.api3;

public enum BEEPER_VOLUME {
    LOW_BEEP
}
