package app.core

import androidx.annotation.AttrRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter

/** Flat color values, and the colours and icons the app's theme gives its theme_* attributes. */
internal object ThemeColors {
    /**
     * Every value has alpha 0xFF, so all colors are fully opaque.
     */
    val color1 = Color4.fromArgb(0xFFFFFFFF)
    val color2 = Color4.fromArgb(0xFF14171D)
    val color3 = Color4.fromArgb(0xFFF5F6F8)
    val color4 = Color4.fromArgb(0xFF1B1E25)
    val color5 = Color4.fromArgb(0xFFF6F8FA)
    val color6 = Color4.fromArgb(0xFF21252C)
    val color7 = Color4.fromArgb(0xFFD8DEE4)
    val color8 = Color4.fromArgb(0xFF2B3039)
    val color9 = Color4.fromArgb(0xFFC0C8D2)
    val color10 = Color4.fromArgb(0xFF596171)
    val color11 = Color4.fromArgb(0xFF474E5A)
    val color12 = Color4.fromArgb(0xFF353A44)
    val color13 = Color4.fromArgb(0xFFC9CED8)
    /**
     * Same ARGB as color6. They are separate properties, so editing one leaves the other
     * unchanged.
     */
    val color14 = Color4.fromArgb(0xFF21252C)
    val color15 = Color4.fromArgb(0xFFFEF9DA)
    val color16 = Color4.fromArgb(0xFF302514)
    val color17 = Color4.fromArgb(0xFFF7870F)
    val color18 = Color4.fromArgb(0xFFC0123C)
    val color19 = Color4.fromArgb(0xFFF7F5FD)
    val color20 = Color4.fromArgb(0xFF1A1B2E)
    private val color21 = Color4.fromArgb(0xFF8D7FFA)
    val color22 = Color4.fromArgb(0xFF675DFF)
    val color23 = Color4.fromArgb(0xFF533AFD)
    val color24 = Color4.fromArgb(0xFFE6FFED)
    val color25 = Color4.fromArgb(0xFF16211F)
    val color26 = Color4.fromArgb(0xFF00D66F)
    val color27 = Color4.fromArgb(0xFF008545)
    val color28 = Color4.fromArgb(0xFF011E0F)

    /** The colour the theme gives [attrRes] (a theme_*_color attribute), see themeColor. */
    @Composable
    fun color(@AttrRes attrRes: Int): Color = themeColor(attrRes)

    /** The icon the theme gives [attrRes] (a theme_ic_* / *_icon attribute). */
    @Composable
    fun painter(@AttrRes attrRes: Int): Painter = themePainter(attrRes)
}

