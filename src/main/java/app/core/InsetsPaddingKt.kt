/*
 * Builds padding modifiers for the IME, navigation bars, status bars and system bars. Each public
 * function passes insetsPadding an inspector block and a function that picks one inset set from an
 * InsetsHolder. insetsPadding then chains an InsetsPaddingElement onto the receiver. The naming
 * block is only built when InspectorDebug is enabled.
 */
package app.core

internal fun Modifier2.imePadding(): Modifier2 =
    this.insetsPadding(
        if (InspectorDebug.isEnabled()) {
            { name = "imePadding" }
        } else {
            // When debugging is disabled, no name is recorded for the modifier.
            InspectorDebug.noInspectorInfo()
        },
        ::imeInsetsOf,
    )

private fun imeInsetsOf(v: InsetsHolder): InsetsValues = v.ime()

internal fun Modifier2.navigationBarsPadding(): Modifier2 =
    this.insetsPadding(
        if (InspectorDebug.isEnabled()) {
            { name = "navigationBarsPadding" }
        } else {
            InspectorDebug.noInspectorInfo()
        },
        ::navigationBarInsetsOf,
    )

private fun navigationBarInsetsOf(v: InsetsHolder): InsetsValues = v.navigationBars()

internal fun Modifier2.statusBarsPadding(): Modifier2 =
    this.insetsPadding(
        if (InspectorDebug.isEnabled()) {
            { name = "statusBarsPadding" }
        } else {
            InspectorDebug.noInspectorInfo()
        },
        ::statusBarInsetsOf,
    )

private fun statusBarInsetsOf(v: InsetsHolder): InsetsValues = v.statusBars()

internal fun Modifier2.systemBarsPadding(): Modifier2 =
    this.insetsPadding(
        if (InspectorDebug.isEnabled()) {
            { name = "systemBarsPadding" }
        } else {
            InspectorDebug.noInspectorInfo()
        },
        ::systemBarInsetsOf,
    )

private fun systemBarInsetsOf(v: InsetsHolder): InsetsValues = v.systemBars()

/**
 * Because of then, the receiver's existing modifiers stay ahead of the new element, which holds
 * insetsCalculation.
 */
internal fun Modifier2.insetsPadding(
    inspectorInfo: (StateHolder3.() -> Unit),
    insetsCalculation: (InsetsHolder) -> InsetsValues,
): Modifier2 =
    this.then(InsetsPaddingElement(inspectorInfo, insetsCalculation))
