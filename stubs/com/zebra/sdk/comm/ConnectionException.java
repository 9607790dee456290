/* Stand-in for Zebra's printer SDK (served by no registry): a connection failed. */
package com.zebra.sdk.comm;

public class ConnectionException extends Exception {
    public ConnectionException(String message) {
        super(message);
    }
}
