package app.core
import androidx.lifecycle.ViewModelStore

/**
 * Provides the [ViewModelStore] of a back stack entry.
 */
interface BackStackEntryProvider {
    /**
     * Returns the [ViewModelStore] for the back stack entry with the given [backStackEntryId].
     */
    fun getBackStackEntry(backStackEntryId: String): ViewModelStore
}
