package com.bravalia.unicornwear

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

abstract class TrailSpriteAbstract (val context: Context, val width: Float, val height: Float) : TrailSprite {

    /**
     * Recomputed in init from the same values, so both assignments give the same result.
     */
    var centerX: Float = width / 2f  // center x within the view
    var centerY: Float = height / 2f // center y within the view

    var MAX_HORIZ_SKEW = 0
    var MAX_VERT_SKEW  = 0

    var isCustomDraw = false

    var largeScale = 0f
    var medScale   = 0f
    var smallScale = 0f

    var largeSpriteHalfSize = 0f
    var medSpriteHalfSize   = 0f
    var smallSpriteHalfSize = 0f

    data class SpriteData(
        var x: Float,            // x position of the sprite
        var y: Float,            // y position of the sprite
        var angle: Float,        // angle the sprite is rotated at
        val size: SpriteSize,    // the size of the sprite
        var twinkleCount: Int,   // how many times the sprite will twinkle
        var isTwinkling: Boolean,  // if the sprite is currently twinkling
        var rotate: Float,       // how much to rotate the sprite
        var scale: Float,
        var alpha: Float,
        var position: Int,
        var rotationSpeed: Float,
        var type: SpriteType
    )

    var lastAngle = 0f
    var startedTwinkling = false
    var rotateFreely = false
    var rotatePertubations = false
    var horizAdjustment = 0f
    var angleOffset = 0f
    var isCustomInitiatlization = false


    val spriteList = ArrayList<SpriteData>()
    val spriteBitmaps = arrayOfNulls<Bitmap>(3)

    enum class SpriteSize {
        LARGE, MEDIUM, SMALL
    }

    enum class SpriteType {
        A, B, C
    }

    var matrix = Matrix()
    var alphaPaint = Paint()

    var underRotated = true

    var largeSpriteScale = 1f // the scale amount for the large sprite
    var medSpriteScale   = 1f   // the scale amount for the medium sprite
    var smallSpriteScale = 1f // the scale amount for the small sprite

    var numSprites = 40

    init {

        // centerX is the horizontal center of the main circle
        centerX = width / 2

        // centerY is the vertical center of the main circle
        centerY = height / 2

        // MAX_HORIZ_SKEW and MAX_VERT_SKEW are how much to randomly shift a sprite from the circumference of the circle
        MAX_HORIZ_SKEW = (width * 0.09f).toInt()
        MAX_VERT_SKEW = (width * 0.09f).toInt()

        // Runs inside the constructor, before any subclass initializer, so subclass flags and the
        // scale and half-size fields still hold their defaults here. resetSprites repopulates once
        // they are set.
        populateSprites()
    }

    private fun populateSprites() {

        if (isCustomInitiatlization) {
            customInitialize()
            return
        }

        val radius : Float = width * 0.39f

        // Angular step between sprites. For example, 40 sprites give 9 degrees each.
        val addDegrees = 360f / numSprites
        var angles = 0.0
        for (i in 0 until numSprites) {
            angles += addDegrees

            // randomly choose how far to push the sprite directions, positively or negatively
            val vert = Math.random() * MAX_VERT_SKEW
            // Both values fall in [0, MAX). Subtracting MAX/2 (integer division) below centres the
            // jitter. For example, width 400 gives MAX 36 and a shift of -18..+18 px.
            val hori = Math.random() * MAX_HORIZ_SKEW

            // randomly choose which size of sprite is used
            val choice = (Math.random() * 3).toInt()

            // based on the size, the height of the sprite changes for centering
            var spriteSize = SpriteSize.SMALL
            var scaleBy = 1f
            var spriteHalf = 0f
            when (choice) {
                0 -> {
                    spriteSize = SpriteSize.SMALL
                    scaleBy = smallScale
                    spriteHalf = smallSpriteHalfSize
                }
                1 -> {
                    spriteSize = SpriteSize.MEDIUM
                    scaleBy = medScale
                    spriteHalf =  medSpriteHalfSize
                }
                2 -> {
                    spriteSize = SpriteSize.LARGE
                    scaleBy = largeScale
                    spriteHalf = largeSpriteHalfSize
                }
            }

            // calculate the x and y position of the sprite around the main circle
            val spriteX : Float = ((centerX + (radius * cos(Math.toRadians(angles - angleOffset)))) + hori - (MAX_HORIZ_SKEW / 2) + (spriteHalf / 2f) - horizAdjustment).toFloat()
            val spriteY : Float  = ((centerY + (radius * sin(Math.toRadians(angles - angleOffset)))) + vert - (MAX_VERT_SKEW / 2) - (spriteHalf / 2f)).toFloat()

            // The atan2 arguments are (dx, dy), so with screen y pointing down this is the
            // clockwise angle from 12 o'clock. Top gives 0, right 90, bottom 180, left 270, all
            // minus angleOffset.
            val adjAngle = 180 - ((Math.toDegrees(atan2(y = ((spriteX - centerX).toDouble()), x = (spriteY - centerY).toDouble())).toFloat()) + angleOffset)
            // atan2 lies in (-180, 180], so only one 360 wrap is added to bring an offset result
            // back to non-negative.
            val newAngle = if (adjAngle < 0) {
                adjAngle + 360f
            } else {
                adjAngle
            }

            // 0..29: 21..29 (9 values) give A, 11..20 (10) give B, 0..10 (11) give C.
            val typeChoice = (Math.random() * 30f).toInt()

            val newSprite = SpriteData(
                spriteX,                 // x position of the sprite
                spriteY,                 // y position of the sprite
                newAngle,                // the angle of the sprite position along the circle
                spriteSize,              // the size of the sprite (large, med, small)
                (2 + (Math.random() * 5)).toInt(),                 // how many times the sprite will twinkle
                false,               // is it currently twinkling
                if (rotateFreely) (Math.random() * 360).toFloat() else 0f, // randomize the rotation amount of the sprite
                scaleBy,
                400f,
                -1,
                (Math.random() * 5).toFloat(),
                when {
                    typeChoice > 20 -> SpriteType.A
                    typeChoice > 10 -> SpriteType.B
                    else -> SpriteType.C
                }
            )

            // Gives a fixed tilt in [-10, 10) degrees with no spin, overriding the random
            // rotationSpeed.
            if (rotatePertubations) {
                newSprite.rotate = (Math.random() * 20).toFloat() - 10f
                newSprite.rotationSpeed = 0f
            }

            spriteList.add(newSprite)
        }

        lastAngle = 0f
        underRotated = true
    }

    override fun draw(canvas: Canvas, startAngle: Float, angle: Float) {

        if (isCustomDraw) {
            customDraw(canvas, startAngle, angle)
            return
        }

        // The sweep angle falling below its previous value means it wrapped past 0. From then on
        // isWithinCurrentAngle uses the wrapped test.
        if (underRotated && angle < lastAngle) {
            underRotated = false
        }
        lastAngle = angle

        // half the height of the sprite bitmap
        val spriteHalf = spriteBitmaps[0]!!.height / 2f

        // Highest order number handed out so far. -1 marks a sprite not yet revealed.
        var max = -1
        spriteList.forEach {
            if (it.position > max) {
                max = it.position
            }
        }
        spriteList.forEach {

            if (isWithinCurrentAngle(it.angle, startAngle, angle)) {
                if (it.twinkleCount > 1) {
                    // Each sprite gets the next order number the first time the sweep reaches it,
                    // and keeps it after that.
                    if (it.position == -1) {
                        it.position = ++max
                    }

                    // Only reveal positions 4..45 are drawn.
                    if (it.position < 4 || it.position > 45) {
                        return@forEach
                    }

                    drawSprite(canvas, it, spriteHalf)
                }
            }
        }
    }

    override fun initializeSprites(underRotated: Boolean) {
        this.underRotated = underRotated
    }

    fun isWithinCurrentAngle(
        spriteAngles: Float,
        startAngles: Float,
        currentAngle: Float
    ): Boolean {
        val full = 360f
        // Kotlin % keeps the sign of the dividend, so -30 stays -30 here and becomes 330 below.
        val current = currentAngle % full
        val sprites = spriteAngles % full
        val start = startAngles % full

        val positiveCurrent = if (current < 0) full + current else current
        val positiveSprite =  if (sprites < 0) full + sprites else sprites
        val positiveStart =  if (start < 0) full + start else start

        if (underRotated) {
            // the sprite must lie between the start angle and the current angle
            if (positiveCurrent > positiveStart) {
                if (positiveSprite > positiveStart) {
                    if (positiveSprite < positiveCurrent) {
                        return true
                    }
                }
            }
        }
        else {
            // After wrapping, the visible arc is start..360 plus 0..current.
            if (positiveSprite < positiveCurrent) {
                return true
            }
            else if (positiveSprite > positiveStart) {
                return true
            }
        }

        return false
    }

    fun postSpriteInitialize() {

        val spriteHeight = spriteBitmaps[0]!!.height.toFloat()
        // Scale making the sprite's drawn height a fixed fraction of width. For example, width 400
        // and a 100 px bitmap give a large height of 36 px and scale 0.36.
        largeScale = ((width * 0.09f) * largeSpriteScale)/spriteHeight
        medScale   = ((width * 0.06f) * medSpriteScale)/spriteHeight
        smallScale = ((width * 0.04f) * smallSpriteScale)/spriteHeight

        largeSpriteHalfSize = (width * 0.09f) * largeSpriteScale / 2f
        medSpriteHalfSize   = (width * 0.06f) * medSpriteScale / 2f
        smallSpriteHalfSize = (width * 0.04f) * smallSpriteScale / 2f
    }

    override fun resetSprites() {
        // Clears first so repopulating does not append to old sprites.
        spriteList.clear()
        populateSprites()
    }

    override fun stopDrawingSprites() {
        // draw then has no sprites to show until resetSprites is called.
        spriteList.clear()
        startedTwinkling = false
    }

    abstract fun customInitialize()

    abstract fun customDraw(canvas: Canvas, startAngle: Float, angle: Float)

    abstract fun drawSprite(canvas: Canvas, sprite: SpriteData, size: Float)
}
