/*
 * Converts the hub counts response into GroupHubCounts, rejecting any missing count and clamping
 * each Long into the Int range.
 */
package com.beltelix.app.wedevotebible.network.model

import app.core.DisplayableException
import com.beltelix.app.wedevotebible.model.GroupHubCounts
import kotlinx.serialization.Serializable

/**
 * 小组 hub 计数（group/hub/counts）的响应：`reflectionsCount` 与 `prayReflectionsCount`。
 */
@Serializable
data class ResponseGroupHubCounts(
    val reflectionsCount: Long? = null,
    val prayReflectionsCount: Long? = null,
) {
    fun toEntity(): GroupHubCounts {
        // A null count throws DisplayableException rather than defaulting to zero.
        val r = reflectionsCount
            ?: throw DisplayableException("group/hub/counts 缺少 reflectionsCount")
        val p = prayReflectionsCount
            ?: throw DisplayableException("group/hub/counts 缺少 prayReflectionsCount")
        // Clamping turns negatives into 0 and values above Int.MAX_VALUE into 2147483647, so toInt
        // never wraps.
        return GroupHubCounts(
            reflectionsCount = r.coerceIn(0L, Int.MAX_VALUE.toLong()).toInt(),
            prayReflectionsCount = p.coerceIn(0L, Int.MAX_VALUE.toLong()).toInt(),
        )
    }
}
