package app.core

import com.beltelix.app.wedevotebible.model.DonationAmountLimitsEntity
import com.beltelix.app.wedevotebible.model.DonationCheckoutSessionEntity
import com.beltelix.app.wedevotebible.model.DonationDonorEntity
import com.beltelix.app.wedevotebible.model.DonationGiftRecordEntity
import com.beltelix.app.wedevotebible.model.DonationOrderEntity
import com.beltelix.app.wedevotebible.model.DonationSubscriptionEntity

// Card donations through the payment server: checkout, orders, monthly gifts (DonationBlImpl does the work).
interface DonationBl {
    suspend fun prepareCheckoutSession(stripeVersion: String): DonationCheckoutSessionEntity
    suspend fun getAmountLimits(): DonationAmountLimitsEntity?
    suspend fun createOrder(amountCents: Long, monthly: Boolean, donor: DonationDonorEntity): DonationOrderEntity
    suspend fun confirmSettled(order: DonationOrderEntity): Boolean
    suspend fun getSubscriptions(includeIncomplete: Boolean): List<DonationSubscriptionEntity>
    suspend fun listGiftRecords(limit: Int): List<DonationGiftRecordEntity>
    suspend fun cancelSubscription(stripeSubscriptionId: String)
    suspend fun pauseSubscription(stripeSubscriptionId: String, pauseResumesAtMillis: Long?)
    suspend fun resumeSubscription(stripeSubscriptionId: String)
    suspend fun updateSubscriptionAmount(stripeSubscriptionId: String, amountCents: Long)
    suspend fun updateMonthlyGift(subscription: DonationSubscriptionEntity, amountCents: Long)
}
