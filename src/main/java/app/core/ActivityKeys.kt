/*
 * Builds string keys for activity list elements, embedding the given index so each row's keys stay
 * distinct.
 */
package app.core

object ActivityKeys {
    fun itemKey(index: Int): String = "activities.item_$index"

    fun itemGroupKey(index: Int): String = "activities.item_$index.group"

    fun itemTitleKey(index: Int): String = "activities.itemTitle_$index"

    fun moreButtonKey(index: Int): String = "activities.moreButton_$index"

    /**
     * Uses its own unjoined prefix, so its keys never match itemGroupKey.
     */
    fun unjoinedGroupKey(index: Int): String = "activities.unjoined_$index.group"
}
