/*
 * Draws a thin horizontal divider colored from the link theme.
 */
package app.core

import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun LinkDivider(modifier: Modifier = Modifier) {
    // Only the modifier is caller-controlled; color and the half-dp thickness are fixed.
    Divider(
        modifier = modifier,
        color = LinkTheme.colors.divider,
        thickness = 0.5.dp
    )
}
