/*
 * Draws a trail of three heart bitmaps on top of TrailSpriteAbstract. Each drawSprite call draws
 * one sprite, then changes that SpriteData in place so the heart swings, shrinks, fades and
 * toggles its twinkle state for the next frame.
 */
package com.bravalia.unicornwear

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas

class Hearts(context: Context, width: Float, height: Float) : TrailSpriteAbstract(context, width, height), TrailSprite {

    init {
        val res = context.resources
        spriteBitmaps[0] = BitmapFactory.decodeResource(res, R.drawable.heart_darkpink)
        spriteBitmaps[1] = BitmapFactory.decodeResource(res, R.drawable.heart_lightpink)
        spriteBitmaps[2] = BitmapFactory.decodeResource(res, R.drawable.heart_white)
        this.postSpriteInitialize()
    }

    override fun drawSprite(canvas: Canvas, sprite: SpriteData, size: Float) {
        val s = sprite.scale
        matrix.reset()
        // The bitmap point (size, 2·size) becomes the pivot for rotation and scale. It then lands
        // size·s below (x, y).
        matrix.postTranslate(-size, -2*size) // move to origin (kinda)
        matrix.postRotate(sprite.rotate)
        matrix.postScale(s, s)
        matrix.postTranslate(sprite.x, sprite.y+size*s) // move to x,y (kinda)
        if (sprite.alpha < 255) {
            alphaPaint.alpha = sprite.alpha.toInt()
        } else {
            alphaPaint.alpha = 255
        }
        canvas.drawBitmap(spriteBitmaps[sprite.type.ordinal]!!, matrix, alphaPaint)

        sprite.twinkleCount++
        sprite.rotate += sprite.rotationSpeed
        // Reversing the speed past ±20° makes the heart swing back and forth instead of spinning.
        if (sprite.rotate > 20f || sprite.rotate < -20f) {
            sprite.rotationSpeed = -sprite.rotationSpeed
        }
        // Shrinking 1% per frame takes a scale of 1 below 0.05 after 299 frames.
        sprite.scale *= 0.99f
        sprite.alpha -= (3500 - sprite.position * sprite.position) / 200f
        if (sprite.position > 40) {
            sprite.alpha -= 3f
        }
        // Hearts lose 3 alpha per frame past position 40, against 2 for Eggs.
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
