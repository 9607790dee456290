/*
 * Identifies card printers from the IEEE 1284 device ID read over SNMP, and starts network
 * discovery for a single address. The device-ID string is split into semicolon-separated key:value
 * pairs, with long and short key spellings folded into MFG, MODEL, CMD and SERIAL_NUMBER. A
 * printer counts as a card printer when its MFG contains "card" or its CMD is one of the listed
 * command sets. Failures on the read path yield an empty map or false, never an exception.
 */
package com.zebra.sdk.util.internal;

import com.zebra.sdk.comm.snmp.internal.Snmp;
import com.zebra.sdk.printer.discovery.DiscoveryException;
import com.zebra.sdk.printer.discovery.DiscoveryHandler;
import com.zebra.sdk.printer.discovery.NetworkDiscoverer;
import com.zebra.sdk.settings.internal.SettingType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class NetworkUtil {
    /**
     * Entries must stay lowercase, because the CMD value is lowercased before lookup.
     */
    private static final List<String> cardCmdIdValues = new ArrayList<>(Arrays.asList(
            "zmotif",
            "epcl",
            "epcl1",
            "epcl3"));

    /**
     * Keys are matched exactly and untrimmed, while values are trimmed. A pair without a colon is
     * dropped, and only the text between the first and second colon is kept. When both spellings
     * appear, the later pair wins. For "MFG:Zebra;CMD: ZPL" the map is {MFG=Zebra, CMD=ZPL}.
     */
    private static Map<String, String> addDeviceIdAttributesToMap(String deviceIdString) {
        Map<String, String> attributesMap = new HashMap<>();
        String[] attributes = deviceIdString.split(";");
        for (String attribute : attributes) {
            String[] keyValue = attribute.split(":");
            if (keyValue.length > 1) {
                String key = keyValue[0];
                String value = keyValue[1].trim();

                if (key.equals("MANUFACTURER"))
                    attributesMap.put("MFG", value);
                if (key.equals("MFG"))
                    attributesMap.put("MFG", value);
                if (key.equals("MODEL"))
                    attributesMap.put("MODEL", value);
                if (key.equals("MDL"))
                    attributesMap.put("MODEL", value);
                if (key.equals("COMMAND SET"))
                    attributesMap.put("CMD", value);
                if (key.equals("CMD"))
                    attributesMap.put("CMD", value);
                if (key.equals("SERIAL NUMBER"))
                    attributesMap.put("SERIAL_NUMBER", value);
                if (key.equals("SN"))
                    attributesMap.put("SERIAL_NUMBER", value);
            }
        }
        return attributesMap;
    }

    /**
     * The getIEEE1284DeviceId is used to receive the printers IEEE1284DeviceId data to
     * determine if the printer is a cardPrinter.
     * @param address Printer address.
     * @return returns printer IEEE1284DeviceId value
     */
    public static Map<String, String> getIEEE1284DeviceId(String address) {
        // Starting with an empty map means a failed or empty SNMP read returns an empty map, never
        // null.
        Map<String, String> result = new HashMap<>();
        try {
            Snmp snmp = new Snmp("public", "public", SettingType.STRING);
            // SNMP OID for ieee1284DeviceId
            String deviceIdString = snmp.get(address,"1.3.6.1.4.1.2699.1.2.1.2.1.1.3.1");
            if (deviceIdString != null && !deviceIdString.isEmpty()) {
                result = addDeviceIdAttributesToMap(deviceIdString);
            }
        } catch (Exception ex) {
            // On failure return an empty results.
        }
        return result;
    }

    /**
     * Determines if the printer is a CardPrinter
     * @param address Printer address.
     *
     * @return Returns true if printer is a card printer and false for all other printers.
     */
    public static boolean isCardPrinter(String address) {
        try {
            if (address != null && !address.isEmpty()) {
                Map<String, String> ieee1284DeviceId = getIEEE1284DeviceId(address);
                // A map without MFG falls through to false, even if its CMD names a card command
                // set.
                if (ieee1284DeviceId.size() > 0) {
                    String cmdId = "";
                    if (ieee1284DeviceId.containsKey("CMD")) {
                        cmdId = ieee1284DeviceId.get("CMD");
                    }
                    if (ieee1284DeviceId.containsKey("MFG")) {
                        // For MFG "Zebra" and CMD "ZMOTIF", "zebra" lacks "card", but "zmotif" is
                        // in the list, so the result is true.
                        return ieee1284DeviceId.get("MFG").toLowerCase(Locale.US).contains("card") || isCardPrinterCmdId(cmdId);
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }

        return false;
    }

    /**
     * Is the command id of a card printer?
     *
     * @param cmdId Command id of the printer.
     * @return true if the cmdId is a card printer; otherwise, false.
     */
    private static boolean isCardPrinterCmdId(String cmdId) {
        // A null or empty command id is never a card printer.
        return !(cmdId == null || cmdId.isEmpty()) && cardCmdIdValues.contains(cmdId.toLowerCase(Locale.US));
    }

    /**
     * Method to discover just one printer.
     *
     * @param address Printer address.
     * @param handler Discover handler.
     *
     * @throws DiscoveryException
     */
    public static void startSinglePrinterDiscovery(String address, DiscoveryHandler handler)
            throws DiscoveryException {
        // The single address is wrapped in a list so that the list-based discovery call can be
        // reused, with results reported through the handler.
        LinkedList<String> printerAddresses = new LinkedList<>();
        printerAddresses.add(address);
        NetworkDiscoverer.findPrinters(handler, printerAddresses);
    }
}
