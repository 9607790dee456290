/*
 * Connects DataWedge barcode scanning to the web layer. On load it broadcasts a profile
 * configuration that tells DataWedge to deliver scans to this app as broadcasts with the action
 * APPLICATION_ID + ".ACTION". The receiver registered on resume listens for that action and
 * forwards each non-empty barcode to JavaScript as a barcodeScanned event. startScan and stopScan
 * only send soft-trigger commands, so results arrive only through that event, and only between
 * resume and pause.
 */
package com.norlerix.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

import java.util.ArrayList;

@CapacitorPlugin(name = "ZebraScanner")
public class BarcodeScannerPlugin extends Plugin {

  /**
   * Kept in a field so handleOnPause unregisters the same instance that handleOnResume registered.
   */
  private BroadcastReceiver dataWedgeScanReceiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      // This action must stay equal to intent_action in setIntentOutputPluginConfiguration and to
      // the filter in handleOnResume, or no scans reach JavaScript.
      if (intent.getAction().equals(BuildConfig.APPLICATION_ID + ".ACTION")) {
        String barcode = intent.getStringExtra(
            "com.symbol.datawedge.data_string");
        String barcodeType = intent.getStringExtra(
            "com.symbol.datawedge.label_type");

        // Check if barcode is valid before sending
        if (barcode != null && !barcode.isEmpty()) {
          JSObject data = new JSObject();
          data.put("barcode", barcode);
          // barcodeType may be null and is forwarded as it is; a null or empty barcode is dropped
          // before this point.
          data.put("type", barcodeType);

          notifyListeners("barcodeScanned", data);
          Log.d("ZebraScanner", "Barcode Scanned: " + barcode + " (" + barcodeType + ")");
        }
      }
    }
  };

  @Override
  public void load() {
    // The configuration goes out as a broadcast, so load returns without waiting for DataWedge to
    // apply it.
    setIntentOutputPluginConfiguration();
  }

  /**
   * Builds the SET_CONFIG bundle: a profile named norlerix, created if absent and linked to every
   * activity of this package. It enables intent output and barcode input and disables RFID input,
   * keystroke output and IP output.
   */
  public void setIntentOutputPluginConfiguration() {
    Bundle b = new Bundle();

    // 1. Configure the INTENT Plugin
    Bundle bMain = new Bundle();
    Bundle bParams = new Bundle();
    bParams.putString("intent_output_enabled", "true");
    bParams.putString("intent_action", BuildConfig.APPLICATION_ID + ".ACTION");
    bParams.putInt("intent_delivery", 2);
    bMain.putString("PLUGIN_NAME", "INTENT");
    bMain.putString("RESET_CONFIG", "true");
    bMain.putBundle("PARAM_LIST", bParams);

    // 2. Configure Associated App
    Bundle bAppConfig = new Bundle();
    bAppConfig.putString("PACKAGE_NAME", getContext().getPackageName());
    bAppConfig.putStringArray("ACTIVITY_LIST", new String[] { "*" });

    // 3. Configure the other plugins
    // RFID
    Bundle bRFID = new Bundle();
    Bundle bParamsRFID = new Bundle();
    bParamsRFID.putString("rfid_input_enabled", "false");
    bRFID.putString("PLUGIN_NAME", "RFID");
    bRFID.putString("RESET_CONFIG", "true");
    bRFID.putBundle("PARAM_LIST", bParamsRFID);

    // BARCODE (Enable)
    Bundle bScanner = new Bundle();
    Bundle bParamsScanner = new Bundle();
    bParamsScanner.putString("scanner_selection", "auto");
    bParamsScanner.putString("scanner_input_enabled", "true");
    bScanner.putString("PLUGIN_NAME", "BARCODE");
    bScanner.putString("RESET_CONFIG", "true");
    bScanner.putBundle("PARAM_LIST", bParamsScanner);

    // KEYSTROKE (Disable)
    Bundle bKeystroke = new Bundle();
    Bundle bParamsKeystroke = new Bundle();
    // With keystroke output off, scanned data is not also typed into the focused field in addition
    // to the broadcast.
    bParamsKeystroke.putString("keystroke_output_enabled", "false");
    bKeystroke.putString("PLUGIN_NAME", "KEYSTROKE");
    bKeystroke.putString("RESET_CONFIG", "true");
    bKeystroke.putBundle("PARAM_LIST", bParamsKeystroke);

    // IP / NETWORK (Disable)
    Bundle bIP = new Bundle();
    Bundle bParamsIP = new Bundle();
    bParamsIP.putString("ip_output_enabled", "false");
    bIP.putString("PLUGIN_NAME", "IP");
    bIP.putString("RESET_CONFIG", "true");
    bIP.putBundle("PARAM_LIST", bParamsIP);

    // 4. Assemble List
    ArrayList<Bundle> pluginConfigList = new ArrayList<>();
    pluginConfigList.add(bMain); // Intent (Enabled)
    pluginConfigList.add(bRFID); // RFID (Disabled)
    pluginConfigList.add(bScanner); // Barcode (Enabled)
    pluginConfigList.add(bKeystroke); // Keystroke (Disabled)
    pluginConfigList.add(bIP); // Network (Disabled)

    b.putParcelableArray("APP_LIST", new Parcelable[] { bAppConfig });
    b.putParcelableArrayList("PLUGIN_CONFIG", pluginConfigList);
    b.putString("PROFILE_NAME", "norlerix");
    b.putString("PROFILE_ENABLED", "true");
    b.putString("CONFIG_MODE", "CREATE_IF_NOT_EXIST");

    Intent i = new Intent();
    i.setAction("com.symbol.datawedge.api.ACTION");
    i.putExtra("com.symbol.datawedge.api.SET_CONFIG", b);
    i.putExtra("SEND_RESULT", "LAST_RESULT");
    i.putExtra("COMMAND_IDENTIFIER", "INTENT_API");
    getContext().sendBroadcast(i);
  }

  @PluginMethod
  public void startScan(PluginCall call) {
    Intent i = new Intent();
    i.setAction("com.symbol.datawedge.api.ACTION");
    i.putExtra("com.symbol.datawedge.api.SOFT_SCAN_TRIGGER", "START_SCANNING");
    getContext().sendBroadcast(i);

    JSObject ret = new JSObject();
    ret.put("success", true);
    call.resolve(ret);
  }

  @PluginMethod
  public void stopScan(PluginCall call) {
    Intent i = new Intent();
    i.setAction("com.symbol.datawedge.api.ACTION");
    i.putExtra("com.symbol.datawedge.api.SOFT_SCAN_TRIGGER", "STOP_SCANNING");
    getContext().sendBroadcast(i);

    JSObject ret = new JSObject();
    ret.put("success", true);
    call.resolve(ret);
  }

  @Override
  protected void handleOnResume() {
    super.handleOnResume();
    IntentFilter filter = new IntentFilter();
    filter.addAction(BuildConfig.APPLICATION_ID + ".ACTION");
    // An IllegalArgumentException during registration is swallowed, leaving the plugin without
    // barcodeScanned events until the next resume.
    try {
      // Exported so that DataWedge can deliver scan results
      ContextCompat.registerReceiver(getContext(), dataWedgeScanReceiver, filter,
          ContextCompat.RECEIVER_EXPORTED);
    } catch (IllegalArgumentException e) {
      // Ignored
    }
  }

  @Override
  protected void handleOnPause() {
    super.handleOnPause();
    // unregisterReceiver throws IllegalArgumentException for a receiver that is not registered,
    // for example after a failed registration on resume, and pausing then carries on.
    try {
      getContext().unregisterReceiver(dataWedgeScanReceiver);
    } catch (IllegalArgumentException e) {
      // Receiver not registered
    }
  }
}
