package com.bravalia.unicornwear;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.support.wearable.watchface.CanvasWatchFaceService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the watch face as the watch's face picker would (service created, engine created, surface
 * sized, face visible) and writes a frame to target/watch-face.png.
 * Run: mvn -B test -Dtest=WatchAppStartExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchAppStartExample {

    @Test
    public void startWatchFace() throws Exception {
        UnicornFace face = Robolectric.setupService(UnicornFace.class);
        CanvasWatchFaceService.Engine engine = face.onCreateEngine();
        engine.onCreate(null);
        engine.onSurfaceChanged(null, 0, 400, 400);
        engine.onVisibilityChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        engine.invalidate();

        Bitmap frame = engine.getFrame();
        File png = new File("target/watch-face.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("watch face frame written to " + png.getAbsolutePath());
    }
}
