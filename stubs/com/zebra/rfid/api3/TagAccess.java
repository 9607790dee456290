/*
 * Stand-in for Zebra's RFID API3 SDK (served by no registry): access to a tag's memory. The
 * reader's own instance (RFIDReader.Actions.TagAccess) reads; one made with new TagAccess() only
 * makes ReadAccessParams.
 */
package com.zebra.rfid.api3;

public class TagAccess {
    private final RFIDReader reader;

    public TagAccess() {
        this(null);
    }

    TagAccess(RFIDReader reader) {
        this.reader = reader;
    }

    /** What to read: the bank counts here; password, offset and count are taken and read it whole. */
    public class ReadAccessParams {
        private MEMORY_BANK memoryBank;

        public void setAccessPassword(long accessPassword) {
        }

        public void setCount(int count) {
        }

        public void setOffset(int offset) {
        }

        public void setMemoryBank(MEMORY_BANK memoryBank) {
            this.memoryBank = memoryBank;
        }
    }

    /**
     * Starts reading the given bank of each tag inventoried from now until the inventory stops;
     * the data comes with the tags of the read events. This reader takes no access filter.
     */
    public void readEvent(ReadAccessParams params, Object accessFilter, AntennaInfo antennaInfo)
            throws InvalidUsageException, OperationFailureException {
        connectedReader().tidRead = params.memoryBank == MEMORY_BANK.MEMORY_BANK_TID;
    }

    /** Reads the given bank of the tag with this ID, if it is in the reader's field now. */
    public TagData readWait(String tagId, ReadAccessParams params, AntennaInfo antennaInfo, Boolean selectTag)
            throws InvalidUsageException, OperationFailureException {
        TagData tag = connectedReader().tagInField(tagId);
        if (tag == null) {
            throw new OperationFailureException("No tag " + tagId + " in the reader's field");
        }
        return tag.read(params.memoryBank == MEMORY_BANK.MEMORY_BANK_TID);
    }

    private RFIDReader connectedReader() throws InvalidUsageException, OperationFailureException {
        if (reader == null) {
            throw new InvalidUsageException("This TagAccess belongs to no reader");
        }
        reader.requireConnected();
        return reader;
    }
}
