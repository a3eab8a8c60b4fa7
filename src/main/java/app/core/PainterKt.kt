package app.core

/**
 * Creates an [ImagePainter] that draws the given [image].
 *
 * @param image [ImageBitmap] to draw into this painter
 * @param srcOffset Optional offset into the [image] to draw from
 * @param srcSize Optional size to draw within the bounds of the [image]. By
 * default the entire [image] is used.
 * @param filterQuality Sampling algorithm applied to a bitmap when it is scaled and drawn into the
 * destination.
 */
public fun createPainter(
    image: ImageBitmap,
    srcOffset: IntOffset = IntOffset.Zero,
    srcSize: IntSize = IntSize(image.width, image.height),
    filterQuality: FilterQuality = FilterQuality.Low
): ImagePainter = ImagePainter(image, srcOffset, srcSize).apply {
    // Set after construction because the painter takes filter quality as a property rather than a
    // constructor argument.
    this.filterQuality = filterQuality
}
