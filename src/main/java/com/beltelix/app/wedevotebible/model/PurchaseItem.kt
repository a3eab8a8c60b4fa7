/*
 * Holds one purchase record; every field defaults to an empty string or zero.
 */
package com.beltelix.app.wedevotebible.model

data class PurchaseItem(
    val resourceId: String = "",
    val orderId: String = "",
    val orderDate: Long = 0,
    val syncKey: Long = 0
)
