package com.norlerix.app;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.content.pm.PackageInfo;
import android.webkit.ServiceWorkerClient;
import android.webkit.ServiceWorkerController;
import android.webkit.ServiceWorkerWebSettings;
import android.webkit.WebView;

import com.getcapacitor.Bridge;
import com.getcapacitor.MessageHandler;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as Android does (MainActivity under Robolectric) and plays its web front end:
 * calls go in through the WebView's androidBridge interface as Capacitor's JS sends them, and
 * answers are read from what Capacitor evaluates back in the WebView.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.ShadowServiceWorkerController.class)
public abstract class AppTest {
    private static final String FROM_NATIVE = "window.Capacitor.fromNative(";

    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    protected Bridge bridge;
    protected WebView webView;
    private int lastCallbackId;
    private String lastEvaluated;
    private final List<JSONObject> heard = new ArrayList<>();

    /** Robolectric has no WebView provider, so the host's service worker controller is a bare one. */
    @Implements(ServiceWorkerController.class)
    public static class ShadowServiceWorkerController {
        @Implementation
        protected static ServiceWorkerController getInstance() {
            return new ServiceWorkerController() {
                @Override
                public ServiceWorkerWebSettings getServiceWorkerWebSettings() {
                    return null;
                }

                @Override
                public void setServiceWorkerClient(ServiceWorkerClient client) {
                }
            };
        }
    }

    @Before
    public void startApp() {
        PackageInfo webViewPackage = new PackageInfo();
        webViewPackage.packageName = "com.google.android.webview";
        webViewPackage.versionName = "120.0.0.0";
        ShadowWebView.setCurrentWebViewPackage(webViewPackage);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        bridge = activity.getBridge();
        webView = bridge.getWebView();
    }

    /** Sends a call as Capacitor's JS does; returns its callback id. */
    protected String send(String pluginId, String methodName, String options) {
        String callbackId = String.valueOf(++lastCallbackId);
        MessageHandler androidBridge = (MessageHandler) shadowOf(webView).getJavascriptInterface("androidBridge");
        androidBridge.postMessage("{\"type\":\"message\",\"callbackId\":\"" + callbackId + "\",\"pluginId\":\""
                + pluginId + "\",\"methodName\":\"" + methodName + "\",\"options\":" + options + "}");
        return callbackId;
    }

    /** Adds a listener as Capacitor's JS does and waits until the plugin thread holds it; returns its callback id. */
    protected String listen(String pluginId, String eventName) throws Exception {
        String callbackId = send(pluginId, "addListener", "{\"eventName\":\"" + eventName + "\"}");
        answers(callbackId);
        return callbackId;
    }

    /** Calls a plugin method and returns Capacitor's answer to it, or null when none came. */
    protected JSONObject call(String pluginId, String methodName, String options) throws Exception {
        List<JSONObject> answers = answers(send(pluginId, methodName, options));
        return answers.isEmpty() ? null : answers.get(0);
    }

    /** The data of the events heard so far through the listener that addListener made under this callback id. */
    protected List<JSONObject> events(String listenerCallbackId) throws Exception {
        List<JSONObject> events = new ArrayList<>();
        for (JSONObject answer : answers(listenerCallbackId)) {
            events.add(answer.getJSONObject("data"));
        }
        return events;
    }

    /** The answers Capacitor has evaluated in the WebView under this callback id and not yet taken, in order. */
    protected List<JSONObject> answers(String callbackId) throws Exception {
        CountDownLatch pluginThreadDone = new CountDownLatch(1);
        bridge.execute(pluginThreadDone::countDown);
        pluginThreadDone.await(10, TimeUnit.SECONDS);
        while (!shadowMainLooper().isIdle()) {
            shadowMainLooper().runOneTask();
            String js = shadowOf(webView).getLastEvaluatedJavascript();
            if (js != lastEvaluated && js.startsWith(FROM_NATIVE)) {
                heard.add(new JSONObject(js.substring(FROM_NATIVE.length(), js.length() - 1)));
            }
            lastEvaluated = js;
        }
        List<JSONObject> answers = new ArrayList<>();
        for (JSONObject answer : new ArrayList<>(heard)) {
            if (answer.getString("callbackId").equals(callbackId)) {
                answers.add(answer);
                heard.remove(answer);
            }
        }
        return answers;
    }

    protected static String errorOf(JSONObject answer) throws Exception {
        return answer.getJSONObject("error").getString("message");
    }
}
