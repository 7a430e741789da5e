/*
 * Scatters 50 star bitmaps in a jittered ring around the view centre. draw shows only the stars
 * whose clockwise angle falls inside the arc swept from startAngle to the current angle. While
 * shown, each star alternates between a glow and a no-glow bitmap at a randomised interval.
 * underRotated and lastAngle track whether the sweep has wrapped past 0°, and this decides how
 * isWithinCurrentAngle tests the arc. resetStars rebuilds the ring, and clearAllStars empties it
 * so that nothing is drawn.
 */
package com.bravalia.unicornwear

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas

class GlowingStars(val context: Context, val width: Float, val height: Float): TrailSprite {
    enum class StarSize {
        LARGE, MEDIUM, SMALL
    }

    /**
     * x and y are the bitmap's top-left corner. angle is measured clockwise from straight up, in
     * 0–360.
     */
    private data class StarData(val x: Float, val y: Float, val angle: Float, val size: StarSize, var twinkleCount: Int,
        var isTwinkling: Boolean)

    /**
     * True until the sweep angle first decreases, taken as a wrap past 360°. It selects the simple
     * arc test in isWithinCurrentAngle.
     */
    var underRotated = false
    private val stars = ArrayList<StarData>()
    private val largeNoGlowBitmap: Bitmap
    private val mediumNoGlowBitmap: Bitmap
    private val smallNoGlowBitmap: Bitmap
    private val largeGlowBitmap: Bitmap
    private val mediumGlowBitmap: Bitmap
    private val smallGlowBitmap: Bitmap
    private val largeRadius: Float
    private val mediumRadius: Float
    private val smallRadius: Float
    /**
     * Jitter box in pixels. Each star moves by up to ±15 on each axis (30/2 in integer division).
     */
    private val gridWidth = 30
    private val gridHeight = 30
    private var lastAngle = 0.0f
    private val centerX: Float
    private val centerY: Float

    init {
        val res = context.resources
        val largeSrc = (BitmapFactory.decodeResource(res, R.drawable.unicorn_star_lg_noglow))
        // Sizes scale with width: a 400 px width gives 20, 15 and 10 px bitmaps, with radii of 10,
        // 7.5 and 5.
        val largeSize = (width * .05f).toInt()
        largeRadius = largeSize / 2.0f
        largeNoGlowBitmap = Bitmap.createScaledBitmap(largeSrc, largeSize, largeSize, false)
        val largeGlowSrc = (BitmapFactory.decodeResource(res, R.drawable.unicorn_star_lg))
        largeGlowBitmap = Bitmap.createScaledBitmap(largeGlowSrc, largeSize, largeSize, false)

        val mediumSrc = (BitmapFactory.decodeResource(res, R.drawable.unicorn_star_med_noglow))
        val mediumSize = (width * .0375f).toInt()
        mediumRadius = mediumSize / 2.0f
        mediumNoGlowBitmap = Bitmap.createScaledBitmap(mediumSrc, mediumSize, mediumSize, false)
        val mediumGlowSrc = (BitmapFactory.decodeResource(res, R.drawable.unicorn_star_med))
        mediumGlowBitmap = Bitmap.createScaledBitmap(mediumGlowSrc, mediumSize, mediumSize, false)

        val smallSrc = (BitmapFactory.decodeResource(res, R.drawable.unicorn_star_sm_noglow))
        val smallSize = (width * .025f).toInt()
        smallRadius = smallSize / 2.0f
        smallNoGlowBitmap = Bitmap.createScaledBitmap(smallSrc, smallSize, smallSize, false)
        val smallGlowSrc = (BitmapFactory.decodeResource(res, R.drawable.unicorn_star_sm))
        smallGlowBitmap = Bitmap.createScaledBitmap(smallGlowSrc, smallSize, smallSize, false)

        centerX = width / 2.0f
        centerY = height / 2.0f
        generateStars()
        underRotated = true
    }

    private fun generateStars() {
        val radius = width * .39f
        var angle = 0.0

        // The angle is advanced before use, so the stars sit at 7.2°, 14.4°, up to 360°.
        for (i in 0..49) {
            angle += 360.0 / 50.0 // 50 stars, angle to next star
            val offsetY = Math.random() * gridHeight
            val offsetX = Math.random() * gridWidth
            // Math.random() is below 1, so s is 0, 1 or 2, which picks small, medium or large with
            // equal odds.
            val s = (Math.random() * 3).toInt()
            val starSize: StarSize
            val halfSpriteWidth: Float
            when (s) {
                0 -> {
                    starSize = StarSize.SMALL
                    halfSpriteWidth = smallRadius
                }
                1 -> {
                    starSize = StarSize.MEDIUM
                    halfSpriteWidth = mediumRadius
                }
                2 -> {
                    starSize = StarSize.LARGE
                    halfSpriteWidth = largeRadius
                }
                else -> {
                    starSize = StarSize.SMALL
                    halfSpriteWidth = 0.0f
                }
            }
            // Subtracting the half width turns the ring point into the top-left corner, so the
            // bitmap is centred on it.
            val x = (radius * Math.cos(Math.toRadians(angle)) + centerX + offsetX - gridWidth / 2 - halfSpriteWidth).toFloat()
            val y = (radius * Math.sin(Math.toRadians(angle)) + centerY + offsetY - gridHeight / 2 - halfSpriteWidth).toFloat()

            val x0 = x - centerX
            val y0 = y - centerY
            // atan2 takes (x, y) here, which gives a clockwise angle from 12 o'clock in screen
            // space. Directly above the centre: atan2(0, −r) = 180, so the angle is 0. To the
            // right: 90. Below: 180. To the left: 270. The angle is taken from the jittered
            // corner, so it can differ a little from the loop angle.
            var starAngle = 180 - Math.toDegrees(Math.atan2(x0.toDouble(), y0.toDouble())).toFloat()
            if (starAngle < 0) {
                starAngle += 360f
            }

            // The starting count is 0 to 4. In draw, a star whose count is 0 or 1 is neither drawn
            // nor advanced.
            val twinkleCount = (Math.random() * 5).toInt()
            val starData = StarData(x, y, starAngle, starSize, twinkleCount, false)
            stars.add(starData)
        }
        lastAngle = 0f
        underRotated = true
    }

    fun clearAllStars() {
        stars.clear()
    }

    override fun draw(canvas: Canvas, startAngle: Float, angle: Float) {
        if (underRotated) {
            // This compares the raw angle, not the angle reduced to 0–360. Any drop from one frame
            // to the next ends the under-rotated phase.
            if (angle < lastAngle) {
                underRotated = false
            }
        }
        lastAngle = angle
        for(star in stars) {
            if (isWithinCurrentAngle(star.angle, startAngle, angle)) {
                if (star.twinkleCount > 1) {
                    if (star.isTwinkling) {
                        when (star.size) {
                            StarSize.SMALL -> {
                                canvas.drawBitmap(smallGlowBitmap, star.x, star.y, null)
                            }
                            StarSize.MEDIUM -> {
                                canvas.drawBitmap(mediumGlowBitmap, star.x, star.y, null)
                            }
                            StarSize.LARGE -> {
                                canvas.drawBitmap(largeGlowBitmap, star.x, star.y, null)
                            }
                        }
                    } else {
                        when (star.size) {
                            StarSize.SMALL -> {
                                canvas.drawBitmap(smallNoGlowBitmap, star.x, star.y, null)
                            }
                            StarSize.MEDIUM -> {
                                canvas.drawBitmap(mediumNoGlowBitmap, star.x, star.y, null)
                            }
                            StarSize.LARGE -> {
                                canvas.drawBitmap(largeNoGlowBitmap, star.x, star.y, null)
                            }
                        }
                    }
                    // Every count that is a multiple of 7 gets a random 0–5 added and flips glow.
                    // A count that then passes 20 goes back to 0.
                    star.twinkleCount++
                    if (star.twinkleCount % 7 == 0) {
                        star.twinkleCount += (Math.random() * 6).toInt()
                        star.isTwinkling = !star.isTwinkling
                        if (star.twinkleCount > 20) {
                            star.twinkleCount = 0
                        }
                    }
                }
            }
        }
    }

    override fun initializeSprites(underRotated: Boolean) {
        this.underRotated = underRotated
    }

    fun isWithinCurrentAngle(starAngle: Float, startAngle: Float, currentAngle: Float): Boolean {
        var currentAngle = currentAngle
        // Kotlin's % keeps the sign, so −30 becomes 330 after the adjustment below.
        currentAngle %= 360f
        if (currentAngle < 0) {
            currentAngle += 360f
        }
        // Before the wrap, a star shows only strictly between startAngle and the current angle.
        // For example, with start 300 and current 350, a star at 320 shows and one at 10 does not.
        if (underRotated) {
            if (currentAngle > startAngle && starAngle > startAngle) {
                if (starAngle < currentAngle) {
                    return true
                }
            }
        } else {
            // After the wrap, the arc crosses 0°. With start 300 and current 40, stars at 20 and
            // 310 show, and one at 100 does not.
            if (starAngle < currentAngle) {
                return true
            }
            if (starAngle > startAngle) {
                return true
            }
        }
        return false
    }

    override fun resetSprites() {
        resetStars()
    }

    override fun stopDrawingSprites() {
        clearAllStars()
    }

    fun resetStars() {
        stars.clear()
        generateStars()
    }

}
