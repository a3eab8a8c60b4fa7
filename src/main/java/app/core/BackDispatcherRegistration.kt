package app.core

import androidx.lifecycle.compose.LifecycleStartStopEffectScope
import androidx.lifecycle.compose.LifecycleStopOrDisposeEffectResult

/**
 * Back dispatcher registration. Removes the handler from the dispatcher when the lifecycle stops or the effect is disposed.
 */
class BackDispatcherRegistration(
    val scope: LifecycleStartStopEffectScope,
    val dispatcher: DualBackDispatcher,
    val handler: PredictiveBackCallback
) : LifecycleStopOrDisposeEffectResult {
    /**
     * A stopped screen stays unregistered, so it gets no back events. The next start adds the
     * handler again.
     */
    override fun runStopOrDisposeEffect() {
        dispatcher.removeHandler(handler)
    }
}
