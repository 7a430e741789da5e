/*
 * Static helpers that open the FAQ screen, a Play Store details page through a market URI, or a
 * Galaxy Store web page, and that read a string meta-data value from the app's manifest.
 */
package com.bravalia.commsux;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.bravalia.commsux.ui.activities.ActivityFaq;

/**
 * Ways out of the connection screens: the help pages, the Play Store and the Galaxy Store.
 */
public class CommsUxUtils {

    private static final String TAG = "bravalia.comms-ux";

    private CommsUxUtils() {
    }

    public static void launchFAQs(Activity activity) {
        activity.startActivity(new Intent(activity, ActivityFaq.class));
    }

    /** The Play Store app's page for the package. */
    public static void openGooglePlayToSpecifiedApp(Context context, String packageName) {
        // The market scheme needs an app that handles it; if none exists, startActivity throws
        // ActivityNotFoundException.
        context.startActivity(viewIntent("market://details?id=" + packageName));
    }

    /** A string meta-data value of the application, or null. */
    public static String getValueFromManifest(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the application declares no meta-data; getString returns null
            // for a missing key or a non-string value.
            return info.metaData == null ? null : info.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "no meta-data for " + key, e);
            return null;
        }
    }

    public static void openWebToGalaxyStoreWatchFaceApp(Context context, String packageName, boolean logEnabled) {
        String url = "https://galaxystore.samsung.com/detail/" + packageName;
        if (logEnabled) {
            Log.d(TAG, "opening " + url);
        }
        context.startActivity(viewIntent(url));
    }

    private static Intent viewIntent(String url) {
        // NEW_TASK lets a plain Context that is not an Activity start these intents.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
