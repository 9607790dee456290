/*
 * Exposes one echo method that resolves with the value it was given. It plays a beep first only
 * when that value is Beep2.
 */
package com.norlerix.app;

import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.SystemClock;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;
import com.zebra.scannercontrol.DCSSDKDefs;
import com.zebra.scannercontrol.SDKHandler;

@CapacitorPlugin(name = "Echo")
public class EchoPlugin extends Plugin {
        public static SDKHandler sdkHandler;
        int scannerId = 1;
        DCSSDKDefs.DCSSDK_COMMAND_OPCODE opCode;

        @PluginMethod
        public void echo(PluginCall call) {
                String value = call.getString("value");

                JSObject ret = new JSObject();
                if ("Beep2".equals(value)) {

                        // Only the exact string Beep2 reaches this point; a null value skips it
                        // and is echoed back as null. The thread sleeps 1000 ms so the tone plays
                        // before the generator is released, which delays the resolve by about one
                        // second.
                        ToneGenerator toneGen = new ToneGenerator(AudioManager.STREAM_SYSTEM, 200);
                        toneGen.startTone(ToneGenerator.TONE_PROP_BEEP2);
                        SystemClock.sleep(1000);
                        toneGen.release();
                }

                ret.put("value", value);
                call.resolve(ret);
        }
}
