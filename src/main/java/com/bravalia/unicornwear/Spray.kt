/*
 * Draws a trail of fading white dots along a circular path that follows a moving angle. Each
 * customDraw call compares the new angle with the one stored on the previous call and spawns dots
 * across the swept arc on a ring between radiusMin and radiusMin plus radiusRand. It then passes
 * every live dot to drawSprite, which fades it, shrinks its drawn radius, pushes it away from the
 * radiusMid ring and flags it once finished. The companion fields are shared by every Spray
 * instance, so the last angle and the force values carry over between instances.
 */
package com.bravalia.unicornwear

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import kotlin.math.cos
import kotlin.math.sin

class Spray(context: Context, width: Float, height: Float) :
    TrailSpriteAbstract(context, width, height), TrailSprite {

    /**
     * These live in the companion, so a second Spray overwrites them in its init block.
     */
    companion object {
        var lastAngles = 0.0f
        var vertSkew = 0.0f
        var horizSkew = 0.0f
        var halfSize = 0.0f
        var whitePaint = Paint()

        var radiusMin = 0.0f
        var radiusRand = 0.0f
        var radiusMid = 0.0f

        var forceMultiplier = 1.0f
        var forceAlpha = 400.0f
        var forceTwinkleCount = 1
    }

    init {
        spriteBitmaps[0] = BitmapFactory.decodeResource(context.resources, R.drawable.spray_3)
        spriteBitmaps[1] = BitmapFactory.decodeResource(context.resources, R.drawable.spray_2)
        spriteBitmaps[2] = BitmapFactory.decodeResource(context.resources, R.drawable.spray_1)
        angleOffset = 100.0f
        isCustomInitiatlization = true
        isCustomDraw = true

        vertSkew = MAX_VERT_SKEW * 0.4f
        horizSkew = MAX_HORIZ_SKEW * 0.4f

        halfSize = largeSpriteHalfSize
        whitePaint.color = Color.WHITE
        whitePaint.style = Paint.Style.FILL_AND_STROKE

        // Spawn radii scale with width: for a width of 400, dots start 148 to 178 from the centre
        // and drift away from the 176 ring.
        radiusMin = width * 0.37f
        radiusMid = width * 0.44f
        radiusRand = width * 0.075f

        postSpriteInitialize()
    }

    override fun drawSprite(canvas: Canvas, sprite: SpriteData, size: Float) {
        val scale = sprite.scale
        matrix.reset()
        matrix.postTranslate(-size, -size)

        val randAngle = (Math.random() * 360).toFloat()
        // Each call takes 30 to 40 off alpha, so a dot at alpha 400 goes below zero after 11 to 14
        // calls, or sooner with the extra fading in customDraw.
        sprite.alpha -= (10.0f * Math.random()).toFloat() + 30.0f

        sprite.rotationSpeed *= 0.9f
        // Pushes the ring radius away from radiusMid, faster as twinkleCount grows: with radiusMid
        // 176, rotate 180 and twinkleCount 0 it becomes 180.6, while a radius below radiusMid
        // shrinks toward zero instead.
        sprite.rotate += (sprite.rotate - radiusMid) * (0.15f + sprite.twinkleCount * 0.005f)

        // Finished dots are only flagged here, and customDraw removes them after its loop so
        // spriteList is not changed while it is iterated.
        if (sprite.alpha < 0 || sprite.rotate < 0.001f) {
            sprite.isTwinkling = true
        } else {
            matrix.postRotate(randAngle)
            matrix.postScale(scale, scale)
            matrix.postTranslate(
                sprite.x,
                sprite.y
            )

            sprite.angle += 0.03f * sprite.rotationSpeed

            val posX =
                (cos(Math.toRadians((sprite.angle - angleOffset).toDouble())) * (sprite.rotate) +
                        centerX + horizSkew - MAX_HORIZ_SKEW / 2 + halfSize / 2.0f - horizAdjustment).toFloat()

            val posY =
                (sin(Math.toRadians((sprite.angle - angleOffset).toDouble())) * (sprite.rotate) + centerY + vertSkew - MAX_VERT_SKEW / 2 - halfSize / 2.0f).toFloat()

            sprite.x = posX
            sprite.y = posY
            // Alpha above 255 is clamped to 255 for the paint; the type moves to B below 255 and
            // to C below 100.
            if (sprite.alpha < 255) {
                sprite.type = SpriteType.B

                whitePaint.alpha = sprite.alpha.toInt()
                if (sprite.alpha < 100) {
                    sprite.type = SpriteType.C
                }
            } else {
                whitePaint.alpha = 255
            }

            canvas.drawCircle(sprite.x, sprite.y, sprite.rotationSpeed, whitePaint)
        }
    }

    override fun customDraw(canvas: Canvas, startAngle: Float, angle: Float) {
        if (angle != lastAngles) {

            var anglesToProcess =
                angle - lastAngles

            // Handles the wrap past 360: going from 350 to 10 gives a swept arc of 20 degrees, not
            // -340.
            if (angle < lastAngles) {
                anglesToProcess = angle + 360 - lastAngles
            }

            var offset = (Math.random() * 0.003f).toFloat() + 0.007f
            var currentAngle = angle - (Math.random() * 2f).toFloat()

            // About 2.2 dots per swept degree: a 20 degree sweep spawns 44 dots, each placed about
            // 0.45 degrees behind the previous one.
            val count = anglesToProcess * 2.2f
            val sizeIncrement = (0.001f / count) * forceMultiplier
            // Grows by 5% for every call in which the angle moved, so offset shrinks faster across
            // a continuous sweep; the else branch resets it once the angle stops changing.
            forceMultiplier *= 1.05f
            forceTwinkleCount = forceTwinkleCount.plus(anglesToProcess.toInt())

            for (i in 1..count.toInt()) {

                val type = SpriteType.A

                offset -= sizeIncrement
                currentAngle -= anglesToProcess * 1 / count

                val randomOffset = (width * offset + Math.random() * offset.toFloat()).toFloat()
                val speed = ((radiusMin + Math.random() * radiusRand).toFloat())
                val posX =
                    (cos(Math.toRadians((currentAngle - angleOffset).toDouble())) * (speed) +
                            centerX + horizSkew - MAX_HORIZ_SKEW / 2 + halfSize / 2.0f - horizAdjustment).toFloat()

                val posY = (sin(Math.toRadians((currentAngle - angleOffset).toDouble())) * (speed) + centerY + vertSkew - MAX_VERT_SKEW / 2 - halfSize / 2.0f).toFloat()

                val spriteData =
                    SpriteData(
                        posX,
                        posY,
                        currentAngle,
                        SpriteSize.LARGE,
                        0,
                        false,
                        speed,
                        largeScale,
                        forceAlpha,
                        -1,
                        randomOffset,
                        type
                    )

                spriteList.add(spriteData)
            }
        } else {
            forceMultiplier = 1.0f
            forceAlpha = 400.0f
            forceTwinkleCount = 1
        }

        lastAngles = angle

        for (starData in spriteList) {

            // Measure rotation
            var anglesToProcess = angle - starData.angle

            if (angle < starData.angle) {
                anglesToProcess = angle + 360 - starData.angle
            }

            val spriteHalfSize = spriteBitmaps[0]!!.height / 2f
            drawSprite(canvas, starData, spriteHalfSize)
            // On top of the fading in drawSprite, each dot loses half the degrees between the
            // current angle and its own angle, using the same wrap past 360 as above.
            starData.alpha -= anglesToProcess / 2
            starData.twinkleCount += anglesToProcess.toInt() / 6
        }

        spriteList.removeAll { it.isTwinkling }
    }

    override fun customInitialize() {
    }
}
