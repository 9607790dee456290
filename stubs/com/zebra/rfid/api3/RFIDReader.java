/*
 * Stand-in for Zebra's RFID API3 SDK (served by no registry) and for the handheld reader it
 * drives: only the members ZebraRfidPlugin calls, plus the device's physical side (tags in its
 * field, the trigger, the Bluetooth link) for tests and tries to act on. While an inventory runs
 * the reader reads every tag in its field, keeps what it read for getReadTagsEx and raises the
 * read event; the trigger and a dropped link raise status events. Events reach listeners on the
 * thread that caused them, and only while their switch is on.
 */
package com.zebra.rfid.api3;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class RFIDReader {
    /** Transmit power levels (tenths of dBm) by power index. */
    static final int[] POWER_TABLE = {100, 120, 140, 160, 180, 200, 220, 240, 260, 270};

    private final String hostName;
    private boolean connected;
    private boolean inventoryRunning;
    boolean tidRead;
    private final List<TagData> tagsInField = new ArrayList<>();
    private final List<TagData> tagsRead = new ArrayList<>();
    private final Set<RfidEventsListener> listeners = new LinkedHashSet<>();

    public final Actions Actions = new Actions();
    public final Config Config = new Config();
    public final Events Events = new Events();
    public final ReaderCapabilities ReaderCapabilities = new ReaderCapabilities();

    RFIDReader(String hostName) {
        this.hostName = hostName;
    }

    public String getHostName() {
        return hostName;
    }

    public synchronized boolean isConnected() {
        return connected;
    }

    public synchronized void connect() throws InvalidUsageException, OperationFailureException {
        connected = true;
    }

    public void reconnect() throws InvalidUsageException, OperationFailureException {
        connect();
    }

    public synchronized void disconnect() throws InvalidUsageException, OperationFailureException {
        connected = false;
        endInventory();
    }

    // --- The device's physical side ---

    /** The tags now in the reader's field, in place of those before; a running inventory reads them. */
    public void setTagsInField(TagData... tags) {
        synchronized (this) {
            tagsInField.clear();
            tagsInField.addAll(Arrays.asList(tags));
        }
        readField();
    }

    public void pressTrigger() {
        trigger(HANDHELD_TRIGGER_EVENT_TYPE.HANDHELD_TRIGGER_PRESSED);
    }

    public void releaseTrigger() {
        trigger(HANDHELD_TRIGGER_EVENT_TYPE.HANDHELD_TRIGGER_RELEASED);
    }

    /** The Bluetooth link drops, as when the reader goes out of range or is switched off. */
    public void dropLink() {
        boolean wasConnected;
        synchronized (this) {
            wasConnected = connected;
            connected = false;
            endInventory();
        }
        if (wasConnected && Events.readerDisconnect) {
            raiseStatus(STATUS_EVENT_TYPE.DISCONNECTION_EVENT, null);
        }
    }

    // --- Inside the reader ---

    private void trigger(HANDHELD_TRIGGER_EVENT_TYPE move) {
        if (isConnected() && Events.handheld) {
            raiseStatus(STATUS_EVENT_TYPE.HANDHELD_TRIGGER_EVENT, move);
        }
    }

    private void raiseStatus(STATUS_EVENT_TYPE type, HANDHELD_TRIGGER_EVENT_TYPE move) {
        for (RfidEventsListener listener : listeners()) {
            listener.eventStatusNotify(new RfidStatusEvents(this, type, move));
        }
    }

    private void readField() {
        synchronized (this) {
            if (!inventoryRunning || tagsInField.isEmpty()) {
                return;
            }
            for (TagData tag : tagsInField) {
                tagsRead.add(tag.read(tidRead));
            }
        }
        if (Events.tagRead) {
            for (RfidEventsListener listener : listeners()) {
                listener.eventReadNotify(new RfidReadEvents(this));
            }
        }
    }

    private synchronized List<RfidEventsListener> listeners() {
        return new ArrayList<>(listeners);
    }

    synchronized TagData tagInField(String tagId) {
        return tagsInField.stream().filter(tag -> tag.getTagID().equals(tagId)).findFirst().orElse(null);
    }

    private void endInventory() {
        inventoryRunning = false;
        tidRead = false;
    }

    synchronized void requireConnected() throws OperationFailureException {
        if (!connected) {
            throw new OperationFailureException("The reader " + hostName + " is not connected");
        }
    }

    public class Actions {
        public final Inventory Inventory = new Inventory();
        public final TagAccess TagAccess = new TagAccess(RFIDReader.this);
        public final PreFilters PreFilters = new PreFilters();

        /** Hands over up to maxTags of the tags read and not yet handed over. */
        public TagDataArray getReadTagsEx(int maxTags) {
            synchronized (RFIDReader.this) {
                List<TagData> batch = tagsRead.subList(0, Math.min(maxTags, tagsRead.size()));
                TagDataArray array = new TagDataArray(batch.toArray(new TagData[0]));
                batch.clear();
                return array;
            }
        }

        public class Inventory {
            public void perform() throws InvalidUsageException, OperationFailureException {
                synchronized (RFIDReader.this) {
                    requireConnected();
                    inventoryRunning = true;
                }
                readField();
            }

            /** Ends the inventory and the tag access that ran with it. */
            public void stop() throws InvalidUsageException, OperationFailureException {
                synchronized (RFIDReader.this) {
                    requireConnected();
                    endInventory();
                }
            }
        }

        /** This reader keeps no prefilters, so deleting them all only needs the connection. */
        public class PreFilters {
            public void deleteAll() throws InvalidUsageException, OperationFailureException {
                requireConnected();
            }
        }
    }

    public static class TagDataArray {
        private final TagData[] tags;

        TagDataArray(TagData[] tags) {
            this.tags = tags;
        }

        public TagData[] getTags() {
            return tags;
        }
    }

    /** The reader's settings: antennas are kept; the rest is taken and changes nothing here. */
    public class Config {
        public final Antennas Antennas = new Antennas(RFIDReader.this);

        public void setTriggerMode(ENUM_TRIGGER_MODE mode, boolean persist)
                throws InvalidUsageException, OperationFailureException {
            requireConnected();
        }

        public void setOperatingMode(ENUM_OPERATING_MODE mode) throws InvalidUsageException, OperationFailureException {
            requireConnected();
        }

        public void setStartTrigger(TriggerInfo.StartTrigger trigger) throws InvalidUsageException, OperationFailureException {
            requireConnected();
        }

        public void setStopTrigger(TriggerInfo.StopTrigger trigger) throws InvalidUsageException, OperationFailureException {
            requireConnected();
        }

        public void setAccessOperationWaitTimeout(int millis) throws InvalidUsageException, OperationFailureException {
            requireConnected();
        }

        public void setBeeperVolume(BEEPER_VOLUME volume) throws InvalidUsageException, OperationFailureException {
            requireConnected();
        }

        public void setDPOState(DYNAMIC_POWER_OPTIMIZATION state) throws InvalidUsageException, OperationFailureException {
            requireConnected();
        }
    }

    /**
     * Listeners and event switches. This reader raises trigger, disconnection and tag-read events;
     * the other switches are taken and raise nothing. Read events carry no tag data here.
     */
    public class Events {
        private volatile boolean handheld;
        private volatile boolean tagRead;
        private volatile boolean readerDisconnect;

        public void addEventsListener(RfidEventsListener listener) throws InvalidUsageException, OperationFailureException {
            synchronized (RFIDReader.this) {
                listeners.add(listener);
            }
        }

        public void removeEventsListener(RfidEventsListener listener) throws InvalidUsageException, OperationFailureException {
            synchronized (RFIDReader.this) {
                listeners.remove(listener);
            }
        }

        public void setHandheldEvent(boolean on) {
            handheld = on;
        }

        public void setTagReadEvent(boolean on) {
            tagRead = on;
        }

        public void setReaderDisconnectEvent(boolean on) {
            readerDisconnect = on;
        }

        public void setAttachTagDataWithReadEvent(boolean on) {
        }

        public void setInventoryStopEvent(boolean on) {
        }

        public void setInventoryStartEvent(boolean on) {
        }

        public void setBatchModeEvent(boolean on) {
        }

        public void setOperationEndSummaryEvent(boolean on) {
        }

        public void setPowerEvent(boolean on) {
        }

        public void setBatteryEvent(boolean on) {
        }

        public void setWPAEvent(boolean on) {
        }

        public void setScanDataEvent(boolean on) {
        }

        public void setFirmwareUpdateEvent(boolean on) {
        }
    }

    public class ReaderCapabilities {
        public int[] getTransmitPowerLevelValues() {
            return POWER_TABLE.clone();
        }
    }
}
