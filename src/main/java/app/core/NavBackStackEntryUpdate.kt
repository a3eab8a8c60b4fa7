package app.core

/**
 * The previous and current [NavBackStackEntry]s.
 */
internal data class NavBackStackEntryUpdate(
    val previousBackStackEntry: NavBackStackEntry?,
    val currentBackStackEntry: NavBackStackEntry?
)
