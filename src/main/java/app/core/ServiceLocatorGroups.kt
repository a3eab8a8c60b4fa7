package app.core

import com.beltelix.app.wedevotebible.constants.ApiType
import com.beltelix.app.wedevotebible.model.GroupCardTodo
import com.beltelix.app.wedevotebible.model.GroupCardTodoType
import com.beltelix.app.wedevotebible.model.GroupManageAction
import com.beltelix.app.wedevotebible.model.ShareChannel
import com.beltelix.app.wedevotebible.network.model.ApiStatusEntity

// The members of ServiceLocator that the groups part and the dialogs it opens (DialogHelper,
// EpisodePlayer's login guide) call. They stand here as extensions (see ServiceLocatorSession.kt).

/** Whether someone is signed in on this device, as AccountManager keeps the account. */
object UserState {
    fun isLoggedIn(): Boolean = AccountManager.isSignedIn()
}

fun ServiceLocator.getUserState(): UserState = UserState

/** The groups store (the user's groups and their members), the screens' cache of the server's groups. */
val ServiceLocator.groupBl: GroupBl get() = GroupBl.get(context)

/** The share links of the groups (an invite: the link host, "+", the code, "#" and the share channel). */
object LinkBuilder {
    fun groupInviteLink(inviteCode: String, channel: ShareChannel): String =
        "${DeepLinkHandler.linkBaseUrl()}+$inviteCode#${channel.value}"
}

fun ServiceLocator.linkBuilder(): LinkBuilder = LinkBuilder

// What the groups page's source (SdkGroupsStartDataSource) and a post's like call ask: the session as userService,
// the groups store as accountService (its lists) and mediaService (its syncs).
val ServiceLocator.userService: SessionBl get() = sessionBl()
fun SessionBl.isAvailable(): Boolean = isLoggedIn()
fun SessionBl.getDescription(): String = SignInState.userId()
val ServiceLocator.accountService: GroupBl get() = groupBl
val ServiceLocator.mediaService: GroupBl get() = groupBl
fun GroupBl.groupList() = getGroups()
fun GroupBl.groupMembers(groupId: String) = getGroupMembers(groupId)
fun GroupBl.groupCount(): Int = verificationMessages().size

/** A group card's to-dos: the requests to join that wait for its owner or admin. */
fun GroupBl.groupTodos(groupId: String) = listOf(GroupCardTodo(GroupCardTodoType.PendingRequests,
    if (getGroup(groupId)?.roleType?.canPerform(GroupManageAction.ApproveJoinRequest) == true) requests(groupId).size else 0, "", ""))

/** The server's group list and each group's members come down through the sync hub (GlobalSyncModule), then each group's feeds and announcements. */
fun GroupBl.syncAll(): Result<Unit> = syncGroups(listOf(ApiStatusEntity(ApiType.Groups.value)) + getGroups().map { ApiStatusEntity(ApiType.GroupMembers.value, it.groupId) })
    .mapCatching { getGroups().forEach { group -> syncGroup(group.groupId, fetchAnnouncements = true, fetchFeeds = true).error?.let { throw it } } }

/** The server's group list alone (members only of groups new to the store). */
fun GroupBl.syncGroupListOnly(): Result<Unit> = syncGroups(listOf(ApiStatusEntity(ApiType.Groups.value, "listOnly")))
