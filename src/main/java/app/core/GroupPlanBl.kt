/*
 * Declares the contract a plan backend must meet. It covers paged lookups of plans, categories and
 * statistics, and reads of a started plan's days, details and status. It also covers parsing and
 * serializing custom-plan rules, and group actions such as starting, joining, approving members
 * and fetching reports. Local reads and edits are plain blocking methods, while the group actions
 * are suspend functions that must be called from a coroutine. Methods marked @Throws declare
 * Throwable so that Java callers are forced to catch it, and the rest declare nothing.
 */
package app.core

import com.beltelix.app.wedevotebible.model.CustomPlanEntity
import com.beltelix.app.wedevotebible.model.CustomPlanRuleEntity
import com.beltelix.app.wedevotebible.model.CustomPlanRuleItem
import com.beltelix.app.wedevotebible.model.GroupPlanDailyReportEntity
import com.beltelix.app.wedevotebible.model.GroupPlanOnlineUsersEntity
import com.beltelix.app.wedevotebible.model.GroupPlanReportEntity
import com.beltelix.app.wedevotebible.model.GroupPlanStartResult
import com.beltelix.app.wedevotebible.model.GroupPlanUserReportEntity
import com.beltelix.app.wedevotebible.model.PlanApproveEntity
import com.beltelix.app.wedevotebible.model.PlanApproveResult
import com.beltelix.app.wedevotebible.model.PlanArticleEntity
import com.beltelix.app.wedevotebible.model.PlanCategoryEntity
import com.beltelix.app.wedevotebible.model.PlanDayStatus
import com.beltelix.app.wedevotebible.model.PlanDetailEntity
import com.beltelix.app.lib.businesslayer.PlanEntity
import com.beltelix.app.wedevotebible.model.PlanParticipantType
import com.beltelix.app.wedevotebible.model.PlanStatisticEntity
import com.beltelix.app.wedevotebible.model.PlanUserEntity
import com.beltelix.app.wedevotebible.model.ReportOrderType
import com.beltelix.app.wedevotebible.model.StartedPlanEntity
import com.beltelix.app.wedevotebible.model.TodayReadingState
import com.beltelix.app.wedevotebible.model.UserOverviewType

/**
 * Nullable returns, as on findPlan, getStartedPlan, getCustomPlan and getPlanArticle, mark lookups
 * that may find nothing, so callers must handle null rather than expect an exception.
 */
interface GroupPlanBl {

    fun getPlanCount(): Int
    fun getPlans(offset: Int): List<PlanEntity>
    fun findPlan(planId: String): PlanEntity?
    fun getPlanById(planId: String): PlanEntity?
    fun countStartedPlans(withGroup: Boolean): Int
    fun getStartedPlans(withGroup: Boolean, offset: Int): List<StartedPlanEntity>
    fun getStartedPlansPaged(offset: Int): List<StartedPlanEntity>
    fun getPlanCategories(language: String, offset: Int): List<PlanCategoryEntity>
    fun getPlansByCategory(categoryId: Int, offset: Int): List<PlanEntity>
    fun getPlanStatistics(offset: Int): List<PlanStatisticEntity>
    fun getUserPlanStatistics(offset: Int): List<PlanStatisticEntity>
    /**
     * Many methods below address a started plan by this same pair of participant type and instance
     * id, while the group actions further down take the instance id alone.
     */
    fun getStartedPlan(participantType: PlanParticipantType, instanceId: String): StartedPlanEntity?
    fun getPlanDetails(participantType: PlanParticipantType, instanceId: String, dayId: Int): List<PlanDetailEntity>
    /**
     * One of the few blocking methods that declares Throwable, so Java callers must wrap it in a
     * try block even though it is not a suspend function.
     */
    @Throws(Throwable::class)
    fun getPlanDetailsByRule(planId: String, detailRule: String): List<PlanDetailEntity>
    fun getPlanDetailsForDay(planId: String, dayId: Int): List<PlanDetailEntity>
    fun getPlanDayLabel(planId: String, startDayId: Int): String?
    fun getPlanDaySummary(planId: String, startDayId: Int): String?
    fun getPlanDayText(instanceId: String, startDayId: Int): String?
    fun getPlanDayDetails(planId: String, dayId: Int): List<PlanDetailEntity>
    fun getPlanTotalDays(planId: String): Int
    /**
     * Takes a participant type and instance id, while getPlanTotalDays takes a plan id, so the two
     * counts are asked of different keys.
     */
    fun getPlanDayCount(participantType: PlanParticipantType, instanceId: String): Int
    fun getPlanDetailsByDate(participantType: PlanParticipantType, instanceId: String, date: Long): List<PlanDetailEntity>
    /**
     * Returns nested lists where getPlanDetailsByDate returns one flat list, so callers iterate
     * two levels.
     */
    fun getPlanDetailsGroupedByDate(participantType: PlanParticipantType, instanceId: String, specifiedDate: Long): List<List<PlanDetailEntity>>
    fun getTodayReadingState(participantType: PlanParticipantType, instanceId: String): TodayReadingState
    /**
     * Statuses come back as a map keyed by Int rather than as a list of count entries, so callers
     * must handle keys that are absent from the map.
     */
    fun getDayStatuses(participantType: PlanParticipantType, instanceId: String, beginDate: Long, count: Int): Map<Int, PlanDayStatus>
    fun isPlanStarted(participantType: PlanParticipantType, instanceId: String): Boolean
    fun startPlan(planId: String, startDayId: Int): String
    /**
     * Declares Throwable, so callers cannot assume a current user id is always available.
     */
    @Throws(Throwable::class)
    fun getCurrentUserId(): String
    fun getPlanUsers(
        instanceId: String,
        offset: Int,
    ): List<PlanUserEntity>
    fun getGroupMemberCount(instanceId: String): Int

    fun getPlanApprovals(instanceId: String): List<PlanApproveEntity>
    fun hasPendingApproval(instanceId: String): Boolean

    /**
     * Returns a nullable result, so a rule string that yields no entity must be handled before
     * calling getCustomPlanDayCount, which accepts only a non-null entity.
     */
    fun parseCustomPlanRule(rule: String): CustomPlanRuleEntity?

    fun getCustomPlanDayCount(rule: CustomPlanRuleEntity): Int

    /**
     * Takes the raw rule string plus a day count. A caller can get that count by parsing the same
     * string with parseCustomPlanRule and passing the result to getCustomPlanDayCount.
     */
    fun buildCustomPlanRuleItems(rule: String, dayCount: Int): List<List<CustomPlanRuleItem>>

    fun removeStartedPlan(instanceId: String)
    /**
     * Blocking and keyed by plan id, unlike the suspend deletePlan, which is keyed by instance id.
     */
    fun removePlan(planId: String)
    fun updatePlanDetail(participantType: PlanParticipantType, detail: PlanDetailEntity)
    fun serializeCustomPlan(plan: CustomPlanEntity): String
    fun getCustomPlan(planId: String): CustomPlanEntity?

    @Throws(Throwable::class)
    fun refreshPlanCategories(language: String)
    fun getPlanArticle(planId: String, articleId: Long): PlanArticleEntity?
    @Throws(Throwable::class)
    suspend fun deletePlan(instanceId: String)

    @Throws(Throwable::class)
    suspend fun quitPlan(instanceId: String)
    @Throws(Throwable::class)
    suspend fun startGroupPlan(
        planId: String,
        startDayId: Int,
        startDate: Long,
        groupIds: List<String>,
    ): List<GroupPlanStartResult>

    @Throws(Throwable::class)
    suspend fun joinGroupPlan(
        planId: String,
        startDayId: Int,
        startDate: Long,
        groupId: String,
        needApprove: Boolean,
    ): String

    @Throws(Throwable::class)
    suspend fun getStartedPlanByNumber(planNumber: String): StartedPlanEntity?

    @Throws(Throwable::class)
    suspend fun fetchStartedPlan(instanceId: String): StartedPlanEntity?
    @Throws(Throwable::class)
    suspend fun approvePlanUsers(
        instanceId: String,
        userIds: List<String>,
        result: PlanApproveResult,
    )

    @Throws(Throwable::class)
    suspend fun updateGroupDescription(
        instanceId: String,
        description: String,
    )

    @Throws(Throwable::class)
    suspend fun removeUsersFromGroup(
        instanceId: String,
        userIds: List<String>,
    )

    @Throws(Throwable::class)
    suspend fun getGroupPlanOnlineUsers(instanceId: String): GroupPlanOnlineUsersEntity

    // ---- Group plan reports ----
    @Throws(Throwable::class)
    suspend fun getUserReports(
        instanceId: String,
        type: UserOverviewType,
        order: ReportOrderType,
        refresh: Boolean,
    ): List<GroupPlanUserReportEntity>

    @Throws(Throwable::class)
    suspend fun getGroupPlanUserReport(
        instanceId: String,
        userId: String,
    ): GroupPlanUserReportEntity

    @Throws(Throwable::class)
    suspend fun getGroupPlanReports(
        instanceId: String,
        interval: Int,
    ): List<GroupPlanReportEntity>

    /**
     * Asks for one day of a group plan by its Int day id and returns a single entity rather than a
     * list.
     */
    @Throws(Throwable::class)
    suspend fun getGroupDailyReport(
        instanceId: String,
        dayId: Int,
    ): GroupPlanDailyReportEntity
}
