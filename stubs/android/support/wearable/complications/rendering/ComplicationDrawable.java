/*
 * Stand-in for the Wearable Support Library (not served by any registry; no Wear OS host exists
 * here). Only the members this project calls, plus what the host's part needs.
 */
package android.support.wearable.complications.rendering;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.wearable.complications.ComplicationData;

/** Draws a complication plainly: a rounded box with the data's text, grey in ambient mode. */
public class ComplicationDrawable extends Drawable {
    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ComplicationData data;
    private boolean ambient;

    public ComplicationDrawable() {
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setContext(Context context) {
    }

    public void setInAmbientMode(boolean inAmbientMode) {
        ambient = inAmbientMode;
    }

    public void setComplicationData(ComplicationData data) {
        this.data = data;
    }

    /**
     * This stub ignores the time, whereas the library's drawable renders the data as of that time,
     * so time-dependent text can change.
     */
    public void draw(Canvas canvas, long currentTimeMillis) {
        draw(canvas);
    }

    @Override
    public void draw(Canvas canvas) {
        if (data == null || data.getType() == ComplicationData.TYPE_EMPTY
                || data.getType() == ComplicationData.TYPE_NOT_CONFIGURED) {
            return;
        }
        boxPaint.setColor(ambient ? Color.DKGRAY : Color.rgb(0x30, 0x1B, 0x6E));
        textPaint.setColor(ambient ? Color.LTGRAY : Color.WHITE);
        RectF box = new RectF(getBounds());
        canvas.drawRoundRect(box, box.height() / 4, box.height() / 4, boxPaint);
        if (data.getText() != null) {
            textPaint.setTextSize(box.height() / 3);
            canvas.drawText(data.getText().toString(), box.centerX(), box.centerY() + textPaint.getTextSize() / 3, textPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        boxPaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        boxPaint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
