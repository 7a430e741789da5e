/*
 * Brings ActivitySeasonalSelector through setup at the 400x800 dp qualifier, drains the main
 * looper, then draws the window's decor view into an ARGB bitmap and writes it as a PNG under
 * target. Native graphics mode is what lets the draw call put real pixels into the bitmap.
 */
package com.bravalia.unicornwear;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the phone app as the launcher would and draws its first screen to
 * target/phone-app.png. Run: mvn -B test -Dtest=PhoneAppStartExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
public class PhoneAppStartExample {

    @Test
    public void startPhoneApp() throws Exception {
        // Registered before setup, so any bind the activity makes while it starts resolves to this
        // service instance.
        HostPart.bindSamsungService();
        ActivitySeasonalSelector activity = Robolectric.buildActivity(ActivitySeasonalSelector.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        // The decor view has its size from the layout pass run by setup under the qualifier;
        // createBitmap throws on a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/phone-app.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("phone app screen written to " + png.getAbsolutePath());
    }
}
