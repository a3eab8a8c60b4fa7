package com.beltelix.app.wedevotebible.groups.prayer

/**
 * Used where no content type applies; it always yields null.
 */
class PlaceholderItemContent<T>(
    private val items: List<T>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // The item is only read so that an invalid index still fails; there is no content type.
        this.items.get(index)
        return null
    }
}
