package app.core

import com.beltelix.app.wedevotebible.constants.ApiType
import com.beltelix.app.wedevotebible.model.Group
import com.beltelix.app.wedevotebible.model.GroupActivity
import com.beltelix.app.wedevotebible.model.GroupActivityType
import com.beltelix.app.wedevotebible.model.GroupMember
import com.beltelix.app.wedevotebible.network.model.ApiStatusEntity
import java.util.concurrent.CancellationException

/**
 * Pulls the group list and per-group member lists into the groups store (GroupBl, which stands for the user's cache),
 * and has nothing to upload.
 */
class GlobalSyncModule(syncBl: SyncBusinessLogic) : SyncModule(syncBl) {
    override val isSyncEnabled: Boolean
        get() = enabled

    override val syncApiTypes: Set<ApiType>
        get() = supportedApiTypes

    override val userState: Any
        get() = ServiceLocator.groupBl

    private val supportedApiTypes = setOf(
        ApiType.Groups,
        ApiType.GroupMembers,
    )

    private val enabled = true

    override suspend fun runSyncTasks(apiStatusList: Set<ApiStatusEntity>): SyncResult {
        val r: SyncResult
        if (!ServiceLocator.getUserState().isLoggedIn()) {
            return SyncResult.failure(Throwable("User not login"))
        }

        // Only a session that is the groups store can write here; any other session skips
        // rather than fails.
        val h = sessionValue as? GroupBl ?: return SyncResult.success()
        val userId = h.userId
        val hi = RepoIdentity(userId, h) {
            h.userId == userId
        }
        // The identity check is repeated after each network call, so a user or session change
        // mid-sync stops writes to the wrong repository.
        if (!matchesIdentity(hi)) {
            return SyncResult.success()
        }

        val dataRepo = hi.repository

        val memberPullGroupIds = mutableSetOf<String>()
        var ok = SyncResult.success()
        try {
            // Each GroupMembers status names one group in extraInfo; null or empty entries are
            // dropped, and repeated ids collapse in the set.
            memberPullGroupIds.addAll(
                apiStatusList
                    .filter { it.apiTypeEnum == ApiType.GroupMembers && !it.extraInfo.isNullOrEmpty() }
                    .mapNotNull { it.extraInfo },
            )
            val groupListTask = apiStatusList.any { it.apiTypeEnum == ApiType.Groups }
            // Member sync needs the group list first when some requested groups are not stored locally yet.
            val groupMemberTask = memberPullGroupIds.isNotEmpty().let { isRequired ->
                if (isRequired) {
                    // If even one requested group is missing locally, the group list is pulled
                    // first so its members have a parent row.
                    val ids = dataRepo.getGroupsByIds(memberPullGroupIds.toList()).map { it.groupId }.toSet()
                    (memberPullGroupIds - ids).isNotEmpty()
                } else {
                    false
                }
            }
            // A Groups status marked "listOnly" refreshes the list alone, unless a member pull
            // already forces details.
            val groupDetailTask = groupMemberTask ||
                apiStatusList.any { it.apiTypeEnum == ApiType.Groups && it.extraInfo != "listOnly" }

            if (groupListTask || groupMemberTask) {
                val groupSync = syncGroupList(hi)
                if (groupDetailTask) {
                    // Groups new to this store are added to the member pull; their size is zero locally,
                    // so syncGroupMembers writes their members from scratch.
                    groupSync.remoteGroups.forEach {
                        memberPullGroupIds.add(it.groupId)
                    }
                }
            }

            memberPullGroupIds.forEach { id ->
                syncGroupMembers(id, hi)
            }
        } catch (e: Throwable) {
            // Cancellation must propagate so the coroutine stops; every other error becomes a
            // failure result and is reported.
            if (e is CancellationException) {
                throw e
            }
            ok = SyncResult.failure(e)
            ErrorReporter2.report(e)
        }
        r = ok
        return r
    }

    override suspend fun syncChanges() {
    }

    internal suspend fun syncGroupList(
        hi: RepoIdentity<GroupBl>
    ): GroupListResult {
        val dataRepo = hi.repository
        // The groups kept here as they stand before the server is asked: one created, changed or deleted here while
        // the answer is on its way is newer than the answer, which neither drops nor replaces it.
        val lPre = dataRepo.listGroups().toMutableList()
        val taken = dataRepo.groupVersions()
        val res = belteLixApi.getGroupComplexInfos()
        val groupInfoList = res?.infos.orEmpty()

        if (!matchesIdentity(hi)) {
            return GroupListResult(
                remoteGroups = emptyList(),
                newGroups = emptyList(),
                oldGroups = emptyList(),
                groupActivities = emptyList()
            )
        }

        // Orders start at 1 and follow the server's list order; each group's activities restart at
        // 1.
        var requestOrder = 1L
        groupInfoList.forEach {
            it.info?.let { item ->
                item.order = requestOrder ++
                it.activities?.let { acts ->
                    var order = 1L
                    acts.forEach { act ->
                        act.groupId = item.groupId
                        act.order = order ++
                        if (act.activityTypeEnum != GroupActivityType.Pray) {
                            // Only Pray activities keep a timezone; others get -999.
                            act.activityTimezone = -999
                        }
                    }
                }
            }
        }

        val lNew = groupInfoList.mapNotNull { it.info }.toMutableList()
        val matching = mutableListOf<Group>()
        val removed = mutableListOf<Group>()
        // Local groups matched by id go to matching; unmatched ones go to removed. For local {A,B}
        // and remote {B,C}, matching=[B], removed=[A], lNew=[C].
        while (lPre.size > 0) {
            val it = lPre.first()
            val matched = lNew.firstOrNull { newItem ->
                newItem.groupId == it.groupId
            }
            if (matched != null) {
                lNew.remove(matched)
                matching.add(matched)
            } else {
                removed.add(it)
            }
            lPre.remove(it)
        }

        // Everything from the server is saved (but for groups changed here since) before stale local groups are deleted.
        dataRepo.saveGroupComplexInfos(groupInfoList, taken)

        val removedIds = removed.map { it.groupId }
        if (removedIds.isNotEmpty()) {
            dataRepo.deleteGroups(removedIds)
        }

        val groupActivities = mutableListOf<GroupActivity>()
        groupInfoList.forEach {
            val acts = it.activities.orEmpty()
            groupActivities.addAll(acts)
        }
        return GroupListResult(
            remoteGroups = lNew,
            newGroups = matching,
            oldGroups = removed,
            groupActivities = groupActivities
        )
    }

    internal suspend fun syncGroupMembers(
        groupId: String,
        hi: RepoIdentity<GroupBl>
    ): Pair<List<GroupMember>, Boolean> {
        val dataRepo = hi.repository
        var groupChanged = false
        val size = dataRepo.getGroupSize(groupId)
        val res = belteLixApi.getGroupMembers(
            groupId,
            size
        )
        val members = res?.members.orEmpty()

        if (!matchesIdentity(hi)) {
            return emptyList<GroupMember>() to false
        }

        members.forEach {
            it.groupId = groupId
        }

        // With no local members the group is cleared and the list saved in full mode, so it counts
        // as changed even if empty.
        if (size == 0L) {
            dataRepo.saveGroupMembers(groupId, members, true)
            groupChanged = true
        } else if (members.isNotEmpty()) {
            dataRepo.saveGroupMembers(groupId, members, false)
            groupChanged = true
        }
        return members to groupChanged
    }

    companion object
}

/** What a group list sync found: the groups new to the store, those it held already, those it dropped, and the groups' activities. */
internal data class GroupListResult(
    val remoteGroups: List<Group>,
    val newGroups: List<Group>,
    val oldGroups: List<Group>,
    val groupActivities: List<GroupActivity>,
)
