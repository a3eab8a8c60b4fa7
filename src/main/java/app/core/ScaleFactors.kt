/*
 * Builds one Scale from 1.0f and 1.0f when the object loads and shares that instance.
 */
package app.core

object ScaleFactors {
    @JvmStatic
    val unitScale: Scale = createScale(1.0f, 1.0f)
}
