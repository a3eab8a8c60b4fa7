/*
 * Serializable Bible record holding a resource key, title, build number, last-modified time and
 * books.
 */
package com.beltelix.app.wedevotebible.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so keys missing from input decode to empty or zero values.
 */
@Serializable
data class BibleEntity(
    @SerialName("resource_key")
    var resourceKey: String = "",
    var title: String = "",
    @SerialName("metadata_build")
    var metadataBuild: Int = 0,
    @SerialName("last_modified")
    var lastModified: Long = 0L,
    var books: List<BibleBookEntity> = listOf()
)
