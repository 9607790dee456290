/*
 * Starts one SNMP4J agent for the whole class and checks how NetworkUtil reads and interprets the
 * device id that agent returns. Each case sets deviceId and then calls NetworkUtil, and the agent
 * reads the field again for every request. Port 161 is below 1024, so binding it may need elevated
 * rights on Unix-like systems.
 */
package com.zebra.sdk.util.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zebra.sdk.printer.discovery.DiscoveryHandler;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A network printer is played by an SNMP agent on 127.0.0.1 port 161 that answers the
 * IEEE 1284 device id OID with the device id each case sets. Nothing answers on 127.0.0.2.
 */
public class NetworkUtilTest {
    private static final OID DEVICE_ID = new OID("1.3.6.1.4.1.2699.1.2.1.2.1.1.3.1");
    /**
     * Volatile because the agent answers on SNMP4J's listener thread while the test thread sets
     * the value.
     */
    private static volatile String deviceId;
    private static Snmp printer;

    @BeforeClass
    public static void startPrinterAgent() throws Exception {
        // The responder is added before listen() starts the transport, so the first request
        // already has a handler.
        printer = new Snmp(new DefaultUdpTransportMapping(new UdpAddress("127.0.0.1/161")));
        printer.addCommandResponder(new CommandResponder() {
            @Override
            public <A extends Address> void processPdu(CommandResponderEvent<A> event) {
                answer(event);
            }
        });
        printer.listen();
    }

    private static void answer(CommandResponderEvent<?> event) {
        PDU response = new PDU();
        response.setType(PDU.RESPONSE);
        // Reusing the request id lets the asking side match the response to its request.
        response.setRequestID(event.getPDU().getRequestID());
        for (VariableBinding asked : event.getPDU().getVariableBindings()) {
            // Only the device id OID gets a value; any other requested OID is answered with
            // noSuchObject.
            response.add(asked.getOid().equals(DEVICE_ID)
                    ? new VariableBinding(DEVICE_ID, new OctetString(deviceId))
                    : new VariableBinding(asked.getOid(), Null.noSuchObject));
        }
        try {
            event.getMessageDispatcher().returnResponsePdu(event.getMessageProcessingModel(),
                    event.getSecurityModel(), event.getSecurityName(), event.getSecurityLevel(), response,
                    event.getMaxSizeResponsePDU(), event.getStateReference(), new StatusInformation());
        } catch (Exception e) {
            // processPdu declares no checked exceptions, so a send failure is rethrown unchecked.
            throw new IllegalStateException(e);
        }
        event.setProcessed(true);
    }

    @AfterClass
    public static void stopPrinterAgent() throws Exception {
        printer.close();
    }

    @Test
    public void tellsCardPrintersFromOthers() {
        // Two card printer ids, one with long keys and one with short keys, count as card
        // printers; a label printer id and an id without a manufacturer key do not.
        deviceId = "MANUFACTURER:Zebra Card Printer Solutions;COMMAND SET:PCL;MODEL:ZC300;";
        assertTrue(NetworkUtil.isCardPrinter("127.0.0.1"));
        deviceId = "MFG:Zebra;CMD:ZMOTIF;MDL:ZXP Series 7;";
        assertTrue(NetworkUtil.isCardPrinter("127.0.0.1"));
        deviceId = "MFG:Zebra;CMD:ZPL;MDL:ZD421;";
        assertFalse(NetworkUtil.isCardPrinter("127.0.0.1"));
        deviceId = "CMD:EPCL;MDL:P330i;";
        assertFalse(NetworkUtil.isCardPrinter("127.0.0.1"));

        // An empty address and an address where nothing answers both give false rather than an
        // error.
        assertFalse(NetworkUtil.isCardPrinter(""));
        assertFalse(NetworkUtil.isCardPrinter("127.0.0.2"));
    }

    @Test
    public void foldsLongAndShortKeys() {
        // MANUFACTURER folds to MFG, COMMAND SET to CMD and SERIAL NUMBER to SERIAL_NUMBER, while
        // MODEL stays as it is.
        deviceId = "MANUFACTURER:Zebra Technologies;COMMAND SET:ZPL;MODEL:ZT410;SERIAL NUMBER:18J1234;";
        Map<String, String> longKeys = NetworkUtil.getIEEE1284DeviceId("127.0.0.1");
        // MDL maps to MODEL and SN to SERIAL_NUMBER, the space after CMD: is trimmed, and
        // LOCATION, which has no colon, is dropped, so both maps are equal.
        deviceId = "MFG:Zebra Technologies;CMD: ZPL;MDL:ZT410;SN:18J1234;LOCATION";
        assertEquals(longKeys, NetworkUtil.getIEEE1284DeviceId("127.0.0.1"));
        assertEquals(Map.of("MFG", "Zebra Technologies", "CMD", "ZPL", "MODEL", "ZT410", "SERIAL_NUMBER", "18J1234"),
                longKeys);
    }

    @Test
    public void discoversThePrinterAtTheAddressOnly() throws Exception {
        deviceId = "MFG:Zebra;CMD:ZPL;MDL:ZD421;";
        List<String> heard = new ArrayList<>();
        DiscoveryHandler handler = new DiscoveryHandler() {
            @Override
            public void foundPrinter(String address) {
                heard.add("found " + address);
            }

            @Override
            public void discoveryFinished() {
                heard.add("finished");
            }
        };
        NetworkUtil.startSinglePrinterDiscovery("127.0.0.1", handler);
        NetworkUtil.startSinglePrinterDiscovery("127.0.0.2", handler);
        // The responding address gives found then finished, and the silent one gives finished
        // only; asserting straight after the calls expects both runs to be complete by then.
        assertEquals(List.of("found 127.0.0.1", "finished", "finished"), heard);
    }
}
