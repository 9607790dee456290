/* Stand-in for Zebra's RFID API3 SDK (served by no registry): a status event of the reader. */
package com.zebra.rfid.api3;

import java.util.EventObject;

public class RfidStatusEvents extends EventObject {
    public final StatusEventData StatusEventData;

    RfidStatusEvents(RFIDReader reader, STATUS_EVENT_TYPE type, HANDHELD_TRIGGER_EVENT_TYPE handheldEvent) {
        super(reader);
        StatusEventData = new StatusEventData(type, handheldEvent);
    }

    /**
     * This stub's StatusEventData carries only the event type and the trigger data; the SDK's also
     * carries data for other events, such as battery level.
     */
    public static class StatusEventData {
        private final STATUS_EVENT_TYPE type;
        public final HandheldTriggerEventData HandheldTriggerEventData;

        StatusEventData(STATUS_EVENT_TYPE type, HANDHELD_TRIGGER_EVENT_TYPE handheldEvent) {
            this.type = type;
            HandheldTriggerEventData = new HandheldTriggerEventData(handheldEvent);
        }

        public STATUS_EVENT_TYPE getStatusEventType() {
            return type;
        }
    }

    public static class HandheldTriggerEventData {
        private final HANDHELD_TRIGGER_EVENT_TYPE handheldEvent;

        HandheldTriggerEventData(HANDHELD_TRIGGER_EVENT_TYPE handheldEvent) {
            this.handheldEvent = handheldEvent;
        }

        public HANDHELD_TRIGGER_EVENT_TYPE getHandheldEvent() {
            return handheldEvent;
        }
    }
}
