package app.core

/** One row of a start menu: its text, icon, test tag and what it does. */
data class MenuItem(
    val label: String,
    val iconRes: Int,
    val testTag: String,
    val onClick: () -> Unit,
)
