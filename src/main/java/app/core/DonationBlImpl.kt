/*
 * Implements DonationBl mostly by forwarding to wdpayApi, adding fallbacks, polling and call
 * ordering. A checkout begins with prepareCheckoutSession, which uses sessionBl to choose between
 * a customer-bound session and a guest one. createOrder then calls either the subscription or the
 * one-time endpoint, and confirmSettled polls the resulting order until the backend reports it
 * settled. The subscription methods forward directly to wdpayApi, except updateMonthlyGift, which
 * follows an amount change with a resume. Degraded paths are reported through logMessage.
 */
package app.core

import com.beltelix.app.wedevotebible.model.DonationAmountLimitsEntity
import com.beltelix.app.wedevotebible.model.DonationCheckoutSessionEntity
import com.beltelix.app.wedevotebible.model.DonationDonorEntity
import com.beltelix.app.wedevotebible.model.DonationGiftRecordEntity
import com.beltelix.app.wedevotebible.model.DonationOrderEntity
import com.beltelix.app.wedevotebible.model.DonationSubscriptionEntity
import kotlinx.coroutines.delay

internal class DonationBlImpl(
    private val sdkConfig: SdkConfig,
    private val wdpayApi: WdpayApi,
    private val sessionBl: SessionBl
) : DonationBl {

    companion object {
        /**
         * Three attempts with two waits between them cap confirmSettled at about 3 seconds of
         * sleeping, plus request time.
         */
        private const val POLL_INTERVAL_MS = 1_500L
        private const val POLL_ATTEMPTS = 3
    }

    /** 初始化付款会话。 */
    override suspend fun prepareCheckoutSession(stripeVersion: String): DonationCheckoutSessionEntity {
        // This fetch is outside runCatching, so its failure reaches the caller on both the guest
        // and logged-in paths.
        val publishableKey = wdpayApi.fetchPublishableKey()
        // 未登录时跳过 ephemeral-key，走 customerless
        if (!sessionBl.isLoggedIn()) {
            return DonationCheckoutSessionEntity(publishableKey = publishableKey)
        }
        return runCatching {
            val ephemeralKey = wdpayApi.fetchEphemeralKey(stripeVersion)
            DonationCheckoutSessionEntity(
                publishableKey = publishableKey,
                customerId = ephemeralKey.customerId,
                ephemeralKeySecret = ephemeralKey.secret,
                customerKeyExpiresAtMillis = ephemeralKey.expiresAtMillis
            )
        }.getOrElse { ephemeralError ->
            // 降级为 guest 并记录日志
            logMessage("fetchEphemeralKey degraded to guest: ${ephemeralError.message}")
            // The guest fallback keeps the publishable key, so checkout can still go ahead without
            // a customer.
            DonationCheckoutSessionEntity(publishableKey)
        }
    }

    /**
     * 从后端拉取捐款金额边界。
     * 失败或数据无效时返回 null。
     */
    override suspend fun getAmountLimits(): DonationAmountLimitsEntity? {
        // Null results in three cases: the API returns null, the limits fail isValid, or the call
        // throws.
        return runCatching { wdpayApi.fetchAmountLimits()?.takeIf { it.isValid } }
            .getOrElse { error ->
                logMessage("fetchAmountLimits failed, fallback to client constants: ${error.message}")
                null
            }
    }

    override suspend fun createOrder(
        amountCents: Long,
        monthly: Boolean,
        donor: DonationDonorEntity
    ): DonationOrderEntity {
        val metadata = DonationUtils.buildDonorParams(donor)
        logMessage(
            "createOrder monthly=$monthly amount=$amountCents " +
                "metadataKeys=${metadata.keys.toList()} login=${sessionBl.isLoggedIn()}"
        )
        // Both pass the email as the receipt's address.
        return if (monthly) {
            wdpayApi.createInlineSubscription(
                amountCents = amountCents,
                receiptEmail = donor.email,
                metadata = metadata
            )
        } else {
            wdpayApi.createPaymentIntent(
                amountCents = amountCents,
                receiptEmail = donor.email,
                metadata = metadata
            )
        }
    }

    /**
     * 轮询直到 settled，最多尝试 [POLL_ATTEMPTS] 次，每次间隔 [POLL_INTERVAL_MS]。
     */
    override suspend fun confirmSettled(order: DonationOrderEntity): Boolean {
        // Returns at the first settled response, and a null response counts as not settled. The
        // delay is skipped after the last attempt, so three misses sleep twice, not three times.
        repeat(POLL_ATTEMPTS) { attempt ->
            val settled = if (order.isSubscription) {
                // Subscriptions are checked by their detail status code. One-time payments also
                // need queryToken.
                wdpayApi.fetchSubscriptionDetail(order.orderId)?.statusCode == 100
            } else {
                wdpayApi.fetchPaymentStatus(order.orderId, order.queryToken)?.isSettled == true
            }
            if (settled) return true
            if (attempt < POLL_ATTEMPTS - 1) delay(POLL_INTERVAL_MS)
        }
        return false
    }

    override suspend fun getSubscriptions(includeIncomplete: Boolean): List<DonationSubscriptionEntity> {
        // Entries without createdAtMillis map to Long.MIN_VALUE and sort after every dated one;
        // for example, times 5, null and 9 come out as 9, 5, null.
        return wdpayApi.fetchSubscriptions()
            .filter { includeIncomplete || !it.isIncomplete() }
            .sortedByDescending { it.createdAtMillis ?: Long.MIN_VALUE }
    }

    /**
     * 拉取最近的捐献记录。
     */
    override suspend fun listGiftRecords(limit: Int): List<DonationGiftRecordEntity> {
        return wdpayApi.fetchGiftRecords(limit)
    }

    override suspend fun cancelSubscription(stripeSubscriptionId: String) {
        wdpayApi.cancelSubscription(stripeSubscriptionId)
    }

    override suspend fun pauseSubscription(stripeSubscriptionId: String, pauseResumesAtMillis: Long?) {
        wdpayApi.pauseSubscription(stripeSubscriptionId, pauseResumesAtMillis)
    }

    override suspend fun resumeSubscription(stripeSubscriptionId: String) {
        wdpayApi.resumeSubscription(stripeSubscriptionId)
    }

    override suspend fun updateSubscriptionAmount(stripeSubscriptionId: String, amountCents: Long) {
        wdpayApi.updateSubscriptionAmount(stripeSubscriptionId, amountCents)
    }

    /**
     * 月捐金额更新：先改金额，若订阅处于 paused 再显式 resume。
     * resume 失败时抛出 [DonationResumeException]。
     */
    override suspend fun updateMonthlyGift(subscription: DonationSubscriptionEntity, amountCents: Long) {
        // The amount change runs first, so if it throws, no resume is tried. isPaused reads the
        // passed snapshot, not fresh server state. A resume failure comes out as
        // DonationResumeException after the amount has already changed.
        wdpayApi.updateSubscriptionAmount(subscription.stripeSubscriptionId, amountCents)
        if (subscription.isPaused()) {
            runCatching { wdpayApi.resumeSubscription(subscription.stripeSubscriptionId) }
                .onFailure { throw DonationResumeException(it) }
        }
    }

    private fun logMessage(message: String) {
        // Each message goes to both the SDK-supplied logger and AppLogger under the same tag.
        sdkConfig.logger().invoke(message, "DonationBl")
        AppLogger.debug(message, tag = "DonationBl")
    }
}
