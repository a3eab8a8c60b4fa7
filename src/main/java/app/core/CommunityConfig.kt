package app.core

/** Whether the signed-in user may use a group's community pages (CommunityGate.isGroupEnabled). */
object CommunityConfig {
    fun isAvailable(): Boolean = SignInState.isLoggedIn()

    /** The group is one of the user's groups and, when [community] is asked, has its full features. */
    fun isGroupAllowed(groupId: String, community: Boolean): Boolean {
        val group = ServiceLocator.groupBl.getGroup(groupId) ?: return false
        return !community || group.isFullFeaturesEnabled()
    }
}
