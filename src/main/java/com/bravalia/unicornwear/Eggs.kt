/*
 * Draws a trail of three egg bitmaps on top of TrailSpriteAbstract. The initializer sets the
 * inherited tuning fields and only then calls postSpriteInitialize. Each drawSprite call draws one
 * sprite with its current transform and alpha, then changes that SpriteData in place (spin,
 * twinkle state, fade) for the next frame.
 */
package com.bravalia.unicornwear

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas

class Eggs(context: Context, width: Float, height: Float) : TrailSpriteAbstract(context, width, height), TrailSprite {

    init {
        // Slots 0–2 are read back through sprite.type.ordinal in drawSprite, so the order here
        // must match that enum's order.
        val res = context.resources
        spriteBitmaps[0] = BitmapFactory.decodeResource(res, R.drawable.bunny_egg_blue)
        spriteBitmaps[1] = BitmapFactory.decodeResource(res, R.drawable.bunny_egg_pink)
        spriteBitmaps[2] = BitmapFactory.decodeResource(res, R.drawable.bunny_egg_stripe)

        largeSpriteScale = 1.4f
        medSpriteScale = 1.8f
        smallSpriteScale = 2.5f
        numSprites = starNumLimit
        // For a 400 px width, the skew limit becomes 24 px and the horizontal adjustment 12 px.
        MAX_HORIZ_SKEW = (MAX_HORIZ_SKEW_FACTOR * width).toInt()
        angleOffset = ANGLE_OFFSET
        horizAdjustment = HORIZ_ADJUSTMENT_FACTOR * width
        rotatePertubations = true
        this.postSpriteInitialize()
    }

    override fun drawSprite(canvas: Canvas, sprite: SpriteData, size: Float) {
        val s = sprite.scale
        matrix.reset()
        // Moving (size, size) to the origin makes the rotation and scale below pivot on that point
        // before the sprite is placed at (x, y).
        matrix.postTranslate(-size, -size) // move to origin
        Math.random()
        matrix.postRotate(sprite.angle + 90 + sprite.rotate + sprite.rotationSpeed)
        matrix.postScale(s, s)
        matrix.postTranslate(sprite.x, sprite.y) // move to x,y

        if (sprite.alpha < 255) {
            alphaPaint.alpha = sprite.alpha.toInt()
        } else {
            alphaPaint.alpha = 255
        }
        canvas.drawBitmap(spriteBitmaps[sprite.type.ordinal]!!, matrix, alphaPaint)
        // The wobble phase runs while the count is under 200. Starting from a rotationSpeed of 0,
        // two frames add 9.95 and 9.9, which gives 19.85 and starts twinkling. The next two frames
        // subtract 9.7 and 9.6, which leaves 0.55. That is under 5, so the count jumps to 1000 and
        // the wobble ends.
        if (sprite.twinkleCount < 200) {
            sprite.twinkleCount++
            if (sprite.isTwinkling) {
                sprite.rotationSpeed -= (10 - sprite.twinkleCount / 10f)
                if (sprite.rotationSpeed < 5) {
                    sprite.twinkleCount = 1000
                }
            } else {
                sprite.rotationSpeed += (10 - sprite.twinkleCount / 20f)
                if (sprite.rotationSpeed > 10) {
                    sprite.isTwinkling = true
                }
            }
        }
        // Fade per frame is (3500 − position²)/200. That is 17.5 at position 0 and 9.5 at 40. At
        // 60 it is −0.5, and the extra 2 then gives a net drop of 1.5.
        sprite.alpha -= (3500 - sprite.position * sprite.position) / 200f
        if (sprite.position > 40) {
            sprite.alpha -= 2f
        }
        // A sprite with alpha under 10 or scale under 0.05 has its count reset to 0, which reopens
        // the wobble phase.
        if (sprite.scale < 0.05 || sprite.alpha < 10) {
            sprite.twinkleCount = 0
        } else {
            if (sprite.twinkleCount % 7 == 0) {
                sprite.twinkleCount += (Math.random() * 6).toInt()
                sprite.isTwinkling = !sprite.isTwinkling
            }
        }
    }

    override fun customDraw(canvas: Canvas, startAngle: Float, angle: Float) {
        // nothing to do
    }

    override fun customInitialize() {
        // nothing to initialize
    }

    companion object {
        private val ANGLE_OFFSET = -25f

        private val starNumLimit = 15
        private val MAX_HORIZ_SKEW_FACTOR = 0.06f
        private val HORIZ_ADJUSTMENT_FACTOR = 0.03f
    }
}
