package app.core

import com.beltelix.app.wedevotebible.model.DevotionalSearchItemEntity

/**
 * Returns null for every index, so each row of this list shares one content type.
 */
class SearchIndexKeyMapper(
    private val items: List<DevotionalSearchItemEntity>
) : (Int) -> Any? {
    // The item is read but no content type is assigned.
    override fun invoke(index: Int): Any? {
        // Throws for an index outside the list even though the value is unused.
        items[index]
        return null
    }
}
