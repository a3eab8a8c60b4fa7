/*
 * Keeps an offscreen bitmap that drawIntoCache fills by running a draw block on a canvas over it,
 * and that drawCachedImage then copies into another DrawScope, so drawIntoCache has to run first.
 * The bitmap is kept across calls while it is large enough and its config is unchanged, so only
 * the top-left region of the last requested size holds current content.
 */
package app.core

internal class CachedDrawScope {
    private var layoutDirection: LayoutDirection = LayoutDirection.Ltr
    private var density: Density? = null
    var bitmap: ImageBitmap? = null
        private set
    private var canvas: Canvas? = null
    private var size: IntSize = IntSize.Zero
    private var bitmapConfig: ImageBitmapConfig = ImageBitmapConfig.Argb8888
    private val drawScope = CanvasDrawScope()

    fun drawBackground(drawScope: DrawScope) {
        with(drawScope) { drawRect(Color.Black, blendMode = BlendMode.Clear) }
    }

    fun drawIntoCache(
        config: ImageBitmapConfig,
        size: IntSize,
        density: Density,
        layoutDirection: LayoutDirection,
        block: DrawScope.() -> Unit
    ) {
        this.density = density
        this.layoutDirection = layoutDirection
        var tempCanvas = canvas
        var tempBitmap = bitmap
        val canvasWidth = size.width
        val canvasHeight = size.height
        // A new bitmap is made only when none exists, the request is larger in either dimension,
        // or the config changes; a 50x50 request after a 100x100 one reuses the 100x100 bitmap.
        if (tempBitmap == null ||
            tempCanvas == null ||
            canvasWidth > tempBitmap.width ||
            canvasHeight > tempBitmap.height ||
            !ImageBitmapConfig.equalsImpl(bitmapConfig, config)
        ) {
            tempBitmap = ImageBitmap(canvasWidth, canvasHeight, config)
            tempCanvas = Canvas(tempBitmap)
            this.bitmap = tempBitmap
            this.canvas = tempCanvas
            this.bitmapConfig = config
        }

        this.size = size
        val drawScope = drawScope
        val canvas = tempCanvas
        val bitmap = tempBitmap
        // Clearing comes first because a reused bitmap still holds the pixels of the previous
        // draw.
        drawScope.draw(
            density = density,
            layoutDirection = layoutDirection,
            canvas = canvas,
            size = size.toSize()
        ) {
            // Clear the cached content before drawing
            drawBackground(this)
            block()
        }
        bitmap.prepareToDraw()
    }

    fun drawCachedImage(target: DrawScope, alpha: Float, colorFilter: ColorFilter?) {
        checkPrecondition(bitmap != null) {
            "drawCachedImage must be invoked first before attempting to draw the result " +
                    "into another destination"
        }
        with(target) {
            // srcSize limits the copy to the region drawn last, so older pixels outside it in a
            // larger reused bitmap are not shown.
            drawImage(
                image = bitmap!!,
                srcSize = size,
                alpha = alpha,
                colorFilter = colorFilter
            )
        }
    }
}
