package com.beltelix.app.wedevotebible.groups.detail

import com.beltelix.app.wedevotebible.model.GroupActivity
import com.beltelix.app.wedevotebible.model.PrayGroupPracticeEntity

// A hub row: either a prayer practice or a reading plan, each identified by a
// stable per-row `key()`.
sealed class GroupHubRow {
    abstract fun key(): String

    data class Pray(
        val practice: PrayGroupPracticeEntity,
        val coverUrl: String,
    ) : GroupHubRow() {
        /**
         * The "pray:" and "plan:" prefixes keep keys distinct when a practice and an activity
         * share an id.
         */
        override fun key(): String = "pray:${practice.practiceId}"
    }

    data class Plan(
        val activity: GroupActivity,
    ) : GroupHubRow() {
        override fun key(): String = "plan:${activity.activityId}"
    }
}
