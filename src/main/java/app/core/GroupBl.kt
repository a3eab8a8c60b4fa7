package app.core

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.beltelix.app.wedevotebible.constants.ApiType
import com.beltelix.app.wedevotebible.constants.SortType
import com.beltelix.app.wedevotebible.network.model.ApiStatusEntity
import com.beltelix.app.wedevotebible.model.Comment
import com.beltelix.app.wedevotebible.model.CreateFeedResponse
import com.beltelix.app.wedevotebible.model.Feed
import com.beltelix.app.wedevotebible.model.FeedContent
import com.beltelix.app.wedevotebible.model.FeedContentImagePayload
import com.beltelix.app.wedevotebible.model.FeedType
import com.beltelix.app.wedevotebible.model.Group
import com.beltelix.app.wedevotebible.model.GeneralStatus
import com.beltelix.app.wedevotebible.model.GroupAnnouncement
import com.beltelix.app.wedevotebible.model.GroupComplexInfo
import com.beltelix.app.wedevotebible.model.GroupFeedHistoryState
import com.beltelix.app.wedevotebible.model.MyGroupReply
import com.beltelix.app.wedevotebible.model.GroupActivity
import com.beltelix.app.wedevotebible.model.GroupActionType
import com.beltelix.app.wedevotebible.model.GroupInviteInput
import com.beltelix.app.wedevotebible.model.GroupMessage
import com.beltelix.app.wedevotebible.model.GroupMessageType
import com.beltelix.app.wedevotebible.model.GroupManageAction
import com.beltelix.app.wedevotebible.model.GroupMember
import com.beltelix.app.wedevotebible.model.GroupRoleType
import com.beltelix.app.wedevotebible.model.PlanUserEntity
import com.beltelix.app.wedevotebible.model.LinkInfoResponse
import com.beltelix.app.wedevotebible.model.LinkStatus
import com.beltelix.app.wedevotebible.model.LinkType
import com.beltelix.app.wedevotebible.model.MediaTaskResultStatus
import com.beltelix.app.wedevotebible.model.MediaUploadImageResultEntity
import com.beltelix.app.wedevotebible.model.ShareChannel
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

/**
 * The groups store behind ServiceLocator.groupBl: groups (user_group) and their members (group_member; a
 * request to join is a member row with status [STATUS_REQUESTED] until an owner agrees; one who left, was removed or
 * turned down keeps a row of status 2), the screens' cache of the app's server. What a user does in a group goes to the
 * server through its client (BelteLixApi) and the server's answer is kept here; the sync (GlobalSyncModule, and this
 * store's own syncs) brings the server's state here.
 */
class GroupBl private constructor(val context: Context) {

    private val helper = object : SQLiteOpenHelper(context, DB_NAME, null, 2) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL("CREATE TABLE user_group (group_id TEXT PRIMARY KEY, group_name TEXT NOT NULL, group_avatar_path TEXT, " +
                "group_approval INTEGER NOT NULL, group_allow INTEGER NOT NULL, group_avatar_background INTEGER NOT NULL DEFAULT 0, " +
                "sort_order INTEGER NOT NULL DEFAULT 0, ability_feed INTEGER NOT NULL DEFAULT 0, group_description TEXT, " +
                "visible INTEGER NOT NULL DEFAULT 1, last_update_time INTEGER NOT NULL)")
            db.execSQL("CREATE TABLE group_member (row_id INTEGER PRIMARY KEY AUTOINCREMENT, group_id TEXT NOT NULL, user_id TEXT NOT NULL, " +
                "nick_name TEXT, avatar_path TEXT, role_type TEXT NOT NULL, status INTEGER NOT NULL, join_time INTEGER NOT NULL, " +
                "sync_key INTEGER NOT NULL DEFAULT 0, UNIQUE (group_id, user_id))")
            db.execSQL("CREATE TABLE group_activity (activity_id TEXT PRIMARY KEY, group_id TEXT NOT NULL, content TEXT NOT NULL)")
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) =
            db.execSQL("ALTER TABLE group_member ADD COLUMN sync_key INTEGER NOT NULL DEFAULT 0")
    }

    private fun userId(): String = SignInState.userId().also {
        if (it.isEmpty()) throw DisplayableException(Strings.messageLogintipContent)
    }

    /** The signed-in user whose groups the store reads ("" when nobody is signed in). */
    val userId: String get() = SignInState.userId()

    /** A call to the app's server as the signed-in user (the SDK's client sends the session's token); a refusal comes as the server words it, with its code. */
    private fun <T> remote(call: suspend BelteLixApi.() -> T): T = runBlocking {
        try {
            SDKSingleton.sdk.getSyncBl().belteLixApi.call()
        } catch (e: ApiException) {
            throw DisplayableException(e.code, e.message.orEmpty(), true)
        }
    }

    /** The server's copy of [groupId] with its member rows changed since those kept here, kept here; the group as kept. */
    private fun pull(groupId: String): Group? {
        val group = remote { fetchGroup(groupId) } ?: return null
        val members = remote { getGroupMembers(groupId, getGroupSize(groupId)) }?.members.orEmpty()
        write { db -> saveGroup(db, group); members.forEach { saveMember(db, it) } }
        return getGroup(groupId)
    }

    /** The owner's [action] on the members [userIds] of [groupId] on the server; the rows it changed are kept here. */
    private fun memberAction(groupId: String, action: String, userIds: List<String>) {
        val rows = remote { updateGroupMembers(groupId, action, userIds) }?.members.orEmpty()
        write { db -> rows.forEach { saveMember(db, it) } }
        update(groupId, ContentValues())
    }

    /** The signed-in user's groups, in their order (newest first within one order). */
    fun allGroups(): List<Group> {
        val me = ServiceLocator.sessionBl().currentUserId()
        return helper.readableDatabase.rawQuery("SELECT g.group_id FROM user_group g JOIN group_member m ON m.group_id = g.group_id " +
            "WHERE m.user_id = ? AND m.status = ? ORDER BY g.sort_order, g.last_update_time DESC", arrayOf(me, STATUS_NORMAL.toString()))
            .use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }
            .mapNotNull { getGroup(it) }
    }

    /** The group with the signed-in user's role in it and its member count; null when it is not kept here. */
    fun getGroup(groupId: String): Group? {
        val group = helper.readableDatabase.rawQuery("SELECT group_id, group_name, group_avatar_path, group_approval, group_allow, " +
            "group_avatar_background, ability_feed, sort_order, last_update_time FROM user_group WHERE group_id = ?", arrayOf(groupId)).use { c ->
            if (!c.moveToFirst()) return null
            Group(c.getString(0), c.getString(1), c.getString(2), c.getInt(3), c.getInt(4), c.getInt(5), 0L, c.getInt(6), c.getLong(8))
                .apply { order = c.getLong(7) }
        }
        val me = ServiceLocator.sessionBl().currentUserId()
        return group.apply {
            memberCounts = getMemberCount(groupId)
            pendingCount = requests(groupId).size
            roleType = getGroupMember(groupId, me)?.takeIf { it.status == STATUS_NORMAL }?.roleTypeEnum ?: GroupRoleType.Unknown
            groupAvatarUrl = groupAvatarPath?.takeIf { it.isNotEmpty() }?.let(ImageLoader::normalizeUrl).orEmpty()
        }
    }

    /** The server's copy of the group, kept here (a group one has not joined too: the join preview reads it). */
    fun fetchGroupById(groupId: String): Group? = pull(groupId)

    /** A group link (the share base, "+", the group id) read against the server's groups: valid while that group stands (its copy is kept here). */
    fun fetchLinkInfo(link: String): LinkInfoResponse? {
        val group = parseGroupInviteInput(link)?.let {
            try {
                pull(it.inviteCode)
            } catch (e: DisplayableException) {
                if (!e.fromServer) throw e
                null
            }
        }
        return LinkInfoResponse(linkType = LinkType.Group.value, extraDetail = group?.groupId.orEmpty(),
            status = if (group != null) LinkStatus.Valid.value else LinkStatus.Invalid.value)
    }

    fun getGroupFromLink(info: LinkInfoResponse): Group? = getGroup(info.extraDetail)

    /** What was typed on the join sheet: a group link (the code after its "+") or the bare code, which is a group's id here. */
    fun parseGroupInviteInput(text: String): GroupInviteInput? = text.trim().substringAfterLast('+').substringBefore('#')
        .takeIf { it.isNotEmpty() && it.none { c -> c.isWhitespace() || c == '/' } }?.let { GroupInviteInput(inviteCode = it, groupId = "", channel = null) }

    /** Joins the group the invite names, under [requestToJoinGroup]'s rule. */
    fun joinGroupByInput(input: GroupInviteInput, needApproval: Boolean) = requestToJoinGroup(input.groupId.ifEmpty { input.inviteCode }, needApproval)

    /** Posts an announcement to [groupId] (its owner or an admin may), [pinned] on top or not; the content is kept as its JSON. */
    fun createGroupAnnouncement(groupId: String, title: String, content: FeedContent, allowComments: Boolean, changeNotify: Boolean, pinned: Boolean): String {
        userId()
        requireRole(groupId, GroupManageAction.ManageAnnouncement)
        val announcement = remote { createAnnouncement(groupId, title.trim(), JsonConfig.json.encodeToString(FeedContent.serializer(), content), pinned) }
            ?: throw DisplayableException(LocalizedStrings.commentNotFound)
        saveAnnouncement(announcement)
        return announcement.announcementId
    }

    /** Keeps an announcement of the server's; one it deleted goes. */
    private fun saveAnnouncement(announcement: GroupAnnouncement) = write { db ->
        db.execSQL("CREATE TABLE IF NOT EXISTS group_announcement (announcement_id TEXT PRIMARY KEY, group_id TEXT NOT NULL, user_id TEXT NOT NULL, " +
            "title TEXT NOT NULL, content TEXT NOT NULL, pinned INTEGER NOT NULL DEFAULT 0, create_time INTEGER NOT NULL)")
        if (announcement.status != GeneralStatus.Normal.value) db.delete("group_announcement", "announcement_id = ?", arrayOf(announcement.announcementId))
        else db.insertWithOnConflict("group_announcement", null, ContentValues().apply {
            put("announcement_id", announcement.announcementId); put("group_id", announcement.groupId); put("user_id", announcement.userId)
            put("title", announcement.title); put("content", announcement.content); put("create_time", announcement.createTime)
            put("pinned", if (announcement.pinned) 1 else 0)
        }, SQLiteDatabase.CONFLICT_REPLACE)
    }

    /** [groupId]'s announcements, pinned ones first, then the newest. */
    fun getAnnouncements(groupId: String): List<GroupAnnouncement> = if (!hasTable("group_announcement")) emptyList() else
        helper.readableDatabase.rawQuery("SELECT announcement_id, user_id, title, content, pinned, create_time FROM group_announcement " +
            "WHERE group_id = ? ORDER BY pinned DESC, create_time DESC", arrayOf(groupId)).use { c ->
            generateSequence { if (c.moveToNext()) GroupAnnouncement(c.getString(0), groupId, c.getString(1), c.getString(2), c.getString(3),
                pinned = c.getInt(4) == 1, createTime = c.getLong(5), lastUpdateTime = c.getLong(5)) else null }.toList()
        }

    /** Deletes an announcement of its group (its owner or an admin may). */
    fun deleteGroupAnnouncement(announcementId: String) {
        remote { deleteAnnouncement(announcementId) }?.let { saveAnnouncement(it) }
    }

    private fun hasTable(name: String): Boolean = helper.readableDatabase
        .rawQuery("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = ?", arrayOf(name)).use { it.moveToFirst() }

    fun getGroupMember(groupId: String, userId: String): GroupMember? =
        members("group_id = ? AND user_id = ? AND status IN ($STATUS_REQUESTED, $STATUS_NORMAL)", groupId, userId).firstOrNull()

    fun getGroupMembers(groupId: String): List<GroupMember> = members("group_id = ? AND status = ?", groupId, STATUS_NORMAL.toString())

    fun getMemberCount(groupId: String): Long = getGroupMembers(groupId).size.toLong()

    /** Who asked to join [groupId] and waits for an owner's answer. */
    fun requests(groupId: String): List<GroupMember> = members("group_id = ? AND status = ?", groupId, STATUS_REQUESTED.toString())

    /** Creates a group with the signed-in user as its owner; returns its id. A blank name is refused. */
    fun createGroup(name: String, avatarPath: String, avatarBackground: Int, allowJoin: Boolean, needApproval: Boolean): String {
        if (name.isBlank()) throw DisplayableException(LocalizedStrings.labelEnterGroupName)
        userId()
        val groupId = remote { createGroup(name.trim(), "", avatarBackground, allowJoin, needApproval) }?.groupId.orEmpty()
        if (avatarPath.isNotEmpty()) remote { updateGroup(groupId, "groupAvatarPath" to keepAvatar(groupId, avatarPath)) }
        pull(groupId)
        return groupId
    }

    /** Changes the group's settings; only its owner may, and the name may not be blank. */
    fun updateGroup(groupId: String, groupName: String, groupDescription: String?, sortNumber: Int, enabled: Boolean, visible: Boolean,
                    avatarPath: String? = null, avatarBackground: Int? = null, needApproval: Boolean? = null) {
        if (groupName.isBlank()) throw DisplayableException(LocalizedStrings.labelEnterGroupName)
        requireRole(groupId, GroupManageAction.EditGroupInfo)
        val avatar = avatarPath?.let { keepAvatar(groupId, it) }
        remote { updateGroup(groupId, "groupName" to groupName.trim(), "groupDescription" to groupDescription, "sortNumber" to sortNumber, "groupAllow" to flag(enabled),
            "visible" to flag(visible), "groupAvatarPath" to avatar, "groupAvatarBackground" to avatarBackground, "groupApproval" to needApproval?.let { flag(it) }) }
        update(groupId, ContentValues().apply {
            put("group_name", groupName.trim())
            groupDescription?.let { put("group_description", it) }
            put("sort_order", sortNumber)
            put("group_allow", if (enabled) 1 else 0)
            put("visible", if (visible) 1 else 0)
            avatar?.let { put("group_avatar_path", it) }
            avatarBackground?.let { put("group_avatar_background", it) }
            needApproval?.let { put("group_approval", if (it) 1 else 0) }
        })
    }

    /** The screens draw a group's avatar into one shared file: it is uploaded, and the group keeps its path on the server. */
    private fun keepAvatar(groupId: String, path: String): String = if (!java.io.File(path).isFile) path else uploadImages(listOf(path)).first().filePath

    /** Uploads the pictures at [paths] in order (the app's file upload); the first that fails is thrown with its message. */
    private fun uploadImages(paths: List<String>): List<MediaUploadImageResultEntity> =
        runBlocking(Dispatchers.IO) { SDKSingleton.sdk.getMediaBl().uploadImages(paths) }
            .onEach { if (it.resultStatus != MediaTaskResultStatus.Success.value) throw DisplayableException(it.errorCode, it.errorMessage) }

    /** Turns on the group's community features (feeds); only its owner may, with the code the owner was given. */
    fun enableCommunityFeatures(code: String, groupId: String) {
        if (code.isBlank()) throw DisplayableException(LocalizedStrings.invitationCodeInvalidLabel)
        requireRole(groupId, GroupManageAction.EnableCommunity)
        remote { enableGroupCommunity(groupId, code) }
        update(groupId, ContentValues().apply { put("ability_feed", 1) })
    }

    /** Deletes the group with its members; only its owner may. */
    fun deleteGroup(groupId: String) {
        requireRole(groupId, GroupManageAction.DeleteGroup)
        remote { deleteGroup(groupId) }
        deleteGroups(listOf(groupId))
    }

    /** The signed-in user asks to join: a member at once when the group needs no approval, else a request; the group is kept here. */
    fun requestToJoinGroup(groupId: String, needApproval: Boolean) {
        userId()
        remote { joinGroup(groupId, needApproval) }
        pull(groupId)
    }

    /** The owner lets the users who asked to join [groupId] in; ids that did not ask are skipped. */
    fun agreeRequestToJoinGroup(groupId: String, userIds: List<String>) {
        requireRole(groupId, GroupManageAction.ApproveJoinRequest)
        memberAction(groupId, "agree", userIds)
    }

    /** The signed-in user leaves the group (an owner cannot: ownership is transferred first). */
    fun leaveGroup(groupId: String) {
        requireRole(groupId, GroupManageAction.LeaveGroup)
        val row = remote { quitGroup(groupId) }
        write { db -> row?.let { saveMember(db, it) } }
    }

    /** The owner hands the group to the member [userId] and stays in it as a member. */
    fun transferGroupOwner(groupId: String, userId: String) {
        requireRole(groupId, GroupManageAction.TransferOwner)
        if (getGroupMember(groupId, userId)?.status != STATUS_NORMAL) throw DisplayableException(LocalizedStrings.groupDeletedCannotJoin)
        memberAction(groupId, "owner", listOf(userId))
    }

    /** The owner adds the readers [users] of a plan he shares to the group; members already in it stay as they are. */
    fun inviteToGroup(groupId: String, users: List<PlanUserEntity>) {
        requireRole(groupId, GroupManageAction.ApproveJoinRequest)
        memberAction(groupId, "invite", users.map { it.userId })
    }

    /** The owner removes the members [userIds] from the group. */
    fun removeUserFromGroup(groupId: String, userIds: List<String>) {
        requireRole(groupId, GroupManageAction.RemoveMember)
        memberAction(groupId, "remove", userIds)
    }

    /** The owner makes the members [adminIds] admins and the admins [revokeIds] plain members again. */
    fun updateGroupMember(groupId: String, adminIds: List<String>?, revokeIds: List<String>?) {
        requireRole(groupId, GroupManageAction.SetAdmin)
        adminIds?.let { memberAction(groupId, "admin", it) }
        revokeIds?.let { memberAction(groupId, "revoke", it) }
    }

    /** The group's invite link: its code is the group's id here. */
    fun getGroupInviteLink(groupId: String): String = LinkBuilder.groupInviteLink(getGroup(groupId)?.groupId ?: throw DisplayableException(LocalizedStrings.groupDeletedCannotJoin), ShareChannel.Unknown)

    /**
     * [groupId]'s data (every group's of the user when it is empty) comes down from the server: its members when
     * [membersChanged], its announcements and activities (its prayer practices), and its feeds (their comments with them)
     * when [commentsChanged] names some.
     */
    fun syncGroupData(groupId: String, membersChanged: Boolean, commentsChanged: List<String>): Result<Unit> {
        val groupIds = if (groupId.isEmpty()) getGroups().map { it.groupId } else listOf(groupId)
        if (membersChanged) syncGroups(groupIds.map { ApiStatusEntity(ApiType.GroupMembers.value, it) }).onFailure { return Result.failure(it) }
        groupIds.forEach { id -> syncGroup(id, fetchAnnouncements = true, fetchTasks = true, fetchFeeds = commentsChanged.isNotEmpty()).error?.let { return Result.failure(it) } }
        return Result.success(Unit)
    }

    /** The sync hub's group list sync (GlobalSyncModule) takes [statuses] (the list; groups' members by their ids). */
    internal fun syncGroups(statuses: List<ApiStatusEntity>): Result<Unit> = runBlocking { SDKSingleton.sdk.getSyncBl().syncGroups(statuses) }
        .let { if (it.status == ResultStatus.Success) Result.success(Unit) else Result.failure(it.error ?: IllegalStateException("group sync ${it.status}")) }

    // What the group list's sync (GlobalSyncModule) reads and writes: the store stands for the user's cache there.

    fun listGroups(): List<Group> = allGroups()

    /** The groups of [groupIds] kept here. */
    fun getGroupsByIds(groupIds: List<String>): List<Group> = groupIds.mapNotNull { getGroup(it) }

    /** Each group kept here with its last update: a sync takes them before it asks the server ([saveGroupComplexInfos]). */
    fun groupVersions(): Map<String, Long> = helper.readableDatabase.rawQuery("SELECT group_id, last_update_time FROM user_group", null)
        .use { c -> generateSequence { if (c.moveToNext()) c.getString(0) to c.getLong(1) else null }.toMap() }

    /** Keeps the server's groups, each with its activities, but for those created, changed or deleted here since [taken] ([groupVersions]). */
    fun saveGroupComplexInfos(infos: List<GroupComplexInfo>, taken: Map<String, Long>) = write { db ->
        val kept = groupVersions()
        infos.forEach { info ->
            val group = info.info ?: return@forEach
            if (kept[group.groupId] != taken[group.groupId]) return@forEach
            saveGroup(db, group)
            saveGroupActivities(db, group.groupId, info.activities.orEmpty())
        }
    }

    /** Keeps [list] as [groupId]'s activities (those kept before for the group go). */
    private fun saveGroupActivities(db: SQLiteDatabase, groupId: String, list: List<GroupActivity>) {
        db.delete("group_activity", "group_id = ?", arrayOf(groupId))
        list.forEach {
            db.insertWithOnConflict("group_activity", null, ContentValues().apply {
                put("activity_id", it.activityId); put("group_id", groupId); put("content", JsonConfig.json.encodeToString(GroupActivity.serializer(), it))
            }, SQLiteDatabase.CONFLICT_REPLACE)
        }
    }

    /** Drops the groups with their members, activities, feeds and announcements. */
    fun deleteGroups(groupIds: List<String>) = write { db ->
        groupIds.forEach { groupId ->
            listOf("group_member", "user_group", "group_activity", "group_feed", "group_announcement").filter { hasTable(it) }
                .forEach { db.delete(it, "group_id = ?", arrayOf(groupId)) }
            if (hasTable("sync_cursor")) db.delete("sync_cursor", "cursor_key IN (?, ?)", arrayOf("feeds:$groupId", "announcements:$groupId"))
        }
    }

    /** The newest syncKey of [groupId]'s member rows kept here (where the members' sync goes on from); 0 when none is. */
    fun getGroupSize(groupId: String): Long =
        DatabaseUtils.longForQuery(helper.readableDatabase, "SELECT IFNULL(MAX(sync_key), 0) FROM group_member WHERE group_id = ?", arrayOf(groupId))

    /** Keeps the server's member rows of [groupId]; [isFullySync]: they are all its rows, those kept before go. */
    fun saveGroupMembers(groupId: String, list: List<GroupMember>, isFullySync: Boolean) = write { db ->
        if (isFullySync) db.delete("group_member", "group_id = ?", arrayOf(groupId))
        list.forEach { saveMember(db, it.copy(groupId = groupId)) }
    }

    private fun saveGroup(db: SQLiteDatabase, group: Group) {
        val values = ContentValues().apply {
            put("group_name", group.groupName); put("group_avatar_path", group.groupAvatarPath); put("group_approval", group.groupApproval)
            put("group_allow", group.groupAllow); put("group_avatar_background", group.groupAvatarBackground); put("ability_feed", group.abilityFeed)
            put("last_update_time", group.lastUpdateTime ?: 0L)
        }
        if (db.update("user_group", values, "group_id = ?", arrayOf(group.groupId)) == 0) db.insertOrThrow("user_group", null, values.apply { put("group_id", group.groupId) })
    }

    /** Keeps a member row of the server's unless the row kept here is newer (a sync's answer that crossed a later change). */
    private fun saveMember(db: SQLiteDatabase, member: GroupMember) {
        val kept = DatabaseUtils.longForQuery(db, "SELECT IFNULL(MAX(sync_key), -1) FROM group_member WHERE group_id = ? AND user_id = ?", arrayOf(member.groupId, member.userId))
        if (member.syncKey < kept) return
        db.insertWithOnConflict("group_member", null, ContentValues().apply {
            put("group_id", member.groupId); put("user_id", member.userId); put("nick_name", member.nickName); put("avatar_path", member.avatarPath)
            put("role_type", member.roleType); put("status", member.status); put("join_time", member.joinTime); put("sync_key", member.syncKey)
        }, SQLiteDatabase.CONFLICT_REPLACE)
    }

    private fun flag(on: Boolean) = if (on) 1 else 0

    private fun requireRole(groupId: String, action: GroupManageAction) {
        val group = getGroup(groupId) ?: throw DisplayableException(LocalizedStrings.groupDeletedCannotJoin)
        if (!group.roleType.canPerform(action)) throw DisplayableException(Strings.messageGroupNoPermission)
    }

    private fun update(groupId: String, values: ContentValues) {
        values.put("last_update_time", System.currentTimeMillis())
        helper.writableDatabase.update("user_group", values, "group_id = ?", arrayOf(groupId))
    }

    private fun members(where: String, vararg args: String): List<GroupMember> =
        helper.readableDatabase.query("group_member", null, where, args, null, null, "join_time").use { c -> generateSequence { if (c.moveToNext()) member(c) else null }.toList() }

    private fun member(c: Cursor) = GroupMember(
        userId = c.getString(c.getColumnIndexOrThrow("user_id")),
        nickName = c.getString(c.getColumnIndexOrThrow("nick_name")).orEmpty(),
        avatarPath = c.getString(c.getColumnIndexOrThrow("avatar_path")),
        roleType = c.getString(c.getColumnIndexOrThrow("role_type")),
        status = c.getInt(c.getColumnIndexOrThrow("status")),
        groupId = c.getString(c.getColumnIndexOrThrow("group_id")),
        joinTime = c.getLong(c.getColumnIndexOrThrow("join_time")),
        syncKey = c.getLong(c.getColumnIndexOrThrow("sync_key")),
    )

    private fun write(block: (SQLiteDatabase) -> Unit) {
        val db = helper.writableDatabase
        db.beginTransaction()
        try {
            block(db)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    companion object {
        const val DB_NAME = "group.db"
        const val STATUS_NORMAL = 1
        const val STATUS_REQUESTED = 0

        @Volatile private var instance: GroupBl? = null

        fun get(context: Context): GroupBl = synchronized(this) {
            val app = context.applicationContext ?: context
            instance?.takeIf { it.context === app } ?: GroupBl(app).also { instance = it }
        }
    }

    /** The signed-in user's groups (the store's list). */
    fun getGroups(): List<Group> = allGroups()

    /** Whether the signed-in user's group [groupId] has its community features (feeds, the prayer wall) on. */
    fun isGroupFullFeaturesEnabled(groupId: String): Boolean = getGroups().any { it.groupId == groupId && it.isFullFeaturesEnabled() }

    /** A prayer item may go on [groupId]'s prayer wall when that group has its community features. */
    fun canUseWall(groupId: String): Boolean = isGroupFullFeaturesEnabled(groupId)

    /** The group activity [activityId] kept here (group_activity holds each as its JSON); null when it is not. */
    fun getGroupActivity(activityId: String): GroupActivity? =
        helper.readableDatabase.rawQuery("SELECT content FROM group_activity WHERE activity_id = ?", arrayOf(activityId))
            .use { c -> if (c.moveToFirst()) JsonConfig.json.decodeFromString(GroupActivity.serializer(), c.getString(0)) else null }

    /** The activities of [groupId] kept here. */
    fun getGroupActivities(groupId: String): List<GroupActivity> =
        helper.readableDatabase.rawQuery("SELECT content FROM group_activity WHERE group_id = ?", arrayOf(groupId))
            .use { c -> generateSequence { if (c.moveToNext()) JsonConfig.json.decodeFromString(GroupActivity.serializer(), c.getString(0)) else null }.toList() }

    /** The requests to join [groupId] as join-request messages (for an owner or admin), oldest first. */
    fun joinRequestMessages(groupId: String): List<GroupMessage> {
        requireRole(groupId, GroupManageAction.ApproveJoinRequest)
        val groupName = getGroup(groupId)?.groupName.orEmpty()
        return requests(groupId).map {
            GroupMessage(messageId = "$groupId:${it.userId}", messageType = GroupMessageType.Group.value, actionType = GroupActionType.Request.value,
                sendUserId = it.userId, sendUserName = it.nickName, sendUserAvatarPath = it.avatarPath, groupId = groupId, groupName = groupName, lastUpdateTime = it.joinTime)
        }
    }

    /** The requests to join the groups the signed-in user may let members into, oldest first. */
    fun verificationMessages(): List<GroupMessage> =
        getGroups().filter { it.roleType.canPerform(GroupManageAction.ApproveJoinRequest) }.flatMap { joinRequestMessages(it.groupId) }.sortedBy { it.lastUpdateTime }

    /** The announcements of the signed-in user's groups as announcement messages (others' only), newest first. */
    fun announcementMessages(): List<GroupMessage> = getGroups().flatMap { g ->
        getAnnouncements(g.groupId).filter { it.userId != userId() }.map {
            GroupMessage(messageId = it.announcementId, messageType = GroupMessageType.Group.value, actionType = GroupActionType.AnnouncementCreate.value,
                extraInfo = JsonObject(mapOf("announcementId" to JsonPrimitive(it.announcementId), "title" to JsonPrimitive(it.title))).toString(),
                sendUserId = it.userId, groupId = g.groupId, groupName = g.groupName, content = it.title, lastUpdateTime = it.createTime)
        }
    }.sortedByDescending { it.lastUpdateTime }

    private fun readKey() = "read_" + ServiceLocator.sessionBl().currentUserId()
    private fun messagePrefs() = context.getSharedPreferences("group_messages", Context.MODE_PRIVATE)

    /** The group messages kept here are the requests to join ([verificationMessages]), of [groupId] and from [userId] when given. */
    fun getGroupMessages(groupId: String?, userId: String?, isCompleted: Boolean, isIssue: Boolean): List<GroupMessage> =
        verificationMessages().filter { (groupId == null || it.groupId == groupId) && (userId == null || it.sendUserId == userId) }

    /** The announcements are read: none counts as unread after now. */
    fun clearGroupMessages(includeCompleted: Boolean, includeIssues: Boolean) = messagePrefs().edit().putLong(readKey(), System.currentTimeMillis() / 1000).apply()

    /** The announcements posted since the notifications were last cleared. */
    fun countGroupMessages(includeCompleted: Boolean, includeIssues: Boolean): Int =
        messagePrefs().getLong(readKey(), 0L).let { read -> announcementMessages().count { it.lastUpdateTime > read } }

    /** A feed kept in group_feed (its JSON, comments included), or null. */
    fun getFeed(feedId: String): Feed? = if (!hasTable("group_feed")) null else helper.readableDatabase
        .rawQuery("SELECT feed FROM group_feed WHERE feed_id = ?", arrayOf(feedId)).use { c -> if (c.moveToFirst()) feedOf(c.getString(0)) else null }
    fun getComment(feedId: String, commentId: String): Comment? = getFeed(feedId)?.comments?.firstOrNull { it.commentId == commentId }

    /** The owner turns down the requests of [userIds] to join [groupId]. */
    fun refuseRequestToJoinGroup(groupId: String, userIds: List<String>) {
        requireRole(groupId, GroupManageAction.ApproveJoinRequest)
        memberAction(groupId, "refuse", userIds)
    }

    /** Posts a text and up to nine images (uploaded, the post holds their paths on the server) to each of [groupIds]; a post with neither is refused. */
    fun createDirectFeed(groupIds: List<String>, text: String, images: List<String>): CreateFeedResponse {
        if (text.isBlank() && images.isEmpty()) throw DisplayableException(LocalizedStrings.contentCannotBeEmpty)
        return createFeed(groupIds, FeedType.Direct, GroupUtils.buildFeedContent(text, uploadImages(images.take(9)), null))
    }

    /** Posts [content] as a [type] feed to each of [groupIds] the signed-in user is a member of; the ids in the answer. */
    fun createFeed(groupIds: List<String>, type: FeedType, content: FeedContent, extraInfo: String = ""): CreateFeedResponse {
        val me = userId()
        val ids = groupIds.map { groupId ->
            getGroupMember(groupId, me)?.takeIf { it.status == STATUS_NORMAL } ?: throw DisplayableException(LocalizedStrings.groupDeletedCannotJoin)
            val feed = remote { createFeed(groupId, type.value, JsonConfig.json.encodeToString(FeedContent.serializer(), content), extraInfo, null, null) }
                ?: throw DisplayableException(LocalizedStrings.groupDeletedCannotJoin)
            saveFeed(feed)
            feed.feedId
        }
        return CreateFeedResponse(ids.firstOrNull().orEmpty())
    }

    /** [groupId]'s feeds of [feedTypes] (all when empty), newest first, [limit] of them older than [before] when given. */
    fun fetchFeedsPage(groupId: String, userId: String?, since: Long?, until: Long?, feedTypes: List<FeedType>, sort: SortType, limit: Int, before: Long?, includeGone: Boolean): List<Feed> =
        if (!hasTable("group_feed")) emptyList() else helper.readableDatabase.rawQuery("SELECT feed FROM group_feed WHERE group_id = ? AND order_time < ? " +
            "ORDER BY order_time DESC", arrayOf(groupId, (before ?: Long.MAX_VALUE).toString())).use { c ->
            generateSequence { if (c.moveToNext()) feedOf(c.getString(0)) else null }
                .filter { (includeGone || !it.isGone()) && (feedTypes.isEmpty() || it.feedTypeEnum in feedTypes) && (userId == null || it.userId == userId) }
                .take(limit).toList()
        }

    /** Adds the signed-in member's comment (a reply when [parentId] is given) to a feed, its id in the answer; a blank one is refused. */
    fun createComment(groupId: String, feedId: String, parentId: String?, content: String): String = synchronized(feedSync) {
        val me = userId()
        if (content.isBlank()) throw DisplayableException(LocalizedStrings.contentCannotBeEmpty)
        val feed = getFeed(feedId)?.takeIf { !it.isGone() } ?: throw DisplayableException(LocalizedStrings.commentNotFound)
        getGroupMember(groupId, me)?.takeIf { it.status == STATUS_NORMAL } ?: throw DisplayableException(LocalizedStrings.groupDeletedCannotJoin)
        val comment = remote { createComment(feedId, parentId?.takeIf { it.isNotEmpty() }, content.trim()) } ?: throw DisplayableException(LocalizedStrings.commentNotFound)
        saveFeed(feed.copy(comments = feed.comments.orEmpty() + comment, commentCount = feed.commentCount + 1))
        comment.commentId
    }

    /** Deletes a feed: its author or one who manages the group may. */
    fun deleteFeed(groupId: String, feedId: String) = synchronized(feedSync) {
        val feed = getFeed(feedId) ?: return@synchronized
        if (feed.userId != userId()) requireRole(groupId, GroupManageAction.ManageAnnouncement)
        remote { deleteFeed(feedId) }
        write { db -> db.delete("group_feed", "feed_id = ?", arrayOf(feedId)) }
    }

    fun deleteShareBatchFeeds(shareBatchId: String, groupId: String) =
        fetchFeedsPage(groupId, null, null, null, emptyList(), SortType.Desc, Int.MAX_VALUE, null, true).filter { it.shareBatchId == shareBatchId }.forEach { deleteFeed(groupId, it.feedId) }

    /** The announcement on top of [groupId]'s feeds: the pinned or newest one. */
    fun getActiveAnnouncement(groupId: String): GroupAnnouncement? = getAnnouncements(groupId).firstOrNull()

    fun hideAnnouncement(announcementId: String) = deleteGroupAnnouncement(announcementId)

    /**
     * GroupSyncModule's work for [groupId] (that module stays out of the build, see README): its feeds ([fetchFeeds]) and
     * announcements ([fetchAnnouncements]) changed on the server since those kept here come down, page by page, each
     * page kept before the next is asked; its activities ([fetchTasks]) as the server lists them replace those kept here.
     */
    fun syncGroup(groupId: String, fetchAnnouncements: Boolean = false, fetchTasks: Boolean = false, fetchFeeds: Boolean = false,
                  fetchFeedCollections: Boolean = false): SyncResult = try {
        if (fetchFeeds) syncGroupFeeds(groupId)
        if (fetchAnnouncements) syncGroupAnnouncementList(groupId)
        if (fetchTasks) syncGroupActivityList(groupId)
        SyncResult.success()
    } catch (e: DisplayableException) {
        SyncResult.failure(e)
    }

    /**
     * Held by a feeds' sync from asking for its pages to keeping them, and by a comment, like, pin, edit or delete from reading its
     * feed to keeping it: a page asked for before the change went out is kept before it, not over it (and a sync's pages not over a
     * later sync's).
     */
    private val feedSync = Any()

    /** The feeds' pages from the kept syncKey on; a page that ends (ending 1) or brings no newer key stops the paging. */
    private fun syncGroupFeeds(groupId: String) = synchronized(feedSync) {
        var syncKey = syncKeyOf("feeds:$groupId")
        do {
            val page = remote { fetchFeeds(groupId, syncKey) } ?: break
            val list = page.feeds.orEmpty()
            val maxKey = list.maxOfOrNull { it.syncKey }?.let { maxOf(syncKey, it) } ?: syncKey
            list.forEach { feed -> if (feed.isGone()) write { db -> if (hasTable("group_feed")) db.delete("group_feed", "feed_id = ?", arrayOf(feed.feedId)) } else saveFeed(feed) }
            keepSyncKey("feeds:$groupId", maxKey)
            val more = page.ending == 0 && maxKey > syncKey
            syncKey = maxKey
        } while (more)
    }

    /** The group's activities (a prayer practice's named by its id), each with the group's id and its 1-based place in the server's list. */
    private fun syncGroupActivityList(groupId: String) {
        val activities = remote { getActivities(groupId) }?.activities ?: return
        activities.forEachIndexed { i, it -> it.groupId = groupId; it.order = i + 1L }
        write { db -> saveGroupActivities(db, groupId, activities) }
    }

    /** The announcements' pages from the kept syncKey on, while the server has more. */
    private fun syncGroupAnnouncementList(groupId: String) {
        var syncKey = syncKeyOf("announcements:$groupId")
        do {
            val page = remote { listAnnouncements(groupId, syncKey, 100) } ?: break
            page.announcements.orEmpty().forEach { saveAnnouncement(it) }
            val more = page.hasMore == true && page.lastSyncKey > syncKey
            syncKey = maxOf(syncKey, page.lastSyncKey)
            keepSyncKey("announcements:$groupId", syncKey)
        } while (more)
    }

    /** Where a sync of [key] goes on from (sync_cursor): the newest syncKey it kept; 0 before the first. */
    private fun syncKeyOf(key: String): Long = if (!hasTable("sync_cursor")) 0L else
        DatabaseUtils.longForQuery(helper.readableDatabase, "SELECT IFNULL(MAX(sync_key), 0) FROM sync_cursor WHERE cursor_key = ?", arrayOf(key))

    private fun keepSyncKey(key: String, syncKey: Long) = write { db ->
        db.execSQL("CREATE TABLE IF NOT EXISTS sync_cursor (cursor_key TEXT PRIMARY KEY, sync_key INTEGER NOT NULL)")
        db.insertWithOnConflict("sync_cursor", null, ContentValues().apply { put("cursor_key", key); put("sync_key", syncKey) }, SQLiteDatabase.CONFLICT_REPLACE)
    }

    /** A feed as kept, read by the signed-in user or not (feed_read keeps who read which feed). */
    private fun feedOf(json: String): Feed = JsonConfig.json.decodeFromString(Feed.serializer(), json).also { feed ->
        feed.isRead = hasTable("feed_read") && DatabaseUtils.longForQuery(helper.readableDatabase, "SELECT COUNT(*) FROM feed_read WHERE user_id = ? AND feed_id = ?",
            arrayOf(ServiceLocator.sessionBl().currentUserId(), feed.feedId)) > 0
    }

    private fun saveFeed(feed: Feed) = write { db ->
        db.execSQL("CREATE TABLE IF NOT EXISTS group_feed (feed_id TEXT PRIMARY KEY, group_id TEXT NOT NULL, order_time INTEGER NOT NULL, feed TEXT NOT NULL)")
        db.insertWithOnConflict("group_feed", null, ContentValues().apply {
            put("feed_id", feed.feedId); put("group_id", feed.groupId); put("order_time", feed.orderTime)
            put("feed", JsonConfig.json.encodeToString(Feed.serializer(), feed))
        }, SQLiteDatabase.CONFLICT_REPLACE)
    }

    /** The feeds filter's query over [groupId]'s feeds: all or the signed-in user's posts, replies or liked, since [timeWindowExpiry], the first [offset]. */
    fun queryGroupFeeds(query: String, view: StatusFilter, tab: ContentType, timeWindowExpiry: Long?, offset: Int): GroupFeedPage {
        val me = ServiceLocator.sessionBl().currentUserId()
        val feeds = fetchFeedsPage(query, null, null, null, emptyList(), SortType.Desc, Int.MAX_VALUE, null, false)
            .filter { it.createTime >= (timeWindowExpiry ?: 0L) }
        if (view == StatusFilter.Mine && tab == ContentType.Replies) {
            val replies = feeds.flatMap { f -> f.comments.orEmpty().filter { it.userId == me && it.createTime >= (timeWindowExpiry ?: 0L) }.map { c ->
                val parent = f.comments.orEmpty().firstOrNull { it.commentId == c.parentId }
                MyGroupReply(c.commentId, c.parentId, c.commentContent, c.createTime, f.feedId, f.feedContentObj.normalize().text, f.userName, f.userAvatarUrl,
                    c.parentId != null, parent?.userName.orEmpty(), parent?.commentContent.orEmpty(), c.parentId != null && parent == null)
            } }.sortedByDescending { it.createTime }
            return GroupFeedPage(me, emptyList(), replies.take(offset), replies.size > offset)
        }
        val picked = feeds.filter { view == StatusFilter.All || (if (tab == ContentType.Liked) it.likes.orEmpty().any { l -> l.userId == me } else it.userId == me) }
        return GroupFeedPage(me, picked.take(offset), emptyList(), picked.size > offset)
    }

    /** The feeds' sync brings every feed of the group from its first, so once it ran, the group's history is complete. */
    fun ensureGroupFeedHistorySynced(groupId: String): GroupFeedHistoryState = syncGroupFeeds(groupId).let { getGroupFeedHistoryState(groupId) }
    fun getGroupFeedHistoryState(groupId: String): GroupFeedHistoryState = GroupFeedHistoryState.Complete

    /** Marks [groupId]'s feeds read by the signed-in user (the list's stop); the other members' read state stays. */
    fun markFeedsRead(groupId: String) {
        val me = ServiceLocator.sessionBl().currentUserId()
        val unread = fetchFeedsPage(groupId, null, null, null, emptyList(), SortType.Desc, Int.MAX_VALUE, null, true).filter { !it.isRead }
        write { db ->
            db.execSQL("CREATE TABLE IF NOT EXISTS feed_read (user_id TEXT NOT NULL, feed_id TEXT NOT NULL, PRIMARY KEY (user_id, feed_id))")
            unread.forEach { db.insertWithOnConflict("feed_read", null, ContentValues().apply { put("user_id", me); put("feed_id", it.feedId) }, SQLiteDatabase.CONFLICT_IGNORE) }
        }
    }

    /** The member's share record of a plan's session is their feed of it: removing the record drops those feeds. A post of no plan session has none. */
    fun removeShareRecord(groupId: String, activityId: String, sessionId: String) {
        if (activityId.isEmpty() || sessionId.isEmpty()) return
        fetchFeedsPage(groupId, userId(), null, null, emptyList(), SortType.Desc, Int.MAX_VALUE, null, true)
            .filter { it.activityId.orEmpty() == activityId && it.sessionId.orEmpty() == sessionId }.forEach { deleteFeed(groupId, it.feedId) }
    }

    /** Edits an announcement of its group (its owner or an admin may): title, content and whether members are told. */
    fun updateGroupAnnouncement(announcementId: String, title: String, content: FeedContent, privacy: String, changeNotify: Boolean) {
        val groupId = helper.readableDatabase.rawQuery("SELECT group_id FROM group_announcement WHERE announcement_id = ?", arrayOf(announcementId))
            .use { c -> if (c.moveToFirst()) c.getString(0) else null } ?: throw DisplayableException(LocalizedStrings.commentNotFound)
        requireRole(groupId, GroupManageAction.ManageAnnouncement)
        remote { updateAnnouncement(announcementId, title.trim(), JsonConfig.json.encodeToString(FeedContent.serializer(), content)) }?.let { saveAnnouncement(it) }
    }

    /** One's shared feed: the feed [feedId], or the first of the batch [shareBatchId]. */
    fun findShareFeed(shareBatchId: String, feedId: String): Feed? = getFeed(feedId)
        ?: getGroups().asSequence().flatMap { fetchFeedsPage(it.groupId, userId(), null, null, emptyList(), SortType.Desc, Int.MAX_VALUE, null, false) }
            .firstOrNull { it.shareBatchId == shareBatchId && shareBatchId.isNotEmpty() }

    /** One's shared feeds are one's posts in one's groups: their feeds come down from the server. */
    fun syncMyShareFeeds() = getGroups().forEach { syncGroupFeeds(it.groupId) }

    /** Its author edits a post's text (a prayer reflection from its page); a blank text is refused. */
    fun updateFeedText(feedId: String, text: String) = synchronized(feedSync) {
        if (text.isBlank()) throw DisplayableException(LocalizedStrings.contentCannotBeEmpty)
        val feed = getFeed(feedId)?.takeIf { it.userId == userId() } ?: throw DisplayableException(Strings.messageGroupNoPermission)
        remote { updateFeed(feedId, JsonConfig.json.encodeToString(FeedContent.serializer(), feed.feedContentObj.copyWithReplacedPrimaryText(text.trim())), null) }?.let { saveFeed(it) }
    }

    /** Edits the text and pictures of every feed of one's share batch [shareBatchId]. */
    fun updateMyShareFeed(shareBatchId: String, text: String, removedImageIds: List<String>, newImagePaths: List<String>) {
        val me = userId()
        val added = if (newImagePaths.isEmpty()) emptyList() else GroupUtils.buildFeedContent("", uploadImages(newImagePaths), null).blocks.orEmpty()
        getGroups().flatMap { fetchFeedsPage(it.groupId, me, null, null, emptyList(), SortType.Desc, Int.MAX_VALUE, null, false) }
            .filter { it.shareBatchId == shareBatchId }.forEach { feed ->
                val content = feed.feedContentObj.copyWithReplacedPrimaryText(text.trim())
                content.blocks = content.blocks.orEmpty().filter { (it.payload as? FeedContentImagePayload)?.fileId !in removedImageIds } + added
                remote { updateFeed(feed.feedId, JsonConfig.json.encodeToString(FeedContent.serializer(), content), null) }?.let { saveFeed(it) }
            }
    }

    /** Its author edits a comment; a blank text is refused. */
    fun editFeedComment(groupId: String, feedId: String, commentId: String, text: String): CommentWriteResult = synchronized(feedSync) {
        val me = userId()
        if (text.isBlank()) throw DisplayableException(LocalizedStrings.contentCannotBeEmpty)
        val feed = getFeed(feedId) ?: throw DisplayableException(LocalizedStrings.commentNotFound)
        val comment = feed.comments.orEmpty().firstOrNull { it.commentId == commentId && it.userId == me } ?: throw DisplayableException(LocalizedStrings.commentNotFound)
        val edited = remote { editComment(commentId, text.trim()) } ?: throw DisplayableException(LocalizedStrings.commentNotFound)
        saveFeed(feed.copy(comments = feed.comments.orEmpty().map { if (it === comment) edited else it }))
        CommentWriteResult()
    }

    /** Deletes a comment: its author, or one who manages the group. */
    fun deleteFeedComment(groupId: String, feedId: String, commentId: String): CommentWriteResult = synchronized(feedSync) {
        val me = userId()
        val feed = getFeed(feedId) ?: throw DisplayableException(LocalizedStrings.commentNotFound)
        val comment = feed.comments.orEmpty().firstOrNull { it.commentId == commentId && !it.isGoneComment() } ?: throw DisplayableException(LocalizedStrings.commentNotFound)
        if (comment.userId != me) requireRole(groupId, GroupManageAction.ManageAnnouncement)
        val deleted = remote { deleteComment(commentId) } ?: throw DisplayableException(LocalizedStrings.commentNotFound)
        saveFeed(feed.copy(comments = feed.comments.orEmpty().map { if (it === comment) deleted else it },
            commentCount = (feed.commentCount - 1).coerceAtLeast(0)))
        CommentWriteResult()
    }

    private fun com.beltelix.app.wedevotebible.model.Comment.isGoneComment() = commentStatusEnum != GeneralStatus.Normal

    fun deleteMyShareFeed(batchId: String, groupId: String) = deleteShareBatchFeeds(batchId, groupId)

    /** The signed-in member likes a post of [groupId] (once), or takes the like back. */
    fun likeFeed(groupId: String, feedId: String) = setLiked(groupId, feedId, true)
    fun unlikeFeed(groupId: String, feedId: String) = setLiked(groupId, feedId, false)

    private fun setLiked(groupId: String, feedId: String, like: Boolean) = synchronized(feedSync) {
        val me = userId()
        getGroupMember(groupId, me)?.takeIf { it.status == STATUS_NORMAL } ?: throw DisplayableException(LocalizedStrings.groupDeletedCannotJoin)
        getFeed(feedId)?.takeIf { !it.isGone() } ?: throw DisplayableException(LocalizedStrings.commentNotFound)
        remote { likeFeed(feedId, like) }?.let { saveFeed(it) }
    }

    /** Pins or unpins a post of [groupId] (one who manages the group may). */
    fun pinFeed(groupId: String, feedId: String) = setPinned(groupId, feedId, true)
    fun unpinFeed(groupId: String, feedId: String) = setPinned(groupId, feedId, false)

    private fun setPinned(groupId: String, feedId: String, pinned: Boolean) = synchronized(feedSync) {
        requireRole(groupId, GroupManageAction.ManageAnnouncement)
        remote { pinFeed(feedId, pinned) }?.let { saveFeed(it) }
    }

    /** The post's comments for the detail: each top comment, then its replies; one edits one's own, deletes one's own or, as a manager, any. */
    fun buildFeedItem(feed: Feed): CommentThread {
        val me = ServiceLocator.sessionBl().currentUserId()
        val manager = getGroup(feed.groupId)?.roleType?.canPerform(GroupManageAction.ManageAnnouncement) == true
        feed.buildStructuredComments()
        fun item(c: com.beltelix.app.wedevotebible.model.Comment, replyTo: com.beltelix.app.wedevotebible.model.Comment?) =
            CommentItem(c, replyTo != null, replyTo, me.isNotEmpty(), c.userId == me, c.userId == me || manager)
        return CommentThread(feed.structuredComments.flatMap { top -> listOf(item(top, null)) + top.childComments.map { item(it, it.parentComment ?: top) } })
    }
}
