/*
 * Renders a checkbox from the element's controller. Two of the controller's flows are collected as
 * Compose state, giving the checked value and a label resolved to text. A click calls F with the
 * negated current value.
 */
package app.core

import androidx.compose.runtime.Composable

@Composable
internal fun SaveForFutureUseCheckbox(
    enabled: Boolean,
    element: f0j,
    modifier: Modifier = Modifier,
) {
    val controller = element.b()
    val fieldValueState = controller.E().collectAsState()
    val labelState = controller.a().collectAsState()
    val checked = fieldValueState.value
    val label = labelState.value.resolve()

    SaveForFutureUseUI(
        modifier,
        "SAVE_FOR_FUTURE_CHECKBOX_TEST_TAG",
        checked,
        label,
        enabled,
    ) { controller.F(!fieldValueState.value) }
}
