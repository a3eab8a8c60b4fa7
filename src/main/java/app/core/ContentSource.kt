package app.core

import com.beltelix.app.wedevotebible.model.PlanArticleLoadState
import com.beltelix.app.wedevotebible.model.VideoEntity

/** What the reader's pages read in order (a version's chapters, several versions side by side, or a plan's day) and where reading starts. */
interface ContentSource {
    val isPlanMode: Boolean
    val isMultiVersion: Boolean
    val isCompareMode: Boolean get() = isMultiVersion
    /** The chapter (or plan item) opened first. */
    val initUsfm: String
    val articleId: String get() = initUsfm
    val initialVerse: Int
    val rangeStart: Int get() = -1
    val rangeEnd: Int get() = -1
    fun hasPlanContent(): Boolean = false
    fun hasExecutePlan(): Boolean = false
    fun currentExecutePlan(): ExecutePlanEntity? = null
    /** The id before/after [id] in reading order; "" at either end. */
    fun getPreviousId(id: String): String
    fun getNextId(id: String): String
    fun getPreviousKey(key: String): String = getPreviousId(key)
    fun getNextKey(key: String): String = getNextId(key)
    fun getUsfmByPosition(position: Int): String
    fun getArticleLoadState(id: String): PlanArticleLoadState = PlanArticleLoadState.Ready
    fun getVideo(id: String): VideoEntity? = null
    /** The plan day's readings, for a plan's source. */
    val plan: PlanReadArgs? get() = null
}
