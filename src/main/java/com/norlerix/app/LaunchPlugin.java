/*
 * Lets the web page end the launch splash by calling window.NorlerixLaunch.ready(). That call sets
 * the volatile webReady flag in MainActivity, which the splash keep condition reads.
 */
package com.norlerix.app;

import android.webkit.JavascriptInterface;

import com.getcapacitor.Plugin;
import com.getcapacitor.annotation.CapacitorPlugin;

@CapacitorPlugin(name = "NorlerixLaunch")
public class LaunchPlugin extends Plugin {

    @Override
    public void load() {
        // Inyecta window.NorlerixLaunch.ready() en el WebView
        getBridge().getWebView().addJavascriptInterface(this, "NorlerixLaunch");
    }

    @JavascriptInterface
    public void ready() {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).onWebReady();
        }
    }
}
