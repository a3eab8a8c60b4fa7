/*
 * Builds the string key of an indexed element in the group prayer reflections list, one function
 * per element kind.
 */
package app.core

object GroupPrayerKeys {
    fun moreKey(index: Int): String = "groupPrayerReflections.more_$index"
    fun itemKey(index: Int): String = "groupPrayerReflections.item_$index"
    fun avatarKey(index: Int): String = "groupPrayerReflections.avatar_$index"
    fun commentKey(index: Int): String = "groupPrayerReflections.comment_$index"
}
