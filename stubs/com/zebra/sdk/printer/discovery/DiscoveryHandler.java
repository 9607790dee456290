/* Stand-in for Zebra's printer SDK (served by no registry): what hears of a discovery. */
package com.zebra.sdk.printer.discovery;

public interface DiscoveryHandler {
    /** A printer answered at this address. */
    void foundPrinter(String address);

    /** Every address has been tried. */
    void discoveryFinished();
}
