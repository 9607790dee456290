/*
 * Stand-in for Zebra's printer SDK (served by no registry): finds network printers at given
 * addresses. A printer is found where its SNMP agent answers with its IEEE 1284 device id.
 */
package com.zebra.sdk.printer.discovery;

import com.zebra.sdk.comm.snmp.internal.Snmp;
import com.zebra.sdk.settings.internal.SettingType;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.List;

public class NetworkDiscoverer {
    private static final String DEVICE_ID_OID = "1.3.6.1.4.1.2699.1.2.1.2.1.1.3.1";

    /** Tells the handler of each printer found, in order, and then that discovery finished. */
    public static void findPrinters(DiscoveryHandler handler, List<String> printerAddresses)
            throws DiscoveryException {
        Snmp snmp = new Snmp("public", "public", SettingType.STRING);
        for (String address : printerAddresses) {
            try {
                if (snmp.get(address, DEVICE_ID_OID) != null) {
                    handler.foundPrinter(address);
                }
            } catch (UnknownHostException e) {
                // An address that names no host holds no printer.
            } catch (IOException e) {
                throw new DiscoveryException(e.getMessage());
            }
        }
        handler.discoveryFinished();
    }
}
