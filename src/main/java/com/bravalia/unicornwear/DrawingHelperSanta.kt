/*
 * Sets up the shared drawing base for the santa style. Construction sets the clock style and the
 * paint colors. The overrides supply the gem bitmaps, the stored font choice, the gradient colors,
 * the Snow trail sprites and the rotated figures. rotateBitmap draws from one of two source
 * images, colorUnicorn or colorUnicornAlt, chosen by angle, and caches each result in bitmapTable
 * by whole degree.
 */
package com.bravalia.unicornwear

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix

import com.bravalia.unicornwear.common.model.UnicornWearModel

/**
 * Drawing helper for the santa clock style.
 */
class DrawingHelperSanta(context: Context) : DrawingHelperAbstract(context), DrawingHelper {

    override fun createGemBitmap() {
        minutesPaint.getTextBounds("5", 0, 1, result)
        val textHeightProduct = result.height() * 0.9f
        // The colon_red drawable is sized from the height of the digit 5, as in the other styles:
        // a 40 px digit gives a 15 by 36 gem.
        val origGemBitmap = BitmapFactory.decodeResource(context.resources, R.drawable
                .colon_red)
        gemBitmap = Bitmap.createScaledBitmap(origGemBitmap, (textHeightProduct * 0.42647058f).toInt(), textHeightProduct.toInt(), true)
        val gemBitmapBWOrig = BitmapFactory.decodeResource(context.resources, R.drawable
                .unicorn_gem_time_colon_shadow_bw)
        gemBitmapBW = Bitmap.createScaledBitmap(gemBitmapBWOrig, (textHeightProduct * 0.42647058f).toInt(), textHeightProduct.toInt(), true)
    }

    override fun determineCurrentFontStem(): String {
        val preferences = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
        // Falls back to the lowercased SPICYRICE name when the preference key is not set.
        return preferences.getString(CommonDefs.FONT_SELECTED_SANTA, UnicornWearModel.Font.FontSelector.SPICYRICE.name.toLowerCase())

    }

    init {
        clockStyle = UnicornWearModel.Clock.ClockStyle.SANTA

        redPaint.color = 0xff_e8_4d_34.toInt()
        orangePaint.color = 0xff_ff_b2_18.toInt()
        yellowPaint.color = 0xff_fa_f5_18.toInt()

        bluePaint.color = 0xff_05_9c_b7.toInt()
        greenPaint.color = 0xff_24_d1_37.toInt()
        purplePaint.color = 0xff_53_55_a9.toInt()

        sweepPaint.color = 0xff_00_51_2e.toInt()

    }

    override fun getInsideCircleGradientColor(): Int {
        // This literal fits in an Int, so it needs no toInt(). Its 0x77 alpha makes the inner
        // color partly transparent, while the outer color is opaque.
        return 0x77_00_51_2e
    }

    override fun getOutsideCircleGradientColor(): Int {
        return 0xff_00_b1_3a.toInt()
    }

    override fun initializePost() {
        // not applicable here
    }

    override fun initializeTrailSprites(width: Float, height: Float) {
        trailSprites = Snow(context, width, height)
    }

    override fun rotateBitmap(degrees: Float): Bitmap {
        val degreesInt = degrees.toInt()
        if (bitmapTable.containsKey(degreesInt)) {
            return bitmapTable[degreesInt]!!
        }
        val matrix = Matrix()

        // when flipped, the alternate image is used
        var santaAlt = false
        // Between 90 and 270 the alternate image gets a -1, -1 scale, which is a half turn, so its
        // total turn is degrees + 180.
        if(degrees > 90 && degrees < 270) {
            santaAlt = true
            matrix.preScale(-1f, -1f)
        } else {
            // All other angles shrink the main image to 96 percent without mirroring it, unlike
            // the bunny and cupid styles.
            matrix.preScale(.96f, .96f)
        }

        matrix.postRotate(degrees)
        // Each branch needs its source bitmap loaded, because !! throws if that bitmap is null.
        val rotatedBitmap = if(santaAlt) {
            Bitmap.createBitmap(colorUnicornAlt!!, 0, 0, colorUnicornAlt!!.width,
                    colorUnicornAlt!!.height, matrix, true)
        } else {
            Bitmap.createBitmap(colorUnicorn!!, 0, 0, colorUnicorn!!.width,
                    colorUnicorn!!.height, matrix, true)
        }
        bitmapTable[degreesInt] = rotatedBitmap
        return rotatedBitmap
    }

    override fun getRainbowTrailDifferenceTop(): Float {
        return 0f
    }

    override fun getRainbowTrailDifferenceBottom(): Float {
        return 14f
    }
}
