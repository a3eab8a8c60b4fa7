/*
 * Renders the search item at a lazy-list index via showSearchItem, with a test tag from
 * zeroResultRecommendItemId, and reports clicks with the item and its index.
 */
package app.core

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.beltelix.app.wedevotebible.model.DevotionalSearchItemEntity

class SearchRecentItemContent(
    private val items: List<DevotionalSearchItemEntity>,
    private val onItemClick: (DevotionalSearchItemEntity, Int) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        with(scope) {
            // Index must be within items, otherwise this lookup throws.
            val item = items[index]
            showSearchItem(
                item = item, keyword = "",
                testTag = ResourceSearchIds.zeroResultRecommendItemId(index),
                onClick = { onItemClick(item, index) })
        }
    }
}
