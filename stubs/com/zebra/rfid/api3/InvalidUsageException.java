/* Stand-in for Zebra's RFID API3 SDK (served by no registry): a call the reader's state refuses. */
package com.zebra.rfid.api3;

public class InvalidUsageException extends Exception {
    public InvalidUsageException(String message) {
        super(message);
    }
}
