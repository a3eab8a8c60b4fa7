package app.core

import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.isUnspecified

/**
 * @property width the width of the text inline content placeholder, it must not be
 * [TextUnit.Unspecified].
 * @property height the height of the text inline content placeholder, it must not be
 * [TextUnit.Unspecified].
 * @property placeholderVerticalAlign how the placeholder should be aligned vertically with its
 * surrounding text
 */
data class Placeholder7(
    val width: TextUnit,
    val height: TextUnit,
    val placeholderVerticalAlign: PlaceholderVerticalAlign
) {
    /**
     * The checks run in the constructor, so copy() with an unspecified width or height also throws
     * IllegalArgumentException.
     */
    init {
        require(!width.isUnspecified) { "width cannot be TextUnit.Unspecified" }
        require(!height.isUnspecified) { "height cannot be TextUnit.Unspecified" }
    }
}
