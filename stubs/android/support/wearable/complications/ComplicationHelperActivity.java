/*
 * Stand-in for the Wearable Support Library (not served by any registry; no Wear OS host exists
 * here). Only the members this project calls, plus what the host's part needs.
 */
package android.support.wearable.complications;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/** Builds the intents that ask the host for its provider chooser or for the data permission. */
public class ComplicationHelperActivity {
    public static final String ACTION_START_PROVIDER_CHOOSER = "android.support.wearable.complications.ACTION_START_PROVIDER_CHOOSER";
    public static final String ACTION_REQUEST_PERMISSION = "android.support.wearable.complications.ACTION_REQUEST_PERMISSION";
    public static final String EXTRA_WATCH_FACE_COMPONENT_NAME = "android.support.wearable.complications.EXTRA_WATCH_FACE_COMPONENT_NAME";
    public static final String EXTRA_COMPLICATION_ID = "android.support.wearable.complications.EXTRA_COMPLICATION_ID";
    public static final String EXTRA_SUPPORTED_TYPES = "android.support.wearable.complications.EXTRA_SUPPORTED_TYPES";

    public static Intent createProviderChooserHelperIntent(Context context, ComponentName watchFace,
                                                           int complicationId, int... supportedTypes) {
        return new Intent(ACTION_START_PROVIDER_CHOOSER)
                .putExtra(EXTRA_WATCH_FACE_COMPONENT_NAME, watchFace)
                .putExtra(EXTRA_COMPLICATION_ID, complicationId)
                .putExtra(EXTRA_SUPPORTED_TYPES, supportedTypes);
    }

    public static Intent createPermissionRequestHelperIntent(Context context, ComponentName watchFace) {
        return new Intent(ACTION_REQUEST_PERMISSION)
                .putExtra(EXTRA_WATCH_FACE_COMPONENT_NAME, watchFace);
    }
}
