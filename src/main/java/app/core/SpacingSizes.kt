/*
 * Shared spacing values, converted from 12 and 16 through DimensionConverter.
 */
package app.core

object SpacingSizes {
    val SPACING_SMALL: Float = DimensionConverter.fromInt(12)

    val SPACING_MEDIUM: Float = DimensionConverter.fromInt(16)
}
