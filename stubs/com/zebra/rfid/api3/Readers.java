/*
 * Stand-in for Zebra's RFID API3 SDK (served by no registry): finds the readers paired over
 * Bluetooth on Android's adapter. One address is one device, so it always gives the same
 * RFIDReader for it (per application).
 */
package com.zebra.rfid.api3;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class Readers {
    private static final Map<Context, Map<String, RFIDReader>> DEVICES = new WeakHashMap<>();

    private final Context context;
    private ArrayList<ReaderDevice> available;

    public Readers(Context context, ENUM_TRANSPORT transport) {
        this.context = context.getApplicationContext();
    }

    public ArrayList<ReaderDevice> GetAvailableRFIDReaderList() throws InvalidUsageException {
        BluetoothAdapter adapter = context.getSystemService(BluetoothManager.class).getAdapter();
        if (adapter == null) {
            throw new InvalidUsageException("This device has no Bluetooth");
        }
        available = new ArrayList<>();
        synchronized (DEVICES) {
            Map<String, RFIDReader> devices = DEVICES.computeIfAbsent(context, c -> new HashMap<>());
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                RFIDReader reader = devices.computeIfAbsent(device.getAddress(), a -> new RFIDReader(device.getName()));
                available.add(new ReaderDevice(device.getName(), device.getAddress(), reader));
            }
        }
        return available;
    }

    /** Releases the list this instance found; the list object handed out stays as it is. */
    public void Dispose() {
        available = null;
    }
}
