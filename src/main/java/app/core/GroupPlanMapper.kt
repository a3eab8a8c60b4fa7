/*
 * Converts group reading-plan network responses into the app's plan, member, day-status and
 * message models, and handles the pending day-status upload cycle. Pending statuses are encoded to
 * a JSON list with the shared json instance. After upload, the server results are matched back by
 * a "groupPlanId_dayId" key so the matched items get uploadSuccess set. Time fields from responses
 * are multiplied by 1000 on the way in.
 */
package app.core

import com.beltelix.app.wedevotebible.model.PlanDetailEntity
import com.beltelix.app.wedevotebible.network.model.ResponseGroupPlan
import com.beltelix.app.wedevotebible.network.model.ResponseGroupPlanDayStatus
import com.beltelix.app.wedevotebible.network.model.ResponseGroupPlanDayStatusUploadResult
import com.beltelix.app.wedevotebible.network.model.ResponseGroupPlanMessage
import com.beltelix.app.wedevotebible.network.model.ResponseGroupPlanUser

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

object GroupPlanMapper {
    /**
     * Created once and reused for every serializePending call.
     */
    val json = Json {
        h(true)
        f(true)
    }

    /**
     * Builds the plan info, the group instance and an admin member from one response; the caller
     * supplies planDetail already converted, for example via toPlanDetails.
     */
    fun toGroupPlan(
        group: ResponseGroupPlan,
        planDetail: List<PlanDetail>,
    ): GroupPlanItem {
        val instanceId = group.groupPlanId
        val adminUser = group.createUserInfo
        // planId goes through PlanPaths.normalizePlanId, and planType is mapped to a name by
        // planTypeName.
        val planInfo = PlanInfo(
            planId = PlanPaths.normalizePlanId(group.planId),
            planName = group.planName,
            planAbbrName = group.planAbbrName,
            planType = planTypeName(group.planType),
            planDays = group.planDays,
            planCoverImg = group.squareCoverImgPath,
            planCoverImgFgId = group.fileId,
            detailRule = group.detailRule,
            copyright = group.copyright,
            planDesc = group.planDescription,
        )
        // startTime, endTime and createTime are scaled by 1000, so 1700 in the response becomes
        // 1700000 here.
        val model = GroupPlanInfo(
            instanceId = instanceId,
            inviteCode = group.planNumber,
            timezoneOffset = group.timezoneOffset,
            memberLimit = group.memberLimit,
            planMode = group.planMode,
            groupId = group.groupId,
            needApprove = group.needApprove,
            status = group.status,
            memberStatus = group.currentMemberStatus,
            startTime = group.startTime * 1000,
            endTime = group.endTime * 1000,
            startDayId = group.startDayId,
            approvedNumber = group.approvedUserCount,
            createTime = group.createTime * 1000,
            updateSequence = group.updateSequence,
            upgradeToGroup = group.upgradeToGroup,
        )
        // The creator is always recorded with userRole 1 and status 2, taken from createUserInfo
        // rather than from a member list.
        val adminMember = GroupPlanMember(
            userId = adminUser.userId,
            nickname = adminUser.nickname,
            avatarPath = adminUser.avatarPath,
            groupPlanId = instanceId,
            userRole = 1,
            status = 2,
        )
        return GroupPlanItem(
            planInfo = planInfo,
            planDetail = planDetail,
            groupPlan = model,
            admin = adminMember,
        )
    }

    fun toGroupMember(member: ResponseGroupPlanUser): GroupPlanMember {
        return GroupPlanMember(
            userId = member.userInfo.userId,
            nickname = member.userInfo.nickname,
            avatarPath = member.userInfo.avatarPath,
            groupPlanId = member.groupPlanId,
            joinTime = member.joinTime * 1000,
            userRole = member.userRole,
            applyMessage = member.applyMessage,
            applyTimes = member.applyTimes,
            status = member.status,
            createTime = member.createTime * 1000,
            updateSequence = member.updateSequence,
        )
    }

    fun toDayStatus(status: ResponseGroupPlanDayStatus): GroupPlanDayStatusItem {
        return GroupPlanDayStatusItem(
            groupPlanId = status.groupPlanId,
            dayId = status.dayId,
            status = status.status,
            readDayId = status.readDayId,
            serverSequence = status.updateSequence,
        )
    }

    /**
     * An empty map yields an empty string rather than an encoded empty list. Each value becomes a
     * SerializableDayStatus with lastReadDayId as readDayId and lastReadTime as updateSequence;
     * the map keys are dropped.
     */
    fun serializePending(data: Map<String, GroupPlanDayStatusItem>): String {
        return if (data.isEmpty()) {
            ""
        } else {
            val list = data.values.map { item ->
                SerializableDayStatus(
                    instanceId = item.instanceId,
                    dayId = item.dayId,
                    status = item.status,
                    readDayId = item.lastReadDayId,
                    updateSequence = item.lastReadTime,
                )
            }
            json.encodeToString(
                ListSerializer(SerializableDayStatus.serializer()),
                list
            )
        }
    }

    /**
     * Marks matching items in place and returns nothing, so it relies on statusByKey holding the
     * same objects the caller keeps.
     */
    fun applyUploadResults(
        statusByKey: Map<String, GroupPlanDayStatusItem>,
        results: List<ResponseGroupPlanDayStatusUploadResult>,
    ) {
        results.forEach { result ->
            if (result.code == 1) {
                // The key format must match the map's keys: groupPlanId 12 and dayId 3 give
                // "12_3"; a key not in the map is skipped.
                val key = buildString {
                    append(result.groupPlanId)
                    append('_')
                    append(result.dayId)
                }
                statusByKey[key]?.let { status ->
                    status.uploadSuccess = true
                }
            }
        }
    }

    fun planTypeName(type: Int): String {
        // Type 1 maps to SYSPLAN; every other value, including 0 or negatives, maps to CUSTOMPLAN.
        return if (type == 1) "SYSPLAN" else "CUSTOMPLAN"
    }

    fun toPlanDetails(details: List<PlanDetailEntity>): List<PlanDetail> {
        // PlanDetail is built positionally, so the argument order must follow its constructor.
        return details.map { entity ->
            PlanDetail(
                entity.planId,
                entity.dayId,
                entity.bookUsfm,
                entity.chapterUsfm,
                entity.verseScope,
                entity.planArticleId,
            )
        }
    }

    fun toMessage(message: ResponseGroupPlanMessage): GroupPlanMessage {
        // The arguments are positional and must stay in GroupPlanMessage's constructor order.
        return GroupPlanMessage(
            message.messageId,
            message.messageType,
            message.status,
            message.groupPlanId,
            message.toUserId,
            message.fromUserId,
            message.title,
            message.content,
            message.updateSequence,
        )
    }
}
