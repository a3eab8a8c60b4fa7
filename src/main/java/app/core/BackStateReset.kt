package app.core

import androidx.lifecycle.compose.LifecycleStartStopEffectScope
import androidx.lifecycle.compose.LifecycleStopOrDisposeEffectResult

/**
 * Back state reset. Clears the handler's committed state when the lifecycle stops or the effect is disposed.
 */
class BackStateReset(
    val scope: LifecycleStartStopEffectScope,
    val handler: PredictiveBackCallback
) : LifecycleStopOrDisposeEffectResult {
    /**
     * The handler stays registered; only committed drops. The next start runs the effect block
     * again and reapplies enabled.
     */
    override fun runStopOrDisposeEffect() {
        handler.committed = false
    }
}
