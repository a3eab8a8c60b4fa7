/*
 * Lays out and draws a Painter, sizing the node from the painter's intrinsic size when
 * sizeToIntrinsics is set and that size is specified. measure and the four intrinsic queries all
 * go through measureConstraints, which relies on computeScaledSize and contentScale. draw repeats
 * the same fallback-and-scale steps against the final size, aligns the result, and draws the
 * painter before the node's own content. Configuration sits in mutable vars read during each
 * measure and draw.
 */
package app.core

import kotlin.math.absoluteValue

internal class PainterModifier(
    var painter: Painter,
    var sizeToIntrinsics: Boolean,
    var alignment: Alignment3,
    var contentScale: ContentScale,
    var alpha: Float,
    var colorFilter: ColorFilterHolder?,
) : Modifier2.BaseItem(), LayoutModifier, DrawModifier {

    /**
     * With intrinsic sizing on, this computes the painter's scaled minimum width under the given
     * height bound and returns whichever is larger, it or the child's; otherwise the child's
     * answer passes through.
     */
    override fun IntrinsicMeasureScope.minIntrinsicWidth(
        measurable: IntrinsicMeasurable,
        height: Int,
    ): Int {
        return if (needsIntrinsicSizing()) {
            val constraints = Constraints(maxHeight = height)
            val width = measureConstraints(constraints).minWidth
            maxOf(width, measurable.minIntrinsicWidth(height))
        } else {
            measurable.minIntrinsicWidth(height)
        }
    }

    /**
     * Like minIntrinsicWidth, this takes minWidth from measureConstraints, not a maximum, before
     * comparing it with the child's maximum.
     */
    override fun IntrinsicMeasureScope.maxIntrinsicWidth(
        measurable: IntrinsicMeasurable,
        height: Int,
    ): Int {
        return if (needsIntrinsicSizing()) {
            val constraints = Constraints(maxHeight = height)
            val width = measureConstraints(constraints).minWidth
            maxOf(width, measurable.maxIntrinsicWidth(height))
        } else {
            measurable.maxIntrinsicWidth(height)
        }
    }

    /**
     * Mirrors minIntrinsicWidth with the axes swapped: the width bound produces a scaled minimum
     * height.
     */
    override fun IntrinsicMeasureScope.minIntrinsicHeight(
        measurable: IntrinsicMeasurable,
        width: Int,
    ): Int {
        return if (needsIntrinsicSizing()) {
            val constraints = Constraints(maxWidth = width)
            val height = measureConstraints(constraints).minHeight
            maxOf(height, measurable.minIntrinsicHeight(width))
        } else {
            measurable.minIntrinsicHeight(width)
        }
    }

    override fun IntrinsicMeasureScope.maxIntrinsicHeight(
        measurable: IntrinsicMeasurable,
        width: Int,
    ): Int {
        return if (needsIntrinsicSizing()) {
            val constraints = Constraints(maxWidth = width)
            val height = measureConstraints(constraints).minHeight
            maxOf(height, measurable.maxIntrinsicHeight(width))
        } else {
            measurable.maxIntrinsicHeight(width)
        }
    }

    override val shouldAutoInvalidate: Boolean
        get() = false

    override fun ContentDrawScope.draw() {
        // Draw the painter according to the measured size.
        val srcSize = painter.intrinsicSize
        val drawSize = size

        // Dimensions the painter does not specify fall back to the draw size.
        val width: Float
        val height: Float
        // An intrinsic axis that is Unspecified, NaN or infinite uses the draw size for that axis
        // alone.
        if (srcSize.hasFiniteWidth) {
            width = srcSize.width
        } else {
            width = drawSize.width
        }
        if (srcSize.hasFiniteHeight) {
            height = srcSize.height
        } else {
            height = drawSize.height
        }
        // Compute the size that we will use to draw the painter in.
        val dstSize = PackedSize(width, height)

        // A zero draw width or height gives the painter a zero size and skips computeScaleFactor.
        // Example: if the factor is 2 for a 100x50 source in a 200x200 area, scaledSize becomes
        // 200x100.
        val scaledSize: PackedSize = if (drawSize.width == 0f || drawSize.height == 0f) {
            PackedSize.Zero
        } else {
            val scaleFactor = contentScale.computeScaleFactor(dstSize, drawSize)

            dstSize * scaleFactor
        }

        // Both sizes are rounded to whole pixels, so the alignment offset is integral even when
        // the scaled size is fractional.
        val alignedPosition = alignment.align(
            IntSize(Math.round(scaledSize.width), Math.round(scaledSize.height)),
            IntSize(Math.round(drawSize.width), Math.round(drawSize.height)),
            layoutDirection
        )
        val dx = alignedPosition.x.toFloat()
        val dy = alignedPosition.y.toFloat()

        // The translation is undone in finally so that drawContent and later drawing are not
        // shifted, even if the painter throws.
        drawContext.transform.translate(dx, dy)
        try {
            with(painter) {
                draw(scaledSize, alpha, colorFilter)
            }
        } finally {
            drawContext.transform.translate(-dx, -dy)
        }
        // Called after the painter, so the node's content is drawn over it.
        drawContent()
    }

    override fun MeasureScope.measure(
        measurable: Measurable,
        constraints: Constraints
    ): MeasureResult {
        // The child is measured under the adjusted constraints, the layout takes exactly the
        // child's size, and the child is placed at the origin.
        val placeable = measurable.measure(measureConstraints(constraints))
        return layout(placeable.width, placeable.height) {
            placeable.place(0, 0)
        }
    }

    private fun computeScaledSize(dstSize: PackedSize): PackedSize {
        // Without intrinsic sizing, the incoming size is returned unscaled.
        if (!needsIntrinsicSizing()) {
            return dstSize
        }
        val srcSize = painter.intrinsicSize
        // Dimensions the painter does not specify fall back to the destination size.
        val width = if (!srcSize.hasFiniteWidth) dstSize.width else srcSize.width
        val height = if (!srcSize.hasFiniteHeight) dstSize.height else srcSize.height

        // Compute the size that we will use to draw the painter in.
        val packedSize = PackedSize(width, height)

        // A zero destination axis yields PackedSize.Zero instead of a scaled size.
        return if (dstSize.width == 0f || dstSize.height == 0f) {
            PackedSize.Zero
        } else {
            val scaledSize =
                contentScale.computeScaleFactor(packedSize, dstSize)

            packedSize * scaledSize
        }
    }

    private fun measureConstraints(constraints: Constraints): Constraints {
        val hasFixedDimensions = constraints.hasFixedWidth && constraints.hasFixedHeight
        val hasIntrinsicDimensions = constraints.hasBoundedWidth && constraints.hasBoundedHeight
        // Fixed constraints, or bounded ones while intrinsic sizing is off, make the node fill the
        // maximum. For example, 0..300 by 0..200 becomes exactly 300x200.
        if ((!needsIntrinsicSizing() && hasIntrinsicDimensions) || hasFixedDimensions) {
            return constraints.copy(
                minWidth = constraints.maxWidth,
                minHeight = constraints.maxHeight
            )
        }

        val intrinsicSize = painter.intrinsicSize
        // An unknown intrinsic axis falls back to the constraint minimum, so it adds no size of
        // its own.
        val intrinsicWidth =
            if (intrinsicSize.hasFiniteWidth) {
                Math.round(intrinsicSize.width)
            } else {
                constraints.minWidth
            }

        val intrinsicHeight =
            if (intrinsicSize.hasFiniteHeight) {
                Math.round(intrinsicSize.height)
            } else {
                constraints.minHeight
            }
        val constrainedWidth = constraints.constrainWidth(intrinsicWidth)
        val constrainedHeight = constraints.constrainHeight(intrinsicHeight)

        // Scale the constrained intrinsic size, then constrain the result again so that it
        // satisfies the original constraints.
        val minSize = computeScaledSize(PackedSize(constrainedWidth.toFloat(), constrainedHeight.toFloat()))
        // Only the minimums change and the maximum bounds are kept. For example, with bounds of
        // 0..300 on each side, a 100x50 intrinsic size and a scale factor of 1 give a minimum of
        // 100x50 while the maximum stays 300.
        return constraints.copy(
            minWidth = constraints.constrainWidth(Math.round(minSize.width)),
            minHeight = constraints.constrainHeight(Math.round(minSize.height))
        )
    }

    /**
     * Both the flag and a specified intrinsic size are needed; a painter reporting Unspecified is
     * laid out by the constraints alone.
     */
    private fun needsIntrinsicSizing() =
        sizeToIntrinsics && painter.intrinsicSize != PackedSize.Unspecified

    /**
     * True if the size is specified and its width is finite.
     */
    private val PackedSize.hasFiniteWidth: Boolean
        get() {
            if (this == PackedSize.Unspecified) return false
            val width = this.width
            // Using absoluteValue makes negative infinity fail as well as positive infinity, and
            // NaN also fails.
            return !width.isNaN() && width.absoluteValue != Float.POSITIVE_INFINITY
        }

    /**
     * True if the size is specified and its height is finite.
     */
    private val PackedSize.hasFiniteHeight: Boolean
        get() {
            if (this == PackedSize.Unspecified) return false
            val height = this.height
            return !height.isNaN() && height.absoluteValue != Float.POSITIVE_INFINITY
        }

    override fun toString(): String =
        "PainterModifier(" +
            "painter=$painter, " +
            "sizeToIntrinsics=$sizeToIntrinsics, " +
            "alignment=$alignment, " +
            "alpha=$alpha, " +
            "colorFilter=$colorFilter)"
}
