// Stand-in for Stripe's PaymentMethod (payment SDK not served): a saved method's id and card.
package com.stripe.android.model

data class PaymentMethod(val id: String, val card: Card? = null) {
    data class Card(val brand: CardBrand, val last4: String?)
}
