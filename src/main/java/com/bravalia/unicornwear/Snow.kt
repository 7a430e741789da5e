/*
 * Draws a trail of snowflakes from two bitmaps, with and without glow, on top of
 * TrailSpriteAbstract. rotateFreely is set before postSpriteInitialize. Each drawSprite call draws
 * one sprite, then changes that SpriteData in place so it spins, shrinks, fades and flips which
 * bitmap the next frame uses.
 */
package com.bravalia.unicornwear

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas

class Snow(context: Context, width: Float, height: Float) : TrailSpriteAbstract(context, width, height), TrailSprite {

    private enum class GlowType {NOGLOW, GLOW}
    init {
        val res = context.resources
        // The enum ordinals put the no-glow bitmap in slot 0 and the glow bitmap in slot 1.
        spriteBitmaps[GlowType.NOGLOW.ordinal] = BitmapFactory.decodeResource(res, R.drawable.snowflake_options_156px_noglow_4)
        spriteBitmaps[GlowType.GLOW.ordinal] = BitmapFactory.decodeResource(res, R.drawable.snowflake_options_156px__4)
        rotateFreely = true
        this.postSpriteInitialize()
    }

    override fun drawSprite(canvas: Canvas, sprite: SpriteData, size: Float) {
        val s = sprite.scale
        matrix.reset()
        matrix.postTranslate(-size, -size) // move to origin
        matrix.postRotate(sprite.rotate)
        matrix.postScale(s, s)
        matrix.postTranslate(sprite.x, sprite.y) // move to x,y
        if (sprite.alpha < 255) {
            alphaPaint.alpha = sprite.alpha.toInt()
        } else {
            alphaPaint.alpha = 255
        }
        // A twinkling sprite draws the no-glow bitmap, and any other sprite draws the glow bitmap.
        if (sprite.isTwinkling) {
            canvas.drawBitmap(spriteBitmaps[GlowType.NOGLOW.ordinal]!!, matrix, alphaPaint)
        } else {
            canvas.drawBitmap(spriteBitmaps[GlowType.GLOW.ordinal]!!, matrix, alphaPaint)
        }
        sprite.twinkleCount++
        sprite.rotate += sprite.rotationSpeed
        sprite.scale *= 0.99f
        // Same fade as Hearts: 17.5 per frame at position 0 and 9.5 at 40, plus 3 more past
        // position 40.
        sprite.alpha -= (3500 - sprite.position * sprite.position) / 200f
        if (sprite.position > 40) {
            sprite.alpha -= 3f
        }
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

}
