package app.core

import com.beltelix.app.wedevotebible.model.DevotionalSearchItemEntity

/**
 * Returns null for every index, so each result row shares one content type.
 */
class SearchResultKeyMapper(
    private val items: List<DevotionalSearchItemEntity>
) : (Int) -> Any? {
    // The item is read but no content type is assigned.
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
