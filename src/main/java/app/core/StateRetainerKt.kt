/*
 * Keeps saveable composable state under one key through a SaveableStateHolder and returns a
 * StateRetainer that wraps content in that key's provider. When shouldRetain becomes false, the
 * effect removes the key's saved state. The wrapper is rebuilt only when the key or holder
 * changes.
 */
package app.core

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveableStateHolder

@Composable
internal fun rememberStateRetainer(
    key: String,
    shouldRetain: Boolean,
): StateRetainer {
    val keyRetainer = rememberSaveableStateHolder()
    // Drop the saved state for this key once it should no longer be retained.
    LaunchedEffect(shouldRetain) {
        if (shouldRetain.not()) {
            keyRetainer.removeState(key)
        }
    }
    return remember(key, keyRetainer) {
        StateRetainer { content ->
            keyRetainer.SaveableStateProvider(
                key = key,
                content = { content() }
            )
        }
    }
}
