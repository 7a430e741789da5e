package com.bravalia.unicornwear

/**
 * Maps a number to a sprite type
 */
interface SpriteTypeInterface {
    /**
     * Get the sprite type for the given number
     */
    fun getEnum(num: Int): TrailSpriteAbstract.SpriteType
}
