/*
 * Renders one search suggestion row at a lazy-list index and passes the current keyword as trim.
 * On click it reports the suggestion's keyword with the fixed source label "suggestion".
 */
package app.core

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.beltelix.app.wedevotebible.model.DevotionalSearchSuggestionEntity

class SearchSuggestionItemContent(
    private val items: List<DevotionalSearchSuggestionEntity>,
    private val keyword: String,
    private val onSuggestionClick: (String, String) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        with(scope) {
            // Throws when index falls outside items.
            val keywordItem = items[index]
            showSearchSuggestion(
                keyword = keywordItem,
                index = index,
                trim = keyword,
                onClick = {
                    onSuggestionClick(
                        keywordItem.keyword, "suggestion"
                    )
                })
        }
    }
}
