package app.core

import androidx.collection.MutableScatterSet
import androidx.collection.mutableScatterSetOf
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.saveable.SaveableStateRegistry
import androidx.compose.runtime.saveable.Saver

/**
 * A [SaveableStateRegistry] implementation that wraps another registry and, when saving, drops the held state of
 * keys whose content has left the composition.
 */
internal class SaveableStateRegistryWrapper(
    val wrappedRegistry: SaveableStateRegistry,
    val wrappedHolder: KeyedComposable
) : SaveableStateRegistry, KeyedComposable {
    /**
     * Keys whose content has left the composition. StateProviderDisposable adds a key, compose
     * removes it when the key comes back, and performSave reads the set.
     */
    val savedStates: MutableScatterSet<Any> = mutableScatterSetOf()

    /**
     * Creates a wrapper around a new registry built from [restoredValues] that checks values against [parentRegistry].
     */
    constructor(
        parentRegistry: SaveableStateRegistry?,
        restoredValues: Map<String, List<Any?>>?,
        wrappedHolder: KeyedComposable
    ) : this(
        wrappedRegistry = SaveableStateRegistry(
            restoredValues = restoredValues,
            canBeSaved = { value -> canSaveValue(parentRegistry, value) }
        ),
        wrappedHolder = wrappedHolder
    )

    /**
     * This forwards straight to the holder without touching savedStates, so a disposed key can
     * stay in the set and be disposed again on the next save.
     */
    override fun dispose(key: Any) = wrappedHolder.dispose(key)

    override fun canBeSaved(value: Any): Boolean = wrappedRegistry.canBeSaved(value)

    override fun registerProvider(key: String, valueProvider: () -> Any?): SaveableStateRegistry.Entry {
        return wrappedRegistry.registerProvider(key, valueProvider)
    }

    @Composable
    override fun compose(key: Any, content: @Composable () -> Unit) {
        wrappedHolder.compose(key, content)
        // Keyed on key, so a key that comes back before the next save is taken out of the set and
        // keeps its state.
        DisposableEffect(key) {
            savedStates.remove(key)
            StateProviderDisposable(this@SaveableStateRegistryWrapper, key)
        }
    }

    /**
     * Stale keys are disposed in the holder before the wrapped registry builds the map it returns.
     */
    override fun performSave(): Map<String, List<Any?>> {
        // Keys that are no longer composed don't need their state held anymore.
        savedStates.forEach {
            wrappedHolder.dispose(it)
        }
        return wrappedRegistry.performSave()
    }

    override fun consumeRestored(key: String): Any? {
        return wrappedRegistry.consumeRestored(key)
    }

    companion object {
        /**
         * Checks if a value can be saved in the given registry.
         *
         * @param registry the registry to check against
         * @param value the value to check
         * @return true if the value can be saved or there is no registry, false otherwise
         */
        fun canSaveValue(
            registry: SaveableStateRegistry?,
            value: Any
        ): Boolean {
            // With no parent registry there is nothing to check against, so every value is
            // accepted.
            return registry?.canBeSaved(value) ?: true
        }

        /**
         * An empty save becomes null, so nothing is stored. Restore builds a fresh registry whose
         * values are checked against parentRegistry.
         */
        fun createSaver(
            parentRegistry: SaveableStateRegistry,
            wrappedHolder: KeyedComposable,
        ) = Saver<SaveableStateRegistryWrapper, Map<String, List<Any?>>>(
            save = { wrapper ->
                wrapper.performSave().ifEmpty { null }
            },
            restore = {
                SaveableStateRegistryWrapper(
                    parentRegistry = parentRegistry,
                    restoredValues = it,
                    wrappedHolder = wrappedHolder
                )
            },
        )
    }
}
