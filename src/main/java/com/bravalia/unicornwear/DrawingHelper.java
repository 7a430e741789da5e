/*
 * Declares a drawing contract. An implementation is set up with sizes, a radius, two bitmaps and
 * two paints, adjusted through angle and reset calls, and asked in onDraw to paint into a Canvas
 * for given bounds, time, DrawingData and dimmed state.
 */
package com.bravalia.unicornwear;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.Calendar;

public interface DrawingHelper {

    public void initialize(int width,
                           int height,
                           float unicornRadius,
                           Bitmap colorUnicorn,
                           Bitmap colorUnicornAlt,
                           Paint unicornPaint,
                           Paint grayUnicornPaint);

    public void stopDrawingTrailSprites();

    public void setInitialUnicornAngle(float unicornAngle);

    public void setUnicornAngle(float unicornAngle);

    public void resetStars();

    public void reset();

    public void onDraw(Canvas canvas, Rect bounds, Calendar calendar, DrawingData drawingData, boolean isDimmed);
}
