package app.core

/**
 * Its companion object gives a shape scope without needing an instance.
 */
interface ShapeDefaults {
    companion object {
        fun shape(): ShapeScope = EmptyCoroutineScope
    }
}
