package app.core

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/**
 * Creates and remembers the semantic state for the given list state.
 */
@Composable
public fun rememberLazyListSemanticState(state: ListScrollState, reverseScrolling: Boolean): LayoutSource {
  // Keyed on both arguments, so changing either one rebuilds the semantic state.
  return remember(state, reverseScrolling) {
    createListSemanticState(state, reverseScrolling)
  }
}
