/*
 * Routes back handlers to exactly one of two dispatchers, preferring NavigationEventDispatcher
 * when it is present and falling back to OnBackPressedDispatcher otherwise. The init check
 * guarantees at least one is non-null, so the checkNotNull calls in the else branches cannot fail.
 * Because the choice depends only on the constructor values, addHandler and removeHandler always
 * pick the same path for a given instance.
 */
package app.core

internal class DualBackDispatcher(
    val navigationEventDispatcher: NavigationEventDispatcher?,
    val onBackPressedDispatcher: OnBackPressedDispatcher?
) {

    init {
        require(navigationEventDispatcher != null || onBackPressedDispatcher != null) {
            "At least one dispatcher (NavigationEventDispatcher or OnBackPressedDispatcher) " +
                "must be non-null."
        }
    }

    fun addHandler(handler: BackHandler) {
        if (navigationEventDispatcher != null) {
            navigationEventDispatcher.addHandler(handler.navigationHandler())
        } else {
            checkNotNull(onBackPressedDispatcher) { "Unreachable" }.addCallback(
                handler.onBackPressedCallback()
            )
        }
    }

    fun removeHandler(handler: BackHandler) {
        if (navigationEventDispatcher != null) {
            // Removal goes through the handler's own navigation handler rather than through the
            // dispatcher.
            handler.navigationHandler().remove()
        } else {
            checkNotNull(onBackPressedDispatcher) { "Unreachable" }
            handler.onBackPressedCallback().remove()
        }
    }
}
