// Stand-in for Stripe's CardBrand (payment SDK not served): card brands by code; no brand icons here (0).
package com.stripe.android.model

enum class CardBrand(val code: String, val displayName: String, val icon: Int = 0) {
    Visa("visa", "Visa"),
    MasterCard("mastercard", "Mastercard"),
    AmericanExpress("amex", "American Express"),
    Discover("discover", "Discover"),
    JCB("jcb", "JCB"),
    DinersClub("diners", "Diners Club"),
    UnionPay("unionpay", "UnionPay"),
    Unknown("unknown", "Unknown");

    companion object {
        @JvmStatic
        fun fromCode(code: String?): CardBrand = entries.firstOrNull { it.code.equals(code, ignoreCase = true) } ?: Unknown
    }
}
