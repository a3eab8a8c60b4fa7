package app.core

import androidx.compose.runtime.Composable

/**
 * Composable entry with a key.
 */
internal interface KeyedComposable {
    /**
     * Content composed under a key belongs to that key until dispose is called with it.
     */
    @Composable
    fun compose(key: Any?, content: @Composable () -> Unit)

    fun dispose(key: Any?)
}
