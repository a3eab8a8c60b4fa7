package app.core

interface PagerSpacing {
    fun Lifecycle.measureSpacing(availableSpace: kotlin.Int, pageSpacing: kotlin.Int): kotlin.Int

    object FullSpacing : PagerSpacing {
        /**
         * Ignores pageSpacing and returns the whole available space.
         */
        override fun Lifecycle.measureSpacing(availableSpace: kotlin.Int, pageSpacing: kotlin.Int): kotlin.Int = availableSpace
    }
}
