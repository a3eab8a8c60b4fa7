package app.core

/**
 * Its companion object gives a shape scope without needing an instance.
 */
interface ShapeDefaults {
    companion object {
        fun shape(): ShapeScope = EmptyCoroutineScope

        /** Corner radius (dp) of fields and cards, as the payment sheet draws them. */
        const val cornerRadius: Float = 12f

        /** Corner radius (dp) of the primary (pay) button. */
        const val buttonCornerRadius: Float = 24f
    }
}

/** What [ShapeDefaults.shape] hands out: a scope with no shapes of its own. */
interface ShapeScope

object EmptyCoroutineScope : ShapeScope
