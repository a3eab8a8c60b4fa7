/*
 * Wraps Compose content in BaseTheme with the default tap-to-add colors and typography, and
 * exposes the given TapToAddConfig to descendants. It also builds a Stripe Terminal tap-to-pay UX
 * configuration that follows the system dark mode and uses tapToAddPrimary as its primary color.
 */
package app.core

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import com.stripe.stripeterminal.external.models.TapToPayUxConfiguration

/**
 * Opaque ARGB color; toArgb converts it to the Int form the Stripe configuration expects.
 */
private val tapToAddPrimary = Color(0xFF007AFF)

@Composable
fun TapToAddTheme(
    modifier: TapToAddConfig,
    content: @Composable () -> Unit,
) {
    val theme = TapToAddThemeDefaults
    BaseTheme(
        colorScheme = theme.colorScheme(),
        typography = theme.typography(),
    ) {
        TapToAddThemeBody(
            modifier = modifier,
            content = content,
        )
    }
}

@Composable
private fun TapToAddThemeBody(
    modifier: TapToAddConfig,
    content: @Composable () -> Unit,
) {
    // Descendants read the config through LocalTapToAddConfig rather than receiving it as a
    // parameter.
    CompositionLocalProvider(LocalTapToAddConfig provides modifier) {
        content()
    }
}

fun createUxConfiguration(): TapToPayUxConfiguration {
    val colors =
        TapToPayUxConfiguration.ColorScheme.Builder()
            .primary(
                TapToPayUxConfiguration.Color.Value(tapToAddPrimary.toArgb()),
            ).build()
    return TapToPayUxConfiguration.Builder()
        .darkMode(TapToPayUxConfiguration.DarkMode.SYSTEM)
        .colors(colors)
        .build()
}
