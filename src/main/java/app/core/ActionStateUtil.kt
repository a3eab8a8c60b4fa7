/*
 * Runs a block on the current item of the state's latest value and returns quietly when that item
 * is null; useCurrentItem only delegates.
 */
package app.core

internal fun ActionState.useCurrentItem(block: ActionStateValue.Item.() -> Unit) {
    useCurrentItemOrSkip(block)
}

internal fun ActionState.useCurrentItemOrSkip(block: ActionStateValue.Item.() -> Unit) {
    (stateFlow.value as ActionStateValue).current().item()?.block() ?: return
}
