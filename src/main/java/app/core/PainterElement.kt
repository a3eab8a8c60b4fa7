/*
 * Carries painter drawing settings as a Compose modifier element. create builds a PainterModifier
 * node from them, and update copies them onto an existing node. Compose compares elements with
 * equals and hashCode to decide whether update is needed, so both cover the same six fields. Each
 * update invalidates drawing, but measurement only when intrinsic sizing may change.
 */
package app.core

private class PainterElement(
    val painter: Painter,
    val sizeToIntrinsics: Boolean,
    val alignment: Alignment,
    val contentScale: ContentScale,
    val alpha: Float,
    val colorFilter: ColorFilter?,
) : ModifierNodeElement<PainterModifier>() {
    override fun create(): PainterModifier = PainterModifier(
        painter,
        sizeToIntrinsics,
        alignment,
        contentScale,
        alpha,
        colorFilter
    )

    override fun update(node: PainterModifier) {
        // Only invalidate measurements if we changed the inputs to the intrinsic size
        val invalidateMeasure = node.sizeToIntrinsics != sizeToIntrinsics ||
            (sizeToIntrinsics && node.painter.intrinsicSize != painter.intrinsicSize)
        // invalidateMeasure has to be computed before these writes replace the node's old values.
        // For example, with sizeToIntrinsics true on both, an intrinsic size change from 100x100
        // to 200x100 remeasures. With it false, the same change only redraws.
        node.painter = painter
        node.sizeToIntrinsics = sizeToIntrinsics
        node.alignment = alignment
        node.contentScale = contentScale
        node.alpha = alpha
        node.colorFilter = colorFilter
        if (invalidateMeasure) {
            LayoutModifierNodes.invalidateMeasurement(node)
        }
        DrawModifierNodes.invalidateDraw(node)
    }

    override fun hashCode(): Int {
        var result = painter.hashCode()
        result = 31 * result + sizeToIntrinsics.hashCode()
        result = 31 * result + alignment.hashCode()
        result = 31 * result + contentScale.hashCode()
        result = 31 * result + alpha.hashCode()
        result = 31 * result + (colorFilter?.hashCode() ?: 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PainterElement) return false

        if (painter != other.painter) return false
        if (sizeToIntrinsics != other.sizeToIntrinsics) return false
        if (alignment != other.alignment) return false
        if (contentScale != other.contentScale) return false
        // compareTo keeps equality consistent with Float.hashCode, so NaN equals NaN and 0.0
        // differs from -0.0.
        if (alpha.compareTo(other.alpha) != 0) return false
        if (colorFilter != other.colorFilter) return false

        return true
    }

    override fun toString(): String {
        return "PainterElement(" +
            "painter=$painter, " +
            "sizeToIntrinsics=$sizeToIntrinsics, " +
            "alignment=$alignment, " +
            "contentScale=$contentScale, " +
            "alpha=$alpha, " +
            "colorFilter=$colorFilter" +
            ")"
    }
}
