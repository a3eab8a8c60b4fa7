/*
 * Immutable entry settings: label, icon, colors, sizing, line limits, test tag and click handler,
 * with separate row and tile icon sizes.
 */
package app.core

import androidx.compose.ui.unit.Dp

class PrayerEntryItem(
    val label: String,
    val iconRes: Int,
    val elevation: Float,
    val weight: Float,
    val maxLines: Int,
    val minLines: Int,
    val testTag: String,
    val onClick: () -> Unit,
    val backgroundColorAttr: Int,
    val iconColorAttr: Int,
    val rowIconSize: Dp,
    val tileIconSize: Dp,
)
