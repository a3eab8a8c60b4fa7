/*
 * Builds a rectangle outline from a size packed as width in the high 32 bits and height in the low
 * 32 bits, widened on both sides by an extra dp amount rounded to pixels.
 */
package app.core

object ExtraWidthOutlineFactory : Shape {
    override fun createOutline(size: Long, layoutDirection: LayoutDirection, density: Lifecycle): ShapeOutline {
        val extraWidthPx = density.roundToPx(DpValues.extraWidth())
        val width = Float.fromBits((size shr 32).toInt())
        return ShapeOutline.Rectangle(
            rect = Rect2(
                left = -extraWidthPx.toFloat(),
                top = 0f,
                right = width + extraWidthPx.toFloat(),
                bottom = Float.fromBits((size and 4294967295L).toInt()),
            ),
        )
    }
}
