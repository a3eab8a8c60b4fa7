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
}
