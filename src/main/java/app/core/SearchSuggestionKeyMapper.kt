package app.core

import com.beltelix.app.wedevotebible.model.DevotionalSearchSuggestionEntity

/**
 * Returns null for every index, so each suggestion row shares one content type.
 */
class SearchSuggestionKeyMapper(
    private val items: List<DevotionalSearchSuggestionEntity>
) : (Int) -> Any? {
    // The item is read but no content type is assigned.
    override fun invoke(index: Int): Any? {
        // Throws for an index outside the list even though the value is unused.
        items[index]
        return null
    }
}
