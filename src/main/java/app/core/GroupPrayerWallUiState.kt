/*
 * Holds the prayer wall screen state: the loading flag, recent and earlier items, share sheet
 * visibility, counts, the ledger, and optional subject ids for the progress, grace, answered and
 * edit targets.
 */
package app.core

import com.beltelix.app.wedevotebible.model.PrayWallSubjectEntity

data class GroupPrayerWallUiState(
    val isLoading: Boolean = true,
    val recent: List<PrayWallItem> = emptyList(),
    val earlier: List<PrayWallItem> = emptyList(),
    val isShareSheetVisible: Boolean = false,
    val myCount: Int = 0,
    val hasNewWordsForMe: Boolean = false,
    val ledger: List<PrayWallSubjectEntity> = emptyList(),
    val progressTargetSubjectId: String? = null,
    val graceTargetSubjectId: String? = null,
    val answeredTargetSubjectId: String? = null,
    val editTargetSubjectId: String? = null,
) {
    /**
     * True only once loading has finished with both lists empty, so an empty state never shows
     * during loading.
     */
    val isEmpty: Boolean get() = !isLoading && recent.isEmpty() && earlier.isEmpty()
}
