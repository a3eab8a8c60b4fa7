package app.core

/**
 * Interpolates each component between [start] and [stop] by [fraction].
 */
public fun lerp(start: Point, stop: Point, fraction: Float): Point = Point(
    x = lerp(start.x, stop.x, fraction),
    y = lerp(start.y, stop.y, fraction),
)
