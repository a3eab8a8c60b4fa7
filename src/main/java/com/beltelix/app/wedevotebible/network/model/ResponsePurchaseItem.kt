/*
 * Serializable purchase record tying a user, order and resource together with sync key and order
 * date; a missing resourceDetail decodes as null, other missing fields as empty strings or 0L.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ResponsePurchaseItem(
    val userId: String = "",
    val orderId: String = "",
    val resourceId: String = "",
    val syncKey: Long = 0L,
    val orderDate: Long = 0L,
    val resourceDetail: ResponseResourceDetail? = null
)
