package app.core

import android.app.Activity
import android.view.View

/** Makes the reader's data source: a plan day's readings when a plan is given, else the active version's chapters. */
object DataSourceFactory {
    fun createDataSource(activity: Activity, rootView: View, plan: PlanReadArgs?): CompareDataProvider =
        if (plan != null) PlanDataSource(plan) else ChapterDataSource()

    /** A plan day's readings in order ("Article.<id>" for an article); it opens on the reading the plan points at. */
    private class PlanDataSource(plan: PlanReadArgs) : CompareDataProvider {
        private val readings = plan.details.map { if (it.planArticleId.isNotEmpty()) "Article.${it.planArticleId}" else it.chapterUsfm }
        override val isPlanMode: Boolean get() = true
        override val isMultiVersion: Boolean get() = false
        override val initUsfm: String = readings.getOrElse(plan.index) { readings.firstOrNull() ?: "" }
        override val count: Int get() = readings.size
        override fun getUsfmByPosition(position: Int): String = readings.getOrElse(position) { "" }
        override fun positionOf(usfm: String): Int = readings.indexOf(if (usfm.startsWith("Article.")) usfm else ListUtils.normalizeUsfm(usfm))
    }
}
