/*
 * Wraps the platform call that derives a typeface from a base with a weight and italic flag.
 */
package app.core

internal object TypefaceFactory {
    fun create(
        typeface: android.graphics.Typeface,
        finalFontWeight: Int,
        finalFontStyle: Boolean
    ): android.graphics.Typeface = android.graphics.Typeface.create(typeface, finalFontWeight, finalFontStyle)
}
