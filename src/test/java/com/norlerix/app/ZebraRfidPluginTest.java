/*
 * Drives the RFID plugin through the bridge against two readers paired on Robolectric's adapter
 * before each case. The test reaches the same reader objects through the RFID API's Readers list
 * to act on them as a user would: placing tags in the field, pressing the trigger or dropping the
 * link. connectReader rejects with "No readers were found available." until a list call has run,
 * so cases list before connecting. Events from the trigger and from startScan come back through
 * listeners added with listen.
 */
package com.norlerix.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.zebra.rfid.api3.ENUM_TRANSPORT;
import com.zebra.rfid.api3.RFIDReader;
import com.zebra.rfid.api3.ReaderDevice;
import com.zebra.rfid.api3.Readers;
import com.zebra.rfid.api3.TagData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.lang.reflect.Field;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** The RFID handheld reader, two of them paired over Robolectric's Bluetooth. */
public class ZebraRfidPluginTest extends AppTest {
    private static final String READER = "84:C6:92:00:00:01";
    private static final String OTHER_READER = "84:C6:92:00:00:02";

    /**
     * Names each reader from the last two characters of its address, so 84:C6:92:00:00:01 becomes
     * RFD40-01; the LinkedHashSet keeps READER first.
     */
    @Before
    public void pairReaders() {
        Set<BluetoothDevice> paired = new LinkedHashSet<>();
        for (String address : new String[] {READER, OTHER_READER}) {
            BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
            shadowOf(device).setName("RFD40-" + address.substring(15));
            paired.add(device);
        }
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(paired);
    }

    /**
     * The plugin asks for both permissions together, so both must be granted to avoid the prompt.
     */
    private void grantBluetooth() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT);
    }

    /** The reader device itself, for the test to act on as a user would. */
    private RFIDReader device(String address) throws Exception {
        // Builds a new Readers list; the test expects it to yield the very RFIDReader the plugin
        // connected, since it checks and drives that object.
        for (ReaderDevice device : new Readers(activity, ENUM_TRANSPORT.BLUETOOTH).GetAvailableRFIDReaderList()) {
            if (device.getAddress().equals(address)) {
                return device.getRFIDReader();
            }
        }
        // An address missing from the list fails the test with that address as the message.
        throw new AssertionError(address);
    }

    private JSONObject rfid(String method, String options) throws Exception {
        return call("ZebraRfidPlugin", method, options);
    }

    private void connect() throws Exception {
        grantBluetooth();
        // The list call must come first, or connectReader rejects.
        rfid("GetAvailableRFIDReaderList", "{}");
        assertTrue(rfid("connectReader", "{\"rfid\":\"" + READER + "\"}").getBoolean("success"));
    }

    /** The plugin hands the list over as the text of a JSON array (a List put in a JSObject). */
    private JSONArray readerList() throws Exception {
        // availableReaders arrives as a string, so it is parsed a second time into an array.
        return new JSONArray(rfid("GetAvailableRFIDReaderList", "{}").getJSONObject("data").getString("availableReaders"));
    }

    private boolean connected() throws Exception {
        return rfid("isConnected", "{}").getJSONObject("data").getBoolean("connected");
    }

    @Test
    public void listsPairedReadersAndConnectsOne() throws Exception {
        grantBluetooth();
        JSONArray readers = readerList();
        assertEquals(2, readers.length());
        assertEquals("RFD40-01", readers.getJSONObject(0).getString("name"));
        assertEquals(READER, readers.getJSONObject(0).getString("address"));
        assertFalse(readers.getJSONObject(0).getBoolean("isConnected"));
        assertFalse(readers.getJSONObject(1).getBoolean("isConnected"));

        assertTrue(rfid("connectReader", "{\"rfid\":\"" + READER + "\"}").getBoolean("success"));
        assertTrue(device(READER).isConnected());
        // Right after connecting, before any setPowerLevel, the power level reads 0.
        assertEquals(0, rfid("GetPowerLevel", "{}").getJSONObject("data").getInt("powerLevel"));
        readers = readerList();
        // Only the first reader shows as connected after the connect.
        assertTrue(readers.getJSONObject(0).getBoolean("isConnected"));
        assertFalse(readers.getJSONObject(1).getBoolean("isConnected"));
    }

    @Test
    public void connectRejectsWhatItCannotConnect() throws Exception {
        grantBluetooth();
        assertEquals("No readers were found available.", errorOf(rfid("connectReader", "{\"rfid\":\"" + READER + "\"}")));
        // Once readers are listed, a missing rfid and an unknown address each get their own
        // rejection.
        rfid("GetAvailableRFIDReaderList", "{}");
        assertEquals("A valid RFID is required to connect the reader", errorOf(rfid("connectReader", "{}")));
        assertEquals("No reader was found with the RFID provided.",
                errorOf(rfid("connectReader", "{\"rfid\":\"84:C6:92:00:00:09\"}")));
    }

    @Test
    public void connectWithoutPermissionAsksForTheScanAndConnectPair() throws Exception {
        rfid("GetAvailableRFIDReaderList", "{}");
        // No answer comes back, because the call waits on the permission request, so call returns
        // null.
        assertNull(rfid("connectReader", "{\"rfid\":\"" + READER + "\"}"));
        assertArrayEquals(new String[] {Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Nothing connects while the permission request is pending.
        assertFalse(device(READER).isConnected());
    }

    @Test
    public void triggerScansTheTagsInTheField() throws Exception {
        connect();
        // onScan carries the trigger state, and onTagScanned carries one event per tag.
        String onScan = listen("ZebraRfidPlugin", "onScan");
        String onTagScanned = listen("ZebraRfidPlugin", "onTagScanned");
        RFIDReader reader = device(READER);
        // Only the second tag has a distance and tag number, so the first tag's event has no
        // distance key.
        reader.setTagsInField(
                new TagData("E28011700000020C5B7A1F01", (short) -48, "E2801170200010A1", "3A5F"),
                new TagData("E28011700000020C5B7A1F02", (short) -61, "E2801170200010A2", "91C4", (short) 37, (short) 2));

        // Pressing the trigger reports each tag in field order and sends an onScan event with scan
        // true.
        reader.pressTrigger();
        List<JSONObject> tags = events(onTagScanned);
        assertEquals(2, tags.size());
        JSONObject first = tags.get(0);
        assertEquals("E28011700000020C5B7A1F01", first.getString("tagId"));
        assertEquals(-48, first.getInt("rssi"));
        assertEquals("E2801170200010A1", first.getString("tid"));
        assertEquals("3A5F", first.getString("crc"));
        assertFalse(first.has("distance"));
        JSONObject located = tags.get(1);
        assertEquals("E2801170200010A2", located.getString("tid"));
        assertEquals(37, located.getInt("distance"));
        assertEquals(2, located.getInt("tagNumber"));
        assertTrue(events(onScan).get(0).getBoolean("scan"));

        // Releasing the trigger sends scan false and no further tags.
        reader.releaseTrigger();
        assertFalse(events(onScan).get(0).getBoolean("scan"));
        assertTrue(events(onTagScanned).isEmpty());

        // startScan also reports both tags, but without the tid that trigger reads carry.
        assertTrue(rfid("startScan", "{}").getBoolean("success"));
        tags = events(onTagScanned);
        assertEquals(2, tags.size());
        assertFalse(tags.get(0).has("tid"));
        assertTrue(rfid("stopScan", "{}").getBoolean("success"));
    }

    @Test
    public void powerLevelsComeFromTheReader() throws Exception {
        connect();
        JSONArray levels = rfid("GetPowerLevels", "{}").getJSONObject("data").getJSONArray("powerLevels");
        // The expected levels are whatever the connected reader's capabilities report, serialized
        // the same way, so no values are written into the test.
        assertEquals(new JSONArray(device(READER).ReaderCapabilities.getTransmitPowerLevelValues()).toString(),
                levels.toString());

        assertTrue(rfid("setPowerLevel", "{\"powerLevel\":7}").getBoolean("success"));
        assertEquals(7, rfid("GetPowerLevel", "{}").getJSONObject("data").getInt("powerLevel"));
        // 10 is rejected and the earlier level 7 stays in place.
        assertEquals("Error when configuring the power level", errorOf(rfid("setPowerLevel", "{\"powerLevel\":10}")));
        assertEquals(7, rfid("GetPowerLevel", "{}").getJSONObject("data").getInt("powerLevel"));
    }

    @Test
    public void connectionStateFollowsTheReader() throws Exception {
        assertFalse(connected());
        connect();
        assertTrue(connected());
        // reconnect keeps the link up, and disconnect drops it on both the plugin side and the
        // reader itself.
        assertTrue(rfid("reconnect", "{}").getBoolean("success"));
        assertTrue(connected());
        assertTrue(rfid("disconnect", "{}").getBoolean("success"));
        assertFalse(connected());
        assertFalse(device(READER).isConnected());

        assertTrue(rfid("connectReader", "{\"rfid\":\"" + READER + "\"}").getBoolean("success"));
        // The link is cut from the reader's side; isConnected then answers false and startScan
        // rejects.
        device(READER).dropLink();
        assertFalse(connected());
        assertEquals("The reader is not connected", errorOf(rfid("startScan", "{}")));
        // dispose still succeeds after the link is gone.
        assertTrue(rfid("dispose", "{}").getBoolean("success"));
    }

    @Test
    public void cancelStoresItsFlagAndAnswers() throws Exception {
        assertTrue(rfid("cancel", "{\"cancel\":true}").getBoolean("success"));
        // The private flag is read through reflection; a cancel call with no option sets it back
        // to false.
        Field cancel = ZebraRfidPlugin.class.getDeclaredField("cancel");
        cancel.setAccessible(true);
        assertTrue(cancel.getBoolean(bridge.getPlugin("ZebraRfidPlugin").getInstance()));
        assertTrue(rfid("cancel", "{}").getBoolean("success"));
        assertFalse(cancel.getBoolean(bridge.getPlugin("ZebraRfidPlugin").getInstance()));
    }
}
