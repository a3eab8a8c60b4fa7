/*
 * Immutable Compose colors for the border, background and placeholder states; as a data class, it
 * compares by value.
 */
package app.core
import androidx.compose.ui.graphics.Color

data class OTPElementColors(
    val selectedBorder: Color,
    val placeholder: Color,
    val background: Color,
    val selectedBackground: Color,
    val unselectedBorder: Color,
)
