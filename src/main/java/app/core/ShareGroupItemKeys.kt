package app.core

/**
 * Builds keys prefixed with "shareToGroup.groupItem_", one per index.
 */
object ShareGroupItemKeys {
    /**
     * Builds the key for the group item at the given index.
     */
    fun groupItemKey(index: Int): String = "shareToGroup.groupItem_$index"
}
