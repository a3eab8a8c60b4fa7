/*
 * Builds indexed string keys, such as "group.name_3" for index 3.
 */
package app.core

object GroupKeys {
    fun listItemKey(index: Int): String = "group.listItem_" + index
    fun nameKey(index: Int): String = "group.name_" + index
}
