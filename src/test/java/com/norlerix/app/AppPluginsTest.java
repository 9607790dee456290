/*
 * Each case starts from a fresh MainActivity set up by AppTest and sends calls through the bridge.
 * It then checks what Robolectric's shadows recorded: broadcasts sent, activities started for a
 * result, tones played and permissions requested. Calls that wait on the user stay unanswered
 * until the test feeds back an activity or permission result.
 */
package com.norlerix.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.ToneGenerator;
import android.os.Bundle;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToneGenerator;

import java.time.Duration;
import java.util.List;

/** The splash, the force-close flag, echo, DataWedge scanning and the Bluetooth enabler. */
public class AppPluginsTest extends AppTest {

    /** The splash holds the screen while MainActivity's keep-on-screen condition holds. */
    private boolean splashHolds() {
        // dispatchOnPreDraw returns true when a pre-draw listener cancels the frame, so true means
        // something, such as the splash's keep-on-screen check, held the first draw.
        return activity.findViewById(android.R.id.content).getViewTreeObserver().dispatchOnPreDraw();
    }

    @Test
    public void splashHoldsUntilTheWebIsReady() {
        assertTrue(splashHolds());
        ((LaunchPlugin) shadowOf(webView).getJavascriptInterface("NorlerixLaunch")).ready();
        assertFalse(splashHolds());
    }

    @Test
    public void splashLetsGoAfterThreeSecondsWithoutReady() {
        // Idling 2900 ms and then 100 ms more brackets the timeout: the splash still holds just
        // before 3000 ms and lets go at 3000 ms.
        shadowMainLooper().idleFor(Duration.ofMillis(2900));
        assertTrue(splashHolds());
        shadowMainLooper().idleFor(Duration.ofMillis(100));
        assertFalse(splashHolds());
    }

    @Test
    public void forceCloseIsToldOnceAfterAStart() throws Exception {
        // The first check after startup answers true and a second one in the same run answers
        // false.
        assertTrue(call("AppClosePlugin", "checkForceClose", "{}").getJSONObject("data").getBoolean("wasForceClosed"));
        assertFalse(call("AppClosePlugin", "checkForceClose", "{}").getJSONObject("data").getBoolean("wasForceClosed"));
    }

    @Test
    public void echoAnswersAndBeep2Beeps() throws Exception {
        assertEquals("hi", call("Echo", "echo", "{\"value\":\"hi\"}").getJSONObject("data").getString("value"));
        // An ordinary value plays no tone; ShadowToneGenerator records every tone played.
        assertTrue(ShadowToneGenerator.getPlayedTones().isEmpty());

        // Beep2 is still echoed back, and it also plays TONE_PROP_BEEP2 as the first recorded
        // tone.
        assertEquals("Beep2", call("Echo", "echo", "{\"value\":\"Beep2\"}").getJSONObject("data").getString("value"));
        assertEquals(ToneGenerator.TONE_PROP_BEEP2, ShadowToneGenerator.getPlayedTones().get(0).type());
    }

    /**
     * Returns only the latest broadcast the app sent, and fails the test unless it carries the
     * scanner API action.
     */
    private Intent lastDataWedgeCommand() {
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("com.symbol.datawedge.api.ACTION", last.getAction());
        return last;
    }

    /**
     * Sends a scan as the scanner service would, under the action the profile configures, with the
     * barcode text and label type as extras.
     */
    private void scan(String barcode, String type) {
        activity.sendBroadcast(new Intent("com.norlerix.app.ACTION")
                .putExtra("com.symbol.datawedge.data_string", barcode)
                .putExtra("com.symbol.datawedge.label_type", type));
    }

    @Test
    public void scannerConfiguresDataWedgeAndTriggersIt() throws Exception {
        // No call has run yet, so the latest broadcast must be the profile configuration sent
        // during startup.
        Bundle config = lastDataWedgeCommand().getBundleExtra("com.symbol.datawedge.api.SET_CONFIG");
        assertEquals("norlerix", config.getString("PROFILE_NAME"));
        Bundle intentPlugin = config.<Bundle>getParcelableArrayList("PLUGIN_CONFIG").get(0);
        assertEquals("INTENT", intentPlugin.getString("PLUGIN_NAME"));
        assertEquals("com.norlerix.app.ACTION", intentPlugin.getBundle("PARAM_LIST").getString("intent_action"));

        // Lower-casing builds the method name (STOP becomes stopScan), and each call must
        // broadcast the move plus _SCANNING as the soft trigger value.
        for (String move : new String[] {"START", "STOP"}) {
            JSONObject answer = call("ZebraScanner", move.toLowerCase() + "Scan", "{}");
            assertTrue(answer.getJSONObject("data").getBoolean("success"));
            assertEquals(move + "_SCANNING",
                    lastDataWedgeCommand().getStringExtra("com.symbol.datawedge.api.SOFT_SCAN_TRIGGER"));
        }
    }

    @Test
    public void scansReachTheWebWhileTheAppIsResumed() throws Exception {
        // Scan events then arrive as further answers under this listener's callback id.
        String listener = listen("ZebraScanner", "barcodeScanned");

        scan("7501234567890", "LABEL-TYPE-EAN13");
        // An empty barcode yields no event, so three scans give two events.
        scan("", "LABEL-TYPE-CODE128");
        scan("NLX-0042", "LABEL-TYPE-CODE128");
        List<JSONObject> events = events(listener);
        assertEquals(2, events.size());
        assertEquals("7501234567890", events.get(0).getString("barcode"));
        assertEquals("LABEL-TYPE-EAN13", events.get(0).getString("type"));
        assertEquals("NLX-0042", events.get(1).getString("barcode"));
        assertEquals("LABEL-TYPE-CODE128", events.get(1).getString("type"));

        // Once paused, the app must forward no scans to the listener.
        controller.pause();
        scan("7501234567890", "LABEL-TYPE-EAN13");
        assertTrue(events(listener).isEmpty());
    }

    @Test
    public void bluetoothOnAnswersEnabled() throws Exception {
        // Granting BLUETOOTH_CONNECT up front skips the runtime request, so the call reaches the
        // adapter check.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);

        // With the adapter already on, the call resolves at once with enabled true and no prompt.
        assertTrue(call("BluetoothEnablerPlugin", "enableBluetooth", "{}").getJSONObject("data").getBoolean("enabled"));
    }

    @Test
    public void bluetoothOffAsksTheUserToTurnItOn() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        // Walks the prompt path twice, first accepted and then cancelled, each round with a new
        // call and callback id.
        for (int result : new int[] {Activity.RESULT_OK, Activity.RESULT_CANCELED}) {
            String callbackId = send("BluetoothEnablerPlugin", "enableBluetooth", "{}");
            // No answer yet: the call stays pending until the enable request returns.
            assertTrue(answers(callbackId).isEmpty());
            Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.getAction());

            // Feeding the result back resolves the pending call: RESULT_OK gives enabled true, and
            // RESULT_CANCELED rejects with the message below.
            shadowOf(activity).receiveResult(request, result, null);
            JSONObject answer = answers(callbackId).get(0);
            if (result == Activity.RESULT_OK) {
                assertTrue(answer.getJSONObject("data").getBoolean("enabled"));
            } else {
                assertEquals("Bluetooth is off. Turn it on to print.", errorOf(answer));
            }
        }
    }

    @Test
    public void bluetoothPermissionDeniedRejects() throws Exception {
        // Without a grant, the plugin requests BLUETOOTH_CONNECT and leaves the call pending.
        String callbackId = send("BluetoothEnablerPlugin", "enableBluetooth", "{}");
        assertTrue(answers(callbackId).isEmpty());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.BLUETOOTH_CONNECT}, request.requestedPermissions);

        // Delivering a denial through the activity routes it back to the plugin, which rejects the
        // call.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        JSONObject answer = answers(callbackId).get(0);
        assertEquals("El usuario denegó el permiso BLUETOOTH_CONNECT necesario en Android 12+", errorOf(answer));
    }
}
