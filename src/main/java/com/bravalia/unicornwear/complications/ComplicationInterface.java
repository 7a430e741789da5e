/*
 * Contract the watch face calls for complications; ComplicationHandler draws real complications
 * and ComplicationHandlerEmpty does nothing. In the full handler, initializeComplications must
 * come first, and isComplicationTapped returns true only when it handled the tap.
 */
package com.bravalia.unicornwear.complications;

import android.graphics.Canvas;
import android.support.wearable.complications.ComplicationData;

import com.bravalia.unicornwear.common.model.UnicornWearModel;

public interface ComplicationInterface {
    void initializeComplications();

    boolean isComplicationTapped(int x, int y, UnicornWearModel.Clock.ClockStyle style);

    void onAmbientModeChanged(boolean isInAmbientMode);

    void onComplicationDataUpdate(
            int watchFaceComplicationId,
            ComplicationData complicationData);

    void onDraw(Canvas canvas, long nowMillis, UnicornWearModel.Clock.ClockStyle clockStyle);

    void onSurfaceChanged(int width, int height);
}
