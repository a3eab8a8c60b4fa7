/*
 * Devotional category record for kotlinx.serialization; no field has a default, so decoding
 * requires every field present.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ResponseDevotionalCategory(
    val categoryId:Long,
    val categoryName:String,
    val imgPath:String,
    val language:String,
    val displayOrder:Long,
    val status:Long,
    val syncKey:Long
)
