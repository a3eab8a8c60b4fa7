package app.core

import androidx.compose.runtime.MonotonicFrameClock
import kotlinx.coroutines.CoroutineScope

// Runs the caller's block in the given scope, handing it the parent frame clock.
internal fun recompositionRunnerBlock(
    block: suspend CoroutineScope.(parentFrameClock: MonotonicFrameClock) -> Unit,
    parentFrameClock: MonotonicFrameClock,
): suspend CoroutineScope.() -> Unit = { block(parentFrameClock) }
