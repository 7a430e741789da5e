/*
 * Stand-in for the Wearable Support Library (not served by any registry; no Wear OS host exists
 * here). Only the members this project calls, plus what the host's part needs.
 */
package android.support.wearable.watchface;

import android.app.Service;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.IBinder;
import android.support.wearable.complications.ComplicationData;
import android.view.SurfaceHolder;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A watch face the host shows. The host's part creates the engine and calls its callbacks; the
 * engine keeps the state the host gives it (visible, ambient).
 */
public abstract class WatchFaceService extends Service {

    public static final int TAP_TYPE_TAP = 2;
    public static final int INTERRUPTION_FILTER_NONE = 3;
    public static final String PROPERTY_LOW_BIT_AMBIENT = "low_bit_ambient";
    public static final String PROPERTY_BURN_IN_PROTECTION = "burn_in_protection";

    @Retention(RetentionPolicy.SOURCE)
    public @interface TapType {
    }

    public abstract Engine onCreateEngine();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public abstract class Engine {
        private boolean visible;
        private boolean ambient;
        private int[] activeComplications = new int[0];

        public void onCreate(SurfaceHolder holder) {
        }

        public void onDestroy() {
        }

        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
        }

        public void onAmbientModeChanged(boolean inAmbientMode) {
            this.ambient = inAmbientMode;
        }

        public void onInterruptionFilterChanged(int interruptionFilter) {
        }

        public void onPeekCardPositionUpdate(Rect rect) {
        }

        public void onPropertiesChanged(Bundle properties) {
        }

        public void onTimeTick() {
        }

        public void onTapCommand(@TapType int tapType, int x, int y, long eventTime) {
        }

        public void onComplicationDataUpdate(int complicationId, ComplicationData data) {
        }

        public boolean isVisible() {
            return visible;
        }

        public boolean isInAmbientMode() {
            return ambient;
        }

        public void setWatchFaceStyle(WatchFaceStyle watchFaceStyle) {
        }

        public void setActiveComplications(int... complicationIds) {
            this.activeComplications = complicationIds.clone();
        }

        /** Host's part: the complication ids the face takes data for. */
        public int[] getActiveComplications() {
            return activeComplications.clone();
        }

        public abstract void invalidate();
    }
}
