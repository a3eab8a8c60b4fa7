package app.core

import android.app.Activity
import android.view.View
import com.ralterix.lib.tools.singleton.SPSingleton

/** Makes the reader's source: a plan day's readings, several versions ("currentReadMode" on) or one version. */
object DataSourceFactory {
    fun createDataSource(activity: Activity, rootView: View, plan: PlanReadArgs?): ContentSource = when {
        plan != null -> PlanDataSource(plan)
        SPSingleton.getInstance().getBoolean("currentReadMode", false) -> CompareData()
        else -> ChapterDataSource()
    }

    /** Switches between one version and several, going on at [usfm]. */
    fun changeBibleListMode(activity: Activity, rootView: View, source: ContentSource, usfm: String): ContentSource {
        SPSingleton.getInstance().putBoolean("currentReadMode", !source.isMultiVersion)
        updateChapter(activity, usfm)
        return createDataSource(activity, rootView, null)
    }

    /** A plan's source after the version changed: the sources read the version loaded at each call, so nothing is redone. */
    fun setPlanMode(activity: Activity, source: ContentSource) = Unit

    fun updateChapter(activity: Activity, usfm: String) = SPSingleton.getInstance().putString("currentUSFM", VerseRef.toChapterKey(usfm))

    /** The versions compared changed (the version picker's several-versions mode): go on at [usfm]. */
    fun updateReadMode(activity: Activity, source: ContentSource, usfm: String) = updateChapter(activity, usfm)
}

/** A plan day's readings in order: chapters by their usfm, articles as "Article.<plan>.<article>". */
class PlanDataSource(override val plan: PlanReadArgs) : BookRepository() {
    override val isPlanMode get() = true
    override val isMultiVersion get() = false
    private val ids get() = plan.details.map { if (it.planArticleId.isNotEmpty()) "Article.${it.planId}.${it.planArticleId}" else it.chapterUsfm }
    override val initUsfm get() = ids.getOrNull(plan.index) ?: ids.firstOrNull().orEmpty()
    override val initialVerse get() = 1
    override fun hasPlanContent() = true
    override fun hasExecutePlan() = true
    override fun currentExecutePlan() = ExecutePlanEntity(plan.entity, plan.details, plan.index)
    override fun getPreviousId(id: String) = ids.getOrNull(ids.indexOf(id) - 1).orEmpty()
    override fun getNextId(id: String) = ids.indexOf(id).let { if (it < 0) "" else ids.getOrNull(it + 1).orEmpty() }
    override fun getUsfmByPosition(position: Int) = ids.getOrNull(position).orEmpty()
}
