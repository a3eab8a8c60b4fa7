package com.beltelix.app.wedevotebible.model

/**
 * 「我看过这条事项的祷词墙到第几条」账本（纯函数）——用来算新祷词角标。
 *
 * key 用 groupId::subjectId。
 */
object PrayWallWordsSeen {

    fun keyOf(groupId: String, subjectId: String) = "$groupId::$subjectId"

    /**
     * 把 [groupId] [subjectId] 记为「看过到第 [count] 条祷词」，返回新的 Map。
     * 两个 key 有空的，或已记录的水位不低于 [count] 时返回 null（不必更新）。
     */
    fun recorded(seen: Map<String, Int>, groupId: String, subjectId: String, count: Int): Map<String, Int>? {
        // With an empty id the key would collapse to forms like "::x", which could collide across
        // subjects, so nothing is written.
        if (groupId.isEmpty() || subjectId.isEmpty()) return null
        val k = keyOf(groupId, subjectId)
        val prev = seen[k] ?: 0
        // The watermark only rises. A lower or equal count, such as one after words were removed,
        // returns null so callers can skip saving.
        if (prev >= count) return null
        return seen + (k to count)
    }

    /**
     * [groupId] [subjectId] 在上次记录之后多出的新祷词数（负数记 0）。
     */
    fun unseen(seen: Map<String, Int>, groupId: String, subjectId: String, total: Int): Int {
        val prev = seen[keyOf(groupId, subjectId)] ?: 0
        // If the total has dropped below the recorded mark, for example prev 5 and total 3, the
        // badge shows 0 instead of -2.
        return (total - prev).coerceAtLeast(0)
    }
}
