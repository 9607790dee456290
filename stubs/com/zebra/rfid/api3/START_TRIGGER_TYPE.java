/* Stand-in for Zebra's RFID API3 SDK (served by no registry): when an inventory starts; immediate is the one used. */
package com.zebra.rfid.api3;

public enum START_TRIGGER_TYPE {
    START_TRIGGER_TYPE_IMMEDIATE
}
