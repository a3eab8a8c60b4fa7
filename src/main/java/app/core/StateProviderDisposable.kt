/*
 * Effect result that adds its key to the wrapper's savedStates when disposed, so the wrapper's
 * next performSave drops that key's held state.
 */
package app.core

import androidx.compose.runtime.DisposableEffectResult

internal class StateProviderDisposable(
    private val wrapper: SaveableStateRegistryWrapper,
    private val key: Any
) : DisposableEffectResult {
    override fun dispose() {
        wrapper.savedStates.add(key)
    }
}
