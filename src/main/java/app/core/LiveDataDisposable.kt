/*
 * Removes the given observer from its LiveData when the Compose effect that returned this result
 * is disposed.
 */
package app.core

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

class LiveDataDisposable<T>(
    private val liveData: LiveData<T>,
    private val observer: Observer<T>,
) : DisposableEffectResult {
    override fun dispose() {
        liveData.removeObserver(observer)
    }
}
