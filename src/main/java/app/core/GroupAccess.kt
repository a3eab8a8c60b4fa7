package app.core

/**
 * Interface for accessing group functionality
 */
interface GroupAccess {

    /**
     * The groupId parameter may be null, separate from the groupId property.
     */
    fun hasGroupAccess(groupId: String?, community: Boolean): Boolean
    fun isEnabled(): Boolean
    val groupId: String?

    companion object {
        /** The signed-in user's groups, as the groups store keeps them. */
        fun currentGroups(): List<com.beltelix.app.wedevotebible.model.Group> = ServiceLocator.groupBl.allGroups()

        /**
         * Sharing to a group is offered while the user has no group yet (the share sheet then
         * offers to create one) or has at least one group with full features (feeds).
         */
        fun canShare(groups: List<com.beltelix.app.wedevotebible.model.Group>): Boolean =
            groups.isEmpty() || groups.any { it.isFullFeaturesEnabled() }
    }
}
