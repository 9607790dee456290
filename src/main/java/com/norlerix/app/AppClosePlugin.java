/*
 * Reports and then clears the was_force_closed flag in the CapacitorStorage preferences.
 * MainActivity sets that flag to true in every onCreate, so the first checkForceClose after each
 * activity creation returns true and later calls return false.
 */
package com.norlerix.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

@CapacitorPlugin(name = "AppClosePlugin")
public class AppClosePlugin extends Plugin {

    @PluginMethod
    public void checkForceClose(PluginCall call) {
        SharedPreferences prefs = getContext()
                .getSharedPreferences("CapacitorStorage", Context.MODE_PRIVATE);
        boolean flag = prefs.getBoolean("was_force_closed", false);

        // The flag is written back only when it was set, so a false read changes nothing.
        if (flag) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("was_force_closed", false);
            editor.apply();
        }

        JSObject ret = new JSObject();
        ret.put("wasForceClosed", flag);
        call.resolve(ret);
    }
}
