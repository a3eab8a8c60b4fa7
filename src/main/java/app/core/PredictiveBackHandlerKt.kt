/*
 * Wires a suspend back callback into the dispatcher owner that the composition supplies, with one
 * callback kept per dispatcher and call-site key. A feature flag picks between two effect layouts.
 * In one, the callback stays registered for as long as the call is in composition, and its
 * committed state follows the started lifecycle. In the other, registration follows the started
 * lifecycle, and committed is rewritten after every composition.
 */
package app.core

import android.annotation.SuppressLint
import androidx.activity.BackEventCompat
import androidx.activity.OnBackPressedDispatcherOwner
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.currentCompositeKeyHashCode
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.lifecycle.compose.LifecycleStartEffect
import androidx.navigationevent.NavigationEventDispatcherOwner
import androidx.navigationevent.compose.LocalNavigationEventDispatcherOwner
import kotlinx.coroutines.flow.Flow

/**
 * Predictive back handler. Registers a callback with the navigation event or back pressed
 * dispatcher provided by the composition and passes the back progress to [onBack].
 */
@Composable
@SuppressLint("RememberReturnType")
public fun PredictiveBackHandler(
    enabled: Boolean = true,
    onBack: suspend (Flow<BackEventCompat>) -> Unit
) {
    // The navigation event owner is preferred and the back pressed owner is only a fallback;
    // having neither fails composition with an error.
    val current = LocalNavigationEventDispatcherOwner.current
        ?: LocalOnBackPressedDispatcherOwner.current
        ?: error(
            "No NavigationEventDispatcherOwner was provided via " +
                "LocalNavigationEventDispatcherOwner and no OnBackPressedDispatcherOwner was " +
                "provided via LocalOnBackPressedDispatcherOwner. Please provide one of the two."
        )

    // Keyed on the owner, so a new owner builds a new pair, and any cast that fails leaves that
    // side null.
    val dualDispatcher = remember(current) {
        DualBackDispatcher(
            (current as? OnBackPressedDispatcherOwner)?.onBackPressedDispatcher,
            (current as? NavigationEventDispatcherOwner)?.navigationEventDispatcher
        )
    }

    val scope = rememberCoroutineScope()
    val keyHash = currentCompositeKeyHashCode

    // Keying on the composite hash recreates the callback when the dispatcher or this call's
    // position in composition changes.
    val handler = remember(dualDispatcher, keyHash) {
        val info = PredictiveBackHandlerInfo(current, keyHash)
        PredictiveBackCallback(scope, info)
    }

    if (FeatureFlags.PREDICTIVE_BACK_COORDINATION_ENABLED) {
        SideEffect {
            // Runs after each successful composition, so the latest onBack lambda is used without
            // recreating the callback.
            handler.setOnBackAction(onBack)
        }

        LifecycleStartEffect(enabled, handler) {
            // Set only while started; a change to enabled restarts this effect, and BackStateReset
            // sets committed to false on stop or disposal.
            handler.committed = enabled
            BackStateReset(this, handler)
        }

        DisposableEffect(dualDispatcher, handler) {
            // BackRegistrationHandle removes the handler when the keys change or the call leaves
            // composition.
            dualDispatcher.addHandler(handler)
            BackRegistrationHandle(dualDispatcher, handler)
        }
    } else {
        SideEffect {
            // Here committed follows enabled after each composition, whatever the lifecycle state.
            handler.committed = enabled
            handler.setOnBackAction(onBack)
        }

        LifecycleStartEffect(dualDispatcher, handler) {
            // BackDispatcherRegistration removes the handler on stop or disposal.
            dualDispatcher.addHandler(handler)
            BackDispatcherRegistration(this, dualDispatcher, handler)
        }
    }
}
