/*
 * Stand-in for the Wearable Support Library (not served by any registry; no Wear OS host exists
 * here). Only the members this project calls, plus what the host's part needs.
 */
package android.support.wearable.watchface;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;

/** A face drawn on a canvas: the engine draws onDraw onto a bitmap the size of the surface. */
public abstract class CanvasWatchFaceService extends WatchFaceService {

    @Override
    public abstract Engine onCreateEngine();

    public class Engine extends WatchFaceService.Engine {
        private Bitmap frame;

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        /** Draws a frame at once, when the surface has a size. */
        @Override
        public void invalidate() {
            if (frame != null) {
                onDraw(new Canvas(frame), new Rect(0, 0, frame.getWidth(), frame.getHeight()));
            }
        }

        public void onDraw(Canvas canvas, Rect bounds) {
        }

        /** Host's part: the last frame drawn, or null before the surface has a size. */
        public Bitmap getFrame() {
            return frame;
        }
    }
}
