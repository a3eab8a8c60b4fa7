/*
 * Tells one-time gifts apart from monthly subscription charges.
 */
package com.beltelix.app.wedevotebible.model

enum class DonationRecordKind {
    OneTime,
    MonthlyCharge,
}
