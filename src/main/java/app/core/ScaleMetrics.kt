/*
 * Supplies horizontal and vertical scale factors and a compact flag that stays false unless
 * overridden.
 */
package app.core

interface ScaleMetrics {
    val scaleX: Float
    val scaleY: Float

    // 默认不是紧凑布局
    val isCompact: Boolean get() = false
}
