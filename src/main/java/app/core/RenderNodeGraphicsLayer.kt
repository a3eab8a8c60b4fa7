/*
 * Wraps an Android RenderNode as a graphics layer. Each property setter stores its value in a
 * field and then forwards it to the node, so getters answer from the fields. Blend mode, color
 * filter and compositing strategy go through a lazily made Paint and updateLayerProperties, which
 * forces an offscreen compositing layer when any of them is non-default. Clip and outline meet in
 * updateClipping, which picks bounds or outline clipping. setPosition sets the size that record
 * hands to the draw scope, so it should come before record; record captures the draw block into
 * the node, and draw replays it onto a target canvas.
 */
package app.core

import android.graphics.Matrix
import android.graphics.Outline
import android.graphics.RenderNode
import android.os.Build

/**
 * canvasHolder and canvasDrawScope default to fresh instances and are reused by every record call
 * rather than made per recording.
 */
internal class RenderNodeGraphicsLayer(
    private val ownerId: Long,
    private val canvasHolder: StateHolder2 = StateHolder2(),
    private val canvasDrawScope: CanvasDrawScope = CanvasDrawScope()
) : GraphicsLayer {

    /**
     * One node for the layer's whole life; every property setter writes into it.
     */
    private val renderNode: RenderNode = RenderNodeFactory.create("graphicsLayer")
    /**
     * Packed size, zero until setPosition runs; record copies it into the draw scope, so a
     * recording made before setPosition sees a zero size.
     */
    private var size: Long = PackedSize.zero
    private var drawnFlag: Boolean = true
    /**
     * True while a non-null outline is set; updateClipping reads it to choose between bounds and
     * outline clipping.
     */
    private var outlineFlag: Boolean = false
    /**
     * Last value pushed to setClipToBounds; it starts false to match the init block turning bounds
     * clipping off.
     */
    private var alleKlichen: Boolean = false
    /**
     * Last value pushed to setClipToOutline, kept so updateClipping only calls the node when the
     * value changes.
     */
    private var mitteValue: Boolean = false
    /**
     * Created by obtainPaint on the first blend mode or color filter change; until then
     * applyCompositingStrategy passes null to the node.
     */
    private var paintRef: android.graphics.Paint? = null
    /**
     * Reused by getMatrix, so the Matrix returned from one call is overwritten by the next.
     */
    private var matrixRef: android.graphics.Matrix? = null

    // CameraDistance
    private var innerCameraDistance: Float = 8f

    override fun getCameraDistance(): Float {
        return innerCameraDistance
    }

    override fun setCameraDistance(value: Float) {
        innerCameraDistance = value
        // The value is cached before forwarding so the getter reads the field, not the node; every
        // other plain setter here follows the same pattern.
        renderNode.setCameraDistance(value)
    }

    // Alpha
    private var innerAlpha: Float = 1f

    override fun getAlpha(): Float {
        return innerAlpha
    }

    override fun setAlpha(value: Float) {
        innerAlpha = value
        renderNode.setAlpha(value)
    }

    // BlendMode
    private var innerBlendMode: Int = LayerBlendMode.srcOver

    override fun getBlendMode(): Int {
        return innerBlendMode
    }

    override fun setBlendMode(value: Int) {
        innerBlendMode = value
        // A Paint change only reaches the node through setUseCompositingLayer, so
        // updateLayerProperties must run after the paint is edited.
        obtainPaint().blendMode = BlendModeConverter.toAndroidBlendMode(value)
        updateLayerProperties()
    }

    // ScaleX
    private var innerScaleX: Float = 1f

    override fun getScaleX(): Float {
        return innerScaleX
    }

    override fun setScaleX(value: Float) {
        innerScaleX = value
        renderNode.setScaleX(value)
    }

    // ScaleY
    private var innerScaleY: Float = 1f

    override fun getScaleY(): Float {
        return innerScaleY
    }

    override fun setScaleY(value: Float) {
        innerScaleY = value
        renderNode.setScaleY(value)
    }

    // Rotations
    private var innerRotationX: Float = 0f
    private var innerRotationY: Float = 0f
    private var innerRotationZ: Float = 0f

    override fun getRotationX(): Float {
        return innerRotationX
    }

    override fun setRotationX(value: Float) {
        innerRotationX = value
        renderNode.setRotationX(value)
    }

    override fun getRotationY(): Float {
        return innerRotationY
    }

    override fun setRotationY(value: Float) {
        innerRotationY = value
        renderNode.setRotationY(value)
    }

    override fun getRotationZ(): Float {
        return innerRotationZ
    }

    override fun setRotationZ(value: Float) {
        innerRotationZ = value
        renderNode.setRotationZ(value)
    }

    // Translations
    private var innerTranslationX: Float = 0f
    private var innerTranslationY: Float = 0f

    override fun getTranslationX(): Float {
        return innerTranslationX
    }

    override fun setTranslationX(value: Float) {
        innerTranslationX = value
        renderNode.setTranslationX(value)
    }

    override fun getTranslationY(): Float {
        return innerTranslationY
    }

    override fun setTranslationY(value: Float) {
        innerTranslationY = value
        renderNode.setTranslationY(value)
    }

    // Pivot
    private var innerPivot: Long = PackedOffset.unspecified

    override fun setPivot(value: Long) {
        innerPivot = value
        // Both packed coordinates are NaN: the pivot is unspecified
        if ((value and 0x7fffffff7fffffffL) == 9205357640488583168L) {
            // With no explicit pivot, the node falls back to its default pivot at the center of
            // its bounds.
            renderNode.resetPivot()
        } else {
            // The high 32 bits hold x as float bits and the low 32 bits hold y; for example
            // 0x3F800000_40000000 gives pivot x 1.0 and y 2.0.
            renderNode.setPivotX(Float.fromBits((value shr 32).toInt()))
            renderNode.setPivotY(Float.fromBits((value and 0xFFFFFFFF).toInt()))
        }
    }

    // Elevation
    private var innerElevation: Float = 0f

    override fun getElevation(): Float {
        return innerElevation
    }

    override fun setElevation(value: Float) {
        innerElevation = value
        renderNode.setElevation(value)
    }

    // AmbientShadowColor
    private var innerAmbientShadowColor: Long = Color2.Companion.black

    override fun getAmbientShadowColor(): Long {
        return innerAmbientShadowColor
    }

    override fun setAmbientShadowColor(value: Long) {
        innerAmbientShadowColor = value
        // Colors are kept as the packed Long given and converted to an ARGB int only when handed
        // to the node.
        renderNode.setAmbientShadowColor(ColorKt.toArgb(value))
    }

    // SpotShadowColor
    private var innerSpotShadowColor: Long = Color2.Companion.black

    override fun getSpotShadowColor(): Long {
        return innerSpotShadowColor
    }

    override fun setSpotShadowColor(value: Long) {
        innerSpotShadowColor = value
        renderNode.setSpotShadowColor(ColorKt.toArgb(value))
    }

    // CompositingStrategy
    private var innerCompositingStrategy: Int = SelectionMode.Companion.first

    override fun getCompositingStrategy(): Int {
        return innerCompositingStrategy
    }

    override fun setCompositingStrategy(value: Int) {
        innerCompositingStrategy = value
        // The node is not set directly here, because updateLayerProperties may replace this
        // strategy with second when blending, filtering or a render effect needs an offscreen
        // layer.
        updateLayerProperties()
    }

    // ColorFilter
    private var innerColorFilter: ColorFilterHolder? = null

    override fun getColorFilter(): ColorFilterHolder? {
        return innerColorFilter
    }

    override fun setColorFilter(value: ColorFilterHolder?) {
        innerColorFilter = value
        // A null filter clears the paint's filter rather than keeping the previous one.
        obtainPaint().colorFilter = if (value != null) ColorFilterConverter.toAndroidColorFilter(value) else null
        updateLayerProperties()
    }

    // RenderEffect
    private var innerRenderEffect: LayerRenderEffect? = null

    override fun getRenderEffect(): LayerRenderEffect? {
        return innerRenderEffect
    }

    override fun setRenderEffect(value: LayerRenderEffect?) {
        innerRenderEffect = value
        // Below API 31 the effect is only stored: the getter still returns it and
        // needsCompositingLayer still counts it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            RenderEffectApi31.setRenderEffect(renderNode, value)
        }
    }

    // Clip
    private var innerClip: Boolean = false

    fun getClip(): Boolean {
        return innerClip
    }

    override fun setClip(value: Boolean) {
        innerClip = value
        updateClipping()
    }

    // Drawn
    override fun setDrawn(value: Boolean) {
        drawnFlag = value
    }

    init {
        // The node starts without bounds clipping, matching alleKlichen, and with the default
        // strategy before any property is set.
        renderNode.setClipToBounds(false)
        applyCompositingStrategy(renderNode, SelectionMode.Companion.first)
    }

    override fun record(
        density: Lifecycle,
        layoutDirection: LayoutDirection,
        layer: MapLayer,
        block: Function1<in DrawScope, Unit>
    ) {
        // endRecording sits in finally so the node is closed even when the draw block throws.
        val dstCanvas = renderNode.beginRecording()
        try {
            // Update holder's canvas
            val holder = canvasHolder
            // The holder's previous canvas is saved so that, after drawing, the holder points back
            // to whatever it wrapped before this recording.
            val prevCanvas = holder.androidCanvas().internalCanvas()
            holder.androidCanvas().setInternalCanvas(dstCanvas)

            // Point the draw scope at this layer
            val scope = holder.androidCanvas()
            val scopeParams = canvasDrawScope.drawContext()
            scopeParams.setDensity(density)
            scopeParams.setLayoutDirection(layoutDirection)
            scopeParams.setGraphicsLayer(layer)
            // The size comes from the last setPosition call.
            scopeParams.setSize(size)
            scopeParams.setCanvas(scope)

            // Render
            block.invoke(canvasDrawScope)

            // Cleanup
            holder.androidCanvas().setInternalCanvas(prevCanvas)
        } finally {
            renderNode.endRecording()
        }
        // Each finished recording clears the drawn flag.
        setDrawn(false)
    }

    override fun draw(canvas: DrawCanvas) {
        CanvasConversions.nativeCanvas(canvas).drawRenderNode(renderNode)
    }

    override fun discardDisplayList() {
        renderNode.discardDisplayList()
    }

    override fun getMatrix(): Matrix {
        var m = matrixRef
        if (m == null) {
            m = Matrix()
            matrixRef = m
        }
        // The node writes its current transform, built from scale, rotation, translation and
        // pivot, into the reused matrix.
        renderNode.getMatrix(m)
        return m
    }

    /**
     * The third argument is a packed size with width in the high 32 bits and height in the low 32;
     * for example left 10, top 20 and a packed (100, 50) give bounds 10, 20, 110, 70.
     */
    override fun setPosition(left: Int, top: Int, width: Long) {
        renderNode.setPosition(
            left,
            top,
            (width shr 32).toInt() + left,
            (width and 0xFFFFFFFF).toInt() + top
        )

        size = SizeConversions.toSize(width)
    }

    override fun setOutline(outline: Outline?, width: Long) {
        renderNode.setOutline(outline)

        outlineFlag = outline != null
        updateClipping()
    }

    override fun hasDisplayList(): Boolean = renderNode.hasDisplayList()

    private fun updateClipping() {
        // The two clips never both turn on: clip with no outline clips to bounds, clip with an
        // outline clips to the outline, and no clip turns both off.
        val newAlle = getClip() && !outlineFlag
        val newMitte = getClip() && outlineFlag
        if (newAlle != alleKlichen) {
            alleKlichen = newAlle
            renderNode.setClipToBounds(newAlle)
        }
        if (newMitte != mitteValue) {
            mitteValue = newMitte
            renderNode.setClipToOutline(newMitte)
        }
    }

    private fun obtainPaint(): android.graphics.Paint {
        var p = paintRef
        if (p == null) {
            p = android.graphics.Paint()
            paintRef = p
        }
        return p!!
    }

    /**
     * The offscreen layer is needed when the chosen strategy is already second, when blend mode or
     * color filter is non-default, or when a render effect is set.
     */
    private fun needsCompositingLayer(): Boolean {
        return SelectionMode.isEqual(
            getCompositingStrategy(),
            SelectionMode.Companion.second
        ) || hasNonDefaultProperties() || getRenderEffect() != null
    }

    fun hasNonDefaultProperties(): Boolean =
        !LayerBlendMode.isEqual(
            getBlendMode(),
            LayerBlendMode.srcOver
        ) || getColorFilter() != null

    private fun updateLayerProperties() {
        if (needsCompositingLayer()) {
            applyCompositingStrategy(renderNode, SelectionMode.Companion.second)
        } else {
            applyCompositingStrategy(renderNode, getCompositingStrategy())
        }
    }

    /**
     * second uses an offscreen layer with overlapping rendering; third uses no layer and declares
     * no overlap; any other value, first included, uses no layer but keeps overlap.
     */
    fun applyCompositingStrategy(target: RenderNode, strategy: Int) {
        val selection = SelectionMode.Companion
        when {
            SelectionMode.isEqual(strategy, selection.second) -> {
                // The paint goes with the layer so its blend mode and color filter apply when the
                // layer is composited.
                target.setUseCompositingLayer(true, paintRef)
                target.setHasOverlappingRendering(true)
            }

            SelectionMode.isEqual(strategy, selection.third) -> {
                target.setUseCompositingLayer(false, paintRef)
                target.setHasOverlappingRendering(false)
            }

            else -> {
                target.setUseCompositingLayer(false, paintRef)
                target.setHasOverlappingRendering(true)
            }
        }
    }
}
