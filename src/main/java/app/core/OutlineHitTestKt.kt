/*
 * Hit-tests a point against a shape outline. Rectangles get a direct bounds check. Rounded
 * rectangles get a bounds check and then a per-corner ellipse test. Generic paths are intersected
 * with a tiny square around the point. Callers may pass scratch paths for reuse, and each path
 * test resets them afterwards.
 */
package app.core

internal fun isInsideOutline(
    outline: ShapeOutline,
    x: Float,
    y: Float,
    tmpTouchPointPath: PathOps? = null,
    tmpOpPath: PathOps? = null,
): Boolean =
    when (outline) {
        is ShapeOutline.Rectangle -> isPointInRect(outline.rect, x, y)
        is ShapeOutline.Rounded -> isPointInRoundRect(outline, x, y, tmpTouchPointPath, tmpOpPath)
        is ShapeOutline.Generic -> isPointInPath(outline.path, x, y, tmpTouchPointPath, tmpOpPath)
    }

/**
 * A point counts as inside when the intersection of path with a 0.01-wide square centred on the
 * point is non-empty.
 */
private fun isPointInPath(
    path: PathOps,
    x: Float,
    y: Float,
    tmpTouchPointPath: PathOps?,
    tmpOpPath: PathOps?,
): Boolean {
    // small rect around the touched point
    val touchPoint = Rect2(x - 0.005f, y - 0.005f, x + 0.005f, y + 0.005f)

    // Uses the caller's scratch path if given; otherwise it allocates a new Path for this call.
    val touchPointPath = tmpTouchPointPath ?: Path().apply { }
    touchPointPath.addRect(touchPoint)
    val opPath = tmpOpPath ?: Path().apply { }
    // Path.op() will do an intersection between path and a small rect to determine if
    // motion happens inside path boundaries or not.
    opPath.op(path, touchPointPath, PathOperation.Intersect)
    val empty = opPath.isEmpty
    // Both scratch paths are reset so that a caller reusing them starts the next test with empty
    // paths.
    opPath.reset()
    touchPointPath.reset()
    return !empty
}

/**
 * Half-open bounds: left and top are inclusive, right and bottom exclusive; with left 0 and right
 * 10, x = 10 is outside.
 */
private fun isPointInRect(rect: Rect2, x: Float, y: Float): Boolean =
    x >= rect.left && x < rect.right && y >= rect.top && y < rect.bottom

private fun isPointInRoundRect(
    outline: ShapeOutline.Rounded,
    x: Float,
    y: Float,
    tmpTouchPointPath: PathOps?,
    tmpOpPath: PathOps?,
): Boolean {
    val rect = outline.roundRect

    // Quick rejection using the same half-open rule before any corner work.
    if (x < rect.left ||
        x >= rect.right ||
        y < rect.top ||
        y >= rect.bottom
    ) {
        return false
    }

    // -> inside bounding rect, now we either need to check if corners are not empty and if inside
    // a corner to determine if inside roundRect

    // 'rare' scenario, rectangle in corner is bigger than RR
    if (!cornersFit(rect)) {
        // When adjacent radii overlap, the per-corner ellipse checks no longer describe the shape,
        // so the full rounded-rect path is tested instead.
        val path = tmpOpPath ?: Path().apply { }
        path.addRoundRect(rect)
        val pointInPath = isPointInPath(path, x, y, tmpTouchPointPath, tmpOpPath)
        return pointInPath
    }

    // Each radius Long packs the horizontal radius as float bits in the high 32 bits and the
    // vertical radius in the low 32 bits. These values give each corner's ellipse centre; for
    // example, left 0, top 0 and a top-left radius of 8 by 4 give a centre of (8, 4).
    val startX = rect.left + Float.fromBits((rect.topLeftCornerRadius shr 32).toInt())
    val startY = rect.top + Float.fromBits((rect.topLeftCornerRadius and 0xFFFFFFFF).toInt())
    val endX = rect.right - Float.fromBits((rect.topRightCornerRadius shr 32).toInt())
    val endY = rect.top + Float.fromBits((rect.topRightCornerRadius and 0xFFFFFFFF).toInt())
    // startBottomY and startEndX are the bottom-right ellipse centre; endBottomY and middle are
    // the bottom-left one.
    val startBottomY = rect.bottom - Float.fromBits((rect.bottomRightCornerRadius and 0xFFFFFFFF).toInt())
    val startEndX = rect.right - Float.fromBits((rect.bottomRightCornerRadius shr 32).toInt())
    val endBottomY = rect.bottom - Float.fromBits((rect.bottomLeftCornerRadius and 0xFFFFFFFF).toInt())
    val middle = rect.left + Float.fromBits((rect.bottomLeftCornerRadius shr 32).toInt())

    // A point that lies beyond a corner's ellipse centre on both axes is tested against that
    // ellipse; any other point in the bounds is inside the straight edges and returns true.
    return when {
        x < startX && y < startY ->
            // left top
            isPointInCorner(x, y, rect.topLeftCornerRadius, startX, startY)

        x < middle && y > endBottomY ->
            // left bottom
            isPointInCorner(x, y, rect.bottomLeftCornerRadius, middle, endBottomY)

        x > endX && y < endY ->
            // right top
            isPointInCorner(x, y, rect.topRightCornerRadius, endX, endY)

        x > startEndX && y > startBottomY ->
            // right bottom
            isPointInCorner(x, y, rect.bottomRightCornerRadius, startEndX, startBottomY)

        else -> true
    }
}

/**
 * The horizontal radii along the top and bottom edges must each sum to no more than the width, and
 * the vertical radii down the left and right sides to no more than the height. For example, a
 * width of 10 with top radii of 6 and 5 gives 11 > 10, so the check returns false.
 */
private fun cornersFit(rr: RoundRect): Boolean =
    (Float.fromBits((rr.topLeftCornerRadius shr 32).toInt()) +
        Float.fromBits((rr.topRightCornerRadius shr 32).toInt()) <=
        rr.width) &&
        (
            Float.fromBits(
                (
                    rr.bottomLeftCornerRadius shr 32
                    ).toInt(),
            ) + Float.fromBits((rr.bottomRightCornerRadius shr 32).toInt()) <= rr.width
            ) &&
        (
            Float.fromBits(
                (
                    rr.topLeftCornerRadius and
                        0xFFFFFFFF
                    ).toInt(),
            ) + Float.fromBits((rr.bottomLeftCornerRadius and 0xFFFFFFFF).toInt()) <= rr.height
            ) &&
        (
            Float.fromBits(
                (
                    rr.topRightCornerRadius and
                        0xFFFFFFFF
                    ).toInt(),
            ) + Float.fromBits((rr.bottomRightCornerRadius and 0xFFFFFFFF).toInt()) <= rr.height
            )

/**
 * Standard ellipse test, dx²/rx² + dy²/ry² <= 1. With radius 4 by 4 centred at (4, 4), the point
 * (1, 1) gives 9/16 + 9/16 = 1.125 and is outside, while (2, 2) gives 0.5 and is inside.
 */
private fun isPointInCorner(
    x: Float,
    y: Float,
    cornerRadius: Long,
    centerX: Float,
    centerY: Float,
): Boolean {
    val normalizedX = x - centerX
    val normalizedY = y - centerY
    val horizontalRadius = Float.fromBits((cornerRadius shr 32).toInt())
    val verticalRadius = Float.fromBits((cornerRadius and 0xFFFFFFFF).toInt())

    return (
        (normalizedX * normalizedX) / (horizontalRadius * horizontalRadius) +
            (normalizedY * normalizedY) / (verticalRadius * verticalRadius)
        ) <= 1.0f
}
