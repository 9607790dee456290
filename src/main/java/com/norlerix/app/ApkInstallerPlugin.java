/*
 * Hands the APK at a given file path to the system installer. The path becomes a content URI under
 * the app's FileProvider authority (package name plus ".fileprovider"), and that URI is opened
 * with a view intent typed as a package archive. The call resolves once the activity starts, not
 * when installation ends.
 */
package com.norlerix.app;

import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

import java.io.File;

@CapacitorPlugin(name = "ApkInstallerPlugin")
public class ApkInstallerPlugin extends Plugin {

    @PluginMethod
    public void installApk(PluginCall call) {
        String filePath = call.getString("filePath");

        if (filePath == null || filePath.isEmpty()) {
            call.reject("File path is required.");
            return;
        }

        try {
            Uri apkUri = FileProvider.getUriForFile(getContext(),
                    getContext().getPackageName() + ".fileprovider", new File(filePath));

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
            call.resolve();
        } catch (Exception e) {
            // Any failure, such as a path outside the provider's shared directories, rejects the
            // call with the exception message appended.
            call.reject("Error installing the APK: " + e.getMessage());
        }
    }
}
