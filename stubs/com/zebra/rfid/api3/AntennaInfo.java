/*
 * Stand-in for Zebra's RFID API3 SDK (served by no registry): the antennas an access uses. The
 * handheld reader has one antenna, so the choice is taken and changes nothing here.
 */
package com.zebra.rfid.api3;

public class AntennaInfo {
    public void setAntennaID(short[] antennaIds) {
    }
}
