package app.core

import androidx.compose.runtime.Composable

/** Holds a `@Composable` content lambda and whether it is shown. */
internal class ComposableHolder<P> {
    /**
     * Always null, since it is a val with no other initializer.
     */
    val content: (@Composable (P) -> Unit)? = null
    var shown: Boolean = false
}
