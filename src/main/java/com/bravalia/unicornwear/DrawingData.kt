/*
 * Mutable data class grouping a Calendar, two Boolean flags and integer center coordinates.
 */
package com.bravalia.unicornwear

import java.util.Calendar

data class DrawingData(var calendar: Calendar,
                       var isLowBitAmbient: Boolean,
                       var isBurnInProtected: Boolean,
                       var centerX: Int,
                       var centerY: Int)
