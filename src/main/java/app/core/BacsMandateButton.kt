/*
 * Draws a mandate action button whose look is chosen by the button type. The primary type
 * delegates to PrimaryButton, while the secondary type is a themed text button with a custom label
 * style.
 */
package app.core

import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

@Composable
internal fun BacsMandateButton(type: BacsMandateButtonType, label: String, onClick: () -> Unit) {
    when (type) {
        BacsMandateButtonType.Primary -> {
            PrimaryButton(
                text = label,
                isEnabled = true,
                onClick = onClick,
            )
        }
        BacsMandateButtonType.Secondary -> {
            // The label color is set from the same colors.j() value used as contentColor below, so
            // text and button content stay in one color.
            val textStyle = MaterialTheme.themeTypography.textStyle()
                .copy(color = MaterialTheme.colors.j())
            TextButton(
                onClick = onClick,
                modifier = Modifier.h(),
                shape = MaterialTheme.shapes.e(),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = Color.i(),
                    contentColor = MaterialTheme.colors.j(),
                ),
            ) {
                Text(
                    text = label,
                    style = textStyle,
                )
            }
        }
    }
}
