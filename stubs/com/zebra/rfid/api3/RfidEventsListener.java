/* Stand-in for Zebra's RFID API3 SDK (served by no registry): what hears a reader's events. */
package com.zebra.rfid.api3;

public interface RfidEventsListener {
    void eventReadNotify(RfidReadEvents e);

    void eventStatusNotify(RfidStatusEvents e);
}
