/*
 * Stand-in for Zebra's RFID API3 SDK (served by no registry): the RF settings of the reader's
 * antenna. A handheld reader has one antenna, number 1. Its transmit power is kept; the RF mode
 * and singulation settings are taken and change nothing here.
 */
package com.zebra.rfid.api3;

public class Antennas {
    private final RFIDReader reader;
    private final AntennaRfConfig rfConfig = new AntennaRfConfig();

    Antennas(RFIDReader reader) {
        this.reader = reader;
    }

    public AntennaRfConfig getAntennaRfConfig(int antennaId) throws InvalidUsageException, OperationFailureException {
        check(antennaId);
        return rfConfig.copy();
    }

    /** Refuses a transmit power index that is not in the reader's power table. */
    public void setAntennaRfConfig(int antennaId, AntennaRfConfig config)
            throws InvalidUsageException, OperationFailureException {
        check(antennaId);
        if (config.transmitPowerIndex < 0 || config.transmitPowerIndex >= RFIDReader.POWER_TABLE.length) {
            throw new InvalidUsageException("Transmit power index out of range: " + config.transmitPowerIndex);
        }
        rfConfig.transmitPowerIndex = config.transmitPowerIndex;
    }

    public SingulationControl getSingulationControl(int antennaId) throws InvalidUsageException, OperationFailureException {
        check(antennaId);
        return new SingulationControl();
    }

    public void setSingulationControl(int antennaId, SingulationControl control)
            throws InvalidUsageException, OperationFailureException {
        check(antennaId);
    }

    private void check(int antennaId) throws InvalidUsageException, OperationFailureException {
        reader.requireConnected();
        if (antennaId != 1) {
            throw new InvalidUsageException("No antenna " + antennaId);
        }
    }

    public static class AntennaRfConfig {
        private int transmitPowerIndex;

        public int getTransmitPowerIndex() {
            return transmitPowerIndex;
        }

        public void setTransmitPowerIndex(int transmitPowerIndex) {
            this.transmitPowerIndex = transmitPowerIndex;
        }

        /** This reader has one RF mode, so the index is taken and changes nothing. */
        public void setrfModeTableIndex(long rfModeTableIndex) {
        }

        AntennaRfConfig copy() {
            AntennaRfConfig copy = new AntennaRfConfig();
            copy.transmitPowerIndex = transmitPowerIndex;
            return copy;
        }
    }

    public static class SingulationControl {
        private SESSION session;
        public final Action Action = new Action();

        public void setSession(SESSION session) {
            this.session = session;
        }

        public static class Action {
            private INVENTORY_STATE inventoryState;
            private SL_FLAG slFlag;

            public void setInventoryState(INVENTORY_STATE inventoryState) {
                this.inventoryState = inventoryState;
            }

            public void setSLFlag(SL_FLAG slFlag) {
                this.slFlag = slFlag;
            }
        }
    }
}
