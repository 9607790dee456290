/* Stand-in for Zebra's printer SDK (served by no registry): discovery could not run. */
package com.zebra.sdk.printer.discovery;

public class DiscoveryException extends Exception {
    public DiscoveryException(String message) {
        super(message);
    }
}
