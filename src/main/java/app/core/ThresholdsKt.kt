package app.core

import kotlin.math.abs

/**
 * 较小阈值（1）
 */
internal val smallThreshold = 1.toDp()

/**
 * 较大阈值（6）
 */
internal val largeThreshold = 6.toDp()

/**
 * 是否是微小的
 */
internal fun Float.isNegligible(): Boolean = isSubPixel()

/**
 * 是子像素?
 */
internal fun Float.isSubPixel(): Boolean = isNaN() || abs(this) < 0.5f
