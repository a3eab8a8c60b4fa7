package app.core

import android.content.Context
import androidx.compose.ui.graphics.Color

/**
 * The app's colours in the current theme, as the international donation's payment sheet is drawn with them (its light and
 * dark appearance both take the palette in force). Not the resource ids of [AppColors].
 */
data class AppColorPalette(
    val primary: Color,
    val onPrimary: Color,
    val background: Color,
    val divider: Color,
    val primaryText: Color,
    val secondaryText: Color,
    val tertiaryText: Color,
    val error: Color,
)

private val LightPalette = AppColorPalette(
    primary = Color(0xFF3A7BD5), onPrimary = Color.White, background = Color.White, divider = Color(0xFFE5E5E5),
    primaryText = Color(AlertStyle.primaryTextColor), secondaryText = Color(0xFF9B9B9B), tertiaryText = Color(0xFFBDBDBD),
    error = Color(0xFFE53935),
)

private val NightPalette = AppColorPalette(
    primary = Color(0xFF5B93E0), onPrimary = Color.White, background = Color(0xFF1C1C1E), divider = Color(0xFF3A3A3C),
    primaryText = Color(0xFFE5E5E7), secondaryText = Color(0xFF9B9B9B), tertiaryText = Color(0xFF6E6E73),
    error = Color(0xFFEF5350),
)

/** The palette of the theme in force (ThemeUtils' light or night mode). */
fun Context.getAppColors(): AppColorPalette = if (ThemeUtils.isLightMode) LightPalette else NightPalette
