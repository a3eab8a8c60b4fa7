/*
 * Keeps a back-stack entry's saved state in a BackStackEntryStateHolder, built either from a live
 * DialogScope or from a restored Bundle. Later it rebuilds a DialogScope from that state. The
 * read-only properties all forward to the holder, and createEntry sets a class loader on the
 * arguments before passing them on.
 */
package app.core

import android.os.Bundle
import androidx.lifecycle.Lifecycle

class BackStackEntryState {

    val stateHolder: BackStackEntryStateHolder

    constructor(entry: DialogScope) {
        stateHolder = BackStackEntryStateHolder(entry, entry.host.viewModelStoreOwner)
    }

    constructor(state: Bundle) {
        // The loader is set before the holder reads the bundle, so classes stored in it resolve
        // through this class's loader.
        state.classLoader = BackStackEntryState::class.java.classLoader
        stateHolder = BackStackEntryStateHolder(state)
    }

    val arguments : Bundle?
        get() = stateHolder.arguments

    val entryId: Int
        get() = stateHolder.entryId

    val route: String
        get() = stateHolder.route

    fun createEntry(
        context: AppContextHelper,
        destination: NavigationDestination,
        hostLifecycleState: Lifecycle.State,
        viewModel: BackStackViewModelStore?): DialogScope {
        return stateHolder.createEntry(context, destination, arguments?.let { attachClassLoader(it, context) }, hostLifecycleState, viewModel)
    }

    fun attachClassLoader(args: Bundle, context: AppContextHelper): Bundle = args.apply {
        // This changes the given bundle and returns it. If context.context is null, the loader is
        // set to null.
        classLoader = context.context?.classLoader
    }

    val savedState: Bundle?
        get() = stateHolder.savedState
}
