/*
 * Models one donation subscription and derives its state from the status code plus the paused and
 * cancelAtPeriodEnd flags. parse builds an entity from JSON whose field names vary, trying
 * alternative keys for each value. parseList applies parse to every item of a wrapped list and
 * drops items that yield null. currentGift then uses those derived states to choose the
 * subscription still counted as giving.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonElement

// 订阅（礼物）
data class DonationSubscriptionEntity(
    val localId: String,               // 本地唯一 ID
    val stripeSubscriptionId: String,  // Stripe 订阅 ID
    val amountCents: Long,             // 当前单期金额（美分）
    val statusCode: Int,               // 状态码
    val nextChargeAtMillis: Long? = null,     // 下次扣费（epoch millis）
    val createdAtMillis: Long? = null,        // 创建时间
    val pauseResumesAtMillis: Long? = null,   // 暂停恢复时间
    val cancelAtPeriodEnd: Boolean = false,   // 到期后取消
    val paused: Boolean = false               // 已暂停
) {
    /** 状态码映射到 Status 枚举 */
    val status: DonationSubscriptionStatus
        get() = DonationSubscriptionStatus.contentOf(statusCode)

    /** 当前有效且未暂停 */
    fun isActive(): Boolean =
        statusCode == DonationSubscriptionStatus.Active.code && !paused

    /** 本期后取消且未暂停 */
    fun isEndingSoon(): Boolean =
        cancelAtPeriodEnd && !isPaused()

    /** 会再次扣款 = 有效 + 未取消续费 */
    val willChargeAgain: Boolean
        get() = isActive() && !isEndingSoon()

    /** 已暂停：status==600 或 paused && status==100 */
    fun isPaused(): Boolean =
        statusCode == DonationSubscriptionStatus.Suspended.code ||
        (paused && statusCode == DonationSubscriptionStatus.Active.code)

    /** 初始或待开通 */
    fun isIncomplete(): Boolean =
        statusCode == DonationSubscriptionStatus.Init.code ||
        statusCode == DonationSubscriptionStatus.Pending.code

    /** 返回更新金额/暂停后的新实例 */
    fun updated(newAmountCents: Long, newPaused: Boolean): DonationSubscriptionEntity {
        // copy keeps every other field unchanged; pauseResumesAtMillis is kept only when newPaused
        // is true and becomes null otherwise.
        return copy(
            amountCents = newAmountCents,
            paused = newPaused,
            pauseResumesAtMillis = if (newPaused) pauseResumesAtMillis else null
        )
    }

    companion object {
        /** 从列表里选“当前仍在捐赠”的那个：优先即将续费，其次暂停 */
        fun currentGift(subscriptions: List<DonationSubscriptionEntity>): DonationSubscriptionEntity? {
            // A subscription with status 100 and paused true fails willChargeAgain but passes
            // isPaused, so only the second pass finds it. One set to cancel at period end and not
            // paused matches neither pass. Within each pass, the first match in list order wins.
            return subscriptions.firstOrNull { it.willChargeAgain }
                ?: subscriptions.firstOrNull { it.isPaused() }
        }

        /** 兼容多种 key 解析单条订阅 */
        fun parse(json: JsonObject): DonationSubscriptionEntity? {
            val localId = json.firstNonEmptyString("ID", "subscriptionLocalId", "localId", "id")
            val channelSubId = json.firstNonEmptyString("channelSubId", "subscriptionId", "stripeSubscriptionId")
            // The item is rejected only when both IDs come back empty; if just one ID is missing,
            // it is kept as an empty string.
            if (localId.isEmpty() && channelSubId.isEmpty()) return null
            val amountCents = json.firstLong("amount", "amountCents")
            // Without a status key the code is -1, which maps to Unknown and makes isActive,
            // isPaused and isIncomplete all false.
            val statusCode = json.firstLong("status", fallback = -1L).toInt()
            val nextChargeAt = json.firstEpochMillis(
                "currentPeriodEnd",
                "current_period_end",
                "nextChargeAt",
                "nextChargeTime"
            )
            val createdAt = json.firstEpochMillis("CreateTime", "createTime", "createdAt")
            val pauseResumesAt = json.firstEpochMillis("pauseResumesAt")
            val cancelAtPeriodEnd = json.firstBoolean("cancelAtPeriodEnd", "cancel_at_period_end")
            val paused = json.firstBoolean("paused")
            return DonationSubscriptionEntity(
                localId = localId,
                stripeSubscriptionId = channelSubId,
                amountCents = amountCents,
                statusCode = statusCode,
                nextChargeAtMillis = nextChargeAt,
                createdAtMillis = createdAt,
                pauseResumesAtMillis = pauseResumesAt,
                cancelAtPeriodEnd = cancelAtPeriodEnd,
                paused = paused
            )
        }

        /** 解析订阅列表（兼容多种包装 key） */
        fun parseList(data: JsonElement?): List<DonationSubscriptionEntity> {
            // Each item found under the wrapper keys list, subscriptions or items goes through
            // parse, so the result can be shorter than the items found.
            return donationListItems(data, "list", "subscriptions", "items")
                .mapNotNull { parse(it) }
        }
    }
}
