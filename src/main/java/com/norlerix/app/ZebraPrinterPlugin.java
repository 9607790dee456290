/*
 * Drives a Bluetooth printer through one connection field shared by all calls. connect opens it
 * for a MAC address, printCPCL writes CPCL text through it, and disconnect closes it. printCPCL
 * needs an earlier successful connect, because it rejects whenever the connection is missing or
 * not connected.
 */
package com.norlerix.app;

import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;
import com.zebra.sdk.comm.BluetoothConnection;
import com.zebra.sdk.comm.Connection;
import com.zebra.sdk.comm.ConnectionException;

@CapacitorPlugin(name = "ZebraPrinterPlugin")
public class ZebraPrinterPlugin extends Plugin {

    private Connection connection;

    @PluginMethod
    public void connect(PluginCall call) {
        String macAddress = call.getString("macAddress");

        if (macAddress == null || macAddress.isEmpty()) {
            call.reject("MAC address is required.");
            return;
        }

        try {
            // An open connection is closed first, so a second connect switches printers rather
            // than holding two links.
            if (connection != null && connection.isConnected()) {
                connection.close();
            }
            // If open() throws, the field keeps this unopened connection, so printCPCL rejects
            // until a later connect succeeds.
            connection = new BluetoothConnection(macAddress);
            connection.open();
            call.resolve();
        } catch (Exception e) {
            call.reject("Error connecting to the printer: " + e.getMessage());
        }
    }

    @PluginMethod
    public void printCPCL(PluginCall call) {
        String cpclCommand = call.getString("cpclCommand");

        if (connection == null || !connection.isConnected()) {
            call.reject("Not connected to a printer.");
            return;
        }

        if (cpclCommand == null || cpclCommand.isEmpty()) {
            call.reject("CPCL command is required.");
            return;
        }

        try {
            send(cpclCommand);
            call.resolve();
        } catch (Exception e) {
            call.reject("Error sending CPCL command: " + e.getMessage());
        }
    }

    private void send(final String command) throws ConnectionException {
        // getBytes() uses the platform default charset and adds no terminator, so the caller must
        // send complete CPCL.
        connection.write(command.getBytes());
    }

    @PluginMethod
    public void disconnect(PluginCall call) {
        try {
            // Resolves even when nothing was connected.
            if (connection != null && connection.isConnected()) {
                connection.close();
            }
            call.resolve();
        } catch (Exception e) {
            call.reject("Error disconnecting from the printer: " + e.getMessage());
        }
    }
}
