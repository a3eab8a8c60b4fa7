/*
 * Holds one daily sentence record that kotlinx.serialization decodes from the network, with its
 * date split into year, month and day fields.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so keys missing from the payload decode as zero or empty values
 * instead of failing deserialization.
 */
@Serializable
data class ResponseDailySentence(
    val sentenceId: Long = 0,
    val categoryId: Long = 0,
    val year: Int = 0,
    val month: Int = 0,
    val day: Int = 0,
    val topic: String = "",
    val imgPath: String = "",
    val largeImgPath: String = "",
    val sentenceContent: String = "",
    val sentenceDescription: String = "",
    val bibleReference: String = "",
    val status: Int = 0,
    val publishTime: Long = 0,
    val publishId: Long = 0,
)
