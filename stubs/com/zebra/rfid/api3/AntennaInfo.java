/* Stand-in for Zebra's RFID API3 SDK (served by no registry): the antennas an access uses. */
package com.zebra.rfid.api3;

public class AntennaInfo {
    private short[] antennaIds;

    public void setAntennaID(short[] antennaIds) {
        this.antennaIds = antennaIds;
    }
}
