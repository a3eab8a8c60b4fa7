package app.core

import androidx.compose.runtime.DisposableEffectResult

/**
 * Back registration handle. Removes the handler from the dispatcher when disposed.
 */
class BackRegistrationHandle(
    val dispatcher: DualBackDispatcher,
    val handler: PredictiveBackCallback
) : DisposableEffectResult {
    /**
     * Runs when the effect leaves composition or its keys change, not on lifecycle stop.
     */
    override fun dispose() {
        dispatcher.removeHandler(handler)
    }
}
