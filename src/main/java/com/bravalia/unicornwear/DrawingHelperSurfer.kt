/*
 * Sets up the shared drawing base for the surfer style. Construction sets the clock style, the
 * paint colors and a bitmap overlay resource. The overrides supply the gem bitmaps, the stored
 * font choice, the gradient colors, the Spray trail sprites and the rotated figures. Its
 * rotateBitmap applies only a rotation and caches one bitmap per whole degree in bitmapTable.
 */
package com.bravalia.unicornwear

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix

import com.bravalia.unicornwear.common.model.UnicornWearModel

/**
 * Drawing helper for the surfer clock style.
 */
class DrawingHelperSurfer(context: Context) : DrawingHelperAbstract(context), DrawingHelper {

    override fun createGemBitmap() {
        minutesPaint.getTextBounds("5", 0, 1, result)
        // The gem size follows the height of the digit 5: a 30 px digit gives a gem 27 high and 11
        // wide after truncation.
        val textHeightProduct = result.height() * 0.9f
        val origGemBitmap = BitmapFactory.decodeResource(context.resources, R.drawable
                .unicorn_gem_time_colon_shadow_orange)
        gemBitmap = Bitmap.createScaledBitmap(origGemBitmap, (textHeightProduct * 0.42647058f).toInt(), textHeightProduct.toInt(), true)
        val gemBitmapBWOrig = BitmapFactory.decodeResource(context.resources, R.drawable
                .unicorn_gem_time_colon_shadow_bw)
        gemBitmapBW = Bitmap.createScaledBitmap(gemBitmapBWOrig, (textHeightProduct * 0.42647058f).toInt(), textHeightProduct.toInt(), true)
    }

    override fun determineCurrentFontStem(): String {
        val preferences = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
        // Falls back to the lowercased KALAM name when the preference key is not set.
        return preferences.getString(CommonDefs.FONT_SELECTED_SURFER, UnicornWearModel.Font.FontSelector.KALAM.name.toLowerCase())

    }

    init {
        clockStyle = UnicornWearModel.Clock.ClockStyle.SURFER

        redPaint.color = 0xff_f4_37_5b.toInt()
        orangePaint.color = 0xff_ff_a8_2f.toInt()
        yellowPaint.color = 0xff_ff_f9_31.toInt()

        bluePaint.color = 0xff_11_8d_d3.toInt()
        greenPaint.color = 0xff_4e_cc_5a.toInt()
        purplePaint.color = 0xff_89_42_c6.toInt()

        sweepPaint.color = 0xff_2a_a5_df.toInt()

        // With this flag set, the overlay comes from the drawable resource below rather than being
        // painted.
        radialOverlayIsBitmap = true
        radialOverlayBitmapResource = R.drawable.unicorn_surfer_background_v2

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
        trailSprites = Spray(context, width, height)
    }

    override fun rotateBitmap(degrees: Float): Bitmap {
        val degreesInt = degrees.toInt()
        // A hit returns the bitmap built for the first angle with the same whole degree, so 12.7
        // reuses the bitmap made for 12.1.
        if (bitmapTable.containsKey(degreesInt)) {
            return bitmapTable[degreesInt]!!
        }
        val matrix = Matrix()

        // There is no pre-scale, so the figure is neither mirrored nor shrunk at any angle, and
        // this method leaves xOffset and yOffset untouched.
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
