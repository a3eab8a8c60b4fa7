/*
 * Removes a lifecycle observer from its owner when a Compose DisposableEffect is disposed, undoing
 * the earlier registration.
 */
package app.core

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner

class PollingListenerDisposer(
    private val owner: LifecycleOwner,
    private val observer: LifecycleObserver
) : DisposableEffectResult {
    override fun dispose() {
        owner.lifecycle.removeObserver(observer)
    }
}
