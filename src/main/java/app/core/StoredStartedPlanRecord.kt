/*
 * Holds one stored started plan as immutable values; equality, hashing and copy are generated from
 * all nineteen properties.
 */
package app.core

data class StoredStartedPlanRecord(
    val instanceId: String,
    val planId: String,
    val planName: String,
    val planAbbrName: String,
    val planType: String,
    val planDays: Int,
    val publisher: String,
    val publisherUrl: String,
    val copyright: String,
    val displayOrder: Int,
    val description: String,
    val picUrl: String,
    val startDate: Long,
    val status: Int,
    val createTime: Long,
    val endTime: Long,
    val lastUpdateTime: Long,
    val detailRule: String,
    val fileId: String,
)
