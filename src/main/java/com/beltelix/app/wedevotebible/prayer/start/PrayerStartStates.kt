package com.beltelix.app.wedevotebible.prayer.start

import app.core.PrayerStartUiState

/** What the frame list shows: frames already loaded stay shown while a reload runs or fails. */
enum class PrayerStartListState {
    Loading, Failed, Unavailable, Frames;

    companion object {
        fun from(uiState: PrayerStartUiState): PrayerStartListState = when {
            uiState.frames.isNotEmpty() -> Frames
            uiState.isLoading -> Loading
            uiState.isError -> Failed
            else -> Unavailable
        }
    }
}

/** What the selected frame's intro shows below its header; the start button only beside a settled intro. */
enum class PrayerStartIntroState {
    None, Loading, Failed, Content;

    val isActionVisible: Boolean get() = this == None || this == Content

    companion object {
        fun from(uiState: PrayerStartUiState, descriptionExpanded: Boolean): PrayerStartIntroState {
            val frame = uiState.selectedFrame ?: return None
            return when {
                uiState.isRefreshError -> Failed
                uiState.isIntroRefreshing && !descriptionExpanded -> Loading
                frame.frameDescription.isBlank() -> None
                else -> Content
            }
        }
    }
}
