package app.core

/** One row of an action menu sheet: its text, test tag, whether it destroys something, and what it does. */
data class ActionMenuItem(
    val label: String,
    val testTag: String,
    val destructive: Boolean = false,
    val onClick: () -> Unit,
) {
    val isDestructive: Boolean get() = destructive
}
