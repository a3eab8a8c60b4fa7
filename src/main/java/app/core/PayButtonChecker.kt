package app.core

/** Whether the donate button may be tapped: an amount above zero and a payment method chosen. */
object PayButtonChecker {
    /** A card payment needs no saved card ([hasSavedCard]): without one the card sheet asks for a card. */
    fun canPay(amount: String, payType: String, hasSavedCard: Boolean): Boolean {
        val value = amount.toFloatOrNull() ?: return false
        return value > 0f && payType in setOf("ALIPAY", "PAYPAL", "CREDIT_CARD", "OTHER")
    }
}
