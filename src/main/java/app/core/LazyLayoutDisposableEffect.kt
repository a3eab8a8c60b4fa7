/*
 * Disposes the prefetch state's measure provider, if there is one, then sets it to null.
 */
package app.core

import androidx.compose.runtime.DisposableEffectResult

class LazyLayoutDisposableEffect(private val prefetchState: LazyPrefetcher) :
    DisposableEffectResult {
    override fun dispose() {
        prefetchState.measureProvider?.dispose()
        prefetchState.measureProvider = null
    }
}
