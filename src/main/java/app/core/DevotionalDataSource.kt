/*
 * Declares the data contract behind reading plans, prayer content and groups, along with
 * conversions used by a widget or the Today tab. Getters without suspend return their lists or
 * entities at once. The suspend refresh and sync calls return a nullable Throwable rather than a
 * result, so callers check the return value instead of catching. Plans and today reading state are
 * both looked up by the same pair of participant type and instance id.
 */
package app.core

import com.beltelix.app.wedevotebible.model.GroupActivity
import com.beltelix.app.wedevotebible.model.PlanParticipantType
import com.beltelix.app.wedevotebible.model.PrayFrameEntity
import com.beltelix.app.wedevotebible.model.PrayInviteEntity
import com.beltelix.app.wedevotebible.model.PrayPracticeEntity
import com.beltelix.app.wedevotebible.model.StartedPlanEntity
import com.beltelix.app.wedevotebible.model.TodayPracticeItem
import com.beltelix.app.wedevotebible.model.TodayReadingState
import com.beltelix.app.wedevotebible.model.UserActivityEntity

/**
 * Abstraction over devotional data — plans, pray, groups.
 */
interface DevotionalDataSource {

    // ── Gate ──
    fun isEnabled(): Boolean
    fun getLanguage(): String
    /**
     * Nullable, so callers must handle the case where no user id is available.
     */
    fun getUserId(): String?

    // ── Plans ──

    fun getStartedPlans(): List<StartedPlanEntity>

    /**
     * Has a nullable result, so a lookup that finds no matching plan has to be handled by the
     * caller.
     */
    fun getStartedPlan(participantType: PlanParticipantType, instanceId: String): StartedPlanEntity?

    suspend fun refreshPlans(): Throwable?

    suspend fun syncPlans(language: String): Throwable?

    // ── Pray ──

    fun getPrayFrames(language: String): List<PrayFrameEntity>

    /**
     * A suspending counterpart to getPrayFrames that takes the same language argument and returns
     * the same frame type.
     */
    suspend fun fetchPrayFrames(language: String): List<PrayFrameEntity>

    fun getPrayPractices(): List<PrayPracticeEntity>

    fun getPrayInvites(): List<PrayInviteEntity>

    // ── Groups ──

    suspend fun syncGroups(): Throwable?

    suspend fun joinGroup(groupId: String)

    /**
     * Reads the list that recordActivity adds entries to.
     */
    fun getGroupActivities(): List<GroupActivity>

    fun recordActivity(activity: GroupActivity)

    // ── Widget / Today tab ──

    /** Converts started plans to user activities */
    fun toUserActivities(personalPlans: List<StartedPlanEntity>): List<UserActivityEntity>

    /**
     * Keyed the same way as getStartedPlan, and its result is nullable as well.
     */
    fun getTodayReadingState(participantType: PlanParticipantType, instanceId: String): TodayReadingState?

    fun resolveUrl(url: String): String

    /**
     * Takes and returns the same item type as localizeTodayPractice, so the two calls can be
     * chained.
     */
    fun filterTodayPractice(items: List<TodayPracticeItem>): List<TodayPracticeItem>

    fun localizeTodayPractice(items: List<TodayPracticeItem>, language: String): List<TodayPracticeItem>
}
