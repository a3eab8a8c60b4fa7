/*
 * Immutable snapshot of a devotional search screen: the typed text and the submitted keyword,
 * mode, filter and sort, history, suggestion and recommendation lists, paged results, and loading
 * and error flags. The derived properties read resultItems and switch on isCorrectionDismissed.
 * Once the correction is dismissed, the server's total and paging flags no longer describe what is
 * shown, so local counts are used.
 */
package app.core

import com.beltelix.app.wedevotebible.model.DevotionalSearchHistoryEntity
import com.beltelix.app.wedevotebible.model.DevotionalSearchItemEntity
import com.beltelix.app.wedevotebible.model.DevotionalSearchItemType
import com.beltelix.app.wedevotebible.model.DevotionalSearchResourceType
import com.beltelix.app.wedevotebible.model.DevotionalSearchSortType
import com.beltelix.app.wedevotebible.model.DevotionalSearchSuggestionEntity

data class DevotionalSearchUiState(
    val searchText: String = "",
    val submittedKeyword: String = "",
    val mode: SearchMode = SearchMode.Default,
    val filter: SearchFilter = SearchFilter.All,
    val sortType: DevotionalSearchSortType = DevotionalSearchSortType.Relevance,
    val histories: List<DevotionalSearchHistoryEntity> = emptyList(),
    val suggestions: List<DevotionalSearchSuggestionEntity> = emptyList(),
    val recommendItems: List<DevotionalSearchItemEntity> = emptyList(),
    val resultItems: List<DevotionalSearchItemEntity> = emptyList(),
    val resultTotal: Int = 0,
    val resultTruncated: Boolean = false,
    val resultEnding: Boolean = true,
    val isRecommendLoading: Boolean = false,
    val isSearching: Boolean = false,
    val isLoadingMore: Boolean = false,
    val isHistoryEditing: Boolean = false,
    val hasRecommendError: Boolean = false,
    val hasResultError: Boolean = false,
    val hasLoadMoreError: Boolean = false,
    val serverErrorEventCode: Int? = null,
    val noticeMessage: String = "",
    val languageMismatchInfo: LanguageMismatchInfo? = null,
    val correctionInfo: SearchCorrectionInfo? = null,
    val isCorrectionDismissed: Boolean = false,
) {
    // Result items matching the current filter, without synonym fallbacks once the correction is dismissed, deduplicated
    val visibleResultItems: List<DevotionalSearchItemEntity>
        get() = resultItems.filter { item ->
            !isCorrectionDismissed || !item.isSynonymFallback
        }.filter { item ->
            filter.itemType?.let { type -> item.itemTypeEnum == type }
                ?: if (item.itemTypeEnum == DevotionalSearchItemType.Unknown) {
                    // When the filter names no item type, items of Unknown type are always
                    // dropped.
                    false
                } else if (filter.resourceType != DevotionalSearchResourceType.All) {
                    // With a specific resource type, publisher cards are excluded even if their
                    // resource type matches, and other items must match it.
                    item.itemTypeEnum != DevotionalSearchItemType.PublisherCard &&
                        item.resourceTypeEnum == filter.resourceType
                } else {
                    // No item type and resource All: every item of known type passes.
                    true
                }
        }
            .distinctBy { SearchItemKeys.key(it) }

    /**
     * After dismissal the server total would still count hidden synonym fallbacks, so the visible
     * size is used instead.
     */
    val resultTotalCount: Int
        get() = if (isCorrectionDismissed) visibleResultItems.size else resultTotal

    /**
     * False once dismissed. Otherwise it is true only while the server has not signalled the end
     * and fewer items are visible than resultTotal. For example, 20 visible of 45 gives true.
     */
    val canLoadMore: Boolean
        get() = !isCorrectionDismissed && !resultEnding && visibleResultItems.size < resultTotal

    val isResultTruncatedShown: Boolean
        get() = !isCorrectionDismissed && resultTruncated

    val resourceType: DevotionalSearchResourceType
        get() = filter.resourceType
}
