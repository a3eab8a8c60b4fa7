/*
 * Helpers for group screens: building group-card to-dos, parsing invite links and codes, mapping
 * join errors, assembling feed posts and feed criteria, and planning which groups to sync. Pray
 * activities pass through filterRunningPrayActivities, which relies on isActivityOpen, and
 * buildGroupTodos uses only the first survivor. parseInviteLink accepts a bare code or an http(s)
 * link on a listed host, and leaves code parsing to parseInviteCodeAndChannel and
 * isValidInviteCode. Members keep no state; the only shared data are the fixed action-type lists
 * and the host set.
 */
package app.core

import com.beltelix.app.wedevotebible.model.ChangeHintContent
import com.beltelix.app.wedevotebible.model.Criteria
import com.beltelix.app.wedevotebible.model.FeedContent
import com.beltelix.app.wedevotebible.model.FeedContentBlock
import com.beltelix.app.wedevotebible.model.FeedContentBlockType
import com.beltelix.app.wedevotebible.model.FeedContentImagePayload
import com.beltelix.app.wedevotebible.model.FeedContentLinkPayload
import com.beltelix.app.wedevotebible.model.Group
import com.beltelix.app.wedevotebible.model.GroupActionType
import com.beltelix.app.wedevotebible.model.GroupActivity
import com.beltelix.app.wedevotebible.model.GroupCardTodo
import com.beltelix.app.wedevotebible.model.GroupCardTodoType
import com.beltelix.app.wedevotebible.model.GroupInviteInput
import com.beltelix.app.wedevotebible.model.GroupManageAction
import com.beltelix.app.wedevotebible.model.GroupRoleType
import com.beltelix.app.wedevotebible.model.MediaUploadImageResultEntity
import com.beltelix.app.wedevotebible.model.MyShareFeedEntity
import com.beltelix.app.wedevotebible.model.ShareChannel

object GroupUtils {
    /**
     * Also returned by getPrayActionTypes and used when filtering notification types.
     */
    val PRAY_ACTION_TYPES = listOf(
        GroupActionType.PraySubjectWord,
        GroupActionType.PraySubjectPrayed
    )

    private val ALLOWED_HOSTS = setOf("link.example", "test.link.example", "www.link.example")

    /**
     * Includes both pray types, so excluding social types removes those as well.
     */
    private val SOCIAL_ACTION_TYPES = listOf(
        GroupActionType.Comment,
        GroupActionType.Reply,
        GroupActionType.Like,
        GroupActionType.PraySubjectWord,
        GroupActionType.PraySubjectPrayed
    )

    /**
     * Builds at most two to-dos in a fixed order: pending join requests first, then one practice
     * to join.
     */
    fun buildGroupTodos(
        roleType: GroupRoleType,
        pendingCount: Int?,
        runningPrayActivities: List<GroupActivity>,
        myPracticeIds: Set<String>,
        nowSeconds: Long,
    ): List<GroupCardTodo> {
        val todos = mutableListOf<GroupCardTodo>()
        // A null count is treated as zero, so no pending to-do is added.
        val pendingTotal = pendingCount ?: 0

        // Only roles allowed to approve join requests get the pending to-do, and only when the
        // count is positive.
        if (roleType.canPerform(GroupManageAction.ApproveJoinRequest) && pendingTotal > 0) {
            todos += GroupCardTodo(
                type = GroupCardTodoType.PendingRequests,
                count = pendingTotal,
                practiceId = "",
                frameName = ""
            )
        }

        // Only the first eligible activity becomes a to-do. For example, two open unjoined
        // activities yield one to-do carrying the first one's id and name.
        val unjoinedActivity = filterRunningPrayActivities(
            runningPrayActivities = runningPrayActivities,
            myPracticeIds = myPracticeIds,
            nowSeconds = nowSeconds
        ).firstOrNull()
        if (unjoinedActivity != null) {
            todos += GroupCardTodo(
                type = GroupCardTodoType.JoinGroupPractice,
                count = 0,
                practiceId = unjoinedActivity.activityId,
                frameName = unjoinedActivity.activityName
            )
        }

        return todos
    }

    fun sortGroupsByUpdateTime(groups: List<Group>): List<Group> {
        // Newest update comes first, and groups with equal times keep their input order because
        // the sort is stable.
        return groups.sortedByDescending { it.lastUpdateTime }
    }

    fun firstGroup(groups: List<Group>?): Group? {
        return groups?.firstOrNull()
    }

    fun isValidInviteCode(code: String): Boolean {
        // An empty code is invalid, and any whitespace or slash anywhere in it also rejects it.
        if (code.isEmpty()) return false
        // Whitespace and slashes are not allowed in an invite code
        for (char in code) {
            if (char.isWhitespace() || char == '/') {
                return false
            }
        }
        return true
    }

    fun errorToJoinStatus(errorCode: Int): GroupJoinError? {
        // Maps known server error codes to a join error; any other code gives null, so callers
        // must handle an unmapped failure themselves.
        return when (errorCode) {
            1601 -> GroupJoinError.NotAcceptingMembers
            1604 -> GroupJoinError.GroupFull
            1603 -> GroupJoinError.AlreadyMember
            1614 -> GroupJoinError.GroupDeleted
            1742 -> GroupJoinError.InviteCodeNotFound
            else -> null
        }
    }

    fun buildHintMessage(content: ChangeHintContent): HintMessage {
        // Group-message-related changes produce an empty message flagged as a filter result, in
        // place of the hint text.
        return if (content.dataType.typeEnum.isGroupMessageConcerned()) {
            HintMessage("", isFilterResult = true)
        } else {
            HintMessage(content.hintInfo.mainInfo, isFilterResult = false)
        }
    }

    fun isBlockedError(errorCode: Int): Boolean {
        return errorCode == 1805 || errorCode == 2905
    }

    @Throws(ApiException::class)
    fun buildFeedContent(
        richText: String,
        uploadedImages: List<MediaUploadImageResultEntity>,
        linkPreviewPayload: FeedContentLinkPayload?,
    ): FeedContent {
        // Whitespace-only text trims to empty and adds no text block.
        val trimmedText = richText.trim()
        // Block order is fixed: text first, then images in upload order, then the link preview
        // last.
        val blocks = buildList {
            if (trimmedText.isNotEmpty()) {
                add(FeedContentBlock.text(trimmedText))
            }
            uploadedImages.forEach { image ->
                add(
                    FeedContentBlock(
                        type = FeedContentBlockType.Image.value,
                        payload = FeedContentImagePayload(
                            fileId = image.fileId,
                            filePath = image.filePath
                        )
                    )
                )
            }
            if (linkPreviewPayload != null) {
                add(FeedContentBlock(type = FeedContentBlockType.Link.value, payload = linkPreviewPayload))
            }
        }

        // Blank text with no images and no link leaves no blocks, and that case is rejected with
        // an exception.
        if (blocks.isEmpty()) {
            throw ApiException("empty blocks is not allowed")
        }
        return FeedContent("", blocks = blocks)
    }

    fun parseInviteLink(raw: String): GroupInviteInput? {
        val normalized = raw.trim()
        if (normalized.isEmpty()) {
            return null
        }

        val lower = normalized.lowercase()
        // Input without an http or https scheme, compared case-insensitively, is treated as a bare
        // code such as +ABC#3.
        if (!lower.startsWith("http://") && !lower.startsWith("https://")) {
            val (code, channel) = parseInviteCodeAndChannel(normalized)
            return if (isValidInviteCode(code)) GroupInviteInput(inviteCode = code, groupId = "", channel = channel) else null
        }

        val withoutScheme = normalized.substringAfter("://", normalized)

        // The host is everything before the first boundary character (/ ? #).
        val hostPart = withoutScheme.substringBefore('/').substringBefore('?').substringBefore('#')
        // The lowercased host must be one of ALLOWED_HOSTS. A host that carries a port or user
        // part does not match, so the link is rejected.
        val hostMatch = hostPart.lowercase()
        if (hostMatch !in ALLOWED_HOSTS) {
            return null
        }

        // Empty when nothing follows the host, so neither branch below can match and the result is
        // null.
        val withoutHost = withoutScheme.substringAfter("/", "")
        // A path of group? with an id parameter, either first or after an &, returns a group id
        // with no code. For example, group?x=1&id=42#top gives 42.
        Regex("^group\\?(?:[^#]*&)?id=([^&#\\s]+)").find(withoutHost)?.groupValues?.get(1)?.let { groupId ->
            return GroupInviteInput(inviteCode = "", groupId = groupId, channel = null)
        }

        // Separate the path from the query: everything before the first ? or #
        val pathPart = withoutHost.substringBefore('?').substringBefore('#')

        // A single path segment starting with + or its encoded form %2B is read as an invite code.
        // The whole remainder, query and fragment included, is passed on so a #channel suffix
        // survives. For example, +AbC?x=1#5 yields code AbC and the channel for 5.
        if (pathPart.none { it == '/' } && (pathPart.startsWith("+") || pathPart.startsWith("%2B", ignoreCase = true))) {
            val (code, channel) = parseInviteCodeAndChannel(withoutHost)
            if (isValidInviteCode(code)) {
                return GroupInviteInput(inviteCode = code, groupId = "", channel = channel)
            }
        }

        // Any other path on a listed host, or a code that fails validation, is rejected.
        return null
    }

    fun buildMyFeedCriteria(myUserId: String): Criteria? {
        // An empty user id yields no criteria at all.
        if (myUserId.isEmpty()) return null
        val excludedActionTypes = listOf(
            GroupActionType.AnnouncementCreate.value,
            GroupActionType.AnnouncementUpdate.value
        )
        // Or-combines three conditions: the action type is not an announcement create or update,
        // the item has no sender, or the sender differs from myUserId.
        return Criteria.Or(
            Criteria.NotIn("actionType", excludedActionTypes),
            Criteria.IsNull("sendUserId"),
            Criteria.Ne("sendUserId", myUserId)
        )
    }

    fun resolveSyncGroups(
        myShareFeed: MyShareFeedEntity?,
        firstSyncGroupId: String?,
        feedGroupIds: List<String>,
    ): GroupSyncPlan {
        // An empty first-sync id counts as absent; it is not trimmed.
        val firstSyncGroupIdOrNull = firstSyncGroupId?.takeIf { it.isNotEmpty() }
        // Ids from the share feed come first, then feedGroupIds. A null feed or null group list
        // falls back to feedGroupIds alone.
        val processedGroups = myShareFeed?.groups?.map { it.groupId }
            ?.plus(feedGroupIds)
            ?: feedGroupIds
        // Empty ids are dropped and duplicates are removed, keeping the first occurrence. For
        // example, groups [a, b] and feed ids [b, "", c] give [a, b, c].
        val syncGroups = processedGroups
            .filter { it.isNotEmpty() }
            .distinct()
        // Without a first-sync id the plan flags a full sync. Otherwise that id is named on its
        // own and removed from the rest; for example, first id b with [a, b, c] gives (false, b,
        // [a, c]).
        return if (firstSyncGroupIdOrNull == null) {
            GroupSyncPlan(true, null, syncGroups)
        } else {
            GroupSyncPlan(false, firstSyncGroupIdOrNull, syncGroups.filter { it != firstSyncGroupIdOrNull })
        }
    }

    fun filterRunningPrayActivities(
        runningPrayActivities: List<GroupActivity>,
        myPracticeIds: Set<String>,
        nowSeconds: Long,
    ): List<GroupActivity> {
        // Keeps, in input order, activities not flagged as joined, still open, and not already in
        // myPracticeIds.
        return runningPrayActivities.filter { activity ->
            !activity.isActivityJoined &&
                isActivityOpen(activity, nowSeconds) &&
                !myPracticeIds.contains(activity.activityId)
        }
    }

    fun getPrayActionTypes(): List<GroupActionType> = PRAY_ACTION_TYPES

    /**
     * Keeps the order of getNotificationActionTypes. With includeSocial false, both pray types are
     * dropped whatever includePraySubject says.
     */
    fun getNotificationTypes(includeSocial: Boolean, includePraySubject: Boolean): List<GroupActionType> =
        GroupActionType.getNotificationActionTypes().filter { type ->
            (includeSocial || type !in SOCIAL_ACTION_TYPES) &&
                (includePraySubject || type !in PRAY_ACTION_TYPES)
        }

    fun isActivityOpen(activity: GroupActivity, nowSeconds: Long): Boolean {
        // Any positive closed time counts as closed; otherwise openness depends on
        // TodayBuilder.isEnded for the end time.
        return activity.activityClosedTime <= 0L &&
            !TodayBuilder.isEnded(activity.activityEndTime, nowSeconds)
    }

    /** Ids of running activities not yet joined that already have a local pray record. */
    fun getUnjoinedPrayIds(prayRepository: PrayRepository?, runningPrayActivities: List<GroupActivity>): Set<String> {
        // Without a repository no ids are returned; otherwise getPractice is called once for each
        // unjoined activity.
        if (prayRepository == null) return emptySet()
        return runningPrayActivities
            .filter { activity ->
                !activity.isActivityJoined &&
                    prayRepository.getPractice(activity.activityId) != null
            }
            .map { it.activityId }
            .toSet()
    }

    /**
     * Splits `CODE` or `CODE#channelId` into a [Pair] of (code, channel?).
     * Channel is null when no `#channelId` suffix is present or the suffix is non-numeric.
     */
    fun parseInviteCodeAndChannel(part: String): Pair<String, ShareChannel?> {
        // Only the first # splits the input, and everything after it must parse as an Int to yield
        // a channel, for example 5.
        val hashIndex = part.indexOf('#')
        val withoutFragment = if (hashIndex >= 0) part.substring(0, hashIndex) else part
        val channel = if (hashIndex >= 0) {
            part.substring(hashIndex + 1).toIntOrNull()?.let { ShareChannel.contentOf(it) }
        } else null

        // The query is cut after the fragment is removed, so in +AbC?x=1#5 the code part becomes
        // +AbC.
        val withoutQuery = withoutFragment.substringBefore('?', withoutFragment)
        // An encoded %2B prefix, in any letter case, is dropped as three characters; otherwise one
        // literal leading + is removed if present.
        val code = if (withoutQuery.startsWith("%2B", ignoreCase = true))
            withoutQuery.drop(3)
        else
            withoutQuery.removePrefix("+")

        return code to channel
    }

}
