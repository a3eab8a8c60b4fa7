/*
 * Keeps one shared row-content lambda in an object; since it is a var, any caller can replace it
 * for all users.
 */
package app.core

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

internal object ComposableIconSingletons {

    // Row content that composes nothing
    @JvmField
    internal var iconLambda: @Composable RowScope.() -> Unit = {}

}
