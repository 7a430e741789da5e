/*
 * Sets up the shared drawing base for the cupid style. Construction sets the clock style and the
 * paint colors. The overrides supply the gem bitmaps, the stored font choice, the gradient colors,
 * the Hearts trail sprites and the rotated figures. rotateBitmap returns a cached bitmap from
 * bitmapTable for each whole degree, and builds a new one from colorUnicorn only when none is
 * cached.
 */
package com.bravalia.unicornwear

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix

import com.bravalia.unicornwear.common.model.UnicornWearModel

/**
 * Drawing helper for the cupid clock style.
 */
class DrawingHelperCupid(context: Context) : DrawingHelperAbstract(context), DrawingHelper {

    override fun createGemBitmap() {
        // The gem height is 90 percent of the digit's height and its width is 0.42647058 of that,
        // so a 50 px digit gives a 19 by 45 bitmap.
        minutesPaint.getTextBounds("5", 0, 1, result)
        val textHeightProduct = result.height() * 0.9f
        val origGemBitmap = BitmapFactory.decodeResource(context.resources, R.drawable
                .unicorn_gem_time_colon_shadow_pink)
        gemBitmap = Bitmap.createScaledBitmap(origGemBitmap, (textHeightProduct * 0.42647058f).toInt(), textHeightProduct.toInt(), true)
        val gemBitmapBWOrig = BitmapFactory.decodeResource(context.resources, R.drawable
                .unicorn_gem_time_colon_shadow_bw)
        gemBitmapBW = Bitmap.createScaledBitmap(gemBitmapBWOrig, (textHeightProduct * 0.42647058f).toInt(), textHeightProduct.toInt(), true)
    }

    override fun determineCurrentFontStem(): String {
        val preferences = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
        // Falls back to the lowercased COURGETTE name when the preference key is not set.
        return preferences.getString(CommonDefs.FONT_SELECTED_CUPID, UnicornWearModel.Font.FontSelector.COURGETTE.name.toLowerCase())

    }

    init {
        // This runs after the base constructor, so these ARGB colors override its defaults; this
        // style sets no overlay bitmap.
        clockStyle = UnicornWearModel.Clock.ClockStyle.CUPID

        redPaint.color = 0xff_ff_3d_6c.toInt()
        orangePaint.color = 0xff_ff_ad_3f.toInt()
        yellowPaint.color = 0xff_ff_f7_42.toInt()

        bluePaint.color = 0xff_46_8f_e1.toInt()
        greenPaint.color = 0xff_83_ce_6a.toInt()
        purplePaint.color = 0xff_ba_45_d6.toInt()

        sweepPaint.color = 0xff_00_51_2e.toInt()

    }

    override fun getInsideCircleGradientColor(): Int {
        return 0xff_f4_54_c1.toInt()
    }

    override fun getOutsideCircleGradientColor(): Int {
        return 0xff_ff_9e_c3.toInt()
    }
    
    override fun initializePost() {
        // Setting a null mask filter means purplePaint draws without one.
        purplePaint.maskFilter = null
    }

    override fun initializeTrailSprites(width: Float, height: Float) {
        trailSprites = Hearts(context, width, height)
    }

    override fun rotateBitmap(degrees: Float): Bitmap {
        val degreesInt = degrees.toInt()
        // Because the key is truncated, 30.2 and 30.9 both get the bitmap built for whichever of
        // them came first.
        if (bitmapTable.containsKey(degreesInt)) {
            return bitmapTable[degreesInt]!!
        }
        val matrix = Matrix()

        // Flip the image if necessary, since we can only rotate 360
        if(degrees > 90 && degrees < 270) {
            // A -1 scale on both axes is a half turn, so angles between 90 and 270 are drawn
            // turned by degrees + 180.
            matrix.preScale(-1f, -1f)
        } else {
            // All other angles mirror the figure horizontally and shrink it to 96 percent.
            matrix.preScale(-.96f, .96f)
        }

        matrix.postRotate(degrees)
        val rotatedBitmap = Bitmap.createBitmap(colorUnicorn!!, 0, 0, colorUnicorn!!.width,
                colorUnicorn!!.height, matrix, true)
        bitmapTable[degreesInt] = rotatedBitmap
        return rotatedBitmap
    }

    override fun getRainbowTrailDifferenceTop(): Float {
        return 0.0f
    }

    override fun getRainbowTrailDifferenceBottom(): Float {
        return 10f
    }
}
