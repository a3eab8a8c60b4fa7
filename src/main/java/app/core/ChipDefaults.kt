/*
 * Holds fixed chip styling roles. Label and icon roles chain through one another, so the enabled,
 * focus, hover and pressed label and icon roles all resolve to ColorRole.OnPrimary, and the
 * disabled ones to ColorRole.OnSurface.
 */
package app.core

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

internal object ChipDefaults {
  /** Default container color role. */
  val primaryRole: ColorRole = ColorRole.Primary

  val containerElevation: Dp = ElevationLevels.base

  /** Default container height. */
  val containerHeight: Dp = 40.0.dp

  /** Default shape. */
  val shape: ShapeRole = ShapeRole.CornerFull

  /**
   * Changing this also changes disabledLabelRole and disabledIconRole, which copy it.
   */
  val disabledContainerRole: ColorRole = ColorRole.OnSurface

  val disabledContainerElevation: Dp = ElevationLevels.base

  val disabledLabelRole: ColorRole = disabledContainerRole

  val focusContainerElevation: Dp = ElevationLevels.base

  /**
   * Every non-disabled label and icon role below copies this value.
   */
  val focusLabelRole: ColorRole = ColorRole.OnPrimary

  /**
   * Hover is the only state whose container elevation is not ElevationLevels.base.
   */
  val hoverContainerElevation: Dp = ElevationLevels.raised

  val hoverLabelRole: ColorRole = focusLabelRole

  val labelRole: ColorRole = hoverLabelRole

  val labelTypography: TypographyRole = TypographyRole.LabelLarge

  val pressedContainerElevation: Dp = ElevationLevels.base

  val pressedLabelRole: ColorRole = labelRole

  val disabledIconRole: ColorRole = disabledLabelRole

  val focusIconRole: ColorRole = pressedLabelRole

  val hoverIconRole: ColorRole = focusIconRole

  val iconRole: ColorRole = hoverIconRole

  /** Default icon size. */
  val iconSize = 18.dp

  val pressedIconRole: ColorRole = iconRole
}
