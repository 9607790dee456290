/* Stand-in for Zebra's RFID API3 SDK (served by no registry): the inventoried flag a singulation round selects. */
package com.zebra.rfid.api3;

public enum INVENTORY_STATE {
    INVENTORY_STATE_A
}
