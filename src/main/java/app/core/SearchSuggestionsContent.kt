/*
 * Renders one search result row from items at a lazy-list index. It takes the submitted keyword
 * and the filter's active state from the UI state, and it wires click and long-click to callbacks
 * with the item and index.
 */
package app.core

import androidx.compose.runtime.Composable
import androidx.compose.foundation.lazy.LazyItemScope
import com.beltelix.app.wedevotebible.model.DevotionalSearchItemEntity

class SearchSuggestionsContent(
    private val items: List<DevotionalSearchItemEntity>,
    private val state: DevotionalSearchUiState,
    private val extraId: Long?,
    private val onItemClick: (DevotionalSearchItemEntity, Int) -> Unit,
    private val onItemLongClick: (DevotionalSearchItemEntity, Int) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        with(scope) {
            // An index beyond items throws, so the list count must come from this same items list.
            val item = items[index]
            showSearchItem(
                item = item,
                keyword = state.submittedKeyword,
                testTag = ResourceSearchIds.resultItemId(index),
                isExpanded = state.filter.isActive(),
                extraId = extraId,
                onClick = { onItemClick(item, index) },
                onShareLongClick = { onItemLongClick(item, index) })
        }
    }
}
