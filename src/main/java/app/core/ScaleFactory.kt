/*
 * Creates a DensityScale from a density and a font scale, which defaults to 1.
 */
package app.core

internal fun ScaleFactory(density: Float, fontScale: Float = 1.0f): Lifecycle {
    return DensityScale(density, fontScale)
}
