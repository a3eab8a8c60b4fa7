/*
 * Groups the named colors of one palette into a single immutable value, so a whole palette can be
 * passed, compared or copied with changes.
 */
package app.core

import androidx.compose.ui.graphics.Color

/**
 * Equality and copy cover all twenty color fields.
 */
internal data class FinancialConnectionsColors(
    val background: Color,
    val backgroundSecondary: Color,
    val backgroundHighlighted: Color,
    val textDefault: Color,
    val textSubdued: Color,
    val textCritical: Color,
    val icon: Color,
    val borderNeutral: Color,
    val spinnerNeutral: Color,
    val warningLight: Color,
    val warning: Color,
    val primary: Color,
    val primaryAccent: Color,
    val textAction: Color,
    val textFieldFocused: Color,
    val logo: Color,
    val iconTint: Color,
    val iconBackground: Color,
    val spinner: Color,
    val border: Color,
)
