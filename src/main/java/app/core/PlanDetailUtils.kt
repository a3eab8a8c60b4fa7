package app.core

import com.beltelix.app.wedevotebible.model.PlanDetailEntity

/** A plan day's readings as the reader's plan strip checks them. */
object PlanDetailUtils {
    fun isAllFinished(details: List<PlanDetailEntity>) = details.all { it.finished }

    fun isFinishedAt(details: List<PlanDetailEntity>, index: Int) = details.getOrNull(index)?.finished == true
}
