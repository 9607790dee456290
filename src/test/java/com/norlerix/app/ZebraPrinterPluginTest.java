/*
 * With Bluetooth permission granted, connects to a printer address and sends two CPCL labels.
 * After each print it reads back exactly the bytes written to the socket's output sink, then
 * disconnects and checks that later prints are refused. The second case walks each rejection:
 * missing or malformed address, printing while unconnected, and an empty command once connected.
 */
package com.norlerix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import org.json.JSONObject;
import org.junit.Test;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** CPCL printing on a Bluetooth printer, played by Robolectric's Bluetooth socket. */
public class ZebraPrinterPluginTest extends AppTest {
    private static final String PRINTER = "AC:3F:A4:12:34:56";

    /**
     * The test expects this lookup to give the socket the plugin opened, since it reads that
     * socket's sink and connection state.
     */
    private BluetoothSocket printerSocket() throws Exception {
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(PRINTER)
                .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
    }

    private static String received(InputStream printer) throws Exception {
        // available() counts the bytes waiting in the sink, and reading that many drains them, so
        // each label is compared on its own.
        byte[] bytes = new byte[printer.available()];
        printer.read(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    @Test
    public void printsEachLabelOnThePrinter() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        assertTrue(call("ZebraPrinterPlugin", "connect", "{\"macAddress\":\"" + PRINTER + "\"}").getBoolean("success"));
        InputStream printer = shadowOf(printerSocket()).getOutputStreamSink();

        // CRLF-terminated CPCL labels ending in PRINT; each must reach the printer unchanged, byte
        // for byte.
        String shipping = "! 0 200 200 210 1\r\nTEXT 4 0 30 40 Envio 1042\r\nPRINT\r\n";
        String price = "! 0 200 200 120 1\r\nBARCODE 128 1 1 50 20 20 7501234567890\r\nPRINT\r\n";
        for (String label : new String[] {shipping, price}) {
            assertTrue(call("ZebraPrinterPlugin", "printCPCL", new JSONObject().put("cpclCommand", label).toString())
                    .getBoolean("success"));
            assertEquals(label, received(printer));
        }

        assertTrue(call("ZebraPrinterPlugin", "disconnect", "{}").getBoolean("success"));
        // After disconnect the socket reports closed and printCPCL rejects as if no printer were
        // ever connected.
        assertFalse(printerSocket().isConnected());
        assertEquals("Not connected to a printer.", errorOf(call("ZebraPrinterPlugin", "printCPCL", "{\"cpclCommand\":\"PRINT\"}")));
    }

    @Test
    public void rejectsWhatCannotPrint() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        assertEquals("MAC address is required.", errorOf(call("ZebraPrinterPlugin", "connect", "{}")));
        // A malformed address fails inside the Bluetooth stack, so only the message prefix is
        // asserted.
        assertTrue(errorOf(call("ZebraPrinterPlugin", "connect", "{\"macAddress\":\"nope\"}"))
                .startsWith("Error connecting to the printer: "));
        assertEquals("Not connected to a printer.", errorOf(call("ZebraPrinterPlugin", "printCPCL", "{\"cpclCommand\":\"PRINT\"}")));

        // Connecting first keeps the not-connected check from masking the empty-command rejection
        // below.
        call("ZebraPrinterPlugin", "connect", "{\"macAddress\":\"" + PRINTER + "\"}");
        assertEquals("CPCL command is required.", errorOf(call("ZebraPrinterPlugin", "printCPCL", "{\"cpclCommand\":\"\"}")));
    }
}
