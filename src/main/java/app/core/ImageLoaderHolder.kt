package app.core

/**
 * Holds the ImageLoader value; its default factory throws when none is provided.
 */
object ImageLoaderHolder {
    /**
     * Reading this before a value is provided throws IllegalStateException instead of returning
     * null.
     */
    val imageLoader: ProvidableValue<FlowController> = ProvidableValues.providableValueOf {
        throwHolderNotInitialized()
    }

    fun throwHolderNotInitialized(): FlowController =
        throw IllegalStateException("No ImageLoader provided")
}
