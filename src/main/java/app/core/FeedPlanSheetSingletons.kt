/*
 * Holds one shared composable lambda for lazy list items. It ignores its LazyItemScope and emits a
 * Spacer sized from 24.toDp().
 */
package app.core

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

object FeedPlanSheetSingletons {
    val planDetailItemContent: @Composable (LazyItemScope) -> Unit = { item: LazyItemScope ->
        Spacer(withSize(Modifier2, 24.toDp()))
    }
}
