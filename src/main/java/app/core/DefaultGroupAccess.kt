package app.core

/** The group pages' access: the signed-in user (the owner of a page scope) and the community gate. */
object DefaultGroupAccess : GroupAccess {
    override fun hasGroupAccess(groupId: String?, community: Boolean): Boolean =
        !groupId.isNullOrEmpty() && isGroupEnabled(groupId, community)

    override fun isEnabled(): Boolean = SignInState.isLoggedIn()

    override val groupId: String? get() = SignInState.userId()
}
