/*
 * Turns Bluetooth on when asked and resolves with enabled true, or rejects. enableBluetooth first
 * obtains BLUETOOTH_CONNECT on Android 12 and later. actualEnableLogic then either resolves at
 * once or opens the system enable dialog. Capacitor finds the permission and dialog callbacks by
 * the method names passed as strings, so renaming either callback breaks the flow.
 */
package com.norlerix.app;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Build;

import androidx.activity.result.ActivityResult;

import com.getcapacitor.JSObject;
import com.getcapacitor.PermissionState;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.ActivityCallback;
import com.getcapacitor.annotation.CapacitorPlugin;
import com.getcapacitor.annotation.Permission;
import com.getcapacitor.annotation.PermissionCallback;

@CapacitorPlugin(name = "BluetoothEnablerPlugin", permissions = {
    @Permission(alias = "btConnect", strings = { Manifest.permission.BLUETOOTH_CONNECT })
})
public class BluetoothPlugin extends Plugin {

    @PluginMethod
    public void enableBluetooth(PluginCall call) {
        // Below Android 12 BLUETOOTH_CONNECT is not a runtime permission, so the request step is
        // skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

            if (getPermissionState("btConnect") != PermissionState.GRANTED) {
                // Obliga al SO a solicitar el permiso
                requestPermissionForAlias("btConnect", call, "checkPermsCallback");
            } else {
                actualEnableLogic(call);
            }
        } else {
            actualEnableLogic(call);
        }
    }

    @PermissionCallback
    private void checkPermsCallback(PluginCall call) {
        // The state is read again after the prompt; a denial rejects the call without showing the
        // enable dialog.
        if (getPermissionState("btConnect") == PermissionState.GRANTED) {
            actualEnableLogic(call);
        } else {
            call.reject("El usuario denegó el permiso BLUETOOTH_CONNECT necesario en Android 12+");
        }
    }

    private void actualEnableLogic(PluginCall call) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // A null default adapter means the device has no Bluetooth support.
        if (bluetoothAdapter == null) {
            call.reject("Device does not support Bluetooth");
            return;
        }

        if (!bluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(
                    BluetoothAdapter.ACTION_REQUEST_ENABLE);

            startActivityForResult(call, enableBtIntent, "enableBluetoothResult");
        } else {
            call.resolve(new JSObject().put("enabled", true));
        }
    }

    @ActivityCallback
    private void enableBluetoothResult(PluginCall call, ActivityResult result) {
        // When Capacitor no longer holds the saved call, there is nothing to resolve.
        if (call == null) {
            return;
        }

        if (result.getResultCode() == Activity.RESULT_OK) {
            call.resolve(new JSObject().put("enabled", true));
        } else {
            // Any result other than RESULT_OK, such as the user declining the dialog, rejects.
            call.reject("Bluetooth is off. Turn it on to print.");
        }
    }
}
