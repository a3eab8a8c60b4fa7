/*
 * Holds one picture category record decoded from network data, with the same categoryId field that
 * ResponsePicture carries.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

/**
 * Keys are matched to property names, and every field must be present when decoding.
 */
@Serializable
data class ResponsePictureCategory(
    val categoryId: Long,
    val categoryName: String,
    val coverImage: String,
    val categoryDescription: String,
    val displayOrder: Long,
    val status: Long,
    val publishId: Long,
    val publishTime: Long
)
