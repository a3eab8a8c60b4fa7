/*
 * Keeps one composable lambda in a singleton so lazy lists can reuse the same instance; it is
 * declared var, so callers may replace it.
 */
package app.core

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object LoginEntryComposableSingletons {
  // List item that adds a 24dp vertical gap.
  var spacerItem: @Composable LazyItemScope.() -> Unit = {
    Spacer(Modifier.height(24.dp))
  }
}
