/*
 * Holds one currency's selectable donation amounts plus a default amount.
 */
package com.beltelix.app.wedevotebible.model

data class ClassicDonationOptionEntity(
    val currency: String,
    val displayCurrency: String,
    val defaultAmount: Int,
    val amounts: List<Int>
)
