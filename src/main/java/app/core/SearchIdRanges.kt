/*
 * Merges Bible search ID ranges into a sorted, non-overlapping list and renders them as an SQL
 * condition with one ? per bound. Because mergeRanges is the only way to build an instance,
 * idCount and buildWhereClause always read merged ranges. idCount equals the number of
 * placeholders emitted, in range order with the start before the end.
 */
package app.core

import com.beltelix.app.wedevotebible.model.BibleSearchIdRange

/**
 * 安全的动态SQL条件生成器（支持最多64个范围）
 */
class SearchIdRanges private constructor(val ranges: List<BibleSearchIdRange>) {

    /** 范围参数数量 */
    val idCount: Int = ranges.sumOf { (if (it.startId == it.endId) 1 else 2).toInt() }

    companion object {
        private const val LEFT_BRACE: String = " AND ("
        private const val RIGHT_BRACE: String = ")"
        const val MAX_RANGES_ALLOWED: Int = 64

        /**
         * 合并重叠或相邻的范围
         */
        fun mergeRanges(input: List<BibleSearchIdRange>): SearchIdRanges {
            // The limit counts ranges before merging, so 65 adjacent ranges are rejected even
            // though they would merge into one.
            require(input.size <= MAX_RANGES_ALLOWED) { "搜索范围数量超过 $MAX_RANGES_ALLOWED" }
            return SearchIdRanges(
                ranges = input
                    .sortedWith(compareBy(BibleSearchIdRange::startId, BibleSearchIdRange::endId))
                    .fold(mutableListOf<BibleSearchIdRange>()) { acc, range ->
                        val last = acc.lastOrNull()
                        when {
                            // Because the input is sorted by start, a range that overlaps or
                            // directly follows the last kept range extends it: [1,5],[6,8],[10,12]
                            // becomes [1,8],[10,12]. The Long.MAX_VALUE check stops endId + 1 from
                            // overflowing.
                            last != null && (range.startId <= last.endId || (last.endId != Long.MAX_VALUE && range.startId == (last.endId + 1)))
                                -> {
                                acc[acc.lastIndex] = BibleSearchIdRange(
                                    startId = last.startId,
                                    endId = maxOf(last.endId, range.endId)
                                )
                            }

                            else -> acc.add(range)
                        }
                        acc
                    }
            )
        }
    }

    /**
     * 生成安全的SQL片段（使用预编译参数）
     * 返回格式: " AND (column BETWEEN ? AND ? OR column = ?)"
     */
    fun buildWhereClause(column: String): String {
        // 无范围时返回空串
        if (ranges.isEmpty()) return ""

        return ranges.joinToString(
            prefix = LEFT_BRACE,
            postfix = RIGHT_BRACE,
            separator = " OR "
        ) { range ->
            if (range.startId == range.endId) {
                "$column = ?"
            } else {
                "$column BETWEEN ? AND ?"
            }
        }
    }
}
