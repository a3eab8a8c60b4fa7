/*
 * Collapses raw record status strings into four display states. Unknown and empty strings show as
 * Processing, the same as "pending" and "created".
 */
package com.beltelix.app.wedevotebible.model

enum class DonationRecordDisplayStatus {
    Completed,
    Processing,
    Failed,
    Refunded,
    ;

    companion object {
        fun fromRecordStatus(raw: String): DonationRecordDisplayStatus =
            when (raw) {
                "success", "settled" -> Completed
                "expired", "failed", "rejected", "canceled" -> Failed
                "refunded" -> Refunded
                "pending", "created" -> Processing
                else -> Processing
            }
    }
}
