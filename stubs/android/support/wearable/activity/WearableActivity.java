/*
 * Stand-in for the Wearable Support Library (not served by any registry; no Wear OS host exists
 * here). Only the members this project calls, plus what the host's part needs.
 */
package android.support.wearable.activity;

import android.app.Activity;

/** A watch screen; the host's ambient support is not needed by the app's screens. */
public class WearableActivity extends Activity {
}
