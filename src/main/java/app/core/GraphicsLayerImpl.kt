/*
 * Declares what a graphics layer implementation provides: drawing into a Canvas, moving and
 * resizing, mapping offsets and rectangles, applying matrix transforms, and refreshing its display
 * list and properties.
 */
package app.core

interface GraphicsLayerImpl {
    fun draw(canvas: Canvas, parentLayer: LayerHandle)

    fun getUnderlyingMatrix(): LayerMatrix

    fun destroy()

    fun mapOffset(point: Long, inverse: Boolean): Long

    fun invertRect(rect: Rect, inverse: Boolean)

    fun invalidate()

    fun isInLayer(position: Long): Boolean

    fun move(position: Long)

    fun resize(size: Long)

    fun setDensityScope(scope: DensityScope)

    fun invertTransform(matrix: FloatArray)

    fun transform(matrix: FloatArray)

    fun updateDisplayList(drawBlock: Function2<Canvas, LayerHandle, Unit>, invalidateParentLayer: Function0<Unit>)

    fun updateLayerProperties()
}
