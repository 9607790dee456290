/*
 * Drives installApk through the bridge and inspects each intent that Robolectric records as
 * started. For files under the cache and files directories, the test expects a content URI built
 * from a provider root name and the relative path. Missing, empty and unshared paths must be
 * rejected.
 */
package com.norlerix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;

/** A downloaded APK handed to Android's package installer through the app's FileProvider. */
public class ApkInstallerPluginTest extends AppTest {

    @Test
    public void handsEachApkToTheInstaller() throws Exception {
        File[] apks = {new File(activity.getCacheDir(), "norlerix-1.4.1.apk"),
                new File(activity.getFilesDir(), "updates/norlerix-1.5.0.apk")};
        // Expected URIs are the authority, then the root name (cache or files), then the path
        // below that directory, such as files/updates/ followed by the file name.
        String[] uris = {"content://com.norlerix.app.fileprovider/cache/norlerix-1.4.1.apk",
                "content://com.norlerix.app.fileprovider/files/updates/norlerix-1.5.0.apk"};
        for (int i = 0; i < apks.length; i++) {
            JSONObject answer = call("ApkInstallerPlugin", "installApk",
                    new JSONObject().put("filePath", apks[i].getPath()).toString());
            assertTrue(answer.getBoolean("success"));

            // getNextStartedActivity takes each recorded intent only once, so each loop pass sees
            // the intent started by its own call.
            Intent installer = shadowOf(activity.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, installer.getAction());
            assertEquals(uris[i], installer.getData().toString());
            assertEquals("application/vnd.android.package-archive", installer.getType());
            int flags = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK;
            // Masking with the expected flags checks that both are set while allowing any other
            // flags on the intent.
            assertEquals(flags, installer.getFlags() & flags);
        }
    }

    @Test
    public void rejectsAMissingOrUnsharedPath() throws Exception {
        assertEquals("File path is required.", errorOf(call("ApkInstallerPlugin", "installApk", "{}")));
        assertEquals("File path is required.", errorOf(call("ApkInstallerPlugin", "installApk", "{\"filePath\":\"\"}")));
        // This path passes the empty check but makes getUriForFile throw, so only the message
        // prefix is asserted.
        assertTrue(errorOf(call("ApkInstallerPlugin", "installApk", "{\"filePath\":\"/sdcard/Download/norlerix.apk\"}"))
                .startsWith("Error installing the APK: "));
    }
}
