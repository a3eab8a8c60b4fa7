/*
 * Builds index-based string keys for invite group items, such as invite.groupItem_3.
 */
package app.core

internal object InviteItemKeys {
    fun groupItemKey(index: Int): String {
        return "invite.groupItem_$index"
    }
}
