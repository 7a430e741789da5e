/*
 * Implements the complication contract with no behaviour: it draws nothing, ignores data and
 * ambient changes, and never claims a tap.
 */
package com.bravalia.unicornwear.complications;

import android.graphics.Canvas;
import android.support.wearable.complications.ComplicationData;

import com.bravalia.unicornwear.common.model.UnicornWearModel;

public class ComplicationHandlerEmpty implements ComplicationInterface {

    public ComplicationHandlerEmpty() {
    }

    @Override
    public void initializeComplications() {
    }

    @Override
    public boolean isComplicationTapped(int x, int y, UnicornWearModel.Clock.ClockStyle style) {
        // Always false, so the caller handles every tap itself.
        return false;
    }

    @Override
    public void onAmbientModeChanged(boolean isInAmbientMode) {
    }

    @Override
    public void onComplicationDataUpdate(int watchFaceComplicationId, ComplicationData complicationData) {
    }

    @Override
    public void onDraw(Canvas canvas, long nowMillis, UnicornWearModel.Clock.ClockStyle clockStyle) {
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
    }
}
