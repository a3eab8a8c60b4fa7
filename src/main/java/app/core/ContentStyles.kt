/*
 * Picks a ripple style and an effective content color from the content color's luminance and
 * whether the theme is light.
 */
package app.core

internal object ContentStyles {

  internal fun getTintStyle(
    contentColor: Long,
    lightTheme: Boolean
  ): TintStyle {
    return if (!lightTheme) {
      RippleDefaults.focusRippleSize
    } else {
      // Only a light theme reaches this check: luminance above 0.5 picks the pressed size, and 0.5
      // or below picks the hover size.
      if (ColorKt.luminance(contentColor) > 0.5) {
        RippleDefaults.pressedRippleSize
      } else {
        RippleDefaults.hoverRippleSize
      }
    }
  }

  internal fun getEffectiveColor(contentColor: Long, lightTheme: Boolean): Long {
    val luminance = ColorKt.luminance(contentColor)

    // Only a dark theme with luminance under 0.5 switches to white; for example, luminance 0.2
    // with lightTheme false gives white.
    return if (!lightTheme && luminance < 0.5) {
      Color2.Companion.white()
    } else {
      contentColor
    }
  }
}
