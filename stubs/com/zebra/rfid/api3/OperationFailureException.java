/* Stand-in for Zebra's RFID API3 SDK (served by no registry): an operation the reader failed. */
package com.zebra.rfid.api3;

public class OperationFailureException extends Exception {
    public OperationFailureException(String message) {
        super(message);
    }
}
