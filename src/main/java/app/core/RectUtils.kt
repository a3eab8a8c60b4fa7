/*
 * Converts between offset-plus-size, float Rect and IntRect forms, handling each edge separately.
 */
package app.core

fun createRect(offset: Offset, size: IntSize): IntRect {
    return IntRect(
        left = offset.x,
        top = offset.y,
        right = offset.x + size.width,
        bottom = offset.y + size.height
    )
}

/**
 * Each edge rounds on its own via Math.round, so 0.5 becomes 1 and -0.5 becomes 0.
 */
fun Rect.roundToRect(): IntRect {
    return IntRect(
        left = Math.round(this.left),
        top = Math.round(this.top),
        right = Math.round(this.right),
        bottom = Math.round(this.bottom)
    )
}

fun IntRect.toFloatRect(): Rect {
    return Rect(
        left = this.left.toFloat(),
        top = this.top.toFloat(),
        right = this.right.toFloat(),
        bottom = this.bottom.toFloat()
    )
}
