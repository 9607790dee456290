/*
 * Stand-in for Zebra's RFID API3 SDK (served by no registry): a tag. Tests and tries make the tags
 * that stand in a reader's field with the constructors; the reader hands out what it read of them.
 */
package com.zebra.rfid.api3;

public class TagData {
    private final String tagId;
    private final short peakRssi;
    private final String tid;
    private final String crc;
    private final boolean containsLocationInfo;
    public final LocationInfo LocationInfo;

    public TagData(String tagId, short peakRssi, String tid, String crc) {
        this(tagId, peakRssi, tid, crc, false, (short) 0, (short) 0);
    }

    /** A tag with location info: its relative distance and its number among the tags located. */
    public TagData(String tagId, short peakRssi, String tid, String crc, short relativeDistance, short tagNumber) {
        this(tagId, peakRssi, tid, crc, true, relativeDistance, tagNumber);
    }

    private TagData(String tagId, short peakRssi, String tid, String crc, boolean containsLocationInfo,
                    short relativeDistance, short tagNumber) {
        this.tagId = tagId;
        this.peakRssi = peakRssi;
        this.tid = tid;
        this.crc = crc;
        this.containsLocationInfo = containsLocationInfo;
        LocationInfo = new LocationInfo(relativeDistance, tagNumber);
    }

    /** What a read of this tag gives: its TID bank only when the TID is read. */
    TagData read(boolean withTid) {
        return new TagData(tagId, peakRssi, withTid ? tid : null, crc, containsLocationInfo,
                LocationInfo.relativeDistance, LocationInfo.tagNumber);
    }

    public String getTagID() {
        return tagId;
    }

    public short getPeakRSSI() {
        return peakRssi;
    }

    public String getMemoryBankData() {
        return tid;
    }

    public String getStringCRC() {
        return crc;
    }

    public boolean isContainsLocationInfo() {
        return containsLocationInfo;
    }

    public static class LocationInfo {
        private final short relativeDistance;
        private final short tagNumber;

        LocationInfo(short relativeDistance, short tagNumber) {
            this.relativeDistance = relativeDistance;
            this.tagNumber = tagNumber;
        }

        public short getRelativeDistance() {
            return relativeDistance;
        }

        public short getTagNumber() {
            return tagNumber;
        }
    }
}
