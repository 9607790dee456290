package com.norlerix.app;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.splashscreen.SplashScreen;

import com.getcapacitor.BridgeActivity;

public class MainActivity extends BridgeActivity {

    // Flag que se pone a true cuando la web avisa que está lista
    private volatile boolean webReady = false;

    // Tiempo máximo que mantenemos el splash aunque no haya "ready"
    private static final long LAUNCH_MAX_MS = 3000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Instala Jetpack SplashScreen
        SplashScreen splashScreen = SplashScreen.installSplashScreen(this);
        final long launchStart = SystemClock.uptimeMillis();

        // Marca el arranque
        markLaunch();

        // Plugins
        registerPlugin(EchoPlugin.class);
        registerPlugin(ZebraPrinterPlugin.class);
        registerPlugin(BarcodeScannerPlugin.class);
        registerPlugin(BluetoothPlugin.class);
        registerPlugin(AppClosePlugin.class);
        registerPlugin(ApkInstallerPlugin.class);
        registerPlugin(LaunchPlugin.class); // hook desde web
        registerPlugin(ZebraRfidPlugin.class);

        super.onCreate(savedInstanceState);

        // Mantén el splash visible mientras NO esté listo el web y no hayan pasado
        // LAUNCH_MAX_MS
        splashScreen.setKeepOnScreenCondition(
                () -> !webReady && (SystemClock.uptimeMillis() - launchStart) < LAUNCH_MAX_MS);

        // Animación de salida: fade de 180ms tras 50ms de espera
        splashScreen.setOnExitAnimationListener(provider -> provider.getView()
                .animate()
                .alpha(0f)
                .setStartDelay(50)
                .setDuration(180)
                .withEndAction(provider::remove)
                .start());
    }

    // Lo invoca LaunchPlugin cuando la web está lista
    void onWebReady() {
        webReady = true;
    }

    private void markLaunch() {
        String logTag = "AppClosePlugin";
        Log.d(logTag, "El usuario cerró la app por completo desde Recientes.");

        SharedPreferences prefs = getSharedPreferences("CapacitorStorage", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("was_force_closed", true);
        editor.apply();
    }
}
