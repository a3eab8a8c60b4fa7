/*
 * Holds one Bible resource's key, title, build number, modification time, language and books for
 * serialization.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so absent keys decode to it; an explicit null for books yields
 * null.
 */
@Serializable
data class BibleEntity(
    @SerialName("resource_key") var resourceKey: String = "",
    var title: String = "",
    @SerialName("metadata_build") var metadataBuild: Int = 0,
    @SerialName("last_modified") var lastModified: Long = 0,
    var language: String = "",
    var books: List<BibleBookEntity>? = emptyList()
)
