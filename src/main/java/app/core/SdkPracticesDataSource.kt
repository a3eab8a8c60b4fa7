/*
 * Implements PracticesDataSource as a stateless singleton that hands each call to app services:
 * session data comes from ServiceLocator.sessionBl, practices and frames from the prayer
 * repository, plans and group data from groupPlanBl and groupBl, and syncs from PraySync. Because
 * nothing is cached, every call reads the services afresh. The sync methods return the error the
 * sync reports instead of throwing, while refreshGroup throws when getOrThrow fails. Invites come
 * back empty and translations pass items through unchanged.
 */
package app.core

import com.beltelix.app.wedevotebible.model.GroupActivity
import com.beltelix.app.wedevotebible.model.PlanParticipantType
import com.beltelix.app.wedevotebible.model.PrayFrameEntity
import com.beltelix.app.wedevotebible.model.PrayInviteEntity
import com.beltelix.app.wedevotebible.model.PrayPracticeEntity
import com.beltelix.app.wedevotebible.model.PrayPracticeStatus
import com.beltelix.app.wedevotebible.model.PrayPracticeType
import com.beltelix.app.wedevotebible.model.StartedPlanEntity
import com.beltelix.app.wedevotebible.model.TodayPracticeItem
import com.beltelix.app.wedevotebible.model.TodayReadingState
import com.beltelix.app.wedevotebible.model.UserActivityEntity

object SdkPracticesDataSource : PracticesDataSource {

    override val isLoggedIn: Boolean get() = ServiceLocator.sessionBl().isLoggedIn()

    override fun currentUserId(): String = ServiceLocator.sessionBl().currentUserId()

    override fun currentLocale(): String = LanguageCodeResolver.normalizeLanguageCode(LanguageUtils.resolveLanguageCode())

    /**
     * Combines two lists: ongoing practices of every type (null type filter), which pass through
     * withoutExpired at the current Unix time in seconds, and ongoing group practices, which skip
     * that filter.
     */
    override fun getUniquePractices(): List<PrayPracticeEntity> {
        val locator = ServiceLocator
        val practices = locator.prayRepository()
        val created = practices.listPracticesByFilter(null, PrayPracticeStatus.Ongoing, null)
        val groups = practices.listPracticesByFilter(PrayPracticeType.Group, PrayPracticeStatus.Ongoing, null)
        val all = created.withoutExpired(System.currentTimeMillis() / 1_000) + groups
        val seen = HashSet<String>()
        // HashSet.add returns true only for an id not seen yet, so the first occurrence wins and a
        // practice in both lists keeps its entry from the first list.
        return all.filter { seen.add(it.practiceId) }
    }

    override fun getUserActivities(personalPlans: List<StartedPlanEntity>): List<UserActivityEntity> = UserActivityMapper.buildActivities(personalPlans)

    override fun findReadingState(participantType: PlanParticipantType, instanceId: String): TodayReadingState = ServiceLocator.groupPlanBl.getTodayReadingState(participantType, instanceId)

    override fun findStartedPlan(participantType: PlanParticipantType, instanceId: String): StartedPlanEntity? = ServiceLocator.groupPlanBl.getStartedPlan(participantType, instanceId)

    override fun listPrayFrames(language: String): List<PrayFrameEntity> = ServiceLocator.prayRepository().listFrames(language)

    override suspend fun loadPrayFrames(language: String): List<PrayFrameEntity> = ServiceLocator.prayRepository().fetchFrames(language)

    override suspend fun syncPrayContentIfNeeded(language: String): Throwable? {
        // Passes the raw language. Returns the failure, or null on success.
        return PraySync.syncHome(language).error
    }

    override suspend fun refreshGroup(groupId: String) {
        // getOrThrow turns a failed group sync into an exception for the caller rather than a
        // returned error.
        ServiceLocator.groupBl.syncGroupData(groupId, membersChanged = true, commentsChanged = emptyList()).getOrThrow()
    }

    override fun getFullImageUrl(url: String): String = ImageLoader.normalizeUrl(url)

    override suspend fun syncTodayPrayData(): Throwable? = PraySync.syncAll().error

    // Prayer invites come from the prayer server only (pray.db keeps none), so there are none here.
    override fun listPrayInvites(): List<PrayInviteEntity> = emptyList()

    override fun listGroupActivities(): List<GroupActivity> = ServiceLocator.groupBl.groupActivities()

    /**
     * Updating an activity here means handing it to groupBl.ignoreActivity.
     */
    override fun updateGroupActivity(activity: GroupActivity) {
        ServiceLocator.groupBl.ignoreActivity(activity)
    }

    override fun markTodayItems(items: List<TodayPracticeItem>): List<TodayPracticeItem> = ServiceLocator.groupBl.markTodayItems(items)

    /**
     * Runs the same full PraySync.syncAll that syncTodayPrayData runs.
     */
    override suspend fun syncMyActivitiesData(): Throwable? = PraySync.syncAll().error

    // The rows' translated names come from the prayer server; here they stay as pray.db keeps them.
    override fun translateItems(items: List<TodayPracticeItem>, language: String): List<TodayPracticeItem> = items

    override fun listStartedPlans(): List<StartedPlanEntity> = UserActivityMapper.startedPlans()
}
