/*
 * Builds prayer-list keys by appending the index to a fixed prefix. For example, itemKey(3) gives
 * "prayerList.item_3". Negative indices are kept as they are.
 */
package app.core

object PrayerListKeys {
    fun itemTitleKey(index: Int) = "prayerList.itemTitle_$index"
    fun itemNewProgressKey(index: Int) = "prayerList.itemNewProgress_$index"
    fun itemBodyKey(index: Int) = "prayerList.itemBody_$index"
    fun itemAuthorKey(index: Int) = "prayerList.itemAuthor_$index"
    fun shareGroupKey(index: Int) = "prayerList.shareGroup_$index"
    fun itemKey(index: Int) = "prayerList.item_$index"
}
