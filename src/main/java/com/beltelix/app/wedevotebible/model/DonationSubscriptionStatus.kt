package com.beltelix.app.wedevotebible.model

// 订阅状态
enum class DonationSubscriptionStatus(val code: Int) {
    Init(0),      // init
    Active(100),  // active
    Canceled(200), // canceled
    Expired(300), // expired
    PastDue(400), // past_due
    Pending(500), // pending
    Suspended(600), // suspended
    Failed(700),   // failed
    Unknown(-1);   // 兜底

    companion object {
        /**
         * Codes with no matching entry, such as 150, fall back to Unknown instead of throwing.
         */
        fun contentOf(code: Int): DonationSubscriptionStatus {
            return entries.firstOrNull { it.code == code } ?: Unknown
        }
    }
}
