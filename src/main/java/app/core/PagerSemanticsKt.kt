/*
 * Keeps one pager semantic state across recompositions, rebuilt only when the scroll state or
 * orientation changes.
 */
package app.core

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
fun rememberPagerSemanticState(state: PagerScrollState, isVertical: Boolean): PagerSemanticState {
    return remember(state, isVertical) { createPagerSemanticState(state, isVertical) }
}
