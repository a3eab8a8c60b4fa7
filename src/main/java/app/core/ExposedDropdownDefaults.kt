/*
 * Builds the outlined text field color set for an exposed dropdown and fills in each color the
 * caller left out. Bit k (value 1 shl k) of defaultMask marks the (k+1)th color parameter as
 * omitted. For each set bit, the value is replaced by a theme color, a content color local, or an
 * earlier resolved color with a new alpha. The resolved values then go into a DefaultFieldColors.
 * When composition tracing is active, that construction is wrapped in a trace start and end pair.
 */
package app.core

object ExposedDropdownDefaults {
    fun outlinedTextFieldColors(
        textColor: Long,
        disabledTextColor: Long,
        cursorColor: Long,
        errorCursorColor: Long,
        focusedIndicatorColor: Long,
        unfocusedIndicatorColor: Long,
        disabledIndicatorColor: Long,
        errorIndicatorColor: Long,
        focusedLeadingIconColor: Long,
        unfocusedLeadingIconColor: Long,
        disabledLeadingIconColor: Long,
        errorLeadingIconColor: Long,
        focusedTrailingIconColor: Long,
        unfocusedTrailingIconColor: Long,
        disabledTrailingIconColor: Long,
        errorTrailingIconColor: Long,
        focusedLabelColor: Long,
        unfocusedLabelColor: Long,
        disabledLabelColor: Long,
        errorLabelColor: Long,
        focusedContainerColor: Long,
        unfocusedContainerColor: Long,
        composer: Composer?,
        changed: Int,
        changed1: Int,
        changed2: Int,
        defaultMask: Int,
    ): FieldColors {
        // With mask value 1, the text color is the current content color with the current alpha
        // local applied. The composer is cast to non-null here, so this default needs a composer.
        // Example: defaultMask = 3 sets values 1 and 2, so this color and the disabled text color
        // below are derived, while the other twenty colors keep their passed values.
        val textColor = if ((defaultMask and 1) != 0) Color3.copy((composer as Composer).consume(ContentLocals.color()).packedValue(), alpha = (composer.consume(AlphaLocals.alpha()) as Number).toFloat()) else textColor
        // This reads the resolved textColor above, not the parameter, so a caller-supplied text
        // color also decides this derived disabled shade.
        val disabledTextColor =
            if ((defaultMask and 2) != 0) Color3.copy(textColor, alpha = AlphaLevels.disabled(composer, 6)) else disabledTextColor
        val cursorColor = if ((defaultMask and 4) != 0) Color3.Companion2.emptyColor() else cursorColor
        val errorCursorColor = if ((defaultMask and 8) != 0) ThemeAccess.colors(composer, 6).primary() else errorCursorColor
        val focusedIndicatorColor = if ((defaultMask and 16) != 0) ThemeAccess.colors(composer, 6).error() else focusedIndicatorColor
        val unfocusedIndicatorColor = if ((defaultMask and 32) != 0) Color3.copy(ThemeAccess.colors(composer, 6).primary(), alpha = AlphaLevels.high(composer, 6)) else unfocusedIndicatorColor
        val disabledIndicatorColor = if ((defaultMask and 64) != 0) Color3.copy(ThemeAccess.colors(composer, 6).onSurface(), alpha = AlphaLevels.disabled(composer, 6)) else disabledIndicatorColor
        // This is derived from the already resolved disabled indicator color. Each dependent
        // default must stay below the value it copies.
        val errorIndicatorColor = if ((defaultMask and 128) != 0) Color3.copy(disabledIndicatorColor, alpha = AlphaLevels.disabled(composer, 6)) else errorIndicatorColor
        val focusedLeadingIconColor = if ((defaultMask and 256) != 0) ThemeAccess.colors(composer, 6).error() else focusedLeadingIconColor
        val unfocusedLeadingIconColor = if ((defaultMask and 512) != 0) Color3.copy(ThemeAccess.colors(composer, 6).onSurface(), alpha = 0.54f) else unfocusedLeadingIconColor
        val disabledLeadingIconColor = if ((defaultMask and 1024) != 0) Color3.copy(unfocusedLeadingIconColor, alpha = AlphaLevels.disabled(composer, 6)) else disabledLeadingIconColor
        // Reuses the resolved unfocused leading icon color as it is, with no alpha change.
        val errorLeadingIconColor = if ((defaultMask and 2048) != 0) unfocusedLeadingIconColor else errorLeadingIconColor
        val focusedTrailingIconColor = if ((defaultMask and 4096) != 0) Color3.copy(ThemeAccess.colors(composer, 6).onSurface(), alpha = 0.54f) else focusedTrailingIconColor
        val unfocusedTrailingIconColor = if ((defaultMask and 8192) != 0) Color3.copy(ThemeAccess.colors(composer, 6).primary(), alpha = AlphaLevels.high(composer, 6)) else unfocusedTrailingIconColor
        val disabledTrailingIconColor = if ((defaultMask and 16384) != 0) Color3.copy(focusedTrailingIconColor, alpha = AlphaLevels.disabled(composer, 6)) else disabledTrailingIconColor
        val errorTrailingIconColor = if ((defaultMask and 32768) != 0) ThemeAccess.colors(composer, 6).error() else errorTrailingIconColor
        val focusedLabelColor = if ((defaultMask and 65536) != 0) Color3.copy(ThemeAccess.colors(composer, 6).primary(), alpha = AlphaLevels.high(composer, 6)) else focusedLabelColor
        val unfocusedLabelColor = if ((defaultMask and 131072) != 0) Color3.copy(ThemeAccess.colors(composer, 6).onSurface(), alpha = AlphaLevels.medium(composer, 6)) else unfocusedLabelColor
        val disabledLabelColor = if ((defaultMask and 262144) != 0) Color3.copy(unfocusedLabelColor, alpha = AlphaLevels.disabled(composer, 6)) else disabledLabelColor
        val errorLabelColor = if ((defaultMask and 524288) != 0) ThemeAccess.colors(composer, 6).error() else errorLabelColor
        val focusedContainerColor = if ((defaultMask and 1048576) != 0) Color3.copy(ThemeAccess.colors(composer, 6).onSurface(), alpha = AlphaLevels.medium(composer, 6)) else focusedContainerColor
        // Mask value 2097152 is bit 21, the last color parameter. It takes the resolved focused
        // container color at disabled alpha.
        val unfocusedContainerColor = if ((defaultMask and 2097152) != 0) Color3.copy(focusedContainerColor, alpha = AlphaLevels.disabled(composer, 6)) else unfocusedContainerColor
        // Tracing starts only after every default is resolved. The changed and changed1 flags are
        // passed on to the trace call and nowhere else.
        if (CompositionTracing.isActive()) {
            CompositionTracing.start(1162641182, changed, changed1, "androidx.compose.material.ExposedDropdownMenuDefaults.outlinedTextFieldColors (ExposedDropdownMenu.kt:417)")
        }
        // Arguments are passed by position, so their order must match the DefaultFieldColors
        // constructor rather than this method's parameter list. The cursor color goes in the
        // sixteenth slot and the last slot is null.
        val colors =
            DefaultFieldColors(
                textColor,
                disabledTextColor,
                errorCursorColor,
                focusedIndicatorColor,
                unfocusedIndicatorColor,
                disabledIndicatorColor,
                focusedLeadingIconColor,
                errorIndicatorColor,
                unfocusedLeadingIconColor,
                disabledLeadingIconColor,
                errorLeadingIconColor,
                focusedTrailingIconColor,
                unfocusedTrailingIconColor,
                disabledTrailingIconColor,
                errorTrailingIconColor,
                cursorColor,
                focusedLabelColor,
                unfocusedLabelColor,
                disabledLabelColor,
                errorLabelColor,
                focusedContainerColor,
                unfocusedContainerColor,
                null,
            )
        // Closes the trace section opened above. The isActive check is repeated here so that start
        // and end stay paired while tracing is on.
        if (CompositionTracing.isActive()) {
            CompositionTracing.end()
        }
        return colors
    }
}
