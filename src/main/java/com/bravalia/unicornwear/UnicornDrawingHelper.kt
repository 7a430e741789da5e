/*
 * Sets up the unicorn clock style on top of DrawingHelperAbstract. The init block picks the style
 * and the paint colours. The overrides then supply the gradient colours, the rainbow trail
 * offsets, a gem bitmap sized from the minutes font, the saved font name, glowing-star trail
 * sprites and rotated copies of the unicorn bitmap.
 */
package com.bravalia.unicornwear

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import com.bravalia.unicornwear.common.model.UnicornWearModel

class UnicornDrawingHelper(context: Context): DrawingHelperAbstract(context), DrawingHelper {

    init {
        clockStyle = UnicornWearModel.Clock.ClockStyle.UNICORN

        redPaint.color = 0XFFF4375B.toInt()
        orangePaint.color = 0XFFFFA82F.toInt()
        yellowPaint.color = 0XFFFFF931.toInt()
        bluePaint.color = 0XFF118DD3.toInt()
        greenPaint.color = 0XFF4ECC5A.toInt()
        purplePaint.color = 0XFF8942C6.toInt()
        sweepPaint.color = 0XFF2AA5DF.toInt()
    }

    override fun getOutsideCircleGradientColor() = 0XFF0C67CC.toInt()
    override fun getInsideCircleGradientColor() = 0X77043D7C.toInt()

    override fun getRainbowTrailDifferenceBottom(): Float = 10f
    override fun getRainbowTrailDifferenceTop(): Float = 0f

    override fun createGemBitmap() {

        // The gem height is 90% of the bounds of the digit "5" in the minutes paint: 40px bounds
        // give 36px high and 15px wide.
        minutesPaint.getTextBounds("5", 0, 1, result)

        val fontHeight: Float = (result.height() * 0.9f)
        val baseBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.unicorn_gem_time_colon_shadow)
        // fixed width-to-height ratio of the gem
        val newWidth = (0.42647058f * fontHeight).toInt()

        gemBitmap = Bitmap.createScaledBitmap(baseBitmap, newWidth, fontHeight.toInt(), true)

        // The black-and-white gem is scaled to the same size so either one can be drawn in the
        // same place.
        val baseBitmapBW = BitmapFactory.decodeResource(context.resources, R.drawable.unicorn_gem_time_colon_shadow_bw)
        gemBitmapBW = Bitmap.createScaledBitmap(baseBitmapBW, newWidth, fontHeight.toInt(), true)
    }

    override fun determineCurrentFontStem(): String {

        val sharedPref = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)

        // The key is built from clockStyle, so each style keeps its own font choice; with no saved
        // value the lowercase CATAMARAN name is returned.
        val key =
            Utils.getPrefKey(CommonDefs.FONT_SELECTED_BASE, clockStyle)

        return sharedPref.getString(key, UnicornWearModel.Font.FontSelector.CATAMARAN.name.lowercase())
    }

    override fun initializeTrailSprites(width: Float, height: Float) {
        trailSprites = GlowingStars(context, width, height)
    }

    override fun rotateBitmap(degrees: Float): Bitmap {

        val snapshotMatrix = Matrix()
        // Between 90 and 270 degrees the bitmap is flipped before rotating; at 180 the flip and
        // turn together give a mirror image that stays upright. Other angles shrink it to 96%.
        if (degrees > 90 && degrees < 270) {
            snapshotMatrix.preScale(1f, -1f)
        }
        else {
            snapshotMatrix.preScale(0.96f, 0.96f)
        }

        snapshotMatrix.postRotate(degrees)
        // colorUnicorn must be loaded before this call.
        return Bitmap.createBitmap(colorUnicorn!!, 0, 0, colorUnicorn!!.width, colorUnicorn!!.height, snapshotMatrix, true)
    }
    override fun initializePost() {

    }
}
