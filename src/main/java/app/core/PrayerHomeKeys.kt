/*
 * Builds string keys per index, and group, more and waiting extend practiceKey. For example, index
 * 2 gives "prayerHome.practice_2.group", while practiceStateKey uses its own prefix.
 */
package app.core

/**
 * 祷告首页各练习项的字段键。
 */
object PrayerHomeKeys {

    fun practiceKey(index: Int): String = "prayerHome.practice_$index"

    fun groupKey(index: Int): String = "${practiceKey(index)}.group"

    fun moreKey(index: Int): String = "${practiceKey(index)}.more"

    fun practiceStateKey(index: Int): String = "prayerHome.practiceState_$index"

    /** 等待状态的键。 */
    fun waitingKey(index: Int): String = "${practiceKey(index)}.waiting"
}
