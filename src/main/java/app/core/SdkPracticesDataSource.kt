package app.core

import com.beltelix.app.wedevotebible.model.GroupActivity
import com.beltelix.app.wedevotebible.model.PlanParticipantType
import com.beltelix.app.wedevotebible.model.PrayFrameEntity
import com.beltelix.app.wedevotebible.model.PrayInviteEntity
import com.beltelix.app.wedevotebible.model.PrayPracticeEntity
import com.beltelix.app.wedevotebible.model.PrayPracticeStatus
import com.beltelix.app.wedevotebible.model.StartedPlanEntity
import com.beltelix.app.wedevotebible.model.TodayPracticeItem
import com.beltelix.app.wedevotebible.model.TodayReadingState
import com.beltelix.app.wedevotebible.model.UserActivityEntity

object SdkPracticesDataSource : PracticesDataSource {

    override fun isLoggedIn(): Boolean = ServiceLocator.userService().isLoggedIn()

    override fun currentUserId(): String = ServiceLocator.userService().currentUserId()

    override fun currentLocale(): String = LanguageCodeResolver.normalizeLanguageCode(LanguageUtils.resolveLanguageCode())

    override fun getUniquePractices(): List<PrayPracticeEntity> {
        val locator = ServiceLocator
        val practices = locator.prayService()
        val created = practices.practices(
            userId = null,
            status = PrayPracticeStatus.Ongoing,
            visibilityLevel = null
        )
        val groups = practices.groupPractices()
        // Only created practices are filtered by time, using the current time in seconds; group
        // practices are appended unfiltered.
        val all = PracticeResultMapper.filterActive(created, System.currentTimeMillis() / 1_000) + groups
        val seen = HashSet<String>()
        // Removes repeated practiceIds, keeping the first one, so a created practice wins over a
        // group entry with the same id.
        return all.filter { seen.add(it.practiceId) }
    }

    override fun getUserActivities(personalPlans: List<StartedPlanEntity>): List<UserActivityEntity> = UserActivityMapper.buildActivities(personalPlans)

    override fun findReadingState(participantType: PlanParticipantType, instanceId: String): TodayReadingState? = ServiceLocator.planService().findReadingState(participantType, instanceId)

    override fun findStartedPlan(participantType: PlanParticipantType, instanceId: String): StartedPlanEntity? = ServiceLocator.planService().findStartedPlan(participantType, instanceId)

    override fun listPrayFrames(language: String): List<PrayFrameEntity> = ServiceLocator.prayService().prayFrames(language)

    override suspend fun loadPrayFrames(language: String): List<PrayFrameEntity> = ServiceLocator.prayService().loadPrayFrames(language)

    override suspend fun syncPrayContentIfNeeded(language: String): Throwable? {
        val languageTag = LanguageTags.normalize(language)
        // Passes the raw language; the normalized tag computed above is not used here. Returns the
        // failure, or null on success.
        return ServiceLocator.syncService().syncPrayContent(language).failure()
    }

    override suspend fun refreshGroup(groupId: String) {
        // Member data is refreshed together with the group.
        ServiceLocator.syncService().syncGroup(
            groupId = groupId,
            withMembers = true
        )
    }

    override fun resolveShareUrl(url: String): String = Sdk.getInstance().resolveUrl(url)

    override suspend fun syncTodayPrayData(): Throwable? = ServiceLocator.syncService().syncTodayPray().failure()

    override fun listPrayInvites(): List<PrayInviteEntity> = ServiceLocator.prayService().prayInvites()

    override fun listGroupActivities(): List<GroupActivity> = ServiceLocator.groupService().groupActivities()

    override fun updateGroupActivity(activity: GroupActivity) {
        ServiceLocator.groupService().updateActivity(activity.groupId, activity.activityId, activity.activityType)
    }

    override fun markTodayItems(items: List<TodayPracticeItem>): List<TodayPracticeItem> = ServiceLocator.groupService().markTodayItems(items)

    override suspend fun syncMyActivitiesData(): Throwable? = ServiceLocator.syncService().syncMyActivities().failure()

    override fun translateItems(items: List<TodayPracticeItem>, language: String): List<TodayPracticeItem> = ServiceLocator.prayService().translateItems(items, language)

    override fun listStartedPlans(): List<StartedPlanEntity> = UserActivityMapper.startedPlans()
}
