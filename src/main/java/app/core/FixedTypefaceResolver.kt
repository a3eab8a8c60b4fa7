/*
 * Returns the one typeface given at construction for every weight, style and synthesis request.
 */
package app.core

import android.graphics.Typeface
import androidx.compose.ui.text.font.FontWeight

class FixedTypefaceResolver(private val typeface: Typeface) : TypefaceResolver {
    override fun resolve(fontWeight: FontWeight, fontStyle: Int, synthesis: Int): Typeface =
        typeface
}
