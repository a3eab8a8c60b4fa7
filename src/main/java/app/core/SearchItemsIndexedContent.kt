/*
 * Renders the search item at a lazy-list index via showSearchItem, tags it by index and reports
 * clicks with both the item and the index.
 */
package app.core

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.beltelix.app.wedevotebible.model.DevotionalSearchItemEntity

class SearchItemsIndexedContent(
    private val items: List<DevotionalSearchItemEntity>,
    private val onItemClick: (DevotionalSearchItemEntity, Int) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        with(scope) {
            // Throws if index is outside items, so the list's item count must match items.size.
            val item = items[index]
            showSearchItem(
                item = item,
                keyword = "",
                testTag = ResourceSearchIds.recommendItemId(index),
                onClick = { onItemClick(item, index) }
            )
        }
    }
}
