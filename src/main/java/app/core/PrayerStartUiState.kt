package app.core

import com.beltelix.app.wedevotebible.model.PrayFrameEntity

/** The prayer start screen's state: the frame list, its load, and the selected frame's intro refresh. */
data class PrayerStartUiState(
    val isLoading: Boolean = false,
    val isError: Boolean = false,
    val frames: List<PrayFrameEntity> = emptyList(),
    val selectedFrame: PrayFrameEntity? = null,
    val isIntroRefreshing: Boolean = false,
    val isRefreshError: Boolean = false,
)
