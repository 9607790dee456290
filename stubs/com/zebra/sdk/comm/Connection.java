/* Stand-in for Zebra's printer SDK (served by no registry): a connection to a printer. */
package com.zebra.sdk.comm;

public interface Connection {
    void open() throws ConnectionException;

    void write(byte[] data) throws ConnectionException;

    boolean isConnected();

    void close() throws ConnectionException;
}
