/*
 * Starts the app once, checks that every listed plugin is registered with the bridge under its
 * name, then makes an echo round trip to show that a call from the web reaches native code and its
 * answer comes back.
 */
package com.norlerix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

/** The app's start, the one the README names. */
public class StartTest extends AppTest {

    @Test
    public void startsWithEveryPluginAndAnswersTheWeb() throws Exception {
        for (String name : new String[] {"Echo", "ZebraPrinterPlugin", "ZebraScanner", "BluetoothEnablerPlugin",
                "AppClosePlugin", "ApkInstallerPlugin", "NorlerixLaunch", "ZebraRfidPlugin"}) {
            assertNotNull(name, bridge.getPlugin(name));
        }

        JSONObject answer = call("Echo", "echo", "{\"value\":\"started\"}");
        assertTrue(answer.getBoolean("success"));
        assertEquals("started", answer.getJSONObject("data").getString("value"));
    }
}
