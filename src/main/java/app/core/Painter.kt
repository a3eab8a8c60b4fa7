package app.core

/**
 * Base class for content that is drawn into a [DrawScope] with an alpha, a color filter
 * and a layout direction.
 */
abstract class Painter {
    /**
     * Draws the content of this [Painter] into [theDrawScope].
     */
    abstract fun onDraw(theDrawScope: DrawScope)

    /**
     * Applies the [alpha] to the content based on the alpha parameter
     *
     * @param alpha The transparency to be used [0,1] to be applied to the content
     * @return true if the underlying implementation applies the alpha value to the
     * content false if the alpha parameter is ignored
     */
    open fun onApplyAlpha(alpha: Float): Boolean = false

    /**
     * Applies the [ColorFilterHolder] to the content based on the colorFilter parameter
     *
     * @param colorFilter The [ColorFilterHolder] to be applied to the content
     * @return true if the underlying implementation applies the colorFilter effect
     * to the content. False if the colorFilter is ignored
     */
    open fun onApplyColorFilter(colorFilter: ColorFilterHolder?): Boolean = false

    /**
     * Configure the content to use the given [LayoutDir]
     *
     * @param layoutDirection Layout direction of the content
     * @return true if the given [LayoutDir] changes how the content is drawn
     * false otherwise
     */
    open fun onApplyLayoutDirection(layoutDirection: LayoutDir): Boolean = false

    /**
     * Specifies the intrinsic size of this painter, packed into a Long.
     */
    abstract fun getIntrinsicSize(): Long

    /**
     * Lazily create a layer to be able to modify rendering characteristics for
     * transformation operations
     */
    private var layer: LayerPaint? = null

    /**
     * Determine if content is drawn with a layer or not
     */
    private var useLayer = false

    /**
     * The associated ColorFilter if any
     */
    private var colorFilter: ColorFilterHolder? = null

    /**
     * The current transparency to apply to the content if any
     */
    private var alpha: Float = 1.0f

    /**
     * The current [LayoutDir] to configure the content to use
     */
    private var layoutDirection: LayoutDir = LayoutDir.Ltr

    /**
     * Callback holder that invokes onDraw for a given [DrawScope]
     */
    private val drawFunction: Function1<DrawScope, Unit> = { onDraw(it) }

    /**
     * Draws the painter with the contextual parameters provided in Painter.
     */
    fun draw(
        theDrawScope: DrawScope,
        drawSize: Long,
        alpha: Float,
        colorFilter: ColorFilterHolder?,
    ) {
        // Alpha, then color filter, then layout direction are applied first, so useLayer and the
        // layer paint reflect this call's values before drawing.
        applyAlpha(alpha)
        applyColorFilter(colorFilter)
        applyLayoutDirection(theDrawScope.getLayoutDirection())

        val x = 0f
        val y = 0f
        // Sizes pack width in the high 32 bits and height in the low 32 bits, as float bits. The
        // right and bottom insets are the scope size minus drawSize. For example, a 100x80 scope
        // with a 60x50 drawSize gives insets 40 and 30, so content is confined to the top-left
        // 60x50.
        val right = Float.intBitsToFloat((theDrawScope.getSize() shr 32).toInt()) - Float.intBitsToFloat((drawSize shr 32).toInt())
        val bottom = Float.intBitsToFloat((theDrawScope.getSize() and 0xffffffffL).toInt()) - Float.intBitsToFloat((drawSize and 0xffffffffL).toInt())
        theDrawScope.getDrawContext().getTransform().inset(x, y, right, bottom)
        // The finally block undoes the inset even if onDraw throws.
        try {
            // Only draw if there is anything to draw with positive area
            if (alpha > 0.0f &&
                Float.intBitsToFloat((drawSize shr 32).toInt()) > 0.0f &&
                Float.intBitsToFloat((drawSize and 0xffffffffL).toInt()) > 0.0f
            ) {
                // With a layer, alpha and the color filter act on the composited content as a
                // whole rather than on each draw call.
                if (useLayer) {
                    val bounds = rectFromOffsetAndSize(
                        Offset.Zero,
                        PackedSize.of(drawSize),
                    )
                    val canvas = theDrawScope.getDrawContext().getCanvas()
                    try {
                        canvas.saveLayer(bounds, getLayer())
                        onDraw(theDrawScope)
                    } finally {
                        // Pairs with saveLayer so the canvas save stack stays balanced even when
                        // onDraw throws.
                        canvas.restore()
                    }
                } else {
                    onDraw(theDrawScope)
                }
            }
        } finally {
            // Negating the same inset values restores the transform the caller passed in.
            theDrawScope.getDrawContext().getTransform().inset(-x, -y, -right, -bottom)
        }
    }

    fun applyAlpha(alpha: Float) {
        // Repeating the same alpha does nothing, so the layer is not touched on every frame.
        if (this.alpha != alpha) {
            // If the subclass applies the alpha itself, no layer is used for it.
            if (!onApplyAlpha(alpha)) {
                // Full opacity needs no layer, but an existing layer's alpha is reset so a later
                // reuse starts opaque.
                if (alpha == 1.0f) {
                    layer?.setAlpha(alpha)
                    useLayer = false
                } else {
                    getLayer().setAlpha(alpha)
                    useLayer = true
                }
            }
            // The value is stored even when the subclass handled it, so the next call with the
            // same value is skipped.
            this.alpha = alpha
        }
    }

    fun applyColorFilter(colorFilter: ColorFilterHolder?) {
        if (this.colorFilter != colorFilter) {
            if (!onApplyColorFilter(colorFilter)) {
                if (colorFilter == null) {
                    layer?.setColorFilter(null)
                    useLayer = false
                } else {
                    getLayer().setColorFilter(colorFilter)
                    useLayer = true
                }
            }
            this.colorFilter = colorFilter
        }
    }

    fun applyLayoutDirection(layoutDirection: LayoutDir) {
        if (this.layoutDirection != layoutDirection) {
            onApplyLayoutDirection(layoutDirection)
            this.layoutDirection = layoutDirection
        }
    }

    fun getLayer(): LayerPaint {
        // The layer paint is created on first use and reused after that.
        return layer ?: createLayerPaint().also { layer = it }
    }
}
