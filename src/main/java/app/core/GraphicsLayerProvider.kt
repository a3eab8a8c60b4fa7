/*
 * Passes layer requests to a delegate LayerHolder and records each layer handed out. When
 * releaseAll runs or the delegate changes, the recorded layers are given back through setLayer.
 */
package app.core

internal class GraphicsLayerProvider : LayerHolder {
    private var layerPool: LayerVector? = null

    var delegate: LayerHolder? = null

    set(value) {
        // Releasing first means the recorded layers go back to the old delegate, not the new one.
        releaseAll()
        field = value
    }

    override val layer: MapLayer
        get() {
            val delegate = delegate
            // Reading layer with no delegate fails this precondition.
            checkPreconditionNotNull(delegate) { "GraphicsContext not provided" }
            val result = delegate.layer
            layerPool?.add(result) ?: run {
                layerPool = LayerVectors.of(result)
            }
            return result
        }

    override fun setLayer(mapLayer: MapLayer) {
        delegate?.setLayer(mapLayer)
    }

    fun releaseAll() {
        layerPool?.run {
            for (i in 0 until size) {
                val layer = content[i] as MapLayer
                setLayer(layer)
            }
            clear()
        }
    }
}
