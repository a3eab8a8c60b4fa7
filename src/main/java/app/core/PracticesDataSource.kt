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

/** What the practices page reads and syncs (PracticesViewModel's source). */
interface PracticesDataSource {
    val isLoggedIn: Boolean
    fun currentUserId(): String
    fun currentLocale(): String
    fun getUniquePractices(): List<PrayPracticeEntity>
    fun getUserActivities(personalPlans: List<StartedPlanEntity>): List<UserActivityEntity>
    fun findReadingState(participantType: PlanParticipantType, instanceId: String): TodayReadingState
    fun findStartedPlan(participantType: PlanParticipantType, instanceId: String): StartedPlanEntity?
    fun listPrayFrames(language: String): List<PrayFrameEntity>
    suspend fun loadPrayFrames(language: String): List<PrayFrameEntity>
    suspend fun syncPrayContentIfNeeded(language: String): Throwable?
    suspend fun refreshGroup(groupId: String)
    fun getFullImageUrl(url: String): String
    suspend fun syncTodayPrayData(): Throwable?
    fun listPrayInvites(): List<PrayInviteEntity>
    fun listGroupActivities(): List<GroupActivity>
    fun updateGroupActivity(activity: GroupActivity)
    fun markTodayItems(items: List<TodayPracticeItem>): List<TodayPracticeItem>
    suspend fun syncMyActivitiesData(): Throwable?
    fun translateItems(items: List<TodayPracticeItem>, language: String): List<TodayPracticeItem>
    fun listStartedPlans(): List<StartedPlanEntity>
}
