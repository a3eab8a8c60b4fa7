/*
 * Shares one mutable 91-element float array through a JVM static field.
 */
package app.core

object CosineTable {
    @JvmField
    val table = FloatArray(91)
}
