package com.bravalia.unicornwear

import android.graphics.Canvas

/**
 * Interface for TrailSpriteAbstract and its implements
 *
 */
interface TrailSprite {
    /**
     * Initialise the sprites, ready for each occasion of the draw
     */
    fun initializeSprites(underRotated: Boolean)

    /**
     * Clean up the sprite list and reset sprite variables ready for the next pass
     */
    fun resetSprites()

    /**
     * The main draw function for the trail
     */
    fun draw(canvas: Canvas, startAngle: Float, angle: Float)

    /**
     * Switch off the drawing of new sprites
     */
    fun stopDrawingSprites()
}
