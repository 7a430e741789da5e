/*
 * Lets the user pick a data provider for one complication slot of the watch face. On creation it
 * starts an asynchronous query of the current providers for all eight slots, then launches the
 * system provider chooser for the slot given by the intent extras: position plus clock style, or
 * the unicorn top slot without extras. Both the query callbacks and the chooser result write into
 * the static providerInfos cache. For the bottom slot of the current style they also write a
 * shared-preferences flag and set the change flag. The activity finishes as soon as the chooser
 * returns.
 */
package com.bravalia.unicornwear.complications;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.wearable.complications.ComplicationHelperActivity;
import android.support.wearable.complications.ComplicationProviderInfo;
import android.support.wearable.complications.ProviderInfoRetriever;

import androidx.annotation.Nullable;

import com.bravalia.unicornwear.CommonDefs;
import com.bravalia.unicornwear.UnicornFace;
import com.bravalia.unicornwear.Utils;
import com.bravalia.unicornwear.common.model.UnicornWearModel;
import com.bravalia.unicornwear.config.EnumMapper;

import java.util.concurrent.Executors;

public class ComplicationConfigActivity extends Activity {

    public enum ComplicationLocation {
        TOP,
        BOTTOM
    }

    /**
     * Indexed by slot id and sized to the enum count in the static block below; being static, it
     * is shared by every instance of this activity.
     */
    private static ComplicationProviderInfo[] providerInfos;

    private ComponentName componentName;
    private int selectedId;
    private ProviderInfoRetriever providerInfoRetriever;
    /**
     * -1 means no chooser has been launched. launchProviderChooser sets it before starting the
     * chooser, and onActivityResult reads it to know which slot the result belongs to.
     */
    private int pendingLocationId = -1;
    /**
     * The default lets persistBottomState run even when the intent carries no extras.
     */
    private UnicornWearModel.Clock.ClockStyle clockStyle = UnicornWearModel.Clock.ClockStyle.UNICORN;

    static {
        providerInfos = new ComplicationProviderInfo[CompLocationIds.values().length];
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1001 matches the request code passed in launchProviderChooser. finish() runs whatever
        // the outcome, so a cancelled chooser closes the activity too.
        if (requestCode == 1001 &&
                resultCode == RESULT_OK) {
            //  Retrieves complication provider selected by user from the returned intent.
            ComplicationProviderInfo complicationProviderInfo =
                    (ComplicationProviderInfo) data.getParcelableExtra("android.support.wearable.complications.EXTRA_PROVIDER_INFO");

            // The guard keeps a -1 slot from indexing providerInfos.
            if (pendingLocationId >= 0) {
                onComplicationInfoReceived(pendingLocationId, complicationProviderInfo);
                providerInfos[pendingLocationId] = complicationProviderInfo;
                persistBottomState(pendingLocationId, complicationProviderInfo);
            }
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        selectedId = -1;

        componentName = new ComponentName(getApplicationContext(), UnicornFace.class);
        // The retriever must be init()ed before retrieveProviderInfo, and onDestroy releases it.
        providerInfoRetriever = new ProviderInfoRetriever(getApplicationContext(), Executors.newCachedThreadPool());
        providerInfoRetriever.init();
        // The query starts before clockStyle is read from the extras. Each callback calls
        // persistBottomState, which reads clockStyle when the callback arrives, not when the query
        // starts.
        retrieveInitialComplicationsData();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String complicationPosition = extras.getString("ComplicationPosition");
            clockStyle = (UnicornWearModel.Clock.ClockStyle) EnumMapper.getValue(CommonDefs.CLOCK_STYLE_TYPE, extras.getString("ClockStyle"));
            // Only the exact enum name TOP selects the top slot; any other value selects the
            // bottom slot.
            if (complicationPosition.equals(ComplicationLocation.TOP.name())) {
                selectedId = CompLocationIds.getTopId(clockStyle);
                launchProviderChooser(ComplicationLocation.TOP, selectedId);
            } else {
                selectedId = CompLocationIds.getBottomId(clockStyle);
                launchProviderChooser(ComplicationLocation.BOTTOM, selectedId);
            }
        } else {
            selectedId = CompLocationIds.getTopId(UnicornWearModel.Clock.ClockStyle.UNICORN);
            launchProviderChooser(ComplicationLocation.TOP, selectedId);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        providerInfoRetriever.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void retrieveInitialComplicationsData() {

        // All eight ids are queried, not only the current style's pair, so the cache covers every
        // slot.
        final int[] complicationIds = CompLocationIds.getAllIds();

        ProviderInfoRetriever.OnProviderInfoReceivedCallback providerInfoCallback =
                new ProviderInfoRetriever.OnProviderInfoReceivedCallback() {
                    @Override
                    public void onProviderInfoReceived(
                            int complicationId,
                            @Nullable ComplicationProviderInfo complicationProviderInfo) {

                        onComplicationInfoReceived(complicationId, complicationProviderInfo);
                        // A negative id would throw when used as an array index, so it is only
                        // cached when zero or more.
                        if (complicationId >= 0) {
                            providerInfos[complicationId] = complicationProviderInfo;
                        }
                        persistBottomState(complicationId, complicationProviderInfo);
                    }
                };

        providerInfoRetriever.retrieveProviderInfo(
                providerInfoCallback,
                componentName,
                complicationIds);
    }

    /**
     * Writes only when the id is the bottom slot of the current clockStyle. The stored flag is
     * true when a provider is set and false when the info is null, meaning the slot is empty.
     * apply() commits asynchronously.
     */
    private void persistBottomState(int complicationId, ComplicationProviderInfo complicationProviderInfo) {
        if (CompLocationIds.isBottom(clockStyle, complicationId)) {
            SharedPreferences sp = getSharedPreferences(getPackageName(), MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(Utils.getPrefKey(CommonDefs.BOTTOM_COMPLICATION_ENABLED, clockStyle), complicationProviderInfo != null);
            editor.putBoolean(CommonDefs.CHANGE_OCCURRED, true);
            editor.apply();
        }
    }

    /* Launches the provider chooser for the given complication. */
    private void launchProviderChooser(
            ComplicationLocation location,
            int complicationId) {

        pendingLocationId = complicationId;
        // The two positions offer different type lists; only the bottom list includes long text.
        int[] supportedTypes = ComplicationHandler.idsForLocation(location);
        startActivityForResult(
                ComplicationHelperActivity.createProviderChooserHelperIntent(
                        getApplicationContext(),
                        componentName,
                        complicationId,
                        supportedTypes),
                1001);
    }

    /* Called when complication information has been retrieved. */
    private void onComplicationInfoReceived(
            int complicationId,
            @Nullable ComplicationProviderInfo complicationProviderInfo) {}
}
