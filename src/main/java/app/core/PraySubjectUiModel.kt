package app.core

import com.beltelix.app.wedevotebible.model.PraySubjectPostingEntity

/** A prayer item as its row shows it: whether it is mine and on how many group walls it is live. */
data class PraySubjectUiModel(val isMine: Boolean, val groupCount: Int)

object PraySubjectUiModelFactory {
    fun fromGroupCount(isMine: Boolean, postings: List<PraySubjectPostingEntity>) = PraySubjectUiModel(isMine, postings.count { it.isLive })
}
