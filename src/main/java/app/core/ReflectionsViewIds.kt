/*
 * Builds per-row view tags from an index; for example, item 3 gets "myReflections.item_3".
 */
package app.core

internal object ReflectionsViewIds {
    fun itemTag(index: Int): String = "myReflections.item_$index"

    fun moreButtonTag(index: Int): String = "myReflections.moreButton_$index"
}
