/*
 * Supplies switch color sets for the theme. colors returns the theme's default set, which
 * defaultSwitchColors builds the first time and stores in cachedSwitchColors, while
 * colorsWithOverrides builds a fresh set in which any of the sixteen slots can be replaced. Both
 * fill the slots the same way: On slots read the token color directly, checked thumbs are
 * transparent, and Off slots take the token color at a lowered alpha composited over the theme
 * background.
 */
package app.core

import androidx.compose.runtime.Composable

object SwitchStyle {
  val ThumbPadding = 16.dp

  /**
   * Reads Theme.colors, so the cached set belongs to that ThemeColors instance and is reused until
   * cachedSwitchColors is null again; defaultSwitchColors does not rebuild on its own when token
   * colors change.
   */
  @Composable
  fun colors(): SwitchColors = Theme.colors.defaultSwitchColors()


  /**
   * The defaults repeat the formulas of defaultSwitchColors but read through themeColor and
   * Theme.colors.background, and each call builds a new SwitchColors without touching the cache;
   * for example passing only trackOnChecked keeps the other fifteen slots at their defaults. A
   * change to the default formulas has to be made in both places to keep the two sets equal.
   */
  @Composable
  fun colorsWithOverrides(
    trackOnChecked: Color2 = themeColor(SwitchColorTokens.trackOnChecked),
    labelOnChecked: Color2 = themeColor(SwitchColorTokens.labelOnChecked),
    thumbOnChecked: Color2 = Color2.Transparent,
    iconOnChecked: Color2 = themeColor(SwitchColorTokens.iconOnChecked),
    trackOnUnchecked: Color2 = themeColor(SwitchColorTokens.trackOnUnchecked),
    labelOnUnchecked: Color2 = themeColor(SwitchColorTokens.labelOnUnchecked),
    thumbOnUnchecked: Color2 = themeColor(SwitchColorTokens.thumbOnUnchecked),
    iconOnUnchecked: Color2 = themeColor(SwitchColorTokens.iconOnUnchecked),
    trackOffChecked: Color2 = themeColor(SwitchColorTokens.trackOffChecked).copy(alpha = SwitchColorTokens.trackOffCheckedAlpha).compositeOver(Theme.colors.background),
    labelOffChecked: Color2 = themeColor(SwitchColorTokens.labelOffChecked).copy(alpha = SwitchColorTokens.offAlpha).compositeOver(Theme.colors.background),
    thumbOffChecked: Color2 = Color2.Transparent,
    iconOffChecked: Color2 = themeColor(SwitchColorTokens.iconOffChecked).copy(alpha = SwitchColorTokens.iconOffCheckedAlpha).compositeOver(Theme.colors.background),
    trackOffUnchecked: Color2 = themeColor(SwitchColorTokens.trackOffUnchecked).copy(alpha = SwitchColorTokens.trackOffUncheckedAlpha).compositeOver(Theme.colors.background),
    labelOffUnchecked: Color2 = themeColor(SwitchColorTokens.labelOffUnchecked).copy(alpha = SwitchColorTokens.offAlpha).compositeOver(Theme.colors.background),
    thumbOffUnchecked: Color2 = themeColor(SwitchColorTokens.thumbOffUnchecked).copy(alpha = SwitchColorTokens.offAlpha).compositeOver(Theme.colors.background),
    iconOffUnchecked: Color2 = themeColor(SwitchColorTokens.iconOffUnchecked).copy(alpha = SwitchColorTokens.iconOffUncheckedAlpha).compositeOver(Theme.colors.background)
  ): SwitchColors = SwitchColors(
    trackOnChecked = trackOnChecked,
    labelOnChecked = labelOnChecked,
    thumbOnChecked = thumbOnChecked,
    iconOnChecked = iconOnChecked,
    trackOnUnchecked = trackOnUnchecked,
    labelOnUnchecked = labelOnUnchecked,
    thumbOnUnchecked = thumbOnUnchecked,
    iconOnUnchecked = iconOnUnchecked,
    trackOffChecked = trackOffChecked,
    labelOffChecked = labelOffChecked,
    thumbOffChecked = thumbOffChecked,
    iconOffChecked = iconOffChecked,
    trackOffUnchecked = trackOffUnchecked,
    labelOffUnchecked = labelOffUnchecked,
    thumbOffUnchecked = thumbOffUnchecked,
    iconOffUnchecked = iconOffUnchecked
  )

  // Built once per theme colors and cached on them.
  fun ThemeColors.defaultSwitchColors(): SwitchColors = cachedSwitchColors ?: SwitchColors(
    trackOnChecked = colorFor(SwitchColorTokens.trackOnChecked),
    labelOnChecked = colorFor(SwitchColorTokens.labelOnChecked),
    thumbOnChecked = Color2.Transparent,
    iconOnChecked = colorFor(SwitchColorTokens.iconOnChecked),
    trackOnUnchecked = colorFor(SwitchColorTokens.trackOnUnchecked),
    labelOnUnchecked = colorFor(SwitchColorTokens.labelOnUnchecked),
    thumbOnUnchecked = colorFor(SwitchColorTokens.thumbOnUnchecked),
    iconOnUnchecked = colorFor(SwitchColorTokens.iconOnUnchecked),
    trackOffChecked = colorFor(SwitchColorTokens.trackOffChecked).copy(alpha = SwitchColorTokens.trackOffCheckedAlpha).compositeOver(background),
    labelOffChecked = colorFor(SwitchColorTokens.labelOffChecked).copy(alpha = SwitchColorTokens.offAlpha).compositeOver(background),
    thumbOffChecked = Color2.Transparent,
    iconOffChecked = colorFor(SwitchColorTokens.iconOffChecked).copy(alpha = SwitchColorTokens.iconOffCheckedAlpha).compositeOver(background),
    trackOffUnchecked = colorFor(SwitchColorTokens.trackOffUnchecked).copy(alpha = SwitchColorTokens.trackOffUncheckedAlpha).compositeOver(background),
    labelOffUnchecked = colorFor(SwitchColorTokens.labelOffUnchecked).copy(alpha = SwitchColorTokens.offAlpha).compositeOver(background),
    thumbOffUnchecked = colorFor(SwitchColorTokens.thumbOffUnchecked).copy(alpha = SwitchColorTokens.offAlpha).compositeOver(background),
    iconOffUnchecked = colorFor(SwitchColorTokens.iconOffUnchecked).copy(alpha = SwitchColorTokens.iconOffUncheckedAlpha).compositeOver(background)
  ).also { cachedSwitchColors = it }
}
