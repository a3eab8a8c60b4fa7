/*
 * Builds the bottom sheet's surface styling, a shape rounded only at the top plus background and
 * border colours, remembered once per composition.
 */
package app.core

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Remembers the surface styling of a bottom sheet. */
@Composable
internal fun rememberBottomSheetLayoutInfo(
    cornerRadius: Dp = ThemeDefaults.shapes.cornerRadius.dp,
    backgroundColor: Color = ThemeDefaults.colors.background,
    borderColor: Color = BorderDefaults.color,
): BottomSheetLayoutInfo = remember {
    // remember has no keys, so arguments passed on later recompositions are ignored and the first
    // values stay.
    BottomSheetLayoutInfo(
        cornerShape = bottomSheetCornerShape(cornerRadius),
        backgroundColor = backgroundColor,
        borderColor = borderColor,
        )
}


/**
 * Only the top corners are rounded; the bottom corners keep RoundedCornerShape's zero default.
 */
internal fun bottomSheetCornerShape(cornerRadius: Dp): RoundedCornerShape =
    RoundedCornerShape(
        topStart = cornerRadius,
        topEnd = cornerRadius,
    )
