package app.core

import com.beltelix.app.wedevotebible.model.PrayWallSubjectEntity

/** A group's grace list: loading until the first read, then its answered requests. */
data class GroupPrayerUiState(
    val isLoading: Boolean = true,
    val items: List<PrayWallSubjectEntity> = emptyList(),
) {
    val showEmpty: Boolean get() = !isLoading && items.isEmpty()
}
