/*
 * Stateless static helpers: reading the application's manifest meta-data and version code through
 * the PackageManager, checking the platform API level, copying a file, and handling focus, the
 * soft keyboard and activity switching for a given Activity. The private constructor means the
 * class is never instantiated.
 */
package ua.elrabex.music.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Static helpers around the Android framework.
 */
public class AndroidHelper {

    private AndroidHelper() {
    }

    /**
     * The application's meta-data from the manifest, an empty Bundle when it has none.
     */
    public static Bundle getContextMetadata(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares none, so an empty Bundle is returned and
            // callers can read keys without a null check.
            return info.metaData != null ? info.metaData : new Bundle();
        } catch (PackageManager.NameNotFoundException e) {
            // the running package is always installed
            throw new RuntimeException(e);
        }
    }

    /**
     * The application's versionCode from the manifest.
     */
    public static int getAppVersion(Context context) {
        try {
            // Flags of 0 are enough here, because versionCode is filled in without any extra flag.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Wrapped unchecked like the meta-data lookup, so callers need no try block.
            throw new RuntimeException(e);
        }
    }

    public static boolean isPreHoneycomb() {
        // True on API levels below 11.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean isPreJellyBean() {
        // True on API levels below 16.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN;
    }

    public static void copyFile(File src, File dst) throws IOException {
        // The nested try blocks close the input even if opening the output fails, and the output
        // is closed before the input.
        InputStream in = new FileInputStream(src);
        try {
            // FileOutputStream creates dst, or truncates it if it exists.
            OutputStream out = new FileOutputStream(dst);
            try {
                byte[] buf = new byte[8192];
                int len;
                // read returns -1 at the end of the file, which ends the loop; a 20,000-byte file
                // is copied in chunks of at most 8192 bytes, so it takes at least three reads.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    public static void clearCurrentFocus(Activity activity) {
        View focused = activity.getCurrentFocus();
        // With no focused view, nothing happens.
        if (focused != null) {
            focused.clearFocus();
        }
    }

    public static void closeSoftwareKeyboard(Activity activity) {
        View focused = activity.getCurrentFocus();
        // When nothing has focus, the decor view's window token still identifies this window, so
        // the keyboard can still be hidden.
        View view = focused != null ? focused : activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Starts the activity and finishes the current one, so back does not return to it.
     */
    public static void startUnreturnableActivity(Activity activity, Class<? extends Activity> activityClass) {
        activity.startActivity(new Intent(activity, activityClass));
        // Finishing right after the start removes the current activity from the back stack.
        activity.finish();
    }
}
