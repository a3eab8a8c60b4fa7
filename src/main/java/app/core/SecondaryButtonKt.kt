/*
 * Draws a full-width text button, 56 dp tall, with a transparent background whether enabled or
 * disabled. It uses the Link theme's button shape and button-label typography.
 */
package app.core

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ContentAlpha
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun SecondaryButton(
    modifier: Modifier = Modifier,
    enabled: Boolean,
    label: String,
    onClick: () -> Unit
) {
    TextButton(
        onClick = onClick,
        enabled = enabled,
        shape = LinkTheme.shapes.button,
        colors = ButtonDefaults.buttonColors(
            backgroundColor = Color.Transparent,
            disabledBackgroundColor = Color.Transparent
        ),

        modifier = modifier
            .fillMaxWidth()
            .height(
                56.dp
            )
    ) {
        // Because both backgrounds are transparent, only the label's alpha shows the disabled
        // state: ContentAlpha.disabled instead of ContentAlpha.high.
        Text(
            text = label,
            color = LinkTheme.colors.secondaryButtonLabel.copy(
                alpha = if (enabled) ContentAlpha.high else ContentAlpha.disabled
            ),
            style = LinkTheme.typography.buttonLabel
        )
    }
}
