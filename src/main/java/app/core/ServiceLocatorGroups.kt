package app.core

import com.beltelix.app.wedevotebible.model.ShareChannel

// The members of ServiceLocator that the groups part and the dialogs it opens (DialogHelper,
// EpisodePlayer's login guide) call. They stand here as extensions (see ServiceLocatorSession.kt).

/** Whether someone is signed in on this device, as AccountManager keeps the account. */
object UserState {
    fun isLoggedIn(): Boolean = AccountManager.isSignedIn()
}

fun ServiceLocator.getUserState(): UserState = UserState

/** The groups store (the user's groups and their members), kept on this device. */
val ServiceLocator.groupBl: GroupBl get() = GroupBl.get(context)

/** The share links of the groups (an invite: the link host, "+", the code, "#" and the share channel). */
object LinkBuilder {
    fun groupInviteLink(inviteCode: String, channel: ShareChannel): String =
        "${DeepLinkHandler.linkBaseUrl()}+$inviteCode#${channel.value}"
}

fun ServiceLocator.linkBuilder(): LinkBuilder = LinkBuilder
