package app.core

/**
 * Holds a mutable scale, starting at 1, which setScale changes and velocity reports back.
 */
class MutableFloatContext : FloatContextElement {
    private val scaleState = floatStateOf(1f)

    fun setScale(scale: Float) {
        scaleState.current = scale
    }

    override val velocity: Float
        get() = scaleState.current
}
