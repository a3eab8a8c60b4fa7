package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

/** An album of the audio catalogue (GET /v3/audio/albums); categoryId is the series it belongs to. */
@Serializable
data class ResponseAudioAlbum(
    val albumId: Long = 0,
    val categoryId: Long = 0,
    val bookUsfm: String = "",
    val albumName: String = "",
    val albumAuthor: String = "",
    val year: String = "",
    val picUrl: String = "",
    val copyright: String = "",
    val language: String = "",
    val description: String = "",
    val displayOrder: Long = 0,
    val downloadValid: Long = 0,
    val status: Long = 0,
    val publishId: Long = 0,
    val publishTime: Long = 0,
    val lastUpdateTime: Long = 0,
)
