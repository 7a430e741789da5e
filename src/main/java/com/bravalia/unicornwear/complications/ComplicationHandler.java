/*
 * Owns the drawables and the latest data for all eight complication slots of a watch face engine.
 * initializeComplications must run before the other methods: it creates one drawable per slot id,
 * registers every id as active with the engine, and queries providers to record whether each
 * style's bottom slot is filled. Data updates are stored and pushed into the matching drawable.
 * onSurfaceChanged lays out a top and a bottom rectangle for every style. Drawing and tap checks
 * consider only the two slots of the style passed in.
 */
package com.bravalia.unicornwear.complications;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.wearable.complications.ComplicationData;
import android.support.wearable.complications.ComplicationHelperActivity;
import android.support.wearable.complications.ComplicationProviderInfo;
import android.support.wearable.complications.ProviderInfoRetriever;
import android.support.wearable.complications.rendering.ComplicationDrawable;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.util.Log;
import android.util.SparseArray;

import androidx.annotation.Nullable;

import com.bravalia.unicornwear.CommonDefs;
import com.bravalia.unicornwear.R;
import com.bravalia.unicornwear.UnicornFace;
import com.bravalia.unicornwear.Utils;
import com.bravalia.unicornwear.common.model.UnicornWearModel;

import java.util.concurrent.Executors;

public class ComplicationHandler implements ComplicationInterface {

    // Complication types supported at the top and bottom locations.
    private static final int[][] locationIds = {
            { ComplicationData.TYPE_RANGED_VALUE, ComplicationData.TYPE_ICON, ComplicationData.TYPE_SHORT_TEXT, ComplicationData.TYPE_SMALL_IMAGE },
            { ComplicationData.TYPE_LONG_TEXT, ComplicationData.TYPE_RANGED_VALUE, ComplicationData.TYPE_ICON, ComplicationData.TYPE_SHORT_TEXT, ComplicationData.TYPE_SMALL_IMAGE }
    };

    private final CanvasWatchFaceService.Engine engine;
    private final Context context;

    /**
     * Keyed by slot id and holding the last data from onComplicationDataUpdate;
     * findTappedComplication and performTapAction read it.
     */
    private SparseArray<ComplicationData> complicationData;

    private SparseArray<ComplicationDrawable> drawables;

    public ComplicationHandler(Context context, CanvasWatchFaceService.Engine engine) {
        this.context = context;
        this.engine = engine;
    }

    @Override
    public void initializeComplications() {
        int count = CompLocationIds.values().length;
        // The count only sets the initial capacity; entries are added by id.
        complicationData = new SparseArray<>(count);

        drawables = new SparseArray<>(count);

        int[] ids = CompLocationIds.getAllIds();

        for (int id : ids) {
            // One inflation per id, so each slot gets its own drawable with its own data and
            // bounds. The resource must inflate to a ComplicationDrawable, or the cast below
            // throws ClassCastException.
            Drawable drawable = context.getDrawable(R.drawable.custom_complication_styles);
            ComplicationDrawable comp = (ComplicationDrawable) drawable;
            comp.setContext(context.getApplicationContext());
            drawables.put(id, comp);
        }

        // All eight slots are made active whatever the current style, so data keeps arriving for
        // faces not on screen.
        engine.setActiveComplications(CompLocationIds.getAllIds());
        requestProviderInfo();
    }

    @Override
    public boolean isComplicationTapped(int x, int y, UnicornWearModel.Clock.ClockStyle style) {
        int compId = findTappedComplication(x, y, style);

        if (compId != -1) {
            performTapAction(compId);
            return true;
        }

        return false;
    }

    @Override
    public void onAmbientModeChanged(boolean isAmbient) {
        // drawables is only filled by initializeComplications. Calling this earlier throws
        // NullPointerException.
        for (CompLocationIds id : CompLocationIds.values()) {
            ComplicationDrawable comp = drawables.get(id.getId());
            comp.setInAmbientMode(isAmbient);
        }
    }

    @Override
    public void onComplicationDataUpdate(int complicationId, ComplicationData data) {
        complicationData.put(complicationId, data);
        Log.d("UnicornWear", "onComplicationDataUpdate() - id: " + complicationId + " ,data: " + data);

        // get() returns null for an id with no drawable, so only the eight registered ids are
        // expected here.
        ComplicationDrawable complication = drawables.get(complicationId);

        complication.setComplicationData(data);
        engine.invalidate();
    }

    @Override
    public void onDraw(Canvas canvas, long now, UnicornWearModel.Clock.ClockStyle style) {

        // Only the current style's pair is painted; the other slots keep their data undrawn.
        int[] ids = CompLocationIds.getValues(style);

        for (int id : ids) {
            ComplicationDrawable comp = drawables.get(id);
            if (comp != null) {
                comp.draw(canvas, now);
            }
        }
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        int left;
        int top;
        int centerX = 0;

        // The geometry does not depend on the style; the loop only sets the same two rectangles on
        // each style's pair. Heights come from the width as well. With width 400, the top slot is
        // an 88-pixel square at Rect(156, 72, 244, 160) and the bottom slot is Rect(100, 232, 300,
        // 292).
        for (UnicornWearModel.Clock.ClockStyle style : UnicornWearModel.Clock.ClockStyle.values()) {
            int topDim = (int) (width * .22f);
            centerX = width / 2;
            left = centerX - topDim / 2;
            top = (int) (width * .18f);
            Rect topRect =
                    new Rect(left,
                            top,
                            left + topDim,
                            top + topDim);
            drawables.get(CompLocationIds.getTopId(style)).setBounds(topRect);

            int bwidth = (int) (width * .5f);
            left = centerX - bwidth / 2;
            top = (int) (width * .58f);
            Rect bottomRect =
                    new Rect(left,
                            top,
                            left + bwidth,
                            top + (int) (width * .15f));

            drawables.get(CompLocationIds.getBottomId(style)).setBounds(bottomRect);
        }
    }

    private void requestProviderInfo() {
        // A new retriever is created and init()ed on each call.
        ProviderInfoRetriever retriever = new ProviderInfoRetriever(context.getApplicationContext(), Executors.newCachedThreadPool());
        retriever.init();

        int[] ids = CompLocationIds.getAllIds();

        ComponentName componentName = new ComponentName(context.getApplicationContext(),
                UnicornFace.class);

        final ProviderInfoRetriever.OnProviderInfoReceivedCallback cb =
                new ProviderInfoRetriever.OnProviderInfoReceivedCallback() {
                    @Override
                    public void onProviderInfoReceived(
                            int complicationId,
                            @Nullable ComplicationProviderInfo complicationProviderInfo) {
                        persistBottomState(complicationId, complicationProviderInfo);
                    }
                };

        retriever.retrieveProviderInfo(cb, componentName, ids);
    }

    private void persistBottomState(int complicationId, ComplicationProviderInfo complicationProviderInfo) {
        // No current style is known here, so the style is derived from the id. Each style's bottom
        // id then updates that style's own preference key.
        UnicornWearModel.Clock.ClockStyle style = CompLocationIds.getClockStyleFromId(complicationId);

        if (CompLocationIds.isBottom(style, complicationId)) {
            SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(Utils.getPrefKey(CommonDefs.BOTTOM_COMPLICATION_ENABLED, style), complicationProviderInfo != null);
            editor.putBoolean(CommonDefs.CHANGE_OCCURRED, true);
            editor.apply();
        }
    }

    /**
     * Package-private; the config activity uses it to pass the supported types to the chooser.
     */
    static int[] idsForLocation(ComplicationConfigActivity.ComplicationLocation location) {
        switch (location) {
            case TOP:
                return locationIds[0];
            case BOTTOM:
                return locationIds[1];
            default:
                // The enum has only TOP and BOTTOM, so this empty array is returned only if a
                // value is added to it.
                return new int[0];
        }
    }

    /**
     * Only the current style's slots are hit-tested. Slots with no data, inactive data, or the
     * not-configured or empty types are skipped. The width check rules out slots whose bounds were
     * never set by onSurfaceChanged.
     */
    private int findTappedComplication(int x, int y, UnicornWearModel.Clock.ClockStyle style) {
        long now = System.currentTimeMillis();
        int[] ids = CompLocationIds.getValues(style);

        for (int id : ids) {
            ComplicationData data = complicationData.get(id);

            if (data == null || !data.isActive(now) || data.getType() == ComplicationData.TYPE_NOT_CONFIGURED || data.getType() == ComplicationData.TYPE_EMPTY) {
                continue;
            }

            ComplicationDrawable drawable = drawables.get(id);

            Rect bounds = drawable.getBounds();
            if (bounds.width() > 0 && bounds.contains(x, y)) {
                return id;
            }
        }

        return -1;
    }

    private void performTapAction(int id) {

        // Process based on complication type (if a pending intent launch it)
        ComplicationData data = complicationData.get(id);
        // A provider's tap action takes priority. The permission request runs only when there is
        // no tap action and the type is TYPE_NO_PERMISSION; any other data does nothing.
        if (data != null) {

            if (data.getTapAction() != null) {
                try {
                    data.getTapAction().send();
                } catch (PendingIntent.CanceledException e) {
                    Log.e("bravalia.uw", "onComplicationTap() tap action error: " + e);
                }
            } else if (data.getType() == ComplicationData.TYPE_NO_PERMISSION) {

                // Watch face does not have permission to receive complication data, so launch
                //  permission request.
                ComponentName componentName =
                        new ComponentName(
                                context,
                                UnicornFace.class);

                Intent permissionRequestIntent =
                        ComplicationHelperActivity.createPermissionRequestHelperIntent(
                                context, componentName);
                // The context is the application's, so the request opens in a new task.
                permissionRequestIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                context.startActivity(permissionRequestIntent);
            }

        } else {
            Log.d("bravalia.uw", "No PendingIntent for complication " + id + ".");
        }
    }

    /**
     * Returns 0 whatever the location, which is UNICORN_TOP's id.
     */
    public static int getComplicationId(ComplicationConfigActivity.ComplicationLocation location) {
        return 0;
    }
}
