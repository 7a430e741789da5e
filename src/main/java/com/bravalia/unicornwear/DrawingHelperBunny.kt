/*
 * Sets up the shared drawing base for the bunny style. The init block fixes the clock style, the
 * paint colors and a bitmap overlay when the object is built. The overrides supply the gem
 * bitmaps, the stored font choice, the gradient colors, the Eggs trail sprites and the rotated
 * figure. rotateBitmap turns colorUnicorn, keeps one bitmap per whole degree in bitmapTable, and
 * sets xOffset and yOffset from the angle.
 */
package com.bravalia.unicornwear

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix

import com.bravalia.unicornwear.common.model.UnicornWearModel

/**
 * Drawing helper for the bunny clock style.
 */
class DrawingHelperBunny(context: Context) : DrawingHelperAbstract(context), DrawingHelper {

    override fun createGemBitmap() {
        // The height of the digit 5 in minutesPaint sets the gem size: a 40 px digit gives a
        // height of 36 and a width of 36 * 0.42647058 = 15 after truncation.
        minutesPaint.getTextBounds("5", 0, 1, result)
        val textHeightProduct = result.height() * 0.9f
        val origGemBitmap = BitmapFactory.decodeResource(context.resources, R.drawable
                .bunny_gem)
        gemBitmap = Bitmap.createScaledBitmap(origGemBitmap, (textHeightProduct * 0.42647058f).toInt(), textHeightProduct.toInt(), true)
        val gemBitmapBWOrig = BitmapFactory.decodeResource(context.resources, R.drawable
                .unicorn_gem_time_colon_shadow_bw)
        gemBitmapBW = Bitmap.createScaledBitmap(gemBitmapBWOrig, (textHeightProduct * 0.42647058f).toInt(), textHeightProduct.toInt(), true)
    }

    override fun determineCurrentFontStem(): String {
        val preferences = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
        // Reads this style's key from the preferences file named after the package, and falls back
        // to the lowercased enum name when nothing is stored.
        return preferences.getString(CommonDefs.FONT_SELECTED_BUNNY, UnicornWearModel.Font.FontSelector.DELIUS_SWASHR.name.toLowerCase())

    }

    init {
        // This runs after the base class constructor, so these values replace its defaults; the
        // colors are ARGB with full alpha.
        clockStyle = UnicornWearModel.Clock.ClockStyle.BUNNY

        redPaint.color = 0xff_f1_3c_57.toInt()
        orangePaint.color = 0xff_ff_a6_2f.toInt()
        yellowPaint.color = 0xff_fc_f4_31.toInt()

        bluePaint.color = 0xff_15_8a_d1.toInt()
        greenPaint.color = 0xff_50_cb_59.toInt()
        purplePaint.color = 0xff_84_44_c0.toInt()

        sweepPaint.color = 0xff_00_51_2e.toInt()

        radialOverlayIsBitmap = true
        radialOverlayBitmapResource = R.drawable.bunny_grass_bg

    }

    override fun getInsideCircleGradientColor(): Int {
        return 0xff_f4_54_c1.toInt()
    }

    override fun getOutsideCircleGradientColor(): Int {
        return 0xff_ff_9e_c3.toInt()
    }
    
    override fun initializePost() {
        purplePaint.maskFilter = null
    }

    override fun initializeTrailSprites(width: Float, height: Float) {
        trailSprites = Eggs(context, width, height)
    }

    /**
     * The cache is keyed by the truncated degree, so 45.2 and 45.8 share the first bitmap built.
     * xOffset and yOffset are set for every angle, cached or not.
     */
    override fun rotateBitmap(degrees: Float): Bitmap {
        val degreesInt = degrees.toInt()
        val matrix = Matrix()

        xOffset = 0
        // Flip the bunny image if necessary, since we can only rotate 360
        if(degrees > 90 && degrees < 270) {
            // Scaling by -1 on both axes equals a half turn, so for angles between 90 and 270 the
            // figure ends up turned by degrees + 180, close to upright.
            matrix.preScale(-1f, -1f)
            yOffset = 0
        } else {
            // All other angles mirror the figure horizontally at 96 percent size, and yOffset
            // becomes 2.5 percent of width.
            matrix.preScale(-.96f, .96f)
            yOffset = (width * 0.025f).toInt()
        }

        // quadratic correction of the horizontal offset near the ends of the range
        if(degrees < 120) {
            // At 60 degrees the bracket is -1.08 + 2.16 = 1.08, so with a width of 400 xOffset is
            // -10.8, truncated to -10; angles from 120 up to 269 keep 0.
            val degreesDouble = degrees.toDouble()
            xOffset = (width * (-0.025f) * (-0.0003 * degreesDouble * degreesDouble + 0.036f *
                    degrees)).toInt()
        }

        if(degrees > 269) {
            // At 300 degrees the bracket is -27 + 54 - 26 = 1, so with a width of 400 xOffset is
            // 2.1, truncated to 2.
            val degreesDouble = degrees.toDouble()
            xOffset = (width * 0.00525f * (-0.0003 * degreesDouble * degreesDouble + 0.18f *
                    degrees - 26)).toInt()
        }
        if (bitmapTable.containsKey(degreesInt)) {
            return bitmapTable[degreesInt]!!
        }
        matrix.postRotate(degrees)

        val rotatedBitmap = Bitmap.createBitmap(colorUnicorn!!, 0, 0, colorUnicorn!!.width,
                colorUnicorn!!.height, matrix, true)
        bitmapTable[degreesInt] = rotatedBitmap
        return rotatedBitmap
    }

    override fun getRainbowTrailDifferenceTop(): Float {
        return 2f
    }

    override fun getRainbowTrailDifferenceBottom(): Float {
        return 10f
    }
}
