/*
 * Renders a string with Material Text, taking its color and style from AppTheme, so only the
 * modifier is left to the caller.
 */
package app.core

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun H4Text(
    text: String,
    modifier: Modifier = Modifier
) {
    Text(
        text = text,
        modifier = modifier,
        color = AppTheme.colors.i,
        style = AppTheme.typography.j
    )
}
