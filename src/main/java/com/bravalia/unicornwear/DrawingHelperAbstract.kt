/*
 * Renders an animated watch face: a unicorn image circling the dial with a six-band rainbow trail
 * behind it, a fading wedge over a radial backdrop, trail sprites, the time split by a gem image,
 * and an optional date or AM/PM line. initialize must run before the first frame, because it sets
 * the screen-relative arcs, paints, offsets, overlays, sprites, date formats and gem bitmap. After
 * that it calls initializePost. onDraw then runs each frame and works on shared state. It reloads
 * preferences only when a change flag is set, takes the unicorn angle from setUnicornAngle (or
 * from the minute when dimmed), and draws layers from backdrop to time text. Subclasses supply the
 * colors, the rotated unicorn image, the trail gaps, the font, the gem bitmaps and the sprites.
 */
package com.bravalia.unicornwear

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RadialGradient
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.SweepGradient
import android.text.TextPaint

import com.bravalia.unicornwear.common.model.UnicornWearModel
import com.bravalia.unicornwear.config.EnumMapper

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

abstract class DrawingHelperAbstract(val context: Context) : DrawingHelper {

    /**
     * Called from resetOptions and initialize. It must leave gemBitmap and gemBitmapBW non-null,
     * because drawHourAndMinutes dereferences both with !!.
     */
    protected abstract fun createGemBitmap()
    abstract fun initializePost()

    abstract fun getInsideCircleGradientColor(): Int
    abstract fun getOutsideCircleGradientColor(): Int
    /**
     * Returns the unicorn image for a dial angle in degrees. onDraw centers it on the orbit point,
     * so its width and height set where it lands.
     */
    abstract fun rotateBitmap(degrees: Float): Bitmap
    /**
     * The top and bottom values are subtracted from the trail sweep in onDraw, so the rainbow ends
     * before it reaches the unicorn. The bottom value is used for angles strictly between 90 and
     * 270.
     */
    abstract fun getRainbowTrailDifferenceTop(): Float
    abstract fun getRainbowTrailDifferenceBottom(): Float
    abstract fun determineCurrentFontStem() : String
    abstract fun initializeTrailSprites(width: Float, height: Float)

    /**
     * Dial angle where the trail and wedge start, with 0 at 12 o'clock. It is set by
     * setInitialUnicornAngle.
     */
    var initialAngle: Float = 0f
    /**
     * Angle the wedge was last built for. A call to createRadialBitmap with the same angle does no
     * work.
     */
    var lastAngle: Float = 0f
    /**
     * Set true by setInitialUnicornAngle. createRadialBitmap clears it when the angle moves below
     * lastAngle.
     */
    var underRotated: Boolean = false
    var dateFormat: SimpleDateFormat? = null
    var clockStyle: UnicornWearModel.Clock.ClockStyle = UnicornWearModel.Clock.ClockStyle.UNICORN
    var gemBitmap: Bitmap? = null
    var gemBitmapBW: Bitmap? = null
    var radialOverlay: Bitmap? = null
    var radialBWOverlay: Bitmap? = null
    var blurWedge: Bitmap? = null
    var colorUnicorn: Bitmap? = null
    var colorUnicornAlt: Bitmap? = null

    var unicornPaint: Paint? = null
    var grayUnicornPaint: Paint? = null
    var unicornRadius: Float = 0f
    var trailSprites: TrailSprite? = null

    /**
     * When this is true and the resource id is positive, createRadialOverlay scales that drawable
     * to the screen instead of painting gradients.
     */
    var radialOverlayIsBitmap: Boolean = false
    var radialOverlayBitmapResource: Int = 0
    /**
     * Pixel offsets added to the unicorn's drawn position in both ambient and interactive modes.
     */
    var yOffset: Int = 0
    var xOffset: Int = 0
    val bitmapTable = mutableMapOf<Int, Bitmap>()
    var twentyFourHourTime: Boolean = false
    var isBottomComplicationEnabled = false

    val minutesPaint = TextPaint()
    var showDate: UnicornWearModel.DateTime.DateVisibilityMode = UnicornWearModel.DateTime.DateVisibilityMode.ON
    var dateDisplayMode: UnicornWearModel.DateTime.DateFormat = UnicornWearModel.DateTime.DateFormat.BOTH
    var angle = 0f

    val redPaint = Paint()
    val orangePaint = Paint()
    val yellowPaint = Paint()
    val bluePaint = Paint()
    val greenPaint = Paint()
    val purplePaint = Paint()
    val sweepPaint = Paint()

    val datePaint = TextPaint()

    val arcRedRect = RectF()
    val arcOrangeRect = RectF()
    val arcYellowRect = RectF()
    val arcGreenRect = RectF()
    val arcBlueRect = RectF()
    val arcPurpleRect = RectF()
    val arcSweepRect = RectF()

    /**
     * Scratch bounds reused by getTextBounds. After drawHourAndMinutes measures the minutes, its
     * height also places the gem vertically.
     */
    val result = Rect()
    var dayOfTheWeekFormat: SimpleDateFormat? = null
    /**
     * dateOffset and minuteOffset are set in initialize from the height of the digit 8 at the
     * final text size.
     */
    var dateOffset: Float = 0f
    var width: Float = 0f
    var minuteOffset: Float = 0f

    /**
     * initialize replaces the arc stroke widths and both text sizes here with values scaled to the
     * screen. resetOptions(true) loads the stored preferences once at construction.
     */
    init {

        redPaint.isAntiAlias = true
        redPaint.strokeWidth = 7f
        redPaint.style = Paint.Style.STROKE

        orangePaint.isAntiAlias = true
        orangePaint.strokeWidth = 7f
        orangePaint.style = Paint.Style.STROKE

        yellowPaint.isAntiAlias = true
        yellowPaint.strokeWidth = 7f
        yellowPaint.style = Paint.Style.STROKE

        bluePaint.isAntiAlias = true
        bluePaint.strokeWidth = 2f
        bluePaint.style = Paint.Style.STROKE

        greenPaint.isAntiAlias = true
        greenPaint.strokeWidth = 2f
        greenPaint.style = Paint.Style.STROKE

        purplePaint.isAntiAlias = true
        purplePaint.strokeWidth = 7f
        purplePaint.style = Paint.Style.STROKE

        sweepPaint.isAntiAlias = true

        minutesPaint.color = 0xffffffff.toInt()
        datePaint.color = 0xffffffff.toInt()
        minutesPaint.textSize = 40f
        datePaint.textSize = 20f
        minutesPaint.textAlign = Paint.Align.LEFT
        // Gives the time text a soft, mostly opaque black shadow two pixels below it. datePaint
        // gets the same shadow.
        minutesPaint.setShadowLayer(2f, 0f, 2f, 0xC0000000.toInt())
        datePaint.textAlign = Paint.Align.LEFT
        datePaint.setShadowLayer(2f, 0f, 2f, 0xC0000000.toInt())

        minutesPaint.isAntiAlias = true
        datePaint.isAntiAlias = true

        resetOptions(true)
    }

    /**
     * Built only once and never at zero size. It paints a mid-gray field, then darkens it toward
     * the rim, then adds a second, fainter darkening inside a third of the width.
     */
    private fun createRadialBWOverlay(width: Float, height: Float) {
        if (radialBWOverlay != null || width == 0f || height == 0f) {
            return
        }

        val centerX = width / 2f
        val centerY = height / 2f
        // Transparent at the center, rising to translucent black at radius centerX. Because the
        // circle is drawn with that radius, CLAMP never shows past the edge.
        val gradientShader = RadialGradient(centerX, centerY,
                centerX, 0, 0x77000000, Shader.TileMode.CLAMP)
        val paintShader = Paint().apply {
            isDither = true
            shader = gradientShader
        }

        val innerRadius = width / 3f
        val gradientShader1 = RadialGradient(centerX, centerY,
                innerRadius, 0, 0x44000000, Shader.TileMode.CLAMP)
        val paintShader1 = Paint().apply {
            isDither = true
            shader = gradientShader1
        }

        radialBWOverlay = Bitmap.createBitmap(width.toInt(), height.toInt(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(radialBWOverlay!!)
        canvas.drawColor(0xFF888888.toInt())
        canvas.drawCircle(centerX, centerY, centerX, paintShader)
        canvas.drawCircle(centerX, centerY, innerRadius, paintShader1)
    }

    /**
     * Built only once per instance and skipped at zero size, so later initialize calls with other
     * sizes keep the first overlay. Either branch ends by trying to build the wedge at angle 0.
     */
    private fun createRadialOverlay(width: Float, height: Float) {
        if (radialOverlay != null || width == 0f || height == 0f) {
            return
        }

        if (radialOverlayIsBitmap && radialOverlayBitmapResource > 0) {
            var overlay = BitmapFactory.decodeResource(context.resources,
                    radialOverlayBitmapResource)
            // The decoded drawable is stretched to the exact screen size with filtering, so it
            // lines up with the other full-screen layers drawn at 0,0.
            radialOverlay = Bitmap
                    .createScaledBitmap(overlay, width.toInt(), height.toInt(), true)
        } else {
            val centerX = width / 2f
            val centerY = height / 2f
            val gradientShader = RadialGradient(centerX, centerY,
                    centerX, 0, getInsideCircleGradientColor(), Shader.TileMode.CLAMP)
            val paintShader = Paint().apply {
                isDither = true
                shader = gradientShader
            }

            val innerRadius = width / 3f
            // A translucent white highlight at the center fades to transparent at a third of the
            // width, over the subclass's inner-to-outer color gradient.
            val gradientShader1 = RadialGradient(centerX, centerY,
                    innerRadius, 0x44FFFFFF, 0, Shader.TileMode.CLAMP)
            val paintShader1 = Paint().apply {
                isDither = true
                shader = gradientShader1
            }

            radialOverlay = Bitmap.createBitmap(width.toInt(), height.toInt(), Bitmap.Config.ARGB_8888)
            val canvas = Canvas(radialOverlay!!)
            canvas.drawColor(getOutsideCircleGradientColor())
            canvas.drawCircle(centerX, centerY, centerX, paintShader)
            canvas.drawCircle(centerX, centerY, innerRadius, paintShader1)
        }

        createRadialBitmap(width, height, 0f)
    }

    // Rebuilds the fading wedge of the overlay that trails behind the unicorn whenever the angle changes.
    fun createRadialBitmap(width: Float, height: Float, angleIn: Float) {

        // onDraw calls this every frame, so returning on an unchanged angle avoids allocating a
        // full-screen bitmap per frame. Only this check uses angleIn; the drawn shape depends on
        // initialAngle alone.
        if (lastAngle == angleIn) {
            return
        }

        if (underRotated && angleIn < lastAngle) {
            underRotated = false
        }

        lastAngle = angleIn
        // A fresh bitmap replaces the previous wedge on each rebuild. radialOverlay must already
        // exist, because it is dereferenced with !! below.
        blurWedge = Bitmap.createBitmap(width.toInt(), height.toInt(), Bitmap.Config.ARGB_8888)

        val canvas = Canvas(blurWedge!!)

        canvas.drawARGB(0, 0, 0, 0)

        val maskPaint = Paint().apply {
            isAntiAlias = true
            color = 0xffffffff.toInt()
        }

        // Subtracting 95 moves Canvas's 3 o'clock zero to 12 o'clock and starts 5 degrees earlier.
        // For example, initialAngle 0 gives a filled pie from -95 to 165 degrees.
        val offset = -95.0f
        canvas.drawArc(0.0f, 0.0f, width, height, initialAngle + offset, 260.0f, true, maskPaint)
        // SRC_IN keeps overlay pixels only where the white pie was painted, so the wedge becomes
        // the backdrop cut to that pie.
        maskPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(radialOverlay!!, 0.0f, 0.0f, maskPaint)

        // The second stop, 0.7222, equals 260/360. The gradient goes from transparent at the pie
        // start to opaque black at the pie end.
        val blurWedgeColors = intArrayOf(0x00000000, -0x1000000, -0x1000000)
        val blurWedgePositions = floatArrayOf(0.0f, 0.7222222f, 1.0f)
        val gradientShader = SweepGradient(width / 2, height / 2, blurWedgeColors, blurWedgePositions)
        val shaderMatrix = Matrix()
        // Rotates the gradient's zero to the same start angle as the pie, so the fade follows the
        // wedge.
        shaderMatrix.postRotate(initialAngle + offset, width / 2.0f, height / 2.0f)
        gradientShader.setLocalMatrix(shaderMatrix)
        val blurPaint = Paint().apply {
            shader = gradientShader
            color = -0x1000000
            // DST_OUT erases the wedge in proportion to the gradient's alpha. The wedge stays
            // whole at its start and is fully gone 260 degrees later.
            xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
        }

        canvas.drawCircle(width / 2f, height / 2f, width / 2f, blurPaint)
    }

    override fun onDraw(canvas: Canvas?, bounds: Rect?, calendar: Calendar, drawingData: DrawingData, isDimmed: Boolean) {

        // Passing false makes this reread preferences only when another component has set the
        // change flag.
        resetOptions(false)
        calendar.timeInMillis = System.currentTimeMillis()
        val rightNow = Calendar.getInstance()
        // When dimmed, the unicorn follows the minute at 6 degrees each, so minute 15 puts it at
        // 90 degrees (3 o'clock). Otherwise it uses the angle pushed through setUnicornAngle.
        val localAngle: Float = if (isDimmed) {
            rightNow.get(Calendar.MINUTE) * 6.0f
        } else {
            angle
        }

        if (canvas == null) {
            return
        }

        // Ambient mode clears to plain black. Interactive mode draws the radial backdrop, if it
        // was built, under everything else.
        if (isDimmed) {
            canvas.drawColor(0xff000000.toInt())
        } else {
            radialOverlay?.let{
                canvas.drawBitmap(it, 0.0f, 0.0f, null)
            }
        }

        // Subtracting 90 converts dial degrees (0 at 12 o'clock) to Canvas arc degrees (0 at 3
        // o'clock).
        val startAngle = initialAngle - 90
        // The wrapped case handles a unicorn that has passed 12 o'clock since the start:
        // initialAngle 300 and localAngle 30 give 360-300+30 = 90. The other branch adds 10:
        // initialAngle 30 and localAngle 120 give 100.
        val sweepAngle: Float = if (localAngle < initialAngle) {
            360 - initialAngle + localAngle
        } else {
            10 + (localAngle - initialAngle)
        }

        // In the lower half of the dial (strictly between 90 and 270 degrees), the orbit radius
        // shrinks by 2.5%.
        var ur = unicornRadius
        if (localAngle > 90 && localAngle < 270) {
            ur *= 0.975f
        }

        val sweepAngleDifference: Float = if (localAngle > 90 && localAngle < 270 ) {

            getRainbowTrailDifferenceBottom()
        } else {
             getRainbowTrailDifferenceTop()
        }

        val trailSweepAngle = sweepAngle - sweepAngleDifference

        if (!isDimmed) {

            // Each band uses its own concentric rectangle from initialize, from purple on the
            // outside to red on the inside, with the same start and sweep.
            canvas.drawArc(arcPurpleRect, startAngle, trailSweepAngle, false, purplePaint)
            canvas.drawArc(arcBlueRect, startAngle, trailSweepAngle, false, bluePaint)
            canvas.drawArc(arcGreenRect, startAngle, trailSweepAngle, false, greenPaint)
            canvas.drawArc(arcYellowRect, startAngle, trailSweepAngle, false, yellowPaint)
            canvas.drawArc(arcOrangeRect, startAngle, trailSweepAngle, false, orangePaint)
            canvas.drawArc(arcRedRect, startAngle, trailSweepAngle, false, redPaint)


            // The wedge is sized to the canvas but only rebuilt when localAngle differs from the
            // last frame.
            createRadialBitmap(canvas.width.toFloat(), canvas.height.toFloat(), localAngle)
            blurWedge?.let {
                canvas.drawBitmap(it, 0.0f, 0.0f, null)
            }

            trailSprites?.let {
                // The sprites get the minute-based angle as well as the unicorn's current angle.
                val angleIndex = rightNow.get(Calendar.MINUTE) * 6.0f
                it.draw(canvas, angleIndex, localAngle)
            }

        }


        // Shifting by 90 degrees places 0 at 12 o'clock. localAngle 90 gives a radian value of 0,
        // so x = ur and y = 0, which is 3 o'clock.
        val radianAngle = Math.toRadians((localAngle - 90.0f).toDouble())

        val x = Math.cos(radianAngle).toFloat() * ur
        val y = Math.sin(radianAngle).toFloat() * ur
        val unicornBitmap = rotateBitmap(localAngle)

        // In ambient mode with low-bit or burn-in protection, the unicorn is not drawn at all.
        if (isDimmed && (drawingData.isLowBitAmbient || drawingData.isBurnInProtected)) {
            //do nothing
        } else {
            if (isDimmed) {
                canvas.drawBitmap(unicornBitmap,
                        drawingData.centerX + x - unicornBitmap.width / 2.0f + xOffset,
                        drawingData.centerY + y - unicornBitmap.height / 2.0f + yOffset,
                        grayUnicornPaint)
            } else {
                canvas.drawBitmap(unicornBitmap,
                        drawingData.centerX + x - unicornBitmap.width / 2.0f + xOffset,
                        drawingData.centerY + y - unicornBitmap.height / 2.0f + yOffset,
                        unicornPaint)
            }
        }

        // && binds tighter than ||. The date shows always in ON mode, and in AMBIENTONLY mode only
        // while dimmed.
        if (showDate == UnicornWearModel.DateTime.DateVisibilityMode.ON ||
                showDate == UnicornWearModel.DateTime.DateVisibilityMode.AMBIENTONLY && isDimmed) {
            drawAmPmAndDate(canvas, drawingData, rightNow)
        }

        drawHourAndMinutes(canvas, drawingData, rightNow, isDimmed)
    }

    override fun setUnicornAngle(unicornAngle: Float) {
        angle = unicornAngle
    }

    override fun reset() {
        resetOptions(true)
    }
    /**
     * Restarts the trail from this angle and reinitializes the sprites. The wedge is only rebuilt
     * once onDraw passes a different angle.
     */
    override fun setInitialUnicornAngle(angle: Float) {
        initialAngle = angle
        underRotated = true
        trailSprites?.initializeSprites(true)
    }

    override fun stopDrawingTrailSprites() {
        trailSprites?.stopDrawingSprites()
    }

    override fun resetStars() {
        trailSprites?.resetSprites()
    }

    /**
     * Returns early when the bottom complication is on. Otherwise it needs dayOfTheWeekFormat from
     * initialize, since the format is dereferenced with !!.
     */
    fun drawAmPmAndDate(canvas: Canvas, drawingData: DrawingData, rightNow: Calendar) {
        if (isBottomComplicationEnabled) {
            //no room for date
            return
        }
        // Calendar.AM_PM is 0 for AM and 1 for PM.
        val amPm = if (rightNow.get(Calendar.AM_PM) == 0) "AM" else "PM"
        val dayoftheWeek = stripTrailingDot(dayOfTheWeekFormat!!.format(rightNow.time).uppercase(Locale.getDefault()))
        // If no date format exists yet, the date part is empty, so the default mode would show
        // just "AM • ".
        val localDateFormat = if (dateFormat != null) {
            val tmp = dateFormat!!.format(rightNow.time).uppercase(Locale.getDefault())
            stripTrailingDot(tmp)
        } else {
            ""
        }

        val seconds = rightNow.get(Calendar.SECOND).toString()
        val dateDisplay: String
        // The else branch covers BOTH and any other mode, giving for example "PM • 05 MAR" outside
        // the US.
        when (dateDisplayMode) {
            UnicornWearModel.DateTime.DateFormat.DAYONLY -> {
                dateDisplay = dayoftheWeek
            }
            UnicornWearModel.DateTime.DateFormat.AMPM -> {
                dateDisplay = amPm
            }
            UnicornWearModel.DateTime.DateFormat.DATE -> {
                dateDisplay = localDateFormat
            }
            UnicornWearModel.DateTime.DateFormat.DOTW_DATE -> {
                dateDisplay = "$dayoftheWeek • $localDateFormat"
            }
            UnicornWearModel.DateTime.DateFormat.SECONDS -> {
                dateDisplay = seconds
            }
            else -> {
                dateDisplay = "$amPm • $localDateFormat"
            }
        }

        // Centered horizontally on the dial, one digit-height below the center, with 2 pixels
        // between characters.
        drawText(dateDisplay, canvas, drawingData.centerX.toFloat(), drawingData.centerY + dateOffset, 2, datePaint)
    }

    fun drawHourAndMinutes(canvas: Canvas, drawingData: DrawingData, rightNow: Calendar, isDimmed: Boolean) {

        // Minutes under 10 get a leading zero: 5 becomes "05".
        val zeroOrNothing = if (rightNow.get(Calendar.MINUTE) < 10) "0" else ""
        // Calendar.HOUR runs from 0 to 11, so 0 is shown as 12. Only 24-hour mode zero-pads, so 7
        // shows as "07" there and "7" otherwise.
        val hour = if (twentyFourHourTime) {
            rightNow.get(Calendar.HOUR_OF_DAY)
        } else {
            val currentHour = rightNow.get(Calendar.HOUR)
            if (currentHour == 0) 12 else currentHour
        }

        var padding = ""
        if (hour < 10 && twentyFourHourTime) {
            padding = "0"
        }
        val formattedHour = padding + hour.toString()
        val formattedMinute = zeroOrNothing + rightNow.get(Calendar.MINUTE)

        val gemBitmapWidth = gemBitmap!!.width

        minutesPaint.getTextBounds(formattedHour, 0, formattedHour.length, result)
        val hourWidth = result.width()

        minutesPaint.getTextBounds(formattedMinute, 0, formattedMinute.length, result)
        val minuteWidth = result.width()

        // Gap unit is 3% of the canvas width, for example 12 px on a 400 px canvas.
        var spacingPadding = canvas.width * 0.03f

        var allTextWidth = hourWidth + minuteWidth + gemBitmapWidth + spacingPadding + spacingPadding

        // Left edge of the hour, chosen to center the hour, gem, minute and two gaps as one block.
        var firstStart = (canvas.width - allTextWidth) / 2.0f


        // The two halves add up to hourWidth. With width 400, hour 60, minute 70, gem 30 and gap
        // 12, the block is 184 wide: the hour starts at 108, the gem at 176.4, and the minute
        // center is 257.
        val gem2Start = firstStart + hourWidth / 2.0f + (hourWidth / 2.0f + spacingPadding * 0.7f)

        val gem2StartTop =  gem2Start + gemBitmapWidth
        // This is the minute's center, not its left edge, because drawText centers on x. The
        // gem-to-minute gap is therefore 1.3 gaps, against 0.7 on the hour side.
        val secondStart = gem2StartTop + minuteWidth / 2f + spacingPadding * 1.3f

        drawText(formattedHour, canvas, firstStart + hourWidth / 2f,  drawingData.centerY + minuteOffset, 5, minutesPaint)

        if (isDimmed) {
            // The gem's top sits 82.5% of the minute text height above the time baseline.
            canvas.drawBitmap(gemBitmapBW!!,  gem2Start, drawingData.centerY + minuteOffset - result.height() * 0.825f, null)
        } else {
            canvas.drawBitmap(gemBitmap!!,  gem2Start, drawingData.centerY + minuteOffset - result.height() * 0.825f, null)
        }
        drawText(formattedMinute, canvas, secondStart, drawingData.centerY + minuteOffset, 5, minutesPaint)
    }

    fun resetOptions(isFirstTime: Boolean) {
        val prefs = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
        val isPreferenceChanged = prefs.getBoolean(CommonDefs.CHANGE_OCCURRED, false)
        // The flag is cleared before the values are read, so a change saved during the reload
        // raises it again for a later frame.
        if(isFirstTime || isPreferenceChanged) {
            val editor = prefs.edit()
            editor.putBoolean(CommonDefs.CHANGE_OCCURRED, false)
            editor.apply()
            // Keys are built per clockStyle, so each style keeps its own 24-hour and complication
            // settings.
            twentyFourHourTime = prefs.getBoolean(Utils.getPrefKey(CommonDefs.TIME_FORMAT, clockStyle), false)
            isBottomComplicationEnabled = prefs.getBoolean(Utils.getPrefKey(CommonDefs.BOTTOM_COMPLICATION_ENABLED, clockStyle), false)
            minutesPaint.typeface = Typefaces.get(context, "font/${determineCurrentFontStem()}.ttf")
            // EnumMapper receives null when nothing is stored. Its result is cast directly to the
            // enum type.
            showDate = EnumMapper.getValue(CommonDefs.DATE_VISIBILITY, prefs.getString(Utils.getPrefKey(
                    CommonDefs.DATE_VISIBILITY, clockStyle), null)) as UnicornWearModel.DateTime.DateVisibilityMode
            dateDisplayMode = EnumMapper.getValue(CommonDefs.DATE_FORMAT, prefs.getString(Utils.getPrefKey(
                    CommonDefs.DATE_FORMAT, clockStyle), null)) as UnicornWearModel.DateTime.DateFormat
            // Rebuilt because the font stem or settings may have changed.
            createGemBitmap()
        }
    }

    override fun initialize(width: Int, height: Int, unicornRadius: Float, colorUnicorn: Bitmap, colorUnicornAlt: Bitmap, unicornPaint: Paint, grayUnicornPaint: Paint ) {
        this.unicornRadius = unicornRadius
        this.colorUnicorn = colorUnicorn
        this.colorUnicornAlt = colorUnicornAlt
        this.unicornPaint = unicornPaint
        this.grayUnicornPaint = grayUnicornPaint

        val widthF = width.toFloat()
        // A 400 px width gives a 32 px margin and 4.8 px steps. Purple spans 32 to 368 and red,
        // five steps in, spans 56 to 344.
        val margin = widthF * 0.08f
        val inset = widthF * 0.012f

        arcPurpleRect.set(margin, margin, widthF - margin, height.toFloat() - margin)
        arcSweepRect.set(margin, margin, widthF - margin, height.toFloat() - margin)
        arcBlueRect.set(margin + inset, margin + inset,
                widthF - margin - inset, height.toFloat() - margin - inset)
        arcGreenRect.set(margin + inset * 2f, margin + inset * 2f,
                widthF - margin - inset * 2f, height.toFloat() - margin - inset * 2f)
        arcYellowRect.set(margin + inset * 3f, margin + inset * 3f,
                widthF - margin - inset * 3f, height.toFloat() - margin - inset * 3f)
        arcOrangeRect.set(margin + inset * 4f, margin + inset * 4f,
                widthF - margin - inset * 4f, height.toFloat() - margin - inset * 4f)
        arcRedRect.set(margin + inset * 5f, margin + inset * 5f,
                widthF - margin - inset * 5f, height.toFloat() - margin - inset * 5f)

        val blurFilter = BlurMaskFilter(2f, BlurMaskFilter.Blur.NORMAL)

        // A stroke of 1.3 steps (6.24 px at 400) is wider than the 4.8 px ring spacing, so the
        // blurred bands overlap without gaps.
        purplePaint.strokeWidth = inset * 1.3f
        purplePaint.maskFilter = blurFilter

        bluePaint.strokeWidth = inset * 1.3f
        bluePaint.maskFilter = blurFilter

        greenPaint.strokeWidth = inset * 1.3f
        greenPaint.maskFilter = blurFilter

        yellowPaint.strokeWidth = inset * 1.3f
        yellowPaint.maskFilter = blurFilter

        orangePaint.strokeWidth = inset * 1.3f
        orangePaint.maskFilter = blurFilter

        redPaint.strokeWidth = inset * 1.3f
        redPaint.maskFilter = blurFilter

        sweepPaint.strokeWidth = inset * 1.3f * 30

        minutesPaint.typeface = Typefaces.get(context, "font/${determineCurrentFontStem()}.ttf")
        datePaint.typeface = Typefaces.get(context, "font/catamaran.ttf")

        val prefs = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)

        showDate = EnumMapper.getValue(CommonDefs.DATE_VISIBILITY, prefs.getString(Utils.getPrefKey(
                CommonDefs.DATE_VISIBILITY, clockStyle), null)) as UnicornWearModel.DateTime.DateVisibilityMode
        dateDisplayMode = EnumMapper.getValue(CommonDefs.DATE_FORMAT, prefs.getString(Utils.getPrefKey(
                CommonDefs.DATE_FORMAT, clockStyle), null)) as UnicornWearModel.DateTime.DateFormat

        // Text scales with width: 80 px for the time and 24 px for the date on a 400 px screen.
        minutesPaint.textSize = widthF * 0.2f
        datePaint.textSize = widthF * 0.06f

        val rect = Rect()
        // The height of the digit 8 at the final size sets the time baseline 30% of it below
        // center and the date baseline one full height below.
        minutesPaint.getTextBounds("8", 0, 1, rect)
        minuteOffset = rect.height() * 0.30f
        dateOffset = rect.height() * 1f
        // Sizes and fonts must be final first. The backdrop also has to exist before the wedge,
        // which is built inside createRadialOverlay.
        createRadialOverlay(widthF, height.toFloat())
        createRadialBWOverlay(widthF, height.toFloat())
        initializeTrailSprites(widthF, height.toFloat())
        this.width = widthF

        val config = context.resources.configuration
        // The first configured locale picks the month-day order, "MMM dd" for US and "dd MMM"
        // elsewhere, plus the abbreviated weekday.
        val currentLocale: Locale = config.locales[0]
        val country = currentLocale.country.uppercase(Locale.getDefault())
        if (country == "US") {
            dateFormat = SimpleDateFormat("MMM dd",currentLocale)
        } else {
            dateFormat = SimpleDateFormat("dd MMM",currentLocale)
        }
        dayOfTheWeekFormat = SimpleDateFormat("EEE",currentLocale)
        // Built last, after fonts and sizes are set. initializePost then gives subclasses a final
        // hook.
        createGemBitmap()
        initializePost()
    }

    // Draws the text one character at a time, adding kern pixels between characters, centered on x.
    fun drawText(text: CharSequence, canvas: Canvas, x: Float, y: Float, kern: Int, paint: Paint) {
        val length = paint.measureText(text, 0, text.length)
        // Centers the total width including the gaps. For "AB" with 20 px glyphs and kern 5, the
        // width is 45, so drawing starts at x - 22.5.
        var xPosition = x - (length + (text.length - 1) * kern) / 2.0f
        for (i in 0..text.length - 1){
            canvas.drawText(text, i, i+ 1, xPosition, y, paint)
            xPosition += paint.measureText(text, i, i + 1) + kern
        }
    }

    /**
     * Removes a single trailing dot from abbreviations, turning "MON." into "MON". Strings of two
     * characters or fewer are left unchanged.
     */
    private fun stripTrailingDot(stringIn: String): String {
        var stringOut = stringIn
        val length = stringOut.length
        if (length > 2 && stringOut[length - 1] == '.') {
            stringOut = stringOut.substring(0, length - 1)
        }
        return stringOut
    }
}
