package app.core

/**
 * Creates a [RoundRect] with a uniform radius for all corners.
 */
fun RoundRect(
    left: Float,
    top: Float,
    right: Float,
    bottom: Float,
    radiusX: Float,
    radiusY: Float
): RoundRect {
    // One radius object is shared by all four corners, so isSimple holds when radiusX equals
    // radiusY.
    val radius = CornerRadius(radiusX, radiusY)
    return RoundRect(
        left = left,
        top = top,
        right = right,
        bottom = bottom,
        topLeft = radius,
        topRight = radius,
        bottomRight = radius,
        bottomLeft = radius
    )
}

/**
 * Creates a [RoundRect] from the bounds of a [Rect] and a radius for each corner.
 */
fun RoundRect(
    rect: Rect,
    topLeft: CornerRadius,
    topRight: CornerRadius,
    bottomRight: CornerRadius,
    bottomLeft: CornerRadius
): RoundRect {
    return RoundRect(
        left = rect.left,
        top = rect.top,
        right = rect.right,
        bottom = rect.bottom,
        topLeft = topLeft,
        topRight = topRight,
        bottomRight = bottomRight,
        bottomLeft = bottomLeft
    )
}

/**
 * Creates a [RoundRect] using the same [CornerRadius] for all corners.
 */
fun RoundRect(
    left: Float,
    top: Float,
    right: Float,
    bottom: Float,
    cornerRadius: CornerRadius
): RoundRect {
    // Splits the corner radius into its x and y values and passes them to the uniform-radius
    // overload, so all four corners end up equal.
    return RoundRect(left, top, right, bottom, cornerRadius.x, cornerRadius.y)
}

/**
 * Returns a [Rect] that is the smallest possible rect that contains this rounded rectangle.
 */
fun RoundRect.boundingRect(): Rect {
    // The corner radii are ignored; the result is just the four edges.
    return Rect(
        left = this.left,
        top = this.top,
        right = this.right,
        bottom = this.bottom
    )
}

/**
 * Whether this is a simple rounded rectangle (all corners share one radius whose x and y are equal).
 */
fun RoundRect.isSimple(): Boolean {
    // The x and y of the top-left radius are compared by their raw bits, so NaN equals NaN here
    // while 0.0 and -0.0 differ; the other corners are then checked with ordinary equality against
    // the top-left one.
    return topLeft.x.toRawBits() == topLeft.y.toRawBits() &&
        topLeft == topRight && topLeft == bottomLeft && topLeft == bottomRight
}
