/*
 * Holds one picture record decoded from network data, sharing the categoryId field with
 * ResponsePictureCategory.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

/**
 * No property has a default value, so decoding fails whenever any field is missing.
 */
@Serializable
data class ResponsePicture(
    val imgId: Long,
    val categoryId: Long,
    val imageTitle: String,
    val author: String,
    val imgPath: String,
    val displayOrder: Long,
    val status: Long,
    val publishId: Long,
    val publishTime: Long
)
