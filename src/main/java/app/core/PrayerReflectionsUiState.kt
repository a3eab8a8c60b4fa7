/*
 * UI state for prayer reflections; a default instance is logged out, loading and unfiltered.
 */
package app.core

import com.beltelix.app.wedevotebible.model.PrayWay

data class PrayerReflectionsUiState(
    val isLogin: Boolean = false,
    val loading: Boolean = true,
    val filter: PrayWay? = null,
    val months: List<ReflectionItem> = emptyList(),
) {
    /**
     * True only once loading has finished with no months, so an empty list shown while loading
     * does not count as empty.
     */
    val hasNoContent: Boolean
        get() = !loading && months.isEmpty()
}
