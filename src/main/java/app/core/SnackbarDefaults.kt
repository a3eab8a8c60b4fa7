/*
 * Supplies snackbar colors derived from the current MaterialTheme; both getters are read-only
 * composables that only read theme values.
 */
package app.core

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver

/**
 * Defaults used by [Snackbar].
 */
object SnackbarDefaults {
    /**
     * onSurface with `0.8` alpha, composited over surface.
     */
    val backgroundColor: Color
        @Composable @ReadOnlyComposable
        get() = MaterialTheme.colors.onSurface.copy(alpha = 0.8f).compositeOver(
            MaterialTheme.colors.surface
        )

    val primaryActionColor: Color
        @Composable @ReadOnlyComposable get() {
            val colors = MaterialTheme.colors
            // Light themes blend surface at 60% alpha over primary; dark themes use primaryVariant
            // unchanged.
            return if (colors.isLight) {
                colors.surface.copy(alpha = 0.6f).compositeOver(colors.primary)
            } else {
                colors.primaryVariant
            }
        }
}
