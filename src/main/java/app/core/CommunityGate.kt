/*
 * Asks CommunityConfig about a group, and returns false whenever the config is unavailable.
 */
@file:JvmName("CommunityGate")

package app.core

fun isGroupEnabled(groupId: String, value: Boolean = true): Boolean {
    if (CommunityConfig.isAvailable()) {
        return CommunityConfig.isGroupAllowed(groupId, value)
    }
    return false
}
