package app.core

interface Measurable : IntrinsicMeasurable {

    /**
     * Constraints arrive packed into a single Long.
     */
    fun measure(constraints: Long): Placeable
}
