/*
 * Maps group-plan network responses into local entities without keeping any state, so the methods
 * can be called in any order. Every time field is multiplied by 1000 on the way in, turning
 * seconds into milliseconds. Report users come from two toReportUserEntity overloads: one copies a
 * plain report user, the other prefers nested user info and falls back to top-level fields.
 */
package app.core

import com.beltelix.app.wedevotebible.model.GroupPlanDailyReportEntity
import com.beltelix.app.wedevotebible.model.GroupPlanReportEntity
import com.beltelix.app.wedevotebible.model.GroupPlanUserReportEntity
import com.beltelix.app.wedevotebible.model.PlanEntity
import com.beltelix.app.wedevotebible.model.PlanParticipantType
import com.beltelix.app.wedevotebible.model.PlanReportUserEntity
import com.beltelix.app.wedevotebible.model.PlanUserEntity
import com.beltelix.app.wedevotebible.model.PlanUserRole
import com.beltelix.app.wedevotebible.model.StartedPlanEntity
import com.beltelix.app.wedevotebible.network.model.ResponseGroupPlan
import com.beltelix.app.wedevotebible.network.model.ResponseGroupPlanDailyReport
import com.beltelix.app.wedevotebible.network.model.ResponseGroupPlanReport
import com.beltelix.app.wedevotebible.network.model.ResponseGroupPlanUserInfo
import com.beltelix.app.wedevotebible.network.model.ResponseGroupPlanUserReport
import com.beltelix.app.wedevotebible.network.model.ResponsePlanReportUser

object GroupPlanMapper2 {
    fun toStartedPlanEntity(response: ResponseGroupPlan): StartedPlanEntity {
        // Status comes from the server status, the member's status and the plan window, with both
        // ends converted to milliseconds before the calculation.
        val status = StartedPlanStatusCalculator.calculate(response.status, response.currentMemberStatus, response.startTime * 1000L, response.endTime * 1000L)
        // startDayId fills three positional slots. Progress is startDayId divided by planDays, so
        // day 5 of a 20-day plan gives 0.25, and zero or negative planDays gives 0 rather than an
        // infinite or NaN ratio. needApprove and upgradeToGroup are true only for the value 1. The
        // creator becomes the owner with the Admin role.
        return StartedPlanEntity(
            PlanEntity(
                planId = PlanIds.toLocalPlanId(response.planId), name = response.planName, abbName = response.planAbbrName,
                type = PlanIds.typeName(response.planType), description = response.planDescription, copyright = response.copyright, days = response.planDays,
                coverImgPath = response.squareCoverImgPath, fileId = response.fileId
            ), response.groupPlanId, response.planNumber, response.startTime * 1000L, response.startDayId, response.startDayId,
            if (response.planDays > 0) response.startDayId.toFloat() / response.planDays else 0f, response.startDayId,
            participantType = PlanParticipantType.Group, approvedCount = response.approvedUserCount,
            status = status, needApprove = response.needApprove == 1, owner = toPlanUserEntity(response.createUserInfo, PlanUserRole.Admin), timezoneOffset = response.timezoneOffset,
            groupId = response.groupId, upgradeToGroup = response.upgradeToGroup == 1
        )
    }
    /**
     * Copies id, nickname and avatar and attaches whatever role the caller passes;
     * toStartedPlanEntity passes Admin for the plan creator.
     */
    fun toPlanUserEntity(userInfo: ResponseGroupPlanUserInfo, role: PlanUserRole): PlanUserEntity = PlanUserEntity(userInfo.userId, userInfo.nickname, userInfo.avatarPath, role)
    /**
     * Maps the done, expiredDone and undone lists separately, keeping each list's order; an empty
     * list stays empty.
     */
    fun toDailyReportEntity(response: ResponseGroupPlanDailyReport): GroupPlanDailyReportEntity = GroupPlanDailyReportEntity(response.done.map { toReportUserEntity(it) }, response.expiredDone.map { toReportUserEntity(it) }, response.undone.map { toReportUserEntity(it) })
    /**
     * Yields one report per response element in the same order, with dayTime scaled by 1000, so 60
     * becomes 60000.
     */
    fun toReportEntities(response: List<ResponseGroupPlanReport>): List<GroupPlanReportEntity> = response.map { GroupPlanReportEntity(it.dayTime * 1000, it.dayId, it.total, it.done, it.expiredDone) }
    /**
     * The user part goes through the overload below, so nested userInfo values win over the
     * response's top-level ones.
     */
    fun toGroupPlanUserReportEntity(response: ResponseGroupPlanUserReport): GroupPlanUserReportEntity = GroupPlanUserReportEntity(response.planName, toReportUserEntity(response), response.joinTime * 1000, response.maxComboCompleteDaysCount, response.completeDaysCount, response.expiredCompleteDaysCount, response.weeklyCompleteDaysCount)
    /**
     * completedTime is scaled by 1000 like every other time field; a zero stays zero.
     */
    fun toReportUserEntity(user: ResponsePlanReportUser): PlanReportUserEntity = PlanReportUserEntity(user.userId, user.nickname, user.avatarPath, user.completedTime * 1000)
    /**
     * Each field takes the nested userInfo value and falls back to the top-level one only when the
     * nested string is empty. No completed time is passed here.
     */
    fun toReportUserEntity(user: ResponseGroupPlanUserReport): PlanReportUserEntity = PlanReportUserEntity(
        userId = user.userInfo.userId.ifEmpty { user.userId }, nickname = user.userInfo.nickname.ifEmpty { user.nickname }, avatarPath = user.userInfo.avatarPath.ifEmpty { user.avatarPath }
    )
}
