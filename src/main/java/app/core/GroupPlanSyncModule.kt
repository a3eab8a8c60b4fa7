/*
 * Synchronizes group plan data (plans, members, per-day statuses and messages) between the server
 * API and the local GroupPlanRepository as one sync module. runSyncTasks first uploads pending day
 * statuses, then downloads only the kinds whose ApiType appears in the incoming status set, and
 * records what changed in a SyncResult. Each step pages through the API with a cursor taken from
 * the repository and returns early whenever isSame(identity) reports false after a call. A failed
 * local save throws ApiException, which aborts the rest of the run.
 */
package app.core

import com.beltelix.app.wedevotebible.constants.ApiType
import com.beltelix.app.wedevotebible.network.model.ApiStatusEntity
import com.beltelix.app.wedevotebible.network.model.ResponseGroupPlan
import com.beltelix.app.wedevotebible.network.model.ResponseGroupPlanDayStatus
import com.beltelix.app.wedevotebible.network.model.ResponseGroupPlanMessage
import com.beltelix.app.wedevotebible.network.model.ResponseGroupPlanUser

internal class GroupPlanSyncModule(
    syncBl: SyncBusinessLogic,
    val planBl: GroupPlanBl,
) : SyncModule(syncBl) {

    /**
     * The four ApiType values this module reports through syncApiTypes.
     */
    private val apiTypes: Set<ApiType> = setOf(
        ApiType.GroupPlan,
        ApiType.GroupPlanUser,
        ApiType.GroupPlanDayStatus,
        ApiType.GroupPlanMessage,
    )

    override fun syncApiTypes(): Set<ApiType> = apiTypes

    /**
     * Every sync step receives this identity and compares it with isSame, so work stops partway
     * when it no longer matches.
     */
    private fun repositoryIdentity(): RepoIdentity<GroupPlanRepository> {
        return createIdentity(
            read = dataRepository::groupPlanRepository,
            cast = dataRepository::isGroupPlanRepositoryActive,
        )
    }

    /**
     * The repository object itself serves as the session key.
     */
    override fun getCurrentSessionKey(): Any {
        return repositoryIdentity().repository
    }

    override suspend fun runSyncTasks(apiStatusList: Set<ApiStatusEntity>): SyncResult {
        val identity = repositoryIdentity()
        val result = SyncResult.create()

        // The upload runs on every call, even when apiStatusList is empty, and before any download
        // is saved.
        result.flags.setDayStatusChanged(uploadDayStatus(identity))
        val shouldDownloadDayStatus = apiStatusList.any { it.apiTypeEnum == ApiType.GroupPlanDayStatus }

        if (apiStatusList.any { it.apiTypeEnum == ApiType.GroupPlan }) {
            result.flags.setGroupPlansSynced(syncGroupPlans(identity))
        }

        // extraInfo holds the plan instance id. Null and empty values are dropped and duplicates
        // removed, so entries "a", "a", "" and null give just ["a"].
        val planUserInstanceIds = apiStatusList
            .filter { it.apiTypeEnum == ApiType.GroupPlanUser }
            .mapNotNull { it.extraInfo?.takeIf { info -> info.isNotEmpty() } }
            .distinct()

        // map is used rather than any, so every instance is synced instead of stopping at the
        // first one that returns true.
        val userSyncResults = planUserInstanceIds.map { syncGroupPlanUsers(it, identity) }
        result.flags.setGroupPlanUsersSynced(userSyncResults.any { it })

        if (shouldDownloadDayStatus) {
            // The download result is ORed with hasChanges(), which is evaluated after the plan and
            // user steps have set their flags.
            result.flags.setDayStatusChanged(downloadDayStatus(identity) || result.flags.hasChanges())
        }

        if (apiStatusList.any { it.apiTypeEnum == ApiType.GroupPlanMessage }) {
            result.flags.setMessagesSynced(syncMessages(identity))
        }

        return result
    }

    override suspend fun uploadChanges() {
        // Background uploads are skipped until userState has completed.
        if (!userState.isCompleted) return
        uploadDayStatus(repositoryIdentity())
    }

    private suspend fun syncGroupPlans(identity: RepoIdentity<GroupPlanRepository>): Boolean {
        val repository = identity.repository
        var updated = false

        // Each page uses the repository's current max status time as its cursor, so saving a page
        // moves the cursor forward. An empty page ends the loop, and 20,001 is the cap on
        // iterations.
        repeat(20_001) {
            if (!isSame(identity)) return updated
            val plans = belteLixApi.getGroupPlans(repository.getMaxStatusTime()).orEmpty()
            if (!isSame(identity)) return updated
            if (plans.isEmpty()) return updated

            updated = true
            plans.forEach { item ->
                val details = planBl.getPlanDetails(item.planId, item.detailRule)
                val plan = GroupPlanMapper.toGroupPlan(item, GroupPlanMapper.toPlanDetails(details))
                if (!repository.saveGroupPlan(plan)) {
                    throw ApiException("保存小组计划失败: ${plan.basicInfo.planId}")
                }
                if (!repository.saveUser(plan.creater)) {
                    throw ApiException("保存小组计划创建者失败: ${plan.basicInfo.planId}")
                }
            }
        }
        return updated
    }

    private suspend fun uploadDayStatus(identity: RepoIdentity<GroupPlanRepository>): Boolean {
        if (!isSame(identity)) return false
        val repository = identity.repository
        var updated = false
        // Unfinished instance ids are read once. Each pass then re-reads pending statuses for
        // those ids and stops once the map or the serialized payload is empty.
        val unfinishedInstances = repository.getUnfinishedInstanceIds()

        repeat(20_001) {
            if (!isSame(identity)) return updated
            val statusMap = repository.getDayStatusesForGroups(unfinishedInstances).toMutableMap()
            if (statusMap.isEmpty()) return updated

            val payload = GroupPlanMapper.serializePending(statusMap)
            if (payload.isEmpty()) return updated

            val uploaded = belteLixApi.uploadGroupPlanDayStatus(payload).orEmpty()
            if (!isSame(identity)) return updated

            // statusMap is updated from the server response before it is written back.
            GroupPlanMapper.applyUploadResults(statusMap, uploaded)
            if (!repository.saveDayStatuses(statusMap)) {
                throw ApiException("更新小组计划日进度上传结果失败")
            }
            updated = true
        }
        return updated
    }

    private suspend fun downloadDayStatus(identity: RepoIdentity<GroupPlanRepository>): Boolean {
        if (!isSame(identity)) return false
        val repository = identity.repository
        // The cursor is read from the repository only once. After that it advances in memory to
        // the highest updateSequence saved so far.
        var sequence = repository.getMaxUpdateSequence()
        var updated = false

        repeat(20_001) {
            if (!isSame(identity)) return updated
            val items = belteLixApi.getGroupPlanDayStatuses(sequence).orEmpty()
            if (!isSame(identity)) return updated
            if (items.isEmpty()) return updated

            updated = true
            items.forEach { response ->
                val status = buildDayStatus(repository, GroupPlanMapper.toDayStatus(response))
                if (!repository.saveDayStatus(status)) {
                    throw ApiException("保存小组计划日进度失败")
                }
                if (status.updateSequence > sequence) sequence = status.updateSequence
            }
        }
        return updated
    }

    /**
     * The status string must have one character per entry in counts. On a length mismatch it is
     * rebuilt: "10" with three counts becomes "111", while an empty string or one starting with
     * '0' becomes "000".
     */
    private fun buildDayStatus(repository: GroupPlanRepository, status: GroupPlanDayStatusItem): GroupPlanDayStatusItem {
        val counts = repository.getDayStatusCounts(status.instanceId, status.dayId)
        return if (status.status.length != counts.size) {
            val statusString = if (status.status.isNotEmpty() && !status.status.startsWith('0')) {
                "1".repeat(counts.size)
            } else {
                "0".repeat(counts.size)
            }
            status.copy(status = statusString, detailFinishedDayIds = counts)
        } else {
            status.copy(detailFinishedDayIds = counts)
        }
    }

    private suspend fun syncGroupPlanUsers(
        instanceId: String,
        identity: RepoIdentity<GroupPlanRepository>,
    ): Boolean {
        val repository = identity.repository
        var updated = false

        // Each page re-reads the instance's max day update sequence as its cursor. A page shorter
        // than 30 members is treated as the last one.
        for (page in 0 until 20_001) {
            if (!isSame(identity)) return updated
            val sequence = repository.getMaxDayUpdateSequence(instanceId)
            val members = belteLixApi.getGroupPlanUsers(instanceId, sequence).orEmpty()
            if (!isSame(identity)) return updated
            if (members.isEmpty()) break

            val mapped = members.map(GroupPlanMapper::toGroupMember)
            if (!repository.insertPlanUsers(mapped)) {
                throw ApiException("保存小组计划成员失败: $instanceId")
            }
            updated = true
            if (members.size < 30) break
        }

        // This follow-up call runs only when at least one page of members was inserted.
        if (updated) {
            repository.getDetailCountOnDay(
                instanceId,
                repository.countPlansByStatus(instanceId, 2),
            )
        }
        return updated
    }

    private suspend fun syncMessages(identity: RepoIdentity<GroupPlanRepository>): Boolean {
        val repository = identity.repository
        var updated = false

        // At most 10 pages are fetched, each from the newest stored create time. A page with fewer
        // than 30 messages ends the loop.
        repeat(10) {
            if (!isSame(identity)) return updated
            val createTime = repository.getMaxCreateTime()
            val messages = belteLixApi.getGroupMessages(createTime).orEmpty()
            if (!isSame(identity)) return updated
            if (messages.isEmpty()) return updated

            updated = true
            val mapped = messages.map(GroupPlanMapper::toGroupPlanMessage)
            if (!repository.insertPlanRecords(mapped)) {
                throw ApiException("保存小组计划消息失败")
            }
            if (messages.size < 30) return updated
        }
        return updated
    }
}
