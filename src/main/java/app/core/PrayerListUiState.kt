package app.core

import com.beltelix.app.wedevotebible.model.PraySubjectEntity
import com.beltelix.app.wedevotebible.model.PraySubjectFilter

/**
 * 祈祷列表界面状态。
 */
data class PrayerListUiState(
    val isLogin: Boolean = false,
    val loading: Boolean = true,
    val filter: PraySubjectFilter = PraySubjectFilter.Praying,
    val subjects: List<PraySubjectEntity> = emptyList(),
    val unseenSubjectIds: Set<String> = emptySet(),
    val isListEmpty: Boolean = false,
)
