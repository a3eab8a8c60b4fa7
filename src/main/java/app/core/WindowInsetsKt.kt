package app.core

import androidx.compose.runtime.Composable

/**
 * One shared instance with every side zero. It uses the integer form; floatInsets gives zero for
 * any Dp side left out.
 */
public val ZeroInsets: WindowInsets = IntFixedInsets(0, 0, 0, 0)

/**
 * Creates a [WindowInsets] with fixed values for [left], [top], [right], and [bottom].
 */
public fun insets(
  left: Int,
  top: Int,
  right: Int,
  bottom: Int,
): WindowInsets = IntFixedInsets(
      left = left,
      top = top,
      right = right,
      bottom = bottom,
    )

/**
 * Creates a [WindowInsets] with fixed values for [left], [top], [right], and [bottom].
 */
public fun floatInsets(
  left: Dp = 0.dp,
  top: Dp = 0.dp,
  right: Dp = 0.dp,
  bottom: Dp = 0.dp,
): WindowInsets = FixedInsets(
      left = left,
      top = top,
      right = right,
      bottom = bottom,
    )

/**
 * Create a [LayoutPadding] value based on this [WindowInsets] and the current
 * [LocalDensity].
 */
@Composable
public fun WindowInsets.asPaddingValues(): LayoutPadding = InsetsPaddingValues(
      insets = this,
      density = LocalDensity.current,
    )

/**
 * Create a [LayoutPadding] value based on this [WindowInsets] and [density].
 */
public fun WindowInsets.asPaddingValues(density: Density): LayoutPadding = InsetsPaddingValues(insets = this, density)

/**
 * Creates a [SizeDifference] of this [WindowInsets] and [insets].
 */
public infix fun WindowInsets.combineInsets(insets: WindowInsets): WindowInsets = SizeDifference(this, insets)

/**
 * Returns a [WindowInsets] limited to the given [sides] of this [WindowInsets].
 */
public fun WindowInsets.only(
  sides: WindowInsetsSides,
): WindowInsets = SidesInsets(
      insets = this,
      sides = sides,
    )

/**
 * Creates an [IntersectInsets] of this [WindowInsets] and [insets].
 */
public infix fun WindowInsets.intersectInsets(insets: WindowInsets): WindowInsets = IntersectInsets(this, insets)
