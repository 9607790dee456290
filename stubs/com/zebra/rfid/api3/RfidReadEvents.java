/*
 * Stand-in for Zebra's RFID API3 SDK (served by no registry): the reader has read tags. It carries
 * no tag data; the listener takes the tags with Actions.getReadTagsEx.
 */
package com.zebra.rfid.api3;

import java.util.EventObject;

public class RfidReadEvents extends EventObject {
    RfidReadEvents(RFIDReader reader) {
        super(reader);
    }
}
